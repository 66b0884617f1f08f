/*
 * Shows a swipeable guide with one image-and-text page per step, using a page set chosen by
 * comparing the device manufacturer against two names. Each of the two page sets has five pages.
 * onCreate picks the arrays, attaches GuideBatterSaverPager to the ViewPager, links the dot tabs
 * to it and wires the settings button. That button opens the system Settings screen, and it fades
 * in when the pager builds the fragment for the last page.
 */
package com.weldarel.dianary.Activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.weldarel.dianary.Activity.Fragments.ImagenConTextoFragment;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.R;

public class GuideBatterySaverActivity extends BaseActivity {

    private final static String TAG = GuideBatterySaverActivity.class.getSimpleName();

    private GuideBatterSaverPager adapter;
    private ViewPager viewPager;

    /**
     * The active text and image resource ids, assigned in onCreate from one of the
     * manufacturer-specific pairs; index i of each array makes up page i.
     */
    private int[] textArray;
    private int[] imageArray;

    private Button goSettings;

    /* XIAOMI */

    private int[] imageArrayXiaomi = {
            R.mipmap.guia_battery_xiaomi_1,
            R.mipmap.guia_battery_xiaomi_2,
            R.mipmap.guia_battery_xiaomi_3,
            R.mipmap.guia_battery_xiaomi_4,
            R.mipmap.guia_battery_xiaomi_5
    };

    /**
     * Paired by index with the image array above it; getItem reads both arrays at the same
     * position.
     */
    private int[] textArrayXiaomi = {
            R.string.guia_battery_xiaomi_1,
            R.string.guia_battery_xiaomi_2,
            R.string.guia_battery_xiaomi_3,
            R.string.guia_battery_xiaomi_4,
            R.string.guia_battery_xiaomi_5
    };

    /* HUAWEI */

    private int[] imageArrayHuawei = {
            R.mipmap.guia_battery_huawei_1,
            R.mipmap.guia_battery_huawei_2,
            R.mipmap.guia_battery_huawei_3,
            R.mipmap.guia_battery_huawei_4,
            R.mipmap.guia_battery_huawei_5
    };

    /**
     * Paired by index with the image array above it, five entries each.
     */
    private int[] textArrayHuawei = {
            R.string.guia_battery_huawei_1,
            R.string.guia_battery_huawei_2,
            R.string.guia_battery_huawei_3,
            R.string.guia_battery_huawei_4,
            R.string.guia_battery_huawei_5
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide_battery_saver);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        currentActivity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // Build.MANUFACTURER is compared against two names, ignoring case, to pick the page set.
        String fabricante = Build.MANUFACTURER;

        if("huawei".equalsIgnoreCase(fabricante)){

            imageArray = imageArrayHuawei;
            textArray = textArrayHuawei;

        } else if("xiaomi".equalsIgnoreCase(fabricante)){

            imageArray = imageArrayXiaomi;
            textArray = textArrayXiaomi;

        }


        viewPager = (ViewPager) findViewById(R.id.pager_guide_battery_saver);


        // Built on the support FragmentManager; its page count comes from imageArray.
        adapter = new GuideBatterySaverActivity.GuideBatterSaverPager(getSupportFragmentManager());

        if(viewPager!=null)
            viewPager.setAdapter(adapter);


        goSettings = (Button) findViewById(R.id.guia_go_settings_btn);
        if(goSettings!=null){
            // Starts the system Settings screen through
            // GuideBatterySaverActivitySettingsClickListener.
            goSettings.setOnClickListener(new GuideBatterySaverActivitySettingsClickListener(this));
        }

        TabLayout tabDots = (TabLayout) findViewById(R.id.tabDots);

        if(tabDots!=null) {
            if(viewPager!=null){
                // Passing true lets the dot tabs refresh when the adapter's content changes.
                tabDots.setupWithViewPager(viewPager, true);

                viewPager.setOnClickListener(new GuideBatterySaverActivityPagerClickListener());
            }

        }

        dataManager.setPrimeraEjecucionNewEvent(this);

    }




    /**
     * FragmentPagerAdapter that builds one ImagenConTextoFragment per page from textArray and
     * imageArray at the same position.
     */
    public class GuideBatterSaverPager extends FragmentPagerAdapter {

        public GuideBatterSaverPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count follows imageArray, so textArray must be at least as long for getItem to
            // stay in range.
            return imageArray.length;
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {

            Fragment fragment = null;

            fragment = new ImagenConTextoFragment();
            ((ImagenConTextoFragment) fragment).setDatos(textArray[position], imageArray[position]);

            // Building the last page's fragment fades the settings button in from alpha 0 over
            // 3000 ms. FragmentPagerAdapter calls getItem only when no fragment exists for a
            // position, and ViewPager builds neighbouring pages ahead. The fade can therefore
            // start while the second-to-last page is showing.
            if(position == imageArray.length-1){
                goSettings = (Button) findViewById(R.id.guia_go_settings_btn);
                if(goSettings!=null){
                    goSettings.setAlpha(0f);
                    goSettings.setVisibility(View.VISIBLE);
                    goSettings.animate().alpha(1f).setDuration(3000).setListener(null);
                }
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles, so the dot tabs carry no text.
            return null;
        }
    }
}
