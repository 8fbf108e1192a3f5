/*
 * Shows an endless, single-column feed of memes made from one template, and records a view for a
 * meme once the list has rested on it for two seconds. initViews reads the template id from the
 * launch intent, wires the RecyclerView to a NewsFeedListAdapter over the shared feedItems list,
 * and requests page 1. Each feed page goes through DynamicViewModel.loadMemes and comes back to
 * onFeedResponse, which parses it into FeedItem objects appended to feedItems. The scroll listener
 * drives two things: paging, guarded by the loading flag and the nextPage counter, and view
 * reporting, which uses the visibleMemeId, scrolledMemeId and reportedMemeId fields shared with
 * scheduleReport and onReportRecorded.
 */
package sollaro.com.sis.Templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.DynamicFragment.DynamicViewModel;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.adapters.NewsFeedListAdapter;

public class ViewMemesActivity extends AppCompatActivity {

    /**
     * pageNumber holds the most recently requested page as text; onFeedResponse falls back to it
     * after a failed load, and parseFeed stamps it on every item it builds.
     */
    private String userId, pageNumber;
    /**
     * Reused for the item being filled on each pass of parseFeed's loop; a fresh FeedItem is
     * created before any field is set.
     */
    private FeedItem currentItem;

    private RecyclerView recyclerView;
    /**
     * This is the same list instance handed to the adapter, so parseFeed appends here and then
     * notifies the adapter rather than replacing the list.
     */
    private List<FeedItem> feedItems;
    private NewsFeedListAdapter adapter;
    /**
     * Set only by the scroll path once it requests a page, and cleared by onFeedResponse whether
     * the page arrived or not.
     */
    private boolean loading;


    private String templateId;
    /**
     * Ids are kept as strings, and the literal "null" means no meme is waiting for a report.
     * reportedMemeId starts as "0" and then holds the last meme sent to reportMeme, so the same
     * meme is not reported twice in a row.
     */
    private String visibleMemeId = "null", scrolledMemeId = "null", reportedMemeId = "0";

    /**
     * Page 1 is requested directly by initViews, so scroll-driven paging starts from page 2.
     */
    private int nextPage = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        supportRequestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView(R.layout.activity_view_memes);
        initViews();
    }

    private void initViews() {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        feedItems = new ArrayList<>();
        recyclerView = findViewById(R.id.main_recycler_memes);

        // If the intent has no extras, getExtras returns null and the exception is swallowed, so
        // templateId stays null for every request.
        try{
            // The template cards pass "tId" as text, the feed's post options "tid" as a number.
            templateId = getIntent().getExtras().getString("tId", String.valueOf(getIntent().getIntExtra("tid", 0)));
        }catch (Exception e){
            e.getCause();
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        adapter = new NewsFeedListAdapter(this, feedItems, this);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);
        // The first page is requested before the scroll listener is attached; later pages come
        // only from scrolling.
        loadFeedPage(1);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change (dragging, settling, idle) to pick the meme
                // treated as on screen, and swallows any exception so a failed pick simply goes
                // unreported.
                try{
                    // With two visible rows the upper one is chosen, with three the middle one
                    // (first 4, last 6 gives 5), and with one row that row. Any wider spread
                    // leaves index at 0.
                    int index = 0;

                    int minId = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int maxId = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                    if(minId != maxId){
                        if((minId + 1) == maxId){
                            index = minId;
                        }
                        else if((minId+2) == maxId){
                            index = minId+1;
                        }
                    }
                    else{
                        index = minId;
                    }

                    scrolledMemeId = ""+adapter.getMemeId(index);

                    // A different meme from last time clears the pending id, while the same meme
                    // leaves it alone, so repeated state changes on one meme do not start extra
                    // timers.
                    if(!visibleMemeId.equals(scrolledMemeId)){
                        visibleMemeId = "null";
                    }

                    // Starts a two-second check for the newly settled meme. scheduleReport
                    // compares the ids again when it fires, so a meme scrolled past within that
                    // time is not reported.
                    if(visibleMemeId.equals("null")){
                        visibleMemeId = ""+adapter.getMemeId(index);
                        scheduleReport();
                    }

                }
                catch(Exception e){
                    e.getCause();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = linearLayoutManager.getItemCount();
                // The next page is requested once the last visible row is within five of the end.
                // For example, with 20 items and last visible position 15, 15 + 5 >= 20 is true.
                boolean endHasBeenReached = linearLayoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount;
                // totalItemCount > 0 keeps an empty list from triggering paging before page 1 has
                // arrived. Without a network connection nothing is requested and the counters stay
                // as they are.
                if (totalItemCount > 0 && endHasBeenReached) {
                    //you have reached to the bottom of your recycler view
                    if(CheckInternet.isNetworkAvailable(ViewMemesActivity.this)){
                        // The loading flag stops one scroll burst from firing many page requests;
                        // it is cleared when the response arrives.
                        if(!loading){
                            loadFeedPage(nextPage);
                            // The page counter moves on at request time; a failed page resets it so
                            // the page is asked for again.
                            nextPage = nextPage + 1;
                            loading = true;
                        }
                    }
                }
            }
        });

    }

    /**
     * A null response counts as a failed page, and nextPage goes back to the page last requested.
     * For example, page 3 is requested, the counter moves to 4, and a null answer sets it to 3
     * again. Either way loading is cleared so the next scroll can request.
     */
    private void onFeedResponse(JSONObject feedResponse) {
        if(feedResponse != null){
            parseFeed(feedResponse);
            loading = false;
        }else{
            nextPage = Integer.parseInt(pageNumber);
            loading = false;
        }
    }

    /**
     * Clearing visibleMemeId after a recorded view lets the next scroll state change start a new
     * timer, while reportedMemeId still blocks a second report of the same meme.
     */
    private void onReportRecorded(String jsonResponse){
        if(jsonResponse != null){
            visibleMemeId = "null";
        }
    }

    /**
     * pageNumber is set before the request so that onFeedResponse and parseFeed see it.
     * ViewModelProvider returns the activity's single DynamicViewModel, and each call observes the
     * LiveData from loadMemes with this activity as lifecycle owner.
     */
    private void loadFeedPage(int page) {
        pageNumber = ""+page;

        Map<String, String> mp = new HashMap<>();
        mp.put("page", String.valueOf(page));
        mp.put("tid", templateId);
        mp.put("a", "1");
        mp.put("uname", this.userId);
        mp.put("token", MemeKernel.getInstance().getToken());

        DynamicViewModel dynamicViewModel = new ViewModelProvider(this).get(DynamicViewModel.class);
        dynamicViewModel.loadMemes(mp).observe(this, jsonResponse -> onFeedResponse(jsonResponse));

    }

    @SuppressLint("NotifyDataSetChanged")
    private void parseFeed(JSONObject response) {
        try {
            JSONArray memesArray = response.optJSONArray("a");
            if (memesArray != null && memesArray.length() > 0) {
                for (int i = 0; i < memesArray.length(); i++) {
                    if (i != memesArray.length()) {
                        currentItem = new FeedItem();
                        JSONObject feedObj = memesArray.getJSONObject(i);
                        JSONObject memesObj = feedObj.getJSONObject("memes");
                        JSONObject rowObj = memesObj.getJSONObject("row");

                        //Meme Fields
                        String mid = rowObj.getString("mid");
                        String murl = rowObj.getString("url");
                        String mCaption = rowObj.getString("cap");
                        String category = rowObj.getString("category");
                        String ups = rowObj.getString("upvotes");
                        String downs = rowObj.getString("downvotes");
                        String points = rowObj.getString("meme_points");
                        currentItem.setMemePoints(points);
                        currentItem.setUpvotes(ups);
                        currentItem.setDownvotes(downs);
                        currentItem.setCategory(category);
                        String mHeight = rowObj.getString("height");
                        String mWidth = rowObj.getString("width");
                        String mLink = rowObj.getString("link");
                        String templateId = rowObj.getString("tid");
                        currentItem.setTid(templateId);


                        String timeStamp = feedObj.getJSONObject("date").getString("row");

                        //extended
                        String vote = feedObj.getJSONObject("votes").getString("row");
                        JSONObject vObj = feedObj.getJSONObject("vs");
                        String viewCount = vObj.getString("views");
                        String sharesCount = vObj.getString("shares");
                        currentItem.setShares(sharesCount);
                        currentItem.setViews(viewCount);
                        JSONObject vgoatObj = feedObj.getJSONObject("check");
                        String ffollowCount = vgoatObj.getString("row");
                        String mType = vgoatObj.getString("type");

                        //User fields
                        JSONObject userObj = feedObj.getJSONObject("user_info");
                        JSONObject userRowObj = userObj.getJSONObject("row");
                        String username = userRowObj.getString("uname");
                        String profilePic = userRowObj.getString("dp");
                        String user_id = userRowObj.getString("id");
                        String desc = userRowObj.getString("desc");
                        String coverPic = userRowObj.getString("cover");
                        String isVerified = userRowObj.getString("veri");
                        String userPoints = userRowObj.getString("points");

                        // Collection check
                        JSONObject collObj = feedObj.getJSONObject("coll");
                        JSONObject cobjRow = collObj.getJSONObject("row");
                        String tubex = cobjRow.getString("count");

                        JSONObject extObj = feedObj.getJSONObject("ext");
                        String isFollow = extObj.getString("follow");
                        String color = extObj.getString("cc");

                        // ext.follow equal to "0" shows "Follow"; any other value shows
                        // "Following".
                        if(isFollow.equals("0")){
                            currentItem.setFollowStatus("Follow");
                        }
                        else{
                            currentItem.setFollowStatus("Following");
                        }
                        currentItem.setColorCode(color);
                        currentItem.setPageNumber(pageNumber);
                        currentItem.setCollectionCount(tubex);

                        //ADs
                        JSONObject adcObj = feedObj.getJSONObject("adc");
                        JSONObject adcrow = adcObj.getJSONObject("row");
                        String showAd = adcrow.getString("adc");

                        currentItem.setVerified(isVerified);
                        currentItem.setCover(coverPic);
                        currentItem.setDescription(desc);
                        currentItem.setUserPoints(userPoints);
                        currentItem.setHeight(mHeight);
                        currentItem.setWidth(mWidth);
                        currentItem.setLink(mLink);
                        currentItem.setUserId(user_id);

                        // Only the exact string "1" turns the ad on; anything else is stored as
                        // "0".
                        if(showAd.equals("1")){

                            currentItem.setShowAd("1");
                        }
                        else{
                            currentItem.setShowAd("0");
                        }
                        currentItem.setCheckStatus(ffollowCount);
                        currentItem.setVoteType(mType);
                        // mid must be a decimal integer string for Integer.valueOf.
                        currentItem.setMemeId(Integer.valueOf(mid));
                        currentItem.setCaption(CustomStringEscapeUtils.unescape(mCaption));
                        currentItem.setVote(vote);
                        // Usernames are stored with a leading "@", so "abc" becomes "@abc".
                        currentItem.setUsername("@"+username);
                        currentItem.setImage(murl);
                        currentItem.setDp(profilePic);
                        currentItem.setPostStatus("null");
                        currentItem.setDate(timeStamp);
                        currentItem.setItemType(1);
                        feedItems.add(currentItem);
                    }

                    // Called after each element, so the list redraws as items are appended.
                    adapter.notifyDataSetChanged();

                }
            }
        }catch (JSONException e){
            e.getCause();
        }

    }

    /**
     * Sends the meme id together with the user's name and token to DynamicViewModel.recordView;
     * the reply goes to onReportRecorded.
     */
    private void reportMeme(String memeId){
        Map<String, String> mp = new HashMap<>();
        mp.put("mid", memeId);
        mp.put("uname", this.userId);
        mp.put("token", MemeKernel.getInstance().getToken());

        DynamicViewModel dynamicViewModel = new ViewModelProvider(this).get(DynamicViewModel.class);
        dynamicViewModel.recordView(mp).observe(this, jsonResponse -> onReportRecorded(jsonResponse));

    }

    /**
     * Each call starts its own two-second CountDownTimer and ignores its ticks. When the timer
     * finishes, the meme is reported only if the list still rests on it (visibleMemeId equals
     * scrolledMemeId) and it is not the last one reported. reportedMemeId is updated at once,
     * before the server replies, so an overlapping timer cannot send the same meme again.
     */
    public void scheduleReport(){
        new CountDownTimer(2000, 1000)
        {
            public void onTick(long millisUntilFinished) {
                // not used
            }
            public void onFinish() {

                if(visibleMemeId.equals(scrolledMemeId) && !visibleMemeId.equals(reportedMemeId)){
                    reportMeme(visibleMemeId);
                    reportedMemeId = visibleMemeId;

                }

            }
        }.start();
    }
}
