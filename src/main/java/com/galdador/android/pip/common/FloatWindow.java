/*
 * Builds the floating window's view and keeps its WindowManager parameters. The constructor fills
 * wmParams as an overlay that reports outside touches and carries size bounds. onFinishInflate
 * looks up the title-bar buttons, the container and the resize corner and attaches listeners.
 * Clicks go to the TitleBarClickCallback, focus regained by a touch goes to the WindowFocusChanged
 * listener, and corner drags clamp a new size into wmParams. Every change is pushed through
 * updateWindowLayout, which needs the view attached and a FloatWindowInfoCallback that is not
 * destroyed; until setFloatWindowService is called, nothing is pushed.
 */
package com.galdador.android.pip.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Root view of R.layout.pip_window: a title bar with the app icon, the switch and close buttons,
 * a divider, and the container that holds the hosted view with the resize corner. wmParams are
 * the window's parameters; the owner adds the window with them.
 */
public class FloatWindow extends LinearLayout implements View.OnClickListener {

	public enum FloatAppStatus {
		NORMAL, MIN
	}

	/**
	 * Window parameters that also bound the size a corner drag can give.
	 */
	public static class FloatWindowParams extends WindowManager.LayoutParams {
		/**
		 * Read only by the corner drag; the MIN and NORMAL statuses set sizes without checking
		 * these bounds.
		 */
		int minWidth;
		int minHeight;
		int maxWidth;
		int maxHeight;

		public void setFloatWindowMaxMinSize(int minWidth, int minHeight,
				int maxWidth, int maxHeight) {
			this.minWidth = minWidth;
			this.minHeight = minHeight;
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
		}
	}

	/**
	 * Public and shared: the owner passes it to addView and edits its flags, and this class
	 * rewrites its width, height and flags.
	 */
	public FloatWindowParams wmParams = new FloatWindowParams();

	private WindowManager mWindowManager;
	private FloatAppStatus mStatus = FloatAppStatus.NORMAL;
	private TitleBarClickCallback mTitleBarCallBack = null;
	private WindowFocusChanged mOnFocusChangedListener = null;
	private FloatWindowInfoCallback mFloatWindowService = null;
	private WindowSizeChangedCallBack mSizeChangeCallBack = null;
	private ImageView mAppIcon;
	private ImageView mSwitchButton;
	private View mContainer;
	private ViewGroup mAppCustomView;
	private View mCorner;

	public FloatWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// FLAG_NOT_FOCUSABLE is not set here, so the window starts out receiving keys.
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		// Outside touches are reported so that the owner can drop the focus.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		wmParams.format = PixelFormat.TRANSLUCENT;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		int limit = getResources().getDimensionPixelSize(R.dimen.limit_size);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The smallest size is the limit_size dimension in both directions; the largest is the
		// display size read at this moment and not read again later.
		wmParams.setFloatWindowMaxMinSize(limit, limit, dm.widthPixels, dm.heightPixels);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflated without a parent, so the layout's match_parent is set here to fill the window.
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mAppIcon = findViewById(R.id.ap_icon);
		mSwitchButton = findViewById(R.id.title_switch_button);
		mContainer = findViewById(R.id.pip_container);
		mAppCustomView = findViewById(R.id.app_custom_view);
		mCorner = findViewById(R.id.corner);
		// Both buttons share this class's onClick, which tells them apart by id.
		mSwitchButton.setOnClickListener(this);
		findViewById(R.id.close_button).setOnClickListener(this);
		mCorner.setOnTouchListener(mResizeListener);
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before setTitleBarCallBack are dropped.
		if (mTitleBarCallBack == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_switch_button:
			mTitleBarCallBack.onSwitchButtonClick();
			break;
		case R.id.close_button:
			mTitleBarCallBack.onCloseButtonClick();
			break;
		default:
			break;
		}
	}

	/**
	 * A touch inside a window that lost its focus makes it focusable again.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& (wmParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
			// Clearing the flag lets the window receive keys again; the event still goes on, so
			// the touched child receives it too.
			wmParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			updateWindowLayout();
			if (mOnFocusChangedListener != null) {
				mOnFocusChangedListener.onFocusChanged(true, -1);
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	private OnTouchListener mResizeListener = new OnTouchListener() {
		private float mDownX;
		private float mDownY;
		private int mDownWidth;
		private int mDownHeight;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The size is measured from where the drag started, not step by step: width = start
			// width + total x movement, clamped to [minWidth, maxWidth]. For example, a drag
			// starting at 400 wide with a 200 limit that moves left by 300 gives 100, which is
			// raised to 200. Height works the same way with the y movement.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getRawX();
				mDownY = event.getRawY();
				// The root view is the whole window, so the start size includes the title bar as
				// well as the content.
				mDownWidth = getRootView().getWidth();
				mDownHeight = getRootView().getHeight();
				break;
			case MotionEvent.ACTION_MOVE:
				wmParams.width = Math.max(wmParams.minWidth, Math.min(wmParams.maxWidth,
						mDownWidth + (int) (event.getRawX() - mDownX)));
				wmParams.height = Math.max(wmParams.minHeight, Math.min(wmParams.maxHeight,
						mDownHeight + (int) (event.getRawY() - mDownY)));
				updateWindowLayout();
				if (mSizeChangeCallBack != null) {
					mSizeChangeCallBack.onWindowSizeChange(getId(), wmParams.width, wmParams.height);
				}
				break;
			default:
				break;
			}
			// Returning true keeps the corner receiving the MOVE events of the same drag.
			return true;
		}
	};

	private void updateWindowLayout() {
		// Skipped while detached, before an owner is set, or once the owner is destroyed; wmParams
		// still hold the new values for the next addView or push.
		if (isAttachedToWindow() && mFloatWindowService != null
				&& !mFloatWindowService.getIsDestroy()) {
			mWindowManager.updateViewLayout(getRootView(), wmParams);
		}
	}

	public FloatWindowParams getFloatWindowParams() {
		return wmParams;
	}

	public void setPipView(View view) {
		// Replaces whatever view was there, so calling this again, as after a configuration
		// change, never leaves two hosted views.
		mAppCustomView.removeAllViews();
		mAppCustomView.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setTitleBarCallBack(TitleBarClickCallback callback) {
		mTitleBarCallBack = callback;
	}

	public void setOnFocusChangedListener(WindowFocusChanged listener) {
		mOnFocusChangedListener = listener;
	}

	public WindowFocusChanged getOnFocusChangedListener() {
		return mOnFocusChangedListener;
	}

	public void setFloatWindowService(FloatWindowInfoCallback service) {
		mFloatWindowService = service;
	}

	public void setSizeChangeCallBack(WindowSizeChangedCallBack callback) {
		mSizeChangeCallBack = callback;
	}

	public void setContainerFrameLineVisible(boolean visible) {
		// A resource id of 0 clears the background, which hides the frame line.
		mContainer.setBackgroundResource(visible ? R.drawable.img_pip_frame_line : 0);
	}

	public void setFocusMask(boolean hasFocus) {
		setBackgroundResource(hasFocus ? R.drawable.img_pip_bg_focus : R.drawable.img_pip_bg);
	}

	public void setAppIconDrawable(Drawable drawable) {
		mAppIcon.setImageDrawable(drawable);
	}

	public void enableResizeFeature(boolean enable) {
		mCorner.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void clickTitleSwitchButton() {
		// Flips between the two statuses; setStatus does the work.
		setStatus(mStatus == FloatAppStatus.MIN ? FloatAppStatus.NORMAL : FloatAppStatus.MIN);
	}

	public FloatAppStatus getFloatAppStatus() {
		return mStatus;
	}

	public FloatAppStatus getStatus() {
		return mStatus;
	}

	/**
	 * MIN leaves only the title bar; NORMAL shows the hosted view again at the owner's app size.
	 */
	public void setStatus(FloatAppStatus status) {
		mStatus = status;
		if (status == FloatAppStatus.MIN) {
			mContainer.setVisibility(View.GONE);
			mSwitchButton.setImageResource(R.drawable.expanded_button);
			// The width is left as it was; the height shrinks to the title bar because the
			// container is GONE.
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			mContainer.setVisibility(View.VISIBLE);
			mSwitchButton.setImageResource(R.drawable.min_button);
			// Without an owner, the size left by MIN stays, so the height remains WRAP_CONTENT.
			if (mFloatWindowService != null) {
				int[] size = mFloatWindowService.getFloatAppSize();
				wmParams.width = size[0];
				wmParams.height = size[1];
			}
		}
		updateWindowLayout();
	}
}
