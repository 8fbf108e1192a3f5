/*
 * Shows a grid of face tiles and, on a tap, fetches a face-swapped image and saves it with a
 * watermark. Rows with index 1 are selfie tiles: the tile whose picture equals videoLink +
 * PROFILE_PIC opens the selfie screen, and the others load the user's selfie from imageLink. All
 * other rows show one of the bundled drawables t1 to t6. A tap on a swap tile does three things in
 * parallel. It starts ProgressRunnable on its own thread. It asks Picasso for the swap image, with
 * SwapTarget as the target. When the bitmap arrives, a worker thread watermarks it and writes a
 * JPEG, then main-thread work broadcasts a media scan, calls the host's SelfieSavedListener and
 * calls reportMeme. The progress and statusText fields are shared across every row.
 */
package sollaro.com.sis.Keyboard.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.itangqi.waveloadingview.WaveLoadingView;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Keyboard.FeedItem;
import sollaro.com.sis.Keyboard.activity.TakeSelfieActivity;
import sollaro.com.sis.Keyboard.viewModel.KeyBoardViewModel;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/**
 * The host context is cast twice: to SelfieSavedListener in the constructor and to
 * FragmentActivity in reportMeme. So it must be both, or a ClassCastException is thrown.
 */
public class FaceSwapAdapter extends RecyclerView.Adapter<FaceSwapAdapter.FaceViewHolder> {

    /**
     * Held by reference: getItemCount reads its current size, and binding reads elements by
     * adapter position.
     */
    private ArrayList<FeedItem> items;
    Context context;
    /**
     * Read once from preferences at construction; sent as "uname" by both deleteSelfie and
     * reportMeme.
     */
    private String userId;
    /**
     * Reread from the "imglink" preference on every bind, so a changed preference affects rows
     * bound afterwards.
     */
    private String imageLink;
    /**
     * The host context itself, cast in the constructor; after a successful save it receives the
     * saved file's path.
     */
    SelfieSavedListener callback;

    public interface SelfieSavedListener {

        /**
         * The path is memeChatDir's string form, then "/", then the timestamp file name.
         */
        void onSelfieSaved(String path);
    }

    public FaceSwapAdapter(Context context, ArrayList<FeedItem> items) {
        this.items = items;
        this.context = context;
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        videoLink = ISharedPreferenceUtil.getInstance().getString("vidlink");
        // Throws ClassCastException right away if the context does not implement
        // SelfieSavedListener.
        callback = (SelfieSavedListener) context;
    }

    // Upscales src by a whole factor and draws the watermark near its top-right corner.
    final Bitmap overlayWatermark(Bitmap src, Bitmap watermark, float barHeight) {
        int w = src.getWidth();
        int h = src.getHeight();

        // Integer division: a 1080-wide source gives 5400/1080 = 5, a 2000-wide one gives 2. A
        // width above 5400 would give 0, so the factor is at least 1 and such a source keeps its
        // size. v2Scale is computed but never used.
        float vScale = Math.max(1, 5400/w), v2Scale = 1800/h;

        // Each pixel takes 4 bytes in ARGB_8888. A 1080x1920 source with factor 5 makes a
        // 5400x9600 bitmap, about 207 million bytes.
        Bitmap result = Bitmap.createBitmap(w * (int) vScale, h * (int) vScale, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        Canvas canvas = new Canvas(result);
        Matrix m = new Matrix();
        // Scaling about the origin stretches src over the whole result, since the result is
        // exactly w*factor by h*factor.
        m.postScale(vScale, vScale);
        canvas.drawBitmap(src, m, paint);
        // Puts the watermark's right edge on the canvas's right edge; the translate below then
        // moves it 20 px further left.
        int x = canvas.getWidth() - watermark.getWidth();
        Matrix rm = new Matrix();
        // A scale of 1 keeps the watermark at its decoded pixel size, so it does not grow with the
        // source's upscale factor.
        float scalePoint = 1.0f;
        rm.postScale(scalePoint, scalePoint);
        rm.mapRect(new RectF(0, 0, 1080, 300));

        // Example: a 5400-wide canvas and a 600-wide watermark give x = 4800, so the mark is drawn
        // at (4780, 20).
        rm.postTranslate(x - 20, 20.0f);
        canvas.drawBitmap(watermark, rm, paint);
        return result;
    }

    /**
     * Sends sid, uname and token as a multipart form to del_selfie.php. Both callbacks are empty,
     * so the result is not used anywhere.
     */
    private void deleteSelfie(String itemId) {

        Map<String, String> formBody = new HashMap<>();
        formBody.put("sid", itemId);
        formBody.put("uname", userId);
        formBody.put("token", MemeKernel.getInstance().getToken());

        AndroidNetworking.upload(BaseUrlFetcher.getBaseUrl() + "del_selfie.php")
                .addMultipartParameter(formBody).setTag("uploadTest")
                .setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {

            }

            @Override
            public void onResponse(String response) {

            }
        });
    }


    @Override
    public void onBindViewHolder(final FaceViewHolder holder, final int position) {

        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        final FeedItem item = items.get(position);


        // The no-argument Handler binds to the current thread's looper. Binding runs on the main
        // thread, so ProgressUpdater posts sent here update views safely.
        final Handler handler = new Handler();



        // Nickname and caption carry the image height and width as numbers. A non-numeric value
        // throws here, and a height below 1 divides by zero below.
        Double imgHeight = Double.parseDouble(item.getNickname());
        Double imgWidth = Double.parseDouble(item.getCaption());
        // 248 dp is the fixed tile height. With dpToPx's xdpi scaling, a 320 xdpi screen gives 496
        // px.
        int px = dpToPx(248);
        // Display width for a 248 dp tall box. This is width*px/height, so a 1000 wide, 500 high
        // image with px=600 gives 1200.
        int resizeWidth = imgWidth.intValue() * px / imgHeight.intValue();


        // Index 1 marks selfie rows. Only those rows get a delete handler; every other row is a
        // bundled template.
        if (item.getIndex() == 1) {

            // The placeholder face has no file to delete, so its delete button is hidden. A tap on
            // it opens TakeSelfieActivity instead of swapping.
            if (item.getProfilePic().equals(videoLink + PROFILE_PIC)) {

                Glide
                        .with(context)
                        .load(videoLink + PROFILE_PIC)
                        .apply(RequestOptions.overrideOf(resizeWidth, px))
                        .placeholder(R.drawable.action_bar_logo2)
                        .into(holder.image);

                holder.deleteButton.setVisibility(View.GONE);


            } else {
                // A real selfie: its file name is appended to the image base URL read from
                // preferences.
                Glide
                        .with(context)
                        .load(imageLink + item.getProfilePic())
                        .apply(RequestOptions.overrideOf(resizeWidth, px))
                        .placeholder(R.drawable.action_bar_logo2)
                        .into(holder.image);

            }


            // After a tap, the tile and button are hidden locally; the item stays in items and no
            // notify call is made.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSelfie(item.getLabel());

                    holder.image.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    Toast.makeText(context, "Selfie deleted!", Toast.LENGTH_SHORT).show();

                }
            });



        } else {

            // The picture name picks a bundled drawable. A name outside t1 to t6 matches no case
            // and leaves the ImageView as it was.
            switch (item.getProfilePic()) {
                case "t1":
                    Glide.with(context)
                            .load(R.drawable.t1)
                            .apply(RequestOptions.overrideOf(resizeWidth, px))
                            .placeholder(R.drawable.action_bar_logo2)
                            .into(holder.image);
                    break;

                case "t2":
                    Glide.with(context)
                            .load(R.drawable.t2)
                            .apply(RequestOptions.overrideOf(resizeWidth, px))
                            .placeholder(R.drawable.action_bar_logo2)
                            .into(holder.image);
                    break;

                case "t3":
                    Glide.with(context)
                            .load(R.drawable.t3)
                            .apply(RequestOptions.overrideOf(resizeWidth, px))
                            .placeholder(R.drawable.action_bar_logo2)
                            .into(holder.image);
                    break;

                case "t4":
                    Glide.with(context)
                            .load(R.drawable.t4)
                            .apply(RequestOptions.overrideOf(resizeWidth, px))
                            .placeholder(R.drawable.action_bar_logo2)
                            .into(holder.image);
                    break;

                case "t5":
                    Glide.with(context)
                            .load(R.drawable.t5)
                            .apply(RequestOptions.overrideOf(resizeWidth, px))
                            .placeholder(R.drawable.action_bar_logo2)
                            .into(holder.image);
                    break;


                case "t6":
                    Glide.with(context)
                            .load(R.drawable.t6)
                            .apply(RequestOptions.overrideOf(resizeWidth, px))
                            .placeholder(R.drawable.action_bar_logo2)
                            .into(holder.image);
                    break;

            }

        }

        holder.deleteButton.setAlpha(0.7f);

        // A new listener per bind captures this row's item and holder, so a tap always acts on the
        // item bound last.
        holder.image.setOnClickListener(new FaceClickListener(this, item, holder, handler));

    }


    /**
     * Runs a swap for one tile, or opens the selfie screen for the placeholder face. It keeps
     * references to the row, the main-thread handler and the adapter for the nested callbacks.
     */
    class FaceClickListener implements View.OnClickListener {
        final FaceViewHolder holder;

        final Handler handler;
        final FaceSwapAdapter adapter;
        final sollaro.com.sis.Keyboard.FeedItem item;
        SwapTarget swapTarget;


        FaceClickListener(FaceSwapAdapter adapter, sollaro.com.sis.Keyboard.FeedItem item, FaceViewHolder holder, Handler handler) {
            this.adapter = adapter;
            this.item = item;
            this.holder = holder;
            this.handler = handler;


        }

        @Override
        public void onClick(View v) {


            if (item.getProfilePic().equals(adapter.videoLink + PROFILE_PIC)) {

                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
                // Activity.
                Intent intent = new Intent(adapter.context, TakeSelfieActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                adapter.context.startActivity(intent);

            } else {
                // The tile stays disabled until SwapTarget re-enables it, in onBitmapFailed,
                // onSaveFailed or the posted success block.
                holder.image.setEnabled(false);
                holder.deleteButton.setEnabled(false);

                try {
                    AttributionService.logEvent("FaceSwapped",null);

                    holder.progressWave.setVisibility(View.VISIBLE);
                    holder.progressWave.startAnimation();
                    // Reset before the progress thread starts so its loop counts from 0 to 100.
                    adapter.progress = 0;


                    // The progress animation is timed only by this thread and does not track the
                    // download. It takes 100 steps of 50 ms, about five seconds.
                    Thread bgThread = new Thread(new ProgressRunnable(this));
                    bgThread.start();
                    try {
                        // Picasso holds targets weakly, so the listener keeps the target until a
                        // callback runs.
                        Picasso.get()
                                .load(BaseUrlFetcher.getImageServerUrl() + "img/" + item.getLabel() + "/" + item.getContent() + "/")
                                .into(swapTarget = new SwapTarget(this));

                    } catch (ClassCastException e) {

                    }

                } catch (Exception e) {
                    e.getCause();

                }
            }

        }

        /**
         * Picasso target for the swap image. Its load and fail callbacks run on the main thread,
         * and saving is handed to a worker thread.
         */
        class SwapTarget implements Target {
            final FaceClickListener clickListener;

            SwapTarget(FaceClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // Reached when Picasso cannot load the URL. The wave is cancelled and hidden, the
                // tile enabled, and the shared counter reset.
                Toast.makeText(clickListener.adapter.context, "Couldn't detect a face to swap with!" +
                        " Please try again with another meme", Toast.LENGTH_SHORT).show();
                clickListener.holder.progressWave.cancelAnimation();
                clickListener.holder.progressWave.setVisibility(View.GONE);
                clickListener.holder.image.setEnabled(true);
                clickListener.adapter.progress = 0;

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            /**
             * Touches views and shows a toast, so callers run it on the main thread: via
             * mainHandler from the worker, or inside the posted block.
             */
            private void onSaveFailed() {
                Toast.makeText(clickListener.adapter.context, "Couldn't save the image. Please try again",
                        Toast.LENGTH_SHORT).show();
                clickListener.holder.progressWave.setVisibility(View.GONE);
                clickListener.adapter.progress = 0;
                clickListener.holder.image.setEnabled(true);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                final Bitmap source = bitmap;
                // Posts from the worker thread back to the main thread, where the broadcast,
                // listener callback and view changes must happen.
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                new Thread(() -> {
                try {
                    // The Picasso callbacks run on the main thread, so the upscale, JPEG encode
                    // and file write run on a worker thread and the results are posted back.
                    Bitmap mark = BitmapFactory.decodeResource(clickListener.adapter.context.getResources(), R.drawable.watermark);
                    Bitmap marked = clickListener.adapter.overlayWatermark(source, mark, 0.07f);

                    // On API 30 and above, the folder sits in the public Pictures directory; below
                    // that, at the root of external storage. Both use a "MemeChat" subfolder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        clickListener.adapter.pictureDir = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES);
                        clickListener.adapter.memeChatDir = new File(clickListener.adapter.pictureDir.getAbsolutePath() + "/MemeChat");
                    }else {
                        clickListener.adapter.pictureDir = android.os.Environment.getExternalStorageDirectory();
                        clickListener.adapter.memeChatDir = new File(clickListener.adapter.pictureDir.getAbsolutePath() + "/MemeChat");
                    }


                    // The mkdirs result is not checked. If the folder is missing, the
                    // FileOutputStream below throws and the outer catch posts onSaveFailed.
                    clickListener.adapter.memeChatDir.mkdirs();
                    String imgName = TextHelper.getTimestampMillis() + ".jpg";
                    File file = new File(clickListener.adapter.memeChatDir, imgName);
                    FileOutputStream ostream = new FileOutputStream(file);
                    // JPEG at quality 80. The stream is flushed and closed before the main-thread
                    // work that reports the path.
                    marked.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                    ostream.flush();
                    ostream.close();

                    mainHandler.post(() -> {
                    try {
                    // The scan broadcast lets gallery apps find the new file.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(file);
                    intent.setData(contentUri);
                    clickListener.adapter.context.sendBroadcast(intent);

                    clickListener.adapter.callback.onSelfieSaved(clickListener.adapter.memeChatDir + "/" + imgName);

                    // Reports the meme's content id through the view model once the file is saved.
                    clickListener.adapter.reportMeme(clickListener.item.getContent());
                    clickListener.holder.image.setEnabled(true);

                    Handler mWaveLoadingHandler = new Handler(Looper.getMainLooper());

                    // Inside a lambda, `this` is still the SwapTarget. The wave stays visible for
                    // one second after success before HideProgressRunnable hides it.
                    mWaveLoadingHandler.postDelayed(new HideProgressRunnable(this), 1000);
                    } catch (Exception e) {
                        onSaveFailed();
                    }
                    });


                } catch (Exception e) {
                    // Any failure while saving shows a message, hides the wave and re-enables
                    // the image.
                    mainHandler.post(this::onSaveFailed);

                }
                }).start();
            }

            /**
             * Finishes a successful swap on the main thread: it hides the wave and resets the
             * shared counter.
             */
            class HideProgressRunnable implements Runnable {

                final SwapTarget swapTarget;


                HideProgressRunnable(SwapTarget swapTarget) {
                    this.swapTarget = swapTarget;

                }

                @Override
                public void run() {

                    swapTarget.clickListener.holder.progressWave.setVisibility(View.GONE);
                    swapTarget.clickListener.adapter.progress = 0;

                }
            }
        }

        /**
         * Counts the shared progress field up to 100 on a background thread and posts one
         * ProgressUpdater to the main-thread handler per step.
         */
        class ProgressRunnable implements Runnable {

            final FaceClickListener clickListener;

            ProgressRunnable(FaceClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void run() {

                while (clickListener.adapter.progress < 100) {
                    clickListener.adapter.progress++;
                    // Each updater reads progress when it runs, not when it was posted. Several
                    // queued updaters can therefore show the same later value.
                    clickListener.handler.post(new ProgressUpdater(this));
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * Maps progress to a status label in bands of 20: up to 20, 21 to 40, 41 to 60, 61 to
             * 80, and 81 and above. For example, 55 gives "Creating Morph Symmetry".
             */
            class ProgressUpdater implements Runnable {

                final ProgressRunnable progressRunnable;

                ProgressUpdater(ProgressRunnable progressRunnable) {
                    this.progressRunnable = progressRunnable;
                }

                @Override
                public void run() {

                    if (progressRunnable.clickListener.adapter.progress <= 20)
                        progressRunnable.clickListener.adapter.statusText = "Preparing";
                    else if (progressRunnable.clickListener.adapter.progress >= 21 &&
                            progressRunnable.clickListener.adapter.progress <= 40)
                        progressRunnable.clickListener.adapter.statusText = "Capturing Facial Masks";
                    else if (progressRunnable.clickListener.adapter.progress >= 41 &&
                            progressRunnable.clickListener.adapter.progress <= 60)
                        progressRunnable.clickListener.adapter.statusText = "Creating Morph Symmetry";
                    else if (progressRunnable.clickListener.adapter.progress >= 61 &&
                            progressRunnable.clickListener.adapter.progress <= 80)
                        progressRunnable.clickListener.adapter.statusText = "Saturating Complexion";
                    else if (progressRunnable.clickListener.adapter.progress >= 81) {
                        progressRunnable.clickListener.adapter.statusText = "Almost Done";
                    }
                    // Shows the same number as the wave's fill level and the label as its centre
                    // title.
                    progressRunnable.clickListener.holder.progressWave.setProgressValue(progressRunnable.clickListener.adapter.progress);
                    progressRunnable.clickListener.holder.progressWave.setCenterTitle(progressRunnable.clickListener.adapter.statusText + "");

                }
            }
        }
    }


    /**
     * Scales by the physical horizontal density xdpi over 160 rather than by the logical density.
     * So 248 dp at 480 xdpi gives 744 px.
     */
    private int dpToPx(int reqwidth) {

        int dp = reqwidth;
        float px = dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        px = Math.round(px);

        return (int) px;
    }

    /**
     * Sends mid, uname and token through the activity-scoped KeyBoardViewModel. The observer is
     * empty, so the response is ignored.
     */
    final void reportMeme(String id) {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("mid", id);
        formBody.put("uname", userId);
        formBody.put("token", MemeKernel.getInstance().getToken());

        KeyBoardViewModel keyBoardViewModel = ViewModelProviders.of((FragmentActivity) context)
                .get(KeyBoardViewModel.class);
        keyBoardViewModel.sendKeys(formBody).observe((FragmentActivity) context, responseUpdateViewModel -> {
        });

    }

    @Override
    public FaceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_faceswap, viewGroup, false);
        return new FaceViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FaceViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageButton deleteButton;
        WaveLoadingView progressWave;

        public FaceViewHolder(View view) {
            super(view);
            progressWave = view.findViewById(R.id.progresswave);
            image = view.findViewById(R.id.image);
            deleteButton = view.findViewById(R.id.deleteButton);
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView never reuses a
        // holder across positions.
        return position;
    }

    /**
     * Shared by all rows: every running ProgressRunnable and every finished swap reads and writes
     * these two fields.
     */
    String statusText;
    int progress;

    String videoLink;
    /**
     * Appended to videoLink, this forms the picture value that marks the placeholder selfie tile.
     */
    private static final String PROFILE_PIC = "1memeface.png";


    /**
     * Set on the worker thread in onBitmapLoaded, just before the JPEG is written.
     */
    File pictureDir;
    File memeChatDir;

}
