/*
 * Hands the UI a search call that delegates to the repository; each call replaces the held
 * LiveData with the new request's, so earlier observers do not receive later results.
 */
package sollaro.com.sis.Keyboard.GPT3Invite.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import org.json.JSONObject;

public class GPTSearchViewModel extends ViewModel {
    private MutableLiveData<JSONObject> searchResult = null;

    public MutableLiveData<JSONObject> search(Map<String,String> params) {
        searchResult = null;
        if (searchResult == null) {
            searchResult = GPTSearchRepository.getInstance().fetchInviteList(params);
        }
        return searchResult;
    }
}
