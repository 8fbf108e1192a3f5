/*
 * Wraps the group server endpoints as one-shot asynchronous HTTP calls whose results come back
 * through LiveData. Each method builds a new MutableLiveData, starts an AndroidNetworking request
 * and returns the LiveData at once. The request's listener later posts the reply, or null on any
 * error. Two shapes recur. String methods send the caller's map as a multipart upload and pass
 * back the raw reply text. JSON methods send a cache-free GET and pass back a parsed JSONObject.
 * One shared instance is created lazily, and it keeps nothing between calls, so the methods can be
 * called in any order.
 */
package sollaro.com.sis.Groups.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class GroupRepository {

    /**
     * Holds the one shared repository; it stays null until the first getInstance call and is only
     * ever assigned there.
     */
    private static GroupRepository instance;

    /**
     * Creates the repository on first use and returns that same object on each later call; since
     * the object carries no per-request data, sharing it passes nothing from one request to the
     * next.
     */
    public static GroupRepository getInstance() {
        if (instance == null) {
            instance = new GroupRepository();
        }
        return instance;
    }

    /**
     * Uploads the map to mod.php as multipart form fields and returns a LiveData that has no value
     * until the request finishes; the listener then posts the reply body as a String, or null if
     * the request failed.
     */
    public MutableLiveData<String> postMod(Map<String, String> map) {

        // A new LiveData per call: an observer attached to an earlier call's result never sees
        // this request's reply, so callers must observe the object this method returns.
        final MutableLiveData<String> liveData = new MutableLiveData<>();

        // The endpoint is built by plain string concatenation, so the base URL must already end in
        // a path separator for the file name to land as its own path segment.
        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "mod.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // postValue, unlike setValue, may be called from any thread; LiveData then
                        // delivers the value to observers on the main thread, and if two values
                        // are posted before that happens only the later one is seen.
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        // The ANError is dropped and null is posted, so observers can tell failure
                        // only by a null value; a successful but empty reply arrives as an empty
                        // string, not null.
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Sends the map to report_chat.php in the same way postMod does and resolves to the reply
     * text, or to null on failure.
     */
    public MutableLiveData<String> reportChat(Map<String, String> map) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        // All the upload requests in this class carry the same tag, so cancelling by that tag
        // through AndroidNetworking would stop all of them together, not just this one.
        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "report_chat.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Posts the map as a multipart upload to chat_vote.php; the reply text is handed over
     * unparsed, leaving its meaning to the caller.
     */
    public MutableLiveData<String> voteChat(Map<String, String> map) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "chat_vote.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Sends the map to cgdp.php as multipart fields; an observer of the returned LiveData receives
     * the reply text or null once the request finishes.
     */
    public MutableLiveData<String> postCgdp(Map<String, String> map) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "cgdp.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Posts the map to add_mem.php. Each key and value pair becomes one multipart field named by
     * its key, so a map with two entries sends two fields.
     */
    public MutableLiveData<String> addMember(Map<String, String> map) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "add_mem.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Uploads the map to ppo.php and resolves to the reply text or null; the reply is passed on as
     * it arrives, with nothing parsed or checked on this side.
     */
    public MutableLiveData<String> submitPpo(Map<String, String> map) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "ppo.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Fetches chat_notif.php as JSON. Unlike the string methods, the map is passed as query parameters
     * rather than multipart parameters and the priority is LOW, so these reads rank below the HIGH-priority posts.
     */
    public MutableLiveData<JSONObject> fetchChatNotifications(Map<String, String> map) {


        // Typed as JSONObject: a reply that does not parse as a JSON object ends in onError and
        // reaches observers as null, the same as a network failure.
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();

        // This builder chain starts from get rather than upload, and every JSON-reading method in this
        // class uses that same chain. Keep the string-posting and JSON-reading patterns apart when
        // adding a new endpoint.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "chat_notif.php")
                .addQueryParameter(map)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        // Connection failures, non-success HTTP statuses and parse failures all
                        // arrive here, and they all look alike to the observer because each one
                        // becomes null.
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Follows the upload pattern rather than the GET pattern: the map goes to check_mute.php as
     * multipart fields and the reply comes back as plain text, not a JSONObject.
     */
    public MutableLiveData<String> checkMute(Map<String, String> map) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "check_mute.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Posts the map to po.php. The returned LiveData starts empty, so an observer registered right
     * away is called only once the server replies or the request fails.
     */
    public MutableLiveData<String> submitPo(Map<String, String> map) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "po.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Sends the map to delete_meme.php as a multipart upload and yields the reply text. A null
     * value covers both transport failures and error status codes, because both go through
     * onError.
     */
    public MutableLiveData<String> deleteMeme(Map<String, String> map) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "delete_meme.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * GETs get_cc.php with the map as its query string. For example, a map holding one entry with
     * key k and value 7 makes the request end in ?k=7.
     */
    public MutableLiveData<JSONObject> fetchCc(Map<String, String> map) {

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        // doNotCacheResponse together with getResponseOnlyFromNetwork sends every call to the
        // server and keeps nothing for later, so with no connection the result is null rather than
        // an older copy.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "get_cc.php")
                .addQueryParameter(map)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Reads scm.php as JSON with the same cache-free GET as the other reads; the parsed object is
     * posted whole, and none of its fields is checked here.
     */
    public MutableLiveData<JSONObject> fetchScm(Map<String, String> map) {

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "scm.php")
                .addQueryParameter(map)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Posts the map to group_update.php and returns before the request has been sent; the reply
     * text, or null, arrives later through the LiveData.
     */
    public MutableLiveData<String> updateGroup(Map<String, String> map) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "group_update.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Fetches groups.php with the map as query parameters and resolves to the parsed JSON reply;
     * an empty map adds no query parameters to the request.
     */
    public MutableLiveData<JSONObject> fetchGroups(Map<String, String> map) {

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "groups.php")
                .addQueryParameter(map)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Uploads the map to proanti.php and resolves to the reply text, or to null on failure; like
     * the other uploads it shares the uploadTest tag.
     */
    public MutableLiveData<String> submitProAnti(Map<String, String> map) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "proanti.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Requests chats.php as JSON with the map as query parameters; nothing is cached, so each call
     * costs a fresh network round trip and repeated polling means repeated requests.
     */
    public MutableLiveData<JSONObject> fetchChats(Map<String, String> map) {

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "chats.php")
                .addQueryParameter(map)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Requests members.php and posts the parsed JSONObject; the shape of that object comes from
     * the server and is not validated here.
     */
    public MutableLiveData<JSONObject> fetchMembers(Map<String, String> map) {

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "members.php")
                .addQueryParameter(map)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Even this reply is read through getAsJSONObject, so the body must be a JSON object; a bare
     * number in the body would fail to parse and post null.
     */
    public MutableLiveData<JSONObject> fetchMemberCount(Map<String, String> map) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "mem_count.php")
                .addQueryParameter(map)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Fetches tags.php with the same cache-free, LOW-priority GET and resolves to the parsed
     * object or null.
     */
    public MutableLiveData<JSONObject> fetchTags(Map<String, String> map) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "tags.php")
                .addQueryParameter(map)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Sends the map to mute.php as a multipart upload and passes back the reply text; any reply
     * that arrives without an error counts as a response here, so the outcome can only be read
     * from that text.
     */
    public MutableLiveData<String> muteUser(Map<String, String> map) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "mute.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Unlike the other reads, this one builds its address from getAlternateBaseUrl, and its path
     * Paid-Keywords has no .php suffix; the reply must still be a JSON object, or the result is
     * null.
     */
    public MutableLiveData<JSONObject> fetchPaidKeywords(Map<String, String> map) {

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getAlternateBaseUrl() + "Paid-Keywords")
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Uploads the map to post_cc.php and resolves to the reply text or null; it pairs by name with
     * fetchCc, which reads get_cc.php through the GET pattern.
     */
    public MutableLiveData<String> postCc(Map<String, String> map) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "post_cc.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Sends the map to remove_template.php as multipart fields; each call gets its own LiveData,
     * so repeated removals are observed separately.
     */
    public MutableLiveData<String> removeTemplate(Map<String, String> map) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "remove_template.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Reads search_groups.php as JSON. The search terms travel in the map as query parameters, like the
     * other reads.
     */
    public MutableLiveData<JSONObject> searchGroups(Map<String, String> map) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "search_groups.php")
                .addQueryParameter(map)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Posts the map to sendgmc.php and resolves to the reply text; two quick calls start two
     * independent requests with two separate LiveData objects.
     */
    public MutableLiveData<String> sendGmc(Map<String, String> map) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "sendgmc.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Loads stickers.php as JSON through the cache-free GET, with the map as query parameters, and
     * resolves to the parsed object or null.
     */
    public MutableLiveData<JSONObject> fetchStickers(Map<String, String> map) {

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "stickers.php")
                .addQueryParameter(map)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Loads tgroups.php with the map as query parameters. This is a separate endpoint from
     * groups.php, and its result arrives in its own LiveData.
     */
    public MutableLiveData<JSONObject> fetchTgroups(Map<String, String> map) {

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "tgroups.php")
                .addQueryParameter(map)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Uploads the map to jp_group.php as multipart fields and yields the reply text, or null if
     * the request fails.
     */
    public MutableLiveData<String> postJpGroup(Map<String, String> map) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "jp_group.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Posts the map to leave_group.php; the method returns before the server acts, so anything
     * that depends on the outcome has to wait for the LiveData to receive a value.
     */
    public MutableLiveData<String> leaveGroup(Map<String, String> map) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "leave_group.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Sends the new group's fields to create_group.php. The reply text is the new group's id, or
     * null if the request failed.
     */
    public MutableLiveData<String> createGroup(Map<String, String> map) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "create_group.php")
                .addMultipartParameter(map)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }
}
