/*
 * Sends the comment screen's network calls through AndroidNetworking and hands each outcome back
 * as LiveData. Every method builds its own MutableLiveData, enqueues an asynchronous request to
 * BaseUrlFetcher's base URL plus a path, and returns at once, before any reply arrives. The
 * listener later fills the LiveData with postValue, which may be called off the main thread. POST
 * calls send the map as form body parameters at high priority, while GET calls send it as query
 * parameters at low priority. JSON replies are turned into the model classes by re-serializing the
 * JSONObject and parsing it with a lenient Gson.
 */
package sollaro.com.sis.VideoCommentsSection.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.GsonBuilder;

import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.NewReplyResponse;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.searchUser.SearchUserResponse;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList.VideoCommentListResponse;

public class VideoCommentListRepository {

    /**
     * Shared instance, created lazily. The class holds no other state, so every caller uses the
     * same stateless request methods.
     */
    private static VideoCommentListRepository instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static VideoCommentListRepository getInstance() {
        if (instance == null) {
            instance = new VideoCommentListRepository();
        }
        return instance;
    }

    /**
     * Posts a comment and reports only whether the server answered: the body text is discarded and
     * replaced with the word success.
     */
    public MutableLiveData<String> submitComment(Map<String, String> parameters, String url) {
        MutableLiveData<String> result = new MutableLiveData<>();
        // The path is appended to the base URL with no separator added. For a base ending in a
        // slash and url "x.php", the request goes to the base followed directly by x.php.
        String requestUrl = BaseUrlFetcher.getBaseUrl() + url;
        AndroidNetworking.post(requestUrl)
                .addBodyParameter(parameters)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // A network or HTTP failure posts null, so observers must treat null as
                        // failure rather than wait for some other value.
                        result.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        // When the delivered string is null, nothing is posted at all, and
                        // observers of this LiveData never hear back.
                        if (response != null) {
                            result.postValue("success");
                        }
                    }
                });
        return result;
    }

    public MutableLiveData<VideoCommentListResponse> fetchCommentList(Map<String, String> parameters,String url) {
        MutableLiveData<VideoCommentListResponse> result = new MutableLiveData<>();
        String requestUrl = BaseUrlFetcher.getBaseUrl()+url ;
        AndroidNetworking.get(requestUrl)
                .addQueryParameter(parameters)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        result.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // The JSONObject is turned back into text with String.valueOf and parsed
                        // again by Gson so the annotated model classes can be filled. Keys the
                        // models don't name are ignored, and missing keys leave fields null.
                        VideoCommentListResponse videoCommentListResponse = new GsonBuilder()
                                .setLenient()
                                .create()
                                .fromJson(String.valueOf(response),VideoCommentListResponse.class);
                        result.postValue(videoCommentListResponse);
                    }
                });
        return result;
    }

    /**
     * Generic POST to any path that hands the raw response text to observers unchanged, unlike
     * submitComment, which reduces it to success.
     */
    public MutableLiveData<String> postForString(Map<String, String> parameters,String url) {
        MutableLiveData<String> result = new MutableLiveData<>();
        String requestUrl = BaseUrlFetcher.getBaseUrl()+url ;
        AndroidNetworking.post(requestUrl)
                .addBodyParameter(parameters)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Failure posts null, which observers can't tell apart from a null body on
                        // success, since onResponse posts whatever it receives.
                        result.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        result.postValue(response);
                    }
                });

        return result;
    }

    /**
     * Same as postForString, but bound to the fixed edit_vidcom.php path.
     */
    public MutableLiveData<String> editComment(Map<String, String> parameters) {
        MutableLiveData<String> result = new MutableLiveData<>();
        String requestUrl = BaseUrlFetcher.getBaseUrl() + "edit_vidcom.php";
        AndroidNetworking.post(requestUrl)
                .addBodyParameter(parameters)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        result.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        result.postValue(response);
                    }
                });

        return result;
    }

    /**
     * Loads replies with a GET to get_vidreplies.php and parses the JSON into NewReplyResponse the
     * same way fetchCommentList does.
     */
    public MutableLiveData<NewReplyResponse> fetchReplies(Map<String, String> parameters) {
        MutableLiveData<NewReplyResponse> result = new MutableLiveData<>();
        String requestUrl = BaseUrlFetcher.getBaseUrl() + "get_vidreplies.php";
        AndroidNetworking.get(requestUrl)
                .addQueryParameter(parameters)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        result.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        NewReplyResponse newReplyResponse = new GsonBuilder()
                                .setLenient()
                                .create()
                                .fromJson(String.valueOf(response), NewReplyResponse.class);
                        result.postValue(newReplyResponse);
                    }
                });
        return result;
    }

    /**
     * Queries tags.php for matching users and parses the reply into SearchUserResponse; a failure
     * posts null.
     */
    public MutableLiveData<SearchUserResponse> searchUsers(Map<String, String> parameters) {
        MutableLiveData<SearchUserResponse> result = new MutableLiveData<>();
        String requestUrl = BaseUrlFetcher.getBaseUrl() + "tags.php";
        AndroidNetworking.get(requestUrl)
                .addQueryParameter(parameters)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        result.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        SearchUserResponse searchUserResponse = new GsonBuilder()
                                .setLenient()
                                .create()
                                .fromJson(String.valueOf(response), SearchUserResponse.class);
                        result.postValue(searchUserResponse);
                    }
                });
        return result;
    }
}
