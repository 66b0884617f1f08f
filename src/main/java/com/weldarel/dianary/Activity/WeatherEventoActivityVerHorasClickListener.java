/*
 * Opens the hourly forecast screen for the event's day when the weather screen's button is
 * clicked. The listener holds the one-day payload and hour index built by
 * WeatherEventoActivity.onCreate. It reads the place and event date back through that activity's
 * static accessors. It is attached only after the event and its start date are known to be
 * non-null.
 */
package com.weldarel.dianary.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

class WeatherEventoActivityVerHorasClickListener extends CustomSafeClickListener {
	/**
	 * Index within the one-day hourly list to scroll to; it is at least 0 whenever this listener
	 * is attached.
	 */
	public final int posicionHora;
	public final WeatherSolunar solunar;
	public final WeatherEventoActivity activity;
	
    public WeatherEventoActivityVerHorasClickListener(final WeatherEventoActivity act, final WeatherSolunar solunarDatos, final int posicHora) {

    	this.activity = act;
    	this.solunar = solunarDatos;
    	this.posicionHora = posicHora;
	}

	@Override
	public void performClick(View v) {
		final Dialog progress = CustomProgressDialog.show(activity, "", activity.getResources().getString(R.string.dialog_cargando_general), true);
        progress.show();
		Intent intent = new Intent(activity, WeatherPorHorasActivity.class);
		intent.putExtra(WeatherPorHorasActivity.SUBTITULO, WeatherEventoActivity.getWeatherSolunar(activity).getLugar());
		intent.putExtra(WeatherPorHorasActivity.FECHA, GlobalCustomUtil.getDateFormatWithDayName(activity, WeatherEventoActivity.getEventoFuturo(activity).getDesde()));
		intent.putExtra("servicio_metereologia", this.solunar);
		intent.putExtra(WeatherPorHorasActivity.POSICION_HORA, this.posicionHora);
		// With REORDER_TO_FRONT, an hourly screen already in the task is brought forward instead
		// of a new one being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
		// startActivity returns before the new screen appears, so the progress dialog is dismissed
		// at once, but only while it is showing and the activity is not finishing.
		if (progress.isShowing() && !activity.isFinishing()) {
			progress.dismiss();
		}
	}

}
