/*
 * Binds a list of FeedItem rows to image thumbnails in a RecyclerView, loading each image with
 * Picasso at a fixed height of 248 dp (scaled by the screen's xdpi) and a width that keeps the
 * item's aspect ratio. Only items whose index is 1 get an image and overlay. Tapping a thumbnail
 * stores its position in selectedPosition and rebinds, and the bind for that position blurs the
 * image and shows select and send buttons, picking one of two button groups by the thumbnail's
 * width. Select passes the item to the host through OnMemeSelectListener. Send stamps a watermark
 * onto the shown bitmap, writes it as a JPEG to external storage, asks the media scanner to index
 * it, calls OnMemeSavedListener with the path and reports the send to a server. The thumbnail's
 * tag, "bg1" or "bg2", carries the overlay state between binds, so a second tap on the selected
 * row clears the overlay.
 */
package sollaro.com.sis.Keyboard.adapter;

import android.Manifest;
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
import android.util.DisplayMetrics;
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

import java.io.File;
import java.io.FileOutputStream;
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
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/**
 * State shared by all rows lives in the fields: selectedPosition picks the single row that draws
 * the overlay, and the listeners and context come from the constructor.
 */
public class MemeAdapter extends RecyclerView.Adapter<MemeAdapter.MemeViewHolder> {
    /**
     * The list is kept as passed, not copied, so the caller's changes to it appear on the next
     * notify.
     */
    private final ArrayList<FeedItem> items;
    private final Context context;
    private final boolean showActions;
    private final int maxWidth;
    /**
     * -1 means no row is selected; any other value is an adapter position, and only the row at
     * that position draws the blurred overlay on bind.
     */
    public int selectedPosition = -1;
    private OnMemeSelectListener selectListener;
    private OnMemeSavedListener saveListener;
    private String mode = "0";
    /**
     * Reread from shared preferences on every bind and put in front of each item's profile picture
     * path to form the image URL.
     */
    private String imageBaseUrl;
    /**
     * Holds the tag of the row bound last; each bind of an index-1 item overwrites it.
     */
    private String selectedTag;
    /**
     * Both directories are recomputed on every save, so their values only describe the most recent
     * save.
     */
    private File picturesDir;
    private File memeDir;

    public MemeAdapter(Context ctx, ArrayList<FeedItem> items, boolean showActions, int maxWidth) {
        this.items = items;
        this.context = ctx;
        this.showActions = showActions;
        this.maxWidth = maxWidth;
        // Both casts throw ClassCastException right here if the context lacks the interface, so
        // the host must implement both.
        this.selectListener = (OnMemeSelectListener) ctx;
        this.saveListener = (OnMemeSavedListener) ctx;
    }

    /**
     * Copies src into a new ARGB_8888 bitmap of the same size and draws the watermark in its
     * top-right corner; src itself is left unchanged.
     */
    private Bitmap drawWatermark(Bitmap src, Bitmap watermark, float baseScale) {
        int w = src.getWidth(), h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0f, 0f, paint);

        // The scale maps the watermark height to a fraction of the image height: 10% when the
        // width exceeds 1500, 3% when the image is under 600 by 800, otherwise baseScale. With a
        // 100 px tall watermark, a 2000x1500 image gives 0.1*1500/100 = 1.5, and a 1000x1200 image
        // with baseScale 0.05 gives 0.05*1200/100 = 0.6.
        float scaleF = w > 1500
                ? 0.1f * h / watermark.getHeight()
                : w < 600 && h < 800
                ? 0.03f * h / watermark.getHeight()
                : baseScale * h / watermark.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleF, scaleF);
        // Mapping the watermark bounds through the scale-only matrix gives its drawn size, which
        // the translate below needs to line up the right edges.
        RectF r = new RectF(0, 0, watermark.getWidth(), watermark.getHeight());
        matrix.mapRect(r);
        // The translate comes after the scale, so it moves in image pixels: a 200 px wide
        // watermark at scale 0.6 is 120 px wide, and on a 1000 px image it starts at x 880, y 0.
        matrix.postTranslate(w - r.width(), 0);
        canvas.drawBitmap(watermark, matrix, paint);
        return result;
    }

    /**
     * Uses the screen's horizontal physical dpi, not the logical density, divided by 160. At 320
     * xdpi, 248 dp becomes 496 px; the result is rounded to the nearest pixel.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Sends a multipart upload to keysend.php under the base URL with the meme id, the stored user
     * id and the session token. The request is asynchronous and both callbacks are empty, so the
     * caller never waits and failures stay silent.
     */
    private void reportSendEvent(String mid) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
        params.put("token", MemeKernel.getInstance().getToken());

        // The tag lets AndroidNetworking address requests under this name as a group, for example
        // to cancel them.
        String serviceName = "uploadTest";

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "keysend.php")
                .addMultipartParameter(params)
                .setTag(serviceName)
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
     * Returning the position makes every row its own view type, so RecyclerView only hands a
     * holder back to the same position, and the thumbnail tag that carries the overlay state is
     * read back for the same item.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Ids equal positions, so they stay tied to an item only while the list order does not change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Falls back to the position as text when the slot holds null, e.g. "7" for position 7.
     */
    public String getItemLabel(int position) {
        FeedItem itemAtPosition = items.get(position);
        return itemAtPosition != null ? itemAtPosition.getLabel() : "" + position;
    }

    @NonNull
    @Override
    public MemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meme, parent, false);
        return new MemeViewHolder(itemView);
    }

    /**
     * For items whose index is not 1, only the thumbnail click listener at the end is set; no
     * image is loaded.
     */
    @Override
    public void onBindViewHolder(@NonNull MemeViewHolder holder, int position) {
        FeedItem item = items.get(position);
        imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("imglink");

        // The nickname is parsed as the image height and the caption as the width; a non-numeric
        // value throws NumberFormatException.
        Double imageHeight = Double.parseDouble(item.getNickname());
        Double imageWidth = Double.parseDouble(item.getCaption());
        int barHeight = dpToPx(248);
        // Keeps the aspect ratio at the fixed bar height using integer math: height 1000, width
        // 800 and a 496 px bar give 800*496/1000 = 396. Fractions are dropped first, and a height
        // below 1 becomes 0 and makes the division throw ArithmeticException.
        int computedWidth = imageWidth.intValue() * barHeight / imageHeight.intValue();

        if (item.getIndex() == 1) {
            // This load runs before the state checks; each branch below may load the same URL at
            // the same size again.
            Picasso.get().load(imageBaseUrl + item.getProfilePic()).resize(computedWidth, barHeight)
                    .placeholder(R.drawable.ic_placeholder).into(holder.thumbnail);

            // The tag is the overlay state kept on the view: "bg1" means plain, "bg2" means the
            // overlay was drawn on the last bind. A null tag would throw here.
            selectedTag = holder.thumbnail.getTag().toString();
            // Three outcomes: no selection or another row selected gives the plain image; the
            // selected row tagged bg1 gets the overlay; the selected row tagged bg2 falls to the
            // inner else and is cleared, so a second tap toggles the overlay off.
            if (selectedPosition != -1) {
                if (selectedPosition == position) {
                    if (selectedTag.equals("bg1")) {
                        // getWidth is the laid-out width in pixels from the last layout; wider
                        // thumbnails show the first group with the action buttons, narrower ones
                        // the second group with the small buttons. A holder not yet laid out
                        // reports 0 and gets the second group.
                        if (holder.thumbnail.getWidth() > 350) {
                            holder.groupOne.setVisibility(View.VISIBLE);
                            holder.groupTwo.setVisibility(View.GONE);
                            holder.sendAction.setVisibility(View.VISIBLE);
                            holder.selectAction.setVisibility(View.VISIBLE);
                            holder.selectButton.setVisibility(View.GONE);
                            holder.sendButton.setVisibility(View.GONE);
                            holder.thumbnail.setBlur(20);
                        } else {
                            holder.groupTwo.setVisibility(View.VISIBLE);
                            holder.groupOne.setVisibility(View.GONE);
                            holder.selectButton.setVisibility(View.VISIBLE);
                            holder.sendButton.setVisibility(View.VISIBLE);
                            holder.sendAction.setVisibility(View.GONE);
                            holder.selectAction.setVisibility(View.GONE);
                            holder.thumbnail.setBlur(20);
                        }
                        // Every overlay button plays a 500 ms bounce; repeat(0) plays it once.
                        Techniques effect = Techniques.BounceIn;
                        YoYo.with(effect).duration(500).repeat(0).playOn(holder.selectButton);
                        YoYo.with(effect).duration(500).repeat(0).playOn(holder.sendButton);
                        YoYo.with(effect).duration(500).repeat(0).playOn(holder.cancelButton);
                        YoYo.with(effect).duration(500).repeat(0).playOn(holder.previewButton);
                        YoYo.with(effect).duration(500).repeat(0).playOn(holder.selectAction);
                        YoYo.with(effect).duration(500).repeat(0).playOn(holder.sendAction);

                        // Send path: permission check, unblur, return the row to the plain state,
                        // then watermark and save the shown bitmap.
                        holder.sendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (hasStoragePermission()) {
                                    try {
                                        Picasso.get().load(imageBaseUrl + item.getProfilePic())
                                                .resize(computedWidth, barHeight).placeholder(R.drawable.ic_placeholder)
                                                .into(holder.thumbnail);
                                        holder.thumbnail.setBlur(0);
                                        holder.selectButton.setVisibility(View.GONE);
                                        holder.sendButton.setVisibility(View.GONE);
                                        holder.cancelButton.setVisibility(View.GONE);
                                        holder.previewButton.setVisibility(View.GONE);
                                        mode = "0";
                                        item.setBanner("0");
                                        holder.thumbnail.setTag("bg1");
                                        JSONObject js = new JSONObject();
                                        js.put("type", "Meme");
                                        js.put("from", "TypingKeyboard");
                                        // The Sent analytics event fires before the file is
                                        // written, so it is recorded even when saving then fails.
                                        AttributionService.trackEvent("Sent", js);
                                        // If the drawable is not a BitmapDrawable, this throws
                                        // ClassCastException. The outer catch reports it and
                                        // nothing gets saved.
                                        BitmapDrawable drawable = (BitmapDrawable) holder.thumbnail.getDrawable();
                                        Bitmap bitmap = drawable.getBitmap();
                                        // The watermark is decoded from resources on every send;
                                        // 0.05 is the baseScale used for mid-sized images in
                                        // drawWatermark.
                                        Bitmap watermarkbitmap = BitmapFactory.decodeResource(
                                                context.getResources(),
                                                R.drawable.android_mw_wt);
                                        Bitmap result = drawWatermark(bitmap, watermarkbitmap, 0.05f);
                                        // API 30 and up save into the public Pictures directory;
                                        // older versions use the root of external storage. Both
                                        // add the same subfolder, so only the parent differs.
                                        if(Build.VERSION.SDK_INT >= 30){
                                            picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                                            memeDir = new File(picturesDir.getAbsolutePath() + "/MemeChat/");
                                        } else{
                                            picturesDir = Environment.getExternalStorageDirectory();
                                            memeDir = new File(picturesDir.getAbsolutePath() + "/MemeChat");
                                        }
                                        // mkdirs returns false when the folder already exists and
                                        // that result is ignored; a folder that cannot be made
                                        // shows up as an exception from the stream below.
                                        memeDir.mkdirs();
                                        // The file name is the current time in milliseconds with a
                                        // .jpg extension.
                                        String fName = String.format("%d.jpg", System.currentTimeMillis());
                                        File file = new File(memeDir, fName);
                                        FileOutputStream fOut = new FileOutputStream(file);
                                        // Quality 80 on the 0 to 100 JPEG scale; JPEG stores no
                                        // alpha, so the ARGB bitmap's transparency is lost.
                                        result.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                                        fOut.flush();
                                        fOut.close();
                                        try {
                                            // The scan broadcast asks the media store to index the
                                            // new file so galleries can list it.
                                            Intent mediaScanIntent = new Intent(
                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            mediaScanIntent.setData(Uri.fromFile(file));
                                            context.sendBroadcast(mediaScanIntent);
                                            saveListener.onMemeSaved2(memeDir + "/" + fName);

                                            // The server report runs last, after the listener, and
                                            // uses the item's label as the meme id.
                                            reportSendEvent(item.getLabel());
                                        } catch (ClassCastException ignored) {
                                            ignored.getCause();
                                        }
                                    } catch (Exception ex) {
                                        // Any failure above, including the cast and the file I/O,
                                        // ends here: it is logged, a short toast shows, and the
                                        // saved listener is not called.
                                        Log.e("MemeAdapter", "Saving meme failed", ex);
                                        Toast.makeText(v.getContext(), "Could not save the meme", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Without permission the onboarding screen opens instead;
                                    // NEW_TASK lets the start work from a context that is not an
                                    // activity, and the extra tells that screen where the request
                                    // came from.
                                    Intent permissionIntent = new Intent(context, KeyboardOnBoardingActivity.class);
                                    permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    permissionIntent.putExtra("fromServiceClass", "1");
                                    context.startActivity(permissionIntent);
                                }
                            }
                        });
                        // Select path: guests only get a toast; others unblur the image, pass the
                        // label and picture path to the listener and ask for a full rebind.
                        holder.selectButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin")) {
                                    Toast.makeText(v.getContext(), "Oops! This action is not permitted to a guest user", Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        Picasso.get().load(imageBaseUrl + item.getProfilePic())
                                                .resize(computedWidth, barHeight).placeholder(R.drawable.ic_placeholder)
                                                .into(holder.thumbnail);
                                        holder.thumbnail.setBlur(0);
                                        selectListener.onMemeSelected(item.getLabel(), item.getProfilePic());
                                        // notifyDataSetChanged only schedules the rebind, so the
                                        // tag and banner set after the try are what that rebind
                                        // sees: the selected row tagged bg2 takes the clearing
                                        // branch and is drawn plain.
                                        notifyDataSetChanged();
                                        holder.selectButton.setVisibility(View.GONE);
                                        holder.sendButton.setVisibility(View.GONE);
                                    } catch (ClassCastException ignored) {
                                    }
                                    holder.thumbnail.setTag("bg2");
                                    item.setBanner("1");
                                }
                            }
                        });
                        // Same as selectButton, for the wide layout; it also hides both groups and
                        // sets the thumbnail fully opaque.
                        holder.selectAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin")) {
                                    Toast.makeText(v.getContext(), "Oops! This action is not permitted to a guest user", Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        Picasso.get().load(imageBaseUrl + item.getProfilePic())
                                                .resize(computedWidth, barHeight).placeholder(R.drawable.ic_placeholder)
                                                .into(holder.thumbnail);
                                        holder.thumbnail.setBlur(0);
                                        selectListener.onMemeSelected(item.getLabel(), item.getProfilePic());
                                        notifyDataSetChanged();
                                        holder.groupOne.setVisibility(View.GONE);
                                        holder.groupTwo.setVisibility(View.GONE);
                                        holder.sendAction.setVisibility(View.GONE);
                                        holder.selectAction.setVisibility(View.GONE);
                                        holder.selectButton.setVisibility(View.GONE);
                                        holder.sendButton.setVisibility(View.GONE);
                                        holder.thumbnail.setAlpha(1.00f);
                                    } catch (ClassCastException ignored) {
                                    }
                                    holder.thumbnail.setTag("bg2");
                                    item.setBanner("1");
                                }
                            }
                        });
                        // Same save sequence as sendButton, for the wide layout; it additionally
                        // hides both button groups.
                        holder.sendAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (hasStoragePermission()) {
                                    try {
                                        Picasso.get().load(imageBaseUrl + item.getProfilePic())
                                                .resize(computedWidth, barHeight).placeholder(R.drawable.ic_placeholder)
                                                .into(holder.thumbnail);
                                        holder.thumbnail.setBlur(0);
                                        holder.groupOne.setVisibility(View.GONE);
                                        holder.groupTwo.setVisibility(View.GONE);
                                        holder.sendAction.setVisibility(View.GONE);
                                        holder.selectAction.setVisibility(View.GONE);
                                        holder.selectButton.setVisibility(View.GONE);
                                        holder.sendButton.setVisibility(View.GONE);
                                        holder.cancelButton.setVisibility(View.GONE);
                                        holder.previewButton.setVisibility(View.GONE);
                                        mode = "0";
                                        item.setBanner("0");
                                        holder.thumbnail.setTag("bg1");
                                        JSONObject jso = new JSONObject();
                                        jso.put("type", "Meme");
                                        jso.put("from", "TypingKeyboard");
                                        AttributionService.trackEvent("Sent", jso);
                                        BitmapDrawable drawable = (BitmapDrawable) holder.thumbnail.getDrawable();
                                        Bitmap bitmap = drawable.getBitmap();
                                        Bitmap watermarkBmp = BitmapFactory.decodeResource(
                                                context.getResources(),
                                                R.drawable.android_mw_wt);
                                        Bitmap result = drawWatermark(bitmap, watermarkBmp, 0.05f);
                                        if(Build.VERSION.SDK_INT >= 30){
                                            picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                                            memeDir = new File(picturesDir.getAbsolutePath() + "/MemeChat/");
                                        } else{
                                            picturesDir = Environment.getExternalStorageDirectory();
                                            memeDir = new File(picturesDir.getAbsolutePath() + "/MemeChat");
                                        }
                                        memeDir.mkdirs();
                                        String fName = String.format("%d.jpg", System.currentTimeMillis());
                                        File file = new File(memeDir, fName);
                                        FileOutputStream fOut = new FileOutputStream(file);
                                        result.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                                        fOut.flush();
                                        fOut.close();
                                        try {
                                            Intent mediaScanIntent = new Intent(
                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            mediaScanIntent.setData(Uri.fromFile(file));
                                            context.sendBroadcast(mediaScanIntent);
                                            saveListener.onMemeSaved2(memeDir + "/" + fName);

                                            reportSendEvent(item.getLabel());
                                        } catch (ClassCastException ignored) {
                                            ignored.getCause();
                                        }
                                    } catch (Exception ex) {
                                        Log.e("MemeAdapter", "Saving meme failed", ex);
                                        Toast.makeText(v.getContext(), "Could not save the meme", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Intent permissionIntent = new Intent(context, KeyboardOnBoardingActivity.class);
                                    permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    permissionIntent.putExtra("fromServiceClass", "1");
                                    context.startActivity(permissionIntent);
                                }
                            }
                        });
                        // Tagging bg2 once the overlay is built is what lets the next bind of the
                        // selected row recognise it and clear it.
                        holder.thumbnail.setTag("bg2");
                        item.setBanner("0");
                    } else {
                        // The selected row that already shows the overlay is unblurred, its
                        // buttons hidden and its tag set back to bg1, so a later tap shows the
                        // overlay again.
                        holder.thumbnail.setBlur(0);
                        holder.selectButton.setVisibility(View.GONE);
                        holder.sendButton.setVisibility(View.GONE);
                        holder.selectAction.setVisibility(View.GONE);
                        holder.sendAction.setVisibility(View.GONE);
                        Picasso.get().load(imageBaseUrl + item.getProfilePic()).resize(computedWidth, barHeight)
                                .placeholder(R.drawable.ic_placeholder).into(holder.thumbnail);
                        mode = "0";
                        holder.thumbnail.setTag("bg1");
                        item.setBanner("0");
                    }
                } else {
                    // Rows other than the selected one are reset fully, both groups included, so
                    // an overlay left from an earlier selection disappears on the full rebind.
                    holder.thumbnail.setBlur(0);
                    holder.selectButton.setVisibility(View.GONE);
                    holder.sendButton.setVisibility(View.GONE);
                    holder.selectAction.setVisibility(View.GONE);
                    holder.sendAction.setVisibility(View.GONE);
                    holder.groupOne.setVisibility(View.GONE);
                    holder.groupTwo.setVisibility(View.GONE);
                    Picasso.get().load(imageBaseUrl + item.getProfilePic()).resize(computedWidth, barHeight)
                            .placeholder(R.drawable.ic_placeholder).into(holder.thumbnail);
                    mode = "0";
                    holder.thumbnail.setTag("bg1");
                    item.setBanner("0");
                }
            } else {
                // With no selection every row shows only its image, and all buttons and groups are
                // hidden.
                holder.selectButton.setVisibility(View.GONE);
                holder.sendButton.setVisibility(View.GONE);
                holder.selectAction.setVisibility(View.GONE);
                holder.sendAction.setVisibility(View.GONE);
                holder.groupOne.setVisibility(View.GONE);
                holder.groupTwo.setVisibility(View.GONE);
                Picasso.get().load(imageBaseUrl + item.getProfilePic()).resize(computedWidth, barHeight)
                        .placeholder(R.drawable.ic_placeholder).into(holder.thumbnail);
                mode = "0";
                holder.thumbnail.setTag("bg1");
                item.setBanner("0");
            }
        }
        // The click stores the holder's current position as the selection, and the rebind then
        // draws the overlay. holder.getAdapterPosition() is read when the click happens, not when the row is bound,
        // so the position stays correct after items move.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.thumbnail.getTag().toString();
                // getAdapterPosition returns -1 when the holder has no position, which clears the
                // selection.
                selectedPosition = holder.getAdapterPosition();
                notifyItemChanged(selectedPosition);
                // The full rebind after the single-item notify also redraws the previously
                // selected row, which then loses its overlay.
                notifyDataSetChanged();
                Log.e("MainActivity", "onGranted");
            }
        });
    }

    /**
     * From Android 11 saving into public Pictures needs no storage permission; below that both
     * storage permissions must be granted.
     */
    public boolean hasStoragePermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        // Older Android versions (< 11)
        int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both READ and WRITE must be granted; if either is missing this returns false and the
        // send handlers open onboarding instead.
        return writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public int getItemCount() {
        // Counts every slot of the list, null ones included.
        return this.items.size();
    }

    /**
     * Implemented by the context given to the constructor; the select handlers pass the item's
     * label first and its picture path second.
     */
    public interface OnMemeSelectListener {
        void onMemeSelected(String StickerPackID, String label);
    }

    /**
     * Receives the full path of each saved JPEG, built from the folder and file name.
     */
    public interface OnMemeSavedListener {
        void onMemeSaved2(String mId);
    }

    /**
     * Holds the views of one item_meme row; all lookups happen once, when the holder is created.
     */
    public class MemeViewHolder extends RecyclerView.ViewHolder {
        BlurImageView thumbnail;
        ImageButton sendButton;
        ImageButton selectButton;
        ImageButton cancelButton;
        ImageButton previewButton;
        ImageButton sendAction;
        ImageButton selectAction;
        View groupOne;
        View groupTwo;

        public MemeViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.meme_thumbnail);
            sendButton = view.findViewById(R.id.meme_send_button);
            selectButton = view.findViewById(R.id.meme_select_button);
            cancelButton = view.findViewById(R.id.cancel_button);
            previewButton = view.findViewById(R.id.preview_button);
            groupOne = view.findViewById(R.id.group_one);
            groupTwo = view.findViewById(R.id.group_two);
            sendAction = view.findViewById(R.id.action_send);
            selectAction = view.findViewById(R.id.action_select);
        }
    }
}
