/*
 * Screen that creates a new Permiso or edits one passed in the launching Intent under "permiso".
 * It collects issuer, dates, subspecies, trophy type, quantities, cost, notes and an optional coto
 * location into the PermisoJSON held in dataHolder. onCreate builds the views through initViews,
 * whose listeners write each user change into dataHolder as it happens. When editing,
 * loadDatosPermiso then copies the existing record into both the widgets and dataHolder. The
 * submit button runs validateData, which also adjusts dataHolder, and then calls addPrecinto or
 * editPrecinto. On success the returned Permiso is saved locally and handed back to the caller; on
 * failure an error toast shows and the form stays open.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.CotoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.LocalidadAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentCustom;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APICallback;
import com.weldarel.dianary.Managers.ForresterError;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;
import com.weldarel.dianary.Managers.JSONModels.PermisoJSON;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Extends BaseActivity, which supplies the controlador, dataManager, activity and perfilCazador
 * fields. onCreate fills these before initViews, because the listeners and initUnidadesMedida read
 * them.
 */
public class AddPrecintoActivity extends BaseActivity {

    private static final String TAG = "AddPrecintoActivity";
    /**
     * Single request body shared by add and edit. Widget listeners write into it, validateData
     * reads and adjusts it, and both API calls send it, so the widgets only display what it holds.
     * Numeric ids use 0 for "nothing chosen", which the clear buttons restore and the mandatory-id
     * checks reject.
     */
    private PermisoJSON dataHolder;
    /**
     * Existing record when editing, read from the Intent; null in add mode. Its getPermisoId is
     * the id passed to editPrecinto.
     */
    private Permiso permiso = null;
    /**
     * True exactly when permiso was supplied. It chooses the title, whether the remaining-quantity
     * field is shown and editable, which toast texts appear and which API call runs.
     */
    private boolean edit = false;
    private DelayAutoCompleteTextView emisorAC;
    private AppCompatImageButton borrarEmisor;
    private DelayAutoCompleteTextView subespecieAC;
    private DelayAutoCompleteTextView localidadAC;
    private DelayAutoCompleteTextView nombreCotoAC;
    private AutoCompleteTextView paisAC;
    private AppCompatImageButton borrarSubespecie;
    private EditText fechaDesde;
    private EditText fechaHasta;
    private AppCompatImageButton borrarFechaDesde;
    private AppCompatImageButton borrarFechaHasta;

    private EditText provinceInput;
    private EditText acInput;

    private TextInputLayout paisACText;
    private TextInputLayout nombreCotoACText;
    private TextInputLayout localidadACText;

    private TextInputLayout emisorACText;
    private TextInputLayout subespecieACText;

    //Nombre Coto
    private AppCompatImageButton borrarCotoNombre;
    private LinearLayout restoDatosLocalidad;

    //Localidad
    private AppCompatImageButton borrarLocalidadNombre;
    //Pais
    private AppCompatImageButton borrarPais;
    private RadioGroup onlyOneCoto;
    private RadioButton onlyOneCotoYes;
    private RelativeLayout capaCoto;

    private EditText cantidadInicial;
    private EditText cantidadRestante;
    private EditText coste;
    private EditText limitaciones;
    private Spinner tipoTrofeoSpinner;

    private Button uploadPrecintoBtn;
    private TextInputLayout tylCantidadInicial;
    private TextInputLayout tylCantidadRestante;

    public final Calendar c = Calendar.getInstance(GlobalCustomUtil.getUTCTimeZone());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_precinto);

       // Edit mode depends only on whether the caller put a Serializable Permiso under the
       // "permiso" key. Any other extras are ignored.
       this.permiso = (Permiso) getIntent().getSerializableExtra("permiso");
        if (this.permiso != null){
           edit = true;
       }else{
           edit = false;
       }
        if (edit) {
            this.setScreenTitle(getString(R.string.AddPrecintoActivity_edit_title));
        } else {
            this.setScreenTitle(getString(R.string.AddPrecintoActivity_add_title));
        }

        // These assignments must come before initViews, because listeners and initUnidadesMedida
        // call controlador and dataManager. The holder setup just below also reads perfilCazador.
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.activity = this;
        this.perfilCazador = dataManager.recuperarPerfilCazador(this);


        // A fresh holder starts with the profile's hunter id and country id. In add mode
        // initAutoCompleteViews then writes the profile country into paisAC, and its watcher
        // stores the same id back, so the holder stays consistent.
        this.dataHolder = new PermisoJSON();
        this.dataHolder.setCazadorId(this.perfilCazador.getCazadorId());
        this.dataHolder.setPaisId(this.perfilCazador.getPaisId());

        // initViews must run before the hint lookups below and before loadDatosPermiso, which
        // writes into the views it looks up.
        this.initViews();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        tylCantidadInicial = findViewById(R.id.hint_precinto_cantidad_inicial);

        tylCantidadRestante = findViewById(R.id.hint_precinto_cantidad_restante);

        // In add mode only one quantity is asked for. The remaining-quantity layout is hidden, and
        // validateData copies the initial quantity into it before sending.
        if (!edit) {
            tylCantidadInicial.setHint(R.string.holder_precinto_cantidad);
            tylCantidadRestante.setVisibility(View.GONE);
        }


        // Loading happens after initViews, so the text watchers fire while the widgets are filled.
        // loadDatosPermiso therefore writes dataHolder fields after each setText, so the final
        // values do not depend on what the watchers stored.
        if (edit)
            this.loadDatosPermiso(permiso);

    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * The onlyOneCoto group controls whether the capaCoto block is visible. The listener is
     * installed before the default check(), so the No default goes through the same path and
     * leaves the block hidden.
     */
    private void initRadioButtonViews() {
        this.onlyOneCoto = findViewById(R.id.radioGroupAddPrecintoOnlyOneCoto);
        this.onlyOneCoto.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                //Seleccionado el coto viene con la capa del coto, si no, no.
                if (checkedId == R.id.radioButtonOnlyOneCotoYes) {
                    capaCoto.setVisibility(View.VISIBLE);
                } else {
                    capaCoto.setVisibility(View.GONE);
                }
            }
        });
        this.onlyOneCoto.check(R.id.radioButtonOnlyOneCotoNo);
    }

    /**
     * Looks up views that other init steps depend on. In particular, capaCoto must exist before
     * initRadioButtonViews installs its listener. It starts hidden to match the default No choice.
     */
    private void initFields() {
        borrarCotoNombre = findViewById(R.id.clearCotoNombreBtn);
        limitaciones = findViewById(R.id.holder_precinto_limitaciones);
        capaCoto = (RelativeLayout) findViewById(R.id.ly_detalle_coto);
        capaCoto.setVisibility(View.GONE);
        uploadPrecintoBtn = findViewById(R.id.add_precinto_btn);
    }

    /**
     * The order of these calls matters. initFields runs first, because the radio listener run by
     * initRadioButtonViews uses capaCoto. initAutoCompleteViews runs before initImageButtonViews,
     * whose clear handlers reuse paisAC, localidadAC and nombreCotoAC.
     */
    private void initViews() {
        initFields();

        initUnidadesMedida();

        initRadioButtonViews();

        initAutoCompleteViews();

        this.initSpinners();

        this.initEditTextViews();

        this.initImageButtonViews();

        this.initDateSelectViews();

        //Botón para añadir el precinto
        this.uploadPrecintoBtn = (Button) findViewById(R.id.add_precinto_btn);
        this.uploadPrecintoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validateData shows the field errors and also adjusts dataHolder: it copies
                // quantities in add mode and zeroes the location ids when no coto is wanted.
                // Nothing is sent when it returns false.
                if (!validateData()) return;

                final ProgressDialog loading;
                // Indeterminate, non-cancelable dialog. Whichever callback runs, handleResponseOK
                // or handleResponseKO, dismisses it.
                loading = ProgressDialog.show(activity, getString(R.string.loading_title), getString(R.string.loading_msj_add_precinto), true, false);

                // Both branches send the same dataHolder and share the same success and failure
                // handling. Only editing passes the existing permiso id.
                if (edit) {
                    controlador.getApiManager().editPrecinto(activity, dataHolder, permiso.getPermisoId(), new APICallback<Permiso, ForresterError>() {
                        @Override
                        public void onSuccess(Permiso response, long tag) {
                            //Recibimos y añadimos el precinto a la base de datos
                            dataManager.saveObjectReplacing(response);
                            // The server copy is saved before the activity finishes, so local data
                            // matches what was returned.
                            handleResponseOK(loading, response, tag);
                        }

                        @Override
                        public void onFailure(ForresterError error, long tag) {
                            handleResponseKO(loading);
                        }
                    });
                }else{
                    controlador.getApiManager().addPrecinto(activity, dataHolder, new APICallback<Permiso, ForresterError>() {
                        @Override
                        public void onSuccess(Permiso response, long tag) {
                            //Recibimos y añadimos el precinto a la base de datos
                            dataManager.saveObjectReplacing(response);
                            handleResponseOK(loading, response, tag);
                        }
                        @Override
                        public void onFailure(ForresterError error, long tag) {
                            handleResponseKO(loading);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the cost field hint from holder_precinto_coste and the profile's currency
     * abbreviation, through UnidadesMedidaCustomUtil.setMoneda.
     */
    private void initUnidadesMedida() {
        //Para localizar y añadir la correcta abreviatura cuando se necesite coste cinegetico
        UnidadesMedidaCustomUtil.setMoneda((TextInputLayout) findViewById(R.id.hint_precinto_coste), getString(R.string.holder_precinto_coste), controlador.getDataManager().recuperarPerfilCazador(this).getMonedaAbreviatura());
    }

    /**
     * Failure path. It picks the edit or upload error toast from the edit flag, then dismisses the
     * dialog only if it is still showing and the activity is not finishing. The activity stays
     * open with dataHolder untouched, so pressing the button again resends the same data.
     */
    private void handleResponseKO(ProgressDialog loading) {
        if(edit)
            Toasty.error(this, R.string.toast_edit_precinto_ko, Toast.LENGTH_LONG).show();
        else
            Toasty.error(this, R.string.toast_upload_precinto_ko, Toast.LENGTH_LONG).show();

        if (loading != null && loading.isShowing() && !isFinishing()) {
            loading.dismiss();
        }
    }

    /**
     * Success path. It dismisses the dialog under the same guard as the failure path and shows the
     * matching success toast. The server's Permiso goes back to the caller under the "precinto"
     * extra with RESULT_OK, and then the activity finishes.
     */
    private void handleResponseOK(ProgressDialog loading, Permiso response, long tag) {
        Intent i = new Intent();//Creamos el intent de respuesta

        if (loading != null && loading.isShowing() && !isFinishing()) {
            loading.dismiss();
        }

        if(edit)
            Toasty.success(this, R.string.toast_edit_precinto_ok, Toast.LENGTH_LONG).show();
        else
            Toasty.success(this, R.string.toast_upload_precinto_ok, Toast.LENGTH_LONG).show();

        i.putExtra("precinto", response);
        setResult(RESULT_OK, i); //RESULT_OK
        finish(); //Clase terminada
    }

    /**
     * Clears localidadAC only for a non-zero coto id. Called with 0 from the coto clear button it
     * does nothing. Called from the coto text watcher with a previously picked id, such as 57, it
     * empties the locality text.
     */
    private void clearFields(long cotoId) {
        if (cotoId != 0) {
            localidadAC.setText("");
        }
    }

    /**
     * Makes both date fields picker-only. Focus or a click opens the picker, and the keyboard is
     * suppressed. Each selection stores the Date in dataHolder, shows it in the long locale format
     * and disables the field until its clear button is pressed. Each picker receives the other
     * field's date as its bound.
     */
    private void initDateSelectViews() {

        fechaDesde = (EditText) findViewById(R.id.holder_precinto_fecha_desde);
        // Paired with setShowSoftInputOnFocus(false) below, this keeps the field from being filled
        // by typing or pasting, so it only takes dates from the picker.
        fechaDesde.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        // Disabling the field after a choice stops focus and clicks from reopening the picker;
        // borrarFechaDesde is the only way back. When no end date exists yet, focus moves to
        // fechaHasta, whose focus listener then opens the second picker.
        Function1<Date, Unit> onFechaDesdeSelected = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                dataHolder.setFechaDesde(date);
                fechaDesde.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFechaDesde = (AppCompatImageButton) findViewById(R.id.clearAddPrecinto_FechaDesdeBtn);
                borrarFechaDesde.setVisibility(View.VISIBLE);
                fechaDesde.setEnabled(false);
                //No hay fecha Hasta temporada
                if (dataHolder.getFechaHasta() == null) {
                    //Lanzamos el fecha hasta
                    fechaHasta.findFocus();
                    fechaHasta.requestFocus();
                }

                return null;
            }
        };
        // Focus and click both open the picker. Focus covers requestFocus from other steps, such
        // as after an issuer is picked; the click covers a tap on a field that is already focused.
        // The current end date is passed as the maximum.
        fechaDesde.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {
                    //Ocultar el teclado cuando se muestra el fecha picker si sale
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard may already be up from the previous field, so it is hidden
                    // before the dialog appears.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    Date fechaHasta1 = dataHolder.getFechaHasta();
                    showDatePicker(onFechaDesdeSelected, null, fechaHasta1);

                }
            }
        });
        // Click path for a field that already has focus. It uses the same callback and maximum as
        // the focus path.
        fechaDesde.setOnClickListener(new CustomSafeClickListener(){

            @Override
            public void performClick(View view) {
                Date fechaHasta1 = dataHolder.getFechaHasta();
                showDatePicker(onFechaDesdeSelected, null, fechaHasta1);

            }
        });

        // No soft keyboard on focus; the value comes only from the picker.
        fechaDesde.setShowSoftInputOnFocus(false);

        fechaHasta = (EditText) findViewById(R.id.holder_precinto_fecha_hasta);
        fechaHasta.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        // Same locking as the start date. No follow-up focus step is needed, because this is the
        // second of the pair.
        Function1<Date, Unit> onFechaHastaSelected = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                dataHolder.setFechaHasta(date);
                fechaHasta.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFechaHasta =  (AppCompatImageButton) findViewById(R.id.clearAddPrecinto_FechaHastaBtn);
                borrarFechaHasta.setVisibility(View.VISIBLE);
                fechaHasta.setEnabled(false);

                return null;
            }
        };
        // The end-date picker gets the current start date as its minimum and no maximum. Example:
        // with desde set to a given day, earlier days are passed as out of range.
        fechaHasta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {
                    //Fecha hasta con fecha mínima

                    //Ocultar el teclado cuando se muestra el fecha picker si sale
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    Date fechaDesde = dataHolder.getFechaDesde();
                    showDatePicker(onFechaHastaSelected, fechaDesde, null);

                }
            }
        });
        fechaHasta.setOnClickListener(new CustomSafeClickListener(){

            @Override
            public void performClick(View view) {
                Date fechaDesde = dataHolder.getFechaDesde();
                showDatePicker(onFechaHastaSelected, fechaDesde, null);
            }
        });
        fechaHasta.setShowSoftInputOnFocus(false);

    }

    /**
     * Wires the clear buttons. Each one empties its widget, resets the matching dataHolder fields
     * to null, 0 or empty text, hides itself and re-enables the widget. A cleared field therefore
     * fails validateData until the user picks a new value.
     */
    private void initImageButtonViews() {

        borrarPais = findViewById(R.id.clearCotoPaisBtn);
        borrarCotoNombre = findViewById(R.id.clearCotoNombreBtn);

        borrarLocalidadNombre = findViewById(R.id.clearCotoLocalidadBtn);
        borrarEmisor = findViewById(R.id.clearEmisorBtn);
        borrarSubespecie = findViewById(R.id.clearSubespecieBtn);

        // Clearing the country cascades. The locality and coto ids are reset to 0 along with the
        // country, because both were chosen for that country. The info blocks and the other clear
        // buttons are hidden, and the country field is unlocked and shown in black.
        borrarPais.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                //Pais
                paisAC = (AutoCompleteTextView) findViewById(R.id.autoCompleteCotoPais);
                paisAC.setText("");
                LinearLayout restoInfCoto = (LinearLayout) findViewById(R.id.layout_info_coto);
                restoInfCoto.setVisibility(View.GONE);
                findViewById(R.id.holder_coto_nombreACTextError).setVisibility(View.GONE); //Escondemos el TextError del nombre coto
                borrarPais.setVisibility(View.GONE);
                borrarCotoNombre.setVisibility(View.GONE);
                borrarLocalidadNombre.setVisibility(View.GONE);
                localidadAC.setText("");
                dataHolder.setCotoId(0);
                dataHolder.setLocalidadId(0);
                dataHolder.setPaisId(0);
                dataHolder.setPais("");
                paisAC.setEnabled(true);
                paisAC.setTextColor(Color.parseColor("#000000"));
            }
        });

        //Localidad
        borrarLocalidadNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // Unlocks the locality, hides the coto info and sets localidadId to 0, so the
                // locality mandatory-id check fails until a new one is picked.
                if (!paisAC.isEnabled()) {
                    //Habilitamos la localidad y le quitamos el nombre
                    localidadAC.setText("");
                    localidadAC.setEnabled(true);
                    localidadAC.setTextColor(Color.parseColor("#000000"));
                    findViewById(R.id.layout_info_coto).setVisibility(View.GONE); //Escondemos el info Coto
                    borrarLocalidadNombre.setVisibility(View.GONE);
                    dataHolder.setLocalidadId(0);
                }
            }
        });

        //Coto
        borrarCotoNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                //Coto
                nombreCotoAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_coto_nombreAC);
                nombreCotoAC.setText("");
                setEnableByState(true);
                clearFields(0);

                //Esconder los info coto
                restoDatosLocalidad = (LinearLayout) findViewById(R.id.layout_info_localidad);
                provinceInput = (EditText) findViewById(R.id.textProvince);
                acInput = (EditText) findViewById(R.id.textAC);
                restoDatosLocalidad.setVisibility(View.GONE);
                provinceInput.setText("");
                acInput.setText("");

                // Country clear button shown again, because the country was unlocked.
                borrarPais.setVisibility(View.VISIBLE);

                paisAC.setEnabled(true);
                paisAC.setTextColor(Color.parseColor("#000000"));

                nombreCotoAC.requestFocus();
            }
        });


        borrarEmisor = (AppCompatImageButton) findViewById(R.id.clearEmisorBtn);
        // Resets the issuer name and its three ids. setText("") runs the emisorAC watcher first,
        // which stores "" as the issuer; setEmisor(null) then replaces that with null.
        borrarEmisor.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                //Emisor
                emisorAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_precinto_emisorAC);
                emisorAC.setText("");
                dataHolder.setEmisor(null);
                dataHolder.setOrganicaId(0);
                dataHolder.setOrganismoOficialId(0);
                dataHolder.setGrupoEmisorId(0);
                borrarEmisor.setVisibility(View.GONE);

                emisorAC.setEnabled(emisorAC, true);
                emisorAC.requestFocus();
            }
        });


        borrarSubespecie = (AppCompatImageButton) findViewById(R.id.clearSubespecieBtn);
        // Resets the subspecies id to 0. The subspecies watcher does nothing, so typing alone
        // never restores the id; only picking a suggestion does, and validateData fails until
        // then.
        borrarSubespecie.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                //Subespecie
                subespecieAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_precinto_subespecieAC);
                subespecieAC.setText("");
                dataHolder.setEspecie(null);
                dataHolder.setSubespecieCinegeticaId(0);
                borrarSubespecie.setVisibility(View.GONE);

                subespecieAC.setEnabled(subespecieAC, true);
                subespecieAC.requestFocus();
            }
        });

        fechaDesde = findViewById(R.id.holder_precinto_fecha_desde);
        fechaHasta = findViewById(R.id.holder_precinto_fecha_hasta);
        borrarFechaDesde = findViewById(R.id.clearAddPrecinto_FechaDesdeBtn);
        // Re-enabling the field lets focus or a click open the picker again. With fechaDesde null,
        // the end-date picker no longer gets a minimum.
        borrarFechaDesde.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                fechaDesde = (EditText) findViewById(R.id.holder_precinto_fecha_desde);
                fechaDesde.setText("");
                dataHolder.setFechaDesde(null);
                fechaDesde.setEnabled(true);
                borrarFechaDesde.setVisibility(View.GONE);

            }
        });

        borrarFechaHasta = findViewById(R.id.clearAddPrecinto_FechaHastaBtn);
        // With fechaHasta null, the start-date picker no longer gets a maximum.
        borrarFechaHasta.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                fechaHasta = (EditText) findViewById(R.id.holder_precinto_fecha_hasta);
                fechaHasta.setText("");
                dataHolder.setFechaHasta(null);
                fechaHasta.setEnabled(true);
                borrarFechaHasta.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Each watcher re-parses the whole field after every edit and stores the result in dataHolder,
     * so the holder already matches the screen when the submit button is pressed.
     */
    private void initEditTextViews() {
        cantidadInicial = (EditText) findViewById(R.id.holder_precinto_cantidad_inicial);
        cantidadRestante = (EditText) findViewById(R.id.holder_precinto_cantidad_restante);
        coste = (EditText) findViewById(R.id.holder_precinto_coste);
        limitaciones = (EditText) findViewById(R.id.holder_precinto_limitaciones);

        cantidadInicial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                dataHolder.setCantidadInicial(Numeros.parseIntOr0(cantidadInicial.getText().toString()));
            }
        });

        cantidadRestante.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                dataHolder.setCantidadRestante(Numeros.parseIntOr0(cantidadRestante.getText().toString()));
            }
        });

        // In add mode the remaining quantity is locked; validateData sets it equal to the initial
        // quantity.
        if (!edit)
            cantidadRestante.setEnabled(false);

        coste.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                dataHolder.setCoste(Numeros.parseFloatOr0(coste.getText().toString()));
            }
        });

        // Text from the limitaciones field is stored as observaciones. loadDatosPermiso fills it
        // back from getObservaciones.
        limitaciones.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                dataHolder.setObservaciones(limitaciones.getText().toString());
            }
        });
    }

    /**
     * Position 0 of tipo_trofeo_permiso counts as no selection and is stored as 0. Any other
     * position is stored directly as the trophy type id, so the array order must match the ids.
     * Example: picking position 2 sends tipoTrofeoId 2, and loadDatosPermiso reverses this with
     * setSelection(2).
     */
    private void initSpinners() {
        //Tipo Trofeo
        tipoTrofeoSpinner = (Spinner) findViewById(R.id.tipo_trofeo_spinner);
        int layout = R.layout.list_item_fixed_size_android;
        String[] myResArray = getResources().getStringArray(R.array.tipo_trofeo_permiso);
        ArrayAdapter myAdapter = new ArrayAdapter<String>(this, layout, myResArray);
        tipoTrofeoSpinner.setAdapter(myAdapter);

        tipoTrofeoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    dataHolder.setTipoTrofeoId(i);
                    //Font color
                    ((TextView) tipoTrofeoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                } else {
                    //Si es el primero el que está seleccionado, en vez de dejando el id a "i", lo marcaremos a cero.
                    dataHolder.setTipoTrofeoId(0);
                    //font color
                    ((TextView) tipoTrofeoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Builds the linked country, locality and coto lookups plus the issuer and subspecies lookups.
     * The country list is local, from country_names; the others query the API through their
     * adapters. For the remote fields, ids reach dataHolder only when a suggestion is picked or
     * loadDatosPermiso sets them.
     */
    private void initAutoCompleteViews() {

        paisAC = (AutoCompleteTextView) findViewById(R.id.autoCompleteCotoPais);

        nombreCotoAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_coto_nombreAC);
        ProgressBar cotoNombreACLoadingIndicator = (ProgressBar) findViewById(R.id.cotoNombreACLoadingIndicator);

        localidadAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_coto_localidadAC);
        ProgressBar cotoLocalidadACLoadingIndicator = (ProgressBar) findViewById(R.id.cotoLocalidadACLoadingIndicator);


        restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
        provinceInput = findViewById(R.id.textProvince);
        acInput = findViewById(R.id.textAC);

        findViewById(R.id.clearCotoPaisBtn).setVisibility(View.VISIBLE);

        //disable country
        paisAC.setEnabled(false);
        paisAC.setTextColor(Color.parseColor("#808080"));

        // obtener el pais del perfil del usuario
        long paisId = controlador.getDataManager().recuperarPerfilCazador(this).getPaisId();

        // The order of countryNames defines country ids. The id is index + 1 and 0 means none; for
        // example, the third name maps to paisId 3.
        final String[] countryNames = getResources().getStringArray(R.array.country_names);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, countryNames);
        paisAC.setAdapter(adapter);

        paisAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exact, case-sensitive comparison with every name. Any partial or misspelled text
                // resets pais to "" and paisId to 0. validateData rejects that when a coto is
                // required.
                boolean found = false;
                for (int i = 0; i < countryNames.length; i++) {
                    if (countryNames[i].equals(paisAC.getText().toString())) {
                        dataHolder.setPais(countryNames[i]);
                        dataHolder.setPaisId(i + 1);
                        found = true;

                    }
                }
                if (!found) {
                    dataHolder.setPais("");
                    dataHolder.setPaisId(0);
                }

            }
        });

        // Empty or unlisted text is invalid. fixText returns the text unchanged, so invalid input
        // stays in place instead of being replaced.
        this.paisAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                if (text != null && !"".equals(text.toString())) {
                    return Arrays.asList(countryNames).contains(text.toString());
                }
                return false;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return invalidText;
            }
        });

        // After a country is picked, focus moves on to the locality field.
        this.paisAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                localidadAC.requestFocus();
            }
        });

        // Shows the profile country. setText runs the watcher above, which stores the same name
        // and id back into dataHolder.
        if (paisId != 0)
            paisAC.setText(countryNames[(int) paisId - 1]);

        //Nombre Coto
        CotoAutoCompleteAdapter cotoSearchAdapter = new CotoAutoCompleteAdapter(this, dataHolder.getPaisId(), dataHolder.getLocalidadId());

        this.nombreCotoAC.setAdapter(cotoSearchAdapter);


        // When the field loses focus, the coto name is validated. If a name was typed but no coto
        // was picked (cotoId 0), the window's soft input mode switches to always hidden.
        this.nombreCotoAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    nombreCotoACText = findViewById(R.id.holder_coto_nombreACTextInputLayout);
                    TextView error = findViewById(R.id.holder_coto_nombreACTextError);
                    ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getNombreCoto(), nombreCotoACText, error);
                    if (dataHolder.getNombreCoto() != null && !"".equals(dataHolder.getNombreCoto()))
                        if (dataHolder.getCotoId() == 0)
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        });


        // coto
        this.nombreCotoAC.setThreshold(1);
        this.nombreCotoAC.setLoadingIndicator(cotoNombreACLoadingIndicator);
        // AutoCompleteTextView replaces the text before calling this listener, so the watcher's
        // reset of cotoId to 0 has already run and the id stored here survives. The picked coto
        // also supplies its locality id, province, community and locality text. The locality field
        // is locked in grey, the country and locality clear buttons are hidden, and focus goes to
        // the submit button.
        this.nombreCotoAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DetalleCoto result = (DetalleCoto) adapterView.getItemAtPosition(i);
                dataHolder.setNombreCoto(result.getNombre());
                dataHolder.setCotoId(result.getCotoId());
                dataHolder.setLocalidadId(result.getLocalidadId());


                restoDatosLocalidad = (LinearLayout) findViewById(R.id.layout_info_localidad);
                provinceInput = (EditText) findViewById(R.id.textProvince);
                acInput = (EditText) findViewById(R.id.textAC);


                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(result.getProvincia());
                acInput.setText(result.getComunidadAutonoma());

                borrarPais = findViewById(R.id.clearCotoPaisBtn);
                borrarPais.setVisibility(View.GONE);
                borrarLocalidadNombre = findViewById(R.id.clearCotoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.GONE);

                //Sin borde, ponerlo en verde
                ValidationUtil.setStyleAutocompleteSuccessful((TextInputLayout) findViewById(R.id.holder_coto_localidadACTextInputLayout));
                findViewById(R.id.holder_cotoLocalidadACTextError).setVisibility(View.GONE);

                localidadAC = findViewById(R.id.holder_coto_localidadAC);
                localidadAC.setText(result.getLocalidad());
                localidadAC.setEnabled(false);
                localidadAC.setTextColor(Color.parseColor("#808080"));

                borrarCotoNombre = findViewById(R.id.clearCotoNombreBtn);
                borrarCotoNombre.setVisibility(View.VISIBLE);

                uploadPrecintoBtn.requestFocus();


                nombreCotoACText = findViewById(R.id.holder_coto_nombreACTextInputLayout);
                TextView error = findViewById(R.id.holder_coto_nombreACTextError);
                ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getNombreCoto(), nombreCotoACText, error);

                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        });

        nombreCotoAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit after a coto was picked unlocks the fields and clears the locality text
                // through clearFields. In every case cotoId drops to 0 and the raw text becomes
                // nombreCoto, so a typed but unpicked name is sent with cotoId 0.
                if (dataHolder.getCotoId() != 0) {
                    //Si el usuario ha seleccionado un coto, cogiendo su id...
                    setEnableByState(true);
                    clearFields(dataHolder.getCotoId());

                }
                dataHolder.setCotoId(0);
                dataHolder.setNombreCoto(nombreCotoAC.getText().toString());
            }
        });

        //Localidad
        new RemoteAutoCompleteAdapter<>(this, new RemoteAutoCompleteAdapterInterface<LocalidadJSON>() {
            @Override
            public List<LocalidadJSON> getItemsByFilter(Context baseContext, String query) {
                try {
                    return controlador.getApiManager().getLocalidadesAutoCompleteFuture(AddPrecintoActivity.this, dataHolder.getPaisId(), query).get();
                } catch (InterruptedException e) {
                    return com.google.firebase.crashlytics.internal.common.SharedHelpers.emptyListOnInterrupt(e);
                } catch (ExecutionException e) {
                    return com.google.firebase.crashlytics.internal.common.SharedHelpers.emptyListOnError(e);
                }
            }
        });
        // Locality suggestions are built with the country id held when this adapter is created.
        LocalidadAutoCompleteAdapter localidadSearchAdapter = new LocalidadAutoCompleteAdapter(this, dataHolder.getPaisId());

        this.localidadAC.setAdapter(localidadSearchAdapter);

        this.localidadAC.setThreshold(1);
        this.localidadAC.setLoadingIndicator(cotoLocalidadACLoadingIndicator);
        // Stores the locality id and name and fills the province and community fields. It narrows
        // the coto adapter to this locality through setLocalidadId and moves focus to the coto
        // field. The locality clear button is first made visible and then set to GONE below, so it
        // ends hidden, like the country clear button.
        this.localidadAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LocalidadJSON result = (LocalidadJSON) adapterView.getItemAtPosition(i);

                dataHolder.setLocalidadId(result.getLocalidadId());
                dataHolder.setLocalidadNombre(result.getNombre());

                localidadAC.setText(result.getNombre());

                String localidadesText = localidadAC.getText().toString();

                if (borrarLocalidadNombre == null)
                    borrarLocalidadNombre = findViewById(R.id.clearCotoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.VISIBLE);

                if (nombreCotoAC == null)
                    nombreCotoAC = findViewById(R.id.holder_coto_nombreAC);

                // The coto adapter is attached again only when the locality text is not empty.
                if (localidadesText != null && !"".equals(localidadesText)) {
                    nombreCotoAC.setAdapter(cotoSearchAdapter);
                }

                nombreCotoAC.requestFocus();

                borrarLocalidadNombre = findViewById(R.id.clearCotoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.GONE);
                borrarPais = findViewById(R.id.clearCotoPaisBtn);
                borrarPais.setVisibility(View.GONE);

                restoDatosLocalidad = (LinearLayout) findViewById(R.id.layout_info_localidad);
                //Rellenamos también el siguiente espacio
                provinceInput = (EditText) findViewById(R.id.textProvince);
                acInput = (EditText) findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(result.getProvincia());
                acInput.setText(result.getComunidadAutonoma());


                //Sin borde
                ValidationUtil.setStyleAutocompleteSuccessful((TextInputLayout) findViewById(R.id.holder_coto_localidadACTextInputLayout));
                findViewById(R.id.holder_cotoLocalidadACTextError).setVisibility(View.GONE);

                Log.d(TAG, "BORRAR NOMBRECOTO->" + i);


                // Coto suggestions from now on use this locality id.
                cotoSearchAdapter.setLocalidadId(result.getLocalidadId());
            }
        });

        // On focus loss, the locality is checked by id rather than text, so typed text without a
        // picked suggestion shows the error.
        this.localidadAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    TextInputLayout localityTextField = findViewById(R.id.holder_coto_localidadACTextInputLayout);
                    TextView error = findViewById(R.id.holder_cotoLocalidadACTextError);
                    ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getLocalidadId(), localityTextField, error);

                }
            }
        });

        this.localidadAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                localidadAC.hasFocus();
            }
        });

        //Emisor
        emisorAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_precinto_emisorAC);
        ProgressBar emisorACLoadingIndicator = (ProgressBar) findViewById(R.id.emisorACLoadingIndicator);
        RemoteAutoCompleteAdapter<AutocompleteJSON> autocompleteJSONRemoteAutoCompleteAdapter = new RemoteAutoCompleteAdapter<>(this, new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
            @Override
            public List<AutocompleteJSON> getItemsByFilter(Context baseContext, String query) {
                try {
                    return controlador.getApiManager().getEmisoresPermisoFuture(AddPrecintoActivity.this, controlador.getDataManager().recuperarPerfilCazador(AddPrecintoActivity.this).getCazadorId(), query, dataHolder.getPaisId()).get();
                } catch (InterruptedException e) {
                    return com.google.firebase.crashlytics.internal.common.SharedHelpers.emptyListOnInterrupt(e);
                } catch (ExecutionException e) {
                    return com.google.firebase.crashlytics.internal.common.SharedHelpers.emptyListOnError(e);
                }
            }
        });

        // On focus loss, an issuer typed without any of its three ids set switches the soft input
        // mode to always hidden. The name is then validated.
        this.emisorAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    if (dataHolder.getEmisor() != null && !"".equals(dataHolder.getEmisor()))
                        if (dataHolder.getOrganicaId() == 0 && dataHolder.getGrupoEmisorId() == 0 && dataHolder.getOrganismoOficialId() == 0)
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


                    emisorACText = (TextInputLayout) findViewById(R.id.holder_precinto_emisorACTextInputLayout);
                    TextView error = (TextView) findViewById(R.id.holder_precinto_emisorACTextError);
                    ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getEmisor(), emisorACText, error);
                }
            }
        });
        this.emisorAC.setAdapter(autocompleteJSONRemoteAutoCompleteAdapter);
        this.emisorAC.setThreshold(1);
        this.emisorAC.setLoadingIndicator(emisorACLoadingIndicator);
        // A picked suggestion supplies three ids, getId, getId2 and getId3, stored as organica,
        // grupo emisor and organismo oficial. Focus then moves to the start date, whose focus
        // listener opens the picker, and the issuer field is locked until borrarEmisor is used.
        this.emisorAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AutocompleteJSON result = autocompleteJSONRemoteAutoCompleteAdapter.getItem(i);
                dataHolder.setOrganicaId(result.getId());
                dataHolder.setGrupoEmisorId(result.getId2());
                dataHolder.setOrganismoOficialId(result.getId3());
                dataHolder.setEmisor(result.getNombre());
                borrarEmisor = findViewById(R.id.clearEmisorBtn);
                borrarEmisor.setVisibility(View.VISIBLE);

                EditText fechaDesde = findViewById(R.id.holder_precinto_fecha_desde);
                fechaDesde.requestFocus();

                emisorAC.setEnabled(emisorAC, false);

            }
        });
        this.emisorAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Typing stores the raw text as emisor and leaves the three ids unchanged.
            // validateData checks the issuer by its name text.
            @Override
            public void afterTextChanged(Editable editable) {
                dataHolder.setEmisor(emisorAC.getText().toString());
            }

        });

        //Subespecie
        this.subespecieAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_precinto_subespecieAC);
        ProgressBar subespecieACLoadingIndicator = (ProgressBar) findViewById(R.id.subespecieACLoadingIndicator);
        RemoteAutoCompleteAdapter<AutocompleteJSON> autocompleteJSONRemoteAutoCompleteAdapterSubespecie = new RemoteAutoCompleteAdapter<>(this, new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
            @Override
            public List<AutocompleteJSON> getItemsByFilter(Context baseContext, String query) {
                try {
                    return controlador.getApiManager().getSubespeciesTrofeoFuture(AddPrecintoActivity.this, controlador.getDataManager().recuperarPerfilCazador(AddPrecintoActivity.this).getCazadorId(), query, dataHolder.getPaisId()).get();
                } catch (InterruptedException e) {
                    return com.google.firebase.crashlytics.internal.common.SharedHelpers.emptyListOnInterrupt(e);
                } catch (ExecutionException e) {
                    return com.google.firebase.crashlytics.internal.common.SharedHelpers.emptyListOnError(e);
                }
            }
        });
        // On focus loss, the subspecies is checked by its id, which only a picked suggestion sets.
        this.subespecieAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    subespecieACText = (TextInputLayout) findViewById(R.id.holder_precinto_subespecieACTextInputLayout);
                    TextView error = (TextView) findViewById(R.id.holder_precinto_subespecieACTextError);
                    ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getSubespecieCinegeticaId(), subespecieACText, error);
                }
            }
        });
        this.subespecieAC.setAdapter(autocompleteJSONRemoteAutoCompleteAdapterSubespecie);
        this.subespecieAC.setThreshold(1);
        this.subespecieAC.setLoadingIndicator(subespecieACLoadingIndicator);
        // Stores the subspecies id and its name as especie, shows the clear button, moves focus on
        // to the trophy spinner and locks the field.
        this.subespecieAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AutocompleteJSON result = autocompleteJSONRemoteAutoCompleteAdapterSubespecie.getItem(i);
                dataHolder.setSubespecieCinegeticaId(result.getId());
                dataHolder.setEspecie(result.getNombre());
                borrarSubespecie = findViewById(R.id.clearSubespecieBtn);
                borrarSubespecie.setVisibility(View.VISIBLE);

                Spinner tipoTrofeoSpinner = findViewById(R.id.tipo_trofeo_spinner);
                tipoTrofeoSpinner.requestFocus();

                subespecieAC.setEnabled(subespecieAC, false);


            }
        });
        this.subespecieAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Runs every check without stopping at the first failure, so all field errors appear together,
     * then shows one warning toast if any failed. The location fields are checked only when
     * onlyOneCotoYes is selected. On success with No selected, the country, locality and coto ids
     * are zeroed so no location is sent, even if those fields were filled earlier.
     */
    private boolean validateData() {

        emisorACText = (TextInputLayout) findViewById(R.id.holder_precinto_emisorACTextInputLayout);
        cantidadInicial = (EditText) findViewById(R.id.holder_precinto_cantidad_inicial);
        cantidadRestante = (EditText) findViewById(R.id.holder_precinto_cantidad_restante);
        fechaDesde = (EditText) findViewById(R.id.holder_precinto_fecha_desde);
        fechaHasta = (EditText) findViewById(R.id.holder_precinto_fecha_hasta);
        paisACText = findViewById(R.id.holder_text_coto_pais);
        localidadACText = findViewById(R.id.holder_coto_localidadACTextInputLayout);
        nombreCotoACText = findViewById(R.id.holder_coto_nombreACTextInputLayout);
        subespecieACText = (TextInputLayout) findViewById(R.id.holder_precinto_subespecieACTextInputLayout);
        onlyOneCotoYes = (RadioButton) findViewById(R.id.radioButtonOnlyOneCotoYes);

        boolean dataCorrect = true;
        boolean emisorOK = true;
        boolean fechaDesdeOK = true;
        boolean fechaHastaOK = true;
        boolean subespecieOK = true;
        boolean cantidadInicialOK;
        boolean cantidadRestanteOK = true;

        emisorOK = ValidationUtil.isValidAutocompleteValueErrorMessage(this.dataHolder.getEmisor(), emisorACText, findViewById(R.id.holder_precinto_emisorACTextError));

        fechaDesdeOK = ValidationUtil.isValidEditTextValueErrorMessage(this.dataHolder.getFechaDesde(), fechaDesde, (TextView) findViewById(R.id.holder_precinto_fecha_desde_TextError));

        fechaHastaOK = ValidationUtil.isValidEditTextValueErrorMessage(this.dataHolder.getFechaHasta(), fechaHasta, (TextView) findViewById(R.id.holder_precinto_fecha_hasta_TextError));

        // The initial quantity is checked against a minimum of 0, with its own error label.
        cantidadInicialOK = ValidationUtil.isValidEditTextMinValueErrorMessage(this.dataHolder.getCantidadInicial(), 0, false, cantidadInicial, findViewById(R.id.holder_precinto_cantidad_inicial_TextError));


        // When editing, the remaining quantity may not exceed the initial one. Initial 10 with
        // remaining 12 fails and shows the combined error, while remaining 10 or less passes. In
        // add mode remaining is set to the initial amount, so initial 10 sends remaining 10.
        if (edit) {
            if (this.dataHolder.getCantidadRestante() > (this.dataHolder.getCantidadInicial())) {
                ValidationUtil.setStyleEditTextError(cantidadRestante);
                findViewById(R.id.holder_precinto_cantidad_inicial_restante_TextError).setVisibility(View.VISIBLE);
                cantidadRestanteOK = false;
            } else {
                cantidadRestanteOK = true;
                ValidationUtil.setStyleEditTextSuccessful(cantidadRestante);
                findViewById(R.id.holder_precinto_cantidad_inicial_restante_TextError).setVisibility(View.GONE);
            }
        } else {
            this.dataHolder.setCantidadRestante(this.dataHolder.getCantidadInicial());
        }

        // The three location checks run only when a single coto is wanted. They are combined into
        // dataCorrect.
        if (onlyOneCotoYes.isChecked()) {
            if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(this.dataHolder.getPaisId(), paisACText, (TextView) findViewById(R.id.holder_cotoPaisACTextError))) {
                dataCorrect = false;
            }
            if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(this.dataHolder.getLocalidadId(), localidadACText, (TextView) findViewById(R.id.holder_cotoLocalidadACTextError))) {
                dataCorrect = false;
            }
            if (!ValidationUtil.isValidAutocompleteValueErrorMessage(this.dataHolder.getNombreCoto(), nombreCotoACText, (TextView) findViewById(R.id.holder_coto_nombreACTextError))) {
                dataCorrect = false;
            }
        }

        subespecieOK = ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(this.dataHolder.getSubespecieCinegeticaId(), subespecieACText, (TextView) findViewById(R.id.holder_precinto_subespecieACTextError));

        // One failed check is enough to block submission.
        if (!(emisorOK && fechaDesdeOK && fechaHastaOK && cantidadInicialOK && cantidadRestanteOK && dataCorrect && subespecieOK)) {
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
            return false;
        }
        // Runs only after validation passes. It clears the location ids that may remain from
        // fields the user filled before switching to No.
        if (!onlyOneCotoYes.isChecked()) {
            this.dataHolder.setPaisId(0);
            this.dataHolder.setLocalidadId(0);
            this.dataHolder.setCotoId(0);
        }
        return true;
    }

    /**
     * Copies an existing Permiso into the widgets and dataHolder. For each field the text is set
     * first and the holder written after, because setText runs the watchers; for example, the coto
     * watcher resets cotoId to 0. Filled lookup fields are locked and their clear buttons shown,
     * just as if the user had picked them.
     */
    private void loadDatosPermiso(Permiso permiso) {

        //rellenar PermisoHolder
//        ids
        this.dataHolder.setPermisoId(permiso.getPermisoId());

        //Emisor
        if (permiso.getEmisor() != null && !permiso.getEmisor().equals("")) {
            this.emisorAC.setText(permiso.getEmisor());
            this.dataHolder.setEmisor(permiso.getEmisor());
            this.dataHolder.setOrganicaId(permiso.getOrganicaId());
            this.dataHolder.setOrganismoOficialId(permiso.getOrganismoOficialId());
            this.dataHolder.setGrupoEmisorId(permiso.getGrupoEmisorId());
            this.emisorAC.setEnabled(false);
            this.borrarEmisor.setVisibility(View.VISIBLE);
        }

        //Date
        if (permiso.getFechaDesde() != null) {
            this.fechaDesde.setText(DateFormat.getDateInstance(DateFormat.LONG).format(permiso.getFechaDesde()));
            this.fechaDesde.setEnabled(false);
            this.borrarFechaDesde.setVisibility(View.VISIBLE);
            this.dataHolder.setFechaDesde(permiso.getFechaDesde());
        } else {
            this.fechaDesde.setText("");
            this.fechaDesde.setEnabled(true);
            this.borrarFechaDesde.setVisibility(View.GONE);
        }

        //Date
        if (permiso.getFechaHasta() != null) {
            this.fechaHasta.setText(DateFormat.getDateInstance(DateFormat.LONG).format(permiso.getFechaHasta()));
            this.fechaHasta.setEnabled(false);
            this.borrarFechaHasta.setVisibility(View.VISIBLE);
            this.dataHolder.setFechaHasta(permiso.getFechaHasta());
        } else {
            this.fechaHasta.setText("");
            this.fechaHasta.setEnabled(true);
            this.borrarFechaHasta.setVisibility(View.GONE);
        }

        //Subespecie
        if (permiso.getSubespecieCinegetica() != null && !permiso.getSubespecieCinegetica().equals("")) {
            this.subespecieAC.setText(permiso.getSubespecieCinegetica());
            this.dataHolder.setSubespecieCinegeticaId(permiso.getSubespecieCinegeticaId());
            this.subespecieAC.setEnabled(false);
            this.borrarSubespecie.setVisibility(View.VISIBLE);
        }

        //TIpo Trofeo
        if(permiso.getTipoTrofeoId() != 0) {
            // The spinner position equals the trophy type id, mirroring initSpinners. Id 0 leaves
            // the spinner on its first entry.
            this.tipoTrofeoSpinner.setSelection((int) permiso.getTipoTrofeoId());
            this.dataHolder.setTipoTrofeoId(permiso.getTipoTrofeoId());
        }

        //Cantidad Inicial
        this.dataHolder.setCantidadInicial(permiso.getCantidadInicial());
        // Both quantities are written to the holder before their text. Their watchers then parse
        // the same numbers back, so the values agree.
        this.cantidadInicial.setText(Integer.toString(permiso.getCantidadInicial()));

        //Cantidad Restante
        this.dataHolder.setCantidadRestante(permiso.getCantidadRestante());
        this.cantidadRestante.setText(Integer.toString(permiso.getCantidadRestante()));

        //Coste
        TextoUtil.setTextInTextView(permiso.getImporte(), this.coste);
        this.dataHolder.setCoste(permiso.getImporte());

        //Observaciones
        this.limitaciones.setText(permiso.getObservaciones());
        this.dataHolder.setObservaciones(permiso.getObservaciones());

        //Pais, Localidad, Coto
        //Pais
        if (permiso.getPais() != null && !permiso.getPais().equals("")) {
            // The paisAC watcher matches this name to an index first. The permiso's own paisId
            // then overwrites that result.
            this.paisAC.setText(permiso.getPais());
            this.dataHolder.setPaisId(permiso.getPaisId());
            this.dataHolder.setPais(permiso.getPais());

            this.paisAC.setEnabled(false);
            this.borrarPais.setVisibility(View.VISIBLE);
        }

        //Localidad
        if (permiso.getLocalidadNombre() != null && !permiso.getLocalidadNombre().equals("")) {
            this.localidadAC.setText(permiso.getLocalidadNombre());
            this.dataHolder.setLocalidadId(permiso.getLocalidadId());

            this.localidadAC.setEnabled(false);
            this.borrarLocalidadNombre.setVisibility(View.VISIBLE);
        }

        //Coto
        if (permiso.getCotoNombre() != null && !permiso.getCotoNombre().equals("")) {
            this.nombreCotoAC.setText(permiso.getCotoNombre());
            this.dataHolder.setCotoId(permiso.getCotoId());
            this.dataHolder.setNombreCoto(permiso.getCotoNombre());

            this.nombreCotoAC.setEnabled(false);
            this.borrarCotoNombre.setVisibility(View.VISIBLE);
        }

        //Radio OnlyOneCoto
        if (permiso.getCotoId() != 0) {
            onlyOneCoto.check(R.id.radioButtonOnlyOneCotoYes);
        } else {
            onlyOneCoto.check(R.id.radioButtonOnlyOneCotoNo);
        }

    }

    /**
     * Each bound is passed as epoch milliseconds under "minDate" or "maxDate", and only when it is
     * present; a missing bound leaves that key out. A random UUID tag gives each shown fragment a
     * distinct tag, and the callback receives the selected Date.
     */
    private void showDatePicker(Function1<Date, Unit> onDateSelected, Date min, Date max) {
        DatePickerFragmentCustom newFragment = new DatePickerFragmentCustom();
        Bundle bundle = new Bundle();
        if (min != null) {
            bundle.putLong("minDate", min.getTime());
        }
        if (max != null) {
            bundle.putLong("maxDate", max.getTime());
        }
        newFragment.setArguments(bundle);
        newFragment.setListener(onDateSelected);
        newFragment.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    /**
     * true unlocks coto, locality and country and hides the coto clear button; false locks them
     * and shows it. Both calls in this class pass true.
     */
    private void setEnableByState(boolean state) {
        if (!state) {
            borrarCotoNombre.setVisibility(View.VISIBLE);
        } else {
            borrarCotoNombre.setVisibility(View.GONE);
        }
        nombreCotoAC.setEnabled(state);
        localidadAC.setEnabled(state);
        paisAC.setEnabled(state);
    }

}
