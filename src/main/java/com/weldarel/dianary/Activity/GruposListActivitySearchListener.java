/*
 * Forwards each change of the groups SearchView text to the adapter's filterList, reaching the
 * adapter through GruposListActivity.getAdapter; submitting does nothing extra.
 */
package com.weldarel.dianary.Activity;

import android.widget.SearchView;

 class GruposListActivitySearchListener implements SearchView.OnQueryTextListener{

    public final GruposListActivity activity;

    public GruposListActivitySearchListener(GruposListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query){
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Skipped while the activity has no adapter yet.
        if(GruposListActivity.getAdapter(activity)!=null)
            GruposListActivity.getAdapter(activity).filterList(newText);
        return false;
    }
}
