package sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList;

import com.google.gson.r.c;

/**
 * The flat comment record. Every value is a String, including the "hasReplies" flag and the ids.
 */
public class Row {

    /**
     * "id", "vid" and "cid" are three separate keys; changing one serialized name breaks only that
     * field.
     */
    @c("id")
    private String rowId;

    @c("vid")
    private String videoId;

    @c("com")
    private String commentText;

    @c("date")
    private String date;

    @c("uname")
    private String userName;

    @c("veri")
    private String verified;

    @c("dp")
    private String displayPicture;

    /**
     * commentId has a getter but no setter, so only Gson sets it.
     */
    @c("cid")
    private String commentId;

    /**
     * hasReplies is the flag as raw text from the server. Callers compare it as a string.
     */
    @c("hasReplies")
    private String hasReplies;

    public String getCommentId() {
        return commentId;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getDisplayPicture() {
        return displayPicture;
    }

    public String getHasReplies() {
        return hasReplies;
    }

    public String getRowId() {
        return rowId;
    }

    public String getUserName() {
        return userName;
    }

    public String getVerified() {
        return verified;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDisplayPicture(String displayPicture) {
        this.displayPicture = displayPicture;
    }

    public void setHasReplies(String hasReplies) {
        this.hasReplies = hasReplies;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
