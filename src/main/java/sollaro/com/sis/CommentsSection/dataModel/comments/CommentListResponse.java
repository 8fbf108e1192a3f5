/*
 * Top-level Gson response for a comment list, where the JSON array under key "a" becomes the list
 * of comment entries.
 */
package sollaro.com.sis.CommentsSection.dataModel.comments;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentListResponse {

    @SerializedName("a")
    private ArrayList<AItem> comments;

    public ArrayList<AItem> getComments() {
        return comments;
    }

}
