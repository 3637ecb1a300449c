/*
 * Robolectric tests drive a FloatWidgetContainer through its public setters, then check three
 * things: the views held by the shadow window manager, the layout params of the FloatWindow, and
 * the callback calls recorded in a shared list. The @Before method sets up a widget, id 7, a
 * 300x200 size at 10,20 and both callbacks before calling refreshUI and idling the main looper.
 * Only after that does it take the first child as the window, and every test relies on that order.
 * Each callback appends a string to heard, and the tests compare its text exactly.
 */
package com.galdador.android.pip.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWidgetContainerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback records are kept in arrival order, so a check such as "[close 7]" fails on any
     * extra or missing call.
     */
    private final List<String> heard = new ArrayList<String>();
    private FloatWidgetContainer container;
    private FloatWindow window;
    private TextView widget;

    @Before
    public void showWidget() {
        container = new FloatWidgetContainer(app);
        widget = new TextView(app);
        container.addWidgetView(widget);
        container.setWidgetId(7);
        container.setDefaultSize(300, 200, false);
        container.setLocation(10, 20, false);
        container.setWidgetCloseCallBack(new WidgetCloseCallBack() {
            public void onWidgetClose(int id) {
                heard.add("close " + id);
            }
        });
        container.setSizeChangeCallBack(new WindowSizeChangedCallBack() {
            public void onWindowSizeChange(int id, int width, int height) {
                heard.add(id + ": " + width + "x" + height);
            }
        });
        container.refreshUI();
        // Pending main-looper tasks run here, so the window read next reflects everything
        // refreshUI queued.
        shadowOf(Looper.getMainLooper()).idle();
        // The FloatWindow is taken to be the container's child at index 0.
        window = (FloatWindow) container.getChildAt(0);
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists every view added to the window manager. The tests use its size to tell
        // a shown container from a removed one.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and metaState is 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private boolean focusable() {
        // The window counts as focusable only while the FLAG_NOT_FOCUSABLE bit is clear in its
        // params.
        return (window.wmParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
    }

    private void pressBack() {
        // Only the ACTION_UP half of a back press is sent to the container.
        container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void refreshUIShowsTheWidgetInTheWindowManager() {
        Drawable icon = new ColorDrawable(0xFF00FF00);
        container.setWidgetIcon(icon);
        assertEquals(1, windows().size());
        assertSame(container, windows().get(0));
        assertEquals(300, window.wmParams.width);
        assertEquals(200, window.wmParams.height);
        assertEquals(10, window.wmParams.x);
        assertEquals(20, window.wmParams.y);
        assertTrue(widget.isShown());
        assertSame(icon, ((ImageView) window.findViewById(R.id.ap_icon)).getDrawable());
        // The resize corner stays hidden until resizing is turned on.
        assertFalse(window.findViewById(R.id.corner).isShown());
    }

    @Test
    public void cornerResizesWithinTheBoundsAndTellsTheWidgetId() {
        container.setResizeAble(true);
        container.setFloatWindowMaxMinSize(100, 100, 400, 300);
        // The looper is idled again so the corner's new visibility is applied before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        View corner = window.findViewById(R.id.corner);
        assertTrue(corner.isShown());
        corner.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        corner.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 40));
        // Starting from 300x200, a move of 50,40 gives 350x240. A move of 500,500 would give
        // 800x700, which is clamped to the 400x300 maximum, and -1000,-1000 is clamped to the
        // 100x100 minimum.
        corner.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 500, 500));
        corner.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -1000, -1000));
        assertEquals("[7: 350x240, 7: 400x300, 7: 100x100]", heard.toString());
        // After the drags, refreshing the status is expected to leave the params at the 300x200
        // default.
        container.refreshWindowStatus();
        assertEquals(300, window.wmParams.width);
        assertEquals(200, window.wmParams.height);
    }

    @Test
    public void switchButtonMinimisesAndRestores() {
        View divider = window.findViewById(R.id.divider);
        window.findViewById(R.id.title_switch_button).performClick();
        // The first click minimises. Both getFloatAppStatus and, after a refresh, getStatus report
        // MIN.
        assertEquals(FloatWindow.FloatAppStatus.MIN, window.getFloatAppStatus());
        assertFalse(widget.isShown());
        assertEquals(View.GONE, divider.getVisibility());
        container.refreshWindowStatus();
        assertEquals(FloatWindow.FloatAppStatus.MIN, window.getStatus());
        window.findViewById(R.id.title_switch_button).performClick();
        assertTrue(widget.isShown());
        assertEquals(View.VISIBLE, divider.getVisibility());
        // Restoring brings the height back to the 200 default.
        assertEquals(200, window.wmParams.height);
    }

    @Test
    public void outsideTouchDropsFocusAndBackThenClosesNothing() {
        assertEquals(300, window.getWidth());
        assertEquals(200, window.getHeight());
        Drawable focused = window.getBackground();
        // The point 900,900 lies outside the 300x200 window.
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_OUTSIDE, 900, 900));
        assertFalse(focusable());
        // Backgrounds are compared by constant state rather than by instance.
        assertFalse(focused.getConstantState().equals(window.getBackground().getConstantState()));
        // A back press while unfocusable leaves the window in place.
        pressBack();
        assertEquals(1, windows().size());
        // A touch inside the window makes it focusable again and restores the focused background.
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 100));
        assertTrue(focusable());
        assertEquals(focused.getConstantState(), window.getBackground().getConstantState());
        pressBack();
        // A back press while focusable removes the container and reports id 7 to the close
        // callback.
        assertEquals(0, windows().size());
        assertEquals("[close 7]", heard.toString());
    }

    @Test
    public void closeButtonRemovesTheWidget() {
        // The close button removes the container the same way the focused back press does.
        window.findViewById(R.id.close_button).performClick();
        assertEquals(0, windows().size());
        assertEquals("[close 7]", heard.toString());
    }
}
