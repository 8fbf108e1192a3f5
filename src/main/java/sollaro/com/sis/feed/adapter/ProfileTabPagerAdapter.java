package sollaro.com.sis.feed.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.ProfileSection.fragment.TabProfileActivityFragment;
import sollaro.com.sis.ProfileSection.fragment.TabProfileGroupsFragment;
import sollaro.com.sis.ProfileSection.fragment.TabProfileMemesFragment;
import sollaro.com.sis.Videos.fragment.VideoHomeFragment;

/**
 * Pager adapter for the tab fragments of the profile.
 *
 * @see #getItem(int)
 */
public class ProfileTabPagerAdapter extends FragmentStatePagerAdapter {

    private int tabCount;

    /**
     * @param fragmentManager is an instance of fragment manager
     * @param tabCount is total number of tabs pressent in a particular tab layout
     */
    public ProfileTabPagerAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.tabCount = tabCount;
    }

    /**
     * creates the fragment of the tab at the given position
     * @param position has the particular position based on the tab layout
     * @return the fragment, or null for an unknown position or when the activity tab is not allowed
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TabProfileMemesFragment();
            case 1:
                // The argument 2 selects the profile's own video list, as opposed to 1 in
                // UserProfileTabPagerAdapter.
                return VideoHomeFragment.newInstance(2);
            case 2:
                return new TabProfileGroupsFragment();
            case 3:
                if (ISharedPreferenceUtil.getInstance().getInt("status") == 1) {
                    return new TabProfileActivityFragment();
                } else
                    return null;
        }
        return null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
