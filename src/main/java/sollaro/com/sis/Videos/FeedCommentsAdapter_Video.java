/*
 * Renders video comments in a ListView and lets the user copy, delete or edit them. getView
 * inflates a fresh row for each comment and aligns it by whether the stored user id matches the
 * comment's admin value. It tints other people's comments that contain the stored user name, and
 * builds the name line with a badge chosen by the verify value. Tapping the comment text opens a
 * menu whose DELETE and EDIT entries call DeleteComment and EditComment; each posts a form on an
 * AsyncTask and passes its answer to onPostExecute through the shared responseBody field. Tapping
 * the name opens Prof with the author's details, or a settings prompt when offline.
 */
package sollaro.com.sis.Videos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.provider.Settings;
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

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.TextViewWithImages;

public class FeedCommentsAdapter_Video extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<FeedItem> feedItems;
    ImageLoader imageLoader = AppController.getInstance()
            .getImageLoader();
    /**
     * Starts as "0" and is set to "1" by DeleteComment's onPostExecute when the server answers
     * "1"; nothing in this class sets it back.
     */
    String deleted = "0";
    SharedPrefs prefs;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    /**
     * Written by the background step of both DeleteComment and EditComment and read by their
     * onPostExecute, which decide from this field rather than from the value passed to them.
     */
    String responseBody;
    /**
     * This field is reassigned on every getView call. Click handlers use a per-row local copy
     * taken in getView, so they update their own row.
     */
    TextView statusMsg;
    /**
     * Replaced on each tap of a comment before the dialog is built; its order COPY, DELETE, EDIT
     * must match switch cases 0, 1 and 2 in the menu listener.
     */
    String[] menuOptions = {"COPY"};
    String word = "";

    /**
     * The list is kept by reference, so getCount and getView always read its current contents.
     */
    public FeedCommentsAdapter_Video(Activity activity,
                                     List<FeedItem> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
        prefs = new SharedPrefs(activity);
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
        // The id is just the row position, not a value from the comment.
        return position;
    }

    @Override
    public View getView(int location, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating on every call instead of reusing convertView gives each row new views, so
        // gravity, backgrounds and listeners set for one comment never carry over to another. With
        // a null root, the layout params of the XML root are not resolved against the list.
        convertView = inflater.inflate(R.layout.comments_item2, null);

        imageLoader = AppController.getInstance().getImageLoader();

        // Captured by the comment click listener for a 50 ms buzz when the menu opens.
        Vibrator vibe = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE) ;

        TextViewWithImages name = (TextViewWithImages) convertView
                .findViewById(R.id.name_comment);
        statusMsg = (TextView) convertView
                .findViewById(R.id.txtStatusMsg_comment);
        final TextView rowStatusMsg = statusMsg;
        TextView url = (TextView) convertView.findViewById(R.id.txtUrl_comment);
        FeedImageView feedImageView = (FeedImageView) convertView
                .findViewById(R.id.feedImage1_comment);
        RelativeLayout story = convertView.findViewById(R.id.relative);

        LinearLayout commentboxa = convertView.findViewById(R.id.commentboxa);

        final FeedItem item = feedItems.get(location);

        // check3 equal to "1" hides the whole comment box. The delete action sets it, so the row
        // stays hidden when the list redraws. Any exception, such as equals on a null check3, is
        // swallowed, leaving the layout's default visibility.
        try {
            if (item.getCheck3().equals("1")) {
                commentboxa.setVisibility(View.GONE);

            } else {
                commentboxa.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){

        }

        // The dark mode flag comes from the "sharedPrefsModes" preference file and only affects
        // the mention highlight below.
        SharedPreferences sp = activity.getSharedPreferences("sharedPrefsModes", Context.MODE_PRIVATE);
        Boolean isDarkModeOn = sp.getBoolean("isDarkModeOn", false);


        // A comment whose admin value equals the stored user id is right-aligned and keeps the
        // layout's own background. Any other comment gets the my_message2 background and #424242
        // text.
        if(item.getAdmin().equals(new  SharedPrefs(activity).GetId())){
            name.setGravity(Gravity.RIGHT);
            statusMsg.setGravity(Gravity.RIGHT);
            story.setGravity(Gravity.RIGHT);


        } else {
            statusMsg.setBackgroundResource(R.drawable.my_message2);
            statusMsg.setTextColor(Color.parseColor("#424242"));

        }



        // An empty or null status hides the text view; otherwise the text is shown unescaped in
        // both branches, so the branches differ only in the mention tint.
        if (!TextUtils.isEmpty(item.getStatus())) {
            // A plain substring test against the stored user name. For example, with user name
            // "bob", both "hi bob" and "bobby" match and tint the box.
            if( item.getStatus().contains(prefs.GetUName()))
            {
                // unescapeJava turns stored escape sequences back into characters, for example a
                // stored backslash-n pair becomes a real line break.
                statusMsg.setText(StringEscapeUtils.unescapeJava(item.getStatus()));
                statusMsg.setVisibility(View.VISIBLE);

                // The user's own comments are never tinted, even when they contain the user name.
                if(item.getAdmin().equals(new  SharedPrefs(activity).GetId())){

                } else {
                    if (isDarkModeOn) {

                        commentboxa.setBackgroundColor(Color.parseColor("#212121"));

                    } else {
                        commentboxa.setBackgroundColor(Color.parseColor("#F5F5F5"));
                    }
                }

            }else{
            statusMsg.setText(StringEscapeUtils.unescapeJava(item.getStatus()));
            statusMsg.setVisibility(View.VISIBLE);
            }
        } else {
            // status is empty, remove from view
            statusMsg.setVisibility(View.GONE);
        }

        // The menu title wraps the unescaped text in quotes. The closing quote is appended before
        // unescaping, the opening one after.
        statusMsg.setOnClickListener(new View.OnClickListener(){ @Override
        public void onClick(View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("\""+StringEscapeUtils.unescapeJava(item.getStatus()+"\""));

            vibe.vibrate(50);


            // Ownership for the menu is checked on getUrl, while alignment above uses getAdmin, so
            // the two can follow different fields.
            if (item.getUrl().equals(new SharedPrefs(activity).GetId())) {
                // Own comments can also be deleted or edited
                menuOptions = new String[]{"COPY", "DELETE", "EDIT"};
            } else {
                menuOptions = new String[]{"COPY",};
            }
            builder.setItems(menuOptions, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index of the tapped entry in menuOptions; for other
                            // users' comments only case 0 can occur.
                            switch (which) {
                                case 0:


                                    // The copied text is the unescaped form the user sees, not the
                                    // stored escaped form.
                                    String text = StringEscapeUtils.unescapeJava(item.getStatus());

                                    ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(null, text);

                                    // With no clipboard service the listener returns without
                                    // copying.
                                    if (clipboard == null) {
                                        return;
                                    }
                                    clipboard.setPrimaryClip(clip);

                                    break;
                                case 1:
                                    // A bottom sheet asks for confirmation before anything is
                                    // sent.
                                    new CFAlertDialog.Builder(activity)
                                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                            .setTitle("Delete Comment")
                                            .setCancelable(false)
                                            .setMessage("Do you want to delete this comment?")
                                            .addButton("YES",-1,-1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                                    CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (confirmDialog, buttonIndex) ->{
                                                        //dismiss dialog
                                                        confirmDialog.dismiss();
                                                        // Posts the stored user id, the item's LDType value
                                                        // as text and the status passed through escapeJava.
                                                        DeleteComment(new SharedPrefs(activity).GetId(), item.getLDType()+"", StringEscapeUtils.escapeJava(item.getStatus()));
                                                        // The row is hidden right away, before the server
                                                        // replies. If the server rejects the delete, a
                                                        // dialog shows its message but the row stays hidden
                                                        // and check3 stays "1".
                                                        item.setCheck3("1");
                                                        commentboxa.setVisibility(View.GONE);
                                                    })
                                            .addButton("NO",-1,-1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                                    CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (confirmDialog, buttonIndex) -> {
                                                        //dismiss dialog
                                                        confirmDialog.dismiss();
                                                    })
                                            .show();
                                    break;
                                case 2:
                                    // The edit dialog uses custom_dialog with an EditText and two
                                    // tappable text views.
                                    final AlertDialog dialogBuilder = new AlertDialog.Builder(activity).create();
                                    LayoutInflater inflater = activity.getLayoutInflater();
                                    final View dialogView = inflater.inflate(R.layout.custom_dialog, null);

                                    final EditText editText = (EditText) dialogView.findViewById(R.id.edt_comment);
                                    final TextView buttonSubmit = (TextView) dialogView.findViewById(R.id.buttonSubmit);
                                    final TextView buttonCancel = (TextView) dialogView.findViewById(R.id.buttonCancel);

                                    // The field is prefilled with the unescaped text so the user
                                    // edits real line breaks rather than escape sequences.
                                    editText.setText(StringEscapeUtils.unescapeJava(item.getStatus()));


                                    // The view with id buttonSubmit only closes the dialog and
                                    // sends nothing.
                                    buttonSubmit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            dialogBuilder.dismiss();
                                        }

                                    });
                                    // The view with id buttonCancel is the one that sends the edit
                                    // and updates the row.
                                    buttonCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Sends both the old and the new text through
                                            // escapeJava, and the row is changed at once, without
                                            // waiting for the server's answer.
                                            EditComment(new SharedPrefs(activity).GetId(), item.getLDType()+"",
                                                    StringEscapeUtils.escapeJava(item.getStatus()), StringEscapeUtils.escapeJava(editText.getText()+""));
                                            // The new text is shown as typed. The item keeps the
                                            // escaped form, which getView unescapes.
                                            rowStatusMsg.setText(editText.getText()+"");
                                            item.setStatus(StringEscapeUtils.escapeJava(editText.getText()+""));
                                            dialogBuilder.dismiss();
                                        }
                                    });

                                    dialogBuilder.setView(dialogView);
                                    dialogBuilder.show();

                                    break;
                            }
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();

             }
         });

        // Opens the author's profile only when online and only for a named, non-anonymous author
        // other than the current user.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (isOnline()) {

                    SharedPrefs prefs = new SharedPrefs(activity);

                        // An empty name does nothing.
                        if (!item.getName().equals("")) {
                            // substring(0) returns the whole name, so this compares the full name
                            // with the stored user name. Either a match or any non-zero anon value
                            // leaves the tap without effect.
                            if (prefs.GetUName().equals(item.getName().substring(0))
                                    || item.getAnon() != 0) {
                            } else {

                                Intent i = new Intent(activity, Prof.class);

                                // Concatenating with "" turns a null url into the text "null"
                                // rather than passing null.
                                String urlid = item.getUrl()+"";
                                String dp =item.getProfilePic();
                                String name = item.getName();
                                String desc = item.getDesc();
                                String pts = item.getPts();

                                String col = item.getGmemb();
                                String cov = item.getaid();


                                i.putExtra("userid", urlid);
                                i.putExtra("eid", prefs.GetId());
                                i.putExtra("dp", dp);
                                // col must parse as an int, or this throws NumberFormatException.
                                // Values up to 9 get two leading spaces, for example "7" becomes "
                                // 7", while "12" passes as "12".
                                if (Integer.parseInt(col) > 9){
                                    i.putExtra("col", "" + col);
                                } else {
                                    i.putExtra("col", "  " + col);
                                }
                                i.putExtra("pts", pts);
                                i.putExtra("cover", cov);
                                i.putExtra("desc", desc);
                                // The handle is passed with an "@" prefix.
                                i.putExtra("name", "@" + name);
                                i.putExtra("v", "0");


                                activity.startActivity(i);

                            }
                        }
                    } else {
                            // Offline, a bottom sheet is shown instead, and its OKAY button opens
                            // the system Settings screen before dismissing.
                            new CFAlertDialog.Builder(activity)
                                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                    .setTitle("Uh-oh..")
                                    .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                    .addButton("OKAY", -1, -1,
                                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                            (dialog, which2) -> {
                                                //dismiss dialog
                                                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                                dialog.dismiss();
                                            })
                                    .show();


                    }

            }
        });


        // Name with verification badge and timestamp
            if (!item.getName().equals("")) {
            // verify "1" or "3" adds the verify image markup, "4" adds v2 and "5" adds v3; any
            // other value shows no badge. For name "ana", verify "4" and timestamp "2h" the text
            // is "ana [img src=v2/] • 2h". An empty name leaves the view's layout text untouched.
            if (item.getVerify().equals("1") ||
                    item.getVerify().equals("3")) {
                name.setText(item.getName() + " " + "[img src=verify/]" + " " + "\u2022" + " " + item.getTimeStamp());
            } else if (item.getVerify().equals("4")) {
                name.setText(item.getName() + " " + "[img src=v2/]" + " " + "\u2022" + " " + item.getTimeStamp());
            } else if (item.getVerify().equals("5")) {
                name.setText(item.getName() + " " + "[img src=v3/]" + " " + "\u2022" + " " + item.getTimeStamp());
            } else {
                name.setText(item.getName() + " " + "\u2022" + " " + item.getTimeStamp());
            }
        }

        // Checking for null feed url
        if (item.getUrl() != null) {
            url.setText(Html.fromHtml("<a href=\"" + item.getUrl() + "\">"
                    + item.getUrl() + "</a> "));

            // Making url clickable
            url.setMovementMethod(LinkMovementMethod.getInstance());
            url.setVisibility(View.GONE);
        } else {
            // url is null, remove from the view
            url.setVisibility(View.GONE);
        }

        // Feed image
        if (item.getProfilePic().startsWith("null")) {


        }
        // An image value that begins with the text "null" hides the image view; anything else is
        // appended to the backend "bg/" path and loaded through the shared Volley ImageLoader.
        if (!item.getImge().startsWith("null")) {
            feedImageView.setImageUrl("https://app-backend.example/bg/" + item.getImge(), imageLoader);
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
     * Posts a delete request on an AsyncTask and, on the main thread, sets deleted to "1" when the
     * body is exactly "1" or shows the body in a dialog otherwise.
     */
    private void DeleteComment(String email, String gid, String msg) {

        // The local class reads the enclosing method's arguments directly, so the params given to
        // execute only mirror them.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                String uid = params[0];
                String eid2 = params[1];
                String com = params[2];
                SharedPrefs sp = new SharedPrefs(activity);
                // The form carries uname, vid, com and the Firebase instance token.
                List nameValuePairs = new ArrayList<NameValuePair>();
                // Adding All values to Params.
                nameValuePairs.add(new BasicNameValuePair("uname", email));
                nameValuePairs.add(new BasicNameValuePair("vid", gid));
                nameValuePairs.add(new BasicNameValuePair("com", msg));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    // Url Of Your WebService where you want to post data.
                    String url = "https://app-backend.example/sis/delvidcom.php";


                    HttpPost httpPost = new HttpPost(url);
                    // Without a charset, UrlEncodedFormEntity encodes as ISO-8859-1. escapeJava
                    // has already turned non-ASCII characters in the comment text into backslash-u
                    // escapes, so they pass through unchanged.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);

                    // The body is read fully into the shared field. On a network error the field
                    // gets a short message instead.
                    responseBody = EntityUtils.toString(response.getEntity());


                    HttpEntity httpEntity = response.getEntity();
                    if (responseBody.equals("success")) {


                    }

                } catch (ClientProtocolException cpe) {
                    responseBody = "Could not reach the server. Please try again.";
                } catch (IOException ioe) {
                    responseBody = "Could not reach the server. Please try again.";
                }

                // A network failure returns the message set in the catch blocks, which then
                // differs from "1" and is shown to the user.
                return responseBody;


            }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The server answers "1" on success. Any other body, including the message set
                // after a failure, is shown to the user.
                if ("1".equals(responseBody)){
                    deleted = "1";

                }else {
                    new CFAlertDialog.Builder(activity)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Meme Chat")
                            .setMessage(responseBody)
                            .addButton("OKAY",-1,-1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                    CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                        //dismiss dialog
                                        dialog.dismiss();
                                    })
                            .show();
                }
            }
        }
        // The three values passed to execute arrive in doInBackground as params 0 to 2.
        SendPostReqAsyncTask sendCommentReqAsyncTask = new SendPostReqAsyncTask();
        sendCommentReqAsyncTask.execute(email, gid, msg);

    }
    /**
     * Posts an edit with the same fields as DeleteComment plus "edited" for the new text; a body
     * of exactly "1" is silent, and any other body or failure message is shown in a dialog.
     */
    private void EditComment(String email, String gid, String msg, String edit) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                String uid = params[0];
                String eid2 = params[1];
                String com = params[2];
                String code = params[3];
                SharedPrefs sp = new SharedPrefs(activity);
                List nameValuePairs = new ArrayList<NameValuePair>();
                // Adding All values to Params.
                nameValuePairs.add(new BasicNameValuePair("uname", email));
                nameValuePairs.add(new BasicNameValuePair("vid", gid));
                nameValuePairs.add(new BasicNameValuePair("com", msg));
                nameValuePairs.add(new BasicNameValuePair("edited", edit));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    // Url Of Your WebService where you want to post data.
                    String url = "https://app-backend.example/sis/edit_vidcom.php";


                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);

                    responseBody = EntityUtils.toString(response.getEntity());


                    HttpEntity httpEntity = response.getEntity();
                    if (responseBody.equals("success")) {


                    }

                } catch (ClientProtocolException cpe) {
                    responseBody = "Could not reach the server. Please try again.";
                } catch (IOException ioe) {
                    responseBody = "Could not reach the server. Please try again.";
                }

                // The returned value is ignored; onPostExecute decides from responseBody.
                return "success";


            }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if ("1".equals(responseBody)){

                }else {
                    new CFAlertDialog.Builder(activity)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Meme Chat")
                            .setMessage(responseBody)
                            .addButton("OKAY",-1,-1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                    CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                        //dismiss dialog
                                        dialog.dismiss();
                                    })
                            .show();
                }
            }
        }
        SendPostReqAsyncTask sendCommentReqAsyncTask = new SendPostReqAsyncTask();
        sendCommentReqAsyncTask.execute(email, gid, msg, edit);

    }
    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Downloads a bitmap from a URL in the background and sets it on the given ImageView on the
     * main thread.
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
                InputStream in = new java.net.URL(urldisplay).openStream();
                // decodeStream returns null for data it cannot decode, and any exception is
                // printed and also leaves null.
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // A null result clears the image view.
            bmImage.setImageBitmap(result);
        }

    }
}
