/*
 * Fetches search results from search_memes.php under the base URL and returns them as LiveData. A
 * single lazily created instance serves every caller, and each search call starts its own request
 * with a fresh LiveData.
 */
package sollaro.com.sis.Search.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class SearchRepository {

    private static SearchRepository instance = null;

    public static SearchRepository getInstance(){
        if(instance ==  null)
            instance = new SearchRepository();

        return instance;
    }

    /**
     * The params become query parameters of a low-priority GET that skips the cache and reads only
     * from the network; postValue delivers the response to main-thread observers, and any error
     * posts null, so observers must treat null as failure.
     */
    public MutableLiveData<JSONObject> search(Map<String, String> params) {

        MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "search_memes.php")
                .addQueryParameter(params)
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
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });

        return liveData;
    }
}
