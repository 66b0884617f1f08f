/*
 * Sends seven remote operations to the eddc-core-public-portlet grupocazadormobile endpoints and
 * hands back the decoded reply. Every method follows the same three steps: fill a params object,
 * nest it in a command object under a single path key, and pass that command to the session
 * inherited from BaseService. Five methods return the first reply element as a JSONObject.
 * getGruposCazador and getParticipantesGrupo return it as a JSONArray. The class keeps no state of
 * its own beyond the session given to the constructor, so the calls are independent and need no
 * particular order.
 */
package com.velmerex.mobile.core.v62.grupocazadormobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the grupocazadormobile remote service. Each method packs its arguments into one JSON
 * command keyed by the remote path and sends it through the session; the result is element 0
 * of the reply, or null when the session answers through its callback.
 */
public class GrupocazadormobileService extends BaseService {

	public GrupocazadormobileService(Session session) {
		// BaseService keeps the session; every method below reads it through the inherited session
		// field.
		super(session);
	}

	/**
	 * The long claveId is put as a number, while the String claveId2 and language go through
	 * checkNull first, since only object values can be null.
	 */
	public JSONObject addGrupo(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));
			// Passes the wrapper along with the server-side ServiceContext class name to
			// mangleWrapper, which adds it to the params under the serviceContext key.
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			// The command has exactly one key, the remote path, and its value is the params
			// object; the server picks the operation from that key.
			_command.put("/eddc-core-public-portlet.grupocazadormobile/add-grupo", _params);
		}
		catch (JSONException _jsone) {
			// JSONException is wrapped so callers only need to handle the plain Exception declared
			// by the method.
			throw new Exception(_jsone);
		}

		// The whole command is sent in one call, and the result comes back as an array of replies.
		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		// The reply is read as an object; if element 0 is not an object, org.json throws a
		// JSONException.
		return _response.getJSONObject(0);
	}

	/**
	 * All three ids are primitive longs, so only language needs checkNull here.
	 */
	public JSONObject deleteGrupo(long claveId, long claveId2, long claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("claveId3", claveId3);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.grupocazadormobile/delete-grupo", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Takes the same arguments in the same order as addGrupo and differs only in the remote path.
	 */
	public JSONObject editGrupo(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.grupocazadormobile/edit-grupo", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Two numeric ids plus language; the single reply object is returned as is.
	 */
	public JSONObject getGrupoCazador(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.grupocazadormobile/get-grupo-cazador", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Element 0 of the reply is itself an array here, so getJSONArray(0) is used instead of
	 * getJSONObject(0).
	 */
	public JSONArray getGruposCazador(long claveId, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.grupocazadormobile/get-grupos-cazador", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONArray(0);
	}

	/**
	 * The only method that sends no language parameter; its reply is also read as an array.
	 */
	public JSONArray getParticipantesGrupo(long claveId, long claveId2, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.grupocazadormobile/get-participantes-grupo", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONArray(0);
	}

	public JSONObject setAdminGrupo(long claveId, long claveId2, long claveId3, boolean claveId4, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("claveId3", claveId3);
			// The boolean is put as a JSON true or false, not as a string.
			_params.put("claveId4", claveId4);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.grupocazadormobile/set-admin-grupo", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}
}
