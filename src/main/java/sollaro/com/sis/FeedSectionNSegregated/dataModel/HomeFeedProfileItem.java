/*
 * Carries one profile or meme row through Android's Parcelable machinery. writeToParcel writes the
 * fields in a fixed order, the Parcel constructor reads them back in that same order, and CREATOR
 * lets the framework rebuild single items and arrays. The members at the end reuse those parcelled
 * profile fields as storage for meme-row values, so a meme's data survives parcelling without
 * extra fields. Several setters write the same field, and a getter returns whatever the last of
 * them stored. postCount, downloadCount and templateId are not in the parcel, so a rebuilt item
 * has null, "null" and "0" there.
 */
package sollaro.com.sis.FeedSectionNSegregated.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeFeedProfileItem implements Parcelable {

    private String name;
    private String avatar, bio;
    private String gender;
    /**
     * location, website, hometown, phone, company and occupation also hold the meme-row verify
     * flag, follow status, points, width, collection count and comment count through the members
     * at the end.
     */
    private String location, website, birthday, nickname, occupation, hobby, company, school, hometown, phone;
    /**
     * twitter also holds the height and instagram the cover.
     */
    private String twitter, facebook, instagram, linkedin;
    /**
     * lastSeen also holds the description, and following holds the value setAdc writes.
     */
    private String followers, following, posts, lastSeen, createdAt, rank, coverPhoto;
    /**
     * Written with writeInt, so these come back as 0 when never set, never null; level also holds
     * the list view type.
     */
    private int age, level;
    /**
     * status also holds the date shown by getSubtitle, motto the caption read by getTitle, and
     * language the image URL.
     */
    private String badge, status, mood, motto, theme, language, region, timezone;
    /**
     * rating also holds the attachment, referral the page, signature the meme user, and url the
     * upvote count read by getLikeCount.
     */
    private String rating, score, tag, referral, ranking, signature, url;
    /**
     * accountType also holds downvotes and notes holds meme points.
     */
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
     * Android finds this public static CREATOR field when unparcelling; createFromParcel delegates
     * to the protected Parcel constructor, and newArray only allocates an array of nulls of the
     * given size.
     */
    public static final Parcelable.Creator<HomeFeedProfileItem> CREATOR
            = new Parcelable.Creator<HomeFeedProfileItem>() {
        public HomeFeedProfileItem createFromParcel(Parcel in
        ) {
            return new HomeFeedProfileItem(in);

        }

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
     * Returns 0 because writeToParcel writes no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The order here is the wire format: the Parcel constructor must read the same types in the
     * same sequence, so adding, removing or moving a field needs the same change in both, or every
     * later read is misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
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
        // The two ints sit between runs of strings, so the reader must call readInt at exactly
        // these two positions.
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
        // collectionFlag is declared near the end of the class, which Java allows, and it goes
        // last, so it must also be read last.
        dest.writeString(this.collectionFlag);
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
     * Field initializers run before this body, so collectionFlag briefly holds "0" until
     * readString replaces it, while downloadCount, templateId and postCount keep their initial
     * values because they are not in the parcel.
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
        // readInt here matches the writeInt calls for age then level.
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
        this.collectionFlag = in.readString();
    }

    // The meme-row members that the profile feed parser and its adapters call, kept in the
    // parcelled fields above in the same places the video profile list fills them
    // (TabVideoMemeUserFragment): age = meme id, rank/coverPhoto/theme = own vote, vote type and
    // vote count, followers = "@user", badge = poster id, region = poster picture, and so on.
    private String postCount;
    // Not in the profile rows: "null" is the app's text for no download count, "0" for not
    // collected and for no template.
    private String downloadCount = "null", collectionFlag = "0", templateId = "0";

    public int getMemeId() { return age; }
    public void setMid(int mid) { this.age = mid; }
    /**
     * setVoted and setCheck both write rank, so getVoted and getRank return whichever ran last.
     */
    public String getVoted() { return rank; }
    public void setVoted(String voted) { this.rank = voted; }
    public void setCheck(String check) { this.rank = check; }
    /**
     * setVoteType and setCheckType both write coverPhoto, which getCoverPhoto also returns.
     */
    public String getVoteType() { return coverPhoto; }
    public void setVoteType(String voteType) { this.coverPhoto = voteType; }
    public void setCheckType(String checkType) { this.coverPhoto = checkType; }
    /**
     * setVoteCount and setVotes share theme, which getTheme also returns.
     */
    public String getVoteCount() { return theme; }
    public void setVoteCount(String voteCount) { this.theme = voteCount; }
    public void setVotes(String votes) { this.theme = votes; }
    public String getUsername() { return followers; }
    public void setUsername(String username) { this.followers = username; }
    public String getUserId() { return badge; }
    public void setUserId(String userId) { this.badge = userId; }
    /**
     * setDp and setProfileImage both write region, read by getDp and getRegion.
     */
    public String getDp() { return region; }
    public void setDp(String dp) { this.region = dp; }
    public void setProfileImage(String profileImage) { this.region = profileImage; }
    public String getCover() { return instagram; }
    public void setCover(String cover) { this.instagram = cover; }
    /**
     * Description lives in lastSeen, so getLastSeen returns it too.
     */
    public String getDescription() { return lastSeen; }
    public void setDescription(String description) { this.lastSeen = description; }
    public String getPoints() { return hometown; }
    public void setPoints(String points) { this.hometown = points; }
    /**
     * getVerify and getLocation read the same field that setVerified and setLocation write.
     */
    public String getVerify() { return location; }
    public void setVerified(String verified) { this.location = verified; }
    /**
     * setFollowStatus and setFollowText both write website.
     */
    public String getFollowStatus() { return website; }
    public void setFollowStatus(String followStatus) { this.website = followStatus; }
    public void setFollowText(String followText) { this.website = followText; }
    /**
     * Views share gender, so getGender returns the view count after setViews.
     */
    public String getViews() { return gender; }
    public void setViews(String views) { this.gender = views; }
    public void setShares(String shares) { this.bio = shares; }
    /**
     * setLink writes name, so getName returns the link.
     */
    public String getLink() { return name; }
    public void setLink(String link) { this.name = link; }
    public String getHeight() { return twitter; }
    public void setHeight(String height) { this.twitter = height; }
    public String getWidth() { return phone; }
    public void setWidth(String width) { this.phone = width; }
    /**
     * getCategory, getCategoryText and getAvatar all return avatar.
     */
    public String getCategory() { return avatar; }
    public String getCategoryText() { return avatar; }
    public void setCategory(String category) { this.avatar = category; }
    public String getImage() { return language; }
    public void setImageUrl(String imageUrl) { this.language = imageUrl; }
    /**
     * setDate writes status, so getSubtitle and getStatus return the date.
     */
    public String getSubtitle() { return status; }
    public void setDate(String date) { this.status = date; }
    public String getContent() { return rating; }
    public void setAttachment(String attachment) { this.rating = attachment; }
    public String getCount() { return company; }
    public void setCollectionCount(String collectionCount) { this.company = collectionCount; }
    public String getCommentCount() { return occupation; }
    public void setCategoryColor(String commentCount) { this.occupation = commentCount; }
    public void setAdc(String adc) { this.following = adc; }
    public void setPage(String page) { this.referral = page; }
    /**
     * setListType and setLevel write the same int, and a missing value reads 0.
     */
    public int getViewType() { return level; }
    public void setListType(int listType) { this.level = listType; }
    /**
     * setCaption and setMotto share motto, which getTitle and getMotto read.
     */
    public void setCaption(String caption) { this.motto = caption; }
    /**
     * getLikeCount and getUrl return the same field, and setUpvotes overwrites any URL.
     */
    public String getLikeCount() { return url; }
    public void setUpvotes(String upvotes) { this.url = upvotes; }
    public void setDownvotes(String downvotes) { this.accountType = downvotes; }
    public void setMemePoints(String memePoints) { this.notes = memePoints; }
    public void setMemeUser(String memeUser) { this.signature = memeUser; }
    /**
     * Starts at "0" and is the only one of the three defaulted fields that the parcel carries.
     */
    public String getCollectionFlag() { return collectionFlag; }
    public void setCollectionFlag(String collectionFlag) { this.collectionFlag = collectionFlag; }
    /**
     * No setter, so this always returns the text "null"; compare it with equals rather than
     * against a null reference.
     */
    public String getDownloadCount() { return downloadCount; }
    public String getTemplateId() { return templateId; }
    public String getTitle() { return motto; }
    public String getPostCount() { return postCount; }
}
