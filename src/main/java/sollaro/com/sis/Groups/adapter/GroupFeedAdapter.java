/*
 * Binds group feed posts into RecyclerView rows. Each row shows an image loaded with Glide, an
 * "@"-prefixed name, a bullet-prefixed description and a view count. Tapping an image publishes
 * the whole list through IGroupDataInstance and opens ViewMemesGroupActivity. Long-pressing starts
 * the report flow run by ReportLongClickListener, ReportOptionListener, ReasonSelectListener and
 * ReportSubmitListener. Those listeners share this adapter's context and its package-private
 * reportReason: the reason listener writes it, and the submit listener reads it before calling
 * sendReport. The context must be an activity that is both a ViewModelStoreOwner and a
 * LifecycleOwner, because sendReport casts it to each.
 */
package sollaro.com.sis.Groups.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.Groups.ViewMemesGroupActivity;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.Groups.dataModel.IGroupDataInstance;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class GroupFeedAdapter extends RecyclerView.Adapter<GroupFeedAdapter.FeedViewHolder>  {
    /**
     * The list is held by reference as passed in, so prependItem and the click handler both work
     * on the caller's own list.
     */
    private ArrayList<GroupDataFeedItems> items;
    Context context;
    /**
     * Read once at construction from the "userID" preference; sendReport sends it as both uname
     * and user.
     */
    private String userId;
    private Vibrator vibrator;
    private int imageHeight;
    private String imageBaseUrl;
    /**
     * Null means no reason has been chosen yet. ReportOptionListener resets it to null each time a
     * report sheet opens, ReasonSelectListener sets it, and ReportSubmitListener reads it.
     */
    String reportReason;

    public GroupFeedAdapter(Context context, ArrayList<GroupDataFeedItems> items) {
        this.items = items;
        this.context = context;
        userId = ISharedPreferenceUtil.getInstance().getString("userID");

    }



    @NonNull
    @Override
    public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_feed, parent, false);
        return new FeedViewHolder(v);

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView reuses a holder
        // only for the same position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(final FeedViewHolder holder, final int position ) {

        bindData(holder, position);
    }




    private void bindData(final FeedViewHolder holder, final int position) {
        // The vibrator and the image base URL are looked up again on every bind and kept in
        // fields; the base URL is prefixed to each item's image path.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("imglink");
        final GroupDataFeedItems item = items.get(position);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(R.drawable.ic_img_37e);
        // Integer.parseInt runs outside the try, so a non-numeric category or createdAt throws
        // NumberFormatException and aborts the bind.
        int imageHeightInt = Integer.parseInt(item.getCategory());
        int imageWidthInt = Integer.parseInt(item.getCreatedAt());
        // Scale the image height to the screen width
        try {
            // Example: category "1080", createdAt "720" and a 1440-pixel screen give 720 * 1440 /
            // 1080 = 960. A zero category divides by zero; the ArithmeticException is caught, and
            // imageHeight keeps its previous value.
            imageHeight = (imageWidthInt * getScreenWidth()) / imageHeightInt;

        } catch (Exception e) {
            e.getCause();

        }

        // Only the width is forced to MATCH_PARENT; the height stays as the layout defines it.
        ViewGroup.LayoutParams params = holder.container.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.container.setLayoutParams(params);


        Glide.with(context)
                .load(imageBaseUrl + item.getImageUrl())
                .placeholder(R.drawable.ic_img_37e).into(holder.photo);

        // getLimit supplies the number shown as the view count, for example 12 becomes "12 views".
        int views = item.getLimit();

        String username = CustomStringEscapeUtils.unescape(item.getShortName());

        holder.caption.setText("@" + username);
        holder.subtitle.setText(" \u2022 " + item.getDesc());

        holder.viewCount.setText(views + " views");


        bindListeners(holder, item, vibrator, position);


    }

    private void bindListeners(FeedViewHolder holder, GroupDataFeedItems item, Vibrator vibrator, int position) {
        bindItemClick(holder, item, position);

        bindLongClick(holder, item, vibrator, position);
    }




    /**
     * Looks up the row's five views once per inflated row so binding doesn't search the view tree
     * again.
     */
    protected class FeedViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout container;
        RoundedImageView photo;
        TextViewWithImages caption;
        TextView subtitle;
        TextView viewCount;


        public FeedViewHolder(View itemView) {

            super(itemView);
            photo = itemView.findViewById(R.id.photo_image);
            caption = itemView.findViewById(R.id.item_photo_text);
            subtitle = itemView.findViewById(R.id.item_photo_Subtitle);
            viewCount = itemView.findViewById(R.id.item_text_viewCount);
            container = itemView.findViewById(R.id.group_feed_container);
        }

    }

    /**
     * Inserts at index 0, which moves every existing item up one index; positions captured by
     * click listeners at bind time refer to the old indices until rows are bound again.
     */
    public void prependItem(GroupDataFeedItems item) {


        items.add(0, item);

    }

    /**
     * cid is the post id chosen by the caller, and the token comes from MemeKernel. The
     * GroupViewModel is scoped to the context activity, and its LiveData result is observed with
     * that same activity as lifecycle owner, so each emitted message goes to showMessageDialog.
     */
    final void sendReport(int cid,String reason) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("desc", reason);
        params.put("cid", String.valueOf(cid));
        params.put("uname", userId);
        params.put("user", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider((ViewModelStoreOwner) context).get(GroupViewModel.class).reportChat(params).observe((LifecycleOwner) context, message -> {
            showMessageDialog(message);
        });
    }

    /**
     * A null message shows nothing; otherwise a bottom sheet titled "Meme Chat" appears with a
     * single OKAY button that dismisses it.
     */
    private void showMessageDialog(String message) {
        if (message != null) {
            new CFAlertDialog.Builder(context)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(message)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
        }
    }

    private void bindItemClick(FeedViewHolder holder, final GroupDataFeedItems item, final int position) {
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position travels as a String extra, while memeId and pageNumber are copied
                // from the tapped item.
                Intent intent = new Intent(context, ViewMemesGroupActivity.class);
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("memeId", item.getMemeId());
                intent.putExtra("pageNumber", item.getPageNumber());
                // The full list reaches the next screen through the IGroupDataInstance singleton
                // instead of the intent; it is set just before the activity starts, so it reflects
                // the list at tap time.
                IGroupDataInstance.getInstance().setGroupDataList(items);
                context.startActivity(intent);
            }
        });
    }

    private void bindLongClick(FeedViewHolder holder, final GroupDataFeedItems items, Vibrator vibrator, final int position) {

        // Each bind attaches a new listener holding this row's item, so a report always targets
        // the item currently shown.
        holder.photo.setOnLongClickListener(new ReportLongClickListener(this, vibrator, items));
    }


    public int getScreenWidth() {
        // Resources.getSystem() reports the whole display width in pixels, not the width of the
        // RecyclerView.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();

    }
}
