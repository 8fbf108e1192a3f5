/*
 * Exposes the video repository calls to the UI layer: each request method forwards its arguments
 * to the shared VideoRepository and returns the LiveData that call produced. The two result fields
 * only remember the most recent JSON and string LiveData, and every call replaces them, so a new
 * request starts each time instead of reusing an earlier result.
 */
package sollaro.com.sis.Videos.viewModel;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import org.json.JSONObject;

public class VideoViewModel extends ViewModel {
    /**
     * Shared by uploadNoInterest, addWatermark and fetchVoteList, so it holds whichever of them
     * ran last.
     */
    private MutableLiveData<JSONObject> jsonResult = null;
    /**
     * Holds the LiveData from the latest string-returning call.
     */
    private MutableLiveData<String> stringResult = null;
    private VideoRepository repository;

    public MutableLiveData<JSONObject> uploadNoInterest(String token){
        // Clearing the field first makes the null check pass on every call, so each call sends a
        // fresh request; callers must observe the object returned here, not one from an earlier
        // call.
        jsonResult = null;
        if (jsonResult == null)
            jsonResult = (repository = VideoRepository.getInstance()).uploadNoInterest(token);

        return jsonResult;
    }

    public MutableLiveData<JSONObject> addWatermark(String id, String url){
        jsonResult = null;
        if (jsonResult == null)
            jsonResult = (repository = VideoRepository.getInstance()).addWatermark(id,url);

        return jsonResult;
    }

    public MutableLiveData<String> postNoInterest(final AppCompatActivity activity){
        stringResult = null;
        // Overwrites the field before returning, so an earlier string result from another method
        // is no longer reachable through this ViewModel.
        stringResult = VideoRepository.getInstance().postNoInterest(activity);
        return stringResult;
    }

    public MutableLiveData<String> reportVideo(Map<String, String> params){
        stringResult = null;
        stringResult = VideoRepository.getInstance().reportVideo(params);
        return stringResult;
    }

    public MutableLiveData<String> sendVideoMessage(Map<String, String> params){
        stringResult = null;
        stringResult = VideoRepository.getInstance().sendVideoMessage(params);
        return stringResult;
    }

    public MutableLiveData<String> shareVideo(Map<String, String> params){
        stringResult = null;
        stringResult = VideoRepository.getInstance().shareVideo(params);
        return stringResult;
    }

    public MutableLiveData<String> recordVideoView(Map<String, String> params){
        stringResult = null;
        stringResult = VideoRepository.getInstance().recordVideoView(params);
        return stringResult;
    }

    public MutableLiveData<JSONObject> fetchVoteList(Map<String, String> params){
        jsonResult = null;
        // Replaces any JSON result left by uploadNoInterest or addWatermark.
        jsonResult = VideoRepository.getInstance().fetchVoteList(params);
        return jsonResult;
    }

    public MutableLiveData<String> voteVideo(Map<String, String> params){
        stringResult = null;
        stringResult = VideoRepository.getInstance().voteVideo(params);
        return stringResult;
    }
}
