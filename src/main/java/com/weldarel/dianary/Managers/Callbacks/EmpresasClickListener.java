/*
 * Click handler that opens EmpresasListActivity from SocialFragment. With an active subscription
 * and the server reachable, it fetches companies through the controller and hands the result to
 * EmpresasRecibidasCallback. When the server is unreachable, it falls back to the companies cached
 * by the data manager. The progress dialog shown first is dismissed here in each offline outcome,
 * and is passed to the callback in the online case.
 */
package com.weldarel.dianary.Managers.Callbacks;

import android.app.Dialog;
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

public class EmpresasClickListener extends CustomSafeClickListener {
    public final SocialFragment fragment;

    public EmpresasClickListener(SocialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void performClick(View view) {
        if(fragment.perfilCazador != null && fragment.perfilCazador.isSuscripcionActiva()) {
            if(!fragment.controlador.isOnlineAndServerUp(fragment.context)) {
                // On the offline path the dialog only covers the cache read.
                final Dialog progressDialog = ProgressDialogUtil.progressDialogFromFragment(fragment, R.string.dialog_cargando_general, fragment.getContext(), "", true);
                if(!fragment.requireActivity().isFinishing()) {
                    progressDialog.show();
                }

                // Cached companies are read with the activity rather than the context. A null
                // result is treated like an empty list.
                List<Empresa> empresas = fragment.controlador.getDataManager().recuperarEmpresas(fragment.activity);
                if(empresas != null && !empresas.isEmpty()) {
                    Intent intent;
                    // The offline intent carries no servicio_empresas extra, unlike the one built
                    // by EmpresasRecibidasCallback.
                    intent = new Intent(fragment.context, EmpresasListActivity.class);
                    fragment.checkFragmentAndReloadIfRequired();
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an EmpresasListActivity already in the
                    // task to the front instead of starting another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    fragment.activity.startActivity(intent);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        if(!fragment.requireActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else if (fragment.perfilCazador.getNumEmpresas() != 0) {
                    // Reached when the cache is empty but the profile still reports companies (for
                    // example getNumEmpresas() returns 3), so the toast reports both no connection
                    // and no cache.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        if (!fragment.requireActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                    Toasty.syncProblem(fragment.context, R.string.no_internet_and_no_cache, Toast.LENGTH_LONG).show();
                } else {
                    // No cached companies and a company count of 0 leave only the plain offline
                    // toast.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        if (!fragment.requireActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                    Toasty.noInternetConnection(fragment.context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
            }else {
                ProgressDialog progressDialog = ProgressDialogUtil.progressDialogFromFragment(fragment, R.string.dialog_cargando_general, fragment.getContext(), "", true);
                if(!fragment.requireActivity().isFinishing()) {
                    progressDialog.show();
                }
                // The hunter id is taken from the stored profile rather than from
                // fragment.perfilCazador.
                fragment.controlador.getEmpresas(fragment.controlador.getDataManager().recuperarPerfilCazador(fragment.context).getCazadorId(), true,
                        fragment.context, new EmpresasRecibidasCallback(this, progressDialog));
            }
        }else {
            // A null profile also reaches this toast.
            Toasty.error(fragment.context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
        }
    }
}
