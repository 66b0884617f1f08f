/*
 * Wraps six remote suscripcionmobile commands as Java calls over a Liferay Mobile SDK Session.
 * Every method follows the same sequence. It builds a parameter object from its arguments and
 * attaches the serviceContext wrapper. It then files the parameters under one command path, sends
 * that single-command request through session.invoke, and unwraps entry 0 of the response array.
 * The only shared state is the Session held by the base class. getPlanes is the only method that
 * returns an array instead of an object.
 */
package com.velmerex.mobile.core.v62.suscripcionmobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the remote suscripcionmobile JSON web services.
 */
public class SuscripcionmobileService extends BaseService {
	/**
	 * BaseService stores this Session, and every method below reaches the server through it as the
	 * inherited session field.
	 */
	public SuscripcionmobileService(Session session) {
		super(session);
	}

	/**
	 * Sends one create-plan command with a numeric claveId and two strings, and returns the first
	 * result object, or null when invoke yields no array.
	 */
	public JSONObject createPlan(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			// org.json's put removes a key when given null, so string arguments pass through the
			// inherited checkNull first; the primitive claveId needs no such step.
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			// mangleWrapper adds serviceContext to the same parameter object, naming the portal
			// ServiceContext class as its declared type.
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			// The request is a single-key object, for example
			// {"/eddc-core-public-portlet.suscripcionmobile/create-plan": {"claveId": 7,
			// "claveId2": "a", "language": "es", ...}}.
			_jsonObject.put("/eddc-core-public-portlet.suscripcionmobile/create-plan", _params);
		}
		catch (JSONException jse) {
			// Only a JSONException raised while building the request is caught here; it becomes
			// the cause of a plain Exception.
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		// A null from invoke is handed back as null instead of being indexed.
		if (_returnJsonArray == null) {
			return null;
		}

		// One command yields one response entry, so index 0 holds this call's result; a non-object
		// there makes getJSONObject throw, unwrapped.
		return _returnJsonArray.getJSONObject(0);
	}

	public JSONObject deletePlan(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.suscripcionmobile/delete-plan", _params);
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

	public JSONObject getAccount(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.suscripcionmobile/get-account", _params);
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
	 * Takes no claveId2 and reads entry 0 as a JSONArray, so an object in that slot makes
	 * getJSONArray throw.
	 */
	public JSONArray getPlanes(long claveId, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.suscripcionmobile/get-planes", _params);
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

	public JSONObject lastSync(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.suscripcionmobile/last-sync", _params);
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

	public JSONObject validateCoupon(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.suscripcionmobile/validate-coupon", _params);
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
}
