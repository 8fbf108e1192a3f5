/*
 * Lets the signed-in user change their password by sending the old and new values to a reset
 * endpoint. A submit click checks connectivity and disables the button. It copies both inputs into
 * fields and starts a background task that posts them together with the user id from SharedPrefs.
 * Whatever text ends up in responseBody, either the server's reply or a local network-error
 * message, is shown in a dialog whose only button leaves the screen.
 */
package sollaro.com.sis;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class ChangePassword extends AppCompatActivity
{
    EditText oldPasswordInput;
    EditText newPasswordInput;
    SharedPrefs prefs;
    String oldPassword;
    String newPassword;
    /**
     * Reset to "0" in onPostExecute after the result dialog is shown.
     */
    String loading="0";
    FancyButton submitButton;
    /**
     * Written on the worker thread in doInBackground and shown as the dialog message in
     * onPostExecute, which runs after it.
     */
    String responseBody;
    private String URL_FEED = BaseUrlFetcher.getBaseUrl() + "sis/login.php&a=1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Locks the screen to portrait, so rotation does not recreate the activity while a request
        // is running.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        prefs=new SharedPrefs(ChangePassword.this);
        // A second SharedPrefs instance on the same context; the click handler uses only it, to
        // read the user id.
        SharedPrefs prefs2=new SharedPrefs(ChangePassword.this);
        oldPasswordInput=findViewById(R.id.input_email);
        newPasswordInput=(EditText) findViewById(R.id.editText2);
        submitButton = (FancyButton) findViewById(R.id.btn_login);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button is disabled only when online; offline clicks show the dialog and
                // leave it enabled.
                if (isOnline()) {

                submitButton.setEnabled(false);
                oldPasswordInput = findViewById(R.id.input_email);
                newPasswordInput = (EditText) findViewById(R.id.editText2);
                String oldText = oldPasswordInput.getText().toString();
                // The first input holds the old password; both values are kept in
                // fields because doInBackground reads them from there, not from params.
                oldPassword=oldText;
                String newText = newPasswordInput.getText().toString();
                newPassword=newText;
                // The new password is passed twice, as the second and third task arguments; the
                // request itself uses the oldPassword and newPassword fields.
                ChangeUName(prefs2.GetId(),oldText,newText);
                }
                else
                {
                    new LovelyStandardDialog(ChangePassword.this)
                            .setTopColorRes(R.color.colorPrimary)
                            .setIcon(R.drawable.inf)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .setTitle("Uh-oh..")
                            .setCancelable(false)
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .setPositiveButton("OKAY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is not cancellable, and its button opens the
                                    // system Settings screen so the user can connect.
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivityForResult(intent, 0);
                                }
                            })
                            .show();
                }
            }
        });
    };
    /**
     * Returns false when no network is active, because getActiveNetworkInfo then returns null.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Builds and runs the reset request in a local AsyncTask. username is captured from this
     * method, and both passwords come from the activity fields.
     */
    private void ChangeUName(String username,String password,String confirmPassword) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                // All three params are read here, but the form pairs below do not use them.
                String userName = params[0];
                String password = params[1];
                String datas=params[2];
                Intent intent=getIntent();

                Bundle extras = intent.getExtras();

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

                // Three form fields: the user id as "uname", plus the old and new password values.
                nameValuePairs.add(new BasicNameValuePair("uname", username));
                nameValuePairs.add(new BasicNameValuePair("old_password", oldPassword));
                nameValuePairs.add(new BasicNameValuePair("new_password", newPassword));

                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    // Each call builds a new DefaultHttpClient and posts url-encoded form data to
                    // reset.php.
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/reset.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    // The raw server reply is stored as-is and later becomes the text of the
                    // dialog.
                    responseBody = EntityUtils.toString(entity);

                } catch (ClientProtocolException e) {
                    // On failure a readable message takes the place of the reply, so the dialog
                    // always has text to show.
                    responseBody = "Could not change the password because of a network error. Please try again.";
                } catch (IOException e) {
                    responseBody = "Could not change the password because of a network error. Please try again.";
                }

                // Always "success"; on a network failure responseBody holds an error message
                // instead of the server reply.
                return "success";

            }
            private void loadData(int index) {

                String FEED_URL=URL_FEED;
                if (FEED_URL.contains("?")) {
                    FEED_URL+="&email="+prefs.GetEmail();
                }
                else {
                    FEED_URL+="&email="+prefs.GetEmail();
                }
                JsonObjectRequest movieReq = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                        FEED_URL, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                if (response != null) {

                                    parseJsonFeed(response);

                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                AppController.getInstance().addToRequestQueue(movieReq);
            }
            private void parseJsonFeed(JSONObject response) {
                try {

                    JSONArray feedArray = response.optJSONArray("a");
                    if (feedArray != null && feedArray.length() > 0) {
                        for (int i = 0; i < feedArray.length(); i++) {
                            JSONObject feedObj1 = feedArray.getJSONObject(i);

                            JSONObject feedObj = feedObj1.getJSONObject("user");

                            JSONObject feedObj2 = feedObj.getJSONObject("row");

                            final String id=feedObj2.getString("id");
                            final String email = feedObj2.getString("email");
                            final String username = feedObj2.getString("uname");
                            final String pic = feedObj2.getString("dp");
                            final String desc = feedObj2.getString("desc");
                            final String points = feedObj2.getString("points");
                            prefs.SaveEmail(email);
                            prefs.SaveUName(username);
                            prefs.setProfilePic(pic);
                            prefs.setDesc(desc);
                            prefs.setPot(points);

                        }

                    }
                } catch (JSONException e) {
                    Toast.makeText(ChangePassword.this, "" + e, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onPostExecute(String result) {


                super.onPostExecute(result);
                // The dialog cannot be cancelled, so the user has to press OKAY; that calls
                // onBackPressed and leaves this screen whether or not the change worked.
                new LovelyStandardDialog(ChangePassword.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setTitle("Meme Chat")
                        .setCancelable(false)
                        .setMessage(responseBody)
                        .setPositiveButton("OKAY", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        })
                        .show();




                                // Runs right after show() returns, without waiting for the user to
                                // press the dialog button.
                                loading = "0";



            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        // Runs the task with the user id, the new password and the new password again as its three
        // params.
        sendPostReqAsyncTask.execute(username, password, confirmPassword);
    }
}
