/*
 * Click handler that logs the activity's isFirstTemp flag and points the activity's selectedTab at
 * the tab at index 2. It changes no other state.
 */
package sollaro.com.sis.Templates;

import android.util.Log;
import android.view.View;

class KeywordsTabClickListener implements View.OnClickListener {
    final TabSelectionListener listener;

    KeywordsTabClickListener(TabSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Log.e("FirstTimeRun", String.valueOf(listener.activity.isFirstTemp));
        // getTabAt returns null when there are fewer than three tabs, and the getPosition call
        // below would then throw.
        listener.activity.selectedTab = listener.tabLayout.getTabAt(2);
        if (listener.activity.selectedTab.getPosition() == 2) {
            boolean isFirstTemp = listener.activity.isFirstTemp;
        }
    }
}
