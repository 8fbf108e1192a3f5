/*
 * Shows a scrollable grid of memes inside a keyboard and turns taps on them into send, choose,
 * edit, favourite and reset actions. Every row's image is scaled to the keypad height from saved
 * preferences. Tapping an image stores its position in selectedPosition and rebinds all rows, so
 * the selected row toggles a blurred overlay of five action buttons. The "bg1"/"bg2" tag on each
 * image view records whether that overlay is hidden or shown. Sending watermarks the loaded
 * bitmap, writes it as a JPEG to shared storage and reports it to the server, while choosing and
 * saving are passed to the hosting context through the two listener interfaces.
 */
package sollaro.com.sis.Keyboard.adapter;

import android.content.Context;
import android.content.Intent;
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
import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class MemeGridAdapter extends RecyclerView.Adapter<MemeGridAdapter.MemeViewHolder> {

    private ArrayList<FeedItem> items;
    private Context context;
    private boolean showFavourites;
    private OnMemeChosenListener memeListener;
    private OnMemeSavedListener savedListener;
    private String currentTag;
    private String selectedLink;
    /**
     * Reset to "0" on each path that hides the overlay and then copied into the item's banner
     * field.
     */
    private String sentState = "0";
    private File pictureDir;
    private File memeDir;
    private int columns;
    private String imageBaseUrl;

    /**
     * Adapter position of the row whose image was last tapped, with -1 meaning none;
     * onBindViewHolder compares every bound position against it.
     */
    public int selectedPosition = -1;

    private boolean showHint = false;

    /**
     * Fallback row height in pixels, used when no keypad height has been saved in preferences.
     */
    int defaultHeight = 200;

    /**
     * Implemented by the hosting context and called from the choose button with the item's label
     * and its image path relative to the image base URL.
     */
    public interface OnMemeChosenListener {
        void onMemeChosen(String label,String imgPath);
    }

    /**
     * Implemented by the hosting context and given the full file path after a sent meme has been
     * written to storage.
     */
    public interface OnMemeSavedListener {
        void onMemeSaved(String path);
    }

    /**
     * Caches the image and the five overlay buttons of one grid cell; the buttons start out as
     * defined in the item layout and are shown or hidden on each bind.
     */
    public class MemeViewHolder extends RecyclerView.ViewHolder {
        BlurImageView image;
        ImageButton chooseButton;
        ImageButton sendButton;
        ImageButton editButton;
        ImageButton favButton;
        ImageButton resetButton;

        public MemeViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_meme);
            sendButton = itemView.findViewById(R.id.button_send);
            chooseButton = itemView.findViewById(R.id.button_choose);
            editButton = itemView.findViewById(R.id.button_edit);
            favButton = itemView.findViewById(R.id.button_fav);
            resetButton = itemView.findViewById(R.id.button_reset);
        }
    }

    // Draws the watermark in the top-right corner, scaled relative to the image height.
    private Bitmap overlayWatermark(Bitmap bmp, Bitmap watermark, float defaultRatio) {
        // Worked example: a 1000x800 meme, a watermark 200 wide and 100 high, and defaultRatio
        // 0.05 fall to the last branch, so ratio = 0.05 * 800 / 100 = 0.4. The mapped rectangle is
        // 80x40, so the watermark is drawn from x = 920, touching the right and top edges.
        float ratio;
        int bmWidth = bmp.getWidth();
        int bmHeight = bmp.getHeight();
        Bitmap finalBitmap = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG|Paint.DITHER_FLAG);

        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawBitmap(bmp, 0, 0, paint);

        // Very wide images use 10% of their height and small images use 3%; the width test comes
        // first, so a 1600x700 image takes the 10% branch.
        if (bmWidth > 1500)
            ratio = ((0.10f*bmHeight) / watermark.getHeight());
        else if (bmWidth < 600 && bmHeight < 800)
            ratio = ((0.03f*bmHeight) / watermark.getHeight());
        else
            ratio = ((defaultRatio *bmHeight) / watermark.getHeight());

        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        RectF wmRect = new RectF(0, 0, watermark.getWidth(), watermark.getHeight());
        matrix.mapRect(wmRect);
        // postTranslate runs after the scale, so the offset is in output pixels and the scaled
        // watermark's right edge lines up with the bitmap's right edge.
        matrix.postTranslate(bmWidth - wmRect.width(), 0);

        canvas.drawBitmap(watermark, matrix, paint);

        return finalBitmap;
    }

    /**
     * The context is cast to both listener interfaces here, so constructing the adapter with a
     * context that does not implement both throws ClassCastException straight away.
     */
    public MemeGridAdapter(Context context, ArrayList<FeedItem> items, boolean isFavs, int columns) {
        this.items = items;
        this.context = context;
        this.showFavourites = isFavs;
        this.columns = columns;

        memeListener = (OnMemeChosenListener) context;
        savedListener = (OnMemeSavedListener) context;
    }

    /**
     * Posts the meme id, the saved user id and the session token as multipart form fields to
     * favourite.php. The favourite button sends this same request when marking and when unmarking
     * an item, and the listener ignores both the reply and any error, so the icon already changed
     * locally is kept whatever the server answers.
     */
    private void addFavourite(String mid){

        Map params = new HashMap<>();
        params.put("mid",mid);
        params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
        params.put("token", MemeKernel.getInstance().getToken());


        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "favourite.php")
                .addMultipartParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });



    }

    // Reads an Android system property through the getprop command.
    private String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Only the first line of the command's output is read; readLine gives null when there
            // is no output, and an IOException also gives null.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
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
     * True only when the property lookup returns a non-empty string; a null result from a failed
     * lookup counts as false.
     */
    private boolean isMiuiDevice() {
        String miuiVersion = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(miuiVersion);
    }

    /**
     * Sends the same id, user and token fields as addFavourite, but to keysend.php, once a sent
     * meme has been saved. The request runs without waiting for a reply, and its result and errors
     * are dropped.
     */
    private void reportKeySent(String mid){
        Map params = new HashMap<>();
        params.put("mid",mid);
        params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
        params.put("token", MemeKernel.getInstance().getToken());


        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "keysend.php")
                .addMultipartParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });

    }

    /**
     * Returns the item's label. The position as a string is used only when the list holds null at
     * that index, and an index outside the list throws.
     */
    public String getMemeId(int position) {
        FeedItem item = items.get(position);
        if (item != null) {
            return item.getLabel();
        }
        return position+"";
    }


    @Override
    public void onBindViewHolder(final MemeViewHolder holder, int position) {
        // Copied into a final local because the click listeners below close over it.
        final int pos = position;


        final FeedItem item = items.get(position);

        // The base URL is read again from preferences on every bind, and the click handlers use
        // whatever value the field holds when they fire.
        imageBaseUrl=ISharedPreferenceUtil.getInstance().getString("imglink");

        Double imageHeight = Double.parseDouble(item.getNickname());
        Double imageWidth = Double.parseDouble(item.getCaption());

        int rowHeight=defaultHeight;
        // A saved keypad height gives a row 20 pixels shorter, so "260" gives 240. A value that is
        // not an integer throws NumberFormatException out of the bind.
        if (ISharedPreferenceUtil.getInstance().getString("onStartKeyboardKeypadHeight")!=null)
            rowHeight=Integer.parseInt(ISharedPreferenceUtil.getInstance().getString("onStartKeyboardKeypadHeight"))-20;

        // Width is scaled so the image fills the row height while keeping its aspect ratio. The
        // keyboard service stores a meme's height as the nickname and its width as the caption.
        // Example: nickname "400", caption "300", row height 200 gives 300 * 200 / 400 = 150.
        // This is integer math on truncated values, so a nickname under 1 throws
        // ArithmeticException.
        final int goodWidth = imageWidth.intValue() * rowHeight / imageHeight.intValue();
        final int goodHeight = rowHeight;

        // Index 1 marks a remote meme loaded from the base URL plus its path. Any other index
        // loads a bundled drawable picked by name in the switch further down.
        if (item.getIndex() == 1) {
            Picasso.get().load(imageBaseUrl+item.getProfilePic())
                    .resize(goodWidth, goodHeight)
                    .placeholder(R.drawable.mainlogo)
                    .into(holder.image);

            currentTag = holder.image.getTag().toString();

            // Only remote items take part in selection. The selected row toggles its overlay, and
            // every other row is forced back to the plain image.
            if(selectedPosition!=-1) {
                if (selectedPosition == pos) {

                    // Only the selected row gets explicit layout params, which pin the view to the
                    // scaled width and the row height while the overlay is shown.
                    ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                    params.width = goodWidth;
                    params.height = goodHeight;

                    holder.image.setLayoutParams(params);
                    // "bg1" means the overlay is hidden on this row, so this rebind shows it. The
                    // tag is set to "bg2" further down, so the next rebind of this same position
                    // takes the hiding branch instead.
                    if (holder.image.getTag().toString().equals("bg1")) {

                        holder.chooseButton.setVisibility(View.VISIBLE);
                        holder.sendButton.setVisibility(View.VISIBLE);
                        holder.editButton.setVisibility(View.VISIBLE);
                        holder.favButton.setVisibility(View.VISIBLE);
                        holder.resetButton.setVisibility(View.VISIBLE);

                        // The blur is turned off again by each action below before the buttons are
                        // hidden.
                        holder.image.setBlur(20);

                        YoYo.with(Techniques.BounceIn)
                                .duration(500)
                                .repeat(0)
                                .playOn(holder.chooseButton);

                        YoYo.with(Techniques.BounceIn)
                                .duration(500)
                                .repeat(0)
                                .playOn(holder.sendButton);

                        YoYo.with(Techniques.BounceIn)
                                .duration(500)
                                .repeat(0)
                                .playOn(holder.editButton);

                        YoYo.with(Techniques.BounceIn)
                                .duration(500)
                                .repeat(0)
                                .playOn(holder.favButton);

                        YoYo.with(Techniques.BounceIn)
                                .duration(500)
                                .repeat(0)
                                .playOn(holder.resetButton);

                        // Send first puts the row back to its plain state, then logs the event and
                        // exports the bitmap that the image view holds at that moment.
                        holder.sendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {

                                    Picasso.get().load(imageBaseUrl + item.getProfilePic())
                                            .resize(goodWidth, goodHeight)
                                            .placeholder(R.drawable.mainlogo)
                                            .into(holder.image);

                                    holder.image.setBlur(0);

                                    holder.chooseButton.setVisibility(View.GONE);
                                    holder.sendButton.setVisibility(View.GONE);
                                    holder.editButton.setVisibility(View.GONE);
                                    holder.favButton.setVisibility(View.GONE);
                                    holder.resetButton.setVisibility(View.GONE);

                                    sentState = "0";

                                    item.setBanner(sentState);

                                    holder.image.setTag("bg1");

                                    JSONObject jsonObjectAttribute = new JSONObject();
                                    jsonObjectAttribute.put("type", "Meme");
                                    jsonObjectAttribute.put("from", "MemesKeyboard");
                                    AttributionService.logEvent("Sent", jsonObjectAttribute);

                                    // The cast needs the view to hold a BitmapDrawable, meaning a
                                    // loaded image. Any other drawable throws and the outer catch
                                    // shows a message, so nothing is saved or reported.
                                    Bitmap memeBitmap = ((BitmapDrawable) holder.image.getDrawable()).getBitmap();

                                    Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark_transparent);
                                    Bitmap watermarkedBitmap = overlayWatermark(memeBitmap, watermark, 0.05f);
                                    // From API 30 (R) the file goes into the public Pictures
                                    // folder under MemeChat. Older versions write a MemeChat
                                    // folder at the root of external storage.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        pictureDir = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                                        memeDir = new File(pictureDir.getAbsolutePath() + "/MemeChat/");
                                    } else {
                                        pictureDir = Environment.getExternalStorageDirectory();
                                        memeDir = new File(pictureDir.getAbsolutePath() + "/MemeChat");
                                    }


                                    // The result of mkdirs is not checked. If the folder cannot be
                                    // created, opening the output stream below throws and the
                                    // outer catch shows the failure message.
                                    memeDir.mkdirs();
                                    // Files are named by the current time in milliseconds, so each
                                    // send writes a new file instead of overwriting an earlier
                                    // one.
                                    String fileName = String.format("%d.jpg", System.currentTimeMillis());
                                    File outFile = new File(memeDir, fileName);

                                    FileOutputStream outStream = new FileOutputStream(outFile);
                                    // The watermarked copy is written as JPEG at quality 80. The
                                    // original bitmap held by the view is not changed.
                                    watermarkedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                                    outStream.flush();
                                    outStream.close();
                                    try {
                                        // The scan broadcast is sent so the new file shows up in
                                        // media and gallery listings. The listener and the server
                                        // are told about the send only after the file has been
                                        // written.
                                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        File f = new File(outFile.getAbsolutePath());
                                        Uri contentUri = Uri.fromFile(f);
                                        mediaScanIntent.setData(contentUri);
                                        context.sendBroadcast(mediaScanIntent);
                                        savedListener.onMemeSaved(memeDir + "/" + fileName);

                                        reportKeySent(item.getLabel());

                                    } catch (ClassCastException e) {

                                    }
                                }catch (Exception e){
                                    // Any failure in this handler (the drawable cast, file I/O,
                                    // the JSON put) ends here, so the listener and the server are
                                    // told nothing.
                                    Toast.makeText(v.getContext(),"Could not send this meme, please try again",Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        // Choose is refused for guest logins. Otherwise it hands the label and
                        // image path to the hosting context and asks for a full rebind.
                        holder.chooseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if( ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin")){

                                    Toast.makeText(v.getContext(),"Oops! This action is not permitted to a guest user",Toast.LENGTH_SHORT).show();
                                    return;

                                }else {
                                    try {
                                        Picasso.get().load(imageBaseUrl + item.getProfilePic())
                                                .resize(goodWidth, goodHeight)
                                                .placeholder(R.drawable.mainlogo)
                                                .into(holder.image);

                                        holder.image.setBlur(0);

                                        memeListener.onMemeChosen(item.getLabel(), item.getProfilePic());
                                        // The requested rebind runs after this handler returns, so
                                        // it sees the "bg2" tag set below and takes the hiding
                                        // branch for this row.
                                        notifyDataSetChanged();
                                        holder.chooseButton.setVisibility(View.GONE);
                                        holder.sendButton.setVisibility(View.GONE);
                                    } catch (ClassCastException e) {

                                    }
                                }
                                holder.image.setTag("bg2");
                                // Reached only for non-guest users, because the guest branch
                                // returns before it.
                                item.setBanner(("1"));
                            }
                        });

                        // Marks the overlay as shown and clears the banner. This runs while
                        // binding, before any of the handlers above can fire.
                        holder.image.setTag("bg2");
                        item.setBanner("0");
                    } else {

                        holder.image.setBlur(0);
                        holder.chooseButton.setVisibility(View.GONE);
                        holder.sendButton.setVisibility(View.GONE);
                        holder.editButton.setVisibility(View.GONE);
                        holder.favButton.setVisibility(View.GONE);
                        holder.resetButton.setVisibility(View.GONE);

                        Picasso.get().load(imageBaseUrl + item.getProfilePic())
                                .resize(goodWidth, goodHeight)
                                .placeholder(R.drawable.mainlogo)
                                .into(holder.image);

                        sentState = "0";

                        holder.image.setTag("bg1");
                        item.setBanner("0");
                    }

                    Log.e("MainActivity", "onGranted");

                } else {
                    holder.image.setBlur(0);
                    holder.chooseButton.setVisibility(View.GONE);
                    holder.sendButton.setVisibility(View.GONE);
                    holder.editButton.setVisibility(View.GONE);
                    holder.favButton.setVisibility(View.GONE);
                    holder.resetButton.setVisibility(View.GONE);

                    Picasso.get().load(imageBaseUrl + item.getProfilePic())
                            .resize(goodWidth, goodHeight)
                            .placeholder(R.drawable.mainlogo)
                            .into(holder.image);

                    sentState = "0";
                    holder.image.setTag("bg1");

                    item.setBanner("0");
                }

            }  else {
                holder.chooseButton.setVisibility(View.GONE);
                holder.sendButton.setVisibility(View.GONE);
                holder.editButton.setVisibility(View.GONE);
                holder.favButton.setVisibility(View.GONE);
                holder.resetButton.setVisibility(View.GONE);

                Picasso.get().load(imageBaseUrl+item.getProfilePic())
                        .resize(goodWidth, goodHeight)
                        .placeholder(R.drawable.mainlogo)
                        .into(holder.image);

                sentState = "0";
                holder.image.setTag("bg1");

                item.setBanner("0");

            }

            try {
                // A white heart marks an item whose image field is "Fav". Any exception, such as a
                // null image field, keeps the layout's icon as it is.
                if (item.getImage().equals("Fav")) {
                    holder.favButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_white));
                } else {
                    holder.favButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite));
                }
            }catch (Exception e){

            }
        } else {

            String path = item.getProfilePic();

            // Only the names "t1" to "t7" load a bundled drawable. Any other name loads nothing,
            // and the view keeps whatever image it last showed.
            switch (path) {
                case "t1":
                    Picasso.get().load(R.drawable.t1)
                            .resize(goodWidth, goodHeight)
                            .placeholder(R.drawable.mainlogo)
                            .into(holder.image);
                    break;

                case "t2":
                    Picasso.get().load(R.drawable.t2)
                            .resize(goodWidth, goodHeight)
                            .placeholder(R.drawable.mainlogo)
                            .into(holder.image);
                    break;

                case "t3":
                    Picasso.get().load(R.drawable.t3)
                            .resize(goodWidth, goodHeight)
                            .placeholder(R.drawable.mainlogo)
                            .into(holder.image);
                    break;

                case "t4":
                    Picasso.get().load(R.drawable.t4)
                            .resize(goodWidth, goodHeight)
                            .placeholder(R.drawable.mainlogo)
                            .into(holder.image);
                    break;

                case "t5":
                    Picasso.get().load(R.drawable.t5)
                            .resize(goodWidth, goodHeight)
                            .placeholder(R.drawable.mainlogo)
                            .into(holder.image);
                    break;

                case "t6":
                    Picasso.get().load(R.drawable.t6)
                            .resize(goodWidth, goodHeight)
                            .placeholder(R.drawable.mainlogo)
                            .into(holder.image);
                    break;

                case "t7":
                    Picasso.get().load(R.drawable.t7)
                            .resize(goodWidth, goodHeight)
                            .placeholder(R.drawable.mainlogo)
                            .into(holder.image);
                    break;
            }
        }


        // The listeners below are set on every bind, whatever the item index. Each one closes over
        // this bind's item, holder and sizes.
        holder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Guests get a message only. For others the item's image field flips between "Fav"
                // and "Normal" and the heart icon flips with it, before the server call returns.
                if( ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin")){

                    Toast.makeText(view.getContext(),"Oops! This action is not permitted to a guest user",Toast.LENGTH_SHORT).show();

                }else {
                    AttributionService.logEvent("Favourite", null);
                    try {

                        if (item.getImage().equals("Fav")) {

                            addFavourite(item.getLabel());
                            holder.favButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite));
                            item.setImage("Normal");
                        } else {

                            addFavourite(item.getLabel());
                            holder.favButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_white));
                            item.setImage("Fav");
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
        // Edit is refused for guests. Otherwise the row is first restored to its plain image and
        // the event is logged, and only after that is the editor opened.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if( ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin")){

                    Toast.makeText(view.getContext(),"Oops! This action is not permitted to a guest user",Toast.LENGTH_SHORT).show();

                }else {

                    try {
                        Picasso.get().load(imageBaseUrl + item.getProfilePic())
                                .resize(goodWidth, goodHeight)
                                .placeholder(R.drawable.mainlogo)
                                .into(holder.image);
                        holder.image.setBlur(0);

                        AttributionService.logEvent("EditMeme", null);

                    } catch (Exception e) {

                    }

                    try {

                        // On devices whose manufacturer string matches, the editor opens only when
                        // the system property is set, the API level is at least 23 (M) and overlay
                        // drawing is allowed. If either of the first two checks fails, neither
                        // branch runs and nothing opens.
                        if (Build.MANUFACTURER.equals("Xiaomi")) {

                            if (isMiuiDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Without overlay permission the overlay buttons are hidden and a
                                // message is shown, but selectedPosition and the tag keep their
                                // values.
                                if (!Settings.canDrawOverlays(context)) {

                                    Toast.makeText(context, "Please allow draw over apps permission from MemeChat Keyboard Settings to use this feature!", Toast.LENGTH_SHORT).show();

                                    holder.chooseButton.setVisibility(View.GONE);
                                    holder.sendButton.setVisibility(View.GONE);
                                    holder.editButton.setVisibility(View.GONE);
                                    holder.favButton.setVisibility(View.GONE);
                                    holder.resetButton.setVisibility(View.GONE);

                                } else {
                                    // The full image URL is passed as the link, the item's type
                                    // becomes the "tid" extra, and its image field becomes the
                                    // "type" extra.
                                    selectedLink = imageBaseUrl + item.getProfilePic();
                                    Intent intent = new Intent(context, EditorActivity.class);
                                    intent.putExtra("mid", "0");
                                    intent.putExtra("selectedImagePath", "gajju");
                                    intent.putExtra("selectedLink", selectedLink);
                                    intent.putExtra("keyboardimage", selectedLink);
                                    intent.putExtra("tid", item.getType());
                                    intent.putExtra("type", item.getImage());
                                    // FLAG_ACTIVITY_NEW_TASK is needed because the context may not
                                    // be an Activity, and starting an activity from a non-Activity
                                    // context needs this flag.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }
                        } else {
                            selectedLink = imageBaseUrl + item.getProfilePic();

                            Intent intent = new Intent(context, EditorActivity.class);
                            intent.putExtra("mid", "0");
                            intent.putExtra("selectedImagePath", "gajju");
                            intent.putExtra("selectedLink", selectedLink);
                            intent.putExtra("tid", item.getType());
                            intent.putExtra("type", item.getImage());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
        // Reset puts the row into the same plain state as the hiding branch of onBindViewHolder.
        // It leaves selectedPosition as it is.
        holder.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.chooseButton.setVisibility(View.GONE);
                holder.sendButton.setVisibility(View.GONE);
                holder.editButton.setVisibility(View.GONE);
                holder.favButton.setVisibility(View.GONE);
                holder.resetButton.setVisibility(View.GONE);
                Picasso.get().load(imageBaseUrl + item.getProfilePic())
                        .resize(goodWidth, goodHeight)
                        .placeholder(R.drawable.mainlogo)
                        .into(holder.image);
                holder.image.setBlur(0);
                sentState = "0";
                item.setBanner("0");
                holder.image.setTag("bg1");

            }
        });


        // A tap records the tapped row and rebinds every row, so the newly selected row toggles
        // its overlay and any other open overlay is closed. A holder not yet laid out reports -1,
        // which the bind treats as no selection.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = holder.getAdapterPosition();
                notifyItemChanged(selectedPosition);
                notifyDataSetChanged();
            }
        });

    }

    @NonNull
    @Override
    public MemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with attachToRoot false because RecyclerView attaches and
        // detaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_meme, parent, false);
        return new MemeViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id follows a row's position and not the meme it
        // holds.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is only rebound to
        // the same position and the tag on its image stays tied to that row across rebinds.
        return position;
    }
}
