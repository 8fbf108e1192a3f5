/*
 * Holds one row of a group feed as flat String and int fields that Gson fills from JSON by field
 * name, and that Java serialization can carry whole because the class is Serializable. The plain
 * getters and setters cover group data. The alias setters near the end store chat and meme values
 * in those same fields under other names, so one object can carry either a group row or a chat
 * row. Each alias setter overwrites whatever the group field held, so a reader must use the getter
 * of the field the value landed in.
 */
package sollaro.com.sis.Groups.dataModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupDataFeedItems implements Serializable {
    @SerializedName("gid")
    private String gid;
    private String title;
    private String url;
    @SerializedName("desc")
    private String desc;
    private String language;
    private String rank;
    private String summary;
    private String timezone;
    @SerializedName("admin")
    private String admin;
    private String createdAt;
    private String subtitle;
    @SerializedName("type")
    private String type;
    @SerializedName("members")
    private String members;
    private String lastUpdated;
    private String shortName;
    private String memberCount;
    private String tagline;
    private String inviteCode;
    private String category;
    private String location;
    private String region;
    private String photoUrl;
    private String bannerUrl;
    private String subject;
    private String websiteUrl;
    private String privacy;
    private String ownerId;
    private String coverUrl;
    @SerializedName("battle")
    private String battle;
    private String sourceName;
    @SerializedName("name")
    private String name;
    @SerializedName("text")
    private String text;
    @SerializedName("typeAlt")
    private String typeAlt;
    private String imageUrl;
    @SerializedName("seen")
    private String seen;
    @SerializedName("dp")
    private String dp;
    @SerializedName("link")
    private String link;

    private String lastPost;
    private String parentId;

    /**
     * The three ints stay 0 until something sets them. In chat rows, totalPages holds the chat id
     * (setCid, setChatId) and limit holds the view count (setViews).
     */
    private int totalPages;
    private int offset;
    private int limit;

    public String getName() {
        return name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSeen() {
        return seen;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAdmin() {
        return admin;
    }

    public String getSubject() {
        return subject;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getRegion() {
        return region;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getShortName() {
        return shortName;
    }

    public String getSummary() {
        return summary;
    }

    public int getLimit() {
        return limit;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLastPost(String lastPost) {
        this.lastPost = lastPost;
    }

    public void setBattle(String battle) {
        this.battle = battle;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public int getOffset() {
        return offset;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLastPost() {
        return lastPost;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBattle() {
        return battle;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public String getType() {
        return type;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getGid() {
        return gid;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getTitle() {
        return title;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public String getLanguage() {
        return language;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public String getRank() {
        return rank;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDp() {
        return dp;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getTagline() {
        return tagline;
    }

    public void setTypeAlt(String typeAlt) {
        this.typeAlt = typeAlt;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    /**
     * Reads the same field as getMemberCount, so after setGroupId both return the group id rather
     * than a count.
     */
    public String getMemberCountAlt() {
        return memberCount;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public String getLocation() {
        return location;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLink() {
        return link;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getTypeAlt() {
        return typeAlt;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getText() {
        return text;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getMembers() {
        return members;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Chat rows reuse the fields above; the chat viewer (GroupFeedAdapter2.openChat) reads each one
     * back under the key given beside it.
     */
    private String page;

    /**
     * setCid and setChatId both write totalPages, and whichever runs last wins. getMemeId,
     * getMemberUid and getTotalPages all read it back; for example, setCid(42) makes getMemeId
     * return "42".
     */
    public void setCid(int cid) { this.totalPages = cid; }            // "id"
    public void setChatId(int chatId) { this.totalPages = chatId; }
    /**
     * The id lands in coverUrl and the user id in bannerUrl, so for chat rows getCoverUrl and
     * getBannerUrl return them.
     */
    public void setId(String id) { this.coverUrl = id; }
    /**
     * setUser and setPoster share subject, just as setImg and setImage share imageUrl. Each pair
     * is two names for one slot, and the later call replaces the earlier one.
     */
    public void setUser(String user) { this.subject = user; }          // "user"
    public void setPoster(String poster) { this.subject = poster; }
    public void setUserId(String userId) { this.bannerUrl = userId; }  // "url"
    public void setCaption(String caption) { this.title = caption; }   // "caption"
    public void setImg(String img) { this.imageUrl = img; }            // "meme"
    public void setImage(String image) { this.imageUrl = image; }
    /**
     * Height and width are kept as the given strings in createdAt and category; nothing in this
     * class parses them.
     */
    public void setHeight(String height) { this.createdAt = height; }  // "height"
    public void setWidth(String width) { this.category = width; }      // "width"
    /**
     * The view count goes into limit, so getLimit returns it for chat rows.
     */
    public void setViews(int views) { this.limit = views; }            // "viewType"
    /**
     * The group id lands in memberCount, and setMemeType puts the meme type in members.
     */
    public void setGroupId(String groupId) { this.memberCount = groupId; } // "gid"
    public void setMemeType(String memeType) { this.members = memeType; }  // "mtype"
    /**
     * page is the only field that chat rows use alone; getPageNumber reads it back unchanged.
     */
    public void setPage(String page) { this.page = page; }
    /**
     * setVoted and setChecked share language, and setVoteType and setCheckType share region;
     * getLanguage and getRegion read them back.
     */
    public void setVoted(String voted) { this.language = voted; }      // "check"
    public void setChecked(String checked) { this.language = checked; }
    public void setVoteType(String voteType) { this.region = voteType; } // "type"
    public void setCheckType(String checkType) { this.region = checkType; }
    /**
     * The same two-names-one-slot rule holds below: time and date share desc, vote counts share
     * websiteUrl, user descriptions share inviteCode and covers share dp.
     */
    public void setCreatedTime(String createdTime) { this.desc = createdTime; } // "time"
    public void setDate(String date) { this.desc = date; }
    public void setVoteCount(String voteCount) { this.websiteUrl = voteCount; } // "vote"
    public void setVotes(String votes) { this.websiteUrl = votes; }
    public void setUserDesc(String userDesc) { this.inviteCode = userDesc; }    // "udesc"
    public void setUserDescription(String userDesc) { this.inviteCode = userDesc; }
    public void setCoverImage(String cover) { this.dp = cover; }       // "cover"
    public void setUserCover(String cover) { this.dp = cover; }
    /**
     * The user's picture is kept in url and the points in ownerId, so for chat rows getUrl and
     * getOwnerId return them.
     */
    public void setUserDp(String userDp) { this.url = userDp; }        // "dp"
    public void setUserPoints(String points) { this.ownerId = points; } // "points"
    /**
     * rp goes into lastUpdated and the group status into admin, read back by getLastUpdated and
     * getAdmin.
     */
    public void setCollectionCount(String count) { this.lastUpdated = count; } // "rp"
    public void setGroupStatus(String status) { this.admin = status; } // "admin"
    public void setAnon(String anon) { this.lastPost = anon; }         // "anon"
    /**
     * The int overload turns the value into text, so setAnon(1) stores "1", the same as
     * setAnon("1"). setAnonymous writes the same lastPost slot.
     */
    public void setAnon(int anon) { this.lastPost = String.valueOf(anon); }
    public void setAnonymous(String anon) { this.lastPost = anon; }
    /**
     * The display name lands in shortName, not in name, so getName keeps the group name while
     * getShortName gives the chat name.
     */
    public void setDisplayName(String name) { this.shortName = name; } // "name"

    /**
     * Renders totalPages as text; with no id set it returns "0", the int default.
     */
    public String getMemeId() { return String.valueOf(totalPages); }
    public String getPageNumber() { return page; }
    /**
     * Returns totalPages unchanged: the chat id last set, or 0.
     */
    public int getMemberUid() { return totalPages; }
}
