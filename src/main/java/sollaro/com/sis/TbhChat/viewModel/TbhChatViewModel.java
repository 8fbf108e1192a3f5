/*
 * Forwards chat posts to the shared repository and keeps the LiveData of the latest call in a
 * field, replacing it on every call.
 */
package sollaro.com.sis.TbhChat.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.json.JSONObject;

public class TbhChatViewModel extends ViewModel {
    private MutableLiveData<JSONObject> responseLiveData = null;

    public MutableLiveData<JSONObject> sendChat(JSONObject json) {
        responseLiveData = null;
        responseLiveData = TbhChatRepository.getInstance().postChat(json);
        return responseLiveData;
    }
}
