/*
 * Draws two charts from a list of GastoJSON records passed in the launching intent: a doughnut pie
 * that totals importe per category, and a combined chart with one line point per month and one bar
 * holding the running total up to that month. onCreate reads the intent extras, derives the month
 * index range and the month label array, then calls setPieChart and setCombinedChart, which each
 * style their chart and then call their own data method. Both data methods read the fields set in
 * onCreate, so those fields must be filled before either chart is set up.
 */
package com.weldarel.dianary.Activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.GastoJSON;
import com.weldarel.dianary.Managers.Modelo.ResumenGastosPorCategorias;
import com.weldarel.dianary.Managers.Modelo.ResumenGastosPorMeses;
import com.weldarel.dianary.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class GastosGraficosActivity extends BaseActivity {

    private static final String TAG = "GastosGraficosActivity";

    /**
     * Intent extra keys: GASTOS carries a serializable ArrayList of GastoJSON, the two FECHA keys
     * carry epoch milliseconds, and SUBTITULO an optional string.
     */
    public static final String GASTOS = "gastos";
    public static final String FECHA_DESDE = "fechaDesde";
    public static final String FECHA_HASTA = "fechaHasta";
    public static final String SUBTITULO = "subtitulo";

    private PieChart pieChartGastos;
    private CombinedChart combinedChartGastos;

    private long fechaDesde;
    private long fechaHasta;
    /**
     * Zero-based month indexes counted from January of the start year; they bound both the x axis
     * and the monthly buckets, and each index is also the x value of that month's point and bar.
     */
    private int mesInicio;
    private int mesFin;
    private String subtitulo;
    /**
     * Month names indexed by the same month index, repeating every 12, so its length must reach at
     * least mesFin + 1.
     */
    private String[] meses;

    /**
     * Records to chart; null or empty means neither chart gets data and only the no-data texts are
     * set.
     */
    private ArrayList<GastoJSON> listGastos;

    /**
     * This method loads the specific CombinedChart
     */
    private void setCombinedChart(CombinedChart combinedChart) {

        combinedChart.getDescription().setEnabled(false);

        combinedChart.setBackgroundColor(Color.TRANSPARENT);
        combinedChart.setDrawGridBackground(false);
        combinedChart.setDrawBarShadow(false);
        combinedChart.setHighlightFullBarEnabled(false);

        // Extra space in pixels around the plot (left, top, right, bottom), leaving room for the
        // value labels drawn above the points and bars.
        combinedChart.setExtraOffsets(5, 10, 5, 5);

        // draw bars behind lines
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });

        combinedChart.animateY(1400, Easing.EaseInOutQuad);

        // Legend
        Legend l = combinedChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7);
        l.setYEntrySpace(0);
        l.setYOffset(0);
        l.setWordWrapEnabled(true);
        l.setTypeface(Typeface.DEFAULT_BOLD);

        //y-axis right
        YAxis right = combinedChart.getAxisRight();
        right.setDrawGridLines(false);
        right.setAxisMinimum(0);
        // Only the left axis is shown; both data sets are bound to it, so the line and the bars
        // share one scale that starts at 0.
        right.setEnabled(false);

        //y-axis left
        YAxis left = combinedChart.getAxisLeft();
        left.setDrawGridLines(false);
        left.setAxisMinimum(0);
        left.setEnabled(true);
        left.setTypeface(Typeface.DEFAULT_BOLD);

        //x-axis
        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Padding half a unit on each side keeps the first and last bars, which are 0.45 wide and
        // centred on whole indexes, inside the plot instead of cut off at the edge.
        xAxis.setAxisMinimum((float) mesInicio-0.5f);
        // A granularity of 1 keeps labels on whole month indexes, so the formatter never has to
        // label a fractional x.
        xAxis.setGranularity(1);
        xAxis.setAxisMaximum((float) mesFin+0.5f);
        xAxis.setTypeface(Typeface.DEFAULT_BOLD);

        // IndexAxisValueFormatter maps x to meses[x]. This works because x counts zero-based
        // Calendar months from January of the start year, so month 2 is labelled with meses[2].
        xAxis.setValueFormatter(new IndexAxisValueFormatter(meses));

        // Data is loaded last, after the axis bounds and formatter are set from mesInicio, mesFin
        // and meses.
        setDataCombinedChart();
    }

    /**
     * Builds one line entry (that month's total) and one bar entry (the running total so far) for
     * every month index from mesInicio to mesFin, then attaches both data sets to
     * combinedChartGastos.
     */
    private void setDataCombinedChart() {

        ArrayList<Entry> entriesList = new ArrayList<>();
        ArrayList<BarEntry> barEntries = new ArrayList<>();

        if (listGastos!=null && !listGastos.isEmpty()) {

            HashMap<Integer, ResumenGastosPorMeses> mapGastosPorMeses = new HashMap<Integer, ResumenGastosPorMeses>();
            ResumenGastosPorMeses resumenGastosPorMeses;
            //rellamos el hashmap con los meses del rango, con VALOR A 0
            for(int i = mesInicio; i<=mesFin; i++){
               mapGastosPorMeses.put(i, ResumenGastosPorMeses.createResumenGastosPorMeses(i, meses[i], 0, null, null));
            }

            Calendar calFecha = Calendar.getInstance();
            calFecha.setTimeInMillis(fechaDesde);
            // The year of fechaDesde is the base year for the same month arithmetic onCreate uses
            // for mesFin, so record months and axis months line up.
            int anioInicio = calFecha.get(Calendar.YEAR);
            int mes;

            for (GastoJSON obj : listGastos) {
                calFecha.setTime(obj.getFecha());
                // Calendar.MONTH is zero-based (January = 0), and each whole year after the start
                // year adds 12, so it doubles as the index into meses and as the x value.
                mes = calFecha.get(Calendar.MONTH) + 12 * (calFecha.get(Calendar.YEAR) - anioInicio);
                resumenGastosPorMeses = (ResumenGastosPorMeses) mapGastosPorMeses.get(mes);
                // Records whose month falls outside the prefilled range find no bucket and are
                // dropped from this chart, although the pie chart still counts them.
                if (resumenGastosPorMeses != null) {
                    resumenGastosPorMeses.setImporte(resumenGastosPorMeses.getImporte() + obj.getImporte());
                    // The first non-null unit of measure seen in the month is kept; later records
                    // never replace it.
                    if(resumenGastosPorMeses.getUnidadMedida()==null) resumenGastosPorMeses.setUnidadMedida(obj.getUnidadMedida());
                    if(resumenGastosPorMeses.getUnidadMedidaAbreviatura()==null) resumenGastosPorMeses.setUnidadMedidaAbreviatura(obj.getUnidadMedidaAbreviatura());
                    mapGastosPorMeses.put(mes, resumenGastosPorMeses);
                }
            }
            if (!mapGastosPorMeses.isEmpty()) {
                // Running total for the bars, e.g. months 2, 3, 4 with totals 10, 0, 5 give line
                // values 10, 0, 5 and bar values 10, 10, 15.
                double acumulado = 0;
                for(int i = mesInicio; i<=mesFin; i++){
                   resumenGastosPorMeses = (ResumenGastosPorMeses) mapGastosPorMeses.get(i);
                   if(resumenGastosPorMeses!=null) {
                      entriesList.add(new Entry(i, (float) resumenGastosPorMeses.getImporte()));
                      acumulado = acumulado + resumenGastosPorMeses.getImporte();
                   } else {
                      entriesList.add(new Entry(i, 0)); //Ponemos a cero los meses que no tienen valor
                   }
                   //BarEntry is a class that represents one entry in the BarChart
                   // In the BarChart, you define a BarEntry for each column, where x = the column and y = the value
                   barEntries.add(new BarEntry(i, (float) acumulado));
                }
            }
        }

        //LINE LINE LINE LINE LINE
        //Se inicializa el dataset y ponemos todo lo que queremos que tenga la línea
        LineDataSet dataSet = new LineDataSet(entriesList, getString(R.string.gastos_grafico_mensual, perfilCazador.getMonedaAbreviatura())); // add entries to dataset
        dataSet.setColor(getColor(R.color.second_color));

        dataSet.setLineWidth(2.5f);
        dataSet.setCircleColor(getColor(R.color.second_color));
        dataSet.setCircleRadius(5f);
        dataSet.setFillColor(getColor(R.color.second_color));
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(10f);
        dataSet.setValueTypeface(Typeface.DEFAULT_BOLD);
        dataSet.setValueTextColor(getColor(R.color.second_color));
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        //Se inicializa el objeto LineData()
        LineData lineData = new LineData(dataSet);

        //BAR BAR BAR BAR BAR BAR BAR
        BarDataSet set = new BarDataSet(barEntries, getString(R.string.gastos_grafico_acumulado, perfilCazador.getMonedaAbreviatura()));
        set.setColor(getColor(R.color.main_color));
        set.setValueTextColor(getColor(R.color.main_color));
        set.setValueTextSize(10f);
        set.setValueTypeface(Typeface.DEFAULT_BOLD);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        BarData barData = new BarData(set);
        // Bar width is in x-axis units, so 0.45 covers just under half of each one-month slot.
        barData.setBarWidth(0.45f); // set custom bar width

        //Finally, the DataSets are put into a Data element and then assigned to the CombinedChart:
        CombinedData data = new CombinedData();

        data.setData(lineData);
        data.setData(barData);

        data.setValueTextSize(11f);
        data.setValueTypeface(Typeface.DEFAULT_BOLD);

        combinedChartGastos.setData(data);
        // Clears any selected value so the new data is shown without a leftover highlight, and
        // invalidate forces a redraw.
        combinedChartGastos.highlightValues(null);
        combinedChartGastos.invalidate();
    }

    /**
     * Totals importe per categoriaId and adds one pie slice, labelled with the category name, for
     * each category whose total is above zero.
     */
    private void setDataPieChart() {

        ArrayList<PieEntry> entries = new ArrayList<>();

        if (listGastos!=null && !listGastos.isEmpty()) {

            HashMap<Long, ResumenGastosPorCategorias> mapGastosPorCategorias = new HashMap<Long, ResumenGastosPorCategorias>();
            ResumenGastosPorCategorias resumenGastosPorCategorias;

            for (GastoJSON obj : listGastos) {
                // The first record always creates a new summary; later ones either add to the
                // matching category or create one, so each category id ends up with exactly one
                // summary holding the sum of its records.
                if (mapGastosPorCategorias.isEmpty()) {
                    mapGastosPorCategorias.put(obj.getCategoriaId(), ResumenGastosPorCategorias.createResumeGastosPorCategorias(obj.getCategoriaId(), obj.getCategoria(), obj.getImporte(), obj.getUnidadMedida(), obj.getUnidadMedidaAbreviatura()));
                } else {
                    resumenGastosPorCategorias = (ResumenGastosPorCategorias) mapGastosPorCategorias.get(obj.getCategoriaId());
                    if (resumenGastosPorCategorias != null) {
                        resumenGastosPorCategorias.setImporte(resumenGastosPorCategorias.getImporte() + obj.getImporte());
                        mapGastosPorCategorias.put(obj.getCategoriaId(), resumenGastosPorCategorias);
                    } else {
                        mapGastosPorCategorias.put(obj.getCategoriaId(), ResumenGastosPorCategorias.createResumeGastosPorCategorias(obj.getCategoriaId(), obj.getCategoria(), obj.getImporte(), obj.getUnidadMedida(), obj.getUnidadMedidaAbreviatura()));
                    }
                }
            }

            if (!mapGastosPorCategorias.isEmpty()) {
                for (ResumenGastosPorCategorias gastosPorCategorias: mapGastosPorCategorias.values()) {
                    // Categories with a zero or negative total get no slice, so if every total is
                    // at or below zero the chart gets an empty data set.
                    if(gastosPorCategorias.getImporte()>0){
                       // Slices follow the HashMap's value order, so neither slice order nor which
                       // color each category gets is fixed.
                       entries.add(new PieEntry((float) gastosPorCategorias.getImporte(), gastosPorCategorias.getCategoria()));
                    }
                }
            }
        }
        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // Value labels sit outside the slices because the entry labels inside them are turned off
        // in setPieChart.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        // Add a lot of colors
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

        // Several library palettes are joined into one list so that charts with many categories
        // still get varied slice colors.
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // With percent values enabled on the chart, each slice value is shown as its share of the
        // total, e.g. totals 30 and 10 are shown as 75 % and 25 %.
        data.setValueFormatter(new PercentFormatter(pieChartGastos));
        data.setValueTextSize(11f);
        data.setValueTextColor(ContextCompat.getColor(this, R.color.main_color));
        data.setValueTypeface(Typeface.DEFAULT_BOLD);

        pieChartGastos.setData(data);

        pieChartGastos.highlightValues(null);
        pieChartGastos.invalidate();
    }

    /**
     * This method loads the specific PieChart with a styled configuration
     */
    private void setPieChart(PieChart pieChart) {

        // Makes the chart turn slice values into percentages before handing them to the
        // PercentFormatter set in setDataPieChart.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setCenterText(getString(R.string.gastos_grafico_por_categorias));
        // Text the chart draws in place of the doughnut when it ends up with no data.
        pieChart.setNoDataText(getString(R.string.gastos_grafico_por_categorias_no_data));
        pieChart.setNoDataTextColor(ContextCompat.getColor(this, R.color.main_color));

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // The hole is 58 percent of the radius and the translucent ring extends to 61 percent, so
        // only a thin ring shows between the hole and the slices.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);

        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.animateY(1400, Easing.EaseInOutQuad);

        // Legend
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7);
        l.setYEntrySpace(0);
        l.setYOffset(0);
        l.setWordWrapEnabled(true);
        l.setTypeface(Typeface.DEFAULT_BOLD);

        //Slices values
        pieChart.setEntryLabelColor(ContextCompat.getColor(this, R.color.main_color));
        pieChart.setEntryLabelTextSize(12f);
        pieChart.setEntryLabelTypeface(Typeface.DEFAULT_BOLD);
        // Category names appear only in the legend; slices show just their percentage values.
        pieChart.setDrawEntryLabels(false);

        // Data is loaded after styling, so the formatter and colors apply to the first drawing.
        setDataPieChart();
    }

    private void setTituloSubtituloPantalla() {

        setTituloPantalla(getString(R.string.gastos_grafico_titulo));
        // The subtitle is set only when the caller passed one in the intent.
        if (subtitulo !=null) {
            setSubtituloPantalla(subtitulo);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gastos_graficos);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        // The shared controller, data manager, activity reference and profile are stored in
        // inherited fields; the profile must be loaded here because the combined chart legends
        // read its currency abbreviation.
        perfilCazador = dataManager.recuperarPerfilCazador(activity);

        //GUI
        pieChartGastos = findViewById(R.id.piechartGastos);
        combinedChartGastos = findViewById(R.id.combinedchartGastos);

        listGastos = (ArrayList<GastoJSON>) getIntent().getSerializableExtra(GASTOS);
        // Missing date extras default to 0 milliseconds, which then drives the month range below.
        fechaDesde = getIntent().getLongExtra(FECHA_DESDE, 0);
        fechaHasta = getIntent().getLongExtra(FECHA_HASTA, 0);
        subtitulo =  getIntent().getStringExtra(SUBTITULO);

        Calendar calFecDe = Calendar.getInstance();
        calFecDe.setTimeInMillis(fechaDesde);
        Calendar calFecHa = Calendar.getInstance();
        calFecHa.setTimeInMillis(fechaHasta);

        // These zero-based month indexes bound the x axis and the monthly buckets. The end index
        // adds 12 for each year after the start year, so a range crossing a year stays ordered.
        mesInicio = calFecDe.get(Calendar.MONTH);
        mesFin = calFecHa.get(Calendar.MONTH) + 12 * (calFecHa.get(Calendar.YEAR) - calFecDe.get(Calendar.YEAR));

        // Month names follow the device locale; index i takes the name for i % 12, so in a range
        // from March of one year to February of the next, mesInicio is 2, mesFin is 1 + 12 = 13
        // and index 13 is labelled February.
        String[] mesesPasado = new DateFormatSymbols(activity.getResources().getConfiguration().locale).getMonths();
        // The array is at least as long as the name array and grows to mesFin + 1 for ranges
        // running past the first year, so every month index in the range has a label.
        meses = new String[Math.max(mesFin + 1, mesesPasado.length)];
        for (int i = 0; i < meses.length; i++) meses[i] = mesesPasado[i % 12];

        //Cargamos los dos gráficos
        if(listGastos!=null && !listGastos.isEmpty()) {

            setPieChart(pieChartGastos);
            setCombinedChart(combinedChartGastos);

        } else {

            pieChartGastos.setNoDataText(this.getString(R.string.gastos_grafico_por_categorias_no_data));
            pieChartGastos.setNoDataTextColor(ContextCompat.getColor(this, R.color.main_color));


            combinedChartGastos.setNoDataText(this.getString(R.string.gastos_grafico_mensual_no_data));
            combinedChartGastos.setNoDataTextColor(ContextCompat.getColor(this, R.color.main_color));

        }

        // The title is set in both branches, after the charts, because it depends only on the
        // subtitulo extra.
        setTituloSubtituloPantalla();
    }

}
