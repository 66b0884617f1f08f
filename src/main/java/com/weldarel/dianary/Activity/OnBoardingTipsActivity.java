/*
 * Shows the six landing tip strings in a ViewPager. Each page is a
 * LandingActivity.PlaceHolderFragment given one string id, a TabLayout of dots follows the pager,
 * and a close button finishes the screen.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

/**
 * The welcome tips again, from the drawer: the landing pages in a pager with dots.
 */
public class OnBoardingTipsActivity extends BaseActivity {

    /**
     * Array order is page order, and the array length is the page count.
     */
    private final int[] tips = {R.string.landing_1, R.string.landing_2, R.string.landing_3,
            R.string.landing_4, R.string.landing_5, R.string.landing_6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_tips);
        ViewPager viewPager = findViewById(R.id.pager_on_boarding_tips);
        // With this behaviour only the visible page is resumed; the other pages stay started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when the fragment manager holds no
                // fragment for that position, so a fragment is not rebuilt on every swipe.
                LandingActivity.PlaceHolderFragment fragment = new LandingActivity.PlaceHolderFragment();
                fragment.setDatos(tips[position]);
                return fragment;
            }

            @Override
            public int getCount() {
                return tips.length;
            }
        });
        ((TabLayout) findViewById(R.id.tab_dots_on_boarding_tips)).setupWithViewPager(viewPager, true);
        findViewById(R.id.btn_on_boarding_tips_cerrar).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                finish();
            }
        });
    }
}
