/*
 * Lets the profile pick a product and a billing period, optionally check a coupon with the server,
 * and then confirm a purchase that is sent to a web subscription page. onCreate reads the plan
 * list and the preselect flags from the Intent and drops plans below the profile's permission
 * level. It then builds the distinct product list, creates the SuscripcionJSON holder and calls
 * initViews to wire the spinners, the coupon field and the buttons. The holder is the shared
 * state: the spinner listeners, the coupon watcher and the coupon response write it, while the buy
 * button and validateData read it. onActivityResult turns a wallet payment result into a server
 * purchase call and switches between the select, progress, success and error layouts, whose flags
 * then steer onBackPressed.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.SuscripcionJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.SuscripcionJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.SuscripcionResponse;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.PlanDianary;
import com.weldarel.dianary.Managers.Modelo.ProductoDianary;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.util.Validator;
import com.stripe.android.model.Token;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Activity built on PayActivity. It uses the inherited controlador, dataManager and context
 * fields, which onCreate and onBackPressed assign when needed.
 */
public class ComprarPlanDianaryActivity extends PayActivity {

    private static final String TAG = "ComprarPlanDianaryActivity";
    /**
     * onActivityResult handles only results that come back with this request code; any other code
     * is passed to super and then ignored here.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 23186;
    /**
     * Intent extra keys read as booleans in onCreate. A true value asks initViews to preselect the
     * matching product in the plan type spinner.
     */
    public static final String PLAN_AVANZADO = "planAvanzado";
    public static final String PLAN_MEDIO = "planMedio";
    public static final String PLAN_BASICO = "planBasico";
    /**
     * Preselect flags taken from the Intent. onCreate clears each one whose permission the profile
     * already holds, so an owned plan is never preselected.
     */
    private boolean planBasico;
    private boolean planMedio;
    private boolean planAvanzado;
    private EditText coupon;
    private ArrayList<PlanDianary> listPlanes;
    private ArrayList<ProductoDianary> listProductos;
    private PerfilCazador perfilCazador;
    /**
     * Purchase request model shared by every listener. The spinners fill plan and period data into
     * it, the coupon watcher writes the coupon id, and the coupon and purchase calls send it to
     * the server.
     */
    private SuscripcionJSON dataHolder;
    private Spinner tipoPlanSpinner;
    private Spinner periodoSpinner;
    private LinearLayout otrosCamposComprarPlan;
    private LinearLayout cuponLy;
    private LinearLayout resumenCompraLy;
    private AppCompatImageButton borrarCupon;
    private RelativeLayout buyPlanBtn;
    private Button cuponBtn;
    private Button returnBtn;
    private TextView tipoPlanTV;
    private TextView duracionTV;
    private TextView inicioTV;
    private TextView finTV;
    private TextView precioTV;
    private TextView precioFinalTV;
    private TextView precioDescuentoTV;
    private LinearLayout descuentoLY;


    private LinearLayout lySelectBuy;
    private LinearLayout lyProgressBuy;
    private LinearLayout lySucessfulBuy;
    private LinearLayout lyErrorBuy;
    private LinearLayout lyCoupon;

    /**
     * Outcome flags set only by showSuccessfulLayout and showErrorLayout. onBackPressed reads them
     * to choose between going to the splash screen, the retry dialog and the leave dialog.
     */
    private boolean SUCCESSFUL_OPERATION = false;
    private boolean ERROR_OPERATION = false;

    private static final int POSITION_PLAN_BASICO = 1;
    private static final int POSITION_PLAN_MEDIO = 2;
    private static final int POSITION_PLAN_AVANZADO = 3;

    private LinearLayout tiposPlanesLy;

    //Periodos
    private static final int NUMERO_DIAS_EN_MONTH = 30;
    /**
     * Day counts that setResumenCompraPlan adds to today to work out the end date shown. For
     * example, a monthly plan ends 30 days after the current moment, and an annual one 365 days
     * after.
     */
    private static final int NUMERO_DIAS_EN_QUARTER = 91;
    private static final int NUMERO_DIAS_EN_HALF_YEAR = 182;
    private static final int NUMERO_DIAS_EN_YEAR = 365;

    /**
     * Recupera un plan en función de los valores proporcionados y los planes disponibles en la lista.
     *
     * @param producto Producto al que pertenece el plan.
     * @param mensual Indica si el plan es mensual.
     * @param trimestral Indica si el plan es trimestral.
     * @param semestral Indica si el plan es semestral.
     * @param anual Indica si el plan es anual.
     * @return El plan encontrado o null si no existe.
     */
    private PlanDianary getPlanFromList(ProductoDianary producto, boolean mensual, boolean trimestral, boolean semestral, boolean anual) {
        // Returns the first plan whose four period flags all equal the arguments, whose product id
        // equals the product's, and whose user plan type id is one of 19 to 24. The three OR
        // branches all repeat the same product id test, so together they accept any of those six
        // ids. A null or empty list, or no match, gives null.
        if (this.listPlanes != null && !this.listPlanes.isEmpty()) {
            for (PlanDianary plan : listPlanes) {
                if (plan.isMensual() == mensual
                        && plan.isTrimestral() == trimestral
                        && plan.isSemestral() == semestral
                        && plan.isAnual() == anual
                        && ((producto.getTipoPlanProductoId() == plan.getTipoPlanProductoId() && (plan.getTipoPlanUsuarioId() == 19 || plan.getTipoPlanUsuarioId() == 20))
                        || (producto.getTipoPlanProductoId() == plan.getTipoPlanProductoId() && (plan.getTipoPlanUsuarioId() == 21 || plan.getTipoPlanUsuarioId() == 22))
                        || (producto.getTipoPlanProductoId() == plan.getTipoPlanProductoId() && (plan.getTipoPlanUsuarioId() == 23 || plan.getTipoPlanUsuarioId() == 24)))) {
                    return plan;
                }
            }
        }
        return null;
    }


    /**
     * Inicializa los spinners para la selección del tipo de plan y los períodos.
     * Configura el adaptador y el listener para cada spinner, gestionando la visibilidad de los campos relacionados.
     */
    private void initSpinners() {
        tipoPlanSpinner = findViewById(R.id.holder_comprar_plan_tipo_plan);
        periodoSpinner = findViewById(R.id.holder_comprar_plan_periodos);
        otrosCamposComprarPlan = findViewById(R.id.linearlayout_demas_campos_comprar_plan);
        cuponLy = findViewById(R.id.linearlayout_comprar_plan_resumen);
        resumenCompraLy = findViewById(R.id.linearlayout_aplicar_coupon_plan);

        tipoPlanTV = findViewById(R.id.txt_comprar_plan_tipo_plan);
        duracionTV = findViewById(R.id.txt_comprar_plan_duracion_plan);
        inicioTV = findViewById(R.id.txt_comprar_plan_inicio_plan);
        finTV = findViewById(R.id.txt_comprar_plan_finaliza_plan);
        precioFinalTV = findViewById(R.id.txt_comprar_plan_precio_plan);

        // Entry 0 is the prompt text. Both spinner listeners treat position 0 as "nothing chosen"
        // and hide the rest of the form.
        ArrayList<String> arrayDataTipoPlan = new ArrayList<>();
        arrayDataTipoPlan.add(getString(R.string.compra_plan_dianary_spinner_plan));

        if (listProductos != null && !listProductos.isEmpty()) {
            // Sorts listProductos in place using ProductoDianary's natural order, so the spinner
            // order follows it. Product names already in the list are skipped, so two products
            // with the same name show only once.
            Collections.sort(listProductos);
            for (ProductoDianary producto : listProductos) {
                if (!arrayDataTipoPlan.contains(producto.getNombre())) {
                    arrayDataTipoPlan.add(producto.getNombre());
                }
            }
        }

        String[] tipoPlan = arrayDataTipoPlan.toArray(new String[arrayDataTipoPlan.size()]);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(ComprarPlanDianaryActivity.this, R.layout.list_item_fixed_size_android,
                tipoPlan);
        tipoPlanSpinner.setAdapter(adapter);
        tipoPlanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The product is found by the visible name. If several products share a name, the
                // first one in the sorted list is used.
                String selectedItem = adapter.getItem(position);
                if (position != 0) {
                    TextView selectedTextView = (TextView) tipoPlanSpinner.getSelectedView();
                    selectedTextView.setTextColor(getResources().getColor(R.color.third_color));
                    // Changing the product discards any applied coupon and puts the holder's final
                    // price back to the original price. This stops a discount checked for another
                    // plan from carrying over.
                    resetCoupon();
                    otrosCamposComprarPlan.setVisibility(View.VISIBLE);

                    ProductoDianary productoSeleccionado = null;
                    if (listProductos != null && !listProductos.isEmpty()) {
                        for (ProductoDianary producto : listProductos) {
                            if (producto.getNombre() != null && selectedItem != null && producto.getNombre().equals(selectedItem)) {
                                productoSeleccionado = producto;
                                break;
                            }
                        }
                    }

                    if (productoSeleccionado != null) {
                        final ProductoDianary productoElegido = productoSeleccionado;
                        //Seleccionamos los periodos del producto.
                        String[] stringArrayPeriodos = getResources().getStringArray(R.array.numero_meses_plan);
                        ArrayAdapter<String> adapterPeriodos = new ArrayAdapter<>(ComprarPlanDianaryActivity.this, R.layout.list_item_fixed_size_android,
                                stringArrayPeriodos);
                        periodoSpinner.setAdapter(adapterPeriodos);
                        // A new period listener replaces the old one each time a product is
                        // chosen. It captures productoElegido, so period choices always look up
                        // plans of the current product.
                        periodoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                PlanDianary planSeleccionado = null;
                                if (position != 0) {
                                    TextView selectedTextView = (TextView) periodoSpinner.getSelectedView();
                                    selectedTextView.setTextColor(getResources().getColor(R.color.third_color));
                                    resetCoupon();
                                    dataHolder.setTipoPeriodo(stringArrayPeriodos[position]);
                                    boolean mensual = false;
                                    boolean trimestral = false;
                                    boolean semestral = false;
                                    boolean anual = false;

                                    // Position 1 asks for a monthly plan and position 2 for an
                                    // annual one. Any other position leaves all four flags false,
                                    // so getPlanFromList then looks for a plan with none of them
                                    // set.
                                    if (position == 1) {
                                        mensual = true;
                                    } else if (position == 2) {
                                        anual = true;
                                    }

                                    // Buscamos el plan basado en los criterios
                                    planSeleccionado = getPlanFromList(productoElegido, mensual, trimestral, semestral, anual);
                                    // The summary and coupon panels are shown only when a plan
                                    // matched. A null result leaves the visibility as it was
                                    // before.
                                    if (planSeleccionado != null) {
                                        //Resumen del plan.
                                        cuponLy.setVisibility(View.VISIBLE);
                                        resumenCompraLy.setVisibility(View.VISIBLE);
                                        //Actualizamos el modelo datahoder
                                        dataHolder = SuscripcionJSON.populateSuscripcionFromPlanDianary(productoElegido, planSeleccionado, dataHolder);
                                        setResumenCompraPlan(planSeleccionado);
                                    }
                                } else {
                                    TextView selectedTextView = (TextView) periodoSpinner.getSelectedView();
                                    selectedTextView.setTextColor(getResources().getColor(R.color.black));
                                    resetCoupon();
                                    //ocultamos el resumen del plan.
                                    dataHolder.setTipoPeriodoId(0);
                                    cuponLy.setVisibility(View.GONE);
                                    resumenCompraLy.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                        // The period id is reset for the new product, then the period spinner gets
                        // focus and is opened with performClick so the user picks a period right
                        // away.
                        dataHolder.setTipoPeriodoId(0);
                        periodoSpinner.requestFocus();
                        periodoSpinner.performClick();
                    } else {
                        //ocultamos el resumen del plan.
                        otrosCamposComprarPlan.setVisibility(View.GONE);
                        dataHolder.setTipoPeriodoId(0);
                    }

                } else {
                    // Going back to the prompt resets both the user plan type id and the period
                    // id. This keeps stale ids from a previous choice out of validateData and the
                    // purchase request.
                    TextView selectedTextView = (TextView) tipoPlanSpinner.getSelectedView();
                    selectedTextView.setTextColor(getResources().getColor(R.color.black));
                    resetCoupon();
                    otrosCamposComprarPlan.setVisibility(View.GONE);
                    //ocultamos el resumen del plan.
                    cuponLy.setVisibility(View.GONE);
                    resumenCompraLy.setVisibility(View.GONE);
                    dataHolder.setTipoPlanUsuarioId(0);
                    dataHolder.setTipoPeriodoId(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * Inicializa las vistas EditText para la entrada del cupón.
     * Configura un TextWatcher para escuchar cambios en el campo del cupón y actualizar los datos relacionados.
     */
    private void initEditTextViews() {
        coupon = findViewById(R.id.comprar_plan_coupon);
        // Every edit copies the whole field text into the holder's coupon id. Because of this,
        // resetCoupon's setText("") also empties the coupon id through this watcher.
        coupon.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                dataHolder.setCouponStripeId(coupon.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });
    }

    /**
     * Inicializa los botones de imagen y establece sus listeners para las acciones de clic.
     */
    private void initImageButtonViews() {
        borrarCupon = findViewById(R.id.clear_comprar_plan_coupon);
        // The clear button only resets the coupon; it does not touch the chosen plan or period.
        borrarCupon.setOnClickListener(new CustomSafeClickListener() {

            @Override
            public void performClick(View v) {
                resetCoupon();
            }
        });
    }

    /**
     * Inicializa las vistas necesarias y configura los listeners.
     * Se encarga de seleccionar un plan predeterminado y manejar eventos de clic en botones.
     */
    private void initViews() {
        // The spinners and coupon views are set up before the preselection below, which may call
        // setSelection on tipoPlanSpinner.
        initSpinners();
        initEditTextViews();
        initImageButtonViews();

        // Preselection runs only if at least one flag is still true after onCreate. The first true
        // flag wins, in the order basic, medium, advanced.
        if (tipoPlanSpinner != null && (planBasico || planMedio || planAvanzado)) {

            String planSeleccionado = null;
            Locale currentLocale = getResources().getConfiguration().locale;

            if (planBasico) {
                // The product name is a literal chosen by whether the device language is "es". It
                // must match the product name text in the spinner for the lookup below to find it.
                planSeleccionado = currentLocale != null && currentLocale.getLanguage() != null && currentLocale.getLanguage().equals("es") ? "Sin publicidad" : "Ads free";
            } else if (planMedio) {
                planSeleccionado = currentLocale != null && currentLocale.getLanguage() != null && currentLocale.getLanguage().equals("es") ? "Cazador" : "Hunter";
            } else if (planAvanzado) {
                planSeleccionado = currentLocale != null && currentLocale.getLanguage() != null && currentLocale.getLanguage().equals("es") ? "Gestor de caza" : "Hunt manager";
            }

            // A result of 0 means the prompt or no match, so the selection is left on the prompt.
            int selectedPosition = TextoUtil.getIndexValueSpinner(tipoPlanSpinner, planSeleccionado);
            if (selectedPosition != 0) {
                tipoPlanSpinner.setSelection(selectedPosition);
            }

        }
        cuponBtn = findViewById(R.id.comprar_plan_coupon_btn);
        buyPlanBtn = findViewById(R.id.pay_google_btn);
        returnBtn = findViewById(R.id.return_btn);

        if (cuponBtn != null) {
            cuponBtn.setOnClickListener(new CustomSafeClickListener() {

                @Override
                public void performClick(View v) {
                    // Server validation is asked for only when the field holds text. If a coupon
                    // is already applied, the user only gets a notice, so the same coupon is not
                    // sent twice.
                    if (dataHolder.getCouponStripeId() != null && !"".equals(dataHolder.getCouponStripeId())) {
                        if (dataHolder.isCuponEnUso()) {
                            Toasty.success(ComprarPlanDianaryActivity.this, R.string.comprar_plan_cupon_boton_cupon_ya_aplicado, Toast.LENGTH_LONG).show();
                        } else {
                            GlobalCustomUtil.hideKeyboard(ComprarPlanDianaryActivity.this);
                            //Si llega aqui es que se ha escrito
                            borrarCupon = findViewById(R.id.clear_comprar_plan_coupon);
                            borrarCupon.setVisibility(View.VISIBLE);
                            ComprarPlanDianaryActivity activity = ComprarPlanDianaryActivity.this;
                            // The progress dialog stays up until either callback dismisses it.
                            final ProgressDialog dialog = CustomProgressDialog.show(activity, "", ComprarPlanDianaryActivity.this.getString(R.string.dialog_cargando_general), true);
                            dialog.show();
                            // Sends the current holder, with plan and coupon id, together with the
                            // profile's cazadorId to the API manager, which answers through the
                            // callback.
                            controlador.getApiManager().validateCuponCompraPlan(ComprarPlanDianaryActivity.this, perfilCazador.getCazadorId(), dataHolder, new SuscripcionJSONCallback() {
                                @Override
                                public void onSuscripcionResponse(SuscripcionResponse respuesta) {
                                    // The dialog is dismissed only while it is still showing and
                                    // the activity is not finishing, so a late callback does not
                                    // touch a window that is closing.
                                    if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                        dialog.dismiss();
                                    }

                                    //Si es valido aplicamos el cupon y mostramos el resumen
                                    coupon = findViewById(R.id.comprar_plan_coupon);
                                    // The field is locked after any server response. Only
                                    // resetCoupon, through the clear button or a new spinner
                                    // choice, unlocks it again.
                                    coupon.setEnabled(false);

                                    // Status 0 means the coupon is accepted. The holder is
                                    // replaced by the server's copy, which carries the discount,
                                    // original and final prices that are then shown.
                                    if (respuesta.getStatus() == 0) {
                                        //Respondemos con el precio descuento.
                                        dataHolder = respuesta.getSuscripcion();
                                        descuentoLY = findViewById(R.id.ly_descuento);
                                        descuentoLY.setVisibility(View.VISIBLE);
                                        precioDescuentoTV = findViewById(R.id.txt_comprar_plan_precio_descuento);
                                        precioDescuentoTV.setText(ComprarPlanDianaryActivity.this.getResources().getString(R.string.comprar_plan_precio_descuento, GlobalCustomUtil.getNumberFormatWithAbreviatura(ComprarPlanDianaryActivity.this, 2, dataHolder.getDescuento(), "€")));
                                        precioTV = findViewById(R.id.txt_comprar_plan_precio);
                                        precioTV.setText(ComprarPlanDianaryActivity.this.getResources().getString(R.string.comprar_plan_precio_plan, GlobalCustomUtil.getNumberFormatWithAbreviatura(ComprarPlanDianaryActivity.this, 2, dataHolder.getPrecioOriginal(), "€")));
                                        precioFinalTV = findViewById(R.id.txt_comprar_plan_precio_plan);
                                        precioFinalTV.setText(ComprarPlanDianaryActivity.this.getResources().getString(R.string.comprar_plan_precio_final, GlobalCustomUtil.getNumberFormatWithAbreviatura(ComprarPlanDianaryActivity.this, 2, dataHolder.getPrecioFinal(), "€")));
                                        final TextView resultadoTV = findViewById(R.id.txt_resultado_aplicar_cupon);
                                        resultadoTV.setVisibility(View.VISIBLE);
                                        // The percentage is the discount over the original price
                                        // times 100. For example, a discount of 5.0 on 20.0 shows
                                        // 25.
                                        resultadoTV.setText(ComprarPlanDianaryActivity.this.getResources().getString(R.string.comprar_plan_resultado_cupon_ok, GlobalCustomUtil.getNumberFormatWithPorcentaje(ComprarPlanDianaryActivity.this, (dataHolder.getDescuento() / dataHolder.getPrecioOriginal()) * 100)));
                                        resultadoTV.setTextColor(ContextCompat.getColor(ComprarPlanDianaryActivity.this, R.color.green_color));
                                        cuponBtn.setText(R.string.comprar_plan_aplicado_boton);
                                        // Marked as in use so that a second press of the apply
                                        // button only shows a notice.
                                        dataHolder.setCuponEnUso(true);
                                    } else if (respuesta.getStatus() == 3) {
                                        final TextView resultadoTV = findViewById(R.id.txt_resultado_aplicar_cupon);
                                        resultadoTV.setVisibility(View.VISIBLE);
                                        resultadoTV.setText(ComprarPlanDianaryActivity.this.getResources().getString(R.string.comprar_plan_resultado_cupon_ko, dataHolder.getCouponStripeId()));
                                        resultadoTV.setTextColor(ContextCompat.getColor(ComprarPlanDianaryActivity.this, R.color.red_color));
                                        descuentoLY = findViewById(R.id.ly_descuento);
                                        descuentoLY.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(Exception ex) {
                                    if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                        dialog.dismiss();
                                    }
                                    // On a transport or parse failure the dialog closes and the
                                    // exception is reported. The coupon field stays enabled.
                                    FirebaseCrashlytics.getInstance().recordException(ex);
                                }
                            });
                        }
                    } else {
                        // Pressing apply with an empty field hides any discount row and shows an
                        // error notice.
                        descuentoLY = findViewById(R.id.ly_descuento);
                        descuentoLY.setVisibility(View.GONE);
                        Toasty.error(ComprarPlanDianaryActivity.this, R.string.comprar_plan_cupon_boton_no_cupon, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        if (buyPlanBtn != null) {
            buyPlanBtn.setOnClickListener(new CustomSafeClickListener() {

                @Override
                public void performClick(View v) {
                    // These values are read from the holder when the button is pressed, before
                    // validation. The confirm dialog's accept handler uses them even if the holder
                    // changes while the dialog is open.
                    final String emailAddress = perfilCazador.getEmailAddress();
                    final String tipoPlanId = String.valueOf(dataHolder.getTipoPlanUsuarioId());
                    final String planStripeId = String.valueOf(dataHolder.getPlanStripeId());
                    final String couponStripeId = String.valueOf(dataHolder.getCouponStripeId());
                    final String precioFinal = String.valueOf(dataHolder.getPrecioFinal());

                    GlobalCustomUtil.hideKeyboard(ComprarPlanDianaryActivity.this);
                    // validateData shows its own warning when it fails, so nothing else is done
                    // here on failure.
                    if (validateData()) {
                        final CustomAlertDialog dialog = new CustomAlertDialog(ComprarPlanDianaryActivity.this,
                                ComprarPlanDianaryActivity.this.getResources().getString(R.string.text_comprar_plan_confirmacion_compra),
                                R.drawable.information_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, true, false,
                                getString(R.string.dialog_aceptar), getString(R.string.dialog_cancelar));
                        // On accept, the subscription URL is built and handed to visitWeb. Then
                        // every activity in the task is finished and the process exits with status
                        // 0.
                        dialog.setBotonAceptarListener(new CustomSafeClickListener() {

                            @Override
                            public void performClick(View v) {
                                if (dialog != null && dialog.isShowing() && !ComprarPlanDianaryActivity.this.isFinishing()) {
                                    dialog.dismiss();
                                }
                                //Redirigimos a internet.
                                payViaWeb(emailAddress, tipoPlanId, planStripeId, couponStripeId);
                                finishAffinity();
                                System.exit(0);
                            }

                        });
                        dialog.setBotonCancelarListener(new CustomSafeClickListener() {

                            @Override
                            public void performClick(View v) {
                                if (dialog != null && dialog.isShowing() && !ComprarPlanDianaryActivity.this.isFinishing()) {
                                    dialog.dismiss();
                                }
                            }

                        });
                        dialog.show();
                    }
                }
            });
        }

        if (returnBtn != null) {
            returnBtn.setOnClickListener(new CustomSafeClickListener() {

                @Override
                public void performClick(View v) {
                    // The on-screen return button goes through onBackPressed, so it shows the same
                    // confirmation dialogs as the system back key.
                    ComprarPlanDianaryActivity.this.onBackPressed();
                }
            });
        }

        // The state layouts are looked up after the buttons. showSelectLayout(false) then shows
        // the selection view without animation and hides the progress, success and error views.
        lySelectBuy = findViewById(R.id.ly_select_buy);
        lyCoupon = findViewById(R.id.linearlayout_aplicar_coupon_plan);
        lyProgressBuy = findViewById(R.id.ly_progress_buy);
        lySucessfulBuy = findViewById(R.id.ly_successful_buy);
        lyErrorBuy = findViewById(R.id.ly_error_buy);
        showSelectLayout(false);
    }

    /**
     * Genera la URL de la página de suscripción y redirige al usuario a ella.
     *
     * @param emailAddress     Dirección de correo electrónico del usuario.
     * @param planId          Identificador del plan de suscripción.
     * @param planStripeId    Identificador de Stripe del plan.
     * @param couponStripeId  Identificador de Stripe del cupón (opcional).
     */
    private void payViaWeb(String emailAddress, String planId, String planStripeId, String couponStripeId) {

        // Builds the subscription page URL from fixed portlet query parameters plus the email,
        // plan id and Stripe plan id. Each of these is URL-encoded before it is appended.
        String url = "https://www.app-host.example/web/guest/subscription?p_p_id=eddcsubscription_WAR_eddctools&p_p_lifecycle=0&p_p_state=normal&p_p_mode=view&_eddcsubscription_WAR_eddctools_emailAddress=" + encodeParam(emailAddress) + "&_eddcsubscription_WAR_eddctools_planId=" + encodeParam(planId) + "&_eddcsubscription_WAR_eddctools_planStrId=" + encodeParam(planStripeId);

        // The coupon parameter is added only when Liferay's Validator sees the coupon id as not
        // null.
        if (Validator.isNotNull(couponStripeId)) {
            url += "&_eddcsubscription_WAR_eddctools_cupon=" + encodeParam(couponStripeId);
        }
        GlobalCustomUtil.visitWeb(ComprarPlanDianaryActivity.this, url);
    }

    /**
     * Codifica un valor para usarlo como parámetro de la URL.
     */
    private static String encodeParam(String value) {
        // A null value is returned unchanged instead of being encoded.
        if (value == null) {
            return null;
        }
        try {
            // Form-style encoding in UTF-8. For example, "a b@c" becomes "a+b%40c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the raw
            // value is not expected to run.
            return value;
        }
    }

    /**
     * Restablece el cupón ingresado, habilitando la entrada de un nuevo cupón.
     * También restaura el precio final del plan al precio original.
     */
    private void resetCoupon() {
        // The coupon field is looked up again, enabled and cleared. Clearing it also empties the
        // holder's coupon id through the TextWatcher.
        coupon = findViewById(R.id.comprar_plan_coupon);
        coupon.setEnabled(true);
        coupon.setText("");
        borrarCupon.setVisibility(View.GONE);
        descuentoLY = findViewById(R.id.ly_descuento);
        descuentoLY.setVisibility(View.GONE);
        cuponBtn.setText(R.string.comprar_plan_aplicar_boton);
        TextView resultadoTV = findViewById(R.id.txt_resultado_aplicar_cupon);
        resultadoTV.setVisibility(View.GONE);
        // The final price shown and stored goes back to the original price, and cuponEnUso is
        // cleared so the apply button sends a request again.
        precioFinalTV.setText(getResources().getString(R.string.comprar_plan_precio_plan, GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2, dataHolder.getPrecioOriginal(), "€")));
        dataHolder.setPrecioFinal(dataHolder.getPrecioOriginal());
        dataHolder.setCuponEnUso(false);
    }

    /**
     * Establece la información del plan seleccionado y calcula las fechas de inicio y fin del plan.
     * Actualiza los elementos de la interfaz de usuario con estos datos.
     *
     * @param planDianary El plan seleccionado que contiene la información del plan.
     */
    private void setResumenCompraPlan(PlanDianary planDianary) {
        // The plan type and period labels come from the holder, which
        // populateSuscripcionFromPlanDianary and setTipoPeriodo filled just before this call.
        tipoPlanTV.setText(dataHolder.getTipoPlanUsuario());
        duracionTV.setText(dataHolder.getTipoPeriodo());
        //calcular fin periodo
        Calendar c = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
        if (planDianary.isMensual()) {
            c.add(Calendar.DATE, NUMERO_DIAS_EN_MONTH);
        } else if (planDianary.isTrimestral()) {
            c.add(Calendar.DATE, NUMERO_DIAS_EN_QUARTER);
        } else if (planDianary.isSemestral()) {
            c.add(Calendar.DATE, NUMERO_DIAS_EN_HALF_YEAR);
        } else if (planDianary.isAnual()) {
            c.add(Calendar.DATE, NUMERO_DIAS_EN_YEAR);
        }
        // The start is the current moment, taken from new Date() rather than from the calendar.
        // Both dates are formatted for the locale by getDateFormat.
        Date diaInicio = new Date();
        Date diaFin = c.getTime();
        //formateamos las fechas en función del idioma y mostramos
        inicioTV.setText(GlobalCustomUtil.getDateFormat(this, diaInicio));
        finTV.setText(GlobalCustomUtil.getDateFormat(this, diaFin));
        precioFinalTV.setText(getResources().getString(R.string.comprar_plan_precio_plan, GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2, dataHolder.getPrecioOriginal(), "€")));
    }

    /** Muestra el layout correspondiente al error en la compra.
     * Oculta los elementos que no son necesarios y muestra un mensaje de error adecuado.
     */
    private void showErrorLayout() {
        // Sets the flags that onBackPressed reads to offer a retry. It hides the buy button and
        // coupon area, locks both spinners and animates in the error view with duration 3000.
        ERROR_OPERATION = true;
        SUCCESSFUL_OPERATION = false;
        if (lySucessfulBuy != null) {
            lySucessfulBuy.setVisibility(View.GONE);
        }
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lyProgressBuy, 3000, View.GONE);
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lySelectBuy, 3000, View.VISIBLE);
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lyCoupon, 3000, View.GONE);
        if (buyPlanBtn != null) {
            buyPlanBtn.setVisibility(View.GONE);
        }
        if (tipoPlanSpinner != null) {
            tipoPlanSpinner.setEnabled(false);
        }

        if (periodoSpinner != null) {
            periodoSpinner.setEnabled(false);
        }
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lyErrorBuy, 3000, View.VISIBLE);
    }


    /**
     * Muestra el layout correspondiente al proceso de compra en curso.
     * Oculta los elementos que no son necesarios y muestra un mensaje de espera adecuado.
     */
    private void showInProgressLayout() {
        // Shown while the purchase call is running. It does not change the outcome flags, and it
        // locks the spinners so the plan cannot change mid-purchase.
        if (lySucessfulBuy != null) {
            lySucessfulBuy.setVisibility(View.GONE);
        }

        if (lyErrorBuy != null) {
            lyErrorBuy.setVisibility(View.GONE);
        }

        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lySelectBuy, 1000, View.GONE);
        if (buyPlanBtn != null) {
            buyPlanBtn.setVisibility(View.GONE);
        }

        if (tipoPlanSpinner != null) {
            tipoPlanSpinner.setEnabled(false);
        }

        if (periodoSpinner != null) {
            periodoSpinner.setEnabled(false);
        }

        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lyProgressBuy, 1000, View.VISIBLE);
    }

    /**
     * Muestra el layout de selección de compra, controlando la visibilidad de otros elementos de la UI.
     *
     * @param showAnimation indica si se debe mostrar con animación.
     */
    private void showSelectLayout(boolean showAnimation) {
        // Unlike the other layouts, this one enables the spinners and shows the buy button again.
        // Only the animated variant also shows the coupon area; the non-animated one shows just
        // lySelectBuy.
        if (lyProgressBuy != null) {
            lyProgressBuy.setVisibility(View.GONE);
        }
        if (lySucessfulBuy != null) {
            lySucessfulBuy.setVisibility(View.GONE);
        }

        if (lyErrorBuy != null) {
            lyErrorBuy.setVisibility(View.GONE);
        }

        if (showAnimation) {
            GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lySelectBuy, 2000, View.VISIBLE);
            GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lyCoupon, 2000, View.VISIBLE);
        } else {
            if (lySelectBuy != null) {
                lySelectBuy.setVisibility(View.VISIBLE);
            }
        }

        if (buyPlanBtn != null) {
            buyPlanBtn.setVisibility(View.VISIBLE);
        }

        if (tipoPlanSpinner != null) {
            tipoPlanSpinner.setEnabled(true);
        }

        if (periodoSpinner != null) {
            periodoSpinner.setEnabled(true);
        }
    }

    /**
     * Muestra el layout correspondiente al éxito en la compra.
     * Oculta los elementos que no son necesarios y muestra un mensaje de éxito adecuado.
     */
    private void showSuccessfulLayout() {
        // Records success for onBackPressed. It keeps the selection visible, hides the buy button
        // and coupon area, locks both spinners and animates in the success view.
        SUCCESSFUL_OPERATION = true;
        ERROR_OPERATION = false;
        if (lyErrorBuy != null) {
            lyErrorBuy.setVisibility(View.GONE);
        }
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lyProgressBuy, 3000, View.GONE);
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lySelectBuy, 3000, View.VISIBLE);
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lyCoupon, 3000, View.GONE);
        if (buyPlanBtn != null) {
            buyPlanBtn.setVisibility(View.GONE);
        }

        if (tipoPlanSpinner != null) {
            tipoPlanSpinner.setEnabled(false);
        }

        if (periodoSpinner != null) {
            periodoSpinner.setEnabled(false);
        }
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lySucessfulBuy, 3000, View.VISIBLE);
    }

    /** Valida los datos ingresados por el usuario.
     * Muestra un mensaje de advertencia si faltan campos obligatorios.
     * @return true si los datos son válidos, false en caso contrario.
     */
    private boolean validateData() {
        // The spinners are looked up again here. Both checks must pass: the product id is checked
        // against the plan type spinner, and the user plan type id against the period spinner.
        boolean valido = false;

        tipoPlanSpinner = findViewById(R.id.holder_comprar_plan_tipo_plan);
        periodoSpinner = findViewById(R.id.holder_comprar_plan_periodos);
        if (ValidationUtil.isValidSpinnerValue(dataHolder.getTipoPlanProductoId(), tipoPlanSpinner)
                && ValidationUtil.isValidSpinnerValue(dataHolder.getTipoPlanUsuarioId(), periodoSpinner)) {
            valido = true;
        }

        if (!valido) {
            Toasty.warning(ComprarPlanDianaryActivity.this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }

        return valido;
    }

    /** Maneja el resultado de la compra desde la actividad de carga de datos de pago.
     * Actualiza la interfaz de usuario en función del resultado y realiza acciones adicionales si es necesario.
     * @param requestCode Código de solicitud.
     * @param resultCode Código de resultado.
     * @param data Intent con los datos del pago.*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so PayActivity also gets the result. After that, only this activity's
        // request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE) {
            switch (resultCode) {
                case RESULT_OK:
                    // The progress layout is shown before the token is read, so any failure below
                    // moves from progress to the error layout.
                    showInProgressLayout();
                    PaymentData paymentData = PaymentData.getFromIntent(data);
                    paymentData.getCardInfo();
                    paymentData.getShippingAddress();
                    String rawToken = paymentData.getPaymentMethodToken().getToken();
                    //Convertimos el token en un token de Stripe
                    if (rawToken != null) {
                        // The raw token text from the payment data is parsed into a Stripe Token.
                        // Its id is stored in the holder and sent with comprarPlan for the
                        // profile's cazadorId.
                        Token token = Token.fromString(rawToken);
                        if (token != null) {
                            dataHolder.setStripeToken(token.getId());
                            controlador.getApiManager().comprarPlan(ComprarPlanDianaryActivity.this, perfilCazador.getCazadorId(), dataHolder,
                                    new SuscripcionJSONCallback() {
                                        @Override
                                        public void onSuscripcionResponse(SuscripcionResponse respuesta) {
                                            // Only status 0 counts as success. Any other status is
                                            // reported and leads to the error layout, as does a
                                            // callback error.
                                            if (respuesta.getStatus() == 0) {
                                                //Ocultar teclado al finalizar con exito.
                                                GlobalCustomUtil.hideKeyboard(ComprarPlanDianaryActivity.this);
                                                showSuccessfulLayout();
                                            } else {
                                                FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("respuesta.getStatus() not OK"));
                                                showErrorLayout();
                                            }
                                        }

                                        @Override
                                        public void onError(Exception ex) {
                                            FirebaseCrashlytics.getInstance().recordException(ex);
                                            showErrorLayout();
                                        }
                                    });
                        } else {
                            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("rawToken es null"));
                            showErrorLayout();
                        }
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("stripeToken es null"));
                        showErrorLayout();
                    }
                    break;
                // A cancelled wallet sheet goes straight back to the selection view, with
                // animation, without setting any flag.
                case RESULT_CANCELED:
                    showSelectLayout(true);
                    break;
                // The status code is reported when the Intent carries a Status, and the error
                // layout is shown either way.
                case AutoResolveHelper.RESULT_ERROR:
                    Status status = AutoResolveHelper.getStatusFromIntent(data);
                    if (status != null) {
                        FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("Problema con transacción codigo-->" + status.getStatusCode()));
                    }
                    showErrorLayout();
                    break;
                // Result codes other than OK, cancelled and the wallet error are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * Maneja la acción de retroceso en la aplicación.
     * Muestra un mensaje de advertencia antes de permitir el retroceso
     * si la compra no ha sido completada.
     */
    @Override
    public void onBackPressed() {
        // After a successful purchase, the controller, data manager and profile are each fetched
        // only if null. The profile is then flagged for server sync and persisted, and the app
        // returns to the splash activity.
        if (SUCCESSFUL_OPERATION) {
            if (controlador == null) {
                controlador = Controlador.getInstance();
            }
            if (dataManager == null) {
                dataManager = controlador.getDataManager();
            }
            if (perfilCazador == null) {
                perfilCazador = dataManager.recuperarPerfilCazador(this);
            }

            if (perfilCazador != null) {
                perfilCazador.setRequiredSyncWithServer(true);
                controlador.persistirPerfilCazador(this, perfilCazador);
            }

            GlobalCustomUtil.goToSplashActivity(this, false, true);
        } else {
            //1.-no ha pasado nada.
            //2.-ha habido error.
            if (ERROR_OPERATION) {
                final CustomAlertDialog alertDialog = new CustomAlertDialog(context,
                        context.getString(R.string.comprar_plan_compras_confirmation_dialog_error_purchase),
                        R.drawable.question_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true,
                        context.getString(R.string.dialog_aceptar),
                        context.getString(R.string.dialog_cancelar));
                alertDialog.show();
                alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {

                    @Override
                    public void performClick(View v) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        SUCCESSFUL_OPERATION = false;
                        ERROR_OPERATION = false;
                        showSelectLayout(true);
                    }

                });
                alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {

                    @Override
                    public void performClick(View v) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        ComprarPlanDianaryActivity.this.finish();
                    }

                });
            } else {
                // With no purchase made, the button roles are reversed: accepting closes the
                // activity, while cancelling clears the flags and stays on the selection view.
                final CustomAlertDialog alertDialog = new CustomAlertDialog(context,
                        context.getString(R.string.comprar_plan_compras_confirmation_dialog_not_purchase),
                        R.drawable.question_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true,
                        context.getString(R.string.dialog_aceptar),
                        context.getString(R.string.dialog_cancelar));
                alertDialog.show();
                alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {

                    @Override
                    public void performClick(View v) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        ComprarPlanDianaryActivity.this.finish();
                    }

                });
                alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {

                    @Override
                    public void performClick(View v) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        SUCCESSFUL_OPERATION = false;
                        ERROR_OPERATION = false;
                        showSelectLayout(true);
                    }
                });
            }
        }
    }

    /**
     * Se ejecuta al crear la actividad, inicializando los componentes necesarios
     * y verificando el estado de la cuenta del perfil del cazador.
     *
     * @param savedInstanceState Si no es nulo, esta actividad está siendo reiniciada
     *      a partir del último estado guardado.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compra_plan_dianary);
        setToolbarTitle(getString(R.string.ComprarPlanDianaryActivity_title));
        // Unchecked cast of the serialized plan list; it is null when the extra is absent. The
        // later filter removes items from this list in place.
        listPlanes = (ArrayList<PlanDianary>) getIntent().getSerializableExtra("servicio_planes_dianary");
        planBasico = getIntent().getBooleanExtra(PLAN_BASICO, false);
        planMedio = getIntent().getBooleanExtra(PLAN_MEDIO, false);
        planAvanzado = getIntent().getBooleanExtra(PLAN_AVANZADO, false);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = ComprarPlanDianaryActivity.this;
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        // finish() only asks for the activity to close, so the rest of onCreate still runs after
        // these notices.
        if (!perfilCazador.isComprasEnabled()) {
            Toasty.info(this, R.string.perfil_cazador_cuenta_compras_not_enable, Toast.LENGTH_LONG).show();
            finish();
        } else if (perfilCazador.isSuscripcionVitalicia()) {
            Toasty.info(this, R.string.perfil_cazador_cuenta_vitalicio_already, Toast.LENGTH_LONG).show();
            finish();
        }

        //No preseleccionamos los planes cuyo permiso ya tiene.
        if (SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, false)) {
            planAvanzado = false;
        }
        if (SuscripcionMobileCustomUtil.hasPermissionBlanco(context, perfilCazador, false)) {
            planMedio = false;
        }
        if (SuscripcionMobileCustomUtil.hasPermissionAmarillo(context, perfilCazador, false)) {
            planBasico = false;
        }

        //Elementos lista de planes
        if (listPlanes != null && !listPlanes.isEmpty()) {
            // The permission checks are applied per plan in order, and the first one that holds
            // decides removal. For example, a profile with only the Blanco permission loses plans
            // with product id 14 or lower but keeps id 15.
            Iterator<PlanDianary> iterator = listPlanes.iterator();
            while (iterator.hasNext()) {
                PlanDianary plan = iterator.next();
                // Filtrar planes según el nivel del permiso del cliente.
                if (SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, false) &&
                        plan.getTipoPlanProductoId() <= 15L) {
                    iterator.remove();
                } else if (SuscripcionMobileCustomUtil.hasPermissionBlanco(context, perfilCazador, false) &&
                        plan.getTipoPlanProductoId() <= 14L) {
                    iterator.remove();
                } else if (SuscripcionMobileCustomUtil.hasPermissionAmarillo(context, perfilCazador, false) &&
                        plan.getTipoPlanProductoId() <= 13L) {
                    iterator.remove();
                }
            }
        }

        // Builds one product per distinct id and name pair. Duplicates are found by contains,
        // which relies on ProductoDianary's equals.
        listProductos = new ArrayList<>();
        //lista de productos
        if (listPlanes != null && !listPlanes.isEmpty()) {
            for (PlanDianary plan : listPlanes) {
                ProductoDianary producto = new ProductoDianary(plan.getTipoPlanProductoId(), plan.getNombre()); // Añadir el producto a la lista sin repetición
                if (!listProductos.contains(producto)) {
                    listProductos.add(producto);
                }
            }
        } else {
            Log.d(TAG, "NO HAY PLANES");
        }

        //inicializamos holder
        dataHolder = new SuscripcionJSON();
        dataHolder.setCazadorId(perfilCazador.getCazadorId());

        initViews();
        // Keeps the soft keyboard hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     *  Se llama a este método cuando la actividad se reanuda.
     */
    @Override
    public final void onResume() {
        // Only delegates to the superclass; nothing in this activity is refreshed on resume.
        super.onResume();
    }
}
