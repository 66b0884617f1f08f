/*
 * Shows a popup of options for one ammunition record: open its detail screen, add a stock
 * movement, list its movements, edit it, or delete it. The constructor takes the shared
 * Controlador, its DataManager and the hunter profile, then builds the layout and wires every row,
 * so the dialog is ready to show once constructed. Each row closes the popup first, and every row
 * except the detail one checks that the device is online and the server is reachable, showing an
 * offline toast if not. The level passed in decides which host activity the context is cast to, so
 * the context must be a MunicionesActivity for NIVEL_UNO and a MunicionesDetalleNivel1Activity for
 * NIVEL_DOS, or the cast throws.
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
import com.weldarel.dianary.Activity.AddMovimientoStockActivity;
import com.weldarel.dianary.Activity.AddMunicionActivity;
import com.weldarel.dianary.Activity.MovimientosMunicionActivity;
import com.weldarel.dianary.Activity.MunicionesActivity;
import com.weldarel.dianary.Activity.MunicionesDetalleNivel1Activity;
import com.weldarel.dianary.Activity.MunicionesDetalleNivel2Activity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.MunicionCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.MunicionMovimiento;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class MunicionOpcionesDialog extends Dialog {
    private final String TAG = MunicionOpcionesDialog.class.getSimpleName();
    /**
     * Level value meaning the popup was opened from MunicionesActivity; the stock, edit and delete
     * flows cast the context to that class.
     */
    public static final int NIVEL_UNO = 1;
    /**
     * Level value meaning the popup was opened from MunicionesDetalleNivel1Activity. With any
     * level other than these two, the stock and edit rows start nothing and a successful delete
     * updates no list.
     */
    public static final int NIVEL_DOS = 2;
    private Controlador controlador;
    private Context context;
    private DetalleMunicion detalleMunicion;
    private int nivelDondeSeLlama;
    private PerfilCazador perfilCazador;
    private DataManager dataManager;
    /**
     * Only the delete flow uses this field, and the delete callback reads it later to close the
     * spinner. The movements and edit flows use their own local spinners instead.
     */
    private ProgressDialog loadingDialog;

    /**
     * The context doubles as the host activity for results and list updates, so it has to match
     * the level given in nivel.
     */
    public MunicionOpcionesDialog(DetalleMunicion mDetalleMunicion, Context context, int nivel) {
        super(context);
        this.context = context;
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.detalleMunicion = mDetalleMunicion;
        this.nivelDondeSeLlama=nivel;
        // Builds the views inside the constructor, so callers only need to call show().
        initFragment();
    }

    /**
     * Inflates the layout and attaches one listener per row. Calling it again inflates the layout
     * again and replaces the listeners.
     */
    public void initFragment() {
        this.setContentView(R.layout.dialog_opciones_municion);

        LinearLayout detalle = findViewById(R.id.lay_dialog_municion_detalle);
        LinearLayout stock = findViewById(R.id.lay_dialog_municion_stock);
        LinearLayout verMovimientos = findViewById(R.id.lay_dialog_municion_ver_movimientos);
        LinearLayout editar = findViewById(R.id.lay_dialog_municion_editar);
        LinearLayout borrar = findViewById(R.id.lay_dialog_municion_borrar);

        // This local holds the same singleton as the field, and the anonymous listeners below
        // capture it.
        final Controlador controlador = Controlador.getInstance();
        detalle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Closes the popup before leaving it, so it is not left open over the next screen.
                dismiss();
                Intent detalleMunicionIntent = new Intent(MunicionOpcionesDialog.this.context, MunicionesDetalleNivel2Activity.class);
                detalleMunicionIntent.putExtra("servicio_municiones", detalleMunicion);
                // REORDER_TO_FRONT brings an existing instance of the target screen forward
                // instead of stacking a new copy.
                detalleMunicionIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(detalleMunicionIntent);
            }
        });

        stock.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                // Creating a stock movement needs the server, so nothing opens while offline.
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    Intent addMovimientoStock = new Intent(MunicionOpcionesDialog.this.context, AddMovimientoStockActivity.class);
                    addMovimientoStock.putExtra("MUNICION", detalleMunicion);
                    addMovimientoStock.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Request code 3 lets the host tell a stock result apart from an edit result,
                    // which uses 2.
                    if (nivelDondeSeLlama == NIVEL_UNO) {
                        ((MunicionesActivity) context).startActivityForResult(addMovimientoStock, 3);
                    } else if (nivelDondeSeLlama == NIVEL_DOS) {
                        ((MunicionesDetalleNivel1Activity) context).startActivityForResult(addMovimientoStock, 3);
                    }
                }
            }
        });

        verMovimientos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                Context mContext = MunicionOpcionesDialog.this.context;
                // Checks connectivity with the same context the fetch below will use.
                if (!controlador.isOnlineAndServerUp(mContext)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    //Cargar la lista de movimientos y pasarla por Intent a la nueva pantalla.
                    final ProgressDialog loadingDialog = CustomProgressDialog.show(MunicionOpcionesDialog.this.getContext(), "",
                            context.getString(R.string.dialog_cargando_general), true);
                    // The spinner stays up until one of the two callbacks below closes it.
                    loadingDialog.show();
                    // Fetches the movements asynchronously for the current hunter and this
                    // ammunition, and opens the list screen only after they arrive.
                    controlador.getListaMovimientosMunicion(context,
                            controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(),
                            detalleMunicion.getMunicionId(), new MunicionCallback() {
                                // This callback interface also reports ammunition lists, but this
                                // request only needs movements, so that method is left empty.
                                @Override
                                public void onMunicionRecibida(List<Municion> municionList) {
                                    //No se hace nada
                                }

                                @Override
                                public void onMovimientosMunicionRecibida(List<MunicionMovimiento> movimientosMunicionList) {
                                    // The spinner is closed before the next screen starts, so it
                                    // is not left on top of the host.
                                    if (loadingDialog != null) {
                                        if (loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                    // Copies into an ArrayList because putExtra accepts this
                                    // concrete, Serializable list type and not the List interface.
                                    // A null list would throw here.
                                    ArrayList<MunicionMovimiento> listaMovimientos = new ArrayList<>(movimientosMunicionList);
                                    Intent movimientosActivity = new Intent(MunicionOpcionesDialog.this.context, MovimientosMunicionActivity.class);
                                    movimientosActivity.putExtra("servicio_movimiento_municion", listaMovimientos);
                                    // The ammunition record travels with the movements, so the
                                    // list screen has both without another request.
                                    movimientosActivity.putExtra("servicio_municiones", detalleMunicion);
                                    movimientosActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    context.startActivity(movimientosActivity);
                                }

                                @Override
                                public void onError(Exception e) {
                                    // On failure the user gets an error toast, the spinner closes
                                    // and the exception goes to Crashlytics. No screen opens.
                                    Toasty.error(context, R.string.MunicionOpcionesDialog_errorMovimientos, Toast.LENGTH_SHORT).show();
                                    if (loadingDialog != null) {
                                        if (loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                    FirebaseCrashlytics.getInstance().recordException(e);

                                }
                            });
                }
            }
        });

        editar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // startActivityForResult returns at once, so this spinner only shows for a
                    // moment before the dismiss below.
                    final ProgressDialog loadingDialog = CustomProgressDialog.show(MunicionOpcionesDialog.this.getContext(), "",
                            context.getResources().getString(R.string.dialog_cargando_general), true);
                    loadingDialog.show();
                    Intent edicionMunicion = new Intent(MunicionOpcionesDialog.this.context, AddMunicionActivity.class);
                    edicionMunicion.putExtra("MUNICION", detalleMunicion);
                    edicionMunicion.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Request code 2 marks an edit result for the host's onActivityResult.
                    if (nivelDondeSeLlama == NIVEL_UNO) {
                        ((MunicionesActivity) context).startActivityForResult(edicionMunicion, 2);
                    } else if (nivelDondeSeLlama == NIVEL_DOS) {
                        ((MunicionesDetalleNivel1Activity) context).startActivityForResult(edicionMunicion, 2);
                    }
                    // Runs even if no activity was started, so the spinner never stays open.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            }
        });

        borrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // Asks for confirmation before deleting. Nothing is sent to the server until
                    // the accept button is pressed.
                    final CustomAlertDialog dialogoBorrarMunicion = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_delete_municion),
                            R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true,
                            context.getString(R.string.dialog_borrar), context.getString(R.string.dialog_cancelar));
                    dialogoBorrarMunicion.show();
                    // The listeners are attached after show(). This works because clicks can only
                    // arrive once the dialog is visible.
                    dialogoBorrarMunicion.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            // Closes the confirmation first, so only the spinner stays on screen
                            // during the request.
                            if (dialogoBorrarMunicion != null && dialogoBorrarMunicion.isShowing()) {
                                dialogoBorrarMunicion.dismiss();
                            }
                            // Stored in the field rather than a local, so the callbacks below can
                            // close it. Deleting again overwrites the previous reference.
                            loadingDialog = CustomProgressDialog.show(context, "",
                                    context.getString(R.string.dialog_cargando_general), true);
                            // Sends the delete request for the current hunter's ammunition. The
                            // result comes back through either onRespuesta or onError.
                            controlador.deleteMunicion(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(),
                                    detalleMunicion.getMunicionId(), new RespuestaGenericaCallback() {
                                        @Override
                                        public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                            // A status of 0 counts as success. Only then does the
                                            // host remove the item from its own list by id; any
                                            // other status shows the failure toast and leaves the
                                            // list as it was.
                                            if (mensajeGenericoRespuesta.getStatus() == 0) {
                                                Toasty.success(context, R.string.toast_delete_municion_ok, Toast.LENGTH_LONG).show();
                                                if (nivelDondeSeLlama == NIVEL_UNO) {
                                                    ((MunicionesActivity) context).deleteMunicion(detalleMunicion.getMunicionId());
                                                } else if (nivelDondeSeLlama == NIVEL_DOS) {
                                                    ((MunicionesDetalleNivel1Activity) context).deleteMunicion(detalleMunicion.getMunicionId());
                                                }
                                            } else {
                                                Toasty.error(context, R.string.toast_delete_municion_ko, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            // Reports the exception to Crashlytics before closing
                                            // the spinner and showing the same failure toast used
                                            // for a non-zero status.
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                            Toasty.error(context, R.string.toast_delete_municion_ko, Toast.LENGTH_LONG).show();
                                        }
                                    });
                        }
                    });
                    // Cancel only closes the confirmation. No request is made and the item stays.
                    dialogoBorrarMunicion.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (dialogoBorrarMunicion != null && dialogoBorrarMunicion.isShowing()) {
                                dialogoBorrarMunicion.dismiss();
                            }
                        }
                    });
                }
            }
        });


    }
}
