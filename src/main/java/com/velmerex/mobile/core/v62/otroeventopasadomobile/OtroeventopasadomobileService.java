/*
 * Builds and sends requests to the otroeventopasadomobile remote service. Each method puts one or
 * two long ids under claveId and claveId2, adds language and a serviceContext wrapper, and posts
 * them under a service path through the session held by BaseService. List lookups return the first
 * reply element as an array, while single-event calls return it as an object. Every method returns
 * null when the session gives back no reply. The session passed to the constructor is the only
 * shared state, and calls need no set order.
 */
package com.velmerex.mobile.core.v62.otroeventopasadomobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONException;

/**
* Client for the <code>otroeventopasadomobile</code> remote JSON web
* service of the eddc-core-public-portlet.
*/
public class OtroeventopasadomobileService extends BaseService {
	/**
	 * This one-id overload sends only claveId, set to socketUserId. The two-id overload posts to
	 * the same get-otros-eventos-pasados path and also sends claveId2.
	 */
	public org.json.JSONArray getOtrosEventosPasados(long socketUserId,
		String language,
		com.liferay.mobile.android.service.JSONObjectWrapper serviceContext)
		throws Exception {
		org.json.JSONObject jsonObject = new org.json.JSONObject();

		try {
			org.json.JSONObject paramsJSONObject = new org.json.JSONObject();

			paramsJSONObject.put("claveId", socketUserId);

			paramsJSONObject.put("language", checkNull(language));

			mangleWrapper(paramsJSONObject, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObject.put("/eddc-core-public-portlet.otroeventopasadomobile/get-otros-eventos-pasados",
				paramsJSONObject);
		}
		catch (JSONException je) {
			// Only put failures are caught and rewrapped. Exceptions from session.invoke and from
			// reading the reply escape unwrapped.
			throw new Exception(je);
		}

		org.json.JSONArray returnJSONArray = session.invoke(jsonObject);

		if (returnJSONArray == null) {
			return null;
		}
		else {
			return returnJSONArray.getJSONArray(0);
		}
	}

	/**
	 * Adds creatorUserId as claveId2 to the same request shape as the one-id overload. For
	 * example, socketUserId 7 and creatorUserId 9 are sent as "claveId":7 and "claveId2":9.
	 */
	public org.json.JSONArray getOtrosEventosPasados(long socketUserId,
		long creatorUserId, String language,
		com.liferay.mobile.android.service.JSONObjectWrapper serviceContext)
		throws Exception {
		org.json.JSONObject jsonObject = new org.json.JSONObject();

		try {
			org.json.JSONObject paramsJSONObject = new org.json.JSONObject();

			paramsJSONObject.put("claveId", socketUserId);

			paramsJSONObject.put("claveId2", creatorUserId);

			paramsJSONObject.put("language", checkNull(language));

			mangleWrapper(paramsJSONObject, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObject.put("/eddc-core-public-portlet.otroeventopasadomobile/get-otros-eventos-pasados",
				paramsJSONObject);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		org.json.JSONArray returnJSONArray = session.invoke(jsonObject);

		if (returnJSONArray == null) {
			return null;
		}
		else {
			return returnJSONArray.getJSONArray(0);
		}
	}

	public OtroeventopasadomobileService(Session session) {
		super(session);
	}

	/**
	 * socketUserId leads as claveId and the event id is sent as claveId2. This is the opposite
	 * order from getOtroEvento, so the two methods do not take their ids in the same positions.
	 */
	public org.json.JSONObject deleteOtroEventoPasado(long socketUserId,
		long otroEventoPasadoId, String language,
		com.liferay.mobile.android.service.JSONObjectWrapper serviceContext)
		throws Exception {
		org.json.JSONObject jsonObject = new org.json.JSONObject();

		try {
			org.json.JSONObject paramsJSONObject = new org.json.JSONObject();

			paramsJSONObject.put("claveId", socketUserId);

			paramsJSONObject.put("claveId2", otroEventoPasadoId);

			paramsJSONObject.put("language", checkNull(language));

			mangleWrapper(paramsJSONObject, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObject.put("/eddc-core-public-portlet.otroeventopasadomobile/delete-otro-evento-pasado",
				paramsJSONObject);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		org.json.JSONArray returnJSONArray = session.invoke(jsonObject);

		if (returnJSONArray == null) {
			return null;
		}
		else {
			// If the first reply element is not an object, getJSONObject throws a JSONException to
			// the caller.
			return returnJSONArray.getJSONObject(0);
		}
	}

	/**
	 * The event id is sent as claveId and socketUserId as claveId2. The first reply element is
	 * returned as an object.
	 */
	public org.json.JSONObject getOtroEvento(long otroEventoPasadoId,
		long socketUserId, String language,
		com.liferay.mobile.android.service.JSONObjectWrapper serviceContext)
		throws Exception {
		org.json.JSONObject jsonObject = new org.json.JSONObject();

		try {
			org.json.JSONObject paramsJSONObject = new org.json.JSONObject();

			paramsJSONObject.put("claveId", otroEventoPasadoId);

			paramsJSONObject.put("claveId2", socketUserId);

			paramsJSONObject.put("language", checkNull(language));

			mangleWrapper(paramsJSONObject, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObject.put("/eddc-core-public-portlet.otroeventopasadomobile/get-otro-evento",
				paramsJSONObject);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		org.json.JSONArray returnJSONArray = session.invoke(jsonObject);

		if (returnJSONArray == null) {
			return null;
		}
		else {
			return returnJSONArray.getJSONObject(0);
		}
	}

	/**
	 * userId is sent as claveId2. Apart from that, the request matches
	 * getOtrosEventosPasadosByGrupo except for the path.
	 */
	public org.json.JSONArray getOtrosEventosPasadosByAmigo(
		long socketUserId, long userId, String language,
		com.liferay.mobile.android.service.JSONObjectWrapper serviceContext)
		throws Exception {
		org.json.JSONObject jsonObject = new org.json.JSONObject();

		try {
			org.json.JSONObject paramsJSONObject = new org.json.JSONObject();

			paramsJSONObject.put("claveId", socketUserId);

			paramsJSONObject.put("claveId2", userId);

			paramsJSONObject.put("language", checkNull(language));

			mangleWrapper(paramsJSONObject, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObject.put("/eddc-core-public-portlet.otroeventopasadomobile/get-otros-eventos-pasados-by-amigo",
				paramsJSONObject);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		org.json.JSONArray returnJSONArray = session.invoke(jsonObject);

		if (returnJSONArray == null) {
			return null;
		}
		else {
			return returnJSONArray.getJSONArray(0);
		}
	}

	/**
	 * groupId is sent as claveId2 and socketUserId as claveId. The first reply element is returned
	 * as an array.
	 */
	public org.json.JSONArray getOtrosEventosPasadosByGrupo(
		long socketUserId, long groupId, String language,
		com.liferay.mobile.android.service.JSONObjectWrapper serviceContext)
		throws Exception {
		org.json.JSONObject jsonObject = new org.json.JSONObject();

		try {
			org.json.JSONObject paramsJSONObject = new org.json.JSONObject();

			paramsJSONObject.put("claveId", socketUserId);

			paramsJSONObject.put("claveId2", groupId);

			paramsJSONObject.put("language", checkNull(language));

			mangleWrapper(paramsJSONObject, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObject.put("/eddc-core-public-portlet.otroeventopasadomobile/get-otros-eventos-pasados-by-grupo",
				paramsJSONObject);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		org.json.JSONArray returnJSONArray = session.invoke(jsonObject);

		// A null reply from invoke is returned as null, so callers must check for it before
		// iterating.
		if (returnJSONArray == null) {
			return null;
		}
		else {
			return returnJSONArray.getJSONArray(0);
		}
	}
}
