package sollaro.com.sis.RequestedSection.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

/**
 * Lazily created singleton, without synchronization, that wraps each endpoint call in a new
 * LiveData.
 */
public class RequestedRepository {

    private static RequestedRepository instance;

    public static RequestedRepository getInstance() {
        if (instance == null) {
            instance = new RequestedRepository();
        }
        return instance;
    }

    /**
     * Every call returns a new LiveData that receives the response text, or null on any network or
     * server error, so callers cannot tell an error from an empty value except by the null.
     */
    public MutableLiveData<String> cancelWid(Map<String,String> data) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.d(BaseUrlFetcher.getBaseUrl()+"cancel_wid.php")
                .o(data)
                .w("uploadTest")
                .v(Priority.HIGH)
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

    public MutableLiveData<String> insight(Map<String,String> data) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.d(BaseUrlFetcher.getBaseUrl()+"insight.php")
                .o(data)
                .w("uploadTest")
                .v(Priority.HIGH)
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

    public MutableLiveData<String> linkUp(Map<String,String> data) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.d(BaseUrlFetcher.getBaseUrl()+"linkup.php")
                .o(data)
                .w("uploadTest")
                .v(Priority.HIGH)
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
     * GET-style JSON calls use low priority, while the string calls use high priority. On error
     * the LiveData holds null, which the fragments treat as "nothing to show".
     */
    public MutableLiveData<JSONObject> fetchPageDetails(Map<String,String> data) {
        final MutableLiveData<JSONObject> jsonLiveData = new MutableLiveData<>();

        AndroidNetworking.a(BaseUrlFetcher.getBaseUrl()+"page_det.php")
                .q(data)
                .B(Priority.LOW)
                .s()
                .t()
                .r()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        jsonLiveData.m(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        jsonLiveData.m(response);
                    }
                });

        return jsonLiveData;

    }

    public MutableLiveData<JSONObject> fetchPassbook(Map<String,String> data) {
        final MutableLiveData<JSONObject> jsonLiveData = new MutableLiveData<>();

        AndroidNetworking.a(BaseUrlFetcher.getBaseUrl()+"passbook.php")
                .q(data)
                .B(Priority.LOW)
                .s()
                .t()
                .r()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        jsonLiveData.m(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        jsonLiveData.m(response);
                    }
                });

        return jsonLiveData;

    }

    /**
     * Used by the fragments for paged lists. The "page" and "type" entries of data select the
     * slice.
     */
    public MutableLiveData<JSONObject> fetchProjectDetails(Map<String,String> data) {
        final MutableLiveData<JSONObject> jsonLiveData = new MutableLiveData<>();

        AndroidNetworking.a(BaseUrlFetcher.getBaseUrl()+"proj_details.php")
                .q(data)
                .B(Priority.LOW)
                .s()
                .t()
                .r()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        jsonLiveData.m(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        jsonLiveData.m(response);
                    }
                });

        return jsonLiveData;
    }

    public MutableLiveData<JSONObject> fetchRcApproved(Map<String,String> data) {
        final MutableLiveData<JSONObject> jsonLiveData = new MutableLiveData<>();

        AndroidNetworking.a(BaseUrlFetcher.getBaseUrl()+"rcapproved.php")
                .q(data)
                .B(Priority.LOW)
                .s()
                .t()
                .r()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        jsonLiveData.m(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        jsonLiveData.m(response);
                    }
                });

        return jsonLiveData;
    }

}
