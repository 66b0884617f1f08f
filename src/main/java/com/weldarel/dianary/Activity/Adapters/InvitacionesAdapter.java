/*
 * Shows hunter invitations as RecyclerView rows and lets the user act on each one: cancel, accept,
 * reject, reject and block, or unblock. Invitations can be for a contact or a group, and sent or
 * received. onBindViewHolder picks the row layout from the group id and the sender flag. One of
 * the state helpers then styles the header, the status text and the action buttons from the
 * accepted, rejected and blocked flags. Each action opens a confirmation CustomAlertDialog and
 * calls the API through Controlador with the stored profile's cazadorId and the solicitud id. On
 * status 0 it updates the SolicitudCazador flags (or asks the activity to delete it), redraws,
 * clears the related push notification and shows a toast. Rows are read and counted from the
 * filtered list, which setListaFiltrada replaces, so binding follows the current filter result.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.Filters.InvitacionesFilter;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.InvitacionesListActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.NotificacionesPushUtil;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SolicitudCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over SolicitudCazador rows; the full list and the shown list start as the same object,
 * and filtering swaps only the shown reference.
 */
public class InvitacionesAdapter extends RecyclerView.Adapter<InvitacionesAdapter.ViewHolder>{

    private final String TAG = "InvitacionesAdapter";
    /**
     * Full list, passed to the filter at construction; the adapter's own methods read only the
     * filtered list.
     */
    private ArrayList<SolicitudCazador> invitaciones;
    /**
     * List the rows are bound from and counted by; it starts as the very same object as
     * invitaciones, so until setListaFiltrada replaces it a change to one is seen in the other.
     */
    private List<SolicitudCazador> invitacionesFiltradas;
    /**
     * Used for the dialogs, strings, colors and toasts, and cast to InvitacionesListActivity when
     * an invitation is cancelled.
     */
    private Context context;
    /**
     * Built once with the full list and this adapter; filterList and getInvitacionesFilter both
     * use this one instance.
     */
    private InvitacionesFilter invitacionesFilter;

    /**
     * With no filter applied, every invitation is shown in the order of the given list, because
     * the same ArrayList is stored as both lists.
     */
    public InvitacionesAdapter(Context context, ArrayList<SolicitudCazador> invitaciones){
        this.context = context;
        this.invitaciones = invitaciones;
        this.invitacionesFiltradas = invitaciones;
        invitacionesFilter = new InvitacionesFilter(invitaciones, this);
    }

    /**
     * Inflates cell_invitacion without attaching it to the parent, since RecyclerView attaches the
     * row itself; view lookups happen once in the ViewHolder constructor.
     */
    @NonNull @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_invitacion, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        /** Recogemos el objeto de la lista */
        final SolicitudCazador invitacion = invitacionesFiltradas.get(holder.getAdapterPosition());

        /** Comprobamos el estado de la solicitud */
        long grupoId = invitacion.getGrupoId();
        // A non-zero group id marks a group invitation; zero marks a contact invitation, and only
        // contact rows show the hunter avatar.
        View layCazador = holder.layCazador;
        View layGrupo = holder.layGrupo;
        if (grupoId != 0){
            /** Cargamos el grupo */
            layGrupo.setVisibility(View.VISIBLE);
            layCazador.setVisibility(View.GONE);
        } else {
            /** Es invitacion por contacto */
            if (invitacion.isCazadorEmisor()){
                // The avatar shows the other party. When this user sent the invitation the
                // receiver's gender picks the drawable; otherwise the sender's gender does.
                CircleImageView imageCazador = holder.imageCazador;
                if (invitacion.isReceptorIsMujer()) {
                    imageCazador.setImageResource(R.drawable.edit_profile_w);
                } else {
                    imageCazador.setImageResource(R.drawable.edit_profile_m);
                }
            } else {
                CircleImageView imageCazador = holder.imageCazador;
                if (invitacion.isEmisorIsMujer()) {
                    imageCazador.setImageResource(R.drawable.edit_profile_w);
                } else {
                    imageCazador.setImageResource(R.drawable.edit_profile_m);
                }
            }
            layCazador.setVisibility(View.VISIBLE);
            layGrupo.setVisibility(View.GONE);
        }

        /** Si es invitacion emitida */
        boolean isInvitacionEmitida = invitacion.isCazadorEmisor();
        TextView txtCancelar = holder.txtCancelar;
        TextView txtRechazar = holder.txtRechazar;
        TextView txtAceptar = holder.txtAceptar;
        final View layEnviada = holder.layEnviada;
        final View layRecibida = holder.layRecibida;
        TextView txtNick = holder.txtNick;
        final TextView txtNombre = holder.txtNombre;

        /** Comprobamos el tipo de invitacion */
        if (isInvitacionEmitida){
            // On a sent invitation the nick is the receiver's, and the name is the receiver's or,
            // for a group invitation, the group's. Any text that TextoUtil.isTextoValido rejects
            // is shown as "-".
            layRecibida.setVisibility(View.GONE);
            layEnviada.setVisibility(View.VISIBLE);
            /** Comprobamos el tipo de invitacion, si es grupo o por contacto */
            if (!TextoUtil.isTextoValido(invitacion.getReceptorNick())){
                txtNick.setText("-");
            } else {
                // A receiver nick of "abc" is shown as "@abc".
                txtNick.setText("@"+invitacion.getReceptorNick());
            }
            if (invitacion.getGrupoId() != 0){
                if (!TextoUtil.isTextoValido(invitacion.getGrupoNombre())){
                    txtNombre.setText("-");
                } else {
                    txtNombre.setText(invitacion.getGrupoNombre());
                }
            } else {
                if (!TextoUtil.isTextoValido(invitacion.getReceptorNombre())){
                    txtNombre.setText("-");
                } else {
                    txtNombre.setText(invitacion.getReceptorNombre());
                }
            }
            /** Comprobamos si esta aceptada, rechazada, bloqueanda o pendiente */
            if (invitacion.isAceptada()){
                // The checks run in a fixed order, so an earlier flag wins: an invitation marked
                // both accepted and blocked by the sender shows as accepted. Only the sender-side
                // block flag is consulted for sent invitations.
                setInvitacionAceptada(holder);
            } else if (invitacion.isRechazada()){
                setInvitacionRechazada(holder);
            } else if (invitacion.isBloqueadaEmisor()){
                setInvitacionBloqueadaEmisor(holder);
            } else {
                setInvitacionPendiente(holder, invitacion.isCazadorEmisor());
            }
            // This runs after the state helper, so accept and reject stay hidden on sent rows
            // whatever state was applied; cancel keeps the visibility the helper gave it.
            txtAceptar.setVisibility(View.GONE);
            txtRechazar.setVisibility(View.GONE);
        } else {
            /** Invitacion recibida */
            layRecibida.setVisibility(View.VISIBLE);
            // On a received invitation the sender's nick and name are shown instead. The same "-"
            // fallback and the group name for group invitations apply.
            layEnviada.setVisibility(View.GONE);
            if (!TextoUtil.isTextoValido(invitacion.getEmisorNick())){
                txtNick.setText("-");
            } else {
                txtNick.setText("@"+invitacion.getEmisorNick());
            }
            if (invitacion.getGrupoId() != 0){
                if (!TextoUtil.isTextoValido(invitacion.getGrupoNombre())){
                    txtNombre.setText("-");
                } else {
                    txtNombre.setText(invitacion.getGrupoNombre());
                }
            } else {
                if (!TextoUtil.isTextoValido(invitacion.getEmisorNombre())){
                    txtNombre.setText("-");
                } else {
                    txtNombre.setText(invitacion.getEmisorNombre());
                }
            }
            // Same precedence as for sent invitations, but the block flag consulted is the
            // receiver-side one, which reject-and-block sets.
            if (invitacion.isAceptada()){
                setInvitacionAceptada(holder);
            } else if (invitacion.isRechazada()){
                setInvitacionRechazada(holder);
            } else if (invitacion.isBloqueadaReceptor()){
                setInvitacionBloqueadaReceptor(holder);
            } else {
                setInvitacionPendiente(holder, invitacion.isCazadorEmisor());
            }
            // This is applied after the helper, so cancel is hidden on every received row. The
            // accept and reject views are made visible, but whether their container
            // layRechazarAceptar shows is left to the helpers, and only the pending one shows it.
            txtCancelar.setVisibility(View.GONE);
            txtAceptar.setVisibility(View.VISIBLE);
            txtRechazar.setVisibility(View.VISIBLE);
        }

        /** Cancelar la invitacion */
        txtCancelar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                /** Mostramos el dialogo */
                final CustomAlertDialog dialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_invitacion_cancelar), R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));
                // The dialog is shown before its button listeners are attached. Both listeners are
                // set within this same click handler on the main thread, so they are in place
                // before any button press can be handled.
                dialog.show();
                dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        // Closing the confirmation first leaves only the progress dialog on screen
                        // while the request runs.
                        if (dialog != null && dialog.isShowing()){dialog.dismiss();}
                        final Controlador controlador = Controlador.getInstance();
                        final DataManager dataManager = controlador.getDataManager();
                        // The profile is read at click time, so the request uses the cazadorId
                        // stored now, not the one stored when the row was bound.
                        final PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);
                        final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();
                        // The result comes back through RespuestaGenericaCallback, and each path,
                        // error or response, dismisses the progress dialog itself.
                        controlador.getApiManager().cancelInvitacion(context, perfilCazador.getCazadorId(), invitacion.getSolicitudId(), new RespuestaGenericaCallback() {
                            @Override
                            public void onError(Exception error) {
                                if (progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
                                FirebaseCrashlytics.getInstance().recordException(error);
                                // A failed call is recorded in Crashlytics before the toast, and
                                // the row and its flags are left untouched.
                                Toasty.error(context, R.string.toast_invitacion_cancelar_ko, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                                // A status of 0 is the only success; any other status shows the
                                // failure toast and leaves the row as it was.
                                int status = mensajeGenericoRespuesta.getStatus();
                                if (status == 0){
                                    if (progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
                                    Intent resultado = new Intent();
                                    ((InvitacionesListActivity)context).deleteInvitacion(invitacion.getSolicitudId());
                                    // Cancelling removes the row through the hosting activity's
                                    // deleteInvitacion instead of changing flags, so context must
                                    // be an InvitacionesListActivity or the cast above throws
                                    // ClassCastException.
                                    Toasty.success(context, R.string.toast_invitacion_cancelar_ok, Toast.LENGTH_SHORT).show();
                                    // The push notification for this solicitud is cleared with one
                                    // fixed value for group invitations and another for contact
                                    // ones, using the same group-id test as binding.
                                    if (invitacion.getGrupoId() != 0){
                                        NotificacionesPushUtil.cancelPushNotificationDataManager(context, 98L, invitacion.getSolicitudId());
                                    } else {
                                        NotificacionesPushUtil.cancelPushNotificationDataManager(context, 96L, invitacion.getSolicitudId());
                                    }
                                } else {
                                    if (progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
                                    Toasty.error(context, R.string.toast_invitacion_cancelar_ko, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                // Cancelling the confirmation only closes it: no request is sent and the row is
                // unchanged.
                dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (dialog != null && dialog.isShowing()){dialog.dismiss();}
                    }
                });
            }
        });

        /** Aceptar la invitacion */
        txtAceptar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Accepting uses the same confirm, progress and request sequence as cancelling,
                // but on success it keeps the row and sets a flag instead of removing it.
                final CustomAlertDialog dialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_invitacion_aceptar), R.drawable.check_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));
                dialog.show();
                dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (dialog != null && dialog.isShowing()){dialog.dismiss();}
                        final Controlador controlador = Controlador.getInstance();
                        final DataManager dataManager = controlador.getDataManager();
                        final PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);
                        final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();
                        // The callback holds invitacion, the same object stored in the list, so a
                        // flag set on success is what the next bind reads.
                        controlador.getApiManager().acceptInvitacion(context, perfilCazador.getCazadorId(), invitacion.getSolicitudId(), new RespuestaGenericaCallback() {
                            @Override
                            public void onError(Exception error) {
                                if (progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
                                FirebaseCrashlytics.getInstance().recordException(error);
                                Toasty.error(context, R.string.toast_invitacion_aceptar_ko, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                                int status = mensajeGenericoRespuesta.getStatus();
                                if (status == 0){
                                    if (progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
                                    Intent resultado = new Intent();
                                    // On success the SolicitudCazador is marked accepted and the
                                    // list is redrawn from it, so rebinding the row keeps the state.
                                    invitacion.setAceptada(true);
                                    notifyDataSetChanged();
                                    Toasty.success(context, R.string.toast_invitacion_aceptar_ok, Toast.LENGTH_SHORT).show();
                                    if (invitacion.getGrupoId() != 0){
                                        NotificacionesPushUtil.cancelPushNotificationDataManager(context, 98L, invitacion.getSolicitudId());
                                    } else {
                                        NotificacionesPushUtil.cancelPushNotificationDataManager(context, 96L, invitacion.getSolicitudId());
                                    }
                                } else {
                                    if (progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
                                    Toasty.error(context, R.string.toast_invitacion_aceptar_ko, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (dialog != null && dialog.isShowing()){dialog.dismiss();}
                    }
                });
            }
        });

        /** Rechazar la invitacion */
        txtRechazar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Rejecting takes two dialogs. This one confirms the intent, and its accept button
                // opens a second dialog that chooses between rejecting only and rejecting with a
                // block.
                final CustomAlertDialog dialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_invitacion_rechazar), R.drawable.times, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));
                dialog.show();
                dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (dialog != null && dialog.isShowing()){dialog.dismiss();}
                        final Controlador controlador = Controlador.getInstance();
                        final DataManager dataManager = controlador.getDataManager();
                        // The profile is read before the choice dialog opens and is captured by
                        // both of its listeners, so both requests send the same cazadorId.
                        final PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);

                        /** Mostramos el dialogo */
                        final CustomAlertDialog dialogRechazarBloquear = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_rechazar_bloquear), R.drawable.ic_close_white, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, context.getString(R.string.dialog_solo_rechazar), context.getString(R.string.dialog_bloquear));
                        // Both buttons of this dialog start a request: one rejects only, the other
                        // rejects and blocks.
                        dialogRechazarBloquear.show();
                        /** Rechazar cazador */
                        dialogRechazarBloquear.setBotonAceptarListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                if (dialogRechazarBloquear != null && dialogRechazarBloquear.isShowing()){dialogRechazarBloquear.dismiss();}
                                final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);
                                progressDialog.show();
                                // The accept button of the choice dialog sends true to
                                // rejectInvitacion and restyles the row with the rejected look.
                                controlador.getApiManager().rejectInvitacion(context, perfilCazador.getCazadorId(), invitacion.getSolicitudId(), true, new RespuestaGenericaCallback() {
                                    @Override
                                    public void onError(Exception error) {
                                        if (progressDialog != null && progressDialog.isShowing()) {progressDialog.dismiss();}
                                        FirebaseCrashlytics.getInstance().recordException(error);
                                        Toasty.error(context, R.string.toast_invitacion_rechazar_ko, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                                        int status = mensajeGenericoRespuesta.getStatus();
                                        if (status == 0) {
                                            if (progressDialog != null && progressDialog.isShowing()) {progressDialog.dismiss();}
                                            Intent resultado = new Intent();
                                            // After a plain reject the rejected flag is set, so
                                            // the redrawn row shows the rejected header and no
                                            // action buttons.
                                            invitacion.setRechazada(true);
                                            notifyDataSetChanged();
                                            Toasty.success(context, R.string.toast_invitacion_rechazar_ok, Toast.LENGTH_SHORT).show();
                                            if (invitacion.getGrupoId() != 0){
                                                NotificacionesPushUtil.cancelPushNotificationDataManager(context, 98L, invitacion.getSolicitudId());
                                            } else {
                                                NotificacionesPushUtil.cancelPushNotificationDataManager(context, 96L, invitacion.getSolicitudId());
                                            }
                                        } else {
                                            if (progressDialog != null && progressDialog.isShowing()) {progressDialog.dismiss();}
                                            Toasty.error(context, R.string.toast_invitacion_rechazar_ko, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        });
                        /** Rechazar y bloquear cazador */
                        dialogRechazarBloquear.setBotonCancelarListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                if (dialogRechazarBloquear != null && dialogRechazarBloquear.isShowing()) {dialogRechazarBloquear.dismiss();}
                                final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);
                                progressDialog.show();
                                // The cancel button of the choice dialog sends false to
                                // rejectInvitacion and restyles the row with the receiver-blocked
                                // look.
                                controlador.getApiManager().rejectInvitacion(context, perfilCazador.getCazadorId(), invitacion.getSolicitudId(), false, new RespuestaGenericaCallback() {
                                    @Override
                                    public void onError(Exception error) {
                                        if (progressDialog != null && progressDialog.isShowing()) {progressDialog.dismiss();}
                                        FirebaseCrashlytics.getInstance().recordException(error);
                                        // The block path reports with its own bloquear toasts,
                                        // separate from the plain reject texts.
                                        Toasty.error(context, R.string.toast_invitacion_bloquear_ko, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                                        int status = mensajeGenericoRespuesta.getStatus();
                                        if (status == 0) {
                                            if (progressDialog != null && progressDialog.isShowing()) {progressDialog.dismiss();}
                                            Intent resultado = new Intent();
                                            // Reject is offered only on received rows, so setting
                                            // the receiver-side flag makes the next bind use
                                            // setInvitacionBloqueadaReceptor and show unblock.
                                            // This holds unless the row is already marked accepted
                                            // or rejected, since those checks come first.
                                            invitacion.setBloqueadaReceptor(true);
                                            notifyDataSetChanged();
                                            Toasty.success(context, R.string.toast_invitacion_bloquear_ok, Toast.LENGTH_SHORT).show();
                                            if (invitacion.getGrupoId() != 0){
                                                NotificacionesPushUtil.cancelPushNotificationDataManager(context, 98L, invitacion.getSolicitudId());
                                            } else {
                                                NotificacionesPushUtil.cancelPushNotificationDataManager(context, 96L, invitacion.getSolicitudId());
                                            }
                                        } else {
                                            if (progressDialog != null && progressDialog.isShowing()) {progressDialog.dismiss();}
                                            Toasty.error(context, R.string.toast_invitacion_bloquear_ko, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
                // Cancelling the first reject dialog closes it without opening the choice dialog,
                // so nothing is sent.
                dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (dialog != null && dialog.isShowing()){dialog.dismiss();}
                    }
                });
            }
        });

        /** Desbloqueamos la invitacion */
        final TextView txtDesbloquear = holder.txtDesbloquear;
        // The unblock listener is attached on every row, but the button is visible only after one
        // of the two blocked-state helpers has run.
        txtDesbloquear.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                /** Mostramos el dialogo */
                final CustomAlertDialog dialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_invitacion_desbloquear), R.drawable.check_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));
                dialog.show();
                dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (dialog != null && dialog.isShowing()){dialog.dismiss();}
                        final Controlador controlador = Controlador.getInstance();
                        final DataManager dataManager = controlador.getDataManager();
                        final PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);
                        final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();
                        controlador.getApiManager().unblockInvitacionCazador(context, perfilCazador.getCazadorId(), invitacion.getSolicitudId(), new RespuestaGenericaCallback() {
                            @Override
                            public void onError(Exception error) {
                                if (progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
                                FirebaseCrashlytics.getInstance().recordException(error);
                                Toasty.error(context, R.string.toast_invitacion_desbloquear_ko, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                                int status = mensajeGenericoRespuesta.getStatus();
                                if (status == 0){
                                    if (progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
                                    Intent resultado = new Intent();
                                    // The block that the row showed is cleared, so the redrawn row
                                    // is pending: a sent invitation shows cancel again and a
                                    // received one shows accept and reject.
                                    if (invitacion.isCazadorEmisor()){
                                        // The flag cleared matches direction: the sender-side one
                                        // for sent invitations, the receiver-side one for received
                                        // ones, the same flags binding checks for each direction.
                                        invitacion.setBloqueadaEmisor(false);
                                    } else {
                                        invitacion.setBloqueadaReceptor(false);
                                    }
                                    notifyDataSetChanged();
                                    Toasty.success(context, R.string.toast_invitacion_desbloquear_ok, Toast.LENGTH_SHORT).show();
                                    if (invitacion.getGrupoId() != 0){
                                        NotificacionesPushUtil.cancelPushNotificationDataManager(context, 98L, invitacion.getSolicitudId());
                                    } else {
                                        NotificacionesPushUtil.cancelPushNotificationDataManager(context, 96L, invitacion.getSolicitudId());
                                    }
                                } else {
                                    if (progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
                                    Toasty.error(context, R.string.toast_invitacion_desbloquear_ko, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (dialog != null && dialog.isShowing()){dialog.dismiss();}
                    }
                });
            }
        });
    }

    /** Seteamos el color si ha sido aceptada */
    private void setInvitacionAceptada(ViewHolder holder){
        // Accepted state: sets the status text, the header background and the accepted color on
        // nick and status. It hides cancel, the accept/reject container and unblock, so no action
        // remains.
        holder.txtEstado.setText(R.string.invitacion_estado_aceptada);
        holder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_solicitud_aceptada);
        holder.txtNick.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_aceptada_texto));
        holder.txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_aceptada_texto));
        holder.txtCancelar.setVisibility(View.GONE);
        holder.layRechazarAceptar.setVisibility(View.GONE);
        holder.txtDesbloquear.setVisibility(View.GONE);
    }

    /** Seteamos el color si ha sido bloqueada emisor*/
    private void setInvitacionBloqueadaEmisor(ViewHolder holder){
        // Sender-side block: shows the blocked look with only unblock visible. It sets exactly the
        // same views as the receiver-side helper, so the two differ only in which flag leads to
        // them.
        holder.txtEstado.setText(R.string.invitacion_estado_bloqueada);
        holder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_solicitud_bloqueada);
        holder.txtNick.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_bloqueada_texto));
        holder.txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_bloqueada_texto));
        holder.txtCancelar.setVisibility(View.GONE);
        holder.layRechazarAceptar.setVisibility(View.GONE);
        holder.txtDesbloquear.setVisibility(View.VISIBLE);
    }

    /** Seteamos el color si ha sido bloqueada receptor*/
    private void setInvitacionBloqueadaReceptor(ViewHolder holder){
        // Reached for received invitations blocked by this user; the unblock button it shows
        // clears bloqueadaReceptor.
        holder.txtEstado.setText(R.string.invitacion_estado_bloqueada);
        holder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_solicitud_bloqueada);
        holder.txtNick.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_bloqueada_texto));
        holder.txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_bloqueada_texto));
        holder.txtCancelar.setVisibility(View.GONE);
        holder.layRechazarAceptar.setVisibility(View.GONE);
        holder.txtDesbloquear.setVisibility(View.VISIBLE);
    }

    /** Seteamos el color si esta pendiente */
    private void setInvitacionPendiente(ViewHolder holder, boolean isInvitacionEnviada){
        // Pending state: text, header and colors are fixed, but the actions depend on the
        // direction passed in.
        holder.txtEstado.setText(R.string.invitacion_estado_pendiente);
        holder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_solicitud_pendiente);
        holder.txtNick.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_pendiente_texto));
        holder.txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_pendiente_texto));
        View layRechazarAceptar = holder.layRechazarAceptar;
        TextView txtCancelar = holder.txtCancelar;
        // A sent pending invitation can only be cancelled; a received one shows the accept/reject
        // container instead. For received rows the caller hides cancel again after this runs.
        if (isInvitacionEnviada){
            txtCancelar.setVisibility(View.VISIBLE);
            layRechazarAceptar.setVisibility(View.GONE);
        } else {
            txtCancelar.setVisibility(View.GONE);
            layRechazarAceptar.setVisibility(View.VISIBLE);
        }
        // Unblock is hidden here so that a recycled row that was showing a blocked invitation does
        // not keep the button.
        holder.txtDesbloquear.setVisibility(View.GONE);
    }

    /** Seteamos el color si ha sido rechazada */
    private void setInvitacionRechazada(ViewHolder holder){
        // Rejected state: like accepted it leaves no actions; only the status text, header and
        // colors differ.
        holder.txtEstado.setText(R.string.invitacion_estado_rechazada);
        holder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_solicitud_rechazada);
        holder.txtNick.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_rechazada_texto));
        holder.txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_rechazada_texto));
        holder.txtCancelar.setVisibility(View.GONE);
        holder.layRechazarAceptar.setVisibility(View.GONE);
        holder.txtDesbloquear.setVisibility(View.GONE);
    }

    /** Filtro */
    public void filterList(String filtro){
        // Delegates to the filter built in the constructor; the rows on screen change only when
        // setListaFiltrada replaces invitacionesFiltradas.
        invitacionesFilter.filter(filtro);
    }
    /**
     * Returns the same filter instance that filterList uses.
     */
    public InvitacionesFilter getInvitacionesFilter(){
        return invitacionesFilter;
    }

    /**
     * Counts the filtered list, so a filter that matches nothing gives zero rows and
     * onBindViewHolder is not called.
     */
    @Override
    public int getItemCount() { return invitacionesFiltradas.size(); }

    /**
     * Holds a row's views, looked up once per inflated row so that binding does no findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout cabecera;
        public final LinearLayout layCazador;
        public final CircleImageView imageCazador;
        public final LinearLayout layGrupo;
        public final TextView txtNick;
        public final TextView txtNombre;
        public final TextView txtEstado;
        public final LinearLayout layRecibida;
        public final LinearLayout layEnviada;
        public final LinearLayout layRechazarAceptar;
        public final TextView txtCancelar;
        public final TextView txtAceptar;
        public final TextView txtRechazar;
        public final TextView txtDesbloquear;

        public ViewHolder(View v) {
            super(v);
            // The ids come from cell_invitacion; an id missing from that layout leaves its field
            // null, and binding would then throw NullPointerException on first use.
            cabecera = (LinearLayout)v.findViewById(R.id.lay_cabecera_invitacion);
            layCazador = (LinearLayout)v.findViewById(R.id.lay_invitacion_cazador);
            imageCazador = (CircleImageView)v.findViewById(R.id.image_invitacion_cazador);
            layGrupo = (LinearLayout)v.findViewById(R.id.lay_invitacion_grupo);
            txtNick = (TextView)v.findViewById(R.id.txt_invitacion_nick);
            txtNombre = (TextView)v.findViewById(R.id.txt_invitacion_nombre);
            txtEstado = (TextView)v.findViewById(R.id.txt_invitacion_estado);
            layRecibida = (LinearLayout)v.findViewById(R.id.lay_invitacion_recibida);
            layEnviada = (LinearLayout)v.findViewById(R.id.lay_invitacion_enviada);
            LinearLayout layAcciones = (LinearLayout)v.findViewById(R.id.ly_invitacion_acciones);
            layRechazarAceptar = (LinearLayout)v.findViewById(R.id.lay_invitacion_rechazar_aceptar);
            txtCancelar = (TextView)v.findViewById(R.id.txt_invitacion_cancelar);
            txtAceptar = (TextView)v.findViewById(R.id.txt_invitacion_aceptar);
            txtRechazar = (TextView)v.findViewById(R.id.txt_invitacion_rechazar);
            txtDesbloquear = (TextView)v.findViewById(R.id.txt_invitacion_desbloquear);
        }
    }

    /**
     * Item ids are just positions, so they change when filtering removes or reorders rows and are
     * not tied to the solicitud id.
     */
    @Override
    public long getItemId(int position) { return position; }

    /**
     * Replaces only the reference and does not notify, so the caller must call
     * notifyDataSetChanged for the RecyclerView to show the new list.
     */
    public void setListaFiltrada(List<SolicitudCazador> listaFiltrada){ this.invitacionesFiltradas = listaFiltrada; }
}
