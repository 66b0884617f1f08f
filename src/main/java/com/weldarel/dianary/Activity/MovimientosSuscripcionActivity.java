/*
 * Shows the subscription movements of a hunter account passed in through the launching intent
 * under the key "servicio_cuenta". onCreate reads that account, puts its movement count in the
 * toolbar title, and lists the movements in a two-column grid RecyclerView through
 * MovimientosSuscripcionAdapter. A placeholder image is shown in place of the list when there are
 * no movements.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.MovimientosSuscripcionAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomGridLayoutManager;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CuentaCazador;
import com.weldarel.dianary.Managers.Modelo.MovimientoSuscripcion;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

import java.util.ArrayList;

public class MovimientosSuscripcionActivity extends BaseActivity {

    private static String TAG = MovimientosSuscripcionActivity.class.getSimpleName();

    private PerfilCazador perfilCazador;
    private CuentaCazador cuenta;

    private RecyclerView lvMovimientosSuscripcion;
    private MovimientosSuscripcionAdapter adapter;

    private FloatingActionMenu actionMenu;

    public static final int ACTIVITY_ADD = 1;

    private DataManager dataManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movimientos_suscripcion);
        // The controller singleton supplies the data manager used to load the hunter profile
        // below.
        Controlador controlador = Controlador.getInstance();
        n = controlador;
        dataManager = controlador.getDataManager();
        p = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        lvMovimientosSuscripcion = (RecyclerView) findViewById(R.id.lvMovimientosSuscripcion);

        if(this.cuenta == null) {
            // The extra must hold a serialized CuentaCazador; if it is absent, the cast yields
            // null and the list, title and placeholder are left untouched.
            this.cuenta =(CuentaCazador) this.getIntent().getSerializableExtra("servicio_cuenta");
            if(this.cuenta != null) {
                ArrayList<MovimientoSuscripcion> movimientosSuscripcion = this.cuenta.getMovimientosSuscripcion();

                // The title string is formatted with the number of movements, so a list of 3
                // movements shows 3 in the toolbar.
                this.setToolbarTitle(this.getString(R.string.movimientos_suscripcion_activity_title, movimientosSuscripcion.size()));

                CustomGridLayoutManager mLayoutManager = new CustomGridLayoutManager(this, 2, 1, false);

                lvMovimientosSuscripcion.setLayoutManager(mLayoutManager);

                // The adapter gets this activity and the account's own movement list.
                adapter = new MovimientosSuscripcionAdapter(this, movimientosSuscripcion);
                lvMovimientosSuscripcion.setAdapter(adapter);

                // An empty list shows the placeholder image; any other size hides it with GONE, so
                // it takes no layout space.
                if(movimientosSuscripcion.size() == 0){
                    ((ImageView) findViewById(R.id.lvImageMovimientosSuscripcion)).setVisibility(View.VISIBLE);
                }else{
                    ((ImageView) findViewById(R.id.lvImageMovimientosSuscripcion)).setVisibility(View.GONE);
                }
            }
        } else{
            // Same title format, but with a count of zero, and the placeholder shown.
            this.setToolbarTitle(this.getString(R.string.movimientos_suscripcion_activity_title, 0));
            ((ImageView) findViewById(R.id.lvImageMovimientosSuscripcion)).setVisibility(View.VISIBLE);
        }
    }

}
