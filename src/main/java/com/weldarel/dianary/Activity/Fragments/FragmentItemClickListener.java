/*
 * Routes list item clicks to static handlers on the registration fragments, choosing the handler
 * by an integer kind fixed at construction, so one class serves several lists.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.view.View;
import android.widget.AdapterView;

public final class FragmentItemClickListener implements AdapterView.OnItemClickListener {

    public final int kind;
    public final BaseFragment fragment;

    public FragmentItemClickListener(BaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Kinds 0 and 1 go to the country and town handlers of RegisterFragment2, and any other
        // kind goes to RegisterFragment1. The stored fragment must match the kind, or the cast
        // throws.
        switch (kind) {
            case 0:
                 RegisterFragment2.onCountrySelected((RegisterFragment2) this.fragment, parent, view, position, id);
                 return;
            case 1:
                 RegisterFragment2.onTownSelected((RegisterFragment2) this.fragment, parent, view, position, id);
                 return;
            default:
                 RegisterFragment1.onCountryItemSelected((RegisterFragment1) this.fragment, parent, view, position, id);
                 return;
        }
    }

}
