/*
 * Fetches leaderboard data over the network and hands each result back through a new LiveData.
 * Both fetch methods build an uncached, network-only GET request and return their LiveData at
 * once. Later, the LiveData receives either the parsed JSON object or null when the request fails,
 * so observers must treat null as the failure signal. A shared instance is created on the first
 * getInstance call, but the public constructor still allows separate instances.
 */
package sollaro.com.sis.LeaderBoard.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class LeaderBoardRepository {

    private static LeaderBoardRepository instance;

    public LeaderBoardRepository() {

    }

    public static LeaderBoardRepository getInstance() {
        if (instance == null) {
            instance = new LeaderBoardRepository();

        }
        return instance;
    }

    /**
     * The params map becomes query-string parameters on the leader.php path under the base URL.
     * The returned LiveData starts empty and gets one posted value from whichever listener
     * callback the library invokes. postValue is used because that callback is not tied to the
     * main thread.
     */
    public MutableLiveData<JSONObject> fetchLeaderBoard(Map<String,String> params){
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "leader.php")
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
                    public void onError(ANError anError) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Uses the API base URL instead of the base URL and puts the id in as a path segment, so an id
     * of "42" requests ".../leader/42". The id is concatenated as given, with no encoding.
     */
    public MutableLiveData<JSONObject> fetchLeaderBoardById(String id){
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getApiBaseUrl() + "leader" + "/" + id)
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
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

}
