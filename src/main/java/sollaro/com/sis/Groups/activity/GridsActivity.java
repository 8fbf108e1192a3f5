package sollaro.com.sis.Groups.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.Groups.Fragment.TabPro;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/**
 * The chat screen of a plain group (types "0" and "1"): one grid of the group's posts, where
 * GridsBattleActivity shows a Pro and an Anti grid. It takes the same extras (gId, status = the
 * admin id, description, coverPic, name, memeType, gType, link).
 */
public class GridsActivity extends AppCompatActivity {

    /** The screen in front, so a push message for its group can reload the posts. */
    private static GridsActivity current;

    private String groupId;
    private String adminId;
    private String groupType;
    private String link;
    private String userId;

    /** Reloads the posts when the open screen shows the group the message was about. */
    public static void refreshIfCurrentGroup(String groupId) {
        if (current != null && groupId != null && groupId.equals(current.groupId)) {
            current.showPosts();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grids);
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            groupId = extras.getString("gId");
            adminId = extras.getString("status");
            groupType = extras.getString("gType");
            link = extras.getString("link");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(CustomStringEscapeUtils.unescape(extras == null ? "" : extras.getString("name")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showPosts();
    }

    private void showPosts() {
        getSupportFragmentManager().beginTransaction().replace(R.id.grids_container, new TabPro()).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (current == this) current = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_grids, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.d_view_members) {
            Intent intent = new Intent(this, GroupMembersActivity.class);
            intent.putExtra("gid", groupId);
            intent.putExtra("ada", adminId);
            intent.putExtra("gtype", groupType);
            startActivity(intent);
            return true;
        }
        if (id == R.id.i_invite_link) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, link);
            startActivity(Intent.createChooser(sendIntent, "choose one"));
            return true;
        }
        if (id == R.id.e_leave_group) {
            Map<String, String> params = new HashMap<>();
            params.put("a", "1");
            params.put("gid", groupId);
            params.put("user", userId);
            params.put("uname", userId);
            params.put("admin", adminId);
            params.put("token", MemeKernel.getInstance().getToken());
            new ViewModelProvider(this).get(GroupViewModel.class).leaveGroup(params).observe(this, response -> {
                if (response != null) finish();
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
