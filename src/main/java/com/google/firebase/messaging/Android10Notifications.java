package com.google.firebase.messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.Service;
import android.content.pm.ServiceInfo;

import androidx.annotation.RequiresApi;

import com.weldarel.dianary.Managers.services.DianaryServicesController;

/**
 * The app's own calls for Android 10 and later (kept in this package by its build): the running
 * event and boundary notifications start their services in the foreground as location services,
 * each under its own notification id.
 */
@RequiresApi(29)
public final class Android10Notifications {

    private Android10Notifications() {
    }

    /** Channel of the events in progress: its notifications may show as bubbles. */
    public static void allowBubbles(NotificationChannel channel) {
        channel.setAllowBubbles(true);
    }

    /** Hunt of type 6 in progress. */
    public static void startForegroundOjeo(Service service, Notification notification) {
        service.startForeground(DianaryServicesController.OJEO_IN_PROGRESS_SERVICE, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }

    /** Boundary being recorded. */
    public static void startForegroundRecordingBoundary(Service service, Notification notification) {
        service.startForeground(DianaryServicesController.RECORDING_BOUNDARY_SERVICE, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }

    /** Hunt in progress. */
    public static void startForegroundHunt(Service service, Notification notification) {
        service.startForeground(DianaryServicesController.HUNT_IN_PROGRESS_SERVICE, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }

    /** Sighting in progress. */
    public static void startForegroundSighting(Service service, Notification notification) {
        service.startForeground(DianaryServicesController.SIGHT_IN_PROGRESS_SERVICE, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }

    /** Other event in progress. */
    public static void startForegroundOtherEvent(Service service, Notification notification) {
        service.startForeground(DianaryServicesController.OTHER_EVENT_IN_PROGRESS_SERVICE, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }
}
