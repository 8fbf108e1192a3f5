/*
 * Models one home-feed row as a flat set of strings and ints that Gson fills from JSON, with
 * @SerializedName giving the short keys and unannotated fields matched by their own names under
 * Gson's default naming. Most getters and setters read or write one field each, but the members
 * near the end give other names to the same fields. Several setters can therefore overwrite one
 * value, and several getters return it. Values are stored as given, with no parsing or checks, and
 * Serializable lets Java serialization write every field, including those only the alias members
 * touch.
 */
package sollaro.com.sis.FeedSectionNSegregated.dataModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeDataFeedItem implements Serializable {
    // Main Data
    @SerializedName("id")
    private String itemId;
    /**
     * setType, setVoteType and setAmount all write this field, so whichever ran last decides what
     * both getType and getVoteType return; for example setVoteType("up") followed by
     * setAmount("5") leaves "5".
     */
    @SerializedName("type")
    private String type;
    /**
     * No setter exists, so only Gson or Java deserialization fills weight; a row without it reads
     * 0 from getWeight.
     */
    private int weight;
    @SerializedName("row")
    private String rowLayout;
    /**
     * getTopicId, getCategoryId and getTemplateId all return this one value.
     */
    @SerializedName("tid")
    private String topicId;
    /**
     * Parsed from "mid" as an int, so a row without that key keeps 0.
     */
    @SerializedName("mid")
    private int midId;
    /**
     * setRowGroup and setVoteCount share this field, so updating a vote count also changes what
     * getRowGroup returns.
     */
    private String rowGroup;
    private String rowSection;
    /**
     * An int read by both getPosition and getStatus; a missing key leaves 0, which is neither the
     * image value nor the video value.
     */
    private int position;

    // Common Display
    private  String label;
    private String headline;
    /**
     * Also returned by getLikeCount.
     */
    private String subtitle;
    /**
     * setDescription and setUserDescription both write it; getDescription, getUserDescription and
     * getUserTitle all read it.
     */
    @SerializedName("desc")
    private String description;
    /**
     * getTitle returns this caption.
     */
    @SerializedName("cap")
    private String caption;
    /**
     * setFooter and setMemePoints write the same value, and getFooter and getMemePoints read it.
     */
    private String footer;

    // Media
    @SerializedName("url")
    private String url;
    @SerializedName("cover")
    private String cover;
    @SerializedName("link")
    private String link;

    // Images
    @SerializedName("dp")
    private String displayPicture;
    /**
     * Width and height stay strings; a row missing them gives null, on which Integer.parseInt
     * throws NumberFormatException.
     */
    @SerializedName("width")
    private String width;
    @SerializedName("height")
    private String height;

    //comment
    @SerializedName("cc")
    private String commentCount;

    // User Data
    @SerializedName("uname")
    private String userName;
    /**
     * setVerified, setUserVerification and setVerify all write here, and the last call wins for
     * getVerified and getUserVerification.
     */
    @SerializedName("veri")
    private String verified;
    /**
     * setPoints and setUserPoints share this field.
     */
    @SerializedName("points")
    private String points;

    // Status
    @SerializedName("follow")
    private String follow;
    @SerializedName("done")
    private String done;

    // Metrics
    @SerializedName("count")
    private String count;
    @SerializedName("views")
    private String views;
    /**
     * getShares and getShareCount return the same value.
     */
    @SerializedName("shares")
    private String shares;

    // Rankings
    @SerializedName("top_commented")
    private String topCommented;
    /**
     * getTrendingFlag returns topShared, getTopFlag returns topVoted and getFeaturedFlag returns
     * topCommented.
     */
    @SerializedName("top_shared")
    private String topShared;
    @SerializedName("top_voted")
    private String topVoted;

    // Category
    @SerializedName("category")
    private String category;
    /**
     * Read back by both getExtraInfo and getIsAd.
     */
    private String extraInfo;
    /**
     * An int read by getRank and getMemeId, so a row without the key yields meme id 0.
     */
    private int rank;

    // Advertisement
    @SerializedName("adc")
    private String adInfo;

    /**
     * Gson calls this public no-argument constructor, so the field initializers run first; any key
     * absent from the JSON leaves its field null, 0, or the preset downloadCount and
     * collectionFlag text.
     */
    public HomeDataFeedItem() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public String getDisplayPicture() {
        return displayPicture;
    }

    public void setDisplayPicture(String displayPicture) {
        this.displayPicture = displayPicture;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getRowSection() {
        return rowSection;
    }

    public void setRowSection(String rowSection) {
        this.rowSection = rowSection;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * setAdInfo and setVoted write the same field, so a vote flag replaces the ad value and the
     * reverse.
     */
    public void setAdInfo(String adInfo) {
        this.adInfo = adInfo;
    }

    public void setRowLayout(String rowLayout) {
        this.rowLayout = rowLayout;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * setItemId, setUserId and setId all write itemId; after setUserId("3") then setId("7"),
     * getItemId, getUserId and getOwnerId all return "7".
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public int getWeight() {
        return weight;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getCaption() {
        return caption;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdInfo() {
        return adInfo;
    }

    public void setMidId(int midId) {
        this.midId = midId;
    }

    public String getRowLayout() {
        return rowLayout;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setRowGroup(String rowGroup) {
        this.rowGroup = rowGroup;
    }

    public String getCount() {
        return count;
    }

    public String getRowGroup() {
        return rowGroup;
    }

    public void setTopCommented(String topCommented) {
        this.topCommented = topCommented;
    }

    public String getCover() {
        return cover;
    }

    public void setTopShared(String topShared) {
        this.topShared = topShared;
    }

    public String getTopCommented() {
        return topCommented;
    }

    public String getDescription() {
        return description;
    }

    public void setTopVoted(String topVoted) {
        this.topVoted = topVoted;
    }

    public String getTopShared() {
        return topShared;
    }

    public String getHeadline() {
        return headline;
    }


    public String getTopVoted() {
        return topVoted;
    }

    public String getFollow() {
        return follow;
    }


    public String getHeight() {
        return height;
    }

    public String getItemId() {
        return itemId;
    }

    public String getLabel() {
        return label;
    }

    public String getLink() {
        return link;
    }

    public String getFooter() {
        return footer;
    }


    public String getShares() {
        return shares;
    }


    public String getViews() {
        return views;
    }

    public String getPoints() {
        return points;
    }


    // Members the feed adapters call. Most read the fields that the feed parsers fill under
    // other names (rank = meme id, itemId = poster id, footer = meme points, rowGroup = vote
    // count, adInfo = own vote flag, type = own vote type or a viewer's tip, position = 1 image /
    // 2 video, description = the poster's title).
    private String date, userCover, imagePath, content,
            collectionCount, coverImage;
    // Not in the feed rows: "null" is the app's text for no download count, "0" for not collected.
    private String downloadCount = "null", collectionFlag = "0";
    private int senderId, voterId, byUserId;

    public int getMemeId() { return rank; }
    public String getUserId() { return itemId; }
    public void setUserId(String userId) { this.itemId = userId; }
    public String getOwnerId() { return itemId; }
    public String getCategoryId() { return topicId; }
    public int getStatus() { return position; }
    public String getMemePoints() { return footer; }
    public void setMemePoints(String memePoints) { this.footer = memePoints; }
    public String getUserDescription() { return description; }
    public void setUserDescription(String userDescription) { this.description = userDescription; }
    public String getUserPoints() { return points; }
    public void setUserPoints(String userPoints) { this.points = userPoints; }
    public String getUserVerification() { return verified; }
    public void setUserVerification(String verification) { this.verified = verification; }
    public void setVerify(String verify) { this.verified = verify; }
    public String getFollowStatus() { return follow; }
    public void setFollowStatus(String followStatus) { this.follow = followStatus; }
    public String getVoteCount() { return rowGroup; }
    public void setVoteCount(String voteCount) { this.rowGroup = voteCount; }
    public String getVoted() { return adInfo; }
    public void setVoted(String voted) { this.adInfo = voted; }
    public String getVoteType() { return type; }
    public void setVoteType(String voteType) { this.type = voteType; }
    public String getTime() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getMemeImage() { return url; }
    /**
     * getMemeImage and getImage both return url, which setUrl writes.
     */
    public String getImage() { return url; }
    public String getCategoryName() { return userName; }
    public void setUsername(String username) { this.userName = username; }
    public String getUserDp() { return displayPicture; }
    public void setUserDp(String userDp) { this.displayPicture = userDp; }
    /**
     * setDisplayPicture, setUserDp and setDp all write displayPicture, which getDisplayPicture and
     * getUserDp read.
     */
    public void setDp(String dp) { this.displayPicture = dp; }
    public void setId(String id) { this.itemId = id; }
    public String getUserCover() { return displayPicture; }
    public void setUserCover(String userCover) { this.userCover = userCover; }
    public String getShareCount() { return shares; }
    public String getTopFlag() { return topVoted; }
    public String getTrendingFlag() { return topShared; }
    public String getFeaturedFlag() { return topCommented; }
    public String getIsAd() { return extraInfo; }
    public String getUserTitle() { return description; }
    /**
     * count is shared with getCount and setCount, so setUserPostCount changes both.
     */
    public String getUserPostCount() { return count; }
    public void setUserPostCount(String userPostCount) { this.count = userPostCount; }
    /**
     * Starts at "0"; Gson overwrites it only if the row has a "collectionFlag" key.
     */
    public String getCollectionFlag() { return collectionFlag; }
    public void setCollectionFlag(String collectionFlag) { this.collectionFlag = collectionFlag; }
    /**
     * No setter, so this returns the text "null" unless deserialization set it; compare with
     * equals, since it is a four-letter string rather than a null reference.
     */
    public String getDownloadCount() { return downloadCount; }
    public String getTemplateId() { return topicId; }
    public String getTitle() { return caption; }
    public String getImagePath() { return imagePath; }
    /**
     * Returns subtitle, the same value getSubtitle gives.
     */
    public String getLikeCount() { return subtitle; }
    public void setAmount(String amount) { this.type = amount; }
    public void setCollectionCount(String collectionCount) { this.collectionCount = collectionCount; }
    public void setCoverImage(String coverImage) { this.coverImage = coverImage; }
    public void setSenderId(int senderId) { this.senderId = senderId; }
    public void setVoterId(int voterId) { this.voterId = voterId; }
    public void setByUserId(int byUserId) { this.byUserId = byUserId; }
}
