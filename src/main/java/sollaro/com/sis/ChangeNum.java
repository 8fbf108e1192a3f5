/*
 * Shows the signed-in user's bank payout details and lets them edit and resubmit them. On creation
 * it reads the user id from SharedPrefs, fetches the stored details with a Volley GET and
 * pre-fills the six inputs. The submit click checks connectivity, then validates the inputs, then
 * starts a background task that posts six form fields. That task stores the server reply in a
 * field that the UI-thread callback reads afterwards. The submit button stays disabled from the
 * moment a post starts until its result is handled.
 */
package sollaro.com.sis;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;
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
import org.json.JSONObject;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class ChangeNum extends AppCompatActivity {
    EditText ifscInput;
    EditText bankInput;
    EditText accountInput;
    EditText confirmAccountInput;
    EditText emailInput;
    EditText holderInput;
    ImageButton ifscHelpButton;
    /**
     * These hold the input values read at the latest submit click; the click handler passes them
     * to ChangeUName as arguments.
     */
    String ifsc;
    String email;
    String bankName;
    String account;
    String holderName;
    SharedPrefs prefs;
    String confirmAccount;
    /**
     * Written by doInBackground on the worker thread and read in onPostExecute, which AsyncTask
     * runs only after doInBackground has returned.
     */
    String responseBody;
    TextView helpText;
    FancyButton submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_num);
        // Must be created before the getComments call further down, because that call takes the
        // user id from these prefs.
        prefs = new SharedPrefs(ChangeNum.this);
        emailInput = (EditText) findViewById(R.id.input_email);
        holderInput = (EditText) findViewById(R.id.input_name);
        bankInput = (EditText) findViewById(R.id.input_bank);
        accountInput = (EditText) findViewById(R.id.input_bankacc);
        confirmAccountInput = (EditText) findViewById(R.id.input_bankacc2);
        ifscInput = (EditText) findViewById(R.id.input_ifsc);
        ifscHelpButton = (ImageButton) findViewById(R.id.imageButton2);
        helpText=(TextView) findViewById(R.id.textView6);
        ifscHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_VIEW intent with an http URI lets whatever browser the device has open
                // the IFSC lookup page.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://bit.ly/findifsc"));
                startActivity(browserIntent);
            }
        });
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a mailto URI with a preset subject and an empty body, so a mail app opens
                // with only the message text left to fill in.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String uriText =
                        "mailto:contact@mail.example"+
                                "?subject=Help With Withdrawal"+
                                "&body=";
                Uri uri = Uri.parse(uriText);
                intent.setData(uri);
                startActivity(intent);
            }
        });

                // Integer.parseInt throws NumberFormatException if the stored id is not a plain
                // integer, and that would abort onCreate.
                getComments(Integer.parseInt(prefs.GetId()));

        submitButton = (FancyButton) findViewById(R.id.btn_login);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inputs are read on every click, so values that getComments pre-filled and
                // the user then edited are sent as edited.
                email = emailInput.getText().toString();
                holderName = holderInput.getText().toString();
                bankName = bankInput.getText().toString();
                account = accountInput.getText().toString();
                confirmAccount = confirmAccountInput.getText().toString();
                ifsc = ifscInput.getText().toString();
                // Connectivity is checked before validation, so an offline user gets the dialog
                // even when the form is incomplete.
                if (isOnline()) {

                    // A single blank input is enough to block the request; whitespace-only text
                    // counts as filled, because isEmpty only checks the length.
                    if (email.isEmpty() || holderName.isEmpty() || bankName.isEmpty() || account.isEmpty() || confirmAccount.isEmpty() || ifsc.isEmpty()) // If the all details were not entered...
                    {

                        Toast.makeText(ChangeNum.this, "Please fill all the required details!", Toast.LENGTH_SHORT).//Warning the user
                                show();

                    } else if (!account.equals(confirmAccount)) // If the account numbers don't match...
                    {

                        // The comparison is exact and case-sensitive, so "12345" against "12354"
                        // lands here and nothing is sent.
                        Toast.makeText(ChangeNum.this, "Account numbers don't match!", Toast.LENGTH_SHORT).//Warning the user
                                show();

                    } else
                    {
                        // ChangeUName only starts the task and returns at once; disabling the
                        // button right after stops a second click from sending a duplicate post
                        // while the first is still running.
                        ChangeUName(prefs.GetId(),email,ifsc,bankName,account,holderName);
                        submitButton.setEnabled(false);
                    }
                }
                else
                {
                    new LovelyStandardDialog(ChangeNum.this)
                            .setTopColorRes(R.color.colorPrimary)
                            .setIcon(R.drawable.inf)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .setTitle("Uh-oh..")
                            .setCancelable(false)
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .setPositiveButton("OKAY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog cannot be cancelled, so this button is the only
                                    // way out of it, and it sends the user to the system Settings
                                    // screen.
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
     * Requests the stored bank details for user p from bank_det.php with a=1. The listener fills
     * the form only when the JSON reply differs from the empty marker.
     */
    public void getComments(int p) {
        String FEED_URL=BaseUrlFetcher.getBaseUrl() + "sis/bank_det.php?a="+1+"&user="+p;
        Log.e("Respon1e",""+FEED_URL);

        JsonObjectRequest movieReq = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                FEED_URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // A reply whose text contains {"a":null} means there are no saved
                            // details, so the inputs are left blank.
                            if (!response.toString().contains("{\"a\":null}")) {
                                parseCommentJsonFeed(response);
                            }

                        }
                    }
                }, new Response.ErrorListener() {

            // Request failures are ignored, and the form simply stays empty for manual entry.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(movieReq);
    }

    /**
     * Expects a reply of the form {"a":[{"bank":{"row":{...}}}]}. Every element overwrites the
     * same six inputs, so when "a" holds several entries the last one is what remains shown.
     */
    private void parseCommentJsonFeed(JSONObject response) {
        try {


            JSONArray feedArray = response.optJSONArray("a");

            if (feedArray != null && feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        FeedItem feed = new FeedItem();

                        JSONObject feedObj1 = feedArray.getJSONObject(i);

                        JSONObject feedObj = feedObj1.getJSONObject("bank");

                        JSONObject feedObj2 = feedObj.getJSONObject("row");

                        // getString throws when a key is missing; the catch below swallows the
                        // error, and any inputs set in earlier iterations keep their values.
                        final String ifsce = feedObj2.getString("ifsc");
                        final String acce = feedObj2.getString("acc");
                        final String phonee = feedObj2.getString("phone");
                        final String bankse = feedObj2.getString("bank");
                        final String usere = feedObj2.getString("name");

                        ifscInput.setText(ifsce);
                        accountInput.setText(acce);
                        // The stored account goes into both account inputs, so a pre-filled form
                        // passes the match check without retyping.
                        confirmAccountInput.setText(acce);
                        bankInput.setText(bankse);
                        // The "phone" value fills the input read as email, which is the same value
                        // ChangeUName posts under "num".
                        emailInput.setText(phonee);
                        holderInput.setText(usere);


                    }
                }

        } catch (Exception e) {

        }
    }
    /**
     * getActiveNetworkInfo returns null when there is no active network, and that case yields
     * false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Posts the details to bank.php off the UI thread. The local task class reads these method
     * arguments directly, since they are captured as effectively final values.
     */
    private void ChangeUName(String username,String email,String ifsc,String bankName,String account,String accountName) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                // These params are read but not used; the form below is built from the captured
                // arguments of ChangeUName instead.
                String userName = params[0];
                String password = params[1];

                Intent intent=getIntent();

                Bundle extras = intent.getExtras();

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);

                // Field keys in order: user id, the value from input_email as "num", IFSC, bank
                // name, account number and holder name as "fn".
                nameValuePairs.add(new BasicNameValuePair("user", username));
                nameValuePairs.add(new BasicNameValuePair("num", email));
                nameValuePairs.add(new BasicNameValuePair("ifsc", ifsc));
                nameValuePairs.add(new BasicNameValuePair("bn", bankName));
                nameValuePairs.add(new BasicNameValuePair("acc", account));
                nameValuePairs.add(new BasicNameValuePair("fn", accountName));

                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/bank.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    // The entire response body becomes one string, and onPostExecute compares that
                    // string exactly.
                    responseBody = EntityUtils.toString(entity);

                } catch (ClientProtocolException e) {
                    // A protocol or I/O failure returns "error", and onPostExecute turns that into
                    // the failure toast.
                    return "error";
                } catch (IOException e) {
                    return "error";
                }

                // Returns "success" only when the POST completed; the server's answer is checked
                // in onPostExecute.
                return "success";

            }

            @Override
            protected void onPostExecute(String result) {


                super.onPostExecute(result);


               // This dialog is shown only when the request completed and the server answered 1.
               if ("success".equals(result) && "1".equals(responseBody)) {
               new LovelyInfoDialog(ChangeNum.this)
                       .setTopColorRes(R.color.success_stroke_color)
                       .setIcon(R.drawable.success_circle)
                       .setMessage("Bank details updated successfully!")
                       .show();

                // Only on confirmed success is the submitted email-input value saved through
                // setNum; a reply such as "1\n" fails the exact match and saves nothing.
                prefs.setNum(email);
               } else {
                   Toast.makeText(ChangeNum.this, "Could not update bank details, please try again!", Toast.LENGTH_SHORT).
                           show();
               }

                // The button is re-enabled on both branches, so the user can retry after a
                // failure.
                submitButton.setEnabled(true);


            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        // username and email are passed as params[0] and params[1], but the request is built from
        // the captured arguments.
        sendPostReqAsyncTask.execute(username, email);
    }

}
