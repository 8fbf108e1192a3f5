/*
 * Wraps a single comment Row, which Gson reads from the nested "row" JSON object and leaves null
 * if that object is missing.
 */
package sollaro.com.sis.CommentsSection.dataModel.comments;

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
