/*
 * Shows one feed item in a bottom sheet: its title, its description, either a single image or a
 * slider of several, and a button offering three ways to create a meme from it. The item comes in
 * through the constructor's arguments and is read back in onCreate. onViewCreated then finds the
 * views, fills them and wires the button. The button opens an option dialog whose handlers either
 * start EditorActivity on a bundled blank canvas or hand the item id to the hosting context's
 * select listener, and every path closes both dialogs.
 */
package sollaro.com.sis.Templates.fragment.post;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.FeedSectionNSegregated.model.TextHolder;
import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.adapters.MemeFeedAdapter;
import sollaro.com.sis.Templates.adapters.TemplateSliderAdapter;

public class MemeInfoDialog extends BottomSheetDialogFragment {
    private SliderView sliderView;
    private ImageView singleImage;
    /**
     * Taken from the host context in setupViews, so that context must implement MemeSelectListener
     * or the cast throws ClassCastException.
     */
    private MemeFeedAdapter.MemeSelectListener selectListener;
    private TextView titleView, descriptionView;
    private Button createButton;
    private View imageContainer;
    private List<FeedItem> items;
    /**
     * Filled by bindImages with one holder per comma-separated image name.
     */
    ArrayList<TextHolder> textHolders = new ArrayList<>();
    private FeedItem feedItem;
    /**
     * Used by the system to recreate the sheet; onCreate reads the item back from the arguments.
     */
    public MemeInfoDialog(){
    }
    /**
     * The item is also kept in the arguments, so a sheet the system recreates shows the same item.
     */
    public MemeInfoDialog(FeedItem feedItem){this.feedItem= feedItem;
        Bundle args = new Bundle();
        args.putSerializable("feedItem", feedItem);
        setArguments(args);
    }
    /**
     * Each of the three buttons passes the same item to its handler, and the handler also gets the
     * option dialog so it can close it along with this sheet.
     */
    private void showCreateOptions(FeedItem item){
        CFAlertDialog.Builder cfAlertDialogBuilder = new CFAlertDialog.Builder(getContext())
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Choose an option")
                .setMessage("How would you like to post this meme?");
        cfAlertDialogBuilder.addButton("BLANK CANVAS - SQUARE", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> createSquareMeme(item,dialog,which))
                .addButton("BLANK CANVAS - RECTANGLE", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> createRectangleMeme(item,dialog,which))
                .addButton("CHOOSE FROM GALLERY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> chooseFromGallery(item,dialog,which)).show();
    }
    private void setupViews(View root){
        // Resizing for the soft keyboard keeps the sheet's content above it.
        getDialog().getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        imageContainer = root.findViewById(R.id.imageContainer);
        sliderView = root.findViewById(R.id.imageSlider);
        singleImage = root.findViewById(R.id.singleImage);
        this.selectListener = ((MemeFeedAdapter.MemeSelectListener) getContext());
        titleView = root.findViewById(R.id.meme_header);
        descriptionView = root.findViewById(R.id.meme_description);
        createButton = root.findViewById(R.id.createButton);
        // populateViews runs only after every view is looked up, since it writes to the title,
        // description, button and image views.
        populateViews();
        createButton.setOnClickListener(view -> showCreateOptions(feedItem));

    }

    /**
     * Starts the editor on the bundled square blank canvas, with "mid", "tid" and "type" set to
     * "0" and the item's id sent as "pwid"; it differs from createRectangleMeme only in the asset
     * path.
     */
    private void createSquareMeme(FeedItem item, DialogInterface dialog, int which){
        Intent intent = new Intent(getContext(), EditorActivity.class);
        intent.putExtra("selectedImagePath", "gajju");
        intent.putExtra("selectedLink", Uri.parse("file:///android_asset/images/blank_canvas.jpg").toString());
        intent.putExtra("mid", "0");
        intent.putExtra("tid", "0");
        intent.putExtra("type", "0");
        intent.putExtra("pwid", "" + item.getId());
        // The editor is launched before the sheet is dismissed, while getContext still gives a
        // context to start it from.
        getContext().startActivity(intent);
        dismiss();
        dialog.dismiss();
    }
    private void createRectangleMeme(FeedItem item, DialogInterface dialog, int which){
        Intent intent = new Intent(getContext(), EditorActivity.class);
        intent.putExtra("selectedImagePath", "gajju");
        intent.putExtra("selectedLink", Uri.parse("file:///android_asset/images/blank_canvas2.jpg").toString());
        intent.putExtra("mid", "0");
        intent.putExtra("tid", "0");
        intent.putExtra("type", "0");
        intent.putExtra("pwid", "" + item.getId());
        getContext().startActivity(intent);
        dismiss();
        dialog.dismiss();
    }
    /**
     * Leaves the image choice to the host: the listener gets the item id as text, so id 42 becomes
     * "42".
     */
    private void chooseFromGallery(FeedItem item, DialogInterface dialog, int which){
        selectListener.onMemeSelected(""+item.getId());
        dismiss();
        dialog.dismiss();
    }
    private void populateViews(){
        items = new ArrayList<>();
        items.add(feedItem);
        titleView.setText(feedItem.getTitle());
        descriptionView.setText(feedItem.getDescription());
        createButton.setText("CREATE A MEME USING "+feedItem.getTitle());
        // A null link hides the whole image area, and any non-null link goes to bindImages.
        if(feedItem.getImageLink()!=null){
            imageContainer.setVisibility(View.VISIBLE);
            bindImages(feedItem.getImageLink());
        }else{
            imageContainer.setVisibility(View.GONE);
        }
    }
    private void bindImages(String link) {
        // A link with a comma is treated as a list: "a.jpg,b.jpg" gives two holders shown in the
        // slider, which also receives the full link; otherwise one image is loaded.
        if (link.contains(",")) {
            singleImage.setVisibility(View.GONE);
            sliderView.setVisibility(View.VISIBLE);
            String[] imgs = link.split(",");
            for (int i = 0; i < imgs.length; i++) {
                textHolders.add(new TextHolder(imgs[i]));
            }
            TemplateSliderAdapter adapter = new TemplateSliderAdapter(getContext(), textHolders,link);
            sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
            sliderView.setSliderAdapter(adapter);
            sliderView.setScrollTimeInSec(3); //set scroll delay in seconds :
            // With auto-cycle off the slider moves only when swiped, so the three-second scroll
            // time takes effect only if cycling is turned on.
            sliderView.setAutoCycle(false);
        } else {
            singleImage.setVisibility(View.VISIBLE);
            sliderView.setVisibility(View.GONE);
            // A single image is stored as a name relative to the "imglink" prefix kept in shared
            // preferences, so the address loaded is that prefix followed by the link.
            String imgURL = ISharedPreferenceUtil.getInstance().getString("imglink");
            Glide.with(getContext()).load(imgURL + link).into(singleImage);
        }

    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogStyle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present here; the one-argument constructor stores them, and the system
        // restores them when it recreates the sheet.
        feedItem = (FeedItem) getArguments().getSerializable("feedItem");
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meme_info,container,false);
        return  view;
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupViews(view);
    }
}
