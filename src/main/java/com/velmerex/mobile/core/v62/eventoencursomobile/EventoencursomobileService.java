/*
 * Wraps six eventoencursomobile JSON web service endpoints as Java calls through the Session kept
 * by BaseService. Each method builds a parameter object from its arguments and attaches the
 * serviceContext wrapper. It nests the parameters under the endpoint path in a one-entry command,
 * sends it with session.invoke, and returns element 0 of the reply. marcadoresEventoEnCurso and
 * multimediaEventoEnCurso return that element as a JSONArray; the inicio, add, actualizar and fin
 * calls return a JSONObject. The class holds no state beyond the inherited session.
 */
package com.velmerex.mobile.core.v62.eventoencursomobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eventoencursomobile service
 *
 * <p>
 * Helper methods to call the <code>eventoencursomobile</code> JSON web services of the portlet.
 *
 * @see com.liferay.mobile.android.service.BaseService
 */

public class EventoencursomobileService extends BaseService {

	/**
	 * Hands the Session to BaseService; every request below reads it back as the session field.
	 */
	public EventoencursomobileService(Session session) {
		super(session);
	}

	/**
	 * Access to /eddc-core-public-portlet.eventoencursomobile/marcadores-evento-en-curso
	 */
    public JSONArray marcadoresEventoEnCurso(long claveId, long claveId2, long claveId3, long claveId4, String language, String claveId5, String claveId6, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			// The long keys claveId to claveId4 are put as numbers, while language, claveId5 and
			// claveId6 go through checkNull. Each value is stored under its own name, so
			// reordering these put calls would not change which value a key holds.
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("claveId3", claveId3);
			_params.put("claveId4", claveId4);
			_params.put("language", checkNull(language));
			_params.put("claveId5", checkNull(claveId5));
			_params.put("claveId6", checkNull(claveId6));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.eventoencursomobile/marcadores-evento-en-curso", _params);
		}
		catch (JSONException e) {
			throw new Exception(e);
		}

        // A null reply is passed back as null instead of an empty array, so callers must
        // null-check before iterating the result.
        JSONArray _returnValue = session.invoke(command);

        if (_returnValue == null) {
            return null;
        }

        // getJSONArray(0) throws JSONException when element 0 is absent or not an array; being
        // outside the try block, it reaches the caller unwrapped.
        return _returnValue.getJSONArray(0);
	}

	/**
	 * Access to /eddc-core-public-portlet.eventoencursomobile/inicio-evento-en-curso
	 */
    public JSONObject inicioEventoEnCurso(long claveId, String language, String claveId2, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("language", checkNull(language));
			// Here language comes before claveId2 in the Java argument list, unlike the calls
			// where the long keys lead. Because the JSON keys are named, only the Java call order
			// matters to callers.
			_params.put("claveId2", checkNull(claveId2));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.eventoencursomobile/inicio-evento-en-curso", _params);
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
	 * Access to /eddc-core-public-portlet.eventoencursomobile/add-evento
	 */
    public JSONObject addEvento(long claveId, String language, String claveId2, String claveId3, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			// addEvento and actualizarEventoEnCurso send the same shape, one long and three
			// Strings, and differ only in the endpoint path.
			_params.put("claveId", claveId);
			_params.put("language", checkNull(language));
			_params.put("claveId2", checkNull(claveId2));
			_params.put("claveId3", checkNull(claveId3));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.eventoencursomobile/add-evento", _params);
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
	 * Access to /eddc-core-public-portlet.eventoencursomobile/multimedia-evento-en-curso
	 */
    public JSONArray multimediaEventoEnCurso(long claveId, long claveId2, long claveId3, String language, String claveId4, String claveId5, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			// multimediaEventoEnCurso sends three long keys and three Strings, one fewer of each
			// than marcadoresEventoEnCurso, with its Strings named claveId4 and claveId5 instead
			// of claveId5 and claveId6.
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("claveId3", claveId3);
			_params.put("language", checkNull(language));
			_params.put("claveId4", checkNull(claveId4));
			_params.put("claveId5", checkNull(claveId5));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.eventoencursomobile/multimedia-evento-en-curso", _params);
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
	 * Access to /eddc-core-public-portlet.eventoencursomobile/actualizar-evento-en-curso
	 */
    public JSONObject actualizarEventoEnCurso(long claveId, String language, String claveId2, String claveId3, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			_params.put("claveId", claveId);
			_params.put("language", checkNull(language));
			_params.put("claveId2", checkNull(claveId2));
			_params.put("claveId3", checkNull(claveId3));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.eventoencursomobile/actualizar-evento-en-curso", _params);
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
	 * Access to /eddc-core-public-portlet.eventoencursomobile/fin-evento-en-curso
	 */
    public JSONObject finEventoEnCurso(long claveId, long claveId2, long claveId3, long claveId4, String claveId5, String claveId6, long claveId7, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _params = new JSONObject();
		JSONObject command = new JSONObject();

		try {
			// finEventoEnCurso has the longest argument list, with the long claveId7 placed after
			// the Strings claveId5 and claveId6. Swapping positions among its five long parameters
			// would still compile, so callers must match the declared order.
			_params.put("claveId", claveId);
			_params.put("claveId2", claveId2);
			_params.put("claveId3", claveId3);
			_params.put("claveId4", claveId4);
			_params.put("claveId5", checkNull(claveId5));
			_params.put("claveId6", checkNull(claveId6));
			_params.put("claveId7", claveId7);
			_params.put("language", checkNull(language));
            mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
            command.put("/eddc-core-public-portlet.eventoencursomobile/fin-evento-en-curso", _params);
		}
		catch (JSONException e) {
			throw new Exception(e);
		}

        JSONArray _returnValue = session.invoke(command);

        if (_returnValue == null) {
            return null;
        }

        // Element 0 is the single command's result. A reply that is empty, or whose first element
        // is not an object, makes getJSONObject(0) throw JSONException.
        return _returnValue.getJSONObject(0);
	}

}
