/*
 * Rewards home screen that reads the user id from shared preferences, asks RewardsViewModel for
 * the main page JSON, and parses the reply into a balance text plus giveaways, scratch cards and
 * brand coupons in three RecyclerViews. A load starts from onResume, from a swipe refresh, or from
 * an adapter callback. handleResponse runs parseRewards, then parseBrandCoupons on the
 * "brandcoupons" object, and then stops the refresh spinner. The adapters are rebuilt from the
 * parsed data and share the fragment's own list instances, so clearing a list and notifying its
 * adapter empties the rows on screen. Click handlers open daily tasks, the wallet, info dialogs
 * and the tutorial.
 */
package sollaro.com.sis.NewRewardsSection.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AppConstant;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.CustomSwipeRefresh;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.NewRewardsSection.activity.DailyTasksActivity;
import sollaro.com.sis.NewRewardsSection.activity.UserBalanceActivity;
import sollaro.com.sis.NewRewardsSection.dataModels.BrandCardDataModel;
import sollaro.com.sis.NewRewardsSection.model.RewardItem;
import sollaro.com.sis.NewRewardsSection.model.ScratchCardItem;
import sollaro.com.sis.NewRewardsSection.viewModel.RewardsViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.rewards.adapter.BrandCouponAdapter2;
import sollaro.com.sis.rewards.adapter.GiveawayAdapter;
import sollaro.com.sis.rewards.adapter.ScratchCardAdapter;

public class RewardsFragment extends Fragment {

    private RecyclerView giveawaysList,scratchCardsList,brandCardsList;
    /**
     * Cleared and refilled in place on each load. GiveawayAdapter holds this same instance, so
     * changes show up after a notify.
     */
    private List<RewardItem> giveaways;
    /**
     * Working variables for the parse loops. They hold the last item built and have meaning only
     * while a parse runs.
     */
    private RewardItem currentGiveaway;
    private CardView walletCard;
    private TextView balanceText;
    private CustomSwipeRefresh swipeRefresh;

    private List<ScratchCardItem> scratchCards;
    private ScratchCardItem currentScratchCard;

    private List<BrandCardDataModel.Scratched> scratchedBrandCards;
    private BrandCardDataModel.Scratched currentBrandCard;
    /**
     * Filled only by parseBrandCoupons, and shared with BrandCouponAdapter2 together with
     * scratchedBrandCards.
     */
    private List<BrandCardDataModel.NonScratched> nonScratchedCards;

    private ImageView tutorialButton,dailyTasksButton;

    private GiveawayAdapter giveawayAdapter;
    private ScratchCardAdapter scratchCardAdapter;
    private BrandCouponAdapter2 brandCardAdapter;

    /**
     * Sent as the "uname" parameter on every loadRewards call.
     */
    private String userId;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards,container,false);
        // initViews creates the lists and views that onResume then clears and reloads. This works
        // because onCreateView runs before onResume.
        initViews(view);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Sends the stored user id to the ViewModel and passes each emitted JSONObject to
     * handleResponse. getActivity() must be non-null when this is called.
     */
    private void loadRewards(){
        Log.e("my user ID:::", userId);
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);

        // Scoped to the activity, so fragments of the same activity get the same RewardsViewModel
        // instance.
        RewardsViewModel viewModel = new ViewModelProvider(getActivity()).get(RewardsViewModel.class);
        // Observes with the view as lifecycle owner, so each call's observer lives only as long
        // as the view.
        viewModel.fetchMainPage(params).observe(getViewLifecycleOwner(), response -> {
            handleResponse(response);
        });
    }


    private void initViews(View v){
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        tutorialButton = v.findViewById(R.id.tutorial_image_view);
        dailyTasksButton = v.findViewById(R.id.bg_jackpot_daily_tasks_image);

        dailyTasksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Event logging sits in a catch-all, so a failure to build or send the event never
                // stops DailyTasksActivity from opening.
                try
                {
                    JSONObject eventContent=new JSONObject();

                    eventContent.put("content","DailyTasks");
                    AttributionService.logEvent("Rewards_Home",eventContent);
                } catch (Exception e) {
                    // ignored
                }
                Intent tasksIntent = new Intent(getActivity(),DailyTasksActivity.class);
                startActivity(tasksIntent);
            }
        });

        // Created once per view and then changed only in place, so adapters built later hold these
        // exact instances.
        nonScratchedCards = new ArrayList<>();
        scratchedBrandCards = new ArrayList<>();
        scratchCards = new ArrayList<>();
        giveaways = new ArrayList<>();
        balanceText = v.findViewById(R.id.balance_text);
        walletCard = v.findViewById(R.id.rewards_balance_card_view);

        giveawaysList = v.findViewById(R.id.giveaways_recycler_view);
        scratchCardsList = v.findViewById(R.id.scratch_card_recycler_view);
        brandCardsList = v.findViewById(R.id.brand_coupons_recycler_view);
        swipeRefresh = (CustomSwipeRefresh) v.findViewById(R.id.swipe_to_refresh_nested_scroll);
        giveawaysList.setClickable(true);
        giveawaysList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Leaves scrolling to the enclosing scroll container, so the list moves with the rest of
        // the page.
        giveawaysList.setNestedScrollingEnabled(false);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection, the spinner stops at once and the lists keep their current
                // rows. Otherwise the spinner stays on until handleResponse stops it.
                if (!CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                    CustomDialogBox.showNoInternetSheet((AppCompatActivity)getActivity());
                    swipeRefresh.setRefreshing(false);
                    return;
                }

                // The lists are emptied before the request, so old rows disappear while the new
                // data loads.
                giveaways.clear();
                scratchCards.clear();
                nonScratchedCards.clear();
                scratchedBrandCards.clear();

                // Each adapter is null until the first successful parse has built it.
                if(giveawayAdapter!=null){
                    giveawayAdapter.notifyDataSetChanged();
                }

                if(scratchCardAdapter!=null){
                    scratchCardAdapter.notifyDataSetChanged();
                }

                if(brandCardAdapter!=null){
                    brandCardAdapter.notifyDataSetChanged();
                }

                loadRewards();
            }
        }); // reload data

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        scratchCardsList.setClickable(true);


        walletCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same catch-all as the daily tasks button, so analytics never blocks the wallet
                // screen.
                try
                {
                    JSONObject eventContent=new JSONObject();

                    eventContent.put("content","Wallet");
                    AttributionService.logEvent("Rewards_Home",eventContent);
                } catch (Exception e) {
                    // ignored
                }
                Intent walletIntent = new Intent(getActivity(), UserBalanceActivity.class);
                startActivity(walletIntent);
            }
        });

        ImageView getBrandCouponDetails = (ImageView) v.findViewById(R.id.brand_coupons_info_image_view);
        getBrandCouponDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The type string selects what InfoDialogFragment shows. Here its button also
                // opens DailyTasksActivity, while the scratch card dialog's button only dismisses.
                String type = "BRAND_COUPON_INFO";
                final InfoDialogFragment infoDialog = InfoDialogFragment.newInstance(type);
                infoDialog.show(getChildFragmentManager(), infoDialog.getTag());
                infoDialog.setButtonListener(new InfoDialogFragment.ButtonListener() {
                    @Override
                    public void onButtonClick() {
                        infoDialog.dismiss();
                        Intent tasksIntent = new Intent(getActivity(),DailyTasksActivity.class);
                        startActivity(tasksIntent);
                    }
                });
            }
        });

        ImageView getScratchDetails = (ImageView) v.findViewById(R.id.scratch_cards_info_image_view);
        getScratchDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String type = "SCRATCH_CARD_INFO";
                final InfoDialogFragment infoDialog = InfoDialogFragment.newInstance(type);
                infoDialog.show(getChildFragmentManager(), infoDialog.getTag());
                infoDialog.setButtonListener(new InfoDialogFragment.ButtonListener() {
                    @Override
                    public void onButtonClick() {
                        infoDialog.dismiss();
                    }
                });
            }
        });

        tutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown through the child fragment manager, so the sheet belongs to this fragment.
                TutorialBottomSheetFragment tutorialBottomSheet = TutorialBottomSheetFragment.newInstance();
                // Show the bottom sheet as a dialog
                tutorialBottomSheet.show(getChildFragmentManager(), tutorialBottomSheet.getTag());
            }
        });


    }

    /**
     * A null response does nothing, and the spinner is left running. parseRewards catches its own
     * JSON errors, so brand coupons are still parsed after a giveaway error. A missing
     * "brandcoupons" object is only logged, and the spinner still stops.
     */
    private void handleResponse(JSONObject response) {
        if (response != null) {
            parseRewards(response);

            try{
                JSONObject brandsCoupons = response.getJSONObject("brandcoupons");
                parseBrandCoupons(brandsCoupons); // it will parse response
            }
            catch (JSONException e){
                e.printStackTrace();
            }
            swipeRefresh.setRefreshing(false);
        }
    }


    /**
     * Fills the balance, giveaways and scratch cards from the top-level reply. "balance" is
     * required: without it, getString throws before any list is filled, and the error appears as a
     * toast. "giveaways" and "scratchcards" are optional. Each element needs all of its keys, and
     * one missing key stops the parse while keeping the items already added.
     */
    private void parseRewards(JSONObject response) {
        try {
            // Also cleared here because the brand coupon reveal callback calls loadRewards without
            // clearing. Without this, each reply would add to the previous rows.
            giveaways.clear();
            scratchCards.clear();
            if (giveawayAdapter != null) giveawayAdapter.notifyDataSetChanged();
            if (scratchCardAdapter != null) scratchCardAdapter.notifyDataSetChanged();
            String balance = response.getString("balance");
            balanceText.setText(balance);
            JSONArray giveawaysArray = response.optJSONArray("giveaways");

            if (giveawaysArray != null && giveawaysArray.length() > 0) {
                for (int i = 0; i < giveawaysArray.length(); i++) {
                    currentGiveaway = new RewardItem();
                    JSONObject jsonObjectGiveaways = giveawaysArray.getJSONObject(i);
                    String gid = jsonObjectGiveaways.getString("gid");
                    String name = jsonObjectGiveaways.getString("name");
                    String image = jsonObjectGiveaways.getString("image");
                    String entryFee = jsonObjectGiveaways.getString("entry_fee");
                    String desc = jsonObjectGiveaways.getString("description");
                    String participated = jsonObjectGiveaways.getString("participated");
                    Log.e("Response Rewards:::::", name);

                    // RewardItem fields hold other data than their names suggest: gid goes into
                    // name, the giveaway name into value, and status holds the "participated"
                    // string as sent. GiveawayAdapter has to read them with this same mapping.
                    currentGiveaway.setName(gid);
                    currentGiveaway.setValue(name);
                    currentGiveaway.setExpiryDate(image); // here using expiryDate as an imageUrl
                    currentGiveaway.setImageUrl(entryFee); //using imageUrl as an entry Fee
                    currentGiveaway.setTitle(desc); //using title to describe about giveaways
                    currentGiveaway.setStatus(participated);
                    giveaways.add(currentGiveaway);


                }
                // The adapter is rebuilt on each response. If the array comes back empty, the old
                // adapter stays bound to the now-cleared list, notified above.
                giveawayAdapter = new GiveawayAdapter(getActivity(), giveaways, new GiveawayAdapter.OnEntryListener() {
                    // After an entry, all four lists are emptied and the whole page is fetched
                    // again, so the balance and every section refresh together.
                    @Override
                    public void onEntered() {
                        giveaways.clear();
                        scratchCards.clear();
                        nonScratchedCards.clear();
                        scratchedBrandCards.clear();
                        notifyAdapters();
                        loadRewards();
                    }
                });
                giveawaysList.setAdapter(giveawayAdapter);
                // Index 0 exists here because this branch runs only for a non-empty array.
                Log.e("Response Rewards list wala:::::", giveaways.get(0).getValue());
            }

            JSONArray scratchCardArray = response.optJSONArray("scratchcards");
            if (scratchCardArray != null && scratchCardArray.length() > 0)
            {
                for (int i = 0; i < scratchCardArray.length(); i++) {
                    currentScratchCard = new ScratchCardItem();
                    JSONObject jsonObjectScratchCards = scratchCardArray.getJSONObject(i);

                    String sid = jsonObjectScratchCards.getString("sid");
                    String scratched = jsonObjectScratchCards.getString("scratched");
                    String amount = jsonObjectScratchCards.getString("amount");
                    String locked = jsonObjectScratchCards.getString("locked");

                    // ScratchCardItem also holds other data than its names suggest: "scratched"
                    // goes into amount, "amount" into title, and "locked" into status.
                    // ScratchCardAdapter must read it this same way.
                    currentScratchCard.setCardId(sid);
                    currentScratchCard.setAmount(scratched);
                    currentScratchCard.setTitle(amount);
                    currentScratchCard.setStatus(locked);

                    scratchCards.add(currentScratchCard);


                }

                // As with giveaways, an empty or absent array leaves the previous adapter bound to
                // the now-cleared list.
                scratchCardAdapter = new ScratchCardAdapter(getActivity(), scratchCards, "scratch", new ScratchCardAdapter.OnScratchListener() {
                    @Override
                    public void onScratchComplete() {
                        giveaways.clear();
                        scratchCards.clear();
                        nonScratchedCards.clear();
                        scratchedBrandCards.clear();
                        notifyAdapters();
                        loadRewards();
                    }
                });

                scratchCardsList.setAdapter(scratchCardAdapter);
            }



        } catch (JSONException e) {
            e.getCause();
            // Any JSON error is shown to the user as the exception text in a long toast.
            Toast.makeText(getActivity(), e +"",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * "non_scratched" is required: getJSONArray throws when it is absent, so no brand adapter is
     * built for that reply. "scratched" is optional. Both lists are cleared first, so each reply
     * replaces the brand section instead of adding to it.
     */
    private void parseBrandCoupons(JSONObject response){
            nonScratchedCards.clear();
            scratchedBrandCards.clear();
        try {
            JSONArray nonScratchArray = response.getJSONArray("non_scratched");
            if (nonScratchArray != null && nonScratchArray.length() > 0) {
                for (int i = 0; i < nonScratchArray.length(); i++) {
                    BrandCardDataModel.NonScratched card = new BrandCardDataModel.NonScratched();
                    JSONObject object = nonScratchArray.getJSONObject(i);
                    // org.json getBoolean accepts a boolean or the strings "true" and "false",
                    // ignoring case. Any other value throws, which ends the parse.
                    card.setLocked(object.getBoolean("locked"));
                    card.setAvailable(object.getBoolean("available"));
                    nonScratchedCards.add(card);
                }
            }

            JSONArray scratchedArray = response.optJSONArray("scratched");

            if (scratchedArray != null && scratchedArray.length() > 0) {
                for (int i = 0; i < scratchedArray.length(); i++) {
                    currentBrandCard = new BrandCardDataModel.Scratched();
                    JSONObject jsonObjectBrandCoupons = scratchedArray.getJSONObject(i);
                    String bcid = jsonObjectBrandCoupons.getString("bcid");
                    String name = jsonObjectBrandCoupons.getString("name");
                    String logo = jsonObjectBrandCoupons.getString("logo");
                    String brief = jsonObjectBrandCoupons.getString("brief");
                    String code = jsonObjectBrandCoupons.getString("code");
                    String expiryDate = jsonObjectBrandCoupons.getString("expiry_date");
                    String description = jsonObjectBrandCoupons.getString("description");
                    String reedeemUrl = jsonObjectBrandCoupons.getString("reedeem_url");
                    String tandCUrl = jsonObjectBrandCoupons.getString("tandc_url");

                    currentBrandCard.setBcid(bcid);
                    currentBrandCard.setName(name);
                    currentBrandCard.setLogo(logo);
                    currentBrandCard.setBrief(brief);
                    currentBrandCard.setCode(code);
                    // Callers of getExpiryDate get the formatted text, not the raw "expiry_date"
                    // value.
                    currentBrandCard.setExpiryDate(AppConstant.formatDate(expiryDate));
                    currentBrandCard.setDescription(description);
                    currentBrandCard.setReedeemUrl(reedeemUrl);
                    currentBrandCard.setTandcUrl(tandCUrl);

                    scratchedBrandCards.add(currentBrandCard);
                }
            }

            // Built after every parse that gets this far, even when both arrays are empty. Its
            // reveal callback reloads without clearing, and the clears in parseRewards and in this
            // method prevent duplicate rows.
            brandCardAdapter = new BrandCouponAdapter2(getActivity(), scratchedBrandCards, nonScratchedCards, "brands", new BrandCouponAdapter2.OnCouponRevealListener() {
                @Override
                public void onCouponRevealed() {
                    loadRewards();
                }
            });
            brandCardsList.setAdapter(brandCardAdapter);

        }
        catch (JSONException e){
            e.getCause();
            Toast.makeText(getActivity(), e +"",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        giveaways.clear();
        scratchCards.clear();
        nonScratchedCards.clear();
        scratchedBrandCards.clear();
        notifyAdapters();
        loadRewards();

            }

    /**
     * The null checks cover the time before any reply has built the adapters.
     */
    private void notifyAdapters() {
        if (giveawayAdapter != null) giveawayAdapter.notifyDataSetChanged();
        if (scratchCardAdapter != null) scratchCardAdapter.notifyDataSetChanged();
        if (brandCardAdapter != null) brandCardAdapter.notifyDataSetChanged();
    }
}
