/*
 * Gson model for the reply-list response, where the JSON key "a" holds the array of reply items.
 */
package sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewReplyResponse {

    @SerializedName("a")
    private List<ReplyMessageItem> replies;

    public List<ReplyMessageItem> getReplies() {
        return replies;
    }
}
