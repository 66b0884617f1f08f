/*
 * Appends one item to the activity's shared list, tells the adapter about it and scrolls the
 * RecyclerView to it. It is run on the UI thread because it touches the adapter and the view.
 */
package com.weldarel.dianary.Activity;

import com.weldarel.dianary.Managers.Modelo.ElementoListaPreparativa;

class AddElementoRunnable implements Runnable { public final AddElementoClickListener clickListener;

    public final ElementoListaPreparativa elemento;
    public AddElementoRunnable(AddElementoClickListener clickListener, ElementoListaPreparativa elemento) {
        this.clickListener = clickListener;
        this.elemento = elemento;
    }

    @Override
    public void run() {

        ListaPreparativaActivity.getElementosListasPreparativas(clickListener.activity).add(elemento);

        // The index is the size read after the add. For example, a list of 3 grows to 4, and row 3
        // is reported as inserted and scrolled to.
        ListaPreparativaActivity.getAdapter(clickListener.activity).notifyItemInserted(ListaPreparativaActivity.getElementosListasPreparativas(clickListener.activity).size() -1 );
        ListaPreparativaActivity.getLvListaPreparativa(clickListener.activity).scrollToPosition(ListaPreparativaActivity.getElementosListasPreparativas(clickListener.activity).size() - 1);
    }
}
