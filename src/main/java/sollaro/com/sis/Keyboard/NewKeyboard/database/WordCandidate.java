/*
 * Holds a candidate's text, a detail string and a flag. The two-argument constructor leaves
 * flagged null.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.database;

public class WordCandidate {
    public String text;
    public String detail;
    public Boolean flagged;

    public WordCandidate(String word, String wordDefinition, Boolean isFlagged) {
        text = word;
        detail = wordDefinition;
        flagged = isFlagged;
    }

    public WordCandidate(String word, String wordDefinition) {
        text = word;
        detail = wordDefinition;
    }
}
