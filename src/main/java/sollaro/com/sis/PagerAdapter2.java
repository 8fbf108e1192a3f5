/*
 * Supplies a new TabPendingFragment for the first tab and a TabPending2Fragment for every other
 * position; the caller fixes the tab count.
 */
package sollaro.com.sis;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import sollaro.com.sis.RequestedSection.fragment.TabPending2Fragment;
import sollaro.com.sis.RequestedSection.fragment.TabPendingFragment;

// Tabs of Requests_Influencer: new campaigns, completed campaigns.
public class PagerAdapter2 extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PagerAdapter2(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position above 0 falls through to TabPending2Fragment, so a count above 2 repeats
        // that tab.
        if (position == 0) {
            return new TabPendingFragment();
        }
        return new TabPending2Fragment();
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
