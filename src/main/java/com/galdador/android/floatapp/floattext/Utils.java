/*
 * Static helpers for notes: a compact digit timestamp and its display form, unique note file
 * names, and reading a Note out of a database cursor row. createNoteFileName relies on initialize
 * having set the shared namer first, and locks that namer because it keeps per-second state
 * between calls.
 */
package com.galdador.android.floatapp.floattext;

import android.content.Context;
import android.database.Cursor;

import com.galdador.android.floatapp2.floattext.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
    public static final int LIST = 1;
    public static final int EDIT = 0;
    private static NoteFileNamer sFileNamer;
    
    /**
     * Must run before createNoteFileName, which synchronizes on sFileNamer and throws
     * NullPointerException while it is null.
     */
    public static void initialize(Context context) {
        sFileNamer = new NoteFileNamer(context.getString(R.string.file_name_format));
    }
    
    public static String getSystemTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return sdf.format(new Date());
    }
    
    /**
     * Keeps only the first 12 characters and inserts separators, so "123456789012..." becomes
     * "1234/56/78 90:12"; null or empty input gives "", and a string shorter than 12 characters
     * throws StringIndexOutOfBoundsException.
     */
    public static String formatTimeForDisplay(String time) {
        String result = "";
        if (time != null && !time.equals("")) {
            StringBuffer resultFormatSB = new StringBuffer(time.substring(0, 12));
            // Each insert position accounts for the separators already added
            resultFormatSB.insert("yyyy".length(), "/");
            resultFormatSB.insert("yyyy/MM".length(), "/");
            resultFormatSB.insert("yyyy/MM/dd".length(), " ");
            resultFormatSB.insert("yyyy/MM/dd HH".length(), ":");
            result = resultFormatSB.toString();
        }
        return result;
    }
    
    public static String createNoteFileName() {
        synchronized (sFileNamer) {
            return sFileNamer.generateName(System.currentTimeMillis());
        }
    }
    
    
    private static class NoteFileNamer {
        /**
         * SimpleDateFormat is not thread-safe; the synchronized block in createNoteFileName keeps
         * calls to it one at a time.
         */
        private SimpleDateFormat mFormat;
        private long mLastDate;
        private int mSameSecondCount;

        public NoteFileNamer(String format) {
            mFormat = new SimpleDateFormat(format);
        }

        /**
         * Compares whole seconds (millis / 1000): a call at 5000 ms gets no suffix and sets
         * mLastDate; calls at 5400 and 5999 get "_1" and "_2"; a call at 6000 gets no suffix and
         * resets the count.
         */
        public String generateName(long dateTaken) {
            Date date = new Date(dateTaken);
            String filename = mFormat.format(date);
            // Names generated within the same second get a running suffix
            if (dateTaken / 1000 == mLastDate / 1000) {
                mSameSecondCount++;
                filename += "_" + mSameSecondCount;
            } else {
                mLastDate = dateTaken;
                mSameSecondCount = 0;
            }
            return filename;
        }
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved it to a valid
     * position; columns are looked up by name on every call.
     */
    public static Note getNoteFromCursor(Cursor cursor) {
        Note note = new Note();
        int nameColumn = cursor.getColumnIndex("filename");
        int contentColumn = cursor.getColumnIndex("content");
        int titleColumn = cursor.getColumnIndex("title");
        int updateTimeColumn = cursor.getColumnIndex("updatetime");
        note.name = cursor.getString(nameColumn);
        note.content = cursor.getString(contentColumn);
        note.updateTime = cursor.getString(updateTimeColumn);
        note.title = cursor.getString(titleColumn);
        return note;
    }

}
