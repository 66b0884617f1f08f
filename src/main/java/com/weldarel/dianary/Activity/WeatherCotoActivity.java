/*
 * Shows a two-column grid of per-day weather cards built from a WeatherSolunar passed in the
 * intent. Each daily entry is wrapped in its own WeatherSolunar copy that shares the location,
 * units and current conditions but holds only that day in its daily list. The first two days also
 * receive a 24-hour-aligned slice of the hourly forecast when enough hours are present. The
 * adapter receives the list and the name from the NOMBRE_COTO extra; without the serialized extra
 * no adapter is set.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.WeatherCotoAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomGridLayoutManager;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.WeatherCurrently;
import com.weldarel.dianary.Managers.Modelo.WeatherDaily;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.weldarel.dianary.R;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeatherCotoActivity extends BaseActivity {

    public static final String NOMBRE_COTO = "NOMBRECOTO";
    private RecyclerView lvWeatherCoto;
    private WeatherCotoAdapter adapter;
    private WeatherSolunar weatherSolunar;
    private String nombreCoto;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_coto);

        this.dataManager = (controlador = Controlador.getInstance()).getDataManager();
        setActivity(this);
        setUsuario(dataManager.recuperarPerfilCazador(this));

        setToolbarTitle(getString(R.string.ActivityWeatherEvento_title));

        this.lvWeatherCoto = findViewById(R.id.lvWeatherCoto);
        // Two columns, scrolling vertically.
        RecyclerView.LayoutManager layoutManagerSecciones = new CustomGridLayoutManager(WeatherCotoActivity.this, 2, GridLayoutManager.VERTICAL, false);
        this.lvWeatherCoto.setLayoutManager(layoutManagerSecciones);

        // May be null; then the grid gets no adapter at all.
        weatherSolunar = (WeatherSolunar) getIntent().getSerializableExtra("servicio_detalle_tiempo_evento");
        this.nombreCoto = getIntent().getStringExtra(NOMBRE_COTO);
        if (this.nombreCoto != null) {
            setToolbarSubtitle(this.nombreCoto);
        }

        // Stays empty when there are no daily entries, and the adapter is still attached with that
        // empty list.
        ArrayList<WeatherSolunar> weatherDailyArrayList = new ArrayList<>();
        if (weatherSolunar != null) {
            List<WeatherDaily> weatherDailies = weatherSolunar.getDaily();
            if (weatherDailies != null && !weatherDailies.isEmpty()) {
                int contBucle = 0;
                for (WeatherDaily weatherDaily : weatherDailies) {
                    // A fresh object per day so each card can carry its own daily and hourly lists
                    // without touching the shared source.
                    WeatherSolunar weatherDaily_local = new WeatherSolunar(weatherSolunar.getTimezone(), weatherSolunar.getOffset(),
                            weatherSolunar.getTime(), weatherSolunar.getLatitud(), weatherSolunar.getLongitud(),
                            weatherSolunar.getLugar(), weatherSolunar.getUnidadTemperatura(), weatherSolunar.getUnidadPrecipitacion(),
                            weatherSolunar.getUnidadViento(), weatherSolunar.getUnidadPresion(), weatherSolunar.getUnidadVisibilidad(),
                            weatherSolunar.getCurrently());
                    ArrayList<WeatherDaily> weatherD = new ArrayList<>();
                    weatherD.add(weatherDaily);
                    weatherDaily_local.setDaily(weatherD);


                    // The counter only advances inside this block, so it stops at 2 and days after
                    // the second never get hourly data.
                    if (contBucle == 0 || contBucle == 1) {

                        // The hourly list starts at the hour of its first entry, so today keeps the
                        // remaining hours and tomorrow the next 24.
                        List<WeatherCurrently> weatherHourlies = weatherSolunar.getHourly();
                        int hourOffset = 0;
                        if (weatherHourlies != null && !weatherHourlies.isEmpty()) {
                            WeatherCurrently weatherHour = weatherHourlies.get(0);
                            if (weatherHour != null) {
                                long time = weatherHour.getHourTime();
                                Instant zi = new Date(time).toInstant();
                                ZonedDateTime z = zi.atZone(ZoneId.systemDefault());
                                // Hour of day of the first hourly entry in the device's default
                                // time zone; with no usable entry the offset stays 0.
                                hourOffset = z.getHour();
                            }
                        }

                        // Hours are only attached when the day field matches the loop position, so
                        // a list that does not start at day 0 gets no hourly data for these cards.
                        if (contBucle == 0 && weatherDaily.getDay() == 0) {
                            // Example: first entry at 15:00 gives offset 15, so today takes
                            // indices 0 to 8 (hours 15 to 23) and needs at least 10 entries; with
                            // fewer, today has no hourly list.
                            if (weatherHourlies != null && weatherHourlies.size() >= (25 - hourOffset)) {
                                ArrayList<WeatherCurrently> weatherHour = new ArrayList<>();
                                weatherHour.addAll(weatherHourlies.subList(0, 24 - hourOffset));
                                weatherDaily_local.setHourly(weatherHour);
                            }
                        } else if (contBucle == 1 && weatherDaily.getDay() == 1) {
                            int sizeHourlies = weatherHourlies != null ? weatherHourlies.size() : 0;
                            // With the same offset 15, tomorrow takes indices 9 to 32, its hours 0
                            // to 23, and needs at least 34 entries.
                            if (weatherHourlies != null && sizeHourlies >= (49 - hourOffset)) {
                                ArrayList<WeatherCurrently> weatherHour = new ArrayList<>();
                                weatherHour.addAll(weatherHourlies.subList(24 - hourOffset, 48 - hourOffset));
                                weatherDaily_local.setHourly(weatherHour);
                            }
                        }
                        ++contBucle;
                    }
                    // Every day is added, with or without hourly data.
                    weatherDailyArrayList.add(weatherDaily_local);
                }
            }
            // The coto name may be null here when the extra was absent.
            this.adapter = new WeatherCotoAdapter(WeatherCotoActivity.this, weatherDailyArrayList, this.nombreCoto);
            this.lvWeatherCoto.setAdapter(this.adapter);
        }
    }
}
