// Stand-in for LovelyDialog's LovelyInfoDialog: the shared dialog with one OK button that closes it.
package com.yarolegovich.lovelydialog;

import android.content.Context;

public class LovelyInfoDialog extends AbsLovelyDialog<LovelyInfoDialog> {

    public LovelyInfoDialog(Context context) {
        super(context);
        addButton(context.getString(android.R.string.ok), null, false);
    }
}
