/*
 * Lists withdrawals, showing each amount with an MC suffix, its date, and a status icon plus card
 * border that reflect the payment status.
 */
package sollaro.com.sis.rewards.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.util.List;

import sollaro.com.sis.NewRewardsSection.dataModels.RewardsBalanceModel;
import sollaro.com.sis.R;

public class WithdrawalAdapter extends RecyclerView.Adapter<WithdrawalAdapter.WithdrawalViewHolder> {
    private Activity activity;
    private List<RewardsBalanceModel.Withdrawal> withdrawals;

    public WithdrawalAdapter(Activity activity, List<RewardsBalanceModel.Withdrawal> withdrawals) {
        this.activity = activity;
        this.withdrawals = withdrawals;
    }

    @Override
    public void onBindViewHolder(WithdrawalAdapter.WithdrawalViewHolder holder, int position) {
        // The amount is joined as text, so an amount of 50 shows as 50 MC.
        holder.amountText.setText(withdrawals.get(position).getAmount() + " MC");
        holder.dateText.setText(withdrawals.get(position).getDate());

        // The border is reset to white first because a recycled row may still carry the blue
        // border set for a Paid entry; only Paid changes it again below.
        holder.statusCard.setStrokeColor(Color.parseColor("#ffffff"));
        // Statuses match by exact, case-sensitive text. Any other value sets no icon, leaving
        // whatever the reused view already shows, and a null status makes the switch throw.
        switch (withdrawals.get(position).getStatus()) {
            case "Paid":  holder.statusIcon.setImageResource(R.drawable.ic_paid);
                holder.statusCard.setStrokeColor(Color.parseColor("#289EFD"));
                break;
            // Pending and In Review fall through to the same yellow clock icon.
            case "Pending":
            case "In Review":  holder.statusIcon.setImageResource(R.drawable.ic_yellow_clock);
                break;
            case "Failed":  holder.statusIcon.setImageResource(R.drawable.ic_no_paid);
                break;

        }
    }

    @Override
    public WithdrawalAdapter.WithdrawalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdrawal, parent, false);
        return new WithdrawalAdapter.WithdrawalViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return withdrawals.size();
    }

    /**
     * Caches the four views of one withdrawal row so they are reused across binds.
     */
    class WithdrawalViewHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        TextView dateText;
        ImageView statusIcon;
        MaterialCardView statusCard;
        public WithdrawalViewHolder(View v) {
            super(v);
            amountText = v.findViewById(R.id.withdrawal_amount);
            dateText = v.findViewById(R.id.withdrawal_date);
            statusIcon = v.findViewById(R.id.withdrawal_status_ic);
            statusCard = v.findViewById(R.id.withdrawal_status);
        }
    }
}
