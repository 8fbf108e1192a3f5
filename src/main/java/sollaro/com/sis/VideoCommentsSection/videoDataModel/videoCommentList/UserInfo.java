/*
 * Gson fills row from "row" with this package's Row type; it stays null when the key is absent, so
 * getRow callers must check it.
 */
package sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList;

import com.google.gson.annotations.SerializedName;

/**
 * The video comment author: a Row whose id is the user id, with name, picture and verified type.
 */
public class UserInfo {

    @SerializedName("row")
    private Row row;

    public Row getRow() {
        return row;
    }

    public void setRow(Row row) {
        this.row = row;
    }
}
