/*
 * Builds and sends requests to the notificacionmobile remote service. Each method puts its
 * arguments into a parameter object under positional keys (claveId, claveId1, claveId2 and so on),
 * adds language and a serviceContext wrapper, and nests that object under one service path. The
 * request goes through the session held by BaseService, and the method returns the first element
 * of the reply array. The only state shared between calls is the session given to the constructor,
 * so once the service is built the calls can be made in any order.
 */
package com.velmerex.mobile.core.v62.notificacionmobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONException;

/**
* Client for the <code>notificacionmobile</code> remote JSON web service
* of the eddc-core-public-portlet.
*/
public class NotificacionmobileService extends BaseService {
	/**
	 * Sends classPk as claveId and socketUserId as claveId2, with no claveId1 key. The overload
	 * that also takes groupId posts to the same delete-state path, and the two differ only in
	 * which keys they send.
	 */
	public org.json.JSONObject deleteState(long classPk, String socketUserId,
		String language,
		com.liferay.mobile.android.service.JSONObjectWrapper serviceContext)
		throws Exception {
		org.json.JSONObject jsonObject = new org.json.JSONObject();

		try {
			org.json.JSONObject paramsJSONObject = new org.json.JSONObject();

			paramsJSONObject.put("claveId", classPk);

			// socketUserId is a String here, so it goes through checkNull. getNotificaciones takes
			// the same name as a long.
			paramsJSONObject.put("claveId2", checkNull(socketUserId));

			paramsJSONObject.put("language", checkNull(language));

			mangleWrapper(paramsJSONObject, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObject.put("/eddc-core-public-portlet.notificacionmobile/delete-state",
				paramsJSONObject);
		}
		catch (JSONException je) {
			// Only failures while building the JSON are caught and rewrapped here. Errors from
			// session.invoke below are outside the try and reach the caller unchanged.
			throw new Exception(je);
		}

		// One command map produces a reply array whose first element answers that command. A null
		// reply is handed back as null, not raised as an error.
		org.json.JSONArray returnJSONArray = session.invoke(jsonObject);

		if (returnJSONArray == null) {
			return null;
		}
		else {
			// If the array is empty or its first entry is not an object, getJSONObject throws a
			// JSONException, and that exception escapes without the rewrap above.
			return returnJSONArray.getJSONObject(0);
		}
	}

	public org.json.JSONObject deleteState(long groupId, long classPk,
		String socketUserId, String language,
		com.liferay.mobile.android.service.JSONObjectWrapper serviceContext)
		throws Exception {
		org.json.JSONObject jsonObject = new org.json.JSONObject();

		try {
			org.json.JSONObject paramsJSONObject = new org.json.JSONObject();

			// In this overload groupId takes claveId and classPk moves to claveId1. Switching
			// overloads therefore changes what claveId carries.
			paramsJSONObject.put("claveId", groupId);

			paramsJSONObject.put("claveId1", classPk);

			paramsJSONObject.put("claveId2", checkNull(socketUserId));

			paramsJSONObject.put("language", checkNull(language));

			mangleWrapper(paramsJSONObject, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObject.put("/eddc-core-public-portlet.notificacionmobile/delete-state",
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

	public NotificacionmobileService(Session session) {
		super(session);
	}

	/**
	 * Maps the ten leading arguments, in order, onto claveId through claveId9. For example,
	 * classPk 42 and messageRead true become "claveId":42 and "claveId1":true. Only the four
	 * String arguments pass through checkNull. startCallTime is an int, so values outside the int
	 * range cannot be sent.
	 */
	public org.json.JSONObject addState(long classPk, boolean messageRead,
		boolean actionBarIconsOnly, String type, String siblings,
		int reasonWhyAmIHereCode, String callerId, int startCallTime,
		String callerName, boolean blockInvitationReceived, String language,
		com.liferay.mobile.android.service.JSONObjectWrapper serviceContext)
		throws Exception {
		org.json.JSONObject jsonObject = new org.json.JSONObject();

		try {
			org.json.JSONObject paramsJSONObject = new org.json.JSONObject();

			paramsJSONObject.put("claveId", classPk);

			paramsJSONObject.put("claveId1", messageRead);

			paramsJSONObject.put("claveId2", actionBarIconsOnly);

			paramsJSONObject.put("claveId3", checkNull(type));

			paramsJSONObject.put("claveId4", checkNull(siblings));

			paramsJSONObject.put("claveId5", reasonWhyAmIHereCode);

			paramsJSONObject.put("claveId6", checkNull(callerId));

			paramsJSONObject.put("claveId7", startCallTime);

			paramsJSONObject.put("claveId8", checkNull(callerName));

			paramsJSONObject.put("claveId9",
				blockInvitationReceived);

			paramsJSONObject.put("language", checkNull(language));

			mangleWrapper(paramsJSONObject, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObject.put("/eddc-core-public-portlet.notificacionmobile/add-state",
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
	 * Reads the first reply element as an array, not an object.
	 */
	public org.json.JSONArray getNotificaciones(long socketUserId,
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

			jsonObject.put("/eddc-core-public-portlet.notificacionmobile/get-notificaciones",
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
	 * type is sent as claveId2, and no claveId1 key is sent.
	 */
	public org.json.JSONObject updateNotificacion(long classPK, String type,
		String language,
		com.liferay.mobile.android.service.JSONObjectWrapper serviceContext)
		throws Exception {
		org.json.JSONObject jsonObject = new org.json.JSONObject();

		try {
			org.json.JSONObject paramsJSONObject = new org.json.JSONObject();

			paramsJSONObject.put("claveId", classPK);

			paramsJSONObject.put("claveId2", checkNull(type));

			paramsJSONObject.put("language", checkNull(language));

			mangleWrapper(paramsJSONObject, "serviceContext",
				"com.liferay.portal.service.ServiceContext", serviceContext);

			jsonObject.put("/eddc-core-public-portlet.notificacionmobile/update-notificacion",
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
}
