package com.weldarel.dianary.Activity;

/**
 * The drawer handler as the *MenuCallback classes see it: the home screen it works for.
 */
class MenuItemClickListener {
    public final NewHomeActivity activity;

    MenuItemClickListener(NewHomeActivity activity) {
        this.activity = activity;
    }
}
