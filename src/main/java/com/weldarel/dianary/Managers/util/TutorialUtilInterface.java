package com.weldarel.dianary.Managers.util;

/**
 * Told by TutorialUtil when a tutorial sequence ends.
 */
public interface TutorialUtilInterface {
    void onTutorialActivityCompleted(boolean forceShowNow);
}
