/*
 * Logs the user out. When a network is present it posts the stored email and Firebase token to the
 * logout endpoint on a background task, then alert wipes local data and opens the login screen;
 * offline, a dialog offers system settings instead. The wipe runs after the post whatever the
 * server replies, since doInBackground swallows request errors and always returns "success".
 * sharedPref is set in onCreate before logout starts and is read from the background thread.
 */
package sollaro.com.sis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

import sollaro.com.sis.IGlobalSP.IGlobalUserVerifier;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class MLogout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mlogout);

        // Must be set before logout runs, because the background task reads the email from it.
        sharedPref = new SharedPrefs(this);

        // Offline, no logout request is made; the dialog's button opens system settings.
        if(isOnline()){

        logout(sharedPref.GetId());}else {
            new CFAlertDialog.Builder(MLogout.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Uh-oh..")

                    .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        int i = 0;
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), i);

                        dialog.dismiss();
                    })

                    .show();
        }
    }

    /**
     * A network that is still connecting counts as online; getActiveNetworkInfo returns null when
     * no network is active, which reads as offline.
     */
    public boolean  isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    SharedPrefs sharedPref;


    /**
     * The form carries the stored email and the Firebase token; the server reply is stored in
     * responseBody but does not change what happens next.
     */
    private void logout(final String userName) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                String paramuName = params[0];


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                //create your values and pass it using nameValuePairs

                nameValuePairs.add(new BasicNameValuePair("email", sharedPref.GetEmail()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()) );
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/logout.php?a=1");

                    //add post elements and prepare the request for execution
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    //get response from php file.
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity resEntity = response.getEntity();
                    responseBody = EntityUtils.toString(resEntity);
                    if (resEntity != null) {
                        if (responseBody.equals("fail")) {
                        }
                    }


                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }

                // Errors are swallowed and "success" is returned in every case, so onPostExecute
                // always goes on to alert.
                return "success";
            }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                alert();
            }

        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(userName);
    }
    String responseBody;



    // Clears all stored user data and returns to the login screen
    private void alert(){


                IGlobalUserVerifier.getSpInstance(this).clearData();
                sharedPref.clear();

                // Eight more named preference files are emptied, each with apply, which updates
                // memory at once and writes to disk in the background, so the cleared values are
                // in place before the login screen starts.
                SharedPreferences firstLoad = getSharedPreferences("firstTime", Context.MODE_PRIVATE);
        SharedPreferences firstLoad2 = getSharedPreferences("firstGroup", Context.MODE_PRIVATE);
        SharedPreferences firstLoad3 = getSharedPreferences("firstTut", Context.MODE_PRIVATE);
        SharedPreferences firstLoad4 = getSharedPreferences("keyStart", Context.MODE_PRIVATE);
        SharedPreferences verLoad = getSharedPreferences("appVer", Context.MODE_PRIVATE);
        SharedPreferences segLoad = getSharedPreferences("segmentStart", Context.MODE_PRIVATE);
        SharedPreferences discLoad = getSharedPreferences("firstDiscover", Context.MODE_PRIVATE);
        SharedPreferences tempLoad = getSharedPreferences("firstTemp2", Context.MODE_PRIVATE);


        SharedPreferences.Editor editor = firstLoad.edit();
        SharedPreferences.Editor editor2 = firstLoad2.edit();
        SharedPreferences.Editor editor3 = firstLoad3.edit();
        SharedPreferences.Editor editor4 = firstLoad4.edit();
        SharedPreferences.Editor editor5 = verLoad.edit();
        SharedPreferences.Editor editor6 = segLoad.edit();
        SharedPreferences.Editor editor7 = discLoad.edit();
        SharedPreferences.Editor editor8 = tempLoad.edit();


        editor.clear();
        editor.apply();
        editor2.clear();
        editor2.apply();
        editor3.clear();
        editor3.apply();
        editor4.clear();
        editor4.apply();
        editor5.clear();
        editor5.apply();
        editor6.clear();
        editor6.apply();
        editor7.clear();
        editor7.apply();
        editor8.clear();
        editor8.apply();

        // finish removes this screen, so Back from the login screen does not return here.
        Intent i = new Intent(MLogout.this, LoginActivity.class);

                startActivity(i);


                finish();
            }

}
