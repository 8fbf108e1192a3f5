/*
 * Lists the groups a user belongs to using GroupFeedAdapter's rows unchanged; the constructor only
 * passes the activity and list up, so every behaviour comes from the parent.
 */
package sollaro.com.sis.feed.adapter;

import android.app.Activity;

import java.util.ArrayList;

import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;

/**
 * The groups a user belongs to, on their profile: the same rows as GroupFeedAdapter.
 */
public class UserGroupsAdapter extends GroupFeedAdapter {

    public UserGroupsAdapter(Activity activity, ArrayList<FeedItem> groups) {
        super(activity, groups);
    }
}
