/*
 * Wraps three remote enfermedadmobile JSON web service endpoints as Java calls over the Session
 * given at construction. Each method puts its arguments into a parameter object under their own
 * names and nests that object in a one-entry command keyed by the endpoint path. It then sends the
 * command through session.invoke and unwraps element 0 of the returned array.
 * getEnfermedadesAnimal yields a JSONArray and the other two a JSONObject. A null reply from the
 * session is passed back as null rather than thrown.
 */
package com.velmerex.mobile.core.v62.enfermedadmobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enfermedadmobile service
 *
 * <p>
 * Helper methods to call the <code>enfermedadmobile</code> JSON web services of the portlet.
 *
 * @see com.liferay.mobile.android.service.BaseService
 */

public class EnfermedadmobileService extends BaseService {

	/**
	 * BaseService keeps this Session as the session field that every method here calls invoke on,
	 * so all calls made through one instance go through that same session.
	 */
	public EnfermedadmobileService(Session session) {
		super(session);
	}

	/**
	 * Access to /eddc-core-public-portlet.enfermedadmobile/get-enfermedades-animal
	 */
    public JSONArray getEnfermedadesAnimal(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			// Only String arguments go through checkNull; the long and boolean keys are put
			// directly as primitives, which can never be null.
			_params.put("language", checkNull(language));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.enfermedadmobile/get-enfermedades-animal", _params);
		}
		catch (JSONException e) {
			throw new Exception(e);
		}

        // The command holds exactly one endpoint, so element 0 of the reply is its result.
        // getJSONArray(0) throws JSONException if that element is missing or is not an array, and
        // the throws Exception clause lets that reach the caller.
        JSONArray _returnValue = session.invoke(command);

        if (_returnValue == null) {
            return null;
        }

        return _returnValue.getJSONArray(0);
	}

	/**
	 * Access to /eddc-core-public-portlet.enfermedadmobile/delete-enfermedad
	 */
    public JSONObject deleteEnfermedad(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.enfermedadmobile/delete-enfermedad", _params);
		}
		catch (JSONException e) {
			throw new Exception(e);
		}

        JSONArray _returnValue = session.invoke(command);

        if (_returnValue == null) {
            return null;
        }

        return _returnValue.getJSONObject(0);
	}

	/**
	 * Access to /eddc-core-public-portlet.enfermedadmobile/deactivate-enfermedad
	 */
    public JSONObject deactivateEnfermedad(long claveId, long claveId2, boolean claveId3, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("claveId3", claveId3);
			_params.put("language", checkNull(language));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.enfermedadmobile/deactivate-enfermedad", _params);
		}
		catch (JSONException e) {
			throw new Exception(e);
		}

        JSONArray _returnValue = session.invoke(command);

        if (_returnValue == null) {
            return null;
        }

        return _returnValue.getJSONObject(0);
	}

}
