/*
 * Runs a floating overlay window as a started service. onCreate inflates a FloatWindow, sizes it
 * from the subclass's defaults and sets this service as its title-bar, focus and info callback. It
 * then puts the subclass's view inside, wraps it in a WindowRoot and adds that to the
 * WindowManager. Title-bar clicks, focus changes and key events come back into this service, which
 * switches the focus background or closes the window. closeWindow is shared by the close button,
 * the Back key and onDestroy; mWindowRoot turning null makes the removal happen once.
 */
package com.galdador.android.pip.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A service that shows the view of getPipView in a floating window. The window opens in onCreate
 * and closes in onDestroy, or with the close button or the Back key, which also stop the service.
 */
public abstract class FloatAppService extends Service implements
		TitleBarClickCallback, WindowFocusChanged, FloatWindowInfoCallback {
	private WindowManager mWindowManager = null;
	private FloatWindow mFloatWindow = null;
	/* The view added to the WindowManager; null once the window is closed. */
	private WindowRoot mWindowRoot = null;
	/**
	 * Read by FloatWindow through getIsDestroy; it is set first in onDestroy so that no layout
	 * update targets a window that is being removed.
	 */
	private boolean mIsDestroy = false;

	public abstract int getAppIcon();

	public abstract View getPipView();

	public abstract boolean isSupportResizeFeature();

	public abstract int getDefaultWidth();

	public abstract int getDefaultHeight();

	public abstract String getFloatAppPackageName();

	public abstract String getFloatAppClassName();

	public abstract boolean isShowContainerFrameLine();

	/**
	 * Hands the window's keys to handleKeyEvent first, and drops the focus on a touch outside.
	 */
	private class WindowRoot extends FrameLayout {
		WindowRoot(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			return handleKeyEvent(event) || super.dispatchKeyEvent(event);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The flag test makes this run once per loss of focus: a second outside touch finds
			// NOT_FOCUSABLE already set and skips the update. The -1 says that no button caused
			// the change.
			if (event.getAction() == MotionEvent.ACTION_OUTSIDE
					&& (mFloatWindow.wmParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				mFloatWindow.wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				mWindowManager.updateViewLayout(this, mFloatWindow.wmParams);
				FloatAppService.this.onFocusChanged(false, -1);
			}
			return super.onTouchEvent(event);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Inflated with no parent; FloatWindow.onFinishInflate gives itself match_parent params
		// for that reason.
		mFloatWindow = (FloatWindow) View.inflate(this, R.layout.pip_window, null);
		mFloatWindow.wmParams.width = getDefaultWidth();
		mFloatWindow.wmParams.height = getDefaultHeight();
		mFloatWindow.setTitleBarCallBack(this);
		mFloatWindow.setOnFocusChangedListener(this);
		mFloatWindow.setFloatWindowService(this);
		mFloatWindow.setAppIconDrawable(getDrawable(getAppIcon()));
		mFloatWindow.enableResizeFeature(isSupportResizeFeature());
		mFloatWindow.setContainerFrameLineVisible(isShowContainerFrameLine());
		// The window is added without FLAG_NOT_FOCUSABLE, so it starts focused and the background
		// is set to match.
		mFloatWindow.setFocusMask(true);
		setPipView();
		mWindowRoot = new WindowRoot(this);
		mWindowRoot.addView(mFloatWindow);
		// The params object comes from the FloatWindow, so later edits it makes to wmParams are
		// pushed for this same root view.
		mWindowManager.addView(mWindowRoot, mFloatWindow.getFloatWindowParams());
	}

	@Override
	public void onDestroy() {
		mIsDestroy = true;
		closeWindow();
		super.onDestroy();
	}

	private void closeWindow() {
		// Null after the first removal, so the close button followed by onDestroy removes the view
		// only once.
		if (mWindowRoot != null) {
			mWindowManager.removeView(mWindowRoot);
			mWindowRoot = null;
		}
	}

	/**
	 * Puts the view of getPipView into the window, in place of the one it held.
	 */
	public void setPipView() {
		mFloatWindow.setPipView(getPipView());
	}

	public void setFloatWindowStatus(FloatWindow.FloatAppStatus status) {
		mFloatWindow.setStatus(status);
	}

	/**
	 * Back on key-up closes the window; other keys go on to the views.
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only key-up acts; the matching key-down returns false and goes on to the views.
			onCloseButtonClick();
			return true;
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Calls getPipView again, so a subclass can return a view built for the new configuration;
		// FloatWindow removes the old child first.
		setPipView();
	}

	@Override
	public void onCloseButtonClick() {
		closeWindow();
		stopSelf();
	}

	@Override
	public void onApButtonClick() {
	}

	@Override
	public void onSwitchButtonClick() {
		// Toggles between NORMAL and MIN; going back to NORMAL restores getFloatAppSize.
		mFloatWindow.clickTitleSwitchButton();
	}

	@Override
	public void onSettingButtonClick(View settingButton) {
	}

	@Override
	public void onFocusChanged(boolean hasFocus, int indexbutton) {
		mFloatWindow.setFocusMask(hasFocus);
	}

	@Override
	public boolean getIsDestroy() {
		return mIsDestroy;
	}

	@Override
	public int[] getFloatAppSize() {
		// Always the defaults, so a window resized at its corner comes back at the default size
		// after a minimise and restore.
		return new int[] { getDefaultWidth(), getDefaultHeight() };
	}
}
