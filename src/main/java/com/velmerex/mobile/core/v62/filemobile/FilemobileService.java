/*
 * Wraps the filemobile remote JSON web service calls for adding, reading and deleting files,
 * documents, multimedia and user images through a Liferay mobile Session. Each method builds a
 * parameter object from its ids, the language and the wrapped service context, and stores it under
 * the endpoint path in a command. The command is sent with session.invoke, and the method returns
 * element 0 of the response as a JSONObject, or null when invoke returns null. The two addFile
 * overloads share one path and differ only in the keys they send.
 */
package com.velmerex.mobile.core.v62.filemobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilemobileService extends BaseService {

	/**
	 * This overload sends two numeric ids and three string ids. The server tells it apart from the
	 * other addFile only because claveId6 is absent.
	 */
	public JSONObject addFile(long claveId, long claveId2, String claveId3, String claveId4, String claveId5, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId", claveId);
			arg1.put("claveId2", claveId2);
			// String ids go through checkNull, so a null is still sent under its key, which keeps
			// the parameter set the same for the server.
			arg1.put("claveId3", checkNull(claveId3));
			arg1.put("claveId4", checkNull(claveId4));
			arg1.put("claveId5", checkNull(claveId5));
			arg1.put("language", checkNull(language));
			// The service context is attached by mangleWrapper under the key serviceContext,
			// tagged with the server class name ServiceContext.
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.filemobile/add-file", arg1);
		}
		catch (JSONException je) {
			// A JSONException while building the request is wrapped in a plain Exception, matching
			// the declared throws clause.
			throw new Exception(je);
		}
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		// One command gives one result, so element 0 is the answer. getJSONObject throws if that
		// element is missing or is not an object.
		return response.getJSONObject(0);
	}

	/**
	 * This overload posts to the same add-file path as the one above. The extra claveId6 key is
	 * all that makes the two requests differ, so both key sets must keep matching the server.
	 */
	public JSONObject addFile(long claveId, long claveId2, String claveId3, String claveId4, String claveId5, String claveId6, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId", claveId);
			arg1.put("claveId2", claveId2);
			arg1.put("claveId3", checkNull(claveId3));
			arg1.put("claveId4", checkNull(claveId4));
			arg1.put("claveId5", checkNull(claveId5));
			// claveId6 is checked for null like the other string ids, so passing null still sends
			// the key and keeps this overload's shape.
			arg1.put("claveId6", checkNull(claveId6));
			arg1.put("language", checkNull(language));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.filemobile/add-file", arg1);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		return response.getJSONObject(0);
	}

	/**
	 * The session is held by BaseService, and invoke in every method uses it, so it must be a
	 * session that can reach the portal.
	 */
	public FilemobileService(Session session) {
		super(session);
	}

	/**
	 * This method mixes types: claveId and claveId3 go out as JSON numbers, and only claveId2 and
	 * language need checkNull.
	 */
	public JSONObject deleteDocumento(long claveId, String claveId2, long claveId3, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId", claveId);
			arg1.put("claveId2", checkNull(claveId2));
			arg1.put("claveId3", claveId3);
			arg1.put("language", checkNull(language));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.filemobile/delete-documento", arg1);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}
		// A null response is returned as null rather than raised, so callers must check the result
		// before reading fields.
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		return response.getJSONObject(0);
	}

	/**
	 * This method sends two numeric ids and the language. Primitive longs cannot be null, so only
	 * language passes through checkNull.
	 */
	public JSONObject deleteMultimedia(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId", claveId);
			arg1.put("claveId2", claveId2);
			arg1.put("language", checkNull(language));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.filemobile/delete-multimedia", arg1);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		return response.getJSONObject(0);
	}

	/**
	 * getDocumento, getFileEntry and getMultimedia send the same keys, claveId1, claveId2 and
	 * language, so the endpoint path is the only thing that separates the three requests.
	 */
	public JSONObject getDocumento(long claveId1, long claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId1", claveId1);
			arg1.put("claveId2", claveId2);
			arg1.put("language", checkNull(language));
			// The wrapper is mangled into the same parameter object before the command is built,
			// so it travels inside the request and not as a separate argument.
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.filemobile/get-documento", arg1);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		return response.getJSONObject(0);
	}

	/**
	 * This method uses the keys claveId1 and claveId2, not claveId and claveId2, and those names
	 * must match the server parameters.
	 */
	public JSONObject getFileEntry(long claveId1, long claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId1", claveId1);
			arg1.put("claveId2", claveId2);
			arg1.put("language", checkNull(language));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.filemobile/get-file-entry", arg1);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		return response.getJSONObject(0);
	}

	/**
	 * Apart from its endpoint path, this request is the same as getDocumento's. For example,
	 * passing 5 and 7 sends claveId1=5 and claveId2=7 with the language.
	 */
	public JSONObject getMultimedia(long claveId1, long claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId1", claveId1);
			arg1.put("claveId2", claveId2);
			arg1.put("language", checkNull(language));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.filemobile/get-multimedia", arg1);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		return response.getJSONObject(0);
	}

	/**
	 * This is the only lookup here that takes a single numeric id, sent as claveId.
	 */
	public JSONObject getUserImage(long claveId, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId", claveId);
			arg1.put("language", checkNull(language));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.filemobile/get-user-image", arg1);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		return response.getJSONObject(0);
	}

	/**
	 * This method adds claveId2 to the request that getUserImage sends, and it posts to a
	 * different path.
	 */
	public JSONObject getUserImageByPortraitId(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId", claveId);
			arg1.put("claveId2", claveId2);
			arg1.put("language", checkNull(language));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.filemobile/get-user-image-by-portrait-id", arg1);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		return response.getJSONObject(0);
	}

	/**
	 * claveId1 goes out as a number and claveId2 as a string, passed through checkNull, so a null
	 * value is sent as an explicit null.
	 */
	public JSONObject updateUserImage(long claveId1, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();
		try {
			JSONObject arg1 = new JSONObject();
			arg1.put("claveId1", claveId1);
			arg1.put("claveId2", checkNull(claveId2));
			arg1.put("language", checkNull(language));
			mangleWrapper(arg1, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
			command.put("/eddc-core-public-portlet.filemobile/update-user-image", arg1);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}
		// As in every method here, the whole request is sent as one command, and element 0 of the
		// response is taken as the result.
		JSONArray response = session.invoke(command);
		if (response == null) {
			return null;
		}
		return response.getJSONObject(0);
	}
}
