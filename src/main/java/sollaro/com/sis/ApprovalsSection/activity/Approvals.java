/*
 * Shows a list of memes awaiting approval, loaded only after the user's language list arrives.
 * Startup runs onCreate, initViews, then loadProfile, whose response goes through onProfileLoaded
 * into parseLanguages; that fills the adapter's language chips and only then requests page 1
 * through loadPage. Each page response passes through onPageLoaded into parseMemes, which appends
 * FeedItem objects to the shared items list the adapter was built over. Pull-to-refresh clears
 * that list and requests page 1 again, and the same stored userID preference supplies both
 * userName and userId.
 */
package sollaro.com.sis.ApprovalsSection.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.ApprovalsSection.viewModel.ApprovalViewModel;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.SignUpViewModel;
import sollaro.com.sis.SignUp.model.LanguagesData;
import sollaro.com.sis.approval.adapter.FeedApprovalAdapter;

public class Approvals extends AppCompatActivity implements View.OnClickListener {

    private FeedApprovalAdapter memeAdapter;
    private FeedItem currentItem;
    private String userName;
    private RecyclerView recyclerView;
    private List<FeedItem> items;
    private Button loadMoreButton;
    private String userId;
    /**
     * Read by the scroll listener and set back to false in onPageLoaded once a non-null page
     * response arrives.
     */
    boolean isLoading;
    boolean canLoadMore=true;
    boolean loadingMore = false;
    private SwipeRefreshLayout refreshLayout;
    private TextView navLink;

    /**
     * Starts as a plain HashMap; parseLanguages replaces it with the LinkedHashMap returned by
     * sortByValue, so the cast to HashMap there holds on every call and the adapter receives
     * entries in ascending id order.
     */
    private Map<String, Integer> languageIds = new HashMap<>();

    /**
     * Posts {action: get, uid: userId} to SignUpViewModel.fetchLanguage; the answer is handled by
     * onProfileLoaded, which is the path that starts the first page load at startup.
     */
    private void loadProfile() {

        JSONObject object = new JSONObject();
        try {
            object.put("action","get").put("uid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new ViewModelProvider(this).get(SignUpViewModel.class)
                .fetchLanguage(object)
                .observe(this, this::onProfileLoaded);
    }

    /**
     * Sends a=1, the page number, the user name and the session token from MemeKernel to
     * ApprovalViewModel.loadApprovalList; the observed result arrives in onPageLoaded, and each
     * call registers a new observer bound to this activity's lifecycle.
     */
    private void loadPage(int nextPage) {
        HashMap<String,String> params = new HashMap<>();
        params.put("a","1");
        params.put("page",String.valueOf(nextPage));
        params.put("uname",userName);
        params.put("token",MemeKernel.getInstance().getToken());

        new ViewModelProvider(this).get(ApprovalViewModel.class)
                .loadApprovalList(params)
                .observe(this, this::onPageLoaded);

    }

    private void initViews() {
        items = new ArrayList<>();
        // userName and userId both come from the same userID preference key: one is sent as uname,
        // the other as uid.
        userName = ISharedPreferenceUtil.getInstance().getString("userID");
        recyclerView = findViewById(R.id.feed_recycler_view);
        navLink = findViewById(R.id.nav_link);
        refreshLayout = findViewById(R.id.refresh_layout);
        // The adapter is built over items itself, so appends and clears on items are what the list
        // shows after a notify call.
        memeAdapter = new FeedApprovalAdapter(this, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        recyclerView.setAdapter(memeAdapter);
        loadMoreButton=new Button(new ContextThemeWrapper(this,R.style.CVVStyle),null,0);
        loadMoreButton.setText("Load More..");
        loadMoreButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        loadMoreButton.setBackgroundResource(R.drawable.round_button_blue);
        loadMoreButton.setHeight(80);
        loadMoreButton.setTextColor(Color.WHITE);
        loadMoreButton.setPadding(10, 5, 5, 10);

        refreshLayout
                .setColorSchemeResources(
                        android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                        android.R.color.holo_orange_light, android.R.color.holo_red_light);

        loadProfile();

        navLink.setOnClickListener(this::onClick);

        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // The cast holds because initViews installs a LinearLayoutManager on this
                        // RecyclerView.
                        LinearLayoutManager layoutManager = LinearLayoutManager.class
                                .cast(recyclerView.getLayoutManager());
                        int totalItemCount = layoutManager.getItemCount();
                        // True when the last visible position is within five of the end: with 20
                        // items and position 15 visible, 15 + 5 = 20 >= 20 holds; at position 14
                        // it does not.
                        boolean lastItem =
                                layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount;

                        if (totalItemCount > 0 && lastItem &&
                                CheckInternet.isConnected(Approvals.this) && !isLoading) {
                            // No further page is requested on scroll
                        }
                    }
                });

        setupLoadMore();

        // Restarts from page 1: the list is emptied and page 1 is requested; the spinner stops in
        // onPageLoaded when a non-null response arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                memeAdapter.notifyDataSetChanged();
                items.clear();
                int currentPage = 1;
                loadPage(currentPage);
            }
        });
    }

    /**
     * A null response, or a result key that is missing or JSON null, leaves the language map
     * unchanged and no page is loaded.
     */
    private void onProfileLoaded(JSONObject response) {
        try {
            if (response !=null) {
                if (!(response.isNull("result"))) {
                    JSONArray result = response.getJSONArray("result");
                    parseLanguages(result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null response is ignored, leaving the refresh spinner and isLoading as they were.
     */
    private void onPageLoaded(JSONObject response) {
        if (response != null) {
            parseMemes(response);
            refreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }

    /**
     * Taps act only while online: with canLoadMore true they set loadingMore and relabel the
     * button; offline they open the no-internet sheet.
     */
    private void setupLoadMore() {
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CheckInternet.isConnected(Approvals.this)){
                    if(canLoadMore) {
                        loadingMore = true;
                        loadMoreButton.setText("Loading..");
                    }
                }else{
                    CustomDialogBox.showNoInternetSheet(Approvals.this);
                }
            }
        });
    }

    /**
     * Rebuilds the language map from entries holding string fields id and lang, keyed by lang so a
     * repeated lang keeps its last id. An empty array leaves the map cleared, skips the adapter
     * update and requests no page; a missing field throws JSONException, which ends the method
     * before setChipValues and loadPage.
     */
    private void parseLanguages(JSONArray result) {
        languageIds.clear();
        String id,lang;
        try {
            if (result != null) {
                if (result.length()>0) {
                    for (int m = 0; m < result.length(); m++) {
                        LanguagesData languagesData = new LanguagesData();
                        JSONObject data = result.getJSONObject(m);
                        id = data.getString("id");
                        lang = data.getString("lang");
                        languageIds.put(lang, Integer.parseInt(id));
                    }
                    int i =0;
                        for (Map.Entry<String, Integer> stringIntegerEntry : languageIds.entrySet()) {
                            i++;
                        }
                    // Reordering by id, for example {hi=3, en=1, ta=2} becoming en=1, ta=2, hi=3,
                    // is the order passed to setChipValues.
                    languageIds =   sortByValue((HashMap<String, Integer>) languageIds);
                        memeAdapter.setChipValues(languageIds);
                    int currentPage=1;
                        // At startup page 1 is requested only from here, after the chips are set.
                        loadPage(currentPage);
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    // function to sort hashmap by values
    public static HashMap<String, Integer> sortByValue(HashMap<String, Integer> hm)
    {
        // Create a list from elements of HashMap
        List<Map.Entry<String, Integer> > list =
                new LinkedList<Map.Entry<String, Integer> >(hm.entrySet());

        // Sort the list
        Collections.sort(list, new Comparator<Map.Entry<String, Integer> >() {
            // Ascending by value; Collections.sort is stable, so entries with equal values keep
            // the HashMap's iteration order.
            public int compare(Map.Entry<String, Integer> o1,
                               Map.Entry<String, Integer> o2)
            {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });

        // put data from sorted list to hashmap
        HashMap<String, Integer> temp = new LinkedHashMap<String, Integer>();
        // Insertion into a LinkedHashMap keeps the sorted order; the declared HashMap return type
        // hides that, so copying the result into a plain HashMap would lose it.
        for (Map.Entry<String, Integer> aa : list) {
            temp.put(aa.getKey(), aa.getValue());
        }
        return temp;
    }

    /**
     * Appends one FeedItem per element of the array under key a; a missing, non-array or empty a
     * adds nothing. Each element must hold memes.row, date.row, user_info.row and coll.row; a
     * missing key throws JSONException, which ends the loop, so items added before it stay in the
     * list.
     */
    private void parseMemes(JSONObject response) {

        try {
            JSONArray memberArray = response.optJSONArray("a");
            if (memberArray != null && memberArray.length() > 0) {
                for (int i = 0; i < memberArray.length()
                                && i != memberArray.length(); i++) {

                    // A new FeedItem on each pass, so every list entry is its own object even
                    // though currentItem is a field.
                    currentItem = new FeedItem(); //Reset Model Class
                    JSONObject member = memberArray.getJSONObject(i);
                    JSONObject memesData = member.getJSONObject("memes");
                    JSONObject memeRow = memesData.getJSONObject("row");
                    String memeid = memeRow.getString("mid");
                    String url = memeRow.getString("url");
                    String cap = memeRow.getString("cap");
                    String height = memeRow.getString("height");
                    String width = memeRow.getString("width");
                    String category = memeRow.getString("category");
                    String language = memeRow.getString("language");
                    JSONObject dateData = member.getJSONObject("date");
                    String date = dateData.getString("row");

                    JSONObject idData = member.getJSONObject("user_info");
                    JSONObject idRow = idData.getJSONObject("row");
                    String uname = idRow.getString("uname");
                    String dp = idRow.getString("dp");
                    String id = idRow.getString("id");
                    String desc = idRow.getString("desc");
                    String points = idRow.getString("points");

                    JSONObject collectionData = member.getJSONObject("coll");
                    JSONObject collectionRow = collectionData.getJSONObject("row");
                    String vCount = collectionRow.getString("count");


                    //Filling Model Class
                    currentItem.setCount(vCount);
                    currentItem.setUserDesc(desc);
                    currentItem.setPoints(points);
                    // Every parsed item starts with approved status "0".
                    currentItem.setApprovedStatus("0");
                    currentItem.setWidth(width);
                    currentItem.setHeight(height);
                    currentItem.setUserId(id);
                    // mid must be a decimal integer string for Integer.valueOf.
                    currentItem.setMemeId(Integer.valueOf(memeid));
                    currentItem.setCaption(CustomStringEscapeUtils.unescape(cap));
                    // Stored with a leading @, so uname memer is shown as @memer.
                    currentItem.setUserName("@" + uname);
                    currentItem.setImagePath(url);
                    currentItem.setProfilePic(dp);
                    // This is the literal four-letter string "null", not a null reference: no GIF.
                    currentItem.setGifPath("null");
                    currentItem.setDate(date);
                    currentItem.setViewType(1);
                    currentItem.setCategory(category);
                    currentItem.setLanguage(language);
                    items.add(currentItem);
                    // The adapter is notified after each append, so a page of n items triggers n
                    // full refreshes.
                    memeAdapter.notifyDataSetChanged();
                    loadMoreButton.setText("Load More Memes..");
                }
            }
        } catch (JSONException e) {
            String cause = String.valueOf(e.getCause());
        }
    }

    /**
     * Also receives navLink clicks through the method reference in initViews; only the nav_link
     * view opens NewNavMainActivity, other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.nav_link){
            Intent intent=new Intent(this, NewNavMainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls look up views in it.
        setContentView(R.layout.approval_item_list);
        initViews();
    }
}
