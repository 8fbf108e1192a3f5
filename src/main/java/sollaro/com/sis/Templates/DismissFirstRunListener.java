/*
 * Click handler that ends the first-run state of the templates screen. When the activity's
 * isFirstTemp flag is set, it stores firstTemp as false in preferences.
 */
package sollaro.com.sis.Templates;

import android.util.Log;
import android.view.View;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;

class DismissFirstRunListener implements View.OnClickListener {
    final TabSelectionListener listener;

    DismissFirstRunListener(TabSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        boolean isFirstTemp = listener.activity.isFirstTemp;
        if (isFirstTemp) {
            Log.e("FirstTimeRun", String.valueOf(isFirstTemp));
            ISharedPreferenceUtil.getInstance().putBoolean2("firstTemp", false);
            // Reloads the flag from storage with a default of false, so the activity's flag
            // matches what was just written.
            listener.activity.isFirstTemp = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("firstTemp", false);
        }
    }
}
