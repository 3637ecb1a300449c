/*
 * Shows a short message inside a given parent view group and hides it again after DURATION
 * milliseconds. Each call to the static show inflates a new toast view, shows it in the parent and
 * posts the hide to a Handler. A Handler built without arguments binds to the creating thread's
 * Looper, so show must be called from a thread that has one.
 */
package com.galdador.android.floatapp.floattext;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdador.android.floatapp.floattext.view.NoteToastView;
import com.galdador.android.floatapp2.floattext.R;

public class NoteToast {

    private TextView mText;
    private NoteToastView mToastView;
    private Handler mHandler = new Handler();
    private ViewGroup mParent;
    private Runnable mRunnable = new Runnable() {
        public void run() {
            mToastView.hide(mParent);
        }
    };
    private static final int DURATION = 1500;// 1.5s

    /**
     * The constructor is private, so every instance comes from the static show and is used for a
     * single message.
     */
    private NoteToast(Context context, ViewGroup parent, String message) {
        mParent = parent;
        View rootView = View.inflate(context, R.layout.faketoast, null);
        mToastView = rootView.findViewById(R.id.traditions_not_support);
        mText = rootView.findViewById(R.id.tv_message);
        mText.setText(message);
    }

    public static void show(Context context, ViewGroup parent, String message) {
        NoteToast toast = new NoteToast(context, parent, message);
        toast.show();
    }

    private void show() {
        mToastView.show(mParent);
        mToastView.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, DURATION);
    }
}
