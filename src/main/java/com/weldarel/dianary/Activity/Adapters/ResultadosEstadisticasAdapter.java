/*
 * Binds per-species hunting statistics into RecyclerView cells and draws each success ratio as a
 * pair of weighted bars. The list given to the constructor is the full data and, at first, also
 * the displayed list. filterList passes the search text to a ResultadosEstadisticasFilter built
 * over the full list and this adapter, and setListaFiltrada swaps the list that getItemCount and
 * onBindViewHolder read. For each row, onBindViewHolder works out up to four ratios from the
 * counts and hands each one to setBarrasPorcentaje. The seen and trophy data and the sex icon are
 * shown only for rows whose isCazaMayor is true.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.Filters.ResultadosEstadisticasFilter;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Modelo.ResultadoEstadistica;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;

public class ResultadosEstadisticasAdapter extends RecyclerView.Adapter<ResultadosEstadisticasAdapter.ViewHolder> {

    private final String TAG = ResultadosEstadisticasAdapter.class.getSimpleName();

    private Context context;
    /**
     * Full list passed in. The filter is built over it, and this field is never reassigned
     * afterwards.
     */
    private ArrayList<ResultadoEstadistica> resultadosEstadisticas;
    /**
     * List actually displayed. It starts as the same reference as resultadosEstadisticas and is
     * replaced only through setListaFiltrada.
     */
    private ArrayList<ResultadoEstadistica> resultadosEstadisticasFiltrados;
    private ResultadosEstadisticasFilter resultadosEstadisticasFilter;

    public ResultadosEstadisticasAdapter(Context context, ArrayList<ResultadoEstadistica> resultadosEstadisticas) {
        this.resultadosEstadisticas = resultadosEstadisticas;
        this.context = context;
        this.resultadosEstadisticasFiltrados = resultadosEstadisticas;
        // The filter receives both the full list and this adapter, and filterList is the only
        // shown caller of it.
        this.resultadosEstadisticasFilter = new ResultadosEstadisticasFilter(resultadosEstadisticas, ResultadosEstadisticasAdapter.this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false because RecyclerView attaches the cell itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_resultados_estadisticas, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * Looks up every view of a cell once, so binding does no findViewById calls. Each ratio has a
     * green and a red TextView pair that setBarrasPorcentaje treats as one bar.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView speciesName, seenCount, shotCount, huntedCount, collectedCount, trophyCount,
                huntedShotRatioGreen, huntedShotRatioRed,
                collectedShotRatioGreen, collectedShotRatioRed,
                collectedHuntedRatioGreen, collectedHuntedRatioRed,
                trophyCollectedRatioGreen, trophyCollectedRatioRed;

        public final ImageView sexIcon,
                optionsButton;

        public final LinearLayout seenLayout,
                trophyLayout,
                trophyRatioLayout;

        public ViewHolder(View view) {
            super(view);

            this.speciesName = (TextView) view.findViewById(R.id.txt_resultados_estadisticas_especie);
            this.seenCount = (TextView) view.findViewById(R.id.txt_resultados_estadisticas_vistas);
            this.shotCount = (TextView) view.findViewById(R.id.txt_resultados_estadisticas_tiradas);
            this.huntedCount = (TextView) view.findViewById(R.id.txt_resultados_estadisticas_cazadas);
            this.collectedCount = (TextView) view.findViewById(R.id.txt_resultados_estadisticas_cobradas);
            this.trophyCount = (TextView) view.findViewById(R.id.txt_resultados_estadisticas_trofeos);
            this.huntedShotRatioGreen = (TextView) view.findViewById(R.id.txt_resultados_estadisticas_ratio_cazado_tirado_verde);
            this.huntedShotRatioRed = (TextView) view.findViewById(R.id.txt_resultados_estadisticas_ratio_cazado_tirado_rojo);
            this.collectedShotRatioGreen = (TextView) view.findViewById(R.id.txt_resultados_estadisticas_ratio_cobrado_tirado_verde);
            this.collectedShotRatioRed = (TextView) view.findViewById(R.id.txt_resultados_estadisticas_ratio_cobrado_tirado_rojo);
            this.collectedHuntedRatioGreen = (TextView) view.findViewById(R.id.txt_resultados_estadisticas_ratio_cobrado_cazado_verde);
            this.collectedHuntedRatioRed = (TextView) view.findViewById(R.id.txt_resultados_estadisticas_ratio_cobrado_cazado_rojo);
            this.trophyCollectedRatioGreen = (TextView) view.findViewById(R.id.txt_resultados_estadisticas_ratio_trofeos_cobrado_verde);
            this.trophyCollectedRatioRed = (TextView) view.findViewById(R.id.txt_resultados_estadisticas_ratio_trofeos_cobrado_rojo);
            this.sexIcon = (ImageView) view.findViewById(R.id.img_resultados_estadisticas_sexo);
            this.seenLayout = (LinearLayout) view.findViewById(R.id.ly_resultados_estadisticas_vistas);
            this.trophyLayout = (LinearLayout) view.findViewById(R.id.ly_resultados_estadisticas_trofeos);
            this.trophyRatioLayout = (LinearLayout) view.findViewById(R.id.ly_resultados_estadisticas_ratio_trofeos);
            this.optionsButton = (ImageView) view.findViewById(R.id.btn_opciones);
        }
    }

    /**
     * Turns a ratio p (1.0 means 100%) into a two-part bar: the green view gets weight p and the
     * other view gets weight 1 - p inside their LinearLayout parent. The text is set before p is
     * clamped, so 1.3 reads 130% while the bar is drawn full. Example: p = 0.25 gives green text
     * built from 25, green weight 0.25 and grey weight 0.75.
     */
    private static void setBarrasPorcentaje(TextView txtVerde, TextView txtRojo, double numPorcentaje) {

        //Añadimos el texto verde con el porcentaje del dato
        txtVerde.setText(GlobalCustomUtil.getStringFromNumber(numPorcentaje * 100, 0) + "%");

        // For a full or over-full ratio only the green bar shows, and clamping p to 1 gives the
        // hidden red view weight 0.
        if (numPorcentaje >= 1) {
            //Si el porcentaje es completo, mostramos una única barra completa verde
            txtVerde.setBackgroundResource(R.drawable.fondo_redondeado_ratio_verde_total);
            txtVerde.setVisibility(View.VISIBLE);
            txtRojo.setVisibility(View.GONE);

            numPorcentaje = 1;

        } else if (numPorcentaje <= 0) {
            //Si no hay porcentaje, mostramos una única barra completa gris
            txtVerde.setText("");
            txtRojo.setText("0%");
            txtRojo.setBackgroundResource(R.drawable.fondo_redondeado_ratio_gris_claro_total);
            txtVerde.setVisibility(View.GONE);
            txtRojo.setVisibility(View.VISIBLE);

            // Clamping a negative ratio to 0 keeps the weights at 0 and 1, so the grey 0% bar
            // fills the row.
            numPorcentaje = 0;
        } else {
            //Fondo parcial del texto gris para que acompañe a la barra
            txtRojo.setText("");
            txtRojo.setBackgroundResource(R.drawable.fondo_redondeado_ratio_gris_claro_parcial);
            //Añadimos la forma general del texto verde para aprovechar su fondo redondeado
            txtVerde.setBackgroundResource(R.drawable.fondo_redondeado_ratio_verde_parcial);

            // Both views are shown, so their weights split the row between the green part and the
            // grey part.
            txtVerde.setVisibility(View.VISIBLE);
            txtRojo.setVisibility(View.VISIBLE);

        }

        // Fresh LayoutParams are set on every bind, because a reused cell would otherwise keep the
        // weights from its previous row.
        txtVerde.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (float) numPorcentaje));
        txtRojo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (float) (1 - numPorcentaje)));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {

        // Reads the holder's current adapter position rather than the i argument.
        final ResultadoEstadistica resultadoEstadistica = resultadosEstadisticasFiltrados.get(holder.getAdapterPosition());

        boolean valorCorrecto = TextoUtil.isTextoValido(resultadoEstadistica.getSubespecieCinegeticaNombre());
        // An invalid name clears the text so that a reused cell does not keep the previous
        // species.
        if (valorCorrecto) {
            holder.speciesName.setText(resultadoEstadistica.getSubespecieCinegeticaNombre());
        } else {
            holder.speciesName.setText("");
        }


        String seen = String.valueOf(resultadoEstadistica.getTotalTirados());
        holder.shotCount.setText(seen);
        String hunted = String.valueOf(resultadoEstadistica.getTotalCazados());
        holder.huntedCount.setText(hunted);
        String collected = String.valueOf(resultadoEstadistica.getTotalCobrados());
        holder.collectedCount.setText(collected);

        // A ratio stays 0 when its denominator is zero, and setBarrasPorcentaje draws 0 as a grey
        // 0% bar.
        double huntedShotRatio = 0, collectedShotRatio = 0, collectedHuntedRatio = 0, trophyCollectedRatio = 0;

        // Each division is guarded by its own denominator. Example: 4 shot, 3 hunted, 2 collected
        // and 1 trophy give ratios of 0.75, 0.5, about 0.667 and 0.5.
        if (resultadoEstadistica.getTotalTirados() > 0) {
            huntedShotRatio = (double) resultadoEstadistica.getTotalCazados() / resultadoEstadistica.getTotalTirados();
            collectedShotRatio = (double) resultadoEstadistica.getTotalCobrados() / resultadoEstadistica.getTotalTirados();
        }
        if (resultadoEstadistica.getTotalCazados() > 0) {
            collectedHuntedRatio = (double) resultadoEstadistica.getTotalCobrados() / resultadoEstadistica.getTotalCazados();
        }
        if (resultadoEstadistica.getTotalCobrados() > 0) {
            trophyCollectedRatio = (double) resultadoEstadistica.getNumeroTrofeos() / resultadoEstadistica.getTotalCobrados();
        }

        setBarrasPorcentaje(holder.huntedShotRatioGreen, holder.huntedShotRatioRed, huntedShotRatio);
        setBarrasPorcentaje(holder.collectedShotRatioGreen, holder.collectedShotRatioRed, collectedShotRatio);
        setBarrasPorcentaje(holder.collectedHuntedRatioGreen, holder.collectedHuntedRatioRed, collectedHuntedRatio);

        // Both branches set the visibility of the seen, trophy and sex views, because cells are
        // reused between rows whose isCazaMayor differs.
        boolean isCazaMayor = resultadoEstadistica.isCazaMayor();
        if (isCazaMayor) {
            String seencaceria = String.valueOf(resultadoEstadistica.getTotalVistos());
            holder.seenCount.setText(seencaceria);
            holder.seenLayout.setVisibility(View.VISIBLE);
            String trofeos = String.valueOf(resultadoEstadistica.getNumeroTrofeos());
            holder.trophyCount.setText(trofeos);
            holder.trophyLayout.setVisibility(View.VISIBLE);
            // The trophy ratio is computed for every row but is drawn only here.
            setBarrasPorcentaje(holder.trophyCollectedRatioGreen, holder.trophyCollectedRatioRed, trophyCollectedRatio);
            holder.trophyRatioLayout.setVisibility(View.VISIBLE);
            boolean isMacho = resultadoEstadistica.isMacho();
            if (isMacho) {
                holder.sexIcon.setImageResource(R.drawable.macho);
            } else {
                holder.sexIcon.setImageResource(R.drawable.hembra);
            }
            holder.sexIcon.setVisibility(View.VISIBLE);
        } else {
            holder.seenLayout.setVisibility(View.GONE);
            holder.trophyLayout.setVisibility(View.GONE);
            holder.trophyRatioLayout.setVisibility(View.GONE);
            holder.sexIcon.setVisibility(View.GONE);
        }


        holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
            }
        });
    }

    /**
     * Hands the search text to the filter created in the constructor.
     */
    public void filterList(String searchString) {
        resultadosEstadisticasFilter.filter(searchString);
    }

    @Override
    public int getItemCount() {
        return resultadosEstadisticasFiltrados.size();// Size of the list
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when filtering moves it.
        return position;
    }

    /**
     * Only swaps the reference that getItemCount and onBindViewHolder read. It does not notify the
     * RecyclerView itself.
     */
    public void setListaFiltrada(ArrayList<ResultadoEstadistica> resultadosEstadisticasFiltrados) {
        this.resultadosEstadisticasFiltrados = resultadosEstadisticasFiltrados;
    }
}
