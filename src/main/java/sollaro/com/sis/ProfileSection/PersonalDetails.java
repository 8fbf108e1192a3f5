/*
 * Lets the user view and edit their personal details: name, phone, city, occupation, gender and
 * date of birth. On creation it fetches saved details with a Volley GET and fills the fields from
 * the JSON reply. Occupation and gender are picked from popup menus. The submit button checks that
 * every field is filled and the date lies within bounds, then posts the form in an `AsyncTask`.
 * The task shows a success or error sheet, and both sheets leave the screen. Dates are shown as
 * dd/MM/yyyy and sent as yyyy-MM-dd, converted by `changeDateFormat`.
 */
package sollaro.com.sis.ProfileSection;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.common.base.Strings;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class PersonalDetails extends AppCompatActivity {
    EditText date,name,num,city,occ,gen;
    String savedGender,savedName,savedOccupation,savedCity;
    AppCompatButton submitButton;
    /**
     * `dob` holds the converted date from the latest submit tap. `responseBody` is written by the
     * post task and read in its `onPostExecute`.
     */
    String dob,responseBody;
    SharedPrefs sharedPrefs;
    Toolbar mToolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details_newui);

        name = (EditText) findViewById(R.id.input_name);
        city = (EditText) findViewById(R.id.input_bankacc2);
        date = (EditText) findViewById(R.id.input_bank);
        gen = (EditText) findViewById(R.id.input_bankacc);
        occ = (EditText) findViewById(R.id.input_ifsc);
        num = (EditText) findViewById(R.id.input_email);
        submitButton = (AppCompatButton) findViewById(R.id.btn_login);
        mToolbar = findViewById(R.id.toolbar);

        SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefsModes", MODE_PRIVATE);
        boolean isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        // Both branches clear the action bar title, so the dark mode flag does not change what is
        // shown.
        if(mToolbar != null){
            setSupportActionBar(mToolbar);
            if(isDarkModeOn == true) {
                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setTitle("");
            }
        }
        // Assumes an action bar exists, which here comes from the toolbar set just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DateInput dateInput = new DateInput(date);

        sharedPrefs = new SharedPrefs(PersonalDetails.this);

        String IDtext = sharedPrefs.GetId();

        // The stored id must be numeric; otherwise `parseInt` throws `NumberFormatException`
        // before any listener is attached.
        int ID = Integer.parseInt(IDtext);

        getComments(ID);

        occ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the occupation field. Only the five titles checked
                // below write into the field; any other title leaves it unchanged, and the click
                // is still consumed.
                PopupMenu popup = new PopupMenu(PersonalDetails.this, occ);
                popup.getMenuInflater().inflate(R.menu.occus, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        String mentname = item.getTitle().toString();
                        if (mentname.equals("Employed")) {
                            occ.setText("Employed");
                        }
                        if (mentname.equals("Self Employed")) {
                            occ.setText("Self Employed");
                        }
                        if (mentname.equals("Retired")) {
                            occ.setText("Retired");
                        }
                        if (mentname.equals("Others")) {
                            occ.setText("Others");
                        }
                        if (mentname.equals("Student")) {
                            occ.setText("Student");
                        }
                        return true;
                    }
                });

                popup.show();
            }
        });

        gen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as the occupation popup, with three accepted titles.
                PopupMenu popup = new PopupMenu(PersonalDetails.this, gen);
                popup.getMenuInflater().inflate(R.menu.genders, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        String mentname = item.getTitle().toString();
                        if (mentname.equals("Male")) {
                            gen.setText("Male");
                        }
                        if (mentname.equals("Female")) {
                            gen.setText("Female");
                        }
                        if (mentname.equals("Others")) {
                            gen.setText("Others");
                        }
                        return true;
                    }
                });

                popup.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date is converted before validation. Empty or unparseable input becomes "",
                // which the innermost check below reports as a missing detail.
                dob = changeDateFormat("dd/MM/yyyy", "yyyy-MM-dd", date.getText().toString());

                // Each empty field, checked in this order, ends in the same toast, so the user is
                // not told which field is missing.
                if (!name.getText().toString().equals("")) {
                    if (!num.getText().toString().equals("")) {
                        if (!city.getText().toString().equals("")) {
                            if (!occ.getText().toString().equals("")) {
                                if (!gen.getText().toString().equals("")) {
                                    if (!dob.equals("")) {
                                        // The entered date and both bounds are parsed with this
                                        // one pattern and then compared. A date is accepted only
                                        // when it is on or between the two bounds.
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-mm-dd");
                                        Date userDOB = format.parse(dob, new ParsePosition(0));
                                        Date today = format.parse("2015-12-31", new ParsePosition(0));
                                        Date DsbDate = format.parse("1900-01-01", new ParsePosition(0));
                                        if (userDOB.compareTo(today) <= 0 && userDOB.compareTo(DsbDate) >= 0) {
                                            SendDetails(name.getText().toString(), num.getText().toString(), city.getText().toString(), occ.getText().toString(), gen.getText().toString(), dob);
                                        } else {
                                            Toast.makeText(PersonalDetails.this, "Enter a valid DOB!", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(PersonalDetails.this, "Please enter all the details!", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(PersonalDetails.this, "Please enter all the details!", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(PersonalDetails.this, "Please enter all the details!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(PersonalDetails.this, "Please enter all the details!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(PersonalDetails.this, "Please enter all the details!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PersonalDetails.this, "Please enter all the details!", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * The local task reads the method's own parameters directly when building the form, together
     * with the id from `SharedPrefs` and the current Firebase token.
     */
    private void SendDetails(String name, String num, String city, String occ, String gen, String dob) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                String paramName = params[0];
                String paramNum = params[1];
                String paramCity = params[2];
                String paramOcc = params[3];
                String paramGen = params[4];
                String paramDob = params[5];

                List<NameValuePair> SendOtp = new ArrayList<NameValuePair>();
                SendOtp.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                SendOtp.add(new BasicNameValuePair("occ", occ));
                SendOtp.add(new BasicNameValuePair("sex", gen));
                SendOtp.add(new BasicNameValuePair("dob", dob));
                SendOtp.add(new BasicNameValuePair("fn", name));
                SendOtp.add(new BasicNameValuePair("city", city));
                SendOtp.add(new BasicNameValuePair("num", num));
                SendOtp.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {

                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost("https://backend.example/sis/personal.php");
                    post.setEntity(new UrlEncodedFormEntity(SendOtp));
                    HttpResponse response = client.execute(post);
                    // If the request throws, `responseBody` keeps its earlier value. When that
                    // value is null, `onPostExecute` falls into the error branch.
                    responseBody = EntityUtils.toString(response.getEntity());
                    HttpEntity responseEntity = response.getEntity();

                } catch (ClientProtocolException cpe) {

                } catch (IOException ioe) {

                }
                return "success";
            }

            @Override
            protected void onPostExecute(String result1) {
                super.onPostExecute(result1);


                // Only a body of exactly "1" counts as success. Any other text, including "1" with
                // trailing whitespace, shows the error sheet. In both cases the OKAY button calls
                // `onBackPressed` and leaves the screen.
                if ("1".equals(responseBody)) {
                    new CFAlertDialog.Builder(PersonalDetails.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("MemeChat")
                            .setMessage("Thanks! You can now withdraw your MC's into your bank/wallet!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                                onBackPressed();
                            })
                            .show();

                } else {

                    new CFAlertDialog.Builder(PersonalDetails.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("MemeChat")
                            .setMessage("There's some error. Try again in sometime!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                                onBackPressed();
                            })
                            .show();
                }

            }

        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(name, num, city, occ, gen, dob);
    }

    public void getComments(int id) {
        // Loads the saved personal details of this user
        String endpoint = "https://backend.example/sis/getpers.php?a=1&uname=" + id + "&token=" + FirebaseInstanceId.getInstance().getToken();
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                endpoint, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply whose text contains `{"a":null}` means there is no saved record,
                        // so the fields stay empty.
                        if (response!=null && !response.toString().contains("{\"a\":null}")) {
                            parseCommentJsonFeed(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonReq);
    }
    /**
     * Expects `a` to be an array whose entries each hold `personal.row`. Each entry overwrites all
     * fields, so the last entry wins. A missing key throws, and the catch below swallows it,
     * leaving any fields already set.
     */
    private void parseCommentJsonFeed(JSONObject response) {
        try {

            JSONArray feedArray = response.optJSONArray("a");

            if (feedArray != null && feedArray.length() > 0 ) {

                for (int i = 0; i < feedArray.length(); i++) {
                    FeedItem item = new FeedItem();
                    JSONObject jsonObj = feedArray.getJSONObject(i);
                    JSONObject personal = jsonObj.getJSONObject("personal");
                    JSONObject personalRow = personal.getJSONObject("row");
                    String dbdob = personalRow.getString("age");
                    String gender = personalRow.getString("gender");
                    String phone = personalRow.getString("phone");
                    String city = personalRow.getString("city");
                    String fullname = personalRow.getString("fullname");
                    String occ = personalRow.getString("occupation");

                    // The stored date arrives as yyyy-MM-dd and is shown as dd/MM/yyyy. For
                    // example, "1995-04-23" becomes "23/04/1995". An empty value leaves the date
                    // field untouched.
                    if(!dbdob.equals("")) {
                        dbdob = changeDateFormat("yyyy-MM-dd", "dd/MM/yyyy", dbdob);
                        date.setText(dbdob);
                    }
                    name.setText(fullname);
                    // The `this.` prefix is needed because local variables named `occ` and `city`
                    // shadow the fields.
                    this.occ.setText(occ);
                    this.city.setText(city);
                    num.setText(phone);
                    gen.setText(gender);

                } }
        } catch (Exception e) {

        }
    }

    /**
     * Returns "" for null, empty or unparseable input, so callers only have to test for the empty
     * string. `SimpleDateFormat` is lenient by default, so an out-of-range day rolls over. For
     * example, "31/02/2000" read as dd/MM/yyyy gives "2000-03-02".
     */
    private String changeDateFormat(String currentFormat, String requiredFormat, String dateString) {
        String result = "";
        if (Strings.isNullOrEmpty(dateString))
            return result;
        SimpleDateFormat formatterOld = new SimpleDateFormat(currentFormat, Locale.getDefault());
        SimpleDateFormat formatterNew = new SimpleDateFormat(requiredFormat, Locale.getDefault());
        Date date = null;
        try {
            date = formatterOld.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            result = formatterNew.format(date);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up button closes the activity. Returning `true` marks every selected item as
        // handled, including items other than home.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
