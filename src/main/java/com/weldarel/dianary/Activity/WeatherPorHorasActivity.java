/*
 * Lists one day's hourly forecast in a two-column vertical grid and scrolls to a given hour.
 * onCreate reads the payload, place subtitle, formatted date and hour index from intent extras,
 * which WeatherEventoActivityVerHorasClickListener fills. It then sets the action bar subtitle,
 * the layout manager and the adapter before scrolling.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.WeatherPorHorasAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomGridLayoutManager;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.WeatherCurrently;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;

public class WeatherPorHorasActivity extends BaseActivity {
	
	private static String TAG = "WeatherPorHorasActivity";
	private RecyclerView lvHoras;
	private WeatherSolunar weatherSolunar;
	private String subtitulo;
	/**
	 * Intent extra keys shared with the caller; the payload itself travels under a literal key.
	 */
	public static final String SUBTITULO = "SUBTITULO";
	public static final String FECHA = "FECHA";
	public static final String POSICION_HORA = "POSICIONHORA";
	private WeatherPorHorasAdapter adapter;
	private String fecha;
	private int posicionHora;
	
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_weather_por_horas);
        
        this.weatherSolunar = (WeatherSolunar)getIntent().getSerializableExtra("servicio_metereologia");
        this.subtitulo = getIntent().getStringExtra(WeatherPorHorasActivity.SUBTITULO);
        this.fecha = getIntent().getStringExtra(WeatherPorHorasActivity.FECHA);
        // A missing index defaults to 0, the first hour.
        this.posicionHora = getIntent().getIntExtra(WeatherPorHorasActivity.POSICION_HORA, 0); 
        
        this.controlador = Controlador.getInstance();
        this.dataManager = this.controlador.getDataManager();
        this.activity = this;
        this.perfilCazador = this.dataManager.recuperarPerfilCazador(activity);
        
        this.setActionBarTitle(getString(R.string.activity_weather_evento_titulo_fecha_hora));
        
        this.lvHoras = (RecyclerView)findViewById(R.id.lvWeatherPorHoras);
        
        // The subtitle joins place and date with " - "; without a date extra, the date is
        // formatted from the payload's time instead, and without a place only the date is shown.
        if (this.fecha != null) {
        	if (this.subtitulo != null) {
        		this.setActionBarSubtitle(this.subtitulo + " - " + this.fecha);
        	}
        	else {
        		this.setActionBarSubtitle(this.fecha);
        	}
        }
        else {
        	if (this.subtitulo != null) {
        		this.setActionBarSubtitle(this.subtitulo + " - " + GlobalCustomUtil.getDateFormatWithDayName(this, new Date(this.weatherSolunar.getTime())));
        	}
        	else {
        		this.setActionBarSubtitle(GlobalCustomUtil.getDateFormatWithDayName(this, new Date(this.weatherSolunar.getTime())));
        	}
        }
        
        // Two spans per row, vertical scrolling, not reversed.
        final CustomGridLayoutManager verticalLayoutManager = new CustomGridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        
        this.lvHoras.setLayoutManager(verticalLayoutManager);
        
        // The cast needs the hourly list to be an ArrayList at runtime; the list built by
        // WeatherEventoActivity is one.
        this.adapter = new WeatherPorHorasAdapter(this, (ArrayList<WeatherCurrently>)this.weatherSolunar.getHourly(), this.weatherSolunar);
        
        this.lvHoras.setAdapter(this.adapter);
        // Scrolls after the adapter is set, so that the position refers to its items; index 1
        // brings the second hour into view.
        this.lvHoras.scrollToPosition(this.posicionHora);
    }
}
