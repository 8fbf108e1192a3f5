/*
 * Shows the signed-in user's withdrawal history as a list with a running total. On creation it
 * wires the views, adapter and toolbar, then asks RequestedViewModel for passbook data and
 * observes the result. Each non-null result is parsed into FeedItem rows appended to the feedItems
 * list that WithdrawalAdapter shows. totalEarned and itemCount build up across entries and set the
 * total label and the serial numbers. A response that serialises exactly as an "a" key holding
 * null opens a dialog that leaves the screen.
 */
package sollaro.com.sis.RequestedSection.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.RequestedSection.viewModel.RequestedViewModel;
import sollaro.com.sis.RequestedSection.adapter.WithdrawalAdapter;

public class PassbookActivity extends AppCompatActivity {

    //Variables
    private String userId;
    /**
     * Holder for the entry being parsed; each entry gets a fresh FeedItem here before it is added
     * to feedItems, so rows never share an object.
     */
    private FeedItem currentItem;
    private boolean nightMode;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<FeedItem> feedItems;
    private Toolbar toolbar;
    private TextView totalView;
    /**
     * itemCount gives 1-based serial numbers and totalEarned sums every parsed amount; neither is
     * reset, so both keep counting across every response parsed in this activity instance.
     */
    private int itemCount;
    private double totalEarned = 0d;

    //Declare Adapter
    private WithdrawalAdapter adapter;

    //Inflate Layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Init
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passbook);


        // Views, list and adapter must be set up before loadPassbook runs, because the observer
        // appends rows and notifies the adapter.
        setupViews();

    }

    private void setupViews() {

        //Add night mode
        nightMode = MemeKernel.getInstance().isNightMode();

        //Get logged in user details
        userId = ISharedPreferenceUtil.getInstance().getString("userID");

        //init layout manager
        layoutManager = new LinearLayoutManager(this);


        //Init RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.passbook_list);

        //Init list
        feedItems = new ArrayList<FeedItem>();

        totalView = (TextView) findViewById(R.id.totalEarned);

        //Create Adapter
        adapter = new WithdrawalAdapter(PassbookActivity.this, feedItems);

        // init Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbarz);
        //Layout Manager
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        //Add toolbar to Activity
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Both branches clear the title, so the toolbar shows no text whatever the night mode.
            if (nightMode == true) {

                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setTitle("");
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Attached after totalView has been found, since the listener reads its text.
        setupTotalClick();

        loadPassbook();
    }


    /**
     * Sends uname, a=1 and the token; the result reaches handleResponse through an observer tied
     * to this activity's lifecycle.
     */
    private void loadPassbook( ) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("a", "1");
        params.put("token", MemeKernel.getInstance().getToken());
        RequestedViewModel viewModel = new ViewModelProvider(this).get(RequestedViewModel.class);
        viewModel.passbook(params)
                .observe(PassbookActivity.this, this::handleResponse);
    }

    /**
     * Null results are ignored. Every other result is parsed first, and only then checked for the
     * empty marker.
     */
    private void handleResponse(@Nullable JSONObject result) {
        if (result != null) {
            parseWithdrawals(result);
            // Exact comparison with the serialised text; any other shape, such as an empty array
            // under "a", shows no dialog and just leaves the list empty.
            if (result.toString().equals("{\"a\":null}")) {
                //Checking if list is empty
                parseWithdrawals(result);
                // Not cancelable, so only OKAY closes it; OKAY goes back first and then dismisses
                // the dialog.
                CFAlertDialog.Builder builder = new CFAlertDialog.Builder(PassbookActivity.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("No Withdrawals, yet.")
                        .setCancelable(false)
                        .setMessage("Come back here after making a withdrawal!")
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (di, i) -> {

                                    //Return to previous activity
                                    onBackPressed();

                                    di.dismiss();
                                });
                builder.show();

            }
        }
    }

    private void setupTotalClick() {
        totalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast reuses whatever text the total label holds, e.g. the rupee sign
                // followed by "1.5k".
                Toast.makeText(PassbookActivity.this, "You've earned a total of " + totalView.getText().toString().trim() + " on MemeChat!", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Expects a[i].wid.row objects with wid, amt, date, status and done; a JSONException stops the
     * loop, keeping rows already added but skipping the total update for that call. amt must parse
     * as a double, because a NumberFormatException from Double.parseDouble is not covered by this
     * catch.
     */
    private void parseWithdrawals(JSONObject jsonObject) {

        try {
            JSONArray feedArray = jsonObject.optJSONArray("a");

            if (feedArray != null && feedArray.length() > 0) {

                for (int i = 0; i < feedArray.length(); i++) {


                    currentItem = new FeedItem();

                    JSONObject feedObj = feedArray.getJSONObject(i);
                    JSONObject widObj = feedObj.getJSONObject("wid");
                    JSONObject json = widObj.getJSONObject("row");

                    String wid = json.getString("wid");
                    String amount = json.getString("amt");
                    String date = json.getString("date");
                    String status = json.getString("status");
                    String done = json.getString("done");

                    currentItem.setWithdrawDone(done);

                    // The rupee sign is added only to the displayed text; the raw amount is what
                    // gets summed below.
                    currentItem.setAmount("\u20b9" + amount);
                    currentItem.setDate(date);

                    currentItem.setWithdrawId(wid);
                    currentItem.setStatus(status);

                    totalEarned += Double.parseDouble(amount);

                    itemCount += 1;
                    // Serial numbers continue across calls: three entries then two more give
                    // serials 1 to 5.
                    currentItem.setSerialNumber(itemCount + "");


                    feedItems.add(currentItem);

                    // The adapter is notified after every single add, so the list refreshes entry
                    // by entry.
                    adapter.notifyDataSetChanged();


                }

                // The cast drops the fraction before formatting: a total of 1234.75 becomes 1234
                // and shows as "1.2k".
                String formattedTotal = formatCompact((long) totalEarned);

                totalView.setText("\u20b9" + formattedTotal);
            }


        } catch (JSONException e) {
            e.getCause();
        }

    }

    /**
     * Numbers under 1000, including negatives and zero, come back as plain digits. Otherwise exp
     * is the whole number of thousands powers: 1500 gives a log ratio near 1.06, so exp 1 and
     * "1.5k"; 2500000 gives about 2.13, so exp 2 and "2.5M". String.format uses the default
     * locale, so the decimal separator can differ.
     */
    public static String formatCompact(long number) {
        if (number < 1000) {
            return "" + number;
        }
        int exp = (int) (Math.log(number) / Math.log(1000));
        return String.format("%.1f%c", number / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The Up arrow finishes the activity and returns to whatever started it.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
