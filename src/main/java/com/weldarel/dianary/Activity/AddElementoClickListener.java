/*
 * Handles the floating add button. It hides the keyboard, builds a blank unchecked item with id 0,
 * and hands it to AddElementoRunnable on the UI thread. Half a second later it posts
 * ShowKeyboardRunnable to bring the keyboard back for typing.
 */
package com.weldarel.dianary.Activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.ElementoListaPreparativa;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

class AddElementoClickListener extends CustomSafeClickListener {

    public final ListaPreparativaActivity activity;

    public AddElementoClickListener(ListaPreparativaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {

        GlobalCustomUtil.hideKeyboard(activity);

        final ElementoListaPreparativa elemento = new ElementoListaPreparativa();
        elemento.setChecked(false);
        elemento.setDescripcion("");
        // Id 0 matches the blank item that ListaPreparativaActivity.onCreate adds to an empty
        // list.
        elemento.setElementoListaPreparativaId(0l);

        activity.runOnUiThread(new AddElementoRunnable(AddElementoClickListener.this, elemento));


        new Handler(Looper.getMainLooper()).postDelayed(new ShowKeyboardRunnable(AddElementoClickListener.this), 500L);

    }
}
