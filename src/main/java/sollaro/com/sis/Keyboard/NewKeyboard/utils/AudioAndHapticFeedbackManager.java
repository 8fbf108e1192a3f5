package sollaro.com.sis.Keyboard.NewKeyboard.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * Key click sound and vibration of the keyboard. Sound plays only while the ringer is in normal
 * mode; a vibration length of "-1" uses the system's keyboard tap.
 */
public class AudioAndHapticFeedbackManager {
    private static final AudioAndHapticFeedbackManager INSTANCE = new AudioAndHapticFeedbackManager();

    private AudioManager audioManager;
    private Vibrator vibrator;
    private boolean soundOn;
    private boolean vibrateOn;
    private long vibrationLength = -1;
    private boolean ringerNormal;

    public static AudioAndHapticFeedbackManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        INSTANCE.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        INSTANCE.onRingerModeChanged();
    }

    public void setFeedbackSettings(boolean sound, boolean vibrate, String vibrateDuration) {
        soundOn = sound;
        vibrateOn = vibrate;
        try {
            vibrationLength = Long.parseLong(vibrateDuration);
        } catch (NumberFormatException | NullPointerException e) {
            vibrationLength = -1;
        }
        onRingerModeChanged();
    }

    public void onRingerModeChanged() {
        ringerNormal = audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public void performAudioFeedback(int code) {
        if (!soundOn || !ringerNormal) {
            return;
        }
        int effect;
        switch (code) {
            case Keyboard.KEYCODE_DELETE:
                effect = AudioManager.FX_KEYPRESS_DELETE;
                break;
            case 10:
                effect = AudioManager.FX_KEYPRESS_RETURN;
                break;
            case 32:
                effect = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            default:
                effect = AudioManager.FX_KEYPRESS_STANDARD;
                break;
        }
        audioManager.playSoundEffect(effect);
    }

    public void performHapticFeedback(View view) {
        if (!vibrateOn) {
            return;
        }
        if (vibrationLength < 0) {
            if (view != null) {
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        } else if (vibrator != null) {
            vibrator.vibrate(vibrationLength);
        }
    }
}
