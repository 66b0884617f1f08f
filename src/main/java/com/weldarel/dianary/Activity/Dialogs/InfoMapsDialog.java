/*
 * Shows a dialog of seven information buttons that all start hidden. A caller reveals a button by
 * calling its setter, which also attaches the click listener. The set of visible buttons therefore
 * depends only on which setters the caller uses after construction. The constructor builds the
 * layout at once, so the setters can be called as soon as the dialog exists. The stored hunter
 * profile is loaded when the dialog is built.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

public class InfoMapsDialog extends Dialog {

    private Context context;
    private Controlador controlador;
    private DataManager dataManager;

    private PerfilCazador perfilCazador;

    private LinearLayout infoRealTime;
    private LinearLayout infoSharingRealTime;
    private LinearLayout infoMeteorologia;
    private LinearLayout infoContador;
    private LinearLayout infoGuiaUso;
    private LinearLayout infoNetwork;
    private LinearLayout infoSOS;

    /**
     * The view is built here rather than on show, so the button fields are ready for the setters
     * right after construction.
     */
    public InfoMapsDialog(Context context) {
        super(context);

        this.context = context;

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        perfilCazador = dataManager.recuperarPerfilCazador(context);

        initDialog();
    }

    /**
     * Looks up every button and hides it. A button that no setter reaches stays hidden for the
     * life of the dialog.
     */
    private void initDialog() {

        setContentView(R.layout.dialog_info_maps);

        infoRealTime = findViewById(R.id.info_real_time_dialog_btn);
        infoSharingRealTime = findViewById(R.id.info_sharing_real_time_dialog_btn);
        infoMeteorologia = findViewById(R.id.info_meteorologia_btn);
        infoContador = findViewById(R.id.info_contador_btn);
        infoGuiaUso = findViewById(R.id.info_guia_uso_btn);
        infoNetwork = findViewById(R.id.info_network_btn);
        infoSOS = findViewById(R.id.info_sos_btn);

        // Ponemos casa item invisible y quitaremos el desitnado a ser visible
        infoRealTime.setVisibility(View.GONE);
        infoSharingRealTime.setVisibility(View.GONE);
        infoMeteorologia.setVisibility(View.GONE);
        infoContador.setVisibility(View.GONE);
        infoGuiaUso.setVisibility(View.GONE);
        infoNetwork.setVisibility(View.GONE);
        infoSOS.setVisibility(View.GONE);
    }

    /**
     * Each setter follows this pattern. Calling it again replaces the earlier listener, because a
     * view keeps only one click listener.
     */
    public void setInfoRealTimeListener(CustomSafeClickListener listener) {
        infoRealTime.setVisibility(View.VISIBLE);
        infoRealTime.setOnClickListener(listener);
    }

    public void setInfoSharingRealTimeListener(CustomSafeClickListener listener) {
        infoSharingRealTime.setVisibility(View.VISIBLE);
        infoSharingRealTime.setOnClickListener(listener);
    }

    public void setInfoMeteorologiaListener(CustomSafeClickListener listener) {
        infoMeteorologia.setVisibility(View.VISIBLE);
        infoMeteorologia.setOnClickListener(listener);
    }

    public void setInfoContadorListener(CustomSafeClickListener listener) {
        infoContador.setVisibility(View.VISIBLE);
        infoContador.setOnClickListener(listener);
    }

    public void setInfoGuiaUsoListener(CustomSafeClickListener listener) {
        infoGuiaUso.setVisibility(View.VISIBLE);
        infoGuiaUso.setOnClickListener(listener);
    }

    public void setInfoNetworkListener(CustomSafeClickListener listener) {
        infoNetwork.setVisibility(View.VISIBLE);
        infoNetwork.setOnClickListener(listener);
    }

    /**
     * Like the other setters, this works only after the constructor has run initDialog, since it
     * uses the button field set there.
     */
    public void setInfoSOSListener(CustomSafeClickListener listener) {
        infoSOS.setVisibility(View.VISIBLE);
        infoSOS.setOnClickListener(listener);
    }
}
