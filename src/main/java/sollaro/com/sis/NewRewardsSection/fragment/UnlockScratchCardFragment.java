/*
 * Bottom sheet asking the user to unlock scratch cards. The unlock button logs an event tagged
 * with the caller's source, closes the sheet and opens DailyTasksActivity. The close button only
 * closes the sheet. The source is kept in the arguments so onCreate restores it after recreation.
 */
package sollaro.com.sis.NewRewardsSection.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.NewRewardsSection.activity.DailyTasksActivity;
import sollaro.com.sis.R;

public class UnlockScratchCardFragment extends BottomSheetDialogFragment {

    private ImageView unlockButton;
    private ImageView closeButton;
    private String source;

    /**
     * Used by the system to recreate the sheet; onCreate reads source back from the arguments.
     */
    public UnlockScratchCardFragment(){
    }

    public UnlockScratchCardFragment(String source){
        this.source = source;
        Bundle args = new Bundle();
        args.putString("source", source);
        setArguments(args);
    }

    public static UnlockScratchCardFragment newInstance(String source){
        return new UnlockScratchCardFragment(source);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a check, so the sheet must be built with the
        // source constructor or newInstance.
        source = getArguments().getString("source");
        setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unlock_scratch_card_layout,container,false);
        unlockButton = view.findViewById(R.id.unlock_back);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event's content is the source string the caller passed. Any failure while
                // logging is ignored so it never blocks the navigation below.
                try{
                    JSONObject eventContent = new JSONObject();
                    eventContent.put("content",source);
                    AttributionService.logEvent("Rewards_UnlockScratchCard",eventContent);
                }catch (Exception e){}

                dismiss();
                Intent intent = new Intent(getActivity(), DailyTasksActivity.class);
                startActivity(intent);
            }
        });
        closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
