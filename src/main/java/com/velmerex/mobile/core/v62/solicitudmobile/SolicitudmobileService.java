/*
 * Client-side calls that each turn their arguments into one JSON web-service command under the
 * /eddc-core-public-portlet.solicitudmobile path and send it through the Session kept by
 * BaseService. Every method takes the same path: it fills a params object with its arguments, the
 * language and the serviceContext, nests that object under the endpoint path in a one-key command
 * object, invokes the session and unwraps element 0 of the returned array. The class keeps no
 * state besides the session given to the constructor, so the methods need no particular call
 * order. The two get methods read element 0 as a JSONArray; all the others read it as a
 * JSONObject.
 */
package com.velmerex.mobile.core.v62.solicitudmobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolicitudmobileService extends BaseService {

	/**
	 * The session passed here is held by BaseService and used by every invoke below, so whatever
	 * target and settings it carries apply to each command this instance sends.
	 */
	public SolicitudmobileService(Session session) {
		super(session);
	}

	public JSONObject acceptIntercambioCazador(long claveId, long claveId2,
		String language, JSONObjectWrapper serviceContext)
		throws Exception {

		// _params carries the arguments by key; the key strings are what the remote side receives,
		// so they cannot be renamed on this side alone.
		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			// Primitive longs are stored directly: they can never be null, so unlike the reference
			// arguments they skip checkNull.
			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			// org.json's put removes a key when given a null value, which is why string arguments
			// pass through BaseService's checkNull before being stored.
			_params.put("language", checkNull(language));

			// The serviceContext is not put as a plain value: mangleWrapper adds it under the
			// serviceContext key together with the server-side class name
			// com.liferay.portal.service.ServiceContext, so the remote side can tell which type to
			// build.
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			// The command has exactly one key, the endpoint path, and its value is the params
			// object; the path alone selects which remote method runs.
			_command.put("/eddc-core-public-portlet.solicitudmobile/accept-intercambio-cazador", _params);
		}
		catch (JSONException _jsone) {
			// A JSONException raised while building the request is rewrapped as a plain Exception,
			// the only type the signature declares.
			throw new Exception(_jsone);
		}

		// One command is sent, so the response array is expected to hold its single result at
		// index 0.
		JSONArray _response = session.invoke(_command);

		// A null response is returned to the caller as null rather than indexed, so callers must
		// check for null before using the result.
		if (_response == null) return null;

		// This read sits outside the try, so an empty array or a first element that is not an
		// object raises org.json's JSONException directly, without the Exception wrapper.
		return _response.getJSONObject(0);
	}

	/**
	 * Same request shape as acceptIntercambioCazador (two longs, language, serviceContext), sent
	 * to the accept-invitacion endpoint.
	 */
	public JSONObject acceptInvitacion(long claveId, long claveId2,
		String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.solicitudmobile/accept-invitacion", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Same two-long request as the accept methods, sent to block-invitacion-amigo-cazador; the
	 * result is element 0 as a JSONObject.
	 */
	public JSONObject blockInvitacionAmigoCazador(long claveId, long claveId2,
		String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.solicitudmobile/block-invitacion-amigo-cazador", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Same two-long request, sent to cancel-intercambio-cazador.
	 */
	public JSONObject cancelIntercambioCazador(long claveId, long claveId2,
		String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.solicitudmobile/cancel-intercambio-cazador", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Same two-long request, sent to cancel-invitacion.
	 */
	public JSONObject cancelInvitacion(long claveId, long claveId2,
		String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.solicitudmobile/cancel-invitacion", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Takes a single long key besides language and serviceContext and returns a list rather than
	 * an object.
	 */
	public JSONArray getIntercambiosCazador(long claveId, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);

			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.solicitudmobile/get-intercambios-cazador", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		// getJSONArray throws JSONException if the first result is an object instead of an array,
		// so a server reply of the wrong shape surfaces here unwrapped.
		return _response.getJSONArray(0);
	}

	/**
	 * Same single-key request as getIntercambiosCazador, sent to get-invitaciones-cazador, and
	 * likewise returns element 0 as a JSONArray.
	 */
	public JSONArray getInvitacionesCazador(long claveId, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);

			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.solicitudmobile/get-invitaciones-cazador", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONArray(0);
	}

	/**
	 * Same two-long request as the accept and cancel methods, sent to reject-intercambio-cazador.
	 */
	public JSONObject rejectIntercambioCazador(long claveId, long claveId2,
		String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.solicitudmobile/reject-intercambio-cazador", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Unlike the other two-long methods, this one also sends a boolean, claveId3.
	 */
	public JSONObject rejectInvitacion(long claveId, long claveId2,
		boolean claveId3, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			// A boolean is a primitive, so like the longs it is stored as is, with no checkNull.
			_params.put("claveId3", claveId3);

			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.solicitudmobile/reject-invitacion", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * The only method here that mixes longs, strings and a JSONArray; each reference argument is
	 * guarded with checkNull and each primitive is stored directly.
	 */
	public JSONObject sendIntercambioCazador(long claveId, String claveId2,
		long claveId3, JSONArray claveId4, String claveId5, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);

			// claveId2 is a String in this method, not a long as in the accept and cancel methods,
			// so it needs checkNull.
			_params.put("claveId2", checkNull(claveId2));

			_params.put("claveId3", claveId3);

			// The JSONArray goes into params as a nested array, so the server receives JSON
			// structure rather than its text form.
			_params.put("claveId4", checkNull(claveId4));

			_params.put("claveId5", checkNull(claveId5));

			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.solicitudmobile/send-intercambio-cazador", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Sends a long and a String key to send-invitacion-cazador; the String passes through
	 * checkNull, the long does not.
	 */
	public JSONObject sendInvitacionCazador(long claveId, String claveId2,
		String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);

			_params.put("claveId2", checkNull(claveId2));

			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.solicitudmobile/send-invitacion-cazador", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Like sendInvitacionCazador but with a further long, claveId3, stored directly after the
	 * checked String.
	 */
	public JSONObject sendInvitacionGrupoCazador(long claveId,
		String claveId2, long claveId3, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);

			_params.put("claveId2", checkNull(claveId2));

			_params.put("claveId3", claveId3);

			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.solicitudmobile/send-invitacion-grupo-cazador", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Same two-long request as the block method, sent to unblock-invitacion-cazador; the result is
	 * element 0 as a JSONObject.
	 */
	public JSONObject unblockInvitacionCazador(long claveId, long claveId2,
		String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.solicitudmobile/unblock-invitacion-cazador", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

}
