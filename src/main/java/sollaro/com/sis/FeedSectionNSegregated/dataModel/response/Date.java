/*
 * Declares an empty class with no fields, methods or explicit constructor.
 */
package sollaro.com.sis.FeedSectionNSegregated.dataModel.response;

public class Date {
}
