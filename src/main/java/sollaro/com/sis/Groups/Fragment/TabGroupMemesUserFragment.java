/*
 * Shows one user's memes in a three-column grid, fetched page by page from the server and appended
 * as the user scrolls. loadMemes sends a GET to profile_memes.php; parseMemes turns each post in
 * the reply's "a" array into a GroupFeedProfileItem and adds it to the list the adapter shares. A
 * scroll listener asks for the next page when the last visible position is within eight of the
 * end, using the loading flag and nextPage to order requests. It also tracks which meme is in view
 * and, if the same meme stays in view for two seconds, posts a view to inc.php and logs a "View"
 * attribution event.
 */
package sollaro.com.sis.Groups.Fragment;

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
import sollaro.com.sis.Groups.adapter.GroupFeedProfileAdapter;
import sollaro.com.sis.Groups.dataModel.GroupFeedProfileItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class TabGroupMemesUserFragment extends Fragment {

    private GroupFeedProfileAdapter adapter;
    private ArrayList<GroupFeedProfileItem> items;
    private RecyclerView memeList;
    /**
     * currentUserId comes from the "userID" preference and identifies the viewer; userId comes
     * from the activity's "userId" intent extra and stays null when there are no extras;
     * pageNumber holds the page number of the latest request as text.
     */
    private String currentUserId,pageNumber,userId;
    /**
     * Set when a scroll-triggered page request is sent and cleared when it finishes, so at most
     * one such request is pending.
     */
    private boolean loading;
    private GroupFeedProfileItem currentItem;
    private String category;



    /**
     * The text "null" here is a sentinel meaning no view is waiting on the two-second timer; any
     * other value is the post id being timed.
     */
    private String pendingMid = "null";
    private String visibleMid = "null";
    /**
     * Id of the last post whose view was recorded, so the same post is not sent twice in a row.
     */
    private String lastRecordedMid = "0";
    /**
     * Starts at 2 because setupViews requests page 1 directly.
     */
    private int nextPage = 2;
    /**
     * Paging cursor sent as "lmid"; empty for the first request, then set by parseMemes.
     */
    private String lastMid = "";
    private String incResponse;


    /**
     * Must run after the view is inflated and the fragment is attached, since it reads the
     * activity's intent and resources; it also starts the first page load.
     */
    private void setupViews(View rootView) {
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");

        Bundle extraData = getActivity().getIntent().getExtras();
        if (extraData != null) {
            userId = extraData.getString("userId");
        }

        items = new ArrayList<>();
        memeList = rootView.findViewById(R.id.listView);
        adapter = new GroupFeedProfileAdapter(getActivity(), items);
        memeList.setLayoutManager(new GridLayoutManager(getActivity(),3));
        memeList.setAdapter(adapter);

        // Half the padding goes on the list and half on every side of each item, so gaps between
        // items and at the edges match: a padding_small of 8px gives 4px each, 8px between
        // neighbours and 4+4px at the border. Integer division drops the half pixel for odd
        // values.
        final int padding = getResources().getDimensionPixelSize(R.dimen.padding_small) / 2;
        memeList.setPadding(padding, padding, padding, padding);
        memeList.setClipToPadding(false);
        memeList.setClipChildren(false);
        memeList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(padding, padding, padding, padding);
            }
        });
        memeList.setClickable(true);
        memeList.setFocusable(true);

        // Page 1 is requested here without setting loading; later pages come only from onScrolled.
        loadMemes(1);

        memeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {

                    // The cast works because GridLayoutManager extends LinearLayoutManager;
                    // positions are adapter positions, not rows.
                    int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // Pick the position whose view is tracked from the visible range
                    int leftMost = firstVisibleItem;
                    if (firstVisibleItem != lastVisibleItem) {
                        // With three positions visible, the middle one is tracked. With two, the
                        // first is tracked. With any other span, the first visible one is tracked.
                        if (firstVisibleItem + 2 == lastVisibleItem) {
                            leftMost = firstVisibleItem + 1;
                        } else if (firstVisibleItem + 1 != lastVisibleItem) {
                            leftMost = firstVisibleItem;
                        }
                    }

                    // Example: scrolling stops on post 42 while pendingMid is "null", so
                    // pendingMid becomes "42" and a timer starts. Another stop on 42 before it
                    // fires starts no new timer. A stop on 57 resets pendingMid and starts a timer
                    // for 57, and 42's timer then finds visibleMid changed and records nothing.
                    visibleMid = "" + adapter.getPostId(leftMost);

                    if (!pendingMid.equals(visibleMid)) {
                        pendingMid = "null";
                    }
                    if (pendingMid.equals("null")){
                        pendingMid = "" + adapter.getPostId(leftMost);
                        category = adapter.getCaption(leftMost);
                        scheduleViewRecord();
                    }

                } catch (Exception ex) {
                    // Any failure here, such as an empty list giving no visible position, is
                    // caught and ignored, so no view is tracked for that scroll.
                    ex.getCause();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Example: with 30 items and position 22 the last visible, 22 + 8 >= 30, so the
                // next page is requested; at position 21 it is not. The totalItemCount check stops
                // an empty list from triggering a load.
                boolean endHasBeenReached = lastVisibleItem + 8 >= totalItemCount;
                if (totalItemCount > 0 && endHasBeenReached) {
                    //you have reached to the bottom of your recycler view
                    if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                        // The loading flag is the only guard against duplicate page requests. It
                        // is cleared in onResponse with a non-null body and in onError.
                        if (!loading) {
                            loadMemes(nextPage);
                            // nextPage moves ahead when the request is sent; onError sets it back
                            // so a failed page is requested again.
                            nextPage += 1;
                            loading = true;
                        }
                    }
                }
            }
        });



    }

    /**
     * Sends the page request asynchronously; the listener's callbacks run later, after loadMemes
     * has returned.
     */
    private void loadMemes(int pageNum) {

        // Kept in a field so parseMemes can stamp each parsed item with the page it came from.
        pageNumber = "" + pageNum;

        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("a", "1");
        urlParams.put("e", currentUserId);
        urlParams.put("uname", userId);
        urlParams.put("lmid", lastMid);
        urlParams.put("page", String.valueOf(pageNum));
        urlParams.put("token", MemeKernel.getInstance().getToken());

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "profile_memes.php")
                .addQueryParameter(urlParams)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null body leaves loading set, so onScrolled will not request more
                        // pages.
                        if (response != null) {
                            parseMemes(response);
                            loading = false;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Example: page 3 fails after nextPage was moved to 4; nextPage goes back
                        // to 3, so the next scroll near the end asks for page 3 again.
                        nextPage = pageNum;
                        loading = false;
                    }
                });

    }

    /**
     * Reads the reply's "a" array, builds one item per post and appends it to items, which the
     * adapter shows. Each post must hold the objects memes, date, votes, check, vs, user_info,
     * coll, ext and adc with the keys read below.
     */
    private void parseMemes(JSONObject posts) {
        try {
            JSONArray jsonArray = posts.optJSONArray("a");
            // A missing or empty "a" array adds nothing and leaves lastMid unchanged.
            if ((jsonArray != null) && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    currentItem = new GroupFeedProfileItem();
                    JSONObject post = jsonArray.getJSONObject(i);

                    //  Query Paging
                    JSONObject json_memes_array = post.getJSONObject("memes");
                    JSONObject json_memes = json_memes_array.getJSONObject("row");
                    String json_mid = json_memes.getString("mid");

                    String imgLink = json_memes.getString("url");
                    String json_cap = json_memes.getString("cap");
                    String json_height = json_memes.getString("height");
                    String json_width = json_memes.getString("width");
                    String category = json_memes.getString("category");
                    String link = json_memes.getString("link");
                    String upvotes = json_memes.getString("upvotes");
                    String downvotes = json_memes.getString("downvotes");
                    String meme_points = json_memes.getString("meme_points");

                    // Setter names do not match what is stored: meme_points goes to AgeRange,
                    // upvotes to Region, link to GroupId, category to Title, shares and views to
                    // Category and Description, each padded with a space on both sides.
                    currentItem.setAgeRange(meme_points);
                    currentItem.setRegion(upvotes);
                    currentItem.setDownvotes(downvotes);
                    currentItem.setEmail("0");
                    currentItem.setGroupId(link);
                    currentItem.setTitle(category);

                    // Only the tenth post of a page (index 9) sets the cursor; a page with fewer
                    // than ten posts keeps the previous lastMid.
                    if (i == 9) {
                        lastMid = json_mid;
                    }

                    currentItem.setIcon(userId);


                    // Date
                    JSONObject json_date_array = post.getJSONObject("date");
                    String json_date = json_date_array.getString("row");

                    // Votes
                    JSONObject json_votes_array = post.getJSONObject("votes");
                    String json_votes = json_votes_array.getString("row");

                    //Check Model
                    JSONObject json_check_array = post.getJSONObject("check");
                    String json_check = json_check_array.getString("row");
                    String json_check_type = json_check_array.getString("type");

                    // Views and shares
                    JSONObject json_views_array = post.getJSONObject("vs");
                    String json_views = json_views_array.getString("views");
                    String json_shares = json_views_array.getString("shares");

                    currentItem.setCategory(" " + json_shares + " ");
                    currentItem.setDescription(" " + json_views + " ");

                    // User info
                    JSONObject json_userInfo = post.getJSONObject("user_info");
                    JSONObject json_userInfo_row = json_userInfo.getJSONObject("row");
                    String json_user_uname = json_userInfo_row.getString("uname");
                    String json_user_dp = json_userInfo_row.getString("dp");
                    String json_user_id = json_userInfo_row.getString("id");
                    String json_user_desc = json_userInfo_row.getString("desc");
                    String json_user_points = json_userInfo_row.getString("points");
                    String json_user_cover = json_userInfo_row.getString("cover");
                    String json_user_veri = json_userInfo_row.getString("veri");

                    currentItem.setCoverUrl(json_user_veri);

                    // Collection
                    JSONObject json_collection = post.getJSONObject("coll");
                    JSONObject json_collection_array = json_collection.getJSONObject("row");
                    String json_collection_count = json_collection_array.getString("count");

                    //Ext Model
                    JSONObject json_ext = post.getJSONObject("ext");
                    String json_ext_follow = json_ext.getString("follow");
                    String json_ext_cc = json_ext.getString("cc");

                    // Only the exact text "0" means not following; any other value shows
                    // "Following".
                    if (json_ext_follow.equals("0")) {
                        currentItem.setOwnerName("Follow");
                    } else {
                        currentItem.setOwnerName("Following");
                    }

                    currentItem.setSummary(json_ext_cc);
                    currentItem.setLocation(json_collection_count);
                    currentItem.setType(json_height);
                    currentItem.setLink(json_width);
                    currentItem.setVisibility(json_user_cover);
                    currentItem.setBannerUrl(json_user_desc);
                    currentItem.setCreatedAt(json_user_points);
                    currentItem.setWebsite(json_user_id);

                    JSONObject json_adc = post.getJSONObject("adc");
                    JSONObject json_adc_array = json_adc.getJSONObject("row");
                    String json_adc_string = json_adc_array.getString("adc");

                    // Reduces the adc flag to "1" when it is exactly "1" and "0" for anything
                    // else.
                    if (json_adc_string.equals("1")) {
                        currentItem.setPhotoUrl("1");
                    } else {
                        currentItem.setPhotoUrl("0");
                    }

                    currentItem.setLanguage(json_check);
                    currentItem.setTimezone(json_check_type);
                    // mid must parse as an int; a NumberFormatException is not caught by the
                    // JSONException handler below.
                    currentItem.setTotalMembers(Integer.valueOf(json_mid));
                    currentItem.setRules(json_cap);
                    currentItem.setLastActivity(json_votes);
                    // Uses pageNumber as set by the latest loadMemes call, not a value from the
                    // reply.
                    currentItem.setTagline(pageNumber);
                    currentItem.setUserHandle("@" + json_user_uname);
                    // The full media address is the "imglink" preference prefix followed by the
                    // post's url.
                    currentItem.setInviteCode(ISharedPreferenceUtil.getInstance().getString("imglink") + imgLink);
                    currentItem.setShortName(json_user_dp);
                    currentItem.setUrl("null");
                    currentItem.setCategoryCode(json_date);

                    // Marks the media type: 2 for a url ending in ".mp4" (case-sensitive), 1 for
                    // anything else.
                    if (!imgLink.endsWith(".mp4")) {
                        currentItem.setPostCount(1);
                    } else {
                        currentItem.setPostCount(2);
                    }



                    items.add(currentItem);
                    // The adapter is refreshed after each item rather than once per page.
                    adapter.notifyDataSetChanged();

                }
            }
        } catch (JSONException j) {
            // A missing key or wrong type stops the loop; posts already added stay in the list and
            // the rest of the page is dropped.
            j.getCause();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and runs setupViews, which starts loading page 1 at once.
        View view = inflater.inflate(R.layout.sis_group_detail_info_fragment_stream, container, false);
        setupViews(view);
        return view;
    }

    // Records a view once the same meme has stayed in view for two seconds
    public void scheduleViewRecord(){
        // Waits two seconds with no work on ticks; onFinish then decides whether the view counts.
        new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                // Records only if the timed post is still the visible one and was not the last one
                // recorded.
                if (pendingMid.equals(visibleMid) && !pendingMid.equals(lastRecordedMid)) {
                    recordView(pendingMid);
                    lastRecordedMid = pendingMid;
                }
            }
        }.start();

    }

    /**
     * Posts the view in the background, then logs an attribution event on the main thread with the
     * caption saved in category.
     */
    private void recordView(final String mid) {

        class task extends AsyncTask<String, Void, String> {

            protected String doInBackground(String... arg0) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("uname", currentUserId));
                params.add(new BasicNameValuePair("mid", mid));
                params.add(new BasicNameValuePair("token", MemeKernel.getInstance().getToken()));
                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "inc.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse response = httpClient.execute(httpPost);
                    incResponse = EntityUtils.toString(response.getEntity());
                    // pendingMid is reset only when the post and read succeed, so the next scroll
                    // stop can start a new timer; on an exception it keeps the post id.
                    pendingMid = "null";

                } catch (ClientProtocolException e) {
                    e.getCause();
                } catch (IOException e) {
                    e.getCause();
                }

                // The result is "success" whether or not the request failed, so onPostExecute
                // always runs its logging.
                return "success";
            }


            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // Logs a "View" event with content "Meme" and the tracked caption only when
                    // that caption is non-empty; any failure in building or logging the event is
                    // caught and ignored.
                    if (!StringUtils.isEmpty(category)) {
                        JSONObject object = new JSONObject();
                        object.put("content", "Meme");
                        object.put("category", category);
                        AttributionService.logEvent("View", object);
                    }
                } catch (Exception e) {
                    e.getCause();
                }

            }

        }
        new task().execute(mid, currentUserId);
    }
}
