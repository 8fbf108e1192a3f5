/*
 * Shows another user's profile: header data passed in intent extras, a paged list of that user's
 * memes fetched as JSON with Volley, and actions to share, report or block the user. onCreate
 * reads the extras, wires the buttons and the scroll listener, and requests page 1. Later pages
 * are requested by the scroll listener or the load button, which share offset and flag_loading
 * with the Volley callbacks in loadData. Each response goes through parseJsonFeed, which appends
 * FeedItem objects to feedItems behind FeedListAdap. Report and block post forms on AsyncTasks and
 * show the server's reply held in responseBody.
 */
package sollaro.com.sis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
import sollaro.com.sis.Settings.Settings_NewUI_Activity;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.Templates.FeedListAdap;

/**
 * Portrait-only activity whose state lives in fields that its callbacks read and write. Volley
 * listeners, click handlers and onPostExecute run on the main thread; only doInBackground runs on
 * a worker thread.
 */
public class ProfileX extends AppCompatActivity {
    ProgressDialog progress;

    private List<FeedItem> feedItems;
    private NonScrollListView listView;
    private FeedListAdap listAdapter;
    TextView captionView;
    TextView desc;
    ImageView displayPic;
    TextView rankLabel,rankView;
    /**
     * value is the profile owner's id from the "userid" extra and eventId comes from "eid".
     * loadData re-reads both and sends them with every page request, and value is also the target
     * id for report and block.
     */
    String value,eventId,displayPicPath,description,points,colorCode,userName;

    SharedPrefs sharedPrefs;
    Button btnLoadExtra;
    ImageView emptyView;
    /**
     * True while a scroll-triggered page request is in flight. onScroll fires many times while the
     * end of the list is visible, and this flag stops it from queuing the same page again; both
     * Volley callbacks clear it.
     */
    boolean flag_loading;
    boolean hasMoreData = true;
    boolean doubleBackToExitPressedOnce = false;
    boolean isPageLoading=false;

    FeedItem item;
    /**
     * Next page to request. It starts at 2 because onCreate asks for page 1 directly. Each scroll
     * or button load uses the current value and then increments it, and a failed load sets it back
     * to the page that failed.
     */
    int offset = 2;
    TabLayout tabLayout;

    TextView followersText,name;

    String uname;





    String responseBody;

    ImageView settingsButton;
    ImageView shareButton;

    ImageView backButton;

    ImageView reportButton;
    String nameAlt;
    TextView pointsAlt;
    ImageView hiddenIcon;
    /**
     * Already carries a query string, so loadData joins its extra parameters with "&".
     */
    private String URL_FEED = BaseUrlFetcher.getBaseUrl() + "sis/profile_memes.php?a=1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tab3_new);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        sharedPrefs = new SharedPrefs(ProfileX.this);


        // Expected extras are userid, eid, dp (picture path), desc, pts, col and name. When there
        // are no extras, all of these stay null and the points block below is skipped.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            value = extras.getString("userid");
            eventId = extras.getString("eid");
            displayPicPath = extras.getString("dp");
            description = extras.getString("desc");

            points = extras.getString("pts");
            colorCode = extras.getString("col");

            // col must be present, since equals is called on it directly. A rank code of exactly
            // "0" is stored as "   0" so it lines up in the rank label.
            if(colorCode.equals("0")){
                colorCode="   0";
            }

            userName = extras.getString("name");
        }

        shareButton = (ImageView) findViewById(R.id.ddd6);

        reportButton = (ImageView) findViewById(R.id.ddd1);
        // This one button serves both actions: its dialog puts Report on the positive button and
        // Block on the negative one.
        reportButton.setVisibility(View.VISIBLE);
        reportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(ProfileX.this,R.style.AppCompatAlertDialogStyle);
                final EditText edittext = new EditText(ProfileX.this);
                builderSingle.setTitle("Block/Report User");
                builderSingle.setPositiveButton("Report", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileX.this,R.style.AppCompatAlertDialogStyle);
                        final EditText edittext = new EditText(ProfileX.this);
                        builder.setTitle("Why do you want to report this user?");

                        // The second dialog asks for a reason of at most 150 characters, enforced
                        // by the length filter. setCancelable(false) means it closes only through
                        // its two buttons.
                        edittext.setMaxLines(5);
                        edittext.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                        builder.setView(edittext);
                        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});

                        builder.setCancelable(false);
                        builder.setPositiveButton("Report", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String reason = edittext.getText().toString();
                                // A reason needs four or more characters. For example, "spam" is
                                // sent, while "bad" only shows the toast. The dialog closes in
                                // both cases.
                                if(reason.length()>3) {
                                    if(isOnline()) {
                                        // Only the target id and the reason are passed along.
                                        // SendReport posts the current user's id from sharedPrefs
                                        // by itself.
                                        SendReport(sharedPrefs.GetId(), value + "", reason);
                                    }else {
                                        new LovelyStandardDialog(ProfileX.this)
                                                .setTopColorRes(R.color.colorPrimary)
                                                .setIcon(R.drawable.inf)
                                                .setButtonsColorRes(R.color.colorPrimary)
                                                .setTitle("Uh-oh..")
                                                .setCancelable(false)
                                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                                .setPositiveButton("OKAY", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // OKAY only opens the system settings screen; the
                                                        // report is not re-sent, so the user has to tap
                                                        // Report again.
                                                        startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                                                    }
                                                })
                                                .show();
                                    }
                                }else{
                                    Toast.makeText(ProfileX.this,"Please enter a valid reason",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        builder.show();
                    }
                });
                builderSingle.setNegativeButton("Block", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(isOnline()) {
                            // Block is sent as soon as the button is tapped, with no second
                            // confirmation.
                            SendBlock(sharedPrefs.GetId(), value + "");
                        }else {
                            new LovelyStandardDialog(ProfileX.this)
                                    .setTopColorRes(R.color.colorPrimary)
                                    .setIcon(R.drawable.inf)
                                    .setButtonsColorRes(R.color.colorPrimary)
                                    .setTitle("Uh-oh..")
                                    .setCancelable(false)
                                    .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                    .setPositiveButton("OKAY", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                                        }
                                    })
                                    .show();
                        }
                    }
                });

                builderSingle.show();

            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the first character of userName (a name such as "@sam" gives "sam").
                // userName must therefore be non-null and non-empty, or substring throws.
                String uname = userName.substring(1);
                String uname1 = "http://share.example/"+uname;
                // The same link is copied to the clipboard and also placed in the share text, so
                // it is available even if the chooser is dismissed.
                setClipboard(ProfileX.this, uname1);
                Toast.makeText(ProfileX.this,"Profile Link copied",Toast.LENGTH_LONG).show();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                String shareBody = uname1;
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Meme Chat");
                String url = "Check out "+uname+"'s meme collection on the Meme Chat App "+shareBody;
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,url);
                startActivity(Intent.createChooser(sharingIntent, "Share profile"));
            }
        });
        backButton  = (ImageView) findViewById(R.id.ddd4);
        backButton.setVisibility(View.VISIBLE);

        hiddenIcon = (ImageView) findViewById(R.id.ddd5);
        // The same layout is shared with other profile screens; here the settings and hidden icons
        // are turned off and back and report are turned on.
        hiddenIcon.setVisibility(View.GONE);
        emptyView = (ImageView) findViewById(R.id.gone);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        rankView = (TextView)findViewById(R.id.rank);

        TextView pointsView = (TextView)findViewById(R.id.points);
        // Pads the points and rank labels by range. pts must be numeric text, or parseInt throws
        // NumberFormatException.
        if(points!= null) {
            if (Integer.parseInt(points) > 1) {
                pointsView.setText(points + " pts");
                if (Integer.parseInt(points) < 10) {
                    rankView.setText("   " + colorCode);
                }
                if (Integer.parseInt(points) < 100) {
                    rankView.setText("   " + colorCode);
                    pointsView.setText(points + " pts" + "   ");
                }
                if (Integer.parseInt(points) > 999) {
                    rankView.setText("" + colorCode);
                }
                // This final if/else sets the rank label to colorCode with no padding in both
                // branches, so only the points padding depends on the range. Traces: "50" gives
                // "50 pts   ", "500" gives "500 pts  ", and "100" or "1500" give "100 pts" or
                // "1500 pts".
                if (Integer.parseInt(points) > 100 && Integer.parseInt(points) < 998) {
                    pointsView.setText(points + " pts  ");
                    rankView.setText("" + colorCode);
                } else {
                    rankView.setText("" + colorCode);
                }
            } else {
                // Values of 1 or less use the singular "pt". The rank is indented by four spaces
                // when the code is "0" and by five otherwise.
                pointsView.setText(points + " pt");
                if (colorCode.equals("0")) {
                    rankView.setText("    " + colorCode);
                } else {
                    rankView.setText("     " + colorCode);
                }
            }
        }

        settingsButton = (ImageView) findViewById(R.id.ddd3);
        // The button is hidden, but its listener is still attached, so making it visible again is
        // enough to open settings.
        settingsButton.setVisibility(View.GONE);


        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(ProfileX.this,Settings_NewUI_Activity.class);

                startActivity(in);
            }
        });
        displayPic = (ImageView) findViewById(R.id.ddd);
        desc = (TextView) findViewById(R.id.follcon);
        // This only warns the user. The page request below is still issued, and while offline it
        // ends in the Volley error callback.
        if(!isOnline()) {
            new LovelyStandardDialog(ProfileX.this)
                    .setTopColorRes(R.color.colorPrimary)
                    .setIcon(R.drawable.inf)
                    .setButtonsColorRes(R.color.colorPrimary)
                    .setTitle("Uh-oh..")
                    .setCancelable(false)
                    .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                    .setPositiveButton("OKAY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                        }
                    })
                    .show();
        }
        listView = (NonScrollListView) findViewById(R.id.listview);
        feedItems = new ArrayList<>();
        // Building the button with a ContextThemeWrapper applies the MyButton style. setHeight
        // takes pixels, not dp.
        btnLoadExtra = new Button(new ContextThemeWrapper(this,R.style.MyButton),null,0);

        btnLoadExtra.setText("Load More Memes..");
        btnLoadExtra.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        btnLoadExtra.setBackgroundResource(R.drawable.round51);


        btnLoadExtra.setHeight(98);
        btnLoadExtra.setTextColor(Color.WHITE);
        btnLoadExtra.setPadding(10, 5, 5, 10);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen. For example, with 10 rows, first visible 6
                // and 4 visible, 6 + 4 == 10, so a load starts. The totalItemCount check keeps the
                // empty list from triggering loads before page 1 arrives.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    Log.e("value",flag_loading+"");
                    if(isOnline()) {
                        if (!flag_loading) {
                            loadData(offset);
                            // loadData has already captured the page number, so this increment
                            // only affects the next request.
                            offset = (offset + 1);
                            flag_loading = true;
                        }
                    }else{
                        // Clearing the flag while offline lets a later scroll try again once the
                        // network returns.
                        flag_loading=false;
                    }
                }
            }
        });


        btnLoadExtra.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button path neither checks nor sets flag_loading, so a click can overlap a
                // load started by scrolling and both advance offset.
                if (hasMoreData) {
                    isPageLoading = true;
                    btnLoadExtra.setText("Loading..");
                    loadData(offset);
                    offset = (offset + 1);
                }

            }
        });


        listAdapter = new FeedListAdap(this, feedItems);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // A tab must exist before setupTabIcons runs, because that method reads tab 0 directly.
        tabLayout.addTab(tabLayout.newTab());

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorHeight(0);
        setupTabIcons();
        listView.setAdapter(listAdapter);
        listView.setItemsCanFocus(true);
        listView.setClickable(true);
        listView.setFocusable(true);
        // Page 1 is requested here and offset already starts at 2, so the first scroll asks for
        // page 2.
        loadData(1);
        SharedPrefs prefs = new SharedPrefs(ProfileX.this);

        // The description arrives with Java-style escapes, so a literal backslash-n becomes a real
        // line break before display.
        desc.setText(StringEscapeUtils.unescapeJava(description));

        String paddedPoints = "";
        // Single digits from getPot get two leading spaces, so 7 becomes "  7", while 42 stays
        // "42". getPot must return numeric text.
        int points = Integer.parseInt(prefs.getPot());
        if (points >= 0 && points <= 9) {
            paddedPoints = "  " + points;
        } else {
            paddedPoints = points + "";
        }

        name = (TextView) findViewById(R.id.titledp);

        name.setText(userName + "");

        // The picture URL is the base URL plus "sdp/" plus the dp extra.
        ImageUtil.displayRoundImage(displayPic, BaseUrlFetcher.getBaseUrl() + "sdp/" + displayPicPath, null);
    }


    /**
     * Only one tab is added in onCreate, so only the first of the three icons is used.
     */
    private void setupTabIcons() {
        int[] tabIcons = {
                R.drawable.rankp,
                R.drawable.sisis2,
                R.drawable.profd
        };

        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
    }


    /**
     * Posts a user report on an AsyncTask. On success it shows the server's reply and then leaves
     * the profile.
     */
    private void SendReport(String uname, String mid, String desc) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                // The params array mirrors the execute arguments (uname, mid, desc), but only desc
                // is taken from it. mid is captured from the enclosing method's parameter, and
                // uname is re-read from sharedPrefs.
                String firstrow = params[0];
                String powerstars = params[1];
                String desc = params[2];

                List<NameValuePair> params1 = new ArrayList<>();

                params1.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                params1.add(new BasicNameValuePair("desc", desc));
                params1.add(new BasicNameValuePair("mid", mid));
                // type is fixed at "2" for user reports.
                params1.add(new BasicNameValuePair("type", "2"));



                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/report_user.php");
                    // The fields are sent as an application/x-www-form-urlencoded body.
                    httpPost.setEntity(new UrlEncodedFormEntity(params1));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // responseBody is a shared field, written here on the worker thread and read
                    // later in onPostExecute. If the request throws, null is returned and the
                    // dialog is not shown.
                    responseBody = EntityUtils.toString(httpResponse.getEntity());


                    HttpEntity httpEntity = httpResponse.getEntity();

                } catch (ClientProtocolException cpe) {
                    return null;
                } catch (IOException ioe) {
                    return null;
                }

                // The result is "success" only when the server replied, and null otherwise.
                return "success";
            }


            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);
                // A null result means the request threw an exception, so a toast replaces the
                // reply dialog.
                if (result == null) {
                    Toast.makeText(ProfileX.this, "Could not send the report. Please try again.", Toast.LENGTH_LONG).show();
                    return;
                }

                new LovelyStandardDialog(ProfileX.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.success)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setTitle("Meme Chat")
                        .setMessage(responseBody)
                        .setPositiveButton("OKAY", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After a successful report, OKAY closes this profile through
                                // onBackPressed.
                                onBackPressed();
                            }
                        })
                        .show();
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(uname,mid,desc);
    }

    /**
     * Posts a block request on an AsyncTask, with the same null and success handling as
     * SendReport.
     */
    private void SendBlock(String uname, String mid) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                String firstrow = params[0];
                String powerstars = params[1];

                List<NameValuePair> params1 = new ArrayList<>();

                params1.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                // The blocked user's id goes out under "id", next to the current user's id under
                // "uname".
                params1.add(new BasicNameValuePair("id", mid));



                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/block.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(params1));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    responseBody = EntityUtils.toString(httpResponse.getEntity());


                    HttpEntity httpEntity = httpResponse.getEntity();

                } catch (ClientProtocolException cpe) {
                    return null;
                } catch (IOException ioe) {
                    return null;
                }

                return "success";
            }


            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);
                if (result == null) {
                    Toast.makeText(ProfileX.this, "Could not block this user. Please try again.", Toast.LENGTH_LONG).show();
                    return;
                }

                new LovelyStandardDialog(ProfileX.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.success)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setTitle("Meme Chat")
                        .setMessage(responseBody)
                        .setPositiveButton("OKAY", new View.OnClickListener() {
                            // The handler is empty, so after a block the user stays on this
                            // profile.
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(uname,mid);
    }

    /**
     * Copies plain text using the clipboard API that matches the running SDK: the old text-only
     * manager below Honeycomb, and ClipData labeled "Copied Text" from Honeycomb on.
     */
    private void setClipboard(Context context, String text) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Returns false when there is no active network. Otherwise it returns true while that network
     * is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Requests one page of the profile's memes and hands the JSON to parseJsonFeed. On failure it
     * clears flag_loading and rewinds offset.
     */
    private void loadData(int off) {

        SharedPrefs s = new SharedPrefs(ProfileX.this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            value = extras.getString("userid");
            eventId = extras.getString("eid");
        }


        String url1 ="";

        // URL_FEED already contains "?", so the first branch applies. For page 3 the result is the
        // feed URL plus "&uname=<value>&e=<eventId>&page=3", with the values added unencoded.
        if (URL_FEED.contains("?")) {
            url1=URL_FEED + "&uname=" + value + "&e=" + eventId + "&page=" + off;
        } else {
            url1=URL_FEED+"?page="+off+"&uname="+value+"&e="+eventId;
        }
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url1, null, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // An empty page means there is nothing more to load
                    if (response.toString().equals("{\"a\":null}")) {
                        // parseJsonFeed still runs here, but a null "a" adds no items. If the list
                        // is still empty, it shows the empty view.
                        btnLoadExtra.setVisibility(View.GONE);

                        parseJsonFeed(response);
                        flag_loading = false;
                    } else {
                        parseJsonFeed(response);
                        flag_loading = false;
                    }


                }
            }

        }, new Response.ErrorListener() {
            // A failed page clears flag_loading and is asked for again by the next scroll.
            @Override
            public void onErrorResponse(VolleyError error) {
                flag_loading = false;
                // For example, if page 3 fails after offset has moved to 4, offset goes back to 3.
                // A failure on page 1 leaves offset at 2.
                if (off > 1) {
                    offset = off;
                }
            }
        });
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Turns each element of the "a" array into a FeedItem and appends it to the list. Every value
     * sits in a nested object under a "row" key.
     */
    private void parseJsonFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");

            // A missing "a", a null "a" or an empty array adds nothing, and control falls through
            // to the empty-view check.
            if (feedArray != null && feedArray.length() > 0) {
                for (int i = 0; i < feedArray.length(); i++) {
                    item = new FeedItem();

                    {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        // The meme's own fields come from memes.row. Date, votes, check,
                        // user_info, coll and adc are sibling objects of memes in the same
                        // element.
                        JSONObject feedObjmeme = feedObj.getJSONObject("memes");
                        JSONObject feedObjMeme = feedObjmeme.getJSONObject("row");
                        if (feedObjMeme.has("date_created")) {

                        }
                        String mid = feedObjMeme.getString("mid");

                        String memeUrl = feedObjMeme.getString("url");

                        String caption = feedObjMeme.getString("cap");

                        String memeUname = feedObjMeme.getString("uname");

                        String height = feedObjMeme.getString("height");

                        String width = feedObjMeme.getString("width");

                        String timeStamp = feedObj.getJSONObject("date").getString("row");

                        String voteCount = feedObj.getJSONObject("votes").getString("row");

                        JSONObject checkObj = feedObj.getJSONObject("check");
                        String check = checkObj.getString("row");
                        String checkType = checkObj.getString("type");

                        JSONObject userInfo = feedObj.getJSONObject("user_info");

                        JSONObject userRow = userInfo.getJSONObject("row");

                        String uname_mem = userRow.getString("uname");
                        String dp_mem = userRow.getString("dp");
                        String id_mem = userRow.getString("id");
                        String desc_mem = userRow.getString("desc");
                        String points = userRow.getString("points");

                        JSONObject collObj = feedObj.getJSONObject("coll");

                        JSONObject collRow = collObj.getJSONObject("row");

                        String count_coll = collRow.getString("count");

                        item.setGmemb(count_coll);
                        item.setHeight(height);
                        item.setWidth(width);
                        item.setDesc(desc_mem);
                        item.setPts(points);
                        // The FeedItem slots do not match their contents by name: setUrl gets the
                        // poster's id, setProfilePic gets the meme image URL and setCoverPic gets
                        // the poster's dp. Keep this mapping in step with FeedListAdap.
                        item.setUrl(id_mem);

                        JSONObject adcObj = feedObj.getJSONObject("adc");

                        JSONObject adcRow = adcObj.getJSONObject("row");

                        String adc = adcRow.getString("adc");
                        // Only the exact string "1" sets check2 to "1"; any other adc value gives
                        // "0".
                        if (adc.equals("1")) {
                            item.setCheck2("1");
                        } else {
                            item.setCheck2("0");
                        }
                        item.setCheck(check);
                        item.setType(checkType);

                        // mid must be numeric. Integer.valueOf throws NumberFormatException, which
                        // the JSONException handler below does not catch.
                        item.setId(Integer.valueOf(mid));
                        item.setStoryTitle(caption);
                        item.setVotes(voteCount);
                        item.setName("@" + uname_mem);
                        item.setProfilePic(memeUrl);
                        item.setCoverPic(dp_mem);
                        item.setImge("null");
                        item.setTimeStamp(timeStamp);
                        item.setViewType(1);
                        feedItems.add(item);
                        // The adapter is notified once for each item, so rows appear as they are
                        // parsed.
                        listAdapter.notifyDataSetChanged();

                        btnLoadExtra.setText("Load More Memes..");
                    }


                }

            }

        } catch (JSONException e) {

            // The try encloses the whole loop, so one malformed element stops the rest of the
            // page. Items added before it stay in the list, and the exception text is shown as a
            // toast.
            Toast.makeText(ProfileX.this,e+"",Toast.LENGTH_LONG).show();

        }
        // The empty view is only ever made visible here; no shown code hides it again.
        if(listAdapter.getCount()==0){
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Maps the EXIF orientation tag of the image at filepath to a clockwise rotation of 90, 180 or
     * 270 degrees. An unreadable file, a missing tag (read as -1) and any other orientation value,
     * such as normal or flipped, all give 0.
     */
    public static int getExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {

            ex.printStackTrace();
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch(orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }

            }
        }

        return degree;
    }

    /**
     * Picasso transformation that crops the image to a centered square and draws it as a circle on
     * a new bitmap.
     */
    public class CircleTransform implements com.squareup.picasso.Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // The side is the shorter edge, and the offsets center the crop. For a 400x300 source,
            // size is 300, x is 50 and y is 0.
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // Picasso's contract requires recycling the input when a different bitmap is returned.
            // createBitmap returns the source itself when the crop covers the whole image, and in
            // that case it must not be recycled.
            if (squaredBitmap != source) {
                source.recycle();
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            // Radius is half the side, so the circle touches all four edges. For size 300 the
            // center and radius are all 150.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            squaredBitmap.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key, so it must stay constant and differ from
            // other transformations' keys.
            return "circle";
        }
    }

}
