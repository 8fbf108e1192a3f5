/*
 * Holds one feed or leaderboard row as a set of mostly string fields, and lets it pass between
 * Android components through Parcelable. Callers create it empty, fill some fields through setters
 * and read them back through getters. Fields that have no accessors still travel in the parcel.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order and
 * with the same types. The platform uses CREATOR to rebuild instances from a parcel.
 */
package sollaro.com.sis.Keyboard;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedItem implements Parcelable {

    /**
     * These are the only primitive fields. They are 0 on a fresh instance and are parceled with
     * writeInt, while every other field goes through writeString.
     */
    private int type, status, likes, index;
    /**
     * String fields stay null until set. A null value comes back as null after a parcel round
     * trip, because writeString and readString both accept null.
     */
    private String title, summary, author, subtitle, thumbnail, link, source,
            category, tags, date, time, content, location;
    private String note, extra, region, language, code, key, version, avatar, verified, flag;
    /**
     * Count-like and numeric-looking values such as shareCount, points, rank and inviteCount are
     * kept as text, so callers must parse them before doing any arithmetic.
     */
    private String label, shareCount, replyCount, viewCount, mood, platform, device, locale,
            nickname, caption, hashtag, image, banner, ratio, rank, points, level, description,
            bio, cover, username, preview, subtype, profilePic, badge, userId, nonce, groupId,
            sortKey, cursor, token, inviteCount, sessionId, deviceId, signature;

    /**
     * Leaves every field at its default of 0 or null; callers fill only the fields they need.
     */
    public FeedItem() {
    }

    /**
     * The setters and getters below store and return the raw value with no checks or conversion.
     */
    public void setPoints(String points) {
        this.points = points;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getUsername() {
        return username;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getPoints() {
        return points;
    }

    public String getContent() {
        return content;
    }

    public String getRank() {
        return rank;
    }

    public String getPreview() {
        return preview;
    }

    public String getImage() {
        return image;
    }

    public String getVerified() {
        return verified;
    }

    public String getBadge() {
        return badge;
    }

    public String getCover() {
        return cover;
    }

    /**
     * index is an int, unlike most accessor values, and reads 0 if it was never set.
     */
    public int getIndex() {
        return index;
    }

    public String getCaption() {
        return caption;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setInviteCount(String inviteCount) {
        this.inviteCount = inviteCount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    /**
     * Returns 0 because nothing written into the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed sequence that differs from the declaration order; for example,
     * title sits between status and likes. A Parcel stores no field names, so this sequence is the
     * whole format. Adding, removing or reordering a line here without the same change in the
     * Parcel constructor shifts every later value into the wrong field, or makes an int read land
     * on string data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeInt(this.likes);
        dest.writeInt(this.index);
        dest.writeString(this.summary);
        dest.writeString(this.author);
        dest.writeString(this.subtitle);
        dest.writeString(this.thumbnail);
        dest.writeString(this.link);
        dest.writeString(this.source);
        dest.writeString(this.content);
        dest.writeString(this.date);
        dest.writeString(this.time);
        dest.writeString(this.location);
        dest.writeString(this.tags);
        dest.writeString(this.category);
        dest.writeString(this.note);
        dest.writeString(this.extra);
        dest.writeString(this.region);
        dest.writeString(this.language);
        dest.writeString(this.code);
        dest.writeString(this.key);
        dest.writeString(this.version);
        dest.writeString(this.avatar);
        dest.writeString(this.verified);
        dest.writeString(this.flag);
        dest.writeString(this.label);
        dest.writeString(this.shareCount);
        dest.writeString(this.replyCount);
        dest.writeString(this.viewCount);
        dest.writeString(this.mood);
        dest.writeString(this.platform);
        dest.writeString(this.device);
        dest.writeString(this.locale);
        dest.writeString(this.nickname);
        dest.writeString(this.caption);
        dest.writeString(this.hashtag);
        dest.writeString(this.image);
        dest.writeString(this.banner);
        dest.writeString(this.ratio);
        dest.writeString(this.rank);
        dest.writeString(this.points);
        dest.writeString(this.level);
        dest.writeString(this.description);
        dest.writeString(this.bio);
        dest.writeString(this.cover);
        dest.writeString(this.username);
        dest.writeString(this.preview);
        dest.writeString(this.subtype);
        dest.writeString(this.profilePic);
        dest.writeString(this.badge);
        dest.writeString(this.userId);
        dest.writeString(this.nonce);
        dest.writeString(this.groupId);
        dest.writeString(this.sortKey);
        dest.writeString(this.cursor);
        dest.writeString(this.token);
        dest.writeString(this.inviteCount);
        dest.writeString(this.sessionId);
        dest.writeString(this.deviceId);
        dest.writeString(this.signature);
    }

    /**
     * Reads the 4 ints and the strings in the same positions that writeToParcel wrote them, so the
     * third value is title and the fourth is likes. It is protected so that outside code rebuilds
     * instances through CREATOR.
     */
    protected FeedItem(Parcel in) {
        this.type = in.readInt();
        this.status = in.readInt();
        this.title = in.readString();
        this.likes = in.readInt();
        this.index = in.readInt();
        this.summary = in.readString();
        this.author = in.readString();
        this.subtitle = in.readString();
        this.thumbnail = in.readString();
        this.link = in.readString();
        this.source = in.readString();
        this.content = in.readString();
        this.date = in.readString();
        this.time = in.readString();
        this.location = in.readString();
        this.tags = in.readString();
        this.category = in.readString();
        this.note = in.readString();
        this.extra = in.readString();
        this.region = in.readString();
        this.language = in.readString();
        this.code = in.readString();
        this.key = in.readString();
        this.version = in.readString();
        this.avatar = in.readString();
        this.verified = in.readString();
        this.flag = in.readString();
        this.label = in.readString();
        this.shareCount = in.readString();
        this.replyCount = in.readString();
        this.viewCount = in.readString();
        this.mood = in.readString();
        this.platform = in.readString();
        this.device = in.readString();
        this.locale = in.readString();
        this.nickname = in.readString();
        this.caption = in.readString();
        this.hashtag = in.readString();
        this.image = in.readString();
        this.banner = in.readString();
        this.ratio = in.readString();
        this.rank = in.readString();
        this.points = in.readString();
        this.level = in.readString();
        this.description = in.readString();
        this.bio = in.readString();
        this.cover = in.readString();
        this.username = in.readString();
        this.preview = in.readString();
        this.subtype = in.readString();
        this.profilePic = in.readString();
        this.badge = in.readString();
        this.userId = in.readString();
        this.nonce = in.readString();
        this.groupId = in.readString();
        this.sortKey = in.readString();
        this.cursor = in.readString();
        this.token = in.readString();
        this.inviteCount = in.readString();
        this.sessionId = in.readString();
        this.deviceId = in.readString();
        this.signature = in.readString();
    }

    /**
     * This is the static factory the Parcelable contract looks up by name. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the requested size
     * with every slot null.
     */
    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel source) {
            return new FeedItem(source);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };
}
