/*
 * Lists group feed rows, each with a group name, a subtitle, a round thumbnail, an optional badge
 * and an optional status icon. A tap on a row starts the join flow. A bottom-sheet dialog asks for
 * confirmation, YES sends a join request through GroupViewModel, and a second bottom sheet shows
 * the reply. joinGroup casts the adapter's Context to both ViewModelStoreOwner and LifecycleOwner,
 * so the Context must be both. The user id is read once, when the adapter is built. The image
 * prefix is read again on every bind.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class FeedItemAdapter extends RecyclerView.Adapter<FeedItemAdapter.FeedItemViewHolder> {

    private ArrayList<FeedItem> feedItems;
    private String imageLink;
    private String currentUserId;
    private Context context;

    //Constructor of this class
    public FeedItemAdapter(Context context, ArrayList<FeedItem> feedItems) {
        this.feedItems = feedItems;
        this.context = context;

        // Read only here, so if the stored id changes later, this instance keeps the old value.
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
    }


    private void bindJoinClick(final FeedItemViewHolder holder, final FeedItem item){

        // Set on the whole row. Each bind replaces the listener, so it always refers to the item
        // currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            private void confirmJoin(FeedItem item, DialogInterface dialog, int which) {
                // Only starts the request. The reply arrives later through the observer in
                // joinGroup, after this dialog has closed.
                joinGroup(item.getGroupId());
                dialog.dismiss();
            }

            @Override
            public void onClick(View v) {
                new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Join Group")
                        .setMessage("Do you want to join the group " + CustomStringEscapeUtils.unescape(item.getGroupName()) + "?")
                        .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (dialog, which) -> confirmJoin(item, dialog, which))
                        .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (dialog, which) -> dialog.dismiss())
                        .show();
            }
        });
    }

    private void joinGroup(String groupId){

        Map<String, String> data = new HashMap<>();

        data.put("a", "1");
        data.put("gid", groupId);
        // The "uname" field carries the stored user id.
        data.put("uname", currentUserId);
        data.put("token", MemeKernel.getInstance().getToken());

        // Throws ClassCastException unless the context is a ViewModelStoreOwner. Because the
        // provider is scoped to that owner, repeated taps get the same GroupViewModel.
        GroupViewModel groupViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(GroupViewModel.class);

        // The observer is tied to the context's lifecycle, so LiveData stops delivering to it once
        // that lifecycle is destroyed.
        groupViewModel.postJpGroup(data).observe((LifecycleOwner) context, groupJoinResponse -> {
            showJoinResult(groupJoinResponse);
        });
    }

    private void showJoinResult(String message){
        // A null reply shows no dialog at all.
        if(message!=null) {
            new CFAlertDialog.Builder(context)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Join Group")
                    .setMessage(message)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }


    private void bindItemActions(final FeedItemViewHolder holder, final FeedItem item){
        bindJoinClick(holder,item);
    }

    /*
     * Overriding this method will give us the access to change the UI before
     * it is placed on the screen. In this method we will fetched the
     * current feed_item in the List and fill data in all the widgets
     * */
    @Override
    public void onBindViewHolder(FeedItemAdapter.FeedItemViewHolder holder, int position) {

        // Read again on every bind, so a changed "imglink" preference affects rows drawn after the
        // change.
        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");

        //Getting the current feed_item from our list
        FeedItem feedItemModel = feedItems.get(position);

        // Setting title to the title view
        holder.titleView.setText(CustomStringEscapeUtils.unescape(feedItemModel.getGroupName()));
        // Setting caption to the caption view
        holder.subtitleView.setText(feedItemModel.getSubtitle());

        //Loading the thumbnail image of the feed_item
        Glide.with(context).load(imageLink + feedItemModel.getImage()).apply(RequestOptions.circleCropTransform()).into(holder.thumbnailView);


        //Badge
        if(feedItemModel.getBadgeType().equals("2")) {
            // Both branches set visibility, so a recycled holder never keeps a badge from an earlier
            // item; getBadgeType() must be non-null or this throws.
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }

        //Status icon is hidden for "self"
        if(feedItemModel.getBroadcastType().equals("self")){
            // Calls equals on getBroadcastType(), so a null broadcast type throws here.
            holder.statusIconView.setVisibility(View.GONE);
        } else {
            holder.statusIconView.setVisibility(View.VISIBLE);
        }

        bindItemActions(holder,feedItemModel);

    }

    @Override
    public FeedItemAdapter.FeedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's. The same layout is used
        // whatever viewType is passed.
        View view = LayoutInflater.from(context).inflate(R.layout.item_conversation_group_feed, parent, false);
        return new FeedItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no bind or view-type call reaches the list.
        if (feedItems != null)
            return feedItems.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        FeedItem feedItemModel = feedItems.get(position);
        if (feedItemModel != null) {
            // Uses the model's own view type. Position is returned only when the entry is null.
            return feedItemModel.getViewType();
        }
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /*
     * In this class we are declaring the UI elements of a feed item
     * */
    public class FeedItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private ImageView thumbnailView;
        private ImageView statusIconView;
        private TextView badgeView;

        public FeedItemViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title_label);
            subtitleView = (TextView) itemView.findViewById(R.id.subtitle_label);
            thumbnailView = (ImageView) itemView.findViewById(R.id.image_thumbnail);
            statusIconView = (ImageView) itemView.findViewById(R.id.broadcast_ind);
            badgeView = (TextView) itemView.findViewById(R.id.general_badge_view);

        }
    }
}
