package com.weldarel.dianary.Activity.Fragments;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;

/**
 * Base of the app's fragments: the shared objects under the names the fragments use. The context
 * and the activity are set when the fragment is attached; each fragment fills the others in its
 * own onCreateView/onResume. The second names on each line are the same objects under the names
 * some fragments use.
 */
public class BaseFragment extends Fragment {

    public Controlador controlador, apiManager;
    public DataManager dataManager;
    public PerfilCazador perfilCazador, perfil;
    public Context context, contexto, appContext, ctx;
    public Activity activity, hostActivity, fragmentActivity, actividad;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = contexto = ctx = context;
        appContext = context.getApplicationContext();
        activity = hostActivity = fragmentActivity = actividad = getActivity();
    }
}
