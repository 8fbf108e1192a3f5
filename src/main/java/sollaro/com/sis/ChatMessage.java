/*
 * Plain holder for one chat entry: fields are filled through setters and read back through getters
 * where one exists, with no checks or conversions. The user name, link, email, message, size,
 * date, anon value and meme are strings, while id and viewType are primitives that start at 0, and
 * isMe starts false until setMe is called.
 */
package sollaro.com.sis;

public class ChatMessage {

    private String Uname;
    private String userEmail;
    /**
     * Boxed Long, so it stays null until setUserId runs; calling getUserId before that throws a
     * NullPointerException when the value is unboxed to long.
     */
    private Long userId;
    private String message;
    private String email;
    private long id;
    /**
     * An int tag with no fixed set of values in this class; it starts at 0.
     */
    private int viewType;
    private String Link;
    /**
     * Public, so it can be set directly as well as through setDate; getDate reads this same field.
     */
    public String dateTime;
    private String meme;
    private String desc;
    private String cap;
    private String height;
    private String width;
    private String anon;
    private String votes;
    private String type;
    /**
     * Read with getIsme and written with setMe.
     */
    private boolean isMe;
    private String dislikes;
    private String check;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setDislikes(String dislikes) {
        this.dislikes = dislikes;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public boolean getIsme() {
        return isMe;
    }

    public void setMe(boolean isMe) {
        this.isMe = isMe;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMeme(String meme) {
        this.meme = meme;
    }

    /**
     * Every field starts at its Java default until its setter runs.
     */
    public ChatMessage() {
    }

    public String getMessage() {
        return this.message;
    }

    public String getUName() {
        return this.Uname;
    }

    public String getLink() {
        return this.Link;
    }

    public String getEmail() {
        return this.email;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLink(String link) {
        this.Link = link;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUName(String Uname) {
        this.Uname = Uname;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public long getUserId() {
        return this.userId;
    }

    public String getUserEmail() {
        return this.userEmail;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getDate() {
        return this.dateTime;
    }

    public String getHeight() {
        return this.height;
    }

    public int getViewType() {
        return this.viewType;
    }

    public String getWidth() {
        return this.width;
    }

    public void setDate(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setAnon(String anon) {
        this.anon = anon;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getAnon() {
        return this.anon;
    }

    public String getMeme() {
        return this.meme;
    }
}
