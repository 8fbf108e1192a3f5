/*
 * Hosts Users and Memes search tabs above a ViewPager2 that SearchPagerAdapter fills with one
 * fragment per tab. onCreate sets the layout and then calls initViews. initViews adds the tabs
 * before building the adapter, so the tab count sizes it, and then keeps tab and page selection in
 * step both ways. A dark-mode flag from MemeKernel decides whether menu icons are tinted white.
 * onOptionsItemSelected handles the up button and a menu entry that opens LeaderBoardActivity.
 */
package sollaro.com.sis.Search;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import sollaro.com.sis.LeaderBoard.LeaderBoardActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class MultiSearchActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private SearchPagerAdapter pagerAdapter;
    private boolean tintIcons;


    private void initViews() {
        MemeKernel kernel = MemeKernel.getInstance();
        // Captured once per activity instance, and later read by onCreateOptionsMenu.
        tintIcons = kernel.isDarkMode();
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager2) findViewById(R.id.pager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            if(tintIcons){
                getSupportActionBar().setTitle("");
            }else{
                getSupportActionBar().setTitle("");
            }
        }
        tabLayout.addTab(tabLayout.newTab().setText("Users"));
        tabLayout.addTab(tabLayout.newTab().setText("Memes"));
        // An action bar must exist here, from the toolbar above or from the theme, because the
        // result is used without a null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Two tabs were added above, so the adapter serves pages 0 and 1, the positions
        // createFragment handles.
        final SearchPagerAdapter adapter = new SearchPagerAdapter(this, tabLayout.getTabCount());
        pagerAdapter = adapter;
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position equals page index: choosing Memes at position 1 shows page 1.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // This keeps the tab row in step when the user swipes; re-selecting the current
                // tab only reaches the empty onTabReselected.
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_search);
        initViews();
    }

    /**
     * Invoke the options menu.
     *
     * @param menu Options menu
     *
     * @return True if successful
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(tintIcons) {
            for (int counter = 0; counter < menu.size(); ++counter) {
                Drawable drawable = menu.getItem(counter).getIcon();
                if (drawable != null) {
                    // mutate gives this icon its own drawable state, so the white filter does not
                    // spread to other users of the same drawable.
                    drawable.mutate();
                    drawable.setColorFilter(getResources().getColor(R.color.menu_icon_color_white),
                            PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        // The icons tinted below are the ones this inflate adds to the menu.
        getMenuInflater().inflate(R.menu.menu, menu);
        if(tintIcons) {
            for (int counter = 0; counter < menu.size(); ++counter) {
                Drawable drawable = menu.getItem(counter).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(getResources().getColor(R.color.menu_icon_color_white),
                            PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        return true;
    }

    /**
     * Invoke callbacks upon menu option item selection.
     *
     * @param item Selected menu option
     *
     * @return True if successful
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow closes this screen and returns to whichever activity started it.
            finish();
            return true;
        }
        if (id == R.id.trendingMemes) {
            Intent intent = new Intent(this, LeaderBoardActivity.class);
            startActivity(intent);
        }

        // Every item is reported as handled, including ids not matched above.
        return true;
    }
}
