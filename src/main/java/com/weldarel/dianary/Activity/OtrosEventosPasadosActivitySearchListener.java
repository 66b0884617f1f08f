/*
 * Standalone version of the activity's inline query listener. Each text change goes to the
 * activity's adapter through the static getAdapter accessor and is skipped when the adapter is
 * null. Submit returns false, so the SearchView keeps its default handling.
 */
package com.weldarel.dianary.Activity;

import android.widget.SearchView;

class OtrosEventosPasadosActivitySearchListener implements SearchView.OnQueryTextListener {
    public final OtrosEventosPasadosActivity activity;

    public OtrosEventosPasadosActivitySearchListener(OtrosEventosPasadosActivity otrosEventosPasadosActivity) {
        this.activity = otrosEventosPasadosActivity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (OtrosEventosPasadosActivity.getAdapter(activity) != null) {
            OtrosEventosPasadosActivity.getAdapter(activity).filterList(newText);
        }
        return false;
    }
}
