/*
 * Funnels six endpoints into two helpers. Reads go through get, which sends the map as query
 * parameters at low priority and expects JSON. Actions go through post, which sends the map as a
 * form body at high priority and keeps the answer as text. Each call starts its request at once
 * and returns a fresh LiveData set with postValue, so the value is delivered on the main thread.
 * Because null marks failure, observers must check for it before reading.
 */
package sollaro.com.sis.ApprovalsSection.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

import java.util.Map;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

/**
 * Requests of the approval and requested-card screens. Lists are read with GET and answer a
 * JSON object; actions are posted and answer the server's message as text. Every call returns a
 * new LiveData that gets one value: the answer, or null when the request failed.
 */
public class ApprovalViewModel extends ViewModel {

    private MutableLiveData<JSONObject> get(String script, Map<String, String> params) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + script)
                .addQueryParameter(params)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Every failure ends here as a plain null; the ANError is not passed on,
                        // so observers can't tell what went wrong.
                        liveData.postValue(null);
                    }
                });
        // Returned before the request finishes. The value arrives later, and an observer attached
        // after it was set still receives that latest value.
        return liveData;
    }

    /**
     * High priority lets actions run ahead of low-priority list reads waiting in the networking
     * library's queue.
     */
    private MutableLiveData<String> post(String script, Map<String, String> params) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + script)
                .addBodyParameter(params)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /** Memes waiting for the user's approval (approval_list.php). */
    public MutableLiveData<JSONObject> loadApprovalList(Map<String, String> params) {
        return get("approval_list.php", params);
    }

    /** The user's balance row (bal.php). */
    public MutableLiveData<JSONObject> loadBalance(Map<String, String> params) {
        return get("bal.php", params);
    }

    /** The requested cards with the user's progress (rclist.php). */
    public MutableLiveData<JSONObject> loadRcList(Map<String, String> params) {
        return get("rclist.php", params);
    }

    /** Memes sent for one requested card, by status (rcapp.php). */
    public MutableLiveData<JSONObject> loadRcApp(Map<String, String> params) {
        return get("rcapp.php", params);
    }

    /** Approves or rejects a meme sent for a requested card (rcaction.php). */
    public MutableLiveData<String> submitRcAction(Map<String, String> params) {
        return post("rcaction.php", params);
    }

    /** Approves, rejects or sets the category of a meme (action.php). */
    public MutableLiveData<String> submitAction(Map<String, String> params) {
        return post("action.php", params);
    }
}
