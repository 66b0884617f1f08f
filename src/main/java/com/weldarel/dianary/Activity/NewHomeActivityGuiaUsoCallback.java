package com.weldarel.dianary.Activity;

/**
 * End of the usage guide opened from the drawer: nothing more to do.
 */
class NewHomeActivityGuiaUsoCallback extends NoOpTutorialCallback {
}
