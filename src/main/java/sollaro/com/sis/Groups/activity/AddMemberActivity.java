package sollaro.com.sis.Groups.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/**
 * Adds a user to the group given by the "gid" extra, by user name, through the same request as
 * the add-member sheet of GridsBattleActivity; the server's answer is shown below the field.
 */
public class AddMemberActivity extends AppCompatActivity {

    private String groupId;
    private EditText nameInput;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
        groupId = getIntent().getStringExtra("gid");
        nameInput = findViewById(R.id.add_member_name);
        resultText = findViewById(R.id.add_member_result);
        Button addButton = findViewById(R.id.add_member_button);
        addButton.setOnClickListener(v -> addMember());
    }

    private void addMember() {
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameInput.setError("Enter a user name");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("text", name);
        params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
        params.put("gid", groupId);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(this).get(GroupViewModel.class).addMember(params).observe(this, response -> {
            if (response != null) resultText.setText(response);
        });
    }
}
