package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.weldarel.dianary.Activity.SearchLastPositionCazadorActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Click handler for the friend's last position. Emergency contacts get a live lookup; everyone
 * else goes to the search screen.
 */
class AmigosOpcionesDialog$4 extends CustomSafeClickListener {
    public final AmigosOpcionesDialog this$0;
    public final Controlador val$controlador;

    public AmigosOpcionesDialog$4(AmigosOpcionesDialog amigosOpcionesDialog, Controlador controlador) {
        this.this$0 = amigosOpcionesDialog;
        this.val$controlador = controlador;
    }

    @Override // com.weldarel.dianary.Activity.Utils.CustomSafeClickListener
    public void performClick(View view) {
        // The options dialog is dismissed before the online check, so it is closed even when
        // offline.
        this.this$0.dismiss();
        if (!this.val$controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(this.this$0))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(this.this$0), R.string.toast_offline, 0).show();
            return;
        }
        final ProgressDialog loadingDialog = CustomProgressDialog.show(this.this$0.getContext(), "", AmigosOpcionesDialog.getDialogContext(this.this$0).getResources().getString(R.string.dialog_cargando_general), true);
        loadingDialog.show();
        if (AmigosOpcionesDialog.getAmigo(this.this$0).isSoyContactoEmergencia()) {
            // The null argument is passed as given; the callback owns the dismissal of the loading
            // dialog on this path.
            this.val$controlador.getApiManager().getLastPositionCazador(AmigosOpcionesDialog.getDialogContext(this.this$0), AmigosOpcionesDialog.getPerfilCazador(this.this$0).getCazadorId(), AmigosOpcionesDialog.getAmigo(this.this$0).getAmigoCazadorId(), null, new AmigosOpcionesDialog$4$1(this, loadingDialog));
            return;
        }
        // Here the loading dialog is shown only for the moment it takes to start the activity.
        Intent intent = new Intent(AmigosOpcionesDialog.getDialogContext(this.this$0), SearchLastPositionCazadorActivity.class);
        intent.putExtra("AMIGO_CAZADOR", AmigosOpcionesDialog.getAmigo(this.this$0));
        // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT.
        intent.addFlags(131072);
        AmigosOpcionesDialog.getDialogContext(this.this$0).startActivity(intent);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
