/*
 * Shows a vertical feed of meme items passed in by the launching intent and records which meme the
 * user actually stops on. initViews reads the items, start position, viewer and page number from
 * the extras, binds a FeedAdapter and scrolls to the start position. When scrolling settles, the
 * listener picks the middle visible item and starts a two-second timer. If that item is still in
 * view when the timer ends, trackMemeView posts the view in the background and then logs a View
 * event with the meme's category. The permission callback either lets the adapter finish a share
 * or offers the app's settings page.
 */
package sollaro.com.sis.Groups.activity;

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
import sollaro.com.sis.Groups.adapter.FeedAdapter;
import sollaro.com.sis.Groups.dataModel.GroupFeedProfileItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class GroupViewMemesProfileActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ArrayList<GroupFeedProfileItem> items;
    private String responseBody;
    /**
     * Last meme id whose view was posted. scheduleTracking skips a meme equal to it, so resting on
     * one item posts it once.
     */
    private String trackedMemeId = "0";
    private String emptyMarker = "";
    /**
     * Meme picked when scrolling last settled. "null" means none is pending, which makes the next
     * settle adopt the visible item.
     */
    private String currentMemeId = "null";
    /**
     * Id of the middle visible item at the latest scroll settle; it is compared with currentMemeId
     * when a timer ends.
     */
    private String visibleMemeId = "null";

    /*
     * User Details
     * */
    private String userName;

    private String startPosition;
    private int pageNumber;
    /**
     * Set when the end of the list is near; only ever set to true in this class.
     */
    private boolean isLoading;
    private String viewer;
    private FeedAdapter adapter;
    /**
     * Category of the meme scheduled for tracking, read when the analytics event is logged after
     * the post.
     */
    private String category;


    /**
     * Returns 0 when the permission is granted and 1 when it is denied but the system would show a
     * rationale. Returns 2 when it is denied with no rationale to show, which is the case after
     * the user asked not to be asked again and also before the first request.
     */
    private int permissionStatus(Activity activity, String permType) {
        if (ContextCompat.checkSelfPermission(activity, permType) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permType)) {
                return 2;
            }
            return 1;
        }
        return 0;
    }


    /**
     * Must run after setContentView because it looks up selfProfileMemeView.
     */
    private void initViews() {

        userName = ISharedPreferenceUtil.getInstance().getString("userID");

        recyclerView = findViewById(R.id.selfProfileMemeView);



        //bind arrayList
        Intent intent = getIntent();
        items = new ArrayList<>();
        // The list from the Property extra replaces the empty list created above, and the adapter
        // is built on whatever this returns.
        items = intent.getParcelableArrayListExtra("Property");

        //bind all the intent-extra

        Bundle extra = getIntent().getExtras();
        // All three extras are read in one try, so a failure skips only the ones after it. A
        // missing pageNumber makes the text "null", Integer.parseInt throws, and pageNumber stays
        // 0 while startPosition and viewer are already set.
        try {
            startPosition = "" + extra.getInt("position");
            viewer = "" + extra.getString("viewer");
            pageNumber = Integer.parseInt("" + extra.getString("pageNumber"));
        } catch (Exception e) {
            e.getCause();
        }


        //set adapter
        adapter = new FeedAdapter(this, items, this);
        LinearLayoutManager lay = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lay);
        recyclerView.setAdapter(adapter);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);


        //scroll the list view to the position
        try {
            // startPosition is the int extra turned into text, so it parses back; a failure here
            // only leaves the list at the top.
            recyclerView.getLayoutManager().scrollToPosition(Integer.parseInt(startPosition));
        } catch (Exception e) {
            e.getCause();
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                try {

                    // Picks the item to track from the visible range. One visible row gives first,
                    // two give the upper one, and three give the centre one (first 4, last 6 gives
                    // 5). With four or more rows visible, none of these cases match and middle
                    // stays 0.
                    int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int second = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    int middle = 0;

                    if (first == second) {
                        middle = first;
                    } else if (first + 1 == second) {
                        middle = first;
                    } else if (first + 2 == second) {
                        middle = first + 1;
                    }

                    visibleMemeId = "" + adapter.getItemIdAt(middle);

                    // A new middle item clears the pending id so the block below adopts it. If the
                    // item is unchanged, nothing is scheduled unless a finished post has already
                    // reset currentMemeId to "null".
                    if (!currentMemeId.equals(visibleMemeId)) {
                        currentMemeId = "null";
                    }

                    if (currentMemeId.equals("null")) {
                        currentMemeId = "" + adapter.getItemIdAt(middle);
                        category = adapter.getCategoryAt(middle);
                        // Each settle on a new item starts its own timer. Earlier timers keep
                        // running, and their onFinish checks compare against whatever is visible
                        // by then.
                        scheduleTracking();
                    }


                } catch (Exception e) {
                    e.getCause();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                LinearLayoutManager layoutManager = (LinearLayoutManager) LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                // Near-end check with an eight-row margin: with 30 items and row 22 last visible,
                // 22 + 8 >= 30 is true.
                boolean endHasBeenReached = layoutManager.findLastVisibleItemPosition() + 8 >= totalItemCount;
                if (totalItemCount > 0 && endHasBeenReached) {
                    //you have reached to the bottom of your recycler view
                    if (CheckInternet.isConnected(GroupViewMemesProfileActivity.this)) {
                        if (!isLoading) {

                            // Trace of the page counter: from 1, the first block sets 3 then 4,
                            // and the second block, now seeing 4, makes it 5. From 5, only the
                            // second block runs and gives 6. isLoading is never reset here, so
                            // after the first time the guard above stays closed.
                            if (pageNumber <= 2) {
                                pageNumber = 3;
                                pageNumber++;
                                isLoading = true;
                            }
                            if (pageNumber > 2) {
                                pageNumber++;
                                isLoading = true;
                            }
                        }
                    }

                }

            }
        });

    }


    /**
     * Posts uname, mid and token as a form to inc.php under the base URL on an AsyncTask thread,
     * then logs the analytics event on the main thread. The task reads memeId from the enclosing
     * call.
     */
    private void trackMemeView(String memeId) {
        class MemeViewTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... args) {

                List<NameValuePair> postParameters = new ArrayList<>();
                postParameters.add(new BasicNameValuePair("uname", userName));
                postParameters.add(new BasicNameValuePair("mid", memeId));
                postParameters.add(new BasicNameValuePair("token", MemeKernel.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "inc.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(postParameters));
                    HttpResponse response = httpClient.execute(httpPost);
                    // After a completed request, the body is kept and currentMemeId is reset to
                    // "null", so the next scroll settle picks the visible item afresh. On a
                    // protocol or IO error, neither happens.
                    responseBody = EntityUtils.toString(response.getEntity());
                    currentMemeId = "null";

                } catch (ClientProtocolException e) {
                    e.getCause();
                } catch (IOException e) {
                    e.getCause();
                }


                // The result is always "success", so onPostExecute logs the event whether or not
                // the post went through.
                return "success";

            }

            @Override
            protected void onPostExecute(String result) {


                super.onPostExecute(result);

                try {
                    // Logs only when a category is present, since StringUtils.isEmpty treats null
                    // and "" alike. category is read when the task finishes, so a later scroll may
                    // already have replaced it.
                    if (!StringUtils.isEmpty(category)) {
                        JSONObject params = new JSONObject();
                        params.put("content", "Meme");
                        params.put("category", category);
                        AttributionService.logEvent("View", params);
                    }

                } catch (Exception e) {
                    e.getCause();
                }


            }
        }

        MemeViewTask task = new MemeViewTask();
        task.execute(memeId, userName);


    }

    /**
     * Waits two seconds, with ticks every second that do nothing. It then posts the view only if
     * the meme is still the visible one and is not the last posted meme. Example: settle on 57,
     * still on 57 after two seconds, trackedMemeId "0", so 57 is posted and recorded. After 58 has
     * been posted in the same way, returning to 57 posts 57 again, because only the last posted id
     * is remembered.
     */
    public void scheduleTracking() {
        CountDownTimer timer = new CountDownTimer(2000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                if ((currentMemeId.equals(visibleMemeId)) && !(currentMemeId.equals(trackedMemeId))) {
                    trackMemeView(currentMemeId);
                    trackedMemeId = currentMemeId;
                }
            }

        };

        timer.start();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_meme_view);

        initViews();
    }



     /**
      * Handles request code 3333, taking the first two results as storage and media. If both are
      * granted, the adapter continues the share. Otherwise, when write storage is denied with no
      * rationale to show, a dialog offers the app's details settings page, where the user can
      * grant it by hand.
      */
     @Override
     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3333) {
            if (grantResults.length > 0) {
                boolean storage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean media = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (storage && media) {
                    adapter.shareAfterPermission(true);
                } else if (Build.VERSION.SDK_INT < 30) {
                     if ((permissionStatus(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2)) {

                         AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
                         mAlertDialog.setMessage("" + "You Need to enable Storage permission to share this meme");
                         // Html.fromHtml only colours the button label; Continue opens the
                         // settings page for this package with request code 1000.
                         mAlertDialog.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() { // define the 'Yes' button
                             @Override
                             public void onClick(DialogInterface arg0, int arg1) {
                                 Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                 Uri uri = Uri.fromParts("package", getPackageName(), null);
                                 intent.setData(uri);
                                 startActivityForResult(intent, 1000);
                             }

                         });
                         mAlertDialog.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() { // define the 'Cancel' button
                             @Override
                             public void onClick(DialogInterface arg0, int arg1) {
                                 //Do Nothing
                             }
                         });
                         mAlertDialog.show();
                     }
                }

                else if (Build.VERSION.SDK_INT >= 30) {
                    if ((permissionStatus(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2)) {

                         AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
                        mAlertDialog.setMessage("" + "You Need to enable Storage permission to share this meme");
                        mAlertDialog.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() { // define the 'Yes' button
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 1000);
                            }

                         });
                        mAlertDialog.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() { // define the 'Cancel' button
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                //Do Nothing
                            }
                        });
                        mAlertDialog.show();
                    }
                }
            }
        }
    }




}
