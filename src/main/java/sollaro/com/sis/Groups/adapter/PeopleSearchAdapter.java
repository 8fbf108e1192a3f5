/*
 * Backs a filtered list of people. The Filter matches the typed text against each person's name in
 * a snapshot taken at construction. publishResults then clears the adapter and adds the matches,
 * and getView draws each row with a badge-tagged user name and a round avatar. sourceItems is that
 * fixed snapshot. The list given to ArrayAdapter is the one that clear and add change, and getView
 * reads rows from it by position.
 */
package sollaro.com.sis.Groups.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.People;
import sollaro.com.sis.R;

public class PeopleSearchAdapter extends ArrayAdapter<People> {
    Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // A chosen person is turned into text by user name, though matching uses getName.
            return ((People) resultValue).getUserName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0, so publishResults leaves the
            // list as it is.
            if (constraint != null) {
                // A new filteredItems list is made on every run, so the results object holds a
                // reference to a list that only this run fills.
                filteredItems = new ArrayList<>();
                for (People item : sourceItems) {
                    // Matching is a case-insensitive substring test: typing "an" matches both Ann
                    // and Dana.
                    if (item.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                        filteredItems.add(item);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();

                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<People> filteredList = (ArrayList<People>) results.values;
            // Zero matches also leave the adapter unchanged, so the previous results stay shown
            // instead of an empty list. This check also keeps the null values of a null-constraint
            // run out of the loop.
            if (results.count > 0) {
                clear();
                for (People c : filteredList) {
                    add(c);
                    notifyDataSetChanged();
                }
                // This empties this run's list, which results.values points at, once it has been
                // copied into the adapter.
                filteredList.clear();
            }
        }
    };
    private Context context;
    private int resource;
    private int textViewResourceId;
    /**
     * This is the same list object given to ArrayAdapter, so clear and add in publishResults
     * change it, and getView reads the current matches through it.
     */
    private List<People> originalList;
    /**
     * Copy taken at construction. Every filter run searches it, so an earlier, narrower search
     * never removes people from later ones.
     */
    private List<People> sourceItems;
    private List<People> filteredItems;
    /**
     * These row views and links are fields that each getView call overwrites, so they only hold
     * the last row drawn.
     */
    private ImageView imageView;
    private TextViewWithImages nameView;
    private String imgLink, dpLink;

    public PeopleSearchAdapter(Context context, int resource, int textViewResourceId, List<People> originalList) {
        super(context, resource, textViewResourceId, originalList);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.originalList = originalList;
        this.sourceItems = new ArrayList(originalList);
        this.filteredItems = new ArrayList<>();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is, and the code below only resets its contents.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_people_item_v2, parent, false);
        }
        People tempItem = originalList.get(position);
        if (tempItem != null) {
            nameView = convertView.findViewById(R.id.name_view);
            imageView = convertView.findViewById(R.id.image_view);
            imgLink = ISharedPreferenceUtil.getInstance().getString("imglink");
            dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
            // This is the same badge mapping as the group feed: getVerify "1" or "3" adds verify,
            // "4" adds v2, "5" adds v3, and anything else leaves the bare user name.
            if (tempItem.getVerify().equals("1") || tempItem.getVerify().equals("3"))
                nameView.setText(tempItem.getUserName() + " [img src=verify/]");
            else if (tempItem.getVerify().equals("4"))
                nameView.setText(tempItem.getUserName() + " [img src=v2/]");
            else if (tempItem.getVerify().equals("5"))
                nameView.setText(tempItem.getUserName() + " [img src=v3/]");
            else nameView.setText(tempItem.getUserName());
            // The avatar is loaded from dpLink plus the person's getDp() value and cropped to a
            // circle.
            Glide.with(context)
                    .load(dpLink + tempItem.getDp())
                    .apply(RequestOptions.circleCropTransform())
                    .centerInside()
                    .into(imageView);
        }
        return convertView;
    }
}
