package com.weldarel.dianary.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.CotoFavoritoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.EstablecimientoFavoritoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextViewListener;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.CotoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.EstablecimientoEventoJSON;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.Modelo.DetalleEstablecimiento;
import com.weldarel.dianary.Managers.Modelo.Establecimiento;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.MapPoints;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.executors.EventoPreStartExecutor;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutor;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The controlador and activity fields used throughout are not declared here; they are inherited
 * and assigned in onCreate. Deprecated calls such as getResources().getColor, ProgressDialog and
 * startActivityForResult are used, which the suppression covers.
 */
@SuppressWarnings("deprecation")
public class NewEventEmpezarEventoActivity extends BaseActivity {
	
    private static String TAG = "NewEventEmpezarEventoActivity";

    private TextView txtTitulo;
    private Button cancelarBtn;

    /**
     * Event kind from the TIPOEVENTOID extra, 0 when the extra is absent. Only the values 1, 3 and
     * 4 drive any branch in this class; any other value leaves titles, spinners and the start
     * logic untouched.
     */
    private long tipoEventoId;
    /**
     * Preset coto id from the COTOID extra, 0 when absent. Together with cotoNombre it prefills
     * and locks the coto field at the end of actionsOnCreate; both must be set for that to happen.
     */
    private long cotoId;
    private String cotoNombre;
    /**
     * Country as a 1-based position in countryNames, so 1 means countryNames[0]; 0 means no
     * country. When the extras give 0 it falls back to the profile's country in actionsOnCreate,
     * and the clear button resets it to 0.
     */
    private long paisId;

    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    /**
     * Favorite cotos loaded from DataManager and handed to the coto adapter; loaded only for types
     * 1 and 4.
     */
    private ArrayList<Coto> cotos;
    /**
     * Created empty for type 3 and handed to the establecimiento adapter.
     */
    private ArrayList<Establecimiento> establecimientos;

    private AutoCompleteTextView countryAutocomplete;
    private DelayAutoCompleteTextView cotoAutocomplete;
    private DelayAutoCompleteTextView establecimientoAutocomplete;
    /**
     * Disabled until a filter of the place field completes or a preset coto is applied. Its click
     * starts the permission chain that ends in a tryStart method.
     */
    private Button startEventoBtn;

    /**
     * Only the spinner that matches tipoEventoId is made visible and given an adapter.
     */
    private Spinner huntTypeSpinner;
    // OBSERVACION
    private Spinner sightingTypeSpinner;
    // OTRO EVENTO
    private Spinner otherEventTypeSpinner;

    private ArrayAdapter<String> countryAdapter;
    private ArrayAdapter<String> huntTypeAdapter;
    private ArrayAdapter<String> sightingTypeAdapter;
    private ArrayAdapter<String> otherEventTypeAdapter;

    /**
     * Loaded from string-array resources. Positions in these arrays become the stored ids: the
     * country as position plus one, the subtypes as the plain position.
     */
    private String[] countryNames;
    private String[] huntTypeNames;
    private String[] sightingTypeNames;
    private String[] otherEventTypeNames;

    /**
     * Clear button for the country field. It is shown once the country text matches a name, and
     * hidden by its own click and when a coto is preset.
     */
    private AppCompatImageButton borrarPais;

    private ProgressDialog loadingDialog;
    /**
     * Shown in onCreate and dismissed at the end of actionsOnCreate, so it covers the delay before
     * setup.
     */
    private ProgressDialog loadingCreateResumeDialog;
    /**
     * Shown by checkGPSNetwork while the providers are checked; a second call reuses the one
     * already showing instead of stacking another.
     */
    private ProgressDialog locationLoadingDialog;

    private LinearLayout cotoLy;
    private LinearLayout establecimientoLy;

    /**
     * Delay in milliseconds before actionsOnCreate runs, so onCreate returns and the loading
     * dialog can be drawn before the heavier setup.
     */
    private static final long TIEMPO_CARGA = 100;

    /**
     * Intent extra keys read in onCreate; callers put the event kind, the preset coto id and name,
     * and the country id under them.
     */
    public static final String TIPO_EVENTO_ID = "TIPOEVENTOID";
    public static final String COTO_ID = "COTOID";
    public static final String COTO_NOMBRE = "COTONOMBRE";
    public static final String PAIS_ID = "PAISID";

    /**
     * Static, so the value is shared by every instance of this screen. It is set true at the end
     * of actionsOnCreate and false in onDestroy.
     */
    private static boolean ONCREATEFINISHED = false;
    /**
     * Static as well; in this class it is only cleared, in onPause.
     */
    private static boolean ONRESUMEFINISHED = false;

    /**
     * Assigned in actionsOnCreate. onDestroy unregisters the receiver only when this is non-null,
     * which covers the screen being destroyed before the delayed setup ran.
     */
    public LocalBroadcastManager localBroadcastManager;

    /**
     * Request codes that onRequestPermissionsResult and onActivityResult dispatch on; each must
     * stay distinct from the others.
     */
    private final int CODIGO_FOREGROUND_LOCATION = 111;
    private final int CODIGO_BACKGROUND_LOCATION = 112;
    private final int CODIGO_RECONOCIMIENTO_ACTIVIDAD = 777;
    private final int IGNORE_BATTERY_OPTIMIZATION_REQUEST = 1002;

    /**
     * Used only for getLastLocation, when a new coto or establecimiento is created from text that
     * matches no suggestion.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Id of the coto picked from the drop-down, or -1 when none is picked. Every text change in
     * the coto field resets it, so wherever the name and the id are both written, the id must come
     * second.
     */
    private long selectedCotoId = -1;
    /**
     * Same rule as selectedCotoId, for the establecimiento field and its TextWatcher.
     */
    private long selectedEstablecimientoId = -1;

    /**
     * Keeps controlador's offline and server flags in step with local broadcasts and switches the
     * visible place adapter between favorites-only search and remote search. Going offline or
     * losing the server turns favorites-only on at once. Coming back turns it off only when the
     * other condition also allows it: OFFLINE_FALSE checks isServerUp, and SERVER_UP_TRUE checks
     * isOnlineAndServerUp.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.weldarel.dianary.OFFLINE_TRUE")) {
                controlador.setModoOffline(true);
                if (tipoEventoId == 1L || tipoEventoId == 4L) {
                    // The cast follows tipoEventoId: types 1 and 4 have a
                    // CotoFavoritoAutoCompleteAdapter on the coto field, type 3 an
                    // EstablecimientoFavoritoAutoCompleteAdapter on the other field. The null
                    // check covers a field with no adapter attached.
                    CotoFavoritoAutoCompleteAdapter adapter = (CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter();
                    if (null != adapter) {
                        adapter.setSearchingFavs(true);
                        adapter.notifyDataSetChanged();
                    }
                } else if (tipoEventoId == 3L) {
                    EstablecimientoFavoritoAutoCompleteAdapter adapter = (EstablecimientoFavoritoAutoCompleteAdapter) establecimientoAutocomplete.getAdapter();
                    if (null != adapter) {
                        adapter.setSearchingFavs(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (intent.getAction().equals("com.weldarel.dianary.OFFLINE_FALSE")) {
                controlador.setModoOffline(false);
                if (tipoEventoId == 1L || tipoEventoId == 4L) {
                    CotoFavoritoAutoCompleteAdapter adapter = (CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter();
                    if (null != adapter) {
                        // Being back online is not enough on its own: remote search returns only
                        // if controlador also reports the server up; otherwise favorites-only is
                        // set again.
                        if (controlador.isServerUp()) {
                            adapter.setSearchingFavs(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.setSearchingFavs(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (tipoEventoId == 3L) {
                    EstablecimientoFavoritoAutoCompleteAdapter adapter = (EstablecimientoFavoritoAutoCompleteAdapter) establecimientoAutocomplete.getAdapter();
                    if (null != adapter) {
                        if (controlador.isServerUp()) {
                            adapter.setSearchingFavs(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.setSearchingFavs(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (intent.getAction().equals("com.weldarel.dianary.SERVER_UP_TRUE")) {
                controlador.setServerUp(true);
                if (tipoEventoId == 1L || tipoEventoId == 4L) {
                    CotoFavoritoAutoCompleteAdapter adapter = (CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter();
                    if (null != adapter) {
                        // The server flag alone is not enough here; remote search returns only
                        // when isOnlineAndServerUp holds for this activity.
                        if (controlador.isOnlineAndServerUp(activity)) {
                            adapter.setSearchingFavs(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.setSearchingFavs(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (tipoEventoId == 3L) {
                    EstablecimientoFavoritoAutoCompleteAdapter adapter = (EstablecimientoFavoritoAutoCompleteAdapter) establecimientoAutocomplete.getAdapter();
                    if (null != adapter) {
                        if (controlador.isOnlineAndServerUp(activity)) {
                            adapter.setSearchingFavs(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.setSearchingFavs(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (intent.getAction().equals("com.weldarel.dianary.SERVER_UP_FALSE")) {
                // Losing the server forces favorites-only search with no further check.
                controlador.setServerUp(false);
                if (tipoEventoId == 1L || tipoEventoId == 4L) {
                    CotoFavoritoAutoCompleteAdapter adapter = (CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter();
                    if (null != adapter) {
                        adapter.setSearchingFavs(true);
                        adapter.notifyDataSetChanged();
                    }
                } else if (tipoEventoId == 3L) {
                    EstablecimientoFavoritoAutoCompleteAdapter adapter = (EstablecimientoFavoritoAutoCompleteAdapter) establecimientoAutocomplete.getAdapter();
                    if (null != adapter) {
                        adapter.setSearchingFavs(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    public NewEventEmpezarEventoActivity() {

    }

    /**
     * Reads the extras, sets the toolbar title and heading, chooses which place layout is visible
     * and shows the general loading dialog. Views, adapters and listeners are wired later, in
     * actionsOnCreate, after TIEMPO_CARGA milliseconds.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_event_empezar_evento);

        tipoEventoId = getIntent().getLongExtra(TIPO_EVENTO_ID, 0);
        cotoId = getIntent().getLongExtra(COTO_ID, 0);
        cotoNombre = getIntent().getStringExtra(COTO_NOMBRE);
        paisId = getIntent().getLongExtra(PAIS_ID, 0);

        // With neither an event kind nor a coto there is nothing to start, so the screen closes.
        // finish() does not return from onCreate, so the lines below still run.
        if (tipoEventoId == 0 && cotoId == 0) {
            finish();
        }

        // controlador is the shared singleton. activity keeps this screen as an Activity for calls
        // made from inside the anonymous listeners.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;

        // Read again in actionsOnCreate, where it supplies the default country and the
        // subscription check for hunt types.
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // Dismissed at the end of actionsOnCreate unless the activity is finishing.
        loadingCreateResumeDialog = CustomProgressDialog.show(NewEventEmpezarEventoActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);

        cotoLy = findViewById(R.id.coto_layout);
        establecimientoLy = findViewById(R.id.establecimiento_layout);
        txtTitulo = findViewById(R.id.txt_new_event_title);
        // Types 1 and 4 show the coto layout and type 3 shows the establecimiento layout; the
        // other layout is GONE. Any other value changes neither.
        if (tipoEventoId == 1L) {
            setToolbarTitle(getString(R.string.NewEventEmpezarEventoActivity_title_caceria));
            txtTitulo.setText(getString(R.string.new_caceria_btn_text));
            cotoLy.setVisibility(View.VISIBLE);
            establecimientoLy.setVisibility(View.GONE);
        } else if (tipoEventoId == 4L) {
            setToolbarTitle(getString(R.string.NewEventEmpezarEventoActivity_title_observacion));
            txtTitulo.setText(getString(R.string.new_observacion_btn_text));
            cotoLy.setVisibility(View.VISIBLE);
            establecimientoLy.setVisibility(View.GONE);
        } else if (tipoEventoId == 3L) {
            setToolbarTitle(getString(R.string.NewEventEmpezarEventoActivity_title_otro_evento));
            txtTitulo.setText(getString(R.string.new_otro_evento_btn_text));
            cotoLy.setVisibility(View.GONE);
            establecimientoLy.setVisibility(View.VISIBLE);
        }
        // The Handler is created on the main thread, so actionsOnCreate also runs on the UI thread
        // once the delay passes.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                actionsOnCreate();
            }
        }, TIEMPO_CARGA);

    }
    
    /**
     * Only the static ONRESUMEFINISHED flag is cleared here.
     */
    @Override
    public final void onPause() {
        super.onPause();
        ONRESUMEFINISHED = false;
    }

    /**
     * Unregisters the local receiver and clears the static ONCREATEFINISHED flag, so the next
     * instance starts from false.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        
        if (this.localBroadcastManager != null) {
        	this.localBroadcastManager.unregisterReceiver(updateReceiver);
    	}
        
        ONCREATEFINISHED = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The dialog is dismissed also while the activity is finishing, so its window does not
        // outlive the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Second stage of setup, run from the delayed Runnable and from callActionsOnCreate. Order
     * matters here. The place adapters must exist before the country text is prefilled, because
     * that text fires the country TextWatcher, which casts and updates the place adapter. The
     * preset coto is written last, so the watcher's emptying of the coto field does not erase it.
     */
    private void actionsOnCreate() {

        // Listens for the four connectivity actions handled by updateReceiver; onDestroy
        // unregisters it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter updateIntentFilter = new IntentFilter();
        updateIntentFilter.addAction("com.weldarel.dianary.OFFLINE_FALSE");
        updateIntentFilter.addAction("com.weldarel.dianary.OFFLINE_TRUE");
        updateIntentFilter.addAction("com.weldarel.dianary.SERVER_UP_TRUE");
        updateIntentFilter.addAction("com.weldarel.dianary.SERVER_UP_FALSE");
        this.localBroadcastManager.registerReceiver(updateReceiver, updateIntentFilter);

        // LOCATION
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(NewEventEmpezarEventoActivity.this);
        // LOCATION

        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(NewEventEmpezarEventoActivity.this);

        // A country from the extras takes priority; otherwise the profile's country is used. If
        // that is also 0, the country field stays empty and the place field stays unfocusable.
        if (paisId == 0) {
            paisId = perfilCazador.getPaisId();
        }

        // Resource arrays whose positions double as ids; reordering them changes the country and
        // subtype ids stored for new events.
        countryNames = getResources().getStringArray(R.array.country_names);
        huntTypeNames = getResources().getStringArray(R.array.tipo_caceria);
        sightingTypeNames = getResources().getStringArray(R.array.tipo_observacion);
        otherEventTypeNames = getResources().getStringArray(R.array.tipo_otro_evento);

        cancelarBtn = findViewById(R.id.cancelar_btn);
        cancelarBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                finish();
            }
        });
        startEventoBtn = findViewById(R.id.start_evento_btn);
        // Stays disabled until a place filter completes through DelayAutoCompleteTextViewListener,
        // or until a preset coto enables it below.
        startEventoBtn.setEnabled(false);
        startEventoBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                // Types 1 and 4 go through activity recognition and battery optimization first.
                // Type 3 goes straight to the location explanation dialog.
                if (tipoEventoId == 1L || tipoEventoId == 4L) {

                    requestActivityRecognizationPermission(activity, NewEventEmpezarEventoActivity.this, dataManager);

                } else if (tipoEventoId == 3L) {

                    showLocationExplanationDialogAndRequestPermissions(activity, NewEventEmpezarEventoActivity.this);

                }

            }
        });

        // The start button text follows the event kind, like the titles in onCreate.
        if (tipoEventoId == 1L) {
            startEventoBtn.setText(getString(R.string.start_caceria_btn_text));
        } else if (tipoEventoId == 4L) {
            startEventoBtn.setText(getString(R.string.start_observacion_btn_text));
        } else if (tipoEventoId == 3L) {
            startEventoBtn.setText(getString(R.string.start_otro_evento_btn_text));
        }

        huntTypeSpinner = findViewById(R.id.hunt_type_spinner);
        sightingTypeSpinner = findViewById(R.id.sighting_type_spinner);
        otherEventTypeSpinner = findViewById(R.id.other_event_type_spinner);

        countryAutocomplete = findViewById(R.id.pais_autocomplete);
        cotoAutocomplete = findViewById(R.id.coto_autocomplete);
        establecimientoAutocomplete = findViewById(R.id.establecimiento_autocomplete);

        borrarPais = findViewById(R.id.clearPaisBtn);
        // Resets country and place together: paisId goes back to 0, both picked ids to -1, and
        // both place fields are emptied. Emptying the country text runs its TextWatcher with no
        // match, which makes the place field unfocusable again.
        borrarPais.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                countryAutocomplete = findViewById(R.id.pais_autocomplete);
                countryAutocomplete.setText("");
                borrarPais.setVisibility(View.GONE);
                paisId = 0;

                selectedCotoId = -1;
                selectedEstablecimientoId = -1;
                cotoAutocomplete.setText("");
                establecimientoAutocomplete.setText("");

                countryAutocomplete.setEnabled(true);
                // Restores black text for an editable country, undoing the gray set when a country
                // matched.
                countryAutocomplete.setTextColor(Color.parseColor("#000000"));
            }
        });

        // The country adapter uses the full countryNames array, so every suggestion is a name the
        // validator below accepts.
        countryAdapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, countryNames);

        // The place field cannot take focus until a country matches; the country TextWatcher makes
        // it focusable then.
        if (tipoEventoId == 1L || tipoEventoId == 4L) {
            cotoAutocomplete.setFocusable(false);
            // Only the favorite cotos are loaded up front; the adapter filters them as the user
            // types.
            cotos = controlador.getDataManager().getCotosFavoritos(NewEventEmpezarEventoActivity.this);
            configCotoAutocompleteOnline();
        } else if (tipoEventoId == 3L) {
            establecimientoAutocomplete.setFocusable(false);
            establecimientos = new ArrayList<>();
            configEstablecimientoAutocompleteOnline();
        }

        // Runs before the rest of the form is wired. If an event is already under way its dialog
        // is modal and both buttons close this screen, while the setup below still runs
        // underneath.
        checkCurrentEventsOnRecordingOrWaiting(NewEventEmpezarEventoActivity.this);

        // CONFIGURACION AUTOCOMPLETADO
        if (tipoEventoId == 1L) {
            // Only the adapter for the current event kind is built; the spinner set up below uses
            // that one.
            huntTypeAdapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, huntTypeNames);
        } else if (tipoEventoId == 4L) {
            sightingTypeAdapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, sightingTypeNames);
        } else if (tipoEventoId == 3L) {
            otherEventTypeAdapter = new ArrayAdapter<>(this, R.layout.list_item_fixed_size_android, otherEventTypeNames);
        }
        // Suggestions appear after one typed character.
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

                // Runs after every change, typed or set from code. On an exact match at position
                // i, the place adapter gets country i + 1, so a match at countryNames[4] gives 5.
                // The place field is emptied, the country field is locked in gray with the clear
                // button visible, and focus moves to the place field. Without a match the place
                // field is made unfocusable.
                for (int i = 0; i < countryNames.length; i++) {
                    if (countryNames[i].equals(countryAutocomplete.getText().toString())) {

                        if (tipoEventoId == 1L || tipoEventoId == 4L) {
                            CotoFavoritoAutoCompleteAdapter adapter = (CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter();
                            // Emptying the coto text also resets selectedCotoId to -1 through the
                            // coto field's own TextWatcher.
                            adapter.setPaisId(i + 1);
                            // El usuario ha seleccionado el país, por tanto,
                            // vaciar el coto
                            cotoAutocomplete.setText("");
                        } else if (tipoEventoId == 3L) {
                            EstablecimientoFavoritoAutoCompleteAdapter adapter = (EstablecimientoFavoritoAutoCompleteAdapter) establecimientoAutocomplete.getAdapter();
                            adapter.setPaisId(i + 1);
                            establecimientoAutocomplete.setText("");
                        }
                        borrarPais = findViewById(R.id.clearPaisBtn);
                        borrarPais.setVisibility(View.VISIBLE);

                        // Locked so the matched name cannot be edited; only the clear button
                        // unlocks it.
                        countryAutocomplete.setEnabled(false);
                        countryAutocomplete.setTextColor(Color.parseColor("#808080"));

                        if (tipoEventoId == 1L || tipoEventoId == 4L) {
                            cotoAutocomplete.setFocusableInTouchMode(true);
                            cotoAutocomplete.requestFocus();
                        } else if (tipoEventoId == 3L) {
                            establecimientoAutocomplete.setFocusableInTouchMode(true);
                            establecimientoAutocomplete.requestFocus();
                        }

                        // Returns on the first match so the no-match branch below does not take
                        // focus away from the place field again.
                        return;

                    }
                }

                // Reached when the text matches no name, for example part of a name being typed,
                // or the empty text left by the clear button.
                if (tipoEventoId == 1L || tipoEventoId == 4L) {
                    cotoAutocomplete.setFocusable(false);
                } else if (tipoEventoId == 3L) {
                    establecimientoAutocomplete.setFocusable(false);
                }

            }
        });
        // isValid accepts only an exact, case-sensitive name from countryNames. fixText replaces
        // anything else with an empty string whenever the view validates, for example when it
        // loses focus.
        countryAutocomplete.setValidator(new AutoCompleteTextView.Validator() {

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }

            @Override
            public boolean isValid(CharSequence text) {
                boolean esPais = false;
                for (int i = 0; i < countryNames.length; i++) {
                    if (countryNames[i].equals(text.toString())) {
                        esPais = true;
                        break;
                    }
                }
                return esPais;
            }

        });
        // Prefilling fires the TextWatcher above, so a preset country also locks the field, shows
        // the clear button and sets the country on the place adapter. For example, paisId 3 shows
        // countryNames[2].
        if (paisId != 0) {
            countryAutocomplete.setText(countryNames[(int) paisId - 1]);
            countryAutocomplete.setTextColor(Color.parseColor("#808080"));
        }

        if (tipoEventoId == 1L) {
            huntTypeSpinner.setVisibility(View.VISIBLE);
            huntTypeSpinner.setAdapter(huntTypeAdapter);
            huntTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    // Position 0 works as the unselected placeholder: it keeps black text, and
                    // tryStartHunt refuses it.
                    if (arg2 != 0) {
                        // Positions 6 and 7 require hasPermissionBlanco for the profile; without
                        // it the selection falls back to 0. The same two positions choose
                        // InputOjeoDataActivity and the reclamo extra in tryStartHunt.
                        if ((arg2 == 6 || arg2 == 7) && !SuscripcionMobileCustomUtil.hasPermissionBlanco(NewEventEmpezarEventoActivity.this, perfilCazador, true)) {
                            huntTypeSpinner.setSelection(0);
                        }
                        ((TextView) huntTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                    } else {
                        ((TextView) huntTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });
            // Abrir el desplegable cuando el spinner ya esta dibujado
            huntTypeSpinner.post(new Runnable() {
                @Override
                public void run() {
                    huntTypeSpinner.performClick();
                }
            });
        } else if (tipoEventoId == 4L) {
            sightingTypeSpinner.setVisibility(View.VISIBLE);
            sightingTypeSpinner.setAdapter(sightingTypeAdapter);
            // The sighting spinner only recolors its selection; no position is restricted.
            // tryStartObservacion refuses position 0.
            sightingTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    if (arg2 != 0) {
                        ((TextView) sightingTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                    } else {
                        ((TextView) sightingTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });
            // Abrir el desplegable cuando el spinner ya esta dibujado
            sightingTypeSpinner.post(new Runnable() {
                @Override
                public void run() {
                    sightingTypeSpinner.performClick();
                }
            });
        } else if (tipoEventoId == 3L) {
            // Same coloring rule for the other-event spinner; tryStartOtroEvento refuses position
            // 0.
            otherEventTypeSpinner.setVisibility(View.VISIBLE);
            otherEventTypeSpinner.setAdapter(otherEventTypeAdapter);
            otherEventTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    if (arg2 != 0) {
                        ((TextView) otherEventTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.third_color));
                    } else {
                        ((TextView) otherEventTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.black));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });

            // Opens the drop-down once the spinner has been laid out, as with the other two
            // spinners.
            otherEventTypeSpinner.post(new Runnable() {
                @Override
                public void run() {
                    otherEventTypeSpinner.performClick();
                }
            });
        }
        // CONFIGURACION AUTOCOMPLETADO

        if (cotoId != 0 && cotoNombre != null) {
            // A coto passed in the extras is shown and its field disabled. Hiding the clear button
            // also leaves a matched country locked, because that button is the only way to unlock
            // it.
            borrarPais.setVisibility(View.GONE);
            cotoAutocomplete.setText(cotoNombre);
            cotoAutocomplete.setEnabled(false);
            // Set after setText and setEnabled: the name, and its validation when the disabled field
            // loses focus, go through the TextWatcher, which resets selectedCotoId to -1.
            selectedCotoId = cotoId;
            // Hides the helper row for the coto name. Since the id is already set, the start
            // button is enabled without waiting for a filter.
            findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(View.GONE);
            startEventoBtn.setEnabled(true);
        }

        // Marks setup as done for every instance, since the flag is static.
        ONCREATEFINISHED = true;

        // Closes the dialog opened in onCreate, unless the activity is finishing.
        if (loadingCreateResumeDialog != null && loadingCreateResumeDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
            loadingCreateResumeDialog.dismiss();
        }

    }

    // MANDAR ARRANCAR EL EVENTO
    private void requestActivityRecognizationPermission(final Activity activity, final Context context, final DataManager dataManager) {
        // ACTIVITY_RECOGNITION is a runtime permission only from Android 10 (Q). Below that, or
        // when it is already granted, the chain goes on to battery optimization. After a request
        // the chain continues in onRequestPermissionsResult, which moves on whatever the user
        // answered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(NewEventEmpezarEventoActivity.this, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(NewEventEmpezarEventoActivity.this, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, CODIGO_RECONOCIMIENTO_ACTIVIDAD);
            } else {
                requestChangeBatteryOptimizations(activity, context, dataManager);
            }
        } else {
            requestChangeBatteryOptimizations(activity, context, dataManager);
        }
    }

    /**
     * Asks for an exemption from battery optimization when PermisosAplicacionActivity reports it
     * active, then continues to the location explanation dialog. Cancel continues at once, and the
     * system request continues in onActivityResult. The guide branch opens
     * GuideBatterySaverActivity and does not continue the chain from this method.
     */
    private void requestChangeBatteryOptimizations(final Activity activity, final Context context, final DataManager dataManager) {

        if (PermisosAplicacionActivity.isBatteryOptimizacionEnabled(context, dataManager)) {

            // For two device manufacturers a guide screen replaces the system exemption request;
            // the same flag also picks the guide strings for the title, text and accept button.
            boolean showLinkGuideBattery = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.MANUFACTURER);

            final CustomAlertDialog dialog = new CustomAlertDialog(context,
                    showLinkGuideBattery ? context.getString(R.string.add_permission_battery_guide_title) : context.getString(R.string.add_permission_battery_title),
                    showLinkGuideBattery ? context.getString(R.string.add_permission_battery_guide_text) : context.getString(R.string.add_permission_battery_text),
                    R.drawable.battery_w,
                    CustomAlertDialog.CABECERA_COLOR_PROHIBITED,
                    true,
                    true,
                    false,
                    showLinkGuideBattery ? context.getString(R.string.add_permission_battery_guide_boton_ok) : context.getString(R.string.add_permission_battery_boton_ok),
                    context.getString(R.string.revoke_permission_boton_cancel));
            dialog.show();
            dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (dialog != null && dialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }
                    if (showLinkGuideBattery) {
                        Intent intent = new Intent(context, GuideBatterySaverActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        NewEventEmpezarEventoActivity.this.startActivity(intent);
                    } else {
                        try {
                            String packageName = context.getPackageName();
                            // The system request needs the app's own package as a package: URI.
                            // Its result comes back in onActivityResult under
                            // IGNORE_BATTERY_OPTIMIZATION_REQUEST.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + packageName));
                            NewEventEmpezarEventoActivity.this.startActivityForResult(intent, IGNORE_BATTERY_OPTIMIZATION_REQUEST);
                        } catch (ActivityNotFoundException e) {
                            // A device with no handler for this action throws
                            // ActivityNotFoundException; the error goes to Crashlytics and the
                            // chain skips ahead to the location dialog.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            showLocationExplanationDialogAndRequestPermissions(activity, NewEventEmpezarEventoActivity.this);
                        }
                    }
                }
            });
            dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (dialog != null && dialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }

                    // Declining the exemption does not stop the start; the exemption is simply
                    // skipped.
                    showLocationExplanationDialogAndRequestPermissions(activity, context);

                }
            });

        } else {

            // With battery optimization already off there is nothing to ask, so the chain moves
            // on.
            showLocationExplanationDialogAndRequestPermissions(activity, context);

        }

    }

    /**
     * Shows an explanation of location use for the current event kind before any location
     * permission is requested. Only the accept button gets a listener here. Accepting checks
     * permissions with onlyForeground set for type 3, so type 3 never asks for background
     * location.
     */
    private void showLocationExplanationDialogAndRequestPermissions(final Activity activity, final Context context) {

        String msgLocation = null;
        if (tipoEventoId == 1L) {
            msgLocation = context.getString(R.string.activity_permisos_aplicacion_explanation_localizacion_caceria);
        } else if (tipoEventoId == 4L) {
            msgLocation = context.getString(R.string.activity_permisos_aplicacion_explanation_localizacion_observacion);
        } else if (tipoEventoId == 3L) {
            msgLocation = context.getString(R.string.activity_permisos_aplicacion_explanation_localizacion_otro_evento);
        }

        final CustomAlertDialog dialog = new CustomAlertDialog(context, msgLocation, R.drawable.location_warning_w, CustomAlertDialog.CABECERA_COLOR_WARNING,
                true, false, false, context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));
        dialog.show();
        dialog.setBotonAceptarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (dialog != null && dialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                    dialog.dismiss();
                }
                // The onlyForeground flag is worked out again here and again in
                // onRequestPermissionsResult; all of them use tipoEventoId == 3L.
                checkAndRequestLocationPermissions(activity, context, tipoEventoId == 3L);
            }
        });

    }

    /**
     * Requests location permission one stage at a time and reaches checkGPSNetwork only when every
     * needed permission is held. Foreground means both fine and coarse location. Background is
     * needed only when onlyForeground is false on Android 10 or later; otherwise it counts as
     * granted. Each answer comes back through onRequestPermissionsResult, which calls this method
     * again, so granting foreground leads to the background request on the next pass.
     */
    private void checkAndRequestLocationPermissions(final Activity activity, final Context context, boolean onlyForeground) {

        boolean areForegroundPermissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Starts true so that type 3, and devices below Android 10, skip the background stage.
        boolean areBackgroundPermissionGranted = true;
        if (!onlyForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            areBackgroundPermissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        // Foreground must be granted before background is asked for; the two are never requested
        // in the same call.
        if (!areForegroundPermissionGranted) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, CODIGO_FOREGROUND_LOCATION);
        } else if (!areBackgroundPermissionGranted) {

            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION}, CODIGO_BACKGROUND_LOCATION);

        } else {
            // All needed permissions are held, so provider state is checked next.
            checkGPSNetwork();
        }

    }
    // MANDAR ARRANCAR EL EVENTO

    // CANCELAR EL EVENTO
    private void checkCurrentEventsOnRecordingOrWaiting(final Context activityContext) {
        // When controlador reports a started event, this dialog offers two choices and both close
        // the screen. Accept first ends the running event through EventoCustomUtil, and cancel
        // just finishes.
        if (controlador.isEventoEmpezado()) {

            final CustomAlertDialog dialog = new CustomAlertDialog(
                    activityContext,
                    activityContext.getString(R.string.current_event_detected_title),
                    activityContext.getString(R.string.current_event_detected_text),
                    R.drawable.exclamation_w,
                    CustomAlertDialog.CABECERA_COLOR_WARNING,
                    true,
                    true,
                    false,
                    activityContext.getString(R.string.current_event_detected_boton_ok),
                    activityContext.getString(R.string.current_event_detected_boton_cancel));
            // Back and touches outside the dialog are blocked, so the user must choose one of the
            // two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (dialog != null && dialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }

                    // Shown while the running event is ended and closed right after, since the
                    // call below is made on this thread.
                    final Dialog waitDialog = CustomProgressDialog.show(activityContext, "", activityContext.getString(R.string.dialog_cargando_general), true);

                    Controlador controlador = Controlador.getInstance();

                    DataManager manager = controlador.getDataManager();

                    // A recording event takes precedence over one waiting for results. If neither
                    // applies, nothing is ended, but the screen still closes.
                    CurrentEvent currentEvent = null;
                    if (controlador.isRecording()) {
                        currentEvent = controlador.getCurrentEventRecording();

                    } else if (controlador.isWaitingResults()) {
                        currentEvent = controlador.getCurrentEventWaitingResults();

                    }

                    if (currentEvent != null) {

                        // The running event is ended through the bad-status path, with the fourth
                        // argument passed as null.
                        EventoCustomUtil.finishEventoEnCursoBadStatus(activityContext, controlador, manager, null, currentEvent);

                    }

                    if (waitDialog != null && waitDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                        waitDialog.dismiss();
                    }

                    finish();

                }
            });
            dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (dialog != null && dialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }
                    // Declining to end the running event also leaves this screen, so a new event
                    // cannot be started alongside it.
                    finish();
                }
            });
        }
    }
    // CANCELAR EL EVENTO

    private void configCotoAutocompleteOnline() {

        // Wires the coto field: adapter, validator, loading indicator, filter callbacks that
        // control the start button, focus, pick and text listeners, and the initial country. The
        // third adapter argument is true when controlador is not online with the server up, the
        // same condition under which updateReceiver calls setSearchingFavs(true).
        cotoAutocomplete.setAdapter(new CotoFavoritoAutoCompleteAdapter(NewEventEmpezarEventoActivity.this, cotos, !controlador.isOnlineAndServerUp(NewEventEmpezarEventoActivity.this)));
        cotoAutocomplete.setThreshold(1);
        // The validator comes from the adapter. In the start methods an empty coto is refused,
        // while a non-empty name it rejects is created as a new coto.
        cotoAutocomplete.setValidator(((CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter()).getValidator());
        cotoAutocomplete.setLoadingIndicator((ProgressBar) findViewById(R.id.coto_loading_indicator));

        // The start button is off while a filter runs and on again when it completes, so start
        // cannot be pressed while the suggestion list is being refreshed.
        cotoAutocomplete.setDelayAutoCompleteTextViewListener(new DelayAutoCompleteTextViewListener() {
            @Override
            public void OnFilterCompleted() {
                startEventoBtn.setEnabled(true);
            }

            @Override
            public void OnFiltering() {
                startEventoBtn.setEnabled(false);
            }
        });

        cotoAutocomplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // On gaining focus the drop-down opens if there are suggestions or the field is
                // empty. With text but no suggestions, focus is requested again instead.
                if (hasFocus) {
                    if (cotoAutocomplete.getAdapter().getCount() > 0) {
                        cotoAutocomplete.showDropDown();
                    } else {
                        if (cotoAutocomplete.getText().toString().equals("")) {
                            cotoAutocomplete.showDropDown();
                        } else {
                            cotoAutocomplete.requestFocus();
                        }
                    }

                }
            }

        });

        // Suggestions can be DetalleCoto or Coto items. A failed cast to DetalleCoto throws
        // ClassCastException, which is caught here so the item is read as a Coto. Either way the
        // name is written before the id, because setText fires the TextWatcher that resets
        // selectedCotoId.
        cotoAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {

                    DetalleCoto coto = (DetalleCoto) parent.getItemAtPosition(position);

                    // The loading indicator is taken off before setText and put back after it, so
                    // the text written here is handled without the indicator.
                    cotoAutocomplete.setLoadingIndicator(null);
                    cotoAutocomplete.setText(coto.getNombre());
                    selectedCotoId = coto.getCotoId();
                    cotoAutocomplete.setLoadingIndicator((ProgressBar) findViewById(R.id.coto_loading_indicator));

                } catch (Exception e) {

                    Coto coto = (Coto) parent.getItemAtPosition(position);

                    cotoAutocomplete.setLoadingIndicator(null);
                    cotoAutocomplete.setText(coto.getNombre());
                    selectedCotoId = coto.getCotoId();
                    cotoAutocomplete.setLoadingIndicator((ProgressBar) findViewById(R.id.coto_loading_indicator));

                }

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
                // Any edit, including setText from code, drops the picked id. The start methods
                // then fall back to the first adapter item.
                selectedCotoId = -1;
            }
        });

        // When a country is already known, the adapter filters by it, and the field takes focus
        // with the soft keyboard once it has been laid out.
        if (paisId != 0) {
            ((CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter()).setPaisId(paisId);
            cotoAutocomplete.post(new Runnable() {
                @Override
                public void run() {
                    // The view is focused before showSoftInput is called, and the post waits for
                    // layout so that both calls find a laid-out view.
                    cotoAutocomplete.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(cotoAutocomplete, 0);
                    ((CotoFavoritoAutoCompleteAdapter) cotoAutocomplete.getAdapter()).notifyDataSetChanged();
                }
            });
        }

        if (loadingDialog != null && loadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Same wiring as configCotoAutocompleteOnline, applied to the establecimiento field with
     * establecimiento ids, its own adapter and its own loading indicator.
     */
    private void configEstablecimientoAutocompleteOnline() {

        // The third argument follows the same online-and-server condition as the coto adapter,
        // matching what updateReceiver sets later for type 3.
        establecimientoAutocomplete.setAdapter(new EstablecimientoFavoritoAutoCompleteAdapter(NewEventEmpezarEventoActivity.this, establecimientos, !controlador.isOnlineAndServerUp(NewEventEmpezarEventoActivity.this)));
        establecimientoAutocomplete.setThreshold(1);
        establecimientoAutocomplete.setValidator(((EstablecimientoFavoritoAutoCompleteAdapter) establecimientoAutocomplete.getAdapter()).getValidator());
        establecimientoAutocomplete.setLoadingIndicator((ProgressBar) findViewById(R.id.establecimiento_loading_indicator));

        establecimientoAutocomplete.setDelayAutoCompleteTextViewListener(new DelayAutoCompleteTextViewListener() {
            @Override
            public void OnFilterCompleted() {
                startEventoBtn.setEnabled(true);
            }

            @Override
            public void OnFiltering() {
                startEventoBtn.setEnabled(false);
            }
        });

        establecimientoAutocomplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    if (establecimientoAutocomplete.getAdapter().getCount() > 0) {
                        establecimientoAutocomplete.showDropDown();
                    } else {
                        if (establecimientoAutocomplete.getText().toString().equals("")) {
                            establecimientoAutocomplete.showDropDown();
                        } else {
                            establecimientoAutocomplete.requestFocus();
                        }
                    }

                }
            }

        });

        establecimientoAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {

                    // Same cast fallback as the coto pick: DetalleEstablecimiento first,
                    // Establecimiento when the cast fails. The name is written before
                    // selectedEstablecimientoId so the TextWatcher does not clear the id.
                    DetalleEstablecimiento establecimiento = (DetalleEstablecimiento) parent.getItemAtPosition(position);

                    establecimientoAutocomplete.setLoadingIndicator(null);
                    establecimientoAutocomplete.setText(establecimiento.getNombre());
                    selectedEstablecimientoId = establecimiento.getEstablecimientoId();
                    establecimientoAutocomplete.setLoadingIndicator((ProgressBar) findViewById(R.id.establecimiento_loading_indicator));

                } catch (Exception e) {

                    Establecimiento establecimiento = (Establecimiento) parent.getItemAtPosition(position);

                    establecimientoAutocomplete.setLoadingIndicator(null);
                    establecimientoAutocomplete.setText(establecimiento.getNombre());
                    selectedEstablecimientoId = establecimiento.getEstablecimientoId();
                    establecimientoAutocomplete.setLoadingIndicator((ProgressBar) findViewById(R.id.establecimiento_loading_indicator));

                }
            }
        });
        establecimientoAutocomplete.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit drops the picked establecimiento; tryStartOtroEvento then uses the
                // first adapter item.
                selectedEstablecimientoId = -1;
            }
        });

        // As with the coto field, a known country filters the adapter and focuses the field with
        // the keyboard after layout.
        if (paisId != 0) {
            ((EstablecimientoFavoritoAutoCompleteAdapter) establecimientoAutocomplete.getAdapter()).setPaisId(paisId);
            establecimientoAutocomplete.post(new Runnable() {
                @Override
                public void run() {
                    establecimientoAutocomplete.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(establecimientoAutocomplete, 0);
                    ((EstablecimientoFavoritoAutoCompleteAdapter) establecimientoAutocomplete.getAdapter()).notifyDataSetChanged();
                }
            });
        }

        if (loadingDialog != null && loadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Checks the GPS and network providers and decides whether to start. With neither enabled it
     * shows a toast for the event kind and starts nothing. With both enabled it starts at once.
     * With exactly one enabled a dialog names the active mode: accept opens location settings
     * without starting, cancel starts anyway.
     */
    private void checkGPSNetwork() {
        // Reuses a dialog that is already showing, so repeated calls do not stack dialogs.
        if (locationLoadingDialog == null || !locationLoadingDialog.isShowing()) {
            locationLoadingDialog = CustomProgressDialog.show(NewEventEmpezarEventoActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
        }
        boolean gps_enabled = false;
        boolean network_enabled = false;

        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        // If isProviderEnabled throws, the error goes to Crashlytics and both flags stay false,
        // which the branch below treats as location being off.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        // Neither provider is on: only the toast is shown, and the user has to press start again
        // after enabling location.
        if (!gps_enabled && !network_enabled) {

            if (tipoEventoId == 1L) {
                Toasty.warning(NewEventEmpezarEventoActivity.this, R.string.toast_activa_GPS_caceria, Toast.LENGTH_SHORT).show();
            } else if (tipoEventoId == 4L) {
                Toasty.warning(NewEventEmpezarEventoActivity.this, R.string.toast_activa_GPS_observacion, Toast.LENGTH_SHORT).show();
            } else if (tipoEventoId == 3L) {
                Toasty.warning(NewEventEmpezarEventoActivity.this, R.string.toast_activa_GPS_otro_evento, Toast.LENGTH_SHORT).show();
            }

            if (locationLoadingDialog != null && locationLoadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                locationLoadingDialog.dismiss();
            }

        } else if (gps_enabled && network_enabled) {

            // The loading dialog is closed before the start method runs, since that method may
            // open the next activity and finish this one.
            if (locationLoadingDialog != null && locationLoadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                locationLoadingDialog.dismiss();
            }

            if (tipoEventoId == 1L) {
                tryStartHunt();
            } else if (tipoEventoId == 4L) {
                tryStartObservacion();
            } else if (tipoEventoId == 3L) {
                tryStartOtroEvento();
            }

        } else {

            if (locationLoadingDialog != null && locationLoadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                locationLoadingDialog.dismiss();
            }

            // In this branch exactly one provider is on. gps_enabled picks the GPS-only text;
            // otherwise the network-only text, localizacion_text_ahorro_energia, is used.
            String textConfirm = null;
            if (gps_enabled) {
                textConfirm = getString(R.string.localizacion_text_solo_gps);
            } else if (network_enabled) {
                textConfirm = getString(R.string.localizacion_text_ahorro_energia);
            } else {
                textConfirm = getString(R.string.localizacion_text_generico);
            }

            final CustomAlertDialog dialog = new CustomAlertDialog(NewEventEmpezarEventoActivity.this,
                    getString(R.string.localizacion_title), textConfirm,
                    R.drawable.location_warning_w,
                    CustomAlertDialog.CABECERA_COLOR_WARNING,
                    true,
                    true, false, getString(R.string.localizacion_boton_ok), getString(R.string.localizacion_boton_cancel));
            dialog.show();
            dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // Opens the system location settings and closes the dialog; nothing is started
                    // from here.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);

                    if (dialog != null && dialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (dialog != null && dialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }

                    // Cancel goes ahead with whichever single provider is on.
                    if (tipoEventoId == 1L) {
                        tryStartHunt();
                    } else if (tipoEventoId == 4L) {
                        tryStartObservacion();
                    } else if (tipoEventoId == 3L) {
                        tryStartOtroEvento();
                    }
                }
            });
        }
    }

    /**
     * Finishes a hunt start. For subtype index 6 nothing is persisted here: the EventoFuturo, and
     * a new coto if there is one, go as extras to the InputOjeoDataActivity intent. For other
     * indexes a new coto is persisted first and the event with flag false; with no new coto the
     * event is persisted with flag true. Then the event id, subtype, country, coto and mancha ids
     * are added for MapsActivity. In every case the target is reordered to the front and this
     * screen finishes.
     */
    private void startHunt(Intent intent, int indiceTipoCaceria, EventoFuturo eventoFuturo, CotoEventoJSON newCoto) {
        // The index matches the intent built in tryStartHunt, where index 6 chose
        // InputOjeoDataActivity; the extras must match that target.
        if (indiceTipoCaceria == 6) {

            intent.putExtra(InputOjeoDataActivity.EVENTO_FUTURO, eventoFuturo);
            if (newCoto != null) {
                intent.putExtra(InputOjeoDataActivity.NUEVO_COTO, newCoto);
            }

        } else {

            if (newCoto != null) {
                controlador.getDataManager().persistirCotoMobile(NewEventEmpezarEventoActivity.this, newCoto);
                controlador.getDataManager().persistirEventoFuturoMobile(NewEventEmpezarEventoActivity.this, eventoFuturo, false);
            } else {
                controlador.getDataManager().persistirEventoFuturoMobile(NewEventEmpezarEventoActivity.this, eventoFuturo, true);
            }

            intent.putExtra("CACERIAID", eventoFuturo.getEventoActividadId());
            intent.putExtra("TIPOCACERIAID", eventoFuturo.getSubtipoEventoId());
            intent.putExtra("PAISID", eventoFuturo.getPaisId());
            intent.putExtra(MapsActivity.COTO_ID, eventoFuturo.getCotoId());
            intent.putExtra(MapsActivity.MANCHA_ID, eventoFuturo.getManchaId());

        }

        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

        finish();
    }

    /**
     * Same persistence rule as the non-6 branch of startHunt, with sighting extras under
     * OBSERVACIONID and TIPOOBSERVACIONID for MapsActivity.
     */
    private void startObservacion(Intent intent, EventoFuturo eventoFuturo, CotoEventoJSON newCoto) {
        if (newCoto != null) {
            controlador.getDataManager().persistirCotoMobile(NewEventEmpezarEventoActivity.this, newCoto);
            controlador.getDataManager().persistirEventoFuturoMobile(NewEventEmpezarEventoActivity.this, eventoFuturo, false);
        } else {
            controlador.getDataManager().persistirEventoFuturoMobile(NewEventEmpezarEventoActivity.this, eventoFuturo, true);
        }

        intent.putExtra("OBSERVACIONID", eventoFuturo.getEventoActividadId());
        intent.putExtra("TIPOOBSERVACIONID", eventoFuturo.getSubtipoEventoId());
        intent.putExtra("PAISID", eventoFuturo.getPaisId());
        intent.putExtra(MapsActivity.COTO_ID, eventoFuturo.getCotoId());
        intent.putExtra(MapsActivity.MANCHA_ID, eventoFuturo.getManchaId());

        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

        finish();
    }

    /**
     * Persists a new establecimiento if one is given, then the event with the same flag rule as
     * startHunt. It passes type 3, the ids, subtype, country and establecimiento id on to
     * OtroEventoOnGoingActivity.
     */
    private void startOtroEvento(Intent intent, EventoFuturo eventoFuturo, EstablecimientoEventoJSON newEstablecimiento) {
        if (newEstablecimiento != null) {
            controlador.getDataManager().persistirEstablecimientoMobile(NewEventEmpezarEventoActivity.this, newEstablecimiento);
            controlador.getDataManager().persistirEventoFuturoMobile(NewEventEmpezarEventoActivity.this, eventoFuturo, false);
        } else {
            controlador.getDataManager().persistirEventoFuturoMobile(NewEventEmpezarEventoActivity.this, eventoFuturo, true);
        }

        // TIPOEVENTOID is set directly on this intent, while the hunt and sighting intents carry
        // ON_HUNTING or ON_SIGHTING flags instead.
        intent.putExtra("TIPOEVENTOID", 3L);
        intent.putExtra("OTROEVENTOID", eventoFuturo.getEventoActividadId());
        intent.putExtra("TIPOOTROEVENTOID", eventoFuturo.getSubtipoEventoId());
        intent.putExtra("PAISID", eventoFuturo.getPaisId());
        intent.putExtra(MapsActivity.ESTABLECIMIENTO_ID, eventoFuturo.getEstablecimientoId());

        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

        finish();
    }

    /**
     * Validates the form, resolves the coto and starts the hunt. The checks run in order: the
     * country must match exactly, the coto field must not be empty, and the hunt type must not be
     * position 0. Each failure shows a toast and stops. A coto name the validator rejects becomes
     * a new coto at the device's last known position; an accepted name is resolved to an adapter
     * item.
     */
    private void tryStartHunt() {

        // Index of the selected name in huntTypeNames. Because the spinner adapter is built from
        // that array, this equals the spinner position unless a name repeats, in which case
        // indexOf returns the first.
        final int indiceTipoCaceria = Arrays.asList(huntTypeNames).indexOf(huntTypeSpinner.getSelectedItem());

        final Intent intent;
        // Index 6 goes to InputOjeoDataActivity. Index 7 goes to MapsActivity with the reclamo
        // flag, and any other index goes to MapsActivity with ON_HUNTING; the last two also get
        // STARTEVENT and FIRSTSTART.
        if (indiceTipoCaceria == 6) {
            // SI ES OJEO
            intent = new Intent(NewEventEmpezarEventoActivity.this, InputOjeoDataActivity.class);
        } else {
            intent = new Intent(NewEventEmpezarEventoActivity.this, MapsActivity.class);
            if (indiceTipoCaceria == 7) {
                // SI ES RECLAMO
                intent.putExtra("ON_HUNTING_CAZA_MENOR_RECLAMO", true);
            } else {
                intent.putExtra("ON_HUNTING", true);
            }
            intent.putExtra("STARTEVENT", true);
            intent.putExtra("FIRSTSTART", true);
        }

        // Uses the same exact-name validator set on the country field in actionsOnCreate.
        if (!countryAutocomplete.getValidator().isValid(countryAutocomplete.getText())) {

            Toasty.warning(NewEventEmpezarEventoActivity.this, R.string.invalid_country, Toast.LENGTH_SHORT).show();
            if (loadingDialog != null && loadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                loadingDialog.dismiss();
            }

        } else if (!cotoAutocomplete.getValidator().isValid(cotoAutocomplete.getText()) && cotoAutocomplete.getText().toString().equals("")) {

            // This check fires only for an empty coto field. A non-empty name the validator
            // rejects passes here and is created as a new coto below.
            Toasty.warning(NewEventEmpezarEventoActivity.this, R.string.invalid_coto, Toast.LENGTH_SHORT).show();
            if (loadingDialog != null && loadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                loadingDialog.dismiss();
            }

        } else if (huntTypeSpinner.getSelectedItemPosition() == 0) {

            // Position 0 is the placeholder, so a real hunt type must be chosen.
            Toasty.warning(NewEventEmpezarEventoActivity.this, R.string.invalid_modalidad, Toast.LENGTH_SHORT).show();
            if (loadingDialog != null && loadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                loadingDialog.dismiss();
            }

        } else {

            // The validator rejects the text, so no existing coto matches the name and a new one
            // is built from the typed name.
            if (!cotoAutocomplete.getValidator().isValid(cotoAutocomplete.getText())) {

                // NUEVO COTO
                final long cotoMobileId = controlador.getDataManager().generateCotoMobileId(NewEventEmpezarEventoActivity.this);

                try {

                    // A new mobile id has already been generated before the location is known.
                    // getLastLocation can deliver null, and then no event is created and this
                    // screen stays open with no message.
                    mFusedLocationClient.getLastLocation().addOnSuccessListener(NewEventEmpezarEventoActivity.this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {

                                final EventoFuturo eventoFuturo = createEventoFuturo(cotoMobileId, 0, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));

                                CotoEventoJSON coto = new CotoEventoJSON();

                                coto.setCotoId(cotoMobileId);
                                // The country id is the array position plus one; a name missing
                                // from countryNames would give -1 + 1 = 0, but the country check
                                // above rules that out.
                                coto.setPaisId(Arrays.asList(countryNames).indexOf(countryAutocomplete.getText().toString()) + 1);
                                coto.setName(cotoAutocomplete.getText().toString());
                                coto.setLatitude(String.valueOf(location.getLatitude()));
                                coto.setLongitude(String.valueOf(location.getLongitude()));

                                startHunt(intent, indiceTipoCaceria, eventoFuturo, coto);

                            }
                        }
                    });

                } catch (SecurityException e) {
                    // getLastLocation throws SecurityException without location permission; the
                    // start is then dropped after closing any loading dialog.
                    if (loadingDialog != null && loadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }

            } else {

                // The adapter position of the chosen coto is looked up by comparing its coto id
                // with selectedCotoId. If nothing matched, or the text was edited after the pick
                // (which resets the id to -1), the first adapter item is used.
                int selectedCotoIndex = -1;

                if (selectedCotoId != -1) {

                    // The loop has no break, so with duplicate ids the last match wins. For
                    // example, adapter ids [12, 30, 45] with selectedCotoId 30 give index 1; with
                    // -1 the loop is skipped and index 0 is used.
                    for (int i = 0; i < cotoAutocomplete.getAdapter().getCount(); i++) {

                        Object item = cotoAutocomplete.getAdapter().getItem(i);
                        if ((item instanceof DetalleCoto ? ((DetalleCoto) item).getCotoId() : ((Coto) item).getCotoId()) == selectedCotoId) {

                            selectedCotoIndex = i;

                        }

                    }

                }

                // COTO NORMAL
                final EventoFuturo eventoFuturo;
                // getClass() equality, not instanceof, selects DetalleCoto; any other item is cast
                // to Coto. DetalleCoto supplies its coordinates as strings, while Coto's are
                // converted with String.valueOf.
                if (cotoAutocomplete.getAdapter().getItem((selectedCotoIndex != -1 ? selectedCotoIndex : 0)).getClass() == DetalleCoto.class) {
                    final DetalleCoto coto = (DetalleCoto) cotoAutocomplete.getAdapter().getItem((selectedCotoIndex != -1 ? selectedCotoIndex : 0));

                    // When the coto has a boundary, it is written to the map points store through
                    // a new SavePointsOnDBExecutor whose completion callback does nothing.
                    if (coto.isHasLinde() && coto.getLinde() != null) {
                        MapPointsDbHelper mapPointsDbHelper = MapPointsDbHelper.getInstance(NewEventEmpezarEventoActivity.this);
                        if (mapPointsDbHelper != null) {
                            // Old points for the coto are removed only when no
                            // SavePointsOnDBExecutor is running; otherwise the boundary is saved
                            // without removing them first.
                            if (!SavePointsOnDBExecutor.RUNNING) {
                                mapPointsDbHelper.removeMapPointsByCotoId(NewEventEmpezarEventoActivity.this, coto.getCotoId(), 0, 0, 0, true, false, false);
                            }
                            MapPoints mapPoints = new MapPoints(coto.getCotoId(), 0, 0, 0, 0, 0, false, true, false, false, coto.getLinde());
                            SavePointsOnDBExecutor savePointsOnDBExecutor = new SavePointsOnDBExecutor(controlador, NewEventEmpezarEventoActivity.this, null, null, mapPoints, new SavePointsOnDBExecutor.SavePointsOnDBExecutorListener() {
                                @Override
                                public void onPostExecute(long newMapPointId) {
                                }
                            });
                            // Saved even while another SavePointsOnDBExecutor is running, as the
                            // hunt's map reads this linde.
                            savePointsOnDBExecutor.execute();
                        }
                    }

                    eventoFuturo = createEventoFuturo(coto.getCotoId(), 0, coto.getLatitud(), coto.getLongitud());
                } else {
                    final Coto coto = (Coto) cotoAutocomplete.getAdapter().getItem((selectedCotoIndex != -1 ? selectedCotoIndex : 0));

                    if (coto.isHasLinde() && coto.getLinde() != null) {
                        MapPointsDbHelper mapPointsDbHelper = MapPointsDbHelper.getInstance(NewEventEmpezarEventoActivity.this);
                        if (mapPointsDbHelper != null) {
                            if (!SavePointsOnDBExecutor.RUNNING) {
                                mapPointsDbHelper.removeMapPointsByCotoId(NewEventEmpezarEventoActivity.this, coto.getCotoId(), 0, 0, 0, true, false, false);
                            }
                            MapPoints mapPoints = new MapPoints(coto.getCotoId(), 0, 0, 0, 0, 0, false, true, false, false, coto.getLinde());
                            SavePointsOnDBExecutor savePointsOnDBExecutor = new SavePointsOnDBExecutor(controlador, NewEventEmpezarEventoActivity.this, null, null, mapPoints, new SavePointsOnDBExecutor.SavePointsOnDBExecutorListener() {
                                @Override
                                public void onPostExecute(long newMapPointId) {
                                }
                            });
                            savePointsOnDBExecutor.execute();
                        }
                    }

                    // Same EventoFuturo as the DetalleCoto branch, built from the Coto's numeric
                    // coordinates turned into strings.
                    eventoFuturo = createEventoFuturo(coto.getCotoId(), 0, String.valueOf(coto.getCotoLatitud()), String.valueOf(coto.getCotoLongitud()));
                }

                // Ojeo, index 6, is not persisted here, because startHunt hands it to
                // InputOjeoDataActivity. Other indexes are persisted now with flag false, and
                // startHunt persists them again with flag true.
                if (indiceTipoCaceria != 6) {
                    controlador.getDataManager().persistirEventoFuturoMobile(NewEventEmpezarEventoActivity.this, eventoFuturo, false);
                }

                // HACEMOS UN PRESTART SOLO SI ESTAMOS ONLINE
                if (controlador.isOnlineAndServerUp(NewEventEmpezarEventoActivity.this)) {

                    // Runs only when online with the server up. The listener stores the outcome on
                    // this same EventoFuturo, calling setSicId(0) on success and setSicId(-2) on
                    // failure, which may happen after startHunt has already used the object.
                    EventoPreStartExecutor eventoPreStartExecutor = new EventoPreStartExecutor(controlador, NewEventEmpezarEventoActivity.this, eventoFuturo, new EventoPreStartExecutor.EventoPreStartExecutorListener() {
                        @Override
                        public void onPostExecute(Boolean success) {
                            // success is a Boolean, so it is unboxed here.
                            if (success) {
                                eventoFuturo.setSicId(0);
                            } else {
                                eventoFuturo.setSicId(-2);
                            }
                        }
                    });

                    // The prestart is dropped if one is already running.
                    if (!EventoPreStartExecutor.RUNNING) {
                        eventoPreStartExecutor.execute();
                    }

                }

                // ARRANCAMOS LA CACERIA
                startHunt(intent, indiceTipoCaceria, eventoFuturo, null);

            }

        }

    }

    /**
     * Same steps as tryStartHunt for a sighting, without subtype routing. Every start goes to
     * MapsActivity with ON_SIGHTING, and the sighting type must not be position 0.
     */
    private void tryStartObservacion() {

        // STARTEVENT and FIRSTSTART are set before validation, so the same intent serves both the
        // new-coto and existing-coto paths below.
        final Intent intent = new Intent(NewEventEmpezarEventoActivity.this, MapsActivity.class);

        intent.putExtra("ON_SIGHTING", true);
        intent.putExtra("STARTEVENT", true);
        intent.putExtra("FIRSTSTART", true);

        if (!countryAutocomplete.getValidator().isValid(countryAutocomplete.getText())) {

            Toasty.warning(NewEventEmpezarEventoActivity.this, R.string.invalid_country, Toast.LENGTH_SHORT).show();
            if (loadingDialog != null && loadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                loadingDialog.dismiss();
            }

        } else if (!cotoAutocomplete.getValidator().isValid(cotoAutocomplete.getText()) && cotoAutocomplete.getText().toString().equals("")) {

            // As for hunts, only an empty coto field is refused here; an unknown name continues as
            // a new coto.
            Toasty.warning(NewEventEmpezarEventoActivity.this, R.string.invalid_coto, Toast.LENGTH_SHORT).show();
            if (loadingDialog != null && loadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                loadingDialog.dismiss();
            }

        } else if (sightingTypeSpinner.getSelectedItemPosition() == 0) {

            Toasty.warning(NewEventEmpezarEventoActivity.this, R.string.invalid_tipo_observacion, Toast.LENGTH_SHORT).show();
            if (loadingDialog != null && loadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                loadingDialog.dismiss();
            }

        } else {

            // An unknown coto name gets a generated mobile id and the last known location, just as
            // in tryStartHunt.
            if (!cotoAutocomplete.getValidator().isValid(cotoAutocomplete.getText())) {

                // NUEVO COTO
                final long cotoMobileId = controlador.getDataManager().generateCotoMobileId(NewEventEmpezarEventoActivity.this);

                try {

                    // A null location or a SecurityException ends the attempt with no event
                    // created, the same as for hunts.
                    mFusedLocationClient.getLastLocation().addOnSuccessListener(NewEventEmpezarEventoActivity.this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {

                                final EventoFuturo eventoFuturo = createEventoFuturo(cotoMobileId, 0, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));

                                CotoEventoJSON coto = new CotoEventoJSON();

                                coto.setCotoId(cotoMobileId);
                                coto.setPaisId(Arrays.asList(countryNames).indexOf(countryAutocomplete.getText().toString()) + 1);
                                coto.setName(cotoAutocomplete.getText().toString());
                                coto.setLatitude(String.valueOf(location.getLatitude()));
                                coto.setLongitude(String.valueOf(location.getLongitude()));

                                startObservacion(intent, eventoFuturo, coto);

                            }
                        }
                    });

                } catch (SecurityException e) {
                    if (loadingDialog != null && loadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }

            } else {

                // Same lookup as in tryStartHunt: the last adapter item whose id equals
                // selectedCotoId, or index 0 when nothing matches.
                int selectedCotoIndex = -1;

                if (selectedCotoId != -1) {

                    for (int i = 0; i < cotoAutocomplete.getAdapter().getCount(); i++) {

                        Object item = cotoAutocomplete.getAdapter().getItem(i);
                        if ((item instanceof DetalleCoto ? ((DetalleCoto) item).getCotoId() : ((Coto) item).getCotoId()) == selectedCotoId) {

                            selectedCotoIndex = i;

                        }

                    }

                }

                // COTO NORMAL
                final EventoFuturo eventoFuturo;
                // Same DetalleCoto/Coto split and boundary refresh as for hunts, including the
                // rule that old points are kept while a SavePointsOnDBExecutor is running.
                if (cotoAutocomplete.getAdapter().getItem((selectedCotoIndex != -1 ? selectedCotoIndex : 0)).getClass() == DetalleCoto.class) {
                    final DetalleCoto coto = (DetalleCoto) cotoAutocomplete.getAdapter().getItem((selectedCotoIndex != -1 ? selectedCotoIndex : 0));

                    if (coto.isHasLinde() && coto.getLinde() != null) {
                        MapPointsDbHelper mapPointsDbHelper = MapPointsDbHelper.getInstance(NewEventEmpezarEventoActivity.this);
                        if (mapPointsDbHelper != null) {
                            if (!SavePointsOnDBExecutor.RUNNING) {
                                mapPointsDbHelper.removeMapPointsByCotoId(NewEventEmpezarEventoActivity.this, coto.getCotoId(), 0, 0, 0, true, false, false);
                            }
                            MapPoints mapPoints = new MapPoints(coto.getCotoId(), 0, 0, 0, 0, 0, false, true, false, false, coto.getLinde());
                            SavePointsOnDBExecutor savePointsOnDBExecutor = new SavePointsOnDBExecutor(controlador, NewEventEmpezarEventoActivity.this, null, null, mapPoints, new SavePointsOnDBExecutor.SavePointsOnDBExecutorListener() {
                                @Override
                                public void onPostExecute(long newMapPointId) {
                                }
                            });
                            savePointsOnDBExecutor.execute();
                        }
                    }

                    eventoFuturo = createEventoFuturo(coto.getCotoId(), 0, coto.getLatitud(), coto.getLongitud());
                } else {
                    final Coto coto = (Coto) cotoAutocomplete.getAdapter().getItem((selectedCotoIndex != -1 ? selectedCotoIndex : 0));

                    if (coto.isHasLinde() && coto.getLinde() != null) {
                        MapPointsDbHelper mapPointsDbHelper = MapPointsDbHelper.getInstance(NewEventEmpezarEventoActivity.this);
                        if (mapPointsDbHelper != null) {
                            if (!SavePointsOnDBExecutor.RUNNING) {
                                mapPointsDbHelper.removeMapPointsByCotoId(NewEventEmpezarEventoActivity.this, coto.getCotoId(), 0, 0, 0, true, false, false);
                            }
                            MapPoints mapPoints = new MapPoints(coto.getCotoId(), 0, 0, 0, 0, 0, false, true, false, false, coto.getLinde());
                            SavePointsOnDBExecutor savePointsOnDBExecutor = new SavePointsOnDBExecutor(controlador, NewEventEmpezarEventoActivity.this, null, null, mapPoints, new SavePointsOnDBExecutor.SavePointsOnDBExecutorListener() {
                                @Override
                                public void onPostExecute(long newMapPointId) {
                                }
                            });
                            savePointsOnDBExecutor.execute();
                        }
                    }

                    eventoFuturo = createEventoFuturo(coto.getCotoId(), 0, String.valueOf(coto.getCotoLatitud()), String.valueOf(coto.getCotoLongitud()));
                }
                // Persisted here with flag false; startObservacion persists it again with flag
                // true because no new coto is passed.
                controlador.getDataManager().persistirEventoFuturoMobile(NewEventEmpezarEventoActivity.this, eventoFuturo, false);

                // HACEMOS UN PRESTART SOLO SI ESTAMOS ONLINE
                if (controlador.isOnlineAndServerUp(NewEventEmpezarEventoActivity.this)) {

                    EventoPreStartExecutor eventoPreStartExecutor = new EventoPreStartExecutor(controlador, NewEventEmpezarEventoActivity.this, eventoFuturo, new EventoPreStartExecutor.EventoPreStartExecutorListener() {
                        @Override
                        public void onPostExecute(Boolean success) {
                            if (success) {
                                eventoFuturo.setSicId(0);
                            } else {
                                eventoFuturo.setSicId(-2);
                            }
                        }
                    });

                    // The prestart is skipped when one is already running, as for hunts.
                    if (!EventoPreStartExecutor.RUNNING) {
                        eventoPreStartExecutor.execute();
                    }

                }

                // ARRANCAMOS LA OBSERVACION
                startObservacion(intent, eventoFuturo, null);

            }

        }

    }

    /**
     * Validation and start for type 3, against the establecimiento field. There is no boundary
     * handling and no prestart. A new establecimiento gets only its id, country and name, while
     * the last known position goes into the EventoFuturo.
     */
    private void tryStartOtroEvento() {
        final Intent intent = new Intent(NewEventEmpezarEventoActivity.this, OtroEventoOnGoingActivity.class);

        intent.putExtra("STARTEVENT", true);
        intent.putExtra("FIRSTSTART", true);

        if (!countryAutocomplete.getValidator().isValid(countryAutocomplete.getText())) {

            Toasty.warning(NewEventEmpezarEventoActivity.this, R.string.invalid_country, Toast.LENGTH_SHORT).show();
            if (loadingDialog != null && loadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                loadingDialog.dismiss();
            }

        } else if (!establecimientoAutocomplete.getValidator().isValid(establecimientoAutocomplete.getText()) && establecimientoAutocomplete.getText().toString().equals("")) {

            // The invalid_coto message is reused for an empty establecimiento field.
            Toasty.warning(NewEventEmpezarEventoActivity.this, R.string.invalid_coto, Toast.LENGTH_SHORT).show();
            if (loadingDialog != null && loadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                loadingDialog.dismiss();
            }

        } else if (otherEventTypeSpinner.getSelectedItemPosition() == 0) {

            Toasty.warning(NewEventEmpezarEventoActivity.this, R.string.invalid_tipo_otro_evento, Toast.LENGTH_SHORT).show();
            if (loadingDialog != null && loadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                loadingDialog.dismiss();
            }

        } else {

            // An establecimiento name the validator rejects becomes a new one with a generated
            // mobile id.
            if (!establecimientoAutocomplete.getValidator().isValid(establecimientoAutocomplete.getText())) {

                // NUEVO ESTABLECIMIENTO
                final long establecimientoMobileId = controlador.getDataManager().generateEstablecimientoMobileId(NewEventEmpezarEventoActivity.this);

                try {

                    // As with cotos, a null location means nothing is started, and a
                    // SecurityException closes any loading dialog and stops.
                    mFusedLocationClient.getLastLocation().addOnSuccessListener(NewEventEmpezarEventoActivity.this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {

                                final EventoFuturo eventoFuturo = createEventoFuturo(0, establecimientoMobileId, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));

                                EstablecimientoEventoJSON establecimiento = new EstablecimientoEventoJSON();

                                // No coordinates are set on the new establecimiento; they reach
                                // storage only through the EventoFuturo.
                                establecimiento.setEstablecimientoId(establecimientoMobileId);
                                establecimiento.setPaisId(Arrays.asList(countryNames).indexOf(countryAutocomplete.getText().toString()) + 1);
                                establecimiento.setName(establecimientoAutocomplete.getText().toString());

                                startOtroEvento(intent, eventoFuturo, establecimiento);

                            }
                        }
                    });

                } catch (SecurityException e) {
                    if (loadingDialog != null && loadingDialog.isShowing() && !NewEventEmpezarEventoActivity.this.isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }

            } else {

                int selectedEstablecimientoIndex = -1;

                // The index is found by comparing establecimiento ids, with the same last-match
                // and index-0 fallback rules as the coto lookup.
                if (selectedEstablecimientoId != -1) {

                    for (int i = 0; i < establecimientoAutocomplete.getAdapter().getCount(); i++) {

                        Object item = establecimientoAutocomplete.getAdapter().getItem(i);
                        if ((item instanceof DetalleEstablecimiento ? ((DetalleEstablecimiento) item).getEstablecimientoId() : ((Establecimiento) item).getEstablecimientoId()) == selectedEstablecimientoId) {

                            selectedEstablecimientoIndex = i;

                        }

                    }

                }

                // ESTABLECIMIENTO NORMAL
                final EventoFuturo eventoFuturo;
                // DetalleEstablecimiento gives its coordinates as strings; an Establecimiento's
                // are converted with String.valueOf.
                if (establecimientoAutocomplete.getAdapter().getItem((selectedEstablecimientoIndex != -1 ? selectedEstablecimientoIndex : 0)).getClass() == DetalleEstablecimiento.class) {
                    final DetalleEstablecimiento establecimiento = (DetalleEstablecimiento) establecimientoAutocomplete.getAdapter().getItem((selectedEstablecimientoIndex != -1 ? selectedEstablecimientoIndex : 0));

                    eventoFuturo = createEventoFuturo(0, establecimiento.getEstablecimientoId(), establecimiento.getLatitud(), establecimiento.getLongitud());
                } else {
                    final Establecimiento establecimiento = (Establecimiento) establecimientoAutocomplete.getAdapter().getItem((selectedEstablecimientoIndex != -1 ? selectedEstablecimientoIndex : 0));

                    eventoFuturo = createEventoFuturo(0, establecimiento.getEstablecimientoId(), String.valueOf(establecimiento.getEstablecimientoLatitud()), String.valueOf(establecimiento.getEstablecimientoLongitud()));
                }
                // Persisted with flag false, and startOtroEvento persists it again with flag true
                // because no new establecimiento is passed.
                controlador.getDataManager().persistirEventoFuturoMobile(NewEventEmpezarEventoActivity.this, eventoFuturo, false);

                // ARRANCAMOS EL OTRO EVENTO
                startOtroEvento(intent, eventoFuturo, null);

            }

        }
    }

    /**
     * Builds the in-progress event from the current form. The callers pass 0 for whichever of
     * cotoId and establecimientoId does not apply. lugar is the place field's text, paisId is the
     * country position plus one, the state id is 6 with the evento_en_curso text, and the subtype
     * id is the index of the selected name in the type array.
     */
    private EventoFuturo createEventoFuturo(long cotoId, long establecimientoId, String latitud, String longitud) {

        final EventoFuturo eventoFuturo = new EventoFuturo();
        // desde is the current time taken from a Calendar in GlobalCustomUtil's time zone.
        eventoFuturo.setDesde(Calendar.getInstance(GlobalCustomUtil.getTimeZone()).getTime());
        eventoFuturo.setTipoEventoActividadId(tipoEventoId);
        if (tipoEventoId == 1L) {

            eventoFuturo.setTipoEventoActividad(getResources().getString(R.string.cell_evento_futuro_caceria));

        } else if (tipoEventoId == 4L) {

            eventoFuturo.setTipoEventoActividad(getResources().getString(R.string.cell_evento_futuro_observacion));

        } else if (tipoEventoId == 3L) {

            eventoFuturo.setTipoEventoActividad(getResources().getString(R.string.cell_evento_futuro_otro_evento));

        }
        // A new mobile id is generated on each call, so each start creates exactly one
        // EventoFuturo.
        eventoFuturo.setEventoActividadId(controlador.getDataManager().generateEventoFuturoMobileId(NewEventEmpezarEventoActivity.this));
        eventoFuturo.setCotoId(cotoId);
        eventoFuturo.setEstablecimientoId(establecimientoId);
        if (tipoEventoId == 1L || tipoEventoId == 4L) {
            eventoFuturo.setLugar(cotoAutocomplete.getText().toString());
        } else if (tipoEventoId == 3L) {
            eventoFuturo.setLugar(establecimientoAutocomplete.getText().toString());
        }

        eventoFuturo.setLugarLatitud(latitud);
        eventoFuturo.setLugarLongitud(longitud);
        // For example, a country at countryNames[9] is stored as 10.
        eventoFuturo.setPaisId(Arrays.asList(countryNames).indexOf(countryAutocomplete.getText().toString()) + 1);
        eventoFuturo.setEstadoEventoId(6);
        eventoFuturo.setEstadoEvento(getResources().getString(R.string.evento_en_curso));

        if (tipoEventoId == 1L) {

            // For example, the hunt type at position 3 of huntTypeNames is stored as subtype id 3,
            // together with its displayed name.
            eventoFuturo.setSubtipoEventoId(Arrays.asList(huntTypeNames).indexOf(huntTypeSpinner.getSelectedItem()));
            eventoFuturo.setSubtipoEvento((String) huntTypeSpinner.getSelectedItem());

        } else if (tipoEventoId == 4L) {

            eventoFuturo.setSubtipoEventoId(Arrays.asList(sightingTypeNames).indexOf(sightingTypeSpinner.getSelectedItem()));
            eventoFuturo.setSubtipoEvento((String) sightingTypeSpinner.getSelectedItem());

        } else if (tipoEventoId == 3L) {

            eventoFuturo.setSubtipoEventoId(Arrays.asList(otherEventTypeNames).indexOf(otherEventTypeSpinner.getSelectedItem()));
            eventoFuturo.setSubtipoEvento((String) otherEventTypeSpinner.getSelectedItem());

        }

        return eventoFuturo;

    }

    /**
     * Whatever the user chose on the battery screen, the chain moves on to the location
     * explanation dialog.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IGNORE_BATTERY_OPTIMIZATION_REQUEST) {
            showLocationExplanationDialogAndRequestPermissions(activity, NewEventEmpezarEventoActivity.this);
        }
    }

    /**
     * Continues the start chain after each permission prompt, dispatching on the request codes
     * defined above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CODIGO_FOREGROUND_LOCATION:
                // Foreground granted: running the check again moves on to background location or
                // to checkGPSNetwork.
                if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {

                    checkAndRequestLocationPermissions(activity, NewEventEmpezarEventoActivity.this, tipoEventoId == 3L);

                } else {
                    // If the system would still show a rationale, the explanation dialog appears;
                    // otherwise the dialog that points to the app settings is shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(NewEventEmpezarEventoActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(NewEventEmpezarEventoActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        PermisosAplicacionActivity.showPermissionExplanationDialog(NewEventEmpezarEventoActivity.this, NewEventEmpezarEventoActivity.this, R.drawable.location_warning_w, R.string.activity_permisos_aplicacion_explanation_localizacion, false);
                    } else {
                        PermisosAplicacionActivity.showPermissionsGoToSettingsDialog(NewEventEmpezarEventoActivity.this, NewEventEmpezarEventoActivity.this, R.drawable.location_warning_w, R.string.activity_permisos_aplicacion_go_settings_localizacion, R.string.toast_activa_GPS_caceria, false);
                    }
                }
                break;
            case CODIGO_BACKGROUND_LOCATION:
                if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {

                    checkAndRequestLocationPermissions(activity, NewEventEmpezarEventoActivity.this, tipoEventoId == 3L);

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Android 10 and later a refused background request gets the same choice
                    // between explanation and settings as foreground.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(NewEventEmpezarEventoActivity.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                        PermisosAplicacionActivity.showPermissionExplanationDialog(NewEventEmpezarEventoActivity.this, NewEventEmpezarEventoActivity.this, R.drawable.location_warning_w, R.string.activity_permisos_aplicacion_explanation_localizacion, false);
                    } else {
                        PermisosAplicacionActivity.showPermissionsGoToSettingsDialog(NewEventEmpezarEventoActivity.this, NewEventEmpezarEventoActivity.this, R.drawable.location_warning_w, R.string.activity_permisos_aplicacion_go_settings_localizacion, R.string.toast_activa_GPS_caceria, false);
                    }
                } else {
                    // Before Android 10 the background stage counts as granted, so the repeated
                    // check goes on to checkGPSNetwork.
                    checkAndRequestLocationPermissions(activity, NewEventEmpezarEventoActivity.this, tipoEventoId == 3L);
                }
                break;
            case CODIGO_RECONOCIMIENTO_ACTIVIDAD:
                // Activity recognition leads on to battery optimization whether or not it was
                // granted.
                requestChangeBatteryOptimizations(activity, NewEventEmpezarEventoActivity.this, controlador.getDataManager());
                break;
            default:
                break;
        }

    }

    // Accessor for the runnable kept in its own file.
    public static void callActionsOnCreate(NewEventEmpezarEventoActivity a) { a.actionsOnCreate(); }
}
