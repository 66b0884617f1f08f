/*
 * Handles taps in the home screen's navigation drawer by menu item id. Plain screens open
 * directly. Items that need server data first check the connection, then show a loading dialog and
 * pass it, with this listener, to a per-item callback that receives the reply. Offline, these
 * items show a toast, except promotions, which opens its screen anyway. Logout calls the
 * controller's logOut and returns to LoginActivity. Every item, handled or not, is then passed on
 * to the activity's onOptionsItemSelected, whose result is returned.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.TutorialUtil;
import com.weldarel.dianary.R;

class NewHomeActivityDrawerListener implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Home activity whose controller, drawer and profile every branch uses.
     */
    public final NewHomeActivity activity;

    public NewHomeActivityDrawerListener(NewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_device_permisos:
                // The drawer closes before the new screen starts, so it is shut when the user
                // comes back.
                NewHomeActivity.getDrawerLayout(activity).closeDrawer(GravityCompat.START);
                Intent permisos = new Intent(activity, PermisosAplicacionActivity.class);
                permisos.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(permisos);
                break;
            case R.id.menu_contactar:
                // When offline, the drawer stays open and only the toast appears.
                if (activity.controlador.isOnlineAndServerUp(activity)) {
                    NewHomeActivity.getDrawerLayout(activity).closeDrawer(GravityCompat.START);
                    Intent contactar = new Intent(activity, ContactoActivity.class);
                    contactar.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(contactar);
                } else {
                    Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_on_boarding_tips:
                NewHomeActivity.getDrawerLayout(activity).closeDrawer(GravityCompat.START);
                Intent on_boarding_tips = new Intent(activity, OnBoardingTipsActivity.class);
                on_boarding_tips.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(on_boarding_tips);
                break;
            case R.id.menu_guia_uso:
                NewHomeActivity.getDrawerLayout(activity).closeDrawer(GravityCompat.START);
                // Replays the home tutorial at the activity's tutorial target. The activity is
                // passed as both the second and third arguments.
                TutorialUtil.showTutorialHomeActivity(NewHomeActivity.getLocalDataManager(activity), activity, activity, NewHomeActivity.getTutorialTarget(activity), new NewHomeActivityGuiaUsoCallback());
                break;
            case R.id.menu_cuenta:
                if (activity.controlador.isOnlineAndServerUp(activity)) {
                    NewHomeActivity.getDrawerLayout(activity).closeDrawer(GravityCompat.START);
                    // Built with an empty title and the generic loading text. It is shown only
                    // while the activity isn't finishing, because showing a dialog on a finishing
                    // activity can fail.
                    final ProgressDialog dialog = CustomProgressDialog.show(activity,"",activity.getResources().getString(R.string.dialog_cargando_general), true);
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }
                    // The hunter id comes from the profile recovered by the data manager. The
                    // callback receives this listener and the loading dialog together.
                    activity.controlador.getAccountCazador(activity, activity.controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(), new NewHomeActivityCuentaCallback(this, dialog));
                } else {
                    Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_invitaciones:
                if (activity.controlador.isOnlineAndServerUp(activity)) {
                    NewHomeActivity.getDrawerLayout(activity).closeDrawer(GravityCompat.START);
                    final ProgressDialog dialog = CustomProgressDialog.show(activity,"",activity.getResources().getString(R.string.dialog_cargando_general), true);
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }
                    // Same pattern as the account item, here requesting invitations.
                    activity.controlador.getInvitaciones(activity, activity.controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(),new NewHomeActivityInvitacionesCallback(this, dialog));
                } else {
                    Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_memorias:
                if (activity.controlador.isOnlineAndServerUp(activity)) {
                    NewHomeActivity.getDrawerLayout(activity).closeDrawer(GravityCompat.START);
                    final ProgressDialog dialog = CustomProgressDialog.show(activity,"",activity.getResources().getString(R.string.dialog_cargando_general), true);
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }
                    // Same pattern as the account item, here requesting memories.
                    activity.controlador.getMemorias(activity, activity.controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(),new NewHomeActivityMemoriasCallback(this, dialog));
                } else {
                    Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
                break;
            // Takes no action; the item still reaches onOptionsItemSelected below.
            case R.id.menu_sorteo:
                break;
            case R.id.menu_preferencias:
                // Preferences need a loaded profile with an active subscription. Otherwise only an
                // error toast is shown and nothing is fetched.
                if (NewHomeActivity.getPerfilCazador(activity) != null && NewHomeActivity.getPerfilCazador(activity).isSuscripcionActiva()) {
                    // Online, the preferences are requested and the callback takes over; this
                    // branch does not close the drawer.
                    if (activity.controlador.isOnlineAndServerUp(activity)) {
                        final ProgressDialog dialog = CustomProgressDialog.show(activity,"",activity.getResources().getString(R.string.dialog_cargando_general), true);
                        if (!activity.isFinishing()) {
                            dialog.show();
                        }
                        activity.controlador.getPreferenciasCazador(activity, activity.controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId(),new NewHomeActivityPreferenciasCallback(this, dialog));
                    } else {
                        // Offline, the preferences screen opens without a request. The loading
                        // dialog is shown around startActivity and dismissed right after it.
                        final ProgressDialog dialog = CustomProgressDialog.show(activity,"",activity.getResources().getString(R.string.dialog_cargando_general), true);
                        if (!activity.isFinishing()) {
                            dialog.show();
                        }
                        NewHomeActivity.getDrawerLayout(activity).closeDrawer(GravityCompat.START);
                        Intent misPreferencias = new Intent(activity, PreferenciasActivity.class);
                        misPreferencias.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(misPreferencias);
                        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                    // Leaves the switch after either connection branch; the else branch below ends
                    // with its own break.
                    break;
                } else {
                    Toasty.error(activity, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menu_logout:
                NewHomeActivity.getDrawerLayout(activity).closeDrawer(GravityCompat.START);
                // logOut runs before LoginActivity starts with the logout extra set to true.
                // finish() then removes the home screen from the back stack.
                activity.controlador.logOut(activity);
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("logout", Boolean.TRUE);
                activity.startActivity(intent);
                activity.finish();
                break;
            case R.id.menu_promociones:
                // Unlike the other network items, the drawer closes before the connection check,
                // so it shuts in both branches.
                NewHomeActivity.getDrawerLayout(activity).closeDrawer(GravityCompat.START);
                if (activity.controlador.isOnlineAndServerUp(activity)) {
                    final ProgressDialog dialog = CustomProgressDialog.show(activity,"",activity.getResources().getString(R.string.dialog_cargando_general), true);
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }
                    // The hunter id here comes from the activity's held profile, not from the data
                    // manager.
                    activity.controlador.getAnuncios(activity, NewHomeActivity.getPerfilCazador(activity).getCazadorId(), true,new NewHomeActivityPromocionesCallback(this, dialog));
                } else {
                    // Offline, the promotions screen still opens, with no request and no toast.
                    Intent promociones = new Intent(activity, PromocionesActivity.class);
                    promociones.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(promociones);
                }
                break;
            default:
                break;
        }
        // Every selection reaches this call. Its boolean tells NavigationView whether to show the
        // item as selected.
        return activity.onOptionsItemSelected(menuItem);
    }
}
