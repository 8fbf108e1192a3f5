/*
 * Full-screen dialog that cannot be cancelled and offers two cards. Tapping a card closes the
 * dialog and then reports the choice to the listener: 0 for the first card, 1 for the second. The
 * listener arrives only through the constructor and is not put in the arguments. A dialog the
 * system recreates therefore has no listener, and its cards only dismiss it.
 */
package sollaro.com.sis.NewRewardsSection.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.card.MaterialCardView;

import sollaro.com.sis.R;

public class ChoiceDialogFragment extends DialogFragment {

    private MaterialCardView firstCard;
    private MaterialCardView secondCard;
    ChoiceListener listener;

    public static ChoiceDialogFragment newInstance(ChoiceListener listener){
        return new ChoiceDialogFragment(listener);
    }

    public ChoiceDialogFragment(){
    }

    public ChoiceDialogFragment(ChoiceListener listener){
        this.listener = listener;
    }

    public interface ChoiceListener{
        void onChoiceSelected(int choice);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,R.style.TransparentBottomSheetTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scratch_choice_dialog,container,false);
        firstCard = view.findViewById(R.id.withdraw_scratch_card_view);
        secondCard = view.findViewById(R.id.dismiss_scratch_card_view);
        firstCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() is called before the callback, so the listener runs after the dialog
                // has been asked to close.
                dismiss();
                if (listener != null) {
                    listener.onChoiceSelected(0);
                }
            }
        });
        secondCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onChoiceSelected(1);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog!=null){
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            // Back presses and outside taps do nothing, so the two cards are the only way to close
            // it. Width and height are both MATCH_PARENT, so the window covers the whole screen.
            dialog.setCancelable(false);
        }
    }
}
