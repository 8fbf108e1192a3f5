/*
 * Handles the caption typed into the upload dialog. Blank text or text over 100 characters is
 * rejected with a toast. Otherwise the text becomes the activity's captionText, the menu button is
 * disabled, and submitMeme is called with the exported file. When groupType is "2" and the stored
 * userID equals adCode or memberType is "1" or "2", a bottom sheet lets the user pick section "1"
 * (PRO) or "2" (ANTI). Everyone else submits with whatever proAnti already holds.
 */
package sollaro.com.sis.MemeEditor.newEditor;

import android.content.DialogInterface;
import android.widget.Toast;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import java.io.File;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;

class UploadTitleListener implements LovelyTextInputDialog.OnTextInputConfirmListener {

    final ExportCompleteTask task;

    UploadTitleListener(ExportCompleteTask task) {
        this.task = task;
    }

    /**
     * Both section helpers pass the section to submitMeme as an argument and then copy it into
     * proAnti, so the call does not depend on the field's old value.
     */
    private void uploadToFirstSection(File file, DialogInterface dialog, int ignored) {
        task.exporter.activity.submitMeme(task.exporter.activity.captionText, file.getAbsolutePath(), "1");
        task.exporter.activity.proAnti = "1";
        dialog.dismiss();
    }

    private void uploadToSecondSection(File file, DialogInterface dialog, int ignored) {
        task.exporter.activity.submitMeme(task.exporter.activity.captionText, file.getAbsolutePath(), "2");
        task.exporter.activity.proAnti = "2";
        dialog.dismiss();
    }

    @Override
    public void onTextInputConfirmed(String titleText) {

        // Whitespace-only text counts as empty, but accepted text is stored untrimmed, so
        // surrounding spaces count toward the limit; "  hi  " is accepted as six characters.
        if (titleText.trim().isEmpty()) {
            Toast.makeText(task.exporter.activity, "Title can't be empty!", Toast.LENGTH_SHORT).show();
        }

        else if (titleText.length() < 1 || titleText.length() > 100) {
            // Only titles longer than 100 characters reach this toast, because an empty string
            // already failed the trim check above.
            Toast.makeText(task.exporter.activity, "Title can't be more than 100 characters!", Toast.LENGTH_SHORT).show();
        }

        else {
            // The caption is stored before any submission path, so every submitMeme call below
            // receives the accepted title.
            task.exporter.activity.captionText = titleText;
            // The menu button is disabled before any submission path, including the section sheet,
            // whose LEARN MORE choice re-enables it before dismissing.
            task.exporter.activity.menuButton.setEnabled(false);
            // groupType, adCode and memberType are each compared with equals on the field, so each
            // must be non-null when a title is confirmed.
            if (task.exporter.activity.groupType.equals("2")) {
                if (task.exporter.activity.adCode.equals(ISharedPreferenceUtil.getInstance().getString("userID")) || task.exporter.activity.memberType.equals("1") || task.exporter.activity.memberType.equals("2")) {
                    File file = task.file;

                    new CFAlertDialog.Builder(task.exporter.activity)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Choose a section:")
                        .setMessage("Admins and Moderators get the ability to upload in both battle sections. Choose one:")
                        .addButton("PRO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> uploadToFirstSection(file, dialog, which))
                        .addButton("ANTI", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> uploadToSecondSection(file, dialog, which))
                        .addButton("LEARN MORE", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> {
                            task.exporter.activity.menuButton.setEnabled(true);
                            dialogInterface.dismiss();
                        })
                        .show();
                }
                else {
                    // Users without the section choice submit with the current proAnti; this
                    // branch and the outer else below make the same call.
                    task.exporter.activity.submitMeme(task.exporter.activity.captionText, task.file.getAbsolutePath(), task.exporter.activity.proAnti);
                }
            }
            else {
                task.exporter.activity.submitMeme(task.exporter.activity.captionText, task.file.getAbsolutePath(), task.exporter.activity.proAnti);
            }
        }
    }
}
