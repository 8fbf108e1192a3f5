/*
 * Lets the user change their password from a profile tab. A button tap reads the three password
 * fields, checks that none is empty and that the new and confirm values match, then calls
 * UpdatePassword. UpdatePassword runs a one-shot AsyncTask that, on a background thread, posts the
 * stored user id, the current and new passwords and the Firebase token as a form. Back on the UI
 * thread it shows the server's reply, or a fixed error text, in a bottom-sheet dialog. The
 * background step and the dialog step pass the reply text through the shared responseBody field.
 */
package sollaro.com.sis.ProfileSection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class TabPassword extends Fragment
{

    AppCompatButton update;
    /**
     * responseBody is written in doInBackground and read in onPostExecute. It holds either the raw
     * server body or the fallback error message.
     */
    String newPassword, currentPassword, confirmPassword, responseBody;
    SharedPrefs sharedPrefs;
    private EditText currentPasswordField, newPasswordField, confirmPasswordField;
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.tab_password,viewGroup,false);
        perform(view);
        return view;
    }

    /**
     * Binds the three fields and the button, then installs the click handler. It needs the
     * inflated view, so it runs from onCreateView before the view is returned.
     */
    private void perform(View view) {
        currentPasswordField = (EditText)view.findViewById(R.id.p1);
        newPasswordField = (EditText)view.findViewById(R.id.p2);
        confirmPasswordField = (EditText)view.findViewById(R.id.p3);
        update = (AppCompatButton) view.findViewById(R.id.updatepass);
        sharedPrefs = new SharedPrefs(getActivity());
        // Values are trimmed before any check, so a field holding only spaces counts as empty. The
        // empty checks run first, in field order, and all three give the same toast.
        update.setOnClickListener(v -> {
            currentPassword = currentPasswordField.getText().toString().trim();
            newPassword = newPasswordField.getText().toString().trim();
            confirmPassword = confirmPasswordField.getText().toString().trim();
            if(!StringUtils.isEmpty(currentPassword))
            {
                if(!StringUtils.isEmpty(newPassword))
                {
                    if(!StringUtils.isEmpty(confirmPassword))
                    {
                        // The match is case-sensitive and done on trimmed text, so "pass1" and "
                        // pass1 " count as equal, while "Pass1" and "pass1" do not.
                        if(newPassword.equals(confirmPassword))
                        {

                            // The network request starts only here, after every check has passed.
                            // The stored id from SharedPrefs is sent as the user name.
                            UpdatePassword(sharedPrefs.GetId(), currentPassword, newPassword);
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "Oof, passwords do not match!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Please enter all fields!", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), "Please enter all fields!", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(getActivity(), "Please enter all fields!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. It
     * dereferences getActivity(), so the fragment must be attached.
     */
    public boolean isOnline()
    {
        ConnectivityManager connectivityManager= (ConnectivityManager)getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Declares and starts a local AsyncTask. The task's methods read this method's arguments
     * directly, because the inner class captures them.
     */
    private void UpdatePassword(String userName, String currentPass, String newPass) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String>{

            @Override
            protected String doInBackground(String... params)
            {

                String username = params[0];
                String oldpass = params[1];
                String newpass = params[2];

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The stored id goes in the "uname" form field, next to "old_password" and
                // "new_password".
                nameValuePairs.add(new BasicNameValuePair("uname", userName));
                nameValuePairs.add(new BasicNameValuePair("old_password", currentPass));
                nameValuePairs.add(new BasicNameValuePair("new_password", newPass));
                // The Firebase token is looked up here, on the background thread, each time the
                // request is built.
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try{
                    HttpClient httpClient;
                    HttpPost httpPost;
                    httpClient = new DefaultHttpClient();
                    httpPost = new HttpPost("https://backend.example/sis/reset.php");
                    // UrlEncodedFormEntity encodes the pairs as an
                    // application/x-www-form-urlencoded body.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                    // execute blocks until the server answers, which is why this runs in
                    // doInBackground rather than on the UI thread.
                    HttpResponse response = httpClient.execute(httpPost);

                    // The entity is read as text whatever the HTTP status, so an error page from
                    // the server also becomes the dialog message.
                    responseBody = EntityUtils.toString(response.getEntity());

                    HttpEntity resEntity = response.getEntity();


                }catch (ClientProtocolException e)
                {
                    // ClientProtocolException is a subclass of IOException, and both branches set
                    // the same user-facing message.
                    responseBody = "Could not change the password, please try again.";
                }catch(IOException e)
                {
                    responseBody = "Could not change the password, please try again.";
                }
                // Returns "success" even when the request fails, so onPostExecute always runs and
                // shows the error text set above.
                return "success";
            }
            @Override
            protected void onPostExecute(String result)
            {
                super.onPostExecute(result);
                // getActivity() returns null once the fragment has been detached while the request
                // was running. In that case no dialog is built.
                if (getActivity() == null) {
                    return;
                }

                new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage(responseBody)
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (dialog, which) -> {
                                    // The fields are cleared only when OKAY is tapped, and this
                                    // happens after both success and failure replies.
                                    currentPasswordField.setText("");
                                    newPasswordField.setText("");
                                    confirmPasswordField.setText("");
                                    dialog.dismiss();
                                })
                        .show();


            }
        }

        // An AsyncTask instance can run only once, so each tap creates a new task.
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(userName, currentPass, newPass);
    }
}
