/*
 * Fetches stonks data from stonks.php under the configured base URL, sending the caller's map as
 * query parameters. Each call starts a fresh low-priority, network-only request with no caching
 * and returns a new LiveData. That LiveData later receives the JSON response, or null on any
 * request error.
 */
package sollaro.com.sis.Stonks.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class StonksRepository {

    /**
     * Created lazily by getInstance; the class holds no other state.
     */
    private static StonksRepository instance;

    public static StonksRepository getInstance(){
        if(instance== null)
            instance = new StonksRepository();
        return instance;
    }

    public MutableLiveData<JSONObject> fetchStonks(Map<String, String> reqDatum){
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl()+"stonks.php")
                .addQueryParameter(reqDatum)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Posting null still notifies observers, which is how callers learn the
                        // request failed.
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }
}
