/*
 * Shows the options for one weapon maintenance record: a warranty document action, edit and
 * delete. The constructor takes the controller singleton, its data manager and the hunter profile,
 * then builds the views and wires one click listener per option. The warranty option either starts
 * an upload or opens the stored document, reading the local database first and falling back to a
 * download that is then cached. Edit and delete need the server reachable, and delete asks for
 * confirmation before calling the API. Several handlers cast the context to
 * MantenimientoArmasActivity, so the dialog expects to be opened from that screen.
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
import com.weldarel.dianary.Activity.AddMantenimientoArmaActivity;
import com.weldarel.dianary.Activity.ImagenActivity;
import com.weldarel.dianary.Activity.MantenimientoArmasActivity;
import com.weldarel.dianary.Activity.PDFActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MantenimientoArma;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Holds the record, the context it was opened from and that record's list position; every handler
 * reads the record and context from these fields.
 */
public class MantenimientoArmasOpcionesDialog extends Dialog {

    private final String TAG = "MantenimientoArmasOpcDialog";

    private Controlador controlador;
    private DataManager dataManager;
    private Context context;
    private MantenimientoArma mantenimientoArma;
    private int position;

    private PerfilCazador perfilCazador;

    /**
     * Fields are assigned before initFragment runs because initFragment reads
     * mantenimientoArma.getDocumentoId() right away to pick the warranty behaviour; a null record
     * would fail there.
     */
    public MantenimientoArmasOpcionesDialog(MantenimientoArma mantenimientoArma, Context context, int position) {
        super(context);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.mantenimientoArma = mantenimientoArma;
        this.position = position;
        initFragment();
    }

    /**
     * Inflates the layout and attaches the listeners; setContentView has to come first or every
     * findViewById below returns null.
     */
    public void initFragment() {
        setContentView(R.layout.dialog_opciones_mantenimiento_armas);
        LinearLayout layDetalle = findViewById(R.id.lay_dialog_mantenimiento_armas_detalle);
        LinearLayout layGarantia = findViewById(R.id.lay_dialog_mantenimiento_armas_garantia);
        LinearLayout layEditar = findViewById(R.id.lay_dialog_mantenimiento_arma_editar);
        LinearLayout layBorrar = findViewById(R.id.lay_dialog_mantenimiento_arma_borrar);

        // The detail and warranty rows start hidden, so their listeners only matter if the rows
        // are made visible again; edit and delete stay visible.
        layDetalle.setVisibility(View.GONE);
        layGarantia.setVisibility(View.GONE);

        // This local copy is what the edit and delete listeners capture, separate from the field
        // of the same name.
        final Controlador controlador = Controlador.getInstance();

        //MOSTRAR DETALLE
        layDetalle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The detail option only closes this dialog.
                dismiss();
            }
        });

        //SUBIR O DESCARGAR GARANTIA
        if (mantenimientoArma.getDocumentoId() == 0) {
            TextView texto = findViewById(R.id.text_garantia_arma);
            texto.setText(R.string.txt_upload_garantia);
            layGarantia.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    dismiss();
                    // The account's document limit is checked before anything else; once it is
                    // reached, only an error toast appears and no picker or permission request
                    // follows.
                    if (!dataManager.getDocumentoLimitReached(context)) {
                        // Without media or camera permission, the activity asks for them and shows
                        // the upload dialog itself; from any other context only a Crashlytics log
                        // line is written and the user sees nothing.
                        if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(getContextOf(MantenimientoArmasOpcionesDialog.this))) {
                            //La actividad se encarga de pedir los permisos necesarios
                            if (context instanceof MantenimientoArmasActivity) {
                                ((MantenimientoArmasActivity) context).requestPermissionsAndShowDialog(mantenimientoArma);
                            } else {
                                FirebaseCrashlytics.getInstance().log("cant request permissions. I dont come from MantenimientosArmasActivity");
                            }
                        } else {
                            // Permissions are already granted, so the provider chooser opens
                            // directly for this record.
                            new SelectDocumentProviderDialog(getContextOf(MantenimientoArmasOpcionesDialog.this), mantenimientoArma).show();
                        }
                    } else {
                        Toasty.error(MantenimientoArmasOpcionesDialog.this.context, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            layGarantia.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    dismiss();
                    Controlador controlador = Controlador.getInstance();
                    // Stays null unless the local lookup below finds a row, which makes the flow
                    // fall through to a download.
                    FileMobile fileMobile = null;
                    //1. INTENTAR CARGAR EL FICHERO DE LA BBDD
                    if (mantenimientoArma.getDocumentoId() != 0) {
                        FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
                        if (fileMobileDbHelper != null) {
                            fileMobile = fileMobileDbHelper.getFileMobileByDocumentoId(MantenimientoArmasOpcionesDialog.this.context, mantenimientoArma.getDocumentoId(), true);
                        }
                    }
                    // A cached row counts only if it has bytes; a row stored without content is
                    // treated as missing and fetched again.
                    if (fileMobile != null && fileMobile.getBytes() != null) {
                        //SE PUEDE MOSTRAR
                        //YA ESTA EN BBDD
                        mostrarDocumentacion(fileMobile);
                    }else{
                        //NO SE ENCUENTRA SE DESCARGA DE LA API
                        if (!controlador.isOnlineAndServerUp(context)) {
                            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        }else {
                            // The progress dialog stays up until one of the two callbacks below
                            // closes it.
                            final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", getContextOf(MantenimientoArmasOpcionesDialog.this).getResources().getString(R.string.dialog_descargando_esperar_general), true);
                            progressDialog.show();
                            // The hunter id is read again from the stored profile at click time
                            // rather than from the field set in the constructor.
                            controlador.downloadDocumentacion(MantenimientoArmasOpcionesDialog.this.context, controlador.getDataManager().recuperarPerfilCazador(getContextOf(MantenimientoArmasOpcionesDialog.this)).getCazadorId(), mantenimientoArma.getDocumentoId(), true, new FicheroDocumentacionCallback() {
                                @Override
                                public void onError(Exception e) {
                                    // Both callbacks guard the progress dialog, so it is closed
                                    // once whichever result arrives.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Toasty.error(MantenimientoArmasOpcionesDialog.this.context, R.string.toast_error_descargando_documentacion, Toast.LENGTH_SHORT).show();
                                    // The failure is sent to Crashlytics after the user has been
                                    // told.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }

                                @Override
                                public void onFicheroDocumentacionRecibido(FileMobile response) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(MantenimientoArmasOpcionesDialog.this.context);
                                    if (fileMobileDbHelper != null) {
                                        // The downloaded file is tagged with the record's document
                                        // id before saving, so the next click finds it through
                                        // getFileMobileByDocumentoId; if the helper is null, the
                                        // file is neither saved nor shown.
                                        response.setDocumentoId(mantenimientoArma.getDocumentoId());
                                        fileMobileDbHelper.saveFileMobile(MantenimientoArmasOpcionesDialog.this.context, response);
                                        mostrarDocumentacion(response);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
        //EDITAR
        layEditar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                // Editing requires the server to be reachable; offline, only a toast appears and
                // the editor does not open.
                if (!controlador.isOnlineAndServerUp(getContextOf(MantenimientoArmasOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getContextOf(MantenimientoArmasOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog covers only the activity launch and is closed right after
                // startActivityForResult, which returns without waiting for the editor.
                final ProgressDialog dialog = CustomProgressDialog.show(getContext(), "", getContextOf(MantenimientoArmasOpcionesDialog.this).getResources().getString(R.string.dialog_cargando_general), true);
                dialog.show();
                // The record travels to AddMantenimientoArmaActivity under the key
                // "MANTENIMIENTOARMA"; the launch casts the context to MantenimientoArmasActivity
                // and uses request code 2, so that activity's onActivityResult receives the
                // outcome.
                Intent intent = new Intent(getContextOf(MantenimientoArmasOpcionesDialog.this), AddMantenimientoArmaActivity.class);
                intent.putExtra("MANTENIMIENTOARMA", getMantenimientoArmaOf(MantenimientoArmasOpcionesDialog.this));
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ((MantenimientoArmasActivity) getContextOf(MantenimientoArmasOpcionesDialog.this)).startActivityForResult(intent, 2);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        //BORRAR
        layBorrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if (!controlador.isOnlineAndServerUp(getContextOf(MantenimientoArmasOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getContextOf(MantenimientoArmasOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A confirmation dialog with the prohibited header colour and the trash icon, with
                // delete and cancel buttons; nothing is sent to the server until the accept button
                // is pressed.
                final CustomAlertDialog dialog = new CustomAlertDialog(getContextOf(MantenimientoArmasOpcionesDialog.this), getContextOf(MantenimientoArmasOpcionesDialog.this).getString(R.string.text_confirmation_delete_mantenimiento_arma), R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, getContextOf(MantenimientoArmasOpcionesDialog.this).getString(R.string.dialog_borrar), getContextOf(MantenimientoArmasOpcionesDialog.this).getString(R.string.dialog_cancelar));
                dialog.show();
                // The button listeners are set after show(), which is the order this dialog is
                // driven in here.
                dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // This progress dialog stays until the API callback closes it on either
                        // success or error.
                        final Dialog progressDialog = CustomProgressDialog.show(getContextOf(MantenimientoArmasOpcionesDialog.this), "", getContextOf(MantenimientoArmasOpcionesDialog.this).getString(R.string.dialog_cargando_general), true);
                        // The delete request carries the hunter id from the stored profile and the
                        // record's maintenance id.
                        controlador.getApiManager().deleteMantenimientoArma(getContextOf(MantenimientoArmasOpcionesDialog.this), controlador.getDataManager().recuperarPerfilCazador(getContextOf(MantenimientoArmasOpcionesDialog.this)).getCazadorId(), mantenimientoArma.getMantenimientoArmaId(), new RespuestaGenericaCallback() {
                            @Override
                            public void onError(Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toasty.error(getContextOf(MantenimientoArmasOpcionesDialog.this), R.string.error_mantenimiento_arma_delete_toast, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta response) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Status 0 is the only success; any other status shows the same
                                // error toast as a transport failure and leaves local data
                                // untouched.
                                if (response.getStatus() == 0) {
                                    // On success the cached warranty file is removed only when the
                                    // record had one, which means a non-zero document id, and then
                                    // the activity drops the record from its list by maintenance
                                    // id.
                                    Toasty.success(getContextOf(MantenimientoArmasOpcionesDialog.this), R.string.ok_mantenimiento_arma_delete_toast, Toast.LENGTH_LONG).show();
                                    //HAYQUE BORRAR EL FICHERO DE LA BBDD
                                    if (mantenimientoArma.getDocumentoId() != 0) {
                                        FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
                                        if (fileMobileDbHelper != null) {
                                            fileMobileDbHelper.removeFileMobileByDocumentoId(context, mantenimientoArma.getDocumentoId());
                                        }
                                    }
                                    ((MantenimientoArmasActivity) getContextOf(MantenimientoArmasOpcionesDialog.this)).deleteMantenimientoArma(mantenimientoArma.getMantenimientoArmaId());
                                } else {
                                    Toasty.error(getContextOf(MantenimientoArmasOpcionesDialog.this), R.string.error_mantenimiento_arma_delete_toast, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });

                // Cancel only closes the confirmation; this options dialog was already dismissed
                // when the delete row was tapped.
                dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens a viewer chosen by file extension, ignoring case: png, jpg or jpeg go to
     * ImagenActivity, pdf goes to PDFActivity with SAVABLE set. Any other extension, or a missing
     * extension or missing bytes, opens nothing. For example, "JPG" matches the image branch. Each
     * viewer receives only the document id under "servicio_documentacion", not the bytes.
     */
    private void mostrarDocumentacion(FileMobile fileMobile) {
        if (fileMobile != null && fileMobile.getBytes() != null && fileMobile.getExtension() != null) {
            if (fileMobile.getExtension().equalsIgnoreCase("png") ||
                    fileMobile.getExtension().equalsIgnoreCase("jpg") ||
                    fileMobile.getExtension().equalsIgnoreCase("jpeg")) {
                Intent intent = new Intent(context, ImagenActivity.class);
                intent.putExtra("servicio_documentacion", fileMobile.getDocumentoId());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            } else if (fileMobile.getExtension().equalsIgnoreCase("pdf")) {
                Intent intent = new Intent(context, PDFActivity.class);
                intent.putExtra("servicio_documentacion", fileMobile.getDocumentoId());
                intent.putExtra("SAVABLE", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }
        }
    }

    /**
     * These static accessors hand the anonymous listeners the outer dialog's context, data manager
     * and record, and a way to call mostrarDocumentacion, all through a dialog reference.
     */
    public static Context getContextOf(MantenimientoArmasOpcionesDialog dialog) {
        return dialog.context;
    }

    public static DataManager getDataManagerOf(MantenimientoArmasOpcionesDialog dialog) {
        return dialog.dataManager;
    }

    public static MantenimientoArma getMantenimientoArmaOf(MantenimientoArmasOpcionesDialog dialog) {
        return dialog.mantenimientoArma;
    }

    public static void mostrarDocumentacionFor(MantenimientoArmasOpcionesDialog dialog, FileMobile fileMobile) {
        dialog.mostrarDocumentacion(fileMobile);
    }
}
