package sollaro.com.sis.MemeEditor.newEditor.text.listeners;

import sollaro.com.sis.MemeEditor.newEditor.data.CaptionData;

/**
 * Told when the colour fragment has changed a caption.
 */
public interface CaptionChangeListener {
    void onCaptionChanged(CaptionData caption);
}
