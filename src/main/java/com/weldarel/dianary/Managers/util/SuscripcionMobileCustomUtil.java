/*
 * Decides what a hunter's subscription plan allows and how much storage each plan shows. Each
 * profile check takes a PerfilCazador, loads the stored one through the Controlador's DataManager
 * when it is null, and requires an active subscription. It then compares the active plan id with
 * five fixed ids through private equality helpers. The three hasPermission checks grant different
 * sets of plans and, when isNotificar is true, show a toast saying why access was refused;
 * hasPermissionDumb, isPlanGratuito and isPlanPrueba answer without messages. The storage methods
 * turn plan flags into fixed size labels.
 */
package com.weldarel.dianary.Managers.util;

import android.content.Context;
import android.widget.Toast;

import com.google.common.collect.ImmutableMap;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

import java.util.Map;

public class SuscripcionMobileCustomUtil {

    private static String TAG = "SuscripcionMobileCustomUtil";

    /**
     * Plan ids matched against getSuscripcionPlanActivoId. All five differ, so any id matches at
     * most one helper below, and an id equal to none of them falls through to the generic-error
     * branch in the permission checks.
     */
    private static final long MARRON = 623872348;
    private static final long NEGRO = 231381202;
    private static final long AMARILLO = 12973872;
    private static final long VERDE = 72237078;
    private static final long BLANCO = 92817388;

    /**
     * Album storage label per plan id. ImmutableMap.Builder rejects duplicate keys at build time,
     * so the five ids must stay distinct or class initialization fails; the built map also rejects
     * put and remove.
     */
    public static final Map<Long,String> ALMACENAMIENTO_ALBUM = new ImmutableMap.Builder<Long,String>()
            .put(MARRON,"10 MB")
            .put(NEGRO,"10 MB")
            .put(AMARILLO,"50 MB")
            .put(BLANCO,"200 MB")
            .put(VERDE,"1 GB")
            .build();

    /**
     * Document labels are half the album label for every plan: for example AMARILLO gets 50 MB of
     * album space and 25 MB of documents, and VERDE gets 1 GB and 500 MB.
     */
    public static final Map<Long,String> ALMACENAMIENTO_DOCUMENTOS = new ImmutableMap.Builder<Long,String>()
            .put(MARRON,"5 MB")
            .put(NEGRO,"5 MB")
            .put(AMARILLO,"25 MB")
            .put(BLANCO,"100 MB")
            .put(VERDE,"500 MB")
            .build();

    // Para identificar el plan del usuario ---------------------------------------------------------------
    private static boolean hasPermissionsMarron(long subscriptionPlanId){
        // This helper and the four after it are plain equality tests against one plan id, true
        // only on an exact match.
        boolean hasPermission = false;

        if (subscriptionPlanId == MARRON){
            hasPermission = true;
        }

        return hasPermission;
    }

    private static boolean hasPermissionsNegro(long subscriptionPlanId){
        boolean hasPermission = false;

        if (subscriptionPlanId == NEGRO){
            hasPermission = true;
        }

        return hasPermission;
    }

    private static boolean hasPermissionsAmarillo(long subscriptionPlanId){
        boolean hasPermission = false;

        if (subscriptionPlanId == AMARILLO){
            hasPermission = true;
        }

        return hasPermission;
    }

    private static boolean hasPermissionsVerde(long subscriptionPlanId){
        boolean hasPermission = false;

        if (subscriptionPlanId == VERDE){
            hasPermission = true;
        }

        return hasPermission;
    }

    private static boolean hasPermissionsBlanco(long subscriptionPlanId){
        boolean hasPermission = false;

        if (subscriptionPlanId == BLANCO){
            hasPermission = true;
        }

        return hasPermission;
    }
    // --------------------------------------------------------------------------------------------------------
    // Permisos !!! -------------------------------------------------------------------------------------------

    public static boolean hasPermissionAmarillo(Context context, PerfilCazador perfilCazador, boolean isNotificar) {

        // Grants MARRON, VERDE, BLANCO and AMARILLO; refuses NEGRO with the free-plan message and
        // any other id with the generic error. Example: for the AMARILLO id the first three
        // helpers return false and the fourth sets the result to true.
        boolean hasPermission = false;

        // A null profile is replaced by the stored one from the DataManager; the same fallback
        // opens every profile-based method in this class.
        if (perfilCazador == null) { // si no viene el perfil, se recupera
            Controlador controlador = Controlador.getInstance();
            DataManager dataManager = controlador.getDataManager();
            perfilCazador = dataManager.recuperarPerfilCazador(context);
        }

        // If there is still no profile after the lookup, this returns false, with the generic
        // error toast only when notifying.
        if (perfilCazador != null) {
            // An inactive subscription refuses access whatever its plan id, with the
            // inactive-subscription message.
            if (perfilCazador.isSuscripcionActiva()) {
                long subscriptionPlanId = perfilCazador.getSuscripcionPlanActivoId();

                if (hasPermissionsMarron(subscriptionPlanId)){
                    hasPermission = true;
                }
                else if (hasPermissionsVerde(subscriptionPlanId)){
                    hasPermission = true;
                }
                else if (hasPermissionsBlanco(subscriptionPlanId)){
                    hasPermission = true;
                }
                else if (hasPermissionsAmarillo(subscriptionPlanId)){
                    hasPermission = true;
                }
                else if (hasPermissionsNegro(subscriptionPlanId)){
                    // The result stays false here; isNotificar only decides whether the refusal is
                    // shown, never the returned value.
                    if(isNotificar) {
                        Toasty.info(context, R.string.toast_not_permission_free_plan,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    if(isNotificar) {
                        // An active subscription whose id matches none of the five plans is
                        // refused with the generic error.
                        Toasty.error(context, R.string.error_generic,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if(isNotificar) {
                    Toasty.error(context, R.string.txt_unactive_subscription,
                            Toast.LENGTH_LONG).show();

                }
            }
        } else {
            if(isNotificar) {
                Toasty.error(context, R.string.error_generic,
                        Toast.LENGTH_LONG).show();

            }
        }
        return hasPermission;
    }


    public static boolean hasPermissionBlanco(Context context, PerfilCazador perfilCazador, boolean isNotificar) {

        // Narrower than hasPermissionAmarillo: grants only MARRON, VERDE and BLANCO. NEGRO gets
        // the free-plan message and AMARILLO the plan message, so for the AMARILLO id this returns
        // false where hasPermissionAmarillo returns true.
        boolean hasPermission = false;

        if (perfilCazador == null) { // si no viene el perfil, se recupera
            Controlador controlador = Controlador.getInstance();
            DataManager dataManager = controlador.getDataManager();
            perfilCazador = dataManager.recuperarPerfilCazador(context);
        }

        if (perfilCazador != null) {
            if (perfilCazador.isSuscripcionActiva()) {
                long subscriptionPlanId = perfilCazador.getSuscripcionPlanActivoId();

                // Because at most one helper can match, reordering these branches changes nothing;
                // what decides the outcome is which branches set the result to true.
                if (hasPermissionsMarron(subscriptionPlanId)){
                    hasPermission = true;
                }
                else if (hasPermissionsVerde(subscriptionPlanId)){
                    hasPermission = true;
                }
                else if (hasPermissionsBlanco(subscriptionPlanId)){
                    hasPermission = true;
                }
                else if (hasPermissionsNegro(subscriptionPlanId)){
                    if(isNotificar) {
                        Toasty.info(context, R.string.toast_not_permission_free_plan,
                                Toast.LENGTH_LONG).show();
                    }
                }
                else if (hasPermissionsAmarillo(subscriptionPlanId)){
                    if(isNotificar) {
                        Toasty.info(context, R.string.toast_not_permission_plan,
                                Toast.LENGTH_LONG).show();
                    }
                }

                else {
                    if(isNotificar) {
                        Toasty.error(context, R.string.error_generic,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if(isNotificar) {
                    Toasty.error(context, R.string.txt_unactive_subscription,
                            Toast.LENGTH_LONG).show();

                }
            }
        } else {
            if(isNotificar) {
                Toasty.error(context, R.string.error_generic,
                        Toast.LENGTH_LONG).show();

            }
        }
        return hasPermission;
    }


    public static boolean hasPermissionVerde(Context context, PerfilCazador perfilCazador, boolean isNotificar) {

        // Narrowest check: only MARRON and VERDE are granted. NEGRO gets the free-plan message,
        // and AMARILLO and BLANCO get the plan message; for example the BLANCO id passes
        // hasPermissionBlanco but returns false here.
        boolean hasPermission = false;

        if (perfilCazador == null) { // si no viene el perfil, se recupera
            Controlador controlador = Controlador.getInstance();
            DataManager dataManager = controlador.getDataManager();
            perfilCazador = dataManager.recuperarPerfilCazador(context);
        }

        if (perfilCazador != null) {
            if (perfilCazador.isSuscripcionActiva()) {
                long subscriptionPlanId = perfilCazador.getSuscripcionPlanActivoId();

                if (hasPermissionsMarron(subscriptionPlanId)){
                    hasPermission = true;
                }
                else if (hasPermissionsVerde(subscriptionPlanId)){
                    hasPermission = true;
                }

                else if (hasPermissionsNegro(subscriptionPlanId)){
                    if(isNotificar) {
                        Toasty.info(context, R.string.toast_not_permission_free_plan,
                                Toast.LENGTH_LONG).show();
                    }
                }
                else if (hasPermissionsAmarillo(subscriptionPlanId)){
                    if(isNotificar) {
                        Toasty.info(context, R.string.toast_not_permission_plan,
                                Toast.LENGTH_LONG).show();
                    }
                }
                else if (hasPermissionsBlanco(subscriptionPlanId)){
                    if(isNotificar) {
                        Toasty.info(context, R.string.toast_not_permission_plan,
                                Toast.LENGTH_LONG).show();
                    }
                }


                else {
                    // An active subscription whose plan id is none of the five ends here and is
                    // refused.
                    if(isNotificar) {
                        Toasty.error(context, R.string.error_generic,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if(isNotificar) {
                    Toasty.error(context, R.string.txt_unactive_subscription,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if(isNotificar) {
                Toasty.error(context, R.string.error_generic,
                        Toast.LENGTH_LONG).show();
            }
        }
        return hasPermission;
    }

    public static boolean hasPermissionDumb(Context context, PerfilCazador perfilCazador, boolean isNotificar) {

        // Accepts any active subscription, even one with an unknown plan id, and never shows a
        // message.
        if (perfilCazador == null) { // si no viene el perfil, se recupera
            Controlador controlador = Controlador.getInstance();
            DataManager dataManager = controlador.getDataManager();
            perfilCazador = dataManager.recuperarPerfilCazador(context);
        }

        if (perfilCazador != null) {
            if (perfilCazador.isSuscripcionActiva()) {
                return true;
            }
        }

        return false;
    }

    public static boolean isPlanGratuito(Context context, PerfilCazador perfilCazador) {
        // True only for an active NEGRO subscription; a NEGRO plan id on an inactive subscription
        // gives false, as does a missing profile.
        if (perfilCazador == null) { // si no viene el perfil, se recupera
            Controlador controlador = Controlador.getInstance();
            DataManager dataManager = controlador.getDataManager();
            perfilCazador = dataManager.recuperarPerfilCazador(context);
        }

        if (perfilCazador != null) {
            if (perfilCazador.isSuscripcionActiva()) {
                long subscriptionPlanId = perfilCazador.getSuscripcionPlanActivoId();
                // hasPermissionsNegro is a plain equality result, so any other active plan, known
                // or not, gives false.
                return hasPermissionsNegro(subscriptionPlanId);
            }
        }

        return false;
    }

    public static boolean isPlanPrueba(Context context, PerfilCazador perfilCazador) {
        // Same rules as isPlanGratuito, but matching the MARRON id.
        if (perfilCazador == null) { // si no viene el perfil, se recupera
            Controlador controlador = Controlador.getInstance();
            DataManager dataManager = controlador.getDataManager();
            perfilCazador = dataManager.recuperarPerfilCazador(context);
        }

        if (perfilCazador != null) {
            if (perfilCazador.isSuscripcionActiva()) {
                long subscriptionPlanId = perfilCazador.getSuscripcionPlanActivoId();
                return hasPermissionsMarron(subscriptionPlanId);
            }
        }

        return false;
    }

    public static String getEspacioAlmacenamientoMaximoAlbum(boolean isPlanMarron,boolean isPlanNegro,boolean isPlanAmarillo,boolean isPlanBlanco,boolean isPlanVerde){
        // The first true flag wins, tested in the order MARRON, NEGRO, AMARILLO, BLANCO, VERDE;
        // flags are taken as given and not checked against any profile. Example: isPlanAmarillo
        // and isPlanVerde both true gives "50 MB", not "1 GB".
        if (isPlanMarron){
            return ALMACENAMIENTO_ALBUM.get(MARRON);
        }
        else if (isPlanNegro){
            return ALMACENAMIENTO_ALBUM.get(NEGRO);
        }
        else if (isPlanAmarillo){
            return ALMACENAMIENTO_ALBUM.get(AMARILLO);
        }
        else if (isPlanBlanco){
            return ALMACENAMIENTO_ALBUM.get(BLANCO);
        }
        else if (isPlanVerde){
            return ALMACENAMIENTO_ALBUM.get(VERDE);
        }else {
            // No flag set gives an empty string rather than null.
            return "";
        }
    }

    public static String getEspacioAlmacenamientoMaximoDocumentos(boolean isPlanMarron,boolean isPlanNegro,boolean isPlanAmarillo,boolean isPlanBlanco,boolean isPlanVerde){
        // Same first-true order as the album method; for example, only isPlanBlanco true gives
        // "100 MB", and no flag gives an empty string.
        if (isPlanMarron){
            return ALMACENAMIENTO_DOCUMENTOS.get(MARRON);
        }
        else if (isPlanNegro){
            return ALMACENAMIENTO_DOCUMENTOS.get(NEGRO);
        }
        else if (isPlanAmarillo){
            return ALMACENAMIENTO_DOCUMENTOS.get(AMARILLO);
        }
        else if (isPlanBlanco){
            return ALMACENAMIENTO_DOCUMENTOS.get(BLANCO);
        }
        else if (isPlanVerde){
            return ALMACENAMIENTO_DOCUMENTOS.get(VERDE);
        }else {
            return "";
        }
    }
    //------------------------------------------------------


}
