/*
 * Activity that gathers the data for one equipment maintenance and mirrors every edit into a
 * single MantenimientoJSON held in dataHolder. The data covers the equipment and armeria picked
 * from remote autocomplete lists, deposit and pickup dates and times, a done or not done choice,
 * cost and notes. onCreate reads the intent extras, builds dataHolder, rebuilds the locally stored
 * tareas from the passed record, wires every view through initViews, then fills the form with
 * either defaults or the record being edited. For each side, the date picker and the time picker
 * write into the same Date, and each keeps the part the other one set. The tasks button validates
 * the form and opens TareasMantenimientoActivity with dataHolder; when that screen returns, this
 * one relays its result and closes.
 */
package com.weldarel.dianary.Activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentCustom;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.TimePickerDialogCustom;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.TareasMantenimientoDbHelper;
import com.weldarel.dianary.Managers.DBModels.TareaMantenimiento;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.MantenimientoJSON;
import com.weldarel.dianary.Managers.Modelo.MantenimientoEquipamiento;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Form screen for one maintenance record. Every view listener writes into dataHolder, so
 * dataHolder must exist before initViews runs. Whether an intent extra holds a record decides
 * between create and edit mode.
 */
public class AddMantenimientoEquipamientoActivity extends BaseActivity {

    private static final String TAG = "AddMantenimientoEquipamiento";

    /**
     * Intent extra keys read in onCreate: the preselected equipment id, the record to edit, and
     * the preselected equipment name.
     */
    public static final String EQUIPAMIENTO_ID = "EQUIPAMIENTOID";
    public static final String MANTENIMIENTO_EQUIPAMIENTO = "MANTENIMIENTOEQUIPAMIENTO";
    public static final String NOMBRE_EQUIPAMIENTO = "NOMBREEQUIPAMIENTO";
    /**
     * Request code for the tasks screen; onActivityResult reacts only to this code.
     */
    public static final int ACTIVITY_TAREAS = 1;
    private DelayAutoCompleteTextView equipamientoAC;
    private AutoCompleteTextView armeriaAC;
    private AppCompatImageButton borrarEquipamiento;
    private AppCompatImageButton borrarArmeria;
    private TextInputLayout equipamientoACText;
    private TextInputLayout armeriaACText;
    private EditText fechaDeposito;
    private EditText horaDeposito;
    private EditText fechaRecogida;
    private EditText horaRecogida;
    private EditText coste;
    private EditText observaciones;
    /**
     * Form state sent to the tasks screen. Each listener in this class writes into it, and
     * validateData reads the equipment id and deposit date from it.
     */
    private MantenimientoJSON dataHolder;

    private Button seeTasksBtn;

    /**
     * Equipment id from the intent, 0 when the extra is absent. Together with a name, it
     * preselects and locks the equipment field in create mode.
     */
    private long equipamientoId = 0;
    private String nombreEquipamiento;

    /**
     * Record to edit, taken from the intent; null means create mode.
     */
    private MantenimientoEquipamiento mantenimientoEquipamiento;

    /**
     * Pieces obtenerHora uses to build the "HH:mm" text of a time field.
     */
    private static final String DOS_PUNTOS = ":";
    private static final String CERO = "0";

    /**
     * True exactly when a record came in the intent. When true, the tasks screen also receives the
     * record and this flag.
     */
    private boolean edit = false;
    private boolean editLoad = false;
    private AppCompatImageButton borrarFechaDeposito;
    private AppCompatImageButton borrarHoraDeposito;
    private AppCompatImageButton borrarFechaRecogida;
    private AppCompatImageButton borrarHoraRecogida;
    private RadioGroup mantenimientoRealizado;


    /**
     * Rebuilds the stored tareas for the given record. It first deletes those stored under the
     * record's id, then saves a copy of each task whose tipoTareaId is non-zero, linked to the
     * record's id with 0 in the second id slot. With a null record it only runs the delete, with
     * both ids 0. In every case it ends by removing the mobile tareas through the data manager.
     * onCreate calls it before any view is set up.
     */
    private void cleanSaveTareasToDB(MantenimientoEquipamiento mantenimientoEquipamiento) {

        //REMOVE TAREAS BY MANTENIMIENTO
        TareasMantenimientoDbHelper mTareasDBHelper = TareasMantenimientoDbHelper.getInstance(this);

        // If the helper instance is null, the local delete and save steps are skipped, but the
        // mobile tareas are still removed at the end.
        if (mTareasDBHelper != null) {

            if (mantenimientoEquipamiento != null) {
                mTareasDBHelper.cleanTareasMantenimiento(this, 0, mantenimientoEquipamiento.getMantenimientoEquipamientoId());

                List<TareaMantenimiento> tareas = mantenimientoEquipamiento.getTareas();

                if (tareas != null && !tareas.isEmpty()) {
                    for (TareaMantenimiento tarea: tareas) {
                        // Tasks with tipoTareaId 0 are not saved. An empty or null list, or one
                        // holding only such tasks, therefore leaves nothing stored for the record
                        // after the delete.
                        if(tarea.getTipoTareaId() != 0) {
                            // A new object is built rather than saving the list item, so the
                            // stored task always carries this record's id and 0 in the second id
                            // slot.
                            TareaMantenimiento mTareaTmp = new TareaMantenimiento(tarea.getTareaId(), 0, mantenimientoEquipamiento.getMantenimientoEquipamientoId(), tarea.getTipoTareaId(), tarea.getTipoTarea(), tarea.getSubtipoTarea(), tarea.getDescripcion());
                            //SAVE TAREA
                            mTareasDBHelper.saveTareaMantenimiento(this, mTareaTmp);
                        }
                    }
                }
            } else {
                //REMOVE TAREAS WITHOUT MANTENIMIENTO
                mTareasDBHelper.cleanTareasMantenimiento(this, 0, 0);
            }
        }

        //REMOVE MOBILE TAREAS
        controlador.getDataManager().eliminarTareasMantenimientoMobile(this);
    }

    /**
     * Wires both autocomplete fields to remote searches. A field's id in dataHolder is set only by
     * picking a suggestion and is reset to 0 by any text change, so a picked value can be told
     * apart from typed text. The armeria field also keeps typed text as its name, so an armeria
     * with id 0 and a free-text name can be carried forward.
     */
    private void initAutoCompleteViews() {
        equipamientoAC = findViewById(R.id.animalAC);
        armeriaAC = findViewById(R.id.autoCompleteVeterinario);

        ProgressBar equipamientoLoadingBar = findViewById(R.id.animalACLoadingIndicator);
        ProgressBar armeriaLoadingBar = findViewById(R.id.veterinarioACLoadingIndicator);

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        // The adapter calls getItemsByFilter with the typed text; fetchEquipamientos blocks on the
        // API future and returns an empty list on failure.
        final RemoteAutoCompleteAdapter equipamientoAdapter = new RemoteAutoCompleteAdapter<>(this, new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
            @Override
            public List<AutocompleteJSON> getItemsByFilter(Context context, String constraint) {
                return fetchEquipamientos(crashlytics, context, constraint);
            }
        });

        equipamientoAC.setAdapter(equipamientoAdapter);
        // A threshold of 1 starts a search after the first typed character.
        equipamientoAC.setThreshold(1);
        equipamientoAC.setLoadingIndicator(equipamientoLoadingBar);

        equipamientoAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When a suggestion is picked, AutoCompleteTextView writes its text first, which
                // fires the watcher below and sets the id to 0. This listener runs afterwards, so
                // the picked id is the one kept.
                AutocompleteJSON selection = (AutocompleteJSON) equipamientoAdapter.getItem(position);
                dataHolder.setEquipamientoId(selection.getId());
                // Locking the field keeps the picked text and id together; only the clear button
                // re-enables it.
                equipamientoAC.setEnabled(false);

                // The clear button is looked up again and made visible so the user can undo the
                // pick.
                borrarEquipamiento = findViewById(R.id.clearAnimalBtn);
                borrarEquipamiento.setVisibility(View.VISIBLE);
            }
        });

        equipamientoAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit resets the id, including setText from code. Code that fills the field
                // sets the id again right after, as loadDatosMantenimientoEquipamiento and
                // onCreate do.
                dataHolder.setEquipamientoId(0);
            }
        });

        final RemoteAutoCompleteAdapter armeriaAdapter = new RemoteAutoCompleteAdapter<>(this, new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
            @Override
            public List<AutocompleteJSON> getItemsByFilter(Context context, String constraint) {
                return fetchArmerias(crashlytics, context, constraint);
            }
        });

        armeriaAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });

        armeriaAC.setAdapter(armeriaAdapter);
        armeriaAC.setThreshold(1);

        armeriaAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutocompleteJSON selection = (AutocompleteJSON) armeriaAdapter.getItem(position);
                // Unlike the equipment field, both the id and the display name are stored here,
                // because the armeria name is also kept for typed values.
                dataHolder.setArmeriaId(selection.getId());
                dataHolder.setArmeria(selection.getNombre());

                borrarArmeria = (AppCompatImageButton) findViewById(R.id.clearVeterinarioBtn);
                borrarArmeria.setVisibility(View.VISIBLE);

                armeriaAC.setEnabled(false);
            }
        });

        armeriaAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Typed text is kept as the armeria name with id 0, so an armeria does not have to
                // come from the list.
                dataHolder.setArmeriaId(0);
                dataHolder.setArmeria(armeriaAC.getText().toString());
            }
        });
    }

    /**
     * Sets up the deposit and pickup date fields. Each field opens a DatePickerFragmentCustom on
     * focus or click, with no min or max date. Its listener stores the picked date in dataHolder,
     * shows it in long format, locks the field and shows its clear button.
     */
    private void initDateSelectViews() {
        fechaDeposito = (EditText) findViewById(R.id.holder_cuidado_fecha_desde);
        fechaDeposito.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        final Function1<Date, Unit> depositoDateListener = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                // If a date is stored and the time field is not empty, the new date keeps that
                // hour and minute. Example: day 10 at 09:30 is stored and day 12 is picked, so day
                // 12 at 09:30 is saved. With the time field empty, the picked Date is stored as
                // returned.
                Date anterior = dataHolder.getFechaPrevistaDeposito();
                if (anterior != null && horaDeposito != null && horaDeposito.getText().length() > 0) {
                    // Both calendars use GlobalCustomUtil's time zone, so hour and minute are read
                    // and written in the same zone.
                    Calendar previa = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    previa.setTime(anterior);
                    Calendar nueva = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    nueva.setTime(date);
                    nueva.set(Calendar.HOUR_OF_DAY, previa.get(Calendar.HOUR_OF_DAY));
                    nueva.set(Calendar.MINUTE, previa.get(Calendar.MINUTE));
                    date = nueva.getTime();
                }
                dataHolder.setFechaPrevistaDeposito(date);
                // Only the date part is shown; the time appears in the separate time field.
                fechaDeposito.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));

                //CLEAR BTN
                borrarFechaDeposito = findViewById(R.id.clearCuidado_desdeFechaBtn);
                borrarFechaDeposito.setVisibility(View.VISIBLE);

                // A disabled field can't be focused or clicked, so the date changes again only
                // after the clear button re-enables it.
                fechaDeposito.setEnabled(false);

                if(dataHolder.getFechaPrevistaDeposito() == null && horaDeposito != null) {
                    horaDeposito.findFocus();
                    horaDeposito.requestFocus();                }
                return null;
            }
        };

        fechaDeposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus alone opens the picker, so reaching the field without a click also shows
                // it. The keyboard is hidden first.
                if(hasFocus) {
                    //SI EM PER D'OCULTAR EL TECLAT
                    InputMethodManager imm = (InputMethodManager)AddMantenimientoEquipamientoActivity.this.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    showDatePicker(depositoDateListener, null, null);
                }
            }
        });
        fechaDeposito.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The click listener covers a tap on a field that already has focus, where no
                // focus change fires.
                showDatePicker(depositoDateListener, null, null);
            }
        });
        // Disable soft keyboard
        fechaDeposito.setShowSoftInputOnFocus(false);

        // Same flow as the deposit date, writing to the pickup date in dataHolder.
        fechaRecogida = (EditText) findViewById(R.id.holder_cuidado_fecha_hasta);
        fechaRecogida.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        final Function1<Date, Unit> recogidaDateListener = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                // Same hour and minute merge as for the deposit side, checked against the pickup
                // time field.
                Date anterior = dataHolder.getFechaPrevistaRecogida();
                if (anterior != null && horaRecogida != null && horaRecogida.getText().length() > 0) {
                    Calendar previa = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    previa.setTime(anterior);
                    Calendar nueva = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    nueva.setTime(date);
                    nueva.set(Calendar.HOUR_OF_DAY, previa.get(Calendar.HOUR_OF_DAY));
                    nueva.set(Calendar.MINUTE, previa.get(Calendar.MINUTE));
                    date = nueva.getTime();
                }
                dataHolder.setFechaPrevistaRecogida(date);
                fechaRecogida.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));

                //CLEAR BTN
                borrarFechaRecogida = findViewById(R.id.clearCuidado_hastaFechaBtn);
                borrarFechaRecogida.setVisibility(View.VISIBLE);

                fechaRecogida.setEnabled(false);

                if(dataHolder.getFechaPrevistaRecogida() == null && horaRecogida != null) {
                    horaRecogida.findFocus();
                    horaRecogida.requestFocus();                }
                return null;
            }
        };

        fechaRecogida.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    //SI EM PER D'OCULTAR EL TECLAT
                    InputMethodManager imm = (InputMethodManager)AddMantenimientoEquipamientoActivity.this.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    showDatePicker(recogidaDateListener, null, null);
                }
            }
        });
        fechaRecogida.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showDatePicker(recogidaDateListener, null, null);
            }
        });
        // Disable soft keyboard
        fechaRecogida.setShowSoftInputOnFocus(false);
    }

    /**
     * Mirrors the cost and notes fields into dataHolder on every change, so dataHolder always
     * matches the text shown.
     */
    private void initEditTextViews() {
        coste =  (EditText) findViewById(R.id.holder_mantenimiento_equipamiento_coste);
        observaciones = (EditText) findViewById(R.id.holder_mantenimiento_equipamiento_observaciones);

        coste.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            // An empty field means a cost of 0, and so does text that is not a number, such as a
            // lone "." or "-".
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable editable) {
                if(!"".equals(coste.getText().toString()))
                    dataHolder.setCoste(Numeros.parseFloatOr0(coste.getText().toString()));
                else
                    dataHolder.setCoste(0F);
            }
        });

        observaciones.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable editable) {
                // Notes are copied exactly as typed, including an empty string.
                dataHolder.setObservaciones(observaciones.getText().toString());
            }
        });
    }

    /**
     * Wires the six clear buttons. Each button empties its field, resets the matching value in
     * dataHolder, re-enables the field and hides itself. Clearing a field is the only way to
     * change a value once it has been picked, because picking locks the field.
     */
    private void initImageButtonViews() {
        borrarEquipamiento = findViewById(R.id.clearAnimalBtn);
        borrarEquipamiento.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // setText("") fires the watcher, which already sets the id to 0; the id is then
                // set to 0 explicitly too.
                equipamientoAC = (DelayAutoCompleteTextView)findViewById(R.id.animalAC);
                equipamientoAC.setText("");
                dataHolder.setEquipamientoId(0);

                borrarEquipamiento.setVisibility(View.GONE);

                equipamientoAC.setEnabled(true);
                equipamientoAC.requestFocus();
            }
        });

        borrarArmeria = findViewById(R.id.clearVeterinarioBtn);
        borrarArmeria.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                armeriaAC = (AutoCompleteTextView)findViewById(R.id.autoCompleteVeterinario);
                // Clearing the text fires the armeria watcher, which stores an empty name and id
                // 0; the id is then set to 0 again.
                armeriaAC.setText("");
                dataHolder.setArmeriaId(0);

                borrarArmeria.setVisibility(View.GONE);

                armeriaAC.setEnabled(true);
                armeriaAC.requestFocus();
            }
        });

        fechaDeposito = (EditText) findViewById(R.id.holder_cuidado_fecha_desde);
        borrarFechaDeposito = findViewById(R.id.clearCuidado_desdeFechaBtn);
        borrarFechaDeposito.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                fechaDeposito = (EditText)findViewById(R.id.holder_cuidado_fecha_desde);
                fechaDeposito.setText("");
                // The time field is left as it is. A time picked later while no date is stored
                // falls back to the current date in obtenerHora.
                dataHolder.setFechaPrevistaDeposito(null);

                fechaDeposito.setEnabled(true);

                borrarFechaDeposito.setVisibility(View.GONE);
            }
        });
        borrarHoraDeposito = findViewById(R.id.clearCuidado_desdeHoraBtn);
        borrarHoraDeposito.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Only the text and the all-day flag change. The stored Date keeps its hour and
                // minute, so the all-day flag is what records that no time applies.
                horaDeposito = (EditText)findViewById(R.id.holder_cuidado_hora_desde);
                horaDeposito.setText("");
                dataHolder.setAllDayDeposito(true);
                horaDeposito.setEnabled(true);

                borrarHoraDeposito.setVisibility(View.GONE);
            }
        });

        fechaRecogida = (EditText) findViewById(R.id.holder_cuidado_fecha_hasta);
        borrarFechaRecogida = findViewById(R.id.clearCuidado_hastaFechaBtn);
        borrarFechaRecogida.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                fechaRecogida = (EditText)findViewById(R.id.holder_cuidado_fecha_hasta);
                fechaRecogida.setText("");
                dataHolder.setFechaPrevistaRecogida(null);

                fechaRecogida.setEnabled(true);

                borrarFechaRecogida.setVisibility(View.GONE);
            }
        });
        borrarHoraRecogida = findViewById(R.id.clearCuidado_hastaHoraBtn);
        borrarHoraRecogida.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                horaRecogida = (EditText)findViewById(R.id.holder_cuidado_hora_hasta);
                horaRecogida.setText("");
                // Same as the deposit time: the pickup Date keeps its time, and only the all-day
                // flag is set.
                dataHolder.setAllDayRecogida(true);
                horaRecogida.setEnabled(true);

                borrarHoraRecogida.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The group starts on "no realizado"; that check fires the listener, so dataHolder's realizado
     * is false before any user action.
     */
    private void initRadioButtonViews() {
        mantenimientoRealizado = (RadioGroup) findViewById(R.id.radioGroupMantenimientoRealizado);
        mantenimientoRealizado.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked id other than radioButtonRealizado maps to false, including -1 when
                // the group is cleared.
                if (i == R.id.radioButtonRealizado) {
                    dataHolder.setRealizado(true);
                } else {
                    dataHolder.setRealizado(false);
                }
            }
        });
        mantenimientoRealizado.check(R.id.radioButtonNoRealizado);
    }

    /**
     * Sets up both time fields. Focus or click hides the keyboard and calls obtenerHora for that
     * side with its clear button, true for deposit and false for pickup.
     */
    private void initTimeSelectViews() {
        horaDeposito = (EditText) findViewById(R.id.holder_cuidado_hora_desde);
        horaDeposito.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        horaDeposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    //SI EM PER D'OCULTAR EL TECLAT
                    InputMethodManager imm = (InputMethodManager)AddMantenimientoEquipamientoActivity.this.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // null is passed as the next field, so no focus moves after the time is set.
                    obtenerHora(horaDeposito, null, findViewById(R.id.clearCuidado_desdeHoraBtn), true);
                }
            }
        });
        horaDeposito.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                obtenerHora(horaDeposito, null, findViewById(R.id.clearCuidado_desdeHoraBtn), true);
            }
        });
        // Disable soft keyboard
        horaDeposito.setShowSoftInputOnFocus(false);

        horaRecogida = (EditText) findViewById(R.id.holder_cuidado_hora_hasta);
        horaRecogida.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());
        horaRecogida.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    //SI EM PER D'OCULTAR EL TECLAT
                    InputMethodManager imm = (InputMethodManager)AddMantenimientoEquipamientoActivity.this.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    obtenerHora(horaRecogida, null, findViewById(R.id.clearCuidado_hastaHoraBtn), false);
                }
            }
        });
        horaRecogida.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                obtenerHora(horaRecogida, null, findViewById(R.id.clearCuidado_hastaHoraBtn), false);
            }
        });
        // Disable soft keyboard
        horaRecogida.setShowSoftInputOnFocus(false);
    }

    /**
     * Sets the cost field's hint through UnidadesMedidaCustomUtil.setMoneda, using the currency
     * label string and the profile's currency abbreviation.
     */
    private void initUnidadesMedida() {
        controlador.getDataManager().recuperarPerfilCazador(this).getSistemaMedicionId();

        String moneda = getString(R.string.holder_naturalizacion_trofeo_coste);

        //COSTE
        TextInputLayout hintCoste = findViewById(R.id.hint_mantenimiento_equipamiento_coste);
        UnidadesMedidaCustomUtil.setMoneda(hintCoste, moneda, controlador.getDataManager().recuperarPerfilCazador(this).getMonedaAbreviatura());
    }

    /**
     * Runs every view setup step, then wires the tasks button. initRadioButtonViews checks a
     * button, which writes to dataHolder, so dataHolder must already be built when this runs.
     */
    private void initViews() {

        initAutoCompleteViews();

        initEditTextViews();

        initRadioButtonViews();

        initImageButtonViews();

        initDateSelectViews();

        initTimeSelectViews();

        initUnidadesMedida();

        seeTasksBtn = (Button) findViewById(R.id.see_tasks_btn);
        // The tasks button is the only way forward from this screen. It validates first, then
        // opens the tasks screen and waits for its result under ACTIVITY_TAREAS.
        seeTasksBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                GlobalCustomUtil.hideKeyboard(AddMantenimientoEquipamientoActivity.this);
                //CHECK MANDATORY FIELDS
                if(validateData()) {
                    Intent tareasMantenimientoIntent = new Intent(AddMantenimientoEquipamientoActivity.this, TareasMantenimientoActivity.class);

                    // The tasks screen receives the whole form and an equipment flag. In edit mode
                    // it also gets the original record and the edit flag; in create mode neither
                    // of these two extras is set.
                    tareasMantenimientoIntent.putExtra("mantenimientoJSON", dataHolder);
                    tareasMantenimientoIntent.putExtra("isEquipamiento", Boolean.TRUE);
                    if (edit) {
                        tareasMantenimientoIntent.putExtra("mantenimientoEquipamiento", mantenimientoEquipamiento);
                        tareasMantenimientoIntent.putExtra("edit", edit);
                    }
                    startActivityForResult(tareasMantenimientoIntent, ACTIVITY_TAREAS);
                }
            }
        });


    }

    /**
     * Runs the equipment search for the profile's cazador id and the typed text, blocking on the
     * future's get until results arrive. An interruption or a failed future is recorded in
     * Crashlytics and yields an empty list, so the dropdown shows no suggestions.
     */
    private List<AutocompleteJSON> fetchEquipamientos(FirebaseCrashlytics crashlytics, Context context, String constraint) {
        List<AutocompleteJSON> items;
        try {
            items = controlador.getApiManager().getEquipamientosFuture(this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(), constraint).get();
        }
        catch (InterruptedException e) {
            crashlytics.recordException(e);
            items = new ArrayList<>();
        } catch (ExecutionException e) {
            crashlytics.recordException(e);
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Same as fetchEquipamientos, but the results come from getArmeriasFuture.
     */
    private List<AutocompleteJSON> fetchArmerias(FirebaseCrashlytics crashlytics, Context context, String constraint) {
        List<AutocompleteJSON> items;
        try {

            items = controlador.getApiManager().getArmeriasFuture(this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(), constraint).get();
        }
        catch (InterruptedException e) {
            crashlytics.recordException(e);
            items = new ArrayList<>();
        } catch (ExecutionException e) {
            crashlytics.recordException(e);
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Fills the form from a stored record in edit mode. Each setText fires that field's watcher,
     * so values the watchers overwrite in dataHolder are written again after the text is set.
     */
    private void loadDatosMantenimientoEquipamiento(MantenimientoEquipamiento mantenimientoEquipamiento) {

        //ID-Equipamiento
        dataHolder.setEquipamientoId(mantenimientoEquipamiento.getEquipamientoId());
        dataHolder.setMantenimientoEquipamientoId(mantenimientoEquipamiento.getMantenimientoEquipamientoId());

        //SET EQUIPAMIENTO
        if(mantenimientoEquipamiento.getEquipamiento() != null && !mantenimientoEquipamiento.getEquipamiento().equals("")) {
            equipamientoAC.setText(mantenimientoEquipamiento.getEquipamiento());
            dataHolder.setEquipamiento(mantenimientoEquipamiento.getEquipamiento());
            // Set again after setText, whose watcher reset it to 0. When the record's equipment
            // name is empty, no setText runs and the earlier assignment stands.
            dataHolder.setEquipamientoId(mantenimientoEquipamiento.getEquipamientoId());
            equipamientoAC.setEnabled(false);
            borrarEquipamiento.setVisibility(View.GONE);
        }

        //SET ARMERIA
        if(mantenimientoEquipamiento.getArmeria() != null && !mantenimientoEquipamiento.getArmeria().equals("")) {
            armeriaAC.setText(mantenimientoEquipamiento.getArmeria());
            dataHolder.setArmeria(mantenimientoEquipamiento.getArmeria());
            // Set after setText, whose watcher had stored the text as the name with id 0.
            dataHolder.setArmeriaId(mantenimientoEquipamiento.getArmeriaId());
            armeriaAC.setEnabled(false);
            borrarArmeria.setVisibility(View.VISIBLE);
        }

        //RECUPERAR FECHA/HORA
        if(mantenimientoEquipamiento.getFechaDeposito() != null) {
            fechaDeposito.setText(DateFormat.getDateInstance(DateFormat.LONG).format(mantenimientoEquipamiento.getFechaDeposito()));
            fechaDeposito.setEnabled(false);
            // The time field is filled only when the record is not all day; the stored Date holds
            // both parts, shown here in short time format.
            if(!mantenimientoEquipamiento.isAllDayDeposito()) {
                horaDeposito.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(mantenimientoEquipamiento.getFechaDeposito()));
                horaDeposito.setEnabled(false);
                borrarHoraDeposito.setVisibility(View.VISIBLE);
            }
            borrarFechaDeposito.setVisibility(View.VISIBLE);

            // dataHolder gets the full Date, so a later date pick keeps this time while the time
            // field is filled.
            dataHolder.setFechaPrevistaDeposito(mantenimientoEquipamiento.getFechaDeposito());

        } else {
            // With no stored date, the field is left empty and editable.
            fechaDeposito.setText("");
            fechaDeposito.setEnabled(true);
            borrarFechaDeposito.setVisibility(View.GONE);
        }

        //RECUPERAR FECHA/HORA
        if(mantenimientoEquipamiento.getFechaRecogida() != null) {
            fechaRecogida.setText(DateFormat.getDateInstance(DateFormat.LONG).format(mantenimientoEquipamiento.getFechaRecogida()));
            fechaRecogida.setEnabled(false);
            if(!mantenimientoEquipamiento.isAllDayRecogida()) {
                horaRecogida.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(mantenimientoEquipamiento.getFechaRecogida()));
                horaRecogida.setEnabled(false);
                borrarHoraRecogida.setVisibility(View.VISIBLE);
            }
            borrarFechaRecogida.setVisibility(View.VISIBLE);

            dataHolder.setFechaPrevistaRecogida(mantenimientoEquipamiento.getFechaRecogida());

        } else {
            fechaRecogida.setText("");
            fechaRecogida.setEnabled(true);
            borrarFechaRecogida.setVisibility(View.GONE);
        }

        //RECUPERAR REALIZADO
        if(mantenimientoEquipamiento.getEstadoId() == 4) {
            mantenimientoRealizado.check(R.id.radioButtonRealizado);
            dataHolder.setRealizado(true);
        } else {
            mantenimientoRealizado.check(R.id.radioButtonNoRealizado);
            dataHolder.setRealizado(false);
        }

        //RECUPERAR COSTE
        TextoUtil.setTextInTextView(mantenimientoEquipamiento.getCoste(), coste);
        // TextoUtil writes the text, which fires the cost watcher; the value is then set straight
        // from the record so dataHolder matches it exactly.
        dataHolder.setCoste(mantenimientoEquipamiento.getCoste());

        //RECUPERAR OBSERVACIONES
        observaciones.setText(mantenimientoEquipamiento.getObservaciones());
        dataHolder.setObservaciones(mantenimientoEquipamiento.getObservaciones());

        editLoad = false;
    }

    /**
     * Shows a time dialog for one side. The picked time is written to the field as HH:mm, the
     * field locks and its clear button shows. The hour and minute then go into that side's Date in
     * dataHolder, with its all-day flag cleared. If no date has been picked yet, the current date
     * is used. The realizado choice is then recomputed from the two dates.
     */
    private void obtenerHora(final EditText fecha, final EditText horaEditText, final ImageButton btnClear, final boolean deposito){

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, TimePickerDialogCustom.THEME_RES_ID,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // Values below 10 get a leading zero: hour 7 and minute 5 become "07" and
                        // "05", giving "07:05"; 14 and 30 give "14:30".
                        String horaFormateada =  (hourOfDay < 10)? String.valueOf(CERO + hourOfDay) : String.valueOf(hourOfDay);
                        String minutoFormateado = (minute < 10)? String.valueOf(CERO + minute):String.valueOf(minute);

                        fecha.setText(horaFormateada + DOS_PUNTOS + minutoFormateado);

                        if(horaEditText != null) {
                            horaEditText.findFocus();
                            horaEditText.requestFocus();
                        }

                        btnClear.setVisibility(View.VISIBLE);

                        fecha.setEnabled(false);

                        if(deposito) {
                            Calendar hora = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                            // With no date stored, the current date and time are taken and only
                            // hour and minute are replaced, so seconds come from now.
                            Date objDate = dataHolder.getFechaPrevistaDeposito() == null ? new Date() : dataHolder.getFechaPrevistaDeposito();
                            hora.setTime(objDate);
                            hora.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            hora.set(Calendar.MINUTE, minute);

                            dataHolder.setFechaPrevistaDeposito(hora.getTime());
                            dataHolder.setAllDayDeposito(false);
                        } else {
                            Calendar hora = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                            Date objDate = dataHolder.getFechaPrevistaRecogida() == null ? new Date() : dataHolder.getFechaPrevistaRecogida();
                            hora.setTime(objDate);
                            hora.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            hora.set(Calendar.MINUTE, minute);

                            dataHolder.setFechaPrevistaRecogida(hora.getTime());
                            dataHolder.setAllDayRecogida(false);
                        }

                        // With both dates set, a pickup before now means realizado and any other
                        // pickup means not realizado. With only the deposit set, it is not
                        // realizado. With only the pickup set, the choice is left as it was.
                        // Example: a pickup yesterday at 18:00 checks realizado, overriding a
                        // manual choice.
                        Date today = new Date();

                        if (dataHolder.getFechaPrevistaDeposito() != null && dataHolder.getFechaPrevistaRecogida() != null) {

                            //CHECK BY FECHA
                            if (dataHolder
                                    .getFechaPrevistaRecogida()
                                    .before(today)) {
                                mantenimientoRealizado.check(R.id.radioButtonRealizado);
                                dataHolder.setRealizado(true);
                            } else {
                                mantenimientoRealizado.check(R.id.radioButtonNoRealizado);
                                dataHolder.setRealizado(false);
                            }
                        } else if (dataHolder.getFechaPrevistaDeposito() != null) {
                            mantenimientoRealizado.check(R.id.radioButtonNoRealizado);
                            dataHolder.setRealizado(false);
                        }
                    }
                }, 0, 0, true);
        timePickerDialog.show();
    }

    /**
     * Opens DatePickerFragmentCustom with optional bounds, stored as epoch milliseconds under
     * "minDate" and "maxDate"; a null bound is left out of the arguments. Every call in this class
     * passes null for both. A random UUID is the fragment tag, so each show gets its own tag.
     */
    private void showDatePicker(Function1<Date, Unit> listener, Date minDate, Date maxDate){
        DatePickerFragmentCustom date = new DatePickerFragmentCustom();
        Bundle args = new Bundle();
        if(minDate != null)
            args.putLong("minDate", minDate.getTime());
        if(maxDate != null)
            args.putLong("maxDate", maxDate.getTime());
        date.setArguments(args);
        date.setListener(listener);
        date.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    /**
     * Checks the two mandatory values: the equipment id in dataHolder and the deposit date. Both
     * checks always run, so each field shows its own error at once. A single warning toast follows
     * if either check failed.
     */
    private boolean validateData() {

        boolean checked = true;

        //Equipamiento mandatory
        equipamientoACText = (TextInputLayout) findViewById(R.id.holder_mantenimiento_equipamiento_equipamientoACTextInputLayout);
        // The check is given the id stored in dataHolder, not the field text, so typed text
        // without a picked suggestion carries id 0 into it.
        if(!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getEquipamientoId(), equipamientoACText, (TextView) findViewById(R.id.holder_mantenimiento_equipamiento_equipamientoACTextError)))
            checked = false;

        fechaDeposito = (EditText)findViewById(R.id.holder_cuidado_fecha_desde);
        if(!ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getFechaPrevistaDeposito(), fechaDeposito, (TextView) findViewById(R.id.holder_mantenimiento_equipamiento_fecha_deposito_TextError)))
            checked = false;

        //SHOW NOTIFY USER HAS ERRORS OF VALIDATION WHEN SELECT TO SAVE
        if(!checked) {
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }

        return checked;
    }

    /**
     * Reads the extras, then builds dataHolder with the profile's cazador id and the intent's
     * equipment id before any view exists, because the view setup already writes into it. The
     * stored tareas are rebuilt from the record before the views are set up. Last, the form is
     * filled for either create or edit mode.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mantenimiento_equipamiento);

        equipamientoId = getIntent().getLongExtra(EQUIPAMIENTO_ID, 0);
        nombreEquipamiento = getIntent().getStringExtra(NOMBRE_EQUIPAMIENTO);
        mantenimientoEquipamiento = (MantenimientoEquipamiento) getIntent().getSerializableExtra(MANTENIMIENTO_EQUIPAMIENTO);

        setToolbarTitle(getString(R.string.MantenimientoEquipamiento_title));

        // Edit mode depends only on whether the record extra is present.
        edit = (mantenimientoEquipamiento != null) ? true : false;
        editLoad = edit;

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        dataHolder = new MantenimientoJSON();
        dataHolder.setCazadorId(perfilCazador.getCazadorId());
        dataHolder.setEquipamientoId(equipamientoId);


        //CLEAN AND SAVE TAREAS
        cleanSaveTareasToDB(mantenimientoEquipamiento);

        initViews();

        // Keeps the keyboard hidden when the screen opens, since every date and time field opens a
        // picker instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if(!edit) {
            //SET EQUIPAMIENTO MANTENIMIENTO
            if(equipamientoId != 0 && nombreEquipamiento != null) {
                equipamientoAC.setText(nombreEquipamiento);
                dataHolder.setEquipamiento(nombreEquipamiento);
                dataHolder.setEquipamientoId(equipamientoId);
                equipamientoAC.setEnabled(false);
                borrarEquipamiento.setVisibility(View.GONE);
            }

            //VALUES BY DEFAULT
            dataHolder.setAllDayDeposito(true);
            dataHolder.setAllDayRecogida(true);
        } else {
            //LOAD DATA
            loadDatosMantenimientoEquipamiento(mantenimientoEquipamiento);
            // The all-day flags are copied after loading, because
            // loadDatosMantenimientoEquipamiento doesn't set them.
            dataHolder.setAllDayDeposito(mantenimientoEquipamiento.isAllDayDeposito());
            dataHolder.setAllDayRecogida(mantenimientoEquipamiento.isAllDayRecogida());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only ACTIVITY_TAREAS. On RESULT_OK, the record the tasks screen returned under
        // "mantenimientoEquipamiento" is passed on as this activity's result. For any other result
        // code, no result is set.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ACTIVITY_TAREAS:
                if(resultCode == RESULT_OK) {
                    Intent result = new Intent();

                    //SERIALIZABLE OBJECT
                    result.putExtra("mantenimientoEquipamiento", (MantenimientoEquipamiento) data.getSerializableExtra("mantenimientoEquipamiento"));

                    setResult(RESULT_OK, result);

                }

                //CLOSE ACTIVITY
                finish();
                break;
        }
    }
}
