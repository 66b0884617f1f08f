/*
 * Wraps three calls to the eventopasadomobile remote JSON web service so they can be made through
 * a Liferay mobile Session. Each method puts its arguments into a parameter object and stores it
 * under the endpoint path in a command object. It then sends the command with session.invoke and
 * unwraps the first element of the array that comes back. addEvento and editEvento return a single
 * JSONObject, editMultimediaEvento returns a JSONArray, and each returns null when invoke gives no
 * response.
 */
package com.velmerex.mobile.core.v62.eventopasadomobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventopasadomobileService extends BaseService {

	public JSONObject addEvento(long claveId, String language, String claveId2, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId", claveId);
			// String arguments go through checkNull, so a null language is still sent under its
			// key instead of being left out of the request.
			arg1.put("language", checkNull(language));
			arg1.put("claveId2", checkNull(claveId2));
			// The service context is added by mangleWrapper together with the server-side class
			// name ServiceContext, so the server can rebuild it from the JSON.
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.eventopasadomobile/add-evento", arg1);
		}
		catch (JSONException je) {
			// An error while building the JSON reaches the caller as a plain Exception, which is
			// the one checked type every method here declares.
			throw new Exception(je);
		}
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		// Only one command is sent, so the response array holds one result and index 0 is that
		// result.
		return response.getJSONObject(0);
	}

	public JSONObject editEvento(long claveId, String language, String claveId2, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId", claveId);
			arg1.put("language", checkNull(language));
			arg1.put("claveId2", checkNull(claveId2));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.eventopasadomobile/edit-evento", arg1);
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

	public JSONArray editMultimediaEvento(long claveId, long claveId2, long claveId3, String language, String claveId4, String claveId5, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId", claveId);
			arg1.put("claveId2", claveId2);
			arg1.put("claveId3", claveId3);
			arg1.put("language", checkNull(language));
			arg1.put("claveId4", checkNull(claveId4));
			arg1.put("claveId5", checkNull(claveId5));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.eventopasadomobile/edit-multimedia-evento", arg1);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		// Unlike the other two methods, the first element is read as an array here, and
		// getJSONArray throws if the server returned an object in that slot.
		return response.getJSONArray(0);
	}

	/**
	 * BaseService keeps this session, and every method's invoke call goes through it, so a service
	 * built with an unusable session fails on its first call, not here.
	 */
	public EventopasadomobileService(Session session) {
		super(session);
	}
}
