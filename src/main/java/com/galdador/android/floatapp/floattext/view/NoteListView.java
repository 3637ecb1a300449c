/*
 * The note list page: shows every note from NoteManager in a ListView through a NoteCursorAdapter,
 * lets the user select notes with a live count and a separate delete action bar, and opens a
 * tapped note in the pager. NoteManager holds the selection and any open delete popup, so init can
 * restore both when this view is rebuilt. init must run after the layout children exist and after
 * a NoteManager is set. Deletion goes through a popup confirmation; if it empties the list, a
 * fresh note is created and the pager returns to page 0.
 */
package com.galdador.android.floatapp.floattext.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdador.android.floatapp.floattext.NoteCursorAdapter;
import com.galdador.android.floatapp.floattext.NoteManager;
import com.galdador.android.floatapp.floattext.ViewPagerListener;
import com.galdador.android.floatapp2.floattext.R;

public class NoteListView extends RelativeLayout implements View.OnClickListener{

    private static final String TAG = "NoteListView";
    private Context mContext = null;
    private NoteCursorAdapter mNoteCursorAdapter = null;
    private NoteManager mNoteManager = null;
    private ViewPagerListener mViewPagerListener = null;
    private NoteSlideView mSlideView = null;
    private ListView mListView = null;
    private View mDefaultActionBar = null;
    private View mDeleteActionBar = null;
    private ImageView mFinishBtn =null;
    private ImageView mDeleteBtn = null;
    private TextView mSelectedNum = null;
    private TextView mListNum = null;
    private  View mBackBtn = null;
    
    /**
     * Used for layout inflation; it leaves mNoteManager null, so setNoteManager must be called
     * before init.
     */
    public NoteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG,"super(con, attrs)");
        mContext = context;
        Log.d(TAG,"super(con, attrs) end");
    }

    public NoteListView(Context context, NoteManager mgr) {
        super(context);
        Log.d(TAG,"NoteListView");
        mContext = context;
        mNoteManager = mgr;
    }
    
    public void setViewPagerListener(ViewPagerListener listener) {
        Log.d(TAG,"setViewPagerListener");
        mViewPagerListener = listener;
    }

    public void setNoteManager(NoteManager mgr) {
        mNoteManager = mgr;
    }

    /**
     * Looks up all child views by id, so the layout must already be inflated into this view; the
     * slide view is kept for toggling on item clicks, back and emptying deletes.
     */
    public void init(NoteSlideView slideView) {
        mSlideView = slideView;
        mDefaultActionBar = findViewById(R.id.list_mode_actionbar);
        mDeleteActionBar = findViewById(R.id.delete_mode_actionbar);
        mFinishBtn = findViewById(R.id.action_finish);
        mDeleteBtn = findViewById(R.id.action_delete);
        mSelectedNum = findViewById(R.id.selected_num);
        mListNum = findViewById(R.id.list_num);
        mListView = findViewById(R.id.list);
        mBackBtn = findViewById(R.id.action_back);
        // Runs before the adapter exists, because it reads its own cursor from NoteManager rather
        // than the adapter.
        updateListedNum();
        mBackBtn.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        // The adapter is built on a later pass of the message queue, so mNoteCursorAdapter stays
        // null until then; onClick for finish or delete and deSelectAll depend on it having run.
        new Handler().post(new Runnable(){  
            public void run() {  
                    mNoteCursorAdapter = new NoteCursorAdapter(mContext, mNoteManager.getAllNote(), 
                            new NoteCursorAdapter.AdapterListener() {
                                @Override
                                public void onSelectedCountChanged(int num) {
                                    updateSelectedNum(num);
                                    // Every selection change is copied to NoteManager so that it
                                    // survives when this view is rebuilt.
                                    mNoteManager.setCurrentSelectedList(mNoteCursorAdapter.getSelectedFiles());
                                    
                                }
                    });
                // Restores the saved selection into the new adapter and shows its size; with no
                // saved list the count is left as is.
                if (mNoteManager.getCurrentSelectedList() != null) {
                    mNoteCursorAdapter.setSelectedFiles(mNoteManager.getCurrentSelectedList());
                    updateSelectedNum(mNoteManager.getCurrentSelectedList().size());
                } else {
                    Log.d(TAG,"Selected List is null by NoteManager");
                }

                mListView.setAdapter(mNoteCursorAdapter);
            }
        });  
        
        // The list position is passed straight to setCurrentPage and updatePagerTo as the page
        // index, so the list and the pager must order notes the same way.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Log.d(TAG,"setOnItemClickListener position:"+position);
                mSlideView.onStateChanged();
                mNoteManager.setCurrentPage(position);
                if (mViewPagerListener != null) {
                    Log.d(TAG,"setOnItemClickListener mViewPagerListener:"+position);
                    mViewPagerListener.updateDataset();
                    mViewPagerListener.updatePagerTo(position);
                }
                
            }
            
        });

        // Re-show a delete confirmation that was open before the view was rebuilt
        if ((mNoteManager.getCurrentPopupWindow() != null)
                && (mNoteManager.getCurrentPopupWindow().isShowing())) {
            // The old popup is dismissed and cleared before showAlert builds a new one anchored to
            // this view and stores it in NoteManager again.
            mNoteManager.getCurrentPopupWindow().dismiss();
            mNoteManager.setCurrentPopupWindow(null);

            new Handler().postDelayed(new Runnable(){  
                public void run() {  
                    showAlert();
                } 
                }, 0); 
        }   
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_back:
            Log.d(TAG,"action_back");
            mSlideView.onStateChanged();
            mViewPagerListener.updateDataset();
            break;
        case R.id.action_finish:
            mNoteCursorAdapter.deSelectAll();
            mNoteCursorAdapter.notifyDataSetChanged();
            updateSelectedNum(0);
            break;
        case R.id.action_delete:
            if (mNoteCursorAdapter.getSelectedFiles().size() != 0) {
                // A zero delay queues showAlert to run after the current click has been handled.
                new Handler().postDelayed(new Runnable(){  
                    public void run() {  
                        showAlert();
                    } 
                    }, 0); 
            }
                
            break;

        default:
            break;
        }
        
    }
    
    /**
     * Builds a focusable popup from the delete_hint layout, centered over this view, and registers
     * it with NoteManager so init can show it again after a rebuild.
     */
    private void showAlert() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.delete_hint, null);
        View deleteBtn = view.findViewById(R.id.ok);
        View cancelBtn = view.findViewById(R.id.cancel);
        final PopupWindow popupWindow = new PopupWindow(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Log.d(TAG,"delete item");
                // When the adapter reports that every note is selected, one deleteAll call
                // replaces deleting the files one by one.
                if (mNoteCursorAdapter.isSelectedAll()) {
                    mNoteManager.deleteAll();
                    Log.d(TAG,"delete all");
                }else {
                    mNoteManager.deleteSelectedNotes(mNoteCursorAdapter.getSelectedFiles());
                    Log.d(TAG,"delete selected");
                }
                
                // The selection is cleared before the count is refreshed, so the count label takes
                // the adapter's size after clearing.
                mNoteCursorAdapter.deSelectAll();
                updateSelectedNum(mNoteCursorAdapter.getSelectedFiles().size());
                // A fresh cursor is fetched after the delete; changeCursor swaps it into the
                // adapter and closes the previous one.
                Cursor cursor = mNoteManager.getAllNote();
                if (cursor != null) {
                    mNoteCursorAdapter.changeCursor(cursor);
                    // All notes deleted: leave the list and start with a fresh note
                    if (cursor.getCount() == 0) {
                        mSlideView.onStateChanged();
                        mNoteManager.createNote();
                        mViewPagerListener.updateDataset();
                        mViewPagerListener.updatePagerTo(0);
                        mViewPagerListener.updateControlView();
                    }
                    // Refreshes the total; updateListedNum opens its own cursor and closes it.
                    updateListedNum();
                }
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        mNoteManager.setCurrentPopupWindow(popupWindow);
    }
    
    /**
     * Exactly one of the two action bars is visible: the delete bar while something is selected,
     * the default bar otherwise.
     */
    public void updateActionBar(boolean isSelected) {
        if (isSelected) {
            mDefaultActionBar.setVisibility(View.GONE);
            mDeleteActionBar.setVisibility(View.VISIBLE);
        }else {
            mDefaultActionBar.setVisibility(View.VISIBLE);
            mDeleteActionBar.setVisibility(View.GONE);
        }
    }

    public void deSelectAll() {
        mNoteCursorAdapter.deSelectAll();
    }

    /**
     * For 3 the delete bar shows with "3" visible; for 0 the default bar returns and the count is
     * hidden, though its text is still set to "0".
     */
    public void updateSelectedNum(int num) {

        if (num > 0) {
            updateActionBar(true);
        }else {
            updateActionBar(false);
        }
        mSelectedNum.setText(String.valueOf(num));
        if (num == 0) {
            mSelectedNum.setVisibility(View.INVISIBLE);
        }else {
            mSelectedNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If getAllNote returns null, the label keeps its previous value; the cursor is closed right
     * after counting because only its row count is needed.
     */
    public void updateListedNum() {
       Cursor cursor = mNoteManager.getAllNote();
        if (cursor!=null) {
            mListNum.setText(String.valueOf(cursor.getCount()));
            cursor.close();
        }
    }
}
