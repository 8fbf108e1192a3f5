/*
 * Lets the user view and edit their username, bio and email from a profile tab. When the view is
 * built, loadDP fetches the profile with a Volley GET and fills the three fields. Save trims the
 * fields, Java-escapes the bio, checks the input and hands the values to UpdateDetails, which
 * posts them in a background AsyncTask. If the server's reply body is exactly "111", GetDetails
 * refetches the profile into SharedPrefs and a confirmation dialog appears; any other body is
 * shown as is. The save button is disabled while a save is pending and is re-enabled only from the
 * dialog's OKAY handler.
 */
package sollaro.com.sis.ProfileSection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppController;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class TabPersonal extends Fragment
{

    AppCompatButton saveButton;
    EditText usernameField, bioField, emailField;
    /**
     * responseBody is written by the background task and read in onPostExecute, so it carries the
     * server's reply between the two threads.
     */
    String newuname, newbio, newemail, responseBody;
    SharedPrefs sharedPrefs;
    /**
     * The base URL already contains a query parameter, so loadDP appends the rest with "&".
     */
    private String URL_FEED2 = "https://backend.example/sis/profile.php?a=1";
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.tab_personal,viewGroup,false);
        perform(view);
        return view;
    }

    private void perform(View view) {
        usernameField = (EditText) view.findViewById(R.id.uname);
        bioField = (EditText) view.findViewById(R.id.biotext);
        emailField = (EditText) view.findViewById(R.id.emailtext);
        saveButton = (AppCompatButton)view.findViewById(R.id.savepersonal);
        // sharedPrefs must exist before loadDP runs, because loadDP reads the stored id from it.
        sharedPrefs = new SharedPrefs(getActivity());
        loadDP(1);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                newuname = usernameField.getText().toString().trim();
                newbio = bioField.getText().toString().trim();
                // escapeJava turns line breaks, quotes and non-ASCII characters into backslash
                // sequences. For example, a bio typed over two lines is sent as "line1\nline2"
                // with a literal backslash. parseDP reverses this with unescapeJava. Escaping a
                // non-empty string never makes it empty, so the empty check below still works.
                newbio = StringEscapeUtils.escapeJava(newbio);

                newemail = emailField.getText().toString().trim();
                if(!StringUtils.isEmpty(newuname))
                {
                    if(!StringUtils.isEmpty(newbio))
                    {
                        // An empty email and an invalid email get the same toast.
                        if(!StringUtils.isEmpty(newemail))
                        {
                            if(isValidEmail(newemail))
                            {
                                UpdateDetails(newuname, newbio, newemail);
                                // The button stays disabled until OKAY is tapped in the result
                                // dialog, which blocks a second submit while one is pending.
                                saveButton.setText("Updating.. Please wait");
                                saveButton.setEnabled(false);
                            }
                            else
                            {
                                Toast.makeText(getActivity(), "Please enter the correct email!", Toast.LENGTH_SHORT).show();

                            }
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "Please enter the correct email!", Toast.LENGTH_SHORT).show();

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
        });
    }

    private void loadDP(int offSet)
    {
        // Both "uname" and "user" carry the stored id. The token is appended without URL encoding.
        String url = URL_FEED2 +"&uname="+sharedPrefs.GetId()+"&user="+sharedPrefs.GetId()+"&token="+ FirebaseInstanceId.getInstance().getToken();
        JsonObjectRequest jsonObjReq2 = new JsonObjectRequest(Request.Method.GET, url, null,
                response ->
                {
                    // Both branches hand the response to parseDP. For {"a":null}, optJSONArray
                    // returns null there, so the fields keep whatever they held.
                    if (response != null)
                    {
                        String responseText = response.toString();
                        if(responseText.equals("{\"a\":null}"))
                        {
                            parseDP(response);
                        }
                        else
                        {

                            parseDP(response);

                        }
                    }

                }, error -> {

        });
        int socketTimeOut = 120000;
        // DefaultRetryPolicy(120000, 2, 1f) means a 120-second timeout, up to two retries, and a
        // backoff multiplier of 1, so each retry keeps the same 120-second timeout.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 2, 1f);
        AppController.getInstance().addToRequestQueue(jsonObjReq2);
        jsonObjReq2.setRetryPolicy(retryPolicy);

    }
    /**
     * Each array element overwrites the same three fields, so the last element wins. A missing key
     * throws JSONException, which ends the loop and leaves the values set by earlier elements.
     */
    private void parseDP(JSONObject response)
    {
        try
        {
            JSONArray jsonArray = response.optJSONArray("a");

            if(jsonArray!=null && jsonArray.length()>0)
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject userJson = jsonArray.getJSONObject(i);
                    JSONObject userRow = userJson.getJSONObject("user").getJSONObject("row");
                    String uname = userRow.getString("uname");
                    String desc = userRow.getString("desc");
                    String email = userRow.getString("email");
                    usernameField.setText(uname);
                    // unescapeJava reverses the escapeJava applied on save, so "\n" sequences show
                    // as real line breaks again.
                    bioField.setText(StringEscapeUtils.unescapeJava(desc));
                    emailField.setText(email);

                }
        }
        catch(JSONException e)
        {

        }
    }

    public boolean isOnline()
    {
        ConnectivityManager connectivityManager= (ConnectivityManager)getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Runs the save as a local AsyncTask. The task's methods use this method's captured arguments.
     */
    private void UpdateDetails(String userName, String about, String email)
    {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String>{

            @Override
            protected String doInBackground(String... params)
            {

                String username = params[0];
                String oldpass = params[1];
                String newpass = params[2];

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // "username" carries the new name the user typed, while "uname" carries the stored
                // id that identifies the account.
                nameValuePairs.add(new BasicNameValuePair("username", userName));
                nameValuePairs.add(new BasicNameValuePair("desc", about));
                nameValuePairs.add(new BasicNameValuePair("email", email));
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try{
                    HttpClient httpClient;
                    HttpPost httpPost;
                    httpClient = new DefaultHttpClient();
                    httpPost = new HttpPost("https://backend.example/sis/new_update.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                    HttpResponse response = httpClient.execute(httpPost);

                    // The entity is read as text whatever the HTTP status. onPostExecute compares
                    // this text with "111".
                    responseBody = EntityUtils.toString(response.getEntity());

                    HttpEntity resEntity = response.getEntity();


                }catch (ClientProtocolException e)
                {

                }catch(IOException e)
                {

                }
                // On an IO or protocol error responseBody is not reassigned, so the dialog below
                // shows whatever it held before, or null on a first failure.
                return "success";
            }
            @Override
            protected void onPostExecute(String result)
            {
                super.onPostExecute(result);
                if(getActivity() == null)
                {
                    return;
                }
                // Calling equals on the literal avoids a NullPointerException when responseBody is
                // null.
                if("111".equals(responseBody))
                {
                    // GetDetails runs its own Volley request alongside the dialog and stores the
                    // server's copy of the profile in SharedPrefs.
                    GetDetails(sharedPrefs.GetId());
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Meme Chat")
                            .setMessage("Personal details have been updated!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                    (dialog, which) -> {
                                        // The values are written to SharedPrefs only when OKAY is
                                        // tapped. The bio is stored in its escaped form.
                                        sharedPrefs.SaveEmail2(email);
                                        sharedPrefs.setDesc(about);
                                        sharedPrefs.SaveUName(userName);
                                        dialog.dismiss();
                                        // Goes back from this screen, then resets the button.
                                        getActivity().onBackPressed();
                                    saveButton.setText("Update");
                                    saveButton.setEnabled(true);
                                    })
                            .show();
                }
                else
                {
                    // Any body other than "111" is shown to the user as is, and OKAY also goes
                    // back and re-enables the button.
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Meme Chat")
                            .setMessage(responseBody)
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                        getActivity().onBackPressed();
                                        saveButton.setText("Update");
                                        saveButton.setEnabled(true);
                                    })
                            .show();
                }



            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(userName, about, email);

    }

    private static boolean isValidEmail(String target)
    {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Builds its own local SharedPrefs instead of using the field. It fetches the profile for buId
     * as seen by the stored user, and network errors are ignored.
     */
    public void GetDetails(String buId)
    {
        SharedPrefs sharedPrefs = new SharedPrefs(getActivity());
        String url = "https://backend.example/sis/profile.php?uname="+buId+"&a=1&user="+sharedPrefs.GetId();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                response ->
                {
                    if (response != null)
                    {
                        parseDetails(response);
                    }

                }, error -> {

        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Copies the server's profile into SharedPrefs. The email is stored under two setters. Any
     * exception stops the loop and keeps the writes already made.
     */
    private void parseDetails(JSONObject response)
    {
        try
        {
            JSONArray jsonArray = response.optJSONArray("a");

            if(jsonArray!=null && jsonArray.length()>0)
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject userJson = jsonArray.getJSONObject(i);
                    JSONObject userRow = userJson.getJSONObject("user").getJSONObject("row");
                    String email = userRow.getString("email");
                    String username = userRow.getString("uname");
                    String description = userRow.getString("desc");
                    sharedPrefs.SaveEmail2(email);
                    sharedPrefs.setEm(email);
                    sharedPrefs.SaveUName(username);
                    sharedPrefs.setDesc(description);
                }
        }
        catch (Exception e)
        {
        }
    }


}
