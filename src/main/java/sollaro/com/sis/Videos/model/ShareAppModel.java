/*
 * Holds a share count and share text as a serializable bean. Its getters and setters store and
 * return values as given, with no checks.
 */
package sollaro.com.sis.Videos.model;

import java.io.Serializable;

public class ShareAppModel implements Serializable {
    int shareCount;
    String shareText;

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }
}
