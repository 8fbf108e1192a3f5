/*
 * Wraps the server calls behind one shared instance. Each method sends a request built from the
 * given map and returns a new MutableLiveData that receives one value: the response on success, or
 * null on an error. The three string methods post the map as multipart form fields at high
 * priority. The four JSON methods send it as query parameters on a GET at low priority, without
 * using the response cache. Values are delivered with postValue, so observers get them on the main
 * thread after the method has returned.
 */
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

public class RequestedRepository {

    /**
     * Single shared instance, created on first use by getInstance.
     */
    private static RequestedRepository instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RequestedRepository getInstance() {
        if (instance == null) {
            instance = new RequestedRepository();
        }
        return instance;
    }

    /**
     * Posts the map to cancel_wid.php and delivers the raw response text.
     */
    public MutableLiveData<String> cancelWid(Map<String,String> data) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();

        // All three upload calls share the tag "uploadTest", so cancelling that tag in the library
        // cancels any of them still in flight.
        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl()+"cancel_wid.php")
                .addMultipartParameter(data)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        // Failure posts null, so observers must check for null before using the
                        // value.
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The body is passed on unparsed.
                        liveData.postValue(response);
                    }
                });

        return liveData;

    }

    /**
     * Posts the map to insight.php; returns the response text, or null on error.
     */
    public MutableLiveData<String> insight(Map<String,String> data) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl()+"insight.php")
                .addMultipartParameter(data)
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

    /**
     * Posts the map to linkup.php; returns the response text, or null on error.
     */
    public MutableLiveData<String> linkUp(Map<String,String> data) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl()+"linkup.php")
                .addMultipartParameter(data)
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

    /**
     * GETs page_det.php with the map as query parameters; the cache is bypassed in both
     * directions, so each call reaches the server.
     */
    public MutableLiveData<JSONObject> fetchPageDetails(Map<String,String> data) {
        final MutableLiveData<JSONObject> jsonLiveData = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl()+"page_det.php")
                .addQueryParameter(data)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        // Network failures end here, and so do bodies the library cannot parse as
                        // a JSON object; both post null.
                        jsonLiveData.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // The parsed object is posted as received, with no checks on its keys.
                        jsonLiveData.postValue(response);
                    }
                });

        return jsonLiveData;

    }

    /**
     * GETs passbook.php with the map as query parameters, uncached; null on error.
     */
    public MutableLiveData<JSONObject> fetchPassbook(Map<String,String> data) {
        final MutableLiveData<JSONObject> jsonLiveData = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl()+"passbook.php")
                .addQueryParameter(data)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        jsonLiveData.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        jsonLiveData.postValue(response);
                    }
                });

        return jsonLiveData;

    }

    /**
     * GETs proj_details.php; the list fragments call it once per page with uname, a, type, page
     * and token.
     */
    public MutableLiveData<JSONObject> fetchProjectDetails(Map<String,String> data) {
        final MutableLiveData<JSONObject> jsonLiveData = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl()+"proj_details.php")
                .addQueryParameter(data)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        // A null posted here makes the fragments clear their loading flag without
                        // adding rows.
                        jsonLiveData.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        jsonLiveData.postValue(response);
                    }
                });

        return jsonLiveData;
    }

    /**
     * GETs rcapproved.php with the map as query parameters, uncached; null on error.
     */
    public MutableLiveData<JSONObject> fetchRcApproved(Map<String,String> data) {
        final MutableLiveData<JSONObject> jsonLiveData = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl()+"rcapproved.php")
                .addQueryParameter(data)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        jsonLiveData.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        jsonLiveData.postValue(response);
                    }
                });

        return jsonLiveData;
    }

}
