package sollaro.com.sis.NewRewardsSection.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import sollaro.com.sis.R;

/**
 * Bottom sheet that opens at full screen height and cannot be dragged down.
 */
public class GiveawaysParticipatedFragment extends BottomSheetDialogFragment {
    private CardView closeCard;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_giveaways_participated, container, false);
        initCloseButton(view);
        return view;
    }

    /**
     * Returns the current screen height in pixels.
     * @return The height of the screen.
     */
    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
    /**
     * Initializes the close button for the bottom sheet.
     * @param v The root view of the fragment.
     */
    private void initCloseButton(View v) {
        closeCard = (CardView) v.findViewById(R.id.cross_icon_button);
        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The bottom sheet view only exists once the dialog is shown, so sizing is deferred to the
        // show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
                configureBottomSheet(sheetDialog);
            }
        });
        return dialog;
    }

    /**
     * Sets the height of the bottom sheet to match the screen height and configures its behavior.
     * @param dialog The dialog containing the bottom sheet.
     */
    private void configureBottomSheet(BottomSheetDialog dialog) {
        // Looks up the Material library's internal sheet container by its id; the lookup returns
        // null if the sheet is not yet attached.
        FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

        // Set height to match the screen height dynamically
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        int screenHeight = getScreenHeight();  // Match screen height
        if (layoutParams != null) {
            // Height is set in pixels to the display height; on a 1920px-tall display the sheet is
            // 1920px.
            layoutParams.height = screenHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);

        // Set BottomSheetBehavior Properties
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Snap back to expanded as soon as the user starts dragging
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }
}
