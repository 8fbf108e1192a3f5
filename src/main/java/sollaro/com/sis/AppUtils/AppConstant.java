/*
 * Static helpers shared by screens. Several names open the same guest login bottom sheet, a
 * maintenance dialog closes the app's activities, and formatDate rewrites server dates for
 * display. GuestLoginSheet carries its type in its arguments so that, when cancelled, it can
 * decide whether to close the screen behind it.
 */
package sollaro.com.sis.AppUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What every screen shows when a guest tries something that needs an account, the maintenance
 * notice, and the date format of coupons.
 */
public class AppConstant {

    // the login screen, started by name: it belongs to the login part of the app
    private static final String LOGIN_ACTIVITY = "sollaro.com.sis.Login.LoginActivity";
    private static final String GUEST_SHEET_TAG = "GuestLoginSheet";

    /**
     * The guest login sheet. With type 1 the screen behind it has nothing for a guest, so closing
     * the sheet closes that screen too; with type 0 the guest stays where they were.
     */
    public static void showLoginSheet(FragmentManager fragmentManager, int type) {
        // Each call adds a new sheet under this tag.
        GuestLoginSheet.newInstance(type).show(fragmentManager, GUEST_SHEET_TAG);
    }

    /**
     * showGuestDialog, showGuestLoginPrompt and showGuestLoginDialog are other names for
     * showLoginSheet and follow the same type rules.
     */
    public static void showGuestDialog(FragmentManager fragmentManager, int type) {
        showLoginSheet(fragmentManager, type);
    }

    public static void showGuestLoginPrompt(FragmentManager fragmentManager, int type) {
        showLoginSheet(fragmentManager, type);
    }

    public static void showGuestLoginDialog(FragmentManager fragmentManager, int type) {
        showLoginSheet(fragmentManager, type);
    }

    /** The server is under maintenance: the app can't be used until it is back. */
    public static void showMaintenancePage(final Activity activity) {
        // Not cancelable, so back or an outside touch can't dismiss it; the button is the only way
        // out.
        new AlertDialog.Builder(activity)
                .setTitle("Under maintenance")
                .setMessage("Servers are under maintenance right now. We'll be up and running shortly!")
                .setCancelable(false)
                .setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // finishAffinity closes this activity and those below it in the task that
                        // share its affinity, so the app is left.
                        activity.finishAffinity();
                    }
                })
                .show();
    }

    /** "2021-08-31" (or with a time after it) as "31 Aug 2021"; anything else is returned as is. */
    public static String formatDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            // parse reads from the start and ignores whatever follows the date, which is why a
            // trailing time still works. The lenient default rolls bad fields over, so a month 13
            // becomes January of the next year.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            // Locale.US keeps month names in English whatever the device language.
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(parsed);
        } catch (ParseException e) {
            // Text that does not start with a date, such as soon, comes back unchanged.
            return date;
        }
    }

    public static class GuestLoginSheet extends BottomSheetDialogFragment {

        private static final String ARG_TYPE = "type";

        /**
         * The type travels in the fragment arguments, so it survives the sheet being recreated.
         */
        static GuestLoginSheet newInstance(int type) {
            GuestLoginSheet sheet = new GuestLoginSheet();
            Bundle args = new Bundle();
            args.putInt(ARG_TYPE, type);
            sheet.setArguments(args);
            return sheet;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            // 24 dp in pixels, which is 48 px at density 2.
            int padding = Math.round(24 * getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(requireContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setPadding(padding, padding, padding, padding);

            TextView message = new TextView(requireContext());
            message.setText("Log in or sign up to do this");
            message.setTextSize(18);
            message.setGravity(Gravity.CENTER);
            layout.addView(message);

            Button login = new Button(requireContext());
            login.setText("LOGIN");
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The login screen is named by class name within this app's package, so that
                    // class must keep this name.
                    intent.setComponent(new ComponentName(requireContext().getPackageName(), LOGIN_ACTIVITY));
                    startActivity(intent);
                    // dismiss does not call onCancel, so after login is tapped the screen behind
                    // stays open whatever the type.
                    dismiss();
                }
            });
            layout.addView(login);
            return layout;
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            // onCancel runs only for back or an outside touch. getActivity is null once the sheet
            // is detached, and arguments are null for a sheet not made by newInstance.
            if (getArguments() != null && getArguments().getInt(ARG_TYPE) == 1 && getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
