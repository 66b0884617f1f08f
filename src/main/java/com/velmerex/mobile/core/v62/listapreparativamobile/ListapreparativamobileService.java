/*
 * Client calls for five operations of the server's listapreparativamobile JSON web service: add,
 * edit, delete, fetch a list and fetch a template. Each method puts its arguments into a parameter
 * object under the server's key names and attaches the service context with mangleWrapper. It then
 * nests that object under the endpoint path and sends it through the Session kept by BaseService.
 * From the reply array it returns the first element, read as an object for add, edit and delete
 * and as an array for the two getters.
 */
package com.velmerex.mobile.core.v62.listapreparativamobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListapreparativamobileService extends BaseService {

	/**
	 * The class keeps no state of its own, so every request made by this instance goes through
	 * this session.
	 */
	public ListapreparativamobileService(Session session) {
		super(session);
	}

	public JSONObject addListaPreparativa(
		long claveId, long claveId2, long claveId3, String claveId4,
		boolean claveId5, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		// This is the command that is sent: a single entry that maps the endpoint path to the
		// parameter object built below.
		JSONObject _json = new JSONObject();

		try {
			JSONObject _jsonParams = new JSONObject();

			_jsonParams.put("claveId", claveId);
			_jsonParams.put("claveId2", claveId2);
			_jsonParams.put("claveId3", claveId3);

			// checkNull wraps only the String arguments, because the long and boolean arguments
			// are primitives and cannot be null.
			_jsonParams.put("claveId4", checkNull(claveId4));
			_jsonParams.put("claveId5", claveId5);
			_jsonParams.put("language", checkNull(language));

			// Adds the service context under the key serviceContext, together with the
			// ServiceContext class name that the wrapper is sent as.
			mangleWrapper(_jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			_json.put(
				"/eddc-core-public-portlet.listapreparativamobile/add-lista-preparativa",
				_jsonParams);
		}
		catch (JSONException jsone) {
			// Only errors from building the JSON are caught and wrapped here; invoke and the
			// reading of the reply are outside the try, so their exceptions reach the caller
			// unchanged.
			throw new Exception(jsone);
		}

		JSONArray _returnArray = session.invoke(_json);

		if (_returnArray == null) {
			return null;
		}
		else {
			// Only the first element is read, so an empty reply array, or a first element that is
			// not an object, makes getJSONObject throw instead of returning null.
			return _returnArray.getJSONObject(0);
		}
	}

	/**
	 * Takes four numeric keys and no language, so nothing in this request goes through checkNull.
	 */
	public JSONObject deleteListaPreparativa(
		long claveId, long claveId2, long claveId3, long claveId4,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _json = new JSONObject();

		try {
			JSONObject _jsonParams = new JSONObject();

			_jsonParams.put("claveId", claveId);
			_jsonParams.put("claveId2", claveId2);
			_jsonParams.put("claveId3", claveId3);
			_jsonParams.put("claveId4", claveId4);

			mangleWrapper(_jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			_json.put(
				"/eddc-core-public-portlet.listapreparativamobile/delete-lista-preparativa",
				_jsonParams);
		}
		catch (JSONException jsone) {
			throw new Exception(jsone);
		}

		JSONArray _returnArray = session.invoke(_json);

		if (_returnArray == null) {
			return null;
		}
		else {
			return _returnArray.getJSONObject(0);
		}
	}

	/**
	 * Has one more numeric key than add, so the String and boolean arguments move to claveId5 and
	 * claveId6; these keys must match the server's parameter names exactly.
	 */
	public JSONObject editListaPreparativa(
		long claveId, long claveId2, long claveId3, long claveId4,
		String claveId5, boolean claveId6, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _json = new JSONObject();

		try {
			JSONObject _jsonParams = new JSONObject();

			_jsonParams.put("claveId", claveId);
			_jsonParams.put("claveId2", claveId2);
			_jsonParams.put("claveId3", claveId3);
			_jsonParams.put("claveId4", claveId4);

			_jsonParams.put("claveId5", checkNull(claveId5));
			_jsonParams.put("claveId6", claveId6);
			_jsonParams.put("language", checkNull(language));

			mangleWrapper(_jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			_json.put(
				"/eddc-core-public-portlet.listapreparativamobile/edit-lista-preparativa",
				_jsonParams);
		}
		catch (JSONException jsone) {
			throw new Exception(jsone);
		}

		JSONArray _returnArray = session.invoke(_json);

		if (_returnArray == null) {
			return null;
		}
		else {
			return _returnArray.getJSONObject(0);
		}
	}

	/**
	 * The first reply element is read as an array, so a reply of a single object here makes
	 * getJSONArray throw.
	 */
	public JSONArray getListaPreparativa(
		long claveId, long claveId2, long claveId3, long claveId4,
		String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _json = new JSONObject();

		try {
			JSONObject _jsonParams = new JSONObject();

			_jsonParams.put("claveId", claveId);
			_jsonParams.put("claveId2", claveId2);
			_jsonParams.put("claveId3", claveId3);
			_jsonParams.put("claveId4", claveId4);

			_jsonParams.put("language", checkNull(language));

			mangleWrapper(_jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			_json.put(
				"/eddc-core-public-portlet.listapreparativamobile/get-lista-preparativa",
				_jsonParams);
		}
		catch (JSONException jsone) {
			throw new Exception(jsone);
		}

		JSONArray _returnArray = session.invoke(_json);

		if (_returnArray == null) {
			return null;
		}
		else {
			return _returnArray.getJSONArray(0);
		}
	}

	/**
	 * Works like getListaPreparativa but sends three numeric keys instead of four, to the template
	 * endpoint.
	 */
	public JSONArray getPlantillaListaPreparativa(
		long claveId, long claveId2, long claveId3, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _json = new JSONObject();

		try {
			JSONObject _jsonParams = new JSONObject();

			_jsonParams.put("claveId", claveId);
			_jsonParams.put("claveId2", claveId2);
			_jsonParams.put("claveId3", claveId3);

			_jsonParams.put("language", checkNull(language));

			mangleWrapper(_jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			_json.put(
				"/eddc-core-public-portlet.listapreparativamobile/get-plantilla-lista-preparativa",
				_jsonParams);
		}
		catch (JSONException jsone) {
			throw new Exception(jsone);
		}

		JSONArray _returnArray = session.invoke(_json);

		if (_returnArray == null) {
			return null;
		}
		else {
			return _returnArray.getJSONArray(0);
		}
	}

}
