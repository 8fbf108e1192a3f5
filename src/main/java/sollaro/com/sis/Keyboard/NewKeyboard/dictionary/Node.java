/*
 * A node of a character trie. Children are keyed by character, with a link back to the parent and
 * a flag marking where a complete word ends. Nodes compare by weight in ascending order. The
 * nested comparator orders them by maxSubtreeWeight, highest first, so the strongest branches are
 * visited first.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.dictionary;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Node implements Comparable<Node> {

    Node parent;
    Map<Character, Node> children;
    public boolean end;
    /**
     * Starts at -1, so a node that never gets a weight sorts before any node with a weight of zero
     * or more.
     */
    long weight = -1;
    boolean visited;
    String name;
    long maxSubtreeWeight;

    String character;

    /**
     * The character is kept as a one-character string, and the child map starts empty.
     */
    public Node(char character, Node parent, long maxSubtreeWeight) {
        this.character = "" + character;
        visited = false;
        children = new HashMap<>();
        this.parent = parent;
        this.maxSubtreeWeight = maxSubtreeWeight;
    }

    @Override
    public int compareTo(Node other) {
        if (weight < other.weight) {
            return -1;
        } else if (weight > other.weight) {
            return 1;
        }
        return 0;
    }

    Node getChild(char key) {
        return children.get(key);
    }

    public boolean getEnd() {
        return this.end;
    }

    public void setEnd(boolean value) {
        end = value;
    }

    @Override
    public String toString() {
        return character + " (" + weight + ")";
    }

    /**
     * Orders nodes by descending maxSubtreeWeight: 9 against 4 returns -1, so the node with 9
     * comes first.
     */
    public static class ReverseSubtreeMaxWeightComparator implements Comparator<Node> {

        @Override
        public int compare(Node node1, Node node2) {
            if (node1.maxSubtreeWeight < node2.maxSubtreeWeight) {
                return 1;
            } else if (node1.maxSubtreeWeight > node2.maxSubtreeWeight) {
                return -1;
            }
            return 0;
        }
    }

}
