/*
 * Logs the user out and opens LoginActivity, either at once or only after the user confirms a
 * non-cancelable authentication alert. Both paths call controlador.logOut with the stored context
 * before starting the login screen with the same extra and flag.
 */
package com.weldarel.dianary.Managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.weldarel.dianary.Activity.LoginActivity;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.R;

class CerrarSesionRunnable implements Runnable{

    /**
     * When true, logout waits for the alert's positive button; when false, run logs out
     * immediately.
     */
    private final boolean conDialogo;
    private final Context contexto;
    private final Controlador controlador;

    CerrarSesionRunnable(boolean conDialogo, Context contexto, Controlador controlador){
        this.conDialogo = conDialogo;
        this.contexto = contexto;
        this.controlador = controlador;
    }

    @Override
    public void run(){
        if(conDialogo){
            final AlertDialog.Builder builder = new AlertDialog.Builder(contexto, android.R.style.Theme_Material_Dialog_Alert);
            builder
                    .setTitle(R.string.authentication_exception_title)
                    .setMessage(R.string.authentication_exception_text)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            controlador.logOut(contexto);
                            Intent intent = new Intent(contexto, LoginActivity.class);
                            intent.putExtra("reloadSplashActivity", true);
                            // Needed because the stored context may not be an Activity, and
                            // starting an activity from another context without this flag throws.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            contexto.startActivity(intent);
                            builder.create().dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .show();
        }
        else{
            controlador.logOut(contexto);
            Intent intent = new Intent(contexto, LoginActivity.class);
            intent.putExtra("reloadSplashActivity", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contexto.startActivity(intent);
        }
    }
}
