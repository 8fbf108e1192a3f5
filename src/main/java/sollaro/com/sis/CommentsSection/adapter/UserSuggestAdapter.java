/*
 * Supplies user suggestions for an autocomplete field and renders each row with the avatar and the
 * user name plus a verification tag. Typed text filters a snapshot of all users by
 * case-insensitive substring match on the user name. publishResults replaces the adapter's
 * contents with the matches, so each new query still searches every user held in allUsers.
 * Choosing a suggestion inserts the bare user name through convertResultToString.
 */
package sollaro.com.sis.CommentsSection.adapter;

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
import sollaro.com.sis.CommentsSection.dataModel.searchUser.UserItem;
import sollaro.com.sis.R;

public class UserSuggestAdapter extends ArrayAdapter<UserItem>{

    private Context context;
    private List<UserItem> users;
    /**
     * Copy taken in the constructor; every filter pass searches it, so items added to the adapter
     * later are never matched.
     */
    private List<UserItem> allUsers;
    /**
     * Replaced on every filter pass and cleared after publishing, so a result list must not be kept
     * after publishResults.
     */
    private List<UserItem> filteredUsers;
    /**
     * Reused by getView for whichever row it is building, so they point at the last row's views.
     */
    private ImageView avatarView;
    private TextViewWithImages nameView;
    private String imageLink;
    private String dpLink;

    public UserSuggestAdapter(Context context, List<UserItem> users) {
        super(context, 0, users);
        this.context = context;
        this.users = users;
        this.allUsers = new ArrayList<>(users);
        this.filteredUsers = new ArrayList<>();
    }

    @Override
    public Filter getFilter(){ return userFilter;}

    Filter userFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The completion text is the bare name, without the verification tag shown in the row.
            return ((UserItem)resultValue).getUser().getRow().getUserName();
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0, which publishResults ignores,
            // leaving the previous suggestions in place.
            if(constraint != null){
                filteredUsers = new ArrayList<>();
                for(UserItem item : allUsers){
                    //added to the suggestion if name contains the constraint (ignore case)
                    if((item.getUser().getRow().getUserName()).toLowerCase().contains(constraint.toString().toLowerCase()))
                        filteredUsers.add(item);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredUsers;
                filterResults.count = filteredUsers.size();
                return filterResults;
            }
            else{
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<UserItem> filterList = (ArrayList<UserItem>) results.values;
            // With no matches the count is 0 and the old suggestions stay. Clearing filterList
            // afterwards also empties filteredUsers, as both name the same list.
            if(results.count > 0){
                clear();
                for (UserItem item : filterList){
                    add(item);
                    notifyDataSetChanged();
                }
                filterList.clear();
            }

        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Return a view with an ImageView and a TextView for the user's profile picture and name
        UserItem user = users.get(position);
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.user_suggest, parent, false);
        }

        if (user != null) {
            //---find the views to populate---
            nameView = convertView.findViewById(R.id.userTitle);
            avatarView = convertView.findViewById(R.id.userImage);

            //dp and image links
            imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
            dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");

            // Same verified codes as the comment rows: 1 and 3 share one tag, 4 and 5 have their
            // own, others show the plain name.
            if (user.getUser().getRow().getVerified().equals("1") || user.getUser().getRow().getVerified().equals("3")) {
                nameView.setText(user.getUser().getRow().getUserName() + " [img src=verify/]");
            } else if(user.getUser().getRow().getVerified().equals("4")) {
                nameView.setText(user.getUser().getRow().getUserName() + " [img src=v2/]");

            } else if(user.getUser().getRow().getVerified().equals("5")) {
                nameView.setText(user.getUser().getRow().getUserName() + " [img src=v3/]");
            } else {
                nameView.setText(user.getUser().getRow().getUserName());
            }
            //set user dp
            Glide.with(context).load(dpLink+user.getUser().getRow().getDisplayPicture()).apply(RequestOptions.circleCropTransform()).centerInside().into(avatarView);
        }

        return convertView;
    }

}
