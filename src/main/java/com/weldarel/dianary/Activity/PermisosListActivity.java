/*
 * Opens only to fetch and hand off. It checks the connection, asks the API for the hunter's active
 * permits on the ground, then passes the list and the ground's name to PermisosActivity and closes
 * itself. The name comes from the stored favourite grounds. Nothing is drawn beyond an empty list
 * layout while waiting, and each outcome (offline, error or success) ends with finish().
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.PermisosActivosCallback;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Active permits on one hunting ground ("COTO_ID", from its options dialog): loaded from the
 * server and shown in PermisosActivity as a ground's list.
 */
public class PermisosListActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        setTitleText(getString(R.string.ms_permisos_title));
        // A missing extra gives 0, which is passed as is to both the favourites lookup and the
        // request.
        final long cotoId = getIntent().getLongExtra("COTO_ID", 0);
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The name comes from the locally stored favourites; if the ground is not among them, the
        // name extra sent on is null.
        Coto coto = dataManager.recuperarCotoFavoritosCazador(this, cotoId);
        final String nombreCoto = coto != null ? coto.getNombre() : null;
        controlador.getApiManager().getPermisosActivosByCoto(this, perfilCazador.getCazadorId(), cotoId, new PermisosActivosCallback() {
            @Override
            public void onPermisosActivosRecibidos(List<Permiso> permisosActivos) {
                Intent intent = new Intent(PermisosListActivity.this, PermisosActivity.class);
                intent.putExtra(PermisosActivity.FROM_COTOS, true);
                // The list is copied into an ArrayList so it can go as a Serializable extra; a
                // null answer becomes an empty list rather than a missing extra.
                intent.putExtra("servicio_permisos", permisosActivos != null ? new ArrayList<>(permisosActivos) : new ArrayList<Permiso>());
                intent.putExtra(PermisosActivity.NOMBRE_COTO, nombreCoto);
                startActivity(intent);
                // Finishing here means Back from the permits list skips this loading screen.
                finish();
            }

            @Override
            public void onError(Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(PermisosListActivity.this, R.string.ms_cargar_ko, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
