/*
 * A client-side proxy for the remote JSON web-service methods under the documentacionmobile path.
 * Each public method copies its arguments into a params object, adds the service context, and
 * nests params under the remote path in a one-entry command object. It sends that command through
 * the session inherited from BaseService and unwraps element 0 of the reply, as an object or as an
 * array depending on the method's return type. The class has no state beyond that session, so
 * calls are independent and need no particular order; any method returns null when the session
 * returns no result array.
 */
package com.velmerex.mobile.core.v62.documentacionmobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own: every request goes through the protected session that BaseService
 * keeps from the constructor.
 */
public class DocumentacionmobileService extends BaseService {

	/**
	 * Whatever server and authentication the session carries apply to every call made on this
	 * instance.
	 */
	public DocumentacionmobileService(Session session) {
		super(session);
	}

	public JSONObject addDocumentacion(long claveId, String claveId2,
		String claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		// The command holds exactly one key, the remote path, so the reply array is read at index
		// 0 only.
		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			// Primitive longs can never be null, so they are stored directly without checkNull.
			params.put("claveId", claveId);

			// With org.json, put drops a key whose value is null, so strings pass through
			// checkNull to keep the key present when the argument is null.
			params.put("claveId2", checkNull(claveId2));

			params.put("claveId3", checkNull(claveId3));

			params.put("language", checkNull(language));
			// Adds the caller's serviceContext wrapper under the key "serviceContext", tagged with
			// the server-side class name as its type.
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			// For example, addDocumentacion(5, "a", "b", "es", ctx) sends {path: {claveId: 5,
			// claveId2: "a", claveId3: "b", language: "es", plus the service context}}.
			command.put("/eddc-core-public-portlet.documentacionmobile/add-documentacion",
				params);
		}
		catch (JSONException je) {
			// The JSONException from building the request is rewrapped as a plain Exception with
			// the original as its cause; callers see only the declared Exception.
			throw new Exception(je);
		}

		// The reply array holds one entry per command sent, so here there is only one.
		JSONArray resultsArray = session.invoke(command);

		// A null reply is passed on as null rather than raised, so callers must check the result.
		if (resultsArray == null) {
			return null;
		}

		// This read sits outside the try, so a reply whose first element is missing or not an
		// object throws an unwrapped JSONException.
		return resultsArray.getJSONObject(0);
	}

	/**
	 * Unlike add and edit, claveId3 here is a long, so it is stored without checkNull.
	 */
	public JSONObject deleteDocumentacionByDocumentacionId(long claveId,
		String claveId2, long claveId3, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", checkNull(claveId2));

			params.put("claveId3", claveId3);

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.documentacionmobile/delete-documentacion-by-documentacion-id",
				params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray resultsArray = session.invoke(command);

		if (resultsArray == null) {
			return null;
		}

		return resultsArray.getJSONObject(0);
	}

	/**
	 * Sends the same five parameters as addDocumentacion; only the remote path differs.
	 */
	public JSONObject editDocumentacion(long claveId, String claveId2,
		String claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", checkNull(claveId2));

			params.put("claveId3", checkNull(claveId3));

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.documentacionmobile/edit-documentacion",
				params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray resultsArray = session.invoke(command);

		if (resultsArray == null) {
			return null;
		}

		return resultsArray.getJSONObject(0);
	}

	/**
	 * Takes only one key plus language, and reads reply element 0 as an array instead of an
	 * object.
	 */
	public JSONArray getDocumentacion(long claveId, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.documentacionmobile/get-documentacion",
				params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray resultsArray = session.invoke(command);

		if (resultsArray == null) {
			return null;
		}

		// Throws JSONException if element 0 is not an array.
		return resultsArray.getJSONArray(0);
	}

	/**
	 * Has the same parameter shape as deleteDocumentacionByDocumentacionId but targets the get
	 * path.
	 */
	public JSONObject getDocumentacionByDocumentacionId(long claveId,
		String claveId2, long claveId3, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", checkNull(claveId2));

			params.put("claveId3", claveId3);

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.documentacionmobile/get-documentacion-by-documentacion-id",
				params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray resultsArray = session.invoke(command);

		if (resultsArray == null) {
			return null;
		}

		return resultsArray.getJSONObject(0);
	}

	/**
	 * Both keys are longs, so only language needs checkNull.
	 */
	public JSONArray getDocumentacionEnVigorByAnimalId(long claveId,
		long claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", claveId2);

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.documentacionmobile/get-documentacion-en-vigor-by-animal-id",
				params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray resultsArray = session.invoke(command);

		if (resultsArray == null) {
			return null;
		}

		return resultsArray.getJSONArray(0);
	}

	/**
	 * Sends the same string parameters as addDocumentacion but returns reply element 0 as an
	 * array.
	 */
	public JSONArray getEmisorDocumentacion(long claveId, String claveId2,
		String claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", checkNull(claveId2));

			params.put("claveId3", checkNull(claveId3));

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.documentacionmobile/get-emisor-documentacion",
				params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray resultsArray = session.invoke(command);

		if (resultsArray == null) {
			return null;
		}

		return resultsArray.getJSONArray(0);
	}

	/**
	 * Has the same shape as getEmisorDocumentacion, sent to a different remote path.
	 */
	public JSONArray getTiposDocumentacion(long claveId, String claveId2,
		String claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", checkNull(claveId2));

			params.put("claveId3", checkNull(claveId3));

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.documentacionmobile/get-tipos-documentacion",
				params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray resultsArray = session.invoke(command);

		if (resultsArray == null) {
			return null;
		}

		return resultsArray.getJSONArray(0);
	}

	/**
	 * Has the same parameters as editDocumentacion; the reply's first element is read as an
	 * object.
	 */
	public JSONObject renovarDocumentacion(long claveId, String claveId2,
		String claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", checkNull(claveId2));

			params.put("claveId3", checkNull(claveId3));

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.documentacionmobile/renovar-documentacion",
				params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray resultsArray = session.invoke(command);

		if (resultsArray == null) {
			return null;
		}

		return resultsArray.getJSONObject(0);
	}

}
