/*
 * Captures the editor state for undo. Each caption and sticker is copied through its own copy
 * method, the meme settings through MemeData.copy, and the selected index is stored as given.
 * Later edits to the live lists do not reach the snapshot, but copied stickers still share their
 * source Bitmap objects. memeData must not be null.
 */
package sollaro.com.sis.MemeEditor.newEditor.data;

import java.util.ArrayList;

public class EditorSnapshot {
  public ArrayList<CaptionData> captions = new ArrayList<>();
  public MemeData meme;
  public int selection = 0;
  public ArrayList<StickerData> stickers = new ArrayList<>();

  public EditorSnapshot(ArrayList<CaptionData> captionList, ArrayList<StickerData> stickerList, int selection, MemeData memeData) {
    for (int i = 0; i < captionList.size(); i++) {
      this.captions.add(CaptionData.copy(captionList.get(i)));
    }
    for (int i = 0; i < stickerList.size(); i++) {
      this.stickers.add(StickerData.copy(stickerList.get(i)));
    }
    this.selection = selection;
    this.meme = memeData.copy();
  }
}
