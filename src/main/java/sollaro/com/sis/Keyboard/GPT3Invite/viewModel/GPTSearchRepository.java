/*
 * Fetches the invite list with a GET to invite_list.php, using the caller's map as query
 * parameters. A LiveData is returned at once and filled later from the network callback, so
 * callers must observe it rather than read it. One lazily created instance is shared across
 * callers.
 */
package sollaro.com.sis.Keyboard.GPT3Invite.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class GPTSearchRepository {

    private static GPTSearchRepository instance;

    public static GPTSearchRepository getInstance() {
        if (instance == null) {
            // Created on the first call and reused afterwards.
            instance = new GPTSearchRepository();
        }
        return instance;
    }

    public MutableLiveData<JSONObject> fetchInviteList(Map<String,String> params) {
        // Each call gets its own LiveData, so separate requests never share a result.
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl()+"invite_list.php")
                .addQueryParameter(params)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // postValue works from any thread and delivers the value to observers on
                        // the main thread.
                        liveData.postValue(jsonObject);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Failure is signalled by null, so observers must treat null as an error
                        // and not as an empty list.
                        liveData.postValue(null);
                    }
                });

        return liveData;
    }


}
