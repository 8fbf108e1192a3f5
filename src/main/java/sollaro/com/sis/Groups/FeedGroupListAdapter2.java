/*
 * Binds a list of FeedItem posts to RecyclerView rows built from feed_item_group. Each row shows
 * the caption, vote count, author, description, view type, post image and a round avatar. Each row
 * keeps its vote state in two places: in the FeedItem's check and type strings, and in string tags
 * on the up and down buttons. onBindViewHolder rebuilds the tags from the item, and the click
 * handlers read them and then rewrite tags, icons, the shown count and the item together. The up
 * button, a double tap on the image and the down button change that state at once and queue a
 * background post through SendLike or SendDLike, but only when a network is connected; otherwise a
 * bottom sheet offers the system settings. Seven other views open ExtendedChat with the item's
 * fields as extras and queue a view post through SednView.
 */
package sollaro.com.sis.Groups;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ablanco.zoomy.DoubleTapListener;
import com.ablanco.zoomy.Zoomy;
import com.android.volley.toolbox.ImageLoader;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import sollaro.com.sis.AppController;
import sollaro.com.sis.ExtendedChat;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.ImageLoaderr;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

/**
 * onCreateViewHolder ignores viewType and always inflates feed_item_group. The values from
 * getItemViewType therefore only decide how RecyclerView pools recycled holders, not which layout
 * a row gets. Every holder is a CustomViewHolder, which the casts in onBindViewHolder rely on.
 */
public class FeedGroupListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Animation name copied from SharedPrefs on every bind. All rows share this field, so every
     * handler reads the value from the most recent bind. Handlers compare it against strings such
     * as "Techniques.RubberBand" to pick a YoYo effect; a value matching none of them plays no
     * animation.
     */
    String anim;
    /**
     * Context set once in the constructor. It is used for inflation, both preference files, the
     * connectivity check, the down button's offline dialog and starting ExtendedChat from every
     * open handler.
     */
    private Context mContext;
    /**
     * Activity given to Zoomy as its host. It also builds the offline dialog for the up button and
     * the image double tap, and starts the settings screen from those two dialogs; the down button
     * uses mContext for both steps instead.
     */
    Activity activity;
    /**
     * Default SharedPreferences, fetched again on every bind to read the imglink and dplink URL
     * prefixes used for the post image and the avatar.
     */
    SharedPreferences preferences;
    /**
     * Volley image loader taken from the AppController singleton; every CustomViewHolder
     * constructor assigns it again from the same source.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Backing list assigned by reference in the constructor. Changes the caller makes to it need
     * the usual RecyclerView notify calls. The vote handlers also write check, type and votes
     * straight into its items, so those edits survive scrolling and rebinding.
     */
    private List<FeedItem> feedItemList;
    OutputStream fOut = null;
    Uri outputFileUri;
    FeedItem item;
    /**
     * Replaced by a new ImageLoaderr each time a CustomViewHolder is built, so only the instance
     * from the most recently created holder is kept.
     */
    private ImageLoaderr imgLoader;
    /**
     * String form of the up button's tag as the layout sets it, captured when a holder is created.
     * Concatenating with "" turns a null tag into the text "null". It is overwritten by every new
     * holder.
     */
    String tag;
    HashMap<Integer, Integer> hashMapTest = new HashMap<Integer, Integer>();
    Random r = new Random();
    /**
     * Replaced on every bind by a detector wrapping a new GestureListener.
     */
    GestureDetector gestureDetector;
    /**
     * Flag written only inside GestureListener.onDoubleTap, which sets it and clears it in the
     * same call.
     */
    boolean tapped;
    /**
     * Prefix read from the imglink preference and joined with FeedItem.getMeme() to form the image
     * URL. It is empty when the preference is absent, and then getMeme alone is loaded.
     */
    String imglink;


    CustomViewHolder viewHolder;
    /**
     * SharedPrefs instance replaced on every bind. Vote calls pass its GetUName() as the user name
     * argument, and the background tasks read GetId() from it on the worker thread for the uname
     * form field.
     */
    SharedPrefs ss;
    /**
     * Body of the last response read by any of the three background tasks. Each task writes it
     * from its own worker run, so it holds whichever read finished last.
     */
    String responseBody;
    EditText t;
    ProgressDialog progress;
    Double da;

    /**
     * Only stores the three references; nothing is loaded or copied here. A null list is allowed
     * and makes getItemCount report zero until a list is supplied.
     */
    public FeedGroupListAdapter2(Context context, List<FeedItem> feedItemList, Activity activity) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.activity = activity;
    }

    /**
     * Inflates feed_item_group into the parent without attaching it, since RecyclerView attaches
     * rows itself. CustomViewHolder then looks up all child views once, so binding never searches
     * the view tree.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.feed_item_group, parent, false);
        return new CustomViewHolder(view);
    }

    /**
     * Returns the item's own view type. A null slot falls back to its position, so a null item at
     * position 3 reports type 3. The same number is shown in the views label during binding and
     * sent as the tya extra.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem item = feedItemList.get(position);
        if (item != null) {
            return item.getViewType();
        }
        return position;
    }

    /**
     * Same lookup as getItemViewType, but returns the item's id. A null slot at position 7 gives
     * 7. An index outside the list throws from List.get, as in getItemViewType.
     */
    public int getMid(int position) {
        FeedItem item = feedItemList.get(position);
        if (item != null) {
            return item.getId();
        }
        return position;
    }

    /**
     * Fills one row and attaches every listener again. Each listener captures this position's item
     * and holder, so a recycled holder gets fresh closures on its next bind. Order matters: the
     * vote icons and tags are set from the item before any click can read them, and the open
     * handlers copy the item's fields only when clicked.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Declared final so the listeners can capture it. The vote handlers mutate this same
        // object, so the check, type and votes that a later rebind reads match what the row last
        // showed.
        final FeedItem item = feedItemList.get(position);

        // ss and anim are adapter fields, overwritten here on every bind. Handlers of every row
        // use whatever the latest bind stored, not the values from their own bind.
        ss = new SharedPrefs(mContext);
        anim = new SharedPrefs(mContext).getAnimation();
        // Dark mode is read from the private sharedPrefsModes file, defaulting to light when the
        // key is missing. The boolean is captured by the handlers, so a later toggle affects a row
        // only after it is bound again.
        final SharedPreferences sharedPrefsMode = mContext
                .getSharedPreferences("sharedPrefsModes", Context.MODE_PRIVATE);
        final boolean isDarkModeOn = sharedPrefsMode.getBoolean("isDarkModeOn", false);

        // The cast holds because onCreateViewHolder only creates CustomViewHolder; the handlers
        // repeat the same cast on the captured holder.
        CustomViewHolder holder2 = (CustomViewHolder) holder;

        // The caption may hold Java escape sequences; unescapeJava turns, for example, a backslash
        // followed by n into a real line break before display.
        holder2.tt.setText(StringEscapeUtils.unescapeJava(item.getCap()));
        // co shows the vote count as text. Every vote handler reads it back with Integer.parseInt,
        // so getVotes must hold a plain integer such as "12"; anything else makes the first vote
        // tap throw NumberFormatException.
        holder2.co.setText(item.getVotes());

        // The name label shows getUserEmail exactly as stored, and tapping it opens ExtendedChat.
        holder2.name.setText(item.getUserEmail());

        holder2.timestamp.setText(item.getDesc());
        // The view type is padded with one space on each side, so type 4 is shown as " 4 ".
        holder2.views.setText(" " + item.getViewType() + " ");


        // This handler and the six below it (count, caption, name, description, rep and comment)
        // build the same Intent. Every field is read from the item when the tap happens, so a vote
        // made in this row since binding is already in vot, ch and ty.
        holder2.collec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ExtendedChat is started from mContext. The extras are the only data about this
                // post that it receives from here.
                Intent i = new Intent(mContext,ExtendedChat.class);
                // meme is the same path segment that Picasso joins to the imglink prefix at the
                // end of binding.
                i.putExtra("meme",item.getMeme());
                i.putExtra("h",item.getHeight());
                i.putExtra("w",item.getWidth());
                i.putExtra("name",item.getUserEmail());
                i.putExtra("cap",item.getCap());
                i.putExtra("canon",item.getAnone());
                // vot carries the count string the vote handlers last wrote into the item, the
                // same text co shows.
                i.putExtra("vot",item.getVotes());
                i.putExtra("time",item.getDesc());
                // dp holds getDislikes, the same value appended to the dplink prefix for the
                // avatar.
                i.putExtra("dp",item.getDislikes());
                // id is the item's numeric id. SednView below sends the same value, as text, in
                // its cid field.
                i.putExtra("id",item.getId());
                // ch and ty carry the vote state as binding reads it. ch "0" means no vote
                // whatever ty holds; otherwise ty "1" shows the up button pressed and "0" the down
                // button.
                i.putExtra("ch",item.getCheck());
                i.putExtra("ty",item.getType());
                i.putExtra("udesc",item.getLikes());
                i.putExtra("usir",item.getStoryTitle());
                i.putExtra("mtype",item.getMtype());
                i.putExtra("cover",item.getCoverPic());
                i.putExtra("poi",item.getPts());
                i.putExtra("rp",item.getGmemb());
                i.putExtra("arp",item.getUrl());
                i.putExtra("admin",item.getStatus());
                i.putExtra("gid",item.getImge());
                // tya repeats the view type shown in the views label.
                i.putExtra("tya",item.getViewType());

                // The view post is only queued here, so startActivity is not delayed by the
                // network. It is sent whether or not a connection exists; if the post fails, the
                // task catches and drops the error.
                SednView(""+item.getId(),new SharedPrefs(mContext).GetUName());




                mContext.startActivity(i);


            }
        });

        // Tapping the vote count opens the same screen with the same extras; it does not cast a
        // vote.
        holder2.co.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext,ExtendedChat.class);
                i.putExtra("meme",item.getMeme());
                i.putExtra("h",item.getHeight());
                i.putExtra("w",item.getWidth());
                i.putExtra("name",item.getUserEmail());
                i.putExtra("cap",item.getCap());
                i.putExtra("canon",item.getAnone());
                i.putExtra("vot",item.getVotes());
                i.putExtra("time",item.getDesc());
                i.putExtra("dp",item.getDislikes());
                i.putExtra("id",item.getId());
                i.putExtra("ch",item.getCheck());
                i.putExtra("ty",item.getType());
                i.putExtra("udesc",item.getLikes());
                i.putExtra("usir",item.getStoryTitle());
                i.putExtra("mtype",item.getMtype());
                i.putExtra("cover",item.getCoverPic());
                i.putExtra("poi",item.getPts());
                i.putExtra("rp",item.getGmemb());
                i.putExtra("arp",item.getUrl());
                i.putExtra("admin",item.getStatus());
                i.putExtra("gid",item.getImge());
                i.putExtra("tya",item.getViewType());

                // The user name argument comes from a new SharedPrefs rather than the ss field,
                // but both read the same stored preferences.
                SednView(""+item.getId(),new SharedPrefs(mContext).GetUName());




                mContext.startActivity(i);




            }
        });

        // Tapping the caption text opens ExtendedChat as well, with an identical set of extras.
        holder2.tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext,ExtendedChat.class);
                i.putExtra("meme",item.getMeme());
                i.putExtra("h",item.getHeight());
                i.putExtra("w",item.getWidth());
                i.putExtra("name",item.getUserEmail());
                i.putExtra("cap",item.getCap());
                i.putExtra("canon",item.getAnone());
                i.putExtra("vot",item.getVotes());
                i.putExtra("time",item.getDesc());
                i.putExtra("dp",item.getDislikes());
                i.putExtra("id",item.getId());
                i.putExtra("ch",item.getCheck());
                i.putExtra("ty",item.getType());
                i.putExtra("udesc",item.getLikes());
                i.putExtra("usir",item.getStoryTitle());
                i.putExtra("mtype",item.getMtype());
                i.putExtra("cover",item.getCoverPic());
                i.putExtra("poi",item.getPts());
                i.putExtra("rp",item.getGmemb());
                i.putExtra("arp",item.getUrl());
                i.putExtra("admin",item.getStatus());
                i.putExtra("gid",item.getImge());
                i.putExtra("tya",item.getViewType());

                SednView(""+item.getId(),new SharedPrefs(mContext).GetUName());




                mContext.startActivity(i);

            }
        });

        // Tapping the author name opens ExtendedChat too, with the same extras as the other open
        // targets.
        holder2.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext,ExtendedChat.class);
                i.putExtra("meme",item.getMeme());
                i.putExtra("h",item.getHeight());
                i.putExtra("w",item.getWidth());
                i.putExtra("name",item.getUserEmail());
                i.putExtra("cap",item.getCap());
                i.putExtra("canon",item.getAnone());
                i.putExtra("vot",item.getVotes());
                i.putExtra("time",item.getDesc());
                i.putExtra("dp",item.getDislikes());
                i.putExtra("id",item.getId());
                i.putExtra("ch",item.getCheck());
                i.putExtra("ty",item.getType());
                i.putExtra("udesc",item.getLikes());
                i.putExtra("usir",item.getStoryTitle());
                i.putExtra("mtype",item.getMtype());
                i.putExtra("cover",item.getCoverPic());
                i.putExtra("poi",item.getPts());
                i.putExtra("rp",item.getGmemb());
                i.putExtra("arp",item.getUrl());
                i.putExtra("admin",item.getStatus());
                i.putExtra("gid",item.getImge());
                i.putExtra("tya",item.getViewType());

                SednView(""+item.getId(),new SharedPrefs(mContext).GetUName());




                mContext.startActivity(i);

            }
        });

        // The description label is the fifth open target; its extras match the others field for
        // field.
        holder2.timestamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext,ExtendedChat.class);
                i.putExtra("meme",item.getMeme());
                i.putExtra("h",item.getHeight());
                i.putExtra("w",item.getWidth());
                i.putExtra("name",item.getUserEmail());
                i.putExtra("cap",item.getCap());
                i.putExtra("canon",item.getAnone());
                i.putExtra("vot",item.getVotes());
                i.putExtra("time",item.getDesc());
                i.putExtra("dp",item.getDislikes());
                i.putExtra("id",item.getId());
                i.putExtra("ch",item.getCheck());
                i.putExtra("ty",item.getType());
                i.putExtra("udesc",item.getLikes());
                i.putExtra("usir",item.getStoryTitle());
                i.putExtra("mtype",item.getMtype());
                i.putExtra("cover",item.getCoverPic());
                i.putExtra("poi",item.getPts());
                i.putExtra("rp",item.getGmemb());
                i.putExtra("arp",item.getUrl());
                i.putExtra("admin",item.getStatus());
                i.putExtra("gid",item.getImge());
                i.putExtra("tya",item.getViewType());

                SednView(""+item.getId(),new SharedPrefs(mContext).GetUName());




                mContext.startActivity(i);

            }
        });


        // Toggles the up vote. The two tags choose the case. Like tag bg1 with dislike tag bg4
        // switches a down vote to an up vote. bg1 with any other dislike tag adds a new up vote.
        // Any like tag other than bg1 removes the up vote. Every case updates icons, tags, the
        // count text and the item, calls SendLike, and animates the up button.
        holder2.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // toString on the tags relies on binding having set both. A holder whose item has
                // a check other than "0" and a type other than "0" or "1" gets no tags from
                // binding, and then keeps whatever tags it already had.
                String btag = ((CustomViewHolder) holder ).like.getTag().toString();
                String bdtag = ((CustomViewHolder) holder ).dlike.getTag().toString();

                // When offline, none of the local state, the count or the request is touched; only
                // the dialog in the else branch appears.
                if(isOnline()) {

                    // bg1 marks the up button as not pressed.
                    if (btag.equals("bg1"))//initial
                    {
                        // bg4 marks the down button as pressed, so this path turns an existing
                        // down vote into an up vote.
                        if (bdtag.equals("bg4")) {

                            // Dark mode swaps in night icons and leaves likeLayout's background
                            // alone; the light branch below does the same steps and also tints
                            // likeLayout.
                            if (isDarkModeOn) {

                                ((CustomViewHolder) holder).dlike.setImageResource(R.drawable.ic_downnight);
                                ((CustomViewHolder) holder).dlike.setTag("bg3");

                                // In this switch the count is parsed and written back unchanged.
                                // With "5" shown, t stays 5 and only the item's type moves from
                                // "0" to "1".
                                String temp = ((CustomViewHolder) holder).co.getText().toString();
                                int t = Integer.parseInt(temp);

                                ((CustomViewHolder) holder ).like.setImageResource(R.drawable.upped);


                                // SendLike always posts type 1 whatever the third argument holds.
                                // Exactly the same call is made further down when the up vote is
                                // removed.
                                SendLike(""+item.getId(),ss.GetUName(),"1");

                                // Each stored name picks a YoYo technique played for 700 ms with
                                // repeat(0), meaning one run. The chain is tested in order, so the
                                // first equal string wins, and a name not listed plays nothing.
                                if (anim.equals("Techniques.RubberBand")) {



                                    YoYo.with(Techniques.RubberBand)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.Flash")) {
                                    // The stored value "Techniques.Flash" plays the Tada technique
                                    // here and in every other chain of this adapter.
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.Shake")) {
                                    YoYo.with(Techniques.Shake)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.Swing")) {
                                    YoYo.with(Techniques.Swing)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.Wobble")) {
                                    YoYo.with(Techniques.Wobble)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.Tada")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.StandUp")) {
                                    YoYo.with(Techniques.StandUp)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.Wave")) {
                                    YoYo.with(Techniques.Wave)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.Pulse")) {
                                    YoYo.with(Techniques.Pulse)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                }


                                ((CustomViewHolder) holder ).like.setTag("bg2");



                                ((CustomViewHolder) holder ).co.setText("" + t);
                                // check "1" with type "1" makes a later bind show the upped icon
                                // and tag bg2, the same state set above.
                                item.setType("1");
                                item.setCheck("1");
                                // votes is stored as text in the same form co shows, so binding
                                // and the next parse stay compatible.
                                item.setVotes(""+t);
                            }
                            else
                            {

                                ((CustomViewHolder) holder).dlike.setImageResource(R.drawable.downen1);
                                ((CustomViewHolder) holder).dlike.setTag("bg3");

                                // Light mode: the same unchanged count as the dark branch, with
                                // likeLayout tinted #edecf9, the color binding uses for type "1".
                                String temp = ((CustomViewHolder) holder).co.getText().toString();
                                int t = Integer.parseInt(temp);

                                ((CustomViewHolder) holder ).like.setImageResource(R.drawable.upped);
                                ((CustomViewHolder) holder).likeLayout.setBackgroundColor(Color.parseColor("#edecf9"));



                                // The request is queued before the animation starts. Its network
                                // work runs on a background thread, so the animation is not held
                                // up.
                                SendLike(""+item.getId(),ss.GetUName(),"1");

                                // Same animation chain as the dark branch, again played on the up
                                // button.
                                if (anim.equals("Techniques.RubberBand")) {



                                    YoYo.with(Techniques.RubberBand)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.Flash")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.Shake")) {
                                    YoYo.with(Techniques.Shake)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.Swing")) {
                                    YoYo.with(Techniques.Swing)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.Wobble")) {
                                    YoYo.with(Techniques.Wobble)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.Tada")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.StandUp")) {
                                    YoYo.with(Techniques.StandUp)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.Wave")) {
                                    YoYo.with(Techniques.Wave)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                } else if (anim.equals("Techniques.Pulse")) {
                                    YoYo.with(Techniques.Pulse)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder ).like);
                                }

                                ((CustomViewHolder) holder ).like.setTag("bg2");




                                ((CustomViewHolder) holder ).co.setText("" + t);
                                // The final item state is the same as in the dark branch, so a
                                // rebind restores the upped icon and the #edecf9 tint.
                                item.setType("1");
                                item.setCheck("1");
                                item.setVotes(""+t);
                            }
                        } else
                            {
                           // A new up vote with no down vote in place raises the count by one: "5"
                           // becomes 6 in both the label and the item's votes, with check and type
                           // set to "1".
                           if(isDarkModeOn)
                           {
                               ((CustomViewHolder) holder ).like.setImageResource(R.drawable.upped);

                               // The request goes out before the tag changes, but the whole
                               // handler runs on the main thread, so a second tap only sees the
                               // tag after this one finishes. That second tap reads bg2 and takes
                               // the removal branch.
                               SendLike(""+item.getId(),ss.GetUName(),"1");


                               ((CustomViewHolder) holder ).like.setTag("bg2");

                               String temp1 = ((CustomViewHolder) holder ).co.getText().toString();
                               // Parsing the label rather than the item's votes works because
                               // binding and every handler keep the two equal.
                               int t1 = Integer.parseInt(temp1);


                               t1 += 1;
                               ((CustomViewHolder) holder ).co.setText("" + t1);
                               // check and type both move to "1", so binding picks the upped icon
                               // and tag bg2 for this row.
                               item.setCheck("1");
                               item.setType("1");
                               item.setVotes(""+t1);
                               // In the new-up-vote branches the animation runs after the count is
                               // written, while the switch branches animate before writing it.
                               // Both orders end in the same state.
                               if (anim.equals("Techniques.RubberBand")) {
                                   YoYo.with(Techniques.RubberBand)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.Flash")) {
                                   YoYo.with(Techniques.Tada)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.Shake")) {
                                   YoYo.with(Techniques.Shake)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.Swing")) {
                                   YoYo.with(Techniques.Swing)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.Wobble")) {
                                   YoYo.with(Techniques.Wobble)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.Tada")) {
                                   YoYo.with(Techniques.Tada)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.StandUp")) {
                                   YoYo.with(Techniques.StandUp)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.Wave")) {
                                   YoYo.with(Techniques.Wave)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.Pulse")) {
                                   YoYo.with(Techniques.Pulse)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               }
                           }
                           else
                           {
                               ((CustomViewHolder) holder ).like.setImageResource(R.drawable.upped);
                               ((CustomViewHolder) holder).likeLayout.setBackgroundColor(Color.parseColor("#edecf9"));



                               // Light copy of the new up vote. The #edecf9 tint is applied before
                               // the request is queued.
                               SendLike(""+item.getId(),ss.GetUName(),"1");


                               ((CustomViewHolder) holder ).like.setTag("bg2");

                               String temp1 = ((CustomViewHolder) holder ).co.getText().toString();
                               int t1 = Integer.parseInt(temp1);


                               // With "0" shown the count becomes 1.
                               t1 = t1 + 1;
                               ((CustomViewHolder) holder ).co.setText("" + t1);
                               item.setCheck("1");
                               item.setType("1");
                               item.setVotes(""+t1);
                               // Chain identical to the dark branch; an empty or unknown anim
                               // value leaves the button still.
                               if (anim.equals("Techniques.RubberBand")) {
                                   YoYo.with(Techniques.RubberBand)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.Flash")) {
                                   YoYo.with(Techniques.Tada)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.Shake")) {
                                   YoYo.with(Techniques.Shake)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.Swing")) {
                                   YoYo.with(Techniques.Swing)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.Wobble")) {
                                   YoYo.with(Techniques.Wobble)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.Tada")) {
                                   YoYo.with(Techniques.Tada)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.StandUp")) {
                                   YoYo.with(Techniques.StandUp)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.Wave")) {
                                   YoYo.with(Techniques.Wave)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               } else if (anim.equals("Techniques.Pulse")) {
                                   YoYo.with(Techniques.Pulse)
                                           .duration(700)
                                           .repeat(0)
                                           .playOn(((CustomViewHolder) holder).like);
                               }
                           }
                        }
                    }
                    else
                        {


                        // Removes an up vote, the case reached when the like tag is not bg1. Both
                        // buttons return to their idle night icons, the like tag goes back to bg1,
                        // the dislike tag is not touched, and the count falls by one, so "6"
                        // becomes 5.
                        if(isDarkModeOn) {


                            ((CustomViewHolder) holder).like.setImageResource(R.drawable.ic_upnight);
                            ((CustomViewHolder) holder ).dlike.setImageResource(R.drawable.ic_downnight);
                            // The posted form is identical to the one for adding an up vote: cid,
                            // type 1, uname and token.
                            SendLike(""+item.getId(),ss.GetUName(),"1");

                            ((CustomViewHolder) holder).like.setTag("bg1");
                            String temp1 = ((CustomViewHolder) holder).co.getText().toString();
                            // The label is parsed again here, because each branch reads the count
                            // fresh instead of sharing one value.
                            int t1 = Integer.parseInt(temp1);
                            t1 = t1 - 1;
                            ((CustomViewHolder) holder).co.setText("" + t1);
                            // check "0" makes binding ignore type and show both buttons idle; type
                            // is reset to "0" as well.
                            item.setCheck("0");
                            item.setType("0");
                            item.setVotes(""+t1);
                            // Removal still animates the up button, using the same chain as
                            // adding.
                            if (anim.equals("Techniques.RubberBand")) {
                                YoYo.with(Techniques.RubberBand)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.Flash")) {
                                YoYo.with(Techniques.Tada)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.Shake")) {
                                YoYo.with(Techniques.Shake)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.Swing")) {
                                YoYo.with(Techniques.Swing)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.Wobble")) {
                                YoYo.with(Techniques.Wobble)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.Tada")) {
                                YoYo.with(Techniques.Tada)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.StandUp")) {
                                YoYo.with(Techniques.StandUp)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.Wave")) {
                                YoYo.with(Techniques.Wave)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.Pulse")) {
                                YoYo.with(Techniques.Pulse)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            }
                        }
                        else
                        {
                            ((CustomViewHolder) holder).like.setImageResource(R.drawable.uppon1);
                            ((CustomViewHolder) holder ).dlike.setImageResource(R.drawable.downen1);
                            ((CustomViewHolder) holder).likeLayout.setBackgroundResource(R.color.white);

                            // Light mode returns likeLayout to the white color resource, the same
                            // value binding uses for check "0".
                            SendLike(""+item.getId(),ss.GetUName(),"1");

                            ((CustomViewHolder) holder).like.setTag("bg1");
                            String temp1 = ((CustomViewHolder) holder).co.getText().toString();
                            int t1 = Integer.parseInt(temp1);
                            // Nothing bounds the count: "1" becomes 0, and "0" would become -1.
                            t1 = t1 - 1;
                            ((CustomViewHolder) holder).co.setText("" + t1);
                            item.setCheck("0");
                            item.setType("0");
                            item.setVotes(""+t1);
                            // Animation choice again depends only on the anim field from the
                            // latest bind.
                            if (anim.equals("Techniques.RubberBand")) {
                                YoYo.with(Techniques.RubberBand)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.Flash")) {
                                YoYo.with(Techniques.Tada)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.Shake")) {
                                YoYo.with(Techniques.Shake)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.Swing")) {
                                YoYo.with(Techniques.Swing)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.Wobble")) {
                                YoYo.with(Techniques.Wobble)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.Tada")) {
                                YoYo.with(Techniques.Tada)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.StandUp")) {
                                YoYo.with(Techniques.StandUp)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.Wave")) {
                                YoYo.with(Techniques.Wave)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            } else if (anim.equals("Techniques.Pulse")) {
                                YoYo.with(Techniques.Pulse)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).like);
                            }
                        }
                    }
                }
                else
                {
                    // Offline case: a bottom sheet with one OKAY button. The button opens the
                    // system settings screen and then dismisses the sheet. No vote state changes,
                    // so the same tap works once a connection exists.
                    new CFAlertDialog.Builder(activity)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)

                            .setTitle("Uh-oh..")
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                    (dialog, which) -> {

                                        // Settings.ACTION_SETTINGS opens the device's top-level
                                        // settings page, started from the activity.
                                        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                        dialog.dismiss();
                                    })

                            .show();
                }

            }
        });
        
        // Toggles the down vote, mirroring the up button. The dislike tag decides first. bg3 (not
        // pressed) with like tag bg2 switches an up vote to a down vote. bg3 with any other like
        // tag adds a down vote. Any other dislike tag removes the down vote. Every case calls
        // SendDLike and animates the down button.
        holder2.dlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both tags are read up front, so the branch uses the state left by binding or by
                // the last handler.
                String btag = ((CustomViewHolder) holder ).like.getTag().toString();

                String bdtag = ((CustomViewHolder) holder ).dlike.getTag().toString();

                // When offline nothing changes; the dialog in the else branch is built from
                // mContext instead of activity.
                if(isOnline()) {

                    if (bdtag.equals("bg3")) {
                        // bg2 on the like button means an up vote exists, so this path swaps it
                        // for a down vote.
                        if (btag.equals("bg2")) {

                            // Night icons are used in dark mode; the light branch below adds the
                            // #fff2e0 tint.
                            if(isDarkModeOn) {

                                ((CustomViewHolder) holder).dlike.setImageResource(R.drawable.dwn);
                                // The count is lowered here and raised again after the animation,
                                // so it ends unchanged: "5" becomes 4 and then 5.
                                String temp1 = ((CustomViewHolder) holder).co.getText().toString();
                                int t1 = Integer.parseInt(temp1);
                                t1 = t1 - 1;
                                // This chain targets dlike, the down button, unlike the up-button
                                // handlers.
                                if (anim.equals("Techniques.RubberBand")) {
                                    YoYo.with(Techniques.RubberBand)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Flash")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Shake")) {
                                    YoYo.with(Techniques.Shake)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Swing")) {
                                    YoYo.with(Techniques.Swing)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Wobble")) {
                                    YoYo.with(Techniques.Wobble)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Tada")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.StandUp")) {
                                    YoYo.with(Techniques.StandUp)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Wave")) {
                                    YoYo.with(Techniques.Wave)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Pulse")) {
                                    YoYo.with(Techniques.Pulse)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                }


                                // SendDLike always posts type 0, and the argument passed here is
                                // "0" as well.
                                SendDLike(""+item.getId(),ss.GetUName(),"0");
                                ((CustomViewHolder) holder).dlike.setTag("bg4");
                                ((CustomViewHolder) holder).like.setImageResource(R.drawable.ic_upnight);
                                ((CustomViewHolder) holder).like.setTag("bg1");

                                t1 = t1 + 1;

                                ((CustomViewHolder) holder ).co.setText("" + t1);
                                // check "1" with type "0" makes binding show the dwn icon with tag
                                // bg4, and the idle up icon with bg1.
                                item.setCheck("1");
                                item.setType("0");
                                item.setVotes(""+t1);
                            }
                            else
                            {
                                ((CustomViewHolder) holder).dlike.setImageResource(R.drawable.dwn);
                                ((CustomViewHolder) holder).likeLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                // Light branch of the switch: the same count path, plus the
                                // #fff2e0 tint that binding uses for type "0".
                                String temp1 = ((CustomViewHolder) holder).co.getText().toString();
                                int t1 = Integer.parseInt(temp1);
                                t1 = t1 - 1;
                                // Same chain as the dark switch, played on the down button.
                                if (anim.equals("Techniques.RubberBand")) {
                                    YoYo.with(Techniques.RubberBand)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Flash")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Shake")) {
                                    YoYo.with(Techniques.Shake)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Swing")) {
                                    YoYo.with(Techniques.Swing)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Wobble")) {
                                    YoYo.with(Techniques.Wobble)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Tada")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.StandUp")) {
                                    YoYo.with(Techniques.StandUp)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Wave")) {
                                    YoYo.with(Techniques.Wave)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Pulse")) {
                                    YoYo.with(Techniques.Pulse)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                }


                                // The up icon returns to uppon1, while the #fff2e0 tint set above
                                // stays, matching how a bound down vote looks.
                                SendDLike(""+item.getId(),ss.GetUName(),"0");
                                ((CustomViewHolder) holder).dlike.setTag("bg4");
                                ((CustomViewHolder) holder).like.setImageResource(R.drawable.uppon1);
                                ((CustomViewHolder) holder).like.setTag("bg1");

                                t1 = t1 + 1;

                                ((CustomViewHolder) holder ).co.setText("" + t1);
                                item.setCheck("1");
                                item.setType("0");
                                item.setVotes(""+t1);
                            }
                        }
                        else {

                            // A new down vote with no up vote in place raises the shown count by
                            // one: "5" becomes 6, and the item becomes check "1", type "0".
                            if(isDarkModeOn) {
                                // The count text is captured before the request and the icon
                                // change, and is only parsed after the animation. A non-integer
                                // value therefore throws after the tag, icon and request have
                                // already taken effect.
                                String bag1 = ((CustomViewHolder) holder).co.getText().toString();

                                // The request is queued before the tag becomes bg4; as with the up
                                // button, a second tap reads the new tag and takes the removal
                                // branch.
                                SendDLike(""+item.getId(),ss.GetUName(),"0");

                                ((CustomViewHolder) holder).dlike.setTag("bg4");

                                ((CustomViewHolder) holder).dlike.setImageResource(R.drawable.dwn);
                                // Down-button chain, identical in its name-to-technique mapping to
                                // the others.
                                if (anim.equals("Techniques.RubberBand")) {
                                    YoYo.with(Techniques.RubberBand)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Flash")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Shake")) {
                                    YoYo.with(Techniques.Shake)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Swing")) {
                                    YoYo.with(Techniques.Swing)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Wobble")) {
                                    YoYo.with(Techniques.Wobble)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Tada")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.StandUp")) {
                                    YoYo.with(Techniques.StandUp)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Wave")) {
                                    YoYo.with(Techniques.Wave)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Pulse")) {
                                    YoYo.with(Techniques.Pulse)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                }
                                // Worked case: with "0" shown, value becomes 1.
                                int value = Integer.parseInt(bag1);
                                value += 1;
                                ((CustomViewHolder) holder).co.setText(value + "");

                                item.setCheck("1");
                                item.setType("0");
                                item.setVotes(""+value);
                            }
                            else {

                                // Light copy of the new down vote, adding the #fff2e0 tint before
                                // the animation.
                                String bag1 = ((CustomViewHolder) holder).co.getText().toString();

                                SendDLike(""+item.getId(),ss.GetUName(),"0");

                                ((CustomViewHolder) holder).dlike.setTag("bg4");

                                ((CustomViewHolder) holder).dlike.setImageResource(R.drawable.dwn);
                                ((CustomViewHolder) holder).likeLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                // Animation runs before the count is written, the same order as
                                // the dark branch.
                                if (anim.equals("Techniques.RubberBand")) {
                                    YoYo.with(Techniques.RubberBand)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Flash")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Shake")) {
                                    YoYo.with(Techniques.Shake)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Swing")) {
                                    YoYo.with(Techniques.Swing)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Wobble")) {
                                    YoYo.with(Techniques.Wobble)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Tada")) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.StandUp")) {
                                    YoYo.with(Techniques.StandUp)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Wave")) {
                                    YoYo.with(Techniques.Wave)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                } else if (anim.equals("Techniques.Pulse")) {
                                    YoYo.with(Techniques.Pulse)
                                            .duration(700)
                                            .repeat(0)
                                            .playOn(((CustomViewHolder) holder).dlike);
                                }
                                // With "12" shown the count becomes 13, written to the label and
                                // the item.
                                int value = Integer.parseInt(bag1);
                                value += 1;
                                ((CustomViewHolder) holder).co.setText(value + "");
                                item.setCheck("1");
                                item.setType("0");
                                item.setVotes(""+value);
                            }
                        }
                    }
                    else
                        {

                        // Removes a down vote. Both icons reset, the like tag is set to bg1 and
                        // the dislike tag back to bg3, and the count falls by one: "6" becomes 5,
                        // with check and type set to "0".
                        if(isDarkModeOn) {
                            ((CustomViewHolder) holder).dlike.setImageResource(R.drawable.ic_downnight);
                            ((CustomViewHolder) holder).like.setImageResource(R.drawable.ic_upnight);

                            ((CustomViewHolder) holder).like.setTag("bg1");
                            // Removal posts exactly the same SendDLike form as adding a down vote.
                            SendDLike(""+item.getId(),ss.GetUName(),"0");
                            ((CustomViewHolder) holder).dlike.setTag("bg3");
                            String temp = ((CustomViewHolder) holder).co.getText().toString();
                            int t = Integer.parseInt(temp);
                            // No lower bound applies: "0" becomes -1.
                            t = t - 1;
                            ((CustomViewHolder) holder).co.setText("" + t);
                            item.setCheck("0");
                            item.setType("0");
                            item.setVotes(""+t);
                            // Animation plays after the count and item are written in the removal
                            // branches.
                            if (anim.equals("Techniques.RubberBand")) {
                                YoYo.with(Techniques.RubberBand)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.Flash")) {
                                YoYo.with(Techniques.Tada)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.Shake")) {
                                YoYo.with(Techniques.Shake)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.Swing")) {
                                YoYo.with(Techniques.Swing)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.Wobble")) {
                                YoYo.with(Techniques.Wobble)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.Tada")) {
                                YoYo.with(Techniques.Tada)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.StandUp")) {
                                YoYo.with(Techniques.StandUp)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.Wave")) {
                                YoYo.with(Techniques.Wave)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.Pulse")) {
                                YoYo.with(Techniques.Pulse)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            }
                        }
                        else
                        {
                            ((CustomViewHolder) holder).dlike.setImageResource(R.drawable.downen1);
                            ((CustomViewHolder) holder).like.setImageResource(R.drawable.uppon1);
                            ((CustomViewHolder) holder ).likeLayout.setBackgroundResource(R.color.white);

                            ((CustomViewHolder) holder).like.setTag("bg1");
                            // Light mode also resets likeLayout to the white color resource.
                            SendDLike(""+item.getId(),ss.GetUName(),"0");
                            ((CustomViewHolder) holder).dlike.setTag("bg3");
                            String temp = ((CustomViewHolder) holder).co.getText().toString();
                            int t = Integer.parseInt(temp);
                            // From "3" the count becomes 2, matching the dark branch.
                            t = t - 1;
                            ((CustomViewHolder) holder).co.setText("" + t);
                            item.setCheck("0");
                            item.setType("0");
                            item.setVotes(""+t);
                            // Same down-button chain as in the dark removal branch.
                            if (anim.equals("Techniques.RubberBand")) {
                                YoYo.with(Techniques.RubberBand)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.Flash")) {
                                YoYo.with(Techniques.Tada)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.Shake")) {
                                YoYo.with(Techniques.Shake)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.Swing")) {
                                YoYo.with(Techniques.Swing)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.Wobble")) {
                                YoYo.with(Techniques.Wobble)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.Tada")) {
                                YoYo.with(Techniques.Tada)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.StandUp")) {
                                YoYo.with(Techniques.StandUp)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.Wave")) {
                                YoYo.with(Techniques.Wave)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            } else if (anim.equals("Techniques.Pulse")) {
                                YoYo.with(Techniques.Pulse)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(((CustomViewHolder) holder).dlike);
                            }
                        }
                    }

                }
                else
                {
                    // The offline sheet is built on mContext. Its OKAY button also starts the
                    // settings screen from mContext rather than from activity.
                    new CFAlertDialog.Builder(mContext)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)

                            .setTitle("Uh-oh..")
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                    (dialog, which) -> {

                                        mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                        dialog.dismiss();
                                    })

                            .show();
                }

            }
        });

        // The rep button opens ExtendedChat with the same extras as the other open targets and
        // queues the same view post.
        holder2.rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext,ExtendedChat.class);
                i.putExtra("meme",item.getMeme());
                i.putExtra("h",item.getHeight());
                i.putExtra("w",item.getWidth());
                i.putExtra("name",item.getUserEmail());
                i.putExtra("cap",item.getCap());
                i.putExtra("canon",item.getAnone());
                i.putExtra("vot",item.getVotes());
                i.putExtra("time",item.getDesc());
                i.putExtra("dp",item.getDislikes());
                i.putExtra("id",item.getId());
                i.putExtra("ch",item.getCheck());
                i.putExtra("ty",item.getType());
                i.putExtra("udesc",item.getLikes());
                i.putExtra("usir",item.getStoryTitle());
                i.putExtra("mtype",item.getMtype());
                i.putExtra("cover",item.getCoverPic());
                i.putExtra("poi",item.getPts());
                i.putExtra("rp",item.getGmemb());
                i.putExtra("arp",item.getUrl());
                i.putExtra("admin",item.getStatus());
                i.putExtra("gid",item.getImge());
                i.putExtra("tya",item.getViewType());

                // Like every open handler, this queues a view post for the item id before the
                // screen starts.
                SednView(""+item.getId(),new SharedPrefs(mContext).GetUName());




                mContext.startActivity(i);
            }
        });


        // Vote icons and tags are rebuilt from the item on every bind, because holders are
        // recycled and the handlers read state only from tags. check "0" shows both buttons idle
        // (bg1 and bg3) whatever type holds.
        if(item.getCheck().equals("0"))
        {
            // Dark mode uses the night idle icons and sets no background on likeLayout.
            if(isDarkModeOn)
            {
                holder2.like.setImageResource(R.drawable.ic_upnight);
                holder2.like.setTag("bg1");
                holder2.dlike.setImageResource(R.drawable.ic_downnight);
                holder2.dlike.setTag("bg3");
            }
            else {
                // Light mode clears the tint with the white color resource.
                holder2.like.setImageResource(R.drawable.uppon1);
                holder2.like.setTag("bg1");
                holder2.dlike.setImageResource(R.drawable.downen1);
                holder2.dlike.setTag("bg3");
                ((CustomViewHolder) holder).likeLayout.setBackgroundResource(R.color.white);
            }
        }

        else {

            // With a vote present, type picks the pressed button: "0" shows the down vote and "1"
            // the up vote. Any other type string sets neither icons nor tags in this block.
            if(item.getType().equals("0"))
            {
                if(isDarkModeOn)
                {
                    // Dark down vote: dwn icon with tag bg4, and the idle night up icon with bg1.
                    holder2.dlike.setImageResource(R.drawable.dwn);
                    holder2.like.setImageResource(R.drawable.ic_upnight);
                    holder2.like.setTag("bg1");
                    holder2.dlike.setTag("bg4");
                }
                else
                {
                    // Light down vote: dwn icon, tag bg4 and the #fff2e0 tint.
                    holder2.dlike.setImageResource(R.drawable.dwn);
                    holder2.like.setImageResource(R.drawable.uppon1);
                    holder2.like.setTag("bg1");
                    holder2.likeLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                    holder2.dlike.setTag("bg4");
                }
            }
            else if(item.getType().equals("1"))
            {
                // Dark up vote: upped icon with bg2, idle night down icon with bg3.
                if(isDarkModeOn)
                {
                    holder2.like.setImageResource(R.drawable.upped);
                    holder2.dlike.setImageResource(R.drawable.ic_downnight);
                    holder2.dlike.setTag("bg3");
                    holder2.like.setTag("bg2");
                }
                else
                {
                    // Light up vote: upped icon, tag bg2 and the #edecf9 tint.
                    holder2.like.setImageResource(R.drawable.upped);
                    holder2.likeLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                    holder2.dlike.setImageResource(R.drawable.downen1);
                    holder2.dlike.setTag("bg3");
                    holder2.like.setTag("bg2");
                }
            }
        }



        // A new GestureDetector wrapping GestureListener replaces the stored one on every bind.
        gestureDetector = new GestureDetector(mContext, new GestureListener());





        // The comment button opens the same screen with the same extras, all read from the item at
        // tap time.
        holder2.comm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext,ExtendedChat.class);
                i.putExtra("meme",item.getMeme());
                i.putExtra("h",item.getHeight());
                i.putExtra("w",item.getWidth());
                i.putExtra("name",item.getUserEmail());
                i.putExtra("cap",item.getCap());
                i.putExtra("canon",item.getAnone());
                i.putExtra("vot",item.getVotes());
                i.putExtra("time",item.getDesc());
                i.putExtra("dp",item.getDislikes());
                i.putExtra("id",item.getId());
                i.putExtra("ch",item.getCheck());
                i.putExtra("ty",item.getType());
                i.putExtra("udesc",item.getLikes());
                i.putExtra("usir",item.getStoryTitle());
                i.putExtra("mtype",item.getMtype());
                i.putExtra("cover",item.getCoverPic());
                i.putExtra("poi",item.getPts());
                i.putExtra("rp",item.getGmemb());
                i.putExtra("arp",item.getUrl());
                i.putExtra("admin",item.getStatus());
                i.putExtra("gid",item.getImge());
                i.putExtra("tya",item.getViewType());

                // Same view post as the other open handlers; it is not gated on connectivity.
                SednView(""+item.getId(),new SharedPrefs(mContext).GetUName());




                mContext.startActivity(i);
            }
        });

        // Preferences are read on every bind, so a changed imglink or dplink prefix applies to
        // each row as it is bound.
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        imglink = preferences.getString("imglink","");
        // Picasso shows logas until the image at imglink plus getMeme loads into meme. A new
        // into() call on a recycled ImageView cancels the earlier request for that view, so a slow
        // old image does not land in a reused row.
        Picasso.get()
                .load(imglink + item.getMeme())
                .placeholder(R.drawable.logas)

                .into(holder2.meme);

        // The avatar URL is the dplink preference followed by getDislikes; ImageUtil draws it
        // round into profilePic and is passed null as its third argument.
        ImageUtil.displayRoundImage(holder2.profilePic,preferences.getString("dplink","")+item.getDislikes(), null);
        // Zoomy is attached to the post image on each bind. Its double-tap listener repeats the up
        // button's three cases, so a double tap adds an up vote, switches a down vote to an up
        // vote, or removes an existing up vote.
        new Zoomy.Builder(activity)
                .target(holder2.meme)
                .doubleTapListener(new DoubleTapListener() {
                    @Override
                    public void onDoubleTap(View view) {

                            // Tags are read from the holder captured at this bind, the same pair
                            // the buttons use, so the image and the up button share one state.
                            String btag = ((CustomViewHolder) holder ).like.getTag().toString();
                            String bdtag = ((CustomViewHolder) holder ).dlike.getTag().toString();

                        // Offline double taps change nothing and show the sheet from activity.
                        if(isOnline()) {

                            // Same three cases as the up button: switch from a down vote, new up
                            // vote, and removal.
                            if (btag.equals("bg1"))//initial
                            {
                                if (bdtag.equals("bg4")) {
                                    if (isDarkModeOn) {

                                        ((CustomViewHolder) holder).dlike.setImageResource(R.drawable.ic_downnight);
                                        ((CustomViewHolder) holder).dlike.setTag("bg3");

                                        String temp = ((CustomViewHolder) holder).co.getText().toString();
                                        int t = Integer.parseInt(temp);

                                        ((CustomViewHolder) holder ).like.setImageResource(R.drawable.upped);


                                        // The request is queued before the tag and count change,
                                        // the same order as the up button's switch.
                                        SendLike(""+item.getId(),ss.GetUName(),"1");

                                        ((CustomViewHolder) holder).like.setTag("bg2");

                                        // In the branches that clear a downvote, the count is
                                        // lowered here and raised after the animation, so it ends
                                        // where it started. For example, 5 becomes 4 and then 5.
                                        t = t - 1;

                                        // The animation plays on the up button even though the
                                        // gesture was on the image.
                                        if (anim.equals("Techniques.RubberBand")) {



                                            YoYo.with(Techniques.RubberBand)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Flash")) {
                                            YoYo.with(Techniques.Tada)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Shake")) {
                                            YoYo.with(Techniques.Shake)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Swing")) {
                                            YoYo.with(Techniques.Swing)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Wobble")) {
                                            YoYo.with(Techniques.Wobble)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Tada")) {
                                            YoYo.with(Techniques.Tada)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.StandUp")) {
                                            YoYo.with(Techniques.StandUp)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Wave")) {
                                            YoYo.with(Techniques.Wave)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Pulse")) {
                                            YoYo.with(Techniques.Pulse)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        }


                                        t = t + 1;

                                        ((CustomViewHolder) holder ).co.setText("" + t);
                                        // The state written matches the up button's switch: check
                                        // "1" and type "1".
                                        item.setType("1");
                                        item.setCheck("1");
                                        item.setVotes(""+t);

                                    } else if (isDarkModeOn) {

                                        ((CustomViewHolder) holder).dlike.setImageResource(R.drawable.downen1);
                                        ((CustomViewHolder) holder).dlike.setTag("bg3");

                                        String temp = ((CustomViewHolder) holder).co.getText().toString();
                                        int t = Integer.parseInt(temp);

                                        ((CustomViewHolder) holder ).like.setImageResource(R.drawable.upped);


                                        SendLike(""+item.getId(),ss.GetUName(),"1");

                                        ((CustomViewHolder) holder).like.setTag("bg2");

                                        t = t - 1;

                                        if (anim.equals("Techniques.RubberBand")) {



                                            YoYo.with(Techniques.RubberBand)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Flash")) {
                                            YoYo.with(Techniques.Tada)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Shake")) {
                                            YoYo.with(Techniques.Shake)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Swing")) {
                                            YoYo.with(Techniques.Swing)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Wobble")) {
                                            YoYo.with(Techniques.Wobble)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Tada")) {
                                            YoYo.with(Techniques.Tada)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.StandUp")) {
                                            YoYo.with(Techniques.StandUp)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Wave")) {
                                            YoYo.with(Techniques.Wave)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Pulse")) {
                                            YoYo.with(Techniques.Pulse)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        }


                                        t = t + 1;

                                        ((CustomViewHolder) holder ).co.setText("" + t);
                                        item.setType("1");
                                        item.setCheck("1");
                                        item.setVotes(""+t);
                                    } else
                                    {
                                        ((CustomViewHolder) holder).dlike.setImageResource(R.drawable.downen1);
                                        ((CustomViewHolder) holder).dlike.setTag("bg3");

                                        // Light branch of the switch, adding the #edecf9 tint.
                                        String temp = ((CustomViewHolder) holder).co.getText().toString();
                                        int t = Integer.parseInt(temp);

                                        ((CustomViewHolder) holder ).like.setImageResource(R.drawable.upped);
                                        ((CustomViewHolder) holder).likeLayout.setBackgroundColor(Color.parseColor("#edecf9"));


                                        // Same request as every up vote: SendLike with the item
                                        // id.
                                        SendLike(""+item.getId(),ss.GetUName(),"1");

                                        ((CustomViewHolder) holder).like.setTag("bg2");

                                        t = t - 1;

                                        // Same chain as the dark switch branch, played on the up
                                        // button.
                                        if (anim.equals("Techniques.RubberBand")) {


                                            YoYo.with(Techniques.RubberBand)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Flash")) {
                                            YoYo.with(Techniques.Tada)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Shake")) {
                                            YoYo.with(Techniques.Shake)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Swing")) {
                                            YoYo.with(Techniques.Swing)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Wobble")) {
                                            YoYo.with(Techniques.Wobble)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Tada")) {
                                            YoYo.with(Techniques.Tada)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.StandUp")) {
                                            YoYo.with(Techniques.StandUp)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Wave")) {
                                            YoYo.with(Techniques.Wave)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Pulse")) {
                                            YoYo.with(Techniques.Pulse)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        }


                                        t = t + 1;

                                        ((CustomViewHolder) holder ).co.setText("" + t);
                                        item.setType("1");
                                        item.setCheck("1");
                                        // Count, item and label all end on the starting value, as
                                        // in the dark switch.
                                        item.setVotes(""+t);
                                    }
                                }

                                else {
                                    // A new up vote from a double tap: "3" becomes 4, with check
                                    // and type set to "1".
                                    if(isDarkModeOn)
                                    {
                                        ((CustomViewHolder) holder ).like.setImageResource(R.drawable.upped);


                                        SendLike(""+item.getId(),ss.GetUName(),"1");

                                        ((CustomViewHolder) holder).like.setTag("bg2");
                                        String temp = ((CustomViewHolder) holder).co.getText().toString();
                                        int t = Integer.parseInt(temp);

                                        // Written to the label before the animation, so the new
                                        // count shows as the button moves.
                                        t = t + 1;

                                        ((CustomViewHolder) holder ).co.setText("" + t);
                                        item.setCheck("1");
                                        item.setType("1");
                                        item.setVotes(""+t);
                                        if (anim.equals("Techniques.RubberBand")) {
                                            YoYo.with(Techniques.RubberBand)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Flash")) {
                                            YoYo.with(Techniques.Tada)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Shake")) {
                                            YoYo.with(Techniques.Shake)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Swing")) {
                                            YoYo.with(Techniques.Swing)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Wobble")) {
                                            YoYo.with(Techniques.Wobble)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Tada")) {
                                            YoYo.with(Techniques.Tada)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.StandUp")) {
                                            YoYo.with(Techniques.StandUp)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Wave")) {
                                            YoYo.with(Techniques.Wave)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Pulse")) {
                                            YoYo.with(Techniques.Pulse)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        }
                                    }
                                    else
                                    {
                                        ((CustomViewHolder) holder ).like.setImageResource(R.drawable.upped);


                                        // Light copy of the new up vote. The #edecf9 tint is set
                                        // between the item updates; their order has no effect on
                                        // the outcome.
                                        SendLike(""+item.getId(),ss.GetUName(),"1");

                                        ((CustomViewHolder) holder).like.setTag("bg2");
                                        String temp = ((CustomViewHolder) holder).co.getText().toString();
                                        int t = Integer.parseInt(temp);

                                        t = t + 1;

                                        ((CustomViewHolder) holder ).co.setText("" + t);
                                        item.setCheck("1");
                                        ((CustomViewHolder) holder).likeLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                        item.setType("1");
                                        item.setVotes(""+t);
                                        // Same up-button chain as the dark branch.
                                        if (anim.equals("Techniques.RubberBand")) {
                                            YoYo.with(Techniques.RubberBand)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Flash")) {
                                            YoYo.with(Techniques.Tada)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Shake")) {
                                            YoYo.with(Techniques.Shake)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Swing")) {
                                            YoYo.with(Techniques.Swing)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Wobble")) {
                                            YoYo.with(Techniques.Wobble)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Tada")) {
                                            YoYo.with(Techniques.Tada)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.StandUp")) {
                                            YoYo.with(Techniques.StandUp)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Wave")) {
                                            YoYo.with(Techniques.Wave)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        } else if (anim.equals("Techniques.Pulse")) {
                                            YoYo.with(Techniques.Pulse)
                                                    .duration(700)
                                                    .repeat(0)
                                                    .playOn(((CustomViewHolder) holder ).like);
                                        }
                                    }
                                }
                            }
                            else
                                {
                                // A double tap on an image already voted up removes the vote: "4"
                                // becomes 3, with check and type set to "0". The dislike tag is
                                // not touched here either.
                                if(isDarkModeOn)
                                {

                                    ((CustomViewHolder) holder ).like.setImageResource(R.drawable.ic_upnight);

                                    ((CustomViewHolder) holder ).dlike.setImageResource(R.drawable.ic_downnight);
                                    // Removal posts the same SendLike form as adding.
                                    SendLike(""+item.getId(),ss.GetUName(),"1");

                                    ((CustomViewHolder) holder).like.setTag("bg1");
                                    String temp = ((CustomViewHolder) holder).co.getText().toString();
                                    int t = Integer.parseInt(temp);

                                    t -= 1;

                                    ((CustomViewHolder) holder ).co.setText("" + t);
                                    item.setCheck("0");
                                    item.setType("0");
                                    item.setVotes(""+t);

                                    // Removal still animates the up button.
                                    if (anim.equals("Techniques.RubberBand")) {
                                        YoYo.with(Techniques.RubberBand)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.Flash")) {
                                        YoYo.with(Techniques.Tada)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.Shake")) {
                                        YoYo.with(Techniques.Shake)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.Swing")) {
                                        YoYo.with(Techniques.Swing)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.Wobble")) {
                                        YoYo.with(Techniques.Wobble)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.Tada")) {
                                        YoYo.with(Techniques.Tada)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.StandUp")) {
                                        YoYo.with(Techniques.StandUp)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.Wave")) {
                                        YoYo.with(Techniques.Wave)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.Pulse")) {
                                        YoYo.with(Techniques.Pulse)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    }

                                }
                                else
                                {
                                    ((CustomViewHolder) holder ).like.setImageResource(R.drawable.uppon1);

                                    ((CustomViewHolder) holder ).dlike.setImageResource(R.drawable.downen1);
                                    ((CustomViewHolder) holder).likeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                    // Light mode clears the tint with the literal #ffffff; binding
                                    // and the up button use the white color resource instead.
                                    SendLike(""+item.getId(),ss.GetUName(),"1");

                                    ((CustomViewHolder) holder).like.setTag("bg1");
                                    String temp = ((CustomViewHolder) holder).co.getText().toString();
                                    int t = Integer.parseInt(temp);

                                    // From "0" this gives -1, since no branch clamps the count.
                                    t -= 1;

                                    ((CustomViewHolder) holder ).co.setText("" + t);
                                    item.setCheck("0");
                                    item.setType("0");
                                    item.setVotes(""+t);

                                    // Identical chain to the dark removal branch.
                                    if (anim.equals("Techniques.RubberBand")) {
                                        YoYo.with(Techniques.RubberBand)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.Flash")) {
                                        YoYo.with(Techniques.Tada)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.Shake")) {
                                        YoYo.with(Techniques.Shake)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.Swing")) {
                                        YoYo.with(Techniques.Swing)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.Wobble")) {
                                        YoYo.with(Techniques.Wobble)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.Tada")) {
                                        YoYo.with(Techniques.Tada)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.StandUp")) {
                                        YoYo.with(Techniques.StandUp)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.Wave")) {
                                        YoYo.with(Techniques.Wave)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    } else if (anim.equals("Techniques.Pulse")) {
                                        YoYo.with(Techniques.Pulse)
                                                .duration(700)
                                                .repeat(0)
                                                .playOn(((CustomViewHolder) holder ).like);
                                    }

                                }

                            }
                        }
                        else
                        {
                            // Same offline sheet as the up button, built from activity.
                            new CFAlertDialog.Builder(activity)
                                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)

                                    .setTitle("Uh-oh..")
                                    .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                            (dialog, which) -> {

                                                // The settings screen is started from activity, then
                                                // the sheet is dismissed.
                                                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                                dialog.dismiss();
                                            })

                                    .show();
                        }


                    }
                })
                .register();

    }

    /**
     * Queues a view post to sis/views.php and returns at once. The first argument carries the post
     * id and is sent as cid. The uname field is read from ss.GetId() on the worker thread, and
     * token is the Firebase instance token. The outcome is never reported back to the adapter.
     */
    private void SednView(final String email, final String userName) {

        // Declared locally, so every call creates a fresh task. An AsyncTask instance can be
        // executed only once.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {

                // params arrive in the order passed to execute: the id string first, then the user
                // name.
                String email = params[0];
                String userName = params[1];

                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("cid", email));
                // uname comes from whichever SharedPrefs ss points to when the worker runs, which
                // is the one from the latest bind.
                nameValuePairs.add(new BasicNameValuePair("uname", ss.GetId()));


                // Each view post carries the device's Firebase instance token alongside the id and
                // uname.
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    // The endpoint is BaseUrlFetcher's base URL with sis/views.php appended by
                    // plain concatenation, so the base must end with a slash to form a valid path.
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/views.php");

                    // UrlEncodedFormEntity sends the pairs form-encoded, for example
                    // cid=42&uname=…&token=…, with reserved characters percent-escaped.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                    HttpResponse response = httpClient.execute(httpPost);

                    // The whole body is read into the shared responseBody field, replacing any
                    // earlier value.
                    responseBody = EntityUtils.toString(response.getEntity());

                    HttpEntity httpEntity = response.getEntity();

                    if (responseBody.equals("success")) {
                    }


                } catch (ClientProtocolException e) {

                } catch (IOException e) {

                }
                // Returns "success" whether or not the post went through. Protocol and I/O errors
                // are caught and dropped, so no failure reaches the adapter and no local state is
                // rolled back.
                return "success";
            }

            /**
             * Runs on the main thread after doInBackground and does nothing beyond the base call.
             */
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        // execute uses AsyncTask's default serial executor, so view and vote posts from this
        // adapter run one at a time in the order they were queued.
        sendPostReqAsyncTask.execute(email, userName);
    }





    /**
     * A null list counts as empty, so RecyclerView shows no rows instead of failing.
     */
    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Double-tap callback for the detector built on each bind. onDoubleTap sets tapped and clears
     * it in the same call, so it returns true for every double tap and always leaves tapped false.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            tapped = true;
            if (tapped) {
                tapped = false;
                // If double tap detected
                return true;
            }
            return false;
        }
    }

    /**
     * Looks up every child view once per inflated row, so binding only sets values. As an inner
     * class it also writes three adapter fields: imageLoader, tag and imgLoader.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private FeedImageView feedImageView;
        private ImageView profilePic;
        TextView name;
        private TextView timestamp, tt, co, views, count;
        private ImageButton like,dlike,comm,collec,rep;

        private ImageView meme;
        private ImageView xx;

        View badge;
        RelativeLayout likeLayout;

        TextView follow;


        public CustomViewHolder(View view) {
            super(view);
            // Overwrites the adapter's imageLoader with the same singleton loader the field
            // initializer already used.
            imageLoader = AppController.getInstance().getImageLoader();
            // FeedImageView is found under feedImage1. The post image that Picasso fills is the
            // separate ImageView named imageView.
            feedImageView = (FeedImageView) view.findViewById(R.id.feedImage1);
            profilePic = (ImageView) view.findViewById(R.id.profilePic);
            meme = (ImageView) view.findViewById(R.id.imageView);
            name = (TextView) view.findViewById(R.id.name);
            timestamp = (TextView) view.findViewById(R.id.timestamp);
            tt = (TextView) view.findViewById(R.id.title);
            views = (TextView) view.findViewById(R.id.viewcount);
            // co is the count label that every vote handler parses and rewrites.
            co = (TextView) view.findViewById(R.id.te);
            // button2 is the down button and button1 the up button; their tags carry the vote
            // state that the handlers read.
            dlike = (ImageButton) view.findViewById(R.id.button2);
            like = (ImageButton) view.findViewById(R.id.button1);
            comm = (ImageButton) view.findViewById(R.id.button4);
            collec = (ImageButton) view.findViewById(R.id.button3);
            rep = (ImageButton) view.findViewById(R.id.button5);
            xx = (ImageView) view.findViewById(R.id.button6);
            // likeLayout is the container whose background light mode tints per vote state.
            likeLayout = (RelativeLayout) view.findViewById(R.id.likeLayout);
            // Captures the up button's tag before any binding; the result is "null" when the
            // layout sets none.
            tag = "" + like.getTag();

            count = (TextView) view.findViewById(R.id.comcount);
            // A new ImageLoaderr is built per holder and stored in the shared adapter field,
            // replacing the previous one.
            imgLoader = new ImageLoaderr(mContext);

            follow = (TextView) view.findViewById(R.id.tfollow);

        }



    }

    /**
     * Returns true when the active network is connected or still connecting, and false when there
     * is no active network. Because connecting counts as online, a vote can change the row while
     * the link is still coming up; if the post then fails, it is dropped.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Queues a vote post to sis/chat_vote.php with cid set to the post id and type fixed at "1".
     * The same form is sent for adding and for removing an up vote, and the adapter gets no result
     * back.
     */
    private void SendLike(final String email, final String userName, final String vt) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {

                // params arrive as the id, the user name and vt, in execute order.
                String email = params[0];
                String userName = params[1];
                String vt = params[2];

                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("cid", email));
                // type is the literal "1" here, while SendDLike sends "0" to the same endpoint.
                nameValuePairs.add(new BasicNameValuePair("type", "1"));
                // uname is the id stored in ss, read on the worker thread, not the userName
                // argument.
                nameValuePairs.add(new BasicNameValuePair("uname", ss.GetId()));


                // Vote posts carry the Firebase instance token as well.
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    // Same endpoint as SendDLike; the two forms differ only in the type field.
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/chat_vote.php");

                    // The form is URL-encoded in the order cid, type, uname, token.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                    HttpResponse response = httpClient.execute(httpPost);

                    // Overwrites the shared responseBody with this vote's body.
                    responseBody = EntityUtils.toString(response.getEntity());

                    HttpEntity httpEntity = response.getEntity();

                    if (responseBody.equals("success")) {
                    }


                } catch (ClientProtocolException e) {

                } catch (IOException e) {

                }
                // Always reports "success". Errors are swallowed while the row already shows the
                // new count, so a failed post leaves the shown count different from what was sent.
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        // Runs on the default serial executor, behind any view or vote post queued earlier.
        sendPostReqAsyncTask.execute(email, userName, vt);
    }

    /**
     * Counterpart of SendLike that posts type "0" to sis/chat_vote.php. It is called for adding,
     * switching to and removing a down vote, and each of those sends the same form.
     */
    private void SendDLike(final String email, final String userName, final String vt) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {

                // params arrive as the id, the user name and vt, in execute order.
                String email = params[0];
                String userName = params[1];
                String vt = params[2];

                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("cid", email));
                // The only field that differs from SendLike: type is "0".
                nameValuePairs.add(new BasicNameValuePair("type", "0"));
                // uname is the stored id from ss, as in the other two tasks.
                nameValuePairs.add(new BasicNameValuePair("uname", ss.GetId()));


                // Firebase instance token, sent as in the other posts.
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    // Same vote endpoint as SendLike, built from the base URL by concatenation.
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/chat_vote.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                    HttpResponse response = httpClient.execute(httpPost);

                    // The body is read fully into responseBody, where the other tasks also write.
                    responseBody = EntityUtils.toString(response.getEntity());

                    HttpEntity httpEntity = response.getEntity();

                    if (responseBody.equals("success")) {
                    }


                } catch (ClientProtocolException e) {

                } catch (IOException e) {

                }
                // Returns "success" even after a caught protocol or I/O error.
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                // The main-thread callback adds nothing beyond the base call.
                super.onPostExecute(result);

            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        // Queued behind earlier posts on the default serial executor; execute returns immediately.
        sendPostReqAsyncTask.execute(email, userName, vt);
    }
}
