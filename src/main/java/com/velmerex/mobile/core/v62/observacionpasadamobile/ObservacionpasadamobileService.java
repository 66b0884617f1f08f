/*
 * Builds and sends requests to the observacionpasadamobile remote service. Each method places two
 * long ids under claveId and claveId2, adds language and a serviceContext wrapper, and posts the
 * result under its own service path through the inherited session. The delete and single-item
 * methods read the first reply element as an object, and the list methods read it as an array.
 * Every method returns null when the session returns no reply. Calls share only the session given
 * at construction and need no particular order.
 */
package com.velmerex.mobile.core.v62.observacionpasadamobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONException;

/**
* Client for the <code>observacionpasadamobile</code> remote JSON web
* service of the eddc-core-public-portlet.
*/
public class ObservacionpasadamobileService extends BaseService {
	public ObservacionpasadamobileService(Session session) {
		super(session);
	}

	/**
	 * Both ids are longs, so only language passes through checkNull. classPk is sent as claveId
	 * and socketUserId as claveId2.
	 */
	public org.json.JSONObject deleteObservacionPasada(long classPk,
		long socketUserId, String language,
		com.liferay.mobile.android.service.JSONObjectWrapper serviceContext)
		throws Exception {
		org.json.JSONObject jsonObject = new org.json.JSONObject();

		try {
			org.json.JSONObject paramsJSONObject = new org.json.JSONObject();

			paramsJSONObject.put("claveId", classPk);

			paramsJSONObject.put("claveId2", socketUserId);

			paramsJSONObject.put("language", checkNull(language));

			mangleWrapper(paramsJSONObject, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObject.put("/eddc-core-public-portlet.observacionpasadamobile/delete-observacion-pasada",
				paramsJSONObject);
		}
		catch (JSONException je) {
			// A JSONException from a put call is rewrapped as a plain Exception, so callers catch
			// a single checked type for request-building failures.
			throw new Exception(je);
		}

		// When invoke returns null the caller receives null, so it must check for null before
		// reading fields from the result.
		org.json.JSONArray returnJSONArray = session.invoke(jsonObject);

		if (returnJSONArray == null) {
			return null;
		}
		else {
			return returnJSONArray.getJSONObject(0);
		}
	}

	/**
	 * groupId goes first as claveId and classPk second as claveId2. This is the reverse of
	 * getObservacion, where classPk leads, so swapping the two arguments sends different keys.
	 */
	public org.json.JSONObject getMarcadoresAndRecorrido(long groupId,
		long classPk, String language,
		com.liferay.mobile.android.service.JSONObjectWrapper serviceContext)
		throws Exception {
		org.json.JSONObject jsonObject = new org.json.JSONObject();

		try {
			org.json.JSONObject paramsJSONObject = new org.json.JSONObject();

			paramsJSONObject.put("claveId", groupId);

			paramsJSONObject.put("claveId2", classPk);

			paramsJSONObject.put("language", checkNull(language));

			mangleWrapper(paramsJSONObject, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObject.put("/eddc-core-public-portlet.observacionpasadamobile/get-marcadores-and-recorrido",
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
	 * classPk is sent as claveId and userId as claveId2. The reply's first element is returned as
	 * an object.
	 */
	public org.json.JSONObject getObservacion(long classPk, long userId,
		String language,
		com.liferay.mobile.android.service.JSONObjectWrapper serviceContext)
		throws Exception {
		org.json.JSONObject jsonObject = new org.json.JSONObject();

		try {
			org.json.JSONObject paramsJSONObject = new org.json.JSONObject();

			paramsJSONObject.put("claveId", classPk);

			paramsJSONObject.put("claveId2", userId);

			paramsJSONObject.put("language", checkNull(language));

			mangleWrapper(paramsJSONObject, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObject.put("/eddc-core-public-portlet.observacionpasadamobile/get-observacion",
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
	 * Sends only one id, claveId. If the first reply element is not an array, getJSONArray throws
	 * a JSONException, and that exception is outside the try and is not rewrapped.
	 */
	public org.json.JSONArray getObservacionesPasadas(long socketUserId,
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

			jsonObject.put("/eddc-core-public-portlet.observacionpasadamobile/get-observaciones-pasadas",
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
	 * ByAmigo, ByCoto and ByGrupo send identical keys: socketUserId as claveId and groupId as
	 * claveId2. Only the path string differs between them, so the path alone selects which listing
	 * is requested.
	 */
	public org.json.JSONArray getObservacionesPasadasByAmigo(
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

			jsonObject.put("/eddc-core-public-portlet.observacionpasadamobile/get-observaciones-pasadas-by-amigo",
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
	 * Same keys as ByAmigo, posted to the get-observaciones-pasadas-by-coto path.
	 */
	public org.json.JSONArray getObservacionesPasadasByCoto(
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

			jsonObject.put("/eddc-core-public-portlet.observacionpasadamobile/get-observaciones-pasadas-by-coto",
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
	 * Same keys as ByAmigo and ByCoto, posted to the get-observaciones-pasadas-by-grupo path. The
	 * first reply element is returned as an array.
	 */
	public org.json.JSONArray getObservacionesPasadasByGrupo(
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

			jsonObject.put("/eddc-core-public-portlet.observacionpasadamobile/get-observaciones-pasadas-by-grupo",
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
}
