/*
 * Fragment that shows a paged two-column grid of templates fetched as JSON through Volley, lets
 * the user search it by words, and sends a chosen starting image to PhotoEditorActivity.
 * onCreateView inflates the layout and hands it to perform, which wires the create-button menu,
 * the search field and a scroll listener that asks for the next page. loadData and loadData4 build
 * GET URLs from URL_FEED plus the stored user id and Firebase token, and their responses go to
 * parseJsonFeed or parseTagFeed, which append FeedItem objects to the feedItems list behind the
 * static adapter. A gallery pick returns through onActivityResult, which resolves a file path with
 * getPath, decodes a downsampled bitmap and calls onPhotoTaken to open the editor. The scroll
 * listener and loadData's callbacks share the offset and flag_loading fields.
 */
package sollaro.com.sis.Templates;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppController;
import sollaro.com.sis.Constant;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.GalleryUtils;
import sollaro.com.sis.MemeEditor.PhotoEditorActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.SpaceTokenizer2;
import sollaro.com.sis.Stonks.Stonks;
import sollaro.com.sis.UtilFunctions;

public class TabTemp extends Fragment {
	private Uri selectedImageUri;
	protected final static int GALLERY_INTENT_CALLED = 1;
	protected final static int GALLERY_KITKAT_INTENT_CALLED = 2;
	protected final static int CAMERA_CODE = 0;
	protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY = 3;
	protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_CAMERA = 4;
	protected String selectedImagePath;
	protected String selectedOutputPath;
	protected boolean _taken;
	/**
	 * Computed once per instance; openGallery uses it to choose between ACTION_GET_CONTENT and
	 * ACTION_OPEN_DOCUMENT, and getPath uses it to decide whether document URIs are parsed.
	 */
	final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	Bitmap bitmap;
	private static final String TAG = "MainActivity";
	String enteredString;
	MultiAutoCompleteTextView search_tag;
	/**
	 * Static, so code outside this instance sees the adapter created by the most recent perform
	 * call, bound to that call's feedItems list.
	 */
	public static StaggeredRecyclerViewAdapter2 staggeredRecyclerViewAdapter;
	SharedPrefs sharedPrefs;
	/**
	 * Set by the scroll listener after it queues a page request, and cleared by loadData's
	 * response or error callback.
	 */
	boolean flag_loading;
	ImageButton fab, fullEditor;
	ImageView imageView;

	StaggeredGridLayoutManager staggeredGridLayoutManager;

	private List<FeedItem> feedItems;
	/**
	 * Holds the FeedItem most recently built by either parse method; each parsed row overwrites
	 * it.
	 */
	FeedItem item;
	private FullScreenDialogFragment dialogFragment;
	final String dialogTag = "dialog";
	/**
	 * This URL already holds a query string, so loadData appends its page parameter with "&"
	 * rather than "?".
	 */
	private String URL_FEED = "https://api.example/templates/stickers.php?type=2&a=1";
	/**
	 * Next page number for infinite scroll; it starts at 2 because setup already requests page 1,
	 * and the text watcher resets it to 2 when the search field is emptied.
	 */
	int offset = 2;
	/**
	 * This field and the following string fields up to profilePic are copied from the hosting
	 * activity's intent extras in perform, then forwarded by parseJsonFeed and onPhotoTaken.
	 */
	String memeId;
	String groupId;
	String adData;
	String mtyp;
	String description;
	String name;
	String profilePic;
	String link;
	ListView listView;
	RecyclerView recyclerView;
	String placeholder = "0";
	String adUnit;


	/**
	 * Inflates with attachToRoot false because the fragment manager attaches the returned view
	 * itself.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		final View view =
				inflater.inflate(R.layout.tab_fragment_temp, container, false);
		perform(view);
		return view;
	}

	private void perform(View view) {
		feedItems = new ArrayList<>();
		search_tag = view.findViewById(R.id.editText3);
		fab = view.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Menu index 0 opens a second menu with two blank canvas shapes, 1 opens the
				// gallery picker, and 2 shows the Stonks content in a full-screen dialog.
				new AlertDialog.Builder(getActivity()).setItems(new String[]{"BLANK CANVAS", "UPLOAD FROM GALLERY", "STONKS"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						switch(which){
							case 0:
								new AlertDialog.Builder(getActivity()).setItems(new String[]{"BLANK CANVAS - SQUARE", "BLANK CANVAS - RECTANGLE"}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialog1, final int which) {
										switch (which){
											case 0:
												new Constant(getActivity()).getTemplateLink();
												final String link1 = item != null ? item.getProfilePic() : null;
												// Starts the editor with "0" for mid, tid and type
												// and a fixed square canvas image link; the
												// rectangle branch differs only in the image link.
												Intent profileIntent1 = new Intent(getActivity(), PhotoEditorActivity.class);
												profileIntent1.putExtra("selectedImagePath", "gajju");
												profileIntent1.putExtra("selectedLink", "https://api.example/blank_canvas.jpg");
												profileIntent1.putExtra("mid", "0");
												profileIntent1.putExtra("tid", "0");
												profileIntent1.putExtra("type", "0");
												getActivity().startActivity(profileIntent1);

												break;

											case  1:
												new Constant(getActivity()).getTemplateLink();
												final String link2 = item != null ? item.getProfilePic() : null;
												Intent profileIntent2 = new Intent(getActivity(), PhotoEditorActivity.class);
												profileIntent2.putExtra("selectedImagePath", "gajju");
												profileIntent2.putExtra("selectedLink", "https://api.example/blank_canvas2.jpg");
												profileIntent2.putExtra("mid", "0");
												profileIntent2.putExtra("tid", "0");
												profileIntent2.putExtra("type", "0");
												getActivity().startActivity(profileIntent2);
												break;
										}
									}
								}).create().show();
								break;
							case 1: openGallery();
								break;
							case 2:
								// The bundle is handed to the Stonks class as dialog content; the
								// confirm and discard callbacks are empty, so closing the dialog
								// changes nothing in this fragment.
								Bundle stonkBundle = new Bundle();
								stonkBundle.putString("EXTRA_NAME", "asdasd");
								dialogFragment = new FullScreenDialogFragment.Builder(getActivity())
										.setTitle("Stonks")
										.setOnConfirmListener(new FullScreenDialogFragment.OnConfirmListener() {
											@Override public void onConfirm(Bundle result) {

											}
										})
										.setOnDiscardListener(new FullScreenDialogFragment.OnDiscardListener() {
											@Override public void onDiscard() {
											}
										})
										.setContent(Stonks.class, stonkBundle)
										.build();
								dialogFragment.show(getFragmentManager(), dialogTag);;
						}
					}
				}).create().show();
			}
		});
		// Keeps the soft keyboard hidden when the tab opens, even though the search field could
		// take focus.
		getActivity().getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		feedItems = new ArrayList<>();
		// If the activity was started without extras, getExtras returns null and the first
		// getString throws; the empty catch leaves the remaining fields null, and those nulls are
		// then forwarded by parseJsonFeed.
		Bundle extras = getActivity().getIntent().getExtras();
		try {
			memeId = extras.getString("mid");
			groupId = extras.getString("gid");
			adData = extras.getString("ada");
			mtyp = extras.getString("memtype");
			description = extras.getString("des");
			name = extras.getString("nam");
			link = extras.getString("link");
			profilePic = extras.getString("dp");
		}catch (Exception r){

		}



		recyclerView = view.findViewById(R.id.masonry_grid);
		staggeredRecyclerViewAdapter =
				new StaggeredRecyclerViewAdapter2(getActivity(), feedItems);
		// Two vertical columns, so the scroll listener gets one last visible position per column.
		staggeredGridLayoutManager=
				new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(staggeredGridLayoutManager);
		recyclerView.setAdapter(staggeredRecyclerViewAdapter);
		Toast.makeText(getActivity(), "Tap on the Meme to start editing!", Toast.LENGTH_SHORT).show();
		loadData(1);

		search_tag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					enteredString = search_tag.getText().toString();
					for (final String word : enteredString.split(" ")) {
						if (word.startsWith("")) {
							feedItems.clear();
							loadData4(word);
							feedItems.clear();
						}
					}
					if (enteredString.trim().equals("")){
						loadData(1);
					}
					return true;
				}
				return false;
			}
		});

		// On the search action, every space-separated word (an empty prefix matches any word) is
		// sent as its own search request; the list is cleared before and right after each request
		// is queued, and results arrive later through parseTagFeed, which appends to the same
		// list. Returning true consumes the action.
		search_tag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					enteredString = search_tag.getText().toString();
					for (final String word : enteredString.split(" ")) {
						if (word.startsWith("")) {
							feedItems.clear();
							loadData4(word);
							feedItems.clear();
							staggeredRecyclerViewAdapter.notifyDataSetChanged();
						}
					}
					// Empty or all-space input also reloads page 1 of the unfiltered feed.
					if (enteredString.trim().equals("")){
						loadData(1);
					}
					return true;
				}
				return false;
			}
		});

		search_tag.setTokenizer(new SpaceTokenizer2());
		search_tag.addTextChangedListener(new TextWatcher() {
			boolean ignoreChange = false;
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				ignoreChange = true;
			}

			@Override
			public void afterTextChanged(final Editable s) {

				// onTextChanged always sets the flag first, so each edit stores the current text
				// in enteredString; the XOR at the end then leaves the flag true until the next
				// edit.
				if (ignoreChange) {
					ignoreChange = false;
					enteredString = s.toString();
				}
				// Emptying the field restores the unfiltered feed: the list is cleared, offset
				// returns to 2 and page 1 is requested again.
				if (enteredString.equals("")){
					feedItems.clear();
					offset = 2;
					loadData(1);
				}
				ignoreChange ^= true;
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Returns the largest position across the columns; for example [10, 12] gives 12,
			// because columns fill unevenly.
			public int getLastVisibleItem(final int[] lastVisibleItemPositions) {
				int maxSize = 0;
				for (int i = 0; i < lastVisibleItemPositions.length; i++) {
					if (i == 0) {
						maxSize = lastVisibleItemPositions[i];
					} else if (lastVisibleItemPositions[i] > maxSize) {
						maxSize = lastVisibleItemPositions[i];
					}
				}
				return maxSize;
			}


			@Override
			public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
				final int[] into = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
				final int countItem = staggeredGridLayoutManager.getItemCount();
				final int lastVisibleItem = getLastVisibleItem(into);
				// Counts as the end when the last visible item is within five of the total; for
				// example, with 20 items, position 15 gives 15 + 5 >= 20 and triggers a load.
				final boolean endHasBeenReached = lastVisibleItem + 5 >= countItem;
				// flag_loading blocks a second request while one is in flight, because onScrolled
				// fires many times per gesture. A response or an error in loadData clears it.
				if (countItem > 0 && endHasBeenReached && isOnline() && !flag_loading
						&& (enteredString == null || enteredString.trim().equals(""))) {

					// Pages are loaded only while the search text is empty, so scrolling through
					// search results never mixes in feed pages; offset grows after the request is
					// queued, so the first trigger loads page 2 and the next one page 3.
					loadData(offset);
					offset++;
					flag_loading = true;

				}
			}
		});

	}

	/**
	 * Without storage permission, it shows the explanation dialog with caller 2 instead of
	 * launching the picker; when permission is granted, the request code tells onActivityResult
	 * which picker returned.
	 */
	protected void openGallery(){
		final int permissionCheck = PermissionChecker.checkCallingOrSelfPermission(getActivity(),
				WRITE_EXTERNAL_STORAGE );
		if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
			if (!isKitKat) {
				final Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_picker_title)),
						GALLERY_INTENT_CALLED);
			} else {
				final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, GALLERY_KITKAT_INTENT_CALLED);
			}
		} else {
			showMenu(2);
		}
	}
	/**
	 * Caller 1 requests the permission with the camera code and any other caller with the gallery
	 * code; the request is made through the activity, so the result reaches the activity's
	 * permission callback, not this fragment.
	 */
	public void showMenu(final int caller) {
		final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
		alertDialogBuilder.setMessage(getString(R.string.access_media_permissions_msg));
		alertDialogBuilder.setPositiveButton(
				Html.fromHtml("<font color='#FF7F27'>" + "Continue" + "</font>"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialogInterface, final int i) {
						if (caller == 1) {
							ActivityCompat.requestPermissions(getActivity(),
									new String[]{ WRITE_EXTERNAL_STORAGE },
									MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_CAMERA);
						} else {
							ActivityCompat.requestPermissions(getActivity(),
									new String[]{ WRITE_EXTERNAL_STORAGE },
									MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY);
						}
					}
				});

		// Declining only shows a toast; no permission request is made.
		alertDialogBuilder.setNegativeButton(
				Html.fromHtml("<font color='#FF7F27'>" + "Not Now" + "</font>"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialogInterface, final int i) {
						Toast.makeText(getActivity(),
								getString(R.string.media_access_denied_msg),
								Toast.LENGTH_SHORT).show();
					}
				});

		alertDialogBuilder.show();

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent imageUri) {
		// Only RESULT_OK results with one of the three image request codes are processed; every
		// other result falls through to the superclass call.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == GALLERY_INTENT_CALLED || requestCode == CAMERA_CODE || requestCode == GALLERY_KITKAT_INTENT_CALLED) {
				if (requestCode == GALLERY_INTENT_CALLED) {
					selectedImageUri = imageUri.getData();
					selectedImagePath = getPath(selectedImageUri);
				} else if (requestCode == GALLERY_KITKAT_INTENT_CALLED) {
					selectedImageUri = imageUri.getData();
					// Only the read and write grant bits from the returned intent are kept, and
					// taking them as persistable keeps access to the document URI after the app
					// restarts.
					final int takeFlags = imageUri.getFlags() &
							(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					if (selectedImageUri != null) {
						getActivity().getContentResolver().takePersistableUriPermission(selectedImageUri, takeFlags);
						selectedImagePath = getPath(selectedImageUri);
					}
				} else {
					// The camera path uses whatever is stored in selectedOutputPath as the image
					// file.
					selectedImagePath = selectedOutputPath;
				}
				if (UtilFunctions.stringIsNotEmpty(selectedImagePath)) {

					//This is to resize the selected image
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// A bounds-only decode fills outWidth and outHeight without allocating pixels,
					// so the real size can be checked before the full decode.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(selectedImagePath, options);

					final int imageHeight = options.outHeight;
					final int imageWidth = options.outWidth;

					final int requiredSize = getResources().getDimensionPixelSize(R.dimen.image_loader_post_width);

					int sampleSize = 1;

					// The sample size comes from the shorter side; for example, a 4000x3000 image
					// with requiredSize 1000 uses 3000 / 1000 = 3, so the decoder reads a reduced
					// image instead of the full 12 megapixels.
					if (imageHeight > requiredSize || imageWidth > requiredSize) {
						if (imageWidth > imageHeight) {
							sampleSize = Math.round((float) imageHeight / (float) requiredSize);
						} else {
							sampleSize = Math.round((float) imageWidth / (float) requiredSize);
						}
					}
					final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
					bitmapFactoryOptions.inSampleSize = sampleSize;
					bitmap = BitmapFactory.decodeFile(selectedImagePath, bitmapFactoryOptions);
					// The editor receives the file path, not the decoded bitmap, through
					// onPhotoTaken.
					_taken = true;
					onPhotoTaken();
					System.gc();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, imageUri);
	}

	/**
	 * Turns a picker URI into a filesystem path, or returns null. For example, an external-storage
	 * document id "primary:DCIM/a.jpg" becomes the external storage directory plus "/DCIM/a.jpg",
	 * and a media id "image:42" queries the image table with _id=42. Non-primary volumes fall
	 * through to null.
	 */
	protected String getPath(final Uri baseUri) {
		Uri uri = null;

		if (isKitKat && DocumentsContract.isDocumentUri(getActivity(), baseUri)) {
			if (GalleryUtils.isExternalStorageDocument(baseUri)) {
				final String docId = DocumentsContract.getDocumentId(baseUri);
				final String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if (GalleryUtils.isDownloadsDocument(baseUri)) {
				// Download document ids must be numeric to be appended to the public downloads
				// URI; any other id returns null.
				final String id = DocumentsContract.getDocumentId(baseUri);
				try {
					final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(id));
					return GalleryUtils.getDataColumn(getActivity(), contentUri, null, null);
				} catch (final NumberFormatException e) {
					return null;
				}
			} else if (GalleryUtils.isMediaDocument(baseUri)) {
				final String docId = DocumentsContract.getDocumentId(baseUri);
				final String[] split = docId.split(":");
				final String type = split[0];
				if ("image".equals(type)) {
					uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				final String selection = "_id=?";
				final String[] selectionArgs = new String[]{ split[1] };
				return GalleryUtils.getDataColumn(getActivity(), uri, selection, selectionArgs);
			}
		} else if ("content".equalsIgnoreCase(baseUri.getScheme())) {
			return GalleryUtils.getDataColumn(getActivity(), baseUri, null, null);
		} else if ("file".equalsIgnoreCase(baseUri.getScheme())) {
			return baseUri.getPath();
		}

		return null;
	}

	/**
	 * Builds a search URL with the URL-encoded word, user id and token, and appends the results to
	 * feedItems through parseTagFeed. Request errors are ignored and exceptions are swallowed, and
	 * flag_loading is never touched here.
	 */
	private void loadData4(final String dp) {
		try{
			String updatedurl;
			if (URL_FEED.contains("?")){
				updatedurl = URL_FEED + "&search="+ Uri.encode(dp) + "&uname="+new SharedPrefs(getActivity()).GetId()+"&token="+FirebaseInstanceId.getInstance().getToken();
			}else {
				updatedurl = URL_FEED + "&search="+ Uri.encode(dp) + "&uname="+new SharedPrefs(getActivity()).GetId()+"&token="+FirebaseInstanceId.getInstance().getToken();
			}
			final JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, updatedurl, null,new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(final JSONObject response) {
					if (response!= null) {

						parseTagFeed(response);
					}

					// Any response whose JSON text contains "null" anywhere, such as {"a":null}
					// for no match, shows the not-found toast.
					if (response.toString().contains("null") ) {

						Context context = getContext();
						CharSequence text = "Ehrm, coudn't find what you're looking for.. Try again!";
						int duration = Toast.LENGTH_SHORT;
						final Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(final VolleyError error) {
				}
			});
			AppController.getInstance().addToRequestQueue(movieReq);
		}catch (final Exception t){

		}


	}


	/**
	 * Reads the array under "a", and from each entry takes stickers.row and its five string
	 * fields; desc goes into both url and desc, and template into profilePic. A missing key ends
	 * the loop with a toast but keeps the items already added. Unlike parseJsonFeed, it attaches
	 * no launch extras.
	 */
	private void parseTagFeed(final JSONObject response1) {
		try {
			final JSONArray feedArray = response1.optJSONArray("a");

			if (feedArray != null) {
				if (feedArray.length() > 0) {
					for (int i = 0; i < feedArray.length(); i++) {
						item = new FeedItem();
						final JSONObject feedObj = (JSONObject)  feedArray.getJSONObject(i);
						final JSONObject page = feedObj.getJSONObject("stickers");
						final JSONObject pre = page.getJSONObject("row");
						final String template = pre.getString("template");
						final String title = pre.getString("title");
						final String desc = pre.getString("desc");
						final String tid = pre.getString("tid");
						final String type = pre.getString("type");


						item.setId(Integer.parseInt(tid));
						item.setType(type);
						item.setUrl(desc);
						item.setDesc(desc);
						item.setName(title);
						item.setProfilePic(template);
						feedItems.add(item);
						// Notify the adapter about the inserted items
						staggeredRecyclerViewAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (final JSONException e) {
			Toast.makeText(getActivity(), "" + e, Toast.LENGTH_LONG).show();
		}
	}


	public boolean isOnline() {
		final ConnectivityManager cm =
				(ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, which counts as offline.
		return netInfo != null && netInfo.isConnectedOrConnecting();

	}

	/**
	 * The parameter shadows the offset field, so the page requested is the caller's value; the
	 * scroll listener advances the field itself.
	 */
	private void loadData(final int offset) {

		String updatedurl;
		if (URL_FEED.contains("?")){
			updatedurl = URL_FEED + "&page="+ offset + "&uname="+new SharedPrefs(getActivity()).GetId()+"&token="+FirebaseInstanceId.getInstance().getToken();
		}else {
			updatedurl = URL_FEED + "?page="+ offset + "&uname="+new SharedPrefs(getActivity()).GetId()+"&token="+FirebaseInstanceId.getInstance().getToken();
		}
		final JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, updatedurl, null,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				if (response!= null) {

					// A {"a":null} body still clears flag_loading, and parseJsonFeed then finds no
					// array and adds nothing, so further scrolling keeps requesting later pages.
					if (response.toString().equals("{\"a\":null}")){
						flag_loading = false;
						parseJsonFeed(response);

					}else {
						flag_loading = false;
						parseJsonFeed(response);
					}

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				// Clearing the flag on error lets the next scroll retry; offset has already moved
				// on, so the failed page is skipped.
				flag_loading = false;
			}
		});
		AppController.getInstance().addToRequestQueue(movieReq);
	}

	/**
	 * Same row format as parseTagFeed, but each item also carries the launch extras through the
	 * adapter-facing setters, and template is stored in both profilePic and check3.
	 */
	private void parseJsonFeed(final JSONObject response1) {
		try {
			final JSONArray feedArray = response1.optJSONArray("a");

			if (feedArray != null) {
				if (feedArray.length() > 0) {
					for (int i = 0; i < feedArray.length(); i++) {
						item = new FeedItem();
						final JSONObject feedObj = (JSONObject)  feedArray.getJSONObject(i);

						final JSONObject page = feedObj.getJSONObject("stickers");
						final JSONObject pre = page.getJSONObject("row");

						final String tid = pre.getString("tid");
						final String type = pre.getString("type");
						final String template = pre.getString("template");
						final String title = pre.getString("title");
						final String desc = pre.getString("desc");

						item.setId(Integer.parseInt(tid));
						item.setType(type);
						item.setUrl(desc);
						item.setDesc(desc);
						item.setName(title);
						item.setProfilePic(template);
						item.setLDType(memeId);
						item.setCp(groupId);
						item.setGmemb(adData);
						item.setRank(description);
						item.setGname(name);
						item.setFollowerCount(link);
						item.setCheck3(template);
						item.setBr(mtyp);
						feedItems.add(item);
						// Notify the adapter about the inserted items
						staggeredRecyclerViewAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (final JSONException e) {
			Toast.makeText(getActivity(), "" + e, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only memeId "1" forwards all launch extras together with the picked path, with link sent as
	 * both selectedLink and link; any other value, including null, opens the editor with "0" ids
	 * and the path alone.
	 */
	protected void onPhotoTaken() {
		if ("1".equals(memeId)){
			final Intent launchMemeRoulette = new Intent(getActivity(), PhotoEditorActivity.class);
			launchMemeRoulette.putExtra("mid",memeId);
			launchMemeRoulette.putExtra("gid",groupId);
			launchMemeRoulette.putExtra("selectedImagePath", selectedImagePath);
			launchMemeRoulette.putExtra("selectedLink", link);
			launchMemeRoulette.putExtra("ada",adData);
			launchMemeRoulette.putExtra("des", description);
			launchMemeRoulette.putExtra("dp", profilePic);
			launchMemeRoulette.putExtra("nam", name);
			launchMemeRoulette.putExtra("link", link);
			startActivity(launchMemeRoulette);
		}else {
			final Intent profileIntent = new Intent(getActivity(), PhotoEditorActivity.class);
			profileIntent.putExtra("mid", "0");
			profileIntent.putExtra("tid", "0");
			profileIntent.putExtra("type", "0");
			profileIntent.putExtra("selectedImagePath", selectedImagePath);
			startActivity(profileIntent);
		}
	}

}
