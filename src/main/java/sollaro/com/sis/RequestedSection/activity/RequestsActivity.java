/*
 * Shows the user's requested cards, coin balance and withdrawal controls. initViews reads userId,
 * wires views and listeners, and fetches bank and personal details through ChangeNumberViewModel.
 * It then shows a progress dialog and loads page 1 of requests and the balance through
 * ApprovalViewModel. Responses land in the on...Loaded callbacks, which parse the JSON into
 * fields, shared preferences, or the feedItems list behind RequestedMemesAdapter. Further pages
 * are driven by the scroll listener with the page and loading fields. A withdrawal runs in
 * WithdrawTask, which posts to the server on a background thread and is guarded by
 * withdrawInProgress; its outcome is shown in a dialog.
 */
package sollaro.com.sis.RequestedSection.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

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
import sollaro.com.sis.ApprovalsSection.viewModel.ApprovalViewModel;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.activity.ChangeNumberActivity;
import sollaro.com.sis.ProfileSection.activity.PersonalDetailActivity;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.WithdrawDialog;
import sollaro.com.sis.RequestedSection.adapter.RequestedMemesAdapter;

public class RequestsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private FancyButton withdrawButton , updateDetailsButton, passbookButton;
    private RequestedMemesAdapter requestsAdapter;
    private FeedItem currentItem;
    private TextView balanceView;
    /**
     * balance holds the text of the last parsed balance, e.g. "250.75". It stays null until the
     * first balance response arrives, and the withdraw button checks for that.
     */
    private String balance, userId, city;
    private List<FeedItem> feedItems;
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    private MediaPlayer successSound;
    /**
     * While true, the scroll listener issues no further page request; it is cleared when a load
     * starts and when a requests or balance response arrives.
     */
    private boolean loading;
    /**
     * Next page for scroll loading; it starts at 2 because initViews loads page 1 directly.
     */
    private int page = 2;
    /**
     * Default "0" values are replaced by the launching intent's extras when a bundle is present.
     */
    private String fromNotif = "0";
    private String fromNotifType = "0";
    private WithdrawTask withdrawTask;
    /**
     * withdrawAmount is the balance captured when a withdrawal finishes and is passed to
     * WithdrawDialog. withdrawMessage is written on the background thread and read in
     * onPostExecute.
     */
    private String withdrawAmount;
    private String withdrawMessage;
    /**
     * Set when a withdrawal starts from the withdraw button and cleared in onPostExecute; it
     * blocks a second task from that button meanwhile.
     */
    private boolean withdrawInProgress = false;


    //Inflate Layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requests);
        // init variables
        initViews();
    }


    private void initViews() {

        //Get logged in user details
        userId = ISharedPreferenceUtil.getInstance().getString("userID");

        // init RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.request_list);

        // init balance text view
        balanceView = (TextView) findViewById(R.id.balanceView);

        // init Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbarz);

        // init progress dialog
        progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle));

        // find views
        withdrawButton = (FancyButton) findViewById(R.id.withdrawButton);
        passbookButton = (FancyButton) findViewById(R.id.passbookButton);
        updateDetailsButton = (FancyButton) findViewById(R.id.updateDetailsBtn);

        recyclerView.setClickable(true);

        //Layout Manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //Init list
        feedItems = new ArrayList<FeedItem>();

        // disable nested scrolling
        recyclerView.setNestedScrollingEnabled(false);


        // Any exception from reading extras or logging is swallowed, so a missing or odd extra
        // never stops setup. The attribution event is logged only when fromNotif is "1".
        try {
            // get values from intent bundle, if they exist
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                fromNotif = bundle.getString("fromNotif");
                fromNotifType = bundle.getString("fromNotifType");

                Log.e("AppNotif", fromNotif);

                if (fromNotif.equals("1")) {
                    JSONObject eventData = new JSONObject();
                    eventData.put("type", fromNotifType);
                    AttributionService.logEvent( "AppNotif", eventData);
                }
            }
        } catch (Exception e) {
        }


        //Add toolbar to Activity
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            getSupportActionBar().setTitle("");

        }
        // Enables the Up arrow that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setup button and view listeners
        setupListeners();

        // load bank and personal details
        loadBankDetails(Integer.parseInt(userId));
        loadPersonalDetails();

		// Loaded once here and played only when a withdrawal returns status 200.
		successSound = MediaPlayer.create(this, R.raw.money);

        //Create Adapter
        requestsAdapter = new RequestedMemesAdapter(RequestsActivity.this, feedItems);
        // The adapter is attached before the first loadRequests, so rows appended by the response
        // are shown.
        recyclerView.setAdapter(requestsAdapter);

        // Activate Scroll Listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager mLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                int totalItemCount = mLayoutManager.getItemCount(); //TOTAL ITEMS LOADED
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                // Triggers when the last visible row is within five of the end: with 20 rows
                // loaded and row 15 visible, 15 + 5 >= 20 is true.
                boolean endHasBeenReached = lastVisibleItem + 5 >= totalItemCount;

                if (totalItemCount > 0 && endHasBeenReached) {
                    if (CheckInternet.isConnected(RequestsActivity.this)) {
                        // loadRequests clears loading when it starts, so loading has to be set to
                        // true after the call; that value holds until onRequestsLoaded clears it.
                        // page moves on only when a request is actually issued.
                        if (!loading) {

                            loadRequests(page);
                            page = page + 1;
                            loading = true;
                        }
                    }
                }
            }
        });

        //Add Loader
        progressDialog.setMessage(""); // Setting Message
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
        progressDialog.setIndeterminate(true);
        progressDialog.show(); // Display Progress Dialog
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        // The custom layout is applied after show(), so it replaces the content the dialog set up
        // when it was shown.
        progressDialog.setContentView(R.layout.activity_custom_progress_bar);

        // Both loads share one progress dialog; the first non-null response of either dismisses
        // it.
        loadRequests(1);
        loadApprovals();

    }


    /**
     * Null responses are ignored and leave earlier values in place; the same holds for the other
     * three callbacks.
     */
    private void onBankDetailsLoaded(@Nullable JSONObject response) {
        if (response != null) {
            parseBankDetails(response);
        }
    }

    private void onPersonalDetailsLoaded(@Nullable JSONObject response) {
        if (response != null) {
            parsePersonalDetails(response);
        }
    }

    /**
     * A non-null response clears loading and dismisses the progress dialog, even if parsing then
     * fails.
     */
    private void onApprovalsLoaded(@Nullable JSONObject response) {
        if (response != null) {
            parseBalance(response);
            loading = false;
            progressDialog.dismiss();
        }
    }

    private void onRequestsLoaded(@Nullable JSONObject response) {
        if (response != null) {
            parseRequests(response);
            loading = false;
            progressDialog.dismiss();
        }
    }

    /**
     * The balance view listener set here is replaced once parseBalance runs.
     */
    private void setupListeners() {
        setupPassbookClick();
        setupUpdateDetailsButton();
        setupWithdrawButton();
        setupBalanceClick();
    }

    private void setupPassbookClick() {
        passbookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startIntent = new Intent(RequestsActivity.this, PassbookActivity.class);
                startActivity(startIntent);
            }
        });
    }

    private void setupUpdateDetailsButton() {
        updateDetailsButton.setOnClickListener(new View.OnClickListener() {

            // The dialog arguments are not used; each helper just opens its screen.
            private void openBankDetails(DialogInterface di, int i) {
                Intent startIntent = new Intent(RequestsActivity.this, ChangeNumberActivity.class);
                startActivity(startIntent);
            }

            private void openPersonalDetails(DialogInterface di, int i) {
                Intent personalIntent = new Intent(RequestsActivity.this, PersonalDetailActivity.class);
                startActivity(personalIntent);

            }

            @Override
            public void onClick(View view) {
                // A bottom sheet with two choices, each launching one details screen.
                CFAlertDialog.Builder updateDialogBuilder = new CFAlertDialog.Builder(RequestsActivity.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Update Details")
                        .addButton("Update Bank/UPI Details", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (di, i) -> openBankDetails(di, i))
                        .addButton("Update Personal Details", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (di, i) -> openPersonalDetails(di, i));

                updateDialogBuilder.show();
            }
        });

    }

    private void setupWithdrawButton() {
        withdrawButton.setOnClickListener(new View.OnClickListener() {

            private void openChangeNumberAfterWarning(DialogInterface di, int i) {
                Intent startIntent = new Intent(RequestsActivity.this, ChangeNumberActivity.class);
                startActivity(startIntent);
                di.dismiss();

            }

            @Override
            public void onClick(View view) {
                // check if user has set bank details
                String acc = ISharedPreferenceUtil.getInstance().getString("accountDetail");
                // accountDetail is written by parseBankDetails. If it is empty, a warning dialog
                // offers the bank details screen instead of withdrawing.
                if (!acc.isEmpty()) {

                    // check for minimum withdrawal amount required
                    if (balance != null) {
                        // Only the integer part is compared: "99.99" gives 99 and shows the
                        // minimum dialog, while "100.00" gives 100 and proceeds. When balance is
                        // still null, the click does nothing.
                        if (Integer.parseInt(balance.split("\\.")[0]) < 100) {

                            // alert user that they need to have at least 100 in account balance
                            new CFAlertDialog.Builder(RequestsActivity.this)
                                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                    .setTitle("Meme Chat")
                                    .setMessage("Minimum withdrawal amount is 100.")
                                    .setCancelable(false)
                                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                            (di, i) -> {
                                                // close dialog
                                                di.dismiss();
                                            })
                                    .show();
                        } else {

                            // everything checks out: withdraw request can go through
                            if (!withdrawInProgress) {
                                // The flag and the disabled button block a second task until
                                // onPostExecute resets both.
                                startWithdraw();
                                withdrawInProgress = true;
                                withdrawButton.setEnabled(false);
                            } else {
                                Toast.makeText(RequestsActivity.this, "Withdrawal already in progress, Please wait!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    new CFAlertDialog.Builder(RequestsActivity.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Warning")
                            .setMessage("Please update your bank details before making a withdrawal!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                    (di, i) -> openChangeNumberAfterWarning(di, i))
                            .show();

                }

            }
        });
    }

    /**
     * Clears loading before requesting; it also runs after a successful withdrawal to refresh the
     * balance.
     */
    private void loadApprovals() {
        loading = false;
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("user", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        ApprovalViewModel viewModel = new ViewModelProvider(this).get(ApprovalViewModel.class);
        viewModel.loadBalance(params)
                .observe(RequestsActivity.this, this::onApprovalsLoaded);
    }

    //Parse JSON
    private void parseBalance(JSONObject jsonObject) {


        // Expects a[i].bal.row objects with bal and pnumber, so the last entry wins. A pnumber of
        // "0" is stored as "Not set".
        try {
            JSONArray feedArray = jsonObject.optJSONArray("a");

            if (feedArray != null && feedArray.length() > 0) {

                for (int i = 0; i < feedArray.length(); i++) {


                    currentItem = new FeedItem();

                    JSONObject feedObj = feedArray.getJSONObject(i);
                    JSONObject json_Obj = feedObj.getJSONObject("bal");
                    JSONObject json_row = json_Obj.getJSONObject("row");

                    balance = json_row.getString("bal");
                    String pNumber = json_row.getString("pnumber");

                    if (pNumber.equals("0")) {
                        ISharedPreferenceUtil.getInstance().putString("pNumber", "Not set");
                    }else{
                        ISharedPreferenceUtil.getInstance().putString("pNumber", pNumber);
                    }

                    // The balance is shown with an " MC" suffix, e.g. "250.75 MC".
                    balanceView.setText(balance + " MC");
                    // This replaces the withdraw bottom sheet from setupBalanceClick. After the
                    // first balance load, tapping the balance shows only the rate toast.
                    balanceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(RequestsActivity.this, "1 MC = 1 INR", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }


        } catch (JSONException e) {
            e.getCause();
            // The toast shows the exception text to the user.
            Toast.makeText(RequestsActivity.this, "" + e, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike the withdraw button, WITHDRAW here checks only accountDetail before startWithdraw,
     * and it leaves withdrawInProgress and the button state unchanged.
     */
    private void setupBalanceClick() {
        balanceView.setOnClickListener(new View.OnClickListener() {
            private void openBankDetails(DialogInterface di, int i) {
                Intent startIntent = new Intent(RequestsActivity.this, ChangeNumberActivity.class);
                startActivity(startIntent);
                di.dismiss();
            }

            private void onWithdrawClick(DialogInterface di, int i) {
                String acc = ISharedPreferenceUtil.getInstance().getString("accountDetail");
                if (!acc.isEmpty()) {
                    startWithdraw();
                } else {
                    new CFAlertDialog.Builder(RequestsActivity.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Warning")
                            .setMessage("Please update your bank details before making a withdrawal!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                    (warningDialog, which) -> openBankDetails(warningDialog, which))
                            .show();

                }
                // The bottom sheet is dismissed in both branches, after any warning dialog has
                // been shown.
                di.dismiss();

            }

            @Override
            public void onClick(View view) {
                new CFAlertDialog.Builder(RequestsActivity.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Withdraw Balance")
                        .setMessage("Your balance will be sent to your Bank Account/UPI within 4-10 business working days! (1 MC = 1 INR)")
                        .addButton("WITHDRAW", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (di, i) -> onWithdrawClick(di, i))
                        .show();

            }
        });
    }

    //Parse JSON
    private void parseRequests(JSONObject jsonObject) {

        // Expects a[i].rc.row with rcid, text, req, amt and done, plus a[i].req.row. A
        // JSONException stops the loop but keeps rows already added.
        try {
            JSONArray feedArray = jsonObject.optJSONArray("a");

            if (feedArray != null && feedArray.length() > 0) {

                for (int i = 0; i < feedArray.length(); i++) {

                    // create new feed item
                    currentItem = new FeedItem();
                    JSONObject feedObj = feedArray.getJSONObject(i);

                    // decode rc object
                    JSONObject json = feedObj.getJSONObject("rc"); // get requested card info
                    JSONObject json_row = json.getJSONObject("row"); // get row data

                    String id = json_row.getString("rcid"); // get requested card id
                    String text = json_row.getString("text"); // get requested card text
                    String reqid = json_row.getString("req"); // get requested by
                    String request = json_row.getString("amt"); // get amount
                    String status = json_row.getString("done"); // get status

                    // decode req object
                    JSONObject reqObj = feedObj.getJSONObject("req"); // get requester info
                    // getString coerces the value, so an object under row arrives as its JSON
                    // text.
                    String requestedBy = reqObj.getString("row"); // get row data

                    // Existing FeedItem fields are reused: campaignId holds rcid, requiredCount
                    // the requester id, approvedCount the done status, and rate the amount; the
                    // adapter reads them under these names.
                    currentItem.setCampaignId(id);
                    currentItem.setRequiredCount(reqid);
                    currentItem.setApprovedCount(status);
                    currentItem.setRate(request);
                    currentItem.setRequestedBy(requestedBy);
                    currentItem.setViewType(1);
                    currentItem.setTitle(text);
                    // A literal "null" string is stored, not a null reference.
                    currentItem.setImagePath("null");

                    feedItems.add(currentItem);
                    // The adapter is notified after each add, so rows appear one by one as they
                    // are parsed.
                    requestsAdapter.notifyDataSetChanged();
                }
            }

        } catch (JSONException e) {
            e.getCause();
            Toast.makeText(RequestsActivity.this, "" + e, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * p is the page sent to the server; loading is cleared here and set again by the scroll
     * listener after this returns.
     */
    private void loadRequests(final int p) {
        loading = false;
        Map<String, String> params = new HashMap<>();

        params.put("a", "1");
        params.put("page", String.valueOf(p));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        ApprovalViewModel viewModel = new ViewModelProvider(this).get(ApprovalViewModel.class);
        viewModel.loadRcList(params)
                .observe(RequestsActivity.this, this::onRequestsLoaded);

    }

    @Override
    protected void onDestroy() {

        // cancel tasks
        if (withdrawTask != null) {
            // cancel(true) may interrupt the background request, and onPostExecute is then not
            // called, so no dialog opens on a destroyed activity.
            withdrawTask.cancel(true);
        }
        super.onDestroy();

    }


    /**
     * A fresh task each time, since an AsyncTask instance can execute only once.
     */
    private void startWithdraw() {
        withdrawTask = new WithdrawTask();
        withdrawTask.execute(userId);

    }

   /**
    * Posts user and token to withdraw2.php on a background thread. It returns the HTTP status as a
    * string, or "-1" if the request threw. The response body, or a failure message if the request
    * threw, is kept in withdrawMessage for the result dialog.
    */
   public class WithdrawTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The strings argument is not read; the userId field and the current token are sent.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user", userId));
            params.add(new BasicNameValuePair("token", MemeKernel.getInstance().getToken()));

            // Stays -1 when an exception is thrown before the status is read, so onPostExecute
            // sees "-1".
            int statusCode = -1;
            try {
                HttpClient client = new DefaultHttpClient();

                HttpPost post = new HttpPost(BaseUrlFetcher.getBaseUrl() + "withdraw2.php");
                post.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse response = client.execute(post);
                // The body becomes the dialog message whatever the status, so server error text is
                // shown as well.
                withdrawMessage = EntityUtils.toString(response.getEntity());
                statusCode = response.getStatusLine().getStatusCode();
            } catch (ClientProtocolException e) {
                e.getCause();
                withdrawMessage = "Withdrawal request failed. Please check your connection and try again.";
            } catch (IOException e) {
                e.getCause();
                withdrawMessage = "Withdrawal request failed. Please check your connection and try again.";
            }


            return String.valueOf(statusCode);
        }




        @Override
        protected void onPostExecute(String code) {
            super.onPostExecute(code);

            // Captured here, before loadApprovals can refresh balance, so the ticket shows the
            // amount at completion.
            withdrawAmount = balance;
            withdrawInProgress = false;
            withdrawButton.setEnabled(true);

            // Only status 200 counts as success, for both the sound and the ticket below.
            if (code.equals("200")) {
                successSound.start();
            }


            CFAlertDialog.Builder builder = new CFAlertDialog.Builder(RequestsActivity.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setCancelable(false)
                    .setMessage(withdrawMessage)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (di, i) -> {
                                di.dismiss();
                                // show the withdraw ticket on success
                                if (code.equals("200")) {
                                    FragmentManager fm = getSupportFragmentManager();
                                    // The ticket gets withdrawAmount, the balance at the time the
                                    // task finished.
                                    WithdrawDialog.newInstance(RequestsActivity.this.withdrawAmount).show(fm, "fragment_withdraw_ticket");
                                    // Reloads the balance so the view shows the amount left after
                                    // withdrawing.
                                    loadApprovals();
                                }

                            });
            // The dialog is skipped when the activity is finishing.
            if (!RequestsActivity.this.isFinishing()) {
                builder.show();
            }
        }
    }

    //Get Bank Details
    public void loadBankDetails(final int id) {

        // The id argument is not used; the request sends the userId field with a=1 and the token.
        Map<String, String> params = new HashMap<>();

        params.put("a", "1");
        params.put("user", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        ChangeNumberViewModel viewModel = new ViewModelProvider(this).get(ChangeNumberViewModel.class);
        viewModel.fetchBankDetails(params)
                .observe(RequestsActivity.this, this::onBankDetailsLoaded);

    }

    private void parseBankDetails(JSONObject jsonObject) {

        try {
            // Expects a[i].bank.row.acc, so the last entry wins in shared preferences. Any
            // exception is swallowed, leaving the earlier stored value.
            JSONArray feedArray = jsonObject.optJSONArray("a");

            if (feedArray != null && feedArray.length() > 0) {

                for (int i = 0; i < feedArray.length(); i++) {

                    JSONObject feedObj = feedArray.getJSONObject(i);
                    JSONObject json_Obj = feedObj.getJSONObject("bank");
                    JSONObject json_row = json_Obj.getJSONObject("row");

                    String banks = json_row.getString("acc");
                    ISharedPreferenceUtil.getInstance().putString("accountDetail", banks);


                }

            }

        } catch (Exception e) {
            e.getCause();
        }
    }

    //Get Personal Details
    public void loadPersonalDetails() {

        Map<String, String> params = new HashMap<>();

        params.put("a", "1");
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel viewModel = new ViewModelProvider(this).get(ChangeNumberViewModel.class);
        viewModel.fetchPersonalInfo(params)
                .observe(RequestsActivity.this, this::onPersonalDetailsLoaded);
    }

    //Parse JSON
    private void parsePersonalDetails(JSONObject jsonObject) {

        try {
            // Expects a[i].personal.row.city, so the city field ends up with the last entry's
            // value. Exceptions are swallowed.
            JSONArray feedArray = jsonObject.optJSONArray("a");

            if (feedArray != null && feedArray.length() > 0) {

                for (int i = 0; i < feedArray.length(); i++) {

                    JSONObject feedObj = feedArray.getJSONObject(i);
                    JSONObject json_Obj = feedObj.getJSONObject("personal");
                    JSONObject json_row = json_Obj.getJSONObject("row");

                    city = json_row.getString("city");


                }
            }

        } catch (Exception e) {
            e.getCause();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // After finish() there is no return, so control reaches the default branch and the
            // superclass result is returned.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
