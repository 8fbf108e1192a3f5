/*
 * Shows a searchable list of users alongside the caller's remaining invite count, and lets the
 * caller share an invite message. onCreate reads the stored user id and sets up the toolbar.
 * initViews then wires the list, share button and search box and requests leaderboard page 1,
 * while loadInviteCount fetches the invite total. Leaderboard and search requests both go through
 * LeaderBoardViewModel with type 2 or 3, and addFeedItems turns their JSON replies into FeedItem
 * rows appended to the shared items list behind the adapter. Typing clears the list and searches
 * per word; emptying the box reloads the leaderboard.
 */
package sollaro.com.sis.Keyboard.GPT3Invite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Keyboard.FeedItem;
import sollaro.com.sis.Keyboard.GPT3Invite.viewModel.GPTSearchViewModel;
import sollaro.com.sis.LeaderBoard.viewModel.LeaderBoardViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class GPTInViteActivityNew extends AppCompatActivity {

    private ListView listView;
    private MultiAutoCompleteTextView searchInput;
    /**
     * This is the adapter's backing list. It is changed in place and followed by
     * notifyDataSetChanged, so the adapter only sees updates made to this same list object.
     */
    private List<FeedItem> items;
    private InviteAdapter adapter;
    /**
     * userId is sent as uname on every request. query holds the latest search text and is read
     * again when replies arrive.
     */
    private String userId, query;
    private boolean loading;
    private FeedItem current;
    /**
     * count numbers rows as they are added and becomes each row's rank. Search resets it to 0, so
     * the first match gets rank 1.
     */
    private int count, nextPage = 2;
    private FancyButton shareButton;
    private TextView inviteText, subtitleText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpt_invite);

        // Reads the user id stored under the key userID once, here, before initViews sends the
        // first request that needs it.
        final ISharedPreferenceUtil sUtil = ISharedPreferenceUtil.getInstance();
        userId = sUtil.getString("userID");

        final MemeKernel kernel = MemeKernel.getInstance();
        boolean isNightTheme = kernel.isNightTheme();

        Toolbar toolbar = findViewById(R.id.act_toolbar);
        setSupportActionBar(toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (isNightTheme) {
                getSupportActionBar().setTitle("");
            } else
                getSupportActionBar().setTitle("");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // inviteText is assigned inside initViews, and the invite count reply writes into it, so
        // initViews runs first.
        initViews();
        loadInviteCount();
    }

    private void initViews() {
        inviteText = findViewById(R.id.inviteTextxx);
        subtitleText = findViewById(R.id.message);
        items = new ArrayList<>();
        listView = findViewById(R.id.feedListiew);
        shareButton = findViewById(R.id.shWithas);
        searchInput = findViewById(R.id.search_input_text);

        // Focuses the search box and forces the soft keyboard open so the user can type at once.
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);

        // The adapter is bound to the same items list that the load callbacks append to.
        adapter = new InviteAdapter(this, items);
        listView.setSmoothScrollbarEnabled(true);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        listView.setClickable(true);
        listView.setFocusable(true);

        // The list first shows page 1 of the leaderboard, before any search.
        loadLeaderboard(1);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a plain-text ACTION_SEND through a chooser. FLAG_ACTIVITY_NEW_DOCUMENT
                // lets the receiving app open as its own entry in recents.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "MemeChat");
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Get the power of AMY \uD83D\uDC78 in your hands & make the magic happen. Download Memechat and share your username with me to get an invite! http://invite.example");

                startActivity(Intent.createChooser(sendIntent, "Share AMY Invite!"));
            }
        });


        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                listView.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Splits the text on single spaces and sends one search per word, resetting count
                // so ranks restart. Example: "ab cd" sends two requests, for "ab" and "cd", and
                // each reply appends its matches. An empty box splits into one empty word. The
                // reply to that empty-word search is dropped in onSearchLoaded, and the
                // leaderboard reload below fills the list instead.
                query = editable.toString();
                String[] words = query.split(" ");
                listView.setVisibility(View.VISIBLE);

                for (int i = 0; i < words.length; i++) {
                    adapter.notifyDataSetChanged();
                    items.clear();
                    searchUser(words[i]);
                    loading = true;
                    count = 0;
                    nextPage = 2;
                }

                if (query.equals("")) {
                    loadLeaderboard(1);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs the same per-word search when the keyboard's search action is pressed.
                // Returning false lets the default handling of the action continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    query = searchInput.getText().toString();

                    String[] words = query.split(" ");

                    for (int i = 0; i < words.length; i++) {
                        adapter.notifyDataSetChanged();
                        items.clear();
                        searchUser(words[i]);
                        loading = true;
                        count = 0;
                        nextPage = 2;
                    }

                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Type 2 requests a leaderboard page. The reply reaches onFeedLoaded only while this
     * activity's lifecycle is active.
     */
    private void loadLeaderboard(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "1");
        params.put("type", "2");
        params.put("page", String.valueOf(page));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        LeaderBoardViewModel leaderBoardViewModel = new ViewModelProvider(this).get(LeaderBoardViewModel.class);
        LiveData<JSONObject> liveData = leaderBoardViewModel.loadLeaderBoard(params);
        liveData.observe(this, jsonObject -> onFeedLoaded(jsonObject));
    }

    /**
     * Uses the same view model call as the leaderboard, but with type 3 and the word in text. The
     * word is captured in the callback so the reply can be checked against the current query.
     */
    private void searchUser(String query) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "1");
        params.put("type", "3");
        params.put("text", query);
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        LeaderBoardViewModel leaderBoardViewModel = new ViewModelProvider(this).get(LeaderBoardViewModel.class);

        LiveData<JSONObject> liveData = leaderBoardViewModel.loadLeaderBoard(params);
        liveData.observe(this, jsonObject -> onSearchLoaded(query, jsonObject));
    }

    /**
     * Sends only the user id and token to GPTSearchViewModel; the reply drives the invite count
     * label.
     */
    public void loadInviteCount() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "1");
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        GPTSearchViewModel searchViewModel = new ViewModelProvider(this).get(GPTSearchViewModel.class);

        LiveData<JSONObject> liveData = searchViewModel.search(params);
        liveData.observe(this, jsonObject -> onInviteCountLoaded(jsonObject));
    }

    /**
     * A null reply is ignored, which leaves loading and the list unchanged.
     */
    private void onFeedLoaded(JSONObject jsonObject) {
        if (jsonObject != null) {
            loading = false;
            addFeedItems(jsonObject);
        }
    }

    private void onInviteCountLoaded(JSONObject jsonObject) {
        if (jsonObject != null) {
            updateInviteText(jsonObject);
            loading = false;
        }
    }

    /**
     * Drops a reply if its word is empty or no longer appears in the current query. Example:
     * typing "ab" and then "abc" sends both searches. If the "ab" reply arrives last, query splits
     * to ["abc"], which lacks "ab", so that reply is ignored.
     */
    private void onSearchLoaded(String text, JSONObject jsonObject) {
        if (jsonObject != null && !text.equals("") && Arrays.asList(query.split(" ")).contains(text)) {
            addFeedItems(jsonObject);
        }
    }

    /**
     * Reads a[i].invite.row.count, and each element overwrites the label, so the last element
     * wins. A count of 0 or 1 uses the singular, as in "You have 1 Invite left". A missing key or
     * a non-numeric count throws, is caught, and leaves the label unchanged.
     */
    private void updateInviteText(JSONObject response) {
        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject mainObject = jsonArray.getJSONObject(i);
                    JSONObject inviteObj = mainObject.getJSONObject("invite");
                    JSONObject rowObj = inviteObj.getJSONObject("row");

                    String inviteCount = rowObj.getString("count");
                    String name = rowObj.getString("by_uname");

                    if (Integer.parseInt(inviteCount) <=1) {
                        inviteText.setText("You have " + inviteCount + " Invite left \uD83D\uDC40");
                    } else {
                        inviteText.setText("You have " + inviteCount + " Invites left \uD83D\uDC40");
                    }

                }
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Each element of a must hold user.row with uname, dp, desc, id, cover, veri and points, and
     * coll.row with count. getString throws on a missing key, which ends the loop, but rows
     * already added stay in the list.
     */
    private void addFeedItems(JSONObject resp) {
        try {
            JSONArray jsonArray = resp.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    current = new FeedItem();
                    JSONObject mainObject = jsonArray.getJSONObject(i);
                    JSONObject userObj = mainObject.getJSONObject("user");
                    JSONObject rowObj = userObj.getJSONObject("row");

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    TimeZone tz = TimeZone.getTimeZone("MST");
                    sdf.setTimeZone(tz);

                    String uname = rowObj.getString("uname");
                    String dp = rowObj.getString("dp");
                    String desc = rowObj.getString("desc");
                    String id = rowObj.getString("id");
                    current.setUserId(id);

                    String cover = rowObj.getString("cover");
                    String veri = rowObj.getString("veri");
                    current.setVerified(veri);
                    current.setCover(cover);

                    String points = rowObj.getString("points");

                    current.setDescription(desc);

                    JSONObject inviteObj = mainObject.getJSONObject("coll");
                    JSONObject rowInvite = inviteObj.getJSONObject("row");
                    String inviteCount = rowInvite.getString("count");
                    current.setInviteCount(inviteCount);
                    current.setGroupId("121");
                    current.setUsername(uname);
                    // Rank is the running count after the increment, so starting from 0 the first
                    // row gets rank 1 and the second gets rank 2.
                    count++;
                    current.setRank(count + "");
                    current.setProfilePic(dp);
                    current.setPoints(points);
                    current.setSubtype("null");
                    current.setBadge("234");


                    items.add(current);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            return;
        }
    }

    /**
     * With the night theme on, icons are tinted both before and after the search menu is inflated.
     * mutate gives each icon its own drawable state, so the tint does not affect other users of
     * the same resource. Returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MemeKernel kernel = MemeKernel.getInstance();
        boolean isNightTheme = kernel.isNightTheme();

        if (isNightTheme) {
            for (int i = 0; i < menu.size(); i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(getResources().getColor(R.color.tint_color), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        getMenuInflater().inflate(R.menu.menu_search, menu);
        if (isNightTheme) {
            for (int i = 0; i < menu.size(); i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(getResources().getColor(R.color.tint_color), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        return true;
    }

    /**
     * Only the search_opR item opens GPTTut. Every item, whether matched or not, is reported as
     * handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.search_opR) {
            startActivity(new Intent(this, GPTTut.class));
        }
        return true;
    }
}
