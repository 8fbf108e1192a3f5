/*
 * Binds a list of group FeedItems to rows that show the group name, a subtitle, a battle marker
 * and a round cover image. getView reuses recycled rows through a ViewHolder kept in the view tag.
 * It also reads the image URL prefix from the default shared preferences on each call. Tapping the
 * name, the subtitle or the image opens GridsActivity for battle types "0" and "1" and
 * GridsBattleActivity for any other type, passing the item's group fields as intent extras.
 */
package sollaro.com.sis.Groups;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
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

import sollaro.com.sis.FeedItem;
import sollaro.com.sis.Groups.activity.GridsActivity;
import sollaro.com.sis.Groups.activity.GridsBattleActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class GroupAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list object; the adapter only reads it, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    private List<FeedItem> feedItems;
    SharedPrefs sharedPrefs;
    /**
     * Prefix for cover image URLs, read again from the "imglink" preference in every getView call.
     */
    String imglink;
    SharedPreferences preferences;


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
    public long getItemId(int location) {
        // Row ids are the positions themselves, so a row's id changes when items are inserted or
        // removed ahead of it.
        return location;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is created on each call, but it is replaced by the tagged holder when a
        // recycled row is passed in.
        ViewHolder holder = new ViewHolder();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        imglink = preferences.getString("imglink", "");

        final FeedItem item = feedItems.get(position);


        // Only a freshly inflated row looks up its child views; a recycled row gets them from the
        // holder stored as its tag.
        if (convertView == null) {
            // Getting the Views
            convertView = LayoutInflater.from(activity).inflate(R.layout.single_item, parent, false);
            holder.txtName = convertView.findViewById(R.id.aNametxt);
            holder.txtVersion = convertView.findViewById(R.id.aVersiontxt);
            holder.icon = convertView.findViewById(R.id.appIconIV);
            holder.icon2 = convertView.findViewById(R.id.appIconIVx);
            holder.battle = convertView.findViewById(R.id.battlecheck);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Populate your data into the view objects
        holder.txtName.setText(StringEscapeUtils.unescapeJava(item.getName()));
        // The subtitle shows the meme text as it is, while the name just above is run through
        // unescapeJava, so escape sequences stored in the name are shown as their characters.
        holder.txtVersion.setText(item.getMeme());

        // Battle type "2" shows the battle marker and any other value hides it; both cases set
        // visibility because a recycled row may still carry the other state.
        if (item.getBattleType().equals("2")) {
            holder.battle.setVisibility(View.VISIBLE);
        } else {
            holder.battle.setVisibility(View.GONE);
        }

        // Seen "0" marks an unseen group, which gets a bold name, the placeholder image and a
        // visible second icon tagged "si". Otherwise the second icon is made invisible, keeping
        // its space, and the name is set back to normal, again because rows are recycled.
        if (item.getSeen().equals("0")) {
            holder.txtName.setTypeface(null, Typeface.BOLD);
            holder.icon.setImageResource(R.drawable.img);
            holder.icon2.setVisibility(View.VISIBLE);
            holder.icon2.setTag("si");
        } else {
            holder.icon2.setVisibility(View.INVISIBLE);
            holder.txtName.setTypeface(null, Typeface.NORMAL);
        }


        // Glide loads imglink plus the cover value, cropped to a circle, into the icon; for unseen
        // rows it replaces the placeholder set above once the image arrives.
        Glide.with(activity).load(imglink + item.getCoverPic()).apply(RequestOptions.circleCropTransform()).into(holder.icon);


        // Battle type "0" or "1" opens GridsActivity with the battle type as "gtype"; any other
        // value opens GridsBattleActivity, which also gets getBattle() as "battlestatus". Both
        // send "gid" from getBr(), "ada" from getStatus(), "des" the description, "dp" the cover,
        // "nam" the shown name, "memtype" from getMemb() and "link" the link.
        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getBattleType().equals("0") || item.getBattleType().equals("1")) {
                    Intent profile = new Intent(activity, GridsActivity.class);
                    String glink = item.getBr();
                    String ktn = item.getStatus();
                    String lnk = item.getName();
                    String ddp = item.getCoverPic();
                    String nabaya = item.getDesc();
                    String memb = item.getMemb();
                    String battleType = item.getBattleType();
                    profile.putExtra("gid", glink);
                    profile.putExtra("ada", ktn);
                    profile.putExtra("des", nabaya);
                    profile.putExtra("dp", ddp);
                    profile.putExtra("nam", lnk);
                    profile.putExtra("memtype", memb);
                    profile.putExtra("gtype", battleType);
                    profile.putExtra("link", item.getLink());
                    activity.startActivity(profile);
                } else {
                    Intent profile = new Intent(activity, GridsBattleActivity.class);
                    String glink = item.getBr();
                    String ktn = item.getStatus();
                    String lnk = item.getName();
                    String ddp = item.getCoverPic();
                    String nabaya = item.getDesc();
                    String memb = item.getMemb();
                    String battleType = item.getBattle();
                    profile.putExtra("gtype", item.getBattleType());
                    profile.putExtra("gid", glink);
                    profile.putExtra("ada", ktn);
                    profile.putExtra("des", nabaya);
                    profile.putExtra("dp", ddp);
                    profile.putExtra("nam", lnk);
                    profile.putExtra("memtype", memb);
                    profile.putExtra("battlestatus", battleType);
                    profile.putExtra("link", item.getLink());
                    activity.startActivity(profile);
                }

            }
        });


        // The subtitle tap repeats the name tap's choice of screen and its extras, so both targets
        // lead to the same place.
        holder.txtVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getBattleType().equals("0") || item.getBattleType().equals("1")) {
                    Intent profile = new Intent(activity, GridsActivity.class);
                    String glink = item.getBr();
                    String ktn = item.getStatus();
                    String lnk = item.getName();
                    String ddp = item.getCoverPic();
                    String nabaya = item.getDesc();
                    String memb = item.getMemb();
                    String battleType = item.getBattleType();
                    profile.putExtra("gid", glink);
                    profile.putExtra("ada", ktn);
                    profile.putExtra("des", nabaya);
                    profile.putExtra("dp", ddp);
                    profile.putExtra("nam", lnk);
                    profile.putExtra("memtype", memb);
                    profile.putExtra("gtype", battleType);
                    profile.putExtra("link", item.getLink());
                    activity.startActivity(profile);
                } else {
                    Intent profile = new Intent(activity, GridsBattleActivity.class);
                    String glink = item.getBr();
                    String ktn = item.getStatus();
                    String lnk = item.getName();
                    String ddp = item.getCoverPic();
                    String nabaya = item.getDesc();
                    String memb = item.getMemb();
                    String battleType = item.getBattle();
                    profile.putExtra("gtype", item.getBattleType());
                    profile.putExtra("gid", glink);
                    profile.putExtra("ada", ktn);
                    profile.putExtra("des", nabaya);
                    profile.putExtra("dp", ddp);
                    profile.putExtra("nam", lnk);
                    profile.putExtra("memtype", memb);
                    profile.putExtra("battlestatus", battleType);
                    profile.putExtra("link", item.getLink());
                    activity.startActivity(profile);
                }
            }
        });


        // The image tap repeats the same navigation again, so any of the three views in a row
        // opens the same screen.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getBattleType().equals("0") || item.getBattleType().equals("1")) {
                    Intent profile = new Intent(activity, GridsActivity.class);
                    String glink = item.getBr();
                    String ktn = item.getStatus();
                    String lnk = item.getName();
                    String ddp = item.getCoverPic();
                    String nabaya = item.getDesc();
                    String memb = item.getMemb();
                    String battleType = item.getBattleType();
                    profile.putExtra("gid", glink);
                    profile.putExtra("ada", ktn);
                    profile.putExtra("des", nabaya);
                    profile.putExtra("dp", ddp);
                    profile.putExtra("nam", lnk);
                    profile.putExtra("memtype", memb);
                    profile.putExtra("gtype", battleType);
                    profile.putExtra("link", item.getLink());
                    activity.startActivity(profile);
                } else {
                    Intent profile = new Intent(activity, GridsBattleActivity.class);
                    String glink = item.getBr();
                    String ktn = item.getStatus();
                    String lnk = item.getName();
                    String ddp = item.getCoverPic();
                    String nabaya = item.getDesc();
                    String memb = item.getMemb();
                    String battleType = item.getBattle();
                    profile.putExtra("gtype", item.getBattleType());
                    profile.putExtra("gid", glink);
                    profile.putExtra("ada", ktn);
                    profile.putExtra("des", nabaya);
                    profile.putExtra("dp", ddp);
                    profile.putExtra("nam", lnk);
                    profile.putExtra("memtype", memb);
                    profile.putExtra("battlestatus", battleType);
                    profile.putExtra("link", item.getLink());
                    activity.startActivity(profile);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds a row's child views so a recycled row need not look them up again; each inflated row
     * gets one holder, stored as its tag.
     */
    private static class ViewHolder {
        TextView txtName, txtVersion, battle;
        ImageView icon, icon2;
    }
}
