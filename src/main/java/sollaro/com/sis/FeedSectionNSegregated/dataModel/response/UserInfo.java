/*
 * Declares a class with no members beyond Java's implicit default constructor.
 */
package sollaro.com.sis.FeedSectionNSegregated.dataModel.response;

public class UserInfo {
}
