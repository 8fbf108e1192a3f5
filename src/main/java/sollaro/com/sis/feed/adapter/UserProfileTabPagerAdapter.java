package sollaro.com.sis.feed.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.ProfileSection.fragment.TabProfileActivity_UserFragment;
import sollaro.com.sis.ProfileSection.fragment.TabProfileGroups_UserFragment;
import sollaro.com.sis.ProfileSection.fragment.TabProfileMemes_UserFragment;
import sollaro.com.sis.Videos.fragment.VideoHomeFragment;

/**
 * Pager adapter that holds one fragment for each tab of a user's profile.
 *
 */
public class UserProfileTabPagerAdapter extends FragmentStatePagerAdapter {

    private int tabCount;

    /**
     * it is a constructor with 2 parameter where one is a fragment manager and the other one is the
     * number of tabs
     * @param fragmentManager a fragment manager class for creating page through transaction
     * @param tabCount is an integer that mentions the number of tabs in tablayout
     */
    public UserProfileTabPagerAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.tabCount = tabCount;
    }

    ///pages of memes, video fragment, group fragment and profile activity

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TabProfileMemes_UserFragment();
            case 1:
                // Passes 1, where the own-profile adapter passes 2 for the same tab.
                return VideoHomeFragment.newInstance(1);
            case 2:
                return new TabProfileGroups_UserFragment();
            case 3:
                if(ISharedPreferenceUtil.getInstance().getInt("status")==1) {
                    return new TabProfileActivity_UserFragment();
                }
                else
                    return null;

        }
        return null;
    }

    /**
     * returns the number of fragments to prepare a layout of that fragments to be added
     * in the respected viewpager by adapter
     * @return the number of tabs
     */
    @Override
    public int getCount() {
        return tabCount;
    }
}
