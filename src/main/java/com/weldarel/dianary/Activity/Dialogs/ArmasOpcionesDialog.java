/*
 * Shows the options menu for one weapon (Arma): detail, maintenance, accessories, edit, delete and
 * documentation. The constructor stores the weapon and its list position, loads the hunter profile
 * and builds the views at once through initFragment. Most options follow the same path: close this
 * dialog, check connectivity through Controlador, show a progress dialog, fetch data through a
 * callback, then start an activity with the result as extras. Maintenance, edit and delete cast
 * the context to ArmasActivity and call startActivityForResult with request codes 5, 2 and 3.
 * Documentation either opens a locally stored file or downloads and saves it first; when no guide
 * is attached, it starts the upload flow instead.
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
import com.weldarel.dianary.Activity.ArmasActivity;
import com.weldarel.dianary.Activity.DeleteArmaActivity;
import com.weldarel.dianary.Activity.DetalleArmaActivity;
import com.weldarel.dianary.Activity.AddArmaActivity;
import com.weldarel.dianary.Activity.EquipamientosActivity;
import com.weldarel.dianary.Activity.ImagenActivity;
import com.weldarel.dianary.Activity.MantenimientoArmasActivity;
import com.weldarel.dianary.Activity.PDFActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleArmaCallback;
import com.weldarel.dianary.Managers.Callbacks.EquipamientoCallback;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoArmasCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.DetalleArma;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MantenimientoArma;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class ArmasOpcionesDialog extends Dialog {
    private final String TAG = ArmasOpcionesDialog.class.getSimpleName();

    /**
     * Hosting context. The maintenance, edit and delete handlers cast it to ArmasActivity, so any
     * other host fails with a ClassCastException when those options are tapped.
     */
    private Context context;
    private Arma arma;
    /**
     * Row index of this weapon in the caller's list. It is only forwarded to DeleteArmaActivity,
     * so the result can point back at the right row.
     */
    private int position;
    private Controlador controlador;
    private DataManager dataManager;
    /**
     * Profile read once at construction. The click handlers ignore this field and call
     * recuperarPerfilCazador again, so they see the profile as it is at click time.
     */
    private PerfilCazador perfilCazador;

    /**
     * initFragment runs inside the constructor, so the content view and every listener already
     * exist before the caller invokes show().
     */
    public ArmasOpcionesDialog(Arma arma, Context mContext, int position) {
        super(mContext);
        this.context = mContext;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.arma = arma;
        this.position = position;
        initFragment();
    }

    /**
     * Inflates the layout, styles the optional entries and wires one CustomSafeClickListener per
     * option. The documentation listener is chosen at build time from whether the weapon has a
     * guide id.
     */
    public void initFragment() {

        // This must come before the findViewById calls below; without a content view, every lookup
        // returns null and the setOnClickListener calls throw.
        setContentView(R.layout.dialog_opciones_armas);

        LinearLayout layout_armas_opcion_detalles = (LinearLayout) findViewById(R.id.lay_dialog_armas_detalle);
        LinearLayout layout_armas_opcion_mantenimiento = (LinearLayout) findViewById(R.id.lay_dialog_armas_mantenimiento);
        LinearLayout layout_armas_opcion_documentacion = (LinearLayout) findViewById(R.id.lay_dialog_armas_documentacion);
        LinearLayout layout_armas_opcion_equipamiento = (LinearLayout) findViewById(R.id.lay_dialog_armas_complementos);
        LinearLayout layout_armas_opcion_editar = (LinearLayout) findViewById(R.id.lay_dialog_arma_editar);
        LinearLayout layout_armas_opcion_borrar = (LinearLayout) findViewById(R.id.lay_dialog_arma_borrar);

        // Maintenance is always styled as enabled. The accessories entry depends on the weapon's
        // accessory count: with 0 it gets the disabled style, but its listener is still attached
        // further down.
        StyleDialogOptions.setStyleEnable(layout_armas_opcion_mantenimiento);
        if(arma.getNumEquipamientosArma() > 0){
            StyleDialogOptions.setStyleEnable(layout_armas_opcion_equipamiento);
        } else {
            StyleDialogOptions.setStyleDisable(layout_armas_opcion_equipamiento);
        }

        // Final local copy so the anonymous listeners and callbacks below can capture the
        // controller.
        final Controlador controladorInstance = Controlador.getInstance();

        layout_armas_opcion_detalles.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The options dialog closes before the network call, so only the progress dialog
                // stays visible while the request runs. The progress dialog is created from this
                // dialog's own context.
                dismiss();
                if (!controladorInstance.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // Shown before the request and dismissed in both onDetalleArmaRecibida and
                    // onError, so a failed call does not leave the spinner on screen.
                    final ProgressDialog progressDialog = CustomProgressDialog.show(ArmasOpcionesDialog.this.getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    // The hunter id is read again from the stored profile at click time and sent
                    // with the weapon id to fetch the full DetalleArma.
                    controladorInstance.getDetalleArma(context, controladorInstance.getDataManager().recuperarPerfilCazador(context).getCazadorId(), arma.getArmaId(), new DetalleArmaCallback() {
                        @Override
                        public void onDetalleArmaRecibida(DetalleArma servicioResultado) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The fetched detail travels to DetalleArmaActivity under the key
                            // "servicio_detalle_arma", which the receiving activity must read with
                            // the same key.
                            Intent intent = new Intent(context, DetalleArmaActivity.class);
                            intent.putExtra("servicio_detalle_arma", servicioResultado);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent);
                        }
                        @Override
                        public void onError(Exception error) {
                            // On failure the user gets a toast and the exception goes to
                            // Crashlytics; nothing is retried and no activity starts.
                            Toasty.error(context, R.string.ArmasOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            //enviamos crashlytics
                            FirebaseCrashlytics.getInstance().recordException(error);
                        }
                    });
                }
            }
        });
        // ---------- Boton Mantenimiento ----------
        layout_armas_opcion_mantenimiento.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                PerfilCazador perfilCazador = controladorInstance.getDataManager().recuperarPerfilCazador(context);
                // Maintenance is gated by the subscription check first. When hasPermissionDumb
                // returns false, the click ends here with the dialog already dismissed and no
                // network call made.
                if(SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {
                    if(!controladorInstance.isOnlineAndServerUp(context)) {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        final ProgressDialog progressDialog = CustomProgressDialog.show(ArmasOpcionesDialog.this.getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();
                        //obtenemos litado de mantenimientos de arma desde el servicio.
                        controladorInstance.getListaMantenimientoArmas(context, controladorInstance.getDataManager().recuperarPerfilCazador(context).getCazadorId(), arma, new MantenimientoArmasCallback() {
                            @Override
                            public void onMantenimientosRecibidos(List<MantenimientoArma> servicioResultado) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // The callback delivers a List, but putExtra needs a Serializable
                                // type, so the results are copied into an ArrayList before they go
                                // into the intent.
                                ArrayList<MantenimientoArma> moptions = new ArrayList<>(servicioResultado);
                                // The weapon and its maintenance list go to
                                // MantenimientoArmasActivity, which is started for result with
                                // request code 5 from ArmasActivity, so that activity's
                                // onActivityResult can tell this flow apart.
                                Intent i_m = new Intent(context, MantenimientoArmasActivity.class);
                                i_m.putExtra("arma", arma);
                                i_m.putExtra("servicio_mantenimientos_armas", moptions);
                                i_m.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                ((ArmasActivity)context).startActivityForResult(i_m, 5);
                            }
                            @Override
                            public void onError(Exception error) {
                                Toasty.error(context, R.string.ArmasOpcionesDialog_errorMantenimientos,  Toast.LENGTH_SHORT).show();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                //enviamos crashlytics
                                FirebaseCrashlytics.getInstance().recordException(error);
                            }
                        });
                    }
                }
            }
        });
        // ---------- Boton Complementos ----------
        layout_armas_opcion_equipamiento.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The count is checked again because the listener is attached even when the entry
                // looks disabled. With 0 accessories the dialog stays open and only the warning is
                // shown.
                if(arma.getNumEquipamientosArma() > 0) {
                    dismiss();
                    if(!controladorInstance.isOnlineAndServerUp(context)) {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        final ProgressDialog progressDialog = CustomProgressDialog.show(ArmasOpcionesDialog.this.getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();
                        controladorInstance.getListaEquipamientosByArmaId(context, controladorInstance.getDataManager().recuperarPerfilCazador(context).getCazadorId(), arma.getArmaId(), new EquipamientoCallback() {
                            @Override
                            public void onEquipamientosRecibidos(List<Equipamiento> servicioResultado) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Same List-to-ArrayList copy as for maintenance. Only the
                                // accessory list and the weapon name are passed, not the whole
                                // Arma, and the activity is started without a request code.
                                ArrayList<Equipamiento> equipamientos = new ArrayList<>(servicioResultado);
                                Intent i_e = new Intent(context, EquipamientosActivity.class);
                                i_e.putExtra("servicio_equipamientos", equipamientos);
                                i_e.putExtra("nombreArma", arma.getNombreArma());
                                i_e.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(i_e);
                            }
                            @Override
                            public void onError(Exception error) {
                                Toasty.error(context, R.string.ArmasOpcionesDialog_errorEquipamientos, Toast.LENGTH_SHORT).show();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                //enviamos crashlytics
                                FirebaseCrashlytics.getInstance().recordException(error);
                            }
                        });
                    }
                } else {
                    // This is the only branch in which the options dialog is not dismissed.
                    Toasty.warning(context, R.string.toast_no_equipamientos_arma, Toast.LENGTH_LONG).show();
                }
            }
        });
        // ---------- Boton Editar ----------
        layout_armas_opcion_editar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if(!controladorInstance.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    final ProgressDialog progressDialog = CustomProgressDialog.show(ArmasOpcionesDialog.this.getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    // Editing fetches the same DetalleArma as the detail option, because
                    // AddArmaActivity needs both the list-level Arma and its full detail.
                    controladorInstance.getDetalleArma(context, controladorInstance.getDataManager().recuperarPerfilCazador(context).getCazadorId(), arma.getArmaId(), new DetalleArmaCallback() {
                        @Override
                        public void onDetalleArmaRecibida(DetalleArma servicioResultado) {
                            // Both objects are passed under the keys "ARMA" and "DETALLEARMA", and
                            // the activity is started with request code 2. Here the progress
                            // dialog is dismissed after the activity starts, not before as in the
                            // other callbacks.
                            Intent i_arma = new Intent(context, AddArmaActivity.class);
                            i_arma.putExtra("ARMA", arma);
                            i_arma.putExtra("DETALLEARMA", servicioResultado);
                            i_arma.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ((ArmasActivity)context).startActivityForResult(i_arma, 2);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        @Override
                        public void onError(Exception error) {
                            Toasty.error(context, R.string.ArmasOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            //enviamos crashlytics
                            FirebaseCrashlytics.getInstance().recordException(error);
                        }
                    });
                }
            }
        });
        // ---------- Boton Eliminar ----------
        layout_armas_opcion_borrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Deletion makes no request here, although the connectivity check still gates it,
                // so DeleteArmaActivity can do its own server work.
                dismiss();
                if (!controladorInstance.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // The progress dialog opens and closes within this same click, right around
                    // startActivityForResult, so the user barely sees it.
                    final ProgressDialog progressDialog = CustomProgressDialog.show(ArmasOpcionesDialog.this.getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    Intent i_delete_arma = new Intent(context, DeleteArmaActivity.class);
                    // DeleteArmaActivity receives the weapon id, the guide id as "multimediaId"
                    // and the list position, and is started with request code 3, so ArmasActivity
                    // can remove the right row when the result comes back.
                    i_delete_arma.putExtra("armaId", arma.getArmaId());
                    i_delete_arma.putExtra("multimediaId", arma.getGuiaArma());
                    i_delete_arma.putExtra("position", position);
                    i_delete_arma.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((ArmasActivity)context).startActivityForResult(i_delete_arma, 3);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        // ---------- Boton Documentacion ----------
        if(arma.getGuiaArma() == 0){
            // A guide id of 0 means no document is attached, so the entry's label changes to the
            // upload text and the click starts the upload flow.
            TextView set_docuemntacion_arma = (TextView) findViewById(R.id.text_documentacion_arma);
            set_docuemntacion_arma.setText(R.string.txt_upload_guia_arma);
            layout_armas_opcion_documentacion.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    dismiss();
                    // The document limit is checked before permissions. Once the limit is reached,
                    // only an error toast is shown and no picker or permission request follows.
                    if(!dataManager.getDocumentoLimitReached(context)) {
                        if(GlobalCustomUtil.hasNotMediaOrCameraPermissions(context)){
                            // Only ArmasActivity can request the media or camera permissions and
                            // then show the picker. From any other host the click records a
                            // non-fatal Crashlytics event and does nothing more.
                            if(context instanceof ArmasActivity){
                                ((ArmasActivity)context).requestPermissionsAndShowDialog(arma);
                            } else {
                                SharedHelpers.recordNonFatal("cant request permissions. I dont come from ArmasActivity", FirebaseCrashlytics.getInstance());
                            }

                        } else {
                            // Permissions are already granted, so the provider picker opens
                            // straight away for this weapon.
                            new SelectDocumentProviderDialog(context, arma).show();
                        }
                    } else {
                        Toasty.error(context, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // The local copy of the guide is looked up once, while the dialog is built, not when
            // the entry is tapped. A file saved after that is only used on a later click if it was
            // downloaded and opened through this handler.
            FileMobile fileMobileByDocumentoId = null;
            if(arma.getGuiaArma() != 0){
                FileMobileDbHelper f = FileMobileDbHelper.getInstance(context);
                if(f != null){
                    fileMobileByDocumentoId = f.getFileMobileByDocumentoId(context, arma.getGuiaArma(), true);
                }
            }
            // Final copy so the listener below can capture the looked-up file, which may be null.
            final FileMobile fileMobileGuia = fileMobileByDocumentoId;

            layout_armas_opcion_documentacion.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    dismiss();
                    Controlador controladorInstance = Controlador.getInstance();
                     // The stored file is used only if it has bytes. A record without content, or
                     // no record at all, goes to the download path.
                     if(fileMobileGuia != null && fileMobileGuia.getBytes() != null) {
                        mostrarDocumentacion(fileMobileGuia);
                    } else {
                        if(!controladorInstance.isOnlineAndServerUp(context)) {
                            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        } else {
                            final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_descargando_esperar_general), true);
                            progressDialog.show();
                            // The download asks for the document by the weapon's guide id. It
                            // shows its own "downloading" progress message, built from the
                            // activity context, not from this dialog's context.
                            controladorInstance.downloadDocumentacion(context, controladorInstance.getDataManager().recuperarPerfilCazador(context).getCazadorId(), arma.getGuiaArma(), true, new FicheroDocumentacionCallback() {
                                @Override
                                public void onFicheroDocumentacionRecibido(FileMobile file) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
                                    if(fileMobileDbHelper != null){
                                        // The documentoId is set to the guide id before saving, so
                                        // the next getFileMobileByDocumentoId lookup with that id
                                        // finds this copy. If the helper instance is null, the
                                        // file is neither saved nor shown.
                                        file.setDocumentoId(arma.getGuiaArma());
                                        fileMobileDbHelper.saveFileMobile(context, file);
                                        mostrarDocumentacion(file);
                                    }
                                }
                                @Override
                                public void onError(Exception error) {
                                    // The failure path shows two error toasts, for the download
                                    // and for the documentation, clears the spinner and reports
                                    // the exception to Crashlytics.
                                    Toasty.error(context, R.string.ArmasOpcionesDialog_errorDownload, Toast.LENGTH_SHORT).show();
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Toasty.error(context, R.string.toast_error_descargando_documentacion, Toast.LENGTH_SHORT).show();
                                    //enviamos crashlytics
                                    FirebaseCrashlytics.getInstance().recordException(error);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Picks a viewer from the file extension, case-insensitively, and passes only the document id,
     * not the bytes. For example, "JPG" opens ImagenActivity, "Pdf" opens PDFActivity, and "docx"
     * does nothing. A null file, missing bytes or missing extension also does nothing.
     */
    private void mostrarDocumentacion(FileMobile fileMobileByDocumentoId) {
        if(fileMobileByDocumentoId != null && fileMobileByDocumentoId.getBytes() != null && fileMobileByDocumentoId.getExtension() != null){
            final String extension = fileMobileByDocumentoId.getExtension();
            if(extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) {
                Intent image_intent = new Intent(context, ImagenActivity.class);
                image_intent.putExtra("servicio_documentacion", fileMobileByDocumentoId.getDocumentoId());
                image_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(image_intent);
            } else if(extension.equalsIgnoreCase("pdf")){
                Intent pdf_intent = new Intent(context, PDFActivity.class);
                pdf_intent.putExtra("servicio_documentacion", fileMobileByDocumentoId.getDocumentoId());
                // Only the PDF viewer gets the SAVABLE flag set to true; the image intent carries
                // no such extra.
                pdf_intent.putExtra("SAVABLE", true);
                pdf_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(pdf_intent);
            }
        }
    }

}
