/*
 * Top-level Gson model for the comment list, where the JSON key "a" holds the array of comment
 * entries.
 */
package sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoCommentListResponse {

    @SerializedName("a")
    private List<AItem> comments;

    public List<AItem> getComments() {
        return comments;
    }
}
