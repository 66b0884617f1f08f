/*
 * Shows a dialog of actions for one Documentacion entry: view details, open its file, upload a
 * file, edit, renew and delete. The constructor picks the document kind from whichever id is
 * non-zero and then builds the rows, hiding or wiring each one from that kind and the entry's
 * fields. Most actions first dismiss this dialog, check connectivity through Controlador, show a
 * progress dialog and call an asynchronous Controlador method. The callbacks close the progress
 * dialog, then open an activity or report back to the hosting screen. Several paths cast the
 * context to DocumentacionActivity, so the dialog must be created with that activity as its
 * context.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AddDocumentacionAnimalActivity;
import com.weldarel.dianary.Activity.AddDocumentacionCazadorActivity;
import com.weldarel.dianary.Activity.DetalleDocumentoActivity;
import com.weldarel.dianary.Activity.DocumentacionActivity;
import com.weldarel.dianary.Activity.ImagenActivity;
import com.weldarel.dianary.Activity.PDFActivity;
import com.weldarel.dianary.Activity.RenovarDocumentacionActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleDocumentoCallback;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.DetalleDocumento;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;

/**
 * Holds the chosen kind and id as fields so the click listeners and callbacks created in
 * initFragment can read them after the constructor returns.
 */
public class DocumentacionOpcionesDialog extends Dialog{

    private final String TAG = "DocumentacionOpcionesDialog";
    private Context context;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private Documentacion documentacion;
    private int position;
    /**
     * Stays 0, and tipoDocumento stays null, when none of the three ids checked in the constructor
     * is non-zero; the detail, edit and delete calls then send this 0 id.
     */
    private long documentacionId = 0;
    private String tipoDocumento;
    /**
     * At most one of these three flags is true. All are false when the entry has none of the ids,
     * and later visibility and permission checks depend on that.
     */
    private boolean tipoDocumentoCazador;
    private boolean tipoDocumentoAnimal;
    private boolean tipoDocumentoArma;
    /**
     * Kept as a field rather than a local because it is assigned inside the confirm-button
     * listener and read again in the delete callbacks.
     */
    private ProgressDialog loadingDialog;

    public DocumentacionOpcionesDialog(final Context context, final Documentacion documentacion, final int position) {
        super(context);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.documentacion = documentacion;
        this.position = position;

        // The order of checks decides the kind when more than one id is set: a cazador id wins
        // over an animal id, and an animal id wins over an arma id.
        if(documentacion.getDocumentacionCazadorId() != 0){
            documentacionId = documentacion.getDocumentacionCazadorId();
            tipoDocumento = Documentacion.TYPE_CAZADOR;
            tipoDocumentoCazador = true;
        }else if(documentacion.getDocumentacionAnimalDomesticoId() != 0){
            documentacionId = documentacion.getDocumentacionAnimalDomesticoId();
            tipoDocumento = Documentacion.TYPE_ANIMAL;
            tipoDocumentoAnimal = true;
        }else if(documentacion.getArmaId() != 0){
            documentacionId = documentacion.getMultimediaCaraAId();
            tipoDocumento = Documentacion.TYPE_ARMA;
            tipoDocumentoArma = true;
        }

        // Must run after the kind flags above are set, because initFragment decides which rows to
        // show from them.
        initFragment();
    }

    /**
     * Opens a viewer only when the file has both bytes and an extension. png, jpg and jpeg (any
     * case) go to ImagenActivity, and pdf goes to PDFActivity with SAVABLE set. Any other
     * extension does nothing and shows no message. Only the documento id is passed, so the viewer
     * has to find the file by that id.
     */
    private void mostrarDocumentacion(FileMobile documento){
        if (documento != null && documento.getBytes() != null && documento.getExtension() != null) {
            if(documento.getExtension().equalsIgnoreCase("png") || documento.getExtension().equalsIgnoreCase("jpg") ||
                    documento.getExtension().equalsIgnoreCase("jpeg")){
                Intent intent = new Intent(context, ImagenActivity.class);
                intent.putExtra("servicio_documentacion", documento.getDocumentoId());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }else if(documento.getExtension().equalsIgnoreCase("pdf")) {
                Intent intent = new Intent(context, PDFActivity.class);
                intent.putExtra("servicio_documentacion", documento.getDocumentoId());
                intent.putExtra("SAVABLE", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Inflates the options layout and sets up each row in turn: detail, edit, renew, view or
     * upload, then delete. A row is either hidden or given a CustomSafeClickListener.
     */
    public void initFragment(){
        setContentView(R.layout.dialog_opciones_documentos);
        LinearLayout layDetalle = findViewById(R.id.lay_dialog_documentacion_detalle);
        LinearLayout layVer = findViewById(R.id.lay_dialog_documentacion_ver);
        LinearLayout laySubir = findViewById(R.id.lay_dialog_documentacion_subir);
        LinearLayout layModificar = findViewById(R.id.lay_dialog_documentacion_editar);
        LinearLayout layRenovar = findViewById(R.id.lay_dialog_documentacion_renovar);
        LinearLayout layBorrar = findViewById(R.id.lay_dialog_documentacion_borrar);
        // This local shadows the controlador field, and the listeners below capture this local.
        Controlador controlador = Controlador.getInstance();

        //Del cazador y del animal se puede ver y editar el detalle del documento.
        //del arma no.
        if(tipoDocumentoCazador || tipoDocumentoAnimal){
            // The detail and edit rows are wired only for the cazador and animal kinds; the arma
            // kind hides them.
            layDetalle.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // Dismissing first closes the options dialog on every path, including the
                    // offline early return.
                    dismiss();

                    //Revisamos que exista conectividad a internet.
                    final Context context = DocumentacionOpcionesDialog.this.context;
                    if (!controlador.isOnlineAndServerUp(context)) {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final ProgressDialog progressDialog = CustomProgressDialog.show(DocumentacionOpcionesDialog.this.getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    // The cazador id is read again from the stored profile on each click instead
                    // of using the perfilCazador field captured at construction.
                    controlador.getDetalleDocumento(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), documentacionId, tipoDocumento, new DetalleDocumentoCallback() {
                        @Override
                        public void onDetalleDocumentoRecibidos(DetalleDocumento detalleDocumento) {
                            if(progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();

                            Intent intent = new Intent(context, DetalleDocumentoActivity.class);
                            intent.putExtra("servicio_detalle_documento", detalleDocumento);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(Exception exception) {
                            Toasty.error(context, R.string.DocumentacionOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(exception);
                            if(progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    });
                }
            });
        }else if(tipoDocumentoArma){
            // If no kind flag is set, neither branch runs, so the detail row stays visible with no
            // listener attached by this code.
            layDetalle.setVisibility(View.GONE);
        }

        if(tipoDocumentoCazador || tipoDocumentoAnimal){
            // Fetches the same detail as the detail row, then opens the add activity that matches
            // the kind, passing both the list entry and its fetched detail.
            layModificar.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    dismiss();

                    //Revisamos que exista conectividad a internet.
                    final Context context = DocumentacionOpcionesDialog.this.context;
                    if (!controlador.isOnlineAndServerUp(context)) {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final ProgressDialog progressDialog = CustomProgressDialog.show(DocumentacionOpcionesDialog.this.getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    // On success the progress dialog is closed before the editor starts, so it
                    // does not stay over the new screen.
                    controlador.getDetalleDocumento(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), documentacionId, tipoDocumento, new DetalleDocumentoCallback() {
                        @Override
                        public void onDetalleDocumentoRecibidos(DetalleDocumento detalleDocumento) {
                            if(progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();

                            Intent intent = null;
                            if(tipoDocumentoCazador)
                                intent = new Intent(context, AddDocumentacionCazadorActivity.class);
                            else if(tipoDocumentoAnimal)
                                intent = new Intent(context, AddDocumentacionAnimalActivity.class);

                            if(intent != null) {
                                intent.putExtra("DOCUMENTACION", documentacion);
                                intent.putExtra("DETALLEDOCUMENTO", detalleDocumento);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                ((DocumentacionActivity)context).startActivityForResult(intent, 2);
                            }else{
                                Toasty.warning(context, R.string.opcion_no_disponible, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(Exception exception) {
                            Toasty.error(context, R.string.DocumentacionOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(exception);
                            if(progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    });
                }
            });
        }else if(Documentacion.TYPE_ARMA.equals(tipoDocumento)){
            layModificar.setVisibility(View.GONE);
        }

        // The renew row is offered only for entries that have a renewal date and are not yet
        // renewed, and only within 90 days of that date; every other case hides the row.
        if(documentacion.getFechaRenovacion() != null && !documentacion.isRenovada()){
            // Positive when the renewal date is still ahead and negative once it has passed, so
            // overdue entries also pass the 90-day check below.
            long diff = documentacion.getFechaRenovacion().getTime() - new Date().getTime();
            // Converts milliseconds to whole days (86,400,000 ms per day). The 24L keeps the
            // product in long arithmetic. Integer division truncates toward zero: 100 days ahead
            // gives 100 and hides the row, 90.9 days gives 90 and shows it, and 10 days overdue
            // gives -10 and shows it.
            long diferenciaDias = diff / (24L * 60 * 60 * 1000);
            if (diferenciaDias <= 90) {
                layRenovar.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        // Offline is checked after dismissing, so the user sees only the toast and
                        // the dialog is gone.
                        dismiss();
                        final Context context = DocumentacionOpcionesDialog.this.context;
                        if (!controlador.isOnlineAndServerUp(context)) {
                            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Passes the list entry itself, not a fetched detail. Request code 3 lets
                        // the activity tell a renewal result apart from the edit result, which
                        // uses 2.
                        Intent intent = new Intent(context, RenovarDocumentacionActivity.class);
                        intent.putExtra("detalle_documentacion", documentacion);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        ((DocumentacionActivity)context).startActivityForResult(intent, 3);
                    }
                });
            } else {
                layRenovar.setVisibility(View.GONE);
            }
        }else{
            layRenovar.setVisibility(View.GONE);
        }

        // The view and upload rows are mutually exclusive: an entry with a non-zero face-A
        // multimedia id can be opened, and one without it can have a file uploaded.
        if(documentacion.getMultimediaCaraAId() != 0){
            layVer.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    dismiss();
                    final Context context = DocumentacionOpcionesDialog.this.context;

                    FileMobileDbHelper filesDBHelper;
                    FileMobile mobile = null;
                    if (documentacion.getMultimediaCaraAId() != 0) {
                        filesDBHelper = FileMobileDbHelper.getInstance(DocumentacionOpcionesDialog.this.context);
                        if (filesDBHelper != null) {
                            // Looks for a locally stored copy of the file by its multimedia id
                            // before going to the network.
                            mobile = filesDBHelper.getFileMobileByDocumentoId(DocumentacionOpcionesDialog.this.context, documentacion.getMultimediaCaraAId(), true);
                        }
                    }

                    // A cached copy with bytes opens straight away, with no connectivity check.
                    // Only a missing copy or missing bytes leads to the online check and a
                    // download.
                    if (mobile != null && mobile.getBytes() != null) {
                        mostrarDocumentacion(mobile);
                    } else {
                        //Revisamos que exista conectividad a internet.
                        if (!controlador.isOnlineAndServerUp(context)) {
                            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        final ProgressDialog progressDialog = CustomProgressDialog.show(context, "",
                                context.getResources().getString(R.string.dialog_descargando_esperar_general), true);
                        progressDialog.show();

                        // Downloads the face-A file for the current cazador. The callback either
                        // reports the error or stores and shows the result.
                        controlador.downloadDocumentacion(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), documentacion.getMultimediaCaraAId(), true, new FicheroDocumentacionCallback() {
                            @Override
                            public void onError(Exception exception) {
                                FirebaseCrashlytics.getInstance().recordException(exception);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toasty.error(context, R.string.error_document_download_toast, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFicheroDocumentacionRecibido(FileMobile fileMobile) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
                                if (fileMobileDbHelper != null) {
                                    // Stamps the downloaded file with the face-A id before saving
                                    // it, so the cache lookup above finds it next time and the
                                    // viewer receives that same id.
                                    fileMobile.setDocumentoId(documentacion.getMultimediaCaraAId());
                                    fileMobileDbHelper.saveFileMobile(context, fileMobile);
                                    // The file is shown only when the database helper is
                                    // available; the hosting activity is still told to refresh the
                                    // entry whether it is or not.
                                    mostrarDocumentacion(fileMobile);
                                }
                                ((DocumentacionActivity)context).updateDocument(documentacion.getArmaId(), documentacion.getDocumentacionCazadorId(), documentacion.getDocumentacionAnimalDomesticoId());
                            }
                        });
                    }
                }
            });
            laySubir.setVisibility(View.GONE);
        }else{
            // Upload is gated in this order: an active subscription, then the document limit, then
            // media or camera permissions. Each failed check shows a toast or returns before any
            // picker opens.
            laySubir.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    dismiss();

                    // Re-reads the profile from the DataManager on click, so a subscription change
                    // since construction is taken into account.
                    DataManager dataManager = Controlador.getInstance().getDataManager();
                    if (dataManager.recuperarPerfilCazador(context).isSuscripcionActiva()) {

                        if (!dataManager.getDocumentoLimitReached(context)) {

                            if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(context)) {
                                //Only DocumentacionActivity can request the permissions.
                                if (!(context instanceof DocumentacionActivity)) {
                                    // Only DocumentacionActivity can run the permission request,
                                    // so from any other context the click just logs and stops.
                                    Log.d(TAG, "cant request permissions. I dont come from DocumentacionActivity");
                                    return;
                                }
                                ((DocumentacionActivity)context).requestPermissionsAndShowDialog(documentacion);
                                // The activity takes over from here with this entry, so the
                                // provider dialog is not opened on this path.
                                return;
                            }

                            // With all checks passed, the user chooses where the file comes from
                            // in SelectDocumentProviderDialog, which receives the entry.
                            SelectDocumentProviderDialog selectDocumentProviderDialog = new SelectDocumentProviderDialog(context, documentacion);
                            selectDocumentProviderDialog.show();

                        } else {
                            Toasty.error(context, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toasty.info(context, R.string.toast_not_permission_free_plan, Toast.LENGTH_LONG).show();
                    }
                }
            });
            layVer.setVisibility(View.GONE);
        }

        // The delete row is wired for every entry, whatever its kind.
        layBorrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                final Context context = DocumentacionOpcionesDialog.this.context;
                //Revisamos que exista conectividad a internet.
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Fetches a fresh profile for the permission check below.
                PerfilCazador perfilCazador = controlador.getDataManager().recuperarPerfilCazador(context);
                //Check Permission
                if(!(tipoDocumentoArma ||
                        (tipoDocumentoAnimal && SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) ||
                        (tipoDocumentoCazador && SuscripcionMobileCustomUtil.hasPermissionDumb(context,perfilCazador, true)) ) ){
                    return;
                }

                // Asks for confirmation before deleting. The server call happens only in the
                // accept listener.
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_delete_document), R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, context.getString(R.string.dialog_borrar), context.getString(R.string.dialog_cancelar));
                confirmDialog.show();
                confirmDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if(confirmDialog != null && confirmDialog.isShowing())
                            confirmDialog.dismiss();

                        // Assigned to the field so both delete callbacks can close it.
                        loadingDialog = CustomProgressDialog.show(context, "",
                                context.getString(R.string.dialog_cargando_general), true);
                        // Sends the same id and type that were chosen in the constructor.
                        controlador.deleteDocumentacion(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), documentacionId, tipoDocumento, new RespuestaGenericaCallback() {
                            @Override
                            public void onError(Exception exception) {
                                FirebaseCrashlytics.getInstance().recordException(exception);
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();

                                Toasty.error(context, R.string.error_document_delete_toast, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                                // A status of 0 counts as success, and the entry is then removed
                                // through the hosting DocumentacionActivity. Any other status
                                // keeps the entry and shows the same error toast as a failed
                                // request.
                                if (mensajeGenericoRespuesta.getStatus() == 0) {
                                    Toasty.success(context, R.string.ok_document_delete_toast, Toast.LENGTH_LONG).show();
                                    ((DocumentacionActivity)context).deleteDocumentacion(documentacion);

                                } else {
                                    Toasty.error(context, R.string.error_document_delete_toast, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                // Cancel only closes the confirmation, so nothing is sent and the entry stays.
                confirmDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if(confirmDialog != null && confirmDialog.isShowing())
                            confirmDialog.dismiss();
                    }
                });
            }
        });
    }
}
