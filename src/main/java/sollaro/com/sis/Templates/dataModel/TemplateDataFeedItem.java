/*
 * Holds one feed entry as plain data, filled either by Gson from JSON or by the setters, and
 * serializable so it can be passed whole between components. Each @SerializedName ties a field to
 * a short JSON key, such as "desc" to description or "veri" to verified. Unannotated fields
 * (label, position, index) are matched by Gson under their own names. Every JSON-backed value is
 * kept as a String, with no parsing or validation.
 */
package sollaro.com.sis.Templates.dataModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TemplateDataFeedItem implements Serializable {

    @SerializedName("id")
    private String feedId;
    @SerializedName("count")
    private String count;
    @SerializedName("cover")
    private String cover;
    @SerializedName("desc")
    private String description;
    /**
     * With no annotation, Gson fills this only from a JSON key literally named "label".
     */
    private String label;
    @SerializedName("points")
    private String points;
    @SerializedName("url")
    private String url;
    /**
     * Written by setPosition, but this class has no getter for it.
     */
    private int position;
    @SerializedName("type")
    private String type;
    /**
     * There is no setter for done, so only deserialization assigns it.
     */
    @SerializedName("done")
    private String done;
    @SerializedName("dp")
    private String dp;
    @SerializedName("uname")
    private String uname;
    @SerializedName("veri")
    private String verified;


    /**
     * No method here assigns index, so getIndex returns 0 unless Gson filled it from an "index"
     * key.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public String getCount(){return count;}

    public String getCover(){return cover;}

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public String getPoints() {
        return points;
    }

    public String getUrl() {
        return url;
    }

    public String getType()
    {
        return type;
    }

    public String getDone(){
        return done;
    }

    public String getDp() {
        return dp;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getUname() {
        return uname;
    }

    public String getVerified() {
        return verified;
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

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }
}
