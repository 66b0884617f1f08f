package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weldarel.dianary.Cipher.CipherSharedPreferencesUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.DbManager;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

/**********************************************
 * activity_encrypt muestra una UI simple mientras
 * se encriptan las Shared Preferences y las bases de datos,
 * y después recarga el Splash.
 *********************************************/
public class EncryptActivity extends BaseActivity {
    private static final String TAG = "EncryptActivity";
    /**
     * Delay in milliseconds, so 1500 is 1.5 seconds, before encryption starts.
     */
    private static final long TIEMPO_CARGA_ENCRYPT_PAGE = 1500l;


    /*********************************************
            //////// PRIVATE FUNCTIONS ////////
     *********************************************/
    private void reloadSplash() {
        this.finish();
        GlobalCustomUtil.goToSplashActivity(this, true, false);
    }

    /*********************************************
           /////////// EXTRA FUNCTIONS ////////////
    *********************************************/
    public static void triggerReloadSplash(EncryptActivity encryptActivity) {
        encryptActivity.reloadSplash();
    }

    /*********************************************
            /////////// PUBLIC FUNCTIONS ////////////
     *********************************************/

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encrypt);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        // Esperar 1.5s en el hilo principal antes de lanzar el proceso de encriptación
        Handler handler = new Handler(Looper.getMainLooper());
        // The steps run on the main thread after the delay, so the UI stays frozen until all of
        // them have finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Paso 1 - Encriptar todas las Shared Preferences
                CipherSharedPreferencesUtil.Companion.encryptAllSharedPreferences(
                        EncryptActivity.this, getApplicationContext()
                );
                // Paso 2 - Encriptar todas las bases de datos
                DbManager.encryptDatabases(EncryptActivity.this);
                // Paso 3 - Marcar el proceso de encriptación como terminado
                dataManager.setEncryptedDbSharedPreferencesProcessFinished(EncryptActivity.this, true);
                // Paso 4 - Recargar splash
                triggerReloadSplash(EncryptActivity.this);
            }
        }, TIEMPO_CARGA_ENCRYPT_PAGE);
    }
}
