/*
 * Binds a feed of meme items into image rows sized to the stored keypad height, and lets the user
 * open an overlay of action buttons on one row at a time. Tapping an image stores its position in
 * selectedPosition and rebinds every row. The bind step then opens the overlay on that row
 * (blurred image, bouncing buttons), or closes it if it was already open. Open state lives in the
 * image view's tag: "bg1" means closed and "bg2" means open. The buttons send a watermarked copy
 * saved to shared storage, hand the item to the host, toggle a favourite flag on the server, open
 * the editor, or close the overlay.
 */
package sollaro.com.sis.Keyboard.adapter2;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Keyboard.FeedItem;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.BlurImageView;
import sollaro.com.sis.Keyboard.activity.KeyboardOnBoardingActivity;
import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class MemeFeedAdapter extends RecyclerView.Adapter<MemeFeedAdapter.MemeViewHolder> {

    /**
     * Items are used in place: bind and the click handlers write the banner and image fields back
     * into these FeedItem objects.
     */
    private ArrayList<FeedItem> feedItems;
    private MemeSelectionListener memeListener;
    private Context context;
    /**
     * Output folders, reassigned on every send according to the API level, so they hold the last
     * send's location.
     */
    private File memeDir;
    private File picturesDir;
    public String lastState = "0";
    private boolean showLabels;
    private int viewType;
    private String imageBaseUrl;
    private ImageSavedListener imageSavedListener;
    private String selectedLink;
    /**
     * Fallback row height in pixels, used when no keypad height is stored in preferences.
     */
    int defaultHeight = 200;

    public MemeFeedAdapter(Context c, ArrayList<FeedItem> feedItems, boolean showLabels, int vt) {
        this.feedItems = feedItems;
        this.context = c;
        this.showLabels = showLabels;
        this.viewType = vt;
        // Both casts throw ClassCastException at construction unless the context implements
        // MemeSelectionListener and ImageSavedListener.
        memeListener = (MemeSelectionListener) c;
        imageSavedListener = (ImageSavedListener) c;
    }

    private String currentTag;
    private boolean hasPendingSave = false;

    /**
     * Returns a new ARGB_8888 copy of bitmap with wmBitmap drawn in its top right corner, leaving
     * both inputs unchanged. The watermark's height is 10% of the image height for images wider
     * than 1500 px, 3% for images under 600x800, and otherwise the fixed share. Example: a
     * 1000x800 image with a 100 px tall watermark and fixed 0.05 gives scale 800*0.05/100 = 0.4,
     * so the watermark is drawn 40 px tall.
     */
    private Bitmap overlayWatermark(Bitmap bitmap, Bitmap wmBitmap, float fixed) {
        int wigth = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap newBmp = Bitmap.createBitmap(wigth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // 水印高度按背景图片高度的比例缩放，x,y轴缩放比例相同
        float sx;
        float sy;
        if (wigth > 1500) {
            sx = (height * 0.1F) / wmBitmap.getHeight();
            sy = sx;
        } else if (wigth < 600 && height < 800) {
            sx = (height * 0.03F) / wmBitmap.getHeight();
            sy = sx;
        } else {
            sx = (height * fixed) / wmBitmap.getHeight();
            sy = sx;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        // Mapping the watermark's bounds through the scale gives its drawn width, which the
        // translation uses to put its right edge on the image's right edge at y = 0.
        RectF rectF = new RectF(0, 0, wmBitmap.getWidth(), wmBitmap.getHeight());
        matrix.mapRect(rectF); // 重置图片尺寸
        matrix.postTranslate(wigth - rectF.width(), 0); // 平移变换
        canvas.drawBitmap(wmBitmap, matrix, paint);
        return newBmp;
    }

    /**
     * Posts the meme id, stored user id and session token as multipart fields to the favourite
     * endpoint under the fetched base URL. The reply and any error are ignored, so the local icon
     * changes whatever the server answers.
     */
    private void sendFavourite(String selectedLink) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", selectedLink);
        params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
        params.put("token", MemeKernel.getInstance().getToken());
        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "favourite.php")
                .addMultipartParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError err) {
                    }

                    @Override
                    public void onResponse(String response) {
                    }
                });

    }
    /**
     * Holds the blurrable image view and the five overlay buttons from the memeitem layout. Their
     * visibility is set during bind and by the click handlers.
     */
    public class MemeViewHolder extends RecyclerView.ViewHolder {
        BlurImageView memeImage;
        ImageButton sendButton;
        ImageButton downloadButton;
        ImageButton editButton;
        ImageButton favouriteButton;
        ImageButton resetButton;

        public MemeViewHolder(View memeLayout) {
            super(memeLayout);
            memeImage = (BlurImageView) memeLayout.findViewById(R.id.memeImage);
            sendButton = (ImageButton) memeLayout.findViewById(R.id.sendButton);
            downloadButton = (ImageButton) memeLayout.findViewById(R.id.downloadButton);
            editButton = (ImageButton) memeLayout.findViewById(R.id.editButton);
            favouriteButton = (ImageButton) memeLayout.findViewById(R.id.favouriteButton);
            resetButton = (ImageButton) memeLayout.findViewById(R.id.resetButton);
        }
    }


    /**
     * Runs the getprop command and returns the first line of its output. Returns null if starting
     * or reading the process throws IOException.
     */
    private String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    /**
     * True when the vendor UI version property read through getprop is non-empty. The edit button
     * uses this to decide whether the overlay-permission check applies.
     */
    private boolean isMiuiDevice() {
        boolean b;
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            b = true;
        } else {
            b = false;
        }
        return b;
    }

    /**
     * The download button calls onMemeChosen with the item's label first and its image path
     * second.
     */
    public interface MemeSelectionListener {
        public void onMemeChosen(String path, String viewType);
    }

    /**
     * Receives the full path of the JPEG written by a send.
     */
    public interface ImageSavedListener {
        public void onMemeSaved(String path);
    }

    /**
     * Returns the item's label, or the position as text when the list holds null at that position.
     */
    public String getMemeId(int position) {
        FeedItem curItem=feedItems.get(position);
        if(curItem!=null){
            return curItem.getLabel();
        }else{
            return ""+position;
        }
    }
    /**
     * Reports a sent meme to the keysend endpoint, using the same fields and the same ignored
     * reply as sendFavourite.
     */
    private void reportKeySent(String recyclableId) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", recyclableId);
        params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
        params.put("token", MemeKernel.getInstance().getToken());
        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "keysend.php")
                .addMultipartParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError err) {
                    }

                    @Override
                    public void onResponse(String response) {
                    }
                });

    }

    /**
     * Last view inflated by onCreateViewHolder; each call overwrites it.
     */
    View inflatedView;

    @Override
    public void onBindViewHolder(@NonNull MemeViewHolder viewHolder, int pos) {
        final FeedItem feedItem = feedItems.get(pos);
        imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("imglink");
        // Item fields are read as dimensions: the nickname holds the image height and the caption
        // its width, both as decimal text. Non-numeric text throws NumberFormatException out of
        // bind.
        Double imageHeight = Double.parseDouble(feedItem.getNickname());
        Double imageWidth = Double.parseDouble(feedItem.getCaption());
        // Row height is the stored keypad height minus 20, or defaultHeight when none is stored. A
        // stored value that is not an integer throws.
        final int targetHeight = ISharedPreferenceUtil.getInstance().getString("onStartKeyboardKeypadHeight") != null
                ? Integer.parseInt(ISharedPreferenceUtil.getInstance().getString("onStartKeyboardKeypadHeight")) - 20
                : defaultHeight;
        int scaledWidth = 0;
        try {
            // Integer arithmetic on truncated dimensions keeps the aspect ratio at the target
            // height. Example: a stored keypad height of 620 gives target 600, and a 1080x720
            // image gives 600*1080/720 = 900. A height below 1 makes the division throw; that is
            // caught and the width stays 0.
            scaledWidth = targetHeight * imageWidth.intValue() / imageHeight.intValue();
        } catch (ArithmeticException e) {

        }
        // A width of zero or less falls back to 500 px. This covers a zero height, a zero width or
        // negative values.
        if (scaledWidth <= 0) {
            scaledWidth = 500;
        }
        final int targetWidth = scaledWidth;
        final ImageButton sendButton = viewHolder.sendButton;
        final ImageButton downloadButton = viewHolder.downloadButton;
        final ImageButton editButton = viewHolder.editButton;
        final ImageButton resetButton = viewHolder.resetButton;
        final ImageButton favouriteButton = viewHolder.favouriteButton;
        // Only items with index 1 are memes loaded from the stored image base URL plus the item's
        // path and can open the overlay. Other items show a bundled placeholder drawable.
        if (feedItem.getIndex() == 1) {
            Picasso.get().load(imageBaseUrl + feedItem.getProfilePic()).resize(targetWidth, targetHeight).placeholder(R.drawable.black_bg).into(viewHolder.memeImage);
            // The image view must already carry a tag here, or toString throws. The tag stays on
            // the view across binds and records whether its overlay is open.
            currentTag = viewHolder.memeImage.getTag().toString();
            // A row ends up closed in three cases: nothing is selected, another row is selected,
            // or this row is selected while its overlay is already open. Only a selected row
            // tagged "bg1" opens.
            if (selectedPosition != -1) {
                if (selectedPosition == pos) {
                    ViewGroup.LayoutParams params = viewHolder.memeImage.getLayoutParams();
                    params.width = targetWidth;
                    params.height = targetHeight;
                    viewHolder.memeImage.setLayoutParams(params);
                    // Tag "bg1" means closed, so this tap opens the overlay. The tag set to "bg2"
                    // further down sends the next tap into the closing branch, so repeated taps
                    // toggle.
                    if (viewHolder.memeImage.getTag().toString().equals("bg1")) {
                        downloadButton.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.VISIBLE);
                        editButton.setVisibility(View.VISIBLE);
                        favouriteButton.setVisibility(View.VISIBLE);
                        resetButton.setVisibility(View.VISIBLE);
                        // Radius 20 blurs the meme behind the buttons. The send, download, edit
                        // and reset handlers set it back to 0.
                        viewHolder.memeImage.setBlur(20);

                        YoYo.with(Techniques.BounceIn).duration(500).repeat(0).playOn(downloadButton);
                        YoYo.with(Techniques.BounceIn).duration(500).repeat(0).playOn(sendButton);
                        YoYo.with(Techniques.BounceIn).duration(500).repeat(0).playOn(editButton);
                        YoYo.with(Techniques.BounceIn).duration(500).repeat(0).playOn(favouriteButton);
                        YoYo.with(Techniques.BounceIn).duration(500).repeat(0).playOn(resetButton);

                        // The handlers capture this item, holder and the sizes computed above, so
                        // they act on the row as it was bound.
                        sendButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                if (hasStoragePermission()) {
                                    try {
                                        Picasso.get().load(imageBaseUrl + feedItem.getProfilePic()).resize(targetWidth, targetHeight).placeholder(R.drawable.black_bg).into(viewHolder.memeImage);
                                        viewHolder.memeImage.setBlur(0);
                                        downloadButton.setVisibility(View.GONE);
                                        sendButton.setVisibility(View.GONE);
                                        editButton.setVisibility(View.GONE);
                                        favouriteButton.setVisibility(View.GONE);
                                        resetButton.setVisibility(View.GONE);
                                        lastState = "0";
                                        feedItem.setBanner("0");
                                        viewHolder.memeImage.setTag("bg1");
                                        JSONObject params = new JSONObject();
                                        params.put("type", "Meme");
                                        params.put("from", "MemesKeyboard");
                                        AttributionService.logEvent("Sent", params);
                                        // Reads the bitmap the image view currently shows. The
                                        // cast throws if the drawable is not a BitmapDrawable, and
                                        // any exception in this block is swallowed, so nothing
                                        // further happens.
                                        Bitmap memeBitmap = ((BitmapDrawable) viewHolder.memeImage.getDrawable()).getBitmap();
                                        Bitmap watermarkBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.memechat_watermark);
                                        // 0.05 is the height share for mid-sized images;
                                        // overlayWatermark replaces it for the very wide and the
                                        // small size bands.
                                        Bitmap watermarkedBitmap = overlayWatermark(memeBitmap, watermarkBitmap, 0.05F);
                                        // From API 30 the file goes under the public Pictures
                                        // folder, and below that under the external storage root.
                                        // mkdirs creates the folder when absent and leaves an
                                        // existing one alone.
                                        if (Build.VERSION.SDK_INT >= 30) {
                                            picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                                            memeDir = new File(picturesDir.getAbsolutePath() + "/MemeChat/");
                                        } else {
                                            picturesDir = Environment.getExternalStorageDirectory();
                                            memeDir = new File(picturesDir.getAbsolutePath() + "/MemeChat");
                                        }
                                        memeDir.mkdirs();
                                        // The current time in milliseconds names the file, so
                                        // sends made in different milliseconds get distinct files.
                                        String fileName = String.format("%d.jpg", System.currentTimeMillis());
                                        File file = new File(memeDir, fileName);
                                        FileOutputStream out = new FileOutputStream(file);
                                        // JPEG at quality 80. The stream is flushed and closed
                                        // before the scan broadcast so the scanner sees the
                                        // complete file.
                                        watermarkedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                                        out.flush();
                                        out.close();
                                        try {
                                            // The scan broadcast makes the new file visible to
                                            // media apps. The listener then gets the full path,
                                            // and the server is told which meme was sent.
                                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            mediaScanIntent.setData(Uri.fromFile(file));
                                            context.sendBroadcast(mediaScanIntent);
                                            imageSavedListener.onMemeSaved(memeDir + "/" + fileName);
                                            reportKeySent(feedItem.getLabel());
                                        } catch (ClassCastException e) {
                                        }
                                    } catch (Exception e) {

                                    }
                                }else {

                                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from
                                    // a context that need not be an activity.
                                    Intent permissionIntent = new Intent(context, KeyboardOnBoardingActivity.class);
                                    permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    permissionIntent.putExtra("fromServiceClass","1");
                                    context.startActivity(permissionIntent);
                                }
                            }
                        });
                        downloadButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                // Guest users get a toast and the action stops; the favourite and
                                // edit handlers use the same check.
                                if (ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin")) {
                                    Toast.makeText(view.getContext(), "Oops! This action is not permitted to a guest user", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                try {
                                    Picasso.get().load(imageBaseUrl + feedItem.getProfilePic()).resize(targetWidth, targetHeight).placeholder(R.drawable.black_bg).into(viewHolder.memeImage);
                                    viewHolder.memeImage.setBlur(0);
                                    // Hands the item to the host, then requests a rebind of every
                                    // row.
                                    memeListener.onMemeChosen(feedItem.getLabel(), feedItem.getProfilePic());
                                    notifyDataSetChanged();
                                    downloadButton.setVisibility(View.GONE);
                                    sendButton.setVisibility(View.GONE);
                                } catch (ClassCastException e) {
                                }
                                // notifyDataSetChanged only schedules the rebind, so this tag and
                                // banner are already set when it runs. With tag "bg2" on the
                                // selected row, that rebind takes the closing branch.
                                viewHolder.memeImage.setTag("bg2");
                                feedItem.setBanner("1");

                            }
                        });
                        // Marks the overlay as open, so the next bind of this selected row closes
                        // it.
                        viewHolder.memeImage.setTag("bg2");
                        feedItem.setBanner("0");
                        Log.e("MainActivity", "onGranted");
                    } else {
                        // The selected row was already open: hide the buttons, reload the image
                        // and mark it closed.
                        downloadButton.setVisibility(View.GONE);
                        sendButton.setVisibility(View.GONE);
                        editButton.setVisibility(View.GONE);
                        favouriteButton.setVisibility(View.GONE);
                        resetButton.setVisibility(View.GONE);
                        Picasso.get().load(imageBaseUrl + feedItem.getProfilePic()).resize(targetWidth, targetHeight).placeholder(R.drawable.black_bg).into(viewHolder.memeImage);
                        lastState = "0";
                        viewHolder.memeImage.setTag("bg1");
                        feedItem.setBanner("0");
                    }
                } else {
                    downloadButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                    favouriteButton.setVisibility(View.GONE);
                    resetButton.setVisibility(View.GONE);
                    Picasso.get().load(imageBaseUrl + feedItem.getProfilePic()).resize(targetWidth, targetHeight).placeholder(R.drawable.black_bg).into(viewHolder.memeImage);
                    lastState = "0";
                    viewHolder.memeImage.setTag("bg1");
                    feedItem.setBanner("0");
                }
            } else {
                downloadButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                favouriteButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                Picasso.get().load(imageBaseUrl + feedItem.getProfilePic()).resize(targetWidth, targetHeight).placeholder(R.drawable.black_bg).into(viewHolder.memeImage);
                lastState = "0";
                viewHolder.memeImage.setTag("bg1");
                feedItem.setBanner("0");
            }
            // The icon follows the item's favourite flag: "Fav" shows the fav drawable and
            // anything else shows fav_two. A null flag throws, the exception is swallowed, and the
            // icon stays as it was.
            try {
                if (feedItem.getImage().equals("Fav")) {
                    favouriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.fav));
                } else {
                    favouriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.fav_two));
                }
            } catch (Exception e) {

            }

        } else {
            // Placeholder items choose a bundled drawable by the path values t1 to t7. Any other
            // value loads nothing, so the view keeps what it showed before.
            switch (feedItem.getProfilePic()) {
                case "t1": {
                    Picasso.get().load(R.drawable.keyemptyt1).resize(scaledWidth, targetHeight).placeholder(R.drawable.black_bg).into(viewHolder.memeImage);
                    break;
                }
                case "t2": {
                    Picasso.get().load(R.drawable.keyemptyt2).resize(scaledWidth, targetHeight).placeholder(R.drawable.black_bg).into(viewHolder.memeImage);
                    break;
                }
                case "t3": {
                    Picasso.get().load(R.drawable.keyemptyt3).resize(scaledWidth, targetHeight).placeholder(R.drawable.black_bg).into(viewHolder.memeImage);
                    break;
                }
                case "t4": {
                    Picasso.get().load(R.drawable.keyemptyt4).resize(scaledWidth, targetHeight).placeholder(R.drawable.black_bg).into(viewHolder.memeImage);
                    break;
                }
                case "t5": {
                    Picasso.get().load(R.drawable.keyemptyt5).resize(scaledWidth, targetHeight).placeholder(R.drawable.black_bg).into(viewHolder.memeImage);
                    break;
                }
                case "t6": {
                    Picasso.get().load(R.drawable.keyemptyt6).resize(scaledWidth, targetHeight).placeholder(R.drawable.black_bg).into(viewHolder.memeImage);
                    break;
                }
                case "t7": {
                    Picasso.get().load(R.drawable.keyemptyt7).resize(scaledWidth, targetHeight).placeholder(R.drawable.black_bg).into(viewHolder.memeImage);
                    break;
                }
                default:
                    break;
            }
        }

        // Attached for every row, placeholders included. The handlers read the imageBaseUrl field
        // when clicked, so they use the value stored by the latest bind.
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin")) {
                    Toast.makeText(view.getContext(), "Oops! This action is not permitted to a guest user", Toast.LENGTH_SHORT).show();
                    return;
                }
                AttributionService.logEvent("Favourite", null);
                try {
                    // Flips the flag between "Fav" and "Normal" and swaps the icon to match; the
                    // same request goes to the server in both directions.
                    if (feedItem.getImage().equals("Fav")) {
                        sendFavourite(feedItem.getLabel());
                        favouriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.fav_two));
                        feedItem.setImage("Normal");
                    } else {
                        sendFavourite(feedItem.getLabel());
                        favouriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.fav));
                        feedItem.setImage("Fav");
                    }
                } catch (Exception e) {

                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin")) {
                    Toast.makeText(view.getContext(), "Oops! This action is not permitted to a guest user", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Picasso.get().load(imageBaseUrl + feedItem.getProfilePic()).resize(targetWidth, targetHeight).placeholder(R.drawable.black_bg).into(viewHolder.memeImage);
                    viewHolder.memeImage.setBlur(0);
                    AttributionService.logEvent("EditMeme", null);
                } catch (Exception e) {
                }
                try {
                    // When the manufacturer string matches, the editor opens only on the vendor UI
                    // at API 23 or higher with draw-over-apps permission. Without that permission,
                    // a toast is shown and the buttons are hidden; other cases in this branch do
                    // nothing. Every other device opens the editor directly.
                    if (Build.MANUFACTURER.equals("Xiaomi")) {
                        if (isMiuiDevice() && Build.VERSION.SDK_INT >= 23) {
                            if (Settings.canDrawOverlays(context)) {
                                selectedLink = imageBaseUrl + feedItem.getProfilePic();
                                // The editor receives mid "0", the full image URL as selectedLink,
                                // the item's type as tid and its favourite flag as type. Only this
                                // branch also adds keyboardimage.
                                Intent intent = new Intent(context, EditorActivity.class);
                                intent.putExtra("mid", "0");
                                intent.putExtra("selectedImagePath", "velmo");
                                intent.putExtra("selectedLink", selectedLink);
                                intent.putExtra("keyboardimage",selectedLink);
                                intent.putExtra("tid", feedItem.getType());
                                intent.putExtra("type", feedItem.getImage());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, "Please allow draw over apps permission from MemeChat Keyboard Settings to use this feature!", Toast.LENGTH_SHORT).show();
                                downloadButton.setVisibility(View.GONE);
                                sendButton.setVisibility(View.GONE);
                                editButton.setVisibility(View.GONE);
                                favouriteButton.setVisibility(View.GONE);
                                resetButton.setVisibility(View.GONE);

                            }
                        }
                    } else {
                        selectedLink = imageBaseUrl + feedItem.getProfilePic();
                        Intent editorIntent = new Intent(context, EditorActivity.class);
                        editorIntent.putExtra("mid", "0");
                        editorIntent.putExtra("selectedImagePath", "velmo");
                        editorIntent.putExtra("selectedLink", selectedLink);
                        editorIntent.putExtra("tid", feedItem.getType());
                        editorIntent.putExtra("type", feedItem.getImage());
                        editorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(editorIntent);
                    }
                } catch (Exception e) {

                }
            }
        });
        // Closes the overlay but keeps selectedPosition. Because the tag is back to "bg1", the
        // next tap on this row opens the overlay again.
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                downloadButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                favouriteButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                Picasso.get().load(imageBaseUrl + feedItem.getProfilePic()).resize(targetWidth, targetHeight).placeholder(R.drawable.black_bg).into(viewHolder.memeImage);
                viewHolder.memeImage.setBlur(0);
                lastState = "0";
                feedItem.setBanner("0");
                viewHolder.memeImage.setTag("bg1");
            }
        });

        viewHolder.memeImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every row, so a previously selected row falls into
                // the not-selected branch and closes.
                selectedPosition = viewHolder.getAdapterPosition();
                notifyItemChanged(selectedPosition);
                notifyDataSetChanged();
            }
        });


    }

    /**
     * Ids are positions, so an item's id changes if items before it are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position and the "bg1"/"bg2" tag stays with that row.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @NonNull
    @Override
    public MemeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        inflatedView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.memeitem, viewGroup, false);
        MemeViewHolder svh = new MemeViewHolder(inflatedView);
        return svh;
    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    /**
     * Adapter position of the row whose image was last tapped; -1 means no row is selected.
     */
    public int selectedPosition = -1;

    /**
     * From API 30 saving into public Pictures needs no storage permission; below that both
     * storage permissions must be granted.
     */
    public boolean hasStoragePermission() {
        int writePermission;
        int readPermission;
        if (Build.VERSION.SDK_INT >= 30) {
            return true;
        } else {
            writePermission = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE);
            readPermission = ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE);
            return writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
        }
    }
}
