/*
 * Sends two read-only requests to the eddc-core-public-portlet weathermobile endpoints. Both build
 * the same parameter set, and getWeatherForecast adds one extra long. As in the other service
 * clients, the params go into a single-key command that is sent through the inherited session, and
 * element 0 of the reply is returned as a JSONObject. Nothing is kept between calls.
 */
package com.velmerex.mobile.core.v62.weathermobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the weathermobile remote service. Each method packs its arguments into one JSON
 * command keyed by the remote path and sends it through the session; the result is element 0
 * of the reply, or null when the session answers through its callback.
 */
public class WeathermobileService extends BaseService {

	public WeathermobileService(Session session) {
		super(session);
	}

	/**
	 * The two doubles are put unchanged as JSON numbers; only the two String parameters need
	 * checkNull.
	 */
	public JSONObject getWeatherCurrentlyAndForecasts(long claveId, long claveId2, double claveId3, double claveId4, String claveId5, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("claveId3", claveId3);
			_params.put("claveId4", claveId4);
			_params.put("claveId5", checkNull(claveId5));
			_params.put("language", checkNull(language));
			// The serviceContext entry is added last, after the plain parameters, through the same
			// helper used by every method.
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.weathermobile/get-weather-currently-and-forecasts", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}

	/**
	 * Takes the same leading arguments as getWeatherCurrentlyAndForecasts plus claveId6, a long
	 * placed between claveId5 and language.
	 */
	public JSONObject getWeatherForecast(long claveId, long claveId2, double claveId3, double claveId4, String claveId5, long claveId6, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject _params = new JSONObject();
		JSONObject _command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("claveId3", claveId3);
			_params.put("claveId4", claveId4);
			_params.put("claveId5", checkNull(claveId5));
			_params.put("claveId6", claveId6);
			_params.put("language", checkNull(language));
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			_command.put("/eddc-core-public-portlet.weathermobile/get-weather-forecast", _params);
		}
		catch (JSONException _jsone) {
			throw new Exception(_jsone);
		}

		// With a null session reply the method returns null before reading any element.
		JSONArray _response = session.invoke(_command);

		if (_response == null) return null;

		return _response.getJSONObject(0);
	}
}
