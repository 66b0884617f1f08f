/*
 * Client-side wrappers for a remote ammunition service, built on the Liferay mobile SDK's
 * BaseService and Session. Every method follows the same path. It builds a parameter object with
 * positional keys claveId, claveId2 and optionally claveId3 plus language, and adds the
 * serviceContext through mangleWrapper. It files that object under a command path and sends it
 * with session.invoke. It then unpacks element 0 of the reply as an object for single-record calls
 * or as an array for list calls. The methods keep no state apart from the inherited session, and
 * no call depends on another having run first.
 */
package com.velmerex.mobile.core.v62.municionmobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own; the constructor only hands the session to BaseService, and each
 * method reads it from there.
 */
public class MunicionmobileService extends BaseService {

	public MunicionmobileService(Session session) {
		super(session);
	}

	/**
	 * The weapon id goes in claveId and the record data travels as a raw JSON string in claveId2;
	 * it is not parsed or validated on this side.
	 */
	public JSONObject addMunicion(long armaSvrId, String jsonString, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", armaSvrId);
			// The string values are passed through the inherited checkNull before insertion,
			// unlike the long ids, which are put directly.
			jsonObjectWrapper.put("claveId2", checkNull(jsonString));
			jsonObjectWrapper.put("language", checkNull(language));
			// The serviceContext is tagged with the server-side ServiceContext class name so the
			// remote call can decode it as that type.
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.municionmobile/add-municion", jsonObjectWrapper);
		} catch (JSONException je) {
			// Only JSONException thrown while assembling the request is caught, and it is
			// rewrapped as a generic Exception.
			throw new Exception(je);
		}

		// Network or server errors raised by invoke are not caught, so they reach the caller with
		// their original type.
		JSONArray response = session.invoke(remoteArguments);

		// A null reply is returned to the caller as null, so callers must check for it before
		// reading fields.
		if (response == null) {
			return null;
		}

		// The result object sits at index 0 of the reply; a missing or non-object entry makes
		// org.json throw JSONException from outside the try.
		JSONObject responseObject = response.getJSONObject(0);

		return responseObject;
	}

	/**
	 * The order here is ammunition id first and weapon id second; getMunicion uses the same order,
	 * but verMovimientosMunicion reverses it.
	 */
	public JSONObject deleteMunicion(long municionId, long armaSvrId, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", municionId);
			jsonObjectWrapper.put("claveId2", armaSvrId);
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.municionmobile/delete-municion", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		JSONObject responseObject = response.getJSONObject(0);

		return responseObject;
	}

	/**
	 * This method, editMunicion and editStockMunicion send identical payloads (ammunition id plus
	 * a JSON string); only the command path selects which server operation runs.
	 */
	public JSONObject editMovimientoMunicion(long municionSvrId, String jsonString, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", municionSvrId);
			jsonObjectWrapper.put("claveId2", checkNull(jsonString));
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.municionmobile/edit-movimiento-municion", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		JSONObject responseObject = response.getJSONObject(0);

		return responseObject;
	}

	/**
	 * The JSON string in claveId2 carries the changes; its structure is defined by the server, not
	 * checked here.
	 */
	public JSONObject editMunicion(long municionSvrId, String jsonString, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", municionSvrId);
			jsonObjectWrapper.put("claveId2", checkNull(jsonString));
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.municionmobile/edit-municion", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		JSONObject responseObject = response.getJSONObject(0);

		return responseObject;
	}

	/**
	 * Same payload as the two other edit calls; choosing the wrong one of the three still succeeds
	 * on the client because only the path differs.
	 */
	public JSONObject editStockMunicion(long municionSvrId, String jsonString, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", municionSvrId);
			jsonObjectWrapper.put("claveId2", checkNull(jsonString));
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.municionmobile/edit-stock-municion", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		JSONObject responseObject = response.getJSONObject(0);

		return responseObject;
	}

	/**
	 * Three keys are used: company id, group id and the owner name as a string in claveId3, so
	 * this is the only call here with a string in the third slot.
	 */
	public JSONArray getCalibres(long companyId, long groupId, String ownerName, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", companyId);
			jsonObjectWrapper.put("claveId2", groupId);
			jsonObjectWrapper.put("claveId3", checkNull(ownerName));
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.municionmobile/get-calibres", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		// The list endpoints return an array at index 0; getJSONArray throws JSONException if the
		// server sends an object there instead.
		JSONArray responseArray = response.getJSONArray(0);

		return responseArray;
	}

	/**
	 * Like getCalibres but without the group id, so the owner name moves up to claveId2.
	 */
	public JSONArray getMarcas(long companyId, String ownerName, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", companyId);
			jsonObjectWrapper.put("claveId2", checkNull(ownerName));
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.municionmobile/get-marcas", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		JSONArray responseArray = response.getJSONArray(0);

		return responseArray;
	}

	/**
	 * Fetches one record by ammunition id and weapon id, in the same key order as deleteMunicion.
	 */
	public JSONObject getMunicion(long municionSvrId, long armaSvrId, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", municionSvrId);
			jsonObjectWrapper.put("claveId2", armaSvrId);
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.municionmobile/get-municion", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		JSONObject responseObject = response.getJSONObject(0);

		return responseObject;
	}

	/**
	 * The weapon id is the only key besides language; the reply's first element is returned as the
	 * list of entries.
	 */
	public JSONArray getMuniciones(long armaSvrId, String language, JSONObjectWrapper serviceContext) throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", armaSvrId);
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.municionmobile/get-municiones", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		JSONArray responseArray = response.getJSONArray(0);

		return responseArray;
	}

	/**
	 * The weapon id is claveId and the ammunition id is claveId2, the reverse of getMunicion;
	 * passing them in getMunicion's order would swap the two on the server.
	 */
	public JSONArray verMovimientosMunicion(long armaSvrId, long municionSvrId, String language, JSONObjectWrapper serviceContext)
		throws Exception {

		JSONObject remoteArguments = new JSONObject();

		try {
			JSONObject jsonObjectWrapper = new JSONObject();

			jsonObjectWrapper.put("claveId", armaSvrId);
			jsonObjectWrapper.put("claveId2", municionSvrId);
			jsonObjectWrapper.put("language", checkNull(language));
			mangleWrapper(jsonObjectWrapper, "serviceContext", "com.liferay.portal.service.ServiceContext", serviceContext);

			remoteArguments.put("/eddc-core-public-portlet.municionmobile/ver-movimientos-municion", jsonObjectWrapper);
		} catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray response = session.invoke(remoteArguments);

		if (response == null) {
			return null;
		}

		// Returns the movement list found at index 0, or throws JSONException if that entry is not
		// an array.
		JSONArray responseArray = response.getJSONArray(0);

		return responseArray;
	}

}
