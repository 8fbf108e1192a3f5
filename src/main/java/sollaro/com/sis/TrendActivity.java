/*
 * Shows one trend from the name, description, picture URL and link passed as intent extras, with
 * buttons to open the link and to browse related items. Links that use http or https on the host
 * "app-site.example" go to an external viewer through ACTION_VIEW. Any other link opens in
 * AppWebview. The toolbar serves as the action bar, and its Up button finishes the activity.
 */
package sollaro.com.sis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import mehdi.sakout.fancybuttons.FancyButton;

import org.apache.commons.lang3.StringEscapeUtils;
import sollaro.com.sis.FeedSectionNSegregated.activity.ViewMemesDiscoverActivity;

public class TrendActivity extends AppCompatActivity {
    ImageView trendpic;
    TextView name, text;
    String tname, tdesc, pic, link;
    FancyButton openLinkButton, viewMemesButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trend);

        // getExtras() returns null when the starting intent has no extras, so callers must supply
        // them. A missing single key just yields null.
        Bundle extras = getIntent().getExtras();
        tname = extras.getString("trendname");
        tdesc = extras.getString("trenddesc");
        pic = extras.getString("trendpic");
        link = extras.getString("trendlink");


        trendpic = findViewById(R.id.htab_header);
        name = findViewById(R.id.title);
        openLinkButton = findViewById(R.id.button12);
        viewMemesButton = findViewById(R.id.button13);
        text = findViewById(R.id.desc);

        // unescapeJava turns escape sequences stored as text into real characters. A stored "Line
        // one\nLine two" with a literal backslash-n therefore shows on two lines.
        text.setText(StringEscapeUtils.unescapeJava(tdesc));
        name.setText(tname);

        openLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri linkUri = Uri.parse(link);
                String linkScheme = linkUri.getScheme();
                if (("http".equalsIgnoreCase(linkScheme) || "https".equalsIgnoreCase(linkScheme))
                        && "app-site.example".equalsIgnoreCase(linkUri.getHost())){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }else {
                    Intent intent = new Intent(TrendActivity.this, AppWebview.class);
                    intent.putExtra("link", link);
                    intent.putExtra("title", tname);
                    startActivity(intent);
                }

            }
        });

        viewMemesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(TrendActivity.this, ViewMemesDiscoverActivity.class);
                // The trend name is passed on as the category name.
                intent.putExtra("catname", tname);
                startActivity(intent);

            }
        });

        Picasso.get().load(pic).fit().centerCrop()
                .placeholder(R.drawable.logas)
                .into(trendpic);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Same preferences file and key that SwitchModes writes. Both branches below set an empty
        // title, so the flag has no visible effect here.
        SharedPreferences sharedPreferences1 = getSharedPreferences("sharedPrefsModes", MODE_PRIVATE);
        boolean isDarkModeOn = sharedPreferences1.getBoolean("isDarkModeOn", false);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (isDarkModeOn) {
                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setTitle("");
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
