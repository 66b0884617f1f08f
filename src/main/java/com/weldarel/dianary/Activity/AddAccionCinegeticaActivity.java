/*
 * Builds a PermisoJSON from a form and sends it to the API manager, either as a new record or as
 * an edit of the Permiso passed in the launching intent, then returns the server's Permiso to the
 * caller. onCreate decides the mode, wires every view through initViews and, when editing, fills
 * the form with loadDatosPermiso. Every listener writes straight into the one shared dataHolder,
 * which validateData checks before the upload button sends it. Country, localidad and coto name
 * form a chain of autocompletes: each choice locks its field and moves focus to the next, and the
 * clear buttons undo the chain and reset the matching ids. The request callback ends in
 * handleResponseOK, which finishes the activity with a result, or in handleResponseKO, which keeps
 * the form open.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.RemoteAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.CotoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.LocalidadAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragmentCustom;
import com.weldarel.dianary.Activity.Utils.MultiSelectionSpinnerCustom;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.NotificacionesPushUtil;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.PermisoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;
import com.weldarel.dianary.Managers.JSONModels.PermisoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.PermisoResponse;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AddAccionCinegeticaActivity extends BaseActivity {
    private static final String TAG = "AddAccionCinegeticaAct";
    /**
     * The single request object for the whole screen: text watchers, item clicks, checkboxes and
     * date callbacks write into it, the clear buttons reset it, validateData reads and trims it,
     * and the upload call sends it as it is.
     */
    private PermisoJSON dataHolder;

    private EditText nombre;
    private DelayAutoCompleteTextView emisorAC, localidadAC, nombreCotoAC;
    private TextInputLayout emisorACText, localidadACText, nombreCotoACText, paisACText;
    private AutoCompleteTextView paisAC;
    private EditText fechaDesde;
    private EditText fechaHasta;
    private EditText coste;
    private EditText limitaciones;
    private CheckBox menor;
    private CheckBox mayor;
    private AppCompatImageButton borrarEmisor;
    private AppCompatImageButton borrarFechaDesde;
    private AppCompatImageButton borrarFechaHasta;

    private RelativeLayout capaCoto;
    private RadioButton onlyOneCotoYes;
    private RadioGroup onlyOneCoto;
    private Permiso permiso = null;
    private Button uploadAccionCinegeticaBtn;
    private AppCompatImageButton borrarPais;
    private AppCompatImageButton borrarCotoNombre;
    private AppCompatImageButton borrarLocalidadNombre;
    private EditText provinceInput;
    private EditText acInput;
    private LinearLayout restoDatosLocalidad;
    /**
     * True only when the intent carried a "permiso" extra; it picks the title, the toast texts and
     * whether the upload calls the create or the edit endpoint.
     */
    private boolean edit = false;

    private MultiSelectionSpinnerCustom modalidadesSpinner;

    public final Calendar c = Calendar.getInstance(GlobalCustomUtil.getUTCTimeZone());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_accion_cinegetica);
        // A missing extra yields null here, which is what turns edit mode off on the next line.
        permiso = (Permiso) getIntent().getSerializableExtra("permiso");
        edit = (permiso != null);

        if (edit) {
            setTitulo(getString(R.string.AddAccionCinegeticaActivity_edit_title));
        }
        else {
            setTitulo(getString(R.string.AddAccionCinegeticaActivity_add_title));
        }
        // controlador, dataManager, activity and perfilCazador are not declared in this class, so
        // they are members inherited from BaseActivity that this method fills in.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        dataHolder = new PermisoJSON();
        // The hunter id is set once, before any view exists, so it is already present whichever
        // path later sends the holder.
        dataHolder.setCazadorId(perfilCazador.getCazadorId());

        // initViews must run before loadDatosPermiso, because loading writes into the views and
        // relies on the text watchers and buttons that initViews attaches.
        initViews();
        // Keeps the keyboard closed when the screen opens, even though the first field may take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (edit) {
            loadDatosPermiso(permiso);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    /**
     * Clears the localidad text only for a non-zero coto id; called with 0 it leaves the field as
     * it is, so clearing the coto name keeps the localidad the user had.
     */
    private void clearFields(long cotoId){
        if(cotoId != 0){
            localidadAC.setText("");
        }
    }

    /**
     * Shared failure path for both create and edit, reached from onError or from a non-zero
     * status; it shows the matching toast and leaves the activity open so the user can retry.
     */
    private void handleResponseKO(final ProgressDialog dialog){
        if (edit) {
            Toasty.error(AddAccionCinegeticaActivity.this, R.string.toast_edit_accion_cinegetica_ko, Toast.LENGTH_LONG).show();
        }
        else {
            Toasty.error(AddAccionCinegeticaActivity.this, R.string.toast_upload_accion_cinegetica_ko, Toast.LENGTH_LONG).show();
        }

        // The dialog is dismissed only while it is still showing and the activity is not
        // finishing, so a late callback does not touch a window that is going away.
        if(dialog != null && dialog.isShowing() && !isFinishing()){
            dialog.dismiss();
        }
    }

    /**
     * Success path: dismisses the progress dialog, shows the create or edit toast, and ends the
     * activity with RESULT_OK and the server's Permiso in the "accionCinegetica" extra for the
     * caller to read.
     */
    private void handleResponseOK(final ProgressDialog dialog, final Permiso permisoRecibido, final long permisoId){
        Intent accionCinegeticaCreada = new Intent();
        if(dialog != null && dialog.isShowing() && !isFinishing()){
            dialog.dismiss();
        }

        if (edit) {
            Toasty.success(AddAccionCinegeticaActivity.this, R.string.toast_edit_accion_cinegetica_ok, Toast.LENGTH_LONG).show();
        }
        else {
            Toasty.success(AddAccionCinegeticaActivity.this, R.string.toast_upload_accion_cinegetica_ok, Toast.LENGTH_LONG).show();
        }

        accionCinegeticaCreada.putExtra("accionCinegetica", permisoRecibido);


        // The result has to be set before finish(), or the caller would receive the default result
        // instead of this intent.
        setResult(Activity.RESULT_OK, accionCinegeticaCreada);
        finish();
    }

    /**
     * Wires the coto section (country, localidad, coto name) and the emisor field. Within the
     * section each valid pick stores its id in dataHolder, locks the field, shows the next one and
     * posts a focus and keyboard request to it.
     */
    private void initAutoCompleteViews() {
        findViewById(R.id.clearCotoPaisBtn).setVisibility(View.VISIBLE);
        paisAC = findViewById(R.id.autoCompleteCotoPais);
        localidadAC = findViewById(R.id.holder_coto_localidadAC);
        restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
        provinceInput = findViewById(R.id.textProvince);
        acInput = findViewById(R.id.textAC);
        // The country field starts locked; it is unlocked only by the country clear button or the
        // coto clear button, so the preset country stays fixed until the user undoes it.
        paisAC.setEnabled(false);
        paisAC.setTextColor(Color.parseColor("#808080"));
        long cazadorPaisId = controlador.getDataManager().recuperarPerfilCazador(this).getPaisId();
        final String[] paises = getResources().getStringArray(R.array.country_names);
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(AddAccionCinegeticaActivity.this,
                R.layout.list_item_fixed_size_android,
                paises);
        paisAC.setAdapter(myAdapter);
        paisAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Turns the typed or chosen name into a one-based id by its position in the
            // country_names array; text that matches no entry resets the country to "" and 0,
            // which the mandatory-id validation then rejects.
            @Override
            public void afterTextChanged(Editable s) {
                boolean encontrado = false;
                for(int i = 0; i < paises.length; i++){
                    if(paises[i].equals(paisAC.getText().toString())){
                        dataHolder.setPais(paises[i]);
                        // Worked example: a name at index 2 of the array is stored as id 3. The
                        // loop does not stop at a match, so with a repeated name the last matching
                        // index wins.
                        dataHolder.setPaisId(i+1);
                        encontrado = true;
                    }
                }
                if(!encontrado){
                    dataHolder.setPais("");
                    dataHolder.setPaisId((long)0);
                }
            }
        });
        // Checked whenever the view validates its text, which AutoCompleteTextView does when it
        // loses focus; any text that is not exactly one of the array entries is replaced by ""
        // through fixText, and that in turn makes the watcher reset the country id to 0.
        paisAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                boolean encontrado = false;
                for(int i = 0; i < paises.length; i++){
                    if(paises[i].equals(text.toString())){
                        encontrado = true;
                    }
                }
                return encontrado;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }

        });

        final AutoCompleteTextView paisACL = paisAC;
        // On picking a country the coto details layout becomes visible, the country is locked, and
        // the localidad adapter is given the new country id so later localidad lookups use it.
        paisAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View currentFocus, int i, long id) {
                paisACText = (TextInputLayout) findViewById(R.id.holder_text_coto_pais);
                TextView holder_cotoPaisACTextError = (TextView) findViewById(R.id.holder_cotoPaisACTextError);
                // The one-based id is validated as stored, so id 0 alone means no country was
                // chosen.
                ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getPaisId(), paisACText, holder_cotoPaisACTextError);
                findViewById(R.id.layout_info_coto).setVisibility(View.VISIBLE);
                final InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                borrarPais = findViewById(R.id.clearCotoPaisBtn);
                borrarPais.setVisibility(View.VISIBLE);

                localidadAC.requestFocus();
                paisACL.setEnabled(false);
                paisACL.setTextColor(Color.parseColor("#808080"));
                ((LocalidadAutoCompleteAdapter)localidadAC.getAdapter()).setPaisId(dataHolder.getPaisId());
                final AutoCompleteTextView localidadACL = localidadAC;
                // Posting defers the focus and keyboard request until after the current click has
                // been handled, so it is applied to the localidad field and not undone by the rest
                // of this event.
                localidadAC.post(new Runnable() {
                    public void run() {
                        localidadACL.requestFocusFromTouch();
                        imm.showSoftInput(localidadACL, 0);
                    }
                });
            }
        });

        // Presets the hunter's profile country using the same one-based mapping in reverse:
        // profile id 3 reads index 2. The setText fires the watcher above, so dataHolder already
        // has the country id when the coto and localidad adapters below are built with it; 0 means
        // the profile has no country and nothing is preset.
        if (cazadorPaisId != 0) {
            paisAC.setText(paises[(int) cazadorPaisId - 1]);
        }

        nombreCotoAC = findViewById(R.id.holder_coto_nombreAC);
        ProgressBar nombreCotoLoadingIndicator = findViewById(R.id.cotoNombreACLoadingIndicator);
        // The adapter receives the country and localidad ids present at this moment; later changes
        // reach it only through its setLocalidadId calls.
        final CotoAutoCompleteAdapter cotoNombreAdapter = new CotoAutoCompleteAdapter(this,
                dataHolder.getPaisId(),
                dataHolder.getLocalidadId());

        nombreCotoAC.setAdapter(cotoNombreAdapter);
        nombreCotoAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On losing focus the coto name is checked as text only. A name typed by hand with
                // no coto picked (cotoId 0) also switches the window to always-hidden soft input.
                if(!hasFocus){
                    nombreCotoACText = (TextInputLayout) findViewById(R.id.holder_coto_nombreACTextInputLayout);
                    TextView cotoNombreAC = (TextView) findViewById(R.id.holder_coto_nombreACTextError);
                    ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getNombreCoto(), nombreCotoACText, cotoNombreAC);

                    if(dataHolder.getNombreCoto() != null && !"".equals(dataHolder.getNombreCoto()) &&
                            dataHolder.getCotoId() == 0){
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                }
            }
        });
        // A threshold of 1 starts suggestions after the first typed character; the emisor and
        // localidad fields use the same value.
        nombreCotoAC.setThreshold(1);
        nombreCotoAC.setLoadingIndicator(nombreCotoLoadingIndicator);
        // Picking a coto also supplies its localidad, province and autonomous community, so the
        // localidad field is filled and locked from the coto record instead of by the user.
        nombreCotoAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the row item and update object
                DetalleCoto item = (DetalleCoto)parent.getItemAtPosition(position);
                dataHolder.setNombreCoto(item.getNombre());
                dataHolder.setCotoId(item.getCotoId());
                dataHolder.setLocalidadId(item.getLocalidadId());

                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);
                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(item.getProvincia());
                acInput.setText(item.getComunidadAutonoma());

                // Both the country and localidad clear buttons are hidden, leaving the coto clear
                // button as the only way to undo this pick.
                borrarPais = (AppCompatImageButton) findViewById(R.id.clearCotoPaisBtn);
                borrarPais.setVisibility(View.GONE);
                borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearCotoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.GONE);
                TextInputLayout holder_coto_localidadACTextInputLayout = (TextInputLayout) findViewById(R.id.holder_coto_localidadACTextInputLayout);
                ValidationUtil.setStyleAutocompleteSuccessful(holder_coto_localidadACTextInputLayout);
                TextView holder_cotoLocalidadACTextError = findViewById(R.id.holder_cotoLocalidadACTextError);
                holder_cotoLocalidadACTextError.setVisibility(View.GONE);
                localidadAC = findViewById(R.id.holder_coto_localidadAC);
                localidadAC.setText(item.getLocalidad());
                localidadAC.setEnabled(false);
                localidadAC.setTextColor(Color.parseColor("#808080"));
                borrarCotoNombre = (AppCompatImageButton) findViewById(R.id.clearCotoNombreBtn);
                borrarCotoNombre.setVisibility(View.VISIBLE);
                // Focus moves to the upload button, which takes it away from the coto field and
                // runs the focus-lost check on the name.
                uploadAccionCinegeticaBtn.requestFocus();

                nombreCotoACText = (TextInputLayout) findViewById(R.id.holder_coto_nombreACTextInputLayout);
                TextView cotoNombreAC = (TextView) findViewById(R.id.holder_coto_nombreACTextError);
                ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getNombreCoto(), nombreCotoACText, cotoNombreAC);

                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        });
        // Any edit of the coto name drops the picked coto: if one was set, the fields are unlocked
        // and the localidad text is cleared, then cotoId becomes 0 and the holder keeps only the
        // typed name.
        nombreCotoAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(dataHolder.getCotoId() != 0){
                    setEnableByState(true);
                    clearFields(dataHolder.getCotoId());
                }
                dataHolder.setCotoId((long)0);
                dataHolder.setNombreCoto(nombreCotoAC.getText().toString());
            }
        });

        RemoteAutoCompleteAdapter<LocalidadJSON> localidadAdapter2 = new RemoteAutoCompleteAdapter<LocalidadJSON>(this, new RemoteAutoCompleteAdapterInterface<LocalidadJSON>() {
            @Override
            public List<LocalidadJSON> getItemsByFilter(Context context, String filter){
                try {
                    return controlador.getApiManager().getLocalidadesAutoCompleteFuture(AddAccionCinegeticaActivity.this, dataHolder.getPaisId(), filter).get();
                } catch (InterruptedException e) {
                    return com.google.firebase.crashlytics.internal.common.SharedHelpers.emptyListOnInterrupt(e);
                } catch (ExecutionException e) {
                    return com.google.firebase.crashlytics.internal.common.SharedHelpers.emptyListOnError(e);
                }
            }
        });
        ProgressBar localidadLoadingIndicator = findViewById(R.id.cotoLocalidadACLoadingIndicator);
        // Built with the country id current at this point (the profile country, or 0); the country
        // pick updates it later through setPaisId.
        final LocalidadAutoCompleteAdapter localidadAdapter1 = new LocalidadAutoCompleteAdapter(this, dataHolder.getPaisId());

        localidadAC.setAdapter(localidadAdapter1);
        localidadAC.setThreshold(1);
        localidadAC.setLoadingIndicator(localidadLoadingIndicator);
        // Picking a localidad stores its id, shows its province and autonomous community, hides
        // the country clear button so the country stays fixed, and hands the localidad id to the
        // coto adapter before focus moves on to the coto name.
        localidadAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalidadJSON item = (LocalidadJSON)parent.getItemAtPosition(position);
                dataHolder.setLocalidadId(item.getLocalidadId());
                // The shown text is passed through AutocompleteJSON.formartMoreInfo before it is
                // set back into the field.
                localidadAC.setText(AutocompleteJSON.formartMoreInfo(localidadAC.getText().toString()));

                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(item.getProvincia());
                acInput.setText(item.getComunidadAutonoma());

                borrarPais = (AppCompatImageButton) findViewById(R.id.clearCotoPaisBtn);
                borrarPais.setVisibility(View.GONE);
                borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearCotoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.VISIBLE);

                nombreCotoAC.requestFocus();
                localidadAC.setEnabled(localidadAC, false);
                cotoNombreAdapter.setLocalidadId(item.getLocalidadId());
                ((CotoAutoCompleteAdapter) nombreCotoAC.getAdapter()).setLocalidadId(item.getLocalidadId());
                final DelayAutoCompleteTextView nombreCotoACL = nombreCotoAC;
                nombreCotoAC.post(new Runnable() {
                    public void run() {
                        nombreCotoACL.requestFocusFromTouch();
                        final InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        imm.showSoftInput(nombreCotoACL, 0);
                    }
                });
            }
        });
        // The localidad is a mandatory id: when the field loses focus with no localidad picked (id
        // 0), the error is shown even if text was typed.
        localidadAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    TextInputLayout holder_coto_localidadACTextInputLayout = (TextInputLayout) findViewById(R.id.holder_coto_localidadACTextInputLayout);
                    TextView holder_cotoLocalidadACTextError = (TextView) findViewById(R.id.holder_cotoLocalidadACTextError);
                    ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getLocalidadId(), holder_coto_localidadACTextInputLayout, holder_cotoLocalidadACTextError);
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

        //Emisor autocompletar
        emisorAC = findViewById(R.id.holder_accion_cinegetica_emisorAC);
        ProgressBar emisorACLoadingIndicator = findViewById(R.id.emisorACLoadingIndicator);
        // Emisor suggestions come from the API manager, queried with the hunter id, the typed
        // filter and the current country id; the call blocks on the future until the response or
        // an exception arrives.
        final RemoteAutoCompleteAdapter<AutocompleteJSON> emisorAdapter = new RemoteAutoCompleteAdapter<AutocompleteJSON>(this, new RemoteAutoCompleteAdapterInterface<AutocompleteJSON>() {
            @Override
            public List<AutocompleteJSON> getItemsByFilter(Context context, String filter){
                try {
                    return controlador.getApiManager().getEmisoresPermisoFuture(AddAccionCinegeticaActivity.this, controlador.getDataManager().recuperarPerfilCazador(AddAccionCinegeticaActivity.this).getCazadorId(), filter, dataHolder.getPaisId()).get();
                } catch (InterruptedException e) {
                    return com.google.firebase.crashlytics.internal.common.SharedHelpers.emptyListOnInterrupt(e);
                } catch (ExecutionException e) {
                    return com.google.firebase.crashlytics.internal.common.SharedHelpers.emptyListOnError(e);
                }
            }
        });
        // On losing focus, an emisor name typed by hand that none of the three ids backs switches
        // the window to always-hidden soft input; only the name text is then validated, so a
        // free-text emisor is accepted.
        emisorAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    if(dataHolder.getEmisor() != null && !"".equals(dataHolder.getEmisor()) &&
                            dataHolder.getOrganicaId() == 0 && dataHolder.getGrupoEmisorId() == 0 && dataHolder.getOrganismoOficialId() == 0){
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }

                    emisorACText = (TextInputLayout) findViewById(R.id.holder_accion_cinegetica_emisorACTextInputLayout);
                    TextView permisoNombreAC = (TextView) findViewById(R.id.holder_accion_cinegetica_emisorACTextError);
                    ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getEmisor(), emisorACText, permisoNombreAC);
                }
            }
        });
        emisorAC.setAdapter(emisorAdapter);
        emisorAC.setThreshold(1);
        emisorAC.setLoadingIndicator(emisorACLoadingIndicator);
        emisorAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the row item and update object
                AutocompleteJSON item = emisorAdapter.getItem(position);
                dataHolder.setOrganicaId(item.getId());
                dataHolder.setGrupoEmisorId(item.getId2());
                dataHolder.setOrganismoOficialId(item.getId3());
                dataHolder.setEmisor(item.getNombre());
                borrarEmisor = (AppCompatImageButton) findViewById(R.id.clearEmisorBtn);
                borrarEmisor.setVisibility(View.VISIBLE);

                findViewById(R.id.holder_accion_cinegetica_fecha_desde).requestFocus();
                // The emisor is locked once chosen; only its clear button unlocks it and resets
                // the three ids.
                emisorAC.setEnabled(emisorAC, false);
            }
        });
        emisorAC.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the name is mirrored here; the three ids keep their values until the emisor
                // clear button sets them back to 0.
                dataHolder.setEmisor(emisorAC.getText().toString());
            }
        });
    }

    /**
     * Each checkbox writes its state straight into the holder, so loadDatosPermiso's setChecked
     * calls also pass through here.
     */
    private void initCheckBoxs() {
        menor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dataHolder.setCazaMenor(isChecked);
            }
        });
        mayor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dataHolder.setCazaMayor(isChecked);
            }
        });
    }

    /**
     * Both date fields open a picker instead of the keyboard. The from-date picker is bounded
     * above by the chosen to-date and the to-date picker below by the chosen from-date, so the two
     * dates cannot cross.
     */
    private void initDateSelectViews() {
        fechaDesde = findViewById(R.id.holder_accion_cinegetica_fecha_desde);
        fechaDesde.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        final AddAccionCinegeticaActivity p = AddAccionCinegeticaActivity.this;

        // Runs when a from-date is picked: stores it, shows it in the locale's long date format,
        // reveals its clear button and disables the field so it cannot reopen until cleared. It
        // returns null because the Kotlin Unit return type must be satisfied from Java.
        final Function1<? super Date, Unit> fechaDesdeCallback = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                dataHolder.setFechaDesde(date);
                fechaDesde.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFechaDesde = (AppCompatImageButton) findViewById(R.id.clearAddAccionCinegetica_FechaDesdeBtn);
                borrarFechaDesde.setVisibility(View.VISIBLE);
                fechaDesde.setEnabled(false);
                // If no to-date is set yet, focus moves to that field, whose focus listener then
                // opens its picker straight away.
                if(dataHolder.getFechaHasta() == null) {
                    fechaHasta.findFocus();
                    fechaHasta.requestFocus();
                }
                return null;
            }
        };
        // The picker opens on gaining focus, which covers the first tap and the focus hand-off
        // from the emisor; the click listener below covers taps while the field already has focus.
        fechaDesde.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) p.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    Date fechaHasta = dataHolder.getFechaHasta();
                    showDatePicker(fechaDesdeCallback, null, fechaHasta);
                }
            }
        });
        fechaDesde.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Date fechaHasta = dataHolder.getFechaHasta();
                showDatePicker(fechaDesdeCallback, null, fechaHasta);
            }
        });
        // Together with the selection callback above, this keeps the soft keyboard from appearing
        // for a field that is only ever filled by the picker.
        fechaDesde.setShowSoftInputOnFocus(false);

        fechaHasta = findViewById(R.id.holder_accion_cinegetica_fecha_hasta);
        fechaHasta.setCustomSelectionActionModeCallback(GlobalCustomUtil.dontShowKeyboardCB());

        // Same steps as the from-date callback, but without moving focus afterwards.
        final Function1<? super Date, Unit> fechaHastaCallback = new Function1<Date, Unit>() {
            @Override
            public Unit invoke(Date date) {
                dataHolder.setFechaHasta(date);
                fechaHasta.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                borrarFechaHasta = (AppCompatImageButton) findViewById(R.id.clearAddAccionCinegetica_FechaHastaBtn);
                borrarFechaHasta.setVisibility(View.VISIBLE);
                fechaHasta.setEnabled(false);
                return null;
            }
        };
        fechaHasta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) p.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    Date fechaDesde = dataHolder.getFechaDesde();
                    // The from-date is passed as the minimum and no maximum, so the to-date can
                    // never fall before it.
                    showDatePicker(fechaHastaCallback, fechaDesde, null);
                }
            }
        });
        fechaHasta.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Date fechaDesde = dataHolder.getFechaDesde();
                showDatePicker(fechaHastaCallback, fechaDesde, null);
            }
        });
        fechaHasta.setShowSoftInputOnFocus(false);
    }

    /**
     * Mirrors the name, cost and observations fields into the holder on every change, including
     * changes made by loadDatosPermiso.
     */
    private void initEditTextViews() {
        nombre = findViewById(R.id.holder_accion_cinegetica_nombre);
        coste = findViewById(R.id.holder_accion_cinegetica_coste);
        limitaciones = findViewById(R.id.holder_accion_cinegetica_limitaciones);
        nombre.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setNombre(nombre.getText().toString());
            }
        });
        coste.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cost is stored as a float through Numeros.parseFloatOr0, not as the raw
                // text.
                dataHolder.setCoste(Numeros.parseFloatOr0(coste.getText().toString()));
            }
        });
        limitaciones.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dataHolder.setObservaciones(limitaciones.getText().toString());
            }
        });
    }

    /**
     * Binds the views that other init methods use, such as capaCoto, which the radio listener
     * toggles, and the upload button, which the coto pick focuses; it therefore runs first in
     * initViews.
     */
    private void initFields() {
        menor = findViewById(R.id.checkboxGroupTipoCazaMenor);
        mayor = findViewById(R.id.checkboxGroupTipoCazaMayor);
        borrarCotoNombre = (AppCompatImageButton) findViewById(R.id.clearCotoNombreBtn);
        limitaciones = findViewById(R.id.holder_accion_cinegetica_limitaciones);
        capaCoto = (RelativeLayout) findViewById(R.id.ly_detalle_coto);
        capaCoto.setVisibility(View.GONE);
        uploadAccionCinegeticaBtn = (Button) findViewById(R.id.add_accion_cinegetica_btn);
    }

    /**
     * Adds the clear buttons. Each one empties its field, resets the matching ids in dataHolder to
     * 0 and unlocks the field again so the user can choose a new value.
     */
    private void initImageButtonViews() {
        borrarPais = (AppCompatImageButton) findViewById(R.id.clearCotoPaisBtn);
        borrarCotoNombre = (AppCompatImageButton) findViewById(R.id.clearCotoNombreBtn);
        borrarLocalidadNombre = (AppCompatImageButton) findViewById(R.id.clearCotoLocalidadBtn);

        // Clearing the country undoes the whole coto section: the coto details layout is hidden,
        // the localidad text is emptied and the coto, localidad and country ids are reset.
        borrarPais.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                paisAC = (AutoCompleteTextView) findViewById(R.id.autoCompleteCotoPais);
                // Emptying the text also fires the country watcher, which sets the name to "" and
                // the id to 0 on its own; the explicit resets below repeat that.
                paisAC.setText("");

                LinearLayout capaCoto = (LinearLayout) findViewById(R.id.layout_info_coto);
                capaCoto.setVisibility(View.GONE);
                findViewById(R.id.holder_coto_nombreACTextError).setVisibility(View.GONE);
                borrarPais.setVisibility(View.GONE);
                borrarCotoNombre.setVisibility(View.GONE);
                borrarLocalidadNombre.setVisibility(View.GONE);

                localidadAC.setText("");

                dataHolder.setCotoId(0L);
                dataHolder.setLocalidadId(0L);
                dataHolder.setPaisId(0L);
                dataHolder.setPais("");

                paisAC.setEnabled(true);
                paisAC.setTextColor(Color.parseColor("#000000"));
            }
        });
        // Clearing the localidad also clears the coto name, shows the country clear button again
        // and sets the localidad filter of the attached coto adapter to 0, so the next coto lookup
        // is no longer tied to the old localidad.
        borrarLocalidadNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                localidadAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_coto_localidadAC);
                localidadAC.setText("");

                dataHolder.setLocalidadId((long)0);

                nombreCotoAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_coto_nombreAC);
                nombreCotoAC.setText("");
                findViewById(R.id.holder_coto_nombreACTextError).setVisibility(View.GONE);
                borrarCotoNombre.setVisibility(View.GONE);
                borrarLocalidadNombre.setVisibility(View.GONE);
                borrarPais.setVisibility(View.VISIBLE);

                dataHolder.setCotoId((long)0);
                dataHolder.setNombreCoto("");

                CotoAutoCompleteAdapter cotoNombreAdapter = new CotoAutoCompleteAdapter(AddAccionCinegeticaActivity.this,
                        dataHolder.getPaisId(),
                        0L);

                cotoNombreAdapter.setLocalidadId((long)0);
                ((CotoAutoCompleteAdapter) nombreCotoAC.getAdapter()).setLocalidadId((long)0);
                final DelayAutoCompleteTextView nombreCotoACL = nombreCotoAC;
                nombreCotoAC.post(new Runnable() {
                    public void run() {
                        nombreCotoACL.requestFocusFromTouch();
                        final InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        imm.showSoftInput(nombreCotoACL, 0);
                    }
                });

                // The localidad field is unlocked and refocused so the user can pick a new one
                // right away.
                localidadAC.setEnabled(true);
                localidadAC.setTextColor(Color.parseColor("#000000"));
                localidadAC.requestFocus();
            }
        });
        // Clearing the coto name unlocks country, localidad and coto name through
        // setEnableByState(true); clearFields(0) leaves the localidad text in place, while the
        // province and autonomous-community details are emptied and hidden.
        borrarCotoNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                nombreCotoAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_coto_nombreAC);
                // The empty text also fires the coto watcher, which resets cotoId to 0 and stores
                // the empty name.
                nombreCotoAC.setText("");

                setEnableByState(true);
                clearFields(0);

                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.GONE);
                provinceInput.setText("");
                acInput.setText("");

                borrarPais.setVisibility(View.VISIBLE);
                paisAC.setEnabled(true);
                paisAC.setTextColor(Color.parseColor("#000000"));

                nombreCotoAC.requestFocus();
            }
        });

        borrarEmisor = (AppCompatImageButton) findViewById(R.id.clearEmisorBtn);
        borrarEmisor.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                emisorAC = (DelayAutoCompleteTextView) findViewById(R.id.holder_accion_cinegetica_emisorAC);
                emisorAC.setText("");
                // The emisor name becomes null rather than "", and the three emisor ids are reset
                // to 0.
                dataHolder.setEmisor(null);

                dataHolder.setOrganicaId(0L);
                dataHolder.setOrganismoOficialId(0L);
                dataHolder.setGrupoEmisorId(0L);

                borrarEmisor.setVisibility(View.GONE);
                emisorAC.setEnabled(emisorAC, true);
                emisorAC.requestFocus();
            }
        });

        fechaDesde = findViewById(R.id.holder_accion_cinegetica_fecha_desde);
        fechaHasta = findViewById(R.id.holder_accion_cinegetica_fecha_hasta);

        borrarFechaDesde = (AppCompatImageButton) findViewById(R.id.clearAddAccionCinegetica_FechaDesdeBtn);
        // Clearing a date sets the holder value to null, empties the field and re-enables it, so
        // the next tap opens the picker again without a bound from this date.
        borrarFechaDesde.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                fechaDesde = findViewById(R.id.holder_accion_cinegetica_fecha_desde);
                fechaDesde.setText("");
                dataHolder.setFechaDesde(null);
                fechaDesde.setEnabled(true);
                borrarFechaDesde.setVisibility(View.GONE);
            }
        });

        borrarFechaHasta = (AppCompatImageButton) findViewById(R.id.clearAddAccionCinegetica_FechaHastaBtn);
        borrarFechaHasta.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                fechaHasta = findViewById(R.id.holder_accion_cinegetica_fecha_hasta);
                fechaHasta.setText("");
                dataHolder.setFechaHasta(null);
                fechaHasta.setEnabled(true);
                borrarFechaHasta.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The spinner lists the tipo_caceria_permiso entries, with the "ninguna" string shown while
     * none is selected; its zero-based indexes map to one-based ids in validateMultiSelectSpinner
     * and loadDatosPermiso.
     */
    private void initMultiSelectSpinner() {
        modalidadesSpinner = findViewById(R.id.modalidades_multiselectspinner);
        String[] modalidades = getResources().getStringArray(R.array.tipo_caceria_permiso);
        String defaultText = getResources().getString(R.string.ninguna);
        modalidadesSpinner.setItems(modalidades, defaultText);
    }


    /**
     * The Yes option shows the coto section and No hides it; validateData reads the same choice to
     * decide whether country, localidad and coto are required.
     */
    private void initRadioButtonViews() {
        onlyOneCoto = (RadioGroup) findViewById(R.id.radioGroupAddAccionCinegeticaOnlyOneCoto);
        onlyOneCoto.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radioButtonOnlyOneCotoYes){
                    capaCoto.setVisibility(View.VISIBLE);
                } else {
                    capaCoto.setVisibility(View.GONE);
                }
            }
        });

        // Checking No here fires the listener once, so the coto section starts hidden in both
        // modes; loadDatosPermiso may switch it to Yes afterwards.
        onlyOneCoto.check(R.id.radioButtonOnlyOneCotoNo);
    }

    /**
     * Puts the currency abbreviation from the hunter's profile into the cost field's hint through
     * UnidadesMedidaCustomUtil.setMoneda.
     */
    private void initUnidadesMedida() {
        TextInputLayout hintCoste = findViewById(R.id.hint_accion_cinegetica_coste);
        String texto = getString(R.string.holder_accion_cinegetica_coste);
        String defaultB = controlador.getDataManager().recuperarPerfilCazador(this).getMonedaAbreviatura();
        UnidadesMedidaCustomUtil.setMoneda(hintCoste, texto, defaultB);
    }

    /**
     * initFields has to run first because later steps read views it binds, and
     * initAutoCompleteViews has to run before initImageButtonViews because the clear buttons act
     * on the autocomplete fields and their adapters.
     */
    private void initViews() {
        initFields();
        initUnidadesMedida();
        initRadioButtonViews();
        initCheckBoxs();
        initMultiSelectSpinner();
        initAutoCompleteViews();
        initEditTextViews();
        initImageButtonViews();
        initDateSelectViews();

        uploadAccionCinegeticaBtn = (Button) findViewById(R.id.add_accion_cinegetica_btn);
        uploadAccionCinegeticaBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                final AddAccionCinegeticaActivity p = AddAccionCinegeticaActivity.this;

                GlobalCustomUtil.hideKeyboard(p);
                // Nothing is sent unless validateData passes; that call also fills the modalities
                // in dataHolder, so it must happen right before the request.
                if(validateData()){
                    final ProgressDialog dialog = CustomProgressDialog.show(p, "", getString(R.string.dialog_cargando_general), true);
                    dialog.show();
                    // Both branches send the same dataHolder; only the endpoint and the follow-up
                    // step after a successful edit differ.
                    if (!edit) {
                        controlador.getApiManager()
                                .createAccionCinegetica(
                                        p,
                                        controlador.getDataManager().recuperarPerfilCazador(p).getCazadorId(),
                                        dataHolder,
                                        new PermisoJSONCallback() {
                                            @Override
                                            public void onError(Exception e) {
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                AddAccionCinegeticaActivity.this.handleResponseKO(dialog);
                                            }

                                            @Override
                                            public void onPermisoRecibido(PermisoResponse respuesta) {
                                                // A status of 0 counts as success; any other status
                                                // goes to the failure path, just as an exception
                                                // does in onError.
                                                long status = respuesta.getStatus();

                                                if (status == 0) {
                                                    AddAccionCinegeticaActivity.this.handleResponseOK(
                                                            dialog,
                                                            respuesta.getPermiso(),
                                                            respuesta.getPermisoId());
                                                } else {
                                                    AddAccionCinegeticaActivity.this.handleResponseKO(
                                                            dialog);
                                                }
                                            }
                                        }
                                );
                    } else {
                        controlador.getApiManager()
                                .editAccionCinegetica(
                                        p,
                                        controlador.getDataManager().recuperarPerfilCazador(p).getCazadorId(),
                                        dataHolder,
                                        new PermisoJSONCallback() {
                                            @Override
                                            public void onError(Exception e) {
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                AddAccionCinegeticaActivity.this.handleResponseKO(dialog);
                                            }

                                            @Override
                                            public void onPermisoRecibido(PermisoResponse respuesta) {
                                                long status = respuesta.getStatus();

                                                if (status == 0) {
                                                    AddAccionCinegeticaActivity.this.handleResponseOK(
                                                            dialog,
                                                            respuesta.getPermiso(),
                                                            respuesta.getPermisoId());
                                                    // finish() inside handleResponseOK only schedules
                                                    // the activity's teardown, so this call still runs
                                                    // afterwards; it passes the fixed value 18L and the
                                                    // returned permit id to NotificacionesPushUtil.
                                                    NotificacionesPushUtil.cancelPushNotificationDataManager(p, 18L, respuesta.getPermisoId());
                                                } else {
                                                    AddAccionCinegeticaActivity.this.handleResponseKO(dialog);
                                                }
                                            }
                                        }
                                );
                    }
                }
            }
        });
    }

    /**
     * Copies a stored Permiso into both the views and dataHolder, locking each filled autocomplete
     * or date field and showing its clear button, as if the user had picked it. The order matters
     * because setText fires the text watchers: ids are written into the holder after the text, so
     * a watcher that resets an id does not wipe the loaded value.
     */
    private void loadDatosPermiso(Permiso permiso) {
        Log.d(TAG, "permiso-->" + permiso.toString());
        dataHolder.setPermisoId(permiso.getPermisoId());

        //Nombre
        nombre.setText(permiso.getNombre());
        dataHolder.setNombre(permiso.getNombre());

        //Emisor
        if (permiso.getEmisor() != null && !permiso.getEmisor().equals("")) {
            emisorAC.setText(permiso.getEmisor());
            dataHolder.setEmisor(permiso.getEmisor());

            dataHolder.setOrganicaId(permiso.getOrganicaId());
            dataHolder.setOrganismoOficialId(permiso.getOrganismoOficialId());
            dataHolder.setGrupoEmisorId(permiso.getGrupoEmisorId());

            emisorAC.setEnabled(false);
            borrarEmisor.setVisibility(View.VISIBLE);
        }

        //Fecha desde
        if (permiso.getFechaDesde() != null) {
            fechaDesde.setText(DateFormat.getDateInstance(DateFormat.LONG).format(permiso.getFechaDesde()));
            fechaDesde.setEnabled(false);
            borrarFechaDesde.setVisibility(View.VISIBLE);
            dataHolder.setFechaDesde(permiso.getFechaDesde());
        } else {
            fechaDesde.setText("");
            fechaDesde.setEnabled(true);
            borrarFechaDesde.setVisibility(View.GONE);
        }

        //Fecha hasta
        if (permiso.getFechaHasta() != null) {
            fechaHasta.setText(DateFormat.getDateInstance(DateFormat.LONG).format(permiso.getFechaHasta()));
            fechaHasta.setEnabled(false);
            borrarFechaHasta.setVisibility(View.VISIBLE);
            dataHolder.setFechaHasta(permiso.getFechaHasta());
        } else {
            fechaHasta.setText("");
            fechaHasta.setEnabled(true);
            borrarFechaHasta.setVisibility(View.GONE);
        }

        //Coste
        TextoUtil.setTextInTextView(permiso.getImporte(), coste);
        dataHolder.setCoste(permiso.getImporte());
        //Caza menor
        dataHolder.setCazaMenor(permiso.isCazaMenor());
        menor.setChecked(permiso.isCazaMenor());
        //Caza mayor
        dataHolder.setCazaMayor(permiso.isCazaMayor());
        mayor.setChecked(permiso.isCazaMayor());

        //Modalidades de caza
        if (permiso.getModalidadesArrayId() != null && !permiso.getModalidadesArrayId().isEmpty()) {
            int[] selectedIndexes = new int[permiso.getModalidadesArrayId().size()];
            int n = 0;
            for (Long idx: permiso.getModalidadesArrayId()) {
                selectedIndexes[n] = (int) idx.longValue() - 1;
                n++;
            }
            modalidadesSpinner.setSelection(selectedIndexes);
        }

        //Limitaciones
        limitaciones.setText(permiso.getObservaciones());
        dataHolder.setObservaciones(permiso.getObservaciones());

        //Pais
        if (permiso.getPais() != null && !permiso.getPais().equals("")) {
            paisAC.setText(permiso.getPais());

            dataHolder.setPaisId(permiso.getPaisId());
            dataHolder.setPais(permiso.getPais());

            paisAC.setEnabled(false);
            borrarPais.setVisibility(View.VISIBLE);
        }

        //Localidad
        if (permiso.getLocalidadNombre() != null && !permiso.getLocalidadNombre().equals("")) {
            localidadAC.setText(permiso.getLocalidadNombre());

            dataHolder.setLocalidadId(permiso.getLocalidadId());

            localidadAC.setEnabled(false);
            borrarLocalidadNombre.setVisibility(View.VISIBLE);
        }

        //Nombre del coto
        if (permiso.getCotoNombre() != null && !permiso.getCotoNombre().equals("")) {
            nombreCotoAC.setText(permiso.getCotoNombre());

            dataHolder.setCotoId(permiso.getCotoId());
            dataHolder.setNombreCoto(permiso.getCotoNombre());

            nombreCotoAC.setEnabled(false);
            borrarCotoNombre.setVisibility(View.VISIBLE);
        }

        if (permiso.getCotoId() != 0) {//Es accion cinegetica ligada a coto
            onlyOneCoto.check(R.id.radioButtonOnlyOneCotoYes);
        }
        else {
            onlyOneCoto.check(R.id.radioButtonOnlyOneCotoNo);
        }
    }

    /**
     * true unlocks coto name, localidad and country and hides the coto clear button; false locks
     * all three and shows that button.
     */
    private void setEnableByState(boolean enable) {
        if(!enable){
            borrarCotoNombre.setVisibility(View.VISIBLE);
        }
        else{
            borrarCotoNombre.setVisibility(View.GONE);
        }

        nombreCotoAC.setEnabled(enable);
        localidadAC.setEnabled(enable);
        paisAC.setEnabled(enable);
    }

    /**
     * Opens a date picker with optional bounds passed as "minDate" and "maxDate" in epoch
     * milliseconds; a null bound is simply left out of the arguments.
     */
    private void showDatePicker(Function1<? super Date, Unit> callback, Date minDate, Date maxDate) {
        DatePickerFragmentCustom datePicker = new DatePickerFragmentCustom();
        Bundle args = new Bundle();
        if (minDate != null)
            args.putLong("minDate", minDate.getTime());
        if (maxDate != null)
            args.putLong("maxDate", maxDate.getTime());
        datePicker.setArguments(args);
        datePicker.setListener(callback);

        FragmentManager fm = getSupportFragmentManager();
        // A random tag gives every shown picker its own fragment tag, so repeated opens never
        // share one.
        String tag = UUID.randomUUID().toString();
        datePicker.show(fm, tag);
    }

    /**
     * Runs every validator even after one fails, so all field errors show at once: each call comes
     * before "&& valido", and Java's short-circuit would otherwise skip the remaining checks. Coto
     * fields count only when Yes is chosen, and modalities are checked only once every other field
     * is valid.
     */
    private boolean validateData() {
        nombre = findViewById(R.id.holder_accion_cinegetica_nombre);
        emisorACText = findViewById(R.id.holder_accion_cinegetica_emisorACTextInputLayout);
        fechaDesde = findViewById(R.id.holder_accion_cinegetica_fecha_desde);
        fechaHasta = findViewById(R.id.holder_accion_cinegetica_fecha_hasta);
        paisACText = (TextInputLayout) findViewById(R.id.holder_text_coto_pais);

        localidadACText = (TextInputLayout) findViewById(R.id.holder_coto_localidadACTextInputLayout);
        nombreCotoACText = (TextInputLayout) findViewById(R.id.holder_coto_nombreACTextInputLayout);
        onlyOneCotoYes = (RadioButton) findViewById(R.id.radioButtonOnlyOneCotoYes);
        boolean valido = true;
        // The name and both dates must be present; the emisor and coto name are checked as text
        // only, so a typed value with no picked id passes.
        valido = ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getNombre(), nombre, (TextView) findViewById(R.id.holder_accion_cinegetica_nombre_TextError)) && valido;
        valido = ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getEmisor(), emisorACText, (TextView) findViewById(R.id.holder_accion_cinegetica_emisorACTextError)) && valido;
        valido = ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getFechaDesde(), fechaDesde, (TextView) findViewById(R.id.holder_accion_cinegetica_fecha_desde_TextError)) && valido;
        valido = ValidationUtil.isValidEditTextValueErrorMessage(dataHolder.getFechaHasta(), fechaHasta, (TextView) findViewById(R.id.holder_accion_cinegetica_fecha_hasta_TextError)) && valido;


        // When Yes is chosen, country and localidad must have non-zero ids, while for the coto
        // only the name is checked, so a typed coto name with cotoId 0 passes this step.
        if(onlyOneCotoYes.isChecked()){
            valido = ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getPaisId(), paisACText, (TextView) findViewById(R.id.holder_cotoPaisACTextError)) && valido;
            valido = ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolder.getLocalidadId(), localidadACText, (TextView) findViewById(R.id.holder_cotoLocalidadACTextError)) && valido;
            valido = ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolder.getNombreCoto(), nombreCotoACText, (TextView) findViewById(R.id.holder_coto_nombreACTextError)) && valido;
        }
        else{
            // When No is chosen, any earlier choice of country, localidad or coto is dropped so it
            // is not sent with the request.
            dataHolder.setPaisId((long)0);
            dataHolder.setLocalidadId((long)0);
            dataHolder.setCotoId((long)0);
        }

        if (!valido) {
            Toasty.warning(AddAccionCinegeticaActivity.this, R.string.error_faltan_campos_obligatorio_generico, Toast.LENGTH_LONG).show();
        }
        else {
            // This replaces valido, which is safe only because this branch runs when it is already
            // true.
            valido = validateMultiSelectSpinner();
            if (!valido) {
                Toasty.warning(AddAccionCinegeticaActivity.this, R.string.error_accion_cinegetica_modalidades, Toast.LENGTH_LONG).show();
            }
        }

        return valido;
    }

    /**
     * Converts the spinner's zero-based indexes into one-based id strings for the holder: indexes
     * 0 and 2 become "1" and "3". With nothing selected the holder's modalities are set to null
     * and validation fails.
     */
    private boolean validateMultiSelectSpinner() {
        List<Integer> selecteds = modalidadesSpinner.getSelectedIndexes();
        if (selecteds.size() > 0) {
            String[] selectedStrs = new String[selecteds.size()];
            int n = 0;
            for (int idx: selecteds) {
                selectedStrs[n] = String.valueOf(idx + 1);
                n++;
            }
            dataHolder.setModalidadesArray(selectedStrs);
            return true;
        }
        // The null is stored before returning false, so modalities from an earlier valid check are
        // not left in the holder.
        dataHolder.setModalidadesArray(null);
        return false;
    }
}
