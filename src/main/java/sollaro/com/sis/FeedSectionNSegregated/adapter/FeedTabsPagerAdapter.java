/*
 * Supplies the fragments for a pager of feed tabs. Position 0 is the memes tab, 1 is the video
 * tab, 2 is the groups tab, and 3 is the activity tab, which is built only when the "status"
 * preference is 1. The caller sets the number of pages.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedSectionNSegregated.fragment.TabFeedActivityFragment;
import sollaro.com.sis.FeedSectionNSegregated.fragment.TabHomeGroupUserFragment;
import sollaro.com.sis.FeedSectionNSegregated.fragment.TabHomeMemesUserFragment;
import sollaro.com.sis.Videos.fragment.VideoHomeFragment;

public class FeedTabsPagerAdapter extends FragmentStatePagerAdapter {

    private int pageCount;

    public FeedTabsPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }


    @Override
    public Fragment getItem(int position) {

        // Any position not matched here, and position 3 when "status" is not 1, falls through to
        // return null.
        switch (position) {
            case 0:
                return new TabHomeMemesUserFragment();
            case 1:
                return VideoHomeFragment.newInstance(1);
            case 2:
                return new TabHomeGroupUserFragment();
            case 3:
                // Checked each time the page is created, so a change to "status" affects the next
                // creation of this page.
                if (ISharedPreferenceUtil.getInstance().getInt("status") == 1) {
                    return new TabFeedActivityFragment();
                }
        }
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }



}
