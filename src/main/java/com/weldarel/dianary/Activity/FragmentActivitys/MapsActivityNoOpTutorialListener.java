/*
 * Tutorial completion listener whose callback does nothing, whether the tutorial was opened from
 * the menu or not.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import com.weldarel.dianary.Managers.util.TutorialUtilInterface;

class MapsActivityNoOpTutorialListener implements TutorialUtilInterface {

    public MapsActivityNoOpTutorialListener()
    {
    }

    @Override
    public void onTutorialActivityCompleted(boolean fromMenu)
    {
    }
}
