/*
 * Lets the user fill in a Mancha (name, extension, perimeter and four yes/no choices) and send it
 * to the API, either to create it or, when one arrives in the intent, to edit it. onCreate reads
 * the intent extras and seeds a fresh Mancha data holder. It then wires the views with listeners
 * that copy every change straight into that holder, and in edit mode fills the views from the
 * Mancha it was given. The upload button validates the holder, shows a progress dialog and calls
 * createMancha or editMancha. The callback routes to handleResponseOK, which returns the server's
 * Mancha as the activity result and finishes, or to handleResponseKO, which leaves the screen open
 * with the holder intact.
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CollapsibleController;
import com.weldarel.dianary.Activity.Utils.CollapsibleLayout;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.ManchaJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.ManchaResponse;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

/**
 * controlador, dataManager, activity and perfilCazador are not declared here, so they are
 * inherited from BaseActivity; onCreate assigns them before any other method uses them.
 */
public class AddManchaActivity extends BaseActivity {

    private static final String TAG = "AddManchaActivity";

    /**
     * Intent extra key read with getLongExtra, so a caller that omits it leaves cotoId at 0.
     */
    public static final String COTO_ID = "COTOID";
    /**
     * Intent extra key for a serializable Mancha; its presence alone switches the screen into edit
     * mode.
     */
    public static final String MANCHA = "MANCHA";
    private long cotoId = 0;
    /**
     * The Mancha received for editing, only read to fill the views; the request always sends
     * dataHolder instead.
     */
    private Mancha mancha = null;
    private boolean edit = false;
    /**
     * Working copy that the listeners update and the create/edit request sends; it is the one
     * piece of state shared by the views, validation and the network call.
     */
    private Mancha dataHolder;

    private Button uploadManchaBtn;
    private EditText nombre;
    private EditText extension;
    private EditText perimetro;
    private RadioGroup cercado;
    private RadioGroup zonaReserva;
    private RadioGroup sharableFriend;
    private RadioGroup sharableGroup;
    private TextView sharableFriendTxt;
    private TextView sharableGroupTxt;
    private CollapsibleLayout collapsibleLayout;


    //#################################################################
    //	ACTIVITY METHODS
    //#################################################################
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cargamos los extras que nos hayan pasado
        mancha = (Mancha)getIntent().getSerializableExtra(MANCHA);
        cotoId = getIntent().getLongExtra(COTO_ID, 0L);
        // Edit mode depends only on the Mancha extra; cotoId is not checked, so editing without
        // COTO_ID starts from 0 until loadDatosMancha overwrites it.
        edit = (mancha != null);

        // The title is set before setContentView, choosing between the edit and add strings by the
        // flag just computed.
        if(edit) {
            setActivityTitle(this.getString(R.string.AddManchaActivity_edit_title));
        } else {
            setActivityTitle(this.getString(R.string.AddManchaActivity_add_title));
        }

        setContentView(R.layout.activity_add_mancha);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(activity);

        // A new holder starts as open (abierta true), the same value the fenced group's No answer
        // stores, so a new Mancha whose fenced choice is never touched is sent as open.
        dataHolder = new Mancha();
        dataHolder.setCazadorId(perfilCazador.getCazadorId());
        dataHolder.setCotoId(cotoId);
        dataHolder.setAbierta(true);

        // initViews must run before loadDatosMancha, because that method writes into the EditText
        // and RadioGroup fields that are only found here.
        initViews();

        // Only the first collapsible section is kept in a field, so only it is expanded at start;
        // the soft keyboard is kept hidden until the user taps a field.
        collapsibleLayout.notifyExpand();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Loading runs last so the passed Mancha's values replace the seeded ones, including
        // cotoId.
        if(edit) {
            loadDatosMancha(mancha);
        }
    }


    @Override
    public final void onResume() {
        // Adds nothing beyond the superclass behaviour.
        super.onResume();
    }


    //#################################################################
    //	INITIALIZATION METHODS
    //#################################################################
    private void initUnidadesMedida() {

        // The measuring system comes from the stored hunter profile and is read again for the
        // perimeter; each TextInputLayout gets its hint and unit abbreviation through
        // UnidadesMedidaCustomUtil with its own numeric argument.
        long sistemaMedicion = dataManager.recuperarPerfilCazador(this).getSistemaMedicionId();
        TextInputLayout exten = (TextInputLayout)findViewById(R.id.TextInputLayout_mancha_num_extension);
        UnidadesMedidaCustomUtil.setAbreviatura(exten, this.getString(R.string.holder_mancha_num_extension), sistemaMedicion, 10L);

        sistemaMedicion = dataManager.recuperarPerfilCazador(this).getSistemaMedicionId();
        TextInputLayout peri = (TextInputLayout)findViewById(R.id.TextInputLayout_mancha_num_perimetro);
        UnidadesMedidaCustomUtil.setAbreviatura(peri, this.getString(R.string.holder_mancha_num_perimetro), sistemaMedicion, 11L);
    }

    /**
     * Each watcher copies the field's whole current text into the holder after every edit, so the
     * holder always mirrors what is on screen without a separate read at submit time.
     */
    private void initEditTextViews() {
        nombre = (EditText)findViewById(R.id.holder_mancha_nombre);
        extension = (EditText)findViewById(R.id.holder_mancha_num_extension);
        perimetro = (EditText)findViewById(R.id.holder_mancha_num_perimetro);

        nombre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                dataHolder.setNombre(nombre.getText().toString());
            }
        });

        extension.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Conversion happens on every keystroke through Numeros.parseFloatOr0, so partial
                // or empty input is stored as whatever that helper returns rather than raising an
                // error.
                dataHolder.setSuperficie(Numeros.parseFloatOr0(extension.getText().toString()));
            }
        });

        perimetro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                dataHolder.setPerimetro(Numeros.parseFloatOr0(perimetro.getText().toString()));
            }
        });

    }

    /**
     * Each group writes one boolean into the holder, but only when the checked button changes;
     * unchanged groups keep the holder's existing value.
     */
    private void initRadioButtonViews() {
        cercado = (RadioGroup)findViewById(R.id.radioGroupCercado);
        zonaReserva = (RadioGroup)findViewById(R.id.radioGroupZonaReserva);
        sharableFriend = (RadioGroup)findViewById(R.id.radioGroupSharableFriend);
        sharableGroup = (RadioGroup)findViewById(R.id.radioGroupSharableGroup);
        sharableFriendTxt = (TextView)findViewById(R.id.radioGroupSharableFriendText);
        sharableGroupTxt = (TextView)findViewById(R.id.radioGroupSharableGroupText);

        cercado.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The mapping is inverted: answering Yes to fenced stores abierta false. The else
                // branch takes any other id, including -1 when the group is cleared, so that also
                // stores open.
                if(checkedId == R.id.radioButtonCercadoYes) {
                    dataHolder.setAbierta(false);
                } else { // checkedId == R.id.radioButtonCercadoNo
                    dataHolder.setAbierta(true);
                }
            }
        });

        zonaReserva.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the Yes button, including a cleared group, stores false.
                if(checkedId == R.id.radioButtonZonaReservaYes) {
                    dataHolder.setZonaReserva(true);
                } else { // checkedId == R.id.radioButtonZonaReservaNo
                    dataHolder.setZonaReserva(false);
                }
            }
        });

        sharableFriend.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radioButtonSharableFriendYes) {
                    dataHolder.setSharableFriend(true);
                } else { // checkedId == R.id.radioButtonSharableFriendNo
                    dataHolder.setSharableFriend(false);
                }
            }
        });

        sharableGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radioButtonSharableGroupYes) {
                    dataHolder.setSharableGroup(true);
                } else { // checkedId == R.id.radioButtonSharableGroupNo
                    dataHolder.setSharableGroup(false);
                }
            }
        });
    }

    /**
     * Both collapsible sections share one controller; the second is created only to register with
     * it, while the first is kept for notifyExpand.
     */
    private void initViews() {
        CollapsibleController collapsibleController = new CollapsibleController();

        LinearLayout llContainer = (LinearLayout)findViewById(R.id.collapsible_layout);
        collapsibleLayout = new CollapsibleLayout(llContainer, collapsibleController);

        LinearLayout llContainer2 = (LinearLayout)findViewById(R.id.collapsible_layout2);
        new CollapsibleLayout(llContainer2, collapsibleController);

        //Inicializar las unidades de medida.
        initUnidadesMedida();

        // INIT RADIO BUTTONS
        initRadioButtonViews();

        // INIT EDITTEXTFIELDS
        initEditTextViews();

        uploadManchaBtn = (Button)findViewById(R.id.add_mancha_btn);
        // CustomSafeClickListener routes the click into performClick; the body reaches the
        // activity's state through the static helpers below.
        uploadManchaBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                AddManchaActivity activity = AddManchaActivity.this;

                // The keyboard is hidden first, and nothing is sent unless validateData accepts
                // the holder.
                GlobalCustomUtil.hideKeyboard(activity);
                if (checkDataValid(activity)) {

                    // Mostramos el dialog
                    final ProgressDialog dialog = CustomProgressDialog.show(activity, "", activity.getString(R.string.dialog_cargando_general), true);
                    // The same dialog is captured by both callbacks so whichever handler runs can
                    // dismiss it.
                    dialog.show();

                    // Lanzamos la request http
                    if(!isEditMode(activity)) {

                        // Create path: the hunter id is read again from the stored profile, and
                        // the live holder object is passed as is.
                        controlador.getApiManager().createMancha(activity, controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(), getDataHolder(activity), new ManchaJSONCallback() {
                            @Override
                            public void onManchaRecibida(ManchaResponse response) {
                                // Si el status va bien entonces parseamos la información de la mancha y
                                // lanzamos el intent.
                                long status = response.getStatus();
                                // Only status 0 counts as success, and then the server's Mancha is
                                // passed on; any other status goes to the failure path.
                                if (status == 0L) {
                                    Mancha mancha = response.getMancha();
                                    notifyResponseOK(AddManchaActivity.this, dialog, mancha);
                                } else {
                                    notifyResponseKO(AddManchaActivity.this, dialog);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // Exceptions are reported to Crashlytics and then handled the same
                                // way as a non-zero status.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                notifyResponseKO(AddManchaActivity.this, dialog);
                            }
                        });

                    } else {

                        // Edit path, identical apart from calling editMancha; the holder carries
                        // the manchaId copied by loadDatosMancha.
                        controlador.getApiManager().editMancha(activity, controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(), getDataHolder(activity), new ManchaJSONCallback() {
                            @Override
                            public void onManchaRecibida(ManchaResponse response) {
                                // Si el status va bien entonces parseamos la información de la mancha y
                                // lanzamos el intent.
                                long status = response.getStatus();
                                if (status == 0L) {
                                    Mancha mancha = response.getMancha();
                                    notifyResponseOK(AddManchaActivity.this, dialog, mancha);
                                } else {
                                    notifyResponseKO(AddManchaActivity.this, dialog);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                notifyResponseKO(AddManchaActivity.this, dialog);
                            }
                        });
                    }
                }
            }
        });
    }


    //#################################################################
    //	ACTIVITY METHODS
    //#################################################################
    private void loadDatosMancha(Mancha mancha) {

        // Copying the id and cotoId ties the edit request to the existing Mancha; the Mancha's
        // cotoId replaces the one from the intent.
        dataHolder.setManchaId(mancha.getManchaId());
        dataHolder.setCotoId(mancha.getCotoId());

        // A null or empty name leaves the field blank and the holder name null, so validation
        // rejects the submit until the user types a name.
        if(mancha.getNombre() != null && !mancha.getNombre().equals("")) {
            // setText also fires the name watcher, which already stores the text; the explicit set
            // below repeats it.
            nombre.setText(mancha.getNombre());
            dataHolder.setNombre(mancha.getNombre());
        }

        // Miramos el formato del numero en la extension.
        TextoUtil.setTextInTextView(mancha.getSuperficie(), extension);
        // The holder takes the raw stored value, not the text TextoUtil formatted into the field,
        // unless the user later edits it.
        dataHolder.setSuperficie(mancha.getSuperficie());

        // Miramos el formato del numero en el perimetro.
        TextoUtil.setTextInTextView(mancha.getPerimetro(), perimetro);
        dataHolder.setPerimetro(mancha.getPerimetro());

        // Seteamos los RadioGroups correspondientes
        if(mancha.isAbierta()) {
            // An open Mancha checks the No button for fenced, matching the inverted mapping in the
            // listener.
            cercado.check(R.id.radioButtonCercadoNo);
        } else {
            cercado.check(R.id.radioButtonCercadoYes);
        }
        // The explicit set keeps the holder right even when check() selects the already checked
        // button, because the listener fires only on a change.
        dataHolder.setAbierta(mancha.isAbierta());

        if(mancha.isZonaReserva()) {
            zonaReserva.check(R.id.radioButtonZonaReservaYes);
        } else {
            zonaReserva.check(R.id.radioButtonZonaReservaNo);
        }
        dataHolder.setZonaReserva(mancha.isZonaReserva());

        if(mancha.isSharableFriend()) {
            sharableFriend.check(R.id.radioButtonSharableFriendYes);
        } else {
            sharableFriend.check(R.id.radioButtonSharableFriendNo);
        }
        dataHolder.setSharableFriend(mancha.isSharableFriend());

        if(mancha.isSharableGroup()) {
            sharableGroup.check(R.id.radioButtonSharableGroupYes);
        } else {
            sharableGroup.check(R.id.radioButtonSharableGroupNo);
        }
        dataHolder.setSharableGroup(mancha.isSharableGroup());
    }

    /**
     * Only the name is required; extension and perimeter accept any value, including the result of
     * empty input.
     */
    private boolean validateData() {
        if(dataHolder.getNombre() == null || dataHolder.getNombre().isEmpty()) {
            // Desplegamos la seccion del nombre y avisamos del campo obligatorio
            CollapsibleController collapsibleController = new CollapsibleController();
            LinearLayout llContainer = (LinearLayout)findViewById(R.id.collapsible_layout);
            // Rebuilds both collapsible sections with a fresh shared controller, replaces the
            // stored first section and expands it so the missing name field is shown before the
            // warning toast.
            collapsibleLayout = new CollapsibleLayout(llContainer, collapsibleController);
            LinearLayout llContainer2 = (LinearLayout)findViewById(R.id.collapsible_layout2);
            new CollapsibleLayout(llContainer2, collapsibleController);
            collapsibleLayout.notifyExpand();
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
            return false;
        }

        // A holder with a non-empty name is valid; whitespace-only names pass, since only isEmpty
        // is checked.
        return true;
    }

    /**
     * Success path: dismisses the dialog when it is still showing and the activity is not
     * finishing, shows the add or edit toast, and returns the server's Mancha.
     */
    private void handleResponseOK(ProgressDialog dialog, Mancha mancha) {
        Intent returnIntent = new Intent();

        //Cerrar el dialog
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }

        // Enviar un toast de todo OK
        if(edit) {
            Toasty.success(this, R.string.toast_edit_mancha_ok, Toast.LENGTH_LONG).show();
        } else {
            Toasty.success(this, R.string.toast_add_mancha_ok, Toast.LENGTH_LONG).show();
        }

        // The result key is the literal "mancha", not the MANCHA constant, so the caller must read
        // that exact key.
        returnIntent.putExtra("mancha", mancha);
        setResult(Activity.RESULT_OK,returnIntent);
        // Finishing here closes the screen; the caller receives RESULT_OK together with the intent
        // above.
        finish();
    }

    /**
     * Failure path: the activity stays open and the holder keeps all entered data, so pressing the
     * button again resends the same values.
     */
    private void handleResponseKO(ProgressDialog dialog) {
        if (edit) {
            Toasty.error(this, R.string.toast_edit_mancha_ko, Toast.LENGTH_LONG).show();
        } else {
            Toasty.error(this, R.string.toast_add_mancha_ko, Toast.LENGTH_LONG).show();
        }

        //Cerrar el dialog
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }


    //#################################################################
    //	SETTERS & GETTERS
    //#################################################################
    public static boolean checkDataValid(AddManchaActivity activity) {
        return activity.validateData();
    }

    public static boolean isEditMode(AddManchaActivity activity) {
        return activity.edit;
    }

    public static Mancha getDataHolder(AddManchaActivity activity) {
        // Returns the live holder, not a copy, so later edits in the views change what a caller
        // holds.
        return activity.dataHolder;
    }

    public static void notifyResponseOK(AddManchaActivity activity, ProgressDialog dialog, Mancha mancha) {
        // Forwards to the private success handler, which finishes the activity.
        activity.handleResponseOK(dialog, mancha);
    }

    public static void notifyResponseKO(AddManchaActivity activity, ProgressDialog dialog) {
        // Forwards to the private failure handler, which leaves the activity open.
        activity.handleResponseKO(dialog);
    }

    public static EditText getNombreEditText(AddManchaActivity activity) {
        // Returns the name field, which is null until initViews has run.
        return activity.nombre;
    }

    public static EditText getExtensionEditText(AddManchaActivity activity) {
        // Returns the extension field, which is null until initViews has run.
        return activity.extension;
    }

    public static EditText getPerimetroEditText(AddManchaActivity activity) {
        // Returns the perimeter field, which is null until initViews has run.
        return activity.perimetro;
    }
}
