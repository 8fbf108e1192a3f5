/*
 * Screen that loads two JSON feeds at creation: a list from rclist.php shown in a RecyclerView
 * through RecycleAdapter2, and a balance lookup from bal.php for the stored user id. Each feed
 * goes through Volley with a long timeout and its own parser; parseJsonFeed appends FeedItems to
 * the shared feedItems list and notifies the adapter. Two AsyncTask helpers send form POSTs (one
 * to bal.php with user, num and type 1, one to withdraw.php with only user) and show the server's
 * reply in a dialog. They share the responseBody field, which the background step writes and
 * onPostExecute reads on the main thread.
 */
package sollaro.com.sis;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import sollaro.com.sis.Approvals.RecycleAdapter2;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class Approvals2 extends AppCompatActivity {
    /**
     * Both feed URLs are the fetched base URL plus a path and an "a=1" query, so later parameters
     * are added with "&".
     */
    private String URL_FEED = BaseUrlFetcher.getBaseUrl() + "sis/rclist.php?a=1";
    private String URL_FEED2 = BaseUrlFetcher.getBaseUrl() + "sis/bal.php?a=1";
    private List<FeedItem> feedItems;
    /**
     * The adapter holds the same feedItems list that parseJsonFeed appends to, which is why
     * notifyDataSetChanged is enough to show new rows.
     */
    private RecycleAdapter2 listAdapter;
    TextView balanceText,requestsText;
    /**
     * responseBody is set in a task's doInBackground and read in its onPostExecute; AsyncTask runs
     * the second only after the first returns, so each dialog sees that task's write unless the
     * request failed.
     */
    String value,responseBody;
    String uname;
    SharedPrefs sharedPrefs;
    FeedItem item;
    String nameLabel;
    private RecyclerView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requests2);
        sharedPrefs = new SharedPrefs(this);

        listView = (RecyclerView) findViewById(R.id.listview);
        listView.setClickable(true);
        listView.setLayoutManager(new LinearLayoutManager(this));
        feedItems = new ArrayList<FeedItem>();
        listAdapter = new RecycleAdapter2(this, feedItems);
        listView.setAdapter(listAdapter);
        // The list and balance requests are queued back to back and are independent, so either may
        // finish first.
        loadData(1);
        loadData2(1);
        getIntent().getExtras();

    }

    /**
     * Both branches use URL_FEED unchanged, so the page argument does not alter the request and
     * each call appends the full list to feedItems again.
     */
    private void loadData(int page) {
        new SharedPrefs(this);
        getIntent().getExtras();
        String currentUrl;
        if (URL_FEED.contains("?")) {
            currentUrl = URL_FEED;
        } else {
            currentUrl = URL_FEED;
        }
        JsonObjectRequest taskRequest = new JsonObjectRequest(Request.Method.GET,
                currentUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // Both branches parse the same way; for a body of {"a":null}
                            // parseJsonFeed finds no array and adds nothing.
                            if (response.toString().equals("{\"a\":null}")) {

                                parseJsonFeed(response);

                            } else {
                                parseJsonFeed(response);

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(taskRequest);
        // Each attempt may wait 120000 ms (two minutes) for the socket, with up to 2 retries after
        // the first attempt and Volley's default backoff multiplier.
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        taskRequest.setRetryPolicy(policy);
    }

    /**
     * Posts cid as "user", num1 as "num" and a fixed "type" of 1 to bal.php on a background
     * thread, then shows the raw reply in an info dialog.
     */
    private void ChangeUName(final String cid,final String num1) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                // The params passed to execute are copied into locals, but the form uses the
                // captured cid and num1, which are the same values execute passes.
                String number = params[0];
                String text = params[1];
                getIntent().getExtras();

                final List<NameValuePair> parameters = new ArrayList<>();
                parameters.add(new BasicNameValuePair("user", cid));
                parameters.add(new BasicNameValuePair("num", num1));
                parameters.add(new BasicNameValuePair("type", "1"));
                HttpResponse response1;
                // Protocol and IO errors are swallowed and "success" is returned either way; on
                // failure responseBody keeps whatever it held before, and that is what the dialog
                // shows.
                try {
                    HttpClient client = new DefaultHttpClient();
                    String url = BaseUrlFetcher.getBaseUrl() + "sis/bal.php";

                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setEntity(new UrlEncodedFormEntity(parameters));
                    response1 = client.execute(httpPost);
                    // The whole reply entity is read into a string, and the dialog shows that text
                    // as is.
                    responseBody = EntityUtils.toString(response1.getEntity());
                    response1.getEntity();
                    Log.e("message sent", "" + responseBody);
                } catch (ClientProtocolException cpe) {
                    // request failures are ignored
                } catch (IOException ioe) {
                    // request failures are ignored
                }

                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                new LovelyInfoDialog(Approvals2.this)
                        .setTopColorRes(R.color.success_stroke_color)
                        .setIcon(R.drawable.success_circle)
                        .setMessage(responseBody)
                        .show();
                responseBody.equals("1");
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();

        sendPostReqAsyncTask.execute(cid,num1);
    }
    /**
     * Same flow as ChangeUName but posts only the "user" field to withdraw.php; it shares the
     * responseBody field, so a failed request here leaves the dialog showing the last stored
     * reply.
     */
    private void ChangeUName2(final String cid) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                String number = params[0];
                getIntent().getExtras();

                final List<NameValuePair> parameters = new ArrayList<>();
                parameters.add(new BasicNameValuePair("user", cid));
                HttpResponse response1;
                try {
                    HttpClient client = new DefaultHttpClient();
                    String url = BaseUrlFetcher.getBaseUrl() + "sis/withdraw.php";

                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setEntity(new UrlEncodedFormEntity(parameters));
                    response1 = client.execute(httpPost);
                    responseBody = EntityUtils.toString(response1.getEntity());
                    response1.getEntity();
                    Log.e("message sent", "" + responseBody);
                } catch (ClientProtocolException cpe) {
                    // request failures are ignored
                } catch (IOException ioe) {
                    // request failures are ignored
                }

                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                new LovelyInfoDialog(Approvals2.this)
                        .setTopColorRes(R.color.success_stroke_color)
                        .setIcon(R.drawable.success_circle)
                        .setMessage(responseBody)
                        .show();
                responseBody.equals("1");
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();

        sendPostReqAsyncTask.execute(cid);
    }
    /**
     * Adds the stored user id as "user", e.g. id "42" gives URL_FEED2 + "&user=42"; both branches
     * build the same URL and the page argument is not used.
     */
    private void loadData2(int page){
        value =  new SharedPrefs(this).GetId();

        String currentUrl;
        if(URL_FEED.contains("?")) {
            currentUrl = URL_FEED2 + "&user="+value;
            Log.e("saa",""+currentUrl);
        } else {
            currentUrl = URL_FEED2 + "&user="+value;
        }
        JsonObjectRequest taskRequest = new JsonObjectRequest(Request.Method.GET,
                currentUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            if(response.toString().equals("{\"a\":null}")) {

                                // Both branches parse the same way, so an empty {"a":null} reply
                                // just walks no entries.
                                parseJsonFeed2(response);

                            }else {
                                parseJsonFeed2(response);

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        AppController.getInstance().addToRequestQueue(taskRequest);
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        taskRequest.setRetryPolicy(policy);
    }
    /**
     * Each entry of array "a" must hold rc.row (rcid, text, req, amt, done) and a req object with
     * a "row" value; one FeedItem per entry is appended and the adapter notified.
     */
    private void parseJsonFeed(JSONObject response) {
        try {

            JSONArray taskListJson = response.optJSONArray("a");
            if (taskListJson != null && taskListJson.length() > 0) {
                for(int j = 0 ; j < taskListJson.length(); j++) {


                    item = new FeedItem();
                    JSONObject entry = taskListJson.getJSONObject(j);
                    JSONObject rc = entry.getJSONObject("rc");
                    JSONObject row = rc.getJSONObject("row");
                    String rcid = row.getString("rcid");
                    String text = row.getString("text");
                    String req = row.getString("req");
                    String amt = row.getString("amt");
                    String done = row.getString("done");
                    JSONObject reqObj = entry.getJSONObject("req");
                    String reqRow = reqObj.getString("row");

                    // Fields are reused for this list: rcid in icon, req in gmemb, done in height,
                    // amt in width, req's row in br and text in profilePic; RecycleAdapter2's
                    // reading sets how they show.
                    item.setIcon(rcid);
                    item.setGmemb(req);
                    item.setHeight(done);
                    item.setWidth(amt);

                    item.setBr(reqRow);
                    item.setViewType(1);
                    item.setProfilePic(text);
                    item.setImge("null");

                    feedItems.add(item);

                    listAdapter.notifyDataSetChanged();
                }

            }
        }
        catch(final JSONException e) {
            // A malformed entry ends the loop with a toast of the exception; entries parsed before
            // it stay in the list.
            Toast.makeText(Approvals2.this, "" + e, Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Walks each entry of array "a" down bal, row and the "bal" key; the value read is not stored
     * and the FeedItem built here is not added to any list, so the visible effect is the toast
     * when a key is missing.
     */
    private void parseJsonFeed2(JSONObject response) {
        try {

            JSONArray taskListJson = response.optJSONArray("a");
            if (taskListJson != null && taskListJson.length() > 0) {
                for(int j = 0 ; j < taskListJson.length(); j++) {


                    item = new FeedItem();
                    JSONObject entry = taskListJson.getJSONObject(j);
                    JSONObject bal = entry.getJSONObject("bal");
                    JSONObject row = bal.getJSONObject("row");

                    row.getString("bal");

                }

            }
        }
        catch(final JSONException e) {
            Toast.makeText(Approvals2.this, "" + e, Toast.LENGTH_LONG).show();
        }

    }
}
