/*
 * Handles the save button and picks between validation error, edit, add and delete. Offline it
 * only toasts. Online it hides the keyboard and checks each item's description with
 * TextoUtil.isTextoValido, and any invalid one shows a warning with nothing sent. With items, it
 * shows a loading dialog and either edits the stored list (id not 0), asks the template question
 * for a new screen, or adds directly. With no items and a stored list, it asks to delete. Each
 * server answer closes the loading dialog, shows a toast, and on status 0 goes home.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Callbacks.ListaPreparativaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.ListaPreparativaResponse;
import com.weldarel.dianary.Managers.Modelo.ElementoListaPreparativa;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class GuardarClickListener extends CustomSafeClickListener {
    /**
     * Public so the confirm listeners and callbacks built here can reach the screen and its
     * controller through it.
     */
    public final ListaPreparativaActivity activity;

    public GuardarClickListener(ListaPreparativaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        // Checked first, so no dialog is opened and no request is sent without a connection.
        if (!activity.controlador.isOnlineAndServerUp(activity)){
            Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }else {


            // Guardar la lista preparativa
            GlobalCustomUtil.hideKeyboard(activity);

            // Starts true, so an empty list counts as valid and moves on to the size checks below.
            boolean camposValidos = true;
            if (ListaPreparativaActivity.getElementosListasPreparativas(activity).size() == 0 ||
                    ListaPreparativaActivity.getElementosListasPreparativas(activity).isEmpty()){
                // No se ha introducido elementos en la lista => no se valida

            }else{
                // The loop does not stop early: checking 5 items where only the third is invalid
                // still ends with camposValidos false.
                for (int i = 0; i < ListaPreparativaActivity.getElementosListasPreparativas(activity).size(); i++){
                    // The getter returns a raw ArrayList, so each element is cast to reach
                    // getDescripcion.
                    if (!TextoUtil.isTextoValido(((ElementoListaPreparativa) ListaPreparativaActivity.getElementosListasPreparativas(activity).get(i)).getDescripcion())){
                        camposValidos = false;
                    }
                }
            }
            if (!camposValidos){
                // Only show is called on this warning; no button listeners are attached, and the
                // items stay on screen for correction.
                CustomAlertDialog alertDialog = new CustomAlertDialog(activity,
                        activity.getString(R.string.dialog_error_lista_preparativa_incompleta),
                        R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, false, true

                );
                alertDialog.show();

            }else {
                // datos validos entonces guardamos o editamos la lista
                if (ListaPreparativaActivity.getElementosListasPreparativas(activity).size() > 0) {

                    // One loading dialog serves every server path below; each callback, and the
                    // template question's listeners, carry it and close it.
                    final ProgressDialog progressDialog = CustomProgressDialog.show(
                            activity, "",
                            activity.getResources().getString(R.string.dialog_cargando_general),
                            true
                    );
                    progressDialog.show();

                    // A non-zero list id means the event already has a stored list, so the items
                    // are sent as an edit of that id.
                    if (ListaPreparativaActivity.getEventoFuturo(activity).getListaPreparativaId() != 0) {
                        activity.controlador.editListaPreparativa(
                                activity,
                                activity.controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(),
                                ListaPreparativaActivity.getEventoFuturo(activity).getListaPreparativaId(),
                                ListaPreparativaActivity.getEventoFuturo(activity).getEventoActividadId(),
                                ListaPreparativaActivity.getEventoFuturo(activity).getTipoEventoActividadId(),
                                ListaPreparativaActivity.getElementosListasPreparativas(activity),
                                new RespuestaGenericaCallback() {
                                    // On failure the dialog is closed before the exception goes to
                                    // Crashlytics, and the screen stays open so the user can
                                    // retry.
                                    @Override
                                    public void onError(Exception exception) {

                                        if (progressDialog != null &&
                                                progressDialog.isShowing() && !activity.isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                        FirebaseCrashlytics.getInstance().recordException(exception);
                                        Toasty.error(activity, R.string.toast_edit_listaPreparativa_ko, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onRespuesta(MensajeGenericoRespuesta response) {
                                        // Editing keeps the event's list id, so unlike the add
                                        // paths the event is not updated; only the sync flag is
                                        // stored.
                                        if (response.getStatus() == 0) {

                                            // The flags are set on the loaded copy and saved by
                                            // persistirDianaryDatosBasicos right after.
                                            DianaryDatosBasicos datosBasicos = activity.controlador.getDataManager().recuperarDianaryDatosBasicos(activity);
                                            datosBasicos.setRequiredSync(true);
                                            datosBasicos.setExecuteOnResume(false);

                                            activity.controlador.getDataManager().persistirDianaryDatosBasicos(activity, datosBasicos);

                                            if (progressDialog != null &&
                                                    progressDialog.isShowing() && !activity.isFinishing()) {
                                                progressDialog.dismiss();
                                            }

                                            Toasty.success(activity, R.string.toast_edit_listaPreparativa_ok, Toast.LENGTH_LONG).show();

                                            // Going home is the success exit; after a failure the
                                            // user stays here with the edited items still in
                                            // memory.
                                            GlobalCustomUtil.goToHomeActivity(activity, activity.controlador);

                                        } else {
                                            if (progressDialog != null &&
                                                    progressDialog.isShowing() && !activity.isFinishing()) {
                                                progressDialog.dismiss();
                                            }

                                            Toasty.error(activity, R.string.toast_edit_listaPreparativa_ko, Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }

                        );
                    } else {

                        // isNewLista is true only when the screen opened with an empty list. In
                        // that case the user is asked about a template, and both buttons still add
                        // the list: accept with the flag true, cancel with false.
                        if (ListaPreparativaActivity.isNewLista(activity)) {
                            CustomAlertDialog alertDialog = new CustomAlertDialog(activity,
                                    activity.getString(R.string.dialog_error_lista_preparativa_plantilla),
                                    R.drawable.fav_white, CustomAlertDialog.CABECERA_COLOR_WARNING, true, true,
                                    activity.getString(R.string.linde_no_guardada_boton_ok),
                                    activity.getString(R.string.dialog_cancelar)

                            );
                            // Both listeners receive the loading dialog already shown above; it
                            // stays visible behind the question until their callback closes it.
                            alertDialog.setBotonAceptarListener(new ConfirmAddPlantillaClickListener(GuardarClickListener.this, alertDialog, progressDialog));
                            alertDialog.setBotonCancelarListener(new CancelPlantillaClickListener(GuardarClickListener.this, alertDialog, progressDialog));
                            // Listeners are attached before show, so no click on the question can
                            // arrive without a handler.
                            alertDialog.show();
                        }else {
                            // add new plantilla con lista
                            activity.controlador.addListaPreparativa(
                                    activity,
                                    activity.controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(),
                                    ListaPreparativaActivity.getEventoFuturo(activity).getEventoActividadId(),
                                    ListaPreparativaActivity.getEventoFuturo(activity).getTipoEventoActividadId(),
                                    ListaPreparativaActivity.getElementosListasPreparativas(activity),
                                    false,
                                    new ListaPreparativaJSONCallback() {
                                        // A list that opened with items but has no stored id is
                                        // added directly with the flag false, without the template
                                        // question.
                                        @Override
                                        public void onError(Exception exception) {

                                            if (progressDialog != null &&
                                                    progressDialog.isShowing() && !activity.isFinishing()) {
                                                progressDialog.dismiss();
                                            }
                                            FirebaseCrashlytics.getInstance().recordException(exception);
                                            Toasty.error(activity, R.string.toast_add_listaPreparativa_ko, Toast.LENGTH_LONG).show();

                                        }

                                        @Override
                                        public void onListaPreparativaRecibida(ListaPreparativaResponse response) {
                                            if (response.getStatus() == 0) {

                                                // The returned id is written to the shared event and
                                                // saved, so the stored event now points at the new
                                                // list.
                                                ListaPreparativaActivity.getEventoFuturo(activity).setListaPreparativaId(response.getListaPreparativaId());
                                                activity.controlador.getDataManager().updateEventoFuturo(activity, ListaPreparativaActivity.getEventoFuturo(activity));

                                                DianaryDatosBasicos datosBasicos = activity.controlador.getDataManager().recuperarDianaryDatosBasicos(activity);
                                                datosBasicos.setRequiredSync(true);
                                                datosBasicos.setExecuteOnResume(false);

                                                activity.controlador.getDataManager().persistirDianaryDatosBasicos(activity, datosBasicos);

                                                if (progressDialog != null &&
                                                        progressDialog.isShowing() && !activity.isFinishing()) {
                                                    progressDialog.dismiss();
                                                }

                                                Toasty.success(activity, R.string.toast_add_listaPreparativa_ok, Toast.LENGTH_LONG).show();

                                                GlobalCustomUtil.goToHomeActivity(activity, activity.controlador);

                                            } else {
                                                // A non-zero status keeps the event's list id at 0
                                                // and shows the add failure toast.
                                                if (progressDialog != null &&
                                                        progressDialog.isShowing() && !activity.isFinishing()) {
                                                    progressDialog.dismiss();
                                                }
                                                Toasty.error(activity, R.string.toast_add_listaPreparativa_ko, Toast.LENGTH_LONG).show();
                                            }

                                        }
                                    }

                            );
                        }
                    }


                } else if (ListaPreparativaActivity.getElementosListasPreparativas(activity).size() == 0 &&
                        ListaPreparativaActivity.getEventoFuturo(activity).getListaPreparativaId() != 0) {
                    //borrar la lista; que ya existia previamente
                    CustomAlertDialog alertDialog = new CustomAlertDialog(activity,
                            activity.getString(R.string.dialog_error_lista_preparativa_borrar),
                            R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true,
                            activity.getString(R.string.dialog_borrar),
                            activity.getString(R.string.dialog_cancelar)

                    );
                    // Reached only when the list has no items and the event has a stored list, so
                    // saving an empty list becomes a delete confirmed through
                    // ConfirmDeleteListaClickListener. With no items and id 0, a save does
                    // nothing.
                    alertDialog.setBotonAceptarListener(new ConfirmDeleteListaClickListener(GuardarClickListener.this, alertDialog));
                    // Cancel only closes the question and leaves the empty list on screen.
                    alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (alertDialog != null &&
                                    alertDialog.isShowing() && !activity.isFinishing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                    // As with the template question, both listeners are set before the dialog is
                    // shown.
                    alertDialog.show();
                }
            }
        }
    }
}
