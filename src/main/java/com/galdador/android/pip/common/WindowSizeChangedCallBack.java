/*
 * Callback given a window's view id and its new width and height after a corner drag.
 */
package com.galdador.android.pip.common;

public interface WindowSizeChangedCallBack {
	public void onWindowSizeChange(int id, int width, int height);
}
