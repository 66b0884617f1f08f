/*
 * Builds a read-only detail screen for one past event (a hunt, an observation or another kind of
 * event) from a DetalleEventoPasadoJSON carried in the launching Intent. onCreate sets three kind
 * flags according to which of the hunt, observation and other-event ids are non-zero. It then
 * calls a fixed series of private setX methods, and each one shows or hides one card of the
 * inflated layout and fills it from the event, using the measurement system and currency of the
 * user's PerfilCazador. Some cards share state: setMuniciones accumulates numeroTirosTotal and
 * setResultados stores the total result rows, and setEstadisticas reads both, so it has to run
 * after them. Clickable rows open further detail screens with the event as an extra, and the route
 * row passes through a location-permission check before the map opens. Photos are fetched by
 * DownloadFotosExecutor and shown through initGallery, which code outside the class can reach
 * through the static accessors at the end.
 */
package com.weldarel.dianary.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.PhotosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DetalleEventoPasadoCustomUtil;
import com.weldarel.dianary.Activity.Utils.PhotosRepository;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.ContabilidadesEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.MeteorologiaEvento;
import com.weldarel.dianary.Managers.JSONModels.PersonasEvento;
import com.weldarel.dianary.Managers.JSONModels.PuestosCaceriaJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosGlobalesEventoPasado;
import com.weldarel.dianary.Managers.JSONModels.ResultadosPersonalesEventoPasado;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutor;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.UnidadesMedidaCustomUtil;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * Extends BaseActivity. The controlador and dataManager fields assigned in onCreate are inherited
 * rather than declared here, and setTitulo and setSubtitulo also come from the superclass chain.
 */
public class DetalleEventoPasadoActivity extends BaseActivity {

    private static String TAG = DetalleEventoPasadoActivity.class.getSimpleName();

    /**
     * Intent extra key that onCreate reads into hasRutaMarcadores. It is public so that launching
     * code can use the same key string.
     */
    public static String HAS_RUTA_MARCADORES = "hasRutaMarcadores";
    /**
     * Extra key under which the whole event is passed to every child screen opened from here:
     * stands, personal and global results, trophies and experiences.
     */
    public static String EVENTO_PASADO = "evento_pasado";
    /**
     * Deserialized event that every setX method reads. It is null only when the launching Intent
     * lacks the extra, and in that case onCreate skips all card setup.
     */
    private DetalleEventoPasadoJSON detalleEventoPasado;
    private static int CODIGO_PERMISOS = 77789;

    /**
     * Measurement system of the user's profile. It is passed to UnidadesMedidaCustomUtil to choose
     * the unit suffix shown after distances, pace and surface values.
     */
    private long sistemaMedicionId;
    /**
     * Suffix appended to every amount in the finance card. onCreate fills it from the profile, or
     * with a fixed fallback symbol when the profile has none.
     */
    private String monedaAbreviatura;
    private TextView tituloCard;
    private PerfilCazador perfilCazador;
    /**
     * Says whether a route or markers exist for the event. It decides both the text of the route
     * row and whether tapping that row does anything.
     */
    private boolean hasRutaMarcadores;
    /**
     * Kind flags set in onCreate from non-zero ids. Several setX methods receive them, or
     * combinations of them, as their isSet argument.
     */
    private boolean isCaceria;
    private boolean isObservacion;
    private boolean isOtroEvento;
    /**
     * Written by the hunt branch of the route click. onRequestPermissionsResult reuses it when the
     * map opens after the permission prompt.
     */
    private boolean isCazaMayor;
    /**
     * Time of the last accepted route tap in SystemClock.elapsedRealtime milliseconds, used to
     * ignore repeat taps that arrive within one second.
     */
    private long lastRutaMarcadoresClickTime = 0L;
    /**
     * Holds this activity. Anonymous listeners and helper calls use it wherever they need a
     * Context.
     */
    private Context context;

    /**
     * Dismissed in onPause when it is set and showing. The list click handlers create their own
     * local dialogs instead of using this field.
     */
    private ProgressDialog loadingDialog;

    private TextView txtFecha, txtHoraInicio, txtHoraFin, txtEstado, txtDuracion;
    private ImageView imgEstado;

    /**
     * Sum of shots over the listed ammunition, built only by setMuniciones and read by
     * setEstadisticas. It stays 0 when the ammunition card is skipped.
     */
    private int numeroTirosTotal = 0;
    /**
     * Row flagged as the total among the global results, found by setResultadosGlobales. It stays
     * null when no row is flagged or that method does not run, and the ratio against it then stays
     * 0.
     */
    private ResultadosGlobalesEventoPasado resultadosGlobalesTotal = null;
    /**
     * Row flagged as the total among the personal results. Every personal ratio and
     * shots-per-piece figure in setEstadisticas depends on it being non-null.
     */
    private ResultadosPersonalesEventoPasado resultadosPersonalesTotal = null;

    /**
     * Created in initGallery and exposed through getPhotosAdapter. It is null until the gallery
     * has been built.
     */
    private PhotosAdapter photosAdapter;

    /**
     * The order of the calls matters. Each setX reads detalleEventoPasado and the kind flags, and
     * setEstadisticas consumes numeroTirosTotal from setMuniciones and the total rows stored by
     * setResultados. Calling it earlier would show only zeros and dashes. When the event extra is
     * missing, only the layout and the profile-derived fields are set, and every card stays as
     * inflated.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detalle_evento_pasado);
        // The key "servicio_detalle_evento_pasado" is the contract with the launching screen. When
        // this extra is missing the event is null and all the card setup below is skipped.
        detalleEventoPasado = (DetalleEventoPasadoJSON) getIntent().getSerializableExtra("servicio_detalle_evento_pasado");
        // getExtras() is dereferenced directly, so the launching Intent must carry at least one
        // extra. The route flag itself defaults to false when absent.
        hasRutaMarcadores = getIntent().getExtras().getBoolean(HAS_RUTA_MARCADORES, false);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;

        // The hunter profile supplies the measurement system id, which is used later for every
        // unit abbreviation, and the currency abbreviation used in the finance card.
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        sistemaMedicionId = perfilCazador.getSistemaMedicionId();

        monedaAbreviatura = perfilCazador.getMonedaAbreviatura();

        // When the profile has no currency abbreviation, a fixed symbol is used so that finance
        // amounts still get a suffix.
        if (monedaAbreviatura == null) {
            monedaAbreviatura = "\u20ac";
        }

        if (detalleEventoPasado != null) {

            // Each flag is true when its id is non-zero. The checks are independent, so more than
            // one flag could be true, and the title chain below then prefers hunt, then
            // observation, then other event.
            isCaceria = detalleEventoPasado.getCaceriaId() != 0;
            isObservacion = detalleEventoPasado.getObservacionId() != 0;
            isOtroEvento = detalleEventoPasado.getOtroEventoId() != 0;

            //-------------------------------------//
            if (isCaceria) {
                setTitulo(getString(R.string.DetalleEventoPasadoActivity_caceria_title));
            } else if (isObservacion) {
                setTitulo(getString(R.string.DetalleEventoPasadoActivity_observacion_title));
            } else if (isOtroEvento) {
                setTitulo(getString(R.string.DetalleEventoPasadoActivity_otro_evento_title));
            }
            //-------------------------------------//

            setSubtitulo(detalleEventoPasado.getLugar() + " - " + GlobalCustomUtil.getDateFormatWithDayName(context, detalleEventoPasado.getFecha()));

            //-------------------------------------//--> HORARIO Y FECHA
            setInfoHorario();
            //-------------------------------------//

            if (isCaceria || isObservacion) {

                //-------------------------------------//--> COTO
                setInfoCoto(true);
                //-------------------------------------//

                //-------------------------------------//--> ESTABLECIMIENTO
                setInfoEstablecimiento(false);
                //-------------------------------------//

            } else {

                //-------------------------------------//--> COTO
                setInfoCoto(false);
                //-------------------------------------//

                //-------------------------------------//--> ESTABLECIMIENTO
                setInfoEstablecimiento(true);
                //-------------------------------------//
            }

            //-------------------------------------//
            setInfoDatosCaceria(isCaceria);
            //-------------------------------------//

            //-------------------------------------//
            setInfoDatosObservacion(isObservacion);
            //-------------------------------------//

            //-------------------------------------//
            setInfoDatosOtroEvento(isOtroEvento);
            //-------------------------------------//

            //-------------------------------------//--> METEOROLOGIA
            setInfoMetereologia((isCaceria || isObservacion));
            //-------------------------------------//

            //-------------------------------------//--> CON QUIEN
            setConQuien();
            //-------------------------------------//

            if (!isCaceria) {
                // The container grouping weapons, ammunition, equipment and animals is hidden for
                // non-hunts. The setArmas to setAnimales calls below also hide their own cards,
                // because they receive isCaceria as isSet.
                findViewById(R.id.ly_detalle_evento_pasado_armas_municiones_animales).setVisibility(View.GONE);
            }

            //-------------------------------------//
            setArmas(isCaceria);
            //-------------------------------------//

            //-------------------------------------//
            setMuniciones(isCaceria);
            //-------------------------------------//

            //-------------------------------------//
            setEquipamientos(isCaceria);
            //-------------------------------------//

            //-------------------------------------//
            setAnimales(isCaceria);
            //-------------------------------------//

            if (isOtroEvento) {
                // Other events have no stands, route or markers, so the container holding both is
                // hidden. setPuestos and setRecorridoMarcadores also receive false for them and
                // hide their inner layouts.
                findViewById(R.id.ly_detalle_evento_pasado_puestos_marcadores_ruta).setVisibility(View.GONE);
            }

            //-------------------------------------//
            setPuestos(isCaceria || isObservacion);
            //-------------------------------------//

            //-------------------------------------//
            setRecorridoMarcadores(isCaceria || isObservacion);
            //-------------------------------------//

            if (isOtroEvento) {
                // Other events show no results, trophies or statistics. Observations keep the
                // container but get an observation-specific results heading.
                findViewById(R.id.ly_detalle_evento_pasado_resultados_trofeos_estadisticas).setVisibility(View.GONE);
            } else {
                if (isObservacion) {
                    DetalleEventoPasadoCustomUtil.setTextInTextView(getString(R.string.txt_detalle_evento_pasado_titulo_resultados_observacion), findViewById(R.id.txt_detalle_evento_pasado_titulo_resultados));
                }
            }

            //-------------------------------------//
            setResultados(isCaceria || isObservacion);
            //-------------------------------------//

            //-------------------------------------//
            setTrofeos(isCaceria);
            //-------------------------------------//

            //-------------------------------------//
            setEstadisticas(isCaceria);
            //-------------------------------------//

            if (isObservacion) {
                // The finance heading is replaced for observations and other events, and hunts
                // keep the heading from the layout.
                DetalleEventoPasadoCustomUtil.setTextInTextView(getString(R.string.txt_detalle_evento_pasado_titulo_finanzas_observacion), findViewById(R.id.txt_detalle_evento_pasado_titulo_finanzas));
            } else if (isOtroEvento) {
                DetalleEventoPasadoCustomUtil.setTextInTextView(getString(R.string.txt_detalle_evento_pasado_titulo_finanzas_otro_evento), findViewById(R.id.txt_detalle_evento_pasado_titulo_finanzas));
            }

            //-------------------------------------//
            if (isCaceria) {

                // One finance method runs at most, chosen in the same hunt, observation,
                // other-event priority as the title. Each method maps its own range of subcategory
                // ids onto the shared expense rows.
                setFinanzasCaceria();

            } else if (isObservacion) {

                setFinanzasObservacion();

            } else if (isOtroEvento) {

                setFinanzasOtroEvento();

            }
            //-------------------------------------//

            //-------------------------------------//
            setPermisos(isCaceria);
            //-------------------------------------//

            //-------------------------------------//
            setCronicasAnecdotas();
            //-------------------------------------//

            //-------------------------------------//
            setFotosEvento(detalleEventoPasado);
            //-------------------------------------//

        }

    }

    /**
     * Fills the date, start, end, duration and status rows and keeps the six views in fields.
     * Wherever a source value is null or empty it writes "-", so no row keeps placeholder text
     * from the layout.
     */
    private void setInfoHorario() {

        txtFecha = findViewById(R.id.txt_detalle_evento_pasado_fecha);
        txtHoraInicio = findViewById(R.id.txt_detalle_evento_pasado_hora_inicio);
        txtHoraFin = findViewById(R.id.txt_detalle_evento_pasado_hora_fin);
        txtEstado = findViewById(R.id.txt_detalle_evento_pasado_estado);
        imgEstado = findViewById(R.id.image_detalle_evento_pasado_estado);
        txtDuracion = findViewById(R.id.txt_detalle_evento_pasado_duracion);

        //-------------------------------------//--> FECHA
        if (detalleEventoPasado.getFecha() != null) {
            // The date prefers getFecha and falls back to the start time. For example, a null
            // fecha with a start time present still shows a weekday-formatted date derived from
            // that start time, and only both null gives "-".
            txtFecha.setText(GlobalCustomUtil.getDateFormatWithDayName(context, detalleEventoPasado.getFecha()));
        } else if (detalleEventoPasado.getHoraInicio() != null) {
            txtFecha.setText(GlobalCustomUtil.getDateFormatWithDayName(context, detalleEventoPasado.getHoraInicio()));
        } else {
            txtFecha.setText("-");
        }

        //-------------------------------------//--> HORA INICIO
        if (detalleEventoPasado.getHoraInicio() != null) {
            txtHoraInicio.setText(GlobalCustomUtil.getTimeFormat(detalleEventoPasado.getHoraInicio()));
        } else {
            txtHoraInicio.setText("-");
        }

        //-------------------------------------//--> HORA FIN
        if (detalleEventoPasado.getHoraFin() != null) {
            txtHoraFin.setText(GlobalCustomUtil.getTimeFormat(detalleEventoPasado.getHoraFin()));
        } else {
            txtHoraFin.setText("-");
        }
        //-------------------------------------//--> DURACION
        if (detalleEventoPasado.getDuracion() != null && !detalleEventoPasado.getDuracion().equals("")) {
            // Duration arrives as a preformatted string, and both null and the empty string
            // display as "-".
            txtDuracion.setText(detalleEventoPasado.getDuracion());
        } else {
            txtDuracion.setText("-");
        }
        //-------------------------------------//--> ESTADO
        int estadoId = (int) detalleEventoPasado.getEstadoEventoId();
        // Only the text colour and the visibility of the status icon depend on the numeric status
        // id; the label text is set separately below from getEstadoEvento. An id outside 1 to 5
        // matches no case and leaves the colour and icon as the layout defines them.
        switch (estadoId) {
            case 1: // Planificado
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_planificado));
                break;
            case 2: // Celebrado
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_celebrado));
                // The celebrated and cancelled states hide the status image, and the other three
                // cases leave it as it is.
                imgEstado.setVisibility(View.GONE);
                break;
            case 3: // Suspendido
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_suspendido));
                break;
            case 4: // Aplazado
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_aplazado));
                break;
            case 5: // Cancelado
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_cancelado));
                imgEstado.setVisibility(View.GONE);
                break;
        }

        // The label comes from getEstadoEvento and does not depend on the id used for the colour
        // above. Null or empty text shows "-".
        if (detalleEventoPasado.getEstadoEvento() != null && !detalleEventoPasado.getEstadoEvento().equals("")) {
            txtEstado.setText(detalleEventoPasado.getEstadoEvento());
        } else {
            txtEstado.setText("-");
        }
    }

    /**
     * Fills the hunting-ground card from getLugar and getLocalidad. Hunts and observations call it
     * with true and other events with false, and for other events setInfoEstablecimiento shows the
     * same two fields in its own card.
     */
    private void setInfoCoto(boolean isSet) {
        LinearLayout lyCoto = findViewById(R.id.ly_detalle_evento_pasado_coto);
        if (!isSet) {
            lyCoto.setVisibility(View.GONE);
        } else {
            lyCoto.setVisibility(View.VISIBLE);

            //-------------------------------------//--> NOMBRE COTO
            TextView txtCoto = findViewById(R.id.txt_detalle_evento_pasado_coto);
            DetalleEventoPasadoCustomUtil.setTextInTextView(detalleEventoPasado.getLugar(), txtCoto);

            //-------------------------------------//--> LOCALIDAD
            DetalleEventoPasadoCustomUtil.setTextInTextView(detalleEventoPasado.getLocalidad(), findViewById(R.id.txt_detalle_evento_pasado_localidad_coto));

            // Mancha and hunted surface apply only to hunts. For observations both rows are
            // hidden, while the name and locality stay visible.
            if (isCaceria) {

                //-------------------------------------//--> MANCHA
                DetalleEventoPasadoCustomUtil.setTextInTextView(detalleEventoPasado.getMancha(), findViewById(R.id.txt_detalle_evento_pasado_mancha));
                //-------------------------------------//

                //-------------------------------------//--> SUPERFICIE CAZADA
                String unidadMedida = UnidadesMedidaCustomUtil.getAbreviaturaUnidadMedidaBySistemaMedicion(sistemaMedicionId, 10L);
                // The surface uses the overload that takes a context and a unit, with the
                // abbreviation returned for the profile's measurement system appended.
                DetalleEventoPasadoCustomUtil.setTextInTextView(context, detalleEventoPasado.getSuperficieCazada(), findViewById(R.id.txt_detalle_evento_pasado_superficie_cazada), unidadMedida);
                //-------------------------------------//

            } else {
                findViewById(R.id.ly_detalle_evento_pasado_mancha).setVisibility(View.GONE);
                findViewById(R.id.ly_detalle_evento_pasado_superficie_cazada).setVisibility(View.GONE);
            }

            // A non-zero coto id styles the name as a hyperlink. Without an id the name keeps its
            // normal style, and tapping it only shows the generic error toast.
            if (detalleEventoPasado.getCotoId() != 0) {
                DetalleEventoPasadoCustomUtil.makeTextViewHyperlink(this, txtCoto);
                txtCoto.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                    }
                });
            } else {
                txtCoto.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        Toasty.error(context, R.string.error_generic, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * Shows the same place name and locality as setInfoCoto but in the establishment card.
     * onCreate enables it only when the event is neither a hunt nor an observation.
     */
    private void setInfoEstablecimiento(boolean isSet) {
        LinearLayout lyEstablecimiento = findViewById(R.id.ly_detalle_evento_pasado_establecimiento);
        if (!isSet) {
            lyEstablecimiento.setVisibility(View.GONE);
        } else {
            lyEstablecimiento.setVisibility(View.VISIBLE);

            //-------------------------------------//--> NOMBRE ESTABLECIMIENTO
            TextView txtEstablecimiento = findViewById(R.id.txt_detalle_evento_pasado_establecimiento);
            DetalleEventoPasadoCustomUtil.setTextInTextView(detalleEventoPasado.getLugar(), txtEstablecimiento);

            //-------------------------------------//--> LOCALIDAD
            DetalleEventoPasadoCustomUtil.setTextInTextView(detalleEventoPasado.getLocalidad(), findViewById(R.id.txt_detalle_evento_pasado_localidad_establecimiento));
        }
    }

    /**
     * Fills the hunt data card. Numeric values are shown only when they are strictly positive, so
     * a zero distance, pace or count looks the same as missing data ("-"). The optional rows
     * (species, drives, armadas, rehalas, hand size) are revealed by getTipoCaceriaId, and one
     * type can match several groups. For example, type 6 reveals species, relabels the hunter
     * count as stands and shows the drives row.
     */
    private void setInfoDatosCaceria(boolean isSet) {
        LinearLayout lyDatosCaceria = findViewById(R.id.ly_detalle_evento_pasado_datos_caceria);
        if (!isSet) {
            lyDatosCaceria.setVisibility(View.GONE);
        } else {
            lyDatosCaceria.setVisibility(View.VISIBLE);

            //-------------------------------------//--> MODALIDAD
            DetalleEventoPasadoCustomUtil.setTextInTextView(detalleEventoPasado.getTipoCaceria(), findViewById(R.id.txt_detalle_evento_pasado_modalidad));
            //-------------------------------------//

            //-------------------------------------//--> DISTANCIA RECORRIDA PIE
            if (detalleEventoPasado.getDistanciaRecorridaPie() > 0) {
                // Distances use getUnidadMedidaActualAbreviaturaPorTipoUnidad with 2L, while pace
                // below uses a different lookup, getAbreviaturaUnidadMedidaBySistemaMedicion with
                // 18L. The two lookups are not interchangeable.
                String unidadMedidaNombre = UnidadesMedidaCustomUtil.getUnidadMedidaActualAbreviaturaPorTipoUnidad(sistemaMedicionId, 2L);
                DetalleEventoPasadoCustomUtil.setTextInTextView(context, detalleEventoPasado.getDistanciaRecorridaPie(), findViewById(R.id.txt_detalle_evento_pasado_caceria_distancia_recorrida_pie), unidadMedidaNombre);
            } else {
                DetalleEventoPasadoCustomUtil.setTextInTextView("-", findViewById(R.id.txt_detalle_evento_pasado_caceria_distancia_recorrida_pie));
            }
            //-------------------------------------//

            //-------------------------------------//--> DISTANCIA RECORRIDA VEHICULO
            if (detalleEventoPasado.getDistanciaRecorridaVehiculo() > 0) {
                String unidadMedidaNombre = UnidadesMedidaCustomUtil.getUnidadMedidaActualAbreviaturaPorTipoUnidad(sistemaMedicionId, 2L);
                DetalleEventoPasadoCustomUtil.setTextInTextView(context, detalleEventoPasado.getDistanciaRecorridaVehiculo(), findViewById(R.id.txt_detalle_evento_pasado_caceria_distancia_recorrida_vehiculo), unidadMedidaNombre);
            } else {
                DetalleEventoPasadoCustomUtil.setTextInTextView("-", findViewById(R.id.txt_detalle_evento_pasado_caceria_distancia_recorrida_vehiculo));
            }
            //-------------------------------------//

            //-------------------------------------//--> RITMO PIE
            if (detalleEventoPasado.getRitmoPie() > 0) {
                String unidadMedidaNombre = UnidadesMedidaCustomUtil.getAbreviaturaUnidadMedidaBySistemaMedicion(sistemaMedicionId, 18L);
                // Pace is cast to float before it is passed to the numeric overload of
                // setTextInTextView that appends the unit.
                DetalleEventoPasadoCustomUtil.setTextInTextView(context, (float) detalleEventoPasado.getRitmoPie(), findViewById(R.id.txt_detalle_evento_pasado_caceria_ritmo_pie), unidadMedidaNombre);
            } else {
                DetalleEventoPasadoCustomUtil.setTextInTextView("-", findViewById(R.id.txt_detalle_evento_pasado_caceria_ritmo_pie));
            }
            //-------------------------------------//

            //-------------------------------------//--> RITMO VEHICULO
            if (detalleEventoPasado.getRitmoVehiculo() > 0) {
                String unidadMedidaNombre = UnidadesMedidaCustomUtil.getAbreviaturaUnidadMedidaBySistemaMedicion(sistemaMedicionId, 18L);
                DetalleEventoPasadoCustomUtil.setTextInTextView(context, (float) detalleEventoPasado.getRitmoVehiculo(), findViewById(R.id.txt_detalle_evento_pasado_caceria_ritmo_vehiculo), unidadMedidaNombre);
            } else {
                DetalleEventoPasadoCustomUtil.setTextInTextView("-", findViewById(R.id.txt_detalle_evento_pasado_caceria_ritmo_vehiculo));
            }
            //-------------------------------------//

            //-------------------------------------//--> NUM CAZADORES
            if (detalleEventoPasado.getNumeroCazadores() > 0) {
                // Counts are converted with Integer.toString and passed to the plain text
                // overload, so no unit is appended.
                DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(detalleEventoPasado.getNumeroCazadores()), findViewById(R.id.txt_detalle_evento_pasado_num_cazadores));
            } else {
                DetalleEventoPasadoCustomUtil.setTextInTextView("-", findViewById(R.id.txt_detalle_evento_pasado_num_cazadores));
            }
            //-------------------------------------//

            if (detalleEventoPasado.getTipoCaceriaId() == 6 || detalleEventoPasado.getTipoCaceriaId() == 7 || detalleEventoPasado.getTipoCaceriaId() == 8) {
                //-------------------------------------//--> ESPECIE

                findViewById(R.id.ly_detalle_evento_pasado_especie).setVisibility(View.VISIBLE);
                // The species row is made visible only for types 6, 7 and 8, and it shows
                // getSubespecie, not a separate species field.
                DetalleEventoPasadoCustomUtil.setTextInTextView(detalleEventoPasado.getSubespecie(), findViewById(R.id.txt_detalle_evento_pasado_especie));
                //-------------------------------------//
            }

            // For types 2, 3, 4, 6 and 7 only the heading of the count row changes, to the stands
            // label; the value shown is still getNumeroCazadores.
            if (detalleEventoPasado.getTipoCaceriaId() == 2 || detalleEventoPasado.getTipoCaceriaId() == 3 || detalleEventoPasado.getTipoCaceriaId() == 4
                    || detalleEventoPasado.getTipoCaceriaId() == 7 || detalleEventoPasado.getTipoCaceriaId() == 6) {
                //-------------------------------------//--> NUM PUESTOS
                TextView txtTitle = findViewById(R.id.txt_detalle_evento_pasado_num_cazadores_title);
                txtTitle.setText(R.string.txt_detalle_evento_pasado_num_puestos);
                //-------------------------------------//
            }

            // Type 6 reveals the drives row, which follows the same rule of positive value or "-".
            if (detalleEventoPasado.getTipoCaceriaId() == 6) {
                //-------------------------------------//--> NUM OJEOS
                LinearLayout lyOjeos = findViewById(R.id.ly_detalle_evento_pasado_num_ojeos);
                lyOjeos.setVisibility(View.VISIBLE);
                if (detalleEventoPasado.getNumeroOjeos() > 0) {
                    DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(detalleEventoPasado.getNumeroOjeos()), findViewById(R.id.txt_detalle_evento_pasado_num_ojeos));
                } else {
                    DetalleEventoPasadoCustomUtil.setTextInTextView("-", findViewById(R.id.txt_detalle_evento_pasado_num_ojeos));
                }
                //-------------------------------------//
            }
            // Type 3 reveals two rows, armadas and rehalas, each filled with the positive-or-dash
            // rule.
            if (detalleEventoPasado.getTipoCaceriaId() == 3) {
                //-------------------------------------//--> NUM ARMADAS
                LinearLayout lyArmadas = findViewById(R.id.ly_detalle_evento_pasado_num_armadas);
                lyArmadas.setVisibility(View.VISIBLE);
                if (detalleEventoPasado.getNumeroArmadas() > 0) {
                    DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(detalleEventoPasado.getNumeroArmadas()), findViewById(R.id.txt_detalle_evento_pasado_num_armadas));
                } else {
                    DetalleEventoPasadoCustomUtil.setTextInTextView("-", findViewById(R.id.txt_detalle_evento_pasado_num_armadas));
                }
                //-------------------------------------//

                //-------------------------------------//--> NUM REHALAS
                LinearLayout lyRehalas = findViewById(R.id.ly_detalle_evento_pasado_num_rehalas);
                lyRehalas.setVisibility(View.VISIBLE);
                if (detalleEventoPasado.getNumeroRehalas() > 0) {
                    DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(detalleEventoPasado.getNumeroRehalas()), findViewById(R.id.txt_detalle_evento_pasado_num_rehalas));
                } else {
                    DetalleEventoPasadoCustomUtil.setTextInTextView("-", findViewById(R.id.txt_detalle_evento_pasado_num_rehalas));
                }
                //-------------------------------------//

            }

            // Types 1, 5, 8 and 9 reveal the hand-size row, filled from getCazadoresEnMano.
            if (detalleEventoPasado.getTipoCaceriaId() == 1 || detalleEventoPasado.getTipoCaceriaId() == 5 || detalleEventoPasado.getTipoCaceriaId() == 9 || detalleEventoPasado.getTipoCaceriaId() == 8) {
                //-------------------------------------//--> NUM TAMAÑO MANO
                LinearLayout lyTamanio = findViewById(R.id.ly_detalle_evento_pasado_tamanio_mano);
                lyTamanio.setVisibility(View.VISIBLE);
                if (detalleEventoPasado.getCazadoresEnMano() > 0) {
                    DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(detalleEventoPasado.getCazadoresEnMano()), findViewById(R.id.txt_detalle_evento_pasado_tamanio_mano));
                } else {
                    DetalleEventoPasadoCustomUtil.setTextInTextView("-", findViewById(R.id.txt_detalle_evento_pasado_tamanio_mano));
                }
                //-------------------------------------//

            }

            // The role check tests gestor before companion, so an event flagged as both shows the
            // manager label.
            if (detalleEventoPasado.isAsGestor()) {
                //-------------------------------------//--> ROL
                TextView txtRol = findViewById(R.id.txt_detalle_evento_pasado_caceria_rol);
                txtRol.setText(context.getString(R.string.txt_detalle_evento_pasado_rol_gestor_caza));
                //-------------------------------------//
            } else if(detalleEventoPasado.isAsCompanion()) {
                //-------------------------------------//--> ROL COMPANION
                TextView txtRol = findViewById(R.id.txt_detalle_evento_pasado_caceria_rol);
                txtRol.setText(context.getString(R.string.txt_detalle_evento_pasado_rol_companion));
            } else {
                //-------------------------------------//--> ROL NORMAL
                TextView txtRol = findViewById(R.id.txt_detalle_evento_pasado_caceria_rol);
                txtRol.setText(context.getString(R.string.txt_detalle_evento_pasado_rol_cazador));
                //-------------------------------------//
            }

            // The role row is made visible for every hunt, after one of the three labels has been
            // written.
            LinearLayout lyRol = findViewById(R.id.ly_detalle_evento_pasado_rol);
            lyRol.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Uses the same distance, pace and count rules as the hunt card, but writes into the
     * observation-specific views and takes the count from getNumeroParticipantes.
     */
    private void setInfoDatosObservacion(boolean isSet) {
        LinearLayout lyDatosObservacion = findViewById(R.id.ly_detalle_evento_pasado_datos_observacion);
        if (!isSet) {
            lyDatosObservacion.setVisibility(View.GONE);
        } else {
            lyDatosObservacion.setVisibility(View.VISIBLE);

            //-------------------------------------//--> TIPO OBSERVACION
            DetalleEventoPasadoCustomUtil.setTextInTextView(detalleEventoPasado.getTipoObservacion(), findViewById(R.id.txt_detalle_evento_pasado_observacion_tipo));
            //-------------------------------------//

            //-------------------------------------//--> DISTANCIA RECORRIDA PIE
            if (detalleEventoPasado.getDistanciaRecorridaPie() > 0) {
                String unidadMedidaNombre = UnidadesMedidaCustomUtil.getUnidadMedidaActualAbreviaturaPorTipoUnidad(sistemaMedicionId, 2L);
                DetalleEventoPasadoCustomUtil.setTextInTextView(context, detalleEventoPasado.getDistanciaRecorridaPie(), findViewById(R.id.txt_detalle_evento_pasado_observacion_distancia_recorrida_pie), unidadMedidaNombre);
            } else {
                DetalleEventoPasadoCustomUtil.setTextInTextView("-", findViewById(R.id.txt_detalle_evento_pasado_observacion_distancia_recorrida_pie));
            }
            //-------------------------------------//

            //-------------------------------------//--> DISTANCIA RECORRIDA VEHICULO
            if (detalleEventoPasado.getDistanciaRecorridaVehiculo() > 0) {
                String unidadMedidaNombre = UnidadesMedidaCustomUtil.getUnidadMedidaActualAbreviaturaPorTipoUnidad(sistemaMedicionId, 2L);
                DetalleEventoPasadoCustomUtil.setTextInTextView(context, detalleEventoPasado.getDistanciaRecorridaVehiculo(), findViewById(R.id.txt_detalle_evento_pasado_observacion_distancia_recorrida_vehiculo), unidadMedidaNombre);
            } else {
                DetalleEventoPasadoCustomUtil.setTextInTextView("-", findViewById(R.id.txt_detalle_evento_pasado_observacion_distancia_recorrida_vehiculo));
            }
            //-------------------------------------//

            //-------------------------------------//--> RITMO PIE
            if (detalleEventoPasado.getRitmoPie() > 0) {
                String unidadMedidaNombre = UnidadesMedidaCustomUtil.getAbreviaturaUnidadMedidaBySistemaMedicion(sistemaMedicionId, 18L);
                DetalleEventoPasadoCustomUtil.setTextInTextView(context, (float) detalleEventoPasado.getRitmoPie(), findViewById(R.id.txt_detalle_evento_pasado_observacion_ritmo_pie), unidadMedidaNombre);
            } else {
                DetalleEventoPasadoCustomUtil.setTextInTextView("-", findViewById(R.id.txt_detalle_evento_pasado_observacion_ritmo_pie));
            }
            //-------------------------------------//

            //-------------------------------------//--> RITMO VEHICULO
            if (detalleEventoPasado.getRitmoVehiculo() > 0) {
                String unidadMedidaNombre = UnidadesMedidaCustomUtil.getAbreviaturaUnidadMedidaBySistemaMedicion(sistemaMedicionId, 18L);
                DetalleEventoPasadoCustomUtil.setTextInTextView(context, (float) detalleEventoPasado.getRitmoVehiculo(), findViewById(R.id.txt_detalle_evento_pasado_observacion_ritmo_vehiculo), unidadMedidaNombre);
            } else {
                DetalleEventoPasadoCustomUtil.setTextInTextView("-", findViewById(R.id.txt_detalle_evento_pasado_observacion_ritmo_vehiculo));
            }
            //-------------------------------------//

            //-------------------------------------//--> NUM PARTICIPANTES
            if (detalleEventoPasado.getNumeroParticipantes() > 0) {
                DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(detalleEventoPasado.getNumeroParticipantes()), findViewById(R.id.txt_detalle_evento_pasado_observacion_num_participantes));
            } else {
                DetalleEventoPasadoCustomUtil.setTextInTextView("-", findViewById(R.id.txt_detalle_evento_pasado_observacion_num_participantes));
            }
            //-------------------------------------//

        }
    }

    /**
     * The other-event card shows only the type name and the participant count, with "-" for zero
     * or less.
     */
    private void setInfoDatosOtroEvento(boolean isSet) {
        LinearLayout lyDatosOtroEvento = findViewById(R.id.ly_detalle_evento_pasado_datos_otro_evento);
        if (!isSet) {
            lyDatosOtroEvento.setVisibility(View.GONE);
        } else {
            lyDatosOtroEvento.setVisibility(View.VISIBLE);

            //-------------------------------------//--> TIPO OTRO EVENTO
            DetalleEventoPasadoCustomUtil.setTextInTextView(detalleEventoPasado.getTipoOtroEvento(), findViewById(R.id.txt_detalle_evento_pasado_otro_evento_tipo));
            //-------------------------------------//

            //-------------------------------------//--> NUM PARTICIPANTES
            if (detalleEventoPasado.getNumeroParticipantes() > 0) {
                DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(detalleEventoPasado.getNumeroParticipantes()), findViewById(R.id.txt_detalle_evento_pasado_otro_evento_num_participantes));
            } else {
                DetalleEventoPasadoCustomUtil.setTextInTextView("-", findViewById(R.id.txt_detalle_evento_pasado_otro_evento_num_participantes));
            }
            //-------------------------------------//

        }
    }

    /**
     * The weather card is shown for hunts and observations. When getMeteorologiaEvento is null the
     * card stays visible with its layout defaults; otherwise all six values are written as
     * received.
     */
    private void setInfoMetereologia(boolean isSet) {
        LinearLayout lyMeteorologia = findViewById(R.id.ly_detalle_evento_pasado_meteorologia);
        if (!isSet) {
            lyMeteorologia.setVisibility(View.GONE);
        } else {
            lyMeteorologia.setVisibility(View.VISIBLE);

            MeteorologiaEvento meteorologiaEvento = detalleEventoPasado.getMeteorologiaEvento();
            if (meteorologiaEvento != null) {

                //-------------------------------------//--> ESTADO CIELO
                DetalleEventoPasadoCustomUtil.setTextInTextView(meteorologiaEvento.getEstadoCielo(), findViewById(R.id.txt_detalle_evento_pasado_cielo));
                //-------------------------------------//

                //-------------------------------------//--> TEMPERATURA
                DetalleEventoPasadoCustomUtil.setTextInTextView(meteorologiaEvento.getTemperatura(), findViewById(R.id.txt_detalle_evento_pasado_temperatura));
                //-------------------------------------//

                //-------------------------------------//--> PRECIPITACION
                DetalleEventoPasadoCustomUtil.setTextInTextView(meteorologiaEvento.getPrecipitaciones(), findViewById(R.id.txt_detalle_evento_pasado_precipitaciones));
                //-------------------------------------//

                //-------------------------------------//--> VIENTO
                DetalleEventoPasadoCustomUtil.setTextInTextView(meteorologiaEvento.getViento(), findViewById(R.id.txt_detalle_evento_pasado_viento));
                //-------------------------------------//

                //-------------------------------------//--> FASE LUNAR
                DetalleEventoPasadoCustomUtil.setTextInTextView(meteorologiaEvento.getFaseLunar(), findViewById(R.id.txt_detalle_evento_pasado_fase_lunar));
                //-------------------------------------//

                //-------------------------------------//--> VISIBILIDAD
                DetalleEventoPasadoCustomUtil.setTextInTextView(meteorologiaEvento.getVisibilidad(), findViewById(R.id.txt_detalle_evento_pasado_visibilidad));
                //-------------------------------------//

            }
        }
    }

    /**
     * Lists the companions one per row as "name (role)" at 14sp, with divider views between them;
     * an empty list adds a single placeholder view instead. Views are appended to the container,
     * so running this twice would duplicate every row.
     */
    private void setConQuien() {

        LinearLayout lyConQuien = findViewById(R.id.ly_detalle_evento_pasado_con_quien_personas);
        List<PersonasEvento> personasEvento = detalleEventoPasado.getPersonasEvento();
        if (personasEvento.isEmpty()) {
            lyConQuien.addView(DetalleEventoPasadoCustomUtil.setListadosWhenNoData(this, R.string.txt_detalle_evento_pasado_con_quien_personas_empty));
        } else {

            for (int i = 0; i < personasEvento.size(); i++) {

                PersonasEvento personaEvento = personasEvento.get(i);

                //-------------------------------------//
                if (i != 0) {
                    // A divider goes before every entry except the first, giving n-1 separators
                    // for n people. Three people, for example, produce row, line, row, line, row.
                    lyConQuien.addView(DetalleEventoPasadoCustomUtil.setListadosLineaSeparacion(this));
                }
                LinearLayout lyLine = new LinearLayout(this);
                // setListadosWhenHasData receives lyLine along with the text and returns the
                // TextView, which is then attached to lyLine on the next lines.
                TextView txtPersona = DetalleEventoPasadoCustomUtil.setListadosWhenHasData(this, lyLine, personaEvento.getNombre() + " (" + personaEvento.getRol() + ")");
                txtPersona.setTextSize(14f);
                lyLine.addView(txtPersona);
                lyConQuien.addView(lyLine);
                //-------------------------------------//
            }
        }

        // The organizer row exists only for hunts. The getGrupoCazador row below is filled for
        // every kind of event.
        if (isCaceria) {
            //-------------------------------------//--> ORGANIZADOR
            DetalleEventoPasadoCustomUtil.setTextInTextView(detalleEventoPasado.getOrganizador(), findViewById(R.id.txt_detalle_evento_pasado_con_quien_organizador));
            //-------------------------------------//
        } else {
            LinearLayout lyOrganizador = findViewById(R.id.ly_detalle_evento_pasado_con_quien_organizador);
            lyOrganizador.setVisibility(View.GONE);
        }

        //-------------------------------------//--> PEÑA
        DetalleEventoPasadoCustomUtil.setTextInTextView(detalleEventoPasado.getGrupoCazador(), findViewById(R.id.txt_detalle_evento_pasado_con_quien_penia));
        //-------------------------------------//

    }

    /**
     * Lists the hunt's weapons. Types 8, 9 and 10 hide the card after it has first been made
     * visible. Weapons with a non-zero id are styled as hyperlinks, and weapons with id 0 show the
     * generic error toast when tapped.
     */
    private void setArmas(boolean isSet) {

        LinearLayout lyCard = findViewById(R.id.ly_detalle_evento_pasado_armas_card);

        if (!isSet) {
            lyCard.setVisibility(View.GONE);
        } else {

            lyCard.setVisibility(View.VISIBLE);

            //-------------------------------------//
            if (detalleEventoPasado.getTipoCaceriaId() == 8 || detalleEventoPasado.getTipoCaceriaId() == 9 || detalleEventoPasado.getTipoCaceriaId() == 10) {
                lyCard.setVisibility(View.GONE);
                //-------------------------------------//
            } else {

                LinearLayout lyArmas = findViewById(R.id.ly_detalle_evento_pasado_armas);
                List<Arma> armasEvento = detalleEventoPasado.getArmasCaceria();
                // An empty list adds one placeholder view, and the card itself stays visible.
                if (armasEvento.isEmpty()) {
                    lyArmas.addView(DetalleEventoPasadoCustomUtil.setListadosWhenNoData(this, R.string.txt_detalle_evento_pasado_armas_empty));
                } else {
                    for (int i = 0; i < armasEvento.size(); i++) {

                        Arma arma = armasEvento.get(i);

                        //-------------------------------------//
                        if (i != 0) {
                            lyArmas.addView(DetalleEventoPasadoCustomUtil.setListadosLineaSeparacion(this));
                        }
                        LinearLayout lyLine = new LinearLayout(this);
                        TextView txtArma = DetalleEventoPasadoCustomUtil.setListadosWhenHasData(this, lyLine, arma.getNombreArma());
                        if (arma.getArmaId() != 0) {
                            DetalleEventoPasadoCustomUtil.makeTextViewHyperlink(this, txtArma);
                            txtArma.setOnClickListener(new CustomSafeClickListener() {
                                @Override
                                public void performClick(View v) {
                                }
                            });
                        } else {
                            txtArma.setOnClickListener(new CustomSafeClickListener() {
                                @Override
                                public void performClick(View v) {
                                    Toasty.error(context, R.string.error_generic, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        lyLine.addView(txtArma);
                        lyArmas.addView(lyLine);
                        //-------------------------------------//
                    }
                }
            }
        }
    }

    /**
     * Lists the ammunition used in a hunt. This is the only place numeroTirosTotal grows, and
     * setEstadisticas reads it later. The card is hidden for non-hunts and for types 8, 9 and 10,
     * and in those cases the total stays 0.
     */
    private void setMuniciones(boolean isSet) {

        LinearLayout lyCard = findViewById(R.id.ly_detalle_evento_pasado_municion_card);

        if (!isSet) {
            lyCard.setVisibility(View.GONE);
        } else {
            lyCard.setVisibility(View.VISIBLE);

            //-------------------------------------//
            if (detalleEventoPasado.getTipoCaceriaId() == 8 || detalleEventoPasado.getTipoCaceriaId() == 9 || detalleEventoPasado.getTipoCaceriaId() == 10) {
                lyCard.setVisibility(View.GONE);
                //-------------------------------------//
            } else {

                // The totals row is fetched before the list check because both branches set its
                // visibility.
                LinearLayout lyTotalMunicionUsada = findViewById(R.id.ly_detalle_evento_pasado_total_municion_usada);

                LinearLayout lyMuniciones = findViewById(R.id.ly_detalle_evento_pasado_municion);
                List<DetalleMunicion> municionesEvento = detalleEventoPasado.getMunicionesCaceria();
                // An empty list hides the totals row, and the four summary values below are then
                // left as the layout defines them.
                if (municionesEvento.isEmpty()) {
                    lyMuniciones.addView(DetalleEventoPasadoCustomUtil.setListadosWhenNoData(this, R.string.txt_detalle_evento_pasado_municiones_empty));
                    lyTotalMunicionUsada.setVisibility(View.GONE);
                } else {

                    lyTotalMunicionUsada.setVisibility(View.VISIBLE);

                    // Worked example of the shot total: entries (id 5, type 1, 10 shots), (id 0, 3
                    // shots) and (id 6, type 4, 2 shots) give numeroTirosTotal 10. Only entries
                    // with a non-zero id reach the addition, and type 4 is excluded there. The
                    // field is not reset here, so this method must run once per screen.
                    for (int i = 0; i < municionesEvento.size(); i++) {

                        final DetalleMunicion municionEvento = municionesEvento.get(i);

                        //-------------------------------------//
                        if (i != 0) {
                            lyMuniciones.addView(DetalleEventoPasadoCustomUtil.setListadosLineaSeparacion(this));
                        }
                        LinearLayout lyLine = new LinearLayout(this);
                        // The row text is the ammunition name, a newline, and the shot-count
                        // string resource formatted with getNumeroTiros.
                        TextView txtMunicion = DetalleEventoPasadoCustomUtil.setListadosWhenHasData(this, lyLine, municionEvento.getNombreMunicion()
                                + " \n" + getResources().getString(R.string.txt_detalle_evento_pasado_municiones_num_tiros, Integer.toString(municionEvento.getNumeroTiros())));
                        // Only rows with a non-zero ammunition id get the detail click, and only
                        // they count toward numeroTirosTotal.
                        if (municionEvento.getMunicionId() != 0) {

                            // Los tiros de munición de tipo 4 no cuentan para el total
                            if (municionEvento.getTipoMunicionId() != 4) {
                                numeroTirosTotal += municionEvento.getNumeroTiros();
                            }

                            DetalleEventoPasadoCustomUtil.makeTextViewHyperlink(this, txtMunicion);
                            txtMunicion.setOnClickListener(new CustomSafeClickListener() {
                                @Override
                                public void performClick(View v) {
                                    // The stored-list lookup below returns its result directly, so
                                    // the loading dialog is shown and dismissed within this same
                                    // click handler.
                                    Dialog loadingDialog = CustomProgressDialog.show(DetalleEventoPasadoActivity.this, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                                    loadingDialog.show();
                                    // Reads the hunter's stored ammunition list. A null or empty
                                    // list opens nothing and only shows the long sync-problem
                                    // toast.
                                    List<Municion> listaMunicion = controlador.getDataManager().recuperarMunicionCazador(context);
                                    if (listaMunicion != null && !listaMunicion.isEmpty()) {
                                        DetalleMunicion municionDetalle = null;
                                        // Scans every detail of every stored ammunition for the
                                        // same municionId without breaking out, so if several
                                        // match, the last one found is used.
                                        for (Municion municion : listaMunicion) {
                                            for (DetalleMunicion detalleMunicion : municion.getDetalle()) {
                                                if (detalleMunicion.getMunicionId() == municionEvento.getMunicionId()) {
                                                    municionDetalle = detalleMunicion;
                                                }
                                            }
                                        }
                                        Intent intent = new Intent(context, MunicionesDetalleNivel2Activity.class);
                                        // When nothing in the stored list matches, the event's own
                                        // DetalleMunicion is passed under the same key, so the
                                        // detail screen opens either way once the list is
                                        // non-empty.
                                        if (municionDetalle == null) {
                                            intent.putExtra("servicio_municiones", municionEvento);
                                        } else {
                                            intent.putExtra("servicio_municiones", municionDetalle);
                                        }
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else {
                                        Toasty.syncProblem(context, R.string.no_internet_and_no_cache, Toast.LENGTH_LONG).show();
                                    }
                                    // The dismiss is skipped while the activity is finishing, so
                                    // the dialog is not touched while its window is being torn
                                    // down.
                                    if (loadingDialog.isShowing() && !isFinishing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            txtMunicion.setOnClickListener(new CustomSafeClickListener() {
                                @Override
                                public void performClick(View v) {
                                    Toasty.error(context, R.string.error_generic, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        lyLine.addView(txtMunicion);
                        lyMuniciones.addView(lyLine);
                        //-------------------------------------//
                    }

                    //-------------------------------------//--> NUM TIROS TOTAL
                    DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(numeroTirosTotal), findViewById(R.id.txt_detalle_evento_pasado_total_municion_usada));
                    //-------------------------------------//

                    //-------------------------------------//--> TIROS ACERTADOS
                    DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(detalleEventoPasado.getNumeroTirosAcertados()), findViewById(R.id.txt_detalle_evento_pasado_aciertos));
                    //-------------------------------------//

                    //--> DOBLETES
                    DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(detalleEventoPasado.getNumeroDobletes()), findViewById(R.id.txt_detalle_evento_pasado_dobletes));
                    //-------------------------------------//

                    //--> TRIPLETES
                    DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(detalleEventoPasado.getNumeroTripletes()), findViewById(R.id.txt_detalle_evento_pasado_tripletes));
                    //-------------------------------------//

                }
            }
        }
    }

    /**
     * Equipment card for hunts. Unlike weapons and ammunition it has no hunt-type exclusion.
     * Tapping an item with a non-zero id looks it up in the stored equipment list and opens
     * DetalleEquipamientoActivity with the stored copy, or with the event's copy when no id
     * matches.
     */
    private void setEquipamientos(boolean isSet) {

        LinearLayout lyCard = findViewById(R.id.ly_detalle_evento_pasado_equipamiento_card);

        if (!isSet) {
            lyCard.setVisibility(View.GONE);
        } else {
            lyCard.setVisibility(View.VISIBLE);

            LinearLayout lyEquipamientos = findViewById(R.id.ly_detalle_evento_pasado_equipamientos);
            List<Equipamiento> equipamientosEvento = detalleEventoPasado.getEquipamientosCaceria();
            if (equipamientosEvento.isEmpty()) {
                lyEquipamientos.addView(DetalleEventoPasadoCustomUtil.setListadosWhenNoData(this, R.string.txt_detalle_evento_pasado_equipamientos_empty));
            } else {
                for (int i = 0; i < equipamientosEvento.size(); i++) {
                    final Equipamiento equipamiento = equipamientosEvento.get(i);
                    //-------------------------------------//
                    if (i != 0) {
                        lyEquipamientos.addView(DetalleEventoPasadoCustomUtil.setListadosLineaSeparacion(this));
                    }
                    LinearLayout lyLine = new LinearLayout(this);
                    TextView txtEquipamiento = DetalleEventoPasadoCustomUtil.setListadosWhenHasData(this, lyLine, equipamiento.getNombreEquipamiento());
                    if (equipamiento.getEquipamientoId() != 0) {

                        DetalleEventoPasadoCustomUtil.makeTextViewHyperlink(this, txtEquipamiento);
                        txtEquipamiento.setOnClickListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                Dialog loadingDialog = CustomProgressDialog.show(DetalleEventoPasadoActivity.this, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                                loadingDialog.show();
                                // Reads the stored equipment with this activity as the context. A
                                // null or empty list shows the sync-problem toast instead of
                                // opening the detail screen.
                                List<Equipamiento> listaEquipamientoOrigen = controlador.getDataManager().recuperarEquipamientoCazador(DetalleEventoPasadoActivity.this);
                                if (listaEquipamientoOrigen != null && !listaEquipamientoOrigen.isEmpty()) {
                                    Equipamiento equipamientoDetalle = null;
                                    // There is no break, so the last stored item with the same id
                                    // wins. For example, two stored entries with id 7 resolve to
                                    // the second one.
                                    for (Equipamiento equipamientoOrigen : listaEquipamientoOrigen) {
                                        if (equipamientoOrigen.getEquipamientoId() == equipamiento.getEquipamientoId()) {
                                            equipamientoDetalle = equipamientoOrigen;
                                        }
                                    }
                                    Intent intent = new Intent(context, DetalleEquipamientoActivity.class);
                                    if (equipamientoDetalle == null) {
                                        intent.putExtra("servicio_equipamientos", equipamiento);
                                    } else {
                                        intent.putExtra("servicio_equipamientos", equipamientoDetalle);
                                    }
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else {
                                    Toasty.syncProblem(DetalleEventoPasadoActivity.this, R.string.no_internet_and_no_cache, Toast.LENGTH_LONG).show();
                                }

                                if (loadingDialog.isShowing() && !isFinishing()) {
                                    loadingDialog.dismiss();
                                }

                            }
                        });

                    } else {
                        txtEquipamiento.setOnClickListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                Toasty.error(context, R.string.error_generic, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    lyLine.addView(txtEquipamiento);
                    lyEquipamientos.addView(lyLine);
                    //-------------------------------------//
                }
            }
        }
    }

    /**
     * Animals card for hunts. It uses the same row, separator and empty-placeholder pattern as the
     * other lists and has no hunt-type exclusion.
     */
    private void setAnimales(boolean isSet) {

        LinearLayout lyCard = findViewById(R.id.ly_detalle_evento_pasado_animales_card);

        if (!isSet) {
            lyCard.setVisibility(View.GONE);
        } else {
            lyCard.setVisibility(View.VISIBLE);

            LinearLayout lyAnimales = findViewById(R.id.ly_detalle_evento_pasado_animales);
            List<Animal> animalesEvento = detalleEventoPasado.getAnimalesCaceria();
            if (animalesEvento.isEmpty()) {
                lyAnimales.addView(DetalleEventoPasadoCustomUtil.setListadosWhenNoData(this, R.string.txt_detalle_evento_pasado_animales_empty));
            } else {
                for (int i = 0; i < animalesEvento.size(); i++) {
                    final Animal animal = animalesEvento.get(i);
                    //-------------------------------------//
                    if (i != 0) {
                        lyAnimales.addView(DetalleEventoPasadoCustomUtil.setListadosLineaSeparacion(this));
                    }
                    LinearLayout lyLine = new LinearLayout(this);
                    TextView txtAnimal = DetalleEventoPasadoCustomUtil.setListadosWhenHasData(this, lyLine, animal.getNombreAnimal());
                    // Animals with a non-zero id are styled as hyperlinks; those with id 0 show
                    // the generic error toast on tap.
                    if (animal.getAnimalId() != 0) {

                        DetalleEventoPasadoCustomUtil.makeTextViewHyperlink(this, txtAnimal);
                        txtAnimal.setOnClickListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                            }
                        });

                    } else {
                        txtAnimal.setOnClickListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                Toasty.error(context, R.string.error_generic, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    lyLine.addView(txtAnimal);
                    lyAnimales.addView(lyLine);
                    //-------------------------------------//
                }
            }
        }
    }

    /**
     * Chooses one of three sub-layouts for stands: none, exactly one with its details shown
     * inline, or several with a link to another screen. It applies to hunts of types 2, 3, 4 and 7
     * and to every observation; for other hunts the section is hidden again after being shown.
     */
    private void setPuestos(boolean isSet) {

        LinearLayout lyPuestos = findViewById(R.id.ly_detalle_evento_pasado_puestos);
        if (!isSet) {
            lyPuestos.setVisibility(View.GONE);
        } else {
            lyPuestos.setVisibility(View.VISIBLE);

            if ((isCaceria && (detalleEventoPasado.getTipoCaceriaId() == 2 || detalleEventoPasado.getTipoCaceriaId() == 3
                    || detalleEventoPasado.getTipoCaceriaId() == 4 || detalleEventoPasado.getTipoCaceriaId() == 7)) || isObservacion) {

                //-------------------------------------//
                List<PuestosCaceriaJSON> puestosEvento = detalleEventoPasado.getPuestosEventoJSON();
                // A null list is treated like an empty one. The single-stand icon is set and only
                // the no-stands layout stays visible.
                if (puestosEvento == null || puestosEvento.isEmpty()) {
                    //---> NO HAY PUESTOS
                    ((ImageView) findViewById(R.id.img_detalle_evento_pasado_puesto_title)).setImageResource(R.drawable.puesto_w);
                    //---> SÓLO UNO
                    findViewById(R.id.ly_detalle_evento_pasado_puestos_hay_solo_uno).setVisibility(View.GONE);
                    //---> HAY MÁS DE UNO
                    findViewById(R.id.ly_detalle_evento_pasado_puestos_hay_mas_de_uno).setVisibility(View.GONE);
                    //---> NO HAY
                    findViewById(R.id.ly_detalle_evento_pasado_puestos_no_hay).setVisibility(View.VISIBLE);
                } else {
                    // With exactly one stand, every detail is written inline and the three
                    // sub-layouts are toggled so that only the single-stand layout shows.
                    if (puestosEvento.size() == 1) {
                        //---> HAY SÓLO UN PUESTO
                        ((ImageView) findViewById(R.id.img_detalle_evento_pasado_puesto_title)).setImageResource(R.drawable.puesto_w);
                        //---> SÓLO UNO
                        findViewById(R.id.ly_detalle_evento_pasado_puestos_hay_solo_uno).setVisibility(View.VISIBLE);
                        //---> HAY MÁS DE UNO
                        findViewById(R.id.ly_detalle_evento_pasado_puestos_hay_mas_de_uno).setVisibility(View.GONE);
                        //---> NO HAY
                        findViewById(R.id.ly_detalle_evento_pasado_puestos_no_hay).setVisibility(View.GONE);
                        //---> SE COMPLETAN LOS DATOS
                        final PuestosCaceriaJSON puesto = puestosEvento.get(0);
                        // This literal yes/no text is overwritten a few lines below by the
                        // R.string.si or R.string.no resource, which decides the text that is
                        // finally shown.
                        DetalleEventoPasadoCustomUtil.setTextInTextView(puesto.isPuestoElevado() ? "SI" : "NO", findViewById(R.id.txt_detalle_evento_pasado_puesto_elevado));
                        // The schedule is the start time, " - ", then the end time, each formatted
                        // through GlobalCustomUtil.getTimeFormat.
                        DetalleEventoPasadoCustomUtil.setTextInTextView(GlobalCustomUtil.getTimeFormat(puesto.getHoraInicio()) + " - " + GlobalCustomUtil.getTimeFormat(puesto.getHoraFin()), findViewById(R.id.txt_detalle_evento_pasado_puesto_horario));
                        DetalleEventoPasadoCustomUtil.setTextInTextView(puesto.getNombrePuesto(), findViewById(R.id.txt_detalle_evento_pasado_puesto_nombre));
                        DetalleEventoPasadoCustomUtil.setTextInTextView(puesto.getTipoArmada(), findViewById(R.id.txt_detalle_evento_pasado_puesto_tipo_armada));
                        DetalleEventoPasadoCustomUtil.setTextInTextView(puesto.getTipoTiradero(), findViewById(R.id.txt_detalle_evento_pasado_puesto_tipo_tiradero));
                        // The armada and tiradero values are written for every single stand, but
                        // their rows are made visible only for hunts of type 3.
                        if (isCaceria && detalleEventoPasado.getTipoCaceriaId() == 3) {
                            findViewById(R.id.ly_detalle_evento_pasado_puesto_tipo_armada).setVisibility(View.VISIBLE);
                            findViewById(R.id.ly_detalle_evento_pasado_puesto_tipo_tiradero).setVisibility(View.VISIBLE);
                        }
                        if (puesto.isPuestoElevado()) {
                            DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.si), findViewById(R.id.txt_detalle_evento_pasado_puesto_elevado));
                        } else {
                            DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.no), findViewById(R.id.txt_detalle_evento_pasado_puesto_elevado));
                        }
                    } else {
                        //---> HAY MÁS DE UN PUESTO
                        ((ImageView) findViewById(R.id.img_detalle_evento_pasado_puesto_title)).setImageResource(R.drawable.puestos_w);
                        //---> SÓLO UNO
                        findViewById(R.id.ly_detalle_evento_pasado_puestos_hay_solo_uno).setVisibility(View.GONE);
                        //---> HAY MÁS DE UNO
                        findViewById(R.id.ly_detalle_evento_pasado_puestos_hay_mas_de_uno).setVisibility(View.VISIBLE);
                        //---> NO HAY
                        findViewById(R.id.ly_detalle_evento_pasado_puestos_no_hay).setVisibility(View.GONE);
                        // With several stands, the whole sub-layout is the click target and only
                        // the count text gets hyperlink styling. The tap opens
                        // PuestosEventoPasadoActivity with the full event under EVENTO_PASADO.
                        final View lyHayMasde1 = findViewById(R.id.ly_detalle_evento_pasado_puestos_hay_mas_de_uno);
                        final TextView txtNumPuestos = findViewById(R.id.txt_detalle_evento_pasado_puestos_no_hay_mas_de_uno);
                        DetalleEventoPasadoCustomUtil.makeTextViewHyperlink(this, txtNumPuestos);
                        lyHayMasde1.setOnClickListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                Intent intent = new Intent(DetalleEventoPasadoActivity.this, PuestosEventoPasadoActivity.class);
                                intent.putExtra(EVENTO_PASADO, detalleEventoPasado);
                                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of
                                // the stands screen forward instead of stacking a new one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            }
                        });
                    }
                }
                //-------------------------------------//

            } else {
                // Hunt types outside 2, 3, 4 and 7 hide the whole section again.
                lyPuestos.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the route and markers row for hunts and observations. The text depends on
     * hasRutaMarcadores from the launching Intent. The click listener is attached in both cases,
     * but its body does nothing when that flag is false.
     */
    private void setRecorridoMarcadores(boolean isSet) {

        LinearLayout lyRecorrido = findViewById(R.id.ly_detalle_evento_pasado_recorrido_marcadores);
        if (!isSet) {
            lyRecorrido.setVisibility(View.GONE);
        } else {
            lyRecorrido.setVisibility(View.VISIBLE);

            // The whole lyVerRuta row receives the click, while the text view inside it gets the
            // text and, when a route exists, the link styling.
            LinearLayout lyVerRuta = findViewById(R.id.ly_detalle_evento_pasado_ver_ruta_marcadores);
            if (hasRutaMarcadores) {
                //---> HAY RECORRIDO
                DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_ruta_marcadores_si_hay), findViewById(R.id.txt_detalle_evento_pasado_ver_ruta_marcadores));
                DetalleEventoPasadoCustomUtil.makeTextViewHyperlink(this, findViewById(R.id.txt_detalle_evento_pasado_ver_ruta_marcadores));
            } else {
                //---> NO HAY RECORRIDO
                DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_ruta_marcadores_no_hay), findViewById(R.id.txt_detalle_evento_pasado_ver_ruta_marcadores));
            }
            lyVerRuta.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // Taps that come less than 1000 ms after the previous accepted tap are
                    // dropped. For example, taps at 5.0 s and 5.4 s open the map once, and a third
                    // tap at 6.1 s is accepted again, because rejected taps do not move the
                    // timestamp.
                    if (hasRutaMarcadores) {

                        //-------------------------------------//
                        if (SystemClock.elapsedRealtime() - lastRutaMarcadoresClickTime < 1000) {
                            return;
                        } else {
                            lastRutaMarcadoresClickTime = SystemClock.elapsedRealtime();
                        }
                        //-------------------------------------//

                        if (isCaceria) {

                            // isCazaMayor starts true and becomes false when the hunt type appears
                            // in R.array.hunt_methods_small_game. The result is kept in the field
                            // so the permission callback can reuse it if a prompt is needed.
                            isCazaMayor = true;
                            for (final int caceriaId : getResources().getIntArray(R.array.hunt_methods_small_game)) {
                                if (detalleEventoPasado.getTipoCaceriaId() == caceriaId) {
                                    isCazaMayor = false;
                                    break;
                                }
                            }

                            // The map title includes the place only when TextoUtil.isTextoValido
                            // accepts getLugar; otherwise the format without a place is used. Both
                            // formats carry the hunt type name and the weekday-formatted date.
                            final String nombreEvento = TextoUtil.isTextoValido(detalleEventoPasado.getLugar()) ?
                                    context.getString(R.string.activity_maps_nombre_evento_con_coto_con_fecha, detalleEventoPasado.getTipoCaceria()
                                            , GlobalCustomUtil.getDateFormatWithDayName(context, detalleEventoPasado.getFecha()), detalleEventoPasado.getLugar()) :
                                    context.getString(R.string.activity_maps_nombre_evento_sin_coto_con_fecha, detalleEventoPasado.getTipoCaceria()
                                            , GlobalCustomUtil.getDateFormatWithDayName(context, detalleEventoPasado.getFecha()));

                            // For hunts, the caceria id goes in the event slot and 0 in the
                            // observation slot, with the hunt type id set and the observation type
                            // id 0. The profile is read again here instead of using the
                            // perfilCazador field.
                            tryOpenEventoMaps(DetalleEventoPasadoActivity.this, controlador.getDataManager().recuperarPerfilCazador(DetalleEventoPasadoActivity.this).getCazadorId(), detalleEventoPasado.getCaceriaId(), 0
                                    , detalleEventoPasado.getTipoCaceriaId(), 0, nombreEvento, detalleEventoPasado.getPaisId()
                                    , detalleEventoPasado.getCotoId(), detalleEventoPasado.getManchaId(), isCazaMayor);

                        } else if (isObservacion) {

                            // For observations, the title uses getTipoObservacion where hunts use
                            // the hunt type, and the call below swaps the id slots and passes
                            // false for isCazaMayor.
                            final String nombreEvento = TextoUtil.isTextoValido(detalleEventoPasado.getLugar()) ?
                                    context.getString(R.string.activity_maps_nombre_evento_con_coto_con_fecha, detalleEventoPasado.getTipoObservacion()
                                            , GlobalCustomUtil.getDateFormatWithDayName(context, detalleEventoPasado.getFecha()), detalleEventoPasado.getLugar()) :
                                    context.getString(R.string.activity_maps_nombre_evento_sin_coto_con_fecha, detalleEventoPasado.getTipoObservacion()
                                            , GlobalCustomUtil.getDateFormatWithDayName(context, detalleEventoPasado.getFecha()));

                            tryOpenEventoMaps(DetalleEventoPasadoActivity.this, controlador.getDataManager().recuperarPerfilCazador(DetalleEventoPasadoActivity.this).getCazadorId(), 0, detalleEventoPasado.getObservacionId()
                                    , 0, detalleEventoPasado.getTipoObservacionId(), nombreEvento, detalleEventoPasado.getPaisId()
                                    , detalleEventoPasado.getCotoId(), detalleEventoPasado.getManchaId(), false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Chooses which results blocks appear. Hunts of types 6 and 7 and all observations get a
     * logbook block, and other hunts get personal and global summaries, each with a has-data and a
     * no-data variant. For hunts of the other types it also fills the total-row fields that
     * setEstadisticas reads.
     */
    private void setResultados(boolean isSet) {

        LinearLayout lyResultados = findViewById(R.id.ly_detalle_evento_pasado_resultados);

        if (!isSet) {
            lyResultados.setVisibility(View.GONE);
        } else {
            lyResultados.setVisibility(View.VISIBLE);

            // The branch tests the ids directly instead of the kind flags, with the same
            // hunt-first priority.
            if (detalleEventoPasado.getCaceriaId() != 0) {
                // Types 6 and 7 replace both summaries with the logbook block, so the total-row
                // fields stay null for them and every ratio in the statistics card shows as 0.
                if (detalleEventoPasado.getTipoCaceriaId() == 6 || detalleEventoPasado.getTipoCaceriaId() == 7) {
                    //-------------------------------------//--> DESCARGAR CUADERNO
                    getResultadosCuadernoCaza();
                    //-------------------------------------//

                    findViewById(R.id.ly_detalle_evento_pasado_resultados_personales).setVisibility(View.GONE);
                    findViewById(R.id.ly_detalle_evento_pasado_resultados_globales).setVisibility(View.GONE);
                    findViewById(R.id.ly_detalle_evento_pasado_resultados_cuadernos_caza).setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_detalle_evento_pasado_resultados_cuadernos_observacion).setVisibility(View.GONE);

                } else {
                    //-------------------------------------//--> RESULTADOS PERSONALES
                    findViewById(R.id.ly_detalle_evento_pasado_resultados_personales).setVisibility(View.VISIBLE);
                    List<ResultadosPersonalesEventoPasado> resultadosPersonales = detalleEventoPasado.getResultadosPersonalesCaceria();
                    // A null or empty personal list shows the no-data variant and leaves
                    // resultadosPersonalesTotal null.
                    if (resultadosPersonales == null || resultadosPersonales.isEmpty()) {
                        findViewById(R.id.ly_detalle_evento_resultados_personales_si_hay).setVisibility(View.GONE);
                        findViewById(R.id.ly_detalle_evento_resultados_personales_no_hay).setVisibility(View.VISIBLE);
                    } else {
                        setResultadosPersonales(resultadosPersonales);
                        findViewById(R.id.ly_detalle_evento_resultados_personales_si_hay).setVisibility(View.VISIBLE);
                        findViewById(R.id.ly_detalle_evento_resultados_personales_no_hay).setVisibility(View.GONE);
                    }
                    //-------------------------------------//

                    //-------------------------------------//--> RESULTADOS GLOBALES
                    findViewById(R.id.ly_detalle_evento_pasado_resultados_globales).setVisibility(View.VISIBLE);
                    // Global results follow the same null-or-empty rule and feed
                    // resultadosGlobalesTotal only when rows exist.
                    List<ResultadosGlobalesEventoPasado> resultadosGlobales = detalleEventoPasado.getResultadosGlobalesCaceria();
                    if (resultadosGlobales == null || resultadosGlobales.isEmpty()) {
                        findViewById(R.id.ly_detalle_evento_resultados_globales_si_hay).setVisibility(View.GONE);
                        findViewById(R.id.ly_detalle_evento_resultados_globales_no_hay).setVisibility(View.VISIBLE);
                    } else {
                        setResultadosGlobales(resultadosGlobales);
                        findViewById(R.id.ly_detalle_evento_resultados_globales_si_hay).setVisibility(View.VISIBLE);
                        findViewById(R.id.ly_detalle_evento_resultados_globales_no_hay).setVisibility(View.GONE);
                    }
                    //-------------------------------------//

                    findViewById(R.id.ly_detalle_evento_pasado_resultados_cuadernos_caza).setVisibility(View.GONE);
                    findViewById(R.id.ly_detalle_evento_pasado_resultados_cuadernos_observacion).setVisibility(View.GONE);

                }
            } else if (detalleEventoPasado.getObservacionId() != 0) {
                //-------------------------------------//--> DESCARGAR CUADERNO
                getResultadosCuadernoObservacion();
                //-------------------------------------//

                findViewById(R.id.ly_detalle_evento_pasado_resultados_personales).setVisibility(View.GONE);
                findViewById(R.id.ly_detalle_evento_pasado_resultados_globales).setVisibility(View.GONE);
                findViewById(R.id.ly_detalle_evento_pasado_resultados_cuadernos_caza).setVisibility(View.GONE);
                findViewById(R.id.ly_detalle_evento_pasado_resultados_cuadernos_observacion).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the first row flagged isRowTotal into resultadosPersonalesTotal and shows its
     * counters. When no row is flagged, the counters keep their layout text and the dependent
     * statistics stay at zero. The button below is set up either way.
     */
    private void setResultadosPersonales(List<ResultadosPersonalesEventoPasado> resultadosPersonales) {

        for (ResultadosPersonalesEventoPasado resultado : resultadosPersonales) {
            if (resultado.isRowTotal()) {
                resultadosPersonalesTotal = resultado;
                break;
            }
        }

        if (resultadosPersonalesTotal != null) {

            // For types 3, 4 and 5 the seen count is written. For other types its row is hidden,
            // although the unconditional write just below still sets the hidden text.
            if (detalleEventoPasado.getTipoCaceriaId() == 3 || detalleEventoPasado.getTipoCaceriaId() == 4 || detalleEventoPasado.getTipoCaceriaId() == 5) {
                //-------------------------------------//--> VISTOS
                DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(resultadosPersonalesTotal.getTotalVistos()), findViewById(R.id.txt_detalle_evento_resultados_personales_vistas));
                //-------------------------------------//
            } else {
                findViewById(R.id.ly_detalle_evento_resultados_personales_vistas).setVisibility(View.GONE);
            }

            //-------------------------------------//--> VISTAS
            DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(resultadosPersonalesTotal.getTotalVistos()), findViewById(R.id.txt_detalle_evento_resultados_personales_vistas));
            //-------------------------------------//

            //-------------------------------------//--> TIRADAS
            DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(resultadosPersonalesTotal.getTotalTirados()), findViewById(R.id.txt_detalle_evento_resultados_personales_tiradas));
            //-------------------------------------//

            //-------------------------------------//--> CAZADAS
            DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(resultadosPersonalesTotal.getTotalCazados()), findViewById(R.id.txt_detalle_evento_resultados_personales_cazadas));
            //-------------------------------------//

            //-------------------------------------//--> COBRADAS
            DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(resultadosPersonalesTotal.getTotalCobrados()), findViewById(R.id.txt_detalle_evento_resultados_personales_cobradas));
            //-------------------------------------//

        }

        // Types other than 3, 4 and 5 swap the button label to the ..._boton_menor string. Those
        // three types keep the label from the layout.
        if (detalleEventoPasado.getTipoCaceriaId() != 3 && detalleEventoPasado.getTipoCaceriaId() != 4 && detalleEventoPasado.getTipoCaceriaId() != 5) {
            DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_resultados_personales_boton_menor), findViewById(R.id.txt_detalle_evento_resultados_personales_boton));
        }

        // The button text gets the link styling, while the click target is the enclosing row
        // fetched below.
        DetalleEventoPasadoCustomUtil.makeTextViewHyperlink(this, findViewById(R.id.txt_detalle_evento_resultados_personales_boton));

        LinearLayout lyVerResultadosPersonales = findViewById(R.id.ly_detalle_evento_resultados_personales_boton);
        // The results screen receives the event and a "SUBTITULO" extra built the same way as this
        // screen's subtitle: place, " - ", then the weekday-formatted date.
        lyVerResultadosPersonales.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(DetalleEventoPasadoActivity.this, ResultadosPersonalesEventoPasadoActivity.class);
                intent.putExtra(EVENTO_PASADO, detalleEventoPasado);
                intent.putExtra("SUBTITULO", detalleEventoPasado.getLugar() + " - " + GlobalCustomUtil.getDateFormatWithDayName(context, detalleEventoPasado.getFecha()));
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
    }

    /**
     * Uses the same total-row lookup as the personal version and stores the row in
     * resultadosGlobalesTotal. The selectivos, bronces, platas and oros counts appear only for
     * types 3, 4 and 5, while the grand total is written for every type.
     */
    private void setResultadosGlobales(List<ResultadosGlobalesEventoPasado> resultadosGlobales) {

        for (ResultadosGlobalesEventoPasado resultado : resultadosGlobales) {
            if (resultado.isRowTotal()) {
                resultadosGlobalesTotal = resultado;
                break;
            }
        }

        if (resultadosGlobalesTotal != null) {

            if (detalleEventoPasado.getTipoCaceriaId() == 3 || detalleEventoPasado.getTipoCaceriaId() == 4 || detalleEventoPasado.getTipoCaceriaId() == 5) {
                //---> SELECTIVOS
                DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(resultadosGlobalesTotal.getNumeroSelectivos()), findViewById(R.id.txt_detalle_evento_resultados_globales_selectivos));
                //---> BRONCES
                DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(resultadosGlobalesTotal.getNumeroBronces()), findViewById(R.id.txt_detalle_evento_resultados_globales_bronces));
                //---> PLATAS
                DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(resultadosGlobalesTotal.getNumeroPlatas()), findViewById(R.id.txt_detalle_evento_resultados_globales_platas));
                //---> OROS
                DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(resultadosGlobalesTotal.getNumeroOros()), findViewById(R.id.txt_detalle_evento_resultados_globales_oros));
            } else {
                // For other types the whole breakdown layout is hidden, so only the total remains.
                LinearLayout lyGloblesCazaMayor = findViewById(R.id.ly_detalle_evento_resultados_globales_caza_mayor);
                lyGloblesCazaMayor.setVisibility(View.GONE);
            }

            //-------------------------------------//--> TOTAL
            DetalleEventoPasadoCustomUtil.setTextInTextView(Integer.toString(resultadosGlobalesTotal.getTotal()), findViewById(R.id.txt_detalle_evento_resultados_globales_total));
            //-------------------------------------//

        }

        // For types other than 3, 4 and 5, the global button reuses the personal ..._boton_menor
        // string as its label.
        if (detalleEventoPasado.getTipoCaceriaId() != 3 && detalleEventoPasado.getTipoCaceriaId() != 4 && detalleEventoPasado.getTipoCaceriaId() != 5) {
            DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_resultados_personales_boton_menor), findViewById(R.id.txt_detalle_evento_resultados_globales_boton));
        }

        DetalleEventoPasadoCustomUtil.makeTextViewHyperlink(this, findViewById(R.id.txt_detalle_evento_resultados_globales_boton));

        LinearLayout lyVerResultadosGlobales = findViewById(R.id.ly_detalle_evento_resultados_globales_boton);
        lyVerResultadosGlobales.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(DetalleEventoPasadoActivity.this, ResultadosGlobalesEventoPasadoActivity.class);
                intent.putExtra(EVENTO_PASADO, detalleEventoPasado);
                intent.putExtra("SUBTITULO", detalleEventoPasado.getLugar() + " - " + GlobalCustomUtil.getDateFormatWithDayName(context, detalleEventoPasado.getFecha()));
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
    }

    /**
     * Sets up the hunt logbook block for types 6 and 7 with an image and label for each type. The
     * second line depends on isFichaCompletada and is link-styled only when that is true.
     */
    private void getResultadosCuadernoCaza() {

        if (detalleEventoPasado.getTipoCaceriaId() == 6) {
            // OJEO
            ((ImageView) findViewById(R.id.image_detalle_evento_pasado_resultados_cuaderno_caza)).setImageResource(R.drawable.cuaderno_ojeo);
            TextView txtCuadernoCaza = findViewById(R.id.txt_detalle_evento_pasado_resultados_cuaderno_caza);
            DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_resultados_cuaderno_caza_ojeo), txtCuadernoCaza);

            // A completed record shows the type-specific "si_hay" text with link styling;
            // otherwise the shared "no_hay" text is shown.
            if (detalleEventoPasado.isFichaCompletada()) {
                TextView txtDescargaCuadernoCaza = findViewById(R.id.txt_detalle_evento_pasado_resultados_cuaderno_caza_descargar);
                DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_resultados_cuaderno_caza_ojeo_si_hay), txtDescargaCuadernoCaza);
                DetalleEventoPasadoCustomUtil.makeTextViewHyperlink(this, txtDescargaCuadernoCaza);
            } else {
                TextView txtDescargaCuadernoCaza = findViewById(R.id.txt_detalle_evento_pasado_resultados_cuaderno_caza_descargar);
                DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_resultados_cuaderno_caza_no_hay), txtDescargaCuadernoCaza);
            }

        } else if (detalleEventoPasado.getTipoCaceriaId() == 7) {
            ((ImageView) findViewById(R.id.image_detalle_evento_pasado_resultados_cuaderno_caza)).setImageResource(R.drawable.cuaderno_reclamo);
            TextView txtCuadernoCaza = findViewById(R.id.txt_detalle_evento_pasado_resultados_cuaderno_caza);
            DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_resultados_cuaderno_caza_reclamo), txtCuadernoCaza);

            if (detalleEventoPasado.isFichaCompletada()) {
                TextView txtDescargaCuadernoCaza = findViewById(R.id.txt_detalle_evento_pasado_resultados_cuaderno_caza_descargar);
                DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_resultados_cuaderno_caza_reclamo_si_hay), txtDescargaCuadernoCaza);
                DetalleEventoPasadoCustomUtil.makeTextViewHyperlink(this, txtDescargaCuadernoCaza);
            } else {
                TextView txtDescargaCuadernoCaza = findViewById(R.id.txt_detalle_evento_pasado_resultados_cuaderno_caza_descargar);
                DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_resultados_cuaderno_caza_no_hay), txtDescargaCuadernoCaza);
            }
        }

        if (detalleEventoPasado.isFichaCompletada()) {
            LinearLayout lyDescargaCuadernoCaza = findViewById(R.id.ly_detalle_evento_pasado_resultados_cuaderno_caza_descargar);
            lyDescargaCuadernoCaza.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                }
            });

        }


    }

    /**
     * Observation counterpart of the logbook block, keyed on isResultadosDone instead of
     * isFichaCompletada and with a single fixed image and label.
     */
    private void getResultadosCuadernoObservacion() {

        ((ImageView) findViewById(R.id.image_detalle_evento_pasado_resultados_cuaderno_observacion)).setImageResource(R.drawable.cuaderno_observacion);

        TextView txtCuadernoCaza = findViewById(R.id.txt_detalle_evento_pasado_resultados_cuaderno_observacion);
        DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_resultados_cuaderno_observacion), txtCuadernoCaza);

        if (detalleEventoPasado.isResultadosDone()) {
            TextView txtDescargaCuadernoCaza = findViewById(R.id.txt_detalle_evento_pasado_resultados_cuaderno_observacion_descargar);
            DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_resultados_cuaderno_observacion_si_hay), txtDescargaCuadernoCaza);
            DetalleEventoPasadoCustomUtil.makeTextViewHyperlink(this, txtDescargaCuadernoCaza);
        } else {
            TextView txtDescargaCuadernoCaza = findViewById(R.id.txt_detalle_evento_pasado_resultados_cuaderno_observacion_descargar);
            DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_resultados_cuaderno_observacion_no_hay), txtDescargaCuadernoCaza);
        }

        if (detalleEventoPasado.isResultadosDone()) {
            LinearLayout lyDescargaCuadernoCaza = findViewById(R.id.ly_detalle_evento_pasado_resultados_cuaderno_observacion_descargar);
            lyDescargaCuadernoCaza.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                }
            });

        }
    }

    /**
     * Writes each expense whose subcategory id is 1 to 6 or 10 into its own row. Ids outside that
     * set are skipped, and their rows keep the layout text. A null or empty list switches to the
     * no-expenses layout.
     */
    private void setFinanzasCaceria() {

        List<ContabilidadesEventoJSON> contabilidadesEventoJSON = detalleEventoPasado.getContabilidadesEventoJSON();
        if (contabilidadesEventoJSON == null || contabilidadesEventoJSON.isEmpty()) {
            //---> NO HAY GASTOS
            findViewById(R.id.ly_detalle_evento_pasado_finanzas_hay_gastos).setVisibility(View.GONE);
            findViewById(R.id.ly_detalle_evento_pasado_finanzas_no_hay_gastos).setVisibility(View.VISIBLE);
        } else {

            for (ContabilidadesEventoJSON item : contabilidadesEventoJSON) {

                if (item.getSubcategoriaId() == 1) {
                    //---> COMPRA DE LA CACERÍA
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_compra_evento), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 2) {
                    //---> TRANSPORTE
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_transporte), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 3) {
                    //---> ALOJAMIENTO
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_alojamiento), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 4) {
                    //---> COMIDAS
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_comidas), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 5) {
                    //---> PERSONAS
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_personas), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 6) {
                    //---> PROPINAS
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_propinas), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 10) {
                    //---> OTROS GASTOS
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_otros_gastos), monedaAbreviatura);
                }
            }
            // The event total is read from the first item's getImporteTotalEvento, so each item is
            // expected to carry the same event-wide total. For example, items of 20 and 30 that
            // each carry 50 display 50.
            ContabilidadesEventoJSON lastGasto = contabilidadesEventoJSON.get(0);
            DetalleEventoPasadoCustomUtil.setTextInTextView(context, lastGasto.getImporteTotalEvento(), findViewById(R.id.txt_detalle_evento_pasado_finanzas_total), monedaAbreviatura);
        }
    }

    /**
     * Observation finance reads subcategory ids 48 to 53. The purchase row is hidden before the
     * null check, so it is gone even when there are no expenses.
     */
    private void setFinanzasObservacion() {

        List<ContabilidadesEventoJSON> contabilidadesEventoJSON = detalleEventoPasado.getContabilidadesEventoJSON();

        findViewById(R.id.ly_detalle_evento_pasado_compra_evento).setVisibility(View.GONE);

        if (contabilidadesEventoJSON == null || contabilidadesEventoJSON.isEmpty()) {
            //---> NO HAY GASTOS
            findViewById(R.id.ly_detalle_evento_pasado_finanzas_hay_gastos).setVisibility(View.GONE);
            findViewById(R.id.ly_detalle_evento_pasado_finanzas_no_hay_gastos).setVisibility(View.VISIBLE);
        } else {

            for (ContabilidadesEventoJSON item : contabilidadesEventoJSON) {

                if (item.getSubcategoriaId() == 48) {
                    //---> TRANSPORTE
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_transporte), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 49) {
                    //---> ALOJAMIENTO
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_alojamiento), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 50) {
                    //---> COMIDAS
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_comidas), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 51) {
                    //---> PERSONAS
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_personas), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 52) {
                    //---> PROPINAS
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_propinas), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 53) {
                    //---> OTROS GASTOS
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_otros_gastos), monedaAbreviatura);
                }
                // The total is rewritten on every iteration, so the last item's
                // getImporteTotalEvento is the value displayed, whereas the hunt version reads the
                // first item.
                DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporteTotalEvento(), findViewById(R.id.txt_detalle_evento_pasado_finanzas_total), monedaAbreviatura);
            }
        }
    }

    /**
     * Other-event finance reads ids 54 to 60, and 54 fills the purchase row whose heading is
     * relabelled just below.
     */
    private void setFinanzasOtroEvento() {

        List<ContabilidadesEventoJSON> contabilidadesEventoJSON = detalleEventoPasado.getContabilidadesEventoJSON();

        TextView txtTitleCompraEvento = findViewById(R.id.txt_detalle_evento_pasado_compra_evento_title);
        txtTitleCompraEvento.setText(getString(R.string.txt_detalle_evento_pasado_compra_otro_evento));

        if (contabilidadesEventoJSON == null || contabilidadesEventoJSON.isEmpty()) {
            //---> NO HAY GASTOS
            findViewById(R.id.ly_detalle_evento_pasado_finanzas_hay_gastos).setVisibility(View.GONE);
            findViewById(R.id.ly_detalle_evento_pasado_finanzas_no_hay_gastos).setVisibility(View.VISIBLE);
        } else {

            for (ContabilidadesEventoJSON item : contabilidadesEventoJSON) {

                if (item.getSubcategoriaId() == 54) {
                    //---> PRECIO COMPRA OTRO EVENTO
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_compra_evento), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 55) {
                    //---> TRANSPORTE
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_transporte), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 56) {
                    //---> ALOJAMIENTO
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_alojamiento), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 57) {
                    //---> COMIDAS
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_comidas), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 58) {
                    //---> PERSONAS
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_personas), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 59) {
                    //---> PROPINAS
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_propinas), monedaAbreviatura);
                } else if (item.getSubcategoriaId() == 60) {
                    //---> OTROS GASTOS
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporte(), findViewById(R.id.txt_detalle_evento_pasado_otros_gastos), monedaAbreviatura);
                }
                DetalleEventoPasadoCustomUtil.setTextInTextView(context, item.getImporteTotalEvento(), findViewById(R.id.txt_detalle_evento_pasado_finanzas_total), monedaAbreviatura);
            }
        }
    }

    /**
     * Trophy card for hunts of types 3, 4 and 5 only; other hunts hide it again after showing it.
     * The link styling and the click that opens TrofeosEventoPasadoActivity are added only when
     * the trophy list is non-empty.
     */
    private void setTrofeos(boolean isSet) {

        LinearLayout lyTrofeosCard = findViewById(R.id.ly_detalle_evento_pasado_trofeos_card);

        if (!isSet) {
            lyTrofeosCard.setVisibility(View.GONE);
        } else {
            lyTrofeosCard.setVisibility(View.VISIBLE);

            if (detalleEventoPasado.getTipoCaceriaId() == 3 || detalleEventoPasado.getTipoCaceriaId() == 4 || detalleEventoPasado.getTipoCaceriaId() == 5) {
                //---> TROFEOS
                final LinearLayout lyVerTrofeos = findViewById(R.id.ly_detalle_evento_pasado_ver_trofeos);
                List<Trofeo> trofeosEvento = detalleEventoPasado.getTrofeosCaceria();
                if (trofeosEvento == null || trofeosEvento.isEmpty()) {
                    TextView txtTrofeos = findViewById(R.id.txt_detalle_evento_pasado_trofeos);
                    DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_trofeos_no_hay), txtTrofeos);
                } else {
                    TextView txtTrofeos = findViewById(R.id.txt_detalle_evento_pasado_trofeos);
                    DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_trofeos_si_hay), txtTrofeos);
                    DetalleEventoPasadoCustomUtil.makeTextViewHyperlink(this, txtTrofeos);
                    lyVerTrofeos.setOnClickListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            Intent intent = new Intent(DetalleEventoPasadoActivity.this, TrofeosEventoPasadoActivity.class);
                            intent.putExtra(EVENTO_PASADO, detalleEventoPasado);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                }
                //-------------------------------------//
            } else {
                findViewById(R.id.ly_detalle_evento_pasado_trofeos_card).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Computes ratios and shots-per-piece figures from resultadosPersonalesTotal,
     * resultadosGlobalesTotal and numeroTirosTotal, which setResultados and setMuniciones fill
     * earlier. Each division needs a positive denominator, and otherwise the value stays 0: a shot
     * figure then shows "-" and a ratio shows the empty "0%" bar.
     */
    private void setEstadisticas(boolean isSet) {

        LinearLayout lyEstadisticas = findViewById(R.id.ly_detalle_evento_pasado_estadisticas_card);

        if (!isSet) {
            lyEstadisticas.setVisibility(View.GONE);
        } else {
            lyEstadisticas.setVisibility(View.VISIBLE);

            double tiros100_pieza_tirada = 0;
            double tiros100_pieza_cazada = 0;
            double tiros100_pieza_cobrada = 0;
            double ratioCazadoTirado = 0;
            double ratioCobradoCazado = 0;
            double ratioCobradoTirado = 0;
            double ratioTiradoVisto = 0;
            double ratioPersonalesGlobales = 0;
            double efectividad = 0;

            // Worked example: seen 10, shot at 8, killed 6, retrieved 5, global total 20,
            // numeroTirosTotal 24 and hits 12 give personal/global 0.25, shot/seen 0.8,
            // killed/shot 0.75, retrieved/shot 0.625, retrieved/killed about 0.833, 3.0 shots per
            // piece shot at, 4.0 per piece killed, 4.8 per piece retrieved, and an effectiveness
            // of 0.5.
            if (resultadosPersonalesTotal != null) {

                // This ratio compares personally retrieved pieces with the global total, so it
                // needs both total rows. A missing or zero global total leaves it at 0.
                if (resultadosGlobalesTotal != null && resultadosGlobalesTotal.getTotal() > 0) {
                    ratioPersonalesGlobales = (double) resultadosPersonalesTotal.getTotalCobrados() / (double) resultadosGlobalesTotal.getTotal();
                }

                if (resultadosPersonalesTotal.getTotalVistos() > 0) {
                    ratioTiradoVisto = (double) resultadosPersonalesTotal.getTotalTirados() / (double) resultadosPersonalesTotal.getTotalVistos();
                }

                if (resultadosPersonalesTotal.getTotalTirados() > 0) {
                    ratioCazadoTirado = (double) resultadosPersonalesTotal.getTotalCazados() / (double) resultadosPersonalesTotal.getTotalTirados();
                    tiros100_pieza_tirada = (double) numeroTirosTotal / (double) resultadosPersonalesTotal.getTotalTirados();
                    ratioCobradoTirado = (double) resultadosPersonalesTotal.getTotalCobrados() / (double) resultadosPersonalesTotal.getTotalTirados();
                }

                if (resultadosPersonalesTotal.getTotalCazados() > 0) {
                    ratioCobradoCazado = (double) resultadosPersonalesTotal.getTotalCobrados() / (double) resultadosPersonalesTotal.getTotalCazados();
                    // Tiros por pieza cazada
                    tiros100_pieza_cazada = (double) numeroTirosTotal / (double) resultadosPersonalesTotal.getTotalCazados();
                }

                if (resultadosPersonalesTotal.getTotalCobrados() > 0) {
                    // Tiros por pieza cobrada
                    tiros100_pieza_cobrada = (double) numeroTirosTotal / (double) resultadosPersonalesTotal.getTotalCobrados();
                }

                // Effectiveness divides getNumeroTirosAcertados by the accumulated shot total.
                // Shots from type 4 and from id-0 entries are not in that total, so the quotient
                // can exceed 1, and setBarrasPorcentaje then draws a full bar.
                if (numeroTirosTotal > 0) {
                    efectividad = (double) detalleEventoPasado.getNumeroTirosAcertados() / (double) numeroTirosTotal;
                }
            }

            // Shot figures are formatted through GlobalCustomUtil.getStringFromNumber with 1 as
            // the second argument, and a value of exactly 0 shows "-".
            if (tiros100_pieza_tirada > 0) {
                DetalleEventoPasadoCustomUtil.setTextInTextView(GlobalCustomUtil.getStringFromNumber(tiros100_pieza_tirada, 1), findViewById(R.id.txt_detalle_evento_pasado_numero_tiros_pieza_tirada));
            } else {
                ((TextView) findViewById(R.id.txt_detalle_evento_pasado_numero_tiros_pieza_tirada)).setText("-");
            }

            if (tiros100_pieza_cazada > 0) {
                DetalleEventoPasadoCustomUtil.setTextInTextView(GlobalCustomUtil.getStringFromNumber(tiros100_pieza_cazada, 1), findViewById(R.id.txt_detalle_evento_pasado_numero_tiros_pieza_cazada));
            } else {
                ((TextView) findViewById(R.id.txt_detalle_evento_pasado_numero_tiros_pieza_cazada)).setText("-");
            }

            if (tiros100_pieza_cobrada > 0) {
                DetalleEventoPasadoCustomUtil.setTextInTextView(GlobalCustomUtil.getStringFromNumber(tiros100_pieza_cobrada, 1), findViewById(R.id.txt_detalle_evento_pasado_numero_tiros_pieza_cobrada));
            } else {
                ((TextView) findViewById(R.id.txt_detalle_evento_pasado_numero_tiros_pieza_cobrada)).setText("-");
            }

            // Each ratio drives a pair of views from the layout, the green achieved share and the
            // grey remainder, laid out by setBarrasPorcentaje.
            TextView txtGrafico1Verde = findViewById(R.id.txt_detalle_evento_pasado_ratio_personales_globales_verde);
            TextView txtGrafico1Rojo = findViewById(R.id.txt_detalle_evento_pasado_ratio_personales_globales_rojo);
            setBarrasPorcentaje(txtGrafico1Verde, txtGrafico1Rojo, ratioPersonalesGlobales);


            TextView txtGraficoEfectividadVerde = findViewById(R.id.txt_detalle_evento_pasado_efectividad_verde);
            TextView txtGraficoEfectividadRojo = findViewById(R.id.txt_detalle_evento_pasado_efectividad_rojo);
            setBarrasPorcentaje(txtGraficoEfectividadVerde, txtGraficoEfectividadRojo, efectividad);


            // The shot/seen bar exists only for types 3, 4 and 5, which are the same types whose
            // seen count is shown in setResultadosPersonales.
            if (detalleEventoPasado.getTipoCaceriaId() == 3 || detalleEventoPasado.getTipoCaceriaId() == 4 || detalleEventoPasado.getTipoCaceriaId() == 5) {
                TextView txtGraficoTiradoVistoVerde = findViewById(R.id.txt_detalle_evento_pasado_ratio_tirado_visto_verde);
                TextView txtGraficoTiradoVistoRojo = findViewById(R.id.txt_detalle_evento_pasado_ratio_tirado_visto_rojo);
                setBarrasPorcentaje(txtGraficoTiradoVistoVerde, txtGraficoTiradoVistoRojo, ratioTiradoVisto);
            } else {
                findViewById(R.id.ly_detalle_evento_pasado_ratio_tirado_visto).setVisibility(View.GONE);
            }

            // The killed/shot, retrieved/shot and retrieved/killed bars are drawn for every hunt
            // that reaches this card, with 0 when their denominator was not positive.
            TextView txtGraficoTiradoCazadoVerde = findViewById(R.id.txt_detalle_evento_pasado_ratio_cazado_tirado_verde);
            TextView txtGraficoTiradoCazadoRojo = findViewById(R.id.txt_detalle_evento_pasado_ratio_cazado_tirado_rojo);
            setBarrasPorcentaje(txtGraficoTiradoCazadoVerde, txtGraficoTiradoCazadoRojo, ratioCazadoTirado);

            TextView txtGraficoCobradoTiradoVerde = findViewById(R.id.txt_detalle_evento_pasado_ratio_cobrado_tirado_verde);
            TextView txtGraficoCobradoTiradoRojo = findViewById(R.id.txt_detalle_evento_pasado_ratio_cobrado_tirado_rojo);
            setBarrasPorcentaje(txtGraficoCobradoTiradoVerde, txtGraficoCobradoTiradoRojo, ratioCobradoTirado);

            TextView txtGraficoCobradoCazadoVerde = findViewById(R.id.txt_detalle_evento_pasado_ratio_cobrado_cazado_verde);
            TextView txtGraficoCobradoCazadoRojo = findViewById(R.id.txt_detalle_evento_pasado_ratio_cobrado_cazado_rojo);
            setBarrasPorcentaje(txtGraficoCobradoCazadoVerde, txtGraficoCobradoCazadoRojo, ratioCobradoCazado);
        }
    }

    /**
     * Draws a ratio as two views side by side whose layout weights split the row. Values of 1 or
     * more show one full green bar, values of 0 or less show one full grey bar reading "0%", and
     * values in between show both parts with partial backgrounds. It is static and changes only
     * the two views it is given.
     */
    private static void setBarrasPorcentaje(TextView txtBarraVerde, TextView txtBarraRojo, double ratio) {

        // The percent text is set before any clamping. A ratio of 1.3 reads "130%" while the bar
        // is drawn full, and 0.25 reads "25%" with weights 0.25 and 0.75. getStringFromNumber
        // receives 0 as its second argument.
        double ratioFromHundred = ratio * 100;
        txtBarraVerde.setText(GlobalCustomUtil.getStringFromNumber(ratioFromHundred, 0) + "%");

        if (ratio >= 1) {
            txtBarraVerde.setBackgroundResource(R.drawable.fondo_redondeado_ratio_verde_total);
            txtBarraVerde.setVisibility(View.VISIBLE);
            txtBarraRojo.setVisibility(View.GONE);
            // The clamp comes after the text is set and affects only the weights below: green gets
            // weight 1 and the hidden grey view gets weight 0.
            ratio = 1;
        } else if (ratio <= 0) {
            // Zero or negative ratios clear the green text and put "0%" on the grey view, which
            // becomes the only visible part. A ratio of -0.2, for example, displays "0%".
            txtBarraVerde.setText("");
            txtBarraRojo.setText("0%");
            txtBarraRojo.setBackgroundResource(R.drawable.fondo_redondeado_ratio_gris_claro_total);
            txtBarraVerde.setVisibility(View.GONE);
            txtBarraRojo.setVisibility(View.VISIBLE);
            ratio = 0;
        } else {
            txtBarraRojo.setBackgroundResource(R.drawable.fondo_redondeado_ratio_gris_claro_parcial);
            txtBarraVerde.setBackgroundResource(R.drawable.fondo_redondeado_ratio_verde_parcial);
            txtBarraVerde.setVisibility(View.VISIBLE);
            txtBarraRojo.setVisibility(View.VISIBLE);
        }

        // The weights are ratio and 1 - ratio with WRAP_CONTENT sizes, so the parent LinearLayout
        // shares its leftover space in that proportion. For example, 0.4 gives green and grey a
        // 0.4 to 0.6 split.
        LinearLayout.LayoutParams paramsVerde =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (float) ratio);
        txtBarraVerde.setLayoutParams(paramsVerde);

        LinearLayout.LayoutParams paramsRojo =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (float) (1 - ratio));
        txtBarraRojo.setLayoutParams(paramsRojo);
    }

    /**
     * Lists the hunt's permits from getDerechosCaceria as 14sp rows with separators. Unlike the
     * other lists, the rows are appended straight to the card layout instead of to an inner list
     * container.
     */
    private void setPermisos(boolean isSet) {

        LinearLayout lyPermisos = findViewById(R.id.ly_detalle_evento_pasado_permisos_card);

        if (!isSet) {
            lyPermisos.setVisibility(View.GONE);
        } else {
            lyPermisos.setVisibility(View.VISIBLE);

            List<Permiso> permisosEvento = detalleEventoPasado.getDerechosCaceria();
            if (permisosEvento.isEmpty()) {
                lyPermisos.addView(DetalleEventoPasadoCustomUtil.setListadosWhenNoData(this, R.string.txt_detalle_evento_pasado_permisos_empty));
            } else {
                for (int i = 0; i < permisosEvento.size(); i++) {

                    Permiso permisoEvento = permisosEvento.get(i);
                    //-------------------------------------//
                    if (i != 0) {
                        lyPermisos.addView(DetalleEventoPasadoCustomUtil.setListadosLineaSeparacion(this));
                    }
                    LinearLayout lyLine = new LinearLayout(this);
                    TextView txtPermiso = DetalleEventoPasadoCustomUtil.setListadosWhenHasData(this, lyLine, permisoEvento.getNombre());
                    txtPermiso.setTextSize(14f);
                    lyLine.addView(txtPermiso);
                    lyPermisos.addView(lyLine);
                    //-------------------------------------//
                }
            }
        }
    }

    private void setCronicasAnecdotas() {

        LinearLayout lyCronicas = findViewById(R.id.ly_detalle_evento_pasado_cronicas_anecdotas);
        // Null and empty both count as absent for either field. A chronicle, anecdotes, or both
        // produce the same "si_hay" text with link styling, and only when both are absent does the
        // no-data message appear.
        if (detalleEventoPasado.getCronicaEvento() == null || detalleEventoPasado.getCronicaEvento().isEmpty()) {

            if (detalleEventoPasado.getAnecdotasEvento() == null || detalleEventoPasado.getAnecdotasEvento().isEmpty()) {

                //---> NO HAY CRONICAS NI ANECDOTAS
                TextView txtCronicasAnecdotas = findViewById(R.id.txt_detalle_evento_pasado_cronicas_anecdotas);
                DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_cronicas_anecdotas_no_hay), txtCronicasAnecdotas);

            } else {

                //---> HAY ANECDOTAS PERO NO CRONICAS
                TextView txtCronicasAnecdotas = findViewById(R.id.txt_detalle_evento_pasado_cronicas_anecdotas);
                DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_cronicas_anecdotas_si_hay), txtCronicasAnecdotas);
                DetalleEventoPasadoCustomUtil.makeTextViewHyperlink(this, txtCronicasAnecdotas);
            }
        } else {

            //---> HAY CRÓNICAS
            TextView txtCronicasAnecdotas = findViewById(R.id.txt_detalle_evento_pasado_cronicas_anecdotas);
            DetalleEventoPasadoCustomUtil.setTextInTextView(getResources().getString(R.string.txt_detalle_evento_pasado_cronicas_anecdotas_si_hay), txtCronicasAnecdotas);
            DetalleEventoPasadoCustomUtil.makeTextViewHyperlink(this, txtCronicasAnecdotas);
        }

        // The click listener is attached in every case. Its own check below keeps it from opening
        // anything when there is no content.
        lyCronicas.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                // && binds tighter than ||, so the screen opens when the chronicle is non-empty or
                // when the anecdotes are non-empty.
                if (detalleEventoPasado.getCronicaEvento() != null && !detalleEventoPasado.getCronicaEvento().isEmpty()
                        || detalleEventoPasado.getAnecdotasEvento() != null && !detalleEventoPasado.getAnecdotasEvento().isEmpty()) {

                    // DetalleEventoPasadoExperienciasActivity receives the whole event and is
                    // brought forward with FLAG_ACTIVITY_REORDER_TO_FRONT if an instance already
                    // exists.
                    Intent intent = new Intent(DetalleEventoPasadoActivity.this, DetalleEventoPasadoExperienciasActivity.class);
                    intent.putExtra(EVENTO_PASADO, detalleEventoPasado);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * Builds the photo grid: three columns, a height chosen from the number of images, and a
     * PhotosAdapter kept in photosAdapter. It then fades the gallery container in from transparent
     * over 3000 ms.
     */
    private void initGallery(PhotosRepository photoRepository, int numberOfImages) {

        RecyclerView galleryView = findViewById(R.id.lvFotosCaceria);
        // CustomStraggeredGridLayoutManager with 3 spans in vertical orientation, matching the
        // groups of three used for the height steps below.
        galleryView.setLayoutManager(new CustomStraggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
        final ViewGroup.LayoutParams layoutParams = galleryView.getLayoutParams();
        // The height grows in steps of three images and is set in raw pixels: 0 to 3 images give
        // 475, 4 to 6 give 950, 7 to 9 give 1400, 10 to 12 give 1800, and 13 or more give 2500.
        // For example, 4 images give 4/3 ≈ 1.33, which falls in the 950 step.
        if (numberOfImages / 3f >= 0 && numberOfImages / 3f <= 1) {
            layoutParams.height = 475;
        } else if (numberOfImages / 3f > 1 && numberOfImages / 3f <= 2) {
            layoutParams.height = 950;
        } else if (numberOfImages / 3f > 2 && numberOfImages / 3f <= 3) {
            layoutParams.height = 1400;
        } else if (numberOfImages / 3f > 3 && numberOfImages / 3f <= 4) {
            layoutParams.height = 1800;
        } else {
            layoutParams.height = 2500;
        }
        galleryView.setLayoutParams(layoutParams);

        // The adapter wraps the repository passed in. getPhotosAdapter returns null until this
        // line has run.
        photosAdapter = new PhotosAdapter(this, photoRepository, false, 0, 0,0, 0);
        galleryView.setAdapter(photosAdapter);

        // The container is made visible at alpha 0 and then animated to full opacity.
        // setListener(null) clears any listener left on the view's animator.
        final LinearLayout gallery = findViewById(R.id.gallery_layout);
        gallery.setAlpha(0f);
        gallery.setVisibility(View.VISIBLE);
        gallery.animate().alpha(1f).setDuration(3000).setListener(null);

    }

    /**
     * Starts a photo download only when the event lists photos and no DownloadFotosExecutor is
     * already running, as reported by its static RUNNING flag. The executor receives a
     * FotosDownloadListener built with this activity, the event and the progress bar.
     */
    private void setFotosEvento(DetalleEventoPasadoJSON eventoPasado) {

        final TextView txtNoFotos = findViewById(R.id.txt_detalle_evento_pasado_no_fotos);
        final ProgressBar progressBar = findViewById(R.id.pb_loading_fotos);

        // A null or empty photo array shows the no-photos text and hides the spinner without
        // starting any download.
        if (eventoPasado.getFotosEvento() == null || eventoPasado.getFotosEvento().length <= 0) {
            txtNoFotos.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            txtNoFotos.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            DownloadFotosExecutor downloadFotosExecutor = new DownloadFotosExecutor(controlador, this, eventoPasado, null, null, null, new FotosDownloadListener(this, eventoPasado, progressBar));

            // Only one executor runs at a time. If a download is already in progress, this screen
            // shows the no-photos text and a toast for the event kind instead of waiting.
            if (!DownloadFotosExecutor.RUNNING) {
                downloadFotosExecutor.execute();
            } else {
                txtNoFotos.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (isCaceria) {
                    Toasty.error(DetalleEventoPasadoActivity.this, R.string.error_cant_fetch_photos_caceria, Toast.LENGTH_LONG).show();
                } else if (isObservacion) {
                    Toasty.error(DetalleEventoPasadoActivity.this, R.string.error_cant_fetch_photos_observacion, Toast.LENGTH_LONG).show();
                } else if (isOtroEvento) {
                    Toasty.error(DetalleEventoPasadoActivity.this, R.string.error_cant_fetch_photos_otro_evento, Toast.LENGTH_LONG).show();
                }
            }
        }

    }


    //-------------------------------------------------------------//
    //                      BASE ACTIVITY                          //
    //-------------------------------------------------------------//


    @Override
    public final void onPause() {
        // Dismisses loadingDialog when it exists, is showing and the activity is not finishing.
        // The dialogs created in the list click handlers are local and are dismissed inside those
        // handlers.
        super.onPause();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }

    //-------------------------------------------------------------//
    //                      MAPS FUNCTIONS - START                 //
    //-------------------------------------------------------------//


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles the answer to the location request that tryOpenEventoMaps makes with code 237.
        // For any other request code, only the superclass call runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 237) {
            // Only when every requested permission is granted does it rebuild the map title
            // exactly as the route click does and call openEventoMaps directly, without checking
            // permissions again. Otherwise a short warning toast is shown.
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                if (isCaceria) {

                    final String nombreEvento = TextoUtil.isTextoValido(detalleEventoPasado.getLugar()) ?
                            context.getString(R.string.activity_maps_nombre_evento_con_coto_con_fecha, detalleEventoPasado.getTipoCaceria()
                                    , GlobalCustomUtil.getDateFormatWithDayName(context, detalleEventoPasado.getFecha()), detalleEventoPasado.getLugar()) :
                            context.getString(R.string.activity_maps_nombre_evento_sin_coto_con_fecha, detalleEventoPasado.getTipoCaceria()
                                    , GlobalCustomUtil.getDateFormatWithDayName(context, detalleEventoPasado.getFecha()));

                    // The arguments match the hunt branch of the route click and reuse the
                    // isCazaMayor value that branch stored before the prompt.
                    DetalleEventoPasadoCustomUtil.openEventoMaps(this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(), detalleEventoPasado.getCaceriaId(), 0
                            , detalleEventoPasado.getTipoCaceriaId(), 0, nombreEvento, detalleEventoPasado.getPaisId()
                            , detalleEventoPasado.getCotoId(), detalleEventoPasado.getManchaId(), isCazaMayor);

                } else if (isObservacion) {

                    final String nombreEvento = TextoUtil.isTextoValido(detalleEventoPasado.getLugar()) ?
                            context.getString(R.string.activity_maps_nombre_evento_con_coto_con_fecha, detalleEventoPasado.getTipoObservacion()
                                    , GlobalCustomUtil.getDateFormatWithDayName(context, detalleEventoPasado.getFecha()), detalleEventoPasado.getLugar()) :
                            context.getString(R.string.activity_maps_nombre_evento_sin_coto_con_fecha, detalleEventoPasado.getTipoObservacion()
                                    , GlobalCustomUtil.getDateFormatWithDayName(context, detalleEventoPasado.getFecha()));

                    DetalleEventoPasadoCustomUtil.openEventoMaps(this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(), 0, detalleEventoPasado.getObservacionId()
                            , 0, detalleEventoPasado.getTipoObservacionId(), nombreEvento, detalleEventoPasado.getPaisId()
                            , detalleEventoPasado.getCotoId(), detalleEventoPasado.getManchaId(), isCazaMayor);
                }
            } else {
                Toasty.warning(this, R.string.toast_permisos_localizacion, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the event map only when both fine and coarse location are granted for the given
     * context. Otherwise it asks for both on this activity and leaves the rest to
     * onRequestPermissionsResult. All other arguments pass unchanged to
     * DetalleEventoPasadoCustomUtil.openEventoMaps.
     */
    public void tryOpenEventoMaps(Context context, long cazadorId, long eventoId, long observacionId, long tipoCaceriaId, long tipoObservacionId, String nombreEvento, long paisId, long cotoId, long manchaId, boolean isCazaMayor) {
        //---> SI TIENE PERMISOS LO ABRE
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            DetalleEventoPasadoCustomUtil.openEventoMaps(context, cazadorId, eventoId, observacionId, tipoCaceriaId, tipoObservacionId, nombreEvento, paisId, cotoId, manchaId, isCazaMayor);
        }
        //---> SINO LO PIDE
        else {
            // Request code 237 here must match the check in onRequestPermissionsResult, or the map
            // would not open after the user grants access.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 237);
        }
    }

    //-------------------------------------------------------------//
    //                      MAPS FUNCTIONS - END                   //
    //-------------------------------------------------------------//

    // Accessors for the listeners and callbacks kept in their own files.
    public static Context getContext(DetalleEventoPasadoActivity a) { return a.context; }
    /**
     * Returns the event as set in onCreate, which is null when the launching Intent lacked it.
     */
    public static DetalleEventoPasadoJSON getDetalleEventoPasado(DetalleEventoPasadoActivity a) { return a.detalleEventoPasado; }
    /**
     * Null until initGallery has created the adapter.
     */
    public static PhotosAdapter getPhotosAdapter(DetalleEventoPasadoActivity a) { return a.photosAdapter; }
    /**
     * These three read the kind flags computed in onCreate from the non-zero event ids.
     */
    public static boolean isCaceria(DetalleEventoPasadoActivity a) { return a.isCaceria; }
    public static boolean isObservacion(DetalleEventoPasadoActivity a) { return a.isObservacion; }
    public static boolean isOtroEvento(DetalleEventoPasadoActivity a) { return a.isOtroEvento; }
    /**
     * Delegates to the private initGallery so that code outside the class can build the gallery
     * with a repository and an image count.
     */
    public static void initGalleryFrom(DetalleEventoPasadoActivity a, PhotosRepository photosRepository, int numberOfImages) { a.initGallery(photosRepository, numberOfImages); }
}
