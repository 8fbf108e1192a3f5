/*
 * Supplies a ViewPager2 with two group tabs, the user's own groups at position 0 and trending
 * groups at position 1, building a new fragment each time createFragment is called. The page count
 * comes from the constructor, and positions beyond 1 return null.
 */
package sollaro.com.sis.Groups.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import sollaro.com.sis.Groups.Fragment.TabTrendingGroups;
import sollaro.com.sis.Groups.Fragment.TabYourGroups;

public class GroupsPagerAdapter extends FragmentStateAdapter {
    int count;

    public GroupsPagerAdapter(FragmentActivity fragmentActivity, Lifecycle lifecycle, int count) {
        super(fragmentActivity);
        this.count = count;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new TabYourGroups();
            case 1:
                return new TabTrendingGroups();
            default:
                return null;
        }
    }
}
