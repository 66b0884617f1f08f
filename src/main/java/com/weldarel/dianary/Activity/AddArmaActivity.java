/*
 * Runs the form that creates a new weapon record or edits an existing one for the hunter profile
 * read in onCreate. Every widget listener writes straight into one shared ArmaJSON, dataHolder, so
 * the form state lives there and not in the views. On submit, validateData checks that object and
 * the API manager sends it with createArma or editArma. In edit mode, selecting the stored type
 * fires the type spinner listener, which rebuilds the subtype list and only then calls
 * loadDatosArma to fill the form. A digital copy picked through the document flow is uploaded only
 * after the weapon is saved, and the screen then finishes with RESULT_OK and the returned weapon.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.CollapsibleController;
import com.weldarel.dianary.Activity.Utils.CollapsibleLayout;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentPast;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.ArmaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.JSONModels.ArmaJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.ArmaResponse;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.DetalleArma;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implements DocumentResults so the document picking flow can hand a picked file back to this
 * screen. Only the single-argument onDocumentResult acts; the overloads that carry other models do
 * nothing here.
 */
public class AddArmaActivity extends BaseActivity implements DocumentResults {

    /**
     * Intent extra keys under which the caller passes the weapon and its detail. Both extras must
     * be present for the screen to open in edit mode; if either is missing it opens as an empty
     * add form.
     */
    public static final String ARMA = "ARMA";
    public static final String DETALLE_ARMA = "DETALLEARMA";

    private static final String TAG = "AddArmaActivity";
    /**
     * Request code for the media and camera permission prompt. onRequestPermissionsResult reacts
     * only to results that carry this same code.
     */
    private final int CODIGO_PERMISOS = 3956;
    private CollapsibleLayout collapsibleLayout, collapsibleLayout2;
    private Spinner tipoSpinner, subtipoSpinner, poliUnoSpinner, poliDosSpinner;

    private DelayAutoCompleteTextView calibreAC, marcaAC, armeriaAC;
    private EditText modeloET, aliasET;
    private AppCompatImageButton borrarCalibre, borrarMarca, borrarFecha, borrarArmeria;
    private TextInputLayout calibreACText, marcaACText;
    /**
     * Single accumulator for the request body. Text watchers, spinners, autocomplete picks and the
     * date picker all write into it as the user works, and submit sends it as it stands. The clear
     * buttons reset the picked ids to 0.
     */
    private ArmaJSON dataHolder;
    private Arma arma = null;
    private DetalleArma detalleArma = null;
    /**
     * True only when both extras arrived. It picks editArma over createArma, chooses between the
     * add and edit toast texts, and makes the type spinner listener call loadDatosArma.
     */
    private boolean edit = false;
    private Button addDocBtn;
    /**
     * File picked for the weapon's document, set by onDocumentResult. While it is non-null,
     * onResume shows the ok icon and the edit label, and handleResponseOK uploads it after a
     * successful save.
     */
    private FileMobileTemp digitalCopy;
    private ImageView docAddedImageView;

    /**
     * Weapon type ids. They equal positions in the tipo_arma string array, because the type
     * spinner stores its selected position as the id, with position 0 as the empty choice. For
     * example, position 4 stores 4, which matches TIPO_ARCO.
     */
    private int TIPO_RIFLE = 1, TIPO_ESCOPETA = 2, TIPO_CARABINA = 3, TIPO_ARCO = 4, TIPO_BALLESTA = 5, TIPO_PISTOLA = 6;

    public AddArmaActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The extras are read before the layout is inflated. Edit mode needs both extras, so an
        // Arma without its DetalleArma still opens the add form.
        super.onCreate(savedInstanceState);

        arma = (Arma) getIntent().getSerializableExtra(ARMA);
        detalleArma = (DetalleArma) getIntent().getSerializableExtra(DETALLE_ARMA);

        setContentView(R.layout.activity_add_arma);

        edit = arma != null && detalleArma != null;

        if (edit) {
            setToolbarTitle(getString(R.string.AddArmaActivity_edit_title));
        } else {
            setToolbarTitle(getString(R.string.AddArmaActivity_add_title));
        }

        // These inherited fields are assigned here, before initViews, because the listeners
        // created there read n, o and q when they run. dataHolder takes its cazador id from q.
        n = Controlador.getInstance();
        o = n.getDataManager();
        p = this;
        q = o.recuperarPerfilCazador(this);

        // A fresh ArmaJSON is used even in edit mode. loadDatosArma later copies the stored values
        // into it, so an edit that changes nothing still sends the full weapon.
        dataHolder = new ArmaJSON();
        dataHolder.setCazadorId(q.getCazadorId());

        initViews();
        // Expands the first collapsible block so the form opens with its mandatory fields visible.
        collapsibleLayout.notifyExpand();

        if (edit) {
            // The type id is used directly as the spinner position; for example, a stored
            // tipoArmaId of 2 selects position 2. The selection fires the type listener, which
            // builds the subtypes and then loads the stored data. The spinner is then disabled so
            // an existing weapon cannot change type.
            tipoSpinner.setSelection((int) arma.getTipoArmaId());
            tipoSpinner.setEnabled(false);
            dataHolder.setTipoArmaId(arma.getTipoArmaId());
        }
    }

    @Override
    public final void onResume() {
        // Runs each time the screen comes back, for example after the picker or camera activity
        // returns. The document button always matches digitalCopy: a red-state icon and add label
        // while it is null, the ok icon and edit label once a file is held.
        super.onResume();

        if (digitalCopy == null) {
            docAddedImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_digital_copy_ko));
            addDocBtn.setText(R.string.btn_digital_copy);
        } else {
            docAddedImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_digital_copy_ok));
            addDocBtn.setText(R.string.btn_edit_digital_copy);
        }
    }

    /**
     * Both collapsible blocks are registered with one shared controller. Only the first block is
     * kept in a field, so validateData and onCreate can expand it.
     */
    private void initViews() {
        //BLOQUE 1
        final CollapsibleController controller = new CollapsibleController();
        collapsibleLayout = new CollapsibleLayout(findViewById(R.id.collapsible_layout), controller);

        //BLOQUE 2
        new CollapsibleLayout(findViewById(R.id.collapsible_layout2), controller);

        // initAutoCompleteViews runs before initSpinners so that calibreAC and calibreACText are
        // already assigned when updateSubtipos writes the calibre hint and label.
        initUnidadesMedida();
        initAutoCompleteViews();
        initSpinners();
        initDateSelectViews();
        initEditTextViews();
        initDocumentFileFunctionality();
        initImageButtonViews();

        ((Button) findViewById(R.id.add_documentacion_animal_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinearLayout) findViewById(R.id.linearlayout_demas_campos_arma)).setVisibility(View.VISIBLE);
            }
        });

        // Re-looks up the same view ids that the init methods already used, so these fields keep
        // pointing at the layout's widgets.
        tipoSpinner = findViewById(R.id.holder_arma_tipo_arma);
        subtipoSpinner = findViewById(R.id.holder_arma_subtipo_arma);
        poliUnoSpinner = findViewById(R.id.holder_arma_polichoque_uno);
        poliDosSpinner = findViewById(R.id.holder_arma_polichoque_dos);
        calibreAC = findViewById(R.id.holder_arma_calibreAC);
        marcaAC = findViewById(R.id.holder_arma_marcaAC);
        modeloET = findViewById(R.id.holder_arma_modelo);
        aliasET = findViewById(R.id.holder_arma_alias);

        // Runs after initImageButtonViews, so the calibre clear button exists when it is hidden
        // here. The optional section stays hidden until its reveal button is pressed.
        initFormVision();

        ((Button) findViewById(R.id.add_arma_btn)).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Nothing is sent unless validation passes.
                if (validateData()) {
                    final ProgressDialog progressDialog = new ProgressDialog(AddArmaActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ArmaJSONCallback callback = new ArmaJSONCallback() {
                        @Override
                        public void onArmaRecibida(ArmaResponse response) {
                            // Success needs all three conditions: a non-null response, status 0
                            // and a weapon in it. Any other status, a missing weapon or a thrown
                            // error takes the failure path, which keeps the screen open so the
                            // user can retry.
                            if (response != null && response.getStatus() == 0 && response.getArma() != null) {
                                handleResponseOK(progressDialog, response.getArma(), response.getArmaId());
                            } else {
                                handleResponseKO(progressDialog);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            handleResponseKO(progressDialog);
                        }
                    };
                    if (edit) {
                        // The weapon id is copied into the request only for edits, right before
                        // sending. The create request goes out with whatever id dataHolder already
                        // holds.
                        dataHolder.setArmaId(arma.getArmaId());
                        n.getApiManager().editArma(AddArmaActivity.this, q.getCazadorId(), dataHolder, callback);
                    } else {
                        n.getApiManager().createArma(AddArmaActivity.this, q.getCazadorId(), dataHolder, callback);
                    }
                }
            }
        });
    }


    /**
     * Sets up three remote suggestion fields (calibre, brand and gun shop) with the same steps.
     * Each gets an adapter that fetches suggestions, a one-character threshold and a loading
     * indicator. Each also gets a pick handler that stores the name and id and then locks the
     * field, and a watcher that mirrors typed text into dataHolder.
     */
    private void initAutoCompleteViews() {
        calibreAC = findViewById(R.id.holder_arma_calibreAC);
        marcaAC = findViewById(R.id.holder_arma_marcaAC);
        armeriaAC = findViewById(R.id.holder_arma_armeriaAC);
        calibreACText = findViewById(R.id.holder_arma_calibreACTextInputLayout);

        final ProgressBar calibreACLoadingIndicator = findViewById(R.id.calibreACLoadingIndicator);
        final ProgressBar marcaACLoadingIndicator = findViewById(R.id.marcaACLoadingIndicator);
        final ProgressBar armeriaACLoadingIndicator = findViewById(R.id.veterinarioACLoadingIndicator);

        final RemoteAutoCompleteAdapter calibreAdapter = new RemoteAutoCompleteAdapter<>(
                this,
                new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
                    @Override
                    public List<AutocompleteJSON> getItemsByFilter(Context context, String q) {
                        // Blocks on the future until the API answers. An interrupt or a failed
                        // request returns an empty list, so the dropdown just shows nothing. The
                        // query includes the current tipoArmaId, so calibre suggestions follow the
                        // selected type; 0 is sent while no type is chosen.
                        try {
                            return n.getApiManager().getCalibresFuture(AddArmaActivity.this,
                                            n.getDataManager().recuperarPerfilCazador(AddArmaActivity.this).getCazadorId(),
                                            q,
                                            dataHolder.getTipoArmaId())
                                    .get();
                        } catch (InterruptedException e) {
                            return new ArrayList<>();
                        } catch (ExecutionException e) {
                            return new ArrayList<>();
                        }
                    }
                });

        calibreAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When the calibre field loses focus, it checks the stored calibre id, not the
                // text. Typed text that was never picked from the suggestions therefore still
                // leaves the mandatory-field error in place.
                if (!b) {
                    calibreACText = findViewById(R.id.holder_arma_calibreACTextInputLayout);
                    TextView calibreACTextError = findViewById(R.id.holder_arma_calibreACTextError);

                    ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getCalibreId(),
                            calibreACText,
                            calibreACTextError);
                }
            }
        });

        calibreAC.setAdapter(calibreAdapter);
        // One typed character is enough to start a lookup.
        calibreAC.setThreshold(1);
        calibreAC.setLoadingIndicator(calibreACLoadingIndicator);
        calibreAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView,
                                    final View view,
                                    final int position,
                                    final long id) {
                // A pick stores both the suggestion's name and its id, shows the clear button and
                // moves focus to the brand field. It then disables the calibre field, so its text
                // cannot drift away from the stored id; the clear button is the only way to edit
                // it again.
                final AutocompleteJSON response = (AutocompleteJSON) calibreAdapter.getItem(position);

                dataHolder.setCalibre(response.getNombre());
                dataHolder.setCalibreId(response.getId());
                borrarCalibre = findViewById(R.id.clearArmaCalibreBtn);
                borrarCalibre.setVisibility(View.VISIBLE);

                marcaAC.requestFocus();
                calibreAC.setEnabled(calibreAC, false);
            }
        });

        calibreAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Every text change overwrites the stored calibre name but never the id. The id
                // therefore keeps the last picked suggestion until the clear button resets it to
                // 0.
                dataHolder.setCalibre(calibreAC.getText().toString());
            }
        });

        final RemoteAutoCompleteAdapter marcaAdapter = new RemoteAutoCompleteAdapter<>(
                this,
                new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
                    @Override
                    public List<AutocompleteJSON> getItemsByFilter(Context context, String q) {
                        try {
                            // Same blocking fetch as the calibre field, but without a type filter.
                            // Any interrupt or request failure yields an empty suggestion list.
                            return n.getApiManager().getFabricantesArmasFuture(AddArmaActivity.this,
                                            n.getDataManager().recuperarPerfilCazador(AddArmaActivity.this).getCazadorId(),
                                            q)
                                    .get();
                        } catch (InterruptedException e) {
                            return new ArrayList<>();
                        } catch (ExecutionException e) {
                            return new ArrayList<>();
                        }
                    }
                });

        marcaAC.setAdapter(marcaAdapter);
        marcaAC.setThreshold(1);
        marcaAC.setLoadingIndicator(marcaACLoadingIndicator);

        marcaAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Brand validation on focus loss checks the stored brand text rather than an id,
                // unlike the calibre check above.
                if (!b) {
                    TextView marcaACTextError = findViewById(R.id.holder_arma_marcaACTextError);
                    marcaACText = findViewById(R.id.holder_arma_marcaACTextInputLayout);
                    ValidationUtil.isValidAutocompleteValueErrorMessage(
                            dataHolder.getMarca(),
                            marcaACText,
                            marcaACTextError);
                }
            }
        });

        marcaAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView,
                                    final View view,
                                    final int position,
                                    final long id) {

                // The name and manufacturer id are stored first. The setText with the formatted
                // text that follows fires the brand watcher, so the stored brand name ends up as
                // that formatted text while the id stays from the pick.
                final AutocompleteJSON response = (AutocompleteJSON) marcaAdapter.getItem(position);

                dataHolder.setMarca(response.getNombre());
                dataHolder.setFabricanteArmaId(response.getId());

                marcaAC.setText(AutocompleteJSON.formartMoreInfo(marcaAC.getText().toString()));
                borrarMarca = findViewById(R.id.clearArmaMarcaBtn);
                borrarMarca.setVisibility(View.VISIBLE);

                ((EditText) findViewById(R.id.holder_arma_modelo)).requestFocus();

                marcaAC.setEnabled(marcaAC, false);
            }
        });

        marcaAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                dataHolder.setMarca(marcaAC.getText().toString());
            }
        });

        final RemoteAutoCompleteAdapter armeriaAdapter = new RemoteAutoCompleteAdapter<>(
                this,
                new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
                    @Override
                    public List<AutocompleteJSON> getItemsByFilter(Context context, String q) {
                        try {
                            return n.getApiManager().getArmeriasFuture(AddArmaActivity.this,
                                            n.getDataManager().recuperarPerfilCazador(AddArmaActivity.this).getCazadorId(),
                                            q)
                                    .get();
                        } catch (InterruptedException e) {
                            return new ArrayList<>();
                        } catch (ExecutionException e) {
                            return new ArrayList<>();
                        }
                    }
                });

        armeriaAC.setAdapter(armeriaAdapter);
        armeriaAC.setThreshold(1);
        armeriaAC.setLoadingIndicator(armeriaACLoadingIndicator);

        armeriaAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Leaving the field with non-empty text copies that text into the gun shop name.
                // The watcher below also mirrors every change, so an empty field leaves whatever
                // the watcher last stored.
                if (!b && !armeriaAC.getText().toString().equalsIgnoreCase("")) {
                    String veterinarioNombre = armeriaAC.getText().toString();
                    dataHolder.setArmeria(veterinarioNombre);
                }
            }
        });

        armeriaAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView,
                                    final View view,
                                    final int position,
                                    final long id) {

                // Same pick rule as the brand field: the name and id are stored, the text is
                // reformatted and the field is locked. Focus then moves to the date field, whose
                // focus listener opens the date picker straight away.
                final AutocompleteJSON response = (AutocompleteJSON) armeriaAdapter.getItem(position);

                dataHolder.setArmeria(response.getNombre());
                dataHolder.setArmeriaId(response.getId());

                armeriaAC.setText(AutocompleteJSON.formartMoreInfo(armeriaAC.getText().toString()));
                borrarArmeria = findViewById(R.id.clearArmaArmeriaBtn);
                borrarArmeria.setVisibility(View.VISIBLE);

                ((EditText) findViewById(R.id.holder_arma_fecha)).requestFocus();

                armeriaAC.setEnabled(armeriaAC, false);
            }
        });

        armeriaAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s,
                                          final int start,
                                          final int count,
                                          final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s,
                                      final int start,
                                      final int before,
                                      final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Mirrors the typed gun shop text on every change but leaves armeriaId as it was.
                // Only a pick sets the id, and only the clear button resets it to 0.
                dataHolder.setArmeria(armeriaAC.getText().toString());
            }
        });
    }

    private void initDateSelectViews() {
        // The date field is never typed into. Its action mode refuses to start, soft input is off
        // on focus, and both focus and click open a picker that only offers past dates.
        final EditText fechaET = findViewById(R.id.holder_arma_fecha);
        final EditText costeET = findViewById(R.id.holder_equipamiento_coste);
        fechaET.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false stops the selection action mode from starting, so no copy or
                // paste toolbar can put free text into the date field.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        // Called with the picked date, or with null. A real date is stored, shown in FULL format,
        // locks the field and shows its clear button. Null shows "No definido", re-enables the
        // field and hides the clear button. Focus then moves to the cost field. Because this is a
        // Kotlin Function1 returning Unit, the Java body returns null.
        final Function1<Date, Unit> dateListener = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                dataHolder.setFechaAdquisicion(date);
                // The FULL format is used here, while loadDatosArma shows a stored date with LONG.
                // The same date can therefore read differently after a pick than after loading an
                // existing weapon.
                DateFormat df = DateFormat.getDateInstance(DateFormat.FULL);
                String fecha = "No definido";

                if (date != null) {
                    fecha = df.format(date);
                }

                fechaET.setText(fecha);

                borrarFecha = findViewById(R.id.clearAddArmaFechaBtn);
                if (date != null) {
                    fechaET.setEnabled(false);
                    borrarFecha.setVisibility(View.VISIBLE);
                } else {
                    fechaET.setEnabled(true);
                    borrarFecha.setVisibility(View.GONE);
                }

                costeET.requestFocus();
                return null;
            }
        };

        fechaET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The keyboard is hidden before the picker opens, because gaining focus alone
                // could otherwise bring it up over the dialog.
                if (hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(AddArmaActivity.this.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    showDatePicker(dateListener);
                }
            }
        });

        // The focus listener fires only when focus is gained. Tapping the field while it already
        // has focus needs this click handler to open the picker again.
        fechaET.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                showDatePicker(dateListener);
            }
        });

        fechaET.setShowSoftInputOnFocus(false);
    }

    /**
     * Wires the add-document button to the picking flow. Its label and icon are refreshed by
     * onResume and onDocumentResult.
     */
    private void initDocumentFileFunctionality() {
        addDocBtn = findViewById(R.id.addDocumentButton);
        docAddedImageView = findViewById(R.id.documentAddedImageView);

        addDocBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // The document limit flag is checked first. Once it has been set, as the 602
                // branch of handleResponseOK does, the button only shows an error toast and opens
                // nothing.
                if (!o.getDocumentoLimitReached(AddArmaActivity.this)) {
                    // Without media or camera permission, the button only asks for it. The
                    // provider dialog then opens from onRequestPermissionsResult, and only if
                    // every permission was granted.
                    if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(AddArmaActivity.this)) {
                        requestPermissionsAndShowDialog();
                    } else {
                        SelectDocumentProviderDialog dialog = new SelectDocumentProviderDialog(AddArmaActivity.this);
                        dialog.show();
                    }
                } else {
                    Toasty.error(AddArmaActivity.this, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each plain field mirrors its text into dataHolder on every change, so submit never reads
     * these views and always sends the latest text.
     */
    private void initEditTextViews() {
        final EditText modeloET = findViewById(R.id.holder_arma_modelo);
        final EditText aliasET = findViewById(R.id.holder_arma_alias);
        final EditText serieET = findViewById(R.id.holder_arma_num_serie);
        final EditText pesoET = findViewById(R.id.holder_arma_peso);
        final EditText longitudET = findViewById(R.id.holder_arma_longitud);
        final EditText costeET = findViewById(R.id.holder_equipamiento_coste);
        final EditText numeroIdentuET = findViewById(R.id.holder_arma_num_identificacion);
        final EditText numeroGuiaET = findViewById(R.id.holder_arma_num_guia);

        modeloET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Setting text from code, as loadDatosArma does, also fires these watchers, so
                // dataHolder follows both user typing and programmatic fills.
                dataHolder.setModelo(modeloET.getText().toString());
            }
        });

        aliasET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                dataHolder.setAlias(aliasET.getText().toString());
            }
        });

        aliasET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    // The keyboard is hidden when alias loses focus. The null check covers
                    // getSystemService returning no InputMethodManager.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(aliasET.getWindowToken(), 0);
                    }
                }
            }
        });

        costeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Cost, weight and length are stored as floats converted from the current text on
                // each keystroke by Numeros.parseFloatOr0, not at submit.
                dataHolder.setImporte(Numeros.parseFloatOr0(costeET.getText().toString()));
            }
        });

        serieET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                dataHolder.setSerie(serieET.getText().toString());
            }
        });

        pesoET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                dataHolder.setPeso(Numeros.parseFloatOr0(pesoET.getText().toString()));
            }
        });

        longitudET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                dataHolder.setLongitud(Numeros.parseFloatOr0(longitudET.getText().toString()));
            }
        });

        numeroIdentuET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                dataHolder.setNumeroIdentificacion(numeroIdentuET.getText().toString());
            }
        });

        numeroGuiaET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                dataHolder.setNumeroGuia(numeroGuiaET.getText().toString());
            }
        });
    }

    /**
     * Hides the optional fields section and the calibre clear button on start. In edit mode,
     * loadDatosArma shows the clear button again when a calibre is loaded.
     */
    private void initFormVision() {
        ((LinearLayout) findViewById(R.id.linearlayout_demas_campos_arma)).setVisibility(View.GONE);
        findViewById(R.id.clearArmaCalibreBtn).setVisibility(View.GONE);

    }

    /**
     * Each clear button undoes a pick. It empties the text, resets the stored id to 0, hides
     * itself, re-enables the field and focuses it so a new search can start.
     */
    private void initImageButtonViews() {
        borrarCalibre = findViewById(R.id.clearArmaCalibreBtn);
        borrarMarca = findViewById(R.id.clearArmaMarcaBtn);
        borrarArmeria = findViewById(R.id.clearArmaArmeriaBtn);

        borrarCalibre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                calibreAC = findViewById(R.id.holder_arma_calibreAC);
                // Clearing the text also fires the calibre watcher, which sets the stored calibre
                // name to an empty string, so both name and id are reset.
                calibreAC.setText("");
                dataHolder.setCalibreId(0L);
                borrarCalibre.setVisibility(View.GONE);
                calibreAC.setEnabled(calibreAC, true);
                calibreAC.requestFocus();
            }
        });

        borrarMarca.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                marcaAC = findViewById(R.id.holder_arma_marcaAC);
                marcaAC.setText("");
                dataHolder.setFabricanteArmaId(0L);
                borrarMarca.setVisibility(View.GONE);
                marcaAC.setEnabled(marcaAC, true);
                marcaAC.requestFocus();
            }
        });

        borrarArmeria.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                armeriaAC = findViewById(R.id.holder_arma_armeriaAC);
                armeriaAC.setText("");
                dataHolder.setArmeriaId(0L);
                borrarArmeria.setVisibility(View.GONE);
                armeriaAC.setEnabled(armeriaAC, true);
                armeriaAC.requestFocus();
            }
        });

        // The date clear button sets the stored date to null directly and re-enables the field. It
        // does not request focus, so no picker opens until the user taps.
        borrarFecha = findViewById(R.id.clearAddArmaFechaBtn);
        borrarFecha.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                EditText fechaET = findViewById(R.id.holder_arma_fecha);
                fechaET.setText("");
                dataHolder.setFechaAdquisicion(null);
                fechaET.setEnabled(true);
                borrarFecha.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The three fixed spinners share one rule. Position 0 is the empty choice and is stored as 0;
     * any other position is stored as the id itself. The selected text turns third_color for a
     * real choice and black for the empty one.
     */
    private void initSpinners() {
        //TIPO ARMA
        tipoSpinner = findViewById(R.id.holder_arma_tipo_arma);
        String[] items = getResources().getStringArray(R.array.tipo_arma);
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, items);
        tipoSpinner.setAdapter(adapter);

        tipoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // A real type stores its position as tipoArmaId and rebuilds the subtypes before
                // loadDatosArma runs, so the stored subtype can be found in the new list. Example:
                // position 5 stores 5, TIPO_BALLESTA, and loads the ballesta subtypes with the
                // optional calibre label.
                if (position != 0) {
                    dataHolder.setTipoArmaId(position);
                    updateSubtipos(position, adapter);
                    ((TextView) tipoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                    if (edit) {
                        // In edit mode the stored data is reloaded every time a non-zero type is
                        // selected. Since the spinner is disabled right after onCreate selects the
                        // stored type, that normally means once.
                        loadDatosArma(arma, detalleArma);
                    }
                } else {
                    // Going back to position 0 resets the type to 0. updateSubtipos then receives
                    // 0, which matches no type, so it installs an empty subtype list and leaves
                    // the calibre label as it was.
                    dataHolder.setTipoArmaId(0);
                    ((TextView) tipoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                    updateSubtipos(position, adapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //POLICHOQUE UNO
        poliUnoSpinner = findViewById(R.id.holder_arma_polichoque_uno);
        items = getResources().getStringArray(R.array.polichoque_arma_uno);
        ArrayAdapter adapter1 = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, items);
        poliUnoSpinner.setAdapter(adapter1);
        poliUnoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position != 0) {
                    // Polichoque positions are stored directly as ids, the same position-equals-id
                    // rule that loadDatosArma relies on when it reselects them.
                    dataHolder.setPolichoquesTipoUno(position);
                    ((TextView) poliUnoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                } else {
                    dataHolder.setPolichoquesTipoUno(0L);
                    ((TextView) poliUnoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        //POLICHOQUE DOS
        poliDosSpinner = findViewById(R.id.holder_arma_polichoque_dos);
        items = getResources().getStringArray(R.array.polichoque_arma_dos);
        ArrayAdapter adapter2 = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, items);
        poliDosSpinner.setAdapter(adapter2);
        poliDosSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position != 0) {
                    dataHolder.setPolichoquesTipoDos(position);
                    ((TextView) poliDosSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                } else {
                    dataHolder.setPolichoquesTipoDos(0L);
                    ((TextView) poliDosSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void initUnidadesMedida() {
        // Length and weight hints get unit abbreviations for the profile's measurement system id,
        // with the 16L and 1L arguments passed as given. The cost hint gets the profile's currency
        // abbreviation.
        long suId = n.getDataManager().recuperarPerfilCazador(this).getSistemaMedicionId();
        TextInputLayout longitudTextInput = findViewById(R.id.TextInputLayout_arma_longitud);
        UnidadesMedidaCustomUtil.setAbreviatura(longitudTextInput, getString(R.string.holder_arma_longitud), suId, 16L);

        TextInputLayout pesoTextInput = findViewById(R.id.TextInputLayout_arma_peso);
        UnidadesMedidaCustomUtil.setAbreviatura(pesoTextInput, getString(R.string.holder_arma_peso), suId, 1L);

        TextInputLayout costeTextInput = findViewById(R.id.TextInputLayout_arma_coste);
        UnidadesMedidaCustomUtil.setMoneda(costeTextInput, getString(R.string.holder_arma_coste), n.getDataManager().recuperarPerfilCazador(this).getMonedaAbreviatura());
    }

    private void updateSubtipos(int tipo, ArrayAdapter adapter) {
        // Empty list when no weapon type is selected
        String[] items = new String[0];

        // Bows and crossbows get the plain calibre label, and every other listed type gets the
        // mandatory one. This matches validateData, which requires a calibre id for every type
        // except TIPO_ARCO and TIPO_BALLESTA.
        if (tipo == TIPO_RIFLE) {
            items = getResources().getStringArray(R.array.tipo_arma_rifle);
            calibreACText.setHint(getString(R.string.calibre_arma_obligatorio));
            calibreAC.setLabel(getString(R.string.calibre_arma_obligatorio));

        } else if (tipo == TIPO_ESCOPETA) {
            items = getResources().getStringArray(R.array.tipo_arma_escopeta);
            calibreACText.setHint(getString(R.string.calibre_arma_obligatorio));
            calibreAC.setLabel(getString(R.string.calibre_arma_obligatorio));
        } else if (tipo == TIPO_CARABINA) {
            items = getResources().getStringArray(R.array.tipo_arma_carabina);
            calibreACText.setHint(getString(R.string.calibre_arma_obligatorio));
            calibreAC.setLabel(getString(R.string.calibre_arma_obligatorio));
        } else if (tipo == TIPO_ARCO) {
            items = getResources().getStringArray(R.array.tipo_arma_arco);
            calibreAC.setLabel(getString(R.string.calibre_arma));
            calibreACText.setHint(getString(R.string.calibre_arma));
        } else if (tipo == TIPO_BALLESTA) {
            items = getResources().getStringArray(R.array.tipo_arma_ballesta);
            calibreAC.setLabel(getString(R.string.calibre_arma));
            calibreACText.setHint(getString(R.string.calibre_arma));
        } else if (tipo == TIPO_PISTOLA) {
            items = getResources().getStringArray(R.array.tipo_arma_pistola);
            calibreACText.setHint(getString(R.string.calibre_arma_obligatorio));
            calibreAC.setLabel(getString(R.string.calibre_arma_obligatorio));
        }

        // Each call installs a new adapter and a new listener and re-enables the subtype spinner.
        // This undoes any lock that an earlier loadDatosArma call applied.
        subtipoSpinner = findViewById(R.id.holder_arma_subtipo_arma);
        ArrayAdapter dynamicAdapter = new ArrayAdapter(this, R.layout.list_item_fixed_size_android, items);
        subtipoSpinner.setAdapter(dynamicAdapter);
        subtipoSpinner.setEnabled(true);
        subtipoSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // Subtype positions are stored as ids on the same rule: position 0 means
                        // none and is stored as 0.
                        if (position != 0) {
                            dataHolder.setSubtipoArmaId(position);
                            ((TextView) subtipoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                        } else {
                            dataHolder.setSubtipoArmaId(0L);
                            ((TextView) subtipoSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                        }
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
    }

    /**
     * Fills every field from the stored weapon and its detail, and writes the same values into
     * dataHolder so an unchanged form submits the stored data. Calibre, brand, gun shop and date
     * are filled only when present, and are then locked with their clear buttons shown, just as
     * after a pick.
     */
    private void loadDatosArma(Arma a, DetalleArma da) {
        EditText modeloET = findViewById(R.id.holder_arma_modelo);
        EditText aliasET = findViewById(R.id.holder_arma_alias);
        EditText serieET = findViewById(R.id.holder_arma_num_serie);
        EditText pesoET = findViewById(R.id.holder_arma_peso);
        EditText longitudET = findViewById(R.id.holder_arma_longitud);
        EditText costeET = findViewById(R.id.holder_equipamiento_coste);
        EditText numeroIdentiET = findViewById(R.id.holder_arma_num_identificacion);
        EditText numeroGuiaET = findViewById(R.id.holder_arma_num_guia);
        EditText fecha = findViewById(R.id.holder_arma_fecha);

        dataHolder.setArmaId(a.getArmaId());

        // The subtype is matched by its text in the freshly built adapter. Only a match at a
        // non-zero index selects and locks the spinner, but the stored subtype id is copied into
        // dataHolder either way.
        if (a.getSubtipoArmaId() != 0L) {
            int index = TextoUtil.getIndexValueSpinner(subtipoSpinner, a.getSubtipo());
            if (index != 0) {
                subtipoSpinner.setSelection(index);
                subtipoSpinner.setEnabled(false);
            }
            dataHolder.setSubtipoArmaId(a.getSubtipoArmaId());
        }

        // Stored polichoque ids are used directly as spinner positions, the reverse of how the
        // spinner listeners write them.
        poliUnoSpinner.setSelection((int) da.getPolichoquesTipoUno());
        dataHolder.setPolichoquesTipoUno(da.getPolichoquesTipoUno());
        poliDosSpinner.setSelection((int) da.getPolichoquesTipoDos());
        dataHolder.setPolichoquesTipoDos(da.getPolichoquesTipoDos());

        // A calibre is loaded only when its text is non-empty. Its id is copied as well, so
        // validateData's mandatory-id check passes without a new pick.
        if (da.getCalibre() != null && !da.getCalibre().equals("")) {
            calibreAC.setText(da.getCalibre());
            dataHolder.setCalibre(da.getCalibre());
            dataHolder.setCalibreId(da.getCalibreId());
            calibreAC.setEnabled(false);
            borrarCalibre.setVisibility(View.VISIBLE);
        }

        if (da.getMarca() != null && !da.getMarca().equals("")) {
            marcaAC.setText(da.getMarca());
            dataHolder.setMarca(da.getMarca());
            dataHolder.setFabricanteArmaId(da.getFabricanteArmaId());
            marcaAC.setEnabled(false);
            borrarMarca.setVisibility(View.VISIBLE);
        }

        modeloET.setText(da.getModelo());
        dataHolder.setModelo(da.getModelo());
        aliasET.setText(a.getNombreArma());
        dataHolder.setAlias(a.getNombreArma());
        serieET.setText(da.getSerie());
        dataHolder.setSerie(da.getSerie());
        // Numeric values go through TextoUtil.setTextInTextView, while dataHolder receives the raw
        // values.
        TextoUtil.setTextInTextView(da.getPeso(), pesoET);
        dataHolder.setPeso(da.getPeso());
        TextoUtil.setTextInTextView(da.getLongitud(), longitudET);
        dataHolder.setLongitud(da.getLongitud());

        if (TextoUtil.isTextoValido(da.getArmeria())) {
            armeriaAC.setText(da.getArmeria());
            dataHolder.setArmeria(da.getArmeria());
            dataHolder.setArmeriaId(da.getArmeriaId());
            armeriaAC.setEnabled(false);
            borrarArmeria.setVisibility(View.VISIBLE);
        }

        // A stored date is shown in LONG format and locks the field. Without one, the field is
        // emptied and re-enabled, and its clear button is hidden.
        if (da.getFechaAdquisicion() != null) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
            fecha.setText(df.format(da.getFechaAdquisicion()));
            fecha.setEnabled(false);
            borrarFecha.setVisibility(View.VISIBLE);
            dataHolder.setFechaAdquisicion(da.getFechaAdquisicion());
        } else {
            fecha.setText("");
            fecha.setEnabled(true);
            borrarFecha.setVisibility(View.GONE);
        }

        TextoUtil.setTextInTextView(da.getImporte(), costeET);
        dataHolder.setImporte(da.getImporte());
        numeroIdentiET.setText(da.getNumeroIdentificacion());
        dataHolder.setNumeroIdentificacion(da.getNumeroIdentificacion());
        numeroGuiaET.setText(da.getNumeroGuia());
        dataHolder.setNumeroGuia(da.getNumeroGuia());
    }

    private void handleResponseKO(ProgressDialog progressDialog) {
        // Shows the add or edit failure toast. The dialog is dismissed only if it is still showing
        // and the activity is not finishing, and the screen stays open so the user can submit
        // again.
        if (!edit) {
            Toasty.error(this, R.string.toast_upload_arma_ko, Toast.LENGTH_SHORT).show();
        } else {
            Toasty.error(this, R.string.toast_edit_arma_ko, Toast.LENGTH_SHORT).show();
        }

        if (progressDialog != null) {
            if (progressDialog.isShowing() && !this.isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void handleResponseOK(ProgressDialog progressDialog, final Arma arma, long armaId) {
        // Without a digital copy, the method dismisses the dialog, shows the success toast and
        // finishes at once. With one, it first uploads the file against the returned armaId and
        // finishes from the upload callback. Every path here ends with RESULT_OK and the weapon in
        // the "arma" extra, even when the upload fails.
        final Intent resultIntent = new Intent();
        if (digitalCopy != null) {
            // The file is sent as JSON built by APIManager's JSON request helper, linked to the
            // saved weapon's id. The fixed "Arma" and "guia del Arma" strings are passed as given.
            n.getApiManager().uploadDocumentacion(
                    AddArmaActivity.this,
                    n.getDataManager().recuperarPerfilCazador(AddArmaActivity.this).getCazadorId(),
                    armaId,
                    "Arma",
                    "guia del Arma",
                    APIManager.getJSONRequest().toJson(digitalCopy),
                    new UploadDocumentacionCallback() {
                        @Override
                        public void onRespuesta(UploadDocumentacionRespuesta uploadDocumentacionRespuesta) {
                            // Response 500 is the branch this code handles as success. It shows
                            // the save toast, replaces the local file record and stores the new
                            // document id on the weapon.
                            if (uploadDocumentacionRespuesta.getResponse() == 500) {
                                if (!edit) {
                                    Toasty.success(AddArmaActivity.this, R.string.toast_upload_arma_ok, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toasty.success(AddArmaActivity.this, R.string.toast_edit_arma_ok, Toast.LENGTH_SHORT).show();
                                }
                                FileMobileDbHelper fmdh = FileMobileDbHelper.getInstance(AddArmaActivity.this);
                                if (fmdh != null) {
                                    //First we delete the old document
                                    if (arma.getGuiaArma() != 0) {
                                        fmdh.removeFileMobileByDocumentoId(AddArmaActivity.this,
                                                arma.getGuiaArma());
                                    }
                                    //Then we save the new one
                                    FileMobile fmWhitId = fmdh.createFileMobileFromFileMobileTemp(AddArmaActivity.this, digitalCopy);
                                    fmWhitId.setDocumentoId(uploadDocumentacionRespuesta.getMultimediaId());
                                    fmdh.saveFileMobile(AddArmaActivity.this, fmWhitId);
                                }

                                // Written on the same weapon object that goes into the result
                                // intent, so the caller receives the new document id.
                                arma.setGuiaArma(uploadDocumentacionRespuesta.getMultimediaId());

                            } else if (uploadDocumentacionRespuesta.getResponse() == 602) {
                                // Response 602 sets the document limit flag, so later presses of
                                // the add-document button only toast. The weapon itself was
                                // already saved.
                                o.setDocumentoLimitReached(AddArmaActivity.this, true);

                                Toasty.error(AddArmaActivity.this, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
                            } else {
                                if (!edit) {
                                    Toasty.error(AddArmaActivity.this, R.string.toast_upload_arma_ko, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toasty.error(AddArmaActivity.this, R.string.toast_edit_arma_ko, Toast.LENGTH_SHORT).show();
                                }
                            }

                            if (progressDialog != null) {
                                if (progressDialog.isShowing() && !AddArmaActivity.this.isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            // Whatever the upload outcome, this path runs only after the weapon
                            // save reported status 0, so the caller always gets RESULT_OK with the
                            // weapon.
                            resultIntent.putExtra("arma", arma);
                            AddArmaActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                        }

                        @Override
                        public void onError(Exception e) {
                            // Upload errors are recorded in Crashlytics and shown as a save
                            // failure toast. The screen still finishes with RESULT_OK, because the
                            // weapon was saved before the upload started.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if (progressDialog != null) {
                                if (progressDialog.isShowing() && !AddArmaActivity.this.isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            if (!edit) {
                                Toasty.error(AddArmaActivity.this, R.string.toast_upload_arma_ko, Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.error(AddArmaActivity.this, R.string.toast_edit_arma_ko, Toast.LENGTH_SHORT).show();
                            }
                            resultIntent.putExtra("arma", arma);
                            AddArmaActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                        }
                    });
        } else {
            // No digital copy was picked, so there is nothing to upload and the screen finishes
            // right away.
            if (progressDialog != null) {
                if (progressDialog.isShowing() && !this.isFinishing()) {
                    progressDialog.dismiss();
                }
            }
            if (!edit) {
                Toasty.success(this, R.string.toast_upload_arma_ok, Toast.LENGTH_SHORT).show();
            } else {
                Toasty.success(this, R.string.toast_edit_arma_ok, Toast.LENGTH_SHORT).show();
            }

            resultIntent.putExtra("arma", arma);
            AddArmaActivity.this.setResult(Activity.RESULT_OK, resultIntent);
            finish();

        }
    }

    /**
     * Shows a Date picker that only allows to select past dates.
     */
    private void showDatePicker(Function1<Date, Unit> whenDatePicked) {
        DatePickerFragmentPast newFragment = new DatePickerFragmentPast();
        newFragment.setListener(whenDatePicked);
        // A random UUID tag means no two pickers share a fragment tag, so repeated focus or click
        // events each add their own picker.
        newFragment.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    private boolean validateData() {

        // The views are looked up again so the checks below use the current widgets.
        tipoSpinner = findViewById(R.id.holder_arma_tipo_arma);
        subtipoSpinner = findViewById(R.id.holder_arma_subtipo_arma);
        calibreACText = findViewById(R.id.holder_arma_calibreACTextInputLayout);
        marcaACText = findViewById(R.id.holder_arma_marcaACTextInputLayout);

        boolean isValid = false;

        // The type check runs first. If it fails, the subtype, calibre and brand checks are
        // skipped and isValid stays false.
        if (ValidationUtil.isValidSpinnerValueToast(this,
                R.string.error_arma_tipoarma,
                1,
                dataHolder.getTipoArmaId(),
                tipoSpinner)) {

            // The subtype result is held in validFields, and the calibre and brand checks can only
            // lower it.
            boolean validFields = ValidationUtil.isValidSpinnerValue(
                    dataHolder.getSubtipoArmaId(),
                    subtipoSpinner);

            // The calibre id is mandatory for every type except TIPO_ARCO (4) and TIPO_BALLESTA
            // (5). Because of short-circuit evaluation, those two types never reach the check, so
            // no calibre error is shown for them. Example: type 1 with a subtype and a calibre id
            // of 0 makes validFields false.
            if ((dataHolder.getTipoArmaId() != TIPO_ARCO) && (dataHolder.getTipoArmaId() != TIPO_BALLESTA) &&
                    !ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getCalibreId(),
                            calibreACText,
                            findViewById(R.id.holder_arma_calibreACTextError))) {
                validFields = false;
            }

            // The brand check runs last. Only a passing brand copies validFields into isValid; a
            // failing brand leaves isValid false even when every other check passed.
            if (ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getMarca(),
                    marcaACText,
                    findViewById(R.id.holder_arma_marcaACTextError))) {
                isValid = validFields;
            }
        }

        // On failure both collapsible blocks are rebuilt with a new shared controller, and the
        // first is expanded so the missing fields are visible. The generic missing-fields warning
        // is then shown.
        if (!isValid) {
            final CollapsibleController controller = new CollapsibleController();
            collapsibleLayout = new CollapsibleLayout(findViewById(R.id.collapsible_layout), controller);
            new CollapsibleLayout(findViewById(R.id.collapsible_layout2), controller);
            collapsibleLayout.notifyExpand();
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }

        return isValid;
    }

    @Override
    public void onDocumentResult(FileMobileTemp fm) {
        // Keeps the picked file until a successful save uploads it, and updates the button at once
        // instead of waiting for onResume.
        digitalCopy = fm;

        docAddedImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_digital_copy_ok));
        addDocBtn.setText(R.string.btn_edit_digital_copy);
    }

    /**
     * This screen handles only the overload without a model; the overloads that carry other models
     * do nothing here.
     */
    @Override
    public void onDocumentResult(FileMobileTemp fm, Arma arma) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fm, Coto coto) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fm, DatosPerfilCazador cazador) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fm, Documentacion documentacion) {

    }

    //Document handle
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the activity result and this activity, as the DocumentResults receiver, to
        // DocumentPickHelper.
        super.onActivityResult(requestCode, resultCode, data);
        DocumentPickHelper.onResult(requestCode, resultCode, data, this);
    }
//END Document handle

    //PERMISSIONS
    public void requestPermissionsAndShowDialog() {
        // No explanation needed; request the permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14 and later also request READ_MEDIA_VISUAL_USER_SELECTED, the partial photo
            // access permission, along with images and camera.
            ActivityCompat.requestPermissions(this, new String[]{
                            android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                            android.Manifest.permission.READ_MEDIA_IMAGES,
                            android.Manifest.permission.CAMERA
                    },
                    CODIGO_PERMISOS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 uses READ_MEDIA_IMAGES in place of the older storage permission, together
            // with camera.
            ActivityCompat.requestPermissions(this, new String[]{
                            android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.CAMERA
                    },
                    CODIGO_PERMISOS);
        } else {
            // Older versions request READ_EXTERNAL_STORAGE and camera, all under the same request
            // code.
            ActivityCompat.requestPermissions(this, new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.CAMERA
                    },
                    CODIGO_PERMISOS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only results for this request code are handled. The provider dialog opens only when
        // every requested permission was granted; any denial shows a warning, and the user must
        // press the button again.
        if (requestCode == CODIGO_PERMISOS) {
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                SelectDocumentProviderDialog dialog = new SelectDocumentProviderDialog(AddArmaActivity.this);
                dialog.show();
            } else {
                Toasty.warning(this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
            }
        }
    }
//END PERMISSIONS
}
