/*
 * Lets the user choose what a map draws and shows for one of six settings contexts, and saves
 * those choices for the current hunter profile. The context comes from the EXTRA_SETTINGS_TYPE
 * intent extra. onCreate reads the per-option enable flags from the intent, finds the views and
 * wires the listeners that keep group checkboxes, per-type checkboxes, radio groups and
 * sub-layouts consistent. onResume loads the stored MapsDrawSettings, fills defaults from resource
 * arrays when marker arrays are missing, and pushes every value into the views. onBackPressed,
 * which the return button also calls, reads the views back into a new MapsDrawSettings and
 * persists it. Both marker arrays hold NUMERO_TIPO_MARCADORES slots with index 0 unused, so
 * checkbox or field k maps to array index k + 1; the static helpers give other callers the same
 * defaults.
 */
package com.weldarel.dianary.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBModels.MapsDrawSettings;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is kept in fields. onCreate copies the enable flags from the launching intent and
 * stores the view references. onResume loads the four AR distances, the slider listeners update
 * them, and onBackPressed saves them. The static accessors further down let anonymous listeners
 * reach these private fields through the activity instance.
 */
public class MapDrawSettingsActivity extends BaseActivity
{
    /**
     * Each prefix is joined with a zero-based index to form a view id name that getIdentifier
     * resolves. For example, index 3 gives checkbox_settings_3 and edittext_settings_3, which feed
     * slot 4 of the stored marker arrays.
     */
    private final String checkboxPrefix = "checkbox_settings_";
    private final String etPrefix = "edittext_settings_";
    /**
     * Resource type name passed to getIdentifier, so that the prefixed names resolve as view ids
     * rather than as another resource type.
     */
    private final String id = "id";

    /**
     * Intent extra holding one of the *_SETTINGS constants below. onCreate falls back to
     * CACERIA_SETTINGS when the extra is absent. The same value is passed when settings are loaded
     * and when they are persisted.
     */
    public static final String EXTRA_SETTINGS_TYPE = "extra_settings_type";

    /**
     * Intent extra keys for the editable options. onCreate reads each with default false, so a
     * caller must set a key to true before the user can edit that option. FROM_AR_ACTIVITY decides
     * whether the AR section is shown at all.
     */
    public static final String ENABLED_MARKERS = "enabled_markers";
    public static final String ENABLED_MARKERS_NOT_NEW = "enabled_markers_not_new";
    public static final String ENABLED_MARKERS_NOT_OLD = "enabled_markers_not_old";
    public static final String ENABLED_MARKERS_MANCHA = "enabled_markers_mancha";
    public static final String ENABLED_BOUNDARY = "enabled_boundary";
    public static final String ENABLED_ROUTE = "enabled_route";
    public static final String ENABLED_HEATMAP = "enabled_heatmap";
    public static final String ENABLED_POSITION_OTHER_HUNTERS = "enabled_position_other_hunters";
    public static final String ENABLED_MESSAGES = "enabled_messages";
    public static final String ENABLED_OFFLINE_MAP = "enabled_offline_map";
    public static final String ENABLED_COMPASS = "enabled_compass";
    public static final String ENABLED_ORIENTATE_MAP = "enabled_orientate_map";
    public static final String ENABLED_MY_LOCATION = "enabled_my_location";
    public static final String ENABLED_DISTANCE_RINGS = "enabled_distance_rings";
    public static final String FROM_AR_ACTIVITY = "from_ar_activity";
    public static final String ENABLED_DISTANCE_AR = "enabled_distance_ar";

    /**
     * Copies of the intent flags. They drive setEnabled on the matching views. enabledMarkers also
     * decides whether the per-type marker views are built in onCreate and whether marker arrays
     * are written on save.
     */
    private boolean enabledMarkers = false;
    private boolean enabledMarkersNotNew = false;
    private boolean enabledMarkersNotOld = false;
    private boolean enabledMarkersMancha = false;
    private boolean enabledBoundary = false;
    private boolean enabledRoute = false;
    private boolean enabledHeatMap = false;
    private boolean enabledPositionOtherHunters = false;
    private boolean enabledMessages = false;
    private boolean enabledOfflineMap = false;
    private boolean enabledCompass = false;
    private boolean enabledOrientateMap = false;
    private boolean enabledMyLocation = false;
    private boolean enabledDistanceRings = false;
    private boolean fromARActivity = false;
    private boolean enabledDistanceAR = false;

    /**
     * Settings contexts. For the two PASADA types, every day limit is -1 and the day fields are
     * shown blank. CACERIA and CACERIA_PASADA default to showing every marker type. COTO, MANCHA
     * and the two OBSERVACION types take their defaults from resource arrays.
     */
    public static final int COTO_SETTINGS = 1;
    public static final int MANCHA_SETTINGS = 2;
    public static final int CACERIA_SETTINGS = 3;
    public static final int CACERIA_PASADA_SETTINGS = 4;
    public static final int OBSERVACION_SETTINGS = 5;
    public static final int OBSERVACION_PASADA_SETTINGS = 6;

    /**
     * Yes/No pair for the not-new choice. Checking No here while not-old is also No unticks the
     * markers box through the group listener set in onCreate.
     */
    private RadioGroup notNewRG;
    private RadioButton notNewRBNo;
    private RadioButton notNewRBYes;

    /**
     * Yes/No pair for the not-old choice; the No button also hides the old-marker type layout.
     */
    private RadioGroup notOldRG;
    private RadioButton notOldRBNo;
    private RadioButton notOldRBYes;

    private RadioGroup desactivadoRG;
    /**
     * Static accessors that take the activity instance. The anonymous listeners built in onCreate
     * use them to reach private views and flags of this activity.
     */
    public static RadioButton getNotNewRBYes(MapDrawSettingsActivity a)
    {
        return a.notNewRBYes;
    }
    public static RadioGroup getNotNewRG(MapDrawSettingsActivity a)
    {
        return a.notNewRG;
    }

    public static LinearLayout getNewMarkersRestoOpcionesLy(MapDrawSettingsActivity a) {return a.newMarkersRestoOpcionesLy;}
    public static LinearLayout getOldMarkersRestoOpcionesLy(MapDrawSettingsActivity a) {return a.oldMarkersRestoOpcionesLy;}

    public static RadioGroup getNotOldRG(MapDrawSettingsActivity a)
    {
        return a.notOldRG;
    }

    public static LinearLayout getOldMarkersLy(MapDrawSettingsActivity a)
    {
        return a.oldMarkersLy;
    }
    public static LinearLayout getOldMarkersTypeLy(MapDrawSettingsActivity a) {return a.oldMarkersTypeLy;}

    public static LinearLayout getNewMarkersLy(MapDrawSettingsActivity a)
    {
        return a.newMarkersLy;
    }

    /**
     * Yes/No groups for markers shared by others, split into new and old; only their checked ids
     * are read on save.
     */
    private RadioGroup compartidosPorOtrosNewRG;
    private RadioButton compartidosPorOtrosNewRBYes;
    private RadioButton compartidosPorOtrosNewRBNo;

    private RadioGroup compartidosPorOtrosOldRG;
    private RadioButton compartidosPorOtrosOldRBYes;
    private RadioButton compartidosPorOtrosOldRBNo;

    /**
     * Yes/No group for mancha markers. Its buttons also tick or clear the design group checkbox
     * through their click listeners.
     */
    private RadioGroup manchaRG;
    private RadioButton manchaRBYes;
    private RadioButton manchaRBNo;

    /**
     * Slot count of both marker arrays stored in MapsDrawSettings. Slot 0 is a placeholder, so
     * there are 55 per-type checkboxes and day fields, numbered 0 to 54 in the layout ids. The
     * static helpers also use it to reject stored arrays of another length.
     */
    public static int NUMERO_TIPO_MARCADORES = 56;

    /**
     * Top-level checkboxes. Each is enabled from its intent flag in updateCheckBoxesToSettings,
     * and its checked state is saved directly in onBackPressed.
     */
    private CheckBox markersCB;
    private CheckBox boundaryCB;
    private CheckBox routeCB;
    private CheckBox heatMapCB;
    private CheckBox positionOtherHuntersCB;
    private CheckBox messagesCB;
    private CheckBox offlineMapCB;
    private CheckBox compassCB;
    private CheckBox orientateMapCB;
    private CheckBox myLocationCB;
    private CheckBox distanceRingsCB;

    /**
     * AR section, shown only when the activity is launched from the AR screen. The four sliders
     * set the distances written on save.
     */
    private LinearLayout arLy;
    private CheckBox distanceARCB;
    private AppCompatSeekBar sliderDistanciaARMarcadores;
    private AppCompatSeekBar sliderDistanciaARLinde;
    private AppCompatSeekBar sliderDistanciaARRuta;
    private AppCompatSeekBar sliderDistanciaARPosicionCazadores;

    /**
     * Return button. Its click runs onBackPressed, so leaving through it saves exactly as the back
     * key does.
     */
    private Button button;
    /**
     * Day fields, one per marker type box. List entry k holds array slot k + 1. The list is built
     * only when markers are enabled.
     */
    private List<EditText> editTexts;

    /**
     * Per-type checkboxes, length NUMERO_TIPO_MARCADORES - 1, where entry k feeds array slot k +
     * 1. The array stays null unless enabledMarkers was true in onCreate. Single entries are null
     * when the layout has no view with the matching id.
     */
    private CheckBox[] markerCBs;

    public static CheckBox[] getMarkerCBs (MapDrawSettingsActivity a)
    {
        return a.markerCBs;
    }

    /**
     * Group checkboxes. Each ticks or clears a fixed set of markerCBs indices when clicked.
     * updateParentCheckBoxes ticks a group box only when every box in its set is ticked.
     */
    private CheckBox chaseCB;
    private CheckBox sightingCB;
    private CheckBox standCB;
    private CheckBox foodCB;
    private CheckBox surveillanceCB;
    private CheckBox transportCB;
    private CheckBox infrastructureCB;
    private CheckBox othersCB;
    private CheckBox designCaceriaCB;

    public static CheckBox getMarkersCB(MapDrawSettingsActivity a)
    {
        return a.markersCB;
    }

    public static CheckBox getDesignCaceriaCB (MapDrawSettingsActivity a)
    {
        return a.designCaceriaCB;
    }

    /**
     * Lets the per-type box listeners recompute the group boxes after any single box changes.
     */
    public static void refreshParentCheckBoxes (MapDrawSettingsActivity a)
    {
        a.updateParentCheckBoxes();
    }

    /**
     * Marker sub-sections. Their visibility is switched by the markers checkbox, by the not-new
     * and not-old radio groups, and when settings are loaded.
     */
    private LinearLayout newMarkersLy;
    private LinearLayout newMarkersRestoOpcionesLy;
    private LinearLayout oldMarkersLy;
    private LinearLayout oldMarkersRestoOpcionesLy;
    private LinearLayout oldMarkersTypeLy;

    public static boolean isEnabledMarkers(MapDrawSettingsActivity a)
    {
        return a.enabledMarkers;
    }
    public static boolean isEnabledMarkersNotNew(MapDrawSettingsActivity a)
    {
        return a.enabledMarkersNotNew;
    }

    /**
     * Yes/No group for showing only favourite markers; only the Yes id is compared on save.
     */
    private RadioGroup favoritoRG;
    private RadioButton favoritoRBYes;
    private RadioButton favoritoRBNo;

    /**
     * Yes/No pair for deactivated markers; the group's checked id is what gets saved.
     */
    private RadioButton desactivadoRBNo;
    private RadioButton desactivadoRBYes;

    /**
     * Context chosen by the intent. It selects the defaults, the day-field behaviour and the
     * storage key.
     */
    private int settingsType;

    private static String TAG = "MapDrawSettingsActivity";

    /**
     * Shared data manager taken from Controlador. It is assigned in onCreate and again in onResume
     * before settings are loaded.
     */
    private DataManager dataManager;

    /**
     * AR distances in seek bar progress units. onResume loads them, the slider listeners change
     * them through the static setters below, and onBackPressed copies them into the saved
     * settings.
     */
    private int distanciaMarcadores = 0;
    private int distanciaLinde = 0;
    private int distanciaRuta = 0;
    private int distanciaOtrosCazadores = 0;

    public static void setDistanciaMarcadores(MapDrawSettingsActivity a, int distanciaMarcadores) {a.distanciaMarcadores = distanciaMarcadores;}
    public static void setDistanciaLinde(MapDrawSettingsActivity a, int distanciaLinde) {a.distanciaLinde = distanciaLinde;}
    public static void setDistanciaRuta(MapDrawSettingsActivity a, int distanciaRuta) {a.distanciaRuta = distanciaRuta;}
    public static void setDistanciaOtrosCazadores(MapDrawSettingsActivity a, int distanciaOtrosCazadores) {a.distanciaOtrosCazadores = distanciaOtrosCazadores;}

    /**
     * Builds a new MapsDrawSettings for the current hunter and settings type from the current view
     * state, then persists it. Marker-type arrays and the key are written only when markers are
     * enabled; otherwise this method does not set them.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        //salvar los settings que se han establecido

        MapsDrawSettings mapsDrawSettings = new MapsDrawSettings(dataManager.recuperarPerfilCazador(MapDrawSettingsActivity.this).getCazadorId(), settingsType);
        mapsDrawSettings.setDrawMarkers(markersCB.isChecked());
        // The stored not-new flag is true when the No button is checked.
        // updateCheckBoxesToSettings checks No when the flag is true, so the value survives a save
        // and reload unchanged.
        mapsDrawSettings.setNotNewMarker(notNewRG.getCheckedRadioButtonId() == R.id.radioButtonNotNewNo);
        // Same inversion for not-old: a true flag corresponds to the No button.
        mapsDrawSettings.setNotOldMarker(notOldRG.getCheckedRadioButtonId() == R.id.radioButtonNotOldNo);
        mapsDrawSettings.setDesactivadoMarker(desactivadoRG.getCheckedRadioButtonId() == R.id.radioButtonDesactivadosYes);
        mapsDrawSettings.setFavoriteMarker(favoritoRG.getCheckedRadioButtonId() == R.id.radioButtonSoloFavoritosYes);
        mapsDrawSettings.setSharedByOthersNewMarker(compartidosPorOtrosNewRG.getCheckedRadioButtonId() == R.id.radioButtonNewCompartidosPorOtrosYes);
        mapsDrawSettings.setSharedByOthersOldMarker(compartidosPorOtrosOldRG.getCheckedRadioButtonId() == R.id.radioButtonOldCompartidosPorOtrosYes);
        mapsDrawSettings.setManchaMarker(manchaRG.getCheckedRadioButtonId() == R.id.radioButtonManchasYes);
        mapsDrawSettings.setDrawBoundary(boundaryCB.isChecked());
        mapsDrawSettings.setDrawRoute(routeCB.isChecked());
        mapsDrawSettings.setDrawHeatMap(heatMapCB.isChecked());
        mapsDrawSettings.setDrawPositionOtherHunters(positionOtherHuntersCB.isChecked());
        mapsDrawSettings.setShowMensajes(messagesCB.isChecked());
        mapsDrawSettings.setOfflineMap(offlineMapCB.isChecked());
        mapsDrawSettings.setShowCompass(compassCB.isChecked());
        mapsDrawSettings.setOrientateMap(orientateMapCB.isChecked());
        mapsDrawSettings.setShowMyLocation(myLocationCB.isChecked());
        mapsDrawSettings.setShowDistanceRings(distanceRingsCB.isChecked());

        if (enabledMarkers)
        {
            // Slot 0 stays false, and box k goes into slot k + 1. With 56 slots, boxes 0 to 54
            // fill slots 1 to 55.
            boolean[] markerSettings = new boolean[NUMERO_TIPO_MARCADORES];
            for (int i = 0; i < NUMERO_TIPO_MARCADORES - 1; i++)
            {
                if (markerSettings.length > 0)
                {
                    markerSettings[i+1] = markerCBs[i].isChecked();
                }
            }
            mapsDrawSettings.setKey(settingsType);
            mapsDrawSettings.setMarkerSettings(markerSettings);

            // Day limits per type, with slot 0 fixed at -1. The PASADA types store -1 in every
            // slot. Every other type parses the text of each field.
            int[] markerSettingsDays = new int[NUMERO_TIPO_MARCADORES];
            markerSettingsDays[0] = -1;
            if (settingsType == CACERIA_PASADA_SETTINGS)
            {
                if (markerSettingsDays.length > 0)
                {
                    for (int i = 1; i < markerSettingsDays.length; i++)
                    {
                        markerSettingsDays[i] = -1;
                    }
                }
            }
            else if (settingsType == OBSERVACION_PASADA_SETTINGS)
            {
                if (markerSettingsDays.length > 0)
                {
                    for (int i = 1; i < markerSettingsDays.length; i++)
                    {
                        markerSettingsDays[i] = -1;
                    }
                }
            }
            else
            {
                if (markerSettingsDays.length > 0)
                {
                    for (int i = 1; i < markerSettingsDays.length; i++)
                    {
                        // Field k - 1 feeds slot k. For example, the text in edittext_settings_0
                        // lands in slot 1.
                        markerSettingsDays[i] = Numeros.parseIntOrMinus1(editTexts.get(i - 1).getText().toString());
                    }
                }
            }
            mapsDrawSettings.setMarkerSettingsDays(markerSettingsDays);
        }

        // AR values are saved whatever fromARActivity is. When the AR section was hidden, the
        // distances are the ones onResume loaded, because the slider listeners are attached only
        // in the AR branch.
        mapsDrawSettings.setShowDistanceAR(distanceARCB.isChecked());
        mapsDrawSettings.setDistanciaMarcadores(distanciaMarcadores);
        mapsDrawSettings.setDistanciaLinde(distanciaLinde);
        mapsDrawSettings.setDistanciaRuta(distanciaRuta);
        mapsDrawSettings.setDistanciaOtrosCazadores(distanciaOtrosCazadores);

        // Stored by settings type, so each of the six contexts keeps its own copy for the hunter.
        dataManager.persistirMapsDrawSettings(MapDrawSettingsActivity.this, settingsType, mapsDrawSettings);

        finish();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    /**
     * Reloads the stored settings on every resume, fills defaults for missing marker arrays, then
     * pushes everything into the views. It runs after onCreate, so the listeners set there are
     * already attached. RadioGroup.check calls reach the group change listeners, while
     * CheckBox.setChecked does not run click listeners.
     */
    @Override
    public final void onResume()
    {
        super.onResume();

        boolean drawMarkers;
        boolean drawBoundary;
        boolean drawRoute;
        boolean drawHeatMap;
        boolean drawPositionOtherHunters;
        boolean showMensajes;
        boolean offlineMap;
        boolean showCompass;
        boolean orientateMap;
        boolean showMyLocation;
        boolean showDistanceRings;

        boolean notNewMarker;
        boolean notOldMarker;
        boolean desactivadoMarker;
        boolean favoriteMarker;
        boolean sharedByOthersNewMarker;
        boolean sharedByOthersOldMarker;
        boolean manchaMarker;

        boolean[] markerSettings;
        int[] markerSettingsDays;

        boolean showDistanceAR;

        dataManager = Controlador.getInstance().getDataManager();

        // Settings are looked up by the current hunter id and the settings type. The result is
        // used right away without a null check, so this code relies on getting an object back even
        // when nothing is stored.
        MapsDrawSettings mapsDrawSettings = dataManager.getMapsDrawSettings(MapDrawSettingsActivity.this, dataManager.recuperarPerfilCazador(MapDrawSettingsActivity.this).getCazadorId(), settingsType);

        drawMarkers = mapsDrawSettings.isDrawMarkers();
        drawBoundary = mapsDrawSettings.isDrawBoundary();
        drawRoute = mapsDrawSettings.isDrawRoute();
        drawHeatMap = mapsDrawSettings.isDrawHeatMap();
        drawPositionOtherHunters = mapsDrawSettings.isDrawPositionOtherHunters();
        showMensajes = mapsDrawSettings.isShowMensajes();
        offlineMap = mapsDrawSettings.isOfflineMap();
        showCompass = mapsDrawSettings.isShowCompass();
        orientateMap = mapsDrawSettings.isOrientateMap();
        showMyLocation = mapsDrawSettings.isShowMyLocation();
        showDistanceRings = mapsDrawSettings.isShowDistanceRings();

        notNewMarker = mapsDrawSettings.isNotNewMarker();
        notOldMarker = mapsDrawSettings.isNotOldMarker();
        desactivadoMarker = mapsDrawSettings.isDesactivadoMarker();
        favoriteMarker = mapsDrawSettings.isFavoriteMarker();
        sharedByOthersNewMarker = mapsDrawSettings.isSharedByOthersNewMarker();
        sharedByOthersOldMarker = mapsDrawSettings.isSharedByOthersOldMarker();
        manchaMarker = mapsDrawSettings.isManchaMarker();

        markerSettings = mapsDrawSettings.getMarkerSettings();
        markerSettingsDays = mapsDrawSettings.getMarkerSettingsDays();

        showDistanceAR = mapsDrawSettings.isShowDistanceAR();
        distanciaMarcadores = mapsDrawSettings.getDistanciaMarcadores();
        distanciaLinde = mapsDrawSettings.getDistanciaLinde();
        distanciaRuta = mapsDrawSettings.getDistanciaRuta();
        distanciaOtrosCazadores = mapsDrawSettings.getDistanciaOtrosCazadores();

        // Defaults apply when no marker array is stored. Resource entry i - 1 sets slot i, where a
        // value of 1 means shown, and slot 0 stays false. Unlike the static getMarkerSettings, a
        // stored array of another length is used here as it is.
        if (markerSettings == null)
        {
            //si no se han encontrado en la BBDD se establecen los defaults
            markerSettings = new boolean[NUMERO_TIPO_MARCADORES];

            //ojo, en marker_types_disabled_xxx el 0 empieza con el nombre del primer marcador (no se usa pero se empieza por el 0 porque es un array y el primer elemento corresponde con el primer marcador)
            if (settingsType == COTO_SETTINGS)
            {
                int[] markerSettingsAux = getResources().getIntArray(R.array.marker_types_disabled_cotos);
                for (int i = 1; i < NUMERO_TIPO_MARCADORES; i++)
                {
                    markerSettings[i] = (markerSettingsAux[i - 1] == 1);
                }
            }
            else if (settingsType == MANCHA_SETTINGS)
            {
                int[] markerSettingsAux = getResources().getIntArray(R.array.marker_types_disabled_manchas);
                for (int i = 1; i < NUMERO_TIPO_MARCADORES; i++)
                {
                    markerSettings[i] = (markerSettingsAux[i - 1] == 1);
                }
            }
            else if (settingsType == CACERIA_SETTINGS)
            {
                // The hunting contexts show every type: slot 0 is false and slots 1 to 55 are
                // true.
                for (int i = 0; i < NUMERO_TIPO_MARCADORES; i++)
                {
                    markerSettings[i] = (i != 0);
                }
            }
            else if (settingsType == CACERIA_PASADA_SETTINGS)
            {
                for (int i = 0; i < NUMERO_TIPO_MARCADORES; i++)
                {
                    markerSettings[i] = (i != 0);
                }
            }
            else if (settingsType == OBSERVACION_SETTINGS)
            {
                int[] markerSettingsAux = getResources().getIntArray(R.array.marker_types_disabled_observaciones);
                for (int i = 1; i < NUMERO_TIPO_MARCADORES; i++)
                {
                    markerSettings[i] = (markerSettingsAux[i - 1] == 1);
                }
            }
            else if (settingsType == OBSERVACION_PASADA_SETTINGS)
            {
                int[] markerSettingsAux = getResources().getIntArray(R.array.marker_types_disabled_observaciones);
                for (int i = 1; i < NUMERO_TIPO_MARCADORES; i++)
                {
                    markerSettings[i] = (markerSettingsAux[i - 1] == 1);
                }
            }
        }

        // Defaults apply when no day array is stored. The PASADA types get -1 in every slot. Other
        // types copy marker_types_expiration entry i - 1 into slot i. Slot 0 is -1 in each case.
        if (markerSettingsDays == null)
        {
            int[] markerExpiration = getResources().getIntArray(R.array.marker_types_expiration);

            markerSettingsDays = new int[NUMERO_TIPO_MARCADORES];
            markerSettingsDays[0] = -1;
            if (settingsType == CACERIA_PASADA_SETTINGS)
            {
                if (markerSettingsDays.length > 0)
                {
                    for (int i = 1; i < markerSettingsDays.length; i++)
                    {
                        markerSettingsDays[i] = -1;
                    }
                }
            }
            else if (settingsType == OBSERVACION_PASADA_SETTINGS)
            {
                if (markerSettingsDays.length > 0)
                {
                    for (int i = 1; i < markerSettingsDays.length; i++)
                    {
                        markerSettingsDays[i] = -1;
                    }
                }
            }
            else
            {
                if (markerSettingsDays.length > 0)
                {
                    for (int i = 1; i < markerSettingsDays.length; i++)
                    {
                        markerSettingsDays[i] = markerExpiration[i - 1];
                    }
                }
            }
        }

        // AR controls are set up only when the activity is launched from the AR screen. The
        // distance checkbox is enabled only when the intent allowed it, while the sliders are left
        // usable.
        if (fromARActivity)
        {
            //solo habilitado el checkbox de distancia si se ha entrado desde la acivity AR
            distanceARCB.setEnabled(enabledDistanceAR);
            distanceARCB.setChecked(showDistanceAR);
            // Progress is set before the listeners are attached on the first resume. On later
            // resumes the earlier listeners are still in place and store the same loaded values
            // back.
            sliderDistanciaARMarcadores.setProgress(distanciaMarcadores);
            sliderDistanciaARLinde.setProgress(distanciaLinde);
            sliderDistanciaARRuta.setProgress(distanciaRuta);
            sliderDistanciaARPosicionCazadores.setProgress(distanciaOtrosCazadores);
            sliderDistanciaARMarcadores.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Stores progress on every change, whether from the user or from code, so the
                    // latest slider position is what onBackPressed saves.
                    setDistanciaMarcadores(MapDrawSettingsActivity.this, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                }
            });
            sliderDistanciaARLinde.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    setDistanciaLinde(MapDrawSettingsActivity.this, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                }
            });
            sliderDistanciaARRuta.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    setDistanciaRuta(MapDrawSettingsActivity.this, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                }
            });
            sliderDistanciaARPosicionCazadores.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    setDistanciaOtrosCazadores(MapDrawSettingsActivity.this, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                }
            });
            arLy.setVisibility(View.VISIBLE);
        }
        else
        {
            arLy.setVisibility(View.GONE);
        }

        // Pushes all loaded flags and the per-type array into the views, and enables each
        // top-level option from its intent flag.
        updateCheckBoxesToSettings (drawMarkers, drawBoundary, drawRoute, drawHeatMap, drawPositionOtherHunters, showMensajes, offlineMap, showCompass, orientateMap, showMyLocation, showDistanceRings, notNewMarker, notOldMarker, desactivadoMarker, favoriteMarker, sharedByOthersNewMarker, sharedByOthersOldMarker, manchaMarker, markerSettings);

        // Per-type fields and group boxes are touched only when markers are enabled, since
        // markerCBs and editTexts exist only then.
        if (enabledMarkers)
        {
            updateEditTextsToSettings(markerSettingsDays);

            // Recomputes the group boxes from the per-type boxes just set, because setChecked does
            // not fire the click listeners that would otherwise keep them in step.
            updateParentCheckBoxes();

            // Applies only when the not-new choice is locked. The click goes to whichever button
            // the stored setting left checked.
            if (!enabledMarkersNotNew)
            {
                //actualizar el marcador nuevo si lo nuevos no están habilitados
                if (notNewRG.getCheckedRadioButtonId() == R.id.radioButtonNotNewNo)
                {
                    notNewRBNo.performClick();
                }
                else if (notNewRG.getCheckedRadioButtonId() == R.id.radioButtonNotNewYes)
                {
                    notNewRBYes.performClick();
                }
            }
            // Same handling for the locked not-old choice.
            if (!enabledMarkersNotOld)
            {
                //actualizar el marcador viejo si lo viejo no están habilitados
                if (notOldRG.getCheckedRadioButtonId() == R.id.radioButtonNotOldNo)
                {
                    notOldRBNo.performClick();
                }
                else if (notOldRG.getCheckedRadioButtonId() == R.id.radioButtonNotOldYes)
                {
                    notOldRBYes.performClick();
                }
            }


            // When the mancha option is locked, a ticked design group box is clicked. Its click
            // listener then also clears per-type boxes 47 to 54.
            if (!enabledMarkersMancha)
            {
                if (designCaceriaCB.isChecked())
                {
                    designCaceriaCB.performClick();
                }
            }

        }
    }

    /**
     * Besides setting checked states, sets the marker sub-layout visibility directly. setChecked
     * on the markers box does not run its click listener, which is what normally shows or hides
     * those layouts.
     */
    private void updateCheckBoxesToSettings(boolean drawMarkers, boolean drawBoundary, boolean drawRoute, boolean drawHeatMap, boolean drawPositionOtherHunters, boolean showMensajes, boolean offlineMap, boolean showCompass, boolean orientateMap, boolean showMyLocation, boolean showDistanceRings, boolean notNewMarker, boolean notOldMarker, boolean desactivadoMarker, boolean favoriteMarker, boolean sharedByOthersNewMarker, boolean sharedByOthersOldMarker, boolean manchaMarker, boolean[] markerSettings)
    {
        //actualizar los checkboxes con los settings que se habían establecido
        markersCB.setEnabled(enabledMarkers);
        if (drawMarkers)
        {
            newMarkersLy.setVisibility(View.VISIBLE);
            oldMarkersLy.setVisibility(View.VISIBLE);
        }
        else
        {
            newMarkersLy.setVisibility(View.GONE);
            oldMarkersLy.setVisibility(View.GONE);
        }
        markersCB.setChecked(drawMarkers);
        // A true notNewMarker checks the No button and hides the remaining new-marker options,
        // mirroring how onBackPressed stores the flag.
        if (notNewMarker)
        {
            notNewRG.check(R.id.radioButtonNotNewNo);
            newMarkersRestoOpcionesLy.setVisibility(View.GONE);
        }
        else
        {
            notNewRG.check(R.id.radioButtonNotNewYes);
            newMarkersRestoOpcionesLy.setVisibility(View.VISIBLE);
        }
        // A true notOldMarker also hides the old-marker type layout, the same pair of layouts the
        // not-old group listener toggles.
        if (notOldMarker)
        {
            notOldRG.check(R.id.radioButtonNotOldNo);
            oldMarkersRestoOpcionesLy.setVisibility(View.GONE);

            oldMarkersTypeLy.setVisibility(View.GONE);
        }
        else
        {
            notOldRG.check(R.id.radioButtonNotOldYes);
            oldMarkersRestoOpcionesLy.setVisibility(View.VISIBLE);

            oldMarkersTypeLy.setVisibility(View.VISIBLE);
        }
        if (desactivadoMarker)
        {
            desactivadoRG.check(R.id.radioButtonDesactivadosYes);
        }
        else
        {
            desactivadoRG.check(R.id.radioButtonDesactivadosNo);
        }
        if (favoriteMarker)
        {
            favoritoRG.check(R.id.radioButtonSoloFavoritosYes);
        }
        else
        {
            favoritoRG.check(R.id.radioButtonSoloFavoritosNo);
        }
        if (sharedByOthersNewMarker)
        {
            compartidosPorOtrosNewRG.check(R.id.radioButtonNewCompartidosPorOtrosYes);
        }
        else
        {
            compartidosPorOtrosNewRG.check(R.id.radioButtonNewCompartidosPorOtrosNo);
        }
        if (sharedByOthersOldMarker)
        {
            compartidosPorOtrosOldRG.check(R.id.radioButtonOldCompartidosPorOtrosYes);
        }
        else
        {
            compartidosPorOtrosOldRG.check(R.id.radioButtonOldCompartidosPorOtrosNo);
        }
        if (manchaMarker)
        {
            manchaRG.check(R.id.radioButtonManchasYes);
        }
        else
        {
            manchaRG.check(R.id.radioButtonManchasNo);
        }

        //enviar el indice del array, el 0 no se usa(el primer marcador se encuetra en la posicion 1)
        if (markerSettings != null && markerCBs != null)
        {
            if (markerSettings.length > 0)
            {
                for (int i = 1; i < markerSettings.length; i++)
                {
                    if (markerCBs[i - 1] != null)
                    {
                        markerCBs[i - 1].setChecked(markerSettings[i]);
                    }
                }
            }
        }

        // Each remaining option is enabled from its intent flag and ticked from the stored value.
        // A locked option therefore still shows its saved state, and that state is saved again
        // unchanged.
        boundaryCB.setEnabled(enabledBoundary);
        boundaryCB.setChecked(drawBoundary);
        routeCB.setEnabled(enabledRoute);
        routeCB.setChecked(drawRoute);
        heatMapCB.setEnabled(enabledHeatMap);
        heatMapCB.setChecked(drawHeatMap);
        positionOtherHuntersCB.setEnabled(enabledPositionOtherHunters);
        positionOtherHuntersCB.setChecked(drawPositionOtherHunters);
        messagesCB.setEnabled(enabledMessages);
        messagesCB.setChecked(showMensajes);
        offlineMapCB.setEnabled(enabledOfflineMap);
        offlineMapCB.setChecked(offlineMap);
        compassCB.setEnabled(enabledCompass);
        compassCB.setChecked(showCompass);
        orientateMapCB.setEnabled(enabledOrientateMap);
        orientateMapCB.setChecked(orientateMap);
        myLocationCB.setEnabled(enabledMyLocation);
        myLocationCB.setChecked(showMyLocation);
        distanceRingsCB.setEnabled(enabledDistanceRings);
        distanceRingsCB.setChecked(showDistanceRings);

    }
    //actualizar los edittexts con los settings que se habían establecido
    private void updateEditTextsToSettings(int[] markerSettingsDays)
    {
        // The PASADA types show blank fields whatever is stored. Other types show each day count.
        // Field i - 1 gets slot i, and slots beyond the list size are skipped.
        if (settingsType == CACERIA_PASADA_SETTINGS)
        {
            if (markerSettingsDays != null)
            {
                if (markerSettingsDays.length > 0)
                {
                    for (int i = 1; i < markerSettingsDays.length; i++)
                    {
                        if (i - 1 < editTexts.size())
                        {
                            editTexts.get(i - 1).setText("");
                        }
                    }
                }
            }
        }
        else if (settingsType == OBSERVACION_PASADA_SETTINGS)
        {
            if (markerSettingsDays != null)
            {
                if (markerSettingsDays.length > 0)
                {
                    for (int i = 1; i < markerSettingsDays.length; i++)
                    {
                        if (i - 1 < editTexts.size())
                        {
                            editTexts.get(i - 1).setText("");
                        }
                    }
                }
            }
        }
        else
        {
            if (markerSettingsDays != null)
            {
                if (markerSettingsDays.length > 0)
                {
                    for (int i = 1; i < markerSettingsDays.length; i++)
                    {
                        if (i - 1 < editTexts.size())
                        {
                            // A value of -1 is shown as an empty field, and any other value as its
                            // decimal text. For example, 7 in slot 3 shows as "7" in
                            // edittext_settings_2.
                            if (markerSettingsDays[i] != -1)
                            {
                                editTexts.get(i - 1).setText(Integer.toString(markerSettingsDays[i]));
                            }
                            else
                            {
                                editTexts.get(i - 1).setText("");
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Ticks each group box only when every per-type box in its index set is ticked. These are the
     * same sets its click listener in onCreate drives; for example, the sighting set is 6 to 14
     * plus 42. The loop scans 0 to 55, but only the listed indices are read. markerCBs must
     * already be built and each box in a set must exist in the layout.
     */
    private void updateParentCheckBoxes()
    {
        // Starts true and is cleared by any unticked member. For example, with boxes 0 to 5 all
        // ticked the chase box is ticked; one clear box among them clears it.
        boolean check = true;

        for (int i = 0; i < NUMERO_TIPO_MARCADORES; i++)
        {
            if (i >= 0 && i <= 5)
            {
                if (!markerCBs[i].isChecked())
                {
                    check = false;
                }
            }
        }
        if (check)
            chaseCB.setChecked(true);
        else
            chaseCB.setChecked(false);

        // Reset before each group, so one group's result never carries into the next.
        check = true;
        for (int i = 0; i < NUMERO_TIPO_MARCADORES; i++)
        {
            if ((i >= 6 && i <= 14) || i == 42)
            {
                if (!markerCBs[i].isChecked())
                {
                    check = false;
                }
            }
        }
        if (check)
            sightingCB.setChecked(true);
        else
            sightingCB.setChecked(false);

        // Stand set 15 to 19. For example, with 15 to 18 ticked and 19 clear, the stand box is
        // cleared.
        check = true;
        for (int i = 0; i < NUMERO_TIPO_MARCADORES; i++)
        {
            if (i >= 15 && i <= 19)
            {
                if (!markerCBs[i].isChecked())
                {
                    check = false;
                }
            }
        }
        if (check)
            standCB.setChecked(true);
        else
            standCB.setChecked(false);

        // Food set 20 to 26 plus 43 and 44.
        check = true;
        for (int i = 0; i < NUMERO_TIPO_MARCADORES; i++)
        {
            if ((i >= 20 && i <= 26) || (i == 43) || (i == 44))
            {
                if (!markerCBs[i].isChecked())
                {
                    check = false;
                }
            }
        }
        if (check)
            foodCB.setChecked(true);
        else
            foodCB.setChecked(false);

        // Surveillance set 27 to 31.
        check = true;
        for (int i = 0; i < NUMERO_TIPO_MARCADORES; i++)
        {
            if (i >= 27 && i <= 31)
            {
                if (!markerCBs[i].isChecked())
                {
                    check = false;
                }
            }
        }
        if (check)
            surveillanceCB.setChecked(true);
        else
            surveillanceCB.setChecked(false);

        // Transport set has only boxes 32 and 33.
        check = true;
        for (int i = 0; i < NUMERO_TIPO_MARCADORES; i++)
        {
            if (i == 32 || i == 33)
            {
                if (!markerCBs[i].isChecked())
                {
                    check = false;
                }
            }
        }
        if (check)
            transportCB.setChecked(true);
        else
            transportCB.setChecked(false);

        // Infrastructure set 34 to 37 plus 45.
        check = true;
        for (int i = 0; i < NUMERO_TIPO_MARCADORES; i++)
        {
            if ((i >= 34 && i <= 37) || i == 45)
            {
                if (!markerCBs[i].isChecked())
                {
                    check = false;
                }
            }
        }
        if (check)
            infrastructureCB.setChecked(true);
        else
            infrastructureCB.setChecked(false);

        // Others set 38 to 41 plus 46.
        check = true;
        for (int i = 0; i < NUMERO_TIPO_MARCADORES; i++)
        {
            if ((i >= 38 && i <= 41) || i == 46)
            {
                if (!markerCBs[i].isChecked())
                {
                    check = false;
                }
            }
        }
        if (check)
            othersCB.setChecked(true);
        else
            othersCB.setChecked(false);

        // Design set 47 to 54. This is the box the mancha radio buttons click and the one onResume
        // clears when the mancha option is locked.
        check = true;
        for (int i = 0; i < NUMERO_TIPO_MARCADORES; i++)
        {
            if (i >= 47 && i <= 54)
            {
                if (!markerCBs[i].isChecked())
                {
                    check = false;
                }
            }
        }
        if (check)
            designCaceriaCB.setChecked(true);
        else
            designCaceriaCB.setChecked(false);

    }

    /**
     * Reads the intent flags, finds the views and attaches the listeners. onResume relies on the
     * fields set here. The per-type arrays and their listeners are built only when markers are
     * enabled.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_drawing_settings);

        // All option flags default to false, so a bare intent opens the screen with every option
        // locked.
        settingsType = getIntent().getIntExtra(EXTRA_SETTINGS_TYPE, CACERIA_SETTINGS);
        enabledMarkers = getIntent().getBooleanExtra(ENABLED_MARKERS, false);
        enabledMarkersNotNew = getIntent().getBooleanExtra(ENABLED_MARKERS_NOT_NEW, false);
        enabledMarkersNotOld = getIntent().getBooleanExtra(ENABLED_MARKERS_NOT_OLD, false);
        enabledMarkersMancha = getIntent().getBooleanExtra(ENABLED_MARKERS_MANCHA, false);
        enabledBoundary = getIntent().getBooleanExtra(ENABLED_BOUNDARY, false);
        enabledRoute = getIntent().getBooleanExtra(ENABLED_ROUTE, false);
        enabledHeatMap = getIntent().getBooleanExtra(ENABLED_HEATMAP, false);
        enabledPositionOtherHunters = getIntent().getBooleanExtra(ENABLED_POSITION_OTHER_HUNTERS, false);
        enabledMessages = getIntent().getBooleanExtra(ENABLED_MESSAGES, false);
        enabledOfflineMap = getIntent().getBooleanExtra(ENABLED_OFFLINE_MAP, false);
        enabledCompass = getIntent().getBooleanExtra(ENABLED_COMPASS, false);
        enabledOrientateMap = getIntent().getBooleanExtra(ENABLED_ORIENTATE_MAP, false);
        enabledMyLocation = getIntent().getBooleanExtra(ENABLED_MY_LOCATION, false);
        enabledDistanceRings = getIntent().getBooleanExtra(ENABLED_DISTANCE_RINGS, false);
        enabledDistanceAR = getIntent().getBooleanExtra(ENABLED_DISTANCE_AR, false);
        fromARActivity = getIntent().getBooleanExtra(FROM_AR_ACTIVITY, false);

        // These fields are not declared in this class, so they are inherited from BaseActivity.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(MapDrawSettingsActivity.this);

        // Labels for the per-type boxes, where entry k labels checkbox_settings_k. The array needs
        // at least NUMERO_TIPO_MARCADORES - 1 entries.
        String[] markerTypeNames = getResources().getStringArray(R.array.marker_types_names);

        markersCB = (CheckBox) findViewById(R.id.checkbox_markers);
        boundaryCB = (CheckBox) findViewById(R.id.checkbox_boundary);
        routeCB = (CheckBox) findViewById(R.id.checkbox_route);
        heatMapCB = (CheckBox) findViewById(R.id.checkbox_heatmap);
        positionOtherHuntersCB = (CheckBox) findViewById(R.id.checkbox_position_other_hunters);
        messagesCB = (CheckBox) findViewById(R.id.checkbox_messages);
        offlineMapCB = (CheckBox) findViewById(R.id.checkbox_offline_map);
        compassCB = (CheckBox) findViewById(R.id.checkbox_compass);
        orientateMapCB = (CheckBox) findViewById(R.id.checkbox_orientate_map);
        myLocationCB = (CheckBox) findViewById(R.id.checkbox_my_location);
        distanceRingsCB = (CheckBox) findViewById(R.id.checkbox_distance_rings);

        newMarkersLy = (LinearLayout) findViewById(R.id.layout_new_markers);
        newMarkersRestoOpcionesLy  = (LinearLayout) findViewById(R.id.layout_resto_opciones_new_marcador);

        oldMarkersLy = (LinearLayout) findViewById(R.id.layout_old_markers);
        oldMarkersRestoOpcionesLy  = (LinearLayout) findViewById(R.id.layout_resto_opciones_old_marcador);
        oldMarkersTypeLy  = (LinearLayout) findViewById(R.id.layout_old_markers_tipo_marcador);

        notNewRG = (RadioGroup) findViewById(R.id.radioGroupNotNew);
        notNewRBYes = (RadioButton) findViewById(R.id.radioButtonNotNewYes);
        notNewRBNo = (RadioButton) findViewById(R.id.radioButtonNotNewNo);

        notOldRG = (RadioGroup) findViewById(R.id.radioGroupNotOld);
        notOldRBYes = (RadioButton) findViewById(R.id.radioButtonNotOldYes);
        notOldRBNo = (RadioButton) findViewById(R.id.radioButtonNotOldNo);

        desactivadoRG = (RadioGroup) findViewById(R.id.radioGroupDesactivados);
        desactivadoRBYes = (RadioButton) findViewById(R.id.radioButtonDesactivadosYes);
        desactivadoRBNo = (RadioButton) findViewById(R.id.radioButtonDesactivadosNo);

        favoritoRG = (RadioGroup) findViewById(R.id.radioGroupSoloFavoritos);
        favoritoRBYes = (RadioButton) findViewById(R.id.radioButtonSoloFavoritosYes);
        favoritoRBNo = (RadioButton) findViewById(R.id.radioButtonSoloFavoritosNo);

        compartidosPorOtrosNewRG = (RadioGroup) findViewById(R.id.radioGroupNewCompartidosPorOtros);
        compartidosPorOtrosNewRBYes = (RadioButton) findViewById(R.id.radioButtonNewCompartidosPorOtrosYes);
        compartidosPorOtrosNewRBNo = (RadioButton) findViewById(R.id.radioButtonNewCompartidosPorOtrosNo);

        compartidosPorOtrosOldRG = (RadioGroup) findViewById(R.id.radioGroupOldCompartidosPorOtros);
        compartidosPorOtrosOldRBYes = (RadioButton) findViewById(R.id.radioButtonOldCompartidosPorOtrosYes);
        compartidosPorOtrosOldRBNo = (RadioButton) findViewById(R.id.radioButtonOldCompartidosPorOtrosNo);

        manchaRG = (RadioGroup) findViewById(R.id.radioGroupManchas);
        manchaRBYes = (RadioButton) findViewById(R.id.radioButtonManchasYes);
        manchaRBNo = (RadioButton) findViewById(R.id.radioButtonManchasNo);

        chaseCB = (CheckBox)findViewById(R.id.checkbox_chase);
        sightingCB = (CheckBox)findViewById(R.id.checkbox_sighting);
        standCB = (CheckBox)findViewById(R.id.checkbox_stand);
        foodCB = (CheckBox)findViewById(R.id.checkbox_food);
        surveillanceCB = (CheckBox)findViewById(R.id.checkbox_surveillance);
        transportCB = (CheckBox)findViewById(R.id.checkbox_transport);
        infrastructureCB = (CheckBox)findViewById(R.id.checkbox_infrastructure);
        othersCB = (CheckBox)findViewById(R.id.checkbox_others);
        designCaceriaCB = (CheckBox)findViewById(R.id.checkbox_design_caceria);

        arLy = (LinearLayout) findViewById(R.id.ar_settings);
        distanceARCB = (CheckBox) findViewById(R.id.checkbox_distancia_ar);
        sliderDistanciaARMarcadores = (AppCompatSeekBar) findViewById(R.id.slider_ar_settings_distancia_marcadores);
        sliderDistanciaARLinde = (AppCompatSeekBar) findViewById(R.id.slider_ar_settings_distancia_linde);
        sliderDistanciaARRuta = (AppCompatSeekBar) findViewById(R.id.slider_ar_settings_distancia_ruta);
        sliderDistanciaARPosicionCazadores = (AppCompatSeekBar) findViewById(R.id.slider_ar_settings_distancia_posicion_cazadores);

        button = (Button) findViewById(R.id.btn_return);

        //obtener los checkboxes y el edittext de la vista
        if (enabledMarkers)
        {
            // One box per marker type. Slot 0 of the settings arrays has no box.
            markerCBs = new CheckBox[MapDrawSettingsActivity.NUMERO_TIPO_MARCADORES - 1];
            for (int i = 0; i < markerCBs.length; i++)
            {
                // getIdentifier returns 0 for an unknown name, so findViewById gives null and that
                // entry stays null.
                markerCBs[i] = (CheckBox) findViewById(getResources().getIdentifier(checkboxPrefix + i, id, getPackageName()));
            }

            // Ticking the markers box shows both marker sub-sections. If the not-new choice is
            // editable and set to No, it is switched to Yes. Unticking hides both sub-sections.
            markersCB.setOnClickListener(new CustomSafeClickListener()
            {
                @Override
                public void performClick(View v)
                {
                    if (((CheckBox) v).isChecked())
                    {
                        if (isEnabledMarkersNotNew(MapDrawSettingsActivity.this))
                        {
                            //si se deshabilita la opcion de no nuevos se debe seleccionar la de nuevos a si
                            if (getNotNewRG(MapDrawSettingsActivity.this).getCheckedRadioButtonId() == R.id.radioButtonNotNewNo)
                            {
                                getNotNewRBYes(MapDrawSettingsActivity.this).performClick();
                            }
                        }
                        getNewMarkersLy(MapDrawSettingsActivity.this).setVisibility(View.VISIBLE);
                        getOldMarkersLy(MapDrawSettingsActivity.this).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        getNewMarkersLy(MapDrawSettingsActivity.this).setVisibility(View.GONE);
                        getOldMarkersLy(MapDrawSettingsActivity.this).setVisibility(View.GONE);
                    }
                }
            });

            // Copies the group box's new state onto boxes 0 to 5; the state is read after the
            // click has toggled the box. The listeners below follow the same pattern with the
            // index sets checked in updateParentCheckBoxes.
            chaseCB.setOnClickListener(new CustomSafeClickListener()
            {
                @Override
                public void performClick(View v)
                {
                    boolean condition = ((CheckBox) v).isChecked();
                    getMarkerCBs(MapDrawSettingsActivity.this)[0].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[1].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[2].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[3].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[4].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[5].setChecked(condition);
                }
            });
            // Sighting set: boxes 6 to 14 and 42.
            sightingCB.setOnClickListener(new CustomSafeClickListener()
            {
                @Override
                public void performClick(View v)
                {
                    boolean condition = ((CheckBox) v).isChecked();
                    getMarkerCBs(MapDrawSettingsActivity.this)[6].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[7].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[8].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[9].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[10].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[11].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[12].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[13].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[14].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[42].setChecked(condition);
                }
            });
            standCB.setOnClickListener(new CustomSafeClickListener()
            {
                @Override
                public void performClick(View v)
                {
                    boolean condition = ((CheckBox) v).isChecked();
                    getMarkerCBs(MapDrawSettingsActivity.this)[15].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[16].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[17].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[18].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[19].setChecked(condition);
                }
            });
            // Food set: boxes 20 to 26, 43 and 44.
            foodCB.setOnClickListener(new CustomSafeClickListener()
            {
                @Override
                public void performClick(View v)
                {
                    boolean condition = ((CheckBox) v).isChecked();
                    getMarkerCBs(MapDrawSettingsActivity.this)[20].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[21].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[22].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[23].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[24].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[25].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[26].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[43].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[44].setChecked(condition);
                }
            });
            surveillanceCB.setOnClickListener(new CustomSafeClickListener()
            {
                @Override
                public void performClick(View v)
                {
                    boolean condition = ((CheckBox) v).isChecked();
                    getMarkerCBs(MapDrawSettingsActivity.this)[27].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[28].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[29].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[30].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[31].setChecked(condition);
                }
            });
            transportCB.setOnClickListener(new CustomSafeClickListener()
            {
                @Override
                public void performClick(View v)
                {
                    boolean condition = ((CheckBox) v).isChecked();
                    getMarkerCBs(MapDrawSettingsActivity.this)[32].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[33].setChecked(condition);
                }
            });
            infrastructureCB.setOnClickListener(new CustomSafeClickListener()
            {
                @Override
                public void performClick(View v)
                {
                    boolean condition = ((CheckBox) v).isChecked();
                    getMarkerCBs(MapDrawSettingsActivity.this)[34].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[35].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[36].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[37].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[45].setChecked(condition);
                }
            });
            othersCB.setOnClickListener(new CustomSafeClickListener()
            {
                @Override
                public void performClick(View v)
                {
                    boolean condition = ((CheckBox) v).isChecked();
                    getMarkerCBs(MapDrawSettingsActivity.this)[38].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[39].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[40].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[41].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[46].setChecked(condition);
                }
            });
            // Design set: boxes 47 to 54, also reached through the mancha radio buttons.
            designCaceriaCB.setOnClickListener(new CustomSafeClickListener()
            {
                @Override
                public void performClick(View v)
                {
                    boolean condition = ((CheckBox) v).isChecked();
                    getMarkerCBs(MapDrawSettingsActivity.this)[47].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[48].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[49].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[50].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[51].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[52].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[53].setChecked(condition);
                    getMarkerCBs(MapDrawSettingsActivity.this)[54].setChecked(condition);
                }
            });

            // counter follows the array index, so a null entry still uses up its name and the
            // labels stay aligned. Each per-type click recomputes the group boxes.
            int counter = 0;
            for (CheckBox markerCb : markerCBs )
            {
                if (markerCb != null)
                {
                    markerCb.setText(markerTypeNames[counter]);
                    markerCb.setOnClickListener(new CustomSafeClickListener()
                    {
                        @Override
                        public void performClick(View v)
                        {
                            refreshParentCheckBoxes(MapDrawSettingsActivity.this);
                        }
                    });
                }
                counter++;
            }

            // Field k is edittext_settings_k, one per box. An entry is null when its id is missing
            // from the layout.
            editTexts = new ArrayList<>();
            for (int i = 0; i < markerCBs.length; i++)
            {
                editTexts.add((EditText) findViewById(getResources().getIdentifier(etPrefix + i, id, getPackageName())));
            }
        }

        // The group and both buttons are enabled from the intent flag. The listener runs for user
        // choices and for check() calls made while settings load.
        notNewRG.setEnabled(enabledMarkersNotNew);
        notNewRBYes.setEnabled(enabledMarkersNotNew);
        notNewRBNo.setEnabled(enabledMarkersNotNew);
        notNewRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Reacts only to the button that became checked.
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                if (rb.isChecked())
                {
                    if (checkedId == R.id.radioButtonNotNewYes)
                    {
                        getNewMarkersRestoOpcionesLy(MapDrawSettingsActivity.this).setVisibility(View.VISIBLE);
                    }
                    else if (checkedId == R.id.radioButtonNotNewNo)
                    {
                        // When new and old are both No and the markers box is ticked, clicking
                        // that box unticks it. Its listener then hides both marker sub-sections.
                        // This is skipped when markers are disabled, because the box is then
                        // locked.
                        getNewMarkersRestoOpcionesLy(MapDrawSettingsActivity.this).setVisibility(View.GONE);
                        //al estar deseleccionado la opcion de nuevos se debe también deseleccionar la opción para mostrar marcadores
                        if (isEnabledMarkers(MapDrawSettingsActivity.this))
                        {
                            if (getNotOldRG(MapDrawSettingsActivity.this).getCheckedRadioButtonId() == R.id.radioButtonNotOldNo)
                            {
                                //si la opcion de viejos también está desactiva se deselecciona la opción de mostrar marcadores
                                if (getMarkersCB(MapDrawSettingsActivity.this).isChecked())
                                {
                                    getMarkersCB(MapDrawSettingsActivity.this).performClick();
                                }
                            }
                        }
                    }
                }
            }
        });
        notOldRG.setEnabled(enabledMarkersNotOld);
        notOldRBYes.setEnabled(enabledMarkersNotOld);
        notOldRBNo.setEnabled(enabledMarkersNotOld);
        notOldRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Mirror of the not-new listener. No also hides the old-marker type layout and
                // unticks the markers box when not-new is No as well.
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                if (rb.isChecked())
                {
                    if (checkedId == R.id.radioButtonNotOldYes)
                    {
                        getOldMarkersRestoOpcionesLy(MapDrawSettingsActivity.this).setVisibility(View.VISIBLE);
                        getOldMarkersTypeLy(MapDrawSettingsActivity.this).setVisibility(View.VISIBLE);
                    }
                    else if (checkedId == R.id.radioButtonNotOldNo)
                    {
                        getOldMarkersRestoOpcionesLy(MapDrawSettingsActivity.this).setVisibility(View.GONE);
                        getOldMarkersTypeLy(MapDrawSettingsActivity.this).setVisibility(View.GONE);
                        //al estar deseleccionado la opcion de viejos se debe también deseleccionar la opción para mostrar marcadores
                        if (isEnabledMarkers(MapDrawSettingsActivity.this))
                        {
                            if (getNotNewRG(MapDrawSettingsActivity.this).getCheckedRadioButtonId() == R.id.radioButtonNotNewNo)
                            {
                                //si la opcion de nuevos también está desactiva se deselecciona la opción de mostrar marcadores
                                if (getMarkersCB(MapDrawSettingsActivity.this).isChecked())
                                {
                                    getMarkersCB(MapDrawSettingsActivity.this).performClick();
                                }
                            }
                        }
                    }
                }
            }
        });
        // Mancha buttons are editable only when the intent allows it.
        manchaRG.setEnabled(enabledMarkersMancha);
        manchaRBYes.setEnabled(enabledMarkersMancha);
        manchaRBNo.setEnabled(enabledMarkersMancha);
        // Choosing Yes ticks the design group with a click, so boxes 47 to 54 are ticked as well;
        // No clears them. The box state is checked first, so choosing the same answer again
        // changes nothing.
        manchaRBYes.setOnClickListener(new CustomSafeClickListener()
        {
            @Override
            public void performClick(View v)
            {
                //al seleccionar sí se marcan los marcadores de diseño de cacería si no lo estaban
                if (!getDesignCaceriaCB(MapDrawSettingsActivity.this).isChecked())
                {
                    getDesignCaceriaCB(MapDrawSettingsActivity.this).performClick();
                }
            }
        });
        manchaRBNo.setOnClickListener(new CustomSafeClickListener()
        {
            @Override
            public void performClick(View v)
            {
                //al seleccionar no se desmarcan los marcadores de diseño de cacería si estaban marcados
                if (getDesignCaceriaCB(MapDrawSettingsActivity.this).isChecked())
                {
                    getDesignCaceriaCB(MapDrawSettingsActivity.this).performClick();
                }
            }
        });
        // Return button reuses the back-key save path.
        button.setOnClickListener(new CustomSafeClickListener()
        {
            @Override
            public void performClick(View v)
            {
                onBackPressed();
            }
        });
    }

    /**
     * Returns the stored per-type visibility array, or per-type defaults when none is stored or
     * its length differs from NUMERO_TIPO_MARCADORES. For example, a stored 50-slot array is
     * dropped and rebuilt. The defaults match onResume: resource arrays for the coto, mancha and
     * observation types, and every slot but 0 for the two hunting types. An unknown type gives an
     * all-false array.
     */
    public static boolean[] getMarkerSettings(Context context, MapsDrawSettings mapsDrawSettings, int settingsType) //si el marker settings tiene diferente longitud que el total de marcadores devolerlo como null para que lo ponga a los valores por defecto
    {
        boolean[] markerSettings;

        markerSettings = mapsDrawSettings.getMarkerSettings();
        // The length check makes an array saved with another number of marker types fall back to
        // the defaults.
        if (markerSettings != null && markerSettings.length != NUMERO_TIPO_MARCADORES)
        {
            markerSettings = null;
        }

        if (markerSettings == null)
        {
            //si no se han encontrado en la BBDD o es viejo se establecen los defaults
            markerSettings = new boolean[NUMERO_TIPO_MARCADORES];

            if (settingsType == COTO_SETTINGS)
            {
                //ojo, en marker_types_disabled_xxx el 0 empieza con el nombre del primer marcador (no se usa pero se empieza por el 0 porque es un array y el primer elemento corresponde con el primer marcador)
                int[] markerSettingsAux = context.getResources().getIntArray(R.array.marker_types_disabled_cotos);
                for (int i = 1; i < NUMERO_TIPO_MARCADORES; i++)
                {
                    markerSettings[i] = (markerSettingsAux[i - 1] == 1);
                }
            }
            else if (settingsType == MANCHA_SETTINGS)
            {
                //ojo, en marker_types_disabled_xxx el 0 empieza con el nombre del primer marcador (no se usa pero se empieza por el 0 porque es un array y el primer elemento corresponde con el primer marcador)
                int[] markerSettingsAux = context.getResources().getIntArray(R.array.marker_types_disabled_manchas);
                for (int i = 1; i < NUMERO_TIPO_MARCADORES; i++)
                {
                    markerSettings[i] = (markerSettingsAux[i - 1] == 1);
                }
            }
            else if (settingsType == CACERIA_SETTINGS)
            {
                for (int i = 0; i < NUMERO_TIPO_MARCADORES; i++)
                {
                    markerSettings[i] = (i != 0);
                }
            }
            else if (settingsType == CACERIA_PASADA_SETTINGS)
            {
                for (int i = 0; i < NUMERO_TIPO_MARCADORES; i++)
                {
                    markerSettings[i] = (i != 0);
                }
            }
            else if (settingsType == OBSERVACION_SETTINGS)
            {
                //ojo, en marker_types_disabled_xxx el 0 empieza con el nombre del primer marcador (no se usa pero se empieza por el 0 porque es un array y el primer elemento corresponde con el primer marcador)
                int[] markerSettingsAux = context.getResources().getIntArray(R.array.marker_types_disabled_observaciones);
                for (int i = 1; i < NUMERO_TIPO_MARCADORES; i++)
                {
                    markerSettings[i] = (markerSettingsAux[i - 1] == 1);
                }
            }
            else if (settingsType == OBSERVACION_PASADA_SETTINGS)
            {
                //ojo, en marker_types_disabled_xxx el 0 empieza con el nombre del primer marcador (no se usa pero se empieza por el 0 porque es un array y el primer elemento corresponde con el primer marcador)
                int[] markerSettingsAux = context.getResources().getIntArray(R.array.marker_types_disabled_observaciones);
                for (int i = 1; i < NUMERO_TIPO_MARCADORES; i++)
                {
                    markerSettings[i] = (markerSettingsAux[i - 1] == 1);
                }
            }
        }

        return markerSettings;
    }

    /**
     * Same length rule for day limits. The defaults are -1 for the PASADA types, and
     * marker_types_expiration shifted by one slot for any other type, including unknown ones. Slot
     * 0 is -1 in the defaults.
     */
    public static int[] getMarkerSettingsDays(Context context, MapsDrawSettings mapsDrawSettings, int settingsType)  //si el marker settings days tiene diferente longitud que el total de marcadores devolerlo como null para que lo ponga a los valores por defecto
    {
        int[] markerSettingsDays;

        markerSettingsDays = mapsDrawSettings.getMarkerSettingsDays();
        // A stored array of another length is replaced; for example, a 50-slot array yields fresh
        // 56-slot defaults.
        if (markerSettingsDays != null && markerSettingsDays.length != NUMERO_TIPO_MARCADORES)
        {
            markerSettingsDays = null;
        }

        if (markerSettingsDays == null)
        {
            markerSettingsDays = new int[NUMERO_TIPO_MARCADORES];
            markerSettingsDays[0] = -1;
            if (settingsType == CACERIA_PASADA_SETTINGS)
            {
                if (markerSettingsDays.length > 0)
                {
                    for (int i = 1; i < markerSettingsDays.length; i++)
                    {
                        markerSettingsDays[i] = -1;
                    }
                }
            }
            else if (settingsType == OBSERVACION_PASADA_SETTINGS)
            {
                if (markerSettingsDays.length > 0)
                {
                    for (int i = 1; i < markerSettingsDays.length; i++)
                    {
                        markerSettingsDays[i] = -1;
                    }
                }
            }
            else
            {
                // The expiration resource is read only for non-PASADA types and must hold at least
                // NUMERO_TIPO_MARCADORES - 1 entries.
                int[] markerExpiration = context.getResources().getIntArray(R.array.marker_types_expiration);

                if (markerSettingsDays.length > 0)
                {
                    for (int i = 1; i < markerSettingsDays.length; i++)
                    {
                        markerSettingsDays[i] = markerExpiration[i - 1];
                    }
                }
            }
        }

        return markerSettingsDays;
    }
}
