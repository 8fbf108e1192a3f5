/*
 * Shows category tiles, each an image with a name, and lets the user select or deselect one by
 * tapping its image. The selection is one comma-joined string of names with a leading comma, such
 * as ",Art,Music". It is written to the "category" preference after every tap, and read back from
 * there on every bind, so a tile is drawn dimmed with a check mark when its name is in the stored
 * string. Each tap also changes a running count, which is copied into a static total.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.content.Context;
import android.os.StrictMode;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.R;

public class CategorySelectAdapter extends RecyclerView.Adapter<CategorySelectAdapter.CategoryViewHolder> {

    private List<HomeDataFeedItem> items;
    private String selectedNames = "";
    /**
     * Always has the leading-comma form, such as ",Art,Music". The contains checks and removeName
     * depend on that form. On every bind it is overwritten from the preference.
     */
    private String selectedCategories = "";
    private String combinedNames = "";
    /**
     * A single field shared by every row. Each click sets it again from the selection string
     * before reading it, so the value left by the last bind is never used.
     */
    private int selectedFlag;
    /**
     * Static, so one value is shared by every instance of this adapter. Only setSelectionTotal
     * writes it.
     */
    private static int selectionTotal;
    /**
     * Adds one for each select tap and takes one away for each deselect tap in this adapter
     * instance. It starts at 0 even when the stored preference already lists categories.
     */
    private int selectionCount = 0;
    private Context context;
    private String imageLink;
    private Vibrator vibrator;

    public CategorySelectAdapter(Context context, List<HomeDataFeedItem> items) {
        this.items = items;
        this.context = context;
    }

    private void bindItemClick(final CategoryViewHolder holder, final HomeDataFeedItem item, Vibrator vibrator) {

        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whole-name match against the comma-joined string.
                if ((selectedCategories + ",").contains("," + holder.nameView.getText() + ",")) {
                    // Example: with ",Art,Music", appending a comma gives ",Art,Music,". That
                    // contains ",Music,", so tapping Music counts as already selected. It does not
                    // contain ",Mus,", so tapping Mus does not.
                    selectedFlag = 1;
                } else {
                    selectedFlag = 0;
                }

                if (selectedFlag == 0) {
                    holder.photoView.setAlpha(.5f);
                    holder.checkView.setVisibility(View.VISIBLE);

                    selectedFlag = 1;
                    selectedNames = selectedNames + "," + holder.nameView.getText();
                    combinedNames = selectedCategories + selectedNames;
                    // Appending ",name" keeps the leading-comma form that the whole-name check and
                    // removeName need.
                    selectedCategories = selectedCategories + "," + holder.nameView.getText();

                    vibrator.vibrate(20);

                    //Counting the selection
                    selectionCount = selectionCount + 1;

                    //Storing the selection count in the static field
                    CategorySelectAdapter.setSelectionTotal(selectionCount);
                    // Written on every change because the next bind reloads the selection from
                    // this preference, not from the field.
                    ISharedPreferenceUtil.getInstance().putString2("category", selectedCategories);

                } else {
                    holder.photoView.setAlpha(1.0f);
                    holder.checkView.setVisibility(View.GONE);
                    selectedFlag = 0;
                    // Removes only the whole ",name" entry, leaving longer names that start with it.
                    selectedNames = removeName(selectedNames, holder.nameView.getText());
                    selectedCategories = removeName(selectedCategories, holder.nameView.getText());
                    combinedNames = selectedCategories + selectedNames;

                    vibrator.vibrate(20);
                    ISharedPreferenceUtil.getInstance().putString2("category", selectedCategories);
                    selectionCount = selectionCount - 1;
                    CategorySelectAdapter.setSelectionTotal(selectionCount);
                }
            }
        });
    }


    private void bindCategoryItem(CategoryViewHolder holder, final int position) {

        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        // This read replaces whatever the field held in memory. Nothing is lost because every tap
        // has already saved its change to the preference.
        selectedCategories = ISharedPreferenceUtil.getInstance().getString("category");

        final HomeDataFeedItem categoryItem = items.get(position);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        holder.nameView.setText(categoryItem.getUserName());

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.loading_ph);

        // The "imglink" prefix and the item url are joined with no separator in between.
        Glide.with(context).load(imageLink + categoryItem.getUrl()).apply(options).fitCenter().into(holder.photoView);

        //Dim the categories that are already selected.
        if ((selectedCategories + ",").contains("," + categoryItem.getUserName() + ",")) {
            holder.photoView.setAlpha(.5f);
            holder.checkView.setVisibility(View.VISIBLE);
            selectedFlag = 1;
        } else {
            holder.photoView.setAlpha(1.0f);
            holder.checkView.setVisibility(View.GONE);
            selectedFlag = 0;
        }


        // Sets a permit-all StrictMode policy for the calling thread on every bind. The policy
        // applies to that whole thread, not only to this adapter.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        bindClickListeners(holder, categoryItem, vibrator);

    }

    /**
     * Example: joined ",Art,Music" with name "Art". Adding a comma gives ",Art,Music,". Replacing
     * ",Art," with "," gives ",Music,". Dropping the last character leaves ",Music". If the name
     * is absent, or joined is "", the string comes back unchanged.
     */
    private static String removeName(String joined, CharSequence name) {
        String result = (joined + ",").replace("," + name + ",", ",");
        return result.substring(0, result.length() - 1);
    }

    private void bindClickListeners(CategoryViewHolder holder, final HomeDataFeedItem item, Vibrator vibrator) {
        bindItemClick(holder, item, vibrator);
    }


    //Stores the current selection count.
    public static void setSelectionTotal(int total) {
        CategorySelectAdapter.selectionTotal = total;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindCategoryItem(holder, position);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_category_select, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the position it was
        // created for.
        return position;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView photoView;
        TextViewWithImages nameView;
        ImageView checkView;


        public CategoryViewHolder(View v) {
            super(v);

            photoView = (RoundedImageView) v.findViewById(R.id.img_circle);
            nameView = (TextViewWithImages) v.findViewById(R.id.categories_name);
            checkView = (ImageView) v.findViewById(R.id.img_circle_check);

        }
    }
}
