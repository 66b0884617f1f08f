/*
 * Lets the user pick the country, locality and hunting ground (coto) for one hunt or one
 * observation, and saves that choice through LocalizacionEventoDbHelper when the user goes back.
 * onCreate wires three autocomplete fields and their clear buttons, then loads any saved location
 * into them. All listeners read and write one shared CotoEventoJSON holder, and the save reads
 * only from that holder, never from the views. Picking a coto from the suggestions fills its
 * locality and locks the fields. A typed coto name with no id instead needs a valid country and
 * locality. Text watchers reset ids whenever text changes, so any code that sets text and an id
 * must set the text first.
 */
package com.weldarel.dianary.Activity;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.CotoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.LocalidadAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.LocalizacionEventoDbHelper;
import com.weldarel.dianary.Managers.DBModels.LocalizacionEvento;
import com.weldarel.dianary.Managers.JSONModels.CotoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.EstablecimientoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/*
 * Selección de la localización (país, localidad y coto) de una cacería u observación.
 **/
public class LocalizacionEventoCotoActivity extends BaseActivity {

    /**
     * Country id from the hunter profile, used when the holder has no country of its own (0 means
     * none).
     */
    private long paisId;
    /**
     * Ids from the launching intent; onCreate finishes unless at least one is nonzero, and every
     * later branch prefers caceriaId when both are set.
     */
    private long caceriaId, observacionId;
    private LocalizacionEvento localizacionEvento;
    private LocalizacionEventoDbHelper localizacionDb;

    /**
     * Current selection: coto id and name plus country, locality, province and autonomous
     * community, filled by the listeners and read by the save.
     */
    private CotoEventoJSON dataHolderCoto;
    private EstablecimientoEventoJSON dataHolderEstablecimiento;
    private final String TAG = LocalizacionEventoCotoActivity.class.getSimpleName();

    private AutoCompleteTextView paisAC;
    private DelayAutoCompleteTextView localidadAC;
    private DelayAutoCompleteTextView nombreCotoAC;
    private TextInputLayout localidadACText;
    private TextInputLayout nombreCotoACText;
    private TextInputLayout paisACText;

    private LinearLayout restoDatosLocalidad;
    private EditText provinceInput;
    private EditText acInput;

    private AppCompatImageButton borrarPais;
    private AppCompatImageButton borrarLocalidadNombre;
    private AppCompatImageButton borrarCotoNombre;

    @Override
    public void onBackPressed() {
        // Back (and the return button, which calls this) only saves and closes when validation
        // passes; otherwise the screen stays open with the error messages shown.
        boolean isValid = true;

        // Init textview holders
        paisACText = findViewById(R.id.holder_text_coto_pais);
        localidadACText = findViewById(R.id.holder_coto_localidadACTextInputLayout);
        nombreCotoACText = findViewById(R.id.holder_coto_nombreACTextInputLayout);
        TextView holderNombreCotoText = findViewById(R.id.holder_coto_nombreACTextError);

        // The coto name is checked in every case, whether it was picked or typed.
        if (!ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolderCoto.getName(), nombreCotoACText, holderNombreCotoText)
        ) {
            isValid = false;
        }

        // A coto id of 0 means a free-typed name, so country and locality must be chosen by hand;
        // a picked coto brings its own locality.
        if (dataHolderCoto.getCotoId() == 0) {

            TextView holderPaisErrorText = findViewById(R.id.holder_cotoPaisACTextError);

            if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolderCoto.getPaisId(), paisACText, holderPaisErrorText)) {
                isValid = false;
            }

            TextView holderLocalidadErrorText = findViewById(R.id.holder_cotoLocalidadACTextError);

            // An invalid locality returns at once, while an invalid country only clears isValid;
            // in both cases nothing is saved.
            if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolderCoto.getLocalidadId(), localidadACText, holderLocalidadErrorText)) {
                return;
            }
        }

        // The save runs before super.onBackPressed so the holder is written while the activity
        // still exists.
        if (isValid) {
            saveLocalizacionEvento();
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localizacion_evento_coto);

        // A missing extra reads as 0, which the check below treats as "not given".
        caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);

        // With neither id there is no event to attach a location to, so the error is recorded and
        // the screen closes before any view is wired.
        if (caceriaId == 0 && observacionId == 0) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId, observacionId"));
            finish();
            return;
        }

        // Recuperar valores de clase
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        setToolbarTitle(getString(R.string.title_localization_coto));

        // Default country for new locations and for the autocomplete filters while the holder has
        // no country.
        paisId = perfilCazador.getPaisId();

        localizacionDb = LocalizacionEventoDbHelper.getInstance(this);

        // Created before setAutocompletes because every listener and adapter set up there reads
        // this holder.
        dataHolderCoto = new CotoEventoJSON();

        findViewById(R.id.return_results_btn).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });


        // The order matters: the clear buttons and autocomplete views must exist before
        // loadLocalizacionEvento, which sets their text and visibility, and setEnableByState needs
        // borrarCotoNombre from initImageButtonViews.
        initImageButtonViews();
        setAutocompletes();
        loadLocalizacionEvento();

        GlobalCustomUtil.hideKeyboard(this);
    }

    /**
     * Binds the coto, locality and country fields to their adapters and listeners, and fills the
     * country from the profile.
     */
    private void setAutocompletes() {
        paisAC = findViewById(R.id.autoCompleteCotoPais);

        nombreCotoAC =  findViewById(R.id.holder_coto_nombreAC);
        ProgressBar nombreACLoadingBar = findViewById(R.id.cotoNombreACLoadingIndicator);

        localidadAC = findViewById(R.id.holder_coto_localidadAC);
        ProgressBar localidadACLoadingBar = findViewById(R.id.cotoLocalidadACLoadingIndicator);

        restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
        provinceInput = findViewById(R.id.textProvince);
        acInput = findViewById(R.id.textAC);

        // Runs before loadLocalizacionEvento fills the holder, so the coto adapter here starts
        // from the profile country unless the holder already has one.
        long paisIdToUse = dataHolderCoto.getPaisId() == 0 ? paisId : dataHolderCoto.getPaisId();

        /*=============   Nombre COTO  ===**/
        final CotoAutoCompleteAdapter autoCompleteAdapter = new CotoAutoCompleteAdapter(this, paisIdToUse, dataHolderCoto.getLocalidadId());
        nombreCotoAC.setAdapter(autoCompleteAdapter);
        // On losing focus with a typed name that has no coto id, the fields are unlocked so the
        // user can pick a country and locality by hand, and the keyboard is hidden.
        nombreCotoAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    nombreCotoACText = findViewById(R.id.holder_coto_nombreACTextInputLayout);
                    TextView cotoACErrorText = findViewById(R.id.holder_coto_nombreACTextError);
                    ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolderCoto.getName(), nombreCotoACText, cotoACErrorText);

                    if (dataHolderCoto.getName() != null && !"".equals(dataHolderCoto.getName())) {
                        TextView cotoACInfoText = findViewById(R.id.holder_coto_nombreACTextInfo);
                        cotoACInfoText.setVisibility(View.GONE);

                        if (dataHolderCoto.getCotoId() == 0) {
                            setEnableByState(true);
                            clearFields(dataHolderCoto.getCotoId());
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    }
                }
            }
        });
        // A threshold of 1 starts the remote coto search after the first character.
        nombreCotoAC.setThreshold(1);
        nombreCotoAC.setLoadingIndicator(nombreACLoadingBar);

        nombreCotoAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dropdown has already replaced the text at this point, so the text watcher
                // has reset cotoId to 0; setting the id here, after that, keeps it.
                DetalleCoto coto = (DetalleCoto) parent.getItemAtPosition(position);

                dataHolderCoto.setName(coto.getNombre());
                dataHolderCoto.setCotoId(coto.getCotoId());
                dataHolderCoto.setLocalidadId(coto.getLocalidadId());
                dataHolderCoto.setLocalidad(coto.getLocalidad());

                // A picked coto locks all three fields and shows the coto clear button; only that
                // button unlocks them again.
                setEnableByState(false);

                // Sets the locality text from the coto; the locality watcher only copies text
                // while that field has focus, so this does not change the holder.
                populateFieldsByCoto(coto);

                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(coto.getProvincia());
                acInput.setText(coto.getComunidadAutonoma());

                // The country and locality clear buttons are hidden while a picked coto fixes both
                // values.
                borrarPais = findViewById(R.id.clearCotoPaisBtn);
                borrarPais.setVisibility(View.GONE);

                borrarLocalidadNombre = findViewById(R.id.clearCotoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.GONE);
                TextInputLayout cotoACTextLocalidad = findViewById(R.id.holder_coto_localidadACTextInputLayout);
                ValidationUtil.setStyleAutocompleteSuccessful(cotoACTextLocalidad);
                TextView cotoACErrorTextLocalidad = findViewById(R.id.holder_cotoLocalidadACTextError);
                cotoACErrorTextLocalidad.setVisibility(View.GONE);

                localidadAC = findViewById(R.id.holder_coto_localidadAC);
                localidadAC.setEnabled(false);
                localidadAC.setTextColor(Color.parseColor("#808080")); // Grey

                // Runs the name validation again so the coto field shows its success style right
                // after the pick.
                nombreCotoACText = findViewById(R.id.holder_coto_nombreACTextInputLayout);
                TextView cotoACErrorText = findViewById(R.id.holder_coto_nombreACTextError);
                ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolderCoto.getName(), nombreCotoACText, cotoACErrorText);
            }
        });

        nombreCotoAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: after picking coto 12, editing one letter finds id 12 here, unlocks the
                // fields and clears the locality text, then the id drops to 0 and the edited text
                // becomes the name.
                if (dataHolderCoto.getCotoId() != 0) {
                    setEnableByState(true);
                    clearFields(dataHolderCoto.getCotoId());
                }

                dataHolderCoto.setCotoId(0);
                dataHolderCoto.setName(nombreCotoAC.getText().toString());
            }
        });

        /*=============   LOCALIDAD    ===**/

        RemoteAutoCompleteAdapter<LocalidadJSON> autoCompleteLocalidadAdapter = new RemoteAutoCompleteAdapter<>(this, new RemoteAutoCompleteAdapterInterface<LocalidadJSON>() {
            @Override
            public List<LocalidadJSON> getItemsByFilter(Context context, String filter) {
                try {
                    // Obtención de lista de localidades según parámetro de búsqueda
                    long paisIdToUse = dataHolderCoto.getPaisId() == 0 ? paisId : dataHolderCoto.getPaisId();

                    // Blocks on the remote call inside the adapter's filtering; interruption and
                    // failure are both handled below.
                    Future<List<LocalidadJSON>> future = controlador.getApiManager().getLocalidadesAutoCompleteFuture(LocalizacionEventoCotoActivity.this, paisIdToUse, filter);
                    return future.get();
                } catch (InterruptedException e) {
                    return com.google.firebase.crashlytics.internal.common.SharedHelpers.emptyListOnInterrupt(e);
                } catch (ExecutionException e) {
                    return com.google.firebase.crashlytics.internal.common.SharedHelpers.emptyListOnError(e);
                }
            }
        });
        // Locality suggestions are limited to this country until a country pick updates the
        // adapter.
        long paisIdLocalidadToUse = dataHolderCoto.getPaisId() == 0 ? paisId : dataHolderCoto.getPaisId();

        LocalidadAutoCompleteAdapter localidadAutoCompleteAdapter = new LocalidadAutoCompleteAdapter(this, paisIdLocalidadToUse);
        localidadAC.setAdapter(localidadAutoCompleteAdapter);
        localidadAC.setThreshold(1);
        localidadAC.setLoadingIndicator(localidadACLoadingBar);
        localidadAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies locality, province and community into the holder so the save and the coto
                // filter can use them.
                LocalidadJSON localidadJSON = (LocalidadJSON) parent.getItemAtPosition(position);

                dataHolderCoto.setLocalidad(localidadJSON.getLocalidad());
                dataHolderCoto.setLocalidadId(localidadJSON.getLocalidadId());
                dataHolderCoto.setProvincia(localidadJSON.getProvincia());
                dataHolderCoto.setComunidadAutonoma(localidadJSON.getComunidadAutonoma());

                // Dar formato al texto de la localidad seleccionada
                localidadAC.setText(AutocompleteJSON.formartMoreInfo(localidadAC.getText().toString()));

                // Set textviews info by localidad
                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);

                // Shows the province and autonomous community of the chosen locality in the
                // read-only info block.
                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(localidadJSON.getProvincia());
                acInput.setText(localidadJSON.getComunidadAutonoma());

                // The country clear button is hidden and the locality clear button shown, so the
                // next undo step is to clear the locality.
                borrarPais = findViewById(R.id.clearCotoPaisBtn);
                borrarPais.setVisibility(View.GONE);

                borrarLocalidadNombre = findViewById(R.id.clearCotoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.VISIBLE);

                nombreCotoAC.requestFocus();

                // Locks the locality after a pick; the locality clear button unlocks it.
                localidadAC.setEnabled(false);

                // Narrows coto suggestions to the chosen locality, both on the captured adapter
                // and on the adapter the view holds.
                autoCompleteAdapter.setLocalidadId(localidadJSON.getLocalidadId());
                ((CotoAutoCompleteAdapter)nombreCotoAC.getAdapter()).setLocalidadId(localidadJSON.getLocalidadId());

                // Posting delays the focus and keyboard request until the click has been handled,
                // so the coto field ends up focused with the keyboard open.
                nombreCotoAC.post(new Runnable() {
                    @Override
                    public void run() {
                        nombreCotoAC.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(nombreCotoAC, 0);
                    }
                });
            }
        });

        // On losing focus, the locality is valid only if a suggestion was picked and gave a
        // nonzero id; typed text alone does not count.
        localidadAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    TextInputLayout localidadACText = findViewById(R.id.holder_coto_localidadACTextInputLayout);
                    TextView cotoACErrorText = findViewById(R.id.holder_cotoLocalidadACTextError);
                    ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolderCoto.getLocalidadId(), localidadACText, cotoACErrorText);
                }
            }
        });

        localidadAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only typing by the user is copied; text set by code while the field is unfocused
                // (load, coto pick) leaves the holder as it is, while a reformat during a pick,
                // with the field focused, replaces the name stored above.
                if (localidadAC.hasFocus()) {
                    dataHolderCoto.setLocalidad(localidadAC.getText().toString());
                }
            }
        });

        // The country starts locked in grey with its clear button shown; the user changes country
        // by clearing it first.
        findViewById(R.id.clearCotoPaisBtn).setVisibility(View.VISIBLE);

        paisAC.setEnabled(false);
        paisAC.setTextColor(Color.parseColor("#808080")); // Grey

        // Country ids are positions in this array plus one, so the id and the array have to stay
        // in the same order.
        final String[] paises = getResources().getStringArray(R.array.country_names);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, paises);
        paisAC.setAdapter(adapter);

        // Maps the exact text to a country id; example: the third name in the array gives paisId
        // 3, and any text with no exact match gives 0 and an empty name.
        paisAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean matchFound = false;
                for (int i = 0; i < paises.length; i++) {
                    String text = paises[i];

                    if (text.equals(paisAC.getText().toString())) {
                        dataHolderCoto.setPais(text);
                        dataHolderCoto.setPaisId(i + 1); // Añadir espacio para que 0 sea el no seleccionado
                        matchFound = true;
                    }
                }
                if (!matchFound) {
                    dataHolderCoto.setPais("");
                    dataHolderCoto.setPaisId(0);
                }
            }
        });

        // An entry is valid only if it equals a name in the array; fixText empties any other text
        // when the view runs validation, such as on losing focus.
        paisAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                boolean result = false;
                for (int i = 0; i < paises.length; i++) {
                    if (paises[i].equals(text.toString())) {
                        result = true;
                    }
                }

                return result;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }
        });

        // After a country pick the field is locked and the new id is pushed to the coto and
        // locality adapters.
        paisAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                paisACText = findViewById(R.id.holder_text_coto_pais);

                TextView paisACErrorText = findViewById(R.id.holder_cotoPaisACTextError);
                ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolderCoto.getPaisId(), paisACText, paisACErrorText);

                //Añadir tips para los dos siguientes autocompletes:
                findViewById(R.id.layout_info_coto).setVisibility(View.VISIBLE);
                findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(View.VISIBLE);

                borrarPais = findViewById(R.id.clearCotoPaisBtn);
                borrarPais.setVisibility(View.VISIBLE);

                localidadAC.requestFocus();

                // Constraint paisId to Localidad & Coto autocompletes
                paisAC.setEnabled(false);
                paisAC.setTextColor(Color.parseColor("#808080")); // Grey
                // With no country id the adapters keep their previous filter.
                if (dataHolderCoto.getPaisId() != 0) {
                    long paisSelected=dataHolderCoto.getPaisId();

                    autoCompleteAdapter.setPaisId(paisSelected);
                    ((CotoAutoCompleteAdapter)nombreCotoAC.getAdapter()).setPaisId(dataHolderCoto.getPaisId());

                    // Both focus requests are posted, and the locality one is posted last, so it
                    // runs last and focus ends on the locality with the keyboard shown.
                    nombreCotoAC.post(new Runnable() {
                        @Override
                        public void run() {
                            nombreCotoAC.requestFocusFromTouch();
                            InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            lManager.showSoftInput(nombreCotoAC, 0);
                        }
                    });

                    long paisIdLocalidad=dataHolderCoto.getPaisId();

                    localidadAutoCompleteAdapter.setPaisId(paisIdLocalidad);
                    ((LocalidadAutoCompleteAdapter)localidadAC.getAdapter()).setPaisId(dataHolderCoto.getPaisId());

                    localidadAC.post(new Runnable() {
                        @Override
                        public void run() {
                            localidadAC.requestFocusFromTouch();
                            InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            lManager.showSoftInput(localidadAC, 0);
                        }
                    });
                }
            }
        });

        // Introducir el paisId del cazador
        if (paisId != 0) {
            // Inverse of the id mapping in the watcher: paisId 1 selects paises[0]; setting the
            // text also runs that watcher, which stores the id in the holder.
            paisAC.setText(paises[(int)paisId - 1]);
        }

    }

    /**
     * Wires the three clear buttons: country, locality and coto name, each resetting its own part
     * of the holder.
     */
    private void initImageButtonViews() {
        borrarPais = findViewById(R.id.clearCotoPaisBtn);
        borrarCotoNombre = findViewById(R.id.clearCotoNombreBtn);
        borrarLocalidadNombre = findViewById(R.id.clearCotoLocalidadBtn);

        // Clearing the country also clears the locality and coto ids, because both depend on the
        // country.
        borrarPais.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                paisAC = findViewById(R.id.autoCompleteCotoPais);
                // The country watcher reacts to this empty text by storing an empty country name
                // and id 0.
                paisAC.setText("");

                /* Dejar oculto el coto */
                findViewById(R.id.layout_info_coto).setVisibility(View.GONE);
                findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(View.GONE);

                TextView cotoACErrorText = findViewById(R.id.holder_coto_nombreACTextError);
                cotoACErrorText.setVisibility(View.GONE);

                borrarPais.setVisibility(View.GONE);
                borrarCotoNombre.setVisibility(View.GONE);
                borrarLocalidadNombre.setVisibility(View.GONE);


                // Localización de coto
                localidadAC.setText("");
                dataHolderCoto.setCotoId(0);
                dataHolderCoto.setLocalidadId(0);

                dataHolderCoto.setPaisId(0);
                dataHolderCoto.setPais("");

                // Unlocks the country in black so a new one can be picked.
                paisAC.setEnabled(true);
                paisAC.setTextColor(Color.parseColor("#000000"));
            }
        });

        // Clears the locality and the coto name, keeping the country, and lifts the locality limit
        // on the coto search.
        borrarLocalidadNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                localidadAC = findViewById(R.id.holder_coto_localidadAC);
                localidadAC.setText("");
                dataHolderCoto.setLocalidadId(0);

                // Clearing this text runs the coto watcher, which resets the coto id and name from
                // the now empty text.
                nombreCotoAC = findViewById(R.id.holder_coto_nombreAC);
                nombreCotoAC.setText("");
                /* Dejar oculto el coto */
                findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(View.GONE);

                TextView cotoACErrorText = findViewById(R.id.holder_coto_nombreACTextError);
                cotoACErrorText.setVisibility(View.GONE);

                borrarCotoNombre.setVisibility(View.GONE);
                borrarLocalidadNombre.setVisibility(View.GONE);

                dataHolderCoto.setCotoId(0);
                dataHolderCoto.setName("");

                borrarPais.setVisibility(View.VISIBLE);
                CotoAutoCompleteAdapter autoCompleteAdapter = new CotoAutoCompleteAdapter(LocalizacionEventoCotoActivity.this, dataHolderCoto.getPaisId(), 0);
                autoCompleteAdapter.setLocalidadId(0);
                ((CotoAutoCompleteAdapter)nombreCotoAC.getAdapter()).setLocalidadId(0);

                // Posted, so it runs after the direct locality focus request below; the coto field
                // is the last one to get focus.
                nombreCotoAC.post(new Runnable() {
                    @Override
                    public void run() {
                        nombreCotoAC.requestFocusFromTouch();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput( nombreCotoAC, 0);
                    }
                });

                // Localización de coto
                localidadAC.setEnabled(true);
                // Unlocks the locality in black so a new one can be searched.
                localidadAC.setTextColor(Color.parseColor("#000000"));

                localidadAC.requestFocus();


            }
        });

        // Clears only the coto: unlocks all fields, hides the province info and lets the user pick
        // a new coto.
        borrarCotoNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                nombreCotoAC = findViewById(R.id.holder_coto_nombreAC);
                // The coto watcher runs on this empty text and, if a coto id was set, clears the
                // locality text and resets the id.
                nombreCotoAC.setText("");

                setEnableByState(true);

                clearFields(0);

                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);

                // Hides and empties the province and community shown for the previous coto or
                // locality.
                restoDatosLocalidad.setVisibility(View.GONE);
                provinceInput.setText("");
                acInput.setText("");

                // Country stays selected but can be cleared and changed again.
                borrarPais.setVisibility(View.VISIBLE);
                // Localización de coto
                paisAC.setEnabled(true);
                paisAC.setTextColor(Color.parseColor("#000000"));

                nombreCotoAC.requestFocus();
            }
        });
    }

    /**
     * Clears the locality text only for a nonzero coto id, that is, when a previously picked coto
     * is being replaced.
     */
    private void clearFields(long id) {
        if (id != 0) {
            localidadAC.setText("");
        }
    }

    /**
     * false locks the coto, locality and country fields and shows the coto clear button; true
     * unlocks them and hides it.
     */
    private void setEnableByState(boolean condition) {
        if (!condition) {
            borrarCotoNombre.setVisibility(View.VISIBLE);
        } else {
            borrarCotoNombre.setVisibility(View.GONE);
        }

        // Toggle fields enable according to 'condition' boolean
        nombreCotoAC.setEnabled(condition);
        localidadAC.setEnabled(condition);
        paisAC.setEnabled(condition);
    }

    /**
     * Shows the coto's locality in the locality field.
     */
    private void populateFieldsByCoto(DetalleCoto c) {
        localidadAC.setText(c.getLocalidad());
    }

    /**
     * Looks up the stored location by event type and id, using 1L with the hunt id or 4L with the
     * observation id; a null result counts as no saved location.
     */
    private LocalizacionEvento getLocalizacionEvento() {
        LocalizacionEvento localizacion = null;
        // The hunt id is checked first, so it wins when both ids are set.
        if (caceriaId != 0) {
            localizacion = localizacionDb.getLocalizacion(this, 1L, caceriaId);
        } else if (observacionId != 0) {
            localizacion = localizacionDb.getLocalizacion(this, 4L, observacionId);
        }
        return localizacion;
    }

    /**
     * Fills the holder and the fields from the stored location, or from a new empty one, and then
     * shows them locked.
     */
    private void loadLocalizacionEvento() {
        LocalizacionEvento localizacion = getLocalizacionEvento();

        // A new location gets only its event type and id; onCreate has already made sure one id is
        // nonzero, so one of the branches below runs.
        boolean isNewLocalization = localizacion == null;

        if (!isNewLocalization) {
            localizacionEvento = localizacion;
        } else {
            if (caceriaId != 0) {
                localizacionEvento = new LocalizacionEvento(1L, caceriaId);
            } else if (observacionId != 0) {
                localizacionEvento = new LocalizacionEvento(4L, observacionId);
            }
        }

        /*
         Cargar el país según localizacionEvento
         **/
        if (localizacionEvento.getPaisId() != 0) {
            // A stored country wins; otherwise the profile country is used.
            dataHolderCoto.setPaisId(localizacionEvento.getPaisId());
        } else {
            dataHolderCoto.setPaisId(paisId);
        }
        // The country clear button shown by setAutocompletes is hidden again while the loaded
        // values are shown locked.
        borrarPais.setVisibility(View.GONE);

        /*
         Cargar coto y localidad según localizacionEvento
         **/
        // The coto text is set before the localidad because the coto watcher can clear
        // localidadAC. Setting the localidad afterwards keeps it, and the id is set after the
        // watcher has reset it.
        nombreCotoAC.setText(localizacionEvento.getNombreCoto());
        dataHolderCoto.setCotoId(localizacionEvento.getCotoId());
        borrarCotoNombre.setVisibility(View.VISIBLE);

        // Locality id and name go into the holder directly, because the locality watcher ignores
        // text set while the field has no focus.
        dataHolderCoto.setLocalidadId(localizacionEvento.getLocalidadId());
        dataHolderCoto.setLocalidad(localizacionEvento.getLocalidad());
        localidadAC.setText(localizacionEvento.getLocalidad());
        borrarLocalidadNombre.setVisibility(View.GONE);

        /* Ocultar resto de campos e indicadores de carga */
        restoDatosLocalidad.setVisibility(View.GONE);
        // Hides both loading indicators and locks both fields; the clear buttons are the way to
        // edit them.
        findViewById(R.id.cotoLocalidadACLoadingIndicator).setVisibility(View.GONE);
        localidadAC.setEnabled(false);
        findViewById(R.id.cotoNombreACLoadingIndicator).setVisibility(View.GONE);
        nombreCotoAC.setEnabled(false);
        findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(View.GONE);

    }

    /**
     * Builds a location from the holder alone and passes it to the database helper, so only what
     * the listeners stored is saved.
     */
    private void saveLocalizacionEvento() {
        LocalizacionEvento localizacion = null;

        // The two slots after the coto name are passed 0L and null; the other values come from the
        // holder.
        if (caceriaId != 0) {
            localizacion = new LocalizacionEvento(1L, caceriaId,
                    dataHolderCoto.getCotoId(), dataHolderCoto.getName(),
                    0L, null,
                    dataHolderCoto.getPaisId(),
                    dataHolderCoto.getLocalidadId(), dataHolderCoto.getLocalidad());
        } else if (observacionId != 0) {
            localizacion = new LocalizacionEvento(4L, observacionId,
                    dataHolderCoto.getCotoId(), dataHolderCoto.getName(),
                    0L, null,
                    dataHolderCoto.getPaisId(),
                    dataHolderCoto.getLocalidadId(), dataHolderCoto.getLocalidad());
        }

        // With neither id set this would pass null, but onCreate closes the screen before that can
        // happen.
        localizacionDb.saveLocalizacion(this, localizacion);
    }

}
