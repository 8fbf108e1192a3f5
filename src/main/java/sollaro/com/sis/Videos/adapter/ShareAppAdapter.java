/*
 * Lists share targets, each row showing the model's text and a drawable whose resource id comes
 * from getShareCount. Clicks on a row go to the supplied OnItemClickListener with the view, the
 * position and the model.
 */
package sollaro.com.sis.Videos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sollaro.com.sis.R;
import sollaro.com.sis.Videos.OnItemClickListener;
import sollaro.com.sis.Videos.model.ShareAppModel;

public class ShareAppAdapter extends RecyclerView.Adapter<ShareAppAdapter.ShareAppHolder> {
    private OnItemClickListener clickListener;
    private ArrayList<ShareAppModel> models;
    public Context context;

    public ShareAppAdapter(Context context, ArrayList<ShareAppModel> models, OnItemClickListener clickListener) {
        this.context = context;
        this.models = models;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ShareAppAdapter.ShareAppHolder holder, int position) {
        final ShareAppModel model = models.get(position);
        // Turning off recycling gives each bound row its own view instead of a reused one.
        holder.setIsRecyclable(false);

        // Any failure here, such as an invalid drawable id, is ignored, and the row may be left
        // partly filled.
        try {
            holder.titleText.setText(model.getShareText());
            holder.iconImage.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), model.getShareCount()));

        } catch (Exception e) {
        }


        holder.bindClick(position, model, clickListener);

    }


    @Override
    public ShareAppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_share_app, null);
        return new ShareAppHolder(view);
    }


    @Override
    public int getItemCount() {
        return models.size();
    }


    public class ShareAppHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ImageView iconImage;


        public ShareAppHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleText);
            iconImage = itemView.findViewById(R.id.iconImage);

        }

        public void bindClick(int position, ShareAppModel model, OnItemClickListener clickListener) {
            // The position and model are captured when the row is bound, not when it is clicked.
            itemView.setOnClickListener(view -> clickListener.onItemClick(view, position, model));
        }


    }


}
