package sollaro.com.sis.FeedSectionNSegregated.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Profile data passed between Android components as a Parcelable. Every field, including the ones
 * with no accessor, goes through the parcel.
 */
public class HomeFeedProfileItem implements Parcelable {

    private String name;
    private String avatar, bio;
    private String gender;
    private String location, website, birthday, nickname, occupation, hobby, company, school, hometown, phone;
    private String twitter, facebook, instagram, linkedin;
    private String followers, following, posts, lastSeen, createdAt, rank, coverPhoto;
    /**
     * These are the only primitive fields. They are written with writeInt and default to 0 when
     * never set.
     */
    private int age, level;
    private String badge, status, mood, motto, theme, language, region, timezone;
    private String rating, score, tag, referral, ranking, signature, url;
    private String accountType, notes;

    public HomeFeedProfileItem() {
    }


    public String getSignature() {
        return signature;
    }

    public String getFollowers() {
        return followers;
    }

    public String getLocation() {
        return location;
    }

    public String getGender() {
        return gender;
    }

    public int getLevel() {
        return level;
    }

    public String getTheme() {
        return theme;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Android requires this public static CREATOR field to rebuild the object from a Parcel.
     * Removing or renaming it breaks unparceling.
     */
    public static final Parcelable.Creator<HomeFeedProfileItem> CREATOR
            = new Parcelable.Creator<HomeFeedProfileItem>() {
        public HomeFeedProfileItem createFromParcel(Parcel in
        ) {
            return new HomeFeedProfileItem(in);

        }

        // Returns an array of nulls of the given size, as the Creator contract expects.
        public HomeFeedProfileItem[] newArray(int size
        ) {
            return new HomeFeedProfileItem[size];
        }
    };

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getMotto() {
        return motto;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getRank() {
        return rank;
    }

    public String getFollowing() {
        return following;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getCompany() {
        return company;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getRegion() {
        return region;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWebsite() {
        return website;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBadge() {
        return badge;
    }

    public String getRating() {
        return rating;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getName() {
        return name;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public String getNotes() {
        return notes;
    }

    public String getReferral() {
        return referral;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHometown() {
        return hometown;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLanguage() {
        return language;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getBio() {
        return bio;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getAge() {
        return age;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getScore() {
        return score;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order must match the constructor's read order exactly, field for field. Inserting,
     * removing or reordering a line on only one side shifts every later value. For example, the
     * two writeInt calls come after coverPhoto, so the reads must do the same.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeString accepts null, and readString gives null back, so unset fields round-trip as
        // null.
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.bio);
        dest.writeString(this.gender);
        dest.writeString(this.location);
        dest.writeString(this.website);
        dest.writeString(this.birthday);
        dest.writeString(this.nickname);
        dest.writeString(this.occupation);
        dest.writeString(this.hobby);
        dest.writeString(this.company);
        dest.writeString(this.school);
        dest.writeString(this.hometown);
        dest.writeString(this.phone);
        dest.writeString(this.twitter);
        dest.writeString(this.facebook);
        dest.writeString(this.instagram);
        dest.writeString(this.linkedin);
        dest.writeString(this.followers);
        dest.writeString(this.following);
        dest.writeString(this.posts);
        dest.writeString(this.lastSeen);
        dest.writeString(this.createdAt);
        dest.writeString(this.rank);
        dest.writeString(this.coverPhoto);
        // These ints sit between two runs of strings. If they are moved, the ints and strings on
        // the read side are misaligned.
        dest.writeInt(this.age);
        dest.writeInt(this.level);
        dest.writeString(this.badge);
        dest.writeString(this.status);
        dest.writeString(this.mood);
        dest.writeString(this.motto);
        dest.writeString(this.theme);
        dest.writeString(this.language);
        dest.writeString(this.region);
        dest.writeString(this.timezone);
        dest.writeString(this.rating);
        dest.writeString(this.score);
        dest.writeString(this.tag);
        dest.writeString(this.referral);
        dest.writeString(this.ranking);
        dest.writeString(this.signature);
        dest.writeString(this.url);
        dest.writeString(this.accountType);
        dest.writeString(this.notes);
    }

    public String getStatus() {
        return status;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads the fields in the same sequence writeToParcel wrote them. Keep this in step with that
     * method.
     */
    protected HomeFeedProfileItem(Parcel in)
    {
        this.name = in.readString();
        this.avatar = in.readString();
        this.bio = in.readString();
        this.gender = in.readString();
        this.location = in.readString();
        this.website = in.readString();
        this.birthday = in.readString();
        this.nickname = in.readString();
        this.occupation = in.readString();
        this.hobby = in.readString();
        this.company = in.readString();
        this.school = in.readString();
        this.hometown = in.readString();
        this.phone = in.readString();
        this.twitter = in.readString();
        this.facebook = in.readString();
        this.instagram = in.readString();
        this.linkedin = in.readString();
        this.followers = in.readString();
        this.following = in.readString();
        this.posts = in.readString();
        this.lastSeen = in.readString();
        this.createdAt = in.readString();
        this.rank = in.readString();
        this.coverPhoto = in.readString();
        this.age = in.readInt();
        this.level = in.readInt();
        this.badge = in.readString();
        this.status = in.readString();
        this.mood = in.readString();
        this.motto = in.readString();
        this.theme = in.readString();
        this.language = in.readString();
        this.region = in.readString();
        this.timezone = in.readString();
        this.rating = in.readString();
        this.score = in.readString();
        this.tag = in.readString();
        this.referral = in.readString();
        this.ranking = in.readString();
        this.signature = in.readString();
        this.url = in.readString();
        this.accountType = in.readString();
        this.notes = in.readString();
    }

    // The meme-row members that the profile feed parser and its adapters call.
    private int memeId, viewType;
    private String voted, voteType, voteCount, username, userId, dp, cover, description, points,
            verify, followStatus, views, shares, link, height, width, category, imageUrl, date,
            attachment, collectionCount, collectionFlag, caption, upvotes, downvotes, memePoints,
            memeUser, categoryColor, adc, page, downloadCount, templateId, title, postCount,
            likeCount, commentCount;

    public int getMemeId() { return memeId; }
    public void setMid(int mid) { this.memeId = mid; }
    public String getVoted() { return voted; }
    public void setVoted(String voted) { this.voted = voted; }
    public void setCheck(String check) { this.voted = check; }
    public String getVoteType() { return voteType; }
    public void setVoteType(String voteType) { this.voteType = voteType; }
    public void setCheckType(String checkType) { this.voteType = checkType; }
    public String getVoteCount() { return voteCount; }
    public void setVoteCount(String voteCount) { this.voteCount = voteCount; }
    public void setVotes(String votes) { this.voteCount = votes; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getDp() { return dp; }
    public void setDp(String dp) { this.dp = dp; }
    public void setProfileImage(String profileImage) { this.dp = profileImage; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getPoints() { return points; }
    public void setPoints(String points) { this.points = points; }
    public String getVerify() { return verify; }
    public void setVerified(String verified) { this.verify = verified; }
    public String getFollowStatus() { return followStatus; }
    public void setFollowStatus(String followStatus) { this.followStatus = followStatus; }
    public void setFollowText(String followText) { this.followStatus = followText; }
    public String getViews() { return views; }
    public void setViews(String views) { this.views = views; }
    public void setShares(String shares) { this.shares = shares; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getWidth() { return width; }
    public void setWidth(String width) { this.width = width; }
    public String getCategory() { return category; }
    public String getCategoryText() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getImage() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getSubtitle() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getContent() { return attachment; }
    public void setAttachment(String attachment) { this.attachment = attachment; }
    public String getCount() { return collectionCount; }
    public void setCollectionCount(String collectionCount) { this.collectionCount = collectionCount; }
    public String getCollectionFlag() { return collectionFlag; }
    public void setCollectionFlag(String collectionFlag) { this.collectionFlag = collectionFlag; }
    public int getViewType() { return viewType; }
    public void setListType(int listType) { this.viewType = listType; }
    public void setCaption(String caption) { this.caption = caption; }
    public void setUpvotes(String upvotes) { this.upvotes = upvotes; }
    public void setDownvotes(String downvotes) { this.downvotes = downvotes; }
    public void setMemePoints(String memePoints) { this.memePoints = memePoints; }
    public void setMemeUser(String memeUser) { this.memeUser = memeUser; }
    public void setCategoryColor(String categoryColor) { this.categoryColor = categoryColor; }
    public void setAdc(String adc) { this.adc = adc; }
    public void setPage(String page) { this.page = page; }
    public String getDownloadCount() { return downloadCount; }
    public String getTemplateId() { return templateId; }
    public String getTitle() { return title; }
    public String getPostCount() { return postCount; }
    public String getLikeCount() { return likeCount; }
    public String getCommentCount() { return commentCount; }
}
