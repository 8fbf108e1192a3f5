/*
 * Shows group memes full-screen in a vertical list, starting at the tapped position, using a list
 * handed over through IGroupDataInstance. When scrolling settles, the listener picks the visible
 * item and starts a two-second timer; if the same item is still visible and differs from the last
 * recorded one, its view is posted to "views.php" in the background and an attribution event is
 * tracked. Near the end of the list it requests further pages through GroupViewModel, and
 * parseMemes appends the parsed items to the list the adapter shows. currentMemeId, visibleMemeId
 * and lastViewedId coordinate the timer, while pageNumber and isLoading gate paging.
 */
package sollaro.com.sis.Groups;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import sollaro.com.sis.Groups.adapter.GroupFeedAdapter2;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.Groups.dataModel.IGroupDataInstance;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class ViewMemesGroupActivity extends AppCompatActivity {
    private GroupFeedAdapter2 adapter;
    /**
     * The string "null" is the sentinel for no item being timed; lastViewedId starts at "0" so the
     * first item can be recorded.
     */
    private String category, viewResponse, currentMemeId = "null", visibleMemeId = "null";
    private String lastViewedId = "0", userId, position, groupMemeId, uploaderName, groupName;
    /**
     * The same list object is given to the adapter, so appends in parseMemes show up after
     * notifyDataSetChanged.
     */
    private List<GroupDataFeedItems> memes;
    private GroupDataFeedItems currentItem;
    private RecyclerView recyclerView;
    private boolean isLoading;
    private int pageNumber;

    /**
     * Reads the intent extras and the handed-over list; if an extra is missing or not numeric, the
     * catch leaves memes as the empty list created above.
     */
    private void setupRecycler() {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");

        memes = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.memesContainer);

        try {
            Intent helpIntent = getIntent();
            position = helpIntent.getStringExtra("position");
            groupMemeId = helpIntent.getStringExtra("memeId");
            pageNumber = Integer.parseInt(helpIntent.getStringExtra("pageNumber"));
            memes = IGroupDataInstance.getInstance().getGroupDataList();
            // Clearing the singleton right after taking the list makes the handover one-shot.
            IGroupDataInstance.getInstance().setGroupDataList(null);
        } catch (Exception e) {
            e.getCause();
        }

        adapter = new GroupFeedAdapter2(ViewMemesGroupActivity.this, memes, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.getLayoutManager().scrollToPosition(Integer.parseInt(position));
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // more than three items on screen falls back to the first position
                int visibleItemIndex = 0;
                // Example: first 4 and last 4 gives index 4, first 4 and last 5 gives 4, first 4
                // and last 6 picks the middle item 5, and first 4 and last 8 leaves index 0.
                if (firstItem == lastItem) {
                    visibleItemIndex = firstItem;
                } else if (firstItem + 1 == lastItem) {
                    visibleItemIndex = firstItem;
                } else if (firstItem + 2 == lastItem) {
                    visibleItemIndex = firstItem + 1;
                }
                visibleMemeId = "" + adapter.getChatId(visibleItemIndex);
                // A different visible item resets the sentinel so a new timer starts; the same
                // item keeps its running timer and no second timer is started.
                if (!currentMemeId.equals(visibleMemeId)) {
                    currentMemeId = "null";
                }
                if (currentMemeId.equals("null")) {
                    currentMemeId = "" + adapter.getChatId(visibleItemIndex);
                    category = adapter.getItemStringId(visibleItemIndex);
                    startViewTimer();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                final int totalItemCount = layoutManager.getItemCount();
                // Example: with 20 items, a last visible position of 15 gives 20 >= 20, so loading
                // triggers within five items of the end.
                final boolean isLastItem = layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount;

                if (totalItemCount > 0 && isLastItem && CheckInternet.isConnected(ViewMemesGroupActivity.this) && !isLoading) {
                    // Starting from pageNumber 2 or below, both blocks run in one call: pages 3
                    // and 4 are requested and pageNumber ends at 5. Later calls take only the
                    // second block.
                    if (pageNumber <= 2) {
                        pageNumber = 3;
                        loadPage(pageNumber);
                        pageNumber = pageNumber + 1;
                        isLoading = true;
                    }
                    if (pageNumber > 2) {
                        loadPage(pageNumber);
                        pageNumber = pageNumber + 1;
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * isLoading is cleared only when a non-null result arrives; a null result leaves it set, which
     * stops onScrolled from requesting more pages.
     */
    private void onPageLoaded(JSONObject object) {
        if (object != null) {
            parseMemes(object);
            isLoading = false;
        }
    }

    /**
     * @param minId is the page number
     */
    private void loadPage(int minId) {
        // The caller sets isLoading back to true right after this returns, so the reset here does
        // not reopen paging.
        isLoading = false;
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("page", String.valueOf(minId));
        params.put("uname", userId);
        params.put("gid", groupMemeId);
        params.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel viewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        // Each page request adds another observer bound to this activity's lifecycle.
        viewModel.fetchChats(params).observe(this, this::onPageLoaded);
    }

    /**
     * Values go into setters whose names differ from the JSON keys, for example height into
     * setCreatedAt, width into setCategory, views into setLimit and the uploader id into
     * setBannerUrl. A JSONException on one item ends the loop, and items added before it stay in
     * the list.
     */
    private void parseMemes(JSONObject data) {
        try {
            JSONArray array = data.optJSONArray("a");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    currentItem = new GroupDataFeedItems();
                    JSONObject jsonObject = array.getJSONObject(i);
                    JSONObject chats = jsonObject.getJSONObject("chats");
                    JSONObject chats_info = chats.getJSONObject("row");
                    currentItem.setTotalPages(Integer.parseInt(chats_info.getString("cid")));
                    currentItem.setUser(chats_info.getString("user"));
                    String caption = chats_info.getString("cap");
                    currentItem.setTitle(caption);
                    String image = chats_info.getString("img");
                    currentItem.setText(image);
                    String name = chats_info.getString("name");
                    String anon = chats_info.getString("anon");
                    String height = chats_info.getString("height");
                    currentItem.setCreatedAt(height);
                    String width = chats_info.getString("width");
                    currentItem.setCategory(width);

                    int views = Integer.parseInt(chats_info.getString("views"));
                    currentItem.setLimit(views);
                    currentItem.setMemberCount(groupMemeId);
                    currentItem.setMembers(groupName);

                    JSONObject checkObj = jsonObject.getJSONObject("check");
                    String check = checkObj.getString("row");
                    String checkType = checkObj.getString("type");
                    currentItem.setLanguage(check);
                    currentItem.setRegion(checkType);
                    JSONObject dateObj = jsonObject.getJSONObject("date");
                    String date = dateObj.getString("row");
                    currentItem.setDesc("" + date);
                    JSONObject votesObj = jsonObject.getJSONObject("votes");
                    String upDownVotesCounter = votesObj.getString("row");
                    currentItem.setWebsiteUrl("" + upDownVotesCounter);

                    JSONObject userInfo = jsonObject.getJSONObject("user_info");
                    JSONObject userRow = userInfo.getJSONObject("row");
                    String userDp = userRow.getString("dp");
                    String userName = userRow.getString("uname");
                    String userId = userRow.getString("id");
                    currentItem.setBannerUrl(userId);
                    String userDesc = userRow.getString("desc");
                    currentItem.setInviteCode(userDesc);
                    String cover = userRow.getString("cover");
                    currentItem.setDp(cover);
                    String points = userRow.getString("points");
                    currentItem.setOwnerId(points);
                    JSONObject collObject = jsonObject.getJSONObject("coll");
                    JSONObject collRow = collObject.getJSONObject("row");
                    String collCount = collRow.getString("count");
                    currentItem.setLastUpdated(collCount);
                    currentItem.setAdmin(uploaderName);
                    currentItem.setLastPost(anon);

                    // With anon "1" the post's own "name" is displayed, otherwise the uploader's
                    // username. The avatar is set only for anon "0", so any other value leaves it
                    // unset.
                    if (anon.equals("1")) {
                        currentItem.setDisplayName(name);
                    } else {
                        currentItem.setDisplayName(userName);
                    }
                    if (anon.equals("0")) {
                        currentItem.setUrl(userDp);
                    }
                    currentItem.setWebsiteUrl("" + upDownVotesCounter);
                    memes.add(currentItem);
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (JSONException e) {
            e.getCause();
        }

    }

    /**
     * Posts uname, cid and token on a background thread and stores the raw reply in viewResponse.
     * On success currentMemeId returns to "null", so the next scroll settle starts a fresh timer,
     * while lastViewedId prevents a repeat post for the same item. Errors are swallowed and
     * "success" is returned either way, so the attribution event in onPostExecute fires whenever
     * category is non-empty, whatever the request's outcome.
     */
    private void recordView(String id) {
        class RecordViewTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... args) {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                String Id = args[0];
                nameValuePairs.add(new BasicNameValuePair("uname", userId));
                nameValuePairs.add(new BasicNameValuePair("cid", Id));
                nameValuePairs.add(new BasicNameValuePair("token", MemeKernel.getInstance().getToken()));
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "views.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    viewResponse = EntityUtils.toString(response.getEntity());
                    currentMemeId = "null";
                } catch (ClientProtocolException cpe) {
                    cpe.getCause();
                } catch (IOException ioe) {
                    ioe.getCause();
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String args) {
                super.onPostExecute(args);
                try {
                    if (!StringUtils.isEmpty(category)) {
                        JSONObject attributes = new JSONObject();
                        attributes.put("content", "Meme");
                        attributes.put("category", category);
                        AttributionService.trackEvent("View", attributes);
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }
        }
        new RecordViewTask().execute(id, userId);
    }

    /**
     * Ticks are ignored; only the finish matters. Example: the list rests on item A for two
     * seconds, A is recorded and lastViewedId becomes A, so settling on A again later does not
     * post a second view.
     */
    public void startViewTimer() {
        new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (currentMemeId.equals(visibleMemeId)) {
                    if (!currentMemeId.equals(lastViewedId)) {
                        recordView(currentMemeId);
                        lastViewedId = currentMemeId;
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature must be requested before setContentView, or the framework
        // rejects it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.memes_list_layout);
        setupRecycler();
    }
}
