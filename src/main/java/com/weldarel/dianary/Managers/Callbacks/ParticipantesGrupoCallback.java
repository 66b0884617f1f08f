/*
 * Callback contract with a success method taking a List of ParticipanteGrupo and an onError method
 * taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.ParticipanteGrupo;

import java.util.List;

public interface ParticipantesGrupoCallback {
    void onParticipantesGrupoRecibido(List<ParticipanteGrupo> participantes);
    void onError(Exception e);
}
