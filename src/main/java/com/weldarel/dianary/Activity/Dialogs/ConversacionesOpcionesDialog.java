/*
 * Shows a menu of actions for one conversation: open its messages, delete it, and block or unblock
 * the other person. Each action first closes the menu and checks that the device is online and the
 * server is up. Delete, block and unblock then ask for confirmation in a CustomAlertDialog. On
 * accept they show a progress dialog and call Controlador asynchronously. The
 * RespuestaGenericaCallback closes the progress dialog, shows a toast and, on status 0, updates
 * the hosting ConversacionesActivity. Static accessors give the nested anonymous listeners an
 * explicit path to the dialog's context, conversation and shared progress-dialog slot.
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
import com.weldarel.dianary.Activity.ConversacionesActivity;
import com.weldarel.dianary.Activity.MensajesActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Conversacion;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Builds its whole view in the constructor, so a caller only needs to call show(). Pass a
 * ConversacionesActivity as the context, because the success callbacks cast the context to that
 * type to update the list.
 */
public class ConversacionesOpcionesDialog extends Dialog {

    private final String TAG = "ConversacionesOpcDialog";

    /**
     * Used to start MensajesActivity, build toasts and dialogs, and as the ConversacionesActivity
     * whose list is updated after a successful action.
     */
    private Context context;

    /**
     * The conversation the menu acts on. Its grupoId and its emisor/receptor flags decide which
     * options are visible and which user id goes to the server.
     */
    private Conversacion conversacion;

    /**
     * Both are taken from the Controlador singleton in the constructor, and only used there to
     * load the user's profile.
     */
    private DataManager dataManager;
    private Controlador controlador;

    /**
     * Loaded once at construction. The action handlers read the profile again through the
     * DataManager when they need the user's id.
     */
    private PerfilCazador perfilCazador;

    /**
     * One slot shared by delete, block and unblock. It is written when a confirmed request starts
     * and read by that request's callback to close the spinner. If two requests overlap, the slot
     * holds only the most recent progress dialog.
     */
    private ProgressDialog loadingDialog;

    /**
     * The fields must be assigned before initFragment runs. initFragment reads conversacion at
     * once to pick the visible options, so a null conversacion would throw there.
     */
    public ConversacionesOpcionesDialog(Conversacion conversacion, Context context) {
        super(context);
        this.context = context;
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        // Reads the current user's profile through the DataManager, using the given context.
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.conversacion = conversacion;

        initFragment();
    }

    /**
     * Inflates the layout, shows or hides the block and unblock rows for this conversation, and
     * attaches one click handler per row. It runs only once, from the constructor.
     */
    public void initFragment()
    {
        // Must come before the findViewById calls, because the rows below exist only after the
        // layout is set.
        setContentView(R.layout.dialog_opciones_conversaciones);

        final LinearLayout layDetalle = (LinearLayout) findViewById(R.id.lay_dialog_conversaciones_detalle);
        final LinearLayout layBorrar = (LinearLayout) findViewById(R.id.lay_dialog_conversaciones_borrar);
        final LinearLayout layBloquear = (LinearLayout) findViewById(R.id.lay_dialog_conversaciones_bloquear);
        final LinearLayout layDesbloquear = (LinearLayout) findViewById(R.id.lay_dialog_conversaciones_desbloquear);

        // A grupoId of 0 marks a one-to-one conversation. Only these offer block or unblock. For a
        // group conversation both rows are hidden, so only detail and delete remain.
        if(conversacion.getGrupoId() == 0) //Si es una conversacion de amigo.
        {
            // isCazadorEmisor tells which side of the conversation the user is on, so the matching
            // flag says whether the user has blocked the other person. Example: emisor is true and
            // emisorBloquea is true, so Unblock shows. Emisor is false and receptorBloquea is
            // false, so Block shows. Exactly one of the two rows is visible.
            if((conversacion.isCazadorEmisor() && conversacion.isEmisorBloquea()) || (!conversacion.isCazadorEmisor() && conversacion.isReceptorBloquea()))
            {
                layBloquear.setVisibility(View.GONE);
                layDesbloquear.setVisibility(View.VISIBLE);
            }
            else
            {
                layBloquear.setVisibility(View.VISIBLE);
                layDesbloquear.setVisibility(View.GONE);
            }
        }
        else
        {
            layBloquear.setVisibility(View.GONE);
            layDesbloquear.setVisibility(View.GONE);
        }

        // Kept as a final local so the anonymous listeners below can capture it.
        final Controlador controladorInstance = Controlador.getInstance();

        layDetalle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Closes the menu before the connectivity check, so it also closes when the action
                // is refused for being offline.
                dismiss();
                if(!controladorInstance.isOnlineAndServerUp(getDialogContext(ConversacionesOpcionesDialog.this))) {
                    Toasty.noInternetConnection(getDialogContext(ConversacionesOpcionesDialog.this),R.string.toast_offline,Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent i = new Intent(getDialogContext(ConversacionesOpcionesDialog.this), MensajesActivity.class);
                    // For a group conversation, MensajesActivity gets the grupoId and a receptor
                    // of 0L. For a one-to-one conversation it gets a grupoId of 0L and the other
                    // participant's id.
                    if(getConversacion(ConversacionesOpcionesDialog.this).getGrupoId() != 0)
                    {
                        i.putExtra("mensajeGrupoId", getConversacion(ConversacionesOpcionesDialog.this).getGrupoId());
                        i.putExtra("mensajeReceptorId",0L);
                    }
                    else
                    {
                        i.putExtra("mensajeGrupoId", 0L);

                        // The other participant is the receptor when the user sent the
                        // conversation, and the emisor otherwise. Example: with isCazadorEmisor
                        // true, emisorId 5 and receptorId 9, the extra is 9.
                        if(getConversacion(ConversacionesOpcionesDialog.this).isCazadorEmisor())
                        {
                            i.putExtra("mensajeReceptorId", getConversacion(ConversacionesOpcionesDialog.this).getReceptorId());
                        }
                        else
                        {
                            i.putExtra("mensajeReceptorId", getConversacion(ConversacionesOpcionesDialog.this).getEmisorId());
                        }
                    }
                    // The conversation id is sent on both paths, after the group or receptor
                    // extras.
                    i.putExtra("mensajeConversacionId",getConversacion(ConversacionesOpcionesDialog.this).getConversacionId());
                    // If a MensajesActivity is already in the task, it is brought to the front
                    // rather than a second copy being stacked.
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getDialogContext(ConversacionesOpcionesDialog.this).startActivity(i);
                }
            }
        });

        // Delete needs confirmation. The request goes out only when the user accepts, and Cancel
        // just closes the confirmation.
        layBorrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                // Same connectivity gate as the detail action. Offline, the handler stops after
                // the toast and no confirmation appears.
                final Context context = getDialogContext(ConversacionesOpcionesDialog.this);
                if(!controladorInstance.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(getDialogContext(ConversacionesOpcionesDialog.this),R.string.toast_offline,Toast.LENGTH_SHORT).show();
                }
                else
                {
                    controladorInstance.getDataManager().recuperarPerfilCazador(getDialogContext(ConversacionesOpcionesDialog.this));

                    final CustomAlertDialog alertDialog = new CustomAlertDialog(getDialogContext(ConversacionesOpcionesDialog.this),
                            getDialogContext(ConversacionesOpcionesDialog.this).getString(R.string.text_confirmation_delete_conversacion),
                            R.drawable.trash_w,
                            CustomAlertDialog.CABECERA_COLOR_PROHIBITED,
                            true,
                            true,
                            getDialogContext(ConversacionesOpcionesDialog.this).getString(R.string.dialog_borrar),
                            getDialogContext(ConversacionesOpcionesDialog.this).getString(R.string.dialog_cancelar));

                    alertDialog.show();

                    alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            // Closes the confirmation before the request starts, so only the
                            // progress dialog stays on screen while waiting.
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }

                            // The progress dialog is stored in the shared slot so the asynchronous
                            // callback below can find and close it.
                            setLoadingDialog(ConversacionesOpcionesDialog.this,CustomProgressDialog.show(getDialogContext(ConversacionesOpcionesDialog.this), "", getDialogContext(ConversacionesOpcionesDialog.this).getString(R.string.dialog_cargando_general), true));
                            // Sends the user's id, the other participant's id and the grupoId. The
                            // participant id uses the same emisor/receptor choice as the detail
                            // action, and it is computed for group conversations too.
                            controladorInstance.deleteConversacion(getDialogContext(ConversacionesOpcionesDialog.this), controladorInstance.getDataManager().recuperarPerfilCazador(getDialogContext(ConversacionesOpcionesDialog.this)).getCazadorId(), getConversacion(ConversacionesOpcionesDialog.this).isCazadorEmisor() ? getConversacion(ConversacionesOpcionesDialog.this).getReceptorId() : getConversacion(ConversacionesOpcionesDialog.this).getEmisorId(), getConversacion(ConversacionesOpcionesDialog.this).getGrupoId(), new RespuestaGenericaCallback() {
                                @Override
                                public void onError(Exception e) {
                                    // Failures are reported to Crashlytics before the user is told
                                    // anything.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    // The null and isShowing checks keep dismiss from running on a
                                    // slot that is empty or on a dialog that is already closed.
                                    if(getLoadingDialog(ConversacionesOpcionesDialog.this)!= null && getLoadingDialog(ConversacionesOpcionesDialog.this).isShowing())
                                    {
                                        getLoadingDialog(ConversacionesOpcionesDialog.this).dismiss();
                                    }
                                    Toasty.error(getDialogContext(ConversacionesOpcionesDialog.this),R.string.error_conversacion_delete_toast,Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    if(getLoadingDialog(ConversacionesOpcionesDialog.this)!= null && getLoadingDialog(ConversacionesOpcionesDialog.this).isShowing())
                                    {
                                        getLoadingDialog(ConversacionesOpcionesDialog.this).dismiss();
                                    }

                                    // Only status 0 counts as success. Any other status shows the
                                    // same error toast as onError and leaves the list unchanged.
                                    if(respuesta.getStatus() == 0)
                                    {
                                        // Removes the conversation from the hosting activity's
                                        // list only after the server confirms. The cast throws if
                                        // the dialog was built with another kind of context.
                                        Toasty.success(getDialogContext(ConversacionesOpcionesDialog.this),R.string.ok_conversacion_delete_toast,Toast.LENGTH_LONG).show();
                                        ((ConversacionesActivity)getDialogContext(ConversacionesOpcionesDialog.this)).deleteConversacion(getConversacion(ConversacionesOpcionesDialog.this));
                                    }
                                    else
                                    {
                                        Toasty.error(getDialogContext(ConversacionesOpcionesDialog.this),R.string.error_conversacion_delete_toast,Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });

                    // Cancel only closes the confirmation. Nothing is sent and no progress dialog
                    // is created.
                    alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        // This row is visible only for one-to-one conversations the user has not blocked, so it
        // never runs for group conversations.
        layBloquear.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                final Context context = getDialogContext(ConversacionesOpcionesDialog.this);
                if(!controladorInstance.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(getDialogContext(ConversacionesOpcionesDialog.this),R.string.toast_offline,Toast.LENGTH_SHORT).show();
                }
                else
                {
                    controladorInstance.getDataManager().recuperarPerfilCazador(getDialogContext(ConversacionesOpcionesDialog.this));

                    final CustomAlertDialog alertDialog = new CustomAlertDialog(getDialogContext(ConversacionesOpcionesDialog.this),
                            getDialogContext(ConversacionesOpcionesDialog.this).getString(R.string.text_confirmation_bloquear_conversacion),
                            R.drawable.ic_close,
                            CustomAlertDialog.CABECERA_COLOR_SECOND,
                            true,
                            true,
                            getDialogContext(ConversacionesOpcionesDialog.this).getString(R.string.dialog_bloquear),
                            getDialogContext(ConversacionesOpcionesDialog.this).getString(R.string.dialog_cancelar));

                    alertDialog.show();

                    alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }

                            // Same sequence as delete: close the confirmation, show and store the
                            // spinner, then send the request.
                            setLoadingDialog(ConversacionesOpcionesDialog.this,CustomProgressDialog.show(getDialogContext(ConversacionesOpcionesDialog.this), "", getDialogContext(ConversacionesOpcionesDialog.this).getString(R.string.dialog_cargando_general), true));
                            // The true flag asks the server to block. The target is the other
                            // participant, chosen the same way as in the detail action.
                            controladorInstance.blockAmigo(getDialogContext(ConversacionesOpcionesDialog.this), controladorInstance.getDataManager().recuperarPerfilCazador(getDialogContext(ConversacionesOpcionesDialog.this)).getCazadorId(), getConversacion(ConversacionesOpcionesDialog.this).isCazadorEmisor() ? getConversacion(ConversacionesOpcionesDialog.this).getReceptorId() : getConversacion(ConversacionesOpcionesDialog.this).getEmisorId(), true, new RespuestaGenericaCallback() {
                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if(getLoadingDialog(ConversacionesOpcionesDialog.this)!= null && getLoadingDialog(ConversacionesOpcionesDialog.this).isShowing())
                                    {
                                        getLoadingDialog(ConversacionesOpcionesDialog.this).dismiss();
                                    }
                                    Toasty.error(getDialogContext(ConversacionesOpcionesDialog.this),R.string.error_conversacion_bloquear_toast,Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    if(getLoadingDialog(ConversacionesOpcionesDialog.this)!= null && getLoadingDialog(ConversacionesOpcionesDialog.this).isShowing())
                                    {
                                        getLoadingDialog(ConversacionesOpcionesDialog.this).dismiss();
                                    }
                                    // On status 0 the activity marks the conversation as blocked
                                    // first, then the success toast is shown. Other statuses leave
                                    // it unchanged.
                                    if(respuesta.getStatus() == 0)
                                    {
                                        ((ConversacionesActivity)getDialogContext(ConversacionesOpcionesDialog.this)).blockUnblockConversacion(getConversacion(ConversacionesOpcionesDialog.this), true);
                                        Toasty.success(getDialogContext(ConversacionesOpcionesDialog.this),R.string.ok_conversacion_bloquear_toast,Toast.LENGTH_LONG).show();
                                    }
                                    else
                                    {
                                        Toasty.error(getDialogContext(ConversacionesOpcionesDialog.this),R.string.error_conversacion_bloquear_toast,Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });

                    alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        // This row is visible only when the user's own block flag for this conversation is set.
        // The flow mirrors the block action with the flag reversed.
        layDesbloquear.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                final Context context = getDialogContext(ConversacionesOpcionesDialog.this);
                if(!controladorInstance.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(getDialogContext(ConversacionesOpcionesDialog.this),R.string.toast_offline,Toast.LENGTH_SHORT).show();
                }
                else
                {
                    controladorInstance.getDataManager().recuperarPerfilCazador(getDialogContext(ConversacionesOpcionesDialog.this));

                    final CustomAlertDialog alertDialog = new CustomAlertDialog(getDialogContext(ConversacionesOpcionesDialog.this),
                            getDialogContext(ConversacionesOpcionesDialog.this).getString(R.string.text_confirmation_desbloquear_conversacion),
                            R.drawable.ic_close_red,
                            CustomAlertDialog.CABECERA_COLOR_NONE,
                            true,
                            true,
                            getDialogContext(ConversacionesOpcionesDialog.this).getString(R.string.dialog_desbloquear),
                            getDialogContext(ConversacionesOpcionesDialog.this).getString(R.string.dialog_cancelar));

                    alertDialog.show();

                    alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }

                            setLoadingDialog(ConversacionesOpcionesDialog.this,CustomProgressDialog.show(getDialogContext(ConversacionesOpcionesDialog.this), "", getDialogContext(ConversacionesOpcionesDialog.this).getString(R.string.dialog_cargando_general), true));
                            // The same blockAmigo call as the block action, with false, which asks
                            // the server to lift the block.
                            controladorInstance.blockAmigo(getDialogContext(ConversacionesOpcionesDialog.this), controladorInstance.getDataManager().recuperarPerfilCazador(getDialogContext(ConversacionesOpcionesDialog.this)).getCazadorId(), getConversacion(ConversacionesOpcionesDialog.this).isCazadorEmisor() ? getConversacion(ConversacionesOpcionesDialog.this).getReceptorId() : getConversacion(ConversacionesOpcionesDialog.this).getEmisorId(), false, new RespuestaGenericaCallback() {
                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if(getLoadingDialog(ConversacionesOpcionesDialog.this)!= null && getLoadingDialog(ConversacionesOpcionesDialog.this).isShowing())
                                    {
                                        getLoadingDialog(ConversacionesOpcionesDialog.this).dismiss();
                                    }
                                    Toasty.error(getDialogContext(ConversacionesOpcionesDialog.this),R.string.error_conversacion_desbloquear_toast,Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    if(getLoadingDialog(ConversacionesOpcionesDialog.this)!= null && getLoadingDialog(ConversacionesOpcionesDialog.this).isShowing())
                                    {
                                        getLoadingDialog(ConversacionesOpcionesDialog.this).dismiss();
                                    }
                                    // On status 0 the activity marks the conversation as
                                    // unblocked. Any other status shows the unblock error toast.
                                    if(respuesta.getStatus() == 0)
                                    {
                                        ((ConversacionesActivity)getDialogContext(ConversacionesOpcionesDialog.this)).blockUnblockConversacion(getConversacion(ConversacionesOpcionesDialog.this), false);
                                        Toasty.success(getDialogContext(ConversacionesOpcionesDialog.this),R.string.ok_conversacion_desbloquear_toast,Toast.LENGTH_LONG).show();
                                    }
                                    else
                                    {
                                        Toasty.error(getDialogContext(ConversacionesOpcionesDialog.this),R.string.error_conversacion_desbloquear_toast,Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });

                    alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the context given to the constructor. The anonymous listeners use it for toasts,
     * dialogs, starting activities and the cast to ConversacionesActivity.
     */
    public static Context getDialogContext(ConversacionesOpcionesDialog dialogGroupOpciones)
    {
        return dialogGroupOpciones.context;
    }

    /**
     * Returns the conversation field as it is when called, so callbacks see the same object the
     * menu was built for.
     */
    public static Conversacion getConversacion(ConversacionesOpcionesDialog dialogGroupOpciones)
    {
        return dialogGroupOpciones.conversacion;
    }

    /**
     * Reads the shared progress-dialog slot at the moment of the call, so a callback gets whatever
     * setLoadingDialog stored last, or null if nothing has been stored yet.
     */
    public static ProgressDialog getLoadingDialog(ConversacionesOpcionesDialog dialogGroupOpciones)
    {
        return dialogGroupOpciones.loadingDialog;
    }

    /**
     * Replaces the slot's reference without closing any progress dialog stored before it.
     */
    public static void setLoadingDialog(ConversacionesOpcionesDialog dialogGroupOpciones, ProgressDialog loadingDialog)
    {
        dialogGroupOpciones.loadingDialog = loadingDialog;
    }
}
