/*
 * Serves tiles to a Google Maps tile overlay only from Universal Image Loader's disk cache, and
 * fills that cache in advance by downloading satellite tiles. The prefetch methods turn a point, a
 * list of points or a starting tile into slippy-map tile numbers and build a request address for
 * each tile. They count a tile as downloaded only when it was missing from the disk cache and then
 * loaded successfully. The overlay's getTile path reads back only those cached files. The
 * constructor initialises the global ImageLoader if needed and must run first, because every path
 * relies on that loader and its disk cache.
 */
package com.weldarel.dianary.Activity.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * An offline implementation of the TileProvider.
 */
public class CustomCachingTileUtilProvider implements TileProvider {
    private static final String TAG = CustomCachingTileUtilProvider.class.getSimpleName();
    private static final String ACCESS_TOKEN = "YOUR_MAPBOX_ACCESS_TOKEN";
    private static final String USERNAME = "mapbox";
    private static final String STYLE_ID = "satellite-v9";
    private static final String TITLESET_ID = "mapbox.satellite";
    private static final String TILESIZE = "512";

    public static final int RESULT_DOWNLOAD_TILE_ERROR = 0;
    public static final int RESULT_DOWNLOAD_TILE_DOWNLOADED = 1;
    public static final int RESULT_DOWNLOAD_TILE_EXISTED = 2;

    /**
     * Configured tile size in pixels; every Tile built here reports half of it, for example 512
     * becomes 256.
     */
    private final int mTileWidth, mTileHeight;
    /**
     * Options that keep loaded images in memory and on disk, so a sync load also stores the file
     * that later cache lookups find.
     */
    private final DisplayImageOptions mOptions;


    /**
     * Returns one of the RESULT_DOWNLOAD_TILE_* codes for the single tile containing the point at
     * this zoom. Example at zoom 1, so n = 2: longitude 0 gives tileX = floor(2 * 0.5) = 1, and
     * latitude 0 gives log(tan 0 + 1/cos 0) = 0, so tileY = floor(2 * 1 / 2) = 1.
     */
    public int checkAndDownloadMapBoxTile(double latitude, double longitude, int zoom) {
        int n = 1 << zoom;
        int tileX = (int) Math.floor(n * ((longitude + 180.0) / 360.0));
        // Web Mercator row: north is row 0 and rows grow southward. Near the poles the value
        // leaves 0..n-1, so the clamps below pull it back to the edge tiles.
        int tileY = (int) Math.floor(n * (1.0 - (Math.log(Math.tan(Math.toRadians(latitude)) + 1.0 / Math.cos(Math.toRadians(latitude))) / Math.PI)) / 2.0);

        if (tileX < 0)
            tileX = 0;
        if (tileX >= n)
            tileX = (n - 1);
        if (tileY < 0)
            tileY = 0;
        if (tileY >= n)
            tileY = (n - 1);

        int downloadResult = checkAndDownloadMapBoxTile(tileX, tileY, zoom);

        return downloadResult;
    }

    /**
     * Takes points as {latitude, longitude} pairs and downloads every tile of their bounding box
     * at each zoom from zoomMin to zoomMax inclusive. Returns only the count of newly downloaded
     * tiles; tiles already cached or failed add nothing, and a null or empty list returns 0.
     */
    public int checkAndDownloadMapBoxTileRegion(ArrayList<Double[]> latLngBounds, int zoomMin, int zoomMax) {
        int downloadResult;
        int countMapBoxTiles = 0;

        if(latLngBounds != null && !latLngBounds.isEmpty()) {
            // Each corner starts at the opposite extreme, so the first point replaces both of its
            // coordinates. NE keeps the max latitude and max longitude, NW the max latitude and
            // min longitude, SE the min latitude and max longitude, SW the min latitude and min
            // longitude.
            double[] latLngBoundsNorthEast = new double[]{-90, -180};
            double[] latLngBoundsNorthWest = new double[]{-90, 180};
            double[] latLngBoundsSouthEast = new double[]{90, -180};
            double[] latLngBoundsSouthWest = new double[]{90, 180};

            for (Double[] tile : latLngBounds) {
                if (tile[0] >= latLngBoundsNorthEast[0]) //find the most northern point
                    latLngBoundsNorthEast[0] = tile[0];
                if (tile[0] >= latLngBoundsNorthWest[0]) //find the most northern point
                    latLngBoundsNorthWest[0] = tile[0];
                if (tile[0] <= latLngBoundsSouthEast[0]) //find the most southern point
                    latLngBoundsSouthEast[0] = tile[0];
                if (tile[0] <= latLngBoundsSouthWest[0]) //find the most southern point
                    latLngBoundsSouthWest[0] = tile[0];

                if (tile[1] >= latLngBoundsNorthEast[1]) //find the most eastern point
                    latLngBoundsNorthEast[1] = tile[1];
                if (tile[1] <= latLngBoundsNorthWest[1]) //find the most western point
                    latLngBoundsNorthWest[1] = tile[1];
                if (tile[1] >= latLngBoundsSouthEast[1]) //find the most eastern point
                    latLngBoundsSouthEast[1] = tile[1];
                if (tile[1] <= latLngBoundsSouthWest[1]) //find the most western point
                    latLngBoundsSouthWest[1] = tile[1];
            }

            for (int zoom = zoomMin; zoom <= zoomMax; zoom++) {
                int[] tileNortEast = getTileNumber(latLngBoundsNorthEast[0], latLngBoundsNorthEast[1], zoom); //tile coordinates of north east latlng bounds
                int[] tileNortWest = getTileNumber(latLngBoundsNorthWest[0], latLngBoundsNorthWest[1], zoom); //tile coordinates of north west latlng bounds
                int[] tileSouthEast = getTileNumber(latLngBoundsSouthEast[0], latLngBoundsSouthEast[1], zoom); //tile coordinates of south east latlng bounds
                int[] tileSouthWest = getTileNumber(latLngBoundsSouthWest[0], latLngBoundsSouthWest[1], zoom); //tile coordinates of south west latlng bounds

                // Column range comes from the western and eastern corners. Row range starts at the
                // northern corners because tile rows grow southward, so the north gives the
                // smaller y.
                int xStart = tileNortWest[0] > tileSouthWest[0] ? tileSouthWest[0] : tileNortWest[0]; //tile NW point
                int xEnd = tileNortEast[0] < tileSouthEast[0] ? tileSouthEast[0] : tileNortEast[0]; //tile NE point
                int yStart = tileNortWest[1] > tileNortEast[1] ? tileNortEast[1] : tileNortWest[1]; //tile NW point
                int yEnd = tileSouthWest[1] < tileSouthEast[1] ? tileSouthEast[1] : tileSouthWest[1]; //tile SW point

                // Both bounds are inclusive, so a box inside one tile still checks that tile once
                // per zoom.
                for (int x = xStart; x <= xEnd; x++) {
                    for (int y = yStart; y <= yEnd; y++) {
                        downloadResult = checkAndDownloadMapBoxTile(x, y, zoom);
                        if (downloadResult == RESULT_DOWNLOAD_TILE_DOWNLOADED)
                            countMapBoxTiles++;
                    }
                }
            }
        }

        return countMapBoxTiles;
    }

    @Nullable
    @Override
    public Tile getTile(int x, int y, int zoom) {
        // Returns null unless the tile's address is already in the disk cache, so the map never
        // triggers a download through this path.
        return getMapBoxTile(x, y, zoom);
    }

    private Tile getTile(String tileUrl) {
        if (tileUrl == null) //in case of null value
            return NO_TILE;

        final byte[] image = getTileImage(tileUrl);
        // NO_TILE is returned when the cached image cannot be decoded.
        return image != null ? new Tile(this.mTileWidth / 2, this.mTileHeight / 2, image) : NO_TILE;
    }

    /**
     * Returns RESULT_DOWNLOAD_TILE_EXISTED if the disk cache already has this address,
     * RESULT_DOWNLOAD_TILE_DOWNLOADED if loading stored it, and RESULT_DOWNLOAD_TILE_ERROR
     * otherwise.
     */
    public int checkAndDownloadMapBoxTile(int tileX, int tileY, int tileZoom) {
        int downloadResult = RESULT_DOWNLOAD_TILE_ERROR;
        String url = getURL(tileX, tileY, tileZoom);

        if (url != null) {
            File imageFileCache = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());



            if (imageFileCache == null) {
                Tile tile = getTileByDownload(tileX, tileY, tileZoom);

                // getTileByDownload yields NO_TILE on failure; the -1 width and height checks
                // exclude it, so only a real image counts as downloaded.
                if (tile != null && tile.width != -1 && tile.height != -1)
                    downloadResult = RESULT_DOWNLOAD_TILE_DOWNLOADED;
            } else {
                downloadResult = RESULT_DOWNLOAD_TILE_EXISTED;
            }
        }

        return downloadResult;
    }

    private byte[] getTileImage(String tileUrl) {
        if (tileUrl == null) {
            return null;
        }

        // Blocks the calling thread until the image loads from cache or network.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(tileUrl, this.mOptions);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Re-encodes the decoded bitmap as lossless PNG (quality is ignored for PNG), so the bytes
        // handed to the map are PNG whatever format was fetched.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Downloads the tile under the point at zoomStart and its four children at each following
     * level up to zoomEnd. It returns how many were newly downloaded. From zoom 10 to 12 that is 1
     * + 4 + 16 = 21 tiles checked.
     */
    public int checkAndDownloadMapBoxTileRegion(double latitudeSub, double longitudeSub, int zoomStart, int zoomEnd) {
        int downloadResult = 0;
        // The point (0, 0) is treated as "no location" and returns 0 without any request.
        if (latitudeSub != 0 || longitudeSub != 0) { //skip in case of null value
            int[] tileCoordinates = getTileNumber(latitudeSub, longitudeSub, zoomStart);
            int x = tileCoordinates[0];
            int y = tileCoordinates[1];

            downloadResult = checkAndDownloadMapBoxTileAndGetZoomTiles(x, y, zoomStart, zoomEnd);
        }

        return downloadResult;
    }

    public CustomCachingTileUtilProvider(Context context, int tileWidth, int tileHeight) {
        this.mTileWidth = tileWidth;
        this.mTileHeight = tileHeight;

        // ImageLoader is a process-wide singleton, so only the first provider's context configures
        // it and later instances reuse that setup.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                    .build(); //Create global configuration and initialize ImageLoader with this configuration
            ImageLoader.getInstance().init(configuration);
        }

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        this.mOptions = builder.build();
    }

    /**
     * Clamped slippy-map tile number as {x, y, zoom}; the formula is the same as in the
     * point-based checkAndDownloadMapBoxTile.
     */
    public static int[] getTileNumber(final double lat, final double lon, int zoom) {
        int n = 1 << zoom;
        int tileX = (int) Math.floor(n * ((lon + 180.0) / 360.0));
        int tileY = (int) Math.floor(n * (1.0 - (Math.log(Math.tan(Math.toRadians(lat)) + 1.0 / Math.cos(Math.toRadians(lat))) / Math.PI)) / 2.0);

        if (tileX < 0)
            tileX = 0;
        if (tileX >= n)
            tileX = (n - 1);
        if (tileY < 0)
            tileY = 0;
        if (tileY >= n)
            tileY = (n - 1);

        return new int[]{tileX, tileY, zoom};
    }

    private String getTileUrl(int x, int y, int zoom) {
        return getURL(x, y, zoom);
    }

    private String getURL(int x, int y, int z) {
        String s = System.getProperty("dianary.endpoint", "https://api.mapbox.com") + "/v4/mapbox.satellite"
                + "/%3$s/%1$s/%2$s@2x.jpg?access_token="
                + "YOUR_MAPBOX_ACCESS_TOKEN";
        return String.format(s, Integer.valueOf(x), Integer.valueOf(y),
                Integer.valueOf(z));
    }

    public TileOverlayOptions createTileOverlayOptions() {
        TileOverlayOptions o = new TileOverlayOptions().tileProvider(this);
        // fadeIn is looked up by reflection; if the lookup or call throws, the options are
        // returned with the default fade.
        try {
            //disable fade animation where supported
            Method method = TileOverlayOptions.class.getMethod("fadeIn", boolean.class);
            method.invoke(o, false);
        } catch (Exception e) {
            //there's no method available which can be called
        }
        return o;
    }

    /**
     * Recursive quadtree walk. Tile (x, y) at zoom z covers the four tiles (2x, 2y), (2x+1, 2y),
     * (2x, 2y+1) and (2x+1, 2y+1) at z+1; for example (3, 5) becomes (6, 10), (7, 10), (6, 11) and
     * (7, 11).
     */
    private int checkAndDownloadMapBoxTileAndGetZoomTiles(int xTile, int yTile, int zoomStart, int zoomEnd) {
        int downloadResult = 0;
        int[] tileLeftTop = new int[2], tileRightTop = new int[2];

        tileRightTop[0] = (xTile * 2) + 1;
        tileRightTop[1] = yTile * 2;
        tileLeftTop[0] = xTile * 2;
        tileLeftTop[1] = yTile * 2;
        int[] tileRightBottom = new int[]{((xTile * 2) + 1), ((yTile * 2) + 1)};
        int[] tileLeftBottom = new int[]{(xTile * 2), ((yTile * 2) + 1)};

        int x = xTile;
        int y = yTile;
        int zoom = zoomStart;
        if (checkAndDownloadMapBoxTile(x, y, zoom) == RESULT_DOWNLOAD_TILE_DOWNLOADED)
            downloadResult++;

        // Recursion stops once zoomStart reaches zoomEnd, and each level multiplies the work by
        // four. If zoomStart is above zoomEnd, only the starting tile is checked.
        if (zoom < zoomEnd) {
            x = tileRightTop[0];
            y = tileRightTop[1];
            zoom = zoomStart + 1;
            downloadResult += checkAndDownloadMapBoxTileAndGetZoomTiles(x, y, zoom, zoomEnd);

            x = tileLeftTop[0];
            y = tileLeftTop[1];
            zoom = zoomStart + 1;
            downloadResult += checkAndDownloadMapBoxTileAndGetZoomTiles(x, y, zoom, zoomEnd);

            x = tileRightBottom[0];
            y = tileRightBottom[1];
            zoom = zoomStart + 1;
            downloadResult += checkAndDownloadMapBoxTileAndGetZoomTiles(x, y, zoom, zoomEnd);

            x = tileLeftBottom[0];
            y = tileLeftBottom[1];
            zoom = zoomStart + 1;
            downloadResult += checkAndDownloadMapBoxTileAndGetZoomTiles(x, y, zoom, zoomEnd);
        }

        return downloadResult;
    }

    private Tile getMapBoxTile(int x, int y, int zoom) {
        String url = getURL(x, y, zoom);
        Tile tile = null;

        if (url != null) {
            File imageFileCache = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());

            // The cache lookup comes first, so a tile that was never prefetched returns null
            // instead of being fetched.
            if (imageFileCache != null)
                tile = getTile(url);
        }

        return tile;
    }

    private Tile getTileByDownload(int x, int y, int zoom) {
        final byte[] image = getTileImage(x, y, zoom);
        return image != null ? new Tile(this.mTileWidth / 2, this.mTileHeight / 2, image) : NO_TILE;
    }

    private byte[] getTileImage(int x, int y, int zoom) {
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(getTileUrl(x, y, zoom), this.mOptions);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
