/*
 * Callbacks through which the note and list views ask their host to reload pages, change page,
 * refresh controls and show or hide the keyboard.
 */
package com.galdador.android.floatapp.floattext;

import android.view.View;

public interface ViewPagerListener {

    public void updateDataset();

    public void updatePagerTo(int position);

    public void updateControlView();

    public void showKeyboard(boolean show,View target);

}
