/*
 * Builds the options dialog for one mancha. It shows, hides and styles each option row from the
 * mancha's flags, the Controlador's drawing state, the owner check against cazadorId and the
 * subscription check on the stored PerfilCazador, then wires each row to an action. The
 * constructor loads the Controlador, its DataManager and the profile before initFragment runs,
 * because the layout logic reads all of them. Edit, add-area, continue-area and marker rows
 * dismiss the dialog and start an activity on the host context cast to ManchasActivity: request
 * code 3 for editing, 4 for the map screen. Deleting asks for confirmation, calls the Controlador
 * while a loading dialog held in a field is shown, and on status 0 tells the host to delete the
 * mancha. Offline download and marker management go to separate listener classes, which read this
 * dialog's state through the static accessors.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AddManchaActivity;
import com.weldarel.dianary.Activity.ManchasActivity;
import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * The host context must be a ManchasActivity: every handler that starts an activity or reports a
 * deletion casts it to that type, so another host would throw ClassCastException on click.
 */
public class ManchasOpcionesDialog extends Dialog {
    private final String TAG = "ManchasOpcionesDialog";
    private Context context;
    private Mancha mancha;
    /**
     * Assigned when a delete request starts and dismissed by whichever delete callback runs; the
     * static setter also lets other classes replace it.
     */
    private ProgressDialog loadingDialog;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    /**
     * Id of the current hunter, compared with mancha.getCazadorId() to decide ownership: only the
     * owner keeps the edit and delete rows, and only the owner of a mancha with addArea set gets
     * an active add-area row.
     */
    private long cazadorId;

    /**
     * Order matters: dataManager, perfilCazador, mancha and cazadorId are all assigned before
     * initFragment, which reads every one of them while building the rows.
     */
    public ManchasOpcionesDialog(Mancha mancha, Context context, long cazadorId) {
        super(context);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.mancha = mancha;
        this.cazadorId = cazadorId;
        this.initFragment();
    }

    /**
     * The accessors are static and take the dialog as an argument; the download listener reaches
     * the host context, the mancha and the profile through them.
     */
    public static Context getHostContext(ManchasOpcionesDialog dialog) {
        return dialog.context;
    }

    public static Mancha getMancha(ManchasOpcionesDialog dialog) {
        return dialog.mancha;
    }

    public static ProgressDialog getLoadingDialog(ManchasOpcionesDialog dialog) {
        return dialog.loadingDialog;
    }

    public static void setLoadingDialog(ManchasOpcionesDialog dialog, ProgressDialog loadingDialog) {
        dialog.loadingDialog = loadingDialog;
    }

    public static DataManager getDataManager(ManchasOpcionesDialog dialog) {
        return dialog.dataManager;
    }

    public static PerfilCazador getPerfilCazador(ManchasOpcionesDialog dialog) {
        return dialog.perfilCazador;
    }

    public static long getCazadorId(ManchasOpcionesDialog dialog) {
        return dialog.cazadorId;
    }

    /**
     * Inflates the layout, sets visibility and enabled style for each row, then installs the click
     * handlers; the constructor calls it as its last step.
     */
    public void initFragment(){
        this.setContentView(R.layout.dialog_opciones_manchas);

        LinearLayout mLayMarcadores = findViewById(R.id.lay_dialog_marcadores);
        LinearLayout mLayoutArea = findViewById(R.id.lay_area);
        LinearLayout mLayoutDescargaOffline = findViewById(R.id.lay_descargar_mapa_offline);
        LinearLayout mLayoutGestionarMarcadores = findViewById(R.id.lay_gestionar_marcadores);
        LinearLayout mLayEditar = findViewById(R.id.lay_dialog_mancha_editar);
        LinearLayout mLayBorrar = findViewById(R.id.lay_dialog_mancha_borrar);
        LinearLayout mLayContinuarArea = findViewById(R.id.lay_dialog_continuar_area);
        TextView mTxtArea = findViewById(R.id.text_area);

        // A final local so the anonymous click handlers below can capture it.
        final Controlador controlador = Controlador.getInstance();
        final boolean areaEmpezadaEnMancha;

        // True only when an area drawing is in progress and it belongs to this mancha. For
        // example, a drawing for mancha 7 gives true in the dialog for mancha 7 and false for
        // mancha 9. Because it is final and computed at build time, the area and continue-area
        // handlers reuse this value rather than rechecking the flag.
        if(controlador.isAreaEmpezada() && mancha != null && controlador.getCurrentAreaDrawing().getManchaId() == mancha.getManchaId()){
            areaEmpezadaEnMancha = true;
        }else{
            areaEmpezadaEnMancha = false;
        }

        // While an event or a linde is in progress, the area, continue-area and marker rows are
        // all hidden.
        if (!controlador.isEventoEmpezado() && !controlador.isLindeEmpezada()) {
            // A pending area drawing hides the area and marker rows for every mancha. Only the
            // mancha the drawing belongs to gets the continue-area row.
            if(controlador.getCurrentAreaDrawing() != null){
                mLayoutArea.setVisibility(View.GONE);
                mLayMarcadores.setVisibility(View.GONE);
                if(areaEmpezadaEnMancha){
                    mLayContinuarArea.setVisibility(View.VISIBLE);
                }else{
                    mLayContinuarArea.setVisibility(View.GONE);
                }
            }else{
                // With no drawing pending, the area row depends on ownership and flags. The owner
                // of a mancha with addArea sees "see area" if an area exists, or "add area" plus
                // the marker row if not, and the row is enabled. Anyone else sees "see area" when
                // an area exists, otherwise a disabled "add area" row plus the marker row.
                mLayoutArea.setVisibility(View.VISIBLE);
                mLayContinuarArea.setVisibility(View.GONE);
                if(mancha.isAddArea() && mancha.getCazadorId() == cazadorId){
                    if(mancha.isHasArea()){
                        mLayMarcadores.setVisibility(View.GONE);
                        mTxtArea.setText(context.getString(R.string.option_see_area_mancha));
                    }else{
                        mLayMarcadores.setVisibility(View.VISIBLE);
                        mTxtArea.setText(context.getString(R.string.option_add_area_mancha));
                    }
                    StyleDialogOptions.setStyleEnable(mLayoutArea);
                }else if(mancha.isHasArea()){
                    mLayMarcadores.setVisibility(View.GONE);
                    mTxtArea.setText(context.getString(R.string.option_see_area_mancha));
                }else{
                    mLayMarcadores.setVisibility(View.VISIBLE);
                    StyleDialogOptions.setStyleDisable(mLayoutArea);
                    mTxtArea.setText(context.getString(R.string.option_add_area_mancha));
                }
            }
        }else{
            mLayoutArea.setVisibility(View.GONE);
            mLayContinuarArea.setVisibility(View.GONE);
            mLayMarcadores.setVisibility(View.GONE);
        }

        // Non-owners lose the edit and delete rows; for the owner their visibility is left as the
        // layout sets it.
        if(mancha.getCazadorId() != cazadorId){
            mLayEditar.setVisibility(View.GONE);
            mLayBorrar.setVisibility(View.GONE);
        }

        // Marker management is enabled only when the mancha has at least one marker and the
        // subscription check passes. Zero markers disables it whatever the subscription.
        if(mancha.getNumMarcadores() > 0 && SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, false)){
            StyleDialogOptions.setStyleEnable(mLayoutGestionarMarcadores);
        }else{
            StyleDialogOptions.setStyleDisable(mLayoutGestionarMarcadores);
        }

        // An already downloaded mancha hides the download row. Otherwise the row is made visible
        // and enabled in two cases: the subscription check passes and the mancha has an area, or
        // the DataManager's monthly tiles flag returns true. In every other case it is disabled.
        if(mancha.isMapaOffline()){
            mLayoutDescargaOffline.setVisibility(View.GONE);
        }else {
            if (SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, false) && mancha.isHasArea()) {
                StyleDialogOptions.setStyleEnable(mLayoutDescargaOffline);
            }else if(dataManager.getTilesMensualesLimitReached(context)){
                StyleDialogOptions.setStyleEnable(mLayoutDescargaOffline);
            } else {
                StyleDialogOptions.setStyleDisable(mLayoutDescargaOffline);
            }

            mLayoutDescargaOffline.setVisibility(View.VISIBLE);
        }


        // Dismisses before checking connectivity, so the dialog closes even when offline. The
        // mancha travels as the MANCHA extra and the result comes back to the host under request
        // code 3.
        mLayEditar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                boolean hasConection = controlador.isOnlineAndServerUp(context);
                if(!hasConection){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else {
                    Intent addManchaIntent = new Intent(context, AddManchaActivity.class);
                    addManchaIntent.putExtra("MANCHA", mancha);
                    addManchaIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((ManchasActivity) context).startActivityForResult(addManchaIntent, 3);
                }
            }
        });
        // The delete flow runs in three stages: connectivity check, confirmation dialog, then the
        // server call.
        mLayBorrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                boolean hasConection = controlador.isOnlineAndServerUp(context);
                if(!hasConection){
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else {
                    // The profile is read again at click time, and its id rather than the
                    // cazadorId field is sent with the delete request.
                    final PerfilCazador cazador = controlador.getDataManager().recuperarPerfilCazador(context);
                    final CustomAlertDialog confirmDialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_delete_mancha), R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, context.getString(R.string.dialog_borrar), context.getString(R.string.dialog_cancelar));
                    confirmDialog.show();
                    confirmDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            // The confirmation is closed before the loading dialog appears, so the
                            // two are never stacked.
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                            // Stored in the field so both callbacks can reach it; each callback
                            // checks null and isShowing before dismissing.
                            loadingDialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);
                            loadingDialog.show();
                            controlador.deleteMancha(context, cazador.getCazadorId(), mancha.getManchaId(), new RespuestaGenericaCallback() {
                                @Override
                                public void onError(Exception e) {
                                    // The failure is recorded in Crashlytics before the loader is
                                    // hidden and the error toast shown.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if(loadingDialog != null && loadingDialog.isShowing()){
                                        loadingDialog.dismiss();
                                    }
                                    Toasty.error(context, R.string.error_mancha_delete_toast, Toast.LENGTH_LONG).show();
                                }
                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    if(loadingDialog != null && loadingDialog.isShowing()){
                                        loadingDialog.dismiss();
                                    }
                                    // Status 0 is the only value treated as success, and only then
                                    // is the host told to delete the mancha by id. Any other
                                    // status shows the same error toast as onError.
                                    if(respuesta.getStatus() == 0){
                                        Toasty.success(context, R.string.ok_mancha_delete_toast, Toast.LENGTH_LONG).show();
                                        ((ManchasActivity) context).deleteMancha(mancha.getManchaId());
                                    }else{
                                        Toasty.error(context, R.string.error_mancha_delete_toast, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });
                    // Cancel only closes the confirmation; nothing is sent.
                    confirmDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
        // Opens the map screen with PENDING_ACTION 15, the same value the area row sends when the
        // mancha already has an area.
        mLayMarcadores.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                Intent mapsIntent = new Intent(context, MapsCotosPreActivity.class);
                mapsIntent.putExtra("MANCHA", mancha);
                mapsIntent.putExtra("PENDING_ACTION", 15);
                mapsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                ((ManchasActivity) context).startActivityForResult(mapsIntent, 4);
            }
        });
        // Offline download is delegated to a listener that receives this dialog and the
        // controlador.
        mLayoutDescargaOffline.setOnClickListener(new ManchasOpcionesDialogOfflineMapListener(this, controlador));

        // PENDING_ACTION is chosen by branch. 15 is sent when an area exists. 14 is sent when an
        // owner with addArea continues a drawing begun on this mancha, and 13 when that owner
        // starts a new one. Anyone else gets the limit warning toast and no activity starts.
        mLayoutArea.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if(mancha.isHasArea()){
                    Intent mapsIntent = new Intent(context, MapsCotosPreActivity.class);
                    mapsIntent.putExtra("MANCHA", mancha);
                    mapsIntent.putExtra("PENDING_ACTION", 15);
                    mapsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((ManchasActivity) context).startActivityForResult(mapsIntent, 4);
                }else{
                    if(mancha.isAddArea() && mancha.getCazadorId() == cazadorId){
                        //Asi se lanza la vista para marcar el area, necesito el id de la mancha
                        if(controlador.getCurrentAreaDrawing() != null && areaEmpezadaEnMancha){
                            Intent mapsIntent = new Intent(context, MapsCotosPreActivity.class);
                            mapsIntent.putExtra("MANCHA", mancha);
                            mapsIntent.putExtra("PENDING_ACTION", 14);
                            mapsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ((ManchasActivity) context).startActivityForResult(mapsIntent, 4);
                        }else{
                            Intent mapsIntent = new Intent(context, MapsCotosPreActivity.class);
                            mapsIntent.putExtra("MANCHA", mancha);
                            mapsIntent.putExtra("PENDING_ACTION", 13);
                            mapsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ((ManchasActivity) context).startActivityForResult(mapsIntent, 4);
                        }
                    }else{
                        Toasty.warning(context, R.string.ManchasOpcionesDialog_errorLimite, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Marker management is delegated to a listener that receives this dialog and the
        // controlador.
        mLayoutGestionarMarcadores.setOnClickListener(new ManchasOpcionesDialogGestionarMarcadoresListener(this, controlador));
        // Makes the same 14 or 13 choice as the area row, without the ownership check. This row is
        // only made visible when areaEmpezadaEnMancha was true at build time, so the 13 branch
        // runs only if the drawing has been cleared since then.
        mLayContinuarArea.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                //Asi se lanza la vista para marcar el area, necesito el id de la mancha
                if(controlador.getCurrentAreaDrawing() != null && areaEmpezadaEnMancha){
                    Intent mapsIntent = new Intent(context, MapsCotosPreActivity.class);
                    mapsIntent.putExtra("MANCHA", mancha);
                    mapsIntent.putExtra("PENDING_ACTION", 14);
                    mapsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((ManchasActivity) context).startActivityForResult(mapsIntent, 4);
                }else{
                    Intent mapsIntent = new Intent(context, MapsCotosPreActivity.class);
                    mapsIntent.putExtra("MANCHA", mancha);
                    mapsIntent.putExtra("PENDING_ACTION", 13);
                    mapsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((ManchasActivity) context).startActivityForResult(mapsIntent, 4);
                }
            }
        });
    }
}
