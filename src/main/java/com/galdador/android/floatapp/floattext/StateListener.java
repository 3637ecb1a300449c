/*
 * Single-method callback for reporting that a state has changed.
 */
package com.galdador.android.floatapp.floattext;

public interface StateListener {
	public void onStateChanged();
}
