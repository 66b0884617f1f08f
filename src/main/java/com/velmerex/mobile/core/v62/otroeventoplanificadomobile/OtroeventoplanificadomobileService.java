/*
 * Builds one remote JSON command that fetches a planned-event record by two keys and a language,
 * sends it through the session, and returns the first object of the reply array; each call builds
 * its own command.
 */
package com.velmerex.mobile.core.v62.otroeventoplanificadomobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtroeventoplanificadomobileService extends BaseService {
	public OtroeventoplanificadomobileService(Session session) {
	super(session);
	}
	public JSONObject getOtroEventoPlanificado(
			long claveId,
			long claveId2,
			java.lang.String language,

	JSONObjectWrapper serviceContext)
		throws Exception
	{
		JSONObject command = new JSONObject();

		try {
			JSONObject params = new JSONObject();
			params.put("claveId", claveId);
			params.put("claveId2", claveId2);
			params.put("language", checkNull(language));
			// Adds the service context under "serviceContext", tagged with the portal's
			// ServiceContext class name.
			mangleWrapper(
					params,
					"serviceContext",
					"com.liferay.portal.service.ServiceContext",
					serviceContext);

			// The key is the remote method path, and the params object holds its arguments.
			command.put(
				"/eddc-core-public-portlet.otroeventoplanificadomobile/get-otro-evento-planificado",
				params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(command);

		JSONObject result = null;

		// A null reply gives null instead of an exception.
		if (response == null) {
			return null;
		}

		// Only the first element of the reply is used.
		result = response.getJSONObject(0);

		return result;
	}
};
