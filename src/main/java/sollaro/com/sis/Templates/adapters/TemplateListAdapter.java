/*
 * Fills a staggered grid with template cards and full-width ad slots, and handles each card's
 * actions. getItemViewType maps items whose view type is -1 to ad slots and everything else to
 * template cards, and onCreateViewHolder and onBindViewHolder branch on the same -1 test. A card
 * shows a thumbnail loaded by Glide from the stickers link plus the item's template name. Its
 * listeners open EditorActivity, download the image through DownloadTemplateTask, open
 * ViewMemesActivity for the template, or show the subtitle. The download task writes into
 * savedDirectory, a field it shares with the media scan run from onProgressUpdate.
 */
package sollaro.com.sis.Templates.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.ads.nativetemplates.TemplateViewForSmallAds;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import sollaro.com.sis.AppUtils.AdsCheckListUtil;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.ViewMemesActivity;

public class TemplateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FeedItem> items;
    private Context context;
    /**
     * stickersLink is read once in the constructor and prefixed to every template name for
     * thumbnails, the editor link and downloads; pendingLink holds the last link sent to the
     * editor.
     */
    private String userId, pendingLink, stickersLink;
    private int expandState = 0;
    private String savedDirectory;
    private String memeType = "0";
    /**
     * Set on the first ad bind, so one ad load call is made per adapter instance however many ad
     * rows are bound or rebound.
     */
    private boolean adLoaded = false;


    public TemplateListAdapter(Context context, List<FeedItem> items) {
        this.items = items;
        this.context = context;
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        stickersLink = ISharedPreferenceUtil.getInstance().getString("stickerslink");
    }

    /**
     * Items with view type 0 return their own position, so each gets a distinct type value
     * (position 0 gives 0). Types 1 and -1 pass through, and any other value becomes 0. Only -1
     * selects the ad layout, so every other result inflates a template card.
     */
    @Override
    public int getItemViewType(int position) {
        if(items.get(position).getViewType() == 0){
            return position;
        }
        int viewtype = items.get(position).getViewType();

        switch (viewtype) {
            case 1:
                return 1;
            case -1:
                return -1;

        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder   holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType != -1) {
            TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
            bindViewHolder(templateViewHolder, position);
        } else {
            // Ad rows span all columns. The cast requires the RecyclerView to use a
            // StaggeredGridLayoutManager, since only that manager gives these layout params.
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(true);
            AdViewHolder primaryViewHolder = (AdViewHolder) holder;
            if(!adLoaded){
                adLoaded = true;
                AdsCheckListUtil.loadAd(context, primaryViewHolder.adView, AdsCheckListUtil.adUnitId);
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder  viewHolder;
        View v;

        if(viewType == -1){
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_ad_list, viewGroup, false);
            viewHolder = new AdViewHolder(v);
        }else{
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_template_card, viewGroup, false);
            viewHolder = new TemplateViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Asks the media scanner to index the given path, which is savedDirectory here; the completion
     * callback does nothing.
     */
    private void scanMedia(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }


    private void bindViewHolder(TemplateViewHolder holder, int position){
        FeedItem item = items.get(position);

        // The thumbnail is reset to the placeholder before Glide starts, so a recycled card does
        // not keep showing the previous template while the new one loads.
        holder.thumbnail.layout(0, 0, 0, 0);
        holder.thumbnail.setImageResource(R.drawable.ic_holder);
        Glide.with(context).load(stickersLink + item.getTemplate()).placeholder(R.drawable.ic_holder)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnail);
        holder.titleText.setText(item.getTitle());
        holder.subtitleText.setText(item.getDescription());

        try{
            // memeType is a field shared by all cards; click handlers read their own item's mid.
            memeType = String.valueOf(item.getMid());
        }
        catch (Exception e){
            e.getCause();
        }

        bindItem(holder, item);

    }

    private void bindItem(TemplateViewHolder holder, FeedItem item) {

        bindEditClick(holder, item);
        bindDownloadClick(holder, item);
        bindTemplateClick(holder, item);
        bindExpandClick(holder, item);
    }

    /**
     * Items whose mid is 1 open the editor in group mode with the group's extras; all others open
     * it with the template id and type. Both pass the full image link as selectedLink.
     */
    private void bindEditClick(TemplateViewHolder holder, FeedItem item){
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /**
                 Open Template in editor
                 */
                if(String.valueOf(item.getMid()).equals("1")){
                    pendingLink = stickersLink + item.getTemplate();
                    Intent intent = new Intent(context, EditorActivity.class);
                    intent.putExtra("mid", "1");
                    intent.putExtra("gid", item.getGroupId());
                    intent.putExtra("selectedImagePath", "gajju");
                    intent.putExtra("selectedLink", pendingLink);
                    intent.putExtra("ada",item.getAda());
                    intent.putExtra("des"  ,item.getDescription());
                    intent.putExtra("dp"   ,item.getDp());
                    intent.putExtra("nam"  ,item.getName());
                    intent.putExtra("link" ,item.getLink());
                    intent.putExtra("memtyp",item.getMemeType());
                    intent.putExtra("proanti",item.getProAnti());
                    intent.putExtra("gtype", item.getGroupType());
                    context.startActivity(intent);


                }else{
                    pendingLink = stickersLink + item.getTemplate();
                    Intent intent = new Intent(context, EditorActivity.class);
                    intent.putExtra("mid", "0");
                    intent.putExtra("selectedImagePath", "gajju");
                    intent.putExtra("selectedLink", pendingLink);
                    intent.putExtra("tid", item.getTid());
                    intent.putExtra("type", item.getType());
                    context.startActivity(intent);


                }

            }
        });
    }

    private void bindDownloadClick(TemplateViewHolder holder, FeedItem item){
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 Download Template if permission given else ask for permission
                 */
                if(hasStoragePermission()){
                    // A new task is created per tap, because an AsyncTask instance can execute
                    // only once.
                    new DownloadTemplateTask().execute(stickersLink + item.getTemplate());
                }
                else{
                    requestStoragePermission();
                }
            }
        });
    }

    private void bindTemplateClick(TemplateViewHolder holder, FeedItem item){
        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 View Memes in ViewMemesActivity
                 */
                Intent intent = new Intent(context, ViewMemesActivity.class);
                // ViewMemesActivity reads the "tId" extra as a string.
                intent.putExtra("tId", item.getTid());
                context.startActivity(intent);

            }
        });
    }

    private void bindExpandClick(TemplateViewHolder holder, FeedItem item){
        // expandState is one field for the whole adapter, flipped between 0 and 1 by a tap on any
        // card's title; the tapped card's subtitle is set visible.
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 Handle Expand State
                 */
                if(expandState == 0) {
                    holder.subtitleText.setVisibility(View.VISIBLE);
                    expandState = 1;
                }
                else{
                    holder.subtitleText.setVisibility(View.VISIBLE);
                    expandState = 0;
                }
            }
        });
    }

    /**
     * Returns true only when both write and read external storage permissions are granted.
     */
    public boolean hasStoragePermission() {
        int write_permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

        return (write_permission == PackageManager.PERMISSION_GRANTED &&
                read_permission == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * context must be an Activity for this cast; the result arrives in that activity under request
     * code 3333.
     */
    public void requestStoragePermission() {
        ActivityCompat.requestPermissions((Activity) context,
                new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 3333);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView thumbnail;
        TextView titleText, subtitleText;
        AppCompatButton downloadButton, viewButton;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.template_thumbnail);
            titleText = itemView.findViewById(R.id.template_title);
            subtitleText = itemView.findViewById(R.id.template_subtitle);
            downloadButton = itemView.findViewById(R.id.download_template_button);
            viewButton = itemView.findViewById(R.id.view_template_button);

        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        private TemplateViewForSmallAds adView;



        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.m_ad_view);


        }
    }



    /**
     *
     * Download Template Task
     */
    class DownloadTemplateTask extends AsyncTask<String, Integer, Long> {
        /**
         * Created in the constructor with the app's dialog theme, shown in onPreExecute, and
         * dismissed either when progress reaches 100 or on failure.
         */
        ProgressDialog progressDialog;

        public DownloadTemplateTask() {
            progressDialog = new ProgressDialog(new ContextThemeWrapper(context, R.style.AlertDialogTheme));
        }

        @Override
        protected Long doInBackground(String... strings) {

            try {
                URL url = new URL(strings[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // The name is "MemeChat-Temp-" plus the hex form of a random double's bits, so
                // repeated downloads of one template make separate files.
                String saveName = "MemeChat-Temp-" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".jpg";

                // The content length comes from the first connection, while the bytes are read
                // through url.openStream, which opens another. A server that reports no length
                // gives -1 here.
                int lenghtOfFile = connection.getContentLength();

                // Output stream

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    savedDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/MemeChat/";
                } else {
                    savedDirectory = Environment.getExternalStorageDirectory() + "/MemeChat/";
                }

                File filePath = new File(savedDirectory);

                // mkdir creates only the last folder, so its parent must already exist.
                if (!filePath.exists()) {
                    filePath.mkdir();
                }
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(savedDirectory + saveName);
                byte data[] = new byte[1024];

                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Gives the percent done, so 51200 of 102400 bytes gives 50. It is computed in
                    // long before the int cast, so total * 100 does not overflow int for large
                    // files.
                    publishProgress((int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);

                }

                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                e.getCause();
                // -1 marks failure for onPostExecute. Success returns null, so onPostExecute does
                // nothing and onProgressUpdate closes the dialog instead.
                return -1L;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            if (result != null && result == -1L) {
                progressDialog.dismiss();
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values) {

            progressDialog.setProgress(values[0]);
            // Reaching the maximum of 100 counts as done: the dialog closes, a toast shows, and
            // the media scanner runs on savedDirectory.
            if (progressDialog.getProgress() == progressDialog.getMax()) {
                progressDialog.dismiss();
                Toast.makeText(context, "Template saved in Gallery!", Toast.LENGTH_SHORT).show();
                scanMedia(savedDirectory);
            }

        }

        /**
         * Runs on the UI thread before the background work starts and sets the dialog up as a
         * determinate bar from 0 to 100.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Downloading");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

    }


}
