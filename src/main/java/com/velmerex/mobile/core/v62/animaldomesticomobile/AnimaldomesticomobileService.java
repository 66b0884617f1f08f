/*
 * Sends remote calls to a portal JSON web service through the session held by BaseService. Each
 * public method packs its arguments into a parameter object and attaches the service context
 * through mangleWrapper. It then nests those parameters under one endpoint path and invokes the
 * session. The reply is a JSONArray whose first entry is the actual result. addAnimal,
 * deleteAnimal, editAnimal and getAnimal read that entry as a JSONObject, and the other four
 * methods read it as a JSONArray. No state is shared beyond the inherited session, so the methods
 * can be called in any order.
 */
package com.velmerex.mobile.core.v62.animaldomesticomobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimaldomesticomobileService extends BaseService {

	/**
	 * BaseService stores this session, and every method below invokes it to reach the server.
	 */
	public AnimaldomesticomobileService(Session session) {
		super(session);
	}

	public JSONObject addAnimal(
			long claveId, java.lang.String claveId2,
			java.lang.String language, JSONObjectWrapper serviceContext)
		throws Exception {
		// Outer request object with a single key, the endpoint path, whose value is the parameter
		// object, e.g. {path: {claveId: 5, claveId2: ..., language: ..., serviceContext: ...}}.
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("claveId", claveId);

			// String arguments pass through checkNull before being stored. The primitive claveId
			// above goes in directly because it cannot be null.
			jsonParams.put("claveId2", checkNull(claveId2));

			jsonParams.put("language", checkNull(language));

			// Adds the wrapper under the key serviceContext, tagged with the server-side
			// ServiceContext class name the endpoint expects.
			mangleWrapper(jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObj.put("/eddc-core-public-portlet.animaldomesticomobile/add-animal",
				jsonParams);
		}
		catch (JSONException jse) {
			// Only errors raised while building the request are wrapped here. The invoke call and
			// the result extraction sit outside the try, so their exceptions reach the caller
			// unwrapped.
			throw new Exception(jse);
		}

		// Sends the finished request; the server's result is expected at index 0 of the returned
		// array.
		JSONArray returnJsonObj = session.invoke(jsonObj);

		// A null reply is returned as null instead of raising, so callers must check for null.
		if (returnJsonObj == null) {
			return null;
		}

		// getJSONObject(0) throws JSONException if the array is empty or its first entry is not an
		// object.
		return returnJsonObj.getJSONObject(0);
	}

	public JSONObject deleteAnimal(long claveId, int claveId2,
			java.lang.String claveId3, java.lang.String language,
			JSONObjectWrapper serviceContext)
		throws Exception {
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("claveId", claveId);

			// Here claveId2 is an int and goes in unchanged, without checkNull, because a
			// primitive cannot be null.
			jsonParams.put("claveId2", claveId2);

			jsonParams.put("claveId3", checkNull(claveId3));

			jsonParams.put("language", checkNull(language));

			mangleWrapper(jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObj.put("/eddc-core-public-portlet.animaldomesticomobile/delete-animal",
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

	public JSONObject editAnimal(long claveId, java.lang.String claveId2,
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

			jsonObj.put("/eddc-core-public-portlet.animaldomesticomobile/edit-animal",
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

	public JSONObject getAnimal(long claveId, long claveId2,
			java.lang.String language, JSONObjectWrapper serviceContext)
		throws Exception {
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("claveId", claveId);

			// Both keys are numeric here, so only language passes through checkNull.
			jsonParams.put("claveId2", claveId2);

			jsonParams.put("language", checkNull(language));

			mangleWrapper(jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObj.put("/eddc-core-public-portlet.animaldomesticomobile/get-animal",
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

	public JSONArray getAnimalByNombre(long claveId,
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

			jsonObj.put("/eddc-core-public-portlet.animaldomesticomobile/get-animal-by-nombre",
				jsonParams);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}

		JSONArray returnJsonObj = session.invoke(jsonObj);

		if (returnJsonObj == null) {
			return null;
		}

		// Unlike the single-record methods, this reads the first entry as an array, and an object
		// in that slot raises JSONException.
		return returnJsonObj.getJSONArray(0);
	}

	public JSONArray getAnimales(long claveId, java.lang.String language,
			JSONObjectWrapper serviceContext)
		throws Exception {
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject jsonParams = new JSONObject();
			// No claveId2 parameter exists here, so the parameter object carries only claveId,
			// language and serviceContext.
			jsonParams.put("claveId", claveId);

			jsonParams.put("language", checkNull(language));

			mangleWrapper(jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObj.put("/eddc-core-public-portlet.animaldomesticomobile/get-animales",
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

	public JSONArray getSubespeciesByNombre(long claveId,
			long claveId2, java.lang.String claveId3, java.lang.String language,
			JSONObjectWrapper serviceContext)
		throws Exception {
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("claveId", claveId);

			jsonParams.put("claveId2", claveId2);

			// Two numeric keys come before the string claveId3. This matches deleteAnimal's layout
			// except that claveId2 is a long rather than an int.
			jsonParams.put("claveId3", checkNull(claveId3));

			jsonParams.put("language", checkNull(language));

			mangleWrapper(jsonParams, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObj.put("/eddc-core-public-portlet.animaldomesticomobile/get-subespecies-by-nombre",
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

	public JSONArray getVeterinarios(long claveId,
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

			jsonObj.put("/eddc-core-public-portlet.animaldomesticomobile/get-veterinarios",
				jsonParams);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}

		JSONArray returnJsonObj = session.invoke(jsonObj);

		if (returnJsonObj == null) {
			return null;
		}

		// A null session reply yields null rather than an empty array, as in the other list
		// methods.
		return returnJsonObj.getJSONArray(0);
	}

}
