/*
 * Wraps one group of remote JSON web-service endpoints, all under the path prefix
 * /eddc-core-public-portlet.perfilcazadormobile/, behind typed Java calls. Each public method
 * works the same way. It puts its arguments into a parameter JSONObject and adds serviceContext
 * through the inherited mangleWrapper. It then nests that object in a one-entry command keyed by
 * the endpoint path, sends it with the session held by BaseService, and unwraps element 0 of the
 * reply. Parameters are not sent under their Java names but under slot keys such as claveId,
 * claveId1, claveId2 and language, so the key set, not the argument name, must match what each
 * endpoint reads. The class keeps no state of its own besides that session and imposes no call
 * order.
 */
package com.velmerex.mobile.core.v62.perfilcazadormobile;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields; every request goes through the session set in the constructor, so an
 * instance is tied to that one Session for its whole life.
 */
public class PerfilcazadormobileService extends BaseService {

	/**
	 * String overload of update-password: claveId1 is sent under the key claveId and language
	 * under language. Example: updatePassword("k", "es", ctx) builds
	 * {"/eddc-core-public-portlet.perfilcazadormobile/update-password": {"claveId": "k",
	 * "language": "es", plus the serviceContext entry added by mangleWrapper}} and returns the
	 * first object of the reply.
	 */
	public JSONObject updatePassword(String claveId1, String language,
		JSONObjectWrapper serviceContext) throws Exception {
		// Outer command holding exactly one entry, endpoint path to parameter object, so one
		// invoke call reaches one remote method.
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			// Object arguments pass through checkNull from BaseService before being stored;
			// primitive arguments elsewhere in the class are put directly.
			cmd.put("claveId", checkNull(claveId1));
			cmd.put("language", checkNull(language));

			// Gives mangleWrapper the parameter object, the key serviceContext, the server-side
			// class name and the wrapper, so the context travels inside the same parameter object
			// as the other fields.
			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			// The path selects the remote method; the long overload below posts to this same path
			// but with a different key set.
			command.put("/eddc-core-public-portlet.perfilcazadormobile/update-password", cmd);
		}
		catch (JSONException je) {
			// put can throw the checked JSONException; it is rethrown as a plain Exception with
			// the original as cause, matching the method's throws Exception.
			throw new Exception(je);
		}

		// Sends the command over the inherited session; errors raised by invoke are not caught
		// here and leave the method as they are.
		Object result = session.invoke(command);

		// A null reply becomes a null return rather than an exception, so callers must null-check
		// before reading the result.
		if (result == null) {
			return null;
		}

		// The reply is cast to JSONArray and element 0 is returned. A reply of another type fails
		// the cast with ClassCastException. An empty array makes getJSONObject(0) throw
		// JSONException, which lies outside the try and so is not rewrapped.
		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Overload chosen when the first argument is a long. The long goes under claveId1, password
	 * under claveId2 and language under language, a different key set from the String overload
	 * even though both post to the same path.
	 */
	public JSONObject updatePassword(long email, String password,
		String language,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			// Stored as a JSON number without checkNull, since a primitive long cannot be null; a
			// value of 0 is still sent.
			cmd.put("claveId1", email);
			cmd.put("claveId2", checkNull(password));
			cmd.put("language", checkNull(language));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/update-password", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Hands the session to BaseService. It must be non-null before any call, because every method
	 * dereferences it through session.invoke.
	 */
	public PerfilcazadormobileService(Session session) {
		super(session);
	}

	/**
	 * Sends two strings: datosCazador under claveId1 and nickCazador under language, each through
	 * checkNull. Returns element 0 of the reply, or null when invoke returns null.
	 */
	public JSONObject addPerfilCazador(String datosCazador, String nickCazador,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", checkNull(datosCazador));
			cmd.put("language", checkNull(nickCazador));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/add-perfil-cazador", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * cazadorId goes under claveId (no digit), code under claveId2 and secretToken under language.
	 * Endpoints in this class differ between claveId and claveId1 for their first slot, so the
	 * spelling here must match what buy-memoria reads.
	 */
	public JSONObject buyMemoria(long cazadorId, String code, String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId", cazadorId);
			cmd.put("claveId2", checkNull(code));
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/buy-memoria", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * id under claveId1, email under claveId2, secretToken under language. The endpoint path is
	 * split onto a second line only for length and is still a single string key.
	 */
	public JSONObject changeEmailAndResendVerificationEmail(long id, String email,
		String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", id);
			cmd.put("claveId2", checkNull(email));
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/change-email-and-resend-verification-email",
				cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Only primitives besides serviceContext: cazadorId under claveId1 and the flag under
	 * claveId2, stored as a JSON boolean, so neither needs checkNull.
	 */
	public JSONObject changePublicProfile(long cazadorId, boolean publicProfile,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", cazadorId);
			cmd.put("claveId2", publicProfile);

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/change-public-profile", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Same key layout as changePublicProfile (claveId1 long, claveId2 boolean); only the endpoint
	 * path differs, so the compiler cannot tell the two apart if their calls are swapped.
	 */
	public JSONObject changeSharePosition(long cazadorId, boolean sharePosition,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", cazadorId);
			cmd.put("claveId2", sharePosition);

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/change-share-position", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * The email argument travels under the key code rather than claveId2 as in the sibling
	 * methods. cazadorId goes under claveId and secretToken under language.
	 */
	public JSONObject checkPromotionData(long cazadorId, String email, String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId", cazadorId);
			cmd.put("code", checkNull(email));
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/check-promotion-data", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Two longs fill claveId and claveId2, then clave goes under claveId3 and secretToken under
	 * language. Both longs are always written, including zero values.
	 */
	public JSONObject deactivateCazador(long idCazador, long cazadorId, String clave,
		String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId", idCazador);
			cmd.put("claveId2", cazadorId);
			cmd.put("claveId3", checkNull(clave));
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/deactivate-cazador", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Same four-slot layout as deactivateCazador (claveId, claveId2, claveId3, language); only the
	 * path differs.
	 */
	public JSONObject deleteCazador(long idCazador, long cazadorId, String clave,
		String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId", idCazador);
			cmd.put("claveId2", cazadorId);
			cmd.put("claveId3", checkNull(clave));
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/delete-cazador", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * idCazador under claveId1, datosCazador under claveId2 and secretToken under language.
	 * datosCazador is a String, so any structured profile data must already be serialised by the
	 * caller before this call.
	 */
	public JSONObject editPerfilCazador(long idCazador, String datosCazador, String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", idCazador);
			cmd.put("claveId2", checkNull(datosCazador));
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/edit-perfil-cazador", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Same three-slot layout as editPerfilCazador (claveId1 long, claveId2 string, language
	 * string), aimed at the edit-preferencias-cazador path.
	 */
	public JSONObject editPreferenciasCazador(long cazadorId, String preferenciasCazador,
		String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", cazadorId);
			cmd.put("claveId2", checkNull(preferenciasCazador));
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/edit-preferencias-cazador",
				cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Both arguments are strings, including the one named idCazador. They go under claveId and
	 * language, and no long key is sent.
	 */
	public JSONObject forgotPassword(String idCazador, String nick,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId", checkNull(idCazador));
			cmd.put("language", checkNull(nick));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/forgot-password", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * One of three methods here that return a JSONArray. cazadorId goes under claveId, clave under
	 * claveId2 and secretToken under language.
	 */
	public JSONArray getAnuncios(long cazadorId, String clave, String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId", cazadorId);
			cmd.put("claveId2", checkNull(clave));
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/get-anuncios", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		// Element 0 of the reply must itself be an array; getJSONArray(0) throws JSONException if
		// it is missing or is not an array, and that exception escapes unwrapped.
		return ((JSONArray)result).getJSONArray(0);
	}

	/**
	 * idCazador under claveId1, clave under claveId2, secretToken under language. Returns element
	 * 0 of the reply as an object.
	 */
	public JSONObject getDatosPerfilCazador(long idCazador, String clave, String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", idCazador);
			cmd.put("claveId2", checkNull(clave));
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/get-datos-perfil-cazador", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Sends only two keys: idCazador under claveId1 and clave under language.
	 */
	public JSONObject getInvitaciones(long idCazador, String clave,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", idCazador);
			cmd.put("language", checkNull(clave));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/get-invitaciones", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * The int so is stored under claveId1 as a JSON number, tipoAplicacion under claveId2 and lang
	 * under language. No range is checked, so any int the caller passes is sent unchanged.
	 */
	public JSONObject getLastVersion(int so, String tipoAplicacion, String lang,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", so);
			cmd.put("claveId2", checkNull(tipoAplicacion));
			cmd.put("language", checkNull(lang));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/get-last-version", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Sends the search string under claveId and locale under language, and returns the nested
	 * array at element 0 rather than an object.
	 */
	public JSONArray getLocalidades(String busqueda, String locale,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId", checkNull(busqueda));
			cmd.put("language", checkNull(locale));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/get-localidades", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONArray(0);
	}

	/**
	 * Sends idCazador under claveId and secretoToken under language, and returns the array held at
	 * element 0 of the reply.
	 */
	public JSONArray getMemorias(long idCazador, String secretoToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId", idCazador);
			cmd.put("language", checkNull(secretoToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/get-memorias", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONArray(0);
	}

	/**
	 * One request carrying four slots: idCazador under claveId, the int so under claveId2,
	 * tipoAplicacion under claveId3 and secretToken under language. The result is a single object,
	 * element 0 of the reply.
	 */
	public JSONObject getPerfilCazadorAndVersion(long idCazador, int so, String tipoAplicacion,
		String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId", idCazador);
			cmd.put("claveId2", so);
			cmd.put("claveId3", checkNull(tipoAplicacion));
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/get-perfil-cazador-and-version",
				cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Same three-slot layout as editPreferenciasCazador (claveId1, claveId2, language) but posts
	 * to the get-preferencias-cazador path.
	 */
	public JSONObject getPreferenciasCazador(long idCazador, String datosCazador,
		String secretoToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", idCazador);
			cmd.put("claveId2", checkNull(datosCazador));
			cmd.put("language", checkNull(secretoToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/get-preferencias-cazador",
				cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Two slots only: cazadorId under claveId and secretToken under language.
	 */
	public JSONObject getPromotionData(long cazadorId, String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId", cazadorId);
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/get-promotion-data", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Uses the same keys as buyMemoria and validateCouponMemoria (claveId, claveId2, language);
	 * here the email argument fills claveId2.
	 */
	public JSONObject payMemoria(long cazadorId, String email, String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId", cazadorId);
			cmd.put("claveId2", checkNull(email));
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/pay-memoria", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Two longs, id under claveId1 and cazadorId under claveId2, then secretToken under language.
	 * Swapping the two long arguments compiles without complaint but changes what the endpoint
	 * receives.
	 */
	public JSONObject regenerateLastPositionCode(long id, long cazadorId, String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", id);
			cmd.put("claveId2", cazadorId);
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/regenerate-last-position-code",
				cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * id goes under claveId1 and secretToken under language. Unlike
	 * changeEmailAndResendVerificationEmail, no new address is sent.
	 */
	public JSONObject resendVerificationEmail(long id, String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", id);
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/resend-verification-email",
				cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * idCazador under claveId1, the feedback text under claveId2 and secretToken under language;
	 * the text is sent as given, with no length limit applied here.
	 */
	public JSONObject sendFeedback(long idCazador, String feedback, String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", idCazador);
			cmd.put("claveId2", checkNull(feedback));
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/send-feedback", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Same slot layout as sendFeedback; the string named feedback fills claveId2 for the
	 * send-invitacion path.
	 */
	public JSONObject sendInvitacion(long id, String feedback, String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", id);
			cmd.put("claveId2", checkNull(feedback));
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/send-invitacion", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * The widest payload in the class: three longs under claveId, claveId2 and claveId3, latitud
	 * and longitud as strings under claveId4 and claveId5, timestamp as a JSON number under
	 * claveId6, and direccion under language. Coordinates are sent as the caller formats them,
	 * e.g. "40.41", with no parsing here.
	 */
	public JSONObject sendLastPositionCazador(long cazadorId, long sesionId, long userId,
		String latitud, String longitud, long timestamp, String direccion,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId", cazadorId);
			cmd.put("claveId2", sesionId);
			cmd.put("claveId3", userId);
			cmd.put("claveId4", checkNull(latitud));
			cmd.put("claveId5", checkNull(longitud));
			cmd.put("claveId6", timestamp);
			cmd.put("language", checkNull(direccion));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/send-last-position-cazador",
				cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * cazadorId and super_empresaId fill claveId and claveId2. The two int flags go under claveId3
	 * and claveId4 as JSON numbers with no range check, so a value such as 2 is sent unchanged.
	 * secretToken goes under language.
	 */
	public JSONObject updateTilesCazador(long cazadorId, long super_empresaId,
		int notificacionesActivadas, int notificacionesAnunciosDestacadosActivadas,
		String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId", cazadorId);
			cmd.put("claveId2", super_empresaId);
			cmd.put("claveId3", notificacionesActivadas);
			cmd.put("claveId4", notificacionesAnunciosDestacadosActivadas);
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/update-tiles-cazador", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * Same claveId, claveId2 and language layout as payMemoria, with email under claveId2, for the
	 * validate-coupon-memoria path.
	 */
	public JSONObject validateCouponMemoria(long cazadorId, String email, String secretToken,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId", cazadorId);
			cmd.put("claveId2", checkNull(email));
			cmd.put("language", checkNull(secretToken));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/validate-coupon-memoria", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * emailId, a long, goes under claveId1, nick under claveId2 and the email string under
	 * language.
	 */
	public JSONObject validateNick(long emailId, String nick, String email,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", emailId);
			cmd.put("claveId2", checkNull(nick));
			cmd.put("language", checkNull(email));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/validate-nick", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}

	/**
	 * idCazador under claveId1, datosCazador under claveId2 and nickCazador under language.
	 * Returns element 0 of the reply, or null when invoke returns null.
	 */
	public JSONObject verificarPerfilCazador(long idCazador, String datosCazador, String nickCazador,
		JSONObjectWrapper serviceContext) throws Exception {
		JSONObject command = new JSONObject();

		try {
			JSONObject cmd = new JSONObject();

			cmd.put("claveId1", idCazador);
			cmd.put("claveId2", checkNull(datosCazador));
			cmd.put("language", checkNull(nickCazador));

			mangleWrapper(cmd, "serviceContext", "com.liferay.portal.service.ServiceContext",
				serviceContext);

			command.put("/eddc-core-public-portlet.perfilcazadormobile/verificar-perfil-cazador", cmd);
		}
		catch (JSONException je) {
			throw new Exception(je);
		}

		Object result = session.invoke(command);

		if (result == null) {
			return null;
		}

		return ((JSONArray)result).getJSONObject(0);
	}
}
