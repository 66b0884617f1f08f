/*
 * Shows a hunter's harvest as two pie charts, one for small game and one for big game, from an
 * EspeciesCazadasPorCazar passed as a serializable intent extra. The title shows the combined
 * species count and the subtitle comes from a second extra. A chart gets data only when at least
 * one of its results has a positive total; otherwise it shows a no-data message. Order matters:
 * onCreate fills the result list for a chart before calling setPieChart, whose matching setData
 * method reads that list and adds one slice per result with a positive total.
 */
package com.weldarel.dianary.Activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.EspeciesCazadasPorCazar;
import com.weldarel.dianary.Managers.Modelo.ResultadoEstadistica;
import com.weldarel.dianary.R;

import java.util.ArrayList;

public class EspeciesCazadasActivity extends BaseActivity {
    public static final String ESPECIES_CAZADAS_POR_CAZAR = "ESPECIESCAZADASPORCAZAR";
    public static final String SUBTITULO = "SUBTITULO";
    private PieChart pieChartCazaMayor;
    private PieChart pieChartCazaMenor;

    private static final String TAG = "EspeciesCazadasActivity";
    /**
     * Sum of the small- and big-game species counts from the extra; it stays 0 when the extra is
     * absent, so the title then shows 0.
     */
    private int numeroEspeciesCazadas;
    private ArrayList<ResultadoEstadistica> resultadosEstadisticasCazadasCazaMenorList;
    private ArrayList<ResultadoEstadistica> resultadosEstadisticasCazadasCazaMayorList;
    private EspeciesCazadasPorCazar especiesCazadasPorCazar;
    private String subtitulo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_especies_cazadas);
        n = Controlador.getInstance();
        o = n.getDataManager();
        p = this;
        q = o.recuperarPerfilCazador(this);

        pieChartCazaMenor = findViewById(R.id.piechartCazaMenor);
        pieChartCazaMayor = findViewById(R.id.piechartCazaMayor);

        // May be null, in which case both charts are left untouched and only the title and
        // subtitle are set.
        especiesCazadasPorCazar = (EspeciesCazadasPorCazar) getIntent().getSerializableExtra(ESPECIES_CAZADAS_POR_CAZAR);
        subtitulo = getIntent().getStringExtra(SUBTITULO);

        resultadosEstadisticasCazadasCazaMenorList = new ArrayList<>();
        resultadosEstadisticasCazadasCazaMayorList = new ArrayList<>();

        if (especiesCazadasPorCazar != null) {
            numeroEspeciesCazadas = especiesCazadasPorCazar.getNumeroEspeciesMenorCazadas() + especiesCazadasPorCazar.getNumeroEspeciesMayorCazadas();
            boolean cargada = false;

            if (especiesCazadasPorCazar.getResultadosCazaMenor() != null && !especiesCazadasPorCazar.getResultadosCazaMenor().isEmpty()) {
                for (ResultadoEstadistica temp : especiesCazadasPorCazar.getResultadosCazaMenor()) {
                    // Stops at the first result with a positive total. The whole list is copied,
                    // zero totals included, and setDataCazaMenor drops the zeros when it builds
                    // slices.
                    if (temp.getTotalCobrados() > 0) {
                        resultadosEstadisticasCazadasCazaMenorList.addAll(especiesCazadasPorCazar.getResultadosCazaMenor());
                        setPieChart(pieChartCazaMenor, false);
                        cargada = true;
                        break;
                    }
                }
            }
            if (!cargada) {
                pieChartCazaMenor.setNoDataText(getString(R.string.txt_especies_cazadas_caza_menor_no_data));
                pieChartCazaMenor.setNoDataTextColor(ContextCompat.getColor(this, R.color.main_color));
            }

            // Reset so the big-game chart is judged on its own results only.
            cargada = false;
            if (especiesCazadasPorCazar.getResultadosCazaMayor() != null && !especiesCazadasPorCazar.getResultadosCazaMayor().isEmpty()) {
                for (ResultadoEstadistica temp : especiesCazadasPorCazar.getResultadosCazaMayor()) {
                    // Big game counts as having data only when a species has a positive total,
                    // the same rule setDataCazaMayor uses to add slices, so the chart is never
                    // drawn with no slices.
                    if (temp.getTotalCobrados() > 0) {
                        resultadosEstadisticasCazadasCazaMayorList.addAll(especiesCazadasPorCazar.getResultadosCazaMayor());
                        setPieChart(pieChartCazaMayor, true);
                        cargada = true;
                        break;
                    }
                }
            }
            if (!cargada) {
                pieChartCazaMayor.setNoDataText(getString(R.string.txt_especies_cazadas_caza_mayor_no_data));
                pieChartCazaMayor.setNoDataTextColor(ContextCompat.getColor(this, R.color.main_color));
            }
        }
        // Runs even without the extra, using the count computed above or 0.
        String titulo = getString(R.string.txt_especies_cazadas_title, numeroEspeciesCazadas);
        setToolbarTitle(titulo);
        setToolbarSubtitle(subtitulo);
    }

    /**
     * Applies the shared look to either chart, sets the centre text for its kind, then fills it
     * through setDataCazaMayor or setDataCazaMenor. Those two methods always write to their own
     * chart fields, so isCazaMayor must match the chart passed in.
     */
    private void setPieChart(PieChart pieChartCaza, boolean isCazaMayor) {
        // Slices show their share of the total rather than raw counts. Totals of 3 and 1 display
        // as 75 % and 25 %.
        pieChartCaza.setUsePercentValues(true);
        pieChartCaza.getDescription().setEnabled(false);
        // Extra padding on the left, top, right and bottom, in that order.
        pieChartCaza.setExtraOffsets(5, 10, 5, 5);

        pieChartCaza.setDragDecelerationFrictionCoef(0.95f);

        if (isCazaMayor) {
            pieChartCaza.setCenterText(getString(R.string.txt_especies_cazadas_caza_mayor));
            pieChartCaza.setNoDataText(getString(R.string.txt_especies_cazadas_caza_mayor_no_data));

        } else {
            pieChartCaza.setCenterText(getString(R.string.txt_especies_cazadas_caza_menor));
            pieChartCaza.setNoDataText(getString(R.string.txt_especies_cazadas_caza_menor_no_data));

        }
        pieChartCaza.setNoDataTextColor(ContextCompat.getColor(this, R.color.main_color));

        pieChartCaza.setDrawHoleEnabled(true);
        pieChartCaza.setHoleColor(Color.WHITE);

        pieChartCaza.setTransparentCircleColor(Color.WHITE);
        pieChartCaza.setTransparentCircleAlpha(110);

        // The hole takes 58% of the radius, and the translucent ring reaches 61%, so 3% of the
        // radius is drawn as a white ring at alpha 110 of 255.
        pieChartCaza.setHoleRadius(58f);
        pieChartCaza.setTransparentCircleRadius(61f);

        pieChartCaza.setDrawCenterText(true);

        pieChartCaza.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChartCaza.setRotationEnabled(true);
        pieChartCaza.setHighlightPerTapEnabled(true);

        // Slices grow in over 1400 ms.
        pieChartCaza.animateY(1400, Easing.EaseInOutQuad);

        Legend l = pieChartCaza.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setWordWrapEnabled(true);
        l.setTypeface(Typeface.DEFAULT_BOLD);

        // entry label styling
        pieChartCaza.setEntryLabelColor(ContextCompat.getColor(this, R.color.main_color));
        pieChartCaza.setEntryLabelTextSize(12f);
        pieChartCaza.setEntryLabelTypeface(Typeface.DEFAULT_BOLD);
        // Slice names are not drawn on the slices, so they appear only in the legend set up above.
        pieChartCaza.setDrawEntryLabels(false);

        if (isCazaMayor) {
            setDataCazaMayor();
        } else {
            setDataCazaMenor();
        }
    }

    /**
     * Builds one slice per big-game result with a positive total, labelled with the subspecies
     * name followed by the male or female text. Then binds the data to pieChartCazaMayor and
     * redraws it.
     */
    private void setDataCazaMayor() {

        ArrayList<PieEntry> entries = new ArrayList<>();
        if (resultadosEstadisticasCazadasCazaMayorList != null && !resultadosEstadisticasCazadasCazaMayorList.isEmpty()) {
            for (ResultadoEstadistica resultadoEstadistica : resultadosEstadisticasCazadasCazaMayorList) {

                if (resultadoEstadistica.getTotalCobrados() > 0) {
                    entries.add(new PieEntry(resultadoEstadistica.getTotalCobrados(), resultadoEstadistica.getSubespecieCinegeticaNombre() + " " + getString(resultadoEstadistica.isMacho() ? R.string.txt_especies_cazadas_caza_mayor_macho : R.string.txt_especies_cazadas_caza_mayor_hembra)));
                }
            }
        }

        // The empty label keeps the legend to the per-slice names.
        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // Percentages are drawn outside the slices.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);


        ChartData<IPieDataSet> data = new PieData(dataSet);
        // The formatter is bound to this chart, so it follows its percent-values setting.
        data.setValueFormatter(new PercentFormatter(pieChartCazaMayor));
        data.setValueTextSize(11f);
        data.setValueTextColor(ContextCompat.getColor(this, R.color.main_color));
        data.setValueTypeface(Typeface.DEFAULT_BOLD);
        pieChartCazaMayor.setData(data);

        // undo all highlights
        pieChartCazaMayor.highlightValues(null);

        pieChartCazaMayor.invalidate();


    }

    /**
     * Same as setDataCazaMayor for small game, except slices are labelled with the subspecies name
     * alone.
     */
    private void setDataCazaMenor() {

        ArrayList<PieEntry> entries = new ArrayList<>();
        if (resultadosEstadisticasCazadasCazaMenorList != null && !resultadosEstadisticasCazadasCazaMenorList.isEmpty()) {
            for (ResultadoEstadistica resultadoEstadistica : resultadosEstadisticasCazadasCazaMenorList) {

                if (resultadoEstadistica.getTotalCobrados() > 0) {
                    entries.add(new PieEntry(resultadoEstadistica.getTotalCobrados(), resultadoEstadistica.getSubespecieCinegeticaNombre()));
                }
            }
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);


        ChartData<IPieDataSet> data = new PieData(dataSet);
        // Bound to the small-game chart, matching the chart this data goes to.
        data.setValueFormatter(new PercentFormatter(pieChartCazaMenor));
        data.setValueTextSize(11f);
        data.setValueTextColor(ContextCompat.getColor(this, R.color.main_color));
        data.setValueTypeface(Typeface.DEFAULT_BOLD);
        pieChartCazaMenor.setData(data);

        // undo all highlights
        pieChartCazaMenor.highlightValues(null);

        pieChartCazaMenor.invalidate();


    }
}
