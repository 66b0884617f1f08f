/*
 * Ignores tutorial completion: onTutorialActivityCompleted does nothing, whatever
 * preferenciasShown says.
 */
package com.weldarel.dianary.Activity;

import com.weldarel.dianary.Managers.util.TutorialUtilInterface;

class NoOpTutorialCallback implements TutorialUtilInterface{
    @Override
    public void onTutorialActivityCompleted(boolean preferenciasShown) {
    }
}
