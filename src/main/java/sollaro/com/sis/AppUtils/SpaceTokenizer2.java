package sollaro.com.sis.AppUtils;

/**
 * The tokenizer of the search and invite boxes: words split at spaces, as in SpaceTokenizer.
 */
public class SpaceTokenizer2 extends SpaceTokenizer {
}
