/*
 * Shows a per-animal options dialog and turns each tapped option into a screen launch. Detail,
 * documentation, care, disease and edit options each ask the shared Controlador for data, show a
 * loading spinner while waiting, and pass the result into the next activity as intent extras. The
 * delete option fetches nothing and opens its screen straight away. Every handler first closes
 * this dialog and then checks connectivity. The later callbacks only use the stored context, so
 * they do not depend on the dialog still being shown.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AddAnimalActivity;
import com.weldarel.dianary.Activity.AnimalesActivity;
import com.weldarel.dianary.Activity.CuidadoAnimalesActivity;
import com.weldarel.dianary.Activity.DeleteAnimalActivity;
import com.weldarel.dianary.Activity.DetalleAnimalActivity;
import com.weldarel.dianary.Activity.DocumentacionActivity;
import com.weldarel.dianary.Activity.EnfermedadesAnimalesActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CuidadoAnimalCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleAnimalCallback;
import com.weldarel.dianary.Managers.Callbacks.DocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.EnfermedadAnimalCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.CuidadoAnimal;
import com.weldarel.dianary.Managers.Modelo.DetalleAnimal;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Built once per animal row, with the hosting context and that row's list position. The care, edit
 * and delete options cast the context to AnimalesActivity, so for those options the dialog must be
 * created from that activity.
 */
public class AnimalesOpcionesDialog extends Dialog {
    /**
     * Singleton obtained in the constructor; every network request and the online/server check go
     * through it.
     */
    private Controlador controlador;
    private DataManager dataManager;
    /**
     * Hunter profile read when the dialog is built; the click handlers read the profile again
     * through the data manager at tap time instead.
     */
    private PerfilCazador perfilCazador;

    private Context context;
    private Animal animal;
    /**
     * List position of the animal in the caller's list; it is only forwarded to the delete screen
     * so the caller can identify the affected row.
     */
    private int position;

    /**
     * Initialisation order matters: the context and animal are stored before initFragment runs,
     * because the option styling reads the animal's documentation count.
     */
    public AnimalesOpcionesDialog(Animal animal,Context context,int position) {
        super(context);
        this.context = context;
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.animal = animal;
        this.position = position;
        // Inflates the layout and wires all the options, so the dialog is ready to show as soon as
        // construction returns.
        initFragment();
    }

    /**
     * Finds the option rows in the dialog layout, styles them, and attaches one click handler to
     * each. Handlers capture the animal field, so each dialog instance acts on exactly one animal.
     */
    public void initFragment() {
        setContentView(R.layout.dialog_opciones_animales);

        //Los items de la lista.[0]-> info(detalle) [1]->docu [2]->cuidado [3] -> EnfermedadesAnimal [4] -> edicion [5]->delete.
        LinearLayout detalle_animal = findViewById(R.id.lay_dialog_animal_detalle);  //0
        LinearLayout documentacion = findViewById(R.id.lay_dialog_animales_documentacion); //1
        LinearLayout cuidados = findViewById(R.id.lay_dialog_animales_cuidados);//2
        LinearLayout enfermedadesAnimales = findViewById(R.id.lay_dialog_animales_enfermedad);//3
        LinearLayout editar_animal = findViewById(R.id.lay_dialog_animal_editar);//4
        LinearLayout borrar_animal = findViewById(R.id.lay_dialog_animal_borrar);//5

        // Care and disease options are always styled as enabled; only the documentation option
        // depends on data.
        StyleDialogOptions.setStyleEnable(cuidados);
        StyleDialogOptions.setStyleEnable(enfermedadesAnimales);

        // A count of zero (or a negative one) gives the disabled style. The documentation click
        // listener is still attached below in both cases; in the shown code, the subscription
        // check in its handler is what decides whether a request is made.
        if(animal.getNumDocumentacionesAnimal() >0){
            StyleDialogOptions.setStyleEnable(documentacion);
        }else{
            StyleDialogOptions.setStyleDisable(documentacion);
        }

        // Detail option: fetches the animal's detail and opens the detail screen with it; on
        // failure it shows an error toast and reports to Crashlytics.
        detalle_animal.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The options dialog is closed before the online check, so it disappears even when
                // the request is not made and only the offline toast appears.
                dismiss();
                if (controlador.isOnlineAndServerUp(context)) {
                    // The spinner is built from this dialog's context, but it is a separate
                    // window, so it stays up after this dialog has been dismissed.
                    final ProgressDialog progressDialog = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();


                    // The hunter id comes from the profile re-read at tap time, paired with this
                    // animal's id; the result arrives through the callback, not as a return value.
                    controlador.getDetalleAnimal(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), animal.getAnimalId(),
                            new DetalleAnimalCallback() {
                                @Override
                                public void onDetalleAnimalRecibidos(DetalleAnimal detalleAnimal) {
                                    // Each callback closes the spinner, and only if it is still
                                    // visible, before doing anything else, so both success and
                                    // error end with it gone.
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                    Intent listaDetalle = new Intent(context, DetalleAnimalActivity.class);
                                    listaDetalle.putExtra("servicio_detalle_animal", detalleAnimal);
                                    // REORDER_TO_FRONT brings an existing instance of the target
                                    // activity forward instead of stacking a new copy; all six
                                    // options launch their screens this way.
                                    listaDetalle.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    context.startActivity(listaDetalle);
                                }

                                @Override
                                public void onError(Exception e) {
                                    // The error path only informs and logs; no screen is opened
                                    // and the dialog, already dismissed, is not shown again.
                                    Toasty.error(context, R.string.AnimalesOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
                            });
                } else {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Documentation option: unlike the others it is gated by a subscription check before the
        // connectivity check, and it sends the whole Animal object along with the fetched list.
        documentacion.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                dismiss();
                // This local profile hides the field of the same name, so the permission check
                // uses the profile as it is at tap time.
                PerfilCazador perfilCazador = controlador.getDataManager().recuperarPerfilCazador(context);

                // When the check fails, nothing else runs here: no spinner, no request and no
                // offline toast, only whatever the check itself does.
                if (SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {
                    if (controlador.isOnlineAndServerUp(context)) {

                        final ProgressDialog progressDialog = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();

                        controlador.getDocumentacionAnimal(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), animal,
                                new DocumentacionCallback() {
                                    @Override
                                    public void onDocumentacionRecibida(List<Documentacion> listaDocumentaciones) {
                                        if (progressDialog != null) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                        // Copied into an ArrayList because Intent.putExtra accepts
                                        // an ArrayList as Serializable but not a plain List; a
                                        // null list from the callback would throw here.
                                        ArrayList<Documentacion> listaServicio = new ArrayList<>(listaDocumentaciones);

                                        Intent listaDocumentacion = new Intent(context, DocumentacionActivity.class);
                                        listaDocumentacion.putExtra("servicio_documentacion", listaServicio);
                                        // Flag that tells the documentation screen it was reached
                                        // from an animal, together with that animal, rather than
                                        // from another entry point.
                                        listaDocumentacion.putExtra("fromAnimal", true);
                                        listaDocumentacion.putExtra("animal", animal);
                                        listaDocumentacion.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        context.startActivity(listaDocumentacion);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        Toasty.error(context, R.string.AnimalesOpcionesDialog_errorDocumentacion, Toast.LENGTH_SHORT).show();
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        if (progressDialog != null) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                    }
                                });
                    } else {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Care option: fetches the animal's care records and opens the care screen for a result,
        // so the list activity learns when that screen finishes.
        cuidados.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                if (controlador.isOnlineAndServerUp(context)) {
                    final ProgressDialog progressDialog = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();

                    // Unlike the documentation request, this one passes only the animal id, not
                    // the Animal object.
                    controlador.getCuidadosAnimales(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), animal.getAnimalId(),
                            new CuidadoAnimalCallback() {
                                @Override
                                public void onCuidadosAnimalesRecibido(List<CuidadoAnimal> listaCuidadoAnimal) {
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    // Same ArrayList copy as the documentation path, needed for
                                    // the Serializable extra.
                                    ArrayList<CuidadoAnimal> listaServicio = new ArrayList<>(listaCuidadoAnimal);

                                    Intent listaCuidado = new Intent(context, CuidadoAnimalesActivity.class);
                                    listaCuidado.putExtra("animal", animal);
                                    listaCuidado.putExtra("servicio_cuidados_animales",listaServicio);
                                    // Request code 5 is how AnimalesActivity.onActivityResult
                                    // tells this care result apart from edit (2) and delete (3); a
                                    // context that is not an AnimalesActivity throws
                                    // ClassCastException here.
                                    listaCuidado.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    ((AnimalesActivity)context).startActivityForResult(listaCuidado,5);
                                }

                                @Override
                                public void onError(Exception e) {
                                    Toasty.error(context, R.string.AnimalesOpcionesDialog_errorCuidados, Toast.LENGTH_SHORT).show();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                }
                            });
                }else{
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Disease option: fetches the animal's disease records and opens the disease list with the
        // animal attached; it is launched without a result, like detail and documentation.
        enfermedadesAnimales.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if (controlador.isOnlineAndServerUp(context)) {
                    final ProgressDialog progressDialog = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();

                    controlador.getEnfermedadesAnimal(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), animal.getAnimalId(),
                            new EnfermedadAnimalCallback() {
                                @Override
                                public void onEnfermedadesAnimalRecibidos(List<EnfermedadAnimal> listaEnfermedades) {
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    // The records are copied into an ArrayList so the list can
                                    // travel as a Serializable extra.
                                    ArrayList<EnfermedadAnimal> listaServicio = new ArrayList<>(listaEnfermedades);

                                    Intent listadoEnfermedadesAnimales = new Intent(context, EnfermedadesAnimalesActivity.class);
                                    listadoEnfermedadesAnimales.putExtra("servicio_enfermedades_animales", listaServicio);
                                    listadoEnfermedadesAnimales.putExtra("animal", animal);
                                    listadoEnfermedadesAnimales.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    context.startActivity(listadoEnfermedadesAnimales);
                                }

                                @Override
                                public void onError(Exception e) {
                                    Toasty.error(context, R.string.AnimalesOpcionesDialog_errorEnfermedades, Toast.LENGTH_SHORT).show();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
                            });
                }else{
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Edit option: reuses the detail request, but sends the result to the add/edit screen
        // instead of the detail screen, so that screen receives both the list Animal and its full
        // detail.
        editar_animal.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if (controlador.isOnlineAndServerUp(context)) {

                    final ProgressDialog progressDialog = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();


                    // Same call as the detail option; an edit therefore needs connectivity even
                    // though the Animal is already held locally.
                    controlador.getDetalleAnimal(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), animal.getAnimalId(),
                            new DetalleAnimalCallback() {
                                @Override
                                public void onDetalleAnimalRecibidos(DetalleAnimal detalleAnimal) {
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                    // The extra keys here are upper case, unlike the other
                                    // screens, and must match what AddAnimalActivity reads.
                                    Intent addAnimal = new Intent(context, AddAnimalActivity.class);
                                    addAnimal.putExtra("ANIMAL", animal);
                                    addAnimal.putExtra("DETALLEANIMAL", detalleAnimal);
                                    // The result comes back to AnimalesActivity under request code
                                    // 2.
                                    addAnimal.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    ((AnimalesActivity)context).startActivityForResult(addAnimal,2);
                                }

                                @Override
                                public void onError(Exception e) {
                                    Toasty.error(context, R.string.AnimalesOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
                            });
                }else{
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Delete option: makes no request of its own; it hands ids and the list position to the
        // delete screen and waits for its result under request code 3.
        borrar_animal.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if (controlador.isOnlineAndServerUp(context)) {
                    // Here the spinner is shown and then closed in the same handler run, right
                    // after startActivityForResult returns, since nothing asynchronous happens in
                    // between.
                    final ProgressDialog progressDialog = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();

                    Intent deleteAnimal = new Intent(context,DeleteAnimalActivity.class);
                    deleteAnimal.putExtra("animalId",animal.getAnimalId());
                    // The value sent as estadoAnimal is the animal's documentation count, the same
                    // number that chose the documentation option's style.
                    deleteAnimal.putExtra("estadoAnimal",animal.getNumDocumentacionesAnimal());
                    // Forwarded so that the delete result can be tied back to the row this dialog
                    // was opened from.
                    deleteAnimal.putExtra("position",position);
                    deleteAnimal.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((AnimalesActivity)context).startActivityForResult(deleteAnimal,3);
                    // The spinner is closed here, after the launch call, rather than in a
                    // callback, because the delete path has no callback.
                    if(progressDialog!=null){
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                }else{
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
