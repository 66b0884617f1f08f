/*
 * Callback contract with a success method taking a List of NotificacionJSON and an onError method
 * taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.NotificacionJSON;

import java.util.List;

public interface NotificacionesCallback {
    void onNotificacionesRecibidas(List<NotificacionJSON> notificaciones);
    void onError(Exception e);
}
