/*
 * Shows groups the user can join and sends a join request for the one picked. Each row shows the
 * unescaped group name, the member text and a circle-cropped cover loaded from the stored image
 * base URL. Tapping a row opens a bottom-sheet confirmation. Choosing YES passes the group's gid
 * to joinGroup. joinGroup posts the user ID (read once in the constructor) and the current kernel
 * token through the activity-scoped GroupViewModel, and shows the reply in a second bottom sheet.
 */
package sollaro.com.sis.Groups.adapter;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/**
 * Holds the caller's list as given, without a copy, so getItemCount and bindJoinItem always read
 * its current contents.
 */
public class GroupJoinAdapter extends RecyclerView.Adapter<GroupJoinAdapter.JoinViewHolder> {
    protected class JoinViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView descriptionText;
        ImageView joinIcon;
        TextView titleText;

        public JoinViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.group_join_title);
            descriptionText = view.findViewById(R.id.group_join_sub_title);
            coverImage = view.findViewById(R.id.iv_group_join);
            joinIcon = view.findViewById(R.id.iv_btn_join);
        }
    }

    private AppCompatActivity activity;
    private String currentUserId;
    private String imageBaseUrl;
    /**
     * Read once in the constructor, so a later change to the kernel setting does not reach an
     * adapter that already exists.
     */
    private boolean highlightEnabled;
    private List<GroupDataFeedItems> items;

    public GroupJoinAdapter(final AppCompatActivity activity, final List<GroupDataFeedItems> items) {
        this.activity = activity;
        this.items = items;
        // Captured once, so every join request made through this adapter sends this value as
        // uname.
        this.currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        this.highlightEnabled = MemeKernel.getInstance().isHighlightEnabled();
    }

    /**
     * The argument is the group's gid from onJoinConfirmed; the token is read from the kernel at
     * call time, not cached. The ViewModel is scoped to the activity, so repeated joins share one
     * GroupViewModel, and the returned LiveData is observed with the activity as lifecycle owner.
     */
    private void joinGroup(String link) {
        GroupViewModel viewModel;
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("gid", link);
        params.put("uname", this.currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        viewModel = new ViewModelProvider(this.activity).get(GroupViewModel.class);
        // Each emitted reply goes to showJoinResult, which skips null.
        viewModel.postJpGroup(params).observe(this.activity, s -> {
            showJoinResult(s);
        });
    }

    /**
     * The name is unescaped the same way as the row title. YES starts the join and closes the
     * sheet; NO only closes it.
     */
    private void showJoinConfirm(final GroupDataFeedItems items) {
        new CFAlertDialog.Builder(this.activity).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle("Join Group").setMessage("Do you want to join the group " + CustomStringEscapeUtils.unescape(items.getName()) + "?").addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onJoinConfirmed(items, dialog, which)).addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss()).show();
    }

    private void bindJoinItem(final GroupJoinAdapter.JoinViewHolder holder, int i) {
        // Reread on every bind, so a changed base URL applies to rows bound afterwards. The cover
        // URL is this base followed by the item's dp path.
        this.imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("imglink");
        GroupDataFeedItems item = this.items.get(i);
        // The tint is only applied, never cleared, so recycled rows stay consistent only because
        // the flag is fixed for the adapter's life.
        if (this.highlightEnabled) {
            holder.joinIcon.setColorFilter(this.activity.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
        }
        holder.titleText.setText(CustomStringEscapeUtils.unescape(item.getName()));
        holder.descriptionText.setText(item.getMembers());
        Glide.with(this.activity).load(this.imageBaseUrl + item.getDp()).apply(RequestOptions.circleCropTransform()).into(holder.coverImage);

        // Rebinding on each bind makes a recycled row's click refer to the item it now shows, not
        // an earlier one.
        bindJoinListeners(holder, item);
    }

    private void bindJoinClick(final GroupJoinAdapter.JoinViewHolder holder, final GroupDataFeedItems item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the item, not the position, so the dialog names the group
                // the row showed when last bound.
                GroupJoinAdapter.this.showJoinConfirm(item);
            }
        });
    }

    // Shows the server's reply to the join request
    private void showJoinResult(String message) {
        // A null reply shows no sheet at all.
        if (message != null) {
            new CFAlertDialog.Builder(this.activity).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle("Join Group").setMessage(message).addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss()).show();
        }
    }

    /**
     * The request starts before the dialog closes; its reply arrives later through the observer,
     * independent of this dialog.
     */
    private void onJoinConfirmed(GroupDataFeedItems items, DialogInterface dialog, int which) {
        joinGroup(items.getGid());
        dialog.dismiss();
    }

    private void bindJoinListeners(final GroupJoinAdapter.JoinViewHolder holder, GroupDataFeedItems items) {
        bindJoinClick(holder, items);
    }

    @Override
    public void onBindViewHolder(GroupJoinAdapter.JoinViewHolder holder, int i) {
        bindJoinItem(holder, i);
    }

    @Override
    public GroupJoinAdapter.JoinViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GroupJoinAdapter.JoinViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_join_feed, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        // The base implementation returns NO_ID, since stable ids are not enabled here.
        return super.getItemId(i);
    }

    @Override
    public int getItemViewType(int i) {
        // The base returns 0, so every row uses the one layout from onCreateViewHolder.
        return super.getItemViewType(i);
    }
}
