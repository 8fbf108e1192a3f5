/*
 * Supplies the fragment for each tab index: meme, home, group and, for a stored status of 1,
 * activity fragments. The tab count is fixed by the constructor.
 */
package sollaro.com.sis.Videos.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Videos.fragment.TabVideoActivityUserFragment;
import sollaro.com.sis.Videos.fragment.TabVideoGroupUserFragment;
import sollaro.com.sis.Videos.fragment.TabVideoMemeUserFragment;
import sollaro.com.sis.Videos.fragment.VideoHomeFragment;

public class VideoPagerAdapter extends FragmentPagerAdapter {
    private int pageCount;

    /**
     * The count is used as given, so any index above 3 that it allows gets a null fragment from
     * getItem.
     */
    public VideoPagerAdapter(FragmentManager fragmentManager, int pageCounts) {
        super(fragmentManager);
        this.pageCount = pageCounts;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;

        switch (position) {
            case 0:
                result = new TabVideoMemeUserFragment();
                break;
            case 1:
                // The home tab is built through the fragment's factory method with argument 1.
                result = VideoHomeFragment.newInstance(1);
                break;
            case 2:
                result = new TabVideoGroupUserFragment();
                break;
            case 3:
                // The fourth tab's fragment is created only when the stored "status" is 1;
                // otherwise getItem returns null for index 3.
                if ( ISharedPreferenceUtil.getInstance().getInt("status")==1){
                    result = new TabVideoActivityUserFragment();}
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }
}
