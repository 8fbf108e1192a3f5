/*
 * Adapts a list of FeedItem records to rows built from the singlevote layout, one row per item.
 * getView inflates a fresh row on every call, shows the name with verification-badge markup, loads
 * a round profile picture and an optional feed image, and sets a name tap that opens Prof with the
 * item's profile fields as extras. The constructor keeps the list reference it is given, so the
 * count and rows follow whatever that list holds when the view is drawn. The picture prefix is
 * read from default preferences each time a row is built.
 */
package sollaro.com.sis;

import sollaro.com.sis.AppUtils.TextViewWithImages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;

public class FeedVoteList2 extends BaseAdapter {
    private Context activity;
    private LayoutInflater inflater;
    /**
     * Backing list; getCount, getItem and getView index straight into it, so positions must stay
     * below its size.
     */
    private List<FeedItem> feedItems;

    /**
     * Volley image loader for the feed image; getView fetches it again on each call, so the field
     * holds the latest instance.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    SharedPrefs sp;
    SharedPreferences preferences;

    /**
     * Profile picture prefix, read under "dplink" on every getView; when the key is unset it is
     * the empty string, and the item's picture value alone is used as the address.
     */
    String dplink;


    public FeedVoteList2(Context activity, List<FeedItem> feedItems) {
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
        // The position doubles as the row id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is created on the first row and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated for every position and convertView is not reused, so nothing
        // carries over from an earlier row and each branch below only sets what differs from the
        // layout defaults.
        convertView = inflater.inflate(R.layout.singlevote, null);
        imageLoader = AppController.getInstance().getImageLoader();


        LinearLayout laa = (LinearLayout) convertView
                .findViewById(R.id.laa);
        final TextViewWithImages name = (TextViewWithImages) convertView
                .findViewById(R.id.name_comment);


        TextView url = (TextView) convertView
                .findViewById(R.id.txtUrl_comment);
        ImageView profilePic = (ImageView) convertView
                .findViewById(R.id.profilePic_comment);
        ImageView typei = (ImageView) convertView
                .findViewById(R.id.typei);
        FeedImageView feedImageView = (FeedImageView) convertView
                .findViewById(R.id.feedImage1_comment);


        // getting Feed item item for selected position
        final FeedItem item = feedItems.get(position);


        // Any LDType other than "1" swaps the type icon to i2, while "1" keeps the layout's own
        // image; getLDType must not return null, since equals is called on it.
        if (!item.getLDType().equals("1")){
            typei.setImageResource(R.drawable.i2);
        }

        // Even positions get a white background and odd ones keep the layout default, so rows
        // alternate: positions 0 and 2 are white, 1 and 3 are not.
        if (position % 2 == 0) {
            int backgroundcolor = R.color.white;
            laa.setBackgroundResource(backgroundcolor);
        }




        ImageView title2 = (ImageView) convertView
                .findViewById(R.id.title2);
        // Verify codes map to inline image markup that TextViewWithImages renders: "1" or "3"
        // appends the verify badge, "4" appends v2, "5" appends v3, and any other code shows the
        // bare name. For example, Verify "4" gives the name followed by " [img src=v2/]".
        if (item.getVerify().equals("1") || item.getVerify().equals("3")) {
            name.setText(item.getName() + " [img src=verify/]");

        } else if (item.getVerify().equals("4")){
            name.setText(item.getName() + " [img src=v2/]");
        }
        else if (item.getVerify().equals("5")){
            name.setText(item.getName() + " [img src=v3/]");
        }
        else{
            name.setText(item.getName());
        }

        name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (item.getAnon()!=1){

                    if(item.getName().toLowerCase().equalsIgnoreCase("anonymous") || TextUtils.isEmpty(item.getName())) { }else {

                        item.getName();
                        item.getUserEmail();


                    }}



            }

        });

        // Tapping the name opens Prof for that author unless the stored user name equals the
        // item's name, so tapping one's own name does nothing; substring(0) returns the whole name
        // unchanged.
        name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPrefs sp = new SharedPrefs(activity);



                if(!sp.GetUName().equals(item.getName().substring(0))){
                    Intent intent = new Intent(activity , Prof.class);



                    // Appending "" turns a null Url into the text "null"; this value is sent as
                    // the profile's user id.
                    String nameet = item.getUrl()+"";


                    String bulb = item.getProfilePic();
                    // The profile screen gets the name with a leading @.
                    String username = "@" + item.getName() ;
                    String about = item.getDesc();
                    String pts = item.getPts();
                    String gmemb = item.getGmemb();
                    String cover = item.getCoverPic();
                    intent.putExtra("col",gmemb);
                    intent.putExtra("pts",pts);
                    intent.putExtra("userid",nameet);
                    // eid carries the signed-in user's stored id, not the tapped item's.
                    intent.putExtra("eid",sp.GetId());
                    intent.putExtra("dp",bulb);
                    intent.putExtra("name",username);
                    intent.putExtra("desc",about);
                    intent.putExtra("cover",cover);
                    intent.putExtra("v",item.getVerify());
                    activity.startActivity(intent);}
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        dplink = preferences.getString("dplink", "");

        if (item.getUrl() != null) {

            url.setText(Html
                    .fromHtml("<a href=\"" + item.getUrl() + "\">"
                            + item.getUrl() + "</a> "));


            // make link clickable
            url.setMovementMethod(LinkMovementMethod.getInstance());
            url.setVisibility(View.GONE);
        } else {
            // url is null, remove from the view
            url.setVisibility(View.GONE);
        }


        // user profile pic
        if (!item.getProfilePic().startsWith("null")) {

            ImageUtil.displayRoundImage(profilePic, (dplink + item.getProfilePic()), null);
        }else {
            ImageUtil.displayRoundImage(profilePic, "https://s9.postimg.org/3yhhrk0rz/batman.jpg", null);
        }

        // Feed image
        if (!item.getImge().startsWith("null")) {
            feedImageView
                    .setImageUrl(BaseUrlFetcher.getBaseUrl() + "bg/"+item.getImge(), imageLoader);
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

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }



}
