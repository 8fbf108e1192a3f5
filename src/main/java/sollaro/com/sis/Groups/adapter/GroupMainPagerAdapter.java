/*
 * Supplies the fragments for a tabbed pager of group pages; the caller sets the tab count.
 * FragmentStatePagerAdapter calls getItem for each position it needs. Positions 0 to 2 each build
 * a new fragment. Position 3 builds the activity tab only when the stored status is 1 and returns
 * null otherwise, as does any position past 3.
 */
package sollaro.com.sis.Groups.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Groups.Fragment.TabGroupActivityUserFragment;
import sollaro.com.sis.Groups.Fragment.TabGroupGroupsUserFragment;
import sollaro.com.sis.Groups.Fragment.TabGroupMemesUserFragment;
import sollaro.com.sis.Videos.fragment.VideoHomeFragment;

public class GroupMainPagerAdapter extends FragmentStatePagerAdapter {

    private int tabCount;

    public GroupMainPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public int getCount() {
        return tabCount;
    }


    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TabGroupMemesUserFragment();
            case 1:
                return VideoHomeFragment.newInstance(1);
            case 2:
                return new TabGroupGroupsUserFragment();
            case 3:
                // status is read from preferences each time this page is created, not when the
                // adapter is built.
                if (ISharedPreferenceUtil.getInstance().getInt("status") == 1) {
                    return new TabGroupActivityUserFragment();
                } else return null;
            default:
                return null;
        }
    }
}
