/*
 * Shows the dialog_language layout as a DialogFragment and forwards its single button's click to
 * whichever listener was set; the dialog neither dismisses itself nor stores a choice.
 */
package sollaro.com.sis.NewNavMainActivity.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import sollaro.com.sis.R;

/**
 * Asks the user to pick the languages of their feed; the button hands over to the listener, which
 * opens the language selector.
 */
public class LanguageDialog extends DialogFragment {

    private OnChooseLanguageListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_language, container, false);
        view.findViewById(R.id.chooseLanguageButton).setOnClickListener(v -> {
            // The listener is read at click time, so it may be set after the dialog is shown; with
            // none set, a click does nothing.
            if (listener != null)
                listener.onChooseLanguage();
        });
        return view;
    }

    public void setOnChooseLanguageListener(OnChooseLanguageListener listener) {
        this.listener = listener;
    }

    public interface OnChooseLanguageListener {
        void onChooseLanguage();
    }
}
