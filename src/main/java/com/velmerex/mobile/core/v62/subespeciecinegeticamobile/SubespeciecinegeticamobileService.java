/*
 * Client-side calls that build JSON web-service commands under the
 * /eddc-core-public-portlet.subespeciecinegeticamobile path and send them through the Session held
 * by BaseService. Each method packs its arguments, language and serviceContext into params, keys
 * them by endpoint path, invokes the session and returns element 0 of the response, or null when
 * the response is null.
 */
package com.velmerex.mobile.core.v62.subespeciecinegeticamobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubespeciecinegeticamobileService extends BaseService {

	public SubespeciecinegeticamobileService(Session session) {
		super(session);
	}

	/**
	 * Returns element 0 as a JSONArray; the String claveId3 goes through checkNull, while the
	 * longs and the boolean claveId4 are primitives stored directly.
	 */
	public JSONArray getAllSubespecieCinegeticasByPaisIdAndCazaMayor(
		long claveId1, long claveId2, String claveId3, boolean claveId4,
		String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId1", claveId1);

			_params.put("claveId2", claveId2);

			_params.put("claveId3", checkNull(claveId3));

			_params.put("claveId4", claveId4);

			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.subespeciecinegeticamobile/get-all-subespecie-cinegeticas-by-pais-id-and-caza-mayor", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		// An empty response or a first element that is not an array raises JSONException here,
		// outside the try, so it is not wrapped.
		return _response.getJSONArray(0);
	}

	/**
	 * Sends two longs with language and serviceContext, and unlike the other method of this class
	 * reads the result as a single JSONObject.
	 */
	public JSONObject getSubespecieCinegeticasByPais(long claveId,
		long claveId2, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.subespeciecinegeticamobile/get-subespecie-cinegeticas-by-pais", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

}
