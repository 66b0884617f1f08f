/*
 * Provides the geometry used by the AR scene and converts stored database points into Android
 * Location objects. Distances come from the haversine formula on a sphere of radius 6,371,000 m.
 * Bearings come from the initial great-circle heading. Both conversions go through one private
 * builder.
 */
package com.weldarel.dianary.Activity.ARCore.utils;

import android.location.Location;
import android.location.LocationManager;

import com.weldarel.dianary.Managers.DBModels.Boundary;

/**
 * Distance and bearing between coordinates, and Android locations built from stored points.
 */
public class LocationUtils {

    private static final double EARTH_RADIUS_M = 6371000d;

    /** Great-circle distance in metres (haversine). */
    public static double distance(double lat1, double lat2, double lon1, double lon2, double el1, double el2) {
        // Note the parameter order: both latitudes come first, then both longitudes, then both
        // elevations.
        double latDistance = Math.toRadians(lat2 - lat1);
        double lonDistance = Math.toRadians(lon2 - lon1);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        // d is the arc length in metres; for example, one degree of latitude comes to about
        // 111,195 m.
        double d = EARTH_RADIUS_M * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double height = el1 - el2;
        // The elevation difference is combined with d as the legs of a right triangle; equal
        // elevations leave d unchanged.
        return Math.sqrt(d * d + height * height);
    }

    /** Initial bearing in degrees (0..360) from the first point to the second. */
    public static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double latRad1 = Math.toRadians(lat1), latRad2 = Math.toRadians(lat2);
        double dLon = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dLon) * Math.cos(latRad2);
        double x = Math.cos(latRad1) * Math.sin(latRad2) - Math.sin(latRad1) * Math.cos(latRad2) * Math.cos(dLon);
        // atan2 returns −180..180; adding 360 and taking the remainder maps it to 0..360, so −90
        // becomes 270.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    public static Location getAndroidLocationFromCustomLocation(com.weldarel.dianary.Managers.DBModels.Location location) {
        return toAndroidLocation(location.getLatitude(), location.getLongitude(), location.getAltitude(),
                location.getAccuracy(), location.getTimestamp());
    }

    public static Location getAndroidLocationFromCustomBoundary(Boundary boundary) {
        return toAndroidLocation(boundary.getLatitude(), boundary.getLongitude(), boundary.getAltitude(),
                boundary.getAccuracy(), boundary.getTimestamp());
    }

    private static Location toAndroidLocation(double lat, double lng, double alt, float accuracy, long time) {
        // GPS_PROVIDER is only the provider label stored on the built location; the values all
        // come from the stored point.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAltitude(alt);
        l.setAccuracy(accuracy);
        l.setTime(time);
        return l;
    }
}
