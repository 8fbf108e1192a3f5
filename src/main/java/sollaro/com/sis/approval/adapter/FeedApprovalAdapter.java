/*
 * Shows the moderation queue from the list handed in, one row per FeedItem, and turns each button
 * press into a post through ApprovalViewModel. Each post carries the item id, a type code ("0"
 * reject, "1" category, "2" language), the user id and the session token. The row is removed after
 * its post starts, and the observer made by orRestore puts it back if the answer is null. The
 * category button first fetches names through DynamicViewModel and then opens a picker. The reject
 * button opens a dialog from RejectDialogListener whose confirm handler calls back into
 * submitRejection and items. The context must be a FragmentActivity, and setChipValues must run
 * before any holder is created.
 */
package sollaro.com.sis.approval.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dd.morphingbutton.MorphingButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.ApprovalsSection.viewModel.ApprovalViewModel;
import sollaro.com.sis.DynamicFragment.DynamicViewModel;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.activity.FeedProfileActivity;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/**
 * RecyclerView adapter for the moderation queue: each row lets a moderator assign a category, mark
 * the post as "Noobie", reject it with a reason, or set its language. Every action removes the row
 * from items and redraws the whole list; if its post then fails, the row comes back.
 */
public class FeedApprovalAdapter extends RecyclerView.Adapter<FeedApprovalAdapter.FeedViewHolder> {

    /**
     * Read again from shared preferences and MemeKernel on every bind, so they hold the values of
     * the latest bind; click handlers and posts use whatever is current when they run.
     */
    private String currentUserId;
    private String imageLink;
    private String displayPicLink;
    /**
     * Package-private, like context and items, so the dialog listeners in this package can read
     * them; darkTheme picks the dialog button colors.
     */
    boolean darkTheme;
    private String currentUserName;
    Context context;
    /**
     * The caller's own list, stored without a copy: removals and re-insertions here change it, and
     * getItemCount follows it.
     */
    List<FeedItem> items;
    /**
     * Both are replaced on every bind, so the picker shown for any row is the one made by the most
     * recent bind.
     */
    private OptionsPickerView optionsPicker;
    private ArrayList<String> categories;
    /**
     * Maps chip label to chip id; each holder's constructor builds its chips from it, so it must
     * be set first.
     */
    private Map<String, Integer> chipValues;

    public FeedApprovalAdapter(Context context, List<FeedItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Posts type "2" with the checked language id. The context is cast to ViewModelStoreOwner and
     * FragmentActivity, and the provider returns the activity's single ApprovalViewModel each
     * time.
     */
    private void submitApproval(final int mid, final String type, final String language) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", String.valueOf(mid));
        params.put("type", type);
        params.put("language", language);
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider((ViewModelStoreOwner)context).
                get(ApprovalViewModel.class)
                .submitAction(params).observe((FragmentActivity) context, orRestore(mid, this::showApprovalMessage));
    }

    /**
     * Posts type "0" with the reason text; it is package-private because RejectConfirmListener
     * calls it.
     */
    final void submitRejection(final int mid, final String type, final String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", String.valueOf(mid));
        params.put("type", type);
        params.put("reason", reason);
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider((ViewModelStoreOwner)context).
                get(ApprovalViewModel.class)
                .submitAction(params).observe((FragmentActivity) context, orRestore(mid, this::showRejectionMessage));

    }

    /**
     * Posts type "1" with a category name; both the picker and the Noobie button use it.
     */
    private void submitCategory(final int mid, final String type, final String category) {

        Map<String, String> params = new HashMap<>();
        params.put("mid", String.valueOf(mid));
        params.put("type", type);
        params.put("category", category);
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());


        new ViewModelProvider((ViewModelStoreOwner)context).
                get(ApprovalViewModel.class)
                .submitAction(params).observe((FragmentActivity) context, orRestore(mid, this::showCategoryMessage));
    }

    /**
     * The answer to a decision on the item with this id, which the callers remove only after
     * calling submitX: a failed post (null) puts the item back where it was, undecided again, and
     * tells the user; any other answer goes to show.
     */
    private Observer<String> orRestore(int mid, Observer<String> show) {
        // The index is read now, while the row is still in the list; if no item has this id, show
        // is returned unwrapped and a failure restores nothing.
        for (FeedItem item : items) {
            if (item.getMemeId() == mid) {
                final int index = items.indexOf(item);
                return message -> {
                    if (message != null) {
                        show.onChanged(message);
                        return;
                    }
                    // parseMemes leaves processed unset; only a decision sets it
                    item.setProcessed(null);
                    // Math.min clamps the old index if the list has shrunk meanwhile: index 5 with
                    // 3 items left inserts at the end, at 3.
                    items.add(Math.min(index, items.size()), item);
                    notifyDataSetChanged();
                    Toast.makeText(context, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                };
            }
        }
        return show;
    }

    private void bindCategoryClick(FeedViewHolder holder, FeedItem item, int position) {
        holder.categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Categories are fetched again on every tap, so the picker shows the server's
                // current list.
                loadCategories(item, position);
            }
        });
    }

    private void bindLanguageClick(FeedViewHolder holder, FeedItem item, int position) {
        holder.languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chip ids are the chipValues values, so this sends that id as text; with no
                // chip checked ChipGroup reports View.NO_ID and "-1" is sent. The post starts
                // before removal so orRestore can still find the item.
                submitApproval(item.getMemeId(), "2", String.valueOf(holder.chipGroup.getCheckedChipId()));
                items.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    private void bindRejectClick(FeedViewHolder holder, FeedItem item, int position, CharSequence[] custom) {
        // The listener keeps the adapter, item and position so its confirm handler can post and
        // remove this row.
        holder.rejectButton.setOnClickListener(new RejectDialogListener(this, item, position));
    }

    private void bindNoobieClick(FeedViewHolder holder, FeedItem item, int position) {
        holder.noobieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marking the item processed after the post starts is undone by orRestore if the
                // answer is null.
                submitCategory(item.getMemeId(), "1", "Noobie");
                item.setProcessed("1");
                items.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    private void bindAvatarClick(FeedViewHolder holder, FeedItem item) {
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // substring(1) drops the first character of the post's user name before comparing
                // it with the current user's name, so tapping one's own post opens nothing.
                if (!currentUserName.equals(item.getUserName().substring(1))) {
                    Intent gotoProfile = new Intent(context, FeedProfileActivity.class);
                    // The user id is turned into a string, since every extra here is sent as a
                    // string.
                    String uid = item.getUserId() + "";
                    String description = item.getDescription();
                    String username = item.getUserName();
                    String points = item.getPoints();
                    String count = item.getCount();
                    String verify = item.getVerify();
                    String cover = item.getProfilePic();
                    gotoProfile.putExtra("userId", uid);
                    gotoProfile.putExtra("currentUserID", currentUserId);
                    gotoProfile.putExtra("count", count);
                    gotoProfile.putExtra("points", points);
                    gotoProfile.putExtra("cover", cover);
                    gotoProfile.putExtra("description", description);
                    gotoProfile.putExtra("userName", username);
                    gotoProfile.putExtra("verify", verify);
                    context.startActivity(gotoProfile);
                }
            }
        });
    }

    private void bindItem(FeedViewHolder holder, int position) {

        // These are read on each bind so changes in preferences or theme apply to newly bound
        // rows.
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        displayPicLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        darkTheme = MemeKernel.getInstance().isDarkTheme();
        currentUserName = ISharedPreferenceUtil.getInstance().getString("userName");

        // Hidden again on every bind, since a recycled view may still show it; tapping a chip
        // reveals it.
        holder.languageButton.setVisibility(View.GONE);
        FeedItem item = items.get(position);
        try {
            // For example, with chipValues {"English":1}, a language of "1" preselects the English
            // chip.
            holder.chipGroup.check(Integer.parseInt(item.getLanguage()));
        } catch (Exception e) {
            // no chip is preselected when the language is missing or invalid
        }
        optionsPicker = new OptionsPickerView(context);
        categories = new ArrayList<>();
        // Width and height must be integer strings, since a NumberFormatException here is not
        // caught; they size the Glide request.
        int w = Integer.parseInt(item.getWidth());
        int h = Integer.parseInt(item.getHeight());
        // Status "1" means already approved: reject and category are disabled and the language
        // chips are hidden. Otherwise they are shown again, since a recycled view may have hidden them.
        if (item.getApprovedStatus().equals("1")) {
            holder.rejectButton.setEnabled(false);
            holder.categoryButton.setEnabled(false);
            holder.chipLayout.setVisibility(View.GONE);
        } else {
            holder.rejectButton.setEnabled(true);
            holder.categoryButton.setEnabled(true);
            holder.chipLayout.setVisibility(View.VISIBLE);
        }

        holder.userNameView.setText(item.getUserName());
        holder.captionView.setText(CustomStringEscapeUtils.unescape(item.getCaption()));
        holder.titleView.setText(item.getTitle());
        // Attaches every click listener for the row, each holding this item and this position.
        bindActions(holder, item, position, new CharSequence[]{"Default Rejection Reason", "It is normie", "It is a repeated idea",
                "It is copied", "Extreme Nudity", "It is badly edited/low quality", "It contains grammatical errors",
                "Temporary Ban", "The image you uploaded isn't even a meme", "Custom reason",
                "We do not appreciate spamming Normal Memes on Paid Templates. This can result in a 6 hour ban!"});
        // The post image loads from the stored image link plus its path, at the item's own width
        // and height, with a placeholder until it arrives.
        Glide.with(context)
                .load(imageLink + item.getImagePath())
                .placeholder(R.drawable.ic_photo_black_24dp)
                .apply(RequestOptions.overrideOf(w / 1, h / 1))
                .fitCenter()
                .into(holder.thumbnailView);
        // The avatar loads from the display-picture link, circle-cropped and without a fade.
        Glide.with(context).load(displayPicLink + item.getProfilePic())
                .apply(RequestOptions.circleCropTransform()).dontAnimate().into(holder.avatarView);

        // A gif path containing "null" anywhere counts as no gif, and the view is hidden so a
        // recycled row shows none.
        if (!item.getGifPath().contains("null")) {
            String link = Constant.GIF_BASE_URL + item.getGifPath();
            Glide.with(context).load(link).into(holder.memeImageView);
            holder.memeImageView.setVisibility(View.VISIBLE);
        } else {
            holder.memeImageView.setVisibility(View.GONE);
        }
    }

    /**
     * When orRestore found the item, null answers are handled there before reaching this;
     * otherwise a null answer shows nothing.
     */
    private void showApprovalMessage(String message) {
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void showRejectionMessage(String message) {
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void showCategoryMessage(String message) {
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void showCategoryPicker(FeedItem item, int position, JSONObject categoryResponse) {
        // A null answer, or one whose JSON text is exactly {"a":null}, opens nothing.
        if (categoryResponse != null &&
                !categoryResponse.toString().equals("{\"a\":null}")) {
            parseCategories(categoryResponse);
            optionsPicker.setPicker(categories);
            optionsPicker.setTitle("Choose");
            optionsPicker.setCyclic(false);
            optionsPicker.setSubmitButtonText("POST");
            optionsPicker.setCancelButtonText("BACK");
            optionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int op1, int op2, int op3) {
                    // op1 is the index of the chosen name, so 2 posts the third entry in
                    // categories.
                    submitCategory(item.getMemeId(), "1", categories.get(op1));
                    item.setProcessed("1");
                    items.remove(position);
                    notifyDataSetChanged();
                }
            });
            // The picker is shown before its dismiss listener is set.
            optionsPicker.show();
            optionsPicker.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                }
            });
        }
    }

    private void loadCategories(FeedItem item, int position) {
        Map<String, String> params = new HashMap<>();
        // Asks with a="1" plus the user id and token. Each tap adds another observer on the
        // activity, and every answer it gets opens the picker for this row.
        params.put("a", "1");
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(((ViewModelStoreOwner) context)).get(DynamicViewModel.class)
                .loadCategories(params).observe(((LifecycleOwner) context), categoryResponse -> showCategoryPicker(item, position, categoryResponse));
    }

    private void bindActions(FeedViewHolder holder, FeedItem item, int position, CharSequence[] custom) {
        bindNoobieClick(holder, item, position);
        bindRejectClick(holder, item, position, custom);
        bindCategoryClick(holder, item, position);
        bindLanguageClick(holder, item, position);
        bindAvatarClick(holder, item);
        bindNameClick(holder, item);
    }

    /**
     * Expects {"a":[{"cat":{"row":{"name":..,"active":..}}}, ...]}. The list is emptied first, as
     * each press of the category button parses a new answer into it. Only entries whose active
     * value is "0" or "1" are added. A malformed entry stops parsing, but the entries before it
     * are kept.
     */
    private void parseCategories(JSONObject response) {
        try {
            JSONArray array = response.optJSONArray("a");
            String name, active;
            JSONObject catItem;
            // Emptying first keeps names from earlier answers out of the new list.
            categories.clear();
            if (array != null) {
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        if (i != array.length()) {
                            catItem = array.getJSONObject(i).getJSONObject("cat");
                            catItem = catItem.getJSONObject("row");
                            name = catItem.getString("name");
                            active = catItem.getString("active");
                            // Entries whose active value is anything else, such as "2", are left
                            // out.
                            if (active.equals("0") || active.equals("1")) {
                                categories.add(name);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    private void bindNameClick(FeedViewHolder holder, FeedItem item){
        holder.userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same self-check and extras as the avatar click, but on the user name text.
                if (!currentUserName.equals(item.getUserName().substring(1))) {
                    Intent gotoProfile = new Intent(context, FeedProfileActivity.class);
                    String uid = item.getUserId() + "";
                    String description = item.getDescription();
                    String username = item.getUserName();
                    String points = item.getPoints();
                    String count = item.getCount();
                    String verify = item.getVerify();
                    String cover = item.getProfilePic();
                    gotoProfile.putExtra("userId", uid);
                    gotoProfile.putExtra("currentUserID", currentUserId);
                    gotoProfile.putExtra("count", count);
                    gotoProfile.putExtra("points", points);
                    gotoProfile.putExtra("cover", cover);
                    gotoProfile.putExtra("description", description);
                    gotoProfile.putExtra("userName", username);
                    gotoProfile.putExtra("verify", verify);
                    context.startActivity(gotoProfile);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // This is the live size of the shared list, so it shrinks as soon as an action removes a
        // row.
        return items.size();
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed_for_approval, parent, false);
        return new FeedViewHolder(view);
    }

    public void setChipValues(Map<String, Integer> chipValues) {
        this.chipValues = chipValues;
    }

    @Override
    public long getItemId(int id) {
        // The position itself is the id.
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only reuses a holder for the same
        // position number.
        return position;
    }

    protected class FeedViewHolder extends RecyclerView.ViewHolder {
        TextView userNameView;
        TextView titleView;
        TextView captionView;
        ConstraintLayout chipLayout;
        ImageView thumbnailView;
        ImageView avatarView;
        FeedImageView memeImageView;
        MorphingButton categoryButton;
        MorphingButton rejectButton;
        MorphingButton noobieButton;
        ChipGroup chipGroup;
        MorphingButton languageButton;

        public FeedViewHolder(View convertView) {
            super(convertView);
            userNameView = convertView.findViewById(R.id.gag_user_name);
            titleView = (TextView) convertView.findViewById(R.id.gag_title);
            captionView = (TextView) convertView.findViewById(R.id.caption);
            chipLayout = (ConstraintLayout) convertView.findViewById(R.id.chipLayout);
            thumbnailView = (ImageView) convertView.findViewById(R.id.gag_thumbnail);
            avatarView = (ImageView) convertView.findViewById(R.id.gag_user_avatar);
            memeImageView = (FeedImageView) convertView.findViewById(R.id.gifImageView);
            categoryButton = convertView.findViewById(R.id.btn1);
            rejectButton = convertView.findViewById(R.id.btn2);
            noobieButton = convertView.findViewById(R.id.btnWp);
            chipGroup = convertView.findViewById(R.id.chip_group);
            languageButton = convertView.findViewById(R.id.btnOk);
            // Chips are built once, when the holder is created, not on each bind.
            populateChips();
        }

        private void populateChips() {
            // Any chips already in the group are cleared first, so only one set exists.
            chipGroup.removeAllViews();
            for (Map.Entry<String, Integer> value :
                    chipValues.entrySet()) {
                // The group is shown only when chipValues has at least one entry.
                chipGroup.setVisibility(View.VISIBLE);
                Chip chip = new Chip(context);
                chip.setText(value.getKey());
                chip.setElevation(4);
                chip.setCheckable(true);
                // The chip id is the map value; getCheckedChipId returns it, and that is what the
                // language post sends.
                chip.setId(value.getValue());
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping any chip reveals this row's language button and keeps the tapped
                        // chip checked.
                        languageButton.setVisibility(View.VISIBLE);
                        chip.setChecked(true);
                    }
                });
                chip.setChipBackgroundColorResource(R.color.mb_gray);
                chip.setChecked(false);
                chip.setTextAppearance(R.style.ChipTextAppearance);
                chipGroup.addView(chip);
            }
        }
    }
}
