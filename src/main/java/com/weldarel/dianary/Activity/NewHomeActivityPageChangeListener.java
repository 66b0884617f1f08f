/*
 * Keeps the tab bar and the menu icons in step with the view pager when the user swipes to another
 * page.
 */
package com.weldarel.dianary.Activity;

import androidx.viewpager.widget.ViewPager;

class NewHomeActivityPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final NewHomeActivity homeActivity;

    public NewHomeActivityPageChangeListener(NewHomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onPageSelected(int position) {
        // Selects the tab at the same index as the new page, then passes all six menu icons to
        // updateMenuIcons.
        NewHomeActivity.getTabLayout(homeActivity).getTabAt(position).select();
        NewHomeActivity.updateMenuIcons(homeActivity, NewHomeActivity.getFirstMenuIcon(homeActivity), NewHomeActivity.getSecondMenuIcon(homeActivity), NewHomeActivity.getThirdMenuIcon(homeActivity), NewHomeActivity.getFourthMenuIcon(homeActivity), NewHomeActivity.getFifthMenuIcon(homeActivity), NewHomeActivity.getSixthMenuIcon(homeActivity));
    }
}
