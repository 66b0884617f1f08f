/*
 * Shows the full record of one trophy passed in through the launching intent, then loads its
 * photos into a gallery. onCreate binds every view and fills each one with a formatted value, or
 * with "-" when the value is missing, zero or blank. It also picks text colours from the trophy's
 * state and medal ids, then hands off to setFotosTrofeo. That method starts a background photo
 * download; when its callback fires, it switches to the UI thread, builds a PhotosRepository over
 * the trophy's photo ids and the local file database, and calls initGallery to size and attach the
 * grid. The repository holds its own reference to the id array, which a confirmed photo delete
 * replaces with a shorter array before the adapter is told to reload.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.weldarel.dianary.Activity.Adapters.PhotosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Utils.PhotosRepository;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.PhotoFileMobile;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.DetalleTrofeo;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutor;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutorInterface;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class DetalleTrofeoActivity extends BaseActivity{

    private static String TAG = DetalleTrofeoActivity.class.getSimpleName();

    private ProgressDialog loadingDialog;

    private TextView tituloCard;
    private TextView txtSubespecie;
    private TextView txtSexo;
    private ImageView imgSexo;
    private TextView txtPeso;
    private TextView txtEdad;
    private TextView txtEstadoTrofeo;
    private TextView txtFechaCazado;
    private TextView txtLugar;
    private TextView txtModalidad;
    private TextView txtTipoTrofeo;
    private TextView imgMedicion;
    private TextView txtPuntuacionMedicion;
    private TextView txtMedallaMedicion;
    public ImageView imgNonTypicalMedicion;
    private TextView txtPuntuacionHomologacion;
    private TextView txtMedallaHomologacion;
    public ImageView imgNonTypicalHomologacion;
    private TextView txtFechaHomologacion;
    private TextView txtOrganismoHomologacion;
    private TextView txtCosteHomologacion;
    private TextView txtTaxidermista;
    private TextView txtFechaTaxidermistaDeposito;
    private TextView txtFechaTaxidermistaRecogida;
    private TextView txtTipoDisecado;
    private TextView txtCosteNaturalizacion;

    private TextView txtDistancia;
    private TextView txtLance;

    /**
     * Stays null until initGallery runs after the download callback, so anything that reaches it
     * through getPhotosAdapter before then gets null.
     */
    private PhotosAdapter photosAdapter;

    /**
     * Read from the intent in onCreate and dereferenced throughout without a null check.
     */
    private DetalleTrofeo detalleTrofeo;

    /**
     * Steps run in a fixed order: the layout is inflated before any findViewById, and the trophy
     * and hunter profile are loaded before the views are filled. The photo load starts last,
     * because its callback builds the gallery inside views that must already exist.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_detalle_trofeo);
        Intent i = getIntent();
        // The launching intent must carry a DetalleTrofeo under this key; if it does not, the next
        // call on detalleTrofeo fails.
        detalleTrofeo = (DetalleTrofeo) i.getSerializableExtra("servicio_detalle_trofeo");

        // controlador, dataManager, context and perfilCazador are not declared in this class; they
        // are set here so that the photo callbacks and currency formatting below can use them.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context=DetalleTrofeoActivity.this;

        // May be null; the two cost fields below fall back to the euro sign in that case.
        perfilCazador = dataManager.recuperarPerfilCazador(DetalleTrofeoActivity.this);


        setToolbarTitle(getString(R.string.DetalleTrofeoActivity_title));
        setToolbarSubtitle(detalleTrofeo.getNombreTrofeo());

        tituloCard=(TextView)findViewById(R.id.txt_detalle_trofeo_nombre);

        txtSubespecie=(TextView)findViewById(R.id.txt_detalle_trofeo_subespecie);
        txtSexo=(TextView)findViewById(R.id.txt_detalle_trofeo_sexo);
        txtPeso=(TextView)findViewById(R.id.txt_detalle_trofeo_peso);
        txtEdad=(TextView)findViewById(R.id.txt_detalle_trofeo_edad);
        txtEstadoTrofeo=(TextView)findViewById(R.id.txt_detalle_trofeo_estado_trofeo);
        txtFechaCazado=(TextView)findViewById(R.id.txt_detalle_trofeo_fecha_cazado);
        txtLugar=(TextView)findViewById(R.id.txt_detalle_trofeo_lugar);
        txtModalidad=(TextView)findViewById(R.id.txt_detalle_trofeo_modalidad);
        txtPuntuacionMedicion=(TextView)findViewById(R.id.txt_detalle_trofeo_puntuacion_medicion);
        txtMedallaMedicion=(TextView)findViewById(R.id.txt_detalle_tipo_trofeo_medicion);
        imgNonTypicalMedicion=(ImageView)findViewById(R.id.img_detalle_non_typical_medicion);
        txtPuntuacionHomologacion=(TextView)findViewById(R.id.txt_detalle_trofeo_puntuacion_homologacion);
        txtMedallaHomologacion=(TextView)findViewById(R.id.txt_detalle_tipo_trofeo_homologacion);
        imgNonTypicalHomologacion=(ImageView)findViewById(R.id.img_detalle_non_typical_homologacion);
        txtFechaHomologacion=(TextView)findViewById(R.id.txt_detalle_fecha_homologacion);
        txtOrganismoHomologacion=(TextView)findViewById(R.id.txt_detalle_organismo_homologacion);
        txtCosteHomologacion=(TextView)findViewById(R.id.txt_detalle_coste_homologacion);
        txtTaxidermista=(TextView)findViewById(R.id.txt_detalle_trofeo_taxidermista);
        txtFechaTaxidermistaDeposito=(TextView)findViewById(R.id.txt_detalle_trofeo_fecha_deposito);
        txtFechaTaxidermistaRecogida=(TextView)findViewById(R.id.txt_detalle_trofeo_fecha_recogida);
        txtTipoDisecado=(TextView)findViewById(R.id.txt_detalle_trofeo_tipo_disecado);
        txtCosteNaturalizacion=(TextView)findViewById(R.id.txt_detalle_coste_naturalizacion);
        txtDistancia=(TextView)findViewById(R.id.txt_detalle_trofeo_distancia);
        txtLance=(TextView)findViewById(R.id.txt_detalle_trofeo_lance_text);

        //SET VALUES

        if(TextoUtil.isTextoValido(detalleTrofeo.getNombreTrofeo())){

            tituloCard.setText(detalleTrofeo.getNombreTrofeo());

            // setTextSize with a bare float uses scaled pixels, so names longer than 30 characters
            // are shown at 14sp to fit the card. A 31-character name is shrunk; a 30-character
            // name keeps the layout's size.
            if(detalleTrofeo.getNombreTrofeo().length()>30){
                tituloCard.setTextSize(14);
            }
        }

        txtSubespecie.setText(detalleTrofeo.getSubespecieNombre());
        if(detalleTrofeo.isMacho()){
            txtSexo.setText(getResources().getString(R.string.txt_detalle_trofeo_macho));
        }else{
            txtSexo.setText(getResources().getString(R.string.txt_detalle_trofeo_hembra));
        }
        // Zero or negative weights count as "not recorded" and show "-", so a real value of 0
        // cannot be displayed.
        if(detalleTrofeo.getPeso()>0f){
            txtPeso.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(DetalleTrofeoActivity.this, 2, detalleTrofeo.getPeso(), detalleTrofeo.getUnidadPesoAbreviatura()));
        }else {
            txtPeso.setText("-");
        }
        if(detalleTrofeo.getEdad()>0f){
            // The age is truncated to a whole number by the int cast before the unit is appended,
            // so 4.7 is shown as "4" followed by the years string.
            txtEdad.setText(String.valueOf((int)detalleTrofeo.getEdad()+ " "+ getResources().getString(R.string.txt_detalle_trofeo_anos)));
        }else {
            txtEdad.setText("-");
        }

        if(!TextoUtil.isTextoValido(detalleTrofeo.getEstadoTrofeo())){
            txtEstadoTrofeo.setText("-");
        }else{
            txtEstadoTrofeo.setText(detalleTrofeo.getEstadoTrofeo());
            // Colour chosen from the state id: 2 or 3 use the "en vigor" colour, 1 "concedida", 4
            // "proxima caducidad", and anything above 5 "caducada". The remaining ids, including 0
            // and 5, fall through to the "planificada" colour.
            if(detalleTrofeo.getTipoEstadoTrofeoId()==2L || detalleTrofeo.getTipoEstadoTrofeoId()==3L){
                txtEstadoTrofeo.setTextColor(getResources().getColor(R.color.cell_documentacion_activa_en_vigor_texto));
            }else if(detalleTrofeo.getTipoEstadoTrofeoId()==1L){
                txtEstadoTrofeo.setTextColor(getResources().getColor(R.color.cell_documentacion_activa_concedida_texto));
            }else if(detalleTrofeo.getTipoEstadoTrofeoId()==4L){
                txtEstadoTrofeo.setTextColor(getResources().getColor(R.color.cell_documentacion_activa_proxima_caducidad_texto));
            }else if(detalleTrofeo.getTipoEstadoTrofeoId()>5L){
                txtEstadoTrofeo.setTextColor(getResources().getColor(R.color.cell_documentacion_activa_caducada_texto));
            }else{
                txtEstadoTrofeo.setTextColor(getResources().getColor(R.color.cell_documentacion_activa_planificada_texto));
            }
        }

        if(detalleTrofeo.getFechaCazado()!=null){
            if(detalleTrofeo.isAllDayCazado()){
                txtFechaCazado.setText(GlobalCustomUtil.getDateFormat(DetalleTrofeoActivity.this, detalleTrofeo.getFechaCazado()));
            }else{
                txtFechaCazado.setText(GlobalCustomUtil.getDateTimeFormat(DetalleTrofeoActivity.this, detalleTrofeo.getFechaCazado()));
            }
        }else{
            txtFechaCazado.setText("-");
        }

        if(!TextoUtil.isTextoValido(detalleTrofeo.getNombreCoto())){
            txtLugar.setText("-");
        }else{
            txtLugar.setText(detalleTrofeo.getNombreCoto());
        }

        if(detalleTrofeo.isMonteriaBatida()){
            txtModalidad.setText(getResources().getString(R.string.txt_detalle_trofeo_monteria_batida));
        }else if(detalleTrofeo.isEspera()){
            txtModalidad.setText(getResources().getString(R.string.txt_detalle_trofeo_espera));
        }else if(detalleTrofeo.isRececho()){
            txtModalidad.setText(getResources().getString(R.string.txt_detalle_trofeo_rececho));
        }else{
            txtModalidad.setText("-");
        }

        if(detalleTrofeo.getMedicionTotalPuntos()>0f){
            txtPuntuacionMedicion.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(DetalleTrofeoActivity.this, 2, detalleTrofeo.getMedicionTotalPuntos(), detalleTrofeo.getUnidadPuntuacionMedicionAbreviatura()));
        }else {
            txtPuntuacionMedicion.setText("-");
        }

        if(!TextoUtil.isTextoValido(detalleTrofeo.getTipoTrofeoMedicion())){
            txtMedallaMedicion.setText("-");
        }else{
            txtMedallaMedicion.setText(detalleTrofeo.getTipoTrofeoMedicion());
            // Medal ids map in pairs: 0 is unmeasured, 1–2 selective, 3–4 representative, 5–6
            // bronze, 7–8 silver, and 9–12 gold. Any other id leaves the text colour set by the
            // layout.
            if(detalleTrofeo.getMedicionTipoTrofeoId()==0l) {
                txtMedallaMedicion.setTextColor(getResources().getColor(R.color.cell_trofeo_tipo_sin_medir));
            }else if(detalleTrofeo.getMedicionTipoTrofeoId()==1l || detalleTrofeo.getMedicionTipoTrofeoId()==2l){
                txtMedallaMedicion.setTextColor(getResources().getColor(R.color.cell_trofeo_tipo_selectivo));
            }else if(detalleTrofeo.getMedicionTipoTrofeoId()==3l || detalleTrofeo.getMedicionTipoTrofeoId()==4l){
                txtMedallaMedicion.setTextColor(getResources().getColor(R.color.cell_trofeo_tipo_representativo));
            }else if(detalleTrofeo.getMedicionTipoTrofeoId()==5l || detalleTrofeo.getMedicionTipoTrofeoId()==6l){
                txtMedallaMedicion.setTextColor(getResources().getColor(R.color.cell_trofeo_tipo_medalla_bronce));
            }else if(detalleTrofeo.getMedicionTipoTrofeoId()==7l || detalleTrofeo.getMedicionTipoTrofeoId()==8l){
                txtMedallaMedicion.setTextColor(getResources().getColor(R.color.cell_trofeo_tipo_medalla_plata));
            }else if(detalleTrofeo.getMedicionTipoTrofeoId()==9l || detalleTrofeo.getMedicionTipoTrofeoId()==10l){
                txtMedallaMedicion.setTextColor(getResources().getColor(R.color.cell_trofeo_tipo_medalla_oro));
            }else if(detalleTrofeo.getMedicionTipoTrofeoId()==11l || detalleTrofeo.getMedicionTipoTrofeoId()==12l){
                txtMedallaMedicion.setTextColor(getResources().getColor(R.color.cell_trofeo_tipo_medalla_oro));
            }
        }

        // The non-typical image for measurement and the one for homologation are both driven by
        // the same isNonTipycal flag, so they always match.
        if(detalleTrofeo.isNonTipycal()){
            imgNonTypicalMedicion.setImageResource(R.drawable.check_yes);
        }else {
            imgNonTypicalMedicion.setImageResource(R.drawable.check_no);
        }

        // Same formatting as the measurement score, using the homologation total and its own unit
        // abbreviation; a non-positive total shows "-".
        if(detalleTrofeo.getHomologacionTotalPuntos()>0f){
            txtPuntuacionHomologacion.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(DetalleTrofeoActivity.this, 2, detalleTrofeo.getHomologacionTotalPuntos(), detalleTrofeo.getUnidadPuntuacionHomologacionAbreviatura()));
        }else {
            txtPuntuacionHomologacion.setText("-");
        }

        if(!TextoUtil.isTextoValido(detalleTrofeo.getTipoTrofeoHomologacion())){
            txtMedallaHomologacion.setText("-");
        }else{

            txtMedallaHomologacion.setText(detalleTrofeo.getTipoTrofeoHomologacion());

            // Uses the same id-to-colour table as the measurement medal above, applied to the
            // homologation type id.
            if(detalleTrofeo.getHomologacionTipoTrofeoId()==0l) {
                txtMedallaHomologacion.setTextColor(getResources().getColor(R.color.cell_trofeo_tipo_sin_medir));
            }else if(detalleTrofeo.getHomologacionTipoTrofeoId()==1l || detalleTrofeo.getHomologacionTipoTrofeoId()==2l){
                txtMedallaHomologacion.setTextColor(getResources().getColor(R.color.cell_trofeo_tipo_selectivo));
            }else if(detalleTrofeo.getHomologacionTipoTrofeoId()==3l || detalleTrofeo.getHomologacionTipoTrofeoId()==4l){
                txtMedallaHomologacion.setTextColor(getResources().getColor(R.color.cell_trofeo_tipo_representativo));
            }else if(detalleTrofeo.getHomologacionTipoTrofeoId()==5l || detalleTrofeo.getHomologacionTipoTrofeoId()==6l){
                txtMedallaHomologacion.setTextColor(getResources().getColor(R.color.cell_trofeo_tipo_medalla_bronce));
            }else if(detalleTrofeo.getHomologacionTipoTrofeoId()==7l || detalleTrofeo.getHomologacionTipoTrofeoId()==8l){
                txtMedallaHomologacion.setTextColor(getResources().getColor(R.color.cell_trofeo_tipo_medalla_plata));
            }else if(detalleTrofeo.getHomologacionTipoTrofeoId()==9l || detalleTrofeo.getHomologacionTipoTrofeoId()==10l){
                txtMedallaHomologacion.setTextColor(getResources().getColor(R.color.cell_trofeo_tipo_medalla_oro));
            }else if(detalleTrofeo.getHomologacionTipoTrofeoId()==11l || detalleTrofeo.getHomologacionTipoTrofeoId()==12l){
                txtMedallaHomologacion.setTextColor(getResources().getColor(R.color.cell_trofeo_tipo_medalla_oro));
            }
        }

        if(detalleTrofeo.isNonTipycal()){
            imgNonTypicalHomologacion.setImageResource(R.drawable.check_yes);
        }else {
            imgNonTypicalHomologacion.setImageResource(R.drawable.check_no);
        }

        // Homologation dates are always shown date-only, unlike the hunt and taxidermy dates,
        // which switch on an all-day flag.
        if(detalleTrofeo.getHomologacionFecha()!=null){
            txtFechaHomologacion.setText(GlobalCustomUtil.getDateFormat(DetalleTrofeoActivity.this, detalleTrofeo.getHomologacionFecha()));
        }else{
            txtFechaHomologacion.setText("-");
        }

        if(!TextoUtil.isTextoValido(detalleTrofeo.getHomologacionOrganismoNombre())){
            txtOrganismoHomologacion.setText("-");
        }else{
            txtOrganismoHomologacion.setText(detalleTrofeo.getHomologacionOrganismoNombre());
        }

        // The amount is formatted with the profile's currency abbreviation when a profile was
        // loaded, otherwise with the euro sign.
        if(detalleTrofeo.getContabilidadHomologacionImporte()>0f){

            if(perfilCazador!=null){
                txtCosteHomologacion.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(DetalleTrofeoActivity.this, 2, detalleTrofeo.getContabilidadHomologacionImporte(), perfilCazador.getMonedaAbreviatura()));
            }else{
                txtCosteHomologacion.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(DetalleTrofeoActivity.this, 2, detalleTrofeo.getContabilidadHomologacionImporte(), "€"));
            }

        }else{
            txtCosteHomologacion.setText("-");
        }

        if(!TextoUtil.isTextoValido(detalleTrofeo.getTaxidermista())){
            txtTaxidermista.setText("-");
        }else{
            txtTaxidermista.setText(detalleTrofeo.getTaxidermista());
        }

        // Each taxidermy date is printed without a time when its all-day flag is set and with a
        // time otherwise; a null date shows "-".
        if(detalleTrofeo.getFechaPrevistaDeposito()!=null){
            if(detalleTrofeo.isAllDayDeposito()){
                txtFechaTaxidermistaDeposito.setText(GlobalCustomUtil.getDateFormat(DetalleTrofeoActivity.this, detalleTrofeo.getFechaPrevistaDeposito()));
            }else{
                txtFechaTaxidermistaDeposito.setText(GlobalCustomUtil.getDateTimeFormat(DetalleTrofeoActivity.this, detalleTrofeo.getFechaPrevistaDeposito()));
            }
        }else{
            txtFechaTaxidermistaDeposito.setText("-");
        }

        if(detalleTrofeo.getFechaPrevistaRecogida()!=null){
            if(detalleTrofeo.isAllDayRecogida()){
                txtFechaTaxidermistaRecogida.setText(GlobalCustomUtil.getDateFormat(DetalleTrofeoActivity.this, detalleTrofeo.getFechaPrevistaRecogida()));
            }else{
                txtFechaTaxidermistaRecogida.setText(GlobalCustomUtil.getDateTimeFormat(DetalleTrofeoActivity.this, detalleTrofeo.getFechaPrevistaRecogida()));
            }
        }else{
            txtFechaTaxidermistaRecogida.setText("-");
        }

        if(!TextoUtil.isTextoValido(detalleTrofeo.getTipoDisecado())){
            txtTipoDisecado.setText("-");
        }else{
            txtTipoDisecado.setText(detalleTrofeo.getTipoDisecado());
        }

        // Same currency fallback as the homologation cost: profile currency if the profile loaded,
        // euro sign if not.
        if(detalleTrofeo.getContabilidadNaturalizacionImporte()>0f){

            if(perfilCazador!=null){
                txtCosteNaturalizacion.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(DetalleTrofeoActivity.this, 2, detalleTrofeo.getContabilidadNaturalizacionImporte(), perfilCazador.getMonedaAbreviatura()));
            }else{
                txtCosteNaturalizacion.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(DetalleTrofeoActivity.this, 2, detalleTrofeo.getContabilidadNaturalizacionImporte(), "€"));
            }

        }else{
            txtCosteNaturalizacion.setText("-");
        }

        if(detalleTrofeo.getLanceDistancia()>0f){
            // Distance passes 0 where the other figures pass 2, along with the trophy's own
            // distance unit.
            txtDistancia.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(DetalleTrofeoActivity.this, 0, detalleTrofeo.getLanceDistancia(), detalleTrofeo.getUnidadDistanciaAbreviatura()));
        }else{
            txtDistancia.setText("-");
        }

        if(!TextoUtil.isTextoValido(detalleTrofeo.getCronicasAnecdotasTexto())){
            txtLance.setText("-");
        }else{
            txtLance.setText(detalleTrofeo.getCronicasAnecdotasTexto());
        }

        // Called last, so the empty-list text and progress bar it toggles are already laid out.
        setFotosTrofeo(detalleTrofeo);
    }


    /**
     * Builds a three-column vertical staggered grid and fixes its height in raw pixels from the
     * photo count divided by 3. Counts 0–3 give 475, 4–6 give 950, 7–9 give 1400 and 10–12 give
     * 1800; 13 or more give 2500. For example, 5 photos gives 1.67, which lands in the 950 band.
     */
    private void initGallery(PhotosRepository photosRepository, int fotosTrofeoSize) {
        RecyclerView galleryRecyclerView = (RecyclerView) findViewById(R.id.lvFotosTrofeo);
        CustomStraggeredGridLayoutManager gridLayoutManager = new CustomStraggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

        galleryRecyclerView.setLayoutManager(gridLayoutManager);

        final ViewGroup.LayoutParams params = galleryRecyclerView.getLayoutParams();

        // Float division means a count such as 4 gives 1.33, which goes to the second band,
        // instead of truncating to 1.
        if(fotosTrofeoSize/3f>=0 && fotosTrofeoSize/3f<=1){
            params.height = 475; //Pixels
        }else if(fotosTrofeoSize/3f>1 && fotosTrofeoSize/3f<=2){
            params.height = 950; //Pixels
        }else if(fotosTrofeoSize/3f>2 && fotosTrofeoSize/3f<=3){
            params.height = 1400; //Pixels
        }else if(fotosTrofeoSize/3f>3 && fotosTrofeoSize/3f<=4){
            params.height = 1800; //Pixels
        }else {
            params.height = 2500; //Pixels
        }

        // The modified params must be set back on the view for the new height to take effect.
        galleryRecyclerView.setLayoutParams(params);

        // Assigning inside the call stores the adapter in the field, where the delete callback
        // later finds it through getPhotosAdapter.
        galleryRecyclerView.setAdapter(photosAdapter=new PhotosAdapter(this, photosRepository,false,0l,0l, 0l, 0l));

        LinearLayout galleryLayout = (LinearLayout) findViewById(R.id.gallery_layout);
        // Alpha is reset to 0 before the view is made visible, so the 3000 ms animation fades the
        // gallery in instead of it popping up.
        galleryLayout.setAlpha(0f);
        galleryLayout.setVisibility(View.VISIBLE);

        galleryLayout.animate()
                .alpha(1f)
                .setDuration(3000)
                .setListener(null);
    }

    /**
     * The only caller passes the detalleTrofeo field, so this parameter and this.detalleTrofeo are
     * the same object. With a non-empty photo id array, the method shows the progress bar and
     * starts a download; with a null or empty array, it shows the empty-list text right away.
     */
    private void setFotosTrofeo(DetalleTrofeo detalleTrofeo){

        final TextView emptyListTxt = (TextView) findViewById(R.id.txt_detalle_trofeo_no_fotos);
        final ProgressBar loadingFotos = (ProgressBar) findViewById(R.id.pb_loading_fotos);

        if(detalleTrofeo.getFotosTrofeo()!=null && detalleTrofeo.getFotosTrofeo().length>0){

            emptyListTxt.setVisibility(View.GONE);
            loadingFotos.setVisibility(View.VISIBLE);

            //Fetch fotosTrofeo

           final DownloadFotosExecutor downloadFotosExecutor = new DownloadFotosExecutor(controlador, this, null, this.detalleTrofeo, null, null, new DownloadFotosExecutorInterface() {

                @Override
                public void onDownloadFotosExecutorInterfaceCompleted(final boolean success) {

                    runOnUiThread(new Runnable() {
                        public void run() {

                            // A failed download only adds a toast; the gallery is still built from
                            // whatever the local database already holds for these ids.
                            if(!success){
                                Toasty.error(DetalleTrofeoActivity.this, R.string.error_cant_fetch_trophy_photos, Toast.LENGTH_LONG).show();
                            }

                            // Shared by the repository's methods below; each of them checks it for
                            // null before use.
                            final FileMobileDbHelper instance = FileMobileDbHelper.getInstance(DetalleTrofeoActivity.this);

                            PhotosRepository photosRepository = new PhotosRepository() {

                                // Starts as the trophy's id array. A confirmed delete replaces it
                                // with a new, shorter array, so the repository's view of the ids
                                // can drift from detalleTrofeo.getFotosTrofeo().
                                private long[] fotoIds = detalleTrofeo.getFotosTrofeo();

                                @Override
                                public void deletePhotoFileMobile(final PhotoFileMobile photoMobile) {

                                    final FileMobile fileMobilePhoto = photoMobile.getFileMobile();
                                    FileMobileTemp fileMobilePhotoTemp = photoMobile.getFileMobileTemp();

                                    // Only photos with a nonzero multimedia id are deleted on the
                                    // server; any other photo makes this method do nothing.
                                    if(fileMobilePhoto.getMultimediaId() != 0 && instance != null) {

                                        // The profile is fetched again, not taken from
                                        // perfilCazador, because its hunter id must be present at
                                        // the moment of the request.
                                        if(controlador.getDataManager().recuperarPerfilCazador(DetalleTrofeoActivity.this) == null) {
                                            Toasty.error(DetalleTrofeoActivity.this, R.string.toast_error_eliminando_foto, Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        controlador.getApiManager().deleteMultimedia(DetalleTrofeoActivity.this, controlador.getDataManager().recuperarPerfilCazador(DetalleTrofeoActivity.this).getCazadorId(), fileMobilePhoto.getMultimediaId(), new RespuestaGenericaCallback() {

                                            @Override
                                            public void onRespuesta(MensajeGenericoRespuesta respuesta) {

                                                if(fotoIds.length>0) {
                                                    // ArrayUtils.removeElement returns a new array
                                                    // without the first matching id and leaves the old
                                                    // array untouched. For example, {7, 9, 7} with 7
                                                    // becomes {9, 7}.
                                                    fotoIds = ArrayUtils.removeElement(fotoIds, fileMobilePhoto.getMultimediaId());
                                                }

                                                // Removes the local copy too, so
                                                // getAllPhotoFileMobiles no longer finds it even if
                                                // the id were still in an array.
                                                instance.removeFileMobileByMultimediaId(DetalleTrofeoActivity.this, fileMobilePhoto.getMultimediaId());

                                                // One photo was removed, so the multimedia limit
                                                // flag is cleared.
                                                dataManager.setMultimediaLimitReached(DetalleTrofeoActivity.this, false);

                                                // Reloads the adapter, which re-reads the repository
                                                // with the shortened id array.
                                                getPhotosAdapter(DetalleTrofeoActivity.this).updateData();

                                            }

                                            @Override
                                            public void onError(Exception ex) {
                                                Toasty.error(DetalleTrofeoActivity.this, R.string.toast_error_eliminando_foto, Toast.LENGTH_LONG).show();
                                            }

                                        });
                                    }
                                }

                                @Override
                                public List<PhotoFileMobile> getAllPhotoFileMobiles() {

                                    if (instance != null) {
                                        final List<FileMobile> allPhotosFileMobileCollection = instance.getFileMobilesByMultimediaIds(DetalleTrofeoActivity.this, fotoIds, true);
                                        return PhotoFileMobile.transformFileMobilesToPhotoMobiles(allPhotosFileMobileCollection);
                                    } else {
                                        return new ArrayList<PhotoFileMobile>();
                                    }

                                }

                                @Override
                                public long[] getMultimediaIds() {
                                    return fotoIds;
                                }
                            };

                            // The height band is taken from the trophy's original id count at this
                            // moment, not from the repository's array, which may shrink later
                            // without resizing the grid.
                            initGalleryFor(DetalleTrofeoActivity.this, photosRepository, detalleTrofeo.getFotosTrofeo().length);

                            // The progress bar is hidden only after the gallery is attached, so it
                            // stays visible for the whole download.
                            loadingFotos.setVisibility(View.GONE);

                        }
                    });
                }

                @Override
                public void onDownloadFotosExecutorInterfaceStepCompleted(int step, boolean success) {

                }

            });

            // If a download is already running, this one is not started. The screen falls back to
            // the empty-list text with an error toast, and no gallery is built for this visit.
            if(!DownloadFotosExecutor.RUNNING) {
                downloadFotosExecutor.execute();
            }else{
                emptyListTxt.setVisibility(View.VISIBLE);
                loadingFotos.setVisibility(View.GONE);
                Toasty.error(DetalleTrofeoActivity.this, R.string.error_cant_fetch_trophy_photos, Toast.LENGTH_LONG).show();
            }

        }else{
            // No photo ids: no download is started, and only the empty-list text is shown.
            emptyListTxt.setVisibility(View.VISIBLE);
            loadingFotos.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the activity's photosAdapter field, which is null until initGallery has run for that
     * instance.
     */
    public static PhotosAdapter getPhotosAdapter(DetalleTrofeoActivity instance){

        return instance.photosAdapter;

    }

    /**
     * Forwards to initGallery on the given instance; the download callback uses it to build the
     * gallery from inside its Runnable.
     */
    public static void initGalleryFor(DetalleTrofeoActivity instance, PhotosRepository photosRepository, int fotosTrofeoSize) {
        instance.initGallery(photosRepository,fotosTrofeoSize);
    }
    /**
     * super.onPause is called first, as the platform requires, before the dialog check below.
     */
    @Override
    public final void onPause(){
        super.onPause();

        //Dismiss the Dialog if it isn't null, if it is shown and the activity is not finishing

        if(this.loadingDialog!=null && this.loadingDialog.isShowing() && !DetalleTrofeoActivity.this.isFinishing()){
            this.loadingDialog.dismiss();
        }
    }
}
