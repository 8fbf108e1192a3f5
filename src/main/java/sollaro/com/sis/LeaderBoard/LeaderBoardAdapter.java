/*
 * Binds a list of FeedItems into rows and opens a profile screen on a tap, passing the row's user
 * fields as intent extras. The rank shown comes only from the row's position, so the list order is
 * the ranking. The picture url is built from a stored base link plus the item's picture path.
 */
package sollaro.com.sis.LeaderBoard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedSectionNSegregated.activity.FeedProfileActivity;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.R;

/**
 * A ranked list of users (the user search results): picture, name and rank; a tap opens the
 * user's profile.
 */
public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.UserHolder> {
    private final Context context;
    private final List<FeedItem> users;
    private final Activity activity;

    public LeaderBoardAdapter(Context context, List<FeedItem> users, Activity activity) {
        this.context = context;
        this.users = users;
        this.activity = activity;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(context).inflate(R.layout.leader_board_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        final FeedItem item = users.get(position);
        holder.nameText.setText(item.getUserName());
        // Positions are 0-based, so the row at position 0 shows "#1".
        holder.rankText.setText("#" + (position + 1));
        // The url is the stored "dplink" prefix followed by the item's picture path. Glide loads
        // it asynchronously and circle-crops it, and a new load into the same view replaces one
        // still pending from a recycled row.
        Glide.with(context)
                .load(ISharedPreferenceUtil.getInstance().getString("dplink") + item.getProfilePic())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.avatar);
        holder.itemView.setOnClickListener(v -> {
            // The constructor's context starts the profile screen with no new-task flag, so it
            // must be an activity context.
            Intent intent = new Intent(context, FeedProfileActivity.class);
            intent.putExtra("userId", item.getUserId());
            // The signed-in user's id is read from preferences at click time, not at bind time.
            intent.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
            intent.putExtra("userName", item.getUserName());
            intent.putExtra("dp", item.getProfilePic());
            intent.putExtra("cover", item.getCover());
            intent.putExtra("description", item.getDescription());
            intent.putExtra("points", item.getPoints());
            intent.putExtra("count", item.getCollCount());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return users == null ? 0 : users.size();
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nameText;
        final TextView rankText;

        UserHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.leader_board_avatar);
            nameText = view.findViewById(R.id.leader_board_name);
            rankText = view.findViewById(R.id.leader_board_rank);
        }
    }
}
