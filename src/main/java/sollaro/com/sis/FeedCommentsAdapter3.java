/*
 * Displays a list of comments as rows, and lets the user copy, edit or delete a comment from a
 * long-press-style menu on its text. getView builds each row from a FeedItem: the author line with
 * an optional badge marker, the comment text, any attached image, and a tap target that opens the
 * author's profile. Editing and deleting go through EditComment and DeleteComment, which post to
 * the server on an AsyncTask and show the server's reply in a bottom-sheet dialog unless it is
 * "1". A deleted comment is hidden at once by setting its item's check3 flag to "1", which getView
 * reads to keep the row hidden when the list is redrawn.
 */
package sollaro.com.sis;

import sollaro.com.sis.AppUtils.TextViewWithImages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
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

import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;

/**
 * Adapter over a caller-owned list of FeedItem; the list is read in place, so changes the caller
 * makes show up on the next redraw.
 */
public class FeedCommentsAdapter3 extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ClipData myClip;
    private ClipboardManager myClipboard;
    private List<FeedItem> feedItems;
    /**
     * Preferences wrapper built once from the activity; getView uses it for the username mention
     * check, while the listeners build fresh instances.
     */
    SharedPrefs sp;
    /**
     * Shared by both network tasks: each overwrites it with the latest server reply, and
     * onPostExecute reads this field rather than its own argument. A request that fails with an
     * exception leaves the previous reply here, or null if none has arrived yet.
     */
    String responseBody;
    /**
     * Set to "1" by DeleteComment when the server replies "1"; nothing in this class reads it
     * back.
     */
    String deleted = "0";
    TextView statusMsg;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Menu labels for the comment dialog; replaced on each tap with one entry for other people's
     * comments or three for the user's own.
     */
    String animals[] = {"COPY"};


    public FeedCommentsAdapter3(Activity activity, List<FeedItem> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
        sp = new SharedPrefs(activity);

    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    String word = "";

    /**
     * Builds one comment row; a fresh layout is inflated on every call, so the convertView handed
     * in by the list is not reused.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.comments_item2, null);

        imageLoader = AppController.getInstance().getImageLoader();

        /**
         *
         * INITIALIZATIONS
         *
         * **/
        final Vibrator vibe = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        TextViewWithImages name = (TextViewWithImages) convertView
                .findViewById(R.id.name_comment);


        final TextView statusMsg = (TextView) convertView
                .findViewById(R.id.txtStatusMsg_comment);
        TextView url = (TextView) convertView.findViewById(R.id.txtUrl_comment);
        final FeedImageView feedImageView = (FeedImageView) convertView
                .findViewById(R.id.feedImage1_comment);
        RelativeLayout relative = (RelativeLayout) convertView
                .findViewById(R.id.relative);

        final LinearLayout commentBox = (LinearLayout) convertView.findViewById(R.id.commentboxa);


        final FeedItem item = feedItems.get(position);

        // check3 equal to "1" marks a comment deleted locally; if the getter fails, for example on
        // a null flag, the box keeps its layout default visibility.
        try {
            if (item.getCheck3().equals("1"))
                commentBox.setVisibility(View.GONE);
            else
                commentBox.setVisibility(View.VISIBLE);
        } catch (Exception ee) {

        }
        // Dark mode is read on every row so the mention highlight below follows the current theme
        // setting.
        boolean isDarkModeOn = activity.getSharedPreferences("sharedPrefsModes", Context.MODE_PRIVATE)
                .getBoolean("isDarkModeOn", false);

        // The user's own comments are right-aligned; everyone else's get the alternate bubble
        // background and a dark grey text colour.
        if (item.getAdmin().equals(new SharedPrefs(activity).GetId())) {
            name.setGravity(Gravity.RIGHT);
            statusMsg.setGravity(Gravity.RIGHT);
            relative.setGravity(Gravity.RIGHT);
        } else {
            statusMsg.setBackgroundResource(R.drawable.my_message2);

            statusMsg.setTextColor(Color.parseColor("#424242"));

        }

        // Status text is stored Java-escaped (see the edit path, which escapes before saving), so
        // it is unescaped for display.
        if (!TextUtils.isEmpty(item.getStatus())) {

            // A comment containing the current user's username counts as a mention; when someone
            // else wrote it, the whole box is tinted, dark grey in dark mode and light grey
            // otherwise.
            if (item.getStatus().contains(sp.GetUName())) {

                statusMsg.setText(StringEscapeUtils.unescapeJava(item.getStatus()));
                statusMsg.setVisibility(View.VISIBLE);
                if (!item.getAdmin().equals(new SharedPrefs(activity).GetId())) {
                    if (isDarkModeOn) {
                        commentBox.setBackgroundColor(Color.parseColor("#212121"));
                    } else {
                        commentBox.setBackgroundColor(Color.parseColor("#F5F5F5"));
                    }
                }

            } else {
                statusMsg.setText(StringEscapeUtils.unescapeJava(item.getStatus()));
                statusMsg.setVisibility(View.VISIBLE);
            }
        } else {
            // status is empty, remove from view
            statusMsg.setVisibility(View.GONE);
        }

        // Tapping the comment text vibrates briefly and opens a menu titled with the quoted
        // comment.
        statusMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builder
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        activity);

                // Title
                alert.setTitle("\"" + StringEscapeUtils.unescapeJava(item.getStatus() + "\""));

                vibe.vibrate(50);


                // Row of Items
                if (item.getUrl().equals(new SharedPrefs(activity).GetId())) {
                    animals = new String[]{"COPY", "DELETE", "EDIT"};
                } else {
                    animals = new String[]{"COPY"};
                }
                // Item indices follow the animals array: 0 is COPY, 1 is DELETE, 2 is EDIT, so
                // cases 1 and 2 can only be reached from the three-item menu shown to the author.
                alert.setItems(animals, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                String text = StringEscapeUtils.unescapeJava(item.getStatus());
                                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                android.content.ClipData clip = android.content.ClipData.newPlainText(null, text);
                                // With no clipboard service the handler returns without copying.
                                if (clipboard == null) {
                                    return;
                                } else
                                    clipboard.setPrimaryClip(clip);

                                break;

                            case 2:
                                // The edit dialog uses a custom layout prefilled with the
                                // unescaped comment text.
                                final AlertDialog dialogBuilder = new AlertDialog.Builder(activity).create();
                                LayoutInflater inflater = activity.getLayoutInflater();
                                final View dialogView = inflater.inflate(R.layout.custom_dialog, null);
                                final EditText edt = dialogView.findViewById(R.id.edt_comment);
                                TextView edit = dialogView.findViewById(R.id.buttonSubmit);
                                TextView delete = dialogView.findViewById(R.id.buttonCancel);

                                edt.setText(StringEscapeUtils.unescapeJava(item.getStatus()));

                                // The buttonSubmit view only dismisses the dialog without sending
                                // anything.
                                edit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialogBuilder.dismiss();
                                    }
                                });
                                // The buttonCancel view is the one that sends the edit: the old
                                // text is escaped again to match the stored form, so the server
                                // receives both old and new text escaped.
                                delete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        EditComment(
                                                new SharedPrefs(activity).GetId(),
                                                item.getLDType() + "",
                                                StringEscapeUtils.escapeJava(item.getStatus()),
                                                StringEscapeUtils.escapeJava(edt.getText() + ""));
                                        // The row and item are updated before the server answers,
                                        // and keep the escaped form, which getView unescapes on
                                        // the next redraw.
                                        statusMsg.setText(StringEscapeUtils.escapeJava(edt.getText() + ""));
                                        item.setStatus(StringEscapeUtils.escapeJava(edt.getText() + ""));
                                        dialogBuilder.dismiss();

                                    }
                                });

                                dialogBuilder.setView(dialogView);
                                dialogBuilder.show();
                                break;

                            case 1:
                                // Deletion asks for confirmation in a non-cancelable bottom sheet;
                                // only YES sends the request.
                                new CFAlertDialog.Builder(activity)
                                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                        .setTitle("Delete Comment")
                                        .setCancelable(false)
                                        .setMessage("Do you want to delete this comment?")
                                        .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog1, which1) -> {
                                            dialog1.dismiss();
                                            DeleteComment(
                                                    new SharedPrefs(activity).GetId(),
                                                    item.getLDType() + "",
                                                    StringEscapeUtils.escapeJava(item.getStatus()));


                                            // Hides the row immediately and marks the item so
                                            // later getView calls keep it hidden, whatever the
                                            // server later replies.
                                            item.setCheck3("1");
                                            commentBox.setVisibility(View.GONE);
                                        })
                                        .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog1, which1) -> dialog1.dismiss())
                                        .show();

                                break;

                        }
                    }
                });

                alert.create().show();

            }
        });


        // Tapping the author line opens the author's profile, but only while a network is active.
        name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isOnline()) {
                    SharedPrefs sp = new SharedPrefs(activity);
                    // An empty name shows the not-connected message instead of opening a profile.
                    if (item.getName().equals("")) {
                        new CFAlertDialog.Builder(activity)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Uh-oh..")
                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog1, which) -> dialog1.dismiss())
                                .show();


                    } else if (sp.GetUName().equals(item.getName().substring(0))) {
                        return;
                    } else if (item.getAnon() != 0) {
                        return;
                    } else {
                        Intent in = new Intent(activity, Prof.class);
                        String id = item.getUrl() + "";
                        String dp = item.getProfilePic();
                        String uname = item.getName();
                        String desc = item.getDesc();
                        String commenterName = item.getName();
                        String points = item.getPts();
                        String col = item.getGmemb();
                        String cover = item.getaid();
                        in.putExtra("userid", id);
                        in.putExtra("eid", sp.GetId());
                        in.putExtra("dp", dp);
                        // Numbers up to 9 get two leading spaces, so "7" is sent as "  7" while
                        // "12" is sent unchanged; a col value that is not an integer makes
                        // parseInt throw here.
                        if (Integer.parseInt(col) > 9) {
                            in.putExtra("col", col + "");
                        } else
                            in.putExtra("col", "  " + col);
                        in.putExtra("pts", points);
                        in.putExtra("cover", cover);
                        in.putExtra("desc", desc);
                        // The profile screen receives the author's name with an "@" prefix and v
                        // set to "0".
                        in.putExtra("name", "@" + commenterName);
                        in.putExtra("v", "0");
                        activity.startActivity(in);

                    }
                }
            }
        });

        // The badge markers are tags that TextViewWithImages turns into images: verify values 1
        // and 3 share one marker, 4 and 5 each have their own, and any other value shows no badge.
        if (!item.getName().equals("")) {

            if (item.getVerify().equals("1") || item.getVerify().equals("3")) {
                name.setText(item.getName() + " [img src=verify/] \u2022 " + item.getTimeStamp());
            } else if (item.getVerify().equals("4")) {
                name.setText(item.getName() + " [img src=v2/] \u2022 " + item.getTimeStamp());
            } else if (item.getVerify().equals("5")) {
                name.setText(item.getName() + " [img src=v3/] \u2022 " + item.getTimeStamp());
            } else {
                name.setText(item.getName() + " \u2022 " + item.getTimeStamp());
            }
        }

        // Url link, always hidden
        if (item.getUrl() != null) {
            // The link is built and made clickable but the view is hidden in both branches.
            url.setText(Html.fromHtml("<a href=\"" + item.getUrl()
                    + "\">" + item.getUrl() + "</a> "));

            // Making url clickable
            url.setMovementMethod(LinkMovementMethod.getInstance());
            url.setVisibility(View.GONE);
        } else {
            // url is null, remove from the view
            url.setVisibility(View.GONE);
        }

        // user profile pic is not shown here
        String picName = item.getProfilePic();
        picName.startsWith("null");

        // Feed image
        picName = item.getImge();
        // Image names beginning with "null" mean there is no attachment; otherwise the image loads
        // from the base URL's bg/ folder through the shared Volley ImageLoader.
        if (!picName.startsWith("null")) {
            feedImageView.setImageUrl(BaseUrlFetcher.getBaseUrl() + "bg/" + picName, imageLoader);
            feedImageView.setVisibility(View.VISIBLE);
            feedImageView
                    .setResponseObserver(new FeedImageView.ResponseObserver() {
                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
        } else {
            feedImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Sends the delete in the background with the user id, the item's LDType as mid, the escaped
     * comment text, and the device's Firebase token.
     */
    private void DeleteComment(final String userId, final String memeId, final String msg) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                final String userId = params[0];
                final String memeId = params[1];
                final String msg = params[2];
                SharedPrefs sp = new SharedPrefs(activity);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("uname", userId));
                nameValuePairs.add(new BasicNameValuePair("mid", memeId));
                nameValuePairs.add(new BasicNameValuePair("com", msg));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(
                            BaseUrlFetcher.getBaseUrl() + "api/delete_comment.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    final HttpResponse response = httpClient.execute(httpPost);
                    final HttpEntity resEntity = response.getEntity();

                    // The reply body is stored in the shared field; the check against "success"
                    // has no effect on the result.
                    responseBody = EntityUtils.toString(resEntity);
                    final HttpEntity response1 = resEntity;
                    if (responseBody.equals("success")) {

                    } else {

                    }
                } catch (ClientProtocolException e) {

                } catch (IOException e) {

                }

                return responseBody;
            }

            @Override
            protected void onPostExecute(final String msg) {
                super.onPostExecute(msg);
                // Only a reply of exactly "1" counts as success; any other reply text is shown to
                // the user in a dialog.
                if ("1".equals(responseBody)) {
                    deleted = "1";

                } else {

                    new CFAlertDialog.Builder(activity)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Meme Chat")
                            .setCancelable(false)
                            .setMessage(responseBody)
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog1, which) -> dialog1.dismiss())
                            .show();

                }
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(userId, memeId, msg);


    }

    /**
     * Same request shape as DeleteComment with the new text added as "edited", posted to
     * edit_comment.php.
     */
    private void EditComment(final String userId, final String memeId, final String msg, final String edit) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                final String userId = params[0];
                final String memeId = params[1];
                final String msg = params[2];
                final String edit = params[3];
                SharedPrefs sp = new SharedPrefs(activity);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("uname", userId));
                nameValuePairs.add(new BasicNameValuePair("mid", memeId));
                nameValuePairs.add(new BasicNameValuePair("com", msg));
                nameValuePairs.add(new BasicNameValuePair("edited", edit));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(
                            BaseUrlFetcher.getBaseUrl() + "api/edit_comment.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    final HttpResponse response = httpClient.execute(httpPost);
                    final HttpEntity resEntity = response.getEntity();

                    responseBody = EntityUtils.toString(resEntity);
                    final HttpEntity response1 = resEntity;
                    if (responseBody.equals("success")) {

                    } else {

                    }
                } catch (ClientProtocolException e) {

                } catch (IOException e) {

                }

                // Always returns "success"; the outcome is judged in onPostExecute from the shared
                // responseBody field instead.
                return "success";
            }

            @Override
            protected void onPostExecute(final String msg) {
                super.onPostExecute(msg);
                // As with delete, only "1" is silent; any other reply is shown to the user.
                if ("1".equals(responseBody)) {

                } else {

                    new CFAlertDialog.Builder(activity)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Meme Chat")
                            .setCancelable(false)
                            .setMessage(responseBody)
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog1, which) -> dialog1.dismiss())
                            .show();
                }
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(userId, memeId, msg, edit);

    }


    // checking Internet Connection
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Fetches a bitmap from a URL off the main thread and places it in the given ImageView.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                // Any failure, including a bad URL or a read error, is printed and leaves the
                // bitmap null.
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIcon11;
        }


        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread; a null result clears the image view.
            bmImage.setImageBitmap(result);
        }
    }
}
