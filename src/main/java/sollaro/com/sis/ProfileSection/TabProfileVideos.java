/*
 * Shows the signed-in user's own videos as a paged, auto-playing list in an ExoPlayerRecyclerView.
 * onCreateView inflates the layout and calls perform, which wires the adapter, requests page 1, or
 * shows an offline dialog, and adds a scroll listener that asks for later pages. Each JSON
 * response goes through parseJsonFeed, which turns every element into a MediaObject and appends it
 * to mediaObjectList. That list backs both the adapter and the player view. The fields offset and
 * flag_loading are shared between the scroll listener and the response listeners to keep paging in
 * order, and the lifecycle overrides pause, resume and release the player.
 */
package sollaro.com.sis.ProfileSection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.crowdfire.cfalertdialog.CFAlertDialog;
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
import sollaro.com.sis.Videos.ExoPlayerRecyclerView;
import sollaro.com.sis.Videos.MediaObject;
import sollaro.com.sis.Videos.MediaRecyclerAdapter;

public class TabProfileVideos extends Fragment   {

    private boolean firstTime = true;
    SharedPrefs sharedPrefs;
    private RecyclerView listView;
    private List<FeedItem> feedItems;

    private ArrayList<MediaObject> mediaObjectList = new ArrayList<>();

    SwipeRefreshLayout swipeRefresh;
    /**
     * True while a scroll-triggered request is in flight. It is set right after loadData is queued
     * and cleared by either response listener.
     */
    boolean flag_loading;
    SharedPreferences preferences;

    private String URL_FEED = "https://videoapp.example/api/keywords.php?a=1";
    /**
     * Base address for every page request. It already carries a query string, so loadData adds
     * further parameters with '&'.
     */
    private String URL_FEED2 = "https://videoapp.example/api/videos.php?a=1";
    /**
     * Next page the scroll listener will ask for. perform requests page 1 itself, so paging starts
     * here at 2. loadData's error listener may set it back to a page that failed.
     */
    int offset=2;
    /**
     * Only the value "1" makes parseJsonFeed restart playback after a load. Nothing in the shown
     * code changes it from "0".
     */
    String refresh="0";

    ExoPlayerRecyclerView mRecyclerView;

    private MediaRecyclerAdapter mAdapter;
    MediaObject mediaObject;
    TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.tab_video_page, container, false);

        perform(view);

        return view;
    }

    /**
     * onResponse and parseJsonFeed use swipeRefresh and preferences. Both fields are assigned
     * further down in this same method, after loadData(1) has been queued.
     */
    private void perform(View view){
        sharedPrefs = new SharedPrefs(getActivity());
        listView = (RecyclerView) view.findViewById(R.id.lvScribe);
        feedItems = new ArrayList<FeedItem>();
        // The adapter and mRecyclerView.setMediaObjects below both receive mediaObjectList, the
        // list that parseJsonFeed appends to.
        mAdapter = new MediaRecyclerAdapter(getActivity(), initGlide(), mediaObjectList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView = view.findViewById(R.id.exoPlayerRecyclerView);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setClickable(true);
        mRecyclerView.setFocusable(true);

        // When offline, no request is made. The dialog can't be cancelled, and its button opens
        // system Settings with request code 0, which onActivityResult checks before loading page
        // 1.
        if(isOnline()) {
            loadData(1);
        }else{

            new CFAlertDialog.Builder(getActivity())
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("No Internet Collection")
                    .setCancelable(false)
                    .setContentImageDrawable(R.drawable.sad)
                    .setMessage("Please check your Internet connection and try again!")
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> {
                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                                dialogInterface.dismiss();
                            }).show();
        }
        swipeRefresh = view.findViewById(R.id.swipe_Videos);
        // Pull-to-refresh is switched off, yet both response branches still call
        // setRefreshing(false).
        swipeRefresh.setEnabled(false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mRecyclerView.setMediaObjects(mediaObjectList);
        // The list starts paused and muted. setUserVisibleHint turns the volume on when the tab is
        // shown, and onResume calls playVideo.
        mRecyclerView.pausePlayer();
        mRecyclerView.setVolumeControl(ExoPlayerRecyclerView.VolumeState.OFF);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();

                // Loading starts five items before the end. With 20 items, a last visible position
                // of 15 gives 15 + 5 >= 20. When nothing is visible, findLastVisibleItemPosition
                // returns -1, and the totalItemCount > 0 check keeps an empty list from triggering
                // a load.
                boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;
                if (totalItemCount > 0 && endHasBeenReached) {
                    //you have reached to the bottom of your recycler view
                    int thresholdItemIndex=offset;
                    if(isOnline()) {
                        // flag_loading allows one paging request at a time. It is cleared in
                        // onResponse and in onErrorResponse, which also sets the failed page to be
                        // requested again.
                        if (!flag_loading) {
                            // offset is read before it is advanced. The first trigger requests
                            // page 2 and leaves offset at 3.
                            loadData(offset);
                            offset=offset+1;
                            flag_loading = true;
                        }
                    }
                }

            }
        });
    }


    /**
     * getActiveNetworkInfo returns null when there is no active network, which gives false.
     * getActivity() must be non-null, so the fragment has to be attached.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Glide tied to the hosting activity with default request options; it is handed to the
     * adapter.
     */
    private RequestManager initGlide() {
        RequestOptions options = new RequestOptions();

        return Glide.with(getActivity())
                .setDefaultRequestOptions(options);
    }

    /**
     * The parameter shadows the field offset. The URL sends the stored user id as both uname and
     * id, type=2, the Firebase token and the page. For page 3 the tail reads &page=3&id= followed
     * by that id.
     */
    private void loadData(int offset) {

        String feedUrl =URL_FEED2;
        if(URL_FEED2.contains("?")){
            feedUrl = URL_FEED2 +"&uname=" + new SharedPrefs(getActivity()).GetId()+"&type=2&token="+ FirebaseInstanceId.getInstance().getToken() +"&page=" +offset +"&id=" + new SharedPrefs(getActivity()).GetId();
        }else {
            feedUrl = URL_FEED2 +"&uname=" + new SharedPrefs(getActivity()).GetId()+"&type="+2+"&token="+ FirebaseInstanceId.getInstance().getToken()+"&page=" +offset+"&id=" + new SharedPrefs(getActivity()).GetId();
        }

        final JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET,
                feedUrl,  null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // A body of exactly {"a":null} holds no videos, and parseJsonFeed adds nothing
                    // for it. Both branches clear flag_loading and stop the refresh indicator;
                    // they differ only in the order of the calls.
                    if(response.toString().equals("{\"a\":null}")) {
                        flag_loading=false;
                        swipeRefresh.setRefreshing(false);
                        parseJsonFeed(response);
                    }else {
                        flag_loading=false;
                        parseJsonFeed(response);
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }
        },new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    // Error in request
                    flag_loading=false;
                    // Worked case: a scroll queues page 2 and moves the field to 3. If that
                    // request fails, the field goes back to 2, so the next trigger asks for page 2
                    // again. A failed page 1 leaves the field at 2, so page 1 is not requested
                    // again from here.
                    if (offset > 1) {
                        TabProfileVideos.this.offset = offset;
                    }
                }
        });

        // The timeout starts at 120000 ms with up to 2 retries. Under Volley's default policy a
        // multiplier of 1.0 doubles the timeout on each retry: 120 s, then 240 s, then 480 s.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
        AppController.getInstance().addToRequestQueue(movieReq);
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() stays false until the fragment is added and its view exists and is shown.
        // This keeps mRecyclerView from being used before perform has set it.
        if (isVisible()) {

            if (!isVisibleToUser) {
                mRecyclerView.pausePlayer();
            }
            if (isVisibleToUser) {
                //calls when you swipe back to this fragment
                mRecyclerView.setVolumeControl(ExoPlayerRecyclerView.VolumeState.ON);
            }
        }
    }

    /**
     * Parsing json reponse and passing the data to feed view list adapter
     * */
    private void parseJsonFeed(JSONObject response) {
        // Every element of "a" must contain each nested object and key read below, because
        // getJSONObject and getString throw when one is missing. The try wraps the whole loop, so
        // the first bad element ends parsing. Elements added before it stay in the list.
        try {
            // optJSONArray returns null when "a" is missing or null. The loop is then skipped, but
            // the refresh step below still runs.
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null && feedArray.length() > 0) {
                for (int i = 0; i < feedArray.length(); i++) {

                    // A new object is created for each element. The field mediaObject only holds
                    // the one currently being filled.
                    mediaObject = new MediaObject();

                    JSONObject feedObj = feedArray.getJSONObject(i);

                    JSONObject videos = feedObj.getJSONObject("videos");
                    JSONObject videosrow = videos.getJSONObject("row");
                    String vid = videosrow.getString("vid");
                    String url = videosrow.getString("url");
                    String date1 = videosrow.getString("date");
                    String caption = videosrow.getString("caption");
                    String height = videosrow.getString("height");
                    String width = videosrow.getString("width");
                    String uname = videosrow.getString("uname");

                    JSONObject date = feedObj.getJSONObject("date");
                    String dateRow = date.getString("row");

                    JSONObject vs = feedObj.getJSONObject("vs");
                    String views = vs.getString("views");
                    String shares = vs.getString("shares");

                    mediaObject.setV(views);
                    mediaObject.setS(shares);

                    JSONObject adc = feedObj.getJSONObject("adc");
                    JSONObject adcrow = adc.getJSONObject("row");
                    String adcr = adcrow.getString("adc");

                    JSONObject votes = feedObj.getJSONObject("votes");
                    String vote = votes.getString("row");

                    mediaObject.setVotes(vote);

                    JSONObject check = feedObj.getJSONObject("check");
                    String checkIn = check.getString("row");
                    String type = check.getString("type");

                    mediaObject.setCheck(checkIn);
                    mediaObject.setType(type);

                    JSONObject ext = feedObj.getJSONObject("ext");
                    String follow = ext.getString("follow");
                    String cc = ext.getString("cc");

                    // Only the exact string "1" counts as following; any other value shows
                    // "Follow".
                    if(follow.equals("1")) {
                        mediaObject.setFollowing("Following");
                    }else {
                        mediaObject.setFollowing("Follow");
                    }

                    mediaObject.setCC(cc);

                    //USER
                    JSONObject user_info = feedObj.getJSONObject("user_info");
                    JSONObject user_infoRow = user_info.getJSONObject("row");

                    String userName = user_infoRow.getString("uname");
                    String dp = user_infoRow.getString("dp");
                    String id = user_infoRow.getString("id");
                    String desc = user_infoRow.getString("desc");
                    String cover = user_infoRow.getString("cover");
                    String verif = user_infoRow.getString("veri");
                    String points = user_infoRow.getString("points");

                    mediaObject.setUID(id);
                    mediaObject.setCover(dp);
                    mediaObject.setDesc(desc);
                    mediaObject.setName("@"+userName);
                    mediaObject.setPts(points);
                    mediaObject.setaid(cover);

                    JSONObject p_collection = feedObj.getJSONObject("coll");
                    JSONObject p_collectionrow = p_collection.getJSONObject("row");
                    String collectionCount = p_collectionrow.getString("count");
                    mediaObject.setGmemb(collectionCount);

                    mediaObject.setTime(dateRow);
                    mediaObject.setTitle(caption);
                    mediaObject.setVerify(verif);
                    // Integer.parseInt throws NumberFormatException, not JSONException. A
                    // non-numeric vid, height or width is caught below as well.
                    mediaObject.setId(Integer.parseInt(vid));
                    // Prefixes stored in the default SharedPreferences complete the video and
                    // picture paths. When no prefix is stored it is the empty string, and the path
                    // from the response is used as it is.
                    mediaObject.setUrl(preferences.getString("vidlink","")+url);
                    mediaObject.setUserHandle("@"+userName);
                    mediaObject.setDP(preferences.getString("dplink","")+dp);
                    mediaObject.setViewType(2);
                    mediaObject.setCapt(caption);
                    mediaObject.setHeight(Integer.parseInt(height));
                    mediaObject.setWidth(Integer.parseInt(width));

                    mediaObjectList.add(mediaObject);
                    // The adapter is notified after each append, so items parsed before a failing
                    // element are still displayed.
                    mAdapter.notifyDataSetChanged();
                }
            }
            if(refresh.equals("1")){
                try {
                    // Calls resetPlayPosition and then scrolls by one pixel, so RecyclerView calls
                    // onScrolled on its scroll listeners again. Any exception from these two calls
                    // is ignored.
                    mRecyclerView.resetPlayPosition();
                    mRecyclerView.smoothScrollBy(0, 1);
                }catch (Exception e){}

            }

        } catch (JSONException | NumberFormatException e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the Settings screen opened by the offline dialog: load the first page now.
        if (requestCode == 0 && mediaObjectList.isEmpty() && isOnline()) {
            loadData(1);
        }
    }

    @Override
    public void onDestroy() {
        // mRecyclerView is null if the view was never created, so the release is skipped in that
        // case.
        if (mRecyclerView != null)
            mRecyclerView.releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // onPause and onStop both pause playback, and onResume restarts it through
        // playVideo(false).
        if (mRecyclerView != null)
            mRecyclerView.pausePlayer();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mRecyclerView != null)
            mRecyclerView.pausePlayer();
        super.onStop();
    }

    @Override
    public void onResume() {
        if (mRecyclerView != null)
            mRecyclerView.playVideo(false);
        super.onResume();
    }

    /**
     * Can be called from outside the fragment. It does nothing before the view exists and ignores
     * any exception from the scroll.
     */
    public void ScrollToTop(){

        try{
            if(mRecyclerView!=null) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        }catch (Exception e){}

    }
}
