/*
 * Supplies a ViewPager2 with template tabs: position 0 is TabGroupTemp, 1 is TabPaidTemp and 2 is
 * TabGroupTemps, each created new when the pager asks for it. The count passed in sets how many
 * pages are shown, so a count above 3 reaches the default branch, which returns null.
 */
package sollaro.com.sis.Groups.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import sollaro.com.sis.Groups.Fragment.TabGroupTemp;
import sollaro.com.sis.Groups.Fragment.TabGroupTemps;
import sollaro.com.sis.Templates.fragment.TabPaidTemp;

public class GroupTempsPagerAdapter extends FragmentStateAdapter {
    int count;

    public GroupTempsPagerAdapter(FragmentActivity fragmentActivity, int count) {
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
                return new TabGroupTemp();
            case 1:
                return new TabPaidTemp();
            case 2:
                return new TabGroupTemps();
            default:
                return null;
        }
    }
}
