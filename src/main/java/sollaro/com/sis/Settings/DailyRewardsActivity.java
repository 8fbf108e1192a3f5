/*
 * Shows daily-reward cards for days 1 to 9 in a two-column staggered grid backed by
 * ScratchCardAdapter. setupToolbar must run before setupRecyclerView, because the second step
 * fills and uses the lists and RecyclerView that the first one creates and binds. The toolbar's up
 * arrow finishes the screen.
 */
package sollaro.com.sis.Settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import sollaro.com.sis.R;
import sollaro.com.sis.Settings.scratch.ScratchCardAdapter;

public class DailyRewardsActivity extends AppCompatActivity {

    // element declarations
    private Toolbar toolbar;
    private RecyclerView recyclerView;

    // lists to show on ui
    private List<Integer> rewardDays;
    private List<Integer> displayedRewardDays;

    // method to populate the reward days list
    private void populateRewardDays(){
        // Appends to whatever rewardDays already holds, so a second call on the same list would
        // show days 1 to 9 twice.
        rewardDays.add(1);
        rewardDays.add(2);
        rewardDays.add(3);
        rewardDays.add(4);
        rewardDays.add(5);
        rewardDays.add(6);
        rewardDays.add(7);
        rewardDays.add(8);
        rewardDays.add(9);
    }

    // setup toolbar
    private void setupToolbar(){

        // lists initialization
        rewardDays = new ArrayList<>();
        // This instance is replaced in setupRecyclerView by a reference to rewardDays, so it is
        // never filled.
        displayedRewardDays = new ArrayList<>();

        // toolbar and recyclerview initialization
        toolbar = findViewById(R.id.reward_toolbar);
        recyclerView = findViewById(R.id.reward_days_recyclerView);


        // setup the toolbar
        if(toolbar != null){
            setSupportActionBar(toolbar);

            // remove the title
            getSupportActionBar().setTitle("");

            // enable back navigation
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

    }

    // setup recyclerview
    private void setupRecyclerView(){
        populateRewardDays();

        // Both fields now point at one list object, and the adapter receives that same reference,
        // so a change made through either field reaches it.
        displayedRewardDays = rewardDays;

        // initialize adapter
        ScratchCardAdapter rewardDayAdapter = new ScratchCardAdapter(this, displayedRewardDays);

        // With cards of equal height, the nine days fill two vertical columns over five rows, the
        // last holding only day 9.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setHasFixedSize(true);


        recyclerView.setAdapter(rewardDayAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_rewards);

        setupToolbar();
        setupRecyclerView();
    }


    // menu item support to go back with back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home still falls through to the superclass handler after finish, and that handler's
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

}
