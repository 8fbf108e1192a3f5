/*
 * Supplies the fragments of a swipeable tab strip, creating a new TabFragment1,
 * Tab2New1907Fragment or Tab3_Back for positions 0, 1 and 2. The tab count comes from the caller
 * and is not checked against these three cases, so any higher position gets null. getPageTitle
 * also returns null, so this adapter supplies no tab titles.
 */
package sollaro.com.sis;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import sollaro.com.sis.FeedSectionNSegregated.Tab2New1907Fragment;

public class Pager extends FragmentStatePagerAdapter {

    int tabCount;
    private String tabTitles[] = new String[]{"LEADERBOARD", "FEED", "PROFILE"};

    public Pager(FragmentManager fm, int tabCount) {
        super(fm);
        //Initializing tab count
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        //Returning the current tabs
        switch (position) {
            case 0:
                TabFragment1 tab1 = new TabFragment1();
                return tab1;
            case 1:
                Tab2New1907Fragment tab2 = new Tab2New1907Fragment();
                return tab2;
            case 2:
                Tab3_Back tab3 = new Tab3_Back();
                return tab3;
            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        // The number of pages is whatever count the constructor received, with no cap at three.
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return null;
    }
}
