package sollaro.com.sis.Notifications.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

/**
 * Holds one shared repository; each call builds a fresh LiveData per request, so callers never
 * share results.
 */
public class NotificationRepository {

    private static NotificationRepository instance;

    /**
     * Lazy creation has no locking, so two threads calling this together can each build an
     * instance.
     */
    public static NotificationRepository getInstance() {
        if (instance == null) {
            instance = new NotificationRepository();
        }
        return instance;
    }

    public MutableLiveData<JSONObject> getNotifications(Map<String, String> fields) {

        // Starts empty and gets its single value when the request finishes, so observers see
        // nothing until then.
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();

        AndroidNetworking.a(BaseUrlFetcher.getBaseUrl() + "notifications.php").q(fields)
                .B(Priority.LOW).s().t().r()
                .s(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // A failed request posts null, so observers must treat null as an error
                        // rather than an empty result.
                        liveData.m(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.m(response);
                    }
                });

        return liveData;
    }

    public MutableLiveData<JSONObject> getActivityLog(Map<String, String> fields) {

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();

        AndroidNetworking.a(BaseUrlFetcher.getBaseUrl() + "activitylog.php").q(fields)
                .B(Priority.LOW).s().t().r()
                .s(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        liveData.m(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.m(response);
                    }
                });

        return liveData;
    }
    
    public MutableLiveData<JSONObject> getAnnouncements(Map<String, String> fields) {

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();

        AndroidNetworking.a(BaseUrlFetcher.getBaseUrl() + "announcements.php").q(fields)
                .B(Priority.LOW).s().t().r()
                .s(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        liveData.m(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.m(response);
                    }
                });

        return liveData;
    }
}
