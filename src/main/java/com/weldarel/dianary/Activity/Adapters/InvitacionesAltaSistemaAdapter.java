/*
 * Binds a list of InvitacionJSON records to invitation cards in a RecyclerView. Each card shows
 * the receiver's name and email, the send date, and an accepted or pending state with a matching
 * header background and text colours. A pending invitation sent on another day also gets a
 * reminder link. Tapping the link marks the invitation as a reminder and resends it through the
 * Controlador's API manager, using the hunter id from the stored profile. A progress dialog covers
 * the request, and the reply's status chooses between a success toast that hides the reminder
 * block and an error toast.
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
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.JSONModels.InvitacionJSON;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;

public class InvitacionesAltaSistemaAdapter extends RecyclerView.Adapter<InvitacionesAltaSistemaAdapter.ViewHolder> {

    private final String TAG = InvitacionesAltaSistemaAdapter.class.getSimpleName();
    /**
     * Backing list, held by reference. The adapter reads its size and items, and on reminder taps
     * it sets a flag on the tapped item.
     */
    private ArrayList<InvitacionJSON> invitaciones;
    /**
     * Used for colour lookups, date formatting, the progress dialog, toasts and the API call.
     */
    private Context context;

    public InvitacionesAltaSistemaAdapter(Context context, ArrayList<InvitacionJSON> invitaciones) {
        this.invitaciones = invitaciones;
        this.context = context;
    }

    @NonNull
    @Override
    public InvitacionesAltaSistemaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_invitacion_alta_sistema, parent, false);
        return new InvitacionesAltaSistemaAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InvitacionesAltaSistemaAdapter.ViewHolder holder, int position) {
        InvitacionJSON invitacion = invitaciones.get(holder.getAdapterPosition());

        // Names and emails rejected by TextoUtil.isTextoValido fall back to "-", which also
        // replaces text left over from a recycled row.
        if (TextoUtil.isTextoValido(invitacion.getNombreReceptor())) {
            holder.txtNombre.setText(invitacion.getNombreReceptor());
        } else {
            holder.txtNombre.setText("-");
        }

        // Both branches set the text, the background and both text colours, so a recycled card
        // never keeps the other state's styling.
        if (invitacion.isInvitacionAceptada()) {
            holder.txtEstado.setText(R.string.invitacion_estado_aceptada);
            holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_movimiento_suscripcion_activo);
            holder.txtNombre.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_activo_texto));
            holder.txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_activo_texto));
        } else {
            holder.txtEstado.setText(R.string.invitacion_estado_pendiente);
            holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_movimiento_suscripcion_error);
            holder.txtNombre.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_error_texto));
            holder.txtEstado.setTextColor(ContextCompat.getColor(context, R.color.cell_movimiento_suscripcion_error_texto));
        }

        if (TextoUtil.isTextoValido(invitacion.getEmailReceptor())) {
            holder.txtEmail.setText(invitacion.getEmailReceptor());
        } else {
            holder.txtEmail.setText("-");
        }

        // A null send date shows "-" here, and the reminder check below skips rows with no date.
        if (invitacion.getFechaEnvio() == null) {
            holder.txtFecha.setText("-");
        } else {
            holder.txtFecha.setText(GlobalCustomUtil.getDateFormat(context, invitacion.getFechaEnvio()));
        }

        // A reminder is offered only for a pending invitation that has a send date whose text in
        // EUROPEAN_DATE_FORMAT differs from the current date's text. An invitation whose send date
        // formats the same as now shows no reminder; one that formats as an earlier date does.
        if (!invitacion.isInvitacionAceptada() && invitacion.getFechaEnvio() != null && !GlobalCustomUtil.EUROPEAN_DATE_FORMAT.format(new Date()).equals(GlobalCustomUtil.EUROPEAN_DATE_FORMAT.format(invitacion.getFechaEnvio()))) {
            // Alpha is reset to 1 because a successful resend sets it to 0 on this holder, and the
            // holder may be reused for another row.
            holder.layRecordatorio.setAlpha(1f);
            holder.layRecordatorio.setVisibility(View.VISIBLE);
            holder.txtRecordatorio.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    Controlador controlador = Controlador.getInstance();
                    PerfilCazador cazador = controlador.getDataManager().recuperarPerfilCazador(context);

                    // The reminder flag is set on the list item itself before sending, so the same
                    // sendInvitacion call is made as a reminder. The flag stays set on that object
                    // afterwards.
                    invitacion.setTipoEnviarRecordatorio(true);
                    //Show loading dialog
                    ProgressDialog loading = CustomProgressDialog.show(context, "",
                            context.getResources().getString(R.string.dialog_cargando_general),
                            true);
                    // The dialog is dismissed on every callback path: exception, status 0 and any
                    // other status.
                    loading.show();
                    controlador.getApiManager().sendInvitacion(context, cazador.getCazadorId(), invitacion, new RespuestaGenericaCallback() {
                        @Override
                        public void onError(Exception ex) {
                            if (loading != null && loading.isShowing()) {
                                loading.dismiss();
                            }
                            // Thrown errors are recorded in Crashlytics before the error toast; a
                            // non-zero status is not recorded.
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            Toasty.error(context, R.string.toast_reenviar_invitacion_ko, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                            Intent returnIntent = new Intent();
                            // Status 0 is the only value treated as success. Every other value
                            // shows the same error toast as a thrown exception.
                            switch (mensajeGenericoRespuesta.getStatus()) {
                                case 0:
                                    if (loading != null && loading.isShowing()) {
                                        loading.dismiss();
                                    }
                                    Toasty.success(context, R.string.toast_reenviar_invitacion_ok, Toast.LENGTH_SHORT).show();
                                    // After a successful resend the reminder block is hidden and
                                    // transparent, then passed to SharedHelpers.fadeTo with 1.0f and 4000L.
                                    holder.layRecordatorio.setAlpha(0f);
                                    holder.layRecordatorio.setVisibility(View.GONE);
                                    SharedHelpers.fadeTo(holder.layRecordatorio, 1.0f, 4000L, null);
                                    break;
                                default:
                                    if (loading != null && loading.isShowing()) {
                                        loading.dismiss();
                                    }
                                    Toasty.error(context, R.string.toast_reenviar_invitacion_ko, Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    });
                }
            });
        } else {
            // Accepted, undated or same-day invitations hide the block. A click listener set on an
            // earlier bind stays on txtRecordatorio, but its block is not visible.
            holder.layRecordatorio.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return invitaciones.size();
    }

    /**
     * Looks up each card view once at creation so that binds reuse the references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout layCabecera;
        public final TextView txtNombre;
        public final TextView txtEstado;
        public final TextView txtEmail;
        public final TextView txtFecha;
        public final TextView txtRecordatorio;
        public final LinearLayout layRecordatorio;

        public ViewHolder(View view) {
            super(view);

            layCabecera = view.findViewById(R.id.lay_cabecera_invitacion);
            txtNombre = view.findViewById(R.id.txt_invitacion_nombre);
            txtEstado = view.findViewById(R.id.txt_invitacion_estado);
            txtEmail = view.findViewById(R.id.txt_invitacion_email);
            txtFecha = view.findViewById(R.id.txt_invitacion_fecha);
            txtRecordatorio = view.findViewById(R.id.txt_invitacion_recordatorio);
            layRecordatorio = view.findViewById(R.id.ly_invitacion_recordatorio);
        }
    }

    /**
     * Item ids equal positions, so an id belongs to a row slot and not to a particular invitation.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
