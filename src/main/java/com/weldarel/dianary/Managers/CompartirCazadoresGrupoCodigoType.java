/*
 * Gson type token for parsing JSON into a CompartirCazadoresGrupoCodigo object.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;

class CompartirCazadoresGrupoCodigoType extends TypeToken<CompartirCazadoresGrupoCodigo> { }
