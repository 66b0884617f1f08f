/*
 * Static helpers for the actions offered on a coto (hunting ground): weather, more detail,
 * manchas, editing and validation. Most of them first check `Controlador.isOnlineAndServerUp`,
 * show a loading dialog, start a server request and then act in the callback. On success the
 * callback dismisses the dialog and starts the matching activity, passing the server result or the
 * coto id and name as intent extras. On failure it dismisses the dialog and records the exception
 * in Crashlytics. The shared state is the `Controlador` singleton and the stored `PerfilCazador`.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleCotoCallback;
import com.weldarel.dianary.Managers.Callbacks.ManchasCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.WeatherSolunarCallback;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Holds only static entry points, so callers use it without an instance.
 */
public class CotosCustomUtil
{
    private final String TAG = "CotosCustomUtil";

    /**
     * Loads current weather and forecasts for the coto and opens `WeatherCotoActivity` with them;
     * offline, only a toast is shown.
     */
    public static void openMetereologiaCoto(final Context context, final Coto coto)
    {
        Controlador controlador = Controlador.getInstance();
        if (controlador.isOnlineAndServerUp(context))
        {
            PerfilCazador perfilCazador = controlador.getDataManager().recuperarPerfilCazador(context);
            // Access to the weather screen is gated by the profile's subscription check; the final
            // `true` is passed through unchanged.
            boolean permissionAmarillo = SuscripcionMobileCustomUtil.hasPermissionAmarillo(context, perfilCazador, true);

            // When the check returns false, the method ends here with no request and no toast of
            // its own.
            if (permissionAmarillo)
            {
                final ProgressDialog dialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
                long cotoId = coto.getLocalidadId();
                String cotoName = coto.getNombre();
                // The request carries the hunter id, the coto's id value, its latitude and
                // longitude, and its name; the result arrives asynchronously in the callback
                // below.
                controlador.getWeatherCurrentlyAndForecasts(context, perfilCazador.getCazadorId(), cotoId, coto.getCotoLatitud(), coto.getCotoLongitud(), cotoName, new WeatherSolunarCallback()
                {
                    @Override
                    public void onWeatherSolunar(WeatherSolunar forecasts)
                    {
                        Intent intent = new Intent(context, WeatherCotoActivity.class);
                        // The receiving screen can only read these extras under the same key
                        // strings, so renaming a key here breaks that handoff.
                        intent.putExtra("servicio_detalle_tiempo_evento", forecasts);
                        intent.putExtra("NOMBRECOTO", coto.getNombre());
                        // With `REORDER_TO_FRONT`, an existing `WeatherCotoActivity` in the task
                        // is brought forward instead of a second one being created.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent);

                        // The dialog is dismissed only after the new screen is requested; the null
                        // and `isShowing` guard skips a dialog that has already closed.
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }

                    @Override
                    public void onError(Exception e)
                    {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();

                        // The user sees a warning toast, and the cause is recorded in Crashlytics
                        // afterwards.
                        Toasty.warning(context, R.string.CotosOpcionesDialog_errorMeteorologia, Toast.LENGTH_LONG).show();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                });
            }
        }
        else
        {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fetches the coto's full detail for the current hunter and opens `DetalleCotoActivity` with
     * it.
     */
    public static void openMoreInfoCoto(final Context context, final Coto coto)
    {
        final Controlador controlador = Controlador.getInstance();
        if (!controlador.isOnlineAndServerUp(context))
        {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
        else
        {
            final Dialog dialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            // The hunter id is resolved through `SharedHelpers.currentCazadorId` rather than read
            // from the profile as in the weather path.
            long parameters = SharedHelpers.currentCazadorId(controlador, context);
            controlador.getDetalleCoto(context, parameters, coto.getCotoId(), new DetalleCotoCallback()
            {
                @Override
                public void onDetalleCotoRecibido(DetalleCoto detalle)
                {
                    // Here the dialog closes before the activity starts, the reverse of the
                    // weather callback's order.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();

                    Intent intent = new Intent(context, DetalleCotoActivity.class);
                    intent.putExtra("servicio_detalle_coto", detalle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                }

                @Override
                public void onError(Exception e)
                {
                    // On failure the dialog closes and the error is recorded, but no toast is
                    // shown, so the user just sees the loading stop.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();

                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });

        }
    }


    /**
     * Shows the coto's manchas. Online, it first downloads and stores them; offline, it still
     * opens the screen after a toast. The caller supplies the `Controlador`.
     */
    public static void seeManchasCoto(final Controlador controlador, final Context context, final Coto coto)
    {
        if (controlador.isOnlineAndServerUp(context))
        {
            final Dialog dialog = SharedHelpers.showLoadingDialog(context, R.string.dialog_cargando_general, context, "", true);
            long parameters = SharedHelpers.currentCazadorId(controlador, context);
            // Goes directly to the API manager rather than through a `Controlador` method.
            controlador.getApiManager().getManchas(context, parameters, coto.getCotoId(), new ManchasCallback()
            {
                @Override
                public void onError(Exception e)
                {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();

                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toasty.error(context, R.string.CotosOpcionesDialog_errorManchas, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onManchasRecibidas(List<Mancha> response)
                {
                    // The list is persisted under the coto id before the screen opens, because the
                    // intent below carries only the id and name, not the list itself.
                    controlador.getDataManager().persistirManchasCazador(context, coto.getCotoId(), response);

                    Intent intent = new Intent(context, ManchasActivity.class);
                    intent.putExtra("COTOID", coto.getCotoId());
                    intent.putExtra("COTONAME", coto.getNombre());
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);

                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            });
        }
        else
        {
            // The offline branch uses a different message and opens the same screen with the same
            // extras as the online success path.
            Toasty.noInternetConnection(context, R.string.toast_less_manchas_coto, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, ManchasActivity.class);
            intent.putExtra("COTOID", coto.getCotoId());
            intent.putExtra("COTONAME", coto.getNombre());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }

    /** Opens the hunting-ground editor (the coto's detail is read first) on the coto list screen. */
    public static void configurarCoto(final Context context, final Coto coto)
    {
        ((CotosActivity) context).goToEditarCoto(coto.getCotoId());
    }

    /** Asks to confirm and then sends the user's validation of the coto. */
    public static void openValidadorCoto(final Activity activity, final Coto coto)
    {
        // Stops with an offline toast before any dialog is created, so no confirmation is offered
        // without a connection.
        final Controlador controlador = Controlador.getInstance();
        if (!controlador.isOnlineAndServerUp(activity)) {
            Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // The confirmation dialog's text, icon, header color, two flags and the accept and cancel
        // labels are passed to `CustomAlertDialog`.
        final CustomAlertDialog confirmationDialog = new CustomAlertDialog(activity, activity.getString(R.string.text_confirmation_validar_coto), R.drawable.ic_verified_white_24dp, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true,
                activity.getString(R.string.dialog_aceptar), activity.getString(R.string.dialog_cancelar));
        confirmationDialog.show();
        // Listeners are attached after `show()`; both buttons dismiss the dialog first.
        confirmationDialog.setBotonCancelarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                confirmationDialog.dismiss();
            }
        });
        confirmationDialog.setBotonAceptarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                confirmationDialog.dismiss();
                // A progress dialog replaces the confirmation dialog for the duration of the
                // request.
                final ProgressDialog progressDialog = CustomProgressDialog.show(activity, "", activity.getString(R.string.dialog_cargando_general), true);
                // The hunter id comes from the stored profile read at the moment of the click.
                controlador.validarCoto(activity, controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(), coto.getCotoId(), new RespuestaGenericaCallback() {
                    @Override
                    public void onError(Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        Toasty.error(activity, R.string.error_coto_validar_toast, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        // A status of 0 is the only value treated as success; any other status
                        // shows the same error toast as a failed request.
                        if (respuesta.getStatus() == 0) {
                            Toasty.success(activity, R.string.ok_coto_validar_toast, Toast.LENGTH_LONG).show();
                        } else {
                            Toasty.error(activity, R.string.error_coto_validar_toast, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
}
