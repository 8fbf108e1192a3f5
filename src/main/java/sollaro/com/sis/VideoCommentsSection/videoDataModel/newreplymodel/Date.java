/*
 * Gson copies the "row" string into time unparsed; the name clashes with java.util.Date, so code
 * using both needs full names.
 */
package sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel;

import com.google.gson.annotations.SerializedName;

/**
 * Age label of a video comment reply as the server sends it, under the key "row".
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
