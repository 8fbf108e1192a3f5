package sollaro.com.sis.MemeEditor.newEditor.text.listeners;

/**
 * Told when the sticker picker is done, with a sticker chosen or dismissed.
 */
public interface CaptionSelectListener {
    void onPickerDone();
}
