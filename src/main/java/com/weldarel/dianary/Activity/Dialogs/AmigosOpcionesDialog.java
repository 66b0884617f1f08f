/*
 * Presents the option menu for one hunting friend as an Android dialog, showing or hiding each
 * option row according to whether the friend has a nonzero cazador id, is blocked, is an emergency
 * contact, and how many hunts, observations and other events they have. The constructor stores the
 * context, friend and profile, then calls initFragment, which inflates the layout, sets row
 * visibility and attaches a click handler to each row. Each handler shown here first dismisses the
 * dialog and then checks connectivity through the Controlador singleton. Offline, it shows a toast
 * and stops. Online, most handlers start another activity with intent extras, while block and
 * unblock ask for confirmation, call the server, and on status 0 update the friend object and the
 * AmigosListActivity that opened the dialog.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.AmigosListActivity;
import com.weldarel.dianary.Activity.BorrarAmigoActivity;
import com.weldarel.dianary.Activity.CompartirUbicacionActivity;
import com.weldarel.dianary.Activity.DetalleAmigoCazadorActivity;
import com.weldarel.dianary.Activity.EditarAmigoActivity;
import com.weldarel.dianary.Activity.LastPositionTrackingActivity;
import com.weldarel.dianary.Activity.MensajesCazadaCazadorActivity;
import com.weldarel.dianary.Activity.RegistroCacerosListActivity;
import com.weldarel.dianary.Activity.RegistroObservacionesListActivity;
import com.weldarel.dianary.Activity.RegistroOtrosEventosListActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleAmigoCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.DetalleAmigoCazador;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Calendar;
import java.util.Date;

/**
 * The friend object passed to the constructor is kept by reference, so the block and unblock
 * callbacks change its flags in place before passing it back to the list activity.
 */
public class AmigosOpcionesDialog extends Dialog {

    private final String TAG = AmigosOpcionesDialog.class.getSimpleName();

    /**
     * Controller singleton and its DataManager, fetched once in the constructor; the click
     * handlers below use a captured local copy of the singleton instead of this field.
     */
    private Controlador controlador;
    private DataManager dataManager;

    /**
     * Holds the caller's profile if one was given, otherwise the stored one; the server calls
     * below reload the profile through recuperarPerfilCazador at click time rather than reading
     * this field.
     */
    private PerfilCazador perfilCazador;

    /**
     * Context supplied by the caller, kept apart from Dialog.getContext(); handlers start
     * activities and show toasts on it, and the block and unblock callbacks cast it to
     * AmigosListActivity.
     */
    private Context context;

    /**
     * Friend whose options are shown; it is read without a null check, so a null friend fails at
     * the first getter in initFragment.
     */
    private AmigoCazador amigo;

    /**
     * True when the friend has a nonzero getAmigoCazadorId(); it is set only in initFragment and
     * is never reset to false there, so it reads false until the constructor's call to
     * initFragment has run.
     */
    public boolean amigoRegistrado = false;

    /**
     * Spinner for the block and unblock server calls, kept in a field so their asynchronous
     * callbacks can reach it; both actions share it, and each callback checks that it is non-null
     * and showing before dismissing it.
     */
    private ProgressDialog loadingDialog;

    /**
     * Order matters: context, controller and profile are set first because the profile fallback
     * needs dataManager, and amigo must be assigned before initFragment, which reads its counters
     * and flags at once.
     */
    public AmigosOpcionesDialog(AmigoCazador amigo, Context context, PerfilCazador perfilCazador) {
        super(context);
        this.context = context;

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        // A null profile falls back to the one stored by the DataManager for this context.
        if (perfilCazador != null) {
            this.perfilCazador = perfilCazador;
        } else {
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        }

        this.amigo = amigo;

        // Builds the whole UI inside the constructor, so the dialog is ready as soon as show() is
        // called.
        initFragment();
    }

    /**
     * Inflates dialog_opciones_amigos and decides visibility in two passes: registration and block
     * state choose which rows exist, then the three event counters choose the style of the list
     * rows. Calling it a second time would inflate a fresh layout and attach every listener again.
     */
    public void initFragment() {

        setContentView(R.layout.dialog_opciones_amigos);

        // A zero cazador id means the friend has no account; for example, id 57 sets
        // amigoRegistrado to true, while id 0 leaves it false.
        if (amigo.getAmigoCazadorId() != 0) {
            amigoRegistrado = true;
        }

        // Every row is looked up by id and used without a null check, so each of these ids must
        // exist in the layout.
        LinearLayout detalle_sin_dianary = (LinearLayout) findViewById(R.id.lay_dialog_amigos_sin_dianary_detalle);
        LinearLayout detalle_con_dianary = (LinearLayout) findViewById(R.id.lay_dialog_amigos_con_dianary_detalle);
        LinearLayout mensajes_cazada = (LinearLayout) findViewById(R.id.lay_dialog_amigos_mensajes);
        LinearLayout compartir = (LinearLayout) findViewById(R.id.lay_dialog_amigos_compartir);
        LinearLayout last_position = (LinearLayout) findViewById(R.id.lay_dialog_amigos_last_position);
        LinearLayout cacerias = (LinearLayout) findViewById(R.id.lay_dialog_amigos_cacerias);
        LinearLayout observaciones = (LinearLayout) findViewById(R.id.lay_dialog_amigos_observaciones);
        LinearLayout otros_eventos = (LinearLayout) findViewById(R.id.lay_dialog_amigos_otros_eventos);
        LinearLayout activar_contacto_emergencia = (LinearLayout) findViewById(R.id.lay_dialog_amigos_activar_contacto_emergencia);
        LinearLayout desactivar_contacto_emergencia = (LinearLayout) findViewById(R.id.lay_dialog_amigos_desactivar_contacto_emergencia);
        LinearLayout bloquear = (LinearLayout) findViewById(R.id.lay_dialog_amigos_bloquear);
        LinearLayout desbloquear = (LinearLayout) findViewById(R.id.lay_dialog_amigos_desbloquear);

        LinearLayout editar = (LinearLayout) findViewById(R.id.lay_dialog_amigos_editar);
        LinearLayout borrar = (LinearLayout) findViewById(R.id.lay_dialog_amigos_borrar);

        Controlador controlador = Controlador.getInstance();

        //Comprobamos si el amigo esta registrado
        if (amigoRegistrado) {
            // Registered friends get neither detail row and cannot be edited here; only the branch
            // for friends without an account leaves the detail and edit rows as the layout
            // declares them.
            detalle_con_dianary.setVisibility(View.GONE);
            detalle_sin_dianary.setVisibility(View.GONE);

            editar.setVisibility(View.GONE);

            // The share row is styled by the friend's share count, so a count of 0 gives the
            // disabled style; its click handler does not check this count again.
            if (amigo.getNumeroCompartirCazadores() > 0) {

                StyleDialogOptions.setStyleEnable(compartir);

            } else {

                StyleDialogOptions.setStyleDisable(compartir);
            }


            // The last-position row is forced visible for registered friends, overriding whatever
            // the layout declares.
            last_position.setVisibility(View.VISIBLE);

            //Comprobamos si el amigo está bloqueado.
            if (amigo.isBloqueadoPorCazador()) {
                bloquear.setVisibility(View.GONE);
                activar_contacto_emergencia.setVisibility(View.GONE);
                desactivar_contacto_emergencia.setVisibility(View.GONE);

            } else {
                // Unblocked friends see the block row plus exactly one emergency-contact row:
                // deactivate if already a contact, activate otherwise. For example,
                // bloqueado=false with contactoEmergencia=true leaves bloquear and desactivar
                // visible.
                desbloquear.setVisibility(View.GONE);
                if (amigo.isContactoEmergencia()) {

                    activar_contacto_emergencia.setVisibility(View.GONE);

                } else {
                    desactivar_contacto_emergencia.setVisibility(View.GONE);
                }
            }


        } else {
            // Friends without an account keep only the detail-without-account, event list, edit
            // and delete rows; every row that relies on the friend's account is hidden.
            detalle_con_dianary.setVisibility(View.GONE);
            mensajes_cazada.setVisibility(View.GONE);
            compartir.setVisibility(View.GONE);
            last_position.setVisibility(View.GONE);
            activar_contacto_emergencia.setVisibility(View.GONE);
            desactivar_contacto_emergencia.setVisibility(View.GONE);
            bloquear.setVisibility(View.GONE);
            desbloquear.setVisibility(View.GONE);
        }

        // Event rows are styled for every friend, registered or not; a count above zero gets the
        // enabled style, and each handler repeats the same check before opening a list.
        if (amigo.getNumeroCacerias() > 0) {

            StyleDialogOptions.setStyleEnable(cacerias);

        } else {
            StyleDialogOptions.setStyleDisable(cacerias);

        }

        if (amigo.getNumeroObservaciones() > 0) {

            StyleDialogOptions.setStyleEnable(observaciones);

        } else {

            StyleDialogOptions.setStyleDisable(observaciones);

        }

        if (amigo.getNumeroOtrosEventos() > 0) {

            StyleDialogOptions.setStyleEnable(otros_eventos);

        } else {

            StyleDialogOptions.setStyleDisable(otros_eventos);

        }

        // The anonymous listeners capture this final local; because the controller is a singleton,
        // it is the same object as the field.
        final Controlador finalControlador = controlador;

        // Only reachable for friends without an account. It fetches the friend's detail from the
        // server using the caller's cazador id and the friend's getAmigoId (not
        // getAmigoCazadorId), and shows a spinner until a callback arrives.
        detalle_sin_dianary.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                // Dismissing first, as every handler here does, closes the menu even when the
                // action then stops on the connectivity check.
                dismiss();

                //Comprobar conexion con internet y servidor accesible.

                if (!finalControlador.isOnlineAndServerUp(getDialogContext(AmigosOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(AmigosOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {

                    final ProgressDialog dialog = CustomProgressDialog.show(AmigosOpcionesDialog.this.getContext(), "", getDialogContext(AmigosOpcionesDialog.this).getResources().getString(R.string.dialog_cargando_general), true);

                    dialog.show();

                    finalControlador.getDetalleAmigo(getDialogContext(AmigosOpcionesDialog.this), finalControlador.getDataManager().recuperarPerfilCazador(getDialogContext(AmigosOpcionesDialog.this)).getCazadorId(), getAmigo(AmigosOpcionesDialog.this).getAmigoId(), new DetalleAmigoCazadorCallback() {
                        @Override
                        public void onDetalleAmigoRecibido(DetalleAmigoCazador detalle) {


                            // The spinner is closed before navigating so that it does not stay
                            // over the screen that opens next.
                            if (dialog != null) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }

                            // The detail object travels as an extra under
                            // servicio_detalle_amigo_cazador, so DetalleAmigoCazador has to be a
                            // type that one of putExtra's overloads accepts.
                            Intent intent = new Intent(getDialogContext(AmigosOpcionesDialog.this), DetalleAmigoCazadorActivity.class);
                            intent.putExtra("servicio_detalle_amigo_cazador", detalle);
                            // REORDER_TO_FRONT brings an existing DetalleAmigoCazadorActivity in
                            // the task to the front instead of stacking a second one; in that case
                            // the new intent reaches it through onNewIntent.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            getDialogContext(AmigosOpcionesDialog.this).startActivity(intent);
                        }

                        @Override
                        public void onError(Exception e) {

                            // On failure the error toast is shown, the spinner is closed and the
                            // exception is recorded in Crashlytics; no activity is opened.
                            SharedHelpers.showErrorToast(AmigosOpcionesDialog.this, R.string.AmigosOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT);
                            if (dialog != null) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }
                            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                            crashlytics.recordException(e);
                        }
                    });
                }
            }
        });//END PULSAR EN OPCION DETALLE SIN DIANARY

        // Opens the hunting-party messages for a registered friend, passing whether the friend
        // lets messages through, whether last position is active, and the friend's cazador id.
        mensajes_cazada.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                //Comprobar conexion con internet y servidor accesible.

                if (!finalControlador.isOnlineAndServerUp(getDialogContext(AmigosOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(AmigosOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getDialogContext(AmigosOpcionesDialog.this), MensajesCazadaCazadorActivity.class);
                    // The flags are read from the friend object at click time, so changes made to
                    // that object after initFragment are reflected here.
                    intent.putExtra("dialog-amigo-puede-enviar-mensajes", getAmigo(AmigosOpcionesDialog.this).isMensajeDesdeAmigo());
                    intent.putExtra("dialog-amigo-last-position-activado", getAmigo(AmigosOpcionesDialog.this).isLastPositionActivo());
                    intent.putExtra("piramyd_intent_param_cazador_amigo_id", getAmigo(AmigosOpcionesDialog.this).getAmigoCazadorId());
                    getDialogContext(AmigosOpcionesDialog.this).startActivity(intent);
                }
            }
        });//END PULSAR EN OPCION MENSAJES DE LA CAZADA

        // Opens the share-location screen; it stays reachable with a zero share count, because
        // only the row's style depends on that count.
        compartir.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                //Comprobar conexion con internet y servidor accesible.

                if (!finalControlador.isOnlineAndServerUp(getDialogContext(AmigosOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(AmigosOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(getDialogContext(AmigosOpcionesDialog.this), CompartirUbicacionActivity.class);
                    intent.putExtra("dialog-amigo-puede-compartir", getAmigo(AmigosOpcionesDialog.this).isCompartirDesdeAmigo());
                    intent.putExtra("dialog-amigo-last-position-activado", getAmigo(AmigosOpcionesDialog.this).isLastPositionActivo());
                    intent.putExtra("piramyd_intent_param_cazador_amigo_id", getAmigo(AmigosOpcionesDialog.this).getAmigoCazadorId());
                    getDialogContext(AmigosOpcionesDialog.this).startActivity(intent);
                }
            }
        });//END PULSAR EN OPCION COMPARTIR

        // The last-position screen receives all three permission flags plus the friend's cazador
        // id.
        last_position.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                //Comprobar conexion con internet y servidor accesible.

                if (!finalControlador.isOnlineAndServerUp(getDialogContext(AmigosOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(AmigosOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {

                    // The key piramyd_intent_param_cazador_amigo_id is used by several handlers
                    // here, and whichever activity reads it has to use the same string.
                    Intent intent = new Intent(getDialogContext(AmigosOpcionesDialog.this), LastPositionTrackingActivity.class);
                    intent.putExtra("dialog-amigo-puede-ver", getAmigo(AmigosOpcionesDialog.this).isLastPositionActivo());
                    intent.putExtra("dialog-amigo-puede-ver-mensajes", getAmigo(AmigosOpcionesDialog.this).isMensajeDesdeAmigo());
                    intent.putExtra("dialog-amigo-puede-compartir", getAmigo(AmigosOpcionesDialog.this).isCompartirDesdeAmigo());
                    intent.putExtra("piramyd_intent_param_cazador_amigo_id", getAmigo(AmigosOpcionesDialog.this).getAmigoCazadorId());
                    getDialogContext(AmigosOpcionesDialog.this).startActivity(intent);
                }
            }
        });//END PULSAR EN OPCION LAST POSITION TRACKING

        // Opens the friend's hunt list, starting one year back.
        cacerias.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                //Comprobar conexion con internet y servidor accesible.

                if (!finalControlador.isOnlineAndServerUp(getDialogContext(AmigosOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(AmigosOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // The counter is read again from the friend rather than relying on the row
                    // style; zero shows the no-events warning instead of opening the list.
                    if (getAmigo(AmigosOpcionesDialog.this).getNumeroCacerias() > 0) {
                        // The start is now minus one calendar year, sent as epoch milliseconds
                        // through Date.getTime(); Calendar.add keeps the clock time, so the start
                        // is the same time of day one year earlier.
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.YEAR, -1);
                        Date todayMinusOne = cal.getTime();
                        Intent intent = new Intent(getDialogContext(AmigosOpcionesDialog.this), RegistroCacerosListActivity.class);
                        intent.putExtra("piramyd_intent_param_cazador_amigo_id", getAmigo(AmigosOpcionesDialog.this).getAmigoCazadorId());
                        intent.putExtra("piramyd_intent_param_caceria_fecha_inicio", todayMinusOne.getTime());
                        getDialogContext(AmigosOpcionesDialog.this).startActivity(intent);
                    } else {
                        Toasty.warning(getDialogContext(AmigosOpcionesDialog.this), R.string.no_eventos_warning_text, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });//END COMPROBAR CACERIAS

        // Follows the hunt flow, but also passes the observation types that the controller loads
        // from the local database.
        observaciones.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                //Comprobar conexion con internet y servidor accesible.

                if (!finalControlador.isOnlineAndServerUp(getDialogContext(AmigosOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(AmigosOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {

                    if (getAmigo(AmigosOpcionesDialog.this).getNumeroObservaciones() > 0) {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.YEAR, -1);
                        Date todayMinusOne = cal.getTime();
                        Intent intent = new Intent(getDialogContext(AmigosOpcionesDialog.this), RegistroObservacionesListActivity.class);
                        intent.putExtra("piramyd_intent_param_cazador_amigo_id", getAmigo(AmigosOpcionesDialog.this).getAmigoCazadorId());
                        // The list of types goes in as an extra, so its type has to be one that
                        // putExtra accepts.
                        intent.putExtra("piramyd_intent_param_tipo_observacion", finalControlador.getTiposObservacionesFromDDBB(getDialogContext(AmigosOpcionesDialog.this)));
                        intent.putExtra("piramyd_intent_param_observacion_fecha_inicio", todayMinusOne.getTime());
                        getDialogContext(AmigosOpcionesDialog.this).startActivity(intent);
                    } else {
                        Toasty.warning(getDialogContext(AmigosOpcionesDialog.this), R.string.no_eventos_warning_text, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });//END COMPROBAR OBSERVACIONES

        // Reuses the extra key piramyd_intent_param_tipo_observacion, but fills it with the
        // other-event types from the database.
        otros_eventos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                //Comprobar conexion con internet y servidor accesible.

                if (!finalControlador.isOnlineAndServerUp(getDialogContext(AmigosOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(AmigosOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {

                    if (getAmigo(AmigosOpcionesDialog.this).getNumeroOtrosEventos() > 0) {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.YEAR, -1);
                        Date todayMinusOne = cal.getTime();
                        Intent intent = new Intent(getDialogContext(AmigosOpcionesDialog.this), RegistroOtrosEventosListActivity.class);
                        intent.putExtra("piramyd_intent_param_cazador_amigo_id", getAmigo(AmigosOpcionesDialog.this).getAmigoCazadorId());
                        intent.putExtra("piramyd_intent_param_tipo_observacion", finalControlador.getTiposOtrosEventosFromDDBB(getDialogContext(AmigosOpcionesDialog.this)));
                        intent.putExtra("piramyd_intent_param_otros_eventos_fecha_inicio", todayMinusOne.getTime());
                        getDialogContext(AmigosOpcionesDialog.this).startActivity(intent);
                    } else {
                        Toasty.warning(getDialogContext(AmigosOpcionesDialog.this), R.string.no_eventos_warning_text, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });//END COMPROBAR OTROS EVENTOS

        activar_contacto_emergencia.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                //Comprobar conexion con internet y servidor accesible.

                if (!finalControlador.isOnlineAndServerUp(getDialogContext(AmigosOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(AmigosOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {

                    if (finalControlador.getDataManager().amigoYaRegistradoComoContactoEmergencia(AmigosOpcionesDialog.this.getAmigo(AmigosOpcionesDialog.this))) {
                        Toasty.error(getDialogContext(AmigosOpcionesDialog.this), R.string.dialog_amigo_ya_es_contacto_emergencia_message, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!finalControlador.isEstadoListoCazador(getDialogContext(AmigosOpcionesDialog.this))) {
                            Toasty.error(getDialogContext(AmigosOpcionesDialog.this), R.string.dialog_error_estado_no_listo_anadir_contacto_emergencia, Toast.LENGTH_SHORT).show();
                        } else {

                            //ALERTA INFORMATIVA

                            CustomAlertDialog dialog = new CustomAlertDialog(getDialogContext(AmigosOpcionesDialog.this), getDialogContext(AmigosOpcionesDialog.this).getString(R.string.dialog_amigo_contacto_emergencia_message),
                                    R.drawable.ic_alarm, CustomAlertDialog.CABECERA_COLOR_FIFTH);

                            dialog.show();
                        }
                    }
                }
            }
        });//END PULSAR EN OPCION ACTIVAR CONTACTO EMERGENCIA
        activar_contacto_emergencia.setOnClickListener(new ActivarContactoEmergenciaListener(this, finalControlador));

        desactivar_contacto_emergencia.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                //Comprobar conexion con internet y servidor accesible.

                if (!finalControlador.isOnlineAndServerUp(getDialogContext(AmigosOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(AmigosOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {

                    //ALERTA CONFIRMACION

                    final CustomAlertDialog dialog = new CustomAlertDialog(getDialogContext(AmigosOpcionesDialog.this), getDialogContext(AmigosOpcionesDialog.this).getString(R.string.text_confirmation_desactivar_contacto_emergencia),
                            R.drawable.ic_close, CustomAlertDialog.CABECERA_COLOR_SECOND, true, true, getDialogContext(AmigosOpcionesDialog.this).getString(R.string.dialog_opciones_amigos_desactivar_contacto_emergencia), getDialogContext(AmigosOpcionesDialog.this).getString(R.string.dialog_cancelar));

                    dialog.show();

                    dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            dialog.dismiss();


                            //Enviar desactivar contacto emergencia al servicio.

                            AmigoCazador amigo = getAmigo(AmigosOpcionesDialog.this);
                            amigo.setContactoEmergencia(false);
                            finalControlador.updateContactoEmergenciaAmigo(getDialogContext(AmigosOpcionesDialog.this), amigo);


                        }
                    });

                    dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (dialog != null) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });//END PULSAR EN OPCION DESACTIVAR CONTACTO EMERGENCIA
        desactivar_contacto_emergencia.setOnClickListener(new DesactivarContactoEmergenciaListener(this, finalControlador));

        // Blocking takes two steps: a confirmation dialog, then the server call with the flag set
        // to true.
        bloquear.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                //Comprobar conexion con internet y servidor accesible.

                if (!finalControlador.isOnlineAndServerUp(getDialogContext(AmigosOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(AmigosOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {

                    PerfilCazador cazador = finalControlador.getDataManager().recuperarPerfilCazador(getDialogContext(AmigosOpcionesDialog.this));

                    //ALERTA CONFIRMACION

                    final CustomAlertDialog dialog = new CustomAlertDialog(getDialogContext(AmigosOpcionesDialog.this), getDialogContext(AmigosOpcionesDialog.this).getString(R.string.text_confirmation_block_amigo),
                            R.drawable.ic_close, CustomAlertDialog.CABECERA_COLOR_SECOND, true, true, getDialogContext(AmigosOpcionesDialog.this).getString(R.string.dialog_opciones_amigos_bloquear), getDialogContext(AmigosOpcionesDialog.this).getString(R.string.dialog_cancelar));

                    dialog.show();

                    // Accept closes the confirmation, stores a new spinner in loadingDialog and
                    // calls blockAmigo with the caller's cazador id, the friend's cazador id and
                    // true.
                    dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {

                            if (dialog != null) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }


                            // Stored in the field rather than a local so that both callback
                            // methods can reach it.
                            loadingDialog = CustomProgressDialog.show(getDialogContext(AmigosOpcionesDialog.this), "", getDialogContext(AmigosOpcionesDialog.this).getString(R.string.dialog_cargando_general), true);
                            finalControlador.blockAmigo(getDialogContext(AmigosOpcionesDialog.this), finalControlador.getDataManager().recuperarPerfilCazador(getDialogContext(AmigosOpcionesDialog.this)).getCazadorId(), getAmigo(AmigosOpcionesDialog.this).getAmigoCazadorId(), true, new RespuestaGenericaCallback() {
                                // Transport failure: the exception goes to Crashlytics, the
                                // spinner closes and the long error toast is shown; the friend is
                                // left unchanged.
                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                                    crashlytics.recordException(e);
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    SharedHelpers.showErrorToast(AmigosOpcionesDialog.this, R.string.error_amigo_block_toast, Toast.LENGTH_LONG);
                                }

                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }

                                    // Status 0 is the only success code; any other status leaves
                                    // the friend unchanged and shows the same error toast as a
                                    // transport failure.
                                    if (respuesta.getStatus() == 0) {

                                        // Blocking also clears the emergency-contact flag locally;
                                        // both changes are made on the friend object before the
                                        // list activity is told to refresh it.
                                        AmigosOpcionesDialog.this.getAmigo(AmigosOpcionesDialog.this).setBloqueadoPorCazador(true);

                                        // The cast below requires the stored context to be an
                                        // AmigosListActivity; any other context throws
                                        // ClassCastException at this point.
                                        AmigosOpcionesDialog.this.getAmigo(AmigosOpcionesDialog.this).setContactoEmergencia(false);

                                        ((AmigosListActivity) getDialogContext(AmigosOpcionesDialog.this)).updateAmigoConDianary(AmigosOpcionesDialog.this.getAmigo(AmigosOpcionesDialog.this));

                                        Toasty.success(getDialogContext(AmigosOpcionesDialog.this), R.string.ok_amigo_block_toast, Toast.LENGTH_LONG).show();

                                    } else {
                                        SharedHelpers.showErrorToast(AmigosOpcionesDialog.this, R.string.error_amigo_block_toast, Toast.LENGTH_LONG);
                                    }

                                }
                            });
                        }
                    });

                    // Cancel only closes the confirmation; the option menu was already dismissed,
                    // so no action runs.
                    dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (dialog != null) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }
                        }
                    });

                }
            }
        });//END PULSAR EN OPCION BLOQUEAR AMIGO

        // Unblocking mirrors blocking, with the flag set to false and its own strings, icon and
        // header color.
        desbloquear.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                //Comprobar conexion con internet y servidor accesible.

                if (!finalControlador.isOnlineAndServerUp(getDialogContext(AmigosOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(AmigosOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {

                    PerfilCazador cazador = finalControlador.getDataManager().recuperarPerfilCazador(getDialogContext(AmigosOpcionesDialog.this));

                    //ALERTA CONFIRMACION

                    final CustomAlertDialog dialog = new CustomAlertDialog(getDialogContext(AmigosOpcionesDialog.this), getDialogContext(AmigosOpcionesDialog.this).getString(R.string.text_confirmation_unblock_amigo),
                            R.drawable.ic_close_red, CustomAlertDialog.CABECERA_COLOR_NONE, true, true, getDialogContext(AmigosOpcionesDialog.this).getString(R.string.dialog_opciones_amigos_desbloquear), getDialogContext(AmigosOpcionesDialog.this).getString(R.string.dialog_cancelar));

                    dialog.show();

                    dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            dialog.dismiss();

                            loadingDialog = CustomProgressDialog.show(getDialogContext(AmigosOpcionesDialog.this), "", getDialogContext(AmigosOpcionesDialog.this).getString(R.string.dialog_cargando_general), true);
                            // The same blockAmigo call as for blocking, with false as the fourth
                            // argument.
                            finalControlador.blockAmigo(getDialogContext(AmigosOpcionesDialog.this), finalControlador.getDataManager().recuperarPerfilCazador(getDialogContext(AmigosOpcionesDialog.this)).getCazadorId(), getAmigo(AmigosOpcionesDialog.this).getAmigoCazadorId(), false, new RespuestaGenericaCallback() {
                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                                    crashlytics.recordException(e);
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    SharedHelpers.showErrorToast(AmigosOpcionesDialog.this, R.string.error_amigo_unblock_toast, Toast.LENGTH_LONG);
                                }

                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }

                                    // On success only the blocked flag is cleared; the
                                    // emergency-contact flag that blocking cleared is not
                                    // restored.
                                    if (respuesta.getStatus() == 0) {
                                        // The friend is handed to AmigosListActivity through the
                                        // same cast as in blocking, so the same context
                                        // requirement applies.
                                        AmigosOpcionesDialog.this.getAmigo(AmigosOpcionesDialog.this).setBloqueadoPorCazador(false);
                                        ((AmigosListActivity) getDialogContext(AmigosOpcionesDialog.this)).updateAmigoConDianary(AmigosOpcionesDialog.this.getAmigo(AmigosOpcionesDialog.this));

                                        Toasty.success(getDialogContext(AmigosOpcionesDialog.this), R.string.ok_amigo_unblock_toast, Toast.LENGTH_LONG).show();

                                    } else {
                                        SharedHelpers.showErrorToast(AmigosOpcionesDialog.this, R.string.error_amigo_unblock_toast, Toast.LENGTH_LONG);
                                    }

                                }
                            });
                        }
                    });

                    // Cancel closes the confirmation only if it is still showing.
                    dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (dialog != null) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }
                        }
                    });

                }
            }
        });//END PULSAR EN OPCION DESBLOQUEAR AMIGO

        // The edit row is visible only for friends without an account; it passes the whole friend
        // object under amigo_cazador.
        editar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                //Comprobar conexion con internet y servidor accesible.

                if (!finalControlador.isOnlineAndServerUp(getDialogContext(AmigosOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(AmigosOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getDialogContext(AmigosOpcionesDialog.this), EditarAmigoActivity.class);
                    intent.putExtra("amigo_cazador", getAmigo(AmigosOpcionesDialog.this));
                    getDialogContext(AmigosOpcionesDialog.this).startActivity(intent);
                }
            }
        });//END PULSAR EN OPCION MODIFICAR AMIGO

        // Delete is offered for every friend and hands the friend object to BorrarAmigoActivity
        // under the same amigo_cazador key, after the same connectivity check.
        borrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                //Comprobar conexion con internet y servidor accesible.

                if (!finalControlador.isOnlineAndServerUp(getDialogContext(AmigosOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(AmigosOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(getDialogContext(AmigosOpcionesDialog.this), BorrarAmigoActivity.class);
                    intent.putExtra("amigo_cazador", getAmigo(AmigosOpcionesDialog.this));
                    getDialogContext(AmigosOpcionesDialog.this).startActivity(intent);

                }
            }
        });//END PULSAR EN OPCION BORRAR AMIGO
    }

    /**
     * Static accessors read the private fields of a given dialog and throw NullPointerException
     * for a null dialog; this one returns the stored caller context, not Dialog.getContext().
     */
    public static Context getDialogContext(AmigosOpcionesDialog dialog) {
        return dialog.context;
    }

    /**
     * Returns the same friend object the dialog holds, so setters called on the result change this
     * dialog's state.
     */
    public static AmigoCazador getAmigo(AmigosOpcionesDialog dialog) {
        return dialog.amigo;
    }

    /**
     * Returns the profile chosen in the constructor, either the one passed in or the one loaded
     * from the DataManager.
     */
    public static PerfilCazador getPerfilCazador(AmigosOpcionesDialog dialog) {
        return dialog.perfilCazador;
    }

    /**
     * Reads the shared spinner reference, which is null until a block or unblock has been
     * confirmed.
     */
    public static ProgressDialog getLoadingDialog(AmigosOpcionesDialog dialog) {
        return dialog.loadingDialog;
    }

    /**
     * Replaces the shared spinner reference; the assignment alone does not dismiss the spinner
     * that was stored before.
     */
    public static void setLoadingDialog(AmigosOpcionesDialog dialog, ProgressDialog loadingDialog) {
        dialog.loadingDialog = loadingDialog;
    }


}
