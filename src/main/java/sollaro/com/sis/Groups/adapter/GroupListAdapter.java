/*
 * Lists the user's groups and opens the matching screen when a row is tapped. Binding shows the
 * unescaped name and the item text. The count view appears only for type "2", and items whose seen
 * flag is "0" get a bold title and a badge. The circle-cropped cover is then loaded from the
 * stored image base URL. On tap, types "0" and "1" start GridsActivity and every other type starts
 * GridsBattleActivity, each with the group's fields as intent extras; only the grid path also
 * stores the group name in preferences first.
 */
package sollaro.com.sis.Groups.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.Groups.activity.GridsActivity;
import sollaro.com.sis.Groups.activity.GridsBattleActivity;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.R;

/**
 * Backed directly by the caller's list, so changes to it need the usual RecyclerView notify calls
 * to show up.
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupViewHolder> {
    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView subtitleText;
        ImageView badgeImage;
        TextView countText;
        ImageView coverImage;

        public GroupViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.tv_group_title);
            this.subtitleText = view.findViewById(R.id.tv_group_new);
            this.coverImage = view.findViewById(R.id.iv_gif);
            this.badgeImage = view.findViewById(R.id.iv_badge);
            this.countText = view.findViewById(R.id.group_count_tv);
        }
    }

    private AppCompatActivity activity;
    private String imageBaseUrl;
    private List<GroupDataFeedItems> items;

    public GroupListAdapter(final AppCompatActivity activity, final List<GroupDataFeedItems> items) {
        this.activity = activity;
        this.items = items;
    }

    private void bindGroup(final GroupListAdapter.GroupViewHolder holder, final int i) {
        // Reread on every bind, so a changed base URL takes effect for rows bound afterwards.
        this.imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("imglink");
        GroupDataFeedItems item = this.items.get(i);
        holder.titleText.setText(CustomStringEscapeUtils.unescape(item.getName()));
        holder.subtitleText.setText(item.getText());
        // equals is called on getType, so the type must be non-null. Only exactly "2" shows the
        // count; "02", for example, hides it.
        if (item.getType().equals("2")) {
            holder.countText.setVisibility(View.VISIBLE);
        } else {
            holder.countText.setVisibility(View.GONE);
        }
        // Unseen groups get a bold title and a badge
        if (item.getSeen().equals("0")) {
            holder.titleText.setTypeface(null, Typeface.BOLD);
            // The same view receives the Glide cover load below, which targets this ImageView.
            holder.coverImage.setImageResource(R.drawable.green_dot);
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.badgeImage.setTag("si");
        } else {
            // INVISIBLE, unlike GONE, keeps the badge's space, so seen and unseen rows share one
            // layout.
            holder.badgeImage.setVisibility(View.INVISIBLE);
            holder.titleText.setTypeface(null, Typeface.NORMAL);
        }
        // The cover URL is the base URL followed by the item's dp path, cropped to a circle.
        Glide.with(activity).load(this.imageBaseUrl + item.getDp()).apply(RequestOptions.circleCropTransform()).into(holder.coverImage);


        // Reattached on each bind so a recycled row opens the group it currently shows.
        bindGroupClick(holder, item);
    }

    /**
     * The item is captured when the row is bound, so the tap acts on that item even if the list
     * has since changed.
     */
    private void bindGroupClick(final GroupListAdapter.GroupViewHolder holder, GroupDataFeedItems item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id;
                String adminId;
                String name;
                String dp;
                String description;
                String memeType;
                Intent intent;
                // Types "0" and "1" open the regular grid, any other type the battle screen
                if (item.getType().equals("0") || item.getType().equals("1")) {
                    // Stored as returned by getName, without the unescaping applied to the row
                    // title; the battle path below never writes this key.
                    ISharedPreferenceUtil.getInstance().putString2("groupName", item.getName());
                    intent = new Intent(GroupListAdapter.this.activity, GridsActivity.class);
                    id = item.getGid();
                    adminId = item.getAdmin();
                    name = item.getName();
                    dp = item.getDp();
                    description = item.getDesc();
                    memeType = item.getTypeAlt();
                    String typeAlt = item.getType();
                    intent.putExtra("gId", id);
                    // The admin field travels under the key status. gType carries getType and
                    // memeType carries getTypeAlt.
                    intent.putExtra("status", adminId);
                    intent.putExtra("description", description);
                    intent.putExtra("coverPic", dp);
                    intent.putExtra("name", name);
                    intent.putExtra("memeType", memeType);
                    intent.putExtra("gType", typeAlt);
                    intent.putExtra("link", item.getLink());
                    GroupListAdapter.this.activity.startActivity(intent);
                    // Returning here keeps the battle launch below for the other types only.
                    return;
                }
                // Any type other than "0" or "1", including "2" and a blank value, lands here. The
                // extras match the grid path, plus battleStatus from getBattle.
                intent = new Intent(GroupListAdapter.this.activity, GridsBattleActivity.class);
                id = item.getGid();
                adminId = item.getAdmin();
                name = item.getName();
                dp = item.getDp();
                description = item.getDesc();
                memeType = item.getTypeAlt();
                String status = item.getBattle();
                intent.putExtra("gType", item.getType());
                intent.putExtra("gId", id);
                intent.putExtra("status", adminId);
                intent.putExtra("description", description);
                intent.putExtra("coverPic", dp);
                intent.putExtra("name", name);
                intent.putExtra("memeType", memeType);
                intent.putExtra("battleStatus", status);
                intent.putExtra("link", item.getLink());
                GroupListAdapter.this.activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(GroupListAdapter.GroupViewHolder holder, int i) {
        bindGroup(holder, i);
    }

    @Override
    public GroupListAdapter.GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        return new GroupListAdapter.GroupViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_group_home, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        // The base returns NO_ID, as stable ids are not enabled.
        return super.getItemId(i);
    }
}
