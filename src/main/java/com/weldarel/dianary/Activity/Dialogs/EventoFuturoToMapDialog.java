/*
 * Shows the event's place and locality in a layout supplied by the caller, which must contain the
 * dialog_como_llegar_mapa views. On accept it picks one coordinate pair: the place's if both
 * values are present, otherwise the locality's. It then hands that pair to
 * EventoFuturoReunionDialog.navegar, or shows a warning toast when neither pair is complete.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Shows where the planned event takes place and opens navigation to it (the place's coordinates,
 * else the locality's).
 */
public class EventoFuturoToMapDialog extends Dialog {

    private final Activity activity;
    private final int layout;
    private final EventoFuturo eventoFuturo;

    public EventoFuturoToMapDialog(Activity activity, int theme, int layout, EventoFuturo eventoFuturo) {
        super(activity, theme);
        this.activity = activity;
        this.layout = layout;
        this.eventoFuturo = eventoFuturo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout resource comes from the constructor, so callers choose the look, but the ids
        // looked up below must exist in it.
        setContentView(layout);
        ((TextView) findViewById(R.id.dialog_como_llegar_mapa_titulo)).setText(eventoFuturo.getLugar());
        ((TextView) findViewById(R.id.dialog_como_llegar_mapa_texto)).setText(eventoFuturo.getLocalidad());
        findViewById(R.id.dialog_como_llegar_mapa_cancelar).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_como_llegar_mapa_aceptar).setOnClickListener(v -> {
            dismiss();
            // The pair is swapped as a unit. If the place has a latitude but an empty longitude,
            // both values are replaced by the locality's, so a place value is never mixed with a
            // locality value.
            String lat = eventoFuturo.getLugarLatitud(), lon = eventoFuturo.getLugarLongitud();
            if (lat == null || lat.isEmpty() || lon == null || lon.isEmpty()) {
                lat = eventoFuturo.getLocalidadLatitud();
                lon = eventoFuturo.getLocalidadLongitud();
            }
            // This checks again after the fallback. Only when the locality pair is also incomplete
            // does the user get the warning instead of navigation.
            if (lat == null || lat.isEmpty() || lon == null || lon.isEmpty()) {
                Toasty.warning(activity, R.string.evento_futuro_opciones_dialog_error_cargando_ubicacion, Toast.LENGTH_SHORT).show();
                return;
            }
            EventoFuturoReunionDialog.navegar(activity, lat, lon);
        });
    }
}
