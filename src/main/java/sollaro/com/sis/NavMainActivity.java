/*
 * Hosts the app's main screen: five fragments switched by a bottom navigation bar, a badge with a
 * notification count, and two server lookups. onCreate can read a group link from the launching
 * intent and ask the server about that group, offering to join it through a dialog and a
 * background POST. On launches after the first it fetches version data, which sets the badge
 * count, stores the user type and may prompt a store update. The show methods share the five tab
 * fields and keep one fragment visible at a time by showing or adding it and hiding the rest.
 */
package sollaro.com.sis;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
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
import sollaro.com.sis.Groups.Fragment.GroupsFragment;
import sollaro.com.sis.Notifications.Notifications;
import sollaro.com.sis.FeedSectionNSegregated.Tab2New1907Fragment;

public class NavMainActivity extends AppCompatActivity {
    /**
     * linkParam holds the part of the launch link after its last "=" and is checked again when the
     * group response arrives; responseBody is written by the join request's background thread and
     * read when it finishes.
     */
    String linkParam,selectedOutputPath;
    TabFragment1 tab1;
    Tab2New1907Fragment tab2;
    GridProf tab3;
    GroupsFragment tab4;
    Notifications tab5;
    ArrayList<String> vCard;
    Cursor cursor;
    String phoneNumber,name,example,vfile,responseBody,groupName,linkValue;
    File gpxfile;
    ProgressDialog pd;
    TextView badgeText;
    private SharedPrefs sharedPref;
    String notificationCount;
    int count = 1;
    String pending = "";
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    int PERMISSION_ALL = 1;
    final static Integer WRITE_EXST = 0x3;
    /**
     * Both permissions are requested together in onCreate, under request code PERMISSION_ALL, when
     * either one is missing.
     */
    String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * These are the tags under which the fragment manager keeps each tab, so onCreate can find the
     * fragments it restored after the activity was recreated.
     */
    String TAB_FIRST = "first";
    String TAB_SEC = "sec";
    String TAB_THIRD = "third";
    String TAB_FOURTH = "fourth";
    String TAB_FIFTH = "fifth";
    /**
     * loadver appends the stored user id after "uname=", and loadG appends the group id after
     * "gid=".
     */
    String URL_FEED2 = BaseUrlFetcher.getBaseUrl() + "sis/ver.php?a=1&uname=";
    String URL_FEED3 = BaseUrlFetcher.getBaseUrl() + "sis/group_data_link.php?gid=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_main);
        Bundle bundle = getIntent().getExtras();
        vfile = "Contacts_" + System.currentTimeMillis() + ".vcf";
        if (bundle != null) {
            try {
                linkValue = bundle.getString("link");
                example = linkValue;
                // Keeps what follows the last "=", so a link ending "gid=42" gives "42"; with no
                // "=", lastIndexOf gives -1 and the whole link is kept. A missing "link" extra
                // makes substring throw on null, and the catch swallows it, so no group lookup is
                // made.
                String requiredString = example.substring(example.lastIndexOf("=") + 1);
                linkParam = requiredString;
                loadG(linkParam);
            } catch (Exception e) {

            }
        }



        // Looking each fragment up by tag first reuses the instance the fragment manager restored
        // after recreation; always creating a new one would add a second copy to the same
        // container.
        tab1 = (TabFragment1) getSupportFragmentManager().findFragmentByTag(TAB_FIRST);
        if (tab1 == null) tab1 = new TabFragment1();
        tab2 = (Tab2New1907Fragment) getSupportFragmentManager().findFragmentByTag(TAB_SEC);
        if (tab2 == null) tab2 = new Tab2New1907Fragment();
        tab3 = (GridProf) getSupportFragmentManager().findFragmentByTag(TAB_THIRD);
        if (tab3 == null) tab3 = new GridProf();
        tab4 = (GroupsFragment) getSupportFragmentManager().findFragmentByTag(TAB_FOURTH);
        if (tab4 == null) tab4 = new GroupsFragment();
        tab5 = (Notifications) getSupportFragmentManager().findFragmentByTag(TAB_FIFTH);
        if (tab5 == null) tab5 = new Notifications();
        sharedPref = new SharedPrefs(this);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The flag defaults to true, so only the first launch stores "3.4" and clears it. Every
        // later launch calls loadver instead, which means the badge gets no server count on the
        // first launch.
        if (sp.getBoolean("appVer", true)) {
            sharedPref.setAppVer("3.4");
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("appVer", false);
            editor.apply();
        }else{
            loadver(1);
        }
        final BottomNavigationView navigationView = (BottomNavigationView) findViewById(R.id.navigation);
        BottomNavigationViewHelper.disableShiftMode(navigationView);
        // The menu order is not the fragment order: item1 shows the second fragment, item2 the
        // first, item3 the groups, item4 the notifications and item5 the third. Returning true for
        // every id marks each tapped item as selected.
        navigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_item1:
                                showSecondFragment();
                                break;
                            case R.id.action_item2:
                                showFirstFragment();
                                break;
                            case R.id.action_item3:
                                showGroupFragment();
                                break;
                            case R.id.action_item4:
                                showNotificationFragment();
                                break;
                            case R.id.action_item5:
                                showThirdFragment();
                                break;
                        }
                        return true;
                    }
                });


        // The bar's first child is its menu view, and that view's fourth child is the item view
        // that gets the badge; saveVersion later fills the badge text with the count.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
        View v = bottomNavigationMenuView.getChildAt(3);
        BottomNavigationItemView itemView = (BottomNavigationItemView) v;

        View badge = LayoutInflater.from(this)
                .inflate(R.layout.notification_badge, bottomNavigationMenuView, false);
        badgeText = (TextView) badge.findViewById(R.id.cart_badge);

        itemView.addView(badge);
        // The second fragment is shown first, which also adds it under its tag.
        showSecondFragment();
        // The request is made only when at least one of the two permissions is still missing.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

    }


    /**
     * Reads the stream to its end into memory, 1024 bytes at a time, and returns all of it; an
     * empty stream gives a zero-length array, and the stream is not closed here.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        // this dynamically extends to take the bytes you read
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        // this is storage overwritten on each iteration with bytes
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        // we need to know how may bytes were read to write them to the byteBuffer
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        // and then we can return your byte array.
        return byteBuffer.toByteArray();
    }

    /**
     * Returns false at the first permission not granted and true when all are granted; a null
     * context or a null list also gives true, because the loop is skipped.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Requests the one permission under the given code only when it is not yet granted.
     */
    private void askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(NavMainActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(NavMainActivity.this, permission)) {
                ActivityCompat.requestPermissions(NavMainActivity.this, new String[]{permission},
                        requestCode);
            } else {
                ActivityCompat.requestPermissions(NavMainActivity.this, new String[]{permission},
                        requestCode);
            }
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves the item unhandled here, so normal menu processing continues.
        return false;
    }

    /**
     * Shows the first fragment, adding it under its tag on first use, and hides each other tab
     * that is already added; hiding instead of replacing keeps their views and state. The isAdded
     * guards mean only fragments already in the manager are hidden.
     */
    public void showFirstFragment() {

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (tab1.isAdded()) {
            transaction.show(tab1);
        } else {
            transaction.add(R.id.frame_layout, tab1, TAB_FIRST);
        }
        if (tab2.isAdded()) {
            transaction.hide(tab2);
        }
        if (tab3.isAdded()) {
            transaction.hide(tab3);
        }
        if (tab4.isAdded()) {
            transaction.hide(tab4);
        }
        if (tab5.isAdded()) {
            transaction.hide(tab5);
        }
        transaction.commit();

    }

    /**
     * Same pattern for the second fragment, the one shown at start.
     */
    public void showSecondFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (tab2.isAdded()) {
            transaction.show(tab2);
        } else {
            transaction.add(R.id.frame_layout, tab2, TAB_SEC);
        }
        if (tab1.isAdded()) {
            transaction.hide(tab1);
        }
        if (tab3.isAdded()) {
            transaction.hide(tab3);
        }
        if (tab4.isAdded()) {
            transaction.hide(tab4);
        }
        if (tab5.isAdded()) {
            transaction.hide(tab5);
        }
        transaction.commit();
    }

    /**
     * Requests the group data with GET; group id "42" gives the base URL plus
     * "sis/group_data_link.php?gid=42&a=1&b=1". The request goes on the shared AppController queue
     * and errors are ignored, so a failed lookup shows nothing.
     */
    private void loadG(String linkParam) {
        new SharedPrefs(this);
        String parsed;
        if (URL_FEED3.contains("?")) {
            parsed = URL_FEED3 + linkParam + "&a=1&b=1";
            Log.e("saa",""+parsed);
        } else {
            parsed = URL_FEED3 + linkParam + "&a=1&b=1";
        }
        final JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                parsed, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("Responseeee", "" + response);
                if (response != null) {

                    if (response.toString().equals("{\"a\":null}")) {

                        saveGroup(response);
                    } else {

                        saveGroup(response);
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
     * Builds the URL from URL_FEED2 and the stored user id, queues a GET on the shared
     * AppController queue, and hands any JSON reply to saveVersion; errors are ignored.
     */
    private void loadver(int a) {
        final SharedPrefs prefs = new SharedPrefs(this);
        String parsed;
        if (URL_FEED2.contains("?")) {
            parsed = URL_FEED2 + prefs.GetId();
        } else {
            parsed = URL_FEED2 + prefs.GetId();
        }
        final JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                parsed, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("Responseeee", "" + response);
                if (response != null) {

                    if (response.toString().equals("{\"a\":null}")) {

                        saveVersion(response);
                    } else {

                        saveVersion(response);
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
     * Expects "a" to be an array whose items each hold id.row with "gid" and "name". A missing or
     * non-array "a" does nothing. A missing key inside an item throws JSONException, which ends
     * the loop and shows the exception text as a toast.
     */
    private void saveGroup(JSONObject response) {
        try {
            JSONArray array = response.optJSONArray("a");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);


                    JSONObject idRowObject = obj.getJSONObject("id");
                    JSONObject eventRowObject = idRowObject.getJSONObject("row");
                    final String id = eventRowObject.getString("gid");
                    String name = eventRowObject.getString("name");

                         // No dialog appears when the link parameter is the literal text "null";
                         // otherwise each returned group gets its own dialog, and YES joins that
                         // group with the stored user id.
                         if (!linkParam.equals("null")) {
                             // The dialog cannot be cancelled, so the user must answer YES or NO;
                             // unescapeJava turns escape sequences in the group name back into
                             // characters for the message.
                             LovelyStandardDialog dialog = new LovelyStandardDialog(this)
                                     .setTopColorRes(R.color.colorPrimary)
                                     .setIcon(R.drawable.success)
                                     .setButtonsColorRes(R.color.colorPrimary)
                                     .setCancelable(false)
                                     .setTitle("Join Group")
                                     .setMessage("Do you want to join the group " + StringEscapeUtils.unescapeJava(name) + "?");
                             dialog.setPositiveButton("YES", new View.OnClickListener() {
                                 @Override
                                 public void onClick(View thisView) {
                                     JoinGr(sharedPref.GetId(), id);

                                 }
                             })
                                     .setNegativeButton("NO", new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {

                                         }
                                     })
                                     .show();


                        }
                    }


            }

        } catch (JSONException e) {
            Toast toast = Toast.makeText(this, "" + e, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Posts the join request on a background thread and shows the server's reply in a dialog when
     * done. The form fields come from the captured userId and groupId, and the reply text travels
     * through the responseBody field, because doInBackground returns the fixed "success".
     */
    private void JoinGr(final String userId, final String groupId) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute(){ }

            @Override
            protected String doInBackground(String... params) {


                String paramUserId = params[0];
                String paramGroupId = params[1];

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("uname", userId));
                nameValuePairs.add(new BasicNameValuePair("gid", groupId));

                try {
                    HttpClient httpclient = new DefaultHttpClient();

                    // The body is form-encoded, so user "7" and group "42" are sent as
                    // "uname=7&gid=42" to join_group.php, with "a=1" in the query.
                    HttpPost httppost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/join_group.php?a=1");

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpclient.execute(httppost);

                    // If the request throws, the catches below swallow it and responseBody keeps
                    // its earlier value, which the dialog then shows.
                    responseBody = EntityUtils.toString(response.getEntity());
                    response.getEntity();


                } catch (ClientProtocolException e) {

                } catch (IOException e) {

                }

                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread after doInBackground, so it can build the dialog; OK
                // only closes it.
                super.onPostExecute(result);
                LovelyStandardDialog dialog = new LovelyStandardDialog(NavMainActivity.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.success)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setCancelable(false)
                        .setTitle("Join Group")
                        .setMessage(responseBody);
                dialog.setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View thisView) {

                    }
                })
                        .show();
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(userId, groupId);
    }


    /**
     * Each item of "a" must hold ver.row ("id", "ande", "text"), notif.row ("nc") and type.row
     * ("type"). Any missing key throws JSONException, which stops processing and shows a toast.
     * The user type is stored and the count goes on the badge before the version check.
     */
    private void saveVersion(JSONObject response) {
        try {
            JSONArray array = response.optJSONArray("a");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    JSONObject jObjectVer = obj.getJSONObject("ver");
                    JSONObject verRowObject = jObjectVer.getJSONObject("row");
                    String id = verRowObject.getString("id");
                    final String appVer = verRowObject.getString("ande");
                    String text = verRowObject.getString("text");

                    JSONObject jObjectnotif = obj.getJSONObject("notif");
                    JSONObject notifRowObject = jObjectnotif.getJSONObject("row");
                    notificationCount = notifRowObject.getString("nc");

                    JSONObject jObjectType = obj.getJSONObject("type");
                    JSONObject typeRowObject = jObjectType.getJSONObject("row");
                    String type = typeRowObject.getString("type");

                    sharedPref.setInf(type);
                    sharedPref.setAppVer("3.4");
                    badgeText.setText(notificationCount);

                    // The versions are compared part by part as whole numbers, so "3.10" is
                    // greater than "3.4"; a version that does not parse gives no prompt.
                    if (compareVersions(sharedPref.getAppver(), appVer) < 0) {
                        new LovelyStandardDialog(this)
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColorRes(R.color.colorPrimary)
                                .setTitle("Meme Chat")
                                .setMessage(text)
                                .setPositiveButton("OKAY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The server version is stored before the store opens. The
                                        // market: link opens an installed store app; if no
                                        // activity handles it, startActivity throws
                                        // ActivityNotFoundException and the store's web page for
                                        // the same package opens instead.
                                        sharedPref.setAppVer(appVer);
                                        final String appPackageName = getPackageName();
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    }
                                })
                                .show();
                    }
                }

            }

        } catch (JSONException e) {
            Toast toast = Toast.makeText(this, "" + e, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Compares dotted version strings part by part and returns -1, 0 or 1, counting the missing
     * parts of a shorter version as 0. For "3.4" against "3.4.1" the parts go 3=3, 4=4, then 0<1,
     * giving -1; "3" against "3.0" gives 0. A part that is not a whole number makes it return 0.
     */
    private static int compareVersions(String first, String second) {
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        try {
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
                int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
                if (x != y) return x < y ? -1 : 1;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return 0;
    }

    /**
     * Same show-and-hide pattern for the third fragment.
     */
    public void showThirdFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (tab3.isAdded()) {
            transaction.show(tab3);
        } else {
            transaction.add(R.id.frame_layout, tab3, TAB_THIRD);
        }
        if (tab2.isAdded()) {
            transaction.hide(tab2);
        }
        if (tab1.isAdded()) {
            transaction.hide(tab1);
        }
        if (tab4.isAdded()) {
            transaction.hide(tab4);
        }
        if (tab5.isAdded()) {
            transaction.hide(tab5);
        }
        transaction.commit();
    }

    /**
     * Same show-and-hide pattern for the groups fragment.
     */
    public void showGroupFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (tab4.isAdded()) {
            transaction.show(tab4);
        } else {
            transaction.add(R.id.frame_layout, tab4, TAB_FOURTH);
        }
        if (tab2.isAdded()) {
            transaction.hide(tab2);
        }
        if (tab1.isAdded()) {
            transaction.hide(tab1);
        }
        if (tab3.isAdded()) {
            transaction.hide(tab3);
        }
        if (tab5.isAdded()) {
            transaction.hide(tab5);
        }
        transaction.commit();
    }

    /**
     * Same show-and-hide pattern for the notifications fragment, whose menu item carries the
     * badge.
     */
    public void showNotificationFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (tab5.isAdded()) {
            transaction.show(tab5);
        } else {
            transaction.add(R.id.frame_layout, tab5, TAB_FIFTH);
        }
        if (tab1.isAdded()) {
            transaction.hide(tab1);
        }
        if (tab2.isAdded()) {
            transaction.hide(tab2);
        }
        if (tab3.isAdded()) {
            transaction.hide(tab3);
        }
        if (tab4.isAdded()) {
            transaction.hide(tab4);
        }
        transaction.commit();
    }

}
