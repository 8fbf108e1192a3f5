/*
 * Binds text feed rows inside an AppCompatActivity, each with an author line carrying a
 * verification marker, a hidden link, an avatar that is loaded only when present, and an optional
 * cover. onBindViewHolder re-reads the "imglink" and "dplink" preferences, fills the holder, and
 * then calls setupClick, which calls attachClickListener. The click path checks for anonymous
 * authors, skips self-taps, and opens ProfileActivity, padding the "count" extra for single-digit
 * values. Items are kept by reference from the constructor.
 */
package sollaro.com.sis.feed.adapter;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.ProfileSection.dataModel.ProfileSectionDataFeedItem;
import sollaro.com.sis.R;

public class TextFeedAdapter extends RecyclerView.Adapter<TextFeedAdapter.TextFeedViewHolder>{

    /**
     * The activity serves as Glide's lifecycle owner, so requests follow its lifecycle. It is also
     * the context for inflating views, starting intents and showing toasts.
     */
    private AppCompatActivity activity;

    private List<ProfileSectionDataFeedItem> items;
    private String         imageLink;
    private String dpLink;

    public TextFeedAdapter(AppCompatActivity context, List<ProfileSectionDataFeedItem> data) {

        activity = context;
        items = data;
    }

    protected class TextFeedViewHolder extends RecyclerView.ViewHolder {

        TextViewWithImages textWithImages;
        TextView linkText;
        ImageView avatar ;
        FeedImageView coverImage;

        public TextFeedViewHolder(View itemView) {
            super(itemView);

            // The findViewById calls infer their types from the fields, so these ids in
            // text_layout must be these widget types.
            textWithImages = itemView.findViewById(R.id.textUpdate);
            linkText = itemView.findViewById(R.id.linkedText);
            avatar = itemView.findViewById(R.id.AvatarPic);
            coverImage = itemView.findViewById(R.id.coverImg);
        }
    }

    /**
     * One layout, text_layout, serves all rows, and viewType is not used.
     */
    public TextFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the layout view you have created for the list rows here
        View view = LayoutInflater.from(activity).inflate(R.layout.text_layout, parent, false);
        TextFeedViewHolder textViewHolder = new TextFeedViewHolder(view);
        return textViewHolder;
    }

    @Override
    public void onBindViewHolder(final TextFeedViewHolder holder, final int position) {
        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        // Re-read on every bind, so a changed "dplink" preference shows on rows bound afterwards.
        dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        final ProfileSectionDataFeedItem item = items.get(position);


        // The title maps to the marker: "1" or "3" gives verify, "4" gives v2, "5" gives v3, and
        // anything else gives the plain getCreatedDate() text.
        if (item.getTitle().equals("1") ||item.getTitle().equals("3")){
            holder.textWithImages.setText(item.getCreatedDate() + " [img src=verify/]");

        }else if(item.getTitle().equals("4")){
            holder.textWithImages.setText(item.getCreatedDate() + " [img src=v2/]");
        }
        else if(item.getTitle().equals("5")){
            holder.textWithImages.setText(item.getCreatedDate() + " [img src=v3/]");
        }
        else {
            holder.textWithImages.setText(item.getCreatedDate()
            );
        }

        if (item.getDescription()!= null) {

            // The description becomes a self-linking anchor that LinkMovementMethod makes
            // tappable. The view is set to GONE in both branches.
            holder.linkText.setText(Html.fromHtml("<a href=\"" + item.getDescription() + "\">" + item.getDescription() + "</a> "));
            holder.linkText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.linkText.setVisibility(View.GONE);


        }else{
            holder.linkText.setVisibility(View.GONE);
        }

        // Skipped for values starting with "null"; the holder's avatar is then cleared.
        if (!item.getCategoryName().startsWith("null")) {

            // The avatar URL is the "dplink" prefix plus getCategoryName(). The user drawable
            // shows when the load fails.
            Glide.with(activity)
                    .load(dpLink + item.getCategoryName())
                    .centerCrop()
                    .apply(RequestOptions.circleCropTransform())
                    .error(R.drawable.user)
                    .into(holder.avatar);
        } else {
            // Clearing cancels any request still pending for this recycled holder, so an earlier
            // row's avatar cannot arrive later.
            Glide.with(activity).clear(holder.avatar);
        }

        if (!item.getMemeUrl().startsWith("null")) {

            // The cover URL is Constant.D plus getMemeUrl(). Values that begin with "null" hide
            // the cover instead.
            Glide.with(activity).load(Constant.D + item.getMemeUrl())
                    .into(holder.coverImage);
            holder.coverImage.setVisibility(View.VISIBLE);
        }
        else{
            holder.coverImage.setVisibility(View.GONE);
        }
        // Runs last, after all views are filled, and sets a fresh listener that captures this
        // row's item.
        setupClick(holder,item);
    }


    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses RecyclerView's default, which returns NO_ID.
        return super.getItemId(position);
    }

    /**
     * The first listener is replaced at once by the second, which repeats the anonymous and
     * empty-author check before opening a profile.
     */
    private void attachClickListener(final TextFeedViewHolder holder, final ProfileSectionDataFeedItem item) {

        holder.textWithImages.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (item.getRank() != 1
                        &&
                        (item.getCreatedDate().toLowerCase().equalsIgnoreCase("anonymous") || TextUtils.isEmpty(item.getCreatedDate()))) {
                    return;
                }
            }
        });
        holder.textWithImages.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try {
                            // Matching ignores case, so "Anonymous" and "ANONYMOUS" both stop
                            // here, as does an empty author. A rank of 1 lets them through.
                            if (item.getRank() != 1
                                    &&
                                    (item.getCreatedDate().toLowerCase().equalsIgnoreCase("anonymous") || TextUtils.isEmpty(item.getCreatedDate()))) {
                                return;
                            }
                            String userName = ISharedPreferenceUtil.getInstance().getString("userName");

                            // An exact comparison, since substring(0) yields the whole string, so
                            // tapping your own name opens nothing.
                            if (!userName.equals(item.getCreatedDate().substring(0))) {
                                Intent i =new Intent(activity,ProfileActivity.class);
                                // Concatenating "" sends the string "null" when the description is
                                // null.
                                String userId = item.getDescription()+"";
                                String dp = item.getCategoryName();
                                String atUserName = "@" + item.getCreatedDate();
                                String description = item.getUserName();
                                String points = item.getAuthorName();
                                // The share link is used as the count. Unlike the other profile
                                // adapters, no "cover" extra is sent.
                                String count = item.getShareLink();


                                i.putExtra("userId",userId);
                                i.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
                                i.putExtra("dp",dp);
                                i.putExtra("userName",atUserName);
                                i.putExtra("description",description);
                                i.putExtra("verify",item.getTitle());
                                // A count above 9 goes as is, so "12" stays "12", while "7"
                                // becomes "  7" with two leading spaces. A count that is not an
                                // integer makes parseInt throw, and the catch below then shows the
                                // toast without opening the profile.
                                if(Integer.parseInt(count)>9){
                                    i.putExtra("count",""+count);
                                }else{
                                    i.putExtra("count","  "+count);
                                }
                                i.putExtra("points",points);
                                activity.startActivity(i);
                            }
                        }
                        catch(Exception e)
                        {
                            Toast.makeText(activity,"Some error occurred",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Only forwards to attachClickListener.
     */
    private void setupClick(TextFeedViewHolder holder, ProfileSectionDataFeedItem item){

        attachClickListener(holder,item);

    }

}
