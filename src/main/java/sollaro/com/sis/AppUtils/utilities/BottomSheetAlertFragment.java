/*
 * Builds its view in code: a vertical layout padded 16dp, a log-out button only when the arguments
 * ask for set 2, and a cancel button that always appears and only dismisses. The option set lives
 * in the argument bundle rather than a field, so a sheet rebuilt through the empty constructor
 * still shows the same set. Log-out resets MemeKernel's flags, wipes every preference with a
 * blocking commit, then starts the landing activity by class name.
 */
package sollaro.com.sis.AppUtils.utilities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;

/**
 * A bottom sheet of options; the number given picks the set. Set 2, the settings screen's
 * "more options": log out (the session and stored details are dropped and the landing page opens
 * in a new task).
 */
public class BottomSheetAlertFragment extends BottomSheetDialogFragment {

    public static final int OPTIONS_MORE_SETTINGS = 2;

    // the landing page, started by name: it belongs to the start part of the app
    private static final String LANDING_ACTIVITY = "sollaro.com.sis.OnBoarding.StartAppVideo.NewLandingPageActivity";

    private static final String ARG_OPTION_SET = "optionSet";

    // for the fragment manager when it recreates the sheet
    public BottomSheetAlertFragment() {
    }

    public BottomSheetAlertFragment(int optionSet) {
        Bundle args = new Bundle();
        args.putInt(ARG_OPTION_SET, optionSet);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 16dp converted to pixels: at density 2.0 this is 32px, and at 2.75 it is 44.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        // Missing arguments, or any set other than 2, give a sheet with only the cancel button.
        int optionSet = getArguments() != null ? getArguments().getInt(ARG_OPTION_SET) : 0;
        if (optionSet == OPTIONS_MORE_SETTINGS) {
            Button logout = new Button(requireContext());
            logout.setText("LOG OUT");
            logout.setOnClickListener(v -> logout());
            layout.addView(logout);
        }

        Button cancel = new Button(requireContext());
        cancel.setText("CANCEL");
        cancel.setOnClickListener(v -> dismiss());
        layout.addView(cancel);
        return layout;
    }

    private void logout() {
        MemeKernel.getInstance().setLoggedIn(false);
        MemeKernel.getInstance().setDarkMode(false);
        // Committed before the landing page starts, so the screens that follow read an empty
        // store.
        ISharedPreferenceUtil.getInstance().clear2();
        Intent intent = new Intent();
        // Building the component from strings needs no compile-time reference to that activity. If
        // no such activity is declared, startActivity throws ActivityNotFoundException.
        intent.setComponent(new ComponentName(requireContext().getPackageName(), LANDING_ACTIVITY));
        // NEW_TASK together with CLEAR_TASK removes every activity of the old task, so Back cannot
        // return to logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        dismiss();
    }
}
