/*
 * Runs a company search from category checkboxes. Callers may inject a controller and a hunter
 * profile through the static setters before launching this screen, and onCreate then prefers them
 * over the ones BaseActivity loaded. A click on the search button, or a "parametros" extra of the
 * place type, calls buscar. buscar checks connectivity and fetches the companies through the
 * controller. On success it hands the list and the five tick states to EmpresasListActivity and
 * closes this screen.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Constantes;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.EmpresasCallback;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Company search from the social tab: the user ticks the categories (organicas, taxidermists, gun
 * shops, vets, establishments) and gets the company list on them. The "parametros" extra
 * (EXTRA_BUSCAR_TIPO = BUSCAR_TIPO_LUGAR, EXTRA_BUSCAR_LUGAR = the sum of the Constantes.CHECKBOX_*
 * values) ticks them and runs the search at once.
 */
public class BuscadorEmpresaActivity extends BaseActivity {

    public static final String EXTRA_BUSCAR_TIPO = "buscarTipo";
    public static final String BUSCAR_TIPO_LUGAR = "lugar";
    public static final String EXTRA_BUSCAR_LUGAR = "buscarLugar";

    /**
     * Static, so a profile set here stays for every later instance of this screen until it is set
     * again.
     */
    private static PerfilCazador perfilCazadorBuscador;
    private static Controlador controladorBuscador;

    private CheckBox chkOrganicas, chkTaxidermistas, chkArmerias, chkVeterinarios, chkEstablecimientos;
    private ProgressDialog loadingDialog;

    public static void setPerfilCazador(PerfilCazador perfilCazador) {
        perfilCazadorBuscador = perfilCazador;
    }

    public static void setControlador(Controlador controlador) {
        controladorBuscador = controlador;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscador_empresa);
        setToolbarTitle(getString(R.string.sc_buscador_empresas_title));
        // Each field is overridden only when set; otherwise the one filled by
        // BaseActivity.onCreate remains.
        if (controladorBuscador != null) controlador = controladorBuscador;
        if (perfilCazadorBuscador != null) perfilCazador = perfilCazadorBuscador;

        chkOrganicas = findViewById(R.id.chk_buscador_organicas);
        chkTaxidermistas = findViewById(R.id.chk_buscador_taxidermistas);
        chkArmerias = findViewById(R.id.chk_buscador_armerias);
        chkVeterinarios = findViewById(R.id.chk_buscador_veterinarios);
        chkEstablecimientos = findViewById(R.id.chk_buscador_establecimientos);
        findViewById(R.id.btn_buscador_buscar).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                buscar();
            }
        });

        HashMap<String, String> parametros = (HashMap<String, String>) getIntent().getSerializableExtra("parametros");
        // A search starts here only when the map's type entry equals BUSCAR_TIPO_LUGAR. With no
        // extra or another type, the boxes stay as laid out and the screen waits for a click.
        if (parametros != null && BUSCAR_TIPO_LUGAR.equals(parametros.get(EXTRA_BUSCAR_TIPO))) {
            int lugar = 0;
            try {
                // A missing or non-numeric value throws NumberFormatException (parseInt of null
                // does too). That leaves lugar at 0, so no box is ticked and the search below
                // still runs.
                lugar = Integer.parseInt(parametros.get(EXTRA_BUSCAR_LUGAR));
            } catch (NumberFormatException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // Each box is ticked when its constant's bits are set in lugar, which decodes the sum
            // only while the constants share no bits. For example, lugar = ORGANICAS +
            // VETERINARIOS ticks exactly those two boxes.
            chkOrganicas.setChecked((lugar & Constantes.CHECKBOX_ORGANICAS_VALUE) != 0);
            chkTaxidermistas.setChecked((lugar & Constantes.CHECKBOX_TAXIDERMISTAS_VALUE) != 0);
            chkArmerias.setChecked((lugar & Constantes.CHECKBOX_ARMERIAS_VALUE) != 0);
            chkVeterinarios.setChecked((lugar & Constantes.CHECKBOX_VETERINARIOS_VALUE) != 0);
            chkEstablecimientos.setChecked((lugar & Constantes.CHECKBOX_ESTABLECIMIENTOS_VALUE) != 0);
            // The search runs without a click, so a preset goes straight to the result list.
            buscar();
        }
    }

    private void buscar() {
        if (!controlador.isOnlineAndServerUp(this)) {
            Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        // The ticked boxes are not part of the request, which is the same whatever is ticked.
        controlador.getEmpresas(perfilCazador.getCazadorId(), true, this, new EmpresasCallback() {
            @Override
            public void onEmpresasRecibidas(List<Empresa> empresas) {
                cerrarCarga();
                Intent intent = new Intent(BuscadorEmpresaActivity.this, EmpresasListActivity.class);
                // Copied into an ArrayList because putExtra needs a Serializable and the callback
                // only promises a List.
                intent.putExtra("servicio_empresas", new ArrayList<>(empresas));
                // The list screen keeps only the ticked categories (none ticked: all of them).
                intent.putExtra(EmpresasListActivity.FROM_ORGANICAS, chkOrganicas.isChecked());
                intent.putExtra(EmpresasListActivity.FROM_TAXIDERMISTAS, chkTaxidermistas.isChecked());
                intent.putExtra(EmpresasListActivity.FROM_ARMERIAS, chkArmerias.isChecked());
                intent.putExtra(EmpresasListActivity.FROM_VETERINARIOS, chkVeterinarios.isChecked());
                intent.putExtra(EmpresasListActivity.FROM_ESTABLECIMIENTOS, chkEstablecimientos.isChecked());
                startActivity(intent);
                // This screen finishes, so going back from the list skips the search form.
                finish();
            }

            @Override
            public void onError(Exception e) {
                cerrarCarga();
                // On error the screen stays open with the boxes unchanged, so the user can search
                // again.
                Toasty.error(BuscadorEmpresaActivity.this, R.string.perfil_cazador_error_empresas, Toast.LENGTH_LONG).show();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

    private void cerrarCarga() {
        // Same guard as in the other screens: a late callback doesn't dismiss a dialog on a
        // finishing screen.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
