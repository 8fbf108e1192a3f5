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

/**
 * Lazily created singleton with no locking, meant for calls from the main thread.
 */
public class MainActivityRepository {

    private static MainActivityRepository instance;

    public static MainActivityRepository getInstance() {
        if (instance == null)
            instance = new MainActivityRepository();
        return instance;
    }

    /**
     * Each fetch returns a fresh LiveData that receives one value: the parsed response, or null
     * when the request fails.
     */
    public MutableLiveData<JSONObject> fetchAdsScreens(Map<String, String> params) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.c(BASE_URL.adsUrl + "ads/screens/list")
                .setPriority(Priority.HIGH)
                .u()
                .s(new JSONObject(params))
                .v()
                .t().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        liveData.m(null);
                        Log.d("adsError", anError.toString());
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.m(response);
                    }
                });
        return liveData;
    }

    /**
     * Params go into the request as a map here, while the JSON-bodied calls wrap them in a
     * JSONObject.
     */
    public MutableLiveData<JSONObject> fetchGroupDataLink(Map<String, String> params) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.a(BaseUrlFetcher.getBaseUrl() + "group_data_link.php")
                .q(params)
                .setPriority(Priority.LOW)
                .s()
                .t()
                .r()
                .getAsJSONObject(new JSONObjectRequestListener() {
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

    public MutableLiveData<JSONObject> fetchGroupData(Map<String, String> params) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.a(BaseUrlFetcher.getBaseUrl() + "group_data.php")
                .q(params)
                .setPriority(Priority.LOW)
                .s()
                .t()
                .r()
                .getAsJSONObject(new JSONObjectRequestListener() {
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

    /**
     * Replies come back as raw text rather than JSON, and a failure is posted as null.
     */
    public MutableLiveData<String> joinGroup(Map<String, String> params) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.d(BaseUrlFetcher.getBaseUrl() + "join_group.php")
                .o(params)
                .w("uploadTest")
                .setPriority(Priority.HIGH)
                .s()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        liveData.m(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        liveData.m(response);
                    }
                });
        return liveData;
    }

    /**
     * A token that cannot be put into the JSON is only logged, so the request is still sent
     * without it.
     */
    public MutableLiveData<JSONObject> checkVersion(String token) {

        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final MutableLiveData<JSONObject> jsonObjectMutableLiveData = new MutableLiveData<>();
        AndroidNetworking.c(BaseUrlFetcher.getApiBaseUrl() + "Version-Checker")
                .s(params)
                .x("GET REQUEST")
                .setPriority(Priority.LOW)
                .t()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError ANError) {
                        jsonObjectMutableLiveData.m(null);
                        ANError.a();
                        Log.d("VersionKeyChecker", "okay");
                    }

                    // A reply that is not valid JSON is swallowed and nothing is posted, so
                    // observers may never get a value.
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resVk = new JSONObject(response.toString());
                            jsonObjectMutableLiveData.m(resVk);
                            Log.d("VersionKeyChecker", "okay");
                        } catch (Exception e) {
                            e.getCause();
                        }
                    }
                });
        return jsonObjectMutableLiveData;

    }

    /**
     * The activity argument is not used in this request.
     */
    public MutableLiveData<JSONObject> fetchVersion2(AppCompatActivity appCompatActivity, Map<String, String> params) {

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.c(BaseUrlFetcher.getApiBaseUrl() + "Version-2")
                .setPriority(Priority.HIGH)
                .u()
                .s(new JSONObject(params))
                .v()
                .t().getAsJSONObject(new JSONObjectRequestListener() {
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
