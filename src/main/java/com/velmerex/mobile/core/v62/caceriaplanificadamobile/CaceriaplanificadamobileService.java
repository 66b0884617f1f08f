/*
 * Issues a single remote call that sends two long keys, a language and a service context to one
 * service path through the inherited session, then returns the first element of the array reply as
 * an object. A null reply is passed back as null, and a JSONException raised while building the
 * request is rethrown wrapped in a plain Exception.
 */
package com.velmerex.mobile.core.v62.caceriaplanificadamobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaceriaplanificadamobileService extends BaseService {

    public CaceriaplanificadamobileService(Session session) {
        super(session);
    }

    public JSONObject getCaceriaPlanificada(long claveId, long claveId2, String language,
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

            _command.put("/eddc-core-public-portlet.caceriaplanificadamobile/get-caceria-planificada",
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

        // If element 0 is missing or is not an object, getJSONObject throws JSONException to the
        // caller.
        return _array.getJSONObject(0);
    }

}
