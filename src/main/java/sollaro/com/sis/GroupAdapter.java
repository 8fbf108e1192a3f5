package sollaro.com.sis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import sollaro.com.sis.Groups.activity.GridsActivity;

/**
 * Adapter for a ListView of groups. Tapping the name, the preview text or the icon opens Grids for
 * that group.
 */
public class GroupAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<FeedItem> feedItems;
    SharedPrefs sharedPrefs;



    /**
     * The list is kept by reference, so callers must call notifyDataSetChanged after changing it.
     * sharedPrefs and inflater are never assigned here.
     */
    public GroupAdapter(Activity activity, List<FeedItem> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when the list changes.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A new holder is built on every call. When a row is recycled, it is replaced by the one
        // stored in the row's tag.
        ViewHolder holder = new ViewHolder();

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.single_item, parent, false);

            holder.txtName = (TextView) convertView.findViewById(R.id.aNametxt);
            holder.txtVersion = (TextView) convertView.findViewById(R.id.aVersiontxt);
            holder.icon = (ImageView) convertView.findViewById(R.id.appIconIV);
           holder.icon2 = (ImageView) convertView.findViewById(R.id.appIconIVx);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final FeedItem item = feedItems.get(position);

        holder.txtName.setText(StringEscapeUtils.unescapeJava(item.getName()));
        holder.txtVersion.setText(item.getMeme());
        // Seen "0" marks the group as unread: bold name, default icon and a visible marker.
        // getSeen must not be null here. The read branch does not reset the icon image; the Glide
        // load below replaces it.
        if(item.getSeen().equals("0")) {
            holder.txtName.setTypeface(null, Typeface.BOLD);
            holder.icon.setImageResource(R.drawable.img);
            holder.icon2.setVisibility(View.VISIBLE);
            holder.icon2.setTag("si");
        }
        else {
            holder.icon2.setVisibility(View.INVISIBLE);
            holder.txtName.setTypeface(null, Typeface.NORMAL);
        }


        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.drawable.close);

        // Cover images come from the simg path and are cropped to a circle. The RequestOptions
        // built above are not passed to this load.
        Glide.with(activity)
                .load("https://backend.example/simg/"+item.getCoverPic()).apply(RequestOptions.circleCropTransform()).into(holder.icon);
        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The three click listeners send the same extras. The keys gid, ada, des, dp, nam
                // and link must stay in sync with what Grids reads, so change all three together.
                Intent intent= new Intent(activity, GridsActivity.class);

                String gni = item.getBr();

                String dp = item.getCoverPic();
                String ida = item.getStatus();
                String nam =  item.getName();
                String des =  item.getDesc();

                intent.putExtra("gid", gni);
                intent.putExtra("ada", ida);
                intent.putExtra("des", des);
                intent.putExtra("dp", dp);
                intent.putExtra("nam", nam);
                intent.putExtra("link", item.getLink());
                activity.startActivity(intent);


            }
        });

        holder.txtVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent= new Intent(activity, GridsActivity.class);

                String gni = item.getBr();

                String dp = item.getCoverPic();
                String ida = item.getStatus();
                String nam =  item.getName();
                String des =  item.getDesc();

                intent.putExtra("gid", gni);
                intent.putExtra("ada", ida);
                intent.putExtra("des", des);
                intent.putExtra("dp", dp);
                intent.putExtra("nam", nam);
                intent.putExtra("link", item.getLink());
                activity.startActivity(intent);


            }
        });

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent= new Intent(activity, GridsActivity.class);

                String gni = item.getBr();

                String dp = item.getCoverPic();
                String ida = item.getStatus();
                String nam =  item.getName();
                String des =  item.getDesc();

                intent.putExtra("gid", gni);
                intent.putExtra("ada", ida);
                intent.putExtra("des", des);
                intent.putExtra("dp", dp);
                intent.putExtra("nam", nam);
                intent.putExtra("link", item.getLink());
                activity.startActivity(intent);


            }
        });


        return convertView;
    }
    /**
     * Static class to use the "view holder" method of increasing ListView performance
     */
    private static class ViewHolder {
        TextView txtName;
        TextView txtVersion;
        ImageView icon;
        ImageView icon2;
    }
}
