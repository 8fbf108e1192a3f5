package sollaro.com.sis;

/**
 * Null-safe emptiness check: null and "" give false; any other string, even " ", gives true.
 */
public class UtilFunctions {

    public static boolean stringIsNotEmpty(String string) {
        return string != null && !string.isEmpty();
    }
}
