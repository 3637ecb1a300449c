/*
 * Owner-side queries a FloatWindow makes before pushing layout changes and when restoring its
 * size.
 */
package com.galdador.android.pip.common;

/**
 * What a FloatWindow asks of its owner: whether it is destroyed, and the size, {width, height},
 * that the normal status restores.
 */
public interface FloatWindowInfoCallback {
	public boolean getIsDestroy();

	public int[] getFloatAppSize();
}
