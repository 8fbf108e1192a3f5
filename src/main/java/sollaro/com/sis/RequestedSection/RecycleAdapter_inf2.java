/*
 * Feeds a RecyclerView with rows built from a list of FeedItem objects. Each row shows a title, an
 * optional background image and one action button whose label and click action follow two status
 * flags. getItemViewType reads each item's own view type. onCreateViewHolder then inflates the row
 * layout for type 1 or an empty view for type 2, and onBindViewHolder fills every row except those
 * of type 2. A click either starts UploadInfoActivity with the item's icon value as "cid" plus a
 * stage flag, or shows a completion dialog.
 */
package sollaro.com.sis.RequestedSection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.dd.morphingbutton.MorphingButton;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import sollaro.com.sis.AppController;
import sollaro.com.sis.RequestedSection.activity.UploadInfoActivity;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.ImageLoaderr;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class RecycleAdapter_inf2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    GestureDetector gestureDetector;
    FeedItem item;
    SharedPrefs sharedPrefs;
    private Context mContext;
    CustomViewHolder viewHolder;
    private ImageLoaderr imgLoader;
    String responseBody;
    private List<FeedItem> feedItemList;
    OutputStream fOut = null;
    Uri outputFileUri;
    /**
     * Volley image loader from the AppController singleton, used by feedImageView.setImageUrl.
     * Each new CustomViewHolder assigns it again from the same source.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    Random random = new Random();
    boolean tapped;
    ProgressDialog progress;
    String tag;

    /**
     * Maps adapter position to a value. onBindViewHolder disables a row's collec button when this
     * value is present and nonzero.
     */
    HashMap<Integer, Integer> hashMapTest = new HashMap<Integer, Integer>();

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here once
     * the RecyclerView is notified.
     */
    public RecycleAdapter_inf2(Context mContext, List<FeedItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder reval = null;
        View view;
        // View type 1 gets a CustomViewHolder and view type 2 gets an empty holder. Any other type
        // returns null from here, and RecyclerView rejects a null holder.
        switch (i) {
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.feed_rrr_inf, viewGroup, false);
                reval = new CustomViewHolder(view);

                break;
            case 2:
                view = new View(mContext);
                reval = new RecyclerView.ViewHolder(view) {
                };
                break;
        }
        return reval;
    }

    @Override
    public int getItemViewType(int position) {

        // If the list holds null at this position, the position number itself becomes the view
        // type, so only positions 1 and 2 map to a type that onCreateViewHolder handles.
        FeedItem model = feedItemList.get(position);
        int viewType = 0;
        if (model != null) {
            viewType = model.getViewType();
        } else {
            viewType = position;
        }


        return viewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder customViewHolder, int i) {

        final FeedItem item = feedItemList.get(i);
        final FeedItem feedItem = feedItemList.get(i);

        // Every bound row is cast to CustomViewHolder. That cast holds because onCreateViewHolder
        // only creates another holder type for view type 2, which binding skips.
        if (item.getViewType() != 2) {
                // Replaces the shared sharedPrefs field on every bind. The CONTACT button below
                // reads this field when clicked, so it gets the instance from the most recent
                // bind, not necessarily this row's.
                sharedPrefs = new SharedPrefs(mContext);

                // Needs a non-null name and a nonzero map entry for this position. For example, an
                // entry of 3 for position 4 disables collec on row 4, while a missing entry or a 0
                // leaves the button as it was.
                if (item.getName() != null && hashMapTest.get(i) != null && hashMapTest.get(i) != 0) {
                    ((CustomViewHolder) customViewHolder).collec.setEnabled(false);
                }


                ((CustomViewHolder) customViewHolder).title.setText(item.getProfilePic());
                // The check2 and check3 flags pick the stage: "0","0" asks for a link and
                // screenshot, "1","0" asks for insights, and "1","1" means completed. The pair
                // "0","1" matches none of these, so the button keeps whatever text it already had.
                if (item.getCheck2().equals("0") && item.getCheck3().equals("0")) {
                    ((CustomViewHolder) customViewHolder).actionButton.setText("UPLOAD LINK & SCREENSHOT");
                }
                if (item.getCheck2().equals("1") && item.getCheck3().equals("0")) {
                    ((CustomViewHolder) customViewHolder).actionButton.setText("UPLOAD POST INSIGHTS");
                }
                if (item.getCheck2().equals("1") && item.getCheck3().equals("1")) {
                    ((CustomViewHolder) customViewHolder).actionButton.setText("CAMPAIGN COMPLETED!");
                }


                ((CustomViewHolder) customViewHolder).actionButton.setVisibility(View.VISIBLE);
                ((CustomViewHolder) customViewHolder).actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The click handler reads the flags again from the captured item, using
                        // the same three cases as the label. The "0" or "1" passed as "check"
                        // tells UploadInfoActivity which upload stage to show.
                        if (item.getCheck2().equals("0") && item.getCheck3().equals("0")) {
                            Intent intenti = new Intent(mContext, UploadInfoActivity.class);
                            intenti.putExtra("cid", item.getIcon());
                            intenti.putExtra("check", "0");
                            mContext.startActivity(intenti);
                        }


                        if (item.getCheck2().equals("1") && item.getCheck3().equals("0")) {
                            Intent intenti = new Intent(mContext, UploadInfoActivity.class);
                            intenti.putExtra("cid", item.getIcon());
                            intenti.putExtra("check", "1");
                            mContext.startActivity(intenti);
                        }

                        if (item.getCheck2().equals("1") && item.getCheck3().equals("1")) {
                            // A completed campaign opens a bottom-sheet dialog that only its
                            // buttons can close, because setCancelable is false. Its message comes
                            // from the responseBody field.
                            new CFAlertDialog.Builder(mContext)
                                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                    .setTitle("Wohoo!")
                                    .setCancelable(false)
                                    .setMessage(responseBody)
                                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                                        dialog.dismiss();
                                    })
                                    .addButton("CONTACT", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                                        // Builds a chat link whose text ends with the user name
                                        // from SharedPrefs. It is opened through ACTION_VIEW by
                                        // whatever app handles the URL.
                                        String url = "https://api.whatsapp.com/send?phone=910000000000&text=Need help with MemeChat Studio withdrawal for " + sharedPrefs.GetUName();
                                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        dialog.dismiss();

                                    }).show();
                        }

                    }
                });


                // This is a substring check: "abc.jpg" is loaded from the fixed base URL, while
                // "null" or any name containing "null" hides the image view.
                if (!(item.getImge().contains("null"))) {
                    ((CustomViewHolder) customViewHolder).feedImageView.setImageUrl("https://media.example/bg/" + item.getImge(), imageLoader);
                    ((CustomViewHolder) customViewHolder).feedImageView.setVisibility(View.VISIBLE);
                    ((CustomViewHolder) customViewHolder).feedImageView
                            .setResponseObserver(new FeedImageView.ResponseObserver() {
                                // Both observer callbacks are empty, so a load error leaves the
                                // view visible with no image.
                                @Override
                                public void onError() {
                                }

                                @Override
                                public void onSuccess() {
                                }
                            });

                } else {
                    ((CustomViewHolder) customViewHolder).feedImageView.setVisibility(View.GONE);

                }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Looks up the row's child views once so that binding does not repeat findViewById. Only the
     * views found in the constructor are set; the other fields stay null.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FeedImageView feedImageView;
        private ImageView profilePic;
        private TextView title, name, timestamp, subtitle, status;
        private ImageButton collec, dlike, like, comm;
        MorphingButton actionButton;
        private ImageView meme, xx;
        private ImageButton replyButton;

        public CustomViewHolder(View itemView) {
            super(itemView);

            imageLoader = AppController.getInstance().getImageLoader();

            feedImageView = (FeedImageView) itemView.findViewById(R.id.feedImage1);
            title = (TextView) itemView.findViewById(R.id.title);
            name = (TextView) itemView.findViewById(R.id.name);
            timestamp = (TextView) itemView.findViewById(R.id.timestamp);
            subtitle = (TextView) itemView.findViewById(R.id.rs);
            status = (TextView) itemView.findViewById(R.id.appro);
            actionButton = (MorphingButton) itemView.findViewById(R.id.button9);
            // Writes the adapter's imgLoader field each time a holder is created, so the field
            // always holds the loader from the latest holder.
            imgLoader = new ImageLoaderr(mContext);

        }

        @Override
        public void onClick(View view) {

            // Compares the clicked view's id with collec's id; nothing happens on a match.
            if (view.getId() == collec.getId()) {
            }

        }

    }

    /**
     * Returns true when an active network exists and is connected or connecting. When no network
     * is active, getActiveNetworkInfo gives null and the method returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
