/*
 * Lists sticker templates. Each row has a name, a description, a picture that Picasso loads from
 * the server's stickers folder, and a Save button. Clicking Save passes the same picture URL to
 * the system DownloadManager through downloadFile, then relabels the button "Saved" and disables
 * it. No saved state is looked up when a row is bound. Each freshly inflated row therefore shows
 * an enabled Save button again, even for a template that was already downloaded.
 */
package sollaro.com.sis;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.OutputStream;
import java.util.List;
import java.util.Random;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

@SuppressLint({"InflateParams"})
public class FeedStickaRAadapter extends BaseAdapter {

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
    DBHelper dbHelper;
    Bitmap drawingCache;
    OutputStream fOut = null;
    Uri outputFileUri;
    Random random = new Random();


    public FeedStickaRAadapter(Context context, List<FeedItem> feedItems) {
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

        // Inflated fresh on every call, so the "Saved" label and disabled state set by a click
        // last only until this row is rebuilt.
        convertView = inflater.inflate(R.layout.feed_stick2, null);

        imageLoader = AppController.getInstance().getImageLoader();

        // Here iname holds the description and iname2 holds the name.
        TextView desc = convertView.findViewById(R.id.iname);
        TextView name = convertView.findViewById(R.id.iname2);
        Button save = convertView.findViewById(R.id.saved);
        LinearLayout llo = convertView.findViewById(R.id.llo);
        ImageView dp = convertView.findViewById(R.id.dp);

        dbHelper = new DBHelper(context);


        final FeedItem item = feedItems.get(position);


        try {


            if (item.getName() != null) {

                name.setText(item.getName());


            }
            desc.setText(item.getDesc());
            SharedPrefs b = new SharedPrefs(context);

            boolean isEmpty = TextUtils.isEmpty(item.getStatus());

            // As in the other sticker lists, a picture name starting with "null" means there is no
            // picture, and dp keeps its layout image.
            if (!item.getProfilePic().startsWith("null")) {
                RequestOptions myOptions = new RequestOptions()
                        .placeholder(R.drawable.logas);
                // Picasso shows the logas placeholder until the sticker arrives; the picture name
                // is logged at error level.
                Picasso.get().load(BaseUrlFetcher.getBaseUrl() + "stickers/" + item.getProfilePic()).placeholder(R.drawable.logas).into(dp);
                Log.e("ss", item.getProfilePic());

            }


            drawingCache = dp.getDrawingCache();

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Downloads from the same URL the row's picture came from. The label changes
                    // as soon as the download is queued, without waiting for it to finish.
                    downloadFile(BaseUrlFetcher.getBaseUrl() + "stickers/" + item.getProfilePic());
                    save.setText("Saved");
                    save.setEnabled(false);
                }
            });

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


    // Queues a download of url into the public Pictures/SIS folder over mobile or Wi-Fi but not
    // roaming; the toast shows when queued, not when the file arrives.
    public void downloadFile(String url) {

        // Makes sure the SIS folder exists under the public Pictures directory before
        // DownloadManager writes into it.
        File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/SIS");

        if (!direct.exists()) {
            direct.mkdirs();
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The title and file name each take a hex string from the bits of a separate Math.random()
        // value, so each download gets its own name. The destination has no slash after
        // "Templates", so the file sits directly in SIS with a name that starts with "Templates".
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                .setAllowedOverRoaming(false)
                .setTitle("MemeChat-Temp-" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".jpg")
                .setDescription("MemeChat Template")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "SIS/Templates" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".jpg");

        // enqueue only queues the request; the system service does the transfer in the background.
        downloadManager.enqueue(request);
        Toast.makeText(context, "Template Saved!", Toast.LENGTH_LONG).show();
    }


}
