/*
 * Sets up a toolbar with an up arrow and a ViewPager2 whose page count comes from TAB_TITLES.
 * TabLayoutMediator links the pager to the TabLayout, and pressing up finishes the activity.
 */
package sollaro.com.sis.ProfileSection.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import sollaro.com.sis.R;
import sollaro.com.sis.feed.adapter.ProfileTabStateAdapter;

/**
 * Edits the signed-in user's profile in three tabs: personal details, password, and cover and
 * profile picture.
 */
public class EditProfileActivity extends AppCompatActivity {

    /**
     * Its length sets the page count and its order sets the tab labels, so a new title adds a page
     * that ProfileTabStateAdapter must be able to create.
     */
    private static final String[] TAB_TITLES = {"Personal", "Password", "Cover"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager2 viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new ProfileTabStateAdapter(this, TAB_TITLES.length));
        // attach() is required for the mediator to keep tabs and pages in step; labels come from
        // TAB_TITLES by position, so position 1 is "Password".
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(TAB_TITLES[position])).attach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
