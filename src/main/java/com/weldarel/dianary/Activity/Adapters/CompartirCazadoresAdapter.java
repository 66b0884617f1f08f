/*
 * Shows share requests between hunters as RecyclerView rows and lets the user act on each one from
 * its row. The adapter holds a full list and a filtered list that starts as the same list object;
 * binding, item count and ids all read the filtered list, and a CompartirCazadoresFilter built
 * over the full list is driven through filterList. onBindViewHolder fills the row, picks one of
 * three state painters (accepted, rejected, pending) and attaches four handlers. Edit loads the
 * friend list and opens the editor; cancel, accept and reject confirm with a dialog, call the
 * server through Controlador, then update the host activity or the item. Several paths cast the
 * context to CompartirCazadoresListActivity, so the adapter must be created with that activity as
 * its context.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AddCompartirCazadoresActivity;
import com.weldarel.dianary.Activity.Adapters.Filters.CompartirCazadoresFilter;
import com.weldarel.dianary.Activity.CompartirCazadoresListActivity;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.NotificacionesPushUtil;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.AmigosCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView reuses row views, so every bind must set each property and listener it depends on
 * again. Each state painter below sets all six action views for that reason.
 */
public class CompartirCazadoresAdapter extends RecyclerView.Adapter<CompartirCazadoresAdapter.ViewHolder> {

    private final String TAG = "CompartirCazadoresAdap";

    /**
     * Used for resources, dialogs, toasts and database lookups. It is also cast to
     * CompartirCazadoresListActivity to start the editor, delete a cancelled share and read
     * display metrics.
     */
    private Context context;
    private Controlador controlador;
    /**
     * Full list as passed in. Inside this class it is only handed to the filter; it is never read
     * for display.
     */
    private ArrayList<CompartirCazadores> compartirCazadores;
    /**
     * The list actually shown. It starts as the very same object as compartirCazadores, so until
     * setListaFiltrada swaps it, changes to the caller's list appear here once a notify is issued.
     */
    private List<CompartirCazadores> compartirCazadoresFiltrados;
    /**
     * Built over the full list with a reference back to this adapter; filterList is its only use
     * inside this class.
     */
    private CompartirCazadoresFilter compartirCazadoresFilter;

    /**
     * Nothing is copied: both list fields refer to the caller's list, so a null list would make
     * getItemCount throw.
     */
    public CompartirCazadoresAdapter(Context context, ArrayList<CompartirCazadores> compartirCazadores) {
        this.context = context;
        this.controlador = Controlador.getInstance();

        this.compartirCazadores = compartirCazadores;
        this.compartirCazadoresFiltrados = compartirCazadores;

        this.compartirCazadoresFilter = new CompartirCazadoresFilter(compartirCazadores, this);
    }

    /**
     * Caches every view a row needs so binding avoids repeated findViewById calls. The lookups
     * assume cell_compartir_cazadores holds all these ids with matching view types: a missing id
     * leaves its field null, and a wrong type throws ClassCastException when the holder is built.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout cabecera;
        public final TextView nick;
        public final TextView amigo;
        public final TextView coto;
        public final LinearLayout manchaLayout;
        public final TextView manchaText;
        public final TextView estado;

        public final CircleImageView amigoImage;
        public final ImageView marcadoresOldImage;
        public final ImageView marcadoresNewImage;
        public final ImageView posicionImage;
        public final ImageView manchasImage;

        public final LinearLayout recibidoLayout;
        public final LinearLayout enviadoLayout;
        public final LinearLayout editarCancelarLayout;
        public final TextView editar;
        public final TextView cancelar;
        public final LinearLayout rechazarAceptarLayout;
        public final TextView aceptar;
        public final TextView rechazar;

        public ViewHolder(View view) {

            super(view);

            cabecera = (LinearLayout) view.findViewById(R.id.lay_cabecera_compartir_cazadores);

            nick = (TextView) view.findViewById(R.id.txt_compartir_cazadores_nick);
            amigo = (TextView) view.findViewById(R.id.txt_compartir_cazadores_amigo);

            coto = (TextView) view.findViewById(R.id.txt_compartir_cazadores_coto);
            manchaLayout = (LinearLayout) view.findViewById(R.id.lay_compartir_cazadores_mancha);
            manchaText = (TextView) view.findViewById(R.id.txt_compartir_cazadores_mancha);

            estado = (TextView) view.findViewById(R.id.txt_compartir_cazadores_estado);

            amigoImage = (CircleImageView) view.findViewById(R.id.image_compartir_cazadores_amigo);
            marcadoresOldImage = (ImageView) view.findViewById(R.id.image_compartir_cazadores_marcadores_old);
            marcadoresNewImage = (ImageView) view.findViewById(R.id.image_compartir_cazadores_marcadores_new);
            posicionImage = (ImageView) view.findViewById(R.id.image_compartir_cazadores_posicion);
            manchasImage = (ImageView) view.findViewById(R.id.image_compartir_cazadores_manchas);

            recibidoLayout = (LinearLayout) view.findViewById(R.id.lay_compartir_cazadores_recibido);

            enviadoLayout = (LinearLayout) view.findViewById(R.id.lay_compartir_cazadores_enviado);
            LinearLayout accionesLayout = (LinearLayout) view.findViewById(R.id.ly_compartir_cazadores_acciones);

            editarCancelarLayout = (LinearLayout) view.findViewById(R.id.lay_compartir_cazadores_editar_cancelar);
            editar = (TextView) view.findViewById(R.id.txt_compartir_cazadores_editar);
            cancelar = (TextView) view.findViewById(R.id.txt_compartir_cazadores_cancelar);

            rechazarAceptarLayout = (LinearLayout) view.findViewById(R.id.lay_compartir_cazadores_rechazar_aceptar);
            aceptar = (TextView) view.findViewById(R.id.txt_compartir_cazadores_aceptar);
            rechazar = (TextView) view.findViewById(R.id.txt_compartir_cazadores_rechazar);
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the row to the parent itself;
     * viewType is ignored since every row uses the same layout.
     */
    @Override
    public CompartirCazadoresAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_compartir_cazadores, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Steps run in a fixed order: texts, avatar, check icons, sent or received block, state
     * painter, then the four click handlers. The handlers are replaced on every bind and capture
     * the item bound now, so a recycled row never acts on the share it showed before.
     */
    @Override
    public void onBindViewHolder(final CompartirCazadoresAdapter.ViewHolder holder, final int position) {

        // The row is read through the position argument, which is the place being bound in the
        // filtered list.
        final CompartirCazadores cazadores = compartirCazadoresFiltrados.get(position);

        // NICK
        if (!TextoUtil.isTextoValido(cazadores.getNick())) {
            // A nick that fails TextoUtil.isTextoValido shows a dash. Both branches set the text,
            // so no stale nick survives recycling.
            holder.nick.setText("-");
        } else {
            holder.nick.setText(cazadores.getNick());
        }

        // ICONO USUARIO
        if (cazadores.isMujer()) {
            // The gender default is set first, so it is what remains whenever no stored portrait
            // can be loaded below.
            holder.amigoImage.setImageResource(R.drawable.edit_profile_w);
        } else {
            holder.amigoImage.setImageResource(R.drawable.edit_profile_m);
        }
        // A portraitId of 0 skips the lookup. Otherwise the portrait is read from the local
        // database helper, and a missing helper, record or byte string keeps the default avatar.
        if (cazadores.getPortraitId() != 0) {
            FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
            FileMobile fileMobile = null;
            if (fileMobileDbHelper != null) {
                // This runs on the UI thread during bind, as does the decode in
                // setUserImageProfile, so each bound row with a portrait costs a database read and
                // two bitmap decodes.
                fileMobile = fileMobileDbHelper.getFileMobileByPortraitId(context, cazadores.getPortraitId(), true);
            }
            if (fileMobile != null && fileMobile.getBytes() != null) {
                setUserImageProfile(holder, fileMobile.getBytes());
            }
        }

        // AMIGO
        if (!TextoUtil.isTextoValido(cazadores.getNombre())) {
            holder.amigo.setText("-");
        } else {
            holder.amigo.setText(cazadores.getNombre());
        }

        // COTO
        if (!TextoUtil.isTextoValido(cazadores.getNombreCoto())) {
            holder.coto.setText("-");
        } else {
            holder.coto.setText(cazadores.getNombreCoto());
        }

        // MANCHA
        if (!TextoUtil.isTextoValido(cazadores.getNombreMancha())) {
            // Without a mancha name the whole mancha block is hidden. The dash is still written so
            // the hidden text view keeps no name from a previous item.
            holder.manchaText.setText("-");
            holder.manchaLayout.setVisibility(LinearLayout.GONE);
        } else {
            holder.manchaText.setText(cazadores.getNombreMancha());
            holder.manchaLayout.setVisibility(LinearLayout.VISIBLE);
        }

        // CHECKS
        // Old Markers
        if (cazadores.isMarcadoresOld()) {
            // Each of the four flags maps to a yes or no icon. Both branches set an image, so
            // recycled rows never show an old tick.
            holder.marcadoresOldImage.setImageResource(R.drawable.check_yes);
        } else {
            holder.marcadoresOldImage.setImageResource(R.drawable.check_no);
        }
        // New Markers
        if (cazadores.isMarcadoresNew()) {
            holder.marcadoresNewImage.setImageResource(R.drawable.check_yes);
        } else {
            holder.marcadoresNewImage.setImageResource(R.drawable.check_no);
        }
        // Position
        if (cazadores.isPosicion()) {
            holder.posicionImage.setImageResource(R.drawable.check_yes);
        } else {
            holder.posicionImage.setImageResource(R.drawable.check_no);
        }
        // Manchas
        if (cazadores.isManchas()) {
            holder.manchasImage.setImageResource(R.drawable.check_yes);
        } else {
            holder.manchasImage.setImageResource(R.drawable.check_no);
        }

        // The owner of the share sees the sent block and the other party sees the received block;
        // for any item exactly one of the two is visible.
        if (cazadores.isEsOwner()) {
            holder.recibidoLayout.setVisibility(LinearLayout.GONE);
            holder.enviadoLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            holder.recibidoLayout.setVisibility(LinearLayout.VISIBLE);
            holder.enviadoLayout.setVisibility(LinearLayout.GONE);
        }

        // ESTADO
        if (cazadores.isAceptada()) {

            // Accepted is tested before rejected, so an item with both flags set is painted as
            // accepted; only items with neither flag are pending. esOwner is passed along so the
            // painter can decide which buttons to show.
            setCompartirCazadoresAceptado(holder, cazadores.isEsOwner());

        } else if (cazadores.isRechazada()) {

            setCompartirCazadoresRechazado(holder, cazadores.isEsOwner());

        } else {

            setCompartirCazadoresPendiente(holder, cazadores.isEsOwner());
        }


        // EDITAR COMPARTIR_CAZADORES
        holder.editar.setOnClickListener(new CustomSafeClickListener() {
            // Edit first checks connectivity and server state, shows a progress dialog, loads the
            // current user's profile and requests their friend list. The received list is not used
            // in this class. On both outcomes AddCompartirCazadoresActivity is opened with this
            // item.
            @Override
            public void performClick(View v) {

                // Comprobar conexión a internet
                if (!controlador.isOnlineAndServerUp(context)) {
                    // Offline or server down stops here with a short toast: no progress dialog is
                    // opened and nothing is requested.
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {

                    // Se muestra el dialog de progreso
                    String title = "";
                    String message = context.getResources().getString(R.string.dialog_cargando_general);
                    final ProgressDialog progressEditarCompartirCazadores = CustomProgressDialog.show(context, title, message, true);
                    progressEditarCompartirCazadores.show();

                    // Se recuperan los datos del cazador
                    DataManager dataManager = controlador.getDataManager();
                    // A stored profile must exist at this point, because its id is read directly
                    // in the next call.
                    PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);

                    controlador.getListaAmigos(perfilCazador.getCazadorId(), false, context, new AmigosCallback() {
                        @Override
                        public void onAmigosRecibidos(List<AmigoCazador> listaAmigos) {

                            // The item travels whole inside the Intent, which requires
                            // CompartirCazadores to be Serializable or Parcelable. The editor's
                            // result comes back to the list activity under the ACTIVITY_EDIT
                            // request code.
                            Intent intent = new Intent(context, AddCompartirCazadoresActivity.class);
                            intent.putExtra("COMPARTIR_CAZADOR", cazadores);
                            // REORDER_TO_FRONT brings an editor already in the task to the front
                            // instead of stacking a second one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                            ((CompartirCazadoresListActivity) context).startActivityForResult(intent, CompartirCazadoresListActivity.ACTIVITY_EDIT);

                            // On success the progress dialog closes after the editor is launched.
                            // On error it closes first. Either way no progress dialog is left
                            // showing.
                            if (progressEditarCompartirCazadores != null && progressEditarCompartirCazadores.isShowing()) {
                                // se oculta el progress
                                progressEditarCompartirCazadores.dismiss();
                            }
                        }

                        @Override
                        public void onError(Exception excepcion) {

                            if (progressEditarCompartirCazadores != null && progressEditarCompartirCazadores.isShowing()) {
                                // se oculta el progress
                                progressEditarCompartirCazadores.dismiss();
                            }

                            // The failure is recorded in Crashlytics and then handled like
                            // success: the editor still opens with the same item and request code.
                            FirebaseCrashlytics.getInstance().recordException(excepcion);

                            Intent intent = new Intent(context, AddCompartirCazadoresActivity.class);
                            intent.putExtra("COMPARTIR_CAZADOR", cazadores);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                            ((CompartirCazadoresListActivity) context).startActivityForResult(intent, CompartirCazadoresListActivity.ACTIVITY_EDIT);
                        }
                    });
                }
            }
        });

        // CANCELAR COMPARTIR_CAZADORES
        holder.cancelar.setOnClickListener(new CustomSafeClickListener() {
            // The cancel button is shown on accepted rows for both sides and on pending and
            // rejected rows for the owner only. Nothing is sent until the dialog's confirm button
            // is pressed.
            @Override
            public void performClick(View v) {

                // Mostrar un CustomAlertDialog para confirmar la elección.
                final CustomAlertDialog dialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_compartir_cazadores_cancelar), R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));
                // Listeners are attached right after show(). Both steps run on the UI thread, so
                // no button click can be handled before the listeners are in place.
                dialog.show();

                dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {

                        // Se oculta el dialog
                        if (dialog != null && dialog.isShowing()) {
                            // The confirm dialog closes before the request, and a progress dialog
                            // takes its place until a callback arrives.
                            dialog.dismiss();
                        }

                        // Se recuperan los datos del cazador
                        Controlador controlador = Controlador.getInstance();
                        DataManager dataManager = controlador.getDataManager();
                        PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);

                        // Se muestra el dialog de progreso
                        final ProgressDialog progressCancelarCompartirCazadores = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        // Unlike edit, no connectivity check comes before this request; transport
                        // failures arrive through onError instead.
                        progressCancelarCompartirCazadores.show();

                        // Se cancela la fase de compartir_cazadores en el servidor
                        controlador.getApiManager().cancelCompartirCazadores(context, perfilCazador.getCazadorId(), cazadores.getCompartirCazadoresId(), new RespuestaGenericaCallback() {

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta mensajeRespuesta) {

                                // Status 0 is the only value treated as success. Any other status
                                // counts as a failed cancel and leaves the list untouched.
                                int status = mensajeRespuesta.getStatus();
                                if (status == 0) {

                                    // On success the progress dialog closes, the host activity
                                    // removes the share through deleteCompartirCazadores using its
                                    // id, and a short success toast follows. The adapter itself
                                    // neither removes the row nor notifies here.
                                    if (progressCancelarCompartirCazadores != null && progressCancelarCompartirCazadores.isShowing()) {
                                        // se oculta el progress
                                        progressCancelarCompartirCazadores.dismiss();
                                    }

                                    Intent intent = new Intent();
                                    ((CompartirCazadoresListActivity) context).deleteCompartirCazadores(cazadores.getCompartirCazadoresId());

                                    Toasty.success(context, R.string.toast_compartir_cazadores_cancelar_ok, Toast.LENGTH_SHORT).show();

                                } else {

                                    if (progressCancelarCompartirCazadores != null && progressCancelarCompartirCazadores.isShowing()) {
                                        // se oculta el progress
                                        progressCancelarCompartirCazadores.dismiss();
                                    }

                                    // A server-side refusal gets a long error toast, the same one
                                    // used for transport errors below.
                                    Toasty.error(context, R.string.toast_compartir_cazadores_cancelar_ko, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(Exception excepcion) {

                                if (progressCancelarCompartirCazadores != null && progressCancelarCompartirCazadores.isShowing()) {
                                    // se oculta el progress
                                    progressCancelarCompartirCazadores.dismiss();
                                }

                                // Unlike a non-zero status, a transport error is also recorded in
                                // Crashlytics before the same error toast.
                                FirebaseCrashlytics.getInstance().recordException(excepcion);

                                Toasty.error(context, R.string.toast_compartir_cazadores_cancelar_ko, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });

                // This button only closes the dialog; no request is sent and the row stays as it
                // was.
                dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {

                        // Se oculta el dialog
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        holder.aceptar.setOnClickListener(new CustomSafeClickListener() {
            // Accept appears only on pending rows where esOwner is false, as set up by
            // setCompartirCazadoresPendiente. The flow mirrors cancel, but it changes the item in
            // place instead of removing it.
            @Override
            public void performClick(View v) {

                // Mostrar un CustomAlertDialog para confirmar la elección.
                final CustomAlertDialog dialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_compartir_cazadores_aceptar), R.drawable.check_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));
                dialog.show();

                dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {

                        // Se oculta el dialog
                        dialog.dismiss();

                        // Se recuperan los datos del cazador
                        Controlador controlador = Controlador.getInstance();
                        DataManager dataManager = controlador.getDataManager();
                        PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);

                        // Se muestra el dialog de progreso
                        final ProgressDialog progressAceptarCompartirCazadores = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        // As with cancel, no connectivity check comes before the request.
                        progressAceptarCompartirCazadores.show();

                        // Se acepta la fase de compartir_cazadores en el servidor
                        controlador.getApiManager().acceptCompartirCazadores(context, perfilCazador.getCazadorId(), cazadores.getCompartirCazadoresId(), new RespuestaGenericaCallback() {

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta mensajeRespuesta) {

                                // The item's flag change and redraw happen only on status 0. A
                                // failed accept therefore keeps the accept and reject buttons
                                // visible, so the user can try again.
                                int status = mensajeRespuesta.getStatus();
                                if (status == 0) {

                                    if (progressAceptarCompartirCazadores != null && progressAceptarCompartirCazadores.isShowing()) {
                                        // se oculta el progress
                                        progressAceptarCompartirCazadores.dismiss();
                                    }

                                    Intent intent = new Intent();
                                    // The stored item is marked accepted and the list is redrawn
                                    // from it, so a later rebind keeps the state and a holder
                                    // recycled meanwhile for another share is left alone.
                                    cazadores.setAceptada(true);
                                    notifyDataSetChanged();

                                    Toasty.success(context, R.string.toast_compartir_cazadores_aceptar_ok, Toast.LENGTH_SHORT).show();

                                    // After a successful accept, the notification matching 101L
                                    // and this share's id is cleared through
                                    // NotificacionesPushUtil. The same pair is cleared after a
                                    // reject.
                                    NotificacionesPushUtil.cancelPushNotificationDataManager(context, 101L, cazadores.getCompartirCazadoresId());

                                } else {

                                    if (progressAceptarCompartirCazadores != null && progressAceptarCompartirCazadores.isShowing()) {
                                        // se oculta el progress
                                        progressAceptarCompartirCazadores.dismiss();
                                    }

                                    // The item is left as it was, so the row stays pending.
                                    Toasty.error(context, R.string.toast_compartir_cazadores_aceptar_ko, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(Exception excepcion) {

                                if (progressAceptarCompartirCazadores != null && progressAceptarCompartirCazadores.isShowing()) {
                                    // se oculta el progress
                                    progressAceptarCompartirCazadores.dismiss();
                                }

                                FirebaseCrashlytics.getInstance().recordException(excepcion);

                                Toasty.error(context, R.string.toast_compartir_cazadores_aceptar_ko, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });

                dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {

                        // Se oculta el dialog
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        holder.rechazar.setOnClickListener(new CustomSafeClickListener() {
            // Reject follows the accept flow step for step, with its own confirmation text, API
            // call and toasts. Its dialog reuses the check_w icon.
            @Override
            public void performClick(View v) {

                // Mostrar un CustomAlertDialog para confirmar la elección.
                final CustomAlertDialog dialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_compartir_cazadores_rechazar), R.drawable.check_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));
                dialog.show();

                dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {

                        // Se oculta el dialog
                        dialog.dismiss();

                        // Se recuperan los datos del cazador
                        Controlador controlador = Controlador.getInstance();
                        DataManager dataManager = controlador.getDataManager();
                        PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);

                        // Se muestra el dialog de progreso
                        final ProgressDialog progressRechazarCompartirCazadores = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        // No connectivity check comes before this request either.
                        progressRechazarCompartirCazadores.show();

                        // Se rechaza la fase de compartir_cazadores en el servidor
                        controlador.getApiManager().rejectCompartirCazadores(context, perfilCazador.getCazadorId(), cazadores.getCompartirCazadoresId(), new RespuestaGenericaCallback() {

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta mensajeRespuesta) {

                                int status = mensajeRespuesta.getStatus();
                                // Only status 0 marks the item rejected. Because isAceptada is
                                // tested first when binding, an item that also had its accepted
                                // flag set would still be painted as accepted.
                                if (status == 0) {

                                    if (progressRechazarCompartirCazadores != null && progressRechazarCompartirCazadores.isShowing()) {
                                        // se oculta el progress
                                        progressRechazarCompartirCazadores.dismiss();
                                    }

                                    Intent intent = new Intent();
                                    // As with accept, the stored item is marked rejected and the
                                    // list is redrawn from it.
                                    cazadores.setRechazada(true);
                                    notifyDataSetChanged();

                                    Toasty.success(context, R.string.toast_compartir_cazadores_rechazar_ok, Toast.LENGTH_SHORT).show();

                                    // Same notification clearing as after a successful accept.
                                    NotificacionesPushUtil.cancelPushNotificationDataManager(context, 101L, cazadores.getCompartirCazadoresId());

                                } else {

                                    if (progressRechazarCompartirCazadores != null && progressRechazarCompartirCazadores.isShowing()) {
                                        // se oculta el progress
                                        progressRechazarCompartirCazadores.dismiss();
                                    }

                                    // On failure the item keeps its pending state, and its accept
                                    // and reject buttons stay available.
                                    Toasty.error(context, R.string.toast_compartir_cazadores_rechazar_ko, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(Exception excepcion) {

                                if (progressRechazarCompartirCazadores != null && progressRechazarCompartirCazadores.isShowing()) {
                                    // se oculta el progress
                                    progressRechazarCompartirCazadores.dismiss();
                                }

                                FirebaseCrashlytics.getInstance().recordException(excepcion);

                                Toasty.error(context, R.string.toast_compartir_cazadores_rechazar_ko, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });

                dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {

                        // Se oculta el dialog
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so every position given to onBindViewHolder indexes that list.
        // If the list is swapped through setListaFiltrada without a notify, RecyclerView works
        // from a stale count.
        return compartirCazadoresFiltrados.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever filtering or a removal shifts the
        // rows; it does not identify a share.
        return position;
    }

    /**
     * On accepted rows the accept and reject row is hidden for both sides. The edit and cancel row
     * is shown, with edit only for the owner and cancel for both. The nick and state texts take
     * the accepted colour and the header takes the accepted background.
     */
    private void setCompartirCazadoresAceptado(ViewHolder holder, boolean esOwner) {

        holder.estado.setText(R.string.compartir_cazadores_estado_aceptado);

        holder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_solicitud_aceptada);

        int colorTextViewNick = ContextCompat.getColor(context, R.color.cell_solicitud_aceptada_texto);
        holder.nick.setTextColor(colorTextViewNick);

        int colorTextViewDate = ContextCompat.getColor(context, R.color.cell_solicitud_aceptada_texto);
        holder.estado.setTextColor(colorTextViewDate);

        holder.rechazarAceptarLayout.setVisibility(LinearLayout.GONE);
        holder.aceptar.setVisibility(TextView.GONE);
        holder.rechazar.setVisibility(TextView.GONE);

        holder.editarCancelarLayout.setVisibility(LinearLayout.VISIBLE);

        // The same accepted item shows Edit and Cancel when esOwner is true, and only Cancel when
        // it is false.
        if (esOwner) {
            holder.editar.setVisibility(TextView.VISIBLE);
        } else {
            holder.editar.setVisibility(TextView.GONE);
        }

        holder.cancelar.setVisibility(TextView.VISIBLE);
    }

    /**
     * On pending rows the owner gets edit and cancel, while the other party gets accept and
     * reject. For example, a request with esOwner true shows Editar and Cancelar, and the same
     * request with esOwner false shows Aceptar and Rechazar. Containers and buttons are both set,
     * so a holder recycled from an accepted or rejected row is fully reset.
     */
    private void setCompartirCazadoresPendiente(ViewHolder holder, boolean esOwner) {

        holder.estado.setText(R.string.compartir_cazadores_estado_pendiente);

        holder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_solicitud_pendiente);

        int colorTextViewNick = ContextCompat.getColor(context, R.color.cell_solicitud_pendiente_texto);
        holder.nick.setTextColor(colorTextViewNick);

        int colorTextViewDate = ContextCompat.getColor(context, R.color.cell_solicitud_pendiente_texto);
        holder.estado.setTextColor(colorTextViewDate);

        if (esOwner) {

            holder.editarCancelarLayout.setVisibility(LinearLayout.VISIBLE);

            holder.editar.setVisibility(TextView.VISIBLE);
            holder.cancelar.setVisibility(TextView.VISIBLE);

            holder.rechazarAceptarLayout.setVisibility(LinearLayout.GONE);
            holder.aceptar.setVisibility(TextView.GONE);
            holder.rechazar.setVisibility(TextView.GONE);

        } else {

            holder.editarCancelarLayout.setVisibility(LinearLayout.GONE);

            holder.editar.setVisibility(TextView.GONE);
            holder.cancelar.setVisibility(TextView.GONE);

            holder.rechazarAceptarLayout.setVisibility(LinearLayout.VISIBLE);
            holder.aceptar.setVisibility(TextView.VISIBLE);
            holder.rechazar.setVisibility(TextView.VISIBLE);
        }
    }

    /**
     * Rejected rows never show accept, reject or edit. The owner keeps only cancel, and the other
     * party sees no action row at all.
     */
    private void setCompartirCazadoresRechazado(ViewHolder holder, boolean esOwner) {

        holder.estado.setText(R.string.compartir_cazadores_estado_rechazado);

        holder.cabecera.setBackgroundResource(R.drawable.fondo_redondeado_solicitud_rechazada);

        int colorTextViewNick = ContextCompat.getColor(context, R.color.cell_solicitud_rechazada_texto);
        holder.nick.setTextColor(colorTextViewNick);

        int colorTextViewDate = ContextCompat.getColor(context, R.color.cell_solicitud_rechazada_texto);
        holder.estado.setTextColor(colorTextViewDate);

        holder.rechazarAceptarLayout.setVisibility(LinearLayout.GONE);
        holder.aceptar.setVisibility(TextView.GONE);
        holder.rechazar.setVisibility(TextView.GONE);

        if (esOwner) {

            holder.editarCancelarLayout.setVisibility(LinearLayout.VISIBLE);

            holder.editar.setVisibility(TextView.GONE);
            holder.cancelar.setVisibility(TextView.VISIBLE);

        } else {

            holder.editarCancelarLayout.setVisibility(LinearLayout.GONE);

            holder.editar.setVisibility(TextView.GONE);
            holder.cancelar.setVisibility(TextView.GONE);
        }
    }

    /**
     * Turns the stored Base64 portrait into a bitmap in two passes. The first pass, with
     * inJustDecodeBounds set, reads only the width and height into options. The second decodes the
     * pixels using the inSampleSize computed from those sizes and a 160 by 160 target. For
     * example, with inSampleSize 4 a 640 by 640 source decodes to 160 by 160 and uses a sixteenth
     * of the memory.
     */
    private void setUserImageProfile(ViewHolder holder, String imageBase64) {
        if (imageBase64 != null) {
            // se convierte el imageBase64 en representacion gráfica
            Bitmap bitmapImage = null;
            // Flag 0 is Base64.DEFAULT. On malformed input Base64.decode throws
            // IllegalArgumentException; nothing here catches it, so it would propagate out of
            // onBindViewHolder.
            byte[] decodedString = Base64.decode(imageBase64, 0);

            // se recorta la imagen a un tamaño máximo
            /// First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass returns null and allocates no pixels; it only fills options.outWidth and
            // options.outHeight for the calculation below.
            BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);

            int reqWidth = 160;
            int reqHeight = 160;

            // Calculate inSampleSize
            options.inSampleSize = GlobalCustomUtil.calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // inJustDecodeBounds is cleared first, or this call would also return only sizes. If
            // the bytes are not a decodable image, the result is null, and setImageBitmap(null)
            // below clears the gender default set earlier.
            bitmapImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);

            // Screen size comes from the host activity's window, one more place that requires the
            // context to be CompartirCazadoresListActivity.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((CompartirCazadoresListActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            // The view's minimum height and width are set to the full screen size in pixels, for
            // example 2340 and 1080 on such a screen, not to the 160 target used for decoding.
            holder.amigoImage.setMinimumHeight(displaymetrics.heightPixels);
            holder.amigoImage.setMinimumWidth(displaymetrics.widthPixels);

            holder.amigoImage.setImageBitmap(bitmapImage);
        }
    }

    /**
     * Hands the pattern to the filter. The shown list changes only when setListaFiltrada is called
     * with a new list.
     */
    public void filterList(String filterPattern) {
        compartirCazadoresFilter.filter(filterPattern);
    }

    /**
     * Replaces the shown list reference without copying it or notifying. The caller must call a
     * notify method afterwards, or RecyclerView keeps the old count and rows.
     */
    public void setListaFiltrada(List<CompartirCazadores> listaFiltrada) {
        compartirCazadoresFiltrados = listaFiltrada;
    }

    // <editor-fold defaultstate="collapsed" desc="GETTERS&SETTERS">
    public CompartirCazadoresFilter getCompartirCazadoresFilter() {
        // Returns the filter currently in use; filterList always calls whichever filter is set
        // here at call time.
        return compartirCazadoresFilter;
    }

    /**
     * A replacement filter is not rebuilt over this adapter's list; it is simply used by the next
     * filterList call.
     */
    public void setCompartirCazadoresFilter(CompartirCazadoresFilter compartirCazadoresFilter) {
        this.compartirCazadoresFilter = compartirCazadoresFilter;
    }
    // </editor-fold>
}
