/*
 * Renders each personal challenge as a list cell showing its name, a level progress bar, a
 * deadline date and an achievement date, with a header whose background and text colour reflect
 * the challenge's state. The adapter keeps the full list and a filtered list. The filter object is
 * built with the full list and this adapter, and `setListaFiltrada` swaps in the list that
 * counting and binding read from. Every bind also wires the cell's options button to open a dialog
 * for the item the cell currently shows.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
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

import com.weldarel.dianary.Activity.Adapters.Filters.RetosPersonalesFilter;
import com.weldarel.dianary.Activity.Dialogs.RetosPersonalesOpcionesDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Modelo.RetoPersonal;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.Date;
import java.util.List;

public class RetosPersonalesAdapter extends RecyclerView.Adapter<RetosPersonalesAdapter.ViewHolder> {

    private final String TAG = "RetosPersonalesAdapter";

    private Context context;
    private List<RetoPersonal> retosPersonales;
    /**
     * The list that `getItemCount` and `onBindViewHolder` read. It starts as the same reference as
     * the full list, so until a filter replaces it, both names point at one list.
     */
    private List<RetoPersonal> retosPersonalesFiltrados;
    /**
     * Built once in the constructor with the full list and a reference back to this adapter, so
     * filtering can hand results back through `setListaFiltrada`.
     */
    private RetosPersonalesFilter retosPersonalesFilter;
    
    public RetosPersonalesAdapter(Context context, List<RetoPersonal> retosPersonales) {
        super();
        this.context = context;
        this.retosPersonales = retosPersonales;
        this.retosPersonalesFiltrados = retosPersonales;
        retosPersonalesFilter = new RetosPersonalesFilter(retosPersonales, this);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not the full one, so the cell count follows the current
        // search.
        return retosPersonalesFiltrados.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout headerLayout;
        public final TextView nameText;
        public final TextView levelsText;
        public final TextView greenBar;
        public final TextView redBar;
        public final TextView deadlineText;
        public final TextView achievedDateText;
        public final ImageView optionsButton;
        /**
         * Captured in pixels from the inflated layout, so each bind can restore it before possibly
         * shrinking the text for a long name.
         */
        public final float defaultNameTextSize;

        public ViewHolder(View view) {
            super(view);
            headerLayout = (LinearLayout) view.findViewById(R.id.lay_cabecera_reto_personal);
            nameText = (TextView) view.findViewById(R.id.txt_reto_personal_nombre);
            // Must follow the `nameText` lookup. `getTextSize` returns pixels, which is why the
            // bind resets it with `COMPLEX_UNIT_PX`.
            defaultNameTextSize = nameText.getTextSize();
            TextView pointsText = (TextView) view.findViewById(R.id.txt_reto_personal_puntos);
            levelsText = (TextView) view.findViewById(R.id.txt_reto_personal_niveles);
            greenBar = (TextView) view.findViewById(R.id.txt_reto_personal_verde);
            redBar = (TextView) view.findViewById(R.id.txt_reto_personal_rojo);
            deadlineText = (TextView) view.findViewById(R.id.txt_reto_personal_fecha_limite);
            achievedDateText = (TextView) view.findViewById(R.id.txt_reto_personal_fecha_logro);
            optionsButton = (ImageView) view.findViewById(R.id.btn_opciones);
        }
    }

    @Override
    public RetosPersonalesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_reto_personal, parent, false);
        return new RetosPersonalesAdapter.ViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever filtering reorders or removes items.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads from the filtered list, so the index refers to what is currently displayed.
        RetoPersonal retoPersonal = retosPersonalesFiltrados.get(holder.getAdapterPosition());

        //region Nombre
        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultNameTextSize);
        if (TextoUtil.isTextoValido(retoPersonal.getNombre())) {
            holder.nameText.setText(retoPersonal.getNombre());
            // Names longer than 30 characters get a smaller font; the layout's size is restored
            // above on every bind.
            if (retoPersonal.getNombre().length() > 30) {
                // Without a unit, `setTextSize` uses scaled pixels. For example, a 31-character
                // name is drawn at 14sp, while a 30-character name keeps the layout size.
                holder.nameText.setTextSize(14);
            }
        } else {
            holder.nameText.setText("-");
        }
        //endregion

        //region Niveles
        String niveles = GlobalCustomUtil.getStringFromNumber(retoPersonal.getNivelActual(), 0) + "/" + GlobalCustomUtil.getStringFromNumber(retoPersonal.getNivelObjetivo(), 0);
        // The label reads current level, then "/", then target level, each formatted with zero
        // decimals.
        holder.levelsText.setText(niveles);
        // The ratio stays 0 when the target is 0 or negative, which avoids dividing by zero. The
        // cast makes the division floating-point, so level 3 of 4 gives 0.75 rather than 0.
        double ratio = 0;
        if (retoPersonal.getNivelObjetivo() > 0) {
            ratio = (double) retoPersonal.getNivelActual() / retoPersonal.getNivelObjetivo();
        }
        setBarras(holder.greenBar, holder.redBar, ratio);
        //endregion

        boolean tieneFondoCompleto = false;
        // On every path below, exactly one of these five state flags ends up true. The header
        // block further down therefore always restyles a recycled cell.
        boolean permisoActivoReservado = false;
        boolean permisoActivoActivo = false;
        boolean permisoActivoDisfrutado = false;
        boolean permisoActivoCaducado = false;
        boolean permisoActivoProximaCaducidad = false;

        // The challenge counts as completed when the current level reaches the target. This
        // includes a target of 0 with level 0.
        if (retoPersonal.getNivelActual() >= retoPersonal.getNivelObjetivo()) { //Completado
            tieneFondoCompleto = true;
        }

        //region Fecha limite
        if (retoPersonal.getFechaLimite() != null) {
            holder.deadlineText.setText(GlobalCustomUtil.getDateFormat(context, retoPersonal.getFechaLimite()));
            if (!tieneFondoCompleto) {
                // A deadline still in the future is green. The state is active if any level has
                // been reached, otherwise reserved.
                if (retoPersonal.getFechaLimite().after(new Date())) {    //Todavía no ha caducado
                    holder.deadlineText.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_verde));
                    if (retoPersonal.getNivelActual() > 0) { //Se ha empezado
                        permisoActivoActivo = true;
                    } else {
                        permisoActivoReservado = true;
                    }
                } else {
                    // A deadline at or before the present moment is red and marks the challenge
                    // expired.
                    holder.deadlineText.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_rojo));
                    if (retoPersonal.getNivelActual() > 0) { //Se ha empezado
                        permisoActivoCaducado = true;
                    } else {
                        permisoActivoCaducado = true;
                    }
                }
            } else {
                // A completed challenge with no achievement date is green and counts as enjoyed.
                if (retoPersonal.getFechaLogro() == null) {
                    holder.deadlineText.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_verde));
                    permisoActivoDisfrutado = true;
                } else if (retoPersonal.getFechaLogro().after(retoPersonal.getFechaLimite())) {
                    holder.deadlineText.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_rojo));
                    permisoActivoProximaCaducidad = true;
                } else {
                    // Completed on or before the deadline: neutral colour, enjoyed state.
                    holder.deadlineText.setTextColor(ContextCompat.getColor(context, android.R.color.tab_indicator_text));
                    permisoActivoDisfrutado = true;
                }
            }
        } else {
            // Without a deadline, the date shows "-" in neutral colour and the state depends only
            // on progress: enjoyed if completed, active if started, reserved if not.
            holder.deadlineText.setText("-");
            holder.deadlineText.setTextColor(ContextCompat.getColor(context, android.R.color.tab_indicator_text));
            if (tieneFondoCompleto) {
                permisoActivoDisfrutado = true;
            } else if (retoPersonal.getNivelActual() > 0) { //Se ha empezado
                permisoActivoActivo = true;
            } else {
                permisoActivoReservado = true;
            }
        }
        //endregion

        //region Fecha logro
        if (retoPersonal.getFechaLogro() != null) {
            holder.achievedDateText.setText(GlobalCustomUtil.getDateFormat(context, retoPersonal.getFechaLogro()));
            // An achievement date on a completed challenge is shown green.
            if (tieneFondoCompleto) {
                holder.achievedDateText.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_verde));
            } else {
                // For an unfinished challenge that has an achievement date, the date is neutral
                // while the deadline is still ahead. It is red when the deadline has passed or
                // there is none.
                if (retoPersonal.getFechaLimite() != null && retoPersonal.getFechaLimite().after(new Date())) {    //Todavía no ha caducado
                    holder.achievedDateText.setTextColor(ContextCompat.getColor(context, android.R.color.tab_indicator_text));
                } else {
                    holder.achievedDateText.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_rojo));
                }
            }
        } else {
            // The same "-" placeholder as the deadline when no achievement date exists.
            holder.achievedDateText.setText("-");
            holder.achievedDateText.setTextColor(ContextCompat.getColor(context, android.R.color.tab_indicator_text));
        }
        //endregion

        //Pintamos la cabecera según el estado del reto
        if (permisoActivoReservado) {
            // The flags are checked in this order, but since only one can be true, the order never
            // changes which style wins.
            holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_reservado_parcial);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_reservado_texto));
        } else if (permisoActivoActivo) {
            holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_activo_parcial);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_activo_texto));
        } else if (permisoActivoDisfrutado) {
            holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_disfrutado_parcial);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_disfrutado_texto));
        } else if (permisoActivoCaducado) {
            holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_caducado_parcial);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_caducado_texto));
        } else if (permisoActivoProximaCaducidad) {
            holder.headerLayout.setBackgroundResource(R.drawable.fondo_redondeado_permiso_activo_proxima_caducidad_parcial);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.cell_permiso_activo_proxima_caducidad_texto));
        }

        // A new listener is created on each bind and captures this bind's item, so a recycled cell
        // opens options for the challenge it now shows.
        CustomSafeClickListener listener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Goes through the static `openOptions` helper, which calls back into this
                // adapter's `showOpciones`.
                openOptions(RetosPersonalesAdapter.this, retoPersonal, holder);
            }
        };
        holder.optionsButton.setOnClickListener(listener);
    }

    /**
     * A static entry point that forwards to the adapter's private `showOpciones` for the given
     * item.
     */
    public static void openOptions(RetosPersonalesAdapter adapter, RetoPersonal retoPersonal, RetosPersonalesAdapter.ViewHolder holder) {
        adapter.showOpciones(retoPersonal, holder);
    }

    /**
     * Splits a row between a green bar and a grey bar using layout weights of ratio and 1 − ratio.
     * For example, 0.75 gives green "75%" with weight 0.75 and grey with weight 0.25.
     */
    private static void setBarras(TextView greenBar, TextView redBar, double ratio) {
        greenBar.setText(GlobalCustomUtil.getStringFromNumber(ratio * 100, 0) + "%");
        // Ratios above 1 are clamped. A level of 6 of 5 (1.2) shows "100%" on a full green bar and
        // hides the grey bar.
        if (ratio >= 1) { //100%
            greenBar.setText("100%");
            redBar.setText("");
            greenBar.setBackgroundResource(R.drawable.fondo_redondeado_ratio_verde_total);
            greenBar.setVisibility(View.VISIBLE);
            redBar.setVisibility(View.GONE);
            ratio = 1;
        } else if (ratio <= 0) {  //0%
            greenBar.setText("");
            redBar.setText("0%");
            redBar.setBackgroundResource(R.drawable.fondo_redondeado_ratio_gris_claro_total);
            greenBar.setVisibility(View.GONE);
            redBar.setVisibility(View.VISIBLE);
            ratio = 0;
        } else {    //Resto
            // Between 0 and 1 both bars are visible, using the partial rounded backgrounds. The
            // percentage text set above stays on the green bar.
            redBar.setText("");
            redBar.setBackgroundResource(R.drawable.fondo_redondeado_ratio_gris_claro_parcial);
            greenBar.setBackgroundResource(R.drawable.fondo_redondeado_ratio_verde_parcial);
            greenBar.setVisibility(View.VISIBLE);
            redBar.setVisibility(View.VISIBLE);
        }

        // New params are set on every call so that a recycled row never keeps the weights from a
        // previous item. Both bars are created with WRAP_CONTENT and carry the weights.
        LinearLayout.LayoutParams paramsVerde = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (float) ratio);
        greenBar.setLayoutParams(paramsVerde);
        LinearLayout.LayoutParams paramsRojo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (float) (1 - ratio));
        redBar.setLayoutParams(paramsRojo);
    }

    private void showOpciones(RetoPersonal retoPersonal, RetosPersonalesAdapter.ViewHolder holder) {
        // The dialog receives the challenge and the adapter's context. The holder argument is not
        // used here.
        RetosPersonalesOpcionesDialog dialog = new RetosPersonalesOpcionesDialog(retoPersonal, context);
        dialog.show();
    }

    public void filterList(String textoBusqueda) {
        // Delegates to the filter created in the constructor, which holds this adapter and can
        // report results back through `setListaFiltrada`.
        retosPersonalesFilter.filter(textoBusqueda);
    }

    public RetosPersonalesFilter getRetosPersonalesFilter() {
        return retosPersonalesFilter;
    }

    /**
     * Only replaces the list reference. This method does not call any notify method itself, so
     * displayed cells refresh only when a notify call follows.
     */
    public void setListaFiltrada(List<RetoPersonal> retosPersonalesFiltrados) {
        this.retosPersonalesFiltrados = retosPersonalesFiltrados;
    }


}
