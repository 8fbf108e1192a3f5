/*
 * Wrapper whose only job is to unwrap the nested "row" object of a comment.
 */
package sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList;

import com.google.gson.annotations.SerializedName;

public class Com {

    @SerializedName("row")
    private Row row;

    public Row getRow() {
        return row;
    }

    public void setRow(Row row) {
        this.row = row;
    }
}
