/*
 * Shows group templates in a RecyclerView, one card per FeedItem, loading each image from a base
 * URL read from shared preferences plus the item's path. Binding sets the texts, shows a remove
 * button only for meme types "1" and "2", and attaches click listeners. The image opens
 * EditorActivity with the item's fields as extras. The download button saves the image through
 * DownloadTask once storage permission is held, and remove asks for confirmation before sending a
 * removal request through GroupViewModel. The context must be an Activity that is also a
 * ViewModelStoreOwner and LifecycleOwner, since the permission and removal code casts it.
 */
package sollaro.com.sis.Groups.adapter;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {

    /**
     * Set by DownloadTask on its background thread and read later on the main thread when progress
     * reaches the maximum.
     */
    private String savedFolderPath;
    private String userId;
    /**
     * Overwritten with the tag of each bound item, so it holds the tag of the most recently bound
     * position, which need not be the last in the list.
     */
    private String lastItemTag = "0";
    /**
     * One flag for the whole adapter, shared by every row and flipped by a title click in any of
     * them.
     */
    private int toggleState = 0;
    private List<FeedItem> items;
    private Context context;
    /**
     * Rebuilt on every image click just before it is put into the editor intent.
     */
    private String selectedLink;
    private String stickerLink;
    private String imageLink;

    /**
     * The user id and both base URLs are read once, so later changes in preferences are not seen
     * by this instance.
     */
    public TemplateAdapter(Context context, List<FeedItem> items) {
        this.items = items;
        this.context = context;

        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        stickerLink = ISharedPreferenceUtil.getInstance().getString("stickerslink");
        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
    }

    @NonNull
    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
        // passed so the layout params from the XML apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_templates, parent, false);

        return new TemplateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(TemplateViewHolder holder, int position) {
        FeedItem item = items.get(position);

        holder.removeButton.setVisibility(View.INVISIBLE);
        Glide.with(context)
                .load(imageLink + item.getImagePath())
                .placeholder(R.drawable.placeholder)
                .into(holder.image);

        holder.title.setText(CustomStringEscapeUtils.unescape(item.getTitle()));
        holder.subtitle.setText(CustomStringEscapeUtils.unescape(item.getSubtitle()));

        // A missing tag throws here and is swallowed, leaving lastItemTag at the value from an
        // earlier bind.
        try {
            lastItemTag = item.getTag().toString();
        } catch (Exception e) {
            e.getCause();
        }

        // Only meme types "1" and "2" get the button; any other type, e.g. "3", hides it with GONE
        // so it takes no space.
        if (item.getMemeType().equals("1") || item.getMemeType().equals("2")) {
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.removeButton.setText("REMOVE");
        } else {
            holder.removeButton.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind so a recycled holder acts on its current item,
        // not on the one it showed before.
        bindAllListeners(holder, item);
    }

    private void bindAllListeners(TemplateViewHolder holder, FeedItem item) {
        bindEditListener(holder, item);
        bindDownloadListener(holder, item);
        bindRemoveListener(holder, item);
        bindToggleListener(holder, item);
    }

    private void bindEditListener(TemplateViewHolder holder, FeedItem item) {
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same URL the row's image was loaded from: base link plus item path.
                selectedLink = imageLink + item.getImagePath();
                Intent intent = new Intent(context, EditorActivity.class);
                // Fields are copied from the item one by one; the editor receives no reference to
                // the FeedItem itself.
                intent.putExtra("mid", "1");
                intent.putExtra("gid", item.getGroupId());
                intent.putExtra("selectedImagePath", "gajju");
                intent.putExtra("selectedLink", selectedLink);
                intent.putExtra("ada", item.getAda());
                intent.putExtra("des", item.getDescription());
                intent.putExtra("dp", item.getDp());
                intent.putExtra("nam", item.getName());
                intent.putExtra("link", item.getLink());
                intent.putExtra("memtyp", item.getMemeType());
                intent.putExtra("proanti", item.getProAnti());
                intent.putExtra("gtype", item.getGroupType());
                context.startActivity(intent);
            }
        });
    }

    private void bindDownloadListener(TemplateViewHolder holder, FeedItem item) {
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without both grants this click only requests them, and no download starts.
                if (hasStoragePermissions()) {
                    new sollaro.com.sis.Groups.adapter.TemplateAdapter.DownloadTask().execute(imageLink + item.getImagePath());
                } else {
                    requestStoragePermission();
                }
            }
        });
    }

    private void bindRemoveListener(TemplateViewHolder holder, FeedItem item) {
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CFAlertDialog.Builder builder = new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Remove Template")
                        .setMessage("Do you want to remove this template from the group?");
                builder.addButton("OKAY", -1, -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> {
                            // The row's views are hidden at once, before the server answers; the
                            // item stays in items, so the row count does not change. A non-numeric
                            // template id throws NumberFormatException here.
                            removeTemplateFromGroup(Integer.parseInt(item.getTemplateId()));
                            holder.removeButton.setVisibility(View.GONE);
                            holder.image.setVisibility(View.GONE);
                            holder.downloadButton.setVisibility(View.GONE);
                            holder.subtitle.setVisibility(View.GONE);
                            holder.title.setVisibility(View.GONE);
                            dialogInterface.dismiss();
                        });
                builder.addButton("NO", -1, -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialogInterface, i) -> dialogInterface.dismiss())
                        .show();
            }
        });
    }

    /**
     * Builds the request body from the template id, the stored user id and the current session
     * token.
     */
    private void removeTemplateFromGroup(int gtid) {
        Map<String, String> flagAddMap = new HashMap<>();
        flagAddMap.put("gtid", String.valueOf(gtid));
        flagAddMap.put("uname", userId);
        flagAddMap.put("token", MemeKernel.getInstance().getToken());

        // The provider returns the activity's existing GroupViewModel if there is one, so repeated
        // removals share one instance.
        GroupViewModel viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(GroupViewModel.class);

        // the response is not used
        viewModel.removeTemplate(flagAddMap).observe((LifecycleOwner) context, response -> {
        });
    }

    public boolean hasStoragePermissions() {
        int writePerm = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE);
        int readPerm = ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE);

        return writePerm == PackageManager.PERMISSION_GRANTED &&
                readPerm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result goes to the activity's onRequestPermissionsResult under request code 4444, not to
     * this adapter.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                4444);
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot rather than the item in it.
        return position;
    }

    /**
     * Downloads one URL to a randomly named JPEG in a folder in public storage and reports percent
     * progress to a horizontal dialog created for each task.
     */
    class DownloadTask extends AsyncTask<String, Integer, Long> {

        /**
         * Built when the task object is created, which happens on the main thread in the click
         * handler.
         */
        ProgressDialog progressDialog = new ProgressDialog(new ContextThemeWrapper(context, R.style.ThemeOverlay_AppCompat_Dialog));

        @Override
        protected Long doInBackground(String... f_url) {
            int count;
            long total = 0;
            try {
                URL url = new URL(f_url[0]);
                // The content length comes from this connection, while the bytes are read through
                // a second stream opened by url.openStream below.
                URLConnection conection = url.openConnection();
                conection.connect();
                // Random hex from the bits of a random double, so repeated downloads of the same
                // template go to separate files.
                String randomString = Long.toHexString(Double.doubleToLongBits(Math.random()));
                String targetFileName = "MemeChat-Temp-" + randomString + ".jpg";
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // From API 30 the folder sits under the public Pictures directory; earlier
                // versions put it at the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    savedFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/MemeChat/";
                } else {
                    savedFolderPath = Environment.getExternalStorageDirectory() + "/MemeChat/";
                }

                File directory = new File(savedFolderPath);

                // mkdir creates only the last folder. If it fails, the FileOutputStream below
                // throws and the task returns -1.
                if (!directory.exists()) {
                    directory.mkdir();
                }

                // input stream to read file
                InputStream input = new BufferedInputStream(url.openStream());

                // Output stream to write file
                OutputStream output = new FileOutputStream(savedFolderPath + targetFileName);

                byte[] data = new byte[1024];

                // Percent comes from the running total, e.g. 512 of 2048 bytes gives 25; the chunk
                // that brings the total to the full length gives 100.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress((int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                e.getCause();
                // Any exception, such as a failed connection or write, ends the task with -1.
                return -1L;
            }
            // The Long result is null on success, and -1 when an exception ends the task.
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Success returns null, so nothing happens here in that case; completion is handled in
            // onProgressUpdate when progress reaches 100.
            if (result != null && result == -1L) {
                progressDialog.dismiss();
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            //setting progress percentage
            progressDialog.setProgress(progress[0]);

            // The max is 100, so this fires when the last chunk is counted. It runs on the main
            // thread independently of the background thread's final write and close.
            if (progressDialog.getProgress() == progressDialog.getMax()) {
                progressDialog.dismiss();
                Toast.makeText(context, "Template saved in Gallery!", Toast.LENGTH_SHORT).show();
                // Scans savedFolderPath, the folder that doInBackground set.
                scanFileToGallery(savedFolderPath);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground and sets up a determinate 0 to 100
            // bar. Cancelable lets the user dismiss the dialog, but nothing here stops the task.
            super.onPreExecute();
            progressDialog.setMessage("Downloading");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }
    }

    /**
     * Asks the media scanner to index the path, with the MIME type left for it to infer; the
     * completion callback does nothing.
     */
    private void scanFileToGallery(String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
    }

    /**
     * toggleState is shared across rows, so a click in one row flips the state that the next click
     * in any other row sees.
     */
    private void bindToggleListener(TemplateViewHolder holder, FeedItem item) {
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleState == 0) {
                    holder.subtitle.setVisibility(View.VISIBLE);
                    toggleState = 1;
                } else {
                    holder.subtitle.setVisibility(View.VISIBLE);
                    toggleState = 0;
                }
            }
        });
    }

    /**
     * Looks up the card's views once per holder so that binding does not repeat findViewById.
     */
    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView image;
        TextView title, subtitle, downloadButton, removeButton;

        public TemplateViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.templateImage);
            title = view.findViewById(R.id.templateTitle);
            subtitle = view.findViewById(R.id.templateSubTitle);
            downloadButton = view.findViewById(R.id.downloadTemplate);
            removeButton = view.findViewById(R.id.removeTemplate);
        }
    }
}
