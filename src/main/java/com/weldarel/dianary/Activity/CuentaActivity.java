/*
 * Shows the hunter's account from the intent. Click listeners are wired to the renewal, movements,
 * sync and back buttons, each built with this activity. refrescarPantalla fills the plan, state,
 * expiry, renewal and last-sync views. It is static and takes the activity, and the static getters
 * and setter below expose private fields to code in the same package. Without an account extra the
 * screen closes at once.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CuentaCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

/**
 * The hunter's account and subscription (extra servicio_cuenta): plan, state, expiry, automatic
 * renewal on/off, the subscription movements and a full account sync. With toMovimientosAccount
 * the movements open straight away.
 */
public class CuentaActivity extends BaseActivity {

    /**
     * Set to the base controller in onCreate.
     */
    public Controlador appManager;
    /**
     * Set to this activity in onCreate.
     */
    public Context context;
    private CuentaCazador servicioCuenta;
    /**
     * Null until set through setProgressDialog.
     */
    private ProgressDialog progressDialog;
    private View avisoSyncView;
    private TextView ultimaSyncTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuenta);
        appManager = controlador;
        context = this;
        servicioCuenta = (CuentaCazador) getIntent().getSerializableExtra("servicio_cuenta");
        // With no account the screen closes before any view is wired or filled.
        if (servicioCuenta == null) {
            finish();
            return;
        }
        avisoSyncView = findViewById(R.id.ly_cuenta_aviso_sync);
        ultimaSyncTextView = findViewById(R.id.txt_cuenta_ultima_sync);
        findViewById(R.id.btn_cuenta_activar_renovacion).setOnClickListener(new ActivarRenovacionClickListener(this));
        findViewById(R.id.btn_cuenta_desactivar_renovacion).setOnClickListener(new DesactivarRenovacionClickListener(this));
        findViewById(R.id.btn_cuenta_movimientos).setOnClickListener(new MovimientosSuscripcionClickListener(this));
        findViewById(R.id.btn_cuenta_sync).setOnClickListener(new SyncAccountClickListener(this));
        findViewById(R.id.btn_cuenta_volver).setOnClickListener(new BackClickListener(this));
        // Filled before the optional auto-click, so the screen has its data when the movements
        // open.
        refrescarPantalla(this);
        if (getIntent().getBooleanExtra("toMovimientosAccount", false)) {
            // Triggers the movements button's listener as if the user had tapped it.
            findViewById(R.id.btn_cuenta_movimientos).performClick();
        }
    }

    static void refrescarPantalla(CuentaActivity a) {
        CuentaCazador cuenta = a.servicioCuenta;
        ((TextView) a.findViewById(R.id.txt_cuenta_plan)).setText(cuenta.getPlanActual());
        ((TextView) a.findViewById(R.id.txt_cuenta_estado)).setText(cuenta.getEstado());
        ((TextView) a.findViewById(R.id.txt_cuenta_caducidad)).setText(cuenta.isSuscripcionVitalicia() ? a.getString(R.string.cuenta_vitalicia) : cuenta.getCaducidad());
        ((TextView) a.findViewById(R.id.txt_cuenta_renovacion)).setText(cuenta.isRenovacionActivada() ? R.string.cuenta_renovacion_activada : R.string.cuenta_renovacion_desactivada);
        // Renewal applies to paid plans that are not lifetime ones.
        boolean renovable = cuenta.isSuscripcionActivaPagada() && !cuenta.isSuscripcionVitalicia();
        // Only one renewal button shows at a time. A renewable account with renewal on shows only
        // the deactivate button, and a non-renewable account hides both.
        a.findViewById(R.id.btn_cuenta_activar_renovacion).setVisibility(renovable && !cuenta.isRenovacionActivada() ? View.VISIBLE : View.GONE);
        a.findViewById(R.id.btn_cuenta_desactivar_renovacion).setVisibility(renovable && cuenta.isRenovacionActivada() ? View.VISIBLE : View.GONE);
        // A last-sync time of 0 means no account sync is recorded: the warning shows and the time
        // reads "-".
        long ultimaSync = a.dataManager.getLastSyncCuenta(a);
        a.avisoSyncView.setVisibility(ultimaSync == 0 ? View.VISIBLE : View.GONE);
        a.ultimaSyncTextView.setText(ultimaSync == 0 ? "-" : GlobalCustomUtil.getDateTimeFormat(a, ultimaSync));
    }

    @Override
    public void onBackPressed() {
        // Leaving with back always reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * These static accessors give same-package code, such as the listeners, access to the
     * activity's private state.
     */
    static CuentaCazador getServicioCuenta(CuentaActivity a) {
        return a.servicioCuenta;
    }

    static ProgressDialog getProgressDialog(CuentaActivity a) {
        return a.progressDialog;
    }

    static void setProgressDialog(CuentaActivity a, ProgressDialog progressDialog) {
        a.progressDialog = progressDialog;
    }

    static DataManager getDataManager(CuentaActivity a) {
        return a.dataManager;
    }

    static View getAvisoSyncView(CuentaActivity a) {
        return a.avisoSyncView;
    }

    static TextView getUltimaSyncTextView(CuentaActivity a) {
        return a.ultimaSyncTextView;
    }
}
