/*
 * Shows a popup of four options for one equipment item (detail, maintenance, edit and delete) and
 * turns each tap into an Activity launch that carries that item. The constructor sets the content
 * view and wires the listeners at once, so the dialog is ready when the caller calls show(). Every
 * option first closes this popup, then checks connectivity and server availability through the
 * Controlador singleton, and launches only when that check passes. Maintenance is the one option
 * that fetches data first: it asks for the item's maintenance list and launches from the callback.
 * The edit, delete and maintenance launches go through startActivityForResult on the hosting
 * EquipamientosActivity with request codes 2, 3 and 4.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AddEquipamientoActivity;
import com.weldarel.dianary.Activity.DeleteEquipamientoActivity;
import com.weldarel.dianary.Activity.DetalleEquipamientoActivity;
import com.weldarel.dianary.Activity.EquipamientosActivity;
import com.weldarel.dianary.Activity.MantenimientoEquipamientosActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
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

public class EquipamientosOpcionesDialog extends Dialog {

    private final String TAG = "EquipamientosOpcionesDialog";
    private Context context;
    private Equipamiento equipamiento;
    /**
     * List position of the item, used only as the "position" extra for the delete screen.
     */
    private int position;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    /**
     * The activity argument must be an EquipamientosActivity for the maintenance, edit and delete
     * options, because they cast it; any other Context type throws ClassCastException when one of
     * those rows is tapped. The profile lookup runs on every construction.
     */
    public EquipamientosOpcionesDialog(Equipamiento equipamiento, Context activity, int position) {
        super(activity);
        this.context= activity;
        this.controlador= Controlador.getInstance();
        this.dataManager=controlador.getDataManager();
        this.perfilCazador=dataManager.recuperarPerfilCazador(context);
        this.equipamiento=equipamiento;
        this.position=position;
        this.initFragment();
    }


    /**
     * The listeners capture context, equipamiento and position, so this must run after the
     * constructor has set them. setContentView comes first so that findViewById can resolve the
     * four rows.
     */
    public void initFragment(){
        this.setContentView(R.layout.dialog_opciones_equipamientos);
        LinearLayout layDetalle = (LinearLayout) this.findViewById(R.id.lay_dialog_equipamientos_detalle);
        LinearLayout layMantenimiento = (LinearLayout) this.findViewById(R.id.lay_dialog_equipamientos_mantenimiento);
        LinearLayout layEditar = (LinearLayout) this.findViewById(R.id.lay_dialog_equipamiento_editar);
        LinearLayout layBorrar = (LinearLayout) this.findViewById(R.id.lay_dialog_equipamiento_borrar);

        /////////////////////////////////Se aplica estilo de diálogo
        StyleDialogOptions.setStyleEnable(layMantenimiento);


        /////////////////////////////////LISTENERS
        final Controlador controladorInstance = Controlador.getInstance();
        layDetalle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The popup closes first, so it is gone even when the offline branch ends with
                // only a toast.
                dismiss();
                if (!controladorInstance.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline,Toast.LENGTH_SHORT).show();
                } else {
                    // The loading dialog is shown and then dismissed in the same click, right
                    // after startActivity returns, because startActivity only queues the launch.
                    final Dialog progress = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progress.show();
                    Intent i = new Intent(context, DetalleEquipamientoActivity.class);
                    // The whole item travels under the "servicio_equipamientos" key, so putExtra
                    // only compiles if Equipamiento is Serializable or Parcelable.
                    i.putExtra("servicio_equipamientos", equipamiento);
                    // REORDER_TO_FRONT brings an existing instance of the target screen forward
                    // instead of stacking a second one.
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(i);
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        });

        layMantenimiento.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                // The profile is read again at tap time instead of taken from the field, so a
                // change made since the dialog was built is seen.
                PerfilCazador perfilCazadorActual = controladorInstance.getDataManager().recuperarPerfilCazador(context);
                // When this returns false, nothing else happens in this handler: there is no toast
                // and no launch.
                boolean puede = SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazadorActual, true);
                if(puede){
                    if (!controladorInstance.isOnlineAndServerUp(context)) {
                        Toasty.noInternetConnection(context, R.string.toast_offline,Toast.LENGTH_SHORT).show();
                    } else {
                    final ProgressDialog progress = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progress.show();
                        // The call is asynchronous, so the loading dialog stays up until one of
                        // the two callbacks runs.
                        controladorInstance.getListaMantenimientoEquipamiento(context, controladorInstance.getDataManager().recuperarPerfilCazador(context)
                                .getCazadorId(), equipamiento, new MantenimientoEquipamientosCallback() {
                            @Override
                            public void onMantenimientosRecibidos(List<MantenimientoEquipamiento> listaMantenimientos) {
                                if (progress != null && progress.isShowing()) {
                                    progress.dismiss();
                                }
                                // Copied into an ArrayList because putExtra needs a concrete
                                // Serializable list, not the List interface.
                                ArrayList<MantenimientoEquipamiento> listaMantenimientoArray = new ArrayList<MantenimientoEquipamiento>(listaMantenimientos);
                                // This screen's result comes back to
                                // EquipamientosActivity.onActivityResult with request code 4; the
                                // cast below needs context to be that activity.
                                Intent i = new Intent(context, MantenimientoEquipamientosActivity.class);
                                i.putExtra("equipamiento", equipamiento);
                                i.putExtra("servicio_mantenimientos_equipamientos", listaMantenimientoArray);
                                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                ((EquipamientosActivity) context).startActivityForResult(i, 4);
                            }

                            @Override
                            public void onError(Exception e) {
                                // On failure the user sees an error toast and the exception goes
                                // to Crashlytics; no screen opens.
                                Toasty.error(context, R.string.EquipamientosOpcionesDialog_errorMantenimientos, Toast.LENGTH_SHORT).show();
                                if (progress != null && progress.isShowing()) {
                                    progress.dismiss();
                                }
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        });
                    }
                }

            }
        });
        layEditar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if (!controladorInstance.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline,Toast.LENGTH_SHORT).show();
                } else {
                    final Dialog loadingDialog = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    loadingDialog.show();

                    Intent i = new Intent(context, AddEquipamientoActivity.class);
                    // The edit screen receives the whole item under the "EQUIPAMIENTO" key and
                    // reports back with request code 2.
                    i.putExtra("EQUIPAMIENTO", equipamiento);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((EquipamientosActivity) context).startActivityForResult(i, 2);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });

        layBorrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if (!controladorInstance.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline,Toast.LENGTH_SHORT).show();
                } else {
                    final Dialog progress = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                    progress.show();
                    Intent i = new Intent(context, DeleteEquipamientoActivity.class);
                    // Only the id and the list position go to the delete screen, not the whole
                    // item; its result returns with request code 3.
                    i.putExtra("equipamientoId", equipamiento.getEquipamientoId());
                    i.putExtra("position", position);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((EquipamientosActivity) context).startActivityForResult(i, 3);
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        });

    }


}
