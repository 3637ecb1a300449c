/*
 * A single note page that inflates the main layout into itself, shows a Note's title, content and
 * update time, and reports every text edit to the ViewPagerListener. That listener must be set
 * through setPagerListener before any text changes or updateNoteView runs, because the watchers
 * and updateNoteView call it without a null check. updateNote loads a note from a cursor row, lets
 * non-empty title and content arguments replace the stored values, then pushes the result into the
 * views.
 */
package com.galdador.android.floatapp.floattext.view;

import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdador.android.floatapp.floattext.Note;
import com.galdador.android.floatapp.floattext.NoteManager;
import com.galdador.android.floatapp.floattext.Utils;
import com.galdador.android.floatapp.floattext.ViewPagerListener;
import com.galdador.android.floatapp2.floattext.R;

public class FloatNoteView extends RelativeLayout implements View.OnFocusChangeListener{

    private static final String TAG = "FloatNoteView";
    private Context mContext = null;
    private ViewPagerListener mViewPagerListener = null;
    private NoteManager mNoteManager = null;
    private Note mNote = null;
    private RelativeLayout mRootLayout = null;
    private TextView mUpdateTimeText = null;
    private EditText mNoteEditText = null;
    private EditText mTitleEditText = null;
    
    public FloatNoteView(Context context, NoteManager mgr) {
        super(context);
        mContext = context;
        mNoteManager = mgr;
        mNote = new Note();
        mNote.clear();
        findView();
    }

    private void findView() {
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // mRootLayout is this RelativeLayout itself.
        mRootLayout = (RelativeLayout) View.inflate(mContext, R.layout.main, this);
        mUpdateTimeText = mRootLayout.findViewById(R.id.update_time);
        mNoteEditText = mRootLayout.findViewById(R.id.note_content);
        mTitleEditText = mRootLayout.findViewById(R.id.note_title);
        // Both fields get a watcher and this focus listener; the watchers only forward to
        // updateControlView.
        mNoteEditText.addTextChangedListener(mContentWatcher);
        mTitleEditText.addTextChangedListener(mTitleWatcher);
        mTitleEditText.setOnFocusChangeListener(this);
        mNoteEditText.setOnFocusChangeListener(this);
    }

    /**
     * Only drops references; updateNoteView or updateNote's view refresh after this would throw,
     * since mNote is null.
     */
    public void destroyView() {
        mNoteManager = null;
        mNote = null;
    }
    
    public void setPagerListener(ViewPagerListener listener) {
        mViewPagerListener = listener;
    }
    
    public String getContent() {
        return mNoteEditText.getText().toString();
    }

    /**
     * Re-finds the content field if it is null, so text can be set even when the field reference
     * has been lost.
     */
    public void setNoteText(String content) {
        if(mNoteEditText == null) {
            mNoteEditText = mRootLayout.findViewById(R.id.note_content);
        }
        mNoteEditText.setText(content);
    }

    public String getTitle() {
        return mTitleEditText.getText().toString();
    }

    public void setTitle(String title) {
        if(mTitleEditText == null) {
            mTitleEditText = mRootLayout.findViewById(R.id.note_title);
        }
        mTitleEditText.setText(title);   
    }

    public EditText getTitleView() {
        return mTitleEditText;
    }

    public EditText getContentView() {
        return mNoteEditText;
    }

    /**
     * An empty title or content argument keeps the value from the cursor, while any other string
     * replaces it; null arguments throw on equals.
     */
    public void updateNote(Cursor cursor, String title, String content) {
            mNote = Utils.getNoteFromCursor(cursor);
            if (!title.equals("")) {
                mNote.title = title;
            }
            if (!content.equals("")) {
                mNote.content = content;
            }
            updateNoteView();
    }

    public void updateNoteView() {
        Log.d(TAG, "updateNoteView");
        // setText on each EditText fires its watcher, so updateControlView already runs twice
        // before the explicit call at the end.
        mTitleEditText.setText(mNote.title);
        mNoteEditText.setText(mNote.content);
        Log.d(TAG,"title:"+mNote.title+" content:"+mNote.content+" time:"+
        mNote.updateTime+"  CURRENT PAGE:"+mNoteManager.getCurrentPage() );
        // The update time is written only when the note has a title or content; for an empty note
        // the label keeps whatever it showed before.
        if (!mNote.title.equals("") || !mNote.content.equals("")) {
            mUpdateTimeText.setText(Utils.formatTimeForDisplay(mNote.updateTime));
        }
        mViewPagerListener.updateControlView();
    }

    /**
     * Both watchers react only after a change, so the host re-evaluates its controls once per
     * edit.
     */
    private TextWatcher mContentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mViewPagerListener.updateControlView();
        }
    };

    private TextWatcher mTitleWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mViewPagerListener.updateControlView();
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.note_title:
                Log.d(TAG, "note_title hasFocus:" + hasFocus);           
                if (hasFocus) {
                    mTitleEditText.requestFocus();
                } else {
                    mTitleEditText.clearFocus();
                }
                break;
            case R.id.note_content:
                Log.d(TAG, "note_content hasFocus:" + hasFocus);           
                if (hasFocus) {
                    mNoteEditText.requestFocus();
                } else {
                    mNoteEditText.clearFocus();
                }
                break;
            default:
                break;
        }
    }
}
