/*
 * Client-side stubs that turn each Java call into one JSON web-service command and send it through
 * the Session inherited from BaseService. Each method builds a parameter object and folds in the
 * service-context wrapper. It keys those parameters by a fixed server path, invokes the session,
 * and returns the first element of the reply as an object or an array. The class has no fields of
 * its own, so the methods can be called in any order and depend only on the session given to the
 * constructor.
 */
package com.velmerex.mobile.core.v62.permisomobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getEmisoresPermisoByPaisId, getPermisos and the two getPermisosActivos methods read an array
 * from the reply. The rest read an object, including getAllEmisoresPermisoByPaisId despite its get
 * prefix.
 */
public class PermisomobileService extends BaseService {
	/**
	 * The session goes to BaseService, which exposes it as the session field that every method
	 * below uses to send its command.
	 */
	public PermisomobileService(Session session) {
		super(session);
	}

	/**
	 * Worked shape: addAccionCinegetica(7, "abc", "es", w) sends
	 * {"/eddc-core-public-portlet.permisomobile/add-accion-cinegetica": {"claveId":7,
	 * "claveId2":"abc", "language":"es", plus the service-context entries}} and returns the first
	 * object of the reply.
	 */
	public JSONObject addAccionCinegetica(long claveId, String claveId2, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONObject returnValue = new JSONObject();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			// claveId is a primitive long and goes in as is. The string arguments pass through
			// checkNull first, because org.json's put removes a key whose value is null.
			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			// mangleWrapper adds the wrapper to _params under the name serviceContext, with the
			// portal ServiceContext class name as its declared type.
			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			// The command has exactly one key, the server path, whose value is the parameter
			// object; the path picks which remote method runs.
			_command.put("/eddc-core-public-portlet.permisomobile/add-accion-cinegetica", _params);
		}
		catch (JSONException je) {
			// A failure while building the request is rewrapped as a plain Exception, the same
			// checked type that the invoke call below can throw.
			throw new Exception(je);
		}

		// invoke sends the command and returns the reply as an array; only one command is sent, so
		// only index 0 is read.
		JSONArray _result = session.invoke(_command);

		// A missing reply reaches the caller as null rather than an empty object, so callers must
		// check for null.
		if (_result == null) {
			return null;
		}

		// getJSONObject throws JSONException if the reply array is empty or its first entry is not
		// an object, and that exception leaves the method unwrapped.
		returnValue = _result.getJSONObject(0);

		return returnValue;
	}

	/**
	 * Same request shape as addAccionCinegetica; only the server path add-arrendamiento differs.
	 */
	public JSONObject addArrendamiento(long claveId, String claveId2, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONObject returnValue = new JSONObject();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.permisomobile/add-arrendamiento", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONObject(0);

		return returnValue;
	}

	/**
	 * Same request shape again, sent to the add-precinto path.
	 */
	public JSONObject addPrecinto(long claveId, String claveId2, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONObject returnValue = new JSONObject();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.permisomobile/add-precinto", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONObject(0);

		return returnValue;
	}

	/**
	 * Unlike the add and edit calls, claveId2 is a long here, so both ids go in directly and only
	 * language needs the null guard.
	 */
	public JSONObject deletePermiso(long claveId, long claveId2, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONObject returnValue = new JSONObject();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.permisomobile/delete-permiso", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONObject(0);

		return returnValue;
	}

	/**
	 * Takes the same arguments as addAccionCinegetica but targets the edit-accion-cinegetica path.
	 */
	public JSONObject editAccionCinegetica(long claveId, String claveId2, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONObject returnValue = new JSONObject();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.permisomobile/edit-accion-cinegetica", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONObject(0);

		return returnValue;
	}

	/**
	 * Same parameters as addArrendamiento, sent to edit-arrendamiento.
	 */
	public JSONObject editArrendamiento(long claveId, String claveId2, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONObject returnValue = new JSONObject();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.permisomobile/edit-arrendamiento", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONObject(0);

		return returnValue;
	}

	/**
	 * Same parameters as addPrecinto, sent to edit-precinto.
	 */
	public JSONObject editPrecinto(long claveId, String claveId2, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONObject returnValue = new JSONObject();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.permisomobile/edit-precinto", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONObject(0);

		return returnValue;
	}

	/**
	 * The keys here are claveId1 and claveId2 rather than claveId, and they must match the names
	 * the server path expects. The first reply entry is read as an object.
	 */
	public JSONObject getAllEmisoresPermisoByPaisId(long claveId1, long claveId2, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONObject returnValue = new JSONObject();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId1", claveId1);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.permisomobile/get-all-emisores-permiso-by-pais-id", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONObject(0);

		return returnValue;
	}

	/**
	 * Three ids are sent: two longs, and a string under claveId3 that goes through the null guard.
	 * getJSONArray(0) throws JSONException if the first reply entry is not an array.
	 */
	public JSONArray getEmisoresPermisoByPaisId(long claveId1, long claveId2, String claveId3, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONArray returnValue = new JSONArray();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId1", claveId1);
			_params.put("claveId2", claveId2);
			_params.put("claveId3", checkNull(claveId3));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.permisomobile/get-emisores-permiso-by-pais-id", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONArray(0);

		return returnValue;
	}

	/**
	 * Sends only one id and the language; the reply's first entry comes back as an array, or null
	 * when the session returns no reply.
	 */
	public JSONArray getPermisos(long claveId, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONArray returnValue = new JSONArray();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.permisomobile/get-permisos", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONArray(0);

		return returnValue;
	}

	/**
	 * Same as getPermisosActivosByCoto except that claveId2 is a string and passes through
	 * checkNull.
	 */
	public JSONArray getPermisosActivosByCacerias(long claveId, String claveId2, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONArray returnValue = new JSONArray();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.permisomobile/get-permisos-activos-by-cacerias", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONArray(0);

		return returnValue;
	}

	/**
	 * Both ids are longs, and the first reply entry is returned as an array.
	 */
	public JSONArray getPermisosActivosByCoto(long claveId, long claveId2, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONArray returnValue = new JSONArray();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.permisomobile/get-permisos-activos-by-coto", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONArray(0);

		return returnValue;
	}

	/**
	 * Sends the same parameter set as addArrendamiento and editArrendamiento, so the three differ
	 * only in the server path that handles them.
	 */
	public JSONObject renovarArrendamiento(long claveId, String claveId2, String language, JSONObjectWrapper serviceContextWrapper) throws Exception {
		JSONObject returnValue = new JSONObject();

		JSONObject _command = new JSONObject();

		try {
			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);
			_params.put("claveId2", checkNull(claveId2));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

			_command.put("/eddc-core-public-portlet.permisomobile/renovar-arrendamiento", _params);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray _result = session.invoke(_command);

		if (_result == null) {
			return null;
		}

		returnValue = _result.getJSONObject(0);

		return returnValue;
	}
}
