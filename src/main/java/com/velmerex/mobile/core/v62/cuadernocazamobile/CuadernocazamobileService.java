/*
 * Wraps three remote service endpoints behind Java methods, each taking two long keys, a language
 * string and a service-context wrapper. Each method packs its arguments into a parameter object
 * and adds the service context. It then places the parameters under the endpoint path in a
 * one-entry command object and sends it through the Session held by BaseService. It returns the
 * first element of the reply array as a JSONObject, or null when the session returns null. The
 * methods share only that session, and none depends on another being called first.
 */
package com.velmerex.mobile.core.v62.cuadernocazamobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CuadernocazamobileService extends BaseService {

    public CuadernocazamobileService(Session session) {
        super(session);
    }

    /**
     * Only language goes through checkNull here; the two long keys are primitives and are put as
     * numbers, so zero or negative values are sent unchanged.
     */
    public JSONObject getCuadernoCazaMenorReclamo(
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

            command.put("/eddc-core-public-portlet.cuadernocazamobile/get-cuaderno-caza-menor-reclamo", params);
        }
        catch (JSONException je) {
            // A JSONException from building the request is rethrown as a plain Exception, so
            // callers handle one checked type; nothing has been sent at that point.
            throw new Exception(je);
        }

        JSONArray response = session.invoke(command);

        if (response == null) {
            return null;
        }
        else {
            // The reply is an array whose first element is the result; an empty array or a
            // non-object first element makes getJSONObject throw JSONException.
            return response.getJSONObject(0);
        }
    }

    public JSONObject getCuadernoObservacion(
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

            command.put("/eddc-core-public-portlet.cuadernocazamobile/get-cuaderno-observacion", params);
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

    public JSONObject getCuadernoOjeo(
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

            // Same request shape as the two methods above; only this path string differs.
            command.put("/eddc-core-public-portlet.cuadernocazamobile/get-cuaderno-ojeo", params);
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

}
