/*
 * Builds a map-actions dialog with six option rows, of which only the add-marker row is visible
 * after construction. The owner enables each other row by calling its setter, which makes the row
 * visible and attaches the listener in one step. Rows whose setter is never called stay hidden.
 * The constructor inflates the layout first, so the setters can be called straight after the
 * dialog is created.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

public class MapsOpcionesDialog extends Dialog {

    private Context context;

    private Controlador controlador;
    private PerfilCazador perfilCazador;

    private DataManager dataManager;
    private LinearLayout addMarker;
    private LinearLayout addPuesto;
    private LinearLayout addLance;
    private LinearLayout addAvistamiento;
    private LinearLayout addPhoto;
    private LinearLayout measureDistancia;


    public MapsOpcionesDialog(Context context) {
        super(context);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = this.controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        initDialog();
    }

    /**
     * Each row view is looked up once and kept in a field so the setters can reach it later
     * without a new lookup.
     */
    private void initDialog(){
        setContentView(R.layout.dialog_opciones_maps);
        addMarker = (LinearLayout) findViewById(R.id.add_marker_dialog_btn);
        addPuesto =  (LinearLayout) findViewById(R.id.add_puesto_dialog_btn);
        addLance =  (LinearLayout) findViewById(R.id.add_lance_dialog_btn);
        addAvistamiento =  (LinearLayout) findViewById(R.id.add_avistamiento_dialog_btn);
        addPhoto = (LinearLayout) findViewById(R.id.add_photo_dialog_btn);
        measureDistancia = (LinearLayout) findViewById(R.id.measure_distance_dialog_btn);

        // Every row except add-marker is hidden here, so each one appears only when its setter is
        // called.
        addPuesto.setVisibility(View.GONE);
        addLance.setVisibility(View.GONE);
        addAvistamiento.setVisibility(View.GONE);
        addPhoto.setVisibility(View.GONE);
        measureDistancia.setVisibility(View.GONE);
    }

    public void setAddAvistamientoListener(CustomSafeClickListener listener){
        addAvistamiento.setVisibility(View.VISIBLE);
        addAvistamiento.setOnClickListener(listener);
    }

    /**
     * When mostrar is false, the lance icon is swapped for map_icon_3. The row is still shown and
     * clickable either way.
     */
    public void setAddLanceListener(CustomSafeClickListener listener, boolean mostrar){

        if (!mostrar) {
            ((ImageView) findViewById(R.id.image_lance_dialog)).setImageResource(R.drawable.map_icon_3);
        }

        addLance.setVisibility(View.VISIBLE);
        addLance.setOnClickListener(listener);
    }

    /**
     * The marker row is never hidden, so this setter only attaches the listener.
     */
    public void setAddMarkerListener(CustomSafeClickListener listener){
        addMarker.setOnClickListener(listener);
    }

    public void setAddPhotoListener(CustomSafeClickListener listener){
        addPhoto.setVisibility(View.VISIBLE);
        addPhoto.setOnClickListener(listener);
    }

    public void setAddPuestoListener(CustomSafeClickListener listener){
        addPuesto.setVisibility(View.VISIBLE);
        addPuesto.setOnClickListener(listener);
    }

    public void setMeasureDistanciaListener(CustomSafeClickListener listener){
        measureDistancia.setVisibility(View.VISIBLE);
        measureDistancia.setOnClickListener(listener);
    }
}
