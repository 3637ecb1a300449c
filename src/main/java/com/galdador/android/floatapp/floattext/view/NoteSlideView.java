/*
 * Runs the floating note window: a pager of editable notes, a control bar (add, delete, share,
 * list) and a list view, with the mode held in NoteManager deciding which one shows. During a drag
 * the page listener snapshots a note; when the new page settles it saves the page being left and,
 * if that save moved the note to another index, jumps the pager there. mViewPagerListener is the
 * one callback that the adapter, the list view and this class all use to refresh the cursor, move
 * the pager, set button states and show or hide the keyboard. Page views are found by a tag equal
 * to their position, so NoteManager's current page must match the pager's item. initNote must run
 * after the constructor, because the pager and its adapter are only created there.
 */
package com.galdador.android.floatapp.floattext.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdador.android.floatapp.floattext.Note;
import com.galdador.android.floatapp.floattext.NoteManager;
import com.galdador.android.floatapp.floattext.SlidePagerAdapter;
import com.galdador.android.floatapp.floattext.StateListener;
import com.galdador.android.floatapp.floattext.Utils;
import com.galdador.android.floatapp.floattext.ViewPagerListener;
import com.galdador.android.floatapp2.floattext.R;

public class NoteSlideView extends LinearLayout implements View.OnClickListener,
		StateListener {

	/**
	 * Callback to the owner of the window; in this class only shareContent calls it, just before
	 * it launches the share activity.
	 */
	public interface WindowStateListener {
		public void onStateChanged();
	}

	private Context mContext = null;
	private NoteManager mNoteManager = null;

	private static final String TAG = "NoteSlideView";

	private WindowStateListener mWindowStateListener = null;

	/**
	 * Note snapshot taken by the page listener during a drag and read after the page change to
	 * find where the saved note ended up.
	 */
	private Note mPreNote = null;

	private NoteListView mNoteListView = null;
	private ViewPager mViewPager = null;
	private SlidePagerAdapter mSlidePagerAdapter = null;
	private View mControlArea = null;

	private View mRootView = null;

	private View mAddBtn = null;
	private View mDeleteBtn = null;
	private View mShareBtn = null;
	private View mListBtn = null;

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		// True only while the user is dragging, so offsets reported while settling or after
		// setCurrentItem do not overwrite the snapshot.
		private boolean isScroll = false;
		// Pixel offset from the previous callback; comparing it with the new one gives the drag
		// direction. The start value -1 makes a first offset of 0 count as growing.
		private float preOffset = -1;
		// Page that onPageSelected will save once a different page is selected.
		private int prePosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				isScroll = true;
			} else {
				isScroll = false;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			if (isScroll) {

				// Example: a drag from page 3 back toward page 2 reports position 2 with offsets
				// falling from 600 to 500, so this branch runs and takes the snapshot of note 2.
				if (preOffset > positionOffsetPixels) {
					mPreNote = mNoteManager.loadNoteByPosition(position);
					// offset shrinking: leaving the page at position + 1
					prePosition = (position + 1);

				} else if (preOffset < positionOffsetPixels) {
					// The snapshot is of the note being moved to, in either direction;
					// onPageSelected and updateIndexChange read its title, content and name after
					// the save.
					mPreNote = mNoteManager.loadNoteByPosition(position + 1);
					// offset growing: leaving the page at position
					prePosition = position;
				}
				preOffset = positionOffsetPixels;
			}
		}

		@Override
		public void onPageSelected(int position) {

			// Stored first so that updateIndexChange and the tag lookup below both work on the new
			// page.
			mNoteManager.setCurrentPage(position);

			Log.d(TAG, "onPageSelected pos:" + position);

			Cursor c = mNoteManager.getAllNote();

			if (c != null) {

				// The cursor only supplies the count here; prePosition has to be a valid index
				// before it is saved.
				if (prePosition >= 0 && prePosition < c.getCount()) {
					if (prePosition != position) {
						// Only a save result above -1 refreshes the adapter's cursor and checks
						// for a moved index.
						if (saveNote(prePosition) > -1) {
							mViewPagerListener.updateDataset();

							Log.d(TAG, "mPreNote title:" + mPreNote.title
									+ " content:" + mPreNote.content);
							// Only a snapshot with a title or content is looked up by name; the
							// snapshot is then cleared.
							if (!mPreNote.content.equals("")
									|| !mPreNote.title.equals("")) {

								updateIndexChange();
								mPreNote.clear();

							}

						}

					}
				}

				// On a null cursor nothing above runs, and neither does the focus clearing below.
				c.close();
				// Null while the selected page is not laid out; the keyboard and focus are then
				// left as they are.
				FloatNoteView areaView = mViewPager
						.findViewWithTag(mNoteManager.getCurrentPage());
				if (areaView != null) {
					mViewPagerListener.showKeyboard(false, areaView);
					areaView.getTitleView().clearFocus();
					areaView.getContentView().clearFocus();
				}
			}

		}

		// Compares the note at the current page with the snapshot by reference, not by content. On
		// a mismatch it looks up the snapshot's name and jumps without animation; an index of -1
		// leaves the pager where it is.
		private void updateIndexChange() {

			Note note = mNoteManager.loadNoteByPosition(mNoteManager
					.getCurrentPage());
			if (note != mPreNote) {
				// means the index has been change
				int page = mNoteManager.getIndex(mPreNote.name);

				Log.d(TAG, "update page to new index:" + page);
				if (page != -1) {

					mViewPagerListener.updatePagerTo(page);
				}
			}

		}
	};

	private ViewPagerListener mViewPagerListener = new ViewPagerListener() {

		@Override
		public void updateDataset() {

			// The new cursor lets the adapter see saves, inserts and deletes, and
			// notifyDataSetChanged makes the pager rebuild its pages.
			mSlidePagerAdapter.swapCursor(mNoteManager.getAllNote());
			mSlidePagerAdapter.notifyDataSetChanged();
		}

		@Override
		public void updatePagerTo(int page) {

			Log.d(TAG, "page:" + page);
			// Set before the pager moves, since the tag lookups in this class read NoteManager's
			// page rather than the pager.
			mNoteManager.setCurrentPage(page);
			mViewPager.setCurrentItem(page, false);
		}

		@Override
		public void updateControlView() {
			Log.d(TAG, "updateControlView");
			FloatNoteView areaView = mViewPager
					.findViewWithTag(mNoteManager.getCurrentPage());

			if (areaView != null) {

				Log.d(TAG, "updateControlView pos:"
						+ mNoteManager.getCurrentPage());
				// An empty current note disables add, delete and share, and puts the focus and
				// keyboard on its title.
				if (areaView.getTitle().equals("")
						&& areaView.getContent().equals("")) {
					// empty note: disable the actions
					mAddBtn.setEnabled(false);
					mDeleteBtn.setEnabled(false);
					mShareBtn.setEnabled(false);

					areaView.getTitleView().requestFocus();
					showKeyboard(true, areaView);
				} else {
					mAddBtn.setEnabled(true);
					mDeleteBtn.setEnabled(true);
					mShareBtn.setEnabled(true);

				}

				// The list button follows the stored notes, not what the current page shows.
				if (isEnableList()) {
					mListBtn.setEnabled(true);
				} else {
					mListBtn.setEnabled(false);
				}

			} else {
				// the view is not created yet or already destroyed
				Log.d(TAG, "updateControlView null");
			}

		}

		@Override
		public void showKeyboard(boolean v, View view) {

			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// Shows the keyboard only when asked and the input method is not already active for
			// the root view; every other call, including v true while it is active, hides it. With
			// v true, view is cast to FloatNoteView.
			if (v && !(imm.isActive(getRootView()))) {

				if (((FloatNoteView) view).getTitleView() != null) {
					imm.showSoftInput(((FloatNoteView) view).getTitleView(), 0);
					Log.d(TAG, "showKeyboard");
				}

			} else {
				Log.d(TAG, "hide board");
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

		}

	};

	@Override
	protected void onAttachedToWindow() {
		Log.d(TAG, "onAttachedToWindow");

		super.onAttachedToWindow();

	}

	/**
	 * Inflates the layout with all buttons disabled and hides the control bar in list mode; the
	 * pager is built later by initNote.
	 */
	public NoteSlideView(Context context, NoteManager mgr,
			WindowStateListener listener) {
		super(context);

		mContext = context;
		mWindowStateListener = listener;
		mNoteManager = mgr;

		initControl();

		hideControlAreaInListMode();

	}

	/**
	 * Builds the pager and adapter and picks the first screen. pos -1 opens page 0, and title and
	 * content are passed to the adapter along with pos. Any mode other than edit shows the list.
	 */
	public void initNote(int pos, String title, String content) {

		Log.d(TAG, "pos:" + pos + " title:" + title + " content:" + content);

		mViewPager = mRootView.findViewById(R.id.pager);
		mViewPager.setOnPageChangeListener(pageListener);

		mSlidePagerAdapter = new SlidePagerAdapter(mContext, mNoteManager,
				mViewPagerListener);
		mSlidePagerAdapter.setReloadContent(pos, title, content);

		mViewPager.setAdapter(mSlidePagerAdapter);

		if (pos != -1) {
			mViewPager.setCurrentItem(pos, false);

		} else {

			mViewPager.setCurrentItem(0, false);

		}

		// any mode but edit shows the list
		if (mNoteManager.getCurrentMode() != Utils.EDIT) {

			mNoteListView = mRootView
					.findViewById(R.id.list_layout);
			mNoteListView.setNoteManager(mNoteManager);
			mNoteListView.setViewPagerListener(mViewPagerListener);
			mNoteListView.init(this);

			mNoteListView.setVisibility(View.VISIBLE);

			mViewPager.setVisibility(View.GONE);

		} else {
			// the delete alert was still open: dismiss it and show it anew
			if ((mNoteManager.getCurrentPopupWindow() != null)
					&& (mNoteManager.getCurrentPopupWindow().isShowing())) {
				mNoteManager.getCurrentPopupWindow().dismiss();
				mNoteManager.setCurrentPopupWindow(null);

				//show alert again
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						showAlert();
					}
				}, 0);
			}

		}

	}

	private void initControl() {

		// Inflates screen_slide into this layout; the buttons stay disabled until
		// updateControlView sets them.
		mRootView = inflate(mContext, R.layout.screen_slide, this);

		mControlArea = findViewById(R.id.control_panel);
		mAddBtn = findViewById(R.id.btn_addnote);
		mDeleteBtn = findViewById(R.id.btn_deletenote);
		mShareBtn = findViewById(R.id.btn_sharenote);
		mListBtn = findViewById(R.id.btn_listnote);

		mAddBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mListBtn.setOnClickListener(this);

		mAddBtn.setEnabled(false);
		mDeleteBtn.setEnabled(false);
		mShareBtn.setEnabled(false);
		mListBtn.setEnabled(false);

	}

	private void hideControlAreaInListMode() {

		if (mNoteManager.getCurrentMode() == Utils.LIST) {
			Log.d(TAG, "hideControlAreaInListMode list");
			mControlArea.setVisibility(View.GONE);

		} else if (mNoteManager.getCurrentMode() == Utils.EDIT) {
			Log.d(TAG, "hideControlAreaInListMode edit");

		}

	}

	/**
	 * Enabled when there are two or more notes, or one note with a title or content. Example: a
	 * single stored note with an empty title and empty content gives false. A null cursor also
	 * gives false. The note is read before the cursor is closed.
	 */
	private boolean isEnableList() {

		boolean enable = false;

		Cursor c = mNoteManager.getAllNote();

		if (c != null) {

			int count = c.getCount();
			Note note = Utils.getNoteFromCursor(c);
			c.close();
			if (count == 0) {

				enable = false;

			} else if (count == 1) {

				if (note.title.equals("") && note.content.equals("")) {
					enable = false;
				} else {
					enable = true;
				}

			} else {
				enable = true;
			}
		}

		return enable;
	}

	@Override
	protected void finalize() throws Throwable {
		Log.d(TAG, "finalize");
		super.finalize();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_addnote:

			addNewNote();

			break;

		case R.id.btn_sharenote:

			// Share and list save first so that the stored note matches the screen; the cursor is
			// refreshed only when saveNote did not return -1.
			if (saveNote(-1) != -1) {
				mViewPagerListener.updateDataset();
			}
			shareContent();

			break;

		case R.id.btn_listnote:

			if (saveNote(-1) != -1) {
				mViewPagerListener.updateDataset();
			}

			// Empty notes are removed before onStateChanged switches the mode.
			checkEmptyNote();

			onStateChanged();

			break;

		case R.id.btn_deletenote:

			showAlert();
			break;
		}

	}

	private void checkEmptyNote() {

		mNoteManager.deleteEmptyNote();

	}

	/**
	 * Saves the current page, inserts a note, refreshes, jumps to page 0 and updates the buttons,
	 * then raises the keyboard if the page view exists.
	 */
	private void addNewNote() {

		//Save note then add new note
		saveNote(-1);

		mNoteManager.createNote();

		mViewPagerListener.updateDataset();

		mViewPagerListener.updatePagerTo(0);

		mViewPagerListener.updateControlView();

		FloatNoteView areaView = mViewPager
				.findViewWithTag(mNoteManager.getCurrentPage());
		if (areaView != null) {
			mViewPagerListener.showKeyboard(true, areaView);
		}

	}

	/**
	 * Returns an empty string when the current page's view is not found; getContent does the same.
	 */
	public String getTitle() {

		String title = "";

		FloatNoteView areaView = mViewPager
				.findViewWithTag(mNoteManager.getCurrentPage());
		if (areaView != null) {

			title = areaView.getTitle();

		}

		return title;

	}

	public String getContent() {
		String content = "";

		FloatNoteView areaView = mViewPager
				.findViewWithTag(mNoteManager.getCurrentPage());
		if (areaView != null) {
			content = areaView.getContent();
		}

		return content;

	}

	/**
	 * page -1 means the current page. Returns -1 when the page view is not found or nothing is
	 * written. Otherwise it returns the result of deleteNote or of NoteManager.saveNote.
	 */
	public long saveNote(int page) {

		FloatNoteView areaView;

		long result = -1;

		Note changedNote = new Note();
		Note note;

		if (page == -1) {
			areaView = mViewPager.findViewWithTag(mNoteManager
					.getCurrentPage());
			Log.d(TAG, "current page:" + mNoteManager.getCurrentPage());
			note = mNoteManager.loadNoteByPosition(mNoteManager
					.getCurrentPage());
		} else {
			areaView = mViewPager.findViewWithTag(page);
			Log.d(TAG, "saveNote pos:" + page);
			note = mNoteManager.loadNoteByPosition(page);

		}

		if (areaView == null) {
			return result;
		}

		changedNote.content = areaView.getContent();
		changedNote.title = areaView.getTitle();

		// Example: a stored title of "a" with empty content, edited to both empty, fails this test
		// (content is stored empty), fails the next one (title is stored), and fails the equality
		// test, so the empty note is saved.
		if ((changedNote.content.equals("") && changedNote.title.equals(""))
				&& (!note.content.equals("") && !note.title.equals(""))) {

			Log.d(TAG, "no change");
			// no change

		} else if ((note.content.equals("") && changedNote.content.equals(""))
				&& (note.title.equals("") && changedNote.title.equals(""))) {

			Log.d(TAG, " add and no insert data to save");
			result = mNoteManager.deleteNote(note);

		}

		else if ((changedNote.content.compareTo(note.content) == 0)
				&& (changedNote.title.compareTo(note.title) == 0)) {
			Log.d(TAG, "not need to save 2");
			//no change
		} else {
			Log.i(TAG, "---changedNote content:" + changedNote.content
					+ " note content:" + note.content + " changedNote title:"
					+ changedNote.title + "  note title:" + note.title);
			//SAVE

			note.content = changedNote.content;
			note.title = changedNote.title;
			// The time is stamped only when something is actually written.
			note.updateTime = Utils.getSystemTime();
			result = mNoteManager.saveNote(note);

			if (result != -1) {
				Log.d(TAG, "save note success 2");
			} else {
				Log.d(TAG, "save note fail 2");
			}

		}

		return result;

	}

	/**
	 * Builds the text from the stored note: title, a newline, then content, with no newline when
	 * either part is empty. Example: title "A" with empty content shares "A".
	 */
	private void shareContent() {

		mWindowStateListener.onStateChanged();

		StringBuffer buff = new StringBuffer();
		Note note = mNoteManager.loadNoteByPosition(mNoteManager
				.getCurrentPage());

		if (!note.title.equals("")) {

			buff.append(note.title);
		}

		if (!note.content.equals("")) {

			if (buff.length() != 0) {

				buff.append("\n");
			}

			buff.append(note.content);
		}

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
		// Activity.
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		sendIntent.putExtra(Intent.EXTRA_TEXT, buff.toString());
		sendIntent.setType("text/plain");
		mContext.startActivity(sendIntent);

	}

	/**
	 * Deletes the current note and refreshes. If no notes remain, it creates one and shows page 0;
	 * otherwise it hides the keyboard.
	 */
	private void deleteNote() {

		Note currentNote = mNoteManager.loadNoteByPosition(mNoteManager
				.getCurrentPage());
		mNoteManager.deleteNote(currentNote);
		mViewPagerListener.updateDataset();

		Cursor cursor = mNoteManager.getAllNote();

		if (cursor != null) {

			if (cursor.getCount() == 0) {

				if (mNoteManager.createNote() != -1) {

					mViewPagerListener.updateDataset();

					mViewPagerListener.updatePagerTo(0);

				}

			} else {
				//hide keyboard
				mViewPagerListener.showKeyboard(false, mViewPager
						.findViewWithTag(mNoteManager.getCurrentPage()));

			}
			cursor.close();
		}

	}

	/**
	 * Shows a centred confirmation popup anchored to this view. OK dismisses it and deletes the
	 * current note. The popup is stored in NoteManager so that initNote can dismiss it and show it
	 * again.
	 */
	private void showAlert() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.delete_hint, null);

		TextView textView = v.findViewById(R.id.alert_msg);
		textView.setText(R.string.delete_current_hint);

		View deleteBtn = v.findViewById(R.id.ok);
		View cancelBtn = v.findViewById(R.id.cancel);

		final PopupWindow popupWindow = new PopupWindow(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);

		popupWindow.setContentView(v);
		popupWindow.update();

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);

		deleteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				deleteNote();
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
	 * Toggles between list and edit mode. Going to edit clears the list selection, shows the pager
	 * and refreshes it. Going to list hides the pager and the control bar, sets up the list view,
	 * hides the keyboard and updates the buttons.
	 */
	@Override
	public void onStateChanged() {

		Log.i(TAG, " MODE" + mNoteManager.getCurrentMode());
		if (mNoteManager.getCurrentMode() == Utils.LIST) {
			Log.d(TAG, "onStateChanged edit");

			mNoteListView.deSelectAll();
			mNoteListView.updateSelectedNum(0);

			mNoteManager.setCurrentMode(Utils.EDIT);
			mNoteManager.setCurrentPopupWindow(null);
			mControlArea.setVisibility(View.VISIBLE);
			mNoteListView.setVisibility(View.GONE);

			mViewPager.setVisibility(View.VISIBLE);

			mViewPagerListener.updateDataset();

			Cursor c1 = mNoteManager.getAllNote();
			// Only a null cursor creates a note here; an empty cursor that is not null does not.
			if (c1 == null) {
				// add a new note
				mNoteManager.createNote();
				mViewPagerListener.updateDataset();
				mViewPagerListener.updatePagerTo(0);
			} else {
				c1.close();
			}

		} else {
			// switch to list mode
			mNoteManager.setCurrentMode(Utils.LIST);
			mNoteManager.setCurrentPopupWindow(null);
			Log.d(TAG, "onStateChanged list");

			mControlArea.setVisibility(View.GONE);
			mViewPager.setVisibility(View.GONE);

			// The list view is looked up in initNote only when the window starts outside edit
			// mode, so the first switch from edit finds it here.
			if (mNoteListView == null) {
				mNoteListView = mRootView.findViewById(R.id.list_layout);
			}

			mNoteListView.setVisibility(View.VISIBLE);
			mNoteListView.setViewPagerListener(mViewPagerListener);
			mNoteListView.setNoteManager(mNoteManager);
			mNoteListView.init(this);

			FloatNoteView areaView = mViewPager
					.findViewWithTag(mNoteManager.getCurrentPage());

			if (areaView != null) {

				mViewPagerListener.showKeyboard(false, areaView);

			}
			mViewPagerListener.updateControlView();

		}

	}

}
