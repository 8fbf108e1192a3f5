/*
 * Declares no fields or methods, so an instance carries no data.
 */
package sollaro.com.sis.MemeEditor.newEditor.data;

public class VectorInt {
}
