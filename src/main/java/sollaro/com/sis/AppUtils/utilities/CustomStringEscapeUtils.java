/*
 * Thin wrappers over Apache Commons Text StringEscapeUtils. unescape and unescapeJava make the
 * same call, escape goes the other way, and unescapeHtml decodes HTML 4 entities. Only
 * unescapeOrKeep catches the exception that a malformed escape raises.
 */
package sollaro.com.sis.AppUtils.utilities;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Text as the server keeps it: names, captions and comments travel with Java escapes
 * (emoji as \\uXXXX); these turn them back into text and the other way.
 */
public class CustomStringEscapeUtils {

    public static String unescape(String text) {
        // Example: the six characters backslash, u, 0, 0, e, 9 become "é".
        return StringEscapeUtils.unescapeJava(text);
    }

    /**
     * Like unescape, but text whose escapes are broken, such as a reply shown as it was typed with
     * a backslash and "u" before no hex digits, comes back unchanged instead of failing.
     */
    public static String unescapeOrKeep(String text) {
        try {
            return unescape(text);
        } catch (IllegalArgumentException e) {
            return text;
        }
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
