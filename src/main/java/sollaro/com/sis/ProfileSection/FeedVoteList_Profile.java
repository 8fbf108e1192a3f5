/*
 * Adapts a list of FeedItem records into rows of a vote list, inflating a new singlevote layout
 * for each position. Each row shows a type icon, the name with an optional badge tag, a round
 * profile picture and an optional feed image. Tapping a name other than the signed-in user's
 * starts Prof with that person's data. Picture URLs join the item's file name to either the
 * "dplink" value from the default SharedPreferences or a fixed base, and are loaded through
 * ImageUtil or the shared Volley ImageLoader.
 */
package sollaro.com.sis.ProfileSection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.TextViewWithImages;

public class FeedVoteList_Profile extends BaseAdapter {
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	private Context activity;
	private LayoutInflater inflater;
	String dplink;
	 SharedPreferences preferences;
	  SharedPrefs sp;
	private List<FeedItem> feedItems;

	/**
	 * The adapter reads this same list on every call, so it must not be null, and edits to it show
	 * on the next redraw.
	 */
	public FeedVoteList_Profile(Context activity, List<FeedItem> feedItems) {
		this.activity = activity;
		this.feedItems = feedItems;
		sp = new SharedPrefs(activity);
	}

	@Override
	public int getCount() {
		return feedItems.size();
	}

	@Override
	public Object getItem(int location) {
		return feedItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not follow its item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	

		// Looked up on the first row and reused for later ones.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Each call builds a new row from XML instead of recycling convertView, so every per-row
		// setting below starts from the layout defaults.
		View v=inflater.inflate(R.layout.singlevote, null);
		
		imageLoader = AppController.getInstance().getImageLoader();
		LinearLayout la = (LinearLayout) v.findViewById(R.id.laa);

		TextViewWithImages name = (TextViewWithImages) v.findViewById(R.id.name_comment);
		TextView url = (TextView) v.findViewById(R.id.txtUrl_comment);
		ImageView profilePic = (ImageView) v.findViewById(R.id.profilePic_comment);
		ImageView typei = (ImageView) v.findViewById(R.id.typei);
		FeedImageView feedImageView = (FeedImageView) v.findViewById(R.id.feedImage1_comment);

		final FeedItem item = feedItems.get(position);
		
		// getLDType must not be null. Type "1" keeps the icon set in the layout, and any other
		// value, such as "2", switches it to the i2 drawable.
		if (item.getLDType().equals("1")) {

		} else {
			typei.setImageResource(R.drawable.i2);
		}
		// Rows alternate: positions 0, 2 and 4 are white, and odd rows keep the layout background.
		if (position % 2 == 0) {

			la.setBackgroundResource(R.color.white);

		}
	
		ImageView vv=(ImageView) v.findViewById(R.id.title2);
		// Badge selection: "1" or "3" gives verify, "4" gives v2, "5" gives v3, and anything else
		// leaves the name plain. A null code throws because equals is called on it.
		if (item.getVerify().equals("1") || item.getVerify().equals("3") ) {
		 name.setText(item.getName() + " [img src=verify/]");
		}
		else if (item.getVerify().equals("4")) {
			 name.setText(item.getName() + " [img src=v2/]");
			}
		else if (item.getVerify().equals("5")) {
			 name.setText(item.getName() + " [img src=v3/]");
			}
		
		 else  {
			 name.setText(item.getName());
		}
		
		
		
		name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPrefs sp = new SharedPrefs(activity);

				// A name matching the stored user name causes no navigation; substring(0) yields
				// the full name, so the match is exact.
				if (sp.GetUName().equals(item.getName().substring(0))) {

				} else {
					Intent in;
				
						 in = new Intent(activity, Prof.class);
					    String prefix = "";
					    // Concatenating with "" yields the text "null" when the item has no URL.
					    String text= prefix+ item.getUrl();
				       String p= item.getProfilePic();
				       String nn="@"+item.getName();
				       String n1=item.getDesc();
				      String p2=item.getPts();
				      String gmemb=item.getGmemb();
				      String cover=item.getCoverPic();
					
				
					
					// Prof receives the tapped user's gmemb value, points, URL as "userid",
					// picture, "@"-prefixed name, description, cover and verify code, plus the
					// viewer's own id under "eid".
					in.putExtra("col", gmemb);
					in.putExtra("pts", p2);	
					in.putExtra("userid", text);
					in.putExtra("eid", sp.GetId());
					in.putExtra("dp", p);
					in.putExtra("name", nn);
					in.putExtra("desc", n1);
					in.putExtra("cover", cover);
					in.putExtra("v", item.getVerify());
					activity.startActivity(in);	
					
				}

			}

		});

		// Read again for each row; an absent "dplink" gives an empty prefix.
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		dplink = preferences.getString("dplink", "");

		// URl
		if (item.getUrl() != null) {
			// The URL is both the href and the visible text of the anchor.
			url.setText(Html.fromHtml("<a href=\"" + item.getUrl() + "\">"
					+ item.getUrl() + "</a> "));

			// make link clickable
			url.setMovementMethod(LinkMovementMethod.getInstance());
			url.setVisibility(View.GONE);

		} else {
			// url is null, remove from the view
			url.setVisibility(View.GONE);
		}

		// Profile Pic url

		if (!item.getProfilePic().startsWith("null")) {
			// A value beginning with "null" counts as missing and gets the fixed fallback image;
			// otherwise dplink is prefixed, e.g. "x/" and "p.png" make "x/p.png". getProfilePic
			// must not return null.
			ImageUtil.displayRoundImage(profilePic, dplink + item.getProfilePic(),null);
		} 
		else
		{
		     ImageUtil.displayRoundImage(profilePic, "https://s9.postimg.org/3yhhrk0rz/batman.jpg",null);
		}


		

		// Feed image
		if (!item.getImge().startsWith("null")) {
			// The feed image name is appended to a fixed base and loaded through Volley; a name
			// starting with "null" hides the view instead.
			feedImageView.setImageUrl("https://media.example/bg/" + item.getImge(),
					imageLoader);
			feedImageView.setVisibility(View.VISIBLE);
			// Both callbacks do nothing, so a failed load leaves the view as it is.
			feedImageView
					.setResponseObserver(new FeedImageView.ResponseObserver() {
						@Override
						public void onError() {
						}

						@Override
						public void onSuccess() {
						}

					});
		} else {
			feedImageView.setVisibility(View.GONE);

		}
		return v;
	}
	   /**
	    * Fetches one bitmap off the UI thread and assigns it to the ImageView given at
	    * construction.
	    */
	   private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	        ImageView bmImage;

	        public DownloadImageTask(ImageView bmImage) {
	            this.bmImage = bmImage;
	        }

	        /**
	         * Uses urls[0] only; an exception while opening or decoding is printed with
	         * printStackTrace and yields null.
	         */
	        protected Bitmap doInBackground(String... urls) {
	            String urldisplay = urls[0];
	            Bitmap mIcon11 = null;
	            try {
	                InputStream in = new URL(urldisplay).openStream();
	                mIcon11 = BitmapFactory.decodeStream(in);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            return mIcon11;
	        }

	        protected void onPostExecute(Bitmap result) {
	            // A null bitmap clears the image.
	            bmImage.setImageBitmap(result);
	        }

	    }

}
