/*
 * Presents a form that creates or edits a sharing setting for hunters, either tied to a share code
 * or to a hunter group, as chosen by the BY_CODIGO extra. onCreate reads the intent extras,
 * decides edit mode from the presence of a serialized record, finds the views and shows or hides
 * rows, then calls initViews to wire the country, coto and group autocompletes, the clear buttons,
 * the radio groups and the submit button. The listeners write shared fields (ids, option values
 * and their answered flags), which validateData checks and the submit listener packs into the
 * request. The server response leads either to an error toast or to returning the saved record to
 * the caller and finishing.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.CotoFavoritoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.GrupoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextViewListener;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.CompartirCazadoresGrupoCodigoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.CompartirCazadoresGrupoCodigoResponse;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screen state lives in fields that the listeners write and that validateData and the submit
 * listener read. Each radio answer is kept as a value plus a flag, so an untouched group can be
 * told apart from a No answer.
 */
public class AddCompartirCazadoresGrupoCodigoActivity extends BaseActivity {

    //bundle
    public static final String COMPARTIR_CAZADOR_GRUPO_CODIGO = "COMPARTIR_CAZADOR_GRUPO_CODIGO";

    /**
     * Intent extra keys read in onCreate. A nonzero COTO_ID or GRUPO_ID presets that id and hides
     * its row, the two names feed the toolbar subtitle, and BY_CODIGO picks the code form over the
     * group form (false when absent).
     */
    public static final String COTO_ID = "COTO_ID";
    public static final String GRUPO_ID = "GRUPO_ID";
    public static final String GRUPO_NAME = "grupoName";
    public static final String COTO_NAME = "cotoName";
    public static final String BY_CODIGO = "byCodigo";
    private static final String TAG = "AddCompartirCazadoresGrupoCodigoActivity";
    /**
     * Each option has a value field and a matching Set flag. The flag turns true when its radio
     * group reports a change or when edit data is loaded, and validateData rejects the form while
     * a required flag is still false.
     */
    private boolean manchasSet = false;
    private boolean posicionSet = false;
    private boolean caceriaActivaSet = false;
    private boolean manchas = false;
    private boolean posicion = false;
    private boolean caceriaActiva = false;
    /**
     * Non-null only when the caller passed an existing record, which switches the screen to edit
     * mode.
     */
    private CompartirCazadoresGrupoCodigo compartirCazadorGrupoCodigo = null;
    private TextInputLayout cotoACText;
    private TextInputLayout grupoACText;
    private DelayAutoCompleteTextView cotoAutocomplete;
    private ArrayList<Coto> cotos;
    private ArrayAdapter<String> countryAdapter;
    /**
     * Selected coto and group ids, where zero means nothing is chosen. The text watchers reset
     * them to zero on every text change, so an id only survives if it is assigned after its text.
     */
    private long cotoId;
    private long grupoId;
    private EditText txtCode;
    private Button addCompartirCazadoresGrupoCodigoBtn;
    private boolean edit = false;
    private DelayAutoCompleteTextView grupoAutocomplete;
    private List<GrupoCazador> grupos;
    /**
     * Same value and flag pattern for the two marker questions.
     */
    private boolean marcadoresOld = false;
    private boolean marcadoresNew = false;
    private RadioGroup marcadoresOldRadioGroup;
    private RadioGroup marcadoresNewRadioGroup;
    private boolean marcadoresOldSet = false;
    private boolean marcadoresNewSet = false;
    private RadioGroup posicionRadioGroup;
    private RadioGroup manchasRadioGroup;
    private RadioGroup caceriaActivaRadioGroup;
    /**
     * Share code mirrored from txtCode by its watcher. It becomes null after the regenerate button
     * is pressed and is sent as is in the request.
     */
    private String codigo;
    private Button regenerateCode;
    private TextInputLayout tilCode;
    private LinearLayout lyInfoCodigo;
    private LinearLayout lyInfoGrupo;
    private LinearLayout lyCoto;
    private LinearLayout lyGrupo;
    private LinearLayout lyCodigo;
    private String cotoName;
    private String grupoName;
    private boolean byCodigo;
    /**
     * Loaded from resources in onCreate; the name at index i stands for country id i + 1.
     */
    private String[] countryNames;
    private AutoCompleteTextView countryAutocomplete;
    private AppCompatImageButton borrarPais;
    private AppCompatImageButton borrarCoto;
    private AppCompatImageButton borrarGrupo;
    private LinearLayout lyPosicion;
    private LinearLayout lyManchas;
    private LinearLayout lyCaceriaActiva;
    private RadioGroup lindeRadioGroup;
    private boolean linde = false;
    private boolean lindeSet = false;
    private LinearLayout lyLinde;
    /**
     * Country id taken from the hunter profile, used as a 1-based index into countryNames (id 1 is
     * the first name).
     */
    private long paisId;
    private TextView marcadoresOldRadioGroupTxt;
    private TextView marcadoresNewRadioGroupTxt;
    private RelativeLayout lyPais;
    private long compartirCazadoreGrupoCodigoId;
    /**
     * Only filled from an edited record. For a new one it keeps the default 0 and is still sent in
     * the request.
     */
    private long manchaId;
    private ProgressDialog loadingDialog;
    private LinearLayout lyMarcadoresOld;
    private LinearLayout lyMarcadoresNew;

    /**
     * Wires the coto field to a favourite-coto adapter built over the cotos list, so
     * initAutoCompleteViews must filter that list first. Picking an item fixes cotoId and locks
     * the field, and any later typing clears cotoId again.
     */
    private void configCotoAutocompleteOnline() {
        // Configure the AutoCompleteTextView
        cotoAutocomplete.setAdapter(new CotoFavoritoAutoCompleteAdapter(this, this.cotos, true));
        // Suggestions start after the first typed character.
        cotoAutocomplete.setThreshold(1);
        cotoAutocomplete.setValidator(((CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter()).getValidator());
        cotoAutocomplete.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicator_coto));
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
            }
        });

        // Set up the item click listener
        cotoAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected coto ID

                try {
                    // The adapter can yield DetalleCoto or Coto items. The cast to DetalleCoto is
                    // tried first, and a failing cast drops into the catch, which reads the item
                    // as a Coto.
                    final DetalleCoto selectedDetalleCoto = (DetalleCoto) parent.getItemAtPosition(position);
                    cotoAutocomplete.setLoadingIndicator(null);
                    cotoAutocomplete.setText(selectedDetalleCoto.getNombre());
                    // cotoId is assigned after setText because setText fires the afterTextChanged
                    // watcher below, which sets cotoId to 0. Swapping these two lines would lose
                    // the selection.
                    cotoId = selectedDetalleCoto.getCotoId();
                    cotoAutocomplete.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicator_coto));

                } catch (Exception e) {

                    // Fallback for a plain Coto item, keeping the same text-then-id order.
                    final Coto selectedCoto = (Coto) parent.getItemAtPosition(position);
                    cotoAutocomplete.setLoadingIndicator(null);
                    cotoAutocomplete.setText(selectedCoto.getNombre());
                    cotoId = selectedCoto.getCotoId();

                    cotoAutocomplete.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicator_coto));
                }

                // Showing the clear button and disabling the field locks the choice. Only the
                // clear button listener in initImageButtonViews enables the field again.
                borrarCoto = findViewById(R.id.clearCotoBtn);
                borrarCoto.setVisibility(View.VISIBLE);
                marcadoresOldRadioGroup.requestFocus();
                cotoAutocomplete.setEnabled(cotoAutocomplete, false);
            }
        });

        cotoAutocomplete.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, typed or programmatic, drops the selected id, so validateData fails
                // until an item is picked again.
                cotoId = 0;

            }
        });

        // With a profile country, the adapter is limited to that country. Focus and the soft
        // keyboard are requested from a posted runnable, so they run after onCreate returns rather
        // than during it.
        if (paisId != 0) {
            ((CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter()).setPaisId(paisId);
            cotoAutocomplete.post(new Runnable() {
                @Override
                public void run() {
                    cotoAutocomplete.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) AddCompartirCazadoresGrupoCodigoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(cotoAutocomplete, 0);
                    ((CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter()).notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Same pattern as the coto field, but for hunter groups: a pick stores grupoId and locks the
     * field, and typing clears grupoId.
     */
    private void configGrupoAutocompleteOnline() {

        // Configure the AutoCompleteTextView
        grupoAutocomplete.setAdapter(new GrupoAutoCompleteAdapter(this, true));
        grupoAutocomplete.setThreshold(1);
        grupoAutocomplete.setValidator(((GrupoAutoCompleteAdapter) grupoAutocomplete.getAdapter()).getValidator());
        grupoAutocomplete.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicator_grupo));
        grupoAutocomplete.setDelayAutoCompleteTextViewListener(new DelayAutoCompleteTextViewListener() {
            @Override
            public void OnFiltering() {
            }

            @Override
            public void OnFilterCompleted() {
            }
        });

        grupoAutocomplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Set up the item click listener
        grupoAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected grupo ID
                try {
                    // grupoId follows setText for the same reason as cotoId: the watcher fired by
                    // setText zeroes it. If the cast fails, the exception is only recorded and
                    // grupoId stays 0, yet the field is still locked below.
                    final GrupoCazador selectedGrupoCazador = (GrupoCazador) parent.getItemAtPosition(position);
                    grupoAutocomplete.setLoadingIndicator(null);
                    grupoAutocomplete.setText(selectedGrupoCazador.getNombre());
                    grupoId = selectedGrupoCazador.getGrupoId();
                    grupoAutocomplete.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicator_grupo));

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                borrarGrupo = findViewById(R.id.clearGrupoBtn);
                borrarGrupo.setVisibility(View.VISIBLE);
                marcadoresOldRadioGroup.requestFocus();

                grupoAutocomplete.setEnabled(grupoAutocomplete, false);
            }


        });

        grupoAutocomplete.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the coto watcher: any text change clears grupoId.
                grupoId = 0;

            }
        });
    }

    /**
     * Sets the submit button label for the chosen mode; its click listener is attached later in
     * initViews.
     */
    private void initFields() {


        txtCode = (EditText) findViewById(R.id.holder_compartir_cazadores_grupo_codigo_code);
        addCompartirCazadoresGrupoCodigoBtn = (Button) findViewById(R.id.add_compartir_cazadores_grupo_codigo_btn);

        if (byCodigo) {
            addCompartirCazadoresGrupoCodigoBtn.setText(R.string.txt_add_compartir_cazadores_grupo_codigo);


        } else {
            addCompartirCazadoresGrupoCodigoBtn.setText(R.string.txt_add_compartir_cazadores_grupo_grupo);
        }
    }

    private void initAutoCompleteViews() {


        // The coto field starts unfocusable. The country watcher makes it focusable once a known
        // country is in the country field.
        cotoAutocomplete.setFocusable(false);

        //------
        this.cotos = this
                .controlador
                .getDataManager()
                .getCotosFavoritos(this);
        // Only validated favourite cotos are kept. Removal goes through the iterator, because
        // removing through the list inside the loop would throw ConcurrentModificationException.
        if (this.cotos != null && !this.cotos.isEmpty()) {
            for (Iterator<Coto> iterator = this.cotos.iterator(); iterator.hasNext(); ) {
                Coto coto = iterator.next();
                if (!coto.isValidado()) {
                    iterator.remove();
                }
            }
        }

        // Must run after cotos is filtered, since the coto adapter is built from that list.
        configCotoAutocompleteOnline();

        //Datos Country

        countryAdapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, countryNames);
        countryAutocomplete.setAdapter(countryAdapter);
        countryAutocomplete.setThreshold(1);

        countryAutocomplete.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Scans all names for an exact match of the whole text. paisElegido is the 1-based
                // id, so a match at index 4 gives 5. With duplicate names the last match wins, and
                // with no match it stays 0 and nothing is locked. The paisId field itself is not
                // updated here.
                boolean containsElement = false;
                int paisElegido = 0;

                for (int i = 0; i < countryNames.length; i++) {
                    if (countryNames[i].equals(countryAutocomplete.getText().toString())) {
                        containsElement = true;
                        paisElegido = i + 1;
                    }

                }

                if (containsElement) {
                    ((CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter()).setPaisId(paisElegido);
                    // Changing the country clears the current coto text, and through the watcher
                    // also cotoId, unless the coto row is hidden because the caller fixed the coto.
                    if (lyCoto.getVisibility() != View.GONE) {
                        cotoAutocomplete.setText("");
                    }
                    // A recognised country is locked: the clear button appears and the field is
                    // disabled and greyed until the clear button resets it.
                    borrarPais = findViewById(R.id.clearPaisBtn);
                    borrarPais.setVisibility(View.VISIBLE);
                    countryAutocomplete.setEnabled(false);
                    countryAutocomplete.setTextColor(Color.parseColor("#808080"));
                }
                //Tendria que darle foco al autocompletable de los cotos
                if (containsElement) {
                    // setFocusableInTouchMode(true) also makes the view focusable, undoing the
                    // setFocusable(false) applied in initAutoCompleteViews.
                    cotoAutocomplete.setFocusableInTouchMode(true);
                    cotoAutocomplete.requestFocus();
                } else {
                    // With no match the coto field becomes unfocusable again, so a coto can only
                    // be picked under a recognised country.
                    cotoAutocomplete.setFocusable(false);
                }
            }


        });

        // isValid accepts only an exact country name. fixText returns an empty string, so when the
        // view runs its validation, as on focus loss, unknown text is wiped rather than kept.
        countryAutocomplete.setValidator(new AutoCompleteTextView.Validator() {

            @Override
            public boolean isValid(CharSequence text) {
                boolean containsElement = false;

                for (int i = 0; i < countryNames.length; i++) {
                    if (countryNames[i].equals(text.toString())) {
                        containsElement = true;
                    }
                }
                return containsElement;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }
        });

        // Prefills the profile country using the inverse of the i + 1 mapping, so paisId 3 shows
        // countryNames[2]. Setting the text fires the watcher above, which finds the match, passes
        // the id to the coto adapter and locks the country field. This must therefore follow both
        // the watcher registration and the coto adapter setup. A paisId outside 1 to
        // countryNames.length throws here.
        if (paisId != 0) {
            countryAutocomplete.setText(countryNames[(int) paisId - 1]);
            countryAutocomplete.setTextColor(Color.parseColor("#808080"));
        }


        //Datos Grupo ---
        this.grupos = this
                .controlador
                .getDataManager()
                .recuperarGruposCazador(this);
        // Only groups in which the hunter is admin are kept.
        if (this.grupos != null && !this.grupos.isEmpty()) {
            for (Iterator<GrupoCazador> iterator = this.grupos.iterator(); iterator.hasNext(); ) {
                GrupoCazador grupo = iterator.next();
                if (!grupo.isAdmin()) {
                    iterator.remove();
                }
            }
        }

        configGrupoAutocompleteOnline();


    }

    /**
     * The code field is disabled, so its text changes only through
     * loadDatosCompartirCazadorGrupoCodigo and the regenerate button. The watcher keeps codigo
     * equal to that text.
     */
    private void initEditTextViews() {
        tilCode = (TextInputLayout) findViewById(R.id.til_compartir_cazadores_grupo_codigo_code);

        txtCode = (EditText) findViewById(R.id.holder_compartir_cazadores_grupo_codigo_code);
        txtCode.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                codigo = txtCode.getText().toString();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        txtCode.setEnabled(false);
    }

    /**
     * The three clear buttons undo a locked pick. Their views are found in onCreate, so this must
     * run after those lookups.
     */
    private void initImageButtonViews() {
        borrarPais.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                // Clearing the country text fires the country watcher with no match, which makes
                // the coto field unfocusable again.
                countryAutocomplete = (AutoCompleteTextView) findViewById(R.id.pais_autocomplete);
                countryAutocomplete.setText("");

                borrarPais.setVisibility(View.GONE);
                // Resets both ids and the coto text, so a coto chosen under the old country cannot
                // be submitted with a new one.
                paisId = 0;
                cotoId = 0;
                cotoAutocomplete.setText("");
                countryAutocomplete.setEnabled(true);
                countryAutocomplete.setTextColor(Color.parseColor("#000000"));
            }
        });
        borrarCoto.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                cotoAutocomplete = (DelayAutoCompleteTextView) findViewById(R.id.coto_autocomplete);
                // cotoId is zeroed here, and again by the coto watcher when the text is cleared.
                cotoId = 0;
                cotoAutocomplete.setText("");

                borrarCoto.setVisibility(View.GONE);

                cotoAutocomplete.setEnabled(true);
                cotoAutocomplete.setTextColor(Color.parseColor("#000000"));
            }
        });
        // Mirrors the coto clear: grupoId becomes 0, so a new group must be picked before
        // validation passes.
        borrarGrupo.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {


                grupoAutocomplete = (DelayAutoCompleteTextView) findViewById(R.id.grupo_autocomplete);
                grupoId = 0;
                grupoAutocomplete.setText("");

                borrarGrupo.setVisibility(View.GONE);
                grupoAutocomplete.setEnabled(true);
                grupoAutocomplete.setTextColor(Color.parseColor("#000000"));
            }
        });
    }


    /**
     * Each listener maps its Si button to true and any other id to false, including -1 from a
     * cleared group. It then marks the option as answered.
     */
    private void initRadioButtonViews() {
        marcadoresOldRadioGroup = (RadioGroup) findViewById(R.id.radioGroupAddCompartirCazadoresGrupoCodigoMarcadoresOld);
        marcadoresNewRadioGroup = (RadioGroup) findViewById(R.id.radioGroupAddCompartirCazadoresGrupoCodigoMarcadoresNew);

        posicionRadioGroup = (RadioGroup) findViewById(R.id.radioGroupAddCompartirCazadoresGrupoCodigoPosicion);
        manchasRadioGroup = (RadioGroup) findViewById(R.id.radioGroupAddCompartirCazadoresGrupoCodigoManchas);
        caceriaActivaRadioGroup = (RadioGroup) findViewById(R.id.radioGroupAddCompartirCazadoresGrupoCodigoCaceriaActiva);
        lindeRadioGroup = (RadioGroup) findViewById(R.id.radioGroupAddCompartirCazadoresGrupoCodigoLinde);

        marcadoresOldRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonCompartirCazadoresGrupoCodigoMarcadoresOldSi:
                        marcadoresOld = true;
                        break;
                    case R.id.radioButtonCompartirCazadoresGrupoCodigoMarcadoresOldNo:
                    default:
                        marcadoresOld = false;
                        break;
                }

                marcadoresOldSet = true;
            }
        });

        marcadoresNewRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonCompartirCazadoresGrupoCodigoMarcadoresNewSi:
                        marcadoresNew = true;
                        break;
                    case R.id.radioButtonCompartirCazadoresGrupoCodigoMarcadoresNewNo:
                    default:
                        marcadoresNew = false;
                        break;
                }
                marcadoresNewSet = true;

            }
        });

        posicionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonCompartirCazadoresGrupoCodigoPosicionSi:
                        posicion = true;
                        break;
                    case R.id.radioButtonCompartirCazadoresGrupoCodigoPosicionNo:
                    default:
                        posicion = false;
                        break;
                }
                posicionSet = true;

            }
        });
        manchasRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonCompartirCazadoresGrupoCodigoManchasSi:
                        manchas = true;
                        break;
                    case R.id.radioButtonCompartirCazadoresGrupoCodigoManchasNo:
                    default:
                        manchas = false;
                        break;
                }
                manchasSet = true;

            }
        });
        // The linde question only applies to an active hunt, so Si shows its row and No hides it.
        // validateData also forces linde to false whenever caceriaActiva is false.
        caceriaActivaRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonCompartirCazadoresGrupoCodigoCaceriaActivaSi:
                        caceriaActiva = true;
                        lyLinde.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radioButtonCompartirCazadoresGrupoCodigoCaceriaActivaNo:
                    default:
                        caceriaActiva = false;
                        lyLinde.setVisibility(View.GONE);
                        break;
                }
                caceriaActivaSet = true;

            }
        });

        lindeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonCompartirCazadoresGrupoCodigoLindeSi:
                        linde = true;
                        break;
                    case R.id.radioButtonCompartirCazadoresGrupoCodigoLindeNo:
                    default:
                        linde = false;
                        break;
                }
                lindeSet = true;

            }
        });

    }

    /**
     * Order matters here. The autocomplete and clear-button setup need the views found in
     * onCreate, and the radio listeners must exist before loadDatosCompartirCazadorGrupoCodigo
     * checks buttons, so that those checks reach the listeners.
     */
    private void initViews() {

        initFields();

        initAutoCompleteViews();


        initEditTextViews();


        initImageButtonViews();

        initRadioButtonViews();


        regenerateCode.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // setText fires the code watcher, which sets codigo to the empty string, so codigo
                // is set to null after it. The request then carries a null code, and the code
                // field is hidden.
                txtCode.setText("");
                codigo = null;
                tilCode.setVisibility(View.GONE);
                regenerateCode.setText(R.string.regenerate_compartir_cazadores_codigo_code_pressed);
                regenerateCode.setTextColor(getColor(R.color.green_color));
            }
        });

        addCompartirCazadoresGrupoCodigoBtn = (Button) findViewById(R.id.add_compartir_cazadores_grupo_codigo_btn);
        addCompartirCazadoresGrupoCodigoBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                // When validateData fails it has already shown a warning, and the form stays open
                // for correction.
                GlobalCustomUtil.hideKeyboard(AddCompartirCazadoresGrupoCodigoActivity.this);
                if (validateData()) {

                    final ProgressDialog dialog = CustomProgressDialog.show(AddCompartirCazadoresGrupoCodigoActivity.this, "",
                            getString(R.string.dialog_cargando_general), true);
                    dialog.show();
                    final long cazadorId = controlador.getDataManager().recuperarPerfilCazador(AddCompartirCazadoresGrupoCodigoActivity.this).getCazadorId();

                    // The request carries the mode defaults set by validateData: manchas false in
                    // code mode, and caceriaActiva and linde false in group mode. manchaId is 0
                    // unless an edited record supplied it.
                    CompartirCazadoresGrupoCodigoJSON compartirCazadoresJSON = new CompartirCazadoresGrupoCodigoJSON(
                            cazadorId,
                            cotoId,
                            manchaId,
                            grupoId,
                            codigo,
                            marcadoresOld,
                            marcadoresNew,
                            posicion,
                            manchas,
                            caceriaActiva,
                            linde
                    );

                    // Both branches make the same createSharingGroupCode call. The edit flag only
                    // changes the toolbar title and the messages chosen in the response handlers.
                    if (!edit) {
                        AddCompartirCazadoresGrupoCodigoActivity.this.controlador
                                .getApiManager()
                                .createSharingGroupCode(
                                        AddCompartirCazadoresGrupoCodigoActivity.this,
                                        AddCompartirCazadoresGrupoCodigoActivity.this
                                                .controlador
                                                .getDataManager()
                                                .recuperarPerfilCazador(AddCompartirCazadoresGrupoCodigoActivity.this)
                                                .getCazadorId(),
                                        compartirCazadoresJSON,
                                        new CompartirCazadoresGrupoCodigoJSONCallback() {
                                            @Override
                                            public void onCompartirCazadoresGrupoCodigoRecibido(CompartirCazadoresGrupoCodigoResponse r) {
                                                // Status 0 counts as success and passes the returned
                                                // record on. Any other status, or an exception in
                                                // onError, goes to handleResponseKO.
                                                if (r.getStatus() == 0) {
                                                    handleResponseOK(dialog, r.getCompartirCazadoresGrupoCodigo(), r.getCompartirCazadoresGrupoCodigoId());
                                                } else {
                                                    handleResponseKO(dialog);
                                                }
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                handleResponseKO(dialog);
                                            }
                                        }
                                );

                    } else {


                        AddCompartirCazadoresGrupoCodigoActivity.this
                                .controlador
                                .getApiManager()
                                .createSharingGroupCode(
                                        AddCompartirCazadoresGrupoCodigoActivity.this,
                                        AddCompartirCazadoresGrupoCodigoActivity.this
                                                .controlador
                                                .getDataManager()
                                                .recuperarPerfilCazador(AddCompartirCazadoresGrupoCodigoActivity.this)
                                                .getCazadorId(),
                                        compartirCazadoresJSON,
                                        new CompartirCazadoresGrupoCodigoJSONCallback() {
                                            @Override
                                            public void onCompartirCazadoresGrupoCodigoRecibido(CompartirCazadoresGrupoCodigoResponse r) {
                                                if (r.getStatus() == 0) {
                                                    handleResponseOK(dialog, r.getCompartirCazadoresGrupoCodigo(), r.getCompartirCazadoresGrupoCodigoId());
                                                } else {
                                                    handleResponseKO(dialog);
                                                }
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                handleResponseKO(dialog);
                                            }
                                        }
                                );
                    }

                }
            }
        });
    }

    /**
     * Picks one of four error messages from the mode and edit flags. The dialog is dismissed only
     * while it is showing and the activity is not finishing, and the screen stays open so the user
     * can submit again.
     */
    private void handleResponseKO(ProgressDialog dialog) {
        if (byCodigo) {
            if (edit) {
                Toasty.error(AddCompartirCazadoresGrupoCodigoActivity.this, R.string.toast_edit_compartir_cazadores_grupo_codigo_codigo_ko, Toast.LENGTH_LONG).show();
            } else {
                Toasty.error(AddCompartirCazadoresGrupoCodigoActivity.this, R.string.toast_add_compartir_cazadores_grupo_codigo_codigo_ko, Toast.LENGTH_LONG).show();

            }

        } else {
            if (edit) {
                Toasty.error(AddCompartirCazadoresGrupoCodigoActivity.this, R.string.toast_edit_compartir_cazadores_grupo_codigo_grupo_ko, Toast.LENGTH_LONG).show();
            } else {
                Toasty.error(AddCompartirCazadoresGrupoCodigoActivity.this, R.string.toast_add_compartir_cazadores_grupo_codigo_grupo_ko, Toast.LENGTH_LONG).show();
            }
        }

        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses the dialog first, then shows a success message; in code mode the share code from
     * the returned record is the format argument. It then returns that record to the caller under
     * the key compartirCazadoresGrupoCodigo with RESULT_OK and closes the screen.
     */
    private void handleResponseOK(ProgressDialog dialog, CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo, long compartirCazadoresGrupoCodigoId) {
        Intent i = new Intent();
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
        if (byCodigo) {
            if (edit) {
                Toasty.success(AddCompartirCazadoresGrupoCodigoActivity.this, getString(R.string.toast_edit_compartir_cazadores_grupo_codigo_codigo_ok, compartirCazadoresGrupoCodigo.getCodigoShare()), Toast.LENGTH_LONG).show();
            } else {
                Toasty.success(AddCompartirCazadoresGrupoCodigoActivity.this, getString(R.string.toast_add_compartir_cazadores_grupo_codigo_codigo_ok, compartirCazadoresGrupoCodigo.getCodigoShare()), Toast.LENGTH_LONG).show();
            }

        } else {
            if (edit) {
                Toasty.success(AddCompartirCazadoresGrupoCodigoActivity.this, R.string.toast_edit_compartir_cazadores_grupo_codigo_grupo_ok, Toast.LENGTH_LONG).show();
            } else {
                Toasty.success(AddCompartirCazadoresGrupoCodigoActivity.this, R.string.toast_add_compartir_cazadores_grupo_codigo_grupo_ok, Toast.LENGTH_LONG).show();
            }
        }
        i.putExtra("compartirCazadoresGrupoCodigo", compartirCazadoresGrupoCodigo);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Runs every check without stopping at the first failure, so each autocomplete check runs and
     * can show its own error view. The coto is always required, the group only in group mode, and
     * both marker questions and posicion in both modes.
     */
    private boolean validateData() {
        boolean valid = true;

        cotoACText = (TextInputLayout) findViewById(R.id.holder_compartir_cazadores_grupo_codigo_cotoACTextInputLayout);
        if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(cotoId, cotoACText, (TextView) this.findViewById(R.id.holder_cotoACTextError))) {
            valid = false;
        }
        if (!byCodigo) {
            grupoACText = (TextInputLayout) findViewById(R.id.holder_compartir_cazadores_grupo_codigo_grupoACTextInputLayout);
            if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(grupoId, grupoACText, (TextView) this.findViewById(R.id.holder_grupoACTextError))) {
                valid = false;
            }
        }

        if (!marcadoresOldSet) {
            valid = false;
        }
        if (!marcadoresNewSet) {
            valid = false;
        }
        if (!posicionSet) {
            valid = false;
        }
        // Group mode tests only manchasSet here. Code mode tests caceriaActivaSet, plus lindeSet
        // when caceriaActiva is true. For example, code mode with caceriaActiva answered Si and
        // linde unanswered makes valid false.
        if ((!byCodigo && !manchasSet) || (byCodigo && (!caceriaActivaSet || (caceriaActiva && !lindeSet)))) {
            valid = false;
        }

        // On success the options hidden in the current mode get fixed values, so the request never
        // carries stale answers from the other mode.
        if (!valid) {
            Toasty.warning(AddCompartirCazadoresGrupoCodigoActivity.this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        } else if (byCodigo) {
            manchasSet = true;
            manchas = false;
        } else {
            caceriaActivaSet = true;
            caceriaActiva = false;
            lindeSet = true;
            linde = false;
        }

        // Applies even when validation fails, so a linde answer never survives once caceriaActiva
        // is No.
        if (!caceriaActiva) {
            linde = false;
        }

        return valid;
    }

    /**
     * Reads the extras before any view work, because the mode, preset ids and edit flag decide the
     * titles and which rows are shown. initViews runs only after every view field is found. Edit
     * data loads last, so its programmatic text and radio checks pass through listeners that are
     * already attached.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_compartir_cazadores_grupo_codigo);

        // Null when no record was passed, which is the add case.
        compartirCazadorGrupoCodigo = (CompartirCazadoresGrupoCodigo) getIntent().getSerializableExtra(COMPARTIR_CAZADOR_GRUPO_CODIGO);
        // Missing ids default to 0, meaning nothing is preset.
        cotoId = getIntent().getLongExtra(COTO_ID, 0);
        grupoId = getIntent().getLongExtra(GRUPO_ID, 0);
        grupoName = getIntent().getStringExtra(GRUPO_NAME);
        cotoName = getIntent().getStringExtra(COTO_NAME);
        byCodigo = getIntent().getBooleanExtra(BY_CODIGO, false);
        // Edit mode depends only on the presence of the serialized record.
        this.edit = compartirCazadorGrupoCodigo != null;

        //region Base activity setup

        controlador = Controlador.getInstance();
        // Fills the base-class fields; perfilCazador is needed below for paisId.
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        //endregion

        if (grupoId != 0 && grupoName != null) {
            // The group name takes precedence; the coto name is shown only when no group id and
            // name were passed.
            setToolbarSubtitle(grupoName);
        } else if (cotoId != 0 && cotoName != null) {
            setToolbarSubtitle(cotoName);
        }

        if (edit) {
            if (byCodigo) {
                setToolbarTitle(getString(R.string.AddCompartirCazadoresGrupoCodigoActivity_codigo_edit_title));
            } else {
                setToolbarTitle(getString(R.string.AddCompartirCazadoresGrupoCodigoActivity_grupo_edit_title));
            }
        } else {
            if (byCodigo) {
                setToolbarTitle(getString(R.string.AddCompartirCazadoresGrupoCodigoActivity_codigo_add_title));
            } else {
                setToolbarTitle(getString(R.string.AddCompartirCazadoresGrupoCodigoActivity_grupo_add_title));
            }
        }

        lyPais = (RelativeLayout) findViewById(R.id.pais_relativelayout);
        if (edit) {
            // In edit mode the country row is hidden, though paisId is still read and the country
            // field is still prefilled by initViews.
            lyPais.setVisibility(View.GONE);
        } else {
            lyPais.setVisibility(View.VISIBLE);
        }
        // Read here, before initViews, because initAutoCompleteViews uses it to prefill and lock
        // the country.
        paisId = perfilCazador.getPaisId();
        countryNames = getResources().getStringArray(R.array.country_names);
        countryAutocomplete = (AutoCompleteTextView) findViewById(R.id.pais_autocomplete);
        cotoAutocomplete = (DelayAutoCompleteTextView) findViewById(R.id.coto_autocomplete);
        grupoAutocomplete = (DelayAutoCompleteTextView) findViewById(R.id.grupo_autocomplete);
        borrarPais = (AppCompatImageButton) findViewById(R.id.clearPaisBtn);
        borrarCoto = (AppCompatImageButton) findViewById(R.id.clearCotoBtn);
        borrarGrupo = (AppCompatImageButton) findViewById(R.id.clearGrupoBtn);
        lyInfoCodigo = (LinearLayout) findViewById(R.id.ly_compartir_cazadores_grupo_codigo_info_codigo_layout);
        lyInfoGrupo = (LinearLayout) findViewById(R.id.ly_compartir_cazadores_grupo_codigo_info_grupo_layout);
        lyCoto = (LinearLayout) findViewById(R.id.ly_compartir_cazadores_grupo_codigo_coto);
        lyGrupo = (LinearLayout) findViewById(R.id.ly_compartir_cazadores_grupo_codigo_grupo);
        lyCodigo = (LinearLayout) findViewById(R.id.ly_compartir_cazadores_grupo_codigo_codigo);
        regenerateCode = (Button) findViewById(R.id.regenerate_compartir_cazadores_codigo_code);
        lyMarcadoresOld = (LinearLayout) findViewById(R.id.lyMarcadoresOld);
        lyMarcadoresNew = (LinearLayout) findViewById(R.id.lyMarcadoresNew);
        lyPosicion = (LinearLayout) findViewById(R.id.lyPosicion);
        lyManchas = (LinearLayout) findViewById(R.id.lyManchas);
        lyCaceriaActiva = (LinearLayout) findViewById(R.id.lyCaceriaActiva);

        lyLinde = (LinearLayout) findViewById(R.id.lyLinde);
        marcadoresOldRadioGroupTxt = (TextView) findViewById(R.id.radioGroupAddCompartirCazadoresGrupoCodigoMarcadoresOldText);
        marcadoresNewRadioGroupTxt = (TextView) findViewById(R.id.radioGroupAddCompartirCazadoresGrupoCodigoMarcadoresNewText);

        // In code mode there is no group row, the coto row is hidden when the caller fixed a coto,
        // and the code row appears only when editing a record that has a share code. The manchas
        // question is replaced by caceriaActiva. In group mode the coto row is always shown, the
        // group row is hidden when the caller fixed a group, and there is no code row.
        if (byCodigo) {
            lyInfoGrupo.setVisibility(View.GONE);
            if (cotoId != 0) {
                lyCoto.setVisibility(View.GONE);
            } else {
                lyCoto.setVisibility(View.VISIBLE);
            }

            lyGrupo.setVisibility(View.GONE);
            if (compartirCazadorGrupoCodigo != null && compartirCazadorGrupoCodigo.getCodigoShare() != null) {
                lyCodigo.setVisibility(View.VISIBLE);
            } else {
                lyCodigo.setVisibility(View.GONE);
            }
            marcadoresOldRadioGroupTxt.setText(R.string.holder_compartir_cazadores_grupo_codigo_marcadores_old_hunting);
            lyManchas.setVisibility(View.GONE);
            lyCaceriaActiva.setVisibility(View.VISIBLE);
        } else {
            lyInfoCodigo.setVisibility(View.GONE);
            lyCoto.setVisibility(View.VISIBLE);
            if (grupoId != 0) {
                lyGrupo.setVisibility(View.GONE);
            } else {
                lyGrupo.setVisibility(View.VISIBLE);
            }
            lyCodigo.setVisibility(View.GONE);
            marcadoresOldRadioGroupTxt.setText(R.string.holder_compartir_cazadores_grupo_codigo_marcadores_old);
            lyManchas.setVisibility(View.VISIBLE);
            lyCaceriaActiva.setVisibility(View.GONE);
        }
        // Linde starts hidden in both modes; only the caceriaActiva listener shows it.
        lyLinde.setVisibility(View.GONE);
        initViews();


        // keep the keyboard hidden on start
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (edit) {
            if (compartirCazadorGrupoCodigo != null) {
                // Runs after initViews, so the radio listeners and text watchers are attached when
                // the values are applied.
                loadDatosCompartirCazadorGrupoCodigo(compartirCazadorGrupoCodigo);
            }
        }
    }

    /**
     * A zero grupoId marks a record shared by code: its coto id and code are copied, and the code
     * is shown. Otherwise, a record with a coto gets its coto name shown and locked together with
     * the country field. Each option is then assigned directly, marked as answered, and its radio
     * button checked.
     */
    private void loadDatosCompartirCazadorGrupoCodigo(CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo) {
        compartirCazadoreGrupoCodigoId = compartirCazadoresGrupoCodigo.getCompartirCazadoresGrupoCodigoId();
        grupoId = compartirCazadoresGrupoCodigo.getGrupoId();

        if (grupoId == 0) {//edit code
            cotoId = compartirCazadoresGrupoCodigo.getCotoId();
            String codigo = compartirCazadoresGrupoCodigo.getCodigoShare();
            this.codigo = codigo;
            // setText triggers the code watcher, which writes the same code into codigo again.
            txtCode.setText(codigo);
        } else if (compartirCazadoresGrupoCodigo.getCotoId() != 0) {
            // Text comes before id: the coto watcher zeroes cotoId on this setText, so cotoId is
            // assigned afterwards.
            cotoAutocomplete.setText(compartirCazadoresGrupoCodigo.getNombreCoto());
            cotoAutocomplete.setEnabled(cotoAutocomplete, false);
            cotoId = compartirCazadoresGrupoCodigo.getCotoId();
            countryAutocomplete.setEnabled(false);
            borrarCoto.setVisibility(View.GONE);
            borrarPais.setVisibility(View.GONE);
        }
        manchaId = compartirCazadoresGrupoCodigo.getManchaId();
        this.marcadoresOld = compartirCazadoresGrupoCodigo.isMarcadoresOld();
        marcadoresOldSet = true;

        // check() fires the listener, which repeats the assignment. The direct assignment still
        // matters because RadioGroup.check does not notify when that button is already checked.
        if (this.marcadoresOld) {
            marcadoresOldRadioGroup.check(R.id.radioButtonCompartirCazadoresGrupoCodigoMarcadoresOldSi);
        } else {
            marcadoresOldRadioGroup.check(R.id.radioButtonCompartirCazadoresGrupoCodigoMarcadoresOldNo);
        }
        this.marcadoresNew = compartirCazadoresGrupoCodigo.isMarcadoresNew();
        marcadoresNewSet = true;

        if (this.marcadoresNew) {
            marcadoresNewRadioGroup.check(R.id.radioButtonCompartirCazadoresGrupoCodigoMarcadoresNewSi);
        } else {
            marcadoresNewRadioGroup.check(R.id.radioButtonCompartirCazadoresGrupoCodigoMarcadoresNewNo);
        }

        this.posicion = compartirCazadoresGrupoCodigo.isPosicion();
        posicionSet = true;

        if (this.posicion) {
            posicionRadioGroup.check(R.id.radioButtonCompartirCazadoresGrupoCodigoPosicionSi);
        } else {
            posicionRadioGroup.check(R.id.radioButtonCompartirCazadoresGrupoCodigoPosicionNo);
        }

        this.manchas = compartirCazadoresGrupoCodigo.isManchas();
        manchasSet = true;

        if (this.manchas) {
            manchasRadioGroup.check(R.id.radioButtonCompartirCazadoresGrupoCodigoManchasSi);
        } else {
            manchasRadioGroup.check(R.id.radioButtonCompartirCazadoresGrupoCodigoManchasNo);
        }

        this.caceriaActiva = compartirCazadoresGrupoCodigo.isCaceriaActiva();
        caceriaActivaSet = true;

        // Checking Si here also makes the linde row visible through the caceriaActiva listener.
        if (this.caceriaActiva) {
            caceriaActivaRadioGroup.check(R.id.radioButtonCompartirCazadoresGrupoCodigoCaceriaActivaSi);
        } else {
            caceriaActivaRadioGroup.check(R.id.radioButtonCompartirCazadoresGrupoCodigoCaceriaActivaNo);
        }

        this.linde = compartirCazadoresGrupoCodigo.isLinde();
        lindeSet = true;

        if (this.linde) {
            lindeRadioGroup.check(R.id.radioButtonCompartirCazadoresGrupoCodigoLindeSi);
        } else {
            lindeRadioGroup.check(R.id.radioButtonCompartirCazadoresGrupoCodigoLindeNo);
        }

    }


    /**
     * Adds nothing beyond the base class behaviour.
     */
    @Override
    public final void onResume() {
        super.onResume();
    }
}
