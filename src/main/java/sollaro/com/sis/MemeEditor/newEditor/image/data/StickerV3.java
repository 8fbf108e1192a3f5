package sollaro.com.sis.MemeEditor.newEditor.image.data;

/**
 * Wrapper class for {@link StickerCustom} used in the sticker picker.
 */
public class StickerV3 {
    /**
     * Placeholders carry no custom sticker; code that reads custom must check this flag first.
     */
    public boolean isPlaceholder = false;
    public boolean isHidden = false;
    public StickerCustom custom;
}
