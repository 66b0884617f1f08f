/*
 * Receives the list of AnuncioJSON objects on success; onError carries the Exception otherwise.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;

import java.util.List;

public interface AnunciosCallback {
    void onAnunciosRecibidos(List<AnuncioJSON> anuncios);
    void onError(Exception e);
}
