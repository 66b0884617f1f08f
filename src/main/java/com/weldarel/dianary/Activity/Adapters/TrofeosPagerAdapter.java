/*
 * Pages through a list of Trofeo objects, building one TrofeoFragment per position with
 * TrofeoFragment.newInstance. Because getItemPosition returns POSITION_NONE, the ViewPager
 * recreates every page on notifyDataSetChanged, so new data from setData actually shows up.
 */
package com.weldarel.dianary.Activity.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.weldarel.dianary.Activity.Fragments.TrofeoFragment;
import com.weldarel.dianary.Managers.Modelo.Trofeo;

import java.util.ArrayList;

public class TrofeosPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Trofeo> trofeos;

    private int baseId = 0;

    public TrofeosPagerAdapter(FragmentManager fm, ArrayList<Trofeo> trofeos) {
        super(fm);
        this.trofeos = trofeos;
    }

    @Override
    public Fragment getItem(int position) {
        return TrofeoFragment.newInstance(trofeos.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return trofeos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // refresh all fragments when data set changed
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Only replaces the list reference; notifyDataSetChanged must follow for the pages and count
     * to update.
     */
    public void setData(ArrayList<Trofeo> trofeos){
        this.trofeos = trofeos;
    }
}
