/*
 * Binds a list of FeedItem records into rows of an award list, inflating one singleaward layout
 * per position and filling a type label, a name with an optional badge tag, a round profile
 * picture and an optional feed image. Tapping a name that is not the signed-in user's opens Prof
 * with that user's details as extras. Profile image URLs use the "dplink" prefix from the default
 * SharedPreferences, and feed image URLs use a fixed base; both are loaded through ImageUtil or
 * the app-wide Volley ImageLoader. getCount and getView read the caller's list directly, so they
 * see its current contents.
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

public class FeedAwardList_Profile extends BaseAdapter {
	/**
	 * Taken from the AppController singleton here and fetched again on each getView, so each row
	 * uses the loader the singleton returns at bind time.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	private Context activity;
	private LayoutInflater inflater;
	String dplink;
	SharedPreferences preferences;
    SharedPrefs sp;
	private List<FeedItem> feedItems;

	/**
	 * Keeps the caller's list itself, not a copy; a null list makes getCount throw.
	 */
	public FeedAwardList_Profile(Context activity, List<FeedItem> feedItems) {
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
		// Row ids are positions, so an id names a slot, not a FeedItem, and ids shift when items
		// are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The inflater is looked up once from the context and cached for later rows.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// convertView is not reused and a new row is inflated on every call, so a setting made on
		// one row, such as the white background, cannot carry over to another.
		View v=inflater.inflate(R.layout.singleaward, null);
		
		imageLoader = AppController.getInstance().getImageLoader();
		LinearLayout la = (LinearLayout) v.findViewById(R.id.laa);

		TextViewWithImages name = (TextViewWithImages) v.findViewById(R.id.name_comment);
		TextView url = (TextView) v.findViewById(R.id.txtUrl_comment);
		ImageView profilePic = (ImageView) v.findViewById(R.id.profilePic_comment);
		TextView typei = (TextView) v.findViewById(R.id.typei);
		FeedImageView feedImageView = (FeedImageView) v.findViewById(R.id.feedImage1_comment);

		final FeedItem item = feedItems.get(position);

		// The type is joined with " MC", e.g. "3" shows "3 MC", and a null type shows "null MC".
		typei.setText(item.getLDType() + " MC");
		// Even positions (0, 2, 4) get a white background, and odd rows keep the layout's own
		// background.
		if (position % 2 == 0) {

			la.setBackgroundResource(R.color.white);

		}
	
		ImageView vv=(ImageView) v.findViewById(R.id.title2);
		// getVerify must not be null because equals is called on it. Codes "1" and "3" share the
		// verify tag, "4" gives v2, "5" gives v3, and any other code shows the bare name; e.g.
		// name "abc" with code "4" becomes "abc [img src=v2/]".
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

				// substring(0) returns the name unchanged, so this is an exact match against the
				// stored user name; tapping your own name does nothing.
				if (sp.GetUName().equals(item.getName().substring(0))) {

				} else {
					Intent in;
				
						 in = new Intent(activity, Prof.class);
					    String prefix = "";
					    // The empty prefix only turns the URL into a String, so a null URL becomes
					    // the text "null".
					    String text= prefix+ item.getUrl();
				       String p= item.getProfilePic();
				       // The name is passed with a leading "@", e.g. "abc" becomes "@abc".
				       String nn="@"+item.getName();
				       String n1=item.getDesc();
				      String p2=item.getPts();
				      String gmemb=item.getGmemb();
				      String cover=item.getCoverPic();
					
				
					
					in.putExtra("col", gmemb);
					in.putExtra("pts", p2);	
					in.putExtra("userid", text);
					// "eid" carries the signed-in user's id from SharedPrefs, while "userid"
					// carries the tapped item's URL.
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

		// Read again for every row, so a changed "dplink" takes effect on the next bind; a missing
		// key gives an empty prefix.
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		dplink = preferences.getString("dplink", "");

		// URl
		if (item.getUrl() != null) {
			// The raw URL serves as both the href and the visible text of the anchor.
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
			// A value starting with "null" counts as missing; otherwise it is appended to the
			// prefix, e.g. "x/" and "a.jpg" give "x/a.jpg". A null value throws.
			ImageUtil.displayRoundImage(profilePic, dplink + item.getProfilePic(),null);
		} 
		else
		{
		     // A fixed fallback image is shown when the item has no picture.
		     ImageUtil.displayRoundImage(profilePic, "https://s9.postimg.org/3yhhrk0rz/batman.jpg",null);
		}


		

		// Feed image
		if (!item.getImge().startsWith("null")) {
			// The image name is appended to a fixed base and fetched through Volley; a name
			// starting with "null" hides the view, and a null name throws.
			feedImageView.setImageUrl("https://media.example/bg/" + item.getImge(),
					imageLoader);
			feedImageView.setVisibility(View.VISIBLE);
			// Both callbacks are empty, so a successful or failed load changes nothing else in the
			// row.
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
	    * Fetches one bitmap from a URL off the UI thread and puts it into the ImageView given at
	    * construction.
	    */
	   private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	        ImageView bmImage;

	        public DownloadImageTask(ImageView bmImage) {
	            this.bmImage = bmImage;
	        }

	        /**
	         * Only the first URL is used; any failure while opening or decoding is printed and
	         * yields null.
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
	            // Runs on the UI thread; a null result clears the image.
	            bmImage.setImageBitmap(result);
	        }

	    }

}
