/*
 * Binds note rows from a cursor into list items, each with a checkbox. An item shows the title, or
 * the content when the title is empty, plus a formatted update time. Selection is tracked by file
 * name in a list that callers can read or replace. Clicking a checkbox toggles that file's
 * membership and recomputes the select-all flag against the row count last seen in bindView. It
 * then reports the new selection size to the AdapterListener.
 */
package com.galdador.android.floatapp.floattext;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.galdador.android.floatapp2.floattext.R;

import java.util.ArrayList;
import java.util.List;

public class NoteCursorAdapter extends CursorAdapter {
    private static final String TAG = "NoteCursorAdapter";
    private LayoutInflater mInflater;
    private boolean mIsSelectedAll = false;
    private List<String> mSelectedFiles = new ArrayList<String>();
    /**
     * Row count of the cursor as of the last bindView. updateSelectedFiles compares the selection
     * size against it.
     */
    private int mCount = 0;

    /**
     * Called without a null check by updateSelectedFiles and deSelectAll, so a listener must be
     * supplied.
     */
    private AdapterListener mAdapter = null;

    public interface AdapterListener {
        void onSelectedCountChanged(int selectedCount);
    }

    public class ViewHolder {
        public CheckBox checkBox;
        public TextView title;
        public TextView time;
        public String fileName;
    }

    public NoteCursorAdapter(Context context, Cursor c, AdapterListener adapter) {
        super(context, c);
        mAdapter = adapter;

        Log.d(TAG, "NoteCursorAdapter");
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {
        // A fresh holder is built on every bind and stored as the view's tag, so the tag always
        // matches the row last bound.
        final ViewHolder holder = new ViewHolder();
        holder.checkBox = view.findViewById(R.id.note_checkbox);
        holder.time = view.findViewById(R.id.update_time);
        holder.title = view.findViewById(R.id.title);
        view.setTag(holder);
        if (cursor != null) {
            final int contentColIndex = cursor.getColumnIndex(NoteDatabase.COLUMN_CONTENT);
            final int titleColIndex = cursor.getColumnIndex(NoteDatabase.COLUMN_TITLE);
            final int dateColIndex = cursor.getColumnIndex(NoteDatabase.COLUMN_UPDATETIME);
            final int fileNameColIndex = cursor.getColumnIndex(NoteDatabase.COLUMN_FILENAME);

            holder.fileName = cursor.getString(fileNameColIndex);
            Log.d(TAG, "fileName:" + holder.fileName + " title:" + cursor.getString(titleColIndex) + " content:"
                    + cursor.getString(contentColIndex));

            // An empty title falls back to the content, so a note that has only body text still
            // shows a line in the list.
            if (cursor.getString(titleColIndex).equals("")) {
                holder.title.setText(cursor.getString(contentColIndex));
            } else {
                holder.title.setText(cursor.getString(titleColIndex));
            }

            holder.time.setText(Utils.formatTimeForDisplay(cursor.getString(dateColIndex)));
            // The checkbox state comes from the selection list rather than from the reused view,
            // so a recycled row does not keep a stale tick.
            if (mSelectedFiles.contains(holder.fileName)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            mCount = cursor.getCount();

            // The click listener captures this holder, so a click toggles the file name of the row
            // this view was last bound to.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    updateSelectedFiles(holder.fileName);
                }
            });
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        Log.d(TAG, "newView");
        // CursorAdapter's getView calls bindView again after newView, so a newly inflated item is
        // bound twice.
        mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.note_item, parent, false);
        bindView(v, context, cursor);
        return v;
    }

    /**
     * Adds the file if it is absent and removes it if it is present. Example: with mCount 3 and
     * two files selected, selecting a third sets mIsSelectedAll to true. Unticking any one then
     * sets it back to false.
     */
    public void updateSelectedFiles(String file) {
        if (!mSelectedFiles.contains(file)) {
            mSelectedFiles.add(file);
            Log.d(TAG, "add :" + file);
        } else {
            mSelectedFiles.remove(file);
            Log.d(TAG, "remove :" + file);
        }

        if (mCount == mSelectedFiles.size()) {
            Log.d(TAG, "mIsSelected All");
            mIsSelectedAll = true;
        } else {
            mIsSelectedAll = false;
        }
        mAdapter.onSelectedCountChanged(mSelectedFiles.size());
    }

    public List<String> getSelectedFiles() {
        return mSelectedFiles;
    }

    public void setSelectedFiles(List<String> list) {
        // This keeps the passed list itself, not a copy. Later toggles and deSelectAll change the
        // caller's list.
        mSelectedFiles = list;
    }

    public boolean isSelectedAll() {
        return mIsSelectedAll;
    }

    public void deSelectAll() {
        Log.d(TAG, "deSelectAll");
        mIsSelectedAll = false;
        // The list is cleared in place, so anyone sharing it also sees it empty. The listener is
        // then told the count is 0.
        mSelectedFiles.clear();
        mAdapter.onSelectedCountChanged(mSelectedFiles.size());
    }

    @Override
    public Cursor swapCursor(Cursor c) {
        Log.d(TAG, "swap cursor");
        return super.swapCursor(c);
    }
}
