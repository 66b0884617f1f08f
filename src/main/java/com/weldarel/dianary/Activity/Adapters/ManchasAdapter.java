/*
 * Binds a list of Mancha objects to cards in a RecyclerView and lets a ManchasFilter narrow what
 * is shown. Each card shows the name, the fenced and reserve-zone checks, surface and perimeter,
 * and the offline-map state. Manchas owned by the current hunter also show sharing checks and an
 * owner marker. A suggested-action line opens MapsCotosPreActivity with the mancha and a pending
 * action, chosen from the drawing state held by the Controlador singleton. Taps on the header or
 * the options button open ManchasOpcionesDialog; the hunter id read once in the constructor drives
 * every ownership check.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.Filters.ManchasFilter;
import com.weldarel.dianary.Activity.Dialogs.ManchasOpcionesDialog;
import com.weldarel.dianary.Activity.ManchasActivity;
import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.AreaDbHelper;
import com.weldarel.dianary.Managers.DBModels.Area;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class ManchasAdapter extends RecyclerView.Adapter<ManchasAdapter.ViewHolder> {

    /**
     * Must be a ManchasActivity, because suggested-action taps cast it to start
     * MapsCotosPreActivity for a result.
     */
    private Context context;
    private Controlador controlador;
    private List<Mancha> manchas;
    /**
     * The list actually displayed. It starts as the same object as manchas and is replaced by
     * setListaFiltrada when the filter publishes a result.
     */
    private List<Mancha> manchasFiltradas;
    private ManchasFilter manchasFilter;
    private DataManager dataManager;
    /**
     * The current hunter's id, compared with Mancha.getCazadorId() to decide ownership.
     */
    private long cazadorId = 0;

    public ManchasAdapter(Context context, List<Mancha> manchas) {
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.manchas = manchas;
        this.manchasFiltradas = manchas;
        // The filter receives the full list and this adapter, and its results come back through
        // setListaFiltrada.
        this.manchasFilter = new ManchasFilter(manchas, this);
        this.dataManager = controlador.getDataManager();
        // The profile is read once here, so an existing adapter does not see a later profile
        // change.
        PerfilCazador cazador = dataManager.recuperarPerfilCazador(context);
        this.cazadorId = cazador.getCazadorId();
    }

    @NonNull
    @Override
    public ManchasAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_mancha, parent, false);

        return new ManchasAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ManchasAdapter.ViewHolder viewHolder, int position) {
        // Indexes the filtered list, so positions refer to what is on screen, not to the full
        // list.
        final Mancha mancha = manchasFiltradas.get(viewHolder.getAdapterPosition());

        // True only when an area drawing is under way and the current drawing's mancha id equals
        // this mancha's id.
        boolean areaEnCurso = controlador.isAreaEmpezada() && mancha != null &&
                controlador.getCurrentAreaDrawing() != null &&
                controlador.getCurrentAreaDrawing().getManchaId() == mancha.getManchaId();
        setAccionSugerida(mancha, viewHolder, viewHolder.getAdapterPosition(), areaEnCurso);

        if (TextoUtil.isTextoValido(mancha.getNombre())) {
            viewHolder.txtNombre.setText(mancha.getNombre());
            // Names longer than 30 characters drop to 14sp; shorter names get the layout's size
            // back, so a recycled cell does not keep the smaller text.
            if (mancha.getNombre().length() > 30) {
                viewHolder.txtNombre.setTextSize(14f);
            } else {
                viewHolder.txtNombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.txtNombreSizeDefault);
            }
        } else {
            viewHolder.txtNombre.setText("-");
        }

        // An open mancha shows check_no in imgCercado and a closed one shows check_yes, the
        // reverse of the reserve-zone mapping below.
        if (mancha.isAbierta()) {
            viewHolder.imgCercado.setImageResource(R.drawable.check_no);
        } else {
            viewHolder.imgCercado.setImageResource(R.drawable.check_yes);
        }

        if (mancha.isZonaReserva()) {
            viewHolder.imgZonaReserva.setImageResource(R.drawable.check_yes);
        } else {
            viewHolder.imgZonaReserva.setImageResource(R.drawable.check_no);
        }

        // A zero or negative surface shows "-". Otherwise the number is formatted by
        // GlobalCustomUtil.getStringFromNumber with 2 as its second argument and followed by a
        // space and the mancha's surface unit.
        if (mancha.getSuperficie() > 0) {
            viewHolder.txtSuperficie.setText(GlobalCustomUtil.getStringFromNumber(mancha.getSuperficie(),2) + " " + mancha.getUnidadMedidaSuperficie());
        } else {
            viewHolder.txtSuperficie.setText("-");
        }

        // The perimeter follows the same rule with its own unit.
        if (mancha.getPerimetro() > 0) {
            viewHolder.txtPerimetro.setText(GlobalCustomUtil.getStringFromNumber(mancha.getPerimetro(),2) + " " + mancha.getUnidadMedidaPerimetro());
        } else {
            viewHolder.txtPerimetro.setText("-");
        }

        // Sharing flags are shown only to the owner; manchas belonging to other hunters hide the
        // whole sharing row.
        if (mancha.getCazadorId() == this.cazadorId) {
            if (mancha.isSharableFriend()) {
                viewHolder.imgSharableFriend.setImageResource(R.drawable.check_yes);
            } else {
                viewHolder.imgSharableFriend.setImageResource(R.drawable.check_no);
            }
            if (mancha.isSharableGroup()) {
                viewHolder.imgSharableGroup.setImageResource(R.drawable.check_yes);
            } else {
                viewHolder.imgSharableGroup.setImageResource(R.drawable.check_no);
            }
            viewHolder.laySharable.setVisibility(View.VISIBLE);
        } else {
            viewHolder.laySharable.setVisibility(View.GONE);
        }


        // The owner marker uses the same ownership test as the sharing row.
        if (mancha.getCazadorId() == this.cazadorId) {
            viewHolder.imgAddedByUser.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgAddedByUser.setVisibility(View.GONE);
        }

        // The icon, colour and text change together so that recycled cells stay consistent.
        if (mancha.isMapaOffline()) {
            viewHolder.imgMapaOffline.setImageResource(R.mipmap.map_offline_v);
            viewHolder.txtMapaOffline.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
            viewHolder.txtMapaOffline.setText(R.string.cell_coto_mapa_offline);
        } else {
            viewHolder.imgMapaOffline.setImageResource(R.mipmap.map_offline_r);
            viewHolder.txtMapaOffline.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
            viewHolder.txtMapaOffline.setText(R.string.cell_coto_mapa_no_offline);
        }

        // The header and the options button both open the same dialog, passing the adapter's
        // hunter id as the owner id.
        final ManchasAdapter.ViewHolder holder = viewHolder;
        CustomSafeClickListener listenerCabecera = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(mancha, holder, cazadorId);
            }
        };
        viewHolder.layCabecera.setOnClickListener(listenerCabecera);

        CustomSafeClickListener listenerOpciones = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(mancha, holder, cazadorId);
            }
        };
        viewHolder.btnOpciones.setOnClickListener(listenerOpciones);

    }

    /**
     * Chooses the suggested action by precedence. An event or linde in progress hides it. An area
     * in progress shows "continue" only on the user's own mancha being drawn. Otherwise a mancha
     * with an area offers to see it, an owned mancha flagged isAddArea offers to draw one, and any
     * other offers its markers. Example: with nothing in progress, an owned mancha with hasArea
     * false and addArea true gets the draw option in the success colour.
     */
    private void setAccionSugerida(Mancha mancha, ViewHolder viewHolder, int adapterPosition, boolean areaEnCurso) {
        if (controlador.isEventoEmpezado() || controlador.isLindeEmpezada()) {
            viewHolder.txtAccionSugerida.setVisibility(View.GONE);
        } else if (controlador.isAreaEmpezada()) {
            if (areaEnCurso) {
                if (mancha.getCazadorId() == cazadorId) {
                    viewHolder.txtAccionSugerida.setText(R.string.text_continue_ongoing_area_drawing);
                    int colorTxt = context.getColor(R.color.toastyInfoTextColor);
                    viewHolder.txtAccionSugerida.setTextColor(colorTxt);
                    viewHolder.txtAccionSugerida.setVisibility(View.VISIBLE);
                    viewHolder.txtAccionSugerida.setOnClickListener(new CustomSafeClickListener() {

                        @Override
                        public void performClick(View v) {
                            // Each option passes the mancha and a PENDING_ACTION code to
                            // MapsCotosPreActivity. FLAG_ACTIVITY_REORDER_TO_FRONT brings an
                            // existing instance forward, and the result returns to ManchasActivity
                            // under ACTIVITY_AREA.
                            Intent intent = new Intent(context, MapsCotosPreActivity.class);
                            intent.putExtra("MANCHA", mancha);
                            intent.putExtra("PENDING_ACTION", MapsCotosPreActivity.PENDING_MANCHA_ACTION_CONTINUE_DRAWING_AREA);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ((ManchasActivity)context).startActivityForResult(intent, ManchasActivity.ACTIVITY_AREA);
                        }
                    });
                } else {
                    viewHolder.txtAccionSugerida.setVisibility(View.GONE);
                }
            } else {
                viewHolder.txtAccionSugerida.setVisibility(View.GONE);
            }
        } else if (mancha.isHasArea()) {
            viewHolder.txtAccionSugerida.setText(R.string.option_see_area_mancha);
            int colorTxt = context.getColor(R.color.toastyInfoTextColor);
            viewHolder.txtAccionSugerida.setTextColor(colorTxt);
            viewHolder.txtAccionSugerida.setVisibility(View.VISIBLE);
            viewHolder.txtAccionSugerida.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    Intent intent = new Intent(context, MapsCotosPreActivity.class);
                    intent.putExtra("MANCHA", mancha);
                    intent.putExtra("PENDING_ACTION", MapsCotosPreActivity.PENDING_MANCHA_ACTION_SEE_AREA);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((ManchasActivity) context).startActivityForResult(intent, ManchasActivity.ACTIVITY_AREA);
                }
            });
        } else if (mancha.isAddArea() && mancha.getCazadorId() == cazadorId) {
            // Before the draw option is offered, cleanAreaPoints is called for this mancha if the
            // helper has any stored areas for it. This runs on every bind of such a row.
            AreaDbHelper areaDbHelper = AreaDbHelper.getInstance(context);
            if (areaDbHelper != null) {
                ArrayList<Area> areaList = areaDbHelper.getAreas(context, mancha.getManchaId());
                if (areaList != null && !areaList.isEmpty()) {
                    areaDbHelper.cleanAreaPoints(context, mancha.getManchaId());
                }
            }
            viewHolder.txtAccionSugerida.setText(R.string.option_add_area_mancha);
            int colorTxt = context.getColor(R.color.toastySuccessTextColor);
            viewHolder.txtAccionSugerida.setTextColor(colorTxt);
            viewHolder.txtAccionSugerida.setVisibility(View.VISIBLE);
            viewHolder.txtAccionSugerida.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    Intent intent = new Intent(context, MapsCotosPreActivity.class);
                    intent.putExtra("MANCHA", mancha);
                    intent.putExtra("PENDING_ACTION", MapsCotosPreActivity.PENDING_MANCHA_ACTION_DRAW_AREA);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((ManchasActivity)context).startActivityForResult(intent, ManchasActivity.ACTIVITY_AREA);
                }
            });
        } else {
            // This branch labels the action see-area when isHasArea is true and see-markers
            // otherwise, but both labels open the see-area pending action.
            if (mancha.isHasArea()) {
                viewHolder.txtAccionSugerida.setText(R.string.option_see_area_mancha);
            } else {
                viewHolder.txtAccionSugerida.setText(R.string.option_see_marcadores_mancha);
            }
            int colorTxt = context.getColor(R.color.toastyInfoTextColor);
            viewHolder.txtAccionSugerida.setTextColor(colorTxt);
            viewHolder.txtAccionSugerida.setVisibility(View.VISIBLE);
            viewHolder.txtAccionSugerida.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    Intent intent = new Intent(context, MapsCotosPreActivity.class);
                    intent.putExtra("MANCHA", mancha);
                    intent.putExtra("PENDING_ACTION", MapsCotosPreActivity.PENDING_MANCHA_ACTION_SEE_AREA);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((ManchasActivity)context).startActivityForResult(intent, ManchasActivity.ACTIVITY_AREA);
                }
            });
        }
    }

    /**
     * Builds a new dialog on every tap from the mancha, the context and the given owner id.
     */
    private void showOpciones(Mancha mancha, ManchasAdapter.ViewHolder holder, long cazadorIdDueño) {

        ManchasOpcionesDialog manchasOpcionesDialog = new ManchasOpcionesDialog(mancha, context, cazadorIdDueño);
        manchasOpcionesDialog.show();
    }

    /**
     * Delegates to ManchasFilter; the visible list changes when the filter hands its result to
     * setListaFiltrada.
     */
    public void filterList(String textoBusqueda) {
        manchasFilter.filter(textoBusqueda);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout layCabecera;
        public final TextView txtNombre;
        /**
         * Text size in pixels, captured from the layout at creation. getTextSize returns pixels,
         * so the bind restores it with COMPLEX_UNIT_PX to undo the 14sp size used for long names.
         */
        public final float txtNombreSizeDefault;
        public final ImageView imgCercado;
        public final ImageView imgZonaReserva;
        public final TextView txtSuperficie;
        public final TextView txtPerimetro;
        public final ImageView imgSharableFriend;
        public final ImageView imgSharableGroup;
        public final ImageView btnOpciones;
        public final TextView txtAccionSugerida;
        public final LinearLayout laySharable;
        public final ImageView imgAddedByUser;
        public final TextView txtMapaOffline;
        public final ImageView imgMapaOffline;

        public ViewHolder(View view) {
            super(view);

            layCabecera = view.findViewById(R.id.lay_cabecera);
            txtNombre = view.findViewById(R.id.txt_mancha_nombre);
            txtNombreSizeDefault = txtNombre.getTextSize();
            imgCercado = view.findViewById(R.id.img_mancha_cercado);
            imgZonaReserva = view.findViewById(R.id.img_mancha_zona_reserva);
            txtSuperficie = view.findViewById(R.id.txt_mancha_superficie);
            txtPerimetro = view.findViewById(R.id.txt_mancha_perimetro);
            imgSharableFriend = view.findViewById(R.id.img_mancha_sharable_friend);
            imgSharableGroup = view.findViewById(R.id.img_mancha_sharable_group);
            btnOpciones = view.findViewById(R.id.btn_opciones);
            txtAccionSugerida = view.findViewById(R.id.txt_accion_sugerida);
            laySharable = view.findViewById(R.id.ly_mancha_sharable);
            imgAddedByUser = view.findViewById(R.id.mancha_is_added_by_user);

            LinearLayout layMapaOffline = view.findViewById(R.id.lay_mancha_mapa_offline);
            txtMapaOffline = view.findViewById(R.id.txt_mancha_mapa_offline);
            imgMapaOffline = view.findViewById(R.id.img_mancha_mapa_offline);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so an empty search result gives zero rows.
        return manchasFiltradas.size();
    }

    /**
     * Ids equal positions, so after filtering the same id can refer to a different mancha.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public ManchasFilter getManchasFilter() {
        return manchasFilter;
    }

    /**
     * Only swaps the reference. The RecyclerView shows the new list once the adapter is notified,
     * and this method does not notify it.
     */
    public void setListaFiltrada(List<Mancha> manchasFiltradas) {
        this.manchasFiltradas = manchasFiltradas;
    }
}
