/*
 * Gets data from the StonksRepository singleton and keeps the newest LiveData; each loadStonks
 * call returns a new one, so earlier observers stay on the old one.
 */
package sollaro.com.sis.Stonks.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import org.json.JSONObject;

public class StonksViewModel extends ViewModel {

    private MutableLiveData<JSONObject> liveData = null;

    public MutableLiveData<JSONObject> loadStonks(Map<String, String> reqDatum){
        liveData = null;
        liveData = StonksRepository.getInstance().fetchStonks(reqDatum);
        return liveData;
    }

}
