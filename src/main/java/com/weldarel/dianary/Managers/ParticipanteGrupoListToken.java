/*
 * Gson type token that keeps the generic type List<ParticipanteGrupo> for deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.ParticipanteGrupo;

import java.util.List;

class ParticipanteGrupoListToken extends TypeToken<List<ParticipanteGrupo>> {
}
