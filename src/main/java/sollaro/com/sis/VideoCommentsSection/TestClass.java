/*
 * Declares an empty public class that has no fields or methods.
 */
package sollaro.com.sis.VideoCommentsSection;

public class TestClass {
}
