/*
 * Wraps three calls to the examenescazadormobile remote JSON web service through a Liferay mobile
 * Session. Each method puts its string arguments, the language and the wrapped service context
 * into one parameter object. It stores that object under the endpoint path and sends it with
 * session.invoke, then takes element 0 of the response. findContribucion and payContribucion
 * return that element as a JSONObject and getAnuncios returns it as a JSONArray. A null response
 * yields null.
 */
package com.velmerex.mobile.core.v62.examenescazadormobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamenescazadormobileService extends BaseService {

	/**
	 * All keys here are strings and start at claveId1, not claveId, so the names sent must match
	 * the server parameters exactly.
	 */
	public JSONObject findContribucion(String claveId1, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId1", checkNull(claveId1));
			arg1.put("claveId2", checkNull(claveId2));
			arg1.put("language", checkNull(language));
			// mangleWrapper adds the service context under the key serviceContext and names the
			// server class ServiceContext so it can be rebuilt there.
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.examenescazadormobile/find-contribucion", arg1);
		}
		catch (JSONException je) {
			// Building errors are rethrown as a plain Exception with the JSONException as its
			// cause.
			throw new Exception(je);
		}
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		// One command gives one result, so index 0 holds it. getJSONObject throws if that element
		// is not an object.
		return response.getJSONObject(0);
	}

	public JSONArray getAnuncios(String claveId1, String claveId2, String claveId3, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId1", checkNull(claveId1));
			arg1.put("claveId2", checkNull(claveId2));
			arg1.put("claveId3", checkNull(claveId3));
			arg1.put("language", checkNull(language));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.examenescazadormobile/get-anuncios", arg1);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		// getAnuncios reads element 0 as an array, and getJSONArray throws if the server returned
		// an object there.
		return response.getJSONArray(0);
	}

	/**
	 * Each of the three keys and the language passes through checkNull, so null arguments are sent
	 * as explicit nulls rather than dropped.
	 */
	public JSONObject payContribucion(String claveId1, String claveId2, String claveId3, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId1", checkNull(claveId1));
			arg1.put("claveId2", checkNull(claveId2));
			arg1.put("claveId3", checkNull(claveId3));
			arg1.put("language", checkNull(language));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.examenescazadormobile/pay-contribucion", arg1);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		return response.getJSONObject(0);
	}

	/**
	 * The session given here is kept by BaseService and is what invoke uses in every method.
	 */
	public ExamenescazadormobileService(Session session) {
		super(session);
	}
}
