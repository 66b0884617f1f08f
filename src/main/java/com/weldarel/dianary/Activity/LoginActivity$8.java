package com.weldarel.dianary.Activity;

/**
 * Posted from onResume with a 250 ms delay for the automatic prompt.
 */
class LoginActivity$8 implements Runnable
{
    public final LoginActivity                  activity;

    public LoginActivity$8(final LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        final Runnable act = new Runnable()
        {
            @Override
            public void run()
            {
                LoginActivity.runBiometricLogin2(LoginActivity$8.this.activity);
            }
        };
        // The Handler was created on the UI thread, so runOnUiThread runs act immediately here.
        this.activity.runOnUiThread(act);
    }
}
