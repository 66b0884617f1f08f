/*
 * Shows an options dialog for one CuidadoAnimal record with rows to edit it, delete it, and upload
 * or view its attached document. Each row first dismisses the dialog and then works through the
 * Controlador singleton, finishing in asynchronous callbacks that use the stored context. Editing
 * fetches EnfermedadAnimal entries for the animal, keeps those that belong to this record, and
 * opens AddCuidadoAnimalActivity for a result. Deleting asks for confirmation, calls the API, and
 * on success clears the cached file and tells the hosting CuidadoAnimalesActivity to drop the
 * record. The document row starts an upload flow when no document id is set; otherwise it shows a
 * cached or freshly downloaded file in an image or PDF viewer.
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
import com.weldarel.dianary.Activity.AddCuidadoAnimalActivity;
import com.weldarel.dianary.Activity.CuidadoAnimalesActivity;
import com.weldarel.dianary.Activity.ImagenActivity;
import com.weldarel.dianary.Activity.PDFActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.EnfermedadAnimalCallback;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CuidadoAnimal;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Modal options menu for a single record; the edit and delete flows cast the constructor's context
 * to CuidadoAnimalesActivity, so those flows need that activity as the context.
 */
public class CuidadoAnimalOpcionesDialog extends Dialog {

    private final String TAG = "CuidadoAnimalOpcionesDialog";
    /**
     * Kept apart from Dialog.getContext() because every listener and callback uses this exact
     * object for casts to the host activity, toasts and starting activities.
     */
    private Context context;
    private Controlador controlador;
    private DataManager dataManager;
    /**
     * Loaded once here, but the click handlers fetch the profile again through DataManager at
     * click time, so they use the profile as it is when the row is tapped.
     */
    private PerfilCazador perfilCazador;
    /**
     * The same object the caller passed in; the edit flow changes it in place with setEnfermedades
     * before sending it in an intent.
     */
    private CuidadoAnimal cuidadoAnimal;
    private int position;

    /**
     * Fields are assigned before initFragment because the listeners it builds, and its document-id
     * branch, read cuidadoAnimal and dataManager.
     */
    public CuidadoAnimalOpcionesDialog(CuidadoAnimal cuidadoAnimal, Context context, int position){
        super(context);
        this.context = context;

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.cuidadoAnimal = cuidadoAnimal;
        this.position = position;

        // Must come after cuidadoAnimal is set, since the last step of initFragment calls
        // getDocumentoId() on it.
        initFragment();
    }


    /**
     * Inflates the layout and attaches a click handler to each row; the document row gets one of
     * two handlers, chosen once here from the record's document id, so the choice is fixed for
     * this dialog.
     */
    public void initFragment(){
        setContentView(R.layout.dialog_opciones_cuidado_animal);

        final LinearLayout layDetalle = (LinearLayout)findViewById(R.id.lay_dialog_cuidado_animal_detalle);
        LinearLayout layGarantia = (LinearLayout)findViewById(R.id.lay_dialog_cuidado_animal_garantia);
        LinearLayout layEditarCuidadoAnimal = findViewById(R.id.lay_dialog_cuidado_animal_editar);
        LinearLayout layBorrarCuidadoAnimal = findViewById(R.id.lay_dialog_cuidado_animal_borrar);

        // Both rows are hidden, so only edit and delete show unless something else changes their
        // visibility; their handlers are still attached below.
        layDetalle.setVisibility(View.GONE);
        layGarantia.setVisibility(View.GONE);

        // Final local copy that the anonymous listeners capture; it is the same singleton as the
        // field.
        final Controlador controlador = Controlador.getInstance();

        layDetalle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                dismiss();
            }
        });

        layEditarCuidadoAnimal.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // The dialog closes before the network check, so the offline toast and the
                // progress dialog appear on the host screen, not over this menu.
                dismiss();

                if(!controlador.isOnlineAndServerUp(contextOf(CuidadoAnimalOpcionesDialog.this))){
                    Toasty.noInternetConnection(contextOf(CuidadoAnimalOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    final ProgressDialog progressDialog = CustomProgressDialog.show(getContext(), "",
                            contextOf(CuidadoAnimalOpcionesDialog.this).getResources().getString(R.string.dialog_cargando_general),true);

                    progressDialog.show();

                    // Asks for every EnfermedadAnimal of the current hunter and this animal; the
                    // callback then narrows the list to this record, because the request is made
                    // per animal, not per CuidadoAnimal.
                    controlador.getEnfermedadesAnimal(contextOf(CuidadoAnimalOpcionesDialog.this),
                            controlador.getDataManager().recuperarPerfilCazador(contextOf(CuidadoAnimalOpcionesDialog.this)).getCazadorId(),
                            cuidadoAnimalOf(CuidadoAnimalOpcionesDialog.this).getAnimalId(),
                            new EnfermedadAnimalCallback() {
                                @Override
                                public void onError(Exception e) {
                                    // On failure the error is reported and the spinner closed, but
                                    // no toast is shown and the edit screen does not open.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onEnfermedadesAnimalRecibidos(List<EnfermedadAnimal> misEnfermedades) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    final Intent intent = new Intent(contextOf(CuidadoAnimalOpcionesDialog.this), AddCuidadoAnimalActivity.class);
                                    ArrayList<EnfermedadAnimal> enfermedades = new ArrayList<EnfermedadAnimal>();
                                    // Keeps only entries whose CuidadoAnimal id matches this
                                    // record: with record id 7 and entries carrying 7, 9 and 7,
                                    // two are attached. A null or empty result still leaves an
                                    // empty, non-null list.
                                    if (misEnfermedades != null && !misEnfermedades.isEmpty()) {
                                        for (EnfermedadAnimal enfermedad : misEnfermedades) {
                                            if (enfermedad.getCuidadoAnimalId() == cuidadoAnimalOf(CuidadoAnimalOpcionesDialog.this).getCuidadoAnimalId()) {
                                                enfermedades.add(enfermedad);
                                            }
                                        }
                                    }
                                    // Sets the filtered list on the record before it is put in the
                                    // intent, so the edit screen receives it together with the
                                    // record.
                                    cuidadoAnimalOf(CuidadoAnimalOpcionesDialog.this).setEnfermedades(enfermedades);
                                    // Passing the record as an extra requires CuidadoAnimal to be
                                    // Serializable or Parcelable; the receiver reads it under the
                                    // key "CUIDADOANIMAL".
                                    intent.putExtra("CUIDADOANIMAL", cuidadoAnimalOf(CuidadoAnimalOpcionesDialog.this));
                                    // The next line casts the context to CuidadoAnimalesActivity
                                    // so the result returns to that activity under request code 2;
                                    // any other context type throws ClassCastException inside this
                                    // callback.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    ((CuidadoAnimalesActivity) contextOf(CuidadoAnimalOpcionesDialog.this)).startActivityForResult(intent, 2);
                                }
                            });

                }
            }
        });


        layBorrarCuidadoAnimal.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // As with edit, the menu closes first and only the stored context is used
                // afterwards.
                dismiss();
                if(!controlador.isOnlineAndServerUp(contextOf(CuidadoAnimalOpcionesDialog.this))){
                    Toasty.noInternetConnection(contextOf(CuidadoAnimalOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {

                    // Confirmation dialog built on the host context; nothing is deleted until its
                    // accept button is pressed.
                    final CustomAlertDialog dialog = new CustomAlertDialog(
                            contextOf(CuidadoAnimalOpcionesDialog.this),
                            contextOf(CuidadoAnimalOpcionesDialog.this).getString(R.string.text_confirmation_delete_cuidado_animal),
                            R.drawable.trash_w,
                            CustomAlertDialog.CABECERA_COLOR_PROHIBITED,
                            true,
                            true,
                            contextOf(CuidadoAnimalOpcionesDialog.this).getString(R.string.dialog_borrar),
                            contextOf(CuidadoAnimalOpcionesDialog.this).getString(R.string.dialog_cancelar)
                    );

                    dialog.show();

                    dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
                            // The confirmation closes before the progress dialog appears so the
                            // two are never stacked.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            final ProgressDialog progressDialog = CustomProgressDialog.show(contextOf(CuidadoAnimalOpcionesDialog.this), "", contextOf(CuidadoAnimalOpcionesDialog.this).getString(R.string.dialog_cargando_general), true);

                            // Deletes through ApiManager by hunter id and CuidadoAnimal id; local
                            // state is only touched in the response callback.
                            controlador.getApiManager().deleteCuidado(contextOf(CuidadoAnimalOpcionesDialog.this),
                                        controlador.getDataManager().recuperarPerfilCazador(contextOf(CuidadoAnimalOpcionesDialog.this)).getCazadorId(),
                                        cuidadoAnimalOf(CuidadoAnimalOpcionesDialog.this).getCuidadoAnimalId(),
                                        new RespuestaGenericaCallback() {
                                            @Override
                                            public void onError(Exception e) {
                                                // On a failed call the record stays in the list;
                                                // only the spinner is closed and an error toast
                                                // shown.
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                Toasty.error(contextOf(CuidadoAnimalOpcionesDialog.this), R.string.error_cuidado_animal_delete_toast, Toast.LENGTH_LONG).show();
                                            }
                                            @Override
                                            public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                // A status of 0 takes the success path; any other
                                                // status shows the same error toast as a failed call
                                                // and changes nothing locally.
                                                int status = respuesta.getStatus();
                                                if (status == 0) {
                                                    // After the success toast, a locally cached document
                                                    // file is removed when the record has one, and then
                                                    // the host activity is asked to remove the record by
                                                    // its id.
                                                    Toasty.success(contextOf(CuidadoAnimalOpcionesDialog.this), R.string.ok_cuidado_animal_delete_toast, Toast.LENGTH_LONG).show();
                                                    // A document id of 0 means no document is attached,
                                                    // the same test initFragment uses, so there is
                                                    // nothing cached to remove.
                                                    if(cuidadoAnimalOf(CuidadoAnimalOpcionesDialog.this).getDocumentoId() != 0) {
                                                        FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(contextOf(CuidadoAnimalOpcionesDialog.this));
                                                        if (fileMobileDbHelper != null) {
                                                            fileMobileDbHelper.removeFileMobileByDocumentoId(contextOf(CuidadoAnimalOpcionesDialog.this), cuidadoAnimalOf(CuidadoAnimalOpcionesDialog.this).getDocumentoId());
                                                        }
                                                    }
                                                    ((CuidadoAnimalesActivity)contextOf(CuidadoAnimalOpcionesDialog.this)).deleteCuidadoAnimal(cuidadoAnimalOf(CuidadoAnimalOpcionesDialog.this).getCuidadoAnimalId());

                                                } else {
                                                    Toasty.error(contextOf(CuidadoAnimalOpcionesDialog.this), R.string.error_cuidado_animal_delete_toast, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                        }
                    });
                    dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        // Document id 0 selects the upload path and changes the row label; any other id selects
        // the view path and keeps the layout's label.
        if(cuidadoAnimal.getDocumentoId() == 0){
            ((TextView)findViewById(R.id.text_garantia_cuidado_animal)).setText(R.string.txt_upload_garantia);
            layGarantia.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View view) {
                    dismiss();
                    // The document limit is checked before permissions, so a user at the limit
                    // gets the error toast and is never prompted for permissions.
                    if(dataManagerOf(CuidadoAnimalOpcionesDialog.this).getDocumentoLimitReached(contextOf(CuidadoAnimalOpcionesDialog.this))){
                        Toasty.error(contextOf(CuidadoAnimalOpcionesDialog.this), R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
                    } else {
                        // Without media or camera permission the host activity is asked to request
                        // them, passing the record so it can continue the upload; from any other
                        // host only an exception report is made and the user sees nothing.
                        if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(contextOf(CuidadoAnimalOpcionesDialog.this))) {
                            if ( contextOf(CuidadoAnimalOpcionesDialog.this) instanceof CuidadoAnimalesActivity) {
                                ((CuidadoAnimalesActivity) contextOf(CuidadoAnimalOpcionesDialog.this)).requestPermissionsAndShowDialog(cuidadoAnimalOf(CuidadoAnimalOpcionesDialog.this));
                            } else {
                                FirebaseCrashlytics.getInstance().recordException(new Throwable("cant request permissions. I dont come from CuidadoAnimalesActivity"));
                            }
                        } else {
                            // With permissions granted, the source picker opens directly for this
                            // record.
                            SelectDocumentProviderDialog dialog = new SelectDocumentProviderDialog(contextOf(CuidadoAnimalOpcionesDialog.this), cuidadoAnimalOf(CuidadoAnimalOpcionesDialog.this));
                            dialog.show();
                        }
                    }
                }
            });
        } else {
            layGarantia.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View view) {
                    dismiss();
                    // Looks in the local file cache first so a document already downloaded opens
                    // without network access.
                    FileMobile fileMobile = null;
                    if (cuidadoAnimalOf(CuidadoAnimalOpcionesDialog.this).getDocumentoId() != 0) {
                        FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(contextOf(CuidadoAnimalOpcionesDialog.this));
                        if (fileMobileDbHelper != null) {
                            fileMobile = fileMobileDbHelper.getFileMobileByDocumentoId(contextOf(CuidadoAnimalOpcionesDialog.this), cuidadoAnimalOf(CuidadoAnimalOpcionesDialog.this).getDocumentoId(), true);
                        }
                    }
                    // A cached entry without bytes counts as a miss and falls through to a fresh
                    // download.
                    if(fileMobile != null && fileMobile.getBytes() != null){
                        mostrarDocumentacion(fileMobile);
                    } else {
                        if(!controlador.isOnlineAndServerUp(contextOf(CuidadoAnimalOpcionesDialog.this))){
                            Toasty.noInternetConnection(contextOf(CuidadoAnimalOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        } else {

                            final ProgressDialog dialog = CustomProgressDialog.show(contextOf(CuidadoAnimalOpcionesDialog.this),
                                    "",
                                    contextOf(CuidadoAnimalOpcionesDialog.this).getResources().getString(R.string.dialog_descargando_esperar_general),
                                    true);

                            dialog.show();


                            // Downloads the document by hunter id and document id; the callback
                            // caches it and then shows it.
                            controlador.downloadDocumentacion(contextOf(CuidadoAnimalOpcionesDialog.this),
                                    controlador.getDataManager().recuperarPerfilCazador(contextOf(CuidadoAnimalOpcionesDialog.this)).getCazadorId(),
                                    cuidadoAnimalOf(CuidadoAnimalOpcionesDialog.this).getDocumentoId(), true,
                                    new FicheroDocumentacionCallback() {
                                        @Override
                                        public void onError(Exception e) {
                                            // On failure the spinner closes, an error toast is
                                            // shown and the error is reported; nothing is cached.
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            Toasty.error(contextOf(CuidadoAnimalOpcionesDialog.this), R.string.toast_error_descargando_documentacion, Toast.LENGTH_SHORT).show();
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                        }
                                        @Override
                                        public void onFicheroDocumentacionRecibido(FileMobile fichero) {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(contextOf(CuidadoAnimalOpcionesDialog.this));
                                            if (fileMobileDbHelper != null) {
                                                // The file is stamped with the record's document id
                                                // before saving, so the next tap finds it through
                                                // getFileMobileByDocumentoId. If the helper is null
                                                // the file is neither saved nor shown.
                                                fichero.setDocumentoId(cuidadoAnimalOf(CuidadoAnimalOpcionesDialog.this).getDocumentoId());
                                                fileMobileDbHelper.saveFileMobile(contextOf(CuidadoAnimalOpcionesDialog.this), fichero);
                                                mostrarDocumentacion(fichero);
                                            }
                                        }
                                    });
                        }
                    }
                }
            });
        }
    }

    /**
     * Picks the viewer from the file extension, ignoring case: "JPG" or "png" open ImagenActivity,
     * "pdf" opens PDFActivity, and any other extension, or a missing extension or missing bytes,
     * does nothing. Only the document id is sent in the intent, not the bytes.
     */
    private void mostrarDocumentacion(FileMobile fileMobile){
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
                // Only the PDF viewer gets the SAVABLE flag; the image viewer is started without
                // it.
                intent.putExtra("SAVABLE", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Static accessors that the anonymous listeners use to read the outer dialog's private fields
     * through an explicit instance.
     */
    public static Context contextOf(CuidadoAnimalOpcionesDialog cuidadoAnimalOpcionesDialog){
        return cuidadoAnimalOpcionesDialog.context;
    }
    public static CuidadoAnimal cuidadoAnimalOf(CuidadoAnimalOpcionesDialog cuidadoAnimalOpcionesDialog){
        return cuidadoAnimalOpcionesDialog.cuidadoAnimal;
    }
    public static DataManager dataManagerOf(CuidadoAnimalOpcionesDialog cuidadoAnimalOpcionesDialog){
        return cuidadoAnimalOpcionesDialog.dataManager;
    }
    /**
     * Lets code outside the class run the same extension-based viewer choice for a given file.
     */
    public static void mostrarDocumentacionOf(CuidadoAnimalOpcionesDialog cuidadoAnimalOpcionesDialog, FileMobile fileMobile){
        cuidadoAnimalOpcionesDialog.mostrarDocumentacion(fileMobile);
    }

}
