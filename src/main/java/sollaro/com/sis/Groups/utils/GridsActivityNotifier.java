/*
 * Forwards a status to GridsActivity on the main thread. When a tag is set and the status is
 * exactly "true", it asks that activity to refresh the given group.
 */
package sollaro.com.sis.Groups.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sollaro.com.sis.Groups.activity.GridsActivity;

public class GridsActivityNotifier {

    private Context context;
    private String tag;

    public GridsActivityNotifier(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public void notifyGridsActivity(final String status, final String message, final String groupId) {

        if (tag != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // status must not be null; any other text, such as "True", does nothing.
                    if (status.equals("true")) {
                        // Notify the GridsActivity on the main thread
                        GridsActivity.refreshIfCurrentGroup(groupId);
                    }
                }
            });
        }
    }

}
