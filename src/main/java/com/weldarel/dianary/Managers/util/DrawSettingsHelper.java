package com.weldarel.dianary.Managers.util;

import android.content.Context;

import com.weldarel.dianary.Activity.MapDrawSettingsActivity;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBModels.MapsDrawSettings;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.R;

/**
 * Builds DrawSettingsInterface objects that read and persist map drawing options for the current
 * hunter profile, one per settings type.
 */
public class DrawSettingsHelper {
    /**
     * Settings type keys 1 to 6; any other value gets no defaults in getMarkerSettings.
     */
    public static final int COTO_SETTINGS = 1;
    public static final int MANCHA_SETTINGS = 2;
    public static final int CACERIA_SETTINGS = 3;
    public static final int CACERIA_PASADA_SETTINGS = 4;
    public static final int OBSERVACION_SETTINGS = 5;
    public static final int OBSERVACION_PASADA_SETTINGS = 6;

    // Número de tipos de marcadores, tomado de MapDrawSettingsActivity
    public static int NUMERO_TIPO_MARCADORES = MapDrawSettingsActivity.NUMERO_TIPO_MARCADORES;

    /**
     * The MapsDrawSettings row is loaded once when the object is built; later database changes are
     * not seen by this instance.
     */
    public static DrawSettingsInterface getDrawSettingsInterface(final Context context, int tipoSettings) {
        // *****************************************************************************************************************
        // Primero hay que construir la clase que es proxy entre las operaciones de acceso a la base de datos y el usuario
        // *****************************************************************************************************************

        DrawSettingsInterface drawSettingsInterface = new DrawSettingsInterface()
        {
            private Context ctx;
            private int key;
            private DataManager dataManager;
            private Controlador controlador;
            private MapsDrawSettings mapsDrawSettings;

            {
                // The type key is used both for lookup and for persisting, so every write goes to
                // the same type it was read from.
                this.key = tipoSettings; // Tipo de settings que vamos a manejar
                this.ctx = context;

                // Cargamos todo el singleton global
                this.controlador = Controlador.getInstance();
                this.dataManager = this.controlador.getDataManager();

                // Buscamos el mapsDrawSettings en función del cazador y del tipo
                this.mapsDrawSettings = this.dataManager.getMapsDrawSettings(this.ctx, this.dataManager.recuperarPerfilCazador(this.ctx).getCazadorId(), this.key);
            }

            @Override
            public void setDrawBoundary(boolean flag) {
                // Without a loaded row, setters are silent no-ops and nothing is persisted.
                if(this.mapsDrawSettings != null) {
                    this.mapsDrawSettings.setDrawBoundary(flag);

                    // Persistimos en la base de datos
                    this.dataManager.persistirMapsDrawSettings(context, this.key, this.mapsDrawSettings);
                }
            }

            @Override
            public boolean getDrawBoundary() {
                // Missing row reads as false for every flag getter.
                return this.mapsDrawSettings != null ? this.mapsDrawSettings.isDrawBoundary() : false;
            }

            @Override
            public void setDrawRoute(boolean flag) {
                if(this.mapsDrawSettings != null) {
                    this.mapsDrawSettings.setDrawRoute(flag);

                    // Persistimos en la base de datos
                    this.dataManager.persistirMapsDrawSettings(context, this.key, this.mapsDrawSettings);
                }
            }

            @Override
            public boolean getDrawRoute() {
                return this.mapsDrawSettings != null ? this.mapsDrawSettings.isDrawRoute() : false;
            }

            @Override
            public void setDrawMarkers(boolean flag) {
                if(this.mapsDrawSettings != null) {
                    this.mapsDrawSettings.setDrawMarkers(flag);

                    // Persistimos en la base de datos
                    this.dataManager.persistirMapsDrawSettings(context, this.key, this.mapsDrawSettings);
                }
            }

            @Override
            public boolean getDrawMarkers() {
                return this.mapsDrawSettings != null ? this.mapsDrawSettings.isDrawMarkers() : false;
            }

            @Override
            public void setMarkerSettings(boolean[] flags) {
                if(this.mapsDrawSettings != null) {
                    // The array is handed over as is; the caller should not reuse it after this
                    // call.
                    this.mapsDrawSettings.setMarkerSettings(flags);

                    // Persistimos en la base de datos
                    this.dataManager.persistirMapsDrawSettings(context, this.key, this.mapsDrawSettings);
                }
            }

            @Override
            public boolean[] getMarkerSettings() {
                boolean[] flags = null;
                // A missing row and a row without stored flags both fall through to the defaults
                // below.
                flags = this.mapsDrawSettings != null ? this.mapsDrawSettings.getMarkerSettings() : null;

                if(flags == null) {
                    // Flags por defecto según el tipo de settings
                    flags = new boolean[DrawSettingsHelper.NUMERO_TIPO_MARCADORES];

                    // Builds defaults sized NUMERO_TIPO_MARCADORES; index 0 always stays false,
                    // and unknown keys leave every entry false.
                    switch(this.key) {
                        case DrawSettingsHelper.COTO_SETTINGS: {
                            // These setters persist only when a row exists, so with no row the
                            // defaults are returned but never saved.
                            this.setDrawMarkers(true);
                            this.setDrawBoundary(true);
                            this.setDrawRoute(false);

                            // Las posiciones 1..N se toman del recurso array (desplazado en 1); la 0 queda a false
                            Context context = this.ctx;
                            // The resource array must have at least NUMERO_TIPO_MARCADORES - 1
                            // entries; a shorter array throws ArrayIndexOutOfBoundsException.
                            int[] arrayDeshabilitados = context.getResources().getIntArray(R.array.marker_types_disabled_cotos);
                            for (int i = 1; i < DrawSettingsHelper.NUMERO_TIPO_MARCADORES; i++) {
                                // Entry i - 1 of the resource maps to marker i; for example
                                // resource value 1 at position 0 enables marker 1, any other value
                                // disables it.
                                flags[i] = arrayDeshabilitados[i - 1] == 1 ? true : false;
                            }
                        }
                        break;
                        case DrawSettingsHelper.MANCHA_SETTINGS: {
                            this.setDrawMarkers(true);
                            this.setDrawBoundary(true);
                            this.setDrawRoute(false);

                            // Las posiciones 1..N se toman del recurso array (desplazado en 1); la 0 queda a false
                            Context context = this.ctx;
                            int[] arrayDeshabilitados = context.getResources().getIntArray(R.array.marker_types_disabled_manchas);
                            for (int i = 1; i < DrawSettingsHelper.NUMERO_TIPO_MARCADORES; i++) {
                                flags[i] = arrayDeshabilitados[i - 1] == 1 ? true : false;
                            }
                        }
                        break;
                        case DrawSettingsHelper.CACERIA_SETTINGS: {
                            this.setDrawMarkers(true);
                            this.setDrawBoundary(true);
                            this.setDrawRoute(true);

                            // Activar todas las entradas del array salvo la del marcador 0
                            for (int i = 0; i < DrawSettingsHelper.NUMERO_TIPO_MARCADORES; i++) {
                                // Past hunts and current hunts share the same defaults: every
                                // marker type on except index 0.
                                flags[i] = i == 0 ? false : true;
                            }
                        }
                        break;
                        case DrawSettingsHelper.CACERIA_PASADA_SETTINGS: {
                            this.setDrawMarkers(true);
                            this.setDrawBoundary(true);
                            this.setDrawRoute(true);

                            // Activar todas las entradas del array salvo la del marcador 0
                            for (int i = 0; i < DrawSettingsHelper.NUMERO_TIPO_MARCADORES; i++) {
                                flags[i] = i == 0 ? false : true;
                            }
                        }
                        break;
                        case DrawSettingsHelper.OBSERVACION_SETTINGS: {
                            this.setDrawMarkers(true);
                            this.setDrawBoundary(true);
                            this.setDrawRoute(true);

                            // Las posiciones 1..N se toman del recurso array (desplazado en 1); la 0 queda a false
                            Context context = this.ctx;
                            int[] arrayDeshabilitados = context.getResources().getIntArray(R.array.marker_types_disabled_observaciones);
                            for (int i = 1; i < DrawSettingsHelper.NUMERO_TIPO_MARCADORES; i++) {
                                flags[i] = arrayDeshabilitados[i - 1] == 1 ? true : false;
                            }
                        }
                        break;
                        case DrawSettingsHelper.OBSERVACION_PASADA_SETTINGS: {
                            this.setDrawMarkers(true);
                            this.setDrawBoundary(true);
                            this.setDrawRoute(true);

                            // Las posiciones 1..N se toman del recurso array (desplazado en 1); la 0 queda a false
                            Context context = this.ctx;
                            // The past observation type reuses the observation resource array, so
                            // both share defaults.
                            int[] arrayDeshabilitados = context.getResources().getIntArray(R.array.marker_types_disabled_observaciones);
                            for (int i = 1; i < DrawSettingsHelper.NUMERO_TIPO_MARCADORES; i++) {
                                flags[i] = arrayDeshabilitados[i - 1] == 1 ? true : false;
                            }
                        }
                        break;
                    }

                    this.setMarkerSettings(flags);
                }

                // Está el set de booleans habilitados
                return flags;
            }

            @Override
            public void setMarkerSettingsDays(int[] daysArray) {
                if(this.mapsDrawSettings != null) {
                    this.mapsDrawSettings.setMarkerSettingsDays(daysArray);

                    // Persistimos en la base de datos
                    this.dataManager.persistirMapsDrawSettings(this.ctx, this.key, this.mapsDrawSettings);
                }
            }

            @Override
            public int[] getMarkerSettingsDays() {
                int[] daysArray = null;
                daysArray = this.mapsDrawSettings != null ? this.mapsDrawSettings.getMarkerSettingsDays() : null;

                // Defaults are returned but not stored, so they are rebuilt on each call while no
                // row holds days.
                if(daysArray == null) {
                    // Si no existe la instancia, usamos los días de expiración por defecto del recurso array
                    int[] intArray = this.ctx.getResources().getIntArray(R.array.marker_types_expiration);

                    daysArray = new int[DrawSettingsHelper.NUMERO_TIPO_MARCADORES];

                    // -1 para la posición 0; el resto se toma del recurso array (desplazado en 1)
                    daysArray[0] = -1;
                    for (int i = 1; i < DrawSettingsHelper.NUMERO_TIPO_MARCADORES; i++) {
                        // The expiration resource also needs at least NUMERO_TIPO_MARCADORES - 1
                        // entries.
                        daysArray[i] = intArray[i - 1];
                    }
                }

                return daysArray;
            }
        };

        return drawSettingsInterface;
    }
}
