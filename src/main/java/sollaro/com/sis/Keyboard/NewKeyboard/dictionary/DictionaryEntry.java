package sollaro.com.sis.Keyboard.NewKeyboard.dictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Word dictionary of the suggestion bar: a trie of Node with each word's weight (its stored
 * frequency). Completions of a prefix and words a few edits away come heaviest first.
 */
public class DictionaryEntry {
    private final Node root = new Node(' ', null, 0);

    public void addWord(String word, long weight) {
        if (word == null || word.isEmpty()) {
            return;
        }
        Node node = root;
        node.maxSubtreeWeight = Math.max(node.maxSubtreeWeight, weight);
        for (char c : word.toCharArray()) {
            Node child = node.getChild(c);
            if (child == null) {
                child = new Node(c, node, weight);
                node.children.put(c, child);
            }
            child.maxSubtreeWeight = Math.max(child.maxSubtreeWeight, weight);
            node = child;
        }
        node.setEnd(true);
        node.name = word;
        node.weight = Math.max(node.weight, weight);
    }

    /**
     * Up to count words that start with prefix.
     */
    public String[] lookupWords(String prefix, int count) {
        Node node = root;
        for (char c : prefix.toCharArray()) {
            node = node.getChild(c);
            if (node == null) {
                return new String[0];
            }
        }
        List<Node> found = new ArrayList<>();
        collect(node, found);
        return heaviest(found, count);
    }

    /**
     * Up to count other words at most maxEdits insertions, deletions or substitutions away.
     */
    public String[] lookupSimilarWords(String word, int maxEdits, int count) {
        int[] firstRow = new int[word.length() + 1];
        for (int i = 0; i <= word.length(); i++) {
            firstRow[i] = i;
        }
        List<Node> found = new ArrayList<>();
        for (Node child : root.children.values()) {
            searchSimilar(child, word, firstRow, maxEdits, found);
        }
        return heaviest(found, count);
    }

    public String[] getPrefixMatches(String prefix, int count) {
        return lookupWords(prefix, count);
    }

    public String[] getSimilarWords(String word, int maxEdits, int count) {
        return lookupSimilarWords(word, maxEdits, count);
    }

    private void collect(Node node, List<Node> found) {
        if (node.getEnd()) {
            found.add(node);
        }
        for (Node child : node.children.values()) {
            collect(child, found);
        }
    }

    private void searchSimilar(Node node, String word, int[] previousRow, int maxEdits, List<Node> found) {
        char c = node.character.charAt(0);
        int[] row = new int[previousRow.length];
        row[0] = previousRow[0] + 1;
        int best = row[0];
        for (int i = 1; i < row.length; i++) {
            int replace = previousRow[i - 1] + (word.charAt(i - 1) == c ? 0 : 1);
            row[i] = Math.min(replace, Math.min(row[i - 1] + 1, previousRow[i] + 1));
            best = Math.min(best, row[i]);
        }
        if (node.getEnd() && row[row.length - 1] <= maxEdits && !word.equals(node.name)) {
            found.add(node);
        }
        if (best <= maxEdits) {
            for (Node child : node.children.values()) {
                searchSimilar(child, word, row, maxEdits, found);
            }
        }
    }

    private static String[] heaviest(List<Node> found, int count) {
        Collections.sort(found, Collections.reverseOrder());
        int size = Math.min(count, found.size());
        String[] words = new String[size];
        for (int i = 0; i < size; i++) {
            words[i] = found.get(i).name;
        }
        return words;
    }
}
