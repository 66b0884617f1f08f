/*
 * Binds a list of IntercambioCazador items into cell_intercambio rows of a RecyclerView and lets
 * the user act on each row. onBindViewHolder uses isCazadorEmisor to choose which party's nick and
 * name to show. It then passes styling to one of three state helpers, chosen by isAceptada,
 * isRechazada or neither. Each action button opens a CustomAlertDialog. Confirming it loads the
 * stored PerfilCazador, shows a progress dialog and calls the matching cancel, accept or reject
 * method on the API manager with the cazador id and the item's intercambio id. A response with
 * status 0 updates the screen; every other outcome shows an error toast, and exceptions are also
 * recorded with Firebase Crashlytics.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.IntercambiosListActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.IntercambioCazador;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;

/**
 * Keeps the caller's list by reference, so the in-place flag changes made after a successful
 * accept or reject land on the same objects the caller holds. Removal after a cancel is left to
 * the hosting activity rather than done here.
 */
public class IntercambiosAdapter extends RecyclerView.Adapter<IntercambiosAdapter.ViewHolder> {

    private final String TAG = "IntercambiosAdapter";
    /**
     * Backing list, read by position in onBindViewHolder and sized in getItemCount. It is stored
     * as passed in, not copied, and must not be null once the RecyclerView starts asking for rows.
     */
    private ArrayList<IntercambioCazador> intercambios;
    /**
     * Used for strings, colours, dialogs and toasts. It is also cast to IntercambiosListActivity
     * after a successful cancel, so it must be that activity whenever a cancel button can be
     * pressed.
     */
    private Context context;

    /**
     * Neither argument is checked here. A null list only fails later, at the first getItemCount
     * call.
     */
    public IntercambiosAdapter(Context context, ArrayList<IntercambioCazador> intercambios) {
        super();
        this.intercambios = intercambios;
        this.context = context;
    }

    // Provide a direct reference to each of the views within a data item
// Used to cache the views within the item layout for fast access
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Its background drawable carries the state colour and is replaced by whichever state
         * helper runs on each bind.
         */
        public final LinearLayout headerLayout;
        /**
         * Container toggled as a whole by the state helpers. It is visible only for a pending item
         * whose isCazadorEmisor is false, and hidden in every other case.
         */
        public final LinearLayout actionsLayout;
        public final TextView nickText;
        public final TextView nameText;
        /**
         * Its text and colour are set by exactly one state helper on every bind, so a recycled row
         * never keeps an old status.
         */
        public final TextView statusText;
        /**
         * Declared as a TextView but used only as a clickable view. Across all bind paths it ends
         * up visible only for a pending item whose isCazadorEmisor is true.
         */
        public final TextView cancelButton;
        public final TextView acceptButton;
        public final TextView rejectButton;

        /**
         * Runs once per inflated row, not once per bind. Each id used here must exist in
         * cell_intercambio, because findViewById returns null for a missing id, and the later
         * setText or setVisibility calls on that field would then throw.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.headerLayout = itemView.findViewById(R.id.lay_cabecera_intercambio);
            LinearLayout lineSeparator = itemView.findViewById(R.id.lay_intercambio_linde);
            LinearLayout ly_intercambio_marcador = itemView.findViewById(R.id.lay_intercambio_marcador);
            this.nickText = itemView.findViewById(R.id.txt_intercambio_nick);
            this.nameText = itemView.findViewById(R.id.txt_intercambio_nombre);
            this.statusText = itemView.findViewById(R.id.txt_intercambio_estado);
            LinearLayout lay_intercambio_acciones = itemView.findViewById(R.id.ly_intercambio_acciones);
            this.actionsLayout = itemView.findViewById(R.id.lay_intercambio_rechazar_aceptar);
            this.cancelButton = itemView.findViewById(R.id.txt_intercambio_cancelar);
            this.acceptButton = itemView.findViewById(R.id.txt_intercambio_aceptar);
            this.rejectButton = itemView.findViewById(R.id.txt_intercambio_rechazar);
        }
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public IntercambiosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to the RecyclerView, which adds the view itself.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.cell_intercambio, parent, false);
        // Return a new holder instance
        return new IntercambiosAdapter.ViewHolder(contactView);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(IntercambiosAdapter.ViewHolder viewHolder, int position) {
        // Get the data model based on position
        final IntercambioCazador intercambio = intercambios.get(viewHolder.getAdapterPosition());

        // Decides which party the row shows. If true, the receptor's nick and name are shown and
        // only cancel is offered. If false, the emisor's are shown along with accept and reject.
        // The same flag is passed on to setIntercambioPendiente.
        boolean isCazadorEmisor = intercambio.isCazadorEmisor();

        // Listeners are attached again on every bind, replacing those left by the holder's
        // previous item. Each closure therefore captures the intercambio currently shown in the
        // row.
        final View cancelButton = viewHolder.cancelButton;
        final View rejectButton = viewHolder.rejectButton;
        final View acceptButton = viewHolder.acceptButton;

        TextView nameText = viewHolder.nameText;
        TextView nickText = viewHolder.nickText;

        final ViewHolder holder = viewHolder;

        // Both branches set every text and visibility they touch, so a recycled holder carries
        // nothing over from its previous item. For example, a receptorNick of "user1" becomes
        // "@user1", and a nick that TextoUtil.isTextoValido rejects becomes "-".
        if(isCazadorEmisor){
            if (!TextoUtil.isTextoValido(intercambio.getReceptorNick())) {
                nickText.setText("-");
            } else {
                nickText.setText("@"+intercambio.getReceptorNick());
            }
            if (!TextoUtil.isTextoValido(intercambio.getReceptorNombre())) {
                nameText.setText("-");
            } else {
                nameText.setText(intercambio.getReceptorNombre());
            }
            // isAceptada is tested before isRechazada, so an item with both flags true is drawn as
            // accepted. An item with neither flag is drawn as pending.
            if (intercambio.isAceptada()) {
                setIntercambioAceptado(holder);
            } else if (intercambio.isRechazada()) {
                setIntercambioRechazado(holder);
            } else{
                setIntercambioPendiente(holder, intercambio.isCazadorEmisor());
            }
            // These run after the state helper and hide the two buttons individually in every
            // state. For a pending item the helper has already hidden actionsLayout on this side.
            acceptButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
        }else{
            if (!TextoUtil.isTextoValido(intercambio.getEmisorNick())) {
                nickText.setText("-");
            } else {
                nickText.setText("@"+intercambio.getEmisorNick());
            }
            if (!TextoUtil.isTextoValido(intercambio.getEmisorNombre())) {
                nameText.setText("-");
            } else {
                nameText.setText(intercambio.getEmisorNombre());
            }
            if (intercambio.isAceptada()) {
                setIntercambioAceptado(holder);
            } else if (intercambio.isRechazada()) {
                setIntercambioRechazado(holder);
            } else{
                setIntercambioPendiente(holder, intercambio.isCazadorEmisor());
            }
            // Applied after the state helper, so cancel stays hidden on this side whatever state
            // was chosen, while accept and reject are set visible.
            cancelButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.VISIBLE);
            rejectButton.setVisibility(View.VISIBLE);
        }


        // Cancel flow: a confirmation dialog, then the API call, then on status 0 the hosting
        // activity removes the item by its intercambio id.
        cancelButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                // A new dialog is built on every tap, and its two buttons get their listeners
                // right after show().
                final CustomAlertDialog dialog = new CustomAlertDialog(context,context.getString(R.string.text_confirmation_intercambio_cancelar), R.drawable.trash_w,CustomAlertDialog.CABECERA_COLOR_MAIN,true,true,context.getString(R.string.dialog_aceptar),context.getString(R.string.dialog_cancelar));
                dialog.show();

                dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        // The confirmation is closed before any request work starts, so the
                        // progress dialog shown next is the only dialog on screen.
                        if ((dialog != null) && dialog.isShowing()) {
                            dialog.dismiss();
                        }


                        Controlador controlador = Controlador.getInstance();
                        DataManager dataManager = controlador.getDataManager();
                        // The profile is read from storage again on each confirmation.
                        // getCazadorId() is called on it without a check, so a stored profile must
                        // exist at this point.
                        PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);

                        // Stays up until the callback runs. Every callback path dismisses it
                        // before showing a toast.
                        final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();

                        controlador.getApiManager().cancelIntercambioCazador(context, perfilCazador.getCazadorId(), intercambio.getIntercambioId(),new RespuestaGenericaCallback() {
                            @Override
                            public void onError(Exception ex) {
                                if ((progressDialog != null) && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                // Only exceptions passed to onError are recorded. A response with
                                // a non-zero status shows the same error toast but is not
                                // recorded.
                                FirebaseCrashlytics.getInstance().recordException(ex);

                                Toasty.error(context, R.string.toast_intercambio_cancelar_ko, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                int status = respuesta.getStatus();

                                // Status 0 is the only value treated as success; any other value,
                                // negative or positive, takes the error branch.
                                if(status == 0){

                                    // The progress dialog is dismissed first, then the row is
                                    // removed through IntercambiosListActivity.deleteIntercambio
                                    // using this item's id. The cast holds only when context is
                                    // that activity.
                                    if ((progressDialog != null) && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    Intent intent = new Intent();

                                    ((IntercambiosListActivity)context).deleteIntercambio(intercambio.getIntercambioId());

                                    Toasty.success(context, R.string.toast_intercambio_cancelar_ok, Toast.LENGTH_SHORT).show();

                                }else{
                                    if ((progressDialog != null) && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Toasty.error(context, R.string.toast_intercambio_cancelar_ko, Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    }
                });

                // Dismissing the confirmation only closes it: no request is sent and the row stays
                // as it was.
                dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if ((dialog != null) && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        // Accept flow: the same confirmation, profile and progress steps as cancel. It calls
        // acceptIntercambioCazador, and on status 0 it updates the item in place instead of
        // removing it.
        acceptButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                final CustomAlertDialog dialog = new CustomAlertDialog(context,context.getString(R.string.text_confirmation_intercambio_aceptar), R.drawable.check_w,CustomAlertDialog.CABECERA_COLOR_MAIN,true,true,context.getString(R.string.dialog_aceptar),context.getString(R.string.dialog_cancelar));
                dialog.show();

                dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if ((dialog != null) && dialog.isShowing()) {
                            dialog.dismiss();
                        }


                        Controlador controlador = Controlador.getInstance();
                        DataManager dataManager = controlador.getDataManager();
                        PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);

                        final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();

                        controlador.getApiManager().acceptIntercambioCazador(context, perfilCazador.getCazadorId(), intercambio.getIntercambioId(),new RespuestaGenericaCallback() {
                            @Override
                            public void onError(Exception ex) {
                                if ((progressDialog != null) && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                // As in the cancel flow, only onError exceptions reach
                                // Crashlytics; the progress dialog has already been dismissed
                                // above.
                                FirebaseCrashlytics.getInstance().recordException(ex);

                                Toasty.error(context, R.string.toast_intercambio_aceptar_ko, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                int status = respuesta.getStatus();

                                // On success the local item is changed without fetching it again.
                                // Apart from its status, the response is not read.
                                if(status == 0){

                                    if ((progressDialog != null) && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    Intent intent = new Intent();

                                    // On success the item is marked accepted and the list is
                                    // redrawn from it, which hides the row's action buttons.
                                    intercambio.setAceptada(true);
                                    // notifyDataSetChanged rebinds every visible row, not just
                                    // this one, because the closure holds the item but not its
                                    // position.
                                    notifyDataSetChanged();

                                    Toasty.success(context, R.string.toast_intercambio_aceptar_ok, Toast.LENGTH_SHORT).show();

                                }else{
                                    if ((progressDialog != null) && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Toasty.error(context, R.string.toast_intercambio_aceptar_ko, Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    }
                });

                dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if ((dialog != null) && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        // Reject flow mirrors the accept flow. It calls rejectIntercambioCazador and, on status 0,
        // sets setRechazada(true) on the captured item.
        rejectButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                final CustomAlertDialog dialog = new CustomAlertDialog(context,context.getString(R.string.text_confirmation_intercambio_rechazar), R.drawable.check_w,CustomAlertDialog.CABECERA_COLOR_MAIN,true,true,context.getString(R.string.dialog_aceptar),context.getString(R.string.dialog_cancelar));
                dialog.show();

                dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if ((dialog != null) && dialog.isShowing()) {
                            dialog.dismiss();
                        }


                        Controlador controlador = Controlador.getInstance();
                        DataManager dataManager = controlador.getDataManager();
                        PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);

                        final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();

                        // The same two ids as accept and cancel are sent: the stored profile's
                        // cazador id and this row's intercambio id.
                        controlador.getApiManager().rejectIntercambioCazador(context, perfilCazador.getCazadorId(), intercambio.getIntercambioId(),new RespuestaGenericaCallback() {
                            @Override
                            public void onError(Exception ex) {
                                if ((progressDialog != null) && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                FirebaseCrashlytics.getInstance().recordException(ex);

                                Toasty.error(context, R.string.toast_intercambio_rechazar_ko, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                int status = respuesta.getStatus();

                                // A successful reject leaves isRechazada true. The next bind then
                                // draws the row as rejected unless isAceptada is also true, which
                                // takes precedence in onBindViewHolder.
                                if(status == 0){

                                    if ((progressDialog != null) && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    Intent intent = new Intent();

                                    // On success the item is marked rejected and the list is
                                    // redrawn from it, which hides the row's action buttons.
                                    intercambio.setRechazada(true);
                                    notifyDataSetChanged();

                                    Toasty.success(context, R.string.toast_intercambio_rechazar_ok, Toast.LENGTH_SHORT).show();

                                }else{
                                    if ((progressDialog != null) && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Toasty.error(context, R.string.toast_intercambio_rechazar_ko, Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    }
                });

                dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if ((dialog != null) && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

    }

    /**
     * Accepted styling: the accepted status text, background and nick/status colour. cancelButton
     * and actionsLayout are both hidden, so a recycled row that was pending loses its buttons.
     */
    private void setIntercambioAceptado(ViewHolder viewHolder){
        viewHolder.statusText.setText(R.string.invitacion_estado_aceptada);

        LinearLayout mLayout = viewHolder.headerLayout;
        mLayout.setBackgroundResource(R.drawable.fondo_redondeado_solicitud_aceptada);

        viewHolder.nickText.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_aceptada_texto));
        viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_aceptada_texto));

        viewHolder.cancelButton.setVisibility(View.GONE);
        View layoutButons = viewHolder.actionsLayout;
        layoutButons.setVisibility(View.GONE);
    }

    /**
     * Pending styling. It is the only helper that decides button visibility from isCazadorEmisor,
     * because only a pending item can still be acted on.
     */
    private void setIntercambioPendiente(ViewHolder viewHolder, boolean isCazadorEmisor){
        viewHolder.statusText.setText(R.string.invitacion_estado_pendiente);

        LinearLayout mLayout = viewHolder.headerLayout;
        mLayout.setBackgroundResource(R.drawable.fondo_redondeado_solicitud_pendiente);

        viewHolder.nickText.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_pendiente_texto));
        viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_pendiente_texto));

        View layoutButons = viewHolder.actionsLayout;
        View cancelButton = viewHolder.cancelButton;

        // The sender may only cancel; the receiver may accept or reject
        if(isCazadorEmisor){
            cancelButton.setVisibility(View.VISIBLE);
            layoutButons.setVisibility(View.GONE);
        }else{
            cancelButton.setVisibility(View.GONE);
            layoutButons.setVisibility(View.VISIBLE);
        }
     }

    /**
     * Rejected styling mirrors the accepted one with the rejected text, background and colour, and
     * hides both cancelButton and actionsLayout.
     */
    private void setIntercambioRechazado(ViewHolder viewHolder){
        viewHolder.statusText.setText(R.string.invitacion_estado_rechazada);

        LinearLayout mLayout = viewHolder.headerLayout;
        mLayout.setBackgroundResource(R.drawable.fondo_redondeado_solicitud_rechazada);

        viewHolder.nickText.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_rechazada_texto));
        viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.cell_solicitud_rechazada_texto));

        viewHolder.cancelButton.setVisibility(View.GONE);
        View layoutButons = viewHolder.actionsLayout;
        layoutButons.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        // Row count follows the list directly. An empty list gives zero rows, and items added or
        // removed elsewhere only show after the RecyclerView is notified.
        return intercambios.size();
    }

    @Override
    public long getItemId(int postion) {
        // Returns the position as the id, so the item at position 3 reports id 3, and an item's id
        // shifts whenever a row before it is removed.
        return postion;
    }



}
