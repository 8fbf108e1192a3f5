/*
 * Stores the older screens' string settings through one private save/read pair. A fixed table
 * sends five keys to ISharedPreferenceUtil under other names, and every other key goes to this
 * class's own preference file. Each public setter and getter only picks a key, so methods that
 * share a key, such as SaveEmail and setEm, write the same value. getPot is the one getter with
 * logic of its own: it prefers the points inside the stored user details. clear() empties only the
 * class's own file.
 */
package sollaro.com.sis;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;

/**
 * The older screens' store of the user's and the open group's details, kept in the "supscib"
 * preference file; the user's id, email, name, picture and categories are kept in
 * AppUtils.ISharedPreferenceUtil under its names, where the newer screens read them (the keys
 * SplashActivity moves from an older install's file).
 */
public class SharedPrefs {

    /**
     * Name of this class's private preference file; only keys missing from APP_KEYS are stored
     * here, and clear() wipes only this file.
     */
    private static final String PREFS_NAME = "supscib";

    /**
     * Maps a key used by this class to the name it is kept under in ISharedPreferenceUtil; a key
     * found here never touches the "supscib" file.
     */
    private static final Map<String, String> APP_KEYS = new HashMap<>();

    static {
        // Filled once when the class loads, before any instance can call save or read.
        APP_KEYS.put("emailid", "userID");
        APP_KEYS.put("em", "userEmail");
        APP_KEYS.put("uname", "userName");
        APP_KEYS.put("filename", "userDP");
        APP_KEYS.put("cats", "category");
    }

    /**
     * Opened once per instance in MODE_PRIVATE, so only this app can read the file.
     */
    private final SharedPreferences preferences;

    public SharedPrefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Routes by APP_KEYS: SaveId("42") becomes putString2("userID", "42"), while SaveName("Ann")
     * is written to "supscib" under "name" with an asynchronous apply().
     */
    private void save(String key, String value) {
        if (APP_KEYS.containsKey(key)) ISharedPreferenceUtil.getInstance().putString2(APP_KEYS.get(key), value);
        else preferences.edit().putString(key, value).apply();
    }

    /**
     * Mirrors save's routing, so a value is read back from the store it was written to; an unset
     * key in "supscib" gives "" rather than null.
     */
    private String read(String key) {
        if (APP_KEYS.containsKey(key)) return ISharedPreferenceUtil.getInstance().getString(APP_KEYS.get(key));
        return preferences.getString(key, "");
    }

    public void SaveId(String value) {
        save("emailid", value);
    }

    public String GetId() {
        return read("emailid");
    }

    public void SaveUName(String value) {
        save("uname", value);
    }

    public String GetUName() {
        return read("uname");
    }

    public void SaveName(String value) {
        save("name", value);
    }

    public String GetName() {
        return read("name");
    }

    public void SaveEmail(String value) {
        save("em", value);
    }

    public String GetEmail() {
        return read("em");
    }

    /**
     * Writes the same "em" key as SaveEmail, so the last call of either one wins and both land in
     * "userEmail".
     */
    public void setEm(String value) {
        save("em", value);
    }

    public void SaveEmail2(String value) {
        save("email2", value);
    }

    public String GetEmail2() {
        return read("email2");
    }

    public void SavePassword(String value) {
        save("password", value);
    }

    public String GetPassword() {
        return read("password");
    }

    public void setDesc(String value) {
        save("desc", value);
    }

    public String GetDesc() {
        return read("desc");
    }

    /**
     * Writes "pot" to "supscib"; getPot returns this value only while no user details are stored.
     */
    public void setPot(String value) {
        save("pot", value);
    }

    /** The user's points: the login screens keep them in the stored user's details ("userDetail"), email sign-up under "pot". */
    public String getPot() {
        // The raw JSON of the stored user details; when it is empty, the login screens have stored
        // none.
        String details = ISharedPreferenceUtil.getInstance().getString("userDetail");
        // Example: with details {"points":"120"} the result is "120" whatever setPot stored; with
        // empty details it falls back to read("pot"), which gives "" if that was never set either.
        return details.isEmpty() ? read("pot") : new Gson().fromJson(details, JsonObject.class).get("points").getAsString();
    }

    public void setNum(String value) {
        save("num", value);
    }

    public String getNum() {
        return read("num");
    }

    public void setisVisible(String value) {
        save("isVisible", value);
    }

    public String getisVisible() {
        return read("isVisible");
    }

    public void setProfilePic(String value) {
        save("filename", value);
    }

    public String getProfilePic() {
        return read("filename");
    }

    public void setCoverPic(String value) {
        save("cover", value);
    }

    public String getCoverPic() {
        return read("cover");
    }

    public void setCats(String value) {
        save("cats", value);
    }

    public String getCats() {
        return read("cats");
    }

    public void setAnimation(String value) {
        save("animation", value);
    }

    public String getAnimation() {
        return read("animation");
    }

    public void setAppVer(String value) {
        save("appVer", value);
    }

    public String getAppver() {
        return read("appVer");
    }

    public void setInf(String value) {
        save("influencer", value);
    }

    public String getInfluencer() {
        return read("influencer");
    }

    public void setDank(String value) {
        save("dank", value);
    }

    public void setMType(String value) {
        save("mtype", value);
    }

    public String GetMtyp() {
        return read("mtype");
    }

    public void SaveAdmin(String value) {
        save("gadmin", value);
    }

    public String GetGAdmin() {
        return read("gadmin");
    }

    public void SaveGDesc(String value) {
        save("gdesc", value);
    }

    public String GetGDesc() {
        return read("gdesc");
    }

    public void SaveFAC(String value) {
        save("fac", value);
    }

    public String GetFAC() {
        return read("fac");
    }

    public void SaveGDp(String value) {
        save("gdp", value);
    }

    public String GetGDp() {
        return read("gdp");
    }

    public void SaveLink(String value) {
        save("link", value);
    }

    public String GetLink() {
        return read("link");
    }

    public void SaveFC(String value) {
        save("fc", value);
    }

    public String GetFC() {
        return read("fc");
    }

    public void SaveAcc(String value) {
        save("acc", value);
    }

    /**
     * Leaves the five APP_KEYS values in ISharedPreferenceUtil untouched, so the user's id, email,
     * name, picture and categories survive this call.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
