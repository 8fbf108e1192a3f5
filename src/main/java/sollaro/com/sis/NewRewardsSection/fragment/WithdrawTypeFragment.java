/*
 * Bottom sheet with two withdrawal options. The shared preference "withdrawType" decides whether
 * the first option is available: only the value 1 enables it. Any other value greys the first
 * option's icon and texts, and a tap on it then shows the INSTANT_WITHDRAWAL_UNAVAILABLE info
 * dialog instead. A tap that goes through dismisses the sheet, then reports 0 for the first option
 * or 1 for the second. The listener comes only from the constructor and is not kept across
 * recreation.
 */
package sollaro.com.sis.NewRewardsSection.fragment;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.card.MaterialCardView;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.R;

public class WithdrawTypeFragment extends BottomSheetDialogFragment {

    WithdrawTypeListener listener;
    MaterialCardView firstOptionCard;
    MaterialCardView secondOptionCard;
    ImageView firstOptionIcon;
    private TextView firstOptionTitle;
    private TextView firstOptionSubtitle;

    public interface WithdrawTypeListener{
        void onTypeSelected(int type);
    }

    public WithdrawTypeFragment(){
    }

    public WithdrawTypeFragment(WithdrawTypeListener withdrawTypeListener){
        this.listener = withdrawTypeListener;
    }

    public static WithdrawTypeFragment newInstance(WithdrawTypeListener listener){
        return new WithdrawTypeFragment(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,R.style.TransparentBottomSheetTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.withdraw_options_fragment,container,false);
        firstOptionCard = view.findViewById(R.id.instant_wd_option_card);
        secondOptionCard = view.findViewById(R.id.manual_wd_option_card);
        firstOptionIcon = view.findViewById(R.id.instant_option_emoji);
        firstOptionTitle = view.findViewById(R.id.instant_withdraw_title);
        firstOptionSubtitle = view.findViewById(R.id.instant_wd_subtitle);
        // grey out the first option when it is not available
        if(ISharedPreferenceUtil.getInstance().getInt("withdrawType") != 1){
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 maps every color to its grey level, so the icon draws in greyscale. The
            // texts get a fixed grey color instead.
            matrix.setSaturation(0);
            ColorFilter filter = new ColorMatrixColorFilter(matrix);
            firstOptionIcon.setColorFilter(filter);
            firstOptionTitle.setTextColor(Color.parseColor("#878787"));
            firstOptionSubtitle.setTextColor(Color.parseColor("#878787"));
        }

        firstOptionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The preference is read again at click time. The greyed look is fixed when the
                // view is created, but the click follows whatever value is stored now.
                if(ISharedPreferenceUtil.getInstance().getInt("withdrawType") == 1){
                    dismiss();
                    if(listener != null){
                        listener.onTypeSelected(0);
                    }
                }
                else{
                    // The info dialog goes into this sheet's child fragment manager, so it belongs
                    // to the sheet. Its overridden show drops a commit after state save. The
                    // listener set next only closes the info dialog and leaves this sheet open.
                    InfoDialogFragment infoDialog = InfoDialogFragment.newInstance("INSTANT_WITHDRAWAL_UNAVAILABLE");
                    infoDialog.show(getChildFragmentManager(),infoDialog.getTag());
                    infoDialog.setButtonListener(() -> {
                        infoDialog.dismiss();
                    });
                }
            }
        });
        secondOptionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(listener != null){
                    listener.onTypeSelected(1);
                }
            }
        });
        return view;
    }
}
