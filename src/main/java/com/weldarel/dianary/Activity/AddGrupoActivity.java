/*
 * Form for creating or editing a hunter group: its name, its CIF and a group type chosen from
 * three radio buttons. The screen is in edit mode only when both the GRUPO and DETALLE_GRUPO
 * serializable extras are present. In that mode, the stored values are loaded into the views and
 * into the JSON holder that is sent to the API. Text watchers and the radio listener keep the
 * holder in sync with the views. The upload button validates, shows a progress dialog and calls
 * createGrupo or editGrupo. A response status of 0 returns the server's group as the activity
 * result and finishes. Any other status, or an error, shows an error toast and keeps the form
 * open.
 */
package com.weldarel.dianary.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.GrupoCazadorJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.GrupoCazadorJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.GrupoCazadorResponse;
import com.weldarel.dianary.Managers.Modelo.DetalleGrupoCazador;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.io.Serializable;

/**
 * @Descripcion Activity que se muestra al usuario cuando desea añadir/editar un grupo.
 */

public class AddGrupoActivity extends BaseActivity {

    private static final String TAG = AddGrupoActivity.class.getSimpleName();

    /**
     * Intent extra key for the GrupoCazador being edited; it must be paired with DETALLE_GRUPO, or
     * the screen opens in add mode.
     */
    public static final String GRUPO = "GRUPO";
    public static final String DETALLE_GRUPO = "DETALLEGRUPO";


    private EditText nombre, cif;
    private RadioGroup tipoGrupo;
    private RadioButton sociedadCazadores, asociacion, otroGrupo;
    /**
     * Request body for both createGrupo and editGrupo. It starts with the cazador id and is filled
     * by the listeners and by loadDatosGrupo.
     */
    private GrupoCazadorJSON dataHolder;
    private GrupoCazador grupoCazador = null;
    private DetalleGrupoCazador detalleGrupoCazador = null;
    private boolean edit = false;
    private Button uploadGrupoBtn;

    /**
     * Método encargado de inicializar los valores por defecto de la Actividad
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cargo el contenido del layout.
        setContentView(R.layout.activity_add_grupo);

        // load data if i'm editing the info
        grupoCazador = (GrupoCazador) getIntent().getSerializableExtra(GRUPO);
        detalleGrupoCazador = (DetalleGrupoCazador) getIntent().getSerializableExtra(DETALLE_GRUPO);
        // Both objects are required: if only one extra is passed, edit is false and the screen
        // behaves as a new-group form.
        edit = grupoCazador != null && detalleGrupoCazador != null;
        if (edit) {
            setTitleText(getString(R.string.AddGrupoActivity_edit_title));
        } else {
            setTitleText(getString(R.string.AddGrupoActivity_add_title));
        }

        // recupero las instancias necesarias para operar.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(activity);

        // creo el holder donde irán guardándose los datos.
        dataHolder = new GrupoCazadorJSON();
        // getCazadorId is called directly on the recovered profile, so this screen requires a
        // stored hunter profile.
        dataHolder.setCazadorId(perfilCazador.getCazadorId());

        // initialize the views.
        initViews();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //if i'm editing, i load the values into the text fields, the radio buttons and the dataHolder,
        //so the user only has to change the values that he wants to change.
        if (edit) {
            // Must run after initViews, because it writes into the nombre, cif and tipoGrupo views
            // looked up there. setText and check also fire the listeners, which set the same
            // holder values again.
            loadDatosGrupo(grupoCazador, detalleGrupoCazador);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Inicializa las vistas incluídas en el activity
     */
    private void initViews() {
        initFields();
        initEditTextViews();
        initRadioButtonViews();

        // initialize the upload button.
        uploadGrupoBtn = findViewById(R.id.upload_grupo_btn);
        uploadGrupoBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Ocultar teclado (por si hubiera alguno en pantalla)
                GlobalCustomUtil.hideKeyboard(activity);

                // Validar datos..
                if (validateData()) {
                    // The dialog reference is final so both API callbacks can dismiss it through
                    // handleResponseOK or handleResponseKO.
                    final ProgressDialog progressDialog = CustomProgressDialog.show(activity, "", activity.getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();

                    // Add mode calls createGrupo and edit mode calls editGrupo. Both send the same
                    // holder and the cazador id re-read from the stored profile.
                    if (!edit) {
                        // create grupo
                        controlador.getApiManager().createGrupo(AddGrupoActivity.this, controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(), dataHolder, new GrupoCazadorJSONCallback() {
                            @Override
                            public void onGrupoRecibido(GrupoCazadorResponse response) {
                                long status = response.getStatus();

                                // Only a status of exactly 0 counts as success; every other value
                                // takes the same error path as a thrown exception.
                                if(status == 0L) {
                                    // grupo guardado correctamente
                                    handleResponseOK(progressDialog, response.getGrupoCazador(), response.getGrupoId());
                                }else{
                                    handleResponseKO(progressDialog);
                                }
                            }

                            @Override
                            public void onError(Exception error) {
                                // The exception is reported to Crashlytics before the shared
                                // failure handling, so network and parsing errors are tracked
                                // separately from a non-zero status.
                                FirebaseCrashlytics.getInstance().recordException(error);
                                handleResponseKO(progressDialog);
                            }
                        });
                    } else {
                        // edit grupo
                        controlador.getApiManager().editGrupo(AddGrupoActivity.this, controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(), dataHolder, new GrupoCazadorJSONCallback() {
                            @Override
                            public void onGrupoRecibido(GrupoCazadorResponse response) {
                                long status = response.getStatus();

                                if(status == 0L) {
                                    // grupo editado correctamente
                                    handleResponseOK(progressDialog, response.getGrupoCazador(), response.getGrupoId());
                                }else{
                                    handleResponseKO(progressDialog);
                                }
                            }

                            @Override
                            public void onError(Exception error) {
                                FirebaseCrashlytics.getInstance().recordException(error);
                                handleResponseKO(progressDialog);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Inicializa los campos del activity
     */
    private void initFields() {
        nombre =  findViewById(R.id.holder_grupo_nombre);
        uploadGrupoBtn =  findViewById(R.id.upload_grupo_btn);
    }

    /**
     * Inicializa los campos editText
     */
    private void initEditTextViews() {
        nombre= findViewById(R.id.holder_grupo_nombre);
        nombre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The holder's name, not the view, is what validateData checks, so this watcher is
                // what makes typed text count as filled in.
                dataHolder.setNombre(nombre.getText().toString());
            }
        });

        cif= findViewById(R.id.holder_grupo_cif);
        cif.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setCif(cif.getText().toString());
            }
        });
    }

    /**
     * Inicializa los campos RadioButton
     */
    private void initRadioButtonViews() {
        //*********** ONE OF THIS MUST BE CHECK**
        tipoGrupo= findViewById(R.id.radioGroupAddGrupoTipoGrupo);
        // Maps the selection onto two booleans. For example, Sociedad gives sociedadCaza=true,
        // asociacion=false. "Otro" and any other id both give false, false. Any change also hides
        // the type error that validateData may have shown.
        tipoGrupo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                findViewById(R.id.holder_grupo_tipoGrupoError).setVisibility(View.GONE);
                if(i == R.id.radioButtonSociedadCazadores){
                    dataHolder.setSociedadCaza(true);
                    dataHolder.setAsociacion(false);
                } else if(i == R.id.radioButtonAsociacion){
                    dataHolder.setSociedadCaza(false);
                    dataHolder.setAsociacion(true);
                }else{
                    dataHolder.setSociedadCaza(false);
                    dataHolder.setAsociacion(false);
                }
            }
        });
    }

    /**
     * Carga en la vista todos los datos relacionados con el grupo
     */
    private void loadDatosGrupo(GrupoCazador grupoCazador, DetalleGrupoCazador detalleGrupoCazador) {
        // Copies the existing group's id into the holder, so the body sent to editGrupo refers to
        // this group.
        dataHolder.setGrupoId(grupoCazador.getGrupoId());

        // DETALLES GRUPO
        nombre.setText(grupoCazador.getNombre());
        dataHolder.setNombre(grupoCazador.getNombre());
        // Asociacion is tested first, so a group with both flags set is shown and saved as an
        // asociacion only.
        if (grupoCazador.isAsociacion()) {
            tipoGrupo.check(R.id.radioButtonAsociacion);
            dataHolder.setAsociacion(true);
            dataHolder.setSociedadCaza(false);
        } else if (grupoCazador.isSociedadCaza()) {
            tipoGrupo.check(R.id.radioButtonSociedadCazadores);
            dataHolder.setAsociacion(false);
            dataHolder.setSociedadCaza(true);
        } else {
            tipoGrupo.check(R.id.radioButtonOtroGrupo);
            dataHolder.setAsociacion(false);
            dataHolder.setSociedadCaza(false);
        }
        // The CIF comes from the detail object rather than from GrupoCazador, which is why edit
        // mode needs both extras.
        cif.setText(detalleGrupoCazador.getCif());
        dataHolder.setCif(detalleGrupoCazador.getCif());
    }

    /**
     * The dialog is dismissed only while it is showing and the activity is not finishing. The
     * success toast then depends on the mode, and the group from the response is returned under
     * the "grupo" key before finishing.
     */
    private void handleResponseOK(ProgressDialog progressDialog, GrupoCazador grupo, long grupoGenId) {
        Intent i = new Intent();
        if (progressDialog!=null && progressDialog.isShowing() && !isFinishing()){
            progressDialog.dismiss();
        }
        if (edit) {
            Toasty.success(activity, R.string.toast_edit_grupo_ok, Toast.LENGTH_LONG).show();
        } else {
            Toasty.success(activity, R.string.toast_upload_grupo_ok, Toast.LENGTH_LONG).show();
        }

        i.putExtra("grupo",(Serializable) grupo);

        setResult(RESULT_OK, i);
        this.finish();
    }

    /**
     * Leaves the activity open with the holder unchanged, so the user can correct the form or tap
     * upload again.
     */
    private void handleResponseKO(ProgressDialog progressDialog) {
        if (edit) {
            Toasty.error(activity, R.string.toast_edit_grupo_ko, Toast.LENGTH_LONG).show();
        } else {
            Toasty.error(activity, R.string.toast_upload_grupo_ko, Toast.LENGTH_LONG).show();
        }

        if (progressDialog!=null && progressDialog.isShowing() && !isFinishing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Valida que todos los campos obligatorios estén rellenos y tengan valores correctos.
     *
     * @return Si todos los valores son correctos
     */
    private boolean validateData() {
        // Re-fetches the views on every call, then runs every check without stopping early, so all
        // missing fields are marked in a single pass.
        nombre = this.findViewById(R.id.holder_grupo_nombre);
        sociedadCazadores = this.findViewById(R.id.radioButtonSociedadCazadores);
        asociacion = this.findViewById(R.id.radioButtonAsociacion);
        otroGrupo = this.findViewById(R.id.radioButtonOtroGrupo);

        boolean dataCorrect = true;

        //controlo que el nombre no sea una cadena vacia.
        if (!ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getNombre(), nombre, this.findViewById(R.id.holder_grupo_nombreTextError))){
            dataCorrect = false;
        }
        //controlo que al menos uno de los RadioButtons de tipo de grupo este seleccionado.
        if (!sociedadCazadores.isChecked() && !asociacion.isChecked() && !otroGrupo.isChecked()){
            this.findViewById(R.id.holder_grupo_tipoGrupoError).setVisibility(View.VISIBLE);
            dataCorrect = false;
        }
        // if data If everything its correct return true.
        if (!dataCorrect) {
            // A single generic warning toast is shown however many checks failed.
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }
        return dataCorrect;
    }
}
