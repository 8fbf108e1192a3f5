/*
 * Shows group suggestion cards and lets the user join a group from any card. bindView fills each
 * row's name, description, round image and two visibility flags. It then attaches one join
 * confirmation to the name, the whole row and the image. YES runs confirmJoin, which sends the
 * request through GroupViewModel and later shows the returned text in a second dialog. The hosting
 * context must be both a ViewModelStoreOwner and a LifecycleOwner, since the join path casts it to
 * each.
 */
package sollaro.com.sis.Videos.adapter;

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

public class GroupFeedAdapter extends RecyclerView.Adapter<GroupFeedAdapter.GroupFeedHolder> {
    private Context context;
    /**
     * Read from the "userID" preference only in the constructor, so every join from this adapter
     * carries the id stored at that moment.
     */
    private String userId;
    private View rowView;
    /**
     * Shared by all holders: each new holder tags its row with the current value and bumps it,
     * giving tags 0, 1, 2 in creation order.
     */
    private int holderCount = 0;
    /**
     * Kept by reference from the caller; when it is null, getItemCount reports 0.
     */
    private ArrayList<FeedItem> feedItems;
    /**
     * Reread from the "imglink" preference on every bind and placed before each group image path.
     */
    private String imageLinkPrefix;


    public GroupFeedAdapter(Context context, ArrayList<FeedItem> feedItems) {
        this.feedItems = feedItems;
        this.context = context;
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
    }

    /**
     * Shows the same confirmation as the name and row taps. The item is captured final, so the
     * listener acts on the group bound at that moment until a later bind of this holder replaces
     * it.
     */
    private void bindImageJoinClick(GroupFeedHolder holder, final FeedItem item) {

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Join Group")
                        .setMessage("Do you want to join the group " + CustomStringEscapeUtils.unescape(item.getGroupName()) + "?")
                        .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            confirmJoin(item,dialog,which);
                        })
                        .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            dialog.dismiss();
                        }).show();
            }
        });

    }

    private void bindView(GroupFeedHolder holder, int position) {
        imageLinkPrefix = ISharedPreferenceUtil.getInstance().getString("imglink");
        FeedItem item = feedItems.get(position);
        // Only the name is unescaped; the description is shown exactly as stored.
        holder.nameView.setText(CustomStringEscapeUtils.unescape(item.getGroupName()));
        holder.descriptionView.setText( item.getGroupDescription() );


        // Prefix and image path are joined directly, e.g. "img/" and "a.png" load "img/a.png", and
        // the image is cropped to a circle.
        Glide.with(context)
                .load(imageLinkPrefix + item.getGroupImage())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.avatarView);
        // Both branches set visibility because holders are recycled: a row reused after a type "2"
        // group would otherwise keep the status label.
        if(item.getGroupType().equals("2")){
            holder.statusView.setVisibility(View.VISIBLE);
        }else{
            holder.statusView.setVisibility(View.GONE);
        }
        // Only the exact role "self" hides the badge; "Self" or any other value shows it.
        if(item.getGroupRole().equals("self")){
            holder.badgeView.setVisibility(View.GONE);
        }else{
            holder.badgeView.setVisibility(View.VISIBLE);
        }


        bindClickListeners(holder, item);

    }
    private void bindJoinClickI(GroupFeedHolder holder, final FeedItem item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Join Group")
                        .setMessage("Do you want to join the group " + CustomStringEscapeUtils.unescape(item.getGroupName()) + "?")
                        .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            confirmJoin(item,dialog,which);
                        })
                        .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            dialog.dismiss();
                        }).show();

            }
        });

    }
    /**
     * Sends the request and then dismisses at once; the result arrives later through the observer
     * set in joinGroup. The which argument is not used.
     */
    private void confirmJoin(FeedItem item, DialogInterface dialog, int which) {
        joinGroup(item.getGroupId());
        dialog.dismiss();
    }
    /**
     * Request fields: "a" is always "1", "gid" is the tapped group, "uname" is the id read in the
     * constructor, and "token" is fetched at tap time.
     */
    private void joinGroup(String gid) {
        Map<String, String> joinMap = new HashMap<>();
        joinMap.put("a", "1");
        joinMap.put("gid", gid); //groupId
        joinMap.put("uname", userId); //userId
        joinMap.put("token", MemeKernel.getInstance().getToken());
        // The view model is scoped to the context, so repeated joins on one screen reuse one
        // GroupViewModel. The cast throws ClassCastException when the context is not a
        // ViewModelStoreOwner.
        GroupViewModel joinViewModel = (new ViewModelProvider((ViewModelStoreOwner)context)).get(GroupViewModel.class);
        // The observer is bound to the context's lifecycle and passes each result to
        // showJoinResult.
        joinViewModel.postJpGroup(joinMap).observe((LifecycleOwner)context,result -> {

            showJoinResult(result);
        });
    }
    private void showJoinResult(String result)
    {
        // A null result shows nothing; any other string, empty included, becomes the dialog
        // message as is.
        if(result!=null){
            new CFAlertDialog.Builder(context)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Join Group")
                    .setMessage(result)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
        }

    }
    private void bindClickListeners(GroupFeedHolder holder, FeedItem item) {
        bindItemClick(holder, item);
        bindJoinClickI(holder, item);
        bindImageJoinClick(holder, item);
    }

    private void bindItemClick(GroupFeedHolder holder, final FeedItem item) {
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Join Group")
                        .setMessage("Do you want to join the group " +CustomStringEscapeUtils.unescape(item.getGroupName()) + "?")
                        .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            confirmJoin(item,dialog,which);
                        })
                        .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            dialog.dismiss();
                        }).show();
            }
        });

    }

    @Override
    public void onBindViewHolder(GroupFeedHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public GroupFeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses group_suggestion_cards.
        rowView = LayoutInflater.from(context).inflate(R.layout.group_suggestion_cards, parent, false);
        return new GroupFeedHolder(rowView);
    }

    @Override
    public int getItemCount() {
        if (feedItems != null) return feedItems.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to the position when the entry is null; onCreateViewHolder never uses the
        // returned value.
        FeedItem item = feedItems.get(position);
        if (item != null) return item.getViewType();
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows before it are inserted or
        // removed.
        return position;
    }



    public class GroupFeedHolder extends RecyclerView.ViewHolder {


        private TextView nameView;
        private TextView descriptionView;
        private ImageView avatarView;
        private ImageView badgeView;
        private TextView statusView;

        public GroupFeedHolder(View view) {

            super(view);
            // The tag records creation order from the shared counter, not the position the row is
            // later bound to.
            view.setTag(holderCount++);
            nameView = (TextView) view.findViewById(R.id.group_name);
            descriptionView=(TextView) view.findViewById(R.id.group_description);
            avatarView = (ImageView) view.findViewById(R.id.group_image);
            badgeView=(ImageView)view.findViewById(R.id.group_verified_badge);
            statusView=(TextView)view.findViewById(R.id.group_isPrivate);

        }

    }

}
