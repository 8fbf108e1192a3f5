/*
 * Runs through runOnUiThread after BitmapExporter has saved the JPEG. It closes the wait dialog,
 * has FileScanner take the file, and then chooses the next step. When memeId is "1", it asks for a
 * caption and hands the answer to UploadTitleListener. Otherwise it opens DpSuccessActivity when
 * flagExtra is set, or MemeCapActivity with the export size, template fields, keyword and file
 * path.
 */
package sollaro.com.sis.MemeEditor.newEditor;

import android.content.Intent;
import android.text.InputType;

import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import java.io.File;

import sollaro.com.sis.DpMaker.DpSuccessActivity;
import sollaro.com.sis.MemeEditor.newEditor.help.FileScanner;
import sollaro.com.sis.MemeEditor.oldEditor.MemeCapActivity;
import sollaro.com.sis.R;

class ExportCompleteTask implements Runnable {

    final BitmapExporter exporter;
    final File file;

    ExportCompleteTask(BitmapExporter exporter, File file) {
        this.exporter = exporter;
        this.file = file;
    }

    @Override
    public void run() {
        System.gc();

        exporter.activity.dismissWaitDialog();

        new FileScanner(exporter.activity.activity, file);

        // equals is called on the field itself, so memeId must be non-null before an export
        // completes.
        if (exporter.activity.memeId.equals("1")) {
            new LovelyTextInputDialog(exporter.activity, R.style.ExportDialogTheme)
                    .setTopColorRes(R.color.export_dialog_top)
                    .setTitle("enter a caption for your meme")
                    .setIcon(R.drawable.ic_img_145)
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setHint("eg. mind = blown")
                    .setConfirmButton("UPLOAD", new UploadTitleListener(this))
                    .setNegativeButton("CANCEL", new CancelClickListener(this))
                    .show();
        }
        else {

            // Only whether flagExtra is non-null matters here; its value is not read. The return
            // skips the MemeCapActivity launch below.
            if (exporter.activity.flagExtra != null) {
                Intent i = new Intent(exporter.activity, DpSuccessActivity.class);
                i.putExtra("selectedImagePath", file.getAbsolutePath());
                exporter.activity.startActivity(i);
                return;
            }

            Intent i = new Intent(exporter.activity, MemeCapActivity.class);
            // exportHeight and exportWidth were written by BitmapExporter before this task was
            // posted, so they describe this file.
            i.putExtra("h", exporter.activity.exportHeight);
            i.putExtra("w", exporter.activity.exportWidth);
            i.putExtra("ti", exporter.activity.templateId);
            i.putExtra("ty", exporter.activity.templateType);
            i.putExtra("file", file.getAbsolutePath());
            i.putExtra("pwid", exporter.activity.keyword);
            exporter.activity.startActivity(i);
        }
    }
}
