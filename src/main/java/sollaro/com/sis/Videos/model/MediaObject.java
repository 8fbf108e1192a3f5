/*
 * Declares an empty model class with no fields or behavior.
 */
package sollaro.com.sis.Videos.model;

public class MediaObject {
}
