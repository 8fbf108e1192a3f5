/*
 * Shows the videos of another user's profile as a paged, auto-playing list in an
 * ExoPlayerRecyclerView. The profile is chosen by the "userid" extra of the hosting activity's
 * intent. perform reads that id, wires the adapter, requests page 1 or shows an offline dialog,
 * and adds a scroll listener that asks for later pages. Responses are parsed into MediaObjects
 * appended to mediaObjectList, which backs both the adapter and the player view. offset and
 * flag_loading keep paging in order, and unlike the own-profile tab, no playback reset runs after
 * parsing.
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

public class TabProfileVideos_User extends Fragment   {

    SharedPrefs sharedPrefs;
    private RecyclerView listView;
    private List<FeedItem> feedItems;

    private ArrayList<MediaObject> mediaObjectList = new ArrayList<>();

    SwipeRefreshLayout swipeRefresh;
    boolean flag_loading;
    SharedPreferences preferences;

    /**
     * Base address for every page request. It already has a query string, so loadData adds
     * parameters with '&'.
     */
    private String URL_FEED2 = "https://videoapp.example/api/videos.php?a=1";
    /**
     * Next page the scroll listener will request. Page 1 comes from perform, so this starts at 2.
     * The error listener may move it back to a page that failed.
     */
    int offset=2;
    String refresh="0";

    ExoPlayerRecyclerView mRecyclerView;

    private MediaRecyclerAdapter mAdapter;
    MediaObject mediaObject;
    /**
     * Id of the profile being viewed, taken from the intent extra "userid". It is sent as the id
     * parameter of every page request.
     */
    String value;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.tab_video_page, container, false);

        perform(view);

        return view;
    }

    /**
     * Reads the target user id first, because loadData(1) below builds its URL from value.
     */
    private void perform(View view){

        Bundle extras = getActivity().getIntent().getExtras();
        // With no extras, value stays null, and string concatenation in loadData then sends the
        // text "null" as id.
        if (extras != null) {
            value = extras.getString("userid");

        }

        sharedPrefs = new SharedPrefs(getActivity());
        listView = (RecyclerView) view.findViewById(R.id.lvScribe);
        feedItems = new ArrayList<FeedItem>();
        // The adapter and setMediaObjects below both receive mediaObjectList, which parseJsonFeed
        // appends to.
        mAdapter = new MediaRecyclerAdapter(getActivity(), initGlide(), mediaObjectList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView = view.findViewById(R.id.exoPlayerRecyclerView);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setClickable(true);
        mRecyclerView.setFocusable(true);

        // When offline, no request is made. The dialog can't be cancelled, and its button opens
        // system Settings with request code 0, which onActivityResult handles.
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

        // Here playback and volume are set before swipeRefresh and preferences are assigned.
        // onResponse and parseJsonFeed rely on those two fields, and they are set in this same
        // call, before any response can arrive on the main thread.
        mRecyclerView.pausePlayer();
        mRecyclerView.setVolumeControl(ExoPlayerRecyclerView.VolumeState.OFF);
        swipeRefresh = view.findViewById(R.id.swipe_Videos);
        // Pull-to-refresh is switched off, yet the response listeners still call
        // setRefreshing(false).
        swipeRefresh.setEnabled(false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mRecyclerView.setMediaObjects(mediaObjectList);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();

                // Loading begins five items before the end. With 12 items, a last visible position
                // of 7 gives 7 + 5 >= 12. A -1 position on an empty list is stopped by the
                // totalItemCount > 0 check.
                boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;
                if (totalItemCount > 0 && endHasBeenReached) {
                    //you have reached to the bottom of your recycler view
                    int thresholdItemIndex=offset;
                    if(isOnline()) {
                        // Only one request runs at a time. A failed request clears flag_loading,
                        // so later scrolling asks for that page again.
                        if (!flag_loading) {
                            // The page is requested first and offset advanced afterwards. The
                            // first trigger asks for page 2 and leaves offset at 3.
                            loadData(offset);
                            offset=offset+1;
                            flag_loading = true;
                        }
                    }
                }

            }
        });
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the fragment is added with its view shown, so mRecyclerView
        // is not touched before perform has set it.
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
     * A null NetworkInfo means there is no active network and gives false. The fragment must be
     * attached for getActivity() to work.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Glide bound to the hosting activity, with default request options, passed to the adapter.
     */
    private RequestManager initGlide() {
        RequestOptions options = new RequestOptions();

        return Glide.with(getActivity())
                .setDefaultRequestOptions(options);
    }

    /**
     * The parameter shadows the field offset. uname is the stored id of the signed-in user, while
     * id is value, so the pages belong to the viewed profile. Page 2 ends &page=2&id= followed by
     * value.
     */
    private void loadData(int offset) {

        String feedUrl =URL_FEED2;
        if(URL_FEED2.contains("?")){
            feedUrl = URL_FEED2 +"&uname=" + new SharedPrefs(getActivity()).GetId()+"&type=2&token="+ FirebaseInstanceId.getInstance().getToken() +"&page=" +offset+"&id="+value;
        }else {
            feedUrl = URL_FEED2 +"&uname=" + new SharedPrefs(getActivity()).GetId()+"&type="+2+"&token="+ FirebaseInstanceId.getInstance().getToken()+"&page=" +offset +"&id="+value;
        }

        final JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET,
                feedUrl,  null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // A body of exactly {"a":null} has no videos, and parsing adds nothing for it.
                    // Both branches clear flag_loading and stop the refresh indicator, only in a
                    // different order.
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
                // Worked case: page 3 was queued and the field moved to 4. On failure the field
                // returns to 3, and the next scroll trigger requests page 3 again. A failed page 1
                // leaves the field unchanged.
                if (offset > 1) {
                    TabProfileVideos_User.this.offset = offset;
                }
            }
        });

        // The timeout starts at 120000 ms with up to 2 retries. Under Volley's default policy a
        // multiplier of 1.0 doubles the timeout on each retry: 120 s, then 240 s, then 480 s.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));

        AppController.getInstance().addToRequestQueue(movieReq);
    }

    /**
     * Parsing json reponse and passing the data to feed view list adapter
     * */
    private void parseJsonFeed(JSONObject response) {
        // Each element must contain every nested object and key read below, or getJSONObject or
        // getString throws. The try covers the whole loop, so one bad element stops parsing, and
        // elements added before it stay.
        try {
            // optJSONArray gives null for a missing or null "a", and nothing is added in that
            // case.
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null && feedArray.length() > 0) {
                for (int i = 0; i < feedArray.length(); i++) {

                    // A new object is created for each element, held in the field mediaObject
                    // while it is filled.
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

                    // Only the exact string "1" shows "Following"; any other value shows "Follow".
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
                    // parseInt can throw NumberFormatException, which the catch below also
                    // handles.
                    mediaObject.setId(Integer.parseInt(vid));
                    // Stored prefixes complete the video and picture paths. When no prefix is
                    // stored, the empty default leaves the path from the response as it is.
                    mediaObject.setUrl(preferences.getString("vidlink","")+url);
                    mediaObject.setUserHandle("@"+userName);
                    mediaObject.setDP(preferences.getString("dplink","")+dp);
                    mediaObject.setViewType(2);
                    mediaObject.setCapt(caption);
                    mediaObject.setHeight(Integer.parseInt(height));
                    mediaObject.setWidth(Integer.parseInt(width));

                    mediaObjectList.add(mediaObject);
                    // Notifying after each append keeps items parsed before a failing element on
                    // screen.
                    mAdapter.notifyDataSetChanged();
                }
            }

        } catch (JSONException | NumberFormatException e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the code the offline dialog used to launch Settings. The result code
        // is not checked: page 1 loads only if nothing has loaded yet and the device is online
        // now.
        if (requestCode == 0 && mediaObjectList.isEmpty() && isOnline()) {
            loadData(1);
        }
    }

    @Override
    public void onDestroy() {
        // mRecyclerView is null when the view was never created, so nothing is released in that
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
     * Can be called from outside the fragment. It is skipped before the view exists, and any
     * exception from the scroll is ignored.
     */
    public void ScrollToTop(){

        try{
            if(mRecyclerView!=null) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        }catch (Exception e){}

    }
}
