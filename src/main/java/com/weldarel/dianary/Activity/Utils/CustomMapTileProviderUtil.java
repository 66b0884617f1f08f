/*
 * Supplies Google Maps tiles bundled as PNG assets under map/zoom/x/y.png. Each request reads the
 * whole asset into memory in 16 KB chunks and wraps it as a 256×256 tile. A missing or unreadable
 * file, or running out of memory, is recorded to Crashlytics and yields no image.
 */
package com.weldarel.dianary.Activity.Utils;

import android.content.res.AssetManager;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An implementation of the TileProvider which loads tile images from the assets directory
 * of the application.
 */
public class CustomMapTileProviderUtil implements TileProvider {

    private static final String TAG = CustomMapTileProviderUtil.class.getSimpleName();
    private static final int TILE_WIDTH = 256;
    private static final int TILE_HEIGHT = 256;
    /**
     * Read chunk size; it limits each read call, not the total tile size.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    private AssetManager mAssets;

    public CustomMapTileProviderUtil(AssetManager assets) {
        this.mAssets = assets;
    }

    private String getTileFilename(int x, int y, int zoom) {
        return "map/" + zoom + '/' + x + '/' + y + ".png";
    }

    private byte[] readTileImage(int x, int y, int zoom) {
        InputStream in = null;
        ByteArrayOutputStream buffer = null;

        try {
            in = this.mAssets.open(getTileFilename(x, y, zoom));
            buffer = new ByteArrayOutputStream();

            int nRead;
            byte[] data = new byte[BUFFER_SIZE];

            // read returns -1 only at end of stream; copying nRead bytes handles short reads.
            while ((nRead = in.read(data, 0, BUFFER_SIZE)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();

            return buffer.toByteArray();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        } catch (OutOfMemoryError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close, and close errors never replace the returned value.
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
            try {
                if (buffer != null) buffer.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // A tile that cannot be read is reported as NO_TILE, so the map treats it as absent.
        byte[] image = readTileImage(x, y, zoom);
        return image == null ? NO_TILE : new Tile(TILE_WIDTH, TILE_HEIGHT, image);
    }
}
