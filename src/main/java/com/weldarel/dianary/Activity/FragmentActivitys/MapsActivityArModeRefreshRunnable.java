/*
 * Runnable that calls refresh() on the given MapsActivity.ArMode each time it runs.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

class MapsActivityArModeRefreshRunnable implements Runnable {

    public final MapsActivity.ArMode arMode;

    public MapsActivityArModeRefreshRunnable(MapsActivity.ArMode armode)
    {
        arMode = armode;
    }

    @Override
    public void run()
    {
        arMode.refresh();
    }
}
