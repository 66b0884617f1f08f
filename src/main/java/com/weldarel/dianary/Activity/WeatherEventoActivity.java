/*
 * Shows the forecast and solunar data for the day an upcoming event starts, and offers a button
 * that opens that day's hourly forecast. onCreate reads the event and the weather payload from the
 * intent extras and finds the daily entry on the event's start day. It fills the weather, sun,
 * moon and solunar views from that entry, stopping early whenever a piece is missing, so those
 * views keep their layout text. It then builds a one-day WeatherSolunar from that daily entry and
 * the day's hourly entries. It hands this payload, with the index of the event's hour, to the
 * click listener that opens WeatherPorHorasActivity.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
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

import org.apache.commons.lang3.time.DateUtils;

public class WeatherEventoActivity extends BaseActivity {
	
	private static String TAG = "WeatherEventoActivity";
	/**
	 * Full forecast payload from the intent; the hourly button's listener reads it again for the
	 * place name.
	 */
	private WeatherSolunar weatherSolunar;
	private TextView tituloLugar;
	private TextView tituloFecha;
	private TextView tituloTempMed;
	private TextView tituloTempMin;
	private TextView tituloTempMax; 
	private TextView tituloPrevision; 
	private TextView probabilidadPrecipitacion;
	private TextView intesidadPrecipitacion;
	private TextView viento;
	private TextView humedad;
	private TextView solSalida;
	private TextView solPuesta;
	private TextView lunaSalida;
	private TextView lunaPuesta;
	private TextView lunaFase;
	private TextView solunarMayorSalida;
	private TextView solunarMayorPuesta;
	private TextView solunarMenorSalida;
	private TextView solunarMenorPuesta;
	private TextView solunarValoracion;
	/**
	 * Event whose start date (getDesde) selects the day to show; when it is null, only the place
	 * and a dash date are filled.
	 */
	private EventoFuturo eventoFuturo;
	private ImageView iconoPrevisionDia;
	/**
	 * Gets no listener if onCreate returns before the hourly step, and is hidden when the event
	 * day has no hourly entries.
	 */
	private LinearLayout botonVerHoras;
	
	// Accessors used by the hourly forecast click listener
	public static WeatherSolunar getWeatherSolunar (WeatherEventoActivity activity) {
		return activity.weatherSolunar;
	}
	
	public static EventoFuturo getEventoFuturo (WeatherEventoActivity activity) {
		return activity.eventoFuturo;
	}
	
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weather_evento);
        
        // Both extras come from the caller's intent; a missing extra gives null.
        eventoFuturo = (EventoFuturo)getIntent().getSerializableExtra("servicio_eventos_futuros");
        weatherSolunar = (WeatherSolunar)getIntent().getSerializableExtra("servicio_detalle_tiempo_evento");
        
        this.controlador = Controlador.getInstance();
        this.dataManager = this.controlador.getDataManager();
        this.activity = this;
        this.perfilCazador = this.dataManager.recuperarPerfilCazador(activity);
        
        this.setActionBarTitle(getString(R.string.ActivityWeatherEvento_title));
		
        this.botonVerHoras = (LinearLayout)findViewById(R.id.button_ver_por_horas);
        this.iconoPrevisionDia = (ImageView)findViewById(R.id.imageView1);
        this.tituloLugar = (TextView)findViewById(R.id.txt_weather_lugar);
        this.tituloFecha = (TextView)findViewById(R.id.txt_weather_fecha);
        this.tituloTempMin = (TextView)findViewById(R.id.txt_weather_temp_min);
        this.tituloTempMed = (TextView)findViewById(R.id.txt_weather_temp_med);
        this.tituloTempMax = (TextView)findViewById(R.id.txt_weather_temp_max);
        this.tituloPrevision = (TextView)findViewById(R.id.txt_weather_prevision);
        this.probabilidadPrecipitacion = (TextView)findViewById(R.id.txt_weather_probabilidad_precipitacion);
        this.intesidadPrecipitacion = (TextView)findViewById(R.id.txt_weather_intesidad_precipitacion);
        this.tituloPrevision = (TextView)findViewById(R.id.txt_weather_prevision);        
        this.viento = (TextView)findViewById(R.id.txt_weather_viento);        
        this.humedad = (TextView)findViewById(R.id.txt_weather_humedad);        
        this.solSalida = (TextView)findViewById(R.id.txt_weather_sol_salida);        
        this.solPuesta = (TextView)findViewById(R.id.txt_weather_sol_puesta);        
        this.lunaSalida = (TextView)findViewById(R.id.txt_weather_luna_salida);
        this.lunaPuesta = (TextView)findViewById(R.id.txt_weather_luna_puesta);
        this.lunaFase = (TextView)findViewById(R.id.txt_weather_luna_fase);
        this.solunarMayorPuesta = (TextView)findViewById(R.id.txt_weather_solunar_mayores_puestas);
        this.solunarMayorSalida = (TextView)findViewById(R.id.txt_weather_solunar_mayores_salida);        
        this.solunarMenorPuesta = (TextView)findViewById(R.id.txt_weather_solunar_menores_puesta);        
        this.solunarMenorSalida = (TextView)findViewById(R.id.txt_weather_solunar_menores_salida);        
        this.solunarValoracion = (TextView)findViewById(R.id.txt_weather_valoracion_solunar);
        
        // Without the payload nothing can be shown, so the screen closes; the view lookups above
        // have already run, and return stops the rest of onCreate.
        if (weatherSolunar == null) {
        	finish();
        	return;
        }
        
        // A place that TextoUtil rejects is shown as a dash.
        if (!TextoUtil.isTextoValido(weatherSolunar.getLugar())) {
        	this.tituloLugar.setText("-");
        }
        else {
        	this.tituloLugar.setText(weatherSolunar.getLugar());
        }
        
        // A missing event or start date still fills the date title, passing a dash as its
        // argument.
        if (this.eventoFuturo == null) {
        	this.tituloFecha.setText(this.getResources().getString(R.string.activity_weather_evento_fecha, "-"));
        }
        else if (this.eventoFuturo.getDesde() == null) {
        	this.tituloFecha.setText(this.getResources().getString(R.string.activity_weather_evento_fecha, "-"));
        }
        else {
	        this.tituloFecha.setText(this.getResources().getString(R.string.activity_weather_evento_fecha,
	        		GlobalCustomUtil.getDateFormatWithDayName(this, this.eventoFuturo.getDesde())));
        }
        
        final List<WeatherDaily> dailies = weatherSolunar.getDaily();
        
        // Without daily entries or an event date there is no day to match, so the remaining views
        // keep their layout defaults and the hourly button gets no listener.
        if ((dailies == null) || dailies.isEmpty() || (this.eventoFuturo == null) || (this.eventoFuturo.getDesde() == null)) {
        	return;
        }
        
        WeatherDaily tempDiario = null;
        
        for (WeatherDaily diario : dailies) {
        	Date fecha = new Date(diario.getDayTime());
        	// Matching is by calendar day in the default time zone; the first daily entry on the
        	// event's start day wins; eventoFuturo and its start date are known non-null here,
        	// unlike in the date title above.
        	if (DateUtils.isSameDay(fecha, this.eventoFuturo.getDesde())) {
        		tempDiario = diario;
        		break;
        	}
        }
        
        // No daily entry falls on the event's start day, for example when the event lies beyond
        // the forecast range, so nothing more is filled.
        if (tempDiario == null) {
        	return;
        }
        
        final WeatherDaily diario = tempDiario;
        
        final WeatherCurrently climatologia = diario.getClimatologia();
        
        if (climatologia != null) {
        	
            // Both temperatures at zero are taken as no data, so the mean shows a dash; min and
            // max below are still written as numbers.
            if ((climatologia.getTemperaturaMin() == 0) && (climatologia.getTemperaturaMax() == 0)) {
            	this.tituloTempMed.setText("-");
            }
            else {
	            // Mean of max and min, for example 20 and 10 give 15, shown with no decimals and
	            // followed by the payload's temperature unit.
	            final double mediaTemp = ((climatologia.getTemperaturaMax() + climatologia.getTemperaturaMin()) / 2);
	            this.tituloTempMed.setText(GlobalCustomUtil.getStringFromNumber(mediaTemp, 0) + " " + weatherSolunar.getUnidadTemperatura());
            }

            if (!TextoUtil.isTextoValido(climatologia.getDescripcion())) {
            	this.tituloPrevision.setText("-");
            }
            else {
            	this.tituloPrevision.setText(climatologia.getDescripcion());
            }

            setIconPrevisionDia(climatologia.getIcon(), this.iconoPrevisionDia);
            this.tituloTempMin.setText(GlobalCustomUtil.getStringFromNumber(climatologia.getTemperaturaMin(), 0) + " " + weatherSolunar.getUnidadTemperatura());
            this.tituloTempMax.setText(GlobalCustomUtil.getStringFromNumber(climatologia.getTemperaturaMax(), 0) + " " + weatherSolunar.getUnidadTemperatura());
            // Probability arrives as a fraction, so 0.35 becomes 35 and is shown as 35%.
            final double probPreci = climatologia.getProbabilidadPrecipitacion() * 100;
            this.probabilidadPrecipitacion.setText(GlobalCustomUtil.getStringFromNumber(probPreci, 0) + "%");
            // Intensity is shown with two decimals, followed by the precipitation unit.
            this.intesidadPrecipitacion.setText(GlobalCustomUtil.getStringFromNumber(
            		climatologia.getIntensidadPrecipitacion(), 2) + " " + weatherSolunar.getUnidadPrecipitacion());
            final double direccViento = climatologia.getDireccionViento();
            // A negative direction is treated as unknown, so only the speed and its unit are
            // shown.
            if (direccViento < 0) {
            	this.viento.setText(GlobalCustomUtil.getStringFromNumber(climatologia.getVelocidadViento(), 0) + " " + weatherSolunar.getUnidadViento());
            }
            else {
            	// Degrees map to eight 45-degree sectors centred on the compass points, each open
            	// below and closed above: 90 gives east, 180 south and 67.5 northeast.
            	String direccionString = "";
            	if ((direccViento > 22.5) && (direccViento <= 67.5)){
            		direccionString = this.getResources().getString(R.string.activity_weather_evento_nordeste);
            	}
            	else if ((direccViento > 67.5) && (direccViento <= 112.5)) {
            		direccionString = this.getResources().getString(R.string.activity_weather_evento_este);
            	}
            	else if ((direccViento > 112.5) && (direccViento <= 157.5)) {
            		direccionString = this.getResources().getString(R.string.activity_weather_evento_sudeste);
            	}
            	else if ((direccViento > 157.5) && (direccViento <= 202.5)) {
            		direccionString = this.getResources().getString(R.string.activity_weather_evento_sur);
            	}
            	else if ((direccViento > 202.5) && (direccViento <= 247.5)) {
            		direccionString = this.getResources().getString(R.string.activity_weather_evento_suroeste);
            	}
            	else if ((direccViento > 247.5) && (direccViento <= 292.5)) {
            		direccionString = this.getResources().getString(R.string.activity_weather_evento_oeste);
            	}
            	else if ((direccViento > 292.5) && (direccViento <= 337.5)) {
            		direccionString = this.getResources().getString(R.string.activity_weather_evento_noroeste);
            	}
            	else if ((direccViento > 337.5) || (direccViento >= 0)) {
            		direccionString = this.getResources().getString(R.string.activity_weather_evento_norte);
            	}
            	
            	this.viento.setText(GlobalCustomUtil.getStringFromNumber(climatologia.getVelocidadViento(), 0) + " " +
            			weatherSolunar.getUnidadViento() + " " + direccionString);
            }
            // Humidity is also a fraction, so 0.8 becomes 80%.
            this.humedad.setText(GlobalCustomUtil.getStringFromNumber((float)(climatologia.getHumedad() * 100), 0) + "%");
        }
        
        // Like climatologia, solunarSunMoon and its solunar part may be missing; their fields then
        // keep the layout default.
        final WeatherDailySolunarSunMoon solunarSunMoon = diario.getSolunarSunMoon();
        
        // Sun, moon and solunar parts are checked for null separately, so a missing sun entry does
        // not block the moon or solunar fields.
        final WeatherDailySun sun = (solunarSunMoon != null) ? solunarSunMoon.getSun() : null;
        
        if (sun != null) {
	        // Response times are parsed by getDateTimeFormatFromResponse and then shown as a time
	        // of day.
	        this.solPuesta.setText(GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(sun.getSet())));
	        this.solSalida.setText(GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(sun.getRise())));
        }
        
        final WeatherDailyMoon moon = (solunarSunMoon != null) ? solunarSunMoon.getMoon() : null;
        
        if (moon != null) {
	        this.lunaPuesta.setText(GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(moon.getSet())));
	        this.lunaSalida.setText(GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(moon.getRise())));
	        this.lunaFase.setText(moon.getFaseString());
        }
        
        final WeatherDailySolunar daily = (solunarSunMoon != null) ? solunarSunMoon.getSolunar() : null;
        
        if (daily != null) {
        	// The rating is shown out of 5, so a rating of 3 gives 3/5.
        	this.solunarValoracion.setText(String.valueOf(daily.getRating()) + "/5");
        }
        
        final List<WeatherSolunarPeriods> minorPeriods = (daily != null) ? daily.getMinorPeriods() : null; 
        
        // The first minor period goes to solunarMenorSalida and the second to solunarMenorPuesta,
        // each written as start - end.
        if ((minorPeriods != null) && !minorPeriods.isEmpty()) {
	        final WeatherSolunarPeriods minorPeriod1 = minorPeriods.get(0);
	        // A null first period leaves the text empty, while a missing or null second period
	        // below shows a dash.
	        String textoMinorPeriod1 = "";
	        if (minorPeriod1 != null) {
	        	textoMinorPeriod1 = GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(
	        			minorPeriod1.getStart())) + 
	        			" - " + GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(
	        			minorPeriod1.getEnd()));
	        }
	        
	        this.solunarMenorSalida.setText(textoMinorPeriod1);
	        
	        String textoMinorPeriod2 = "-";
	        if (minorPeriods.size() > 1) {
		        final WeatherSolunarPeriods minorPeriod2 = minorPeriods.get(1);
		        if (minorPeriod2 != null) {
		        	textoMinorPeriod2 = GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(
		        			minorPeriod2.getStart())) + 
		        			" - " + GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(
		        			minorPeriod2.getEnd()));
		        }
	        }
	        this.solunarMenorPuesta.setText(textoMinorPeriod2);
        }
        
        final List<WeatherSolunarPeriods> majorPeriods = (daily != null) ? daily.getMajorPeriods() : null; 
        // Major periods follow the same rules as the minor ones and are written to the
        // solunarMayor views.
        if ((majorPeriods != null) && !majorPeriods.isEmpty()) {
	        final WeatherSolunarPeriods majorPeriod1 = majorPeriods.get(0);
	        String textoMajorPeriod1 = "";
	        if (majorPeriod1 != null) {
	        	textoMajorPeriod1 = GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(
	        			majorPeriod1.getStart())) + 
	        			" - " + GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(
	        			majorPeriod1.getEnd()));
	        }
	        
	        this.solunarMayorSalida.setText(textoMajorPeriod1);
	        
	        String textoMajorPeriod2 = "-";
	        if (majorPeriods.size() > 1) {
		        final WeatherSolunarPeriods majorPeriod2 = majorPeriods.get(1);
		        if (majorPeriod2 != null) {
		        	textoMajorPeriod2 = GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(
		        			majorPeriod2.getStart())) + 
		        			" - " + GlobalCustomUtil.getTimeFormat(GlobalCustomUtil.getDateTimeFormatFromResponse(
		        			majorPeriod2.getEnd()));
		        }
	        }
	        this.solunarMayorPuesta.setText(textoMajorPeriod2);
        }
        
        // Builds a one-day payload for the hourly screen from the full payload's header, units and
        // currently data; the daily and hourly lists are set below.
        final WeatherSolunar solunarDia = new WeatherSolunar(weatherSolunar.getTimezone(), weatherSolunar.getOffset(), weatherSolunar.getTime(), 
        		weatherSolunar.getLatitud(), weatherSolunar.getLongitud(), weatherSolunar.getLugar(), 
        		weatherSolunar.getUnidadTemperatura(), weatherSolunar.getUnidadPrecipitacion(), weatherSolunar.getUnidadViento(), 
        		weatherSolunar.getUnidadPresion(), 
        		weatherSolunar.getUnidadVisibilidad(), weatherSolunar.getCurrently());
        
        // The daily list holds only the matched day.
        final ArrayList<WeatherDaily> listaDailys = new ArrayList<WeatherDaily>();
        listaDailys.add(diario);
        solunarDia.setDaily(listaDailys);
        
        final List<WeatherCurrently> previJorna = weatherSolunar.getHourly();
        final ArrayList<WeatherCurrently> listaPrevisionDia = new ArrayList<WeatherCurrently>();
        // posicionHora ends as the index, within the same-day list, of the first entry whose
        // HOUR_FORMAT text equals the event start's. With entries at 08, 09 and 10 and an event at
        // 09, it ends at 1. With no match it ends at the last index, here 2, and it stays -1 only
        // when no entry falls on that day.
        int posicionHora = -1;
        boolean isPosicionHoraObtenida = false;
        if ((previJorna != null) && !previJorna.isEmpty()) {
        	for (WeatherCurrently prevision : previJorna) {
        		final Date fecha = new Date(prevision.getHourTime());
            	// eventoFuturo and getDesde() are non-null here because of the check before the
            	// daily loop; every hourly entry on that calendar day is kept, in payload order.
            	if (DateUtils.isSameDay(fecha, this.eventoFuturo.getDesde())) {
            		listaPrevisionDia.add(prevision);
            		if (!isPosicionHoraObtenida) {
            			posicionHora ++;
            			if (GlobalCustomUtil.HOUR_FORMAT.format(fecha).equals(GlobalCustomUtil.HOUR_FORMAT.format(
            					this.eventoFuturo.getDesde()))) {
            				isPosicionHoraObtenida = true;
            			}
            		}
            		
            	}
        	}
        }
        
        solunarDia.setHourly(listaPrevisionDia);
        
        // The button opens the hourly screen only when the day has hourly entries; otherwise it is
        // removed from the layout, so a -1 index is never passed on.
        if (!listaPrevisionDia.isEmpty()) {
	        this.botonVerHoras.setOnClickListener(new WeatherEventoActivityVerHorasClickListener(this, solunarDia, posicionHora));
        }
        else {
        	this.botonVerHoras.setVisibility(View.GONE);
        }
    }
    
    /**
     * Maps the payload's icon name to a drawable; an unknown name or null matches no branch and
     * leaves the image as it was, since each comparison calls equals on the literal.
     */
    public void setIconPrevisionDia(final String icon, final ImageView imageView) {
		
		if ("clear-day".equals(icon)) {
			imageView.setImageResource(R.drawable.clear_day);
		}
		else if ("cloudy".equals(icon)) {
			imageView.setImageResource(R.drawable.cloudy);
		}
		else if ("rain".equals(icon)) {
			imageView.setImageResource(R.drawable.rain);
		}
		else if ("clear-night".equals(icon)) {
			imageView.setImageResource(R.drawable.clear_night);
		}
		else if ("fog".equals(icon)) {
			imageView.setImageResource(R.drawable.fog);
		}
		else if ("hail".equals(icon)) {
			imageView.setImageResource(R.drawable.hail);
		}
		else if ("partly-cloudy-day".equals(icon)) {
			imageView.setImageResource(R.drawable.partly_cloudy_day);
		}
		else if ("partly-cloudy-night".equals(icon)) {
			imageView.setImageResource(R.drawable.partly_cloudy_night);
		}
		else if ("sleet".equals(icon)) {
			imageView.setImageResource(R.drawable.sleet);
		}
		else if ("thunderstorm".equals(icon)) {
			imageView.setImageResource(R.drawable.thunderstorm);
		}
		else if ("tornado".equals(icon)) {
			imageView.setImageResource(R.drawable.tornado);
		}
		else if ("wind".equals(icon)) {
			imageView.setImageResource(R.drawable.wind);
		}
		else if ("snow".equals(icon)) {
			imageView.setImageResource(R.drawable.snow);
		}
	}
}
