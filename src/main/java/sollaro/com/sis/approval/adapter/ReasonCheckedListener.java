/*
 * Fills the reject dialog's text field from the chosen radio button. Each fixed reason writes its
 * text and locks the field. Only "other" unlocks it, leaving the prefix "It is " for the moderator
 * to complete. The field's text is what the confirm handler sends.
 */
package sollaro.com.sis.approval.adapter;

import android.widget.EditText;
import android.widget.RadioGroup;

import sollaro.com.sis.R;

class ReasonCheckedListener implements RadioGroup.OnCheckedChangeListener{
    final RejectDialogListener listener;
    final EditText reasonInput;

    ReasonCheckedListener(RejectDialogListener listener, EditText reasonInput) {
        this.listener = listener;
        this.reasonInput = reasonInput;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // An id with no case, such as -1 when the group is cleared, leaves the text and its
        // enabled state unchanged.
        switch (i) {
            case R.id.r_copied:
                // Handle copied reason
                reasonInput.setEnabled(false);
                reasonInput.setText("It is copied");
                break;

            case R.id.r_repeated:
                // Handle repeated reason
                reasonInput.setEnabled(false);
                reasonInput.setText("It is repeated");
                break;

            case R.id.r_other:
                // Handle other reason
                reasonInput.setEnabled(true);
                reasonInput.setText("It is ");
                break;

            case R.id.r_quality:
                // Handle quality reason
                reasonInput.setEnabled(false);
                reasonInput.setText("It is badly edited/low quality");
                break;

            case R.id.r_blankTemplate:
                // Handle blank template reason
                reasonInput.setEnabled(false);
                reasonInput.setText("It is a blank template");
                break;

            case R.id.r_grammatic_errors:
                // Handle grammatical errors reason
                reasonInput.setEnabled(false);
                reasonInput.setText("It contains grammatical errors");
                break;

            case R.id.r_normie:
                // Handle normie reason
                reasonInput.setEnabled(false);
                reasonInput.setText("It is normie");
                break;
            case R.id.r_duplicate:
                // Handle duplicate reason
                reasonInput.setEnabled(false);
                reasonInput.setText("It is a repeated idea");
                break;
            case R.id.r_nudity:
                // Handle nudity reason
                reasonInput.setEnabled(false);
                // "ban" is exactly 3 characters, the shortest text the confirm check accepts.
                reasonInput.setText("ban");
                break;
            case R.id.r_cantSeeAnything:
                // Handle visibility reason
                reasonInput.setEnabled(false);
                reasonInput.setText("The image you uploaded isn't even a meme!");
                break;
            case R.id.spammingPaidTemplates:
                // Handle spamming paid templates reason
                reasonInput.setEnabled(false);
                // This text matches the last entry in the reasons array built in bindItem.
                reasonInput.setText("We do not appreciate spamming Normal Memes on Paid Templates. This can result in a 6 hour ban!");
                break;
        }
    }
}
