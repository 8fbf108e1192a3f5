/*
 * Shows a one-button ticket for a finished withdrawal. newInstance stores the amount string in the
 * fragment's arguments, onCreateView reads it back and shows it with an " MC" suffix, and the OK
 * button dismisses the dialog.
 */
package sollaro.com.sis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Ticket shown after a successful withdrawal, with the amount that was withdrawn.
 */
public class WithdrawDialog extends DialogFragment {

    /**
     * Build the dialog through this method, because onCreateView calls getArguments() with no null
     * check; an amount of "12" is shown as "12 MC".
     */
    public static WithdrawDialog newInstance(String amount) {
        WithdrawDialog dialog = new WithdrawDialog();
        Bundle args = new Bundle();
        args.putString("amount", amount);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw_ticket, container, false);
        ((TextView) view.findViewById(R.id.withdraw_ticket_amount)).setText(getArguments().getString("amount") + " MC");
        view.findViewById(R.id.withdraw_ticket_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
