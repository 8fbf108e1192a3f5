package sollaro.com.sis.AppUtils.utilities;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Text as the server keeps it: names, captions and comments travel with Java escapes
 * (emoji as \\uXXXX); these turn them back into text and the other way.
 */
public class CustomStringEscapeUtils {

    public static String unescape(String text) {
        return StringEscapeUtils.unescapeJava(text);
    }

    public static String unescapeJava(String text) {
        return StringEscapeUtils.unescapeJava(text);
    }

    public static String escape(String text) {
        return StringEscapeUtils.escapeJava(text);
    }

    public static String unescapeHtml(String text) {
        return StringEscapeUtils.unescapeHtml4(text);
    }
}
