/*
 * Builds a statistics query from the form and opens the results. fechaDesde and fechaHasta hold
 * the period in epoch milliseconds and change only through setFechas, which also refreshes the two
 * text fields and their clear buttons. The period radio group, the date pickers and the clear
 * buttons all write through setFechas. verEstadisticas checks the plan and the connection, then
 * sends both dates and the spinner position. It opens EstadisticasActivity with the returned
 * statistics, or shows a warning.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentPast;
import com.weldarel.dianary.Managers.Callbacks.EstadisticasCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.EstadisticasResponse;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import kotlin.Unit;

/**
 * Entry of the statistics from the analytics tab (Blanco plan check): the period (from/to dates,
 * picked, or this week, month or year up to now) and the hunting mode (every mode, or one of
 * tipo_caceria), asked as FiltroHeatmapActivity and FiltroGastosByFechaActivity ask them. The
 * server's statistics for them open in EstadisticasActivity. A date of 0 leaves that side open.
 */
public class FiltroEstadisticasActivity extends BaseActivity {

    /**
     * Epoch milliseconds, with 0 meaning unset. An unset value is sent to the server as 0.
     */
    private long fechaDesde = 0L;
    private long fechaHasta = 0L;
    private EditText fechaDesdeET, fechaHastaET;
    private Spinner modalidadSpinner;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtro_estadisticas);
        setTitleText(getString(R.string.EstadisticasActivity_title));
        ((TextView) findViewById(R.id.txt_filtro_estadisticas_info)).setText(R.string.ms_filtro_estadisticas_info);

        // Date fields filled only through the picker.
        fechaDesdeET = findViewById(R.id.holder_filtro_estadisticas_fecha_desde);
        fechaHastaET = findViewById(R.id.holder_filtro_estadisticas_fecha_hasta);
        fechaDesdeET.setShowSoftInputOnFocus(false);
        fechaHastaET.setShowSoftInputOnFocus(false);
        // The clicked field decides which end the picker sets: true for from, false for to.
        fechaDesdeET.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showDatePicker(true);
            }
        });
        fechaHastaET.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showDatePicker(false);
            }
        });
        // Each clear button resets one end and keeps the other as it stands.
        findViewById(R.id.clearFiltroEstadisticas_FechaDesdeBtn).setOnClickListener(v -> setFechas(0L, fechaHasta));
        findViewById(R.id.clearFiltroEstadisticas_FechaHastaBtn).setOnClickListener(v -> setFechas(fechaDesde, 0L));

        // A preset period runs from its first day (at the current time of day, as the other filters
        // do) to now; Seleccion clears both dates for the pickers.
        ((RadioGroup) findViewById(R.id.radioGroupPeriodo)).setOnCheckedChangeListener((group, checkedId) -> {
            Calendar cal = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
            // now is read before the calendar moves, so the period ends at the moment the option
            // was picked.
            long now = cal.getTimeInMillis();
            if (checkedId == R.id.radioButtonSemana) {
                // Steps back to Monday. DAY_OF_WEEK runs from Sunday=1 to Saturday=7. On a
                // Thursday (5), (5+5)%7=3, so it goes back three days. On a Monday (2) it gives 0,
                // and on a Sunday (1) it gives 6.
                cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            } else if (checkedId == R.id.radioButtonMes) {
                cal.set(Calendar.DAY_OF_MONTH, 1);
            } else if (checkedId == R.id.radioButtonAnio) {
                cal.set(Calendar.DAY_OF_YEAR, 1);
            } else {
                // The early return keeps the calendar values from being applied after the dates
                // are cleared.
                setFechas(0L, 0L);
                return;
            }
            setFechas(cal.getTimeInMillis(), now);
        });

        // Position 0 ("Selecciona la modalidad") asks for every mode; any other is the mode's id.
        modalidadSpinner = findViewById(R.id.spinner_filtro_estadisticas_modalidad);
        // The adapter lists tipo_caceria as it stands, so a spinner position is also an index into
        // that array.
        modalidadSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, getResources().getStringArray(R.array.tipo_caceria)));

        findViewById(R.id.search_estadisticas_btn).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                verEstadisticas();
            }
        });
        // Starts with both fields empty and the clear buttons hidden, matching the 0 defaults of
        // the fields.
        setFechas(0L, 0L);
    }

    /**
     * Sole writer of both dates. The text shows the long date format of the default locale, while
     * the field keeps the exact milliseconds, time of day included.
     */
    private void setFechas(long desde, long hasta) {
        fechaDesde = desde;
        fechaHasta = hasta;
        fechaDesdeET.setText(desde != 0 ? DateFormat.getDateInstance(DateFormat.LONG).format(new Date(desde)) : "");
        fechaHastaET.setText(hasta != 0 ? DateFormat.getDateInstance(DateFormat.LONG).format(new Date(hasta)) : "");
        // A clear button is shown only while its end is set.
        findViewById(R.id.clearFiltroEstadisticas_FechaDesdeBtn).setVisibility(desde != 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.clearFiltroEstadisticas_FechaHastaBtn).setVisibility(hasta != 0 ? View.VISIBLE : View.GONE);
    }

    private void showDatePicker(boolean desde) {
        DatePickerFragmentPast picker = new DatePickerFragmentPast();
        // The listener is a Kotlin function type, hence the Unit.INSTANCE return.
        picker.setListener(date -> {
            if (desde) {
                setFechas(date.getTime(), fechaHasta);
            } else {
                setFechas(fechaDesde, date.getTime());
            }
            return Unit.INSTANCE;
        });
        // A random tag gives each picker shown its own fragment tag.
        picker.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    private void verEstadisticas() {
        // If the plan check fails, nothing is sent. This check runs before the connection check.
        if (!SuscripcionMobileCustomUtil.hasPermissionBlanco(this, perfilCazador, true)) {
            return;
        }
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // One dialog per request, held in a final local so both callbacks dismiss the dialog they
        // belong to.
        final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        controlador.getEstadisticasInicio(this, perfilCazador.getUserId(), perfilCazador.getCazadorId(), fechaDesde, fechaHasta,
                modalidadSpinner.getSelectedItemPosition(), new EstadisticasCallback() {
            @Override
            public void onEstadisticasRecibidas(EstadisticasResponse response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null response or missing statistics is treated as a load failure, and this
                // screen stays as it is.
                if (response == null || response.getEstadisticas() == null) {
                    Toasty.warning(FiltroEstadisticasActivity.this, R.string.ms_cargar_ko, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(FiltroEstadisticasActivity.this, EstadisticasActivity.class);
                intent.putExtra(EstadisticasActivity.ESTADISTICAS, response.getEstadisticas());
                // If EstadisticasActivity is already in the task, it is brought to the front
                // instead of started anew, and it then receives the intent through onNewIntent.
                // This filter screen stays open beneath it.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }

            @Override
            public void onError(Exception e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(FiltroEstadisticasActivity.this, R.string.ms_cargar_ko, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
