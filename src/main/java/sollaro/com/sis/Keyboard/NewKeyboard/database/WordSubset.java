/*
 * Holds one id that links a WordSubset row to its Word row.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.database;

class WordSubset {
    long wordIdMap;

    WordSubset() {
    }

    WordSubset(long wordID) {
        wordIdMap = wordID;
    }
}
