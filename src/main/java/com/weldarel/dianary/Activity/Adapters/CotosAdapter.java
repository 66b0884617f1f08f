/*
 * Turns a list of Coto objects into cell_coto rows of a RecyclerView. Each bind fills in the name,
 * the location line, the status badges, the lease dates and the offline-map indicator, then picks
 * one or two suggested-action links through a priority chain in setAccionSugerida. The constructor
 * keeps the given list both as the source handed to CotosFilter and as the displayed list;
 * setListaFiltrada swaps only the displayed list, which getItemCount and onBindViewHolder read.
 * Binding reads the shared Controlador singleton for ongoing boundary, event and area work, so
 * what a row shows depends on that global state at bind time. Click handlers open dialogs or start
 * activities for result by casting the context to CotosActivity, so the adapter has to be built
 * with that activity as its context.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.Filters.CotosFilter;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.CotosCustomUtil;
import com.weldarel.dianary.Activity.Dialogs.CotosOpcionesDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.EditCotoActivity;
import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CurrentBoundary;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;
import java.util.List;

/**
 * Holders are recycled, so each bind sets both states of every view it touches (visible and gone,
 * one color or the other). A branch that sets only one state would leave the previous row's look
 * on screen.
 */
public class CotosAdapter extends RecyclerView.Adapter<CotosAdapter.ViewHolder> {

    /**
     * Used for resources, colors, dialogs and toasts, and cast to CotosActivity in the click
     * handlers that start other screens. Any other Context type makes those handlers throw
     * ClassCastException.
     */
    private Context context;
    /**
     * The full, unfiltered list. In this class it is only handed to CotosFilter at construction.
     */
    private List<Coto> cotos;
    /**
     * The rows actually displayed. It starts as the same list instance as cotos and is replaced
     * only through setListaFiltrada. An empty list gives zero rows, and a null one makes
     * getItemCount throw.
     */
    private List<Coto> cotosFiltrados;
    /**
     * Not read by this adapter except to pass it on to each CotosOpcionesDialog it creates.
     */
    private boolean fromDondeHeCazado;
    /**
     * Built once in the constructor around the full list, so every filterList call works from that
     * same source.
     */
    private CotosFilter cotosFilter;
    /**
     * Fetched once here and queried on every bind for the boundary, event and area flags that
     * decide the suggested actions.
     */
    private Controlador controlador;

    /**
     * The list must be non-null, because getItemCount calls size() on it right away. The same
     * instance becomes both the source and the displayed list, so later changes the caller makes
     * to it show in the rows until setListaFiltrada installs another list.
     */
    public CotosAdapter(Context context, List<Coto> cotos, boolean fromDondeHeCazado) {
        this.context = context;
        controlador = Controlador.getInstance();
        this.cotos = cotos;
        // This is a reference, not a copy: until filtering happens, the displayed rows are exactly
        // the caller's list.
        this.cotosFiltrados = cotos;
        this.fromDondeHeCazado = fromDondeHeCazado;
        // The filter gets the full list plus this adapter, so it filters from the unfiltered
        // source rather than from whatever is currently shown.
        this.cotosFilter = new CotosFilter(cotos, this);
    }

    /**
     * Inflates one cell_coto row and wraps it in a ViewHolder, which looks up and caches all child
     * views once so binding doesn't search the tree again.
     */
    @NonNull
    @Override
    public CotosAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; attaching
        // here as well would insert the view twice.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_coto, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * Suggested actions are worked out first, then the rest of the row is filled in. Click
     * listeners are attached anew on each bind, so they capture the Coto of the row's current
     * position rather than the one the holder showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull CotosAdapter.ViewHolder holder, int position) {

        // The Coto is final so the anonymous click listeners below can capture it.
        final Coto coto = cotosFiltrados.get(holder.getAdapterPosition());
        // Marks the row whose Coto owns the boundary currently being recorded or drawn.
        // Short-circuit order means getCurrentBoundaryRecordingOrDrawing is only called once a
        // boundary is known to be started and the Coto is non-null. Example: boundary started with
        // cotoId 12, this row's cotoId 12 gives true; cotoId 7 gives false.
        boolean isCurrentBoundaryCoto = ((controlador.isLindeEmpezada()) && coto != null && (controlador.getCurrentBoundaryRecordingOrDrawing().getCotoId() == coto.getCotoId()));
        // Runs before the other views are set; it only touches the two action texts and their
        // separator, so the order doesn't change the result.
        this.setAccionSugerida(coto, holder, isCurrentBoundaryCoto);

        //Nombre
        if (TextoUtil.isTextoValido(coto.getNombre())) {
            // Names over 30 characters get a smaller font so they fit the header. A name of
            // exactly 30 characters keeps the default size.
            holder.nameText.setText(coto.getNombre());
            if (coto.getNombre().length() > 30) {
                // setTextSize(float) takes scaled pixels, so this gives 14sp whatever the layout
                // size is.
                holder.nameText.setTextSize(14);
            } else {
                // The default size has to be put back explicitly, because a recycled holder may
                // still have the 14sp from a long name. COMPLEX_UNIT_PX is required since the
                // stored value came from getTextSize in pixels; passing it as sp would scale it a
                // second time and enlarge the text.
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.nameTextSizeDefault);
            }
        } else {
            // A dash keeps the header from showing the previous row's name when this Coto has
            // none.
            holder.nameText.setText("-");
        }

        // A non-zero localidadId marks a Coto whose data is complete; zero is the same test
        // setAccionSugerida uses to suggest completing the data.
        if (coto.getLocalidadId() != 0 ) {
            //Coto completado
            holder.opcionesButton.setVisibility(View.VISIBLE);
            // The detail block and the options button are shown first, then the detail block is
            // hidden again if there's no locality text.
            holder.hayDatosLayout.setVisibility(View.VISIBLE);
            holder.faltanDatosLayout.setVisibility(View.GONE);

            //Localidad (si ha llegado el municipio lo meto, sino no)
            if (TextoUtil.isTextoValido(coto.getLocalidad())) {
                holder.localidadText.setText(coto.getLocalidad());
            } else {
                // With a locality id but no locality name, the whole detail block is hidden
                // instead of showing an empty field.
                holder.hayDatosLayout.setVisibility(View.GONE);
            }

            //Asigno fondo de completado a la cabecera
            holder.cabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_coto_completado_parcial);
            // Header background and name color are both set in each branch, so a recycled row
            // never keeps the other state's look.
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.cell_coto_completado_texto));

            //Tipo de coto
            holder.tipoCotoText.setVisibility(View.VISIBLE);
            // Color, typeface and size are reapplied on every complete bind, because this view is
            // also restyled elsewhere in the layout's lifetime only through this adapter and must
            // look the same on each reuse.
            holder.tipoCotoText.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tipoCotoText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.tipoCotoText.setTextSize(14);
            if (TextoUtil.isTextoValido(coto.getTipoCoto())) {
                // Shows the Coto's own type if present, otherwise a generic label from resources.
                holder.tipoCotoText.setText(coto.getTipoCoto());
            } else {
                holder.tipoCotoText.setText(context.getResources().getString(R.string.cell_coto_tipo_coto));
            }

        } else {
            //Coto por completar
            //Ocultar boton de opciones y mostrar el boton de completado
            holder.opcionesButton.setVisibility(View.GONE);
            // For a Coto still missing data, the options button is gone, so opening the options
            // only works through the header.
            holder.hayDatosLayout.setVisibility(View.GONE);
            holder.faltanDatosLayout.setVisibility(View.VISIBLE);

            //Asigno fondo de por completar a la cabecera
            holder.cabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_coto_por_completar_parcial);
            // Only the incomplete state's header drawable and name color apply here; the type text
            // is hidden entirely.
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.cell_coto_por_completar_texto));

            //Tipo de coto
            holder.tipoCotoText.setVisibility(View.GONE);
        }

        //Localidad, provincia y comunidad linea secundaria
        if (TextoUtil.isTextoValido(coto.getProvincia()) || TextoUtil.isTextoValido(coto.getComunidad()) || TextoUtil.isTextoValido(coto.getPais())) {
            // Builds the secondary line from whichever parts are valid, in this order: all three
            // gives "P (C), Country"; province and country gives "P, Country"; a country without a
            // province gives just the country, dropping any region; province and region gives "P
            // (C)".
            if (TextoUtil.isTextoValido(coto.getProvincia()) && TextoUtil.isTextoValido(coto.getComunidad()) && TextoUtil.isTextoValido(coto.getPais())) {
                holder.provinciaText.setText(coto.getProvincia() + " (" + coto.getComunidad() + "), " + coto.getPais());
            } else if (TextoUtil.isTextoValido(coto.getProvincia()) && TextoUtil.isTextoValido(coto.getPais())) {
                holder.provinciaText.setText(coto.getProvincia() + ", " + coto.getPais());
            } else if (TextoUtil.isTextoValido(coto.getPais())) {
                holder.provinciaText.setText(coto.getPais());
            } else if (TextoUtil.isTextoValido(coto.getProvincia()) && TextoUtil.isTextoValido(coto.getComunidad())) {
                holder.provinciaText.setText(coto.getProvincia() + " (" + coto.getComunidad() + ")");
            } else {
                // Reached only when there is no valid country and not both province and region, so
                // exactly one of the two is valid here; that one is shown alone.
                holder.provinciaText.setText(TextoUtil.isTextoValido(coto.getProvincia()) ? coto.getProvincia() : coto.getComunidad());
            }
        } else {
            // Cleared to an empty string so a recycled row doesn't keep the previous Coto's
            // location line.
            holder.provinciaText.setText("");
        }

        // The three badges below are independent flags; each one is set to visible or gone every
        // time for the sake of recycling.
        if (coto.isFavorito()) {
            holder.favoritoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favoritoIcon.setVisibility(View.GONE);
        }

        if (coto.isAddedByUser()) {
            holder.addedByUserIcon.setVisibility(View.VISIBLE);
        } else {
            holder.addedByUserIcon.setVisibility(View.GONE);
        }

        if (coto.isValidado()) {
            holder.validadoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.validadoIcon.setVisibility(View.GONE);
        }

        //Por defecto ocultarlas
        holder.arrendadoLayout.setVisibility(View.GONE);
        // Every owner and lease view starts hidden, so the role branches below only need to reveal
        // what applies.
        holder.isPropietarioLayout.setVisibility(View.GONE);
        holder.isPropietarioLayout.setVisibility(View.GONE);
        holder.isArrendadoLayout.setVisibility(View.GONE);
        holder.fechaDesdeText.setVisibility(View.GONE);
        holder.fechaHastaText.setVisibility(View.GONE);

        //Si soy el propietario
        if (coto.isPropietario()) {
            holder.arrendadoLayout.setVisibility(View.GONE);
            holder.isPropietarioLayout.setVisibility(View.VISIBLE);
            holder.isPropietarioLayout.setVisibility(View.VISIBLE);
        }
        //Si el coto me lo han arrendado
        else if (coto.isArrendador()) {
            // The lease case shows both lease layouts and both date lines.
            holder.isArrendadoLayout.setVisibility(View.VISIBLE);
            holder.arrendadoLayout.setVisibility(View.VISIBLE);
            holder.fechaDesdeText.setVisibility(View.VISIBLE);
            holder.fechaHastaText.setVisibility(View.VISIBLE);

            //Fecha desde
            if (coto.getFechaDesdeArrendamiento() != null) {
                // Both date lines go through the same format resource. A missing date is formatted
                // as "-" so the label still appears.
                holder.fechaDesdeText.setText(context.getResources().getString(R.string.cell_coto_arrendatario_fecha_desde, GlobalCustomUtil.getDateFormat(context, coto.getFechaDesdeArrendamiento())));
            } else {
                holder.fechaDesdeText.setText(context.getResources().getString(R.string.cell_coto_arrendatario_fecha_desde, "-"));
            }

            //Fecha hasta
            if (coto.getFechaHastaArrendamiento() != null) {
                holder.fechaHastaText.setText(context.getResources().getString(R.string.cell_coto_arrendatario_fecha_hasta, GlobalCustomUtil.getDateFormat(context, coto.getFechaHastaArrendamiento())));
                //Si la fecha de fin de arrendamiento es aun posterior a la actual lo pinto de verde, sino de rojo
                if (coto.getFechaHastaArrendamiento().after(new Date())) {
                    holder.fechaHastaText.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_verde));
                } else {
                    holder.fechaHastaText.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_rojo));
                }
            } else {
                holder.fechaHastaText.setText(context.getResources().getString(R.string.cell_coto_arrendatario_fecha_hasta, "-"));
                // With no end date the color is reset to a neutral one, otherwise a red or green
                // from a previous bind would remain.
                holder.fechaHastaText.setTextColor(ContextCompat.getColor(context, android.R.color.tab_indicator_text));
            }

        } else {
            holder.arrendadoLayout.setVisibility(View.GONE);
        }

        //Mapa offline
        if (coto.isMapaOffline()) {
            // The image, the text color and the label are all set in both cases, so offline and
            // not-offline rows never mix parts after recycling.
            holder.mapaOfflineImage.setImageResource(R.mipmap.map_offline_v);
            holder.mapaOfflineText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
            holder.mapaOfflineText.setText(R.string.cell_coto_mapa_offline);
        } else {
            holder.mapaOfflineImage.setImageResource(R.mipmap.map_offline_r);
            holder.mapaOfflineText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
            holder.mapaOfflineText.setText(R.string.cell_coto_mapa_no_offline);
        }

        //-----------------------------------------------------------------------------
        //SETTERS CABECERA COTO
        //-----------------------------------------------------------------------------
        holder.cabeceraLayout.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(coto, holder);
            }
        });

        //-----------------------------------------------------------------------------
        //SETTERS BOTON OPCIONES COTO
        //-----------------------------------------------------------------------------
        holder.opcionesButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(coto, holder);
            }
        });
    }

    /**
     * Picks the row's suggested links by checking, in order: incomplete data, not validated, not a
     * favourite, an event underway, an area underway, a boundary underway, and finally whether the
     * Coto has or may add a boundary. The first match wins. Every branch sets the visibility of
     * both texts and the separator, so a recycled row never shows a stale link.
     */
    private void setAccionSugerida(Coto coto, ViewHolder holder, boolean isCurrentBoundaryCoto) {
        //1º Completar datos
        if (coto.getLocalidadId() == 0) {
            // Incomplete data is the highest priority: a single link, no separator, no second
            // action.
            holder.accionSugeridaText.setText(R.string.cell_coto_completar_datos);
            holder.accionSugeridaText.setTextColor(context.getColor(R.color.toastyWarningTextColor));
            holder.accionSugeridaText.setVisibility(View.VISIBLE);
            holder.accionSugeridaSeparator.setVisibility(View.GONE);
            holder.accionSugerida2Text.setVisibility(View.GONE);

            // The connection check happens at click time, not at bind time, so a row bound while
            // online still warns if the connection is lost later.
            holder.accionSugeridaText.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    final Controlador controlador = Controlador.getInstance();

                    //-----------------------------------------------------------------------------
                    //SI NO HAY CONEXION SALGO AVISANDO
                    if (!controlador.isOnlineAndServerUp(context)) {
                        // When offline, only the toast is shown and nothing is launched.
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        //-----------------------------------------------------------------------------
                        //MANDO A EDITAR EL COTO
                        ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();
                        Intent intent = new Intent(context, EditCotoActivity.class);
                        // The whole Coto goes as the "COTO" extra, which requires Coto to be
                        // Serializable or Parcelable for putExtra to accept it.
                        intent.putExtra("COTO", coto);
                        // REORDER_TO_FRONT brings an already running edit screen forward instead
                        // of stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        ((CotosActivity) context).startActivityForResult(intent, CotosActivity.ACTIVITY_EDIT);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            });
        } else {
            //2º Validar
            if (!coto.isValidado()) {
                // Second priority: a complete but unvalidated Coto gets a single validate link
                // styled like the completion warning.
                holder.accionSugeridaText.setText(R.string.cell_coto_validar);
                holder.accionSugeridaText.setTextColor(context.getColor(R.color.toastyWarningTextColor));
                holder.accionSugeridaText.setVisibility(View.VISIBLE);
                holder.accionSugeridaSeparator.setVisibility(View.GONE);
                holder.accionSugerida2Text.setVisibility(View.GONE);

                holder.accionSugeridaText.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        final Controlador controlador = Controlador.getInstance();

                        //-----------------------------------------------------------------------------
                        //SI NO HAY CONEXION SALGO AVISANDO
                        if (!controlador.isOnlineAndServerUp(context)) {
                            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        } else {
                            controlador.getDataManager();

                            // The dialog is shown before its listeners are attached. Both
                            // listeners are set in the same click handler, before the user can
                            // press anything.
                            final CustomAlertDialog confirmationDialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_validar_coto), R.drawable.ic_verified_white_24dp, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true,
                                    context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));

                            confirmationDialog.show();

                            confirmationDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                                @Override
                                public void performClick(View v) {
                                    // The confirmation is closed before the progress dialog
                                    // appears, so the two are never stacked.
                                    if (confirmationDialog != null && confirmationDialog.isShowing()) {
                                        confirmationDialog.dismiss();
                                    }
                                    // This progress dialog stays up until the server callback
                                    // arrives; both callback paths close it.
                                    final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);

                                    // The hunter id comes from the profile stored by the data
                                    // manager at click time. The request is keyed by that id and
                                    // this row's cotoId.
                                    controlador.validarCoto(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), coto.getCotoId(), new RespuestaGenericaCallback() {
                                        @Override
                                        public void onError(Exception e) {
                                            // Failures are sent to Crashlytics, then the user sees
                                            // the same error toast as for a non-zero status.
                                            FirebaseCrashlytics.getInstance().recordException(e);

                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }

                                            Toasty.error(context, R.string.error_coto_validar_toast, Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }

                                            // Status 0 is the only success value; any other code,
                                            // including negative ones, shows the error toast. This
                                            // branch changes nothing in memory, so the row keeps
                                            // its validate link until it is rebound with fresh
                                            // data.
                                            int status = respuesta.getStatus();
                                            switch (status) {
                                                case 0:
                                                    Toasty.success(context, R.string.ok_coto_validar_toast, Toast.LENGTH_LONG).show();
                                                    break;
                                                default:
                                                    Toasty.error(context, R.string.error_coto_validar_toast, Toast.LENGTH_LONG).show();
                                                    break;
                                            }
                                        }
                                    });
                                }
                            });

                            // Cancel only closes the confirmation; no request is sent.
                            confirmationDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                                @Override
                                public void performClick(View v) {
                                    if (confirmationDialog != null && confirmationDialog.isShowing()) {
                                        confirmationDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                //3º Añadir a favoritos
                if (!coto.isFavorito()) {
                    // Third priority: a validated non-favourite Coto shows two links,
                    // add-to-favourites and see-boundary, with the separator between them.
                    holder.accionSugeridaText.setText(R.string.dialog_opciones_cotos_favorito);
                    holder.accionSugeridaText.setTextColor(context.getColor(R.color.toastySuccessTextColor));
                    holder.accionSugeridaText.setVisibility(View.VISIBLE);
                    holder.accionSugeridaSeparator.setVisibility(View.VISIBLE);

                    holder.accionSugerida2Text.setText(R.string.option_see_land_boundary);
                    holder.accionSugerida2Text.setTextColor(context.getColor(R.color.toastyInfoTextColor));
                    holder.accionSugerida2Text.setVisibility(View.VISIBLE);

                    holder.accionSugeridaText.setOnClickListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            final Controlador controlador = Controlador.getInstance();

                            //-----------------------------------------------------------------------------
                            //SI NO HAY CONEXION SALGO AVISANDO
                            if (!controlador.isOnlineAndServerUp(context)) {
                                Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                            } else {
                                // The profile is read once when the link is clicked and captured
                                // for the accept handler, so the id sent is the one stored at that
                                // moment.
                                final PerfilCazador cazador = controlador.getDataManager().recuperarPerfilCazador(context);

                                final CustomAlertDialog confirmationDialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_favorito_coto), R.drawable.fav_white, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true,
                                        context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));

                                confirmationDialog.show();

                                confirmationDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                                    @Override
                                    public void performClick(View v) {
                                        if (confirmationDialog != null && confirmationDialog.isShowing()) {
                                            confirmationDialog.dismiss();
                                        }
                                        final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);

                                        // The true argument marks the Coto as favourite; this
                                        // adapter never sends false.
                                        controlador.favoritoCoto(context, cazador.getCazadorId(), coto.getCotoId(), true, new RespuestaGenericaCallback() {
                                            @Override
                                            public void onError(Exception e) {
                                                FirebaseCrashlytics.getInstance().recordException(e);

                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }

                                                Toasty.error(context, R.string.error_coto_favorito_toast, Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }

                                                // On status 0 the activity is told which cotoId
                                                // became a favourite. On any other status the
                                                // in-memory data is left as it was.
                                                int status = respuesta.getStatus();
                                                switch (status) {
                                                    case 0:
                                                        Toasty.success(context, R.string.ok_coto_favorito_toast, Toast.LENGTH_LONG).show();
                                                        //Actualizo en memoria que ha pasado a ser favorito
                                                        ((CotosActivity) context).updateCotoOnFavorito(coto.getCotoId(), true);

                                                        break;
                                                    default:
                                                        Toasty.error(context, R.string.error_coto_favorito_toast, Toast.LENGTH_LONG).show();
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                });

                                confirmationDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                                    @Override
                                    public void performClick(View v) {
                                        if (confirmationDialog != null && confirmationDialog.isShowing()) {
                                            confirmationDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    });

                    // Opens the map screen in see-Coto mode; the result returns under
                    // ACTIVITY_LINDE, like every other map launch in this adapter.
                    holder.accionSugerida2Text.setOnClickListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            Intent intent = new Intent(context, MapsCotosPreActivity.class);
                            intent.putExtra("COTO", coto);
                            intent.putExtra("PENDING_ACTION", MapsCotosPreActivity.PENDING_COTO_ACTION_SEE_COTO);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ((CotosActivity) context).startActivityForResult(intent, CotosActivity.ACTIVITY_LINDE);
                        }
                    });

                }
                //Evento mapeando
                else if (controlador.isEventoEmpezado()) {
                    // An event in progress hides all suggestions for favourite rows. It is checked
                    // before the area and boundary flags, so it takes precedence over both.
                    holder.accionSugeridaText.setVisibility(View.GONE);
                    holder.accionSugeridaSeparator.setVisibility(View.GONE);
                    holder.accionSugerida2Text.setVisibility(View.GONE);
                }
                //Estas creando una zona
                else if (controlador.isAreaEmpezada()) {
                    // Likewise, an area in progress hides the suggestions, unless an event is also
                    // running, which was handled above.
                    holder.accionSugeridaText.setVisibility(View.GONE);
                    holder.accionSugeridaSeparator.setVisibility(View.GONE);
                    holder.accionSugerida2Text.setVisibility(View.GONE);
                }
                //Estas creando/editando un linde
                else if (controlador.isLindeEmpezada()) {

                    // While a boundary is underway, only the row whose Coto owns it gets a link;
                    // all other favourite rows show none.
                    if (!isCurrentBoundaryCoto) {
                        holder.accionSugeridaText.setVisibility(View.GONE);
                        holder.accionSugeridaSeparator.setVisibility(View.GONE);
                        holder.accionSugerida2Text.setVisibility(View.GONE);
                    } else {
                        // A non-null recording means recording mode; otherwise the text assumes
                        // drawing. This is decided at bind time.
                        if (controlador.getCurrentBoundaryRecording() != null) {
                            holder.accionSugeridaText.setText(R.string.text_continue_ongoing_boundary_recording);
                        } else {
                            holder.accionSugeridaText.setText(R.string.text_continue_ongoing_boundary_drawing);
                        }

                        holder.accionSugeridaText.setTextColor(context.getColor(R.color.toastySuccessTextColor));
                        holder.accionSugeridaText.setVisibility(View.VISIBLE);
                        holder.accionSugeridaSeparator.setVisibility(View.GONE);
                        holder.accionSugerida2Text.setVisibility(View.GONE);

                        // The mode is checked again at click time: recording first, then drawing.
                        // If both have ended since the bind, the click does nothing.
                        holder.accionSugeridaText.setOnClickListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                //Vuelvo al mapa a continuar donde lo dejé
                                CurrentBoundary currentBoundaryRecording = controlador.getCurrentBoundaryRecording();
                                if (currentBoundaryRecording != null) {
                                    Intent intent = new Intent(context, MapsCotosPreActivity.class);
                                    intent.putExtra("COTO", coto);
                                    intent.putExtra("PENDING_ACTION", MapsCotosPreActivity.PENDING_COTO_ACTION_CONTINUE_RECORDING_BOUNDARY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    ((CotosActivity) context).startActivityForResult(intent, CotosActivity.ACTIVITY_LINDE);
                                } else {
                                    CurrentBoundary currentBoundaryDrawing = controlador.getCurrentBoundaryDrawing();
                                    if (currentBoundaryDrawing != null) {
                                        Intent intent = new Intent(context, MapsCotosPreActivity.class);
                                        intent.putExtra("COTO", coto);
                                        intent.putExtra("PENDING_ACTION", MapsCotosPreActivity.PENDING_COTO_ACTION_CONTINUE_DRAWING_BOUNDARY);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        ((CotosActivity) context).startActivityForResult(intent, CotosActivity.ACTIVITY_LINDE);
                                    }
                                }
                            }
                        });

                    }
                } else {
                    // Default case for validated favourites with no work underway. A Coto that
                    // already has a boundary gets weather for owners and lessees, details for
                    // everyone else, plus a see-boundary link.
                    if (coto.isHasLinde()) {
                        if (coto.isPropietario() || coto.isArrendador()) {
                            holder.accionSugeridaText.setText(R.string.dialog_opciones_cotos_prevision_meteorologica);
                            holder.accionSugeridaText.setTextColor(context.getColor(R.color.toastyInfoTextColor));
                            holder.accionSugeridaText.setVisibility(View.VISIBLE);
                            holder.accionSugeridaText.setOnClickListener(new CustomSafeClickListener() {
                                @Override
                                public void performClick(View v) {
                                    CotosCustomUtil.openMetereologiaCoto(context, coto);
                                }
                            });

                        } else {
                            holder.accionSugeridaText.setText(R.string.dialog_opciones_cotos_detalle);
                            holder.accionSugeridaText.setTextColor(context.getColor(R.color.toastyInfoTextColor));
                            holder.accionSugeridaText.setVisibility(View.VISIBLE);
                            holder.accionSugeridaText.setOnClickListener(new CustomSafeClickListener() {
                                @Override
                                public void performClick(View v) {
                                    CotosCustomUtil.openMoreInfoCoto(context, coto);
                                }
                            });
                        }

                        // The separator and second link are shown in both role cases, so the pair
                        // always appears together for Cotos with a boundary.
                        holder.accionSugeridaSeparator.setVisibility(View.VISIBLE);
                        holder.accionSugerida2Text.setText(R.string.option_see_land_boundary);
                        holder.accionSugerida2Text.setTextColor(context.getColor(R.color.toastyInfoTextColor));
                        holder.accionSugerida2Text.setVisibility(View.VISIBLE);

                        holder.accionSugerida2Text.setOnClickListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                Intent intent = new Intent(context, MapsCotosPreActivity.class);
                                intent.putExtra("COTO", coto);
                                intent.putExtra("PENDING_ACTION", MapsCotosPreActivity.PENDING_COTO_ACTION_SEE_COTO);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                ((CotosActivity) context).startActivityForResult(intent, CotosActivity.ACTIVITY_LINDE);
                            }
                        });

                    } else {
                        // Without a boundary but with permission to add one, the first link offers
                        // adding it and the second opens the markers view.
                        if (coto.isAddLinde()) {
                            holder.accionSugeridaText.setText(R.string.option_add_land_boundary);
                            holder.accionSugeridaText.setTextColor(context.getColor(R.color.toastySuccessTextColor));
                            holder.accionSugeridaText.setVisibility(View.VISIBLE);
                            holder.accionSugeridaSeparator.setVisibility(View.VISIBLE);

                            holder.accionSugerida2Text.setText(R.string.dialog_opciones_cotos_marcadores);
                            holder.accionSugerida2Text.setTextColor(context.getColor(R.color.toastyInfoTextColor));
                            holder.accionSugerida2Text.setVisibility(View.VISIBLE);

                            holder.accionSugeridaText.setOnClickListener(new CustomSafeClickListener() {
                                @Override
                                public void performClick(View v) {
                                    //----------------------------------------
                                    //Elegir opcion para añadir el linde
                                    final CustomAlertDialog alertDialog = new CustomAlertDialog(context, context.getString(R.string.text_select_option_add_boundary), R.drawable.why_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true,
                                            context.getString(R.string.dialog_select_option_add_boundary_btn1_txt), context.getString(R.string.dialog_select_option_add_boundary_btn2_txt));

                                    alertDialog.show();

                                    alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                                        @Override
                                        public void performClick(View v) {
                                            // Each button closes the dialog first, then starts the
                                            // map with its own pending action.
                                            if (alertDialog != null && alertDialog.isShowing()) {
                                                alertDialog.dismiss();
                                            }
                                            Intent intent = new Intent(context, MapsCotosPreActivity.class);
                                            intent.putExtra("COTO", coto);
                                            intent.putExtra("PENDING_ACTION", MapsCotosPreActivity.PENDING_COTO_ACTION_DRAW_BOUNDARY);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            ((CotosActivity) context).startActivityForResult(intent, CotosActivity.ACTIVITY_LINDE);

                                        }
                                    });

                                    alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                                        @Override
                                        public void performClick(View v) {
                                            if (alertDialog != null && alertDialog.isShowing()) {
                                                alertDialog.dismiss();
                                            }
                                            Intent intent = new Intent(context, MapsCotosPreActivity.class);
                                            intent.putExtra("COTO", coto);
                                            intent.putExtra("PENDING_ACTION", MapsCotosPreActivity.PENDING_COTO_ACTION_RECORD_BOUNDARY);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            ((CotosActivity) context).startActivityForResult(intent, CotosActivity.ACTIVITY_LINDE);

                                        }
                                    });

                                }
                            });

                            // The markers link opens the same map screen with the markers pending
                            // action instead of the see-Coto one.
                            holder.accionSugerida2Text.setOnClickListener(new CustomSafeClickListener() {
                                @Override
                                public void performClick(View v) {
                                    Intent intent = new Intent(context, MapsCotosPreActivity.class);
                                    intent.putExtra("COTO", coto);
                                    intent.putExtra("PENDING_ACTION", MapsCotosPreActivity.PENDING_COTO_ACTION_SEE_MARCADORES);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    ((CotosActivity) context).startActivityForResult(intent, CotosActivity.ACTIVITY_LINDE);
                                }
                            });

                        } else {
                            //Mostrar informacion del coto
                            if (coto.isPropietario() || coto.isArrendador()) {
                                holder.accionSugeridaText.setText(R.string.dialog_opciones_cotos_prevision_meteorologica);
                                holder.accionSugeridaText.setTextColor(context.getColor(R.color.toastyInfoTextColor));
                                holder.accionSugeridaText.setVisibility(View.VISIBLE);
                                holder.accionSugeridaText.setOnClickListener(new CustomSafeClickListener() {
                                    @Override
                                    public void performClick(View v) {
                                        CotosCustomUtil.openMetereologiaCoto(context, coto);
                                    }
                                });

                            } else {
                                holder.accionSugeridaText.setText(R.string.dialog_opciones_cotos_detalle);
                                holder.accionSugeridaText.setTextColor(context.getColor(R.color.toastyInfoTextColor));
                                holder.accionSugeridaText.setVisibility(View.VISIBLE);
                                holder.accionSugeridaText.setOnClickListener(new CustomSafeClickListener() {
                                    @Override
                                    public void performClick(View v) {
                                        CotosCustomUtil.openMoreInfoCoto(context, coto);
                                    }
                                });
                            }

                            // The separator and the second link are made visible here because an
                            // earlier bind of this holder may have hidden them.
                            holder.accionSugeridaSeparator.setVisibility(View.VISIBLE);
                            if (coto.isHasLinde()) {
                                holder.accionSugerida2Text.setText(R.string.option_see_land_boundary);
                            } else {
                                holder.accionSugerida2Text.setText(R.string.option_see_marcadores_coto);
                            }
                            holder.accionSugerida2Text.setTextColor(context.getColor(R.color.toastyInfoTextColor));
                            holder.accionSugerida2Text.setVisibility(View.VISIBLE);

                            // This link launches the map with the see-Coto pending action, the
                            // same as the see-boundary links above.
                            holder.accionSugerida2Text.setOnClickListener(new CustomSafeClickListener() {
                                @Override
                                public void performClick(View v) {
                                    Intent intent = new Intent(context, MapsCotosPreActivity.class);
                                    intent.putExtra("COTO", coto);
                                    intent.putExtra("PENDING_ACTION", MapsCotosPreActivity.PENDING_COTO_ACTION_SEE_COTO);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    ((CotosActivity) context).startActivityForResult(intent, CotosActivity.ACTIVITY_LINDE);
                                }
                            });

                        }
                    }
                }
            }
        }
    }

    /**
     * A new options dialog is built on each call from the given Coto, the context and
     * fromDondeHeCazado. The holder argument isn't used.
     */
    private void showOpciones(Coto coto, ViewHolder holder) {
        //Crear el popup de opciones del coto
        final CotosOpcionesDialog cotosOpcionesDialog = new CotosOpcionesDialog(coto, context, fromDondeHeCazado);
        cotosOpcionesDialog.show();
    }

    //Filtrado de cotos
    public void filterList(String filtrar) {
        cotosFilter.filter(filtrar);
    }

    /**
     * Counts the displayed list, so after filtering it is the number of matches, not the full
     * total.
     */
    @Override
    public int getItemCount() {
        return cotosFiltrados.size();
    }

    /**
     * The id is just the position, so the same Coto gets a different id once filtering moves it to
     * another row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only swaps the displayed list reference. It doesn't notify the RecyclerView, so rows on
     * screen change only once a notify method is called after it.
     */
    public void setListaFiltrada(List<Coto> cotosFiltrados) {
        this.cotosFiltrados = cotosFiltrados;
    }

    /**
     * Exposes the same filter instance that filterList uses, so callers share one filter state
     * with the adapter.
     */
    public CotosFilter getCotosFilter() {
        return cotosFilter;
    }

    /**
     * Holds every child view of one cell_coto row, looked up once when the row is created. The
     * final fields never change for the holder's lifetime, only their contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        /**
         * The name's text size in pixels as inflated from the layout, used to undo the 14sp shrink
         * for long names.
         */
        public final float nameTextSizeDefault;
        public final TextView localidadText;
        public final TextView provinciaText;
        public final TextView fechaDesdeText;
        public final TextView fechaHastaText;
        public final LinearLayout arrendadoLayout;
        public final TextView tipoCotoText;
        public final ImageView opcionesButton;
        public final LinearLayout isArrendadoLayout;
        public final LinearLayout isPropietarioLayout;
        public final ImageView favoritoIcon;
        public final ImageView addedByUserIcon;
        public final ImageView validadoIcon;
        public final LinearLayout hayDatosLayout;
        public final LinearLayout faltanDatosLayout;
        public final LinearLayout cabeceraLayout;
        public final TextView accionSugeridaText;
        public final TextView accionSugerida2Text;
        public final View accionSugeridaSeparator;
        public final TextView mapaOfflineText;
        public final ImageView mapaOfflineImage;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_coto_nombre);
            // Read right after lookup, before any bind can change the size, so it holds the
            // layout's own value.
            nameTextSizeDefault = nameText.getTextSize();
            localidadText = itemView.findViewById(R.id.txt_coto_localidad);
            provinciaText = itemView.findViewById(R.id.txt_coto_provincia);
            fechaDesdeText = itemView.findViewById(R.id.txt_coto_arrendatario_fecha_desde);
            fechaHastaText = itemView.findViewById(R.id.txt_coto_arrendatario_fecha_hasta);
            arrendadoLayout = itemView.findViewById(R.id.lay_coto_arrendado);
            tipoCotoText = itemView.findViewById(R.id.txt_tipo_coto);
            opcionesButton = itemView.findViewById(R.id.btn_opciones);
            ImageView municipioImage = itemView.findViewById(R.id.image_coto_localidad);
            isArrendadoLayout = itemView.findViewById(R.id.lay_coto_is_arrendado);
            isPropietarioLayout = itemView.findViewById(R.id.lay_coto_is_propietario);
            favoritoIcon = itemView.findViewById(R.id.coto_is_favorito);
            addedByUserIcon = itemView.findViewById(R.id.coto_is_added_by_user);
            validadoIcon = itemView.findViewById(R.id.coto_is_validated);
            hayDatosLayout = itemView.findViewById(R.id.lay_coto_hay_datos);
            faltanDatosLayout = itemView.findViewById(R.id.lay_coto_faltan_datos);
            cabeceraLayout = itemView.findViewById(R.id.lay_cabecera);
            accionSugeridaText = itemView.findViewById(R.id.txt_accion_sugerida);
            accionSugerida2Text = itemView.findViewById(R.id.txt_accion_sugerida2);
            accionSugeridaSeparator = itemView.findViewById(R.id.separator_accion_sugerida);
            LinearLayout mapaOfflineLayout = itemView.findViewById(R.id.lay_coto_mapa_offline);
            mapaOfflineText = itemView.findViewById(R.id.txt_coto_mapa_offline);
            mapaOfflineImage = itemView.findViewById(R.id.img_coto_mapa_offline);
        }
    }

}
