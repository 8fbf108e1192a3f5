/*
 * Shows the memes of one category, passed in the launching intent as "categoryName", as a paged
 * feed that keeps loading as the user scrolls. onCreate calls setupViews, which builds the list
 * and adapter and requests page 1. A scroll listener fetches the next page when the last visible
 * row is within five of the end, and Volley responses are parsed by parseMemes into FeedItem rows
 * appended to the shared items list. A second path counts views: when scrolling stops, the
 * listener picks the meme in view, and scheduleViewCheck waits two seconds, then has recordView
 * report it through DynamicViewModel if it is still in view and is not the last one reported. The
 * fields loading, nextPage, visibleId, candidateId and lastSentId carry this state between
 * callbacks.
 */
package sollaro.com.sis.Stonks;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.DynamicFragment.DynamicViewModel;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Stonks.adapters.StonksFeedAdapter;

public class ViewMemesStonksActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private StonksFeedAdapter memeAdapter;
    private RequestQueue requestQueue;
    private List<FeedItem> items;
    private FeedItem currentItem;
    /**
     * Id of the meme picked as in view at the last scroll stop, held as a string; it is "null"
     * until the first pick.
     */
    private String visibleId;
    /**
     * Next page to request when the end of the list is reached; page 1 is loaded in setupViews, so
     * this starts at 2.
     */
    private int nextPage;
    /**
     * True while a page request is in flight, so onScrolled sends at most one at a time.
     */
    private boolean loading;
    private String categoryName;
    private String userId;
    /**
     * Page number of the most recent request, stamped onto each parsed item.
     */
    private String currentPage;
    /**
     * Id of the last meme reported as viewed; it stops the same meme from being reported twice in
     * a row.
     */
    private String lastSentId = "0";
    /**
     * Meme waiting for its two-second check; the string "null" means no check is pending.
     */
    private String candidateId ="null";

    /**
     * Sets up onClickListeners and listeners for different actions
     */
    private void setupViews(){

        visibleId = "null";
        nextPage = 2;
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        items = new ArrayList<>();
        // Throws if the activity was started without extras; the category name is sent with every
        // page request.
        categoryName = getIntent().getExtras().getString("categoryName");
        recyclerView = (RecyclerView)findViewById(R.id.viewMemesStonksRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        // The adapter wraps the same items list that parseMemes appends to, and it also receives
        // this activity.
        memeAdapter = new StonksFeedAdapter(this, items, this);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(memeAdapter);
        // Make recyclerview clickable and focusable
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);

        //Load First page
        loadPage(1);

        // OnScrollListener to load more content when the end is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any exception thrown in this block is swallowed, and ids already assigned before
                // it stay as they are.
                try {
                    int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition();
                    int secondItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findLastVisibleItemPosition();
                    // The chosen position, traced: first 5 with last 5 or 6 keeps 5; first 5 with
                    // last 7 (three visible) gives 6; first 5 with last 8 or more gives position
                    // 0.
                    int position = firstItem;

                    // Pick the middle item when three items are visible, otherwise the first one
                    if (firstItem != secondItem && (firstItem + 1) != secondItem) {
                        position = firstItem + 2;
                        if (position == secondItem) {
                            position = firstItem + 1;
                        } else {
                            position = 0;
                        }
                    }

                    //Set the current visible id based on the position
                    visibleId = "" + memeAdapter.getMemeIdAt(position);

                    // Cancel the last request if the last on screen is not the same anymore
                    if (!candidateId.equals(visibleId)) {
                        // When a different meme is now in view, the pending candidate is dropped
                        // so the new one is picked up below; when it is the same meme, no second
                        // timer starts.
                        candidateId = "null";
                    }

                    // Request a view count for the visible item
                    if (candidateId.equals("null")) {
                        //candidate for post increase
                        candidateId = "" + memeAdapter.getMemeIdAt(position);
                        // Starts a two-second timer; the view is reported only if this id is still
                        // visibleId when the timer ends.
                        scheduleViewCheck();
                    }
                }
                catch (Exception e){ e.getCause(); }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager)
                        LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                // Fetch more memes when the bottom is reached
                int totalItemCount = mLayoutManager.getItemCount();
                // Triggers five rows before the end: with 20 items, a last visible position of 15
                // gives 15 + 5 >= 20.
                boolean lastItem = (mLayoutManager.findLastVisibleItemPosition() + 5) >= totalItemCount;

                if (totalItemCount > 0 && lastItem) {
                    // When offline, nothing is requested and nextPage stays the same, so the next
                    // scroll near the end tries again.
                    if (CheckInternet.isConnected(ViewMemesStonksActivity.this)) {
                        if (!loading) {
                            // Hit the server for more memes
                            loadPage(nextPage);
                            // Advanced right after the request; a failed page resets it so the
                            // page is requested again.
                            nextPage++;
                            loading = true;
                        }
                    }
                }
            }
        });
    }

    /** Download Json object from url and submit it to parse method
     * to make them usable as RecycleView items
     * @param page page number to load
     */
    private void loadPage(int page){

        // Kept as a string so that parseMemes can stamp each item with it.
        currentPage = page+"";
        // userId and categoryName are URL-encoded with Uri.encode, and the page number is written
        // in decimal.
        String url = BaseUrlFetcher.getBaseUrl()+"memes2.php?a=1&uname="+Uri.encode(userId)+"&page="+String.valueOf(page)+"&category="+Uri.encode(categoryName)+"&token="+MemeKernel.getInstance().getToken();

        // Method 0 is Volley's GET, and no request body is sent.
        JsonObjectRequest request = new JsonObjectRequest(0, url,
                null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // A null array means this was the last page
                    if (response.toString().equals("{\"a\":null}")) {
                        // Both branches parse the response and clear loading; for {"a":null}
                        // parseMemes finds no array and adds nothing.
                        loading = false;
                        parseMemes(response);
                    } else {
                        // Parse memes to the RecycleView
                        parseMemes(response);
                        // Allow loading the next page
                        loading = false;
                    }
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the same page is requested again on the next scroll.
                error.getCause();
                nextPage = page;
                loading = false;
            }
        });
        // The request runs asynchronously; Volley calls the listeners above on the main thread
        // once it finishes.
        requestQueue.add(request);

    }

    /**
     * Parse the received data from JSON object and splits
     * @param jsonObject The json represents our data
     * */
    private void parseMemes(JSONObject jsonObject) {


        // The try wraps the whole loop, so the first entry missing any key stops parsing; entries
        // added before it stay in the list.
        try {
            JSONArray memeArray = jsonObject.optJSONArray("a");

            // optJSONArray gives null for a missing key or for JSON null, so a last-page response
            // adds no rows.
            if (memeArray != null && memeArray.length() > 0) {
                for (int j = 0; j < memeArray.length(); j++) {
                    if (!(j == memeArray.length())) {
                        currentItem = new FeedItem();
                        JSONObject memesRootObject = memeArray.getJSONObject(j);

                        // All the memes object lie in this root object
                        JSONObject memes = memesRootObject.getJSONObject("memes");

                        // Row holding the meme data
                        JSONObject memesRow = memes.getJSONObject("row");

                        // Meme fields
                        String mid = memesRow.getString("mid");
                        String url = memesRow.getString("url");
                        String cap = memesRow.getString("cap");
                        String category = memesRow.getString("category");
                        String upvotes = memesRow.getString("upvotes");
                        String downvotes = memesRow.getString("downvotes");


                        String memePoints = memesRow.getString("meme_points");
                        currentItem.setMemePoints(memePoints);

                        currentItem.setUpvotes(upvotes);
                        currentItem.setDownvotes(downvotes);
                        currentItem.setCategory(category);

                        // Meme size
                        String height = memesRow.getString("height");
                        String width = memesRow.getString("width");

                        String link = memesRow.getString("link");
                        String tid = memesRow.getString("tid");
                        currentItem.setTid(tid);
                        // Meme date
                        JSONObject date = memesRootObject.getJSONObject("date");
                        String dateRow = date.getString("row");

                        JSONObject votes = memesRootObject.getJSONObject("votes");
                        String votesRow = votes.getString("row");

                        JSONObject check = memesRootObject.getJSONObject("check");
                        String checkRow = check.getString("row");
                        String checkType = check.getString("type");

                        JSONObject vs = memesRootObject.getJSONObject("vs");
                        String views = vs.getString("views");
                        String shares = vs.getString("shares");
                        currentItem.setShares(shares);
                        currentItem.setViews(views);

                        // User info [Poster]
                        JSONObject userInfo = memesRootObject.getJSONObject("user_info");
                        JSONObject userInfoRow = userInfo.getJSONObject("row");
                        String name = userInfoRow.getString("uname");
                        String userDp = userInfoRow.getString("dp");
                        String id = userInfoRow.getString("id");
                        String desc = userInfoRow.getString("desc");
                        String cover = userInfoRow.getString("cover");
                        String veri = userInfoRow.getString("veri");
                        String points = userInfoRow.getString("points");


                        // User collection count
                        JSONObject coll = memesRootObject.getJSONObject("coll");
                        JSONObject collRow = coll.getJSONObject("row");
                        String collCount = collRow.getString("count");
                        currentItem.setCollectionCount(collCount);
                        currentItem.setVerified(veri);
                        currentItem.setCover(cover);
                        currentItem.setDescription(desc);
                        currentItem.setPoints(points);
                        currentItem.setHeight(height);
                        currentItem.setWidth(width);
                        currentItem.setLink(link);
                        currentItem.setUserId(id);

                        JSONObject adcObj = memesRootObject.getJSONObject("adc");
                        JSONObject adcInner = adcObj.getJSONObject("row");
                        String adc = adcInner.getString("adc");
                        currentItem.setPage(currentPage);


                        // Only "1" maps to "1"; every other value becomes "0".
                        if (adc.equals("1"))
                            currentItem.setAdc("1");
                        else
                            currentItem.setAdc("0");


                        JSONObject ext = memesRootObject.getJSONObject("ext");
                        String follow = ext.getString("follow");
                        String cc = ext.getString("cc");
                        // Only "0" means not followed; any other value shows "Following".
                        if (follow.equals("0")) {
                            currentItem.setFollowStatus("Follow");
                        } else
                            currentItem.setFollowStatus("Following");

                        currentItem.setCc(cc);

                        currentItem.setVoted(checkRow);
                        currentItem.setVoteType(checkType);
                        // A non-numeric mid throws NumberFormatException, which the JSONException
                        // catch below does not handle.
                        currentItem.setMemeId(Integer.valueOf(mid));
                        // The caption is unescaped before it is stored for display.
                        String cleanResult = CustomStringEscapeUtils.unescape(cap);
                        currentItem.setCaption(cleanResult);
                        currentItem.setVotes(votesRow);
                        // The poster's name is stored with a leading "@".
                        currentItem.setUserName("@" + name);

                        currentItem.setImage(url);
                        currentItem.setDp(userDp);
                        currentItem.setFeedImage("null");

                        currentItem.setTimeStamp(dateRow);
                        currentItem.setViewType(1);
                        items.add(currentItem);

                    }
                    // Notified after each entry so rows appear as they are added.
                    memeAdapter.notifyDataSetChanged();
                }
            }
        }
        catch (JSONException e){e.getCause();}
    }

    /**
     * @param memeId id of the meme whose view count is increased on the server
     * **/
    private void recordView(String memeId){

        // The meme id, user name and current token are passed to DynamicViewModel.recordView.
        Map<String,String> params = new HashMap<>();
        params.put("mid",memeId);
        params.put("uname",userId);
        params.put("token", MemeKernel.getInstance().getToken());


        // Single view event
        new ViewModelProvider(this)
                .get(DynamicViewModel.class)
                .recordView(params)
                .observe(this, response -> { });
    }
    /**
     * @see ViewMemesStonksActivity#recordView record view in server
     * */
    public void scheduleViewCheck() {
        // Runs for two seconds with a tick every second; only onFinish acts, so the tick interval
        // has no effect.
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // Reports only when the scroll listener still sees the same meme and it differs
                // from the last one reported. Scrolling A to B to A reports A again once B has
                // been reported, while A staying in view across several scroll stops is reported
                // once.
                if (candidateId.equals(visibleId) &&
                        !candidateId.equals(lastSentId)) {
                    recordView(candidateId);
                    lastSentId = candidateId;
                }
            }
        }.start();
    }

    /**
     * Sets up onClickListeners and listeners for different actions
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once the
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_view_memes_activity);
        // setupViews runs after setContentView because it looks up the RecyclerView in that
        // layout.
        setupViews();
    }
}
