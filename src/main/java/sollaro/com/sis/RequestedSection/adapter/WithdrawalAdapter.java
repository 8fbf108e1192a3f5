/*
 * Lists the user's withdrawal records with date, amount, details and a status label. The label is
 * styled by status code and opens a status-specific dialog when tapped. bindItem fills each row
 * and attaches the label's click listener. For a pending withdrawal the dialog can cancel it,
 * which sends uname, wid and token through RequestedViewModel.cancelWid and reports the outcome in
 * showCancelResult when the LiveData emits. The context must be both a ViewModelStoreOwner and a
 * FragmentActivity, because cancelWithdrawal casts it to each; any other context fails with
 * ClassCastException when a cancel is started.
 */
package sollaro.com.sis.RequestedSection.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.RequestedSection.viewModel.RequestedViewModel;

public class WithdrawalAdapter extends RecyclerView.Adapter<WithdrawalAdapter.WithdrawalViewHolder> {

    private List<FeedItem> items;
    private Context context;
    /**
     * Both values are read from shared preferences once, in the constructor, and reused for every
     * request and mail subject.
     */
    private String userId, userName;

    public WithdrawalAdapter(Context context, List<FeedItem> items) {
        this.context = context;
        this.items = items;
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        userName = ISharedPreferenceUtil.getInstance().getString("userName");
    }

    /**
     * Takes the activity-scoped RequestedViewModel, so repeated cancels share one instance. It
     * observes the returned LiveData with the activity as lifecycle owner, so results arrive only
     * while that activity is active.
     */
    private void cancelWithdrawal(String wid) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("uname", userId);
        queryMap.put("wid", wid);
        queryMap.put("token", MemeKernel.getInstance().getToken());

        RequestedViewModel viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(RequestedViewModel.class);
        viewModel.cancelWid(queryMap).observe((FragmentActivity) context, this::showCancelResult);
    }

    /**
     * Any exception while filling the row, such as a null status reaching equals, is caught and
     * ignored. The remaining steps, including binding the click listener, are then skipped for
     * that row.
     */
    private void bindItem(WithdrawalViewHolder holder, final int position) {
        FeedItem item = items.get(position);
        try {
            holder.titleView.setText(item.getWithdrawalDate());
            holder.amountView.setText(item.getAmount());
            holder.detailView.setText(item.getDetails());
            holder.statusView.setText(item.getStatusLabel());

            // status: "1" sent, "2" in review, "0" pending, anything else uses the fallback style
            if (item.getStatus().equals("1")) {
                holder.statusView.setBackgroundResource(R.drawable.rounded_edittext);
                holder.statusView.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (item.getStatus().equals("2")) {
                holder.statusView.setBackgroundResource(R.drawable.rounded_blue_edittext);
                holder.statusView.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (item.getStatus().equals("0")) {
                holder.statusView.setBackgroundResource(R.drawable.rounded_grey_edittext);
                holder.statusView.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                // Every branch sets both the background and the text colour, so a recycled row
                // never keeps another status's style.
                holder.statusView.setBackgroundResource(R.drawable.rounded_red_edittext);
                holder.statusView.setTextColor(Color.parseColor("#FFFFFF"));
            }

            bindActions(holder, item);

        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Only the exact string "done" counts as success. Any other non-null value shows the error
     * dialog, and null shows nothing.
     */
    private void showCancelResult(String result) {
        if (result != null) {
            if (result.equals("done")) {
                new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Wohoo!")
                        .setTextGravity(1)
                        .setMessage("Your withdrawal has been cancelled successfully and your MC amount has been refunded back to your wallet!")
                        .setCancelable(false)
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss())
                        .show();
            } else {
                new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTextGravity(1)
                        .setMessage("Oops! Some error occured. Please try again!")
                        .setCancelable(false)
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss())
                        .show();
            }
        }
    }

    private void bindActions(WithdrawalViewHolder holder, FeedItem item) {
        setClickListener(holder, item);
    }

    /**
     * Status "1" shows an information dialog with only OKAY, "0" adds CANCEL WITHDRAWAL and "2"
     * adds MAIL US. Any other status opens no dialog, although bindItem still styled its label
     * with the fallback branch.
     */
    private void setClickListener(WithdrawalViewHolder holder, FeedItem item) {
        holder.statusView.setOnClickListener(new View.OnClickListener() {

            // Starts the cancel request first and then closes the dialog. The result arrives later
            // through showCancelResult as a separate dialog.
            private void onCancelClicked(FeedItem item, DialogInterface dialogInterface, int i) {
                cancelWithdrawal(item.getWithdrawalId());
                dialogInterface.dismiss();
            }

            // ACTION_SENDTO with a mailto URI limits the chooser to mail apps, and the subject
            // names the stored userName. This button does not dismiss the dialog, so it stays open
            // behind the mail app.
            private void sendHelpMail(DialogInterface dialogInterface, int i) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto: support@app.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Withdrawal Help for " + userName);
                context.startActivity(Intent.createChooser(emailIntent, "Withdrawal Help for " + userName));
            }

            @Override
            public void onClick(View view) {
                // The amount is inserted exactly as getAmount returns it, the same text the row
                // shows.
                if (item.getStatus().equals("1")) {
                    new CFAlertDialog.Builder(context)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Wohoo!")
                            .setTextGravity(1)
                            .setMessage("MemeChat Withdrawal of " + item.getAmount() + " has been successfully sent to your payment method!")
                            .setCancelable(false)
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss())
                            .show();
                } else if (item.getStatus().equals("0")) {
                    new CFAlertDialog.Builder(context)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Pending Withdrawal")
                            .setTextGravity(1)
                            .setMessage("MemeChat Withdrawal of " + item.getAmount() + " is currently in Pending state and will be processed within 4-12 business working days! You can cancel it if you want to by clicking the Cancel button below, MC amount will be refunded back to your wallet!")
                            .setCancelable(false)
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss())
                            .addButton("CANCEL WITHDRAWAL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> onCancelClicked(item, dialogInterface, i))
                            .show();
                } else if (item.getStatus().equals("2")) {
                    new CFAlertDialog.Builder(context)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("MemeChat Withdrawal")
                            .setTextGravity(1)
                            .setMessage("MemeChat Withdrawal of " + item.getAmount() + " is currently In Review! It'll be processed as soon as our Accounts Team verifies it. For further help and information please feel free to mail us!")
                            .setCancelable(false)
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss())
                            .addButton("MAIL US", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> sendHelpMail(dialogInterface, i))
                            .show();
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(WithdrawalViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    @Override
    public WithdrawalViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_requested_withdrawn, viewGroup, false);
        return new WithdrawalViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list given to the constructor must not be null.
        return items.size();
    }

    /**
     * The id is the position itself, so ids follow row order rather than the withdrawal record.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder is only reused for the same position.
     * onCreateViewHolder ignores the type and always inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the four row views once per inflated layout; the status label is also the tap target
     * for the dialogs.
     */
    protected class WithdrawalViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, amountView, detailView, statusView;

        WithdrawalViewHolder(View itemView) {

            super(itemView);
            titleView = itemView.findViewById(R.id.withdrawn_date);
            amountView = itemView.findViewById(R.id.item_withdrawn_amount);
            statusView = itemView.findViewById(R.id.item_withdrawn_status);
            detailView = itemView.findViewById(R.id.item_withdrawn_details);
        }
    }
}
