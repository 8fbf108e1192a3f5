/*
 * Binds a list of feed items to Android list rows, choosing an ad layout or a meme layout from
 * each item's view type. For a meme row, getView inflates a fresh layout and copies the item's
 * vote and collection state into button images and string tags. It then attaches listeners that
 * vote, collect, share, download, report, and open profile, voter and comment screens. Each action
 * changes the tags, the visible count and the FeedItem at once, then posts to the server from an
 * AsyncTask defined inside a private helper. All rows and requests share fields such as prefs,
 * responseBody, fOut, outputFileUri and gestureDetector; getView sets prefs for a meme row, and
 * the background tasks read it.
 */
package sollaro.com.sis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;

@SuppressLint("InflateParams")
public class NFeedListAdap extends BaseAdapter {

	/**
	 * Created on the first getView call that needs it and reused after that, for both ad and meme
	 * rows.
	 */
	private LayoutInflater inflater;
	/**
	 * Shared by the share and download handlers of every row. Each handler opens a new stream into
	 * it in one try block and writes the bitmap through it in the next.
	 */
	OutputStream fOut = null;
	Random random = new Random();
	public FeedItem item;
	int index;
	int columns = 6;
	int anon;
	FragmentManager fm;
	String tag;
	/**
	 * Written by every background request in this adapter. SendReport and SendReportTrue show it
	 * in their result dialogs.
	 */
	String responseBody;
	/**
	 * Assigned on each getView for a meme row. Every request helper reads the user id from it on a
	 * background thread, so a meme row must have been bound before any request runs; the listeners
	 * that start requests are only attached in that branch.
	 */
	SharedPrefs prefs;
	private ImageLoaderr imgLoader;
	Activity context;
	ImageLoaderr img = new ImageLoaderr(context);
	private List<FeedItem> feedItems;
	/**
	 * The Volley image loader the feedImageView uses for the optional background photo. getView
	 * refreshes it from AppController on each meme row.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();



	/**
	 * Keeps the caller's list itself, not a copy, so getCount and getView see any changes the
	 * caller makes to that list.
	 */
	public NFeedListAdap(Activity activity, List<FeedItem> feedItems) {
		this.context = activity;
		this.feedItems = feedItems;
	}

	@Override
	public int getCount() {
		return feedItems.size();
	}

	@Override
	public Object getItem(int location) {
		return feedItems.get(location);
	}

	public void setAnon(int anon) {
		this.anon = anon;
	}

	/**
	 * The row position doubles as the id, so ids are not tied to the FeedItem's own id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new layout is inflated on every call and convertView is never reused. So the tags,
		// images and listeners set below belong only to this position's item.
		final FeedItem item = feedItems.get(position);

		// view type 2 is an ad entry
		if (item.getViewType() == 2) {

			if (inflater == null)
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A null parent is passed, so the inflated row gets no layout params from the list at
			// this point.
			convertView = inflater.inflate(R.layout.mopub_feed, null);



			TextView ads = convertView.findViewById(R.id.title);
			TextView adName = convertView.findViewById(R.id.name);
			adName.setText(item.getBr());
			ImageView img = convertView.findViewById(R.id.imageView);
			ImageView profile = convertView.findViewById(R.id.profilePic);
			ads.setText(item.getCp());
			// Ad creatives and icons come from fixed folders under the base URL, using the file
			// names stored on the item.
			Picasso.get().load(BaseUrlFetcher.getBaseUrl() + "adimg/" + item.getImg()).into(img);
			ImageUtil.displayRoundImage(profile, BaseUrlFetcher.getBaseUrl() + "adicon/" + item.getIcon(), null);

		        // A tap on the ad image opens the redirect link in an external viewer. The query
		        // carries the stored user id and the ad id from getaid.
		        img.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View arg0) {
		               // The user id is read from SharedPrefs when the ad is clicked.
		               Uri uri = Uri.parse(BaseUrlFetcher.getBaseUrl() + "sismain/l.php?uname="+new SharedPrefs(context).GetId()+"&id="
		                       + item.getaid());
		                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		               context.startActivity(intent);
		               
		            }
		        });


    
			} else {



			if (inflater == null)
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// From here on the item is a meme row. The button tags set below hold the vote state
			// that every click handler later reads.
			convertView = inflater.inflate(R.layout.new_feed, null);
			// Replaces the adapter-wide prefs on each meme row. The request helpers read the user
			// id from this field.
			prefs = new SharedPrefs(context);
			this.imageLoader = AppController.getInstance().getImageLoader();

			TextView name = convertView.findViewById(R.id.name);
			TextView timestamp = convertView.findViewById(R.id.timestamp);
			TextView ads = convertView.findViewById(R.id.title);
			final TextView votes = convertView.findViewById(R.id.button2);

			ImageButton comments = convertView.findViewById(R.id.button6);
			final ImageButton collect = convertView.findViewById(R.id.button5);
			ImageButton report = convertView.findViewById(R.id.button7);
			final ImageView img = convertView.findViewById(R.id.imageView);
			ImageView profile = convertView.findViewById(R.id.profilePic);
			final FeedImageView feedImageView = convertView.findViewById(R.id.feedImage1);
			final ImageButton upvoteButton = convertView.findViewById(R.id.button1);
			final ImageButton downvoteButton = convertView.findViewById(R.id.button3);
			final ImageView meme = convertView.findViewById(R.id.meemes);
			imgLoader = new ImageLoaderr(context);


			name.setText(item.getName());
		      // Unescaped twice, so a title stored with doubled escapes reaches plain text. For
		      // example the characters backslash, backslash, n become backslash-n after the first
		      // pass and a newline after the second.
		      ads.setText(StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeJava(item.getStoryTitle())));
			timestamp.setText(item.getTimeStamp());
			votes.setText(item.getVotes());

			// Vote state is read from the item. Check "0" means no vote (tags bg1 and bg3).
			// Otherwise type "0" means a downvote (bg1 and bg4), and any other type means an
			// upvote (bg2 and bg3). The tags store the same state as string keys, and the handlers
			// compare those keys.
			if (item.getCheck().equals("0")) {
				upvoteButton.setImageResource(R.drawable.uppon);
				upvoteButton.setTag("bg1");
				downvoteButton.setImageResource(R.drawable.downen);
				downvoteButton.setTag("bg3");

			} else if (item.getType().equals("0")) {
				upvoteButton.setTag("bg1");
				downvoteButton.setTag("bg4");
				downvoteButton.setImageResource(R.drawable.dwn);
			} else {
				downvoteButton.setTag("bg3");
				upvoteButton.setTag("bg2");
				upvoteButton.setImageResource(R.drawable.i1clickedn);		
			}

			// Collection state: check2 "1" means the meme is in the user's collection (tag col2).
			// Anything else gives col1.
			if (item.getCheck2().equals("1")) {
				collect.setTag("col2");
				collect.setImageResource(R.drawable.collp1new);
			} else {
				collect.setTag("col1");
				collect.setImageResource(R.drawable.i33new);	
			}	
			

			// Swaps the share icon on press and release for visual feedback. Returning false
			// leaves the event unconsumed, so the click listener below still fires.
			meme.setOnTouchListener(new View.OnTouchListener() {
			    @Override
			    public boolean onTouch(View v, MotionEvent event) {

			        if(event.getAction() == MotionEvent.ACTION_DOWN){
			        	meme.setImageResource(R.drawable.memeshare);
			        } else if (event.getAction() == MotionEvent.ACTION_UP) {
			        	meme.setImageResource(R.drawable.sharememe);
			        }

			        return false;
			    }
			});


			meme.setOnClickListener(new View.OnClickListener() {

			    @Override
			    public void onClick(View v) {

			        // Captures the meme image as it is currently drawn. If the image view has not
			        // been drawn, bm can be null and the write in the second try fails into the
			        // toast.
			        img.buildDrawingCache();
			        Bitmap bm = img.getDrawingCache();

			        try {
			            // Files go into an SIS folder at the root of external storage. mkdirs is
			            // harmless when the folder already exists.
			            File root = new File(Environment.getExternalStorageDirectory()
			                + File.separator + "SIS" + File.separator);

			            root.mkdirs();

			            // The name is the author name without its first character, passed through
			            // fileNamePart, plus the hex bit pattern of a random double. For example,
			            // a random value of 0.5 gives 3fe0000000000000. An empty author name makes
			            // substring throw, which sends control to the catch.
			            File sdImageMainDirectory = new File(root, fileNamePart(item.getName().substring(1)) + 
					                           Long.toHexString(Double.doubleToLongBits(Math.random()))+".jpg");
			            outputFileUri = Uri.fromFile(sdImageMainDirectory);

			            fOut = new FileOutputStream(sdImageMainDirectory);
		            
		                // The share chooser is started and the media scan requested before the
		                // bitmap is written. The write happens in the second try, through the fOut
		                // stream opened above.
		                Intent shareIntent = new Intent();
		                shareIntent.setAction(Intent.ACTION_SEND);
		                shareIntent.setType("image/*");
		                shareIntent.putExtra(Intent.EXTRA_TEXT, item.getName()+" - via MemeChat App");
		                Uri imageUri = Uri.fromFile(sdImageMainDirectory);
		                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		                context.startActivity(Intent.createChooser(shareIntent, "Share via"));
		                MediaScannerConnection.scanFile(context, new String[] { 
		                                          sdImageMainDirectory.getPath() }, 
		                                          new String[] { "image/jpeg" }, null);
		            } catch (Exception e) {
		                Toast.makeText(context, "Something went wrong. Try again!", Toast.LENGTH_SHORT).show();
		            }

			        // This runs even when the first try failed. In that case fOut still holds
			        // whatever stream was last stored in the field.
			        try {
			            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			            fOut.flush();
			            fOut.close();
			        } catch (Exception e) {
			            Toast.makeText(context, "Something went wrong. Try again!", Toast.LENGTH_SHORT).show();
			        }

			    }
			});
			// A tap on the timestamp runs the same save-and-share steps as the meme share icon.
			timestamp.setOnClickListener(new View.OnClickListener() {

			    @Override
			    public void onClick(View v) {

			        img.buildDrawingCache();
			        Bitmap bm = img.getDrawingCache();

			        try {
			            File root = new File(Environment.getExternalStorageDirectory()
			                + File.separator + "SIS" + File.separator);

			            root.mkdirs();

			            File sdImageMainDirectory = new File(root, fileNamePart(item.getName().substring(1)) + 
					                           Long.toHexString(Double.doubleToLongBits(Math.random()))+".jpg");
			            outputFileUri = Uri.fromFile(sdImageMainDirectory);

			            fOut = new FileOutputStream(sdImageMainDirectory);
		            
		                Intent shareIntent = new Intent();
		                shareIntent.setAction(Intent.ACTION_SEND);
		                shareIntent.setType("image/*");
		                shareIntent.putExtra(Intent.EXTRA_TEXT, item.getName()+" - via MemeChat App");
		                Uri imageUri = Uri.fromFile(sdImageMainDirectory);
		                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		                context.startActivity(Intent.createChooser(shareIntent, "Share via"));
		                MediaScannerConnection.scanFile(context, new String[] { 
		                                          sdImageMainDirectory.getPath() }, 
		                                          new String[] { "image/jpeg" }, null);
		            } catch (Exception e) {
		                Toast.makeText(context, "Something went wrong. Try again!", Toast.LENGTH_SHORT).show();
		            }

			        try {
			            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			            fOut.flush();
			            fOut.close();
			        } catch (Exception e) {
			            Toast.makeText(context, "Something went wrong. Try again!", Toast.LENGTH_SHORT).show();
			        }

			    }
			});
			
			// Opens the meme's own screen, passing the meme id as the mid extra.
			comments.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent memeIntent = new Intent(context, SingeMemeActivity.class);
					memeIntent.putExtra("mid",( item.getId()));
					context.startActivity(memeIntent);			

				}
			});


			// dislike button
			downvoteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tags, not the item, decide the branch. So repeated taps on this row
					// toggle against the state the previous tap left behind.
					String case1 = upvoteButton.getTag().toString();
					String case2 = downvoteButton.getTag().toString();
					// Every vote, collect and report action checks the network first. When offline
					// it changes nothing and shows a dialog whose button opens the system
					// settings.
					boolean isConnected = isOnline();
					if (isConnected == true) {
						// Not downvoted yet. If the meme was upvoted, the downvote replaces the
						// upvote.
						if (case2.equals("bg3")) {
							// Switching from upvote to downvote takes two off the count. For
							// example, 10 becomes 8: one for the withdrawn upvote, one for the new
							// downvote.
							if (case1.equals("bg2")) {
								downvoteButton.setImageResource(R.drawable.dwn);
								int voteCount = Integer.parseInt(votes.getText().toString());
								voteCount = voteCount - 1;
								SendDLike("" + item.getId(), prefs.GetUName(), "0");
								downvoteButton.setTag("bg4");
								upvoteButton.setImageResource(R.drawable.i1n);
								upvoteButton.setTag("bg1");
								voteCount = voteCount - 1;
								votes.setText("" + voteCount);
								item.setCheck("1");
								item.setType("0");
								item.setVotes("" + voteCount);

							} else {
								String voteText = votes.getText().toString();
								SendDLike("" + item.getId(), prefs.GetUName(), "0");
								downvoteButton.setTag("bg4");
								downvoteButton.setImageResource(R.drawable.dwn);
								int voteCount = Integer.parseInt(voteText);
								voteCount = voteCount - 1;
								votes.setText("" + voteCount);
								item.setCheck("1");
								item.setType("0");
								item.setVotes("" + voteCount);
							}
						} else {
							// Already downvoted (tag bg4), so this tap withdraws the downvote.
							// Withdrawing sends the same SendDLike request as casting, and the
							// count goes back up by one, e.g. 8 to 9.
							downvoteButton.setImageResource(R.drawable.downen);
							upvoteButton.setImageResource(R.drawable.uppon);
							upvoteButton.setTag("bg1");
							SendDLike("" + item.getId(), prefs.GetUName(), "0");
							downvoteButton.setTag("bg3");
							int voteCount = Integer.parseInt(votes.getText().toString());
							voteCount = voteCount + 1;
							votes.setText("" + voteCount);
							item.setCheck("0");
							item.setType("0");
							item.setVotes("" + voteCount);
						}
					} else {
						// Offline: nothing local changes. The dialog cannot be dismissed by back
						// or outside touch; it is closed only through its button.
						new LovelyStandardDialog(context)
						.setTopColorRes(R.color.colorPrimary).setIcon(R.drawable.inf)
						.setButtonsColorRes(R.color.colorPrimary).setTitle("Uh-oh..")
						.setCancelable(false)
						.setMessage("Looks like you aren't connected to the" + " internet! Connect & try again!")
						.setPositiveButton("OKAY", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								context.startActivity(new Intent("android.settings.SETTINGS"));
							}
						}).show();
					}
				}
			});

			collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// getisVisible holds a counter stored as a string. It must parse as an
					// integer, or the increment or decrement below throws NumberFormatException.
					SharedPrefs sharedPreffs = new SharedPrefs(context);
					String caser1 = collect.getTag().toString();

					boolean isConnected = isOnline();

					if (isConnected == true) {

						// Adding raises the stored counter by one (e.g. "3" to "4"). Removing
						// lowers it by one. Both directions send the same AddC request.
						if (caser1.equals("col1")) {
							collect.setTag("col2");
							collect.setImageResource(R.drawable.collp1new);
							AddC("" + item.getId(), sharedPreffs.GetUName());
							sharedPreffs.setisVisible("" + (1 + Integer.parseInt(sharedPreffs.getisVisible())));
							item.setCheck2("1");
							Toast toast = Toast.makeText(context, "Meme added to collection!", Toast.LENGTH_SHORT);
							toast.show();

						} else {
							collect.setTag("col1");
							collect.setImageResource(R.drawable.i33new);
							AddC("" + item.getId(), sharedPreffs.GetUName());
							sharedPreffs.setisVisible("" + (-1 + Integer.parseInt(sharedPreffs.getisVisible())));
							item.setCheck2("0");
							Toast toast = Toast.makeText(context, "Meme removed from collection!", Toast.LENGTH_SHORT);
							toast.show();
						}
					} else {
						new LovelyStandardDialog(context)
						.setTopColorRes(R.color.colorPrimary).setIcon(R.drawable.inf)
						.setButtonsColorRes(R.color.colorPrimary).setTitle("Uh-oh..")
						.setCancelable(false)
						.setMessage("Looks like you aren't connected to the" + " internet! Connect & try again!")
						.setPositiveButton("OKAY", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								context.startActivity(new Intent("android.settings.SETTINGS"));
							}
						}).show();
					}
				}
			});

			// upvote button
			upvoteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Upvote click. It mirrors the downvote handler.
					String case1 = upvoteButton.getTag().toString();
					String case2 = downvoteButton.getTag().toString();

					boolean isConnected = isOnline();
					if (isConnected == true) {

						// Not upvoted. If the meme was downvoted, the upvote replaces the downvote
						// and the count rises by two, e.g. 8 to 10.
						if (case1.equals("bg1")) {

							if (case2.equals("bg4")) {
								downvoteButton.setImageResource(R.drawable.dwn);
								downvoteButton.setTag("bg3");
								int voteCount = Integer.parseInt(votes.getText().toString());
								voteCount = voteCount + 1;
								upvoteButton.setImageResource(R.drawable.i1clickedn);
								SendLike("" + item.getId(), prefs.GetUName(), "1");
								upvoteButton.setTag("bg2");
								voteCount = voteCount + 1;
								votes.setText("" + voteCount);
								item.setType("1");
								item.setCheck("1");
								item.setVotes("" + voteCount);
							} else {
								upvoteButton.setImageResource(R.drawable.i1clickedn);
								SendLike("" + item.getId(), prefs.GetUName(), "1");
								upvoteButton.setTag("bg2");
								int voteCount = Integer.parseInt(votes.getText().toString());
								voteCount = voteCount + 1;
								votes.setText("" + voteCount);
								item.setCheck("1");
								item.setType("1");
								item.setVotes("" + voteCount);
							}

						} else {

							// Already upvoted, so this tap withdraws the upvote: the count drops
							// by one and the item returns to check "0". The same SendLike request
							// as casting is sent.
							upvoteButton.setImageResource(R.drawable.uppon);
							downvoteButton.setImageResource(R.drawable.downen);
							SendLike("" + item.getId(), prefs.GetUName(), "1");
							upvoteButton.setTag("bg1");
							int voteCount = Integer.parseInt(votes.getText().toString());
							voteCount = voteCount - 1;
							votes.setText("" + voteCount);
							item.setCheck("0");
							item.setType("0");
							item.setVotes("" + voteCount);
						}
					} else {
						new LovelyStandardDialog(context)
						.setTopColorRes(R.color.colorPrimary).setIcon(R.drawable.inf)
						.setButtonsColorRes(R.color.colorPrimary).setTitle("Uh-oh..")
						.setCancelable(false)
						.setMessage("Looks like you aren't connected to the" + " internet! Connect & try again!")
						.setPositiveButton("OKAY", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								context.startActivity(new Intent("android.settings.SETTINGS"));
							}
						}).show();
					}

				}
			});

			// Replaced on every meme getView. Each row's touch listener reads this field when a
			// touch arrives, so all rows use the most recently created detector.
			gestureDetector = new GestureDetector(context, new GestureListener());
			// Returning true consumes every touch on the meme image. The only vote action here
			// comes from the detector.
			img.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent motionEvent) {

					// The detector reports a handled event only when GestureListener.onDoubleTap
					// returns true, so a double tap on the image runs the upvote toggle below.
					if (gestureDetector.onTouchEvent(motionEvent)) {
						String case1 = upvoteButton.getTag().toString();
						String case2 = downvoteButton.getTag().toString();

						boolean isConnected = isOnline();
						if (isConnected == true) {

							if (case1.equals("bg1")) {

								if (case2.equals("bg4")) {
									downvoteButton.setImageResource(R.drawable.downen);
									downvoteButton.setTag("bg3");
									int voteCount = Integer.parseInt(votes.getText().toString());
									voteCount = voteCount + 1;
									upvoteButton.setImageResource(R.drawable.i1clickedn);
									SendLike("" + item.getId(), prefs.GetUName(), "1");
									upvoteButton.setTag("bg2");
									voteCount = voteCount + 1;
									votes.setText("" + voteCount);
									item.setType("1");
									item.setCheck("1");
									item.setVotes("" + voteCount);
								} else {
									upvoteButton.setImageResource(R.drawable.i1clickedn);
									SendLike("" + item.getId(), prefs.GetUName(), "1");
									upvoteButton.setTag("bg2");
									int voteCount = Integer.parseInt(votes.getText().toString());
									voteCount = voteCount + 1;
									votes.setText("" + voteCount);
									item.setCheck("1");
									item.setType("1");
									item.setVotes("" + voteCount);
								}

							} else {

								upvoteButton.setImageResource(R.drawable.i1n);
								downvoteButton.setImageResource(R.drawable.downen);
								SendLike("" + item.getId(), prefs.GetUName(), "1");
								upvoteButton.setTag("bg1");
								int voteCount = Integer.parseInt(votes.getText().toString());
								voteCount = voteCount - 1;
								votes.setText("" + voteCount);
								item.setCheck("0");
								item.setType("0");
								item.setVotes("" + voteCount);
							}
						} else {
							new LovelyStandardDialog(context)
							.setTopColorRes(R.color.colorPrimary).setIcon(R.drawable.inf)
							.setButtonsColorRes(R.color.colorPrimary).setTitle("Uh-oh..")
							.setCancelable(false)
							.setMessage("Looks like you aren't connected to the" + " internet! Connect & try again!")
							.setPositiveButton("OKAY", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									context.startActivity(new Intent("android.settings.SETTINGS"));
								}
							}).show();

						}
					}
					return true;
				}
			});


			// The report button opens a popup menu. The chosen item's title text selects the
			// action, so the strings compared below must match the titles in R.menu.popup_menu.
			final ImageButton betterr = report;
			betterr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PopupMenu popup = new PopupMenu(context, betterr);
					// Inflating the Popup using xml file
					popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

					// registering popup with OnMenuItemClickListener
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem menuItem) {

							String menuu = menuItem.getTitle().toString();
							img.buildDrawingCache();
					        Bitmap bm = img.getDrawingCache();

							// Saves the drawn image into the SIS folder with the same naming rule
							// as sharing, then requests a media scan for the file once it has been
							// written.
							if (menuu.equals("Download Meme")) {
								try {
						            File root = new File(Environment.getExternalStorageDirectory()
						                + File.separator + "SIS" + File.separator);

						            root.mkdirs();

						            File sdImageMainDirectory = new File(root, fileNamePart(item.getName().substring(1)) + 
											                           Long.toHexString(Double.doubleToLongBits(Math.random()))+".jpg");
						            outputFileUri = Uri.fromFile(sdImageMainDirectory);

						            fOut = new FileOutputStream(sdImageMainDirectory);
						            // The success toast comes before anything is written. The bitmap
						            // is compressed into fOut, and the file scanned, after this try
						            // block.
						            Toast.makeText(context, "Meme successfully saved to Gallery!", Toast.LENGTH_LONG).show();
						        } catch (Exception e) {
						            Toast.makeText(context, "Something went wrong. Try again!", Toast.LENGTH_SHORT).show();
						        }

						        try {
						            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
						            fOut.flush();
						            fOut.close();
						            MediaScannerConnection.scanFile(context, new String[] { outputFileUri.getPath() }, 
						                    new String[] { "image/jpeg" }, null);
						        } catch (Exception e) {
						            Toast.makeText(context, "Something went wrong. Try again!", Toast.LENGTH_SHORT).show();
						        }

							}
							// Report asks for a reason in a dialog that cannot be cancelled by
							// back or outside touch. Input is capped at 150 characters and 5
							// lines.
							if (menuu.equals("Report")) {

								AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle1);
								final EditText edittext = new EditText(context);
								alert.setTitle("Why do you want to report this meme?");

								Drawable drawable = edittext.getBackground();
								drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
								edittext.setMaxLines(5);
								alert.setView(edittext);
								edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(150) });
								alert.setCancelable(false);
								// disallow cancel of AlertDialog on click of back
								// button and outside touch
								alert.setPositiveButton("Report", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										String name = edittext.getText().toString();
										// Reasons of four or more characters are sent, e.g.
										// "spam". Shorter ones such as "bad" only produce a toast.
										if (name.length() > 3) {

											boolean isConnected = isOnline();
											if (isConnected == true) {

												// The reason text goes in the third argument, which
												// SendReport posts as desc.
												SendReport(prefs.GetId(), "" + item.getId(), name);
											} else {
												new LovelyStandardDialog(context)
												.setTopColorRes(R.color.colorPrimary).setIcon(R.drawable.inf)
												.setButtonsColorRes(R.color.colorPrimary).setTitle("Uh-oh..")
												.setCancelable(false)
												.setMessage("Looks like you aren't connected to the"
														+ " internet! Connect & try again!")
												.setPositiveButton("OKAY", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														context.startActivity(
																new Intent("android.settings.SETTINGS"));
													}
												}).show();

											}

										} else {

											Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();

										}
									}
								});

								alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// Canceled.
									}
								});

								alert.show();

							}
							return true;
						}
					});

					popup.show(); // showing popup menu

				}

			});

			// Tapping the vote count opens the voter list for this meme, passing its id as mid.
			final TextView votess = votes;
			votess.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent votersIntent = new Intent(context, VoteListActivity.class);
					votersIntent.putExtra("mid",( item.getId()));
					context.startActivity(votersIntent);			

				}
			});

			final TextView nameTv = ads;

			final TextView namName = name;
			// The title, the author name and the profile picture all open the same profile screen.
			// The profile screen opens only when the author is not the signed-in user.
			nameTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					SharedPrefs sharedPreffs = new SharedPrefs(context);

					// The displayed name carries one extra leading character, so it is compared
					// without that character. With the name "@sam", the user name "sam" counts as
					// the author.
					if (!sharedPreffs.GetUName().equals(item.getName().substring(1))) {

						Intent i = new Intent(context, Prof.class);
						i.putExtra("userid", "" + item.getUrl());
						i.putExtra("eid", sharedPreffs.GetId());
						// Both dp and cover are filled from getCoverPic. The profile screen
						// receives the item's cover picture under both keys.
						i.putExtra("dp", item.getCoverPic());
						i.putExtra("col", item.getGmemb());
						i.putExtra("pts", item.getPts());
						i.putExtra("cover", item.getCoverPic());
						i.putExtra("desc", item.getDesc());
						i.putExtra("name", item.getName());
						context.startActivity(i);
					}
				}

			});

			namName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					SharedPrefs sharedPreffs = new SharedPrefs(context);

					if (!sharedPreffs.GetUName().equals(item.getName().substring(1))) {

						Intent i = new Intent(context, Prof.class);
						i.putExtra("userid", "" + item.getUrl());
						i.putExtra("eid", sharedPreffs.GetId());
						i.putExtra("dp", item.getCoverPic());
						i.putExtra("col", item.getGmemb());
						i.putExtra("pts", item.getPts());
						i.putExtra("cover", item.getCoverPic());
						i.putExtra("desc", item.getDesc());
						i.putExtra("name", item.getName());
						context.startActivity(i);
					}
				}

			});

			final ImageView profilePic = profile;
			profilePic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					SharedPrefs sharedPreffs = new SharedPrefs(context);

					if (!sharedPreffs.GetUName().equals(item.getName().substring(1))) {

						Intent i = new Intent(context, Prof.class);
						i.putExtra("userid", "" + item.getUrl());
						i.putExtra("eid", sharedPreffs.GetId());
						i.putExtra("dp", item.getCoverPic());
						i.putExtra("col", item.getGmemb());
						i.putExtra("pts", item.getPts());
						i.putExtra("cover", item.getCoverPic());
						i.putExtra("desc", item.getDesc());
						i.putExtra("name", item.getName());
						context.startActivity(i);
					}
				}

			});



			// Any exception below, such as non-numeric width or height in parseInt, is swallowed.
			// The rest of the image setup for this row is then skipped.
			try {

				if (item.getName() != null) {

					if (!TextUtils.isEmpty(item.getStatus())) {

					}

				}
				// Both branches load the main meme image the same way, resized to the item's
				// stored width and height. They differ only in the avatar: an sdp/ image from the
				// cover picture, or a fixed external image when the profile picture starts with
				// "null".
				if (!item.getProfilePic().startsWith("null")) {

					Picasso.get().load(BaseUrlFetcher.getBaseUrl() + "simg/" + item.getProfilePic())
							.resize(Integer.parseInt(item.getWidth()), Integer.parseInt(item.getHeight()))
							.placeholder(R.drawable.logas).into(img);

					ImageUtil.displayRoundImage(profile, BaseUrlFetcher.getBaseUrl() + "sdp/" + item.getCoverPic(), null);

				} else {

					Picasso.get().load(BaseUrlFetcher.getBaseUrl() + "simg/" + item.getProfilePic())
							.resize(Integer.parseInt(item.getWidth()), Integer.parseInt(item.getHeight()))
							.placeholder(R.drawable.logas).into(img);

					ImageUtil.displayRoundImage(profile,
							"https://s9.postimg.org/3yhhrk0rz/batman.jpg", null);

				}

				// The background photo view is shown only when getImge does not contain "null";
				// otherwise it is removed from layout with GONE.
				if (!item.getImge().contains("null")) {

					feedImageView.setImageUrl(BaseUrlFetcher.getBaseUrl() + "bg/" + item.getImge(), imageLoader); // photo

					feedImageView.setVisibility(View.VISIBLE);
					feedImageView.setResponseObserver(new FeedImageView.ResponseObserver() {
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

			} catch (Exception ignored) {

			}

		}
		// For ad rows and meme rows alike, the freshly inflated view is returned.
		return convertView;

	}


	/**
	 * Posts a report to report.php with the signed-in user's id from prefs, the reason as desc and
	 * the meme id as mid. The server's reply becomes the dialog text.
	 */
	private void SendReport(final String finalUuid, final String gid, final String type) {

		class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

			@Override
			protected String doInBackground(String... params) {

				String paramUsername = params[0];
				String paramPassword = params[1];
				String email = params[2];

				List<NameValuePair> nameValuePairs = new ArrayList<>();	
				// The user id is read from the adapter's prefs field here, not from the finalUuid
				// argument.
				nameValuePairs.add(new BasicNameValuePair("uname", prefs.GetId()));
				nameValuePairs.add(new BasicNameValuePair("desc", type));
				nameValuePairs.add(new BasicNameValuePair("mid", gid));

				try {
					HttpClient httpClient = new DefaultHttpClient();

					// Defining Server side script we also can add the port
					HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/report.php");


					// What you want to send to the server
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Making the call
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// responseBody is a single adapter field shared by every request. A reply from
					// one request can overwrite another's before onPostExecute reads it. On an
					// IOException it is set to an error message.
					responseBody =	EntityUtils.toString(httpResponse.getEntity());
					HttpEntity entity = httpResponse.getEntity();

					if (entity != null) {



					}

				} catch (ClientProtocolException e) {
					responseBody = "Something went wrong. Try again!";
					return "error";
				} catch (IOException e) {
					responseBody = "Something went wrong. Try again!";
					return "error";
				}
				// A failed request returns "error" and shows an error message instead of a reply.
				return "success";
			}


			@Override
			protected void onPostExecute(String result) {
				// execution of result of Long time consuming operation
				super.onPostExecute(result);


				// The dialog always shows the success icon. Its message is responseBody, so on
				// success the server's reply text is what the user reads.
				new LovelyStandardDialog(
						context)
						.setTopColorRes(R.color.colorPrimary)
						.setIcon(R.drawable.success)
						.setButtonsColorRes(R.color.colorPrimary)
						.setTitle("Meme Chat")
						.setMessage(responseBody)
						.setPositiveButton("OKAY", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						})
						.show();
			}
		}

		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
		sendPostReqAsyncTask.execute(finalUuid, gid, type);
	}

	/**
	 * Used as a guard before every server action in getView.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network gives null and so false. A network that is still connecting already
		// counts as online.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * Keeps only the last path segment. For example "a/b" becomes "b", so a name with separators
	 * still lands directly in the SIS folder.
	 */
	private static String fileNamePart(String name) {
		return new File(name).getName();
	}

	/**
	 * Same request shape as SendReport, but posted to action.php with the third argument sent as
	 * type.
	 */
	private void SendReportTrue(final String finalUuid, final String gid, final String type) {

		class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

			@Override
			protected String doInBackground(String... params) {

				String paramUsername = params[0];
				String paramPassword = params[1];
				String email = params[2];
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();	
				nameValuePairs.add(new BasicNameValuePair("uname", prefs.GetId()));
				nameValuePairs.add(new BasicNameValuePair("type", type));
				nameValuePairs.add(new BasicNameValuePair("mid", gid));
				try {
					HttpClient httpClient = new DefaultHttpClient();

					// Defining Server side script we also can add the port
					HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/action.php");


					// What you want to send to the server
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Making the call
					HttpResponse httpResponse = httpClient.execute(httpPost);
					responseBody =	EntityUtils.toString(httpResponse.getEntity());
					HttpEntity entity = httpResponse.getEntity();

					if (entity != null) {



					}

				} catch (ClientProtocolException e) {

				} catch (IOException e) {

				}
				// Both exception handlers are empty and the method returns "success". After a
				// failed request the dialog shows whatever responseBody last held.
				return "success";
			}


			@Override
			protected void onPostExecute(String result) {
				// execution of result of Long time consuming operation
				super.onPostExecute(result);


				new LovelyStandardDialog(
						context)
						.setTopColorRes(R.color.colorPrimary)
						.setIcon(R.drawable.success)
						.setButtonsColorRes(R.color.colorPrimary)
						.setTitle("Meme Chat")
						.setMessage(responseBody)
						.setPositiveButton("OKAY", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						})
						.show();
			}
		}

		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
		sendPostReqAsyncTask.execute(finalUuid, gid, type);
	}


	/**
	 * Fire-and-forget upvote request to vote.php. The caller has already changed the tags and the
	 * count, and nothing here reverts them.
	 */
	private void SendLike(final String memeId, final String name, final String voteType) {

		class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

			@Override
			protected String doInBackground(String... params) {

				String paramUsername = params[0];
				String paramPassword = params[1];
				String paramType = params[2];

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The type is fixed at "1" here, whatever voteType the caller passed. Casting and
				// withdrawing an upvote send identical requests.
				String type = "1";
				nameValuePairs.add(new BasicNameValuePair("mid", ""+memeId));
				nameValuePairs.add(new BasicNameValuePair("type", type));    
				// Like the other helpers, the user is identified by the stored id from prefs.
				nameValuePairs.add(new BasicNameValuePair("uname", prefs.GetId()));

				try {
					HttpClient httpClient = new DefaultHttpClient();

					// Defining Server side script we also can add the port
					HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/vote.php");


					// What you want to send to the server
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Making the call
					HttpResponse httpResponse = httpClient.execute(httpPost);
					responseBody =	EntityUtils.toString(httpResponse.getEntity());
					HttpEntity entity = httpResponse.getEntity();

					if (entity != null) {

						if (responseBody.equals("success")) {

						}
					}

				} catch (ClientProtocolException e) {

				} catch (IOException e) {

				}
				// The reply is read into responseBody, but the UI is not touched afterwards.
				return "success";
			}


			@Override
			protected void onPostExecute(String result) {
				// execution of result of Long time consuming operation
				super.onPostExecute(result);

			}
		}

		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
		sendPostReqAsyncTask.execute(memeId, name, voteType);
	}

	/**
	 * Passed to the shared GestureDetector so that a double tap on a meme image counts as an
	 * upvote toggle.
	 */
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// tapped is set right before it is tested, so this returns true for every double tap
			// and leaves tapped false afterwards.
			tapped = true;
			if (tapped == true) {

				tapped = false;
				return true;
			} else {

				return false;
			}
		}
	}

	boolean tapped;
	/**
	 * Written by the share and download handlers. The download handler reads it back to choose
	 * which file path to scan.
	 */
	Uri outputFileUri;
	GestureDetector gestureDetector;

	/**
	 * Downvote counterpart of SendLike. It posts to the same vote.php with type fixed at "0", and
	 * casting and withdrawing send the same request.
	 */
	private void SendDLike(final String memeId, final String name, final String voteType) {

		class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

			@Override
			protected String doInBackground(String... params) {

				String paramUsername = params[0];
				String paramPassword = params[1];
				String paramType = params[2];

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				String type = "0";
				nameValuePairs.add(new BasicNameValuePair("mid", ""+memeId));
				nameValuePairs.add(new BasicNameValuePair("type", type));    
				nameValuePairs.add(new BasicNameValuePair("uname", prefs.GetId()));

				try {
					HttpClient httpClient = new DefaultHttpClient();

					// Defining Server side script we also can add the port
					HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/vote.php");


					// What you want to send to the server
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Making the call
					HttpResponse httpResponse = httpClient.execute(httpPost);
					responseBody =	EntityUtils.toString(httpResponse.getEntity());
					HttpEntity entity = httpResponse.getEntity();

					if (entity != null) {

						if (responseBody.equals("success")) {

						}
					}

				} catch (ClientProtocolException e) {

				} catch (IOException e) {

				}
				return "success";
			}


			@Override
			protected void onPostExecute(String result) {
				// execution of result of Long time consuming operation
				super.onPostExecute(result);

			}
		}

		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
		sendPostReqAsyncTask.execute(memeId, name, voteType);
	}


	/**
	 * This posts a collection toggle for the meme memeId to add.php. The server replies "added" or
	 * "removed", but the reply is not acted on.
	 */
	private void AddC(final String memeId,final String name) {

		// Posts the meme id and the stored user id to add.php. The same request is sent when
		// adding and when removing, and the caller has already flipped the tag and the counter.
		class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

			@Override
			protected String doInBackground(String... params) {

				String paramUsername = params[0];
				String paramPassword = params[1];


				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("mid", ""+memeId));    
				nameValuePairs.add(new BasicNameValuePair("uname", prefs.GetId()));

				try {
					HttpClient httpClient = new DefaultHttpClient();

					// Defining Server side script we also can add the port
					HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/add.php");


					// What you want to send to the server
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Making the call
					HttpResponse httpResponse = httpClient.execute(httpPost);
					responseBody =	EntityUtils.toString(httpResponse.getEntity());
					HttpEntity entity = httpResponse.getEntity();

					if (entity != null) {

						if (responseBody.equals("added")) {

						}
						
						if (responseBody.equals("removed")) {

						}
					}

				} catch (ClientProtocolException e) {

				} catch (IOException e) {

				}
				return "success";
			}


			@Override
			protected void onPostExecute(String result) {
				// execution of result of Long time consuming operation
				super.onPostExecute(result);

			}
		}

		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
		sendPostReqAsyncTask.execute(memeId, name);
	}

}
