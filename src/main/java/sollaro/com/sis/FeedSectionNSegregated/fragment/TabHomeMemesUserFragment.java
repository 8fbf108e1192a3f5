/*
 * Shows a three-column grid of memes for the user whose id is in the activity's intent, loaded
 * page by page from profile_memes.php through AndroidNetworking. Scrolling to within eight
 * positions of the end asks for the next page. parseMemes turns each answer into
 * HomeFeedProfileItem entries appended to the list the ProfileFeedAdapter reads, and keeps the
 * tenth mid as lmid for the next request. Separately, each scroll-state change picks a middle
 * visible item and starts a two-second timer. If that item is still the pick when the timer ends
 * and was not the last one reported, sendView posts a view to inc.php in the background and sends
 * a View event with the item's category. The mid fields shared by the listener, the timer and the
 * background task carry this handshake.
 */
package sollaro.com.sis.FeedSectionNSegregated.fragment;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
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
import sollaro.com.sis.FeedSectionNSegregated.adapter.ProfileFeedAdapter;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeFeedProfileItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class TabHomeMemesUserFragment extends Fragment {

    /**
     * The adapter is given this same list, so entries appended in parseMemes appear after
     * notifyDataSetChanged.
     */
    private ArrayList<HomeFeedProfileItem> memes;
    private ProfileFeedAdapter adapter;
    /**
     * This is reassigned to a fresh item for each element parsed.
     */
    private HomeFeedProfileItem currentMeme;
    private RecyclerView recyclerView;
    private String currentUserId;
    /**
     * This holds the body returned by inc.php and is written from the AsyncTask's background
     * thread.
     */
    private String serverResponse;
    private boolean loading;
    /**
     * loadMemes sets this string page number before each request, and parseMemes copies it into
     * every item it builds.
     */
    private String currentPage;
    /**
     * This starts at 2 because onCreateView requests page 1 directly without advancing this field.
     */
    private int page = 2;
    private String userId;
    /**
     * This is the mid picked for timing, or "null" when nothing is pending. The scroll listener
     * resets it when the visible pick changes, and sendView resets it after a completed post.
     */
    private String lastRequestedMid = "null";
    /**
     * This is the mid at the position picked on the latest scroll-state change; timers compare it
     * with lastRequestedMid when they finish.
     */
    private String visibleMid="null";
    /**
     * This is the last mid reported. It keeps the same item from being reported twice in a row.
     */
    private String lastViewedMid= "0";
    /**
     * This is sent as lmid. It stays empty until a page with at least ten entries arrives, and
     * later holds the tenth mid of the most recent such page.
     */
    private String lastMid = "";
    /**
     * This is the adapter's getItemViewer value for the picked position; onPostExecute reads it
     * when sending the tracking event.
     */
    private String category;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_user_memes_tab, container, false);

        // The logged-in user id is sent as "e" in page requests and as uname in sendView.
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");

        Bundle b = getActivity().getIntent().getExtras();

        if(b != null){
            userId = b.getString("userId");

        }

        this.memes = new ArrayList<>();
        this.recyclerView = view.findViewById(R.id.recycler_view_memes);


        // GridLayoutManager extends LinearLayoutManager, so the casts in the scroll listener hold.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        adapter = new ProfileFeedAdapter(getActivity(), memes);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.grid_spacing_memes);

        // Half the spacing goes on the RecyclerView and half on every side of each item. With an
        // 8px spacing, padding is 4: neighbours sit 4 + 4 = 8 apart, and the outer edges also get
        // 4 + 4 = 8.
        final int padding = spacingInPixels / 2;
        recyclerView.setPadding(padding, padding, padding, padding);
        // Turning off clipping lets items draw into the padding area while scrolling instead of
        // being cut at the inner edge.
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
        // Up to 20 off-screen item views are kept bound, so scrolling back to them does not
        // rebind.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setAdapter(adapter);

        // Page 1 is requested before the listener exists and without setting loading.
        loadMemes(1);

        //check visible mid on every scroll state change
        //and start the view timer when it changed

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                try{
                        // Picks which position to time: with one visible row it is the first row;
                        // with two, still the first; with three, the middle one; otherwise
                        // the middle visible position.
                        int loopFirstVisEnd;
                        int loopLastVisibleEnd = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        int loopFirstVisStart = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();


                        // Example: first visible 3 and last visible 9 give 3 + (9 - 3) / 2 = 6. An
                        // empty list gives -1 for both, and any exception from the adapter lookup
                        // is caught below.
                        if (loopFirstVisStart != loopLastVisibleEnd) {
                            if (loopFirstVisStart + 1 != loopLastVisibleEnd) {
                                if (loopFirstVisStart + 2 != loopLastVisibleEnd) {
                                    loopFirstVisEnd = loopFirstVisStart + (loopLastVisibleEnd - loopFirstVisStart) / 2;
                                } else {
                                    loopFirstVisEnd = loopFirstVisStart + 1;
                                }
                            } else {
                                loopFirstVisEnd = loopFirstVisStart;
                            }

                        } else {
                            loopFirstVisEnd = loopFirstVisStart;
                        }

                        // The adapter's getItemNumber value at the picked position is stored as a
                        // string, so it can be compared with the other mid fields.
                        visibleMid = "" +adapter.getItemNumber(loopFirstVisEnd);

                        // When the pick differs from the pending mid, the pending mid is cleared
                        // so a new timer starts. When it is the same, no further timer is started
                        // while one is pending.
                        if(!lastRequestedMid.equals(visibleMid)){
                            lastRequestedMid="null";
                        }

                        if(lastRequestedMid.equals("null")){
                            lastRequestedMid = "" +adapter.getItemNumber(loopFirstVisEnd);

                            // The category is captured at pick time because onPostExecute reads
                            // the field later.
                            category = adapter.getItemViewer(loopFirstVisEnd);

                            // Timers are not cancelled; each one reads the shared fields when it
                            // ends, not the values it started with.
                            startViewTimer();
                        }


                }catch (Exception e){
                    e.getCause();
                }





            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();

                // With 30 items, a last visible position of 22 gives 22 + 8 = 30 >= 30, so a page
                // is requested; position 21 does not.
                boolean endHasBeenReached = lastVisible + 8 >= totalItemCount;

                if (totalItemCount > 0 && endHasBeenReached) {
                    //you have reached to the bottom of your recycler view
                    if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                        //Internet present

                        if(!loading){
                            // The page is requested before the field advances; onError sets the
                            // field back to the requested page.
                            loadMemes(page);
                            page++;
                            loading=true;

                        }

                    }


                }


            }
        });

        return view;
    }

    public void onResume(){
        super.onResume();

        Log.i("", "");

    }

    /**
     * This is a GET to profile_memes.php with a=1, e=current user, uname=profile user, lmid, the
     * page and the token, at low priority, bypassing the cache and answered only from the network.
     */
    private void loadMemes(int page) {

        this.currentPage = "" + page;


        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("e", currentUserId);
        params.put("uname", userId);
        params.put("lmid", lastMid);
        params.put("page", String.valueOf(currentPage));
        params.put("token", MemeKernel.getInstance().getToken());


        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "profile_memes.php").addQueryParameter(params).setPriority(Priority.LOW)
                .doNotCacheResponse().getResponseOnlyFromNetwork().build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {

                        anError.getErrorDetail();
                        // The failed page is requested again on the next scroll.
                        TabHomeMemesUserFragment.this.page = page;
                        loading = false;

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if(response!=null){
                            parseMemes(response);
                            // A null response leaves loading set, so no further pages
                            // are requested.
                            loading = false;
                        }

                    }
                });

    }

    /**
     * Each element needs memes.row, date, votes, check, vs, user_info.row, coll.row, ext and
     * adc.row. A missing key throws JSONException, which ends the loop at the catch, and entries
     * added before it stay.
     */
    private void parseMemes(JSONObject response) {

        try {
            JSONArray profmemes = response.optJSONArray("a");

            if (profmemes != null && profmemes.length() > 0) {
                for (int i = 0; i < profmemes.length(); i++) {

                    currentMeme = new HomeFeedProfileItem();


                    JSONObject mFeedObj = profmemes.getJSONObject(i);


                    JSONObject mObj = mFeedObj.getJSONObject("memes");


                    JSONObject mRowObj = mObj.getJSONObject("row");

                    String mid = mRowObj.getString("mid");

                    // Index 9 is the tenth element, so a page with fewer than ten entries leaves
                    // lastMid unchanged.
                    if(i==9){
                        lastMid = mid;
                    }

                    String url = mRowObj.getString("url");
                    String cap = mRowObj.getString("cap");
                    String height = mRowObj.getString("height");
                    String width = mRowObj.getString("width");
                    String category = mRowObj.getString("category");
                    String link = mRowObj.getString("link");
                    String adc="0";
                    // muser is the profile user's id from the intent, not the id in user_info.
                    String muser = userId;

                    String upvotes = mRowObj.getString("upvotes");
                    String downvotes = mRowObj.getString("downvotes");
                    String mPoints = mRowObj.getString("meme_points");



                    currentMeme.setMemePoints(mPoints);
                    currentMeme.setUpvotes(upvotes);
                    currentMeme.setDownvotes(downvotes);


                    JSONObject mDateObj = mFeedObj.getJSONObject("date");

                    String date = mDateObj.getString("row");



                    JSONObject mVotesObj = mFeedObj.getJSONObject("votes");

                    String votes = mVotesObj.getString("row");

                    JSONObject mCheckObj = mFeedObj.getJSONObject("check");

                    String check = mCheckObj.getString("row");

                    String check_type = mCheckObj.getString("type");

                    JSONObject mVSObj = mFeedObj.getJSONObject("vs");

                    String views = mVSObj.getString("views");
                    String shares = mVSObj.getString("shares");

                    JSONObject mObjUserInfo= mFeedObj.getJSONObject("user_info");


                    JSONObject mRowObjUserInfo = mObjUserInfo.getJSONObject("row");

                    String vuname = mRowObjUserInfo.getString("uname");
                    String vdp = mRowObjUserInfo.getString("dp");
                    String vuid = mRowObjUserInfo.getString("id");
                    String vdesc = mRowObjUserInfo.getString("desc");
                    String vpoints = mRowObjUserInfo.getString("points");
                    String vcover = mRowObjUserInfo.getString("cover");

                    String veri = mRowObjUserInfo.getString("veri");


                    JSONObject mCollObj = mFeedObj.getJSONObject("coll");
                    JSONObject mRowCollObj = mCollObj.getJSONObject("row");

                    String count = mRowCollObj.getString("count");

                    JSONObject mExtObj = mFeedObj.getJSONObject("ext");

                    String followString = mExtObj.getString("follow");
                    String catcolor = mExtObj.getString("cc");


                    String followString_text;

                    // A follow value of "0" shows "Follow"; any other value shows "Following".
                    if(followString.equals("0")){
                        followString_text = "Follow";
                    }else{
                        followString_text = "Following";
                    }

                    JSONObject mAdcObj = mFeedObj.getJSONObject("adc");

                    JSONObject mRowAdcObj = mAdcObj.getJSONObject("row");

                    String adcValue = mRowAdcObj.getString("adc");

                    // adc is declared inside the loop, so it starts at "0" for each element and
                    // becomes "1" only on an exact "1".
                    if(adcValue.equals("1")){
                        adc = "1";
                    }

                     // A non-numeric mid throws NumberFormatException, which the JSONException
                     // handler below does not catch.
                     int parsed = Integer.valueOf(mid);

                    currentMeme.setMid(parsed);


                    currentMeme.setCaption(cap);
                    currentMeme.setHeight(height);
                    currentMeme.setWidth(width);
                    currentMeme.setCategory(category);
                    currentMeme.setLink(link);
                    currentMeme.setStatus("0");
                    currentMeme.setDate(date);
                    currentMeme.setVotes(votes);
                    currentMeme.setCheck(check);
                    currentMeme.setCheckType(check_type);
                    currentMeme.setUsername("@"+vuname);
                    currentMeme.setMemeUser(muser);
                    currentMeme.setDp(vdp);
                    currentMeme.setUserId(vuid);
                    currentMeme.setDescription(vdesc);
                    currentMeme.setPoints(vpoints);
                    currentMeme.setCover(vcover);
                    currentMeme.setVerified(veri);
                    // Views and shares get one space on each side, so "12" becomes " 12 ".
                    currentMeme.setViews(" "+views+" ");
                    currentMeme.setShares(" "+shares+" ");
                    currentMeme.setCollectionCount(count);
                    currentMeme.setFollowText(followString_text);
                    currentMeme.setCategoryColor(catcolor);
                    currentMeme.setAdc(adc);
                    currentMeme.setPage(currentPage);
                    // The stored url is relative; the "imglink" preference is put in front of it.
                    currentMeme.setImageUrl(ISharedPreferenceUtil.getInstance().getString("imglink") + url);
                    currentMeme.setAttachment("null");


                    // A url ending in ".mp4" gets list type 2, and anything else gets type 1.
                    if(!url.endsWith(".mp4")){
                        currentMeme.setListType(1);

                    }else{
                        currentMeme.setListType(2);
                    }

                    memes.add(currentMeme);
                    adapter.notifyDataSetChanged();




                }
            }

        } catch (JSONException je) {
            je.getCause();
        }

    }


    /**
     * An AsyncTask posts the current user, mid and token to inc.php off the main thread.
     * doInBackground reads mid and currentUserId from the enclosing scope, not from its execute
     * arguments.
     */
    private void sendView(String mid) {
        class LoadMemeTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... arg0) {

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                //current user
                params.add(new BasicNameValuePair("uname", currentUserId));
                params.add(new BasicNameValuePair("mid", mid));
                params.add(new BasicNameValuePair("token", MemeKernel.getInstance().getToken()));



                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl()+"inc.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(params));

                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    HttpEntity httpEntity = httpResponse.getEntity();

                    serverResponse = EntityUtils.toString(httpEntity);

                    // The pending mid is reset only after a completed exchange. After an exception
                    // it stays set, so no new timer starts for that same item until the pick
                    // changes.
                    lastRequestedMid="null";

                } catch (ClientProtocolException cpe) {

                    cpe.getCause();


                } catch (IOException e) {

                    e.getCause();

                }

                // This returns "success" in every case, so onPostExecute runs whether or not the
                // post went through.
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {

                    // The event is sent only when category is non-empty, and it uses the field's
                    // value at this moment.
                    if(!StringUtils.isEmpty(category)){
                        JSONObject attributes= new JSONObject();

                        attributes.put("content", "Meme");
                        attributes.put("category", category);

                        AttributionService.trackEvent("View", attributes);
                    }


                } catch (Exception e){
                    e.getCause();

                }

            }
        }

        LoadMemeTask loadMemeTask = new LoadMemeTask();
        loadMemeTask.execute(mid, currentUserId);
    }


    /**
     * After two seconds, a view is sent only if the pick is unchanged and differs from the last
     * reported mid. Example: 41 is picked, lastViewedMid is 40, and the user stays, so 41 is sent
     * and becomes lastViewedMid. If the user scrolls to 44 first, visibleMid no longer matches and
     * nothing is sent.
     */
    public void startViewTimer() {

        new CountDownTimer(2000, 1000) {

            public void onTick(long millisUntilFinished) {

            }


            public void onFinish() {

                if(lastRequestedMid.equals(visibleMid) && !lastRequestedMid.equals(lastViewedMid)){
                    sendView(lastRequestedMid);

                    // lastViewedMid is set as soon as the post starts, not when it completes.
                    lastViewedMid = lastRequestedMid;
                }

            }
        }.start();


    }


}
