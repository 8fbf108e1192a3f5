/*
 * Shows a vertical list of memes handed over in the launching intent, opened at the card the user
 * tapped, and reports to the server which memes were actually looked at. On each scroll-state
 * change the listener works out the card in view and starts a two-second CountDownTimer when that
 * card is not already the current one. If the card is still in view when the timer ends and was
 * not the last one recorded, an AsyncTask posts the view and then logs an attribution event with
 * its category. The fields currentMemeId, visibleMemeId and lastViewedId carry this state between
 * the listener, the timer and the task. The activity also handles the storage permission result
 * used for sharing.
 */
package sollaro.com.sis.FeedSectionNSegregated.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Html;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeFeedProfileItem;
import sollaro.com.sis.FeedSectionNSegregated.adapter.HomeFeedProfileAdapter;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class FeedViewMemesHomeProfileActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private List<HomeFeedProfileItem> items;
    private HomeFeedProfileAdapter adapter;
    /**
     * Id of the meme last sent to recordMemeView, so the same meme is not recorded twice in a row;
     * starts as "0".
     */
    private String lastViewedId = "0";
    private String position;
    private String viewer;
    private String blankValue = "";
    /**
     * Read from the pageNumber extra and raised by one when the list nears its end.
     */
    private int pageNumber;
    /**
     * Set when the end of the list is reached, which stops pageNumber from rising again on later
     * scroll steps.
     */
    private boolean isLoadingMore;
    /**
     * Meme a view timer was started for, or the text "null" when there is none; ids are compared
     * as strings with equals, so the sentinel is the word and not a null reference.
     */
    private String currentMemeId = "null";
    private String visibleMemeId = "null";
    private String category;
    private String recordResponse;
    private String userId;


    /**
     * Starts a two-second countdown after which the current meme counts as viewed if it is still
     * on screen; several timers may run at once, and each checks the fields as they stand when it
     * ends.
     */
    private void startViewTimer() {
        final CountDownTimer timer = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // Example: a timer is started for id 42. If the user has moved on to 43,
                // visibleMemeId is "43" and nothing is sent; if 42 is still in view and
                // lastViewedId isn't "42", the view is recorded.
                if (currentMemeId.equals(visibleMemeId) && !currentMemeId.equals(lastViewedId)) {
                    recordMemeView(currentMemeId);
                    // Set as soon as the request is started, so another timer ending for the same
                    // meme does not send it again.
                    lastViewedId = currentMemeId;
                }
            }
        };
        timer.start();
    }

    /**
     * Result 2 covers both a permission that was never asked for and one denied with "don't ask
     * again", since the rationale check is false in both cases.
     */
    private int checkStoragePermission(Activity ctx, String permission) {
        // 0 if granted, 1 if a rationale should be shown, 2 otherwise
        int result = ContextCompat.checkSelfPermission(ctx, permission);
        if (result != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(ctx, permission)) {
                return 2;
            } else {
                return 1;
            }
        } else
            return 0;
    }


    private void initialize() {

        userId = ISharedPreferenceUtil.getInstance().getString("userID");

        // Receiving Intent
        Intent i = getIntent();

        // Initialize the items list
        items = new ArrayList<>();

        //Receiving Extras
        Bundle extras = getIntent().getExtras();

        try {
            // Getting the passed Array
            items = i.getParcelableArrayListExtra("Property");

            // Getting the position clicked
            position = "" + extras.getInt("position");
            // String concatenation turns a missing viewer extra into the text "null".
            viewer = "" + extras.getString("viewer");
            // Any throw skips the lines after it in this block. A missing pageNumber extra becomes
            // "null", whose parse fails and leaves pageNumber at 0. A missing extras bundle fails
            // already at position, leaving both position and viewer unset.
            pageNumber = Integer.parseInt("" + extras.getString("pageNumber"));
        } catch (Exception ex) {
            ex.getCause();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user", viewer);

            AttributionService.logEvent("Profile", jsonObject);

        } catch (Exception ex) {
            ex.getCause();
        }


        // Binding Resources
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // Initialize the Adapter
        adapter = new HomeFeedProfileAdapter(this, items);

        // Set the Layout Manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Must come before the scrollToPosition call below, which goes through getLayoutManager().
        recyclerView.setLayoutManager(layoutManager);

        // Set the Adapter
        recyclerView.setAdapter(adapter);

                /* Enable the recyclerView to get Click Events */
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);

        try {

            // Opens the list at the card tapped on the previous screen; if position was never set,
            // parseInt throws and the list stays at the top.
            recyclerView.getLayoutManager().scrollToPosition(Integer.parseInt(position)); /* set the position */

        } catch (Exception ex) {

            ex.getCause();

        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int firstVisibleMeme;
                int lastVisibleMeme;

                try {
                    firstVisibleMeme = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition(); // first visible card
                    lastVisibleMeme = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // Picks one card from the visible range. One card gives that card, two give
                    // the first, and three give the middle one, e.g. first 4 and last 6 gives 5; a
                    // range of four or more matches no check and keeps 0.
                    int memeVisible = 0;

                    /* pick the meme in view from the visible range */
                    if (firstVisibleMeme == lastVisibleMeme) {
                        memeVisible = firstVisibleMeme;
                    }
                    if (firstVisibleMeme + 1 == lastVisibleMeme) {
                        memeVisible = firstVisibleMeme;
                    }
                    if (firstVisibleMeme + 2 == lastVisibleMeme) {
                        memeVisible = firstVisibleMeme + 1;
                    }


                    visibleMemeId = "" + adapter.getMemeIdAt(memeVisible);


                    // A different card drops the current id, so the block below starts a timer for
                    // the new card; the same card keeps it, so no extra timer starts while it
                    // stays in view.
                    if (!currentMemeId.equals(visibleMemeId)) {
                        currentMemeId = "null";

                    }
                    if (currentMemeId.equals("null")) {
                        currentMemeId = "" + adapter.getMemeIdAt(memeVisible);

                        // Getting the category
                        category = adapter.getCategoryAt(memeVisible);

                        // The category is saved now for the attribution event sent after the view
                        // is recorded.
                        startViewTimer();
                    }
                } catch (Exception ex) {
                    ex.getCause();
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = linearLayoutManager.getItemCount();
                // True once the last visible card is within 8 of the end, e.g. 20 items with card
                // 12 last visible gives 12 + 8 >= 20.
                boolean lastItem = linearLayoutManager.findLastVisibleItemPosition() + 8 >= totalItemCount;

                // Needs a non-empty list, a connection and isLoadingMore false; setting the flag
                // then keeps later scroll steps from raising pageNumber again.
                if (totalItemCount > 0 && lastItem && CheckInternet.isConnected(FeedViewMemesHomeProfileActivity.this) && !isLoadingMore) {
                    pageNumber = pageNumber + 1;
                    isLoadingMore = true;

                }
            }

        });

    }

    /**
     * Posts one view record for memeId on a background AsyncTask, then logs a View attribution
     * event back on the main thread.
     */
    private void recordMemeView(String memeId) {
        class recordMemeView extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("uname", userId));
                nameValuePairs.add(new BasicNameValuePair("mid", memeId));
                nameValuePairs.add(new BasicNameValuePair("token", MemeKernel.getInstance().getToken()));
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    // The blocking HTTP call runs in doInBackground, because network access on the
                    // main thread is not allowed.
                    HttpPost httppost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "inc.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);

                    recordResponse = EntityUtils.toString(response.getEntity());

                    // Clearing currentMemeId lets the next scroll-state change start a timer
                    // again, while lastViewedId still keeps the same meme from being recorded
                    // twice running.
                    currentMemeId = "null";

                    return "success";
                } catch (ClientProtocolException e) {
                    e.getCause();
                } catch (IOException e) {
                    e.getCause();
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                try {

                    // Uses the category field as it is when the task ends, which is the category
                    // saved when the latest timer began; an empty or null category sends no event.
                    if (!StringUtils.isEmpty(category)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("content", "Meme");
                        jsonObject.put("category", category);
                        AttributionService.logEvent("View", jsonObject);
                    }

                } catch (Exception ex) {
                    ex.getCause();
                }


            }

        }
        recordMemeView sendPostReqAsyncTask = new recordMemeView();
        sendPostReqAsyncTask.execute(memeId, userId);

    }


    /**
     * The layout is set before initialize, which looks up R.id.recyclerview in it.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_view_memes_home_profile);
        initialize();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 3333 with a non-empty result; grantResults[0] is read as the
        // read permission and grantResults[1] as write.
        if (requestCode == 3333 && grantResults.length > 0) {
            boolean readAllowed = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writeAllowed = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (readAllowed && writeAllowed) {
                adapter.downloadAndShare(true);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && checkStoragePermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2) {
                // Shown when write storage is denied and no rationale may be shown (result 2),
                // where asking again would show no prompt, so Continue opens this app's page in
                // system settings instead; a result of 1 shows nothing.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage("You Need to enable Storage permission to share this meme");
                dialogBuilder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 1000);
                    }
                });
                dialogBuilder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                dialogBuilder.show();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && checkStoragePermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2) {
                // The same dialog for versions below Android 11, so together the two branches
                // cover every version.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage("You Need to enable Storage permission to share this meme");
                dialogBuilder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 1000);
                    }
                });
                dialogBuilder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                dialogBuilder.show();
            }
        }
    }

}
