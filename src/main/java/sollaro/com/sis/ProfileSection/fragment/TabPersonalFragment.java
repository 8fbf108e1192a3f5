/*
 * Lets the signed-in user edit their name, bio and email. On view creation it reads the stored
 * user id, asks UserProfileViewModel for the profile and fills the three inputs from the array "a"
 * in the response. The submit button checks the input, escapes the bio, and posts the update
 * through ChangeNumberViewModel. A result of "111" re-fetches the profile into shared preferences
 * and shows a bottom-sheet dialog whose button stores the submitted values and goes back. The
 * emailEmpty flag, set while filling the fields, decides whether a blank email may be submitted.
 */
package sollaro.com.sis.ProfileSection.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;

public class TabPersonalFragment extends Fragment {

    /**
     * Holds the bio from the last submit click after escapeJava, not the raw text the user typed.
     */
    private String bio;
    private String email;
    private String userName;
    private String userId;
    /**
     * True when the fetched profile had an empty email, which lets submit accept a blank email. It
     * starts false, so until the profile response arrives a valid email is required.
     */
    private boolean emailEmpty;

    private EditText nameInput;
    private EditText bioInput;
    private EditText emailInput;
    private AppCompatButton submitButton;

    /**
     * Null or "" returns false before the platform email pattern is tried.
     */
    private static boolean isValidEmail(String email){
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void cacheProfileResponse(JSONObject response) {
        if (response != null){
            saveProfilePrefs(response);
        }
    }

    private void handleFetchedProfile(JSONObject response) {
        if (response != null){
            fillProfileFields(response);
        }
    }

    /**
     * Runs when OKAY is pressed after a "111" result. It stores the submitted values under
     * "userEmail", "userBio" and "userName", closes the dialog and leaves the screen. The bio
     * stored here is the escaped text, under a different key from the "description" that
     * saveProfilePrefs writes.
     */
    private void onUpdateConfirmed(String email, String bio, String userName, DialogInterface dialog, int which) {
        ISharedPreferenceUtil.getInstance().putString2("userEmail", email);
        ISharedPreferenceUtil.getInstance().putString2("userBio", bio);
        ISharedPreferenceUtil.getInstance().putString2("userName", userName);
        dialog.dismiss();
        getActivity().onBackPressed();
        // Undoes the "Updating.." state that the submit handler set while the request was out.
        submitButton.setText("Update");
        submitButton.setEnabled(true);
    }

    private void onDialogDismissed(DialogInterface dialog, int which) {
        dialog.dismiss();
        getActivity().onBackPressed();
        submitButton.setText("Update");
        submitButton.setEnabled(true);
    }

    /**
     * A null message shows no dialog, so the button stays disabled with its "Updating.." text.
     */
    private void showUpdateResult(String email, String bio, String userName, String message) {
        if (message != null){
            // The code treats "111" as success. Any other non-null message is shown word for word
            // as the dialog text.
            if (message.equals("111")){
                // Starts the preference refresh at once, before the user presses OKAY, so its
                // writes and those in onUpdateConfirmed may land in either order.
                fetchProfileAndCache();
                new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage("Personal details have been updated!")
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onUpdateConfirmed(email, bio, userName, dialog, which))
                        .show();
            }else {
                new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage(message)
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onDialogDismissed(dialog, which))
                        .show();
            }
        }
    }

    /**
     * Sends "a"="1", the user id as both "uname" and "user", and the session token. The observer
     * is bound to the activity's lifecycle, not the fragment view, so it lasts as long as the
     * activity.
     */
    private void fetchProfile() {
        Map<String, String> param = new HashMap<>();
        param.put("a","1");
        param.put("uname",userId);
        param.put("user",userId);
        param.put("token", MemeKernel.getInstance().getToken());

        UserProfileViewModel userProfileViewModel = new ViewModelProvider(getActivity()).get(UserProfileViewModel.class);
        userProfileViewModel.fetchProfile(param).observe(getActivity(), this::handleFetchedProfile);
    }

    private void setSubmitListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userName = nameInput.getText().toString().trim();
                bio = bioInput.getText().toString().trim();
                // Escaping runs before the empty and length checks, so the limit applies to the
                // escaped text. For example, a bio of 150 newlines becomes 300 characters of "\n"
                // pairs and is rejected.
                bio = StringEscapeUtils.escapeJava(bio);
                email = emailInput.getText().toString().trim();

                if (!StringUtils.isEmpty(userName)){
                    if (!StringUtils.isEmpty(bio)){
                        // Strictly less than 300, so at most 299 escaped characters pass.
                        if (bio.length() < 300){
                            if (!emailEmpty){
                                if (!StringUtils.isEmpty(email) && isValidEmail(email)){
                                    submitProfileUpdate(userName, bio, email);
                                    // The button is disabled until a result dialog's button
                                    // re-enables it, which blocks a second submit while the
                                    // request is pending.
                                    submitButton.setText("Updating.. Please wait");
                                    submitButton.setEnabled(false);
                                }else {
                                    Toast.makeText(getActivity(),"Please enter the correct email!",Toast.LENGTH_SHORT).show();
                                }
                            }else {

                                // When the profile had no email, a blank email is sent as "". A
                                // non-blank email must still match the pattern.
                                if (StringUtils.isEmpty(email)){
                                    submitProfileUpdate(userName, bio, email);
                                    submitButton.setText("Updating.. Please wait");
                                    submitButton.setEnabled(false);
                                }else {
                                    if (isValidEmail(email)){
                                        submitProfileUpdate(userName, bio, email);
                                        submitButton.setText("Updating.. Please wait");
                                        submitButton.setEnabled(false);
                                    }else {
                                        Toast.makeText(getActivity(),"Please enter the correct email!",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }else {
                            Toast.makeText(getActivity(), "Bio length exceeded, try removing some characters!", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getActivity(),"Please enter all fields!",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getActivity(),"Please enter all fields!",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Walks every entry of "a" down to user.row. With several entries the last one fills the
     * inputs, and emailEmpty follows that entry. A missing key throws JSONException, which ends
     * the loop and leaves whatever values were set before it.
     */
    private void fillProfileFields(JSONObject response) {
        try {

            JSONArray mainArray = response.optJSONArray("a");
            if (mainArray != null && mainArray.length() > 0){
                for (int i = 0; i<mainArray.length(); i++){
                    JSONObject object = mainArray.getJSONObject(i);
                    JSONObject userObj = object.getJSONObject("user");
                    JSONObject rowObj = userObj.getJSONObject("row");

                    String uname = rowObj.getString("uname");
                    String desc = rowObj.getString("desc");
                    String email = rowObj.getString("email");

                    if (TextUtils.isEmpty(email)){
                        emailEmpty = true;
                    }else {
                        emailEmpty = false;
                    }


                    nameInput.setText(uname);
                    // The bio was sent escaped, so it is unescaped before it is shown for editing.
                    bioInput.setText(CustomStringEscapeUtils.unescape(desc));
                    emailInput.setText(email);
                }
            }

        } catch (JSONException e) {
            // The exception is dropped with no message to the user.
            e.getCause();
        }
    }

    /**
     * Follows the same user.row path as fillProfileFields but writes to preferences instead of the
     * inputs. It catches every Exception, and the stored desc keeps the server's escaping.
     */
    private void saveProfilePrefs(JSONObject response) {
        try {

            JSONArray mainArray = response.optJSONArray("a");
            if (mainArray != null && mainArray.length() > 0){
                for (int i = 0; i<mainArray.length(); i++){
                    JSONObject object = mainArray.getJSONObject(i);
                    JSONObject userObj = object.getJSONObject("user");
                    JSONObject rowObj = userObj.getJSONObject("row");

                    String email = rowObj.getString("email");
                    String uname = rowObj.getString("uname");
                    String desc = rowObj.getString("desc");

                    ISharedPreferenceUtil.getInstance().putString2("userEmail",email);
                    ISharedPreferenceUtil.getInstance().putString2("description",desc);
                    ISharedPreferenceUtil.getInstance().putString2("userName",uname);

                }
            }

        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Starts the profile fetch and attaches the submit listener. Both need the views found here,
     * so this must run after inflation.
     */
    private void bindViews(View view) {
        nameInput = view.findViewById(R.id.username);
        bioInput = view.findViewById(R.id.bio);
        emailInput = view.findViewById(R.id.email);
        submitButton = view.findViewById(R.id.submit);
        fetchProfile();
        setSubmitListener();
    }

    /**
     * The bio arrives here already escaped and is sent as "desc", and email may be "". The
     * observer captures the submitted values so that a success dialog can save exactly what was
     * sent.
     */
    private void submitProfileUpdate(String username, String desc, String email) {
        Map<String, String> param = new HashMap<>();
        param.put("username", username);
        param.put("desc",desc);
        param.put("email",email);
        param.put("uname",userId);
        param.put("token", MemeKernel.getInstance().getToken());

        ChangeNumberViewModel changeNumberViewModel = new ViewModelProvider(getActivity()).get(ChangeNumberViewModel.class);
        changeNumberViewModel.fetchNewUpdate(param).observe(getActivity(), message -> showUpdateResult(email, desc, username, message));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before bindViews, because fetchProfile sends it as "uname" and "user".
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        MemeKernel instance = MemeKernel.getInstance();
        // Initialised here, before bindViews makes the first request that reads the kernel's
        // token.
        instance.init();
        View v = inflater.inflate(R.layout.tab_personal_fragment, container, false);
        bindViews(v);
        return v;
    }

    /**
     * Sends the same request as fetchProfile, but routes the response to saveProfilePrefs instead
     * of the input fields.
     */
    public void fetchProfileAndCache() {
        Map<String, String> param = new HashMap<>();
        param.put("a","1");
        param.put("uname",userId);
        param.put("user",userId);
        param.put("token", MemeKernel.getInstance().getToken());

        UserProfileViewModel userProfileViewModel = new ViewModelProvider(getActivity()).get(UserProfileViewModel.class);
        userProfileViewModel.fetchProfile(param).observe(getActivity(), this::cacheProfileResponse);
    }
}
