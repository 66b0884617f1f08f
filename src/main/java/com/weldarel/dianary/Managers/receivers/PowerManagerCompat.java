/*
 * Reports whether battery saver is on and passes its changes to a listener. The one shared
 * instance keeps, for each context, the receiver it registered for the power-save-mode broadcast.
 * monitorPowerSaveModeChange first drops that context's earlier receiver, then registers and
 * records a new one. unregisterReceiver removes the receiver from the map and unregisters it. Both
 * methods are synchronized, so the map and the registrations stay in step across threads.
 */
package com.weldarel.dianary.Managers.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Battery saver state and its changes. One receiver per context: registering again for the same
 * context replaces the earlier one.
 */
public final class PowerManagerCompat {

    public static final PowerManagerCompat INSTANCE = new PowerManagerCompat();

    public interface PowerSaveModeChangeListener {
        void onPowerSaveModeChanged();
    }

    /**
     * Weak keys let a context that nothing else references drop out of the map together with its
     * entry.
     */
    private final Map<Context, BroadcastReceiver> receivers = new WeakHashMap<>();

    private PowerManagerCompat() {
    }

    public boolean isPowerSaveMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // False when the system hands back no PowerManager.
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    public synchronized void monitorPowerSaveModeChange(Context context, final PowerSaveModeChangeListener listener) {
        // Dropping the old receiver first means a context never holds two, so the listener is not
        // called twice.
        unregisterReceiver(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                listener.onPowerSaveModeChanged();
            }
        };
        context.registerReceiver(receiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        receivers.put(context, receiver);
    }

    public synchronized void unregisterReceiver(Context context) {
        BroadcastReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
        }
    }
}
