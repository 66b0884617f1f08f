/*
 * Loads or creates the record for this hunt and fills a simple form from it. For finished hunts it
 * also recomputes on-foot and vehicle distance from the stored locations, sorted by timestamp.
 * onBackPressed copies the fields back into the same record and saves it, so values set in
 * onCreate, such as the distances, reach storage only then.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.weldarel.dianary.Managers.DBHelpers.DatosCaceriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosCaceria;
import com.weldarel.dianary.Managers.DBModels.Location;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * General data of a planned (FUTURE_EVENT) or just finished hunt ("CACERIAID"): organiser, hunters,
 * packs and, for big game (not CAZAMENOR), posts; the distance walked comes from the recorded
 * track. Kept in DatosCaceriaDbHelper; saved when leaving, also through the save button.
 */
public class DatosCaceriaActivity extends BaseActivity {

    /**
     * Read once from the intent; 0 when the extra is missing.
     */
    private long caceriaId;
    private DatosCaceria datosCaceria;
    private DatosCaceriaDbHelper datosCaceriaDb;
    /**
     * numArmadas stays null for small game, which saveDatosCaceria checks.
     */
    private EditText organizador, numCazadores, numRehalas, numArmadas;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_form);
        setTitleText(getString(R.string.ms_datos_caceria_title));
        caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        boolean cazaMenor = getIntent().getBooleanExtra("CAZAMENOR", false);
        boolean futureEvent = getIntent().getBooleanExtra("FUTURE_EVENT", false);

        datosCaceriaDb = DatosCaceriaDbHelper.getInstance(this);
        // Event type 1 is used to look up, create and save the record, so all three stay
        // consistent.
        datosCaceria = datosCaceriaDb.getDatosCaceria(this, 1L, caceriaId);
        if (datosCaceria == null) {
            datosCaceria = new DatosCaceria(1L, caceriaId);
        }

        int numero = InputType.TYPE_CLASS_NUMBER;
        organizador = SimpleForm.campo(this, 1, getString(R.string.ms_datos_organizador));
        numCazadores = SimpleForm.campo(this, 2, getString(R.string.ms_datos_num_cazadores), numero);
        numRehalas = SimpleForm.campo(this, 3, getString(R.string.ms_datos_num_rehalas), numero);
        organizador.setText(datosCaceria.getOrganizador());
        // A zero or negative count is shown as an empty field, not as 0.
        numCazadores.setText(datosCaceria.getNumeroCazadores() > 0 ? String.valueOf(datosCaceria.getNumeroCazadores()) : "");
        numRehalas.setText(datosCaceria.getNumeroRehalas() > 0 ? String.valueOf(datosCaceria.getNumeroRehalas()) : "");
        if (!cazaMenor) {
            numArmadas = SimpleForm.campo(this, 4, getString(R.string.ms_datos_num_armadas), numero);
            numArmadas.setText(datosCaceria.getNumeroArmadas() > 0 ? String.valueOf(datosCaceria.getNumeroArmadas()) : "");
        }

        if (!futureEvent) {
            ArrayList<Location> locations = LocationsDbHelper.getInstance(this).getLocations(this, 1L, caceriaId);
            if (locations != null && !locations.isEmpty()) {
                // Sorted by time so the distances follow the track in order.
                Collections.sort(locations, new DatosCaceriaLocationTimestampComparator());
                // Only the on-foot distance is shown; the vehicle distance is stored without being
                // displayed.
                float pie = GlobalCustomUtil.calculateDistanceInMeters(locations, false);
                datosCaceria.setDistanciaRecorridaPie(pie);
                datosCaceria.setDistanciaRecorridaVehiculo(GlobalCustomUtil.calculateDistanceInMeters(locations, true));
                SimpleForm.info(this, getString(R.string.ms_datos_distancia, GlobalCustomUtil.getNumberFormat(this, 0, pie)));
            }
        }
        findViewById(R.id.simple_form_guardar).setOnClickListener(new DatosCaceriaBackClickListener(this));
    }

    private void saveDatosCaceria() {
        // Type and event id are set again, so a record created in onCreate is saved under this
        // hunt.
        datosCaceria.setTipoEventoId(1L);
        datosCaceria.setEventoId(caceriaId);
        datosCaceria.setOrganizador(SimpleForm.texto(organizador));
        // Counts are stored as int, cut from the value that SimpleForm.numero returns.
        datosCaceria.setNumeroCazadores((int) SimpleForm.numero(numCazadores));
        datosCaceria.setNumeroRehalas((int) SimpleForm.numero(numRehalas));
        if (numArmadas != null) {
            datosCaceria.setNumeroArmadas((int) SimpleForm.numero(numArmadas));
        }
        datosCaceriaDb.saveDatosCaceria(this, datosCaceria);
    }

    @Override
    public void onBackPressed() {
        // Saving before super.onBackPressed keeps the data when the user leaves with the back key.
        saveDatosCaceria();
        super.onBackPressed();
    }
}
