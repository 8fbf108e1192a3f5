/*
 * Gson reads the nested "user" and then "row" objects, so callers reach the fields with
 * getUser().getRow(). Either step is null if its key is missing, and with no setters the values
 * come only from parsing.
 */
package sollaro.com.sis.CommentsSection.dataModel.searchUser;

import com.google.gson.annotations.SerializedName;

/**
 * One user found for a mention: name, picture and verified type.
 */
public class UserItem {

    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }

    /**
     * The "user" object, which holds the user's fields under "row".
     */
    public static class User {

        @SerializedName("row")
        private Row row;

        public Row getRow() {
            return row;
        }
    }
}
