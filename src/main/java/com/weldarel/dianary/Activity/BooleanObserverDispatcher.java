/*
 * Lets one Observer class stand in for three LiveData callbacks: the int given at construction
 * picks which static handler receives each new value, cast to Boolean. Value 0 goes to
 * BaseActivity, 1 to BaseFragmentActivity and any other value to MapsActivity.
 */
package com.weldarel.dianary.Activity;

import androidx.lifecycle.Observer;

import com.weldarel.dianary.Activity.FragmentActivitys.BaseFragmentActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;

public final class BooleanObserverDispatcher implements Observer {
    public final int switchingField;

    public BooleanObserverDispatcher(int i) {
        this.switchingField = i;
    }

    // Forwards the observed value to the handler selected by switchingField
    @Override
    public final void onChanged(Object value) {
        switch (this.switchingField) {
            case 0:
                // A value that is not a Boolean fails the cast with ClassCastException, while null
                // passes through as null.
                BaseActivity.onResumeResult((Boolean) value);
                return;
            case 1:
                BaseFragmentActivity.onResumeResult((Boolean) value);
                return;
            default:
                MapsActivity.handleActionsOnResume((Boolean) value);
                return;
        }
    }
}
