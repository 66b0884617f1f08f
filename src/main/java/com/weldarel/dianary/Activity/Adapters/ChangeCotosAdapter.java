/*
 * Shows a searchable list of Coto entries, each row a name over a locality. Tapping a row closes
 * the ChangeCotoManchaDialog that hosts the list and opens a new one for the tapped Coto. The full
 * list is given to a ChangeCotosFilter together with this adapter, and setListaFiltrada can
 * replace the list that is shown. getItemCount and onBindViewHolder read only that shown list.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.Filters.ChangeCotosFilter;
import com.weldarel.dianary.Activity.Dialogs.ChangeCotoManchaDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

import java.util.List;

public class ChangeCotosAdapter extends RecyclerView.Adapter<ChangeCotosAdapter.ViewHolder> {

    private final String TAG = "ChangeCotosAdapter";

    // DATOS
    private Context context;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private ChangeCotoManchaDialog changeCotoManchaDialog;
    /**
     * The current coto and mancha ids are not used for display. They are only passed on,
     * unchanged, to the dialog opened on tap.
     */
    private long currentCotoId;
    private long currentManchaId;
    private List<Coto> cotos;
    /**
     * This is the list actually shown. It starts as the same reference as cotos, so before any
     * filtering every Coto is shown.
     */
    private List<Coto> cotosFiltrados;

    //Filtro
    private ChangeCotosFilter changeCotosFilter;

    public ChangeCotosAdapter(Context context, Controlador controlador, DataManager dataManager, PerfilCazador perfilCazador, ChangeCotoManchaDialog changeCotoManchaDialog, long currentCotoId, long currentManchaId, List<Coto> cotos) {
        this.cotos = cotos;

        this.context = context;
        this.controlador = controlador;
        this.dataManager = dataManager;
        this.perfilCazador = perfilCazador;
        this.currentCotoId = currentCotoId;
        this.currentManchaId = currentManchaId;
        this.changeCotoManchaDialog = changeCotoManchaDialog;

        // Original list
        this.cotosFiltrados = cotos;

        // Creo filtro
        changeCotosFilter = new ChangeCotosFilter(cotos, this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_change_coto_mancha, viewGroup, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // The row is read from the filtered list at the holder's adapter position, not at the list
        // passed to the full cotos.
        final Coto coto = cotosFiltrados.get(viewHolder.getAdapterPosition());

        // Rows are recycled, so both branches set visibility. A name that TextoUtil rejects hides
        // the title instead of leaving the last row's text in it.
        if(TextoUtil.isTextoValido(coto.getNombre())){
            viewHolder.titleText.setText(coto.getNombre());

            viewHolder.titleText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleText.setVisibility(View.GONE);
        }
        // Every Coto row uses the same title colour. There is no special case here.
        viewHolder.titleText.setTextColor(context.getColor(R.color.main_color));

        if(TextoUtil.isTextoValido(coto.getLocalidad())){
            viewHolder.subtitleText.setText(coto.getLocalidad());

            viewHolder.subtitleText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.subtitleText.setVisibility(View.GONE);
        }

        // A new listener is built on each bind and captures this row's coto, so a recycled row
        // never opens the Coto it showed before.
        CustomSafeClickListener customSafeClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Cierro el dialogo
                if(changeCotoManchaDialog != null) {
                    if(changeCotoManchaDialog.isShowing()) {
                        changeCotoManchaDialog.dismiss();
                    }
                }

                // Muestro el dialog
                ChangeCotoManchaDialog changeCotoManchaDialog = new ChangeCotoManchaDialog(context, controlador, dataManager, perfilCazador, coto, false, true, currentCotoId, currentManchaId);
                // The local variable hides the field of the same name. The dialog dismissed above
                // is the hosting one, and the one shown here is new, built for the tapped coto
                // with the flags false, true.
                changeCotoManchaDialog.show();
            }
        };
        viewHolder.titleLayout.setOnClickListener(customSafeClickListener);
    }

    /**
     * This only swaps the reference that getItemCount and onBindViewHolder read. Redrawing the
     * rows is left to whoever calls it.
     */
    public void setListaFiltrada(List<Coto> filtrada) {
        this.cotosFiltrados = filtrada;
    }

    /**
     * The query is handed to the filter built in the constructor, which works from the original
     * cotos list.
     */
    public void filterList(String query) {
        changeCotosFilter.filter(query);
    }

    public ChangeCotosFilter getChangeCotosFilter() {
        return changeCotosFilter;
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so it is zero when a query matches nothing.
        return cotosFiltrados.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when filtering moves it.
        return position;
    }

    /**
     * Holds the three views of the shared cell_change_coto_mancha layout. titleLayout is the tap
     * target.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout titleLayout;
        public final TextView titleText, subtitleText;

        public ViewHolder(View v) {
            super(v);

            // DATOS
            this.titleLayout = v.findViewById(R.id.lay_change_coto_mancha_title);
            this.titleText = v.findViewById(R.id.txt_change_coto_mancha_title);
            this.subtitleText = v.findViewById(R.id.txt_change_coto_mancha_subtitle);
        }
    }
}
