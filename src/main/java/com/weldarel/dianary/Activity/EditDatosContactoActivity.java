/*
 * Lets the user edit a hunter's contact and identity details and send them to the server. onCreate
 * reads a DatosPerfilCazador from the intent extra "perfilCazador" and copies it into a
 * CazadorJSON held in dataHolder. Only then does it run the init methods, since each of them reads
 * or writes that holder. Views are filled from dataHolder first and then given listeners that
 * write every edit back into it, so dataHolder is always the data that gets saved. Nationality and
 * country store a name plus an id that fall back to "" and 0 when the text matches no entry, while
 * locality gets its id only from a picked suggestion. Save runs validateData and calls
 * APIManager.editPerfilCazador with dataHolder; on a zero status it updates and persists the
 * locally stored PerfilCazador and then goes to the home screen.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Activity.Adapters.ArrayAdapterRemoveTrailing;
import com.weldarel.dianary.Activity.Adapters.PreferenciasCazadorAdapter;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.LocalidadAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentPast;
import com.weldarel.dianary.Activity.Utils.JSONResourceReaderJava;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.JSONModels.CazadorJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;
import com.weldarel.dianary.Managers.Modelo.CountryJava;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Extends BaseActivity, which supplies the controlador, dataManager, currentActivity and
 * perfilCazador fields that onCreate assigns without declaring them here.
 */
public class EditDatosContactoActivity extends BaseActivity {

    private final String TAG = "EditDatosContactoActivity";
    /**
     * Working copy of the profile being edited. It is built once in onCreate before any view is
     * set up, changed by the listeners below, and sent on save.
     */
    private CazadorJSON dataHolder;
    /**
     * Profile passed in through the intent. It is read only in onCreate to seed dataHolder, and if
     * it is absent the activity ends.
     */
    private DatosPerfilCazador datosPerfilCazador;
    private PreferenciasCazadorAdapter adapter;
    private AutoCompleteTextView nacionalidadAC;
    private LinearLayout restoDatosLocalidad;
    /**
     * Locality field. Its suggestions are searched within the country id held in dataHolder, so it
     * becomes useful only once a country is chosen.
     */
    private DelayAutoCompleteTextView localidadAC;
    private AutoCompleteTextView paisAC;
    private AppCompatImageButton borrarNacionalidad, borrarPais,
            borrarLocalidadNombre, borrarFechaNacimiento;
    private Button btnGuardar;
    private EditText nombre, primerApellido, fechaNacimiento, segundoApellido,
            movil, dni, calle, restoDireccion, codigoPostal, nick;
    private EditText provinceInput;
    private EditText acInput;
    private TextInputLayout nacionalidadACText;
    private TextInputLayout paisACText;
    private TextInputLayout localidadACText;
    /**
     * Gender choice: the male button maps to gender true, and any other checked id maps to false.
     */
    private RadioGroup sexo;

    /**
     * Sets up the nationality, country and locality pickers in that order, then restores any saved
     * selection so that it appears locked with its clear button shown. For nationality and
     * country, text and id are kept in step in dataHolder, and editing the text so it no longer
     * matches an entry resets the id to 0.
     */
    private void initAutoCompleteViews() {

        // NATIONALITY
        nacionalidadAC = (AutoCompleteTextView) findViewById(R.id.autoCompleteDatosContactoNacionalidad);

        TypeToken<List<CountryJava>> token = new TypeToken<List<CountryJava>>() {};
        // Reads the country list from a raw JSON resource through Gson; the TypeToken keeps the
        // List<CountryJava> element type that erasure would otherwise lose.
        List<CountryJava> countries = (List<CountryJava>) JSONResourceReaderJava.getResource(getResources(), R.raw.countries, token.getType());
        // Having countries with an idPais value => means we want a return only with the Nationality
        for (Iterator<CountryJava> iterator = countries.iterator(); iterator.hasNext();) {
            CountryJava country = iterator.next();
            country.setReturnNationality(true);
            // It's raw json, maybe there are countries without a valid country name.
            if(country.toString() == null) {
                iterator.remove();
            }
        }

        // The adapter is built from the filtered list, so dropped entries can never be offered as
        // suggestions.
        ArrayAdapterRemoveTrailing adapterPaises =
                new ArrayAdapterRemoveTrailing(this, android.R.layout.simple_dropdown_item_1line, countries);

        nacionalidadAC.setAdapter(adapterPaises);
        nacionalidadAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the text written when a suggestion is picked. An
                // exact match with an entry's toString stores that name and its idPais, and the
                // loop stops at the first match. A half-typed prefix matches nothing and falls
                // through to the reset, so partial text never keeps an older valid id.
                for(int i = 0; i < countries.size(); i++) {
                    if(nacionalidadAC.getText().toString().equals(countries.get(i).toString()) ) {
                        dataHolder.setNacionalidad(countries.get(i).toString());
                        dataHolder.setNacionalidadId(countries.get(i).getIdPais());
                        return;
                    }
                }

                // If any row not selected, set to values to 0 no matter old valid values
                dataHolder.setNacionalidad("");
                dataHolder.setNacionalidadId(0);
            }
        });

        // Used whenever the view validates its text: only an exact listed name is valid, and
        // fixText replaces anything else with an empty string.
        nacionalidadAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                for(int i = 0; i < countries.size(); i++) {
                    if(countries.get(i).toString().equals(text.toString()) ) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }
        });

        // AutoCompleteTextView writes the picked text before calling this listener, so the watcher
        // above has already stored the id that is checked here.
        nacionalidadAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Validation error
                nacionalidadACText = (TextInputLayout) findViewById(R.id.holder_text_datos_contacto_nacionalidad);
                TextView errortext = (TextView) findViewById(R.id.holder_datos_contactoNacionalidadACTextError);
                // Re-checks the id right after the pick, so the error state shown for this field
                // reflects the new id.
                ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(
                        dataHolder.getNacionalidadId(), nacionalidadACText, errortext);

                // Show clean button
                borrarNacionalidad = (AppCompatImageButton) findViewById(R.id.clearDatosContactoNacionalidadBtn);
                borrarNacionalidad.setVisibility(View.VISIBLE);

                // Show it disabled as no data could be changed without a valid idXXX
                nacionalidadAC.setEnabled(false);
                // Show it disabled as no data could be changed without a valid idXXX
                nacionalidadAC.setTextColor(Color.parseColor("#808080")); ; // gray
            }
        });

        // Restores a saved nationality into the same locked state that a fresh pick leaves.
        // Setting the text fires the watcher above, so the saved id survives only if the saved
        // name equals an entry's toString; otherwise both are reset to "" and 0.
        if(dataHolder.getNacionalidadId() != 0){
            if(dataHolder.getNacionalidad() != null){
                nacionalidadAC.setText(dataHolder.getNacionalidad());
            }
            findViewById(R.id.clearDatosContactoNacionalidadBtn).setVisibility( View.VISIBLE );
            nacionalidadAC.setEnabled(false);
            nacionalidadAC.setTextColor(Color.parseColor("#808080")); ; // gray
        }

        // COUNTRY
        paisAC = (AutoCompleteTextView) findViewById(R.id.autoCompleteDatosContactoPais);

        // Localidad
        localidadAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_datos_contacto_localidadAC);
        ProgressBar spinner_autocompleteLocalidad = (ProgressBar) findViewById(R.id.datos_contactoLocalidadACLoadingIndicator);
        restoDatosLocalidad = (LinearLayout) findViewById(R.id.layout_info_localidad);
        provinceInput = (EditText) findViewById(R.id.textProvince);
        acInput = (EditText) findViewById(R.id.textAC);

        // Prefills the province and comunidad autonoma texts from the holder. Each picked locality
        // overwrites them later.
        if(dataHolder != null){
            provinceInput.setText(dataHolder.getProvincia());
            acInput.setText(dataHolder.getComunidadAutonoma());
        }

        // The country field starts locked with its clear button showing, whether or not a country
        // is stored. The country clear button is the only place that enables it again.
        findViewById(R.id.clearDatosContactoPaisBtn).setVisibility( View.VISIBLE );
        paisAC.setEnabled(false);
        paisAC.setTextColor(Color.parseColor("#808080")); ; // gray

        final PerfilCazador perfilCazador = controlador.getDataManager().recuperarPerfilCazador(this);
        final long idPais = perfilCazador.getPaisId();
        // Country names come from a string array resource; a name's position in that array, plus
        // one, becomes the stored paisId.
        String[] paises = getResources().getStringArray(R.array.country_names);
        ArrayAdapter<String> adapterPaises2 =
                new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, paises);
        final String[] paisesFinal = paises;
        paisAC.setAdapter(adapterPaises2);
        paisAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Scans the whole array without breaking, so if a name appears twice the later
                // position wins. Example: matching the entry at index 4 stores paisId 5 and
                // extensionId 5. When nothing matches, the name and paisId are reset but
                // extensionId keeps its last value.
                boolean idPaisInformed = false;
                for(int i = 0; i < paisesFinal.length; i++) {
                    if(paisAC.getText().toString().equals(paisesFinal[i]) ) {
                        dataHolder.setPais(paisesFinal[i]);
                        dataHolder.setPaisId(i + 1); // Val comenzando por 1....
                        dataHolder.setExtensionId(i + 1);
                        idPaisInformed = true;
                    }
                }

                if(!idPaisInformed) {
                    // If any row not selected, set to values to 0 no matter old valid values
                    dataHolder.setPais("");
                    dataHolder.setPaisId(0);
                }
            }
        });

        // Same rule as the nationality validator: only an exact name from the array is valid, and
        // fixText clears any other text.
        paisAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                for(int i = 0; i < paisesFinal.length; i++) {
                    if(paisesFinal[i].equals(text.toString()) ) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }
        });

        // Picking a country opens the rest of the address. It reveals the contact info block,
        // unlocks locality and locks the country until it is cleared. It also passes the new
        // paisId to the locality adapter, which was created with the id held when the screen
        // opened, so later searches use the chosen country.
        paisAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Validation error
                paisACText = (TextInputLayout) findViewById(R.id.holder_text_datos_contacto_pais);
                TextView errortext = (TextView) findViewById(R.id.holder_datos_contactoPaisACTextError);
                ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getPaisId(), paisACText, errortext);

                // Show it
                findViewById(R.id.layout_info_datos_contacto).setVisibility(View.VISIBLE);

                // Show clean button
                borrarPais = (AppCompatImageButton) findViewById(R.id.clearDatosContactoPaisBtn);
                borrarPais.setVisibility(View.VISIBLE);

                // Localidad disponible
                localidadAC.setEnabled(true);
                localidadAC.setTextColor(Color.parseColor("#000000")); ; // black
                localidadAC.requestFocus();

                // Pais no disponible
                paisAC.setEnabled(false);
                paisAC.setTextColor(Color.parseColor("#808080")); ; // gray

                // Update country id for the search
                ((LocalidadAutoCompleteAdapter)localidadAC.getAdapter()).setPaisId(dataHolder.getPaisId());

                // Show (if needed) keyboard
                localidadAC.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so that focus and the keyboard request run after the current
                        // click has been handled; showSoftInput with flag 0 asks for the keyboard
                        // explicitly.
                        localidadAC.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(localidadAC, 0);
                    }
                });
            }
        });

        // Restores a stored country in the same way as nationality; the setText goes through the
        // watcher above, which re-derives paisId and extensionId from the name's position in the
        // array.
        if(dataHolder.getPaisId() != 0){
            if(dataHolder.getPais() != null){
                paisAC.setText(dataHolder.getPais());
            }
            findViewById(R.id.clearDatosContactoPaisBtn).setVisibility( View.VISIBLE );
            paisAC.setEnabled(false);
            paisAC.setTextColor(Color.parseColor("#808080")); ; // gray
        }

        RemoteAutoCompleteAdapter<LocalidadJSON> adapter1 = new RemoteAutoCompleteAdapter<>(
                this, new RemoteAutoCompleteAdapterInterface<LocalidadJSON>() {
            @Override
            public List<LocalidadJSON> getItemsByFilter(Context context, String name) {
                // WS secuencial
                try {
                    Future<List<LocalidadJSON>> futureResponse = controlador.getApiManager().
                            getLocalidadesAutoCompleteFuture(EditDatosContactoActivity.this,
                            dataHolder.getPaisId(), name);
                    return futureResponse.get();
                } catch (InterruptedException e) {
                    return new ArrayList<>();
                } catch (ExecutionException e) {
                    return new ArrayList<>();
                }
            }
        });
        // Locality suggestions come from this adapter, created with the country id known now; the
        // country pick listener updates that id later.
        LocalidadAutoCompleteAdapter adapter2 =
                new LocalidadAutoCompleteAdapter(
                        EditDatosContactoActivity.this, dataHolder.getPaisId());
        localidadAC.setAdapter(adapter2);
        // A threshold of 1 requests suggestions from the first typed character, and the progress
        // bar is handed over as the loading indicator while results arrive.
        localidadAC.setThreshold(1);
        localidadAC.setLoadingIndicator(spinner_autocompleteLocalidad);

        // A locality pick is the only place its id is set. The picked item also supplies the
        // province and comunidad autonoma shown in the block below, and the field is then locked
        // so that the id and the text cannot drift apart.
        localidadAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                LocalidadJSON localidad = (LocalidadJSON) parent.getItemAtPosition(position);

                // Set element id
                dataHolder.setLocalidadId(localidad.getLocalidadId());

                // Format name
                localidadAC.setText(AutocompleteJSON.formartMoreInfo(localidadAC.getText().toString()));

                // Display more info from localidad!
                restoDatosLocalidad = (LinearLayout) findViewById(R.id.layout_info_localidad);
                provinceInput = (EditText) findViewById(R.id.textProvince);
                acInput = (EditText) findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.VISIBLE);

                provinceInput.setText(localidad.getProvincia());
                acInput.setText(localidad.getComunidadAutonoma());

                // Show clean button
                borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearDatosContactoLocalidadBtn);
                // Once the locality is locked, this button is the way to choose a different one.
                borrarLocalidadNombre.setVisibility(View.VISIBLE);

                // Show it disabled as no data could be changed without a valid idLocalidad
                localidadAC.setEnabled(localidadAC, false);
            }
        });

        // On losing focus the locality id is checked, so leaving the field after typing without
        // picking a suggestion updates its error state straight away.
        localidadAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Validation error on lose focus
                    TextInputLayout localidadLayout = (TextInputLayout) findViewById(R.id.holder_datos_contacto_localidadACTextInputLayout);
                    TextView errortext = (TextView) findViewById(R.id.holder_datos_contactoLocalidadACTextError);
                    ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(
                            dataHolder.getLocalidadId(), localidadLayout, errortext);
                }
            }
        });

        localidadAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                localidadAC.hasFocus();
            }
        });

        // A stored locality is shown locked with its clear button. Unlike nationality and country,
        // this depends on a non-null name rather than on a non-zero id.
        if(dataHolder.getLocalidad() != null) {
            localidadAC.setText(dataHolder.getLocalidad());
            findViewById(R.id.clearDatosContactoLocalidadBtn).setVisibility( View.VISIBLE );
            localidadAC.setEnabled(false);
            localidadAC.setTextColor(Color.parseColor("#808080")); ; // gray
        }
    }

    /**
     * The birth date is never typed: focus or a click opens a past-date picker, and the chosen
     * date is stored as a Date in dataHolder. Once a date is set the field is disabled, and only
     * its clear button enables it again.
     */
    private void initDateSelectViews() {

        fechaNacimiento = (EditText) findViewById(R.id.editTextBirthDate);

        if(dataHolder.getFechaNacimientoDate() != null) {
            // DateFormat.LONG follows the default locale, so the shown text varies with the device
            // language while dataHolder keeps the Date itself.
            fechaNacimiento.setText(DateFormat.getDateInstance(DateFormat.LONG).format(dataHolder.getFechaNacimientoDate()));
            borrarFechaNacimiento = (AppCompatImageButton) findViewById(R.id.clearBirthDateBtn);
            borrarFechaNacimiento.setVisibility(View.VISIBLE);
            // A disabled field takes no focus or clicks, so no picker opens until the date is
            // cleared.
            fechaNacimiento. setEnabled(false);
        }

        fechaNacimiento.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        // Shared by the focus and click paths, so both store and display a picked date in the same
        // way.
        final Function1<Date, Unit> callback = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                // Set data holder element until save to WS.
                dataHolder.setFechaNacimientoDate(date);
                fechaNacimiento.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFechaNacimiento = (AppCompatImageButton) findViewById(R.id.clearBirthDateBtn);
                borrarFechaNacimiento.setVisibility(View.VISIBLE);
                fechaNacimiento.setEnabled(false);
                return null;
            }
        };

        // Focus handles the first tap, which moves focus into the field. The click listener below
        // covers taps made while the field already has focus, since those raise no focus change.
        fechaNacimiento.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides a keyboard left open by a previous field before the dialog appears.
                    mgr.hideSoftInputFromWindow(v.getWindowToken(),0);
                    showDatePicker(callback);
                }
            }
        });

        fechaNacimiento.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showDatePicker(callback);
            }
        });

        // Keeps focus from raising the keyboard at all, matching the hide call in the focus
        // listener.
        fechaNacimiento.setShowSoftInputOnFocus(false);
    }

    /**
     * Attaches a watcher to each plain text field that copies its full text into the matching
     * dataHolder setter after every edit. This runs after initFields has set the starting text, so
     * that prefill does not pass through these watchers.
     */
    private void initEditTextViews() {
        nombre = (EditText) findViewById(R.id.editTextName);
        primerApellido = (EditText) findViewById(R.id.editTextSurname);
        segundoApellido= (EditText) findViewById(R.id.editTextSurname2);
        movil = (EditText) findViewById(R.id.textTelephone);
        nick = (EditText) findViewById(R.id.textNick);
        // Hidden, and nothing here sets its text, so its watcher does not fire and dataHolder
        // keeps the nick copied in onCreate.
        nick.setVisibility(View.GONE);
        dni = (EditText) findViewById(R.id.textDNI);
        calle = (EditText) findViewById(R.id.textCalle);
        restoDireccion = (EditText) findViewById(R.id.textRestoDireccion);
        codigoPostal = (EditText) findViewById(R.id.textCodigoPostal);

        nombre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field stores an empty string rather than null; validateData checks
                // these stored values, not the views.
                dataHolder.setNombre(nombre.getText().toString());
            }
        });

        primerApellido.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setPrimerApellido(primerApellido.getText().toString());
            }
        });

        segundoApellido.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setSegundoApellido(segundoApellido.getText().toString());
            }
        });

        movil.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setMovil(movil.getText().toString());
            }
        });

        nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setNick(nick.getText().toString());
            }
        });

        dni.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setDNI(dni.getText().toString());
            }
        });

        calle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setCalle(calle.getText().toString());
            }
        });

        restoDireccion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setRestoDireccion(restoDireccion.getText().toString());
            }
        });

        codigoPostal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setCodigoPostal(codigoPostal.getText().toString());
            }
        });
    }

    /**
     * Fills the text fields from dataHolder before any watcher is attached, so these setText calls
     * do not write back into the holder. Nick and birth date are not set here; the date view is
     * handled by initDateSelectViews.
     */
    private void initFields() {
        nombre = (EditText) findViewById(R.id.editTextName);
        primerApellido = (EditText) findViewById(R.id.editTextSurname);
        segundoApellido= (EditText) findViewById(R.id.editTextSurname2);
        movil = (EditText) findViewById(R.id.textTelephone);
        dni = (EditText) findViewById(R.id.textDNI);
        calle = (EditText) findViewById(R.id.textCalle);
        restoDireccion = (EditText) findViewById(R.id.textRestoDireccion);
        codigoPostal = (EditText) findViewById(R.id.textCodigoPostal);
        sexo = (RadioGroup) findViewById(R.id.radioGroupGender);
        btnGuardar = (Button) findViewById(R.id.btn_guardar_datos_contacto);

        if(dataHolder != null) {
            nombre.setText(dataHolder.getNombre());
            primerApellido.setText(dataHolder.getPrimerApellido());
            segundoApellido.setText(dataHolder.getSegundoApellido());
            movil.setText(dataHolder.getMovil());
            dni.setText(dataHolder.getDNI());
            calle.setText(dataHolder.getCalle());
            restoDireccion.setText(dataHolder.getRestoDireccion());
            codigoPostal.setText(dataHolder.getCodigoPostal());
        }
    }

    /**
     * Wires the clear buttons; each one empties a field, resets its stored id to 0 and unlocks the
     * field. Clearing the country also clears locality, province and comunidad autonoma, which are
     * searched and shown within one country. The handlers use localidadAC, provinceInput and
     * acInput, which initAutoCompleteViews assigns, and initViews runs that method first.
     */
    private void initImageButtonViews() {

        borrarNacionalidad = (AppCompatImageButton) findViewById(R.id.clearDatosContactoNacionalidadBtn);
        borrarPais = (AppCompatImageButton) findViewById(R.id.clearDatosContactoPaisBtn);
        borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearDatosContactoLocalidadBtn);

        borrarNacionalidad.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View vista) {
                nacionalidadAC = (AutoCompleteTextView) findViewById(R.id.autoCompleteDatosContactoNacionalidad);
                // Clearing the text already fires the nationality watcher, which resets the name
                // and id; the explicit resets below store the same values.
                nacionalidadAC.setText("");
                borrarNacionalidad.setVisibility(View.GONE);
                dataHolder.setNacionalidadId(0);
                dataHolder.setNacionalidad("");

                // Nacionality available for replace it
                nacionalidadAC.setEnabled(true);
                // Show as it is available for getting data from
                nacionalidadAC.setTextColor(Color.parseColor("#000000")); ; // black
            }
        });

        borrarPais.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View vista) {
                paisAC = (AutoCompleteTextView) findViewById(R.id.autoCompleteDatosContactoPais);
                // This setText fires the country watcher, which resets pais and paisId before the
                // explicit resets below.
                paisAC.setText("");

                (findViewById(R.id.layout_info_datos_contacto)).setVisibility(View.GONE);

                borrarPais.setVisibility(View.GONE);
                borrarLocalidadNombre.setVisibility(View.GONE);
                localidadAC.setText("");
                dataHolder.setLocalidadId(0);
                provinceInput.setText("");
                dataHolder.setProvinciaId(0);
                acInput.setText("");
                dataHolder.setComunidadAutonomaId(0);

                dataHolder.setPaisId(0);
                dataHolder.setPais("");

                // Country available for replace it
                paisAC.setEnabled(true);
                // Show as it is available for getting data from
                paisAC.setTextColor(Color.parseColor("#000000")); ; // black
            }
        });

        borrarLocalidadNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View vista) {
                localidadAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_datos_contacto_localidadAC);
                // Only the locality id is reset here; the province and comunidad autonoma texts
                // stay until another locality is picked or the country is cleared.
                localidadAC.setText("");
                dataHolder.setLocalidadId(0);
                borrarLocalidadNombre.setVisibility(View.GONE);

                // Show clean button
                borrarPais.setVisibility(View.VISIBLE);

                // Localidad disponible
                localidadAC.setEnabled(true);
                localidadAC.setTextColor(Color.parseColor("#000000")); ; // black
                localidadAC.requestFocus();
            }
        });

        /// IMPL DATE SELECT
        fechaNacimiento = (EditText) findViewById(R.id.editTextBirthDate);
        borrarFechaNacimiento = (AppCompatImageButton) findViewById(R.id.clearBirthDateBtn);
        // Clearing stores a null date, which is the value validateData then checks for the birth
        // date.
        borrarFechaNacimiento.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View vista) {
                fechaNacimiento = (EditText) findViewById(R.id.editTextBirthDate);
                fechaNacimiento.setText("");
                dataHolder.setFechaNacimientoDate(null);

                // Date available for setting it
                fechaNacimiento.setEnabled(true);
                // Hide clean button
                borrarFechaNacimiento.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The listener is attached before check() is called, so the initial check also runs it and
     * writes back the value just read from dataHolder.
     */
    private void initRadioButtonViews() {
        sexo = (RadioGroup) findViewById(R.id.radioGroupGender);
        sexo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radioButtonMale) {
                    dataHolder.setGender(true);
                } else { // R.id.radioButtonFemale
                    dataHolder.setGender(false);
                }
            }
        });

        if(dataHolder.isGender()) {
            sexo.check(R.id.radioButtonMale);
        } else {
            sexo.check(R.id.radioButtonFemale);
        }
    }

    /**
     * Order matters here. initFields sets text before initEditTextViews adds its watchers, and
     * initAutoCompleteViews assigns the locality views before the clear handlers use them.
     * initDateSelectViews runs last and looks up the same date views again.
     */
    private void initViews() {
        initFields();
        initAutoCompleteViews();
        initRadioButtonViews();
        initEditTextViews();
        initImageButtonViews();
        initDateSelectViews();
    }

    /**
     * Checks the name, first surname and birth date, plus the nationality, country and locality
     * ids, all taken from dataHolder. Every check runs even after one fails, so all missing fields
     * show their errors together, followed by a single warning toast. Returns true only when every
     * check passes.
     */
    private boolean validateData() {

        // Validate form
        nombre = (EditText) findViewById(R.id.editTextName);
        primerApellido = (EditText) findViewById(R.id.editTextSurname);
        fechaNacimiento = (EditText) findViewById(R.id.editTextBirthDate);

        nacionalidadACText = (TextInputLayout) findViewById(R.id.holder_text_datos_contacto_nacionalidad);
        paisACText = (TextInputLayout) findViewById(R.id.holder_text_datos_contacto_pais);
        localidadACText = (TextInputLayout) findViewById(R.id.holder_datos_contacto_localidadACTextInputLayout);
        boolean validForm = true;

        // Displaying data
        TextView errortext = null;

        errortext = (TextView) findViewById(R.id.holder_datos_contacto_nombre_TextError);
        if (!ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getNombre(), nombre, errortext)) {
            validForm = false;
        }

        errortext = (TextView) findViewById(R.id.holder_datos_contacto_primer_apellido_TextError);
        if (!ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getPrimerApellido(), primerApellido, errortext)){
            validForm = false;
        }

        errortext = (TextView) findViewById(R.id.holder_datos_contacto_fecha_TextError);
        if (!ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getFechaNacimientoDate(), fechaNacimiento, errortext)){
            validForm = false;
        }

        errortext = (TextView) findViewById(R.id.holder_datos_contactoNacionalidadACTextError);
        if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(
                dataHolder.getNacionalidadId(), nacionalidadACText, errortext)) {
            validForm = false;
        }

        errortext = (TextView) findViewById(R.id.holder_datos_contactoPaisACTextError);
        if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(
                dataHolder.getPaisId(), paisACText, errortext)) {
            validForm = false;
        }

        errortext = (TextView) findViewById(R.id.holder_datos_contactoLocalidadACTextError);
        if (!ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(
                dataHolder.getLocalidadId(), localidadACText, errortext)) {
            validForm = false;
        }

        if (!validForm) {
            Toasty.warning(EditDatosContactoActivity.this, R.string.error_faltan_campos_obligatorio_generico,
                    Toast.LENGTH_LONG).show();
        }

        return validForm;
    }

    /**
     * Opens a fresh past-date picker each time; the random UUID gives each dialog its own fragment
     * tag.
     */
    private void showDatePicker(Function1<Date, Unit> cb) {
        DatePickerFragmentPast dateDialog = new DatePickerFragmentPast();
        dateDialog.setListener(cb);
        dateDialog.show(getSupportFragmentManager(), UUID.randomUUID().toString());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_datos_contacto);

        // getSerializableExtra returns null when the extra is absent, which sends the flow to the
        // else branch below.
        datosPerfilCazador = (DatosPerfilCazador) getIntent().getSerializableExtra("perfilCazador");
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        // Locally stored profile; it receives the edited names, gender and country id after a
        // successful save.
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        if(datosPerfilCazador != null) {
            // Load form for allow edition
            dataHolder = new CazadorJSON();
            // Copies each field of the incoming profile into a new CazadorJSON; from here on, only
            // dataHolder is read and changed.
            dataHolder.setNick(datosPerfilCazador.getNick());
            dataHolder.setNombre(datosPerfilCazador.getNombre());
            dataHolder.setPrimerApellido(datosPerfilCazador.getPrimerApellido());
            dataHolder.setSegundoApellido(datosPerfilCazador.getSegundoApellido());
            dataHolder.setGender(datosPerfilCazador.isHombre());
            dataHolder.setFechaNacimientoDate(datosPerfilCazador.getFechaNacimiento());
            dataHolder.setNacionalidadId(datosPerfilCazador.getNacionalidadId());
            dataHolder.setNacionalidad(datosPerfilCazador.getNacionalidad());
            dataHolder.setDNI(datosPerfilCazador.getDNI());
            dataHolder.setMovil(datosPerfilCazador.getMovil());
            dataHolder.setPaisId(datosPerfilCazador.getPaisId());
            dataHolder.setPais(datosPerfilCazador.getPais());
            dataHolder.setLocalidadId(datosPerfilCazador.getLocalidadId());
            dataHolder.setLocalidad(datosPerfilCazador.getLocalidad());
            dataHolder.setCalle(datosPerfilCazador.getCalle());
            dataHolder.setRestoDireccion(datosPerfilCazador.getRestoDireccion());
            dataHolder.setCodigoPostal(datosPerfilCazador.getCodigoPostal());
            dataHolder.setProvinciaId(datosPerfilCazador.getProvinciaId());
            dataHolder.setProvincia(datosPerfilCazador.getProvincia());
            dataHolder.setComunidadAutonomaId(datosPerfilCazador.getComunidadAutonomaId());
            dataHolder.setComunidadAutonoma(datosPerfilCazador.getComunidadAutonoma());

            // Must run after dataHolder is filled, since every init method reads it.
            initViews();

            // Attach listener to save button because of it need layout to be done
            btnGuardar = (Button) findViewById(R.id.btn_guardar_datos_contacto);
            btnGuardar.setOnClickListener(new CustomSafeClickListener(){
                @Override
                public void performClick(View vista) {
                    final EditDatosContactoActivity activity = EditDatosContactoActivity.this;

                    // Hide keyboard if typing
                    GlobalCustomUtil.hideKeyboard(activity);

                    // If all data is valid, proceed
                    if(validateData()) {
                        // The dialog is shown only while the activity is not finishing, and each
                        // callback branch dismisses it under the same check, so a window that is
                        // going away is left alone.
                        final ProgressDialog progressDialog = CustomProgressDialog.show(activity,"",
                                getString(R.string.dialog_cargando_general), true);
                        if (progressDialog != null && !activity.isFinishing()) {
                            progressDialog.show();
                        }

                        APIManager apiManager = controlador.getApiManager();

                        // The cazador id comes from the stored profile, not from dataHolder;
                        // dataHolder is passed as the edited data.
                        apiManager.editPerfilCazador(
                                EditDatosContactoActivity.this,
                                controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(),
                                dataHolder,
                                new RespuestaGenericaCallback() {
                                    @Override
                                    public void onError(Exception error) {
                                        // Dismiss progress dialog
                                        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                                            progressDialog.dismiss();
                                        }

                                        // Errors that reach onError are recorded in Crashlytics,
                                        // while a non-zero status in onRespuesta only shows a
                                        // toast.
                                        FirebaseCrashlytics.getInstance().recordException(error);

                                        Toasty.error(activity, R.string.toast_edit_preferencias_cazador_ko,
                                                Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onRespuesta(final MensajeGenericoRespuesta respuesta) {
                                        // Status 0 means success. nombre, primerApellido and
                                        // segundoApellido map to first, middle and last name.
                                        // Gender true means male, so setMujer gets the negation:
                                        // gender true stores mujer false.
                                        if(respuesta.getStatus() == 0) {
                                            // Update the stored hunter profile
                                            if(perfilCazador != null){
                                                perfilCazador.setFirstName(dataHolder.getNombre());
                                                perfilCazador.setMiddleName(dataHolder.getPrimerApellido());
                                                perfilCazador.setLastName(dataHolder.getSegundoApellido());
                                                perfilCazador.setMujer(!dataHolder.isGender());
                                                perfilCazador.setPaisId(dataHolder.getPaisId());

                                                controlador.persistirPerfilCazador(EditDatosContactoActivity.this, perfilCazador);
                                            }

                                            // Dismiss progress dialog
                                            if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                                                progressDialog.dismiss();
                                            }

                                            // Show success
                                            Toasty.success(activity, R.string.toast_edit_datos_contacto_cazador_ok,
                                                    Toast.LENGTH_LONG).show();

                                            // The form is left for the home screen only after a
                                            // successful save. On a failed status the user stays
                                            // on the form, and the edits remain in dataHolder for
                                            // another try.
                                            GlobalCustomUtil.goToHomeActivity(activity, controlador);

                                        } else {
                                            // Dismiss progress dialog
                                            if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                                                progressDialog.dismiss();
                                            }

                                            // Show error to user
                                            Toasty.error(activity, R.string.toast_edit_datos_contacto_cazador_ko,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                    }
                }
            });

            // Keep the keyboard hidden when the activity is shown
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        } else {
            // Reached when no profile came with the intent; there is nothing to edit, so the
            // activity closes.
            Toasty.error(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Adds nothing to the superclass behaviour.
     */
    @Override
    public final void onResume(){
        super.onResume();
    }

}
