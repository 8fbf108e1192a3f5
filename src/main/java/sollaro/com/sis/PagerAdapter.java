/*
 * Supplies the fragments of a three-way tab pager: TabTemp at position 0, TabPaidTemp at 1 and
 * TabFragment1 at 2, each created fresh. The page count is the number passed to the constructor,
 * and any position past 2 returns null.
 */
package sollaro.com.sis;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import sollaro.com.sis.Templates.fragment.TabPaidTemp;
import sollaro.com.sis.Templates.fragment.TabTemp;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                TabTemp tab1 = new TabTemp();
                return tab1;
            case 1:
                TabPaidTemp tab2 = new TabPaidTemp();
                return tab2;
            case 2:
                TabFragment1 tab3 = new TabFragment1();
                return tab3;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The caller's tab count is returned as given, not limited to the three cases above.
        return mNumOfTabs;
    }
}
