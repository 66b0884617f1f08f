/*
 * Wraps each operation of the remote amigocazadormobile service as one call through the inherited
 * session. Every method builds a fresh params object and a one-entry command object, so calls
 * share no state beyond that session, and the class itself needs no call order. Methods differ
 * only in the keys they send and in whether they read the reply's first element as an object or as
 * an array. The keys claveId, claveId2, claveId3 and language are sent exactly as written and must
 * match the remote method's parameter names.
 */
package com.velmerex.mobile.core.v62.amigocazadormobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the amigocazadormobile remote service. Each method packs its arguments into one JSON
 * command keyed by the remote path and sends it through the session; the result is element 0
 * of the reply, or null when the session answers through its callback.
 */
public class AmigocazadormobileService extends BaseService {

	/**
	 * Keeps the session that every invoke below goes through; the session, not this class, sends
	 * the command.
	 */
	public AmigocazadormobileService(Session session) {
		super(session);
	}

	/**
	 * Sends one numeric key and one text key; claveId2 is a string here, while block, delete and
	 * emergency send it as a long.
	 */
	public JSONObject addAmigo(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		// Both objects are created per call, so concurrent calls on one instance share no request
		// state.
		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			// Strings pass through checkNull because they can be null; the long above is a
			// primitive and is put in as it is.
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));
			// Adds the service context under the serviceContext key along with the server class
			// name it maps to; that class name string must match the server's type.
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			// The command is a single entry: the key is the remote path (context, then the service
			// name after the dot, then the hyphenated method) and the value is the params. A
			// misspelt path reaches a different or missing remote method.
			_command.put("/eddc-core-public-portlet.amigocazadormobile/add-amigo", _params);
		}
		catch (JSONException _jsone) {
			// JSONObject.put throws the checked JSONException; wrapping it keeps the original as
			// the cause and matches the declared throws Exception.
			throw new Exception(_jsone);
		}

		// The reply is an array even for this single command, which is why the result is read from
		// index 0.
		JSONArray _response = session.invoke(_command);

		// Without this check, the read below would throw NullPointerException whenever the session
		// delivers the reply to its callback instead.
		if (_response == null) return null;

		// getJSONObject throws JSONException if the reply is empty or its first element is not an
		// object, so an unexpected reply surfaces as an exception rather than as null.
		return _response.getJSONObject(0);
	}

	/**
	 * claveId3 is sent as a JSON boolean. Block, delete and emergency share exactly this parameter
	 * shape (long, long, boolean, language, context) and differ only in the path.
	 */
	public JSONObject blockAmigo(long claveId, long claveId2, boolean claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("claveId3", claveId3);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.amigocazadormobile/block-amigo", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Builds the same request as blockAmigo, so swapping the two path strings would silently
	 * perform the other action.
	 */
	public JSONObject deleteAmigo(long claveId, long claveId2, boolean claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("claveId3", claveId3);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.amigocazadormobile/delete-amigo", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Same shape as addAmigo, with claveId2 sent as text; only the path tells the two calls apart.
	 */
	public JSONObject editAmigo(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.amigocazadormobile/edit-amigo", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * The flag is passed through unchanged, so the caller chooses its value; this method adds no
	 * default.
	 */
	public JSONObject emergencyContactAmigo(long claveId, long claveId2, boolean claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("claveId3", claveId3);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.amigocazadormobile/emergency-contact-amigo", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Sends two numeric keys and expects a single object back.
	 */
	public JSONObject getAmigoCazador(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.amigocazadormobile/get-amigo-cazador", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Only one numeric key is sent, and the reply's first element is read as an array rather than
	 * an object.
	 */
	public JSONArray getAmigosCazador(long claveId, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.amigocazadormobile/get-amigos-cazador", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		// getJSONArray throws JSONException if element 0 is missing or is an object, so an empty
		// list has to arrive as an empty array inside the reply.
		return _response.getJSONArray(0);
	}

	/**
	 * Takes the same parameters as addAmigo but returns the first element of the reply as an
	 * array.
	 */
	public JSONArray getNicks(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.amigocazadormobile/get-nicks", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONArray(0);
	}

	/**
	 * getNicksForCompartir and getNicksForGroup send identical keys (two longs, then a string) and
	 * differ only in their path.
	 */
	public JSONArray getNicksForCompartir(long claveId, long claveId2, String claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("claveId3", checkNull(claveId3));
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.amigocazadormobile/get-nicks-for-compartir", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONArray(0);
	}

	public JSONArray getNicksForGroup(long claveId, long claveId2, String claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("claveId3", checkNull(claveId3));
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.amigocazadormobile/get-nicks-for-group", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONArray(0);
	}

	/**
	 * Takes the getNicks parameter shape, with claveId2 as text, but is sent to its own remote
	 * path.
	 */
	public JSONArray getNicksForSolicitudes(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.amigocazadormobile/get-nicks-for-solicitudes", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONArray(0);
	}

	/**
	 * Unlike block or delete, this sends no claveId3 flag, and the reply is read as a single
	 * object.
	 */
	public JSONObject inviteAmigo(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.amigocazadormobile/invite-amigo", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}
}
