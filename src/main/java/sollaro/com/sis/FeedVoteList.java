/*
 * Builds one ListView row per FeedItem from the singlevote layout. A row shows the name with an
 * optional image token, a round profile picture, an optional background image and a vote-type
 * icon. Every getView call inflates a new row and reads the "dplink" preference for the picture
 * prefix. It also wires a name tap that opens the Prof screen unless the name matches the value
 * from sp.GetUName(). LDType, Verify, ProfilePic, Imge and Name are read without null checks, so
 * each item must carry non-null strings for them.
 */
package sollaro.com.sis;

import sollaro.com.sis.AppUtils.TextViewWithImages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.net.URL;
import java.util.List;

import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;

public class FeedVoteList extends BaseAdapter {
	private Context activity;
	private LayoutInflater inflater;
	private List<FeedItem> feedItems;
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	SharedPreferences preferences;
	String dplink;
	SharedPrefs sp;
	/**
	 * Decodes a bitmap from the first URL on a background thread, then sets it on the given view
	 * on the UI thread. On any failure it prints the exception and sets a null bitmap, which
	 * clears the view.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				mIcon11 = BitmapFactory.decodeStream(new URL(urldisplay).openStream());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mIcon11;
		}

		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
		}
	}
	/**
	 * Keeps the caller's list by reference. getCount and getItem read it directly, and getItemId
	 * simply returns the position.
	 */
	public FeedVoteList(Context activity, List<FeedItem>
			 feedItems){
		this.activity = activity;
		this.feedItems = feedItems;
		sp = new SharedPrefs(activity);
	}
	public int getCount() {
		return feedItems.size();
	}
	public Object getItem(int location) {
		return feedItems.get(location);
	}
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final FeedItem item;
		if(inflater==null)
			inflater= (LayoutInflater)
					activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Passing null as the parent means the row root's layout parameters are not resolved
		 // against the list.
		 View v = inflater.inflate(R.layout.singlevote,null);
		imageLoader =AppController.getInstance().getImageLoader();

		LinearLayout rowLayout = v.findViewById(R.id.laa);
		TextViewWithImages name = (TextViewWithImages) v
				.findViewById(R.id.name_comment);
		TextView url = (TextView) v.findViewById(R.id.txtUrl_comment);
		ImageView profilePic = (ImageView) v.findViewById(R.id.profilePic_comment);
		ImageView voteTypeIcon = v.findViewById(R.id.typei);
		FeedImageView cImg = (FeedImageView) v.findViewById(R.id.feedImage1_comment);
		item = feedItems.get(position);
		// Any LDType other than "1" swaps in the i2 icon, while "1" keeps the layout's own icon.
		if (!item.getLDType().equals("1")) {

			voteTypeIcon.setImageResource(R.drawable.i2);

		}

		// Even positions (0, 2, 4) get a white background and odd ones keep the layout default,
		// which gives alternating rows.
		if (position % 2 == 0) {

			rowLayout.setBackgroundResource(R.color.white);
		}


		ImageView im = (ImageView) v.findViewById(R.id.title2);


		// The verify value picks a trailing image token for TextViewWithImages. "1" and "3" share
		// one token, "4" and "5" each have their own, and any other value shows the bare name.
		if (item.getVerify().equals("1") || item.getVerify().equals("3")) {

			name.setText(item.getName() + " [img src=verify/]");

		} else if (item.getVerify().equals("4")) {

			name.setText(item.getName() + " [img src=v2/]");

		} else if (item.getVerify().equals("5")) {
			name.setText(item.getName() + " [img src=v3/]");

		}
		else{

			name.setText(item.getName());

		}
name.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		if (item.getAnon()==1||item.getName().toLowerCase().equalsIgnoreCase("anonymous")
				||TextUtils.isEmpty(item.getName())) {

		}
		else {

			String Atname = item.getName();
			String Email = item.getUserEmail();
		}
	}
});
		// Opens Prof only when the item name differs from sp.GetUName(). An equal name does
		// nothing. The name extra gets an "@" prefix, and userid is the item's url turned into a
		// string, so a null url arrives as "null". eid comes from the stored id rather than from
		// the item.
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPrefs sp = new SharedPrefs(activity);
				if (sp.GetUName().equals(item.getName().substring(0))) {

				}
				else {

					Intent intent = new Intent(activity, Prof.class);
					String userid = "" + item.getUrl();
					String dpp = item.getProfilePic();
					String name = "@" + item.getName();
					String desc = item.getDesc();
					String pts = item.getPts();
					String col = item.getGmemb();
					String cover = item.getCoverPic();
					intent.putExtra("col", col);
					intent.putExtra("pts", pts);
					intent.putExtra("userid", userid);
					intent.putExtra("eid", sp.GetId());
					intent.putExtra("dp", dpp);
					intent.putExtra("name", name);
					intent.putExtra("desc", desc);
					intent.putExtra("cover", cover);
					intent.putExtra("v", item.getVerify());
					activity.startActivity(intent);
				}

			}

		});


		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Profile pictures are joined to this preference value as a prefix. A missing key gives an
		// empty prefix.
		dplink = preferences.getString("dplink", "");

		// url
		if ( item.getUrl() != null) {
			url.setText(Html.fromHtml("<a href=\"" +
					item.getUrl() + "\">" + item.getUrl()
					+ "</a> "));
			// make it clickable
			url.setMovementMethod(LinkMovementMethod
					.getInstance());
			url.setVisibility(View.GONE);
		}
		else {
			url.setVisibility(View.GONE);
		}
// A picture value starting with "null", such as the text "null" itself, falls back to a fixed
// default image URL. Otherwise the preference prefix is joined to the value.
if (!item.getProfilePic().startsWith("null")) {
	ImageUtil.displayRoundImage(profilePic,dplink+item.getProfilePic(),null);
}
else {
	String profileUrl = "https://s9.postimg.org/3yhhrk0rz/batman.jpg";
	ImageUtil.displayRoundImage(profilePic, profileUrl, null);
}





		if (!item.getImge().startsWith("null")) {

			// The image path is appended to the base URL plus "bg/" and loaded through the shared
			// Volley ImageLoader. A value starting with "null" hides the view instead.
			cImg.setImageUrl(BaseUrlFetcher.getBaseUrl() + "bg/"+item.getImge(), 		imageLoader);

			cImg.setVisibility(View.VISIBLE);
			cImg.setResponseObserver(new FeedImageView.ResponseObserver() {
				@Override
				public void onError() {
				}

				@Override
				public void onSuccess() {
				}
			});
		} else {
			cImg.setVisibility(View.GONE);
		}

		return v;
	}
}
