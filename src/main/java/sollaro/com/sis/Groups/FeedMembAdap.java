/*
 * Shows one row per FeedItem in a group's member list: the name with an optional badge marker, a
 * round profile picture, and remove and moderator controls whose visibility depends on the item's
 * fields and the id stored by SharedPrefs. Tapping the picture or the name opens the Prof activity
 * with that member's details, or offers system settings when the device is offline. The remove and
 * moderator actions change the row at once and then post a form in the background through two
 * AsyncTask subclasses. Both tasks share the adapter's pd progress dialog and responseBody fields.
 */
package sollaro.com.sis.Groups;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.android.volley.toolbox.ImageLoader;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

/**
 * @desc Custom adapter to display members and moderators
 */

public class FeedMembAdap extends BaseAdapter {
    /**
     * Taken from the AppController singleton here, and fetched again on every getView call.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    Context context;
    /**
     * Progress dialog shared by both request tasks: each onPreExecute replaces it with a new one,
     * and onPostExecute dismisses whatever the field holds at that moment.
     */
    ProgressDialog pd;
    /**
     * Prefix read from default preferences in getView and placed before each member's profile
     * picture path.
     */
    String dplink;
    String imglink;
    /**
     * Raw body of the last server reply from either task, written on the background thread.
     */
    String responseBody;
    SharedPreferences preferences;
    private LayoutInflater inflater;
    public FeedItem item;
    int anon;
    FragmentManager fm;
    int index;
    /**
     * Held by reference from the constructor, so the caller's later changes to this list show once
     * the adapter is told its data changed.
     */
    private List<FeedItem> feedItems;

    public FeedMembAdap(Context context, List<FeedItem> feedItems) {
        this.context = context;
        this.feedItems = feedItems;
    }

    public int getCount() {
        return this.feedItems.size();
    }

    public Object getItem(int position) {
        return this.feedItems.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    public void setAnon(int anon) {
        this.anon = anon;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so each listener below captures
     * this row's own views and member. The visibility rules run in order, and later ones override
     * earlier ones. For example, check2 "1" hides remove even when br is "1".
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View customView;
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        customView = this.inflater.inflate(R.layout.feed_mem, null);
        this.imageLoader = AppController.getInstance().getImageLoader();
        TextViewWithImages iname = (TextViewWithImages) customView.findViewById(R.id.iname);
        LinearLayout lo = (LinearLayout) customView.findViewById(R.id.llo);
        ImageView dp = (ImageView) customView.findViewById(R.id.dp);
        ImageView remove = (ImageView) customView.findViewById(R.id.dp2);
        ImageView mod = (ImageView) customView.findViewById(R.id.dp3);
        FeedItem member = this.feedItems.get(position);
        // First rule: when followCount equals the stored id or br is "1", show both controls, with
        // the moderator icon tagged mod0 (the add action).
        if (member.getFollowCount().equals(new SharedPrefs(this.context).GetId()) || member.getBr().equals("1")) {
            remove.setVisibility(View.VISIBLE);
            mod.setVisibility(View.VISIBLE);
            mod.setTag("mod0");
            mod.setImageResource(R.drawable.addmod);
        }
        // br "2" reveals only the remove control; the moderator icon keeps its layout default.
        if (member.getBr().equals("2")) {
            remove.setVisibility(View.VISIBLE);
        }
        // check2 "1" shows the moderator badge as disabled with tag mod1 and hides remove,
        // overriding both rules above.
        if (member.getCheck2().equals("1")) {
            mod.setVisibility(View.VISIBLE);
            mod.setTag("mod1");
            mod.setImageResource(R.drawable.modi);
            mod.setEnabled(false);
            remove.setVisibility(View.GONE);
        }
        // check2 "2" matches the rule above but leaves the icon enabled. After ADD, the member is
        // set to "2", so the remove-moderator branch can still be reached when the row is rebound.
        if (member.getCheck2().equals("2")) {
            mod.setVisibility(View.VISIBLE);
            mod.setTag("mod1");
            mod.setImageResource(R.drawable.modi);
            remove.setVisibility(View.GONE);
        }
        member.getCheck2().equals("0");
        // Preferences are read again for every row, so a changed dplink applies to rows bound
        // afterwards.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.dplink = this.preferences.getString("dplink", "");
        this.imglink = this.preferences.getString("imglink", "");
        View.OnClickListener removeClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                // Refused when the stored id equals the member's status. Otherwise the leave
                // request goes out with the member id, group id and the stored id as the admin
                // argument, and the row is marked "removed" without waiting for the server.
                if (new SharedPrefs(context).GetId().equals(member.getStatus())) {
                    Toast.makeText(context, "Admin/Moderator cannot leave the group!", Toast.LENGTH_SHORT).show();
                } else {
                    LeaveGroup(member.getId() + "", member.getGid(), new SharedPrefs(context).GetId());
                    remove.setVisibility(View.GONE);
                    iname.setText("removed");
                }
            }
        };
        remove.setOnClickListener(removeClickListener);
        mod.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The handler does nothing at all when the stored id equals the member's status. A
                // mod0 tag offers to promote the member. Any other tag lets only a member whose br
                // is "1" be demoted; every other member gets the refusal toast.
                String tag = mod.getTag().toString();
                if (!new SharedPrefs(context).GetId().equals(member.getStatus())) {
                    if (tag.equals("mod0")) {
                        new CFAlertDialog.Builder(context)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Add Moderator")
                                .setMessage("Do you want to add " + member.getName() + " as the Moderator of this group? \n\nModerators have the ability to update group picture, name, description, add-remove templates and manage other members.")
                                .addButton("ADD", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                            // The row and the item are updated before the request
                                            // finishes. Setting check2 to "2" makes a later
                                            // getView draw the enabled mod1 badge for this member.
                                            mod.setTag("mod1");
                                            mod.setImageResource(R.drawable.modi);
                                            // A typ of "1" is sent as the "type" field to mod.php.
                                            MakeMod(member.getId() + "", member.getGid(), "1");
                                            member.setCheck2("2");
                                            Toast.makeText(context, member.getName() + " is a moderator now! He'll be able to add, remove templates and members now!", Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                        }
                                ).addButton("CANCEL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                            dialog.dismiss();
                                        }
                        ).show();
                    } else if (member.getBr().equals("1")) {

                        new CFAlertDialog.Builder(context)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Remove Moderator")
                                .setMessage("Do you want to remove " + member.getName() + " as the Moderator of this group?")
                                .addButton("REMOVE", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                            // This reverts the tag and the icon. A check2 of "0"
                                            // matches neither check2 rule, so on rebind the
                                            // controls come only from the followCount and br
                                            // rules.
                                            mod.setTag("mod0");
                                            mod.setImageResource(R.drawable.addmod);
                                            // A typ of "0" asks mod.php to revoke the role.
                                            MakeMod(member.getId() + "", member.getGid(), "0");
                                            member.setCheck2("0");
                                            Toast.makeText(context, member.getName() + " removed from Moderators", Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                        }
                                ).addButton("CANCEL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                            dialog.dismiss();
                                        }
                        ).show();
                    } else {
                        Toast.makeText(context, "A moderator cannot remove other moderators!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPrefs shf = new SharedPrefs(context);
                // substring(0) gives the whole name, so tapping one's own name or picture does
                // nothing. For other members, the intent carries getUrl as "userid", getGmemb as
                // "col" and the name prefixed with "@".
                if (!shf.GetUName().equals(member.getName().substring(0))) {
                    Intent in = new Intent(context, Prof.class);
                    String userid = "" + member.getUrl();
                    String profilePic = member.getProfilePic();
                    String desc = member.getDesc();
                    String name = member.getName();
                    String pts = member.getPts();
                    String v = member.getVerify();
                    String gmemb = member.getGmemb();
                    String cover = member.getCoverPic();
                    in.putExtra("userid", userid);
                    in.putExtra("eid", shf.GetId());
                    in.putExtra("dp", profilePic);
                    in.putExtra("v", v);
                    in.putExtra("col", gmemb);
                    in.putExtra("pts", pts);
                    in.putExtra("cover", cover);
                    in.putExtra("desc", desc);
                    in.putExtra("name", "@" + name);
                    // The profile opens only while online. Otherwise a bottom sheet appears whose
                    // OKAY button opens the system settings screen.
                    if (isOnline()) {
                        context.startActivity(in);
                    } else {
                        new CFAlertDialog.Builder(context)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Uh-oh..")
                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                            context.startActivity(
                                                    new Intent(Settings.ACTION_SETTINGS)
                                            );
                                            dialog.dismiss();
                                        }
                                ).show();
                    }
                }
            }
        });
        // This repeats the picture's click handler with the same extras, so a change to one should
        // also be made to the other.
        iname.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPrefs shf = new SharedPrefs(context);
                if (!shf.GetUName().equals(member.getName().substring(0))) {
                    Intent in = new Intent(context, Prof.class);
                    String userid = "" + member.getUrl();
                    String profilePic = member.getProfilePic();
                    String desc = member.getDesc();
                    String name = member.getName();
                    String pts = member.getPts();
                    String gmemb = member.getGmemb();
                    String v = member.getVerify();
                    String cover = member.getCoverPic();
                    in.putExtra("userid", userid);
                    in.putExtra("eid", shf.GetId());
                    in.putExtra("dp", profilePic);
                    in.putExtra("col", gmemb);
                    in.putExtra("v", v);
                    in.putExtra("pts", pts);
                    in.putExtra("cover", cover);
                    in.putExtra("desc", desc);
                    in.putExtra("name", "@" + name);
                    if (isOnline()) {
                        context.startActivity(in);
                    } else {
                        new CFAlertDialog.Builder(context)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Uh-oh..")
                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                            context.startActivity(
                                                    new Intent(Settings.ACTION_SETTINGS)
                                            );
                                            dialog.dismiss();
                                        }
                                ).show();
                    }
                }
            }
        });
        // All display binding runs inside this try. A null verify or profile picture value throws
        // here, and the catch below skips the rest of the binding, leaving the layout defaults.
        try {
            // Appends bracketed image marker text for the badge: verify "1" or "3" gives the
            // verify marker, "4" gives v2, "5" gives v3, and any other value gives the plain name.
            if (member.getName() != null) {
                if (!member.getVerify().equals("1") && !member.getVerify().equals("3")) {
                    if (member.getVerify().equals("4")) {
                        iname.setText(member.getName() + " [img src=v2/]");
                    } else if (member.getVerify().equals("5")) {
                        iname.setText(member.getName() + " [img src=v3/]");
                    } else {
                        iname.setText(member.getName());
                    }
                } else {
                    iname.setText(member.getName() + " [img src=verify/]");
                }
            }
            TextUtils.isEmpty(member.getStatus());
            // A picture value beginning with "null" gets a fixed fallback image URL. Any other
            // value is appended to the dplink prefix.
            if (!member.getProfilePic().startsWith("null")) {
                ImageUtil.displayRoundImage(dp, (this.dplink + member.getProfilePic()), null);
            } else {
                ImageUtil.displayRoundImage(dp, "https://s9.postimg.org/3yhhrk0rz/batman.jpg", null);
            }
            member.getImge().contains("null");
        } catch (Exception e) {
        }
        return customView;
    }

    /**
     * Posts a leave request for one member. The arguments must be uname, gid and admin, in that
     * order, because doInBackground reads them by index.
     */
    private class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
        private SendPostReqAsyncTask() {
        }

        protected void onPreExecute() {
            // Built with the adapter's context and not cancelable, so it stays up until
            // onPostExecute dismisses it.
            pd = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle1);
            pd.setMessage("Please wait");
            pd.setCancelable(false);
            pd.show();
        }

        protected String doInBackground(String... strings) {
            String uname = strings[0];
            String gid = strings[1];
            String admin = strings[2];
            List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("uname", uname));
            // Besides the three arguments, the form carries the stored user id and the current
            // Firebase instance token.
            nameValuePairs.add(new BasicNameValuePair("user", new SharedPrefs(context).GetId()));
            nameValuePairs.add(new BasicNameValuePair("gid", gid));
            nameValuePairs.add(new BasicNameValuePair("admin", admin));
            nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // The endpoint is the base URL from BaseUrlFetcher followed by the leave_group
                // path.
                HttpPost httppost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "app/leave_group.php?a=1");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                responseBody = EntityUtils.toString(response.getEntity());
                response.getEntity();
                // The exact body "fail" and network errors are reported, but "success" is
                // returned regardless, so the row is never restored.
                if (responseBody.equals("fail")) {
                    // Toasts must be shown on the main thread
                    new Handler(Looper.getMainLooper()).post(() ->
                            Toast.makeText(context, "Something went wrong, try again.", Toast.LENGTH_SHORT).show());
                }
            } catch (ClientProtocolException e) {
                showFailure();
            } catch (IOException e) {
                showFailure();
            }
            return "success";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // isShowing is checked first, so the dialog is dismissed only while it is still
            // visible.
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    /**
     * Posts the toast through the main looper, because both tasks call this from doInBackground,
     * which runs off the UI thread.
     */
    private void showFailure() {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(this.context, "Something went wrong, try again.", Toast.LENGTH_SHORT).show());
    }

    /**
     * Creates a new task for every call, since an AsyncTask instance can be executed only once.
     */
    private void LeaveGroup(String uname, String gid, String admin) {
        SendPostReqAsyncTask t = new SendPostReqAsyncTask();
        t.execute(uname, gid, admin);
    }

    /**
     * Same flow as the leave task but aimed at mod.php, with the third argument sent as "type"
     * rather than "admin".
     */
    private class SendPostReqAsyncTask2 extends AsyncTask<String, Void, String> {
        private SendPostReqAsyncTask2() {
        }

        protected void onPreExecute() {
            pd = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle1);
            pd.setMessage("Please wait");
            pd.setCancelable(false);
            pd.show();
        }

        protected String doInBackground(String... strings) {
            String uname = strings[0];
            String gid = strings[1];
            String admin = strings[2];
            List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("uname", uname));
            nameValuePairs.add(new BasicNameValuePair("gid", gid));
            nameValuePairs.add(new BasicNameValuePair("type", admin));
            nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));
            // The form is encoded by field name, so the different order of fields here has no
            // effect on what the server reads.
            nameValuePairs.add(new BasicNameValuePair("user", new SharedPrefs(context).GetId()));
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "app/mod.php?a=1");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                responseBody = EntityUtils.toString(response.getEntity());
                response.getEntity();
                if (responseBody.equals("fail")) {
                    // Toasts must be shown on the main thread
                    new Handler(Looper.getMainLooper()).post(() ->
                            Toast.makeText(context, "Something went wrong, try again.", Toast.LENGTH_SHORT).show());
                }
            } catch (ClientProtocolException e) {
                showFailure();
            } catch (IOException e) {
                showFailure();
            }
            return "success";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    /**
     * Starts a new moderator task for each change, with typ "1" to grant the role and "0" to
     * revoke it.
     */
    private void MakeMod(String uname, String gid, String typ) {
        new SendPostReqAsyncTask2().execute(uname, gid, typ);
    }

    /**
     * Returns false when there is no active network, in which case getActiveNetworkInfo gives
     * null. Returns true when a network is connected or still connecting.
     */
    public boolean isOnline() {
        NetworkInfo netInfo = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
