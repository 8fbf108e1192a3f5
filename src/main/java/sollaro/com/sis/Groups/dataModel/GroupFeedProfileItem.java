/*
 * Carries one group or meme card as String and int fields that can cross Android component
 * boundaries as a Parcel. Plain setters and getters cover the group profile. The methods near the
 * end give meme and vote values other names but store them in the same profile fields, so one
 * object serves both kinds of card. writeToParcel and the Parcel constructor walk the fields in
 * one fixed order, and CREATOR is what Android calls to rebuild an instance from that stream.
 */
package sollaro.com.sis.Groups.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupFeedProfileItem implements Parcelable {
    private String groupId;
    private String title;
    private String category;
    private String description;
    private String coverUrl;
    private String ownerName;
    private String summary;
    private String location;
    private String createdAt;
    private String link;
    private String type;
    private String visibility;
    private String privacy;
    private String photoUrl;
    private String bannerUrl;
    private String website;
    private String language;
    private String timezone;
    /**
     * These ints are package-private, so classes in this package can reach them without the
     * accessors. Both travel as ints in the parcel, between timezone and categoryCode.
     */
    int totalMembers;
    int postCount;
    private String categoryCode;
    private String rules;
    private String lastActivity;
    private String inviteCode;
    private String shortName;
    private String url;
    private String email;
    private String extra;
    private String tagline;
    private String icon;
    private String region;
    private String subject;
    private String ageRange;

    /**
     * Leaves every String null and both ints 0; callers fill the object through the setters.
     */
    public GroupFeedProfileItem() {
    }

    public String getWebsite() {
        return website;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getPostCount() {
        return postCount;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public String getLink() {
        return link;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTotalMembers(int totalMembers) {
        this.totalMembers = totalMembers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIcon() {
        return icon;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public String getTitle() {
        return title;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getSummary() {
        return summary;
    }

    public String getLanguage() {
        return language;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getShortName() {
        return shortName;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubject() {
        return subject;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocation() {
        return location;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getType() {
        return type;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public int getTotalMembers() {
        return totalMembers;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getUrl() {
        return url;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getTagline() {
        return tagline;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public String getCategory() {
        return category;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRules() {
        return rules;
    }

    public String getEmail() {
        return email;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Held only in memory: writeToParcel skips it, so an instance rebuilt from a parcel has it
     * null.
     */
    private String downvotes;

    /** The vote check of the viewer, read back through getLanguage(). */
    public void setVoteState(String voteState) {
        // Shares language with setLanguage, so whichever of the two runs last decides what
        // getLanguage returns.
        this.language = voteState;
    }

    /** The vote count shown on the card, read back through getLastActivity(). */
    public void setVoteCount(String voteCount) {
        // Overwrites lastActivity, the same slot that setLastActivity fills.
        this.lastActivity = voteCount;
    }

    public void setDownvotes(String downvotes) {
        this.downvotes = downvotes;
    }

    /** The "@name" shown on the card, read back through getPrivacy(). */
    public void setUserHandle(String userHandle) {
        // Overwrites privacy, so once this runs getPrivacy no longer returns a privacy setting.
        this.privacy = userHandle;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors, which matches the plain strings and ints
        // written below.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. The Parcel constructor reads the same 33
        // values in the same order, so adding, removing or moving a field on one side only shifts
        // every later read onto the wrong field or type. Parcel writes a null String as null and
        // reads it back as null.
        dest.writeString(this.groupId);
        dest.writeString(this.title);
        dest.writeString(this.category);
        dest.writeString(this.description);
        dest.writeString(this.coverUrl);
        dest.writeString(this.ownerName);
        dest.writeString(this.summary);
        dest.writeString(this.location);
        dest.writeString(this.createdAt);
        dest.writeString(this.link);
        dest.writeString(this.type);
        dest.writeString(this.visibility);
        dest.writeString(this.privacy);
        dest.writeString(this.photoUrl);
        dest.writeString(this.bannerUrl);
        dest.writeString(this.website);
        dest.writeString(this.language);
        dest.writeString(this.timezone);
        dest.writeInt(this.totalMembers);
        dest.writeInt(this.postCount);
        dest.writeString(this.categoryCode);
        dest.writeString(this.rules);
        dest.writeString(this.lastActivity);
        dest.writeString(this.inviteCode);
        dest.writeString(this.shortName);
        dest.writeString(this.url);
        dest.writeString(this.email);
        dest.writeString(this.extra);
        dest.writeString(this.tagline);
        dest.writeString(this.icon);
        dest.writeString(this.region);
        dest.writeString(this.subject);
        dest.writeString(this.ageRange);
    }

    /**
     * Mirrors writeToParcel value by value. Outside this package and its subclasses, it is reached
     * only through CREATOR.
     */
    protected GroupFeedProfileItem(Parcel in) {
        this.groupId = in.readString();
        this.title = in.readString();
        this.category = in.readString();
        this.description = in.readString();
        this.coverUrl = in.readString();
        this.ownerName = in.readString();
        this.summary = in.readString();
        this.location = in.readString();
        this.createdAt = in.readString();
        this.link = in.readString();
        this.type = in.readString();
        this.visibility = in.readString();
        this.privacy = in.readString();
        this.photoUrl = in.readString();
        this.bannerUrl = in.readString();
        this.website = in.readString();
        this.language = in.readString();
        this.timezone = in.readString();
        // The two ints are read with readInt at the spot where they were written; reading them as
        // strings would misalign every later field.
        this.totalMembers = in.readInt();
        this.postCount = in.readInt();
        this.categoryCode = in.readString();
        this.rules = in.readString();
        this.lastActivity = in.readString();
        this.inviteCode = in.readString();
        this.shortName = in.readString();
        this.url = in.readString();
        this.email = in.readString();
        this.extra = in.readString();
        this.tagline = in.readString();
        this.icon = in.readString();
        this.region = in.readString();
        this.subject = in.readString();
        this.ageRange = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling. createFromParcel
     * hands the Parcel to the constructor above, and newArray builds a typed array of the given
     * size filled with nulls.
     */
    public static final Parcelable.Creator<GroupFeedProfileItem> CREATOR = new Parcelable.Creator<GroupFeedProfileItem>() {
        @Override
        public GroupFeedProfileItem createFromParcel(Parcel source) {
            return new GroupFeedProfileItem(source);
        }

        @Override
        public GroupFeedProfileItem[] newArray(int size) {
            return new GroupFeedProfileItem[size];
        }
    };

    /** For the post options sheet: the meme id is kept in totalMembers. */
    public int getMemeId() {
        // Shares totalMembers with getTotalMembers, so setTotalMembers(7) makes this return 7.
        return totalMembers;
    }

    /** The meme's points ("12.5"), kept in ageRange. */
    public String getDownloadCount() {
        // Shares ageRange with getAgeRange and is filled through setAgeRange.
        return ageRange;
    }

    /** The upvotes, kept in region. */
    public String getLikeCount() {
        // Filled through setRegion; getRegion returns the same string.
        return region;
    }

    /** The comment count, kept in summary. */
    public String getCommentCount() {
        // Filled through setSummary; getSummary returns the same string.
        return summary;
    }

    /** "1" when the meme is in the viewer's collection; kept in email, which starts as "0". */
    public String getCollectionFlag() {
        // A fresh object holds null here until setCollectionFlag or setEmail runs; after that it
        // returns whichever of them ran last.
        return email;
    }

    public void setCollectionFlag(String collectionFlag) {
        // Writes email, replacing any value setEmail put there; it travels through the parcel in
        // email's place.
        this.email = collectionFlag;
    }

    /** The template the meme was made from, kept in extra; null when the feed sent none. */
    public String getTemplateId() {
        // Within this class, extra is filled only by the Parcel constructor, which copies what
        // writeToParcel wrote.
        return extra;
    }
}
