/*
 * Lets the user edit one displacement counter per ojeo of the caceria given by the CACERIAID
 * extra. onCreate loads the basic ojeo data, filling in zeros when no displacements are stored,
 * and initComponents builds a counter view for each entry. Saving copies the counters back by
 * position and persists the data before closing; discarding closes without saving.
 */
package com.weldarel.dianary.Activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.weldarel.dianary.Activity.CustomViews.CustomDesplazamientoCounter;
import com.weldarel.dianary.Activity.CustomViews.CustomOjeoSeparator;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.OjeoDatosBasicos;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class OjeoDesplazamientosActivity extends BaseActivity {

    private long caceriaId;

    private OjeoDatosBasicos ojeoDatosBasicos;

    private List<Integer> desplazamientos;
    private ArrayList<CustomDesplazamientoCounter> desplazamientoCounters;

    /**
     * Counters are numbered from 1, and separators go only between them; 3 entries give counter,
     * separator, counter, separator, counter.
     */
    private void initComponents() {
        desplazamientoCounters = new ArrayList<>();

        LinearLayout noDataLayout = findViewById(R.id.lay_no_data);

        for (int i = 0; i < desplazamientos.size(); i++) {
            CustomDesplazamientoCounter counter = new CustomDesplazamientoCounter(this, null, i + 1)
                    .setCounter(desplazamientos.get(i));
            desplazamientoCounters.add(counter);
            noDataLayout.addView(desplazamientoCounters.get(i));

            if (i < desplazamientos.size() - 1) {
                noDataLayout.addView(new CustomOjeoSeparator(this, null));
            }
        }

        findViewById(R.id.save_btn).setOnClickListener(view -> onSaveClick(view));
        findViewById(R.id.discard_btn).setOnClickListener(view -> onDiscardClick(view));
    }

    /**
     * desplazamientoCounters holds one counter per entry, so the index never runs past the end of
     * desplazamientos.
     */
    private void onSaveClick(View view) {
        int index = 0;
        for (CustomDesplazamientoCounter desplazamientoCounter : desplazamientoCounters) {
            desplazamientos.set(index, desplazamientoCounter.getCounter());
            index++;
        }
        ojeoDatosBasicos.setDesplazamientos(desplazamientos);

        controlador.getDataManager().persistirDatosBasicosOjeo(this, caceriaId, ojeoDatosBasicos);

        finish();
    }

    private void onDiscardClick(View view) {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ojeo_desplazamiento);

        // A missing extra gives caceria id 0.
        caceriaId = getIntent().getLongExtra("CACERIAID", 0L);

        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.context = this;
        this.perfilCazador = dataManager.recuperarPerfilCazador(this);

        ojeoDatosBasicos = dataManager.recuperarDatosBasicosOjeo(this, caceriaId);
        desplazamientos = ojeoDatosBasicos.getDesplazamientos();
        // Without stored values, one zero is created per ojeo; 4 ojeos give [0, 0, 0, 0].
        if (desplazamientos == null) {
            desplazamientos = new ArrayList<>();
            for (int i = 0; i < ojeoDatosBasicos.getNumeroOjeos(); i++) {
                desplazamientos.add(0);
            }
        }

        initComponents();

        GlobalCustomUtil.setVibrationMode(this, (AudioManager) getSystemService(Context.AUDIO_SERVICE), controlador);
    }

}
