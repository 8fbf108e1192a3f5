/*
 * Gives ViewPager2 its fragments. Position 0 gets a TabUserSearchFragment and position 1 a
 * TabMemesSearchFragment, and the page count is fixed when the adapter is built.
 */
package sollaro.com.sis.Search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import sollaro.com.sis.Search.fragment.TabMemesSearchFragment;
import sollaro.com.sis.Search.fragment.TabUserSearchFragment;

/*
 * Pager adapter holding the user and meme search tabs.
 */
public class SearchPagerAdapter extends FragmentStateAdapter {
    private int pageCount;

    public SearchPagerAdapter(FragmentActivity fragmentActivity, int pageCount) {
        super(fragmentActivity);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new TabUserSearchFragment();
            case 1:
                return new TabMemesSearchFragment();
            default:
                // Any position above 1 returns null, so pageCount must stay at most 2, as the
                // two-tab activity passes.
                return null;
        }
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    @Override
    public long getItemId(int position) {
        // The inherited id is the position itself, which matches the default containsItem check.
        return super.getItemId(position);
    }
}
