package com.weldarel.dianary.Activity.FragmentActivitys;

/**
 * Defers refresh() of the given ArMode so it runs when posted, such as on the UI thread.
 */
class MapsActivity$ArMode$1 implements Runnable {

    public final MapsActivity.ArMode arMode;

    public MapsActivity$ArMode$1(MapsActivity.ArMode armode)
    {
        arMode = armode;
    }

    @Override
    public void run()
    {
        arMode.refresh();
    }
}
