/*
 * A trie node keyed by strings. Its public constructor builds a root with a null key, and
 * endOfWord marks where a stored entry ends. It is Serializable.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.dictionary;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TrieCharacters implements Serializable{
	protected String key;
	protected final Map<String, TrieCharacters> children;
	protected boolean endOfWord = false;

	public TrieCharacters() {
		this(null);
	}
	private TrieCharacters(final String key) {
		this.key = key;
		this.children = new HashMap<String, TrieCharacters>();
	}
}
