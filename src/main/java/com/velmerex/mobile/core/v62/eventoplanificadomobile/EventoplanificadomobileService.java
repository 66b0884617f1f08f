/*
 * Wraps five calls to the eventoplanificadomobile remote JSON web service through a Liferay mobile
 * Session. Every method follows the same steps. It builds a parameter object from its arguments
 * plus the language and the wrapped service context, keys that object by the endpoint path, sends
 * it with session.invoke and unwraps element 0 of the response. Four methods return one
 * JSONObject. getEventosPlanificados returns a JSONArray. A null response is passed back to the
 * caller as null rather than raised.
 */
package com.velmerex.mobile.core.v62.eventoplanificadomobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventoplanificadomobileService extends BaseService {

	public JSONObject addEventoPlanificado(long claveId, String language, String evento, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId", claveId);
			arg1.put("language", checkNull(language));
			// evento goes through checkNull like the language, so a null value is still present in
			// the request under its own key.
			arg1.put("evento", checkNull(evento));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.eventoplanificadomobile/add-evento-planificado", arg1);
		}
		catch (JSONException je) {
			// JSONException is wrapped in a plain Exception, so callers see the same checked type
			// for building errors as for failures from invoke.
			throw new Exception(je);
		}
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		return response.getJSONObject(0);
	}

	/**
	 * This method sends only numeric keys besides the language. The long values claveId, claveId2
	 * and claveId3 are put as JSON numbers without any null check, since primitives cannot be
	 * null.
	 */
	public JSONObject deleteEventoPlanificado(long claveId, long claveId2, long claveId3, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId", claveId);
			arg1.put("claveId2", claveId2);
			arg1.put("claveId3", claveId3);
			arg1.put("language", checkNull(language));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.eventoplanificadomobile/delete-evento-planificado", arg1);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}
		// If invoke returns null, no index is read and null is returned. Otherwise
		// getJSONObject(0) throws when the first element is missing or is not an object.
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		return response.getJSONObject(0);
	}

	public JSONObject editEventoPlanificado(long claveId, String language, String evento, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId", claveId);
			arg1.put("language", checkNull(language));
			arg1.put("evento", checkNull(evento));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.eventoplanificadomobile/edit-evento-planificado", arg1);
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
	 * The server matches parameters by key name, not by position, so putting claveId2 before
	 * language here does not change what the request looks like.
	 */
	public JSONObject editarEventoNoCelebrado(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId", claveId);
			arg1.put("claveId2", checkNull(claveId2));
			arg1.put("language", checkNull(language));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.eventoplanificadomobile/editar-evento-no-celebrado", arg1);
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
	 * This is a read call that needs only the numeric claveId and the language besides the service
	 * context.
	 */
	public JSONArray getEventosPlanificados(long claveId, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId", claveId);
			arg1.put("language", checkNull(language));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.eventoplanificadomobile/get-eventos-planificados", arg1);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		// The result is the inner array at index 0. For example, a response [[{…},{…}]] gives the
		// caller an array with two entries.
		return response.getJSONArray(0);
	}

	/**
	 * The session is kept by BaseService and used by every invoke call in this class.
	 */
	public EventoplanificadomobileService(Session session) {
		super(session);
	}
}
