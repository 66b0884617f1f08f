/*
 * Converts an x/y tile index at a zoom level into the tile's north, south, west and east edges in
 * degrees. It uses the Web Mercator formulas of the usual slippy-map tile scheme, in which y grows
 * southward.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MapTilesBoundingBox implements Serializable {
    @SerializedName("east")
    private double east;
    @SerializedName("north")
    private double north;
    @SerializedName("south")
    private double south;
    @SerializedName("west")
    private double west;

    /**
     * For z=1, y=1 the n term is π − π = 0, so the result is latitude 0; y=0 gives n=π and about
     * 85.05 degrees.
     */
    private static double tileToLatitude(int y, int z) {
        final double n = Math.PI - (2.0 * Math.PI * y) / Math.pow(2.0, z);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    private static double tileToLongitude(int x, int z) {
        return x / Math.pow(2.0, z) * 360.0 - 180;
    }

    /**
     * Ignores the receiver's own edges and returns a new box; x=1, y=0, zoom=1 gives west 0, east
     * 180, north about 85.05 and south 0.
     */
    public MapTilesBoundingBox tileToBoundingBox(final int x, final int y, final int zoom) {
        MapTilesBoundingBox bb = new MapTilesBoundingBox();
        bb.north = tileToLatitude(y, zoom);
        bb.south = tileToLatitude(y + 1, zoom);
        bb.west = tileToLongitude(x, zoom);
        bb.east = tileToLongitude(x + 1, zoom);
        return bb;
    }

    @Override
    public String toString() {
        return "MapTilesBoundingBox{" +
                "north=" + north +
                ", south=" + south +
                ", east=" + east +
                ", west=" + west +
                '}';
    }
}
