/*
 * Centered message dialog. Its title, message and button text come from a fixed set of info types,
 * or from caller-supplied text for CUSTOM. The type and any custom text are kept in the arguments,
 * so onCreate restores them after recreation. The button listener is a plain field set through
 * setButtonListener. onStart makes the window background transparent, the window 80% of the screen
 * wide and centered. show commits the add itself and swallows an IllegalStateException.
 */
package sollaro.com.sis.NewRewardsSection.fragment;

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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.card.MaterialCardView;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.R;

public class InfoDialogFragment extends DialogFragment{

    private TextView buttonText;
    private TextView messageText;
    private TextView titleText;
    private String customTitle;
    private String customMessage;
    private String customButton;
    private ButtonListener listener;
    /**
     * Read back from the arguments in onCreate. bindViews switches on it, so it must be non-null
     * by then or the switch throws.
     */
    private String infoType;

    public interface ButtonListener{
        void onButtonClick();
    }

    /**
     * Used by the system to recreate the dialog; onCreate reads the type and any custom content
     * back from the arguments.
     */
    public InfoDialogFragment(){
    }

    /**
     * Creates the arguments bundle that setCustomContent later adds to. The type is stored under
     * "infoType", the key onCreate reads.
     */
    public InfoDialogFragment(String infoType){
        this.infoType = infoType;
        Bundle args = new Bundle();
        args.putString("infoType", infoType);
        setArguments(args);
    }

    private void bindViews(View view){
        titleText = view.findViewById(R.id.info_title_text);
        messageText = view.findViewById(R.id.description);
        MaterialCardView closeCard = view.findViewById(R.id.done_button);
        buttonText = view.findViewById(R.id.done_button_text);
        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog the system recreated has lost its listener; the button then just
                // closes it.
                if (listener == null) {
                    dismiss();
                    return;
                }
                listener.onButtonClick();
            }
        });
        // An unknown type matches default and keeps the texts from the layout. CUSTOM uses the
        // three custom fields, which stay null unless setCustomContent ran before the view was
        // created.
        switch (infoType){
            case "SCRATCH_CARD_INFO":
                titleText.setText(CustomStringEscapeUtils.unescapeJava("Earn Scratch Cards \uD83E\uDD17"));
                messageText.setText("Open MemeChat daily and get scratch cards worth upto ₹100!");
                buttonText.setText("OKAY");
                break;
            case "BRAND_COUPON_INFO":
                titleText.setText("Brand Vouchers");
                messageText.setText("Complete simple daily tasks and win exciting brand discount vouchers");
                buttonText.setText(CustomStringEscapeUtils.unescapeJava("DAILY TASKS ➔"));
                break;
            case "INSTANT_WITHDRAWAL_UNAVAILABLE":
                titleText.setText("Instant Withdrawal Unavailable");
                // Unlike the other cases, this message is not fixed. It is read from shared
                // preferences under "instantWithdrawErrorMessage".
                messageText.setText(ISharedPreferenceUtil.getInstance().getString("instantWithdrawErrorMessage"));
                buttonText.setText("OKAY");
                break;
            case "WITHDRAWAL_FAILED":
                titleText.setText("Oops!");
                messageText.setText("Some error occurred! Please try again later.");
                buttonText.setText("OKAY");
                break;
            case "PAYMENT_DETAILS_MISSING":
                titleText.setText("Alert");
                messageText.setText("Please update your payment information to proceed with instant withdrawal");
                buttonText.setText("CONTINUE");
                break;
            case "CUSTOM":
                titleText.setText(customTitle);
                messageText.setText(customMessage);
                buttonText.setText(customButton);
                break;
            default:
                break;
        }
    }

    public static InfoDialogFragment newInstance(String infoType){
        return new InfoDialogFragment(infoType);
    }

    /**
     * The listener is read only on click, so it can be set after show, as WithdrawTypeFragment
     * does.
     */
    public void setButtonListener(ButtonListener listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom texts are re-read here as well, because the arguments are their only copy
        // that survives recreation.
        infoType = getArguments().getString("infoType");
        customTitle = getArguments().getString("customTitle");
        customMessage = getArguments().getString("customMessage");
        customButton = getArguments().getString("customButton");
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scratch_info_toast_layout,container,false);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog!=null){
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            Window window = getDialog().getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            int width = size.x;

            // Example: a display 1080 px wide gives a window (int)(1080 * 0.8) = 864 px wide. The
            // height wraps the content.
            window.setLayout((int) (width * 0.8), WindowManager.LayoutParams.WRAP_CONTENT );
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Replaces DialogFragment.show with a plain add and commit. If the commit throws
        // IllegalStateException, for example because the host has already saved its state, the
        // exception is dropped and the dialog is not shown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(InfoDialogFragment.this,tag);
            transaction.commit();
        }
        catch (IllegalStateException e){

        }
    }

    /**
     * Writes both the fields and the arguments. getArguments() must be non-null, so the dialog
     * must have been built with a type. Call this before the view is created so bindViews sees the
     * texts.
     */
    public void setCustomContent(String title, String message, String button){
        this.customTitle = title;
        this.customMessage = message;
        this.customButton = button;
        getArguments().putString("customTitle", title);
        getArguments().putString("customMessage", message);
        getArguments().putString("customButton", button);
    }
}
