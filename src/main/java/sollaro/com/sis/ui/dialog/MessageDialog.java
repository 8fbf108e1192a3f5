/*
 * Shows a card inflated from dialog_message, sized in onStart to 80% of the display width and
 * centered on a transparent window. Tapping the card calls the listener's onConfirm, or dismisses
 * the dialog when no listener is set. The listener lives only in a field, so callers set it after
 * construction.
 */
package sollaro.com.sis.ui.dialog;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.card.MaterialCardView;

import sollaro.com.sis.R;

public class MessageDialog extends DialogFragment {

    private final String message;
    /**
     * Not saved in arguments or instance state, so it is null after the system recreates the
     * fragment until setListener is called again.
     */
    private CardClickListener listener;

    /** Used by the system to recreate the dialog; no view shows the message, so none is kept. */
    public MessageDialog() {
        this(null);
    }

    public MessageDialog(String message) {
        this.message = message;
    }

    private void bindCardClick(View view) {
        MaterialCardView cardView = view.findViewById(R.id.cardView);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog the system recreated has lost its listener; the card then just closes it.
                if (listener == null) {
                    dismiss();
                    return;
                }
                // The dialog stays open here; dismissing after a confirm is the listener's job.
                listener.onConfirm();
            }
        });
    }

    public static MessageDialog newInstance(String message) {
        MessageDialog dialog = new MessageDialog(message);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_TITLE drops the title bar that the dialog theme would otherwise show.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_message, container, false);
        // Binding must follow inflation, since bindCardClick looks up cardView in this layout.
        bindCardClick(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Clears the window's own background so only the card is drawn.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            Window window = getDialog().getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            // Dialog takes 80% of the screen width
            int width = (int) (size.x * 0.80);
            // Height follows the content, so only the width is fixed.
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    public void setListener(CardClickListener listener) {
        this.listener = listener;
    }

    public interface CardClickListener {
        void onConfirm();
    }
}
