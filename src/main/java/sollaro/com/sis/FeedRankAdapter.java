/*
 * Binds a ranked list of FeedItem rows, each showing a name, points, a rank and a round avatar
 * loaded through ImageUtil. getView inflates a fresh row, fills it inside a try block, and gives
 * the avatar and the name the same click handler. That handler compares the row's name with the
 * user name stored in SharedPrefs. For any other user it opens Prof with the row's data as extras,
 * but only while isOnline reports a connection; otherwise a dialog offers the system settings. The
 * stored user's own row is shown in bold, even ranks are shaded and rank "1" gets a trophy suffix.
 */
package sollaro.com.sis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

@SuppressLint({"InflateParams"})
public class FeedRankAdapter extends BaseAdapter {

    Context context;
    // Set when the adapter is built and replaced again at the start of every getView call.
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    FragmentManager fm;
    private LayoutInflater inflater;
    private List<FeedItem> feedItems;
    int index;
    public FeedItem item;
    int anon;


    public FeedRankAdapter(Context context, List<FeedItem> feedItems) {
        this.context = context;
        this.feedItems = feedItems;

    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        // Reads straight from the list, so a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item if the list is reordered.
        return position;
    }

    public void setAnon(int anon) {
        this.anon = anon;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is ignored, so bold text or shading
        // set for an earlier item never carries over. That is why no branch below resets them.
        // With a null parent, the layout root's own layout params are not applied.
        convertView = inflater.inflate(R.layout.feed_lead, null);

        imageLoader = AppController.getInstance().getImageLoader();

        TextView name = convertView.findViewById(R.id.iname);
        TextView pts = convertView.findViewById(R.id.pts);
        LinearLayout llo = convertView.findViewById(R.id.llo);
        TextView rank = convertView.findViewById(R.id.rank);
        ImageView dp = convertView.findViewById(R.id.dp);


        // Declared final so the click lambdas can capture it. It shadows the public item field,
        // which getView never sets.
        final FeedItem item = feedItems.get(position);


        dp.setOnClickListener(v -> {
            SharedPrefs prefs = new SharedPrefs(context);
            // substring(0) gives back the whole name, so usern is the row's name. A null name
            // throws here, inside the listener and outside the try block below.
            String usern = item.getName().substring(0);
            // only open profiles of other users
            if (!prefs.GetUName().equals(usern)) {


                Intent i = new Intent(context, Prof.class);
                // The row's getUrl value is sent as the viewed user's id and is turned into a
                // String by concatenation, so a null becomes the text "null".
                String id = "" + item.getUrl();
                String profilePic = item.getProfilePic();
                String desc = item.getDesc();
                String userName = item.getName();
                String points = item.getPts();
                String gmemb = item.getGmemb();
                String coverpic = item.getCoverPic();

                i.putExtra("userid", id);
                // The viewer's own id from SharedPrefs is sent as eid, alongside the viewed user's
                // id.
                i.putExtra("eid", prefs.GetId());
                i.putExtra("dp", profilePic);
                i.putExtra("col", gmemb);
                i.putExtra("pts", points);

                i.putExtra("cover", coverpic);
                i.putExtra("desc", desc);
                // Prof receives the name with an "@" prefix, while the check above compares the
                // bare name.
                i.putExtra("name", "@" + userName);
                // starts the activity
                if (isOnline()) {
                    context.startActivity(i);
                } else {

                    // The dialog cannot be dismissed by back or an outside tap; its only button
                    // opens system settings. The profile is not opened afterwards, so the user has
                    // to tap again.
                    new LovelyStandardDialog(context)
                            .setTopColorRes(R.color.colorPrimary)
                            .setIcon(R.drawable.inf)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .setTitle("Uh-oh..")
                            .setCancelable(false)
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .setPositiveButton("OKAY", v1 -> context.startActivity(new Intent(Settings.ACTION_SETTINGS)))
                            .show();

                }
            }
        });

        // Same steps as the avatar handler, so a change to one usually needs the same change here.
        name.setOnClickListener(v -> {
            SharedPrefs prefs = new SharedPrefs(context);
            String usern = item.getName().substring(0);
            // only open profiles of other users
            if (!prefs.GetUName().equals(usern)) {


                Intent i = new Intent(context, Prof.class);
                String id = "" + item.getUrl();
                String profilePic = item.getProfilePic();
                String desc = item.getDesc();
                String userName = item.getName();
                String points = item.getPts();
                String gmemb = item.getGmemb();
                String coverpic = item.getCoverPic();

                i.putExtra("userid", id);
                i.putExtra("eid", prefs.GetId());
                i.putExtra("dp", profilePic);
                i.putExtra("col", gmemb);
                i.putExtra("pts", points);

                i.putExtra("cover", coverpic);
                i.putExtra("desc", desc);
                i.putExtra("name", "@" + userName);
                // starts the activity
                if (isOnline()) {
                    context.startActivity(i);
                } else {

                    new LovelyStandardDialog(context)
                            .setTopColorRes(R.color.colorPrimary)
                            .setIcon(R.drawable.inf)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .setTitle("Uh-oh..")
                            .setCancelable(false)
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .setPositiveButton("OKAY", v1 -> context.startActivity(new Intent(Settings.ACTION_SETTINGS)))
                            .show();

                }
            }
        });


        // An exception stops the binding at that step and leaves the later views as inflated. For
        // example, a null name skips setText, then fails at the equals call below, so no bold,
        // shading, trophy or avatar is applied.
        try {


            if (item.getName() != null) {

                name.setText(item.getName());


            }


            pts.setText(item.getPts());
            rank.setText(item.getRank());

            SharedPrefs prefs = new SharedPrefs(context);
            // highlight the current user's own row
            if (item.getName().equals(prefs.GetUName())) {

                name.setTypeface(null, Typeface.BOLD);
                pts.setTypeface(null, Typeface.BOLD);
                rank.setTypeface(null, Typeface.BOLD);


            }

            // shade every other row
            if (Integer.parseInt(item.getRank()) % 2 == 0) {
                llo.setBackgroundColor(Color.parseColor("#F5F5F5"));


            }


            // trophy emoji for first place
            if (item.getRank().equals("1")) {

                // The doubled backslashes keep a Java escape sequence in the string as plain text,
                // and unescapeJava turns it into the actual characters appended after the name.
                name.setText(StringEscapeUtils.unescapeJava(item.getName() + " \\ud83c\\udfc6"));

            }


            boolean isEmpty = TextUtils.isEmpty(item.getStatus());


            // A picture name starting with "null" means the row has no picture and gets a fixed
            // default image. Otherwise the file is fetched from the "sdp/" folder under the base
            // URL.
            if (!item.getProfilePic().startsWith("null")) {


                ImageUtil.displayRoundImage(dp, BaseUrlFetcher.getBaseUrl() + "sdp/" + item.getProfilePic(), null);


            } else {

                ImageUtil.displayRoundImage(dp, "https://s9.postimg.org/3yhhrk0rz/batman.jpg", null);


            }
            boolean isEmp = item.getImge().contains("null");


        } catch (Exception ignored) {

        }

        return convertView;
    }

    // Returns false when there is no active network. A network that is still connecting counts as
    // online.
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
