/*
 * Receives title-bar clicks; FloatWindow itself calls only onSwitchButtonClick and
 * onCloseButtonClick.
 */
package com.galdador.android.pip.common;

import android.view.View;

/**
 * Clicks on the buttons of a FloatWindow's title bar.
 */
public interface TitleBarClickCallback {
	public void onCloseButtonClick();

	public void onApButtonClick();

	public void onSwitchButtonClick();

	public void onSettingButtonClick(View settingButton);
}
