/*
 * Wraps the server's endpoints as one-shot asynchronous requests whose results come back through
 * LiveData. Each method builds a fresh MutableLiveData, starts a request with AndroidNetworking
 * and returns the holder at once. Later the library callback fills it with the parsed body or with
 * null on failure. Read methods send the map as URL query parameters and expect a JSON object.
 * Write methods send it as a form body and expect a plain string. Every endpoint path except the
 * guest one is appended to BaseUrlFetcher.getBaseUrl(). The class keeps no state apart from its
 * shared instance, so no call order is required.
 */
package sollaro.com.sis.ProfileSection.viewModel;

import android.util.Log;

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
 * A new endpoint should follow the same pattern: a new MutableLiveData per call, a request built
 * and enqueued, null posted from onError and the response posted from onResponse. Callers rely on
 * null meaning failure.
 */
public class ChangeNumberRepository {

    /**
     * Created lazily by getInstance and then kept for the life of the process. It is the only
     * field, so all callers share an instance that carries no request state.
     */
    private static ChangeNumberRepository instance = null;

    public static ChangeNumberRepository getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null) {
            instance = new ChangeNumberRepository();
        }
        return instance;

    }

    /**
     * A GET to award_list.php. The map entries become query parameters, for example {id=5} gives
     * award_list.php?id=5. The body is parsed as a JSONObject.
     */
    public MutableLiveData<JSONObject> getAwardList(final Map<String, String> jsParams) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        // The base URL and the path are joined by plain string concatenation, so getBaseUrl() must
        // already end with the separator the path needs. Low priority plus doNotCacheResponse and
        // getResponseOnlyFromNetwork means each call goes to the network and does not reuse a
        // cached copy.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "award_list.php")
                .addQueryParameter(jsParams)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Null is the only failure signal. Observers cannot tell a network error
                        // from a server error or a body that is not JSON, because all of these
                        // land in onError.
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // postValue hands the value to the main thread, so the callback can run on
                        // any thread without breaking LiveData's main-thread rule.
                        liveData.postValue(response);
                    }
                });
        // The holder is returned before the request finishes. Its value stays unset until a
        // callback fires, and an observer attached later still receives the posted value.
        return liveData;
    }

    /**
     * Same GET pattern as getAwardList, against bank_det2.php.
     */
    public MutableLiveData<JSONObject> getBankDetails(final Map<String, String> jsParams) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "bank_det2.php")
                .addQueryParameter(jsParams)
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

    /**
     * A POST whose map is sent as form body parameters. The raw response text is delivered
     * unparsed, and null is delivered on failure.
     */
    public MutableLiveData<String> submitBank(final Map<String, String> jsParams) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        // Every POST in this class carries the tag "uploadTest", so cancelling requests by that
        // tag would stop all pending POSTs together. High priority lets these writes be scheduled
        // ahead of the low-priority GETs.
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "bank.php")
                .addBodyParameter(jsParams)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // A failed write shows up to observers as null, the same as for the JSON
                        // reads. A success is any string the server returns, which can be empty.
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
     * Same GET pattern, against flist.php.
     */
    public MutableLiveData<JSONObject> getFriendList(final Map<String, String> jsParams) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "flist.php")
                .addQueryParameter(jsParams)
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

    /**
     * Same GET pattern, against getpers.php.
     */
    public MutableLiveData<JSONObject> getPersonalInfo(final Map<String, String> jsParams) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "getpers.php")
                .addQueryParameter(jsParams)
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

    /**
     * Same form POST pattern as submitBank, against personal.php.
     */
    public MutableLiveData<String> submitPersonal(final Map<String, String> jsParams) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "personal.php")
                .addBodyParameter(jsParams)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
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
     * Same form POST pattern, against add.php.
     */
    public MutableLiveData<String> addEntry(final Map<String, String> jsParams) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "add.php")
                .addBodyParameter(jsParams)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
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
     * Same form POST pattern, against comments.php.
     */
    public MutableLiveData<String> postComment(final Map<String, String> jsParams) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "comments.php")
                .addBodyParameter(jsParams)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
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
     * Same form POST pattern, against report.php.
     */
    public MutableLiveData<String> reportContent(final Map<String, String> jsParams) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "report.php")
                .addBodyParameter(jsParams)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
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
     * Same form POST pattern, against reset.php.
     */
    public MutableLiveData<String> resetData(final Map<String, String> jsParams) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "reset.php")
                .addBodyParameter(jsParams)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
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
     * Same form POST pattern, against sendmc.php.
     */
    public MutableLiveData<String> sendVerificationCode(final Map<String, String> jsParams) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "sendmc.php")
                .addBodyParameter(jsParams)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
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
     * Same form POST pattern, against cd.php.
     */
    public MutableLiveData<String> submitChangeNumber(final Map<String, String> jsParams) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "cd.php")
                .addBodyParameter(jsParams)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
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
     * Same form POST pattern, against report_user.php.
     */
    public MutableLiveData<String> reportUser(final Map<String, String> jsParams) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "report_user.php")
                .addBodyParameter(jsParams)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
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
     * Same form POST pattern, against new_share.php.
     */
    public MutableLiveData<String> submitNewShare(final Map<String, String> jsParams) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "new_share.php")
                .addBodyParameter(jsParams)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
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
     * Same form POST pattern, against new_update.php.
     */
    public MutableLiveData<String> submitNewUpdate(final Map<String, String> jsParams) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "new_update.php")
                .addBodyParameter(jsParams)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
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
     * The same GET pattern against videos.php, and the only method that also logs both outcomes at
     * error level under one tag.
     */
    public MutableLiveData<JSONObject> getVideos(final Map<String, String> jsParams) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl()+"videos.php")
                .addQueryParameter(jsParams)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // String.valueOf turns an absent error body into the text "null", so the
                        // log call does not throw when the failure had no response body.
                        Log.e("API VIDEOS:::::::::::::", String.valueOf(anError.getErrorBody()));
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // The whole parsed body is written to the log on every success, so the log
                        // grows with the size of the response.
                        Log.e("API VIDEOS:::::::::::::", response.toString());
                        liveData.postValue(response);
                    }
                });
        return liveData;
    }

    /**
     * The only method that uses BaseUrlFetcher.getApiBaseUrl() rather than getBaseUrl() as its base, and the only one
     * that sends a JSONObject body instead of a string map. A change to one base URL does not
     * affect the other group.
     */
    public MutableLiveData<JSONObject> postGuestRequest(final JSONObject jsParams) {
        // Like the reads, it asks for a JSONObject back at low priority, skips the cache and posts
        // null on failure. Unlike the other POSTs it sets no tag.
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        // The path has no .php suffix and is appended directly to the API base, so the same
        // trailing-separator rule applies to getApiBaseUrl().
        AndroidNetworking.post(BaseUrlFetcher.getApiBaseUrl()+"guest-apis")
                .addJSONObjectBody(jsParams)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Null on failure, matching every other method, so observers share a
                        // single null check.
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {

                        liveData.postValue(response);
                    }
                });
        return liveData;
    }

    /**
     * Same GET pattern, against vote_list.php.
     */
    public MutableLiveData<JSONObject> getVoteList(final Map<String, String> jsParams) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "vote_list.php")
                .addQueryParameter(jsParams)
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

    /**
     * Same form POST pattern, against vote.php.
     */
    public MutableLiveData<String> submitVote(final Map<String, String> jsParams) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "vote.php")
                .addBodyParameter(jsParams)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }
                });
        return liveData;
    }
}
