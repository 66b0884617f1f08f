/*
 * Lists the trophies of one past hunting event, taken from the serialised event detail passed by
 * the launching screen. The list uses a vertical linear layout.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.TrofeosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.R;

import java.util.ArrayList;

public class TrofeosEventoPasadoActivity extends BaseActivity {

    private RecyclerView lvTrofeo;
    private DetalleEventoPasadoJSON ep;
    private ArrayList<Trofeo> listTrofeos;
    private TrofeosAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultados_evento_pasado);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // The list uses a vertical linear layout from the custom layout manager.
        lvTrofeo = (RecyclerView) findViewById(R.id.lvResultadosEventoPasado);
        lvTrofeo.setLayoutManager(new CustomLinearLayoutManager(this));

        // A missing extra closes the screen before getTrofeosCaceria is reached.
        ep = (DetalleEventoPasadoJSON)getIntent().getSerializableExtra(DetalleEventoPasadoActivity.EVENTO_PASADO);
        if (ep == null) {
            finish();
            return;
        }
        // The adapter gets its own list, built from the event's trophies, so it does not share the
        // event object's list.
        listTrofeos = new ArrayList<>(ep.getTrofeosCaceria());
        adapter = new TrofeosAdapter(this, listTrofeos, true);
        lvTrofeo.setAdapter(adapter);
    }
}
