/*
 * Sends remote calls to one JSON web-service prefix, with one public method per remote operation.
 * Each method puts its arguments and the language into a parameter object and attaches the service
 * context through mangleWrapper. It then nests those parameters under the operation path in a
 * command object and hands the command to the inherited session. The reply is cast to an array and
 * its first element is returned: as a nested array for the five list reads and as an object for
 * the rest. The class has no fields of its own, so it imposes no order between calls, and every
 * method goes through the one session given to the constructor.
 */
package com.velmerex.mobile.core.v62.caceriapasadamobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaceriapasadamobileService extends BaseService {

    /**
     * Requests from every method of this instance travel through the session passed here.
     */
    public CaceriapasadamobileService(Session session) {
        super(session);
    }

    /**
     * Returns element 0 of the reply as an array for a single claveId. It shares its remote path
     * with the two-key overload further down, and only the set of keys sent tells the two requests
     * apart.
     */
    public JSONArray getCaceriasPasadas(long claveId, String language, JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        // The command holds one entry, the operation path mapped to its parameters, and it is the
        // only object passed to invoke.
        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            // language goes through checkNull instead of straight to put, since org.json's put
            // removes a key when it is handed a plain null.
            _params.put("language", checkNull(language));

            // The caller's wrapper is added to _params under serviceContext, tagged with the
            // server-side class name given here.
            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.caceriapasadamobile/get-cacerias-pasadas",
                _params);
        }
        catch (JSONException  _jse) {
            // Errors raised while building the request surface as a plain Exception, with the
            // JSONException kept as its cause.
            throw new Exception(_jse);
        }

        // invoke lies outside the try, so failures from the remote call reach the caller
        // unwrapped.
        Object _result = session.invoke(_command);

        // A null reply returns null instead of throwing, so callers must check the result.
        if (_result == null) {
            return null;
        }

        // A reply that is not an array fails this cast with ClassCastException.
        JSONArray _array = (JSONArray)_result;

        // Element 0 is this command's answer. If the array is empty or that element is not an
        // array, getJSONArray throws a JSONException that is not wrapped.
        return _array.getJSONArray(0);
    }

    /**
     * Two-key request whose first reply element is read as an object rather than an array.
     */
    public JSONObject deleteCaceriaPasada(long claveId, long claveId2, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.caceriapasadamobile/delete-caceria-pasada",
                _params);
        }
        catch (JSONException  _jse) {
            throw new Exception(_jse);
        }

        Object _result = session.invoke(_command);

        if (_result == null) {
            return null;
        }

        JSONArray _array = (JSONArray)_result;

        return _array.getJSONObject(0);
    }

    /**
     * Same request and reply handling as deleteCaceriaPasada, sent to the get-caceria path.
     */
    public JSONObject getCaceria(long claveId, long claveId2, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.caceriapasadamobile/get-caceria",
                _params);
        }
        catch (JSONException  _jse) {
            throw new Exception(_jse);
        }

        Object _result = session.invoke(_command);

        if (_result == null) {
            return null;
        }

        JSONArray _array = (JSONArray)_result;

        return _array.getJSONObject(0);
    }

    /**
     * Adds claveId2 to a request sent to the same path as the one-key overload above, and the
     * reply is still read as an array.
     */
    public JSONArray getCaceriasPasadas(long claveId, long claveId2, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.caceriapasadamobile/get-cacerias-pasadas",
                _params);
        }
        catch (JSONException  _jse) {
            throw new Exception(_jse);
        }

        Object _result = session.invoke(_command);

        if (_result == null) {
            return null;
        }

        JSONArray _array = (JSONArray)_result;

        return _array.getJSONArray(0);
    }

    /**
     * From here on, the list reads share this exact two-long request and array reply, differing
     * only in the last path segment.
     */
    public JSONArray getCaceriasPasadasByAmigo(long claveId, long claveId2, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.caceriapasadamobile/get-cacerias-pasadas-by-amigo",
                _params);
        }
        catch (JSONException  _jse) {
            throw new Exception(_jse);
        }

        Object _result = session.invoke(_command);

        if (_result == null) {
            return null;
        }

        JSONArray _array = (JSONArray)_result;

        return _array.getJSONArray(0);
    }

    public JSONArray getCaceriasPasadasByGrupo(long claveId, long claveId2, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.caceriapasadamobile/get-cacerias-pasadas-by-grupo",
                _params);
        }
        catch (JSONException  _jse) {
            throw new Exception(_jse);
        }

        Object _result = session.invoke(_command);

        if (_result == null) {
            return null;
        }

        JSONArray _array = (JSONArray)_result;

        return _array.getJSONArray(0);
    }

    /**
     * Same request as the by-grupo call, sent to the by-permiso path, with the same array read of
     * element 0.
     */
    public JSONArray getCaceriasPasadasByPermiso(long claveId, long claveId2, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.caceriapasadamobile/get-cacerias-pasadas-by-permiso",
                _params);
        }
        catch (JSONException  _jse) {
            throw new Exception(_jse);
        }

        Object _result = session.invoke(_command);

        if (_result == null) {
            return null;
        }

        JSONArray _array = (JSONArray)_result;

        return _array.getJSONArray(0);
    }

    /**
     * Unlike the two-key list reads above, element 0 of this reply is read as an object, so an
     * array at that index throws JSONException.
     */
    public JSONObject getMarcadoresAndRecorrido(long claveId, long claveId2, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.caceriapasadamobile/get-marcadores-and-recorrido",
                _params);
        }
        catch (JSONException  _jse) {
            throw new Exception(_jse);
        }

        Object _result = session.invoke(_command);

        if (_result == null) {
            return null;
        }

        JSONArray _array = (JSONArray)_result;

        return _array.getJSONObject(0);
    }

}
