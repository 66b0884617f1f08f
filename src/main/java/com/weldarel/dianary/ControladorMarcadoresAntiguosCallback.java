/*
 * Intercepts old-marker results. When the map is non-empty and a MarcadoresAntiguosDbHelper
 * exists, it flattens every list in the map into one list and builds a SaveMarcadoresOnDBExecutor
 * to store them. It then always passes the original map to the caller.
 */
package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.MarcadoresAntiguosCallback;
import com.weldarel.dianary.Managers.DBHelpers.MarcadoresAntiguosDbHelper;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ControladorMarcadoresAntiguosCallback implements MarcadoresAntiguosCallback {
    public final MarcadoresAntiguosCallback callback;
    public final Context context;

    public ControladorMarcadoresAntiguosCallback(Context context, MarcadoresAntiguosCallback marcadoresAntiguosCallback) {
        this.context = context;
        this.callback = marcadoresAntiguosCallback;
    }

    @Override
    public void onError(Exception exception) {
        this.callback.onError(exception);
    }

    @Override
    public void onMarcadoresAntiguosRecibidos(Map<String, List<MarcadorAntiguo>> map) {
        // A null map, an empty map or no helper skips the save entirely.
        if (!(map == null || map.isEmpty() || MarcadoresAntiguosDbHelper.getInstance(this.context) == null)) {
            // Lists are concatenated in the map's value iteration order; for example, two keys
            // holding 3 and 2 markers give one list of 5.
            List<MarcadorAntiguo> marcadores = new ArrayList();
            for (List<MarcadorAntiguo> ma : map.values()) {
                marcadores.addAll(ma);
            }
            SaveMarcadoresOnDBExecutor sma = new SaveMarcadoresOnDBExecutor(Controlador.getInstance(), this.context, marcadores, false, true, 0, 0, 0, 0, new ControladorMarcadoresAntiguosSaveListener());
            // When the executor's static RUNNING flag is set, the executor is built but not
            // executed, so this batch is not saved by this call.
            if (!SaveMarcadoresOnDBExecutor.RUNNING) {
                sma.execute();
            }
        }
        // The caller receives the unfiltered map, null or empty included, whether or not a save
        // was started.
        this.callback.onMarcadoresAntiguosRecibidos(map);
    }
}
