/*
 * Runs FloatNoteService end to end under Robolectric. Each test starts the service, finds its
 * overlay through the shadow window manager, and drives the note views by setting text, clicking,
 * swiping and rotating. The main looper is idled after each step so that posted work runs. The
 * tests then check views, popups, sent intents and the rows stored in the note database. The
 * helpers read the first and only window: FloatWindow is child 0 of the root view the service
 * adds, and pages are found by their position tag.
 */
package com.galdador.android.floatapp.floattext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdador.android.floatapp.floattext.view.FloatNoteView;
import com.galdador.android.floatapp.floattext.view.NoteSlideView;
import com.galdador.android.floatapp2.floattext.R;
import com.galdador.android.pip.common.FloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The note jobs, each run through FloatNoteService as Robolectric creates it from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatNoteServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start; rotate and the stop checks reach the running service through it.
     */
    private ServiceController<FloatNoteService> controller;

    private void start() {
        controller = Robolectric.buildService(FloatNoteService.class).create();
        // Creation can post work to the main looper; idling runs it before the test looks at the
        // window.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The views the service passed to addView, in order; index 0 is the service's root view.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private View view(int id) {
        return windows().get(0).findViewById(id);
    }

    private FloatWindow floatWindow() {
        return (FloatWindow) ((ViewGroup) windows().get(0)).getChildAt(0);
    }

    private ViewPager pager() {
        return (ViewPager) view(R.id.pager);
    }

    private FloatNoteView page(int position) {
        // Pages carry their pager position as a tag, so this finds only pages the pager has
        // already built.
        return (FloatNoteView) pager().findViewWithTag(position);
    }

    private void type(String title, String content) {
        FloatNoteView page = page(pager().getCurrentItem());
        page.getTitleView().setText(title);
        page.getContentView().setText(content);
        // Idling lets listeners that react to the text, such as those enabling the buttons, run
        // before any assertion.
        idle();
    }

    private void click(int id) {
        // performClick returns true only when the view has a click listener, so this fails on a
        // button with no handler.
        assertTrue(view(id).performClick());
        idle();
    }

    private void clickInPopup(int id) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Asserting that the latest popup is still showing keeps a closed dialog from being
        // clicked.
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        idle();
    }

    /** The titles stored in the database, in page order. */
    private List<String> storedTitles() {
        NoteDatabase db = new NoteDatabase(app).open();
        Cursor c = db.getNote();
        List<String> titles = new ArrayList<String>();
        for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
            titles.add(Utils.getNoteFromCursor(c).title);
        }
        c.close();
        db.close();
        return titles;
    }

    private void assertEnabled(boolean add, boolean delete, boolean share, boolean list) {
        assertEquals(add, view(R.id.btn_addnote).isEnabled());
        assertEquals(delete, view(R.id.btn_deletenote).isEnabled());
        assertEquals(share, view(R.id.btn_sharenote).isEnabled());
        assertEquals(list, view(R.id.btn_listnote).isEnabled());
    }

    private void swipe(float dx) {
        ViewPager pager = pager();
        // Ten steps of a tenth each: a negative dx drags the content left toward the next page, a
        // positive dx toward the previous one. Idling for a second lets the settle finish, so the
        // page change and its save have happened.
        assertTrue(pager.beginFakeDrag());
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(dx / 10);
        }
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void rotate() {
        // A copy of the current configuration, so nothing really changes; the tests check what
        // survives the service rebuilding its view.
        controller.get().onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        idle();
    }

    private void openList() {
        click(R.id.btn_listnote);
    }

    private ListView list() {
        return (ListView) view(R.id.list);
    }

    private void openRow(int position) {
        // Clicks the row at that position the way the list itself would, with id 0.
        list().performItemClick(list().getChildAt(position), position, 0);
        idle();
    }

    private void checkRow(int position) {
        // Taps the row's checkbox, which is how the tests select rows for deletion.
        list().getChildAt(position).findViewById(R.id.note_checkbox).performClick();
        idle();
    }

    /** Writes the current page, then clicks Add a few milliseconds on, so creation times differ. */
    private void writeThenAdd(String title, String content) throws InterruptedException {
        type(title, content);
        Thread.sleep(5);
        click(R.id.btn_addnote);
    }

    private void twoNotes() throws InterruptedException {
        // Leaves First saved behind the page, and Second typed but not saved on the current page.
        writeThenAdd("First", "one");
        type("Second", "two");
    }

    @Test
    public void startOpensWindowOnOneBlankNote() {
        start();
        assertEquals(1, windows().size());
        FloatWindow window = floatWindow();
        // The default size comes from the float_window_width and float_window_height dimensions.
        assertEquals(app.getResources().getDimensionPixelOffset(R.dimen.float_window_width), window.wmParams.width);
        assertEquals(app.getResources().getDimensionPixelOffset(R.dimen.float_window_height), window.wmParams.height);
        assertNotNull(((android.widget.ImageView) view(R.id.ap_icon)).getDrawable());
        assertTrue(view(R.id.title_switch_button).isShown());
        assertTrue(view(R.id.close_button).isShown());
        // The service's pip view is the NoteSlideView placed inside app_custom_view.
        assertTrue(((ViewGroup) view(R.id.app_custom_view)).getChildAt(0) instanceof NoteSlideView);
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals(1, pager().getChildCount());
        assertEquals("", page(0).getTitle());
        assertEquals("", page(0).getContent());
        // With one blank note there is nothing to add, delete, share or list.
        assertEnabled(false, false, false, false);
    }

    @Test
    public void writingEnablesTheActions() {
        start();
        type("Title", "");
        // Either field being non-empty enables add, delete and share; list stays off with a single
        // note.
        assertEnabled(true, true, true, false);
        type("", "Content");
        assertEnabled(true, true, true, false);
        type("", "");
        assertEnabled(false, false, false, false);
    }

    @Test
    public void addSavesAndShowsBlankNoteAtPageZero() throws InterruptedException {
        start();
        writeThenAdd("Shop", "milk");
        assertEquals(2, pager().getAdapter().getCount());
        // Add stores the written note plus a new blank at page 0, pushing Shop to page 1; the
        // blank note is stored too, hence the empty first title.
        assertEquals(0, pager().getCurrentItem());
        assertEquals("", page(0).getTitle());
        assertEquals("Shop", page(1).getTitle());
        assertEquals("milk", page(1).getContent());
        // The current page is blank, so the three note actions turn off, while two notes enable
        // the list.
        assertEnabled(false, false, false, true);
        assertEquals("[, Shop]", storedTitles().toString());
    }

    @Test
    public void swipingSavesTheNoteLeftBehind() throws InterruptedException {
        start();
        twoNotes();
        // Leaving page 0 saves Second, which is stored ahead of First.
        swipe(-300);
        assertEquals(1, pager().getCurrentItem());
        assertEquals("[Second, First]", storedTitles().toString());
        page(1).getTitleView().setText("First edited");
        swipe(300);
        assertEquals(0, pager().getCurrentItem());
        assertEquals("[Second, First edited]", storedTitles().toString());
    }

    @Test
    public void swipingAwayFromBlankNoteFollowsTheNextNote() throws InterruptedException {
        start();
        writeThenAdd("First", "one");
        // When left, the blank page is dropped rather than stored, so only First remains and it
        // becomes page 0.
        swipe(-300);
        assertEquals("[First]", storedTitles().toString());
        assertEquals(0, pager().getCurrentItem());
        assertEquals("First", page(0).getTitle());
    }

    @Test
    public void swipingBackFromANoteOpenedInTheListStaysThere() throws InterruptedException {
        start();
        twoNotes();
        openList();
        openRow(1);
        assertEquals(1, pager().getCurrentItem());
        page(1).getTitleView().setText("First edited");
        swipe(300);
        // The edit is saved on swiping back, as with a page reached by swiping.
        assertEquals("[Second, First edited]", storedTitles().toString());
        assertEquals(0, pager().getCurrentItem());
    }

    @Test
    public void deleteAsksThenDeletesTheCurrentNote() throws InterruptedException {
        start();
        twoNotes();
        click(R.id.btn_deletenote);
        assertEquals(app.getString(R.string.delete_current_hint),
                ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.alert_msg)).getText().toString());
        clickInPopup(R.id.cancel);
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(2, storedTitles().size());
        click(R.id.btn_deletenote);
        clickInPopup(R.id.ok);
        // Confirming deletes the current page's note, Second, and the pager then shows First.
        assertEquals("[First]", storedTitles().toString());
        assertEquals("First", page(pager().getCurrentItem()).getTitle());
        click(R.id.btn_deletenote);
        clickInPopup(R.id.ok);
        assertEquals(1, storedTitles().size());
        // Deleting the only note still leaves one stored note and a blank page 0.
        assertEquals("", page(0).getTitle());
    }

    @Test
    public void shareMinimisesAndSendsTitleAndContent() {
        start();
        type("Shop", "milk");
        click(R.id.btn_sharenote);
        assertEquals("[Shop]", storedTitles().toString());
        // Share saves the typed note and minimises the window before starting the send intent.
        assertEquals(FloatWindow.FloatAppStatus.MIN, floatWindow().getFloatAppStatus());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The text sent is the title and the content joined by a newline.
        assertEquals("Shop\nmilk", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void listShowsNotesAndTappingARowOpensIt() throws InterruptedException {
        start();
        twoNotes();
        // Clears the title of the current note while keeping its content, then adds, so one stored
        // note has no title.
        writeThenAdd("", "two");
        openList();
        assertTrue(view(R.id.list_layout).isShown());
        assertFalse(pager().isShown());
        // The count of 2 leaves out the blank note.
        assertEquals("2", ((TextView) view(R.id.list_num)).getText().toString());
        assertEquals(2, list().getCount());
        TextView row0 = (TextView) list().getChildAt(0).findViewById(R.id.title);
        // Row 0 is the untitled note; its title cell shows the content instead.
        assertEquals("two", row0.getText().toString());
        TextView time = (TextView) list().getChildAt(1).findViewById(R.id.update_time);
        // The time shows a four-digit year followed by month, day, hour and minute, two digits
        // each.
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        openRow(1);
        assertFalse(view(R.id.list_layout).isShown());
        assertEquals(1, pager().getCurrentItem());
        assertEquals("First", page(1).getTitle());
        openList();
        click(R.id.action_back);
        assertTrue(pager().isShown());
        openList();
        // Back while the list is open closes the list rather than the window, so one window
        // remains.
        windows().get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(pager().isShown());
        assertEquals(1, windows().size());
    }

    @Test
    public void deleteFromTheListDeletesCheckedNotes() throws InterruptedException {
        start();
        twoNotes();
        openList();
        openRow(1);
        openList();
        click(R.id.action_delete);
        // With nothing checked, the window stays open.
        assertEquals(1, windows().size());
        checkRow(0);
        assertTrue(view(R.id.delete_mode_actionbar).isShown());
        // selected_num counts the checked rows.
        assertEquals("1", ((TextView) view(R.id.selected_num)).getText().toString());
        click(R.id.action_finish);
        // action_finish leaves the delete mode and hides its action bar.
        assertFalse(view(R.id.delete_mode_actionbar).isShown());
        checkRow(0);
        click(R.id.action_delete);
        clickInPopup(R.id.ok);
        // Confirming deletes the checked note, Second, and list_num drops to 1.
        assertEquals("[First]", storedTitles().toString());
        assertEquals("1", ((TextView) view(R.id.list_num)).getText().toString());
        checkRow(0);
        click(R.id.action_delete);
        clickInPopup(R.id.ok);
        assertEquals(1, storedTitles().size());
        // Deleting the last note leaves one stored note with an empty title and the pager back on
        // a blank page 0.
        assertEquals("", storedTitles().get(0));
        assertTrue(pager().isShown());
        assertEquals(0, pager().getCurrentItem());
        assertEquals("", page(0).getTitle());
        assertEnabled(false, false, false, false);
    }

    @Test
    public void rotationKeepsPageModeTextAndPopup() throws InterruptedException {
        start();
        writeThenAdd("Third", "three");
        twoNotes();
        rotate();
        // Rotation keeps the unsaved text Second on page 0, while storage still holds its blank
        // title, so rotating does not save.
        assertEquals("Second", page(0).getTitle());
        assertEquals("[, First, Third]", storedTitles().toString());
        click(R.id.btn_deletenote);
        rotate();
        // An open popup is still showing after the view is rebuilt.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        clickInPopup(R.id.cancel);
        openList();
        rotate();
        // List mode and its three rows survive as well.
        assertTrue(view(R.id.list_layout).isShown());
        assertEquals(3, list().getCount());
        // the text kept for page 2 reaches no other page once two notes are gone
        openRow(2);
        openList();
        checkRow(0);
        checkRow(1);
        click(R.id.action_delete);
        clickInPopup(R.id.ok);
        rotate();
        click(R.id.action_back);
        click(R.id.btn_addnote);
        writeThenAdd("Fourth", "four");
        assertEquals("Fourth", page(1).getTitle());
    }

    @Test
    public void titleBarAndKeys() {
        start();
        FloatWindow window = floatWindow();
        click(R.id.title_switch_button);
        assertEquals(FloatWindow.FloatAppStatus.MIN, window.getFloatAppStatus());
        assertFalse(view(R.id.app_custom_view).isShown());
        click(R.id.title_switch_button);
        assertEquals(FloatWindow.FloatAppStatus.NORMAL, window.getFloatAppStatus());
        assertTrue(view(R.id.app_custom_view).isShown());
        View root = windows().get(0);
        long now = SystemClock.uptimeMillis();
        // An outside touch reaches the root view's onTouchEvent, which sets NOT_FOCUSABLE.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 900, 900, 0));
        assertTrue((window.wmParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        // A down inside the window is intercepted by FloatWindow, which clears the flag again.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(0, window.wmParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A Back key-up on the window removes it and stops the service.
        assertEquals(0, windows().size());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void closeButtonClosesAndStops() {
        start();
        click(R.id.close_button);
        assertEquals(0, windows().size());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void stopSavesAndNotesComeBack() {
        start();
        type("Kept", "text");
        // Destroying the service saves the typed note and removes the window.
        controller.destroy();
        assertEquals(0, windows().size());
        assertEquals("[Kept]", storedTitles().toString());
        start();
        // A new service finds the note still in the database.
        assertTrue(storedTitles().contains("Kept"));
    }

    @Test
    public void toastShowsCentredAndGoes() {
        RelativeLayout parent = new RelativeLayout(app);
        NoteToast.show(app, parent, "Saved");
        assertEquals(1, parent.getChildCount());
        View toast = parent.getChildAt(0);
        assertEquals("Saved", ((TextView) toast.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) toast.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);
        // At 1400 ms the toast is still shown; by 1600 ms it has been removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(1, parent.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, parent.getChildCount());
    }
}
