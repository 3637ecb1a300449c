/*
 * Callback given the id of a widget that has closed.
 */
package com.galdador.android.pip.common;

public interface WidgetCloseCallBack {
	public void onWidgetClose(int id);
}
