/*
 * Shows a list of Trofeo objects as rows of a RecyclerView. Each cell_trofeo row gets name,
 * subspecies, measurement, trophy type, sex, place, state, dates and the colours of its header,
 * with "-" standing in for any missing text. Rows are read from trofeosFiltrados, which starts as
 * the list passed in and can be swapped by setListaFiltrada, while filterList passes a pattern to
 * a TrofeosFilter built over the full list and this adapter. A click on the header or the options
 * button opens a TrofeoOpcionesDialog. A click on the suggested-action text loads the trophy
 * detail behind a progress dialog and opens DetalleTrofeoActivity with it.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.Filters.TrofeosFilter;
import com.weldarel.dianary.Activity.DetalleTrofeoActivity;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.TrofeoOpcionesDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleTrofeoCallback;
import com.weldarel.dianary.Managers.Modelo.DetalleTrofeo;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrofeosAdapter extends RecyclerView.Adapter<TrofeosAdapter.ViewHolder> {

    private final String TAG = "TrofeosAdapter";

    /**
     * Full, unfiltered list; it is the list handed to the filter.
     */
    private ArrayList<Trofeo> trofeos;
    /**
     * List the rows are actually read from; getItemCount and onBindViewHolder both use it, so it
     * is the only list the user sees.
     */
    private List<Trofeo> trofeosFiltrados;
    private Context context;
    private TrofeosFilter trofeosFilter;
    /**
     * When true, every bound row hides its options button. Clicking the header still opens the
     * options dialog.
     */
    private boolean fromEvento;

    // data is passed into the constructor
    public TrofeosAdapter(Context context, ArrayList<Trofeo> trofeos, boolean fromEvento) {
        this.context = context;
        this.fromEvento = fromEvento;
        this.trofeos = trofeos;
        // Both fields point to the same list until setListaFiltrada replaces this one, so at first
        // every trophy is shown.
        this.trofeosFiltrados = trofeos;
        this.trofeosFilter = new TrofeosFilter(trofeos, this);
    }

    // inflates the row layout from xml when needed
    @Override
    public TrofeosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the XML layout params apply, while the
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_trofeo, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(final TrofeosAdapter.ViewHolder holder, int position) {

        // The row is read through the position argument: the holder's adapter position is not yet
        // known while adapter updates are pending.
        final Trofeo trofeo = trofeosFiltrados.get(position);

        //NombreTrofeo
        if(TextoUtil.isTextoValido(trofeo.getTrofeoNombre())){
            holder.txtNombre.setText(trofeo.getTrofeoNombre());
            // Names longer than 30 characters get a smaller text size. Shorter names get back the
            // size the layout gave the view.
            if(trofeo.getTrofeoNombre().length() > 30){
                // The one-argument setTextSize takes scaled pixels (sp), so this is 14sp.
                // tamanoNombre was read with getTextSize in raw pixels, which is why the else
                // branch passes COMPLEX_UNIT_PX. A 31-character name gets 14sp; a 30-character
                // name gets the layout size back.
                holder.txtNombre.setTextSize(14f);
            }else{
                holder.txtNombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.tamanoNombre);
            }
        }else{
            holder.txtNombre.setText("-");
        }
        //Subespecie
        if(TextoUtil.isTextoValido(trofeo.getSubespecieNombre())){
            holder.txtSubespecie.setText(trofeo.getSubespecieNombre());
        }else{
            holder.txtSubespecie.setText("-");
        }
        //Medicion
        if(TextoUtil.isTextoValido(trofeo.getUltimaMedicionString())){
            holder.txtMedicion.setText(trofeo.getUltimaMedicionString());
        }else{
            holder.txtMedicion.setText("-");
        }
        // Only state ids 1 to 3 set an icon. For any other id the image view is cleared.
        switch((int)trofeo.getEstadoMedicionId()){
            case 1: //Homologado
                holder.imgMedicion.setImageResource(R.drawable.homologado);
                break;
            case 2: //Medido
                holder.imgMedicion.setImageResource(R.drawable.medido_n);
                break;
            case 3: //Sin medir
                holder.imgMedicion.setImageResource(R.drawable.sin_medir);
                break;
            default:
                holder.imgMedicion.setImageDrawable(null);
                break;
        }
        //TipoTrofeo
        if(trofeo.getTipoTrofeoId() == 0){
            holder.txtTipoTrofeo.setVisibility(View.GONE);
            holder.imgTipoTrofeo.setImageResource(R.drawable.sin_medir);
            holder.imgTipoTrofeo.setVisibility(View.VISIBLE);
        }else if(trofeo.getTipoTrofeoId() == 1) { //Selectivo
            // For type 1, a non-empty type name is shown as coloured text and the icon is hidden.
            // With a null or empty name the selective icon is shown instead.
            if(trofeo.getTipoTrofeo() != null && trofeo.getTipoTrofeo().length() != 0) {
                holder.txtTipoTrofeo.setText(trofeo.getTipoTrofeo());
                holder.txtTipoTrofeo.setTextColor(ContextCompat.getColor(context,R.color.cell_trofeo_tipo_selectivo));
                holder.txtTipoTrofeo.setVisibility(View.VISIBLE);
                holder.imgTipoTrofeo.setVisibility(View.GONE);
            }else{
                holder.imgTipoTrofeo.setImageResource(R.drawable.trofeo_selectivo);
                holder.imgTipoTrofeo.setVisibility(View.VISIBLE);
                holder.txtTipoTrofeo.setVisibility(View.GONE);
            }
        }else if(trofeo.getTipoTrofeoId() == 2) { //Bronce
            holder.txtTipoTrofeo.setVisibility(View.GONE);
            holder.imgTipoTrofeo.setImageResource(R.drawable.trofeo_bronce);
            holder.imgTipoTrofeo.setVisibility(View.VISIBLE);
        }else if(trofeo.getTipoTrofeoId() == 3) {  //Plata
            holder.txtTipoTrofeo.setVisibility(View.GONE);
            holder.imgTipoTrofeo.setImageResource(R.drawable.trofeo_plata);
            holder.imgTipoTrofeo.setVisibility(View.VISIBLE);
        }else if(trofeo.getTipoTrofeoId() == 4) { //Oro
            holder.txtTipoTrofeo.setVisibility(View.GONE);
            holder.imgTipoTrofeo.setImageResource(R.drawable.trofeo_oro);
            holder.imgTipoTrofeo.setVisibility(View.VISIBLE);
        }

        //Macho/Hembra
        if(trofeo.isMacho()){
            holder.imgSexo.setImageResource(R.drawable.macho);
        }else{
            holder.imgSexo.setImageResource(R.drawable.hembra);
        }
        //Lugar
        if(!TextoUtil.isTextoValido(trofeo.getLugar())) {
            holder.txtLugar.setText("-");
        }else{
            holder.txtLugar.setText(trofeo.getLugar());
        }
        //Taxidermista
        if(!TextoUtil.isTextoValido(trofeo.getTaxidermista())) {
            holder.txtTaxidermista.setText("-");
        }else{
            holder.txtTaxidermista.setText(trofeo.getTaxidermista());
        }
        //Estado
        if(!TextoUtil.isTextoValido(trofeo.getTipoEstadoTrofeo())) {
            holder.txtEstadoTrofeo.setText("-");
        }else{
            holder.txtEstadoTrofeo.setText(trofeo.getTipoEstadoTrofeo());
        }
        // Only state id 1 shows the taxidermist block. Each date line fills its string resource's
        // placeholder with the formatted date, or with "-" when the date is null.
        if(trofeo.getTipoEstadoTrofeoId() == 1) { //Taxidermista
            holder.layTaxidermista.setVisibility(View.VISIBLE);
            holder.layFechaRecogida.setVisibility(View.VISIBLE);
            if(trofeo.getFechaTaxidermista() != null) {
                //Fecha Recogida
                String fechaRecogida = context.getResources().getString(R.string.trofeo_fecha_recogida);
                // String.format fills the placeholder in the resource text with the date formatted
                // by GlobalCustomUtil.getDateFormat.
                fechaRecogida = String.format(fechaRecogida, GlobalCustomUtil.getDateFormat(context, trofeo.getFechaTaxidermista()));
                holder.txtFechaRecogida.setText(fechaRecogida);
            }else{
                String fechaRecogida = context.getResources().getString(R.string.trofeo_fecha_recogida);
                fechaRecogida = String.format(fechaRecogida, "-");
                holder.txtFechaRecogida.setText(fechaRecogida);
            }
            if(trofeo.getFechaTaxidermistaDeposito() != null) {
                //Fecha Deposito
                String fechaDeposito = context.getResources().getString(R.string.trofeo_fecha_deposito);
                fechaDeposito = String.format(fechaDeposito, GlobalCustomUtil.getDateFormat(context, trofeo.getFechaTaxidermistaDeposito()));
                holder.txtFechaDeposito.setText(fechaDeposito);
            }else{
                String fechaDeposito = context.getResources().getString(R.string.trofeo_fecha_deposito);
                fechaDeposito = String.format(fechaDeposito, "-");
                holder.txtFechaDeposito.setText(fechaDeposito);
            }
        }else{
            // This branch hides the pickup-date layout as well, and the id-1 branch makes it
            // visible again.
            holder.layTaxidermista.setVisibility(View.GONE);
            holder.layFechaRecogida.setVisibility(View.GONE);
        }
        //Disecado
        if(!TextoUtil.isTextoValido(trofeo.getTipoDisecado())) {
            // getString with a format argument fills the resource's placeholder. Here the argument
            // is "-" because the stuffing type is missing.
            String disecado = context.getResources().getString(R.string.trofeo_disecado,"-");
            holder.txtTipoDisecado.setText(disecado);
        }else{
            String disecado = context.getResources().getString(R.string.trofeo_disecado,trofeo.getTipoDisecado());
            holder.txtTipoDisecado.setText(disecado);
        }
        //Fecha Cazado
        if(trofeo.getFechaCazado() != null) {
            // All-day hunts show only the date; otherwise the time is shown as well.
            if(trofeo.isAllDayCazado()) {
                holder.txtFechaCazado.setText(GlobalCustomUtil.getDateFormat(context, trofeo.getFechaCazado()));
            } else {
                holder.txtFechaCazado.setText(GlobalCustomUtil.getDateTimeFormat(context, trofeo.getFechaCazado()));
            }
        }else {
            holder.txtFechaCazado.setText("-");
        }

        //Estado de la documentacion
        if(trofeo.getTipoEstadoTrofeoId() == 2 || trofeo.getTipoEstadoTrofeoId() == 3) { //Vigente
            holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_en_vigor_parcial);
            holder.txtNombre.setTextColor(ContextCompat.getColor(context,R.color.cell_documentacion_activa_en_vigor_texto));
            holder.txtEstadoTrofeo.setTextColor(ContextCompat.getColor(context,R.color.cell_documentacion_activa_en_vigor_texto));
        } else {
            if (trofeo.getTipoEstadoTrofeoId() == 1) {
                holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_concedida_parcial);
                holder.txtNombre.setTextColor(ContextCompat.getColor(context,R.color.cell_documentacion_activa_concedida_texto));
                holder.txtEstadoTrofeo.setTextColor(ContextCompat.getColor(context,R.color.cell_documentacion_activa_concedida_texto));
            }else if(trofeo.getTipoEstadoTrofeoId() == 4){
                holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_proxima_caducidad_parcial);
                holder.txtNombre.setTextColor(ContextCompat.getColor(context,R.color.cell_documentacion_activa_proxima_caducidad_texto));
                holder.txtEstadoTrofeo.setTextColor(ContextCompat.getColor(context,R.color.cell_documentacion_activa_proxima_caducidad_texto));
            }else if(trofeo.getTipoEstadoTrofeoId() > 5){ //Caducado
                holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_caducada_parcial);
                holder.txtNombre.setTextColor(ContextCompat.getColor(context,R.color.cell_documentacion_activa_caducada_texto));
                holder.txtEstadoTrofeo.setTextColor(ContextCompat.getColor(context,R.color.cell_documentacion_activa_caducada_texto));
            }else{
                holder.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_planificada_parcial);
                holder.txtNombre.setTextColor(ContextCompat.getColor(context,R.color.cell_documentacion_activa_planificada_texto));
                holder.txtEstadoTrofeo.setTextColor(ContextCompat.getColor(context,R.color.cell_documentacion_activa_planificada_texto));
            }
        }

        // The listeners are set again on every bind so they capture this row's trofeo rather than
        // one bound earlier to the same holder. The header and the options button both lead to
        // showOpciones.
        holder.layCabecera.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                showOpciones(trofeo,holder);
            }
        });

        holder.btnOpciones.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                showOpciones(trofeo,holder);
            }
        });

        holder.txtAccionSugerida.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {

                final Controlador controlador = Controlador.getInstance();

                // When offline or the server is down, only a toast is shown and no request is
                // made.
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else{
                    // The progress dialog is shown before the request starts. Both callbacks
                    // dismiss it, and they check isShowing first so a dialog that is already gone
                    // is left alone.
                    final Dialog dialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    dialog.show();

                    // The request is made with the hunter id from the stored profile and the id of
                    // the trophy bound to this row.
                    long cazadorId = controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId();
                    controlador.getDetalleTrofeo(context, cazadorId, trofeo.getTrofeoId(), new DetalleTrofeoCallback() {
                        @Override
                        public void onDetalleTrofeoRecibidos(DetalleTrofeo detalle) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            // The detail goes to the activity as an extra under
                            // "servicio_detalle_trofeo", which only compiles because DetalleTrofeo
                            // is Serializable or Parcelable.
                            Intent i = new Intent(context, DetalleTrofeoActivity.class);
                            i.putExtra("servicio_detalle_trofeo", detalle);
                            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
                            // DetalleTrofeoActivity in the task to the front instead of stacking a
                            // new one.
                            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(i);
                        }

                        @Override
                        public void onError(Exception e) {
                            // On failure the user gets an error toast, the exception is sent to
                            // Crashlytics and the progress dialog is closed.
                            Toasty.error(context, R.string.TrofeoOpcionesDialog_errorDetalle,
                                    Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(e);

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        // Visibility is set in both branches because holders are reused across rows.
        if(fromEvento) {
            holder.btnOpciones.setVisibility(View.GONE);
        }else{
            holder.btnOpciones.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The position is read when the click happens, not at bind time, so it follows later moves of
     * the row. getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
     * removed or before a pending layout completes.
     */
    private void showOpciones(Trofeo trofeo, ViewHolder holder){
        TrofeoOpcionesDialog dialog = new TrofeoOpcionesDialog(trofeo, context, holder.getAdapterPosition());
        dialog.show();
    }

    public void filterList(String filterPattern) {
        // Filtering is done by trofeosFilter, which works over the full list given at
        // construction.
        trofeosFilter.filter(filterPattern);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The count follows the shown list, so after filtering it can be smaller than the full
        // list.
        return trofeosFiltrados.size();
    }


    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView txtNombre;
        /**
         * Name text size in pixels as set by the layout. It is kept so a reused holder can go back
         * to it after a long name shrank the text.
         */
        private final float tamanoNombre;
        public final TextView txtSubespecie;
        public final TextView txtMedicion;
        public final TextView txtTipoTrofeo;
        public final ImageView imgTipoTrofeo;
        public final TextView txtLugar;
        public final TextView txtTaxidermista;
        public final TextView txtFechaDeposito;
        public final TextView txtFechaRecogida;
        public final TextView txtFechaCazado;
        public final TextView txtTipoDisecado;
        public final ImageView imgMedicion;
        public final ImageView imgSexo;
        public final LinearLayout layTaxidermista;
        public final LinearLayout layFechaRecogida;
        public final TextView txtEstadoTrofeo;
        public final ImageView btnOpciones;
        public final LinearLayout layCabecera;
        public final TextView txtAccionSugerida;

        public ViewHolder(View itemView) {
            super(itemView);
            txtNombre = itemView.findViewById(R.id.txt_trofeo_nombre);
            // Read right after inflation, before any binding can change the size.
            tamanoNombre = txtNombre.getTextSize();
            txtSubespecie = itemView.findViewById(R.id.txt_trofeo_subespecie);
            txtMedicion = itemView.findViewById(R.id.txt_trofeo_medicion);
            txtTipoTrofeo = itemView.findViewById(R.id.txt_trofeo_tipo_trofeo);
            imgTipoTrofeo = itemView.findViewById(R.id.img_trofeo_tipo_trofeo);
            txtLugar = itemView.findViewById(R.id.txt_trofeo_lugar);
            txtTaxidermista = itemView.findViewById(R.id.txt_trofeo_tipo_estado_trofeo);
            txtFechaDeposito = itemView.findViewById(R.id.txt_trofeo_fecha_deposito);
            txtFechaRecogida = itemView.findViewById(R.id.txt_trofeo_fecha_recogida);
            txtFechaCazado = itemView.findViewById(R.id.txt_trofeo_fecha_cazado);
            txtTipoDisecado = itemView.findViewById(R.id.txt_trofeo_tipo_disecado);
            imgMedicion = itemView.findViewById(R.id.img_trofeo_medicion);
            imgSexo = itemView.findViewById(R.id.img_trofeo_sexo);
            layTaxidermista = itemView.findViewById(R.id.lay_taxidermista);
            layFechaRecogida = itemView.findViewById(R.id.lay_trofeo_fecha_rocogida);
            txtEstadoTrofeo = itemView.findViewById(R.id.txt_trofeo_estado_trofeo);
            btnOpciones = itemView.findViewById(R.id.btn_opciones_trofeo);
            layCabecera = itemView.findViewById(R.id.lay_cabecera_trofeo);
            txtAccionSugerida = itemView.findViewById(R.id.txt_accion_sugerida);
        }

    }

    /**
     * The id equals the position, so an id belongs to a slot in the list and not to a particular
     * trophy.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the same filter instance that filterList uses.
     */
    public TrofeosFilter getTrofeosFilter(){
        return this.trofeosFilter;
    }

    /**
     * Only the reference is swapped and the RecyclerView is not notified here. The caller has to
     * call a notify method for the new rows to appear.
     */
    public void setListaFiltrada(List<Trofeo> listaFiltrada) {
        this.trofeosFiltrados = listaFiltrada;
    }

}
