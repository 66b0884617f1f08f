/*
 * Shows one card per WeatherSolunar item in a RecyclerView. Each card is filled from the item's
 * first daily forecast: date, mean, minimum and maximum temperature, forecast text and icon,
 * precipitation, wind, humidity, sun and moon times, and the solunar rating and periods.
 * onCreateViewHolder inflates cell_weather_coto, ViewHolder looks up its views once, and
 * onBindViewHolder rewrites them on every bind. Each item's visible flag drives the expanded or
 * collapsed state: the ver mas and ver menos buttons flip it, store the item back in the list and
 * request a rebind. A further button opens WeatherPorHorasActivity with the item when hourly data
 * exists for day 0 or 1.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.WeatherPorHorasActivity;
import com.weldarel.dianary.Managers.Modelo.WeatherCurrently;
import com.weldarel.dianary.Managers.Modelo.WeatherDaily;
import com.weldarel.dianary.Managers.Modelo.WeatherDailyMoon;
import com.weldarel.dianary.Managers.Modelo.WeatherDailySolunar;
import com.weldarel.dianary.Managers.Modelo.WeatherDailySolunarSunMoon;
import com.weldarel.dianary.Managers.Modelo.WeatherDailySun;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunarPeriods;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeatherCotoAdapter extends RecyclerView.Adapter<WeatherCotoAdapter.ViewHolder> {
    private final String TAG = WeatherCotoAdapter.class.getSimpleName();

    /**
     * Used to resolve strings, format dates and launch the hourly activity, so it must be able to
     * start activities.
     */
    private Context context;
    /**
     * Backing data, one card per element; the expand and collapse handlers write items back into
     * it in place.
     */
    private ArrayList<WeatherSolunar> weatherSolunar;
    /**
     * Not shown on the card; it is only forwarded to the hourly screen as the SUBTITULO extra.
     */
    private String nombreCoto;

    public WeatherCotoAdapter(Context context, ArrayList<WeatherSolunar> weatherSolunar, String nombreCoto){
        this.context = context;
        this.weatherSolunar = weatherSolunar;
        this.nombreCoto = nombreCoto;
    }

    @Override
    public WeatherCotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_weather_coto, parent, false);
        WeatherCotoAdapter.ViewHolder vh = new WeatherCotoAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Reads the holder's current adapter position rather than the position argument. The item
        // is captured as final so the click listeners below act on this same object.
        final WeatherSolunar weatherSolunar = this.weatherSolunar.get(holder.getAdapterPosition());

        final List<WeatherDaily> listaDaily = weatherSolunar.getDaily();

        // An item with no daily data binds nothing, so its card is hidden instead of showing
        // whatever the holder last displayed.
        if (listaDaily == null || listaDaily.isEmpty()){  //Si no hay datos no mostramos nada
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        // Visibility has to be restored here, because a recycled holder may have been hidden
        // earlier by an item with no daily data.
        holder.itemView.setVisibility(View.VISIBLE);

        // Only the first daily entry feeds this card; any later entries in the list are not read
        // here.
        final WeatherDaily weatherDaily = listaDaily.get(0);
        // Every weather value shown below comes from this WeatherCurrently.
        final WeatherCurrently weatherCurrently = weatherDaily.getClimatologia();

        //Fecha
        String fecha = context.getString(R.string.activity_weather_evento_fecha,GlobalCustomUtil.getDateFormatWithDayName(context,new Date(weatherDaily.getDayTime())));
        holder.dateText.setText(fecha);

        //Temperatura media
        String temperatura = GlobalCustomUtil.getStringFromNumber((float) (weatherCurrently.getTemperaturaMax() + weatherCurrently.getTemperaturaMin()) / 2.0f, 0) + " " + weatherSolunar.getUnidadTemperatura();
        holder.tempMedText.setText(temperatura);

        //Nombre del tiempo
        if (!TextoUtil.isTextoValido(weatherCurrently.getDescripcion())) {
            // A description that TextoUtil.isTextoValido rejects shows a dash; the temperatura
            // variable only carries that dash here before being reused below.
            temperatura = "-";
            holder.forecastText.setText(temperatura);
        } else {
            holder.forecastText.setText(weatherCurrently.getDescripcion());
        }

        // Unknown icon codes clear the ImageView. See setIconPrevisionDia.
        setIconPrevisionDia(weatherCurrently.getIcon(),holder.iconImage);

        //Temperatura Minima
        temperatura = GlobalCustomUtil.getStringFromNumber(weatherCurrently.getTemperaturaMin(), 0) + " " + weatherSolunar.getUnidadTemperatura();
        holder.tempMinText.setText(temperatura);

        //Temperatura maxima
        temperatura = GlobalCustomUtil.getStringFromNumber(weatherCurrently.getTemperaturaMax(), 0) + " " + weatherSolunar.getUnidadTemperatura();
        holder.tempMaxText.setText(temperatura);

        //Probabilidad precipitacion
        String valor = GlobalCustomUtil.getStringFromNumber(weatherCurrently.getProbabilidadPrecipitacion()*100.0, 0) + "%";
        holder.precipProbText.setText(valor);

        //Intensidad de precipitacion
        valor = GlobalCustomUtil.getStringFromNumber(weatherCurrently.getIntensidadPrecipitacion(), 2) + " " + weatherSolunar.getUnidadPrecipitacion();
        holder.precipIntensityText.setText(valor);

        //Viento
        String viento = "";
        // A negative direction adds no compass label, and the raw speed is concatenated as is
        // rather than going through getStringFromNumber.
        if (weatherCurrently.getDireccionViento() < 0)
        {
            viento = weatherCurrently.getVelocidadViento() + " " + weatherSolunar.getUnidadViento();
            holder.windText.setText(viento);
        }
        else
        {
            // Each branch covers a 45-degree sector around a compass point, open at the lower
            // bound and closed at the upper one; for example, 90 falls in (67.5, 112.5] and shows
            // east.
            if (weatherCurrently.getDireccionViento() > 22.5 && weatherCurrently.getDireccionViento() <= 67.5)
            {
                viento = context.getResources().getString(R.string.activity_weather_evento_nordeste);
            }
            else if (weatherCurrently.getDireccionViento() > 67.5 && weatherCurrently.getDireccionViento() <= 112.5)
            {
                viento = context.getResources().getString(R.string.activity_weather_evento_este);
            }
            else if (weatherCurrently.getDireccionViento() > 112.5 && weatherCurrently.getDireccionViento() <= 157.5)
            {
                viento = context.getResources().getString(R.string.activity_weather_evento_sudeste);
            }
            else if (weatherCurrently.getDireccionViento() > 157.5 && weatherCurrently.getDireccionViento() <= 202.5)
            {
                viento = context.getResources().getString(R.string.activity_weather_evento_sur);
            }
            else if (weatherCurrently.getDireccionViento() > 202.5 && weatherCurrently.getDireccionViento() <= 247.5)
            {
                viento = context.getResources().getString(R.string.activity_weather_evento_suroeste);
            }
            else if (weatherCurrently.getDireccionViento() > 247.5 && weatherCurrently.getDireccionViento() <= 292.5)
            {
                viento = context.getResources().getString(R.string.activity_weather_evento_oeste);
            }
            else if (weatherCurrently.getDireccionViento() > 292.5 && weatherCurrently.getDireccionViento() <= 337.5)
            {
                viento = context.getResources().getString(R.string.activity_weather_evento_noroeste);
            }
            else if (weatherCurrently.getDireccionViento() > 337.5 || weatherCurrently.getDireccionViento() >= 0)
            {
                viento = context.getResources().getString(R.string.activity_weather_evento_norte);
            }

            // On this path the speed is formatted with 0 decimals, then the unit and the compass
            // label are appended, separated by spaces.
            valor = GlobalCustomUtil.getStringFromNumber(weatherCurrently.getVelocidadViento(), 0) + " " + weatherSolunar.getUnidadViento() + " " + viento;
            holder.windText.setText(valor);
        }

        //Humedad
        valor = GlobalCustomUtil.getStringFromNumber((float) (weatherCurrently.getHumedad() * 100.0), 0) + "%";
        holder.humidityText.setText(valor);

        //Sol
        WeatherDailySolunarSunMoon sunMoon = weatherDaily.getSolunarSunMoon();
        WeatherDailySun sun = sunMoon != null ? sunMoon.getSun() : null;
        if (sun != null) {
            if (TextoUtil.isTextoValido(sun.getSet()))
            {
                // Times arrive as response strings, are parsed by getDateTimeFormatFromResponse
                // and shown through getTimeFormat; a string rejected by isTextoValido shows a dash
                // instead.
                valor = GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(sun.getSet()));
                holder.sunsetText.setText(valor);
            } else {
                holder.sunsetText.setText("-");
            }

            if (TextoUtil.isTextoValido(sun.getRise()))
            {
                valor = GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(sun.getRise()));
                holder.sunriseText.setText(valor);
            } else {
                holder.sunriseText.setText("-");
            }
        }

        //Luna
        WeatherDailyMoon moon = sunMoon != null ? sunMoon.getMoon() : null;
        if (moon != null) {
            if (TextoUtil.isTextoValido(moon.getSet()))
            {
                valor = GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(moon.getSet()));
                holder.moonsetText.setText(valor);
            } else {
                holder.moonsetText.setText("-");
            }

            if (TextoUtil.isTextoValido(moon.getRise()))
            {
                valor = GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(moon.getRise()));
                holder.moonriseText.setText(valor);
            } else {
                holder.moonriseText.setText("-");
            }
            // The phase is shown as the text returned by getFaseString, with no formatting.
            holder.moonPhaseText.setText(moon.getFaseString());
        }

        WeatherDailySolunar solunar = sunMoon != null ? sunMoon.getSolunar() : null;

        //Valoracion
        if (solunar != null) {
            // The rating is shown out of 5; for example, 3 becomes 3/5.
            valor = solunar.getRating() + "/5";
            holder.ratingText.setText(valor);
        }

        //Periodos menores
        List<WeatherSolunarPeriods> minorPeriods = solunar != null ? solunar.getMinorPeriods() : null;
        if (minorPeriods != null && !minorPeriods.isEmpty())
        {
            WeatherSolunarPeriods minorPeriods0 = minorPeriods.get(0);
            if (minorPeriods0 != null)
            {
                valor = GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(minorPeriods0.getStart())) + " - " + GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(minorPeriods0.getEnd()));
            } else {
                valor="";
            }
            holder.minorPeriodStartText.setText(valor);

            if (minorPeriods.size() > 1) {
                WeatherSolunarPeriods minorPeriods1 = minorPeriods.get(1);
                if (minorPeriods1 != null) {
                    valor = GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(minorPeriods1.getStart())) + " - " + GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(minorPeriods1.getEnd()));
                } else {
                    valor = "-";
                }
            } else {
                valor = "-";
            }
            holder.minorPeriodEndText.setText(valor);
        }

        //Periodos mayores
        List<WeatherSolunarPeriods> majorPeriods = solunar != null ? solunar.getMajorPeriods() : null;
        if (majorPeriods != null && !majorPeriods.isEmpty())
        {
            WeatherSolunarPeriods majorPeriods0 = majorPeriods.get(0);
            if (majorPeriods0 != null)
            {
                valor = GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(majorPeriods0.getStart())) + " - " + GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(majorPeriods0.getEnd()));
            } else {
                valor="";
            }

            holder.majorPeriodStartText.setText(valor);

            if (majorPeriods.size() > 1) {
                WeatherSolunarPeriods majorPeriods1 = majorPeriods.get(1);
                if (majorPeriods1 != null) {
                    valor = GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(majorPeriods1.getStart())) + " - " + GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(majorPeriods1.getEnd()));
                } else {
                    valor = "-";
                }
            } else {
                valor = "-";
            }
            holder.majorPeriodEndText.setText(valor);
        }

        //Ver por horas
        List<WeatherCurrently> porHoras = weatherSolunar.getHourly();
        LinearLayout buttonVerMetodos = holder.buttonVerPorHoras;
        // The hourly button shows only when the item has hourly data and this daily entry's day
        // value is 0 or 1; for example, day 2 hides it with GONE.
        if (porHoras != null && !weatherSolunar.getHourly().isEmpty() && (weatherDaily.getDay() == 0 || weatherDaily.getDay() == 1)) {
            buttonVerMetodos.setVisibility(View.VISIBLE);

            buttonVerMetodos.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    //mostramos progress dialog y abrimos la vista por horas
                    Dialog progressDialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);
                    progressDialog.show();
                    Intent intentAux = new Intent(context, WeatherPorHorasActivity.class);
                    // The receiving activity gets the coto name as SUBTITULO, the formatted day as
                    // FECHA and the whole WeatherSolunar under servicio_metereologia.
                    // WeatherSolunar must therefore be a type that Intent extras can carry.
                    intentAux.putExtra("SUBTITULO", nombreCoto);
                    intentAux.putExtra("FECHA", GlobalCustomUtil.getDateFormatWithDayName(context, new Date(weatherDaily.getDayTime())));
                    intentAux.putExtra("servicio_metereologia", weatherSolunar);
                    // REORDER_TO_FRONT brings an existing WeatherPorHorasActivity in the task to
                    // the front instead of stacking a new instance.
                    intentAux.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intentAux);
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            buttonVerMetodos.setVisibility(View.GONE);
        }

        // Listeners are reassigned on every bind because holders are recycled and must act on the
        // item currently bound.
        holder.verMenosButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Clearing the flag, writing the item back at the holder's current position and
                // calling notifyItemChanged makes onBindViewHolder run again; the visibility block
                // at the end of that method then applies the collapsed state.
                weatherSolunar.setVisible(false);
                WeatherCotoAdapter.this.weatherSolunar.set(holder.getAdapterPosition(), weatherSolunar);
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        holder.verMasButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The reverse of ver menos: setting the flag and rebinding expands the card
                // through the same final block.
                weatherSolunar.setVisible(true);
                WeatherCotoAdapter.this.weatherSolunar.set(holder.getAdapterPosition(), weatherSolunar);
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        // The visible flag decides which of the two toggle buttons shows and whether the detail
        // layout is expanded.
        if (weatherSolunar.isVisible()) {
            holder.verMasButton.setVisibility(View.GONE);
            holder.verMenosButton.setVisibility(View.VISIBLE);
            holder.detailLayout.setVisibility(View.VISIBLE);
        } else {
            holder.verMasButton.setVisibility(View.VISIBLE);
            holder.verMenosButton.setVisibility(View.GONE);
            holder.detailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes whenever the list order changes.
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts every item, including those with no daily data, which bind as invisible cards.
        return weatherSolunar.size();
    }

    /**
     * Holds the views of one cell so the findViewById lookups run once per inflated cell rather
     * than on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView dateText;
        public final TextView tempMedText;
        public final TextView tempMinText;
        public final TextView tempMaxText;
        public final TextView precipProbText;
        public final TextView precipIntensityText;
        public final TextView windText;
        public final TextView humidityText;
        public final LinearLayout verMasButton;
        public final LinearLayout verMenosButton;
        public final TextView sunsetText;
        public final TextView sunriseText;
        public final TextView moonsetText;
        public final TextView moonriseText;
        public final TextView minorPeriodStartText;
        public final TextView minorPeriodEndText;
        public final TextView majorPeriodStartText;
        public final TextView majorPeriodEndText;
        public final TextView ratingText;
        public final LinearLayout detailLayout;
        public final LinearLayout buttonVerPorHoras;
        public final ImageView iconImage;
        public final TextView moonPhaseText;
        public TextView forecastText;

        public ViewHolder(View v) {
            super(v);

            buttonVerPorHoras = v.findViewById(R.id.button_ver_por_horas);
            verMasButton = v.findViewById(R.id.coto_clima_ver_mas);
            verMenosButton = v.findViewById(R.id.coto_clima_ver_menos);
            detailLayout = v.findViewById(R.id.lay_detalle_clima_coto);
            iconImage = v.findViewById(R.id.imageView1);
            dateText = v.findViewById(R.id.txt_weather_fecha);
            tempMinText = v.findViewById(R.id.txt_weather_temp_min);
            tempMedText = v.findViewById(R.id.txt_weather_temp_med);
            tempMaxText = v.findViewById(R.id.txt_weather_temp_max);
            forecastText = v.findViewById(R.id.txt_weather_prevision);
            precipProbText = v.findViewById(R.id.txt_weather_probabilidad_precipitacion);
            precipIntensityText = v.findViewById(R.id.txt_weather_intesidad_precipitacion);
            forecastText = v.findViewById(R.id.txt_weather_prevision);
            windText = v.findViewById(R.id.txt_weather_viento);
            humidityText = v.findViewById(R.id.txt_weather_humedad);
            sunriseText = v.findViewById(R.id.txt_weather_sol_salida);
            sunsetText = v.findViewById(R.id.txt_weather_sol_puesta);
            moonriseText = v.findViewById(R.id.txt_weather_luna_salida);
            moonsetText = v.findViewById(R.id.txt_weather_luna_puesta);
            moonPhaseText = v.findViewById(R.id.txt_weather_luna_fase);
            majorPeriodEndText = v.findViewById(R.id.txt_weather_solunar_mayores_puesta);
            majorPeriodStartText = v.findViewById(R.id.txt_weather_solunar_mayores_salida);
            minorPeriodEndText = v.findViewById(R.id.txt_weather_solunar_menores_puesta);
            minorPeriodStartText = v.findViewById(R.id.txt_weather_solunar_menores_salida);
            ratingText = v.findViewById(R.id.txt_weather_valoracion_solunar);
        }



    }

    /**
     * Maps an icon code to its drawable. A null or unrecognised code clears the image.
     */
    public void setIconPrevisionDia(String estado, ImageView view){
        if ("clear-day".equals(estado)) {
            view.setImageResource(R.drawable.clear_day);
        } else if ("cloudy".equals(estado)) {
            view.setImageResource(R.drawable.cloudy);
        } else if ("rain".equals(estado)) {
            view.setImageResource(R.drawable.rain);
        } else if ("clear-night".equals(estado)) {
            view.setImageResource(R.drawable.clear_night);
        } else if ("fog".equals(estado)) {
            view.setImageResource(R.drawable.fog);
        } else if ("hail".equals(estado)) {
            view.setImageResource(R.drawable.hail);
        } else if ("partly-cloudy-day".equals(estado)) {
            view.setImageResource(R.drawable.partly_cloudy_day);
        } else if ("partly-cloudy-night".equals(estado)) {
            view.setImageResource(R.drawable.partly_cloudy_night);
        } else if ("sleet".equals(estado)) {
            view.setImageResource(R.drawable.sleet);
        } else if ("thunderstorm".equals(estado)) {
            view.setImageResource(R.drawable.thunderstorm);
        } else if ("tornado".equals(estado)) {
            view.setImageResource(R.drawable.tornado);
        } else if ("wind".equals(estado)) {
            view.setImageResource(R.drawable.wind);
        } else if ("snow".equals(estado)) {
            view.setImageResource(R.drawable.snow);
        } else {
            // Clearing the drawable stops a recycled holder from keeping the icon of the item it
            // showed before.
            view.setImageDrawable(null);
        }
    }
}
