/*
 * Declares an empty public class with no fields or methods.
 */
package sollaro.com.sis.NetworkCall;

public class ServiceClass {

}
