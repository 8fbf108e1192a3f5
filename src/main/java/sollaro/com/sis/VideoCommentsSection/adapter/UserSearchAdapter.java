/*
 * Supplies user rows, each showing a name with a badge marker and an avatar, to a view that uses
 * the adapter's Filter. The filter matches the typed text, ignoring case, against a copy of the
 * users taken at construction. publishResults replaces the adapter contents with the matches, and
 * clear and add edit the list passed in, which getView reads through items. A chosen suggestion
 * turns back into the plain user name.
 */
package sollaro.com.sis.VideoCommentsSection.adapter;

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
import sollaro.com.sis.R;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.searchUser.UserItem;

public class UserSearchAdapter extends ArrayAdapter<UserItem> {

    private  int resourceId;
    private  int fieldId;
    /**
     * This is the same list handed to the ArrayAdapter superclass, so clear and add in
     * publishResults change it and getView shows the filtered rows.
     */
    private  List<UserItem> items;
    /**
     * A snapshot taken at construction. Filtering always searches it, so narrowing the results
     * never loses users, but later changes to the caller's list are not seen.
     */
    private  List<UserItem> allUsers;
    private  List<UserItem> filteredUsers;
    private  Context context;

    public UserSearchAdapter(Context context, int resource, int textViewResourceId, List<UserItem> objects) {
        super(context, resource,textViewResourceId, objects);
        this.context = context;
        this.resourceId = resource;
        this.fieldId = textViewResourceId;
        this.items = objects;
        this.allUsers = new ArrayList<>(objects);
        this.filteredUsers = new ArrayList<>();
    }

    /**
     * These fields are reassigned on each getView call and only hold the row currently being
     * filled.
     */
    private TextViewWithImages nameView;
    private ImageView avatarView;

    private String imageLink;
    private String displayLink;

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final UserItem item = items.get(position);

        View view = convertView;

        // A new row is inflated only when there is no recycled view to reuse.
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.custom_view_user,parent,false);
        }

        if(item != null) {

            nameView = view.findViewById(R.id.suggestion_name);
            avatarView = view.findViewById(R.id.suggestion_avatar);

            imageLink =  ISharedPreferenceUtil.getInstance().getString("imglink");
            displayLink =  ISharedPreferenceUtil.getInstance().getString("dplink");


            // Same badge codes as the comment list: 1 and 3 add the verify marker, 4 adds v2, 5
            // adds v3, and any other code shows the bare name.
            if(!(item.getUser().getRow().getVerified().equals("1") || item.getUser().getRow().getVerified().equals("3"))) {
                if(item.getUser().getRow().getVerified().equals("4")) {
                    nameView.setText(item.getUser().getRow().getUserName()+" [img src=v2/]");
                }
                else if(item.getUser().getRow().getVerified().equals("5")) {
                    nameView.setText(item.getUser().getRow().getUserName()+" [img src=v3/]");
                }
                else
                    nameView.setText(item.getUser().getRow().getUserName());
            }
            else {
                nameView.setText(item.getUser().getRow().getUserName() + " [img src=verify/]");
            }

            // When the picture path starts with "null", no load is started and the ImageView is
            // left as it was.
            if(!item.getUser().getRow().getDisplayPicture().startsWith("null")) {
                Glide.with(context).load(displayLink+item.getUser().getRow().getDisplayPicture()).apply(RequestOptions.circleCropTransform()).centerInside().into(avatarView);
            }
        }

        return view;
    }

    Filter filter = new Filter() {

        // The chosen suggestion is turned into the plain user name, without the badge marker.
        @Override
        public CharSequence convertResultToString(Object resultValue) {

            return ((UserItem)resultValue).getUser().getRow().getUserName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The match ignores case and finds the text anywhere in the name; for example, "Al"
            // matches both "alice" and "SAL".
            if(constraint != null) {

                filteredUsers = new ArrayList<>();

                for(UserItem item: allUsers) {

                    if(item.getUser().getRow().getUserName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredUsers.add(item);
                    }
                }

                final FilterResults results = new FilterResults();
                results.values = filteredUsers;
                results.count = filteredUsers.size();

                return results;
            }
            else {
                // A null constraint gives a count of 0, so publishResults leaves the current list
                // unchanged.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            List<UserItem> users = (ArrayList<UserItem>)results.values;

            // With no matches, the previous contents stay on screen instead of being cleared.
            if(results.count > 0) {

                clear();

                for(UserItem item: users) {

                    add(item);

                    notifyDataSetChanged();
                }

                // cleared only after iterating, the list is the one being looped over
                users.clear();
            }
        }


    };


}
