/*
 * Holds the shared note state on top of NoteDatabase: the current mode and page, the selected file
 * names and the popup window in use. The constructor opens the database and then makes sure a
 * blank note is the newest row. If an empty note already exists, it is reused by stamping a new
 * create time; otherwise a new one is inserted. Page numbers are positions in the
 * create-time-descending cursor from getAllNote. loadNoteByPosition and getIndex convert between a
 * position and a note. finalize closes the database, so the manager must not be used after it.
 */
package com.galdador.android.floatapp.floattext;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class NoteManager {
    private static final String TAG = "NoteManager";

    private Context mContext = null;
    /**
     * Defaults to edit mode on page 0, until setCurrentMode and setCurrentPage change them.
     */
    private int mCurrentMode = Utils.EDIT;
    private int mCurrentPage = 0;
    private NoteDatabase mNoteDatabase = null;
    private Note mNote = null;
    private List<String> mSelectedFiles = new ArrayList<String>();
    private PopupWindow mPopupWindow = null;

    public NoteManager(Context context) {
        mContext = context;
        mNoteDatabase = new NoteDatabase(mContext);
        // Opened before createNote, which queries the database straight away.
        mNoteDatabase.open();

        Utils.initialize(mContext);

        createNote();

    }

    public void setCurrentPage(int pos) {
        mCurrentPage = pos;
        Log.d(TAG, "setCurrentPage:" + mCurrentPage);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentMode(int mode) {
        mCurrentMode = mode;
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }

    public long createNote() {
        Log.d(TAG, "createNote");
        Cursor cursor = mNoteDatabase.getEmptyNote();
        // No blank note exists yet, so one is inserted and its row id returned.
        if (cursor.getCount() == 0) {
            Log.d(TAG, "query result empty, create new one");
            cursor.close();
            return mNoteDatabase.createNote();
        } else {
            cursor.moveToFirst();
            final int fileNameColIndex = cursor.getColumnIndex(NoteDatabase.COLUMN_FILENAME);
            String fileName = cursor.getString(fileNameColIndex);
            cursor.close();

            ContentValues values = new ContentValues();
            // Bumping the create time of the first blank note moves it to position 0 of
            // getAllNote. The -1 return tells the caller that no row was inserted.
            values.put(NoteDatabase.COLUMN_CREATETIME, Utils.getSystemTime());
            mNoteDatabase.updateNote(fileName, values);
            return -1;
        }
    }

    /**
     * Deletes only the first empty note found, even when several exist.
     */
    public void deleteEmptyNote() {
        Cursor cursor = mNoteDatabase.getEmptyNote();
        if (cursor == null) {
            Log.d(TAG, "deleteEmptyNote query cursor = null");
        } else if (cursor.getCount() > 0) {
            Log.d(TAG, "empty note count:" + cursor.getCount());
            cursor.moveToFirst();
            final int fileNameColIndex = cursor.getColumnIndex(NoteDatabase.COLUMN_FILENAME);
            String fileName = cursor.getString(fileNameColIndex);
            cursor.close();
            mNoteDatabase.deleteNote(fileName);
        } else {
            cursor.close();
        }
    }

    /**
     * Keeps a reference to the passed note and stamps its updateTime in place, so the caller sees
     * the new time. The row is matched by note.name, and the return value is the number of rows
     * updated.
     */
    public long saveNote(Note note) {
        mNote = note;
        mNote.updateTime = Utils.getSystemTime();
        ContentValues values = new ContentValues();
        values.put(NoteDatabase.COLUMN_TITLE, mNote.title);
        values.put(NoteDatabase.COLUMN_CONTENT, mNote.content);
        values.put(NoteDatabase.COLUMN_UPDATETIME, mNote.updateTime);
        Log.d(TAG, "save file " + mNote.name + " title:" + mNote.title + " content:" + mNote.content);
        return mNoteDatabase.updateNote(mNote.name, values);
    }

    /**
     * The position is an index into the getAllNote order. A position outside the cursor returns a
     * new Note with all fields empty.
     */
    public Note loadNoteByPosition(int pos) {
        Note note = new Note();
        Cursor cur = mNoteDatabase.getNote();
        if (cur != null) {
            if (cur.moveToPosition(pos)) {
                note = Utils.getNoteFromCursor(cur);
            }
            cur.close();
        }
        return note;
    }

    public Cursor getAllNote() {
        return mNoteDatabase.getNote();
    }

    public void deleteAll() {
        mNoteDatabase.deleteAllNote();
    }

    public int deleteNote(Note note) {
        Log.d(TAG, "delete note.name:" + note.name + " title:" + note.title + " content:" + note.content);
        return mNoteDatabase.deleteNote(note.name);
    }

    /* delete selected notes */
    public void deleteSelectedNotes(List<String> files) {
        StringBuffer str = new StringBuffer();
        // Example: the names a and b'c become the string 'a', 'b''c', the form
        // NoteDatabase.deleteNotes splices into its IN clause.
        for (int i = 0; i < files.size(); i++) {
            str.append("'");
            // escape quotes so the name stays a single SQL literal
            str.append(String.valueOf(files.get(i)).replace("'", "''"));
            str.append("'");
            if (i != files.size() - 1) {
                str.append(", ");
            }
        }
        Log.d(TAG, "delete note:" + str.toString());
        mNoteDatabase.deleteNotes(str.toString());
    }

    @Override
    protected void finalize() throws Throwable {
        mNoteDatabase.close();
        super.finalize();
    }

    /**
     * Scans the notes in getAllNote order and returns the position of the first matching file
     * name. Returns -1 when the name is not found or no cursor comes back.
     */
    public int getIndex(String fileName) {
        Cursor c = getAllNote();
        if (c != null) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                final int fileNameColIndex = c.getColumnIndex(NoteDatabase.COLUMN_FILENAME);
                String name = c.getString(fileNameColIndex);

                if (name.equals(fileName)) {
                    c.close();
                    return i;
                }
            }
            c.close();
        } else {
            return -1;
        }
        return -1;
    }

    public void setCurrentSelectedList(List<String> list) {
        // The list itself is kept, not a copy, so the manager and the caller share one list.
        mSelectedFiles = list;
    }

    public List<String> getCurrentSelectedList() {
        return mSelectedFiles;
    }

    public void setCurrentPopupWindow(PopupWindow window) {
        mPopupWindow = window;
    }

    public PopupWindow getCurrentPopupWindow() {
        return mPopupWindow;
    }
}
