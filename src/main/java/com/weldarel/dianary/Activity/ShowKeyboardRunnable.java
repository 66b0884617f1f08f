/*
 * Shows the keyboard on the list screen; AddElementoClickListener posts it 500 ms after a blank
 * row is inserted so the user can type its description.
 */
package com.weldarel.dianary.Activity;

import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

class ShowKeyboardRunnable implements Runnable { public final AddElementoClickListener clickListener;

    public ShowKeyboardRunnable(AddElementoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        GlobalCustomUtil.showKeyboard(clickListener.activity);
    }
}
