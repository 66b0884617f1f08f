/*
 * Handles a tap in the planning fragment by opening PermisosActivity with the hunter's permits,
 * but only when SuscripcionMobileCustomUtil.hasPermissionBlanco allows it. With no connection it
 * reads cached permits from the data manager and opens the activity only if that list has entries;
 * otherwise it shows a toast. When online it shows a progress dialog, asks the controller for the
 * active permits, and handles the reply in a callback that updates the drawer badge and opens the
 * activity, or shows a toast. The listener keeps only the fragment and reads its context, profile,
 * controller, drawer and activity fields.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.PermisosActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Callbacks.PermisosActivosCallback;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

class PlanificarClickListener extends CustomSafeClickListener {
    /**
     * Source of every piece of state this listener uses; the listener stores nothing else.
     */
    private final PlanificarFragment fragment;

    PlanificarClickListener(final PlanificarFragment planificarFragment) {
        this.fragment = planificarFragment;
    }

    @Override
    public void performClick(View v) {
        // When this check returns false the click has no effect here.
        if (SuscripcionMobileCustomUtil.hasPermissionBlanco(fragment.context, fragment.perfil, true)) {
            if (!fragment.controlador.isOnlineAndServerUp(fragment.context)) {
                // Offline: fall back to the locally cached permits
                final Dialog progress = CustomProgressDialog.show(fragment.getContext(), "", fragment.getResources().getString(R.string.dialog_cargando_general), true);
                // Showing a dialog on a finishing activity can fail with a window token error, so
                // it is shown only while the host is still alive.
                if (!fragment.requireActivity().isFinishing()) {
                    progress.show();
                }
                // A null list and an empty list both lead to the toast branch below.
                List<Permiso> permisos = fragment.controlador.getDataManager().recuperarPermisosCazador(fragment.context);
                if (permisos != null && !permisos.isEmpty()) {
                    Intent intent = new Intent(fragment.context, PermisosActivity.class);
                    intent.putExtra("fromArrendamientosVigentes", Boolean.TRUE);
                    fragment.checkFragmentAndReloadIfRequired();
                    // REORDER_TO_FRONT brings an existing PermisosActivity instance to the front
                    // instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    fragment.activity.startActivity(intent);
                    if (progress != null && progress.isShowing()) {
                        if (!fragment.requireActivity().isFinishing()) {
                            progress.dismiss();
                        }
                    }
                } else {
                    // With no usable cache, a non-zero getNumDerechosCaza picks the long
                    // sync-problem toast, and zero picks the short offline toast.
                    if (fragment.perfil.getNumDerechosCaza() != 0) {
                        if (progress != null && progress.isShowing()) {
                            if (!fragment.requireActivity().isFinishing()) {
                                progress.dismiss();
                            }
                        }
                        Toasty.syncProblem(fragment.context, R.string.no_internet_and_no_cache, Toast.LENGTH_LONG).show();
                    } else {
                        if (progress != null && progress.isShowing()) {
                            if (!fragment.requireActivity().isFinishing()) {
                                progress.dismiss();
                            }
                        }
                        Toasty.noInternetConnection(fragment.context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Online: fetch the active permits from the server
                final ProgressDialog progress = CustomProgressDialog.show(fragment.getContext(), "", fragment.getResources().getString(R.string.dialog_cargando_general), true);
                if (!fragment.requireActivity().isFinishing()) {
                    progress.show();
                }
                // The hunter id comes from the cached profile returned by recuperarPerfilCazador,
                // not from fragment.perfil; the reply arrives later through one of the two
                // callback methods below.
                fragment.controlador.getPermisosActivos(fragment.controlador.getDataManager().recuperarPerfilCazador(fragment.context).getCazadorId(), true, fragment.context, new PermisosActivosCallback() {

                    @Override
                    public void onPermisosActivosRecibidos(List<Permiso> result) {
                        // Runs before the result is examined, so the fragment is checked on
                        // success and on a null result alike.
                        fragment.checkFragmentAndReloadIfRequired();

                        // Any List counts as success, even an empty one, and its size becomes the
                        // badge. A null result is treated as a failure.
                        if (result instanceof List<?>) {
                            if (fragment.drawer != null) {
                                // Badge slot 2 gets the permit count, so a reply of three permits
                                // shows 3 and an empty list shows 0; this is skipped when the
                                // fragment has no drawer.
                                fragment.drawer.setBadgeAt(2, ((List<?>) result).size());
                            }
                            if (progress != null && progress.isShowing()) {
                                // Inside the callback the fragment may already be detached, so
                                // getActivity() is null-checked here instead of calling
                                // requireActivity(), which would throw IllegalStateException.
                                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                    progress.dismiss();
                                }
                            }
                            Intent intent = new Intent(fragment.context, PermisosActivity.class);
                            intent.putExtra("fromArrendamientosVigentes", true);
                            fragment.checkFragmentAndReloadIfRequired();
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            fragment.activity.startActivity(intent);
                            if (progress != null && progress.isShowing()) {
                                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                    progress.dismiss();
                                }
                            }
                        } else {
                            if (progress != null && progress.isShowing()) {
                                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                    progress.dismiss();
                                }
                            }
                            // On a null result the activity is not opened; the user only sees the
                            // short sync-problem toast.
                            fragment.checkFragmentAndReloadIfRequired();
                            Toasty.syncProblem(fragment.context, R.string.no_internet_and_no_cache, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Exception throwable) {
                        if (progress != null && progress.isShowing()) {
                            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                progress.dismiss();
                            }
                        }
                        fragment.checkFragmentAndReloadIfRequired();
                        Toasty.connectionProblem(fragment.context, R.string.error_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
