/*
 * Supplies the fragments for a ViewPager2 of template tabs: position 0 is TabTemp, 1 is
 * TabPaidTemp and 2 is TabFragment1. The page count is whatever the caller passes in.
 */
package sollaro.com.sis.Templates.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import sollaro.com.sis.Templates.fragment.TabFragment1;
import sollaro.com.sis.Templates.fragment.TabPaidTemp;
import sollaro.com.sis.Templates.fragment.TabTemp;

public class TemplatePagerAdapter extends FragmentStateAdapter {

    private Context context;
    private int pageCount;

    public TemplatePagerAdapter(Context context, @NonNull FragmentActivity fragmentActivity, int pagerCount) {
        super(fragmentActivity);
        this.pageCount = pagerCount;
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Only positions 0 to 2 build a fragment, so the count given to the constructor must not
        // exceed 3.
        switch (position) {
            case 0: {
                return new TabTemp();
            }
            case 1: {
                return new TabPaidTemp();
            }
            case 2: {
                return new TabFragment1();
            }
            default:
                return null;
        }


    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    @Override
    public long getItemId(int position) {
        // The base class uses the position as the id, which suits a fixed set of tabs.
        return super.getItemId(position);
    }
}
