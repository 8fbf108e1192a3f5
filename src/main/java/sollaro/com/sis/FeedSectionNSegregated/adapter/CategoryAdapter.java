/*
 * Shows a grid of categories, each with its image and name, and lets the user select or deselect
 * one by tapping its thumbnail. The selected set is one comma-led string, such as ",Art,Music",
 * stored under the "category" preference key. Each bind rereads that string to dim the thumbnail
 * and show the check icon for saved names. Each tap checks the in-memory copy, flips the state and
 * writes the new string back. Fields such as selectedState are shared by all rows and are
 * recomputed before they are used, not kept per item.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.content.Context;
import android.os.StrictMode;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private List<HomeDataFeedItem> items;
    private Context context;
    /**
     * Scratch value shared by every row: each bind sets it, and each click sets it again before
     * testing it, so no row's state carries over from an earlier call.
     */
    private int selectedState;
    private String imageLink;
    private String selectedNames = "";
    /**
     * Comma-led list of saved names, reloaded from preferences on each bind and then edited in
     * place by clicks; the leading comma lets the "," + name + "," test match the first entry too.
     */
    private String savedCategories = "";
    private String allCategories = "";
    private int selectedCount = 0;
    private int selectionTotal = 0;
    private Vibrator vibrator;


    public CategoryAdapter(Context context, List<HomeDataFeedItem> items) {
        this.items = items;
        this.context = context;

    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_grid_item, parent, false);
        return new CategoryViewHolder(view);
    }


    private void bindHolder(CategoryViewHolder holder, int position) {


        // Preference values are reread on every bind, so the image base link and the saved list
        // come from the latest stored values at bind time.
        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        Log.i("IMGLINK", "-----------image link--" + imageLink);
        savedCategories = ISharedPreferenceUtil.getInstance().getString("category");
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);


        HomeDataFeedItem item = items.get(position);

        holder.titleText.setText(item.getCategoryName());

        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.loading_shape);
        // The image URL is the stored base link followed by the item's image path, and the loading
        // shape shows until Glide finishes.
        Glide.with(context).load(imageLink+item.getImage()).placeholder(R.drawable.loading_shape).fitCenter().into(holder.thumbnail);

        // Matching is by whole comma-delimited name, so only saved names themselves show as selected.
        if ((savedCategories + ",").contains("," + item.getCategoryName() + ",")) {
            holder.thumbnail.setAlpha(0.50f);
            holder.checkIcon.setVisibility(View.VISIBLE);
            selectedState = 1;
        } else {
            holder.thumbnail.setAlpha(1f);
            holder.checkIcon.setVisibility(View.GONE);
            selectedState = 0;
        }

        // Relaxes StrictMode for the calling thread, so from here on disk or network work on that
        // thread is no longer flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        bindCategoryItem(holder,item,vibrator);

    }


    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    private void bindCategoryItem(@NonNull final CategoryViewHolder holder,HomeDataFeedItem item,Vibrator vibrator) {
        setCategoryClickListener(holder,item,vibrator);

    }


    private void setCategoryClickListener(CategoryViewHolder holder,HomeDataFeedItem item,Vibrator vibrator) {
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with savedCategories ",Art", a tap on "Music" builds ",Art," which
                // lacks ",Music,", so the select branch runs and the list becomes ",Art,Music".
                if ((savedCategories + ",").contains("," + holder.titleText.getText() + ",")) {
                    selectedState = 1;
                } else {
                    selectedState = 0;
                }
                if (selectedState == 0) {
                    holder.thumbnail.setAlpha(0.50f);
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    selectedState = 1;
                    selectedNames = selectedNames + "," + holder.titleText.getText();
                    // Built before savedCategories gains the new name, so it joins the old saved
                    // list with every name tapped so far.
                    allCategories = savedCategories + selectedNames;
                    savedCategories = savedCategories + "," + holder.titleText.getText();
                    vibrator.vibrate(20);
                    // Counts net taps made through this adapter; names saved before it was built
                    // start out uncounted.
                    selectionTotal = selectionTotal + 1;
                    setSelectedCount(selectionTotal);
                    // Stores the new list under the "category" key, the same key bindHolder reads
                    // on each bind.
                    ISharedPreferenceUtil.getInstance().putString2("category", savedCategories);
                    // Any failure while building or sending the analytics event is swallowed, so
                    // the selection made above still stands.
                    try {
                        JSONObject attData = new JSONObject();


                        attData.put("category", holder.titleText.getText());

                        AttributionService.trackEvent("Categories", attData);
                    } catch (Exception e) {
                    }


                } else if (selectedState == 1) {
                    holder.thumbnail.setAlpha(1f);
                    holder.checkIcon.setVisibility(View.GONE);
                    selectedState = 0;
                    // Removes comma plus the whole name; a longer name that starts with it is kept.
                    selectedNames = removeName(selectedNames, holder.titleText.getText());
                    savedCategories = removeName(savedCategories, holder.titleText.getText());
                    allCategories = savedCategories + selectedNames;
                    vibrator.vibrate(20);
                    ISharedPreferenceUtil.getInstance().putString2("category", savedCategories);
                    selectionTotal = selectionTotal - 1;
                    setSelectedCount(selectionTotal);
                }
            }
        });
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextViewWithImages titleText;
        RoundedImageView thumbnail;
        ImageView checkIcon;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            thumbnail = (RoundedImageView) itemView.findViewById(R.id.thumbnail);
            titleText = (TextViewWithImages) itemView.findViewById(R.id.titleText);
            checkIcon = (ImageView) itemView.findViewById(R.id.checkIcon);
        }
    }

    public void setSelectedCount(int count) {
        this.selectedCount = count;
    }

    /**
     * Example: list ",Art,Music" and name "Art" gives ",Art,Music,", the replace yields ",Music,",
     * and dropping the added trailing comma returns ",Music"; an empty list comes back empty.
     */
    private String removeName(String list, CharSequence name) {
        String result = (list + ",").replace("," + name + ",", ",");
        return result.substring(0, result.length() - 1);
    }


}
