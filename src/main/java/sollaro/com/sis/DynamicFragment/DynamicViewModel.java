/*
 * Passes each load request straight to the shared DynamicRepository instance and hands back the
 * LiveData that call returns. Results are kept in one of two fields by type, JSON or String, and
 * each field is overwritten by the next call of that type. Nothing is cached: every call starts a
 * new request, and the caller must observe the instance it was just given.
 */
package sollaro.com.sis.DynamicFragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import org.json.JSONObject;

public class DynamicViewModel extends ViewModel {

    /**
     * Latest LiveData from loadMemes, loadDankMemes, loadCategories or loadProfile.
     */
    private MutableLiveData<JSONObject> jsonLiveData = null;
    /**
     * Latest LiveData from loadMainCategories, loadGuestData or recordView.
     */
    private MutableLiveData<String> stringLiveData = null;

    public MutableLiveData<JSONObject> loadMemes(Map<String, String> getMemes) {
        // Clearing the field makes the check below pass on every call, so an earlier LiveData is
        // never reused.
        jsonLiveData = null;
        if (jsonLiveData == null) {
            jsonLiveData = DynamicRepository.getInstance().getMemes(getMemes);
            return jsonLiveData;
        }
        return null;
    }

    public MutableLiveData<JSONObject> loadDankMemes(Map<String, String> getDankMemes) {
        jsonLiveData = null;
        if (jsonLiveData == null) {
            jsonLiveData = DynamicRepository.getInstance().getDankMemes(getDankMemes);
            return jsonLiveData;
        }
        return null;
    }

    public MutableLiveData<JSONObject> loadCategories(Map<String, String> getCategories) {
        jsonLiveData = null;
        if (jsonLiveData == null) {
            jsonLiveData = DynamicRepository.getInstance().getCategories(getCategories);
            return jsonLiveData;
        }
        return null;
    }

    public MutableLiveData<String> loadMainCategories(Map<String, String> getMainCategories) {
        stringLiveData = null;
        if (stringLiveData == null) {
            stringLiveData = DynamicRepository.getInstance().getMainCategories(getMainCategories);
            return stringLiveData;
        }
        return null;
    }

    /**
     * The JSON object goes through unchanged and becomes the request body.
     */
    public MutableLiveData<String> loadGuestData(JSONObject getGuestData) {
        stringLiveData = null;
        if (stringLiveData == null) {
            stringLiveData = DynamicRepository.getInstance().getGuestData(getGuestData);
            return stringLiveData;
        }
        return null;
    }

    public MutableLiveData<String> recordView(Map<String, String> recordView) {
        stringLiveData = null;
        if (stringLiveData == null) {
            stringLiveData = DynamicRepository.getInstance().recordView(recordView);
            return stringLiveData;
        }
        return null;
    }

    public MutableLiveData<JSONObject> loadProfile(Map<String, String> getProfile) {
        jsonLiveData = null;
        if (jsonLiveData == null) {
            jsonLiveData = DynamicRepository.getInstance().getProfile(getProfile);
            return jsonLiveData;
        }
        return null;
    }
}
