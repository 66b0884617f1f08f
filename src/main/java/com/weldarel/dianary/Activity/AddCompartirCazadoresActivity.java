/*
 * Screen for creating or editing one CompartirCazadores record. The user picks a friend's nick and
 * a coto through delayed autocomplete fields, the coto search narrowed by a country, and answers
 * four yes/no radio groups. The submit button builds a map of string parameters and passes it to
 * DataManager.efectuarAccion with either the add or the edit action. Listeners write the shared
 * fields (cotoId, amigoId, paisId, the four answers and their *Set flags), and validateData and
 * the submit handler read them. On success it returns the saved object in the result intent and
 * finishes; on failure it stays open.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.CotoFavoritoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.NickAutoCompleteAdapter;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextViewListener;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Runs in add mode when the launching intent has no COMPARTIR_CAZADOR extra, and in edit mode when
 * it carries an existing object, which prefills and locks the friend and coto fields.
 */
public class AddCompartirCazadoresActivity extends BaseActivity {

    private static final String TAG = "AddCompartirCazadoresActivity";

    /**
     * Intent extra key under which a caller passes the Serializable CompartirCazadores to edit.
     */
    public static final String COMPARTIR_CAZADOR = "COMPARTIR_CAZADOR";

    /**
     * Stays null in add mode; onCreate sets edit from whether this is non-null.
     */
    private CompartirCazadores compartirCazador = null;

    private boolean edit = false;

    /**
     * The four yes/no answers, written by the radio group listeners and sent as "true"/"false"
     * strings on submit.
     */
    private boolean marcadoresOld, marcadoresNew, posicion, manchas;

    /**
     * True once the matching group has been answered, by the user or by loading an existing
     * object; validateData refuses to submit while any is false.
     */
    private boolean marcadoresOldSet, marcadoresNewSet, posicionSet, manchasSet;

    /**
     * A value of 0 means nothing is selected: the clear buttons and the coto text watcher reset
     * ids to 0, and validation rejects 0. paisId is a 1-based position in countryNames.
     */
    private long cotoId, paisId, amigoId, compartirCazadoresId, manchaId;

    private RadioGroup marcadoresOldRadioGroup;
    private RadioGroup marcadoresNewRadioGroup;
    private RadioGroup posicionRadioGroup;
    private RadioGroup manchasRadioGroup;

    private AppCompatImageButton borrarCoto, borrarPais, borrarNick;

    private Button addCompartirCazadoresBtn;

    private EditText nombreAmigo;
    private TextInputLayout nickACText;
    private TextInputLayout cotoACText;
    private DelayAutoCompleteTextView nickAC;
    private ArrayAdapter<String> countryAdapter;
    private DelayAutoCompleteTextView cotoAutocomplete;

    /**
     * Contains names of all countries
     */
    private String[] countryNames;

    /**
     * Country autocompelete field
     */
    private AutoCompleteTextView countryAutocomplete;

    private ProgressDialog loadingDialog;

    /**
     * Favourite cotos from the DataManager, reduced to validated ones before they are handed to
     * the coto adapter.
     */
    private ArrayList<Coto> cotos;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_compartir_cazadores);
        compartirCazador = (CompartirCazadores) getIntent().getSerializableExtra(COMPARTIR_CAZADOR);
        if (compartirCazador != null)
            edit = true;
        else
            edit = false;
        if (edit)
            setActivityTitle(getString(R.string.AddCompartirCazadoresActivity_edit_title));
        else
            setActivityTitle(getString(R.string.AddCompartirCazadoresActivity_add_title));
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        // paisId starts from the hunter profile, so the country field can be prefilled and the
        // coto search narrowed before the user types.
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        paisId = perfilCazador.getPaisId();
        countryNames = getResources().getStringArray(R.array.country_names);
        countryAutocomplete = (AutoCompleteTextView) findViewById(R.id.pais_autocomplete);
        cotoAutocomplete = (DelayAutoCompleteTextView) findViewById(R.id.coto_autocomplete);
        borrarPais = (AppCompatImageButton) findViewById(R.id.clearPaisBtn);
        borrarCoto = (AppCompatImageButton) findViewById(R.id.clearCotoBtn);
        // The country and coto autocompletes and the two clear buttons must be looked up before
        // this call, because the view setup registers listeners on them and reads them.
        initViews();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Runs after initViews because it writes into nickAC, its adapter and the radio groups,
        // which only exist after setup.
        if (edit)
            loadDatosCompartirCazador(compartirCazador);
    }

    /**
     * Carga los datos si vamos a editar un objeto.
     *
     * @param compartirCazador objeto a editar
     */
    private void loadDatosCompartirCazador(final CompartirCazadores compartirCazador) {
        // Kept so the edit request can send compartirCazadoresId; in edit mode the friend and coto
        // ids are not validated or sent again.
        compartirCazadoresId = compartirCazador.getCompartirCazadoresId();
        // A non-zero friend id fills the nick and name fields and locks the nick, hiding its clear
        // button so the friend cannot be changed while editing.
        if (compartirCazador.getOtherCazadorId() != 0) {
            nickAC.setText(compartirCazador.getNick());
            nickAC.setEnabled(false);
            nombreAmigo.setText(compartirCazador.getNombre());
            amigoId = compartirCazador.getOtherCazadorId();
            borrarNick.setVisibility(View.GONE);
        }
        if (compartirCazador.getCotoId() != 0) {
            // The coto text watcher resets cotoId to 0 on every change, so cotoId has to be
            // assigned after setText and not before.
            cotoAutocomplete.setText(compartirCazador.getNombreCoto());
            cotoAutocomplete.setEnabled(cotoAutocomplete, false);
            cotoId = compartirCazador.getCotoId();
            ((NickAutoCompleteAdapter) nickAC.getAdapter()).setCotoId(cotoId);
            // With a coto already fixed, both the coto and country clear buttons are hidden, so
            // neither can be changed.
            borrarCoto.setVisibility(View.GONE);
            borrarPais.setVisibility(View.GONE);
        }
        manchaId = compartirCazador.getManchaId();
        // check() fires the group listener, which stores the same value again; the *Set flag is
        // raised here as well, so an edit passes validation without the user touching the groups.
        marcadoresOld = compartirCazador.isMarcadoresOld();
        marcadoresOldSet = true;
        if (marcadoresOld)
            marcadoresOldRadioGroup.check(R.id.radioButtonCompartirCazadoresMarcadoresOldSi);
        else
            marcadoresOldRadioGroup.check(R.id.radioButtonCompartirCazadoresMarcadoresOldNo);
        marcadoresNew = compartirCazador.isMarcadoresNew();
        marcadoresNewSet = true;
        if (marcadoresNew)
            marcadoresNewRadioGroup.check(R.id.radioButtonCompartirCazadoresMarcadoresNewSi);
        else
            marcadoresNewRadioGroup.check(R.id.radioButtonCompartirCazadoresMarcadoresNewNo);
        posicion = compartirCazador.isPosicion();
        posicionSet = true;
        if (posicion)
            posicionRadioGroup.check(R.id.radioButtonCompartirCazadoresPosicionSi);
        else
            posicionRadioGroup.check(R.id.radioButtonCompartirCazadoresPosicionNo);
        manchas = compartirCazador.isManchas();
        manchasSet = true;
        if (manchas)
            manchasRadioGroup.check(R.id.radioButtonCompartirCazadoresManchasSi);
        else
            manchasRadioGroup.check(R.id.radioButtonCompartirCazadoresManchasNo);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Inicializa todos los campos necesarios
     */
    private void initFields() {
        // Also takes the submit button, so the nick filtering listener set up next can toggle it.
        nombreAmigo = (EditText) findViewById(R.id.holder_compartir_cazadores_nombre);
        addCompartirCazadoresBtn = (Button) findViewById(R.id.add_compartir_cazadores_btn);
    }

    /**
     * Inicializa las vistas de texto editable, dejando deshabilitado el nombre del amigo
     */
    private void initEditTextViews() {
        nombreAmigo = (EditText) findViewById(R.id.holder_compartir_cazadores_nombre);
        nombreAmigo.setEnabled(false);
    }

    private void initRadioButtonViews() {
        marcadoresOldRadioGroup = (RadioGroup) findViewById(R.id.radioGroupAddCompartirCazadoresMarcadoresOld);
        marcadoresNewRadioGroup = (RadioGroup) findViewById(R.id.radioGroupAddCompartirCazadoresMarcadoresNew);
        posicionRadioGroup = (RadioGroup) findViewById(R.id.radioGroupAddCompartirCazadoresPosicion);
        manchasRadioGroup = (RadioGroup) findViewById(R.id.radioGroupAddCompartirCazadoresManchas);

        marcadoresOldRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the Si button is stored as false, and the Set flag is
                // raised either way. The other three groups follow the same pattern.
                if (checkedId == R.id.radioButtonCompartirCazadoresMarcadoresOldSi)
                    marcadoresOld = true;
                else
                    marcadoresOld = false;
                AddCompartirCazadoresActivity.this.marcadoresOldSet = true;
            }
        });
        marcadoresNewRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButtonCompartirCazadoresMarcadoresNewSi)
                    marcadoresNew = true;
                else
                    marcadoresNew = false;
                AddCompartirCazadoresActivity.this.marcadoresNewSet = true;
            }
        });
        posicionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButtonCompartirCazadoresPosicionSi)
                    posicion = true;
                else
                    posicion = false;
                AddCompartirCazadoresActivity.this.posicionSet = true;
            }
        });
        manchasRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButtonCompartirCazadoresManchasSi)
                    manchas = true;
                else
                    manchas = false;
                AddCompartirCazadoresActivity.this.manchasSet = true;
            }
        });
    }

    /**
     * Inicializa las vistas de botones de imagen.
     */
    private void initImageButtonViews() {
        borrarNick = (AppCompatImageButton) findViewById(R.id.clearNickBtn);
        // Clearing the nick drops the friend id back to 0 and unlocks the field, so validation
        // fails until another suggestion is picked.
        borrarNick.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                nickAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_compartir_cazadores_nickAC);
                nickAC.setText("");
                nombreAmigo.setText("");
                amigoId = 0;
                borrarNick.setVisibility(View.GONE);
                nickAC.setEnabled(nickAC, true);
                nickAC.requestFocus();
            }
        });
        // Clears both country and coto and zeroes paisId and cotoId. The empty country text then
        // matches no name in the country watcher, which makes the coto field unfocusable again.
        borrarPais.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                countryAutocomplete = (AutoCompleteTextView) findViewById(R.id.pais_autocomplete);
                countryAutocomplete.setText("");
                borrarPais.setVisibility(View.GONE);
                paisId = 0;
                cotoId = 0;
                cotoAutocomplete.setText("");
                countryAutocomplete.setEnabled(true);
                countryAutocomplete.setTextColor(Color.parseColor("#000000"));
            }
        });
        // Zeroes cotoId and unlocks the coto field for a new search. The country choice is left in
        // place.
        borrarCoto.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                cotoAutocomplete = (DelayAutoCompleteTextView) findViewById(R.id.coto_autocomplete);
                cotoId = 0;
                cotoAutocomplete.setText("");
                borrarCoto.setVisibility(View.GONE);
                cotoAutocomplete.setEnabled(true);
                cotoAutocomplete.setTextColor(Color.parseColor("#000000"));
            }
        });
    }

    /**
     * Inicializa las vistas de texto autocompletable
     */
    private void initAutoCompleteViews() {
        nickAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_compartir_cazadores_nickAC);
        ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.nickACLoadingIndicator);
        // Built while cotoId is still 0; the coto id is handed to this adapter later through
        // setCotoId when a coto is picked or loaded.
        nickAC.setAdapter(new NickAutoCompleteAdapter(this, 0, cotoId, false));
        nickAC.setThreshold(1);
        nickAC.setValidator(((NickAutoCompleteAdapter) nickAC.getAdapter()).getValidator());
        nickAC.setLoadingIndicator(mProgressBar);
        // The submit button is disabled while nick suggestions are being filtered and enabled
        // again when filtering completes.
        nickAC.setDelayAutoCompleteTextViewListener(new DelayAutoCompleteTextViewListener() {
            @Override
            public void OnFiltering() {
                addCompartirCazadoresBtn.setEnabled(false);
            }

            @Override
            public void OnFilterCompleted() {
                addCompartirCazadoresBtn.setEnabled(true);
            }
        });
        nickAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    nickACText = (TextInputLayout) findViewById(R.id.holder_compartir_cazadores_nickACTextInputLayout);
                }
            }
        });
        // A chosen suggestion supplies the friend id, shows its name in the nick field and its
        // extra info in the read-only name field. It then re-runs the mandatory-id check to
        // refresh the error text, locks the nick and shows its clear button.
        nickAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AutocompleteJSON perfilAmigo = (AutocompleteJSON) adapterView.getItemAtPosition(position);
                amigoId = perfilAmigo.getId();
                nickAC.setText(perfilAmigo.getNombre());
                nombreAmigo.setText(perfilAmigo.getMasInfo());
                nickACText = (TextInputLayout) findViewById(R.id.holder_compartir_cazadores_nickACTextInputLayout);
                TextView errorTextView = (TextView) findViewById(R.id.holder_nickACTextError);
                ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(amigoId, nickACText, errorTextView);
                borrarNick = (AppCompatImageButton) findViewById(R.id.clearNickBtn);
                borrarNick.setVisibility(View.VISIBLE);
                View nameInputField = findViewById(R.id.holder_compartir_cazadores_nombre);
                nameInputField.requestFocus();
                nickAC.setEnabled(nickAC, false);
            }
        });
        nickAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The coto field cannot take focus until a country is recognised by the country text
        // watcher below.
        cotoAutocomplete.setFocusable(false);

        cotos = controlador.getDataManager().getCotosFavoritos(this);
        if (cotos != null && !cotos.isEmpty()) {
            // Filtramos los cotos que aun no hayan sido validados.
            Iterator<Coto> it = cotos.iterator();
            // Removes cotos whose isValidado() is false, so only validated favourites are offered
            // as suggestions.
            while (it.hasNext()) {
                if (!it.next().isValidado())
                    it.remove();
            }
        }

        // Must run before the country watcher and the prefill at the end of this method, since
        // both cast and use the coto adapter it installs.
        configCotoAutocompleteOnline();

        countryAdapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, countryNames);
        countryAutocomplete.setAdapter(countryAdapter);
        countryAutocomplete.setThreshold(1);
        countryAutocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact match with a country name counts. For a match at index i the coto
                // adapter gets paisId i + 1, so the name at index 0 gives 1. The coto text is
                // cleared, the country is locked and greyed, and focus moves to the coto field.
                // Text with no match keeps the coto field unfocusable.
                boolean isCountrySelected = false;
                for (int i = 0; i < countryNames.length; i++) {
                    if (countryNames[i]
                            .equals(countryAutocomplete.getText().toString())) {
                        ((CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter())
                                .setPaisId(i + 1);
                        cotoAutocomplete.setText("");
                        borrarPais = (AppCompatImageButton) findViewById(R.id.clearPaisBtn);
                        borrarPais.setVisibility(View.VISIBLE);
                        countryAutocomplete.setEnabled(false);
                        countryAutocomplete.setTextColor(Color.parseColor("#808080"));
                        isCountrySelected = true;
                    }
                }
                if (isCountrySelected) {
                    cotoAutocomplete.setFocusableInTouchMode(true);
                    cotoAutocomplete.requestFocus();
                } else {
                    cotoAutocomplete.setFocusable(false);
                }
            }
        });
        // Accepts only exact country names. fixText returns "", so when AutoCompleteTextView
        // validates the field, text that is not a country name is emptied.
        countryAutocomplete
                .setValidator(new AutoCompleteTextView.Validator() {
                    @Override
                    public boolean isValid(CharSequence text) {
                        boolean isCountrySelected = false;
                        for (int i = 0; i < countryNames.length; i++) {
                            if (countryNames[i]
                                    .equals(text.toString())) {
                                isCountrySelected = true;
                            }
                        }
                        return isCountrySelected;
                    }

                    @Override
                    public CharSequence fixText(CharSequence invalidText) {
                        return "";
                    }
                });
        // paisId must be between 1 and countryNames.length. Because the watcher is already
        // attached, this setText runs the match logic above, which locks the country and enables
        // the coto field.
        if (paisId != 0) {
            countryAutocomplete.setText(countryNames[(int) paisId - 1]);
            countryAutocomplete.setTextColor(Color.parseColor("#808080"));
        }

    }

    private void configCotoAutocompleteOnline() {
        // The adapter starts from the filtered favourites list, which may be null or empty.
        cotoAutocomplete.setAdapter(new CotoFavoritoAutoCompleteAdapter(this, cotos, true));
        cotoAutocomplete.setThreshold(1);
        cotoAutocomplete.setValidator(((CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter()).getValidator());
        ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.pb_loading_indicator_coto);
        cotoAutocomplete.setLoadingIndicator(mProgressBar);
        cotoAutocomplete.setDelayAutoCompleteTextViewListener(new DelayAutoCompleteTextViewListener() {
            @Override
            public void OnFiltering() {
            }

            @Override
            public void OnFilterCompleted() {
            }
        });

        cotoAutocomplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    cotoACText = (TextInputLayout) findViewById(R.id.holder_compartir_cazadores_cotoACTextInputLayout);
                }
            }
        });
        // The adapter may return either a DetalleCoto or a Coto, so a failed DetalleCoto cast
        // falls back to Coto. In both branches the loading indicator is detached while the chosen
        // name is written, then attached again. cotoId is set after setText so the watcher's reset
        // does not erase it, and the id is passed on to the nick adapter.
        cotoAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // El adaptador puede devolver tanto DetalleCoto como Coto
                try {
                    DetalleCoto coto = (DetalleCoto) adapterView.getItemAtPosition(position);
                    cotoAutocomplete.setLoadingIndicator(null);
                    AddCompartirCazadoresActivity.this.cotoAutocomplete.setText(coto.getNombre());
                    cotoId = coto.getCotoId();
                    ((NickAutoCompleteAdapter) nickAC.getAdapter()).setCotoId(cotoId);
                    ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.pb_loading_indicator_coto);
                    cotoAutocomplete.setLoadingIndicator(mProgressBar);
                } catch (Exception e) {
                    Coto coto = (Coto) adapterView.getItemAtPosition(position);
                    cotoAutocomplete.setLoadingIndicator(null);
                    AddCompartirCazadoresActivity.this.cotoAutocomplete.setText(coto.getNombre());
                    cotoId = coto.getCotoId();
                    ((NickAutoCompleteAdapter) nickAC.getAdapter()).setCotoId(cotoId);
                    ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.pb_loading_indicator_coto);
                    cotoAutocomplete.setLoadingIndicator(mProgressBar);
                }
                // After a coto is chosen, its clear button appears, focus moves to the nick field
                // and the coto field is locked.
                borrarCoto = (AppCompatImageButton) findViewById(R.id.clearCotoBtn);
                borrarCoto.setVisibility(View.VISIBLE);
                View etPas = findViewById(R.id.holder_compartir_cazadores_nickAC);
                etPas.requestFocus();
                cotoAutocomplete.setEnabled(cotoAutocomplete, false);
            }
        });
        cotoAutocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the coto text drops the selection, so cotoId is non-zero only after
                // a suggestion was picked and the text was not changed since.
                cotoId = 0;
            }
        });
        // With a country known from the profile, the coto adapter is narrowed to it. The focus,
        // soft keyboard and adapter refresh are posted to run on the UI thread after the current
        // setup has finished.
        if (paisId != 0) {
            ((CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter()).setPaisId(paisId);
            cotoAutocomplete.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    cotoAutocomplete.requestFocusFromTouch();
                    mgr.showSoftInput(cotoAutocomplete, 0);
                    ((CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter()).notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Inicializa todas las vistas.
     */
    private void initViews() {
        initFields();
        initAutoCompleteViews();
        initEditTextViews();
        initImageButtonViews();
        initRadioButtonViews();
        // The click handler validates first, sends the four answers in every mode, then adds the
        // record id in edit mode or the friend and coto ids in add mode.
        addCompartirCazadoresBtn = (Button) findViewById(R.id.add_compartir_cazadores_btn);
        addCompartirCazadoresBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateData())
                    return;

                final HashMap<String, String> parametros = new HashMap<>();
                if (marcadoresOld)
                    parametros.put(CompartirCazadores.marcadoresOld_key, "true");
                else
                    parametros.put(CompartirCazadores.marcadoresOld_key, "false");
                if (marcadoresNew)
                    parametros.put(CompartirCazadores.marcadoresNew_key, "true");
                else
                    parametros.put(CompartirCazadores.marcadoresNew_key, "false");
                if (posicion)
                    parametros.put(CompartirCazadores.posicion_key, "true");
                else
                    parametros.put(CompartirCazadores.posicion_key, "false");
                if (manchas)
                    parametros.put(CompartirCazadores.manchas_key, "true");
                else
                    parametros.put(CompartirCazadores.manchas_key, "false");
                // The progress dialog is indeterminate and cannot be cancelled. Both response
                // paths receive it and dismiss it.
                final ProgressDialog dialog = ProgressDialog.show(AddCompartirCazadoresActivity.this, null,
                        getString(R.string.loading_message), true, false);
                DataManager.ResponseListener<CompartirCazadores> listener =
                        new DataManager.ResponseListener<CompartirCazadores>() {
                            @Override
                            public void onResponseOK(CompartirCazadores cazadores, long id) {
                                handleResponseOK(dialog, cazadores, id);
                            }

                            @Override
                            public void onResponseKO() {
                                handleResponseKO(dialog);
                            }
                        };
                // Edit sends only compartirCazadoresId with the four answers; add sends
                // otherCazadorId and cotoId, which validation has already required to be non-zero.
                if (edit) {
                    parametros.put(CompartirCazadores.compartirCazadoresId_key, String.valueOf(compartirCazadoresId));
                    dataManager.efectuarAccion(currentActivity, DataManager.ACCION_CAZADORES_EDITAR_DATOS, parametros,
                            listener);
                } else {
                    parametros.put(CompartirCazadores.otherCazadorId_key, String.valueOf(amigoId));
                    parametros.put(CompartirCazadores.cotoId_key, String.valueOf(cotoId));
                    dataManager.efectuarAccion(currentActivity, DataManager.ACCION_CAZADORES_AGREGAR_COMPARTIR_CAZADOR,
                            parametros, listener);
                }
            }
        });
    }

    /**
     * Agrega el objeto de compartir cazadores.
     *
     * @param loadingDialog dialogo de carga
     * @param object        objeto de compartir cazadores
     * @param requestCode   id del objeto añadido
     */
    private void handleResponseOK(ProgressDialog loadingDialog, CompartirCazadores object, long requestCode) {
        // The dialog is dismissed only while it is showing and the activity is not finishing. The
        // returned object goes back to the caller under "compartirCazadores" with RESULT_OK before
        // the screen closes.
        Intent resultIntent = new Intent();
        if (loadingDialog != null)
            if (loadingDialog.isShowing() && !isFinishing())
                loadingDialog.dismiss();
        if (edit)
            Toasty.success(this, R.string.toast_edit_compartir_cazadores_ok, Toast.LENGTH_LONG).show();
        else
            Toasty.success(this, R.string.toast_add_compartir_cazadores_ok, Toast.LENGTH_LONG).show();
        resultIntent.putExtra("compartirCazadores", object);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Muestra el error de la petición y cierra el dialogo de carga
     *
     * @param loadingDialog dialogo de carga
     */
    private void handleResponseKO(ProgressDialog loadingDialog) {
        // Shows the add or edit error message and dismisses the dialog, leaving the form filled in
        // so the user can submit again.
        if (edit)
            Toasty.error(this, R.string.toast_edit_compartir_cazadores_ko, Toast.LENGTH_LONG).show();
        else
            Toasty.error(this, R.string.toast_add_compartir_cazadores_ko, Toast.LENGTH_LONG).show();
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
            loadingDialog.dismiss();
    }

    /**
     * In add mode, the coto and nick ids must be non-zero according to ValidationUtil. All four yes/no groups
     * must also have been answered, either by the user or by loading an existing object. In add
     * mode every *Set flag starts false.
     */
    private boolean validateData() {
        boolean validCotoId, validNickId;
        cotoACText = (TextInputLayout) findViewById(R.id.holder_compartir_cazadores_cotoACTextInputLayout);
        nickACText = (TextInputLayout) findViewById(R.id.holder_compartir_cazadores_nickACTextInputLayout);
        // In add mode, both ValidationUtil calls run before the checks below, so the error text is shown on
        // both fields even when only one of them fails.
        validCotoId = edit || ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(cotoId, cotoACText,
                (TextView) findViewById(R.id.holder_cotoACTextError));
        // In edit mode the || short-circuits, so ValidationUtil is not called and no id error text
        // is shown for either field.
        validNickId = edit || ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(amigoId, nickACText,
                (TextView) findViewById(R.id.holder_nickACTextError));
        // The checks go in order: friend id, coto id, then the four Set flags. For example, in add
        // mode with a coto chosen, no nick and all groups answered, validNickId is false, the
        // warning toast appears and the method returns false.
        boolean validData = true;
        if (validData && !validNickId)
            validData = false;
        if (validData && !validCotoId)
            validData = false;
        if (validData && !marcadoresOldSet)
            validData = false;
        if (validData && !marcadoresNewSet)
            validData = false;
        if (validData && !posicionSet)
            validData = false;
        if (validData && !manchasSet)
            validData = false;
        if (!validData) {
            Toasty.warning(this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }
        return validData;
    }
}
