/*
 * Builds and sends one request to the observacionplanificadamobile remote service. It packs two
 * ids, language and a serviceContext wrapper under its service path, sends them through the
 * inherited session, and returns the first reply element as an object, or null when no reply comes
 * back.
 */
package com.velmerex.mobile.core.v62.observacionplanificadamobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONException;

/**
* Client for the <code>observacionplanificadamobile</code> remote JSON web
* service of the eddc-core-public-portlet.
*/
public class ObservacionplanificadamobileService extends BaseService {
	public ObservacionplanificadamobileService(Session session) {
		super(session);
	}

	/**
	 * classPk is sent as claveId and userId as claveId2. Only language passes through checkNull,
	 * since both ids are longs.
	 */
	public org.json.JSONObject getObservacionPlanificada(long classPk,
		long userId, String language,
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

			jsonObject.put("/eddc-core-public-portlet.observacionplanificadamobile/get-observacion-planificada",
				paramsJSONObject);
		}
		catch (JSONException je) {
			// Only JSON-building errors are rewrapped here. Failures from invoke, or from reading
			// the reply, propagate as they are.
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
