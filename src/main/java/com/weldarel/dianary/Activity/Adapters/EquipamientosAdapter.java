/*
 * Shows a list of equipment items as cards in a RecyclerView, colouring each card's header by its
 * state id and picking the detail line by its type id. Rows are always read from
 * equipamientosFiltrados. The constructor points it at the full list, and setListaFiltrada swaps
 * it for another list, while filterList hands the search text to an EquipamientosFilter built with
 * the full list and this adapter. The header and options button open an options dialog. The first
 * suggested action checks the subscription, fetches maintenance records through Controlador and
 * opens the maintenance screen for a result. The second opens the item's detail screen. Every
 * action first checks that the device is online and the server is up.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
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
import com.weldarel.dianary.Activity.Adapters.Filters.EquipamientosFilter;
import com.weldarel.dianary.Activity.DetalleEquipamientoActivity;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.EquipamientosOpcionesDialog;
import com.weldarel.dianary.Activity.EquipamientosActivity;
import com.weldarel.dianary.Activity.MantenimientoEquipamientosActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoEquipamientosCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.MantenimientoEquipamiento;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with a single view type; the host activity drives it by calling filterList or
 * setListaFiltrada.
 */
public class EquipamientosAdapter extends RecyclerView.Adapter<EquipamientosAdapter.ViewHolder>  {

    /**
     * Used for resources, colours, dialogs and starting activities; the maintenance callback also
     * casts it to EquipamientosActivity.
     */
    private Context context;
    /**
     * Unfiltered list, read only in the constructor, where it is handed to the filter and used as
     * the initial filtered list.
     */
    private ArrayList<Equipamiento> equipamientos;

    //Filtrado listado.
    private ArrayList<Equipamiento> equipamientosFiltrados;
    /**
     * Created once in the constructor and reused by every filterList call.
     */
    private EquipamientosFilter equipamientosFilter;

    /**
     * Always inflates cell_equipamientos and ignores viewType; attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    @NonNull
    @Override
    public EquipamientosAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        //No aplica el metodo de seleccionar tipo de vista.
        // Es necesario obligar a una sola seccion.

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_equipamientos, parent, false);

        return new EquipamientosAdapter.ViewHolder(view);
    }

    /**
     * Reads the item at the holder's current adapter position, not the position argument. Because
     * holders are recycled, every branch below sets visibility, text and colour explicitly so that
     * nothing carries over from the item shown before.
     */
    @Override
    public void onBindViewHolder(@NonNull EquipamientosAdapter.ViewHolder holder, final int position) {
        //Se obtiene el objeto según la posición en el RecyclerView y el listado del adaptador.
        final Equipamiento equipamiento = equipamientosFiltrados.get(holder.getAdapterPosition());

        // A blank or invalid type hides the view instead of leaving the previous item's text in
        // it.
        if(TextoUtil.isTextoValido(equipamiento.getTipo())){
            holder.tipoText.setText(equipamiento.getTipo());
            holder.tipoText.setVisibility(View.VISIBLE);
        }else{
            holder.tipoText.setVisibility(View.GONE);
        }

        if(TextoUtil.isTextoValido(equipamiento.getMarcaEquipamiento())){
            holder.marcaText.setText(equipamiento.getMarcaEquipamiento());
            holder.marcaText.setVisibility(View.VISIBLE);
        }else{
            holder.marcaText.setVisibility(View.GONE);
        }

        if(TextoUtil.isTextoValido(equipamiento.getModelo())){
            holder.modeloText.setText(equipamiento.getModelo());
            holder.modeloText.setVisibility(View.VISIBLE);
        }else{
            holder.modeloText.setVisibility(View.GONE);
        }

        // A missing state text shows "-" rather than hiding the view, so the header keeps its
        // layout.
        if(TextoUtil.isTextoValido(equipamiento.getEstadoTipo())){
            holder.estadoTipoText.setText(equipamiento.getEstadoTipo());
        }else{
            holder.estadoTipoText.setText("-");
        }

        //Coloreamos la cabecera del equipamiento.

        //En vigor.
        if(equipamiento.getTipoEstadoEquipamientoId() == 1){

            // State id mapping: 1 uses the in-force style, 2 or 3 the granted style, 4 the
            // expiring-soon style, and any value above 4 the expired style. For example, an id of
            // 7 gets the expired background and text colours.
            holder.cabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_en_vigor_parcial);
            holder.tipoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
            holder.estadoTipoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));

            //Concedida.
        }else if(equipamiento.getTipoEstadoEquipamientoId() == 2  || equipamiento.getTipoEstadoEquipamientoId() == 3){

            holder.cabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_concedida_parcial);
            holder.tipoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_concedida_texto));
            holder.estadoTipoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_concedida_texto));

            //Próxima caducidad.
        }else if(equipamiento.getTipoEstadoEquipamientoId() == 4){

            holder.cabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_proxima_caducidad_parcial);
            holder.tipoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_proxima_caducidad_texto));
            holder.estadoTipoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_proxima_caducidad_texto));

            //Caducada.
        }else if(equipamiento.getTipoEstadoEquipamientoId() > 4) {

            holder.cabeceraLayout.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_caducada_parcial);
            holder.tipoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
            holder.estadoTipoText.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));

        }else{

            // Ids of 0 or below restore the background and colours captured when the ViewHolder
            // was built, undoing styling left by a recycled row.
            holder.cabeceraLayout.setBackground(holder.cabeceraFondoInicial);
            holder.tipoText.setTextColor(holder.tipoColorInicial);
            holder.estadoTipoText.setTextColor(holder.estadoTipoColorInicial);

        }

        //Característica según el tipo de equipamiento.
        if(equipamiento.getTipoId() > 0 && equipamiento.getTipoId() < 7){

            // Type ids 1 to 6 show the characteristic line. The arma layout made visible here is
            // reset by the block below, so it stays visible only for types 1 and 6. For example,
            // type 3 is set visible here and then GONE there.
            holder.caracteristicaText.setVisibility(View.VISIBLE);
            holder.armaLayout.setVisibility(View.VISIBLE);

            if(equipamiento.getTipoId() > 0 && equipamiento.getTipoId() < 6){

                // Types 1 to 5 show the field of view as it is; an empty string replaces any stale
                // text when it is missing.
                if(TextoUtil.isTextoValido(equipamiento.getCampoVision())){
                    holder.caracteristicaText.setText(equipamiento.getCampoVision());
                }else{
                    holder.caracteristicaText.setText("");
                }

            }else if(equipamiento.getTipoId() == 6){

                if(TextoUtil.isTextoValido(equipamiento.getCalibreEquipamiento())){
                    // Type 6 shows the calibre through the cell_arma_calibre format string.
                    holder.caracteristicaText.setText(context.getResources().getString(R.string.cell_arma_calibre, equipamiento.getCalibreEquipamiento()));
                }else{
                    holder.caracteristicaText.setText("");
                }

            }

        }else{
            // Types outside 1 to 6, including 0 and negatives, hide both the characteristic and
            // the arma row.
            holder.caracteristicaText.setVisibility(View.GONE);
            holder.armaLayout.setVisibility(View.GONE);
        }

        //Se muestra el arma asociada.
        if(equipamiento.getTipoId() == 1 || equipamiento.getTipoId() == 6){

            // Only types 1 and 6 show the associated arma, with "-" when none is set.
            holder.armaLayout.setVisibility(View.VISIBLE);

            if(TextoUtil.isTextoValido(equipamiento.getArma())){
                holder.armaText.setText(equipamiento.getArma());
            }else{
                holder.armaText.setText("-");
            }

        }else{
            holder.armaLayout.setVisibility(View.GONE);
        }

        //Listener click.
        holder.cabeceraLayout.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Listeners are reassigned on every bind, so the captured equipamiento and holder
                // always match the item currently shown in this row.
                showOpciones(equipamiento, holder);
            }
        });

        holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showOpciones(equipamiento, holder);
            }
        });

        // Runs only if hasPermissionDumb accepts the stored hunter profile; otherwise this handler
        // does nothing further. Next it checks connectivity, shows a loading dialog and requests
        // the item's maintenance list using the profile's cazadorId.
        holder.suggestedActionText.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                //Se comprueba el permiso de la suscripción del cazador...
                final Controlador controlador = Controlador.getInstance();
                DataManager dataManager = controlador.getDataManager();
                PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);
                if(SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)){
                    //Se comprueba el estado de conexión y que el servicio está disponible...
                    boolean conexion = controlador.isOnlineAndServerUp(context);

                    //Si estamos en linea...
                    if(conexion){

                        //Se abre el dialog de cargando.
                        final ProgressDialog progressDialog =  CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();

                        //Se llama al servicio.
                        controlador.getListaMantenimientoEquipamiento(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), equipamiento, new MantenimientoEquipamientosCallback() {
                            // On failure, shows an error toast, dismisses the loading dialog if it
                            // is still showing, and records the exception in Crashlytics.
                            @Override
                            public void onError(Exception e) {

                                //ERROR KO se muestra mensaje de error.
                                Toasty.error(context,R.string.EquipamientosOpcionesDialog_errorMantenimientos,Toast.LENGTH_SHORT).show();

                                //Se oculta el dialog de cargado.
                                if(progressDialog != null){
                                    if(progressDialog.isShowing()){
                                        progressDialog.dismiss();
                                    }
                                }

                                FirebaseCrashlytics.getInstance().recordException(e);
                            }

                            @Override
                            public void onMantenimientosRecibidos(List<MantenimientoEquipamiento> mantenimientos) {
                                //OK nos devuelve la lista de mantenimientos y abrimos el activity de Mantenimientos de Equipamientos.

                                //Se oculta el dialog de cargado.
                                if(progressDialog != null){
                                    if(progressDialog.isShowing()){
                                        progressDialog.dismiss();
                                    }
                                }

                                // The result is copied into an ArrayList because Intent.putExtra
                                // has no List overload and ArrayList is Serializable.
                                ArrayList<MantenimientoEquipamiento> arrayListMantenimientos = new ArrayList<>(mantenimientos);
                                Intent intent = new Intent(context, MantenimientoEquipamientosActivity.class);
                                intent.putExtra("equipamiento",equipamiento);
                                intent.putExtra("servicio_mantenimientos_equipamientos",arrayListMantenimientos);
                                // REORDER_TO_FRONT brings an existing instance of the activity
                                // forward instead of stacking a new one. The following
                                // startActivityForResult casts context to EquipamientosActivity,
                                // so the adapter must be built with that activity or the cast
                                // throws ClassCastException.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                ((EquipamientosActivity)context).startActivityForResult(intent, EquipamientosActivity.ACTIVITY_MANTENIMIENTOS);

                            }
                        });

                        //Offline.
                    }else{
                        //Se muestra mensaje de error.
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Unlike the first action, this one has no subscription check, only the connectivity
        // check. It passes the item under "servicio_equipamientos" to the detail screen.
        holder.suggestedActionText2.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                //Se comprueba el estado de conexión y que el servicio está disponible...
                final Controlador controlador = Controlador.getInstance();
                boolean conexion = controlador.isOnlineAndServerUp(context);

                //Si estamos en linea...
                if(conexion){

                    //Se abre el dialog de cargando.
                    final Dialog dialog =  CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    // The loading dialog is shown and then dismissed within this same handler,
                    // right after startActivity returns.
                    dialog.show();

                    //Se abre el detalle del Equipamiento.
                    Intent intent = new Intent(context, DetalleEquipamientoActivity.class);

                    //Equipamiento...
                    intent.putExtra("servicio_equipamientos",equipamiento);

                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);

                    //Ocultamos el cargando.
                    if (dialog.isShowing()){ dialog.dismiss(); }


                    //Offline.
                }else{
                    //Se muestra mensaje de error.
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the row count follows whatever list setListaFiltrada last
        // installed.
        return equipamientosFiltrados.size();
    }

    /**
     * Looks up the row views once per inflated view. It also keeps the header's starting
     * background and text colours, which bind uses to restore rows with unknown state ids.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        //Atributos.
        public final LinearLayout cabeceraLayout;
        public final TextView estadoTipoText;
        public final TextView tipoText;
        public final TextView marcaText;
        public final TextView modeloText;
        public final TextView caracteristicaText;
        public final LinearLayout armaLayout;
        public final TextView armaText;
        public final TextView suggestedActionText;
        public final TextView suggestedActionText2;
        public final ImageView optionsButton;
        public final Drawable cabeceraFondoInicial;
        public final ColorStateList tipoColorInicial;
        public final ColorStateList estadoTipoColorInicial;


        public ViewHolder(View itemView) {
            super(itemView);

            cabeceraLayout = itemView.findViewById(R.id.lay_cabecera_equipamiento);
            estadoTipoText = itemView.findViewById(R.id.txt_equipamiento_estado_tipo);
            tipoText = itemView.findViewById(R.id.txt_equipamiento_tipo);
            marcaText = itemView.findViewById(R.id.txt_equipamiento_marca);
            modeloText = itemView.findViewById(R.id.txt_equipamiento_modelo);
            caracteristicaText = itemView.findViewById(R.id.txt_equipamiento_caracteristica);
            armaLayout = itemView.findViewById(R.id.lay_equipamiento_arma);
            armaText = itemView.findViewById(R.id.txt_equipamiento_arma);
            optionsButton = itemView.findViewById(R.id.btn_opciones);
            suggestedActionText = itemView.findViewById(R.id.txt_accion_sugerida);
            suggestedActionText2 = itemView.findViewById(R.id.txt_accion_sugerida2);

            // These must be read here, before the first bind restyles the views; otherwise the
            // restore branch would reapply another item's styling.
            cabeceraFondoInicial = cabeceraLayout.getBackground();
            tipoColorInicial = tipoText.getTextColors();
            estadoTipoColorInicial = estadoTipoText.getTextColors();

        }
    }

    /**
     * The filtered list starts as the same reference as the full list, so all items show until
     * another list is set, and changes to the caller's list appear here too.
     */
    public EquipamientosAdapter(Context context, ArrayList<Equipamiento> equipamientos) {
        this.context = context;
        this.equipamientos = equipamientos;
        this.equipamientosFiltrados = equipamientos;

        //Se inicializa el filtro del Adaptador de Equipamientos.
        equipamientosFilter = new EquipamientosFilter(equipamientos, this);

    }

    /**
     * Opens the options dialog only when online and the server is up; otherwise shows the offline
     * toast.
     */
    private void showOpciones(final Equipamiento equipamiento, ViewHolder holder){

        //Se comprueba el estado de conexión y que el servicio está disponible...
        final Controlador controlador = Controlador.getInstance();
        boolean conexion = controlador.isOnlineAndServerUp(context);

        //Si estamos en linea...
        if(conexion){

            // Passes the holder's adapter position at click time, which may differ from the
            // position at bind time if the list has changed since.
            EquipamientosOpcionesDialog equipamientosOpcionesDialog = new EquipamientosOpcionesDialog(equipamiento,context,holder.getAdapterPosition());
            equipamientosOpcionesDialog.show();

            //Si estamos offline...
        }else{

            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Delegates to the filter; this method itself does not change the list or notify the
     * RecyclerView.
     */
    public void filterList(String cadena){

        //Se ordena el filtrado de la lista según la cadena que se pasa a filtrar.
        equipamientosFilter.filter(cadena);
    }

    public EquipamientosFilter getEquipamientosFilter(){
        return equipamientosFilter;
    }

    /**
     * Ids equal positions, so after filtering the same item can get a different id and different
     * items can share one.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only swaps the list reference and does not notify the RecyclerView; rows change only after a
     * separate notify call.
     */
    public void setListaFiltrada(ArrayList<Equipamiento> listaFiltrada){
        equipamientosFiltrados = listaFiltrada;
    }

}
