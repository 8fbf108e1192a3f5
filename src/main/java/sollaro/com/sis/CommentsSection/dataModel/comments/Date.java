/*
 * Gson fills time from the JSON key "row"; the accessors pass that label through unchanged, and a
 * missing key leaves it null.
 */
package sollaro.com.sis.CommentsSection.dataModel.comments;

import com.google.gson.annotations.SerializedName;

/**
 * Age label of a comment as the server sends it (for example "5m"), under the key "row".
 */
public class Date {

    @SerializedName("row")
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
