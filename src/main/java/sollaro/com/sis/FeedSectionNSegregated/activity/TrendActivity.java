/*
 * Shows one trend's picture, name and description, all taken from the launching intent's extras,
 * under a toolbar with an up arrow. onCreate sets the layout and calls bindViews, which reads the
 * extras, fills the views and then wires the two buttons. One button opens the trend link in
 * AppWebViewActivity; the other opens ViewMemesDiscoverActivity for the trend treated as a
 * category.
 */
package sollaro.com.sis.FeedSectionNSegregated.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import mehdi.sakout.fancybuttons.FancyButton;

import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.AppWebViewActivity;

public class TrendActivity extends AppCompatActivity {
    private ImageView thumbnail;
    private TextView titleView;
    private FancyButton linkButton,
            categoryButton;
    /**
     * Set from the extras in bindViews; the button listeners read trendLink and trendName when
     * tapped.
     */
    private String trendName, trendDesc, trendPic, trendLink;
    private TextView descriptionView;
    private boolean useDarkTheme;

    private Toolbar toolbar;

    private void setupLinkButton() {
        linkButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent webViewIntent = new Intent(TrendActivity.this, AppWebViewActivity.class);
                webViewIntent.putExtra("link", trendLink);
                webViewIntent.putExtra("title", trendName);
                startActivity(webViewIntent);
            }
        });
    }

    /**
     * The trend name is passed as categoryName, so the discover screen is opened with the trend as
     * its category.
     */
    private void setupCategoryButton() {

        categoryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent categoryIntent = new Intent(TrendActivity.this, ViewMemesDiscoverActivity.class);
                categoryIntent.putExtra("categoryName", trendName);
                startActivity(categoryIntent);
            }
        });
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    private void bindViews() {
        useDarkTheme = MemeKernel.getInstance().isDarkTheme();
        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        titleView = (TextView) findViewById(R.id.title);
        linkButton = (FancyButton) findViewById(R.id.viewTrendLink);
        categoryButton = (FancyButton) findViewById(R.id.viewTrendCategory);
        descriptionView = (TextView) findViewById(R.id.trend_description);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        // getExtras() is null when the activity was started without extras, and the next line
        // would then throw.
        Bundle extras = getIntent().getExtras();

        // checking Intent parameters
        trendName = extras.getString("trendname");
        trendDesc = extras.getString("trenddesc");
        trendPic = extras.getString("trendpic");
        trendLink = extras.getString("trendlink");

        // The description is unescaped before display; the name is shown as given.
        descriptionView.setText(CustomStringEscapeUtils.unescape(trendDesc));
        titleView.setText(trendName);

        //load image
        Glide.with(this)
                .load(trendPic)
                .centerCrop()
                .placeholder(R.drawable.white_place_holder)
                .into(thumbnail);

        // The toolbar becomes the action bar only if the layout has one; either theme gets an
        // empty title.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (useDarkTheme) {
                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setTitle("");
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupListeners();
    }

    private void setupListeners() {
        setupLinkButton();
        setupCategoryButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trend_details);
        bindViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to whatever opened it; the item still goes
        // on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
