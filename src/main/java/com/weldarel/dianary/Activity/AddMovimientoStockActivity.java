/*
 * Records one stock movement for a single ammunition item and hands the resulting quantity back to
 * the screen that opened it. The user picks add or update in a radio group, then a subtype from a
 * spinner whose entries depend on that pick, then types a quantity and an optional cost. Listeners
 * on these views write straight into one shared MunicionJSON request, and opcionMovimientoMunicion
 * decides which quantity field feeds its cantidad. On submit the data is validated and posted
 * through the API manager. On success the new stock is returned with setResult; on failure an
 * error toast is shown, and either way the activity finishes.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.MunicionJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.MunicionJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.MunicionResponse;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class AddMovimientoStockActivity extends BaseActivity {

    /**
     * Intent extra key for the DetalleMunicion being edited; onCreate dereferences it at once, so
     * the caller must always supply it.
     */
    public static final String MUNICION = "MUNICION";
    private static final String TAG = AddMovimientoStockActivity.class.getSimpleName();
    private int nivelDondeSeLlama;

    private RadioGroup tipoMovimiento;
    private Spinner subtipoMovimientoSpinner;
    private LinearLayout lyTodosLosCampos;
    private LinearLayout lyUpdate;
    private LinearLayout lyAdd;

    //add fields
    private EditText cantidadAniadir;
    private EditText importe;

    private EditText nivelStockActual;
    private TextView txtInfo;

    /**
     * Request body created in onCreate before initViews, mutated by every listener below and sent
     * as-is on submit, so it always reflects the latest field values.
     */
    private MunicionJSON dataHolder;


    private Button uploadMovimientoBtn;
    /**
     * Ammunition record passed in; its cantidad is the current stock shown in the info text, used
     * as the bound in the update checks and added to in the returned total.
     */
    private DetalleMunicion detalle;

    //se suman a la posicion del spinner para obtener el subtipo de movimiento
    private int TIPO_ADD_PLUS = 1;
    /**
     * The spinner position is added to this offset to get the stored subtype, so both modes share
     * one numeric range. For example, add mode position 2 gives 2 + 1 = 3, and update mode
     * position 2 gives 2 + 4 = 6. Position 0 is the placeholder and always stores 0.
     */
    private int TIPO_UPDATE_PLUS = 4;

    /**
     * Builds the result for the caller under a key that depends on the mode. Add ("1") returns the
     * new total under "cantidad", e.g. stock 50 plus 20 added gives 70. Update returns the typed
     * level under "nivelStockActual" unchanged.
     */
    private void handleResponseOK(ProgressDialog dialog) {
        Intent i = new Intent();
        i.putExtra("municionId", detalle.getMunicionId());

        int cantidad = dataHolder.getCantidad();
        if(dataHolder.getTipoEditStock().equals("1")){
            i.putExtra("cantidad",detalle.getCantidad() + cantidad);
        }else{
            i.putExtra("nivelStockActual", cantidad);
        }
        setResult(RESULT_OK, i);
        Toasty.success(this, R.string.toast_save_movimiento_stock_ok, Toast.LENGTH_LONG).show();
        // The dialog is dismissed only if it is still showing and the activity is not already
        // closing, since the callback can arrive after the screen is gone.
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
        finish();
    }

    /**
     * Finishes without calling setResult, so the caller receives the default cancelled result and
     * no quantity extras.
     */
    private void handleResponseKO(ProgressDialog dialog) {
        Toasty.error(this, R.string.toast_save_movimiento_stock_ko, Toast.LENGTH_LONG).show();
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
        finish();
    }

    private void initEditTextViews(){
        txtInfo = (TextView) findViewById(R.id.holder_movimiento_stock_subtipo_movimiento_info);

        nivelStockActual = (EditText) findViewById(R.id.holder_nivel_stock_actual);
        cantidadAniadir = (EditText) findViewById(R.id.holder_movimiento_cantidad_aniadi);
        importe = (EditText) findViewById(R.id.holder_movimiento_gasto);

        // The update field's text is copied into cantidad only while update mode (2) is active, so
        // typing in the hidden field cannot overwrite the add quantity.
        nivelStockActual.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (dataHolder.getOpcionMovimientoMunicion() == 2L) {
                    dataHolder.setCantidad(Numeros.parseIntOr0(nivelStockActual.getText().toString()));
                }
            }
        });

        nivelStockActual.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs when the field loses focus. The general value check runs first, and only if
                // it passes is the value compared with the current stock. Each check writes to its
                // own error TextView, so at most one of the two messages is triggered per blur.
                if (!hasFocus) {
                    if (dataHolder.getOpcionMovimientoMunicion() == 2L) {
                        TextView errorValorMenorOIgualOException = (TextView) findViewById(R.id.holder_nivel_stock_actual_error);
                        if (ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getCantidad(), nivelStockActual, errorValorMenorOIgualOException)) {
                            TextView errorValorMayorOException = (TextView) findViewById(R.id.holder_nivel_stock_actual_error_mas);
                            ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getCantidad(), detalle.getCantidad(), nivelStockActual, errorValorMayorOException);
                        }
                    }
                }
            }
        });

        cantidadAniadir.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Add-mode counterpart of the update watcher: only in mode 1 does this field feed
                // cantidad.
                if (dataHolder.getOpcionMovimientoMunicion() == 1L) {
                    dataHolder.setCantidad(Numeros.parseIntOr0(cantidadAniadir.getText().toString()));
                }
            }
        });
        // Only the general value check runs on blur here; an added amount is not compared with the
        // current stock.
        cantidadAniadir.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (dataHolder.getOpcionMovimientoMunicion() == 1L) {
                        TextView errorValorMenorOIgualOException = (TextView) findViewById(R.id.holder_movimiento_cantidad_aniadi_error);
                        ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getCantidad(),cantidadAniadir, errorValorMenorOIgualOException);
                    }
                }
            }
        });



        importe.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text sets the cost to 0 instead of keeping the previous
                // value. For example, "12.5" gives 12.5f and "abc" gives 0f.
                if (!"".equals(importe.getText().toString())) {
                    try {
                        dataHolder.setCoste(Float.valueOf(importe.getText().toString()));
                    } catch (NumberFormatException e) {
                        dataHolder.setCoste(0f);
                    }
                } else {
                    dataHolder.setCoste(0f);
                }
            }
        });

    }

    private void initRadioButtonSpinnerViews(){

        tipoMovimiento = (RadioGroup) findViewById(R.id.radioGroupAddMovimientoStockTipoMovimiento);
        subtipoMovimientoSpinner = (Spinner) findViewById(R.id.holder_movimiento_stock_subtipo_movimiento);
        lyTodosLosCampos = (LinearLayout) findViewById(R.id.linearlayout_demas_campos_movimiento_stock);
        lyUpdate = (LinearLayout) findViewById(R.id.linearlayout_movimiento_stock_actualizar_cantidad);
        lyAdd = (LinearLayout) findViewById(R.id.linearlayout_movimiento_stock_añadir_cantidad);

        // The first check reveals the form that onCreate hid. Every switch resets the mode,
        // tipoEditStock and cantidad, rereading cantidad from the field that becomes visible, so
        // the request never carries the other mode's quantity.
        tipoMovimiento.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                lyTodosLosCampos.setVisibility(View.VISIBLE);

                if (checkedId == R.id.radioGroupAddMovimientoStockTipoMovimientoAdd) {

                    dataHolder.setOpcionMovimientoMunicion(1L);
                    dataHolder.setTipoEditStock("1");
                    dataHolder.setCantidad(Numeros.parseIntOr0(cantidadAniadir.getText().toString()));
                    lyUpdate.setVisibility(View.GONE);
                    lyAdd.setVisibility(View.VISIBLE);


                    String[] subTipoMovimientoAdd = getResources().getStringArray(R.array.tipo_movimiento_add_cantidad);
                    ArrayAdapter<String> cajasAnteriores = new ArrayAdapter<>(AddMovimientoStockActivity.this, R.layout.list_item_fixed_size_android, subTipoMovimientoAdd);
                    // The adapter and the selection listener are replaced on each switch, because
                    // the subtype list and the offset differ per mode.
                    subtipoMovimientoSpinner.setAdapter(cajasAnteriores);
                    subtipoMovimientoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 is the placeholder entry. It stores 0, which the spinner
                            // check in validateData treats as missing, and turns the label black
                            // instead of the highlight colour.
                            if(position != 0) {
                                dataHolder.setTipoMovimientoMunicion((long) position + TIPO_ADD_PLUS);
                                TextView text = (TextView) subtipoMovimientoSpinner.getSelectedView();
                                text.setTextColor(getResources().getColor(R.color.third_color));
                            }else {
                                dataHolder.setTipoMovimientoMunicion(0L);
                                TextView text = (TextView) subtipoMovimientoSpinner.getSelectedView();
                                text.setTextColor(getResources().getColor(R.color.black));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                    txtInfo.setText(R.string.info_subtipoMovimientoStock_alta);
                    subtipoMovimientoSpinner.requestFocus();
                    // Opens the dropdown straight away so the subtype is chosen right after the
                    // mode.
                    subtipoMovimientoSpinner.performClick();

                } else {
                    dataHolder.setOpcionMovimientoMunicion(2L);
                    dataHolder.setTipoEditStock("2");
                    dataHolder.setCantidad(Numeros.parseIntOr0(nivelStockActual.getText().toString()));
                    lyUpdate.setVisibility(View.VISIBLE);
                    lyAdd.setVisibility(View.GONE);

                    String[] subTipoMovimientoAdd = getResources().getStringArray(R.array.tipo_movimiento_update_cantidad);
                    ArrayAdapter<String> cajasAnteriores = new ArrayAdapter<>(AddMovimientoStockActivity.this, R.layout.list_item_fixed_size_android, subTipoMovimientoAdd);
                    subtipoMovimientoSpinner.setAdapter(cajasAnteriores);
                    subtipoMovimientoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if(position != 0) {
                                // Update mode uses the larger offset, so its subtypes never
                                // collide with add-mode values.
                                dataHolder.setTipoMovimientoMunicion((long) position + TIPO_UPDATE_PLUS);
                                TextView text = (TextView) subtipoMovimientoSpinner.getSelectedView();
                                text.setTextColor(getResources().getColor(R.color.third_color));
                            }else {
                                dataHolder.setTipoMovimientoMunicion(0L);
                                TextView text = (TextView) subtipoMovimientoSpinner.getSelectedView();
                                text.setTextColor(getResources().getColor(R.color.black));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                    txtInfo.setText(R.string.info_subtipoMovimientoStock_actualizar);
                    subtipoMovimientoSpinner.requestFocus();
                    // Same immediate dropdown as in add mode, now listing the update subtypes.
                    subtipoMovimientoSpinner.performClick();
                }
            }
        });

    }

    private void initViews() {
        initEditTextViews();
        initRadioButtonSpinnerViews();

        TextView nivelStockAtualInfo = (TextView) findViewById(R.id.holder_nivel_stock_actual_info);
        // Shows the current stock from detalle, formatted into the localized template.
        nivelStockAtualInfo.setText(String.format(getString(R.string.nivel_stock_actual), String.valueOf(detalle.getCantidad())));

        uploadMovimientoBtn = (Button) findViewById(R.id.add_movimiento_stock_btn);
        uploadMovimientoBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View clickedView) {
                GlobalCustomUtil.hideKeyboard(AddMovimientoStockActivity.this);
                // The keyboard is hidden first so the toasts and the progress dialog are not
                // covered. Nothing is sent unless validateData passes.
                if (validateData()) {
                    final ProgressDialog progress = CustomProgressDialog.show(AddMovimientoStockActivity.this, "", getString(R.string.dialog_cargando_general), true);
                    progress.show();
                    APIManager apiManager = controlador.getApiManager();
                    // The progress dialog stays up until one of the callbacks below ends it,
                    // through either handleResponseOK or handleResponseKO.
                    apiManager.addMovimientoStockMunicion(AddMovimientoStockActivity.this, dataHolder.getCazadorId(), dataHolder, new MunicionJSONCallback() {
                        @Override
                        public void onMunicionRecibida(MunicionResponse response) {
                            long status = response.getStatus();
                            // A status of 0 counts as success; any other status takes the same
                            // path as a network error.
                            if (status == 0L) {
                                handleResponseOK(progress);
                            } else {
                                handleResponseKO(progress);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // Exceptions are reported to Crashlytics before the user sees the
                            // generic failure toast.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            handleResponseKO(progress);
                        }
                    });
                }
            }
        });
    }

    /**
     * Every check runs, instead of stopping at the first failure, so all error markers appear
     * together, followed by one summary warning toast. It checks that a mode is picked, that a
     * subtype other than 0 is chosen, and the quantity rules for the active mode.
     */
    private boolean validateData() {

        boolean valid = true;
        TextView errorTexto;

        //tipo movimiento (RadioGroup)
        errorTexto = (TextView) findViewById(R.id.radioGroupAddMovimientoStockTipoMovimientoText);
        if (!ValidationUtil.isValidRadioGroupValueToast(AddMovimientoStockActivity.this, R.string.error_movimiento_municion_tipo, 1, tipoMovimiento, errorTexto)) {
            valid = false;
        }

        //subtipo movimiento (spinner)
        if(!ValidationUtil.isValidSpinnerValueToast(AddMovimientoStockActivity.this,R.string.error_movimiento_municion_subtipo,1,
                dataHolder.getTipoMovimientoMunicion(),subtipoMovimientoSpinner)){
            valid = false;
        }

        if (dataHolder.getOpcionMovimientoMunicion() == 1L) {
            TextView errorValorMenorOIgualOException = (TextView) findViewById(R.id.holder_movimiento_cantidad_aniadi_error);
            if (!ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getCantidad(), cantidadAniadir, errorValorMenorOIgualOException)) {
                valid = false;
            }

        } else if(dataHolder.getOpcionMovimientoMunicion() == 2L){
            TextView errorValorActualizadoMenorCantidadException = (TextView) findViewById(R.id.holder_nivel_stock_actual_error_mas);
            if(!ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getCantidad(), detalle.getCantidad(),nivelStockActual ,errorValorActualizadoMenorCantidadException)){
                valid = false;
            }
        }

        if (!valid) {
            Toasty.warning(AddMovimientoStockActivity.this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }

        return valid;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_movimiento_stock);

        // Read before anything else because the subtitle, the request ids and the info text all
        // depend on it.
        detalle = (DetalleMunicion) getIntent().getSerializableExtra(MUNICION);
        setTitleText(getString(R.string.AddMovimientoStock_title));
        setSubtitleText(detalle.getNombreMunicion());
        // Defaults to 0 when the caller does not pass this extra.
        nivelDondeSeLlama = getIntent().getIntExtra("nivelDondeSeLlama", 0);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // Must exist before initViews, since the listeners attached there write into it.
        dataHolder = new MunicionJSON();
        dataHolder.setCazadorId(perfilCazador.getCazadorId());
        dataHolder.setMunicionId(detalle.getMunicionId());

        initViews();

        // The fields stay hidden until a radio button is checked, which forces the user to choose
        // the mode first.
        lyTodosLosCampos = (LinearLayout) findViewById(R.id.linearlayout_demas_campos_movimiento_stock);
        lyTodosLosCampos.setVisibility(View.GONE);

        // Keeps the soft keyboard closed when the screen opens, so the radio group is the first
        // thing the user sees.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
