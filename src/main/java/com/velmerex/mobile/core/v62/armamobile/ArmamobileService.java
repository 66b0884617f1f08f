/*
 * Sends remote calls to a portal JSON web service through the session that BaseService holds. Each
 * of the ten public methods builds a parameter object from its arguments and adds the service
 * context with mangleWrapper. It then wraps the parameters under a single endpoint path and hands
 * the request to the session. The first entry of the returned array is the result. addArma,
 * deleteArma, editArma and getDetalleDelArma read it as a JSONObject, and the six list methods
 * read it as a JSONArray. The methods share only the inherited session and keep no other state, so
 * call order does not matter.
 */
package com.velmerex.mobile.core.v62.armamobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArmamobileService extends BaseService {

	/**
	 * The session passed here becomes the inherited session field that every method below invokes;
	 * this class adds no fields of its own.
	 */
	public ArmamobileService(Session session) {
		super(session);
	}

	public JSONObject addArma(
			long claveId, java.lang.String claveId2,
			java.lang.String language, JSONObjectWrapper serviceContext)
		throws Exception {
		// Request envelope: after the try block it holds exactly one key, the endpoint path,
		// mapped to the parameter object, e.g. {path: {claveId: 7, claveId2: ..., language: ...,
		// serviceContext: ...}}.
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("claveId", claveId);

			// Strings go through checkNull before storage, while the long claveId above is stored
			// directly because a primitive cannot be null.
			jsonParams.put("claveId2", checkNull(claveId2));

			jsonParams.put("language", checkNull(language));

			// Adds the serviceContext wrapper along with the ServiceContext class name the server
			// binds it to.
			mangleWrapper(jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObj.put("/eddc-core-public-portlet.armamobile/add-arma", jsonParams);
		}
		catch (JSONException jse) {
			// Wraps only failures from building the request JSON. Errors from invoke or from
			// reading the reply below are thrown as they are.
			throw new Exception(jse);
		}

		// The request goes out only after the envelope is complete, and the server result is read
		// from index 0 of the reply.
		JSONArray returnJsonObj = session.invoke(jsonObj);

		// A null reply turns into a null return rather than an exception, so callers must test the
		// result.
		if (returnJsonObj == null) {
			return null;
		}

		// getJSONObject(0) raises JSONException when the reply array is empty or its first entry
		// is not an object.
		return returnJsonObj.getJSONObject(0);
	}

	public JSONObject deleteArma(long claveId, int claveId2,
			java.lang.String claveId3, java.lang.String language,
			JSONObjectWrapper serviceContext)
		throws Exception {
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("claveId", claveId);

			// The int claveId2 is stored as it is, with no checkNull, because a primitive cannot
			// be null.
			jsonParams.put("claveId2", claveId2);

			jsonParams.put("claveId3", checkNull(claveId3));

			jsonParams.put("language", checkNull(language));

			mangleWrapper(jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObj.put("/eddc-core-public-portlet.armamobile/delete-arma",
				jsonParams);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}

		JSONArray returnJsonObj = session.invoke(jsonObj);

		if (returnJsonObj == null) {
			return null;
		}

		// Reads the first reply entry as an object, like addArma and editArma.
		return returnJsonObj.getJSONObject(0);
	}

	public JSONObject editArma(long claveId, java.lang.String claveId2,
			java.lang.String language, JSONObjectWrapper serviceContext)
		throws Exception {
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("claveId", claveId);

			jsonParams.put("claveId2", checkNull(claveId2));

			jsonParams.put("language", checkNull(language));

			mangleWrapper(jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObj.put("/eddc-core-public-portlet.armamobile/edit-arma",
				jsonParams);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}

		JSONArray returnJsonObj = session.invoke(jsonObj);

		if (returnJsonObj == null) {
			return null;
		}

		return returnJsonObj.getJSONObject(0);
	}

	public JSONArray getArmas(long claveId, java.lang.String language,
			JSONObjectWrapper serviceContext)
		throws Exception {
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject jsonParams = new JSONObject();
			// Only claveId and language are sent here, with no claveId2 key.
			jsonParams.put("claveId", claveId);

			jsonParams.put("language", checkNull(language));

			mangleWrapper(jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObj.put("/eddc-core-public-portlet.armamobile/get-armas",
				jsonParams);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}

		JSONArray returnJsonObj = session.invoke(jsonObj);

		if (returnJsonObj == null) {
			return null;
		}

		// List methods read index 0 as an array, and an object there makes getJSONArray throw
		// JSONException.
		return returnJsonObj.getJSONArray(0);
	}

	public JSONArray getArmasByNombre(long claveId,
			java.lang.String claveId2, java.lang.String language,
			JSONObjectWrapper serviceContext)
		throws Exception {
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("claveId", claveId);

			jsonParams.put("claveId2", checkNull(claveId2));

			jsonParams.put("language", checkNull(language));

			mangleWrapper(jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObj.put("/eddc-core-public-portlet.armamobile/get-armas-by-nombre",
				jsonParams);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}

		JSONArray returnJsonObj = session.invoke(jsonObj);

		if (returnJsonObj == null) {
			return null;
		}

		// Same signature and parameter keys as getArmasSinGuiaByNombre; only the endpoint path
		// differs.
		return returnJsonObj.getJSONArray(0);
	}

	public JSONArray getArmasSinGuiaByNombre(long claveId,
			java.lang.String claveId2, java.lang.String language,
			JSONObjectWrapper serviceContext)
		throws Exception {
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("claveId", claveId);

			jsonParams.put("claveId2", checkNull(claveId2));

			jsonParams.put("language", checkNull(language));

			mangleWrapper(jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			// Sends the same three keys as getArmasByNombre, so any difference in results comes
			// from the server endpoint alone.
			jsonObj.put("/eddc-core-public-portlet.armamobile/get-armas-sin-guia-by-nombre",
				jsonParams);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}

		JSONArray returnJsonObj = session.invoke(jsonObj);

		if (returnJsonObj == null) {
			return null;
		}

		return returnJsonObj.getJSONArray(0);
	}

	public JSONArray getArmerias(long claveId, java.lang.String claveId2,
			java.lang.String language, JSONObjectWrapper serviceContext)
		throws Exception {
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("claveId", claveId);

			jsonParams.put("claveId2", checkNull(claveId2));

			jsonParams.put("language", checkNull(language));

			mangleWrapper(jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			// Same parameter layout as getMarcas: claveId, claveId2, language and serviceContext.
			jsonObj.put("/eddc-core-public-portlet.armamobile/get-armerias",
				jsonParams);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}

		JSONArray returnJsonObj = session.invoke(jsonObj);

		if (returnJsonObj == null) {
			return null;
		}

		return returnJsonObj.getJSONArray(0);
	}

	public JSONArray getCalibres(long claveId, long claveId2,
			java.lang.String claveId3, java.lang.String language,
			JSONObjectWrapper serviceContext)
		throws Exception {
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("claveId", claveId);

			// Here claveId2 is a long, stored directly. Only claveId3 and language pass through
			// checkNull.
			jsonParams.put("claveId2", claveId2);

			jsonParams.put("claveId3", checkNull(claveId3));

			jsonParams.put("language", checkNull(language));

			mangleWrapper(jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObj.put("/eddc-core-public-portlet.armamobile/get-calibres",
				jsonParams);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}

		JSONArray returnJsonObj = session.invoke(jsonObj);

		if (returnJsonObj == null) {
			return null;
		}

		return returnJsonObj.getJSONArray(0);
	}

	public JSONObject getDetalleDelArma(long claveId, long claveId2,
			java.lang.String language, JSONObjectWrapper serviceContext)
		throws Exception {
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("claveId", claveId);

			// Both identifiers are longs, so only language passes through checkNull.
			jsonParams.put("claveId2", claveId2);

			jsonParams.put("language", checkNull(language));

			mangleWrapper(jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObj.put("/eddc-core-public-portlet.armamobile/get-detalle-del-arma",
				jsonParams);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}

		JSONArray returnJsonObj = session.invoke(jsonObj);

		if (returnJsonObj == null) {
			return null;
		}

		// Returns one object rather than a list, so a reply whose first entry is an array raises
		// JSONException here.
		return returnJsonObj.getJSONObject(0);
	}

	public JSONArray getMarcas(long claveId, java.lang.String claveId2,
			java.lang.String language, JSONObjectWrapper serviceContext)
		throws Exception {
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("claveId", claveId);

			jsonParams.put("claveId2", checkNull(claveId2));

			jsonParams.put("language", checkNull(language));

			mangleWrapper(jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObj.put("/eddc-core-public-portlet.armamobile/get-marcas",
				jsonParams);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}

		JSONArray returnJsonObj = session.invoke(jsonObj);

		if (returnJsonObj == null) {
			return null;
		}

		// A null reply gives a null return, not an empty array, so callers iterating the result
		// must check for null first.
		return returnJsonObj.getJSONArray(0);
	}

}
