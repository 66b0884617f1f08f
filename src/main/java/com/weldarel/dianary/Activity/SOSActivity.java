/*
 * Emergency screen that reads a position and its details from intent extras. It fills text views
 * with the coordinates, altitude, accuracy, time and the favourite hunting ground. It also wires
 * two buttons: one opens the dialler on 112, and the other shares the coordinates and a map link
 * as plain text. Everything is read once in onCreate, and the click listeners capture the final
 * position values.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SOS screen: shows the last known position (coordinates, altitude, accuracy and time, as the map
 * or the ongoing-event screen passed them) so it can be read out to the emergency services, and
 * offers calling 112 or sending the position.
 */
public class SOSActivity extends BaseActivity {

    private static final String EMERGENCY_NUMBER = "112";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        setTitulo("SOS");

        Intent intent = getIntent();
        // The position counts as known only when both the latitude and the longitude extras are
        // present. Otherwise they default to 0 and are neither shown nor shared.
        final boolean hasPosition = intent.hasExtra(OtroEventoOnGoingActivity.LATITUD) && intent.hasExtra(OtroEventoOnGoingActivity.LONGITUD);
        final double latitud = intent.getDoubleExtra(OtroEventoOnGoingActivity.LATITUD, 0);
        final double longitud = intent.getDoubleExtra(OtroEventoOnGoingActivity.LONGITUD, 0);
        // Altitude and accuracy come with their own flags because 0 is a valid reading for both.
        // The flag, not the value, decides whether the line is visible.
        boolean hasAltura = intent.getBooleanExtra(OtroEventoOnGoingActivity.HAS_ALTURA, false);
        double altura = intent.getDoubleExtra(OtroEventoOnGoingActivity.ALTURA, 0);
        boolean hasPrecision = intent.getBooleanExtra(OtroEventoOnGoingActivity.HAS_PRECISION, false);
        float precision = intent.getFloatExtra(OtroEventoOnGoingActivity.PRECISION, 0);
        long time = intent.getLongExtra("time", 0);
        // The id may come as an int (OtroEventoOnGoingActivity puts 0) or as a long (the map).
        long cotoId = intent.getExtras() != null && intent.getExtras().get(MapsActivity.COTO_ID) instanceof Number
                ? ((Number) intent.getExtras().get(MapsActivity.COTO_ID)).longValue() : 0L;

        TextView txtCoordenadas = findViewById(R.id.txt_sos_coordenadas);
        TextView txtAltura = findViewById(R.id.txt_sos_altura);
        TextView txtPrecision = findViewById(R.id.txt_sos_precision);
        TextView txtHora = findViewById(R.id.txt_sos_hora);
        TextView txtCoto = findViewById(R.id.txt_sos_coto);

        if (hasPosition) {
            // Locale.US keeps the decimal point whatever the device locale, so text such as
            // "40.416775, -3.703790" reads the same on every device.
            txtCoordenadas.setText(String.format(Locale.US, "%.6f, %.6f", latitud, longitud));
        } else {
            txtCoordenadas.setText(R.string.toast_error_maps_unkwown_location);
        }
        txtAltura.setVisibility(hasAltura ? View.VISIBLE : View.GONE);
        // The text is set even when the view is hidden, because only the flag controls visibility.
        txtAltura.setText(String.format(Locale.getDefault(), "%.0f m", altura));
        txtPrecision.setVisibility(hasPrecision ? View.VISIBLE : View.GONE);
        txtPrecision.setText(String.format(Locale.getDefault(), "± %.0f m", precision));
        // A time of 0 means no time was passed. The date is still formatted, but its view stays
        // hidden.
        txtHora.setVisibility(time > 0 ? View.VISIBLE : View.GONE);
        txtHora.setText(DateFormat.getDateTimeInstance().format(new Date(time)));
        // The hunting ground is looked up only for a non-zero id, and only among the hunter's
        // favourites. When nothing matches, its row is hidden.
        Coto coto = cotoId != 0 ? dataManager.recuperarCotoFavoritosCazador(this, cotoId) : null;
        txtCoto.setVisibility(coto != null ? View.VISIBLE : View.GONE);
        if (coto != null) txtCoto.setText(coto.getNombre());

        findViewById(R.id.btn_sos_llamar).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // ACTION_DIAL opens the dialler with the number filled in and leaves placing the
                // call to the user.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + EMERGENCY_NUMBER)));
            }
        });

        findViewById(R.id.btn_sos_compartir).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Without a position there is nothing to share, so a warning is shown instead.
                if (!hasPosition) {
                    Toasty.warning(SOSActivity.this, R.string.toast_error_maps_unkwown_location, Toast.LENGTH_LONG).show();
                    return;
                }
                // Locale.US is needed here too, because a comma as decimal separator would break
                // both the coordinate text and the map query parameter.
                String text = String.format(Locale.US, "SOS %.6f, %.6f https://maps.google.com/?q=%.6f,%.6f", latitud, longitud, latitud, longitud);
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(send, "SOS"));
            }
        });
    }
}
