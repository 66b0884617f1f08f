/*
 * Form that asks for a position code and, when no friend was passed, for a hunter's nick. buscar
 * checks the inputs and connectivity, shows a progress dialog and calls the API with either the
 * friend id or the nick. The callback closes the dialog, checks the response and opens a geo: URI
 * in the maps app, labelled with the name and the time of the last position. Whether a friend is
 * set decides the layout in onCreate, and the label and the API call used in buscar.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Callbacks.LastPositionCazadorCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.LastPositionCazadorResponse;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.LastPositionCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Locale;

/**
 * Looks up the last known position of a hunter who gave the user their position code: of the
 * friend in "AMIGO_CAZADOR", or of the hunter whose nick is typed in. A position found is opened
 * in the maps app.
 */
public class SearchLastPositionCazadorActivity extends BaseActivity {

    /**
     * Intent extra key for the AmigoCazador whose position is searched. When it is absent, the
     * user types the nick instead.
     */
    public static final String AMIGO_CAZADOR = "AMIGO_CAZADOR";

    /**
     * Null when no friend was passed. In that case the nick field is shown and required.
     */
    private AmigoCazador amigo;
    private EditText etNick, etCodigo;
    /**
     * Kept in a field so that cerrarCarga can dismiss it from either callback branch.
     */
    private ProgressDialog loadingDialog;

    /** Opens the maps app on the position, labelled with the given text. */
    public static void redirectToGoogleMapsLocation(Context context, String etiqueta, double latitud, double longitud) {
        // Locale.US keeps dots as decimal separators, which the geo URI needs. %f gives six
        // decimals, for example "40.416775,-3.703790".
        String coordenadas = String.format(Locale.US, "%f,%f", latitud, longitud);
        // The coordinates go both in the geo path and in the q parameter. The part of q in
        // parentheses is the label the maps app shows on the pin, and it is URI-encoded because it
        // may contain spaces or a line break.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + coordenadas + "?q=" + coordenadas + "(" + Uri.encode(etiqueta) + ")"));
        // NEW_TASK lets callers pass a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_form);
        setToolbarTitle(getString(R.string.sc_last_position_title));
        amigo = (AmigoCazador) getIntent().getSerializableExtra(AMIGO_CAZADOR);

        TextView info = findViewById(R.id.txt_form_info);
        etNick = findViewById(R.id.et_form_1);
        etCodigo = findViewById(R.id.et_form_2);
        etCodigo.setVisibility(View.VISIBLE);
        etCodigo.setHint(R.string.sc_codigo_posicion);
        if (amigo != null) {
            info.setText(amigo.getNombreCompleto());
        } else {
            etNick.setVisibility(View.VISIBLE);
            etNick.setHint(R.string.sc_nick_cazador);
        }
        Button buscar = findViewById(R.id.btn_form_1);
        buscar.setVisibility(View.VISIBLE);
        buscar.setText(R.string.sc_buscar);
        buscar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                buscar();
            }
        });
    }

    private void buscar() {
        String codigo = etCodigo.getText().toString().trim();
        String nick = etNick.getText().toString().trim();
        // The code is always required, and the nick only when no friend is set. Both are trimmed
        // first, so blank input fails the check.
        if (!TextoUtil.isTextoValido(codigo) || (amigo == null && !TextoUtil.isTextoValido(nick))) {
            Toasty.warning(this, R.string.toast_search_last_position_ko_posicion, Toast.LENGTH_SHORT).show();
            return;
        }
        // Connectivity is checked before the dialog opens, so a failed check leaves no dialog to
        // close.
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        // Made final so the callback can capture it for the map label.
        final String etiqueta = amigo != null ? amigo.getNombreCompleto() : nick;
        LastPositionCazadorCallback callback = new LastPositionCazadorCallback() {
            @Override
            public void onLastPositionCazadorRecibido(LastPositionCazadorResponse response) {
                cerrarCarga();
                // Any non-zero status is treated the same as a missing position.
                LastPositionCazador posicion = response.getStatus() == 0 ? response.getLastPositionCazador() : null;
                // The coordinates arrive as strings. Null, blank or "null" values are rejected
                // before parseDouble is called.
                if (posicion == null || !TextoUtil.isTextoValido(posicion.getCoordenadasLatitud()) || !TextoUtil.isTextoValido(posicion.getCoordenadasLongitud())) {
                    Toasty.error(SearchLastPositionCazadorActivity.this, R.string.toast_search_last_position_ko_posicion, Toast.LENGTH_LONG).show();
                    return;
                }
                // A newline and the formatted time are appended to the label only when a time
                // exists and is not 0.
                String texto = etiqueta + (posicion.getUltimaPosicionTime() != null && posicion.getUltimaPosicionTime().getTime() != 0
                        ? "\n" + GlobalCustomUtil.getDateTimeFormat(SearchLastPositionCazadorActivity.this, posicion.getUltimaPosicionTime()) : "");
                redirectToGoogleMapsLocation(SearchLastPositionCazadorActivity.this, texto,
                        Double.parseDouble(posicion.getCoordenadasLatitud()), Double.parseDouble(posicion.getCoordenadasLongitud()));
            }

            @Override
            public void onError(Exception e) {
                cerrarCarga();
                FirebaseCrashlytics.getInstance().recordException(e);
                Toasty.error(SearchLastPositionCazadorActivity.this, R.string.toast_search_last_position_ko_posicion, Toast.LENGTH_LONG).show();
            }
        };
        if (amigo != null) {
            // With a friend, the request names the friend by id; otherwise it names the hunter by
            // the typed nick. Both calls send the user's own hunter id and the code.
            controlador.getApiManager().getLastPositionCazador(this, perfilCazador.getCazadorId(), amigo.getAmigoCazadorId(), codigo, callback);
        } else {
            controlador.getApiManager().getLastPositionCazador(this, perfilCazador.getCazadorId(), codigo, nick, callback);
        }
    }

    private void cerrarCarga() {
        // Dismissal is skipped while the activity is finishing, because the callback can arrive
        // after the screen has been closed.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
