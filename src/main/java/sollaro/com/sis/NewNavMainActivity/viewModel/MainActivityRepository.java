/*
 * Runs network calls for the main screen through AndroidNetworking. Each method starts one
 * asynchronous request and at once returns a new MutableLiveData, which later receives the reply
 * through postValue; every error callback posts null, so observers treat null as failure. JSON
 * endpoints are parsed by the library, joinGroup delivers the raw string body, and checkVersion
 * reads a string and parses it itself. Ads requests go to BASE_URL.adsUrl, group requests to
 * BaseUrlFetcher.getBaseUrl and version requests to BaseUrlFetcher.getApiBaseUrl.
 */
package sollaro.com.sis.NewNavMainActivity.viewModel;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.NetworkCall.BASE_URL;

public class MainActivityRepository {

    /**
     * Created lazily with no locking; the class keeps no per-request state, so all callers can
     * share it.
     */
    private static MainActivityRepository instance;

    public static MainActivityRepository getInstance() {
        if (instance == null)
            instance = new MainActivityRepository();
        return instance;
    }

    public MutableLiveData<JSONObject> fetchAdsScreens(Map<String, String> params) {
        // A fresh LiveData per call means each caller observes only its own request. postValue is
        // used because the library delivers results on its own callback thread, and it hands the
        // value to the main thread.
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        // POSTs the params map as a JSON object body, for example {"uid":"42"}, at high priority,
        // with caching off and the reply taken only from the network.
        AndroidNetworking.post(BASE_URL.adsUrl + "ads/screens/list")
                .setPriority(Priority.HIGH)
                .doNotCacheResponse()
                .addJSONObjectBody(new JSONObject(params))
                .getResponseOnlyFromNetwork()
                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Posts null first, so the observer is told of the failure whether or not
                        // logging under "adsError" succeeds.
                        liveData.postValue(null);
                        Log.d("adsError", anError.toString());
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }
                });
        return liveData;
    }

    public MutableLiveData<JSONObject> fetchGroupDataLink(Map<String, String> params) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        // GET with the params map sent as query parameters, at low priority, uncached and
        // network-only.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "group_data_link.php")
                .addQueryParameter(params)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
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

    public MutableLiveData<JSONObject> fetchGroupData(Map<String, String> params) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        // Same shape as fetchGroupDataLink but against group_data.php; both post null on error.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "group_data.php")
                .addQueryParameter(params)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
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

    public MutableLiveData<String> joinGroup(Map<String, String> params) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        // POSTs the params as form body fields, not JSON. The "uploadTest" tag lets the request be
        // cancelled by tag through AndroidNetworking, and no cache options are set here, so the
        // library defaults apply.
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "join_group.php")
                .addBodyParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }
                });
        return liveData;
    }

    public MutableLiveData<JSONObject> checkVersion(String token) {

        // The token travels as a one-field JSON body, {"token": token}.
        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final MutableLiveData<JSONObject> jsonObjectMutableLiveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getApiBaseUrl() + "Version-Checker")
                .addJSONObjectBody(params)
                .setTag("GET REQUEST")
                .setPriority(Priority.LOW)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError ANError) {
                        jsonObjectMutableLiveData.postValue(null);
                        ANError.getErrorBody();
                        Log.d("VersionKeyChecker", "okay");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // If the body is not valid JSON, the exception is caught and nothing
                            // is posted, so the observer gets no value at all; this differs from a
                            // network error, which posts null.
                            JSONObject resVk = new JSONObject(response.toString());
                            jsonObjectMutableLiveData.postValue(resVk);
                            Log.d("VersionKeyChecker", "okay");
                        } catch (Exception e) {
                            e.getCause();
                        }
                    }
                });
        return jsonObjectMutableLiveData;

    }

    public MutableLiveData<JSONObject> fetchVersion2(AppCompatActivity appCompatActivity, Map<String, String> params) {

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        // POSTs the params map as a JSON body at high priority, uncached and network-only, and
        // posts null on error like the other JSON calls.
        AndroidNetworking.post(BaseUrlFetcher.getApiBaseUrl() + "Version-2")
                .setPriority(Priority.HIGH)
                .doNotCacheResponse()
                .addJSONObjectBody(new JSONObject(params))
                .getResponseOnlyFromNetwork()
                .build().getAsJSONObject(new JSONObjectRequestListener() {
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
