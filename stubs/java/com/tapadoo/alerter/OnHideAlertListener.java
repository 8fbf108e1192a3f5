// Stand-in for Alerter's OnHideAlertListener: called once the alert has left the screen.
package com.tapadoo.alerter;

public interface OnHideAlertListener {
    void onHide();
}
