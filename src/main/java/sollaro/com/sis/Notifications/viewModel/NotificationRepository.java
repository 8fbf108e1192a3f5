/*
 * Fetches notifications, the activity log and announcements from the server as JSON. Every method
 * sends a GET to its own endpoint under the base URL and passes the caller's map as query
 * parameters. Requests run at low priority with caching turned off, so each result comes from the
 * network. Each call returns a new, empty MutableLiveData at once, and the network callback later
 * posts the response into it, or null if the request failed. Callers must therefore observe the
 * exact instance they receive.
 */
package sollaro.com.sis.Notifications.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class NotificationRepository {

    /**
     * Shared instance, created on first use by getInstance. The class keeps no other state, so one
     * instance serves all callers.
     */
    private static NotificationRepository instance;

    public static NotificationRepository getInstance() {
        if (instance == null) {
            instance = new NotificationRepository();
        }
        return instance;
    }

    public MutableLiveData<JSONObject> getNotifications(Map<String, String> fields) {

        // Final so the anonymous listener below can capture it. It holds no value until the
        // request completes.
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "notifications.php").addQueryParameter(fields)
                .setPriority(Priority.LOW).doNotCacheResponse().getResponseOnlyFromNetwork().build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // postValue hands the value to the main thread whatever thread the
                        // callback runs on. Observers receive null for any error, with no error
                        // details.
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }
                });

        return liveData;
    }

    public MutableLiveData<JSONObject> getActivityLog(Map<String, String> fields) {

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();

        // Same request shape as getNotifications; only the endpoint differs.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "activitylog.php").addQueryParameter(fields)
                .setPriority(Priority.LOW).doNotCacheResponse().getResponseOnlyFromNetwork().build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }
                });

        return liveData;
    }
    
    public MutableLiveData<JSONObject> getAnnouncements(Map<String, String> fields) {

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();

        // Same request shape again, aimed at the announcements endpoint.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "announcements.php").addQueryParameter(fields)
                .setPriority(Priority.LOW).doNotCacheResponse().getResponseOnlyFromNetwork().build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }
                });

        return liveData;
    }
}
