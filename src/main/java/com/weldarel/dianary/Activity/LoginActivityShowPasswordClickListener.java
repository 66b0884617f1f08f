/*
 * Toggles the password field between masked and plain text.
 */
package com.weldarel.dianary.Activity;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class LoginActivityShowPasswordClickListener extends CustomSafeClickListener
{
    public final LoginActivity                  activity;

    public LoginActivityShowPasswordClickListener(final LoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void performClick(final View v)
    {
        if (LoginActivity.getTxtPassword(this.activity) != null)
        {
            // A null transformation method means the text is shown in plain form, so the click
            // masks it; otherwise the mask is removed.
            if (LoginActivity.getTxtPassword(this.activity).getTransformationMethod() == null)
            {
                LoginActivity.getTxtPassword(this.activity).setTransformationMethod(new PasswordTransformationMethod());
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                LoginActivity.getTxtPassword(this.activity).setSelection(LoginActivity.getTxtPassword(this.activity).getText().length());
            }
            else
            {
                LoginActivity.getTxtPassword(this.activity).setTransformationMethod(null);
                LoginActivity.getTxtPassword(this.activity).setSelection(LoginActivity.getTxtPassword(this.activity).getText().length());
            }
        }
    }
}
