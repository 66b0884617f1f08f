/*
 * Exposes the equipamientomobile JSON web service endpoints as Java methods that each send one
 * command through the Session passed to the constructor. Every method builds a parameter object
 * from its arguments and attaches the serviceContext wrapper via mangleWrapper. It then keys the
 * parameters by the endpoint path in a command object, invokes it, and returns element 0 of the
 * reply. The add, edit and delete calls unwrap that element as a JSONObject, while the get calls
 * unwrap it as a JSONArray. The class adds no client-side state beyond the inherited session, so
 * no call depends on an earlier one.
 */
package com.velmerex.mobile.core.v62.equipamientomobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Equipamientomobile service
 *
 * <p>
 * Helper methods to call the <code>equipamientomobile</code> JSON web services of the portlet.
 *
 * @see com.liferay.mobile.android.service.BaseService
 */

public class EquipamientomobileService extends BaseService {

	/**
	 * All methods send their requests through the session field that BaseService sets from this
	 * argument.
	 */
	public EquipamientomobileService(Session session) {
		super(session);
	}

	/**
	 * Access to /eddc-core-public-portlet.equipamientomobile/add-equipamiento
	 */
    public JSONObject addEquipamiento(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		// _params collects the endpoint's arguments and command maps the endpoint path to _params.
		// Both are built fresh on every call, so no request data carries over from one call to the
		// next.
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			// String arguments are wrapped with checkNull before being put, while claveId, a long,
			// is put as a number.
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));
            // mangleWrapper receives the parameter object, the key serviceContext, the server-side
            // class name com.liferay.portal.service.ServiceContext and the wrapper passed by the
            // caller.
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.equipamientomobile/add-equipamiento", _params);
		}
		catch (JSONException e) {
			// A JSONException from any put call is rethrown inside a plain Exception, matching the
			// throws Exception clause shared by every method here.
			throw new Exception(e);
		}

        JSONArray _returnValue = session.invoke(command);

        // A null reply from invoke is returned as null, so callers must check for null before
        // reading the object.
        if (_returnValue == null) {
            return null;
        }

        // Element 0 is the result of the single command sent; getJSONObject(0) throws
        // JSONException if that element is absent or not an object.
        return _returnValue.getJSONObject(0);
	}

	/**
	 * Access to /eddc-core-public-portlet.equipamientomobile/edit-equipamiento
	 */
    public JSONObject editEquipamiento(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            // editEquipamiento sends exactly the same argument shape as addEquipamiento, one long
            // and two Strings, and differs only in the endpoint path it names.
            command.put("/eddc-core-public-portlet.equipamientomobile/edit-equipamiento", _params);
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
	 * Access to /eddc-core-public-portlet.equipamientomobile/delete-equipamiento
	 */
    public JSONObject deleteEquipamiento(long claveId, int claveId2, String claveId3, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			// deleteEquipamiento is the only method here taking an int, so claveId2 is put as an
			// int and its value is limited to the int range, unlike the long keys.
			_params.put("claveId2", claveId2);
			_params.put("claveId3", checkNull(claveId3));
			_params.put("language", checkNull(language));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.equipamientomobile/delete-equipamiento", _params);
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
	 * Access to /eddc-core-public-portlet.equipamientomobile/get-equipamientos-by-nombre
	 */
    public JSONArray getEquipamientosByNombre(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.equipamientomobile/get-equipamientos-by-nombre", _params);
		}
		catch (JSONException e) {
			throw new Exception(e);
		}

        JSONArray _returnValue = session.invoke(command);

        if (_returnValue == null) {
            return null;
        }

        // The get methods unwrap element 0 with getJSONArray, so a reply whose first element is an
        // object rather than an array throws JSONException instead of returning.
        return _returnValue.getJSONArray(0);
	}

	/**
	 * Access to /eddc-core-public-portlet.equipamientomobile/get-armerias
	 */
    public JSONArray getArmerias(long claveId, String claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.equipamientomobile/get-armerias", _params);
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
	 * Access to /eddc-core-public-portlet.equipamientomobile/get-marcas
	 */
    public JSONArray getMarcas(long claveId, String claveId2, String claveId3, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("claveId3", checkNull(claveId3));
			_params.put("language", checkNull(language));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.equipamientomobile/get-marcas", _params);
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
	 * Access to /eddc-core-public-portlet.equipamientomobile/get-calibres
	 */
    public JSONArray getCalibres(long claveId, long claveId2, String claveId3, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			// getCalibres sends the same key names as getMarcas, but its claveId2 is a long put
			// directly rather than a String passed through checkNull.
			_params.put("claveId2", claveId2);
			_params.put("claveId3", checkNull(claveId3));
			_params.put("language", checkNull(language));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.equipamientomobile/get-calibres", _params);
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
	 * Access to /eddc-core-public-portlet.equipamientomobile/get-equipamientos-by-arma-id
	 */
    public JSONArray getEquipamientosByArmaId(long claveId, long claveId2, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.equipamientomobile/get-equipamientos-by-arma-id", _params);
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
	 * Access to /eddc-core-public-portlet.equipamientomobile/get-equipamientos
	 */
    public JSONArray getEquipamientos(long claveId, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			// getEquipamientos sends the smallest request here: only claveId and language besides
			// the serviceContext.
			_params.put("claveId", claveId);
			_params.put("language", checkNull(language));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.equipamientomobile/get-equipamientos", _params);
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

}
