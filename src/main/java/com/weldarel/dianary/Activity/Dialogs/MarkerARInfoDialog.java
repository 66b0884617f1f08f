/*
 * Builds and fills a small info card for one map marker, entirely from the constructor, using
 * whichever of three marker sources is non-null, tested in the order Marker, MarcadorAntiguo,
 * OtherCazadorMarker. The card shows the type name, time, distance from the last known location,
 * altitude, coto, mancha, favourite and sharing flags, and a coloured icon; distances and altitude
 * use units from the hunter profile's measurement system. The "ver" button opens a
 * MarkerInfoDialog with the marker's text. For a MarcadorAntiguo with photos, the photos are
 * downloaded first behind a progress dialog, and the detail dialog is opened from the download
 * callback on the main thread.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.weldarel.dianary.Activity.Adapters.PhotosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.PhotosRepository;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DBModels.OtherCazadorMarker;
import com.weldarel.dianary.Managers.DBModels.PhotoFileMobile;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutor;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutorInterface;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain Dialog whose content is set and filled once during construction, so callers only need to
 * call show() afterwards.
 */
public class MarkerARInfoDialog extends Dialog {

    private final static String TAG = "MarkerARInfoDialog";

    private Context context;
    /**
     * Taken from the Controlador singleton in the constructor; its DataManager is queried again
     * while the card is filled, for the profile, the coto and the mancha.
     */
    private Controlador controlador;
    private DataManager dataManager;
    /**
     * Loaded once in the constructor; initFragment reloads the profile from the DataManager for
     * its unit checks instead of reading this field.
     */
    private PerfilCazador perfilCazador;
    /**
     * Checked before dismissing loadingDialog, so the progress dialog is only dismissed while this
     * activity is not finishing.
     */
    private Activity activity;
    /**
     * Indexed by marker type id minus one, so type id 1 reads element 0; an id of 0 or one above
     * the array length throws ArrayIndexOutOfBoundsException.
     */
    private String[] markerTypesNames;
    /**
     * When false, marker types 2 and 3 load the drawable variant that ends in "_m".
     */
    private boolean isCazaMayor;
    /**
     * Package used to resolve marker icon drawables by name at runtime through
     * Resources.getIdentifier.
     */
    private String packageName;

    /**
     * Every branch in initFragment and openMarkerInfoDialog tests these three in this order and
     * uses the first non-null one; in the distance step a non-null otherCazadorMarker replaces the
     * distance taken from the others.
     */
    private Marker marker;
    private MarcadorAntiguo marcadorAntiguo;
    private OtherCazadorMarker otherCazadorMarker;

    /**
     * When null, the distance row is hidden and no distance is computed.
     */
    private Location lastKnownLocation;

    private Resources resources;

    /**
     * Created in openMarkerInfoDialog only for a MarcadorAntiguo that has photos, and shared with
     * the download path, which dismisses it once the detail dialog is shown.
     */
    private ProgressDialog loadingDialog;

    /**
     * The controller is taken from Controlador.getInstance(), and the hunter profile is read from
     * its DataManager before any view is touched.
     */
    public MarkerARInfoDialog(Context context, Activity activity, Controlador controlador, String[] markerTypesNames, Marker marker, MarcadorAntiguo marcadorAntiguo, OtherCazadorMarker otherCazadorMarker, Location lastKnownLocation, boolean isCazaMayor, Resources resources, String packageName) {
        super(context);

        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = this.controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(this.context);
        this.activity = activity;
        this.markerTypesNames = markerTypesNames;
        this.marker = marker;
        this.marcadorAntiguo = marcadorAntiguo;
        this.otherCazadorMarker = otherCazadorMarker;
        this.lastKnownLocation = lastKnownLocation;
        this.isCazaMayor = isCazaMayor;
        this.resources = resources;
        this.packageName = packageName;

        // Must run after every field is assigned, because it reads all of them to fill the views.
        initFragment();
    }

    /**
     * Inflates custom_marker_info and fills each row from the chosen marker source; rows with no
     * data are set to GONE so the card shrinks to what is known. If all three sources are null,
     * the type stays -1 and only the default add-marker icon is set.
     */
    private void initFragment() {

        setContentView(R.layout.custom_marker_info);

        //Nombre del marcador (tipo)
        LinearLayout markerLayout = (LinearLayout) findViewById(R.id.marker_layout);
        // Clears the container's padding and background so that only the header and border
        // drawables chosen by marker type frame the card.
        if(markerLayout != null) {
            markerLayout.setPadding(0,0,0,0);
            markerLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        // Type ids are 1-based, hence the minus one when reading the name array.
        if(marker != null) {
            TextView markerTypeTxt = (TextView) findViewById(R.id.marker_type_txt);
            if(markerTypeTxt != null)
                markerTypeTxt.setText(markerTypesNames[(int) marker.getTipoMarcadorId() - 1]);

            // A Marker gets the "today" label plus a time only, not a full date.
            TextView markerDateTxt = (TextView) findViewById(R.id.marker_date_txt);
            if(markerDateTxt != null)
                markerDateTxt.setText(resources.getString(R.string.marker_today_string) + " " + GlobalCustomUtil.getTimeFormat(marker.getTime()));
        } else if(marcadorAntiguo != null) {
            TextView markerTypeTxt = (TextView) findViewById(R.id.marker_type_txt);
            if(markerTypeTxt != null)
                markerTypeTxt.setText(markerTypesNames[(int) marcadorAntiguo.getTipoMarcadorId() - 1]);

            // A null date or a non-positive epoch time shows "-" instead of a formatted date and
            // time.
            TextView markerDateTxt = (TextView) findViewById(R.id.marker_date_txt);
            if(markerDateTxt != null)
                if(marcadorAntiguo.getFecha() != null && marcadorAntiguo.getFecha().getTime() > 0)
                    markerDateTxt.setText(GlobalCustomUtil.getDateTimeFormat(context, marcadorAntiguo.getFecha()));
                else
                    markerDateTxt.setText("-");
        } else if(otherCazadorMarker != null) {
            TextView markerTypeTxt = (TextView) findViewById(R.id.marker_type_txt);
            if(markerTypeTxt != null)
                markerTypeTxt.setText(markerTypesNames[(int) otherCazadorMarker.getTipoMarcadorId() - 1]);

            // Like a Marker, another hunter's marker shows the "today" label followed by its time.
            TextView markerDateTxt = (TextView) findViewById(R.id.marker_date_txt);
            if(markerDateTxt != null)
                markerDateTxt.setText(resources.getString(R.string.marker_today_string) + " " + GlobalCustomUtil.getTimeFormat(otherCazadorMarker.getTime()));
        }

        //Distancia del marcador relativo a mi posición
        LinearLayout distanceLayout = (LinearLayout) findViewById(R.id.marker_distance_layout);
        // The distance text is only written when the layout has its text view; the row itself is
        // shown whenever a location is known.
        if(distanceLayout != null) {
            if(lastKnownLocation != null) {
                TextView markerDataTxt = (TextView) findViewById(R.id.marker_distance_txt);
                if(markerDataTxt != null) {
                    // Stays 0.0 only if none of the three sources is set, which would show 0 m or
                    // 0 yd.
                    double distance = 0.0;
                    // SphericalUtil.computeDistanceBetween returns the great-circle distance in
                    // metres between the two points.
                    if(marker != null)
                        distance = SphericalUtil.computeDistanceBetween(new LatLng(marker.getLatitude(), marker.getLongitude()), new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
                    else if(marcadorAntiguo != null)
                        distance = SphericalUtil.computeDistanceBetween(new LatLng(Double.parseDouble(marcadorAntiguo.getCoordenadasLatitud()), Double.parseDouble(marcadorAntiguo.getCoordenadasLongitud())), new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));

                    // A separate if rather than else-if, so when otherCazadorMarker is non-null
                    // its distance is the one shown.
                    if(otherCazadorMarker != null)
                        distance = SphericalUtil.computeDistanceBetween(new LatLng(otherCazadorMarker.getLatitude(), otherCazadorMarker.getLongitude()), new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));

                    //SI SISTEMA DE MEDICION = METROS
                    if(controlador.getDataManager().recuperarPerfilCazador(context).getSistemaMedicionId() == 1) {
                        // Above 1000 m the value is shown in kilometres with two decimals; for
                        // example 2500 m is passed as 2.5 with "km", while 850 m stays as 850 with
                        // "m" and no decimals.
                        if(distance > 1000)
                            markerDataTxt.setText((GlobalCustomUtil.getNumberFormatWithAbreviatura(context, 2, distance/1000, "km")) + "");
                        else
                            markerDataTxt.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(context, 0, distance, "m") + "");
                    } else {
                        //SI SISTEMA DE MEDICION = LIBRAS-PIES o UNDEFINED
                        double yards = distance * 1.0936132983377;

                        // Metres become yards (1 m = 1.0936132983377 yd) and switch to miles above
                        // 1760 yd; for example 2000 m is 2187.2 yd, shown as 1.24 with "mi", and
                        // 500 m is about 547 yd.
                        if(yards > 1760)
                            markerDataTxt.setText((GlobalCustomUtil.getNumberFormatWithAbreviatura(context, 2, yards/1760, "mi")) + "");
                        else
                            markerDataTxt.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(context, 0, yards, "yd") + "");
                    }
                }

                // Shown even when the text view was not found, as long as a location is known.
                distanceLayout.setVisibility(View.VISIBLE);
            } else
                distanceLayout.setVisibility(View.GONE);
        }

        //Cabecera del marcador
        LinearLayout markerCabeceraLayout = (LinearLayout) findViewById(R.id.marker_cabecera);

        //Borde del marcador
        LinearLayout markerBordeLayout = (LinearLayout) findViewById(R.id.marker_borde);

        //Altitud del marcador
        LinearLayout altitudeLayout = (LinearLayout) findViewById(R.id.marker_altitude_layout);

        //Coto del marcador
        LinearLayout cotoLayout = (LinearLayout) findViewById(R.id.marker_coto_layout);

        //Mancha del marcador
        LinearLayout manchaLayout = (LinearLayout) findViewById(R.id.marker_mancha_layout);

        //Favorito del marcador
        LinearLayout favoritoLayout = (LinearLayout) findViewById(R.id.marker_favorito_layout);

        //SharableFriend del marcador
        LinearLayout sharableFriendLayout = (LinearLayout) findViewById(R.id.marker_sharable_friend_layout);

        //SharableGroup del marcador
        LinearLayout sharableGroupLayout = (LinearLayout) findViewById(R.id.marker_sharable_group_layout);

        //SharableCode del marcador
        LinearLayout sharableCodeLayout = (LinearLayout) findViewById(R.id.marker_sharable_code_layout);

        //Separator View del marcador
        View separatorView = (View) findViewById(R.id.marker_separator_view);

        //Botones del marcador
        LinearLayout botonesLayout = (LinearLayout) findViewById(R.id.marker_botones_layout);

        // These views are used without null checks below, so the layout must contain all of them.
        AppCompatImageButton verBtn = (AppCompatImageButton) findViewById(R.id.marker_ver_btn);
        TextView verTxt = (TextView) findViewById(R.id.marker_ver_txt);
        AppCompatImageButton editarBtn = (AppCompatImageButton) findViewById(R.id.marker_editar_btn);
        TextView editarTxt = (TextView) findViewById(R.id.marker_editar_txt);
        AppCompatImageButton moveBtn = (AppCompatImageButton) findViewById(R.id.marker_move_btn);
        LinearLayout verLayout = (LinearLayout) findViewById(R.id.marker_ver_layout);
        LinearLayout editarLayout = (LinearLayout) findViewById(R.id.marker_editar_layout);
        LinearLayout moveLayout = (LinearLayout) findViewById(R.id.marker_move_layout);

        //NickOtherCazador del marcador
        LinearLayout nickLayout = (LinearLayout) findViewById(R.id.marker_nick_layout);
        TextView nickTxt = (TextView) findViewById(R.id.marker_nick_txt);

        // Both are enabled here but set to GONE after the branches below, so editing and moving
        // are never offered from this card.
        editarBtn.setEnabled(true);
        moveBtn.setEnabled(true);

        //Datos del marcador para rellenar el diálogo de información
        long markerType = -1;
        // An altitude of 0.0 is treated as unknown and shown as " -".
        double altitud = 0;
        // An id of 0 means no coto or mancha, and that row is hidden without any lookup.
        long cotoId = 0;
        long manchaId = 0;
        boolean favorito, sharable;
        // Own marker: favourite and each of the three sharing flags toggle their own row, and the
        // action row and "ver" button are shown while the nick row is hidden.
        if(marker != null) {
            markerType = marker.getTipoMarcadorId();
            altitud = marker.getAltitude();
            cotoId = marker.getCotoId();
            manchaId = marker.getManchaId();
            favorito = marker.isFavorito();
            if(favorito)
                favoritoLayout.setVisibility(View.VISIBLE);
            else
                favoritoLayout.setVisibility(View.GONE);
            sharable = marker.isSharableFriend();
            if(sharable)
                sharableFriendLayout.setVisibility(View.VISIBLE);
            else
                sharableFriendLayout.setVisibility(View.GONE);
            sharable = marker.isSharableGroup();
            if(sharable) {
                sharableGroupLayout.setVisibility(View.VISIBLE);
            }
            else
                sharableGroupLayout.setVisibility(View.GONE);
            sharable = marker.isSharableCode();
            if(sharable) {
                sharableCodeLayout.setVisibility(View.VISIBLE);
            }
            else
                sharableCodeLayout.setVisibility(View.GONE);

            altitudeLayout.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);

            // Opens the detail dialog with this marker's description.
            verLayout.setVisibility(View.VISIBLE);
            verBtn.setVisibility(View.VISIBLE);
            verBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    openMarkerInfoDialog(context, marker, marcadorAntiguo, otherCazadorMarker);
                }
            });
            botonesLayout.setVisibility(View.VISIBLE);
            nickLayout.setVisibility(View.GONE);
        } else if(marcadorAntiguo != null) {
            // Old marker: same rows as an own marker, with favourite read from isFavorita.
            markerType = marcadorAntiguo.getTipoMarcadorId();
            altitud = marcadorAntiguo.getAltitud();
            cotoId = marcadorAntiguo.getCotoId();
            manchaId = marcadorAntiguo.getManchaId();
            favorito = marcadorAntiguo.isFavorita();
            if(favorito)
                favoritoLayout.setVisibility(View.VISIBLE);
            else
                favoritoLayout.setVisibility(View.GONE);
            sharable = marcadorAntiguo.isSharableFriend();
            if(sharable)
                sharableFriendLayout.setVisibility(View.VISIBLE);
            else
                sharableFriendLayout.setVisibility(View.GONE);
            sharable = marcadorAntiguo.isSharableGroup();
            if(sharable) {
                sharableGroupLayout.setVisibility(View.VISIBLE);
            }
            else
                sharableGroupLayout.setVisibility(View.GONE);
            sharable = marcadorAntiguo.isSharableCode();
            if(sharable) {
                sharableCodeLayout.setVisibility(View.VISIBLE);
            }
            else
                sharableCodeLayout.setVisibility(View.GONE);

            altitudeLayout.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);

            // A modified old marker hides the "ver" entry, so no detail dialog or photo download
            // can be started from this card.
            if(marcadorAntiguo.isModified()) {
                verLayout.setVisibility(View.GONE);
                verBtn.setVisibility(View.GONE);
            }
            else {
                verLayout.setVisibility(View.VISIBLE);
                verBtn.setVisibility(View.VISIBLE);
                verBtn.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        openMarkerInfoDialog(context, marker, marcadorAntiguo, otherCazadorMarker);
                    }
                });
            }
            botonesLayout.setVisibility(View.VISIBLE);
            nickLayout.setVisibility(View.GONE);
        } else if(otherCazadorMarker != null) {
            // Another hunter's marker: favourite and sharing rows are always hidden, since they
            // describe the current user's own markers.
            markerType = otherCazadorMarker.getTipoMarcadorId();
            altitud = otherCazadorMarker.getAltitude();
            cotoId = otherCazadorMarker.getCotoId();
            manchaId = otherCazadorMarker.getManchaId();

            favoritoLayout.setVisibility(View.GONE);

            sharableFriendLayout.setVisibility(View.GONE);

            sharableGroupLayout.setVisibility(View.GONE);

            sharableCodeLayout.setVisibility(View.GONE);

            verLayout.setVisibility(View.VISIBLE);
            verBtn.setVisibility(View.VISIBLE);
            verBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    openMarkerInfoDialog(context, marker, marcadorAntiguo, otherCazadorMarker);
                }
            });
            // The action row is hidden; the nick row appears only when a nick is present, so a
            // null nick leaves it GONE.
            botonesLayout.setVisibility(View.GONE);
            if(otherCazadorMarker.getOtherCazadorNick() != null) {
                nickTxt.setText(otherCazadorMarker.getOtherCazadorNick());
                nickLayout.setVisibility(View.VISIBLE);
            } else
                nickLayout.setVisibility(View.GONE);
        }
        // Applied after every branch, so all three marker kinds hide editing and moving.
        editarBtn.setVisibility(View.GONE);
        editarLayout.setVisibility(View.GONE);
        moveBtn.setVisibility(View.GONE);
        moveLayout.setVisibility(View.GONE);

        //Altitud
        TextView markerAltitudeTxt = (TextView) findViewById(R.id.marker_altitude_txt);
        //SI SISTEMA DE MEDICION = METROS
        if(controlador.getDataManager().recuperarPerfilCazador(context).getSistemaMedicionId() == 1) {
            // Metric profile: altitude is shown in whole metres, for example 734.6 passed as 734.6
            // with "m" and 0 decimals.
            if(altitud != 0.0)
                markerAltitudeTxt.setText((GlobalCustomUtil.getNumberFormatWithAbreviatura(context, 0, altitud, "m")) + "");
            else
                markerAltitudeTxt.setText(" -");
        } else {
            //SI SISTEMA DE MEDICION = LIBRAS-PIES o UNDEFINED
            double yards = altitud * 1.0936132983377;

            // Imperial or undefined profile: altitude is converted to yards, not feet, for example
            // 100 m shows as about 109 yd.
            if(yards != 0.0)
                markerAltitudeTxt.setText((GlobalCustomUtil.getNumberFormatWithAbreviatura(context, 0, yards, "yd")) + "");
            else
                markerAltitudeTxt.setText(" -");
        }

        //Coto del marcador
        if(cotoId != 0) {
            // The coto is looked up among the hunter's favourite cotos; a missing coto, missing
            // text view or invalid name hides the row.
            Coto coto = controlador.getDataManager().recuperarCotoFavoritosCazador(context, cotoId);
            if(coto != null) {
                TextView markerCotoTxt = (TextView)findViewById(R.id.marker_coto_txt);
                if(markerCotoTxt != null && TextoUtil.isTextoValido(coto.getNombre())) {
                    markerCotoTxt.setText(coto.getNombre());
                    cotoLayout.setVisibility(View.VISIBLE);
                } else
                    cotoLayout.setVisibility(View.GONE);
            } else
                cotoLayout.setVisibility(View.GONE);
        } else
            cotoLayout.setVisibility(View.GONE);

        //Mancha del marcador
        if(manchaId != 0) {
            // The mancha is looked up for the hunter by id; it is hidden on the same conditions as
            // the coto row.
            Mancha mancha = controlador.getDataManager().recuperarManchaCazador(context, manchaId);
            if(mancha != null) {
                TextView markerManchaTxt = (TextView)findViewById(R.id.marker_mancha_txt);
                if(markerManchaTxt != null && TextoUtil.isTextoValido(mancha.getNombre())) {
                    markerManchaTxt.setText(mancha.getNombre());
                    manchaLayout.setVisibility(View.VISIBLE);
                } else
                    manchaLayout.setVisibility(View.GONE);
            } else
                manchaLayout.setVisibility(View.GONE);
        } else
            manchaLayout.setVisibility(View.GONE);

        //Imagen del marcador
        ImageView imageView = (ImageView)findViewById(R.id.custom_marker_info_image);
        // -1 is the initial value, reached only when no marker source was set.
        if(markerType != -1) {
            // The icon is found by name at runtime; for example type 3 with isCazaMayor false
            // resolves "map_icon_image_3_m", and with isCazaMayor true "map_icon_image_3".
            int imageResource = resources.getIdentifier("map_icon_image_" + markerType + (isCazaMayor == false && (markerType == 2 || markerType == 3) ? "_m" : ""), "drawable", packageName);
            imageView.setImageResource(imageResource);

            // Header and border drawables are picked by type range, with some extra single ids (43
            // to 47) assigned to earlier groups; a type matching no range, such as 54, keeps the
            // layout's default backgrounds.
            if(markerType >= 1 && markerType <= 6) { //LANCES
                markerCabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_mapa_marcador_lance);
                markerBordeLayout.setBackgroundResource(R.drawable.borde_mapa_marcador_lance);
            } else if(markerType == 7) { //AVISTAMIENTO OSCURO
                markerCabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_mapa_marcador_avistamiento_oscuro);
                markerBordeLayout.setBackgroundResource(R.drawable.borde_mapa_marcador_avistamiento_oscuro);
            } else if((markerType >= 8 && markerType <= 15) || markerType == 43) { //AVISTAMIENTOS
                markerCabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_mapa_marcador_avistamiento);
                markerBordeLayout.setBackgroundResource(R.drawable.borde_mapa_marcador_avistamiento);
            } else if(markerType >= 16 && markerType <= 20) { //PUESTOS ACTIVOS
                markerCabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_mapa_marcador_puesto);
                markerBordeLayout.setBackgroundResource(R.drawable.borde_mapa_marcador_puesto);
            } else if((markerType >= 21 && markerType <= 23) || markerType == 44 || markerType == 45) { //ALIMENTOS AZULES
                markerCabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_mapa_marcador_alimento_azul);
                markerBordeLayout.setBackgroundResource(R.drawable.borde_mapa_marcador_alimento_azul);
            } else if(markerType >= 24 && markerType <= 27) { //ALIMENTOS
                markerCabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_mapa_marcador_alimento);
                markerBordeLayout.setBackgroundResource(R.drawable.borde_mapa_marcador_alimento);
            } else if(markerType >= 28 && markerType <= 32) { //VIGILANCIAS
                markerCabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_mapa_marcador_vigilancia);
                markerBordeLayout.setBackgroundResource(R.drawable.borde_mapa_marcador_vigilancia);
            } else if(markerType >= 33 && markerType <= 34) { //TRANSPORTES
                markerCabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_mapa_marcador_transporte);
                markerBordeLayout.setBackgroundResource(R.drawable.borde_mapa_marcador_transporte);
            } else if((markerType >= 35 && markerType <= 38) || markerType == 46) { //INFRAESTRUCTURAS
                markerCabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_mapa_marcador_infraestructura);
                markerBordeLayout.setBackgroundResource(R.drawable.borde_mapa_marcador_infraestructura);
            } else if((markerType >= 39 && markerType <= 42) || markerType == 47) { //OTROS
                markerCabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_mapa_marcador_otros);
                markerBordeLayout.setBackgroundResource(R.drawable.borde_mapa_marcador_otros);
            } else if(markerType >= 48 && markerType <= 53) { //DESIGN
                markerCabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_mapa_marcador_design);
                markerBordeLayout.setBackgroundResource(R.drawable.borde_mapa_marcador_design);
            }
        } else
            imageView.setImageResource(R.drawable.ic_add_marker);
    }

    /**
     * Shows the repository's photos in the lvPhotos list as a three-column vertical staggered
     * grid.
     */
    private void initGallery(PhotosRepository repository) {

        RecyclerView rvPhotos = ((RecyclerView)findViewById(R.id.lvPhotos));

        CustomStraggeredGridLayoutManager straggeredGridLayoutManager = new CustomStraggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rvPhotos.setLayoutManager(straggeredGridLayoutManager);

        // The adapter reads its photos from the given repository.
        PhotosAdapter photosAdapter = new PhotosAdapter(context, repository, false, 0, 0, 0, 0);
        rvPhotos.setAdapter(photosAdapter);
    }

    /**
     * Chooses the detail dialog by the same source order as initFragment; for an old marker with
     * photos no dialog is created here, and the detail dialog is opened later by the download path
     * instead.
     */
    private void openMarkerInfoDialog(Context context, Marker marker, MarcadorAntiguo marcadorAntiguo, OtherCazadorMarker otherCazadorMarker) {
        Dialog dialog = null;
        if(marker != null) {
            dialog = new MarkerInfoDialog(context, marker.getDescription());
        } else if(marcadorAntiguo != null) {
            // Without photos there is nothing to download, so the observations are shown at once.
            if(!marcadorAntiguo.isHasFotos()) {
                dialog = new MarkerInfoDialog(context, marcadorAntiguo.getObservaciones());
            } else {
                // Indeterminate progress dialog, stored in the field so the asynchronous
                // completion can dismiss it.
                loadingDialog = ProgressDialog.show(context, context.getString(R.string.dialog_cargando_esperar_general), "", true);

                descargaImagenesAndMarcadorAntiguo(marcadorAntiguo);
            }
        } else if(otherCazadorMarker != null) {
            dialog = new MarkerInfoDialog(context, otherCazadorMarker.getDescription());
        }
        // Stays null in the photo-download case, so nothing is shown here then.
        if(dialog != null)
            dialog.show();
    }

    /**
     * Downloads the old marker's photos and then opens its detail dialog; on download failure, or
     * when a download is already running, the dialog still opens with whatever photos the local
     * database already holds, and an error toast is shown.
     */
    private void descargaImagenesAndMarcadorAntiguo(MarcadorAntiguo tempMarcador) {
        // Only the old marker is passed to the executor; the other sources it accepts are null.
        DownloadFotosExecutor downloadFotosExecutor = new DownloadFotosExecutor(this.controlador, this.context, null, null, tempMarcador, null, new DownloadFotosExecutorInterface() {
            @Override
            public void onDownloadFotosExecutorInterfaceStepCompleted(int i, boolean success) {

            }

            @Override
            public void onDownloadFotosExecutorInterfaceCompleted(boolean success) {
                // Posts to the main looper because the toast, the new dialog and the dismiss below
                // all touch the UI, whatever thread the executor reports from.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        final MarcadorAntiguo antiguo = tempMarcador;

                        // A failed download still opens the detail dialog, with an error toast on
                        // top.
                        if(success == false)
                            Toasty.error(context, R.string.error_cant_fetch_poi_photos, Toast.LENGTH_LONG).show();

                        showMarcadorAntiguo(antiguo);

                        // Dismissed only while it is still showing and its activity is alive,
                        // which avoids dismissing a dialog whose window is gone.
                        if(loadingDialog != null && loadingDialog.isShowing() && activity != null && !activity.isFinishing())
                            loadingDialog.dismiss();
                    }
                });
            }
        });

        // RUNNING is a static flag, so only one photo download runs at a time across all
        // executors; a second request is not queued.
        if(DownloadFotosExecutor.RUNNING == false)
            downloadFotosExecutor.execute();
        else {
            // Falls back to the local database without waiting, and dismisses the progress dialog
            // under the same guard as the callback.
            showMarcadorAntiguo(tempMarcador);
            if(loadingDialog != null && loadingDialog.isShowing() && activity != null && !activity.isFinishing())
                loadingDialog.dismiss();

            Toasty.error(context, R.string.error_cant_fetch_poi_photos, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the detail dialog with the old marker's observations and a photo repository backed by
     * the local file database.
     */
    private void showMarcadorAntiguo(MarcadorAntiguo tempMarcador) {
        final MarcadorAntiguo antiguo = tempMarcador;

        final FileMobileDbHelper dbHelper = FileMobileDbHelper.getInstance(context);
        PhotosRepository photosRepository = new PhotosRepository() {
            // The multimedia ids are read once when the repository is built, so later changes on
            // the marker are not reflected.
            public final long[] multimediaIds = antiguo.getMultimediaId();

            @Override
            public long[] getMultimediaIds() {
                return multimediaIds;
            }

            @Override
            public List<PhotoFileMobile> getAllPhotoFileMobiles() {
                // Queries the database on every call, so photos saved by a download that has just
                // finished are included; a null helper yields an empty list.
                return dbHelper != null ? PhotoFileMobile.transformFileMobilesToPhotoMobiles(dbHelper.getFileMobilesByMultimediaIds(context, multimediaIds, true)) : new ArrayList<PhotoFileMobile>();
            }

            @Override
            public void deletePhotoFileMobile(PhotoFileMobile photoFileMobile) {

            }
        };

        // Unlike openMarkerInfoDialog, this passes the repository so the dialog can show the
        // photos along with the text.
        MarkerInfoDialog dialog = new MarkerInfoDialog(context, antiguo.getObservaciones(), photosRepository);
        dialog.show();
    }
}
