/*
 * Lets the user choose a date range for expenses, then fetches the expenses in that range and
 * opens GastosByFechaActivity with them. A range is set in one of two ways: by hand, through two
 * date pickers, or by a preset period radio button (week, month or year to date). The range lives
 * in fechaDesde and fechaHasta as epoch milliseconds, where 0 means unset. The pickers, the clear
 * buttons and the radio group all read and write these two fields, and the search button checks
 * them before calling the API manager. onCreate wires the views and then clicks the free-selection
 * radio button, so the screen starts with both dates empty.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.weldarel.dianary.Managers.Callbacks.GastoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.GastoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.GastoResponse;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FiltroGastosByFechaActivity extends BaseActivity {

    private static final String TAG = "FiltroGastosByFechaActivity";

    /**
     * Start of the range in epoch milliseconds; 0 means no start date, and every clear path resets
     * it to 0.
     */
    private long fechaDesde = 0;
    /**
     * End of the range in epoch milliseconds, with the same 0-means-unset rule; it also serves as
     * the upper bound for the start-date picker.
     */
    private long fechaHasta = 0;
    private EditText fechaDesdeET;
    private EditText fechaHastaET;
    private AppCompatImageButton borrarFechaDesde;
    private AppCompatImageButton borrarFechaHasta;
    private RadioGroup radioGroupPeriodo;
    private RadioButton radioButtonSeleccion;
    private RadioButton radioButtonSemana;
    private RadioButton radioButtonMes;
    private RadioButton radioButtonAnio;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtro_gastos_by_fecha);

        setActivityTitle(getString(R.string.FiltroGastosActivity_title));

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        baseActivity = this;

        // Loads the hunter profile into the field inherited from BaseActivity; the search handler
        // loads the profile again to get the id it sends.
        perfilCazador= dataManager.recuperarPerfilCazador(this);

        initViews();

        radioButtonSeleccion = findViewById(R.id.radioButtonSeleccion);
        // Clicking the free-selection option fires the radio group listener, which clears both
        // dates and hides the clear buttons; the listener must already be set, so initViews has to
        // run first.
        radioButtonSeleccion.performClick();

        AnuncioUtil.setAnuncio(controlador,this,this,null,"gastos");
        GlobalCustomUtil.hideKeyboard(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    private void initViews() {
        // The order matters: the radio listener set in initRadioButtonViews uses the edit texts
        // and clear buttons found by the two calls before it.
        initDateSelectViews();
        initImageButtonViews();
        initRadioButtonViews();

        Button searchGastos = findViewById(R.id.search_gastos_btn);
        searchGastos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                GlobalCustomUtil.hideKeyboard(FiltroGastosByFechaActivity.this);
                // The request is sent only when at least one date is set; if one side is still 0,
                // that 0 is passed on to getGastosByFecha as it stands.
                if(validateData()){
                    ProgressDialog dialog = CustomProgressDialog.show(
                            FiltroGastosByFechaActivity.this, "",
                            getResources().getString(R.string.dialog_cargando_general), true);
                    dialog.show();

                    // The hunter id and the current fechaDesde and fechaHasta values go to the API
                    // manager, which reports back through one of the three callback methods below.
                    controlador.getApiManager().getGastosByFecha(FiltroGastosByFechaActivity.this,
                            controlador.getDataManager().recuperarPerfilCazador(FiltroGastosByFechaActivity.this).getCazadorId(),
                            fechaDesde,
                            fechaHasta,
                            new GastoJSONCallback() {
                                @Override
                                public void onGastoRecibido(GastoResponse gastoResponse) {
                                    // Each callback dismisses the dialog only while it is still
                                    // showing and the activity is not finishing, so a late reply
                                    // after the user has left does not touch a dialog whose window
                                    // is gone.
                                    if (dialog != null && dialog.isShowing() && !FiltroGastosByFechaActivity.this.isFinishing()) {
                                        dialog.dismiss();
                                    }
                                    // A single expense response counts as a failed search here,
                                    // and the same error toast as onError is shown.
                                    Toasty.error(FiltroGastosByFechaActivity.this, R.string.toast_search_gastos_ko, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onGastosRecibido(List<GastoJSON> gastoResponses) {
                                    if (dialog != null && dialog.isShowing() && !FiltroGastosByFechaActivity.this.isFinishing()) {
                                        dialog.dismiss();
                                    }

                                    // The list is copied into an ArrayList because the extra is
                                    // stored as a Serializable, and the List interface is not one.
                                    ArrayList<GastoJSON> gastos = new ArrayList<>(gastoResponses);

                                    Intent intent = new Intent(FiltroGastosByFechaActivity.this, GastosByFechaActivity.class);
                                    intent.putExtra("fechaDesde", fechaDesde);
                                    intent.putExtra("fechaHasta", fechaHasta);
                                    intent.putExtra("gastos", gastos);
                                    // If GastosByFechaActivity already exists in the task, it is
                                    // brought to the front instead of a new instance being stacked
                                    // on top.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                }

                                @Override
                                public void onError(Exception error) {
                                    // The exception is recorded in Crashlytics before the dialog
                                    // is dismissed and the user sees the failure toast.
                                    FirebaseCrashlytics.getInstance().recordException(error);
                                    if (dialog != null && dialog.isShowing() && !FiltroGastosByFechaActivity.this.isFinishing()) {
                                        dialog.dismiss();
                                    }
                                    Toasty.error(FiltroGastosByFechaActivity.this, R.string.toast_search_gastos_ko, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }

    private void initImageButtonViews() {
        fechaDesdeET = findViewById(R.id.holder_filtro_gastos_fecha_desde);
        fechaHastaET = findViewById(R.id.holder_filtro_gastos_fecha_hasta);

        borrarFechaDesde = findViewById(R.id.clearFiltroGastos_FechaDesdeBtn);
        borrarFechaDesde.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                fechaDesdeET = findViewById(R.id.holder_filtro_gastos_fecha_desde);
                fechaDesdeET.setText("");
                fechaDesde = 0;
                fechaDesdeET.setEnabled(true);
                borrarFechaDesde.setVisibility(View.GONE);
                // Selecting the free-selection option drops any preset period that was chosen, so
                // the radio state matches the dates after a manual clear.
                radioButtonSeleccion.performClick();
            }
        });

        borrarFechaHasta = findViewById(R.id.clearFiltroGastos_FechaHastaBtn);
        borrarFechaHasta.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                fechaHastaET = findViewById(R.id.holder_filtro_gastos_fecha_hasta);
                fechaHastaET.setText("");
                fechaHasta = 0;
                fechaHastaET.setEnabled(true);
                borrarFechaHasta.setVisibility(View.GONE);
                // Does the same for the end date; the other date is left untouched by this button.
                radioButtonSeleccion.performClick();
            }
        });
    }

    private void initRadioButtonViews() {

        radioGroupPeriodo = findViewById(R.id.radioGroupPeriodo);
        radioButtonSeleccion = findViewById(R.id.radioButtonSeleccion);
        radioButtonSemana = findViewById(R.id.radioButtonSemana);
        radioButtonMes = findViewById(R.id.radioButtonMes);
        radioButtonAnio = findViewById(R.id.radioButtonAnio);

        radioGroupPeriodo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Free selection empties both dates, re-enables both fields and hides both clear
                // buttons, so the user has to pick the range through the pickers.
                if(checkedId == R.id.radioButtonSeleccion){
                    fechaDesdeET.setText("");
                    fechaDesde = 0;
                    fechaDesdeET.setEnabled(true);
                    borrarFechaDesde.setVisibility(View.GONE);

                    fechaHastaET.setText("");
                    fechaHasta = 0;
                    fechaHastaET.setEnabled(true);
                    borrarFechaHasta.setVisibility(View.GONE);
                }else {
                    // The calendar uses the app's time zone. Each preset moves only the date
                    // fields, so the start date keeps the current time of day.
                    Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    Date today = cal.getTime();

                    Date targetDate = null;
                    if (checkedId==R.id.radioButtonSemana) {
                        // With Monday as the first day of the week, setting DAY_OF_WEEK to Monday
                        // moves back to the Monday of the current week; for example, Thursday the
                        // 14th becomes Monday the 11th.
                        cal.setFirstDayOfWeek(Calendar.MONDAY);
                        cal.set(Calendar.DAY_OF_WEEK,
                                Calendar.MONDAY);
                        targetDate = cal.getTime();
                    } else if (checkedId==R.id.radioButtonMes) {
                        cal.set(Calendar.DAY_OF_MONTH,
                                1);
                        targetDate = cal.getTime();
                    } else if (checkedId==R.id.radioButtonAnio) {
                        // For the year preset the day is set to 1 first and the month to January
                        // after it; for example, 20 March becomes 1 March and then 1 January.
                        cal.set(Calendar.DAY_OF_MONTH,
                                1);
                        cal.set(Calendar.MONTH,
                                Calendar.JANUARY);
                        targetDate = cal.getTime();
                    }

                    // targetDate stays null only for an id that none of the branches match; in
                    // that case both fields are left as they were.
                    if(targetDate != null) {
                        fechaDesdeET.setText(DateFormat.getDateInstance(DateFormat.LONG).format(targetDate));
                        fechaDesde = targetDate.getTime();
                        fechaDesdeET.setEnabled(true);
                        borrarFechaDesde.setVisibility(View.VISIBLE);

                        fechaHastaET.setText("");
                        // The end of every preset range is the moment the radio button was
                        // checked, captured as today before the calendar was changed.
                        fechaHastaET.setText(DateFormat.getDateInstance(DateFormat.LONG).format(today));
                        fechaHasta = today.getTime();
                        fechaHastaET.setEnabled(true);
                        borrarFechaHasta.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void initDateSelectViews() {
        fechaDesdeET = findViewById(R.id.holder_filtro_gastos_fecha_desde);
        // The field is used only for display and to open the picker; this callback, together with
        // setShowSoftInputOnFocus(false), keeps text editing and the keyboard away.
        fechaDesdeET.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        Function1<Date, Unit> onFechaDesdeSelected = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                fechaDesde = date.getTime();
                fechaDesdeET.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFechaDesde = findViewById(R.id.clearFiltroGastos_FechaDesdeBtn);
                borrarFechaDesde.setVisibility(View.VISIBLE);
                // The field is disabled after a pick, so it can't reopen the picker until the
                // clear button enables it again.
                fechaDesdeET.setEnabled(false);
                // When no end date exists yet, focus moves to the end field, whose focus listener
                // then opens the end-date picker with this start date as its minimum.
                if (fechaHasta == 0) {
                    fechaHastaET.findFocus();
                    fechaHastaET.requestFocus();
                }
                return null;
            }
        };

        fechaDesdeET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The picker opens when the field gains focus; the click listener below covers
                // taps on a field that already has focus.
                if(hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    Date maxdate = new Date(fechaHasta);
                    // The current end date is passed as the upper limit, so the start can't be
                    // picked after it.
                    openDatePicker(onFechaDesdeSelected, null, maxdate);
                }
            }
        });

        fechaDesdeET.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Date maxdate = new Date(fechaHasta);
                openDatePicker(onFechaDesdeSelected, null, maxdate);
            }
        });

        fechaDesdeET.setShowSoftInputOnFocus(false);

        fechaHastaET = findViewById(R.id.holder_filtro_gastos_fecha_hasta);
        fechaHastaET.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        Function1<Date, Unit> onFechaHastaSelected = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                fechaHasta = date.getTime();
                fechaHastaET.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFechaHasta = findViewById(R.id.clearFiltroGastos_FechaHastaBtn);
                borrarFechaHasta.setVisibility(View.VISIBLE);
                // Like the start field, the end field stays disabled until its clear button is
                // pressed.
                fechaHastaET.setEnabled(false);
                return null;
            }
        };


        fechaHastaET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    Date mindate = new Date(fechaDesde);
                    // The current start date is passed as the lower limit, so the end can't be
                    // picked before it.
                    openDatePicker(onFechaHastaSelected, mindate, null);
                }
            }
        });

        fechaHastaET.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Date mindate = new Date(fechaDesde);
                openDatePicker(onFechaHastaSelected, mindate, null);
            }
        });
        fechaHastaET.setShowSoftInputOnFocus(false);
    }

    private void openDatePicker(Function1<Date, Unit> listener, @Nullable Date min, @Nullable Date max) {
        // Each limit is put in the argument bundle only when given, so the fragment receives just
        // the keys that apply.
        DatePickerFragmentPast dialog = new DatePickerFragmentPast();
        Bundle dateBundle = new Bundle();
        if (min != null) {
            dateBundle.putLong("minDate", min.getTime());
        }
        if (max != null) {
            dateBundle.putLong("maxDate", max.getTime());
        }
        dialog.setArguments(dateBundle);
        dialog.setListener(listener);
        // A random UUID tag gives every shown picker its own fragment tag, so a new picker never
        // shares a tag with an earlier one.
        dialog.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    private boolean validateData() {
        boolean validado = true;

        // Only the case with both dates unset is rejected, with a long toast; one open end is
        // accepted.
        if(fechaDesde == 0 && fechaHasta == 0){
            validado = false;
            Toasty.error(this, R.string.toast_search_gastos_fechas_error, Toast.LENGTH_LONG).show();
        }
        return validado;
    }

}
