/*
 * Turns an incoming intent into a group-join flow: when the "act" extra equals "18", the "gid"
 * extra is looked up through MainActivityViewModel, and each returned group that has a name gets a
 * YES/NO bottom sheet. YES sends the join request, the reply message is shown, and the activity
 * then goes back. Both server calls return LiveData observed with this activity as lifecycle
 * owner, so results are delivered only while it is active. The user id is read from preferences
 * before either call, because both request maps send it as "uname".
 */
package sollaro.com.sis.Groups.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.viewModel.MainActivityViewModel;
import sollaro.com.sis.R;

public class JoinGroupActivity extends AppCompatActivity {

    private String action, groupId, link,userId;

    /**
     * Any exception here is swallowed: for example, a bundle with no "act" extra leaves action
     * null, the equals call throws, and the screen stays open with no prompt.
     */
    private void readIntentExtras() {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            try {
                link = bundle.getString("link");
                groupId = bundle.getString("gid");
                action = bundle.getString("act");
                if (action.equals("18")) {

                    joinGroup(groupId);
                }
            } catch (Exception e) {
                e.getCause();
            }
        }
    }

    /**
     * Fetches the group's details rather than joining it (params a=1, b=1, gid, uname, token); the
     * actual join is sent later by sendJoinRequest, after the user confirms.
     */
    private void joinGroup(String id){
        // A ViewModelProvider scoped to this activity returns the same view model instance on each
        // call, so this method and sendJoinRequest share one.
        MainActivityViewModel locationModel = new ViewModelProvider(this).get(MainActivityViewModel.class);

        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("b", "1");
        params.put("gid", id);
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        locationModel.getGroupData(params).observe(this, this::handleLookupResult);
    }

    private void sendJoinRequest(String id){

        MainActivityViewModel locationModel = new ViewModelProvider( this).get(MainActivityViewModel.class);

        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("uname", userId);
        params.put("gid", id);
        params.put("token", MemeKernel.getInstance().getToken());
        locationModel.joinGroup(params).observe(this, this::showJoinMessage);


    }



    /**
     * A null response produces no prompt and leaves the screen open.
     */
    private void handleLookupResult(JSONObject response) {
        if (response != null) {
            showGroupJoinPrompts(response);
        }
    }

    /**
     * The OKAY button dismisses the sheet and goes back, which ends the flow after a join reply; a
     * null message shows nothing.
     */
    private void showJoinMessage(String message){
        if (message != null)
            new CFAlertDialog.Builder(JoinGroupActivity.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Join Group")
                    .setMessage(message)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dismissAndGoBack(dialog, which)).show();
    }

    private void dismissAndGoBack(DialogInterface dialog, int which){
        dialog.dismiss();
        onBackPressed();

    }

    /**
     * The join request is sent before the prompt closes, and its reply arrives later through
     * showJoinMessage.
     */
    private void confirmJoin(String id, DialogInterface dialog, int which){
        sendJoinRequest(id);
        dialog.dismiss();


    }

    private void cancelJoin(DialogInterface dialog, int which){
        onBackPressed();

    }

    /**
     * Reads the array under "a" and, for each element, the gid and name under id.row. An empty or
     * absent array shows nothing. A missing key throws JSONException, which ends the loop silently
     * while prompts already opened stay on screen.
     */
    private void showGroupJoinPrompts(JSONObject response) {
        try {
            JSONArray results = response.optJSONArray("a");

            if (null != results && results.length() > 0) {

                for (int i = 0; i < results.length(); i++) {

                    JSONObject result = results.getJSONObject(i);
                    JSONObject idObject = result.getJSONObject("id");
                    JSONObject groupRow = idObject.getJSONObject("row");

                    String id = groupRow.getString("gid");

                    String name = groupRow.getString("name");
                    // A name equal to the text "null" is skipped, which is also what getString
                    // returns for a JSON null value. With several results, one sheet opens per
                    // named group, and each sheet passes its own gid to the YES handler.
                    if(!name.equals("null"))
                        new CFAlertDialog.Builder(JoinGroupActivity.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Join Group")
                                .setMessage("Do you want to join the group " + CustomStringEscapeUtils.unescape(name) + "?")
                                .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> confirmJoin(id,dialog, which))
                                .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> cancelJoin(dialog, which)).show();
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group);

        readIntentExtras();
    }
}
