package sollaro.com.sis;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

/**
 * Screen where the user changes the stored email: it validates the input, then posts it to the
 * update endpoint and reports the outcome in a dialog.
 */
public class ChangeUsername extends AppCompatActivity {

    FancyButton loginButton;
    EditText emailInput;
    String responseBody, textd;
    String loading = "0";

    /**
     * Query string for the feed request built in loadData; the email parameter is appended to this
     * value.
     */
    private String URL_FEED = "https://app.example/api/login.php&a=1";
    SharedPrefs prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_username);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Loaded before the listener is set so the field can be prefilled from the stored second
        // email.
        prefs = new SharedPrefs(ChangeUsername.this);

        final SharedPrefs sd = new SharedPrefs(ChangeUsername.this);
        emailInput = (EditText) findViewById(R.id.input_email);
        loginButton = (FancyButton) findViewById(R.id.btn_login);
        emailInput.setText(prefs.GetEmail2());

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before anything else so repeated taps cannot start more than one
                // request while this one runs.
                loginButton.setEnabled(false);
                // Looked up again on every tap, so the text read is always the current input.
                emailInput = (EditText) findViewById(R.id.input_email);
                textd = emailInput.getText().toString();
                // A request is sent only for input that passes the pattern; anything else goes
                // straight to the error dialog.
                if (emailValidator(textd)) {

                    if (isOnline()) {
                        // The type argument is passed through, but the posted form always sends
                        // type "email".
                        ChangeUName(sd.GetId(), textd, "email");
                    } else {
                        new LovelyStandardDialog(ChangeUsername.this)
                                .setTopColorRes(R.color.colorPrimary)
                                .setIcon(R.drawable.inf)
                                .setButtonsColorRes(R.color.colorPrimary)
                                .setTitle("Uh-oh..")
                                .setCancelable(false)
                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                .setPositiveButton("OKAY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens system settings so the user can connect; the
                                        // request is not retried when they return.
                                        startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                                    }
                                })
                                .show();
                    }
                } else {
                    new LovelyStandardDialog(ChangeUsername.this)
                            .setTopColorRes(R.color.colorPrimary)
                            .setIcon(R.drawable.error)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .setTitle("Meme Chat")
                            .setMessage("Hol up, there's an error. Try again.")
                            .setPositiveButton("OKAY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onBackPressed();
                                }
                            })
                            .show();


                }
            }
        });
    }

    /**
     * Returns false when no network is active. A connecting network counts as online, so the
     * request may still fail later.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public boolean emailValidator(String textd) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(textd);
        return matcher.matches();
    }

    /**
     * Runs the POST off the main thread; the result is only inspected in onPostExecute.
     */
    private void ChangeUName(String user, final String text, String type) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... urlString) {
                String userID = urlString[0];
                String textD = urlString[1];
                String typeD = urlString[2];
                Bundle extras = getIntent().getExtras();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The form fields come from the enclosing method's user argument and the
                // activity's textd field, not from the varargs read above.
                nameValuePairs.add(new BasicNameValuePair("uname", user));
                nameValuePairs.add(new BasicNameValuePair("text", textd));
                nameValuePairs.add(new BasicNameValuePair("type", "email"));
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://app.example/api/update.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    // The raw body is kept in a field. onPostExecute treats only a body of exactly
                    // "1" as success.
                    responseBody = EntityUtils.toString(response.getEntity());
                    HttpEntity entity = response.getEntity();

                } catch (ClientProtocolException e) {

                } catch (IOException e) {
                }
                // Always returns the same value, so the result argument carries no outcome.
                return "success";
            }

            /**
             * Sends a Volley GET whose JSON reply, when not null, replaces the cached profile
             * fields. Errors produce no feedback.
             */
            private void loadData(int previousTotal) {
                String url = "";
                if (URL_FEED.contains("?")) {
                    url = URL_FEED + "&email=" + prefs.GetEmail();
                } else {
                    url = URL_FEED + "&email=" + prefs.GetEmail();
                }
                JsonObjectRequest allFeed = new JsonObjectRequest(
                        Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (null != response) {
                                    parseJsonFeed(response);
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                // The request is queued on the shared application queue and runs asynchronously.
                AppController.getInstance().addToRequestQueue(allFeed);
            }

            private void parseJsonFeed(JSONObject response) {
                try {
                    // A missing or empty "a" array leaves the stored preferences untouched.
                    JSONArray feedArray = response.optJSONArray("a");

                    if (null != feedArray && feedArray.length() > 0) {
                        for (int i = 0; i < feedArray.length(); i++) {
                            JSONObject feedUNAME = feedArray.getJSONObject(i);
                            // Each element must hold user.row; a missing key throws JSONException
                            // and stops the loop at that element.
                            JSONObject feedUNAMEOj = feedUNAME.getJSONObject("user");
                            JSONObject rowOb = feedUNAMEOj.getJSONObject("row");
                            String id = rowOb.getString("id");
                            String email = rowOb.getString("email");
                            String uname = rowOb.getString("uname");
                            String dpic = rowOb.getString("dp");
                            String desc = rowOb.getString("desc");
                            String points = rowOb.getString("points");

                            // Every element overwrites the same preferences, so the last element
                            // in the array wins.
                            prefs.SaveEmail(email);
                            prefs.SaveUName(uname);
                            prefs.setProfilePic(dpic);
                            prefs.setDesc(desc);
                            prefs.setPot(points);
                        }
                    }
                } catch (JSONException e) {
                    // Shows the exception text to the user in a toast.
                    Toast.makeText(ChangeUsername.this, "" +
                            e, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Success is decided by the body alone. The literal comes first so a null body
                // counts as failure without an exception.
                if ("1".equals(responseBody)) {
                    // The new value is saved locally only after the server confirms it.
                    prefs.setEm(text);
                    new LovelyStandardDialog(ChangeUsername.this)
                            .setTopColorRes(R.color.colorPrimary)
                            .setIcon(R.drawable.success)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .setTitle("Meme Chat")
                            .setCancelable(false)
                            .setMessage("Successfully Updated!")
                            .setPositiveButton("OKAY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both outcomes close the screen through the dialog, because
                                    // the dialog cannot be cancelled.
                                    onBackPressed();
                                }
                            })
                            .show();

                } else {
                    new LovelyStandardDialog(ChangeUsername.this)
                            .setTopColorRes(R.color.colorPrimary)
                            .setIcon(R.drawable.error)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .setTitle("Meme Chat")
                            .setCancelable(false)
                            .setMessage("Hol up, there's an error. Try again.")
                            .setPositiveButton("OKAY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onBackPressed();
                                }
                            })
                            .show();
                }
                // Reset after either outcome.
                loading = "0";
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        // Order matters: it must match the urlString indices read in doInBackground.
        sendPostReqAsyncTask.execute(user, text, type);
    }
}
