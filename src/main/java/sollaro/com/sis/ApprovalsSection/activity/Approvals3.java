/*
 * Lists report entries tied to the request id passed in the intent extras as rcId, filtered by
 * approval status and paged with a load-more footer. initViews builds the list as a ConcatAdapter
 * of the report adapter and a one-row footer holding loadMoreButton, wires listeners, and requests
 * page 1 of type "0". loadApprovals sends each request through ApprovalViewModel.loadRcApp, and
 * responses go through onApprovalsLoaded into parseApprovals, which appends to items. The status
 * label is shared state: the filter menu sets it and restarts at page 1, and the load-more button
 * reads it to pick the type while nextPage supplies the page.
 */
package sollaro.com.sis.ApprovalsSection.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
import sollaro.com.sis.R;
import sollaro.com.sis.approval.adapter.MemeFeedAdapter;

public class Approvals3 extends AppCompatActivity {

    private MemeFeedAdapter reportAdapter;
    private FeedItem currentItem;
    private String userName;
    private RecyclerView recyclerView;
    private List<FeedItem> items;
    private Button loadMoreButton;
    private TextView statusView;
    private PopupMenu filterMenu;
    private ImageView filterIcon;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private Toolbar toolbar;
    /**
     * Page the next load-more tap requests; it starts at 2 because initViews and each filter
     * choice load page 1 first.
     */
    private int nextPage=2;
    private boolean canLoad =true;

    /**
     * The status label decides the type sent: UN-APPROVED is "0", APPROVED is "1", DECLINED is
     * "2". nextPage advances after every online tap while canLoad holds; a failed page sets it
     * back (onApprovalsLoaded).
     */
    private void setupLoadMore() {
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CheckInternet.isConnected(Approvals3.this)){
                    if(canLoad){
                        loadMoreButton.setText("Loading..");
                        String statusText = statusView.getText().toString();
                        if(statusText.equals("UN-APPROVED")) {
                            loadApprovals(nextPage, "0");
                        }
                        if(statusText.equals("APPROVED")) {
                            loadApprovals(nextPage, "1");
                        }
                        if(statusText.equals("DECLINED")) {
                            loadApprovals(nextPage, "2");
                        }
                        // After page 1, a tap with APPROVED shown calls loadApprovals(2, "1") and
                        // moves nextPage to 3; if that response is null, onApprovalsLoaded sets it
                        // back to 2 so the next tap asks for page 2 again.
                        nextPage += 1;
                    }
                }else{
                    CustomDialogBox.showNoInternetSheet(Approvals3.this);
                }
            }
        });
    }


    /**
     * Sends a=1, page, uname, type, the rc id and the MemeKernel token to loadRcApp; rc stays the
     * empty string when the activity was started without extras. The result arrives in
     * onApprovalsLoaded, and each call registers a new observer.
     */
    private void loadApprovals(int page, String status) {

        String rcID="";
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Bundle.getString returns null when extras exist but hold no rcId key, and that null
            // is then put into params.
            rcID=bundle.getString("rcId");
        }

        // Adding params
        HashMap<String,String> params = new HashMap<>();
        params.put("a","1");
        params.put("page",String.valueOf(page));
        params.put("uname",userName);
        params.put("type",status);
        params.put("rc", rcID);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(this).get(ApprovalViewModel.class)
                .loadRcApp(params)
                .observe(this, this::onApprovalsLoaded);

    }

    private void setupFilterIcon() {
        // The filter icon and the status label (setupStatusClick) open the same status menu.
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterMenu(1);
            }
        });
    }

    private void initViews() {
        items = new ArrayList<>();
        refreshLayout = findViewById(R.id.refresh_layout_approvals);
        recyclerView = findViewById(R.id.approval_recycler_view);
        toolbar = findViewById(R.id.toolbar);
        statusView = findViewById(R.id.status);
        filterIcon = findViewById(R.id.filter_btn);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        userName = ISharedPreferenceUtil.getInstance().getString("userID");
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        reportAdapter = new MemeFeedAdapter(this, items);
        loadMoreButton=new Button(new ContextThemeWrapper(this,R.style.CVVStyle2),null,0);
        loadMoreButton.setText("Load More..");
        loadMoreButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        loadMoreButton.setBackgroundResource(R.drawable.round_button_blue);
        loadMoreButton.setHeight(80);
        loadMoreButton.setTextColor(Color.BLACK);
        loadMoreButton.setPadding(10, 5, 5, 10);
        // The load-more button is the list's footer: a one-row adapter after the reports.
        recyclerView.setAdapter(new ConcatAdapter(reportAdapter, new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The footer holder wraps the one shared loadMoreButton; ViewHolder is abstract,
                // hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(loadMoreButton) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        }));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });

        refreshLayout
                .setColorSchemeResources(
                        android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                        android.R.color.holo_orange_light, android.R.color.holo_red_light);

        View parentView = toolbar.findViewById(R.id.status);
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        setupListeners();
        // The first load always uses type "0", whatever text the status view starts with.
        loadApprovals(1,"0");
    }

    /**
     * Only a null response rolls nextPage back; a non-null response with no entries keeps the
     * advanced page. If the first page-1 request returns null, nextPage drops from 2 to 1.
     */
    private void onApprovalsLoaded(JSONObject response) {
        if(response != null) {
            parseApprovals(response);
            refreshLayout.setRefreshing(false);
        } else {
            nextPage--;
        }
    }

    /**
     * Builds a fresh PopupMenu anchored on the status label each time. All three entries share
     * item id 0 and differ only by order (0, 1, 2), so the click handler tells them apart by
     * title.
     */
    private void showFilterMenu(int i) {
        filterMenu = new PopupMenu(this, statusView);
        filterMenu.getMenu().add(0, 0, 0, "UN-APPROVED");
        filterMenu.getMenu().add(0, 0, 1, "APPROVED");
        filterMenu.getMenu().add(0, 0, 2, "DECLINED");
        filterMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each choice relabels the status view, empties the list, loads page 1 of its
                // type, shows the footer button and resets nextPage to 2, so the next load-more
                // tap continues at page 2.
                if(item.getTitle().equals("UN-APPROVED")) {
                    statusView.setText(item.getTitle().toString());
                    items.clear();
                    loadApprovals(1,"0");
                    reportAdapter.notifyDataSetChanged();
                    loadMoreButton.setVisibility(View.VISIBLE);
                    nextPage=2;
                }

                if(item.getTitle().equals("APPROVED")) {
                    statusView.setText(item.getTitle().toString());
                    items.clear();
                    loadApprovals(1,"1");
                    reportAdapter.notifyDataSetChanged();
                    loadMoreButton.setVisibility(View.VISIBLE);
                    nextPage=2;
                }

                if(item.getTitle().equals("DECLINED")) {
                    statusView.setText(item.getTitle().toString());
                    items.clear();
                    loadApprovals(1,"2");
                    reportAdapter.notifyDataSetChanged();
                    loadMoreButton.setVisibility(View.VISIBLE);
                    nextPage=2;
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
        filterMenu.show();
    }

    /**
     * Must run after initViews has created loadMoreButton, filterIcon and statusView, which is why
     * initViews calls it near its end.
     */
    private void setupListeners() {
        setupLoadMore();
        setupFilterIcon();
        setupStatusClick();
    }

    /**
     * Appends one FeedItem per element of array a; a missing, non-array or empty a adds nothing.
     * Each element needs memes.row (rid, height, width, rmeme, approved), date.row and
     * user_info.row; a missing key ends the loop with earlier items kept and shows the exception
     * text in a long Toast.
     */
    private void parseApprovals(JSONObject response) {

        try {
            JSONArray memberArray = response.optJSONArray("a");
            if (memberArray != null && memberArray.length() > 0) {
                for (int i = 0; i < memberArray.length()
                                && i != memberArray.length(); i++) {

                    currentItem = new FeedItem(); //Reset Model Class
                    JSONObject member = memberArray.getJSONObject(i);
                    JSONObject memesData = member.getJSONObject("memes");
                    JSONObject memeRow = memesData.getJSONObject("row");
                    String reportID = memeRow.getString("rid");
                    String height = memeRow.getString("height");
                    String width = memeRow.getString("width");
                    String reportMeme = memeRow.getString("rmeme");
                    String approved = memeRow.getString("approved");

                    JSONObject dateData = member.getJSONObject("date");
                    String date = dateData.getString("row");

                    JSONObject idData = member.getJSONObject("user_info");
                    JSONObject idRow = idData.getJSONObject("row");
                    String uname = idRow.getString("uname");
                    String dp = idRow.getString("dp");
                    String desc = idRow.getString("desc");
                    String points = idRow.getString("points");



                    //Filling Model Class
                    currentItem.setApprovalStatus(approved);
                    currentItem.setUserDesc(desc);
                    currentItem.setPoints(points);
                    currentItem.setWidth(width);
                    currentItem.setHeight(height);
                    // rmeme fills both image and userId, and the caption is always the unescaped
                    // empty string.
                    currentItem.setImage(reportMeme);
                    currentItem.setUserId(reportMeme);
                    // Every parsed item starts with actionTaken "0", while the row's approved
                    // value is stored as the approval status.
                    currentItem.setActionTaken("0");
                    // rid is stored both as the integer meme id, so it must be a decimal integer
                    // string, and as the string rid.
                    currentItem.setMemeId(Integer.valueOf(reportID));
                    currentItem.setRid(reportID);
                    currentItem.setCaption(CustomStringEscapeUtils.unescape(""));
                    currentItem.setUserName("@" + uname);
                    currentItem.setProfilePic(dp);
                    // The literal string "null", not a null reference.
                    currentItem.setFeedImage("null");
                    currentItem.setDate(date);
                    currentItem.setViewType(1);
                    items.add(currentItem);
                    // The adapter is notified after each append, so a page of n entries triggers n
                    // full refreshes.
                    reportAdapter.notifyDataSetChanged();
                    loadMoreButton.setText("Load More Memes..");
                }
            }
        } catch (JSONException e) {
            e.getCause();
            Toast.makeText(this, ""+e, Toast.LENGTH_LONG).show();
        }
    }

    private void setupStatusClick() {
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterMenu(1);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, whose view lookups and first load rely on
        // this layout.
        setContentView(R.layout.activity_approvals3);
        initViews();
    }
}
