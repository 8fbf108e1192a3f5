/*
 * Shows request entries for the stored user and asks for the user's balance. onCreate sets the
 * layout, then setupData reads the userID preference, builds the adapter over the items list, and
 * sends the requests and balance calls through ApprovalViewModel. Request responses pass through
 * onRequestsLoaded into parseRequests, which appends FeedItem entries and notifies the adapter;
 * balance responses pass through onBalanceLoaded into parseBalance.
 */
package sollaro.com.sis.ApprovalsSection.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.ApprovalsSection.viewModel.ApprovalViewModel;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.approval.adapter.ApprovalAdapter;

public class Approvals2 extends AppCompatActivity  {

    private ApprovalAdapter requestAdapter;
    private FeedItem currentItem;
    private String userName;
    private RecyclerView recyclerView;
    private List<FeedItem> items;

    /**
     * Sends a=1, uname and the MemeKernel token to loadBalance; the result arrives in
     * onBalanceLoaded.
     */
    private void loadBalance() {
        // Adding params
        HashMap<String,String> params = new HashMap<>();
        params.put("a","1");
        params.put("uname",userName);
        params.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(this).get(ApprovalViewModel.class)
                .loadBalance(params)
                .observe(this, this::onBalanceLoaded);
    }

    /**
     * Same parameters as loadBalance, with no page number, sent to loadRcList; the result arrives
     * in onRequestsLoaded.
     */
    private void loadRequests() {
        // Adding params
        HashMap<String,String> params = new HashMap<>();
        params.put("a","1");
        params.put("uname",userName);
        params.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(this).get(ApprovalViewModel.class)
                .loadRcList(params)
                .observe(this, this::onRequestsLoaded);
    }

    private void initState() {
        userName = ISharedPreferenceUtil.getInstance().getString("userID");
        items = new ArrayList<>();
    }

    /**
     * Order matters: initState creates items before initRecycler hands that list to the adapter,
     * and the adapter must exist before any request response calls notifyDataSetChanged on it.
     */
    private void setupData() {
        initState();
        initRecycler();
        loadRequests();
        loadBalance();
    }

    /**
     * A null response is dropped without any message.
     */
    private void onBalanceLoaded(JSONObject response) {
        if (response != null){
            parseBalance(response);
        }
    }

    /**
     * A null response is dropped without any message.
     */
    private void onRequestsLoaded(JSONObject response) {
        if (response != null) {
            parseRequests(response);
        }
    }

    /**
     * Expects each element of array a to hold bal.row.bal; a missing key throws JSONException and
     * stops the loop.
     */
    private void parseBalance(JSONObject response) {
        try {
            JSONArray memberArray = response.optJSONArray("a");
            if (memberArray != null) {
                if (memberArray.length()>0) {
                    for (int i = 0; i < memberArray.length(); i++) {
                        currentItem = new FeedItem();
                        JSONObject member = memberArray.getJSONObject(i);
                        JSONObject balData = member.getJSONObject("bal");
                        JSONObject balRow = balData.getJSONObject("row");
                        String bal = balRow.getString("bal");
                    }
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * Request fields are stored in FeedItem slots under other names: req goes to requiredCount, amt
     * to price, done to approvedCount, text to image. Adapters reading FeedItem must use this
     * mapping.
     */
    private void parseRequests(JSONObject response) {
        String id,desc,amt,pay,dt;
        try {
            // A missing, non-array or empty a adds nothing.
            JSONArray memberArray = response.optJSONArray("a");
            if (memberArray != null) {
                if (memberArray.length()>0) {
                    for (int i = 0; i < memberArray.length(); i++) {
                        currentItem = new FeedItem();
                        JSONObject member = memberArray.getJSONObject(i);
                        // Each element must hold rc.row with rcid, text, req, amt and done, plus a
                        // req object whose row is the date; any missing key ends the loop, keeping
                        // the items added before it.
                        JSONObject rcData = member.getJSONObject("rc");
                        JSONObject rcRow = rcData.getJSONObject("row");
                        id = rcRow.getString("rcid");
                        desc = rcRow.getString("text");
                        amt = rcRow.getString("req");
                        pay = rcRow.getString("amt");
                        dt = rcRow.getString("done");

                        // This top-level req object is separate from the req field inside rc.row;
                        // its row string becomes the request date.
                        JSONObject dateData = member.getJSONObject("req");
                        String date = dateData.getString("row");


                        currentItem.setRcId(id);
                        currentItem.setRequiredCount(amt);
                        currentItem.setApprovedCount(dt);
                        currentItem.setPrice(pay);
                        currentItem.setRequestDate(date);
                        currentItem.setViewType(1);
                        currentItem.setImage(desc);
                        // The literal four-letter string "null", not a null reference.
                        currentItem.setFeedImage("null");

                        items.add(currentItem);
                        requestAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    private void initRecycler() {
        // rc_recycler_view must exist in activity_approvals2, which onCreate sets before setupData
        // runs.
        recyclerView = findViewById(R.id.rc_recycler_view);
        recyclerView.setClickable(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        requestAdapter = new ApprovalAdapter(this, items);
        recyclerView.setAdapter(requestAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvals2);
        setupData();
    }
}
