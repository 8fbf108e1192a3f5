/*
 * Runs the earnings screen of the requested section: the user's balance, a paginated list of the
 * user's requests, and buttons for the passbook, detail updates and withdrawal. initViews wires
 * the views, then fires four requests through activity-scoped view models: bank details, which
 * cache the "accountDetail" preference both withdrawal paths check, personal details, page 1 of
 * the list and the balance. The on...Loaded handlers parse each reply into feedItems or fields and
 * clear the shared isLoading flag. WithdrawTask posts to withdraw2.php off the main thread; on
 * status 200 it plays a sound, reloads the balance and offers a withdraw ticket.
 */
package sollaro.com.sis.RequestedSection.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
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
import sollaro.com.sis.RequestedSection.activity.PassbookActivity;
import sollaro.com.sis.WithdrawDialog;
import sollaro.com.sis.RequestedSection.adapter.RequestedMemesAdapter;

public class RequestedTasksFragment extends Fragment {
    private FancyButton updateDetailsButton;
    private FancyButton withdrawButton;
    private FancyButton passbookButton;
    private RecyclerView recyclerView;
    private RequestedMemesAdapter adapter;
    private List<FeedItem> feedItems;
    private FeedItem currentItem;
    private TextView balanceText;
    /**
     * Created in initViews from R.raw.cash and started only after a withdrawal answers with status
     * 200.
     */
    private MediaPlayer successSound;
    /**
     * Shown once in initViews and dismissed only by a non-null balance reply or a non-null
     * request-page reply.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so onDestroy can cancel a withdrawal that is still running.
     */
    private WithdrawTask withdrawTask;
    private Toolbar toolbar;

    private String userId;
    private boolean isLoading;
    /**
     * Next page the scroll listener asks for; it starts at 2 because initViews requests page 1
     * directly.
     */
    private int page = 2;
    private String pendingAmount = "0";
    /**
     * Written by WithdrawTask on its background thread and read in onPostExecute, which AsyncTask
     * runs on the main thread after doInBackground has returned.
     */
    private String responseBody;
    private String withdrawAmount;
    /**
     * Last balance string parsed from the balance reply; WithdrawTask copies it as the amount
     * shown on the withdraw ticket.
     */
    private String balance;
    private String lastAmount = "0";
    /**
     * Set from the "city" field of the personal-details reply by saveCity.
     */
    private String city;

    private void setupPassbookButton() {
        passbookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PassbookActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * The bottom sheet offers two screens: ChangeNumberActivity for bank or UPI details and
     * PersonalDetailActivity for personal details.
     */
    private void setupUpdateButton() {
        updateDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CFAlertDialog.Builder(getContext())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Update Details")
                        .addButton("Update Bank/UPI Details",
                                -1,
                                -1,
                                CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (dialog, which) -> {
                                    Intent bank = new Intent(getContext(), ChangeNumberActivity.class);
                                    startActivity(bank);
                                })
                        .addButton("Update Personal Details",
                                -1,
                                -1,
                                CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (dialog, which) -> {
                                    Intent pdetail = new Intent(getContext(), PersonalDetailActivity.class);
                                    startActivity(pdetail);
                                })
                        .show();
            }
        });
    }

    private void setupWithdrawButton() {
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored account detail is written by saveBankDetails; an empty value means no
                // bank or UPI detail is on record, so the user is sent to update it instead of
                // withdrawing.
                if(!ISharedPreferenceUtil.getInstance().getString("accountDetail").isEmpty()) {
                    startWithdrawTask();
                } else {
                    new CFAlertDialog.Builder(getContext())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Warning")
                            .setMessage("Please update your bank details before making a withdrawal!")
                            .addButton("OKAY",
                                    -1,
                                    -1,
                                    CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                    CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                    (dialog, which) -> {
                                        Intent bank = new Intent(getContext(), ChangeNumberActivity.class);
                                        startActivity(bank);
                                        dialog.dismiss();
                                    })
                            .show();
                }
            }
        });
    }

    private void initViews(View view) {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view2);
        balanceText = (TextView) view.findViewById(R.id.balance_textview_checks);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        progressDialog = new ProgressDialog(new ContextThemeWrapper(getContext(), R.style.Theme_AppCompat_Dialog));
        withdrawButton = (FancyButton) view.findViewById(R.id.redeemnow_button);
        passbookButton = (FancyButton) view.findViewById(R.id.showpassbook_button);
        updateDetailsButton = (FancyButton) view.findViewById(R.id.updatedetail_button);
        recyclerView.setClickable(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        feedItems = new ArrayList<>();
        recyclerView.setNestedScrollingEnabled(false);
        // Listeners are attached only after every button and balanceText has been found, since
        // each setup method dereferences them.
        setupListeners();
        // userId must be a decimal integer string here, because Integer.parseInt throws on
        // anything else.
        loadBankDetails(Integer.parseInt(userId));
        loadPersonalDetails();
        successSound = MediaPlayer.create(getContext(), R.raw.cash);
        // feedItems is handed to the adapter here and later appended by parseRequests, so both
        // work on one list; the adapter must exist before any page reply, which notifies it.
        adapter = new RequestedMemesAdapter(getContext(), feedItems);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                // Near-end test: with 30 items and row 25 last visible, 25 + 5 >= 30 triggers a
                // load, while row 24 does not.
                boolean lastItem = layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount ? true : false;

                // load the next page once the list is scrolled close to its end
                if (totalItemCount > 0 && lastItem && CheckInternet.isConnected((AppCompatActivity) getActivity()) && !isLoading) {
                    loadPage(page);
                    page++;
                    isLoading = true;
                }
            }
        });
        progressDialog.setMessage("");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // The spinner is shown before any request is queued and stays until a balance or page
        // reply succeeds.
        progressDialog.show();
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setContentView(R.layout.progress_dialog);

        // Page 1 and the balance are requested only once the adapter, scroll listener and dialog
        // exist, since their handlers use all three.
        loadPage(1);
        loadApprovals();


    }

    private void onBankDetailsLoaded(JSONObject response) {
        if(response != null) {
            saveBankDetails(response);

        }
    }

    private void onPersonalDetailsLoaded(JSONObject response) {
        if(response != null) {
            saveCity(response);

        }
    }
    /**
     * Because both this handler and onWithdrawPageLoaded dismiss the spinner, it closes as soon as
     * either the balance or a page arrives successfully.
     */
    private void onApprovalsLoaded(JSONObject response) {
        if(response != null) {
            parseBalance(response);
            // Clearing the flag here also releases the page guard, so a balance reload after a
            // withdrawal lets the scroll listener request again.
            isLoading=false;
            progressDialog.dismiss();
        }
    }
    private void onWithdrawPageLoaded(JSONObject response) {
        if(response != null) {
            parseRequests(response);
            isLoading=false;
            progressDialog.dismiss();
        } else {
            // A failed request answers null: the same page is asked for again on the next scroll.
            page--;
            isLoading=false;
        }
    }
    private void setupListeners() {
        setupPassbookButton();
        setupUpdateButton();
        setupWithdrawButton();
        setupBalanceClick();
    }

    /**
     * Every element writes the same preference key, so with several rows the last "acc" value is
     * the one kept; any exception is swallowed, leaving writes made before it in place.
     */
    private void saveBankDetails(JSONObject response) {
        try{
            JSONArray bankinfo = response.optJSONArray("a");
            if(bankinfo!=null && bankinfo.length()>0) {
                for (int i = 0; i < bankinfo.length(); i++) {
                    JSONObject data = bankinfo.getJSONObject(i);
                    JSONObject bankdetails = data.getJSONObject("bank");
                    JSONObject bankrow = bankdetails.getJSONObject("row");
                    String details = bankrow.getString("acc");
                    ISharedPreferenceUtil.getInstance().putString2("accountDetail",details);
                }
            }
        }catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * As in saveBankDetails, the last element's "city" wins and exceptions are swallowed, leaving
     * city at its previous value, which starts as null.
     */
    private void saveCity(JSONObject response) {
        try{
            JSONArray bankinfo = response.optJSONArray("a");
            if(bankinfo!=null && bankinfo.length()>0) {
                for (int i = 0; i < bankinfo.length(); i++) {
                    JSONObject data = bankinfo.getJSONObject(i);
                    JSONObject personal = data.getJSONObject("personal");
                    JSONObject personalrow = personal.getJSONObject("row");
                    String details = personalrow.getString("city");
                    city = details;
                }
            }
        }catch (Exception e) {
            e.getCause();
        }
    }
    /**
     * Each element needs an "rc" object whose "row" holds rcid, text, req, amt and done, plus a
     * "req" object whose "row" is the request date; a missing key throws, stops the rest of the
     * page and shows the exception in a toast.
     */
    private void parseRequests(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null && feedArray.length() > 0) {
                for(int i = 0; i < feedArray.length(); i++) {
                    currentItem = new FeedItem();
                    JSONObject data = feedArray.getJSONObject(i);
                    JSONObject rc = data.getJSONObject("rc");
                    JSONObject rcrow = rc.getJSONObject("row");
                    String rcid = rcrow.getString("rcid");
                    String desc = rcrow.getString("text");
                    String req = rcrow.getString("req");
                    String points = rcrow.getString("amt");
                    String done = rcrow.getString("done");
                    JSONObject datetimerow = data.getJSONObject("req");
                    String date = datetimerow.getString("row");

                    currentItem.setCampaignId(rcid);
                    currentItem.setRequiredCount(req);
                    // Stored under the names RequestedMemesAdapter reads them by.
                    currentItem.setApprovedCount(done);
                    currentItem.setRate(points);
                    currentItem.setRequestDate(date);

                    currentItem.setViewType(1);
                    currentItem.setTitle(desc);
                    // The image path is the literal text "null", not a Java null.
                    currentItem.setImagePath("null");

                    feedItems.add(currentItem);

                    // Notified once per appended item, so rows appear as they are parsed.
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.getCause();
            Toast.makeText(this.getContext(), "" + e, Toast.LENGTH_LONG).show();
        }
    }
    private void parseBalance(JSONObject response) {
        try {
            JSONArray balAccount = response.optJSONArray("a");
            if (balAccount != null && balAccount.length() > 0) {
                for(int i = 0; i < balAccount.length(); i++) {
                    currentItem = new FeedItem();
                    JSONObject data = balAccount.getJSONObject(i);
                    JSONObject balance = data.getJSONObject("bal");
                    JSONObject balrow = balance.getJSONObject("row");
                    this.balance = balrow.getString("bal");
                    String pNumber = balrow.getString("pnumber");

                    // A pnumber of "0" is stored as "Not set"; any other value is stored
                    // unchanged.
                    if(pNumber.equals("0")){
                        ISharedPreferenceUtil.getInstance().putString2("pNumber","Not set");
                    } else {
                        ISharedPreferenceUtil.getInstance().putString2("pNumber",pNumber);
                    }

                    // A balance of "150" is displayed as "150 MC".
                    balanceText.setText(this.balance + " MC");
                    // This replaces the listener set by setupBalanceClick, so once a balance reply
                    // has been parsed, tapping the balance shows the rate toast instead of the
                    // withdraw sheet.
                    balanceText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getContext(), "1 MC = 1 INR", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        } catch (JSONException e) {
            e.getCause();
            Toast.makeText(this.getContext(), "" + e, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Until the first balance reply replaces this listener, tapping the balance opens a sheet
     * whose WITHDRAW button applies the same account-detail check as the withdraw button.
     */
    private void setupBalanceClick() {
        balanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CFAlertDialog.Builder(getContext())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Withdraw Balance")
                        .setMessage("Your balance will be sent to your Bank Account/UPI within 4-10 business working days! (1 MC = 1 INR)")
                        .addButton("WITHDRAW",
                                -1,
                                -1,
                                CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (dialog, which) -> {

                                    if(!ISharedPreferenceUtil.getInstance().getString("accountDetail").isEmpty()) {
                                        startWithdrawTask();
                                    } else {
                                        new CFAlertDialog.Builder(getContext())
                                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                                .setTitle("Warning")
                                                .setMessage("Please update your bank details before making a withdrawal!")
                                                .addButton("OKAY",
                                                        -1,
                                                        -1,
                                                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                        (warningDialog, warningWhich) -> {
                                                            Intent bank = new Intent(getContext(), ChangeNumberActivity.class);
                                                            startActivity(bank);
                                                            warningDialog.dismiss();
                                                        })
                                                .show();
                                    }

                                    // The outer sheet is dismissed on both branches, after the
                                    // withdrawal has started or the warning has been shown.
                                    dialog.dismiss();
                                })
                        .show();
            }
        });
    }

    /**
     * Requests one page of the user's requests through the activity-scoped ApprovalViewModel; the
     * observer is tied to the activity's lifecycle, and every reply goes to onWithdrawPageLoaded.
     */
    private void loadPage(int page) {
        // Cleared before the request; the scroll listener raises it again right after this
        // returns, while the initial call from initViews leaves it clear.
        isLoading=false;
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("page","" + page);
        params.put("uname", userId);
        params.put("token",MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(ApprovalViewModel.class).loadRcList(params).observe(getActivity(), response -> {
            onWithdrawPageLoaded(response);
        });
    }

    /**
     * Fetches the balance and phone number; called from initViews and again after a withdrawal
     * answering 200, so the shown balance is refreshed.
     */
    private void loadApprovals() {
        isLoading=false;
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("user", userId);
        params.put("token",MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(ApprovalViewModel.class).loadBalance(params).observe(getActivity(), response -> {
            onApprovalsLoaded(response);
        });
    }
    /**
     * The reply feeds saveBankDetails through onBankDetailsLoaded, which stores the account detail
     * the withdrawal checks depend on.
     */
    public void loadBankDetails(int uid) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("user", userId);
        params.put("token",MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(ChangeNumberViewModel.class).fetchBankDetails(params).observe(getActivity(), response -> {
            onBankDetailsLoaded(response);
        });
    }
    /**
     * Sends userId under "uname", while the bank-details and balance requests send it under
     * "user".
     */
    public void loadPersonalDetails() {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("uname", userId);
        params.put("token",MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(ChangeNumberViewModel.class).fetchPersonalInfo(params).observe(getActivity(), response -> {
            onPersonalDetailsLoaded(response);
        });
    }

    /**
     * initViews needs the inflated view for its lookups, so every request starts as soon as the
     * view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_requested, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    /**
     * Posts the user id and session token as a form on a background thread and returns the HTTP
     * status as a string; onPostExecute then uses it on the main thread together with the
     * fragment's fields.
     */
    public class WithdrawTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... params) {
            // Stays -1 when the request throws, so onPostExecute receives "-1" and takes the
            // failure path.
            int responseCode = -1;
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("user", userId));
            nameValuePair.add(new BasicNameValuePair("token",MemeKernel.getInstance().getToken()));

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "withdraw2.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
                HttpResponse response = httpClient.execute(httpPost);
                // The body is kept in a field so onPostExecute can show it; after an I/O failure
                // it holds a failure message instead.
                responseBody = EntityUtils.toString(response.getEntity());
                // Only 200 counts as success later; any other status, such as 500, still shows the
                // server's body but plays no sound and offers no ticket.
                responseCode = response.getStatusLine().getStatusCode();

            } catch (ClientProtocolException e) {
                e.getCause();
                responseBody = "Withdrawal request failed. Please check your connection and try again.";
            } catch (IOException e) {
                e.getCause();
                responseBody = "Withdrawal request failed. Please check your connection and try again.";
            }

            return String.valueOf(responseCode);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // Captured before loadApprovals, whose reply arrives later, so the ticket shows the
            // balance as parsed before this withdrawal.
            withdrawAmount = balance;
            if(response.equals("200")) {
                successSound.start();
                loadApprovals();
            }
            final CFAlertDialog.Builder dialog = new CFAlertDialog.Builder(getContext())
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setCancelable(false)
                    .setMessage(responseBody)
                    .addButton("OKAY",
                            -1,
                            -1,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (alertDialog, which) -> {

                                alertDialog.dismiss();

                                // The ticket dialog appears only after the user closes the result
                                // sheet, and only for status 200.
                                if(response.equals("200")) {
                                    FragmentManager fm = getFragmentManager();
                                    WithdrawDialog withdrawDialog = WithdrawDialog.newInstance(withdrawAmount);
                                    withdrawDialog.show(fm, "fragment_withdraw_ticket");
                                }
                            });
            // The result sheet is shown only while the hosting activity is not finishing.
            if(!getActivity().isFinishing())
                dialog.show();
        }
    }
    /**
     * Each call builds a new task, since an AsyncTask instance can be executed only once; the
     * field keeps only the latest task for cancellation.
     */
    private void startWithdrawTask() {
        withdrawTask = new WithdrawTask();
        withdrawTask.execute(userId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the result sheet is
        // not built after the fragment is destroyed.
        if (withdrawTask != null) withdrawTask.cancel(true);
        super.onDestroy();
    }
}
