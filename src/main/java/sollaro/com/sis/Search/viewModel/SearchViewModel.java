/*
 * Forwards each search to the shared SearchRepository and replaces results with that request's new
 * LiveData, so observers of an earlier call receive only that call's value.
 */
package sollaro.com.sis.Search.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import org.json.JSONObject;

public class SearchViewModel extends ViewModel {

    private MutableLiveData<String> suggestions = null;

    private MutableLiveData<JSONObject> results = null;

    public MutableLiveData<JSONObject> search(Map<String, String> params){
        results = null;
        results = SearchRepository.getInstance().search(params);
        return results;
    }


}
