package sollaro.com.sis.NewRewardsSection.model;

/**
 * Plain holder for one daily task row. All fields are strings, points and progress included, so
 * numeric parsing is left to the caller. Fields without a getter (type, subtitle, actionUrl) can
 * be set but not read back through this class.
 */
public class DailyTaskItem {
    private String id;
    private String title;
    private String subtitle;
    private String type;
    private String status;
    private String points;
    private String imageUrl;
    private String actionUrl;
    private String buttonText;
    private String progress;
    private String reward;

    public String getButtonText() {
        return buttonText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProgress() {
        return progress;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPoints() {
        return points;
    }

    public String getStatus() {
        return status;
    }

    public String getReward() {
        return reward;
    }

    public void setType(String s) {
        this.type = s;
    }

    public void setActionUrl(String s) {
        this.actionUrl = s;
    }

    public void setButtonText(String s) {
        this.buttonText = s;
    }

    public void setImageUrl(String s) {
        this.imageUrl = s;
    }

    public void setStatus(String s) {
        this.status = s;
    }

    public void setProgress(String s) {
        this.progress = s;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubtitle(String s) {
        this.subtitle = s;
    }

    public void setTitle(String s) {
        this.title = s;
    }

    public void setPoints(String s) {
        this.points = s;
    }

    public void setReward(String s) {
        this.reward = s;
    }

}
