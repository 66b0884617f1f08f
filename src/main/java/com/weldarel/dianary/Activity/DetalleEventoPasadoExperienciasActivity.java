/*
 * Shows the chronicle and anecdotes of a past event received in the starting intent. Without that
 * object it records a custom exception to Crashlytics and finishes before any layout is set. Each
 * of the two texts is rendered as HTML when present. Otherwise it is replaced by a shared "none"
 * message formatted with that section's title.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.R;

public class DetalleEventoPasadoExperienciasActivity extends BaseActivity {
    private final String TAG = "ExperienciasActivity";
    private DetalleEventoPasadoJSON detalleEventoPasado;

    private TextView cronicasTextEditText;

    private TextView anecdotasEditText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read under the key defined by DetalleEventoPasadoActivity.EVENTO_PASADO; the cast
        // requires the extra to be a DetalleEventoPasadoJSON.
        detalleEventoPasado = (DetalleEventoPasadoJSON) getIntent().getSerializableExtra(DetalleEventoPasadoActivity.EVENTO_PASADO);
        if (detalleEventoPasado == null) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING detalleEventoPasado"));
            finish();
            // finish() does not end onCreate, so this return keeps the code below from using the
            // null object.
            return;
        }
        setContentView(R.layout.activity_detalle_evento_pasado_experiencias);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(activity);

        findViewById(R.id.return_results_btn).setOnClickListener(new DetalleEventoPasadoExperienciasBackClickListener(this));

        cronicasTextEditText = (TextView) findViewById(R.id.txt_detalle_evento_pasado_cronicas);
        anecdotasEditText = (TextView) findViewById(R.id.txt_detalle_evento_pasado_anecdotas);


        // Both null and the empty string take the fallback branch.
        if (detalleEventoPasado.getCronicaEvento() != null && !"".equals(detalleEventoPasado.getCronicaEvento())) {
            cronicasTextEditText.setText(Html.fromHtml(detalleEventoPasado.getCronicaEvento(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            // The fallback resource is a format string whose argument is the section title, so one
            // template serves both sections.
            cronicasTextEditText.setText(getResources().getString(R.string.txt_detalle_evento_pasado_experiencias_no_hay, getResources().getString(R.string.cronica_title_card)));
        }

        if (detalleEventoPasado.getAnecdotasEvento() != null && !"".equals(detalleEventoPasado.getAnecdotasEvento())) {
            anecdotasEditText.setText(Html.fromHtml(detalleEventoPasado.getAnecdotasEvento(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            anecdotasEditText.setText(getResources().getString(R.string.txt_detalle_evento_pasado_experiencias_no_hay, getResources().getString(R.string.anecdota_title_card)));
        }
    }

}
