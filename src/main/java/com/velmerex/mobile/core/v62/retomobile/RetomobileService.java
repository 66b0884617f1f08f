/*
 * Client stubs for a second group of remote calls, built the same way as the permisomobile ones.
 * Each method packs its ids, language and service-context wrapper into one command keyed by a
 * server path. It sends that command through the inherited session and unwraps index 0 of the
 * reply. A null reply becomes a null return. The add, edit and delete methods read an object, and
 * getRetosPersonales reads an array.
 */
package com.velmerex.mobile.core.v62.retomobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetomobileService extends BaseService {
	public RetomobileService(Session session) {
		super(session);
	}

	/**
	 * Example: addRetoPersonal(3, "abc", "fr", w) sends claveId 3, claveId2 "abc" and language
	 * "fr" to add-reto-personal. The strings pass through checkNull because org.json's put removes
	 * a key given null.
	 */
	public JSONObject addRetoPersonal(long claveId, String claveId2, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONObject returnValue = new JSONObject();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.retomobile/add-reto-personal", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONObject(0);

		return returnValue;
	}

	/**
	 * claveId2 is a long here, while editRetoPersonal takes it as a string, so callers moving
	 * between the two must pass the matching type.
	 */
	public JSONObject deleteRetoPersonal(long claveId, long claveId2, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONObject returnValue = new JSONObject();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.retomobile/delete-reto-personal", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONObject(0);

		return returnValue;
	}

	public JSONObject editRetoPersonal(long claveId, String claveId2, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONObject returnValue = new JSONObject();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.retomobile/edit-reto-personal", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		// If the reply array is empty, getJSONObject(0) below throws JSONException instead of
		// returning null.
		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONObject(0);

		return returnValue;
	}

	/**
	 * Both ids are longs. A null reply yields null, and getJSONArray(0) throws JSONException if
	 * the first entry is not an array.
	 */
	public JSONArray getRetosPersonales(long claveId, long claveId2, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONArray returnValue = new JSONArray();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.retomobile/get-retos-personales", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONArray(0);

		return returnValue;
	}
}
