/*
 * Sends four remote operations on one resource type: an add, an edit, a delete and a list lookup,
 * each keyed by two identifiers plus a language and a service context. Every method builds a
 * parameter object and adds the service context through the inherited mangleWrapper. It then nests
 * the parameters under its endpoint path in a single-entry command and invokes it on the shared
 * Session. Object-returning methods take element 0 of the reply as a JSONObject, while the list
 * method takes element 0 as a JSONArray.
 */
package com.velmerex.mobile.core.v62.cuidadomobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CuidadomobileService extends BaseService {

    public CuidadomobileService(Session session) {
        super(session);
    }

    /**
     * Here claveId2 is a String, unlike deleteCuidado where it is a long, so it goes through
     * checkNull while claveId is put as a number.
     */
    public JSONObject addCuidado(
        long claveId, String claveId2, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject command = new JSONObject();

        try {
            JSONObject params = new JSONObject();

            params.put("claveId", claveId);
            params.put("claveId2", checkNull(claveId2));
            params.put("language", checkNull(language));

            mangleWrapper(params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            command.put("/eddc-core-public-portlet.cuidadomobile/add-cuidado", params);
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
     * The delete call still reads element 0 of the reply as a JSONObject, so a reply whose first
     * element is not an object throws JSONException instead of returning null.
     */
    public JSONObject deleteCuidado(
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

            command.put("/eddc-core-public-portlet.cuidadomobile/delete-cuidado", params);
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
     * Sends the same key names and types as addCuidado; only the endpoint path differs, so the two
     * requests are told apart solely by path.
     */
    public JSONObject editCuidado(
        long claveId, String claveId2, String language,
        JSONObjectWrapper serviceContextWrapper)
        throws Exception {

        JSONObject command = new JSONObject();

        try {
            JSONObject params = new JSONObject();

            params.put("claveId", claveId);
            params.put("claveId2", checkNull(claveId2));
            params.put("language", checkNull(language));

            mangleWrapper(params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContextWrapper);

            command.put("/eddc-core-public-portlet.cuidadomobile/edit-cuidado", params);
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

    public JSONArray getCuidadosAnimal(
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

            command.put("/eddc-core-public-portlet.cuidadomobile/get-cuidados-animal", params);
        }
        catch (JSONException je) {
            throw new Exception(je);
        }

        JSONArray response = session.invoke(command);

        if (response == null) {
            return null;
        }
        else {
            // The reply's first element must itself be an array; a null session reply returns
            // null, while an empty reply array makes getJSONArray throw JSONException.
            return response.getJSONArray(0);
        }
    }

}
