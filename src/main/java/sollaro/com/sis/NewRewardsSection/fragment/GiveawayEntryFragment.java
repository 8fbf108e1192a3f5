/*
 * Bottom sheet for entering a giveaway, either with a redeem code or by paying an entry fee.
 * onCreateView reads the giveaway's name, image, fee, description and id from the arguments, then
 * wires and fills the views. The code path first swaps the fee options for a code field.
 * Submitting a non-empty code, or tapping the fee card, builds a request in submitEntry and sends
 * it through the activity-scoped RewardsViewModel. A non-null response reaches onEntrySuccess,
 * which logs an event and shows GiveawaysParticipatedFragment; after 100 ms it notifies the
 * listener and closes this sheet.
 */
package sollaro.com.sis.NewRewardsSection.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.NewRewardsSection.viewModel.RewardsViewModel;
import sollaro.com.sis.R;

public class GiveawayEntryFragment extends BottomSheetDialogFragment {

    private CardView redeemCodeCard;
    private CardView enterFeeCard;
    private CardView submitCodeCard;
    private EditText codeInput;
    private ImageView brandImage;
    private TextView titleText;
    private TextView descriptionText;
    private TextView feeText;
    private TextView amountText;
    private View feeOptionsView;
    private View overlayView;
    private ProgressBar progressBar;
    /**
     * Both constructors read this, so it holds the user stored at construction time, not at submit
     * time.
     */
    private String userId;
    private EntryListener listener;

    /**
     * These five are filled from the arguments in onCreateView, before bindViews and bindData use
     * them.
     */
    String giveawayName;
    String imageUrl;
    String entryFee;
    String description;
    String giveawayId;

    public interface EntryListener{
        void onEntered();
    }

    /**
     * The listener lives only in this field. A sheet the system recreates has none, and onEntered
     * is then skipped.
     */
    public GiveawayEntryFragment(EntryListener listener){
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        this.listener = listener;
    }

    public GiveawayEntryFragment(){
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
    }

    /**
     * The string argument only picks the request type. "redeemCode" in any letter case sends type
     * entry_code with the typed code. Anything else sends type entry_fee with the fee from the
     * arguments. gid and uname are sent in both cases. If a put throws, the trace is printed and
     * the partly filled object is still sent.
     */
    private void submitEntry(String redeemCode){
        JSONObject object = new JSONObject();
        try{
            object.put("gid",giveawayId);
            object.put("uname",userId);

            if(redeemCode.equalsIgnoreCase("redeemCode")){
                object.put("type","entry_code");
                object.put("code",codeInput.getText().toString());
            }
            else {
                object.put("type","entry_fee");
                object.put("amount",entryFee);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // The view model is scoped to the activity, and the result is observed with this sheet's
        // view as lifecycle owner, so the observer is removed when the sheet's view is destroyed.
        RewardsViewModel viewModel = new ViewModelProvider(getActivity()).get(RewardsViewModel.class);
        viewModel.enterGiveaway(getActivity(),object)
                .observe(getViewLifecycleOwner(),jsonObject -> onEntrySuccess(jsonObject));
    }

    private void bindViews(View view){
        titleText = view.findViewById(R.id.giveaway_title);
        descriptionText = view.findViewById(R.id.message_description);
        feeText = view.findViewById(R.id.fee_amount);
        amountText = view.findViewById(R.id.amount_text);
        brandImage = view.findViewById(R.id.giveaway_image);
        progressBar = view.findViewById(R.id.progress_circular);
        overlayView = view.findViewById(R.id.overlay);
        // Raises the overlay above its siblings so it draws on top of the rest of the sheet.
        overlayView.bringToFront();
        codeInput = view.findViewById(R.id.redeem_code_edt);
        redeemCodeCard = view.findViewById(R.id.submit_code_card_view);
        enterFeeCard = view.findViewById(R.id.enter_mc_card_view);
        submitCodeCard = view.findViewById(R.id.submit_code_card);
        feeOptionsView = view.findViewById(R.id.options_view);
        // Switches the sheet into code mode. The title is hidden but keeps its space (INVISIBLE).
        // The description and fee options leave the layout (GONE). The code field and submit card
        // appear.
        redeemCodeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleText.setVisibility(View.INVISIBLE);
                descriptionText.setVisibility(View.GONE);
                feeOptionsView.setVisibility(View.GONE);
                codeInput.setVisibility(View.VISIBLE);
                submitCodeCard.setVisibility(View.VISIBLE);
            }
        });
        enterFeeCard.setOnClickListener(v -> onEnterFeeClick(v));
        submitCodeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, so a code of spaces is sent as typed.
                if(codeInput.getText().length()>0)
                    submitEntry("redeemCode");
                else
                    codeInput.setError("Required");
            }
        });
    }

    /**
     * A null result leaves the sheet as it is. On success the submit card is hidden and the
     * progress bar shown. The participated sheet is opened on the activity's fragment manager, and
     * the delayed runnable later calls onEntered and dismisses this sheet.
     */
    private void onEntrySuccess(JSONObject jsonObject){
        if(jsonObject!=null){
            // The Handler uses the looper of the thread this runs on. The 100 ms delay lets the
            // next sheet be shown before this one is dismissed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(listener!=null)
                        listener.onEntered();
                    GiveawayEntryFragment.this.dismiss();
                }
            },100);
            try{
                JSONObject object = new JSONObject();
                object.put("content","EnterNow");
                object.put("via","redeem");
                AttributionService.logEvent("Rewards_Giveaway",object);
            }catch (Exception e){}
            submitCodeCard.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            GiveawaysParticipatedFragment fragment = new GiveawaysParticipatedFragment();
            fragment.show(getActivity().getSupportFragmentManager(),fragment.getTag());
        }
    }

    /**
     * Logs with via "mc" before the request. The amount sent is the fee from the arguments; the
     * user types nothing on this path.
     */
    private void onEnterFeeClick(View view){

        try{
            JSONObject object = new JSONObject();
            object.put("content","EnterNow");
            object.put("via","mc");
            AttributionService.logEvent("Rewards_Giveaway",object);
        }catch (Exception e){}

        submitEntry("enter_fee");
    }

    private void bindData(){
        titleText.setText(giveawayName);
        descriptionText.setText(description);
        // The fee string appears twice with an " MC" suffix. A missing fee argument shows as "null
        // MC".
        feeText.setText(entryFee+" MC");
        amountText.setText(entryFee+" MC");

        // imageUrl must be non-null here. The contains check skips any value holding the text
        // "null", and the activity check skips loading when the fragment is detached.
        if(!imageUrl.contains("null") && getActivity()!=null)
            Glide.with(getActivity())
                .load(imageUrl)
                .into(brandImage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NORMAL, theme = R.style.TransparentBottomSheetTheme;
        setStyle(style,theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.giveaway_entry_sheet,container,false);
        // getArguments() must be set, with all five values stored as strings under these keys.
        giveawayName = getArguments().getString("name");
        imageUrl = getArguments().getString("image");
        entryFee = getArguments().getString("entry_fee");
        description = getArguments().getString("description");
        giveawayId = getArguments().getString("gid");
        bindViews(view);
        bindData();
        return view;
    }
}
