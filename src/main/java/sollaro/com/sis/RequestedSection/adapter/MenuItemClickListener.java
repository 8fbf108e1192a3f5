/*
 * Handles the meme options popup by matching the chosen item's title text. Download Meme writes
 * the meme image to external storage, View Votes opens the vote list, and Report opens a reason
 * dialog. It reaches the row, item and adapter through the OptionsClickListener it was built with.
 * The download path reuses the adapter's directory, URI and stream fields, so it shares them with
 * the adapter's own save button.
 */
package sollaro.com.sis.RequestedSection.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.InputFilter;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import sollaro.com.sis.R;
import sollaro.com.sis.VoteListActivity;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final OptionsClickListener optionsListener;

    MenuItemClickListener(OptionsClickListener optionsClickListener){
        this.optionsListener = optionsClickListener;
    }
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Dispatch is by exact title text, so these strings must match the menu resource's titles;
        // a title that matches none does nothing, yet the click still counts as handled.
        String itemTitle = menuItem.getTitle().toString();
        ((FeedAdapter.MemeViewHolder) optionsListener.holder).memeImage.buildDrawingCache();
        // The drawing cache is built and read for every menu choice, not only for downloads;
        // building it first gives getDrawingCache a rendered bitmap of the current meme image.
        Bitmap memeBitmap = ((FeedAdapter.MemeViewHolder) optionsListener.holder).memeImage.getDrawingCache();

        if (itemTitle.equals("Download Meme")) {
            try {
                // Same two-step save as the adapter's save button, but it writes the bitmap
                // captured from this row's memeImage.
                if (Build.VERSION.SDK_INT >= 30) {
                    optionsListener.adapter.saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "SIS" + File.separator);
                } else {
                    optionsListener.adapter.saveDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "SIS" + File.separator);
                }
                optionsListener.adapter.saveDirectory.mkdirs();
                // create a new file, to save the downloaded file
                File file = new File(optionsListener.adapter.saveDirectory, optionsListener.item.getUserName().substring(1)
                        + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".jpg");
                optionsListener.adapter.savedImageUri = Uri.fromFile(file);
                optionsListener.adapter.outputStream = new FileOutputStream(file);
                Toast.makeText(optionsListener.adapter.activity, "Meme successfully saved to Gallery!", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.getCause();
                Toast.makeText(optionsListener.adapter.activity, "Something went wrong. Try again!", Toast.LENGTH_SHORT).show();
            }
            // Runs whether or not the first block succeeded; it writes, flushes and closes the
            // shared adapter stream, then asks the media scanner to index the file.
            try {
                memeBitmap.compress(Bitmap.CompressFormat.PNG, 100, optionsListener.adapter.outputStream);
                optionsListener.adapter.outputStream.flush();
                optionsListener.adapter.outputStream.close();
                MediaScannerConnection.scanFile(optionsListener.adapter.activity, new String[]{optionsListener.adapter.savedImageUri.getPath()}, new String[]{"image/jpeg"}, null);
            } catch (Exception e) {
                e.getCause();
                Toast.makeText(optionsListener.adapter.activity, "Something went wrong. Try again!", Toast.LENGTH_SHORT).show();
            }
        }

        if (itemTitle.equals("View Votes")) {
            Intent intent = new Intent(optionsListener.adapter.activity, VoteListActivity.class);
            intent.putExtra("mid", optionsListener.item.getMid());
            optionsListener.adapter.activity.startActivity(intent);
        }

        if (itemTitle.equals("Report")) {
            // The dialog holds an EditText limited to 150 characters and 5 lines, and it cannot be
            // cancelled, so only its two buttons close it.
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(optionsListener.adapter.activity, R.style.ThemeOverlay_MaterialComponents_Dialog);
            final EditText input = new EditText(optionsListener.adapter.activity);
            builder.setTitle("Why do you want to report this meme?");
            input.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            input.setMaxLines(5);
            builder.setView(input);
            int maxLength = 150;
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            builder.setCancelable(false);
            // ReportConfirmListener reads the EditText when Report is pressed; the dialog closes
            // itself on either button.
            builder.setPositiveButton("Report", new ReportConfirmListener(this,input));
            builder.setNegativeButton("Cancel", new ReportCancelListener(this));
            builder.show();
        }

        return true;
    }
}
