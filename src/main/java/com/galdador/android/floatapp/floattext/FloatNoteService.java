/*
 * Runs the note editor as a floating window on top of the FloatAppService base class. onCreate
 * builds the NoteManager, and setPipView then builds a NoteSlideView around it. On a configuration
 * change, onConfigurationChanged copies the current page, mode, title and content into fields. The
 * next setPipView pushes those values back into the manager and the new view, so an edit in
 * progress carries across. onDestroy saves the open note before the manager's database is closed.
 */
package com.galdador.android.floatapp.floattext;

import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.galdador.android.floatapp.floattext.view.NoteSlideView;
import com.galdador.android.floatapp2.floattext.R;
import com.galdador.android.pip.common.FloatAppService;
import com.galdador.android.pip.common.FloatWindow;

public class FloatNoteService extends FloatAppService {
    private static final String TAG = "FloatNoteService";

    public static final String PACKAGE_NAME = "com.galdador.android.floatapp2.floattext";
    public static final String CLASS_NAME = "com.galdador.android.floatapp.floattext.FloatNoteService";

    private NoteManager mNoteManager = null;
    private NoteSlideView mRootView = null;

    /**
     * A value of -1 means nothing was captured. onConfigurationChanged fills these four fields,
     * and setPipView reads them.
     */
    private int mCurrentPage = -1;
    private String mTitle = "";
    private String mContent = "";
    private int mCurrentMode = -1;

    /* A listener passed in NoteSlideView */
    private NoteSlideView.WindowStateListener mWindowStateListener = new NoteSlideView.WindowStateListener() {
        public void onStateChanged() { //pass to FloatAppService.java
            setFloatWindowStatus(FloatWindow.FloatAppStatus.MIN);
        }
    };

    @Override
    public void onCreate() {
        // The manager is built before super.onCreate(), so it exists by the time setPipView builds
        // the view around it.
        mNoteManager = new NoteManager(getApplicationContext());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Saves the note still open in the view, passing -1, before the manager and its database
        // are released below.
        mRootView.saveNote(-1);
        try {
            // Called directly to close the manager's database. finalize is declared to throw
            // Throwable, which is why the catch is so broad.
            mNoteManager.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mNoteManager = null;
        mRootView = null;

        super.onDestroy();
    }

    @Override
    public void setPipView() {
        mRootView = new NoteSlideView(this, mNoteManager, mWindowStateListener);
        // Restores the mode and page captured before a configuration change. When they are -1, the
        // manager keeps its own defaults: edit mode and page 0.
        if(mCurrentMode != -1){
            mNoteManager.setCurrentMode(mCurrentMode);
        }
        if (mCurrentPage > -1) {
            mNoteManager.setCurrentPage(mCurrentPage);
        }
        Log.d(TAG, "mCurrentPage:" + mCurrentPage);
        Log.d(TAG, "mCurrentMode:" + mCurrentMode);
        // The page is passed even when it is -1, together with the title and content captured
        // earlier, or empty strings if none were captured.
        mRootView.initNote(mCurrentPage, mTitle, mContent);

        super.setPipView();
    }

    @Override
    public int getAppIcon() {
        return R.drawable.app_icon_text_left_corner;
    }

    @Override
    public View getPipView() {
        Log.d(TAG, "getPipView");
        return mRootView;
    }

    @Override
    public boolean isSupportResizeFeature() {
        return false;
    }

    @Override
    public void onSwitchButtonClick() {
        super.onSwitchButtonClick();
    }

    @Override
    public void setFloatWindowStatus(FloatWindow.FloatAppStatus status) {
        super.setFloatWindowStatus(status);
    }

    @Override
    public int getDefaultWidth() {
        return getResources().getDimensionPixelOffset(R.dimen.float_window_width);
    }

    @Override
    public int getDefaultHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.float_window_height);
    }

    @Override
    public String getFloatAppPackageName() {
        return PACKAGE_NAME;
    }

    @Override
    public String getFloatAppClassName() {
        return CLASS_NAME;
    }

    @Override
    public boolean isShowContainerFrameLine() {
        return false;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Only the release of the back key is considered. Every other event returns false without
        // reaching the base class.
        boolean ret = false;

        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // in list mode the back key is handled by the note view
                if (mNoteManager.getCurrentMode() == Utils.LIST) {
                    // The result stays false here even though the view acts on the key.
                    mRootView.onStateChanged();
                    Log.d(TAG, "KEYCODE_BACK");
                } else {
                    ret = super.handleKeyEvent(event);
                }
                break;
            }
        }

        return ret;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        // While no view exists yet, nothing is captured and the base class is not told about the
        // change.
        if (null != mRootView) {
            // The state is read before the base class handles the change, so that setPipView can
            // restore it afterwards.
            mCurrentPage = mNoteManager.getCurrentPage();
            mTitle = mRootView.getTitle();
            mContent = mRootView.getContent();
            mCurrentMode = mNoteManager.getCurrentMode();
            super.onConfigurationChanged(newConfig);
        }
    }
}
