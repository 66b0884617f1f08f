/*
 * Handles the promotion's web button. It checks the controller's offline flag first. When online,
 * it records the click with AnuncioUtil and then opens the promotion's click URL through
 * GlobalCustomUtil.visitWeb. When offline, it only shows the offline toast, so no click is
 * counted.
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

class DetallePromocionActivityWebClickListener extends CustomSafeClickListener {
    public final DetallePromocionActivity activity;

    public DetallePromocionActivityWebClickListener(DetallePromocionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View view) {
        boolean modoOffline = Controlador.getInstance().isModoOffline();

        if (!modoOffline) {
            AnuncioUtil.updateAnuncioClick(DetallePromocionActivity.getContext(this.activity), DetallePromocionActivity.getPromocion(this.activity));

            // The click URL is read when the button is clicked, not when the listener is created.
            GlobalCustomUtil.visitWeb(DetallePromocionActivity.getContext(this.activity), DetallePromocionActivity.getPromocion(this.activity).getClickURL());
        } else {
            Toasty.noInternetConnection(DetallePromocionActivity.getContext(this.activity), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
