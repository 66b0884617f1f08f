/*
 * Shows a read-only summary of a planned event in the simple event layout, one line per field that
 * has a value. The cancel button is hidden and accept only closes the dialog.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

/**
 * Card "more information": the planned event's type, place, dates and meeting point.
 */
public class EventoFuturoMasInformacionDialog extends Dialog {

    private final EventoFuturo eventoFuturo;
    private final Activity activity;

    public EventoFuturoMasInformacionDialog(EventoFuturo eventoFuturo, Activity activity) {
        super(activity);
        this.eventoFuturo = eventoFuturo;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evento_futuro_simple);
        ((TextView) findViewById(R.id.dialog_evento_futuro_titulo)).setText(activity.getString(R.string.cell_municion_mas_informacion));
        StringBuilder texto = new StringBuilder();
        linea(texto, eventoFuturo.getTipoEventoActividad());
        linea(texto, eventoFuturo.getSubtipoEvento());
        linea(texto, eventoFuturo.getLugar());
        linea(texto, eventoFuturo.getLocalidad());
        // The date line appears only when there is a start date. The end adds just its time after
        // " - ", so an event without an end shows only the start date and time.
        if (eventoFuturo.getDesde() != null) {
            linea(texto, GlobalCustomUtil.getDateFormat(activity, eventoFuturo.getDesde()) + " " + GlobalCustomUtil.getTimeFormat(eventoFuturo.getDesde())
                    + (eventoFuturo.getHasta() != null ? " - " + GlobalCustomUtil.getTimeFormat(eventoFuturo.getHasta()) : ""));
        }
        linea(texto, eventoFuturo.getReunion());
        linea(texto, eventoFuturo.getEstadoEvento());
        ((TextView) findViewById(R.id.dialog_evento_futuro_texto)).setText(texto.toString().trim());
        findViewById(R.id.dialog_evento_futuro_cancelar).setVisibility(View.GONE);
        findViewById(R.id.dialog_evento_futuro_aceptar).setOnClickListener(v -> dismiss());
    }

    /**
     * Null and empty values add nothing, so missing fields leave no blank lines; each kept value
     * ends with a newline, and the last one is trimmed before display.
     */
    private static void linea(StringBuilder sb, String valor) {
        if (valor != null && !valor.isEmpty()) {
            sb.append(valor).append('\n');
        }
    }
}
