package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

/**
 * Options of the last hunting ground shown on the planning tab: add or resume its boundary, manage
 * its markers, and share it with friends, by code or with groups. Each option's handler is its own
 * class (UltimoCotoLindeClickListener, UltimoCotoMarcadoresClickListener,
 * UltimoCotoCompartirAmigosClickListener, UltimoCotoCompartirCodigoClickListener,
 * UltimoCotoCompartirGruposClickListener); they reach the dialog through the static accessors below.
 */
public class UltimoCotoOpcionesDialog extends Dialog {

    private final Context context;
    private final Coto coto;
    private final Controlador controlador;
    private final PerfilCazador cazador;
    private ProgressDialog progressDialog;

    public UltimoCotoOpcionesDialog(Coto coto, Context context) {
        super(context);
        this.context = context;
        this.coto = coto;
        this.controlador = Controlador.getInstance();
        this.cazador = controlador.getDataManager().recuperarPerfilCazador(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_opciones_ultimo_coto);

        ((TextView) findViewById(R.id.txt_dialog_ultimo_coto_nombre)).setText(coto.getNombre());
        // A boundary being recorded or drawn when the dialog opens is resumed by the boundary
        // option instead of starting a new one.
        boolean esperando = controlador.getCurrentBoundaryRecording() != null || controlador.getCurrentBoundaryDrawing() != null;
        findViewById(R.id.lay_dialog_ultimo_coto_linde).setOnClickListener(new UltimoCotoLindeClickListener(this, esperando));
        findViewById(R.id.lay_dialog_ultimo_coto_marcadores).setOnClickListener(new UltimoCotoMarcadoresClickListener(this));
        findViewById(R.id.lay_dialog_ultimo_coto_compartir_amigos).setOnClickListener(new UltimoCotoCompartirAmigosClickListener(this));
        findViewById(R.id.lay_dialog_ultimo_coto_compartir_codigo).setOnClickListener(new UltimoCotoCompartirCodigoClickListener(this));
        findViewById(R.id.lay_dialog_ultimo_coto_compartir_grupos).setOnClickListener(new UltimoCotoCompartirGruposClickListener(this));
    }

    public Coto getCoto() { return coto; }
    public Controlador getManager() { return controlador; }
    public PerfilCazador getCazador() { return cazador; }
    public ProgressDialog getProgressDialog() { return progressDialog; }
    public void setProgressDialog(ProgressDialog progressDialog) { this.progressDialog = progressDialog; }

    public static Coto getCoto(UltimoCotoOpcionesDialog d) { return d.coto; }
    public static Controlador getManager(UltimoCotoOpcionesDialog d) { return d.controlador; }
    public static PerfilCazador getCazador(UltimoCotoOpcionesDialog d) { return d.cazador; }
    public static Context getActivity(UltimoCotoOpcionesDialog d) { return d.context; }
}
