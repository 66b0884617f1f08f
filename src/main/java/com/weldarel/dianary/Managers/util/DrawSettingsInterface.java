/*
 * Declares map drawing options: boundary, route and marker switches plus per-marker-type enabled
 * flags and day counts, each with a setter and getter.
 */
package com.weldarel.dianary.Managers.util;

public interface DrawSettingsInterface {
    void setDrawBoundary(boolean flag);
    boolean getDrawBoundary();
    void setDrawRoute(boolean flag);
    boolean getDrawRoute();
    void setDrawMarkers(boolean flag);
    boolean getDrawMarkers();

    void setMarkerSettings(boolean[] flags);
    void setMarkerSettingsDays(int[] daysArray);
    boolean[] getMarkerSettings();
    int[] getMarkerSettingsDays();
}
