/*
 * Supplies the pages of a ViewPager2: position 0 builds a TabPro fragment and position 1 a TabAnti
 * fragment. The page count comes from the constructor argument, not from the switch.
 */
package sollaro.com.sis.Groups.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import sollaro.com.sis.Groups.Fragment.TabAnti;
import sollaro.com.sis.Groups.Fragment.TabPro;

public class GroupPagerAdapter extends FragmentStateAdapter {

    private int fragmentCount;

    public GroupPagerAdapter(FragmentActivity fragmentActivity, int fragmentCount) {
        super(fragmentActivity);
        this.fragmentCount = fragmentCount;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // FragmentStateAdapter calls this only when it needs a page it does not already hold, and
        // each call builds a fresh fragment.
        switch (position) {
            case 0: {
                return new TabPro();
            }
            case 1: {
                return new TabAnti();
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return fragmentCount;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
