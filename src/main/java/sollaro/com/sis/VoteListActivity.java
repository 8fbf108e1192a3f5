/*
 * Builds the voter list in one pass. The adapter wraps the voters list, and a single GET for page
 * 1 is sent with mid, a=1, user id and session token. Each result's user_info.row.name is
 * appended, and the adapter is notified. Only the first page is ever requested, and an error
 * leaves the list empty.
 */
package sollaro.com.sis;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;

/**
 * Lists who voted on a meme (extra "mid", an int) from vote_list.php, one name a row.
 */
public class VoteListActivity extends AppCompatActivity {

    /**
     * The adapter holds this same list, so adding to it and then calling notifyDataSetChanged is
     * how rows appear.
     */
    private final List<String> voters = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, voters);
        ((ListView) findViewById(R.id.vote_list_view)).setAdapter(adapter);
        // A missing "mid" extra sends 0, and page is always 1.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "vote_list.php")
                .addQueryParameter("mid", String.valueOf(getIntent().getIntExtra("mid", 0)))
                .addQueryParameter("a", "1")
                .addQueryParameter("page", "1")
                .addQueryParameter("uname", ISharedPreferenceUtil.getInstance().getString("userID"))
                .addQueryParameter("token", MemeKernel.getInstance().getToken())
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Results come from the "a" array; when it is missing the loop does not
                        // run and the list stays empty.
                        JSONArray rows = response.optJSONArray("a");
                        for (int i = 0; rows != null && i < rows.length(); i++) {
                            JSONObject user = rows.optJSONObject(i).optJSONObject("user_info");
                            // Entries without user_info.row are skipped; a row with no "name" adds
                            // "", optString's default.
                            if (user != null && user.optJSONObject("row") != null) {
                                voters.add(user.optJSONObject("row").optString("name"));
                            }
                        }
                        // Called once after the loop, so the list refreshes a single time per
                        // response.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }
}
