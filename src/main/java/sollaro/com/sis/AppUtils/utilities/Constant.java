/*
 * Every URL constant holds the same string, the server root plus "media/", so any of them can take
 * a media path appended to it.
 */
package sollaro.com.sis.AppUtils.utilities;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

/**
 * Where pictures, covers, GIFs and videos are fetched from: the server's media path, followed by
 * the file's name or path as the server sent it.
 */
public class Constant {

    /**
     * Computed once, when the class is first loaded. The root read from the server property at
     * that moment holds for the rest of the process, unlike BaseUrlFetcher's reads on every call.
     */
    private static final String MEDIA_ROOT = BaseUrlFetcher.getBaseUrl() + "media/";

    public static final String IMAGE_BASE_URL = MEDIA_ROOT;
    public static final String BASE_IMAGE_URL = MEDIA_ROOT;
    public static final String IMAGE_URL = MEDIA_ROOT;
    public static final String FEED_IMAGE_URL = MEDIA_ROOT;
    public static final String MEDIA_BASE_URL = MEDIA_ROOT;
    public static final String MEDIA_URL = MEDIA_ROOT;
    public static final String D = MEDIA_ROOT;
    public static final String COVER_URL = MEDIA_ROOT;
    public static final String GIF_BASE_URL = MEDIA_ROOT;
    public static final String adDpUrl = MEDIA_ROOT;
    public static final String attachmentUrl = MEDIA_ROOT;
    public static final String videoUrl1 = MEDIA_ROOT;
}
