/*
 * Builds the profile header once in onCreate from intent extras, then hands the tab pages to a
 * pager adapter. Every extra is optional: missing text leaves the layout's default, missing
 * pictures skip loading, and the counts fall back to "0". Picture names are joined to a base link
 * read from shared preferences, and the stored status decides how many tabs appear.
 */
package sollaro.com.sis.FeedSectionNSegregated.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.FeedSectionNSegregated.adapter.FeedTabsPagerAdapter;
import sollaro.com.sis.R;

/**
 * A poster's profile opened from the feed: the header from the extras the feed passes ("userId",
 * "userName", "dp", "cover", "description", "points", "count") and the poster's memes, videos,
 * groups and, for status 1, activity tabs (FeedTabsPagerAdapter; the tabs read the same extras).
 */
public class FeedProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_profile);
        // A missing extras bundle is replaced by an empty one, so every lookup below returns its
        // default instead of failing on null.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }

        TextView nameView = findViewById(R.id.feed_profile_name);
        TextView descriptionView = findViewById(R.id.feed_profile_description);
        TextView pointsView = findViewById(R.id.feed_profile_points);
        TextView countView = findViewById(R.id.feed_profile_count);
        ImageView dpView = findViewById(R.id.feed_profile_dp);
        ImageView coverView = findViewById(R.id.feed_profile_cover);

        String name = extras.getString("userName");
        if (name != null) {
            nameView.setText(name);
        }
        String description = extras.getString("description");
        if (description != null) {
            // The description arrives escaped and is unescaped before it is shown.
            descriptionView.setText(CustomStringEscapeUtils.unescape(description));
        }
        // Counts are shown as sent, so a "12" extra reads "12 points", and an absent one reads "0
        // points".
        pointsView.setText(extras.getString("points", "0") + " points");
        countView.setText(extras.getString("count", "0") + " memes");

        // dp and cover are file names, and the stored dplink prefix turns them into full
        // addresses, e.g. prefix plus "a.jpg". Only the profile picture is cropped to a circle.
        String dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        String dp = extras.getString("dp");
        if (dp != null) {
            Glide.with(this).load(dpLink + dp).apply(RequestOptions.circleCropTransform()).into(dpView);
        }
        String cover = extras.getString("cover");
        if (cover != null) {
            Glide.with(this).load(dpLink + cover).into(coverView);
        }

        TabLayout tabs = findViewById(R.id.feed_profile_tabs);
        ViewPager pager = findViewById(R.id.feed_profile_pager);
        // Status 1 adds the fourth, Activity tab, and any other value gives three. The same count
        // feeds the adapter and the title loop below, which keeps the two in step.
        int pageCount = ISharedPreferenceUtil.getInstance().getInt("status") == 1 ? 4 : 3;
        pager.setAdapter(new FeedTabsPagerAdapter(getSupportFragmentManager(), pageCount));
        tabs.setupWithViewPager(pager);
        // Titles are set after setupWithViewPager has built the tabs from the adapter, so these
        // labels are the ones shown; a null tab is skipped.
        String[] titles = {"Memes", "Videos", "Groups", "Activity"};
        for (int i = 0; i < pageCount; i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null) {
                tab.setText(titles[i]);
            }
        }
    }
}
