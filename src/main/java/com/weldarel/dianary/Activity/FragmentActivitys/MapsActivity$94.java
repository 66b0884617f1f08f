package com.weldarel.dianary.Activity.FragmentActivitys;

import com.weldarel.dianary.Managers.util.TutorialUtilInterface;

/**
 * Tutorial listener that deliberately does nothing when the tutorial ends.
 */
class MapsActivity$94 implements TutorialUtilInterface {

    public MapsActivity$94()
    {
    }

    @Override
    public void onTutorialActivityCompleted(boolean fromMenu)
    {
    }
}
