/*
 * Tests the note rules beneath the views: NoteSlideView.saveNote on a running service's page,
 * NoteManager creation and deletion by name, and the display time from Utils. Results are read
 * back through cursors over the note database.
 */
package com.galdador.android.floatapp.floattext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.galdador.android.floatapp.floattext.view.FloatNoteView;
import com.galdador.android.floatapp.floattext.view.NoteSlideView;
import com.galdador.android.floatapp2.floattext.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules that the note jobs rest on: saving a page, the single blank note, deleting by name
 * and the time shown.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static List<String> names(NoteManager manager) {
        List<String> names = new ArrayList<String>();
        Cursor c = manager.getAllNote();
        for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
            names.add(Utils.getNoteFromCursor(c).name);
        }
        c.close();
        return names;
    }

    private static Note note(String title, String content, Note into) {
        // Edits the given note in place and returns it, so a loaded note can be changed and then
        // saved.
        into.title = title;
        into.content = content;
        return into;
    }

    @Test
    public void saveNoteSavesChangesKeepsFilledNotesAndDropsEmptyOnes() {
        FloatNoteService service = Robolectric.setupService(FloatNoteService.class);
        shadowOf(Looper.getMainLooper()).idle();
        NoteSlideView slide = (NoteSlideView) service.getPipView();
        FloatNoteView page = (FloatNoteView) slide.findViewWithTag(0);
        NoteDatabase db = new NoteDatabase(app).open();

        page.getTitleView().setText("T");
        page.getContentView().setText("C");
        // saveNote returns 1 when the page differs from its stored note and -1 when nothing has
        // changed.
        assertEquals(1, slide.saveNote(-1));
        assertEquals(-1, slide.saveNote(-1));
        page.getTitleView().setText("");
        page.getContentView().setText("");
        // An emptied page is not saved: the call returns -1 and the stored title stays T.
        assertEquals(-1, slide.saveNote(-1));
        Cursor c = db.getNote();
        assertEquals("T", Utils.getNoteFromCursor(c).title);
        c.close();

        slide.findViewById(R.id.btn_addnote).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After Add on the emptied page, saving reports 1 and the database holds a single note.
        assertEquals(1, slide.saveNote(-1));
        c = db.getNote();
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }

    @Test
    public void createNoteKeepsAtMostOneBlankNoteFirst() throws InterruptedException {
        NoteManager manager = new NoteManager(app);
        // On a database with no notes, createNote returns -1, yet one note exists afterwards.
        assertEquals(-1, manager.createNote());
        assertEquals(1, names(manager).size());
        Note first = manager.loadNoteByPosition(0);
        manager.saveNote(note("a", "", first));
        Thread.sleep(5);
        // Once the blank note has text, createNote adds a new note, returns a positive value and
        // puts the new note at position 0.
        assertTrue(manager.createNote() > 0);
        Note second = manager.loadNoteByPosition(0);
        manager.saveNote(note("b", "", second));
        manager.saveNote(note("", "", first));
        Thread.sleep(5);
        // Emptying first makes it blank again, so createNote adds nothing and returns -1.
        assertEquals(-1, manager.createNote());
        assertEquals(Arrays.asList(first.name, second.name), names(manager));
    }

    @Test
    public void deleteSelectedNotesTakesNamesWithQuotes() {
        NoteManager manager = new NoteManager(app);
        // Writes rows straight into the database file that NoteManager reads, with a creation time
        // of "0".
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("NotesDatabase.db").getPath(), null, 0);
        for (String name : new String[] { "b'c", "keep" }) {
            ContentValues values = new ContentValues();
            values.put(NoteDatabase.COLUMN_FILENAME, name);
            values.put(NoteDatabase.COLUMN_TITLE, name);
            values.put(NoteDatabase.COLUMN_CONTENT, "");
            values.put(NoteDatabase.COLUMN_CREATETIME, "0");
            db.insert("notes", null, values);
        }
        db.close();
        String blank = names(manager).get(0);
        // A name containing a single quote must be matched and deleted like any other name.
        manager.deleteSelectedNotes(Arrays.asList(blank, "b'c"));
        assertEquals(Arrays.asList("keep"), names(manager));
    }

    @Test
    public void formatTimeForDisplayShowsYearToMinute() {
        // The first twelve digits become year/month/day hour:minute; the seconds and milliseconds
        // are dropped.
        assertEquals("2026/12/16 09:05", Utils.formatTimeForDisplay("20261216090517123"));
        // An empty input and a null input both give an empty string.
        assertEquals("", Utils.formatTimeForDisplay(""));
        assertEquals("", Utils.formatTimeForDisplay(null));
    }
}
