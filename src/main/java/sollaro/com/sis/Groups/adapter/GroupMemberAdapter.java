/*
 * Lists a group's members and lets the current user remove a member, promote or demote moderators
 * and open member profiles. Each bind rereads the image base URLs and the current user's ID and
 * name from preferences into fields that the click listeners read later. It then resets the row's
 * icons and shows the leave and moderator controls according to the item's tagline, gid and rank
 * fields. Removal and moderator changes post parameter maps through a GroupViewModel obtained by
 * casting the context to ViewModelStoreOwner and LifecycleOwner. Moderator changes update the row
 * and the item's rank before the server replies.
 */
package sollaro.com.sis.Groups.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.Groups.activity.GroupProfileActivity;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/**
 * The context serves for toasts, Glide, dialogs and starting activities. Several paths cast it to
 * AppCompatActivity, ViewModelStoreOwner or LifecycleOwner, so it has to be an activity of that
 * kind.
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.MemberViewHolder> {
    protected class MemberViewHolder extends RecyclerView.ViewHolder {
        TextViewWithImages nameText;
        ImageView avatarImage;
        ImageView leaveIcon;
        ImageView moderatorIcon;

        public MemberViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.tv_sub_title_feed);
            this.avatarImage = view.findViewById(R.id.avatar);
            this.leaveIcon = view.findViewById(R.id.iv_mod);
            this.moderatorIcon = view.findViewById(R.id.moderator);
        }
    }

    private Context context;
    private String dpBaseUrl;
    private String imageBaseUrl;
    private List<GroupDataFeedItems> items;
    /**
     * Null until the first bind. bindMember sets both before it attaches the listeners that read
     * them.
     */
    private String currentUserId;
    private String currentUserName;

    public GroupMemberAdapter(final Context context, final List<GroupDataFeedItems> items) {
        this.context = context;
        this.items = items;
    }


    /**
     * If the current user ID equals the item's admin field, only a toast shows. Otherwise the
     * request goes out and the row is marked removed at once, without waiting for the reply and
     * without changing the list.
     */
    private void bindLeaveClick(final GroupMemberAdapter.MemberViewHolder holder, final GroupDataFeedItems item) {
        holder.leaveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentUserId.equals(item.getAdmin())) {
                    Toast.makeText(context, "Admin/Moderator cannot leave the group!", Toast.LENGTH_SHORT).show();
                } else {
                    // getTimezone fills the gid argument of leaveGroup.
                    leaveGroup(item.getMemberUid(), item.getTimezone());
                    // Only the views change; the item keeps its data, so rebinding this position
                    // restores the name and icons from the item.
                    holder.leaveIcon.setVisibility(View.GONE);
                    holder.nameText.setText("removed");
                }
            }
        });
    }

    private void bindProfileClick(final GroupMemberAdapter.MemberViewHolder holder, final GroupDataFeedItems item) {
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The catch turns any failure in this block, such as a null name or a context that
                // is not an AppCompatActivity, into a generic toast.
                try {
                    // Opening one's own profile from the member list is skipped
                    if (!currentUserName.equals(item.getName().substring(0))) {
                        Intent intent = new Intent(context, GroupProfileActivity.class);
                        // Concatenating with an empty string turns a null banner URL into the text
                        // "null" instead of failing.
                        String userId = "" + item.getBannerUrl();
                        String dp = item.getPrivacy();
                        String description = item.getDesc();
                        String userName = item.getName();
                        String points = item.getOwnerId();
                        String verify = item.getSummary();
                        String count = item.getLastUpdated();
                        String cover = item.getDp();
                        intent.putExtra("userId", userId);
                        intent.putExtra("currentUserID", currentUserId);
                        intent.putExtra("dp", dp);
                        intent.putExtra("verify", verify);
                        intent.putExtra("count", count);
                        intent.putExtra("points", points);
                        intent.putExtra("cover", cover);
                        intent.putExtra("description", description);
                        intent.putExtra("userName", "@" + userName);
                        // A tap while offline shows the no-internet sheet instead of starting the
                        // profile screen.
                        if (CheckInternet.isConnected((AppCompatActivity) context)) {
                            context.startActivity(intent);
                        } else {
                            CustomDialogBox.showNoInternetSheet((AppCompatActivity) context);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Nothing happens when the current user ID equals the item's admin field. Otherwise a mod0 tag
     * opens the add dialog. A mod1 tag opens the remove dialog only when the item's gid is "1",
     * and shows a toast for any other gid.
     */
    private void bindModeratorClick(final GroupMemberAdapter.MemberViewHolder holder, final GroupDataFeedItems item) {
        holder.moderatorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "mod0" marks a member who can be promoted, "mod1" an existing moderator
                String tag = holder.moderatorIcon.getTag().toString();
                if (!currentUserId.equals(item.getAdmin())) {
                    if (tag.equals("mod0")) {
                        showAddModeratorDialog(item, holder);
                    } else if (item.getGid().equals("1")) {
                        showRemoveModeratorDialog(item, holder);
                    } else {
                        Toast.makeText(context, "A moderator cannot remove other moderators!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Later checks override earlier ones, so their order matters. Example: tagline equal to the
     * user ID and rank "0" shows both icons, with the add image tagged mod0. With rank "2", the
     * icon switches to the remove image tagged mod1 and leave is hidden. Rank "1" does the same
     * and also disables the icon.
     */
    private void bindMember(final GroupMemberAdapter.MemberViewHolder holder, int i) {
        this.dpBaseUrl = ISharedPreferenceUtil.getInstance().getString("dplink");
        this.imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("imglink");
        this.currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        this.currentUserName = ISharedPreferenceUtil.getInstance().getString("userName");
        // Rows are recycled, so visibility and the enabled state are reset before the rank checks.
        holder.moderatorIcon.setVisibility(View.GONE);
        holder.moderatorIcon.setEnabled(true);
        holder.leaveIcon.setVisibility(View.GONE);
        GroupDataFeedItems item = this.items.get(i);
        // equals is called on getTagline and getGid, so both must be non-null. Either match shows
        // both controls and offers promotion.
        if (item.getTagline().equals(this.currentUserId) || item.getGid().equals("1")) {
            holder.leaveIcon.setVisibility(View.VISIBLE);
            holder.moderatorIcon.setVisibility(View.VISIBLE);
            holder.moderatorIcon.setTag("mod0");
            holder.moderatorIcon.setImageResource(R.drawable.ic_add);
        }
        // gid "2" adds only the leave icon and leaves the moderator icon as set above.
        if (item.getGid().equals("2")) {
            holder.leaveIcon.setVisibility(View.VISIBLE);
        }
        // Rank checks run last, so a moderator row hides leave even when the checks above showed
        // it.
        if (item.getRank().equals("1")) {
            holder.moderatorIcon.setVisibility(View.VISIBLE);
            holder.moderatorIcon.setTag("mod1");
            Glide.with(this.context).load(R.drawable.ic_remove_circle).into(holder.moderatorIcon);
            holder.moderatorIcon.setEnabled(false);
            holder.leaveIcon.setVisibility(View.GONE);
        }
        if (item.getRank().equals("2")) {
            holder.moderatorIcon.setVisibility(View.VISIBLE);
            holder.moderatorIcon.setTag("mod1");
            Glide.with(this.context).load(R.drawable.ic_remove_circle).into(holder.moderatorIcon);
            holder.leaveIcon.setVisibility(View.GONE);
        }
        // getSummary must be non-null here. A failure anywhere in this block is caught below,
        // leaving whatever name and avatar the recycled row last showed.
        try {
            if (item.getName() != null) {
                // The appended markup is rendered as a verification badge
                if (item.getSummary().equals("1") || item.getSummary().equals("3")) {
                    holder.nameText.setText(item.getName() + " [img src=verify/]");
                } else if (item.getSummary().equals("4")) {
                    holder.nameText.setText(item.getName() + " [img src=v2/]");
                } else if (item.getSummary().equals("5")) {
                    holder.nameText.setText(item.getName() + " [img src=v3/]");
                } else {
                    holder.nameText.setText(item.getName());
                }
            }
            // The avatar URL joins the dplink base with the item's privacy field.
            Glide.with(this.context).load(this.dpBaseUrl + item.getPrivacy()).centerInside().apply(RequestOptions.circleCropTransform()).into(holder.avatarImage);
        } catch (Exception e) {
            e.getCause();
        }
        if (item.getRank().equals("0")) {
        }
        // All listeners are reattached on each bind so a recycled row acts on its current item.
        bindListeners(holder, item);
    }

    /**
     * Updates the row, the model and the server to moderator. The UI and the model change before
     * the server replies, and only a failed request or a "fail" reply produces a toast.
     */
    private void promoteToModerator(final GroupMemberAdapter.MemberViewHolder holder, final GroupDataFeedItems item, final DialogInterface di, int i) {
        holder.moderatorIcon.setTag("mod1");
        holder.moderatorIcon.setImageResource(R.drawable.ic_remove_circle);
        // Sends type "1" while the local rank becomes "2". A rebind of this row then takes the
        // rank "2" path: remove image, tag mod1, icon still enabled.
        updateModeratorType(item.getMemberUid(), item.getTimezone(), "1");
        item.setRank("2");
        Toast.makeText(this.context, item.getName() + " is a moderator now! He'll be able to add, remove templates and members now!", Toast.LENGTH_LONG).show();
        di.dismiss();
    }

    /**
     * Runs after leaveGroup, despite its name. A null result (the request failed) and "fail" show
     * a toast; any other result is treated as success.
     */
    private void onAddModeratorResult(String result) {
        if (result != null && !result.equals("fail")) {
            return;
        }

        Toast.makeText(this.context, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles replies from updateModeratorType for both promotion and demotion. A null or "fail"
     * reply shows the toast; anything else is silent.
     */
    private void onRemoveModeratorResult(String result) {
        if (result != null && !result.equals("fail")) {
            return;
        }

        Toast.makeText(this.context, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Mirror of promoteToModerator: tag back to mod0 with the add image, type "0" sent and rank
     * set to "0", all before any reply. Rank "0" sets nothing in bindMember, so a rebind shows the
     * add control only if the tagline or gid check matches.
     */
    private void demoteModerator(GroupMemberAdapter.MemberViewHolder holder, final GroupDataFeedItems item, final DialogInterface di, int i) {
        holder.moderatorIcon.setTag("mod0");
        holder.moderatorIcon.setImageResource(R.drawable.ic_add);
        updateModeratorType(item.getMemberUid(), item.getTimezone(), "0");
        item.setRank("0");
        Toast.makeText(this.context, item.getName() + " removed from Moderators", Toast.LENGTH_LONG).show();
        di.dismiss();
    }

    /**
     * Sends the member's uid as uname and the current user ID as both user and admin. The int uid
     * becomes text through String.valueOf; for example, 42 becomes "42".
     */
    private void leaveGroup(int memberUid, String gid) {
        GroupViewModel viewModel;
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("gid", gid);
        params.put("user", this.currentUserId);
        params.put("uname", String.valueOf((memberUid)));
        params.put("admin", this.currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        // Works only when the context is both a ViewModelStoreOwner and a LifecycleOwner, such as
        // an AppCompatActivity; any other context throws ClassCastException at these casts.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) this.context).get(GroupViewModel.class);
        viewModel.leaveGroup(params).observe((LifecycleOwner) this.context, s -> {
            onAddModeratorResult(s);
        });
    }

    /**
     * Same parameters as leaveGroup, except type replaces admin: "1" promotes and "0" demotes.
     */
    private void updateModeratorType(int memberUid, String gid, String type) {
        GroupViewModel viewModel;
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("gid", gid);
        params.put("user", this.currentUserId);
        params.put("uname", String.valueOf((memberUid)));
        params.put("type", type);
        params.put("token", MemeKernel.getInstance().getToken());
        viewModel = new ViewModelProvider((ViewModelStoreOwner) this.context).get(GroupViewModel.class);
        viewModel.postMod(params).observe((LifecycleOwner) this.context, s -> {
            onRemoveModeratorResult(s);
        });
    }


    /**
     * Four views get listeners: leave icon, moderator icon, avatar and name.
     */
    private void bindListeners(final GroupMemberAdapter.MemberViewHolder holder, final GroupDataFeedItems item) {
        bindLeaveClick(holder, item);
        bindModeratorClick(holder, item);
        bindProfileClick(holder, item);
        bindNameClick(holder, item);
    }


    /**
     * Follows the same flow as the avatar listener, so tapping the name or the avatar opens the
     * same profile with the same extras.
     */
    private void bindNameClick(final GroupMemberAdapter.MemberViewHolder holder, final GroupDataFeedItems item) {
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // substring(0) returns the whole name, so this is a plain equality test. A
                    // null name throws and lands in the catch.
                    if (!currentUserName.equals(item.getName().substring(0))) {
                        Intent intent = new Intent(context, GroupProfileActivity.class);
                        String userId = "" + item.getBannerUrl();
                        String dp = item.getPrivacy();
                        String description = item.getDesc();
                        String userName = item.getName();
                        String points = item.getOwnerId();
                        String count = item.getLastUpdated();
                        String verify = item.getSummary();
                        String cover = item.getDp();
                        intent.putExtra("userId", userId);
                        intent.putExtra("currentUserID", currentUserId);
                        intent.putExtra("dp", dp);
                        intent.putExtra("count", count);
                        intent.putExtra("verify", verify);
                        intent.putExtra("points", points);
                        intent.putExtra("cover", cover);
                        intent.putExtra("description", description);
                        intent.putExtra("userName", "@" + userName);
                        if (CheckInternet.isConnected((AppCompatActivity) context)) {
                            context.startActivity(intent);
                        } else {
                            CustomDialogBox.showNoInternetSheet((AppCompatActivity) context);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * ADD passes the dialog to promoteToModerator, which closes it after updating; CANCEL only
     * closes.
     */
    public void showAddModeratorDialog(final GroupDataFeedItems item, final GroupMemberAdapter.MemberViewHolder holder) {
        new CFAlertDialog.Builder(this.context).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle("Add Moderator").setMessage("Do you want to add " + item.getName() + " as the Moderator of this group? \n\nModerators have the ability to update group picture, name, description, add-remove templates and manage other members.").addButton("ADD", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> promoteToModerator(holder, item, dialog, which)).addButton("CANCEL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss()).show();
    }

    @Override
    public void onBindViewHolder(GroupMemberAdapter.MemberViewHolder holder, int i) {
        bindMember(holder, i);
    }

    @Override
    public GroupMemberAdapter.MemberViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        return new GroupMemberAdapter.MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_member_feed, parent, false));
    }


    public void showRemoveModeratorDialog(final GroupDataFeedItems item, final GroupMemberAdapter.MemberViewHolder holder) {
        // REMOVE passes the dialog to demoteModerator, which closes it after updating; CANCEL only
        // closes.
        new CFAlertDialog.Builder(this.context).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle("Remove Moderator").setMessage("Do you want to remove " + item.getName() + " as the Moderator of this group?").addButton("REMOVE", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> demoteModerator(holder, item, dialog, which)).addButton("CANCEL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss()).show();
    }


    @Override
    public int getItemCount() {
        // Counts the caller's list directly, which is not copied, so changes to it need notify
        // calls to reach the view.
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The base returns NO_ID, since stable ids are not enabled.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The base returns 0, so every row inflates group_member_feed.
        return super.getItemViewType(position);
    }
}
