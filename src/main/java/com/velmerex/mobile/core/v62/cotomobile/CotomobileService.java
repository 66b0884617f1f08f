/*
 * Turns Java arguments into command requests for a remote "cotomobile" portlet service and returns
 * the reply as org.json values. Every public method follows the same path: it builds an inner
 * JSONObject whose keys match the parameter names, sends the last String under "language" and the
 * last wrapper to mangleWrapper under "serviceContext", nests that object under the command path,
 * passes it to the inherited session's invoke, and unwraps element 0 of the returned array. The
 * class declares no fields of its own, so the methods share only the session given to the
 * constructor and can be called in any order. A null return reaches the caller only when invoke
 * itself yields null.
 */
package com.velmerex.mobile.core.v62.cotomobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Cotomobile Service
 */
public class CotomobileService extends BaseService {

	/**
	 * Obtiene los SOTOS.
	 */

	public JSONArray getCotos(long claveId, String claveId2, JSONObjectWrapper claveId3) throws Exception {

		// The outer object holds a single entry, keyed by the command path, whose value is the
		// argument object built below; invoke receives this whole object.
		JSONObject params = new JSONObject();
		// The path names the remote portlet and command. Both getCotos overloads use this same
		// path, so changing it here without changing the other overload splits them.
		String cmd = "/eddc-core-public-portlet.cotomobile/get-cotos";

		// Building the request has its own try, so a JSONException from a put is rethrown as a
		// plain Exception before anything is sent. The invoke call below is outside this block.
		try {

			JSONObject _params = new JSONObject();

			// A primitive argument cannot be null, so it is stored directly. Only String arguments
			// go through checkNull.
			_params.put("claveId", claveId);

			// This String is sent under the key "language", not under its own name. Every method
			// here does the same with its last String parameter.
			_params.put("language", checkNull(claveId2));

			// mangleWrapper receives the target object, the key "serviceContext", the server-side
			// class name and the caller's wrapper. What it writes into _params is decided in
			// BaseService, not here.
			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId3);

			// Example: getCotos(7, "es", ctx) sends
			// {"/eddc-core-public-portlet.cotomobile/get-cotos": {"claveId": 7, "language": "es",
			// ...}}. The trailing part is whatever entry mangleWrapper added for the context.
			params.put(cmd, _params);

		}
		catch (JSONException je) {
			// Wrapping widens the checked type, so a caller sees only Exception. It must use
			// getCause to reach the original JSONException.
			throw new Exception(je);
		}

		// Only this step goes through the session. Anything it throws propagates unchanged,
		// because the call sits outside the try above.
		JSONArray returnValue = session.invoke(params);

		// A null reply is passed on as null, not as an empty array, so a caller must check before
		// iterating.
		if (returnValue == null) {
			return null;
		}

		// Only index 0 is read, because the request carried one command. In org.json, getJSONArray
		// throws JSONException when that slot is missing or is not an array, and that exception
		// reaches the caller unwrapped.
		return returnValue.getJSONArray(0);
	}

	/**
	 * Obtiene las manchas.
	 */

	public JSONArray getManchas(long claveId, long claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// Same request shape as the three-argument getCotos, but on the get-manchas path, with two
		// numeric keys, claveId and claveId2, ahead of the language entry.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/get-manchas";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		// Slot 0 is read as an array. If the reply puts an object there, getJSONArray throws
		// instead of returning it.
		return returnValue.getJSONArray(0);
	}

	/**
	 * Obtiene los SOTOS.
	 */

	public JSONArray getCotos(long claveId, long claveId2, String claveId3, String claveId4, JSONObjectWrapper claveId5) throws Exception {

		// This overload shares the get-cotos path with the three-argument version. The two
		// requests differ only in carrying the extra keys claveId2 and claveId3, so the keys sent
		// are what tell the variants apart.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/get-cotos";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			// The first String, claveId3, keeps its own key, while the second, claveId4, becomes
			// "language". Swapping the two arguments would send each text under the wrong key,
			// with no error raised here.
			_params.put("claveId3", checkNull(claveId3));

			_params.put("language", checkNull(claveId4));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId5);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONArray(0);
	}

	/**
	 * Obtiene las manchas.
	 */

	public JSONArray getManchas(long claveId, long claveId2, long claveId3, String claveId4, String claveId5, JSONObjectWrapper claveId6) throws Exception {

		// Shares the get-manchas path with the shorter overload but adds claveId3 and a second
		// String. Of the two Strings, only claveId5 travels as "language".
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/get-manchas";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("claveId3", claveId3);

			// Every String passes through checkNull before it is stored. The three long values
			// above are stored without it.
			_params.put("claveId4", checkNull(claveId4));

			_params.put("language", checkNull(claveId5));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId6);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONArray(0);
	}

	/**
	 * BaseService stores the session passed here. It is the session every method reads in
	 * session.invoke, so one instance sends all its calls through one session.
	 */
	public CotomobileService(Session session) {
		super(session);
	}

	/**
	 * Añade un SOTO. Llama a AddCoto
	 */

	public JSONObject addCoto(long claveId, String claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// Builds the request the usual way, but the final step reads slot 0 as a single JSONObject
		// rather than an array.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/add-coto";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			// claveId2 is sent under its own key, and claveId3 is sent as "language". editCoto
			// sends the same pair of keys.
			_params.put("claveId2", checkNull(claveId2));

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		// getJSONObject throws JSONException when slot 0 is absent or is not an object. The call
		// is outside the try, so that exception reaches the caller unwrapped.
		return returnValue.getJSONObject(0);
	}

	/**
	 * Añade un LIMITE. Llama a addLimite.
	 */

	public JSONObject addLimite(long claveId, long claveId2, String claveId3, String claveId4, JSONObjectWrapper claveId5) throws Exception {

		// Sends two numeric keys, one String under claveId3, then the language. addLinde builds
		// exactly the same key set for its own path.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/add-limite";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("claveId3", checkNull(claveId3));

			_params.put("language", checkNull(claveId4));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId5);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Añade un LINDE. Llama a addLinde
	 */

	public JSONObject addLinde(long claveId, long claveId2, String claveId3, String claveId4, JSONObjectWrapper claveId5) throws Exception {

		// Takes the same arguments and sends the same key layout as addLimite; only the command
		// path differs. A call built with the wrong method would therefore still build and send
		// without error.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/add-linde";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("claveId3", checkNull(claveId3));

			_params.put("language", checkNull(claveId4));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId5);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Add a mancha.
	 */

	public JSONObject addMancha(long claveId, String claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// Uses addCoto's layout on the add-mancha path: one numeric key, one String under
		// claveId2, then the language.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/add-mancha";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", checkNull(claveId2));

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Llama a addMarcadoresConFoto.
	 */

	public JSONArray addMarcadoresConFoto(long claveId, long claveId2, String claveId3, String claveId4, String claveId5, JSONObjectWrapper claveId6) throws Exception {

		// Takes the same six arguments as addMarcadoresSinFoto, but this method reads slot 0 of
		// the reply as a JSONArray.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/add-marcadores-con-foto";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			// The two Strings claveId3 and claveId4 keep their own keys. Only claveId5 becomes
			// "language".
			_params.put("claveId3", checkNull(claveId3));

			_params.put("claveId4", checkNull(claveId4));

			_params.put("language", checkNull(claveId5));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId6);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		// Expects an array. A reply whose slot 0 holds an object makes getJSONArray throw
		// JSONException to the caller.
		return returnValue.getJSONArray(0);
	}

	/**
	 * Llama a addMarcadoresSinFoto.
	 */

	public JSONObject addMarcadoresSinFoto(long claveId, long claveId2, String claveId3, String claveId4, String claveId5, JSONObjectWrapper claveId6) throws Exception {

		// Same arguments and keys as addMarcadoresConFoto, aimed at the add-marcadores-sin-foto
		// path, and it returns slot 0 as a JSONObject.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/add-marcadores-sin-foto";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("claveId3", checkNull(claveId3));

			_params.put("claveId4", checkNull(claveId4));

			_params.put("language", checkNull(claveId5));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId6);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		// Reads an object here, where the "con foto" variant reads an array, so the two replies
		// are handled differently by callers.
		return returnValue.getJSONObject(0);
	}

	/**
	 * Elimina un SOTO.
	 */

	public JSONObject deleteCoto(long claveId, int claveId2, long claveId3, String claveId4, JSONObjectWrapper claveId5) throws Exception {

		// The second argument is an int, stored through JSONObject's int overload. The remaining
		// arguments follow the usual layout, with the language last.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/delete-coto";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			// claveId3 is a long again, stored as a number without any check.
			_params.put("claveId3", claveId3);

			_params.put("language", checkNull(claveId4));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId5);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Borra el LIMITE.
	 */

	public JSONObject deleteLimite(long claveId, long claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// deleteLimite, deleteLinde and deleteMancha all build the same three-key request
		// (claveId, claveId2, language) and differ only in their paths.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/delete-limite";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Borra el LINDE.
	 */

	public JSONObject deleteLinde(long claveId, long claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// Uses the same arguments and keys as deleteLimite; only the delete-linde path sets the
		// two apart.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/delete-linde";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Borra una mancha.
	 */

	public JSONObject deleteMancha(long claveId, long claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// Same three keys as the other delete calls, aimed at delete-mancha, and it returns slot 0
		// as an object.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/delete-mancha";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Edita un SOTO. Llama a EditCoto
	 */

	public JSONObject editCoto(long claveId, String claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// Matches addCoto in arguments and keys but targets edit-coto. An edit and an add with the
		// same values therefore differ only in the command name.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/edit-coto";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", checkNull(claveId2));

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Edita un LIMITE. Llama a editLimite.
	 */

	public JSONObject editLimite(long claveId, long claveId2, String claveId3, String claveId4, JSONObjectWrapper claveId5) throws Exception {

		// Matches addLimite's arguments and keys on the edit-limite path.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/edit-limite";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("claveId3", checkNull(claveId3));

			_params.put("language", checkNull(claveId4));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId5);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Edita un LINDE. Llama a editLinde.
	 */

	public JSONObject editLinde(long claveId, long claveId2, String claveId3, String claveId4, JSONObjectWrapper claveId5) throws Exception {

		// Matches addLinde's arguments and keys on the edit-linde path.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/edit-linde";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("claveId3", checkNull(claveId3));

			_params.put("language", checkNull(claveId4));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId5);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Edita una mancha.
	 */

	public JSONObject editMancha(long claveId, String claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// Matches addMancha's arguments and keys on the edit-mancha path.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/edit-mancha";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", checkNull(claveId2));

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Establece un soto en favorito.
	 */

	public JSONObject favoritoCoto(long claveId, boolean claveId2, long claveId3, String claveId4, JSONObjectWrapper claveId5) throws Exception {

		// The boolean claveId2 is stored through JSONObject's boolean overload, so it is sent as a
		// JSON true or false literal, not as text.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/favorito-coto";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			// claveId3 is a long that follows the flag. Putting it before the flag would not
			// change the request, since each value goes under its own key.
			_params.put("claveId3", claveId3);

			_params.put("language", checkNull(claveId4));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId5);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Obtiene las cacerias.
	 */

	public JSONArray getCacerias(long claveId, long claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// Sends two numeric keys and the language, then reads slot 0 as an array.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/get-cacerias";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONArray(0);
	}

	/**
	 * Obtiene los sotos por localidad.
	 */

	public JSONArray getCotosByLocalidad(long claveId, long claveId2, String claveId3, String claveId4, JSONObjectWrapper claveId5) throws Exception {

		// getCotosByLocalidad, getCotosNotFavoritos and getCotosNotFavoritosByLocalidad take
		// identical arguments and send identical keys; only their command paths differ.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/get-cotos-by-localidad";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			// claveId3 keeps its own key, and claveId4 is sent as "language".
			_params.put("claveId3", checkNull(claveId3));

			_params.put("language", checkNull(claveId4));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId5);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONArray(0);
	}

	/**
	 * Obtiene los sotos que no son favoritos.
	 */

	public JSONArray getCotosNotFavoritos(long claveId, long claveId2, String claveId3, String claveId4, JSONObjectWrapper claveId5) throws Exception {

		// Same key set as getCotosByLocalidad. The command name alone selects the non-favorite
		// listing.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/get-cotos-not-favoritos";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("claveId3", checkNull(claveId3));

			_params.put("language", checkNull(claveId4));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId5);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		// Returns the array in slot 0. An empty reply array makes getJSONArray(0) throw, not
		// return null.
		return returnValue.getJSONArray(0);
	}

	/**
	 * Obtiene los sotos que no son favoritos por localidad.
	 */

	public JSONArray getCotosNotFavoritosByLocalidad(long claveId, long claveId2, String claveId3, String claveId4, JSONObjectWrapper claveId5) throws Exception {

		// Combines the two filters above only through its path; the arguments and keys are the
		// same as in both.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/get-cotos-not-favoritos-by-localidad";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("claveId3", checkNull(claveId3));

			_params.put("language", checkNull(claveId4));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId5);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONArray(0);
	}

	/**
	 * Obtiene el detalle.
	 */

	public JSONObject getDetalle(long claveId, long claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// Reads a single object from slot 0, unlike the list-returning getters above.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/get-detalle";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Obtiene donde he cazado.
	 */

	public JSONObject getDondeHeCazado(long claveId, long claveId2, long claveId3, String claveId4, JSONObjectWrapper claveId5) throws Exception {

		// Sends three numeric keys, then the language, and returns slot 0 as an object.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/get-donde-he-cazado";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("claveId3", claveId3);

			_params.put("language", checkNull(claveId4));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId5);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Obtiene el limite.
	 */

	public JSONObject getLimite(long claveId, long claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// getLimite and getLinde send the same three keys as the delete calls for the same
		// records; only the path decides whether data is read or removed.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/get-limite";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Obtiene el linde.
	 */

	public JSONObject getLinde(long claveId, long claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// Same layout as getLimite, aimed at get-linde.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/get-linde";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Obtiene el mapa calor.
	 */

	public JSONObject getMapaCalor(long claveId, long claveId2, boolean claveId3, boolean claveId4, long claveId5, long claveId6, String claveId7, JSONObjectWrapper claveId8) throws Exception {

		// Takes the widest fixed set of scalars after manageAllMarcadores: two longs, two
		// booleans, two more longs, then the language and the wrapper.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/get-mapa-calor";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			// claveId3 and claveId4 are booleans sent as JSON literals. Passing them in the wrong
			// order flips the flags without any error here.
			_params.put("claveId3", claveId3);

			_params.put("claveId4", claveId4);

			_params.put("claveId5", claveId5);

			_params.put("claveId6", claveId6);

			_params.put("language", checkNull(claveId7));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId8);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Obtiene los marcadores.
	 */

	public JSONArray getMarcadores(long claveId, long claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// getMarcadores and getMarcadoresAndLinde send the same keys. The first reads slot 0 as an
		// array, the second as an object.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/get-marcadores";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONArray(0);
	}

	/**
	 * Obtiene los marcadores y el linde.
	 */

	public JSONObject getMarcadoresAndLinde(long claveId, long claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// Returns one object from slot 0 where getMarcadores returns an array, so callers must
		// read the two replies differently.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/get-marcadores-and-linde";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Obtiene las observaciones.
	 */

	public JSONArray getObservaciones(long claveId, long claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// Two numeric keys and the language, with slot 0 of the reply read as an array.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/get-observaciones";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONArray(0);
	}

	/**
	 * Gestiona todos los marcadores.
	 */

	public JSONObject manageAllMarcadores(long claveId, long claveId2, long claveId3, boolean claveId4, boolean claveId5, boolean claveId6, boolean claveId7, boolean claveId8, boolean claveId9, boolean claveId10, boolean claveId11, String claveId12, JSONObjectWrapper claveId13) throws Exception {

		// Three longs are followed by eight boolean flags, claveId4 to claveId11, each under its
		// own key. Nothing here checks which flag is which, so the argument order alone decides
		// which flag each value sets.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/manage-all-marcadores";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("claveId3", claveId3);

			_params.put("claveId4", claveId4);

			_params.put("claveId5", claveId5);

			_params.put("claveId6", claveId6);

			_params.put("claveId7", claveId7);

			_params.put("claveId8", claveId8);

			_params.put("claveId9", claveId9);

			_params.put("claveId10", claveId10);

			_params.put("claveId11", claveId11);

			// Counting claveId through claveId11 plus "language", twelve entries are put directly
			// before mangleWrapper adds the context for claveId13.
			_params.put("language", checkNull(claveId12));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId13);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		return returnValue.getJSONObject(0);
	}

	/**
	 * Valida un soto.
	 */

	public JSONObject validarCoto(long claveId, long claveId2, String claveId3, JSONObjectWrapper claveId4) throws Exception {

		// Sends two numeric keys and the language to validar-coto and returns slot 0 as an object.
		JSONObject params = new JSONObject();
		String cmd = "/eddc-core-public-portlet.cotomobile/validar-coto";

		try {

			JSONObject _params = new JSONObject();

			_params.put("claveId", claveId);

			_params.put("claveId2", claveId2);

			_params.put("language", checkNull(claveId3));

			mangleWrapper(_params, "serviceContext",
					"com.liferay.portal.service.ServiceContext", claveId4);

			params.put(cmd, _params);

		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		JSONArray returnValue = session.invoke(params);

		if (returnValue == null) {
			return null;
		}

		// As everywhere else, a null from invoke gives null here, and a reply without an object in
		// slot 0 throws JSONException instead.
		return returnValue.getJSONObject(0);
	}
}
