/*
 * Implements TutorialUtilInterface with an empty completion handler that ignores its forceShowNow
 * flag.
 */
package com.weldarel.dianary.Activity;

import com.weldarel.dianary.Managers.util.TutorialUtilInterface;

class NoOpTutorialListener implements TutorialUtilInterface {
    @Override
    public void onTutorialActivityCompleted(boolean forceShowNow) {
    }
}
