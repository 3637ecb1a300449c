package com.galdador.android.floatapp.floattext;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.galdador.android.floatapp.floattext.view.FloatNoteView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Supplies one FloatNoteView page per note for a ViewPager, reading notes from a cursor over
 * NoteManager.getAllNote. Live pages are tracked with the index they were built for.
 * notifyDataSetChanged uses that index to refresh each page from the cursor, and getItemPosition
 * uses it to tell the pager which pages to keep. setReloadContent marks one page whose unsaved
 * title and content should replace the stored text. instantiateItem uses that text once and then
 * clears it, while notifyDataSetChanged applies whatever text is still held. swapCursor installs a
 * new cursor, refreshes the pages and closes the old cursor.
 */
public class SlidePagerAdapter extends PagerAdapter {
    private static final String TAG = "SlidePagerAdapter";

    private Context mContext = null;
    private NoteManager mNoteManager = null;
    private ViewPagerListener mListener = null;

    private Cursor mCursor = null;
    /**
     * Maps each live page view to the cursor index it shows. Entries are added in instantiateItem
     * and removed in destroyItem, or when the index falls past the end of a new cursor.
     */
    private Map<FloatNoteView, Integer> mViews = new HashMap<FloatNoteView, Integer>();
    private String mTitle = "";
    private String mContent = "";
    /**
     * Index of the page whose text should be restored. The value -1 matches no page.
     */
    private int mPage = -1;

    public SlidePagerAdapter(Context cxt, NoteManager mgr, ViewPagerListener listener) {
        mContext = cxt;
        mNoteManager = mgr;
        mCursor = mNoteManager.getAllNote();
        mListener = listener;
    }

    public int getCount() {
        // A null cursor gives zero pages.
        return mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    protected void finalize() throws Throwable {
        Log.d(TAG, "finalize");
        mCursor.close();
        mNoteManager = null;
        mListener = null;
        super.finalize();
    }

    public boolean isViewFromObject(View view, Object object) {
        // Each page is the view itself, and View does not override equals, so this compares by
        // identity.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int index) {
        Log.d(TAG, "instantiateItem position:" + index);
        FloatNoteView floatNoteView = new FloatNoteView(mContext, mNoteManager);
        floatNoteView.setPagerListener(mListener);

        if (mCursor != null) {
            Log.d(TAG, "mCursor is not null | Count: " + mCursor.getCount());
            // With at most one note, the view is first filled from wherever the cursor currently
            // sits, before the positioned update below.
            if (mCursor.getCount() <= 1) {
                floatNoteView.updateNote(mCursor, "", "");
                floatNoteView.setTag(index);
                if (!mViews.containsKey(floatNoteView)) {
                    mViews.put(floatNoteView, index);
                }
            }

            if (mCursor.moveToPosition(index)) {
                // The restored text is used once. Clearing it means a later recreation of this
                // page shows the stored note instead.
                if (index == mPage) {
                    Log.d(TAG, "recover page:" + mPage + " |Title: " + mTitle + " |Content: " + mContent);
                    floatNoteView.updateNote(mCursor, mTitle, mContent);
                    mTitle = "";
                    mContent = "";
                } else {
                    floatNoteView.updateNote(mCursor, "", "");
                }
            }
        }

        floatNoteView.setTag(index);

        if (!mViews.containsKey(floatNoteView)) {
            mViews.put(floatNoteView, index);
        }

        // Inserted as the first child of the pager.
        viewgroup.addView(floatNoteView, 0);

        return floatNoteView;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int index, Object object) {
        Log.d(TAG, "destroyItem viewgroup position:" + index);

        // Tracking ends when the pager discards the page.
        viewgroup.removeView((FloatNoteView) object);
        if (mViews.containsKey(object)) {
            mViews.remove(object);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        FloatNoteView keyView = null;
        int pos = 0;

        Log.d(TAG, "notifyDataSetChanged");

        Iterator<Map.Entry<FloatNoteView, Integer>> iter = mViews.entrySet().iterator();
        
        while (iter.hasNext()) {
            Map.Entry<FloatNoteView, Integer> entry = iter.next();
            keyView = entry.getKey();
            pos = entry.getValue();

            Log.d(TAG, "update pos:" + pos);
            if (mCursor != null) {
                // A view whose index is past the end of the cursor stops being tracked.
                // getItemPosition then reports it as POSITION_NONE, so the pager destroys it.
                if (pos < mCursor.getCount()) {
                    mCursor.moveToPosition(pos);
                    Log.d(TAG, "title:" + mTitle + " content:" + mContent);
                    keyView.updateNote(mCursor, pos == mPage ? mTitle : "", pos == mPage ? mContent : "");
                } else {
                    iter.remove();
                }
            }
        }
        super.notifyDataSetChanged();
    }

    public void setReloadContent(int pos, String title, String content) {
        mPage = pos;
        mTitle = title;
        mContent = content;
    }

    /**
     * The old cursor is closed even when the new one is null. In that case no refresh runs. The
     * old cursor must not be null.
     */
    public void swapCursor(Cursor cursor) {
        Cursor old = mCursor;
        mCursor = cursor;

        if (null != mCursor) {
            notifyDataSetChanged();
        }
        old.close();
    }

    @Override
    public int getItemPosition(Object object) {
        int pos = -1;
        if (mCursor == null) {
            return POSITION_NONE;
        }

        if (mViews.containsKey(object)) {
            pos = mViews.get(object);
        }

        // A tracked view keeps its place only when its stored index is from 1 to count-1. Example:
        // with 3 notes, indexes 1 and 2 are kept, while index 0, index 3 and untracked views get
        // POSITION_NONE and are rebuilt by the pager.
        return (pos > 0 && pos < mCursor.getCount()) ? pos : POSITION_NONE;
    }
}
