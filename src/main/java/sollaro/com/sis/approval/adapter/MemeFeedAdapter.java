/*
 * Shows feed items in item_approval_meme rows: poster name, caption, time, meme image, circular
 * profile picture and an optional feed image. Three buttons turn each row into a moderation
 * action. Save, reject and ban each mark the item's actionTaken as "1", disable the buttons, hide
 * the approval layout and submit an rc action of type "1", "0" or "2" through ApprovalViewModel,
 * then toast the response. When an item's approval status is "1", save instead downloads the meme
 * image into an SIS folder with DownloadManager, asking for storage permissions first before
 * Android 10. The context is cast to ViewModelStoreOwner, FragmentActivity and Activity, so it has
 * to be all three.
 */
package sollaro.com.sis.approval.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dd.morphingbutton.MorphingButton;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.ApprovalsSection.viewModel.ApprovalViewModel;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class MemeFeedAdapter extends RecyclerView.Adapter<MemeFeedAdapter.MemeViewHolder> {

    private List<FeedItem> items;
    private Context context;
    /**
     * Refilled from shared preferences on every bind. The click handlers read whatever the most
     * recent bind stored here.
     */
    private String userId,imageBaseUrl,dpBaseUrl;
    private File saveDirectory;

    public MemeFeedAdapter(Context context, List<FeedItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The query carries rid, type, the user id and the MemeKernel session token. The ViewModel is
     * scoped to the activity behind the context, and the observer follows that activity's
     * lifecycle.
     */
    private void sendApproval(String rid, String type){
        Map<String, String> query = new HashMap<>();
        query.put("rid", String.valueOf(rid));
        query.put("type", type);
        query.put("uname", userId);
        query.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider((ViewModelStoreOwner) context)
                .get(ApprovalViewModel.class)
                .submitRcAction(query).observe((FragmentActivity) context, response -> showToast(response));
    }

    private void bindDownloadListener(MemeViewHolder holder,FeedItem item){
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Approved items can be saved; otherwise the click approves the item
                if (item.getApprovalStatus().equals("1")) {
                    // From Android 10 the permission check always passes. On older versions
                    // without permission, this click only makes the request and downloads nothing,
                    // so the user has to tap again.
                    if (hasStoragePermissions())
                        downloadMeme(imageBaseUrl+item.getImage());
                    else
                        requestStoragePermissions();
                } else {
                    // The model is updated as well as the views, so when bindItem runs again for
                    // this item it keeps the buttons disabled.
                    item.setActionTaken("1");
                    holder.downloadButton.setEnabled(false);
                    holder.saveButton.setEnabled(false);
                    holder.approvalLayout.setVisibility(View.GONE);
                    sendApproval(item.getRid(),"1");

                }
            }
        });
    }

    /**
     * The button stored as downloadButton is the reject button (id rejectrc) and sends type "0".
     */
    private void bindRejectListener(MemeViewHolder holder, FeedItem item) {
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setActionTaken("1");
                holder.downloadButton.setEnabled(false);
                holder.saveButton.setEnabled(false);
                holder.approvalLayout.setVisibility(View.GONE);
                sendApproval(item.getRid(),"0");

            }
        });
    }

    /**
     * Ban uses the same disable-and-hide steps as the other actions but sends type "2".
     */
    private void bindBanListener(MemeViewHolder holder, FeedItem item) {
        holder.banButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setActionTaken("1");
                holder.downloadButton.setEnabled(false);
                holder.saveButton.setEnabled(false);
                holder.approvalLayout.setVisibility(View.GONE);
                sendApproval(item.getRid(),"2");
            }
        });
    }


    private void downloadMeme(String url)
    {

        // From Android 11 the folder is Pictures/SIS. Before that it is SIS at the root of
        // external storage. The folder is created if missing, and the result of mkdirs is not
        // checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            saveDirectory=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/SIS");
        else
            saveDirectory=new File(Environment.getExternalStorageDirectory()+ "/SIS");
        if (!saveDirectory.exists()){
            saveDirectory.mkdirs();
        }

        DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The name is the hex bit pattern of a random double. For example, 0.5 gives
        // Memes3fe0000000000000.jpg. The title uses a separate random value, so it will not match
        // the file name.
        String fileName = "Memes"+Long.toHexString(Double.doubleToLongBits(Math.random()))+".jpg";
        // Wifi or mobile data are allowed, but roaming is not.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle("MemeChat-Temp-" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".jpg")
                .setDescription("MemeChat Template");
        // From Android 10 the file is saved under Pictures/SIS. Before that it goes to an SIS
        // public directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "SIS/" + fileName);
        else
            request.setDestinationInExternalPublicDir("/SIS", fileName);
        downloadManager.enqueue(request);
        // enqueue returns at once, so this toast appears when the download is queued, not when it
        // finishes.
        Toast.makeText(context,"Meme Saved!",Toast.LENGTH_LONG).show();

    }

    private void bindItem(MemeViewHolder holder, int itemPosition) {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("imglink");
        dpBaseUrl = ISharedPreferenceUtil.getInstance().getString("dplink");

        final FeedItem item = items.get(itemPosition);

        // The ban label is set on every bind, whatever the item's state.
        holder.banButton.setText("Ban");

        // An item that has already been acted on keeps both buttons disabled and its approval
        // layout hidden. Otherwise both buttons are enabled.
        if (item.getActionTaken().equals("1")) {
            holder.downloadButton.setEnabled(false);
            holder.saveButton.setEnabled(false);
            holder.approvalLayout.setVisibility(View.GONE);
        } else {
            holder.downloadButton.setEnabled(true);
            holder.saveButton.setEnabled(true);
        }
        holder.titleView.setText(item.getUserName());
        holder.descriptionView.setText(CustomStringEscapeUtils.unescape(item.getCaption()));
        holder.subtitleView.setText(item.getTime());

        // For approved items the reject button is made invisible (it still takes up its space) and
        // save is relabelled, matching the download branch of the save listener.
        if( item.getApprovalStatus().equals("1"))
        {
            holder.downloadButton.setVisibility(View.INVISIBLE);
            holder.saveButton.setText("SAVE");
        }

        // The placeholder drawable shows until the meme image has loaded.
        Glide.with(context)
                .load(imageBaseUrl+item.getImage())
                .placeholder(R.drawable.ic_img_37e)
                .into(holder.memeImage);


            Glide.with(context)
                    .load(dpBaseUrl+item.getProfilePic())
                    .apply(RequestOptions.circleCropTransform())
                    .dontAnimate()
                    .into(holder.profileImage);



        // Uses the same "null" substring check as the approval list before prefixing
        // IMAGE_BASE_URL.
        if (!item.getFeedImage().contains("null")){
            Glide.with(context).load(Constant.IMAGE_BASE_URL+item.getFeedImage()).into(holder.feedImage);
            holder.feedImage.setVisibility(View.VISIBLE);
        }else {
            holder.feedImage.setVisibility(View.GONE);
        }


        // Listeners are rebound on every bind so they capture the item at this position.
        bindListeners(holder, item);

    }


    /**
     * A null response shows no toast.
     */
    private void showToast(String message) {
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void bindListeners(MemeViewHolder holder, FeedItem item) {
        bindBanListener(holder, item);
        bindRejectListener(holder, item);
        bindDownloadListener(holder, item);
    }

    @Override
    public void onBindViewHolder(MemeViewHolder holder, int itemPosition) {
        bindItem(holder, itemPosition);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has its own view type. RecyclerView pools holders by type, so while the
        // list is unchanged a holder is only rebound to the position it was made for.
        return position;
    }

    @Override
    public MemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_approval_meme, parent, false);
        return new MemeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Unlike the approval list, this assumes items is not null.
        return items.size();
    }


    protected class MemeViewHolder extends RecyclerView.ViewHolder {
        ImageView memeImage, profileImage;
        FeedImageView feedImage;
        TextView titleView, descriptionView, subtitleView;
        MorphingButton saveButton, downloadButton, banButton;
        ConstraintLayout approvalLayout;

        public MemeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.meme_title);
            subtitleView = itemView.findViewById(R.id.meme_subtitle);
            descriptionView = itemView.findViewById(R.id.meme_description);
            approvalLayout = itemView.findViewById(R.id.rc_layout);
            memeImage = itemView.findViewById(R.id.meme_image);
            profileImage = itemView.findViewById(R.id.dp);
            feedImage = itemView.findViewById(R.id.feed_image);
            saveButton = itemView.findViewById(R.id.saverc);
            downloadButton = itemView.findViewById(R.id.rejectrc);
            banButton = itemView.findViewById(R.id.banrc);
        }
    }

    /**
     * Before Android 10, saving needs both read and write external storage permissions.
     */
    public boolean hasStoragePermissions()
    {
        // From Android 10 this returns true without checking anything. Before that, both read and
        // write must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return true;
        int PermissionWRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int PermissionREAD_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return PermissionWRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED&&PermissionREAD_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED ;
    }

    public void requestStoragePermissions(){
        // The result is delivered to the activity's onRequestPermissionsResult with request code
        // 3333.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 3333);
    }
}
