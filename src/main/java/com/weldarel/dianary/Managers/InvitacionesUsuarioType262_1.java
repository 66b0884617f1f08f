package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.InvitacionesUsuarioJSON;

/**
 * Gson type token for a single InvitacionesUsuarioJSON object.
 */
class InvitacionesUsuarioType262_1 extends TypeToken<InvitacionesUsuarioJSON> { }
