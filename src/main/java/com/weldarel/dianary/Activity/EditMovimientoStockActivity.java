package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.MunicionJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.MunicionJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.MunicionResponse;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.Modelo.MunicionMovimiento;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Screen that edits the quantity and cost of one ammunition stock movement. The caller must pass
 * both a DetalleMunicion and a MunicionMovimiento under the keys below. If the edit succeeds, the
 * screen returns RESULT_OK with the movement in the "movimientoMunicion" extra.
 */
public class EditMovimientoStockActivity extends BaseActivity {
    private static final String TAG = "EditMovimientoStockActivity";
    public static final String DETALLE_MUNICION = "DETALLE_MUNICION";
    public static final String MUNICION_MOVIMIENTO = "MUNICION_MOVIMIENTO";

    private MunicionMovimiento municionMovimiento;
    private EditText cantidad,importe;
    private Button editMovimientoBtn;
    private DetalleMunicion detalleMunicion;

    /**
     * Request body sent to the API. Its ids are filled once in onCreate, its cost is kept in
     * step with the cost field while the user types, and its quantity is read at the edit.
     */
    private MunicionJSON dataHolder;

    /*********************************************
     //////////// PRIVATE FUNCTIONS ////////////
     ********************************************/

    private boolean validateData(){

        boolean validado = true;

        return validado;
    }

    /**
     * Runs from the API callback when the response status is 0. It hands the movement back to the
     * caller, shows a success toast and closes the screen.
     */
    private void handleResponseOK(final ProgressDialog progressDialog){

        Intent returnIntent = new Intent();
        returnIntent.putExtra("movimientoMunicion", municionMovimiento);
        // The returned movement carries the cost last written into dataHolder by the text watcher.
        // That is the edited value, or the received one if it was not edited.
        municionMovimiento.setCosteImporte(dataHolder.getCoste());
        municionMovimiento.setCantidad(dataHolder.getCantidad());
        setResult(Activity.RESULT_OK, returnIntent);
        Toasty.success(EditMovimientoStockActivity.this, R.string.toast_edit_movimiento_stock_ok, Toast.LENGTH_LONG).show();
        // The dialog is dismissed only while the activity is not finishing. This avoids dismissing
        // a dialog whose window is already being torn down.
        if(progressDialog != null && progressDialog.isShowing() && !isFinishing()){
            progressDialog.dismiss();
        }
        finish();

    }

    /**
     * Used both for a non-zero status and for transport errors. In either case the screen closes
     * without setting a result.
     */
    private void handleResponseKO(final ProgressDialog progressDialog){
        Toasty.error(EditMovimientoStockActivity.this, R.string.toast_edit_movimiento_stock_ko, Toast.LENGTH_LONG).show();
        if(progressDialog != null && progressDialog.isShowing() && !isFinishing()){
            progressDialog.dismiss();
        }
        finish();
    }

    /**
     * Fills the quantity field before, and the cost field after, the watcher is attached. The
     * initial cost text therefore goes through afterTextChanged and sets dataHolder's cost.
     */
    private void initEditTextViews(){
        cantidad = findViewById(R.id.holder_movimiento_cantidad);
        importe = findViewById(R.id.holder_movimiento_gasto);

        TextoUtil.setTextInTextView(municionMovimiento.getCantidad(), cantidad);

        importe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is sent as a cost of 0. Any other text is parsed as a float; text
                // that is not yet a number leaves the cost as it was.
                if(!"".equals(importe.getText().toString())){
                    try {
                        dataHolder.setCoste(Float.valueOf(importe.getText().toString()));
                    } catch (NumberFormatException e) {
                        // Partial input such as "." or "-"; keep the previous cost.
                    }
                }else{
                    dataHolder.setCoste(0f);
                }
            }
        });

        TextoUtil.setTextInTextView(municionMovimiento.getCosteImporte(), importe);

    }

    private void initViews(){

        initEditTextViews();

        editMovimientoBtn = (Button) findViewById(R.id.edit_movimiento_stock_btn);

        // CustomSafeClickListener wraps the click, so the handler code goes in performClick rather
        // than onClick.
        editMovimientoBtn.setOnClickListener(
                new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {

                        // Hiding keyboard in case it's open
                        GlobalCustomUtil.hideKeyboard(EditMovimientoStockActivity.this);

                        if(validateData()){
                            dataHolder.setCantidad(Numeros.parseIntOr0(cantidad.getText().toString()));
                            final ProgressDialog dialog = CustomProgressDialog.show(EditMovimientoStockActivity.this, "", getString(R.string.dialog_cargando_general), true);
                            dialog.show();

                            // The cazador id is passed twice: once as a separate argument and once
                            // inside dataHolder, where it was set from the stored hunter profile.
                            controlador.getApiManager().editMovimientoStockMunicion(EditMovimientoStockActivity.this, dataHolder.getCazadorId(), dataHolder, new MunicionJSONCallback() {

                                @Override
                                public void onMunicionRecibida(MunicionResponse municionResponse) {

                                    // Status 0 means success. Any other value is treated as a
                                    // failure.
                                    if(municionResponse.getStatus() == 0){
                                        handleResponseOK(dialog);
                                    }else{
                                        handleResponseKO(dialog);
                                    }

                                }


                                @Override
                                public void onError(Exception e) {

                                    // The exception is reported to Crashlytics before the user
                                    // sees the generic error toast.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    handleResponseKO(dialog);
                                }
                            });
                        }
                    }
                }
        );

    }

    /*********************************************
            /////////// PUBLIC FUNCTIONS ////////////
    ********************************************/

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_movimiento_stock);
        // Both extras are cast without a null check. Launching without them fails at the subtitle
        // line or when dataHolder is filled.
        detalleMunicion = (DetalleMunicion) getIntent().getSerializableExtra(DETALLE_MUNICION);
        municionMovimiento = (MunicionMovimiento) getIntent().getSerializableExtra(MUNICION_MOVIMIENTO);

        setToolbarTitle(getString(R.string.EditMovimientoStock_title));
        setToolbarSubtitle(detalleMunicion.getNombreMunicion());

        // These fields are inherited from BaseActivity and must be set before the hunter profile
        // is read.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        // The cost is not set here. It is assigned by the cost field's watcher when initViews fills
        // the field.
        dataHolder = new MunicionJSON();

        dataHolder.setCazadorId(perfilCazador.getCazadorId());
        dataHolder.setMunicionId(detalleMunicion.getMunicionId());
        dataHolder.setMovimientosMunicionId(municionMovimiento.getMovimientoMunicionId());

        initViews();

        // Keeps the soft keyboard closed when the screen opens, even though it contains edit
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

}
