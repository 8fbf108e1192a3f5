/*
 * Asks for an ID in a centred dialog that cannot be closed by tapping outside it. Save trims the
 * input and passes a non-blank value to the listener given to setListener. A blank value shows a
 * "Required!" error on the field, which is cleared as soon as the text changes. Pressing back
 * closes both the dialog and its host activity.
 */
package sollaro.com.sis.TbhChat.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.apache.commons.lang3.StringUtils;

import sollaro.com.sis.R;

public class TbhsetInstaIDDialog extends DialogFragment {
    private TextInputEditText instaIdInput;
    private TextInputLayout inputLayout;
    private MaterialButton saveButton;

    /**
     * Receives the saved ID. The dialog does not close itself after a save, so the listener
     * decides what happens next.
     */
    private InstaIdListener listener;
    public static TbhsetInstaIDDialog newInstance() {
        TbhsetInstaIDDialog tbhsetInstaIDDialog = new TbhsetInstaIDDialog();
        return tbhsetInstaIDDialog;
    }

    private void initViews(View view) {
        saveButton=view.findViewById(R.id.nextBtn);
        instaIdInput=view.findViewById(R.id.instaIDInput);
        inputLayout=view.findViewById(R.id.instaIDInputLayout);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means input made only of spaces counts as empty and gets the
                // error.
                String instaID=instaIdInput.getText().toString().trim();
                if (!StringUtils.isEmpty(instaID)) {
                    // setListener must be called before the user can press save, because the
                    // listener is called here without a check.
                    listener.onInstaIdSet(instaID);
                } else {
                    inputLayout.setError("Required!");
                }
            }
        });
        instaIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit clears the error, so it shows only until the user types again.
                inputLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void setListener(InstaIdListener listener) {
        this.listener = listener;
    }

    public interface InstaIdListener {
        void onInstaIdSet(String instaID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.tbh_setinstaid_dialog,container,false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Back finishes the host activity as well as the dialog, so the screen can't be used
            // without an ID. Only the back key is consumed, including its ACTION_DOWN; other
            // keys reach the input field.
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                        // Acting only on ACTION_UP makes one back press finish the activity once,
                        // even though the key sends both a down and an up event.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            // Covers a dialog that is no longer attached to a host activity.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                            dialog.dismiss();
                        }
                    }
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            Window window = getDialog().getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);

            // 85% of the display width: a display 720 pixels wide gives 612. The height wraps the
            // content.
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
