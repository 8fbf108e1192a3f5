/*
 * Loads leaderboard pages through a view model and appends each page's rows as FeedItems to one
 * list shared with the adapter. A scroll listener asks for the next page when the last visible row
 * is within five of the end. The isLoading flag keeps one request in flight at a time. A missing
 * or empty reply returns before the flag is cleared, so no later page is requested after the end
 * of the data.
 */
package sollaro.com.sis.LeaderBoard;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.LeaderBoard.viewModel.LeaderBoardViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/**
 * The meme points leaderboard (leader.php, type "0"), ranked as the server sends it; the first
 * three get the medals FeedTopRankAdapter shows for types "0", "1" and "2". Pages load on scroll.
 */
public class LeaderBoardActivity extends AppCompatActivity {
    private final List<FeedItem> leaders = new ArrayList<>();
    private FeedTopRankAdapter adapter;
    private boolean isLoading;
    /**
     * The last page that returned rows; the next load always asks for page + 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);
        setTitle("Leaderboard");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        RecyclerView list = findViewById(R.id.leader_board_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedTopRankAdapter(this, leaders, this);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading && manager.getItemCount() > 0
                        && manager.findLastVisibleItemPosition() + 5 >= manager.getItemCount()) {
                    loadPage(page + 1);
                }
            }
        });
        loadPage(1);
    }

    private void loadPage(int pageToLoad) {
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("type", "0");
        params.put("page", String.valueOf(pageToLoad));
        params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
        params.put("token", MemeKernel.getInstance().getToken());
        // The provider returns the same view model instance for this activity each time. Each
        // call's LiveData is observed for the activity's lifecycle, and the captured pageToLoad
        // tells the reply which page it holds.
        new ViewModelProvider(this).get(LeaderBoardViewModel.class).loadLeaderBoard(params)
                .observe(this, response -> onPageLoaded(pageToLoad, response));
    }

    private void onPageLoaded(int loadedPage, JSONObject response) {
        // Rows arrive under the key "a"; a null reply or a missing or empty array means there is
        // nothing to add.
        JSONArray rows = response == null ? null : response.optJSONArray("a");
        if (rows == null || rows.length() == 0) {
            return;
        }
        page = loadedPage;
        try {
            for (int i = 0; i < rows.length(); i++) {
                // Each row nests the user's fields under user.row and the collection count under
                // coll.row.
                JSONObject row = rows.getJSONObject(i).getJSONObject("user").getJSONObject("row");
                FeedItem item = new FeedItem();
                item.setViewType(1);
                // The type is the item's 0-based index across all pages, so only the first three
                // rows overall get "0", "1" and "2". The first row of a second page that follows
                // 20 rows gets "20".
                item.setType(String.valueOf(leaders.size()));
                item.setName(row.getString("uname"));
                item.setProfilePic(row.getString("dp"));
                item.setDesc(row.getString("desc"));
                item.setUrl(row.getString("id"));
                item.setCoverPic(row.getString("cover"));
                item.setVerify(row.getString("veri"));
                item.setPts(row.getString("points"));
                item.setGmemb(rows.getJSONObject(i).getJSONObject("coll").getJSONObject("row").getString("count"));
                leaders.add(item);
            }
        } catch (Exception e) {
            e.getCause();
        }
        adapter.notifyDataSetChanged();
        isLoading = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
