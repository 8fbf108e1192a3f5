/*
 * Binds a list of feed posts to row views and wires up the per-row actions: voting, following,
 * sharing a watermarked image, opening comments, links and profiles, the collection toggle,
 * reporting, awarding, and the paged award and vote list sheets. getView reads each FeedItem and
 * sets texts, icons and images. It records the current vote state in the view tags of the two vote
 * buttons, which the vote handlers read and rewrite together with the item's check, type and votes
 * fields. Actions send form POSTs through per-call AsyncTasks or Volley requests; several of these
 * write the shared responseBody field, and some show it once they finish. The bottom sheets share
 * feedItems2, offset, flag_loading, stat and the adapter fields, so only one sheet's paging state
 * exists at a time, and dismissing a sheet resets offset to 2.
 */
package sollaro.com.sis.Templates;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.ablanco.zoomy.DoubleTapListener;
import com.ablanco.zoomy.LongPressListener;
import com.ablanco.zoomy.TapListener;
import com.ablanco.zoomy.ZoomListener;
import com.ablanco.zoomy.Zoomy;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppController;
import sollaro.com.sis.AppWebview;
import sollaro.com.sis.CommentsSection.fragment.CommentBottomSheetFragment;
import sollaro.com.sis.ProfileSection.FeedAwardList_Profile;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.FeedVoteList;
import sollaro.com.sis.FeedVoteList2;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;
import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.TextViewWithImages;

/**
 * Keeps the list it was given by reference, so getCount and getView always read the caller's
 * current list. A caller that changes that list must call notifyDataSetChanged before the rows
 * reflect the change.
 */
public class FeedListAdap extends BaseAdapter {
    /**
     * Besides serving as a Context, this must be a FragmentActivity at runtime, because the
     * comment button casts it to reach the support fragment manager.
     */
    private Activity context;
    /**
     * Holds the report reason chosen in the report sheet. The sheet resets it to null each time it
     * opens, and its report button reads it to decide what to send.
     */
    private String checkedvalue;
    private List<FeedItem> feedItems;
    /**
     * Many request tasks below write the raw reply here on their worker thread. SendFollow,
     * TurnDankOff, SendMC and SendReport then read it in onPostExecute, so it holds whichever
     * reply was written last.
     */
    private String responseBody;
    /**
     * Set from each bound item in getView. The vote requests read it when they build their
     * parameters, so the page they send is the one stored by the most recently bound row at that
     * moment.
     */
    private String pageNumber;
    /**
     * Recreated on every getView call. It supplies the signed-in user's id and name to the
     * handlers and the request tasks.
     */
    private SharedPrefs sharedPrefs;
    private int anon;
    /**
     * Volley image loader taken from the app controller and used for the post image. It is fetched
     * again on each bind.
     */
    private ImageLoader imageLoader;
    /**
     * Row views kept in fields are overwritten on each bind, so after getView returns they point
     * to the views of the last row bound, not to any particular post.
     */
    private TextView count;
    private TextViewWithImages nameView;
    TextView shareCountView;
    TextView viewCountView;
    /**
     * List inside whichever award or vote sheet was opened last. The scroll listeners read it
     * through this field to check the adapter before asking for more pages.
     */
    private ListView commentListView;
    /**
     * Adapter of the up-vote tab, which parseVoteJsonFeed notifies per row. voteAdapter2 plays the
     * same part for the down-vote tab and parseVoteJsonFeed2.
     */
    private FeedVoteList voteAdapter;
    private FeedVoteList2 voteAdapter2;
    /**
     * Empty-state image of the open sheet. The response listeners make it visible when the first
     * page of a list comes back empty.
     */
    private ImageView noDataView;
    /**
     * Adapter of the award list sheet. parseCommentJsonFeed notifies it after adding each row.
     */
    private FeedAwardList_Profile listAdapter;
    private String status = "1";
    private OutputStream fOut = null;
    /**
     * Tracks which vote tab is showing: 1 for up-votes and 0 for down-votes. The vote sheet's
     * scroll listener picks getVotes or getVotes2 by this value.
     */
    private int stat = 1;
    /**
     * Name of the vote animation read from SharedPrefs and compared against strings such as
     * Techniques.Pulse. A value that matches none of them plays no animation.
     */
    private String anim;
    private int upvoteCount = 0;
    private int downvoteCount = 0;
    private AppCompatButton upVoteTab, downVoteTab;
    /**
     * Backing list shared by the award and vote sheets. Each time a sheet opens it is replaced
     * with a new empty list, and the tab buttons clear it before they reload page 1.
     */
    private List<FeedItem> feedItems2;
    private EditText amountInput;
    /**
     * Stores the last parsed award amount. SendMC reads this field when it builds its request.
     */
    private Double awardAmount;
    private SharedPreferences preferences;
    /**
     * Next page to request in the open sheet. Page 1 is always requested directly when a sheet
     * opens, so scrolling starts at 2. Each dismiss listener and each tab button sets it back to
     * 2.
     */
    private int offset = 2;
    private TextView cati;
    private TextView follow;
    /**
     * True while a page request started by scrolling is outstanding, and the scroll listeners skip
     * new requests while it is set. Only the response listeners set it back to false; the error
     * listeners leave it unchanged.
     */
    private boolean flag_loading;
    /**
     * Reused by parseCommentJsonFeed for each parsed row. The vote parsers use a local variable of
     * the same name instead.
     */
    private FeedItem item2;
    private int danki = 0;
    /**
     * Keeps a strong reference to the Picasso target of the share action. Picasso holds targets
     * only weakly, so a target nothing else referenced could be collected before the bitmap
     * arrives.
     */
    private Target shareTarget;
    /**
     * Volley queue used by SendLike2. It is static and created lazily, so all adapter instances in
     * the process share one queue.
     */
    private static com.android.volley.RequestQueue voteQueue;

    /**
     * Fetches the image loader once here; getView fetches it again on every bind.
     */
    public FeedListAdap(Activity context, List<FeedItem> feedItems) {
        this.context = context;
        this.feedItems = feedItems;
        imageLoader = AppController.getInstance().getImageLoader();

    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    /**
     * Returns the post id of the row, or the position itself when the list holds null at that
     * position.
     */
    public int getMid(int position) {
        FeedItem item = feedItems.get(position);
        if (item != null)
            return item.getId();
        return position;
    }

    /**
     * Returns the first index whose element equals the item at position. That is the position
     * itself unless an equal item appears earlier: if positions 2 and 5 hold equal items, position
     * 5 yields 2.
     */
    @Override
    public long getItemId(int position) {
        return feedItems.indexOf(getItem(position));
    }

    public void setAnon(int anon) {
        this.anon = anon;
    }

    /**
     * Binds one row. Rows are recycled through convertView, so the listeners and the view state
     * that varies by post (icons, tags, texts, visibility) are set again on each call for the
     * current item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is passed in. Otherwise the old row's
        // views are found again by id and overwritten below.
        if (convertView == null)
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.feed_item2, null);

        sharedPrefs = new SharedPrefs(context);

        final FeedItem item = feedItems.get(position);
        imageLoader = AppController.getInstance().getImageLoader();
        nameView = convertView.findViewById(R.id.name);
        final TextView titleView = convertView
                .findViewById(R.id.title);
        final TextView voteView = convertView
                .findViewById(R.id.te);

        final ImageButton comImg = convertView
                .findViewById(R.id.button4);

        final ImageButton awardImg = convertView
                .findViewById(R.id.button3);

        final ImageButton optionbutton = convertView
                .findViewById(R.id.button5);

        cati = convertView
                .findViewById(R.id.cate);
        final ImageView me = convertView
                .findViewById(R.id.imageView);

        final ImageView dp = convertView
                .findViewById(R.id.profilePic);

        FeedImageView feedImageView = convertView
                .findViewById(R.id.feedImage1);
        final ImageButton like = convertView
                .findViewById(R.id.button1);
        final ImageButton dlike = convertView
                .findViewById(R.id.button2);
        final ImageView shareImg = convertView
                .findViewById(R.id.button6);
        count = convertView
                .findViewById(R.id.comcount);
        follow = convertView
                .findViewById(R.id.tfollow);
        // Builds a VM policy with no detections enabled and installs it for the whole process on
        // every bind, replacing any VM policy set earlier.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        shareCountView = convertView
                .findViewById(R.id.sharecount);
        viewCountView = convertView
                .findViewById(R.id.viewcount);
        // Default shared preferences hold the imglink and dplink base URLs. The code below
        // prefixes these to the image paths taken from the item.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        final ImageButton link = convertView.findViewById(R.id.linkimage69);


        // Dark mode is read from a separate preferences file, with a default of false. The flag
        // chooses between the night and day icon sets in every vote state below.
        SharedPreferences sp = context.getSharedPreferences("sharedPrefsModes", Context.MODE_PRIVATE);
        boolean isDarkModeOn = sp.getBoolean("isDarkModeOn", false);
        // Verify codes 1 and 3 share one inline image tag, while 4 and 5 each get their own. Any
        // other code shows only the name and the timestamp. A null verify value throws here.
        if (item.getVerify().equals("1") || item.getVerify().equals("3"))
            nameView.setText(item.getName() + "  [img src=verify/] • " + item.getTimeStamp());
        else if (item.getVerify().equals("4"))
            nameView.setText(item.getName() + "  [img src=v2/] • " + item.getTimeStamp());
        else if (item.getVerify().equals("5"))
            nameView.setText(item.getName() + "  [img src=v3/] • " + item.getTimeStamp());
        else
            nameView.setText(item.getName() + " • " + item.getTimeStamp());
        final String category = item.getCategory();
        anim = sharedPrefs.getAnimation();

        // The button's text doubles as follow state. The click handler compares it with Follow to
        // decide which text to show next.
        follow.setText(item.getFollowing());
        count.setText(item.getCommCount() + "");
        try {
            if (category.equals("Dank")) {
                danki = 1;

            }
        } catch (Exception e) {
            Log.e("err", e.getMessage());
        }
        // The title is unescaped twice. A stored title holding a backslash, another backslash and
        // n becomes a backslash and n after the first pass, and a real newline after the second.
        titleView.setText(StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeJava(item.getStoryTitle())));
        voteView.setText(item.getVotes());
        cati.setText(item.getCategory().toUpperCase());

        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView followView = (TextView) view;

                // Following is skipped when the post belongs to the signed-in user. getUrl holds
                // the poster's user id, the same value passed as userid when a profile is opened.
                if (!item.getUrl().equals(sharedPrefs.GetId())) {
                    // Both branches post the same request, so the server decides whether this
                    // follows or unfollows. The local text and the item field are flipped first,
                    // without waiting for the reply.
                    if (followView.getText().toString().equals("Follow")) {
                        followView.setText("Following");
                        item.setFollowing("Following");
                        SendFollow(sharedPrefs.GetId(), item.getUrl());
                    } else {
                        followView.setText("Follow");
                        item.setFollowing("Follow");
                        SendFollow(sharedPrefs.GetId(), item.getUrl());
                    }
                }
            }
        });

        shareCountView.setText(" " + item.getShar() + " ");
        viewCountView.setText(" " + item.getVie() + " ");

        // Vote state lives in the two button tags. The like button is bg1 when not up-voted and
        // bg2 when up-voted; the dislike button is bg3 when not down-voted and bg4 when
        // down-voted. A check of 0 means no vote; otherwise a type of 0 means a down-vote and any
        // other type an up-vote.
        String checkd = item.getCheck();
        if (checkd.equals("0")) {
            if (isDarkModeOn) {
                like.setImageResource(R.drawable.ic_upnight);
                like.setTag("bg1");
                dlike.setImageResource(R.drawable.ic_downnight);
                dlike.setTag("bg3");
            } else {
                like.setImageResource(R.drawable.uppon1);
                like.setTag("bg1");
                dlike.setImageResource(R.drawable.downen1);
                dlike.setTag("bg3");
            }
        } else {
            if (item.getType().equals("0")) {
                if (isDarkModeOn) {
                    dlike.setImageResource(R.drawable.dwn);
                    like.setImageResource(R.drawable.ic_upnight);
                    like.setTag("bg1");
                    dlike.setTag("bg4");
                } else {
                    dlike.setImageResource(R.drawable.dwn);
                    like.setImageResource(R.drawable.uppon1);
                    like.setTag("bg1");
                    dlike.setTag("bg4");
                }
            } else {
                if (isDarkModeOn) {
                    like.setImageResource(R.drawable.upped);
                    dlike.setImageResource(R.drawable.ic_downnight);
                    dlike.setTag("bg3");
                    like.setTag("bg2");
                } else {
                    like.setImageResource(R.drawable.upped);
                    dlike.setImageResource(R.drawable.downen1);
                    dlike.setTag("bg3");
                    like.setTag("bg2");
                }
            }

        }
        pageNumber = item.getPageNumber();

        // Sharing loads the post image, with imglink as the prefix, through Picasso, writes a
        // watermarked copy to the cache and opens the system chooser. If the load fails,
        // onBitmapFailed does nothing and no share takes place.
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Picasso.get()
                        .load(preferences.getString("imglink", "") + item.getProfilePic())
                        .into(shareTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                /* Save the bitmap */

                                String link = "https://share.example/posts/" + new SharedPrefs(context).GetId() + "/" + item.getId();

                                // Each share writes a file with a fresh random UUID name under
                                // cache/shares, so earlier share files are never overwritten.
                                File folder = new File(context.getCacheDir(), "shares");
                                folder.mkdirs();
                                File file = new File(folder, UUID.randomUUID().toString() + ".png");

                                // The watermark is decoded from resources on every share. addWM
                                // draws it at the top right at 5 percent of the image height for
                                // mid-sized images.
                                Bitmap bitmapwm = BitmapFactory.decodeResource(context.getResources(), R.drawable.keyboardwm);
                                // A failed write is only printed. The code still builds a URI for
                                // the file, posts the share and opens the chooser.
                                try {
                                    Bitmap wm = addWM(bitmap, bitmapwm, 0.05f);
                                    FileOutputStream out = new FileOutputStream(file);
                                    wm.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.flush();
                                    out.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The authority is the package name plus .inputcontent. It must
                                // match a FileProvider declared with a path that covers
                                // cache/shares; otherwise getUriForFile throws
                                // IllegalArgumentException.
                                Uri bmpUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".inputcontent", file);


                                final Intent intent = new Intent(Intent.ACTION_SEND);
                                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the
                                // content URI. The flags sit on the inner intent, which the
                                // chooser wraps.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                intent.putExtra(Intent.EXTRA_TEXT, link);
                                intent.setType("image/png");


                                // The share is reported before the chooser opens, so it is counted
                                // even if the user then cancels the chooser.
                                SendShare(sharedPrefs.GetId(), item.getId() + "");

                                context.startActivity(Intent.createChooser(intent, "Share with"));
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                            }


                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });
            }
        });

        // Opens the comments as a bottom sheet, passing the post id as mid and fromOneMeme as 0.
        // The cast fails unless context is a FragmentActivity.
        comImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("mid", String.valueOf(item.getId()));
                bundle.putString("fromOneMeme", "0");
                CommentBottomSheetFragment bottomSheetFragment = new CommentBottomSheetFragment();
                bottomSheetFragment.setArguments(bundle);
                bottomSheetFragment.show(((FragmentActivity) context).getSupportFragmentManager(), bottomSheetFragment.getTag());

            }

        });
        // Dislike handler, traced with a shown count of 10. From up-voted (like bg2) the count
        // goes down 1 and up 1, so it stays 10. From no vote it becomes 11. From down-voted
        // (dislike bg4) it becomes 9. Each case posts SendDLike and copies the result into the
        // item, so a rebind shows the same state.
        dlike.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                String likeTag = like.getTag().toString();
                String dislikeTag = dlike.getTag().toString();
                // An offline tap changes no icon, count or item field. It only shows a
                // bottom-sheet notice.
                if (isOnline()) {
                    if (dislikeTag.equals("bg3")) {
                        if (likeTag.equals("bg2")) {
                            if (isDarkModeOn) {
                                dlike.setImageResource(R.drawable.dwn);

                                // The count is parsed from the shown text rather than from the
                                // item. Text that is not a plain integer throws
                                // NumberFormatException inside the click handler.
                                int votecount = Integer.parseInt(voteView.getText().toString());
                                votecount--;


                                SendDLike(item.getId() + "", sharedPrefs.GetUName(), "0");

                                dlike.setTag("bg4");
                                like.setImageResource(R.drawable.ic_upnight);
                                like.setTag("bg1");
                                votecount++;
                                voteView.setText(votecount + "");
                                // Check 1 with type 0 is the down-voted state, which getView maps
                                // back to the bg4 icon when the row is rebound.
                                item.setCheck("1");
                                item.setType("0");
                                item.setVotes(votecount + "");
                            } else {
                                dlike.setImageResource(R.drawable.dwn);

                                int votecount = Integer.parseInt(voteView.getText().toString());
                                votecount--;


                                SendDLike(item.getId() + "", sharedPrefs.GetUName(), "0");

                                dlike.setTag("bg4");
                                like.setImageResource(R.drawable.uppon1);
                                like.setTag("bg1");
                                votecount++;
                                voteView.setText(votecount + "");
                                item.setCheck("1");
                                item.setType("0");
                                item.setVotes(votecount + "");
                            }


                        } else {
                            // From no vote the count rises by one. The like icon is left alone
                            // because it already shows the unvoted state.
                            int votecount = Integer.parseInt(voteView.getText()
                                    .toString());

                            SendDLike(item.getId() + "", sharedPrefs.GetUName(), "0");

                            dlike.setTag("bg4");
                            dlike.setImageResource(R.drawable.dwn);

                            votecount++;

                            voteView.setText(votecount + "");
                            item.setCheck("1");
                            item.setType("0");
                            item.setVotes(votecount + "");


                        }
                    } else {
                        // Tapping dislike while down-voted removes the vote. Both buttons return
                        // to their unvoted icons and check goes back to 0, and the same SendDLike
                        // request used for casting is posted.
                        if (isDarkModeOn) {
                            dlike.setImageResource(R.drawable.ic_downnight);
                            like.setImageResource(R.drawable.ic_upnight);
                            like.setTag("bg1");
                            SendDLike(item.getId() + "", sharedPrefs.GetUName(), "0");
                            dlike.setTag("bg3");
                            int votecount = Integer.parseInt(voteView.getText()
                                    .toString());
                            votecount--;
                            voteView.setText(votecount + "");
                            item.setCheck("0");
                            item.setType("0");
                            item.setVotes(votecount + "");
                        } else {
                            dlike.setImageResource(R.drawable.downen1);
                            like.setImageResource(R.drawable.uppon1);
                            like.setTag("bg1");
                            SendDLike(item.getId() + "", sharedPrefs.GetUName(), "0");
                            dlike.setTag("bg3");
                            int votecount = Integer.parseInt(voteView.getText()
                                    .toString());
                            votecount--;
                            voteView.setText(votecount + "");
                            item.setCheck("0");
                            item.setType("0");
                            item.setVotes(votecount + "");
                        }

                    }
                } else {
                    new CFAlertDialog.Builder(context)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Uh-oh..")
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                    (dialog, which) -> dialog.dismiss())
                            .show();
                }
            }
        });
        // Like handler, traced with a shown count of 10. From down-voted the count is written back
        // unchanged as 10. From no vote it becomes 11, and from up-voted it becomes 9. Each case
        // posts SendLike2 through Volley and updates the item's check, type and votes.
        View.OnClickListener likeClickListener = new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                String likeTag = like.getTag().toString();
                String dislikeTag = dlike.getTag().toString();
                if (isOnline()) {
                    if (likeTag.equals("bg1")) {
                        // Switching from a down-vote: dislike goes back to unvoted, like becomes
                        // up-voted, and the parsed count is written back without arithmetic.
                        if (dislikeTag.equals("bg4")) {
                            if (isDarkModeOn) {
                                dlike.setImageResource(R.drawable.ic_downnight);
                                dlike.setTag("bg3");

                                int votecount = Integer.parseInt(voteView.getText().toString());

                                like.setImageResource(R.drawable.upped);


                                SendLike2(item.getId() + "", sharedPrefs.GetUName(), "1");

                                // The animation is chosen by name. Techniques.Flash plays Tada,
                                // and a name not listed plays nothing. Each animation runs once
                                // for 700 ms on the like button.
                                if (anim.equals("Techniques.RubberBand")) {
                                    YoYo.with(Techniques.RubberBand)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Flash")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Shake")) {
                                    YoYo.with(Techniques.Shake)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Swing")) {
                                    YoYo.with(Techniques.Swing)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Wobble")) {
                                    YoYo.with(Techniques.Wobble)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Tada")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.StandUp")) {
                                    YoYo.with(Techniques.StandUp)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Wave")) {
                                    YoYo.with(Techniques.Wave)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Pulse")) {
                                    YoYo.with(Techniques.Pulse)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                }

                                like.setTag("bg2");
                                voteView.setText(votecount + "");
                                item.setType("1");
                                item.setCheck("1");
                                item.setVotes(votecount + "");
                            } else {
                                dlike.setImageResource(R.drawable.downen1);
                                dlike.setTag("bg3");

                                int votecount = Integer.parseInt(voteView.getText().toString());

                                like.setImageResource(R.drawable.upped);


                                SendLike2(item.getId() + "", sharedPrefs.GetUName(), "1");

                                if (anim.equals("Techniques.RubberBand")) {
                                    YoYo.with(Techniques.RubberBand)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Flash")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Shake")) {
                                    YoYo.with(Techniques.Shake)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Swing")) {
                                    YoYo.with(Techniques.Swing)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Wobble")) {
                                    YoYo.with(Techniques.Wobble)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Tada")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.StandUp")) {
                                    YoYo.with(Techniques.StandUp)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Wave")) {
                                    YoYo.with(Techniques.Wave)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Pulse")) {
                                    YoYo.with(Techniques.Pulse)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                }

                                like.setTag("bg2");
                                voteView.setText(votecount + "");
                                item.setType("1");
                                item.setCheck("1");
                                item.setVotes(votecount + "");
                            }


                        } else {
                            // From no vote: the up-vote adds one to the shown count, and the item
                            // is marked with check 1 and type 1.
                            like.setImageResource(R.drawable.upped);

                            SendLike2(item.getId() + "", sharedPrefs.GetUName(), "1");


                            like.setTag("bg2");
                            int votecount = Integer.parseInt(voteView.getText()
                                    .toString());
                            votecount++;
                            voteView.setText(votecount + "");
                            item.setCheck("1");
                            item.setType("1");
                            if (anim.equals("Techniques.RubberBand")) {
                                YoYo.with(Techniques.RubberBand)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(like);
                            } else if (anim.equals("Techniques.Flash")) {
                                YoYo.with(Techniques.Tada)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(like);
                            } else if (anim.equals("Techniques.Pulse")) {
                                YoYo.with(Techniques.Pulse)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(like);
                            } else if (anim.equals("Techniques.Shake")) {
                                YoYo.with(Techniques.Shake)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(like);
                            } else if (anim.equals("Techniques.Swing")) {
                                YoYo.with(Techniques.Swing)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(like);
                            } else if (anim.equals("Techniques.Wobble")) {
                                YoYo.with(Techniques.Wobble)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(like);
                            } else if (anim.equals("Techniques.Tada")) {
                                YoYo.with(Techniques.Tada)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(like);
                            } else if (anim.equals("Techniques.StandUp")) {
                                YoYo.with(Techniques.StandUp)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(like);
                            } else if (anim.equals("Techniques.Wave")) {
                                YoYo.with(Techniques.Wave)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(like);
                            }
                            item.setVotes(votecount + "");
                        }

                    } else {
                        // Tapping like while up-voted removes the vote. The count drops by one,
                        // and check and type both go back to 0.
                        if (isDarkModeOn) {
                            like.setImageResource(R.drawable.ic_upnight);
                            dlike.setImageResource(R.drawable.ic_downnight);
                            SendLike2(item.getId() + "", sharedPrefs.GetUName(), "1");
                            like.setTag("bg1");
                            int votecount = Integer.parseInt(voteView.getText()
                                    .toString());
                            votecount--;
                            voteView.setText(votecount + "");
                            item.setCheck("0");
                            item.setType("0");
                            item.setVotes(votecount + "");
                        } else {
                            like.setImageResource(R.drawable.uppon1);
                            dlike.setImageResource(R.drawable.downen1);
                            SendLike2(item.getId() + "", sharedPrefs.GetUName(), "1");
                            like.setTag("bg1");
                            int votecount = Integer.parseInt(voteView.getText()
                                    .toString());
                            votecount--;
                            voteView.setText(votecount + "");
                            item.setCheck("0");
                            item.setType("0");
                            item.setVotes(votecount + "");
                        }

                    }
                } else {
                    new CFAlertDialog.Builder(context)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Uh-oh..")
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                    (dialog, which) -> dialog.dismiss())
                            .show();
                }
            }
        };
        like.setOnClickListener(likeClickListener);

        // Only when the signed-in id is one of these seven values does a long press on the comment
        // button post a comment with the text noobie on this post. For any other user no
        // long-press listener is set on this bind.
        if (sharedPrefs.GetId().equals("1") || sharedPrefs.GetId().equals("19") || sharedPrefs.GetId().equals("27340") || sharedPrefs.GetId().equals("26") || sharedPrefs.GetId().equals("40") || sharedPrefs.GetId().equals("5074") || sharedPrefs.GetId().equals("5")) {
            comImg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so lifting the finger can
                    // still deliver the normal click that opens the comment sheet.
                    SendComment2(new SharedPrefs(context).GetId(), item.getId() + "", "noobie");
                    return false;
                }
            });
        }

        // The link button shows only when the link contains http as a substring anywhere, and it
        // then plays Tada for 1000 ms, repeated 20 times. A null link reaches the empty catch and
        // leaves the visibility the recycled row already had.
        try {
            if (item.getLink().contains("http")) {
                link.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Tada)
                        .duration(1000)
                        .repeat(20)
                        .playOn(link);
            } else {
                link.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
        /* Set the onclick listener for the link button */
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Links whose host is share.example open with ACTION_VIEW, so the system picks the
                // handler. Any other link containing http opens in AppWebview after a centred
                // Loading toast.
                if (item.getLink().contains("http")) {
                    if (!isShareLink(item.getLink())) {
                        Toast toast = Toast.makeText(context, "Loading..", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Intent intent = new Intent(context, AppWebview.class);
                        intent.putExtra("link", item.getLink());
                        context.startActivity(intent);
                    } else {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
                    }
                }
            }
        });

        // Zoomy registers the post image for pinch zoom and routes its gestures. A single tap
        // follows the post's link the same way the link button does. A double tap votes up, but
        // only on posts whose link has no http.
        new Zoomy.Builder(context).target(me).tapListener(new TapListener() {
            @Override
            public void onTap(View v) {
                if (item.getLink().contains("http")) {
                    if (!isShareLink(item.getLink())) {
                        Toast toast = Toast.makeText(context, "Loading..", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Intent intent = new Intent(context, AppWebview.class);
                        intent.putExtra("link", item.getLink());
                        context.startActivity(intent);
                    } else {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
                    }
                }
            }
        }).longPressListener(new LongPressListener() {
            @Override
            public void onLongPress(View view) {
            }
        }).doubleTapListener(new DoubleTapListener() {
            @Override
            public void onDoubleTap(View v) {
                if (!item.getLink().contains("http")) {
                    String likeTag = like.getTag().toString();
                    String dislikeTag = dlike.getTag().toString();
                    if (isOnline()) {
                        if (likeTag.equals("bg1")) {
                            if (dislikeTag.equals("bg4")) {
                                if (isDarkModeOn) {
                                    dlike.setImageResource(R.drawable.ic_downnight);
                                    dlike.setTag("bg3");

                                    // Double-tap is only a vote on posts without an http link.
                                    // Here a switch from down-vote takes 1 on parse and adds 1
                                    // below, as in the tap handler. For example, 10 stays 10.
                                    int votecount = Integer.parseInt(voteView.getText().toString()) - 1;

                                    like.setImageResource(R.drawable.upped);


                                    // The double-tap path posts through the AsyncTask SendLike,
                                    // not the Volley SendLike2 used by the like button. Both send
                                    // type 1 to the same vote endpoint.
                                    SendLike(item.getId() + "", sharedPrefs.GetUName(), "1");

                                    if (anim.equals("Techniques.RubberBand")) {
                                        YoYo.with(Techniques.RubberBand)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.Flash")) {
                                        YoYo.with(Techniques.Tada)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.Shake")) {
                                        YoYo.with(Techniques.Shake)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.Swing")) {
                                        YoYo.with(Techniques.Swing)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.Wobble")) {
                                        YoYo.with(Techniques.Wobble)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.Tada")) {
                                        YoYo.with(Techniques.Tada)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.StandUp")) {
                                        YoYo.with(Techniques.StandUp)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.Wave")) {
                                        YoYo.with(Techniques.Wave)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.Pulse")) {
                                        YoYo.with(Techniques.Pulse)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    }

                                    like.setTag("bg2");
                                    votecount++;
                                    voteView.setText(votecount + "");
                                    item.setType("1");
                                    item.setCheck("1");
                                    item.setVotes(votecount + "");
                                } else {
                                    dlike.setImageResource(R.drawable.downen1);
                                    dlike.setTag("bg3");

                                    int votecount = Integer.parseInt(voteView.getText().toString()) - 1;

                                    like.setImageResource(R.drawable.upped);


                                    SendLike(item.getId() + "", sharedPrefs.GetUName(), "1");

                                    if (anim.equals("Techniques.RubberBand")) {
                                        YoYo.with(Techniques.RubberBand)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.Flash")) {
                                        YoYo.with(Techniques.Tada)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.Shake")) {
                                        YoYo.with(Techniques.Shake)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.Swing")) {
                                        YoYo.with(Techniques.Swing)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.Wobble")) {
                                        YoYo.with(Techniques.Wobble)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.Tada")) {
                                        YoYo.with(Techniques.Tada)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.StandUp")) {
                                        YoYo.with(Techniques.StandUp)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.Wave")) {
                                        YoYo.with(Techniques.Wave)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    } else if (anim.equals("Techniques.Pulse")) {
                                        YoYo.with(Techniques.Pulse)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(like);
                                    }

                                    like.setTag("bg2");
                                    votecount++;
                                    voteView.setText(votecount + "");
                                    item.setType("1");
                                    item.setCheck("1");
                                    item.setVotes(votecount + "");
                                }


                            } else {
                                // From no vote a double tap adds one, so 10 becomes 11, and marks
                                // the item up-voted.
                                like.setImageResource(R.drawable.upped);

                                SendLike(item.getId() + "", sharedPrefs.GetUName(), "1");


                                like.setTag("bg2");
                                int votecount = Integer.parseInt(voteView.getText()
                                        .toString());
                                votecount++;
                                voteView.setText(votecount + "");
                                item.setCheck("1");
                                if (anim.equals("Techniques.RubberBand")) {
                                    YoYo.with(Techniques.RubberBand)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Flash")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Shake")) {
                                    YoYo.with(Techniques.Shake)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Swing")) {
                                    YoYo.with(Techniques.Swing)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Wobble")) {
                                    YoYo.with(Techniques.Wobble)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Tada")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.StandUp")) {
                                    YoYo.with(Techniques.StandUp)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Wave")) {
                                    YoYo.with(Techniques.Wave)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                } else if (anim.equals("Techniques.Pulse")) {
                                    YoYo.with(Techniques.Pulse)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(like);
                                }
                                item.setType("1");
                                item.setVotes(votecount + "");
                            }

                        } else {
                            // A double tap on a post that is already up-voted removes the vote,
                            // just as a second tap on the like button does: the count drops by
                            // one.
                            if (isDarkModeOn) {
                                like.setImageResource(R.drawable.ic_upnight);
                                dlike.setImageResource(R.drawable.ic_downnight);
                                SendLike(item.getId() + "", sharedPrefs.GetUName(), "1");
                                like.setTag("bg1");
                                int votecount = Integer.parseInt(voteView.getText()
                                        .toString());
                                votecount--;
                                voteView.setText(votecount + "");
                                item.setCheck("0");
                                item.setType("0");
                                item.setVotes(votecount + "");
                            } else {
                                like.setImageResource(R.drawable.uppon1);
                                dlike.setImageResource(R.drawable.downen1);
                                SendLike(item.getId() + "", sharedPrefs.GetUName(), "1");
                                like.setTag("bg1");
                                int votecount = Integer.parseInt(voteView.getText()
                                        .toString());
                                votecount--;
                                voteView.setText(votecount + "");
                                item.setCheck("0");
                                item.setType("0");
                                item.setVotes(votecount + "");
                            }

                        }
                    } else {
                        new CFAlertDialog.Builder(context)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Uh-oh..")
                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                        (dialog, which) -> dialog.dismiss())
                                .show();
                    }
                }
            }
        }).zoomListener(new ZoomListener() {
            @Override
            public void onViewStartedZooming(View view) {
            }

            @Override
            public void onViewEndedZooming(View view) {

            }
        }).register();


        // Options sheet for this post, offering the collection toggle, the template actions, the
        // award list and report. Each open inflates a new sheet and binds fresh listeners that
        // capture this row's item.
        optionbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
                View sheetView = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_meme, null);
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.show();
                final LinearLayout maketemplate = sheetView.findViewById(R.id.make_memes_template);
                final LinearLayout collec = sheetView.findViewById(R.id.save_collection);
                final LinearLayout viewtemplate = sheetView.findViewById(R.id.view_memes_template);
                final LinearLayout awardlist = sheetView.findViewById(R.id.award_list);
                final LinearLayout reportmeme = sheetView.findViewById(R.id.report_meme);
                final TextView collecstatus = sheetView.findViewById(R.id.collection_status);
                // A check2 of 1 means the post is in the user's collection. The label then doubles
                // as state for the collection click handler.
                if (!item.getCheck2().equals("1")) {
                    collecstatus.setText("Add To Collection");
                } else {
                    collecstatus.setText("Remove From Collection");
                }
                // A template of 0 hides both template actions. A null template throws into the
                // empty catch and leaves both actions shown.
                try {
                    if (item.getTemplate().equals("0")) {
                        maketemplate.setVisibility(View.GONE);
                        viewtemplate.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
                me.buildDrawingCache();
                me.getDrawingCache();
                final SharedPrefs sd = new SharedPrefs(context);
                collec.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adding and removing post the same request through AddC, so the server
                        // toggles membership. check2 is flipped locally without waiting for the
                        // reply.
                        if (collecstatus.getText().toString().equals("Add To Collection")) {
                            AddC(item.getId() + "", sd.GetUName());
                            Toast.makeText(context, "Meme added to your collection!", Toast.LENGTH_LONG).show();
                            item.setCheck2("1");
                            mBottomSheetDialog.cancel();
                        } else if (collecstatus.getText().toString().equals("Remove From Collection")) {
                            AddC(item.getId() + "", sd.GetUName());
                            Toast.makeText(context, "Meme removed from your collection!", Toast.LENGTH_LONG).show();
                            item.setCheck2("0");
                            mBottomSheetDialog.cancel();
                        }

                    }
                });
                // Parses the template id to an int for ViewMemesActivity. A non-numeric id throws
                // into the empty catch, and the sheet stays open.
                viewtemplate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(context, ViewMemesActivity.class);
                            intent.putExtra("tid", Integer.parseInt(item.getTemplate()));
                            context.startActivity(intent);
                            mBottomSheetDialog.cancel();
                        } catch (Exception e) {

                        }

                    }
                });
                // Opens the editor with 0 for mid, tid and type, and passes the template image URL
                // built from the template id as selectedLink.
                maketemplate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(context, EditorActivity.class);
                            intent.putExtra("mid", "0");
                            intent.putExtra("tid", "0");
                            intent.putExtra("type", "0");
                            intent.putExtra("selectedImagePath", "template");
                            intent.putExtra("selectedLink", "https://backend.example/app/timg.php?tid=" + item.getTemplate());
                            context.startActivity(intent);


                            mBottomSheetDialog.cancel();

                        } catch (Exception e) {

                        }

                    }
                });
                // Opens the award list sheet over a new feedItems2 list and a new listAdapter,
                // requests page 1, and pages further as the list scrolls.
                awardlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
                        View sheetView = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_awardlist, null);
                        mBottomSheetDialog.setContentView(sheetView);
                        mBottomSheetDialog.show();
                        // Restores offset for the next sheet. flag_loading is not touched on
                        // dismiss.
                        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                offset = 2;

                            }
                        });

                        noDataView = sheetView.findViewById(R.id.gone);
                        feedItems2 = new ArrayList<>();
                        commentListView = sheetView.findViewById(R.id.commentsList);
                        listAdapter = new FeedAwardList_Profile(context, feedItems2);
                        commentListView.setAdapter(listAdapter);
                        getComments(item.getId() + "", 1);
                        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // Integer division sets a low threshold. With 20 rows loaded the
                                // threshold is 4, so showing rows 0 to 5 already asks for the next
                                // page. With fewer than 5 rows the threshold is 0, and every
                                // scroll event qualifies.
                                if (firstVisibleItem + visibleItemCount >= (totalItemCount / 5)) {
                                    if (commentListView.getAdapter() == null)
                                        return;

                                    // No paging happens until page 1 has added rows, so an empty
                                    // first page never leads to a request for page 2.
                                    if (commentListView.getAdapter().getCount() == 0)
                                        return;

                                    // The page is requested before offset advances. The first
                                    // scroll requests page 2 and leaves offset at 3, so if page 2
                                    // comes back empty the listener only clears the flag and does
                                    // not show the empty view.
                                    if (isOnline() && !flag_loading) {
                                        getComments(item.getId() + "", offset);
                                        offset++;
                                        flag_loading = true;
                                    }
                                }
                            }
                        });
                    }
                });
                reportmeme.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The options sheet closes before the report sheet opens. Clearing the
                        // radio group and checkedvalue below keeps a reason from an earlier sheet
                        // from carrying over.
                        mBottomSheetDialog.cancel();
                        final BottomSheetDialog mBottomSheetDialog2 = new BottomSheetDialog(context);
                        View sheetView2 = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_report, null);
                        mBottomSheetDialog2.setContentView(sheetView2);
                        mBottomSheetDialog2.show();
                        final RadioGroup rg = sheetView2.findViewById(R.id.groupradio);

                        final Button reportbtn = sheetView2.findViewById(R.id.reportbtn);

                        final EditText others = sheetView2.findViewById(R.id.customreason);
                        rg.clearCheck();
                        checkedvalue = null;
                        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Each radio button maps to a fixed reason text that is sent as
                                // desc. Only Others shows the free-text box.
                                switch (checkedId) {
                                    case R.id.radia_id1:
                                        checkedvalue = "Copied/NOC";
                                        others.setVisibility(View.GONE);
                                        break;
                                    case R.id.radia_id2:
                                        checkedvalue = "Inappropriate for the feed";
                                        others.setVisibility(View.GONE);
                                        break;
                                    case R.id.radia_id3:
                                        checkedvalue = "Over the line offensive";
                                        others.setVisibility(View.GONE);
                                        break;
                                    case R.id.radia_id4:
                                        checkedvalue = "Fake News";
                                        others.setVisibility(View.GONE);
                                        break;
                                    case R.id.radia_id5:
                                        checkedvalue = "Spreading hatespeech";
                                        others.setVisibility(View.GONE);
                                        break;
                                    case R.id.radia_id6:
                                        checkedvalue = "Others";
                                        others.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                        });

                        others.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Disallow ScrollView to intercept touch events.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                }

                                // Returning false lets the EditText handle the touch as usual,
                                // after the parent has been told whether it may intercept.
                                return false;
                            }
                        });

                        reportbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // checkedvalue is only set once a radio is chosen. Tapping report
                                // first asks the user to choose a reason.
                                if (checkedvalue == null) {
                                    Toast.makeText(context, "Please choose a reason", Toast.LENGTH_SHORT).show();
                                } else if (!checkedvalue.equals("Others")) {
                                    if (isOnline()) {
                                        SendReport(sharedPrefs.GetId(), item.getId() + "", checkedvalue);
                                        mBottomSheetDialog2.dismiss();
                                    } else {
                                        new CFAlertDialog.Builder(context)
                                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                                .setTitle("Uh-oh..")
                                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                        (dialog, which) -> dialog.dismiss())
                                                .show();
                                    }
                                } else {
                                    // Others needs more than 3 characters, counted before
                                    // trimming: spam (4 characters) is sent, bad (3) is refused.
                                    // The trimmed text is what gets sent.
                                    if (others.length() > 3) {
                                        if (isOnline()) {
                                            SendReport(sharedPrefs.GetId(), item.getId() + "", others.getText().toString().trim());
                                            mBottomSheetDialog2.dismiss();
                                        } else {
                                            new CFAlertDialog.Builder(context)
                                                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                                    .setTitle("Uh-oh..")
                                                    .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                            (dialog, which) -> dialog.dismiss())
                                                    .show();
                                        }
                                    } else {
                                        Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });

                    }
                });
                mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });


            }
        });
        // Award sheet addressed to the poster by name. The send button parses the entered amount,
        // posts it through SendMC and closes the sheet when the amount is acceptable.
        awardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
                View sheetView = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_award, null);
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.show();
                amountInput = sheetView.findViewById(R.id.edd);
                AppCompatButton send = sheetView.findViewById(R.id.awardbutton);
                TextView alist = sheetView.findViewById(R.id.viewawardlist);
                TextView names = sheetView.findViewById(R.id.welcometext);
                names.setText("Send MC's to " + item.getName());
                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // The value is stored in the field before it is checked, because
                            // SendMC reads awardAmount rather than the text in the box.
                            awardAmount = Double.parseDouble(amountInput.getText().toString());

                            // Zero and positive values are sent; for example 12.5 goes through.
                            // Negative values get the toast, and text that does not parse as a
                            // double throws into the catch and gets the same toast.
                            if (awardAmount >= 0) {
                                // item.getUrl is sent as the receiving user's id, and the post id
                                // goes along as mid.
                                SendMC(sharedPrefs.GetId(), item.getUrl(), item.getId() + "", awardAmount + "");
                                mBottomSheetDialog.cancel();
                            } else {
                                Toast.makeText(context, "Please enter a valid amount!", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "Please enter a valid amount!", Toast.LENGTH_LONG).show();
                        }

                    }
                });

                // Opens the same award list sheet as the options menu, with the same page-1 load,
                // scroll paging and offset reset on dismiss.
                alist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
                        View sheetView = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_awardlist, null);
                        mBottomSheetDialog.setContentView(sheetView);
                        mBottomSheetDialog.show();

                        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                offset = 2;
                            }
                        });
                        noDataView = sheetView.findViewById(R.id.gone);
                        feedItems2 = new ArrayList<>();
                        commentListView = sheetView.findViewById(R.id.commentsList);
                        listAdapter = new FeedAwardList_Profile(context, feedItems2);
                        commentListView.setAdapter(listAdapter);
                        getComments(item.getId() + "", 1);
                        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                if (firstVisibleItem + visibleItemCount >= (totalItemCount / 5)) {

                                    if (commentListView.getAdapter() == null)
                                        return;

                                    if (commentListView.getAdapter().getCount() == 0)
                                        return;

                                    if (isOnline() && !flag_loading) {
                                        getComments(item.getId() + "", offset);
                                        offset++;
                                        flag_loading = true;
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
        // Tapping the vote count opens the voters sheet. Up-votes load first. Two tabs switch
        // between getVotes with up 1 and getVotes2 with up 0, and scrolling to the last row loads
        // the next page of the tab that is showing.
        voteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
                View sheetView = LayoutInflater.from(context).inflate(R.layout.bottom_vote_dialog, null);
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.show();
                // Restores offset for the next sheet. stat keeps its last value until a tab is
                // tapped.
                mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        offset = 2;

                    }
                });
                noDataView = sheetView.findViewById(R.id.gone);
                upVoteTab = sheetView.findViewById(R.id.upvotes);
                downVoteTab = sheetView.findViewById(R.id.downvotes);
                feedItems2 = new ArrayList<>();
                commentListView = sheetView.findViewById(R.id.commentsList);
                voteAdapter = new FeedVoteList(context, feedItems2);

                commentListView.setAdapter(voteAdapter);


                commentListView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                // Disallow ScrollView to intercept touch events.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                break;

                            case MotionEvent.ACTION_UP:
                                // Allow ScrollView to intercept touch events.
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }

                        // Handle ListView touch events.
                        v.onTouchEvent(event);
                        return true;
                    }
                });

                upVoteTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Clears the shared list and binds a new up-vote adapter over it before
                        // reloading page 1, so the tab starts over from the top.
                        feedItems2.clear();
                        voteAdapter = new FeedVoteList(context, feedItems2);
                        upVoteTab.setBackgroundResource(R.drawable.underline);
                        downVoteTab.setBackgroundResource(R.drawable.underline2);

                        commentListView.setAdapter(voteAdapter);
                        getVotes(item.getId() + "", 1, 1);

                        stat = 1;
                        offset = 2;

                    }
                });
                downVoteTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Clears the shared list and binds voteAdapter2 over it, then loads page 1
                        // of the down-votes, with stat set to 0 for the scroll listener.
                        feedItems2.clear();
                        voteAdapter2 = new FeedVoteList2(context, feedItems2);
                        upVoteTab.setBackgroundResource(R.drawable.underline2);
                        downVoteTab.setBackgroundResource(R.drawable.underline);
                        commentListView.setAdapter(voteAdapter2);
                        getVotes2(item.getId() + "", 1, 0);
                        stat = 0;
                        offset = 2;
                    }
                });

                getVotes(item.getId() + "", 1, 1);

                // A view holds one touch listener, so this one replaces the listener set above. It
                // stops the parent from intercepting between down and up, passes the event to the
                // list itself and returns true.
                commentListView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                // Disallow ScrollView to intercept touch events.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                break;

                            case MotionEvent.ACTION_UP:
                                // Allow ScrollView to intercept touch events.
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }

                        // Handle ListView touch events.
                        v.onTouchEvent(event);
                        return true;
                    }
                });
                commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Unlike the award sheets, the next page is requested only when the last
                        // row is on screen. With 20 rows, a first visible row of 12 and 8 visible
                        // rows reach 20 and trigger a load.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {

                            if (commentListView.getAdapter() == null)
                                return;

                            if (commentListView.getAdapter().getCount() == 0)
                                return;

                            if (isOnline() && !flag_loading) {
                                // stat picks the tab, so a scroll loads more of whichever list is
                                // showing. The matching tab button also resets offset to 2.
                                if (stat == 1) {
                                    getVotes(item.getId() + "", offset, 1);
                                    offset++;
                                    flag_loading = true;
                                }
                                if (stat == 0) {
                                    getVotes2(item.getId() + "", offset, 0);
                                    offset++;
                                    flag_loading = true;
                                }
                            }
                        }
                    }
                });
            }
        });
        // Opens the poster's profile, passing the user id, the signed-in id and the poster's
        // details as extras.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPrefs sp = new SharedPrefs(context);
                // Navigation is skipped when the signed-in user name equals the item name without
                // its first character: a name of @sam with user sam opens nothing. An empty name
                // makes substring throw.
                if (!sp.GetUName().equals(item.getName().substring(1))) {
                    Intent intent = new Intent(context, Prof.class);
                    String userId = item.getUrl() + "";
                    String coverPic = item.getCoverPic();
                    String desc = item.getDesc();
                    String name = item.getName();
                    String pts = item.getPts();
                    String gmemb = item.getGmemb();
                    String verify = item.getVerify();
                    String aid = item.getaid();
                    intent.putExtra("userid", userId);
                    intent.putExtra("eid", sp.GetId());
                    intent.putExtra("dp", coverPic);
                    intent.putExtra("col", gmemb);
                    intent.putExtra("pts", pts);
                    // cover is filled from getaid here and in the avatar handler, but from
                    // getCoverPic in the title handler.
                    intent.putExtra("cover", aid);
                    intent.putExtra("desc", desc);
                    intent.putExtra("name", name);
                    intent.putExtra("v", verify);
                    context.startActivity(intent);
                }
            }
        });
        // Same profile navigation as the name view, with the same self check. Only the cover extra
        // differs: it uses getCoverPic.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefs sp = new SharedPrefs(context);
                if (!sp.GetUName().equals(item.getName().substring(1))) {
                    Intent intent = new Intent(context, Prof.class);
                    String userId = item.getUrl() + "";
                    String coverPic = item.getCoverPic();
                    String desc = item.getDesc();
                    String name = item.getName();
                    String pts = item.getPts();
                    String gmemb = item.getGmemb();
                    String verify = item.getVerify();
                    String cover = item.getCoverPic();
                    intent.putExtra("userid", userId);
                    intent.putExtra("eid", sp.GetId());
                    intent.putExtra("dp", coverPic);
                    intent.putExtra("col", gmemb);
                    intent.putExtra("pts", pts);
                    intent.putExtra("cover", cover);
                    intent.putExtra("desc", desc);
                    intent.putExtra("name", name);
                    intent.putExtra("v", verify);
                    context.startActivity(intent);
                }
            }
        });
        // Same profile navigation as the name view, triggered from the round profile picture.
        dp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefs sp = new SharedPrefs(context);
                if (!sp.GetUName().equals(item.getName().substring(1))) {
                    Intent intent = new Intent(context, Prof.class);
                    String userId = item.getUrl() + "";
                    String coverPic = item.getCoverPic();
                    String desc = item.getDesc();
                    String name = item.getName();
                    String pts = item.getPts();
                    String gmemb = item.getGmemb();
                    String verify = item.getVerify();
                    String aid = item.getaid();
                    intent.putExtra("userid", userId);
                    intent.putExtra("eid", sp.GetId());
                    intent.putExtra("dp", coverPic);
                    intent.putExtra("col", gmemb);
                    intent.putExtra("pts", pts);
                    intent.putExtra("cover", aid);
                    intent.putExtra("desc", desc);
                    intent.putExtra("name", name);
                    intent.putExtra("v", verify);
                    context.startActivity(intent);
                }
            }
        });
        // All image loading sits inside one try whose catch is empty. A null field stops the rest
        // of the image work for this row, but getView still returns the view.
        try {
            if (item.getName() != null) {
                TextUtils.isEmpty(item.getStatus());
            }

            // A profile path that begins with null marks a missing image. The post image is still
            // loaded from the imglink path, but the round avatar falls back to a fixed external
            // image instead of the dplink URL.
            if (!item.getProfilePic().startsWith("null")) {
                Picasso.get().setLoggingEnabled(true);

                Log.e("chasdas", preferences.getString("dplink", ""));

                Picasso.get()
                        .load(preferences.getString("imglink", "") + item.getProfilePic())
                        .placeholder(R.drawable.logas)
                        .into(me);
                ImageUtil.displayRoundImage(dp, preferences.getString("dplink", "") + item.getCoverPic(), null);
            } else {
                Picasso.get()
                        .load(preferences.getString("imglink", "") + item.getProfilePic())
                        .placeholder(R.drawable.logas)
                        .into(me);
                ImageUtil.displayRoundImage(dp, "https://s9.postimg.org/3yhhrk0rz/batman.jpg", null);
            }

            // An image name containing null hides the feed image view. Any other name loads
            // through Volley's ImageLoader from the backend bg path.
            if (!item.getImge().contains("null")) {
                feedImageView.setImageUrl("https://backend.example/bg/" + item.getImge(), imageLoader);

                feedImageView.setVisibility(View.VISIBLE);
                feedImageView
                        .setResponseObserver(new FeedImageView.ResponseObserver() {
                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
            } else {
                feedImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
        return convertView;
    }

    /**
     * Posts a comment with the text msg on post gid as the signed-in user through an AsyncTask,
     * then shows a Sent to noobie toast whatever the reply was. Network errors are swallowed.
     */
    private void SendComment2(final String uid, final String gid, final String msg) {


        // AsyncTask.execute runs tasks one at a time on a shared background thread, so the request
        // tasks in this class queue behind one another. onPostExecute runs on the main thread.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {


                String paramUsername = params[0];
                String paramPassword = params[1];
                String paramType = params[2];

                SharedPrefs sharedPrefs = new SharedPrefs(context);

                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("mid", gid));
                nameValuePairs.add(new BasicNameValuePair("com", msg));
                // Each request carries the current Firebase instance token as the token field,
                // alongside the signed-in id.
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(
                            "https://backend.example/app/comment.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                    // Each call builds a new DefaultHttpClient. The reply body is read into a
                    // string and then dropped.
                    HttpResponse response = httpClient.execute(httpPost);

                    EntityUtils.toString(response.getEntity());


                    response.getEntity();

                } catch (ClientProtocolException ignored) {
                } catch (IOException ignored) {
                }
                // Returns success even when the request threw, so onPostExecute cannot tell a
                // failed request from one that worked.
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);
                Toast.makeText(context, "Sent to noobie", Toast.LENGTH_LONG).show();


            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();

        sendPostReqAsyncTask.execute(uid, gid, msg);

    }

    /**
     * Posts a follow toggle. uname is the target user's id, and by is the signed-in id taken from
     * the sharedPrefs field.
     */
    private void SendFollow(final String uid, final String uname) {


        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {


                String paramUsername = params[0];
                String paramPassword = params[1];


                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("uname", uname));
                nameValuePairs.add(new BasicNameValuePair("by", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(
                            "https://backend.example/app/follow.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                    HttpResponse response = httpClient.execute(httpPost);

                    // The reply is stored in the shared field for onPostExecute to check against
                    // the silent codes.
                    responseBody = EntityUtils.toString(response.getEntity());


                    response.getEntity();

                } catch (ClientProtocolException ignored) {
                } catch (IOException ignored) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);
                // "1" and "2" are the silent success replies. Any other body is shown to the user.
                // responseBody is null if no request has succeeded, and then nothing is shown.
                if (responseBody != null && !(responseBody.equals("2")) && !(responseBody.equals("1"))) {
                    Toast.makeText(context, responseBody, Toast.LENGTH_LONG).show();
                }


            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();

        sendPostReqAsyncTask.execute(uid, uname);

    }

    /**
     * Posts the signed-in id to the dankoff endpoint, then shows the reply held in responseBody in
     * a bottom-sheet dialog.
     */
    private void TurnDankOff(final String uid) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {


                String paramUsername = params[0];
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(
                            "https://backend.example/app/dankoff.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                    HttpResponse response = httpClient.execute(httpPost);

                    responseBody = EntityUtils.toString(response.getEntity());


                    response.getEntity();

                } catch (ClientProtocolException ignored) {
                } catch (IOException ignored) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);
                // Shows the stored reply as the dialog message. If the request threw before a
                // reply was read, responseBody keeps its earlier value, which may be null.
                new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage(responseBody)
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (dialog, which) -> dialog.dismiss())
                        .show();
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();

        sendPostReqAsyncTask.execute(uid);

    }

    /**
     * Sends an award. uname is the sender's id, uid the receiver, mid the post, and amt the
     * awardAmount field as text. Because awardAmount is a Double, an entry of 5 is sent as 5.0.
     */
    private void SendMC(final String uid, final String receiverId, final String mid, final String amount) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {


                String paramUsername = params[0];
                String paramPassword = params[1];
                String paramType = params[2];
                String paramAmt = params[3];


                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("uid", receiverId + ""));
                nameValuePairs.add(new BasicNameValuePair("mid", mid));
                nameValuePairs.add(new BasicNameValuePair("amt", awardAmount + ""));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(
                            "https://backend.example/app/sendmc.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                    HttpResponse response = httpClient.execute(httpPost);

                    responseBody = EntityUtils.toString(response.getEntity());


                    response.getEntity();

                } catch (ClientProtocolException ignored) {
                } catch (IOException ignored) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);
                // Shows the server reply from responseBody in a bottom-sheet dialog once the
                // request task finishes.
                new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage(responseBody)
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (dialog, which) -> dialog.dismiss())
                        .show();
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();

        sendPostReqAsyncTask.execute(uid, receiverId, mid, amount);


    }

    /**
     * Posts a report for post gid, with the reason text sent as desc, and shows the server reply
     * in a dialog.
     */
    private void SendReport(final String uid, final String gid, final String type) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {


                String paramUsername = params[0];
                String paramPassword = params[1];
                String paramType = params[2];

                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                // desc is either one of the fixed radio texts or the trimmed custom text, as
                // chosen by the report button.
                nameValuePairs.add(new BasicNameValuePair("desc", type));
                nameValuePairs.add(new BasicNameValuePair("mid", gid));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(
                            "https://backend.example/app/report.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                    HttpResponse response = httpClient.execute(httpPost);

                    responseBody = EntityUtils.toString(response.getEntity());


                    response.getEntity();

                } catch (ClientProtocolException ignored) {
                } catch (IOException ignored) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);
                new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage(responseBody)
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (dialog, which) -> dialog.dismiss())
                        .show();
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();

        sendPostReqAsyncTask.execute(uid, gid, type);
    }

    /**
     * Returns false when there is no active network, and counts a network that is still connecting
     * as online.
     */
    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        @SuppressLint("MissingPermission") NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission; the annotation above
        // only silences the lint check for it.
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }

    private boolean isShareLink(String link) {
        Uri uri = Uri.parse(link.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "share.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Volley version of the up-vote post, used by the like button. memeId is captured when the
     * request is made, while uname and page are read when Volley calls getParams. Replies and
     * errors are ignored.
     */
    private void SendLike2(final String memeId, final String userName, final String voteType) {


        // The queue is built from the application context, so the static field holds no activity.
        if (voteQueue == null)
            voteQueue = Volley.newRequestQueue(this.context.getApplicationContext());
        com.android.volley.RequestQueue rq = voteQueue;
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, "https://backend.example/app/vote.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                }, new com.android.volley.Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("mid", memeId);
                params.put("type", "1");
                params.put("uname", sharedPrefs.GetId());
                // pageNumber is read here, so it is the value stored by the latest bind when the
                // request is sent.
                params.put("page", pageNumber);


                return params;
            }
        };

        rq.add(request);


    }

    /**
     * Writes the bitmap as a PNG, named with the current time in milliseconds, to the app's
     * external Pictures directory and returns a file URI. Returns null if writing throws.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(context.getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES), "MemeChat_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * AsyncTask version of the up-vote post, used by the double-tap path. It sends type 1, the
     * signed-in id, the post id and pageNumber as read on the worker thread, and catches every
     * exception.
     */
    private void SendLike(final String memeId, final String userName, final String voteType) {


        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {


                String paramUsername = params[0];
                String paramPassword = params[1];
                String paramType = params[2];


                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("mid", "" + memeId));
                nameValuePairs.add(new BasicNameValuePair("type", "1"));
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                // pageNumber is read on the worker thread, so it reflects whichever row was bound
                // last when the task runs.
                nameValuePairs.add(new BasicNameValuePair("page", pageNumber));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(
                            "https://backend.example/app/vote.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                    HttpResponse response = httpClient.execute(httpPost);

                    responseBody = EntityUtils.toString(response.getEntity());


                    response.getEntity();
                    responseBody.equals("success");


                } catch (Exception e) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);

            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();

        sendPostReqAsyncTask.execute(memeId, userName, voteType);

    }

    /**
     * Down-vote post to the same endpoint, with the same fields as SendLike but type 0. Every
     * dislike case uses it, including the removal of a down-vote.
     */
    private void SendDLike(final String memeId, final String userName, final String voteType) {


        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {


                String paramUsername = params[0];
                String paramPassword = params[1];
                String paramType = params[2];

                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("mid", "" + memeId));
                // The type is fixed at 0 here. The voteType argument passed to execute does not
                // change it.
                nameValuePairs.add(new BasicNameValuePair("type", "0"));
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("page", pageNumber));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(
                            "https://backend.example/app/vote.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                    HttpResponse response = httpClient.execute(httpPost);

                    responseBody = EntityUtils.toString(response.getEntity());


                    response.getEntity();
                    responseBody.equals("success");

                } catch (ClientProtocolException ignored) {
                } catch (IOException ignored) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);

            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();

        sendPostReqAsyncTask.execute(memeId, userName, voteType);

    }

    /**
     * Posts the post id and the signed-in id to the collection endpoint. The same call serves both
     * add and remove, and the reply is stored but never shown.
     */
    private void AddC(final String memeId, final String userName) {


        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                String paramUsername = params[0];
                String paramPassword = params[1];

                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("mid", "" + memeId));
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));
                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(
                            "https://backend.example/app/add.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                    HttpResponse response = httpClient.execute(httpPost);

                    // Stored in the shared responseBody field, so a dialog from another task that
                    // reads it later may show this reply.
                    responseBody = EntityUtils.toString(response.getEntity());


                    response.getEntity();
                    responseBody.equals("added");
                    responseBody.equals("removed");

                } catch (ClientProtocolException ignored) {
                } catch (IOException ignored) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);


            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();

        sendPostReqAsyncTask.execute(memeId, userName);
    }

    /**
     * Fetches one page of the award list by GET. The listener shows the empty view only for an
     * empty first page and clears flag_loading on any non-null reply. Errors are ignored.
     */
    public void getComments(String mid, final int page) {

        SharedPrefs sd = new SharedPrefs(context);

        // The parameters are joined into the URL without URL encoding, so the ids and the token go
        // into the query exactly as they are.
        String end_point = "https://backend.example/app/award_list.php?type=1&mid=" + mid + "&a=1&page=" + page + "&uname=" + sd.GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                end_point, null, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    // An empty page is recognised by the text {"a":null} in the serialised reply
                    // rather than by inspecting the parsed array.
                    if (response.toString().contains("{\"a\":null}")) {
                        // offset is already past 2 once any scroll page has been requested, so
                        // only an empty page 1 makes noDataView visible.
                        if (offset > 2) {
                            flag_loading = false;
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            flag_loading = false;

                        }

                    } else {
                        parseCommentJsonFeed(response);
                        flag_loading = false;

                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonReq);

    }


    /**
     * Turns each element of a into a FeedItem for the award list. details.row supplies by, parsed
     * as the id, and amt, stored as the LD type. user_info.row supplies the user's fields, and
     * coll.row.count goes to gmemb. A missing key or a non-numeric by stops parsing at that
     * element, and rows added before it stay.
     */
    private void parseCommentJsonFeed(JSONObject response) {
        try {
            JSONArray a = response.optJSONArray("a");
            if (a != null && a.length() > 0) {
                for (int i = 0; i < a.length(); i++) {
                    // The field is reassigned for each element. Every parsed item is its own
                    // object, added to feedItems2 before the next one is created.
                    item2 =
                            new FeedItem();
                    JSONObject details = a
                            .getJSONObject(i);
                    JSONObject title = details.getJSONObject("details");
                    JSONObject now = title.getJSONObject("row");
                    String by = now.getString("by");
                    String amt = now.getString("amt");


                    JSONObject userinf = details.getJSONObject("user_info");
                    JSONObject userRow = userinf.getJSONObject("row");
                    String name = userRow.getString("uname");
                    String dp = userRow.getString("dp");
                    String uid = userRow.getString("id");
                    String desc = userRow.getString("desc");
                    String cover = userRow.getString("cover");
                    String veri = userRow.getString("veri");
                    String points = userRow.getString("points");
                    item2.setPts(points);


                    item2.setVerify(veri);
                    item2.setDesc(desc);
                    item2.setCoverPic(cover);
                    item2.setName(name);

                    // by must be an integer string: a value such as 42 becomes the item id, and a
                    // value such as x42 throws into the catch.
                    item2.setId(Integer.parseInt(by));

                    item2.setLDType(amt);

                    item2.setProfilePic(dp);
                    item2.setImge("null");
                    item2.setUrl(uid);
                    if (amt.equals("0")) {
                        downvoteCount++;
                    } else {
                        upvoteCount++;
                    }
                    JSONObject coll = details.getJSONObject("coll");
                    JSONObject collRow = coll.getJSONObject("row");
                    String collect = collRow.getString("count");
                    item2.setGmemb(collect);
                    // The adapter is notified after each added row rather than once at the end, so
                    // rows appear while the loop is still running.
                    feedItems2.add(item2);

                    // Notify data set changed after parsing complete

                    listAdapter.notifyDataSetChanged();

                }

                int yee = listAdapter.getCount();
            }

            int yee = listAdapter.getCount();
        } catch (Exception e) {

        }
    }

    /**
     * Same paging contract as getComments, run against the vote list endpoint, with up set to 1
     * for up-voters or 0 for down-voters. Replies go to parseVoteJsonFeed and voteAdapter.
     */
    public void getVotes(String mid, final int page, int up) {

        SharedPrefs sd = new SharedPrefs(context);

        String end_point = "https://backend.example/app/vote_list.php?mid=" + mid + "&a=1&up=" + up + "&page=" + page + "&uname=" + sd.GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                end_point, null, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {


                if (response != null) {
                    if (response.toString().contains("{\"a\":null}")) {

                        // status is initialised to "1" and is not changed in this class. So this
                        // branch shows the empty view on the first page and clears
                        // flag_loading after an empty page.
                        if (status.equals("1")) {
                            if (offset > 2) {
                                flag_loading = false;
                            } else {

                                noDataView.setVisibility(View.VISIBLE);
                                flag_loading = false;

                            }

                        }
                    } else {
                        parseVoteJsonFeed(response);
                        flag_loading = false;

                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonReq);

    }


    /**
     * Same JSON shape as the award list, except that details.row carries uname, parsed as the id,
     * and type, stored as the LD type. Rows are added to feedItems2, and voteAdapter is notified
     * after each one.
     */
    private void parseVoteJsonFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null && feedArray.length() > 0) {
                for (int i = 0; i < feedArray.length(); i++) {
                    FeedItem item2 = new FeedItem();
                    JSONObject feedObj = feedArray.getJSONObject(i);
                    JSONObject title = feedObj.getJSONObject("details");
                    JSONObject details = title.getJSONObject("row");

                    String by = details.getString("uname");
                    String amt = details.getString("type");

                    JSONObject userinf = feedObj.getJSONObject("user_info");
                    JSONObject userRow = userinf.getJSONObject("row");
                    String name = userRow.getString("uname");
                    String dp = userRow.getString("dp");
                    String uid = userRow.getString("id");
                    String desc = userRow.getString("desc");
                    String cover = userRow.getString("cover");
                    String veri = userRow.getString("veri");
                    String points = userRow.getString("points");
                    item2.setPts(points);

                    item2.setVerify(veri);
                    item2.setDesc(desc);
                    item2.setCoverPic(cover);
                    item2.setName(name);

                    // The voter's uname field has to hold a number, because it is parsed into the
                    // integer item id.
                    item2.setId(Integer.parseInt(by));

                    item2.setLDType(amt);

                    item2.setProfilePic(dp);
                    item2.setImge("null");
                    item2.setUrl(uid);
                    if (amt.equals("0")) {
                        downvoteCount++;
                    } else {
                        upvoteCount++;
                    }
                    JSONObject coll = feedObj.getJSONObject("coll");
                    JSONObject collRow = coll.getJSONObject("row");
                    String collect = collRow.getString("count");
                    item2.setGmemb(collect);
                    feedItems2.add(item2);

                    // Notify data set changed after parsing complete

                    voteAdapter.notifyDataSetChanged();

                }
                int yee = listAdapter.getCount();

            }
        } catch (Exception e) {

        }
    }


    /**
     * Twin of getVotes for the down-vote tab. The only difference is the parser, which notifies
     * voteAdapter2.
     */
    public void getVotes2(String mid, final int page, int up) {

        SharedPrefs sd = new SharedPrefs(context);

        String end_point = "https://backend.example/app/vote_list.php?mid=" + mid + "&a=1&up=" + up + "&page=" + page + "&uname=" + sd.GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                end_point, null, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    if (response.toString().contains("{\"a\":null}")) {


                        // Same empty-page rule as getVotes, gated on status being "1".
                        if (status.equals("1")) {
                            if (offset > 2) {
                                flag_loading = false;
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                                flag_loading = false;

                            }

                        }
                    } else {
                        parseVoteJsonFeed2(response);
                        flag_loading = false;

                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonReq);

    }


    /**
     * Same parsing as parseVoteJsonFeed, except that it notifies voteAdapter2, which the down-vote
     * tab binds to the list.
     */
    private void parseVoteJsonFeed2(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null && feedArray.length() > 0) {
                for (int i = 0; i < feedArray.length(); i++) {
                    FeedItem item2 = new FeedItem();
                    JSONObject feedObj = feedArray.getJSONObject(i);
                    JSONObject title = feedObj.getJSONObject("details");
                    JSONObject details = title.getJSONObject("row");

                    String by = details.getString("uname");
                    String amt = details.getString("type");

                    JSONObject userinf = feedObj.getJSONObject("user_info");
                    JSONObject userRow = userinf.getJSONObject("row");
                    String name = userRow.getString("uname");
                    String dp = userRow.getString("dp");
                    String uid = userRow.getString("id");
                    String desc = userRow.getString("desc");
                    String cover = userRow.getString("cover");
                    String veri = userRow.getString("veri");
                    String points = userRow.getString("points");
                    item2.setPts(points);

                    item2.setVerify(veri);
                    item2.setDesc(desc);
                    item2.setCoverPic(cover);
                    item2.setName(name);

                    item2.setId(Integer.parseInt(by));

                    item2.setLDType(amt);

                    item2.setProfilePic(dp);
                    item2.setImge("null");
                    item2.setUrl(uid);
                    if (amt.equals("0")) {
                        downvoteCount++;
                    } else {
                        upvoteCount++;
                    }
                    JSONObject coll = feedObj.getJSONObject("coll");
                    JSONObject collRow = coll.getJSONObject("row");
                    String collect = collRow.getString("count");
                    item2.setGmemb(collect);
                    feedItems2.add(item2);

                    // Notify data set changed after parsing complete

                    voteAdapter2.notifyDataSetChanged();

                }

                int yee = listAdapter.getCount();

            }
        } catch (Exception e) {

        }
    }

    /**
     * Draws source onto a new ARGB_8888 bitmap of the same size and stamps the watermark in the
     * top-right corner, scaled to a share of the source height. Example: a 1000 by 800 source,
     * percent 0.05 and a 400 by 200 watermark give a scale of 40 / 200 = 0.2, an 80 by 40 mark,
     * and a position of x 920, y 0.
     */
    public static Bitmap addWM(@NonNull  Bitmap source,Bitmap watermark, float percent) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG|Paint.DITHER_FLAG|Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, paint);
        float scale;
        // Width over 1500 uses 10 percent of the height. The 3 percent case needs both limits at
        // once, so a 500 by 900 image falls through to percent.
        if(w>1500){
            scale = (h * .10f)/watermark.getHeight();
        }else if(w<600&&h<800){
            scale = (h * .03f)/watermark.getHeight();
        }else{


            scale = (h * percent)/watermark.getHeight();
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale,scale);
        // The watermark bounds are first mapped through the scale, so rect.width is the scaled
        // width.
        RectF rect = new RectF(0, 0, watermark.getWidth(), watermark.getHeight());
        matrix.mapRect(rect);
        // Shifting by the source width minus the scaled width places the mark flush with the right
        // edge, at the top.
        matrix.postTranslate(w-rect.width(), 0);
        canvas.drawBitmap(watermark, matrix, paint);
        return result;
    }


    /**
     * Reports a share of post gid by user uid. The reply is stored in responseBody and not shown.
     */
    private void SendShare(final String uid, final String gid) {


        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {


                String paramUsername = params[0];
                String paramPassword = params[1];

                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("uname", uid));
                nameValuePairs.add(new BasicNameValuePair("mid", gid));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(
                            "https://backend.example/app/new_share.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                    HttpResponse response = httpClient.execute(httpPost);

                    responseBody = EntityUtils.toString(response.getEntity());


                    response.getEntity();

                } catch (ClientProtocolException ignored) {
                } catch (IOException ignored) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);


            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();

        sendPostReqAsyncTask.execute(uid, gid);

    }

}
