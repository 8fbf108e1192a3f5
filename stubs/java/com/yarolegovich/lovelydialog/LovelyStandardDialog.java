// Stand-in for LovelyDialog's LovelyStandardDialog: the shared dialog with positive / negative
// buttons tinted with one colour.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class LovelyStandardDialog extends AbsLovelyDialog<LovelyStandardDialog> {

    private final List<Button> dialogButtons = new ArrayList<>();
    private Integer buttonsColor;

    public LovelyStandardDialog(Context context) {
        super(context);
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColor = context.getResources().getColor(colorRes, context.getTheme());
        for (Button button : dialogButtons) {
            button.setTextColor(buttonsColor);
        }
        return this;
    }

    public LovelyStandardDialog setPositiveButton(String text, View.OnClickListener listener) {
        tint(addButton(text, listener, false));
        return this;
    }

    public LovelyStandardDialog setNegativeButton(String text, View.OnClickListener listener) {
        tint(addButton(text, listener, true));
        return this;
    }

    private void tint(Button button) {
        dialogButtons.add(button);
        if (buttonsColor != null) {
            button.setTextColor(buttonsColor);
        }
    }
}
