/*
 * Screen for creating or editing one document record attached to a domestic animal. onCreate reads
 * two optional Serializable extras; when both are present it switches to edit mode and preloads
 * the form. Field listeners keep a shared DocumentacionJSON (dataHolder) in step with the widgets.
 * The submit button validates that object and then sends an add or an update through a Future that
 * is awaited on a background thread. On a positive id, any digital copy picked through
 * DocumentPickHelper and onDocumentResult is uploaded, and the activity then finishes with
 * RESULT_OK.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.CollapsibleController;
import com.weldarel.dianary.Activity.Utils.CollapsibleLayout;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentDocument;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.JSONModels.DocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.EmisorDocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.TipoDocumentacionJSON;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.DetalleDocumento;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implements DocumentResults so DocumentPickHelper can hand back the picked file. Only the
 * single-argument onDocumentResult acts on it; the other overloads are empty here.
 */
public class AddDocumentacionAnimalActivity extends BaseActivity implements DocumentResults {

    /**
     * Intent extra key for the DetalleDocumento being edited. Edit mode needs this extra and
     * DOCUMENTACION together; either one alone leaves the screen in add mode.
     */
    public static final String DETALLE_DOCUMENTO ="DETALLEDOCUMENTO" ;
    /**
     * Intent extra key for the parent Documentacion. It supplies the animal name and id in edit
     * mode and is returned to the caller under "document" when the screen finishes.
     */
    public static final String DOCUMENTACION = "DOCUMENTACION";
    private static final String TAG = "AddDocAnimalActivity";
    /**
     * Null in add mode. In edit mode it is passed to handleResponseOK, and after a copy upload
     * that takes the success branch its multimedia id is replaced with the server's.
     */
    private Documentacion documentacion = null;
    /**
     * Request body shared by every listener and sent by both submit paths. Owner id and type are
     * fixed in onCreate. A value of 0 in an id field means no autocomplete selection has been
     * made.
     */
    private DocumentacionJSON dataHolder;
    /**
     * Only the first of the two collapsible sections is kept in a field. notifyExpand is called on
     * it after creation and again when validation fails.
     */
    private CollapsibleLayout collapsibleLayout;
    /**
     * Set once in onCreate. It chooses update versus add on submit and picks the wording of every
     * toast.
     */
    private boolean edit = false;
    private DetalleDocumento detalleDocumento = null;
    private DelayAutoCompleteTextView animalAC;
    private DelayAutoCompleteTextView typeAC;
    private DelayAutoCompleteTextView emitterAC;
    private TextInputLayout animalACText;
    private TextInputLayout typeACText;
    private TextInputLayout emitterACText;
    private RadioGroup internationalValidity;
    private AppCompatImageButton borrarAnimal;
    private AppCompatImageButton borrarTipo;
    private AppCompatImageButton borrarEmisor;
    private AppCompatImageButton borrarDesde;
    private AppCompatImageButton borrarHasta;
    /**
     * Null until a file comes back through onDocumentResult. When it is non-null, handleResponseOK
     * uploads it after the document itself is saved, and onResume shows the "copy present" state.
     */
    private FileMobileTemp digitalCopy;
    private Button addDocBtn;
    private ImageView docAddedImageView;
    /**
     * Request code passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult, so only this screen's requests open the provider dialog.
     */
    private final int CODIGO_PERMISOS = 3956;

    /**
     * Copies the existing record into widgets and dataHolder. It must run after initViews, because
     * it uses the clear buttons and triggers the text watchers registered there. Each setText call
     * comes before the matching dataHolder setters, so any watcher side effect is overwritten. For
     * example, the animal watcher zeroes animalId and is then corrected by setAnimalId.
     */
    private void loadDatosDocumentacion(Documentacion documentacion, DetalleDocumento detalleDocumento) {
        // The documentacion id is taken from the detail record, not from the parent Documentacion
        // argument.
        dataHolder.setDocumentacionId(detalleDocumento.getDocumentacionId());
        EditText issueDateEdit = findViewById(R.id.issueDateEdit);
        EditText expirationEdit = findViewById(R.id.expirationEdit);
        EditText idNumberEdit = findViewById(R.id.idNumberEdit);
        EditText costEdit = findViewById(R.id.costEdit);
        EditText commentsEdit = findViewById(R.id.commentsEdit);

        // The animal comes from the parent record, while type, emitter, dates and the other values
        // come from the detail record. An empty or null name leaves the animal field editable and
        // the id unset.
        if(documentacion.getNombreAnimal() != null && !documentacion.getNombreAnimal().equals("")){
            animalAC.setText(documentacion.getNombreAnimal());
            dataHolder.setAliasAnimal(documentacion.getNombreAnimal());
            dataHolder.setAnimalId(documentacion.getAnimalDomesticoId());
            // The field is locked so its text cannot drift from the stored id, matching the state
            // after a dropdown selection. Only the clear button makes it editable again.
            animalAC.setEnabled(false);
            borrarAnimal.setVisibility(View.VISIBLE);
        }
        if(detalleDocumento.getTipoDocumentacion() !=null && !detalleDocumento.getTipoDocumentacion().equals("")){
            typeAC.setText(detalleDocumento.getTipoDocumentacion());
            dataHolder.setTipoDocumentacion(detalleDocumento.getTipoDocumentacion());
            dataHolder.setTipoDocumentacionId(detalleDocumento.getTipoDocumentacionId());
            typeAC.setEnabled(false);
            borrarTipo.setVisibility(View.VISIBLE);
        }
        if(detalleDocumento.getEmisorDocumentacion() !=null && !detalleDocumento.getEmisorDocumentacion().equals("")) {
            emitterAC.setText(detalleDocumento.getEmisorDocumentacion());
            dataHolder.setEmisorDocumentacion(detalleDocumento.getEmisorDocumentacion());
            dataHolder.setEmisorDocumentacionId(detalleDocumento.getEmisorDocumentacionId());
            emitterAC.setEnabled(false);
            borrarEmisor.setVisibility(View.VISIBLE);
        }
        // A null date leaves the field empty and editable with its clear button hidden, and
        // dataHolder's date is not touched. A present date is shown in the locale's LONG format
        // and locked, while dataHolder keeps the Date object itself.
        if(detalleDocumento.getFechaDesde() != null){
            issueDateEdit.setText(DateFormat.getDateInstance(DateFormat.LONG).format(detalleDocumento.getFechaDesde()));
            issueDateEdit.setEnabled(false);
            borrarDesde.setVisibility(View.VISIBLE);
            dataHolder.setFechaDesde(detalleDocumento.getFechaDesde());
        } else {
            issueDateEdit.setText("");
            issueDateEdit.setEnabled(true);
            borrarDesde.setVisibility(View.GONE);
        }
        if(detalleDocumento.getFechaHasta() != null){
            expirationEdit.setText(DateFormat.getDateInstance(DateFormat.LONG).format(detalleDocumento.getFechaHasta()));
            expirationEdit.setEnabled(false);
            borrarHasta.setVisibility(View.VISIBLE);
            dataHolder.setFechaHasta(detalleDocumento.getFechaHasta());
        } else {
            expirationEdit.setText("");
            expirationEdit.setEnabled(true);
            borrarHasta.setVisibility(View.GONE);
        }
        // Setting the text fires the identifier watcher, which writes the same value; the explicit
        // setter keeps dataHolder correct either way.
        idNumberEdit.setText(detalleDocumento.getIdentificador());
        dataHolder.setIdentificador(detalleDocumento.getIdentificador());
        TextoUtil.setTextInTextView(detalleDocumento.getCoste(), costEdit);
        // Stored after the text is set, so dataHolder holds the record's own cost rather than a
        // value the cost watcher re-parsed from the displayed text.
        dataHolder.setCoste(detalleDocumento.getCoste());
        // The explicit setters are needed because RadioGroup.check only fires the change listener
        // when the selection actually changes.
        if(detalleDocumento.isValidezInternacional()){
            internationalValidity.check(R.id.radioButtonYes);
            dataHolder.setValidezInternacional(true);
        } else {
            internationalValidity.check(R.id.radioButtonNo);
            dataHolder.setValidezInternacional(false);
        }
        commentsEdit.setText(detalleDocumento.getObservaciones());
        dataHolder.setObservaciones(detalleDocumento.getObservaciones());
    }

    /**
     * Builds every view binding in dependency order. initUnidadesMedida needs controlador, which
     * onCreate sets first. initImageButtonViews assigns the clear-button fields used by
     * loadDatosDocumentacion. initDocumentFileFunctionality assigns addDocBtn and
     * docAddedImageView, which onResume reads.
     */
    private void initViews(){
        // Both sections are registered with one controller. Only the first layout object is kept,
        // because only it is expanded later.
        CollapsibleController collapsibleController = new CollapsibleController();
        collapsibleLayout = new CollapsibleLayout((LinearLayout) findViewById(R.id.collapsible_layout), collapsibleController);
        new CollapsibleLayout((LinearLayout) findViewById(R.id.collapsible_layout2), collapsibleController);

        initUnidadesMedida();
        initAutoCompleteViews();
        initDateSelectViews();
        initEditTextViews();
        initRadioButtonViews();
        initImageButtonViews();
        initDocumentFileFunctionality();

        Button addDocumentacionAnimalBtn = findViewById(R.id.add_documentacion_animal_btn);
        // Submit handler. Nothing is sent unless validateData passes. The edit flag then decides
        // whether the update or the create request is built from dataHolder.
        addDocumentacionAnimalBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {

                if (!validateData()) {
                    return;
                }

                if (edit) {
                    editarDocumentacion();
                } else {
                    nuevaDocumentacion();
                }
            }
        });
    }

    /**
     * Forwards every result to DocumentPickHelper with this activity as the DocumentResults
     * receiver. A picked file then arrives in onDocumentResult and is stored in digitalCopy.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DocumentPickHelper.onResult(requestCode, resultCode, data, this);
    }


    /**
     * Order matters here. The extras decide edit mode before the title is set. The profile must be
     * loaded before dataHolder gets its owner id. dataHolder and the views must exist before
     * loadDatosDocumentacion fills them. collapsibleLayout only exists after initViews, so
     * notifyExpand has to follow it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_documentation_animal);
        documentacion = (Documentacion) getIntent().getSerializableExtra(DOCUMENTACION);
        detalleDocumento = (DetalleDocumento) getIntent().getSerializableExtra(DETALLE_DOCUMENTO);
        edit = documentacion != null && detalleDocumento!=null;
        if(edit){
            setToolbarTitle(getString(R.string.AddDocumentoAnimalActivity_edit_title));
        } else {
            setToolbarTitle(getString(R.string.AddDocumentoAnimalActivity_add_title));
        }
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        dataHolder = new DocumentacionJSON();
        // Every request is tied to the owner id of the profile that dataManager recovers for this
        // context.
        dataHolder.setOwnerId(perfilCazador.getCazadorId());
        dataHolder.setType(Documentacion.TYPE_ANIMAL);
        initViews();
        collapsibleLayout.notifyExpand();
        if(edit){
            loadDatosDocumentacion(documentacion, detalleDocumento);
        }
    }

    /**
     * Create flow. It shows a non-cancelable-looking progress dialog and obtains a Future<Long>
     * from the API manager. It then blocks on future.get in a new thread so the UI thread is not
     * held, and returns the outcome to the UI thread with runOnUiThread.
     */
    private void nuevaDocumentacion(){
        ProgressDialog progressDialog = null;
        try {
            progressDialog = ProgressDialog.show(AddDocumentacionAnimalActivity.this,
                    getString(R.string.progress_dialog_wait),
                    getString(R.string.progress_dialog_upload_documentos), true);

            Future<Long> future = controlador.getApiManager().addDocumentacionFuture(AddDocumentacionAnimalActivity.this, dataHolder);
            // The lambda needs an effectively final reference, and progressDialog itself is
            // reassigned inside the try block.
            ProgressDialog finalProgressDialog = progressDialog;
            new Thread(() -> {
                try {
                    long documentacionId = future.get();
                    runOnUiThread (() -> {
                        // Any id of 0 or less counts as a failure. For example, a Future that
                        // yields 0 shows the upload error toast and keeps the form open.
                        if(documentacionId > 0) {
                            // The documentacion field is passed here, so in add mode the
                            // "document" result extra is null.
                            handleResponseOK(finalProgressDialog, documentacion, documentacionId);
                        } else {
                            handleResponseKO(finalProgressDialog);
                        }
                    });
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    runOnUiThread(() -> handleResponseKO(finalProgressDialog));
                }
            }).start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            handleResponseKO(progressDialog);
        }
    }

    /**
     * Update flow, with the same thread and Future pattern as nuevaDocumentacion. The detail
     * record id is written into dataHolder first so the update targets the record being edited.
     */
    private void editarDocumentacion() {
        ProgressDialog progressDialog = null;
        try {
            dataHolder.setDetalleDocumentoId(detalleDocumento.getId());
            progressDialog = ProgressDialog.show(AddDocumentacionAnimalActivity.this,
                    getString(R.string.progress_dialog_wait),
                    getString(R.string.progress_dialog_edit_doc), true);
            Future<Long> future = controlador.getApiManager().updateDocumentacionFuture(AddDocumentacionAnimalActivity.this, dataHolder);
            ProgressDialog finalProgressDialog = progressDialog;
            new Thread(() -> {
                try {
                    long documentacionId = future.get();
                    runOnUiThread(() -> {
                        if (documentacionId > 0) {
                            handleResponseOK(finalProgressDialog, documentacion, documentacionId);
                        } else {
                            handleResponseKO(finalProgressDialog);
                        }
                    });
                } catch (NumberFormatException | InterruptedException | ExecutionException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    runOnUiThread(() -> handleResponseKO(finalProgressDialog));
                }
            }).start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            handleResponseKO(progressDialog);
        }
    }


    /**
     * Failure path for both flows. It shows the mode-specific error and dismisses the dialog only
     * if it is still showing and the activity is not finishing. The form stays open, so the user
     * can submit again.
     */
    private void handleResponseKO(ProgressDialog progressDialog){
        if(edit) {
            Toasty.error(this, R.string.toast_edit_doc_ko, Toast.LENGTH_SHORT).show();
        } else {
            Toasty.error(this, R.string.toast_upload_doc_ko, Toast.LENGTH_SHORT).show();
        }
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Success path. Without a digital copy it finishes at once. With one, it uploads the copy and
     * finishes only inside the upload callback, so the progress dialog stays visible until the
     * upload answers. Every branch returns RESULT_OK, because the document record itself has
     * already been saved.
     */
    private void handleResponseOK(ProgressDialog progressDialog, Documentacion documentacion, long documentoId) {
        Intent intent = new Intent();
        if (digitalCopy!=null){
            // The upload is keyed by owner id (read again from the stored profile), the saved
            // document id, a fixed entity name string, and the digital copy serialized to JSON by
            // APIManager's request serializer.
            controlador.getApiManager().uploadDocumentacion(this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(),
                    documentoId,
                    "DocumentacionAnimalDomestico",
                    APIManager.getJSONRequest().toJson(digitalCopy),
                    new UploadDocumentacionCallback() {
                        @Override
                        public void onRespuesta(UploadDocumentacionRespuesta respuesta){
                            AddDocumentacionAnimalActivity activity = AddDocumentacionAnimalActivity.this;
                            if (respuesta.getResponse() == HttpURLConnection.HTTP_INTERNAL_ERROR){
                                if (edit) {
                                    Toasty.success(activity, R.string.toast_edit_doc_ok, Toast.LENGTH_SHORT).show();
                                }else {
                                    Toasty.success(activity, R.string.toast_upload_doc_ok, Toast.LENGTH_SHORT).show();
                                }
                                // Local file cache update. The entry for the previous multimedia
                                // id is removed, a FileMobile is built from the temporary file and
                                // tagged with the server's multimedia id, and it is saved. The
                                // whole step is skipped if the helper instance is null.
                                FileMobileDbHelper instance = FileMobileDbHelper.getInstance(activity);
                                if (instance != null) {
                                    // A multimedia id of 0 means the record had no earlier copy,
                                    // so there is nothing to remove.
                                    if (documentacion != null && documentacion.getMultimediaCaraAId() != 0L) {
                                        instance.removeFileMobileByDocumentoId(activity, documentacion.getMultimediaCaraAId());
                                    }
                                    FileMobile fileMobile = instance.createFileMobileFromFileMobileTemp(activity, digitalCopy);
                                    fileMobile.setDocumentoId(respuesta.getMultimediaId());
                                    instance.saveFileMobile(activity, fileMobile);
                                }
                                // Gives the returned Documentacion the new multimedia id, so the
                                // caller and a later edit see the current copy.
                                if (documentacion != null) documentacion.setMultimediaCaraAId(respuesta.getMultimediaId());
                            } else if (respuesta.getResponse() == 602){
                                dataManager.setDocumentoLimitReached(activity,true);
                                Toasty.error(activity, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
                            }else {
                                if (edit) {
                                    Toasty.error(activity, R.string.toast_edit_doc_img_ko, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toasty.error(activity, R.string.toast_upload_doc_img_ko, Toast.LENGTH_SHORT).show();
                                }
                            }

                            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()){
                                progressDialog.dismiss();
                            }

                            // Both extras go back to the caller: "document" is null in add mode,
                            // and "animalId" is the id selected or preloaded in dataHolder.
                            intent.putExtra("document", documentacion);
                            intent.putExtra("animalId", dataHolder.getAnimalId());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        @Override
                        public void onError(Exception exception){
                            AddDocumentacionAnimalActivity activity = AddDocumentacionAnimalActivity.this;
                            FirebaseCrashlytics.getInstance().recordException(exception);
                            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()){
                                progressDialog.dismiss();
                            }
                            if (edit) {
                                Toasty.error(activity, R.string.toast_edit_doc_img_ko, Toast.LENGTH_SHORT).show();
                            }else {
                                Toasty.error(activity, R.string.toast_upload_doc_img_ko, Toast.LENGTH_SHORT).show();
                            }
                            intent.putExtra("document", documentacion);
                            intent.putExtra("animalId", dataHolder.getAnimalId());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
        } else {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()){
                progressDialog.dismiss();
            }
            if (edit) {
                Toasty.success(this, R.string.toast_edit_doc_ok, Toast.LENGTH_SHORT).show();
            } else {
                Toasty.success(this, R.string.toast_upload_doc_ok, Toast.LENGTH_SHORT).show();
            }
            intent.putExtra("document", documentacion);
            intent.putExtra("animalId",dataHolder.getAnimalId());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    /**
     * All three autocomplete fields follow one pattern. A remote adapter queries the API with the
     * typed filter; a dropdown pick stores name and id and locks the field; a text watcher mirrors
     * typed text; and losing focus shows or clears the field's error message.
     */
    private void initAutoCompleteViews() {
        animalAC = findViewById(R.id.animalAnimalAC);
        typeAC = findViewById(R.id.typeAnimalAC);
        emitterAC =  findViewById(R.id.emitterAnimalAC);

        ProgressBar animalACProgressBar = findViewById(R.id.animalACLoadingIndicator);
        ProgressBar typeACProgressBar = findViewById(R.id.typeACLoadingIndicator);
        ProgressBar emitterACProgressBar = findViewById(R.id.emitterACLoadingIndicator);


        RemoteAutoCompleteAdapter<AutocompleteJSON> animalAdapter = new RemoteAutoCompleteAdapter<>(this,
                new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
                    @Override
                    public List<AutocompleteJSON> getItemsByFilter(Context context, String filter) {
                        try {
                            Future<List<AutocompleteJSON>> future = controlador.getApiManager().getAnimalFuture(AddDocumentacionAnimalActivity.this,
                                    controlador.getDataManager().recuperarPerfilCazador(AddDocumentacionAnimalActivity.this).getCazadorId(), filter);
                            return future.get();
                        } catch (InterruptedException ex) {
                            return Collections.emptyList();
                        } catch (ExecutionException ex) {
                            return Collections.emptyList();
                        }
                    }
                });
        animalAC.setAdapter(animalAdapter);
        // A threshold of 1 means a single typed character starts a remote lookup.
        animalAC.setThreshold(1);
        animalAC.setLoadingIndicator(animalACProgressBar);

        animalAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the picked animal's name and id. The field is then disabled, so the text
                // watcher, which zeroes the id on any text change, cannot undo the selection until
                // the clear button is used.
                AutocompleteJSON selectedAnimal = animalAdapter.getItem(position);
                dataHolder.setAliasAnimal(selectedAnimal.getNombre());
                dataHolder.setAnimalId(selectedAnimal.getId());
                // The field is looked up again by id, and the clear button is shown so the locked
                // selection can be undone.
                borrarAnimal = findViewById(R.id.clearAddDocuAnimalNombreAnimalBtn);
                borrarAnimal.setVisibility(View.VISIBLE);
                typeAC.requestFocus();
                animalACText = findViewById(R.id.holder_docu_animal_animalACTextInputLayout);
                TextView errorView = findViewById(R.id.holder_docu_animal_animalACTextError);
                // Run right after selection so an error shown earlier for this field is cleared.
                ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getAnimalId(), animalACText, errorView);
                animalAC.setEnabled(false);
            }
        });

        animalAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //If the user is still editing the autocompletetextview we need to set the animal value to 0 until they select the value
                dataHolder.setAnimalId(0L);
                // The alias follows the typed text, while the id stays 0 until a suggestion is
                // chosen.
                dataHolder.setAliasAnimal(animalAC.getText().toString());

            }
        });

        animalAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On blur, the mandatory-id check uses animalId. For example, typing "Rex" without
                // picking a suggestion leaves the id at 0, and the error is shown.
                if (!hasFocus) {
                    animalACText = findViewById(R.id.holder_docu_animal_animalACTextInputLayout);
                    TextView errorView = findViewById(R.id.holder_docu_animal_animalACTextError);
                    ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getAnimalId(), animalACText, errorView);
                }
            }
        });

        // The document type list is filtered by the owner and by Documentacion.TYPE_ANIMAL, so
        // only animal document types are offered.
        RemoteAutoCompleteAdapter<TipoDocumentacionJSON> typeAdapter = new RemoteAutoCompleteAdapter<>(this,
                new RemoteAutoCompleteAdapterInterface<TipoDocumentacionJSON>() {
                    @Override
                    public List<TipoDocumentacionJSON> getItemsByFilter(Context context, String filter) {
                        try {
                            Future<List<TipoDocumentacionJSON>> future = controlador.getApiManager()
                                    .getTiposDocumentacionFuture(AddDocumentacionAnimalActivity.this,
                                            controlador.getDataManager().recuperarPerfilCazador(AddDocumentacionAnimalActivity.this).getCazadorId(),
                                            Documentacion.TYPE_ANIMAL,
                                            filter);
                            return future.get();
                        } catch (InterruptedException ex) {
                            return Collections.emptyList();
                        } catch (ExecutionException ex) {
                            return Collections.emptyList();
                        }
                    }
                });
        typeAC.setAdapter(typeAdapter);
        typeAC.setThreshold(1);
        typeAC.setLoadingIndicator(typeACProgressBar);

        typeAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the type name and id, moves focus to the emitter field, and locks this
                // field until its clear button is pressed.
                TipoDocumentacionJSON selectedTypeDoc = typeAdapter.getItem(position);
                dataHolder.setTipoDocumentacion(selectedTypeDoc.getNombre());
                dataHolder.setTipoDocumentacionId(selectedTypeDoc.getTipoDocumentacionId());
                emitterAC.requestFocus();
                borrarTipo = findViewById(R.id.clearAddDocuAnimalTipoBtn);
                borrarTipo.setVisibility(View.VISIBLE);
                typeAC.setEnabled(false);
            }
        });
        typeAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the name follows the typed text; the type id keeps its last value. On blur,
                // type is validated by its name value, unlike the animal field, which checks the
                // id.
                dataHolder.setTipoDocumentacion(typeAC.getText().toString());

            }
        });

        typeAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    typeACText = findViewById(R.id.holder_docu_animal_typeACTextInputLayout);
                    TextView errorView = findViewById(R.id.holder_docu_animal_typeACTextError);
                    ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getTipoDocumentacion(), typeACText, errorView);
                }
            }
        });

        // The emitter list is filtered the same way as the type list: by owner and
        // Documentacion.TYPE_ANIMAL.
        RemoteAutoCompleteAdapter<EmisorDocumentacionJSON> emitterAdapter = new RemoteAutoCompleteAdapter<>( this,
                new RemoteAutoCompleteAdapterInterface<EmisorDocumentacionJSON>() {
                    @Override
                    public List<EmisorDocumentacionJSON> getItemsByFilter(Context context, String filter) {
                        try {
                            Future<List<EmisorDocumentacionJSON>> future = controlador.getApiManager()
                                    .getEmisoresFuture(AddDocumentacionAnimalActivity.this,
                                            controlador.getDataManager().recuperarPerfilCazador(AddDocumentacionAnimalActivity.this).getCazadorId(),
                                            Documentacion.TYPE_ANIMAL,
                                            filter);
                            return future.get();
                        } catch (InterruptedException ex) {
                            return Collections.emptyList();
                        } catch (ExecutionException ex) {
                            return Collections.emptyList();
                        }
                    }
                });
        emitterAC.setAdapter(emitterAdapter);
        emitterAC.setThreshold(1);
        emitterAC.setLoadingIndicator(emitterACProgressBar);

        emitterAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After the emitter is stored and locked, focus moves to the issue date. That
                // field's focus listener then opens the date picker, which chains the form
                // forward.
                EmisorDocumentacionJSON selectedEmitterDoc = emitterAdapter.getItem(position);
                dataHolder.setEmisorDocumentacion(selectedEmitterDoc.getNombre());
                dataHolder.setEmisorDocumentacionId(selectedEmitterDoc.getEmisorDocumentacionId());
                emitterAC.setEnabled(false);
                borrarEmisor = findViewById(R.id.clearAddDocuAnimalEmisorBtn);
                borrarEmisor.setVisibility(View.VISIBLE);
                EditText issueDateEdit = findViewById(R.id.issueDateEdit);
                issueDateEdit.requestFocus();

            }
        });
        emitterAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // As with the type field, only the name follows typed text, and validation on blur
                // uses that name.
                dataHolder.setEmisorDocumentacion(emitterAC.getText().toString());
            }
        });

        emitterAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    emitterACText = findViewById(R.id.holder_docu_animal_emitterACTextInputLayout);
                    TextView errorView = findViewById(R.id.holder_docu_animal_emitterACTextError);
                    ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getEmisorDocumentacion(), emitterACText, errorView);
                }
            }
        });
    }

    /**
     * The date fields never take typed input. Selection menus are suppressed, the soft keyboard is
     * kept hidden, and focus or a click opens a picker. The picker's callback stores the Date in
     * dataHolder, shows it in LONG format, locks the field and reveals its clear button.
     */
    private void initDateSelectViews(){
        EditText issueDateEdit = findViewById(R.id.issueDateEdit);
        EditText expirationEdit = findViewById(R.id.expirationEdit);

        // Returning false from onCreateActionMode cancels the copy and paste toolbar, so text
        // cannot be pasted into a date field.
        ActionMode.Callback callback = new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {

            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        };
        issueDateEdit.setCustomSelectionActionModeCallback(callback);

        // Kotlin function type used by DatePickerFragmentDocument as its listener. It records the
        // issue date in dataHolder before updating the display.
        Function1<Date, Unit> issueDateCallback = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date issueDate) {
                dataHolder.setFechaDesde(issueDate);
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
                String formattedDate = dateFormat.format(issueDate);
                issueDateEdit.setText(formattedDate);
                borrarDesde = findViewById(R.id.clearAddDocuAnimalDesdeBtn);
                borrarDesde.setVisibility(View.VISIBLE);
                // Disabling the field after a pick stops further taps from reopening the picker.
                // The matching clear button re-enables it.
                issueDateEdit.setEnabled(false);
                return null;
            }
        };

        issueDateEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus covers arriving by navigation, such as after the emitter pick. The click
                // listener below covers tapping a field that already has focus.
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                showDatePicker(issueDateCallback);
                }
            }
        });
        issueDateEdit.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                showDatePicker(issueDateCallback);
            }
        });
        // Together with hiding the input method on focus, this keeps the keyboard from appearing
        // for a date field.
        issueDateEdit.setShowSoftInputOnFocus(false);
        expirationEdit.setCustomSelectionActionModeCallback(callback);

        Function1<Date, Unit> expirationDateCallback = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date expirationDate) {
                // The expiration date mirrors the issue date handling, but writes fechaHasta and
                // uses the other clear button.
                dataHolder.setFechaHasta(expirationDate);
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
                String formattedDate = dateFormat.format(expirationDate);
                expirationEdit.setText(formattedDate);
                borrarHasta = findViewById(R.id.clearAddDocuAnimalHastaBtn);
                borrarHasta.setVisibility(View.VISIBLE);
                expirationEdit.setEnabled(false);
                return null;
            }
        };
        expirationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    showDatePicker(expirationDateCallback);
                }
            }
        });
        expirationEdit.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                showDatePicker(expirationDateCallback);
            }
        });
        expirationEdit.setShowSoftInputOnFocus(false);
    }

    /**
     * Wires the add-copy button. The stored document-limit flag is checked before permissions.
     * When the needed permissions are missing, the request flow shows the provider dialog only
     * after they are granted.
     */
    private void initDocumentFileFunctionality() {
        addDocBtn = findViewById(R.id.addDocumentButton);
        docAddedImageView = findViewById(R.id.documentAddedImageView);

        addDocBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // Set true by a 602 upload response in handleResponseOK; while it is true, no
                // picker opens.
                if (!dataManager.getDocumentoLimitReached(AddDocumentacionAnimalActivity.this)) {
                    if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(AddDocumentacionAnimalActivity.this)) {
                        requestPermissionsAndShowDialog();
                    } else {
                        SelectDocumentProviderDialog selectDocumentProviderDialog = new SelectDocumentProviderDialog(AddDocumentacionAnimalActivity.this);
                        selectDocumentProviderDialog.show();
                    }
                } else {
                    Toasty.error(AddDocumentacionAnimalActivity.this, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Free-text fields are mirrored into dataHolder on every change, so dataHolder already holds
     * the current values when submit runs.
     */
    private void initEditTextViews() {
        EditText idNumberEdit = findViewById(R.id.idNumberEdit);
        EditText costEdit = findViewById(R.id.costEdit);
        EditText commentsEdit = findViewById(R.id.commentsEdit);

        idNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setIdentificador(idNumberEdit.getText().toString());
            }
        });
        costEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cost text is converted on each keystroke by Numeros.parseFloatOr0, so
                // dataHolder always holds a number rather than the raw text.
                dataHolder.setCoste(Numeros.parseFloatOr0(costEdit.getText().toString()));
            }
        });
        commentsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setObservaciones(commentsEdit.getText().toString());
            }
        });
    }

    /**
     * Each clear button reverses a locked selection. It empties the widget, resets the matching
     * dataHolder value, re-enables the field and hides itself.
     */
    private void initImageButtonViews() {
        borrarAnimal = findViewById(R.id.clearAddDocuAnimalNombreAnimalBtn);
        borrarAnimal.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                animalAC = findViewById(R.id.animalAnimalAC);
                // Emptying the text also fires the animal watcher, which sets the alias to "" and
                // the id to 0. The explicit id reset below repeats that.
                animalAC.setText("");
                dataHolder.setAnimalId(0L);
                animalAC.setEnabled(true);
                borrarAnimal.setVisibility(View.GONE);
            }
        });
        borrarTipo = findViewById(R.id.clearAddDocuAnimalTipoBtn);
        borrarTipo.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                typeAC = findViewById(R.id.typeAnimalAC);
                typeAC.setText("");
                // Type and emitter resets clear both id and name, because their watchers only
                // update the name.
                dataHolder.setTipoDocumentacionId(0L);
                dataHolder.setTipoDocumentacion("");
                typeAC.setEnabled(true);
                borrarTipo.setVisibility(View.GONE);
            }
        });
        borrarEmisor = findViewById(R.id.clearAddDocuAnimalEmisorBtn);
        borrarEmisor.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                emitterAC = findViewById(R.id.emitterAnimalAC);
                emitterAC.setText("");
                dataHolder.setEmisorDocumentacionId(0L);
                dataHolder.setEmisorDocumentacion("");
                emitterAC.setEnabled(true);
                borrarEmisor.setVisibility(View.GONE);
            }
        });
        borrarDesde = findViewById(R.id.clearAddDocuAnimalDesdeBtn);
        borrarDesde.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                EditText issueDateEdit = findViewById(R.id.issueDateEdit);
                issueDateEdit.setText("");
                // A null date lets the date check in validateData report the missing value.
                dataHolder.setFechaDesde(null);
                issueDateEdit.setEnabled(true);
                borrarDesde.setVisibility(View.GONE);
            }
        });
        borrarHasta = findViewById(R.id.clearAddDocuAnimalHastaBtn);
        borrarHasta.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                EditText expirationEdit = findViewById(R.id.expirationEdit);
                expirationEdit.setText("");
                dataHolder.setFechaHasta(null);
                expirationEdit.setEnabled(true);
                borrarHasta.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Any checked id other than the yes button, including -1 when the group is cleared, stores
     * false.
     */
    private void initRadioButtonViews(){
        internationalValidity = findViewById(R.id.radioGroupIV);
        internationalValidity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButtonYes) {
                    dataHolder.setValidezInternacional(true);
                } else {
                    dataHolder.setValidezInternacional(false);
                }
            }
        });
    }
    /**
     * Labels the cost field with a fixed resource prefix and the currency abbreviation from the
     * hunter profile.
     */
    private void initUnidadesMedida(){

        TextInputLayout costTextInputLayout = findViewById(R.id.TextInputLayoutCostEdit);
        String prefix = getString(R.string.holder_cost);
        String suffix = controlador.getDataManager().recuperarPerfilCazador(this).getMonedaAbreviatura();
        UnidadesMedidaCustomUtil.setMoneda(costTextInputLayout, prefix, suffix);

    }
    /**
     * A new fragment is created for each call and shown under a random UUID tag, so each picker
     * instance gets its own fragment tag.
     */
    private void showDatePicker(Function1<Date, Unit> dateSelectCallback) {
        DatePickerFragmentDocument datePickerFragmentDocument = new DatePickerFragmentDocument();
        datePickerFragmentDocument.setListener(dateSelectCallback);
        datePickerFragmentDocument.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    /**
     * All four checks run without stopping early, so every invalid field shows its message at
     * once. Animal is checked by id, type and emitter by name, and the two dates together against
     * a shared error view.
     */
    private boolean validateData() {
        boolean result = true;
        animalACText = findViewById(R.id.holder_docu_animal_animalACTextInputLayout);
        typeACText = findViewById(R.id.holder_docu_animal_typeACTextInputLayout);
        emitterACText = findViewById(R.id.holder_docu_animal_emitterACTextInputLayout);
        TextView animalErrorView = findViewById(R.id.holder_docu_animal_animalACTextError);
        TextView typeErrorView = findViewById(R.id.holder_docu_animal_typeACTextError);
        TextView emitterErrorView = findViewById(R.id.holder_docu_animal_emitterACTextError);
        EditText issueDateEdit = findViewById(R.id.issueDateEdit);
        EditText expirationEdit = findViewById(R.id.expirationEdit);
        TextView commonErrorView = findViewById(R.id.holder_docu_animal_fechasACTextError);
        if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getAnimalId(), animalACText, animalErrorView)) {
            result = false;
        }
        if (!ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getTipoDocumentacion(), typeACText, typeErrorView)) {
            result = false;
        }
        if (!ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getEmisorDocumentacion(), emitterACText, emitterErrorView)) {
            result = false;
        }
        if (!ValidationUtil.isValidDatesValueErrorMessage(dataHolder.getFechaDesde(),dataHolder.getFechaHasta(), issueDateEdit, expirationEdit, commonErrorView)) {
            result = false;
        }

        // On failure the collapsible sections are rebuilt and expanded so that hidden fields with
        // errors become visible, and a generic warning toast is shown.
        if (!result) {
            CollapsibleController collapsibleController = new CollapsibleController();
            collapsibleLayout = new CollapsibleLayout((LinearLayout) findViewById(R.id.collapsible_layout), collapsibleController);
            new CollapsibleLayout((LinearLayout) findViewById(R.id.collapsible_layout2), collapsibleController);
            collapsibleLayout.notifyExpand();
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /**
     * Refreshes the copy indicator each time the screen returns. A new pick always shows the
     * "present" state. With no new pick, an edited record whose multimedia id is not 0 also shows
     * "present", while a multimedia id of 0 or add mode shows "missing".
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (digitalCopy == null && documentacion != null && documentacion.getMultimediaCaraAId() != 0L) {
            docAddedImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_digital_copy_ok));
            addDocBtn.setText(R.string.btn_edit_digital_copy);
        } else if (digitalCopy == null){
            docAddedImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_digital_copy_ko));
            addDocBtn.setText(R.string.btn_digital_copy);
        } else {
            docAddedImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_digital_copy_ok));
            addDocBtn.setText(R.string.btn_edit_digital_copy);
        }
    }

    /**
     * The parameter shadows the documentacion field's name but is the picked file; only
     * digitalCopy changes. The indicator is updated here directly as well as in onResume.
     */
    @Override
    public void onDocumentResult(FileMobileTemp documentacion) {
        this.digitalCopy = documentacion;
        docAddedImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_digital_copy_ok));
        addDocBtn.setText(R.string.btn_edit_digital_copy);
    }

    @Override
    public void onDocumentResult(FileMobileTemp documentacion, Arma arma) {

    }
    @Override
    public void onDocumentResult(FileMobileTemp digitalCopy, Coto coto) {
    }

    @Override
    public void onDocumentResult(FileMobileTemp digitalCopy, Documentacion documentacion) {
    }

    @Override
    public void onDocumentResult(FileMobileTemp digitalCopy, DatosPerfilCazador datosPerfilCazador) {

    }

    /**
     * Only results for CODIGO_PERMISOS are handled. Full grant opens the provider dialog, and any
     * denial shows a warning without retrying.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODIGO_PERMISOS) {
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) { // Con los permisos concedidos se muestra el diálogo de selección
                SelectDocumentProviderDialog selectDocumentProviderDialog = new SelectDocumentProviderDialog(this);
                selectDocumentProviderDialog.show();
            } else {
                Toasty.warning(this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Public entry for the permission request. The answer returns through
     * onRequestPermissionsResult under CODIGO_PERMISOS, and only a full grant continues to the
     * provider dialog.
     */
    public void requestPermissionsAndShowDialog() {
        // From Android 14 partial media access plus image access and camera are requested; from 13
        // image access plus camera; before that storage read plus camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityCompat.requestPermissions(AddDocumentacionAnimalActivity.this,
                    new String[]{Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA},
                    CODIGO_PERMISOS);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(AddDocumentacionAnimalActivity.this,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA},
                        CODIGO_PERMISOS);
            } else {
                ActivityCompat.requestPermissions(AddDocumentacionAnimalActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        CODIGO_PERMISOS);
            }
        }
    }

}
