/*
 * Subclass captures List<GastoJSON> at runtime for Gson's generic deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.GastoJSON;

import java.util.List;

class ListaGastoType extends TypeToken<List<GastoJSON>> { }
