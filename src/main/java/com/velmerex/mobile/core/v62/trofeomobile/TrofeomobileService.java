/*
 * Wraps the trofeomobile remote commands as calls that share one Liferay Mobile SDK Session held
 * by the base class. Each method assembles its own parameter object, adds the serviceContext
 * wrapper, files the parameters under its command path and sends that one-command request with
 * session.invoke. Entry 0 of the response array is then read as an object for the add, delete and
 * edit commands and for getNaturalizacion and getTrofeo. It is read as an array for the remaining
 * get methods and for multimediaTrofeo. Methods differ only in path, in which parameters are long
 * or String, and in that return type; none depends on another having been called first.
 */
package com.velmerex.mobile.core.v62.trofeomobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the remote trofeomobile JSON web services.
 */
public class TrofeomobileService extends BaseService {
	/**
	 * BaseService keeps this Session, and every method below reuses it as the inherited session
	 * field; nothing else is stored per instance.
	 */
	public TrofeomobileService(Session session) {
		super(session);
	}

	/**
	 * Takes a numeric claveId and string claveId2 and language, and returns entry 0 as an object;
	 * addMedicion, addNaturalizacion, addTrofeo and editTrofeo repeat this exact shape.
	 */
	public JSONObject addHomologacion(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			// Strings go through checkNull because org.json's put removes a key given null; the
			// long claveId cannot be null and is put as is.
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			// The serviceContext wrapper joins the same parameter object under the key
			// serviceContext, tagged with the portal ServiceContext class name.
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			// For claveId 3 the request becomes
			// {"/eddc-core-public-portlet.trofeomobile/add-homologacion": {"claveId": 3,
			// "claveId2": "...", "language": "es", ...}}.
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/add-homologacion", _params);
		}
		catch (JSONException jse) {
			// Only request building is guarded; a JSONException here becomes the cause of a plain
			// Exception, while anything thrown by invoke propagates unchanged.
			throw new Exception(jse);
		}
		// invoke sends the request and returns the results as an array with one entry per command
		// sent.
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		// A null from invoke is passed back as null, so callers must check before using the
		// result.
		if (_returnJsonArray == null) {
			return null;
		}

		// With one command sent, entry 0 is this call's result; if it is not a JSON object,
		// getJSONObject throws a JSONException that is not wrapped.
		return _returnJsonArray.getJSONObject(0);
	}

	public JSONObject addMedicion(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/add-medicion", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		return _returnJsonArray.getJSONObject(0);
	}

	public JSONObject addNaturalizacion(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/add-naturalizacion", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		return _returnJsonArray.getJSONObject(0);
	}

	public JSONObject addTrofeo(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/add-trofeo", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		return _returnJsonArray.getJSONObject(0);
	}

	/**
	 * Unlike addHomologacion, claveId2 is a long here, so both keys go out as JSON numbers and
	 * neither passes through checkNull.
	 */
	public JSONObject deleteHomologacion(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			// A primitive long is put directly; a value of 0 is still sent as 0, not omitted.
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/delete-homologacion", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		return _returnJsonArray.getJSONObject(0);
	}

	public JSONObject deleteMedicion(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/delete-medicion", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		return _returnJsonArray.getJSONObject(0);
	}

	/**
	 * Takes claveId2 as a String, whereas deleteHomologacion, deleteMedicion and deleteTrofeo take
	 * it as a long; the key is the same, but the JSON value type differs.
	 */
	public JSONObject deleteNaturalizacion(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			// A null claveId2 goes through checkNull like the other strings, so the key stays in
			// the request.
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/delete-naturalizacion", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		return _returnJsonArray.getJSONObject(0);
	}

	public JSONObject deleteTrofeo(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/delete-trofeo", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		return _returnJsonArray.getJSONObject(0);
	}

	/**
	 * Sends the same parameter set as addTrofeo (long claveId, string claveId2, language) and
	 * differs only in the edit-trofeo path.
	 */
	public JSONObject editTrofeo(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/edit-trofeo", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		return _returnJsonArray.getJSONObject(0);
	}

	/**
	 * Takes only claveId and language; entry 0 is read as an array, so an object in that slot
	 * makes getJSONArray throw.
	 */
	public JSONArray getCaceriasWithTrofeos(long claveId, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/get-cacerias-with-trofeos", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		// Returns the inner array: a response [[{...},{...}]] yields [{...},{...}], and the outer
		// one-entry array is dropped.
		return _returnJsonArray.getJSONArray(0);
	}

	/**
	 * Looks up a single item by two numeric keys and returns entry 0 read as an object.
	 */
	public JSONObject getNaturalizacion(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/get-naturalizacion", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		return _returnJsonArray.getJSONObject(0);
	}

	/**
	 * Same parameters and handling as getNaturalizacion; only the get-trofeo path differs.
	 */
	public JSONObject getTrofeo(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/get-trofeo", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		return _returnJsonArray.getJSONObject(0);
	}

	/**
	 * Same parameters as getCaceriasWithTrofeos, claveId and language only, and likewise returns
	 * the array at entry 0.
	 */
	public JSONArray getTrofeos(long claveId, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/get-trofeos", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		return _returnJsonArray.getJSONArray(0);
	}

	/**
	 * Both keys are longs and entry 0 is returned as an array; getTrofeosByCoto below differs only
	 * in path.
	 */
	public JSONArray getTrofeosByCaceria(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/get-trofeos-by-caceria", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		return _returnJsonArray.getJSONArray(0);
	}

	/**
	 * Identical in parameters and result handling to getTrofeosByCaceria, sent to
	 * get-trofeos-by-coto instead.
	 */
	public JSONArray getTrofeosByCoto(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/get-trofeos-by-coto", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		return _returnJsonArray.getJSONArray(0);
	}

	/**
	 * Parameter order is claveId, claveId2, language, then claveId3 and claveId4, so language is
	 * not last as in the other methods; swapping the three strings compiles without complaint.
	 */
	public JSONArray multimediaTrofeo(long claveId, long claveId2, String language, String claveId3, String claveId4, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));
			// Both extra strings pass through checkNull so that a null one keeps its key in the
			// request.
			_params.put("claveId3", checkNull(claveId3));
			_params.put("claveId4", checkNull(claveId4));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.trofeomobile/multimedia-trofeo", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		// Unlike the other non-get commands in this class, the result is read as an array rather
		// than an object.
		return _returnJsonArray.getJSONArray(0);
	}
}
