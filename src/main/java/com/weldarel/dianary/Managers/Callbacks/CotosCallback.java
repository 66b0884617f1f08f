/*
 * Receives a List of Coto models on success, or an Exception on failure.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.Coto;

import java.util.List;

public interface CotosCallback {
    void onCotosRecibidos(List<Coto> cotos);
    void onError(Exception e);
}
