/*
 * Shows a form for payout details that switches between a bank layout and a phone-only "paytm"
 * layout, fills it from any details already saved on the server, and posts the edited details
 * back. onCreate binds the views and listeners and calls getComments, whose Volley response either
 * hides the form or passes it to parseCommentJsonFeed to fill the fields and set check. The check
 * field is state shared by the two method buttons, the loader and the submit handler. Submit reads
 * the fields only when check is "bank" or "paytm". ChangeUName posts the details on an AsyncTask
 * and shows the server's reply text in a bottom-sheet dialog.
 */
package sollaro.com.sis.ProfileSection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

/**
 * Lets the user choose a withdrawal method (bank or PayTM) and submit the payout details.
 */
public class ChangeNum extends AppCompatActivity{

    /**
     * Written by doInBackground on the worker thread and read by onPostExecute, which AsyncTask
     * runs on the main thread only after doInBackground returns, so the dialog sees the value set
     * for this request.
     */
    String responseBody;


    /**
     * Submit maps these fields as follows: ed is the phone number, ename the full name, ebank1 the
     * bank name, ebankacc and ebankacc2 the account number typed twice, and eifsc the branch code.
     */
    EditText ed, ename, ebank1, ebankacc, ebankacc2, eifsc;
    /**
     * ifsccheck and label4 both bind R.id.nametext4, so hiding label4 for the "paytm" method also
     * hides the tappable lookup link.
     */
    TextView ifsccheck, label1,helpView, label2, label3, label4,accountLabel,chose;
    RadioButton maleRadio, femaleRadio;
    RadioGroup sexRadioGroup;

    /**
     * Values are copied from the fields on each submit. For the "paytm" method, the four bank
     * values are set to the literal "PAYTM" so they pass the empty and match checks.
     * parseCommentJsonFeed later reads a saved acc of "PAYTM" as that method.
     */
    String text, name1, bname, bacc, bacc2, bifsc;

    Toolbar mToolbar;

    SharedPrefs sharedPrefs;

    ImageButton bank;
    ImageButton paytm;

    AppCompatButton submitButton;

    RelativeLayout mainHolder;

    /**
     * Holds "none" until a method button or the loaded details set it to "bank" or "paytm". It
     * never returns to "none". While it is "none", a first submit leaves text null and only shows
     * the fill-in toast.
     */
    String check = "none";






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bank_new_ui);

        sharedPrefs = new SharedPrefs(this);

        ed = (EditText) findViewById(R.id.input_email);
        ename = (EditText) findViewById(R.id.input_name);

        ebank1 = (EditText) findViewById(R.id.input_bank);
        ebankacc = (EditText) findViewById(R.id.input_bankacc);
        ebankacc2 = (EditText) findViewById(R.id.input_bankacc2);
        eifsc = (EditText) findViewById(R.id.input_ifsc);
        ifsccheck = (TextView) findViewById(R.id.nametext4);
        chose = (TextView) findViewById(R.id.chosenmethod);



        mainHolder = (RelativeLayout) findViewById(R.id.mainholder);


        bank = (ImageButton) findViewById(R.id.bankselect);
        paytm = (ImageButton) findViewById(R.id.paytmselect);


        label1 = (TextView) findViewById(R.id.nametext1);
        label2 = (TextView) findViewById(R.id.nametext2);
        label3 = (TextView) findViewById(R.id.nametext3);
        label4 = (TextView) findViewById(R.id.nametext4);
        accountLabel = (TextView) findViewById(R.id.nametext5);
        helpView = (TextView) findViewById(R.id.textView6);


        // Tapping the label beside the code field opens a lookup page in the browser through an
        // ACTION_VIEW intent.
        ifsccheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent br = new Intent(Intent.ACTION_VIEW, Uri.parse("http://bit.ly/findifsc"));
                startActivity(br);
            }
        });

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        // The dark-mode flag is read from the "sharedPrefsModes" preferences. Both branches below
        // set an empty toolbar title.
        SharedPreferences pref1 = getSharedPreferences("sharedPrefsModes", Context.MODE_PRIVATE);
        boolean isDarkModeOn = pref1.getBoolean("isDarkModeOn", false);


        if (mToolbar != null) {
            setSupportActionBar(mToolbar);

            if (isDarkModeOn){
                getSupportActionBar().setTitle("");
            }else {
                getSupportActionBar().setTitle("");
            }

        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        maleRadio = (RadioButton) findViewById(R.id.radioMale);
        femaleRadio = (RadioButton) findViewById(R.id.radioFemale);
        sexRadioGroup = (RadioGroup) findViewById(R.id.radioSex);

        // Every input starts disabled, so nothing can be typed until a method is chosen here or by
        // the loaded details.
        ed.setEnabled(false);
        ename.setEnabled(false);
        ebank1.setEnabled(false);
        ebankacc.setEnabled(false);
        ebankacc2.setEnabled(false);
        eifsc.setEnabled(false);

        bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Repeat taps on the already chosen method do nothing. Switching to bank clears
                // the four bank fields, so any values loaded earlier must be re-entered, and it
                // relabels ed as the mobile number.
                if (!check.equals("bank")) {
                    mainHolder.setVisibility(View.VISIBLE);
                    check = "bank";
                    chose.setText("Chosen Method: Bank");
                    paytm.setAlpha((float) 0.3);
                    bank.setAlpha((float) 1);

                    ed.setEnabled(true);
                    ename.setEnabled(true);
                    ebank1.setEnabled(true);
                    ebankacc.setEnabled(true);
                    ebankacc2.setEnabled(true);
                    eifsc.setEnabled(true);
                    ebank1.setVisibility(View.VISIBLE);
                    ebankacc.setVisibility(View.VISIBLE);
                    ebankacc2.setVisibility(View.VISIBLE);
                    eifsc.setVisibility(View.VISIBLE);
                    eifsc.setText("");
                    ebankacc.setText("");
                    ebankacc2.setText("");
                    ebank1.setText("");

                    label1.setVisibility(View.VISIBLE);
                    label2.setVisibility(View.VISIBLE);
                    label3.setVisibility(View.VISIBLE);
                    label4.setVisibility(View.VISIBLE);
                    accountLabel.setText("Mobile Number");

                    Toast.makeText(ChangeNum.this, "Bank Withdrawals are charged with ~5% Processing Fee", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Switching to "paytm" hides and disables the bank fields and their labels but does not
        // clear them. Submit ignores them and sends "PAYTM" in their place.
        paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!check.equals("paytm")) {
                    mainHolder.setVisibility(View.VISIBLE);
                    check = "paytm";
                    chose.setText("Chosen Method: PayTM");
                    bank.setAlpha((float) 0.3);

                    ed.setEnabled(true);
                    paytm.setAlpha((float) 1);
                    ename.setEnabled(true);
                    ebank1.setEnabled(false);
                    ebank1.setVisibility(View.GONE);
                    ebankacc.setVisibility(View.GONE);
                    ebankacc2.setVisibility(View.GONE);
                    eifsc.setVisibility(View.GONE);

                    label1.setVisibility(View.GONE);
                    label2.setVisibility(View.GONE);
                    label3.setVisibility(View.GONE);
                    label4.setVisibility(View.GONE);
                    accountLabel.setText("KYC Enabled PayTM Mobile Number");



                    ebankacc.setEnabled(false);
                    Toast.makeText(ChangeNum.this, "PayTM Withdrawals are charged with ~4% Processing Fee", Toast.LENGTH_LONG).show();

                    ebankacc2.setEnabled(false);
                    eifsc.setEnabled(false);
                }
            }
        });

        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

                Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                emailIntent.setData(Uri.parse("mailto:" +
                        "support@mail.example"
                        + "?subject=" +
                        "Help With Withdrawal: " +
                        new SharedPrefs(ChangeNum.this).GetUName()
                        + "&body=" +
                        ""));
                startActivity(emailIntent);
            }
        });


        // The stored user id is parsed as an int here, so an id that is not numeric throws
        // NumberFormatException during onCreate.
        getComments(Integer.parseInt(sharedPrefs.GetId()));

        submitButton = (AppCompatButton) findViewById(R.id.btn_login);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Example: with "paytm" chosen and the phone and name filled in, the values become
                // the phone, the name and four "PAYTM" strings, and bacc equals bacc2, so the
                // request is sent.
                if (check.equals("bank")){
                    text = ed.getText().toString();
                    name1 = ename.getText().toString();

                    bname = ebank1.getText().toString();
                    bacc = ebankacc.getText().toString();
                    bacc2 = ebankacc2.getText().toString();
                    bifsc = eifsc.getText().toString();
                }else if (check.equals("paytm")){

                    text = ed.getText().toString();
                    name1 = ename.getText().toString();

                    bname = "PAYTM";
                    bacc = "PAYTM";
                    bacc2 = "PAYTM";
                    bifsc = "PAYTM";

                }


                // The checks run in a fixed order: connectivity first, then empty fields, then the
                // account match, and only then the request.
                if (isOnline()) {

                    // text is tested for null first because it stays null when submit is pressed
                    // before any method is chosen. The || short-circuit then skips the other
                    // fields, which are also still null.
                    if (text == null || text.isEmpty() || name1.isEmpty() || bname.isEmpty() || bacc.isEmpty() || bacc2.isEmpty() || bifsc.isEmpty()) {
                        Toast.makeText(ChangeNum.this, "Please fill all the required details!", Toast.LENGTH_SHORT).show();

                    } else {
                        // On a match, the account is also saved locally through SaveAcc. The
                        // button is then disabled so one tap sends one request, and nothing in
                        // this activity enables it again.
                        if (bacc.equals(bacc2)) {
                            ChangeUName(sharedPrefs.GetId(), text, bifsc, bname, bacc, name1);

                            new SharedPrefs(ChangeNum.this).SaveAcc(bacc);

                            submitButton.setEnabled(false);
                        } else {
                            Toast.makeText(ChangeNum.this, "Account numbers don't match!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // When offline, a bottom sheet appears whose button opens the system settings
                    // screen and dismisses the dialog.
                    new CFAlertDialog.Builder(ChangeNum.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Uh-oh..")
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);

                                dialog.dismiss();
                            })
                            .show();
                }
            }
        });
    }



    /**
     * Requests the saved payout details with a GET that carries the user id and the current
     * Firebase instance token. Volley delivers the response on the main thread, so the listener
     * can update views directly. A failed request leaves the form in its initial disabled state.
     */
    public void getComments(int id) {
        String endPoint = "https://api.example/sis/bank_det.php?a=1&user=" + id + "&token="+ FirebaseInstanceId.getInstance().getToken();
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                endPoint, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // The whole reply is serialized and matched as text, so only a reply whose "a"
                    // key is JSON null takes the empty branch.
                    String ans = response.toString();
                    // No saved payout details yet
                    if (ans.contains("{\"a\":null}")){
                        chose.setText("Chosen Method: None");
                        mainHolder.setVisibility(View.GONE);
                    }else {
                        parseCommentJsonFeed(response);
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Expects a response shaped as {"a":[{"bank":{"row":{ifsc, acc, phone, bank, name}}}]}. Each
     * array element overwrites the same fields, so the last element decides the shown method. A
     * missing key throws JSONException, which the catch below absorbs, leaving the fields filled
     * only up to that point.
     */
    private void parseCommentJsonFeed(JSONObject response) {
        try {

            JSONArray feedArray1 = response.optJSONArray("a");

            if (feedArray1 != null) {
                if (feedArray1.length() > 0) {

                    for (int i = 0; i < feedArray1.length(); i++) {
                        FeedItem item = new FeedItem();

                        JSONObject isn = feedArray1.getJSONObject(i);
                        JSONObject bankObject = isn.getJSONObject("bank");
                        JSONObject row = bankObject.getJSONObject("row");

                        String ifsc = row.getString("ifsc");
                        String acc = row.getString("acc");
                        String phone = row.getString("phone");
                        String bankName = row.getString("bank");
                        String name = row.getString("name");

                        // Phone and name are filled for both methods, because both layouts keep
                        // these two fields visible.
                        ed.setText(phone);
                        ename.setText(name);

                        // A stored acc of exactly "PAYTM" marks the "paytm" method, matching the
                        // literal that submit sends for it. The view is switched as the "paytm"
                        // button does, and femaleRadio is checked as well.
                        if (acc.equals("PAYTM")) {
                            paytm.setAlpha((float) 1);
                            bank.setAlpha((float) 0.3);
                            chose.setText("Chosen Method: PayTM");
                            check = "paytm";
                            eifsc.setText("");
                            ebankacc.setText("");
                            ebankacc2.setText("");
                            ebank1.setText("");
                            femaleRadio.setChecked(true);
                            ed.setEnabled(true);
                            ename.setEnabled(true);
                            ebank1.setEnabled(false);
                            ebank1.setVisibility(View.GONE);
                            ebankacc.setVisibility(View.GONE);
                            ebankacc2.setVisibility(View.GONE);
                            eifsc.setVisibility(View.GONE);

                            label1.setVisibility(View.GONE);
                            label2.setVisibility(View.GONE);
                            label3.setVisibility(View.GONE);
                            label4.setVisibility(View.GONE);
                            accountLabel.setText("KYC Enabled PayTM Mobile Number");



                            ebankacc.setEnabled(false);

                            ebankacc2.setEnabled(false);
                            eifsc.setEnabled(false);

                        } else {
                            // For the bank method, the saved account is written into both account
                            // boxes so an unchanged resubmit passes the match check. maleRadio is
                            // checked as well.
                            check = "bank";

                            eifsc.setText(ifsc);
                            ebankacc.setText(acc);
                            ebankacc2.setText(acc);
                            ebank1.setText(bankName);
                            chose.setText("Chosen Method: Bank");
                            paytm.setAlpha((float) 0.3);
                            bank.setAlpha((float) 1);
                            maleRadio.setChecked(true);
                            ed.setEnabled(true);
                            ename.setEnabled(true);
                            ebank1.setEnabled(true);
                            ebankacc.setEnabled(true);
                            ebankacc2.setEnabled(true);
                            eifsc.setEnabled(true);
                            ebank1.setVisibility(View.VISIBLE);
                            ebankacc.setVisibility(View.VISIBLE);
                            ebankacc2.setVisibility(View.VISIBLE);
                            eifsc.setVisibility(View.VISIBLE);

                            label1.setVisibility(View.VISIBLE);
                            label2.setVisibility(View.VISIBLE);
                            label3.setVisibility(View.VISIBLE);
                            label4.setVisibility(View.VISIBLE);
                            accountLabel.setText("Mobile Number");
                        }


                    }


                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. With no
     * active network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Sends the details as a form-encoded POST off the main thread. The local task class reads the
     * captured method parameters for the form fields user, num, ifsc, bn, acc and fn, and adds the
     * current Firebase token.
     */
    private void ChangeUName(String userId,String phoneNum,String ifsc,String bank,String account,String fullname) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {
                String paramUserId = params[0];
                String paramPhoneNum = params[1];

                Bundle data = getIntent().getExtras();

                List<NameValuePair> urlParameters = new ArrayList<>();

                urlParameters.add(new BasicNameValuePair("user", userId));
                urlParameters.add(new BasicNameValuePair("num", phoneNum));
                urlParameters.add(new BasicNameValuePair("ifsc", ifsc));
                urlParameters.add(new BasicNameValuePair("bn", bank));
                urlParameters.add(new BasicNameValuePair("acc", account));
                urlParameters.add(new BasicNameValuePair("fn", fullname));
                urlParameters.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost("https://api.example/sis/bank.php");

                    post.setEntity(new UrlEncodedFormEntity(urlParameters));

                    HttpResponse response = client.execute(post);
                    // On a network failure both catches put an error message in responseBody so
                    // the dialog reports the failure.
                    responseBody = EntityUtils.toString(response.getEntity());
                } catch (ClientProtocolException e) {
                    responseBody = "Couldn't save your details. Please try again!";
                } catch (IOException e) {
                    responseBody = "Couldn't save your details. Please check your connection and try again!";
                }

                // The return value is always "success". Success or failure is carried only by the
                // text in responseBody.
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // The dialog shows either the server's reply body or one of the two error
                // messages, and its single button only dismisses it.
                new CFAlertDialog.Builder(ChangeNum.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("MemeChat")
                        .setMessage(responseBody)
                        .addButton("SAVE", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                            dialog.dismiss();
                        })
                        .show();

                "1".equals(responseBody);
            }
        }

        // userId and phoneNum are passed as params, but the request body is built from the
        // captured method parameters.
        SendPostReqAsyncTask task = new SendPostReqAsyncTask();
        task.execute(userId, phoneNum);
    }


    /**
     * The toolbar's up arrow closes the screen. Every item returns true, so no menu selection is
     * passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }
}
