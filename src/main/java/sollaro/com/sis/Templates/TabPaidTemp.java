/*
 * Shows a two-column staggered grid of templates loaded page by page from a JSON feed, with a
 * search box that swaps in search results and an image-picking path that opens the editor. perform
 * reads the launching intent's extras and wires the views, then queues the first page. Volley
 * callbacks from loadData and loadData4 parse rows into the shared feedItems list and refresh the
 * static adapter. A scroll listener requests further pages, using offset as the next page number
 * and flag_loading to allow one request at a time. A picked image goes through onActivityResult
 * and getPath, is downsampled, and is handed to PhotoEditorActivity by onPhotoTaken.
 */
package sollaro.com.sis.Templates;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.GalleryUtils;
import sollaro.com.sis.MemeEditor.PhotoEditorActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.SpaceTokenizer2;
import sollaro.com.sis.UtilFunctions;

/**
 * Holds the launch extras read in perform so that parseJsonFeed can copy them into every feed item
 * and onPhotoTaken can forward them to the editor.
 */
public class TabPaidTemp extends Fragment {

    ImageView imageView;
    String mtyp;
    String groupMembers;
    String groupName;
    String link;
    String displayPicture;
    String gtype;
    String proanti;
    String rank;
    ImageButton backButton;
    String adminFlag;
    MultiAutoCompleteTextView searchInput;
    RecyclerView recyclerView;
    String enteredString;

    ListView listView;
    String memberId;
    String groupId;
    private List<FeedItem> feedItems;
    FeedItem item;

    private static final String TAG = "MainActivity";

    /**
     * Chooses the document-picker path in openGallery and the DocumentsContract branch in getPath.
     */
    final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    SharedPrefs sharedPrefs;

    ImageButton fabButton;

    /**
     * True while a scroll-triggered page request is in flight; every loadData callback, success or
     * error, sets it back to false.
     */
    boolean flag_loading;
    protected boolean _taken;
    protected String selectedImagePath;

    Bitmap bitmap;
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY = 3;
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_CAMERA = 4;
    /**
     * Request code that is sent with the gallery intent.
     */
    protected static final int GALLERY_INTENT_CALLED = 1;
    protected static final int GALLERY_KITKAT_INTENT_CALLED = 2;
    private Uri selectedImageUri;
    protected static final int CAMERA_CODE = 0;
    private String URL_FEED = "https://app.example/memes/stickers.php?type=1&a=1";
    /**
     * Next page to request while scrolling; page 1 is loaded in perform, so paging starts at 2,
     * and it returns to 2 whenever the search text becomes empty.
     */
    int offset = 2;
    String defaultValue="0";

    protected String selectedOutputPath;
    StaggeredGridLayoutManager staggeredGridLayoutManager;


    /**
     * Static, so it is shared by all instances of this fragment and replaced each time perform
     * runs.
     */
    public static StaggeredRecyclerViewAdapter2 staggeredRecyclerViewAdapter;

    public TabPaidTemp() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_fragment_temp, container, false);
        perform(view);
        return view;
    }


    private void perform(View view) {
        feedItems = new ArrayList<>();
        searchInput = view.findViewById(R.id.editText3);

        fabButton = view.findViewById(R.id.fab);
        fabButton.setVisibility(View.GONE);

        // getExtras returns null when the intent carries no extras; the NullPointerException is
        // then caught below and all the group fields stay null.
        Bundle bundle = getActivity().getIntent().getExtras();
        try {
            memberId = bundle.getString("mid");
            groupId = bundle.getString("gid");
            mtyp = bundle.getString("memtype");
            groupMembers = bundle.getString("ada");
            rank = bundle.getString("des");
            groupName = bundle.getString("nam");
            link = bundle.getString("link");
            displayPicture = bundle.getString("dp");
            proanti = bundle.getString("proanti");
            gtype = bundle.getString("gtype");
        } catch (Exception e) {

        }

        Log.d(TAG, "initRecyclerView: initializing staggered recyclerview.");
        feedItems = new ArrayList<>();
        // feedItems is recreated here after the extras are read, and the adapter below is built on
        // this new list, so later parsing adds to the list the grid shows.
        Toast.makeText(getActivity(), "Tap on the Meme to start editing!", Toast.LENGTH_SHORT).show();
        recyclerView = view.findViewById(R.id.masonry_grid);
        staggeredRecyclerViewAdapter = new StaggeredRecyclerViewAdapter2(getActivity(), feedItems);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(staggeredRecyclerViewAdapter);
        // Loads page 1 right away; scrolling continues from offset, which is 2.
        loadData(1);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; other editor actions return
                // false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    enteredString = searchInput.getText().toString();
                    String[] split = enteredString.split(" ");
                    for (String piece : split) {
                        if (piece.startsWith("")) {
                            feedItems.clear();
                            // The request is asynchronous, so its results are added by
                            // parseTagFeed later, after the clear and notify below have run.
                            loadData4(piece);
                            feedItems.clear();
                            staggeredRecyclerViewAdapter.notifyDataSetChanged();

                        }
                    }
                    // An empty or blank query restores the unfiltered first page.
                    if (enteredString.trim().equals("")) {
                        loadData(1);
                    }
                    return true;
                }
                return false;
            }
        });
        searchInput.setTokenizer(new SpaceTokenizer2());
        searchInput.addTextChangedListener(new TextWatcher() {
            boolean ignoreChange = false;


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Marks that the text really changed, so afterTextChanged records the new value.
                ignoreChange = true;
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (ignoreChange) {
                    ignoreChange = false;
                    // Keeps the latest text for the search action and the scroll listener, which
                    // pages only while this text is blank.
                    enteredString = text.toString();
                }

                // Clearing the box resets the grid: the list is emptied, paging restarts at 2 and
                // page 1 is requested again.
                if (enteredString.equals("")) {
                    feedItems.clear();
                    staggeredRecyclerViewAdapter.notifyDataSetChanged();
                    offset = 2;
                    loadData(1);
                }
                ignoreChange = !ignoreChange;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Returns the largest of the per-column last visible positions; for columns at [17,
            // 18] it returns 18.
            public int getLastVisibleItem(int[] lastVisibleItemPositions) {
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
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int[] firstVisibleItems = null;
                firstVisibleItems = staggeredGridLayoutManager.findLastVisibleItemPositions(firstVisibleItems);
                int pastVisibleItems = getLastVisibleItem(firstVisibleItems);
                // This is the adapter's total item count, not only the items on screen.
                int visibleItemCount = staggeredGridLayoutManager.getItemCount();
                int x = 5;
                // Loads more when the last visible item is within 5 of the end; with last visible
                // item 18 and 20 items, 23 >= 20, so the next page is requested.
                int limit = (x + pastVisibleItems);
                boolean loadMore = limit >= visibleItemCount;
                if (visibleItemCount > 0) {
                    if (loadMore) {
                        // flag_loading lets only one page request run at a time. It is cleared
                        // in the loadData callbacks.
                        if (isOnline() && !flag_loading && (enteredString == null || enteredString.trim().equals(""))) {
                            loadData(offset);
                            offset++;
                            flag_loading = true;
                        }
                    }

                }
            }

        });

    }

    protected void openGallery() {

        // Without storage permission, showMenu(2) explains the need and requests it with the
        // gallery request code instead of opening the picker.
        if (PermissionChecker.checkCallingOrSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showMenu(2);
        } else {
            /*On KitKat or newer, open the picker in a way that persists across device reboots*/
            if (!isKitKat) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_picker_title)), GALLERY_INTENT_CALLED);
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, GALLERY_KITKAT_INTENT_CALLED);
            }
        }
    }

    /**
     * key 1 requests permission under the camera request code and any other value under the
     * gallery code; "Not Now" only shows a toast.
     */
    public void showMenu(int key) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        AlertDialog alertDialog;
        dialogBuilder.setMessage(getString(R.string.access_media_permissions_msg));
        dialogBuilder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (key == 1) {
                    // Requested through the host activity, so the permission result is delivered
                    // to the activity's callback.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_CAMERA);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY);
                }
            }
        });
        dialogBuilder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getActivity(), getString(R.string.media_access_denied_msg), Toast.LENGTH_SHORT).show();
            }
        });
        alertDialog = dialogBuilder.create();
        // show alert
        alertDialog.show();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only successful results for the two gallery codes and the camera code are handled; all
        // other results go straight to the superclass.
        if (resultCode == Activity.RESULT_OK && (requestCode == GALLERY_INTENT_CALLED || requestCode == CAMERA_CODE || requestCode == GALLERY_KITKAT_INTENT_CALLED)) {
            if (requestCode == GALLERY_INTENT_CALLED) {
                selectedImageUri = data.getData();
                /* Try to get the real path of the selected image, if the image comes from the gallery */
                selectedImagePath = getPath(selectedImageUri);
            } else if (requestCode == GALLERY_KITKAT_INTENT_CALLED) {
                selectedImageUri = data.getData();
                // Keeps only the read and write grant bits from the result so the persistable
                // grant below asks for no more than was given.
                final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (selectedImageUri != null) {
                    // Persisting the grant keeps the document URI readable after this activity
                    // result is handled.
                    getActivity().getContentResolver().takePersistableUriPermission(selectedImageUri, takeFlags);
                    selectedImagePath = getPath(selectedImageUri);
                }
            }
            /*camera result: use the prepared output path*/
            else {
                selectedImagePath = selectedOutputPath;
            }
            /*Downsample the chosen image and open it in the editor*/
            if (UtilFunctions.stringIsNotEmpty(selectedImagePath)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First pass reads only the image dimensions without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(selectedImagePath, options);

                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;

                // Both the required width and height come from the same dimension, so the target
                // is a square.
                int reqWidth = getResources().getDimensionPixelSize(R.dimen.image_loader_post_width);
                int reqHeight = getResources().getDimensionPixelSize(R.dimen.image_loader_post_width);
                int inSampleSize = 1;

                // Scales by the shorter side; for a 4000x3000 image and a 1000-pixel target, width
                // is larger, so inSampleSize = round(3000/1000) = 3.
                if (imageHeight > reqHeight || imageWidth > reqWidth) {

                    if (imageWidth > imageHeight) {
                        inSampleSize = Math.round((float) imageHeight / (float) reqHeight);
                    } else {
                        inSampleSize = Math.round((float) imageWidth / (float) reqWidth);
                    }
                }

                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = inSampleSize;
                // Second pass decodes the pixels at the chosen sample size.
                bitmap = BitmapFactory.decodeFile(selectedImagePath, options2);
                _taken = true;
                onPhotoTaken();
                System.gc();
            }
        }

        // Always forwards the result to the superclass, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadData4(String str) {
        try {
            String url;
            // Adds the encoded search term, the stored user id and the Firebase token to the feed
            // URL; URL_FEED already has a query, so parameters are joined with "&".
            if (URL_FEED.contains("?"))
                url = URL_FEED + "&" + "search=" + Uri.encode(str) + "&uname=" + (new SharedPrefs(getActivity())).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();
            else
                url = URL_FEED + "&" + "search=" + Uri.encode(str) + "&uname=" + (new SharedPrefs(getActivity())).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (null != response) {
                        // Matching rows are appended to feedItems by parseTagFeed.
                        parseTagFeed(response);
                    }
                    // A body such as {"a":null} contains "null", which shows the not-found toast.
                    if (response.toString().contains("null")) {
                        Toast.makeText(getContext(), "Ehrm, coudn't find what you're looking for.. Try again!", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Errors are ignored, and so are exceptions thrown while building the request, so a
            // failed search leaves the grid unchanged.
            AppController.getInstance().addToRequestQueue(jsonReq);
        } catch (Exception e) {

        }
    }

    /**
     * Turns a picked image URI into a file path, or returns null when none can be resolved.
     */
    protected String getPath(Uri contentUri) {
        /*get proper path for kitkat*/
        if (isKitKat && DocumentsContract.isDocumentUri(getActivity(), contentUri)) {

            if (GalleryUtils.isExternalStorageDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                // An external storage document id has the form "volume:relative/path";
                // "primary:DCIM/a.jpg" gives the external storage directory followed by
                // "/DCIM/a.jpg".
                String[] split = docId.split(":");
                String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }

            } else if (GalleryUtils.isDownloadsDocument(contentUri)) {
                final String id = DocumentsContract.getDocumentId(contentUri);

                final Uri contentUre;
                try {
                    // A Downloads document id must be numeric to be appended to the downloads
                    // content URI; a non-numeric id gives null.
                    contentUre = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }

                return GalleryUtils.getDataColumn(getActivity(), contentUre, null, null);

            } else if (GalleryUtils.isMediaDocument(contentUri)) {
                final String docId = DocumentsContract.getDocumentId(contentUri);
                // A media document id such as "image:42" picks the image collection and queries
                // the row whose _id is 42.
                final String[] split = docId.split(":");
                final String type = split[0];

                Uri contentUre = null;
                if ("image".equals(type)) {
                    contentUre = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUre = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUre = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{
                        split[1]
                };

                return GalleryUtils.getDataColumn(getActivity(), contentUre, selection, selectionArgs);
            }
        } // MediaStore (and general)
        else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            return GalleryUtils.getDataColumn(getActivity(), contentUri, null, null);
        }
        // File
        else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            // A file URI already carries its path.
            return contentUri.getPath();
        }
        // Also reached for document URIs that match none of the cases above, such as external
        // storage on a non-primary volume.
        return null;
    }


    protected void onPhotoTaken() {

        // Only when memberId is "1" are the group extras forwarded to the editor; otherwise the
        // editor gets "0" for mid, tid and type plus the image path.
        if (memberId.equals("1")) {
            final Intent intent = new Intent(getActivity(), PhotoEditorActivity.class);
            intent.putExtra("mid", memberId);
            intent.putExtra("gid", groupId);
            intent.putExtra("selectedImagePath", selectedImagePath);
            intent.putExtra("selectedLink", link);
            intent.putExtra("ada", groupMembers);
            intent.putExtra("des", rank);
            intent.putExtra("dp", displayPicture);
            intent.putExtra("nam", groupName);
            intent.putExtra("link", link);
            intent.putExtra("gtype", gtype);
            intent.putExtra("proanti", proanti);
            startActivity(intent);

        } else {
            final Intent intent = new Intent(getActivity(), PhotoEditorActivity.class);
            intent.putExtra("mid", "0");
            intent.putExtra("tid", "0");
            intent.putExtra("type", "0");
            intent.putExtra("selectedImagePath", selectedImagePath);
            startActivity(intent);
        }

    }

    /**
     * Expects {"a":[{"stickers":{"row":{...}}}]}; each row's template, title and desc become a
     * feed item appended to feedItems.
     */
    private void parseTagFeed(JSONObject response) {
        try {
            // optJSONArray returns null when "a" is missing or is not an array, for example
            // "a":null, and then nothing is added.
            JSONArray feedArray = response.optJSONArray("a");

            if (feedArray != null) {
                // now parse the array
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        item = new FeedItem();

                        JSONObject interest = (JSONObject) feedArray.getJSONObject(i);
                        JSONObject sticker = (JSONObject) interest.getJSONObject("stickers");
                        JSONObject row = (JSONObject) sticker.getJSONObject("row");

                        String template1 = row.getString("template");
                        String title = row.getString("title");
                        String desc = row.getString("desc");

                        // desc is used both as the item's URL and as its description.
                        item.setUrl(desc);
                        item.setDesc(desc);
                        item.setName(title);
                        item.setProfilePic(template1);
                        feedItems.add(item);
                        // Refreshes the grid after each appended row, so items show up one by one.
                        staggeredRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            // A missing key in any row stops parsing at that row; rows already appended stay in
            // the list.
            Toast.makeText(getActivity(), "" + e, Toast.LENGTH_LONG).show();

        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Counts a network that is still connecting as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    /**
     * Fetches one feed page and appends its rows through parseJsonFeed; this is used for the first
     * load, for scroll paging and for resets when the search is cleared.
     */
    private void loadData(int page) {
        String url;
        if (URL_FEED.contains("?"))
            url = URL_FEED + "&" + "page=" + page + "&uname=" + (new SharedPrefs(getActivity())).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();
        else
            url = URL_FEED + "?" + "page=" + page + "&uname=" + (new SharedPrefs(getActivity())).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (null != response) {
                            // Both branches clear flag_loading and parse the response, so an empty
                            // page ({"a":null}) is handled the same way as a full one and simply
                            // adds nothing.
                            if (response.toString().equals("{\"a\":null}")) {
                                flag_loading = false;
                                parseJsonFeed(response);

                            } else {
                                flag_loading = false;
                                parseJsonFeed(response);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag on failure allows a later scroll to request again.
                flag_loading = false;
            }
        });

        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    private void parseJsonFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                // now parse the array
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        item = new FeedItem();
                        JSONObject interest = (JSONObject) feedArray.getJSONObject(i);
                        JSONObject sticker = (JSONObject) interest.getJSONObject("stickers");
                        JSONObject row = (JSONObject) sticker.getJSONObject("row");

                        // tid is parsed to an int for setId, and type is stored with setType.
                        String id = row.getString("tid");
                        String memid = row.getString("type");
                        String template = row.getString("template");
                        String title = row.getString("title");
                        String desc = row.getString("desc");


                        item.setId(Integer.parseInt(id));
                        item.setType(memid);
                        item.setUrl(desc);
                        item.setDesc(desc);
                        item.setName(title);
                        item.setProfilePic(template);
                        // Each item also carries the launch extras read in perform, so the adapter
                        // gets the group context with every template.
                        item.setProanti(proanti);

                        item.setLDType(memberId);
                        item.setCp(groupId);
                        item.setGmemb(groupMembers);
                        item.setRank(rank);
                        item.setGname(groupName);
                        item.setFollowerCount(link);
                        item.setCheck3(template);
                        item.setBr(mtyp);

                        item.setProanti(proanti);
                        item.setBattleType(gtype);

                        feedItems.add(item);
                        staggeredRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(), "" + e, Toast.LENGTH_LONG).show();

        }
    }
}
