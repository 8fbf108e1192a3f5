package sollaro.com.sis.MemeEditor.newEditor.text.listeners;

import sollaro.com.sis.MemeEditor.newEditor.data.CaptionData;

/**
 * Told when the style or font fragment has updated a caption.
 */
public interface CaptionUpdateListener {
    void onCaptionUpdated(CaptionData caption, boolean saveState);
}
