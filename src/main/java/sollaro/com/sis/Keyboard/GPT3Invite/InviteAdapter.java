/*
 * Backs a ListView of FeedItem rows, each showing a name label, a profile image and an invite
 * button, with a new row built on every getView call. Tapping invite opens a bottom-sheet
 * confirmation, and confirming calls inviteUser, which uploads the row's username together with
 * the stored userID and the session token. The server's JSON reply is shown as raw text in a
 * second dialog. The label gets an image-tag marker chosen by the item's verified code. Profile
 * images are loaded with Glide from the deepLink preference prefix joined to the item's picture
 * path.
 */
package sollaro.com.sis.Keyboard.GPT3Invite;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.Keyboard.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class InviteAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String deepLink;
    private List<FeedItem> feedItems;

    public InviteAdapter(Context context, List<FeedItem> feedItems) {
        this.context = context;
        this.feedItems = feedItems;
    }

    /**
     * The request is asynchronous, so the listener builds the result dialog from the adapter's
     * context only after the server answers; nothing is returned to the caller.
     */
    private void inviteUser(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("user", name);
        params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
        params.put("token", MemeKernel.getInstance().getToken());

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "invite_mcg.php")
                .addMultipartParameter(params)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null response shows nothing; otherwise the whole JSON object is shown
                        // as text in a non-cancelable sheet that only the OKAY button closes.
                        if (response != null) {

                            new CFAlertDialog.Builder(context)
                                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                    .setTitle("Invite User")
                                    .setMessage(response.toString())
                                    .setCancelable(false)
                                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss()).show();


                        }
                    }

                    @Override
                    public void onError(ANError error) {

                    }
                });


    }

    @Override
    public int getCount() {
        // Count and items read the list reference passed to the constructor, so edits to that list
        // appear after notifyDataSetChanged.
        return feedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return feedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final FeedItem feedItem = feedItems.get(position);
        // The image prefix is reread from preferences on each bind, so a changed value takes
        // effect on the next row drawn.
        deepLink = ISharedPreferenceUtil.getInstance().getString("dplink");

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated every call and convertView is ignored, so every field of the row
        // comes from feedItem alone.
        View listItem = inflater.inflate(R.layout.s, null);
        TextViewWithImages username = listItem.findViewById(R.id.tvname);
        ImageView user_bg = listItem.findViewById(R.id.user_Image);
        FancyButton ib = listItem.findViewById(R.id.invite);

        ib.setBackground(ContextCompat.getDrawable(context, R.drawable.history_bg));
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Invite User")
                        .setMessage("Do you want to invite " + feedItem.getUsername() + " to use AMY \uD83D\uDC78?")
                        .addButton("YES!", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> {

                            // The target name comes from the feedItem captured for this row when
                            // the listener was created.
                            inviteUser(feedItem.getUsername());
                            dialogInterface.dismiss();

                        }).addButton("CANCEL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss()).show();
            }
        });

        // Any exception while filling the row, such as a null verified code or non-numeric points
        // in parseInt, is caught, and the row is returned with whatever was set before it.
        try {
            if (feedItem.getUsername() != null) {
                // Codes "1" and "3" share the verify tag, "4" maps to v2 and "5" to v3; any other
                // code, or a null one that throws, leaves the bare name.
                if (feedItem.getVerified().equals("1") || feedItem.getVerified().equals("3")) {
                    username.setText(feedItem.getUsername() + " [img src=verify/]");

                } else if (feedItem.getVerified().equals("4")) {
                    username.setText(feedItem.getUsername() + " [img src=v2/]");
                } else if (feedItem.getVerified().equals("5")) {
                    username.setText(feedItem.getUsername() + " [img src=v3/]");
                } else {
                    username.setText(feedItem.getUsername());
                }
            }

            // Flagged users above the score threshold get a trophy emoji
            if (feedItem.getBadge().equals("1") && Integer.parseInt(feedItem.getPoints()) > 50000) {

                if (feedItem.getVerified().equals("1") || feedItem.getVerified().equals("3")) {
                    // Only the name and escape sequence pass through unescape, turning the escaped
                    // surrogate pair into one character; the tag is appended afterwards, two
                    // spaces apart.
                    username.setText(CustomStringEscapeUtils.unescape(feedItem.getUsername() + " \\ud83c\\udfc6") + "  [img src=verify/]");

                } else if (feedItem.getVerified().equals("4")) {
                    username.setText(feedItem.getUsername() + " [img src=v2/]");
                } else if (feedItem.getVerified().equals("5")) {
                    username.setText(feedItem.getUsername() + " [img src=v3/]");
                } else {
                    username.setText(CustomStringEscapeUtils.unescape(feedItem.getUsername() + " \\ud83c\\udfc6"));
                }
            }

            //bgpic empty
            if (TextUtils.isEmpty(feedItem.getCover())) {

            }

            // Paths beginning with "null" skip loading and keep the layout's default image;
            // otherwise Glide loads the prefix plus the path into the row's image view.
            if (!feedItem.getProfilePic().startsWith("null")) {

                Glide.with(context).load(deepLink + feedItem.getProfilePic()).into(user_bg);
            }

        } catch (Exception e) {

        }


        return listItem;
    }


}
