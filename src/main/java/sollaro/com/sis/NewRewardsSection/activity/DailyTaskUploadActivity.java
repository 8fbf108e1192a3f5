/*
 * Shows one daily task and lets the user go on to upload for it or view its approved memes.
 * onCreate reads title, description, rcid and completed from the launching intent and then calls
 * setupViews, which fills the texts, wires the three cards to the shared onClick and greys out
 * proceed when completed is not "0". Proceed opens UploadRCActivity with the task id and dailyTask
 * set to 1, and view memes opens ViewMemesActivity with the id. Both log a "Rewards_DailyTasks"
 * attribution event first.
 */
package sollaro.com.sis.NewRewardsSection.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.R;
import sollaro.com.sis.RequestedSection.activity.UploadRCActivity;
import sollaro.com.sis.RequestedSection.activity.ViewMemesActivity;

public class DailyTaskUploadActivity extends AppCompatActivity implements View.OnClickListener {

    private String title;
    private String description;
    private String completed;
    private String rcId;
    private TextView titleView;
    private TextView descriptionView;
    private MaterialCardView backCard;
    private MaterialCardView viewMemesCard;
    private CardView proceedCard;

    /**
     * Needs setContentView and the extras read first; onCreate calls it after both.
     */
    private void setupViews() {

        titleView = findViewById(R.id.textView);
        descriptionView = findViewById(R.id.rcText);
        backCard = findViewById(R.id.backCard);
        proceedCard = findViewById(R.id.proceedBtn);
        viewMemesCard = findViewById(R.id.viewMemes);
        backCard.setOnClickListener(this);
        proceedCard.setOnClickListener(this);
        viewMemesCard.setOnClickListener(this);
        if (title != null) {
            titleView.setText(title);
        }
        if (description != null) {
            // The unescaped text goes in through setText as plain text. Linkify.ALL then turns web
            // addresses, email addresses and phone numbers into spans, and LinkMovementMethod is
            // what makes taps on those spans open them.
            String htmlAsString = CustomStringEscapeUtils.unescape(description);
            descriptionView.setText(htmlAsString);
            Linkify.addLinks(descriptionView, Linkify.ALL);
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionView.setLinkTextColor(Color.parseColor("#289efe"));
        }
        // Requires the "completed" extra to be present. Any value other than "0", for example "1",
        // disables the proceed card and shows the inactive colour.
        if (!completed.equals("0")) {
            proceedCard.setEnabled(false);
            proceedCard.setCardBackgroundColor(getResources().getColor(R.color.blue_light_inactive));
        }
    }


    @Override
    public void onClick(View view) {
        // All three cards share this one listener, so the view id decides the action.
        switch (view.getId()) {
            case R.id.backCard:
                finish();
                break;
            case R.id.proceedBtn:

                // Logging failures are swallowed so they never stop the upload screen from
                // opening.
                try {
                    JSONObject eventContent = new JSONObject();
                    eventContent.put("content", "Proceed");
                    AttributionService.logEvent("Rewards_DailyTasks", eventContent);
                }catch (Exception ignored){}

                Intent uploadIntent = new Intent(this, UploadRCActivity.class);
                // The task id goes under "rcid", and dailyTask=1 is sent with it to
                // UploadRCActivity.
                uploadIntent.putExtra("rcid", rcId);
                uploadIntent.putExtra("dailyTask", 1);
                startActivity(uploadIntent);
                break;
            case R.id.viewMemes:
                try {
                    JSONObject eventContent = new JSONObject();
                    eventContent.put("content", "ViewApprovedMemes");
                    AttributionService.logEvent("Rewards_DailyTasks", eventContent);
                }catch (Exception ignored){}

                Intent memesIntent = new Intent(this, ViewMemesActivity.class);

                // ViewMemesActivity receives the id under the key "rcId".
                memesIntent.putExtra("rcId",rcId);
                startActivity(memesIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_daily_task_layout);
        // getStringExtra returns null for an absent extra, so a missing title or description only
        // leaves that text unset.
        try {
            title = getIntent().getStringExtra("title");
            description = getIntent().getStringExtra("description");
            rcId = getIntent().getStringExtra("rcid");
            completed = getIntent().getStringExtra("completed");
        } catch (Exception e) {
            e.getCause();
        }
        setupViews();
    }
}
