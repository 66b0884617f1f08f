/*
 * Wraps two establecimientomobile JSON web service endpoints over the Session supplied to the
 * constructor. Each call places its arguments in a parameter object and nests it under the
 * endpoint path in a single-entry command. It invokes that command and unwraps element 0 of the
 * returned array, as a JSONArray for getEstablecimientos and as a JSONObject for
 * addEstablecimiento. A null reply is returned as null, and JSON-building errors come back wrapped
 * in a plain Exception.
 */
package com.velmerex.mobile.core.v62.establecimientomobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Establecimientomobile service
 *
 * <p>
 * Helper methods to call the <code>establecimientomobile</code> JSON web services of the portlet.
 *
 * @see com.liferay.mobile.android.service.BaseService
 */

public class EstablecimientomobileService extends BaseService {

	public EstablecimientomobileService(Session session) {
		super(session);
	}

	/**
	 * Access to /eddc-core-public-portlet.establecimientomobile/get-establecimientos
	 */
    public JSONArray getEstablecimientos(long claveId, long claveId2, String claveId3, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			// claveId3 and language are the only Strings in this request and the only values
			// passed through checkNull; the two long keys are put as numbers.
			_params.put("claveId3", checkNull(claveId3));
			_params.put("language", checkNull(language));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.establecimientomobile/get-establecimientos", _params);
		}
		catch (JSONException e) {
			throw new Exception(e);
		}

        JSONArray _returnValue = session.invoke(command);

        if (_returnValue == null) {
            return null;
        }

        return _returnValue.getJSONArray(0);
	}

	/**
	 * Access to /eddc-core-public-portlet.establecimientomobile/add-establecimiento
	 */
    public JSONObject addEstablecimiento(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.establecimientomobile/add-establecimiento", _params);
		}
		catch (JSONException e) {
			throw new Exception(e);
		}

        // Only element 0 is read because the command carries a single endpoint. getJSONObject(0)
        // throws JSONException if that element is missing or not an object.
        JSONArray _returnValue = session.invoke(command);

        if (_returnValue == null) {
            return null;
        }

        return _returnValue.getJSONObject(0);
	}

}
