/*
 * Shows a list of document records as cards, styles each card by its state and dates, and wires
 * its download, upload and options actions. The adapter draws from a filtered list that starts out
 * as the full list. A DocumentacionFilter built over the full list can replace it through
 * setListaFiltrada. Each bind looks up a locally stored file for the document's multimedia id, and
 * that lookup decides the card's button label, its offline badge and whether a tap opens the file
 * or downloads it. A successful download saves the file locally, opens it and asks the hosting
 * DocumentacionActivity to refresh the record.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.Filters.DocumentacionFilter;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.DocumentacionOpcionesDialog;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.DocumentacionActivity;
import com.weldarel.dianary.Activity.ImagenActivity;
import com.weldarel.dianary.Activity.PDFActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each card is built fresh in onBindViewHolder: texts, colors, visibility and click listeners are
 * all set again for every bind, so a recycled holder does not keep the previous record's look.
 */
public class DocumentacionAdapter extends RecyclerView.Adapter<DocumentacionAdapter.ViewHolder> {

    private final String TAG = DocumentacionAdapter.class.getSimpleName();
    /**
     * The adapter uses this Activity for resources, databases, dialogs and starting viewers; the
     * download callback also casts it to DocumentacionActivity.
     */
    private Activity context;
    /**
     * The list actually displayed and counted. It is the same reference as documentaciones until
     * setListaFiltrada swaps it.
     */
    private List<Documentacion> documentacionesFiltradas;
    /**
     * The unfiltered list, handed to the filter as its source.
     */
    private ArrayList<Documentacion> documentaciones;
    private DocumentacionFilter documentacionFilter;
    private Controlador controlador;
    /**
     * When true, the animal or weapon row is hidden on every card regardless of the record's
     * names.
     */
    private boolean vieneDesdePantallaAnimal;

    /**
     * Both list fields point at the same list at first, so with no filtering applied every record
     * shows. The filter receives the adapter itself so it can hand back a narrowed list.
     */
    public DocumentacionAdapter(Activity context, ArrayList<Documentacion> documentaciones, boolean vieneDesdePantallaAnimal) {
        this.context = context;
        this.vieneDesdePantallaAnimal = vieneDesdePantallaAnimal;
        this.documentaciones = documentaciones;
        this.documentacionesFiltradas = documentaciones;
        this.documentacionFilter = new DocumentacionFilter(documentaciones, this);
        this.controlador = Controlador.getInstance();
    }

    @NonNull
    @Override
    public DocumentacionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_documentacion, parent, false);
        return new DocumentacionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentacionAdapter.ViewHolder holder, int position) {

        // The record comes from the filtered list, at the holder's current adapter position.
        Documentacion documentacion = this.documentacionesFiltradas.get(holder.getAdapterPosition());

        FileMobileDbHelper fileMobileDbHelper = null;
        FileMobile fileMobileByDocumentoId = null;
        // A multimedia id of 0 means no file is attached, so no local lookup happens and
        // fileMobileByDocumentoId stays null. That null later selects the upload button and the
        // not-offline badge.
        if (documentacion.getMultimediaCaraAId() != 0) {
            fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
            if (fileMobileDbHelper != null){
                fileMobileByDocumentoId = fileMobileDbHelper.getFileMobileByDocumentoId(context,documentacion.getMultimediaCaraAId(),true);
            }
        }

        // Título
        holder.txtTitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.tamanoTitulo);
        // A blank or invalid name shows a dash, and the title keeps the restored layout size.
        if (TextoUtil.isTextoValido(documentacion.getNombreDocumentacion())){
            holder.txtTitulo.setText(documentacion.getNombreDocumentacion());
            // Titles over 30 characters get a 14sp font; other titles keep the layout's size,
            // restored above for recycled holders.
            if (documentacion.getNombreDocumentacion().length() > 30){
                holder.txtTitulo.setTextSize(14);
            }
        } else { holder.txtTitulo.setText("-"); }

        // Estado
        if (TextoUtil.isTextoValido(documentacion.getEstadoTipo())){
            holder.txtEstadoTipo.setText(documentacion.getEstadoTipo());
        } else { holder.txtEstadoTipo.setText("-"); }

        // Animal Id o Arma Id
        if (documentacion.getAnimalDomesticoId() != 0 && documentacion.getArmaId() == 0){
            // The animal icon and name appear only when the animal id is set and the weapon id is
            // 0, for example animal 7 with weapon 0. The reverse case shows the weapon. Both 0, or
            // both set, fall through to the hunter's own document label.
            holder.imageNombreAnimal.setImageResource(R.drawable.animales);
            holder.txtNombreAnimal.setText(documentacion.getNombreAnimal());
        } else if (documentacion.getAnimalDomesticoId() == 0 && documentacion.getArmaId() != 0) {
            holder.imageNombreAnimal.setImageResource(R.drawable.armas);
            holder.txtNombreAnimal.setText(documentacion.getNombreArma());
        } else {
            holder.imageNombreAnimal.setImageResource(R.drawable.amigo_n);
            holder.txtNombreAnimal.setText(R.string.cell_documentacion_documentacion_cazador);
        }

        // Fecha Emisión (Desde)
        if (documentacion.getFechaDesde() == null){
            // A missing issue date shows a dash.
            holder.txtFechaEmision.setText("-");
        } else {
            holder.txtFechaEmision.setText(GlobalCustomUtil.getDateFormat(context,documentacion.getFechaDesde()));
        }

        // Fecha Renovacion (Hasta)
        if (documentacion.getFechaRenovacion() == null){

            // A missing renewal date shows a dash in a neutral system color. Setting the color
            // here also clears a green or red left by a recycled holder.
            holder.txtFechaRenovacion.setText("-");

            holder.txtFechaRenovacion.setTextColor(ContextCompat.getColor(context, android.R.color.tab_indicator_text));
        } else {
            holder.txtFechaRenovacion.setText(GlobalCustomUtil.getDateFormat(context,documentacion.getFechaRenovacion()));

            // The renewal date is green only if it is strictly after the current moment. A renewal
            // date of yesterday, or one equal to now, turns red.
            if (documentacion.getFechaRenovacion().after(new Date())) {
                holder.txtFechaRenovacion.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_verde));
            } else {
                holder.txtFechaRenovacion.setTextColor(ContextCompat.getColor(context, R.color.cell_stock_municion_rojo));
            }
        }

        // Si es una licencia de arma y no tenemos fecha emision ni renovacion, ocultamos campos
        if (documentacion.getArmaId() != 0 &&
                documentacion.getFechaDesde() == null &&
                documentacion.getFechaRenovacion() == null){
            // Both date rows are hidden only for weapon documents that have neither date. In every
            // other case both rows show, even if one of them holds a dash.
            holder.layoutFechaEmision.setVisibility(View.GONE);
            holder.layoutFechaRenovacion.setVisibility(View.GONE);
        } else {
            holder.layoutFechaEmision.setVisibility(View.VISIBLE);
            holder.layoutFechaRenovacion.setVisibility(View.VISIBLE);
        }

        // Emisor
        TextoUtil.setTextWithDefaultValue(holder.txtNombreEmisor, documentacion.getEmisor());

        // Si esta es una celda en la pantalla de un animal, no enseñamos el campo animal ni arma
        if (this.vieneDesdePantallaAnimal
                || (!TextoUtil.isTextoValido(documentacion.getNombreAnimal())
                && !TextoUtil.isTextoValido(documentacion.getNombreArma()))){
            // The row is hidden on the animal screen, or when neither the animal nor the weapon
            // name is valid text. The text set above stays in the view but is not visible.
            holder.layoutAnimalArma.setVisibility(View.GONE);
        } else {
            holder.layoutAnimalArma.setVisibility(View.VISIBLE);
        }

        if (!TextoUtil.isTextoValido(documentacion.getEmisor())){
            // setTextWithDefaultValue has already filled the issuer text; this only decides
            // whether the row shows.
            holder.layoutEmisor.setVisibility(View.GONE);
        } else {
            holder.layoutEmisor.setVisibility(View.VISIBLE);
        }

        // Estado tipo
        if (documentacion.getEstadoTipoId() == 1) { // 1 = "En vigor"
            // Each known state id sets its own rounded header drawable and title and state text
            // colors.
            holder.layoutCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_en_vigor_parcial);
            holder.txtTitulo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
            holder.txtEstadoTipo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
        }else if (documentacion.getEstadoTipoId() == 2) { // 2 = "Caducada"
            holder.layoutCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_caducada_parcial);
            holder.txtTitulo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
            holder.txtEstadoTipo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
        }  else if (documentacion.getEstadoTipoId() == 3) { // 3 = "Suspendida"
            holder.layoutCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_suspendida_parcial);
            holder.txtTitulo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_suspendida_texto));
            holder.txtEstadoTipo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
        } else if (documentacion.getEstadoTipoId() == 4) { // 4 = "Concedida"
            holder.layoutCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_concedida_parcial);
            holder.txtTitulo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_concedida_texto));
            holder.txtEstadoTipo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_concedida_texto));
        } else if (documentacion.getEstadoTipoId() == 5) { // 5 = "Retirada"
            holder.layoutCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_retirada_parcial);
            holder.txtTitulo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_retirada_texto));
            holder.txtEstadoTipo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_retirada_texto));
        } else if (documentacion.getEstadoTipoId() == 6) {  // 6 = "Próxima caducidad"
            holder.layoutCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_proxima_caducidad_parcial);
            holder.txtTitulo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_proxima_caducidad_texto));
            holder.txtEstadoTipo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_proxima_caducidad_texto));
        } else {
            // An unknown state id restores the background and colors captured in the ViewHolder
            // constructor, so a recycled card does not keep another state's styling.
            holder.layoutCabecera.setBackground(holder.cabeceraFondoInicial);
            holder.txtTitulo.setTextColor(holder.tituloColorInicial);
            holder.txtEstadoTipo.setTextColor(holder.estadoTipoColorInicial);
        }

        // A record without a file offers only upload. A record with a file offers only the
        // download button, whose label and color depend on whether the bytes are already stored
        // locally.
        if (documentacion.getMultimediaCaraAId() == 0){
            holder.txtDescargar.setVisibility(View.GONE);
            holder.txtSubir.setVisibility(View.VISIBLE);
        } else {
            holder.txtDescargar.setVisibility(View.VISIBLE);
            holder.txtSubir.setVisibility(View.GONE);

            if (fileMobileByDocumentoId != null && fileMobileByDocumentoId.getBytes() != null){
                holder.txtDescargar.setText(R.string.txt_document_see);
                holder.txtDescargar.setTextColor(context.getColor(R.color.toastyInfoTextColor));
            } else {
                holder.txtDescargar.setText(R.string.dialog_opciones_documentacion_descargar);
                holder.txtDescargar.setTextColor(context.getColor(R.color.toastySuccessTextColor));
            }
        }

        //offline estuff
        TextView txtDisponibleSinConexion = holder.txtDisponibleSinConexion;
        // The offline badge uses the same test as the button label: a stored file with non-null
        // bytes counts as available offline.
        if (fileMobileByDocumentoId != null && fileMobileByDocumentoId.getBytes() != null){

            holder.imgDisponibleSinConexion.setImageResource(R.drawable.documentacion_offline_v);
            txtDisponibleSinConexion.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
            txtDisponibleSinConexion.setText(R.string.cell_documentacion_documentacion_offline);
        } else {

            holder.imgDisponibleSinConexion.setImageResource(R.drawable.documentacion_offline_r);
            txtDisponibleSinConexion.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
            txtDisponibleSinConexion.setText(R.string.cell_documentacion_documentacion_no_offline);
        }

        // A final copy is needed so the anonymous listener below can capture the lookup result.
        FileMobile finalFileMobileByDocumentoId = fileMobileByDocumentoId;
        // The listener is replaced on every bind, so it always acts on this record and on the file
        // found during this bind.
        holder.txtDescargar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Controlador controlador = Controlador.getInstance();

                // Stored bytes open directly without any network call.
                if (finalFileMobileByDocumentoId != null && finalFileMobileByDocumentoId.getBytes() != null){
                    mostrarDocumentacion(finalFileMobileByDocumentoId);
                } else {
                    // The progress dialog appears before the connectivity check and is dismissed
                    // on each exit: offline, success and error.
                    ProgressDialog ringProgressDialog = CustomProgressDialog.show(context, "",
                            context.getResources().getString(R.string.dialog_descargando_esperar_general), true);

                    ringProgressDialog.show();

                    // When offline or the server is down, the dialog closes and a toast explains
                    // why; no download is attempted.
                    if (!controlador.isOnlineAndServerUp(context)){
                        if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                            ringProgressDialog.dismiss();
                        }
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {

                        // Actualizar el FileMobile
                        controlador.downloadDocumentacion(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), documentacion.getMultimediaCaraAId(), true, new FicheroDocumentacionCallback() {
                            // On success the dialog closes, the file is saved and opened, and the
                            // activity is asked to update the record. The cast requires the
                            // adapter's context to be a DocumentacionActivity.
                            @Override
                            public void onFicheroDocumentacionRecibido(FileMobile fileMobile) {

                                if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                                    ringProgressDialog.dismiss();
                                }

                                FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
                                if (fileMobileDbHelper != null){
                                    // The file is tagged with the record's multimedia id before
                                    // saving. That is the key the bind lookup uses, so the next
                                    // bind shows it as offline and the button switches to viewing.
                                    fileMobile.setDocumentoId(documentacion.getMultimediaCaraAId());

                                    fileMobileDbHelper.saveFileMobile(context, fileMobile);

                                    // The viewer opens only when the database helper is available;
                                    // the activity refresh below runs either way.
                                    mostrarDocumentacion(fileMobile);
                                }

                                // Actualiza la documentación en memoria y pantalla
                                ((DocumentacionActivity)context).updateDocument(documentacion.getArmaId(), documentacion.getDocumentacionCazadorId(), documentacion.getDocumentacionAnimalDomesticoId());
                            }

                            // On failure nothing is saved and the card is left as it was, apart
                            // from the dismissed dialog and an error toast.
                            @Override
                            public void onError(Exception e) {

                                if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                                    ringProgressDialog.dismiss();
                                }

                                Toasty.error(context, R.string.error_download_documentacion, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

        // Without an active subscription the upload button is disabled, and no listener is
        // attached during this bind.
        if (!controlador.getDataManager().recuperarPerfilCazador(context).isSuscripcionActiva()) {
            holder.txtSubir.setEnabled(false);
        } else {
            holder.txtSubir.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // Subir documentacion nueva
                    if (!controlador.isOnlineAndServerUp(context)){
                        // Uploading requires the server to be reachable, checked before the
                        // document limit.
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else if (controlador.getDataManager().getDocumentoLimitReached(context)) {
                        // When the stored document limit has been reached, the upload is refused
                        // with an error toast.
                        Toasty.error(context, R.string.toast_error_uploading_document_ko, Toast.LENGTH_SHORT).show();
                    } else {

                        //Si no tiene permisos
                        if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(context)){
                            // Missing media or camera permissions are requested through
                            // DocumentacionActivity, which receives the record so it can show the
                            // dialog afterwards. Any other host only logs a Crashlytics message.
                            if (context instanceof DocumentacionActivity) {
                                ((DocumentacionActivity) context).requestPermissionsAndShowDialog(documentacion);
                            } else{
                                FirebaseCrashlytics.getInstance().log("cant request permissions. I dont come from DocumentacionActivity");
                            }
                        } else {
                            // Mostrar selector de proveedor de archivo
                            SelectDocumentProviderDialog selectDocumentProviderDialog = new SelectDocumentProviderDialog(context, documentacion);
                            // With permissions already granted, the provider picker opens at once
                            // for this record.
                            selectDocumentProviderDialog.show();
                        }
                    }
                }
            });
        }

        // Tapping the header and tapping the options button do the same thing.
        holder.layoutCabecera.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(documentacion, holder);
            }
        });

        CustomSafeClickListener customSafeClickListeneropciones = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(documentacion, holder);
            }
        };

        holder.btnOpciones.setOnClickListener(customSafeClickListeneropciones);
    }

    /**
     * Returns without doing anything when the file, its bytes or its extension is null. The
     * extension is compared case-insensitively: png, jpg and jpeg open ImagenActivity, pdf opens
     * PDFActivity, and any other extension does nothing. Only the document id is put in the
     * intent; the bytes are not.
     */
    private void mostrarDocumentacion(FileMobile fileMobile) {
        if (fileMobile == null || fileMobile.getBytes() == null || fileMobile.getExtension() == null){
            return;
        }

        if (fileMobile.getExtension().equalsIgnoreCase("png") || fileMobile.getExtension().equalsIgnoreCase("jpg") || fileMobile.getExtension().equalsIgnoreCase("jpeg")){
            // Si es imagen
            Intent imagenActivityIntent = new Intent(context, ImagenActivity.class);
            imagenActivityIntent.putExtra("servicio_documentacion", fileMobile.getDocumentoId());
            // Equivalente FLAG_ACTIVITY_REORDER_TO_FRONT
            imagenActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(imagenActivityIntent);
        } else if (fileMobile.getExtension().equalsIgnoreCase("pdf")){
            // Si es pdf
            Intent pdfActivityIntent = new Intent(context, PDFActivity.class);
            pdfActivityIntent.putExtra("servicio_documentacion", fileMobile.getDocumentoId());
            // Only the PDF viewer receives the SAVABLE flag.
            pdfActivityIntent.putExtra("SAVABLE", true);

            // Equivalente FLAG_ACTIVITY_REORDER_TO_FRONT
            pdfActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            context.startActivity(pdfActivityIntent);
        }
    }

    /**
     * The options dialog requires the server to be reachable. It receives the holder's adapter
     * position at click time, not at bind time.
     */
    private void showOpciones(Documentacion documentacion, ViewHolder holder){
        if (!controlador.isOnlineAndServerUp(context)){
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            // Mostrar opciones
            new DocumentacionOpcionesDialog(context, documentacion, holder.getAdapterPosition()).show();
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so filtering directly controls how many cards
        // exist.
        return this.documentacionesFiltradas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so the same record gets a different id whenever filtering
        // moves it.
        return position;
    }

    /**
     * Only delegates the query. The filter was built with this adapter, and setListaFiltrada is
     * the adapter's entry point for a narrowed list.
     */
    public void filterList(String s){
        this.documentacionFilter.filter(s);
    }

    public void setListaFiltrada(List<Documentacion> listaFiltrada){
        // Swaps the list reference without notifying observers, so the RecyclerView does not
        // redraw until a notify call follows.
        this.documentacionesFiltradas = listaFiltrada;
    }

    public DocumentacionFilter getDocumentacionFilter(){
        return this.documentacionFilter;
    }

    /**
     * Holds the card's views along with the title size, header background and text colors the
     * layout had before any bind changed them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout layoutCabecera;
        public final TextView txtTitulo;
        public final TextView txtNombreAnimal;
        public final TextView txtNombreEmisor;
        public final TextView txtEstadoTipo;
        public final LinearLayout layoutAnimalArma;
        public final LinearLayout layoutEmisor;
        public final LinearLayout layoutFechaRenovacion;
        public final LinearLayout layoutFechaEmision;

        public final TextView txtFechaRenovacion;
        public final TextView txtFechaEmision;

        public final ImageView imageNombreAnimal;

        public final TextView txtDescargar;
        public final TextView txtSubir;
        public final ImageView btnOpciones;

        public final TextView txtDisponibleSinConexion;
        public final ImageView imgDisponibleSinConexion;

        /**
         * These four values are read once, straight from the inflated layout. onBindViewHolder
         * uses them to undo styling from a previous record.
         */
        private final float tamanoTitulo;
        private final Drawable cabeceraFondoInicial;
        private final ColorStateList tituloColorInicial;
        private final ColorStateList estadoTipoColorInicial;

        public ViewHolder(View view) {
            super(view);
            this.layoutCabecera = view.findViewById(R.id.lay_cabecera);
            this.txtTitulo = (TextView) view.findViewById(R.id.txt_documentacion_titulo);
            // getTextSize returns pixels, which is why bind restores it with COMPLEX_UNIT_PX. That
            // reset undoes the 14sp size applied to long titles.
            this.tamanoTitulo = this.txtTitulo.getTextSize();
            this.txtNombreAnimal = (TextView) view.findViewById(R.id.txt_documentacion_nombre_animal);
            this.txtNombreEmisor = (TextView) view.findViewById(R.id.txt_documentacion_nombre_emisor);
            this.txtEstadoTipo = (TextView) view.findViewById(R.id.txt_documentacion_estado_tipo);
            // The header background and text colors are captured before any bind changes them, so
            // they hold the layout's defaults.
            this.cabeceraFondoInicial = this.layoutCabecera.getBackground();
            this.tituloColorInicial = this.txtTitulo.getTextColors();
            this.estadoTipoColorInicial = this.txtEstadoTipo.getTextColors();
            this.layoutAnimalArma = view.findViewById(R.id.lay_documentacion_animal_arma);
            this.layoutEmisor = view.findViewById(R.id.lay_documentacion_emisor);
            this.layoutFechaRenovacion = view.findViewById(R.id.lay_documentacion_fecha_renovacion);
            this.layoutFechaEmision = view.findViewById(R.id.lay_documentacion_fecha_emision);
            this.txtFechaRenovacion = (TextView) view.findViewById(R.id.txt_documentacion_fecha_renovacion);
            this.txtFechaEmision = (TextView) view.findViewById(R.id.txt_documentacion_fecha_emision);
            this.imageNombreAnimal = (ImageView) view.findViewById(R.id.image_documentacion_nombre_animal);
            this.txtDescargar = (TextView) view.findViewById(R.id.txt_documentacion_descargar);
            this.txtSubir = (TextView) view.findViewById(R.id.txt_documentacion_subir);
            this.btnOpciones = view.findViewById(R.id.btn_opciones);

            this.txtDisponibleSinConexion = view.findViewById(R.id.txt_documentacion_disponible_sin_conexion);
            this.imgDisponibleSinConexion = view.findViewById(R.id.img_documentacion_disponible_sin_conexion);
        }
    }
}
