/*
 * Copies the old extra names onto the intent before super.onCreate runs, so the parent finds them
 * on its first read. Copying them after super would leave them unset when the parent reads them.
 */
package sollaro.com.sis.ProfileSection;

import android.os.Bundle;

import sollaro.com.sis.ProfileSection.activity.Prof_NotActivity;

// Another user's profile as the comment, vote, member, leaderboard and search lists open it
// (extras "userid" and "name"): the newer profile screen, which reads them as "userId" and "userName".
public class Prof extends Prof_NotActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("userId", getIntent().getStringExtra("userid"));
        getIntent().putExtra("userName", getIntent().getStringExtra("name"));
        super.onCreate(savedInstanceState);
    }
}
