/*
 * Provides the main screen's view model as a thin layer over the MainActivityRepository singleton.
 * Each getter starts a new request and returns that request's LiveData, also storing it in a field
 * that the next call overwrites. Nothing is cached or reused, so calling a getter twice sends two
 * requests, and callers must observe the object returned by the call they made. Some getters are
 * second names for the same request: getAdsFlags and getAdsScreens, getGroupInvites and
 * getGroupData, getGroupDetails and getGroupDataLink, getNotificationInfo and getVersion2.
 */
package sollaro.com.sis.NewNavMainActivity.viewModel;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import org.json.JSONObject;

public class MainActivityViewModel extends ViewModel {

    /**
     * Holds the LiveData of the most recent JSON request made by any getter; each getter replaces
     * it, so it reflects only the last call.
     */
    private MutableLiveData<JSONObject> jsonObjectMutableLiveData = null;
    /**
     * Holds only the LiveData of the latest joinGroup call.
     */
    private MutableLiveData<String> stringLiveData = null;


    /**
     * Posts params as a JSON body to the ads screens list endpoint.
     */
    public MutableLiveData<JSONObject> getAdsScreens(Map<String, String> params) {
        jsonObjectMutableLiveData = null;
        jsonObjectMutableLiveData = MainActivityRepository.getInstance().fetchAdsScreens(params);
        return jsonObjectMutableLiveData;
    }

    public MutableLiveData<JSONObject> getGroupDataLink(Map<String, String> params) {
        jsonObjectMutableLiveData = null;
        jsonObjectMutableLiveData = MainActivityRepository.getInstance().fetchGroupDataLink(params);
        return jsonObjectMutableLiveData;
    }

    /**
     * Query-string GET to group_data.php.
     */
    public MutableLiveData<JSONObject> getGroupData(Map<String, String> params) {
        jsonObjectMutableLiveData = null;
        jsonObjectMutableLiveData = MainActivityRepository.getInstance().fetchGroupData(params);
        return jsonObjectMutableLiveData;
    }

    /**
     * Returns the raw string reply, or null on error.
     */
    public MutableLiveData<String> joinGroup(Map<String, String> params) {
        stringLiveData = null;
        stringLiveData = MainActivityRepository.getInstance().joinGroup(params);
        return stringLiveData;
    }

    /**
     * Delivers the parsed JSON reply; an unparseable body delivers nothing.
     */
    public MutableLiveData<JSONObject> checkVersion(String token) {
        jsonObjectMutableLiveData = null;
        jsonObjectMutableLiveData = MainActivityRepository.getInstance().checkVersion(token);
        return jsonObjectMutableLiveData;
    }

    public MutableLiveData<JSONObject> getVersion2(AppCompatActivity appCompatActivity, Map<String, String> params) {
        jsonObjectMutableLiveData = null;
        jsonObjectMutableLiveData = MainActivityRepository.getInstance().fetchVersion2(appCompatActivity, params);
        return jsonObjectMutableLiveData;
    }

    /**
     * Sends exactly the same request as getAdsScreens.
     */
    public MutableLiveData<JSONObject> getAdsFlags(Map<String, String> params) {
        jsonObjectMutableLiveData = null;
        jsonObjectMutableLiveData = MainActivityRepository.getInstance().fetchAdsScreens(params);
        return jsonObjectMutableLiveData;
    }

    /**
     * Sends exactly the same request as getGroupData.
     */
    public MutableLiveData<JSONObject> getGroupInvites(Map<String, String> params) {
        jsonObjectMutableLiveData = null;
        jsonObjectMutableLiveData = MainActivityRepository.getInstance().fetchGroupData(params);
        return jsonObjectMutableLiveData;
    }

    /**
     * Sends exactly the same request as getGroupDataLink.
     */
    public MutableLiveData<JSONObject> getGroupDetails(Map<String, String> params) {
        jsonObjectMutableLiveData = null;
        jsonObjectMutableLiveData = MainActivityRepository.getInstance().fetchGroupDataLink(params);
        return jsonObjectMutableLiveData;
    }

    /**
     * Sends exactly the same request as getVersion2, passing the activity through unchanged.
     */
    public MutableLiveData<JSONObject> getNotificationInfo(AppCompatActivity appCompatActivity, Map<String, String> params) {
        jsonObjectMutableLiveData = null;
        jsonObjectMutableLiveData = MainActivityRepository.getInstance().fetchVersion2(appCompatActivity, params);
        return jsonObjectMutableLiveData;
    }

}
