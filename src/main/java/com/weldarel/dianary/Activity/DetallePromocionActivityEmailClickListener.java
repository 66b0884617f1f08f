/*
 * Handles the promotion's email button. It checks the controller's offline flag first. When
 * online, it records the click with AnuncioUtil and then passes the promotion's email address to
 * GlobalCustomUtil.sendEmail. When offline, it only shows the offline toast, and no click is
 * recorded.
 */
package com.weldarel.dianary.Activity;

import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class DetallePromocionActivityEmailClickListener extends CustomSafeClickListener {
    public final DetallePromocionActivity activity;

    public DetallePromocionActivityEmailClickListener(DetallePromocionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View view) {
        boolean modoOffline = Controlador.getInstance().isModoOffline();

        if (!modoOffline) {
            // The click is recorded before the email action starts, so it is counted even if the
            // user leaves the app.
            AnuncioUtil.updateAnuncioClick(DetallePromocionActivity.getContext(this.activity), DetallePromocionActivity.getPromocion(this.activity));

            GlobalCustomUtil.sendEmail(DetallePromocionActivity.getContext(this.activity), DetallePromocionActivity.getPromocion(this.activity).getEmail());
        } else {
            Toasty.noInternetConnection(DetallePromocionActivity.getContext(this.activity), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
