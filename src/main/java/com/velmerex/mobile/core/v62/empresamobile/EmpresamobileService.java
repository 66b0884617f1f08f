/*
 * A client-side proxy for the remote JSON web-service methods under the empresamobile path. Each
 * public method builds a params object from its arguments (longs and booleans as they are, strings
 * through checkNull) and adds the service context. It nests params under the remote path in a
 * single-entry command and passes the command to the inherited session's invoke. It then returns
 * element 0 of the reply, read as an object or an array to match the return type. Only the session
 * given to the constructor is shared, so calls may come in any order; each one returns null when
 * invoke returns null.
 */
package com.velmerex.mobile.core.v62.empresamobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; all calls use the session stored by BaseService.
 */
public class EmpresamobileService extends BaseService {

	/**
	 * The session passed here is the only route by which any method reaches the server.
	 */
	public EmpresamobileService(Session session) {
		super(session);
	}

	public JSONObject addEmpresa(long claveId, String claveId2, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		// One path key per command is why only index 0 of the reply is ever read.
		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			// checkNull keeps the claveId2 key in the request even when the string is null,
			// because org.json's put would drop it otherwise.
			params.put("claveId2", checkNull(claveId2));

			params.put("language", checkNull(language));
			// Attaches the serviceContext wrapper under that key, with the server-side class name
			// given as its type.
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.empresamobile/add-empresa",
				params);
		}
		catch (JSONException je) {
			// The cause is kept, but the checked JSONException becomes a generic Exception, so
			// callers cannot catch it by its own type.
			throw new Exception(je);
		}

		JSONArray resultsArray = session.invoke(command);

		// A missing reply becomes a null return, not an exception.
		if (resultsArray == null) {
			return null;
		}

		// Read outside the try, so a non-object first element raises JSONException directly
		// instead of the wrapped form.
		return resultsArray.getJSONObject(0);
	}

	/**
	 * All six keys are primitive longs, so none can be absent from the request; only language goes
	 * through checkNull.
	 */
	public JSONObject deleteEmpresa(long claveId, long claveId2, long claveId3,
		long claveId4, long claveId5, long claveId6, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", claveId2);

			params.put("claveId3", claveId3);

			params.put("claveId4", claveId4);

			params.put("claveId5", claveId5);

			params.put("claveId6", claveId6);

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.empresamobile/delete-empresa",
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
	 * Sends the same parameters as addEmpresa; only the remote path differs.
	 */
	public JSONObject editEmpresa(long claveId, String claveId2, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", checkNull(claveId2));

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.empresamobile/edit-empresa",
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
	 * Has the same six long keys as deleteEmpresa, plus the boolean claveId7.
	 */
	public JSONObject favoritaEmpresa(long claveId, long claveId2, long claveId3,
		long claveId4, long claveId5, long claveId6, boolean claveId7,
		String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", claveId2);

			params.put("claveId3", claveId3);

			params.put("claveId4", claveId4);

			params.put("claveId5", claveId5);

			params.put("claveId6", claveId6);

			// A primitive boolean cannot be null, so it is stored directly; for example, true is
			// sent as JSON true under claveId7.
			params.put("claveId7", claveId7);

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.empresamobile/favorita-empresa",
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
	 * Two long keys and one string key; the reply's first element is read as an array, not an
	 * object.
	 */
	public JSONArray getArmerias(long claveId, long claveId2, String claveId3,
		String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", claveId2);

			// The only string key here, so it is the only one besides language that needs
			// checkNull.
			params.put("claveId3", checkNull(claveId3));

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.empresamobile/get-armerias",
				params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray resultsArray = session.invoke(command);

		if (resultsArray == null) {
			return null;
		}

		// Throws JSONException if the reply's first element is not an array.
		return resultsArray.getJSONArray(0);
	}

	/**
	 * Has the smallest request in this class: a single long key, language and the service context.
	 */
	public JSONArray getEmpresas(long claveId, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			// For example, getEmpresas(7, "es", ctx) sends {path: {claveId: 7, language: "es",
			// plus the service context}} and returns the array found at reply index 0.
			command.put("/eddc-core-public-portlet.empresamobile/get-empresas",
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
	 * Uses the same long, long, string parameter shape as getArmerias, sent to a different path.
	 */
	public JSONArray getEstablecimientos(long claveId, long claveId2,
		String claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", claveId2);

			params.put("claveId3", checkNull(claveId3));

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.empresamobile/get-establecimientos",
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
	 * Has the same shape and array-unwrapping as getArmerias; only the path string changes.
	 */
	public JSONArray getOrganizadores(long claveId, long claveId2,
		String claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", claveId2);

			params.put("claveId3", checkNull(claveId3));

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.empresamobile/get-organizadores",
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
	 * Has the same shape as getArmerias and getOrganizadores, targeting the taxidermist path.
	 */
	public JSONArray getTaxidermistas(long claveId, long claveId2,
		String claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", claveId2);

			params.put("claveId3", checkNull(claveId3));

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.empresamobile/get-taxidermistas",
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
	 * Has the same shape again; the reply element 0 must be a JSON array or a JSONException
	 * escapes.
	 */
	public JSONArray getVeterinarios(long claveId, long claveId2,
		String claveId3, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", claveId2);

			params.put("claveId3", checkNull(claveId3));

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.empresamobile/get-veterinarios",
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
	 * Has the same six-long parameter list as deleteEmpresa; its reply's first element is returned
	 * as an object.
	 */
	public JSONObject validateEmpresa(long claveId, long claveId2, long claveId3,
		long claveId4, long claveId5, long claveId6, String language,
		JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);

			params.put("claveId2", claveId2);

			params.put("claveId3", claveId3);

			params.put("claveId4", claveId4);

			params.put("claveId5", claveId5);

			params.put("claveId6", claveId6);

			params.put("language", checkNull(language));
			mangleWrapper(params, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.empresamobile/validate-empresa",
				params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		// A null reply from invoke ends the call with null before any element is read.
		JSONArray resultsArray = session.invoke(command);

		if (resultsArray == null) {
			return null;
		}

		// Reading index 0 assumes a non-empty reply; an empty array throws JSONException here.
		return resultsArray.getJSONObject(0);
	}

}
