/*
 * Drives the purchase screen for one MemoriaJSON passed in the launching intent: it shows the year
 * and counts, lets the user pick the normal or deluxe tipoAcabado, applies a coupon checked by the
 * API, and confirms the purchase. The price data the screen shows and sends lives in dataHolder.
 * The coupon field, the option listener and the API callbacks read and write it, and a successful
 * coupon check replaces the whole object. The buy button opens a web page and then ends the
 * process. A Google Pay result arriving in onActivityResult instead sends a Stripe token through
 * comprarMemoria. The select, progress, success and error panels are switched by the show methods,
 * whose two flags decide what the back action does.
 */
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentMethodToken;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Callbacks.MemoriaJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.MemoriaJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.MemoriaResponse;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.util.Validator;
import com.stripe.android.model.Token;

/**
 * Extends PayActivity, from which it uses controlador for the API and data managers and context
 * for the back-action dialogs.
 */
public class ComprarMemoriaActivity extends PayActivity {

    /**
     * Intent extra key under which the caller passes the Serializable MemoriaJSON that onCreate
     * reads.
     */
    public static final String MEMORIA = "MEMORIA";

    private static final String TAG = "ComprarMemoriaActivity";


    /**
     * Read-only input from the intent. Apart from year and counts, its fields are only copied into
     * dataHolder by loadDatosMemoria.
     */
    private MemoriaJSON memoriaJSON;
    /**
     * Mutable request object sent to validateCuponCompraMemoria and comprarMemoria. It is created
     * empty in onCreate and seeded with cazadorId, year and prices. A coupon success swaps in the
     * server's copy, so later reads see server values.
     */
    private MemoriaJSON dataHolder;
    private PerfilCazador perfilCazador;


    private RadioGroup tipoAcabado;
    private RadioButton tipoAcabadoNormal;
    private RadioButton tipoAcabadoDeluxe;
    /**
     * At most one of these two flags is true. Both are false when no option is checked, which
     * validateData treats as invalid input.
     */
    private boolean tipoAcabadoNormalSelected;
    private boolean tipoAcabadoDeluxeSelected;
    private LinearLayout resumenCompraLy;
    private LinearLayout cuponLy;
    private EditText coupon;
    private AppCompatImageButton borrarCupon;
    private Button cuponBtn;
    private LinearLayout descuentoLY;
    private RelativeLayout buyMemoriaBtn;
    private Button returnBtn;

    private TextView yearTV;
    private TextView caceriasTV;
    private TextView trofeosTV;
    private TextView precioTV;
    private TextView precioDescuentoTV;
    private TextView precioFinalTV;

    private LinearLayout lySelectBuy;
    private LinearLayout lyCoupon;
    private LinearLayout lyProgressBuy;
    private LinearLayout lySucessfulBuy;
    private LinearLayout lyErrorBuy;

    /**
     * Only matched against in onActivityResult. Results carrying any other request code fall
     * through the outer switch untouched.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 23185;

    /**
     * Set as a pair by showSuccessfulLayout and showErrorLayout so that only one is true. They are
     * cleared only through the reset statics, and onBackPressed branches on them.
     */
    private boolean SUCCESSFUL_OPERATION = false;
    private boolean ERROR_OPERATION = false;




    /**
     * Binds the three price labels that resetCoupon and setResumenCompraMemoria write. This must
     * run before any option is chosen, since both dereference these fields without null checks.
     */
    private void initEditTextViews(){
        precioTV = findViewById(R.id.txt_comprar_memoria_precio);
        precioDescuentoTV = findViewById(R.id.txt_comprar_memoria_precio_descuento);
        precioFinalTV = findViewById(R.id.txt_comprar_memoria_precio_memoria);

        coupon = findViewById(R.id.comprar_memoria_coupon);
        // Mirrors every edit of the coupon text into dataHolder, so the coupon button and the buy
        // button read the code from there, not from the view.
        coupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // resetCoupon's setText("") also passes through here, leaving couponStripeId as an
                // empty string rather than the old code.
                getDataHolder(ComprarMemoriaActivity.this).setCouponStripeId(getCoupon(ComprarMemoriaActivity.this).getText().toString());
            }
        });
    }

    private void initImageButtonViews(){
        borrarCupon = findViewById(R.id.clear_comprar_memoria_coupon);
        // The clear button is hidden by resetCoupon and shown again only when a coupon check is
        // started.
        borrarCupon.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                resetCoupon();
            }
        });
    }

    /**
     * Maps the checked option to the two flags, the tipoAcabado value (0 normal, 1 deluxe) and the
     * visible summary.
     */
    private void initRadioButtonViews() {

        tipoAcabado = findViewById(R.id.radioGroupComprarMemoriaTipoAcabado);
        tipoAcabadoNormal = findViewById(R.id.radioButtonComprarMemoriaTipoAcabadoNormal);
        tipoAcabadoDeluxe = findViewById(R.id.radioButtonComprarMemoriaTipoAcabadoDeluxe);

        // The flags are assigned before resetCoupon in every branch because resetCoupon picks
        // which original price to show from them. Reversing the order would show the previous
        // option's price.
        tipoAcabado.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.radioButtonComprarMemoriaTipoAcabadoNormal) {
                    tipoAcabadoNormalSelected = true;
                    tipoAcabadoDeluxeSelected = false;

                    // Choosing another option always drops an applied coupon, because its discount
                    // was computed for the previously selected price.
                    resetCoupon();
                    getResumenCompraLy(ComprarMemoriaActivity.this).setVisibility(View.VISIBLE);
                    getDataHolder(ComprarMemoriaActivity.this).setTipoAcabado(0);
                    // Runs after resetCoupon, so the final price shown equals the original price
                    // just restored into dataHolder.
                    updateResumenCompraMemoria(ComprarMemoriaActivity.this, false);

                } else if (checkedId == R.id.radioButtonComprarMemoriaTipoAcabadoDeluxe) {
                    tipoAcabadoNormalSelected = false;
                    tipoAcabadoDeluxeSelected = true;

                    resetCoupon();
                    getResumenCompraLy(ComprarMemoriaActivity.this).setVisibility(View.VISIBLE);
                    getDataHolder(ComprarMemoriaActivity.this).setTipoAcabado(1);
                    updateResumenCompraMemoria(ComprarMemoriaActivity.this, true);

                } else {
                    tipoAcabadoNormalSelected = false;
                    tipoAcabadoDeluxeSelected = false;

                    resetCoupon();
                    getDataHolder(ComprarMemoriaActivity.this).setTipoAcabado(0);
                    getCuponLy(ComprarMemoriaActivity.this).setVisibility(View.GONE);
                    getResumenCompraLy(ComprarMemoriaActivity.this).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Calls initRadioButtonViews first, but its listener only fires on user input, after every
     * field below has been bound. loadDatosMemoria needs dataHolder, which onCreate creates before
     * calling this.
     */
    private void initViews() {
        initRadioButtonViews();

        loadDatosMemoria();
        initEditTextViews();
        initImageButtonViews();

        // These three lookups are null-checked below, so a layout without one of these ids simply
        // leaves that action unwired.
        cuponBtn = findViewById(R.id.comprar_memoria_coupon_btn);
        buyMemoriaBtn = findViewById(R.id.pay_google_btn);
        returnBtn = findViewById(R.id.return_btn);

        if (cuponBtn != null) {
            cuponBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {

                    // The code comes from dataHolder, filled by the text watcher. An empty or
                    // invalid entry takes the else branch, which hides the discount row and shows
                    // an error toast.
                    if (TextoUtil.isTextoValido(getDataHolder(ComprarMemoriaActivity.this).getCouponStripeId())) {
                        // cuponEnUso is set only after a successful check and cleared by
                        // resetCoupon, so pressing apply twice does not call the API again.
                        if (getDataHolder(ComprarMemoriaActivity.this).isCuponEnUso()){
                            Toasty.success(ComprarMemoriaActivity.this, R.string.comprar_memoria_cupon_boton_cupon_ya_aplicado, Toast.LENGTH_LONG).show();
                        } else {

                            GlobalCustomUtil.hideKeyboard(ComprarMemoriaActivity.this);
                            // The clear button appears before the API answers, so the user can
                            // reset the field whatever the outcome.
                            borrarCupon = findViewById(R.id.clear_comprar_memoria_coupon);
                            borrarCupon.setVisibility(View.VISIBLE);


                            // The progress dialog is dismissed in both callbacks, but only while
                            // the activity is not finishing, to avoid dismissing a dialog whose
                            // window is going away.
                            final ProgressDialog progressDialog = CustomProgressDialog.show(ComprarMemoriaActivity.this, "", ComprarMemoriaActivity.this.getString(R.string.dialog_cargando_general), true);
                            progressDialog.show();
                            // Sends the whole dataHolder, including the coupon code and the
                            // current tipoAcabado, for validation against this user's id.
                            controlador.getApiManager().validateCuponCompraMemoria(ComprarMemoriaActivity.this, getPerfilCazador(ComprarMemoriaActivity.this).getCazadorId(), getDataHolder(ComprarMemoriaActivity.this), new MemoriaJSONCallback() {
                                @Override
                                public void onMemoriaResponse(MemoriaResponse response) {
                                    if (progressDialog != null && progressDialog.isShowing() && !ComprarMemoriaActivity.this.isFinishing()) {
                                        progressDialog.dismiss();
                                    }

                                    // Status 0 means the coupon was accepted and status 3 means it
                                    // was refused. Any other status only dismisses the progress
                                    // dialog and leaves the screen as it was.
                                    if (response.getStatus() == 0) {


                                        setCoupon(ComprarMemoriaActivity.this, ((EditText) findViewById(R.id.comprar_memoria_coupon)));
                                        getCoupon(ComprarMemoriaActivity.this).setEnabled(false);

                                        // From here on dataHolder is the server's MemoriaJSON,
                                        // carrying discounted final prices. The buy path and
                                        // onBackPressed read prices from this object.
                                        setDataHolder(ComprarMemoriaActivity.this, response.getMemoria());

                                        setDescuentoLY(ComprarMemoriaActivity.this, ((LinearLayout)findViewById(R.id.ly_descuento)));
                                        getDescuentoLY(ComprarMemoriaActivity.this).setVisibility(View.VISIBLE);

                                        setPrecioDescuentoTV(ComprarMemoriaActivity.this, ((TextView) findViewById(R.id.txt_comprar_memoria_precio_descuento)));
                                        // Each of the three price labels is filled for whichever
                                        // option flag is set. If neither flag is set, the labels
                                        // keep their previous text.
                                        if (isTipoAcabadoNormalSelected(ComprarMemoriaActivity.this)){
                                            getPrecioDescuentoTV(ComprarMemoriaActivity.this).setText(getResources().getString(R.string.comprar_memoria_precio_descuento, GlobalCustomUtil.getNumberFormatWithAbreviatura(ComprarMemoriaActivity.this, 2, getDataHolder(ComprarMemoriaActivity.this).getDescuentoNormal(), "€")));
                                        } else if (isTipoAcabadoDeluxeSelected(ComprarMemoriaActivity.this)){
                                            getPrecioDescuentoTV(ComprarMemoriaActivity.this).setText(getResources().getString(R.string.comprar_memoria_precio_descuento, GlobalCustomUtil.getNumberFormatWithAbreviatura(ComprarMemoriaActivity.this, 2, getDataHolder(ComprarMemoriaActivity.this).getDescuentoDeluxe(), "€")));
                                        }

                                        setPrecioTV(ComprarMemoriaActivity.this, ((TextView) findViewById(R.id.txt_comprar_memoria_precio)));
                                        if (isTipoAcabadoNormalSelected(ComprarMemoriaActivity.this)){
                                            getPrecioTV(ComprarMemoriaActivity.this).setText(getResources().getString(R.string.comprar_memoria_precio_memoria, GlobalCustomUtil.getNumberFormatWithAbreviatura(ComprarMemoriaActivity.this, 2, getDataHolder(ComprarMemoriaActivity.this).getPrecioOriginalNormal(), "€")));
                                        } else if (isTipoAcabadoDeluxeSelected(ComprarMemoriaActivity.this)){
                                            getPrecioTV(ComprarMemoriaActivity.this).setText(getResources().getString(R.string.comprar_memoria_precio_memoria, GlobalCustomUtil.getNumberFormatWithAbreviatura(ComprarMemoriaActivity.this, 2, getDataHolder(ComprarMemoriaActivity.this).getPrecioOriginalDeluxe(), "€")));
                                        }

                                        setPrecioFinalTV(ComprarMemoriaActivity.this, ((TextView) findViewById(R.id.txt_comprar_memoria_precio_memoria)));
                                        if (isTipoAcabadoNormalSelected(ComprarMemoriaActivity.this)){
                                            getPrecioFinalTV(ComprarMemoriaActivity.this).setText(getResources().getString(R.string.comprar_memoria_precio_final, GlobalCustomUtil.getNumberFormatWithAbreviatura(ComprarMemoriaActivity.this, 2, getDataHolder(ComprarMemoriaActivity.this).getPrecioFinalNormal(), "€")));
                                        } else if (isTipoAcabadoDeluxeSelected(ComprarMemoriaActivity.this)){
                                            getPrecioFinalTV(ComprarMemoriaActivity.this).setText(getResources().getString(R.string.comprar_memoria_precio_final, GlobalCustomUtil.getNumberFormatWithAbreviatura(ComprarMemoriaActivity.this, 2, getDataHolder(ComprarMemoriaActivity.this).getPrecioFinalDeluxe(), "€")));
                                        }

                                        TextView mTxtViewAplicarCoupon = findViewById(R.id.txt_resultado_aplicar_cupon);
                                        mTxtViewAplicarCoupon.setVisibility(View.VISIBLE);

                                        if (isTipoAcabadoNormalSelected(ComprarMemoriaActivity.this)) {
                                            // The percentage is the discount divided by the
                                            // original price, times 100, for the selected option,
                                            // then formatted by GlobalCustomUtil.
                                            mTxtViewAplicarCoupon.setText(getResources().getString(R.string.comprar_memoria_resultado_cupon_ok, GlobalCustomUtil.getNumberFormatWithPorcentaje(ComprarMemoriaActivity.this, ((getDataHolder(ComprarMemoriaActivity.this).getDescuentoNormal() / getDataHolder(ComprarMemoriaActivity.this).getPrecioOriginalNormal()) * 100.0F))));
                                        } else if (isTipoAcabadoDeluxeSelected(ComprarMemoriaActivity.this)){
                                            mTxtViewAplicarCoupon.setText(getResources().getString(R.string.comprar_memoria_resultado_cupon_ok, GlobalCustomUtil.getNumberFormatWithPorcentaje(ComprarMemoriaActivity.this, ((getDataHolder(ComprarMemoriaActivity.this).getDescuentoDeluxe() / getDataHolder(ComprarMemoriaActivity.this).getPrecioOriginalDeluxe()) * 100.0F))));
                                        }
                                        mTxtViewAplicarCoupon.setTextColor(ContextCompat.getColor(ComprarMemoriaActivity.this, R.color.green_color));

                                        getCuponBtn(ComprarMemoriaActivity.this).setText(R.string.comprar_memoria_aplicado_boton);

                                        // Set on the replaced dataHolder. This is what makes a
                                        // second tap on apply show the already-applied toast
                                        // instead of calling the API.
                                        getDataHolder(ComprarMemoriaActivity.this).setCuponEnUso(true);


                                    } else if (response.getStatus() == 3) {

                                        // For a refused coupon, the entered code is echoed in red
                                        // and the discount row is hidden. The field stays editable
                                        // and cuponEnUso stays false, so another code can be
                                        // tried.
                                        TextView mTxtViewAplicarCoupon = findViewById(R.id.txt_resultado_aplicar_cupon);
                                        mTxtViewAplicarCoupon.setVisibility(View.VISIBLE);
                                        mTxtViewAplicarCoupon.setText(getResources().getString(R.string.comprar_memoria_resultado_cupon_ko, getDataHolder(ComprarMemoriaActivity.this).getCouponStripeId()));
                                        mTxtViewAplicarCoupon.setTextColor(ContextCompat.getColor(ComprarMemoriaActivity.this, R.color.red_color));

                                        setDescuentoLY(ComprarMemoriaActivity.this, ((LinearLayout)findViewById(R.id.ly_descuento)));
                                        getDescuentoLY(ComprarMemoriaActivity.this).setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    if (progressDialog != null && progressDialog.isShowing() && !ComprarMemoriaActivity.this.isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                    // Network or parsing failures are only recorded. No message is
                                    // shown, and the field stays enabled for another attempt.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            });
                        }
                    } else {
                        // Reached when the coupon text fails TextoUtil.isTextoValido, so any
                        // discount row left from earlier is hidden along with the error toast.
                        setDescuentoLY(ComprarMemoriaActivity.this, ((LinearLayout)findViewById(R.id.ly_descuento)));
                        getDescuentoLY(ComprarMemoriaActivity.this).setVisibility(View.GONE);

                        Toasty.error(ComprarMemoriaActivity.this, R.string.comprar_memoria_cupon_boton_no_cupon, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        if (buyMemoriaBtn != null) {
            buyMemoriaBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {

                    // These values are captured when the button is tapped, before the confirmation
                    // dialog opens. Coupon edits made while the dialog is open are therefore not
                    // used.
                    final String emailAddress = getPerfilCazador(ComprarMemoriaActivity.this).getEmailAddress();
                    // String.valueOf turns a null couponStripeId into the text "null" instead of
                    // passing null on.
                    final String couponStripeId = String.valueOf(getDataHolder(ComprarMemoriaActivity.this).getCouponStripeId());
                    final String amount = String.valueOf(isTipoAcabadoDeluxeSelected(ComprarMemoriaActivity.this)?getDataHolder(ComprarMemoriaActivity.this).getPrecioFinalDeluxe():getDataHolder(ComprarMemoriaActivity.this).getPrecioFinalNormal());

                    GlobalCustomUtil.hideKeyboard(ComprarMemoriaActivity.this);
                    // isDataValid shows its own warning toast when no option is chosen, so nothing
                    // more is done here in that case.
                    if (isDataValid(ComprarMemoriaActivity.this)) {

                        final CustomAlertDialog cad = new CustomAlertDialog(ComprarMemoriaActivity.this, getResources().getString(R.string.text_comprar_memoria_confirmacion_compra), R.drawable.information_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, true, false, ComprarMemoriaActivity.this.getString(R.string.dialog_aceptar), ComprarMemoriaActivity.this.getString(R.string.dialog_cancelar));
                        cad.setBotonAceptarListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                if (cad != null && cad.isShowing() && !ComprarMemoriaActivity.this.isFinishing()) {
                                    cad.dismiss();
                                }

                                // The web page is opened before finishAffinity and System.exit(0),
                                // which then close every activity in this task and end the
                                // process.
                                payViaWeb(emailAddress, couponStripeId);
                                finishAffinity();
                                System.exit(0);
                            }
                        });
                        cad.setBotonCancelarListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                if (cad != null && cad.isShowing() && !ComprarMemoriaActivity.this.isFinishing()) {
                                    cad.dismiss();
                                }
                            }
                        });
                        cad.show();
                    }
                }
            });
        }

        // Routes the on-screen return button through the same confirmation logic as the system
        // back action.
        if (returnBtn != null) {
            returnBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    onBackPressed();
                }
            });
        }

        // These panels are bound last, so showSelectLayout below is the first call that finds
        // them. Each is null-checked in the show methods.
        lySelectBuy = findViewById(R.id.ly_select_buy);
        lyCoupon = findViewById(R.id.linearlayout_aplicar_coupon_plan);
        lyProgressBuy = findViewById(R.id.ly_progress_buy);
        lySucessfulBuy = findViewById(R.id.ly_successful_buy);
        lyErrorBuy = findViewById(R.id.ly_error_buy);

        // Starts in the select state without animation, with the buy button visible.
        showSelectLayout(false);
    }

    /**
     * Binds the summary and coupon containers that the option listener toggles, then fills the
     * year and counts from memoriaJSON.
     */
    private void loadDatosMemoria() {
        resumenCompraLy = findViewById(R.id.linearlayout_comprar_memoria_resumen);
        cuponLy = findViewById(R.id.linearlayout_aplicar_coupon_memoria);
        yearTV = findViewById(R.id.txt_comprar_memoria_year);
        caceriasTV = findViewById(R.id.txt_comprar_memoria_numero_cacerias);
        trofeosTV = findViewById(R.id.txt_comprar_memoria_numero_trofeos);


        // When memoriaJSON is null, the labels keep their layout text and dataHolder gets no
        // prices. onCreate still calls initViews after finish() in that case.
        if (memoriaJSON != null) {
            yearTV.setText(String.valueOf(memoriaJSON.getYear()));
            // A count of zero or less shows "-" instead of a number. A positive count is followed
            // by the photo-count string built from the matching photo total.
            if(memoriaJSON.getNumeroCacerias()>0) {
                caceriasTV.setText(memoriaJSON.getNumeroCacerias() + " " + getString(R.string.comprar_memoria_numero_fotos, memoriaJSON.getNumeroFotosCacerias()));
            }else{
                caceriasTV.setText("-");
            }
            if(memoriaJSON.getNumeroTrofeos()>0) {
                trofeosTV.setText(memoriaJSON.getNumeroTrofeos() + " " + getString(R.string.comprar_memoria_numero_fotos, memoriaJSON.getNumeroFotosTrofeos()));
            }else{
                trofeosTV.setText("-");
            }

            // Copies all ten price and discount values, so resetCoupon and setResumenCompraMemoria
            // can work from dataHolder alone until a coupon response replaces it.
            dataHolder.setImportePaginas(memoriaJSON.getImportePaginas());
            dataHolder.setImporteAcabadoNormal(memoriaJSON.getImporteAcabadoNormal());
            dataHolder.setImporteAcabadoDeluxe(memoriaJSON.getImporteAcabadoDeluxe());
            dataHolder.setImporteGastosEnvio(memoriaJSON.getImporteGastosEnvio());
            dataHolder.setDescuentoNormal(memoriaJSON.getDescuentoNormal());
            dataHolder.setDescuentoDeluxe(memoriaJSON.getDescuentoDeluxe());
            dataHolder.setPrecioOriginalNormal(memoriaJSON.getPrecioOriginalNormal());
            dataHolder.setPrecioOriginalDeluxe(memoriaJSON.getPrecioOriginalDeluxe());
            dataHolder.setPrecioFinalNormal(memoriaJSON.getPrecioFinalNormal());
            dataHolder.setPrecioFinalDeluxe(memoriaJSON.getPrecioFinalDeluxe());

        }
    }

    /**
     * Builds the subscription URL with the email as a query value. The coupon parameter is
     * appended only when the library validator accepts codigoCoupon as non-null. The email is
     * URL-encoded here; the coupon is not.
     */
    private void payViaWeb(String email, String codigoCoupon) {
        String url = "https://www.memory-books.example/web/guest/subscription?p_p_id=eddcsubscription_WAR_eddctools&p_p_lifecycle=0&p_p_state=normal&p_p_mode=view&_eddcsubscription_WAR_eddctools_emailAddress=" + android.net.Uri.encode(email);

        if (Validator.isNotNull(codigoCoupon)) {
            url += "&_eddcsubscription_WAR_eddctools_cupon=" + codigoCoupon;
        }

        GlobalCustomUtil.visitWeb(ComprarMemoriaActivity.this, url);
    }

    /**
     * Puts the coupon section back to its empty state and restores undiscounted prices. For
     * example, an applied coupon that brought the normal final price from 50 to 45 leaves
     * precioFinalNormal at 50 again.
     */
    private void resetCoupon(){
        coupon = findViewById(R.id.comprar_memoria_coupon);
        coupon.setEnabled(true);
        // Clearing the text fires the text watcher, so dataHolder's couponStripeId also becomes an
        // empty string.
        coupon.setText("");

        // borrarCupon and cuponBtn are dereferenced directly here, so this must not run before
        // initViews has bound them.
        borrarCupon.setVisibility(View.GONE);

        descuentoLY = findViewById(R.id.ly_descuento);
        descuentoLY.setVisibility(View.GONE);

        cuponBtn.setText(R.string.comprar_memoria_aplicar_boton);

        TextView mTxtViewAplicarCoupon = findViewById(R.id.txt_resultado_aplicar_cupon);
        mTxtViewAplicarCoupon.setVisibility(View.GONE);

        // Only the final price label is rewritten here. The base and discount labels are refreshed
        // by setResumenCompraMemoria when the option listener calls it next.
        if (tipoAcabadoNormalSelected){
            precioFinalTV.setText(getResources().getString(R.string.comprar_memoria_precio_final, GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2, dataHolder.getPrecioOriginalNormal(), "€")));
        } else if (tipoAcabadoDeluxeSelected){
            precioFinalTV.setText(getResources().getString(R.string.comprar_memoria_precio_final, GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2, dataHolder.getPrecioOriginalDeluxe(), "€")));
        }

        // Both options are reset, not only the selected one, because a later option change reads
        // the other option's final price.
        dataHolder.setPrecioFinalNormal(dataHolder.getPrecioOriginalNormal());
        dataHolder.setPrecioFinalDeluxe(dataHolder.getPrecioOriginalDeluxe());
        dataHolder.setCuponEnUso(false);
    }

    /**
     * The check depends only on the two selection flags. The result is returned, and a warning
     * toast is shown when it is false.
     */
    private boolean validateData() {

        tipoAcabadoNormal = findViewById(R.id.radioButtonComprarMemoriaTipoAcabadoNormal);
        tipoAcabadoDeluxe = findViewById(R.id.radioButtonComprarMemoriaTipoAcabadoDeluxe);

        boolean areValid = true;

        if (!tipoAcabadoNormalSelected && !tipoAcabadoDeluxeSelected) {
            areValid = false;
        }

        if (!areValid) {
            Toasty.warning(ComprarMemoriaActivity.this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }


        return areValid;
    }

    /**
     * Fills the three summary labels for the chosen option. The base price is the finish amount
     * plus shipping, so 40 and 6 give 46 before formatting. The discount and final price are read
     * straight from dataHolder.
     */
    private void setResumenCompraMemoria(boolean isTipoAcabadoDeluxeSelected){
        if (isTipoAcabadoDeluxeSelected) {

            // The float cast applies to the first operand, so the addition is carried out in
            // floating point.
            precioTV.setText(getResources().getString(R.string.comprar_memoria_precio_memoria, GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2, (float) dataHolder.getImporteAcabadoDeluxe() + dataHolder.getImporteGastosEnvio(), "€")));
            precioDescuentoTV.setText(getResources().getString(R.string.comprar_memoria_precio_descuento, GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2, dataHolder.getDescuentoDeluxe(), "€")));
            precioFinalTV.setText(getResources().getString(R.string.comprar_memoria_precio_final, GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2, dataHolder.getPrecioFinalDeluxe(), "€")));
        } else {

            precioTV.setText(getResources().getString(R.string.comprar_memoria_precio_memoria, GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2, (float) dataHolder.getImporteAcabadoNormal()+dataHolder.getImporteGastosEnvio(), "€")));
            precioDescuentoTV.setText(getResources().getString(R.string.comprar_memoria_precio_descuento, GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2, dataHolder.getDescuentoNormal(), "€")));
            precioFinalTV.setText(getResources().getString(R.string.comprar_memoria_precio_final, GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 2, dataHolder.getPrecioFinalNormal(), "€")));
        }
    }

    /**
     * Hides the result panels and the buy button and shows the progress panel. It does not touch
     * the operation flags, so a back press during this state opens the not-purchased dialog.
     */
    private void showInProgressLayout(){
        if (lySucessfulBuy != null){
            lySucessfulBuy.setVisibility(View.GONE);
        }
        if (lyErrorBuy != null){
            lyErrorBuy.setVisibility(View.GONE);
        }
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lySelectBuy, 1000, View.GONE);
        if (buyMemoriaBtn != null) {
            buyMemoriaBtn.setVisibility(View.GONE);
        }
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lyProgressBuy, 1000, View.VISIBLE);
    }

    /**
     * Marks the operation as failed and leaves the select area shown with the coupon section and
     * buy button hidden. The error panel is shown as well, so the summary stays readable.
     */
    private void showErrorLayout(){
        ERROR_OPERATION = true;
        SUCCESSFUL_OPERATION = false;

        if (lySucessfulBuy != null){
            lySucessfulBuy.setVisibility(View.GONE);
        }

        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lyProgressBuy, 3000, View.GONE);
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lySelectBuy, 3000, View.VISIBLE);
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lyCoupon, 3000, View.GONE);
        if (buyMemoriaBtn != null) {
            buyMemoriaBtn.setVisibility(View.GONE);
        }
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lyErrorBuy, 3000, View.VISIBLE);
    }

    /**
     * Mirrors showErrorLayout with the success panel. The flags set here make onBackPressed return
     * the purchase result instead of asking for confirmation.
     */
    private void showSuccessfulLayout(){
        SUCCESSFUL_OPERATION = true;
        ERROR_OPERATION = false;

        if (lyErrorBuy != null){
            lyErrorBuy.setVisibility(View.GONE);
        }

        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lyProgressBuy, 3000, View.GONE);
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lySelectBuy, 3000, View.VISIBLE);
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lyCoupon, 3000, View.GONE);
        if (buyMemoriaBtn != null) {
            buyMemoriaBtn.setVisibility(View.GONE);
        }
        GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lySucessfulBuy, 3000, View.VISIBLE);
    }

    /**
     * Returns to the initial state: all result and progress panels are hidden and the buy button
     * is shown again. The animated form is used when coming back from a cancelled payment or a
     * dismissed result.
     */
    private void showSelectLayout(boolean withAnimation){

        if (lyProgressBuy != null){
            lyProgressBuy.setVisibility(View.GONE);
        }
        if (lySucessfulBuy != null){
            lySucessfulBuy.setVisibility(View.GONE);
        }
        if (lyErrorBuy != null){
            lyErrorBuy.setVisibility(View.GONE);
        }
        // Without animation the select panel is shown directly, and only if it was found in the
        // layout.
        if (withAnimation) {
            GlobalCustomUtil.showOrHideLinearLayoutWithAnimation(lySelectBuy, 2000, View.VISIBLE);
        } else {
            if (lySelectBuy != null){
                lySelectBuy.setVisibility(View.VISIBLE);
            }
        }

        if (buyMemoriaBtn != null){
            buyMemoriaBtn.setVisibility(View.VISIBLE);
        }
    }




    @Override
    public final void onResume() {
        super.onResume();
    }


    /**
     * The layout is set before initViews, since every findViewById there depends on it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(getString(R.string.ComprarMemoriaActivity_title));
        setContentView(R.layout.activity_compra_memoria);

        // Must exist before initViews, because loadDatosMemoria writes prices into it.
        dataHolder = new MemoriaJSON();

        // A missing or wrong-typed extra would be null or fail the cast. The null case is handled
        // below.
        memoriaJSON = (MemoriaJSON) getIntent().getSerializableExtra(MEMORIA);
        perfilCazador = controlador.getDataManager().recuperarPerfilCazador(this);



        // cazadorId and year are copied into dataHolder so the API calls identify the user and the
        // memory without needing memoriaJSON.
        if (memoriaJSON != null) {
            dataHolder.setCazadorId(perfilCazador.getCazadorId());
            dataHolder.setYear(memoriaJSON.getYear());

        } else {
            // finish() does not stop this method, so initViews still runs. The null check in
            // loadDatosMemoria covers that path.
            finish();
        }

        initViews();

        //Para quitar el foco cuando se abre la pantalla si no lo hiciera
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Handles the result of a Google Pay request made with LOAD_PAYMENT_DATA_REQUEST_CODE. OK
     * sends the purchase, CANCELED returns to selection, and RESULT_ERROR records the status and
     * shows the error panel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOAD_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:

                        // The progress panel is shown before the token is checked, so the token
                        // checks below must always end in one of the result panels.
                        showInProgressLayout();
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        paymentData.getCardInfo();
                        paymentData.getShippingAddress();

                        // The payment method token's raw text is parsed as a Stripe token, whose
                        // id is what the API receives.
                        PaymentMethodToken token = paymentData.getPaymentMethodToken();
                        String rawToken = token.getToken();
                        // Each failure along this chain, a null raw token or an unparsable Stripe
                        // token, shows the error panel and records a distinct exception message.
                        if (rawToken != null) {
                            Token stripeToken = Token.fromString(rawToken);
                            if (stripeToken != null) {
                                // The token id rides along in dataHolder together with the option,
                                // coupon and prices already stored there.
                                dataHolder.setStripeToken(stripeToken.getId());
                                controlador.getApiManager().comprarMemoria(ComprarMemoriaActivity.this, perfilCazador.getCazadorId(), dataHolder, new MemoriaJSONCallback() {
                                    @Override
                                    public void onMemoriaResponse(MemoriaResponse response) {
                                        // Status 0 locks the option selection, so the purchased
                                        // finish cannot be changed on the success screen. Any
                                        // other status is recorded and shown as an error.
                                        if (response.getStatus() == 0) {


                                            GlobalCustomUtil.hideKeyboard(ComprarMemoriaActivity.this);

                                            getTipoAcabado(ComprarMemoriaActivity.this).setEnabled(false);
                                            getTipoAcabadoNormal(ComprarMemoriaActivity.this).setEnabled(false);
                                            getTipoAcabadoDeluxe(ComprarMemoriaActivity.this).setEnabled(false);

                                            triggerShowSuccessfulLayout(ComprarMemoriaActivity.this);
                                        } else {
                                            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("respuesta.getStatus() not OK"));
                                            triggerShowErrorLayout(ComprarMemoriaActivity.this);
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        triggerShowErrorLayout(ComprarMemoriaActivity.this);
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                });


                            } else {
                                showErrorLayout();
                                FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("stripeToken es null"));
                            }
                        } else {
                            showErrorLayout();
                            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("rawToken es null"));
                        }

                        break;
                    // A cancelled payment sheet just returns to the selection state, keeping the
                    // chosen option and any applied coupon.
                    case Activity.RESULT_CANCELED:
                        showSelectLayout(true);
                        break;
                    // The status from the intent may be null. The error panel is shown either way,
                    // but the code is recorded only when present.
                    case AutoResolveHelper.RESULT_ERROR:
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        if (status != null){
                            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("Problema con transacción codigo-->" + status.getStatusCode()));
                        }
                        showErrorLayout();

                        break;
                    default:
                }
                break;
            default:
        }
    }


    /**
     * Three outcomes. After success it returns RESULT_OK with the year, the deluxe flag and the
     * final price of the chosen option. After an error it asks whether to try again. Otherwise it
     * asks for confirmation before leaving.
     */
    @Override
    public void onBackPressed() {
        if (SUCCESSFUL_OPERATION){
            Intent intent = new Intent();

            // The price comes from dataHolder, so a discounted price from a coupon response is
            // what the caller receives.
            intent.putExtra("memoriaYear", dataHolder.getYear());
            if (tipoAcabadoDeluxeSelected){
                intent.putExtra("memoriaAcabadoDeluxe", Boolean.TRUE);
                intent.putExtra("memoriaPrecio", dataHolder.getPrecioFinalDeluxe());

            } else {
                intent.putExtra("memoriaAcabadoDeluxe", Boolean.FALSE);
                intent.putExtra("memoriaPrecio", dataHolder.getPrecioFinalNormal());
            }
            setResult(RESULT_OK, intent);
            finish();
        } else if (ERROR_OPERATION){
            // In the error dialog, accept means retry: both flags are cleared and the select panel
            // returns. Cancel closes the screen.
            final CustomAlertDialog cad = new CustomAlertDialog(context, context.getString(R.string.comprar_memoria_confirmation_dialog_error_purchase), R.drawable.question_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));
            // The dialog is shown before its listeners are attached. The listeners take effect for
            // taps made after this method returns.
            cad.show();
            cad.setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (cad != null && cad.isShowing()) {
                        cad.dismiss();
                    }
                    resetSuccessfulOperation(ComprarMemoriaActivity.this);
                    resetErrorOperation(ComprarMemoriaActivity.this);
                    showSelectLayoutAnimated(ComprarMemoriaActivity.this);
                }
            });
            cad.setBotonCancelarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (cad != null && cad.isShowing()) {
                        cad.dismiss();
                    }

                    finish();
                }
            });
        } else {
            // In the not-purchased dialog the buttons are reversed: accept closes the screen, and
            // cancel stays and returns to the select panel.
            final CustomAlertDialog cad = new CustomAlertDialog(context, context.getString(R.string.comprar_memoria_confirmation_dialog_not_purchase), R.drawable.question_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));
            cad.show();
            cad.setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (cad != null && cad.isShowing()) {
                        cad.dismiss();
                    }
                    finish();
                }
            });
            cad.setBotonCancelarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (cad != null && cad.isShowing()) {
                        cad.dismiss();
                    }

                    resetSuccessfulOperation(ComprarMemoriaActivity.this);
                    resetErrorOperation(ComprarMemoriaActivity.this);
                    showSelectLayoutAnimated(ComprarMemoriaActivity.this);
                }
            });
        }
    }

    /**
     * The public static accessors below let the anonymous listeners and callbacks reach this
     * instance's private fields by passing the activity explicitly.
     */
    public static RadioGroup getTipoAcabado(ComprarMemoriaActivity activity) {
        return activity.tipoAcabado;
    }


    public static RadioButton getTipoAcabadoNormal(ComprarMemoriaActivity activity) {
        return activity.tipoAcabadoNormal;
    }

    public static RadioButton getTipoAcabadoDeluxe(ComprarMemoriaActivity activity) {
        return activity.tipoAcabadoDeluxe;
    }

    /**
     * Not a pure check: an invalid result also shows a warning toast through validateData.
     */
    public static boolean isDataValid(ComprarMemoriaActivity activity) {
        return activity.validateData();
    }

    public static LinearLayout getCuponLy(ComprarMemoriaActivity activity) {
        return activity.cuponLy;
    }

    public static EditText getCoupon(ComprarMemoriaActivity activity) {
        return activity.coupon;
    }

    public static Button getCuponBtn(ComprarMemoriaActivity activity) {
        return activity.cuponBtn;
    }

    public static LinearLayout getDescuentoLY(ComprarMemoriaActivity activity) {
        return activity.descuentoLY;
    }

    public static void setDescuentoLY(ComprarMemoriaActivity activity, LinearLayout descuentoLY) {
        activity.descuentoLY = descuentoLY;
    }

    public static MemoriaJSON getDataHolder(ComprarMemoriaActivity activity) {
        return activity.dataHolder;
    }

    /**
     * Replaces the whole object, not selected fields. Values held only in the old dataHolder, such
     * as the local couponStripeId, survive only if the new object carries them.
     */
    public static void setDataHolder(ComprarMemoriaActivity activity, MemoriaJSON dataHolder) {
        activity.dataHolder = dataHolder;
    }

    public static LinearLayout getResumenCompraLy(ComprarMemoriaActivity activity) {
        return activity.resumenCompraLy;
    }

    /**
     * Delegates to setResumenCompraMemoria, which chooses deluxe or normal prices from the flag
     * passed in rather than from the stored selection flags.
     */
    public static void updateResumenCompraMemoria(ComprarMemoriaActivity activity, boolean TipoAcabadoDeluxeSelected){
        activity.setResumenCompraMemoria(TipoAcabadoDeluxeSelected);
    }

    /**
     * Like resetCoupon itself, this needs initViews to have run, since it dereferences the bound
     * coupon views.
     */
    public static void triggerResetCoupon(ComprarMemoriaActivity activity){
        activity.resetCoupon();
    }

    /**
     * Delegates to payViaWeb, which only builds the URL and opens it. Closing the app is done by
     * the buy dialog, not here.
     */
    public static void startPayViaWeb(ComprarMemoriaActivity activity, String email, String codigoCoupon){
        activity.payViaWeb(email, codigoCoupon);
    }

    public static AppCompatImageButton getBorrarCupon(ComprarMemoriaActivity activity) {
        return activity.borrarCupon;
    }

    public static void setBorrarCupon(ComprarMemoriaActivity activity, AppCompatImageButton borrarCupon) {
        activity.borrarCupon = borrarCupon;
    }

    public static void setCoupon(ComprarMemoriaActivity activity, EditText coupon) {
        activity.coupon = coupon;
    }

    public static PerfilCazador getPerfilCazador(ComprarMemoriaActivity activity){
        return activity.perfilCazador;
    }

    public static TextView getPrecioTV(ComprarMemoriaActivity activity) {
        return activity.precioTV;
    }

    public static void setPrecioTV(ComprarMemoriaActivity activity, TextView precioTV) {
        activity.precioTV = precioTV;
    }

    public static TextView getPrecioDescuentoTV(ComprarMemoriaActivity activity) {
        return activity.precioDescuentoTV;
    }

    public static void setPrecioDescuentoTV(ComprarMemoriaActivity activity, TextView precioDescuentoTV) {
        activity.precioDescuentoTV = precioDescuentoTV;
    }

    public static TextView getPrecioFinalTV(ComprarMemoriaActivity activity) {
        return activity.precioFinalTV;
    }

    public static void setPrecioFinalTV(ComprarMemoriaActivity activity, TextView precioFinalTV) {
        activity.precioFinalTV = precioFinalTV;
    }

    public static boolean isTipoAcabadoNormalSelected(ComprarMemoriaActivity activity){
        return activity.tipoAcabadoNormalSelected;
    }

    public static void setTipoAcabadoNormalSelected(ComprarMemoriaActivity activity, boolean flag){
        activity.tipoAcabadoNormalSelected = flag;
    }

    public static boolean isTipoAcabadoDeluxeSelected(ComprarMemoriaActivity activity){
        return activity.tipoAcabadoDeluxeSelected;
    }

    public static void setTipoAcabadoDeluxeSelected(ComprarMemoriaActivity activity, boolean flag){
        activity.tipoAcabadoDeluxeSelected = flag;
    }



    /**
     * These two wrappers let the comprarMemoria callback switch panels and set the operation flags
     * from inside the anonymous class.
     */
    public static void triggerShowErrorLayout(ComprarMemoriaActivity activity){
        activity.showErrorLayout();
    }

    public static void triggerShowSuccessfulLayout(ComprarMemoriaActivity activity){
        activity.showSuccessfulLayout();
    }

    public static void showSelectLayoutAnimated(ComprarMemoriaActivity activity){
        activity.showSelectLayout(true);
    }

    /**
     * Used in pairs with resetErrorOperation before returning to the select panel, so a later back
     * press asks for confirmation again.
     */
    public static void resetSuccessfulOperation(ComprarMemoriaActivity activity){
        activity.SUCCESSFUL_OPERATION = false;
    }

    public static void resetErrorOperation(ComprarMemoriaActivity activity){
        activity.ERROR_OPERATION = false;
    }


}
