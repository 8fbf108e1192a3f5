/*
 * Collects old, new and confirmation passwords and checks locally that all three are non-empty
 * after trimming and that new equals confirmation. It then sends a change request through
 * ChangeNumberViewModel.fetchReset with the user name and token. The server's message appears in a
 * bottom-sheet dialog whose OK button clears all three inputs.
 */
package sollaro.com.sis.ProfileSection.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;

public class TabPasswordFragment extends Fragment {
    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    private AppCompatButton submitButton;
    private String oldPassword, newPassword, confirmPassword, userId;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        initViews(view);
        return view;
    }

    /**
     * Has the dialog-button listener signature so it can be called from the OK button. Clearing
     * the fields means a repeated submit needs everything typed again.
     */
    private void resetInputs(DialogInterface di, int which) {
        oldPasswordInput.setText("");
        newPasswordInput.setText("");
        confirmPasswordInput.setText("");
        di.dismiss();
    }

    // Showing the server response to user
    private void showResultDialog(String message) {
        // A null result shows no dialog and leaves the inputs filled.
        if (message != null) {
            new CFAlertDialog.Builder(getActivity())
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(message)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        resetInputs(dialog, which);
                    })
                    .show();
        }
    }

    // Setting up submit listener and validate user inputs here!
    private void setupSubmitListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means "  abc " is checked and sent as "abc", and a field with only
                // spaces counts as empty.
                oldPassword = oldPasswordInput.getText().toString().trim();
                newPassword = newPasswordInput.getText().toString().trim();
                confirmPassword = confirmPasswordInput.getText().toString().trim();
                // A field counts as empty according to StringUtils.isEmpty. Any empty field gives the
                // same "enter all fields" message.
                if (!StringUtils.isEmpty(oldPassword)) {
                    if (!StringUtils.isEmpty(newPassword)) {
                        if (!StringUtils.isEmpty(confirmPassword)) {
                            // Comparison is exact and case-sensitive, so "Abc" and "abc" are
                            // reported as a mismatch.
                            if (newPassword.equals(confirmPassword)) {
                                changePassword(oldPassword, newPassword);
                            } else {
                                Toast.makeText(getActivity(), "Oof, passwords do not match!", Toast.LENGTH_SHORT).show();
                            }
                        } else
                            Toast.makeText(getActivity(), "Please enter all fields!", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getActivity(), "Please enter all fields!", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), "Please enter all fields!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViews(View view) {
        // userId is read once, when the view is created, and later used by changePassword.
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        oldPasswordInput = view.findViewById(R.id.oldPasswordInput);
        newPasswordInput = view.findViewById(R.id.newPasswordInput);
        confirmPasswordInput = view.findViewById(R.id.confirmPasswordInput);
        submitButton = view.findViewById(R.id.submitButton2);
        setupSubmitListener();
    }

    private void changePassword(String oldPassword, String newPassword) {
        Map<String, String> request;
        request = new HashMap<>();
        request.put("uname", userId);
        request.put("old_password", oldPassword);
        request.put("new_password", newPassword);
        request.put("token", MemeKernel.getInstance().getToken());
        // The observer is tied to the activity's lifecycle, so it may still deliver after this
        // fragment's view is gone.
        ChangeNumberViewModel viewModel = new ViewModelProvider(getActivity()).get(ChangeNumberViewModel.class);
        viewModel.fetchReset(request).observe(getActivity(), result -> {
            showResultDialog(result);
        });

    }
}
