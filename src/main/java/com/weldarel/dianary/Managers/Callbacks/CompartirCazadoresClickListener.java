/*
 * Click handler that loads the hunter-sharing list for SocialFragment. It checks, in order, for a
 * loaded profile with an active subscription, a reachable server and the green-list permission
 * from SuscripcionMobileCustomUtil. Only when all three pass does it show a progress dialog and
 * request the group-code sharing list. The dialog is handed to
 * CompartirCazadoresGrupoCodigoListCallbackImpl along with this listener.
 */
package com.weldarel.dianary.Managers.Callbacks;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.internal.common.ProgressDialogUtil;
import com.weldarel.dianary.Activity.Fragments.SocialFragment;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class CompartirCazadoresClickListener extends CustomSafeClickListener {
    public final SocialFragment fragment;

    public CompartirCazadoresClickListener(SocialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void performClick(View view) {
        if(fragment.perfilCazador != null && fragment.perfilCazador.isSuscripcionActiva()) {
            if(!fragment.controlador.isOnlineAndServerUp(fragment.context)) {
                Toasty.noInternetConnection(fragment.context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            } else if(!SuscripcionMobileCustomUtil.hasPermissionVerde(fragment.context, fragment.perfilCazador, true)){
                //Sin permiso de compartir lista en verde no se continua
            }else {
                // The dialog is built from the fragment itself, unlike the toggles, which build it
                // from the context.
                ProgressDialog progressDialog = ProgressDialogUtil.progressDialogFromFragment(fragment, R.string.dialog_cargando_general, fragment.getContext(), "", true);
                if(!fragment.requireActivity().isFinishing()) {
                    progressDialog.show();
                }
                // The hunter id comes from the profile stored by the data manager, not from the
                // fragment.perfilCazador checked above.
                fragment.controlador.getListaCompartirCazadoresGrupoCodigo(fragment.controlador.getDataManager().recuperarPerfilCazador(fragment.context).getCazadorId(), fragment.context,
                        new CompartirCazadoresGrupoCodigoListCallbackImpl(this, progressDialog));
            }
        } else {
            // A null profile also reaches this toast.
            Toasty.error(fragment.context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }
}
