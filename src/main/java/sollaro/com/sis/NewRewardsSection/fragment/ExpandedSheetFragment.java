/*
 * Bottom sheet that opens fully expanded and has a single close card. Tapping the card dismisses
 * the sheet, then calls the listener's onCloseClicked if a listener was passed to the constructor.
 * The listener is held only in a field. After the system recreates the sheet, the close card
 * therefore just dismisses it.
 */
package sollaro.com.sis.NewRewardsSection.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.card.MaterialCardView;

import sollaro.com.sis.R;

public class ExpandedSheetFragment extends BottomSheetDialogFragment {

    private MaterialCardView closeCard;
    CloseListener listener;

    public interface CloseListener{
        void onCloseClicked();
    }

    public ExpandedSheetFragment(){
    }

    public ExpandedSheetFragment(CloseListener listener){
        this.listener = listener;
    }

    public static ExpandedSheetFragment newInstance(CloseListener listener){
        return new ExpandedSheetFragment(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NORMAL;
        int theme = R.style.TransparentBottomSheetTheme;
        setStyle(style,theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scratch_expanded_sheet,container,false);

        // getDialog() is already non-null here because a dialog fragment creates its dialog before
        // onCreateView. The lookup of R.id.coupon_root is left to onShow, when the content has
        // been attached to the dialog.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // open the sheet fully once it is shown
                BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
                BottomSheetBehavior.from(sheetDialog.findViewById(R.id.coupon_root)).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        closeCard = view.findViewById(R.id.coupon_close_card);
        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is dismissed first, then the listener is notified. The null check
                // makes the card work even when no listener was given.
                ExpandedSheetFragment.this.dismiss();
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
        return view;
    }
}
