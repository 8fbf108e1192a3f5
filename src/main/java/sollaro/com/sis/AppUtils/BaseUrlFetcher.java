/*
 * Every getter, whatever its group, ends in root(). root() reads the system property on each call,
 * so a change to it takes effect on the next request, and all getters return the same string.
 */
package sollaro.com.sis.AppUtils;

/**
 * Every base URL the app calls. All of them are the server root read from the setting
 * {@code sis.server.url} (ending in "/"); without it, this machine's server on port 8089.
 * The server tells its services apart by the path that follows.
 */
public class BaseUrlFetcher {

    public static final String SERVER_URL_PROPERTY = "sis.server.url";
    private static final String DEFAULT_SERVER_URL = "http://localhost:8089/";

    private static String root() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            return DEFAULT_SERVER_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    // the php endpoints
    public static String getBaseUrl() {
        return root();
    }

    public static String getPhpBaseUrl() {
        return getBaseUrl();
    }

    public static String getKwargs() {
        return getBaseUrl();
    }

    // the REST services
    public static String getApiBaseUrl() {
        return root();
    }

    public static String getApiUrl() {
        return getApiBaseUrl();
    }

    public static String getAlternateBaseUrl() {
        return getApiBaseUrl();
    }

    public static String getCloudBaseUrl() {
        return getApiBaseUrl();
    }

    public static String getVersionBaseUrl() {
        return getApiBaseUrl();
    }

    public static String getWithdrawalBaseUrl() {
        return getApiBaseUrl();
    }

    // the watermark service
    public static String getWatermarkBaseUrl() {
        return root();
    }

    // the image server (face-swap pictures)
    public static String getImageServerUrl() {
        return root();
    }
}
