/*
 * Supplies the fragments for a ViewPager2. Page 0 is TabPendingFragment and page 1 is
 * TabPending2Fragment, while the page count comes from the constructor. createFragment has
 * fragments only for positions 0 and 1.
 */
package sollaro.com.sis.RequestedSection.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import sollaro.com.sis.RequestedSection.fragment.TabPending2Fragment;
import sollaro.com.sis.RequestedSection.fragment.TabPendingFragment;

public class TabPagerAdapter extends FragmentStateAdapter {

    private int pageCount;

    public TabPagerAdapter(FragmentActivity fa, int pageCount) {
        super(fa);
        this.pageCount = pageCount;
    }

    /**
     * Keeps the default id, which for FragmentStateAdapter is the position.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public Fragment createFragment(int position) {

        switch (position) {

            case 0:
                return new TabPendingFragment();
            case 1:
                return new TabPending2Fragment();

        }
        return null;
    }

    @Override
    public int getItemCount() {
        return this.pageCount;
    }

}
