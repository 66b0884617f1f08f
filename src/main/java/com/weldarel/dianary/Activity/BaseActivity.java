/*
 * Gives every screen a common setup. onCreate fills the controller, data manager, stored hunter
 * profile, network utility, action bar and static context fields, so a subclass must call
 * super.onCreate before it uses them. onResume creates one NetworkManager per screen and starts
 * observing it on each resume. All title setters funnel into setToolbarTitle, and all subtitle
 * setters into setToolbarSubtitle.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.weldarel.dianary.Activity.Utils.NetworkUtility;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.NetworkManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;

/**
 * Base of the app's screens: holds the controller, the data manager, the stored hunter profile and
 * the screen itself under the names the screens use, and sets the title and subtitle.
 */
public class BaseActivity extends AppCompatActivity {

    /** The screen created last; screens and their helpers reach it statically. */
    public static Activity context;

    // The second names are the same objects under the names some screens use.
    public Controlador controlador, n, apiManager, aplicacion, controladorInstance;
    public DataManager dataManager, o, controladorData;
    public PerfilCazador perfilCazador, q, datosPerfilCazador, cazador;
    public BaseActivity activity, currentActivity, p, contexto, actividad, baseActivity, activityContext, instance, actividadActual;
    public NetworkUtility networkUtility;
    public NetworkManager networkManager;
    public ActionBar actionBar, r;
    public String userEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chained assignment: every alias refers to the one Controlador singleton, so state
        // changed through one name is seen through all of them.
        controlador = n = apiManager = aplicacion = controladorInstance = Controlador.getInstance();
        dataManager = o = controladorData = controlador.getDataManager();
        // The profile is read from storage once, when the screen is created; every profile alias
        // starts as the same object.
        perfilCazador = q = datosPerfilCazador = cazador = dataManager.recuperarPerfilCazador(this);
        networkUtility = controlador.getNetworkUtility();
        context = activity = currentActivity = p = contexto = actividad = baseActivity = activityContext = instance = actividadActual = this;
        // This can be null when the theme has no action bar; the toolbar setters below query the
        // bar again rather than using this field.
        actionBar = r = getSupportActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is created only on the first resume; later resumes reuse it but still call
        // observe each time.
        if (networkManager == null) {
            networkManager = new NetworkManager(this);
        }
        networkManager.observe(this, new BooleanObserverDispatcher(0));
    }

    /** Result of the network observer (BooleanObserverDispatcher); the screens need nothing from it. */
    public static void onResumeResult(Boolean result) {
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
        // Without an action bar, only the window title set just above changes.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setToolbarSubtitle(String subtitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    public void setTitulo(String t) { setToolbarTitle(t); }
    public void setActivityTitle(String t) { setToolbarTitle(t); }
    public void setActionBarTitle(String t) { setToolbarTitle(t); }
    public void setTituloPantalla(String t) { setToolbarTitle(t); }
    public void setTitleText(String t) { setToolbarTitle(t); }
    public void setTituloToolbar(String t) { setToolbarTitle(t); }
    public void setScreenTitle(String t) { setToolbarTitle(t); }
    public void initToolbar(String t) { setToolbarTitle(t); }

    public void setSubtitulo(String s) { setToolbarSubtitle(s); }
    public void setSubtituloPantalla(String s) { setToolbarSubtitle(s); }
    public void setSubtituloToolbar(String s) { setToolbarSubtitle(s); }
    public void setSubtitleText(String s) { setToolbarSubtitle(s); }
    public void setSubtitle(String s) { setToolbarSubtitle(s); }
    public void setActionBarSubtitle(String s) { setToolbarSubtitle(s); }

    /**
     * This replaces only activity; the other self-reference fields keep pointing to this screen.
     */
    public void setActivity(BaseActivity activity) { this.activity = activity; }
    /**
     * This replaces only perfilCazador; the other profile fields keep the profile read in
     * onCreate.
     */
    public void setUsuario(PerfilCazador perfilCazador) { this.perfilCazador = perfilCazador; }
    public void setUserEmail(String userEmail) { this.userEmail = userEmail; }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showEmptyMessage(String message) { showMessage(message); }
}
