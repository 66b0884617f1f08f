/*
 * Records six weather values for one event and saves them through MetereologiaDbHelper. onCreate
 * reads three event ids from the intent and builds an empty working Metereologia for the first
 * nonzero id. initSpinners then wires each spinner so that a selection writes its position into
 * that working object. loadMeteorologia swaps in the stored record, if the helper returns one, and
 * moves each spinner to its saved position. Leaving the screen, by back press or by the return
 * button, copies the working values into a new record and saves it before the activity closes.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.MetereologiaDbHelper;
import com.weldarel.dianary.Managers.DBModels.Metereologia;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.R;

public class MeteorologiaActivity extends BaseActivity {
    private final String TAG = "MeteorologiaActivity";

    /**
     * Working copy that every spinner listener writes into and that saveMetereologia reads from.
     * onCreate creates it empty, and loadMeteorologia replaces it with the stored record when one
     * exists.
     */
    private Metereologia metereologia;
    private MetereologiaDbHelper metereologiaDb;

    private Spinner estadoCieloSpinner;
    private Spinner temperaturaSpinner;
    private Spinner precipitacionesSpinner;
    private Spinner vientoSpinner;
    private Spinner faseLunarSpinner;
    private Spinner visibilidadSpinner;

    /**
     * The three ids default to 0 when their extra is absent, and 0 means "not set". Every lookup
     * and save checks them in the fixed order caceriaId, observacionId, otroEventoId, so if two
     * are nonzero the earlier one wins.
     */
    private long caceriaId;
    private long observacionId;
    private long otroEventoId;

    /**
     * Looks up the stored record for the first nonzero id, using that id's type code. Returns null
     * when all three ids are 0.
     */
    private Metereologia getMetereologia() {
        Metereologia metereologia = null;

        // Tipos: 1 = cacería, 4 = observación, 3 = otro evento
        if (caceriaId != 0) {
            metereologia = metereologiaDb.getMetereologia(this, 1L, caceriaId);
        } else if (observacionId != 0) {
            metereologia = metereologiaDb.getMetereologia(this, 4L, observacionId);
        } else if (otroEventoId != 0) {
            metereologia = metereologiaDb.getMetereologia(this, 3L, otroEventoId);
        }

        return metereologia;
    }

    /**
     * Binds each spinner to its string-array resource and maps the selected position straight onto
     * the stored integer. Position 0 is the empty entry: it stores 0 and paints the text black.
     * Any other position is stored as is and painted in third_color. For example, picking the
     * third entry stores 2. onCreate assigns metereologia before calling this method, so the
     * listeners have an object to write to.
     */
    private void initSpinners() {
        estadoCieloSpinner = (Spinner) findViewById(R.id.holder_metereologia_tipo_estado_cielo);
        temperaturaSpinner = (Spinner) findViewById(R.id.holder_metereologia_tipo_temperatura);
        precipitacionesSpinner = (Spinner) findViewById(R.id.holder_metereologia_tipo_precipitaciones);
        vientoSpinner = (Spinner) findViewById(R.id.holder_metereologia_tipo_viento);
        faseLunarSpinner = (Spinner) findViewById(R.id.holder_metereologia_tipo_fase_lunar);
        visibilidadSpinner = (Spinner) findViewById(R.id.holder_metereologia_tipo_visibilidad);

        String[] arrayTipos;
        ArrayAdapter<String> tiposAdapter;

        //Estado cielo
        arrayTipos = getResources().getStringArray(R.array.metereologia_estado_cielo);
        tiposAdapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, arrayTipos);
        estadoCieloSpinner.setAdapter(tiposAdapter);
        estadoCieloSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    // The position itself is the stored value, so reordering the entries in the
                    // array resource changes the meaning of records already saved.
                    metereologia.setEstadoCielo(position);
                    ((TextView) estadoCieloSpinner.getSelectedView()).setTextColor(MeteorologiaActivity.this.getResources().getColor(R.color.third_color));
                } else {
                    //Si vamos el valor vacío que es position 0 lo asignamos al estado cielo
                    metereologia.setEstadoCielo(0);
                    ((TextView) estadoCieloSpinner.getSelectedView()).setTextColor(MeteorologiaActivity.this.getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Temperatura
        arrayTipos = getResources().getStringArray(R.array.metereologia_temperatura);
        tiposAdapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, arrayTipos);
        temperaturaSpinner.setAdapter(tiposAdapter);
        temperaturaSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    metereologia.setTemperatura(position);
                    ((TextView) temperaturaSpinner.getSelectedView()).setTextColor(MeteorologiaActivity.this.getResources().getColor(R.color.third_color));
                } else {
                    // Resetting to 0 clears a value chosen earlier, so an emptied spinner is saved
                    // as empty rather than keeping the old value.
                    metereologia.setTemperatura(0);
                    ((TextView) temperaturaSpinner.getSelectedView()).setTextColor(MeteorologiaActivity.this.getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Precipitaciones
        arrayTipos = getResources().getStringArray(R.array.metereologia_precipitaciones);
        tiposAdapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, arrayTipos);
        precipitacionesSpinner.setAdapter(tiposAdapter);
        precipitacionesSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    metereologia.setPrecipitaciones(position);
                    ((TextView) precipitacionesSpinner.getSelectedView()).setTextColor(MeteorologiaActivity.this.getResources().getColor(R.color.third_color));
                } else {
                    metereologia.setPrecipitaciones(0);
                    ((TextView) precipitacionesSpinner.getSelectedView()).setTextColor(MeteorologiaActivity.this.getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Viento
        arrayTipos = getResources().getStringArray(R.array.metereologia_viento);
        tiposAdapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, arrayTipos);
        vientoSpinner.setAdapter(tiposAdapter);
        vientoSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    metereologia.setViento(position);
                    ((TextView) vientoSpinner.getSelectedView()).setTextColor(MeteorologiaActivity.this.getResources().getColor(R.color.third_color));
                } else {
                    metereologia.setViento(0);
                    ((TextView) vientoSpinner.getSelectedView()).setTextColor(MeteorologiaActivity.this.getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Fase lunar
        arrayTipos = getResources().getStringArray(R.array.metereologia_fase_lunar);
        tiposAdapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, arrayTipos);
        faseLunarSpinner.setAdapter(tiposAdapter);
        faseLunarSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    metereologia.setFaseLunar(position);
                    ((TextView) faseLunarSpinner.getSelectedView()).setTextColor(MeteorologiaActivity.this.getResources().getColor(R.color.third_color));
                } else {
                    metereologia.setFaseLunar(0);
                    ((TextView) faseLunarSpinner.getSelectedView()).setTextColor(MeteorologiaActivity.this.getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Visibilidad
        arrayTipos = getResources().getStringArray(R.array.metereologia_Visibilidad);
        tiposAdapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, arrayTipos);
        visibilidadSpinner.setAdapter(tiposAdapter);
        visibilidadSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    metereologia.setVisibilidad(position);
                    ((TextView) visibilidadSpinner.getSelectedView()).setTextColor(MeteorologiaActivity.this.getResources().getColor(R.color.third_color));
                } else {
                    metereologia.setVisibilidad(0);
                    ((TextView) visibilidadSpinner.getSelectedView()).setTextColor(MeteorologiaActivity.this.getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Restores saved values by casting each stored field to int and selecting that spinner
     * position. This is the same mapping the listeners use, so a saved 2 comes back as the third
     * entry. When no record is stored, the spinners keep their default selection and the empty
     * working copy from onCreate stays in place.
     */
    private void loadMeteorologia() {
        estadoCieloSpinner = (Spinner) findViewById(R.id.holder_metereologia_tipo_estado_cielo);
        temperaturaSpinner = (Spinner) findViewById(R.id.holder_metereologia_tipo_temperatura);
        precipitacionesSpinner = (Spinner) findViewById(R.id.holder_metereologia_tipo_precipitaciones);
        vientoSpinner = (Spinner) findViewById(R.id.holder_metereologia_tipo_viento);
        faseLunarSpinner = (Spinner) findViewById(R.id.holder_metereologia_tipo_fase_lunar);
        visibilidadSpinner = (Spinner) findViewById(R.id.holder_metereologia_tipo_visibilidad);

        Metereologia metereologia = getMetereologia();

        if (metereologia != null) {
            estadoCieloSpinner.setSelection((int) metereologia.getEstadoCielo());
            temperaturaSpinner.setSelection((int) metereologia.getTemperatura());
            precipitacionesSpinner.setSelection((int) metereologia.getPrecipitaciones());
            vientoSpinner.setSelection((int) metereologia.getViento());
            faseLunarSpinner.setSelection((int) metereologia.getFaseLunar());
            visibilidadSpinner.setSelection((int) metereologia.getVisibilidad());
            // Replacing the field makes later selection callbacks and saveMetereologia act on the
            // loaded record instead of the empty one from onCreate.
            this.metereologia = metereologia;
        }
    }

    /**
     * Builds a fresh record for the same type and id that getMetereologia would pick, copying all
     * six values from the working copy. Nothing is written when every id is 0.
     */
    private void saveMetereologia(){
        Metereologia metereologia = null;

        if (caceriaId != 0) {
            metereologia = new Metereologia(1L, caceriaId, this.metereologia.getEstadoCielo(), this.metereologia.getTemperatura(),
                    this.metereologia.getPrecipitaciones(), this.metereologia.getViento(), this.metereologia.getFaseLunar(), this.metereologia.getVisibilidad());
        } else if (observacionId != 0) {
            metereologia = new Metereologia(4L, observacionId, this.metereologia.getEstadoCielo(), this.metereologia.getTemperatura(),
                    this.metereologia.getPrecipitaciones(), this.metereologia.getViento(), this.metereologia.getFaseLunar(), this.metereologia.getVisibilidad());
        } else if (otroEventoId != 0) {
            metereologia = new Metereologia(3L, otroEventoId, this.metereologia.getEstadoCielo(), this.metereologia.getTemperatura(),
                    this.metereologia.getPrecipitaciones(), this.metereologia.getViento(), this.metereologia.getFaseLunar(), this.metereologia.getVisibilidad());
        }

        if (metereologia != null) {
            metereologiaDb.saveMetereologia(this, metereologia);
        }
    }

    /**
     * Saving before calling super makes the write happen while the activity is still running. The
     * return button also routes through here, so both exits save.
     */
    @Override
    public void onBackPressed() {
        saveMetereologia();
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metereologia);
        // getLongExtra returns the default 0 when the extra is missing, which the checks below
        // treat as "no event".
        caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);
        otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0);

        // When no event id arrived, the activity records a CustomDianaryException in Crashlytics
        // and asks to finish.
        if (caceriaId == 0 && observacionId == 0 && otroEventoId == 0) {
            CustomDianaryException ex = new CustomDianaryException("FATAL ERROR OBTAINING caceriaId, observacionId y otroEventoId");
            FirebaseCrashlytics.getInstance().recordException(ex);
            finish();
        }

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        metereologiaDb = MetereologiaDbHelper.getInstance(this);

        View btn = findViewById(R.id.return_results_btn);
        btn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });

        // Gives the listeners a target keyed to the chosen event type and id before any stored
        // data is loaded.
        if (metereologia == null) {
            if (caceriaId != 0) {
                metereologia = new Metereologia(1L, caceriaId);
            } else if (observacionId != 0) {
                metereologia = new Metereologia(4L, observacionId);
            } else if (otroEventoId != 0) {
                metereologia = new Metereologia(3L, otroEventoId);
            }
        }

        // Adapters must be set before loadMeteorologia calls setSelection, because the saved
        // values index into those adapters.
        initSpinners();
        loadMeteorologia();
    }
}
