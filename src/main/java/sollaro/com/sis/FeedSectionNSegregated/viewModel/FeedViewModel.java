/*
 * Passes the feed screen's requests to the shared FeedRepository and returns the repository's
 * LiveData unchanged, so the caller observes that object for the reply. The latest text result and
 * the latest JSON result are also kept in two fields, and each call replaces the one it uses.
 */
package sollaro.com.sis.FeedSectionNSegregated.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import org.json.JSONObject;

public class FeedViewModel extends ViewModel {
    /**
     * postComment, voteOnPost and blockUser all write this field, so it refers only to the most
     * recent of those three requests.
     */
    private MutableLiveData<String> commentLiveData = null;
    /**
     * fetchKeywords and fetchSingle share this field in the same way.
     */
    private MutableLiveData<JSONObject> jsonLiveData = null;

    /**POST COMMENT MODEL**/
    public MutableLiveData<String> postComment(final Map<String,String> params){
        commentLiveData = null;
        commentLiveData = FeedRepository.getInstance().postComment(params);
        return commentLiveData;
    }
    public MutableLiveData<JSONObject> fetchKeywords(final Map<String,String> params){
        jsonLiveData = null;
        jsonLiveData = FeedRepository.getInstance().fetchKeywords(params);
        return jsonLiveData;
    }
    public MutableLiveData<JSONObject> fetchSingle(final Map<String,String> params){
        jsonLiveData = null;
        jsonLiveData = FeedRepository.getInstance().fetchSingle(params);
        return jsonLiveData;
    }

    public MutableLiveData<String> voteOnPost(final Map<String,String> params){
        commentLiveData = null;
        commentLiveData = FeedRepository.getInstance().voteOnPost(params);
        return commentLiveData;
    }

    public MutableLiveData<String> blockUser(final Map<String,String> params){
        commentLiveData = null;
        commentLiveData = FeedRepository.getInstance().blockUser(params);
        return commentLiveData;
    }
}
