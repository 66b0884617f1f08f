/*
 * Names the maps_draw_settings table and its columns, with one saved drawing option per column and
 * cazadorId to link them. Where a column and a MapsDrawSettings field both exist, the names match,
 * such as drawMarkers, markerSettings and showMyLocation. sharedByOthersMarker is a single column,
 * while the model keeps separate New and Old flags. drawPositionOtherHuntersStats has no matching
 * field in that class.
 */
package com.weldarel.dianary.Managers.DBModels;

import android.provider.BaseColumns;

public class MapsDrawSettingsContract {

    /* Inner class that defines the table contents */
    public static abstract class LocationEntry implements BaseColumns {
        public static final String TABLE_NAME = "maps_draw_settings";
        public static final String CAZADOR_ID = "cazadorId";
        public static final String DRAW_MARKERS = "drawMarkers";
        public static final String DRAW_BOUNDARY = "drawBoundary";
        public static final String DRAW_ROUTE = "drawRoute";
        public static final String DRAW_HEATMAP = "drawHeatMap";
        public static final String DRAW_POSITION_OTHER_HUNTERS = "drawPositionOtherHunters";
        public static final String DRAW_POSITION_OTHER_HUNTERS_STATS = "drawPositionOtherHuntersStats";
        public static final String FAVORITE_MARKER = "favoriteMarker";
        public static final String ORIENTATE_MAP = "orientateMap";
        public static final String DESACTIVADO_MARKER = "desactivadoMarker";
        public static final String SHARED_BY_OTHERS_MARKER = "sharedByOthersMarker";
        public static final String MANCHA_MARKER = "manchaMarker";
        /**
         * markerSettings and markerSettingsDays are arrays in the model; this class does not
         * decide how each is encoded into a single column.
         */
        public static final String MARKER_SETTINGS = "markerSettings";
        public static final String MARKER_SETTINGS_DAYS = "markerSettingsDays";
        public static final String SHOW_COMPASS = "showCompass";
        public static final String SHOW_MY_LOCATION = "showMyLocation";

    }
}
