/*
 * Shows an event's meeting-point text in a shared simple layout and, when the meeting point has
 * both a latitude and a longitude string, lets the user start navigation to it. The static navegar
 * helper is also called by EventoFuturoToMapDialog. It first aims the intent at the Google Maps
 * navigation URI and falls back to a generic geo: URI when that app cannot take it.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

/**
 * Shows the meeting point of a planned event and, when it has coordinates, opens navigation to it.
 */
public class EventoFuturoReunionDialog extends Dialog {

    private final Activity activity;
    private final EventoFuturo eventoFuturo;
    private final PerfilCazador perfilCazador;

    public EventoFuturoReunionDialog(Activity activity, int theme, EventoFuturo eventoFuturo, PerfilCazador perfilCazador) {
        super(activity, theme);
        this.activity = activity;
        this.eventoFuturo = eventoFuturo;
        this.perfilCazador = perfilCazador;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evento_futuro_simple);
        ((TextView) findViewById(R.id.dialog_evento_futuro_titulo)).setText(R.string.holder_reunion_evento_hora);
        ((TextView) findViewById(R.id.dialog_evento_futuro_texto)).setText(eventoFuturo.getReunion());
        findViewById(R.id.dialog_evento_futuro_cancelar).setOnClickListener(v -> dismiss());
        final String lat = eventoFuturo.getReunionLatitud(), lon = eventoFuturo.getReunionLongitud();
        View aceptar = findViewById(R.id.dialog_evento_futuro_aceptar);
        // The accept button is hidden if either coordinate is null or empty. The listener below is
        // still attached, but a GONE view receives no clicks, so navegar only runs with two
        // non-empty strings.
        if (lat == null || lat.isEmpty() || lon == null || lon.isEmpty()) {
            aceptar.setVisibility(View.GONE);
        }
        aceptar.setOnClickListener(v -> {
            dismiss();
            // lat and lon are the final locals captured when the dialog was created. For example,
            // "40.4" and "-3.7" become the URI google.navigation:q=40.4,-3.7.
            navegar(activity, lat, lon);
        });
    }

    /** Opens navigation (Google Maps, or any map app) to the given coordinates. */
    static void navegar(Activity activity, String lat, String lon) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lon));
        // With the package set, startActivity throws ActivityNotFoundException when Google Maps is
        // absent. That exception leads to the fallback below.
        intent.setPackage("com.google.android.apps.maps");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The geo: URI repeats the pair in q so any map app drops a pin at that point, e.g.
            // geo:40.4,-3.7?q=40.4,-3.7.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon)));
        }
    }
}
