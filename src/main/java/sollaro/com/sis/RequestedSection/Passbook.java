/*
 * Shows the signed-in user's withdrawal history and the total amount withdrawn. onCreate wires a
 * FeedPassbookAdapter to an empty list and calls loadData, which sends a Volley GET carrying the
 * user id and Firebase token. parseJsonFeed then appends one FeedItem per record to that same list
 * and writes the summed amount into the title view. A reply whose array is null opens a dialog
 * whose button leaves the screen.
 */
package sollaro.com.sis.RequestedSection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class Passbook extends AppCompatActivity {

    private String URL_FEED = "https://api.example/passbook.php?a=1";

    private List<FeedItem> feedItems;
    private FeedPassbookAdapter listAdapter;
    FeedItem item;
    ListView listView;
    SharedPrefs sharedPrefs;
    Toolbar mToolbar;
    /**
     * rankCount and sum are only ever added to in parseJsonFeed and never reset, so a second parse
     * would continue the numbering and the total from the first.
     */
    int rankCount;
    TextView titleView;
    double sum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passbook);

        sharedPrefs = new SharedPrefs(this);
        listView = (ListView) findViewById(R.id.lvScribee);
        feedItems = new ArrayList<FeedItem>();
        titleView = (TextView) findViewById(R.id.titledp);

        // The adapter is given feedItems itself, so rows added to it later appear after
        // notifyDataSetChanged.
        listAdapter = new FeedPassbookAdapter(Passbook.this, feedItems);
        mToolbar =(Toolbar)findViewById(R.id.toolbar);
        listView.setAdapter(listAdapter);

        SharedPreferences preferences = getSharedPreferences("sharedPrefsModes", Context.MODE_PRIVATE);
        boolean isDarkModeOn = preferences.getBoolean("isDarkModeOn", false);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            if(isDarkModeOn){
                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setTitle("");
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the formatted total already shown in the title instead of computing it
                // again.
                Toast.makeText(Passbook.this, "You've earned a total of " + titleView.getText().toString().trim() + " on MemeChat!", Toast.LENGTH_LONG).show();
            }
        });

        loadData(1);

    }

    private void loadData(int page) {

        String url;
        if (URL_FEED.contains("?")) {
            url = URL_FEED + "&uname="+ sharedPrefs.GetId() +"&token="+ FirebaseInstanceId.getInstance().getToken();
        } else {
            url = URL_FEED + "&uname="+ sharedPrefs.GetId() +"&token="+ FirebaseInstanceId.getInstance().getToken();
        }

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // Matches only the exact serialised form {"a":null}; the parse call here adds
                    // nothing, because optJSONArray gives null for a JSON null.
                    if(response.toString().equals("{\"a\":null}")){
                        parseJsonFeed(response);
                        new CFAlertDialog.Builder(Passbook.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("No Withdrawals, yet.")
                                .setCancelable(false)
                                .setMessage("Come back here after making a withdrawal!")
                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                        (dialog, which) -> {
                                            // Closes the activity once the user acknowledges that
                                            // there are no withdrawals.
                                            onBackPressed();
                                            dialog.dismiss();
                                        })
                                .show();
                    } else{
                        parseJsonFeed(response);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    private void parseJsonFeed(JSONObject response) {

        // A JSONException stops the loop; rows added before it stay in the list and the title is
        // not updated.
        try {
            // Each element of "a" is expected to hold wid.row, with string fields wid, amt, date,
            // status and done.
            JSONArray feedArray = response.optJSONArray("a");

            // A missing or empty array leaves both the list and the title unchanged.
            if(feedArray!=null&&feedArray.length()>0) {

                for (int i = 0; i < feedArray.length(); i++) {
                    item = new FeedItem();
                    JSONObject feedObj = feedArray.getJSONObject(i);

                    JSONObject widObj = feedObj.getJSONObject("wid");

                    JSONObject row = widObj.getJSONObject("row");

                    String pwid = row.getString("wid");
                    String amt = row.getString("amt");
                    String date = row.getString("date");
                    String status = row.getString("status");
                    String done = row.getString("done");


                    // done becomes the status code that the adapter uses to pick the badge colour
                    // and the dialog.
                    item.setVotes(done);
                    item.setAmount("₹" + amt);
                    item.setDate(date);
                    item.setPWID(pwid);
                    item.setStat(status);

                    // amt must parse as a number. For example, rows of 250 and 1000.5 give a sum
                    // of 1250.5, which is cut to 1250 and shown as "₹1.3k".
                    sum += Double.parseDouble(amt);

                    // The rank is a 1-based sequence number that follows the order of the reply.
                    rankCount = rankCount + 1;
                    item.setRank("" + rankCount);
                    feedItems.add(item);
                    listAdapter.notifyDataSetChanged();
                }
                titleView.setText("₹" + withSuffix((long)sum));
            }
        } catch (JSONException e) {
        }

        listAdapter.getCount();

    }

    /**
     * Formats a whole count with one decimal and a thousand-power suffix. exp is the integer part
     * of the base-1000 logarithm: 2,500,000 gives exp 2, then 2.5 and "M", so "2.5M". Counts below
     * 1000 return early, so exp-1 never indexes below 0.
     */
    public static String withSuffix(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c",
                count / Math.pow(1000, exp),
                "kMGTPE".charAt(exp-1));
    }

}
