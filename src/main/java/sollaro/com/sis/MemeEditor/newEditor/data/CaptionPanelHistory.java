/*
 * Keeps an undo stack of deep-copied editor states. push stores a copy of the current captions,
 * stickers, selection and meme settings. pop drops the newest entry and returns a fresh copy of
 * the one below it, which stays on the stack as the new top. With fewer than two entries, pop
 * returns null and removes nothing.
 */
package sollaro.com.sis.MemeEditor.newEditor.data;

import java.util.ArrayList;

public class CaptionPanelHistory {
  private ArrayList<EditorSnapshot> snapshots = new ArrayList<>();

  public void push(ArrayList<CaptionData> captions, ArrayList<StickerData> stickers, int selection, MemeData memeData) {
    this.snapshots.add(new EditorSnapshot(captions, stickers, selection, memeData));
  }

  public EditorSnapshot pop() {
    int lastIndex = this.snapshots.size() - 1;
    int previousIndex = this.snapshots.size() - 2;
    if (previousIndex < 0) {
      return null;
    }
    EditorSnapshot previous = this.snapshots.get(previousIndex);
    EditorSnapshot restored = new EditorSnapshot(previous.captions, previous.stickers, previous.selection, previous.meme);
    this.snapshots.remove(lastIndex);
    return restored;
  }

  public int snapshotCount() {
    return this.snapshots.size();
  }
}
