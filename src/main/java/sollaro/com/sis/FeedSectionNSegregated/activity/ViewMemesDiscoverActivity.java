/*
 * Sets the screen title from the categoryName extra and places one feed fragment, built with that
 * same name for both its arguments, in the container.
 */
package sollaro.com.sis.FeedSectionNSegregated.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import sollaro.com.sis.DynamicFragment.DynamicRecycleFragment;
import sollaro.com.sis.R;

/**
 * The memes of one category or trend ("categoryName"), in the same feed list as the home tabs.
 */
public class ViewMemesDiscoverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_memes_discover);
        String categoryName = getIntent().getStringExtra("categoryName");
        setTitle(categoryName);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.discover_memes_container, DynamicRecycleFragment.newInstance(categoryName, categoryName))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen rather than opening a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
