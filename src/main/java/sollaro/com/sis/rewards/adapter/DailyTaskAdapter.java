/*
 * Lists daily tasks as cards, colours each card by its id, and opens DailyTaskUploadActivity with
 * the task's data when a card is tapped. Each view holder saves the layout's own colours when it
 * is created. bindTask first resets the stroke and progress visibility, then applies one of three
 * fixed styles or restores the saved colours. In this way a recycled holder carries none of its
 * previous task's styling.
 */
package sollaro.com.sis.rewards.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.NewRewardsSection.activity.DailyTaskUploadActivity;
import sollaro.com.sis.NewRewardsSection.model.DailyTaskItem;
import sollaro.com.sis.R;

public class DailyTaskAdapter extends RecyclerView.Adapter<DailyTaskAdapter.DailyTaskViewHolder> {

    private Context context;
    private List<DailyTaskItem> tasks; // MODEL POJO CLASS
    private String userId;

    public class DailyTaskViewHolder extends RecyclerView.ViewHolder {
         private MaterialCardView taskCard;
         private CardView statusCard;
         private TextView titleText;
         private TextView descriptionText;
         private TextView progressText;
         private ImageView statusIcon;
         /**
          * Captured in the constructor, before any bind recolours the views, so they always hold
          * the layout's defaults that bindTask restores.
          */
         private ColorStateList defaultCardColor, defaultStatusColor, defaultTitleColors, defaultDescriptionColors;

        public DailyTaskViewHolder(View itemView) {
            super(itemView);
            taskCard = itemView.findViewById(R.id.task_card_view);
            statusCard = itemView.findViewById(R.id.statusCard);
            titleText = itemView.findViewById(R.id.main_taskname);
            descriptionText = itemView.findViewById(R.id.sub_task);
            progressText = itemView.findViewById(R.id.progress);
            statusIcon = itemView.findViewById(R.id.statusI);
            // The views have just been inflated at this point, so these are the layout's original
            // colours.
            defaultCardColor = taskCard.getCardBackgroundColor();
            defaultStatusColor = statusCard.getCardBackgroundColor();
            defaultTitleColors = titleText.getTextColors();
            defaultDescriptionColors = descriptionText.getTextColors();

        }
    }

    public DailyTaskAdapter(Context context, List<DailyTaskItem> tasks) {
        this.tasks = tasks ;
        this.context = context ;
        userId= ISharedPreferenceUtil.getInstance().getString("userID");
    }

    @Override
    public DailyTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout, and viewType is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_daily_task, parent, false);

        return new DailyTaskViewHolder(view);
    }

    /**
     * Any id other than "0", "1" or "2" gets the layout's own colours and no icon. The stroke and
     * progressText visibility are reset on every bind.
     */
    private void bindTask(DailyTaskViewHolder viewHolder, int position) {
        // The list cannot be null here, because getItemCount reports 0 rows for a null list.
        DailyTaskItem task = tasks.get(position);

        // Reset first because only id "1" sets a stroke and ids "1" and "2" hide the progress
        // text. Without this, a recycled holder would keep those changes for another task.
        viewHolder.progressText.setVisibility(View.VISIBLE);
        viewHolder.taskCard.setStrokeWidth(0);

        // The id is compared as a string, so getId must not return null. Id "0" gets the
        // primary-colour card, white texts, a white status circle and the check icon.
        if(task.getId().equals("0")){

            viewHolder.taskCard.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.titleText.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.descriptionText.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.statusCard.setCardBackgroundColor(Color.parseColor("#ffffff") );
            Glide.with(context)
                    .load(R.drawable.ic_check)
                    .into(viewHolder.statusIcon);

        }
        else if(task.getId().equals("1")) {

            // Id "1" gets a black card with a 2-pixel white stroke, white texts, a white status
            // circle and the start icon, and its progress text is hidden.
            viewHolder.taskCard.setCardBackgroundColor( Color.parseColor("#000000") );

            Glide.with(context)
                    .load(R.drawable.ic_start)
                    .into(viewHolder.statusIcon);
            viewHolder.statusCard.setCardBackgroundColor(Color.parseColor("#ffffff") );
            viewHolder.titleText.setTextColor( Color.parseColor("#ffffff") );
            viewHolder.descriptionText.setTextColor( Color.parseColor("#ffffff") );
            viewHolder.taskCard.setStrokeColor( Color.parseColor("#ffffff") );
            viewHolder.taskCard.setStrokeWidth(2);

            viewHolder.progressText.setVisibility(View.GONE);
        }
        else if(task.getId().equals("2")) {

            // Id "2" gets a white card with black texts, a black status circle and the video icon,
            // and its progress text is hidden.
            viewHolder.taskCard.setCardBackgroundColor( Color.parseColor("#ffffff") );

            Glide.with(context)
                    .load(R.drawable.ic_video)
                    .into(viewHolder.statusIcon);
            viewHolder.statusCard.setCardBackgroundColor(Color.parseColor("#000000") );
            viewHolder.titleText.setTextColor( Color.parseColor("#000000") );
            viewHolder.descriptionText.setTextColor( Color.parseColor("#000000") );

            viewHolder.progressText.setVisibility(View.GONE);
        }
        else {
            viewHolder.taskCard.setCardBackgroundColor(viewHolder.defaultCardColor);
            viewHolder.statusCard.setCardBackgroundColor(viewHolder.defaultStatusColor);
            viewHolder.titleText.setTextColor(viewHolder.defaultTitleColors);
            viewHolder.descriptionText.setTextColor(viewHolder.defaultDescriptionColors);
            // Clears the icon left from an earlier bind and cancels any Glide load still pending
            // for it.
            Glide.with(context).clear(viewHolder.statusIcon);
        }

        // The title shows getPoints and the description shows getImageUrl. The same values are
        // passed to the upload screen below.
        viewHolder.titleText.setText(task.getPoints());
        viewHolder.descriptionText.setText(task.getImageUrl());
        // Formats as "(reward/progress)". For example, a reward of 2 and a progress of 5 give
        // "(2/5)". It is set even when the text is hidden.
        viewHolder.progressText.setText("("+task.getReward()+"/"+task.getProgress()+")");


        //=======================================================================================
        //CLICK LISTENER ON CARDVIEW
        //=======================================================================================


        viewHolder.taskCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //=======================================================================================
                //ATTRIBUTION TASK CLICKED
                //=======================================================================================
                try {
                    JSONObject eventContent =new JSONObject();
                    eventContent.put("content","TaskClicked");

                    AttributionService.logEvent("Rewards_DailyTasks",eventContent);
                }catch (Exception e){}

                // Passes the card's title and description values, the id as "rcid", and
                // getButtonText as "completed".
                Intent i = new Intent(context, DailyTaskUploadActivity.class);
                i.putExtra("title",task.getPoints());
                i.putExtra("description",task.getImageUrl());
                i.putExtra("rcid",task.getId());
                i.putExtra("completed",task.getButtonText());
                context.startActivity(i);
            }
        });
    }

    @Override
    public void onBindViewHolder(DailyTaskViewHolder viewHolder, int position) {
        bindTask(viewHolder, position);

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return tasks != null ? tasks.size(): 0;
    }
}
