/*
 * Focus callback fired both by FloatWindow and by the owning service's root view.
 */
package com.galdador.android.pip.common;

/**
 * Told when a FloatWindow gains or loses focus; indexbutton is -1 when no button caused it.
 */
public interface WindowFocusChanged {
	public void onFocusChanged(boolean hasFocus, int indexbutton);
}
