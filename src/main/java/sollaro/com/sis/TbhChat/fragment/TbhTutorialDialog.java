/*
 * Runs a four-step tutorial in a centred dialog, with one numbered button per step and a Next
 * button. The step field holds the state: Next raises it by one, and a numbered button sets it
 * from its own text. After either change, showCurrentStep calls the matching showStep method,
 * which highlights that step's button, greys the others and sets the message, the Next button and
 * the picture. On step 4, Next hands control to the listener given to setFinishListener.
 */
package sollaro.com.sis.TbhChat.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.button.MaterialButton;

import sollaro.com.sis.R;
import sollaro.com.sis.AppUtils.TextViewWithImages;

public class TbhTutorialDialog extends DialogFragment implements View.OnClickListener {
    private TextViewWithImages messageText;
    private MaterialButton nextButton;
    private MaterialButton stepOneButton;
    private MaterialButton stepTwoButton;
    private MaterialButton stepThreeButton;
    private MaterialButton stepFourButton;
    private ImageView illustration;
    /**
     * Current step, 1 to 4. It starts at 1, and initViews draws step one to match.
     */
    private int step = 1;
    private TutorialFinishListener finishListener;

    private void initViews(View view) {
        messageText = view.findViewById(R.id.tutorialMessage);
        nextButton = view.findViewById(R.id.nextBtn);
        stepOneButton = view.findViewById(R.id.stepOneBtn);
        stepTwoButton = view.findViewById(R.id.stepTwoBtn);
        stepThreeButton = view.findViewById(R.id.stepThreeBtn);
        stepFourButton = view.findViewById(R.id.stepFourBtn);
        illustration = view.findViewById(R.id.tutorialIllustration);

        stepOneButton.setOnClickListener(this);
        stepTwoButton.setOnClickListener(this);
        stepThreeButton.setOnClickListener(this);
        stepFourButton.setOnClickListener(this);

        showStepOne();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (step==4) {
                    // Dismissing the dialog is left to the listener; a dialog the system recreated
                    // has lost its listener and just closes.
                    if (finishListener == null) {
                        dismiss();
                        return;
                    }
                    finishListener.onTutorialFinished();
                    return;
                }
                // Steps 1 to 3 advance by one; step 4 is handled above, so this button never takes
                // step past 4.
                step++;
                showCurrentStep();
            }
        });

    }

    public static TbhTutorialDialog newInstance() {
        TbhTutorialDialog tbhTutorialDialog = new TbhTutorialDialog();
        return tbhTutorialDialog;
    }

    /**
     * Each showStep method sets all four step buttons: black with white text for the current step,
     * light grey with black text for the rest, so no earlier highlight survives.
     */
    private void showStepFour() {
        stepFourButton.setBackgroundColor(Color.parseColor("#000000"));
        stepFourButton.setTextColor(Color.parseColor("#ffffff"));
        stepTwoButton.setBackgroundColor(Color.parseColor("#D9D9D9"));
        stepTwoButton.setTextColor(Color.parseColor("#000000"));
        stepThreeButton.setBackgroundColor(Color.parseColor("#D9D9D9"));
        stepThreeButton.setTextColor(Color.parseColor("#000000"));
        stepOneButton.setBackgroundColor(Color.parseColor("#D9D9D9"));
        stepOneButton.setTextColor(Color.parseColor("#000000"));
        messageText.setText("Share");
        nextButton.setText("Share on Instagram!");
        // The last step gives Next its own label and colour, since pressing it now finishes the
        // tutorial.
        nextButton.setBackgroundColor(Color.parseColor("#fe7f48"));
        illustration.setImageResource(R.drawable.tutorial_4);
    }

    private void showStepOne() {
        stepOneButton.setBackgroundColor(Color.parseColor("#000000"));
        stepOneButton.setTextColor(Color.parseColor("#ffffff"));
        stepTwoButton.setBackgroundColor(Color.parseColor("#D9D9D9"));
        stepTwoButton.setTextColor(Color.parseColor("#000000"));
        stepThreeButton.setBackgroundColor(Color.parseColor("#D9D9D9"));
        stepThreeButton.setTextColor(Color.parseColor("#000000"));
        stepFourButton.setBackgroundColor(Color.parseColor("#D9D9D9"));
        stepFourButton.setTextColor(Color.parseColor("#000000"));
        messageText.setText("Click the [img src=tbh_sticker_icon/]  button");
        nextButton.setText("Next Step!");
        nextButton.setBackgroundColor(Color.parseColor("#000000"));
        illustration.setImageResource(R.drawable.tutorial_1);
    }

    private void showStepThree() {
        stepThreeButton.setBackgroundColor(Color.parseColor("#000000"));
        stepThreeButton.setTextColor(Color.parseColor("#ffffff"));
        stepTwoButton.setBackgroundColor(Color.parseColor("#D9D9D9"));
        stepTwoButton.setTextColor(Color.parseColor("#000000"));
        stepOneButton.setBackgroundColor(Color.parseColor("#D9D9D9"));
        stepOneButton.setTextColor(Color.parseColor("#000000"));
        stepFourButton.setBackgroundColor(Color.parseColor("#D9D9D9"));
        stepFourButton.setTextColor(Color.parseColor("#000000"));
        messageText.setText("Paste your custom link");
        nextButton.setText("Next Step!");
        nextButton.setBackgroundColor(Color.parseColor("#000000"));
        illustration.setImageResource(R.drawable.tutorial_3);
    }

    private void showStepTwo() {
        stepTwoButton.setBackgroundColor(Color.parseColor("#000000"));
        stepTwoButton.setTextColor(Color.parseColor("#ffffff"));
        stepOneButton.setBackgroundColor(Color.parseColor("#D9D9D9"));
        stepOneButton.setTextColor(Color.parseColor("#000000"));
        stepThreeButton.setBackgroundColor(Color.parseColor("#D9D9D9"));
        stepThreeButton.setTextColor(Color.parseColor("#000000"));
        stepFourButton.setBackgroundColor(Color.parseColor("#D9D9D9"));
        stepFourButton.setTextColor(Color.parseColor("#000000"));
        messageText.setText("Click the [img src=tbh_link/]  icon");
        nextButton.setText("Next Step!");
        nextButton.setBackgroundColor(Color.parseColor("#000000"));
        illustration.setImageResource(R.drawable.tutorial_2);
    }

    /**
     * Values outside 1 to 4 match no case and leave the views as they were.
     */
    private void showCurrentStep() {
        switch (step) {
            case 1:
                showStepOne();
                break;
            case 2:
                showStepTwo();
                break;
            case 3:
                showStepThree();
                break;
            case 4:
                showStepFour();
                break;
        }
    }

    /**
     * Must be set for Next on step 4 to do more than close the dialog; the callback, not the
     * dialog, dismisses it.
     */
    public void setFinishListener(TutorialFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface TutorialFinishListener {
        void onTutorialFinished();
    }

    /**
     * Shared by the four step buttons. The step is read from the pressed button's text, so each
     * button's text must be its step number: a button reading 3 sets step 3 and shows step three.
     * Text that is not a whole number makes parseInt throw.
     */
    @Override
    public void onClick(View view) {
        MaterialButton clickedBtn = (MaterialButton) view;
        step = Integer.parseInt(clickedBtn.getText().toString());
        showCurrentStep();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, on a platform dialog theme; onStart then resizes the window.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tbh_tutorial_dialog, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Clears the theme's window background so only the inflated layout is drawn.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            Window window = getDialog().getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);

            // The dialog takes 85% of the display width: on a display 1080 pixels wide that is 918
            // pixels. The height follows the content.
            int width = (int) (size.x * 0.85);

            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }
}
