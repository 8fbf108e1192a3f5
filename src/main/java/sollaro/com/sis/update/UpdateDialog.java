/*
 * Shows a full-screen update prompt from the dialog_update layout with a title and a message. The
 * Update button logs an UpdateButton event and opens the app's Play Store page through an
 * ACTION_VIEW intent. Cancel dismisses the dialog. The setters only take effect if called before
 * show, because the dialog is built from the fields at that moment. Each call to show builds a new
 * Dialog.
 */
package sollaro.com.sis.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.apache.commons.text.StringEscapeUtils;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.R;

public class UpdateDialog {

    private Context context;
    private String message,title;
    /**
     * By default neither the back key nor an outside tap closes the dialog, so only the Cancel
     * button does.
     */
    private boolean cancelable = false;
    private boolean canceledOnTouchOutside = false;

    public UpdateDialog(Context context) {
        this.context = context;
        this.title = "There's A New Update 🚀";
        this.message = "An Update is Available With New Features";
    }

    private String getStoreUrl(){
        // Built from the running package name, so the link follows whatever application id the app
        // is installed under.
        return "https://play.google.com/store/apps/details?id="+context.getPackageName();
    }

    private void showDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_update);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);

        TextView titleTV = dialog.findViewById(R.id.title);
        TextView messageTV = dialog.findViewById(R.id.message);
        // The transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current window attributes first means only width and height change, both set
        // to fill the screen.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(lp);

        // The title goes through Java unescaping, so escape sequences in it become characters. The
        // message is set as given.
        titleTV.setText(StringEscapeUtils.unescapeJava(title));
        messageTV.setText(message);

        Button btnUpdate = (Button) dialog.findViewById(R.id.btn_update);
        btnUpdate.setBackground(context.getResources().getDrawable(R.drawable.ic_img_45e));

        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        dialog.show();
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {

                AttributionService.logEvent("UpdateButton", null);

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getStoreUrl()));
                // Tapping Update does not dismiss the dialog, so it is still showing when the user
                // comes back from the store.
                context.startActivity(i);

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() { public void onClick(View clickedView) { dialog.dismiss(); }});
    }

    public void show() {
        showDialog();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
