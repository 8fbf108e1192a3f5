// Stand-in for PickerView's OnDismissListener: called with the picker once it has closed.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
