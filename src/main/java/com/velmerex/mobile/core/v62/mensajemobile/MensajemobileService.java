/*
 * Client-side wrappers for a remote messaging service, called through the Liferay mobile SDK. Each
 * public method packs its arguments into a JSON object under the generic keys claveId, claveId2
 * and claveId3 plus language. It attaches the serviceContext through the inherited mangleWrapper
 * and files the whole object under one command path. It then sends the request with the shared
 * session and returns the first element of the reply. The methods share no state beyond the
 * session held by BaseService, so they can be called in any order.
 */
package com.velmerex.mobile.core.v62.mensajemobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds no fields; every request goes through the session field inherited from BaseService, which
 * is set by the constructor.
 */
public class MensajemobileService extends BaseService {

	public MensajemobileService(Session session) {
		super(session);
	}

	/**
	 * Both identifiers go out positionally: the long becomes claveId and the string becomes
	 * claveId2, so the server reads them by key, not by parameter name.
	 */
	public JSONObject addMensaje(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", claveId);
			jsonObjectWrapper.put("claveId2", checkNull(claveId2));
			jsonObjectWrapper.put("language", checkNull(language));
			// The serviceContext is added under its own key together with the server-side class
			// name, so the remote end can rebuild the object as that type.
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			// The request has exactly one entry: the command path as key and the parameter object
			// as value.
			remoteArguments.put("/eddc-core-public-portlet.mensajemobile/add-mensaje", jsonObjectWrapper);
		} catch (JSONException je) {
			// Only failures while building the JSON land here, and they are rethrown wrapped in a
			// plain Exception.
			throw new Exception(je);
		}

		// This call sits outside the try block, so any exception it raises propagates to the
		// caller unwrapped.
		JSONArray response = session.invoke(remoteArguments);

		// A null reply from the session is passed straight through as null instead of being
		// treated as an error.
		if (response == null) {
			return null;
		}

		// The reply array is expected to hold the result at index 0; if that slot is missing or is
		// not an object, org.json throws JSONException here, unwrapped.
		JSONObject responseObject = response.getJSONObject(0);

		return responseObject;
	}

	/**
	 * The arguments map in order to claveId, claveId2 and claveId3 (message, user, group), so
	 * swapping two longs sends them to the wrong server slot without any error.
	 */
	public JSONObject deleteConversacion(long mensajeSvrId, long userId, long groupId, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", mensajeSvrId);
			jsonObjectWrapper.put("claveId2", userId);
			jsonObjectWrapper.put("claveId3", groupId);
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.mensajemobile/delete-conversacion", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		JSONObject responseObject = response.getJSONObject(0);

		return responseObject;
	}

	/**
	 * Same payload shape as deleteMensajeRecibido; only the command path differs, and that path is
	 * the only thing that decides which mailbox is affected.
	 */
	public JSONObject deleteMensajeEnviado(long mensajeSvrId, long userId, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", mensajeSvrId);
			jsonObjectWrapper.put("claveId2", userId);
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.mensajemobile/delete-mensaje-enviado", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		JSONObject responseObject = response.getJSONObject(0);

		return responseObject;
	}

	/**
	 * The message id goes in claveId and the user id in claveId2, matching the sent-message
	 * variant key for key.
	 */
	public JSONObject deleteMensajeRecibido(long mensajeSvrId, long userId, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", mensajeSvrId);
			jsonObjectWrapper.put("claveId2", userId);
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.mensajemobile/delete-mensaje-recibido", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		JSONObject responseObject = response.getJSONObject(0);

		return responseObject;
	}

	/**
	 * The recipients string is sent as-is under claveId2; any encoding of several recipients
	 * inside it is not checked here.
	 */
	public JSONObject editMensaje(long mensajeSvrId, String strReceptores, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", mensajeSvrId);
			jsonObjectWrapper.put("claveId2", checkNull(strReceptores));
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.mensajemobile/edit-mensaje", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		JSONObject responseObject = response.getJSONObject(0);

		return responseObject;
	}

	/**
	 * The company id is the only key besides language, and the result is an array rather than a
	 * single object.
	 */
	public JSONArray getMensajes(long companyId, String language, JSONObjectWrapper serviceContext) throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", companyId);
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.mensajemobile/get-mensajes", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		// Uses getJSONArray because this endpoint's first reply element is a list; a non-array
		// value raises JSONException.
		JSONArray responseArray = response.getJSONArray(0);

		return responseArray;
	}

	/**
	 * Uses the same three-key layout as deleteConversacion, so both calls must be given the
	 * message, user and group ids in the same order.
	 */
	public JSONObject readConversacion(long mensajeSvrId, long userId, long groupId, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", mensajeSvrId);
			jsonObjectWrapper.put("claveId2", userId);
			jsonObjectWrapper.put("claveId3", groupId);
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.mensajemobile/read-conversacion", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		JSONObject responseObject = response.getJSONObject(0);

		return responseObject;
	}

	/**
	 * Two-key form of readConversacion without the group id; the reply's first element is returned
	 * as an object.
	 */
	public JSONObject readMensaje(long mensajeSvrId, long userId, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", mensajeSvrId);
			jsonObjectWrapper.put("claveId2", userId);
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.mensajemobile/read-mensaje", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		JSONObject responseObject = response.getJSONObject(0);

		return responseObject;
	}

}
