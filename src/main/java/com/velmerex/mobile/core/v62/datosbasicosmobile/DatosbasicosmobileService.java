/*
 * Exposes a group of lookup calls under one remote service path prefix. Each method turns its Java
 * arguments into a named parameter object, attaches the service context through the inherited
 * mangleWrapper, and posts a one-entry command through the Session that BaseService holds. The
 * parameter keys sent to the server are the literal strings in each put call, so they must keep
 * matching the server-side argument names even if the Java parameter names change. Methods
 * returning JSONObject read element 0 of the reply as an object, and those returning JSONArray
 * read it as an array; all return null when the session returns null. No state is kept between
 * calls besides the session.
 */
package com.velmerex.mobile.core.v62.datosbasicosmobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatosbasicosmobileService extends BaseService {

    /**
     * This overload and the one below post to the same path but send different key sets and types;
     * the overload chosen at compile time decides which of the two parameter shapes reaches the
     * server.
     */
    public JSONObject getDatosBasicos(
        long claveId, JSONArray claveId2, JSONArray claveId3,
        JSONArray claveId4, int claveId5, String claveId6, String claveId7,
        long claveId8, long claveId9, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject command = new JSONObject();

        try {
            JSONObject params = new JSONObject();

            params.put("claveId", claveId);
            // The three JSONArray arguments and the two String arguments go through checkNull,
            // while the long and int values are put directly because primitives cannot be null.
            params.put("claveId2", checkNull(claveId2));
            params.put("claveId3", checkNull(claveId3));
            params.put("claveId4", checkNull(claveId4));
            params.put("claveId5", claveId5);
            params.put("claveId6", checkNull(claveId6));
            params.put("claveId7", checkNull(claveId7));
            params.put("claveId8", claveId8);
            params.put("claveId9", claveId9);
            params.put("language", checkNull(language));

            mangleWrapper(params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            // The command maps exactly one endpoint path to its params, so each call sends a
            // single request; the path string must match the server's method name exactly.
            command.put("/eddc-core-public-portlet.datosbasicosmobile/get-datos-basicos", params);
        }
        catch (JSONException je) {
            // Any JSONException while assembling the request is wrapped in a plain Exception
            // before anything is sent.
            throw new Exception(je);
        }

        JSONArray response = session.invoke(command);

        if (response == null) {
            return null;
        }
        else {
            // For both getDatosBasicos overloads the result is the reply's first element read as
            // an object; an empty reply array throws JSONException rather than returning null.
            return response.getJSONObject(0);
        }
    }

    /**
     * Here claveId2 is a long and the arrays sit at claveId3 to claveId5, so the same key name
     * carries a number in this overload and an array in the first one.
     */
    public JSONObject getDatosBasicos(
        long claveId, long claveId2, JSONArray claveId3, JSONArray claveId4,
        JSONArray claveId5, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject command = new JSONObject();

        try {
            JSONObject params = new JSONObject();

            params.put("claveId", claveId);
            params.put("claveId2", claveId2);
            params.put("claveId3", checkNull(claveId3));
            params.put("claveId4", checkNull(claveId4));
            params.put("claveId5", checkNull(claveId5));
            params.put("language", checkNull(language));

            mangleWrapper(params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            command.put("/eddc-core-public-portlet.datosbasicosmobile/get-datos-basicos", params);
        }
        catch (JSONException je) {
            throw new Exception(je);
        }

        JSONArray response = session.invoke(command);

        if (response == null) {
            return null;
        }
        else {
            return response.getJSONObject(0);
        }
    }

    /**
     * The constructor only passes the session to BaseService; every method in this class sends
     * through that inherited session field.
     */
    public DatosbasicosmobileService(Session session) {
        super(session);
    }

    /**
     * getDesafios and getMarcadoresAntiguos take the same two longs and language as the other
     * two-key calls and differ only in endpoint path, both reading element 0 as an object.
     */
    public JSONObject getDesafios(
        long claveId, long claveId2, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject command = new JSONObject();

        try {
            JSONObject params = new JSONObject();

            params.put("claveId", claveId);
            params.put("claveId2", claveId2);
            params.put("language", checkNull(language));

            mangleWrapper(params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            command.put("/eddc-core-public-portlet.datosbasicosmobile/get-desafios", params);
        }
        catch (JSONException je) {
            throw new Exception(je);
        }

        JSONArray response = session.invoke(command);

        if (response == null) {
            return null;
        }
        else {
            return response.getJSONObject(0);
        }
    }

    /**
     * Two booleans, claveId4 and claveId5, are sent as JSON booleans among six long keys; all nine
     * values are primitives except the language string, so only language passes through checkNull.
     */
    public JSONObject getEspeciesCazadasPorCazar(
        long claveId, long claveId2, long claveId3, boolean claveId4,
        boolean claveId5, long claveId6, long claveId7, long claveId8,
        String language, JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject command = new JSONObject();

        try {
            JSONObject params = new JSONObject();

            params.put("claveId", claveId);
            params.put("claveId2", claveId2);
            params.put("claveId3", claveId3);
            params.put("claveId4", claveId4);
            params.put("claveId5", claveId5);
            params.put("claveId6", claveId6);
            params.put("claveId7", claveId7);
            params.put("claveId8", claveId8);
            params.put("language", checkNull(language));

            mangleWrapper(params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            command.put("/eddc-core-public-portlet.datosbasicosmobile/get-especies-cazadas-por-cazar", params);
        }
        catch (JSONException je) {
            throw new Exception(je);
        }

        JSONArray response = session.invoke(command);

        if (response == null) {
            return null;
        }
        else {
            return response.getJSONObject(0);
        }
    }

    /**
     * Same shape as getEspeciesCazadasPorCazar with one long fewer: booleans at claveId3 and
     * claveId4, longs at claveId5 to claveId7, and a different endpoint path.
     */
    public JSONObject getEstadisticas(
        long claveId, long claveId2, boolean claveId3, boolean claveId4,
        long claveId5, long claveId6, long claveId7, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject command = new JSONObject();

        try {
            JSONObject params = new JSONObject();

            params.put("claveId", claveId);
            params.put("claveId2", claveId2);
            params.put("claveId3", claveId3);
            params.put("claveId4", claveId4);
            params.put("claveId5", claveId5);
            params.put("claveId6", claveId6);
            params.put("claveId7", claveId7);
            params.put("language", checkNull(language));

            mangleWrapper(params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            command.put("/eddc-core-public-portlet.datosbasicosmobile/get-estadisticas", params);
        }
        catch (JSONException je) {
            throw new Exception(je);
        }

        JSONArray response = session.invoke(command);

        if (response == null) {
            return null;
        }
        else {
            return response.getJSONObject(0);
        }
    }

    /**
     * Returns the reply's first element as an array rather than an object, so an object at index 0
     * makes getJSONArray throw JSONException.
     */
    public JSONArray getEventosFuturos(
        long claveId, long claveId2, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject command = new JSONObject();

        try {
            JSONObject params = new JSONObject();

            params.put("claveId", claveId);
            params.put("claveId2", claveId2);
            params.put("language", checkNull(language));

            mangleWrapper(params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            command.put("/eddc-core-public-portlet.datosbasicosmobile/get-eventos-futuros", params);
        }
        catch (JSONException je) {
            throw new Exception(je);
        }

        JSONArray response = session.invoke(command);

        if (response == null) {
            return null;
        }
        else {
            return response.getJSONArray(0);
        }
    }

    public JSONObject getMarcadoresAntiguos(
        long claveId, long claveId2, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject command = new JSONObject();

        try {
            JSONObject params = new JSONObject();

            params.put("claveId", claveId);
            params.put("claveId2", claveId2);
            params.put("language", checkNull(language));

            mangleWrapper(params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            command.put("/eddc-core-public-portlet.datosbasicosmobile/get-marcadores-antiguos", params);
        }
        catch (JSONException je) {
            throw new Exception(je);
        }

        JSONArray response = session.invoke(command);

        if (response == null) {
            return null;
        }
        else {
            return response.getJSONObject(0);
        }
    }

    /**
     * Key names here run claveId, claveId1, claveId2 rather than going from claveId straight to
     * claveId2, matching this method's own parameter names; timeZoneId is sent as a String through
     * checkNull alongside language.
     */
    public JSONObject getPerfilCazador(
        long claveId, int claveId1, String claveId2, String claveId3,
        long claveId4, long claveId5, String timeZoneId, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject command = new JSONObject();

        try {
            JSONObject params = new JSONObject();

            params.put("claveId", claveId);
            params.put("claveId1", claveId1);
            params.put("claveId2", checkNull(claveId2));
            params.put("claveId3", checkNull(claveId3));
            params.put("claveId4", claveId4);
            params.put("claveId5", claveId5);
            params.put("timeZoneId", checkNull(timeZoneId));
            params.put("language", checkNull(language));

            mangleWrapper(params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            command.put("/eddc-core-public-portlet.datosbasicosmobile/get-perfil-cazador", params);
        }
        catch (JSONException je) {
            throw new Exception(je);
        }

        JSONArray response = session.invoke(command);

        if (response == null) {
            return null;
        }
        else {
            return response.getJSONObject(0);
        }
    }

    /**
     * The array argument claveId3 is sent as a JSON array value through checkNull, and the result
     * is read as an array from element 0 of the reply.
     */
    public JSONArray getPermisosDisponibles(
        long claveId, long claveId2, JSONArray claveId3, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject command = new JSONObject();

        try {
            JSONObject params = new JSONObject();

            params.put("claveId", claveId);
            params.put("claveId2", claveId2);
            params.put("claveId3", checkNull(claveId3));
            params.put("language", checkNull(language));

            mangleWrapper(params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            command.put("/eddc-core-public-portlet.datosbasicosmobile/get-permisos-disponibles", params);
        }
        catch (JSONException je) {
            throw new Exception(je);
        }

        JSONArray response = session.invoke(command);

        if (response == null) {
            return null;
        }
        else {
            return response.getJSONArray(0);
        }
    }

    /**
     * Takes the same argument types as getPermisosDisponibles and differs only in endpoint path,
     * so swapping one call for the other would still compile and only the server's reply would
     * differ.
     */
    public JSONArray getSubespeciesCinegeticas(
        long claveId, long claveId2, JSONArray claveId3, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject command = new JSONObject();

        try {
            JSONObject params = new JSONObject();

            params.put("claveId", claveId);
            params.put("claveId2", claveId2);
            params.put("claveId3", checkNull(claveId3));
            params.put("language", checkNull(language));

            mangleWrapper(params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            command.put("/eddc-core-public-portlet.datosbasicosmobile/get-subespecies-cinegeticas", params);
        }
        catch (JSONException je) {
            throw new Exception(je);
        }

        JSONArray response = session.invoke(command);

        if (response == null) {
            return null;
        }
        else {
            return response.getJSONArray(0);
        }
    }

}
