/*
 * Translates Google Play activity-recognition intents into in-app local broadcasts. onReceive
 * handles two kinds of payload. Transition results have each matching event rebroadcast with its
 * activity type and elapsed-realtime nanos. Periodic recognition results are rebroadcast with the
 * most probable activity type and the result time, and that type is also stored through the data
 * manager. Both kinds use the same NEW_ACTIVITY_RECOGNIZED action but different extra keys, so
 * listeners must check which extras are present. configureActivityTransitions builds the
 * enter/exit transition list that a caller registers so transition intents can reach this
 * receiver.
 */
package com.weldarel.dianary.Managers.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.weldarel.dianary.Controlador;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecognizedReceiver extends BroadcastReceiver {
    private static final String TAG = "ActivityRecognizedReceiver";
    public static final long SPAN_UPDATES = 1 * 1000;
    /**
     * Action of every local broadcast this receiver sends, for both transition and recognition
     * results; listeners register a LocalBroadcastManager filter on this string.
     */
    public static final String NEW_ACTIVITY_RECOGNIZED =
            "com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED";
    /**
     * Extra key for the int activity type, set only on rebroadcasts of periodic recognition
     * results.
     */
    public static final String NEW_ACTIVITY_RECOGNIZED_TYPE =
            "com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TYPE";
    /**
     * Extra key for the long value from ActivityRecognitionResult.getTime, set only on the
     * recognition-result rebroadcast.
     */
    public static final String NEW_ACTIVITY_RECOGNIZED_TIMESTAMP =
            "com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TIMESTAMP";
    /**
     * Extra key that carries the event's activity type from getActivityType, not its transition
     * type, and is set only on transition rebroadcasts.
     */
    public static final String NEW_ACTIVITY_RECOGNIZED_TRANSITION_TYPE =
            "com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TRANSITION_TYPE";
    /**
     * Extra key for the event's elapsed realtime in nanoseconds on transition rebroadcasts; this
     * counts time since boot, unlike the wall-clock value under NEW_ACTIVITY_RECOGNIZED_TIMESTAMP.
     */
    public static final String NEW_ACTIVITY_RECOGNIZED_TRANSITION_ELAPSED_TIME =
            "com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TRANSITION_ELAPSED_TIME";

    /**
     * Android creates receivers by reflection, which needs a public no-argument constructor.
     */
    public ActivityRecognizedReceiver() {
    }

    /**
     * Transition results are checked first, and recognition results only when no transition result
     * is present, so one intent yields broadcasts of at most one kind. Null intents and intents
     * without extras produce nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent!=null && intent.getExtras()!=null) {
            if (ActivityTransitionResult.hasResult(intent)) {
                ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
                if(result!=null){
                    // A result with a null or empty event list sends nothing.
                    List<ActivityTransitionEvent> events=result.getTransitionEvents();
                    if(events!=null && !events.isEmpty()){
                        for (ActivityTransitionEvent event : events) {
                            // Only events whose transition type equals one of the listed values
                            // are rebroadcast, each as its own local broadcast in list order.
                            if(event.getTransitionType()== ActivityTransition.ACTIVITY_TRANSITION_ENTER ||
                                    event.getTransitionType()==ActivityTransition.ACTIVITY_TRANSITION_EXIT ||
                                    event.getTransitionType()==DetectedActivity.ON_FOOT ||
                                    event.getTransitionType()==DetectedActivity.STILL ||
                                    event.getTransitionType()==DetectedActivity.UNKNOWN ||
                                    event.getTransitionType()==DetectedActivity.TILTING ||
                                    event.getTransitionType()==6 ||
                                    event.getTransitionType()==DetectedActivity.WALKING ||
                                    event.getTransitionType()==DetectedActivity.RUNNING ||
                                    event.getTransitionType()==9) {
                                Intent broadcastIntent = new Intent(ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED);
                                broadcastIntent.putExtra(ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TRANSITION_TYPE,event.getActivityType());
                                broadcastIntent.putExtra(ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TRANSITION_ELAPSED_TIME,event.getElapsedRealTimeNanos());
                                // Local broadcasts stay inside the app process, so the extras
                                // never leave it.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                            }
                        }
                    }
                }
            } else if (ActivityRecognitionResult.hasResult(intent)) {
                ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
                if(result!=null){
                    // Only the single most probable activity is forwarded, and the other
                    // candidates in the result are dropped.
                    DetectedActivity mostProbableActivity = result.getMostProbableActivity();
                    long timestamp=result.getTime();
                    // Falls back to UNKNOWN when the result has no most probable activity, so a
                    // broadcast is still sent and the stored type becomes UNKNOWN.
                    int type=DetectedActivity.UNKNOWN;
                    if(mostProbableActivity!=null){
                        int confidence=mostProbableActivity.getConfidence();
                        type=mostProbableActivity.getType();
                    }
                    // Same action as the transition broadcasts, but with the TYPE and TIMESTAMP
                    // extras instead of the TRANSITION ones.
                    Intent broadcastIntent = new Intent(ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED);
                    broadcastIntent.putExtra(ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TYPE,type);
                    broadcastIntent.putExtra(ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TIMESTAMP,timestamp);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                    // Stores the forwarded type, including the UNKNOWN fallback, through the
                    // Controlador singleton's data manager, so the latest value can be read
                    // without listening for broadcasts.
                    Controlador.getInstance().getDataManager().setLastActivityRecognizedType(context,type);
                }
            }
        }
    }

    /**
     * Builds ten transitions, ENTER and EXIT for each of IN_VEHICLE, ON_BICYCLE, STILL, WALKING
     * and RUNNING. Each call returns a new list, so a caller can change it without affecting other
     * callers.
     */
    public static ArrayList<ActivityTransition> configureActivityTransitions(){
        ArrayList<ActivityTransition> transitions = new ArrayList<ActivityTransition>();

        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.IN_VEHICLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build());
        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.IN_VEHICLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build());
        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.ON_BICYCLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build());
        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.ON_BICYCLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build());
        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.STILL)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build());
        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.STILL)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build());
        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.WALKING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build());
        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.WALKING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build());
        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.RUNNING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build());
        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.RUNNING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build());
        return transitions;
    }
}
