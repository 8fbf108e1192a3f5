/*
 * Shows a vertical list of profile feed items passed in by the launching intent, opens it at the
 * tapped position, and reports a view to the server once one item stays in focus. setUpList reads
 * the extras, builds the list and adds a scroll listener. On each scroll-state change the listener
 * picks the focused item, stores its post id in visibleMid and currentMid, and starts a two-second
 * timer. When that timer ends, and the same id is still visible and was not the last one sent,
 * sendView posts it in the background and then logs an attribution event with the item's category.
 * onRequestPermissionsResult handles request code 3333 by telling the adapter about a grant or by
 * offering a dialog that opens the app's settings page.
 */
package sollaro.com.sis.Videos.activity;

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
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeFeedProfileItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Videos.adapter.VideoFeedAdapter2;

public class ViewMemesVideoProfileActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ArrayList<HomeFeedProfileItem> profileItems;
    private VideoFeedAdapter2 memesAdapter;
    /**
     * Holds the int "position" extra as a string, so "0" when the key is missing, because getInt
     * returns 0 in that case.
     */
    private String position;
    private int pageNumber;
    private String viewer;

    private String userId;
    private String responseBody;
    /**
     * Id of the last item whose view was sent, so the same item is not reported again while it
     * stays in focus; it starts as "0".
     */
    private String lastSentMid = "0";
    private String toJson = "";
    /**
     * The literal string "null" marks "no item yet" for both ids, and they are always compared
     * with equals.
     */
    private String currentMid = "null", visibleMid = "null", category;
    /**
     * Set once a load is triggered, so later scroll events near the end do not trigger it again.
     */
    private boolean isLoading;


    /**
     * Returns 0 when the permission is granted, 1 when it is denied but the system asks for a
     * rationale, and 2 when it is denied with no rationale to show; callers show the settings
     * dialog only for 2.
     */
    private int getPermissionState(Activity activity, String permName) {
        int permissionState = 0;
        // Check that we have not the permission
        if (ContextCompat.checkSelfPermission(activity, permName) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permName)) {
                permissionState = 1;
            } else {
                permissionState = 2;
            }

        }

        return permissionState;
    }


    private void setUpList() {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        Intent intent = getIntent();
        profileItems = new ArrayList<>();
        // Replaces the empty list created just above with the intent's list, which is null if the
        // "Property" extra is absent.
        profileItems = intent.getParcelableArrayListExtra("Property");

        Bundle extra = getIntent().getExtras();
        // All three extras are read in one try, so a failure skips the rest. For example, with no
        // "pageNumber" string, "" + null gives "null", parseInt throws, and pageNumber stays 0
        // while position and viewer are already set.
        try {
            position = "" + extra.getInt("position");
            viewer = "" + extra.getString("viewer");
            pageNumber = Integer.parseInt("" + extra.getString("pageNumber"));
        } catch (Exception e) {
            e.getCause();
        }

        recyclerView = (RecyclerView) findViewById(R.id.videoRecyclerView);
        memesAdapter = new VideoFeedAdapter2(this, profileItems, this);
        final LinearLayoutManager myLatoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(myLatoutManager);
        recyclerView.setAdapter(memesAdapter);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);

        try {
            // Turns the position back into an int to open the list at the tapped item; if parsing
            // fails, the list stays at the top.
            recyclerView.getLayoutManager().scrollToPosition(Integer.parseInt(position));
        } catch (Exception e) {
            e.getCause();
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                try {
                    // get the visible item range
                    int startPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    int endPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // Chooses the focused item from the visible range. When one item is visible it
                    // is used. When first and last differ by one, the first is kept. When they
                    // differ by two, the middle one is used, for example 4 to 6 gives 5. Any wider
                    // range falls back to index 0.
                    if (startPosition != endPosition) {
                        //two visible items keep the first, three keep the middle one
                        if (startPosition + 2 == endPosition) {
                            startPosition = startPosition + 1;
                        } else if (startPosition + 1 != endPosition) {
                            startPosition = 0;
                        }
                    }

                    //update the visible mid
                    visibleMid = "" + memesAdapter.getPostId(startPosition);

                    //check if both mid matches or not
                    if (!currentMid.equals(visibleMid)) {
                        //make the currentMid = null
                        currentMid = "null";
                    }

                    //now check if currentMid is null
                    if (currentMid.equals("null")) {
                        // we need to update the currentMid
                        currentMid = "" + memesAdapter.getPostId(startPosition);
                        // Once focus moves to a different id, currentMid is cleared and then set
                        // to the new id. The timer therefore restarts only for a new item, and its
                        // category is kept for the analytics event sent after the view.
                        category = memesAdapter.getItemCategory(startPosition);

                        //start count
                        startViewTimer();
                    }
                } catch (Exception e) {
                    // An out-of-range position or a missing item leaves the fields as they were,
                    // and no timer starts for this scroll.
                    e.getCause();
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                final LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                // Loading starts when the last visible index plus 8 reaches the item count. For
                // example, with 20 items and item 12 last visible, 20 >= 20 triggers it.
                int lastVisible = layoutManager.findLastVisibleItemPosition() + 8;

                // boolean that decide whether we should
                // start loading more items

                boolean endHasBeenReached = lastVisible >= totalItemCount;
                // It also needs a non-empty list and a network connection; while isLoading is
                // true, the page number is not changed again.
                if (totalItemCount > 0 && endHasBeenReached && CheckInternet.isConnected(ViewMemesVideoProfileActivity.this)) {
                    //only when we are not loading already
                    if (!isLoading) {
                        if (pageNumber <= 2) {
                            pageNumber = 3;
                            pageNumber = pageNumber + 1;
                            isLoading = true;
                        }

                        if (pageNumber > 2) {
                            pageNumber = pageNumber + 1;
                            isLoading = true;
                        }
                    }

                }

            }

        });

    }


    // reports a view of the meme to the server
    private void sendView(String id) {
        // Copied into a final local so the inner task class can capture it.
        final String mid = id;
        class ViewCountTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... strings) {
                // The form carries the user id from preferences, the item id, and the session
                // token from MemeKernel.
                List<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("uname", userId));
                values.add(new BasicNameValuePair("mid", mid));
                values.add(new BasicNameValuePair("token", MemeKernel.getInstance().getToken()));

                try {
                    HttpClient client = new DefaultHttpClient();
                    // Posts the form to the base URL plus "inc.php" on the task's background
                    // thread.
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "inc.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(values));
                    HttpResponse response = client.execute(httpPost);
                    responseBody = EntityUtils.toString(response.getEntity());

                    // Runs only when the post completes without an exception. It clears
                    // currentMid, so the next scroll-state change picks the focused item again and
                    // starts a new timer.
                    currentMid = "null";
                } catch (ClientProtocolException e) {
                    e.getCause();
                } catch (IOException e) {
                    e.getCause();
                }


                // Always returns "success", so onPostExecute runs whether or not the request
                // failed.
                return "success";
            }

            @Override
            protected void onPostExecute(String s) {

                super.onPostExecute(s);
                try {
                    // Sends a "View" event only when a category was recorded. It reads the
                    // category field at this point, so the value comes from the most recent focus
                    // change.
                    if (!StringUtils.isEmpty(category)) {
                        JSONObject profileEvent = new JSONObject();
                        profileEvent.put("content", "Meme");
                        profileEvent.put("category", category);
                        AttributionService.trackEvent("View", profileEvent);
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }

        }
        ViewCountTask viewCountTask = new ViewCountTask();
        viewCountTask.execute(id, userId);

    }

    /**
     * Counts down two seconds with ticks ignored; each call starts a separate timer, and none is
     * cancelled.
     */
    public void startViewTimer() {
        CountDownTimer timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {

            }

            // The check reads currentMid, visibleMid and lastSentMid as they are when the timer
            // ends, not as they were when it started.
            @Override
            public void onFinish() {
                //first compare the visible mid and current mid
                if (currentMid.equals(visibleMid) && !currentMid.equals(lastSentMid)) {
                    //need to send view
                    sendView(currentMid);

                    //set this as the last sent mid
                    lastSentMid = currentMid;
                }

            }
        };

        timer.start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setUpList, because setUpList looks up the recycler view in
        // it.
        setContentView(R.layout.activity_view_meme_profile);
        setUpList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 3333) {
            if (grantResults.length > 0) {
                // Takes write access at index 0 and read access at index 1, so the request for
                // code 3333 must ask for them in that order.
                boolean writeExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readExternalStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (writeExternalStorage && readExternalStorage) {
                    // Both permissions were granted, so the adapter is told to go on with the
                    // share it was waiting for.
                    memesAdapter.onStoragePermissionResult(true);


                } else {

                    //we need to check the Os version
                    if (Build.VERSION.SDK_INT >= 30) {
                        //android 11
                        int readExternal = getPermissionState(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        //need to prompt user that storage permission is needed in order to read external files
                        if (readExternal == 2) {
                            //we need to show an alert to lead them to the settings app
                            //to turn on the storage permission
                            final AlertDialog.Builder adb = new AlertDialog.Builder(this);
                            // Shown only when the write-storage state is 2; for state 1, nothing
                            // is shown. Both API branches run the same check and build the same
                            // dialog.
                            adb.setMessage("You Need to enable Storage permission to share this meme");
                            adb.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //user has denied our permission prompts, send them to the settings app of the apk
                                    Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A package URI opens this app's own details page in system
                                    // settings.
                                    i.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(i, 1000);

                                }
                            });
                            adb.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //do nothing
                                    //dismiss the dialog
                                }
                            });

                            adb.show();


                        }
                    } else {
                        // For API levels below 30, the same state check and dialog are used as in
                        // the branch above.
                        int readExternal = getPermissionState(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        //need to prompt user that storage permission is needed in order to read external files
                        if (readExternal == 2) {
                            //we need to show an alert to lead them to the settings app
                            //to turn on the storage permission
                            final AlertDialog.Builder adb = new AlertDialog.Builder(this);
                            adb.setMessage("You Need to enable Storage permission to share this meme");
                            adb.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //user has denied our permission prompts, send them to the settings app of the apk
                                    Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(i, 1000);

                                }
                            });
                            adb.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //do nothing
                                    //dismiss the dialog
                                }
                            });

                            adb.show();

                        }

                    }

                }
            }
        }
    }

}
