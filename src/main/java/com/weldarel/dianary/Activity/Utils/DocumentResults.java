/*
 * Callback an activity implements to receive a picked file from DocumentPickHelper, either in the
 * one-argument form or in a form that also carries the Documentacion, Arma or Coto target set when
 * the pick started.
 */
package com.weldarel.dianary.Activity.Utils;

import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;

public interface DocumentResults {
    void onDocumentResult(FileMobileTemp fileMobileTemp);

    void onDocumentResult(FileMobileTemp fileMobileTemp, Documentacion documentacion);

    void onDocumentResult(FileMobileTemp fileMobileTemp, Arma arma);

    void onDocumentResult(FileMobileTemp fileMobileTemp, Coto coto);

    void onDocumentResult(FileMobileTemp fileMobileTemp, DatosPerfilCazador datosPerfilCazador);
}
