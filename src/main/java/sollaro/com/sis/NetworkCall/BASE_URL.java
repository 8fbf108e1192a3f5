/*
 * Exposes configuration strings (service URLs, keys and ad ids) as static final fields whose
 * values come from native methods in the "sis" library. Loading the class runs the static block
 * once: it loads the library, then calls a native getter for each field on a shared instance. If
 * the library cannot be loaded or a native method is not found, class initialization fails and no
 * field can be read.
 */
package sollaro.com.sis.NetworkCall;

public class BASE_URL {
    /**
     * Each field is a blank final, so the compiler requires the static block to assign it exactly
     * once.
     */
    public static final String addImageUrl;
    public static final String loadStringBaseUrl;
    public static final String webViewUrl;
    public static final String s9ImageUrl;
    public static final String mcgUrlLink;
    public static final String immenuelUrl;
    public static final String baseUrlVersionChecker;
    public static final String baseUrlVersion;
    public static final String dynamicBaseUrl;
    public static final String keywordSuggestionUrl;
    public static final String awsAccessKey;
    public static final String awsSecretKey;
    public static final String nascentImmanuel;
    public static final String waterMark;
    public static final String notInterested;
    public static final String tabs;
    public static final String gcpBaseUrl;
    public static final String loadImmanuelPublicKey;
    public static final String rewardsBaseUrl;
    public static final String admobUnitId;
    public static final String admobAppId;
    public static final String baseUrlFaceswap;
    public static final String firebaseApiKey;
    public static final String firebaseApiKeySecondary;
    public static final String adsUrl;
    public static final String leaderboardUrl;
    /**
     * This initializer must stay above the static block, because static initializers run in source
     * order and the block uses instance.
     */
    protected static BASE_URL instance = new BASE_URL();

    // values are supplied by the native library
    static {

        // Must precede the first native call, or that call throws UnsatisfiedLinkError.
        System.loadLibrary("sis");
        addImageUrl= instance.addImageUrlFromJNI();
        loadStringBaseUrl= instance.loadStringBaseUrlFromJNI();
        webViewUrl = instance.webViewURLFromJNI();
        s9ImageUrl= instance.s9ImageUrlFromJNI();
        mcgUrlLink= instance.mcgUrlLinkFromJNI();
        immenuelUrl= instance.immenuelUrlFromJNI();
        baseUrlVersionChecker= instance.baseUrlVersionCheckerFromJNI();
        baseUrlVersion= instance.baseUrlVersionFromJNI();
        dynamicBaseUrl= instance.dynamicBaseUrlFromJNI();
        keywordSuggestionUrl= instance.keywordSuggestionUrlFromJNI();
        awsAccessKey=instance.awsAccessKeyFromJNI();
        awsSecretKey= instance.awsSecretKeyFromJNI();
        nascentImmanuel=instance.nascentImmanuelFromJNI();
        waterMark=instance.waterMarkFromJNI();
        notInterested=instance.notInterestedFromJNI();
        tabs=instance.getTabsFromJNI();
        gcpBaseUrl=instance.gcpBaseUrlFromJNI();
        loadImmanuelPublicKey=instance.loadImmanuelPublicKeyFromJNI();
        rewardsBaseUrl=instance.rewardsBaseUrlFromJNI();
        admobUnitId=instance.admobUnitIdFromJNI();
        admobAppId=instance.admobAppIdFromJNI();
        baseUrlFaceswap= instance.baseUrlFaceswapFromJNI();
        firebaseApiKey= instance.firebaseApiKeyFromJNI();
        firebaseApiKeySecondary= instance.firebaseApiKeyFromJNI();
        adsUrl=instance.adsUrlFromJNI();
        leaderboardUrl=instance.leaderboardUrlFromJNI();
    }

    /**
     * JNI binds each native method by a symbol built from package, class and method name, with the
     * underscore in BASE_URL written as _1, so renaming any of them breaks the binding.
     */
    public native String addIconUrlFromJNI();

    public native String imageBackGroundUrlFromJNI();

    public native String stickersUrlFromJNI();

    public native String loadStringBaseUrlFromJNI();

    public native String webViewURLFromJNI();

    public native String s9ImageUrlFromJNI();

    public native String addImageUrlFromJNI();

    public native String mcgUrlLinkFromJNI();

    public native String immenuelUrlFromJNI();

    public native String baseUrlVersionCheckerFromJNI();

    public native String baseUrlVersionFromJNI();

    public native String dynamicBaseUrlFromJNI();

    public native String keywordSuggestionUrlFromJNI();

    public native String awsAccessKeyFromJNI();

    public native String awsSecretKeyFromJNI();

    public native String nascentImmanuelFromJNI();

    public native String waterMarkFromJNI();

    public native String notInterestedFromJNI();

    public native String getTabsFromJNI();

    public native String gcpBaseUrlFromJNI();

    public native String loadImmanuelPublicKeyFromJNI();

    public native String rewardsBaseUrlFromJNI();
    /**
     * These are instance methods, so calling them needs an object, which is why the static block
     * goes through instance.
     */
    public native String admobUnitIdFromJNI();
    public native String admobAppIdFromJNI();
    public native String adsUrlFromJNI();
    public native String baseUrlFaceswapFromJNI();
    public native String firebaseApiKeyFromJNI();
    public native String leaderboardUrlFromJNI();


}
