/*
 * Holds one feed entry: video data, counters, the poster's profile fields and display text.
 * VideoHomeFragment's parser fills it by hand through setters from nested server objects, and
 * other code reads it through getters. It is Serializable, and its Gson SerializedName keys follow
 * the inner JSON key names. Because those names repeat across nested objects, some fields share a
 * key, such as "row" for votes, date and checkRow.
 */
package sollaro.com.sis.Videos.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoDataFeedItem implements Serializable {
    /**
     * Parsed to int from the string "vid".
     */
    @SerializedName("vid")
    private int videoId;

    /**
     * The full URL: the stored "vidlink" prefix plus the server's url value.
     */
    @SerializedName("url")
    private String videoUrl;

    /**
     * From the ext object's "cc" value.
     */
    @SerializedName("cc")
    private String countryCode;

    @SerializedName("caption")
    private String captionCopy;

    @SerializedName("caption")
    private String caption;

    @SerializedName("height")
    private int height;

    @SerializedName("width")
    private int width;

    /**
     * The raw dp value; avatarUrl holds the same value prefixed with the stored "dplink".
     */
    @SerializedName("dp")
    private String avatar;

    @SerializedName("cover")
    private String cover;

    @SerializedName("desc")
    private String description;

    @SerializedName("dp")
    private String avatarUrl;

    /**
     * views and shares come from the vs object and stay text, not numbers.
     */
    @SerializedName("views")
    private String views;

    public void setCaptionCopy(String captionCopy) {
        this.captionCopy = captionCopy;
    }

    /**
     * From votes.row; date comes from date.row and checkRow from check.row.
     */
    @SerializedName("row")
    private String votes;

    @SerializedName("shares")
    private String shares;

    @SerializedName("row")
    private String date;

    /**
     * From coll.row.count.
     */
    @SerializedName("count")
    private String count;

    /**
     * Has no SerializedName and is not set by the feed parser; only setStatusText fills it.
     */
    private String statusText;

    /**
     * userName and userNameCopy both start as user_info.row.uname.
     */
    @SerializedName("uname")
    private String userName;

    @SerializedName("uname")
    private String userNameCopy;

    /**
     * From check.type.
     */
    @SerializedName("type")
    private String checkType;

    /**
     * The poster's id from user_info.row.id.
     */
    @SerializedName("id")
    private String userId;

    /**
     * "Following" when ext.follow is "1", otherwise "Follow".
     */
    private String followText;

    @SerializedName("points")
    private String points;

    @SerializedName("row")
    private String checkRow;

    @SerializedName("veri")
    private String veri;
    private Bitmap thumbnail;

    private int position;
    /**
     * The feed parser sets 2 for every item it builds.
     */
    private int viewType;

    public VideoDataFeedItem() {
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public int getPosition() {
        return position;
    }

    public String getCheckRow() {
        return checkRow;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCount() {
        return count;
    }

    public String getAvatar() {
        return avatar;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getFollowText() {
        return followText;
    }

    public int getHeight() {
        return height;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getPoints() {
        return points;
    }

    public String getDate() {
        return date;
    }

    public String getCaption() {
        return caption;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getUserNameCopy() {
        return userNameCopy;
    }


    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getVeri() {
        return veri;
    }

    public String getShares() {
        return shares;
    }

    public String getViews() {
        return views;
    }

    public String getVotes() {
        return votes;
    }

    public int getWidth() {
        return width;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setVeri(String veri) {
        this.veri = veri;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setUserNameCopy(String userNameCopy) {
        this.userNameCopy = userNameCopy;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }



    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }


    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPoints(String points) {
        this.points = points;
    }


    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }


    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFollowText(String followText) {
        this.followText = followText;
    }


    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCheckRow(String checkRow) {
        this.checkRow = checkRow;
    }

}
