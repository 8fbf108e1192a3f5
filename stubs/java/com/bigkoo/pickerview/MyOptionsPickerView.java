// Stand-in for MyOptionsPickerView, the one-wheel options picker beside PickerView's
// OptionsPickerView: the callers use it exactly like OptionsPickerView.
package com.bigkoo.pickerview;

import android.content.Context;

public class MyOptionsPickerView<T> extends OptionsPickerView<T> {

    public MyOptionsPickerView(Context context) {
        super(context);
    }
}
