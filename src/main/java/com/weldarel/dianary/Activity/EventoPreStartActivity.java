/*
 * Shows the details of one scheduled event and runs the checks needed before it starts. The event
 * type comes from tipoEventoId: 1 for a hunt, 4 for an observation and 3 for another kind of
 * event. onCreate finds the event from intent extras or from a notification and loads it through
 * DataManager. It fills the screen, and finishes at once when no event is found. Pressing start
 * runs a chain of steps: activity recognition (types 1 and 4 only), a battery-optimization prompt,
 * a location explanation, foreground and background location permissions, and a GPS/network check.
 * The chain ends in startHunt, startObservacion or startOtroEvento, which mark the event as in
 * progress, open the matching screen and finish this one.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.ListasPreparativasCallback;
import com.weldarel.dianary.Managers.Callbacks.WeatherSolunarCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.ElementoListaPreparativa;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.weldarel.dianary.Managers.executors.EventoPreStartExecutor;
import com.weldarel.dianary.Managers.executors.EventoPreStartExecutorInterface;
import com.weldarel.dianary.Managers.services.EventInProgressService;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventoPreStartActivity extends BaseActivity {

	private final String TAG = "EventoPreStartActivity";
	/**
	 * Intent extra names read in onCreate. The values read with them are only fallbacks, because a
	 * found EventoFuturo overwrites every one of them before anything is displayed.
	 */
	public static final String FECHA = "FECHA";
	public static final String NOMBRE = "NOMBRE";
	public static final String LUGAR = "LUGAR";
	public static final String HORAINICIO = "HORAINICIO";
	public static final String HORAFIN = "HORAFIN";
	public static final String REUNION = "REUNION";
	/**
	 * Request codes. 111 and 112 route onRequestPermissionsResult for foreground and background
	 * location, and 777 routes activity recognition. 1002 is the startActivityForResult code for
	 * the battery-optimization screen, handled in onActivityResult. All four must stay distinct,
	 * or one result would be routed to the wrong step.
	 */
	private final int CODIGO_FOREGROUND_LOCATION = 111;
	private final int CODIGO_BACKGROUND_LOCATION = 112;
	private final int CODIGO_RECONOCIMIENTO_ACTIVIDAD = 777;
	private final int IGNORE_BATTERY_OPTIMIZATION_REQUEST = 1002;

	/**
	 * Ids read from extras, each defaulting to 0. eventoId and subtipoEventoId are copies of the
	 * id and subtype pair that belongs to the current tipoEventoId, and they drive the generic
	 * lookup in onCreate.
	 */
	private long tipoEventoId, eventoId, cotoId, establecimientoId, manchaId, paisId, caceriaId, observacionId, otroEventoId, tipoCaceriaId, tipoObservacionId, tipoOtroEventoId, subtipoEventoId;
	private String lugar, subtipoEvento, fecha, horaInicio, horaFin, reunion;
	/**
	 * Set by checkGPSNetwork. It is dismissed in that method's failure branches, or by onStop once
	 * the started event screen covers this one.
	 */
	private ProgressDialog loadingDialog;
	private Button startBtn, cancelarBtn;

	/**
	 * fromNotificacion holds the raw extra, which is -1 when absent. isFromNotificacion becomes
	 * true as soon as a notification carried an entity id other than -1, even if that lookup then
	 * found nothing. It alone decides whether the map, preparation-list and weather rows are
	 * wired.
	 */
	private int fromNotificacion;
	private String entidadExtraNotificacion;
	private boolean isFromNotificacion;
	/**
	 * -1 means the notification carried no entity id. It is also the default passed to
	 * getLongExtra.
	 */
	private long caceriaIdNotificacion = -1, observacionIdNotificacion = -1, otroEventoIdNotificacion = -1;
	private DataManager dataManager;
	/**
	 * The event this screen shows. Once onCreate gets past its null check, it is non-null, and the
	 * start, weather and list actions all read it.
	 */
	private EventoFuturo eventoFuturo;
	private Context context;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_evento_pre_start);

		// Missing extras read as 0. That 0 is then passed to the lookup unchanged.
		tipoEventoId = getIntent().getLongExtra("TIPOEVENTOID", 0);
		caceriaId = getIntent().getLongExtra("CACERIAID", 0);
		observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);
		otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0);

		tipoCaceriaId = getIntent().getLongExtra("TIPOCACERIAID", 0);
		tipoObservacionId = getIntent().getLongExtra("TIPOOBSERVACIONID", 0);
		tipoOtroEventoId = getIntent().getLongExtra("TIPOOTROEVENTOID", 0);

		cotoId = getIntent().getLongExtra(MapsActivity.COTO_ID, 0);
		establecimientoId = getIntent().getLongExtra(MapsActivity.ESTABLECIMIENTO_ID, 0);
		manchaId = getIntent().getLongExtra(MapsActivity.MANCHA_ID, 0);
		paisId = getIntent().getLongExtra("PAISID", 0);

		lugar = getIntent().getStringExtra(EventoPreStartActivity.LUGAR);
		subtipoEvento = getIntent().getStringExtra(EventoPreStartActivity.NOMBRE);
		fecha = getIntent().getStringExtra(EventoPreStartActivity.FECHA);
		horaInicio = getIntent().getStringExtra(EventoPreStartActivity.HORAINICIO);
		horaFin = getIntent().getStringExtra(EventoPreStartActivity.HORAFIN);
		reunion = getIntent().getStringExtra(EventoPreStartActivity.REUNION);

		// perfilCazador, loaded here, is used later by the weather row for the subscription check
		// and for the cazador id of the forecast request.
		controlador = Controlador.getInstance();
		dataManager = controlador.getDataManager();
		context = this;
		perfilCazador = dataManager.recuperarPerfilCazador(context);

		// OBTENER LOS EVENTOS FUTUROS
		if (tipoEventoId == 1) {
			// Picks the id pair matching the type. A tipoEventoId other than 1, 4 or 3 leaves
			// eventoId and subtipoEventoId at 0, so the generic lookup below receives zeros.
			eventoId = caceriaId;
			subtipoEventoId = tipoCaceriaId;
		} else if (tipoEventoId == 4) {
			eventoId = observacionId;
			subtipoEventoId = tipoObservacionId;
		} else if (tipoEventoId == 3) {
			eventoId = otroEventoId;
			subtipoEventoId = tipoOtroEventoId;
		}

		// The default of -1 keeps ordinary launches out of the notification branch below.
		fromNotificacion = getIntent().getIntExtra("fromNotificacion", -1);

		// Only this exact extra value enables the notification path. When it matches, the extra
		// "clase" picks the type and "entidadId" picks the event, replacing the tipoEventoId that
		// came from the ordinary extras.
		if (fromNotificacion == 544646457) {

			entidadExtraNotificacion = getIntent().getStringExtra("clase");

			if ("CACERIA".equals(entidadExtraNotificacion)) {

				tipoEventoId = 1;
				// A missing id leaves eventoFuturo null, so the generic lookup below runs with the
				// ids from the ordinary extras instead.
				caceriaIdNotificacion = getIntent().getLongExtra("entidadId", -1);

				if (caceriaIdNotificacion != -1) {
					// This lookup uses only type and id, with no subtype. On success the subtype
					// is copied from the stored event, so later checks such as subtipoEventoId ==
					// 6 in onResume use the stored value.
					eventoFuturo = dataManager.recuperarEventoFuturo(context, tipoEventoId, caceriaIdNotificacion);
					isFromNotificacion = true;
					if (eventoFuturo != null) {
						caceriaId = caceriaIdNotificacion;
						tipoCaceriaId = eventoFuturo.getSubtipoEventoId();
						subtipoEventoId = tipoCaceriaId;
					}
				}

			} else if ("OBSERVACION".equals(entidadExtraNotificacion)) {

				tipoEventoId = 4;
				observacionIdNotificacion = getIntent().getLongExtra("entidadId", -1);

				if (observacionIdNotificacion != -1) {
					eventoFuturo = dataManager.recuperarEventoFuturo(context, tipoEventoId, observacionIdNotificacion);
					isFromNotificacion = true;
					if (eventoFuturo != null) {
						observacionId = observacionIdNotificacion;
						tipoObservacionId = eventoFuturo.getSubtipoEventoId();
						subtipoEventoId = tipoObservacionId;
					}
				}

			} else if ("OTROEVENTO".equals(entidadExtraNotificacion)) {

				tipoEventoId = 3;
				otroEventoIdNotificacion = getIntent().getLongExtra("entidadId", -1);

				if (otroEventoIdNotificacion != -1) {
					eventoFuturo = dataManager.recuperarEventoFuturo(context, tipoEventoId, otroEventoIdNotificacion);
					isFromNotificacion = true;
					if (eventoFuturo != null) {
						otroEventoId = otroEventoIdNotificacion;
						tipoOtroEventoId = eventoFuturo.getSubtipoEventoId();
						subtipoEventoId = tipoOtroEventoId;
					}
				}
			}
		}


		// Runs for ordinary launches and when the notification lookup found nothing. This overload
		// also takes subtipoEventoId. When it succeeds, the type-specific subtype field is
		// refreshed from the result in the same way as in the notification branch.
		if (eventoFuturo == null) {
			eventoFuturo = dataManager.recuperarEventoFuturo(context, tipoEventoId, subtipoEventoId, eventoId);

			if (eventoFuturo != null) {
				if (tipoEventoId == 1) {
					tipoCaceriaId = eventoFuturo.getSubtipoEventoId();
					subtipoEventoId = tipoCaceriaId;
				} else if (tipoEventoId == 4) {
					tipoObservacionId = eventoFuturo.getSubtipoEventoId();
					subtipoEventoId = tipoObservacionId;
				} else if (tipoEventoId == 3) {
					tipoOtroEventoId = eventoFuturo.getSubtipoEventoId();
					subtipoEventoId = tipoOtroEventoId;
				}
			}
		}

		// SI NO TENEMOS EVENTO FUTURO DA ERROR Y CERRAR LA ACTIVIDAD
		if (eventoFuturo != null) {
			// The stored event replaces every display value read from extras. fecha and the two
			// times are formatted from getDesde and getHasta.
			lugar = eventoFuturo.getLugar();
			subtipoEvento = eventoFuturo.getSubtipoEvento();
			fecha = GlobalCustomUtil.getDateFormat(context, eventoFuturo.getDesde());
			horaInicio = GlobalCustomUtil.getTimeFormat(eventoFuturo.getDesde());
			horaFin = GlobalCustomUtil.getTimeFormat(eventoFuturo.getHasta());
			reunion = eventoFuturo.getReunion();

			paisId = eventoFuturo.getPaisId();
			cotoId = eventoFuturo.getCotoId();
			establecimientoId = eventoFuturo.getEstablecimientoId();
			manchaId = eventoFuturo.getManchaId();

		} else {
			// With no event the activity closes before any view is looked up. The return is
			// required because everything after it dereferences eventoFuturo. A finish() inside
			// onCreate also keeps onResume from running, so startBtn is never touched while still
			// null.
			finish();
			return;
		}

		// desde may be null. The date check below then falls into the same-day branch, showing the
		// normal start title and hiding the warning block.
		Date desde = eventoFuturo.getDesde();

		startBtn = findViewById(R.id.start_evento_btn);
		cancelarBtn = findViewById(R.id.cancelar_btn);

		if (tipoEventoId == 1) {
			startBtn.setText(R.string.start_caceria_btn_text);
			setActivityTitle(getString(R.string.evento_pre_start_caceria_title));
		} else if (tipoEventoId == 4) {
			startBtn.setText(R.string.start_observacion_btn_text);
			setActivityTitle(getString(R.string.evento_pre_start_observacion_title));
		} else if (tipoEventoId == 3) {
			startBtn.setText(R.string.start_otro_evento_btn_text);
			setActivityTitle(getString(R.string.evento_pre_start_otro_evento_title));
		}

		// An event dated on another day gets a warning image, a title in second_color and a text
		// with its formatted start date. For example, an event set for tomorrow fails
		// sameDayTwoDates and takes this branch. Only texts and the image change; the start button
		// keeps its listener in both branches.
		if (desde != null && !GlobalCustomUtil.sameDayTwoDates(desde, new Date())){

			ImageView imageView = findViewById(R.id.img_content);
			imageView.setImageResource(R.drawable.exclamation);

			if (tipoEventoId == 1) {
				((TextView) findViewById(R.id.txt_title)).setText(getResources().getString(R.string.evento_pre_start_caceria_no_start_title));
				((TextView) findViewById(R.id.txt_title)).setTextColor(ContextCompat.getColor(context, R.color.second_color));
				((TextView) findViewById(R.id.txt_content)).setText(getResources().getString(R.string.evento_pre_start_caceria_no_start_content, GlobalCustomUtil.getDateFormat(this, desde.getTime())));
			} else if (tipoEventoId == 4) {
				((TextView) findViewById(R.id.txt_title)).setText(getResources().getString(R.string.evento_pre_start_observacion_no_start_title));
				((TextView) findViewById(R.id.txt_title)).setTextColor(ContextCompat.getColor(context, R.color.second_color));
				((TextView) findViewById(R.id.txt_content)).setText(getResources().getString(R.string.evento_pre_start_observacion_no_start_content, GlobalCustomUtil.getDateFormat(this, desde.getTime())));
			} else if (tipoEventoId == 3) {
				((TextView) findViewById(R.id.txt_title)).setText(getResources().getString(R.string.evento_pre_start_otro_evento_no_start_title));
				((TextView) findViewById(R.id.txt_title)).setTextColor(ContextCompat.getColor(context, R.color.second_color));
				((TextView) findViewById(R.id.txt_content)).setText(getResources().getString(R.string.evento_pre_start_otro_evento_no_start_content, GlobalCustomUtil.getDateFormat(this, desde.getTime())));
			}
		} else {

			if (tipoEventoId == 1) {
				((TextView) findViewById(R.id.txt_title)).setText(getResources().getString(R.string.evento_pre_caceria_start_title));
				((TextView) findViewById(R.id.txt_title)).setTextColor(ContextCompat.getColor(context, R.color.main_color));
			} else if (tipoEventoId == 4) {
				((TextView) findViewById(R.id.txt_title)).setText(getResources().getString(R.string.evento_pre_observacion_start_title));
				((TextView) findViewById(R.id.txt_title)).setTextColor(ContextCompat.getColor(context, R.color.main_color));
			} else if (tipoEventoId == 3) {
				((TextView) findViewById(R.id.txt_title)).setText(getResources().getString(R.string.evento_pre_otro_evento_start_title));
				((TextView) findViewById(R.id.txt_title)).setTextColor(ContextCompat.getColor(context, R.color.main_color));
			}

			// On the event's own day the warning separator and block are hidden, leaving only the
			// start title in main_color.
			findViewById(R.id.lay_dialog_evento_futuro_warning_separador).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.lay_warning)).setVisibility(View.GONE);
		}

		TextView txtEventoPreStartLugar = findViewById(R.id.txt_evento_pre_start_lugar);
		TextView txtEventoPreStartEventoTitle = findViewById(R.id.txt_evento_pre_start_evento_title);
		TextView txtEventoPreStartTipoEvento = findViewById(R.id.txt_evento_pre_start_tipo_evento);
		TextView txtEventoPreStartSubtipoEventoTitle = findViewById(R.id.txt_evento_pre_start_subtipo_evento_title);
		TextView txtEventoPreStartSubtipoEvento = findViewById(R.id.txt_evento_pre_start_subtipo_evento);
		TextView txtEventoPreStartFecha = findViewById(R.id.txt_evento_pre_start_fecha);
		TextView txtEventoPreStartHoraInicio = findViewById(R.id.txt_evento_pre_start_hora_inicio);
		TextView txtEventoPreStartHoraFin = findViewById(R.id.txt_evento_pre_start_hora_fin);
		TextView txtEventoPreStartReunion = findViewById(R.id.txt_evento_pre_start_reunion);

		LinearLayout laVerMapaReunion = findViewById(R.id.abrir_maps_reunion);
		LinearLayout laVerMapa = findViewById(R.id.abrir_maps_coto);
		LinearLayout laVerListaPreparativa = findViewById(R.id.lay_dialog_evento_futuro_lista_preparativa);
		LinearLayout laVerMeteorologia = findViewById(R.id.lay_dialog_evento_futuro_meteorologia);

		// The map, meeting-point, preparation-list and weather rows are only active when the
		// screen was opened from a notification. Otherwise all of them, with their titles and
		// separators, are hidden in the else branch.
		if (isFromNotificacion) {

			laVerMapa.setVisibility(View.VISIBLE);
			laVerMapaReunion.setVisibility(View.VISIBLE);

			// This call may hide either map row again when its coordinates are missing, despite
			// the VISIBLE just set.
			setComoLlegarCotoReunion(laVerMapa, laVerMapaReunion);

			// A listaPreparativaId of 0 means the event has no list. The row then only shows a
			// type-specific text and gets no click listener.
			if (eventoFuturo.getListaPreparativaId() == 0) {

				TextView txtListaPreparativa = findViewById(R.id.lay_dialog_evento_futuro_lista_preparativa_texto);

				if (tipoEventoId == 1) {
					txtListaPreparativa.setText(getResources().getString(R.string.cell_evento_futuro_sin_lista_preparativa_caceria));
				} else if (tipoEventoId == 4) {
					txtListaPreparativa.setText(getResources().getString(R.string.cell_evento_futuro_sin_lista_preparativa_observacion));
				} else if (tipoEventoId == 3) {
					txtListaPreparativa.setText(getResources().getString(R.string.cell_evento_futuro_sin_lista_preparativa_otro_evento));
				}

				// TextView.setTextSize(float) takes scaled pixels, so this is 14sp.
				txtListaPreparativa.setTextSize(14);
			} else {
				setVerListaPreparativa(laVerListaPreparativa);
			}

			// OBTENEMOS LAS COORDENADAS PARA EL ICONO DE METEREOLOGIA
			double lat = 0, lng = 0;

			// The event's own place coordinates take precedence over the locality's. Both values
			// must be non-empty strings.
			try {
				if (eventoFuturo.getLugarLatitud() != null && !eventoFuturo.getLugarLatitud().isEmpty()
						&& eventoFuturo.getLugarLongitud() != null && !eventoFuturo.getLugarLongitud().isEmpty()) {

					// Double.valueOf throws NumberFormatException on text that is not a number.
					// The catch below handles it.
					lat = Double.valueOf(eventoFuturo.getLugarLatitud());
					lng = Double.valueOf(eventoFuturo.getLugarLongitud());

				} else if (eventoFuturo.getLocalidadLatitud() != null && !eventoFuturo.getLocalidadLatitud().isEmpty()
						&& eventoFuturo.getLocalidadLongitud() != null && !eventoFuturo.getLocalidadLongitud().isEmpty()) {

					// Reached only when the place pair is incomplete. A place pair that is
					// non-empty but cannot be parsed never falls back to the locality, because the
					// exception leaves the try first.
					lat = Double.valueOf(eventoFuturo.getLocalidadLatitud());
					lng = Double.valueOf(eventoFuturo.getLocalidadLongitud());
				}
			} catch (NumberFormatException e) {
				// Coordinates that cannot be parsed are treated as having no location.
				lat = 0;
				lng = 0;
			}

			// (0, 0) counts as having no location, whether it came from missing, unparsable or
			// genuinely zero coordinates. The weather row, its title and its separator are hidden
			// together.
			if (lat == 0 && lng == 0) {

				laVerMeteorologia.setVisibility(View.GONE);
				findViewById(R.id.lay_dialog_evento_futuro_meteorologia_titulo).setVisibility(View.GONE);
				findViewById(R.id.lay_dialog_evento_futuro_meteorologia_separador).setVisibility(View.GONE);

			} else {
				setVerMeteorologia(laVerMeteorologia, lat, lng);
			}

		} else {

			laVerMapa.setVisibility(View.GONE);
			laVerMapaReunion.setVisibility(View.GONE);
			laVerListaPreparativa.setVisibility(View.GONE);
			findViewById(R.id.lay_dialog_evento_futuro_lista_preparativa_titulo).setVisibility(View.GONE);
			findViewById(R.id.lay_dialog_evento_futuro_lista_preparativa_separador).setVisibility(View.GONE);
			laVerMeteorologia.setVisibility(View.GONE);
			findViewById(R.id.lay_dialog_evento_futuro_meteorologia_titulo).setVisibility(View.GONE);
			findViewById(R.id.lay_dialog_evento_futuro_meteorologia_separador).setVisibility(View.GONE);
		}

		// Each detail shows "-" when its value is null.
		txtEventoPreStartLugar.setText(lugar != null ? lugar : "-");

		// Labels depend on the type, including the place label. It uses the coto resources for
		// types 1 and 4 and the establecimiento resource for type 3.
		if (tipoEventoId == 1) {
			txtEventoPreStartEventoTitle.setText(R.string.cell_caceria_realizada_evento_caceria_titulo);
			txtEventoPreStartTipoEvento.setText(R.string.cell_caceria_realizada_tipo_evento_caceria);
			txtEventoPreStartSubtipoEventoTitle.setText(R.string.cell_caceria_realizada_tipo_caceria);

			TextView txtEventoPreStartLugarTitle = findViewById(R.id.txt_evento_pre_start_lugar_title);
			txtEventoPreStartLugarTitle.setText(R.string.cell_caceria_realizada_coto);
			
		} else if (tipoEventoId == 4) {
			txtEventoPreStartEventoTitle.setText(R.string.cell_caceria_realizada_evento_observacion_titulo);
			txtEventoPreStartTipoEvento.setText(R.string.cell_caceria_realizada_tipo_evento_observacion);
			txtEventoPreStartSubtipoEventoTitle.setText(R.string.cell_caceria_realizada_tipo_observacion);
			
			TextView txtEventoPreStartLugarTitle = findViewById(R.id.txt_evento_pre_start_lugar_title);
			txtEventoPreStartLugarTitle.setText(R.string.cell_observacion_pasada_coto);
			
		} else if (tipoEventoId == 3) {
			txtEventoPreStartEventoTitle.setText(R.string.cell_caceria_realizada_evento_otro_evento_titulo);
			txtEventoPreStartTipoEvento.setText(R.string.cell_caceria_realizada_tipo_evento_otro_evento);
			txtEventoPreStartSubtipoEventoTitle.setText(R.string.cell_caceria_realizada_tipo_otro_evento);
			
			TextView txtEventoPreStartLugarTitle = findViewById(R.id.txt_evento_pre_start_lugar_title);
			txtEventoPreStartLugarTitle.setText(R.string.cell_otro_evento_pasado_establecimiento);
		}

		txtEventoPreStartSubtipoEvento.setText(subtipoEvento != null ? subtipoEvento : "-");
		txtEventoPreStartFecha.setText(fecha != null ? fecha : "-");
		txtEventoPreStartHoraInicio.setText(horaInicio != null ? horaInicio : "-");
		txtEventoPreStartHoraFin.setText(horaFin != null ? horaFin : "-");
		txtEventoPreStartReunion.setText(reunion != null ? reunion : "-");
		// Types 1 and 4 go through the activity-recognition and battery steps before location. Any
		// other type, including 3, goes straight to the location explanation dialog.
		startBtn.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {

				if (EventoPreStartActivity.this.tipoEventoId == 1
						|| EventoPreStartActivity.this.tipoEventoId == 4) {

					// CHECK RECONOCIMIENTO DE ACTIVIDAD
					requestActivityRecognizationPermission(EventoPreStartActivity.this, EventoPreStartActivity.this, dataManager);

				} else {
					showLocationExplanationDialogAndRequestPermissions(EventoPreStartActivity.this, EventoPreStartActivity.this);
				}
			}
		});

		// Cancel only closes this screen; the event's state is not touched.
		cancelarBtn.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				finish();
			}
		});

		// Runs after the whole screen is built. It may put the battery prompt or a conflict dialog
		// on top straight away.
		checkCurrentEventsOnRecordingOrWaiting(EventoPreStartActivity.this, eventoFuturo);
	}


	/**
	 * Acts only when controlador reports an event that is recording or awaiting results. That
	 * event is compared with this one by tipoEventoActividadId and eventoActividadId. When they
	 * match, the flow jumps straight to the battery step and continues down the usual start chain.
	 * When they differ, a dialog asks the user to choose: accept ends the running event through
	 * EventoCustomUtil.finishEventoEnCursoBadStatus, and cancel closes this screen. With no such
	 * event nothing happens.
	 */
	private void checkCurrentEventsOnRecordingOrWaiting(final Context pContext, final EventoFuturo pEventoFuturo) {

		if (controlador.isRecordingOrWaitingResults()) {

			final CurrentEvent currentEvent = controlador.getCurrentEventRecordingOrWaitingResults();

			if (controlador.isRecordingOrWaitingResults()) {

				if (pEventoFuturo != null && pEventoFuturo.getTipoEventoActividadId() == currentEvent.getTipoEventoId() && pEventoFuturo.getEventoActividadId() == currentEvent.getEventoId()) {

					requestChangeBatteryOptimizations(EventoPreStartActivity.this, EventoPreStartActivity.this, dataManager);

				} else {

					final CustomAlertDialog dialog = new CustomAlertDialog(
							pContext,
							pContext.getString(R.string.current_event_detected_title),
							pContext.getString(R.string.current_event_detected_text),
							R.drawable.battery_w,
							CustomAlertDialog.CABECERA_COLOR_WARNING,
							true,
							true,
							false,
							pContext.getString(R.string.current_event_detected_boton_ok),
							pContext.getString(R.string.current_event_detected_boton_cancel)
					);
					// With both flags off, the dialog can only be left through one of its two
					// buttons.
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();

					final CustomAlertDialog finalDialog = dialog;
					dialog.setBotonAceptarListener(new CustomSafeClickListener() {
						@Override
						public void performClick(View v) {

							// The isShowing and isFinishing checks keep dismiss from being called
							// on a dialog whose activity is already going away.
							if (finalDialog != null && finalDialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
								finalDialog.dismiss();
							}
							// These locals refer to the same objects as the fields; they only
							// shadow the names.
							DataManager dataManager = EventoPreStartActivity.this.dataManager;
							Controlador controlador = EventoPreStartActivity.this.controlador;
							// Accepting does not finish this screen or start the new event. The
							// user still has to press start afterwards.
							EventoCustomUtil.finishEventoEnCursoBadStatus(pContext, controlador, dataManager, pEventoFuturo, currentEvent);
						}
					});

					final CustomAlertDialog finalCustomProgressDialog = dialog;
					dialog.setBotonCancelarListener(new CustomSafeClickListener() {
						@Override
						public void performClick(View v) {

							if (finalCustomProgressDialog != null && finalCustomProgressDialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
								finalCustomProgressDialog.dismiss();
							}

							finish();
						}
					});
				}
			}
		}
	}


	/**
	 * Shows a loading dialog first, then branches on the two location providers. With both off, a
	 * type-specific toast appears and the dialog is closed. With both on, the matching tryStart
	 * method runs and the dialog stays up until onStop. With exactly one on, the user may open the
	 * location settings, or cancel and start with the current provider.
	 */
	private void checkGPSNetwork() {

		loadingDialog = CustomProgressDialog.show(EventoPreStartActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false;
		boolean network_enabled = false;
		try {
			// An exception here is logged to Crashlytics and leaves both flags false, which is
			// handled as if both providers were off.
			gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch(Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
		}

		if(!gps_enabled && !network_enabled) {

			if (tipoEventoId == 1) {
				Toasty.warning(EventoPreStartActivity.this, R.string.toast_activa_GPS_caceria, Toast.LENGTH_SHORT).show();
			} else if (tipoEventoId == 4) {
				Toasty.warning(EventoPreStartActivity.this, R.string.toast_activa_GPS_observacion, Toast.LENGTH_SHORT).show();
			} else if (tipoEventoId == 3) {
				Toasty.warning(EventoPreStartActivity.this, R.string.toast_activa_GPS_otro_evento, Toast.LENGTH_SHORT).show();
			}

			if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
				loadingDialog.dismiss();
			}

		} else if (gps_enabled && network_enabled) {

			if (tipoEventoId == 1) {
				tryStartHunt();
			} else if (tipoEventoId == 4) {
				tryStartObservacion();
			} else if (tipoEventoId == 3) {
				tryStartOtroEvento();
			}

		} else {

			if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
				loadingDialog.dismiss();
			}

			String titulo = getString(R.string.localizacion_title);
			String body;
			// Only one provider is on in this branch. GPS alone selects the solo_gps text, and
			// network alone selects the ahorro_energia text.
			if (gps_enabled) {
				body = getString(R.string.localizacion_text_solo_gps);
			} else if (network_enabled) {
				body = getString(R.string.localizacion_text_ahorro_energia);
			}else{
				body = getString(R.string.localizacion_text_generico);
			}

			final CustomAlertDialog b = new CustomAlertDialog(
					EventoPreStartActivity.this,
					titulo,
					body,
					R.drawable.location_warning_w,
					CustomAlertDialog.CABECERA_COLOR_WARNING,
					true,
					true,
					false,
					getString(R.string.localizacion_boton_ok),
					getString(R.string.localizacion_boton_cancel)
			);
			b.show();

			b.setBotonAceptarListener(new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {
					// Accepting only opens the system location settings and does not start the
					// event. After returning, the user has to press start again.
					Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(gpsOptionsIntent);

					if (b != null && b.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
						b.dismiss();
					}
				}
			});
			b.setBotonCancelarListener(new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {

					if (b != null && b.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
						b.dismiss();
					}

					// Cancelling starts the event anyway, using whichever provider is currently
					// on.
					if (tipoEventoId == 1) {
						tryStartHunt();
					} else if (tipoEventoId == 4) {
						tryStartObservacion();
					} else if (tipoEventoId == 3) {
						tryStartOtroEvento();
					}
				}
			});
		}
	}


	/**
	 * Relabels the start button when controlador already holds an event. For a recording event the
	 * label depends on EventInProgressService.RUNNING and SAVING. Subtype 6 of type 1 gets its own
	 * label, and the other types get a map or screen label. An event waiting for results gets a
	 * "complete" label. Otherwise the label set in onCreate stays.
	 */
	@Override
	public final void onResume() {
		super.onResume();

		if (controlador.getCurrentEventRecording() != null) {

			if (tipoEventoId == 1) {

				if (EventInProgressService.RUNNING && EventInProgressService.SAVING) {
					if (subtipoEventoId == 6) {
						startBtn.setText(R.string.activity_home_pager_continuar_caceria_ojeo);
					} else {
						startBtn.setText(R.string.activity_home_pager_continuar_caceria_mapa);
					}
				} else {
					startBtn.setText(R.string.activity_home_pager_continuar_caceria);
				}

			} else if (tipoEventoId == 4) {

				if (EventInProgressService.RUNNING && EventInProgressService.SAVING) {
					startBtn.setText(R.string.activity_home_pager_continuar_observacion_mapa);
				} else {
					startBtn.setText(R.string.activity_home_pager_continuar_observacion);
				}

			} else if (tipoEventoId == 3) {

				if (EventInProgressService.RUNNING && EventInProgressService.SAVING) {
					startBtn.setText(R.string.activity_home_pager_continuar_otro_evento_pantalla);
				} else {
					startBtn.setText(R.string.activity_home_pager_continuar_otro_evento);
				}
			}

		} else if (controlador.getCurrentEventWaitingResults() != null) {

			if (tipoEventoId == 1) {
				startBtn.setText(R.string.activity_home_pager_completar_caceria);
			} else if (tipoEventoId == 4) {
				startBtn.setText(R.string.activity_home_pager_completar_observacion);
			} else if (tipoEventoId == 3) {
				startBtn.setText(R.string.activity_home_pager_completar_otro_evento);
			}
		}
	}


	@Override
	public final void onPause() {
		super.onPause();
	}


	/**
	 * Dismisses the loading dialog left open by checkGPSNetwork when another activity takes over.
	 * It also runs while finishing.
	 */
	@Override
	public final void onStop() {
		super.onStop();

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}


	/**
	 * Continues the start chain after each runtime permission request. Foreground location granted
	 * re-enters checkAndRequestLocationPermissions, which then asks for background location or
	 * moves on to the provider check. If it is denied and no rationale is due for either FINE or
	 * COARSE, the user chose not to be asked again, so the settings dialog is shown; otherwise the
	 * explanation dialog is shown. The activity-recognition result is not inspected: granted or
	 * denied, the flow moves on to the battery step.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {

			case CODIGO_FOREGROUND_LOCATION: {
				if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
					checkAndRequestLocationPermissions(EventoPreStartActivity.this, EventoPreStartActivity.this, tipoEventoId == 3);
				} else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

					PermisosAplicacionActivity.showPermissionsGoToSettingsDialog(
							EventoPreStartActivity.this,
							context,
							R.drawable.location_warning_w,
							R.string.activity_permisos_aplicacion_go_settings_localizacion,
							R.string.toast_activa_GPS_caceria,
							false);
				} else {
					PermisosAplicacionActivity.showPermissionExplanationDialog(
							EventoPreStartActivity.this,
							context,
							R.drawable.location_warning_w,
							R.string.activity_permisos_aplicacion_explanation_localizacion,
							false);
				}
				break;
			}

			case CODIGO_BACKGROUND_LOCATION: {
				if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
					checkAndRequestLocationPermissions(EventoPreStartActivity.this, EventoPreStartActivity.this, tipoEventoId == 3);
				} else if (Build.VERSION.SDK_INT >= 29) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
						PermisosAplicacionActivity.showPermissionExplanationDialog(
								EventoPreStartActivity.this,
								context,
								R.drawable.location_warning_w,
								R.string.activity_permisos_aplicacion_explanation_localizacion,
								false);
					} else {
						PermisosAplicacionActivity.showPermissionsGoToSettingsDialog(
								EventoPreStartActivity.this,
								context,
								R.drawable.location_warning_w,
								R.string.activity_permisos_aplicacion_go_settings_localizacion,
								R.string.toast_activa_GPS_caceria,
								false);
					}
				} else {
					checkAndRequestLocationPermissions(EventoPreStartActivity.this, EventoPreStartActivity.this, tipoEventoId == 3);
				}
				break;
			}

			case CODIGO_RECONOCIMIENTO_ACTIVIDAD: {
				requestChangeBatteryOptimizations(EventoPreStartActivity.this, EventoPreStartActivity.this, controlador.getDataManager());
				break;
			}
		}
	}


	/**
	 * Foreground location counts as granted only when both FINE and COARSE are granted. Background
	 * location counts as granted when pSkipBackground is set (type 3) or the API level is below
	 * 29. Foreground is requested first and background in a separate request. When both are
	 * granted, the provider check runs. For example, type 1 on API 30 with FINE and COARSE granted
	 * but background denied triggers request code 112.
	 */
	private void checkAndRequestLocationPermissions(
			final Activity pActivity,
			final Context pContext,
			final boolean pSkipBackground) {

		boolean hasForegroundLocation = false, hasBackgroundLocation = false;

		if (ContextCompat.checkSelfPermission(pContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(pContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			hasForegroundLocation = true;
		}

		if (pSkipBackground || Build.VERSION.SDK_INT < 29) {
			hasBackgroundLocation = true;
		} else if (Build.VERSION.SDK_INT >= 29){
			if (ContextCompat.checkSelfPermission(pContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				hasBackgroundLocation = true;
			}
		}

		if (!hasForegroundLocation) {

			ActivityCompat.requestPermissions(pActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, CODIGO_FOREGROUND_LOCATION);

		} else if (!hasBackgroundLocation) {

			// hasBackgroundLocation can only be false on API 29 or later, so this check always
			// passes here.
			if (Build.VERSION.SDK_INT >= 29) {
				ActivityCompat.requestPermissions(pActivity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, CODIGO_BACKGROUND_LOCATION);
			}

		} else {
			checkGPSNetwork();
		}
	}


	/**
	 * ACTIVITY_RECOGNITION is a runtime permission from API 29. Below that level, or when it is
	 * already granted, the flow goes straight to the battery step. A request made here continues
	 * in onRequestPermissionsResult under code 777.
	 */
	private void requestActivityRecognizationPermission(final Activity pActivity, Context pContext, final DataManager pDataManager) {

		if (Build.VERSION.SDK_INT >= 29) {
			if (ContextCompat.checkSelfPermission(EventoPreStartActivity.this, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, CODIGO_RECONOCIMIENTO_ACTIVIDAD);
			} else {
				requestChangeBatteryOptimizations(pActivity, pContext, pDataManager);
			}
		} else {
			requestChangeBatteryOptimizations(pActivity, pContext, pDataManager);
		}
	}


	/**
	 * Shows the battery dialog only when PermisosAplicacionActivity.isBatteryOptimizacionEnabled
	 * reports true; otherwise the flow goes straight on to the location explanation. Every exit
	 * except the guide screen leads back to showLocationExplanationDialogAndRequestPermissions.
	 * That includes cancel, a missing settings screen and the return through onActivityResult.
	 */
	private void requestChangeBatteryOptimizations(final Activity pActivity, final Context pContext, final DataManager pDataManager) {

		if (PermisosAplicacionActivity.isBatteryOptimizacionEnabled(pContext,pDataManager)) {
			// True for either of the two manufacturer names compared. Those devices get guide
			// texts and the GuideBatterySaverActivity screen instead of the system request.
			final boolean isXiaomi = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ||
					"huawei".equalsIgnoreCase(Build.MANUFACTURER);

			final CustomAlertDialog b = new CustomAlertDialog(
					pContext,
					pContext.getString(isXiaomi ? R.string.add_permission_battery_guide_title : R.string.add_permission_battery_title),
					pContext.getString(isXiaomi ? R.string.add_permission_battery_guide_text : R.string.add_permission_battery_text),
					R.drawable.battery_w,
					CustomAlertDialog.CABECERA_COLOR_PROHIBITED,
					true,
					true,
					false,
					pContext.getString(isXiaomi ? R.string.add_permission_battery_guide_boton_ok : R.string.add_permission_battery_boton_ok),
					pContext.getString(R.string.revoke_permission_boton_cancel)
			);
			b.show();

			b.setBotonAceptarListener(new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {

					if (b != null && b.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
						b.dismiss();
					}

					if (isXiaomi) {

						Intent googleMaps = new Intent(pContext, GuideBatterySaverActivity.class);
						googleMaps.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						// Started without a result code, so returning from the guide does not
						// continue the chain; the user presses start again.
						startActivity(googleMaps);

					} else {

						try {
							String packageName = pContext.getPackageName();
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
							// The system request screen expects a "package:" URI naming this app.
							// The result comes back under IGNORE_BATTERY_OPTIMIZATION_REQUEST.
							intent.setData(Uri.parse("package:" + packageName));
							startActivityForResult(intent, IGNORE_BATTERY_OPTIMIZATION_REQUEST);
						} catch (ActivityNotFoundException e) {
							FirebaseCrashlytics.getInstance().recordException(e);
							showLocationExplanationDialogAndRequestPermissions(EventoPreStartActivity.this, EventoPreStartActivity.this);
						}
					}
				}
			});
			b.setBotonCancelarListener(new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {

					if (b != null && b.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
						b.dismiss();
					}
					showLocationExplanationDialogAndRequestPermissions(pActivity, pContext);
				}
			});

		} else {
			showLocationExplanationDialogAndRequestPermissions(pActivity, pContext);
		}
	}


	/**
	 * Explains why location is needed, using a type-specific text. text stays null for types other
	 * than 1, 4 and 3. Accept dismisses the dialog and moves on to the permission checks.
	 */
	private void showLocationExplanationDialogAndRequestPermissions(final Activity pActivity, final Context pContext) {
		String text = null;

		if (tipoEventoId == 1) {
			text = pContext.getString(R.string.activity_permisos_aplicacion_explanation_localizacion_caceria);
		} else if (tipoEventoId == 4) {
			text = pContext.getString(R.string.activity_permisos_aplicacion_explanation_localizacion_observacion);
		} else if (tipoEventoId == 3) {
			text = pContext.getString(R.string.activity_permisos_aplicacion_explanation_localizacion_otro_evento);
		}

		final CustomAlertDialog dialog = new CustomAlertDialog(
				pContext,
				text,
				R.drawable.location_warning_w,
				CustomAlertDialog.CABECERA_COLOR_WARNING,
				true,
				false,
				false,
				pContext.getString(R.string.dialog_aceptar),
				pContext.getString(R.string.dialog_cancelar)
		);
		dialog.show();

		final CustomAlertDialog finalDialog = dialog;
		dialog.setBotonAceptarListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {

				if (finalDialog != null && finalDialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
					finalDialog.dismiss();
				}

				// Only type 3 skips background location; types 1 and 4 need it as well.
				boolean skipBackground = tipoEventoId == 3;

				checkAndRequestLocationPermissions(pActivity, pContext, skipBackground);
			}
		});
	}


	/**
	 * resultCode is ignored, so the chain continues whether or not the user allowed the exemption.
	 * Request code 0, used for the preparation list, gets no handling here.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == IGNORE_BATTERY_OPTIMIZATION_REQUEST) {
			showLocationExplanationDialogAndRequestPermissions(
					EventoPreStartActivity.this,
					EventoPreStartActivity.this);
		}
	}


	/**
	 * Does nothing for a null event, and this screen then stays open. Otherwise it sets estado 6
	 * with the evento_en_curso label and saves it through updateEventoFuturo before launching.
	 * Subtype 6 opens InputOjeoDataActivity with the whole event. Every other subtype opens
	 * MapsActivity with the id extras onCreate also reads, and subtype 7 uses a different hunting
	 * flag.
	 */
	private void startHunt(final EventoFuturo pEventoFuturo, long pIdCaceria, long pTipoCaceria, long pIdPais, long pIdCoto, long pIdMancha) {

		if (pEventoFuturo != null) {

			pEventoFuturo.setEstadoEventoId(6L);
			pEventoFuturo.setEstadoEvento(getResources().getString(R.string.evento_en_curso));
			controlador.getDataManager().updateEventoFuturo(context, pEventoFuturo);

			Intent startCaceria;

			if (pEventoFuturo.getSubtipoEventoId() == 6) {

				startCaceria = new Intent(EventoPreStartActivity.this, InputOjeoDataActivity.class);
				startCaceria.putExtra(InputOjeoDataActivity.EVENTO_FUTURO, pEventoFuturo);

			} else {
				startCaceria = new Intent(EventoPreStartActivity.this, MapsActivity.class);

				if (pEventoFuturo.getSubtipoEventoId() == 7) {
					startCaceria.putExtra("ON_HUNTING_CAZA_MENOR_RECLAMO", true);
				} else {
					startCaceria.putExtra("ON_HUNTING", true);
				}
				// The 1l literal stores a Long. getLongExtra returns its default when the stored
				// value is an Integer instead.
				startCaceria.putExtra("TIPOEVENTOID", 1l);
				startCaceria.putExtra("CACERIAID", pIdCaceria);
				startCaceria.putExtra("TIPOCACERIAID", pTipoCaceria);
				startCaceria.putExtra(MapsActivity.COTO_ID, pIdCoto);
				startCaceria.putExtra(MapsActivity.MANCHA_ID, pIdMancha);
				startCaceria.putExtra("PAISID", pIdPais);
				startCaceria.putExtra("FIRSTSTART", true);
				startCaceria.putExtra("STARTEVENT", true);
			}

			// REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
			// finish() then removes this screen from the back stack.
			startCaceria.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(startCaceria);
			finish();
		}
	}


	/**
	 * Same pattern as startHunt, with estado 6 saved first. It always opens MapsActivity with the
	 * ON_SIGHTING flag and the observation id extras, then finishes.
	 */
	private void startObservacion(final EventoFuturo pEventoFuturo, long pIdObservacion, long pTipoObservacion, long pIdPais, long pIdCoto, long pIdMancha) {

		if (pEventoFuturo != null) {

			pEventoFuturo.setEstadoEventoId(6L);
			pEventoFuturo.setEstadoEvento(getResources().getString(R.string.evento_en_curso));
			controlador.getDataManager().updateEventoFuturo(context, pEventoFuturo);

			Intent startObservacion = new Intent(EventoPreStartActivity.this, MapsActivity.class);
			startObservacion.putExtra("ON_SIGHTING", true);
			startObservacion.putExtra("TIPOEVENTOID", 4l);
			startObservacion.putExtra("OBSERVACIONID", pIdObservacion);
			startObservacion.putExtra("TIPOOBSERVACIONID", pTipoObservacion);
			startObservacion.putExtra(MapsActivity.COTO_ID, pIdCoto);
			startObservacion.putExtra(MapsActivity.MANCHA_ID, pIdMancha);
			startObservacion.putExtra("PAISID", pIdPais);
			startObservacion.putExtra("FIRSTSTART", true);
			startObservacion.putExtra("STARTEVENT", true);
			startObservacion.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(startObservacion);
			finish();
		}
	}


	/**
	 * Same estado update as the other start methods. It opens OtroEventoOnGoingActivity with the
	 * establecimiento id instead of coto and mancha ids, and it does not send FIRSTSTART.
	 */
	private void startOtroEvento(final EventoFuturo pEventoFuturo, long pIdOtroEvento, long pTipoOtroEvento, long pIdPais, long pIdEstablecimiento) {

		if (pEventoFuturo != null) {

			pEventoFuturo.setEstadoEventoId(6L);
			pEventoFuturo.setEstadoEvento(getResources().getString(R.string.evento_en_curso));
			controlador.getDataManager().updateEventoFuturo(context, pEventoFuturo);

			Intent startOtroEvento = new Intent(EventoPreStartActivity.this, OtroEventoOnGoingActivity.class);
			startOtroEvento.putExtra("TIPOEVENTOID", 3l);
			startOtroEvento.putExtra("OTROEVENTOID", pIdOtroEvento);
			startOtroEvento.putExtra("TIPOOTROEVENTOID", pTipoOtroEvento);
			startOtroEvento.putExtra(MapsActivity.ESTABLECIMIENTO_ID, pIdEstablecimiento);
			startOtroEvento.putExtra("PAISID", pIdPais);
			startOtroEvento.putExtra("STARTEVENT", true);
			startOtroEvento.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(startOtroEvento);
			finish();
		}
	}



	/**
	 * When controlador reports that it is online and the server is up, this runs an
	 * EventoPreStartExecutor for the event, unless the static RUNNING flag shows one is already
	 * active. Its completion callback does nothing, so startHunt below runs at once, whether or
	 * not the device is online and whatever the executor's outcome.
	 */
	private void tryStartHunt() {

		if (controlador.isOnlineAndServerUp(EventoPreStartActivity.this)) {

			EventoPreStartExecutor eventoPreStartExecutor = new EventoPreStartExecutor(controlador, context, eventoFuturo, new EventoPreStartExecutorInterface() {
				@Override
				public void onEventoPreStartExecutorInterfaceCompleted(boolean pSuccess) {

				}
			});

			if (!EventoPreStartExecutor.RUNNING) {
				eventoPreStartExecutor.execute();
			}
		}

		startHunt(eventoFuturo, caceriaId, tipoCaceriaId, paisId, cotoId, manchaId);
	}


	/**
	 * Same flow as tryStartHunt, ending in startObservacion with the coto and mancha ids.
	 */
	private void tryStartObservacion() {
		if (controlador.isOnlineAndServerUp(EventoPreStartActivity.this)) {

			EventoPreStartExecutor eventoPreStartExecutor = new EventoPreStartExecutor(controlador, context, eventoFuturo, new EventoPreStartExecutorInterface() {
				@Override
				public void onEventoPreStartExecutorInterfaceCompleted(boolean pSuccess) {

				}
			});

			if (!EventoPreStartExecutor.RUNNING) {
				eventoPreStartExecutor.execute();
			}
		}

		startObservacion(eventoFuturo, observacionId, tipoObservacionId, paisId, cotoId, manchaId);
	}


	/**
	 * Type 3 runs no executor and starts the event directly.
	 */
	private void tryStartOtroEvento() {

		startOtroEvento(eventoFuturo, otroEventoId, tipoOtroEventoId, paisId, establecimientoId);
	}


	/**
	 * Wires the weather row. A click needs the device online and
	 * SuscripcionMobileCustomUtil.hasPermissionAmarillo to pass; when the check fails nothing more
	 * happens here. A forecast is requested only for events starting within the next week at
	 * non-zero coordinates. Otherwise a warning toast explains why. On success
	 * WeatherEventoActivity opens with the event and the result.
	 */
	private void setVerMeteorologia(LinearLayout pLayVerMeteorologia, final double pLat, final double pLng) {

		pLayVerMeteorologia.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {

				if (controlador.isOnlineAndServerUp(EventoPreStartActivity.this)) {

					if (SuscripcionMobileCustomUtil.hasPermissionAmarillo(EventoPreStartActivity.this, perfilCazador, true)) {

						final ProgressDialog dialog = CustomProgressDialog.show(EventoPreStartActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
						dialog.show();

						long localidadId = eventoFuturo.getLocalidadId();
						String localidadNombre = eventoFuturo.getLugar();
						// fecha stays 0 when desde is null. The difference below is then negative,
						// which counts as outside the week.
						long fecha = 0;

						if (eventoFuturo.getDesde() != null) {
							fecha = eventoFuturo.getDesde().getTime();
						}

						// Despite its name this is a difference in milliseconds. For example, an
						// event three days ahead gives 259200000, which is inside the range. Ten
						// days ahead gives 864000000, which is outside, and a past event gives a
						// negative value.
						long numDias = fecha - new Date().getTime();
						// 604800000 ms = 7 días
						boolean dentroDeUnaSemana = numDias > 0 && numDias < 604800000;

						if (dentroDeUnaSemana && (pLat != 0 || pLng != 0)) {
							controlador.getWeatherForecast(context, perfilCazador.getCazadorId(), localidadId, pLat, pLng, localidadNombre, fecha, new WeatherSolunarCallback() {

								@Override
								public void onError(Exception pException) {

									if (dialog != null && dialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
										dialog.dismiss();
									}

									// Both the toast and the Crashlytics record follow the
									// dismissal, so the loading dialog never stays up after an
									// error.
									Toasty.warning(EventoPreStartActivity.this, R.string.evento_futuro_opciones_dialog_error_detalle, Toast.LENGTH_LONG).show();
									FirebaseCrashlytics.getInstance().recordException(pException);
								}

								@Override
								public void onWeatherSolunar(WeatherSolunar pWeatherSolunar) {

									Intent weatherEvento = new Intent(context, WeatherEventoActivity.class);
									weatherEvento.putExtra("servicio_eventos_futuros", eventoFuturo);
									weatherEvento.putExtra("servicio_detalle_tiempo_evento", pWeatherSolunar);
									weatherEvento.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									context.startActivity(weatherEvento);

									if (dialog != null && dialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
										dialog.dismiss();
									}
								}
							});

						} else if (!dentroDeUnaSemana) {

							if (dialog != null && dialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
								dialog.dismiss();
							}

							Toasty.warning(EventoPreStartActivity.this, R.string.evento_futuro_opciones_dialog_error_meteorologia_numero_dias, Toast.LENGTH_LONG).show();

						} else {

							if (dialog != null && dialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
								dialog.dismiss();
							}

							Toasty.warning(EventoPreStartActivity.this, R.string.evento_futuro_opciones_dialog_error_meteorologia, Toast.LENGTH_LONG).show();
						}
					}

				} else {
					Toasty.noInternetConnection(EventoPreStartActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * Wires the preparation-list row. A click needs the device online, then fetches the list by
	 * cazador id, list id, event activity id and type. Success opens ListaPreparativaActivity with
	 * the list and the event; an error shows a toast and is logged to Crashlytics. The loading
	 * dialog is closed on both paths.
	 */
	private void setVerListaPreparativa(LinearLayout pLayVerListaPreparativa) {

		pLayVerListaPreparativa.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {

				if (controlador.isOnlineAndServerUp(EventoPreStartActivity.this)) {

					final ProgressDialog dialog = CustomProgressDialog.show(EventoPreStartActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
					dialog.show();

					controlador.getListasPreparativas(EventoPreStartActivity.this, dataManager.recuperarPerfilCazador(EventoPreStartActivity.this).getCazadorId(), eventoFuturo.getListaPreparativaId(), eventoFuturo.getEventoActividadId(), eventoFuturo.getTipoEventoActividadId(), new ListasPreparativasCallback() {

						@Override
						public void onError(Exception pException) {

							if (dialog != null && dialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
								dialog.dismiss();
							}

							TextoUtil.mostrarErrorToast(R.string.evento_futuro_opciones_dialog_error_detalle, EventoPreStartActivity.this);
							FirebaseCrashlytics.getInstance().recordException(pException);
						}

						@Override
						public void onListaPreparativa(List<ElementoListaPreparativa> pListaElementoListaPreparativa) {

							// Copied into a concrete ArrayList because putExtra accepts an
							// ArrayList as a Serializable value but not the List interface.
							ArrayList<ElementoListaPreparativa> listaElementoListaPreparativa = new ArrayList<>(pListaElementoListaPreparativa);

							Intent listaPreparativa = new Intent(EventoPreStartActivity.this, ListaPreparativaActivity.class);
							listaPreparativa.putExtra("servicio_lista_preparativa", listaElementoListaPreparativa);
							listaPreparativa.putExtra("servicio_eventos_futuros", eventoFuturo);
							listaPreparativa.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							// Request code 0 comes back to onActivityResult, which takes no action
							// for it.
							startActivityForResult(listaPreparativa, 0);

							if (dialog != null && dialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
								dialog.dismiss();
							}
						}
					});

				} else {
					Toasty.noInternetConnection(EventoPreStartActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * For both the event's place and the meeting point, each row is wired only when its
	 * coordinates are present; otherwise it is hidden. A click needs location permission and
	 * fetches the device's last known location. It then opens driving directions from there to the
	 * target.
	 */
	private void setComoLlegarCotoReunion(LinearLayout pLayCoto, LinearLayout pLayReunion) {

		// Both the latitude and the longitude must be non-null and non-empty before they reach
		// Float.valueOf in the click handler.
		if (eventoFuturo.getLugarLatitud() != null && !"".equals(eventoFuturo.getLugarLatitud()) && eventoFuturo.getLugarLongitud() != null && !"".equals(eventoFuturo.getLugarLongitud())) {

			pLayCoto.setOnClickListener(new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {

					// The permission dialog appears only when FINE and COARSE are both denied;
					// either one is enough to ask for the last location. Accepting opens
					// PermisosAplicacionActivity.
					if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

						final CustomAlertDialog dialog = new CustomAlertDialog(
								context,
								context.getString(R.string.activity_permisos_aplicacion_navegacion_google),
								R.drawable.location_warning_w,
								CustomAlertDialog.CABECERA_COLOR_WARNING,
								false,
								true,
								false,
								context.getString(R.string.dialog_aceptar),
								context.getString(R.string.dialog_cancelar)
						);

						dialog.show();

						final CustomAlertDialog finalDialog = dialog;
						dialog.setBotonAceptarListener(new CustomSafeClickListener() {
							@Override
							public void performClick(View v) {

								if (finalDialog != null && finalDialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
									finalDialog.dismiss();
								}

								Intent permisosAplicacion = new Intent(context, PermisosAplicacionActivity.class);
								permisosAplicacion.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								context.startActivity(permisosAplicacion);
							}
						});
						dialog.setBotonCancelarListener(new CustomSafeClickListener() {
							@Override
							public void performClick(View v) {

								if (dialog != null && dialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
									dialog.dismiss();
								}
							}
						});

					} else {

						final ProgressDialog dialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);

						FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

						try {
							// getLastLocation can succeed with a null Location when none is
							// cached, which is why null is checked separately. Listeners
							// registered with the activity are removed when it stops.
							mFusedLocationClient.getLastLocation()
									.addOnSuccessListener(EventoPreStartActivity.this, new OnSuccessListener<Location>() {
										@Override
										public void onSuccess(Location location) {

											if (dialog != null && dialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
												dialog.dismiss();
											}

											if (location == null) {
												Toasty.warning(context, R.string.evento_futuro_opciones_dialog_error_cargando_ubicacion_user, Toast.LENGTH_SHORT).show();
											} else {
												// Float.valueOf parses the stored place strings that
												// the outer check found non-empty.
												redirectToGoogleMapsNavigation(context, location.getLatitude(), location.getLongitude(), Float.valueOf(eventoFuturo.getLugarLatitud()), Float.valueOf(eventoFuturo.getLugarLongitud()));
											}
										}
									})
									.addOnFailureListener(EventoPreStartActivity.this, new OnFailureListener() {
										@Override
										public void onFailure(Exception e) {
											if (dialog != null && dialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
												dialog.dismiss();
											}
											Toasty.warning(context, R.string.evento_futuro_opciones_dialog_error_cargando_ubicacion_user, Toast.LENGTH_SHORT).show();
										}
									});

						} catch (SecurityException pException) {
							if (dialog != null && dialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
								dialog.dismiss();
							}
						}
					}
				}
			});

		} else {
			pLayCoto.setVisibility(View.GONE);
		}

		// The meeting-point row needs a latitude and a longitude that are both non-null and
		// non-empty.
		if (eventoFuturo.getReunionLatitud() != null && !"".equals(eventoFuturo.getReunionLatitud()) && eventoFuturo.getReunionLongitud() != null && !"".equals(eventoFuturo.getReunionLongitud())) {

			// Same flow as the place row, but aimed at the meeting point. It uses its own
			// "cargando_ubicacion" toast text.
			pLayReunion.setOnClickListener(new CustomSafeClickListener() {
				@Override
				public void performClick(View v) {

					if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

						final CustomAlertDialog dialog = new CustomAlertDialog(
								context,
								context.getString(R.string.activity_permisos_aplicacion_navegacion_google),
								R.drawable.location_warning_w,
								CustomAlertDialog.CABECERA_COLOR_WARNING,
								false,
								true,
								false,
								context.getString(R.string.dialog_aceptar),
								context.getString(R.string.dialog_cancelar)
						);

						dialog.show();

						final CustomAlertDialog finalDialog = dialog;
						dialog.setBotonAceptarListener(new CustomSafeClickListener() {
							@Override
							public void performClick(View v) {

								if (finalDialog != null && finalDialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
									finalDialog.dismiss();
								}

								Intent permisosAplicacion = new Intent(context, PermisosAplicacionActivity.class);
								permisosAplicacion.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								context.startActivity(permisosAplicacion);
							}
						});
						dialog.setBotonCancelarListener(new CustomSafeClickListener() {
							@Override
							public void performClick(View v) {

								if (dialog != null && dialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
									dialog.dismiss();
								}
							}
						});

					} else {

						final ProgressDialog dialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);

						FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

						try {
							mFusedLocationClient.getLastLocation()
									.addOnSuccessListener(EventoPreStartActivity.this, new OnSuccessListener<Location>() {
										@Override
										public void onSuccess(Location location) {

											if (dialog != null && dialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
												dialog.dismiss();
											}

											if (location == null) {
												Toasty.warning(context, R.string.evento_futuro_opciones_dialog_error_cargando_ubicacion, Toast.LENGTH_SHORT).show();
											} else {
												redirectToGoogleMapsNavigation(context, location.getLatitude(), location.getLongitude(), Float.valueOf(eventoFuturo.getReunionLatitud()), Float.valueOf(eventoFuturo.getReunionLongitud()));
											}
										}
									})
									.addOnFailureListener(EventoPreStartActivity.this, new OnFailureListener() {
										@Override
										public void onFailure(Exception e) {
											if (dialog != null && dialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
												dialog.dismiss();
											}
											Toasty.warning(context, R.string.evento_futuro_opciones_dialog_error_cargando_ubicacion, Toast.LENGTH_SHORT).show();
										}
									});

						} catch (SecurityException pException) {
							if (dialog != null && dialog.isShowing() && !EventoPreStartActivity.this.isFinishing()) {
								dialog.dismiss();
							}
						}
					}
				}
			});

		} else {
			pLayReunion.setVisibility(View.GONE);
		}
	}


	/**
	 * Builds a Google Maps directions URL in driving mode, labelling the origin and destination
	 * with string resources. Locale.ENGLISH forces '.' as the decimal separator, which keeps
	 * locales that print commas from breaking the coordinates. %f prints six decimals, so an
	 * origin of 40.4168, -3.7038 becomes "40.416800,-3.703800". GlobalCustomUtil.goToMaps opens
	 * the URL.
	 */
	public static void redirectToGoogleMapsNavigation(Context pContext, double pOrigenLatitud, double pOrigenLongitud, float pDestinoLatitud, float pDestinoLongitud) {

		String saddr = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f(%s)&daddr=%f,%f(%s)&mode=driving", pOrigenLatitud, pOrigenLongitud, pContext.getString(R.string.dialog_evento_futuro_opciones_origen), pDestinoLatitud, pDestinoLongitud, pContext.getString(R.string.dialog_evento_futuro_opciones_destino));

		GlobalCustomUtil.goToMaps(pContext, saddr);
	}

	public static final String EDIT_EVENT_KEY = "EDIT_EVENT";
}
