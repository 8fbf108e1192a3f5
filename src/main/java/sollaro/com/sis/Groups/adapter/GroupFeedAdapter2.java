/*
 * Binds a list of group feed items to card views in a RecyclerView and handles up and down voting
 * on each card. bindItem fills text and images from an item. It also derives the vote buttons'
 * tags, icons and card color from the item's language and region strings. bindClickListeners then
 * wires taps: most views open SingleChatActivity through openChat, while the two arrows and a long
 * press on the zoomable image run the vote toggles. The toggles read the current state from the
 * button tags, update the icons, the shown count and the item itself, then send the vote through
 * GroupViewModel, so a later rebind shows the same state. The context must be an activity that is
 * both a ViewModelStoreOwner and a LifecycleOwner, since the vote calls cast it to both.
 */
package sollaro.com.sis.Groups.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import sollaro.com.sis.A_SDK_LIBRARY.zoomy.Zoomy;
import sollaro.com.sis.A_SDK_LIBRARY.zoomy.ZoomyLongClickListener;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.Groups.activity.SingleChatActivity;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class GroupFeedAdapter2 extends RecyclerView.Adapter<GroupFeedAdapter2.GroupViewHolder> {
    /**
     * Backing list, used as given. getItemCount treats null as empty, but getChatId,
     * getItemStringId and bindItem index into it directly.
     */
    private List<GroupDataFeedItems> items;
    /**
     * Read once from shared preferences at construction and sent as uname with every vote and view
     * request.
     */
    private String userId;
    private Context context;
    private AppCompatActivity activity;
    /**
     * Captured once at construction, so a theme change after that is not seen by this adapter;
     * every icon and background choice branches on it.
     */
    private boolean isAltTheme;
    /**
     * Set by each GroupViewHolder constructor, so it holds the upvote tag text of the most
     * recently created holder.
     */
    private String tagCache; // initial tag of the upvote button
    /**
     * Written by the background task in recordView with the raw body of the view request.
     */
    private String response; // Api response value -> stores it here
    /**
     * The three preference values are reloaded on each bind, and the two link values act as
     * prefixes for image paths; category gates the analytics event in recordView, where an empty
     * or null value skips it.
     */
    private String category, dpLinkPref, animationPref, imageLinkPref;


    /**
     * Both context and activity are kept. Context inflates layouts, starts the chat screen and
     * serves as ViewModel store and lifecycle owner, while activity is used for Glide, network
     * checks and dialogs.
     */
    public GroupFeedAdapter2(Context context, List<GroupDataFeedItems> items, AppCompatActivity activity) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        this.userId= ISharedPreferenceUtil.getInstance().getString("userID");
        isAltTheme = MemeKernel.getInstance().isAltTheme();

    }

    @NonNull
    @Override
    public GroupFeedAdapter2.GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView itself adds the view to the
        // parent.
        View view = LayoutInflater.from(context).inflate(R.layout.card_chat2, parent, false);
        return new GroupFeedAdapter2.GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, and RecyclerView only reuses a
        // holder for rows of the same type, so a holder is only rebound to the position it was
        // created for.
        return position;
    }

    /**
     * Returns the item's totalPages value as its id, or the position when the slot holds null; for
     * example, a null item at position 3 gives 3. An index outside the list throws from List.get.
     */
    public int getChatId(int position) {
        GroupDataFeedItems item = items.get(position);
        return item != null ? item.getTotalPages(): position;
    }

    public String getItemStringId(int position) {
        GroupDataFeedItems item = items.get(position);
        // A null slot gives the four-letter text "null", not a null reference.
        return item != null ? item.getCoverUrl(): "null";
    }

    /**
     * Sends a view record for one item in the background and then logs an analytics event. The
     * AsyncTask is declared locally so it can read mid from the enclosing call.
     */
    private void recordView(int mid) {
        class RecordView extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... param) {
                // Form fields are the current user, the item id and the session token from
                // MemeKernel; the strings passed to execute are not read here.
                List<NameValuePair> data = new ArrayList<>();

                data.add(new BasicNameValuePair("uname", userId));
                data.add(new BasicNameValuePair("mid", String.valueOf(mid)));
                data.add(new BasicNameValuePair("token",MemeKernel.getInstance().getToken()));

                try {
                    // A fresh client is built per call, posting form-encoded data to the endpoint
                    // built from the base URL.
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "inc.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(data));
                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    HttpEntity httpEntity = httpResponse.getEntity();
                    // The body is kept in the shared response field; nothing in this method reads
                    // it back.
                    response = EntityUtils.toString(httpEntity);


                } catch (ClientProtocolException cpe) {
                    // A failed request is caught here, leaving response as it was, and the
                    // post-step still runs.
                    cpe.getCause();
                } catch (IOException e) {
                    e.getCause();
                }

                // The result is a fixed string whatever happened; onPostExecute does not inspect
                // it.
                return "success";
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the main thread after the request. The event is sent only when category
                // has text, with content fixed as Meme.
                super.onPostExecute(s);

                try {

                    if (!StringUtils.isEmpty(category)){
                        JSONObject eventValue = new JSONObject();
                        eventValue.put("content","Meme");
                        eventValue.put("category",category);

                        AttributionService.logEvent(
                                "View",
                                eventValue
                        );
                    }

                }catch (Exception e){
                    // Any failure while building or logging the event is caught and dropped.
                    e.getCause();
                }
            }
        }
        // A new task is made per call because an AsyncTask instance can execute only once.
        RecordView msg = new RecordView();
        msg.execute(String.valueOf(mid), userId);
    }

    /**
     * Sends a vote of type 0 for the item id cid through GroupViewModel. It is called both when a
     * downvote is placed and when one is removed, so the request itself carries no on or off flag.
     */
    private void sendVoteDown(int mId) {
        Map<String, String> inputs = new HashMap<>();

            inputs.put("cid", String.valueOf(mId));
            inputs.put("type", "0");
            inputs.put("uname", userId);
            inputs.put("token", MemeKernel.getInstance().getToken());


        // ViewModelProvider returns the same GroupViewModel for the same owner on every call. The
        // cast throws ClassCastException if context is not a ViewModelStoreOwner.
        ViewModelProvider viewModelProvider = new ViewModelProvider((ViewModelStoreOwner) context);
        GroupViewModel chatViewModel = viewModelProvider.get(GroupViewModel.class);


            LiveData<String> data = chatViewModel.voteChat(inputs);
            // The observer ignores every value. The card's state was already set by the caller
            // before this request, not from its result.
            data.observe((LifecycleOwner) context,  msg -> {});

    }

    /**
     * Same request as sendVoteDown but with type 1. toggleUpvote and the zoom listener call it
     * when adding or removing an upvote, and also when switching from a downvote.
     */
    private void sendVoteUp(int mId) {
        Map<String, String> inputs = new HashMap<>();
            inputs.put("cid", String.valueOf(mId));
            inputs.put("type", "1");
            inputs.put("uname", userId);
            inputs.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider viewModelProvider = new ViewModelProvider((ViewModelStoreOwner) context);
        GroupViewModel chatViewModel = viewModelProvider.get(GroupViewModel.class);

            LiveData<String> data = chatViewModel.voteChat(inputs);
            // The Observer cast only fixes the lambda's type; the value is still discarded.
            data.observe((LifecycleOwner) context, (Observer<String>) msg -> {});

    }

    /**
     * Launches SingleChatActivity with the item's fields packed as extras. Keys are paired with
     * getters as written; for example, vote carries getWebsiteUrl, the same value shown as the
     * vote count on the card.
     */
    private void openChat(Context context, GroupDataFeedItems meme) {
        Intent detail = new Intent(context, SingleChatActivity.class);
        detail.putExtra("meme", meme.getImageUrl());
        detail.putExtra("height", meme.getCreatedAt());
        detail.putExtra("width", meme.getCategory());
        detail.putExtra("name", meme.getShortName());
        detail.putExtra("caption", meme.getTitle());
        detail.putExtra("anon", meme.getLastPost());
        detail.putExtra("vote", meme.getWebsiteUrl());
        detail.putExtra("time", meme.getDesc());
        detail.putExtra("dp", meme.getUrl());
        // id is the same totalPages value used by recordView and by the vote requests.
        detail.putExtra("id", meme.getTotalPages());
        detail.putExtra("check", meme.getLanguage());
        detail.putExtra("type", meme.getRegion());
        detail.putExtra("udesc", meme.getInviteCode());
        detail.putExtra("user",meme.getSubject());
        detail.putExtra("mtype",meme.getMembers());
        detail.putExtra("cover",meme.getDp());
        detail.putExtra("points",meme.getOwnerId());
        detail.putExtra("rp",meme.getLastUpdated());
        detail.putExtra("url",meme.getBannerUrl());
        detail.putExtra("admin",meme.getAdmin());
        detail.putExtra("gid",meme.getMemberCount());
        detail.putExtra("viewType",meme.getLimit());


        // The view is recorded before startActivity, but recordView only queues background work,
        // so the new screen does not wait for the request.
        recordView(meme.getTotalPages());
        context.startActivity(detail);
    }

    /**
     * Rebuilds a card from its item on each bind, including vote icons, tags and card color, so
     * state left from an earlier bind of the holder is overwritten.
     */
    private void bindItem(GroupViewHolder holder, int position) {
        // Preferences are read on every bind, so a changed image link prefix applies from the next
        // bind on.
        animationPref = ISharedPreferenceUtil.getInstance().getString("animation");
        imageLinkPref = ISharedPreferenceUtil.getInstance().getString("imglink");
        dpLinkPref = ISharedPreferenceUtil.getInstance().getString("dplink");

        GroupDataFeedItems meme = items.get(position);

        // The title is unescaped before display. The vote count shows getWebsiteUrl as stored, and
        // the toggles later parse that text as an integer.
        holder.captionText.setText(CustomStringEscapeUtils.unescape(meme.getTitle()));
        holder.voteCountText.setText(meme.getWebsiteUrl());
        holder.nameText.setText(meme.getShortName());
        holder.timeText.setText(meme.getDesc());
        // The value is padded with one space on each side.
        holder.viewTypeText.setText(" " + meme.getLimit() + " ");



            // Vote state is encoded in two strings on the item. Language "0" gives tags bg1 and
            // bg3, with both arrows off. Otherwise, region "0" gives bg1 and bg4, with the down
            // arrow active, and region "1" gives bg2 and bg3, with the up arrow active. The
            // toggles read these tags rather than the item. equals is called on the item values,
            // so a null language or region throws.
            if (meme.getLanguage().equals("0")) {
                if (isAltTheme){
                    holder.upvoteButton.setImageResource(R.drawable.up2);
                    holder.upvoteButton.setTag("bg1");

                                holder.downvoteButton.setImageResource(R.drawable.down2);
                                holder.downvoteButton.setTag("bg3");
                }else{
                    holder.upvoteButton.setImageResource(R.drawable.ic_chevron_up);
                    holder.upvoteButton.setTag("bg1");

                                holder.downvoteButton.setImageResource(R.drawable.ic_chevron_down);
                                holder.downvoteButton.setTag("bg3");
                                // Only the standard theme colors the card; the alternate theme
                                // leaves the background as inflated.
                                holder.cardLayout.setBackgroundResource(R.color.colorPrimaryLight);


                }
            } else {
                // Any region other than "0" or "1" leaves the buttons' icons and tags as they were
                // last set on this holder.
                if (meme.getRegion().equals("0")) {
                    if (isAltTheme){
                        holder.downvoteButton.setImageResource(R.drawable.down3);
                        holder.upvoteButton.setImageResource(R.drawable.up2);
                        holder.upvoteButton.setTag("bg1");

                                        holder.downvoteButton.setTag("bg4");
                    }else {
                        holder.downvoteButton.setImageResource(R.drawable.down3);
                        holder.upvoteButton.setImageResource(R.drawable.ic_chevron_up);
                        holder.upvoteButton.setTag("bg1");
                        // A fixed tint marks a downvoted card in the standard theme; the upvoted
                        // branches below use a different fixed tint.
                        holder.cardLayout.setBackgroundColor(Color.parseColor("#fff2e0"));

                                        holder.downvoteButton.setTag("bg4");


                    }
                } else if (meme.getRegion().equals("1")) {
                    if (isAltTheme){
                        holder.upvoteButton.setImageResource(R.drawable.up3);
                        holder.downvoteButton.setImageResource(R.drawable.down2);
                        holder.downvoteButton.setTag("bg3");

                                        holder.upvoteButton.setTag("bg2");

                    }else {
                        holder.upvoteButton.setImageResource(R.drawable.up3);
                        holder.cardLayout.setBackgroundColor(Color.parseColor("#edecf9"));

                                        holder.downvoteButton.setImageResource(R.drawable.ic_chevron_down);
                        holder.downvoteButton.setTag("bg3");

                                        holder.upvoteButton.setTag("bg2");

                    }
                }
            }

        // Loads the main image from the preference prefix plus the item's path, showing a
        // placeholder while loading and scaling to fit inside the view.
        Glide
                .with(activity).load(imageLinkPref + meme.getImageUrl())
                .placeholder(R.drawable.ic_image_placeholder).fitCenter()
                .into(holder.memeImage);



        // The profile picture is loaded with its own prefix and cropped to a circle.
        Glide
                .with(activity)
                .load(dpLinkPref + meme.getUrl())
                .apply(RequestOptions.circleCropTransform())
                .centerInside().into(holder.profileImage);


        // Listeners are attached after the item is bound so that they capture this item and
        // holder.
        bindClickListeners(holder, meme);
    }

    /**
     * Attaches listeners on every bind. setOnClickListener replaces any previous listener, so a
     * rebound holder does not keep one for an old item.
     */
    private void bindClickListeners(GroupViewHolder holder, GroupDataFeedItems meme) {
        // Most card areas open the chat screen for the same item: share, vote count, caption,
        // name, time, more and comment.
        holder.shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                openChat(context, meme);

            }
        });


        holder.voteCountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(context, meme);
            }

        });

        holder.captionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                openChat(context, meme);

            }
        });

        holder.nameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(context, meme);
            }
        });

        holder.timeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(context, meme);
            }
        });

        // The two arrows change the card in place and do not open the chat.
        holder.upvoteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleUpvote(holder, meme);
            }
        });

        holder.downvoteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDownvote(holder, meme);
            }
        });

        holder.moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(context, meme);
            }
        });

        holder.commentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(context, meme);
            }
        });

        // Zoom is set up again on each bind so its long-press listener uses the current item and
        // holder.
        setupZoom(holder,meme);


    }


    /**
     * Handles a tap on the up arrow. State comes from the two button tags: bg1 means up off, bg2
     * up on, bg3 down off and bg4 down on. Going from neutral to upvoted adds one to the shown
     * count, removing an upvote subtracts one, and switching from a downvote leaves the count
     * unchanged. Each case updates icons, tags, the item's language, region and count, then sends
     * the vote.
     */
    private void toggleUpvote(GroupViewHolder holder, GroupDataFeedItems meme) {

        // getTag returns null if no tag was set, so these calls depend on bindItem having tagged
        // both buttons.
        String upTag = holder.upvoteButton.getTag().toString();
        String downTag = holder.downvoteButton.getTag().toString();
        // With no connection nothing is changed, no request is sent, and a sheet is shown instead.
        if (CheckInternet.isConnected(activity)) {

            if (upTag.equals("bg1")) {//upvote turnon

                // With the down arrow active, the downvote is cleared and the upvote set in one
                // step.
                if (downTag.equals("bg4")) {

                    if (isAltTheme){
                        holder.downvoteButton.setImageResource(R.drawable.down2);
                        holder.downvoteButton.setTag("bg3");

                        // Example: a shown count of 7 stays 7, since the removed downvote and the
                        // added upvote cancel out.
                        int votes2 = Integer.parseInt(holder.voteCountText.getText().toString());
                        holder.upvoteButton.setImageResource(R.drawable.up3);
                        sendVoteUp(meme.getTotalPages());
                        holder.upvoteButton.setTag("bg2");

                        holder.voteCountText.setText(votes2 + "");

                        // Setting region and language to 1 lets the next bind show the up arrow as
                        // active.
                        meme.setRegion("1");
                        meme.setLanguage("1");
                        meme.setWebsiteUrl(votes2 + "");
                    }else {
                        holder.downvoteButton.setImageResource(R.drawable.ic_chevron_down);
                        holder.downvoteButton.setTag("bg3");

                        int votes2 = Integer.parseInt(holder.voteCountText.getText().toString());
                        holder.upvoteButton.setImageResource(R.drawable.up3);
                        holder.cardLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                        sendVoteUp(meme.getTotalPages());
                        holder.upvoteButton.setTag("bg2");

                        holder.voteCountText.setText(votes2 + "");

                        meme.setRegion("1");
                        meme.setLanguage("1");

                        meme.setWebsiteUrl(votes2 + "");

                    }

                } else {//not upvoted -> upvote


                    if (isAltTheme){
                        holder.upvoteButton.setImageResource(R.drawable.up3);
                        sendVoteUp(meme.getTotalPages());
                        holder.upvoteButton.setTag("bg2");

                        // Neutral to upvoted: for example, a count of 7 becomes 8, and the item
                        // gets language and region 1.
                        int votes2 = Integer.parseInt(holder.voteCountText.getText().toString());
                        votes2 = votes2 + 1;

                        holder.voteCountText.setText(votes2 + "");

                        meme.setLanguage("1");
                        meme.setRegion("1");
                        meme.setWebsiteUrl(votes2 + "");


                    }else {
                        holder.upvoteButton.setImageResource(R.drawable.up3);
                        holder.cardLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                        sendVoteUp(meme.getTotalPages());
                        holder.upvoteButton.setTag("bg2");

                        int votes2 = Integer.parseInt(holder.voteCountText.getText().toString());
                        votes2 = votes2 + 1;

                        holder.voteCountText.setText(votes2 + "");

                        meme.setLanguage("1");
                        meme.setRegion("1");
                        meme.setWebsiteUrl(votes2 + "");

                    }

                }

            } else { //upvoted -> normal


                // Upvoted to neutral: the same type 1 request is sent as when adding, and the
                // count drops by one, for example from 8 to 7. Language and region 0 make the next
                // bind show both arrows off.
                if (isAltTheme){
                    holder.upvoteButton.setImageResource(R.drawable.up2);
                    holder.downvoteButton.setImageResource(R.drawable.down2);
                    sendVoteUp(meme.getTotalPages());

                    holder.upvoteButton.setTag("bg1");

                    int votes2 = Integer.parseInt(holder.voteCountText.getText().toString());
                    votes2 = votes2 - 1;
                    holder.voteCountText.setText(votes2 + "");

                    meme.setLanguage("0");
                    meme.setRegion("0");

                    meme.setWebsiteUrl(votes2 + "");
                }else {

                    holder.upvoteButton.setImageResource(R.drawable.ic_chevron_up);
                    holder.downvoteButton.setImageResource(R.drawable.ic_chevron_down);
                    // The card returns to the standard theme's base color.
                    holder.cardLayout.setBackgroundResource(R.color.colorPrimaryLight);
                    sendVoteUp(meme.getTotalPages());

                    holder.upvoteButton.setTag("bg1");

                    int votes2 = Integer.parseInt(holder.voteCountText.getText().toString());
                    votes2 = votes2 - 1;
                    holder.voteCountText.setText(votes2 + "");

                    meme.setLanguage("0");
                    meme.setRegion("0");

                    meme.setWebsiteUrl(votes2 + "");

                }
            }
        } else {
            // When offline, the tags, count and item stay unchanged.
            CustomDialogBox.showNoInternetSheet(activity);
        }


    }

    /**
     * Mirror of toggleUpvote for the down arrow, always sending type 0. From neutral the count
     * goes up by one, from downvoted to neutral it goes down by one, and switching from an upvote
     * leaves it unchanged. The item ends with language 1 and region 0 when the downvote is on, and
     * with both set to 0 when it is off.
     */
    private void toggleDownvote(GroupViewHolder holder, GroupDataFeedItems meme) {
        String upTag = holder.upvoteButton.getTag().toString();
        String downTag = holder.downvoteButton.getTag().toString();
        if (CheckInternet.isConnected(activity)) {
            if (downTag.equals("bg3")) {//downvote turnon
                // Upvoted to downvoted: the up arrow is reset to bg1 in the same step.
                if (upTag.equals("bg2")) {//upvoted -> downvote


                    if (isAltTheme){
                        holder.downvoteButton.setImageResource(R.drawable.down3);
                        // The count is lowered and then raised again, for example 8 to 7 to 8, so
                        // it is unchanged overall.
                        int votes2 = Integer.parseInt(holder.voteCountText.getText().toString());
                        votes2 = votes2 - 1;
                        sendVoteDown(meme.getTotalPages());

                        holder.downvoteButton.setTag("bg4");
                        //down arrow selected
                        holder.upvoteButton.setImageResource(R.drawable.up2);
                        holder.upvoteButton.setTag("bg1");
                        votes2 = votes2 + 1;

                        holder.voteCountText.setText(votes2 + "");

                        // Language 1 with region 0 is the combination that bindItem maps to an
                        // active down arrow.
                        meme.setLanguage("1");
                        meme.setRegion("0");
                        meme.setWebsiteUrl(votes2 + "");
                    }else {
                        holder.downvoteButton.setImageResource(R.drawable.down3);
                        holder.cardLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                        int votes2 = Integer.parseInt(holder.voteCountText.getText().toString());
                        votes2 = votes2 - 1;
                        sendVoteDown(meme.getTotalPages());

                        holder.downvoteButton.setTag("bg4");
                        //down arrow selected
                        holder.upvoteButton.setImageResource(R.drawable.ic_chevron_up);
                        holder.upvoteButton.setTag("bg1");
                        votes2 = votes2 + 1;

                        holder.voteCountText.setText(votes2 + "");

                        meme.setLanguage("1");
                        meme.setRegion("0");
                        meme.setWebsiteUrl(votes2 + "");
                    }

                } else {//undefined -> downvote

                    // Neutral to downvoted: the count rises by one, for example from 7 to 8, the
                    // same change as placing an upvote.
                    if (isAltTheme){
                        // The text is read before the request is sent and parsed afterwards;
                        // non-integer text makes Integer.parseInt throw.
                        String vote = holder.voteCountText.getText().toString();
                        sendVoteDown(meme.getTotalPages());

                        holder.downvoteButton.setTag("bg4");
                        //down arrow selected
                        holder.downvoteButton.setImageResource(R.drawable.down3);
                        int votes2 = Integer.parseInt(vote);
                        votes2 = votes2 + 1;
                        holder.voteCountText.setText(votes2 + "");

                        meme.setLanguage("1");
                        meme.setRegion("0");
                        meme.setWebsiteUrl(votes2 + "");
                    }else {

                        String vote = holder.voteCountText.getText().toString();
                        sendVoteDown(meme.getTotalPages());

                        holder.downvoteButton.setTag("bg4");
                        //down arrow selected
                        holder.downvoteButton.setImageResource(R.drawable.down3);
                        holder.cardLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                        int votes2 = Integer.parseInt(vote);
                        votes2 = votes2 + 1;
                        holder.voteCountText.setText(votes2 + "");

                        meme.setLanguage("1");
                        meme.setRegion("0");
                        meme.setWebsiteUrl(votes2 + "");
                    }

                }

            } else {

                // Downvoted to neutral: both arrows are reset, the same type 0 request is sent,
                // and the count falls by one, for example from 8 to 7.
                if (isAltTheme){
                    //downvoted -> neutral
                    holder.downvoteButton.setImageResource(R.drawable.down2);

                    holder.upvoteButton.setImageResource(R.drawable.up2);
                    holder.upvoteButton.setTag("bg1");
                    sendVoteDown(meme.getTotalPages());

                    holder.downvoteButton.setTag("bg3");
                    int votes = Integer.parseInt(holder.voteCountText.getText().toString());

                    votes = votes - 1;

                    holder.voteCountText.setText(votes + "");
                    meme.setWebsiteUrl(votes + "");

                    meme.setLanguage("0");

                    meme.setRegion("0");
                }else {
                    holder.downvoteButton.setImageResource(R.drawable.ic_chevron_down);

                    holder.upvoteButton.setImageResource(R.drawable.ic_chevron_up);
                    holder.upvoteButton.setTag("bg1");
                    holder.cardLayout.setBackgroundResource(R.color.colorPrimaryLight);
                    sendVoteDown(meme.getTotalPages());

                    holder.downvoteButton.setTag("bg3");
                    int votes = Integer.parseInt(holder.voteCountText.getText().toString());

                    votes = votes - 1;

                    holder.voteCountText.setText(votes + "");
                    meme.setWebsiteUrl(votes + "");

                    meme.setLanguage("0");

                    meme.setRegion("0");
                }

            }
        } else {
            // When offline, the tags, count and item stay unchanged.
            CustomDialogBox.showNoInternetSheet(activity);
        }


    }


    /**
     * Holds the views of one card, looked up once at inflation so that binds do not search the
     * view tree again.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {
        private ImageView memeImage, profileImage;
        private TextView captionText, voteCountText, nameText, timeText,   viewTypeText,userText;
        private ImageButton moreButton,  shareButton, commentButton, upvoteButton, downvoteButton;

        private RelativeLayout cardLayout;

        public GroupViewHolder(View v) {

            super(v);


            profileImage = v.findViewById(R.id.profile);
            memeImage = v.findViewById(R.id.memeImage);
            nameText = v.findViewById(R.id.name5);
            timeText = v.findViewById(R.id.time);
            captionText = v.findViewById(R.id.caption);
            viewTypeText = v.findViewById(R.id.views);
            voteCountText = v.findViewById(R.id.vote_count);
            downvoteButton = v.findViewById(R.id.dislike);
            upvoteButton = v.findViewById(R.id.like);
            commentButton = v.findViewById(R.id.commentButton);
            shareButton = v.findViewById(R.id.shareButton);
            moreButton = v.findViewById(R.id.more);
            cardLayout = v.findViewById(R.id.cardLayout);

            // Copies this button's tag as text into the adapter-wide field; a button with no tag
            // gives the text null through string concatenation.
            tagCache = ""+upvoteButton.getTag();

            userText = v.findViewById(R.id.user4);


        }
    }

    // Zoomable image; its listener toggles the upvote
    private void setupZoom(GroupViewHolder holder, GroupDataFeedItems meme) {
        // Wraps the main image with Zoomy so it can be zoomed. The long-press listener repeats the
        // upvote transitions of toggleUpvote inline, with some differences in card colors.
        new Zoomy.ZoomyBuilder(activity)
                .setView(holder.memeImage)
                .setListener(new ZoomyLongClickListener() {
                    @Override
                    public void onLongClick(View view) {


                        // State is read from the button tags at press time, not from the item
                        // captured at bind.
                        String upTag = holder.upvoteButton.getTag().toString();
                        String downTag = holder.downvoteButton.getTag().toString();
                        if (CheckInternet.isConnected(activity)) {

                            if (upTag.equals("bg1")) {//upvote turnon

                                if (downTag.equals("bg4")) {

                                    if (isAltTheme){
                                        holder.downvoteButton.setImageResource(R.drawable.down2);
                                        holder.downvoteButton.setTag("bg3");

                                        // Down arrow active: switching to an upvote, with the
                                        // count lowered and then raised, so for example 7 stays 7.
                                        int votes2 = Integer.parseInt(holder.voteCountText.getText().toString());

                                        votes2 = votes2 - 1;

                                        holder.upvoteButton.setImageResource(R.drawable.up3);
                                        sendVoteUp(meme.getTotalPages());

                                        holder.upvoteButton.setTag("bg2");

                                        votes2 = votes2 + 1;

                                        holder.voteCountText.setText(votes2 + "");

                                        meme.setRegion("1");
                                        meme.setLanguage("1");
                                        meme.setWebsiteUrl(votes2 + "");
                                    }else if (isAltTheme){
                                        holder.downvoteButton.setImageResource(R.drawable.ic_chevron_down);
                                        holder.downvoteButton.setTag("bg3");

                                        int votes2 = Integer.parseInt(holder.voteCountText.getText().toString());

                                        votes2 = votes2 + 1;

                                        holder.upvoteButton.setImageResource(R.drawable.up3);
                                        sendVoteUp(meme.getTotalPages());

                                        holder.upvoteButton.setTag("bg2");

                                        votes2 = votes2 + 1;

                                        holder.voteCountText.setText(votes2 + "");

                                        meme.setRegion("1");
                                        meme.setLanguage("1");
                                        meme.setWebsiteUrl(votes2 + "");
                                    }else {
                                        holder.downvoteButton.setImageResource(R.drawable.ic_chevron_down);
                                        holder.downvoteButton.setTag("bg3");

                                        int votes2 = Integer.parseInt(holder.voteCountText.getText().toString());

                                        votes2 = votes2 - 1;

                                        holder.upvoteButton.setImageResource(R.drawable.up3);
                                        sendVoteUp(meme.getTotalPages());

                                        holder.upvoteButton.setTag("bg2");
                                        holder.cardLayout.setBackgroundColor(Color.parseColor("#edecf9"));

                                        votes2 = votes2 + 1;

                                        holder.voteCountText.setText(votes2 + "");

                                        meme.setRegion("1");
                                        meme.setLanguage("1");

                                        meme.setWebsiteUrl(votes2 + "");
                                    }

                                } else {//not upvoted -> upvote

                                    if (isAltTheme){
                                        holder.upvoteButton.setImageResource(R.drawable.up3);
                                        sendVoteUp(meme.getTotalPages());

                                        holder.upvoteButton.setTag("bg2");

                                        // Neutral to upvoted: the count goes up by one, for
                                        // example from 7 to 8, with language and region set to 1.
                                        int votes2 = Integer.parseInt(holder.voteCountText.getText().toString());
                                        votes2 = votes2 + 1;

                                        holder.voteCountText.setText(votes2 + "");

                                        meme.setLanguage("1");
                                        meme.setRegion("1");
                                        meme.setWebsiteUrl(votes2 + "");

                                    }else {
                                        holder.upvoteButton.setImageResource(R.drawable.up3);
                                        sendVoteUp(meme.getTotalPages());

                                        holder.upvoteButton.setTag("bg2");

                                        int votes2 = Integer.parseInt(holder.voteCountText.getText().toString());
                                        votes2 = votes2 + 1;

                                        holder.voteCountText.setText(votes2 + "");

                                        meme.setLanguage("1");
                                        // Unlike toggleUpvote's standard-theme branch, the tint
                                        // here is applied after the count is updated; the order
                                        // has no effect on the result.
                                        holder.cardLayout.setBackgroundColor(Color.parseColor("#edecf9"));

                                        meme.setRegion("1");
                                        meme.setWebsiteUrl(votes2 + "");

                                    }

                                }

                            } else { //upvoted -> normal


                                if (isAltTheme){
                                    holder.upvoteButton.setImageResource(R.drawable.up2);
                                    holder.downvoteButton.setImageResource(R.drawable.down2);
                                    sendVoteUp(meme.getTotalPages());

                                    holder.upvoteButton.setTag("bg1");

                                    // Upvoted to neutral: the count goes down by one, for example
                                    // from 8 to 7, and language and region return to 0.
                                    int votes2 = Integer.parseInt(holder.voteCountText.getText().toString());
                                    votes2 = votes2 - 1;
                                    holder.voteCountText.setText(votes2 + "");

                                    meme.setLanguage("0");
                                    meme.setRegion("0");

                                    meme.setWebsiteUrl(votes2 + "");
                                }else {

                                    holder.upvoteButton.setImageResource(R.drawable.ic_chevron_up);
                                    holder.downvoteButton.setImageResource(R.drawable.ic_chevron_down);
                                    // In the standard theme, this path sets a fixed white
                                    // background, where toggleUpvote uses colorPrimaryLight.
                                    holder.cardLayout.setBackgroundColor(Color.parseColor("#ffffff"));


                                    sendVoteUp(meme.getTotalPages());

                                    holder.upvoteButton.setTag("bg1");

                                    int votes2 = Integer.parseInt(holder.voteCountText.getText().toString());
                                    votes2 = votes2 - 1;
                                    holder.voteCountText.setText(votes2 + "");

                                    meme.setLanguage("0");
                                    meme.setRegion("0");

                                    meme.setWebsiteUrl(votes2 + "");

                                }
                            }
                        } else {
                            // The offline case casts context to AppCompatActivity for the sheet,
                            // where the other toggles pass activity.
                            CustomDialogBox.showNoInternetSheet((AppCompatActivity) context);
                        }

                    }
                })

                .build();
    }
}
