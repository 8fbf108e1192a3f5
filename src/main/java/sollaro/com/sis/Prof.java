/*
 * Shows one user's profile: a header built from the launching intent's extras and a paged list of
 * that user's posts fetched from the server as JSON. onCreate reads the extras, formats the points
 * summary, wires the report/block dialog and the share button, shows a spinner and asks loadData
 * for page 1. A scroll listener then requests later pages, using flag_loading and offset so that
 * only one page request is pending at a time. loadData sends a Volley GET whose reply goes to
 * parseJsonFeed, which appends FeedItem objects to feedItems, a list the RecycleAdapter shares,
 * and dismisses the spinner. SendReport and SendBlock post form data on background tasks and show
 * the server's reply text, passing it through the shared responseBody field.
 */
package sollaro.com.sis;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import com.google.android.material.tabs.TabLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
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

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class Prof extends AppCompatActivity  {

    /**
     * Bound to feedItems; parseJsonFeed calls notifyDataSetChanged on it after each appended item.
     */
    private RecycleAdapter listAdapter;
    /**
     * Shared by reference with listAdapter. Only parseJsonFeed adds to it, and nothing in this
     * class removes entries, so pages accumulate in arrival order.
     */
    private List<FeedItem> feedItems;
    /**
     * Reused by parseJsonFeed as the element being filled; a fresh FeedItem is assigned on every
     * loop pass before it is added.
     */
    FeedItem item;
    private RecyclerView listView;
    /**
     * Set while a scroll-triggered page request is in flight and cleared when it answers or fails. It keeps
     * onScrolled, which fires many times per gesture, from sending duplicate requests.
     */
    boolean flag_loading;

    String userName,altName;
    /**
     * value holds the "userid" extra and eventId the "eid" extra. loadData reads both again from
     * the intent before each request and sends them as the uname and e query parameters; value is
     * also the id sent by SendReport and SendBlock.
     */
    String value,eventId;
    SharedPrefs sharedPrefs;
    boolean hasMoreData = true;
    /**
     * colorCode comes from the "col" extra and ends up, trimmed, as the count shown before "memes"
     * in the header summary.
     */
    String description,colorCode;
    String points,coverPic,profilePic;
    TextView desc,pointsView,rankView,name,followersView,unusedLabel,captionView;
    ProgressDialog progress;
    boolean doubleBackToExitPressedOnce = false;
    int totalItemCount;
    boolean isPageLoading = false;
    /**
     * Next page number the scroll listener will request. It starts at 2 because onCreate already
     * loads page 1, and the error handler in loadData winds it back to a page that failed.
     */
    int offset = 2;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 10;
    int firstVisibleItem, visibleItemCount;
    TabLayout tabLayout;
    ImageView profileImage,coverImage,backButton,goneImage,idImage,emptyImage,shareButton,hiddenImage,res;
    Button btnLoadExtra;
    /**
     * responseBody is written on a task's background thread and read in the same task's
     * onPostExecute. Both SendReport and SendBlock use this one field.
     */
    String uname,responseBody;
    /**
     * The base endpoint already carries a query parameter, so loadData takes its "&" branch when
     * appending the user, event and page parameters.
     */
    private String URL_FEED = BaseUrlFetcher.getBaseUrl() + "profile_memes.php?a=1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.res_prof);
        sharedPrefs = new SharedPrefs(this);
        String Simple = "";
        String Simple2 = "";
        // If the activity was started without extras, value, points, description and the other
        // header fields stay null.
        Bundle extras = getIntent().getExtras();
        // The dialog is created before loadData runs because the request callbacks and
        // parseJsonFeed dismiss it.
        progress = new ProgressDialog(Prof.this, R.style.AppCompatAlertDialogStyle);
        coverImage = findViewById(R.id.coa);

        if (extras != null) {
            value = extras.getString("userid");
            eventId = extras.getString("eid");
            profilePic = extras.getString("dp");
            description = extras.getString("desc");
            points = extras.getString("pts");
            coverPic = extras.getString("cover");
            Log.e("sd",""+profilePic+"  "+coverPic);
            colorCode = extras.getString("col");
            // A "col" of exactly "0" is padded to "   0". Simple2 later prefixes a space and the
            // summary trims it, so the header still shows "0".
            if(colorCode.equals("0")){
                colorCode = "   0";
            }
            userName = extras.getString("name");

        }

        emptyImage = findViewById(R.id.gone);
        shareButton = findViewById(R.id.ddd6);
        backButton = findViewById(R.id.ddd4);
        backButton.setVisibility(View.VISIBLE);
        hiddenImage = findViewById(R.id.ddd5);
        hiddenImage.setVisibility(View.GONE);
        goneImage = findViewById(R.id.gone);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             onBackPressed();
            }
        });


        // The header is skipped while points is null, which leaves Simple and Simple2 empty.
        // Otherwise every branch below sets Simple2 to " " + colorCode. Simple becomes points + "
        // pts" when the value is above 1 and points + " pt" otherwise: "250" gives "250 pts", "1"
        // gives "1 pt" and "0" gives "0 pt".
        if(points!=null){
        if(Integer.parseInt(points)>1){
            Simple = points +" pts";
            if(Integer.parseInt(points)<10){
                Simple2 = " "+colorCode;
            }
            if(Integer.parseInt(points)<100){
                Simple2 = " "+colorCode;
                Simple = points+" pts";
            }
            if(Integer.parseInt(points)>999){
                Simple2 = " "+colorCode;
            }
            if(Integer.parseInt(points)>100 && Integer.parseInt(points)<998){
                Simple = points+" pts";
                Simple2 = " "+colorCode;
            }
            else{
                Simple2 = " "+colorCode;
            }}
            else{
            Simple = points+" pt";
            if(colorCode.equals("0")){
                Simple2 = " "+colorCode;
            }
            else{
                Simple2= " "+colorCode;
            }

        }}
        // This icon opens a two-step dialog. "Report" opens a second dialog that asks for a
        // reason, and "Block" sends a block request straight away.
        res = findViewById(R.id.ddd1);
        res.setVisibility(View.VISIBLE);

        res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Prof.this, R.style.AppCompatAlertDialogStyle1);

                final EditText edittext= new EditText(Prof.this);
                builder.setTitle("Block/Report User");
                builder.setPositiveButton("Report", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Prof.this, R.style.AppCompatAlertDialogStyle1);
                        final EditText edittext= new EditText(Prof.this);
                        builder.setTitle("Why do you want to report this user?");
                        // The reason box is limited to 5 lines and, by the length filter, to 150
                        // characters.
                        edittext.setMaxLines(5);
                        edittext.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                        builder.setView(edittext);
                        edittext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(150)});
                        // The reason dialog cannot be dismissed by tapping outside or pressing
                        // back, so it closes only through Report or Cancel.
                        builder.setCancelable(false);

                        builder.setPositiveButton("Report", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String sText = edittext.getText().toString();
                                // A reason needs at least 4 characters: "spam" is sent, while
                                // "bad" only shows the toast.
                                if(sText.length()>3)
                                {
                                    // When offline, the report is dropped, not queued. The
                                    // dialog's OKAY opens the system Settings screen and the user
                                    // has to report again afterwards.
                                    if (isOnline())
                                    {
                                        // Sends the signed-in user's id from SharedPrefs, the
                                        // viewed profile's id and the typed reason.
                                        SendReport(sharedPrefs.GetId(), ""+value,sText);
                                    } else {
                                        new LovelyStandardDialog(Prof.this)
                                                .setTopColorRes(R.color.colorPrimary)
                                                .setIcon(R.drawable.inf)
                                                .setButtonsColorRes(R.color.colorPrimary)
                                                .setTitle("Uh-oh..")
                                                .setCancelable(false)
                                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                                .setPositiveButton("OKAY",  new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Prof.this.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                                                    }
                                                })
                                                .show();
                                    }
                                }else{
                                    Toast.makeText(Prof.this, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    }
                });


                // Block sits on the first dialog's negative button. Like Report, it is not sent
                // while offline and its OKAY opens system Settings.
                builder.setNegativeButton("Block", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {

                    if (isOnline())
                    {
                        SendBlock(sharedPrefs.GetId(), ""+value);
                    } else {
                        new LovelyStandardDialog(Prof.this)
                                .setTopColorRes(R.color.colorPrimary)
                                .setIcon(R.drawable.inf)
                                .setButtonsColorRes(R.color.colorPrimary)
                                .setTitle("Uh-oh..")
                                .setCancelable(false)
                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                .setPositiveButton("OKAY",  new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                                    }
                                })
                                .show();
                    }
                }
                });

                builder.show();
            }
        });



        profileImage = findViewById(R.id.ddd);
        desc  = findViewById(R.id.follcon);
        listView = findViewById(R.id.listview);
        // The list uses a vertical LinearLayoutManager, and the scroll listener below casts the
        // layout manager to that type.
        listView.setLayoutManager(new LinearLayoutManager(Prof.this));
        feedItems = new ArrayList<FeedItem>();
        listAdapter = new RecycleAdapter(Prof.this,feedItems);
        listView.setAdapter(listAdapter);
        listView.setClickable(true);
        listView.setFocusable(true);
        progress.setMessage("");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        // The spinner is shown before the first request and cannot be cancelled by the user. It is
        // dismissed when the request answers or fails.
        progress.show();
        // Set after show() but still in effect: the user cannot dismiss the spinner, which closes
        // only when a response or error dismisses it.
        progress.setCancelable(false);
        // The spinner sits at the bottom of the screen and its content is replaced by the custom
        // progressdialog layout.
        progress.getWindow().setGravity(Gravity.BOTTOM);
        progress.setContentView(R.layout.progressdialog);

        // make HTTP requests
        loadData(1);

        listView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views cached so that scrolling back does not rebind them.
        listView.setItemViewCacheSize(20);
        listView.setDrawingCacheEnabled(true);
        listView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Drops the first character of the displayed name, so "@user" becomes "user". That
                // trimmed name goes into both the profile link and the share message.
                String secondName = userName.substring(1);
String url = "http://share.example/"+secondName;

                // The link is copied to the clipboard and the toast shown before the share chooser
                // opens, so the link is available even if the chooser is cancelled.
                setClipboard(Prof.this,url);
                Toast.makeText(Prof.this, "Profile Link copied", Toast.LENGTH_LONG).show();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Asks the system to open the share target as its own document task.
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Meme Chat");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out "+secondName+"'s meme collection on the Meme Chat App "+url);
                Prof.this.startActivity(Intent.createChooser(sharingIntent, "Share profile"));

            }
        });

        name = findViewById(R.id.titledp);
        name.setText(""+userName);
        // This local SharedPrefs shadows the field for the rest of onCreate; the field is still
        // the one used by the dialogs and upload tasks.
        final SharedPrefs sharedPrefs = new SharedPrefs(Prof.this);

        String summary = StringEscapeUtils.unescapeJava(description)+" \u2022 "+Simple+" \u2022 "+Simple2.trim()+" memes";
        // Converts dp to pixels with rounding; at density 2.0, 9dp gives (int)(18 + 0.5) = 18 px
        // and 2dp gives 4 px.
        float scale = getResources().getDisplayMetrics().density;
        int padding9dp = (int) (9*scale + 0.5f);
        int padding5dp = (int) (5*scale + 0.5f);
        int padding2dp = (int) (2*scale + 0.5f);


        // Summaries over 60 characters get 9dp below the name and 5dp above the description.
        // Shorter ones get 5dp below the name and no top padding on the description.
        if(summary.length()>60)
        {
            name.setPadding(0,0,0,padding9dp);
            desc.setPadding(padding2dp,padding5dp,padding2dp,0);
        }
        else{
            name.setPadding(0,0,0,padding5dp);
            desc.setPadding(padding2dp,0,padding2dp,0);
        }
        desc.setText(summary);

        // Reads a stored count and parses it as an int. Values 0 to 9 get two leading spaces, so 7
        // becomes "  7", while 10 or more and negatives stay unpadded.
        int Potato = Integer.parseInt(sharedPrefs.getPot());
        String Potatot;
        if(Potato>=0&&Potato<=9){
            Potatot = "  "+Potato;
        }
        else{
            Potatot = ""+Potato;
        }


        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int itemCount = layoutManager.getItemCount();
                // Near the end means the last visible position plus 5 reaches the item count. With
                // 20 items, position 15 gives 15 + 5 = 20 >= 20, so the next page is requested
                // while 5 rows still remain below.
                boolean nearEnd = layoutManager.findLastVisibleItemPosition() + 5 >= itemCount;
                if (itemCount > 0 && nearEnd) {
                    // flag_loading blocks further page requests until a response or an error
                    // arrives and clears it.
                    if(isOnline()&&!flag_loading) {
                         // Requests the page in offset, then advances it and sets the flag.
                         // Further scroll events are ignored until the response or error handler
                         // clears flag_loading.
                         loadData(offset);offset++;
                         flag_loading = true;

                    }

                }


            }});

        // Both images come from the server's "sdp/" folder. The profile picture is resized to
        // 500×500 and center-cropped, and the cover is loaded at its own size.
        Picasso.get().load(BaseUrlFetcher.getBaseUrl() + "sdp/"+profilePic).centerCrop().resize(500,500).into(profileImage);
        Picasso.get().load(BaseUrlFetcher.getBaseUrl() + "sdp/"+coverPic).into(coverImage);

    }
    /**
     * Reports true when an active network is connected or connecting; with no active network it
     * returns false. Both dialogs and the scroll listener check it before sending.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Posts a user report in the background and shows the server's reply text in a dialog.
     * Pressing OKAY then leaves this screen. A network failure shows a short message instead and
     * keeps this screen open.
     */
    private void SendReport(String userId, final String gid, final String type)
    {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                String companyName = params[0];
                String pickupAddress = params[1];
                String mobileNumber = params[2];


                List<NameValuePair> nameValuePairs =
                        new ArrayList<NameValuePair>();
                // The reporter id is read from SharedPrefs here. desc carries the typed reason
                // (the type parameter), mid carries the reported user's id, and the request type
                // is always "2".
                nameValuePairs.add(new BasicNameValuePair("uname",sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("desc",type));
                nameValuePairs.add(new BasicNameValuePair("mid",gid));
                nameValuePairs.add(new BasicNameValuePair("type","2"));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(
                            BaseUrlFetcher.getBaseUrl() + "report_user.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Blocks this background thread until the server answers; a protocol or I/O
                    // failure lands in the catch blocks and makes the task return null.
                    HttpResponse response = httpClient.execute(httpPost);

                    // responseBody is a shared field written on the background thread and read in
                    // onPostExecute. If the request fails, the task returns null and no dialog
                    // is shown.
                    responseBody    = EntityUtils.toString(response.getEntity());
                    HttpEntity resEntity = response.getEntity();

                } catch (ClientProtocolException ignored){
                    return null;
                } catch (IOException ignored){
                    return null;

                }

                // Only whether the result is null matters to onPostExecute; the reply text itself
                // travels through responseBody.
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result == null) { Toast.makeText(Prof.this, "Could not reach the server. Please try again.", Toast.LENGTH_SHORT).show(); return; }

                new LovelyStandardDialog(Prof.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.success)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setTitle("Meme Chat")

                        .setMessage(responseBody)
                        .setPositiveButton("OKAY",  new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               onBackPressed();
                            }
                        })
                        .show();


            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(userId,gid,type);


    }

    /**
     * Posts a block request for the viewed user in the background and shows the server's reply in
     * a dialog. A network failure shows a short toast instead. Unlike SendReport, OKAY does
     * nothing of its own, so the profile screen stays open.
     */
    private void SendBlock(String userId, final String gid)
    {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                String companyName = params[0];
                String pickupAddress = params[1];


                List<NameValuePair> nameValuePairs =
                        new ArrayList<NameValuePair>();
                // The form carries the signed-in user's id from SharedPrefs as uname and the
                // blocked user's id as id.
                nameValuePairs.add(new BasicNameValuePair("uname",sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("id",gid));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(
                            BaseUrlFetcher.getBaseUrl() + "block.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpClient.execute(httpPost);
                    responseBody    = EntityUtils.toString(response.getEntity());
                    HttpEntity resEntity = response.getEntity();

                } catch (ClientProtocolException ignored){
                    return null;
                } catch (IOException ignored){
                    return null;

                }

                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result == null) { Toast.makeText(Prof.this, "Could not reach the server. Please try again.", Toast.LENGTH_SHORT).show(); return; }

              new LovelyStandardDialog(Prof.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.success)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setTitle("Meme Chat")
                        .setMessage(responseBody)
                        .setPositiveButton("OKAY",  new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();


            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(userId,gid);


    }
    /**
     * Below Honeycomb the text-only android.text.ClipboardManager is used. Newer releases store a
     * labelled plain-text ClipData as the primary clip.
     */
    private void setClipboard(Context context, String text) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Builds the feed URL for page i and queues a Volley GET. Success goes to parseJsonFeed and
     * clears flag_loading; failure clears flag_loading, resets offset for pages after the first
     * and dismisses the spinner.
     */
    private void loadData(int i) {

        SharedPrefs sharedPrefs = new SharedPrefs(Prof.this);
        Intent launchIntent = this.getIntent();
        Bundle extras = launchIntent.getExtras();
        String URL = null;
        // The user and event ids are read from the launch intent again on every call, so pages
        // always follow the extras the activity was started with.
        if (extras != null) {
            value = extras.getString("userid");
            eventId = extras.getString("eid");
        }



        // For page 3, this branch produces URL_FEED + "&uname=" + value + "&e=" + eventId +
        // "&page=3".
        if (URL_FEED.contains("?")){
            URL = URL_FEED+"&uname="+value+"&e="+eventId+"&page="+i;
            Log.e("saa",""+URL);
             }
        else{URL = URL_FEED+"?page="+i+"&uname="+value+"&e="+eventId; }


            JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET,URL, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            if (response!=null)
                            {
                                // A reply of exactly {"a":null} means the page has no items.
                                // parseJsonFeed appends nothing and shows the empty placeholder
                                // only if the list is still empty, and the spinner is dismissed.
                                if (response.toString().equals("{\"a\":null}"))
                                {
                                    parseJsonFeed(response);
                                    flag_loading = false;
                                    progress.dismiss();

                                }
                                else
                                {
                                    // Any other reply hides the empty placeholder after parsing,
                                    // even if parseJsonFeed has just shown it because the list is
                                    // empty.
                                    parseJsonFeed(response);
                                    flag_loading = false;
                                    emptyImage.setVisibility(View.GONE);
                                }


                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    flag_loading = false;
                    // The scroll listener incremented offset after calling loadData, so when page
                    // 4 fails offset is already 5. Setting it back to 4 makes the next scroll
                    // retry the failed page. A failure of page 1 leaves offset at 2.
                    if (i > 1) {
                        offset = i;
                    }
                    progress.dismiss();
                }
            });
            AppController.getInstance().addToRequestQueue(movieReq);
            // Timeout 120000 ms with up to 2 retries. With a backoff multiplier of 1.0, Volley's
            // DefaultRetryPolicy adds the current timeout to itself on each retry, doubling it.
            movieReq.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));

    }

    /**
     * Parsing json reponse and passing the data to feed view list adapter
     * */
    private void parseJsonFeed(JSONObject response) {
        try {
            // optJSONArray gives null when "a" is missing or JSON null, and then nothing is
            // appended.
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        item = new FeedItem();
                        // Each element must hold memes.row, date, votes, check, user_info.row,
                        // coll.row and adc.row. A missing key throws a JSONException that ends the
                        // loop, and the items already added stay in the list.
                        JSONObject feedObj = (JSONObject) feedArray.getJSONObject(i);
                        JSONObject getMemes = feedObj.getJSONObject("memes");

                        JSONObject getRow = getMemes.getJSONObject("row");
                        boolean hasDateCreated = getRow.has("date_created");
                        String memeid = getRow.getString("mid");
                        String url = getRow.getString("url");
                        String caption = getRow.getString("cap");
                        String username = getRow.getString("uname");
                        String height = getRow.getString("height");
                        String width = getRow.getString("width");
                        JSONObject getTime = feedObj.getJSONObject("date");
                        String timestamp = getTime.getString("row");
                        JSONObject getVotes = feedObj.getJSONObject("votes");
                        String votes = getVotes.getString("row");

                        JSONObject getCheck = feedObj.getJSONObject("check");
                        String check = getCheck.getString("row");
                        String checkType = getCheck.getString("type");

                        JSONObject getUserInfo = feedObj.getJSONObject("user_info");

                        JSONObject getRow2 = getUserInfo.getJSONObject("row");
                        String uname = getRow2.getString("uname");
                        String profilePic = getRow2.getString("dp");
                        String coverPic = getRow2.getString("cover");
                        String id = getRow2.getString("id");
                        String desc = getRow2.getString("desc");
                        String points = getRow2.getString("points");

                        JSONObject getGmemb = feedObj.getJSONObject("coll");
                        JSONObject getRow3 = getGmemb.getJSONObject("row");
                        String gmemb = getRow3.getString("count");

                        item.setGmemb(gmemb);
                        item.setHeight(height);
                        item.setWidth(width);
                        // The adapter reads these fields under different setter names: setaid
                        // takes the cover image, setUrl the poster's user id, setProfilePic the
                        // post image url and setCoverPic the poster's avatar. Any change here has
                        // to match how RecycleAdapter reads them back.
                        item.setaid(coverPic);
                        item.setDesc(desc);
                        item.setPts(points);
                        item.setUrl(id);
                        item.setViewType(1);
                        JSONObject getAdc = feedObj.getJSONObject("adc");
                        JSONObject getAdcRow = getAdc.getJSONObject("row");
                        String adc = getAdcRow.getString("adc");
                        // adc "1" becomes check2 "1"; every other value, including missing digits
                        // like "", becomes "0".
                        if(adc.equals("1")){
                            item.setCheck2("1");
                        }
                        else
                        {
                            item.setCheck2("0");
                        }

                        item.setCheck(check);
                        item.setType(checkType);
                        item.setId(Integer.valueOf(memeid));
                        item.setStoryTitle(caption);
                        item.setVotes(votes);
                        // The poster's name is stored with a leading "@", the same form that the
                        // share button strips with substring(1).
                        item.setName("@" + uname);
                        item.setProfilePic(url);
                        item.setCoverPic(profilePic);
                        item.setImge("null");
                        item.setTimeStamp(timestamp);
                        item.setViewType(1);

                        feedItems.add(item);

                        // notify data changes to list adapter
                        listAdapter.notifyDataSetChanged();
                        // The spinner is dismissed as soon as the first item of a page is added;
                        // dismissing an already dismissed dialog again is harmless.
                        progress.dismiss();


                    }
                }
            }
        } catch (JSONException e) {

            // The toast shows the exception text itself, for example a "No value for memes"
            // message when a key is missing.
            Toast.makeText(Prof.this,""+e,Toast.LENGTH_LONG).show();
        }
        // An empty list after parsing shows the placeholder image and closes the spinner, which
        // covers the first page returning no items.
        if(listAdapter.getItemCount()==0)
        {emptyImage.setVisibility(View.VISIBLE);progress.dismiss();}
        // With fewer than 10 items in total, the spinner is hidden and dismissed whatever the
        // parse outcome, so a short first page never leaves it on screen.
        if(listView.getAdapter().getItemCount()<10){progress.hide();progress.dismiss();}

    }




}
