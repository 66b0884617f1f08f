/*
 * Opens the password-recovery screen and closes the login screen.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class LoginActivityOlvidarPassClickListener extends CustomSafeClickListener
{
    public final LoginActivity                  activity;

    public LoginActivityOlvidarPassClickListener(final LoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void performClick(final View v)
    {
            final Intent intent = new Intent(this.activity, RecordarPasswordActivity.class);
            // REORDER_TO_FRONT brings an existing recovery screen forward instead of stacking a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(intent);
            // The login screen is finished, so returning from recovery needs a new login screen.
            this.activity.finish();
    }
}
