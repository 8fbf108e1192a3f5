package sollaro.com.sis.FeedSectionNSegregated.model;

import java.io.Serializable;

/**
 * Serializable, so the item can travel in an Intent or Bundle; every field added later must also
 * be serializable or writing the object fails.
 */
public class FeedItem implements Serializable {
    private int likeCount;
    /**
     * Nearly every field is a String, even counts, flags and sizes such as upvotes, saved, width
     * and height, so callers must parse them and handle null or non-numeric text.
     */
    private String status,reportReason,videoUrl,language,title,userImage,upvotes,location,audioUrl,level,category,reaction,upvoted,userId,mediaType,aspectRatio,timestamp,mentions,hashtag,thumbnailUrl,format,timeAgo,verified,updatedAt,shareUrl,templateId,caption,width,following,duration,tags,bio,description,gifUrl,badge,points,downvotes,views,createdAt,link,country,postId,rank,gender,keyword,city,saved,downvoted,comments,postType,source,userName,coverImage,blockStatus,imageUrl,followers,shares,templateName,height;
    /**
     * These counts are ints and start at 0, unlike the String counters on the line above, which
     * start as null.
     */
    private int commentCount,shareCount;

    /**
     * Fields are filled only through setters; until a setter runs, every String getter returns
     * null.
     */
    public FeedItem(){

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * reportReason has a setter but no getter in this class.
     */
    public void setReportReason(String reportReason) {
        this.reportReason = reportReason;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String s) {
        thumbnailUrl = s;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String s) {
        caption = s;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String s) {
        description = s;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String s) {
        tags = s;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String s) {
        createdAt = s;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String s) {
        timeAgo = s;
    }

    public String getUpvotes() {
        return upvotes;
    }

    public void setUpvotes(String upvotes) {
        this.upvotes = upvotes;
    }

    public String getDownvotes() {
        return downvotes;
    }

    public void setDownvotes(String s) {
        downvotes = s;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getShares() {
        return shares;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String s) {
        views = s;
    }

    public String getUpvoted() {
        return upvoted;
    }

    public void setUpvoted(String upvoted) {
        this.upvoted = upvoted;
    }

    public String getDownvoted() {
        return downvoted;
    }

    public void setDownvoted(String downvoted) {
        this.downvoted = downvoted;
    }

    public String getSaved() {
        return saved;
    }

    public void setSaved(String saved) { this.saved = saved;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String s) {
        following = s;
    }

    public String getVerified() { return verified; }

    public void setVerified(String s) {
        verified = s;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String s) { postId = s; }

    /**
     * getId returns postId, so it always agrees with getPostId; there is no separate id field.
     */
    public String getId() {
        return postId;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String s) {
        width = s;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getTemplateId() { return templateId; }

    public void setTemplateId(String s) { templateId = s; }

    public String getTemplateName() {
        return templateName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * aspectRatio, format, blockStatus, shareUrl, timestamp and updatedAt have setters but no
     * getters in this class.
     */
    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setFormat(String s) {
        format = s;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setBlockStatus(String blockStatus) {
        this.blockStatus = blockStatus;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String s) {
        link = s;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareUrl(String s) {
        shareUrl = s;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String s) {
        points = s;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String s) {
        badge = s;
    }

    public String getLevel() {
        return level;
    }

    public void setTimestamp(String s) {
        timestamp = s;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String s) {
        country = s;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getReaction() {
        return reaction;
    }

    public void setReaction(String reaction) {
        this.reaction = reaction;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) { this.gender = gender; }

    public String getBio() {
        return bio;
    }

    public void setBio(String s) {
        bio = s;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getFollowers() {
        return followers;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String s) {
        hashtag = s;
    }

    public String  getAudioUrl() {
        return audioUrl;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setAudioUrl(String s) {
        this.audioUrl = s;
    }

    public String getGifUrl() { return gifUrl;}

    public void setGifUrl(String s) {
        gifUrl = s;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String s) {
        duration = s;
    }

    public String getMentions() { return mentions;}

    public void setMentions(String s) {
        mentions = s;
    }

    public void setUpdatedAt(String s) {
        updatedAt = s;
    }
}
