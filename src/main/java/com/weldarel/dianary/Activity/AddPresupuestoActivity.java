/*
 * Lets a user set a budget total, split it across twelve expense categories, and create or update
 * that budget through the API manager. Stored budget lines in the profile select edit mode and are
 * loaded into the form; otherwise default split fractions are set and then refined by a server
 * call. The total field's enabled flag sets the direction of sync: while it is enabled, typing the
 * total rewrites each category as total times its fraction; while it is disabled, any category
 * edit makes the total their sum. Submit sends the categories as a PresupuestoJSON behind a
 * progress dialog, and success flags the profile for sync and opens the splash activity.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.NotificacionesPushUtil;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.PartidasPresupuestoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.PresupuestoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.PresupuestoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.PartidasPresupuestoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.PresupuestoResponse;
import com.weldarel.dianary.Managers.Modelo.PartidasPresupuestoJSON;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds the form as twelve parallel sets of input, layout and fraction fields. Category index i
 * pairs with server category ids 1, 2, 3, 4, 5, 6, 7, 10, 13, 14, 15 and 16 in that order, and
 * loading, benchmark parsing and submitting all use this same mapping.
 */
public class AddPresupuestoActivity extends BaseActivity {

    private static final String TAG = "AddPresupuestoActivity";


    /**
     * Total amount input. Its enabled flag is the mode switch: enabled means it drives the
     * category fields, disabled means it only shows their sum.
     */
    private EditText totalET;
    /**
     * Category inputs for index 0 to 11, matched to category ids 1–7, 10 and 13–16.
     */
    private EditText partidaET0;
    private EditText partidaET1;
    private EditText partidaET2;
    private EditText partidaET3;
    private EditText partidaET4;
    private EditText partidaET5;
    private EditText partidaET6;
    private EditText partidaET7;
    private EditText partidaET8;
    private EditText partidaET9;
    private EditText partidaET10;
    private EditText partidaET11;

    /**
     * Layouts whose labels get the profile's currency abbreviation in initEditTextViews.
     */
    private TextInputLayout totalTIL;
    private TextInputLayout partidaTIL0;
    private TextInputLayout partidaTIL1;
    private TextInputLayout partidaTIL2;
    private TextInputLayout partidaTIL3;
    private TextInputLayout partidaTIL4;
    private TextInputLayout partidaTIL5;
    private TextInputLayout partidaTIL6;
    private TextInputLayout partidaTIL7;
    private TextInputLayout partidaTIL8;
    private TextInputLayout partidaTIL9;
    private TextInputLayout partidaTIL10;
    private TextInputLayout partidaTIL11;

    /**
     * Fraction of the total given to each category when the total is typed. They are set only by
     * loadDatosPresupuestoBenchmark, so in edit mode they all stay 0.0.
     */
    private double porcentajePartida0;
    private double porcentajePartida1;
    private double porcentajePartida2;
    private double porcentajePartida3;
    private double porcentajePartida4;
    private double porcentajePartida5;
    private double porcentajePartida6;
    private double porcentajePartida7;
    private double porcentajePartida8;
    private double porcentajePartida9;
    private double porcentajePartida10;
    private double porcentajePartida11;

    private Button uploadPresupuestoBtn;
    /**
     * Clear button beside the total. It is shown once a typed total is accepted and is the one
     * control here that unlocks the total again.
     */
    private AppCompatImageButton borrarTotal;
    /**
     * Budget being built: cazadorId is set in onCreate, presupuestoId only in edit mode, the total
     * is kept by the watchers, and the category lines are filled only at submit.
     */
    private PresupuestoJSON dataHolder;

    private PerfilCazador perfilCazador;

    /**
     * True when the profile already holds budget lines. It picks the title, the loader, the API
     * call and the toast texts.
     */
    private boolean edit = false;
    /**
     * Budget lines from the stored profile, used to decide the mode and, in edit mode, to fill the
     * form.
     */
    private List<PartidasPresupuestoJSON> partidasPresupuesto = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_presupuesto);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        // The profile is read before any view is set up because the mode it yields chooses the
        // title and the loader below.
        perfilCazador = dataManager.recuperarPerfilCazador(activity);
        partidasPresupuesto = perfilCazador.getPartidasPresupuestoJSON();
        if (partidasPresupuesto != null && !partidasPresupuesto.isEmpty()) {
            edit = true;
        }
        if (edit) {
            setToolbarTitle(getString(R.string.AddPresupuestoActivity_edit_title));
        } else {
            setToolbarTitle(getString(R.string.AddPresupuestoActivity_add_title));
        }
        // A new holder is made even in edit mode; only ids are copied into it, and all amounts
        // come from the form at submit.
        dataHolder = new PresupuestoJSON();
        dataHolder.setCazadorId(perfilCazador.getCazadorId());

        // Views must be bound before either loader runs, since loadDatosPresupuesto writes into
        // the fields and hides the clear button looked up here.
        initViews();
        // The soft keyboard starts hidden so the form opens without focusing a field for typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (edit) {
            loadDatosPresupuesto();
        } else {
            loadDatosPresupuestoBenchmark();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    private void initViews() {
        initEditTextViews();

        initImageButtonViews();

        // The title shows the current year taken in UTC, inserted into the
        // presupuesto_importe_titulo format string.
        Calendar cal = Calendar.getInstance(GlobalCustomUtil.getUTCTimeZone());
        int year = cal.get(Calendar.YEAR);
        TextView presupuestTitle = (TextView) findViewById(R.id.presupuestoTotalTitulo);
        presupuestTitle.setText(String.format(getString(R.string.presupuesto_importe_titulo), String.valueOf(year)));

        uploadPresupuestoBtn = (Button) findViewById(R.id.return_results_btn);

        // Submit flow: validate the stored total, hide the keyboard, read the categories into the
        // holder, show a progress dialog, then create or edit.
        uploadPresupuestoBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                //validation fails
                if (!validateData()) {
                    // A failed check leaves the form as is; ValidationUtil has been given the
                    // error TextView to report into.
                    return;

                }
                GlobalCustomUtil.hideKeyboard(activity);

                //here data its valid we fill the utter dataholder with current data from view inputs
                dataHolder = populateDataHolder(dataHolder);

                // The dialog stays up until handleResponseOK or handleResponseKO dismisses it; it
                // is final so both callbacks below can reach it.
                final ProgressDialog dialog = CustomProgressDialog.show(activity, "", getString(R.string.dialog_cargando_general), true);
                dialog.show();
                // Create when the profile had no budget lines, edit otherwise. Both report through
                // PresupuestoJSONCallback, where a status of 0 means success and any other value
                // is treated as failure.
                if (edit == false) {

                    controlador.getApiManager().createPresupuesto(activity, dataHolder.getCazadorId(), dataHolder, new PresupuestoJSONCallback() {
                        @Override
                        public void onError(Exception e) {

                            // Transport or parsing errors are recorded to Crashlytics and then
                            // shown as a failed save.
                            FirebaseCrashlytics.getInstance().recordException(e);

                            handleResponseKO(dialog);
                        }

                        @Override
                        public void onPresupuestoRecibido(PresupuestoResponse response) {


                            long status = response.getStatus();

                            if (status == 0) {
                                //everything OK
                                handleResponseOK(dialog, response.getPresupuestoJSON());
                                // After a successful create, the push notification handled by
                                // cancelPushNotificationDataManager under 68 and 0 is cancelled.
                                NotificacionesPushUtil.cancelPushNotificationDataManager(activity, 68L, 0L);
                            } else {

                                //something went wrong
                                handleResponseKO(dialog);
                            }
                        }
                    });

                } else {

                    controlador.getApiManager().editPresupuesto(activity, dataHolder.getCazadorId(), dataHolder, new PresupuestoJSONCallback() {
                        @Override
                        public void onError(Exception e) {

                            // Same error path as create: record to Crashlytics, then the edit
                            // failure toast.
                            FirebaseCrashlytics.getInstance().recordException(e);

                            handleResponseKO(dialog);
                        }

                        @Override
                        public void onPresupuestoRecibido(PresupuestoResponse response) {


                            long status = response.getStatus();

                            if (status == 0) {
                                //everything OK
                                handleResponseOK(dialog, response.getPresupuestoJSON());
                                // After a successful edit, the cancel uses 19 and the returned
                                // budget's id instead of 0.
                                NotificacionesPushUtil.cancelPushNotificationDataManager(activity, 19L, response.getPresupuestoJSON().getPresupuestoId());
                            } else {

                                //something went wrong
                                handleResponseKO(dialog);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Binds the total and the twelve category fields, labels them with the currency, and wires the
     * listeners that keep total and categories in step.
     */
    private void initEditTextViews() {

        totalET = findViewById(R.id.payment_expenses_edit);
        partidaET0 = findViewById(R.id.otherExpensesEditText0);
        partidaET1 = findViewById(R.id.otherExpensesEditText1);
        partidaET2 = findViewById(R.id.otherExpensesEditText2);
        partidaET3 = findViewById(R.id.otherExpensesEditText3);
        partidaET4 = findViewById(R.id.otherExpensesEditText4);
        partidaET5 = findViewById(R.id.otherExpensesEditText5);
        partidaET6 = findViewById(R.id.otherExpensesEditText6);
        partidaET7 = findViewById(R.id.otherExpensesEditText7);
        partidaET8 = findViewById(R.id.otherExpensesEditText8);
        partidaET9 = findViewById(R.id.otherExpensesEditText9);
        partidaET10 = findViewById(R.id.otherExpensesEditText10);
        partidaET11 = findViewById(R.id.otherExpensesEditText11);

        totalTIL = (TextInputLayout) findViewById(R.id.paymentExpensesLayout);
        partidaTIL0 = (TextInputLayout) findViewById(R.id.otherExpensesLayout0);
        partidaTIL1 = (TextInputLayout) findViewById(R.id.otherExpensesLayout1);
        partidaTIL2 = (TextInputLayout) findViewById(R.id.otherExpensesLayout2);
        partidaTIL3 = (TextInputLayout) findViewById(R.id.otherExpensesLayout3);
        partidaTIL4 = (TextInputLayout) findViewById(R.id.otherExpensesLayout4);
        partidaTIL5 = (TextInputLayout) findViewById(R.id.otherExpensesLayout5);
        partidaTIL6 = (TextInputLayout) findViewById(R.id.otherExpensesLayout6);
        partidaTIL7 = (TextInputLayout) findViewById(R.id.otherExpensesLayout7);
        partidaTIL8 = (TextInputLayout) findViewById(R.id.otherExpensesLayout8);
        partidaTIL9 = (TextInputLayout) findViewById(R.id.otherExpensesLayout9);
        partidaTIL10 = (TextInputLayout) findViewById(R.id.otherExpensesLayout10);
        partidaTIL11 = (TextInputLayout) findViewById(R.id.otherExpensesLayout11);

        // The profile is read again here only for its currency abbreviation.
        PerfilCazador usuario = controlador.getDataManager().recuperarPerfilCazador(activity);
        String monedaAbreviatura = usuario.getMonedaAbreviatura();

        // Each label is its string resource combined with the currency abbreviation by
        // UnidadesMedidaCustomUtil.
        UnidadesMedidaCustomUtil.setMoneda(totalTIL, getString(R.string.presupuesto_importe), monedaAbreviatura);

        UnidadesMedidaCustomUtil.setMoneda(partidaTIL0, getString(R.string.presupuesto_categoria0), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(partidaTIL1, getString(R.string.presupuesto_categoria1), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(partidaTIL2, getString(R.string.presupuesto_categoria2), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(partidaTIL3, getString(R.string.presupuesto_categoria3), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(partidaTIL4, getString(R.string.presupuesto_categoria4), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(partidaTIL5, getString(R.string.presupuesto_categoria5), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(partidaTIL6, getString(R.string.presupuesto_categoria6), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(partidaTIL7, getString(R.string.presupuesto_categoria7), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(partidaTIL8, getString(R.string.presupuesto_categoria8), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(partidaTIL9, getString(R.string.presupuesto_categoria9), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(partidaTIL10, getString(R.string.presupuesto_categoria10), monedaAbreviatura);
        UnidadesMedidaCustomUtil.setMoneda(partidaTIL11, getString(R.string.presupuesto_categoria11), monedaAbreviatura);

        totalET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /*none*/
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /*none*/
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as 0, so deleting the whole total sets every category to 0.
                float value = 0;

                if (!totalET.getText().toString().isEmpty()) {
                    try {
                        if (totalET.getText().toString().contains(",")) {
                            // A comma is accepted as the decimal separator. Text that still fails
                            // to parse counts as zero.
                            value = Float.valueOf(totalET.getText().toString().replace(",", "."));
                        } else {
                            value = Float.valueOf(totalET.getText().toString());
                        }
                    } catch (NumberFormatException e) {
                        value = 0;
                    }
                }

                // Only an enabled total redistributes. With the default fractions and a total of
                // 1000, categories 1, 3, 5, 7 and 10 get 5, 112, 10, 493 and 380, summing to 1000,
                // and the rest get 0. While the total is disabled its text is written by
                // updateTotalPresupuesto, and redistributing then would overwrite the categories
                // being summed.
                if (totalET.isEnabled()) {
                    // %.0f rounds to a whole amount, e.g. 150 * 0.005 = 0.75 shows as 1. Each
                    // setText fires that category's watcher, which does nothing here because the
                    // total is still enabled.
                    partidaET0.setText(String.format("%.0f", value * porcentajePartida0).replace(',', '.'));
                    partidaET1.setText(String.format("%.0f", value * porcentajePartida1).replace(',', '.'));
                    partidaET2.setText(String.format("%.0f", value * porcentajePartida2).replace(',', '.'));
                    partidaET3.setText(String.format("%.0f", value * porcentajePartida3).replace(',', '.'));
                    partidaET4.setText(String.format("%.0f", value * porcentajePartida4).replace(',', '.'));
                    partidaET5.setText(String.format("%.0f", value * porcentajePartida5).replace(',', '.'));
                    partidaET6.setText(String.format("%.0f", value * porcentajePartida6).replace(',', '.'));
                    partidaET7.setText(String.format("%.0f", value * porcentajePartida7).replace(',', '.'));
                    partidaET8.setText(String.format("%.0f", value * porcentajePartida8).replace(',', '.'));
                    partidaET9.setText(String.format("%.0f", value * porcentajePartida9).replace(',', '.'));
                    partidaET10.setText(String.format("%.0f", value * porcentajePartida10).replace(',', '.'));
                    partidaET11.setText(String.format("%.0f", value * porcentajePartida11).replace(',', '.'));
                    // The holder keeps the unrounded typed total, which validateData and the focus
                    // listener check.
                    dataHolder.setPresupuestoImporteTotal(value);
                }

                LinearLayout categoriasPresupuestoLayout = findViewById(R.id.ly_presupuesto_categorias);

                // The category block fades in over three seconds on the first change to the total,
                // even a deletion; later changes leave it as is.
                if (categoriasPresupuestoLayout.getVisibility() == View.GONE) {
                    categoriasPresupuestoLayout.setAlpha(0.0f);
                    categoriasPresupuestoLayout.setVisibility(View.VISIBLE);

                    categoriasPresupuestoLayout.animate()
                            .alpha(1.0f)
                            .setDuration(3000)
                            .setListener(null);
                }
            }
        });

        // Locks in a typed total when the field loses focus.
        totalET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Acts only on losing focus. An accepted total disables the field and shows the
                // clear button, switching to the mode where categories drive the total; a rejected
                // one hides the category block again.
                if (!b) {
                    TextView errorMessageHolder = findViewById(R.id.holder_presupuestoEditTextError);
                    // Validates the value the watcher stored in the holder, not the raw text, so
                    // unparsable text is checked as 0.
                    if (ValidationUtil.isValidEditTextValueErrorMessage(String.valueOf(dataHolder.getPresupuestoImporteTotal()), totalET, errorMessageHolder)) {

                        borrarTotal = findViewById(R.id.clearPresupuestoTotal);
                        borrarTotal.setVisibility(View.VISIBLE);
                        totalET.setEnabled(false);
                    } else {
                        LinearLayout categoriasPresupuestoLayout = findViewById(R.id.ly_presupuesto_categorias);

                        if (categoriasPresupuestoLayout.getVisibility() == View.VISIBLE) {
                            categoriasPresupuestoLayout.setAlpha(0.0f);
                            categoriasPresupuestoLayout.setVisibility(View.GONE);
                            categoriasPresupuestoLayout.animate()
                                    .alpha(1.0f)
                                    .setDuration(1500)
                                    .setListener(null);
                        }
                    }
                }
            }
        });

        // Every category gets the same watcher and focus handling, each bound to the shared total
        // field.
        setPartidasFields(partidaET0, totalET);
        setPartidasFields(partidaET1, totalET);
        setPartidasFields(partidaET2, totalET);
        setPartidasFields(partidaET3, totalET);
        setPartidasFields(partidaET4, totalET);
        setPartidasFields(partidaET5, totalET);
        setPartidasFields(partidaET6, totalET);
        setPartidasFields(partidaET7, totalET);
        setPartidasFields(partidaET8, totalET);
        setPartidasFields(partidaET9, totalET);
        setPartidasFields(partidaET10, totalET);
        setPartidasFields(partidaET11, totalET);
    }

    /**
     * Wires the clear button that returns the form to total-driven mode.
     */
    private void initImageButtonViews() {
        borrarTotal = findViewById(R.id.clearPresupuestoTotal);
        borrarTotal.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                totalET = findViewById(R.id.payment_expenses_edit);
                // The text is cleared while the field is still disabled, so the total watcher
                // skips redistribution and the category fields keep their old values until a new
                // total is typed.
                totalET.setText("");
                // The holder total is reset directly because the watcher did not store a value on
                // this change.
                dataHolder.setPresupuestoImporteTotal(0);

                // Re-enabling comes after the clear so that typing from now on drives the
                // categories again.
                totalET.setEnabled(true);

                borrarTotal.setVisibility(View.GONE);

                LinearLayout categoriasPresupuestoLayout = findViewById(R.id.ly_presupuesto_categorias);


                categoriasPresupuestoLayout.setAlpha(0.0f);
                // The category block is hidden until a new total is typed.
                categoriasPresupuestoLayout.setVisibility(View.GONE);
                categoriasPresupuestoLayout.animate()
                        .alpha(1.0f)
                        .setDuration(1500)
                        .setListener(null);
            }
        });
    }

    /**
     * Fills the form from the profile's stored lines and ties the holder to the existing budget
     * id. The total is the sum of all lines, including any whose category id matches no field,
     * e.g. lines of 200 and 300 give 500.
     */
    private void loadDatosPresupuesto() {

        dataHolder.setPresupuestoId(perfilCazador.getPresupuestoId());

        Float total = 0f;
        for (PartidasPresupuestoJSON partida : partidasPresupuesto) {
            total += partida.getImporte();
        }
        // The total is written while the field is still enabled, so its watcher runs with all
        // fractions at 0: every category first shows 0 and the category block is revealed.
        TextoUtil.setTextInTextView(total, totalET);
        // Locking the total before filling the categories makes each category setText below run
        // updateTotalPresupuesto, so the shown total ends as the sum of the fields.
        totalET.setEnabled(false);
        // Hidden so the loaded total starts locked with no clear button offered.
        borrarTotal.setVisibility(View.GONE);

        // Each line goes to the field of its category id; ids outside the twelve are skipped, and
        // a repeated id leaves the last line's amount in the field.
        for (PartidasPresupuestoJSON partida : partidasPresupuesto) {
            if (partida.getCategoriaIngresoGastoId() == 1) {
                TextoUtil.setTextInTextView(partida.getImporte(), partidaET0);
            } else if (partida.getCategoriaIngresoGastoId() == 2) {
                TextoUtil.setTextInTextView(partida.getImporte(), partidaET1);
            } else if (partida.getCategoriaIngresoGastoId() == 3) {
                TextoUtil.setTextInTextView(partida.getImporte(), partidaET2);
            } else if (partida.getCategoriaIngresoGastoId() == 4) {
                TextoUtil.setTextInTextView(partida.getImporte(), partidaET3);
            } else if (partida.getCategoriaIngresoGastoId() == 5) {
                TextoUtil.setTextInTextView(partida.getImporte(), partidaET4);
            } else if (partida.getCategoriaIngresoGastoId() == 6) {
                TextoUtil.setTextInTextView(partida.getImporte(), partidaET5);
            } else if (partida.getCategoriaIngresoGastoId() == 7) {
                TextoUtil.setTextInTextView(partida.getImporte(), partidaET6);
            } else if (partida.getCategoriaIngresoGastoId() == 10) {
                TextoUtil.setTextInTextView(partida.getImporte(), partidaET7);
            } else if (partida.getCategoriaIngresoGastoId() == 13) {
                TextoUtil.setTextInTextView(partida.getImporte(), partidaET8);
            } else if (partida.getCategoriaIngresoGastoId() == 14) {
                TextoUtil.setTextInTextView(partida.getImporte(), partidaET9);
            } else if (partida.getCategoriaIngresoGastoId() == 15) {
                TextoUtil.setTextInTextView(partida.getImporte(), partidaET10);
            } else if (partida.getCategoriaIngresoGastoId() == 16) {
                TextoUtil.setTextInTextView(partida.getImporte(), partidaET11);
            }
        }
    }

    /**
     * Sets default split fractions for create mode, then asks the API manager for the server's
     * fractions.
     */
    private void loadDatosPresupuestoBenchmark() {

        //valores por defecto, se sobrescriben con los que devuelve la api
        porcentajePartida0 = 0.00;
        // The defaults 0.005 + 0.112 + 0.01 + 0.493 + 0.38 sum to 1.0, so the split covers the
        // whole total until the server sends its own.
        porcentajePartida1 = 0.005;
        porcentajePartida2 = 0.00;
        porcentajePartida3 = 0.112;
        porcentajePartida4 = 0.00;
        porcentajePartida5 = 0.01;
        porcentajePartida6 = 0.00;
        porcentajePartida7 = 0.493;
        porcentajePartida8 = 0.00;
        porcentajePartida9 = 0.00;
        porcentajePartida10 = 0.38;
        porcentajePartida11 = 0.00;

        // The call is asynchronous; on error or a nonzero status the defaults stay. Fractions that
        // arrive after a total was typed apply only at the next change to the total.
        controlador.getApiManager().getPresupuestoBenchmark(activity, dataHolder.getCazadorId(), new PartidasPresupuestoJSONCallback() {
            @Override
            public void onError(Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            @Override
            public void onPartidasPresupuestoRecibido(PartidasPresupuestoResponse response) {

                long status = response.getStatus();
                if (status == 0) {

                    List<PartidasPresupuestoJSON> partidas = response.getPartidasPresupuestoJSON();
                    // Only categories present in the response are overwritten; others keep their
                    // defaults, and ids outside the twelve are skipped.
                    if (partidas != null && !partidas.isEmpty()) {
                        for (PartidasPresupuestoJSON partida : partidas) {
                            if (partida.getCategoriaIngresoGastoId() == 1) {
                                porcentajePartida0 = partida.getPorcentaje();
                            } else if (partida.getCategoriaIngresoGastoId() == 2) {
                                porcentajePartida1 = partida.getPorcentaje();
                            } else if (partida.getCategoriaIngresoGastoId() == 3) {
                                porcentajePartida2 = partida.getPorcentaje();
                            } else if (partida.getCategoriaIngresoGastoId() == 4) {
                                porcentajePartida3 = partida.getPorcentaje();
                            } else if (partida.getCategoriaIngresoGastoId() == 5) {
                                porcentajePartida4 = partida.getPorcentaje();
                            } else if (partida.getCategoriaIngresoGastoId() == 6) {
                                porcentajePartida5 = partida.getPorcentaje();
                            } else if (partida.getCategoriaIngresoGastoId() == 7) {
                                porcentajePartida6 = partida.getPorcentaje();
                            } else if (partida.getCategoriaIngresoGastoId() == 10) {
                                porcentajePartida7 = partida.getPorcentaje();
                            } else if (partida.getCategoriaIngresoGastoId() == 13) {
                                porcentajePartida8 = partida.getPorcentaje();
                            } else if (partida.getCategoriaIngresoGastoId() == 14) {
                                porcentajePartida9 = partida.getPorcentaje();
                            } else if (partida.getCategoriaIngresoGastoId() == 15) {
                                porcentajePartida10 = partida.getPorcentaje();
                            } else if (partida.getCategoriaIngresoGastoId() == 16) {
                                porcentajePartida11 = partida.getPorcentaje();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the failure toast for the current mode and closes the progress dialog; the form stays
     * open for another try.
     */
    private void handleResponseKO(ProgressDialog dialog) {

        if (edit) {
            //show toast edit presupuesto ko
            Toasty.error(activity, R.string.toast_edit_presupuesto_ko, Toast.LENGTH_LONG, true).show();
        } else {
            //show toast save presupuesto ko
            Toasty.error(activity, R.string.toast_save_presupuesto_ko, Toast.LENGTH_LONG, true).show();
        }

        // The dialog is dismissed only while it is still showing and the activity is not
        // finishing, since the callback can run after the screen starts closing.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the success toast for the current mode, closes the dialog, marks the profile for sync
     * and leaves the screen.
     */
    private void handleResponseOK(ProgressDialog dialog, PresupuestoJSON newPresupuesto) {

        if (edit) {
            //show toast edit presupuesto ok
            Toasty.success(activity, R.string.toast_edit_presupuesto_ok, Toast.LENGTH_LONG, true).show();
        } else {
            //show toast save presupuesto ok
            Toasty.success(activity, R.string.toast_save_presupuesto_ok, Toast.LENGTH_LONG, true).show();
        }

        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }

        // Any shared reference that is null is reloaded before the profile is persisted.
        if (controlador == null) {
            controlador = Controlador.getInstance();
        }

        if (dataManager == null) {
            dataManager = controlador.getDataManager();
        }

        if (perfilCazador == null) {
            perfilCazador = dataManager.recuperarPerfilCazador(activity);
        }

        // mark perfilCazador as pending sync with server
        if (perfilCazador != null) {
            // The profile is flagged for server sync and saved before navigation, so the splash
            // activity sees the flag.
            perfilCazador.setRequiredSyncWithServer(true);
            controlador.persistirPerfilCazador(activity, perfilCazador);
        }

        //go back to splash activity
        GlobalCustomUtil.goToSplashActivity(activity, false, true);
    }

    /**
     * Reads the twelve category fields from the layout, parsing each one (empty or unparsable
     * gives 0), and stores them as twelve lines with ids 1–7, 10 and 13–16, always all twelve even
     * at 0. The total sent is their sum, not the typed total.
     */
    private PresupuestoJSON populateDataHolder(PresupuestoJSON dataHolderCurrent) {

        String partidaET0 = ((EditText) findViewById(R.id.otherExpensesEditText0)).getText().toString();
        String partidaET1 = ((EditText) findViewById(R.id.otherExpensesEditText1)).getText().toString();
        String partidaET2 = ((EditText) findViewById(R.id.otherExpensesEditText2)).getText().toString();
        String partidaET3 = ((EditText) findViewById(R.id.otherExpensesEditText3)).getText().toString();
        String partidaET4 = ((EditText) findViewById(R.id.otherExpensesEditText4)).getText().toString();
        String partidaET5 = ((EditText) findViewById(R.id.otherExpensesEditText5)).getText().toString();
        String partidaET6 = ((EditText) findViewById(R.id.otherExpensesEditText6)).getText().toString();
        String partidaET7 = ((EditText) findViewById(R.id.otherExpensesEditText7)).getText().toString();
        String partidaET8 = ((EditText) findViewById(R.id.otherExpensesEditText8)).getText().toString();
        String partidaET9 = ((EditText) findViewById(R.id.otherExpensesEditText9)).getText().toString();
        String partidaET10 = ((EditText) findViewById(R.id.otherExpensesEditText10)).getText().toString();
        String partidaET11 = ((EditText) findViewById(R.id.otherExpensesEditText11)).getText().toString();

        float value0 = 0, value1 = 0, value2 = 0, value3 = 0, value4 = 0, value5 = 0, value6 = 0, value7 = 0, value8 = 0, value9 = 0, value10 = 0, value11 = 0;

        if (!partidaET0.isEmpty()) {
            value0 = parseFloatWihtoutDecimal(partidaET0);
        }

        if (!partidaET1.isEmpty()) {
            value1 = parseFloatWihtoutDecimal(partidaET1);
        }

        if (!partidaET2.isEmpty()) {
            value2 = parseFloatWihtoutDecimal(partidaET2);
        }

        if (!partidaET3.isEmpty()) {
            value3 = parseFloatWihtoutDecimal(partidaET3);
        }

        if (!partidaET4.isEmpty()) {
            value4 = parseFloatWihtoutDecimal(partidaET4);
        }

        if (!partidaET5.isEmpty()) {
            value5 = parseFloatWihtoutDecimal(partidaET5);
        }

        if (!partidaET6.isEmpty()) {
            value6 = parseFloatWihtoutDecimal(partidaET6);
        }

        if (!partidaET7.isEmpty()) {
            value7 = parseFloatWihtoutDecimal(partidaET7);
        }

        if (!partidaET8.isEmpty()) {
            value8 = parseFloatWihtoutDecimal(partidaET8);
        }

        if (!partidaET9.isEmpty()) {
            value9 = parseFloatWihtoutDecimal(partidaET9);
        }

        if (!partidaET10.isEmpty()) {
            value10 = parseFloatWihtoutDecimal(partidaET10);
        }

        if (!partidaET11.isEmpty()) {
            value11 = parseFloatWihtoutDecimal(partidaET11);
        }

        // The sum replaces any earlier total in the holder, e.g. a typed 1000.4 split by the
        // defaults into 5, 112, 10, 493 and 380 is sent as 1000.
        float importeTotal = (float) (value0 + value1 + value2 + value3 + value4 + value5 + value6 + value7 + value8 + value9 + value10 + value11);

        dataHolderCurrent.setPresupuestoImporteTotal(importeTotal);

        List<PartidasPresupuestoJSON> partidasPresupuesto = new ArrayList<>();
        partidasPresupuesto.add(new PartidasPresupuestoJSON(1, value0));
        partidasPresupuesto.add(new PartidasPresupuestoJSON(2, value1));
        partidasPresupuesto.add(new PartidasPresupuestoJSON(3, value2));
        partidasPresupuesto.add(new PartidasPresupuestoJSON(4, value3));
        partidasPresupuesto.add(new PartidasPresupuestoJSON(5, value4));
        partidasPresupuesto.add(new PartidasPresupuestoJSON(6, value5));
        partidasPresupuesto.add(new PartidasPresupuestoJSON(7, value6));
        partidasPresupuesto.add(new PartidasPresupuestoJSON(10, value7));
        partidasPresupuesto.add(new PartidasPresupuestoJSON(13, value8));
        partidasPresupuesto.add(new PartidasPresupuestoJSON(14, value9));
        partidasPresupuesto.add(new PartidasPresupuestoJSON(15, value10));
        partidasPresupuesto.add(new PartidasPresupuestoJSON(16, value11));

        // The new list replaces whatever lines the holder had.
        dataHolderCurrent.setPartidasPresupuestoJSON(partidasPresupuesto);

        return dataHolderCurrent;
    }

    /**
     * Makes a category field update a locked total and clears a bare 0 when focused.
     */
    private void setPartidasFields(EditText partida, EditText total) {
        partida.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /*none*/
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /*none*/
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a locked total follows category edits; while the total is enabled it is the
                // source, and recomputing here would fight its redistribution.
                if (!total.isEnabled()) {
                    updateTotalPresupuesto();
                }
            }
        });


        partida.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On gaining focus an exact "0" is cleared so typing replaces it; values such as
                // "0.0" or "00" stay.
                if (b) {
                    String value = partida.getText().toString();
                    if (value != null && !value.isEmpty() && "0".equals(value)) {
                        partida.setText("");
                    }
                }
            }
        });
    }

    /**
     * Recomputes the total from the twelve category fields, stores it in the holder and shows it
     * rounded in the total field.
     */
    private void updateTotalPresupuesto() {

        String partidaET0 = ((EditText) findViewById(R.id.otherExpensesEditText0)).getText().toString();
        String partidaET1 = ((EditText) findViewById(R.id.otherExpensesEditText1)).getText().toString();
        String partidaET2 = ((EditText) findViewById(R.id.otherExpensesEditText2)).getText().toString();
        String partidaET3 = ((EditText) findViewById(R.id.otherExpensesEditText3)).getText().toString();
        String partidaET4 = ((EditText) findViewById(R.id.otherExpensesEditText4)).getText().toString();
        String partidaET5 = ((EditText) findViewById(R.id.otherExpensesEditText5)).getText().toString();
        String partidaET6 = ((EditText) findViewById(R.id.otherExpensesEditText6)).getText().toString();
        String partidaET7 = ((EditText) findViewById(R.id.otherExpensesEditText7)).getText().toString();
        String partidaET8 = ((EditText) findViewById(R.id.otherExpensesEditText8)).getText().toString();
        String partidaET9 = ((EditText) findViewById(R.id.otherExpensesEditText9)).getText().toString();
        String partidaET10 = ((EditText) findViewById(R.id.otherExpensesEditText10)).getText().toString();
        String partidaET11 = ((EditText) findViewById(R.id.otherExpensesEditText11)).getText().toString();

        float value0 = 0, value1 = 0, value2 = 0, value3 = 0, value4 = 0, value5 = 0, value6 = 0, value7 = 0, value8 = 0, value9 = 0, value10 = 0, value11 = 0;

        if (!partidaET0.isEmpty()) {
            value0 = parseFloatWihtoutDecimal(partidaET0);
        }

        if (!partidaET1.isEmpty()) {
            value1 = parseFloatWihtoutDecimal(partidaET1);
        }

        if (!partidaET2.isEmpty()) {
            value2 = parseFloatWihtoutDecimal(partidaET2);
        }

        if (!partidaET3.isEmpty()) {
            value3 = parseFloatWihtoutDecimal(partidaET3);
        }

        if (!partidaET4.isEmpty()) {
            value4 = parseFloatWihtoutDecimal(partidaET4);
        }

        if (!partidaET5.isEmpty()) {
            value5 = parseFloatWihtoutDecimal(partidaET5);
        }

        if (!partidaET6.isEmpty()) {
            value6 = parseFloatWihtoutDecimal(partidaET6);
        }

        if (!partidaET7.isEmpty()) {
            value7 = parseFloatWihtoutDecimal(partidaET7);
        }

        if (!partidaET8.isEmpty()) {
            value8 = parseFloatWihtoutDecimal(partidaET8);
        }

        if (!partidaET9.isEmpty()) {
            value9 = parseFloatWihtoutDecimal(partidaET9);
        }

        if (!partidaET10.isEmpty()) {
            value10 = parseFloatWihtoutDecimal(partidaET10);
        }

        if (!partidaET11.isEmpty()) {
            value11 = parseFloatWihtoutDecimal(partidaET11);
        }

        // Empty or unparsable categories count as 0, so the total never fails on bad input.
        float value = value0 + value1 + value2 + value3 + value4 + value5 + value6 + value7 + value8 + value9 + value10 + value11;

        totalET = (EditText) findViewById(R.id.payment_expenses_edit);

        // The holder keeps the exact sum while the field shows it rounded: 10.4 + 20.4 gives 30.8
        // stored and 31 shown.
        dataHolder.setPresupuestoImporteTotal(value);
        // Setting the text fires the total watcher, which skips redistribution because the field
        // is disabled and at most reveals the category block.
        totalET.setText(String.valueOf(String.format("%.0f", value)));
    }

    /**
     * Keeps the fraction: "12,5" and "12.5" both give 12.5. Text with both separators, such as
     * "1.234,5", becomes "1.234.5", fails to parse and gives 0, as does any other unparsable text.
     */
    private float parseFloatWihtoutDecimal(String value) {
        float returnValue = 0;

        if (!value.isEmpty()) {
            try {
                if (value.contains(",")) {
                    returnValue = Float.valueOf(value.replace(",", "."));
                } else {
                    returnValue = Float.valueOf(value);
                }
            } catch (NumberFormatException e) {
                returnValue = 0;
            }
        }

        return returnValue;
    }

    /**
     * Checks the holder's total, kept by the total watcher or updateTotalPresupuesto, rather than
     * the text in totalET, passing the field and the error TextView along to ValidationUtil.
     */
    private boolean validateData() {

        totalET = (EditText) findViewById(R.id.payment_expenses_edit);

        TextView errorMessageHolder = findViewById(R.id.holder_presupuestoEditTextError);

        if (!ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getPresupuestoImporteTotal(), totalET, errorMessageHolder)) {
            return false;
        }

        return true;
    }
}
