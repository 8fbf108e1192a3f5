/*
 * Supplies a vertical pager with fragments held in a list, each paired with a title, and serves
 * them by index through the FragmentStatePagerAdapter contract. Pages are registered with
 * addFragment before the pager asks for them; getCount and getItem read the same list.
 * setRefreshMode sets a static value that getItemPosition returns for every fragment, so turning
 * it on makes the next notifyDataSetChanged rebuild every page. Errors while restoring saved state
 * are logged instead of thrown.
 */
package sollaro.com.sis.Videos.adapter;

import android.os.Parcelable;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import sollaro.com.sis.Videos.VerticalViewPager;

public class VerticalPagerAdapter extends FragmentStatePagerAdapter {


    private final List<Fragment> fragments = new ArrayList<> ();
    private final List<String> titles = new ArrayList<> ();


    /**
     * Static, so one setting covers every instance of this adapter; the initial -1 is the value of
     * PagerAdapter.POSITION_UNCHANGED.
     */
    private static int itemPositionOverride = -1;
    VerticalViewPager pager;

    public VerticalPagerAdapter (FragmentManager fragmentManager, VerticalViewPager pager) {
        // 1: only the current fragment is resumed
        super (fragmentManager, 1);
        this.pager = pager;
    }

    public void addFragment (Fragment frag, String title) {
        fragments.add (frag);
        titles.add (title);
    }

    @Override
    public int getCount () {
        return fragments.size ();
    }

    @Override
    public int getItemPosition(Object object) {
        // The argument is ignored: every page gets the same answer, so pages are either all kept
        // or all recreated.
        return itemPositionOverride;
    }

    /**
     * true selects POSITION_NONE, which makes the pager drop and recreate every page on the next
     * notifyDataSetChanged; false keeps existing pages.
     */
    public void setRefreshMode (boolean mode) {
        if (mode) {
            itemPositionOverride = PagerAdapter.POSITION_NONE;
        } else {
            itemPositionOverride = PagerAdapter.POSITION_UNCHANGED;
        }
    }

    @Override
    public Fragment getItem (int position) {
        return fragments.get (position);
    }

    @Override
    public void restoreState (Parcelable state, ClassLoader loader)  {
        try {
            super.restoreState (state, loader);
        } catch (Exception e) {
            // The exception is logged and swallowed, so the pager carries on with whatever state
            // was restored before the failure.
            Log.e ("TAG", "Error Restore State of Fragment : " + e.getMessage (), e);
        }
    }
}
