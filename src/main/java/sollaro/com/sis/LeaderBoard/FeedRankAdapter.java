/*
 * Binds leaderboard rows for a ListView from a caller-supplied list of FeedItem records and picks
 * a layout from each item's view type. Type 1 inflates a top-rank layout and binds nothing to it.
 * Type 4 inflates a row and fills in name, points, rank and avatar. Any other type returns the
 * convertView that was passed in. Each getView call rereads the "dplink" picture prefix from
 * default SharedPreferences into a field before binding. Tapping a type-4 avatar or name builds a
 * profile Intent from the item and starts it when isOnline reports a network, or shows a
 * bottom-sheet dialog otherwise.
 */
package sollaro.com.sis.LeaderBoard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.TextViewWithImages;

public class FeedRankAdapter extends BaseAdapter {
	public FeedItem item;
	Context context;
	private LayoutInflater inflater;
	private List<FeedItem> feedItems;
	SharedPreferences preferences;
	String dplink;
	int anon;

    public void setAnon(int anon) {
        this.anon = anon;
    }

    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	/**
	 * The list is kept by reference, so getCount and getView always read its current contents. The
	 * inflater is created lazily in getView.
	 */
	public FeedRankAdapter(Context context, List<FeedItem> feedItems) {
		this.context = context;
		this.feedItems=feedItems;
	}


	@Override
	public int getCount() {
		return feedItems.size();
	}

	@Override
	public Object getItem(int position) {
		return feedItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextViewWithImages name;
		TextView pts, irank;
		LinearLayout topLayout;
		ImageView image;

		final FeedItem item = feedItems.get(position);
		// The prefix is reread on every call, so a changed value is picked up. A missing key gives
		// an empty prefix, which leaves the stored picture path unprefixed.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		dplink = preferences.getString("dplink","");
		View vi = convertView;
		// Types 1 and 4 inflate a fresh view on every call instead of reusing convertView. Because
		// the root is null, the layout's root parameters are not resolved against the parent.
		if(item.getViewType()==1) {
			if (inflater == null)
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.feed_lead_toprank, null);

		}
		if(item.getViewType()==4) {
			if (inflater == null)
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.feed_lead, null);
			imageLoader = AppController.getInstance().getImageLoader();
			name = (TextViewWithImages) vi.findViewById(R.id.iname);
			pts = (TextView) vi.findViewById(R.id.pts);
			topLayout = (LinearLayout) vi.findViewById(R.id.llo);
			irank = (TextView) vi.findViewById(R.id.rank);
			image = (ImageView) vi.findViewById(R.id.dp);
			// Opens the tapped user's profile unless the row's name equals the signed-in user's
			// stored name, so tapping your own row does nothing.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SharedPrefs prefs = new SharedPrefs(context);
					if (!prefs.GetUName().equals(item.getName().substring(0))) {
						Intent profileIntent = new Intent(context, Prof.class);

						// The viewer's own id goes under "eid", and the displayed name is sent
						// with a leading "@".
						String userId = ""+item.getUrl(), viewerId = prefs.GetId(), profilePic= item.getProfilePic(), description = item.getDesc(), userName = item.getName(), points = item.getPts(), collabCount = item.getGmemb(), coverPic = item.getCoverPic();
						profileIntent.putExtra("userid", userId);
						profileIntent.putExtra("eid", viewerId);
						profileIntent.putExtra("dp", profilePic);
						profileIntent.putExtra("v",item.getVerify());
						profileIntent.putExtra("col",collabCount);
						profileIntent.putExtra("pts",points);
						profileIntent.putExtra("cover",coverPic);
						profileIntent.putExtra("desc", description);
						profileIntent.putExtra("name", "@" + userName);
						// With no active or connecting network the profile is not opened. A
						// dismiss-only dialog asks the user to reconnect instead.
						if(isOnline())
							context.startActivity(profileIntent);
						else {
							CFAlertDialog.Builder builder = new CFAlertDialog.Builder(context)
									.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)

									.setTitle("Uh-oh..")
									.setMessage("Looks like you aren't connected to the internet! Connect & try again!")
									.addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
										dialog.dismiss();
									});
							builder.show();
						}
					}
				}
			});
			// Tapping the name behaves the same as tapping the avatar, with the same own-row and
			// connectivity checks.
			name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SharedPrefs prefs = new SharedPrefs(context);
					if (!prefs.GetUName().equals(item.getName().substring(0))) {
						Intent profileIntent = new Intent(context, Prof.class);

						String userId = ""+item.getUrl(), viewerId = prefs.GetId(), profilePic= item.getProfilePic(), description = item.getDesc(), userName = item.getName(), points = item.getPts(), collabCount = item.getGmemb(), coverPic = item.getCoverPic();
						profileIntent.putExtra("userid", userId);
						profileIntent.putExtra("eid", viewerId);
						profileIntent.putExtra("dp", profilePic);
						profileIntent.putExtra("v",item.getVerify());
						profileIntent.putExtra("col",collabCount);
						profileIntent.putExtra("pts",points);
						profileIntent.putExtra("cover",coverPic);
						profileIntent.putExtra("desc", description);
						profileIntent.putExtra("name", "@" + userName);
						if(isOnline())
							context.startActivity(profileIntent);
						else {
							CFAlertDialog.Builder builder = new CFAlertDialog.Builder(context)
									.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)

									.setTitle("Uh-oh..")
									.setMessage("Looks like you aren't connected to the internet! Connect & try again!")
									.addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
										dialog.dismiss();
									});
							builder.show();
						}
					}
				}
			});

            // Any exception while binding is swallowed, such as an unparsable points string or a
            // null verify code. The views after the failing step keep their inflated defaults.
            try {
                if (item.getName() != null) {
                    // Verify codes "1" and "3" append the verify image tag, "4" appends v2, "5"
                    // appends v3, and any other code shows the bare name. The [img src=.../]
                    // markup goes to the TextViewWithImages view.
                    if(item.getVerify().equals("1")||item.getVerify().equals("3"))
                        name.setText(item.getName() + " [img src=verify/]");
                    else if(item.getVerify().equals("4"))
                        name.setText(item.getName() + " [img src=v2/]");
                    else if(item.getVerify().equals("5"))
                        name.setText(item.getName() + " [img src=v3/]");
                    else
                        name.setText(item.getName());
                }
                // Points are parsed as a long and abbreviated, so "25300" becomes "25.3k".
                pts.setText(withSuffix(Long.parseLong(item.getPts())));

                irank.setText(item.getRank());
                SharedPrefs sf = new SharedPrefs(context);
                // The signed-in user's own row is set in bold in all three text views.
                if (item.getName().equals(sf.GetUName())) {
                    name.setTypeface(null, Typeface.BOLD);
                    pts.setTypeface(null, Typeface.BOLD);
                    irank.setTypeface(null, Typeface.BOLD);
                }

                // The first-ranked row with more than 50000 points gets its name rewritten. Codes
                // "1" and "3" and any unmatched code get an escaped sequence appended through
                // unescapeJava, while "4" and "5" keep the same text as before. Integer.parseInt
                // throws for points beyond the int range, and the catch then skips the avatar
                // load.
                if (item.getRank().equals("1") && Integer.parseInt(item.getPts()) > 50000) {
					if(item.getVerify().equals("1")||item.getVerify().equals("3"))
						name.setText(StringEscapeUtils.unescapeJava(item.getName() + " \\ud83c\\udfc6") + "  [img src=verify/]");
					else if(item.getVerify().equals("4"))
						name.setText(item.getName() + " [img src=v2/]");
					else if(item.getVerify().equals("5"))
						name.setText(item.getName() + " [img src=v3/]");
					else
						name.setText(StringEscapeUtils.unescapeJava(item.getName() + " \\ud83c\\udfc6"));
				}

				if (!TextUtils.isEmpty(item.getStatus())) {


				}
				// A picture path starting with "null" falls back to a fixed image under the base
				// URL. Any other path is prefixed with dplink.
				if (!item.getProfilePic().startsWith("null")) {
					ImageUtil.displayRoundImage(image, dplink+item.getProfilePic(), null);
				} else {

					ImageUtil.displayRoundImage(image, BaseUrlFetcher.getBaseUrl() + "batman.jpg", null);
				}
				if (!item.getImge().contains("null")) {

				}

			}catch (Exception e){

			}
		}

		return vi;
	}

	/**
	 * Returns true when there is an active network that is connected or connecting. Both tap
	 * listeners use it to decide whether to open a profile.
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	/**
	 * Formats with one decimal place and a suffix from k to E, where exp is the whole number of
	 * powers of 1000. For example, 2500000 gives a log ratio of about 2.13, so exp is 2, the
	 * result is "2.5M". Values below 1000, including negatives, are returned as plain numbers.
	 * String.format uses the default locale, so the decimal separator can vary.
	 */
	public static String withSuffix(long count) {
		if (count < 1000) return "" + count;
		int exp = (int) (Math.log(count) / Math.log(1000));
		return String.format("%.1f%c",count / Math.pow(1000, exp), "kMGTPE".charAt(exp-1));
	}
}
