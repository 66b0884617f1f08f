/*
 * Gson type token for parsing JSON into an InvitacionesUsuarioJSON object.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.InvitacionesUsuarioJSON;

class InvitacionesUsuarioType extends TypeToken<InvitacionesUsuarioJSON> { }
