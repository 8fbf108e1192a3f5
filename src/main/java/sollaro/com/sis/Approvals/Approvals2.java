/*
 * Shows a RecyclerView of entries and requests a balance for the stored user id, with two
 * independent Volley requests started from onCreate. loadData fetches the rclist endpoint;
 * parseJsonFeed maps each "a" entry's rc.row and req.row values onto a FeedItem and appends it to
 * the list that RecycleAdapter2 displays. loadBalance fetches the bal endpoint, and parseBalance
 * walks its "a" array reading bal.row.bal. Both requests use a 120-second timeout with 2 retries,
 * and their replies can arrive in either order.
 */
package sollaro.com.sis.Approvals;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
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

public class Approvals2 extends AppCompatActivity {
    /**
     * The list endpoint already has a query string, so parameters are joined with "&".
     */
    private String URL_FEED = "https://backend.example/app/rclist.php?a=1";
    /**
     * The balance endpoint takes the user id as "user", not "uname".
     */
    private String URL_FEED2 = "https://backend.example/app/bal.php?a=1";
    private List<FeedItem> feedItems;
    private RecyclerView listView;
    private RecycleAdapter2 listAdapter;
    FeedItem item;
    SharedPrefs prefs;
    String na,value;
    String responseBody,uname;
    TextView tvl,tv2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requests2);
        prefs=new SharedPrefs(this);

        listView = findViewById(R.id.listview);
        listView.setClickable(true);

        listView.setLayoutManager(new LinearLayoutManager(this));
        feedItems = new ArrayList<FeedItem>();
        // The adapter wraps feedItems directly, so parseJsonFeed's appends plus
        // notifyDataSetChanged update what is shown.
        listAdapter = new RecycleAdapter2(Approvals2.this, feedItems);

        listView.setAdapter(listAdapter);

        // The two requests are queued one after the other and do not depend on each other.
        loadData(1);
        loadBalance(1);
        Bundle b = getIntent().getExtras();


    }

    private void loadData(int page) {
        SharedPrefs prefs=new SharedPrefs(this);
        Bundle b = getIntent().getExtras();
        String feedUrl;
        if(URL_FEED.contains("?"))
        {
            // Gives ...rclist.php?a=1&uname=<id>&token=<token>; the page argument is not part of
            // this URL.
            feedUrl=(URL_FEED+"&uname="+new SharedPrefs(this).GetId()+"&token="+FirebaseInstanceId.getInstance().getToken());
        }else
        {
            feedUrl=(URL_FEED+"&uname="+new SharedPrefs(this).GetId()+"&token="+FirebaseInstanceId.getInstance().getToken());
        }

        com.android.volley.toolbox.JsonObjectRequest jsonReq = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET,
                feedUrl, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {

                    // Both branches parse; an {"a":null} reply adds nothing, because optJSONArray
                    // returns null for a non-array value.
                    if ((response.toString() + "").equals("{\"a\":null}")) {

                        parseJsonFeed(response);

                    } else {

                        parseJsonFeed(response);

                    }
                }

            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        AppController.getInstance().addToRequestQueue(jsonReq);

        // DefaultRetryPolicy arguments: a 120000 ms initial timeout, at most 2 retries and
        // Volley's default backoff multiplier.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    private void loadBalance(int page) {
        value = new SharedPrefs(this).GetId();
        String feedUrl;

if(URL_FEED.contains("?"))
{
    // Gives ...bal.php?a=1&user=<id>&token=<token> built from URL_FEED2.
    feedUrl=(URL_FEED2+"&user="+value+"&token="+FirebaseInstanceId.getInstance().getToken());
}else
{
    feedUrl=(URL_FEED2+"&user="+value+"&token="+FirebaseInstanceId.getInstance().getToken());
}

        com.android.volley.toolbox.JsonObjectRequest jsonReq = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET,
                feedUrl, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {

                    if ((response.toString() + "").equals("{\"a\":null}")) {

                        parseBalance(response);
                    } else {

                        parseBalance(response);

                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    // Parsing json reponse and passing the data to feed view list adapter
    private void parseJsonFeed(JSONObject response) {
        try {
            // Expects {"a":[entry, ...]}; when "a" is missing or not an array, no rows are added.
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        item = new FeedItem();
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        JSONObject section;

                        // Each entry carries rc.row.{rcid,text,req,amt,done}; a missing key throws
                        // JSONException, which stops the loop with a toast.
                        section = feedObj.getJSONObject("rc");
                        section = section.getJSONObject("row");
                        String rcId = section.getString("rcid");
                        String text = section.getString("text");
                        String req = section.getString("req");
                        String amount = section.getString("amt");
                        String done = section.getString("done");
                        // req.row is read as a string value, not as a nested object.
                        section = feedObj.getJSONObject("req");
                        String reqRow = section.getString("row");
                        // The fields map across: rcid to icon, req to gmemb, done to height, amt
                        // to width, req.row to br and text to profilePic.
                        item.setIcon(rcId);
                        item.setGmemb(req);
                        item.setHeight(done);
                        item.setWidth(amount);
                        item.setBr(reqRow);
                        item.setViewType(1);
                        item.setProfilePic(text);
                        item.setImge("null");


                        feedItems.add(item);
                        // The adapter is notified after each append, so rows appear one by one.
                        listAdapter.notifyDataSetChanged();
                    }
                }



            }
        } catch (JSONException e) {
            // The toast shows the exception text; rows added before the failing entry stay in
            // place.
            Toast.makeText(Approvals2.this, "" + e, Toast.LENGTH_LONG).show();
        }
    }
    private void parseBalance(JSONObject response) {
        try {
            // Walks a[i].bal.row and reads its "bal" string; a missing level throws JSONException,
            // which the catch below reports with a toast.
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        item = new FeedItem();
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        JSONObject balanceObj;

                        balanceObj = feedObj.getJSONObject("bal");
                        balanceObj = balanceObj.getJSONObject("row");
                        balanceObj.getString("bal");
                    }

                }

            }
        } catch (JSONException e) {
            Toast.makeText(Approvals2.this, "" + e, Toast.LENGTH_LONG).show();
        }
    }

}
