/*
 * Click handler, owned by a NewHomeActivityReenviarEmailCallback, that opens an email app from the
 * home activity and then calls killApp on that same activity.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

class NewHomeActivityAbrirCorreoClickListener extends CustomSafeClickListener {
    public final NewHomeActivityReenviarEmailCallback parent;

    public NewHomeActivityAbrirCorreoClickListener(NewHomeActivityReenviarEmailCallback parent) {
        this.parent = parent;
    }

    @Override
    public void performClick(View v) {
        // The home activity is reached through three parent links. killApp runs only after the
        // email app has been asked to open.
        GlobalCustomUtil.openEmailApp(parent.parent.parent.activity);
        GlobalCustomUtil.killApp(parent.parent.parent.activity);
    }
}
