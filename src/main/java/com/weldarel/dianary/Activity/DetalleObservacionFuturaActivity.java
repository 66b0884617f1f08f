package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.weldarel.dianary.R;

/**
 * Detail of a planned observacion: the event-detail screen fed with the detail the card loaded
 * ("servicio_detalle_observacion_futura") and the event ("servicio_eventos_futuros").
 */
public class DetalleObservacionFuturaActivity extends DetalleEventoFuturoActivity {

    private Intent intent;

    /** The base screen reads the detail under "servicio_detalle_evento_futuro". */
    @Override
    public Intent getIntent() {
        if (intent == null) {
            intent = new Intent(super.getIntent());
            intent.putExtra("servicio_detalle_evento_futuro", super.getIntent().getSerializableExtra("servicio_detalle_observacion_futura"));
        }
        return intent;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitleText(getString(R.string.DetalleObservacionFuturaActivity_title));
    }
}
