/*
 * Shows the user's coin balance with a paged, endlessly scrolling withdrawal history, and routes
 * to the withdraw, coupons, tasks and payment-details screens. onCreate binds views and handlers
 * and creates the adapter over the shared withdrawals list. onResume then, when needsRefresh or
 * needsBankRefresh is set, reloads page 1 of the balance and the withdrawal flags through
 * RewardsViewModel. Balance responses append rows in bindBalance, reaching the bottom of the
 * scroll requests the next page, and the withdraw button waits on totalEarnings and bankDetails,
 * which those responses fill. Handlers that open screens able to change the balance or bank data
 * set the refresh flags, so the data reloads on return.
 */
package sollaro.com.sis.NewRewardsSection.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.R;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.NewRewardsSection.dataModels.RewardsBalanceModel;
import sollaro.com.sis.NewRewardsSection.fragment.InfoDialogFragment;
import sollaro.com.sis.NewRewardsSection.viewModel.RewardsViewModel;
import sollaro.com.sis.ProfileSection.activity.ChangeNumberActivity;
import sollaro.com.sis.rewards.adapter.WithdrawalAdapter;
import sollaro.com.sis.ui.dialog.MessageDialog;

public class UserBalanceActivity extends AppCompatActivity {

    private RecyclerView withdrawalsList;
    private WithdrawalAdapter withdrawalsAdapter;
    private TextView balanceText;
    private TextView emptyText;
    private CardView withdrawCard;
    private ImageView couponsIcon;
    private CardView getMoreCard;
    private MaterialCardView paymentDetailsCard;
    private Toolbar toolbar;
    private TextView balanceLabel;
    private TextView titleText;
    private ImageView animatedIcon;
    private ImageView infoIcon;
    private ImageView infoIconAlt;
    private NestedScrollView scrollView;

    private String userId = ISharedPreferenceUtil.getInstance().getString("userID");
    /**
     * Scratch holder replaced for every parsed row; each list entry is a new object, not the one
     * created here.
     */
    private RewardsBalanceModel.Withdrawal currentWithdrawal = new RewardsBalanceModel.Withdrawal();
    /**
     * The same list instance is handed to WithdrawalAdapter, so it is only changed in place
     * (cleared or appended), with the adapter notified after each change.
     */
    private List<RewardsBalanceModel.Withdrawal> withdrawals = new ArrayList<>();
    private float balance = 0;
    /**
     * -1 marks the balance as not yet loaded; the withdraw handler shows a wait toast until
     * bindBalance stores a real value.
     */
    private float totalEarnings = -1;
    private String minAmount;
    private String maxAmount;
    private String personalDetails;
    /**
     * Number of the last requested history page; onResume resets it to 1 and onScrollChanged
     * pre-increments it.
     */
    private int page = 1;
    /**
     * Set when a page request starts and cleared only after a response with a non-empty
     * withdrawals array, so an empty or missing array leaves it set and blocks further
     * scroll-triggered requests.
     */
    private boolean isLoading;

    /**
     * Reused on every scroll event for the visibility test instead of allocating a new Rect each
     * time.
     */
    final Rect visibleRect = new Rect();
    private String fromNotif = "0";
    private String fromNotifType = "0";

    /**
     * null until the withdrawal-flags response is parsed; only the value "1" lets the withdraw
     * button open the amount screen.
     */
    private String bankDetails = null;
    /**
     * Both start true so the first onResume loads history and flags; click handlers set them again
     * before leaving so that returning reloads.
     */
    private boolean needsRefresh = true;
    private boolean needsBankRefresh = true;

    private void initViews() {
        withdrawalsList = findViewById(R.id.withdrawals);
        balanceText = findViewById(R.id.balance);
        emptyText = findViewById(R.id.empty);
        withdrawCard = findViewById(R.id.withdraw_card);
        couponsIcon =  findViewById(R.id.couponsIcon);

        animatedIcon =  findViewById(R.id.animated_icon);
         getMoreCard = findViewById(R.id.get_more_card);
         paymentDetailsCard = findViewById(R.id.payment_details_card);

        toolbar = findViewById(R.id.toolbar);
        scrollView = findViewById(R.id.scroll_view);
        balanceLabel = findViewById(R.id.balanceLabel);
        titleText = findViewById(R.id.title_text);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        infoIcon = findViewById(R.id.info_icon);
        infoIconAlt = findViewById(R.id.info_icon_alt);

        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponInfo();
            }
        });

        infoIconAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponInfo();
            }
        });


    }

    /**
     * The confirm listener is attached right after show and only dismisses the dialog.
     */
    private void showCouponInfo(){
        MessageDialog dialog = MessageDialog.newInstance("BRAND_COUPON_INFO");
        dialog.show(getSupportFragmentManager(), dialog.getTag());
        dialog.setListener(new MessageDialog.CardClickListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
    }

    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        scrollView.getHitRect(visibleRect);

        // getLocalVisibleRect overwrites the rect and returns whether any part of the balance
        // label is currently on screen, which decides the title text.
        if (balanceLabel.getLocalVisibleRect(visibleRect)) {
            // balance label is visible in the NestedScrollView's visible area
            titleText.setText("MemeChat Balance");
            infoIcon.setVisibility(View.GONE);
        } else {
            // balance label is scrolled out of view
            titleText.setText("History");
            // The title-bar info icon appears only once the balance label has scrolled away;
            // infoIconAlt opens the same dialog from the page itself.
            infoIcon.setVisibility(View.VISIBLE);
        }
        if (v.getChildAt(v.getChildCount() - 1) != null) {
            // The bottom is reached when scrollY covers the content height minus the viewport,
            // e.g. a 3000px child in a 1200px view triggers at scrollY 1800 or more; requiring
            // scrollY > oldScrollY ignores upward scrolls and repeated events at the same
            // position.
            if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                    scrollY > oldScrollY) {
                //code to fetch more data for endless scrolling
                if (CheckInternet.isConnected(UserBalanceActivity.this)) {
                    if (!isLoading) {
                        // Pre-increment stores the new page number in the field before the
                        // request, so the next trigger asks for the page after this one.
                        loadWithdrawals(++page);
                    }
                }
            }
        }

    }


    private void onWithdrawalsPageLoaded(
            @Nullable JSONObject jsonObj
    ) {
        if (jsonObj != null) {
            bindBalance(jsonObj);
        }
    }

    private void onBankDetailsLoaded(
            @Nullable JSONObject jsonObj
    ) {
        if (jsonObj != null) {
            // Keys are read in order; if one of the first four is missing, the throw leaves
            // bankDetails at its previous value, initially null, so the withdraw button keeps
            // asking the user to wait.
            try {
                minAmount = jsonObj.getString("min_amount");
                maxAmount = jsonObj.getString("max_amount");
                personalDetails = jsonObj.getString("personal_details");
                bankDetails = jsonObj.getString("bank_details");
                String errorMsg = jsonObj.getString("error_msg");
                // Persisted through putString2 under "instantWithdrawErrorMessage"; this activity
                // itself does not read it back.
                ISharedPreferenceUtil.getInstance().putString2("instantWithdrawErrorMessage",errorMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindBalance(@NonNull JSONObject jsonObj) {
        // This local list shadows the field: rows are collected here and appended to the adapter's
        // list only after the whole array has parsed, so a JSONException partway through adds none
        // of that page.
        List<RewardsBalanceModel.Withdrawal> withdrawals = new ArrayList<>();
        try {
            String balanceVal = jsonObj.getString("balance");
            // Rounded to two decimals via hundredths: "7.126" becomes 712.6, rounds to 713, then
            // 7.13.
            totalEarnings = (float) (Math.round(Float.parseFloat(jsonObj.getString("total_earnings")) * 100.0) / 100.0);
            balanceText.setText(balanceVal + "MC");
            balance = Float.parseFloat(balanceVal);

            JSONArray withdrawalsArray = jsonObj.optJSONArray("withdrawals");
            if (withdrawalsArray != null && withdrawalsArray.length() > 0) {
                for (int index = 0; index < withdrawalsArray.length(); index++) {
                    currentWithdrawal = new RewardsBalanceModel.Withdrawal();
                    JSONObject withdrawalObj = withdrawalsArray.getJSONObject(index);
                    String amt = withdrawalObj.getString("amt");
                    String date = withdrawalObj.getString("date");
                    String status = withdrawalObj.getString("status");
                    currentWithdrawal.setAmount(amt);
                    currentWithdrawal.setDate(date);
                    currentWithdrawal.setStatus(status);
                    withdrawals.add(currentWithdrawal);
                }
                // Visibility is set only from the first page, so later pages never hide the list.
                if (page == 1) {
                    if (withdrawals.size() < 1) {
                        emptyText.setVisibility(View.VISIBLE);
                        withdrawalsList.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.GONE);
                        withdrawalsList.setVisibility(View.VISIBLE);
                    }
                }

                if (withdrawals.size() > 0) {
                    this.withdrawals.addAll(withdrawals);
                    // The first argument is the start index of the new items, taken from the size
                    // after appending.
                    withdrawalsAdapter.notifyItemRangeInserted(this.withdrawals.size() - withdrawals.size(), withdrawals.size());
                }
                isLoading = false;
            }

        } catch (JSONException e) {

            e.getCause();
            Toast toast = Toast.makeText(UserBalanceActivity.this, "" + e, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void loadBankDetailsClickHandlers() {

        withdrawCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks are ordered: balance loaded first, then bank flags, and only
                // bankDetails "1" opens the amount screen with the balance, limits and total
                // earnings as extras.
                if (totalEarnings == -1) {
                    Toast.makeText(UserBalanceActivity.this,
                            "Fetching your balance! Please wait.", Toast.LENGTH_SHORT).show();
                } else {
                    if (bankDetails != null) {
                        if (bankDetails.equals("1")) {
                            try {
                                JSONObject attributes = new JSONObject();
                                attributes.put("content", "Withdraw");
                                AttributionService.logEvent("Rewards_Balance", attributes);
                            } catch (Exception ignore) { }
                            // Flagged so that onResume reloads the history and balance when the
                            // user comes back from withdrawing.
                            needsRefresh = true;
                            Intent withdrawIntent = new Intent(UserBalanceActivity.this, WithdrawalAmountActivity.class);
                            withdrawIntent.putExtra("balance", balance);
                            withdrawIntent.putExtra("minimumAmount", minAmount);
                            withdrawIntent.putExtra("total_earnings", totalEarnings);
                            withdrawIntent.putExtra("maximumAmount", maxAmount);
                            startActivity(withdrawIntent);
                        } else {
                            // Any bankDetails value other than "1" is treated as missing payment
                            // details; the dialog's button opens ChangeNumberActivity and marks
                            // the bank flags for reload on return.
                            InfoDialogFragment dialog = InfoDialogFragment.newInstance("PAYMENT_DETAILS_MISSING");
                            dialog.show(getSupportFragmentManager(), dialog.getTag());
                            dialog.setButtonListener(new InfoDialogFragment.ButtonListener() {
                                @Override
                                public void onButtonClick() {
                                    dialog.dismiss();
                                    needsBankRefresh = true;
                                    Intent bankIntent = new Intent(UserBalanceActivity.this, ChangeNumberActivity.class);
                                    startActivity(bankIntent);
                                }
                            });
                        }
                    }else {
                        Toast.makeText(UserBalanceActivity.this,
                                "Fetching your bank details! Please wait.", Toast.LENGTH_SHORT).show();

                    }

                }
            }
        });

        couponsIcon.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 try {
                     JSONObject attributes = new JSONObject();
                     attributes.put("content", "YourCoupons");
                     AttributionService.logEvent("Rewards_Balance", attributes);
                 } catch (Exception ignore) { }
                 Intent couponsIntent = new Intent(UserBalanceActivity.this, YourCouponsActivity.class);
                 startActivity(couponsIntent);
             }
         });

        Animation animation =
                AnimationUtils.loadAnimation(UserBalanceActivity.this, R.anim.gift_box_anim);
        // INFINITE repeat keeps the gift icon animating for as long as the screen is shown.
        animation.setRepeatCount(Animation.INFINITE);
        animatedIcon.setAnimation(animation);

        getMoreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject attributes = new JSONObject();
                    attributes.put("content", "GetMoreMC");
                    AttributionService.logEvent("Rewards_Balance", attributes);
                } catch (Exception ignore) { }
                Intent intent = new Intent(UserBalanceActivity.this, DailyTasksActivity.class);
                intent.putExtra("from","get_mc");
                startActivity(intent);
            }
        });

        paymentDetailsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject attributes = new JSONObject();
                    attributes.put("content", "PaymentDetails");
                    AttributionService.logEvent("Rewards_Balance", attributes);
                } catch (Exception ignore) { }
                needsBankRefresh = true;
                Intent bankIntent = new Intent(UserBalanceActivity.this, ChangeNumberActivity.class);
                startActivity(bankIntent);
            }
        });


        scrollView.getHitRect(visibleRect);

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });

        // Created in onCreate, before the first onResume request, so bindBalance can notify it; it
        // is given the field list that bindBalance and onResume change.
        withdrawalsAdapter = new WithdrawalAdapter(this, withdrawals);
        withdrawalsList.setAdapter(withdrawalsAdapter);
    }

    private void loadWithdrawals(final int page) {
        // Each call adds a lifecycle-bound observer to whatever fetchBalancePage returns on the
        // activity-scoped ViewModel; results arrive in onWithdrawalsPageLoaded.
        isLoading = true;
        final Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("page", String.valueOf(page));
        final RewardsViewModel viewModel = new ViewModelProvider(this).get(RewardsViewModel.class);
        viewModel.fetchBalancePage(params).observe(this, this::onWithdrawalsPageLoaded);
    }

    private void loadBankDetails() {
        final Map<String, String> params = new HashMap<>();
        params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
        final RewardsViewModel viewModel = new ViewModelProvider(this).get(RewardsViewModel.class);
        viewModel.fetchWithdrawalFlags(params).observe(this, this::onBankDetailsLoaded);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_balance);
        // Extras are optional; when the screen is opened from a notification, a "fromNotif" of "1"
        // logs an AppNotif event with the notification type.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Any exception here, including one caused by a missing extra, is swallowed so the
            // screen still opens.
            try {
                fromNotif = extras.getString("fromNotif");
                fromNotifType = extras.getString("fromNotifType");
                Log.e("AppNotif", fromNotif);
                if (fromNotif.equals("1")) {
                    JSONObject attributes = new JSONObject();
                    attributes.put("type", fromNotifType);
                    AttributionService.logEvent("AppNotif", attributes);
                }
            } catch (Exception ignore) {
            }
        }

        // initViews must run first: the handler setup uses the views it binds and creates the
        // adapter that the first load from onResume needs.
        initViews();
        loadBankDetailsClickHandlers();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 1 clears the shared list and tells the adapter at once, so old rows
        // disappear before the new page arrives.
        if (needsRefresh) {
            needsRefresh = false;
            page = 1;
            withdrawals.clear();
            loadWithdrawals(page);
            if ( withdrawalsAdapter != null) {
                withdrawalsAdapter.notifyDataSetChanged();
            }
        }
        // Bank flags reload on their own, e.g. coming back from ChangeNumberActivity refreshes
        // them without reloading the history.
        if (needsBankRefresh) {
            needsBankRefresh = false;
            loadBankDetails();
        }
    }
}
