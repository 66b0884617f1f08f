/*
 * Builds the options menu shown for one hunting group and runs the action behind each option row.
 * The constructor loads the signed-in hunter's profile and then calls initFragment, which inflates
 * the layout. initFragment hides or styles rows from the group's admin flag and its participant,
 * hunt, observation and other-event counts, then attaches a click handler to every row. Each
 * handler follows the same path: dismiss this dialog, check connectivity through Controlador, show
 * a progress dialog, and send a request with a callback. On success the callback opens an Activity
 * with extras or updates the group list. On failure it shows an error toast and records the
 * exception in Crashlytics. Several paths cast the stored context to GruposListActivity, so the
 * dialog must be opened from that Activity.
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
import com.weldarel.dianary.Activity.AddGrupoActivity;
import com.weldarel.dianary.Activity.CaceriasPasadasActivity;
import com.weldarel.dianary.Activity.CompartirCazadoresGrupoCodigoListActivity;
import com.weldarel.dianary.Activity.ConversacionesActivity;
import com.weldarel.dianary.Activity.DetalleGrupoCazadorActivity;
import com.weldarel.dianary.Activity.GruposListActivity;
import com.weldarel.dianary.Activity.ObservacionesPasadasActivity;
import com.weldarel.dianary.Activity.OtrosEventosPasadosActivity;
import com.weldarel.dianary.Activity.ParticipantesGrupoListActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CaceriasPasadasCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoListCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleGrupoCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.MensajesCallback;
import com.weldarel.dianary.Managers.Callbacks.ObservacionesPasadasCallback;
import com.weldarel.dianary.Managers.Callbacks.OtrosEventosPasadosCallback;
import com.weldarel.dianary.Managers.Callbacks.ParticipantesGrupoCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.DetalleGrupoCazador;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.Managers.Modelo.ParticipanteGrupo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class GruposOpcionesDialog extends Dialog {
    /**
     * Log tag holding the class name.
     */
    private final String TAG = "GruposOpcionesDialog";
    /**
     * Context given to the constructor, kept after dismiss so callbacks can still show toasts,
     * read resources and start activities. The messages, edit, delete and leave paths cast it to
     * GruposListActivity.
     */
    private Context context;
    private Controlador controlador;
    private DataManager dataManager;
    /**
     * Profile read once in the constructor from DataManager. The click handlers below read the
     * profile again through the Controlador instead of using this copy.
     */
    private PerfilCazador perfilCazador;
    /**
     * Group whose options are shown; read by initFragment and, through getGrupo, by every
     * callback.
     */
    private GrupoCazador grupo;
    /**
     * Progress dialog shared by the delete and leave confirmations. It is a field rather than a
     * local so the asynchronous response callbacks can dismiss it.
     */
    private ProgressDialog loadingDialog;

    /**
     * Sets every field before calling initFragment, because initFragment reads grupo straight away
     * to decide which rows to hide or style.
     */
    public GruposOpcionesDialog(GrupoCazador grupo, Context context) {
        super(context);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = this.controlador.getDataManager();
        this.perfilCazador = this.dataManager.recuperarPerfilCazador(context);
        this.grupo = grupo;
        // Must stay last: building the layout depends on grupo and the Controlador reference
        // assigned above.
        initFragment();
    }

    /**
     * Inflates dialog_opciones_grupos, adjusts row visibility and style, and wires one
     * CustomSafeClickListener per row. Calling it again would set the content view and listeners a
     * second time.
     */
    public void initFragment() {
        setContentView(R.layout.dialog_opciones_grupos);

        LinearLayout detalle = (LinearLayout) findViewById(R.id.lay_dialog_grupos_detalle);
        LinearLayout mensajes = (LinearLayout) findViewById(R.id.lay_dialog_grupos_mensajes);
        LinearLayout participantes = (LinearLayout) findViewById(R.id.lay_dialog_grupos_participantes);
        LinearLayout compartir = (LinearLayout) findViewById(R.id.lay_dialog_grupos_compartir);
        LinearLayout cacerias = (LinearLayout) findViewById(R.id.lay_dialog_grupos_cacerias);
        LinearLayout observaciones = (LinearLayout) findViewById(R.id.lay_dialog_grupos_observaciones);
        LinearLayout otrosEventos = (LinearLayout) findViewById(R.id.lay_dialog_grupos_otros_eventos);
        LinearLayout editar = (LinearLayout) findViewById(R.id.lay_dialog_grupos_editar);
        LinearLayout borrar = (LinearLayout) findViewById(R.id.lay_dialog_grupos_borrar);
        LinearLayout salir = (LinearLayout) findViewById(R.id.lay_dialog_grupos_salir);

        // Final local so the anonymous listeners and callbacks below can capture it. It is
        // obtained the same way as the controlador field.
        final Controlador instance = Controlador.getInstance();

        // Admins get no "leave" row, and non-admins get neither "edit" nor "delete". For example,
        // an admin of a group with 3 participants sees the delete row styled as disabled. An admin
        // alone in the group (1 participant) sees it enabled.
        if (grupo.isAdmin()) {
            salir.setVisibility(View.GONE);
            // The click handler for borrar repeats this participant check, so a click on the
            // disabled-styled row only shows a warning toast.
            if (grupo.getNumeroParticipantes() > 1) {
                StyleDialogOptions.setStyleDisable(borrar);
            } else {
                StyleDialogOptions.setStyleEnable(borrar);
            }
        } else {
            editar.setVisibility(View.GONE);
            borrar.setVisibility(View.GONE);
        }

        // Hunt, observation and other-event rows are styled enabled only when their count is
        // positive. With zero, the matching handler shows a warning instead of calling the server.
        if (grupo.getNumeroCacerias() > 0) {
            StyleDialogOptions.setStyleEnable(cacerias);
        } else {
            StyleDialogOptions.setStyleDisable(cacerias);
        }

        if (grupo.getNumeroObservaciones() > 0) {
            StyleDialogOptions.setStyleEnable(observaciones);
        } else {
            StyleDialogOptions.setStyleDisable(observaciones);
        }

        if (grupo.getNumeroOtrosEventos() > 0) {
            StyleDialogOptions.setStyleEnable(otrosEventos);
        } else {
            StyleDialogOptions.setStyleDisable(otrosEventos);
        }

        // Group detail: fetches DetalleGrupoCazador for this hunter and group, then opens
        // DetalleGrupoCazadorActivity with the result as an extra.
        detalle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                // The options dialog closes before the connectivity check, so the offline toast
                // appears with no menu behind it.
                GruposOpcionesDialog.this.dismiss();
                // Every handler starts with this check; when offline or the server is down, no
                // request is sent and only a toast is shown.
                if (!instance.isOnlineAndServerUp(getDialogContext(GruposOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(GruposOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // The progress dialog is built on this Dialog's own context, while toasts and
                    // activity launches use the stored context field.
                    final ProgressDialog mLoadingDialog = CustomProgressDialog.show(GruposOpcionesDialog.this.getContext(), "", getDialogContext(GruposOpcionesDialog.this).getResources().getString(R.string.dialog_cargando_general), true);
                    mLoadingDialog.show();
                    // The hunter id comes from a fresh read of the stored profile at click time,
                    // not from the perfilCazador field.
                    instance.getDetalleGrupo(getDialogContext(GruposOpcionesDialog.this), instance.getDataManager().recuperarPerfilCazador(getDialogContext(GruposOpcionesDialog.this)).getCazadorId(), getGrupo(GruposOpcionesDialog.this).getGrupoId(), new DetalleGrupoCazadorCallback() {
                        @Override
                        public void onDetalleGrupoRecibido(DetalleGrupoCazador detalleGrupoCazador) {
                            // The progress dialog is dismissed before navigating, so it does not
                            // stay over the new screen.
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }

                            Intent intent = new Intent(getDialogContext(GruposOpcionesDialog.this), DetalleGrupoCazadorActivity.class);
                            intent.putExtra("servicio_detalle_grupo_cazador", detalleGrupoCazador);
                            // REORDER_TO_FRONT brings an existing DetalleGrupoCazadorActivity in
                            // the task to the front instead of stacking a second copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            getDialogContext(GruposOpcionesDialog.this).startActivity(intent);
                        }

                        @Override
                        public void onError(Exception e) {
                            // On failure no screen opens; the user sees the detail error toast and
                            // the exception goes to Crashlytics.
                            Toasty.error(getDialogContext(GruposOpcionesDialog.this), R.string.GruposOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    });
                }
            }
        });

        // Messages: requires a connection and a shared (public) profile. It fetches the hunter's
        // messages, refreshes the stored unread count, opens ConversacionesActivity for this
        // group, and finishes the group list.
        mensajes.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                GruposOpcionesDialog.this.dismiss();
                // Local profile shadows the field; the same object is later updated and persisted
                // in the success callback.
                PerfilCazador perfilCazador = instance.getDataManager().recuperarPerfilCazador(getDialogContext(GruposOpcionesDialog.this));
                if (!instance.isOnlineAndServerUp(getDialogContext(GruposOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(GruposOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else if (!perfilCazador.isUserShare()) {
                    Toasty.noPublicProfile(getDialogContext(GruposOpcionesDialog.this), R.string.toast_public_profile_disabled, Toast.LENGTH_SHORT).show();
                } else {
                    final ProgressDialog mLoadingDialog = CustomProgressDialog.show(GruposOpcionesDialog.this.getContext(), "", getDialogContext(GruposOpcionesDialog.this).getResources().getString(R.string.dialog_cargando_general), true);
                    mLoadingDialog.show();
                    instance.getListaMensajes(perfilCazador.getCazadorId(), getDialogContext(GruposOpcionesDialog.this), new MensajesCallback() {
                        @Override
                        public void onMensajesRecibidos(List<Mensaje> mensajes) {
                            // Counts only messages received by the user and still unread. For
                            // example, 5 messages with 2 sent by the user and 1 of the other 3
                            // already read gives 2. An empty list gives 0.
                            int numNoLeidosGeneral = 0;
                            for (Mensaje mensaje : mensajes) {
                                if (!mensaje.isCazadorEmisor() && !mensaje.isLeido()) {
                                    numNoLeidosGeneral = numNoLeidosGeneral + 1;
                                }
                            }

                            // Saves the recomputed unread count into the stored profile so later
                            // reads of the profile see it.
                            perfilCazador.setNumMensajes(numNoLeidosGeneral);
                            instance.persistirPerfilCazador(getDialogContext(GruposOpcionesDialog.this), perfilCazador);

                            Intent intent = new Intent(getDialogContext(GruposOpcionesDialog.this), ConversacionesActivity.class);
                            // NEW_TASK with CLEAR_TOP removes any activities above an existing
                            // ConversacionesActivity. REORDER_TO_FRONT is added further down.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Passes receiver id 0 together with the group id and the group
                            // object.
                            intent.putExtra("mensajeReceptorId", 0L);
                            intent.putExtra("mensajeGrupoId", getGrupo(GruposOpcionesDialog.this).getGrupoId());
                            intent.putExtra("mensajeGrupoCazador", getGrupo(GruposOpcionesDialog.this));
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            getDialogContext(GruposOpcionesDialog.this).startActivity(intent);
                            // In this path the progress dialog is dismissed after startActivity,
                            // unlike the detail path.
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                            ((GruposListActivity) getDialogContext(GruposOpcionesDialog.this)).finish();

                        }

                        // On error the group list stays open and no conversation screen is
                        // started.
                        @Override
                        public void onError(Exception e) {
                            Toasty.error(getDialogContext(GruposOpcionesDialog.this), R.string.GruposOpcionesDialog_errorMensajes, Toast.LENGTH_SHORT).show();
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    });
                }
            }
        });

        // Participants: sends the participant request and, on success, opens
        // ParticipantesGrupoListActivity. The activity receives the group id, admin flag and name
        // as extras.
        participantes.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                GruposOpcionesDialog.this.dismiss();
                if (!instance.isOnlineAndServerUp(getDialogContext(GruposOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(GruposOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    final ProgressDialog mLoadingDialog = CustomProgressDialog.show(GruposOpcionesDialog.this.getContext(), "", getDialogContext(GruposOpcionesDialog.this).getResources().getString(R.string.dialog_cargando_general), true);
                    mLoadingDialog.show();
                    // The hunter id is read again from DataManager; the group id comes from the
                    // group this dialog was built with.
                    instance.getParticipantesGrupo(instance.getDataManager().recuperarPerfilCazador(getDialogContext(GruposOpcionesDialog.this)).getCazadorId(), getGrupo(GruposOpcionesDialog.this).getGrupoId(), getDialogContext(GruposOpcionesDialog.this), new ParticipantesGrupoCallback() {
                        @Override
                        public void onParticipantesGrupoRecibido(List<ParticipanteGrupo> participantes) {
                            Intent intent = new Intent(getDialogContext(GruposOpcionesDialog.this), ParticipantesGrupoListActivity.class);
                            intent.putExtra("grupoId", getGrupo(GruposOpcionesDialog.this).getGrupoId());
                            // The admin flag travels to the next screen so it can decide what the
                            // user may do there.
                            intent.putExtra("grupoIsAdmin", getGrupo(GruposOpcionesDialog.this).isAdmin());
                            intent.putExtra("nombreGrupo", getGrupo(GruposOpcionesDialog.this).getNombre());
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            getDialogContext(GruposOpcionesDialog.this).startActivity(intent);
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // Here the exception is recorded before the progress dialog is
                            // dismissed; the user-visible result is the same error toast.
                            Toasty.error(getDialogContext(GruposOpcionesDialog.this), R.string.GruposOpcionesDialog_errorParticipantes, Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        // Share: requests the hunter's share list through the ApiManager directly, then opens
        // CompartirCazadoresGrupoCodigoListActivity for this group.
        compartir.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                GruposOpcionesDialog.this.dismiss();
                if (!instance.isOnlineAndServerUp(getDialogContext(GruposOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(GruposOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    final ProgressDialog mLoadingDialog = CustomProgressDialog.show(GruposOpcionesDialog.this.getContext(), "", getDialogContext(GruposOpcionesDialog.this).getResources().getString(R.string.dialog_cargando_general), true);
                    mLoadingDialog.show();
                    // This is the only handler that bypasses the Controlador wrapper methods and
                    // calls getApiManager().
                    instance.getApiManager().getListaCompartirCazadoresGrupoCodigo(getDialogContext(GruposOpcionesDialog.this), instance.getDataManager().recuperarPerfilCazador(getDialogContext(GruposOpcionesDialog.this)).getCazadorId(), new CompartirCazadoresGrupoCodigoListCallback() {
                        @Override
                        public void onCompartirCazadoresGrupoCodigoRecibidos(List<CompartirCazadoresGrupoCodigo> cazadores) {
                            Intent intent = new Intent(getDialogContext(GruposOpcionesDialog.this), CompartirCazadoresGrupoCodigoListActivity.class);
                            intent.putExtra("grupoId", getGrupo(GruposOpcionesDialog.this).getGrupoId());
                            intent.putExtra("grupoName", getGrupo(GruposOpcionesDialog.this).getNombre());
                            intent.putExtra("grupoAdmin", getGrupo(GruposOpcionesDialog.this).isAdmin());
                            // Explicit FALSE extra tells the next screen this share flow did not
                            // start from a code.
                            intent.putExtra("porCodigo", Boolean.FALSE);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            getDialogContext(GruposOpcionesDialog.this).startActivity(intent);
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            Toasty.error(getDialogContext(GruposOpcionesDialog.this), R.string.GruposOpcionesDialog_errorCompartir, Toast.LENGTH_SHORT).show();
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    });
                }

            }
        });

        // Past hunts: only requests data when the group reports at least one hunt, otherwise a
        // long warning toast is shown.
        cacerias.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                GruposOpcionesDialog.this.dismiss();
                if (!instance.isOnlineAndServerUp(getDialogContext(GruposOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(GruposOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // Repeats the count check from the styling step because the listener is
                    // attached whatever style the row got.
                    if (getGrupo(GruposOpcionesDialog.this).getNumeroCacerias() > 0) {
                        final ProgressDialog mLoadingDialog = CustomProgressDialog.show(GruposOpcionesDialog.this.getContext(), "", getDialogContext(GruposOpcionesDialog.this).getResources().getString(R.string.dialog_cargando_general), true);
                        mLoadingDialog.show();
                        // Passes the whole group object, not just its id, to the past-hunts
                        // request.
                        instance.getCaceriasPasadasByGrupo(getDialogContext(GruposOpcionesDialog.this), instance.getDataManager().recuperarPerfilCazador(getDialogContext(GruposOpcionesDialog.this)).getCazadorId(), getGrupo(GruposOpcionesDialog.this), new CaceriasPasadasCallback() {
                            @Override
                            public void onCaceriasPasadas(List<CaceriaPasada> caceriasPasadas) {
                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                                //Ir a la lista de cacerías cumplidas
                                ArrayList<CaceriaPasada> listaCaceriasCumplidasJSON = new ArrayList<CaceriaPasada>(caceriasPasadas);
                                Intent intent = new Intent(getDialogContext(GruposOpcionesDialog.this), CaceriasPasadasActivity.class);
                                intent.putExtra("servicio_cacerias_realizadas", listaCaceriasCumplidasJSON);
                                // fromGrupos TRUE and the group name let CaceriasPasadasActivity
                                // tell this entry point apart.
                                intent.putExtra("fromGrupos", Boolean.TRUE);
                                intent.putExtra("nombreGrupo", getGrupo(GruposOpcionesDialog.this).getNombre());
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getDialogContext(GruposOpcionesDialog.this).startActivity(intent);
                            }

                            @Override
                            public void onError(Exception e) {
                                // On failure the user stays on the group list with an error toast.
                                Toasty.error(getDialogContext(GruposOpcionesDialog.this), R.string.GruposOpcionesDialog_errorCacerias, Toast.LENGTH_SHORT).show();
                                FirebaseCrashlytics.getInstance().recordException(e);
                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                            }
                        });
                    } else { //no hay cacerías
                        Toasty.warning(getDialogContext(GruposOpcionesDialog.this), R.string.opcion_no_disponible_cacerias_grupos, Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        // Past observations: same flow as past hunts, gated on the observation count and opening
        // ObservacionesPasadasActivity.
        observaciones.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                GruposOpcionesDialog.this.dismiss();
                if (!instance.isOnlineAndServerUp(getDialogContext(GruposOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(GruposOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // A group with zero observations never triggers the request; it falls through
                    // to the warning below.
                    if (getGrupo(GruposOpcionesDialog.this).getNumeroObservaciones() > 0) {
                        final ProgressDialog mLoadingDialog = CustomProgressDialog.show(GruposOpcionesDialog.this.getContext(), "", getDialogContext(GruposOpcionesDialog.this).getResources().getString(R.string.dialog_cargando_general), true);
                        mLoadingDialog.show();
                        instance.getObservacionesPasadasByGrupo(getDialogContext(GruposOpcionesDialog.this), instance.getDataManager().recuperarPerfilCazador(getDialogContext(GruposOpcionesDialog.this)).getCazadorId(), getGrupo(GruposOpcionesDialog.this), new ObservacionesPasadasCallback() {
                            @Override
                            public void onObservacionesPasadas(List<ObservacionPasada> observacionesPasadas) {
                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                                //Ir a la lista de observaciones cumplidas
                                ArrayList<ObservacionPasada> listaObservacionesCumplidasJSON = new ArrayList<ObservacionPasada>(observacionesPasadas);
                                Intent intent = new Intent(getDialogContext(GruposOpcionesDialog.this), ObservacionesPasadasActivity.class);
                                intent.putExtra("servicio_observaciones_pasadas", listaObservacionesCumplidasJSON);
                                intent.putExtra("fromGrupos", Boolean.TRUE);
                                intent.putExtra("nombreGrupo", getGrupo(GruposOpcionesDialog.this).getNombre());
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getDialogContext(GruposOpcionesDialog.this).startActivity(intent);
                            }

                            @Override
                            public void onError(Exception e) {
                                Toasty.error(getDialogContext(GruposOpcionesDialog.this), R.string.GruposOpcionesDialog_errorObservaciones, Toast.LENGTH_SHORT).show();
                                FirebaseCrashlytics.getInstance().recordException(e);
                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                            }
                        });
                    } else { //no hay observaciones
                        Toasty.warning(getDialogContext(GruposOpcionesDialog.this), R.string.opcion_no_disponible_observaciones_grupos, Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        // Other events: same flow as hunts and observations, gated on getNumeroOtrosEventos and
        // opening OtrosEventosPasadosActivity.
        otrosEventos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                GruposOpcionesDialog.this.dismiss();
                if (!instance.isOnlineAndServerUp(getDialogContext(GruposOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(GruposOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // Requires a positive count; zero goes to the warning toast.
                    if (getGrupo(GruposOpcionesDialog.this).getNumeroOtrosEventos() > 0) {
                        final ProgressDialog mLoadingDialog = CustomProgressDialog.show(GruposOpcionesDialog.this.getContext(), "", getDialogContext(GruposOpcionesDialog.this).getResources().getString(R.string.dialog_cargando_general), true);
                        mLoadingDialog.show();
                        instance.getOtrosEventosPasadosByGrupo(getDialogContext(GruposOpcionesDialog.this), instance.getDataManager().recuperarPerfilCazador(getDialogContext(GruposOpcionesDialog.this)).getCazadorId(), getGrupo(GruposOpcionesDialog.this), new OtrosEventosPasadosCallback() {
                            @Override
                            public void onOtrosEventosPasados(List<OtroEventoPasado> otrosEventosPasados) {
                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                                //Ir a la lista de otros eventos cumplidos
                                ArrayList<OtroEventoPasado> listaOtroEventosPasadosJSON = new ArrayList<OtroEventoPasado>(otrosEventosPasados);
                                Intent intent = new Intent(getDialogContext(GruposOpcionesDialog.this), OtrosEventosPasadosActivity.class);
                                intent.putExtra("servicio_otros_eventos_pasados", listaOtroEventosPasadosJSON);
                                intent.putExtra("fromGrupos", Boolean.TRUE);
                                intent.putExtra("nombreGrupo", getGrupo(GruposOpcionesDialog.this).getNombre());
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getDialogContext(GruposOpcionesDialog.this).startActivity(intent);
                            }

                            @Override
                            public void onError(Exception e) {
                                Toasty.error(getDialogContext(GruposOpcionesDialog.this), R.string.GruposOpcionesDialog_errorOtrosEventos, Toast.LENGTH_SHORT).show();
                                FirebaseCrashlytics.getInstance().recordException(e);
                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                            }
                        });
                    } else { //no hay otros eventos
                        Toasty.warning(getDialogContext(GruposOpcionesDialog.this), R.string.opcion_no_disponible_otros_eventos_grupos, Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        // Edit, shown only to admins: loads the group detail first, then opens AddGrupoActivity
        // with both the group and its detail.
        editar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                GruposOpcionesDialog.this.dismiss();
                if (!instance.isOnlineAndServerUp(getDialogContext(GruposOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(GruposOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    final ProgressDialog mLoadingDialog = CustomProgressDialog.show(GruposOpcionesDialog.this.getContext(), "", getDialogContext(GruposOpcionesDialog.this).getResources().getString(R.string.dialog_cargando_general), true);
                    mLoadingDialog.show();
                    //obtener detalles del grupo por API
                    instance.getDetalleGrupo(getDialogContext(GruposOpcionesDialog.this), instance.getDataManager().recuperarPerfilCazador(getDialogContext(GruposOpcionesDialog.this)).getCazadorId(), getGrupo(GruposOpcionesDialog.this).getGrupoId(), new DetalleGrupoCazadorCallback() {
                        @Override
                        public void onDetalleGrupoRecibido(DetalleGrupoCazador detalle) {
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                            Intent intent = new Intent(getDialogContext(GruposOpcionesDialog.this), AddGrupoActivity.class);
                            // Sends the group under GRUPO and the fetched detail under
                            // DETALLEGRUPO.
                            intent.putExtra("GRUPO", getGrupo(GruposOpcionesDialog.this));
                            intent.putExtra("DETALLEGRUPO", detalle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ((GruposListActivity) getDialogContext(GruposOpcionesDialog.this)).startActivityForResult(intent, 2);
                        }

                        @Override
                        public void onError(Exception e) {
                            // Reuses the detail error message, since the failure happens while
                            // loading the detail.
                            Toasty.error(getDialogContext(GruposOpcionesDialog.this), R.string.GruposOpcionesDialog_errorDetalle, Toast.LENGTH_SHORT).show();
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    });
                }
            }
        });

        // Delete, shown only to admins: after the connectivity and participant checks it asks for
        // confirmation. On confirm it calls deleteGrupo and removes the group from the list when
        // the response status is 0.
        borrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                GruposOpcionesDialog.this.dismiss();
                if (!instance.isOnlineAndServerUp(getDialogContext(GruposOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(GruposOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else if (getGrupo(GruposOpcionesDialog.this).getNumeroParticipantes() > 1) {
                    Toasty.warning(getDialogContext(GruposOpcionesDialog.this), R.string.opcion_no_disponible_grupos, Toast.LENGTH_LONG).show();
                } else {
                    instance.getDataManager().recuperarPerfilCazador(getDialogContext(GruposOpcionesDialog.this));
                    // Confirmation dialog with trash icon, the prohibited header color, and
                    // delete/cancel button labels taken from resources.
                    final CustomAlertDialog alertDialog = new CustomAlertDialog(getDialogContext(GruposOpcionesDialog.this), getDialogContext(GruposOpcionesDialog.this).getString(R.string.text_confirmation_delete_grupo),
                            R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, getDialogContext(GruposOpcionesDialog.this).getString(R.string.dialog_borrar), getDialogContext(GruposOpcionesDialog.this).getString(R.string.dialog_cancelar));

                    alertDialog.show();
                    // The listeners are attached after show(); both close the confirmation dialog
                    // before doing anything else.
                    alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            // Stored in the shared field so the response callbacks below can close
                            // it.
                            loadingDialog = CustomProgressDialog.show(getDialogContext(GruposOpcionesDialog.this), "", getDialogContext(GruposOpcionesDialog.this).getString(R.string.dialog_cargando_general), true);
                            // The hunter id is passed twice, once before and once after the group
                            // id, both read freshly from DataManager.
                            instance.deleteGrupo(getDialogContext(GruposOpcionesDialog.this), instance.getDataManager().recuperarPerfilCazador(getDialogContext(GruposOpcionesDialog.this)).getCazadorId(), getGrupo(GruposOpcionesDialog.this).getGrupoId(), instance.getDataManager().recuperarPerfilCazador(getDialogContext(GruposOpcionesDialog.this)).getCazadorId(), new RespuestaGenericaCallback() {
                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    // Only status 0 counts as success. Any other status keeps the
                                    // group in the list and shows the delete error toast.
                                    if (respuesta.getStatus() == 0) {
                                        Toasty.success(getDialogContext(GruposOpcionesDialog.this), R.string.ok_grupo_delete_toast, Toast.LENGTH_LONG).show();
                                        ((GruposListActivity) getDialogContext(GruposOpcionesDialog.this)).deleteGrupo(getGrupo(GruposOpcionesDialog.this).getGrupoId());
                                    } else {
                                        Toasty.error(getDialogContext(GruposOpcionesDialog.this), R.string.error_grupo_delete_toast, Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    // A transport failure also leaves the list unchanged and shows
                                    // the same delete error toast.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    Toasty.error(getDialogContext(GruposOpcionesDialog.this), R.string.error_grupo_delete_toast, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });

                    // Cancel only closes the confirmation; no request is sent.
                    alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });

                }
            }
        });

        // Leave, shown only to non-admins: confirms, then sends the same deleteGrupo request as
        // the delete row. On status 0 it shows the leave toast and removes the group from the
        // list.
        salir.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                GruposOpcionesDialog.this.dismiss();
                // Unlike delete, leaving has no participant-count check; only connectivity gates
                // the confirmation.
                if (!instance.isOnlineAndServerUp(getDialogContext(GruposOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(GruposOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    instance.getDataManager().recuperarPerfilCazador(getDialogContext(GruposOpcionesDialog.this));
                    // Uses the leave confirmation text with the same icon, header color and button
                    // labels as the delete dialog.
                    final CustomAlertDialog alertDialog = new CustomAlertDialog(getDialogContext(GruposOpcionesDialog.this), getDialogContext(GruposOpcionesDialog.this).getString(R.string.text_confirmation_leave_grupo),
                            R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, getDialogContext(GruposOpcionesDialog.this).getString(R.string.dialog_borrar), getDialogContext(GruposOpcionesDialog.this).getString(R.string.dialog_cancelar));

                    alertDialog.show();
                    alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            // Reuses the shared loadingDialog field, the same one the delete flow
                            // writes.
                            loadingDialog = CustomProgressDialog.show(getDialogContext(GruposOpcionesDialog.this), "", getDialogContext(GruposOpcionesDialog.this).getString(R.string.dialog_cargando_general), true);
                            instance.deleteGrupo(getDialogContext(GruposOpcionesDialog.this), instance.getDataManager().recuperarPerfilCazador(getDialogContext(GruposOpcionesDialog.this)).getCazadorId(), getGrupo(GruposOpcionesDialog.this).getGrupoId(), instance.getDataManager().recuperarPerfilCazador(getDialogContext(GruposOpcionesDialog.this)).getCazadorId(), new RespuestaGenericaCallback() {
                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    // Status 0 removes the group locally; any other status keeps
                                    // it and shows the leave error toast.
                                    if (respuesta.getStatus() == 0) {
                                        Toasty.success(getDialogContext(GruposOpcionesDialog.this), R.string.ok_grupo_leave_toast, Toast.LENGTH_LONG).show();
                                        ((GruposListActivity) getDialogContext(GruposOpcionesDialog.this)).deleteGrupo(getGrupo(GruposOpcionesDialog.this).getGrupoId());
                                    } else {
                                        Toasty.error(getDialogContext(GruposOpcionesDialog.this), R.string.error_grupo_leave_toast, Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    // On a failed request the group stays in the list.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    Toasty.error(getDialogContext(GruposOpcionesDialog.this), R.string.error_grupo_leave_toast, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });

                    // Cancel just closes the confirmation.
                    alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View view) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });

                }
            }
        });

    }

    /**
     * Static accessor that returns the stored context of the given dialog. The anonymous listeners
     * call it as getDialogContext(GruposOpcionesDialog.this).
     */
    public static Context getDialogContext(GruposOpcionesDialog dialog) {
        return dialog.context;
    }

    /**
     * Returns the group held by the given dialog, read at the moment each callback runs.
     */
    public static GrupoCazador getGrupo(GruposOpcionesDialog dialog) {
        return dialog.grupo;
    }

    /**
     * Returns the shared progress dialog of the given instance, which is null until a delete or
     * leave confirmation sets it.
     */
    public static ProgressDialog getLoadingDialog(GruposOpcionesDialog dialog) {
        return dialog.loadingDialog;
    }

    /**
     * Replaces the given dialog's shared progress dialog without dismissing the previous one.
     */
    public static void setLoadingDialog(GruposOpcionesDialog dialog, ProgressDialog value) {
        dialog.loadingDialog = value;
    }
}
