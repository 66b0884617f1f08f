/*
 * Keeps the device's Firebase Cloud Messaging token registered with the server for the current
 * cazador and mirrored in a local TokenDbHelper store. checkAndCreateFirebaseToken asks Firebase
 * for a token and sends it through the Controlador. Only after the server answers does it save the
 * token locally and subscribe to a topic. The two checkTokenDB lookups read that local store and,
 * when asked, fall back to the same registration for the stored PerfilCazador. deleteFirebaseToken
 * reverses the process: it drops the local token, asks the server to delete it, then clears cached
 * data through the DataManager.
 */
package com.weldarel.dianary.Managers;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.TokenDbHelper;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;

public class FirebaseTokenManager {

    private static final String TAG = "FirebaseTokenManager";


    /**
     * Nothing happens unless controlador is non-null and both userId and cazadorId are non-zero.
     * The Firebase and server calls are asynchronous, so this method returns before any token is
     * saved.
     */
    public static void checkAndCreateFirebaseToken(Controlador controlador, Context context,
                                                   long oldCazadorId, long cazadorId, long userId) {
        if (controlador != null && userId != 0 && cazadorId != 0) {
            TokenDbHelper tokenDbHelper = TokenDbHelper.getInstance(context);

            // A zero oldCazadorId means there was no previous profile, so it never counts as a
            // switch. Example: old 5 and new 7 deletes the token stored for 5 and then always
            // requests a new one. Old 0 or old 7 with new 7 takes the else branch instead.
            boolean differentCazador = oldCazadorId != 0 && oldCazadorId != cazadorId;

            if (differentCazador) {
                if (tokenDbHelper != null) {
                    tokenDbHelper.deleteTokenByCazadorId(context, oldCazadorId);
                }
            } else {
                // Same user: only request a new token when none is stored yet
                if (tokenDbHelper == null ||
                        tokenDbHelper.getTokenByCazadorId(context, cazadorId) != null) {
                    return;
                }
            }

            // Device details are read on the calling thread before the request starts, and the
            // completion lambda captures them as final values.
            final String deviceName = getDeviceName();
            final String version = Build.VERSION.RELEASE;
            final int apiVersion = Build.VERSION.SDK_INT;

            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        // On failure nothing is stored and nothing is retried here; any exception
                        // is only recorded in Crashlytics.
                        if (task.isSuccessful() && task.getResult() != null) {
                            final String newToken = task.getResult();
                            if (newToken != null) {
                                String appVersion = "12.74";
                                int appVersionCode = 190;

                                controlador.addToken(context,
                                        cazadorId,
                                        true,
                                        false,
                                        deviceName,
                                        version,
                                        apiVersion,
                                        appVersion,
                                        appVersionCode,
                                        newToken,
                                        false,
                                        new RespuestaGenericaCallback() {
                                            @Override
                                            public void onError(Exception e) {
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                            }

                                            @Override
                                            public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                                // The local copy is written only after the server
                                                // accepts the token. A server error therefore leaves
                                                // nothing stored, and the check in the else branch
                                                // above lets a later call request a token again.
                                                if (tokenDbHelper != null) {
                                                    tokenDbHelper.saveToken(context, cazadorId, userId, newToken);
                                                }
                                                FirebaseMessaging.getInstance().subscribeToTopic("update_version");
                                            }
                                        });
                            } else {
                                FirebaseCrashlytics.getInstance().log("newToken es null");
                            }
                        } else {
                            if(task.getException() != null) {
                                Exception firebaseException = task.getException();
                                FirebaseCrashlytics.getInstance().recordException(firebaseException);
                            }
                        }
                    });
        }
    }

    /**
     * Returns the locally stored token for cazadorId, or null. When getIfNotFound is set and
     * nothing is stored, it compares the id with the stored PerfilCazador. On a match it starts
     * registration, passing the same id as both old and new so no other token is deleted. On a
     * mismatch it calls loggedIncorrectly and returns null.
     */
    public static String checkTokenDBByCazadorId(Context context, long cazadorId, boolean getIfNotFound) {
        TokenDbHelper tokenDbHelper = TokenDbHelper.getInstance(context);
        String token = null;
        if (tokenDbHelper != null) {
            token = tokenDbHelper.getTokenByCazadorId(context, cazadorId);
        }

        if(token == null && getIfNotFound) {
            Controlador controlador = Controlador.getInstance();
            if (controlador != null) {
                DataManager dataManager = controlador.getDataManager();
                if (dataManager != null) {
                    PerfilCazador perfilCazador =
                            dataManager.recuperarPerfilCazador(context);
                    if(perfilCazador.getCazadorId() == cazadorId) {
                        checkAndCreateFirebaseToken(controlador, context.getApplicationContext(),
                                perfilCazador.getCazadorId(),
                                perfilCazador.getCazadorId(),
                                perfilCazador.getUserId());
                        // Registration saves the token only from its asynchronous server callback,
                        // so this read returns whatever is stored right now. It can still be null
                        // while that registration is in flight.
                        if (tokenDbHelper != null) {
                            token = tokenDbHelper.getTokenByCazadorId(context, cazadorId);
                        }
                    } else {
                        controlador.getApiManager().loggedIncorrectly(context);
                    }
                }
            }
        }
        return token;
    }

    /**
     * Follows the same flow as checkTokenDBByCazadorId but is keyed by userId; registration still
     * uses the profile's cazadorId for both old and new ids.
     */
    public static String checkTokenDBByUserId(Context context, long userId, boolean getIfNotFound) {
        TokenDbHelper tokenDbHelper = TokenDbHelper.getInstance(context);
        String token = null;
        if (tokenDbHelper != null) {
            token = tokenDbHelper.getTokenByUserId(context, userId);
        }

        if(token == null && getIfNotFound) {
            Controlador controlador = Controlador.getInstance();
            if (controlador != null) {
                DataManager dataManager = controlador.getDataManager();
                if (dataManager != null) {
                    PerfilCazador perfilCazador =
                            dataManager.recuperarPerfilCazador(context);
                    if(perfilCazador.getUserId() == userId) {
                        checkAndCreateFirebaseToken(controlador, context.getApplicationContext(),
                                perfilCazador.getCazadorId(),
                                perfilCazador.getCazadorId(),
                                perfilCazador.getUserId());
                        if (tokenDbHelper != null) {
                            token = tokenDbHelper.getTokenByUserId(context, userId);
                        }
                    } else {
                        controlador.getApiManager().loggedIncorrectly(context);
                    }
                }
            }
        }
        return token;
    }

    /**
     * The Controlador comes from the argument or, if that is null, from the singleton; if both are
     * null nothing happens. With a non-zero cazadorId, the local row is removed before the server
     * answers, and a server error is only recorded. Data clearing through DataManager runs
     * whatever cazadorId is, with each flag chosen by the caller.
     */
    public static void deleteFirebaseToken(Context context, Activity activity, Controlador controlador,
                                           long userId, long cazadorId, boolean deleteRankingUserFromDB,
                                           boolean deleteValoraciones, boolean deleteChat,
                                           boolean deletePlan, boolean deleteFavoritos) {
        Controlador controladorFinal = controlador == null ? Controlador.getInstance() : controlador;

        if (controladorFinal != null) {
            String token = null;
            if(cazadorId != 0) {
                TokenDbHelper tokenDbHelper = TokenDbHelper.getInstance(context);
                if (tokenDbHelper != null) {
                    // The token is read before the row is deleted so its value can still be sent
                    // to the server; if TokenDbHelper is missing, null is sent.
                    token = tokenDbHelper.getTokenByCazadorId(context, cazadorId);
                    tokenDbHelper.deleteTokenByCazadorId(context, cazadorId);
                }

                controladorFinal.deleteToken(context,
                        userId, cazadorId, token, new RespuestaGenericaCallback() {
                            @Override
                            public void onError(Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                            }
                        });
            }

            DataManager dataManager = controladorFinal.getDataManager();
            if(dataManager != null) {
                dataManager.removeDataDataManager(activity, context,
                        deleteRankingUserFromDB, deleteValoraciones,
                        deleteChat, deletePlan, deleteFavoritos);
            }
        }
    }



    /**
     * Upper-cases only the first character. Null or empty input gives an empty string, and input
     * that already starts upper-case is returned unchanged, e.g. "maker X1" becomes "Maker X1".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * When MODEL already starts with MANUFACTURER, only the model is used so the brand is not
     * repeated. Example: manufacturer "maker" with model "maker X1" gives "Maker X1", while model
     * "X1" gives "Maker X1" too. The startsWith check is case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
}
