package sollaro.com.sis.Templates;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Links tab selection to the pager and, while the first run lasts, chains click hooks across the
 * tabs in order: first, Paid, then Keywords.
 */
class TabSelectionListener implements TabLayout.d {
    final StickTempActivity activity;
    final ViewPager2 pager;
    final TabLayout tabLayout;

    TabSelectionListener(StickTempActivity stickTempActivity, ViewPager2 pager, TabLayout tabLayout) {
        this.activity = stickTempActivity;
        this.pager = pager;
        this.tabLayout = tabLayout;
    }

    @Override
    public void a(TabLayout.Tab tab) {
        try {
            if (activity.isFirstTemp) {
                activity.selectedTab = tabLayout.x(0);
                if (activity.selectedTab.g() == 0)
                    activity.selectedTab.i.setOnClickListener(new PaidTabClickListener(TabSelectionListener.this));
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public void b(TabLayout.Tab tab) {
        // Moves the pager to the chosen tab; the pager callback keeps the tab strip in step.
        pager.setCurrentItem(tab.g());
        try {
            if (activity.isFirstTemp) {
                activity.selectedTab = tabLayout.x(1);
                if (activity.selectedTab.g() == 1)
                    activity.selectedTab.i.setOnClickListener(new KeywordsTabClickListener(TabSelectionListener.this));
                activity.selectedTab = tabLayout.x(2);
                if (activity.selectedTab.g() == 2)
                    activity.selectedTab.i.setOnClickListener(new DismissFirstRunListener(TabSelectionListener.this));
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public void c(TabLayout.Tab tab) {

    }

}
