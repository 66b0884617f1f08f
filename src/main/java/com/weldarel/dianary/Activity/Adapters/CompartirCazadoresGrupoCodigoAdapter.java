/*
 * Binds a list of CompartirCazadoresGrupoCodigo entries to recycler rows and wires the actions on
 * each row. A row uses one of two layouts, chosen by whether the entry has a valid share code: a
 * code layout with a copy button that builds a join link, or a group layout that shows the group
 * name. Both layouts show the coto, an optional mancha and six yes/no flag icons. Owners get edit
 * and cancel actions, which check subscription permission and then open the edit screen or call
 * the API. Non-owners may instead get a button that marks the coto as favorite, shown only when
 * the coto is not already in their stored favorites.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AddCompartirCazadoresGrupoCodigoActivity;
import com.weldarel.dianary.Activity.CompartirCazadoresGrupoCodigoListActivity;
import com.weldarel.dianary.Activity.Dialogs.CopyProviderDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class CompartirCazadoresGrupoCodigoAdapter extends RecyclerView.Adapter<CompartirCazadoresGrupoCodigoAdapter.ViewHolder> {

    private final String TAG = "CompartirCazadoresGrupoCodigoAdap";

    /**
     * The list is kept by reference, not copied. Binding reads entries from it by adapter position
     * and getItemCount returns its size, so it must not be null.
     */
    private ArrayList<CompartirCazadoresGrupoCodigo> compartirCazadoresGrupoCodigo;
    private DataManager dataManager;
    /**
     * The profile is loaded once in the constructor and used only by the permission checks of the
     * edit and cancel buttons. The favorite and cancel confirmation paths reload the profile at
     * click time instead.
     */
    private PerfilCazador perfilCazador;
    private Controlador controlador;
    /**
     * This context is used for dialogs, toasts and intents. The edit and cancel paths cast it to
     * CompartirCazadoresGrupoCodigoListActivity, so any other context type fails with a
     * ClassCastException there.
     */
    private Context context;
    /**
     * Row mode is recomputed from the current entry at the start of every bind. Because it is an
     * adapter field, it only holds the last bound row's value and means something only within one
     * onBindViewHolder call.
     */
    private boolean byCodigo;

    /**
     * Provide a suitable constructor (depends on the kind of dataset)
     */
    public CompartirCazadoresGrupoCodigoAdapter(Context context, ArrayList<CompartirCazadoresGrupoCodigo> compartirCazadoresGrupoCodigo) {
        this.compartirCazadoresGrupoCodigo = compartirCazadoresGrupoCodigo;
        this.context = context;
        // The order matters: the data manager comes from the singleton controller, and the profile
        // comes from the data manager.
        this.controlador = Controlador.getInstance();
        this.dataManager = this.controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(this.context);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each view is looked up once when the holder is created, so binding a recycled holder
         * needs no findViewById calls.
         */
        public final LinearLayout         layCodigo;
        public final TextView             txtCodigo;
        public final ImageView            imageCopiar;
        public final LinearLayout         layGrupo;
        public final TextView             txtGrupo;
        public final TextView             txtCoto;
        public final LinearLayout         layMancha;
        public final TextView             txtMancha;
        public final ImageView            imageMarcadoresOld;
        public final TextView             txtMarcadoresOld;
        public final ImageView            imageMarcadoresNew;
        public final TextView             txtMarcadoresNew;
        public final ImageView            imagePosicion;
        public final ImageView            imageManchas;
        public final LinearLayout         lyManchas;
        public final LinearLayout         lyCaceria;
        public final ImageView            imageCaceriaActiva;
        public final LinearLayout         lyCaceriaActiva;
        public final ImageView            imageLinde;
        public final LinearLayout         lyLinde;
        public final LinearLayout         layEditarCancelar;
        public final TextView             txtCotoFavorito;
        public final TextView             txtEditar;
        public final TextView             txtCancelar;


        public ViewHolder(View v) {
            super(v);

            this.layCodigo = (LinearLayout) v.findViewById(R.id.lay_compartir_cazadores_grupo_codigo_codigo);
            this.txtCodigo = (TextView) v.findViewById(R.id.txt_compartir_cazadores_grupo_codigo_codigo);
            this.imageCopiar = (ImageView) v.findViewById(R.id.image_compartir_cazadores_grupo_codigo_copiar);
            this.layGrupo = (LinearLayout) v.findViewById(R.id.lay_compartir_cazadores_grupo_codigo_grupo);
            this.txtGrupo = (TextView) v.findViewById(R.id.txt_compartir_cazadores_grupo_codigo_grupo);
            this.txtCoto = (TextView) v.findViewById(R.id.txt_compartir_cazadores_grupo_codigo_coto);
            this.layMancha = (LinearLayout) v.findViewById(R.id.lay_compartir_cazadores_grupo_codigo_mancha);
            this.txtMancha = (TextView) v.findViewById(R.id.txt_compartir_cazadores_grupo_codigo_mancha);
            this.imageMarcadoresOld = (ImageView) v.findViewById(R.id.image_compartir_cazadores_grupo_codigo_marcadores_old);
            this.txtMarcadoresOld = (TextView) v.findViewById(R.id.txt_compartir_cazadores_grupo_codigo_marcadores_old);
            this.imageMarcadoresNew = (ImageView) v.findViewById(R.id.image_compartir_cazadores_grupo_codigo_marcadores_new);
            this.txtMarcadoresNew = (TextView) v.findViewById(R.id.txt_compartir_cazadores_grupo_codigo_marcadores_new);
            this.imagePosicion = (ImageView) v.findViewById(R.id.image_compartir_cazadores_grupo_codigo_posicion);
            this.imageManchas = (ImageView) v.findViewById(R.id.image_compartir_cazadores_grupo_codigo_manchas);
            this.lyManchas = (LinearLayout) v.findViewById(R.id.ly_compartir_cazadores_grupo_codigo_manchas);
            this.lyCaceria = (LinearLayout) v.findViewById(R.id.ly_compartir_cazadores_grupo_codigo_caceria);
            this.imageCaceriaActiva = (ImageView) v.findViewById(R.id.image_compartir_cazadores_grupo_codigo_caceria_activa);
            this.lyCaceriaActiva = (LinearLayout) v.findViewById(R.id.ly_compartir_cazadores_grupo_codigo_caceria_activa);
            this.imageLinde = (ImageView) v.findViewById(R.id.image_compartir_cazadores_grupo_codigo_linde);
            this.lyLinde = (LinearLayout) v.findViewById(R.id.ly_compartir_cazadores_grupo_codigo_linde);

            LinearLayout layAcciones = (LinearLayout) v.findViewById(R.id.ly_compartir_cazadores_grupo_codigo_acciones);

            // The favorite, edit and cancel views are switched on or off per row in
            // onBindViewHolder according to ownership.
            this.layEditarCancelar = (LinearLayout) v.findViewById(R.id.lay_compartir_cazadores_grupo_codigo_editar_cancelar);
            this.txtCotoFavorito = (TextView) v.findViewById(R.id.txt_compartir_cazadores_grupo_codigo_coto_favorito);
            this.txtEditar = (TextView) v.findViewById(R.id.txt_compartir_cazadores_grupo_codigo_editar);
            this.txtCancelar = (TextView) v.findViewById(R.id.txt_compartir_cazadores_grupo_codigo_cancelar);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CompartirCazadoresGrupoCodigoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                              int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_compartir_cazadores_grupo_codigo, parent, false);

        // The view is inflated with attachToRoot false because RecyclerView attaches it itself.
        // viewType is ignored because there is only one row layout.
        CompartirCazadoresGrupoCodigoAdapter.ViewHolder vh = new CompartirCazadoresGrupoCodigoAdapter.ViewHolder(v);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The entry is captured as final so that the click listeners created below act on this
        // row's entry, even after the bind has returned.
        final CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo = this.compartirCazadoresGrupoCodigo.get(holder.getAdapterPosition());

        // A valid share code selects code mode. For example, an entry with both a share code and a
        // group name is shown in code layout, with the group name hidden.
        if(!TextoUtil.isTextoValido(compartirCazadoresGrupoCodigo.getCodigoShare())) {
            byCodigo = false;
        } else {
            byCodigo = true;
        }

        // Each branch sets the visibility of every view it touches in both directions. Holders are
        // recycled, so an unset view would keep the state of whichever row was bound before.
        if(!byCodigo) {
            holder.layCodigo.setVisibility(View.GONE);
            holder.imageCopiar.setVisibility(View.GONE);

            if(TextoUtil.isTextoValido(compartirCazadoresGrupoCodigo.getNombreGrupo())) {
                holder.txtGrupo.setText(compartirCazadoresGrupoCodigo.getNombreGrupo());
                holder.layGrupo.setVisibility(View.VISIBLE);
            } else {
                holder.layGrupo.setVisibility(View.GONE);
            }

            // Group mode shows the old and new marker labels, keeps the manchas and caceria
            // sections, and hides the caceria activa and linde sections.
            holder.txtMarcadoresOld.setText(R.string.compartir_cazadores_grupo_codigo_marcadores_old);
            holder.txtMarcadoresNew.setText(R.string.compartir_cazadores_grupo_codigo_marcadores_new);
            holder.lyManchas.setVisibility(View.VISIBLE);
            holder.lyCaceria.setVisibility(View.VISIBLE);
            holder.lyCaceriaActiva.setVisibility(View.GONE);
            holder.lyLinde.setVisibility(View.GONE);
        } else {
            // In this branch the share code has already passed the validity check, so txtCodigo
            // shows the code itself.
            if(TextoUtil.isTextoValido(compartirCazadoresGrupoCodigo.getCodigoShare())) {
                holder.txtCodigo.setText(compartirCazadoresGrupoCodigo.getCodigoShare());
            } else {
                holder.txtCodigo.setText("");
            }

            holder.layCodigo.setVisibility(View.VISIBLE);
            holder.layGrupo.setVisibility(View.GONE);

            // Code mode swaps the first marker label for the hunting text, hides the manchas
            // section and shows the caceria activa and linde sections.
            holder.txtMarcadoresOld.setText(R.string.compartir_cazadores_grupo_codigo_marcadores_hunting);
            holder.txtMarcadoresNew.setText(R.string.compartir_cazadores_grupo_codigo_marcadores_new);
            holder.lyManchas.setVisibility(View.GONE);
            holder.lyCaceria.setVisibility(View.VISIBLE);
            holder.lyCaceriaActiva.setVisibility(View.VISIBLE);
            holder.lyLinde.setVisibility(View.VISIBLE);

            if(TextoUtil.isTextoValido(compartirCazadoresGrupoCodigo.getCodigoShare())) {
                holder.imageCopiar.setVisibility(View.VISIBLE);
                // The copy button appends the share code as a query parameter to a fixed join
                // address. It then hands that link to CopyProviderDialog, both as the text to show
                // and as the text to copy, with a title string.
                holder.imageCopiar.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        String texto = "https://dianary.com/joinHunt?codigoShare="+compartirCazadoresGrupoCodigo.getCodigoShare();

                        CopyProviderDialog cpd = new CopyProviderDialog(context, texto, R.string.txt_copiar_codigo_compartir_cazadores_grupo_codigo, texto);
                        cpd.show();

                    }
                });
            } else {
                // The copy button is hidden whenever there is no valid code, so a recycled holder
                // cannot keep a listener for another row's code.
                holder.imageCopiar.setVisibility(View.GONE);
            }

        }

        // A missing coto name shows "-" but the coto field stays visible. A missing mancha, below,
        // hides its whole layout.
        if(!TextoUtil.isTextoValido(compartirCazadoresGrupoCodigo.getNombreCoto())) {
            holder.txtCoto.setText("-");
        } else {
            holder.txtCoto.setText(compartirCazadoresGrupoCodigo.getNombreCoto());
        }

        if(!TextoUtil.isTextoValido(compartirCazadoresGrupoCodigo.getNombreMancha())) {
            holder.txtMancha.setText("-");
            holder.layMancha.setVisibility(View.GONE);
        } else {
            holder.txtMancha.setText(compartirCazadoresGrupoCodigo.getNombreMancha());
            holder.layMancha.setVisibility(View.VISIBLE);
        }

        // Each of the six flags maps to check_yes or check_no. Both branches set an image, so a
        // recycled row never keeps the previous row's icon.
        if (compartirCazadoresGrupoCodigo.isMarcadoresOld()) {
            holder.imageMarcadoresOld.setImageResource(R.drawable.check_yes);
        } else {
            holder.imageMarcadoresOld.setImageResource(R.drawable.check_no);
        }
        if (compartirCazadoresGrupoCodigo.isMarcadoresNew()) {
            holder.imageMarcadoresNew.setImageResource(R.drawable.check_yes);
        } else {
            holder.imageMarcadoresNew.setImageResource(R.drawable.check_no);
        }
        if (compartirCazadoresGrupoCodigo.isPosicion()) {
            holder.imagePosicion.setImageResource(R.drawable.check_yes);
        } else {
            holder.imagePosicion.setImageResource(R.drawable.check_no);
        }
        if (compartirCazadoresGrupoCodigo.isManchas()) {
            holder.imageManchas.setImageResource(R.drawable.check_yes);
        } else {
            holder.imageManchas.setImageResource(R.drawable.check_no);
        }
        if (compartirCazadoresGrupoCodigo.isCaceriaActiva()) {
            holder.imageCaceriaActiva.setImageResource(R.drawable.check_yes);
        } else {
            holder.imageCaceriaActiva.setImageResource(R.drawable.check_no);
        }
        if (compartirCazadoresGrupoCodigo.isLinde()) {
            holder.imageLinde.setImageResource(R.drawable.check_yes);
        } else {
            holder.imageLinde.setImageResource(R.drawable.check_no);
        }

        // The action container is shown on every row; which buttons inside it appear depends on
        // ownership.
        holder.layEditarCancelar.setVisibility(View.VISIBLE);

        // Owners see edit and cancel, and never the favorite button.
        if(compartirCazadoresGrupoCodigo.isEsOwner()) {
            holder.txtCotoFavorito.setVisibility(View.GONE);
            holder.txtEditar.setVisibility(View.VISIBLE);
            holder.txtCancelar.setVisibility(View.VISIBLE);
        } else {
            holder.txtEditar.setVisibility(View.GONE);
            holder.txtCancelar.setVisibility(View.GONE);

            // Non-owners get the favorites list from the data manager on every bind and scan it
            // until the first matching coto id. For example, with favorites 3 and 7, an entry for
            // coto 7 hides the button and coto 4 shows it. A null or empty list shows it.
            boolean yaEsFavorito = false;

            List<Coto> listaCotosFavoritos = this.dataManager.recuperarCotosFavoritosCazador(context);

            if (listaCotosFavoritos != null && !listaCotosFavoritos.isEmpty()) {
                for (Coto coto : listaCotosFavoritos) {
                    if (coto.getCotoId() == compartirCazadoresGrupoCodigo.getCotoId()) {
                        holder.txtCotoFavorito.setVisibility(View.GONE);
                        yaEsFavorito = true;
                        break;
                    }
                }
            }

            if(!yaEsFavorito) {
                holder.txtCotoFavorito.setVisibility(View.VISIBLE);
            }
        }

        // The listener is attached on every bind, whatever the button's visibility, but it can
        // only be clicked when the button is shown.
        holder.txtCotoFavorito.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                //Check CONEXIÓN
                if(!CompartirCazadoresGrupoCodigoAdapter.this.controlador.isOnlineAndServerUp(CompartirCazadoresGrupoCodigoAdapter.this.context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else {

                    // The profile is read again at click time, so the cazador id sent reflects the
                    // stored profile at that moment.
                    final PerfilCazador cazador = CompartirCazadoresGrupoCodigoAdapter.this.controlador.getDataManager().recuperarPerfilCazador(context);

                    final CustomAlertDialog dialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_favorito_coto), R.drawable.fav_white, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));
                    dialog.show();

                    // Accepting first dismisses the confirmation so that only the progress dialog
                    // remains on screen. It then requests the favorite with the flag set to true.
                    dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);

                            // Both callback paths dismiss the progress dialog before showing their
                            // toast, so the dialog never outlives the request.
                            final RespuestaGenericaCallback respuestaGenericaCallback = new RespuestaGenericaCallback() {
                                @Override
                                public void onError(Exception e) {

                                    // The failure is reported to Crashlytics before the user sees
                                    // the error toast.
                                    FirebaseCrashlytics.getInstance().recordException(e);

                                    if(progressDialog != null && progressDialog.isShowing()){
                                        progressDialog.dismiss();
                                    }

                                    Toasty.error(context, R.string.error_coto_favorito_toast, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta mensajeGenerico) {

                                    if(progressDialog != null && progressDialog.isShowing()){
                                        progressDialog.dismiss();
                                    }

                                    // A status of 0 means success: the button is hidden in the
                                    // holder captured at bind time. Any other status only shows
                                    // the error toast.
                                    int status = mensajeGenerico.getStatus();

                                    if (status == 0) {
                                        holder.txtCotoFavorito.setVisibility(View.GONE);
                                        Toasty.success(context, R.string.ok_coto_favorito_toast, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toasty.error(context, R.string.error_coto_favorito_toast, Toast.LENGTH_LONG).show();
                                    }

                                }
                            };

                            CompartirCazadoresGrupoCodigoAdapter.this.controlador.favoritoCoto(context, cazador.getCazadorId(), compartirCazadoresGrupoCodigo.getCotoId(), true, respuestaGenericaCallback);
                        }
                    });

                    dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        // Editing requires the device to be online and hasPermissionVerde to pass for the profile
        // loaded in the constructor. When the permission check fails, nothing else happens here.
        holder.txtEditar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                //Check CONEXIÓN
                if (!CompartirCazadoresGrupoCodigoAdapter.this.controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    if (SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, true)) {
                        // The whole entry is passed along with its coto and group ids, so the edit
                        // screen can rebuild its form from the extras alone.
                        Intent intent = new Intent(context, AddCompartirCazadoresGrupoCodigoActivity.class);
                        intent.putExtra("COMPARTIR_CAZADOR_GRUPO_CODIGO", compartirCazadoresGrupoCodigo);
                        intent.putExtra("COTO_ID", compartirCazadoresGrupoCodigo.getCotoId());
                        intent.putExtra("GRUPO_ID", compartirCazadoresGrupoCodigo.getGrupoId());

                        // The names are added only when they are non-null, so the receiving screen
                        // finds the extra missing rather than null.
                        if(compartirCazadoresGrupoCodigo.getNombreGrupo() != null) {
                            intent.putExtra("grupoName", compartirCazadoresGrupoCodigo.getNombreGrupo());
                        }

                        if(compartirCazadoresGrupoCodigo.getNombreCoto() != null) {
                            intent.putExtra("cotoName", compartirCazadoresGrupoCodigo.getNombreCoto());
                        }

                        // This flag comes from the group id, not from the share code used for the
                        // row layout. For example, grupoId 0 sends true and grupoId 12 sends
                        // false.
                        if(compartirCazadoresGrupoCodigo.getGrupoId() != 0) {
                            intent.putExtra("byCodigo", false);
                        } else {
                            intent.putExtra("byCodigo", true);
                        }

                        // The activity is started for result with ACTIVITY_EDIT, so the list
                        // activity receives the outcome in its result handler.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        ((CompartirCazadoresGrupoCodigoListActivity) context).startActivityForResult(intent, CompartirCazadoresGrupoCodigoListActivity.ACTIVITY_EDIT);
                    }
                }
            }
        });

        // Unlike edit and favorite, cancel checks only the permission and not connectivity before
        // showing its confirmation.
        holder.txtCancelar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, true)) {

                    final CustomAlertDialog dialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_compartir_cazadores_grupo_codigo_cancelar), R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));
                    dialog.show();

                    dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            // The controller and profile are fetched again here into local
                            // variables that shadow the adapter fields of the same names.
                            final Controlador controlador = Controlador.getInstance();
                            DataManager dataManager = controlador.getDataManager();
                            final PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);

                            // The progress dialog comes from CustomProgressDialog.show, and show()
                            // is then called on it once more.
                            final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                            progressDialog.show();

                            // The cancel request identifies the entry by its own id, together with
                            // the cazador id from the freshly loaded profile.
                            controlador.getApiManager().cancelCompartirCazadoresGrupoCodigo(context, perfilCazador.getCazadorId(), compartirCazadoresGrupoCodigo.getCompartirCazadoresGrupoCodigoId(), new RespuestaGenericaCallback() {
                                @Override
                                public void onError(Exception e) {
                                    // On failure the progress dialog is dismissed, the exception
                                    // is recorded and an error toast is shown. The row stays as it
                                    // was.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    FirebaseCrashlytics.getInstance().recordException(e);

                                    Toasty.error(context, R.string.toast_compartir_cazadores_grupo_codigo_cancelar_ko, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta mensajeGenerico) {

                                    int status = mensajeGenerico.getStatus();

                                    // On status 0 the list activity is asked to delete the entry
                                    // by id, and the adapter does not change its own list here.
                                    // Any other status dismisses the progress dialog and shows the
                                    // error toast.
                                    if (status == 0) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        Intent returnIntent = new Intent();
                                        ((CompartirCazadoresGrupoCodigoListActivity) context).deleteCompartirCazadoresGrupoCodigo(compartirCazadoresGrupoCodigo.getCompartirCazadoresGrupoCodigoId());
                                        Toasty.success(context, R.string.toast_compartir_cazadores_grupo_codigo_cancelar_ok, Toast.LENGTH_SHORT).show();

                                    } else {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        Toasty.error(context, R.string.toast_compartir_cazadores_grupo_codigo_cancelar_ko, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });

                    // The dialog's cancel button only closes the confirmation; no request is sent.
                    dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count is read from the shared list on every call, so it follows any change made to
        // that list by its owner.
        return this.compartirCazadoresGrupoCodigo.size();
    }

    /**
     * The id is just the position, so an entry's id changes whenever entries before it are removed
     * or inserted.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }
}
