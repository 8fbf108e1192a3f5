/*
 * Supplies the rows and the name filter for a user-name autocomplete over UserItem entries.
 * getView draws each row from the adapter's current list: the user name with a badge tag chosen by
 * the account's verified code, and a round picture whose address starts with a prefix from the
 * default shared preferences. The filter searches a snapshot taken in the constructor for the
 * typed text anywhere in the user name, ignoring case. It then replaces the adapter's contents
 * with the matches.
 */
package sollaro.com.sis.VideoCommentsSection.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.R;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.searchUser.UserItem;

public class VideoUserAdapter extends ArrayAdapter<UserItem> {

    SharedPreferences preferences;
    String imglink, dplink;
    int resource, textViewResourceId;
    /**
     * items is the same list handed to the superclass, so clear() and add() in publishResults
     * change what getView reads. tempItems is the unfiltered snapshot searched on every pass, so
     * users added to items after construction are never matched.
     */
    List<UserItem> items, tempItems, suggestions;
    Context context;

    public VideoUserAdapter(Context context, int resource, int textViewResourceId, List<UserItem> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        // copy of the full list, used as the source for filtering
        tempItems = new ArrayList<UserItem>(items);
        suggestions = new ArrayList<UserItem>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a null convertView inflates a new one, and every
        // child view is overwritten below either way.
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.autocomplete_layout, parent, false);
        }
        UserItem item = items.get(position);
        if (item != null) {
            TextView lblName = (TextView) view.findViewById(R.id.name_comment);
            TextViewWithImages lblTags = (TextViewWithImages) view.findViewById(R.id.txtStatusMsg_comment);
            ImageView imageViewDp = (ImageView) view.findViewById(R.id.profilePic_comment);
            // Both prefixes are read again on each row draw, so a changed preference shows on the
            // next redraw; a missing key gives an empty prefix.
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            imglink = preferences.getString("imglink", "");
            dplink = preferences.getString("dplink", "");

            // Codes 1 and 3 share the verify tag, 4 and 5 get v2 and v3, and any other code shows
            // the bare name; user ann with code "4" becomes "ann [img src=v2/]".
            if ((items.get(position).getUser().getRow().getVerified().equals("1")) || (items.get(position).getUser().getRow().getVerified().equals("3"))) {
                lblTags.setText(items.get(position).getUser().getRow().getUserName() + " [img src=verify/]");
            } else if ((items.get(position).getUser().getRow().getVerified().equals("4"))) {
                lblTags.setText(items.get(position).getUser().getRow().getUserName() + " [img src=v2/]");
            } else if ((items.get(position).getUser().getRow().getVerified().equals("5"))) {
                lblTags.setText(items.get(position).getUser().getRow().getUserName() + " [img src=v3/]");
            } else {
                lblTags.setText(items.get(position).getUser().getRow().getUserName());
            }
            // A picture value beginning with "null" falls back to the fixed default image on the
            // image server; any other value is appended to the dplink prefix.
            if (!(items.get(position).getUser().getRow().getDisplayPicture().startsWith("null"))) {
                String dp = dplink + items.get(position).getUser().getRow().getDisplayPicture();
                ImageUtil.displayRoundImage(imageViewDp, dp, null);
            } else {
                String dp =BaseUrlFetcher.getImageServerUrl() + "batman.jpg";
                ImageUtil.displayRoundImage(imageViewDp, dp, null);
            }
        }
        return view;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Picking a suggestion inserts the user name alone, without the badge tag shown in the
            // row.
            return ((UserItem) resultValue).getUser().getRow().getUserName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // Each pass builds a new suggestions list, so a pass never changes the list that an
                // earlier pass handed to publishResults.
                suggestions = new ArrayList<UserItem>();
                for (UserItem people : tempItems) {
                    // Both sides are lower-cased, so typing "ANN" matches "joanna" as well as
                    // "Ann".
                    if (people.getUser().getRow().getUserName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(people);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint gives empty results with count 0, which publishResults
                // ignores.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<UserItem> filterList = (ArrayList<UserItem>) results.values;
            // Only a pass with at least one match replaces the list; a pass with no matches leaves
            // the previous rows on screen.
            if (results != null && results.count > 0) {
                clear();
                for (UserItem people : filterList) {
                    add(people);
                    notifyDataSetChanged();
                }
                // filterList is the list built by the matching pass. Clearing it empties that list
                // only after its items have been copied into the adapter.
                filterList.clear();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
