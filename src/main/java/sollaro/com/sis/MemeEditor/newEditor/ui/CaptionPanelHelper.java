package sollaro.com.sis.MemeEditor.newEditor.ui;

import sollaro.com.sis.MemeEditor.newEditor.data.CaptionData;

/**
 * Types shared by the caption panel and its host.
 */
public class CaptionPanelHelper {

    /** Touches edit captions and stickers, or zoom the picture. */
    public enum ZoomMode {
        MEME_EDIT,
        ZOOM
    }

    /** The border drawn around the picture, in pixels on each side. */
    public static class BorderSize {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /** The host of the panel, told of selections and edits. */
    public interface CaptionPanelListener {
        void onCaptionSelected(int index, boolean textLocked);

        void onStickerSelected(long id);

        void onCaptionChanged(CaptionData caption);

        void onHistoryChanged(int snapshotCount);
    }

    /** Told once the captions are drawn. */
    public interface CaptionDrawDoneListener {
        void onDrawDone(int result);
    }

    /** Told once the stickers are drawn. */
    public interface StickerDrawDoneListener {
        void onDrawDone(int result);
    }
}
