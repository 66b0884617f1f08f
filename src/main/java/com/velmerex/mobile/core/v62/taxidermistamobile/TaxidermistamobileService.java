/*
 * Sends the get-taxidermistas-validados-by-pais command through the Session held by the base
 * class. It returns the array found at entry 0 of the response, or null when invoke returns null.
 * The request carries two numeric keys, one string key and language, plus the serviceContext
 * wrapper.
 */
package com.velmerex.mobile.core.v62.taxidermistamobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the remote taxidermistamobile JSON web services.
 */
public class TaxidermistamobileService extends BaseService {
	public TaxidermistamobileService(Session session) {
		super(session);
	}

	public JSONArray getTaxidermistasValidadosByPais(long claveId, long claveId2, String claveId3, String language, JSONObjectWrapper serviceContext) throws Exception {
		JSONObject _jsonObject = new JSONObject();
	
		JSONObject _params = null;
	
		try {
			_params = new JSONObject();
	
			_params.put("claveId", claveId);
			// claveId2 is a long here, so it is put directly; only claveId3 and language pass
			// through checkNull.
			_params.put("claveId2", claveId2);
			_params.put("claveId3", checkNull(claveId3));
			_params.put("language", checkNull(language));

			mangleWrapper(_params, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);
		
			_jsonObject.put("/eddc-core-public-portlet.taxidermistamobile/get-taxidermistas-validados-by-pais", _params);
		}
		catch (JSONException jse) {
			throw new Exception(jse);
		}
		JSONArray _returnJsonArray = session.invoke(_jsonObject);

		if (_returnJsonArray == null) {
			return null;
		}

		return _returnJsonArray.getJSONArray(0);
	}
}
