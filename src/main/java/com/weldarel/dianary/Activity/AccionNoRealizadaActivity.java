/*
 * Screen where the user records that a planned event did not happen. A spinner picks the reason,
 * and only reason position 1 (MOTIVO_APLAZADO) requires a new date plus start and end times; seven
 * cost fields are also captured. Every listener writes straight into one shared
 * AccionNoRealizadaMobileJSON built in onCreate, so that object always holds the current form
 * state and is the only thing sent on save. The date callback and the two time pickers keep the
 * start no later than the end and anchor both times to the chosen date, clearing whichever bound a
 * new choice contradicts. Saving runs validateData, posts the payload through
 * APIManager.editNotCelebratedEvent, and on success raises the sync flags before returning to the
 * home screen.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentFuture;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TimePickerDialogCustom;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.AccionNoRealizadaMobileJSON;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Inherits controlador, dataManager, activity and perfilCazador from BaseActivity and assigns them
 * in onCreate before any view setup that reads them.
 */
public class AccionNoRealizadaActivity extends BaseActivity {

    /**
     * Reason codes equal spinner positions, because onItemSelected stores the raw position through
     * setMotivo; position 0 is the placeholder, so reordering the string array would change what
     * each code means.
     */
    private static final int MOTIVO_APLAZADO = 1;
    private static final int MOTIVO_SUSPENDIDO = 2;
    private static final int MOTIVO_CANCELADO = 3;
    private static final String TAG = "AccionNoRealizadaActivity";
    /**
     * Both ids stay at the long default 0 when the intent carries no EventoFuturo, and they are
     * copied into the payload only once, at construction.
     */
    private long eventoId;
    private long tipoEventoId;
    /**
     * Read from the "servicio_eventos_futuros" extra; used only to take the two ids.
     */
    private EventoFuturo eventoFuturo;
    //vars
    private AccionNoRealizadaMobileJSON accionNoRealizadaMobileJSON;
    /**
     * Separator and padding digit that obtenerHora uses to build "HH:mm" text.
     */
    private static final String DOS_PUNTOS = ":";
    private static final String CERO = "0";

    /**
     * Found again by validateData before it checks the reason.
     */
    private Spinner tipoMotivoSpinner;
    /**
     * Shown only for the postponed reason, hidden for every other position.
     */
    private LinearLayout motivoAplazadoLy;
    /**
     * Shown only for the cancelled reason.
     */
    private LinearLayout motivoCanceladoLy;
    /**
     * Date field; it is disabled once a date is picked and re-enabled by its clear button.
     */
    private EditText fecha;
    private EditText etHoraInicio;
    private EditText etHoraFin;
    /**
     * Starts validation and submission; its listener is attached in initViews.
     */
    private Button saveBtn;
    /**
     * Clear buttons; each becomes visible once its field holds a value and hides again after
     * clearing.
     */
    private AppCompatImageButton borrarFecha;
    private AppCompatImageButton borrarHoraInicio;
    private AppCompatImageButton borrarHoraFin;

    //Valores Coste:
    private EditText costET;
    /**
     * Optional expense inputs; each one's watcher copies its parsed value into its own cost setter
     * on the payload.
     */
    private EditText transporteET;
    private EditText alojamientoET;
    private EditText comidasET;
    private EditText personasET;
    private EditText propinasET;
    private EditText otrosGastosET;

    /**
     * Wrappers whose hints get the profile's currency abbreviation appended in initEditTextViews.
     */
    private TextInputLayout costTIL;
    private TextInputLayout transporteTIL;
    private TextInputLayout alojamientoTIL;
    private TextInputLayout comidasTIL;
    private TextInputLayout personasTIL;
    private TextInputLayout propinasTIL;
    private TextInputLayout otrosGastosTIL;


    /**
     * Last time pickers shown for start and end; kept so that setting one bound can narrow the
     * other dialog through setMaxTime or setMinTime. Both stay null until the matching field is
     * first opened.
     */
    private TimePickerDialogCustom timePickerDialogCustomInicio;
    private TimePickerDialogCustom timePickerDialogCustomFin;

    /**
     * Static accessors that take the activity as an argument; the anonymous listeners reach fields
     * and private methods through them, so a listener that reassigns a field through a setter
     * changes the instance state seen by every other listener.
     */
    public static AppCompatImageButton getBorrarHoraFin(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.borrarHoraFin;
    }

    public static AppCompatImageButton getBorrarHoraInicio(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.borrarHoraInicio;
    }

    public static LinearLayout getMotivoCanceladoLy(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.motivoCanceladoLy;
    }

    public static Spinner getTipoMotivoSpinner(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.tipoMotivoSpinner;
    }

    public static LinearLayout getMotivoAplazadoLy(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.motivoAplazadoLy;
    }

    /**
     * Delegates to validateData, which also shows error text and toasts as a side effect, not only
     * returns the result.
     */
    public static boolean isDataValid(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.validateData();
    }

    public static AccionNoRealizadaMobileJSON getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.accionNoRealizadaMobileJSON;
    }

    public static EditText getFecha(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.fecha;
    }

    public static void setFecha(AccionNoRealizadaActivity accionNoRealizadaActivity, EditText fecha) {
        accionNoRealizadaActivity.fecha = fecha;
    }

    public static AppCompatImageButton getBorrarFecha(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.borrarFecha;
    }

    public static void setBorrarFecha(AccionNoRealizadaActivity accionNoRealizadaActivity, AppCompatImageButton borrarFecha) {
        accionNoRealizadaActivity.borrarFecha = borrarFecha;
    }

    public static EditText getEtHoraInicio(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.etHoraInicio;
    }

    public static void setEtHoraInicio(AccionNoRealizadaActivity accionNoRealizadaActivity, EditText etHoraInicio) {
        accionNoRealizadaActivity.etHoraInicio = etHoraInicio;
    }

    public static EditText getEtHoraFin(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.etHoraFin;
    }

    public static void setEtHoraFin(AccionNoRealizadaActivity accionNoRealizadaActivity, EditText etHoraFin) {
        accionNoRealizadaActivity.etHoraFin = etHoraFin;
    }

    public static void setTimePickerDialogCustomFin(AccionNoRealizadaActivity accionNoRealizadaActivity, TimePickerDialogCustom obj) {
        accionNoRealizadaActivity.timePickerDialogCustomFin = obj;
    }

    /**
     * Forwards to obtenerHora, which builds the dialog and shows it before returning it.
     */
    public static TimePickerDialogCustom obtenerHoraFor(AccionNoRealizadaActivity accionNoRealizadaActivity, EditText editText, EditText editText2, ImageButton imageButton, ImageButton imageButton2, boolean z, int i, int i2, int i3, int i4) {
        return accionNoRealizadaActivity.obtenerHora(editText, editText2, imageButton, imageButton2, z, i, i2, i3, i4);
    }

    public static TimePickerDialogCustom getTimePickerDialogCustomInicio(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.timePickerDialogCustomInicio;
    }

    public static void setTimePickerDialogCustomInicio(AccionNoRealizadaActivity accionNoRealizadaActivity, TimePickerDialogCustom obj) {
        accionNoRealizadaActivity.timePickerDialogCustomInicio = obj;
    }

    public static TimePickerDialogCustom getTimePickerDialogCustomFin(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.timePickerDialogCustomFin;
    }

    /**
     * Opens a fresh date picker whose selection is delivered to the given callback.
     */
    public static void showDatePickerFor(AccionNoRealizadaActivity accionNoRealizadaActivity, kotlin.jvm.functions.Function1 function1) {
        accionNoRealizadaActivity.showDatePicker(function1);
    }

    //Getter's EditText Coste
    public static EditText getCostET(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.costET;
    }

    public static EditText getTransporteET(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.transporteET;
    }

    public static EditText getAlojamientoET(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.alojamientoET;
    }

    public static EditText getComidasET(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.comidasET;
    }

    public static EditText getPersonasET(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.personasET;
    }

    public static EditText getPropinasET(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.propinasET;
    }

    public static EditText getOtrosGastosET(AccionNoRealizadaActivity accionNoRealizadaActivity) {
        return accionNoRealizadaActivity.otrosGastosET;
    }

    /**
     * Order matters here: the shared payload must exist before initViews, because the spinner
     * reports its first selection after layout and the watchers fire on edits, and both write into
     * that payload.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accion_no_realizada);
        setToolbarTitle(getString(R.string.activity_accion_no_realizada_title));
        // Singleton controller whose data manager provides the hunter profile used for currency
        // hints and the save call.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        activity = AccionNoRealizadaActivity.this;

        //Cargar Datos:
        //1.- Recuperar Perfil Cazador
        perfilCazador = dataManager.recuperarPerfilCazador(AccionNoRealizadaActivity.this);
        //2.- Recuperar Evento Futuro
        Intent intent = getIntent();
        // The extra is cast to EventoFuturo; when it is absent the ids remain 0.
        eventoFuturo = (EventoFuturo) intent.getSerializableExtra("servicio_eventos_futuros");
        // Without this guard a missing extra would throw here; instead the payload is built with
        // zero ids.
        if (eventoFuturo != null) {
            tipoEventoId = eventoFuturo.getTipoEventoActividadId();
            eventoId = eventoFuturo.getEventoActividadId();
        }
        // Single form-state object shared by every listener on the screen and sent unchanged on
        // save.
        accionNoRealizadaMobileJSON = new AccionNoRealizadaMobileJSON(tipoEventoId, eventoId);
        // View setup runs after the payload is built so every listener can read it immediately.
        initViews();
        // Keeps the keyboard closed on entry; the date and time fields rely on pickers instead of
        // typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Wires every section, then the save button. initImageButtonViews runs last and looks up the
     * date and time fields again before attaching the clear handlers.
     */
    private void initViews() {
        initSpinners();
        initDateSelectViews();
        initTimeSelectViews();
        initEditTextViews();
        initImageButtonViews();
        // Button that triggers validation and the server request.
        saveBtn = (Button) findViewById(R.id.return_results_btn);
        saveBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Nothing is sent when validation fails; validateData has already marked the bad
                // fields and shown a warning.
                if (isDataValid(AccionNoRealizadaActivity.this)) {
                    //Enviar datos al servidor
                    ProgressDialog dialog = CustomProgressDialog.show(AccionNoRealizadaActivity.this, "", getString(R.string.dialog_cargando_general), true);
                    // Progress dialog stays up until one of the callbacks dismisses it.
                    dialog.show();

                    Controlador controlador = Controlador.getInstance();
                    DataManager dataManager = controlador.getDataManager();
                    APIManager apiManager = controlador.getApiManager();
                    // Sends the shared payload for the profile's cazadorId; the callback decides
                    // between the error path and the success path.
                    apiManager.editNotCelebratedEvent(activity, dataManager.recuperarPerfilCazador(AccionNoRealizadaActivity.this).getCazadorId(), getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this), new RespuestaGenericaCallback() {
                        @Override
                        public void onError(Exception e) {
                            // Failure path: error toast, exception report, then dismissal; the
                            // user stays on the form with its values intact.
                            Toasty.error(activity, R.string.toast_accion_no_realizada_ko, Toast.LENGTH_SHORT).show();
                            // The exception goes to Crashlytics so server or network failures can
                            // still be traced after the toast disappears.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            // Dismissing while the activity is finishing is skipped; the isShowing
                            // check avoids dismissing twice.
                            if (dialog != null && dialog.isShowing() && !AccionNoRealizadaActivity.this.isFinishing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                            // Same dismissal guard as the error path, run before the sync work.
                            if ((dialog != null) && dialog.isShowing() && !AccionNoRealizadaActivity.this.isFinishing()) {
                                dialog.dismiss();
                            }
                            //Activar Sincronización
                            DataManager dataManager = Controlador.getInstance().getDataManager();
                            // Marks basic data as needing sync and to run on resume, then persists
                            // it so the flag outlives this screen.
                            DianaryDatosBasicos datosBasicos = dataManager.recuperarDianaryDatosBasicos(activity);
                            datosBasicos.setRequiredSync(true);
                            datosBasicos.setExecuteOnResume(true);
                            // Persisting is required; setting the flags on the loaded object alone
                            // would not reach later readers.
                            dataManager.persistirDianaryDatosBasicos(activity, datosBasicos);
                            // Calendar sync is flagged separately; the worker controller then gets
                            // re-run flags for both the calendar worker and the general worker.
                            dataManager.setRequiredSyncCalendar(activity, true);
                            //Calendario
                            controlador.getDianaryWorkerController().setCalendarsWorkerRequiredReRun(true);
                            //Sincronizar:
                            controlador.getDianaryWorkerController().setDianaryWorkerRequiredReRun(true);
                            // Success toast is followed by navigation home, so the form is not
                            // left open after a successful save.
                            Toasty.success(activity, R.string.toast_accion_no_realizada_ok, Toast.LENGTH_SHORT).show();
                            // Leaves this screen; the sync flags set above are expected to be
                            // picked up later.
                            GlobalCustomUtil.goToHomeActivity(activity, controlador);
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds the seven cost inputs and their layouts, adds currency to the hints, and attaches one
     * watcher per input that keeps the payload in step with the text.
     */
    private void initEditTextViews() {
        costET = (EditText) findViewById(R.id.holder_accion_realizada_coste);
        transporteET = (EditText) findViewById(R.id.otherExpensesEditText0);
        alojamientoET = (EditText) findViewById(R.id.otherExpensesEditText1);
        comidasET = (EditText) findViewById(R.id.otherExpensesEditText2);
        personasET = (EditText) findViewById(R.id.otherExpensesEditText3);
        propinasET = (EditText) findViewById(R.id.otherExpensesEditText4);
        otrosGastosET = (EditText) findViewById(R.id.otherExpensesEditText5);

        // Layout views wrap the inputs and receive the currency-decorated hints.
        costTIL = (TextInputLayout) findViewById(R.id.costeLayout);
        transporteTIL = (TextInputLayout) findViewById(R.id.otherExpensesLayout0);
        alojamientoTIL = (TextInputLayout) findViewById(R.id.otherExpensesLayout1);
        comidasTIL = (TextInputLayout) findViewById(R.id.otherExpensesLayout2);
        personasTIL = (TextInputLayout) findViewById(R.id.otherExpensesLayout3);
        propinasTIL = (TextInputLayout) findViewById(R.id.otherExpensesLayout4);
        otrosGastosTIL = (TextInputLayout) findViewById(R.id.otherExpensesLayout5);
        //Agregar Monedas:
        String monedaAbreviatura = controlador.getDataManager().recuperarPerfilCazador(AccionNoRealizadaActivity.this).getMonedaAbreviatura();
        // Each hint string is combined with the profile's currency abbreviation by
        // UnidadesMedidaCustomUtil.setMoneda.
        UnidadesMedidaCustomUtil.setMoneda(costTIL, getString(R.string.cost_caceria_hint), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(transporteTIL, getString(R.string.hint_expense0), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(alojamientoTIL, getString(R.string.hint_expense1), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(comidasTIL, getString(R.string.hint_expense2), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(personasTIL, getString(R.string.hint_expense3), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(propinasTIL, getString(R.string.hint_expense4), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(otrosGastosTIL, getString(R.string.hint_expense5), monedaAbreviatura);
        //Controles
        //Coste
        costET.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String str = getCostET(AccionNoRealizadaActivity.this).getText().toString();
                // Reparsed on every edit, so the payload always reflects the latest text;
                // Numeros.parseFloatOr0 turns the raw string, including an empty one, into the
                // stored float.
                getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setCosteEvento(Numeros.parseFloatOr0(str));
            }
        });
        //Coste_Transporte
        transporteET.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String str = getTransporteET(AccionNoRealizadaActivity.this).getText().toString();
                // Transport cost follows the same parse-and-store pattern on each change.
                getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setCosteTransporte(Numeros.parseFloatOr0(str));
            }
        });
        //Coste_Alojamiento
        alojamientoET.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String str = getAlojamientoET(AccionNoRealizadaActivity.this).getText().toString();
                // Lodging cost is updated on every change to its field.
                getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setCosteAlojamiento(Numeros.parseFloatOr0(str));
            }
        });
        //Coste_Comidas
        comidasET.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String str = getComidasET(AccionNoRealizadaActivity.this).getText().toString();
                // Meals cost is updated on every change to its field.
                getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setCosteComidas(Numeros.parseFloatOr0(str));
            }
        });
        //Coste_Personas
        personasET.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String str = getPersonasET(AccionNoRealizadaActivity.this).getText().toString();
                // People cost is updated on every change to its field.
                getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setCostePersonas(Numeros.parseFloatOr0(str));
            }
        });
        //Coste_Propinas
        propinasET.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String str = getPropinasET(AccionNoRealizadaActivity.this).getText().toString();
                // Tips cost is updated on every change to its field.
                getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setCostePropinas(Numeros.parseFloatOr0(str));
            }
        });
        //Coste_Otros
        otrosGastosET.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String str = getOtrosGastosET(AccionNoRealizadaActivity.this).getText().toString();
                // Other expenses are updated on every change to its field.
                getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setCosteOtros(Numeros.parseFloatOr0(str));
            }
        });
    }

    /**
     * Both time fields open a picker on focus and on click instead of taking typed input. The
     * start picker's upper bound is the current end time, and the end picker's lower bound is the
     * current start time, so the user cannot pick an inverted range inside the dialog.
     */
    private void initTimeSelectViews() {
        etHoraInicio = (EditText) findViewById(R.id.holder_accion_realizada_hora_inicio);
        etHoraFin = (EditText) findViewById(R.id.holder_accion_realizada_hora_fin);
        etHoraInicio.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        // Focus opens the picker as well, so reaching the field from the date callback's
        // requestFocus also shows the dialog.
        etHoraInicio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //Ocultar Teclado de Android
                if(hasFocus) {
                    // Hides any keyboard already open; setShowSoftInputOnFocus(false) below stops
                    // a new one from appearing.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // With an end time set, the dialog's maximum becomes that end's hour and
                    // minute in GlobalCustomUtil's time zone. For example, an end of 18:45 caps
                    // the start at 18:45.
                    if(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraFin()!=null){
                        //Hora Max Igual Hora Fin
                        TimeZone timeZone = GlobalCustomUtil.getTimeZone();
                        Calendar mcurrentTime = Calendar.getInstance(timeZone);
                        mcurrentTime.setTime(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraFin());
                        // Start picker arguments: focus then moves to the end field, the end clear
                        // button is clicked if the new start passes the end, the start clear
                        // button is shown, and z=true marks this as the start.
                        setTimePickerDialogCustomInicio(AccionNoRealizadaActivity.this, obtenerHoraFor(AccionNoRealizadaActivity.this, getEtHoraInicio(AccionNoRealizadaActivity.this), getEtHoraFin(AccionNoRealizadaActivity.this), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE)));
                    }else{
                        // Without an end time the start can range over the full MIN to MAX span.
                        setTimePickerDialogCustomInicio(AccionNoRealizadaActivity.this, obtenerHoraFor(AccionNoRealizadaActivity.this, getEtHoraInicio(AccionNoRealizadaActivity.this), getEtHoraFin(AccionNoRealizadaActivity.this), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES));
                    }
                }
            }
        });
        // Click repeats the focus logic so that tapping an already focused field still opens the
        // picker.
        etHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraFin()!=null){
                    //Hora Max Igual Hora Fin
                    TimeZone timeZone = GlobalCustomUtil.getTimeZone();
                    Calendar mcurrentTime = Calendar.getInstance(timeZone);
                    mcurrentTime.setTime(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraFin());
                    setTimePickerDialogCustomInicio(AccionNoRealizadaActivity.this, obtenerHoraFor(AccionNoRealizadaActivity.this, getEtHoraInicio(AccionNoRealizadaActivity.this), getEtHoraFin(AccionNoRealizadaActivity.this), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE)));
                }else{
                    setTimePickerDialogCustomInicio(AccionNoRealizadaActivity.this, obtenerHoraFor(AccionNoRealizadaActivity.this, getEtHoraInicio(AccionNoRealizadaActivity.this), getEtHoraFin(AccionNoRealizadaActivity.this), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES));
                }
            }
        });
        // Stops the system keyboard from opening when this field gets focus.
        etHoraInicio.setShowSoftInputOnFocus(false);

        etHoraFin.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        // End field mirrors the start field, with the roles of the bounds and clear buttons
        // swapped.
        etHoraFin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //Ocultar Teclado de Android
                if(hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // With a start time set, the dialog's minimum becomes that start's hour and
                    // minute. For example, a start of 09:15 makes 09:15 the earliest selectable
                    // end.
                    if(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraInicio()!=null){
                        //Hora Min Igual Hora Inicio
                        TimeZone timeZone = GlobalCustomUtil.getTimeZone();
                        Calendar mcurrentTime = Calendar.getInstance(timeZone);
                        mcurrentTime.setTime(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraInicio());
                        // No next field is passed, so focus stays here after choosing; the start
                        // clear button is clicked if the new end falls before the start.
                        setTimePickerDialogCustomFin(AccionNoRealizadaActivity.this, obtenerHoraFor(AccionNoRealizadaActivity.this, getEtHoraFin(AccionNoRealizadaActivity.this), null, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), false, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES));
                    }else {
                        // Without a start time the end can range over the full span.
                        setTimePickerDialogCustomFin(AccionNoRealizadaActivity.this, obtenerHoraFor(AccionNoRealizadaActivity.this, getEtHoraFin(AccionNoRealizadaActivity.this), null, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), false, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES));
                    }
                }
            }
        });
        // Tap handler with the same bounds as the focus handler.
        etHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraInicio()!=null){
                    //Hora Min Igual Hora Inicio
                    TimeZone timeZone = GlobalCustomUtil.getTimeZone();
                    Calendar mcurrentTime = Calendar.getInstance(timeZone);
                    mcurrentTime.setTime(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraInicio());
                    setTimePickerDialogCustomFin(AccionNoRealizadaActivity.this, obtenerHoraFor(AccionNoRealizadaActivity.this, getEtHoraFin(AccionNoRealizadaActivity.this), null, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), false, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES));
                }else{
                    setTimePickerDialogCustomFin(AccionNoRealizadaActivity.this, obtenerHoraFor(AccionNoRealizadaActivity.this, getEtHoraFin(AccionNoRealizadaActivity.this), null, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), false, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES));
                }
            }
        });
        // Keeps the keyboard away from the end field as well.
        etHoraFin.setShowSoftInputOnFocus(false);
    }

    /**
     * Each call creates a new fragment; the random UUID tag gives every shown instance a distinct
     * tag in the fragment manager.
     */
    private void showDatePicker(Function1<Date, Unit> dateSelectedCallback) {
        DatePickerFragmentFuture dpf = new DatePickerFragmentFuture();
        dpf.setListener(dateSelectedCallback);
        dpf.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    /**
     * Sets up the date field, whose callback stores the date, re-anchors any existing times onto
     * that day and moves focus to the first empty time field.
     */
    private void initDateSelectViews() {
        fecha = (EditText) findViewById(R.id.holder_accion_realizada_fecha);
        fecha.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        // Shared by the focus and click handlers, so both paths produce identical state changes.
        Function1<Date, Unit> dateSelectedCallback = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                // Stored before the time adjustment below, which reads it back through
                // getNuevaFecha.
                getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setNuevaFecha(date);
                // Shown in the device locale's long date style; the payload keeps the Date itself,
                // not this text.
                DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
                getFecha(AccionNoRealizadaActivity.this).setText(df.format(date));
                // Re-fetches the clear button and shows it, then disables the field so a new date
                // goes through the clear button first.
                setBorrarFecha(AccionNoRealizadaActivity.this, (AppCompatImageButton) findViewById(R.id.clearAddaccionRealizadaFechaBtn));
                getBorrarFecha(AccionNoRealizadaActivity.this).setVisibility(View.VISIBLE);
                getFecha(AccionNoRealizadaActivity.this).setEnabled(false);
                //Ajuste de Horas:
                if (getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraInicio() != null || getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraFin() != null) {
                    // This uses GlobalCustomUtil's time zone, the same one the pickers use, so the
                    // two agree on the date near midnight.
                    Calendar fechaCalendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    // The times keep their own hour and minute and take only the year, month and
                    // day from this calendar.
                    fechaCalendar.setTime(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaFecha());
                    //Horas
                    if (getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraInicio() != null) {
                        // Moves the stored start onto the chosen day. A start at 09:15 on an
                        // earlier day becomes 09:15 on the chosen day, keeping the start/end
                        // comparisons in obtenerHora on one day.
                        Calendar horaCalendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        horaCalendar.setTime(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraInicio());
                        // The three fields are set separately so the hour, minute and seconds from
                        // the original time survive.
                        horaCalendar.set(Calendar.YEAR, fechaCalendar.get(Calendar.YEAR));
                        horaCalendar.set(Calendar.MONTH, fechaCalendar.get(Calendar.MONTH));
                        horaCalendar.set(Calendar.DAY_OF_MONTH, fechaCalendar.get(Calendar.DAY_OF_MONTH));
                        getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setNuevaHoraInicio(horaCalendar.getTime());
                    }
                    // Same re-anchoring for the end time.
                    if (getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraFin() != null) {
                        Calendar horaCalendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        horaCalendar.setTime(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraFin());
                        horaCalendar.set(Calendar.YEAR, fechaCalendar.get(Calendar.YEAR));
                        horaCalendar.set(Calendar.MONTH, fechaCalendar.get(Calendar.MONTH));
                        horaCalendar.set(Calendar.DAY_OF_MONTH, fechaCalendar.get(Calendar.DAY_OF_MONTH));
                        getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setNuevaHoraFin(horaCalendar.getTime());
                    }
                }
                // Guides the user to the first missing time; requesting focus triggers that
                // field's focus listener, which opens its picker.
                if(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraInicio()==null && getEtHoraInicio(AccionNoRealizadaActivity.this)!=null){
                    getEtHoraInicio(AccionNoRealizadaActivity.this).findFocus();
                    getEtHoraInicio(AccionNoRealizadaActivity.this).requestFocus();
                }else if(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraFin()==null && getEtHoraFin(AccionNoRealizadaActivity.this)!=null){
                    getEtHoraFin(AccionNoRealizadaActivity.this).findFocus();
                    getEtHoraFin(AccionNoRealizadaActivity.this).requestFocus();
                }
                // Kotlin Function1 needs a Unit return; null satisfies the Java signature.
                return null;
            }
        };

        // Focus opens the picker directly, so keyboard navigation into the field also shows it.
        fecha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //Ocultar Teclado de Android
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    showDatePickerFor(AccionNoRealizadaActivity.this, dateSelectedCallback);
                }
            }
        });

        // Click covers taps on a field that already has focus.
        fecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showDatePickerFor(AccionNoRealizadaActivity.this, dateSelectedCallback);
            }
        });
        // Keyboard suppression, matching the time fields.
        fecha.setShowSoftInputOnFocus(false);
    }

    /**
     * Attaches the three clear buttons. Each one undoes a pick: it empties the text, nulls the
     * matching payload value, re-enables the field and hides itself.
     */
    private void initImageButtonViews() {
        //Fecha
        fecha = (EditText) findViewById(R.id.holder_accion_realizada_fecha);
        // Time fields are looked up again here even though initTimeSelectViews already set them.
        etHoraInicio = (EditText) findViewById(R.id.holder_accion_realizada_hora_inicio);
        etHoraFin = (EditText) findViewById(R.id.holder_accion_realizada_hora_fin);
        // Date clear button; a cleared date makes obtenerHora fall back to the current day for new
        // times.
        borrarFecha = (AppCompatImageButton) findViewById(R.id.clearAddaccionRealizadaFechaBtn);
        borrarFecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The field reference is reassigned from the view before being cleared.
                setFecha(AccionNoRealizadaActivity.this, (EditText) findViewById(R.id.holder_accion_realizada_fecha));
                getFecha(AccionNoRealizadaActivity.this).setText("");
                // Nulling the date fails validation for the postponed reason until a new date is
                // picked; existing times keep their old day.
                getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setNuevaFecha(null);
                getFecha(AccionNoRealizadaActivity.this).setEnabled(true);
                getBorrarFecha(AccionNoRealizadaActivity.this).setVisibility(View.GONE);
            }
        });
        //Hora Inicio
        borrarHoraInicio = (AppCompatImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn);
        // Also triggered programmatically by obtenerHora when a newly picked end falls before the
        // current start.
        borrarHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                setEtHoraInicio(AccionNoRealizadaActivity.this, (EditText) findViewById(R.id.holder_accion_realizada_hora_inicio));
                getEtHoraInicio(AccionNoRealizadaActivity.this).setText("");
                // Nulling the start removes the lower limit that later end pickers would apply.
                getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setNuevaHoraInicio(null);
                getEtHoraInicio(AccionNoRealizadaActivity.this).setEnabled(true);
                getBorrarHoraInicio(AccionNoRealizadaActivity.this).setVisibility(View.GONE);
            }
        });
        //Hora Fin
        borrarHoraFin = (AppCompatImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn);
        // Also triggered programmatically by obtenerHora when a newly picked start passes the
        // current end.
        borrarHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                setEtHoraFin(AccionNoRealizadaActivity.this, (EditText) findViewById(R.id.holder_accion_realizada_hora_fin));
                getEtHoraFin(AccionNoRealizadaActivity.this).setText("");
                // Nulling the end removes the upper limit that later start pickers would apply.
                getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setNuevaHoraFin(null);
                getEtHoraFin(AccionNoRealizadaActivity.this).setEnabled(true);
                getBorrarHoraFin(AccionNoRealizadaActivity.this).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds, titles and shows a time dialog. editText receives the time, editText2 (nullable)
     * gets focus afterwards, imageButton is clicked to clear the opposite bound when it conflicts,
     * imageButton2 is shown as this field's clear button, z selects start (true) or end (false),
     * and i..i4 are the lower and upper hour/minute bounds.
     */
    private TimePickerDialogCustom obtenerHora(EditText editText, EditText editText2, ImageButton imageButton, ImageButton imageButton2, boolean z, int i, int i2, int i3, int i4) {
        // The dialog opens at the lower bound (i, i2); the trailing four ints pass the bounds to
        // TimePickerDialogCustom.
        TimePickerDialogCustom timePickerDialogCustom = new TimePickerDialogCustom(this, TimePickerDialogCustom.THEME_RES_ID, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker timePicker, int i, int i2) {
                String str;
                String str2;
                // Zero-pads each part to two digits. For example, 7 and 5 give "07" and "05",
                // producing "07:05", while 14 and 30 give "14:30".
                if (i < 10) {
                    str = CERO + i;
                } else {
                    str = String.valueOf(i);
                }
                if (i2 < 10) {
                    str2 = CERO + i2;
                } else {
                    str2 = String.valueOf(i2);
                }
                editText.setText(str + DOS_PUNTOS + str2);
                // Reveals this field's clear button and disables the field, matching the date
                // field's picked state.
                imageButton2.setVisibility(View.VISIBLE);
                editText.setEnabled(false);
                // Time in GlobalCustomUtil's zone, the same zone used for bounds and re-anchoring.
                Calendar mcurrentTime = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                Date nuevaFecha = getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaFecha();
                // With no date chosen yet, the time is placed on the current day; a later date
                // choice re-anchors it.
                if (nuevaFecha == null) {
                    nuevaFecha = mcurrentTime.getTime();
                }
                // Date comes from the payload, and hour and minute from the picker; seconds and
                // milliseconds keep the values from the date or the current instant.
                mcurrentTime.setTime(nuevaFecha);
                mcurrentTime.set(Calendar.HOUR_OF_DAY, i);
                mcurrentTime.set(Calendar.MINUTE, i2);
                // Start branch: a start later than the stored end clears the end. For example, an
                // end of 10:00 and a new start of 11:30 on the same day clears the end.
                if (z) {
                    //Eliminar Hora Fin en caso de que sea anterior
                    if ((getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraFin() != null) && (getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraFin().before(mcurrentTime.getTime()))) {
                        // The click runs the end clear handler, which empties the end text and
                        // hides its button; the explicit null below sets the payload value as
                        // well.
                        imageButton.performClick();
                        getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setNuevaHoraFin(null);
                    }
                    //Calcular hora
                    getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setNuevaHoraInicio(mcurrentTime.getTime());
                    // An end dialog shown before this point gets its minimum raised to the new
                    // start.
                    if (getTimePickerDialogCustomFin(AccionNoRealizadaActivity.this) != null) {
                        getTimePickerDialogCustomFin(AccionNoRealizadaActivity.this).setMinTime(i, i2);
                    }
                } else {
                    //Eliminar Hora Inicio en caso de que sea posterior
                    if ((getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraInicio() != null) && (getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraInicio().after(mcurrentTime.getTime()))) {
                        // End branch: a stored start after the new end is cleared through the
                        // start clear button.
                        imageButton.performClick();
                        getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setNuevaHoraInicio(null);
                    }
                    //Calcular hora
                    getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setNuevaHoraFin(mcurrentTime.getTime());
                    // An already created start dialog gets its maximum lowered to the new end.
                    if (getTimePickerDialogCustomInicio(AccionNoRealizadaActivity.this) != null)
                        getTimePickerDialogCustomInicio(AccionNoRealizadaActivity.this).setMaxTime(i, i2);
                }
                // After choosing a start, focus moves to the end field, whose focus listener opens
                // the end picker.
                if (editText2 != null) {
                    editText2.findFocus();
                    editText2.requestFocus();
                }
            }
        }, i, i2, true, i, i2, i3, i4);
        // Title view marks the dialog as start or end, driven by z.
        TextView titulo2 = new TextView(this);
        if (z) {
            titulo2.setText(R.string.holder_planificar_evento_hora_inicio);
        } else {
            titulo2.setText(R.string.holder_planificar_evento_hora_fin);
        }
        titulo2.setTextSize(20.0f);
        // White background behind the title text.
        titulo2.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titulo2.setPadding(5, 3, 5, 3);
        titulo2.setGravity(Gravity.CENTER_HORIZONTAL);
        timePickerDialogCustom.setCustomTitle(titulo2);
        // Shown before returning, so callers only store the reference for later bound updates.
        timePickerDialogCustom.show();
        // Callers store this in timePickerDialogCustomInicio or timePickerDialogCustomFin.
        return timePickerDialogCustom;
    }

    /**
     * Fills the reason spinner from a string array and toggles the extra panels to match the
     * selected position.
     */
    private void initSpinners() {
        motivoAplazadoLy = (LinearLayout) findViewById(R.id.linearlayout_accion_realizada_aplazado);
        motivoCanceladoLy = (LinearLayout) findViewById(R.id.linearlayout_accion_realizada_cancelado);
        tipoMotivoSpinner = (Spinner) findViewById(R.id.holder_accion_realizada_motivo);
        // Array order fixes the codes: index 0 is the placeholder, and indices 1 to 3 must line up
        // with the MOTIVO constants.
        String[] tipoMotivo = getResources().getStringArray(R.array.notificacion_accion_realizada_motivo);
        // Items use the fixed-size list layout for both the closed spinner and its rows.
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(
                this,
                R.layout.list_item_fixed_size_android,
                tipoMotivo);
        tipoMotivoSpinner.setAdapter(myAdapter);
        // Also fires once for the initial selection after layout, so position 0 is written into
        // the payload on start.
        tipoMotivoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String item = myAdapter.getItem(pos);
                // Raw position is stored as the reason; validateData compares it against
                // MOTIVO_APLAZADO.
                getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).setMotivo(pos);
                // Placeholder: both panels are hidden and the text is shown in black, unlike the
                // color used for a real choice.
                if (pos == 0) {
                    //Motivo Seleccionar
                    getMotivoAplazadoLy(AccionNoRealizadaActivity.this).setVisibility(View.GONE);
                    getMotivoCanceladoLy(AccionNoRealizadaActivity.this).setVisibility(View.GONE);
                    // getSelectedView returns the spinner's current item view, cast to TextView to
                    // recolor it.
                    TextView selectedView = (TextView) getTipoMotivoSpinner(AccionNoRealizadaActivity.this).getSelectedView();
                    selectedView.setTextColor(getResources().getColor(R.color.black));
                } else {
                    // Postponed shows the panel that holds the new date and time fields, which
                    // validateData requires for this reason.
                    if (pos == AccionNoRealizadaActivity.MOTIVO_APLAZADO) {
                        //Aplazado
                        getMotivoAplazadoLy(AccionNoRealizadaActivity.this).setVisibility(View.VISIBLE);
                        getMotivoCanceladoLy(AccionNoRealizadaActivity.this).setVisibility(View.GONE);
                        TextView selectedView = (TextView) getTipoMotivoSpinner(AccionNoRealizadaActivity.this).getSelectedView();
                        selectedView.setTextColor(getResources().getColor(R.color.third_color));
                    } else if (pos  == AccionNoRealizadaActivity.MOTIVO_SUSPENDIDO) {
                        //Suspendido
                        getMotivoAplazadoLy(AccionNoRealizadaActivity.this).setVisibility(View.GONE);
                        getMotivoCanceladoLy(AccionNoRealizadaActivity.this).setVisibility(View.GONE);
                        TextView selectedView = (TextView) getTipoMotivoSpinner(AccionNoRealizadaActivity.this).getSelectedView();
                        selectedView.setTextColor(getResources().getColor(R.color.third_color));
                    } else if (pos == AccionNoRealizadaActivity.MOTIVO_CANCELADO) {
                        // Cancelada
                        getMotivoAplazadoLy(AccionNoRealizadaActivity.this).setVisibility(View.GONE);
                        // Cancelled shows only its own panel; validation asks for no date or
                        // times.
                        getMotivoCanceladoLy(AccionNoRealizadaActivity.this).setVisibility(View.VISIBLE);
                        TextView selectedView = (TextView) getTipoMotivoSpinner(AccionNoRealizadaActivity.this).getSelectedView();
                        selectedView.setTextColor(getResources().getColor(R.color.third_color));
                    }
                }
            }

            // Nothing to do; the last stored reason stays in the payload.
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Returns whether the form can be sent and marks the failing fields along the way. A real
     * reason must be chosen; only the postponed reason also needs a date, a start and an end.
     */
    private boolean validateData() {
        // bar is the result; z collects the date and start checks so all three fields are checked
        // and marked in one pass.
        boolean bar;
        boolean z = true;
        // Views are looked up again before checking.
        tipoMotivoSpinner = (Spinner) findViewById(R.id.holder_accion_realizada_motivo);
        fecha = (EditText) findViewById(R.id.holder_accion_realizada_fecha);
        etHoraInicio = (EditText) findViewById(R.id.holder_accion_realizada_hora_inicio);
        etHoraFin = (EditText) findViewById(R.id.holder_accion_realizada_hora_fin);

        // Checks that a reason other than the placeholder is chosen, using the stored position and
        // the spinner.
        if (ValidationUtil.isValidSpinnerValueToast(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG, getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getMotivo(), tipoMotivoSpinner)) {
            // Any other valid reason skips the date and time checks.
            if (getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getMotivo() == AccionNoRealizadaActivity.MOTIVO_APLAZADO) {
                // Each check gets its own error TextView; the ifs do not short-circuit, so every
                // missing field is shown together.
                if (!ValidationUtil.isValidEditTextValueErrorMessage(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaFecha(),
                        fecha,
                        (TextView) findViewById(R.id.holder_accion_realizada_fecha_TextError))) {
                    z = false;
                }
                // Start time is checked even when the date has already failed.
                if (!ValidationUtil.isValidEditTextValueErrorMessage(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraInicio(),
                        etHoraInicio,
                        (TextView) findViewById(R.id.holder_accion_realizada_hora_inicio_TextError))) {
                    z = false;
                }
                // Final result combines all three: with the date set, no start and an end set, z
                // is false after the second check, so bar becomes false although the end passes.
                if (ValidationUtil.isValidEditTextValueErrorMessage(getAccionNoRealizadaMobileJSON(AccionNoRealizadaActivity.this).getNuevaHoraFin(),
                        etHoraFin,
                        (TextView) findViewById(R.id.holder_accion_realizada_hora_fin_TextError))) {
                    bar = z;
                } else {
                    bar = false;
                }
            } else {
                // Suspended and cancelled pass with no further checks.
                bar = true;
            }
        } else {
            // Placeholder reason fails here.
            bar = false;
        }
        // Any failure ends with a long warning toast, on top of the field markings.
        if (!bar) {
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }
        // The save button sends the request only when this is true.
        return bar;
    }

}
