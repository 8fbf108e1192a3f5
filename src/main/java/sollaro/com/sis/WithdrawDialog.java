package sollaro.com.sis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The ticket shown after a withdrawal went through: the amount withdrawn (argument "amount") and
 * a button that closes it.
 */
public class WithdrawDialog extends DialogFragment {

    public static WithdrawDialog newInstance(String amount) {
        WithdrawDialog dialog = new WithdrawDialog();
        Bundle args = new Bundle();
        args.putString("amount", amount);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw_ticket, container, false);
        ((TextView) view.findViewById(R.id.withdraw_ticket_amount)).setText(getArguments().getString("amount") + " MC");
        view.findViewById(R.id.withdraw_ticket_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
