// Stand-in for LovelyDialog's LovelyTextInputDialog: the shared dialog with a text field; the confirm
// button hands the typed text to its listener.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class LovelyTextInputDialog extends AbsLovelyDialog<LovelyTextInputDialog> {

    public interface OnTextInputConfirmListener {
        void onTextInputConfirmed(String text);
    }

    private final EditText input;

    public LovelyTextInputDialog(Context context, int theme) {
        super(context, theme);
        input = new EditText(context);
        content.addView(input);
    }

    public LovelyTextInputDialog setHint(String hint) {
        input.setHint(hint);
        return this;
    }

    public LovelyTextInputDialog setInputType(int inputType) {
        input.setInputType(inputType);
        return this;
    }

    public LovelyTextInputDialog setConfirmButton(String text, final OnTextInputConfirmListener listener) {
        addButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTextInputConfirmed(input.getText().toString());
                }
            }
        }, false);
        return this;
    }

    public LovelyTextInputDialog setNegativeButton(String text, View.OnClickListener listener) {
        addButton(text, listener, true);
        return this;
    }
}
