/*
 * Gives the comments screen one method per repository call and keeps the latest LiveData of each
 * in a field. Each method first clears its field, so the null check that follows always passes and
 * every call sends a new request through CommentListRepository. The returned LiveData belongs to
 * that request alone: an observer of an earlier one never sees later results, so callers must
 * observe each object they get back.
 */
package sollaro.com.sis.CommentsSection.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import sollaro.com.sis.CommentsSection.dataModel.comments.CommentListResponse;
import sollaro.com.sis.CommentsSection.dataModel.newreplymodel.NewReplyResponse;
import sollaro.com.sis.CommentsSection.dataModel.searchUser.SearchUserResponse;

public class CommentListViewModel extends ViewModel {
    /**
     * Each field holds only the LiveData from the latest call of its method, and that method's
     * return value is the only place it is used.
     */
    private MutableLiveData<CommentListResponse> commentListLiveData = null;
    private MutableLiveData<NewReplyResponse> repliesLiveData = null;
    private MutableLiveData<String> requestStatusLiveData = null;
    private MutableLiveData<String> requestTextLiveData = null;
    private MutableLiveData<String> editCommentLiveData = null;
    private MutableLiveData<SearchUserResponse> searchTagsLiveData = null;

    public MutableLiveData<String> requestStatus(Map<String, String> params, String endPointUrl) {
        requestStatusLiveData = null;
        if (requestStatusLiveData == null) {
            requestStatusLiveData = CommentListRepository.getInstance().requestStatus(params, endPointUrl);
        }
        return requestStatusLiveData;
    }

    /**
     * Calling this twice with the same params sends two GETs; the second call's LiveData replaces
     * the first in the field.
     */
    public MutableLiveData<CommentListResponse> loadCommentList(Map<String, String> params, String endPointUrl) {
        commentListLiveData = null;
        if (commentListLiveData == null) {
            commentListLiveData = CommentListRepository.getInstance().fetchCommentList(params, endPointUrl);
        }
        return commentListLiveData;
    }

    public MutableLiveData<String> loadRawText(Map<String, String> params, String endPointUrl) {
        requestTextLiveData = null;
        if (requestTextLiveData == null) {
            requestTextLiveData = CommentListRepository.getInstance().requestRawText(params, endPointUrl);
        }
        return requestTextLiveData;
    }

    public MutableLiveData<String> editComment(Map<String, String> params) {
        editCommentLiveData = null;
        if (editCommentLiveData == null) {
            editCommentLiveData = CommentListRepository.getInstance().editComment(params);
        }
        return editCommentLiveData;
    }

    public MutableLiveData<SearchUserResponse> searchTags(Map<String, String> params) {
        searchTagsLiveData = null;
        if (searchTagsLiveData == null) {
            searchTagsLiveData = CommentListRepository.getInstance().searchTags(params);
        }
        return searchTagsLiveData;
    }


    /**
     * As with the other methods, results are not shared between calls, and a failed request shows
     * up as a null value, not as an exception.
     */
    public MutableLiveData<NewReplyResponse> loadReplies(Map<String, String> params) {
        repliesLiveData = null;
        if (repliesLiveData == null) {
            repliesLiveData = CommentListRepository.getInstance().fetchReplies(params);
        }
        return repliesLiveData;

    }
}
