/*
 * Declares an empty public class with no fields or methods.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.database;

public class Suggestions {};
