/*
 * Handles a join-group link passed in the launching intent: when its act extra is "18", it fetches
 * the group's details by gid, asks the user to confirm in a bottom-sheet dialog, and posts the
 * join. Control runs from onCreate to loadG2, a Volley GET, then to saveGroup, which parses the
 * reply and prompts, then to JoinGr, a background POST, and ends in a result dialog whose button
 * leaves the screen. The POST's reply text, or a fixed error message, passes from the background
 * thread to the UI thread through the responseBody field. Declining the prompt also leaves through
 * onBackPressed.
 */
package sollaro.com.sis;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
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

public class JoinGroup extends AppCompatActivity {
    /**
     * Ends in "gid=", so the group id must be appended directly after it.
     */
    String URL_FEED5 = BaseUrlFetcher.getBaseUrl() + "sis/group_data.php?a=1&b=1&gid=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group);
            Bundle extras = getIntent().getExtras();
            // A missing act extra makes act.equals throw, and the empty catch swallows it, so the
            // screen stays open with nothing loaded.
            if (extras != null){
                try {
                    String link = extras.getString("link");
                    String gid = extras.getString("gid");
                    String act = extras.getString("act");


                    // Only act "18" starts the lookup; any other value leaves the screen empty.
                    if (act.equals("18")) {

                        loadG2(gid);
                    }

                }catch (Exception e){}
            }

        }


    private void loadG2(String gid) {
        SharedPrefs sp = new SharedPrefs(this);

        String url = "";
        if (URL_FEED5.contains("?")) {

            // The URL gets the gid, a second a=1&b=1, the stored user id as uname and the Firebase
            // token; gid 42 gives "...gid=42&a=1&b=1&uname=<id>&token=<token>".
            url = URL_FEED5 + gid + "&a=1&b=1&uname=" + new SharedPrefs(this).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();
        } else {

            url = URL_FEED5 + gid + "&a=1&b=1&uname=" + new SharedPrefs(this).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();

        }
        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Every non-null reply goes to saveGroup, including one whose "a" is null,
                        // for which saveGroup finds no array and shows nothing.
                        if (response != null) {

                            if (response.toString().equals("{\"a\":null}")) {

                                saveGroup(response);
                            } else {


                                saveGroup(response);
                            }

                        }
                    }
                }, new Response.ErrorListener() {

            // Request errors are dropped and the screen stays as it is.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(movieReq);

    }

    private void saveGroup(JSONObject response) {
        try {
            // optJSONArray returns null when "a" is missing or is not an array; null or an empty
            // array skips the prompt.
            JSONArray groups = response.optJSONArray("a");
            if (groups != null && groups.length() > 0) {

                for (int i = 0; i < groups.length(); i++) {
                    final JSONObject entry = groups.getJSONObject(i);

                    // Each entry holds its group under id.row; a missing key throws JSONException,
                    // which ends the whole loop through the outer catch.
                    JSONObject row = entry.getJSONObject("id").getJSONObject("row");

                        String gid = row.getString("gid");
                        String name = row.getString("name");


                    // A name equal to the text "null" means no group; one dialog is shown for each
                    // entry that passes, so several groups stack several prompts.
                    if (!name.equals("null")) {

                        new CFAlertDialog.Builder(JoinGroup.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Join Group")

                                .setMessage("Do you want to join the group " + StringEscapeUtils.unescapeJava(name) + "?")
                                .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                    // YES sends the signed-in user's stored id with this entry's
                                    // gid.
                                    SharedPrefs sp = new SharedPrefs(JoinGroup.this);
                                    JoinGr(sp.GetId(), gid);
                                    dialog.dismiss();
                                })
                                .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                                    JoinGroup.this.onBackPressed();
                                })
                                .show();
                    }
                }





            }
        } catch (JSONException e) {
        }

    }

    /**
     * Written on the background thread and read in onPostExecute. It holds an error message if
     * the request throws.
     */
    String responseBody;

    /**
     * Posts uname, gid and the Firebase token as a form to join_group.php on a background task,
     * then shows the result in a dialog on the UI thread.
     */
    private void JoinGr(final String userName, String gid) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... params) {

                String paramuName = params[0];
                String paramgid = params[1];

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("uname", userName));
                nameValuePairs.add(new BasicNameValuePair("gid", gid));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()) );
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/join_group.php?a=1");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity resEntity = response.getEntity();
                    // On success the whole response body becomes the dialog message, whatever it
                    // says.
                    responseBody = EntityUtils.toString(resEntity);


                } catch (ClientProtocolException e) {
                    // Both failure types set the same message; onPostExecute does not look at the
                    // returned status and always shows responseBody.
                    responseBody = "Could not join the group. Please try again.";
                    return "error";
                } catch (IOException e) {
                    responseBody = "Could not join the group. Please try again.";
                    return "error";
                }

                // Reached only when the request completed.
                return "success";
            }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);




                new CFAlertDialog.Builder(JoinGroup.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Join Group")

                        .setMessage(responseBody)
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                            dialog.dismiss();
                            // OKAY closes the dialog and then leaves this screen.
                            JoinGroup.this.onBackPressed();
                        })
                        .show();
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(userName, gid);
    }

}
