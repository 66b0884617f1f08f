package com.google.firebase.messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.Service;
import android.content.pm.ServiceInfo;

import androidx.annotation.RequiresApi;

/**
 * The app's own calls for Android 10 and later (kept in this package by its build): the running
 * event and boundary notifications start their services in the foreground as location services,
 * each under its own notification id.
 */
@RequiresApi(29)
public final class n_2 {

    private n_2() {
    }

    /** Channel of the events in progress: its notifications may show as bubbles. */
    public static void d(NotificationChannel channel) {
        channel.setAllowBubbles(true);
    }

    /** Hunt of type 6 in progress. */
    public static void f(Service service, Notification notification) {
        service.startForeground(104, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }

    /** Boundary being recorded. */
    public static void g(Service service, Notification notification) {
        service.startForeground(102, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }

    /** Hunt in progress. */
    public static void l(Service service, Notification notification) {
        service.startForeground(101, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }

    /** Sighting in progress. */
    public static void m(Service service, Notification notification) {
        service.startForeground(107, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }

    /** Other event in progress. */
    public static void n(Service service, Notification notification) {
        service.startForeground(108, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }
}
