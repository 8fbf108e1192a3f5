/*
 * Each card calls choose with a fixed type string. The type is stored in preferences first, then
 * reported as a "User_Type" event, then the main screen opens in a fresh task.
 */
package sollaro.com.sis;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;

/**
 * Last onboarding step: the user says whether they came to make memes or to enjoy them; the
 * choice is stored as "userType" and the main screen opens.
 */
public class UserTypeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_type);
        findViewById(R.id.creatorCard).setOnClickListener(v -> choose("creator"));
        findViewById(R.id.viewerCard).setOnClickListener(v -> choose("viewer"));
    }

    private void choose(String userType) {
        ISharedPreferenceUtil.getInstance().putString2("userType", userType);
        // Any failure while building or sending the event is caught, so it never blocks
        // navigation; the type is already stored by then.
        try {
            JSONObject properties = new JSONObject();
            properties.put("userType", userType);
            AttributionService.logEvent("User_Type", properties);
        } catch (Exception e) {
            e.getCause();
        }
        Intent intent = new Intent(this, NewNavMainActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the main screen
        // does not return to onboarding.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
