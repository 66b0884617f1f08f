/*
 * Handles the profile fetched after a successful login. It persists the received profile, then
 * compares its id with the one stored before. A differing nonzero stored id closes the progress
 * dialog and asks the user to confirm the switch, passing both ids to the confirm and cancel
 * listeners. Otherwise it signs into Firebase auth, stores the session and the login date, and
 * tags Crashlytics and Analytics with the user id. It then flags a full basic-data sync, opens the
 * home screen and finishes the login activity. Errors close the dialog, show a warning and record
 * the exception.
 */
package com.weldarel.dianary.Activity;

import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.FirebaseTokenManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;

class LoginActivityPerfilCazadorCallback implements PerfilCazadorCallback
{
    public final LoginActivityLoginCallback      parent;
    public final SessionObject          sessionObject;

    public LoginActivityPerfilCazadorCallback(final LoginActivityLoginCallback parent, final SessionObject sessionObject)
    {
        this.parent = parent;
        this.sessionObject = sessionObject;
    }

    @Override
    public void onPerfilCazadorRecibido(final PerfilCazador pc)
    {
        // The previous profile must be read before the received one is persisted below; otherwise
        // the comparison would see the new profile. With no stored profile, the local id stays 0.
        final PerfilCazador pcLocal = this.parent.parent.activity.dataManager.recuperarPerfilCazador(this.parent.parent.activity);
        long cazadorIdLocal = 0L;
        if (pcLocal != null)
        {
            cazadorIdLocal = pcLocal.getCazadorId();
        }
        this.parent.parent.activity.controlador.persistirPerfilCazador(this.parent.parent.activity, pc);
        final long cazadorIdRecibido = pc.getCazadorId();
        // Examples: stored 0 with received 34 takes the normal path; stored 12 with received 12
        // also does; stored 12 with received 34 opens the confirmation dialog.
        if (cazadorIdLocal != 0L && cazadorIdLocal != cazadorIdRecibido)
        {
            if (this.parent.progressDialog != null && this.parent.progressDialog.isShowing() && !this.parent.parent.activity.isFinishing())
            {
                this.parent.progressDialog.dismiss();
            }
            // The dialog replaces the progress dialog dismissed above. Neither the session nor the
            // login date is stored on this path; that is left to the dialog buttons.
            final CustomAlertDialog alertDialog = new CustomAlertDialog(this.parent.parent.activity, this.parent.parent.activity.getString(R.string.login_different_cazadorId_from_last_login), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, true);
            if (this.parent.parent.activity.isFinishing() == false)
            {
                alertDialog.show();
            }
            final long cazadorIdLocalFinal = cazadorIdLocal;
            final long cazadorIdRecibidoFinal = cazadorIdRecibido;
            alertDialog.setBotonAceptarListener(new LoginActivityOtherUserConfirmListener(this, alertDialog, cazadorIdRecibidoFinal, cazadorIdLocalFinal));
            alertDialog.setBotonCancelarListener(new LoginActivityOtherUserCancelListener(this, alertDialog));
        }
        else
        {
            // The session and the login date are stored only on this path, after the ids were
            // found compatible.
            DianaryFirebaseAuthUtil.getInstance().signIn();
            this.parent.parent.activity.dataManager.persistirLoginSessionObject(this.parent.parent.activity, this.sessionObject);
            this.parent.parent.activity.dataManager.setLastLoginDate(this.parent.parent.activity, new Date());
            // A received id of 0 cannot identify the user, so "0" is set as the user id and the
            // profile's user id is attached as a custom key and an analytics property.
            if (cazadorIdRecibido != 0L)
            {
                this.parent.crashlytics.setUserId(String.valueOf(cazadorIdRecibido));
                FirebaseAnalytics.getInstance(this.parent.parent.activity).setUserId(String.valueOf(cazadorIdRecibido));
                // The token check gets both the previous local id (possibly 0) and the received
                // id, along with the profile's user id.
                FirebaseTokenManager.checkAndCreateFirebaseToken(this.parent.parent.activity.controlador, this.parent.parent.activity.getApplicationContext(), cazadorIdLocal, cazadorIdRecibido, pc.getUserId());
            }
            else
            {
                this.parent.crashlytics.setUserId("0");
                this.parent.crashlytics.setCustomKey("uid", pc.getUserId());
                final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this.parent.parent.activity);
                firebaseAnalytics.setUserId("0");
                firebaseAnalytics.setUserProperty("uid", String.valueOf(pc.getUserId()));
            }
            // Every include flag is switched on and the sync is marked required but not to be run
            // on resume. The object is then persisted so another part of the app can perform the
            // sync.
            final DianaryDatosBasicos ddb = this.parent.parent.activity.dataManager.recuperarDianaryDatosBasicos(this.parent.parent.activity);
            ddb.setRequiredSync(true);
            ddb.setIncludeMarcadoresAntiguos(true);
            ddb.setIncludePermisos(true);
            ddb.setIncludeSubespeciesCinegeticas(true);
            ddb.setIncludeStats(true);
            ddb.setIncludeEspeciesCazadasPorCazar(true);
            ddb.setIncludeDondeHeCazado(true);
            ddb.setExecuteOnResume(false);
            this.parent.parent.activity.dataManager.persistirDianaryDatosBasicos(this.parent.parent.activity, ddb);
            // The home screen is started before the progress dialog is dismissed and the login
            // activity is finished.
            GlobalCustomUtil.goToHomeActivity(this.parent.parent.activity, this.parent.parent.activity.controlador);
            if (this.parent.progressDialog != null && this.parent.progressDialog.isShowing() && !this.parent.parent.activity.isFinishing())
            {
                this.parent.progressDialog.dismiss();
            }
            this.parent.parent.activity.finish();
        }
    }

    @Override
    public void onError(final Exception e)
    {
        // Profile retrieval failed after the login succeeded; nothing was persisted, so the user
        // stays on the login screen with the generic error.
        if (this.parent.progressDialog != null && this.parent.progressDialog.isShowing() && !this.parent.parent.activity.isFinishing())
        {
            this.parent.progressDialog.dismiss();
        }
        Toasty.warning(this.parent.parent.activity, this.parent.parent.activity.getResources().getString(R.string.login_toast_error_login), Toast.LENGTH_LONG).show();
        this.parent.crashlytics.recordException(e);
    }
}
