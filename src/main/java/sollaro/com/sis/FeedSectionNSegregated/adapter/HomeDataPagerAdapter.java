/*
 * Creates one DynamicRecycleFragment page for ViewPager2 from each item's name and category. The
 * page count is set in the constructor, apart from the list size. createFragment indexes the list
 * by position, so pageCount must not exceed items.size() or get() throws
 * IndexOutOfBoundsException.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import sollaro.com.sis.DynamicFragment.DynamicRecycleFragment;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;

public class HomeDataPagerAdapter extends FragmentStateAdapter {

    private List<HomeDataFeedItem> homeItems;
    private int pageCount;

    public HomeDataPagerAdapter(FragmentActivity fa, int pageCount, List<HomeDataFeedItem> items) {
        super(fa);

        this.pageCount = pageCount;
        homeItems = items;
    }

    @Override
    public Fragment createFragment(int position) {

        HomeDataFeedItem feed = homeItems.get(position);
        return DynamicRecycleFragment.newInstance(feed.getUserName(), feed.getCategory());

    }

    @Override
    public int getItemCount() {
        return pageCount;
    }


    @Override
    public long getItemId(int position) {
        // The base FragmentStateAdapter uses the position as the id.
        return super.getItemId(position);
    }
}
