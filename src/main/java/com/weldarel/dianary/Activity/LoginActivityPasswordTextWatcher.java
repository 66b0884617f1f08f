/*
 * Shows the show-password icon only while the password field holds valid text; only
 * afterTextChanged does any work.
 */
package com.weldarel.dianary.Activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.TextoUtil;

class LoginActivityPasswordTextWatcher implements TextWatcher
{
    public final LoginActivity                  activity;

    public LoginActivityPasswordTextWatcher(final LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
    }

    @Override
    public void afterTextChanged(final Editable s)
    {
        // Reads the field itself rather than s, which is the same text. An empty field, including
        // one emptied by a rejected biometric login, hides the icon.
        if (TextoUtil.isTextoValido(LoginActivity.getTxtPassword(this.activity).getText().toString()))
        {
            LoginActivity.getImgShowPassword(this.activity).setVisibility(View.VISIBLE);
        }
        else
        {
            LoginActivity.getImgShowPassword(this.activity).setVisibility(View.GONE);
        }
    }
}
