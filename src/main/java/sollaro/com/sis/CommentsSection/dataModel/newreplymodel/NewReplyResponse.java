/*
 * Top-level Gson response for replies, where the JSON array under key "a" becomes the list of
 * reply message items.
 */
package sollaro.com.sis.CommentsSection.dataModel.newreplymodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewReplyResponse {

    @SerializedName("a")
    private List<ReplyMessageItem> replies;

    public List<ReplyMessageItem> getReplies() {
        return replies;
    }
}
