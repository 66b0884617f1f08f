/*
 * Wraps the remote finanzasmobile operations on gasto and presupuesto, plus a benchmark lookup,
 * each as one call through the inherited session. Every call builds its own params and command
 * objects and shares only that session, so the class needs no call order. Adds and edits send a
 * long and a string, deletes send two longs, and reads choose between an object reply and an array
 * reply. Key strings are sent as written and must match the remote parameter names.
 */
package com.velmerex.mobile.core.v62.finanzasmobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the finanzasmobile remote service. Each method packs its arguments into one JSON
 * command keyed by the remote path and sends it through the session; the result is element 0
 * of the reply, or null when the session answers through its callback.
 */
public class FinanzasmobileService extends BaseService {

	/**
	 * Every invoke in this class goes through this session.
	 */
	public FinanzasmobileService(Session session) {
		super(session);
	}

	/**
	 * claveId goes in as a primitive long, while claveId2 is a string routed through checkNull
	 * because only the string can be null.
	 */
	public JSONObject addGasto(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));
			// Attaches the service context under serviceContext, together with the server class
			// name it maps to.
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			// Key is the remote path (context, the service after the dot, the hyphenated method)
			// and value is the params; this one-entry object is all that is sent.
			_command.put("/eddc-core-public-portlet.finanzasmobile/add-gasto", _params);
		}
		catch (JSONException _jsone) {
			// Rewraps the checked JSONException from put, keeping it as the cause so callers deal
			// with one exception type.
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		// Guards the index read below, which would otherwise throw NullPointerException when the
		// session answers through its callback.
		if (_response == null) return null;

		// An empty reply, or a first element that is not an object, makes getJSONObject throw
		// JSONException.
		return _response.getJSONObject(0);
	}

	/**
	 * Same shape as addGasto; the path alone decides which record kind is added.
	 */
	public JSONObject addPresupuesto(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.finanzasmobile/add-presupuesto", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Deletes send two longs and no free text, so only language goes through checkNull.
	 */
	public JSONObject deleteGasto(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.finanzasmobile/delete-gasto", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	public JSONObject deletePresupuesto(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.finanzasmobile/delete-presupuesto", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * editGasto and editPresupuesto repeat the add shape; the remote path alone selects edit over
	 * add.
	 */
	public JSONObject editGasto(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.finanzasmobile/edit-gasto", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	public JSONObject editPresupuesto(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.finanzasmobile/edit-presupuesto", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * The two-key form of getGastos; both overloads send to the same path.
	 */
	public JSONArray getGastos(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.finanzasmobile/get-gastos", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		// getJSONArray throws JSONException if element 0 is missing or is not an array, so an
		// empty result has to arrive as an empty array.
		return _response.getJSONArray(0);
	}

	/**
	 * This overload adds a third long, claveId3; the presence of that key is the only thing in the
	 * request that separates it from the two-key form.
	 */
	public JSONArray getGastos(long claveId, long claveId2, long claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("claveId3", claveId3);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			// Uses the same path string as the overload above, so changing one without the other
			// would send the two forms to different remote methods.
			_command.put("/eddc-core-public-portlet.finanzasmobile/get-gastos", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONArray(0);
	}

	/**
	 * Sends a single numeric key and reads a single object back.
	 */
	public JSONObject getPresupuestoBenchmark(long claveId, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.finanzasmobile/get-presupuesto-benchmark", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		// As with the other single-object reads, an empty reply or a first element that is not an
		// object raises JSONException here.
		return _response.getJSONObject(0);
	}
}
