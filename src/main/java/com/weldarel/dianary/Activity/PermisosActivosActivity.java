/*
 * Acts as a loading step with no list of its own. It needs a connection, asks the controller for
 * the hunter's active permits, then opens PermisosActivity with them and finishes, so going back
 * from that screen skips this one. Offline, it closes after a toast; on an error, it closes after
 * reporting to Crashlytics.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.PermisosActivosCallback;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hunter's active permits, the target a push names (NotificacionesPushUtil.PERMISOS, extras
 * "entidadId", "clase"): loaded from the server and shown in PermisosActivity.
 */
public class PermisosActivosActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        setTitleText(getString(R.string.ms_permisos_title));
        // Checked before the request; the return stops the request from starting on a finished
        // screen.
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        controlador.getPermisosActivos(perfilCazador.getCazadorId(), true, this, new PermisosActivosCallback() {
            @Override
            public void onPermisosActivosRecibidos(List<Permiso> permisosActivos) {
                Intent intent = new Intent(PermisosActivosActivity.this, PermisosActivity.class);
                intent.putExtra(PermisosActivity.FROM_COTOS, true);
                // A null result becomes an empty list, so PermisosActivity receives a list in both
                // cases, copied into a concrete ArrayList.
                intent.putExtra("servicio_permisos", permisosActivos != null ? new ArrayList<>(permisosActivos) : new ArrayList<Permiso>());
                startActivity(intent);
                // Finishing after the start removes this step from the back stack.
                finish();
            }

            @Override
            public void onError(Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                finish();
            }
        });
    }
}
