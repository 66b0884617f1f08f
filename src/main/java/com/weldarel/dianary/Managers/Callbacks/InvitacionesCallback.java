/*
 * Receives an InvitacionesUsuarioJSON object on success, or the failure's Exception through
 * onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.InvitacionesUsuarioJSON;

public interface InvitacionesCallback {
    void onInvitacionesRecibidas(InvitacionesUsuarioJSON invitacionesUsuarioJSON);
    void onError(Exception e);
}
