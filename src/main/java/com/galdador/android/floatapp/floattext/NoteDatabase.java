/*
 * Wraps a SQLite database with one notes table. Each note is keyed by a unique file name and
 * stores its title, content, update time and create time as text. open() must run before any other
 * call, because it creates the helper and the writable connection every method uses. getNote and
 * getNoteByName return cursors already moved to their first row. getNote lists notes
 * newest-created first. Updates and single deletes match rows by file name.
 */
package com.galdador.android.floatapp.floattext;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NoteDatabase {
    private static final String TAG = "NoteDatabase";

    private static final String DATABASE_NAME = "NotesDatabase.db";
    private static final String TABLE_NOTE = "notes";
    /**
     * onUpgrade only reruns the IF NOT EXISTS create, so an existing table keeps its columns when
     * the version changes.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_FILENAME = "filename";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_UPDATETIME = "updatetime";
    public static final String COLUMN_CREATETIME = "createtime";

    private SQLiteDatabase mDb;
    private Context mContext;
    private NoteDBHelper mNoteDBHelper;

    private static class NoteDBHelper extends SQLiteOpenHelper {

        public NoteDBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        public void onCreate(SQLiteDatabase db) {
            // The _id integer key is the column Android's cursor adapters expect. Because filename
            // is UNIQUE, a second row with the same name is rejected.
            final String CREATE_NOTES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTE
                    + " (_id INTEGER PRIMARY KEY," + COLUMN_FILENAME + " TEXT UNIQUE," + COLUMN_TITLE + " TEXT,"
                    + COLUMN_CONTENT + " TEXT," + COLUMN_UPDATETIME + " TEXT," + COLUMN_CREATETIME + " TEXT)";
            db.execSQL(CREATE_NOTES_TABLE);
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Because of IF NOT EXISTS, this creates the table only when it is missing and leaves
            // existing rows untouched.
            onCreate(db);
        }

    }

    public NoteDatabase(Context context) {
        mContext = context;
    }

    public NoteDatabase open() throws SQLException {
        mNoteDBHelper = new NoteDBHelper(mContext);
        // getWritableDatabase creates the table through onCreate the first time the file is
        // opened.
        mDb = mNoteDBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDb.close();
    }

    public Cursor getEmptyNote() {
        // Matches notes whose title and content are both the empty string. Rows where either
        // column is NULL are not matched. The cursor is returned unpositioned.
        return mDb.query(true, TABLE_NOTE, new String[] { COLUMN_ID, COLUMN_FILENAME, COLUMN_TITLE, COLUMN_CONTENT,
                COLUMN_UPDATETIME }, COLUMN_TITLE + " ='' and " + COLUMN_CONTENT + " = '' ", null, null, null, null,
                null);
    }

    /**
     * Inserts a blank note with a new file name and the current time as both its update and create
     * time. Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long createNote() {
        Note note = new Note();
        ContentValues values = new ContentValues();
        Log.d(TAG, "createNote name:" + Utils.createNoteFileName());
        values.put(COLUMN_FILENAME, Utils.createNoteFileName());
        values.put(COLUMN_TITLE, note.title);
        values.put(COLUMN_CONTENT, note.content);
        values.put(COLUMN_UPDATETIME, Utils.getSystemTime());
        values.put(COLUMN_CREATETIME, Utils.getSystemTime());
        return mDb.insert(TABLE_NOTE, null, values);
    }

    // Delete all
    public boolean deleteAllNote() {
        // True when at least one row was removed.
        return mDb.delete(TABLE_NOTE, null, null) > 0;
    }

    public int deleteNote(String fileName) {
        String whereClause = COLUMN_FILENAME + "=?";
        // Returns the number of rows removed, which is 0 or 1 because file names are unique.
        return mDb.delete(TABLE_NOTE, whereClause, new String[] { fileName });
    }

    /* delete selected notes */
    public boolean deleteNotes(String files) {
        // files must already be a comma-separated list of quoted SQL literals, in the form
        // NoteManager.deleteSelectedNotes builds. It is spliced into the statement as is.
        String whereClause = COLUMN_FILENAME + " in (" + files + ")";
        return mDb.delete(TABLE_NOTE, whereClause, null) > 0;
    }

    public Cursor getNote() {
        // Selects all notes, newest created first. This order defines the page positions that
        // NoteManager and the pager adapter use.
        Cursor cursor = mDb.query(true, TABLE_NOTE, new String[] { COLUMN_ID, COLUMN_FILENAME, COLUMN_TITLE,
                COLUMN_CONTENT, COLUMN_UPDATETIME }, null, null, null, null, COLUMN_CREATETIME + " desc", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getNoteByName(String fileName) {
        Log.d(TAG, "getNoteByName");
        Cursor cursor = mDb.query(true, TABLE_NOTE, new String[] { COLUMN_ID, COLUMN_FILENAME, COLUMN_TITLE,
                COLUMN_CONTENT, COLUMN_UPDATETIME }, COLUMN_FILENAME + " =? ", new String[] { fileName }, null, null,
                null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public long updateNote(String fileName, ContentValues values) {
        Log.d(TAG, "updateNote fileName:" + fileName + " id:" + values.getAsString(COLUMN_TITLE));
        // Changes only the columns present in values, on the row with this file name. Returns the
        // number of rows updated.
        return mDb.update(TABLE_NOTE, values, COLUMN_FILENAME + " =?", new String[] { fileName });

    }
}
