// Stand-in for Google Play services Location (com.google.android.gms:play-services-location), which needs
// the Play services host this machine lacks (fused location has no provider there): hands on what
// android.location.LocationManager reports (GPS and network providers; Robolectric drives them).
// Tasks are real play-services-tasks Tasks. Without location permission they fail with SecurityException.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    /** How long getCurrentLocation waits for a fix before answering with the last known one (or null). */
    private static final long CURRENT_LOCATION_TIMEOUT_MS = 30_000L;
    private static final Map<LocationCallback, LocationListener> LISTENERS = Collections.synchronizedMap(new IdentityHashMap<>());

    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> providers() {
        List<String> result = new ArrayList<>();
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(p)) result.add(p);
        }
        return result;
    }

    private Location lastKnown() {
        Location best = null;
        for (String p : providers()) {
            Location l = manager.getLastKnownLocation(p);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }

    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(lastKnown());
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /** The first fix an enabled provider reports; after the timeout, the last known fix (or null). */
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        // The priority and the cancellation token are ignored here, whereas Play services uses the
        // priority to choose a source and cancels the task when the token is cancelled.
        final TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        final Handler handler = new Handler(Looper.getMainLooper());
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                finish(this, handler, source, location);
            }
        };
        try {
            for (String p : providers()) {
                if (manager.isProviderEnabled(p)) manager.requestLocationUpdates(p, 0L, 0F, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        handler.postDelayed(() -> {
            Location last = null;
            try {
                last = lastKnown();
            } catch (SecurityException ignored) {
            }
            finish(listener, handler, source, last);
        }, CURRENT_LOCATION_TIMEOUT_MS);
        return source.getTask();
    }

    private void finish(LocationListener listener, Handler handler, TaskCompletionSource<Location> source, Location location) {
        manager.removeUpdates(listener);
        handler.removeCallbacksAndMessages(null);
        source.trySetResult(location);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        final Looper target = looper != null ? looper : Looper.getMainLooper();
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        try {
            removeListener(callback);
            for (String p : providers()) {
                // Only the interval and the minimum distance reach LocationManager, while the
                // priority and the minimum update interval are ignored, unlike Play services,
                // which honours both.
                manager.requestLocationUpdates(p, request.getIntervalMillis(), request.getMinUpdateDistanceMeters(), listener, target);
            }
            LISTENERS.put(callback, listener);
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        removeListener(callback);
        return Tasks.forResult(null);
    }

    private void removeListener(LocationCallback callback) {
        LocationListener old = LISTENERS.remove(callback);
        if (old != null) manager.removeUpdates(old);
    }
}
