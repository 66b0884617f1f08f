/*
 * Routes editor actions from text fields to static handlers on the three registration fragments,
 * choosing the handler by an integer kind fixed at construction.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.view.KeyEvent;
import android.widget.TextView;

public final class FragmentEditorActionListener implements TextView.OnEditorActionListener {

    public final int kind;
    public final BaseFragment fragment;

    public FragmentEditorActionListener(BaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Kinds 0 and 1 pick the first two fragments, and any other value falls to
        // RegisterFragment3. A stored fragment of the wrong type throws ClassCastException.
        switch (kind) {
            case 0:
                 return RegisterFragment1.onEditorActionDone((RegisterFragment1) this.fragment, v, actionId, event);
            case 1:
                 return RegisterFragment2.handleEditorAction((RegisterFragment2) this.fragment, v, actionId, event);
            default:
                 return RegisterFragment3.handleEditorAction((RegisterFragment3) this.fragment, v, actionId, event);
        }
    }

}
