/*
 * Builds an options dialog for one equipment-maintenance record, from which the user can edit it,
 * delete it, or upload or view its warranty document. The constructor stores the record and
 * context and takes the shared controller and data manager. It then calls initFragment, which
 * inflates the layout and wires a click listener to each option row. Edit and delete need the
 * online check to pass. Delete asks for confirmation, calls the API, and on success removes any
 * cached document and tells the hosting MantenimientoEquipamientosActivity to drop the record.
 * Viewing the warranty goes through mostrarDocumentacion, either from the local cache or after a
 * download.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.AddMantenimientoEquipamientoActivity;
import com.weldarel.dianary.Activity.ImagenActivity;
import com.weldarel.dianary.Activity.MantenimientoEquipamientosActivity;
import com.weldarel.dianary.Activity.PDFActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MantenimientoEquipamiento;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * The edit and delete paths cast the context to MantenimientoEquipamientosActivity, so the dialog
 * must be created from that activity.
 */
public class MantenimientoEquipamientosOpcionesDialog extends Dialog {
    private final String TAG = "MantenimientoEquipOpcDialog";

    private Context context;
    /**
     * The record every option acts on: its whole object is passed to the edit screen, and its ids
     * drive the delete call and the document lookup.
     */
    private MantenimientoEquipamiento mantenimientoEquipamiento;
    private int position;

    private Controlador controlador;
    private PerfilCazador perfilCazador;

    private DataManager dataManager;

    /**
     * All setup, including layout inflation and listener wiring, happens here, so the dialog can
     * be shown right after construction; which warranty branch gets wired is decided now from the
     * record's document id.
     */
    public MantenimientoEquipamientosOpcionesDialog(MantenimientoEquipamiento mantenimientoEquipamiento, Context context,
                                                    int position) {
        super(context);

        this.context = context;

        this.controlador = Controlador.getInstance();
        this.dataManager = this.controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        this.mantenimientoEquipamiento = mantenimientoEquipamiento;

        this.position = position;

        initFragment();
    }

    /**
     * Opens a document in a viewer chosen by extension, ignoring case: png, jpg or jpeg go to
     * ImagenActivity, pdf goes to PDFActivity with SAVABLE set, so "JPG" opens the image viewer.
     * Only the document id is put in the intent under servicio_documentacion, not the bytes. A
     * null file, null bytes, a null extension or any other extension does nothing.
     */
    private void mostrarDocumentacion(FileMobile file){
        if (file != null && file.getBytes() != null && file.getExtension() != null) {
            if (file.getExtension().equalsIgnoreCase("png") || file.getExtension().equalsIgnoreCase("jpg") || file.getExtension().equalsIgnoreCase("jpeg")) {
                Intent intentImagen = new Intent(context, ImagenActivity.class);
                intentImagen.putExtra("servicio_documentacion", file.getDocumentoId());
                // REORDER_TO_FRONT brings an existing instance of the viewer forward instead of
                // stacking a new one.
                intentImagen.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intentImagen);
            } else if (file.getExtension().equalsIgnoreCase("pdf")) {
                Intent intentImagen = new Intent(context, PDFActivity.class);
                intentImagen.putExtra("servicio_documentacion", file.getDocumentoId());
                intentImagen.putExtra("SAVABLE", true);
                intentImagen.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intentImagen);
            }
        }
    }

    /**
     * Must run before any findViewById call, because setContentView is what creates the views
     * looked up below.
     */
    public void initFragment() {


        setContentView(R.layout.dialog_opciones_mantenimiento_equipamientos);

        LinearLayout layoutDetalle = findViewById(R.id.lay_dialog_mantenimiento_equipamientos_detalle);
        LinearLayout layoutGarantia = findViewById(R.id.lay_dialog_mantenimiento_equipamientos_garantia);

        LinearLayout layoutEditar = (LinearLayout) findViewById(R.id.lay_dialog_mantenimiento_equipamiento_editar);
        LinearLayout layoutBorrar = (LinearLayout) findViewById(R.id.lay_dialog_mantenimiento_equipamiento_borrar);


        // Both the detail row and the warranty row start hidden, so their listeners below only
        // take effect if those rows are made visible again.
        layoutDetalle.setVisibility(View.GONE);
        layoutGarantia.setVisibility(View.GONE);

        final Controlador controladorInstance = com.weldarel.dianary.Controlador.getInstance();

        // The detail option only closes this dialog.
        layoutDetalle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                dismiss();
            }
        });

        // Edit closes this dialog first and then, when online, launches the edit screen through
        // the host activity with request code 2, so that activity receives the result. The full
        // record goes in the MANTENIMIENTOEQUIPAMIENTO extra.
        layoutEditar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();


                // When offline or the server is down, only a toast appears and nothing is
                // launched.
                if (!controladorInstance.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context,R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    Dialog progress = CustomProgressDialog.show(getContext(), "",
                            context.getResources().getString(R.string.dialog_cargando_general), true);
                    progress.show();

                    Intent intentModificarRecorrido = new Intent(context, AddMantenimientoEquipamientoActivity.class);
                    intentModificarRecorrido.putExtra("MANTENIMIENTOEQUIPAMIENTO", mantenimientoEquipamiento);
                    intentModificarRecorrido.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((MantenimientoEquipamientosActivity)context).startActivityForResult(intentModificarRecorrido, 2);

                    // startActivityForResult returns without waiting for the edit screen, so the
                    // progress dialog is closed straight after the launch.
                    if (progress != null && progress.isShowing()){
                        progress.dismiss();
                    }
                }
            }
        });

        // Delete never calls the server directly: after the online check it shows a confirmation
        // dialog, and only the accept button sends the request.
        layoutBorrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                if (!controladorInstance.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context,R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    final CustomAlertDialog dialog = new CustomAlertDialog(context,
                            context.getString(R.string.text_confirmation_delete_mantenimiento_equipamiento),
                            R.drawable.trash_w,
                            CustomAlertDialog.CABECERA_COLOR_PROHIBITED,
                            true,
                            true,
                            context.getString(R.string.dialog_borrar),
                            context.getString(R.string.dialog_cancelar));
                    dialog.show();
                    // Accept closes the confirmation, shows a progress dialog and sends the
                    // delete. Both callbacks close that progress dialog, so it is dismissed
                    // whether the call succeeds or fails.
                    dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (dialog != null && dialog.isShowing()){
                                dialog.dismiss();
                            }

                            final ProgressDialog progress = CustomProgressDialog.show(context, "",
                                    context.getString(R.string.dialog_cargando_general), true);


                            // The profile is read again from the data manager here, and its hunter
                            // id is sent together with the record id.
                            controladorInstance.getApiManager().deleteMantenimientoEquipamiento(context,
                                    controladorInstance.getDataManager().recuperarPerfilCazador(context).getCazadorId(),
                                    mantenimientoEquipamiento.getMantenimientoEquipamientoId(), new RespuestaGenericaCallback() {
                                        @Override
                                        public void onRespuesta(MensajeGenericoRespuesta respuestaServidor) {
                                            if (progress != null && progress.isShowing()){
                                                progress.dismiss();
                                            }

                                            // Status 0 means the server deleted the record. Any
                                            // other status only shows the error toast and leaves
                                            // the cached file and the list untouched.
                                            int status = respuestaServidor.getStatus();
                                            if (status == 0) {
                                                Toasty.success(context,R.string.ok_mantenimiento_equipamiento_delete_toast, Toast.LENGTH_LONG).show();

                                                // A document id of 0 means no file is attached, so
                                                // cache cleanup runs only when there is one and the
                                                // helper instance is available. The cleanup happens
                                                // before the host activity is told to remove the
                                                // record from its list.
                                                if (mantenimientoEquipamiento.getDocumentoId() != 0) {
                                                    FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
                                                    if (fileMobileDbHelper != null) {
                                                        fileMobileDbHelper.removeFileMobileByDocumentoId(context, mantenimientoEquipamiento.getDocumentoId());
                                                    }
                                                }

                                                ((MantenimientoEquipamientosActivity)context).deleteMantenimientoEquipamiento(mantenimientoEquipamiento.getMantenimientoEquipamientoId());
                                            } else {
                                                Toasty.error(context,R.string.error_mantenimiento_equipamiento_delete_toast, Toast.LENGTH_LONG).show();
                                            }

                                        }

                                        // Failures are reported to Crashlytics and shown with the
                                        // same toast as a rejected delete; the record stays in
                                        // place.
                                        @Override
                                        public void onError(Exception e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            if (progress != null && progress.isShowing()){
                                                progress.dismiss();
                                            }
                                            Toasty.error(context,R.string.error_mantenimiento_equipamiento_delete_toast, Toast.LENGTH_LONG).show();
                                        }
                                    });

                        }
                    });

                    // Cancel only closes the confirmation, and no request is sent.
                    dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (dialog != null && dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        // No warranty document yet: offer to upload one; otherwise show the stored one
        if (mantenimientoEquipamiento.getDocumentoId() == 0) {
            ((TextView) findViewById(R.id.text_garantia_equipamiento)).setText(R.string.txt_upload_garantia);
            // Upload path: when the document limit is not reached, it either routes through the
            // host activity's permission request if media or camera permissions are missing, or
            // opens SelectDocumentProviderDialog directly for this record.
            layoutGarantia.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    dismiss();

                    if (!dataManager.getDocumentoLimitReached(context)) {
                        if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(context)) {
                            // Permissions can only be requested through
                            // MantenimientoEquipamientosActivity. From any other context the case
                            // is recorded as a non-fatal in Crashlytics and nothing else happens.
                            if (context instanceof MantenimientoEquipamientosActivity) {
                                ((MantenimientoEquipamientosActivity) context).requestPermissionsAndShowDialog(mantenimientoEquipamiento);
                            } else {
                                SharedHelpers.recordNonFatal("cant request permissions. I dont come from MantenimientoEquipamientosActivity",
                                        FirebaseCrashlytics.getInstance());
                            }
                        } else {
                            new SelectDocumentProviderDialog(context, mantenimientoEquipamiento).show();
                        }
                    } else {
                        // Once the document limit is reached, the upload never starts and only an
                        // error toast is shown.
                        Toasty.error(context, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // View path: the locally cached file is preferred, and the network is checked and the
            // file downloaded only when no cached copy with bytes exists.
            layoutGarantia.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    dismiss();

                    final Controlador controladorDocumentacion = Controlador.getInstance();
                    FileMobileDbHelper fileMobileDbHelper;
                    FileMobile fileMobile;
                    // If the helper instance is null, the file is treated as not cached and the
                    // flow falls through to the online check and download.
                    if (mantenimientoEquipamiento.getDocumentoId() != 0
                            && (fileMobileDbHelper = FileMobileDbHelper.getInstance(context)) != null) {
                        fileMobile = fileMobileDbHelper.getFileMobileByDocumentoId(context,
                                mantenimientoEquipamiento.getDocumentoId(), true);
                    } else {
                        fileMobile = null;
                    }

                    // A cached entry whose bytes are null counts as missing, so it is downloaded
                    // again.
                    if (fileMobile != null && fileMobile.getBytes() != null) {
                        mostrarDocumentacion(fileMobile);
                    } else if (!controladorDocumentacion.isOnlineAndServerUp(context)) {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        final ProgressDialog progress = CustomProgressDialog.show(context, "",
                                context.getResources().getString(R.string.dialog_descargando_esperar_general), true);
                        progress.show();

                        // The download uses the current profile's hunter id and this record's
                        // document id. The progress dialog shown above is closed in both
                        // callbacks.
                        controladorDocumentacion.downloadDocumentacion(context,
                                controladorDocumentacion.getDataManager().recuperarPerfilCazador(context).getCazadorId(),
                                mantenimientoEquipamiento.getDocumentoId(), true, new FicheroDocumentacionCallback() {
                                    @Override
                                    public void onFicheroDocumentacionRecibido(FileMobile file) {
                                        if (progress != null && progress.isShowing()) {
                                            progress.dismiss();
                                        }

                                        // The downloaded file is stamped with the record's
                                        // document id before it is saved, so the next tap finds it
                                        // in the cache. If the helper is null, the file is neither
                                        // saved nor shown.
                                        FileMobileDbHelper dbHelper = FileMobileDbHelper.getInstance(context);
                                        if (dbHelper != null) {
                                            file.setDocumentoId(mantenimientoEquipamiento.getDocumentoId());
                                            dbHelper.saveFileMobile(context, file);
                                            mostrarDocumentacion(file);
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        if (progress != null && progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                        // The toast is shown before the exception is recorded; the
                                        // cache is not changed.
                                        Toasty.error(context, R.string.toast_error_descargando_documentacion, Toast.LENGTH_SHORT).show();
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                });
                    }
                }
            });
        }

    }
}
