/*
 * Runnable posted by onResume after a short delay; it runs the biometric login on the UI thread.
 */
package com.weldarel.dianary.Activity;

class LoginActivityAutoBiometricTask implements Runnable
{
    public final LoginActivity                  activity;

    public LoginActivityAutoBiometricTask(final LoginActivity activity)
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
                LoginActivity.runBiometricLogin2(LoginActivityAutoBiometricTask.this.activity);
            }
        };
        // The biometric prompt and the toasts touch views, so the call is moved to the UI thread
        // whatever thread runs this task.
        this.activity.runOnUiThread(act);
    }
}
