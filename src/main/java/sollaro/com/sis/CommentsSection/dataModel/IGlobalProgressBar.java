/*
 * Declares an empty public class that holds no fields and defines no behavior.
 */
package sollaro.com.sis.CommentsSection.dataModel;

public class IGlobalProgressBar {
}
