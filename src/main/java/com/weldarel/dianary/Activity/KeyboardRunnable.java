/*
 * Posted by onCreate 500 ms after start. It opens the keyboard when the screen began with an empty
 * list and a blank row to type in; otherwise it hides the keyboard.
 */
package com.weldarel.dianary.Activity;

import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

class KeyboardRunnable implements Runnable {

    public final ListaPreparativaActivity activity;

    public KeyboardRunnable(ListaPreparativaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ListaPreparativaActivity.isNewLista(activity)){
            GlobalCustomUtil.showKeyboard(activity);
        }else{
            GlobalCustomUtil.hideKeyboard(activity);
        }

    }
}
