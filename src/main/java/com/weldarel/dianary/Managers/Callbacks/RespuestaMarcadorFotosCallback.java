/*
 * Callback contract with a success method taking a List of RespuestaMarcadorFotosJSON and an
 * onError method taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.RespuestaMarcadorFotosJSON;

import java.util.List;

public interface RespuestaMarcadorFotosCallback {
    void onRespuesta(List<RespuestaMarcadorFotosJSON> tiposPermisos);
    void onError(Exception e);
}
