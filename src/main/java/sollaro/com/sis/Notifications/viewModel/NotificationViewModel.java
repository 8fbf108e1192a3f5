/*
 * Thin ViewModel that forwards each load request to the shared NotificationRepository and hands
 * back the LiveData it returns. The result field holds only the most recent of these, whichever of
 * the three methods was called last.
 */
package sollaro.com.sis.Notifications.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import org.json.JSONObject;

public class NotificationViewModel extends ViewModel {

    private MutableLiveData<JSONObject> result = null;

    public NotificationViewModel() {
    }

    public MutableLiveData<JSONObject> loadNotifications(Map<String, String> fields) {

        // Each call replaces result with a fresh LiveData. Observers of an earlier one receive
        // nothing from this request.
        result = null;
        result = NotificationRepository.getInstance().getNotifications(fields);

        return result;
    }

    public MutableLiveData<JSONObject> loadActivityLog(Map<String, String> fields) {

        result = null;
        result = NotificationRepository.getInstance().getActivityLog(fields);

        return result;
    }

    public MutableLiveData<JSONObject> loadAnnouncements(Map<String, String> fields) {

        result = null;
        result = NotificationRepository.getInstance().getAnnouncements(fields);

        return result;
    }



}
