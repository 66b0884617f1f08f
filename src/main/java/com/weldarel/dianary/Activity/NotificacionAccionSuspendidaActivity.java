/*
 * Lets the user postpone a notification by choosing a new date plus start and end times, then
 * sends the answer to the server. onCreate reads the NotificacionJSON from the launching intent
 * into dataHolder. Every picker and clear button reads and writes the single
 * RespuestaNotificacionMobileJSON inside dataHolder, creating it if absent. The send button sets
 * the motive, runs validateData and only then calls answerNotification. On success the local basic
 * data is flagged for sync and the screen navigates away; on failure it records the error and
 * closes.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentFuture;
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
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Screen for rescheduling a notification; its whole state is dataHolder plus the two most recent
 * time dialogs, and the EditTexts only mirror what is stored in dataHolder.
 */
public class NotificacionAccionSuspendidaActivity extends BaseActivity {

    private static final String TAG = "NotificacionAccionSuspendida";

    /**
     * Intent extra key under which callers must put a NotificacionJSON; nothing null-checks
     * dataHolder after it is read, so launching without it fails on the first interaction.
     */
    public static String NOTIFICACION_ACCION_SUSPENDIDA = "notificacion_accion_suspendida";
    private static final String DOS_PUNTOS = ":";
    private static final String CERO = "0";
    private NotificacionJSON dataHolder;
    /**
     * Most recent start-time dialog, kept so that picking an end time can lower its maximum; null
     * until a start dialog has been opened.
     */
    private TimePickerDialogCustom timePickerDialogCustomInicio;
    /**
     * Most recent end-time dialog, kept so that picking a start time can raise its minimum; null
     * until an end dialog has been opened.
     */
    private TimePickerDialogCustom timePickerDialogCustomFin;

    private Button enviarNotificacionBtn;

    private EditText fecha;
    private EditText etHoraInicio;
    private EditText etHoraFin;

    private AppCompatImageButton borrarFecha;
    private AppCompatImageButton borrarHoraInicio;
    private AppCompatImageButton borrarHoraFin;

    /**
     * Motive value written into the response before sending; validateData requires date, start and
     * end only when the motive equals this value, and setResponseByData branches on the same
     * number.
     */
    private static final int MOTIVO_APLAZADO = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacion_accion_suspendida);
        controlador = Controlador.getInstance();
        dataManager =  controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(activity);
        setToolbarTitle(getString(R.string.activity_notificaciones_title));
        dataHolder = (NotificacionJSON) this.getIntent().getSerializableExtra(NOTIFICACION_ACCION_SUSPENDIDA);

        initViews();
        // Keeps the soft keyboard from opening when the screen appears, since all three inputs are
        // filled from dialogs rather than typed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Pickers and clear buttons are set up first, then the send button, whose handler depends on
     * the values those views store.
     */
    private void initViews() {

        initDateSelectViews();
        initTimeSelectViews();
        initImageButtonViews();

        this.enviarNotificacionBtn = findViewById(R.id.return_results_btn);
        // CustomSafeClickListener routes the click to performClick; the handler always marks the
        // motive first so validateData applies the postponed rules to this answer.
        this.enviarNotificacionBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                    RespuestaNotificacionMobileJSON respuestaNotificacionMobileJSON;
                    if (dataHolder.getRespuestaNotificacionMobileJSON() == null) {
                        respuestaNotificacionMobileJSON = new RespuestaNotificacionMobileJSON();
                    } else {
                        respuestaNotificacionMobileJSON = dataHolder.getRespuestaNotificacionMobileJSON();
                    }

                    // Marks the notification as postponed before it is checked and sent.
                    respuestaNotificacionMobileJSON.setMotivo(MOTIVO_APLAZADO);

                    dataHolder.setRespuestaNotificacionMobileJSON(respuestaNotificacionMobileJSON);

                // Nothing is sent unless the date and both times are present; validateData shows
                // the field errors and a warning toast otherwise.
                if(validateData()){


                    final ProgressDialog progressDialog = CustomProgressDialog.show(activity, "", activity.getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();

                    // The hunter id is read fresh from the stored profile and the whole dataHolder
                    // is sent, including the response object filled by the pickers.
                    controlador.getApiManager().answerNotification(activity,
                            controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(), dataHolder, new RespuestaGenericaCallback() {

                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                                    // The dialog is dismissed only while it is still showing and
                                    // the activity is alive, avoiding a dismiss on a window that
                                    // is going away.
                                    if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                                        progressDialog.dismiss();
                                    }


                                        // Passes the same response object that was sent, so its
                                        // motive decides how the screen exits.
                                        setResponseByData(dataHolder.getRespuestaNotificacionMobileJSON());


                                }

                                @Override
                                public void onError(Exception e) {

                                    // On failure the user sees an error toast, the exception goes
                                    // to Crashlytics and the screen closes without setting a
                                    // result.
                                    Toasty.error(activity, R.string.toast_upload_notificacion_ko, Toast.LENGTH_SHORT).show();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                                        progressDialog.dismiss();
                                    }

                                    activity.finish();
                                }
                            });
                }

            }
        });
    }

    /**
     * Makes the date field a tap target that opens a date picker instead of the keyboard, and
     * defines the listener that stores the chosen date.
     */
    private void initDateSelectViews() {

        fecha = findViewById(R.id.holder_accion_realizada_fecha);
        fecha.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        // Called with the picked Date: stores it, shows it in the device's long date format, locks
        // the field behind its clear button and then moves focus on to the first missing time.
        final Function1<Date, Unit> dateListener = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date d) {

                RespuestaNotificacionMobileJSON respuestaNotificacionMobileJSON;
                if (dataHolder.getRespuestaNotificacionMobileJSON() == null) {
                    respuestaNotificacionMobileJSON = new RespuestaNotificacionMobileJSON();
                } else {
                    respuestaNotificacionMobileJSON = dataHolder.getRespuestaNotificacionMobileJSON();
                }

                respuestaNotificacionMobileJSON.setNuevaFecha(d);
                dataHolder.setRespuestaNotificacionMobileJSON(respuestaNotificacionMobileJSON);

                fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(d));

                borrarFecha = findViewById(R.id.clearAddaccionRealizadaFechaBtn);
                borrarFecha.setVisibility(View.VISIBLE);
                // The field stays disabled until the clear button re-enables it, so a chosen date
                // cannot be reopened by a stray tap.
                fecha.setEnabled(false);

                // Move already chosen times onto the newly selected date
                if (respuestaNotificacionMobileJSON.getNuevaHoraInicio() != null || respuestaNotificacionMobileJSON.getNuevaHoraFin() != null) {
                    // Only year, month and day are copied from the new date; hour, minute and
                    // seconds of each stored time stay, so a start stored as 10:15 on an older day
                    // becomes 10:15 on the picked day.
                    Calendar calendarObject = Calendar.getInstance();
                    calendarObject.setTime(respuestaNotificacionMobileJSON.getNuevaFecha());
                    if (respuestaNotificacionMobileJSON.getNuevaHoraInicio() != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(respuestaNotificacionMobileJSON.getNuevaHoraInicio());
                        cal.set(Calendar.YEAR, calendarObject.get(Calendar.YEAR));
                        cal.set(Calendar.MONTH, calendarObject.get(Calendar.MONTH));
                        cal.set(Calendar.DAY_OF_MONTH, calendarObject.get(Calendar.DAY_OF_MONTH));
                        respuestaNotificacionMobileJSON.setNuevaHoraInicio(cal.getTime());
                    }
                    if (respuestaNotificacionMobileJSON.getNuevaHoraFin() != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(respuestaNotificacionMobileJSON.getNuevaHoraFin());
                        cal.set(Calendar.YEAR, calendarObject.get(Calendar.YEAR));
                        cal.set(Calendar.MONTH, calendarObject.get(Calendar.MONTH));
                        cal.set(Calendar.DAY_OF_MONTH, calendarObject.get(Calendar.DAY_OF_MONTH));
                        respuestaNotificacionMobileJSON.setNuevaHoraFin(cal.getTime());
                    }

                }


                // Requesting focus triggers the time field's focus listener, which opens its
                // picker, so choosing a date leads straight into the start time, or into the end
                // time if the start is already set.
                if (respuestaNotificacionMobileJSON.getNuevaHoraInicio() == null && etHoraInicio != null) {
                    etHoraInicio.findFocus();
                    etHoraInicio.requestFocus();
                } else if (respuestaNotificacionMobileJSON.getNuevaHoraFin() == null && etHoraFin != null) {
                    etHoraFin.findFocus();
                    etHoraFin.requestFocus();
                }

                return null;
            }
        };

        // On Android the first tap on an unfocused field only gives it focus, so the picker is
        // opened here on focus gain and by the click listener on later taps.
        fecha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    showDatePicker(dateListener);
                }
            }
        });

        fecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showDatePicker(dateListener);
            }
        });

        // Stops the system keyboard from appearing on focus, together with the selection callback
        // that suppresses it on long press.
        fecha.setShowSoftInputOnFocus(false);
    }

    /**
     * Both time fields open bounded pickers: the start picker is capped by the stored end time and
     * the end picker starts at the stored start time, keeping start no later than end.
     */
    private void initTimeSelectViews() {
        etHoraInicio = findViewById(R.id.holder_accion_realizada_hora_inicio);
        etHoraFin = findViewById(R.id.holder_accion_realizada_hora_fin);
        etHoraInicio.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        etHoraInicio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // With an end time stored at 18:30, the start picker is opened with bounds
                    // from the dialog minimum up to 18:30; without one the full MIN to MAX range
                    // is used.
                    if (dataHolder.getRespuestaNotificacionMobileJSON() != null && dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraFin() != null) {
                        Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        cal.setTime(dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraFin());
                        // For the start field the other field is etHoraFin and the other clear
                        // button is the end one, so a start later than the stored end can clear
                        // the end.
                        timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                    } else {
                        timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    }
                }
            }
        });


        etHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Same bound logic as the focus listener, used when the field already has focus
                // and the tap arrives as a click.
                if (dataHolder.getRespuestaNotificacionMobileJSON() != null && dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraFin() != null) {
                    Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    cal.setTime(dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraFin());
                    timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

                } else {
                    timePickerDialogCustomInicio = obtenerHora(etHoraInicio, etHoraFin, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            }
        });


        // Keeps the keyboard away from the start field, since its text is only set from the
        // picker.
        etHoraInicio.setShowSoftInputOnFocus(false);

        etHoraFin.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        etHoraFin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // With a start time stored at 09:00, the end picker's lower bound becomes
                    // 09:00 and its upper bound stays at the dialog maximum.
                    if (dataHolder.getRespuestaNotificacionMobileJSON() != null && dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraInicio() != null) {
                        Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        cal.setTime(dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraInicio());
                        // No next field is passed for the end time, so focus chaining stops here;
                        // the other clear button is the start one, used when the new end falls
                        // before the start.
                        timePickerDialogCustomFin = obtenerHora(etHoraFin, null, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), false, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    } else {
                        timePickerDialogCustomFin = obtenerHora(etHoraFin, null, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), false, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    }
                }
            }
        });

        etHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Mirrors the focus listener for taps on an already focused end field.
                if (dataHolder.getRespuestaNotificacionMobileJSON() != null && dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraInicio() != null) {
                    Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    cal.setTime(dataHolder.getRespuestaNotificacionMobileJSON().getNuevaHoraInicio());
                    timePickerDialogCustomFin = obtenerHora(etHoraFin, null, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), false, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                } else {
                    timePickerDialogCustomFin = obtenerHora(etHoraFin, null, (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn), (ImageButton) findViewById(R.id.clearAddaccionRealizadaHoraFinBtn), false, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES, TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            }
        });

        // Keeps the keyboard away from the end field as well.
        etHoraFin.setShowSoftInputOnFocus(false);
    }

    /**
     * Looks up the inputs again and wires the three clear buttons; each one empties its field,
     * nulls the matching value in the response, re-enables the field and hides itself.
     */
    private void initImageButtonViews() {

        fecha = findViewById(R.id.holder_accion_realizada_fecha);
        etHoraInicio = findViewById(R.id.holder_accion_realizada_hora_inicio);
        etHoraFin = findViewById(R.id.holder_accion_realizada_hora_fin);

        borrarFecha = findViewById(R.id.clearAddaccionRealizadaFechaBtn);
        borrarFecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The field is fetched again inside the handler and then emptied so the displayed
                // text matches the null date stored below.
                fecha = findViewById(R.id.holder_accion_realizada_fecha);
                fecha.setText("");

                RespuestaNotificacionMobileJSON respuestaNotificacionMobileJSON;
                if (dataHolder.getRespuestaNotificacionMobileJSON() == null) {
                    respuestaNotificacionMobileJSON = new RespuestaNotificacionMobileJSON();
                } else {
                    respuestaNotificacionMobileJSON = dataHolder.getRespuestaNotificacionMobileJSON();
                }

                // Clearing the date leaves the stored times untouched; they keep their old day
                // until a new date is picked and realigns them.
                respuestaNotificacionMobileJSON.setNuevaFecha(null);
                dataHolder.setRespuestaNotificacionMobileJSON(respuestaNotificacionMobileJSON);
                // Re-enabling the field is what allows the date picker to open again, since
                // picking a date disabled it.
                fecha.setEnabled(true);
                borrarFecha.setVisibility(View.GONE);

            }
        });

        // This button is also clicked programmatically by an end-time pick that lands before the
        // stored start, so its handler must fully reset the start state on its own.
        borrarHoraInicio = findViewById(R.id.clearAddaccionRealizadaHoraInicioBtn);
        borrarHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                etHoraInicio = findViewById(R.id.holder_accion_realizada_hora_inicio);
                etHoraInicio.setText("");

                RespuestaNotificacionMobileJSON respuestaNotificacionMobileJSON;
                if (dataHolder.getRespuestaNotificacionMobileJSON() == null) {
                    respuestaNotificacionMobileJSON = new RespuestaNotificacionMobileJSON();
                } else {
                    respuestaNotificacionMobileJSON = dataHolder.getRespuestaNotificacionMobileJSON();
                }

                // Nulling the start time also removes the upper bound the start placed on future
                // end pickers.
                respuestaNotificacionMobileJSON.setNuevaHoraInicio(null);
                dataHolder.setRespuestaNotificacionMobileJSON(respuestaNotificacionMobileJSON);
                etHoraInicio.setEnabled(true);
                borrarHoraInicio.setVisibility(View.GONE);
            }
        });

        // Also clicked programmatically when a new start time is later than the stored end time.
        borrarHoraFin = findViewById(R.id.clearAddaccionRealizadaHoraFinBtn);
        borrarHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                etHoraFin = findViewById(R.id.holder_accion_realizada_hora_fin);
                etHoraFin.setText("");

                RespuestaNotificacionMobileJSON respuestaNotificacionMobileJSON;
                if (dataHolder.getRespuestaNotificacionMobileJSON() == null) {
                    respuestaNotificacionMobileJSON = new RespuestaNotificacionMobileJSON();
                } else {
                    respuestaNotificacionMobileJSON = dataHolder.getRespuestaNotificacionMobileJSON();
                }

                // With the end time null, the next start picker opens with the full MIN to MAX
                // range.
                respuestaNotificacionMobileJSON.setNuevaHoraFin(null);
                dataHolder.setRespuestaNotificacionMobileJSON(respuestaNotificacionMobileJSON);
                etHoraFin.setEnabled(true);
                borrarHoraFin.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds and shows a time dialog within the given bounds; the returned dialog is stored by the
     * caller so a later pick in the other field can adjust its limits.
     */
    private TimePickerDialogCustom obtenerHora(final EditText editText, final EditText otherEditText, final ImageButton otherClearButton, final ImageButton clearButton, final boolean isInicio, int minHour, int minMinute, int maxHour, int maxMinute) {

        // The listener is the only place a chosen time reaches dataHolder; it formats the text,
        // stores a full Date and keeps start before end.
        final TimePickerDialogCustom mTimePicker = new TimePickerDialogCustom(this, TimePickerDialogCustom.THEME_RES_ID, new TimePickerDialog.OnTimeSetListener() {

            @Override

            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Pads hour and minute to two digits in 24-hour form, so 9 and 5 give "09:05" and
                // 14 and 30 give "14:30".
                String horaSaved = (selectedHour < 10 ? CERO + selectedHour : String.valueOf(selectedHour)) + DOS_PUNTOS + (selectedMinute < 10 ? CERO + selectedMinute : String.valueOf(selectedMinute));

                editText.setText(horaSaved);

                clearButton.setVisibility(View.VISIBLE);
                // Disabling the field forces the user through the clear button to change the time,
                // mirroring the date field.
                editText.setEnabled(false);

                RespuestaNotificacionMobileJSON respuestaNotificacionMobileJSON;
                if (dataHolder.getRespuestaNotificacionMobileJSON() == null) {
                    respuestaNotificacionMobileJSON = new RespuestaNotificacionMobileJSON();
                } else {
                    respuestaNotificacionMobileJSON = dataHolder.getRespuestaNotificacionMobileJSON();
                }

                // The time is placed on the stored new date, or on today in GlobalCustomUtil's
                // time zone when no date is chosen yet; the date listener later moves it if a date
                // is then picked.
                Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                Date nuevaFecha = respuestaNotificacionMobileJSON.getNuevaFecha();
                if (nuevaFecha == null) {
                    nuevaFecha = cal.getTime();
                }
                cal.setTime(nuevaFecha);

                cal.set(Calendar.HOUR_OF_DAY, selectedHour);
                cal.set(Calendar.MINUTE, selectedMinute);

                // A start later than the stored end would make an invalid range, so the end is
                // cleared both on screen and in the response before the start is saved.
                if (isInicio) {
                    // With end 10:00 and a new start of 11:00 on the same day, before() is true,
                    // so the end clear button runs and the end value is nulled.
                    if (respuestaNotificacionMobileJSON.getNuevaHoraFin() != null && respuestaNotificacionMobileJSON.getNuevaHoraFin().before(cal.getTime())) {
                        otherClearButton.performClick();
                        respuestaNotificacionMobileJSON.setNuevaHoraFin(null);
                    }
                    respuestaNotificacionMobileJSON.setNuevaHoraInicio(cal.getTime());

                    // Raises the last end dialog's minimum to the new start, so an end dialog
                    // still held cannot go below it.
                    if (timePickerDialogCustomFin != null) {
                        timePickerDialogCustomFin.setMinTime(selectedHour, selectedMinute);
                    }
                } else {
                    // An end earlier than the stored start clears the start, so after this pick
                    // the saved range can never be reversed.
                    if (respuestaNotificacionMobileJSON.getNuevaHoraInicio() != null && respuestaNotificacionMobileJSON.getNuevaHoraInicio().after(cal.getTime())) {
                        otherClearButton.performClick();
                        respuestaNotificacionMobileJSON.setNuevaHoraInicio(null);
                    }
                    respuestaNotificacionMobileJSON.setNuevaHoraFin(cal.getTime());

                    // Lowers the last start dialog's maximum to the new end time.
                    if (timePickerDialogCustomInicio != null) {
                        timePickerDialogCustomInicio.setMaxTime(selectedHour, selectedMinute);
                    }
                }

                // Only the start picker passes a next field, so after choosing a start the focus
                // moves to the end field and its picker opens.
                if (otherEditText != null) {
                    otherEditText.findFocus();
                    otherEditText.requestFocus();
                }
            }


        }, minHour, minMinute, true, minHour, minMinute, maxHour, maxMinute);

        // A plain TextView is used as the dialog title to label which time is being chosen.
        TextView tv = new TextView(this);

        if (isInicio) {
            tv.setText(R.string.holder_planificar_evento_hora_inicio);
        } else {
            tv.setText(R.string.holder_planificar_evento_hora_fin);
        }
        tv.setTextSize(20);
        tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv.setPadding(5, 3, 5, 3);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        mTimePicker.setCustomTitle(tv);

        // Shown before returning, so each focus or click opens a new dialog instance.
        mTimePicker.show();

        return mTimePicker;
    }

    /**
     * Runs after a successful upload: flags the locally stored basic data for a sync on the next
     * resume, then exits according to the motive.
     */
    private void setResponseByData(RespuestaNotificacionMobileJSON respuestaNotificacionMobileJSON){

        DataManager dataManager = Controlador.getInstance().getDataManager();
        DianaryDatosBasicos ddb = dataManager.recuperarDianaryDatosBasicos(this);
        ddb.setRequiredSync(true);
        ddb.setExecuteOnResume(true);
        // The flags only take effect once persisted, and this happens before either exit path.
        dataManager.persistirDianaryDatosBasicos(this, ddb);

        // The send handler always sets the motive to 1, so after a send from this screen the
        // success toast is followed by a jump to the splash screen.
        if(respuestaNotificacionMobileJSON.getMotivo() == 1){
            Toasty.success(activity, R.string.toast_upload_notificacion_ok, Toast.LENGTH_SHORT).show();
            GlobalCustomUtil.goToSplashActivity(activity, false, true);
        }else{
            // Returns to the caller with RESULT_OK, the notification id and completarRegistroType
            // set to false.
            Intent intent = new Intent();
            Toasty.success(activity, R.string.toast_upload_notificacion_ok, Toast.LENGTH_SHORT).show();
            intent.putExtra("notificacionId",dataHolder.getNotificacionId());
            intent.putExtra("completarRegistroType", false);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Shows a date picker fragment whose listener receives the chosen Date.
     */
    private void showDatePicker(Function1<Date, Unit> listener){
        DatePickerFragmentFuture newFragment = new DatePickerFragmentFuture();
        newFragment.setListener(listener);

        // A random UUID tag gives each shown fragment its own tag in the fragment manager.
        String tag = UUID.randomUUID().toString();
        newFragment.show(getSupportFragmentManager(), tag);

    }


    /**
     * Returns true only for the four exact, case-sensitive strings; a null type throws when
     * compareTo is called on it.
     */
    private boolean isEventType(String type) {
        return (type.compareTo("Caceria") == 0 || type.compareTo("Observacion") == 0 || type.compareTo("OtroEvento") == 0 || type.compareTo("Entrenamiento") == 0);
    }

    /**
     * Checks that the response holds a date, a start and an end when the motive is the postponed
     * one, showing an error next to each missing field.
     */
    private boolean validateData() {

        // The views are looked up again so the error helpers receive the current inputs and their
        // error TextViews.
        fecha = findViewById(R.id.holder_accion_realizada_fecha);
        etHoraInicio = findViewById(R.id.holder_accion_realizada_hora_inicio);
        etHoraFin = findViewById(R.id.holder_accion_realizada_hora_fin);

        RespuestaNotificacionMobileJSON respuestaNotificacionMobileJSON;
        if (dataHolder.getRespuestaNotificacionMobileJSON() == null) {
            respuestaNotificacionMobileJSON = new RespuestaNotificacionMobileJSON();
        } else {
            respuestaNotificacionMobileJSON = dataHolder.getRespuestaNotificacionMobileJSON();
        }
        boolean isValid = true;
        // Any other motive skips all three checks, so isValid stays true.
        if (respuestaNotificacionMobileJSON.getMotivo() == MOTIVO_APLAZADO) {
            isValid = ValidationUtil.isValidEditTextValueErrorMessage(respuestaNotificacionMobileJSON.getNuevaFecha(), fecha, (TextView) findViewById(R.id.holder_accion_realizada_fecha_TextError));
            // The validator call comes before "&& isValid" so it always runs, and every missing
            // field shows its error instead of stopping at the first one.
            isValid = ValidationUtil.isValidEditTextValueErrorMessage(respuestaNotificacionMobileJSON.getNuevaHoraInicio(), etHoraInicio, (TextView) findViewById(R.id.holder_accion_realizada_hora_inicio_TextError)) && isValid;
            isValid = ValidationUtil.isValidEditTextValueErrorMessage(respuestaNotificacionMobileJSON.getNuevaHoraFin(), etHoraFin, (TextView) findViewById(R.id.holder_accion_realizada_hora_fin_TextError)) && isValid;
        }

        // One generic warning toast covers all missing fields; the per-field messages show which
        // ones.
        if (!isValid) {
            Toasty.warning(activity, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }

        return isValid;
    }
}
