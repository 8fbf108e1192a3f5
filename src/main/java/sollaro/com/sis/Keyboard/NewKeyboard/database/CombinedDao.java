package sollaro.com.sis.Keyboard.NewKeyboard.database;

import java.util.List;

/**
 * Room supplies the abstract queries; addWord is the only logic written here.
 */
public abstract class CombinedDao {

    abstract long insertWord(Word word);

    abstract long insertSubset(WordSubset wordSubset);

    abstract long insertSubsetSupport(WordSubsetSupport wordSubsetSupport);

    abstract long countSubsetSupportRows();

    abstract WordSubsetSupport getSubsetSupport();

    abstract long countSubsetRows();

    abstract void deleteLowestWord();

    public abstract Word findWord(String word);

    public abstract void deleteWord(String word);

    public abstract List<Word> getAllWords();

    abstract void trimSubsets();

    // Stores the word and keeps the WordSubset table at up to 5000 entries,
    // letting words with a higher frequency than the current lowest one in.
    public void addWord(Word word) {
        // A non-positive id is treated as "word already exists"; the else branch relies on the
        // insert returning -1 on conflict.
        word.wordId = insertWord(word);
        if (word.wordId > 0) {
            // With no support row yet, the first word seeds it with its own frequency as both
            // highest and lowest and a count of 1.
            if (countSubsetSupportRows() < 1) {
                insertSubset(new WordSubset(word.wordId));
                insertSubsetSupport(new WordSubsetSupport(word.frequency, word.frequency, 1, word.wordId));
                trimSubsets();
            }
            // This also runs right after the seed step, so the first word gets a second
            // insertSubset for the same id; that id is the WordSubset primary key.
            if (countSubsetRows() < 5000) {
                insertSubset(new WordSubset(word.wordId));
                trimSubsets();
            }
        } else {
            // deleteWord runs the increment statement, so the stored word gains one in frequency
            // before findWord reads the row again.
            deleteWord(word.word);
            Word newWord = findWord(word.word);
            if (countSubsetRows() >= 5000) {
                WordSubsetSupport support = getSubsetSupport();

                // Example: with 5000 subset rows and a lowest frequency of 3, a word at 4 is let
                // in and the lowest one is evicted, but a word at 3 is not.
                if (newWord.frequency > support.lowestFrequency) {
                    // The lowest word is removed only if this insert succeeded, so the subset size
                    // stays at its cap.
                    if (insertSubset(new WordSubset(newWord.wordId)) != -1) {
                        deleteLowestWord();
                    }
                    trimSubsets();
                }
            }
        }
    }
}
