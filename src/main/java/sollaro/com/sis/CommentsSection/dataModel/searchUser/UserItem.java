package sollaro.com.sis.CommentsSection.dataModel.searchUser;

import com.google.gson.annotations.SerializedName;

/**
 * One user found for a mention: name, picture and verified type.
 */
public class UserItem {

    @SerializedName("row")
    private Row row;

    public Row getRow() {
        return row;
    }

    public void setRow(Row row) {
        this.row = row;
    }
}
