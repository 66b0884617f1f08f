/*
 * Closes the event-planning screen when the cancel control is clicked, with no validation and no
 * request.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class NewEventPlanificarEventoActivityCancelClickListener extends CustomSafeClickListener {
    public final NewEventPlanificarEventoActivity activity;

    public NewEventPlanificarEventoActivityCancelClickListener(NewEventPlanificarEventoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        // Nothing in the form is stored before the screen finishes.
        activity.finish();
    }
}
