/*
 * Fetches one meme through a view model and renders it with the same adapter the feed uses.
 * onCreate wires the list and adapter first, then starts the request. showMeme runs when the
 * result is delivered to the observer: it maps each row of the response array onto a
 * HomeDataFeedItem, appends it to the shared memes list and refreshes the adapter. An empty view
 * replaces the list when nothing could be read.
 */
package sollaro.com.sis.FeedSectionNSegregated.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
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
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.FeedSectionNSegregated.adapter.FeedAdapter;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.FeedSectionNSegregated.viewModel.FeedViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/**
 * One meme, opened from a link or a push message: the meme id comes as the int extra "gid" (or
 * "mid" from a link), is fetched from single.php and shown as a feed card.
 */
public class SingeMemeActivity extends AppCompatActivity {
    /**
     * Owned by this activity and shared with FeedAdapter; it is never replaced, only appended to,
     * so new items show once the adapter is notified.
     */
    private final List<HomeDataFeedItem> memes = new ArrayList<>();
    private FeedAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singe_meme);
        emptyView = findViewById(R.id.single_meme_empty_view);
        RecyclerView recyclerView = findViewById(R.id.single_meme_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter asks for storage permission through a fragment; a tap after it is granted
        // shares the card.
        Fragment permissionHost = new Fragment();
        // commitNow attaches the fragment at once, so it is already added when the adapter
        // receives it on the next line.
        getSupportFragmentManager().beginTransaction().add(permissionHost, "permissions").commitNow();
        adapter = new FeedAdapter(this, memes, this, permissionHost);
        recyclerView.setAdapter(adapter);

        // gid wins when present, otherwise mid is read; with neither, the id is 0 and is still
        // sent as "0".
        int memeId = getIntent().getIntExtra("gid", getIntent().getIntExtra("mid", 0));
        Map<String, String> params = new HashMap<>();
        params.put("mid", String.valueOf(memeId));
        params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
        // Besides the meme id, the request carries the stored user id and the session token.
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(this).get(FeedViewModel.class).fetchSingle(params)
                .observe(this, this::showMeme);
    }

    private void showMeme(JSONObject response) {
        // A null response, or one without an "a" array, leaves rows null, so the loop runs zero
        // times and the empty view shows.
        JSONArray rows = response == null ? null : response.optJSONArray("a");
        try {
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // Each row nests its parts as objects with their values under "row"; getJSONObject
                // throws if any of them is missing.
                JSONObject meme = row.getJSONObject("memes").getJSONObject("row");
                JSONObject user = row.getJSONObject("user_info").getJSONObject("row");
                HomeDataFeedItem item = new HomeDataFeedItem();
                // The meme id is kept in the rank field; a mid that is not numeric throws
                // NumberFormatException, which is caught below.
                item.setRank(Integer.parseInt(meme.getString("mid")));
                item.setUrl(meme.getString("url"));
                item.setCaption(CustomStringEscapeUtils.unescape(meme.getString("cap")));
                item.setCategory(meme.getString("category"));
                item.setHeight(meme.getString("height"));
                item.setWidth(meme.getString("width"));
                item.setLink(meme.getString("link"));
                item.setTopicId(meme.getString("tid"));
                // Upvotes, downvotes and meme points are stored in the subtitle, headline and
                // footer fields.
                item.setSubtitle(meme.getString("upvotes"));
                item.setHeadline(meme.getString("downvotes"));
                item.setFooter(meme.getString("meme_points"));
                item.setDate(row.getJSONObject("date").getString("row"));
                item.setRowGroup(row.getJSONObject("votes").getString("row"));
                item.setAdInfo(row.getJSONObject("check").getString("row"));
                item.setType(row.getJSONObject("check").getString("type"));
                // The user name gets a leading @, e.g. "x" becomes "@x".
                item.setUserName("@" + user.getString("uname"));
                item.setDisplayPicture(user.getString("dp"));
                item.setItemId(user.getString("id"));
                item.setDescription(user.getString("desc"));
                item.setVerified(user.getString("veri"));
                item.setPoints(user.getString("points"));
                item.setCount(row.getJSONObject("coll").getJSONObject("row").getString("count"));
                JSONObject ext = row.getJSONObject("ext");
                // follow "1" gives the label Following; any other value, including "0", gives
                // Follow.
                item.setFollow(ext.getString("follow").equals("1") ? "Following" : "Follow");
                item.setCommentCount(ext.getString("cc"));
                JSONObject vs = row.getJSONObject("vs");
                item.setViews(vs.getString("views"));
                // Shares are padded with a space on each side, so "7" is stored as " 7 ".
                item.setShares(" " + vs.getString("shares") + " ");
                // leaderboard_flags is optional: when absent, all three flags default to "0"; when
                // present, each of the three keys is required.
                JSONObject flags = row.optJSONObject("leaderboard_flags");
                item.setTopCommented(flags == null ? "0" : flags.getString("top_commented"));
                item.setTopShared(flags == null ? "0" : flags.getString("top_shared"));
                item.setTopVoted(flags == null ? "0" : flags.getString("top_voted"));
                // Fixed values for fields that the single-meme answer does not supply.
                item.setRowLayout("0");
                item.setLabel("null");
                item.setExtraInfo("no");
                // position is 2 for a url ending in .mp4 and 1 otherwise, e.g. "x.mp4" gives 2 and
                // "x.jpg" gives 1.
                item.setPosition(item.getUrl().endsWith(".mp4") ? 2 : 1);
                memes.add(item);
            }
        } catch (Exception e) {
            e.getCause();
        }
        // Runs whether parsing failed or not, so the list and the empty view always match what was
        // added.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(memes.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
