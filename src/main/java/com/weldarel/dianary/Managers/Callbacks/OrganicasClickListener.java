/*
 * Routes a click to the company list screen depending on subscription and connectivity. Offline,
 * the list screen opens only when stored companies exist, and a toast explains otherwise. Online,
 * a progress dialog is prepared and the server request is started, with the dialog and this
 * listener handed to OrganicasEmpresasCallback, which finishes the flow.
 */
package com.weldarel.dianary.Managers.Callbacks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import com.google.firebase.crashlytics.internal.common.ProgressDialogUtil;
import com.weldarel.dianary.Activity.Fragments.SocialFragment;
import com.weldarel.dianary.Activity.EmpresasListActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import java.util.List;

/**
 * Opens the company list on the organicas; online it fetches the companies from the server
 * (OrganicasEmpresasCallback), offline it uses the stored ones. Needs an active subscription.
 */
public class OrganicasClickListener extends CustomSafeClickListener {
    public final SocialFragment fragment;

    public OrganicasClickListener(SocialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void performClick(View view) {
        // A null profile is treated like an inactive subscription and ends in the error toast.
        if (fragment.perfilCazador != null && fragment.perfilCazador.isSuscripcionActiva()) {
            if (!fragment.controlador.isOnlineAndServerUp(fragment.context)) {
                List<Empresa> empresas = fragment.controlador.getDataManager().recuperarEmpresas(fragment.activity);
                if (empresas != null && !empresas.isEmpty()) {
                    Intent intent = new Intent(fragment.context, EmpresasListActivity.class);
                    // Only the FROM_ORGANICAS flag is sent; the stored companies themselves are
                    // not put in the intent.
                    intent.putExtra(EmpresasListActivity.FROM_ORGANICAS, Boolean.TRUE);
                    fragment.checkFragmentAndReloadIfRequired();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    fragment.activity.startActivity(intent);
                } else if (fragment.perfilCazador.getNumOrganicas() != 0) {
                    Toasty.syncProblem(fragment.context, R.string.no_internet_and_no_cache, Toast.LENGTH_LONG).show();
                } else {
                    Toasty.noInternetConnection(fragment.context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
            } else {
                ProgressDialog progressDialog = ProgressDialogUtil.progressDialogFromFragment(fragment, R.string.dialog_cargando_general, fragment.getContext(), "", true);
                // The dialog is built either way but shown only while the activity is not
                // finishing.
                if (!fragment.requireActivity().isFinishing()) {
                    progressDialog.show();
                }
                // The id comes from the stored profile, not from the fragment.perfilCazador
                // checked above.
                fragment.controlador.getEmpresas(fragment.controlador.getDataManager().recuperarPerfilCazador(fragment.context).getCazadorId(), true,
                        fragment.context, new OrganicasEmpresasCallback(this, progressDialog));
            }
        } else {
            Toasty.error(fragment.context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }
}
