/*
 * Lets the user create or edit a weapon-type documentation record and attach a digital copy of it.
 * onCreate reads two optional extras; when both are present the screen runs in edit mode. The
 * weapon autocomplete and the clear button write the weapon id and alias into a shared
 * DocumentacionJSON request. Picked files come back through DocumentPickHelper into
 * onDocumentResult. The save button validates the form, then calls the create or edit API. On
 * success it uploads the digital copy for the saved record, stores a local file record, returns
 * the result to the caller and finishes.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.DocumentacionJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.JSONModels.DocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.DocumentationResponse;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.DetalleDocumento;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AddDocumentacionArmaActivity extends BaseActivity implements DocumentResults {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private final int CODIGO_PERMISOS = 3956;

    private static final String TAG = "AddDocArmaActivity";
    /**
     * Filled from the DOCUMENTACION extra and null when absent; together with detalleDocumento it
     * decides edit mode.
     */
    private Documentacion documentacion = null;
    private DetalleDocumento detalleDocumento = null;

    /**
     * Chooses the toolbar title, whether the save button calls editDocumentacion or
     * createDocumentacion, and the wording of every success and error toast.
     */
    private boolean edit = false;
    /**
     * Request body for create and edit, created in onCreate before initViews because the listeners
     * write into it. The weapon id is reset to 0 whenever the field text changes or is cleared, so
     * only a picked suggestion leaves a non-zero id.
     */
    private DocumentacionJSON dataHolder;
    private DelayAutoCompleteTextView armaAC;
    private AppCompatImageButton borrarArma;
    private Button addDocBtn;
    private ImageView docAddedImageView;
    /**
     * Null until onDocumentResult delivers a picked file. onResume, validateData and
     * handleResponseOK all branch on it.
     */
    private FileMobileTemp digitalCopy;

    /**
     * Intent extra keys read in onCreate; a caller must pass both DOCUMENTACION and
     * DETALLE_DOCUMENTO to open the screen in edit mode.
     */
    public static final String DOCUMENTACION = "DOCUMENTACION";
    public static final String DETALLE_DOCUMENTO = "DETALLEDOCUMENTO";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker results to DocumentPickHelper with this activity as the DocumentResults
        // receiver for the picked file.
        DocumentPickHelper.onResult(requestCode, resultCode, data, AddDocumentacionArmaActivity.this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_documentation_arma);
        documentacion = (Documentacion) getIntent().getSerializableExtra(DOCUMENTACION);
        detalleDocumento = (DetalleDocumento) getIntent().getSerializableExtra(DETALLE_DOCUMENTO);
        // If only one of the two extras arrives, the screen behaves as a new record.
        edit = documentacion != null && detalleDocumento != null;
        if(edit){
            setToolbarTitle(getString(R.string.AddDocumentoArmaActivity_edit_title));
        } else {
            setToolbarTitle(getString(R.string.AddDocumentoArmaActivity_add_title));
        }
        // These inherited fields are set before dataHolder is built, because its owner id comes
        // from perfilCazador.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(AddDocumentacionArmaActivity.this);

        dataHolder = new DocumentacionJSON();
        dataHolder.setOwnerId(perfilCazador.getCazadorId());
        dataHolder.setType(Documentacion.TYPE_ARMA);
        initViews();
        // Runs after initViews because it writes into armaAC, which initAutoCompleteViews looks
        // up.
        if(edit){
            loadDatosDocumentacion(documentacion,detalleDocumento);
        }
    }


    private void initViews(){

        initAutoCompleteViews();
        initDocumentFileFunctionality();
        initImageButtonViews();

        Button addDocumentacionArmaBtn = this.findViewById(R.id.add_documentacion_arma_btn);

        // Hides the keyboard and stops if validateData fails. Otherwise it shows a progress dialog
        // and calls create or edit. In both callbacks status 0 goes to handleResponseOK; any other
        // status, or an exception, goes to handleResponseKO, which dismisses the dialog and keeps
        // the screen open.
        addDocumentacionArmaBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                GlobalCustomUtil.hideKeyboard(AddDocumentacionArmaActivity.this);
                if(!validateData()) return;

                final ProgressDialog dialog = CustomProgressDialog.show(AddDocumentacionArmaActivity.this, "", getString(R.string.dialog_cargando_esperar_general), true);
                dialog.show();
                if(!edit) {
                    DocumentacionJSONCallback cb = new DocumentacionJSONCallback() {
                        @Override
                        public void onDocumentacionRecibida(final DocumentationResponse response) {
                            long status = response.getStatus();
                            // Status 0 is the success case; the response then carries the saved
                            // Documentacion and its id for the upload step.
                            if (status == 0) {
                                handleResponseOK(dialog, response.getDocumento(), response.getDocumentoId());
                            } else {
                                handleResponseKO(dialog);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            handleResponseKO(dialog);
                        }
                    };
                    // The owner id is read again from the data manager rather than taken from
                    // dataHolder; both come from the same profile lookup.
                    controlador.getApiManager().createDocumentacion(AddDocumentacionArmaActivity.this, controlador.getDataManager().recuperarPerfilCazador(AddDocumentacionArmaActivity.this).getCazadorId(), Documentacion.TYPE_ARMA, dataHolder, cb);
                } else {
                    DocumentacionJSONCallback cb = new DocumentacionJSONCallback() {
                        @Override
                        public void onDocumentacionRecibida(final DocumentationResponse response) {
                            long status = response.getStatus();
                            if (status == 0) {
                                handleResponseOK(dialog, response.getDocumento(), response.getDocumentoId());
                            } else {
                                handleResponseKO(dialog);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            handleResponseKO(dialog);
                        }
                    };
                    controlador.getApiManager().editDocumentacion(AddDocumentacionArmaActivity.this, controlador.getDataManager().recuperarPerfilCazador(AddDocumentacionArmaActivity.this).getCazadorId(),Documentacion.TYPE_ARMA, dataHolder, cb);
                }
            }
        });
    }

    private void initAutoCompleteViews(){
        armaAC = this.findViewById(R.id.armaAC);

        ProgressBar loadingIndicatorArmaAC = findViewById(R.id.armaACLoadingIndicator);
        // The adapter calls fetchArmasSinGuia with the typed text. A threshold of 1 starts a query
        // after the first character.
        RemoteAutoCompleteAdapter<AutocompleteJSON> autoCompleteAdapter = new RemoteAutoCompleteAdapter<>(this, (Context context, String s) -> fetchArmasSinGuia(context, s));
        armaAC.setAdapter(autoCompleteAdapter);
        armaAC.setThreshold(1);
        armaAC.setLoadingIndicator(loadingIndicatorArmaAC);

        armaAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion supplies both the name and the id. Locking the field keeps
                // later typing from firing the TextWatcher, which would zero the id again.
                AutocompleteJSON selected = autoCompleteAdapter.getItem(position);
                dataHolder.setAliasArma(selected.getNombre());
                dataHolder.setArmaId(selected.getId());

                armaAC.setEnabled(false);
                borrarArma = findViewById(R.id.clearAddDocuArmaNombreArmaBtn);
                borrarArma.setVisibility(View.VISIBLE);

                //remove error when item is selected
                TextInputLayout armaAutocompleteTextInputLayout = (TextInputLayout)findViewById(R.id.holder_docu_arma_armaACTextInputLayout);
                TextView armaAutocompleteTextErrorTV = (TextView)findViewById(R.id.holder_docu_arma_armaACTextError);
                // Re-runs the mandatory-id check so that an error shown by an earlier save attempt
                // is cleared once a weapon is chosen.
                ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getArmaId(), armaAutocompleteTextInputLayout, armaAutocompleteTextErrorTV);
            }
        });

        armaAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Fires for every text change, including setText calls made by this class. The id is
            // zeroed and the alias copied, so a name typed by hand never carries the id of an
            // earlier pick.
            @Override
            public void afterTextChanged(Editable s) {
                //User has modified the text, reset the id
                dataHolder.setArmaId(0);
                dataHolder.setAliasArma(armaAC.getText().toString());
            }
        });
    }

    private void initDocumentFileFunctionality(){
        addDocBtn = this.findViewById(R.id.addDocumentButton);
        docAddedImageView = this.findViewById(R.id.documentAddedImageView);

        // Refuses with an error toast once the document limit flag is set. Otherwise it either
        // requests permissions, and the dialog opens later from onRequestPermissionsResult, or
        // opens the provider dialog directly.
        addDocBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if(!dataManager.getDocumentoLimitReached(AddDocumentacionArmaActivity.this)) {
                    if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(AddDocumentacionArmaActivity.this)) {
                        requestPermissionsAndShowDialog();
                    } else {
                        //reset the add documentation button to its normal style
                        addDocBtn.setTextColor(Color.WHITE);
                        addDocBtn.setTypeface(null, Typeface.NORMAL);
                        addDocBtn.setTextSize(16);

                        SelectDocumentProviderDialog dialog = new SelectDocumentProviderDialog(AddDocumentacionArmaActivity.this);
                        dialog.show();
                    }
                } else{
                    // The limit flag checked above is set in handleResponseOK when the upload
                    // answers with code 602.
                    Toasty.error(AddDocumentacionArmaActivity.this, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void initImageButtonViews() {
        borrarArma = findViewById(R.id.clearAddDocuArmaNombreArmaBtn);
        // Clearing the text fires the TextWatcher, which zeros the id and empties the alias. The
        // id is then set to 0 explicitly, the field is re-enabled for a new search and the button
        // is hidden.
        borrarArma.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                armaAC = findViewById(R.id.armaAC);
                armaAC.setText("");
                dataHolder.setArmaId(0L);
                armaAC.setEnabled(true);
                borrarArma.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshes the indicator icon and button label from digitalCopy each time the screen
        // resumes, for example after returning from the camera or picker.
        if(digitalCopy == null) {
            docAddedImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_digital_copy_ko));
            addDocBtn.setText(R.string.btn_digital_copy);
        }else{
            docAddedImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_digital_copy_ok));
            addDocBtn.setText(R.string.btn_edit_digital_copy);
        }
    }
    /**
     *
     * Loads the data of the passed document into the views displayed
     * */
    private void loadDatosDocumentacion(Documentacion documentacion, DetalleDocumento detalleDocumento) {
        // With no alias nothing is loaded: the field stays editable and the id stays 0, so the
        // user must pick a weapon before saving.
        if(detalleDocumento.getAliasArma() == null || detalleDocumento.getAliasArma().equals("")) return;
        // setText fires the TextWatcher, which zeros the id; the id is therefore restored on the
        // following lines, after the text is set.
        armaAC.setText(detalleDocumento.getAliasArma());
        dataHolder.setAliasArma(detalleDocumento.getAliasArma());
        dataHolder.setArmaId(detalleDocumento.getArmaId());

        //disable the ability to edit the field
        armaAC.setEnabled(false);
    }

    /**
     * Blocks on the API future until it completes. Interruption or a failed request yields an
     * empty list, so the dropdown shows no suggestions instead of propagating an exception.
     */
    private List fetchArmasSinGuia(Context context, String s) {
        try{
            List result = controlador.getApiManager().getArmasSinGuiaFuture(AddDocumentacionArmaActivity.this, controlador.getDataManager().recuperarPerfilCazador(AddDocumentacionArmaActivity.this).getCazadorId(), s).get();
            return result;
        } catch (InterruptedException e) {
            return Collections.EMPTY_LIST;
        } catch (ExecutionException e) {
            return Collections.EMPTY_LIST;
        }
    }

    //permissions
    /**
     * Request permissions
     * */
    public void requestPermissionsAndShowDialog() {
        // The permission set depends on the API level. From 34 on, partial media selection is
        // requested with the camera. From 33 on, granular image access replaces external
        // storage.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA},
                    CODIGO_PERMISOS);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA},
                    CODIGO_PERMISOS);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    CODIGO_PERMISOS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The provider dialog opens only when every requested permission was granted. On any
        // denial a warning is shown and nothing is requested again until the user presses the
        // button once more.
        if (requestCode == CODIGO_PERMISOS) {
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                SelectDocumentProviderDialog dialog = new SelectDocumentProviderDialog(this);
                dialog.show();
            } else {
                Toasty.warning(this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs both checks even when the first fails, so the weapon error and the red button appear
     * together, but at most one toast is shown. Example: no weapon and no file gives the
     * missing-fields toast and a red button. A valid weapon without a file gives only the file
     * toast.
     */
    private boolean validateData(){
        boolean valid = true;

        TextInputLayout armaAutocompleteTextInputLayout = (TextInputLayout)findViewById(R.id.holder_docu_arma_armaACTextInputLayout);
        TextView armaAutocompleteTextErrorTV = (TextView)findViewById(R.id.holder_docu_arma_armaACTextError);
        boolean validMandatoryIdAutocompleteValueErrorMessage = ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getArmaId(), armaAutocompleteTextInputLayout, armaAutocompleteTextErrorTV);

        if (!validMandatoryIdAutocompleteValueErrorMessage) {
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
            valid = false;
        }
        // DOCUMENT
        if(digitalCopy == null) {
            // The button is looked up again here; it is the same view
            // initDocumentFileFunctionality stored.
            addDocBtn = this.findViewById(R.id.addDocumentButton);

            //Change the text color to red and increase the text
            addDocBtn.setTextColor(Color.RED);
            addDocBtn.setTypeface(null, Typeface.BOLD);
            addDocBtn.setTextSize(18);

            valid = false;

            if(validMandatoryIdAutocompleteValueErrorMessage) {
                Toasty.warning(this, R.string.error_documentation_fichero, Toast.LENGTH_SHORT).show();
            }
        }

        return valid;
    }


    @Override
    public void onDocumentResult(FileMobileTemp digitalCopy) {
        // Stores the copy and updates the indicator right away; onResume applies the same state
        // again later.
        this.digitalCopy = digitalCopy;
        docAddedImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_digital_copy_ok));
        addDocBtn.setText(R.string.btn_edit_digital_copy);
    }

    /**
     * Called only after the record itself was saved, so every path ends with RESULT_OK and
     * finish(). Upload failures are reported by toast only. The copy is serialized to JSON and
     * uploaded against the saved record's weapon id with fixed type and description labels.
     */
    private void handleResponseOK(ProgressDialog progressDialog, final Documentacion savedDocumentacion, long id) {
        Intent returnIntent = new Intent();
        if (digitalCopy != null) {
            controlador.getApiManager().uploadDocumentacion(AddDocumentacionArmaActivity.this,
                    controlador.getDataManager().recuperarPerfilCazador(AddDocumentacionArmaActivity.this).getCazadorId(),
                    savedDocumentacion.getArmaId(),
                    "Arma",
                    "guia del Arma",
                    APIManager.getJSONRequest().toJson(digitalCopy),
                    new UploadDocumentacionCallback() {
                        @Override
                        public void onRespuesta(UploadDocumentacionRespuesta respuesta) {
                            // Response code 500 is the branch this screen treats as a completed
                            // upload. It shows the success toast, replaces the local file record
                            // and links the returned multimedia id to the saved record.
                            if (respuesta.getResponse() == 500) {

                                if (!edit) {
                                    Toasty.success(AddDocumentacionArmaActivity.this, R.string.toast_upload_doc_ok, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toasty.success(AddDocumentacionArmaActivity.this, R.string.toast_edit_doc_ok, Toast.LENGTH_SHORT).show();
                                }
                                FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(AddDocumentacionArmaActivity.this);
                                //deleting any file that could exist for the document
                                if (fileMobileDbHelper != null) {
                                    // A non-zero multimedia id means the record already had a
                                    // file, so its local copy is removed before the new one is
                                    // saved.
                                    if (savedDocumentacion.getMultimediaCaraAId() != 0) {
                                        fileMobileDbHelper.removeFileMobileByDocumentoId(AddDocumentacionArmaActivity.this, savedDocumentacion.getMultimediaCaraAId());
                                    }
                                    //creating the File Mobile for storing it in the local database
                                    FileMobile fileMobile = fileMobileDbHelper.createFileMobileFromFileMobileTemp(AddDocumentacionArmaActivity.this, digitalCopy);
                                    // The local record is keyed by the returned multimedia id, the
                                    // same kind of id used for removal above.
                                    fileMobile.setDocumentoId(respuesta.getMultimediaId());
                                    fileMobileDbHelper.saveFileMobile(AddDocumentacionArmaActivity.this, fileMobile);
                                }
                                //linking the uploaded file to the document
                                savedDocumentacion.setMultimediaCaraAId(respuesta.getMultimediaId());
                            } else {
                                if (respuesta.getResponse() == 602) {

                                    // Code 602 persists the limit flag, so later taps on the
                                    // add-document button show the error without opening the
                                    // picker.
                                    dataManager.setDocumentoLimitReached(AddDocumentacionArmaActivity.this, true);
                                    Toasty.error(AddDocumentacionArmaActivity.this, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (edit) {
                                        Toasty.error(AddDocumentacionArmaActivity.this, R.string.toast_edit_doc_img_ko, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toasty.error(AddDocumentacionArmaActivity.this, R.string.toast_upload_doc_img_ko, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            // The dialog is dismissed only while it is showing and the activity is
                            // not already finishing.
                            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                progressDialog.dismiss();
                            }
                            // The caller receives the saved record, the chosen weapon id and the
                            // multimedia id. On a failed upload the last one is whatever the
                            // response carries.
                            returnIntent.putExtra("document", savedDocumentacion);
                            returnIntent.putExtra("armaId", dataHolder.getArmaId());
                            returnIntent.putExtra("multimediaId", respuesta.getMultimediaId());
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }

                        @Override
                        public void onError(Exception e) {
                            // Upload exceptions are logged, but the record was already saved, so
                            // the caller still gets it with RESULT_OK. Only the armaId and
                            // multimediaId extras are missing.
                            FirebaseCrashlytics.getInstance().recordException(e);

                            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                progressDialog.dismiss();
                            }
                            if (edit) {
                                Toasty.error(AddDocumentacionArmaActivity.this, R.string.toast_edit_doc_img_ko, Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.error(AddDocumentacionArmaActivity.this, R.string.toast_upload_doc_img_ko, Toast.LENGTH_SHORT).show();
                            }
                            returnIntent.putExtra("document", savedDocumentacion);
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    });
        } else {
            // With no copy attached the image error toast is shown and the activity still finishes
            // with RESULT_OK.
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            if (edit) {
                Toasty.error(AddDocumentacionArmaActivity.this, R.string.toast_edit_doc_img_ko, Toast.LENGTH_SHORT).show();
            } else {
                Toasty.error(AddDocumentacionArmaActivity.this, R.string.toast_upload_doc_img_ko, Toast.LENGTH_SHORT).show();
            }
            returnIntent.putExtra("document", savedDocumentacion);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Only shows the error and dismisses the dialog. The activity stays open with its form intact,
     * so the user can press save again.
     */
    private void handleResponseKO(ProgressDialog progressDialog) {
        if(edit){
            Toasty.error(AddDocumentacionArmaActivity.this, R.string.toast_edit_doc_ko, Toast.LENGTH_SHORT).show();
        } else {
            Toasty.error(AddDocumentacionArmaActivity.this, R.string.toast_upload_doc_ko, Toast.LENGTH_SHORT).show();
        }
        if(progressDialog != null && progressDialog.isShowing() && !AddDocumentacionArmaActivity.this.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Arma arma) {
        // NO HACER NADA AQUI
    }

    /**
     * The remaining DocumentResults overloads are left empty; this screen acts only on the
     * single-argument onDocumentResult.
     */
    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Coto coto) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, DatosPerfilCazador datosPerfilCazador) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Documentacion documentacion) {

    }
}
