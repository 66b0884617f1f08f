/*
 * Lets the user set the country, town and establishment of one event location, and stores them
 * through LocalizacionEventoDbHelper when the user leaves the screen. onCreate reads the event id,
 * builds the clear buttons, wires three autocomplete fields and then loads any stored row into
 * them, in that order. Every listener reads and writes one shared EstablecimientoEventoJSON
 * holder, and saveLocalizacionEvento turns that holder into the row to store. Picking an
 * establishment from the list fills the town and locks country, town and name; a hand-typed name
 * leaves them editable and needs a country id and a town id before saving. The clear buttons undo
 * a choice step by step and unlock the fields again.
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
import com.weldarel.dianary.Activity.AutoCompleteAdapter.EstablecimientoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.LocalidadAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.LocalizacionEventoDbHelper;
import com.weldarel.dianary.Managers.DBModels.LocalizacionEvento;
import com.weldarel.dianary.Managers.JSONModels.EstablecimientoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.DetalleEstablecimiento;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class LocalizacionEventoEstablecimientoActivity extends BaseActivity {
    private final String TAG = LocalizacionEventoEstablecimientoActivity.class.getSimpleName();

    /**
     * Event id from the "OTROEVENTOID" intent extra. onCreate closes the activity when it is 0, so
     * the rest of the code can use it as the key of the row to load and save.
     */
    private long otroEventoId;
    private DelayAutoCompleteTextView localidadAC;
    private AutoCompleteTextView paisAC;
    private DelayAutoCompleteTextView nombreEstablecimientoAC;
    private AppCompatImageButton borrarPais;
    private AppCompatImageButton borrarEstablecimientoNombre;
    private AppCompatImageButton borrarLocalidadNombre;
    /**
     * Row shown on screen: the stored one if the lookup finds it, else a new one built with the
     * event id. Only loadLocalizacionEvento assigns it.
     */
    private LocalizacionEvento localizacionEvento;

    private LinearLayout restoDatosLocalidad;
    private EditText provinceInput;
    private EditText acInput;

    private TextInputLayout paisACText;
    private TextInputLayout nombreEstablecimientoACText;
    private TextInputLayout localidadACText;

    /**
     * Shared state of the screen: the country, town and establishment ids and names chosen so far.
     * The text watchers, item-click listeners and clear buttons write it, and onBackPressed
     * validation and saveLocalizacionEvento read it. An id of 0 is treated as nothing picked from
     * a list.
     */
    private EstablecimientoEventoJSON dataHolderEstablecimiento;
    private LocalizacionEventoDbHelper localizacionDb;

    /**
     * Country id from the user's profile. It is the fallback whenever the holder's country id is
     * 0, and it preselects the country name on start.
     */
    private long paisId;

    /**
     * Clears the town text only when id is non-zero, which is when an establishment picked from
     * the list had filled it; with 0 the town stays as typed.
     */
    private void clearFields(long id){
        if (id != 0){
            this.localidadAC.setText("");
        }
    }

    /**
     * false locks name, town and country together and shows the button that clears the name, as
     * after picking an establishment; true unlocks all three and hides that button.
     */
    private void setEnableByState(boolean isNombreEstablecimientoAC_enabled){
        if (!isNombreEstablecimientoAC_enabled){
            borrarEstablecimientoNombre.setVisibility(View.VISIBLE);
        }else{
            borrarEstablecimientoNombre.setVisibility(View.GONE);
        }
        nombreEstablecimientoAC.setEnabled(isNombreEstablecimientoAC_enabled);
        localidadAC.setEnabled(isNombreEstablecimientoAC_enabled);
        paisAC.setEnabled(isNombreEstablecimientoAC_enabled);
    }

    /**
     * Looks up the stored row by the constant 3 and the event id. The same 3 is used when a new
     * row is built and when one is saved, so the three places must stay in step. Returns null when
     * the id is 0 or no row is found.
     */
    private LocalizacionEvento getLocalizacionEvento(){
        LocalizacionEvento result = null;
        if (this.otroEventoId != 0){
            result = localizacionDb.getLocalizacion(this, 3, this.otroEventoId);
        }

        return result;
    }

    /**
     * Must run before loadLocalizacionEvento, which sets the visibility of the three button fields
     * assigned here. The handlers read fields that setAutocompletes assigns later, which works
     * because they only run on a click.
     */
    private void initImageButtonViews(){
        borrarPais = findViewById(R.id.clearEstablecimientoPaisBtn);
        borrarEstablecimientoNombre = findViewById(R.id.clearEstablecimientoNombreBtn);
        borrarLocalidadNombre = findViewById(R.id.clearEstablecimientoLocalidadBtn);

        // Clearing the country resets everything that depends on it. The establishment section is
        // hidden, all three clear buttons disappear, the town text is emptied, and the
        // establishment, town and country ids return to 0, so onBackPressed again demands a
        // country and a town.
        borrarPais.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                paisAC = findViewById(R.id.autoCompleteEstablecimientoPais);
                // Empty text fires the country watcher, which already sets pais to "" and paisId
                // to 0; the holder resets below repeat that.
                paisAC.setText("");
                ((LinearLayout) findViewById(R.id.layout_info_establecimiento)).setVisibility(View.GONE);
                findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(View.GONE);
                findViewById(R.id.holder_establecimiento_nombreACTextError).setVisibility(View.GONE);
                borrarPais.setVisibility(View.GONE);
                borrarEstablecimientoNombre.setVisibility(View.GONE);
                borrarLocalidadNombre.setVisibility(View.GONE);

                // The town watcher copies text into the holder only while the town field has
                // focus, so this line leaves the holder's town name to that rule; only the town id
                // is reset below.
                localidadAC.setText("");
                dataHolderEstablecimiento.setEstablecimientoId(0);
                dataHolderEstablecimiento.setLocalidadId(0);
                dataHolderEstablecimiento.setPaisId(0);
                dataHolderEstablecimiento.setPais("");
                paisAC.setEnabled(true);
                // Black text on an enabled field marks it as editable again; the grey #808080 used
                // elsewhere marks a locked field.
                paisAC.setTextColor(Color.parseColor("#000000"));
            }
        });

        // Clearing the town also clears the establishment name and its id, while the country stays
        // and its clear button is shown again.
        borrarLocalidadNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                localidadAC = findViewById(R.id.holder_establecimiento_localidadAC);
                localidadAC.setText("");
                dataHolderEstablecimiento.setLocalidadId(0);

                nombreEstablecimientoAC = findViewById(R.id.holder_establecimiento_nombreAC);
                // Setting the name text fires the name watcher. If an establishment id was set,
                // the watcher unlocks the fields and clears the town; in every case it zeroes the
                // id and copies the empty name.
                nombreEstablecimientoAC.setText("");
                findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(View.GONE);
                findViewById(R.id.holder_establecimiento_nombreACTextError).setVisibility(View.GONE);

                borrarEstablecimientoNombre.setVisibility(View.GONE);
                borrarLocalidadNombre.setVisibility(View.GONE);
                borrarPais.setVisibility(View.VISIBLE);

                dataHolderEstablecimiento.setEstablecimientoId(0);
                dataHolderEstablecimiento.setName("");
                final EstablecimientoAutoCompleteAdapter adapter = new EstablecimientoAutoCompleteAdapter(LocalizacionEventoEstablecimientoActivity.this, dataHolderEstablecimiento.getPaisId(), 0);
                adapter.setLocalidadId(0);
                ((EstablecimientoAutoCompleteAdapter) nombreEstablecimientoAC.getAdapter()).setLocalidadId(0);


                final LocalizacionEventoEstablecimientoActivity activity = LocalizacionEventoEstablecimientoActivity.this;
                // Posted, so it runs after this handler returns and after the
                // localidadAC.requestFocus() at its end. The name field is therefore the last to
                // ask for focus and the soft keyboard.
                nombreEstablecimientoAC.post(new Runnable() {
                    @Override
                    public void run() {
                        nombreEstablecimientoAC.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(nombreEstablecimientoAC, 0);
                    }
                });

                localidadAC.setEnabled(true);
                localidadAC.setTextColor(Color.parseColor("#000000"));

                localidadAC.requestFocus();
            }
        });

        // Clearing the name undoes a picked establishment: the fields unlock, the provinceInput
        // and acInput block is hidden and emptied, and the country can be cleared or changed
        // again.
        borrarEstablecimientoNombre.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                nombreEstablecimientoAC = findViewById(R.id.holder_establecimiento_nombreAC);
                // This setText runs the name watcher first. If an establishment id was set, the
                // watcher has already unlocked the fields and cleared the town, so the town is
                // cleared here only through that watcher.
                nombreEstablecimientoAC.setText("");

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
                nombreEstablecimientoAC.requestFocus();
            }
        });
    }

    /**
     * This must run after setAutocompletes, because it sets text on views and a holder that the
     * listeners already watch. Setting nombreEstablecimientoAC text fires its watcher, which
     * resets the establecimiento id to 0, so the id is copied from the stored row after that
     * reset.
     */
    private void loadLocalizacionEvento() {
        // Local variable that shadows the field; the field is assigned either from it or from a
        // newly built row.
        LocalizacionEvento localizacionEvento = getLocalizacionEvento();
        if (localizacionEvento == null){
            if (this.otroEventoId != 0) {
                this.localizacionEvento = new LocalizacionEvento(3L, this.otroEventoId);
            }
        }else{
            this.localizacionEvento = localizacionEvento;
        }

        // A stored country id takes precedence; a stored 0 falls back to the profile country.
        if (this.localizacionEvento.getPaisId() != 0){
            dataHolderEstablecimiento.setPaisId(this.localizacionEvento.getPaisId());
        }else{
            dataHolderEstablecimiento.setPaisId(paisId);
        }
        borrarPais.setVisibility(View.GONE);
        // Fires the name watcher, which zeroes the establishment id and copies this text as the
        // name. The next line then restores the stored id.
        nombreEstablecimientoAC.setText(this.localizacionEvento.getNombreEstablecimiento());
        dataHolderEstablecimiento.setEstablecimientoId(this.localizacionEvento.getEstablecimientoId());
        borrarEstablecimientoNombre.setVisibility(View.VISIBLE);

        dataHolderEstablecimiento.setLocalidadId(this.localizacionEvento.getLocalidadId());
        // The town text set next does not reach the holder, because the town watcher ignores
        // changes while the field has no focus. The name is therefore copied here directly.
        dataHolderEstablecimiento.setLocalidad(this.localizacionEvento.getLocalidad());
        localidadAC.setText(this.localizacionEvento.getLocalidad());
        borrarLocalidadNombre.setVisibility(View.GONE);
        // The screen opens with name and town locked, their loading spinners hidden, and only the
        // clear-name button offered, so any change starts by clearing the name.
        restoDatosLocalidad.setVisibility(View.GONE);

        findViewById(R.id.establecimientoLocalidadACLoadingIndicator).setVisibility(View.GONE);
        localidadAC.setEnabled(false);

        findViewById(R.id.establecimientoNombreACLoadingIndicator).setVisibility(View.GONE);
        nombreEstablecimientoAC.setEnabled(false);
        findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(View.GONE);
    }

    /**
     * Only the town text comes from the picked establishment here; the caller has already copied
     * the ids into the holder.
     */
    private void populateFieldsByEstablecimiento(DetalleEstablecimiento establecimiento){
        this.localidadAC.setText(establecimiento.getLocalidad());
    }

    /**
     * Builds the row from the holder under the constant 3 and the event id, passing 0 and null for
     * the two arguments after the event id. onCreate has already ensured that the event id is
     * non-zero before any save can happen.
     */
    private void saveLocalizacionEvento() {

        LocalizacionEvento localizacionEventoToSave = null;

        if (this.otroEventoId != 0) {
            localizacionEventoToSave = new LocalizacionEvento(3L, this.otroEventoId,
                    0, null, this.dataHolderEstablecimiento.getEstablecimientoId(),
                    this.dataHolderEstablecimiento.getName(), this.dataHolderEstablecimiento.getPaisId(),
                    this.dataHolderEstablecimiento.getLocalidadId(), this.dataHolderEstablecimiento.getLocalidad());
        }


        localizacionDb.saveLocalizacion(this, localizacionEventoToSave);
    }

    /**
     * Wires the country, establishment-name and town fields. These watchers and listeners must
     * exist before loadLocalizacionEvento fills the fields. The country watcher must also be added
     * before the preselection at the end, so that the profile country reaches the holder.
     */
    private void setAutocompletes(){
        paisAC = findViewById(R.id.autoCompleteEstablecimientoPais);

        nombreEstablecimientoAC = findViewById(R.id.holder_establecimiento_nombreAC);
        ProgressBar nombreEstablecimientoACLoadingIndicator = findViewById(R.id.establecimientoNombreACLoadingIndicator);

        localidadAC = findViewById(R.id.holder_establecimiento_localidadAC);
        ProgressBar localidadACLoadingIndicator = findViewById(R.id.establecimientoLocalidadACLoadingIndicator);

        restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
        provinceInput = findViewById(R.id.textProvince);
        acInput = findViewById(R.id.textAC);


        // Name suggestions start with the holder's country, or the profile country when the
        // holder's is 0, and with the holder's town id.
        long autoCompletePaisId = dataHolderEstablecimiento.getPaisId() == 0 ? paisId : dataHolderEstablecimiento.getPaisId();
        final EstablecimientoAutoCompleteAdapter establecimientoAdapter = new EstablecimientoAutoCompleteAdapter(this, autoCompletePaisId, dataHolderEstablecimiento.getLocalidadId());
        nombreEstablecimientoAC.setAdapter(establecimientoAdapter);
        // When the name field loses focus the name is validated. A non-empty name with
        // establishment id 0 was typed by hand, so the fields stay unlocked and the window's soft
        // keyboard is set to stay hidden.
        nombreEstablecimientoAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    nombreEstablecimientoACText = findViewById(R.id.holder_establecimiento_nombreACTextInputLayout);
                    TextView errorNombreEstablecimientoTextView = findViewById(R.id.holder_establecimiento_nombreACTextError);
                    ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolderEstablecimiento.getName(), nombreEstablecimientoACText, errorNombreEstablecimientoTextView);
                    if (!(dataHolderEstablecimiento.getName() == null || "".equals(dataHolderEstablecimiento.getName()))) {
                        findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(View.GONE);
                        if (dataHolderEstablecimiento.getEstablecimientoId() == 0){
                            setEnableByState(true);
                            clearFields(dataHolderEstablecimiento.getEstablecimientoId());
                            LocalizacionEventoEstablecimientoActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    }

                }
            }
        });
        // Set the number of characters the user must type before the drop
        // down list is shown
        nombreEstablecimientoAC.setThreshold(1);

        // Set the listener that will be notified of progress changes to the
        // indeterminate progress bar that shows up when requests are in progress
        nombreEstablecimientoAC.setLoadingIndicator(nombreEstablecimientoACLoadingIndicator);

        // The widget replaces the text before calling this listener, so the name watcher has
        // already zeroed the id. The values set here come after it and are the ones kept.
        nombreEstablecimientoAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                final DetalleEstablecimiento detalleEstablecimiento = (DetalleEstablecimiento) listView.getItemAtPosition(position);

                dataHolderEstablecimiento.setName(detalleEstablecimiento.getNombre());
                dataHolderEstablecimiento.setEstablecimientoId(detalleEstablecimiento.getEstablecimientoId());
                dataHolderEstablecimiento.setLocalidadId(detalleEstablecimiento.getLocalidadId());
                dataHolderEstablecimiento.setLocalidad(detalleEstablecimiento.getLocalidad());

                // Locks country, town and name, because the town now comes with the picked
                // establishment. While an establishment id is set, onBackPressed skips the country
                // and town checks.
                setEnableByState(false);
                populateFieldsByEstablecimiento(detalleEstablecimiento);

                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(detalleEstablecimiento.getProvincia());
                acInput.setText(detalleEstablecimiento.getComunidadAutonoma());
                borrarPais = findViewById(R.id.clearEstablecimientoPaisBtn);
                borrarPais.setVisibility(View.GONE);
                borrarLocalidadNombre = findViewById(R.id.clearEstablecimientoLocalidadBtn);
                borrarLocalidadNombre.setVisibility(View.GONE);
                // Marks the town as accepted and hides its error, because its id now comes from
                // the establishment rather than from the town list.
                ValidationUtil.setStyleAutocompleteSuccessful((TextInputLayout) findViewById(R.id.holder_establecimiento_localidadACTextInputLayout));
                findViewById(R.id.holder_establecimientoLocalidadACTextError).setVisibility(View.GONE);
                localidadAC = findViewById(R.id.holder_establecimiento_localidadAC);
                localidadAC.setEnabled(false);
                // Grey text on a disabled field shows the town as fixed by the establishment.
                localidadAC.setTextColor(Color.parseColor("#808080"));

                nombreEstablecimientoACText = findViewById(R.id.holder_establecimiento_nombreACTextInputLayout);
                TextView errorNombreEstablecimientoTextView = findViewById(R.id.holder_establecimiento_nombreACTextError);
                ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolderEstablecimiento.getName(), nombreEstablecimientoACText, errorNombreEstablecimientoTextView);

            }
        });

        // Any change to the name text, including setText from code, drops a picked establishment.
        // The fields are unlocked, the town text it filled is cleared, the id goes to 0 and the
        // current text becomes the name. Example: after picking an establishment with id 42,
        // deleting one letter sets the id to 0 and the name to the edited text.
        nombreEstablecimientoAC.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                if (dataHolderEstablecimiento.getEstablecimientoId() != 0){
                    setEnableByState(true);
                    clearFields(dataHolderEstablecimiento.getEstablecimientoId());
                }
                dataHolderEstablecimiento.setEstablecimientoId(0);
                dataHolderEstablecimiento.setName(nombreEstablecimientoAC.getText().toString());

            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        }
        );

        //Localidad
        RemoteAutoCompleteAdapter<LocalidadJSON> localidadRemoteAutoCompleteAdapter =
				new RemoteAutoCompleteAdapter<>(this,
		new RemoteAutoCompleteAdapterInterface<LocalidadJSON>() {
			   @Override
			   public List<LocalidadJSON> getItemsByFilter(Context context, String text) {
				   List<LocalidadJSON> data = null;
				   try {
					   long paisId = dataHolderEstablecimiento.getPaisId() == 0 ? LocalizacionEventoEstablecimientoActivity.this.paisId : dataHolderEstablecimiento.getPaisId();
					   data = controlador.getApiManager().getLocalidadesAutoCompleteFuture(LocalizacionEventoEstablecimientoActivity.this, paisId, text).get();
				   } catch (InterruptedException ignored) {
				   } catch (ExecutionException ignored) {
				   }

				   return data;
			   }
		   });

        // Town suggestions use the holder's country, or the profile country when it is 0. The
        // country item click switches it later.
        long autoCompleteLocalidadPaisId = dataHolderEstablecimiento.getPaisId() == 0 ? paisId : dataHolderEstablecimiento.getPaisId();
        final LocalidadAutoCompleteAdapter localidadAdapter = new LocalidadAutoCompleteAdapter(this, autoCompleteLocalidadPaisId);
        localidadAC.setAdapter(localidadAdapter);
        // Set the number of characters the user must type before the drop
        // down list is shown
        localidadAC.setThreshold(1);

        // Set the listener that will be notified of progress changes to the
        // indeterminate progress bar that shows up when requests are in progress
        localidadAC.setLoadingIndicator(localidadACLoadingIndicator);

        // Stores the chosen town in the holder and shows its province and comunidad autónoma. It
        // then passes the town id to the name adapter and moves focus and the keyboard to the name
        // field.
        localidadAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                final LocalidadJSON localidad = (LocalidadJSON) listView.getItemAtPosition(position);

                dataHolderEstablecimiento.setLocalidad(localidad.getLocalidad());
                dataHolderEstablecimiento.setLocalidadId(localidad.getLocalidadId());
                dataHolderEstablecimiento.setProvincia(localidad.getProvincia());
                dataHolderEstablecimiento.setComunidadAutonoma(localidad.getComunidadAutonoma());

                // If the town field still has focus at this point, its watcher copies this
                // rewritten text into the holder's town name, replacing the value set a few lines
                // above.
                localidadAC.setText(AutocompleteJSON.formartMoreInfo(localidadAC.getText().toString()));

                restoDatosLocalidad = findViewById(R.id.layout_info_localidad);
                provinceInput = findViewById(R.id.textProvince);
                acInput = findViewById(R.id.textAC);

                restoDatosLocalidad.setVisibility(View.VISIBLE);
                provinceInput.setText(localidad.getProvincia());
                acInput.setText(localidad.getComunidadAutonoma());

                borrarPais = findViewById(R.id.clearEstablecimientoPaisBtn);
                borrarPais.setVisibility(View.GONE);
                borrarLocalidadNombre = findViewById(R.id.clearEstablecimientoLocalidadBtn);
                // The country can no longer be cleared directly. The town's own clear button is
                // offered instead, and it also resets the name.
                borrarLocalidadNombre.setVisibility(View.VISIBLE);

                nombreEstablecimientoAC.requestFocus();
                localidadAC.setEnabled(localidadAC, false);

                establecimientoAdapter.setLocalidadId(localidad.getLocalidadId());
                ((EstablecimientoAutoCompleteAdapter) nombreEstablecimientoAC.getAdapter()).setLocalidadId(localidad.getLocalidadId());

                nombreEstablecimientoAC.post(new Runnable() {
                    @Override
                    public void run() {
                        nombreEstablecimientoAC.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager)LocalizacionEventoEstablecimientoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(nombreEstablecimientoAC, 0);
                    }
                });

            }
        });

        // When the town field loses focus, the check receives the holder's town id rather than the
        // text. Only an id picked from the list counts.
        localidadAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                      @Override
                                                      public void onFocusChange(View view, boolean hasFocus) {
                                                          if (!hasFocus){
                                                              TextInputLayout localidadLayout = findViewById(R.id.holder_establecimiento_localidadACTextInputLayout);
                                                              TextView errorNombreLocalidadTextView = findViewById(R.id.holder_establecimientoLocalidadACTextError);
                                                              ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolderEstablecimiento.getLocalidadId(), localidadLayout, errorNombreLocalidadTextView);
                                                          }
                                                      }
                                                  }
        );

        // The holder's town name follows the text only while the field is focused. setText calls
        // made while it is unfocused, as in loadLocalizacionEvento, leave the holder as it was.
        localidadAC.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (localidadAC.hasFocus()){
                    dataHolderEstablecimiento.setLocalidad(localidadAC.getText().toString());
                }

            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        }
        );

        // The country starts locked and grey with its clear button shown, so changing it means
        // clearing it first.
        findViewById(R.id.clearEstablecimientoPaisBtn).setVisibility(View.VISIBLE);
        paisAC.setEnabled(false);
        paisAC.setTextColor(Color.parseColor("#808080"));


        final String[] countryNames = getResources().getStringArray(R.array.country_names);
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, R.layout.list_item_fixed_size_android, countryNames);
        paisAC.setAdapter(countryAdapter);
        // Maps the text to a country id: its position in the country_names array plus one. Text
        // that matches no entry resets pais to "" and the id to 0. Example: text equal to
        // countryNames[4] gives paisId 5. If two entries match, the last one wins, since the loop
        // does not stop early.
        paisAC.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                boolean findIt = false;
                for (int i = 0; i < countryNames.length; i++) {
                    if (countryNames[i].equals(paisAC.getText().toString()))
                    {
                        dataHolderEstablecimiento.setPais(countryNames[i]);
                        dataHolderEstablecimiento.setPaisId(i + 1);
                        findIt = true;
                    }
                }
                if (!findIt){

                    dataHolderEstablecimiento.setPais("");
                    dataHolderEstablecimiento.setPaisId(0);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // AutoCompleteTextView runs this validator when the field loses focus. Text not found in
        // the array is replaced with "" by fixText, which fires the watcher above and zeroes the
        // country id.
        paisAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {

                boolean findIt = false;
                for (int i = 0; i < countryNames.length; i++) {
                    if (countryNames[i].equals(text.toString()))
                    {
                        findIt = true;
                    }
                }
                return findIt;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }
        });

        // The widget sets the chosen name before calling this, so the watcher has already stored
        // its id. The listener then validates that id, opens the establishment section and locks
        // the country.
        paisAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                paisACText = findViewById(R.id.holder_text_establecimiento_pais);
                TextView errorPaisTextView = findViewById(R.id.holder_establecimientoPaisACTextError);
                ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolderEstablecimiento.getPaisId(), paisACText, errorPaisTextView);

                findViewById(R.id.layout_info_establecimiento).setVisibility(View.VISIBLE);
                findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(View.VISIBLE);
                borrarPais = findViewById(R.id.clearEstablecimientoPaisBtn);
                borrarPais.setVisibility(View.VISIBLE);
                localidadAC.requestFocus();
                paisAC.setEnabled(false);
                paisAC.setTextColor(Color.parseColor("#808080"));

                // Both suggestion adapters switch to the new country id. Two focus requests are
                // posted, name first and then town, and they run in that order, so the town field
                // ends up with focus and the keyboard.
                if (dataHolderEstablecimiento.getPaisId() != 0){
                    long paisId = dataHolderEstablecimiento.getPaisId();
                    establecimientoAdapter.setPaisId(paisId);
                    ((EstablecimientoAutoCompleteAdapter) nombreEstablecimientoAC.getAdapter()).setPaisId(dataHolderEstablecimiento.getPaisId());
                    nombreEstablecimientoAC.post(new Runnable() {
                        @Override
                        public void run() {
                            nombreEstablecimientoAC.requestFocusFromTouch();
                            InputMethodManager lManager = (InputMethodManager)LocalizacionEventoEstablecimientoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            lManager.showSoftInput(nombreEstablecimientoAC, 0);
                        }
                    });
                    long paisIdLocalidad = dataHolderEstablecimiento.getPaisId();
                    localidadAdapter.setPaisId(paisIdLocalidad);
                    ((LocalidadAutoCompleteAdapter) localidadAC.getAdapter()).setPaisId(dataHolderEstablecimiento.getPaisId());
                    localidadAC.post(new Runnable() {
                        @Override
                        public void run() {
                            localidadAC.requestFocusFromTouch();
                            InputMethodManager lManager = (InputMethodManager)LocalizacionEventoEstablecimientoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            lManager.showSoftInput(localidadAC, 0);
                        }
                    });
                }

            }
        });

        // Preselects the profile country. Ids are one-based, so paisId 1 shows countryNames[0].
        // The setText fires the watcher, which stores that same id back in the holder.
        if (paisId != 0){
            paisAC.setText(countryNames[((int) paisId)-1]);
        }

    }
    /**
     * Leaving the screen saves only when validation passes; otherwise the activity stays open. The
     * name is always checked. Country and town ids are checked only for a hand-typed name
     * (establishment id 0), because a picked establishment supplies its own town.
     */
    @Override
    public void onBackPressed() {
        //Mandatory fields
        paisACText = findViewById(R.id.holder_text_establecimiento_pais);
        localidadACText = findViewById(R.id.holder_establecimiento_localidadACTextInputLayout);

        nombreEstablecimientoACText = findViewById(R.id.holder_establecimiento_nombreACTextInputLayout);
        TextView errorNombreEstablecimientoTextView = findViewById(R.id.holder_establecimiento_nombreACTextError);
        boolean isNombreEstablecimientoACTextvalid = ValidationUtil.isValidAutocompleteValueErrorMessage(dataHolderEstablecimiento.getName(), nombreEstablecimientoACText, errorNombreEstablecimientoTextView);

        boolean isPaisACTextvalid = true;
        boolean isLocalidadACTextvalid = true;
        if (dataHolderEstablecimiento.getEstablecimientoId() == 0){
            TextView errorPaisTextView = findViewById(R.id.holder_establecimientoPaisACTextError);
            isPaisACTextvalid = ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolderEstablecimiento.getPaisId(), paisACText, errorPaisTextView);

            TextView errorLocalidadTextView = findViewById(R.id.holder_establecimientoLocalidadACTextError);
            isLocalidadACTextvalid = ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(dataHolderEstablecimiento.getLocalidadId(), localidadACText, errorLocalidadTextView);
        }

        if (isNombreEstablecimientoACTextvalid && isPaisACTextvalid && isLocalidadACTextvalid){
            saveLocalizacionEvento();
            super.onBackPressed();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localizacion_evento_establecimiento);
        this.otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0);
        // Without an event id there is no row to load or save, so the error is reported and the
        // activity closes without running the code below.
        if (this.otroEventoId == 0){
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING otroEventoId"));
            finish();
            return;
        }

        // The profile loaded here supplies paisId, the default country for the whole screen.
        this.controlador = Controlador.getInstance();
        this.dataManager = this.controlador.getDataManager();
        super.currentActivity = this;
        super.perfilCazador = this.dataManager.recuperarPerfilCazador(this);

        setToolbarTitle(getString(R.string.title_localization_establecimiento));

        paisId = this.perfilCazador.getPaisId();
        this.localizacionDb = LocalizacionEventoDbHelper.getInstance(this);
        dataHolderEstablecimiento = new EstablecimientoEventoJSON();

        // The return button goes through onBackPressed, so it gets the same validation and save.
        findViewById(R.id.return_results_btn).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });

        // Order matters: buttons first, then the listeners, then the stored row is loaded into
        // fields that already have their watchers. The keyboard is hidden last.
        this.initImageButtonViews();
        this.setAutocompletes();
        this.loadLocalizacionEvento();
        GlobalCustomUtil.hideKeyboard(this);
    }
}
