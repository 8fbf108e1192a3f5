/*
 * Reads the stickers link from shared preferences on every call; the constructor keeps nothing
 * from the Activity it gets, so every instance behaves the same.
 */
package sollaro.com.sis;

import android.app.Activity;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;

/**
 * Where the template screens fetch template pictures from: the stickers link that the server's
 * version answer hands out.
 */
public class Constant {

    public Constant(Activity activity) {
    }

    public String getTemplateLink() {
        return ISharedPreferenceUtil.getInstance().getString("stickerslink");
    }
}
