/*
 * Lets a hunter join real-time position sharing for a hunting area, either by a share code or by
 * one of their hunter groups, and saves the result. onCreate reads the intent extras and any
 * stored current share to decide between adding and editing, and builds the views. When nothing is
 * being edited, it may pre-fill a default code, from the API when online or from local data when
 * offline. The save button validates the form and calls joinSharingGroupCodeCoto. handleResponseOK
 * then stores the share, turns on the matching map layers, may enable the profile's position
 * sharing, and finishes; handleResponseKO only shows an error toast.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBModels.MapsDrawSettings;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.responses.CompartirCazadoresGrupoCodigoResponse;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class AddSharingOnRealTimeActivity extends BaseActivity {

    private static final String TAG = "AddSharingOnRealTimeActivity";
    /**
     * Extras read in onCreate; 0 is the default when the caller omits them.
     */
    private long caceriaId;
    private long observacionId;
    private long cotoId;
    private long tipoCaceriaId;
    /**
     * 0 means no group is selected; the group field's TextWatcher resets it on every text change.
     */
    private long grupoId;
    private GrupoCazador grupoCazador;
    /**
     * Only loaded in onCreate when an existing group share is being edited; while null,
     * setGruposCazador fetches the groups through controlador instead.
     */
    private List<GrupoCazador> listGruposCacheados;
    /**
     * Group text as shown or typed in the autocomplete field; validateData checks this, not
     * grupoId, in group mode.
     */
    private String grupoNombre;

    private Button saveBtn;
    private AppCompatImageButton borrarGrupoCazador;

    private TextView txtTitulo;
    private EditText txtCodigo;

    private TextInputLayout nombreGrupoACText;

    private LinearLayout lyTodosLosCampos, lyCodigo, lyGrupo;

    private AutoCompleteTextView grupoCazadorAC;

    private List<GrupoCazador> grupos = new ArrayList<>();

    private DataManager dataManager;
    private Controlador controlador;

    private PerfilCazador perfilCazador;

    private RadioGroup tipo;
    private RadioButton tipoCodigo, tipoGrupo;

    /**
     * Share code kept in sync with txtCodigo by its TextWatcher, including text set from code.
     */
    private String codigo;

    /**
     * Set only by a successful validateData; selects the code or group wording of the result
     * toasts.
     */
    private boolean isCodigo;
    /**
     * True when a stored current share exists with a group id or a non-empty code.
     */
    private boolean edit;
    /**
     * Chooses the area title and the toast set, and skips the step that enables position sharing
     * after a successful join.
     */
    private boolean onlyGetPositions;

    /**
     * Key used to read and persist MapsDrawSettings for this screen.
     */
    private int drawSettingsInterfaceType;

    /**
     * Método que inicializa los distintos views de la clase
     */
    private void initViews() {
        txtTitulo = findViewById(R.id.addSharingTitulo);
        // The title depends on onlyGetPositions, which onCreate has already read before it calls
        // initViews.
        if (onlyGetPositions) {
            txtTitulo.setText(R.string.holder_add_sharing_area_title);
        } else {
            txtTitulo.setText(R.string.holder_add_sharing_hunting_title);
        }
        initImageButtonViews();
        initEditTextViews();
        initRadioButtonSpinnerViews();

        saveBtn = findViewById(R.id.return_results_btn);
        saveBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                GlobalCustomUtil.hideKeyboard(activity);
                // With no sharing type chosen, the save button acts as back and sends nothing.
                if (tipo.getCheckedRadioButtonId() == -1) {
                    onBackPressed();
                } else {
                    // validateData also clears the unused identifier, so only the code or only the
                    // group id reaches the request below.
                    if (validateData()) {
                        if (controlador.isOnlineAndServerUp(activity)) {
                            final ProgressDialog dialog = CustomProgressDialog.show(activity, "", getString(R.string.dialog_cargando_general), true);
                            dialog.show();
                            controlador.getApiManager().joinSharingGroupCodeCoto(activity, perfilCazador.getCazadorId(), cotoId, tipoCaceriaId, grupoId, codigo, false, new CompartirCazadoresGrupoCodigoJSONCallback() {
                                @Override
                                public void onCompartirCazadoresGrupoCodigoRecibido(CompartirCazadoresGrupoCodigoResponse compartirCazadoresGrupoCodigoResponse) {
                                    long status = compartirCazadoresGrupoCodigoResponse.getStatus();
                                    // Status 0 counts as success; any other status follows the
                                    // same path as a network error.
                                    if (status == 0) {
                                        handleResponseOK(dialog, compartirCazadoresGrupoCodigoResponse.getCompartirCazadoresGrupoCodigo());
                                    } else {
                                        // Dismisses only a dialog that is still showing, on an
                                        // activity that is not finishing, so the callback never
                                        // touches a window that is being torn down.
                                        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                                            dialog.dismiss();
                                        }
                                        // The activity stays open after a failure, so the user can
                                        // correct the data and save again.
                                        handleResponseKO();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                                        dialog.dismiss();
                                    }
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    handleResponseKO();
                                }
                            });
                        } else {
                            Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Método que inicializa los editText del activity
     */
    private void initEditTextViews() {
        txtCodigo = findViewById(R.id.holder_add_sharing_codigo);
        txtCodigo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads from the view, not from s, but both hold the same text here.
                codigo = txtCodigo.getText().toString();
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Método que inicializa los imageButton de la clase
     */
    private void initImageButtonViews() {
        borrarGrupoCazador = findViewById(R.id.clearAddSharingGrupoCazadorBtn);
        borrarGrupoCazador.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Clearing the field triggers its TextWatcher, which zeroes grupoId and sets
                // grupoNombre to an empty string; the lines below then finish the reset and
                // re-enable typing.
                grupoCazadorAC = findViewById(R.id.add_sharing_grupo_cazador_autocomplete);
                grupoCazadorAC.setText("");
                grupoCazador = null;
                grupoId = 0;
                grupoNombre = null;
                borrarGrupoCazador.setVisibility(View.GONE);
                grupoCazadorAC.setEnabled(true);
                grupoCazadorAC.requestFocus();

            }
        });
    }

    /**
     * Método que inicializa los demás views sin catalogar
     */

    private void initRadioButtonSpinnerViews() {
        tipo = findViewById(R.id.radioGroupAddSharingTipo);
        tipoCodigo = findViewById(R.id.radioGroupAddSharingTipoCodigo);
        tipoGrupo = findViewById(R.id.radioGroupAddSharingTipoGrupo);

        lyTodosLosCampos = findViewById(R.id.linearlayout_demas_campos_add_sharing);
        lyCodigo = findViewById(R.id.linearlayout_add_sharing_codigo);
        lyGrupo = findViewById(R.id.linearlayout_add_sharing_grupo);

        // Each onCheckedChanged call, including tipo.check from onCreate, shows the field
        // container and only the section for the chosen type.
        tipo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                lyTodosLosCampos.setVisibility(View.VISIBLE);
                if (id == R.id.radioGroupAddSharingTipoGrupo) {
                    lyCodigo.setVisibility(View.GONE);
                    lyGrupo.setVisibility(View.VISIBLE);
                } else {
                    lyCodigo.setVisibility(View.VISIBLE);
                    lyGrupo.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Método que recibe los datos a través de los elementos del UI
     *
     * @return devuelve un true / false con la validación de los datos
     */

    private boolean validateData() {
        boolean validCampos = true;

        // Shows the given toast and message view when no radio button is checked.
        boolean validRadioGroup = ValidationUtil.isValidRadioGroupValueToast(this, R.string.error_add_sharing_tipo, Toast.LENGTH_LONG, tipo, findViewById(R.id.radioGroupAddSharingTipoText));
        if (!validRadioGroup) {
            validCampos = false;
        }
        if (tipo.getCheckedRadioButtonId() == R.id.radioGroupAddSharingTipoCodigo) {
            if (!ValidationUtil.isValidEditTextValueErrorMessage(codigo, txtCodigo, findViewById(R.id.holder_add_sharing_codigo_error))) {
                validCampos = false;
            }
        } else if (tipo.getCheckedRadioButtonId() == R.id.radioGroupAddSharingTipoGrupo) {
            // In group mode only the name must be filled, so a name typed by hand with grupoId 0
            // passes validation.
            if (!ValidationUtil.isValidAutocompleteValueErrorMessage(grupoNombre, nombreGrupoACText, findViewById(R.id.holder_add_sharingGrupoACTextError))) {
                validCampos = false;
            }
        }

        if (!validCampos) {
            Toasty.warning(activity, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }

        // Example: in code mode grupoId becomes 0 and isCodigo true; in group mode codigo becomes
        // null and isCodigo false. Only the identifier for the chosen type is kept for the
        // request.
        if (validCampos) {
            if (tipo.getCheckedRadioButtonId() == R.id.radioGroupAddSharingTipoCodigo) {
                grupoId = 0;
                isCodigo = true;
            } else if (tipo.getCheckedRadioButtonId() == R.id.radioGroupAddSharingTipoGrupo) {
                codigo = null;
                isCodigo = false;
            }
        }

        return validCampos;
    }

    /**
     * Método que selecciona en el AutoCompleteTextView el grupo indicado por id o, si no hay id, el nombre escrito.
     */

    private void setGrupoCazador(String nombre, long grupoId) {
        // A non-zero id takes precedence over the name. An id that is not in the cached list
        // leaves the field and fields unchanged.
        if (grupoId != 0) {
            if (listGruposCacheados != null && !listGruposCacheados.isEmpty()) {
                for (GrupoCazador grupoCazador : listGruposCacheados) {
                    if (grupoCazador.getGrupoId() == grupoId) {
                        this.grupoCazador = grupoCazador;
                        this.grupoId = grupoId;
                        // When this runs from setGruposCazador before the TextWatcher is attached,
                        // the id and group set above survive the setText.
                        grupoCazadorAC.setText(grupoCazador.getNombre());
                        return;
                    }
                }
            }
        } else if (nombre != null && !nombre.equals("")) {//grupo manual
            grupoCazador = null;
            this.grupoId = 0;
            grupoCazadorAC.setText(nombre);
        }

    }

    /**
     * Método que setea en AutoCompleteTextView los grupos del cazador
     */
    private void setGruposCazador() {
        grupoCazadorAC = findViewById(R.id.add_sharing_grupo_cazador_autocomplete);
        if (listGruposCacheados != null) {
            // Copies the cache into the suggestions list; ArrayAdapter filters and shows each item
            // by its toString.
            grupos = new ArrayList<>(listGruposCacheados);
            grupoCazadorAC.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, grupos));

            // && binds tighter than ||, so this means a non-empty name or a non-zero id, i.e.
            // editing an existing group.
            if (grupoNombre != null && !grupoNombre.equals("") || grupoId != 0) {//edición
                setGrupoCazador(grupoNombre, grupoId);
                borrarGrupoCazador = findViewById(R.id.clearAddSharingGrupoCazadorBtn);
                borrarGrupoCazador.setVisibility(View.VISIBLE);
                grupoCazadorAC.setEnabled(false);
            }
        } else {
            // No cached list: the list is filled asynchronously, and the edit preselection waits
            // for the groups to arrive.
            controlador.getListaGrupos(perfilCazador.getCazadorId(), false, activity, new GruposCallback() {
                @Override
                public void onError(Exception e) {
                    // On failure the adapter gets an empty list, so names can still be typed by
                    // hand.
                    ArrayList<GrupoCazador> mGrupos = new ArrayList<>();
                    grupos = mGrupos;
                    grupoCazadorAC.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, grupos));
                }

                @Override
                public void onGruposRecibidos(List<GrupoCazador> listaGrupos) {
                    ArrayList<GrupoCazador> mGrupos = new ArrayList<>(listaGrupos);
                    grupos = mGrupos;
                    grupoCazadorAC.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, grupos));
                    if (grupoNombre != null && !grupoNombre.equals("") || grupoId != 0) {//edición
                        setGrupoCazador(grupoNombre, grupoId);
                        borrarGrupoCazador = findViewById(R.id.clearAddSharingGrupoCazadorBtn);
                        borrarGrupoCazador.setVisibility(View.VISIBLE);
                        grupoCazadorAC.setEnabled(false);
                    }
                }
            });
        }

        // Returning true consumes every keyboard action on this field, so the action key does
        // nothing further.
        grupoCazadorAC.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //handle the default keyboard action
                return true;
            }
        });

        grupoCazadorAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                // Selecting a suggestion replaces the text before this listener runs, so the
                // TextWatcher's reset comes first and the group and id set here remain. The field
                // is then locked until the clear button is used.
                grupoCazador = (GrupoCazador) grupoCazadorAC.getAdapter().getItem(pos);
                grupoId = grupoCazador.getGrupoId();
                borrarGrupoCazador = findViewById(R.id.clearAddSharingGrupoCazadorBtn);
                borrarGrupoCazador.setVisibility(View.VISIBLE);
                grupoCazadorAC.setEnabled(false);
            }
        });

        // Every text change, including setText calls from code, clears the selected group and id
        // and then stores the text in grupoNombre. After setText, the group is known only by name
        // unless grupoId is restored afterwards, as onCreate does.
        grupoCazadorAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("nullailizaosmo", "nullailizaosmo");
                grupoCazador = null;
                grupoId = 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("setteamos", "setteamos");
                grupoNombre = grupoCazadorAC.getText().toString();
            }
        });

        // Suggestions appear after the first typed character.
        grupoCazadorAC.setThreshold(1);

        //validador que acepta cualquier texto introducido
        grupoCazadorAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                return true;
            }


            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }
        });
    }

    private void handleResponseOK(final ProgressDialog dialog, CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo) {
        // A null share skips storing and the map-settings update, but the success toasts and
        // finish below still run.
        if (compartirCazadoresGrupoCodigo != null) {
            dataManager.persistirCurrentCompartirCazadoresGrupoCodigo(activity, compartirCazadoresGrupoCodigo);
            Intent intent = new Intent("com.weldarel.dianary.COMPARTIR_CAZADORES_GRUPO_CODIGO_UPDATE");
            // Broadcast so other screens listening locally can reload the current share that was
            // just stored.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            MapsDrawSettings drawSettings = dataManager.getMapsDrawSettings(activity, perfilCazador.getCazadorId(), drawSettingsInterfaceType);
            // Map layers are only turned on, never off. Example: the response has isPosicion true
            // while drawing other hunters is false, so that flag becomes true and update is set;
            // if isLinde is false, the else-if persists once.
            if (drawSettings != null) {
                boolean update = false;
                if (compartirCazadoresGrupoCodigo.isPosicion() && !drawSettings.isDrawPositionOtherHunters()) {
                    drawSettings.setDrawPositionOtherHunters(true);
                    update = true;
                }
                if (compartirCazadoresGrupoCodigo.isMarcadoresNew() && !drawSettings.isSharedByOthersNewMarker()) {
                    drawSettings.setSharedByOthersNewMarker(true);
                    update = true;
                }
                if (compartirCazadoresGrupoCodigo.isMarcadoresOld() && !drawSettings.isSharedByOthersOldMarker()) {
                    drawSettings.setSharedByOthersOldMarker(true);
                    update = true;
                }
                // drawSettings is a single object, so persisting in this branch also saves any
                // flags changed above.
                if (compartirCazadoresGrupoCodigo.isLinde() && !drawSettings.isDrawBoundary()) {
                    drawSettings.setDrawBoundary(true);
                    dataManager.persistirMapsDrawSettings(activity, drawSettingsInterfaceType, drawSettings);
                } else if (update) {
                    dataManager.persistirMapsDrawSettings(activity, drawSettingsInterfaceType, drawSettings);
                }
            }
        }

        // Area-only mode confirms the join and closes without touching the profile's
        // position-sharing setting.
        if (onlyGetPositions) {
            if (isCodigo) {
                if (!edit) {
                    Toasty.success(activity, R.string.toast_sharing_code_add_ok, Toast.LENGTH_LONG).show();
                } else {
                    Toasty.success(activity, R.string.toast_sharing_code_edit_ok, Toast.LENGTH_LONG).show();
                }
            } else {
                if (!edit) {
                    Toasty.success(activity, R.string.toast_sharing_group_add_ok, Toast.LENGTH_LONG).show();
                } else {
                    Toasty.success(activity, R.string.toast_sharing_group_edit_ok, Toast.LENGTH_LONG).show();
                }
            }

            if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                dialog.dismiss();
            }

            activity.finish();
        } else {
            // When the profile already shares its position, no server call is needed: a toast is
            // shown and the screen closes at once.
            if (perfilCazador.isCompartirPosicion()) {
                if (isCodigo) {
                    if (!edit) {
                        Toasty.success(activity, R.string.toast_sharing_code_and_not_enable_share_position_add_ok, Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.success(activity, R.string.toast_sharing_code_and_not_enable_share_position_edit_ok, Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (!edit) {
                        Toasty.success(activity, R.string.toast_sharing_group_and_not_enable_share_position_add_ok, Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.success(activity, R.string.toast_sharing_group_and_not_enable_share_position_edit_ok, Toast.LENGTH_LONG).show();
                    }
                }

                if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                    dialog.dismiss();
                }

                activity.finish();
            } else {
                // Asks the server to enable position sharing for this hunter. The join itself has
                // already succeeded, so each outcome of this call shows a success-style toast and
                // finishes.
                controlador.changeSharePosition(activity, perfilCazador.getCazadorId(), true, new RespuestaGenericaCallback() {
                    @Override
                    public void onError(Exception excepcion) {
                        if (isCodigo) {
                            if (!edit) {
                                Toasty.success(activity, R.string.toast_sharing_code_and_not_enable_share_position_add_ok, Toast.LENGTH_LONG).show();
                            } else {
                                Toasty.success(activity, R.string.toast_sharing_code_and_not_enable_share_position_edit_ok, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (!edit) {
                                Toasty.success(activity, R.string.toast_sharing_group_and_not_enable_share_position_add_ok, Toast.LENGTH_LONG).show();
                            } else {
                                Toasty.success(activity, R.string.toast_sharing_group_and_not_enable_share_position_edit_ok, Toast.LENGTH_LONG).show();
                            }
                        }

                        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                            dialog.dismiss();
                        }

                        activity.finish();
                    }

                    @Override
                    public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                        // Only status 0 updates the local profile. It is persisted and broadcast
                        // so that other screens see position sharing switched on.
                        if (mensajeGenericoRespuesta.getStatus() == 0) {
                            if (isCodigo) {
                                if (!edit) {
                                    Toasty.success(activity, R.string.toast_sharing_code_and_enable_share_position_add_ok, Toast.LENGTH_LONG).show();
                                } else {
                                    Toasty.success(activity, R.string.toast_sharing_code_and_enable_share_position_edit_ok, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (!edit) {
                                    Toasty.success(activity, R.string.toast_sharing_group_and_enable_share_position_add_ok, Toast.LENGTH_LONG).show();
                                } else {
                                    Toasty.success(activity, R.string.toast_sharing_group_and_enable_share_position_edit_ok, Toast.LENGTH_LONG).show();
                                }
                            }
                            perfilCazador.setCompartirPosicion(true);
                            controlador.persistirPerfilCazador(activity, perfilCazador);
                            Intent intent = new Intent("com.weldarel.dianary.PERFIL_CAZADOR_UPDATE");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        } else {
                            if (isCodigo) {
                                if (!edit) {
                                    Toasty.success(activity, R.string.toast_sharing_code_and_not_enable_share_position_add_ok, Toast.LENGTH_LONG).show();
                                } else {
                                    Toasty.success(activity, R.string.toast_sharing_code_and_not_enable_share_position_edit_ok, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (!edit) {
                                    Toasty.success(activity, R.string.toast_sharing_group_and_not_enable_share_position_add_ok, Toast.LENGTH_LONG).show();
                                } else {
                                    Toasty.success(activity, R.string.toast_sharing_group_and_not_enable_share_position_edit_ok, Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                            dialog.dismiss();
                        }

                        // Dismissal and finish are shared by both status branches.
                        activity.finish();
                    }

                });
            }
        }

    }

    private void handleResponseKO() {
        // The error text depends on three flags (onlyGetPositions, isCodigo, edit), giving eight
        // toast strings; callers dismiss the dialog before calling this.
        if (!onlyGetPositions) {
            if (isCodigo) {
                if (!edit) {
                    Toasty.error(activity, R.string.toast_sharing_code_and_not_enable_share_position_add_ko, Toast.LENGTH_LONG).show();
                } else {
                    Toasty.error(activity, R.string.toast_sharing_code_and_not_enable_share_position_edit_ko, Toast.LENGTH_LONG).show();
                }
            } else {
                if (!edit) {
                    Toasty.error(activity, R.string.toast_sharing_group_and_not_enable_share_position_add_ko, Toast.LENGTH_LONG).show();
                } else {
                    Toasty.error(activity, R.string.toast_sharing_group_and_not_enable_share_position_edit_ko, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (isCodigo) {
                if (!edit) {
                    Toasty.error(activity, R.string.toast_sharing_code_add_ko, Toast.LENGTH_LONG).show();
                } else {
                    Toasty.error(activity, R.string.toast_sharing_code_edit_ko, Toast.LENGTH_LONG).show();
                }
            } else {
                if (!edit) {
                    Toasty.error(activity, R.string.toast_sharing_group_add_ko, Toast.LENGTH_LONG).show();
                } else {
                    Toasty.error(activity, R.string.toast_sharing_group_edit_ko, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sharing_on_real_time);

        Intent intent = getIntent();
        caceriaId = intent.getLongExtra("CACERIAID", 0);
        tipoCaceriaId = intent.getLongExtra("TIPOCACERIAID", 0);
        observacionId = intent.getLongExtra("OBSERVACIONID", 0);
        cotoId = intent.getLongExtra(MapsActivity.COTO_ID, 0);
        onlyGetPositions = getIntent().getBooleanExtra(SharingOnRealTimeActivity.ONLY_GET_POSITIONS, false);
        // Unless the caller passes it, the interface type defaults to 5 when an observation id
        // arrived and to 3 otherwise.
        drawSettingsInterfaceType = getIntent().getIntExtra("drawSettingsInterfaceType", observacionId != 0 ? 5 : 3);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        // activity must be set before the dataManager calls below, which receive it.
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(activity);
        // The area id is required; without it the activity is asked to close.
        if (cotoId == 0) {
            finish();
        }

        // A stored current share turns the screen into edit mode and supplies its group id or
        // code.
        CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo = dataManager.recuperarCurrentCompartirCazadoresGrupoCodigo(activity);
        if (compartirCazadoresGrupoCodigo != null) {
            grupoId = compartirCazadoresGrupoCodigo.getGrupoId();
            codigo = compartirCazadoresGrupoCodigo.getCodigoShare();
        }

        // Because && binds tighter than ||, this reads: a non-zero group id, or a non-null and
        // non-empty code.
        if (grupoId != 0 || codigo != null && !codigo.equals("")) {//edición
            edit = true;
        }

        // Resolves the group's name from the locally cached groups. If the id is not found,
        // grupoNombre stays null and the group edit branch below is skipped.
        if (grupoId != 0) {
            listGruposCacheados = this.dataManager.recuperarGruposCazador(activity);
            if (listGruposCacheados != null && !listGruposCacheados.isEmpty()) {
                for (GrupoCazador grupoCazador : listGruposCacheados) {
                    if (grupoCazador.getGrupoId() == grupoId) {
                        this.grupoCazador = grupoCazador;
                        this.grupoNombre = grupoCazador.getNombre();
                        break;
                    }
                }
            }
        }

        if (!edit) {
            setActivityTitle(getString(R.string.AddSharingOnRealTime_add_title));
        } else {
            setActivityTitle(getString(R.string.AddSharingOnRealTime_edit_title));
        }

        // initViews attaches the listeners, including the code TextWatcher, before any text or
        // radio state is set below.
        initViews();

        lyTodosLosCampos = findViewById(R.id.linearlayout_demas_campos_add_sharing);
        // Hides the form until a type is checked; the tipo.check calls below show it again through
        // the radio listener.
        lyTodosLosCampos.setVisibility(View.GONE);

        // validateData passes this layout, so it must be looked up before the user can save.
        nombreGrupoACText = findViewById(R.id.holder_add_sharing_grupo_cazadorACTextInputLayout);

        // Needs listGruposCacheados, grupoNombre and grupoId from above to decide whether to
        // preselect a group.
        setGruposCazador();

        // Editing a code share: the code and type are locked, so only the existing share can be
        // saved again.
        if (codigo != null && !codigo.equals("")) {//edicion con codigo
            txtCodigo.setText(codigo);
            txtCodigo.setEnabled(false);
            tipo.check(R.id.radioGroupAddSharingTipoCodigo);
            tipoCodigo.setEnabled(false);
            tipoGrupo.setEnabled(false);
            lyCodigo.setVisibility(View.VISIBLE);
            lyGrupo.setVisibility(View.GONE);
        } else if (grupoId != 0 && grupoNombre != null) {//edicion con grupo (tipo grupo)
            // setText fires the group field's TextWatcher, which zeroes grupoId, so the id is
            // saved here and restored on the next line.
            long grupoIdEdicion = grupoId;
            grupoCazadorAC.setText(grupoNombre);
            grupoId = grupoIdEdicion;
            grupoCazadorAC.setEnabled(false);
            borrarGrupoCazador.setVisibility(View.GONE);
            tipo.check(R.id.radioGroupAddSharingTipoGrupo);
            tipoCodigo.setEnabled(false);
            tipoGrupo.setEnabled(false);
            lyCodigo.setVisibility(View.GONE);
            lyGrupo.setVisibility(View.VISIBLE);
        } else if (SuscripcionMobileCustomUtil.hasPermissionVerde(activity, perfilCazador, false)) {//inicializar el código compartido por defecto
            if (controlador.isOnlineAndServerUp(activity)) {
                final ProgressDialog dialog = CustomProgressDialog.show(activity, "", getString(R.string.dialog_cargando_general), true);
                dialog.show();
                this.controlador.getApiManager().getCompartirCazadoresGrupoCodigo(activity, perfilCazador.getCazadorId(), cotoId, 0, new CompartirCazadoresGrupoCodigoCallback() {
                    @Override
                    public void onCompartirCazadoresGrupoCodigoRecibido(CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo) {
                        // Prefills only a code that TextoUtil accepts. Both types stay enabled, so
                        // the user can still switch to a group.
                        if (compartirCazadoresGrupoCodigo != null && TextoUtil.isTextoValido(compartirCazadoresGrupoCodigo.getCodigoShare())) {
                            txtCodigo.setText(compartirCazadoresGrupoCodigo.getCodigoShare());
                            txtCodigo.setEnabled(true);
                            tipo.check(R.id.radioGroupAddSharingTipoCodigo);
                            tipoCodigo.setEnabled(true);
                            tipoGrupo.setEnabled(true);
                            lyCodigo.setVisibility(View.VISIBLE);
                            lyGrupo.setVisibility(View.GONE);
                        }
                        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                            dialog.dismiss();
                        }
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
            } else {
                // Offline, the same default code is read from local data instead, without a
                // progress dialog.
                CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigoRecuperado = dataManager.recuperarCompartirCazadoresGrupoCodigo(activity, perfilCazador.getCazadorId(), cotoId, 0);
                if (compartirCazadoresGrupoCodigoRecuperado != null && TextoUtil.isTextoValido(compartirCazadoresGrupoCodigoRecuperado.getCodigoShare())) {
                    txtCodigo.setText(compartirCazadoresGrupoCodigoRecuperado.getCodigoShare());
                    txtCodigo.setEnabled(true);
                    tipo.check(R.id.radioGroupAddSharingTipoCodigo);
                    tipoCodigo.setEnabled(true);
                    tipoGrupo.setEnabled(true);
                    lyCodigo.setVisibility(View.VISIBLE);
                    lyGrupo.setVisibility(View.GONE);
                }
            }
        }

        // Keeps the soft keyboard closed when the screen opens, even though fields may receive
        // text or focus during setup.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
