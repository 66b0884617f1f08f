/*
 * Shows the searchable Mancha entries of one Coto in the change dialog. A row whose mancha id is 0
 * is drawn in red and leads back to the Coto itself. Any other row leads to that Mancha, but only
 * after a permission check. Both actions call methods on MapsActivity, so the adapter must be
 * built with a MapsActivity as its context. Filtering works as in the coto list:
 * ChangeManchasFilter gets the full list and this adapter, and setListaFiltrada swaps the list
 * that is shown.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.Filters.ChangeManchasFilter;
import com.weldarel.dianary.Activity.Dialogs.ChangeCotoManchaDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.R;

import java.util.List;

public class ChangeManchasAdapter extends RecyclerView.Adapter<ChangeManchasAdapter.ViewHolder> {

    private final String TAG = "ChangeManchasAdapter";

    // DATOS
    private Context context;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private ChangeCotoManchaDialog changeCotoManchaDialog;
    /**
     * This is the only Coto the adapter knows. It is used only when a row with mancha id 0 is
     * tapped.
     */
    private Coto coto;
    private List<Mancha> manchas;
    /**
     * Starts as the same reference as manchas, so every Mancha shows until a filter replaces it.
     */
    private List<Mancha> manchasFiltradas;

    //Filtro
    private ChangeManchasFilter changeManchasFilter;

    public ChangeManchasAdapter(Context context, Controlador controlador, DataManager dataManager, PerfilCazador perfilCazador, ChangeCotoManchaDialog changeCotoManchaDialog, Coto coto, List<Mancha> manchas) {
        this.manchas = manchas;

        this.context = context;
        this.controlador = controlador;
        this.dataManager = dataManager;
        this.perfilCazador = perfilCazador;
        this.changeCotoManchaDialog = changeCotoManchaDialog;
        this.coto = coto;

        // Original list
        this.manchasFiltradas = manchas;

        // Creo filtro
        changeManchasFilter = new ChangeManchasFilter(manchas, this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_change_coto_mancha, viewGroup, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The row comes from the filtered list at the holder's adapter position.
        final Mancha manchaItem = manchasFiltradas.get(viewHolder.getAdapterPosition());

        if(TextoUtil.isTextoValido(manchaItem.getNombre())){
            viewHolder.titleText.setText(manchaItem.getNombre());

            viewHolder.titleText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleText.setVisibility(View.GONE);
        }

        // Id 0 marks the entry that goes back to the coto. It gets red, and every real mancha gets
        // main_color. Both branches run on each bind so that recycled rows get the right colour.
        if(manchaItem.getManchaId() == 0){
            viewHolder.titleText.setTextColor(context.getColor(R.color.red_color));
        } else {
            viewHolder.titleText.setTextColor(context.getColor(R.color.main_color));
        }

        // Mancha rows have no subtitle, so it is always hidden.
        viewHolder.subtitleText.setVisibility(View.GONE);

        CustomSafeClickListener customSafeClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Si es distinto de 0 es que tiene mancha
                if(manchaItem.getManchaId() != 0) {

                    // When the permission check fails, the tap returns at once and the dialog
                    // stays open. It is dismissed only after the check passes.
                    if(!SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, true)){
                        return;
                    }

                    // The hosting dialog is closed before MapsActivity is asked to switch to the
                    // tapped mancha.
                    if(changeCotoManchaDialog != null) {
                        if(changeCotoManchaDialog.isShowing()) {
                            changeCotoManchaDialog.dismiss();
                        }
                    }

                    ((MapsActivity) context).goToChangeMancha(manchaItem);
                }else{
                    // Si por el contrario era 0, vuelvo al coto
                    if(coto != null) {
                        // Cierro el dialogo
                        if(changeCotoManchaDialog != null) {
                            // This is reached only with a non-null coto. With a null coto, tapping
                            // an id-0 row does nothing at all, not even closing the dialog.
                            if(changeCotoManchaDialog.isShowing()) {
                                changeCotoManchaDialog.dismiss();
                            }
                        }

                        ((MapsActivity)context).goToChangeCoto(coto);
                    }
                }
            }
        };
        // The listener captures manchaItem, so each bind rewires the recycled row to its current
        // Mancha.
        viewHolder.titleLayout.setOnClickListener(customSafeClickListener);
    }

    /**
     * This only replaces the shown list reference. Any redraw is up to the caller.
     */
    public void setListaFiltrada(List<Mancha> filtrada) {
        this.manchasFiltradas = filtrada;
    }

    /**
     * The query goes to the filter built over the original manchas list.
     */
    public void filterList(String query) {
        changeManchasFilter.filter(query);
    }

    public ChangeManchasFilter getChangeManchasFilter() {
        return changeManchasFilter;
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, not the full manchas list.
        return manchasFiltradas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, so it shifts as the filter changes.
        return position;
    }

    /**
     * Holds the same three views as the coto list, since both adapters inflate
     * cell_change_coto_mancha.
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
