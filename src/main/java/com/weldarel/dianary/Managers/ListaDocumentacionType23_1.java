package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.Documentacion;

import java.util.List;

/**
 * Gson type token for List<Documentacion>; subclassing keeps the element type after erasure.
 */
class ListaDocumentacionType23_1 extends TypeToken<List<Documentacion>> { }
