/*
 * Shows a fixed list of option labels in the change dialog. A tap is handled by comparing the
 * label's text with string resources. The select option reopens ChangeCotoManchaDialog in another
 * mode. The hunt and observation options look up the current Coto among the hunter's favourites
 * and ask MapsActivity to start that activity, unless Controlador reports it is recording, waiting
 * for results or drawing. A label that matches none of the resources only closes the dialog. This
 * adapter has no filter, so the list shown is always opciones.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Dialogs.ChangeCotoManchaDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

import java.util.List;

public class ChangeSelectAdapter extends RecyclerView.Adapter<ChangeSelectAdapter.ViewHolder> {

    /**
     * The log tag. It is never read in this class.
     */
    private final String TAG = "ChangeSelectAdapter";

    // DATOS
    private Context context;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private ChangeCotoManchaDialog changeCotoManchaDialog;
    private long currentCotoId;
    private long currentManchaId;
    /**
     * Options are told apart only by their text. Each label must equal one of the
     * dialog_change_coto_mancha_opcion_select_* strings for its tap to do anything beyond closing
     * the dialog.
     */
    private List<String> opciones;

    public ChangeSelectAdapter(Context context, Controlador controlador, DataManager dataManager, PerfilCazador perfilCazador, ChangeCotoManchaDialog changeCotoManchaDialog, long currentCotoId, long currentManchaId, List<String> opciones) {
        this.opciones = opciones;

        this.context = context;
        this.controlador = controlador;
        this.dataManager = dataManager;
        this.perfilCazador = perfilCazador;
        this.currentCotoId = currentCotoId;
        this.currentManchaId = currentManchaId;
        this.changeCotoManchaDialog = changeCotoManchaDialog;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_change_coto_mancha, viewGroup, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // The option is read at the holder's adapter position in opciones.
        final String opcion = opciones.get(viewHolder.getAdapterPosition());

        // A label that TextoUtil rejects hides the title, leaving the row with no visible text.
        if(TextoUtil.isTextoValido(opcion)){
            viewHolder.titleText.setText(opcion);

            viewHolder.titleText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleText.setVisibility(View.GONE);
        }
        viewHolder.titleText.setTextColor(context.getColor(R.color.main_color));

        // Options have no subtitle, so it is always hidden.
        viewHolder.subtitleText.setVisibility(View.GONE);

        CustomSafeClickListener customSafeClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Cierro el dialogo
                if(changeCotoManchaDialog != null) {
                    // The hosting dialog is closed first, before the option is matched. It closes
                    // even when no branch below applies or the recording guard blocks the action.
                    if(changeCotoManchaDialog.isShowing()) {
                        changeCotoManchaDialog.dismiss();
                    }
                }

                // Compruebo las demas opciones
                if(opcion.equals(context.getString(R.string.dialog_change_coto_mancha_opcion_select_coto_mancha))){
                    // Muestro el dialog
                    ChangeCotoManchaDialog changeCotoManchaDialog = new ChangeCotoManchaDialog(context, controlador, dataManager, perfilCazador, null, true, false, currentCotoId, currentManchaId);
                    // This opens the dialog with no coto and the flags true, false. That is the
                    // opposite pair from the one the coto list uses when a Coto is tapped. The
                    // current ids are carried over.
                    changeCotoManchaDialog.show();
                } else if(opcion.equals(context.getString(R.string.dialog_change_coto_mancha_opcion_select_empezar_caceria))){
                    // The Coto passed to MapsActivity is resolved from currentCotoId. An id of 0
                    // skips the lookup and passes null. Any other id is looked up in the hunter's
                    // favourites, and a miss also passes null. For example, id 0 gives null, while
                    // id 7 found in the favourites gives that Coto.
                    Coto coto = null;
                    if(currentCotoId != 0){
                        coto = dataManager.recuperarCotoFavoritosCazador(context, currentCotoId);
                        if(coto != null) {
                            // Each branch checks Controlador right before the call. While it is
                            // recording, waiting for results or drawing, the tap only closes the
                            // dialog and nothing starts.
                            if(!controlador.isRecordingOrWaitingResultsOrDrawing()){
                                ((MapsActivity)context).goToChangeEmpezarCaceria(coto);
                            }
                        }else{
                            if(!controlador.isRecordingOrWaitingResultsOrDrawing()){
                                ((MapsActivity)context).goToChangeEmpezarCaceria(null);
                            }
                        }
                    } else {
                        if(!controlador.isRecordingOrWaitingResultsOrDrawing()){
                            ((MapsActivity)context).goToChangeEmpezarCaceria(null);
                        }
                    }
                } else if(opcion.equals(context.getString(R.string.dialog_change_coto_mancha_opcion_select_empezar_observacion))){
                    // This resolves the Coto the same way as the hunt branch above, but calls
                    // goToChangeEmpezarObservacion instead.
                    Coto coto = null;
                    if(currentCotoId != 0){
                        coto = dataManager.recuperarCotoFavoritosCazador(context, currentCotoId);
                        if(coto != null) {
                            if(!controlador.isRecordingOrWaitingResultsOrDrawing()){
                                ((MapsActivity)context).goToChangeEmpezarObservacion(coto);
                            }
                        }else{
                            // A non-zero id that is not among the favourites still starts an
                            // observation, with a null Coto.
                            if(!controlador.isRecordingOrWaitingResultsOrDrawing()){
                                ((MapsActivity)context).goToChangeEmpezarObservacion(null);
                            }
                        }
                    }else{
                        if(!controlador.isRecordingOrWaitingResultsOrDrawing()){
                            ((MapsActivity)context).goToChangeEmpezarObservacion(null);
                        }
                    }
                }
            }
        };
        viewHolder.titleLayout.setOnClickListener(customSafeClickListener);
    }

    @Override
    public int getItemCount() {
        // The count is the full options list, because nothing filters this adapter.
        return opciones.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions. This is enough here, since the options list is never replaced.
        return position;
    }

    /**
     * Holds the same views as the other change lists. Only titleLayout and titleText are used for
     * options.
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
