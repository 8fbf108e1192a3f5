/*
 * Empty handler for the report dialog's Cancel button; the AlertDialog closes itself when the
 * button is pressed, so nothing else is needed.
 */
package sollaro.com.sis.RequestedSection.adapter;

import android.content.DialogInterface;

class ReportCancelListener implements DialogInterface.OnClickListener{
    final MenuItemClickListener menuItemListener;

    ReportCancelListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemListener = menuItemClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

    }
}
