/*
 * Lets the user view and edit the extra data of one "other event": date, start and end time,
 * number of participants and hunter group. onCreate reads the event id and an optional
 * DetalleEventoPasadoJSON from the Intent, wires the views, then loads the stored DatosOtroEvento
 * or creates a new one and pre-fills it from that JSON. The date picker and the two time pickers
 * share three Date fields: picking a date moves any chosen times onto that day, and each time
 * picker narrows the other one's allowed range. Pressing back validates the date and both times,
 * and only when all pass saves a record through DatosOtroEventoDbHelper and closes the screen.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentPast;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TimePickerDialogCustom;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.DBHelpers.DatosOtroEventoDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosOtroEvento;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * View where we save the data for another event
 **/
public class DatosOtroEventoPasadoActivity extends BaseActivity {

    /**
     * Log tag used when fetching the hunter groups fails.
     */
    private final String TAG = "DatosOtroEventoPasadoActivity";
    private long otroEventoId;
    private long tipoOtroEventoId;
    private boolean futureEvent;
    /**
     * CERO pads single-digit hours and minutes, and DOS_PUNTOS joins them into the "HH:mm" text
     * shown in the time fields.
     */
    private static final String CERO = "0";
    private static final String DOS_PUNTOS = ":";
    /**
     * Record being edited; it exists from loadDatosOtroEvento on, and the text watchers and clear
     * buttons write straight into it, so they rely on that load having run.
     */
    private DatosOtroEvento datosOtroEvento;

    // References to perform DB actions
    private DatosOtroEventoDbHelper datosOtroEventoDb;
    /**
     * Day picked in the date field, or null after clearing; the time pickers build their instants
     * on this day, falling back to today when it is null.
     */
    private Date dataHolderFecha;
    /**
     * Full start instant (day plus hour and minute); it may carry a different day than
     * dataHolderFecha until saveDatosOtroEvento realigns it.
     */
    private Date dataHolderFechaDesde;
    /**
     * Full end instant, kept the same way as the start; the start picker uses it as its upper
     * limit.
     */
    private Date dataHolderFechaHasta;
    /**
     * Groups from local storage; when this is null, setGruposCazador fetches the list instead.
     */
    private List<GrupoCazador> listGruposCacheados;

    /**
     * Group picked from the suggestion list; it is null whenever the text is free input, and any
     * edit of the group text resets it.
     */
    private GrupoCazador grupoCazador;
    /**
     * List backing the autocomplete adapter, and the list setGrupoCazador searches by id.
     */
    private ArrayList<GrupoCazador> grupos = new ArrayList<>();

    /**
     * Last shown start and end dialogs, kept so that a time picked in one can move the other's min
     * or max limit.
     */
    private TimePickerDialogCustom timePickerDialogCustomInicio;
    private TimePickerDialogCustom timePickerDialogCustomFin;

    private EditText fecha;
    private EditText etHoraInicio;
    private EditText etHoraFin;
    private EditText tipoOtroEventoET;
    private EditText numParticipantesET;
    private TextInputLayout numParticipantesTIL;
    private AutoCompleteTextView grupoCazadorAC;

    private AppCompatImageButton borrarFecha;
    private AppCompatImageButton borrarHoraInicio;
    private AppCompatImageButton borrarHoraFin;
    private AppCompatImageButton borrarGrupoCazador;
    private Spinner spinnerEstados;

    /**
     * Event data passed in the Intent; when present it pre-fills and partly locks the form.
     */
    private DetalleEventoPasadoJSON eventoPasado;

    /**
     * Builds and shows a time dialog for etHora and returns it. horaBase/minutoBase serve as both
     * the initial and the minimum time, and horaBaseMax/minutoBaseMax as the maximum.
     * initialHoraDesde tells whether this is the start picker (true) or the end picker. etHoraDos
     * is the field to focus next (null for the end picker), and clearEtHoraDos is the opposite
     * field's clear button, used to empty that field when the new time conflicts with it.
     */
    private TimePickerDialogCustom obtenerHora(final EditText etHora, final EditText etHoraDos,
                                               final ImageButton clearEtHoraDos, final ImageButton clearEtHora,
                                               boolean initialHoraDesde, int horaBase, int minutoBase,
                                               int horaBaseMax, int minutoBaseMax) {

        TimePickerDialogCustom timePickerDialog = new TimePickerDialogCustom(this,
                TimePickerDialogCustom.THEME_RES_ID, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int horaPickerSelect, int minutosPickerSelect) {
                // Zero-pads hour and minute, so hour 7 and minute 5 become "07:05".
                String horaAsignar;
                if (horaPickerSelect < 10) {
                    horaAsignar = CERO + horaPickerSelect;
                } else {
                    horaAsignar = String.valueOf(horaPickerSelect);
                }

                String minutosAsignar;
                if (minutosPickerSelect < 10) {
                    minutosAsignar = CERO + minutosPickerSelect;
                } else {
                    minutosAsignar = String.valueOf(minutosPickerSelect);
                }

                etHora.setText(horaAsignar + DOS_PUNTOS + minutosAsignar);
                // Shows the clear button and disables the field, so the only way to change the
                // value is to clear it first.
                clearEtHora.setVisibility(android.view.View.VISIBLE);
                etHora.setEnabled(false);
                // Puts the picked hour and minute on the selected day, or on today when no day is
                // picked yet, so the two times can be compared as full instants.
                Calendar calTemp = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                Date tempFechaSelected = DatosOtroEventoPasadoActivity.this.dataHolderFecha;
                if (tempFechaSelected == null) {
                    tempFechaSelected = calTemp.getTime();
                }
                calTemp.setTime(tempFechaSelected);
                calTemp.set(Calendar.HOUR_OF_DAY, horaPickerSelect);
                calTemp.set(Calendar.MINUTE, minutosPickerSelect);
                // Start picked. If the end is earlier, for example an end of 09:00 and a new start
                // of 10:30, it clicks the end's clear button and forgets the end. Then it stores
                // the start and makes it the end dialog's minimum.
                if (initialHoraDesde) {
                    if (DatosOtroEventoPasadoActivity.this.dataHolderFechaHasta != null &&
                            DatosOtroEventoPasadoActivity.this.dataHolderFechaHasta.before(calTemp.getTime())) {
                        clearEtHoraDos.performClick();
                        DatosOtroEventoPasadoActivity.this.dataHolderFechaHasta = null;
                    }
                    DatosOtroEventoPasadoActivity.this.dataHolderFechaDesde = calTemp.getTime();
                    if (DatosOtroEventoPasadoActivity.this.timePickerDialogCustomFin != null) {
                        DatosOtroEventoPasadoActivity.this.timePickerDialogCustomFin.
                                setMinTime(horaPickerSelect, minutosPickerSelect);
                    }
                } else {
                    // End picked. If the stored start is later than the new end, it clears the
                    // start field through its button. Then it stores the end and makes it the
                    // start dialog's maximum.
                    if (DatosOtroEventoPasadoActivity.this.dataHolderFechaDesde != null && DatosOtroEventoPasadoActivity.this.
                            dataHolderFechaDesde.after(calTemp.getTime())) {
                        clearEtHoraDos.performClick();
                        DatosOtroEventoPasadoActivity.this.dataHolderFechaDesde = null;
                    }
                    DatosOtroEventoPasadoActivity.this.dataHolderFechaHasta = calTemp.getTime();
                    if (DatosOtroEventoPasadoActivity.this.timePickerDialogCustomInicio != null) {
                        DatosOtroEventoPasadoActivity.this.timePickerDialogCustomInicio.
                                setMaxTime(horaPickerSelect, minutosPickerSelect);
                    }
                }
                // After a start is picked, moving focus to the end field opens the end picker
                // through that field's focus listener.
                if (etHoraDos != null) {
                    etHoraDos.findFocus();
                    etHoraDos.requestFocus();
                }
            }
        }, horaBase, minutoBase, true, horaBase, minutoBase, horaBaseMax, minutoBaseMax);


        // Custom white, centered title that names which time the dialog sets.
        TextView titleView = new TextView(this);
        if (initialHoraDesde) {
            titleView.setText(R.string.holder_planificar_evento_hora_inicio);
        } else {
            titleView.setText(R.string.holder_planificar_evento_hora_fin);
        }
        titleView.setTextSize(20);
        titleView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleView.setPadding(5, 3, 5, 3);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        timePickerDialog.setCustomTitle(titleView);

        timePickerDialog.show();
        return timePickerDialog;
    }

    /**
     * Wires the date field so that both gaining focus and a click open the past-date picker.
     * Picking a date runs dateListener.
     */
    private void initDateSelectViews() {
        fecha = findViewById(R.id.holder_datos_otro_evento_fecha);

        fecha.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        // Stores the picked day and shows it in long date format. It then moves any chosen start
        // or end time onto that day, keeping its hour and minute: a start of day 2 at 18:00
        // becomes day 5 at 18:00 when day 5 is picked. Finally it focuses the first empty time
        // field, which opens that field's picker.
        final Function1<Date, Unit> dateListener = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {

                dataHolderFecha = date;
                fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));

                borrarFecha = findViewById(R.id.clearDatos_otro_eventoFechaBtn);
                borrarFecha.setVisibility(android.view.View.VISIBLE);

                fecha.setEnabled(false);

                if (dataHolderFechaDesde != null || dataHolderFechaHasta != null) {
                    Calendar temp = Calendar.getInstance();
                    temp.setTime(dataHolderFecha);
                    if (dataHolderFechaDesde != null) {
                        Calendar tempFechaDesde = Calendar.getInstance();
                        tempFechaDesde.setTime(dataHolderFechaDesde);
                        tempFechaDesde.set(Calendar.YEAR, temp.get(Calendar.YEAR));
                        tempFechaDesde.set(Calendar.MONTH, temp.get(Calendar.MONTH));
                        tempFechaDesde.set(Calendar.DAY_OF_MONTH, temp.get(Calendar.DAY_OF_MONTH));
                        DatosOtroEventoPasadoActivity.this.dataHolderFechaDesde = tempFechaDesde.getTime();
                    }
                    if (dataHolderFechaHasta != null) {
                        Calendar tempFechaHasta = Calendar.getInstance();
                        tempFechaHasta.setTime(dataHolderFechaHasta);
                        tempFechaHasta.set(Calendar.YEAR, temp.get(Calendar.YEAR));
                        tempFechaHasta.set(Calendar.MONTH, temp.get(Calendar.MONTH));
                        tempFechaHasta.set(Calendar.DAY_OF_MONTH, temp.get(Calendar.DAY_OF_MONTH));
                        DatosOtroEventoPasadoActivity.this.dataHolderFechaHasta = tempFechaHasta.getTime();
                    }
                }

                if (dataHolderFechaDesde == null && (etHoraInicio != null)) {
                    etHoraInicio.findFocus();
                    etHoraInicio.requestFocus();
                } else if (dataHolderFechaHasta == null && (etHoraFin != null)) {
                    etHoraFin.findFocus();
                    etHoraFin.requestFocus();
                }

                return null;
            }
        };

        fecha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard and opens the picker as soon as the field gains focus. The
                // click listener below handles taps while the field already has focus.
                if (hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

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

        //Prevents soft keyboard opening
        fecha.setShowSoftInputOnFocus(false);
    }

    /**
     * Wires the four clear buttons. Each one empties its field, drops the matching stored value,
     * enables the field again so it can be picked anew, and hides itself.
     */
    private void initImageButtonViews() {
        borrarFecha = findViewById(R.id.clearDatos_otro_eventoFechaBtn);
        borrarFecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The view is looked up again here instead of trusting the field, so the button
                // also works if the field has not been assigned yet.
                fecha = findViewById(R.id.holder_datos_otro_evento_fecha);

                fecha.setText("");
                dataHolderFecha = null;
                fecha.setEnabled(true);
                borrarFecha.setVisibility(android.view.View.GONE);
            }
        });

        borrarHoraInicio = findViewById(R.id.clearDatos_otro_eventoHoraInicioBtn);
        borrarHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                etHoraInicio = findViewById(R.id.holder_datos_otro_evento_hora_inicio);

                etHoraInicio.setText("");
                dataHolderFechaDesde = null;
                etHoraInicio.setEnabled(true);
                borrarHoraInicio.setVisibility(android.view.View.GONE);
            }
        });

        borrarHoraFin = findViewById(R.id.clearDatos_otro_eventoHoraFinBtn);
        borrarHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                etHoraFin = findViewById(R.id.holder_datos_otro_evento_hora_fin);

                etHoraFin.setText("");
                dataHolderFechaHasta = null;
                etHoraFin.setEnabled(true);
                borrarHoraFin.setVisibility(android.view.View.GONE);
            }
        });

        borrarGrupoCazador = findViewById(R.id.clearDatosOtroEventoGrupoCazadorBtn);
        borrarGrupoCazador.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                grupoCazadorAC = findViewById(R.id.datos_otro_evento_grupo_cazador_autocomplete);

                grupoCazadorAC.setText("");
                grupoCazador = null;
                // Also zeroes the stored group id, so a saved record no longer points at the old
                // group even if new text is typed.
                datosOtroEvento.setGrupoCazadorId(0L);
                borrarGrupoCazador.setVisibility(android.view.View.GONE);
                grupoCazadorAC.setEnabled(true);
                grupoCazadorAC.requestFocus();
            }
        });
    }

    /**
     * The state spinner is never used on this screen, so it is hidden.
     */
    private void initSpinners() {
        spinnerEstados = findViewById(R.id.spinner_estado);
        spinnerEstados.setVisibility(View.GONE);
    }

    /**
     * Each edit of the participant count is parsed with Numeros.parseIntOr0 and written straight
     * into datosOtroEvento. The watcher is added after loadDatosOtroEvento has set the initial
     * text, so that load does not fire it.
     */
    private void initTextViews() {
        tipoOtroEventoET = findViewById(R.id.holder_datos_otro_evento_tipo_otro_evento);
        numParticipantesET = findViewById(R.id.holder_datos_otro_evento_num_participantes);
        numParticipantesET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // datosOtroEvento must already exist here, which the order of calls in onCreate
                // ensures.
                datosOtroEvento.setNumeroParticipantes(Numeros.parseIntOr0(numParticipantesET.getText().toString()));
            }
        });
    }

    /**
     * Wires the start and end fields to open time dialogs, both on focus and on click, with limits
     * taken from the other time. The returned dialogs are kept so each picker can later tighten
     * the other.
     */
    private void initTimeSelectViews() {
        etHoraInicio = findViewById(R.id.holder_datos_otro_evento_hora_inicio);
        etHoraFin = findViewById(R.id.holder_datos_otro_evento_hora_fin);

        etHoraInicio.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        etHoraInicio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // With an end already chosen, the start dialog allows MIN_HOUR:MIN_MINUTES up
                    // to the end's hour and minute; with no end, it allows the full MIN to MAX
                    // range.
                    if (dataHolderFechaHasta != null) {
                        Calendar temp = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        temp.setTime(dataHolderFechaHasta);

                        timePickerDialogCustomInicio = DatosOtroEventoPasadoActivity.this.obtenerHora(etHoraInicio, etHoraFin,
                                borrarHoraFin,
                                (ImageButton) findViewById(R.id.clearDatos_otro_eventoHoraInicioBtn),
                                true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                                temp.get(Calendar.HOUR_OF_DAY), temp.get(Calendar.MINUTE));
                    } else {
                        timePickerDialogCustomInicio = DatosOtroEventoPasadoActivity.this.obtenerHora(etHoraInicio, etHoraFin,
                                borrarHoraFin,
                                (ImageButton) findViewById(R.id.clearDatos_otro_eventoHoraInicioBtn),
                                true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                                TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    }
                }
            }
        });

        etHoraInicio.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (dataHolderFechaHasta != null) {
                    Calendar temp = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    temp.setTime(dataHolderFechaHasta);

                    timePickerDialogCustomInicio = DatosOtroEventoPasadoActivity.this.obtenerHora(etHoraInicio, etHoraFin,
                            borrarHoraFin, (ImageButton) findViewById(R.id.clearDatos_otro_eventoHoraInicioBtn),
                            true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                            temp.get(Calendar.HOUR_OF_DAY), temp.get(Calendar.MINUTE));
                } else {
                    timePickerDialogCustomInicio = DatosOtroEventoPasadoActivity.this.obtenerHora(etHoraInicio, etHoraFin,
                            borrarHoraFin, (ImageButton) findViewById(R.id.clearDatos_otro_eventoHoraInicioBtn),
                            true, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                            TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            }
        });

        //Prevents soft keyboard opening
        etHoraInicio.setShowSoftInputOnFocus(false);

        etHoraFin.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        etHoraFin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With a start already chosen, the end dialog opens at the start's time and does
                // not allow anything earlier; otherwise it offers the full range. etHoraDos is
                // null, so nothing gets focus afterwards.
                if (hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    if (dataHolderFechaDesde != null) {
                        Calendar temp = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                        temp.setTime(dataHolderFechaDesde);

                        timePickerDialogCustomFin = DatosOtroEventoPasadoActivity.this.obtenerHora(etHoraFin, null,
                                borrarHoraInicio, findViewById(R.id.clearDatos_otro_eventoHoraFinBtn),
                                false, temp.get(Calendar.HOUR_OF_DAY), temp.get(Calendar.MINUTE),
                                TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    } else {
                        timePickerDialogCustomFin = DatosOtroEventoPasadoActivity.this.obtenerHora(etHoraFin, null,
                                borrarHoraInicio, findViewById(R.id.clearDatos_otro_eventoHoraFinBtn),
                                false, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                                TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                    }
                }
            }
        });

        etHoraFin.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (dataHolderFechaDesde != null) {
                    Calendar temp = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    temp.setTime(dataHolderFechaDesde);

                    timePickerDialogCustomFin = DatosOtroEventoPasadoActivity.this.obtenerHora(etHoraFin, null,
                            borrarHoraInicio, findViewById(R.id.clearDatos_otro_eventoHoraFinBtn),
                            false, temp.get(Calendar.HOUR_OF_DAY), temp.get(Calendar.MINUTE),
                            TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                } else {
                    timePickerDialogCustomFin = DatosOtroEventoPasadoActivity.this.obtenerHora(etHoraFin, null,
                            borrarHoraInicio, findViewById(R.id.clearDatos_otro_eventoHoraFinBtn),
                            false, TimePickerDialogCustom.MIN_HOUR, TimePickerDialogCustom.MIN_MINUTES,
                            TimePickerDialogCustom.MAX_HOUR, TimePickerDialogCustom.MAX_MINUTES);
                }
            }
        });

        //Prevents soft keyboard opening
        etHoraFin.setShowSoftInputOnFocus(false);
    }

    /**
     * Consults the associated data for the selected other event
     **/
    private void loadDatosOtroEvento() {
        // Re-looks up the views so this method does not depend on the init methods having assigned
        // them. It still needs the clear buttons from initImageButtonViews, whose visibility it
        // sets.
        fecha = findViewById(R.id.holder_datos_otro_evento_fecha);
        etHoraInicio = findViewById(R.id.holder_datos_otro_evento_hora_inicio);
        etHoraFin = findViewById(R.id.holder_datos_otro_evento_hora_fin);
        tipoOtroEventoET = findViewById(R.id.holder_datos_otro_evento_tipo_otro_evento);
        numParticipantesET = findViewById(R.id.holder_datos_otro_evento_num_participantes);
        numParticipantesTIL = findViewById(R.id.til_datos_otro_evento_num_participantes);

        //Try to get stored data
        DatosOtroEvento tempDatosOtroEvento = getDatosOtroEvento();
        // When nothing is stored, or there is no db helper, it starts a new record keyed by the
        // fixed type value 3L and this event's id.
        if (tempDatosOtroEvento == null) {
            datosOtroEvento = new DatosOtroEvento(3L, otroEventoId);
        } else {
            datosOtroEvento = tempDatosOtroEvento;
        }

        // A stored count of 0 leaves the field empty rather than showing "0".
        setTextInTextView(datosOtroEvento.getNumeroParticipantes(), numParticipantesET);

        // With event data passed in, the start instant fills both the date and the start time, and
        // the end instant fills the end time. A missing value leaves its field empty and editable.
        if (eventoPasado != null) {
            if (eventoPasado.getHoraInicio() != null) {
                dataHolderFecha = eventoPasado.getHoraInicio();
                dataHolderFechaDesde = eventoPasado.getHoraInicio();
                fecha.setText(DateFormat.getDateInstance(DateFormat.LONG).format(eventoPasado.getHoraInicio()));
                etHoraInicio.setText(GlobalCustomUtil.getTimeFormat(eventoPasado.getHoraInicio()));
                fecha.setEnabled(false);
                etHoraInicio.setEnabled(false);
                borrarFecha.setVisibility(android.view.View.VISIBLE);
                borrarHoraInicio.setVisibility(android.view.View.VISIBLE);
            } else {
                fecha.setText("");
                etHoraInicio.setText("");
                fecha.setEnabled(true);
                etHoraInicio.setEnabled(true);

                borrarFecha.setVisibility(android.view.View.GONE);
                borrarHoraInicio.setVisibility(android.view.View.GONE);
            }
            if (eventoPasado.getHoraFin() != null) {
                dataHolderFechaHasta = eventoPasado.getHoraFin();
                etHoraFin.setText(GlobalCustomUtil.getTimeFormat(eventoPasado.getHoraFin()));
                etHoraFin.setEnabled(false);
                borrarHoraFin.setVisibility(android.view.View.VISIBLE);
            } else {
                etHoraFin.setText("");
                etHoraFin.setEnabled(true);
                borrarHoraFin.setVisibility(android.view.View.GONE);
            }

            // For a non-future event, all date and time fields are locked and their clear buttons
            // hidden whatever was filled above. For a future event the participant count input is
            // hidden instead.
            if (!futureEvent) {
                fecha.setEnabled(false);
                borrarFecha.setVisibility(View.GONE);
                etHoraInicio.setEnabled(false);
                borrarHoraInicio.setVisibility(View.GONE);
                etHoraFin.setEnabled(false);
                borrarHoraFin.setVisibility(View.GONE);
            } else {
                numParticipantesTIL.setVisibility(View.GONE);
            }

            // The event type always comes from the passed data and cannot be edited.
            tipoOtroEventoET.setText(eventoPasado.getTipoOtroEvento());
            tipoOtroEventoET.setEnabled(false);
        }
    }

    /**
     * A new fragment is shown on each call; the random tag keeps repeated dialogs from sharing a
     * fragment tag.
     */
    private void showDatePicker(Function1<Date, Unit> onDateSet) {
        DatePickerFragmentPast newFragment = new DatePickerFragmentPast();
        newFragment.setListener(onDateSet);
        newFragment.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    /**
     * Reads the stored record for type 3L and this event, or returns null when the db helper is
     * missing.
     */
    private DatosOtroEvento getDatosOtroEvento() {
        if (datosOtroEventoDb != null) {
            return datosOtroEventoDb.getDatosOtroEvento(DatosOtroEventoPasadoActivity.this,
                    3L, otroEventoId);
        }
        return null;
    }

    /**
     * Saves the data and returns to the previous screen if the date and times are valid
     **/
    @Override
    public void onBackPressed() {
        // All three checks run, so every invalid field gets its error label. An invalid start also
        // fails the date check, so saving and leaving need a valid date, start and end; otherwise
        // the screen stays open and nothing is saved.
        boolean isFecha = ValidationUtil.isValidEditTextValueErrorMessage(dataHolderFecha, fecha,
                (TextView) findViewById(R.id.holder_datos_otro_evento_fecha_TextError));
        boolean isHoraInicio = ValidationUtil.isValidEditTextValueErrorMessage(dataHolderFechaDesde, etHoraInicio,
                (TextView) findViewById(R.id.holder_datos_otro_evento_hora_inicio_TextError));
        if (!isHoraInicio) {
            isFecha = false;
        }

        boolean isHoraFin = ValidationUtil.isValidEditTextValueErrorMessage(dataHolderFechaHasta, etHoraFin,
                (TextView) findViewById(R.id.holder_datos_otro_evento_hora_fin_TextError));
        if (isFecha && isHoraFin) {
            saveDatosOtroEvento();
            super.onBackPressed();
        }
    }

    /**
     * Copies the group and the times into datosOtroEvento, then saves a fresh record built from
     * its values under the fixed type 3L and this event's id.
     */
    private void saveDatosOtroEvento() {
        // A group picked from the list saves its id and name. Free text saves only the name, with
        // id 0.
        if (grupoCazador != null) {
            datosOtroEvento.setGrupoCazadorId(grupoCazador.getGrupoId());
            datosOtroEvento.setGrupoCazador(grupoCazador.getNombre());
        } else {
            if (grupoCazadorAC.getText().toString() != null) {
                datosOtroEvento.setGrupoCazador(grupoCazadorAC.getText().toString());
            } else {
                datosOtroEvento.setGrupoCazador("");
            }
            datosOtroEvento.setGrupoCazadorId(0L);
        }

        // Times are written only when a date is set; otherwise the record keeps the times it
        // already had.
        if (dataHolderFecha != null) {
            if (dataHolderFechaDesde != null) {
                // A time whose day differs from the picked date is moved onto that date, keeping
                // its hour and minute: with date day 5 and a start on day 3 at 09:15, the saved
                // start is day 5 at 09:15. Values are stored as epoch milliseconds.
                if (!GlobalCustomUtil.sameDayTwoDates(dataHolderFecha, dataHolderFechaDesde)) {
                    Calendar calFechaHoraReal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    calFechaHoraReal.setTime(dataHolderFechaDesde);
                    int horaReal = calFechaHoraReal.get(Calendar.HOUR_OF_DAY);
                    int minutoReal = calFechaHoraReal.get(Calendar.MINUTE);

                    calFechaHoraReal.setTime(dataHolderFecha);
                    calFechaHoraReal.set(Calendar.HOUR_OF_DAY, horaReal);
                    calFechaHoraReal.set(Calendar.MINUTE, minutoReal);
                    dataHolderFechaDesde = calFechaHoraReal.getTime();
                }
                datosOtroEvento.setHoraInicio(dataHolderFechaDesde.getTime());
            }

            if (dataHolderFechaHasta != null) {
                if (!GlobalCustomUtil.sameDayTwoDates(dataHolderFecha, dataHolderFechaHasta)) {
                    Calendar calFechaHoraReal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    calFechaHoraReal.setTime(dataHolderFechaHasta);
                    int horaReal = calFechaHoraReal.get(Calendar.HOUR_OF_DAY);
                    int minutoReal = calFechaHoraReal.get(Calendar.MINUTE);

                    calFechaHoraReal.setTime(dataHolderFecha);
                    calFechaHoraReal.set(Calendar.HOUR_OF_DAY, horaReal);
                    calFechaHoraReal.set(Calendar.MINUTE, minutoReal);
                    dataHolderFechaHasta = calFechaHoraReal.getTime();
                }
                datosOtroEvento.setHoraFin(dataHolderFechaHasta.getTime());
            }
        }

        DatosOtroEvento auxDatosOtroEvento = new DatosOtroEvento(3L, otroEventoId,
                datosOtroEvento.getEstadoEventoId(), datosOtroEvento.getNumeroParticipantes(), datosOtroEvento.getGrupoCazador(),
                datosOtroEvento.getGrupoCazadorId(), datosOtroEvento.getHoraInicio(), datosOtroEvento.getHoraFin());

        datosOtroEventoDb.saveDatosOtroEvento(DatosOtroEventoPasadoActivity.this, auxDatosOtroEvento);
    }

    /**
     * Sets the hunter group by its id, or by its name when there is no id
     **/
    private void setGrupoCazador(String nombre, long idGrupo) {
        // A non-zero id is looked up in grupos. If it is found, the name is shown and the group is
        // kept; if not, the field is left unchanged.
        if (idGrupo != 0) {
            for (GrupoCazador grupo : grupos) {
                if (grupo.getGrupoId() == idGrupo) {
                    // The text goes first: the watcher it may fire drops the picked group.
                    grupoCazadorAC.setText(grupo.getNombre());
                    this.grupoCazador = grupo;
                    return;
                }
            }
        } else if (nombre != null && !nombre.equals("")) {
            // With no id, a non-empty stored name is shown as free text and no group object is
            // kept.
            grupoCazador = null;
            grupoCazadorAC.setText(nombre);
        }
    }

    /**
     * Loads the hunter groups into the autocomplete view and shows the stored group, if any
     **/
    private void setGruposCazador() {
        //Set autocomplete view
        grupoCazadorAC = findViewById(R.id.datos_otro_evento_grupo_cazador_autocomplete);

        // Cached groups fill the adapter at once. Without a cache, the groups are fetched
        // asynchronously and the callback fills the adapter later.
        if (listGruposCacheados != null) {
            grupos = new ArrayList<>(listGruposCacheados);
            ArrayAdapter<GrupoCazador> adapterGruposCazador = new ArrayAdapter<>
                    (DatosOtroEventoPasadoActivity.this, android.R.layout.simple_list_item_1, grupos);
            grupoCazadorAC.setAdapter(adapterGruposCazador);

            // Restores the saved group when a name or a non-zero id was stored, then locks the
            // field behind its clear button.
            if ((datosOtroEvento.getGrupoCazador() != null && !datosOtroEvento.getGrupoCazador().equals("")) ||
                    datosOtroEvento.getGrupoCazadorId() != 0) {
                setGrupoCazador(datosOtroEvento.getGrupoCazador(), datosOtroEvento.getGrupoCazadorId());
                borrarGrupoCazador = findViewById(R.id.clearDatosOtroEventoGrupoCazadorBtn);
                borrarGrupoCazador.setVisibility(View.VISIBLE);
                grupoCazadorAC.setEnabled(false);
            }
        } else {
            Controlador.getInstance().getListaGrupos(
                    controlador.getDataManager().recuperarPerfilCazador(DatosOtroEventoPasadoActivity.this).getCazadorId(),
                    false, DatosOtroEventoPasadoActivity.this, new GruposCallback() {
                @Override
                public void onGruposRecibidos(List<GrupoCazador> grupos) {
                    DatosOtroEventoPasadoActivity.this.grupos = new ArrayList<>(grupos);
                    grupoCazadorAC.setAdapter(new ArrayAdapter<>(DatosOtroEventoPasadoActivity.this,
                            android.R.layout.simple_list_item_1, DatosOtroEventoPasadoActivity.this.grupos));

                    // Same restore as in the cached branch, run once the fetched list has arrived,
                    // because setGrupoCazador searches grupos by id.
                    if ((datosOtroEvento.getGrupoCazador() != null && !datosOtroEvento.getGrupoCazador().equals("")) ||
                            datosOtroEvento.getGrupoCazadorId() != 0) {
                        setGrupoCazador(datosOtroEvento.getGrupoCazador(), datosOtroEvento.getGrupoCazadorId());
                        borrarGrupoCazador = findViewById(R.id.clearDatosOtroEventoGrupoCazadorBtn);
                        borrarGrupoCazador.setVisibility(View.VISIBLE);
                        grupoCazadorAC.setEnabled(false);
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.d(TAG, "Error recuperando grupos cazador", e);

                    // On failure the adapter is set to an empty list, so the field still accepts
                    // free text.
                    DatosOtroEventoPasadoActivity.this.grupos = new ArrayList<>();
                    grupoCazadorAC.setAdapter(new ArrayAdapter<>(DatosOtroEventoPasadoActivity.this,
                            android.R.layout.simple_list_item_1, DatosOtroEventoPasadoActivity.this.grupos));
                }
            });
        }

        // Returning true consumes every keyboard action on the group field, so the IME action key
        // does nothing further.
        grupoCazadorAC.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return true;
            }
        });

        grupoCazadorAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // AutoCompleteTextView replaces the text before calling this listener, so the
                // watcher's reset runs first and the group picked here is kept.
                DatosOtroEventoPasadoActivity.this.grupoCazador = (GrupoCazador) grupoCazadorAC.getAdapter().getItem(position);
                borrarGrupoCazador = findViewById(R.id.clearDatosOtroEventoGrupoCazadorBtn);
                borrarGrupoCazador.setVisibility(View.VISIBLE);
                grupoCazadorAC.setEnabled(false);
            }
        });

        grupoCazadorAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("nullailizaosmo", "nullailizaosmo");
                // Any change to the text drops the picked group, so edited text is saved as a free
                // name with id 0.
                grupoCazador = null;
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("setteamos", "setteamos");
                // Mirrors the current text into the record's group name after every change.
                datosOtroEvento.setGrupoCazador(grupoCazadorAC.getText().toString());
            }
        });

        // Suggestions appear after one typed character.
        grupoCazadorAC.setThreshold(1);

        // Every text counts as valid, so validation never replaces what the user typed.
        grupoCazadorAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                return true;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }
        });
    }

    /**
     * Shows 0 as an empty field, and any other number as its decimal text.
     */
    private void setTextInTextView(int number, TextView textView) {
        if (number == 0) {
            textView.setText("");
        } else {
            textView.setText(Integer.toString(number));
        }
    }

    /**
     * Reads the Intent extras, with 0, false or null when they are absent. A missing event id is
     * reported to Crashlytics and ends the activity.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get the Intent parameters
        otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0);
        tipoOtroEventoId = getIntent().getLongExtra("TIPOOTROEVENTOID", 0);

        futureEvent = getIntent().getBooleanExtra("FUTURE_EVENT", false);
        eventoPasado = (DetalleEventoPasadoJSON) getIntent().getSerializableExtra("servicio_detalle_evento_pasado");

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(DatosOtroEventoPasadoActivity.this);

        if (otroEventoId == 0) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING otroEventoId"));
            finish();
        }

        //Instantiate the DB
        datosOtroEventoDb = DatosOtroEventoDbHelper.getInstance(DatosOtroEventoPasadoActivity.this);

        // The layout must be set before any findViewById call in the init methods below.
        setContentView(R.layout.activity_datos_otro_evento);

        // Read before setGruposCazador, which uses it to choose between the cached groups and a
        // fetch.
        listGruposCacheados = dataManager.recuperarGruposCazador(this);

        // The on-screen return button goes through onBackPressed, so it uses the same validation
        // and save.
        findViewById(R.id.return_results_btn).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });

        // Order matters. The clear buttons must exist before loadDatosOtroEvento sets their
        // visibility, the record must exist before the participant watcher is added, and
        // setGruposCazador reads the loaded record's group.
        initDateSelectViews();
        initTimeSelectViews();
        initImageButtonViews();

        loadDatosOtroEvento();

        initSpinners();
        initTextViews();

        setGruposCazador();
    }
}
