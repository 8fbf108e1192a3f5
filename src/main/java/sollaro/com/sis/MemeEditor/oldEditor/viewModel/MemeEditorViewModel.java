package sollaro.com.sis.MemeEditor.oldEditor.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.json.JSONObject;

import java.util.Map;

public class MemeEditorViewModel extends ViewModel {

    private MutableLiveData<JSONObject> liveData = null;

    /**
     * The publishing page's settings for this user: whether a post is approved by itself ("pc")
     * and the note shown about it ("npro").
     */
    public MutableLiveData<JSONObject> loadPage(Map<String, String> pageData) {
        liveData = MemeEditorRepository.getInstance().fetchEditorPage(pageData);
        return liveData;
    }
}
