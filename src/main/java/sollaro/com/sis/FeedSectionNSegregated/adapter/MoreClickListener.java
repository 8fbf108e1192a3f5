/*
 * Each tap inflates a new sheet and stores its input and buttons on the adapter, replacing
 * whatever an earlier sheet left there. The send button checks the amount before anything is sent,
 * and the sheet stays open on bad input.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeFeedProfileItem;
import sollaro.com.sis.R;

/**
 * The tip button of a profile feed card: asks how many meme coins to send to the poster and sends
 * them (sendAward); cancel closes the sheet.
 */
class MoreClickListener implements View.OnClickListener {
    final HomeFeedProfileAdapter owner;
    final HomeFeedProfileItem item;

    MoreClickListener(HomeFeedProfileAdapter owner, HomeFeedProfileItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        BottomSheetDialog awardSheet = new BottomSheetDialog(owner.activity);
        View contentView = LayoutInflater.from(owner.activity).inflate(R.layout.bottomsheet_award_meme, null);
        awardSheet.setContentView(contentView);
        owner.amountInput = contentView.findViewById(R.id.award_amount_input);
        owner.primaryButton = contentView.findViewById(R.id.award_send_button);
        owner.secondaryButton = contentView.findViewById(R.id.award_cancel_button);
        owner.primaryButton.setOnClickListener(v -> {
            String amount = owner.amountInput.getText().toString().trim();
            // Blank or whitespace-only input shows an error and keeps the sheet open.
            if (amount.isEmpty()) {
                owner.amountInput.setError("Enter an amount");
                return;
            }
            try {
                // parseDouble accepts forms such as "2.5" or "1e2" (100.0); text like "abc" throws
                // and shows the same error.
                owner.awardAmount = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                owner.amountInput.setError("Enter an amount");
                return;
            }
            // The sheet is dismissed as soon as sendAward returns.
            owner.sendAward(item.getUserId(), item.getMemeId(), owner.awardAmount);
            awardSheet.dismiss();
        });
        owner.secondaryButton.setOnClickListener(v -> awardSheet.dismiss());
        awardSheet.show();
    }
}
