/*
 * Exposes the repository's comment operations to the UI layer, with one method per call. Each
 * method clears its stored LiveData, fetches the repository singleton and starts a fresh request,
 * so every call sends a new network request and returns a new LiveData. The stored fields hold
 * only the most recent LiveData for each operation. A caller has to observe the object each call
 * returns, because an earlier one receives no results from later calls.
 */
package sollaro.com.sis.VideoCommentsSection.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.NewReplyResponse;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.searchUser.SearchUserResponse;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList.VideoCommentListResponse;

public class VideoCommentListViewModel extends ViewModel {

    /**
     * Each field holds just the LiveData from the latest call of its method and is overwritten on
     * the next call.
     */
    private MutableLiveData<VideoCommentListResponse> commentList = null;
    private VideoCommentListRepository repository;
    private MutableLiveData<NewReplyResponse> replies = null;
    private MutableLiveData<String> submitResult = null;
    private MutableLiveData<String> postResult = null;
    private MutableLiveData<String> editResult = null;
    private MutableLiveData<SearchUserResponse> searchUsersResult = null;


    /**
     * The field is set to null first, so the check below always passes and a request is always
     * sent.
     */
    public MutableLiveData<String> submitComment(Map<String, String> parameters, String url) {
        submitResult = null;
        if (submitResult == null) {
            repository = VideoCommentListRepository.getInstance();
            submitResult = repository.submitComment(parameters, url);
        }
        return submitResult;
    }

    /**
     * Both parameters go to the repository unchanged; url is the path appended to the base URL.
     */
    public MutableLiveData<VideoCommentListResponse> loadCommentList(Map<String, String> parameters, String url) {
        commentList = null;
        if (commentList == null) {
            repository = VideoCommentListRepository.getInstance();
            commentList = repository.fetchCommentList(parameters,url);
        }
        return commentList;
    }

    public MutableLiveData<String> postForString(Map<String, String> parameters,String url) {
        postResult = null;
        if (postResult == null) {
            repository = VideoCommentListRepository.getInstance();
            postResult = repository.postForString(parameters,url);
        }
        return postResult;
    }

    public MutableLiveData<String> editComment(Map<String, String> parameters) {
        editResult = null;
        if (editResult == null) {
            repository = VideoCommentListRepository.getInstance();
            editResult = repository.editComment(parameters);
        }
        return editResult;
    }

    public MutableLiveData<SearchUserResponse> searchUsers(Map<String, String> parameters) {
        searchUsersResult = null;
        if (searchUsersResult == null) {
            repository = VideoCommentListRepository.getInstance();
            searchUsersResult = repository.searchUsers(parameters);
        }
        return searchUsersResult;
    }

    /**
     * Replies use the fixed path in the repository, so only the query parameters vary.
     */
    public MutableLiveData<NewReplyResponse> loadReplies(Map<String, String> parameters) {
        replies = null;
        if (replies == null) {
            repository = VideoCommentListRepository.getInstance();
            replies = repository.fetchReplies(parameters);
        }
        return replies;
    }
}
