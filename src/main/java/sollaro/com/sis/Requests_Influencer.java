/*
 * Shows an influencer's rate, post count and balance, and hosts two tabs of campaigns. onCreate
 * reads the user id from SharedPrefs, sends one Volley GET through getComments, and sets up a
 * TabLayout and a ViewPager that listeners keep in step in both directions. parseCommentJsonFeed
 * parses the reply, fills the three text views and records pid and type in fields.
 */
package sollaro.com.sis;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class Requests_Influencer extends AppCompatActivity {
    TextView balanceText,rateText,postsText,changeNumText,helpText;
    /**
     * Set from the last parsed row, and only after the details reply arrives; until then both are
     * null.
     */
    String type,pid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requests__influencer);
        balanceText = (TextView) findViewById(R.id.titledp);
        rateText = (TextView) findViewById(R.id.textView14);
        changeNumText = (TextView) findViewById(R.id.ddd4);
        helpText = (TextView) findViewById(R.id.ddd5);
        postsText = (TextView) findViewById(R.id.textView15);
        SharedPrefs sharedPrefs = new SharedPrefs(this);
        // GetId must hold a decimal integer. Otherwise Integer.parseInt throws
        // NumberFormatException before any listener here is set.
        int idd = Integer.parseInt(sharedPrefs.GetId());
        getComments(idd);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabLayout.addTab(tabLayout.newTab().setText("New Campaigns"));
        tabLayout.addTab(tabLayout.newTab().setText("Completed Campaigns"));


        final ViewPager viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        // The page count comes from the tab count, two here, so the tabs must be added before the
        // adapter is built.
        final PagerAdapter2 adapter = new PagerAdapter2
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps the other campaign page alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);

        changeNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Requests_Influencer.this, ChangeNum.class);
                startActivity(intent);
            }
        });
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LovelyStandardDialog(Requests_Influencer.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.inf)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setTitle("HELP")
                        .setMessage("Influencer Dashboard consists of Campaigns specially made for y'all. You just select a campaign you like, choose the post you want to go ahead with. Upload the screenshots, insights and link. That's it. Once all this is done, we verify things from our side and send you the payout.")
                        .setPositiveButton("OKAY", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {}
                        })
                        .show();
            }
        });

        // Swiping pages updates the selected tab, and tab selection below moves the pager, so each
        // control keeps the other in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * Sends the id as the uname query parameter; for example, id 7 gives the page_det URL followed
     * by &uname=7. Errors are ignored, so the text views keep their layout values.
     */
    public void getComments(int getid) {
        int postids = getid;

        String Url = BaseUrlFetcher.getBaseUrl() + "api/page_det.php?a=1&uname=" + postids;

        Log.e("Respon1e",""+Url);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, Url, null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Uses contains rather than equals, so any reply whose text includes
                        // {"a":null} is skipped.
                        if (response != null && !response.toString().contains("{\"a\":null}")) {
                            parseCommentJsonFeed(response);
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });


        AppController.getInstance().addToRequestQueue(jsonRequest);

    }
    /**
     * Expects a, an array of elements with details.row holding page, rate, posts, balance, pid and
     * type. Every element writes to the same views, so the last row wins. Any exception, including
     * a missing key, is swallowed and leaves earlier updates in place.
     */
    private void parseCommentJsonFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null && feedArray.length() > 0) {
                for (int i = 0; i < feedArray.length(); i++) {
                    FeedItem item = new FeedItem();
                    JSONObject feedObj = feedArray.getJSONObject(i);
                    JSONObject details = feedObj.getJSONObject("details");
                    JSONObject row = details.getJSONObject("row");
                    String pname = row.getString("page");
                    String rate = row.getString("rate");
                    String posts = row.getString("posts");
                    String balance = row.getString("balance");
                    pid = row.getString("pid");
                    type = row.getString("type");

                    // For example, a rate of "50", posts of "3" and a balance of "200" are shown
                    // as Rate: ₹50, 3 Posts and Balance: ₹200.
                    rateText.setText("Rate: ₹" + rate);
                    postsText.setText(posts + " Posts");
                    balanceText.setText("Balance: ₹" + balance);


                }
            }
        } catch (Exception e) {

        }
    }
}
