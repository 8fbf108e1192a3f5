/*
 * Wraps the comments-screen network calls in LiveData. Each request method builds a URL from
 * BaseUrlFetcher's base plus an endpoint, sends the request asynchronously through
 * AndroidNetworking, and returns a new MutableLiveData at once, before any answer arrives. The
 * listener later posts either the result or null on error, so observers must treat null as
 * failure. JSON answers are turned back into text and read by a lenient Gson into the matching
 * response model. One shared instance comes from getInstance, and the class keeps no state between
 * calls, so each call owns its own LiveData.
 */
package sollaro.com.sis.CommentsSection.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.CommentsSection.dataModel.comments.CommentListResponse;
import sollaro.com.sis.CommentsSection.dataModel.newreplymodel.NewReplyResponse;
import sollaro.com.sis.CommentsSection.dataModel.searchUser.SearchUserResponse;

public class CommentListRepository {
    /**
     * Created on the first getInstance call and reused after that; it holds no data about any
     * request.
     */
    private static CommentListRepository instance;

    public static CommentListRepository getInstance() {
        if (instance == null) {
            instance = new CommentListRepository();
        }
        return instance;
    }

    /**
     * POSTs params as form fields and reduces the answer to a flag. A non-empty body posts the
     * literal "success" and an error posts null. An empty or null body posts nothing, so an
     * observer of this LiveData then never gets a value.
     */
    public MutableLiveData<String> requestStatus(Map<String, String> params, String endPointUrl) {

        MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + endPointUrl)
                .addBodyParameter(params)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // postValue hands the value to the main thread, so it can be called from
                        // the network callback; if several posts land before delivery, only the
                        // last one reaches observers.
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null && !response.isEmpty()) {
                            liveData.postValue("success");
                        }
                    }
                });
        return liveData;
    }

    /**
     * GETs with params as the query string, so each map entry becomes one key=value pair in the
     * URL.
     */
    public MutableLiveData<CommentListResponse> fetchCommentList(Map<String, String> params, String endPointUrl) {

        MutableLiveData<CommentListResponse> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + endPointUrl)
                .addQueryParameter(params)
                .setPriority(Priority.LOW)
                .doNotCacheResponse().getResponseOnlyFromNetwork().build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // String.valueOf turns the JSONObject back into JSON text for Gson, and
                        // setLenient lets Gson accept input that strict parsing would reject.
                        CommentListResponse apiResponse = new GsonBuilder().setLenient().create().fromJson(String.valueOf(response), CommentListResponse.class);
                        liveData.postValue(apiResponse);
                    }
                });
        return liveData;
    }

    /**
     * Same POST as requestStatus, but the body is posted unchanged, so an empty body reaches the
     * observer as an empty string instead of being dropped.
     */
    public MutableLiveData<String> requestRawText(Map<String, String> params, String endPointUrl) {

        MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + endPointUrl)
                .addBodyParameter(params)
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
     * Posts to the fixed edit_comment.php endpoint and passes the server's raw body through; an
     * error posts null.
     */
    public MutableLiveData<String> editComment(Map<String, String> params) {
        MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "edit_comment.php").addBodyParameter(params).setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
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
     * Unlike fetchCommentList, no cache options are set here, so the library's default caching
     * applies to replies.
     */
    public MutableLiveData<NewReplyResponse> fetchReplies(Map<String, String> params) {
        MutableLiveData<NewReplyResponse> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "get_replies.php")
                .addQueryParameter(params)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new GsonBuilder().setLenient().create();
                        NewReplyResponse apiResponse = gson.fromJson(String.valueOf(response), NewReplyResponse.class);
                        liveData.postValue(apiResponse);
                    }
                });
        return liveData;
    }


    /**
     * Sends params as the query for tags.php and reads the JSON answer into SearchUserResponse; an
     * error posts null.
     */
    public MutableLiveData<SearchUserResponse> searchTags(Map<String, String> params) {
        MutableLiveData<SearchUserResponse> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "tags.php")
                .addQueryParameter(params)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        SearchUserResponse apiResponse = new GsonBuilder().setLenient().create().fromJson(String.valueOf(response), SearchUserResponse.class);
                        liveData.postValue(apiResponse);
                    }
                });
        return liveData;
    }
}
