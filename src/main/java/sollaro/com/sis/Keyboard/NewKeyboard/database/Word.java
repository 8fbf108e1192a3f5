/*
 * A Word table row with its text and frequency. wordId stays null until addWord stores the insert
 * result in it.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.database;

public class Word {
    Long wordId = null;

    public String word;
    public long frequency;

    Word() {
    }

    public Word(String newWord, long newFrequency) {
        word = newWord;
        frequency = newFrequency;
    }
}
