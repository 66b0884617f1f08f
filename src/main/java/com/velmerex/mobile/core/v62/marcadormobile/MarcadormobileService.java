/*
 * Client calls for the marcadormobile JSON web service: delete, list, multimedia for a coto, and
 * update. Each method puts its arguments into a parameter object and attaches the service context
 * with mangleWrapper. It then sends the object under its endpoint path through the BaseService
 * session and returns the first element of the reply array, or null if there is no reply array.
 * Only deleteMarcador reads that element as an object; the other three, updateMarcador included,
 * read it as an array.
 */
package com.velmerex.mobile.core.v62.marcadormobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarcadormobileService extends BaseService {

	public MarcadormobileService(Session session) {
		super(session);
	}

	/**
	 * Returns the first reply element as an object; an empty reply array throws a JSONException
	 * instead of giving null.
	 */
	public JSONObject deleteMarcador(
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
				"/eddc-core-public-portlet.marcadormobile/delete-marcador",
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
	 * Sends the same two numeric keys and language as deleteMarcador, but reads the reply's first
	 * element as an array.
	 */
	public JSONArray getMarcadores(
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
				"/eddc-core-public-portlet.marcadormobile/get-marcadores",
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
	 * language comes before claveId3 and claveId4 in the signature, and all three are Strings, so
	 * swapping them at a call site still compiles. The JSON keys have no order, so only their
	 * names have to match the server.
	 */
	public JSONArray multimediaMarcadoresCoto(
		long claveId, long claveId2, String language, String claveId3,
		String claveId4, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _json = new JSONObject();

		try {
			JSONObject _jsonParams = new JSONObject();

			_jsonParams.put("claveId", claveId);
			_jsonParams.put("claveId2", claveId2);

			_jsonParams.put("language", checkNull(language));
			_jsonParams.put("claveId3", checkNull(claveId3));
			_jsonParams.put("claveId4", checkNull(claveId4));

			mangleWrapper(_jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			_json.put(
				"/eddc-core-public-portlet.marcadormobile/multimedia-marcadores-coto",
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
	 * Although this is an update, the reply is read as an array, so callers get a JSONArray, and a
	 * reply whose first element is an object makes getJSONArray throw.
	 */
	public JSONArray updateMarcador(
		long claveId, long claveId2, String claveId3, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _json = new JSONObject();

		try {
			JSONObject _jsonParams = new JSONObject();

			_jsonParams.put("claveId", claveId);
			_jsonParams.put("claveId2", claveId2);

			_jsonParams.put("claveId3", checkNull(claveId3));
			_jsonParams.put("language", checkNull(language));

			mangleWrapper(_jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			_json.put(
				"/eddc-core-public-portlet.marcadormobile/update-marcador",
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
			// An empty reply array makes this call throw rather than return null.
			return _returnArray.getJSONArray(0);
		}
	}

}
