/*
 * Shows the signed-in user's wallet balance and a paged list of requested-content topics, and lets
 * the user ask for a withdrawal. onCreate wires up the views, then sends two Volley GETs. loadData
 * pages topics into feedItems through parseJsonFeed, and loadData2 fetches the balance and phone
 * number through parseJsonFeed2; both share one progress dialog. Scrolling near the end of the
 * list loads the next page, with offset tracking the next page number and flag_loading limiting
 * requests to one at a time. A withdrawal posts the user id on a background AsyncTask and shows
 * the server's raw reply.
 */
package sollaro.com.sis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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
import sollaro.com.sis.RequestedSection.RecycleAdapter1;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class Requests extends AppCompatActivity {
    SharedPrefs sharedPrefs;
    /**
     * Next page number for the scroll loader. It starts at 2 because onCreate already requests
     * page 1, and it goes up by one after each scroll-triggered loadData call.
     */
    int offset = 2;
    /**
     * One dialog serves both the first load, shown centered, and scroll loads, shown at the
     * bottom. The success and error listeners in loadData both dismiss it.
     */
    ProgressDialog progress;
    /**
     * Holds the most recently built FeedItem during parsing; each loop iteration replaces it with
     * a new object before adding it to feedItems.
     */
    FeedItem item;
    String value;
    /**
     * The request tasks write this on their worker thread and onPostExecute reads it on the UI
     * thread. It keeps its previous value when a request throws before assigning it.
     */
    String responseBody;
    /**
     * Set by the scroll listener after it calls loadData, and cleared by loadData's response and
     * error listeners. While it is true, the listener starts no further page load.
     */
    boolean flag_loading;
    String name;
    TextView balanceText;
    TextView helpText;

    Button withdrawButton;
    /**
     * Topic list endpoint; loadData appends &page=N to its existing query string.
     */
    private String URL_FEED = BaseUrlFetcher.getBaseUrl() + "api/rclist.php?a=1&tl=1";
    /**
     * Balance endpoint; loadData2 appends &user= followed by the id stored in SharedPrefs.
     */
    private String URL_FEED2 = BaseUrlFetcher.getBaseUrl() + "api/bal.php?a=1";

    private RecyclerView listView;
    String uname;
    TextView changeNumText;

    /**
     * Backing list given to listAdapter. parseJsonFeed only appends to it, so pages build up
     * rather than replace each other.
     */
    private List<FeedItem> feedItems;
    private RecycleAdapter1 listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requests);
        sharedPrefs = new SharedPrefs(this);

        listView = (RecyclerView) findViewById(R.id.listview);
        listView.setClickable(true);
        // The scroll listener casts the layout manager to LinearLayoutManager, so this must stay a
        // LinearLayoutManager or subclass.
        listView.setLayoutManager(new LinearLayoutManager(this));
        feedItems = new ArrayList<>();
        balanceText = (TextView) findViewById(R.id.titledp);
        changeNumText = (TextView) findViewById(R.id.ddd4);
        helpText = (TextView) findViewById(R.id.ddd5);
        progress = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);


        withdrawButton = (Button) findViewById(R.id.xs);

        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LovelyStandardDialog(Requests.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.inf)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setTitle("HELP")
                        .setMessage("The Requested Content feature allows you to make money making memes. Below your wallet balance are topics, and for each topic there is an amount you will receive per meme approved and the total amount of memes required by us. People can upload as many memes as they want for a topic, but we will only approve the best ones required by us. Once the requirement is fulfilled the topic will no longer be displayed. Click on the topic -> submit the meme -> make money, simple.")
                        .setPositiveButton("OKAY", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {}
                        })
                        .show();
            }
        });

        // Starts the ChangeNum activity and does not wait for a result.
        changeNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Requests.this, ChangeNum.class);
                startActivity(intent);
            }
        });

        // The adapter is given feedItems itself, so parseJsonFeed adds to this list and notifies
        // the adapter instead of building a new list.
        listAdapter = new RecycleAdapter1(this, feedItems);
        listView.setAdapter(listAdapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                boolean nearEnd = false;
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                // The list counts as near the end when the last visible position is within five of
                // the item count. For example, with 20 items and position 15 last visible, 15 + 5
                // >= 20 holds.
                if(layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount){
                    nearEnd = true;
                }
                // totalItemCount > 0 keeps an empty list, before page 1 arrives, from starting
                // page loads. flag_loading blocks a second request while one is pending, and
                // nothing is requested offline.
                if (totalItemCount > 0 && nearEnd && isOnline() && !flag_loading) {
                    progress.setMessage("");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setIndeterminate(true);
                    progress.show();
                    progress.getWindow().setGravity(Gravity.BOTTOM);
                    // setContentView is called after show() because an AlertDialog builds its own
                    // content the first time it is shown, which would otherwise replace this
                    // layout.
                    progress.setContentView(R.layout.progressdialog);
                    // Requests the current offset, then increments it: the first scroll fetches
                    // page 2, the next page 3.
                    loadData(offset);
                    offset++;
                    Log.e("te",""+offset);

                    // Set after loadData, which clears the flag at its start; it stays true until
                    // the response or error listener clears it.
                    flag_loading = true;
                }
            }
        });
        // Only the WITHDRAW button sends a request, using the id stored in SharedPrefs.
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LovelyStandardDialog(Requests.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.notes)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setTitle("Withdraw Balance")
                        .setMessage("Your balance will be sent to your bank account in 2-3 days.")
                        .setPositiveButton("WITHDRAW", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChangeUName2(sharedPrefs.GetId());

                            }
                        })
                        .show();
            }
        });

        // Tapping the balance opens the same withdrawal confirmation as the withdraw button.
        balanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LovelyStandardDialog(Requests.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.common_google_signin_btn_text_dark_normal)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setTitle("Withdraw Balance")
                        .setMessage("Your balance will be sent to your bank account in 2-3 days.")
                        .setPositiveButton("WITHDRAW", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChangeUName2(sharedPrefs.GetId());

                            }
                        })
                        .show();
            }
        });



        progress.setMessage("");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.show();
        progress.getWindow().setGravity(Gravity.CENTER);
        progress.setContentView(R.layout.progressdialog);
        // Page 1 of topics and the balance are requested together and may arrive in either order;
        // whichever successful reply comes first dismisses the centered spinner.
        loadData(1);
        loadData2(1);
        Bundle bundle = getIntent().getExtras();

    }
    /**
     * Returns true when the active network is connected or connecting. A null from
     * getActiveNetworkInfo means there is no network and gives false.
     */
    public boolean isOnline() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Builds the page URL and queues a Volley GET; for example, page 3 gives the feed URL followed
     * by &page=3. On success the items are appended and the dialog dismissed. On error only the
     * flag and dialog are reset.
     */
    private void loadData(int page) {

        flag_loading = false;
        SharedPrefs sharedPrefs = new SharedPrefs(this);
        Bundle bundle = getIntent().getExtras();
        String url;
        if (URL_FEED.contains("?")) {
            url = URL_FEED + "&page=" + page;
        } else {
            url = URL_FEED + "&page=" + page;
        }
        JsonObjectRequest jsonReq = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // A {"a":null} reply, the empty case, still goes through parseJsonFeed, which
                    // adds nothing because optJSONArray returns null for it.
                    if(response.toString().equals("{\"a\":null}")) {
                        parseJsonFeed(response);
                        flag_loading = false;
                        progress.dismiss();

                    } else {
                        parseJsonFeed(response);
                        flag_loading = false;
                        progress.dismiss();

                    }

                }
            }
        },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        flag_loading = false;
                        progress.dismiss();
                    }
                });
        // Sent through the app-wide request queue. The retry policy sets a 120000 ms timeout, 2
        // retries and the default backoff multiplier.
        AppController.getInstance().addToRequestQueue(jsonReq);
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    /**
     * Posts user, num and type=1 to bal.php on a background thread, then shows the raw reply in a
     * dialog and stores cpass as the phone number in SharedPrefs. If the request throws, the
     * exception is ignored and onPostExecute still runs with responseBody unchanged.
     */
    private void ChangeUName(final String username, final String cpass) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                String paramUsername = params[0];
                String paramPassword = params[1];
                Bundle bundle = getIntent().getExtras();

                List<NameValuePair> params2 = new ArrayList<NameValuePair>();
                params2.add(new BasicNameValuePair("user", username));
                params2.add(new BasicNameValuePair("num", cpass));
                params2.add(new BasicNameValuePair("type", "1"));
                HttpClient httpClient;
                HttpPost httpPost;
                try {
                    httpClient = new DefaultHttpClient();
                    httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "api/bal.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(params2));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    responseBody = EntityUtils.toString(httpResponse.getEntity());
                    HttpEntity httpEntity = httpResponse.getEntity();
                    Log.e("message sent",""+responseBody);




                } catch (ClientProtocolException e) {

                } catch (IOException e) {

                }
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                new LovelyInfoDialog(Requests.this)
                        .setTopColorRes(R.color.success_stroke_color)
                        .setIcon(R.drawable.success_circle)
                        .setMessage(responseBody)
                        .show();

                // The number is saved locally whatever the server replied.
                sharedPrefs.setNum(cpass);

                if("1".equals(responseBody)) {



                }
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(username, cpass);

    }
    /**
     * Posts user=<id> to withdraw.php off the UI thread. A protocol or IO failure returns null,
     * which onPostExecute turns into a failure toast; otherwise the server's reply text is shown
     * as received.
     */
    private void ChangeUName2(final String username) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                String paramUsername = params[0];

                Bundle bundle = getIntent().getExtras();

                List<NameValuePair> params2 = new ArrayList<NameValuePair>();
                params2.add(new BasicNameValuePair("user", username));

                HttpClient httpClient;
                HttpPost httpPost;
                try {
                    httpClient = new DefaultHttpClient();
                    httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "api/withdraw.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(params2));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // The shared field carries the reply to onPostExecute, which runs on the UI
                    // thread after doInBackground returns.
                    responseBody = EntityUtils.toString(httpResponse.getEntity());
                    HttpEntity httpEntity = httpResponse.getEntity();
                    Log.e("message sent",""+responseBody);




                } catch (ClientProtocolException e) {
                    Log.e("withdraw", "" + e);
                    return null;
                } catch (IOException e) {
                    Log.e("withdraw", "" + e);
                    return null;
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // null marks a request that threw. Any non-null result means a reply was read,
                // whatever it contains.
                if (result == null) {
                    Toast.makeText(Requests.this, "Withdrawal failed. Please try again.", Toast.LENGTH_LONG).show();
                    return;
                }

                new LovelyInfoDialog(Requests.this)
                        .setTopColorRes(R.color.success_stroke_color)
                        .setIcon(R.drawable.success_circle)
                        .setMessage(responseBody)
                        .show();


                if("1".equals(responseBody)) {



                }
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(username);

    }
    /**
     * Requests the balance for the id in SharedPrefs; for example, id 42 gives the balance URL
     * followed by &user=42. The page argument is not used in the URL. The error listener does
     * nothing, so it neither clears flag_loading nor dismisses the dialog.
     */
    private void loadData2(int page) {

        flag_loading = false;
        SharedPrefs sharedPrefs = new SharedPrefs(this);
        value = sharedPrefs.GetId();
        String url;
        if (URL_FEED.contains("?")) {
            url = URL_FEED2 + "&user=" + value;
            Log.e("saa",""+url);
        } else {
            url = URL_FEED2 + "&user=" + value;
        }
        JsonObjectRequest jsonReq = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // As in loadData, the empty {"a":null} reply is parsed too and changes
                    // nothing, because there is no array to read.
                    if(response.toString().equals("{\"a\":null}")) {
                        parseJsonFeed2(response);
                        flag_loading = false;
                        progress.dismiss();

                    } else {
                        parseJsonFeed2(response);
                        flag_loading = false;
                        progress.dismiss();

                    }

                }
            }
        },
                new com.android.volley.Response.ErrorListener() {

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
    /**
     * Expects a, an array whose elements hold rc.row with rcid, text, req, amt and done, plus
     * req.row. Each element becomes a FeedItem with view type 1. A missing key throws
     * JSONException and stops the loop; items already added stay in the list and the exception
     * text is shown in a toast.
     */
    private void parseJsonFeed(JSONObject response) {

        try {
            JSONArray feedArray = response.optJSONArray("a");


            if (feedArray!=null && feedArray.length() >0) {

                for (int i = 0; i < feedArray.length(); i++) {
                    item = new FeedItem();
                    JSONObject feedObj = feedArray.getJSONObject(i);
                    JSONObject rc = feedObj.getJSONObject("rc");
                    JSONObject row = rc.getJSONObject("row");
                    String id = row.getString("rcid");
                    String tname = row.getString("text");
                    String memb = row.getString("req");
                    String amt = row.getString("amt");
                    String doneq = row.getString("done");
                    String posts = feedObj.getJSONObject("req").getString("row");

                    // Mapping: rcid to icon, req to gmemb, done to height, amt to width, req.row
                    // to br, text to profilePic.
                    item.setIcon(id);
                    item.setGmemb(memb);
                    item.setHeight(doneq);
                    item.setWidth(amt);
                    item.setBr(posts);
                    item.setViewType(1);
                    item.setProfilePic(tname);
                    // Stores the four-letter string "null", not a Java null, as the image.
                    item.setImge("null");

                    feedItems.add(item);
                    // The adapter is notified after every add, so items appear one by one as each
                    // is parsed.
                    listAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            Toast.makeText(Requests.this,""+e,Toast.LENGTH_LONG).show();

        }
    }
    /**
     * Reads bal.row.bal and bal.row.pnumber from each element of a. A pnumber of "0" is stored as
     * "Not set"; any other value is stored as received. With several elements, the last one's
     * values stay on screen and in SharedPrefs.
     */
    private void parseJsonFeed2(JSONObject response) {

        try {
            JSONArray feedArray = response.optJSONArray("a");


            if (feedArray!=null && feedArray.length() >0) {

                for (int i = 0; i < feedArray.length(); i++) {
                    item = new FeedItem();
                    JSONObject feedObj = feedArray.getJSONObject(i);
                    JSONObject bal = feedObj.getJSONObject("bal");
                    JSONObject row = bal.getJSONObject("row");
                    String balance = row.getString("bal");
                    String num = row.getString("pnumber");
                    if(num.equals("0")) {
                        sharedPrefs.setNum("Not set");
                    } else {
                        sharedPrefs.setNum(num);
                    }
                    // For example, a bal of "150" is shown as ₹150.
                    balanceText.setText("₹" + balance);
                }
            }
        } catch (JSONException e) {
            Toast.makeText(Requests.this,""+e,Toast.LENGTH_LONG).show();

        }
    }

}
