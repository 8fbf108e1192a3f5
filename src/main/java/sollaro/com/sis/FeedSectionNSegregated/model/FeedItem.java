/*
 * Holds one row of data for the app's feed, group, reward and chat lists as plain fields: a screen
 * builds an item with the no-argument constructor, fills it through setters and reads it back
 * through getters. Almost every value is a String, including counts, flags and ids, so callers
 * parse text where they need numbers. A few values are ints, and for gid, mid and memeId there are
 * setters that take decimal text and parse it. Many getter and setter pairs share one field, so a
 * value stored under one name is read under another; for example, setProfilePic and getGroupImage
 * both use dp. Fields stay null, or 0 for ints, until they are set, except downloadCount and
 * collectionFlag, which start with text values.
 */
package sollaro.com.sis.FeedSectionNSegregated.model;

import java.io.Serializable;

/**
 * Every field is a String or an int, so Java serialization can write the whole item, for example
 * as a Serializable extra in an Intent or Bundle.
 */
public class FeedItem implements Serializable {
    /**
     * Counts such as likeCount and commentCount are kept as text and are null until set, so any
     * arithmetic on them needs a parse and a null check.
     */
    private String likeCount;
    /**
     * Each of these starts as null. Several are also reached through other accessor names further
     * down: imageUrl through setImage and getImage, userName through setUsername and getUsername,
     * width through getCh, height through getEi, category through getGroupRole, verified through
     * getVerify, and postId through getId and setId.
     */
    private String status,reportReason,videoUrl,language,title,userImage,upvotes,location,audioUrl,level,category,reaction,upvoted,userId,mediaType,aspectRatio,timestamp,mentions,hashtag,thumbnailUrl,format,timeAgo,verified,updatedAt,shareUrl,templateId,caption,width,following,duration,tags,bio,description,gifUrl,badge,points,downvotes,views,createdAt,link,country,postId,rank,gender,keyword,city,saved,downvoted,comments,postType,source,userName,coverImage,blockStatus,imageUrl,followers,shares,templateName,height;
    private String commentCount;
    /**
     * This count is an int and starts at 0, unlike the String counters above, which start as
     * null.
     */
    private int shareCount;

    /**
     * Builds an empty item. The field initializers at the end of the class still run before this
     * empty body, so a new item reports downloadCount as "null" and collectionFlag as "0", and
     * every other String field is null.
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

    /**
     * commentCount is separate from the comments field that getComments and setComments use;
     * setting one leaves the other unchanged.
     */
    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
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

    /**
     * upvoted is its own field. It is not shared with voted (setVoted, setCheckStatus and
     * setVotedStatus) or with myVote (setMyVote).
     */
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

    /**
     * getVerify returns this same verified field.
     */
    public String getVerified() { return verified; }

    public void setVerified(String s) {
        verified = s;
    }

    /**
     * likeCount is separate from likes. The likes field is what getLikes and getVotes return and
     * what setVote and setVotes store.
     */
    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) { this.likeCount = likeCount; }

    /**
     * postId is also returned by getId, and it is written by setPostId and by all three setId
     * overloads.
     */
    public String getPostId() {
        return postId;
    }

    public void setPostId(String s) { postId = s; }

    /**
     * Reads the same field as getPostId, so after setId(42) both return "42".
     */
    public String getId() {
        return postId;
    }

    /**
     * getCh also returns this field. The width is text, so sizing code must parse it and handle
     * null.
     */
    public String getWidth() {
        return width;
    }

    public void setWidth(String s) {
        width = s;
    }

    /**
     * getEi also returns this field.
     */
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

    /**
     * Writes timestamp, which getTimestamp reads. This is a different field from timeStamp, used
     * by setTimeStamp and getTimeStamp, so the two names that differ only in the case of one
     * letter never share a value.
     */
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

    // Members that the feed, group, reward and chat screens call on the items they build;
    // each reads back what the same screens store through the matching setter.
    private String actionTaken, adDescription, adDp, adImage, adTitle, ada, amount;
    private String approvalStatus, approvedCount, approvedStatus, attachment, badgeType, broadcastType, campaignId;
    private String ch, commentId, contentId, count, cover, coverPic, details;
    private String displayName, dp, feedImage, followStatus;
    private String gifPath, groupDescription, groupId, groupImage, groupName, groupRole;
    private String groupType, imageLink, imagePath, images, insightsStatus;
    private String isAd, likes, linkStatus, memeType;
    private String name, price, proAnti, rate, rcId, requiredCount;
    private String rid, role, senderId, statusLabel, subtitle, tag, text;
    private String thumbnail, tid, time, timeStamp, type, url, userDescription, userPoints;
    private String voteCount, voteType, voted, withdrawalDate;
    private String withdrawalId, active, adCheck, adc, admin, battle, by;
    private String cc, ccStatus, checkStatus, cid, collCount, collected;
    private String collectionCount, collectionName, colorCode, conId, content, conversationId, des;
    private String desc, dp1, dp2, entryId, firstDp, flag, groupStatus;
    private String idText, imageUrls, ins, lastSeen, mediaUrl, memType, memberType;
    private String members, memePoints, message, myVote, notificationType, origin, owner, page;
    private String pageNumber, parentId, position, postCount, postStatus, primaryPic, processed;
    private String requestDate, requestedBy, secondDp;
    private String secondaryPic, seen, seenType, serialNumber, showAd, ss, ssText;
    private String targetId, template, templateDesc, templateIdText, templatePath, titleId, typeAlt;
    private String user, userDesc, vote, withdrawDone, withdrawId;
    /**
     * These ints start at 0. gid, mid and memeId can also be set from text, and viewType backs
     * both the item-type and view-type accessors.
     */
    private int itemType, userType, anonymous, limit, memeId, mid, viewType, gid;

    public String getActionTaken() { return actionTaken; }
    public void setActionTaken(String value) { this.actionTaken = value; }
    public String getAdDescription() { return adDescription; }
    public String getAdDp() { return adDp; }
    public String getAdImage() { return adImage; }
    public String getAdTitle() { return adTitle; }
    public String getAda() { return ada; }
    public void setAda(String value) { this.ada = value; }
    public String getAmount() { return amount; }
    public void setAmount(String value) { this.amount = value; }
    public String getApprovalStatus() { return approvalStatus; }
    public void setApprovalStatus(String value) { this.approvalStatus = value; }
    public String getApprovedCount() { return approvedCount; }
    public void setApprovedCount(String value) { this.approvedCount = value; }
    public String getApprovedStatus() { return approvedStatus; }
    public void setApprovedStatus(String value) { this.approvedStatus = value; }
    public String getAttachment() { return attachment; }
    public void setAttachment(String value) { this.attachment = value; }
    /** The group's type (setGroupType), "2" showing the badge on the group-list rows. */
    public String getBadgeType() { return groupType; }
    /** Where a group-list row was built (setOrigin), "self" for the own list. */
    public String getBroadcastType() { return origin; }
    public String getCampaignId() { return campaignId; }
    public void setCampaignId(String value) { this.campaignId = value; }
    /**
     * Returns the width field, the value that setWidth stores.
     */
    public String getCh() { return width; }
    /**
     * Returns "0" until setCollectionFlag is called, because of the initializer at the end of the
     * class.
     */
    public String getCollectionFlag() { return collectionFlag; }
    public void setCollectionFlag(String value) { this.collectionFlag = value; }
    public String getCommentId() { return commentId; }
    public void setCommentId(String value) { this.commentId = value; }
    public String getContentId() { return contentId; }
    public void setContentId(String value) { this.contentId = value; }
    public String getCount() { return count; }
    public void setCount(String value) { this.count = value; }
    public String getCover() { return cover; }
    public void setCover(String value) { this.cover = value; }
    public String getCoverPic() { return coverPic; }
    public void setCoverPic(String value) { this.coverPic = value; }
    /**
     * Returns serialNumber, as stored by setSerialNumber.
     */
    public String getDetails() { return serialNumber; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String value) { this.displayName = value; }
    /**
     * Starts as the four-character text "null", not a null reference, so a check for == null is
     * false on a new item and callers compare against the string instead.
     */
    public String getDownloadCount() { return downloadCount; }
    /**
     * getDp, getDpPath, getProfilePic and getGroupImage all return dp, which either setDp or
     * setProfilePic writes.
     */
    public String getDp() { return dp; }
    public void setDp(String value) { this.dp = value; }
    public String getDpPath() { return dp; }
    /**
     * Returns the height field that setHeight stores.
     */
    public String getEi() { return height; }
    public String getFeedImage() { return feedImage; }
    public void setFeedImage(String value) { this.feedImage = value; }
    public String getFollowStatus() { return followStatus; }
    public void setFollowStatus(String value) { this.followStatus = value; }
    /**
     * Stays 0 until setGid receives non-null text.
     */
    public int getGid() { return gid; }
    /**
     * null assigns 0, replacing any earlier value. Other text goes through Integer.parseInt, so
     * "12" gives 12, while "" or "12a" throws NumberFormatException.
     */
    public void setGid(String value) { this.gid = value == null ? 0 : Integer.parseInt(value); }
    public String getGifPath() { return gifPath; }
    public void setGifPath(String value) { this.gifPath = value; }
    public String getGroupDescription() { return groupDescription; }
    public void setGroupDescription(String value) { this.groupDescription = value; }
    public String getGroupId() { return groupId; }
    /**
     * groupId is text and is separate from the int gid set by setGid; each one changes only
     * through its own setters.
     */
    public void setGroupId(String value) { this.groupId = value; }
    /** The group's picture, which the group lists store with setDp. */
    public String getGroupImage() { return dp; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String value) { this.groupName = value; }
    /** Where a group-list row was built (setCategory), "self" for the own list. */
    public String getGroupRole() { return category; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String value) { this.groupType = value; }
    /**
     * These share imageUrl with getImageUrl and setImageUrl.
     */
    public String getImage() { return imageUrl; }
    public void setImage(String value) { this.imageUrl = value; }
    /**
     * Returns imageUrls, as stored by setImageUrls.
     */
    public String getImageLink() { return imageUrls; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String value) { this.imagePath = value; }
    public String getImages() { return images; }
    public String getInsightsStatus() { return insightsStatus; }
    public String getIsAd() { return isAd; }
    public void setIsAd(String value) { this.isAd = value; }
    /**
     * getItemType, setItemType, getViewType and setViewType all use viewType, so setItemType(2)
     * makes getViewType() return 2.
     */
    public int getItemType() { return viewType; }
    public void setItemType(int value) { this.viewType = value; }
    public String getLikes() { return likes; }
    public String getLinkStatus() { return linkStatus; }
    public int getMemeId() { return memeId; }
    /**
     * The Integer is unboxed, so a null argument throws NullPointerException.
     */
    public void setMemeId(Integer value) { this.memeId = value; }
    /**
     * Here null is not mapped to 0: Integer.parseInt(null) throws NumberFormatException, and so
     * does non-numeric text such as "abc". "7" stores 7.
     */
    public void setMemeId(String value) { this.memeId = Integer.parseInt(value); }
    public String getMemeType() { return memeType; }
    public void setMemeType(String value) { this.memeType = value; }
    public int getMid() { return mid; }
    /**
     * The Integer is unboxed, so a null argument throws NullPointerException.
     */
    public void setMid(Integer value) { this.mid = value; }
    /**
     * Follows the same rule as setGid: null stores 0, "5" stores 5, and non-numeric text throws
     * NumberFormatException.
     */
    public void setMid(String value) { this.mid = value == null ? 0 : Integer.parseInt(value); }
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    public String getPrice() { return price; }
    public void setPrice(String value) { this.price = value; }
    public String getProAnti() { return proAnti; }
    public void setProAnti(String value) { this.proAnti = value; }
    /**
     * This uses the same dp field as setDp, so whichever of the two setters runs last decides the
     * picture.
     */
    public String getProfilePic() { return dp; }
    public void setProfilePic(String value) { this.dp = value; }
    public String getRate() { return rate; }
    public void setRate(String value) { this.rate = value; }
    public String getRcId() { return rcId; }
    public void setRcId(String value) { this.rcId = value; }
    public String getRequiredCount() { return requiredCount; }
    public void setRequiredCount(String value) { this.requiredCount = value; }
    public String getRid() { return rid; }
    public void setRid(String value) { this.rid = value; }
    /** Where a group-list row was built (setParentId), "self" for the own list. */
    public String getRole() { return parentId; }
    /**
     * senderId is written by both setSenderId and setBy.
     */
    public String getSenderId() { return senderId; }
    public void setSenderId(String value) { this.senderId = value; }
    /**
     * Returns withdrawDone, as stored by setWithdrawDone.
     */
    public String getStatusLabel() { return withdrawDone; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String value) { this.subtitle = value; }
    public String getTag() { return tag; }
    public String getText() { return text; }
    public void setText(String value) { this.text = value; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String value) { this.thumbnail = value; }
    public String getTid() { return tid; }
    public void setTid(String value) { this.tid = value; }
    /**
     * time is written by setDate, and getWithdrawalDate also reads it.
     */
    public String getTime() { return time; }
    public String getTimeStamp() { return timeStamp; }
    public void setTimeStamp(String value) { this.timeStamp = value; }
    public String getTimestamp() { return timestamp; }
    public String getType() { return type; }
    public void setType(String value) { this.type = value; }
    /**
     * Stores the int as decimal text, so setType(3) makes getType() return "3". The String
     * overload keeps its text unchanged.
     */
    public void setType(int value) { this.type = String.valueOf(value); }
    public String getUrl() { return url; }
    public void setUrl(String value) { this.url = value; }
    public String getUserDescription() { return userDescription; }
    public String getUserPoints() { return userPoints; }
    public void setUserPoints(String value) { this.userPoints = value; }
    public int getUserType() { return userType; }
    /**
     * Reads userName, the same field that getUserName and setUserName use; the two spellings
     * differ only in the case of one letter.
     */
    public String getUsername() { return userName; }
    public void setUsername(String value) { this.userName = value; }
    public String getVerify() { return verified; }
    public int getViewType() { return viewType; }
    public void setViewType(int value) { this.viewType = value; }
    public String getVoteCount() { return voteCount; }
    public void setVoteCount(String value) { this.voteCount = value; }
    public String getVoteType() { return voteType; }
    public void setVoteType(String value) { this.voteType = value; }
    /**
     * voted is written by setVoted, setCheckStatus and setVotedStatus, and whichever of these ran
     * last decides the value.
     */
    public String getVoted() { return voted; }
    public void setVoted(String value) { this.voted = value; }
    /**
     * Returns likes, which getLikes also reads and which setVotes and setVote both write.
     */
    public String getVotes() { return likes; }
    public void setVotes(String value) { this.likes = value; }
    /**
     * Returns time, as stored by setDate; getTime reads the same field.
     */
    public String getWithdrawalDate() { return time; }
    /**
     * Returns withdrawId, as stored by setWithdrawId.
     */
    public String getWithdrawalId() { return withdrawId; }
    public void setActive(String value) { this.active = value; }
    public void setAdCheck(String value) { this.adCheck = value; }
    public void setAdc(String value) { this.adc = value; }
    public void setAdmin(String value) { this.admin = value; }
    public void setAnonymous(int value) { this.anonymous = value; }
    public void setBattle(String value) { this.battle = value; }
    /** The row's sender (the chat comment's "by"), which FeedAdapter2 reads as getSenderId. */
    public void setBy(String value) { this.senderId = value; }
    public void setCc(String value) { this.cc = value; }
    public void setCcStatus(String value) { this.ccStatus = value; }
    public void setCheckStatus(String value) { this.voted = value; }
    public void setCid(String value) { this.cid = value; }
    public String getCollCount() { return collCount; }
    public void setCollCount(String value) { this.collCount = value; }
    public void setCollected(String value) { this.collected = value; }
    public void setCollectionCount(String value) { this.collectionCount = value; }
    public void setCollectionName(String value) { this.collectionName = value; }
    public void setColorCode(String value) { this.colorCode = value; }
    public void setConId(String value) { this.conId = value; }
    public void setContent(String value) { this.content = value; }
    public void setConversationId(String value) { this.conversationId = value; }
    /**
     * Writes time, which getTime and getWithdrawalDate read back.
     */
    public void setDate(String value) { this.time = value; }
    public void setDes(String value) { this.des = value; }
    public void setDesc(String value) { this.desc = value; }
    public void setDp1(String value) { this.dp1 = value; }
    public void setDp2(String value) { this.dp2 = value; }
    public void setEntryId(String value) { this.entryId = value; }
    /**
     * Writes feedImage, replacing whatever setFeedImage stored; getFeedImage then returns this
     * value.
     */
    public void setExtra(String value) { this.feedImage = value; }
    public void setFirstDp(String value) { this.firstDp = value; }
    public void setFlag(String value) { this.flag = value; }
    public void setGroupStatus(String value) { this.groupStatus = value; }
    /**
     * String.valueOf with an Integer argument resolves to the Object overload, so a null Integer
     * stores the text "null" instead of throwing, and setId(5) stores "5".
     */
    public void setId(Integer value) { this.postId = String.valueOf(value); }
    /**
     * The text is stored in postId unchanged, the same as with setPostId.
     */
    public void setId(String value) { this.postId = value; }
    /**
     * The primitive int is stored as decimal text, so getId() after setId(9) returns "9".
     */
    public void setId(int value) { this.postId = String.valueOf(value); }
    public void setIdText(String value) { this.idText = value; }
    /**
     * getImageLink reads this value back.
     */
    public void setImageUrls(String value) { this.imageUrls = value; }
    public void setIns(String value) { this.ins = value; }
    public void setLastSeen(String value) { this.lastSeen = value; }
    public void setLimit(int value) { this.limit = value; }
    public void setMediaUrl(String value) { this.mediaUrl = value; }
    public void setMemType(String value) { this.memType = value; }
    public void setMemberType(String value) { this.memberType = value; }
    public void setMembers(String value) { this.members = value; }
    /**
     * memePoints is separate from points (setPoints) and from userPoints (setUserPoints).
     */
    public void setMemePoints(String value) { this.memePoints = value; }
    public void setMessage(String value) { this.message = value; }
    public void setMyVote(String value) { this.myVote = value; }
    public void setNotificationType(String value) { this.notificationType = value; }
    public void setOrigin(String value) { this.origin = value; }
    public void setOwner(String value) { this.owner = value; }
    public void setPage(String value) { this.page = value; }
    public void setPageNumber(String value) { this.pageNumber = value; }
    public void setParentId(String value) { this.parentId = value; }
    public void setPosition(String value) { this.position = value; }
    public void setPostCount(String value) { this.postCount = value; }
    public void setPostStatus(String value) { this.postStatus = value; }
    public void setPrimaryPic(String value) { this.primaryPic = value; }
    public void setProcessed(String value) { this.processed = value; }
    public void setRequestDate(String value) { this.requestDate = value; }
    public void setRequestedBy(String value) { this.requestedBy = value; }
    public void setSecondDp(String value) { this.secondDp = value; }
    public void setSecondaryPic(String value) { this.secondaryPic = value; }
    public void setSeen(String value) { this.seen = value; }
    public void setSeenType(String value) { this.seenType = value; }
    public void setSerialNumber(String value) { this.serialNumber = value; }
    public void setShowAd(String value) { this.showAd = value; }
    public void setSs(String value) { this.ss = value; }
    public void setSsText(String value) { this.ssText = value; }
    public void setTargetId(String value) { this.targetId = value; }
    public String getTemplate() { return template; }
    public void setTemplate(String value) { this.template = value; }
    public void setTemplateDesc(String value) { this.templateDesc = value; }
    public void setTemplateIdText(String value) { this.templateIdText = value; }
    public void setTemplatePath(String value) { this.templatePath = value; }
    public void setTitleId(String value) { this.titleId = value; }
    public void setTypeAlt(String value) { this.typeAlt = value; }
    public void setUser(String value) { this.user = value; }
    public void setUserDesc(String value) { this.userDesc = value; }
    /**
     * Writes likes, the same field that setVotes writes; it does not touch voteCount or myVote.
     */
    public void setVote(String value) { this.likes = value; }
    public void setVotedStatus(String value) { this.voted = value; }
    /**
     * getStatusLabel reads this value back.
     */
    public void setWithdrawDone(String value) { this.withdrawDone = value; }
    public void setWithdrawId(String value) { this.withdrawId = value; }
    // "null" is the app's text for no download count, "0" for not collected.
    private String downloadCount = "null", collectionFlag = "0";
}
