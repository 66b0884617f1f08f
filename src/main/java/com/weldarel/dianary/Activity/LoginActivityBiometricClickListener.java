/*
 * Click handler for the biometric icon; it runs the same biometric check and prompt as the
 * automatic start.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class LoginActivityBiometricClickListener extends CustomSafeClickListener
{
    public final LoginActivity                  activity;

    public LoginActivityBiometricClickListener(final LoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void performClick(final View v)
    {
        LoginActivity.runBiometricLogin2(this.activity);
    }
}
