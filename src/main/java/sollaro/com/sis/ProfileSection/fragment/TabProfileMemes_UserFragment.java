/*
 * Shows a profile's memes in a three-column grid by fetching pages of JSON from profile_memes.php
 * and appending each parsed meme to the list the adapter renders. setupViews requests page 1 and
 * attaches a scroll listener. Its onScrolled asks for the next page near the end of the list,
 * guarded by the loading flag that the request callbacks clear. Its onScrollStateChanged picks a
 * visible item and starts a two-second timer. If that item is still the one in view when the timer
 * ends and differs from the last one sent, sendView posts a view record to inc.php and logs an
 * attribution event. The fields pendingId, visibleId and sentId carry that view-tracking state
 * between the listener, the timer and the background task.
 */
package sollaro.com.sis.ProfileSection.fragment;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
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

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.model.FeedProfileItem;
import sollaro.com.sis.R;
import sollaro.com.sis.feed.adapter.MemeProfileAdapter;

public class TabProfileMemes_UserFragment extends Fragment {
    private RecyclerView recyclerView;
    private ArrayList<FeedProfileItem> items;
    private MemeProfileAdapter adapter;
    /**
     * uname holds the value stored under the "userID" preference, and userId holds the profile id
     * taken from the activity's intent extras. category is the label of the item most recently
     * picked for view tracking, and viewResponse is the raw body of the last completed view post.
     */
    private String userId, uname, category, viewResponse;
    private FeedProfileItem feed_profile_model;
    /**
     * pendingId is the key waiting for its delayed send, visibleId is the key last picked by the
     * scroll handler, and sentId is the last key sent; the string "null" means nothing is pending.
     * lastMid holds the mid of the tenth row of a parsed page and goes back to the server as lmid.
     */
    private String pageString, pendingId = "null", visibleId = "null", sentId = "0", lastMid = "";
    /**
     * Next page to request; page 1 is requested directly by setupViews, so scrolling starts at 2.
     */
    private int pageNumber = 2;
    /**
     * True from the moment a scroll-triggered request is made until its response or error callback
     * runs; while true, onScrolled requests no further pages.
     */
    private boolean loading;

    public TabProfileMemes_UserFragment() {
    }

    private void setupViews(View view) {
        uname = ISharedPreferenceUtil.getInstance().getString("userID");

        recyclerView = view.findViewById(R.id.recycler_view_profile_meme);
        items = new ArrayList<>();

        // Without extras, userId stays null, and that null is what goes out as the uname query
        // parameter and into each item's profileUser.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId");
        }

        loadPage(1);

        adapter = new MemeProfileAdapter(getActivity(), items);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(adapter);

        // Half the dimension serves as both the list's own padding and every item's offset on all
        // four sides. With a 16px dimension, two neighbouring cells sit 8+8 = 16px apart and an
        // outer cell sits 8 (list) + 8 (item) = 16px from the edge. Integer division rounds down,
        // so 15px gives 7.
        int padding = getResources().getDimensionPixelSize(R.dimen.photo_item_padding) / 2;
        recyclerView.setPadding(padding, padding, padding, padding);
        // Not clipping to padding lets items scroll through the padded margin instead of being cut
        // off at its edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(padding, padding, padding, padding);
            }
        });

        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);
        // Up to 20 off-screen item views stay cached, so scrolling back over them does not rebind
        // them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);

                // The grid manager set above extends LinearLayoutManager, so the casts hold; any
                // exception thrown in this block is caught and discarded, and that scroll event
                // then starts no view tracking.
                try {
                    int firstVisible = 0;
                    firstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // pick the position whose view gets counted
                    if (firstVisible != lastVisible) {
                        // With one visible item it is used as is, and with two (first + 1 = last)
                        // the first is kept. With three (first + 2 = last) the middle one is
                        // chosen. With more, the integer midpoint is used: first 3 and last 10
                        // give 6.
                        if (firstVisible + 1 != lastVisible) {
                            if (firstVisible + 2 != lastVisible) {
                                firstVisible = (firstVisible + lastVisible) / 2;
                            } else {
                                firstVisible = firstVisible + 1;
                            }
                        }
                    }


                    visibleId = "" + adapter.getItemKey(firstVisible);
                    // A different item in view drops the earlier pending one. If the same item is
                    // still pending, its running timer is kept, so repeated scroll events on one
                    // item start no extra timers.
                    if (!pendingId.equals(visibleId))
                        pendingId = "null";

                    // For example, with pendingId "null" after a send or a reset, the picked item
                    // becomes pending, its label is kept for the attribution event, and a timer
                    // starts.
                    if (pendingId.equals("null")) {

                        pendingId = "" + adapter.getItemKey(firstVisible);
                        category = adapter.getItemLabel(firstVisible);
                        startDelayedSend();
                    }

                } catch (Exception e) {
                    e.getCause();
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();

                // Fires within eight positions of the end: with 30 items loaded, a last visible
                // position of 22 gives 22 + 8 = 30 >= 30, so a page is requested. Nothing is
                // requested while offline or while the list is still empty.
                boolean endHasBeenReached = lastVisible + 8 >= totalItemCount;
                if (totalItemCount > 0 && endHasBeenReached && CheckInternet.isConnected(((AppCompatActivity) getActivity()))) {
                    //you have reached to the bottom of your recycler view
                    if (!loading) {//skip while a page request is still pending
                        // pageNumber advances as soon as the request is made, whatever its
                        // outcome, and loading is cleared by whichever callback runs.
                        loadPage(pageNumber);
                        pageNumber = pageNumber + 1;
                        loading = true;
                    }

                }

            }
        });
    }

    /**
     * Builds a GET to profile_memes.php carrying the page number, lastMid as lmid, the session
     * token and both user ids. "e" takes the "userID" preference value and "uname" takes the
     * profile's userId. The response is handed to parseResponse on the listener's callback.
     */
    private void loadPage(int pageNumber) {


        // Kept in a field so parseResponse can stamp each item with the page last requested.
        pageString = pageNumber + "";
        Map<String, String> pl = new HashMap<String, String>();
        pl.put("a", "1");
        pl.put("e", uname);
        pl.put("uname", userId);
        pl.put("lmid", lastMid);
        pl.put("page", String.valueOf(pageNumber));
        pl.put("token", MemeKernel.getInstance().getToken());

        // Caching is turned off and the response comes only from the network, so each page
        // reflects the server's current data.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "profile_memes.php")
                .addQueryParameter(pl)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            parseResponse(response);
                            loading = false;

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loading = false;
                    }
                });

    }

    /**
     * Reads the array under "a" and builds one FeedProfileItem per element from the nested objects
     * memes.row, date, votes, check, vs, user_info.row, coll.row, ext and adc.row. A missing key
     * makes getJSONObject or getString throw JSONException, which ends the loop: rows already
     * added stay in the list and the rest of the page is skipped. A missing or empty "a" adds
     * nothing.
     */
    private void parseResponse(JSONObject response) {
        JSONArray jsonArray;

        try {
            jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The field is reassigned for every row, so it only ever refers to the row
                    // being built.
                    feed_profile_model = new FeedProfileItem();

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONObject meme = jsonObject.getJSONObject("memes").getJSONObject("row");
                    String mid = meme.getString("mid");
                    String url = meme.getString("url");
                    String caption = meme.getString("cap");
                    String height = meme.getString("height");
                    String width = meme.getString("width");
                    String categoryValue = meme.getString("category");
                    String link = meme.getString("link");
                    String upvotesValue = meme.getString("upvotes");
                    String downvotesValue = meme.getString("downvotes");

                    String memePoints = meme.getString("meme_points");
                    feed_profile_model.setMemePoints(memePoints);
                    feed_profile_model.setUpvotes(upvotesValue);
                    feed_profile_model.setDownvotes(downvotesValue);
                    // The flag slot starts at "0" for every row from this feed.
                    feed_profile_model.setFlag("0");
                    feed_profile_model.setLink(link);
                    feed_profile_model.setCategory(categoryValue);

                    // Only the row at index 9, the tenth, updates lastMid; a page of nine rows or
                    // fewer leaves the previous value for the next request.
                    if (i == 9)
                        lastMid = mid;

                    feed_profile_model.setProfileUser(userId);

                    String date = jsonObject.getJSONObject("date").getString("row");
                    String votes = jsonObject.getJSONObject("votes").getString("row");
                    JSONObject check_object = jsonObject.getJSONObject("check");
                    String check = check_object.getString("row");
                    String check_type = check_object.getString("type");
                    JSONObject vs_object = jsonObject.getJSONObject("vs");
                    String viewsValue = vs_object.getString("views");
                    String sharesValue = vs_object.getString("shares");
                    // Shares and views are stored with one space on each side, so "12" becomes "
                    // 12 ".
                    feed_profile_model.setShares(" " + sharesValue + " ");
                    feed_profile_model.setViews(" " + viewsValue + " ");
                    JSONObject user_info = jsonObject.getJSONObject("user_info");
                    JSONObject user_info_row = user_info.getJSONObject("row");
                    // This local shadows the uname field, so only the row's username gets the "@"
                    // prefix below; the field used in requests is left unchanged.
                    String uname = user_info_row.getString("uname");
                    String dp = user_info_row.getString("dp");
                    String userIdValue = user_info_row.getString("id");
                    String descValue = user_info_row.getString("desc");
                    String pointsValue = user_info_row.getString("points");
                    String coverValue = user_info_row.getString("cover");


                    String veriValue = user_info_row.getString("veri");
                    feed_profile_model.setVeri(veriValue);


                    JSONObject avatar_object = jsonObject.getJSONObject("coll").getJSONObject("row");
                    String count_object = avatar_object.getString("count");

                    JSONObject extra_object = jsonObject.getJSONObject("ext");
                    String extra_value = extra_object.getString("follow");
                    String ccValue = extra_object.getString("cc");
                    // Any follow value other than "0" is shown as "Following".
                    if (extra_value.equals("0"))
                        feed_profile_model.setFollow("Follow");
                    else {
                        feed_profile_model.setFollow("Following");
                    }

                    feed_profile_model.setCc(ccValue);

                    feed_profile_model.setCount(count_object);
                    feed_profile_model.setHeight(height);
                    feed_profile_model.setWidth(width);
                    feed_profile_model.setCover(coverValue);
                    feed_profile_model.setDesc(descValue);
                    feed_profile_model.setPoints(pointsValue);
                    feed_profile_model.setUserId(userIdValue);


                    JSONObject adc = jsonObject.getJSONObject("adc").getJSONObject("row");
                    String adc_value = adc.getString("adc");
                    // adc is normalised: "1" stays "1" and any other value becomes "0".
                    if (adc_value.equals("1"))
                        feed_profile_model.setAdc("1");
                    else
                        feed_profile_model.setAdc("0");


                    feed_profile_model.setCheck(check);
                    feed_profile_model.setType(check_type);
                    feed_profile_model.setMid(Integer.valueOf(mid));
                    feed_profile_model.setCaption(caption);


                    feed_profile_model.setVotes(votes);


                    feed_profile_model.setPage(pageString);
                    feed_profile_model.setUname("@" + uname);

                    // The stored "imglink" preference is put in front of the row's relative url to
                    // form the full image address.
                    String testUrl = ISharedPreferenceUtil.getInstance().getString("imglink") + url;
                    feed_profile_model.setImageUrl(testUrl);
                    feed_profile_model.setAvatar(dp);

                    feed_profile_model.setExtraInfo("null");

                    feed_profile_model.setDate(date);

                    // 1 = image, 2 = video
                    if (!(url.endsWith(".mp4"))) {
                        // The check is case-sensitive, so only a url ending exactly in ".mp4"
                        // counts as video; "clip.MP4" is stored as an image.
                        feed_profile_model.setMediaType(1);

                    } else {
                        feed_profile_model.setMediaType(2);
                    }
                    items.add(feed_profile_model);
                    // The whole adapter is refreshed after each appended row.
                    adapter.notifyDataSetChanged();

                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * Posts a view record for one meme to inc.php on a background thread, then logs a View
     * attribution event. doInBackground returns "success" whether or not the post went through.
     * Only a completed post stores the body in viewResponse and resets pendingId.
     */
    private void sendView(final String mid) {

        class ViewRecordTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... urls) {


                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("uname", uname));
                params.add(new BasicNameValuePair("mid", mid));
                params.add(new BasicNameValuePair("token", MemeKernel.getInstance().getToken()));


                try {
                    HttpClient httpclient = new DefaultHttpClient();

                    HttpPost httppost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "inc.php");
                    httppost.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse resp = (HttpResponse) httpclient.execute(httppost);
                    HttpEntity ent = resp.getEntity();
                    viewResponse = EntityUtils.toString(ent);
                    // Runs on the background thread. Clearing pendingId lets the next scroll event
                    // treat the visible item as new, while sentId, set when the timer fired, still
                    // stops the same mid from being sent twice in a row.
                    pendingId = "null";


                } catch (ClientProtocolException e) {
                    e.getCause();
                } catch (IOException e) {
                    e.getCause();
                }


                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                try {
                    // category is read when the task finishes, so it is whatever the scroll
                    // handler stored last; a null or empty category skips the event.
                    if (!StringUtils.isEmpty(category)) {
                        JSONObject attributes = new JSONObject();
                        attributes.put("content", "Meme");
                        attributes.put("category", category);
                        AttributionService.logEvent("View", attributes);
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }
        }

        ViewRecordTask task = new ViewRecordTask();
        task.execute(mid, uname);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        // setupViews runs on every view creation, so a recreated view starts with a new empty list
        // and requests page 1 again.
        View rootView = inflater.inflate(R.layout.fragment_tabmeme, container, false);
        setupViews(rootView);
        return rootView;
    }

    /**
     * Waits two seconds (the one-second ticks do nothing), then sends the pending key only if it
     * is still the visible one and differs from sentId. With pending "42", visible "42" and sent
     * "17", 42 is sent and sentId becomes "42". With sent already "42", nothing happens.
     */
    public void startDelayedSend() {


        CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (pendingId.equals(visibleId) && !pendingId.equals(sentId)) {
                    sendView(pendingId);
                    sentId = pendingId;
                }
            }
        };
        countDownTimer.start();

    }

}
