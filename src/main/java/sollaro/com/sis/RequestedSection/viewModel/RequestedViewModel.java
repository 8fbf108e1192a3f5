/*
 * Forwards each request map to the matching RequestedRepository call and returns the new LiveData
 * it produces, keeping the most recent one per result type in a field.
 */
package sollaro.com.sis.RequestedSection.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import org.json.JSONObject;

public class RequestedViewModel extends ViewModel {

    /**
     * Latest LiveData from any of the four JSON calls; each call replaces it, so callers must
     * observe the returned object, not the field.
     */
    private MutableLiveData<JSONObject> jsonResult = null;
    /**
     * Latest LiveData from any of the three string calls, replaced in the same way.
     */
    private MutableLiveData<String> stringResult = null;

    /**
     * Every call starts a new request, so calling twice sends two requests and yields two separate
     * LiveData objects.
     */
    public MutableLiveData<JSONObject> pageDetails(Map<String,String> data) {
        if (jsonResult != null)
            jsonResult = null;
        return jsonResult = RequestedRepository.getInstance().fetchPageDetails(data);
    }

    public MutableLiveData<JSONObject> passbook(Map<String,String> data) {
        if (jsonResult != null)
            jsonResult = null;
        return jsonResult = RequestedRepository.getInstance().fetchPassbook(data);
    }

    public  MutableLiveData<JSONObject> projectDetails(Map<String,String> data) {
        if (jsonResult != null)
            jsonResult = null;
        return jsonResult = RequestedRepository.getInstance().fetchProjectDetails(data);
    }

    public  MutableLiveData<JSONObject> rcApproved(Map<String,String> data) {
        if (jsonResult != null)
            jsonResult = null;
        return jsonResult = RequestedRepository.getInstance().fetchRcApproved(data);
    }

    public  MutableLiveData<String> cancelWid(Map<String,String> data) {
        if (stringResult != null)
            stringResult = null;
        return stringResult = RequestedRepository.getInstance().cancelWid(data);
    }

    public  MutableLiveData<String> insight(Map<String,String> data) {
        if (stringResult != null)
            stringResult = null;
        return stringResult = RequestedRepository.getInstance().insight(data);
    }

    public  MutableLiveData<String> linkUp(Map<String,String> data) {
        if (stringResult != null)
            stringResult = null;
        return stringResult = RequestedRepository.getInstance().linkUp(data);
    }

}
