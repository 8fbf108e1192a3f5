/*
 * Runs one word-database job on a background thread and hands the outcome to a listener on the
 * main thread. The constructor copies the word list. doInBackground then either writes those words
 * through the DAO or reads every stored word into a new DictionaryEntry. onPostExecute delivers
 * that result only while the context is still reachable.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sollaro.com.sis.Keyboard.NewKeyboard.database.CombinedDao;
import sollaro.com.sis.Keyboard.NewKeyboard.database.Word;
import sollaro.com.sis.Keyboard.NewKeyboard.dictionary.DictionaryEntry;

/**
 * Word database work off the main thread. Types 0 and 1 build a dictionary from the stored
 * words; type 2 stores the given words (a word already stored gains one in frequency) and
 * reports no dictionary.
 */
public class KeyboardHelper extends AsyncTask<Void, Void, DictionaryEntry> {

    public interface LoadListener {
        void onLoaded(DictionaryEntry dictionary);
    }

    /**
     * Held weakly so a pending task does not keep the context alive; it is only checked for null
     * before the listener is called.
     */
    private final WeakReference<Context> contextRef;
    private final CombinedDao dao;
    private final List<String> words;
    private final int type;
    private final LoadListener listener;

    public KeyboardHelper(WeakReference<Context> contextRef, CombinedDao dao, int type, LoadListener listener) {
        this(contextRef, dao, null, type, listener);
    }

    public KeyboardHelper(WeakReference<Context> contextRef, CombinedDao dao, List<String> words, int type, LoadListener listener) {
        this.contextRef = contextRef;
        this.dao = dao;
        // The copy means later changes to the caller's list cannot alter, or clash with, the
        // background loop that reads it.
        this.words = words == null ? null : new ArrayList<>(words);
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected DictionaryEntry doInBackground(Void... voids) {
        // Any type other than 2 falls through to the dictionary load, so types 0 and 1 behave the
        // same here.
        if (type == 2) {
            if (words != null) {
                for (String word : words) {
                    if (word != null && !word.trim().isEmpty()) {
                        // Null and blank entries are skipped. Others are trimmed and lower-cased
                        // with Locale.ROOT, so " Hello " is stored as "hello" whatever the device
                        // locale.
                        dao.addWord(new Word(word.trim().toLowerCase(Locale.ROOT), 1));
                    }
                }
            }
            return null;
        }
        DictionaryEntry dictionary = new DictionaryEntry();
        for (Word word : dao.getAllWords()) {
            dictionary.addWord(word.word, word.frequency);
        }
        return dictionary;
    }

    @Override
    protected void onPostExecute(DictionaryEntry dictionary) {
        if (contextRef.get() != null && listener != null) {
            listener.onLoaded(dictionary);
        }
    }
}
