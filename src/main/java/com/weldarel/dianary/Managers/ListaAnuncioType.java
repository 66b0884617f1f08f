/*
 * Subclass captures List<AnuncioJSON> at runtime for Gson's generic deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;

import java.util.List;

class ListaAnuncioType extends TypeToken<List<AnuncioJSON>> { }
