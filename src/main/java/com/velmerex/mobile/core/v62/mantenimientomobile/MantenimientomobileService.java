/*
 * Client calls for the mantenimientomobile JSON web service, with add, edit, delete and list
 * operations for both arma and equipamiento maintenance entries. Each method builds a parameter
 * object of claveId keys plus language and attaches the service context with mangleWrapper. It
 * then nests that object under the endpoint path and sends it through the Session inherited from
 * BaseService. From the reply array it returns the first element, read as an object for add, edit
 * and delete and as an array for the two list calls. Each arma method has a matching equipamiento
 * method with the same signature and handling; only the endpoint path differs.
 */
package com.velmerex.mobile.core.v62.mantenimientomobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MantenimientomobileService extends BaseService {

	/**
	 * The class adds no state, so every call from this instance uses the session stored by
	 * BaseService.
	 */
	public MantenimientomobileService(Session session) {
		super(session);
	}

	/**
	 * Sends one long key and a String payload under claveId2; checkNull wraps the two String
	 * values, and the long needs no null handling.
	 */
	public JSONObject addMantenimientoArma(
		long claveId, String claveId2, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		// The outer object holds exactly one entry, from the endpoint path to its parameters,
		// which is the command form that session.invoke sends.
		JSONObject _json = new JSONObject();

		try {
			JSONObject _jsonParams = new JSONObject();

			_jsonParams.put("claveId", claveId);

			_jsonParams.put("claveId2", checkNull(claveId2));
			_jsonParams.put("language", checkNull(language));

			mangleWrapper(_jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			_json.put(
				"/eddc-core-public-portlet.mantenimientomobile/add-mantenimiento-arma",
				_jsonParams);
		}
		catch (JSONException jsone) {
			// Wraps only failures from building the request; errors from invoke and from reading
			// the reply are not caught here.
			throw new Exception(jsone);
		}

		// A null reply array is passed to the caller as null; any other reply is unwrapped below.
		JSONArray _returnArray = session.invoke(_json);

		if (_returnArray == null) {
			return null;
		}
		else {
			// An empty reply array, or a first element that is not an object, makes getJSONObject
			// throw a JSONException to the caller.
			return _returnArray.getJSONObject(0);
		}
	}

	/**
	 * Takes the same parameters and does the same handling as addMantenimientoArma; only the
	 * endpoint path differs.
	 */
	public JSONObject addMantenimientoEquipamiento(
		long claveId, String claveId2, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _json = new JSONObject();

		try {
			JSONObject _jsonParams = new JSONObject();

			_jsonParams.put("claveId", claveId);

			_jsonParams.put("claveId2", checkNull(claveId2));
			_jsonParams.put("language", checkNull(language));

			mangleWrapper(_jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			_json.put(
				"/eddc-core-public-portlet.mantenimientomobile/add-mantenimiento-equipamiento",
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
	 * Sends two long keys instead of a String payload, and still sends language, unlike the delete
	 * call in the preparation-list service.
	 */
	public JSONObject deleteMantenimientoArma(
		long claveId, long claveId2, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _json = new JSONObject();

		try {
			JSONObject _jsonParams = new JSONObject();

			_jsonParams.put("claveId", claveId);
			_jsonParams.put("claveId2", claveId2);

			_jsonParams.put("language", checkNull(language));

			mangleWrapper(_jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			_json.put(
				"/eddc-core-public-portlet.mantenimientomobile/delete-mantenimiento-arma",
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
	 * Takes the same parameters as deleteMantenimientoArma; only the equipamiento endpoint path
	 * differs.
	 */
	public JSONObject deleteMantenimientoEquipamiento(
		long claveId, long claveId2, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _json = new JSONObject();

		try {
			JSONObject _jsonParams = new JSONObject();

			_jsonParams.put("claveId", claveId);
			_jsonParams.put("claveId2", claveId2);

			_jsonParams.put("language", checkNull(language));

			mangleWrapper(_jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			_json.put(
				"/eddc-core-public-portlet.mantenimientomobile/delete-mantenimiento-equipamiento",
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
	 * Sends the same keys and types as addMantenimientoArma, a long claveId and a String claveId2,
	 * to the edit endpoint.
	 */
	public JSONObject editMantenimientoArma(
		long claveId, String claveId2, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _json = new JSONObject();

		try {
			JSONObject _jsonParams = new JSONObject();

			_jsonParams.put("claveId", claveId);

			_jsonParams.put("claveId2", checkNull(claveId2));
			_jsonParams.put("language", checkNull(language));

			mangleWrapper(_jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			_json.put(
				"/eddc-core-public-portlet.mantenimientomobile/edit-mantenimiento-arma",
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
	 * Takes the same parameters as editMantenimientoArma and sends them to the equipamiento edit
	 * endpoint.
	 */
	public JSONObject editMantenimientoEquipamiento(
		long claveId, String claveId2, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _json = new JSONObject();

		try {
			JSONObject _jsonParams = new JSONObject();

			_jsonParams.put("claveId", claveId);

			_jsonParams.put("claveId2", checkNull(claveId2));
			_jsonParams.put("language", checkNull(language));

			mangleWrapper(_jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			_json.put(
				"/eddc-core-public-portlet.mantenimientomobile/edit-mantenimiento-equipamiento",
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
	 * Lists entries for the two numeric keys and returns the first reply element read as an array.
	 */
	public JSONArray getMantenimientosDelArma(
		long claveId, long claveId2, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _json = new JSONObject();

		try {
			JSONObject _jsonParams = new JSONObject();

			_jsonParams.put("claveId", claveId);
			_jsonParams.put("claveId2", claveId2);

			_jsonParams.put("language", checkNull(language));

			mangleWrapper(_jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			_json.put(
				"/eddc-core-public-portlet.mantenimientomobile/get-mantenimientos-del-arma",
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
			// Only a null reply gives null; a reply array that is present but empty makes
			// getJSONArray(0) throw.
			return _returnArray.getJSONArray(0);
		}
	}

	/**
	 * Takes the same keys and does the same unwrapping as getMantenimientosDelArma, against the
	 * equipamiento endpoint.
	 */
	public JSONArray getMantenimientosDelEquipamiento(
		long claveId, long claveId2, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _json = new JSONObject();

		try {
			JSONObject _jsonParams = new JSONObject();

			_jsonParams.put("claveId", claveId);
			_jsonParams.put("claveId2", claveId2);

			_jsonParams.put("language", checkNull(language));

			mangleWrapper(_jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			_json.put(
				"/eddc-core-public-portlet.mantenimientomobile/get-mantenimientos-del-equipamiento",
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
