/*
 * Shows the Sorteo passed in the "servicio_sorteo" Serializable extra, formatting its promo code
 * and email into two text views. When the Sorteo carries a non-empty premio, the winner image
 * replaces the other image and the formatted premio text is made visible. The shared controller,
 * data manager and hunter profile are set up before the views are filled.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.Sorteo;
import com.weldarel.dianary.R;

public class SorteoUsuarioActivity extends BaseActivity {

    private static final String TAG = "SorteoUsuarioActivity";
    private Sorteo sorteo;
    private TextView cupon;
    private TextView email;
    private TextView premio;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorteo_usuario);

        // The extra is read before any view is filled; if it is missing, sorteo is null and the
        // getPromoCode call a few lines below throws.
        sorteo = (Sorteo) getIntent().getSerializableExtra("servicio_sorteo");

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        setActionBarTitle(getString(R.string.holder_sorteo_usuario_title));

        email = (TextView) findViewById(R.id.pantalla_sorteo_email);
        cupon = (TextView) findViewById(R.id.pantalla_sorteo_codigo);
        cupon.setText(getResources().getString(R.string.pantalla_sorteo_codigo, sorteo.getPromoCode()));
        email.setText(getResources().getString(R.string.pantalla_sorteo_email, sorteo.getEmail()));
        // A null premio and an empty premio are handled the same way: both keep the layout's
        // default visibility for the two images and the premio text.
        if (sorteo.getPremio() != null && !sorteo.getPremio().isEmpty()) {
            ((ImageView) findViewById(R.id.sorteo_winner)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.sorteo_duende_suerte)).setVisibility(View.GONE);
            premio = (TextView) findViewById(R.id.pantalla_sorteo_premio);
            premio.setText(getResources().getString(R.string.pantalla_sorteo_premio, sorteo.getPremio()));
            premio.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

}
