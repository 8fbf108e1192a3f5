/*
 * Handles the report dialog's Report button: it reads the typed reason and, if the reason is long
 * enough and the device is online, passes it with the meme ID to FeedAdapter.reportMeme.
 */
package sollaro.com.sis.RequestedSection.adapter;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;

class ReportConfirmListener implements DialogInterface.OnClickListener{
    final MenuItemClickListener menuItemListener;
    final EditText reasonInput;

    ReportConfirmListener(MenuItemClickListener menuItemListener, EditText reasonInput) {
        this.menuItemListener = menuItemListener;
        this.reasonInput = reasonInput;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        final String reason = reasonInput.getText().toString();
        // Only reasons of four or more characters are sent: "spam" passes, while "bad" shows the
        // invalid-reason toast. With the 150-character input filter, the accepted length is 4 to
        // 150.
        if (reason.length() > 3) {
            // Offline, the no-internet sheet appears and nothing is sent.
            if (CheckInternet.isConnected(menuItemListener.optionsListener.adapter.activity)) {
                menuItemListener.optionsListener.adapter.reportMeme
                        (menuItemListener.optionsListener.item.getMid(), reason);
            } else {
                CustomDialogBox.showNoInternetSheet(menuItemListener.optionsListener.adapter.activity);
            }
        } else {
            Toast.makeText(menuItemListener.optionsListener.adapter.activity, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
        }
    }
}
