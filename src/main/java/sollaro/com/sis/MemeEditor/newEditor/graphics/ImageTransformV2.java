/*
 * Declares a public class with no fields or methods.
 */
package sollaro.com.sis.MemeEditor.newEditor.graphics;

public class ImageTransformV2 {
}
