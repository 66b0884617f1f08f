/*
 * Groups the remote operations of one JSON web-service prefix. Each method builds a parameter
 * object, attaches the service context, nests both under the operation path and sends the command
 * through the session passed to the constructor. Arguments go out under the generic keys claveId,
 * claveId2 and onward in argument order, so the keys carry nothing beyond position. Every method
 * casts the reply to an array and returns element 0, as an array for three of the reads and as an
 * object for the rest, and returns null when the session yields nothing. Two operation paths are
 * each served by a pair of overloads that differ in key count and in how the reply is read.
 */
package com.velmerex.mobile.core.v62.compartircazadoresmobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompartircazadoresmobileService extends BaseService {

    /**
     * Every method below sends through the session given here, so one instance is bound to that
     * session's connection settings for all of its calls.
     */
    public CompartircazadoresmobileService(Session session) {
        super(session);
    }

    /**
     * Sends claveId and claveId2 with the language and service context, and returns element 0 of
     * the reply as an object, or null if the session returned null.
     */
    public JSONObject acceptCompartirCazadores(long claveId, long claveId2, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        // The command object holds a single entry, the operation path mapped to _params, which is
        // the form invoke is given throughout this class.
        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            // checkNull is applied to the String language but not to the primitive longs, which
            // cannot be null. org.json's put with a plain null would remove the key instead of
            // sending it.
            _params.put("language", checkNull(language));

            // mangleWrapper places the caller's wrapper into _params under serviceContext, tagged
            // with the server-side class name written here.
            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/accept-compartir-cazadores",
                _params);
        }
        catch (JSONException  _jse) {
            // Only errors raised while building the request are caught here. They are rethrown as
            // a plain Exception with the JSONException kept as its cause.
            throw new Exception(_jse);
        }

        // invoke sits outside the try, so whatever it throws reaches the caller unwrapped.
        Object _result = session.invoke(_command);

        // A null reply is reported as null, not as an error, so every caller of this class has to
        // check for it.
        if (_result == null) {
            return null;
        }

        // The reply must be an array; a reply of any other type fails here with
        // ClassCastException.
        JSONArray _array = (JSONArray)_result;

        // Index 0 is this command's answer. An empty array or a non-object at that index makes
        // getJSONObject throw JSONException, which is not wrapped.
        return _array.getJSONObject(0);
    }

    /**
     * Request shape and reply handling match acceptCompartirCazadores exactly, and only the
     * operation path differs. Calling one of the two by mistake would compile and run against the
     * other operation.
     */
    public JSONObject cancelCompartirCazadores(long claveId, long claveId2, String language,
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

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/cancel-compartir-cazadores",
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
     * Same two-long request as cancelCompartirCazadores, addressed to the sharing-group-code path
     * instead.
     */
    public JSONObject cancelSharingGroupCode(long claveId, long claveId2, String language,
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

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/cancel-sharing-group-code",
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
     * Here claveId2 is a String rather than a long, so unlike the sibling methods it can be null
     * and is guarded the same way as language.
     */
    public JSONObject createSharingGroupCode(long claveId, String claveId2, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            // Passing claveId2 through checkNull keeps the key in the request when the caller
            // passes null, matching how language is handled.
            _params.put("claveId2", checkNull(claveId2));

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/create-sharing-group-code",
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
     * Takes nine positional values: claveId through claveId4 are longs, claveId5 through claveId8
     * are booleans and claveId9 is a long. Each value goes out under the key matching its
     * position.
     */
    public JSONObject editCompartirCazadores(long claveId, long claveId2, long claveId3,
        long claveId4, boolean claveId5, boolean claveId6, boolean claveId7, boolean claveId8,
        long claveId9, String language, JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            // claveId to claveId4 share one type, so arguments passed in the wrong order still
            // compile and are sent under the wrong keys. The key order here is the only mapping
            // from arguments to request keys.
            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("claveId3", claveId3);

            _params.put("claveId4", claveId4);

            // Booleans are written as JSON true or false, not as strings, and need no checkNull
            // because primitives cannot be null.
            _params.put("claveId5", claveId5);

            _params.put("claveId6", claveId6);

            _params.put("claveId7", claveId7);

            _params.put("claveId8", claveId8);

            _params.put("claveId9", claveId9);

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/edit-compartir-cazadores",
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
     * Sends one key and reads element 0 of the reply as an array rather than an object.
     */
    public JSONArray getCompartirCazadores(long claveId, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/get-compartir-cazadores",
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

        // getJSONArray throws JSONException if the reply's first element is missing or is not an
        // array.
        return _array.getJSONArray(0);
    }

    /**
     * One-key form of a path shared with the three-key overload below; this one expects an array
     * back.
     */
    public JSONArray getCompartirCazadoresGrupoCodigo(long claveId, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/get-compartir-cazadores-grupo-codigo",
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
     * Three-key form sent to the same path as the one-key overload. Here element 0 is read as an
     * object, so the two overloads expect differently shaped replies from one path.
     */
    public JSONObject getCompartirCazadoresGrupoCodigo(long claveId, long claveId2,
        long claveId3, String language, JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("claveId3", claveId3);

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/get-compartir-cazadores-grupo-codigo",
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
     * Sends three longs to the get-sharing-group-code path and returns element 0 as an object. The
     * parameter list matches the three-key getCompartirCazadoresGrupoCodigo overload, so calling
     * one in place of the other still compiles.
     */
    public JSONObject getSharingGroupCode(long claveId, long claveId2, long claveId3,
        String language, JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("claveId3", claveId3);

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/get-sharing-group-code",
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
     * Three longs followed by a String claveId4; only the String and language go through
     * checkNull.
     */
    public JSONObject getUltimaPosicionCazadorByAmigo(long claveId, long claveId2, long claveId3,
        String claveId4, String language, JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("claveId3", claveId3);

            // A null claveId4 is passed through checkNull so that org.json does not drop the key
            // from the request.
            _params.put("claveId4", checkNull(claveId4));

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/get-ultima-posicion-cazador-by-amigo",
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
     * Like the by-amigo call but with claveId3 also a String, so both claveId3 and claveId4 are
     * null-guarded along with language.
     */
    public JSONObject getUltimaPosicionCazadorByNick(long claveId, long claveId2, String claveId3,
        String claveId4, String language, JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("claveId3", checkNull(claveId3));

            _params.put("claveId4", checkNull(claveId4));

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/get-ultima-posicion-cazador-by-nick",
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
     * Two-key form with a String claveId2, whose reply element is read as an array.
     */
    public JSONArray getPosicionesCazadoresCoto(long claveId, String claveId2, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", checkNull(claveId2));

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/get-posiciones-cazadores-coto",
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
     * Three-key overload on the same path as the call above, with claveId2 a long and claveId3 the
     * String. It reads element 0 as an object instead of an array.
     */
    public JSONObject getPosicionesCazadoresCoto(long claveId, long claveId2, String claveId3,
        String language, JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("claveId3", checkNull(claveId3));

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/get-posiciones-cazadores-coto",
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
     * Mixes types: two longs, a String claveId3 guarded by checkNull, and a boolean claveId4
     * written as a JSON boolean.
     */
    public JSONObject joinSharingCode(long claveId, long claveId2, String claveId3,
        boolean claveId4, String language, JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("claveId3", checkNull(claveId3));

            _params.put("claveId4", claveId4);

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/join-sharing-code",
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
     * Takes six positional values: four longs, a String claveId5 and a boolean claveId6. The four
     * adjacent longs can be swapped by mistake without a compile error.
     */
    public JSONObject joinSharingGroupCode(long claveId, long claveId2, long claveId3,
        long claveId4, String claveId5, boolean claveId6, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("claveId3", claveId3);

            _params.put("claveId4", claveId4);

            // claveId5 is the only parameter besides language that can be null, so it alone gets
            // checkNull.
            _params.put("claveId5", checkNull(claveId5));

            _params.put("claveId6", claveId6);

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/join-sharing-group-code",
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
     * Same two-long request shape as acceptCompartirCazadores, addressed to the reject path.
     */
    public JSONObject rejectCompartirCazadores(long claveId, long claveId2, String language,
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

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/reject-compartir-cazadores",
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
     * Takes eight positional values, one fewer than editCompartirCazadores: three longs, four
     * booleans and a long. The boolean keys here are therefore claveId4 to claveId7 rather than
     * claveId5 to claveId8.
     */
    public JSONObject sendCompartirCazadores(long claveId, long claveId2, long claveId3,
        boolean claveId4, boolean claveId5, boolean claveId6, boolean claveId7,
        long claveId8, String language, JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject _command = new JSONObject();

        try {
            JSONObject _params = new JSONObject();

            _params.put("claveId", claveId);

            _params.put("claveId2", claveId2);

            _params.put("claveId3", claveId3);

            _params.put("claveId4", claveId4);

            _params.put("claveId5", claveId5);

            _params.put("claveId6", claveId6);

            _params.put("claveId7", claveId7);

            // claveId8 is the trailing long, so an argument meant for claveId3 but passed here
            // instead would still compile, since both are long.
            _params.put("claveId8", claveId8);

            _params.put("language", checkNull(language));

            mangleWrapper(_params, "serviceContext",
                "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            _command.put("/eddc-core-public-portlet.compartircazadoresmobile/send-compartir-cazadores",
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

        // As in every method here, only element 0 of the reply array is returned and any further
        // elements are ignored.
        return _array.getJSONObject(0);
    }

}
