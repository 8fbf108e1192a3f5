/*
 * A string-keyed trie node with an end-of-word flag, and its public constructor makes a root whose
 * key is null.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.dictionary;

import java.util.HashMap;
import java.util.Map;

public class TrieWords {
	protected String key;
	protected final Map<String, TrieWords> children;
	protected boolean endOfWord = false;

	public TrieWords() {
		this(null);
	}
	private TrieWords(final String key) {
		this.key = key;
		this.children = new HashMap<String, TrieWords>();
	}
}
