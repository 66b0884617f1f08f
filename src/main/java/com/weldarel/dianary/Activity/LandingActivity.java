/*
 * Landing screen shown before sign-in, with a swipeable pager of one text page per entry in
 * textArray, dot indicators, and login and registration buttons. Both buttons go on only when
 * controlador reports the app online and the server up; they then open their activity and finish
 * this one, and otherwise show an offline toast. Each page is a PlaceHolderFragment given its
 * string id through setDatos.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.weldarel.dianary.Activity.Fragments.BaseFragment;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class LandingActivity extends BaseActivity {
    private static final String TAG = "LandingActivity";
    private LandingPagerAdapter adapter;

    /**
     * Holds six string ids. The array length sets the page count and the pager position indexes it
     * directly, so adding a page means adding an id here.
     */
    private int[] textArray = new int[]{R.string.landing_1,
            R.string.landing_2,
            R.string.landing_3,
            R.string.landing_4,
            R.string.landing_5,
            R.string.landing_6,};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        controlador.setHomePageShowed(false);

        NotificacionUtil.createNotificationChannel(this, getString(R.string.default_notification_channel_id));


        final Button loginBtn = findViewById(R.id.btn_login);
        final Button registrerBtn = findViewById(R.id.btn_onboarding);
        final ViewPager viewPager = findViewById(R.id.pager_landing);

        loginBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                if (controlador.isOnlineAndServerUp(LandingActivity.this)) {
                    Intent intent = new Intent(LandingActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    // Finishing removes the landing screen from the back stack, so Back from
                    // LoginActivity does not return here.
                    finish();
                } else {
                    Toasty.noInternetConnection(LandingActivity.this, R.string.toast_offline_without_access, Toast.LENGTH_SHORT).show();
                }
            }
        });

        registrerBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                if (controlador.isOnlineAndServerUp(LandingActivity.this)) {
                    Intent intent = new Intent(LandingActivity.this, RegistroActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    finish();
                } else {
                    Toasty.noInternetConnection(LandingActivity.this, R.string.toast_offline_without_access, Toast.LENGTH_SHORT).show();
                }
            }
        });


        adapter = new LandingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabDots);
        // true makes the tabs refresh when the adapter's data changes; because getPageTitle
        // returns null, the tabs carry no text and act only as page dots.
        tabLayout.setupWithViewPager(viewPager, true);

    }


    /**
     * Builds one page fragment per position. FragmentPagerAdapter calls getItem only when the
     * manager holds no fragment for that position, so a restored fragment gets its text id from
     * saved state rather than from setDatos.
     */
    public class LandingPagerAdapter extends FragmentPagerAdapter {
        public LandingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() { return textArray.length; }

        @Override
        public Fragment getItem(int position) {
            PlaceHolderFragment frament = new PlaceHolderFragment();
            frament.setDatos(textArray[position]);
            return frament;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    /**
     * Shows one landing text. The text id is set after construction, not through arguments, and is
     * kept in the saved state when the system recreates the fragment; a value of 0 leaves the
     * layout's own text in place.
     */
    public static class PlaceHolderFragment extends BaseFragment {

        private static final String KEY_TEXTO_ID = "textoId";

        private int textoId = 0;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The saved value is used only when setDatos has not already set a non-zero id, so an
            // id set before onCreate wins over the restored one.
            if (savedInstanceState != null && textoId == 0) {
                textoId = savedInstanceState.getInt(KEY_TEXTO_ID, 0);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt(KEY_TEXTO_ID, textoId);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_texto, container, false);
            // The inherited fields are refreshed every time the view is created; requireContext
            // and requireActivity throw if the fragment is not attached.
            controlador = Controlador.getInstance();
            dataManager = controlador.getDataManager();
            context = requireContext();
            activity = requireActivity();
            perfilCazador = dataManager.recuperarPerfilCazador(context);
            TextView textoHola = (TextView) rootView.findViewById(R.id.fragment_texto);

            if (textoId != 0) {
                textoHola.setText(getResources().getString(textoId));
            }

            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reassigned on resume so the fields point at the current context and activity after
            // the fragment is recreated.
            controlador = Controlador.getInstance();
            dataManager = controlador.getDataManager();
            context = requireContext();
            activity = requireActivity();
        }

        public void setDatos(int textoId){
            this.textoId = textoId;
        }
    }

}
