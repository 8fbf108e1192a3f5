/*
 * Shows a paginated list of memes tied to one request, whose id arrives as the "rcId" intent
 * extra. onCreate sets the layout and calls setupViews, which binds the list to an adapter over
 * feedItems, asks for page 1 and installs a scroll listener that asks for later pages. Each page
 * goes through RequestedViewModel.rcApproved, and its reply reaches onMemesLoaded, which appends
 * parsed items via parseMemes or rolls the page counter back. The page and isLoading fields are
 * shared by the scroll listener and the reply handler, and together keep at most one scroll-driven
 * request pending.
 */
package sollaro.com.sis.RequestedSection.activity;

import android.os.Bundle;
import android.widget.Toast;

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
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.RequestedSection.viewModel.RequestedViewModel;
import sollaro.com.sis.RequestedSection.adapter.FeedAdapter;

public class ViewMemesActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private FeedAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<FeedItem> feedItems;
    private FeedItem currentItem;
    private String userId;
    private String requestId;
    private boolean isLoading;
    /**
     * Next page the scroll listener asks for; it starts at 2 because setupViews requests page 1
     * directly.
     */
    private int page = 2;

    private void setupViews() {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        feedItems = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        // getExtras() returns null when the intent carries no extras, so the launching intent must
        // include an extras bundle holding "rcId" or this line throws.
        requestId = getIntent().getExtras().getString("rcId");
        adapter = new FeedAdapter(this, feedItems);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);
        // Requested before the scroll listener exists; the listener's totalItemCount > 0 check
        // keeps it idle until this first page has added items.
        requestPage(1);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                // True when the last visible row is within five of the end: with 20 items and row
                // 15 last visible, 15 + 5 >= 20 starts a load, while row 14 gives 19 and does not.
                boolean lastItem = layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount ? true : false;

                // load the next page once the list is scrolled close to its end
                if (totalItemCount > 0 && lastItem && CheckInternet.isConnected(ViewMemesActivity.this) && !isLoading) {
                    // The request uses the current value before the increment: with page at 2 this
                    // asks for page 2 and leaves page at 3 for the next load.
                    requestPage(page);
                    page++;
                    // Stays true until the response arrives, which blocks further page requests
                    // while this one is pending.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * A null response (a failed page) sets the page back, so it is requested again on the next
     * scroll.
     */
    private void onMemesLoaded(JSONObject response) {
        if (response != null) {
            parseMemes(response);
            isLoading = false;
        } else {
            // If page 3 fails, page has already moved on to 4 and drops back to 3, so the next
            // scroll asks for page 3 again.
            page--;
            isLoading = false;
        }
    }

    private void requestPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("a", "1");
        params.put("rc", requestId);
        params.put("page", String.valueOf(page));
        params.put("token", MemeKernel.getInstance().getToken());
        // ViewModelProvider hands back the same RequestedViewModel for this activity each time,
        // and the observer is bound to the activity's lifecycle.
        new ViewModelProvider(ViewMemesActivity.this)
                .get(RequestedViewModel.class)
                .rcApproved(params)
                .observe(ViewMemesActivity.this, response -> onMemesLoaded(response));
    }

    /**
     * Each element of "a" must hold "memes", "date", "user_info" and "coll" objects, each wrapping
     * a "row"; a missing key throws JSONException, which ends parsing for the rest of the page
     * while items already appended stay.
     */
    private void parseMemes(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null && feedArray.length() > 0) {
                for (int i = 0; i < feedArray.length(); i++) {
                    if (i != feedArray.length()) {
                        currentItem = new FeedItem();
                        JSONObject data = feedArray.getJSONObject(i);
                        JSONObject memesObj = data.getJSONObject("memes");
                        JSONObject meme = memesObj.getJSONObject("row");
                        String rid = meme.getString("rid");
                        String memelink = meme.getString("rmeme");
                        String height = meme.getString("height");
                        String width = meme.getString("width");
                        currentItem.setMemeId(Integer.valueOf(rid));
                        currentItem.setContent(memelink);
                        currentItem.setHeight(height);
                        currentItem.setWidth(width);

                        JSONObject dateObj = data.getJSONObject("date");
                        String row = dateObj.getString("row");
                        currentItem.setDate(row);

                        JSONObject userInfoObj = data.getJSONObject("user_info");
                        JSONObject user = userInfoObj.getJSONObject("row");
                        String uname = user.getString("uname");
                        String dp = user.getString("dp");
                        String usersid = user.getString("id");
                        String desc = user.getString("desc");
                        String cover = user.getString("cover");
                        String points = user.getString("points");


                        // The handle gets a leading @, so "abc" is shown as "@abc".
                        currentItem.setUserName("@" + uname);
                        currentItem.setProfilePic(dp);
                        currentItem.setUserId(usersid);
                        currentItem.setDescription(desc);
                        currentItem.setCoverPic(cover);
                        currentItem.setPoints(points);


                        JSONObject collObj = data.getJSONObject("coll");
                        JSONObject collRow = collObj.getJSONObject("row");
                        String likesall = collRow.getString("count");
                        currentItem.setCount(likesall);
                        currentItem.setStatus("null");
                        currentItem.setViewType(1);

                        // feedItems is the list handed to the adapter in setupViews, so appending
                        // here and then notifying the adapter is what makes the row appear.
                        feedItems.add(currentItem);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.getCause();
            // A parse error stops only the current page; onMemesLoaded still clears isLoading
            // afterwards and keeps the advanced page number.
            Toast.makeText(this.getApplicationContext(), "Err" + e.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature id 1 is Window.FEATURE_NO_TITLE; window features must be requested before
        // setContentView, which is why this comes first.
        this.supportRequestWindowFeature(1);
        this.setContentView(R.layout.requested_memes_frag);
        setupViews();
    }

}
