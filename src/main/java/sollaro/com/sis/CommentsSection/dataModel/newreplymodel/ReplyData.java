/*
 * Gson reads the object under "row" into a Row; getRow returns it as parsed, and it stays null
 * when the key is missing.
 */
package sollaro.com.sis.CommentsSection.dataModel.newreplymodel;

import com.google.gson.annotations.SerializedName;

/**
 * The reply body: a Row with the reply id, text and parent comment id.
 */
public class ReplyData {

    @SerializedName("row")
    private Row row;

    public Row getRow() {
        return row;
    }

    public void setRow(Row row) {
        this.row = row;
    }
}
