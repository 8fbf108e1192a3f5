/*
 * Shows a list of stickers. Each row has a name, a picture that Glide fetches from the server's
 * stickers folder, and a save toggle backed by a local database through DBHelper. When a row is
 * bound, getView asks DBHelper.getName2 whether the sticker id is already stored; if it is, the
 * row shows the check icon and tags the button "ab". A click either copies the loaded bitmap into
 * the database through saveImageInDB or deletes the stored entry with deleteData2. It then swaps
 * the icon and tag and disables the button. Rows are inflated anew each time, so the toggle state
 * comes only from the database when a row is bound.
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
public class FeedStickRAdapter extends BaseAdapter {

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
    // Reassigned on every getView call. The click listeners read this field when clicked, so they
    // use the helper created by the most recent getView.
    DBHelper dbHelper;


    public FeedStickRAdapter(Context context, List<FeedItem> feedItems) {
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

        // A fresh row on every call means the save icon and tag start from the layout's values and
        // are changed only by the database check below.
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


            // A picture name starting with "null" leaves dp with its layout image. Otherwise Glide
            // shows the logas placeholder until the sticker arrives.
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
                        // The cast needs the picture to have finished loading as a BitmapDrawable;
                        // while it is not one, the click does nothing.
                        if (!(dp.getDrawable() instanceof BitmapDrawable)) {
                            return;
                        }
                        // The bitmap saved is whatever Glide has placed in dp, not a separate
                        // download of the file.
                        Bitmap bmp = ((BitmapDrawable) dp.getDrawable()).getBitmap();
                        // The id is turned into a String here, the same form the getName2 result
                        // is compared with below.
                        final String stickerId = "" + item.getId();
                        final String desc = item.getName();

                        if (saveImageInDB(bmp, stickerId, desc)) {
                            save.setImageResource(R.drawable.cek);
                            // The button is disabled after one toggle, so changing it back needs
                            // the row to be bound again.
                            save.setEnabled(false);
                            Toast.makeText(context, "Sticker saved!", Toast.LENGTH_LONG).show();
                            save.setTag("ab");

                        }

                    } else {
                        Bitmap bmp = dp.getDrawable() instanceof BitmapDrawable
                                ? ((BitmapDrawable) dp.getDrawable()).getBitmap() : null;
                        final String stickerId = "" + item.getId();


                        // The entry is deleted by sticker id. The database is not read back; the
                        // icon and tag are simply set back to the unsaved state.
                        dbHelper.deleteData2(stickerId);
                        save.setImageResource(R.drawable.plus);
                        save.setEnabled(false);
                        Toast.makeText(context, "Sticker deleted!", Toast.LENGTH_LONG).show();
                        save.setTag("a");
                    }
                }
            });

            Log.e("check", item.getId() + "  " + dbHelper.getName2(item.getId()));

            // For id 42, getName2(42) returning "42" marks the row as saved. Any other value
            // leaves the layout's unsaved icon. If the lookup returns null, equals throws and the
            // catch skips the rest.
            if (dbHelper.getName2(item.getId()).equals("" + item.getId())) {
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

    // Turns the bitmap into bytes with Utils.getVBytes, inserts them with the sticker id and name,
    // and returns true whenever it finishes without an exception. Exceptions reach the click
    // listener, and the button is then left unchanged.
    Boolean saveImageInDB(Bitmap img, String stickerId, String desc) {

        byte[] bytes;

            bytes = Utils.getVBytes(img);



        dbHelper.insertData(bytes, stickerId, desc);
        // Closes the shared helper straight after the insert; later calls still go through this
        // same dbHelper object.
        dbHelper.close();

        return true;
    }

}
