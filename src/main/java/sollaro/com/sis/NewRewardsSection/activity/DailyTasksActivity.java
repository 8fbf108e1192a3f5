/*
 * Shows the user's daily tasks as a list loaded page by page from
 * RewardsViewModel.fetchDailyTasks, sending uname, page and screen. onCreate reads the "from"
 * extra into screen (default "normal") and builds the views. onResume clears the list, loads page
 * 1 and sets page back to 2. The scroll listener asks for the next page when the user nears the
 * end, the device is online and no request is in flight, and each reply goes to onTasksLoaded,
 * which appends the parsed tasks and clears the loading flag.
 */
package sollaro.com.sis.NewRewardsSection.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.NewRewardsSection.model.DailyTaskItem;
import sollaro.com.sis.NewRewardsSection.viewModel.RewardsViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.rewards.adapter.DailyTaskAdapter;

public class DailyTasksActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ImageView referButton;
    private List<DailyTaskItem> tasks = new ArrayList<>();
    private DailyTaskAdapter adapter;
    private DailyTaskItem currentTask;
    private String userId;
    /**
     * Number of the next page the scroll listener will request; page 1 always comes from onResume.
     */
    private int page = 2;
    /**
     * True from the moment a request is sent until a non-null reply is parsed; it blocks
     * overlapping scroll-triggered loads.
     */
    private boolean loading;
    private String screen;


    private void setupViews() {
        toolbar = findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        referButton = findViewById(R.id.referNearnView);
        recyclerView = findViewById(R.id.tasksList);
        recyclerView.setClickable(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new DailyTaskAdapter(this, tasks);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast requires the layout manager of tasksList to be a LinearLayoutManager or
                // a subclass; this class never sets one itself.
                LinearLayoutManager lm = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = lm.getItemCount();
                int lastVisibleItem = lm.findLastVisibleItemPosition();
                // Loads ahead by five items. With 20 items and item 15 last visible, 15+5=20 >= 20
                // triggers a load; with item 14 last visible, 19 < 20 does not.
                boolean endHasBeenReached = lastVisibleItem + 5 >= totalItemCount;
                // The totalItemCount > 0 check keeps paging from starting before the first page
                // has arrived.
                if (totalItemCount > 0 && endHasBeenReached && CheckInternet.isConnected(DailyTasksActivity.this) && !loading) {
                    loadTasks(page);
                    // page moves forward as soon as the request is sent, and loading stays true
                    // until the reply, so the same page is not requested twice.
                    page = page + 1;
                }
            }
        });

        referButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    JSONObject eventContent = new JSONObject();
                    eventContent.put("content", "ReferAndEarn");
                    AttributionService.logEvent("Rewards_DailyTasks", eventContent);
                }catch (Exception ignored){}

                startActivity(new Intent(DailyTasksActivity.this, ReferAndEarnActivity.class));
            }
        });
    }

    /**
     * A null reply leaves loading true, so scrolling will not request more pages until a later
     * non-null reply, for example from onResume's reload.
     */
    private void onTasksLoaded(JSONArray response) {
        if (response != null) {
            parseTasks(response);
            loading = false;
        }
    }

    private void parseTasks(JSONArray resp) {
        // Resets screen to "normal" on every reply, so every request after the first reply sends
        // screen=normal whatever the "from" extra was.
        screen = "normal";
        if (resp != null && resp.length() > 0) {
            try {
                // Every row needs all eleven keys. A missing one makes getString throw, which ends
                // the loop, keeps the rows already appended and shows the exception text in a
                // toast.
                for (int i = 0; i < resp.length(); i++) {
                    currentTask = new DailyTaskItem();
                    JSONObject taskObj = resp.getJSONObject(i);
                    String rcid = taskObj.getString("rcid");
                    String text = taskObj.getString("text");
                    String req = taskObj.getString("req");
                    String amt = taskObj.getString("amt");
                    String done = taskObj.getString("done");
                    String title = taskObj.getString("title");
                    String description = taskObj.getString("description");
                    String approved = taskObj.getString("approved");
                    String completed = taskObj.getString("completed");
                    String max_limit = taskObj.getString("max_limit");
                    String uploaded = taskObj.getString("uploaded");
                    currentTask.setId(rcid);
                    currentTask.setTitle(text);
                    currentTask.setSubtitle(req);
                    currentTask.setType(amt);
                    currentTask.setStatus(done);
                    currentTask.setPoints(title);
                    currentTask.setImageUrl(description);
                    currentTask.setActionUrl(approved);
                    currentTask.setButtonText(completed);
                    currentTask.setProgress(max_limit);
                    currentTask.setReward(uploaded);
                    tasks.add(currentTask);
                    adapter.notifyDataSetChanged();

                }
            } catch (JSONException e) {
                e.getCause();
                Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A missing or blank "from" extra, such as "" or whitespace only, falls back to "normal".
     */
    private void readScreenExtra() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            screen = extras.getString("from");
        }
        if (StringUtils.isBlank(screen)) {
            screen = "normal";
        }
    }

    /**
     * Sets loading before the request leaves. The view model comes from the activity-scoped
     * provider, and the reply is observed with this activity as lifecycle owner.
     */
    private void loadTasks(int p) {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("page", String.valueOf(p));
        params.put("screen", screen);

        RewardsViewModel viewModel = new ViewModelProvider(this).get(RewardsViewModel.class);
        viewModel.fetchDailyTasks(params).observe(DailyTasksActivity.this, this::onTasksLoaded);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_tasks);
        readScreenExtra();
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, including a return from a task's upload screen, rebuilds the
        // list from page 1 with the server's latest state.
        tasks.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadTasks(1);
        // Set back to 2 after the page 1 request, so scrolling continues from the second page.
        page = 2;
    }

}
