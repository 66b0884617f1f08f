/*
 * Handles the reply to a last-known-position lookup for the selected friend. A zero status with a
 * position opens a map at those coordinates, labelled with the friend's name and the fix time when
 * known, and then finishes the friends list screen. A zero status without a position shows an
 * error toast. Any other status opens the search activity for that friend instead. Every path,
 * errors included, dismisses the optional progress dialog if it is showing.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.AmigosListActivity;
import com.weldarel.dianary.Activity.SearchLastPositionCazadorActivity;
import com.weldarel.dianary.Managers.Callbacks.LastPositionCazadorCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.LastPositionCazadorResponse;
import com.weldarel.dianary.Managers.Modelo.LastPositionCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

class AmigosLastPositionCallback implements LastPositionCazadorCallback {
    public final AmigosLastPositionClickListener clickListener;
    public final ProgressDialog loadingDialog;

    public AmigosLastPositionCallback(AmigosLastPositionClickListener clickListener, ProgressDialog progressDialog) {
        this.clickListener = clickListener;
        this.loadingDialog = progressDialog;
    }

    @Override // com.weldarel.dianary.Managers.Callbacks.LastPositionCazadorCallback
    public void onLastPositionCazadorRecibido(LastPositionCazadorResponse lastPositionCazadoResponse) {
        // Zero is the only status treated as a direct answer; any other value falls through to the
        // search screen below.
        if (lastPositionCazadoResponse.getStatus() == 0) {
            LastPositionCazador lastPositionCazador = lastPositionCazadoResponse.getLastPositionCazador();
            if (lastPositionCazador != null) {
                // The label is the full name, plus a newline and the formatted date-time only when
                // the time is non-null and not the epoch zero; a null time gives just the name.
                // The coordinates arrive as strings, so non-numeric text makes parseDouble throw
                // NumberFormatException before the map opens. The context is then cast to
                // AmigosListActivity and finished, so it must be that activity or a
                // ClassCastException follows.
                SearchLastPositionCazadorActivity.redirectToGoogleMapsLocation(AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog), AmigosOpcionesDialog.getAmigo(this.clickListener.dialog).getNombreCompleto() + (lastPositionCazador.getUltimaPosicionTime() != null && lastPositionCazador.getUltimaPosicionTime().getTime() != 0 ? "\n" + GlobalCustomUtil.getDateTimeFormat(AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog), lastPositionCazador.getUltimaPosicionTime()) : ""), Double.parseDouble(lastPositionCazador.getCoordenadasLatitud()), Double.parseDouble(lastPositionCazador.getCoordenadasLongitud()));
                ((AmigosListActivity) AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog)).finish();
                // Both branches return, so the search-screen code below never runs after a map
                // redirect.
                if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                    this.loadingDialog.dismiss();
                    return;
                }
                return;
            }
            // A success status with no position is handled like a failure and uses the same
            // message as onError.
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            SharedHelpers.showErrorToast(this.clickListener.dialog, R.string.toast_search_last_position_ko_posicion, Toast.LENGTH_LONG);
            return;
        }
        // For a non-zero status, the whole friend object goes as the AMIGO_CAZADOR extra, and an
        // existing search screen is reordered to the front.
        Intent intent = new Intent(AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog), SearchLastPositionCazadorActivity.class);
        intent.putExtra("AMIGO_CAZADOR", AmigosOpcionesDialog.getAmigo(this.clickListener.dialog));
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AmigosOpcionesDialog.getDialogContext(this.clickListener.dialog).startActivity(intent);
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override // com.weldarel.dianary.Managers.Callbacks.LastPositionCazadorCallback
    public void onError(Exception e) {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(e);
        // The toast comes after the dialog is dismissed and the exception is recorded, which is
        // the reverse of the other callbacks' error order.
        SharedHelpers.showErrorToast(this.clickListener.dialog, R.string.toast_search_last_position_ko_posicion, Toast.LENGTH_LONG);
    }
}
