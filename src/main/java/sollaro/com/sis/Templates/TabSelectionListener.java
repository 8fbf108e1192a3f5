/*
 * Moves the pager to each newly selected tab. While the activity's isFirstTemp flag is set, it
 * also attaches click listeners to tab views by index. On selection, index 1 gets
 * KeywordsTabClickListener and index 2 gets DismissFirstRunListener; on reselection, index 0 gets
 * PaidTabClickListener. It holds the activity, pager and tab layout passed in, and overwrites the
 * activity's selectedTab each time it looks up a tab.
 */
package sollaro.com.sis.Templates;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    final StickTempActivity activity;
    final ViewPager2 pager;
    final TabLayout tabLayout;

    TabSelectionListener(StickTempActivity stickTempActivity, ViewPager2 pager, TabLayout tabLayout) {
        this.activity = stickTempActivity;
        this.pager = pager;
        this.tabLayout = tabLayout;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        try {
            if (activity.isFirstTemp) {
                activity.selectedTab = tabLayout.getTabAt(0);
                if (activity.selectedTab.getPosition() == 0)
                    activity.selectedTab.view.setOnClickListener(new PaidTabClickListener(TabSelectionListener.this));
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The pager follows the tab before the first-run work runs, so an exception caught below
        // still leaves the page changed.
        pager.setCurrentItem(tab.getPosition());
        try {
            if (activity.isFirstTemp) {
                activity.selectedTab = tabLayout.getTabAt(1);
                if (activity.selectedTab.getPosition() == 1)
                    activity.selectedTab.view.setOnClickListener(new KeywordsTabClickListener(TabSelectionListener.this));
                activity.selectedTab = tabLayout.getTabAt(2);
                if (activity.selectedTab.getPosition() == 2)
                    activity.selectedTab.view.setOnClickListener(new DismissFirstRunListener(TabSelectionListener.this));
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

}
