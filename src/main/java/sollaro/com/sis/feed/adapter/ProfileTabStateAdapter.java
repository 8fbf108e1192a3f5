package sollaro.com.sis.feed.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import sollaro.com.sis.ProfileSection.fragment.TabCoverFragment;
import sollaro.com.sis.ProfileSection.fragment.TabPasswordFragment;
import sollaro.com.sis.ProfileSection.fragment.TabPersonalFragment;

/**
 * Fragment state adapter for the personal, password and cover tabs.
 *
 */
public class ProfileTabStateAdapter extends FragmentStateAdapter {

    private int pageCount;

    /**
     * @param fa It holds the parent activity of the adapter
     * @param pageCount denotes the total number of pages that will be present in Viewpager
     */
    public ProfileTabStateAdapter(FragmentActivity fa, int pageCount) {
        super(fa);
        this.pageCount = pageCount;
    }

    /**
     * <P> Creates the fragment for the page at the given position </P>
     *
     * @param position has the position corresponding to any page pressent in the view pager
     * @return the fragment of the page, or null for an unknown position
     */
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new TabPersonalFragment();
            case 1:
                return new TabPasswordFragment();
            case 2:
                return new TabCoverFragment();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }


}
