/*
 * Lets the keyboard action submit the login form.
 */
package com.weldarel.dianary.Activity;

import android.view.KeyEvent;
import android.widget.TextView;

class LoginActivityPasswordEditorActionListener implements TextView.OnEditorActionListener
{
    public final LoginActivity                  activity;

    public LoginActivityPasswordEditorActionListener(final LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event)
    {
        boolean handled = false;
        // Only editor action id 6 clicks the login button and is reported as handled. Other
        // actions return false and keep their default behaviour.
        if (actionId == 6)
        {
            LoginActivity.getBtnLogin(this.activity).performClick();
            handled = true;
        }
        return handled;
    }
}
