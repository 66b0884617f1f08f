/*
 * Runnable that, from whatever thread runs it, posts
 * NewEventEmpezarEventoActivity.callActionsOnCreate for the held activity through runOnUiThread.
 * This keeps those actions on the UI thread; when it is already on that thread, runOnUiThread runs
 * them at once.
 */
package com.weldarel.dianary.Activity;

class NewEventEmpezarEventoActivityOnCreateActionsRunnable implements Runnable {

    public final NewEventEmpezarEventoActivity activity;

    public NewEventEmpezarEventoActivityOnCreateActionsRunnable(NewEventEmpezarEventoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                NewEventEmpezarEventoActivity.callActionsOnCreate(activity);
            }
        };
        activity.runOnUiThread(runnable);
    }
}
