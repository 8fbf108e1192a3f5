/*
 * Shows a vertical list of meme items handed over by the launching intent, opens it at a given
 * position, and reports a meme as viewed once it has stayed on screen for about two seconds. Each
 * scroll-state change picks one visible position, reads its meme id and category from the adapter,
 * and may start a two-second countdown. When the countdown ends, a report is sent only if that
 * meme is still the picked one and is not the meme reported last. The report is posted to the
 * server on a background task, which then logs an attribution event with the category. Storage
 * permission results either start the adapter's download-and-share or offer the app settings
 * screen.
 */
package sollaro.com.sis.ProfileSection.activity;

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
import android.view.View;

import androidx.annotation.NonNull;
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
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.model.FeedProfileItem;
import sollaro.com.sis.R;
import sollaro.com.sis.feed.adapter.FeedAdapter2;

public class ViewMemesProfileActivity extends AppCompatActivity {

   private RecyclerView recyclerView;
    /**
     * response keeps the body of the last view report reply; category is the category of the meme
     * under the dwell timer and is read later by the report task's onPostExecute.
     */
    private String response, category;
    private FeedAdapter2 adapter;
    private ArrayList<FeedProfileItem> items;
    /**
     * Held as text and parsed again before scrolling.
     */
    private String position;
    private String userId, viewer;
    /**
     * Once onScrolled sets isLoadingMore to true, the page counter stops moving.
     */
    private int pageNumber;
    private boolean isLoadingMore;
    private String lastSentId = "0";   // last item we logged
    private String pendingId = "";
    private String currentMemeId = "null"; // meme under 2s timer
    /**
     * Id of the item picked at the latest scroll-state change, with "null" as the no-item
     * sentinel; the dwell timer compares it with currentMemeId when it ends.
     */
    private String visibleMemeId = "null";



    /**
     * Must run after setContentView, since it looks up the list view. Takes the items, start
     * position, viewer and page number from the launching intent, builds the adapter, and installs
     * the listener that drives view reporting.
     */
    private void initRecyclerView() {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");

        recyclerView = findViewById(R.id.feeditems);
        Intent intent = getIntent();
        items = new ArrayList<>();

        // The empty list made on the line above is replaced by the intent's list, so the adapter
        // shows exactly what the caller passed.
        items = intent.getParcelableArrayListExtra("Property");
        Bundle args = getIntent().getExtras();
        // One try covers all three extras, so a failure leaves the later ones unset. A missing
        // "pageNumber" gives the text "null", parseInt throws, and pageNumber keeps its default of
        // 0. A missing Bundle throws at the first line and leaves all three unset.
        try {
            // getInt returns 0 for a missing key, so position is at least "0" once this line runs.
            position = args.getInt("position") + "";
            viewer = args.getString("viewer") + "";
            pageNumber = Integer.parseInt(args.getString("pageNumber") + "");
        } catch (Exception e) {
            e.getCause();
        }
        adapter = new FeedAdapter2(this, items);
        LinearLayoutManager drawerLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(drawerLayoutManager);

        recyclerView.setAdapter(adapter);
        // performance
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);
        try {
            // Any exception from the parse or the scroll is swallowed, so the list then simply
            // opens at the top.
            recyclerView.getLayoutManager().scrollToPosition(Integer.parseInt(position));
        } catch (Exception e) {
            e.getCause();
        }
                    // The scroll-state callback drives the dwell timer, and the scroll callback
                    // advances the page counter.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {
                        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                        // choose a middle-ish visible position
                        int targetPos = first;
                        // Traced: first 4 and last 4 give 4; first 4 and last 5 give 4; first 4
                        // and last 6 give 5; first 4 and last 7 give 0.
                        if (first != last && (first + 1) != last) {
                            if ((first + 2) == last) targetPos = first + 1;
                            else targetPos = 0;
                        }

                        // Prefixing with "" turns whatever the adapter returns into text, so a
                        // null id becomes "null", which is the sentinel string.
                        visibleMemeId = "" + adapter.getMemeIdAt(targetPos);

                        // a different item is now visible: drop the anchor so a fresh timer starts
                        if (!currentMemeId.equals(visibleMemeId)) {
                            currentMemeId = "null";
                        }

                        // A new timer starts only while no meme is anchored. Earlier timers are
                        // not cancelled, so several can be counting down at once, and each checks
                        // the fields as they are when it finishes.
                        if ("null".equals(currentMemeId)) {
                            currentMemeId = "" + adapter.getMemeIdAt(targetPos);
                            category = adapter.getCategoryAt(targetPos);

                            startDwellTimer();
                        }

                    } catch (Exception e) {
                        e.getCause();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                    LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Counts as near the end when the last visible position plus 8 reaches the
                    // item count. With 20 items, last visible 12 triggers, and last visible 11
                    // does not.
                    int visibleThreshold = 8;

                    boolean lastItem = false;
                    if (lastVisibleItem + visibleThreshold >= totalItemCount) {
                        lastItem = true;
                    }
                    if (totalItemCount > 0 && lastItem && CheckInternet.isConnected(ViewMemesProfileActivity.this) && !isLoadingMore) {
                        // Traced: a pageNumber of 1 is set to 3, becomes 4, then also passes the
                        // next test and becomes 5. A pageNumber of 5 only passes the second test
                        // and becomes 6.
                        if (pageNumber<= 2) {
                            pageNumber = 3;
                            pageNumber = pageNumber + 1;
                            isLoadingMore = true;
                        }
                        if (pageNumber> 2) {
                            pageNumber = pageNumber + 1;
                            isLoadingMore = true;
                        }
                    }
                }

            });

    }

    /**
     * Reports a view of the given meme to the server.
     */
    private void sendViewRecord(String mid) {

        // Posts the user id, meme id and session token as form fields. The values given to execute
        // are not read, because doInBackground uses the captured mid and the userId field.
        class ViewReportTask extends AsyncTask<String, Void, String> {

            protected String doInBackground(String... args) {

                List params = new ArrayList();
                params.add(new BasicNameValuePair("uname", userId));
                params.add(new BasicNameValuePair("mid", mid));
                params.add(new BasicNameValuePair("token", MemeKernel.getInstance().getToken()));

                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "inc.php");
                    httppost.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse responseBody = httpclient.execute(httppost);
                    response = EntityUtils.toString(responseBody.getEntity());
                    // Reached only when the post completes without an I/O error. Clearing the
                    // anchor lets the next scroll-state change start a fresh timer. This runs on
                    // the background thread.
                    currentMemeId = "null";
                } catch (ClientProtocolException e) {
                    e.getCause();
                } catch (IOException e) {
                    e.getCause();
                }
                // Returns the same result whether or not the post failed, so onPostExecute always
                // runs the attribution step.
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                try {
                    // The attribution event is skipped when category is null or empty. The event
                    // reads the field as it is when the task finishes, which may already belong to
                    // a newer anchor.
                    if (!StringUtils.isEmpty(category)) {

                        JSONObject contentItem = new JSONObject();
                        contentItem.put("content", "Meme");
                        contentItem.put("category", category);

                        AttributionService.trackEvent("View", contentItem);
                    }
                } catch (Exception e) {
                    e.getCause();
                }

            }

        }
        ViewReportTask task = new ViewReportTask();
        task.execute(mid, userId);
    }

    /**
     * Waits two seconds, and the one-second ticks do nothing. Traced: meme A is anchored and the
     * user settles on B within two seconds, so visibleMemeId is B, the ids differ, and nothing is
     * sent.
     */
    public void startDwellTimer() {
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (currentMemeId.equals(visibleMemeId)) {
                    // This stops back-to-back repeats only. Viewing A, then B, then A again
                    // reports A twice.
                    if (!currentMemeId.equals(lastSentId)) {
                        sendViewRecord(currentMemeId);
                        lastSentId = currentMemeId;
                    }
                }
            }
        }.start();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memes_profile);
        initRecyclerView();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handles the storage request made with code 3333. grantResults[0] is taken as write
        // access and grantResults[1] as read access.
        if (requestCode == 3333) {
            if (grantResults.length > 0) {
                boolean WriteExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean ReadExternalStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (WriteExternalStorage && ReadExternalStorage) {
                    adapter.downloadAndShare(true);

                } else {
                    // The dialog appears only for status 2, a denial with no rationale to show.
                    // For status 1 nothing is shown here.
                    if (Build.VERSION.SDK_INT < 30) {
                        if (getPermissionStatus(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ViewMemesProfileActivity.this);
                            alertDialog.setMessage("You Need to enable Storage permission to share this meme");
                            alertDialog.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    // The settings screen is opened for this app's package,
                                    // because the system will not prompt again.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(intent, 1000);

                                }
                            });
                            // Not Now closes the dialog without taking any action.
                            alertDialog.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alertDialog.show();

                        }
                    } else {
                        if (getPermissionStatus(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ViewMemesProfileActivity.this);
                            alertDialog.setMessage("You Need to enable Storage permission to share this meme");
                            alertDialog.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(intent, 1000);

                                }
                            });
                            alertDialog.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alertDialog.show();

                        }
                    }



                }
            }}


    }
    /**
     * Returns 0 when the permission is granted, 1 when it is denied and a rationale should be
     * shown, and 2 when it is denied and no rationale should be shown.
     */
    private int getPermissionStatus(Activity activity, String androidPermissionName) {
        if (ContextCompat.checkSelfPermission(activity, androidPermissionName) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, androidPermissionName)) {
                /**
                 *  Permission is denied and no rationale should be shown,
                 *  which means the user chose never to be asked again.
                 */
                return 2;
            }
            return 1;
        }
        return 0;
    }



}
