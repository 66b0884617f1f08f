/*
 * Shows the positions of a past event received as a serializable extra of the launching Intent,
 * copying them into a new list handed to PuestosEventoPasadoAdapter.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.PuestosEventoPasadoAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.PuestosCaceriaJSON;
import com.weldarel.dianary.R;

import java.util.ArrayList;

public class PuestosEventoPasadoActivity extends BaseActivity {

	private ArrayList<PuestosCaceriaJSON> puestos;
    private DetalleEventoPasadoJSON     ep;


    private RecyclerView            lvPermisosActivos;
	private PuestosEventoPasadoAdapter adapter;


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultados_evento_pasado);

        // A missing extra leaves ep null and closes the screen before the copy below.
        ep = (DetalleEventoPasadoJSON) getIntent().getSerializableExtra(DetalleEventoPasadoActivity.EVENTO_PASADO);
        if (ep == null) {
            finish();
            return;
        }

		// Controller, data manager and profile are set only after the extra passes its check.
		controlador = Controlador.getInstance();
		dataManager = controlador.getDataManager();

        currentActivity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

		lvPermisosActivos = (RecyclerView) findViewById(R.id.lvResultadosEventoPasado);
        lvPermisosActivos.setLayoutManager(new CustomLinearLayoutManager(this));

		// The copy gives the adapter its own list; the ArrayList constructor throws
		// NullPointerException if the event returns a null position list.
		puestos = new ArrayList<>(ep.getPuestosEventoJSON());
		adapter = new PuestosEventoPasadoAdapter(this, puestos);
		lvPermisosActivos.setAdapter(adapter);
	}
}
