/*
 * Subclass captures ArrayList<UploadDocumentacionRespuesta> as a runtime Type so Gson can build
 * that generic list.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;

import java.util.ArrayList;

class ArrayListaUploadDocumentacionRespuestaType extends TypeToken<ArrayList<UploadDocumentacionRespuesta>> { }
