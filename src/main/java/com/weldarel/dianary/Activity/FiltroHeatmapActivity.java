/*
 * Lets the user pick a date range and which event types (the two check boxes) to include for a
 * heatmap of the coto passed in the intent, asks the API for that heatmap, stores the returned
 * points and opens the map screen. onCreate reads the coto, wires every view through initViews and
 * then clicks the Seleccion radio button so both dates start empty. The fields fechaDesde,
 * fechaHasta, tipoCaceria and tipoObservacion are shared by the pickers, the period radio buttons,
 * the clear buttons and the search button, which reads them when pressed. Once the API answers,
 * with an error or a response, the activity finishes.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentPast;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.HeatMapResponseCallback;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.JSONModels.responses.HeatMapResponse;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.MapPoints;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutor;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutorInterface;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FiltroHeatmapActivity extends BaseActivity {

    private static final String TAG = "FiltroHeatmapActivity";

    /**
     * Intent extra key under which onCreate expects a Serializable Coto.
     */
    public static final String COTO = "coto";

    /**
     * Coto whose heatmap is requested; its id goes to the API, the local database and the map
     * screen.
     */
    private Coto coto;

    //Layout
    private EditText fechaDesdeET, fechaHastaET;
    /**
     * Clear buttons, made visible whenever their date gets a value and hidden again when it is
     * reset.
     */
    private AppCompatImageButton borrarFechaDesde, borrarFechaHasta;
    private RadioGroup radioGroupPeriodo;
    private RadioButton radioButtonSeleccion, radioButtonSemana, radioButtonMes, radioButtonAnio;
    private CheckBox tipoCaceriaCB, tipoObservacionCB;

    // Values selected
    private boolean tipoCaceria = false;
    /**
     * Mirrors of the two check boxes, updated only by their listeners; both are sent to the API as
     * they stand.
     */
    private boolean tipoObservacion = false;
    /**
     * Epoch milliseconds, where 0 means no date chosen; validateData fails only when both are 0,
     * so a search can be sent with one of them still 0.
     */
    private long fechaDesde = 0L;
    private long fechaHasta = 0L;

//********************************************************************************************************
//******* LAYOUT METHODS ***********************************************************************************
//********************************************************************************************************

    private void initCheckBoxs() {
        tipoCaceriaCB = findViewById(R.id.checkboxGroupTipoEventoCaceria);
        tipoObservacionCB = findViewById(R.id.checkboxGroupTipoEventoObservacion);

        // Unchecking one box while the other is already off re-checks the other, whose own
        // listener then sets its flag to true, so the API never receives both types off.
        tipoCaceriaCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                tipoCaceria = isChecked;
                if (!isChecked) {
                    // Keep at least one of the two checkboxes checked
                    if (!tipoObservacion) {
                        tipoObservacionCB.setChecked(true);
                    }
                }
            }
        });

        tipoObservacionCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                tipoObservacion = isChecked;
                if (!isChecked) {
                    // Keep at least one of the two checkboxes checked
                    if (!tipoCaceria) {
                        tipoCaceriaCB.setChecked(true);
                    }
                }
            }
        });

        // The listeners are attached first so these calls also update the two flags whenever they
        // change a box's state.
        tipoCaceriaCB.setChecked(true);
        tipoObservacionCB.setChecked(true);

    }

    private void initDateSelectViews() {
        //Set up fechaDesde views
        fechaDesdeET = findViewById(R.id.holder_filtro_heatmap_fecha_desde);
        fechaDesdeET.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        // Called by the date picker with the chosen day: stores it as the start, shows it in the
        // long date format and reveals the clear button.
        Function1<Date, Unit> onFechaDesdeSelected = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                long millis = date.getTime();
                fechaDesde = millis;
                fechaDesdeET.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFechaDesde = findViewById(R.id.clearFiltroHeatmap_FechaDesdeBtn);
                borrarFechaDesde.setVisibility(View.VISIBLE);
                // A disabled field takes no focus or clicks, so the start date cannot be picked
                // again until the clear button or a period radio button enables it.
                fechaDesdeET.setEnabled(false);

                //Si el cazador no ha elegido una fechaHasta aún, no abro el selector
                //de fecha y paso el foco a fechaHastaET
                if (fechaHasta == 0) {
                    fechaHastaET.findFocus();
                    fechaHastaET.requestFocus();
                }
                return null;
            }
        };

        // The focus listener covers the first tap, which an EditText spends on gaining focus, and
        // the click listener below covers later taps while it already has focus; both open the
        // same picker.
        fechaDesdeET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // The end date is passed as the upper bound so the start cannot be chosen
                    // after it.
                    Date maxDate = new Date(fechaHasta);
                    showDatePicker(onFechaDesdeSelected, null, maxDate);
                }
            }
        });

        fechaDesdeET.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Date maxDate = new Date(fechaHasta);
                showDatePicker(onFechaDesdeSelected, null, maxDate);
            }
        });
        // Together with hideSoftInputFromWindow above this keeps the keyboard away, since the text
        // only ever comes from the picker.
        fechaDesdeET.setShowSoftInputOnFocus(false);


        //Set up fechaHasta views
        fechaHastaET = findViewById(R.id.holder_filtro_heatmap_fecha_hasta);
        fechaHastaET.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        // Same as the start callback but for the end date; it moves focus nowhere, as the end is
        // the last step.
        Function1<Date, Unit> onFechaHastaSelected = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                long millis = date.getTime();

                fechaHasta = millis;
                fechaHastaET.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFechaHasta = findViewById(R.id.clearFiltroHeatmap_FechaHastaBtn);
                borrarFechaHasta.setVisibility(View.VISIBLE);
                fechaHastaET.setEnabled(false);
                return null;
            }
        };

        fechaHastaET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // The start date is the lower bound so the end cannot be earlier than it.
                    Date minDate = new Date(fechaDesde);
                    showDatePicker(onFechaHastaSelected, minDate, null);
                }
            }
        });

        fechaHastaET.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Date minDate = new Date(fechaDesde);
                showDatePicker(onFechaHastaSelected, minDate, null);
            }
        });
        fechaHastaET.setShowSoftInputOnFocus(false);
    }

    /**
     * Wires the two clear buttons; the radio group listener also uses these button fields, so this
     * must run before any radio button is clicked.
     */
    private void initImageButtonViews() {
        fechaDesdeET = findViewById(R.id.holder_filtro_heatmap_fecha_desde);
        fechaHastaET = findViewById(R.id.holder_filtro_heatmap_fecha_hasta);

        borrarFechaDesde = findViewById(R.id.clearFiltroHeatmap_FechaDesdeBtn);
        borrarFechaDesde.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                fechaDesdeET = findViewById(R.id.holder_filtro_heatmap_fecha_desde);
                fechaDesdeET.setText("");
                fechaDesde = 0L;
                fechaDesdeET.setEnabled(true);
                borrarFechaDesde.setVisibility(View.GONE);
                RadioButton rbSel = findViewById(R.id.radioButtonSeleccion);
                // If a period button was checked, this switches the group to Seleccion and its
                // listener clears both dates; if Seleccion was already checked the group reports
                // no change and only this date is cleared.
                rbSel.performClick();
            }
        });

        borrarFechaHasta = findViewById(R.id.clearFiltroHeatmap_FechaHastaBtn);
        borrarFechaHasta.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                fechaHastaET = findViewById(R.id.holder_filtro_heatmap_fecha_hasta);
                fechaHastaET.setText("");
                fechaHasta = 0L;
                fechaHastaET.setEnabled(true);
                borrarFechaHasta.setVisibility(View.GONE);
                RadioButton rbSel = findViewById(R.id.radioButtonSeleccion);
                // Same rule as the start clear button: clearing either date in a period leaves
                // manual selection with both dates empty.
                rbSel.performClick();
            }
        });
    }

    /**
     * Each period button fills both dates at once; Seleccion empties them so the user picks them
     * by hand.
     */
    private void initRadioButtonViews() {
        radioGroupPeriodo = findViewById(R.id.radioGroupPeriodo);
        radioButtonSeleccion = findViewById(R.id.radioButtonSeleccion);
        radioButtonSemana = findViewById(R.id.radioButtonSemana);
        radioButtonMes = findViewById(R.id.radioButtonMes);
        radioButtonAnio = findViewById(R.id.radioButtonAnio);

        radioGroupPeriodo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radioButtonSeleccion) {
                    fechaDesdeET.setText("");
                    fechaDesde = 0L;
                    fechaDesdeET.setEnabled(true);
                    borrarFechaDesde.setVisibility(View.GONE);

                    fechaHastaET.setText("");
                    fechaHasta = 0L;
                    fechaHastaET.setEnabled(true);
                    borrarFechaHasta.setVisibility(View.GONE);
                } else {
                    // The end of every period is the current moment in the app's time zone, and
                    // the start is derived from the same Calendar.
                    Calendar calFrom = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    Date fechaHastaAux = calFrom.getTime();
                    Date fechaDesdeAux = null;
                    if (i == R.id.radioButtonSemana) {
                        // Calendar keeps the current time of day, so the start is this week's
                        // Monday at the same hour and minute, not midnight. The week is always
                        // taken to start on Monday, whatever the default locale says.
                        int daysSinceMonday = (calFrom.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                        calFrom.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
                        fechaDesdeAux = calFrom.getTime();
                    } else if (i == R.id.radioButtonMes) {
                        // Start of the current month, keeping the current time of day as the week
                        // case does.
                        calFrom.set(Calendar.DAY_OF_MONTH, 1);
                        fechaDesdeAux = calFrom.getTime();
                    } else if (i == R.id.radioButtonAnio) {
                        // Start of the current year: day 1 of January at the current time of day.
                        calFrom.set(Calendar.DAY_OF_MONTH, 1);
                        calFrom.set(Calendar.MONTH, Calendar.JANUARY);
                        fechaDesdeAux = calFrom.getTime();
                    }
                    // Null only for an id none of the branches knows, which leaves the dates
                    // untouched.
                    if (fechaDesdeAux != null) {
                        fechaDesdeET.setText(DateFormat.getDateInstance(DateFormat.LONG).format(fechaDesdeAux));
                        fechaDesde = fechaDesdeAux.getTime();
                        // Unlike the picker callbacks, the fields stay enabled here, so the user
                        // can still tap them and adjust a filled period by hand.
                        fechaDesdeET.setEnabled(true);
                        borrarFechaDesde.setVisibility(View.VISIBLE);

                        fechaHastaET.setText("");
                        fechaHastaET.setText(DateFormat.getDateInstance(DateFormat.LONG).format(fechaHastaAux));
                        fechaHasta = fechaHastaAux.getTime();
                        fechaHastaET.setEnabled(true);
                        borrarFechaHasta.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Order matters: the radio listener touches the date fields and clear buttons, which the two
     * calls before it set up.
     */
    private void initViews() {
        // CheckBoxs
        initCheckBoxs();

        //Set up views
        initDateSelectViews();
        initImageButtonViews();
        initRadioButtonViews();

        // Buttons
        Button searchBtn = findViewById(R.id.search_heatmap_btn);
        // Sends the search only when validateData passes, with the hunter id from the stored
        // profile, the coto id, both type flags and both dates as they are at the moment of the
        // click.
        searchBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                FiltroHeatmapActivity currentActivity = FiltroHeatmapActivity.this;
                GlobalCustomUtil.hideKeyboard(currentActivity);
                if (validateData()) {
                    final Coto coto = FiltroHeatmapActivity.this.coto;
                    ProgressDialog loadingDialog = CustomProgressDialog.show(currentActivity, "", currentActivity.getResources().getString(R.string.dialog_cargando_general), true);
                    loadingDialog.show();
                    APIManager apiManager = controlador.getApiManager();
                    apiManager.getHeatMap(currentActivity,
                            controlador.getDataManager().recuperarPerfilCazador(currentActivity).getCazadorId(),
                            coto.getCotoId(), tipoCaceria, tipoObservacion,
                            FiltroHeatmapActivity.this.fechaDesde, FiltroHeatmapActivity.this.fechaHasta, new HeatMapResponseCallback() {
                                @Override
                                public void onError(Exception exception) {
                                    // On failure the exception is reported to Crashlytics, an
                                    // error toast is shown and the activity closes without opening
                                    // the map.
                                    FirebaseCrashlytics.getInstance().recordException(exception);
                                    Toasty.error(FiltroHeatmapActivity.this, R.string.toast_search_heatmap_error, Toast.LENGTH_SHORT).show();
                                    if (loadingDialog != null) {
                                        // The dialog is dismissed only while it is showing and the
                                        // activity is not finishing, since dismissing it after the
                                        // window is gone can throw.
                                        if (loadingDialog.isShowing() && !FiltroHeatmapActivity.this.isFinishing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                    currentActivity.finish();
                                }

                                @Override
                                public void onRespuesta(HeatMapResponse response) {
                                    // A response without mapaCalor counts as no data and falls to
                                    // the warning toast below.
                                    if (response != null && response.getMapaCalor() != null) {

                                        final MapPointsDbHelper db = MapPointsDbHelper.getInstance(currentActivity);

                                        if (db != null) {

                                            // Replace the stored points of this coto and save the new ones in DB
                                            if (!SavePointsOnDBExecutor.RUNNING) {
                                                db.removeMapPointsByCotoId(currentActivity, coto.getCotoId(),
                                                        0L, FiltroHeatmapActivity.this.fechaDesde, FiltroHeatmapActivity.this.fechaHasta,
                                                        false, false, true);
                                            }

                                            // Wraps the returned heatmap with the coto id and date
                                            // range so the save below stores it under the same
                                            // keys the removal above used.
                                            MapPoints newMapPoints = new MapPoints(coto.getCotoId(), 0L, 0L, 0L,
                                                    FiltroHeatmapActivity.this.fechaDesde, FiltroHeatmapActivity.this.fechaHasta,
                                                    false, false, false, true, response.getMapaCalor());

                                            SavePointsOnDBExecutor saveDBExecutor = new SavePointsOnDBExecutor(controlador, currentActivity,
                                                    null, null, newMapPoints, new SavePointsOnDBExecutorInterface() {
                                                @Override
                                                public void onSavePointsOnDBExecutorCompleted(boolean success) {
                                                    // Nothing todo here
                                                }
                                            });
                                            // Saved even while another SavePointsOnDBExecutor is
                                            // running, as the map screen opened below reads them.
                                            saveDBExecutor.execute();
                                        }

                                        // The map screen is opened even when the database helper
                                        // is null; it gets the coto, both dates and a pending
                                        // action code, and REORDER_TO_FRONT brings an existing
                                        // instance forward instead of stacking a new one.
                                        Intent intent = new Intent(FiltroHeatmapActivity.this.context, MapsCotosPreActivity.class);
                                        intent.putExtra("COTO", FiltroHeatmapActivity.this.coto);
                                        intent.putExtra("FECHADESDE", FiltroHeatmapActivity.this.fechaDesde);
                                        intent.putExtra("FECHAHASTA", FiltroHeatmapActivity.this.fechaHasta);
                                        intent.putExtra("PENDING_ACTION", 7);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                                        FiltroHeatmapActivity.this.startActivity(intent);

                                        Toasty.success(currentActivity, R.string.toast_search_heatmap_ok, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toasty.warning(FiltroHeatmapActivity.this, R.string.toast_search_heatmap_ko, Toast.LENGTH_SHORT).show();
                                    }

                                    // Every response path, with or without data, ends by closing
                                    // the dialog and finishing this screen.
                                    if (loadingDialog != null) {
                                        if (loadingDialog.isShowing() && !FiltroHeatmapActivity.this.isFinishing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                    currentActivity.finish();
                                }
                            });
                }
            }
        });
    }

    /**
     * Each bound goes into the fragment arguments only when given; a random UUID is used as the
     * tag, so every call adds a new picker fragment.
     */
    private void showDatePicker(Function1<Date, Unit> mListener, @Nullable Date minDate, @Nullable Date maxDate) {
        DatePickerFragmentPast newFragment = new DatePickerFragmentPast();

        Bundle args = new Bundle();
        if (minDate != null) {
            args.putLong("minDate", minDate.getTime());
        }
        if (maxDate != null) {
            args.putLong("maxDate", maxDate.getTime());
        }
        newFragment.setArguments(args);

        newFragment.setListener(mListener);
        String uuid = UUID.randomUUID().toString();
        newFragment.show(getSupportFragmentManager(), uuid);
    }

    /**
     * Only the case of both dates unset is rejected; a search with just one date set passes.
     */
    private boolean validateData() {
        if (FiltroHeatmapActivity.this.fechaDesde == 0 && FiltroHeatmapActivity.this.fechaHasta == 0) {
            Toasty.error(FiltroHeatmapActivity.this, R.string.toast_search_heatmap_fechas_error, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }



//********************************************************************************************************
//******* ACTIVITY ***********************************************************************************
//********************************************************************************************************

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtro_heatmap);

        // finish() only schedules the close, so the rest of onCreate still runs when the extra is
        // missing.
        coto = (Coto) getIntent().getSerializableExtra(COTO);
        if (coto == null) finish();

        this.setToolbarTitle(this.getString(R.string.FiltroHeatmapActivity_title));

        // Base class fields used later by the search button: the controller for the API manager
        // and data manager, and the context for the map intent.
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.context = this;
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);

        initViews();

        // Select "Seleccion"
        RadioButton rbSel = findViewById(R.id.radioButtonSeleccion);
        // Runs after initViews so the radio listener exists; it leaves both dates empty, unless
        // the layout already has Seleccion checked, in which case the group reports no change.
        rbSel.performClick();

        AnuncioUtil.setAnuncio(controlador, this, this, null, "mapa-calor");

        // Ocultar el teclado al cargar la vista
        GlobalCustomUtil.hideKeyboard(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
