/*
 * Shows the hunter's profile when its button is clicked. It first requires a stored profile with
 * an active subscription and an online server; otherwise it shows a toast. It then fetches the
 * profile data through the controller. If the profile has a portrait, the image is taken from the
 * local file database by portrait id or, failing that, downloaded, tagged and saved there, and
 * then set on anchorView. Every success or image-failure path ends in mostrarPerfil with the
 * loading dialog, while a failed profile fetch shows a generic error toast and dismisses the
 * dialog itself.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Callbacks.DatosPerfilCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class PerfilClickListener extends CustomSafeClickListener {

    private final NewHomeActivity activity;
    /**
     * View handed to setFotoPerfil, where the portrait bytes are shown.
     */
    private final View anchorView;

    public PerfilClickListener(NewHomeActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public void performClick(View view) {
        // The null check comes first so isSuscripcionActiva is never called on a missing profile;
        // getPerfilCazador is read again each time rather than cached.
        if (NewHomeActivity.getPerfilCazador(activity) != null && NewHomeActivity.getPerfilCazador(activity).isSuscripcionActiva()) {
            // This is checked before any dialog is created, so offline clicks only produce the
            // toast below.
            if (activity.controlador.isOnlineAndServerUp(activity)) {
                String strTitle = "";
                String strMessage = activity.getResources().getString(R.string.dialog_cargando_esperar_general);

                // Created only after both checks pass; every callback path below either dismisses
                // it or hands it to mostrarPerfil.
                final ProgressDialog progressDialog = CustomProgressDialog.show(activity, strTitle, strMessage, true);
                if(!activity.isFinishing()){
                    progressDialog.show();
                }

                DatosPerfilCazadorCallback callback = new DatosPerfilCazadorCallback() {
                    @Override
                    public void onDatosPerfilCazadorRecibido(DatosPerfilCazador d) {
                        if (d.isHasPortrait()) { //Si el cazador tiene foto de perfil
                            // Taken once so both nested download callbacks report to the same
                            // Crashlytics instance.
                            final FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
                            //Comprobamos si la imagen ya está en local
                            FileMobile fileMobile = null;
                            // Without a database helper, fileMobile stays null and the image is
                            // downloaded.
                            if(NewHomeActivity.getFileMobileDbHelper(activity) != null) {
                                fileMobile = NewHomeActivity.getFileMobileDbHelper(activity).getFileMobileByPortraitId(activity.usuarioId, NewHomeActivity.getPerfilCazador(activity).getPortraitId(), true);
                            }
                            // A cached row without bytes is treated like a miss and triggers a
                            // download.
                            if (fileMobile != null && fileMobile.getBytes() != null) { //Imagen en local
                                NewHomeActivity.setFotoPerfil(activity, anchorView, fileMobile.getBytes());
                                // The cached path skips the network and shows the profile with the
                                // data just received.
                                NewHomeActivity.mostrarPerfil(activity, progressDialog, d);
                            } else { //No está en local, así que la bajamos
                                FicheroDocumentacionCallback callbackFicheroDocumentacion = new FicheroDocumentacionCallback() {

                                    @Override
                                    public void onFicheroDocumentacionRecibido(FileMobile ficheroDocumentacion) {
                                        // A null file counts as a failure: a custom exception is
                                        // logged as non-fatal and the profile is still shown, with
                                        // no photo update.
                                        if (ficheroDocumentacion == null) {
                                            CustomDianaryException exception = new CustomDianaryException("Error al recuperar la imagen del perfil del usuario");
                                            instance.recordException(exception);
                                            NewHomeActivity.mostrarPerfil(activity, progressDialog, d);
                                        } else {
                                            //Guardamos la imagen en local si no existe
                                            if(NewHomeActivity.getFileMobileDbHelper(activity) != null) {
                                                // The file is tagged with the profile's portrait id
                                                // before saving, because that is the key
                                                // getFileMobileByPortraitId uses to find it locally
                                                // on the next click.
                                                ficheroDocumentacion.setPortraitId(NewHomeActivity.getPerfilCazador(activity).getPortraitId());
                                                NewHomeActivity.getFileMobileDbHelper(activity).saveFileMobile(activity.usuarioId, ficheroDocumentacion);
                                            }

                                            //Ponemos la imagen de perfil
                                            NewHomeActivity.setFotoPerfil(activity, anchorView, ficheroDocumentacion.getBytes());

                                            NewHomeActivity.mostrarPerfil(activity, progressDialog, d);
                                        }
                                    }

                                    @Override
                                    public void onError(Exception exception) {
                                        // Download errors do not block the profile: the exception
                                        // is recorded and mostrarPerfil still runs with the
                                        // fetched data.
                                        instance.recordException(exception);
                                        NewHomeActivity.mostrarPerfil(activity, progressDialog, d);
                                    }
                                };

                                //Recuperamos la imagen de documentación
                                activity.controlador.downloadUserImage(activity, NewHomeActivity.getPerfilCazador(activity).getCazadorId(), callbackFicheroDocumentacion);
                            }
                        } else { //Cazador sin foto de perfil
                            NewHomeActivity.mostrarPerfil(activity, progressDialog, d);
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        // Only a failed profile fetch warns the user; this branch dismisses the
                        // dialog itself because mostrarPerfil is never reached.
                        Toasty.error(activity, R.string.error_generic, Toast.LENGTH_LONG).show();

                        if(progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()){
                            progressDialog.dismiss();
                        }

                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                };

                //Recuperamos los datos del perfil del cazador
                activity.controlador.getDatosPerfilCazador(activity, NewHomeActivity.getPerfilCazador(activity).getCazadorId(), callback);
            } else { //Offline
                Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toasty.error(activity, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }
}
