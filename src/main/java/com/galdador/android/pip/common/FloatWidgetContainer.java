/*
 * Hosts a FloatWindow, inflated once from pip_window, inside a LinearLayout that is added straight
 * to the WindowManager as a floating overlay, and relays that window's title-bar, focus and size
 * events to outside callbacks keyed by mWidgetId. refreshUI attaches the overlay and registers
 * this object as the FloatWindow's listeners, so it has to run before any updateNow call to
 * setDefaultSize or setLocation. Size, position and focus all live in the FloatWindow's wmParams,
 * which this class edits and then pushes through updateViewLayout. The back key or the close
 * button removes the overlay and then reports the widget id to the close callback.
 */
package com.galdador.android.pip.common;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class FloatWidgetContainer extends LinearLayout implements
		TitleBarClickCallback, WindowFocusChanged, FloatWindowInfoCallback,
		WindowSizeChangedCallBack {
	/**
	 * Window service from the application context, used for updates and removal; refreshUI looks
	 * up its own instance from the view context to add the view.
	 */
	private WindowManager wm = (WindowManager) getContext()
			.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	private FloatWindow mFloatWindow = null;
	private WidgetCloseCallBack mWidgetCloseCallBack;
	/**
	 * Stays -1 until setWidgetId; it is the id passed to the close and size callbacks.
	 */
	private int mWidgetId = -1;
	private boolean mResizeAble = false;
	/**
	 * Reported by getFloatAppSize; changed only through setDefaultSize.
	 */
	private int mDefaultWidth = 100;
	private int mDefaultHeight = 100;
	boolean mIsFocusWindow = true;
	View mDivider = null;
	WindowSizeChangedCallBack mWindowSizeChangedCallBack = null;

	public FloatWidgetContainer(Context context) {
		this(context, null);
	}

	public FloatWidgetContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatWidgetContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mFloatWindow = (FloatWindow) View.inflate(getContext(),
				R.layout.pip_window, null);
	}

	public void refreshUI() {
		// Clearing children first keeps mFloatWindow from being added to this container twice when
		// refreshUI runs again.
		this.removeAllViews();
		this.addView(mFloatWindow);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.addView(this, mFloatWindow.getFloatWindowParams());
		mFloatWindow.setOnFocusChangedListener(this);
		mFloatWindow.setTitleBarCallBack(this);
		mFloatWindow.setFloatWindowService(this);
		mFloatWindow.setContainerFrameLineVisible(false);
		// The divider reference is needed by onSwitchButtonClick, which hides it while the window
		// is minimized.
		mDivider = mFloatWindow.findViewById(R.id.divider);
		mDivider.setVisibility(View.VISIBLE);
		mFloatWindow.setFocusMask(mIsFocusWindow);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// For a touch outside the overlay while it is focusable, the window is made not focusable
		// so key input goes elsewhere, and the focus listener is told it lost focus, with -1 as
		// the button index.
		case MotionEvent.ACTION_OUTSIDE:
			if (this.getChildCount() > 0) {
				FloatWindow cf = (FloatWindow) this.getChildAt(0);
				if ((cf.wmParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
					cf.wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

					wm.updateViewLayout(this, cf.wmParams);

					/*
					 * set the focus false
					 */
					if (cf.getOnFocusChangedListener() != null) {
						cf.getOnFocusChangedListener().onFocusChanged(false,
								-1);
					}
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Back on key-up closes the widget only while the window is focusable; both
				// branches consume the event.
				if ((mFloatWindow.wmParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
					closeFloatWidget();
					return true;
				} else {
					return true;
				}
			default:
				return super.dispatchKeyEvent(event);
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	private void closeFloatWidget() {
		// The view is removed before the callback runs, so the listener sees the overlay already
		// gone.
		wm.removeView(this);

		if (mWidgetCloseCallBack != null) {
			mWidgetCloseCallBack.onWidgetClose(mWidgetId);
		}
	}

	public void addWidgetView(AppWidgetHostView appWidgetHostView) {
		if (mFloatWindow != null)
			mFloatWindow.setPipView(appWidgetHostView);
	}

	public void addWidgetView(View view) {
		if (mFloatWindow != null)
			mFloatWindow.setPipView(view);
	}

	@Override
	public void onCloseButtonClick() {
		closeFloatWidget();
	}

	@Override
	public void onApButtonClick() {
	}

	@Override
	public void onSwitchButtonClick() {
		if (mFloatWindow != null)
			mFloatWindow.clickTitleSwitchButton();
		// Status is read after the toggle, so the divider matches the new state.
		if (mFloatWindow.getFloatAppStatus() == FloatWindow.FloatAppStatus.MIN) {
			mDivider.setVisibility(View.GONE);
		} else {
			mDivider.setVisibility(View.VISIBLE);
		}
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
		return false;
	}

	@Override
	public int[] getFloatAppSize() {
		// A new array, [width, height], is built on every call.
		int[] appSize = new int[2];
		appSize[0] = mDefaultWidth;
		appSize[1] = mDefaultHeight;
		return appSize;
	}

	public void setWidgetId(int appWidgetId) {
		mWidgetId = appWidgetId;
	}

	public int getWidgetId() {
		return mWidgetId;
	}

	public void setWidgetCloseCallBack(WidgetCloseCallBack widgetCloseCallBack) {
		mWidgetCloseCallBack = widgetCloseCallBack;
	}

	public void setResizeAble(boolean isResizeAble) {
		mResizeAble = isResizeAble;
		mFloatWindow.enableResizeFeature(mResizeAble);
	}

	/**
	 * @param minWidth
	 *            : min width
	 * @param minHeight
	 *            : min height
	 * @param maxWidth
	 *            : max width
	 * @param maxHeight
	 *            : max height
	 */
	public void setFloatWindowMaxMinSize(int minWidth, int minHeight,
			int maxWidth, int maxHeight) {
		mFloatWindow.wmParams.setFloatWindowMaxMinSize(minWidth, minHeight,
				maxWidth, maxHeight);
	}

	public void setWidgetIcon(Drawable drawable) {
		mFloatWindow.setAppIconDrawable(drawable);
	}

	public void setDefaultSize(int width, int height, boolean updateNow) {
		mDefaultWidth = width;
		mDefaultHeight = height;

		// Without updateNow, the new size takes effect at the next updateViewLayout or addView
		// using these params.
		mFloatWindow.wmParams.height = height;
		mFloatWindow.wmParams.width = width;
		if (updateNow) {
			wm.updateViewLayout(this, mFloatWindow.getFloatWindowParams());
		}
	}

	public void setSizeChangeCallBack(WindowSizeChangedCallBack l) {
		if (l == null) {
			mFloatWindow.setSizeChangeCallBack(null);
			mWindowSizeChangedCallBack = null;
		} else {
			// This container stands in as the FloatWindow's listener so it can substitute
			// mWidgetId for the id the window reports.
			mFloatWindow.setSizeChangeCallBack(this);
			mWindowSizeChangedCallBack = l;
		}

	}

	@Override
	public void onWindowSizeChange(int id, int width, int height) {
		// The id argument from the FloatWindow is ignored in favour of mWidgetId.
		mWindowSizeChangedCallBack.onWindowSizeChange(mWidgetId, width, height);

	}

	public void setLocation(int x, int y, boolean updateNow) {
		mFloatWindow.wmParams.x = x;
		mFloatWindow.wmParams.y = y;

		if (updateNow) {
			wm.updateViewLayout(this, mFloatWindow.getFloatWindowParams());
		}
	}

	public void refreshWindowStatus() {
		if (mFloatWindow != null) {
			// Re-applying the current status makes the window redo whatever setStatus does for
			// that state.
			mFloatWindow.setStatus(mFloatWindow.getStatus());
		}
	}

}
