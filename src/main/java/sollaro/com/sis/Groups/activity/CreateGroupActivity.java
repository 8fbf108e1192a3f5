package sollaro.com.sis.Groups.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/**
 * Creates a group from a name, a description and public ("0") or private ("1") access. The
 * server answers with the new group's id; the groups list reloads when this screen closes.
 */
public class CreateGroupActivity extends AppCompatActivity {

    private EditText nameInput;
    private EditText descInput;
    private RadioGroup typeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        nameInput = findViewById(R.id.create_group_name);
        descInput = findViewById(R.id.create_group_desc);
        typeGroup = findViewById(R.id.create_group_type);
        Button createButton = findViewById(R.id.create_group_button);
        createButton.setOnClickListener(v -> createGroup());
    }

    private void createGroup() {
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameInput.setError("Enter a group name");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("name", name);
        params.put("desc", descInput.getText().toString().trim());
        params.put("type", typeGroup.getCheckedRadioButtonId() == R.id.create_group_private ? "1" : "0");
        params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(this).get(GroupViewModel.class).createGroup(params).observe(this, response -> {
            if (response != null && TextUtils.isDigitsOnly(response.trim()) && !response.trim().isEmpty()) {
                Toast.makeText(this, "Group created", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "Could not create the group", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
