/*
 * Handles a tap on a scratch card's claim button: a locked card opens the unlock fragment, and any
 * other card opens a full-screen scratch dialog. While building the dialog, it writes the dialog's
 * scratch view, result card and scratch layout into the adapter's shared fields and resets the
 * adapter's canReveal flag. It then calls ScratchCardAdapter.requestScratch once enough of the
 * surface has been scratched.
 */
package sollaro.com.sis.rewards.adapter;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.anupkumarpanwar.scratchview.ScratchView;

import sollaro.com.sis.NewRewardsSection.fragment.UnlockScratchCardFragment;
import sollaro.com.sis.NewRewardsSection.model.ScratchCardItem;
import sollaro.com.sis.R;

class ScratchCardClickListener implements View.OnClickListener{

    /**
     * Keeps the adapter, whose package-visible fields and requestScratch it uses, and the card
     * that bindItem created this listener for.
     */
    final ScratchCardAdapter adapter;
    final ScratchCardItem item;

    ScratchCardClickListener(ScratchCardAdapter adapter, ScratchCardItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Resets the one-request guard so a newly opened dialog can claim once, even if an earlier
        // dialog already sent its request.
        adapter.canReveal =true;
        // Same status check as bindItem: a status containing "true" means a locked card.
        if (item.getStatus().contains("true")){
            UnlockScratchCardFragment unlockScratchCardFragment = UnlockScratchCardFragment.newInstance("Scratch");
            unlockScratchCardFragment.show(((FragmentActivity)adapter.activity).getSupportFragmentManager(), unlockScratchCardFragment.getTag());
        }
        else {
            final Dialog dialog = new Dialog(adapter.activity, R.style.FullScreenDialogStyle);
            dialog.setContentView(R.layout.bottom_sheet_scratch_card);
            // This field and the two set further down must be filled before scratching starts,
            // because showScratchResult later reveals and swaps exactly these views.
            adapter.scratchView = dialog.findViewById(R.id.scratch_view);

            // Stretches the dialog window to fill the screen in both directions.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            ImageButton closeBtn = dialog.findViewById(R.id.cancel_button);
            ImageView copy = dialog.findViewById(R.id.copy);
            TextView amountTag = dialog.findViewById(R.id.amount_tag);

            RelativeLayout bottomBar = dialog.findViewById(R.id.bottom_bar);
            bottomBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            adapter.resultCard = dialog.findViewById(R.id.result_card);
            adapter.scratchLayout = dialog.findViewById(R.id.scratch_layout);

            // The copy icon only shows a toast.
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(adapter.activity, "Copied!", Toast.LENGTH_SHORT).show();
                }
            });

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            adapter.scratchView.setRevealListener(new ScratchView.IRevealListener() {
                @Override
                public void onRevealPercentChangedListener(ScratchView scratchView, float percent) {
                    // Claim the reward only once per dialog, after 30% has been scratched
                    if (percent >= 0.3) {
                        if (adapter.canReveal)
                            adapter.requestScratch(dialog,item.getCardId());
                        // The flag is cleared on every callback at or above the threshold, so a
                        // later callback, e.g. 0.3 followed by 0.45, finds it false and sends
                        // nothing more.
                        adapter.canReveal =false;
                    }
                }

                @Override
                public void onRevealed(ScratchView sv) {
                }
            });
            dialog.show();
        }
    }
}
