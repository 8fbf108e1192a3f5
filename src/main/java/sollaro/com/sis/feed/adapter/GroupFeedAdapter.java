package sollaro.com.sis.feed.adapter;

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

import com.bumptech.glide.RequestBuilder;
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

/**
 * It is an adapter for the recyclerview of the group section. Some of the services offered
 * by this class are:<p>
 * <li>Set the views inside its view holder</li>
 * <li>binds data to its corresponding view </li>
 * <li>asks the user to join a group when its title, item or avatar is tapped</li>
 * <li>overrides methods from recyclerview.adapter</li>
 * <li>returns the view type of each item</li> </p>
 *
 */
public class GroupFeedAdapter extends RecyclerView.Adapter<GroupFeedAdapter.GroupViewHolder> {

    private ArrayList<FeedItem> groups;
    private Context context;
    private View currentView;
    private String userId;
    /**
     * Counts every view holder created by this adapter; it is never reset.
     */
    private int viewCounter = 0;
    private String imageLink;

    /**
     *
     * @param context has the context of group feed adapter class
     * @param groups an arraylist containing feed items
     */
    public GroupFeedAdapter(Context context, ArrayList<FeedItem> groups) {

        // Only the reference is kept, so changes to the caller's list show up after a notify.
        this.groups = groups; //set the list of group into a reference object
        this.context = context; //sets the context
        userId = ISharedPreferenceUtil.getInstance().getString("userID"); //retrieves the user id from shared preference & assign it to a reference object
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView description;
        private ImageView avatar;
        private ImageView ownerBadge;
        private TextView statusBadge;

        /**
         *
         * @param itemView inflated view of a particular feed item
         */
        public GroupViewHolder(View itemView) {
            super(itemView);
            // The tag is a creation count, not the item position, since holders are recycled.
            itemView.setTag(viewCounter++); //tags each created item view with a running counter

            //inflate the corresponding views
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            avatar = itemView.findViewById(R.id.avatar);
            ownerBadge = itemView.findViewById(R.id.joined_badge);
            statusBadge = itemView.findViewById(R.id.status_badge);
        }
    }

    private void bindGroup(GroupViewHolder viewHolder, int position) {

        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        FeedItem group = groups.get(position);
        viewHolder.title.setText(CustomStringEscapeUtils.unescape(group.getName()));
        viewHolder.description.setText(group.getDescription());
        RequestBuilder groupAvatarGlideRequest = com.bumptech.glide.Glide.with(context).load(imageLink + group.getGroupImage()).apply(RequestOptions.circleCropTransform());
        groupAvatarGlideRequest.into(viewHolder.avatar);

        // The status badge is shown for status "2" and hidden for every other status.
        if (group.getStatus().equals("2")) {
            viewHolder.statusBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusBadge.setVisibility(View.GONE);
        }

        // The badge is hidden for the "self" role and shown for every other role.
        if (group.getRole().equals("self")) {
            viewHolder.ownerBadge.setVisibility(View.GONE);
        } else {
            viewHolder.ownerBadge.setVisibility(View.VISIBLE);
        }

        bindClickListeners(viewHolder, group);
    }

    /**
     * Title, whole row and avatar all open the same join prompt.
     */
    private void bindClickListeners(GroupViewHolder viewHolder, FeedItem groupItem){
        attachJoinToTitle(viewHolder, groupItem);
        attachJoinToImage(viewHolder, groupItem);
        attachJoinToAvatar(viewHolder, groupItem);
    }

    private void attachJoinToTitle(GroupViewHolder viewHolder, FeedItem groupItem){
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            private void confirmJoin(FeedItem item, DialogInterface dialog, int which){
                joinGroup(item.getGroupId());
                dialog.dismiss();
            }
            @Override
            public void onClick(View view) {
                new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Join Group")
                        .setMessage("Do you want to join the group "+ CustomStringEscapeUtils.unescape(groupItem.getName())+"?")
                        .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which)->confirmJoin(groupItem,dialog,which))
                        .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which)->dialog.dismiss())
                        .show();
            }
        });
    }

    private void attachJoinToImage(GroupViewHolder viewHolder, FeedItem groupItem){
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            private void confirmJoin(FeedItem item, DialogInterface dialog, int which){
                joinGroup(item.getGroupId());
                dialog.dismiss();
            }
            @Override
            public void onClick(View view) {
                new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Join Group")
                        .setMessage("Do you want to join the group "+CustomStringEscapeUtils.unescape(groupItem.getName())+"?")
                        .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which)->confirmJoin(groupItem,dialog,which))
                        .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which)->dialog.dismiss())
                        .show();
            }
        });
    }

    private void attachJoinToAvatar(GroupViewHolder viewHolder, FeedItem groupItem){
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            private void confirmJoin(FeedItem item, DialogInterface dialog, int which){
                joinGroup(item.getGroupId());
                dialog.dismiss();
            }
            @Override
            public void onClick(View view) {
                new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Join Group")
                        .setMessage("Do you want to join the group "+ CustomStringEscapeUtils.unescape(groupItem.getName())+"?")
                        .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which)->confirmJoin(groupItem,dialog,which))
                        .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which)->dialog.dismiss())
                        .show();
            }
        });
    }

    /**
     * The request holds the group id, the stored user id under "uname" and the session token.
     */
    private void joinGroup(String groupId ){
        Map<String,String> params = new HashMap<>();
        params.put("a", "1");
        params.put("gid", groupId);
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        // The context must be an activity that is both a ViewModelStoreOwner and a LifecycleOwner,
        // or these casts throw ClassCastException.
        ViewModelProvider viewModelProvider = new ViewModelProvider((ViewModelStoreOwner) context);
        GroupViewModel groupViewModel = viewModelProvider.get(GroupViewModel.class);
        // A new observer is added for each join request, tied to the activity's lifecycle.
        groupViewModel.postJpGroup(params).observe((LifecycleOwner) context, result -> {
            showJoinResult(result);
        });
    }

    private void showJoinResult(String result){
        // A null result shows no dialog.
        if(result!=null) {
            new CFAlertDialog.Builder(context)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Join Group")
                    .setMessage(result)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * Binds the data to the view holder
     */
    @Override
    public void onBindViewHolder(GroupViewHolder viewHolder, int i) {
        bindGroup(viewHolder, i);
    }

    /**
     * inflates the item layout and creates a new view holder for it
     * @return a viewholder of a particular inflated view
     */
    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        currentView = LayoutInflater.from(context).inflate(R.layout.group_list_item, viewGroup, false);
        return new GroupViewHolder(currentView);
    }

    /**
     * @return number of groups, or 0 when there is no list
     */
    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        FeedItem item = groups.get(position);
        // A null entry falls back to its position as view type.
        return item != null ? item.getViewType() : position;
    }

    @Override
    public long getItemId(int i) {
        // the position serves as the id
        return i;
    }
}
