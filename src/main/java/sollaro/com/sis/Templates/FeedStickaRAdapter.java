/*
 * Binds each FeedItem into a feed_stick row for a list view, showing its rank and name in one text
 * view and its story title in another. Tapping either the name or the row header opens a
 * bottom-sheet dialog that offers to create a meme from the item. Choosing that opens a second
 * sheet with three options. The two blank-canvas choices start EditorActivity directly, while the
 * gallery choice hands the item's PWID, as a string, to the hosting context through
 * AdapterCallback. The adapter also exposes a connectivity check and a permission-checking helper.
 */
package sollaro.com.sis.Templates;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentManager;

import com.android.volley.toolbox.ImageLoader;
import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.util.List;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.DBHelper;
import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;
import sollaro.com.sis.R;

/**
 * BaseAdapter over a caller-owned list of FeedItem. Positions double as item ids, and each row is
 * built fresh in getView.
 */
public class FeedStickaRAdapter extends BaseAdapter {
    protected static final int GALLERY_INTENT_CALLED =1 ;
    protected static final int GALLERY_KITKAT_INTENT_CALLED = 2;
    String n;

    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY = 3;
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_CAMERA = 4;


    private static final String TAG = "MainActivity";

    private static final int OPEN_DOCUMENT_CODE = 2;

    int anon;
    RelativeLayout head;
    DBHelper dbHelper;

    public FeedItem item;
    FragmentManager fm;

    /**
     * True on API level 19 and above. It is computed once per adapter instance from the running
     * device's SDK level.
     */
    final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Implemented by the hosting context. It receives the item's PWID as a string when the user
     * picks the gallery option, so the host can run its own image picking.
     */
    public interface AdapterCallback {
        void onMethodCallback(String s);
    }
    private AdapterCallback adapterCallback;

    Context context;
    /**
     * Fetched from the AppController singleton when the adapter is created, and fetched again on
     * every getView call.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    int index;
    private List<FeedItem> feedItems;
    Uri imageFilePath;
    private LayoutInflater inflater;

    /**
     * The list is stored as given, not copied. Later changes to it show up on the next count or
     * bind, once the list view redraws.
     */
    public FeedStickaRAdapter(Context context, List<FeedItem> feedItems) {
        this.context = context;
        this.feedItems = feedItems;
        try {
            // The context must implement AdapterCallback for the gallery option to reach the host.
            // If it doesn't, the cast throws, the message is logged, and adapterCallback stays
            // null.
            adapterCallback = ((AdapterCallback) context);
        } catch (ClassCastException e) {
            Log.e("err",e.getLocalizedMessage());
        }
    }

    @Override
    public int getCount() {
        // The count comes straight from the list's current size, so the list must be non-null
        // before the adapter is attached.
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        // Returns the FeedItem at that index; an index outside the list throws from List.get.
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself, so position 4 gives id 4. Ids therefore follow the
        // list order rather than identifying an item.
        return position;
    }

    /**
     * Stores the value in the anon field and does nothing else.
     */
    public void setAnon(int anon) {
        this.anon = anon;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {


        // The inflater is looked up from the context on the first call only and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call. The convertView argument is overwritten, so no view
        // state carries over from a previously shown row.
        convertView = inflater.inflate(R.layout.feed_stick, null);

        // Replaces the field with the singleton's loader on each bind.
        imageLoader = AppController.getInstance().getImageLoader();

        TextView name = (TextView) convertView
                .findViewById(R.id.iname2);
        TextView desc = (TextView) convertView
                .findViewById(R.id.iname3);
        LinearLayout llo=(LinearLayout)convertView.findViewById(R.id.llo);

        ImageView dp = (ImageView) convertView.findViewById(R.id.dp);
        // The field is reassigned on each bind, so it always holds the header of the most recently
        // bound row. The listener below is attached through that reference right away, so each
        // header gets its own row's listener.
        head=(RelativeLayout)convertView.findViewById(R.id.relativehead);

        // A new DBHelper is created and stored on each bind.
        dbHelper = new DBHelper(context);

        // This local shadows the item field. The click listeners and dialog lambdas capture this
        // local, so each row's dialogs use the item bound at that position.
        FeedItem item = feedItems.get(position);
        // Any exception during binding is caught and ignored. The row is still returned, keeping
        // whatever text and listeners were set before the failure.
        try {
            if (item.getName() != null) {
                // The name line is only set when a name exists. For example, rank 3 and name "Cat"
                // show as "3 • Cat" with a bullet between them.
                name.setText(item.getRank() + " \u2022 " + item.getName());
            }
            // The description view shows the story title, not getDesc. The description is used
            // only as the dialog message.
            desc.setText(item.getStoryTitle());

            // Tapping the name opens a bottom sheet titled with the item's name and showing its
            // description. Its single button leads to the three-way choice below.
            name.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new CFAlertDialog.Builder(context)
                                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                    .setTitle(item.getName())
                                    .setContentImageDrawable(R.drawable.thunder)
                                    .setMessage(item.getDesc())
                                    .addButton("CREATE A MEME USING '"+item.getName()+"'", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                            (dialog, which) -> {

                                                 // The second sheet is shown before the first is
                                                 // dismissed at the end of this lambda, so the user
                                                 // moves from one sheet to the next.
                                                 new CFAlertDialog.Builder(context)
                                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                                .setTitle("Choose an option")
                                                .setMessage("How would you like to post this meme?")
                                                 .addButton("BLANK CANVAS - SQUARE", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                         (dialog1, which1) -> {
                                                             // Both blank-canvas options start
                                                             // EditorActivity with the same extras. Only
                                                             // selectedLink differs: blank_canvas.jpg for square,
                                                             // blank_canvas2.jpg for rectangle. mid, tid and type
                                                             // are passed as the string "0", not as ints.
                                                             Intent gallery = new Intent(
                                                                     context,
                                                                     EditorActivity.class);
                                                             gallery.putExtra("selectedImagePath",
                                                                     "gajju");
                                                             gallery.putExtra("selectedLink",
                                                                     "https://memes.example/blank_canvas.jpg");
                                                             gallery.putExtra("mid", "0");
                                                             gallery.putExtra("tid", "0");
                                                             gallery.putExtra("type", "0");
                                                             // The PWID is turned into a string by concatenation,
                                                             // so 42 is sent as "42". EditorActivity must read
                                                             // this extra as a String.
                                                             gallery.putExtra("pwid",""+item.getPWID());
                                                             context.startActivity(gallery);
                                                             dialog1.dismiss();
                                                         })
                                                 .addButton("BLANK CANVAS - RECTANGLE", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                         (dialog1, which1) -> {
                                                             Intent gallery = new Intent(
                                                                     context,
                                                                     EditorActivity.class);
                                                             gallery.putExtra("selectedImagePath",
                                                                     "gajju");
                                                             gallery.putExtra("selectedLink",
                                                                     "https://memes.example/blank_canvas2.jpg");
                                                             gallery.putExtra("mid", "0");
                                                             gallery.putExtra("tid", "0");
                                                             gallery.putExtra("type", "0");
                                                             gallery.putExtra("pwid",""+item.getPWID());
                                                             context.startActivity(gallery);
                                                             dialog1.dismiss();
                                                         })
                                                 .addButton("CHOOSE FROM GALLERY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                         (dialog1, which1) -> {
                                                             // This branch does not open the gallery itself. It
                                                             // passes the PWID string to the host and closes the
                                                             // sheet.
                                                             adapterCallback.onMethodCallback(""+item.getPWID());
                                                             dialog1.dismiss();
                                                         })
                                                .show();
                                                dialog.dismiss();
                                            })
                                    .show();

                        }
                    });
            // The header gets the same two-stage dialog as the name text, built with the same
            // item, so either tap leads to the same choices.
            head.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new CFAlertDialog.Builder(context)
                                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                    .setTitle(item.getName())
                                    .setContentImageDrawable(R.drawable.thunder)
                                    .setMessage(item.getDesc())
                                    .addButton("CREATE A MEME USING '"+item.getName()+"'", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                            (dialog, which) -> {

                                                new CFAlertDialog.Builder(context)
                                                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                                        .setTitle("Choose an option")
                                                        .setMessage("How would you like to post this meme?")
                                                        .addButton("BLANK CANVAS - SQUARE", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                                (dialog1, which1) -> {
                                                                    Intent gallery = new Intent(
                                                                            context,
                                                                            EditorActivity.class);
                                                                    gallery.putExtra("selectedImagePath",
                                                                            "gajju");
                                                                    gallery.putExtra("selectedLink",
                                                                            "https://memes.example/blank_canvas.jpg");
                                                                    gallery.putExtra("mid", "0");
                                                                    gallery.putExtra("tid", "0");
                                                                    gallery.putExtra("type", "0");
                                                                    gallery.putExtra("pwid",""+item.getPWID());
                                                                    context.startActivity(gallery);
                                                                    dialog1.dismiss();
                                                                })
                                                        .addButton("BLANK CANVAS - RECTANGLE", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                                (dialog1, which1) -> {
                                                                    Intent gallery = new Intent(
                                                                            context,
                                                                            EditorActivity.class);
                                                                    gallery.putExtra("selectedImagePath",
                                                                            "gajju");
                                                                    gallery.putExtra("selectedLink",
                                                                            "https://memes.example/blank_canvas2.jpg");
                                                                    gallery.putExtra("mid", "0");
                                                                    gallery.putExtra("tid", "0");
                                                                    gallery.putExtra("type", "0");
                                                                    gallery.putExtra("pwid",""+item.getPWID());
                                                                    context.startActivity(gallery);
                                                                    dialog1.dismiss();
                                                                })
                                                        .addButton("CHOOSE FROM GALLERY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                                (dialog1, which1) -> {
                                                                    // As with the name dialog, the host receives the
                                                                    // PWID string and the sheet closes.
                                                                    adapterCallback.onMethodCallback(""+item.getPWID());
                                                                    dialog1.dismiss();
                                                                })
                                                        .show();
                                                dialog.dismiss();
                                            })
                                    .show();

                        }
                    });


        } catch (Exception e) {

        }

            // The row is returned whether or not binding succeeded.
            return convertView;
    }

    /**
     * Logs the given string, then checks the calling process's write-external-storage permission
     * against the adapter's context.
     */
    protected void openGallery(String s) {

        Log.e("check",""+s);
        // The result of the permission check is not used
        PermissionChecker.checkCallingOrSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Reports true only when an active network exists and is connected or in the middle of
     * connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that case into false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

}
