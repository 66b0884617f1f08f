/*
 * Alarm-driven watchdog that restarts a recording service's foreground mode when its stored points
 * look stalled. When the event service is running and saving, it reads the newest stored location
 * for the current event. Otherwise, when the boundary service is running and saving, it reads the
 * newest stored boundary point for the current coto. If that point is more than five minutes older
 * than now, it sends a stopForeground action and then a startForeground action to the same
 * service, rebuilding the start extras. The event branch wins, so the boundary service is checked
 * only when the event service is not both running and saving.
 */
package com.weldarel.dianary.Managers.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.BoundaryDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBModels.Boundary;
import com.weldarel.dianary.Managers.DBModels.Location;
import com.weldarel.dianary.Managers.Modelo.CurrentBoundary;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.services.EventInProgressService;
import com.weldarel.dianary.Managers.services.RecordingBoundaryService;
import com.weldarel.dianary.Managers.services.ServiceUtil;

public class AlarmCheckLocationUpdatesReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmCheckLocationUpdatesReceiver";

    public AlarmCheckLocationUpdatesReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        if (intent!=null) {
            Controlador controlador = Controlador.getInstance();
            // Both static flags must be true, so a running but paused event skips the check.
            if (EventInProgressService.RUNNING && EventInProgressService.SAVING) {
                LocationsDbHelper locationsDbHelper = LocationsDbHelper.getInstance(context);
                CurrentEvent currentEvent = controlador.getCurrentEventRecording();
                if (locationsDbHelper != null && currentEvent != null) {
                    // Looks up by event type id and event id, so only points from the current
                    // recording count.
                    Location lastLocation = locationsDbHelper.getLastLocation(context, currentEvent.getTipoEventoId(), currentEvent.getEventoId());
                    // With no stored location yet, nothing is restarted, so a recording that never
                    // stored a first point is not handled here.
                    if (lastLocation != null) {
                        long timestamp = lastLocation.getTimestamp();
                        long now = SharedHelpers.currentTimeMillis();
                        long diff = now - timestamp;
                        // The limit is 5 * 60 * 1000 = 300000 ms. For example, a point stored at
                        // 10:00:00 checked at 10:05:01 gives diff 301000 and triggers the restart,
                        // while a diff of exactly 300000 does not.
                        if (diff > 5 * 60 * 1000) {
                            // Stop is sent before start through ServiceUtil with the same flag, so
                            // the service is asked to leave and then re-enter foreground mode.
                            Intent stopForegroundIntent = new Intent(context, EventInProgressService.class);
                            stopForegroundIntent.setAction("com.weldarel.dianary.Managers.Services.EventInProgressService.action.stopForeground");
                            ServiceUtil.startService(context, stopForegroundIntent, true);

                            Intent startForegroundIntent = new Intent(context, EventInProgressService.class);
                            // Type 1 and type 4 events put their ids under different extra keys;
                            // any other type id gets neither pair, only the coto extras.
                            if (currentEvent.getTipoEventoId() == 1) {
                                startForegroundIntent.putExtra("CACERIAID", currentEvent.getEventoId());
                                startForegroundIntent.putExtra("TIPOCACERIAID", currentEvent.getSubtipoEventoId());
                            } else if (currentEvent.getTipoEventoId() == 4) {
                                startForegroundIntent.putExtra("OBSERVACIONID", currentEvent.getEventoId());
                                startForegroundIntent.putExtra("TIPOOBSERVACIONID", currentEvent.getSubtipoEventoId());
                            }
                            // The coto id and coto come from the service's static getters, not
                            // from currentEvent.
                            startForegroundIntent.putExtra(MapsActivity.COTO_ID, EventInProgressService.getCotoId());
                            startForegroundIntent.putExtra("COTO", EventInProgressService.getCoto());
                            startForegroundIntent.setAction("com.weldarel.dianary.Managers.Services.EventInProgressService.action.startForeground");
                            ServiceUtil.startService(context, startForegroundIntent, true);
                        }
                    }
                }
            } else if (RecordingBoundaryService.RUNNING && RecordingBoundaryService.SAVING) {
                CurrentBoundary currentBoundary = controlador.getCurrentBoundaryRecording();
                if (currentBoundary != null) {
                    BoundaryDbHelper boundaryDbHelper = BoundaryDbHelper.getInstance(context);
                    if (boundaryDbHelper != null) {
                        // Newest stored boundary point for the recording's coto id; null means
                        // nothing has been stored yet and nothing is restarted.
                        Boundary lastBoundary = boundaryDbHelper.getLastBoundary(context, currentBoundary.getCotoId());
                        if (lastBoundary != null) {
                            long timestamp = lastBoundary.getTimestamp();
                            long now = SharedHelpers.currentTimeMillis();
                            long diff = now - timestamp;
                            // Same 300000 ms threshold as the event branch.
                            if (diff > 5 * 60 * 1000) {
                                Intent stopForegroundIntent = new Intent(context, RecordingBoundaryService.class);
                                stopForegroundIntent.setAction("com.weldarel.dianary.Managers.Services.RecordingBoundaryService.action.stopForeground");
                                ServiceUtil.startService(context, stopForegroundIntent, true);

                                Intent startForegroundIntent = new Intent(context, RecordingBoundaryService.class);
                                // The extras come from RecordingBoundaryService's static getters,
                                // not from currentBoundary.
                                startForegroundIntent.putExtra(MapsActivity.COTO_ID, RecordingBoundaryService.getCotoId());
                                startForegroundIntent.putExtra(MapsActivity.COTO_NAME, RecordingBoundaryService.getCotoName());
                                startForegroundIntent.setAction("com.weldarel.dianary.Managers.Services.RecordingBoundaryService.action.startForeground");
                                ServiceUtil.startService(context, startForegroundIntent, true);
                            }
                        }
                    }
                }
            }
        }
    }
}
