/*
 * Collects and sends a user's answer to a notification about an action that did not take place: a
 * reason picked in a spinner and, depending on that reason, a new date, start and end times, and
 * cost amounts. Every input handler writes straight into the RespuestaNotificacionMobileJSON held
 * inside the received NotificacionJSON, creating that response object on first use, so the object
 * always reflects the latest edits. The date and time pickers chain through focus: picking a date
 * focuses the first empty time field, and picking a start time focuses the end field. The two time
 * dialogs also narrow each other's limits. On submit, validateData gates a call to the API
 * manager, and setResponseByData then flags a sync and closes or redirects the screen.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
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
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.NotificacionJSON;
import com.weldarel.dianary.Managers.JSONModels.RespuestaNotificacionMobileJSON;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Expects the launching Intent to carry a serializable NotificacionJSON under
 * NOTIFICACION_ACCION_NO_REALIZADA; nearly every handler below dereferences it without a null
 * check.
 */
public class NotificacionAccionNoRealizadaActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the NotificacionJSON; it is read once in
     * onCreate.
     */
    public static String NOTIFICACION_ACCION_NO_REALIZADA = "notificacion_accion_no_realizada";
    private static final String CERO = "0";
    private static final String DOS_PUNTOS = ":";
    private static final String TAG = "NotificacionAccionNoRealizada";

    /**
     * Reason codes, matching the spinner positions stored as motivo: 1 postponed, 2 suspended, 3
     * cancelled; position 0 is the non-reason entry.
     */
    private static final int MOTIVO_APLAZADO = 1;
    private static final int MOTIVO_SUSPENDIDO = 2;
    private static final int MOTIVO_CANCELADO = 3;

    /**
     * Notification being answered; its embedded RespuestaNotificacionMobileJSON is the single
     * shared state that every listener reads and writes and that is sent on submit.
     */
    private NotificacionJSON dataHolder;

    private Spinner tipoMotivoSpinner;
    private LinearLayout motivoAplazadoLy;
    private LinearLayout motivoCanceladoLy;
    private EditText fecha;
    private AppCompatImageButton borrarFecha;
    private EditText etHoraInicio;
    private EditText etHoraFin;
    private AppCompatImageButton borrarHoraInicio;
    private AppCompatImageButton borrarHoraFin;

    private EditText costET;
    private EditText transporteET;
    private EditText alojamientoET;
    private EditText comidasET;
    private EditText personasET;
    private EditText propinasET;
    private EditText otrosGastosET;

    private TextInputLayout costTIL;
    private TextInputLayout transporteTIL;
    private TextInputLayout alojamientoTIL;
    private TextInputLayout comidasTIL;
    private TextInputLayout personasTIL;
    private TextInputLayout propinasTIL;
    private TextInputLayout otrosGastosTIL;

    private Button enviarNotificacionBtn;

    /**
     * Kept so a time chosen in one dialog can tighten the other: a start time raises the end
     * dialog's minimum and an end time lowers the start dialog's maximum. Each is null until its
     * dialog has been opened once.
     */
    private TimePickerDialogCustom timePickerDialogCustomInicio;
    private TimePickerDialogCustom timePickerDialogCustomFin;

    /**
     * Sets the inherited controller, data manager and hunter profile before initViews, because
     * initEditTextViews reads the currency abbreviation through controlador. Hiding the soft input
     * keeps the keyboard from covering the picker-driven fields when the screen opens.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacion_accion_no_realizada);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        setToolbarTitle(getString(R.string.activity_notificaciones_title));
        // No null check here; an Intent without this extra leaves dataHolder null, and the first
        // spinner selection callback would then throw.
        dataHolder = (NotificacionJSON) getIntent().getSerializableExtra(NOTIFICACION_ACCION_NO_REALIZADA);
        initViews();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initViews() {
        initSpinners();
        initDateSelectViews();
        initTimeSelectViews();
        initEditTextViews();
        initImageButtonViews();

        // Submission only proceeds when validateData passes; the API call receives the hunter id
        // and the whole dataHolder, including the response object filled in by the listeners.
        enviarNotificacionBtn = findViewById(R.id.return_results_btn);
        enviarNotificacionBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (validateData()) {
                    // The progress dialog is captured by both callbacks, so whichever one fires
                    // dismisses it.
                    ProgressDialog progress = CustomProgressDialog.show(NotificacionAccionNoRealizadaActivity.this, "", getString(R.string.dialog_cargando_general), true);
                    progress.show();
                    Controlador.getInstance().getApiManager().answerNotification(NotificacionAccionNoRealizadaActivity.this, Controlador.getInstance().getDataManager().recuperarPerfilCazador(NotificacionAccionNoRealizadaActivity.this).getCazadorId(), dataHolder, new RespuestaGenericaCallback() {
                        @Override
                        public void onError(Exception e) {
                            // On failure the user is told, the exception goes to Crashlytics and
                            // the activity finishes without setResult, so the caller gets no
                            // RESULT_OK and no notification id.
                            Toasty.error(NotificacionAccionNoRealizadaActivity.this, R.string.toast_upload_notificacion_ko, Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(e);
                            // The dismiss is skipped once the activity is finishing, which avoids
                            // touching a dialog whose window may already be going away.
                            if (progress != null && progress.isShowing() && !isFinishing()) {
                                progress.dismiss();
                            }
                            finish();
                        }

                        @Override
                        public void onRespuesta(MensajeGenericoRespuesta mensaje) {
                            if (progress != null && progress.isShowing() && !isFinishing()) {
                                progress.dismiss();
                            }
                            // Success hands the sent response to setResponseByData, which decides
                            // between going to the splash screen and returning a result.
                            setResponseByData(dataHolder.getRespuestaNotificacionMobileJSON());
                        }
                    });
                }

            }
        });
    }


    /**
     * Fills the reason spinner from a string array and makes each selection store the position as
     * motivo and show only the section that applies to that reason.
     */
    private void initSpinners() {
        motivoAplazadoLy = findViewById(R.id.linearlayout_accion_realizada_aplazado);
        motivoCanceladoLy = findViewById(R.id.linearlayout_accion_realizada_cancelado);
        tipoMotivoSpinner = findViewById(R.id.holder_accion_realizada_motivo);
        String[] tipoMotivoEventos = getResources().getStringArray(R.array.notificacion_accion_realizada_motivo);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, tipoMotivoEventos);
        tipoMotivoSpinner.setAdapter(adapter);
        // Android normally reports the initial selection as well, so position 0 is usually stored
        // as motivo as soon as the spinner is laid out.
        tipoMotivoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = adapter.getItem(position);
                // Same get-or-create-then-store step used in every handler: whichever handler runs
                // first creates the response object, and later ones reuse it.
                RespuestaNotificacionMobileJSON respuesta = dataHolder.getRespuestaNotificacionMobileJSON() == null ? new RespuestaNotificacionMobileJSON() : dataHolder.getRespuestaNotificacionMobileJSON();
                respuesta.setMotivo(position);
                dataHolder.setRespuestaNotificacionMobileJSON(respuesta);
                // Position 0 is drawn in black and hides both sections; any real reason is drawn
                // in the accent color. The casts assume the item layout's root view is a TextView.
                if (position == 0) {
                    ((TextView) tipoMotivoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                    motivoAplazadoLy.setVisibility(View.GONE);
                    motivoCanceladoLy.setVisibility(View.GONE);
                } else if (position == 1) { // APLAZADO
                    ((TextView) tipoMotivoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                    motivoAplazadoLy.setVisibility(View.VISIBLE);
                    motivoCanceladoLy.setVisibility(View.GONE);
                } else if (position == 2) { // SUSPENDIDO
                    ((TextView) tipoMotivoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                    motivoAplazadoLy.setVisibility(View.GONE);
                    motivoCanceladoLy.setVisibility(View.GONE);
                } else if (position == 3) { // CANCELADO
                    ((TextView) tipoMotivoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                    // Cancelled only shows the cancellation section for the four event classes
                    // accepted by isEventType; any other notification class gets neither section.
                    if (isEventType(dataHolder.getClassName())) {
                        motivoAplazadoLy.setVisibility(View.GONE);
                        motivoCanceladoLy.setVisibility(View.VISIBLE);
                    } else {
                        motivoAplazadoLy.setVisibility(View.GONE);
                        motivoCanceladoLy.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Exact, case-sensitive match against four class names, because compareTo returns 0 only for
     * equal strings; a null className throws.
     */
    private boolean isEventType(String className) {
        return className.compareTo("Caceria")==0 || className.compareTo("Observacion")==0 || className.compareTo("OtroEvento")==0 || className.compareTo("Entrenamiento")==0;
    }

    /**
     * Makes the date field act as a button: focus or a click opens a future-date picker, and the
     * keyboard is suppressed by three separate measures.
     */
    private void initDateSelectViews() {

        fecha = findViewById(R.id.holder_accion_realizada_fecha);
        fecha.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        // Runs when a date is picked. It stores the date, shows it in long locale format, locks
        // the field behind its clear button, and moves any stored times onto the new day.
        Function1<Date, Unit> listenerDate = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date fechaRespuesta) {
                RespuestaNotificacionMobileJSON respuesta = dataHolder.getRespuestaNotificacionMobileJSON() == null ? new RespuestaNotificacionMobileJSON() : dataHolder.getRespuestaNotificacionMobileJSON();

                respuesta.setNuevaFecha(fechaRespuesta);
                dataHolder.setRespuestaNotificacionMobileJSON(respuesta);

                // The field is disabled after filling so it cannot reopen the picker; the clear
                // button re-enables it.
                fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(fechaRespuesta));
                borrarFecha = findViewById(R.id.clearAddaccionRealizadaFechaBtn);
                borrarFecha.setVisibility(View.VISIBLE);
                fecha.setEnabled(false);

                // Keeps only the hour and minute of already chosen times and replaces their year,
                // month and day with the new date's, so all three values describe one day. For
                // example, a start of 10 Feb 09:30 with a new date of 14 Mar becomes 14 Mar 09:30.
                if (respuesta.getNuevaHoraInicio() != null || respuesta.getNuevaHoraFin() != null) {
                    // These calendars use the default time zone, whereas the time picker code
                    // builds its dates with GlobalCustomUtil.getTimeZone().
                    Calendar calendarFecha = Calendar.getInstance();
                    calendarFecha.setTime(respuesta.getNuevaFecha());

                    if (respuesta.getNuevaHoraInicio()!=null) {
                        Calendar calendarHoraInicio = Calendar.getInstance();
                        calendarHoraInicio.setTime(respuesta.getNuevaHoraInicio());
                        calendarHoraInicio.set(Calendar.YEAR, calendarFecha.get(Calendar.YEAR));
                        calendarHoraInicio.set(Calendar.MONTH, calendarFecha.get(Calendar.MONTH));
                        calendarHoraInicio.set(Calendar.DAY_OF_MONTH, calendarFecha.get(Calendar.DAY_OF_MONTH));
                        respuesta.setNuevaHoraInicio(calendarHoraInicio.getTime());
                    }

                    if (respuesta.getNuevaHoraFin()!=null) {
                        Calendar calendarHoraFin = Calendar.getInstance();
                        calendarHoraFin.setTime(respuesta.getNuevaHoraFin());
                        calendarHoraFin.set(Calendar.YEAR, calendarFecha.get(Calendar.YEAR));
                        calendarHoraFin.set(Calendar.MONTH, calendarFecha.get(Calendar.MONTH));
                        calendarHoraFin.set(Calendar.DAY_OF_MONTH, calendarFecha.get(Calendar.DAY_OF_MONTH));
                        respuesta.setNuevaHoraFin(calendarHoraFin.getTime());
                    }
                }
                // Focusing the first empty time field fires that field's focus listener, which
                // opens its time picker, so the user is led from date to start time to end time.
                if (respuesta.getNuevaHoraInicio() == null && etHoraInicio != null) {
                    etHoraInicio.findFocus();
                    etHoraInicio.requestFocus();
                } else if (respuesta.getNuevaHoraFin() == null && etHoraFin != null) {
                    etHoraFin.findFocus();
                    etHoraFin.requestFocus();
                }
                return null;
            }
        };

        // Focus opens the picker as well as a click, so reaching the field through keyboard
        // navigation or the focus chain also shows the dialog.
        fecha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    showDatePicker(listenerDate);
                }
            }
        });


        // A click is handled as well, because a click on a field that already has focus triggers
        // no focus change.
        fecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showDatePicker(listenerDate);
            }
        });
        fecha.setShowSoftInputOnFocus(false);

    }

    /**
     * Each call creates a new picker fragment under a random tag, so repeated opens never share a
     * fragment tag.
     */
    private void showDatePicker(Function1<Date, Unit> listener) {
        DatePickerFragmentFuture date = new DatePickerFragmentFuture();

        date.setListener(listener);
        date.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    /**
     * Wires both time fields so that focus or a click opens a time dialog whose allowed range
     * depends on the other field's stored time.
     */
    private void initTimeSelectViews() {
        etHoraInicio = findViewById(R.id.holder_accion_realizada_hora_inicio);
        etHoraFin = findViewById(R.id.holder_accion_realizada_hora_fin);

        etHoraInicio.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        // When an end time is already stored, the start dialog's maximum becomes that hour and
        // minute; otherwise the full MIN to MAX range of TimePickerDialogCustom applies.
        etHoraInicio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    Calendar calendar = null;
                    if (dataHolder.getRespuestaNotificacionMobileJSON() != null && dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraFin() != null) {
                        calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        calendar.setTime(dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraFin());
                        // Arguments are ordered as field to fill, field to focus next, the other
                        // field's clear button, this field's clear button, then the start flag.
                        // Passing etHoraFin as next focus chains the end picker right after a
                        // start time is set.
                        timePickerDialogCustomInicio = NotificacionAccionNoRealizadaActivity.this.obtenerHora(etHoraInicio, etHoraFin, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                    } else {
                        timePickerDialogCustomInicio = NotificacionAccionNoRealizadaActivity.this.obtenerHora(etHoraInicio, etHoraFin, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    }
                }
            }
        });
        // Duplicates the focus branch for clicks on an already focused field; both assign
        // timePickerDialogCustomInicio so the end dialog can later adjust its maximum.
        etHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Calendar calendar = null;
                if (dataHolder.getRespuestaNotificacionMobileJSON() != null && dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraFin() != null) {
                    calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    calendar.setTime(dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraFin());
                    timePickerDialogCustomInicio = NotificacionAccionNoRealizadaActivity.this.obtenerHora(etHoraInicio, etHoraFin, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                } else {
                    timePickerDialogCustomInicio = NotificacionAccionNoRealizadaActivity.this.obtenerHora(etHoraInicio, etHoraFin, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            }
        });

        etHoraInicio.setShowSoftInputOnFocus(false);

        etHoraFin.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        // Mirror of the start field: a stored start time becomes this dialog's minimum, so an end
        // earlier than the start cannot be chosen.
        etHoraFin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    Calendar calendar = null;
                    if (dataHolder.getRespuestaNotificacionMobileJSON() != null && dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraInicio() != null) {
                        calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        calendar.setTime(dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraInicio());
                        // Null next-focus field: after an end time is set nothing else is focused,
                        // which ends the chain.
                        timePickerDialogCustomFin = NotificacionAccionNoRealizadaActivity.this.obtenerHora(etHoraFin, null, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), false, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    } else {
                        timePickerDialogCustomFin = NotificacionAccionNoRealizadaActivity.this.obtenerHora(etHoraFin, null, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), false, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    }
                }

            }
        });
        // Click path for the end field, kept in step with the focus path above; any change to the
        // range logic must be made in both.
        etHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Calendar calendar = null;
                if (dataHolder.getRespuestaNotificacionMobileJSON() != null && dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraInicio() != null) {
                    calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    calendar.setTime(dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraInicio());
                    timePickerDialogCustomFin = NotificacionAccionNoRealizadaActivity.this.obtenerHora(etHoraFin, null, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), false, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                } else {
                    timePickerDialogCustomFin = NotificacionAccionNoRealizadaActivity.this.obtenerHora(etHoraFin, null, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), false, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            }
        });
        etHoraFin.setShowSoftInputOnFocus(false);

    }

    /**
     * Binds the event cost field and six expense fields, labels each with the profile's currency
     * abbreviation, and mirrors every edit into the response object.
     */
    private void initEditTextViews() {

        costET = findViewById(R.id.holder_accion_realizada_coste);
        transporteET = findViewById(R.id.otherExpensesEditText0);
        alojamientoET = findViewById(R.id.otherExpensesEditText1);
        comidasET = findViewById(R.id.otherExpensesEditText2);
        personasET = findViewById(R.id.otherExpensesEditText3);
        propinasET = findViewById(R.id.otherExpensesEditText4);
        otrosGastosET = findViewById(R.id.otherExpensesEditText5);

        costTIL = findViewById(R.id.costeLayout);
        transporteTIL = findViewById(R.id.otherExpensesLayout0);
        alojamientoTIL = findViewById(R.id.otherExpensesLayout1);
        comidasTIL = findViewById(R.id.otherExpensesLayout2);
        personasTIL = findViewById(R.id.otherExpensesLayout3);
        propinasTIL = findViewById(R.id.otherExpensesLayout4);
        otrosGastosTIL = findViewById(R.id.otherExpensesLayout5);

        // The currency comes from the stored hunter profile, so all seven hints show the same
        // unit.
        String monedaAbrev = controlador.getDataManager().recuperarPerfilCazador(this).getMonedaAbreviatura();
        UnidadesMedidaCustomUtil.setMoneda(costTIL, getString(R.string.cost_caceria_hint), monedaAbrev);
        UnidadesMedidaCustomUtil.setMoneda(transporteTIL, getString(R.string.hint_expense0), monedaAbrev);
        UnidadesMedidaCustomUtil.setMoneda(alojamientoTIL, getString(R.string.hint_expense1), monedaAbrev);
        UnidadesMedidaCustomUtil.setMoneda(comidasTIL, getString(R.string.hint_expense2), monedaAbrev);
        UnidadesMedidaCustomUtil.setMoneda(personasTIL, getString(R.string.hint_expense3), monedaAbrev);
        UnidadesMedidaCustomUtil.setMoneda(propinasTIL, getString(R.string.hint_expense4), monedaAbrev);
        UnidadesMedidaCustomUtil.setMoneda(otrosGastosTIL, getString(R.string.hint_expense5), monedaAbrev);

        // Only afterTextChanged does work; the value is parsed again from the full text on every
        // edit, so the stored cost always matches what the field shows.
        costET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                RespuestaNotificacionMobileJSON respuesta = dataHolder.getRespuestaNotificacionMobileJSON() == null ? new RespuestaNotificacionMobileJSON() : dataHolder.getRespuestaNotificacionMobileJSON();
                // Text that is empty or cannot be parsed goes through Numeros.parseFloatOr0, so
                // clearing the field overwrites the earlier cost rather than keeping it.
                float costeEvento = Numeros.parseFloatOr0(costET.getText().toString());
                respuesta.setCosteEvento(costeEvento);
                dataHolder.setRespuestaNotificacionMobileJSON(respuesta);
            }
        });

        // Transport expense, handled exactly like the event cost and stored with
        // setCosteTransporte.
        transporteET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                RespuestaNotificacionMobileJSON respuesta = dataHolder.getRespuestaNotificacionMobileJSON() == null ? new RespuestaNotificacionMobileJSON() : dataHolder.getRespuestaNotificacionMobileJSON();
                float costeTransporte = Numeros.parseFloatOr0(transporteET.getText().toString());
                respuesta.setCosteTransporte(costeTransporte);
                dataHolder.setRespuestaNotificacionMobileJSON(respuesta);
            }
        });

        // Lodging expense, handled like the event cost and stored with setCosteAlojamiento.
        alojamientoET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                RespuestaNotificacionMobileJSON respuesta = dataHolder.getRespuestaNotificacionMobileJSON() == null ? new RespuestaNotificacionMobileJSON() : dataHolder.getRespuestaNotificacionMobileJSON();
                float costeAlojamiento = Numeros.parseFloatOr0(alojamientoET.getText().toString());
                respuesta.setCosteAlojamiento(costeAlojamiento);
                dataHolder.setRespuestaNotificacionMobileJSON(respuesta);
            }
        });

        // Meals expense, stored with setCosteComidas using the same parse-on-every-edit pattern.
        comidasET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                RespuestaNotificacionMobileJSON respuesta = dataHolder.getRespuestaNotificacionMobileJSON() == null ? new RespuestaNotificacionMobileJSON() : dataHolder.getRespuestaNotificacionMobileJSON();
                float costeComidas = Numeros.parseFloatOr0(comidasET.getText().toString());
                respuesta.setCosteComidas(costeComidas);
                dataHolder.setRespuestaNotificacionMobileJSON(respuesta);
            }
        });

        // Expense for the people entry, parsed as a float like the other amounts and stored with
        // setCostePersonas.
        personasET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                RespuestaNotificacionMobileJSON respuesta = dataHolder.getRespuestaNotificacionMobileJSON() == null ? new RespuestaNotificacionMobileJSON() : dataHolder.getRespuestaNotificacionMobileJSON();
                float costePersonas = Numeros.parseFloatOr0(personasET.getText().toString());
                respuesta.setCostePersonas(costePersonas);
                dataHolder.setRespuestaNotificacionMobileJSON(respuesta);
            }
        });

        // Tips expense, stored with setCostePropinas on each text change.
        propinasET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                RespuestaNotificacionMobileJSON respuesta = dataHolder.getRespuestaNotificacionMobileJSON() == null ? new RespuestaNotificacionMobileJSON() : dataHolder.getRespuestaNotificacionMobileJSON();
                float costePropinas = Numeros.parseFloatOr0(propinasET.getText().toString());
                respuesta.setCostePropinas(costePropinas);
                dataHolder.setRespuestaNotificacionMobileJSON(respuesta);
            }
        });

        // Other expenses, the last of the seven watched fields, stored with setCosteOtros.
        otrosGastosET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                RespuestaNotificacionMobileJSON respuesta = dataHolder.getRespuestaNotificacionMobileJSON() == null ? new RespuestaNotificacionMobileJSON() : dataHolder.getRespuestaNotificacionMobileJSON();
                float costeOtros = Numeros.parseFloatOr0(otrosGastosET.getText().toString());
                respuesta.setCosteOtros(costeOtros);
                dataHolder.setRespuestaNotificacionMobileJSON(respuesta);
            }
        });
    }

    /**
     * Wires the three clear buttons. Each empties its field, nulls the matching value in the
     * response, re-enables the field and hides itself, which undoes what the pickers did when
     * filling it.
     */
    private void initImageButtonViews() {
        fecha = findViewById(R.id.holder_accion_realizada_fecha);
        etHoraInicio = findViewById(R.id.holder_accion_realizada_hora_inicio);
        etHoraFin = findViewById(R.id.holder_accion_realizada_hora_fin);

        borrarFecha = findViewById(R.id.clearAddaccionRealizadaFechaBtn);
        // Clearing the date does not touch the stored times, which keep the day they were last
        // given.
        borrarFecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                fecha = findViewById(R.id.holder_accion_realizada_fecha);
                fecha.setText("");
                RespuestaNotificacionMobileJSON respuesta = dataHolder.getRespuestaNotificacionMobileJSON() == null ? new RespuestaNotificacionMobileJSON() : dataHolder.getRespuestaNotificacionMobileJSON();
                respuesta.setNuevaFecha(null);
                dataHolder.setRespuestaNotificacionMobileJSON(respuesta);
                fecha.setEnabled(true);
                borrarFecha.setVisibility(View.GONE);
            }
        });

        // obtenerHora also fires this button through performClick when a newly chosen end time is
        // earlier than the stored start.
        borrarHoraInicio = findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn);
        borrarHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                etHoraInicio = findViewById(R.id.holder_accion_realizada_hora_inicio);
                etHoraInicio.setText("");
                RespuestaNotificacionMobileJSON respuesta = dataHolder.getRespuestaNotificacionMobileJSON() == null ? new RespuestaNotificacionMobileJSON() : dataHolder.getRespuestaNotificacionMobileJSON();
                respuesta.setNuevaHoraInicio(null);
                dataHolder.setRespuestaNotificacionMobileJSON(respuesta);
                etHoraInicio.setEnabled(true);
                borrarHoraInicio.setVisibility(View.GONE);
            }
        });

        // Clearing the end time is fired the same way when a newly chosen start time is later than
        // the stored end.
        borrarHoraFin = findViewById(R.id.clearAddaccionRealizadaHoraFinBtn);
        borrarHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                etHoraFin = findViewById(R.id.holder_accion_realizada_hora_fin);
                etHoraFin.setText("");
                RespuestaNotificacionMobileJSON respuesta = dataHolder.getRespuestaNotificacionMobileJSON() == null ? new RespuestaNotificacionMobileJSON() : dataHolder.getRespuestaNotificacionMobileJSON();
                respuesta.setNuevaHoraFin(null);
                dataHolder.setRespuestaNotificacionMobileJSON(respuesta);
                etHoraFin.setEnabled(true);
                borrarHoraFin.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds and shows a time dialog limited to the given range. On a choice it writes the
     * formatted time into etView, stores the time on the chosen date, clears the other time if the
     * two would be out of order, and updates the other dialog's limit.
     */
    private TimePickerDialogCustom obtenerHora(EditText etView, EditText etOtherViewToFocus, ImageButton borrarOtro, ImageButton esteBorrar, boolean isHoraInicio, int minHour, int minMinute, int maxHour, int maxMinute) {

        TimePickerDialogCustom timePickerDialog = new TimePickerDialogCustom(this, TimePickerDialogCustom.THEME_RES_ID, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, final int hourOfDay, final int minute) {
                // Zero-pads both parts so the field always shows HH:mm; for example 7 and 5 give
                // 07:05, and 14 and 30 give 14:30.
                String hour = hourOfDay < 10 ? CERO + String.valueOf(hourOfDay) : String.valueOf(hourOfDay);
                String min = minute < 10 ? CERO + String.valueOf(minute) : String.valueOf(minute);
                etView.setText(hour + DOS_PUNTOS + min);
                esteBorrar.setVisibility(View.VISIBLE);
                // The field is locked once filled; only esteBorrar, made visible just above,
                // unlocks it.
                etView.setEnabled(false);
                RespuestaNotificacionMobileJSON respuesta = dataHolder.getRespuestaNotificacionMobileJSON() == null ? new RespuestaNotificacionMobileJSON() : dataHolder.getRespuestaNotificacionMobileJSON();

                // The time is placed on the stored new date, or on the current day when no date is
                // chosen yet; a date picked later moves it onto that day.
                Calendar calendar1 = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                Date fecha = respuesta.getNuevaFecha();
                calendar1.setTime(fecha == null ? calendar1.getTime() : fecha);
                calendar1.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar1.set(Calendar.MINUTE, minute);
                if (isHoraInicio) {
                    // A start after the stored end invalidates the end. For example, an end of
                    // 10:00 and a new start of 11:00 clear the end field and its stored value.
                    if (respuesta.getNuevaHoraFin() != null && respuesta.getNuevaHoraFin().before(calendar1.getTime())) {
                        borrarOtro.performClick();
                        respuesta.setNuevaHoraFin(null);
                    }
                    respuesta.setNuevaHoraInicio(calendar1.getTime());
                    // Raises the end dialog's minimum to the new start, but only if that dialog
                    // has already been created.
                    if (timePickerDialogCustomFin != null) {
                        timePickerDialogCustomFin.setMinTime(hourOfDay, minute);
                    }
                } else {
                    // Symmetric check: an end before the stored start clears the start field and
                    // value.
                    if (respuesta.getNuevaHoraInicio() != null && respuesta.getNuevaHoraInicio().after(calendar1.getTime())) {
                        borrarOtro.performClick();
                        respuesta.setNuevaHoraInicio(null);
                    }
                    respuesta.setNuevaHoraFin(calendar1.getTime());
                    // Lowers the start dialog's maximum to the chosen end time, if the start
                    // dialog exists.
                    if (timePickerDialogCustomInicio != null) {
                        timePickerDialogCustomInicio.setMaxTime(hourOfDay, minute);
                    }
                }

                // Focusing the next field opens its picker through its focus listener, which
                // continues the start-to-end chain.
                if (etOtherViewToFocus != null) {
                    etOtherViewToFocus.findFocus();
                    etOtherViewToFocus.requestFocus();
                }

            }

        }, minHour, minMinute, true, minHour, minMinute, maxHour, maxMinute);

        // A custom title view labels the dialog as start or end time, since both dialogs otherwise
        // look the same.
        TextView titleTimeDialog = new TextView(this);
        if (isHoraInicio) {
            titleTimeDialog.setText(R.string.holder_planificar_evento_hora_inicio);
        } else {
            titleTimeDialog.setText(R.string.holder_planificar_evento_hora_fin);
        }
        titleTimeDialog.setTextSize(20);
        titleTimeDialog.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleTimeDialog.setPadding(5, 3, 5, 3);
        titleTimeDialog.setGravity(Gravity.CENTER_HORIZONTAL);
        timePickerDialog.setCustomTitle(titleTimeDialog);
        // The dialog is already showing when returned; callers keep the reference only to adjust
        // its limits later.
        timePickerDialog.show();
        return timePickerDialog;
    }


    /**
     * Runs after a successful upload. It marks local data and calendars as needing a sync, asks
     * both workers to run again, then routes by the reason that was sent.
     */
    private void setResponseByData(RespuestaNotificacionMobileJSON dataNotificacion) {
        DataManager manager = Controlador.getInstance().getDataManager();
        DianaryDatosBasicos datosBasicos = manager.recuperarDianaryDatosBasicos(this);
        // Persisting these flags lets the next resume start a sync that fetches the server's
        // updated state of the answered notification.
        datosBasicos.setRequiredSync(true);
        datosBasicos.setExecuteOnResume(true);
        manager.persistirDianaryDatosBasicos(this, datosBasicos);
        manager.setRequiredSyncCalendar(this, true);
        Controlador.getInstance().getDianaryWorkerController().setCalendarsWorkerRequiredReRun(true);
        Controlador.getInstance().getDianaryWorkerController().setDianaryWorkerRequiredReRun(true);

        Toast toast;
        // Reason 1, postponed, restarts the app at the splash screen; every other reason returns
        // to the caller with a result.
        if (dataNotificacion.getMotivo() == 1) {
            toast = Toasty.success(this, R.string.toast_upload_notificacion_ok, Toast.LENGTH_SHORT);
            toast.show();
            GlobalCustomUtil.goToSplashActivity(this, false, true);
        } else {
            toast = Toasty.success(this, R.string.toast_upload_notificacion_ok, Toast.LENGTH_SHORT);
            toast.show();
            // The result carries the notification id and completarRegistroType set to false, which
            // tells the caller that no record has to be completed.
            Intent intent = new Intent();
            intent.putExtra("notificacionId", dataHolder.getNotificacionId());
            intent.putExtra("completarRegistroType", false);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }


    /**
     * Checks that a reason is chosen and, for a postponed answer, that a date and both times are
     * stored. It marks each bad field and shows one warning toast when anything fails.
     */
    private boolean validateData() {
        // Views are looked up again here; these lookups return the same views that were bound
        // during setup.
        tipoMotivoSpinner = findViewById(R.id.holder_accion_realizada_motivo);
        fecha = findViewById(R.id.holder_accion_realizada_fecha);
        etHoraInicio = findViewById(R.id.holder_accion_realizada_hora_inicio);
        etHoraFin = findViewById(R.id.holder_accion_realizada_hora_fin);

        RespuestaNotificacionMobileJSON respuesta = dataHolder.getRespuestaNotificacionMobileJSON() == null ? new RespuestaNotificacionMobileJSON() : dataHolder.getRespuestaNotificacionMobileJSON();

        // The reason comes from the stored response, not from the spinner, so it is whatever the
        // selection listener last wrote.
        int position = respuesta.getMotivo();

        boolean tipoAccionOK = ValidationUtil.isValidSpinnerValueToast(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG, position, tipoMotivoSpinner);
        boolean isValid = tipoAccionOK;

        if (tipoAccionOK) {
            if (position == 1) { // Aplazado
                // The three checks run one after another before being combined, so every missing
                // field gets its error text in one pass, not only the first.
                boolean fechaOK = ValidationUtil.isValidEditTextValueErrorMessage(respuesta.getNuevaFecha(), fecha, (TextView) findViewById(R.id.holder_accion_realizada_fecha_TextError));
                boolean horaInicioOK = ValidationUtil.isValidEditTextValueErrorMessage(respuesta.getNuevaHoraInicio(), etHoraInicio, (TextView) findViewById(R.id.holder_accion_realizada_hora_inicio_TextError));
                boolean horaFinOK = ValidationUtil.isValidEditTextValueErrorMessage(respuesta.getNuevaHoraFin(), etHoraFin, (TextView) findViewById(R.id.holder_accion_realizada_hora_fin_TextError));

                if (!fechaOK || !horaInicioOK || !horaFinOK) {
                    isValid = false;
                }
            }
        }

        // A generic missing-fields warning is shown whenever validation fails, in addition to any
        // message the spinner check shows.
        if (!isValid) {
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();

        }
        return isValid;

    }
}
