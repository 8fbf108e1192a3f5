/*
 * Picks the link step or the insights step once, from the "check" extra, and sets the hint to
 * match. Each send posts the text with cid, user id and token through RequestedViewModel.linkUp or
 * insight. A non-null reply is toasted and closes the screen; null keeps it open.
 */
package sollaro.com.sis.RequestedSection.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.RequestedSection.viewModel.RequestedViewModel;

/**
 * Sends a campaign's post link ("check" "0", linkup.php) or its insights ("check" "1",
 * insight.php) for the campaign in the "cid" extra.
 */
public class UploadInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_info);
        String cid = getIntent().getStringExtra("cid");
        // Any value other than "0", including a missing extra, selects the insights step.
        boolean linkStep = "0".equals(getIntent().getStringExtra("check"));
        EditText input = findViewById(R.id.upload_info_text);
        input.setHint(linkStep ? "Post link" : "Insights");
        Button send = findViewById(R.id.upload_info_send);
        send.setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("cid", cid);
            // The text is sent as typed, even when empty, under "link" or "insight" depending on
            // the step.
            params.put(linkStep ? "link" : "insight", input.getText().toString());
            params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
            params.put("token", MemeKernel.getInstance().getToken());
            RequestedViewModel model = new ViewModelProvider(this).get(RequestedViewModel.class);
            // Both calls return LiveData of the reply string, which is observed the same way.
            MutableLiveData<String> result = linkStep ? model.linkUp(params) : model.insight(params);
            result.observe(this, response -> {
                // null stands for a failed request, and the screen stays open for a retry.
                if (response == null) {
                    Toast.makeText(this, "Oops! Some error occured. Please try again!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        });
    }
}
