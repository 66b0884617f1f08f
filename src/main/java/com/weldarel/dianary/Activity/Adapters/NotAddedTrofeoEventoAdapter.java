/*
 * Binds a list of TrofeoEventoJSON records to rows built from cell_not_added_trofeo_evento,
 * showing each record's cinegetic subspecies and a female or male label. The options button of
 * each row starts AddTrofeoEventoActivity for a result, passing the hunt id, the subspecies id and
 * name, and a male flag taken from the bound record. The launch goes through the context given at
 * construction, which is cast to TrofeoEventoActivity, so that context must be that activity.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.AddTrofeoEventoActivity;
import com.weldarel.dianary.Activity.TrofeoEventoActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Managers.JSONModels.TrofeoEventoJSON;
import com.weldarel.dianary.R;

import java.util.List;

public class NotAddedTrofeoEventoAdapter extends RecyclerView.Adapter<NotAddedTrofeoEventoAdapter.ViewHolder> {

    /**
     * Context used for the click Intent and the cast to TrofeoEventoActivity; it is reached from
     * the listener through the static getContext accessor.
     */
    private Context context;

    /**
     * The list is kept by reference and is not copied, so getItemCount and onBindViewHolder read
     * its current contents.
     */
    private List<TrofeoEventoJSON> trofeos;

    public NotAddedTrofeoEventoAdapter(Context context, List<TrofeoEventoJSON> trofeos) {
        this.trofeos = trofeos;
        this.context = context;
    }

    @NonNull
    @Override
    public NotAddedTrofeoEventoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cell_not_added_trofeo_evento, parent, false);
        NotAddedTrofeoEventoAdapter.ViewHolder viewHolder = new NotAddedTrofeoEventoAdapter.ViewHolder(view);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView especie;
        public final TextView sexo;
        public final ImageView opciones;

        //El parametro que recibe es la vista inflada por el layoutManager
        public ViewHolder(View itemView) {
            super(itemView);
            especie = (TextView) itemView.findViewById(R.id.txt_trofeo_evento_especie);
            sexo = (TextView) itemView.findViewById(R.id.txt_trofeo_evento_sexo);
            opciones = (ImageView) itemView.findViewById(R.id.btn_opciones);
        }
    }

    /**
     * The item is read with getAdapterPosition rather than the position argument.
     */
    @Override
    public void onBindViewHolder(@NonNull NotAddedTrofeoEventoAdapter.ViewHolder viewHolder, int position) {
        //pilla el trofeoEvento que tiene en trofeos y va asignando
        final TrofeoEventoJSON trofeo = trofeos.get(viewHolder.getAdapterPosition());

        //detectamos si hay que asignar valor o ponerlo vacio
        if (TextoUtil.isTextoValido(trofeo.getSubespecieCinegetica()))
            viewHolder.especie.setText(trofeo.getSubespecieCinegetica());
        else
            viewHolder.especie.setText("");

        //detectamos si es hembra u otra cosa
        int sexo;
        // Only a sex of exactly 0 gets the female label; 1, 2 or any other value gets the male
        // label.
        if (trofeo.getSexo() == 0)
            sexo = R.string.trofeo_evento_hembra;
        else
            sexo = R.string.trofeo_evento_macho;

        viewHolder.sexo.setText(sexo);

        // Each bind creates a new listener that captures this row's trofeo, so a recycled holder's
        // button launches for the record it shows now.
        CustomSafeClickListener customSafeClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(getContext(NotAddedTrofeoEventoAdapter.this), AddTrofeoEventoActivity.class);
                intent.putExtra("CACERIAID", trofeo.getCaceriaId());
                intent.putExtra("SUBESPECIECINEGETICAID", trofeo.getSubespecieCinegeticaId());
                intent.putExtra("SUBESPECIECINEGETICA", trofeo.getSubespecieCinegetica());
                // MACHO is true only when sexo equals 1; with sexo 0 the extra is false.
                intent.putExtra("MACHO", (trofeo.getSexo() == 1));
                // With REORDER_TO_FRONT, an existing AddTrofeoEventoActivity in the task is
                // brought forward instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ((TrofeoEventoActivity) getContext(NotAddedTrofeoEventoAdapter.this)).startActivityForResult(intent, TrofeoEventoActivity.ACTIVITY_ADD);
            }
        };

        viewHolder.opciones.setOnClickListener(customSafeClickListener);
    }

    @Override
    public int getItemCount() {
        return trofeos.size();
    }

    /**
     * Ids are the row position, so they name a slot in the list, not a particular trophy.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Static accessor that lets the anonymous listener read the adapter's private context.
     */
    public static Context getContext(NotAddedTrofeoEventoAdapter notAddedTrofeoEventoAdapter) {
        return notAddedTrofeoEventoAdapter.context;
    }

}
