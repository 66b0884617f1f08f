package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.Modelo.WeatherCurrently;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter for the hourly forecast list; each row shows one WeatherCurrently entry, formatted with
 * the units held by the WeatherSolunar passed in.
 */
public class WeatherPorHorasAdapter extends RecyclerView.Adapter<WeatherPorHorasAdapter.ViewHolder> {

	private final String TAG = WeatherPorHorasAdapter.class.getSimpleName();

	private ArrayList<WeatherCurrently> horas;
	private Context context;
	private WeatherSolunar weatherSolunar;

	/**
	 * Create a new view-holder for adapter items.
	 *
	 * @param parent   The RecyclerView the new view will be used in.
	 * @param viewType The type of the new View.
	 * @return a new view-holder for adapter items.
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Create a new View.
		final View v = SharedHelpers.inflate(parent, R.layout.cell_weather_por_horas, parent, false);
		// Return an appropriately constructed view-holder.
		return new ViewHolder(v);
	}

	/**
	 * Replace the current data in a given view-holder with the item at the given position in the data-set.
	 *
	 * @param holder   The view-holder to be updated to represent the contents of the item
	 *                 at the given position in the data-set.
	 * @param position The position of the item within the data-set.
	 */
	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {

		// Get the item at this position in the data-set.
		WeatherCurrently hora = this.horas.get(holder.getAdapterPosition());
		// A temperature of exactly 0 is shown as "-", so a real reading of zero degrees is
		// displayed the same as a missing one.
		if (hora.getTemperatura() == 0) {
			holder.temperatureText.setText("-");
		} else {
			holder.temperatureText
					.setText(GlobalCustomUtil.getStringFromNumber(hora.getTemperatura(), 0)
							+ " " + weatherSolunar.getUnidadTemperatura());
		}

		if (!TextoUtil.isTextoValido(hora.getDescripcion())) {
			holder.forecastText.setText("-");
		} else {
			holder.forecastText.setText(hora.getDescripcion());
		}

		setIconPrevisionDia(hora.getIcon(), holder.iconImage);

		// The probability is scaled by 100 before formatting with no decimals, e.g. 0.35 becomes
		// "35%".
		String probabilidadPrecipitacion = GlobalCustomUtil.getStringFromNumber(hora.getProbabilidadPrecipitacion() * 100.0, 0) + "%";
		holder.precipitationProbabilityText.setText(probabilidadPrecipitacion);

		String intensidadPrecipitacion = GlobalCustomUtil.getStringFromNumber(hora.getIntensidadPrecipitacion(), 2) + " " + weatherSolunar.getUnidadPrecipitacion();
		holder.precipitationIntensityText.setText(intensidadPrecipitacion);

		// A negative direction is treated as "no direction": only speed and unit are shown, with
		// no compass label.
		if (hora.getDireccionViento() < 0) {
			holder.windText.setText(GlobalCustomUtil.getStringFromNumber(hora.getVelocidadViento(), 0) + " " + weatherSolunar.getUnidadViento());
		} else {
			// Each branch covers a 45-degree sector centred on a compass point, e.g. 100 degrees
			// falls in (67.5, 112.5] and is labelled east.
			String wind_compas = "";
			if (hora.getDireccionViento() > 22.5 && hora.getDireccionViento() <= 67.5) {
				wind_compas = context.getResources().getString(R.string.activity_weather_evento_nordeste);
			} else if (hora.getDireccionViento() > 67.5 && hora.getDireccionViento() <= 112.5) {
				wind_compas = context.getResources().getString(R.string.activity_weather_evento_este);
			} else if (hora.getDireccionViento() > 112.5 && hora.getDireccionViento() <= 157.5) {
				wind_compas = context.getResources().getString(R.string.activity_weather_evento_sudeste);
			} else if (hora.getDireccionViento() > 157.5 && hora.getDireccionViento() <= 202.5) {
				wind_compas = context.getResources().getString(R.string.activity_weather_evento_sur);
			} else if (hora.getDireccionViento() > 202.5 && hora.getDireccionViento() <= 247.5) {
				wind_compas = context.getResources().getString(R.string.activity_weather_evento_suroeste);
			} else if (hora.getDireccionViento() > 247.5 && hora.getDireccionViento() <= 292.5) {
				wind_compas = context.getResources().getString(R.string.activity_weather_evento_oeste);
			} else if (hora.getDireccionViento() > 292.5 && hora.getDireccionViento() <= 337.5) {
				wind_compas = context.getResources().getString(R.string.activity_weather_evento_noroeste);
			} else if (hora.getDireccionViento() > 337.5 || hora.getDireccionViento() >= 0) {
				wind_compas = context.getResources().getString(R.string.activity_weather_evento_norte);
			}

			holder.windText.setText(GlobalCustomUtil.getStringFromNumber(hora.getVelocidadViento(), 0) +
					" " + weatherSolunar.getUnidadViento() + " " + wind_compas);
		}

		// Humidity arrives as a fraction and is scaled by 100, e.g. 0.8 becomes "80%".
		String humidity_data = GlobalCustomUtil.getStringFromNumber((float) (hora.getHumedad() * 100.0), 0) + "%";
		holder.humidityText.setText(humidity_data);

		// getHourTime is passed straight to Date, so it must already be in milliseconds since the
		// epoch.
		String time_txt = GlobalCustomUtil.getTimeFormat(new Date(hora.getHourTime()));
		String hora_txt = context.getString(R.string.activity_weather_evento_fecha_hora, time_txt);
		holder.hourText.setText(hora_txt);

	}

	/**
	 * Maps an icon key to a drawable. An unknown or null key clears the image.
	 */
	public void setIconPrevisionDia(String iconoPrevision, ImageView imageView) {
		if ("clear-day".equals(iconoPrevision)) {
			imageView.setImageResource(R.drawable.clear_day);
		} else if ("cloudy".equals(iconoPrevision)) {
			imageView.setImageResource(R.drawable.cloudy);
		} else if ("rain".equals(iconoPrevision)) {
			imageView.setImageResource(R.drawable.rain);
		} else if ("clear-night".equals(iconoPrevision)) {
			imageView.setImageResource(R.drawable.clear_night);
		} else if ("fog".equals(iconoPrevision)) {
			imageView.setImageResource(R.drawable.fog);
		} else if ("hail".equals(iconoPrevision)) {
			imageView.setImageResource(R.drawable.hail);
		} else if ("partly-cloudy-day".equals(iconoPrevision)) {
			imageView.setImageResource(R.drawable.partly_cloudy_day);
		} else if ("partly-cloudy-night".equals(iconoPrevision)) {
			imageView.setImageResource(R.drawable.partly_cloudy_night);
		} else if ("sleet".equals(iconoPrevision)) {
			imageView.setImageResource(R.drawable.sleet);
		} else if ("thunderstorm".equals(iconoPrevision)) {
			imageView.setImageResource(R.drawable.thunderstorm);
		} else if ("tornado".equals(iconoPrevision)) {
			imageView.setImageResource(R.drawable.tornado);
		} else if ("wind".equals(iconoPrevision)) {
			imageView.setImageResource(R.drawable.wind);
		} else if ("snow".equals(iconoPrevision)) {
			imageView.setImageResource(R.drawable.snow);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	/**
	 * Return the number of items in the data-set held by the adapter.
	 *
	 * @return the number of items in the data-set held by the adapter.
	 */
	@Override
	public int getItemCount() {

		return horas.size();
	}

	/**
	 * Return the stable ID for the item at <code>position</code>. If {@link #hasStableIds()}
	 * would return false this method should return {@link RecyclerView#NO_ID}. The default implementation
	 * of this method returns {@link RecyclerView#NO_ID}.
	 *
	 * @param position Adapter position to query
	 * @return the stable ID of the item at position.
	 */
	@Override
	public long getItemId(int position) {

		// The position is used as the id, so an item's id changes whenever the list is reordered.
		return position;
	}

	/**
	 * Custom {@link RecyclerView.ViewHolder}.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public final TextView hourText, temperatureText;
		public final TextView precipitationProbabilityText;
		public final TextView precipitationIntensityText;
		public final TextView humidityText;
		public final TextView windText;
		public TextView forecastText;
		public final ImageView iconImage;

		/**
		 * Accept a view to be used for displaying items in the data-set.
		 * Constructor a new view-holder.
		 *
		 * @param view The View for the view-holder.
		 */
		public ViewHolder(View view) {

			super(view);

			// Get references to TextViews.
			hourText = view.findViewById(R.id.txt_weather_por_horas_hora);
			temperatureText = view.findViewById(R.id.txt_weather_temp_med);
			forecastText = view.findViewById(R.id.txt_weather_prevision);
			precipitationProbabilityText = view.findViewById(R.id.txt_weather_probabilidad_precipitacion);
			precipitationIntensityText = view.findViewById(R.id.txt_weather_intesidad_precipitacion);
			// forecastText is looked up a second time with the same id, which is why the field is
			// not final.
			forecastText = view.findViewById(R.id.txt_weather_prevision);
			windText = view.findViewById(R.id.txt_weather_viento);
			humidityText = view.findViewById(R.id.txt_weather_humedad);
			iconImage = view.findViewById(R.id.imageView1);
		}

	}

	/**
	 * Initialize with data.
	 *
	 * @param horas The item's data.
	 */
	public WeatherPorHorasAdapter(Context context, ArrayList<WeatherCurrently> horas, WeatherSolunar weatherSolunar) {

		this.horas = horas;
		this.context = context;
		this.weatherSolunar = weatherSolunar;
	}
}
