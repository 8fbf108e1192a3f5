/*
 * Shows stickers with a name, a picture loaded by Glide from the server's stickers folder, and a
 * save toggle backed by DBHelper. It uses DBHelper's insertData2, agetName2 and deleteData3 calls
 * rather than the ones FeedStickRAdapter uses. When a row is bound, agetName2 tells whether the
 * sticker id is stored. A stored id gives the check icon and the tag "ab". A click either saves
 * the loaded bitmap through saveImageInDB or deletes the entry. It then swaps the icon and tag and
 * disables the button until the row is bound again.
 */
package sollaro.com.sis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

@SuppressLint({"InflateParams"})
public class FeedStickaRAdapter extends BaseAdapter {

    Context context;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    FragmentManager fm;
    private LayoutInflater inflater;
    private List<FeedItem> feedItems;
    private static final String TAG = "MainActivity";
    private List<FeedStickRAdapter> worldpopulationlist = null;
    int index;
    public FeedItem item;
    int anon;
    Uri imageFilePath;
    String name;
    // Reassigned on every getView call. Listeners read the field when clicked, so they use the
    // helper from the latest getView.
    DBHelper dbHelper;


    public FeedStickaRAdapter(Context context, List<FeedItem> feedItems) {
        this.context = context;
        this.feedItems = feedItems;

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

    public void setAnon(int anon) {
        this.anon = anon;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is built on every call, so the save icon and tag start from the layout and
        // change only through the agetName2 check below.
        convertView = inflater.inflate(R.layout.feed_stick, null);

        imageLoader = AppController.getInstance().getImageLoader();

        TextView name = convertView.findViewById(R.id.iname);
        LinearLayout llo = convertView.findViewById(R.id.llo);
        ImageView save = convertView.findViewById(R.id.save);
        ImageView dp = convertView.findViewById(R.id.dp);

        dbHelper = new DBHelper(context);


        final FeedItem item = feedItems.get(position);


        try {


            if (item.getName() != null) {

                name.setText(item.getName());


            }


            SharedPrefs b = new SharedPrefs(context);

            boolean isEmpty = TextUtils.isEmpty(item.getStatus());


            // If the picture name starts with "null", dp keeps its layout image; otherwise the
            // logas placeholder shows until Glide delivers the sticker.
            if (!item.getProfilePic().startsWith("null")) {
                RequestOptions myOptions = new RequestOptions()
                        .placeholder(R.drawable.logas);
                Glide.with(context).load(BaseUrlFetcher.getBaseUrl() + "stickers/" + item.getProfilePic()).apply(myOptions).into(dp);


            }

            // tag "a" means not yet saved, "ab" means saved
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (save.getTag().toString().equals("a")) {
                        // Until the picture has loaded as a BitmapDrawable, the click does nothing.
                        if (!(dp.getDrawable() instanceof BitmapDrawable)) {
                            return;
                        }
                        // Saves whatever Glide has placed in dp, not a new copy of the file from
                        // the server.
                        Bitmap bmp = ((BitmapDrawable) dp.getDrawable()).getBitmap();
                        final String stickerId = "" + item.getId();
                        final String desc = item.getName();

                        if (saveImageInDB(bmp, stickerId, desc)) {
                            save.setImageResource(R.drawable.cek);
                            // The button is disabled after one toggle; the row has to be bound
                            // again before it can be changed back.
                            save.setEnabled(false);
                            Toast.makeText(context, "Sticker saved!", Toast.LENGTH_LONG).show();
                            save.setTag("ab");

                        }

                    } else {
                        Bitmap bmp = dp.getDrawable() instanceof BitmapDrawable
                                ? ((BitmapDrawable) dp.getDrawable()).getBitmap() : null;
                        final String stickerId = "" + item.getId();


                        // Removes the entry by sticker id. Without reading the database again, the
                        // icon and tag go back to the unsaved state.
                        dbHelper.deleteData3(stickerId);
                        save.setImageResource(R.drawable.plus);
                        save.setEnabled(false);
                        Toast.makeText(context, "Sticker deleted!", Toast.LENGTH_LONG).show();
                        save.setTag("a");
                    }
                }
            });

            Log.e("check2", item.getId() + "  " + dbHelper.agetName2(item.getId()));

            // With id 7, agetName2(7) returning "7" marks the sticker as saved. Any other string
            // leaves it unsaved. A null result throws, and the catch skips the rest.
            if (dbHelper.agetName2(item.getId()).equals("" + item.getId())) {
                save.setImageResource(R.drawable.cek);
                save.setScaleType(ImageView.ScaleType.FIT_CENTER);

                save.setTag("ab");
            }


            boolean isEmp = item.getImge().contains("null");


        } catch (Exception ignored) {

        }

        return convertView;
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    // Converts the bitmap with Utils.getVBytes, stores it with insertData2 under the sticker id
    // and name, closes the helper and returns true. The only other outcome is an exception, which
    // leaves the button unchanged.
    Boolean saveImageInDB(Bitmap img, String stickerId, String desc) {

        byte[] bytes;

        bytes = Utils.getVBytes(img);


        dbHelper.insertData2(bytes, stickerId, desc);
        dbHelper.close();

        return true;
    }

}
