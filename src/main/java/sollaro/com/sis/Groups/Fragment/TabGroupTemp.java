/*
 * Shows a two-column grid of meme templates loaded page by page through GroupViewModel, searches
 * them by space-separated words, and opens EditorActivity from a blank canvas asset or from a
 * gallery image. initViews reads the group's details from the host activity's intent into fields.
 * Those fields are then copied onto each FeedItem built from a page response and into the editor
 * intents. Paging state lives in nextPage and isLoading, which the scroll listener, loadPage and
 * handlePageResponse share. A gallery pick runs pickImage, then the permission request and
 * onRequestPermissionsResult if needed, then onActivityResult, then openEditor.
 */
package sollaro.com.sis.Groups.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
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
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.SpaceTokenizer2;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;
import sollaro.com.sis.MemeEditor.newEditor.help.FileUtilsV2;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.adapters.TemplateListAdapter;

/**
 * Fragment holding the template list, its paging state and the group values passed on to the
 * editor; all views and listeners are set up in initViews during onCreateView.
 */
public class TabGroupTemp extends Fragment {

    private RecyclerView recyclerView;
    private TemplateListAdapter adapter;
    /**
     * True from the moment a scroll starts a page load until handlePageResponse runs, so further
     * scrolling cannot start another load meanwhile; the first load from initViews does not set
     * it.
     */
    private boolean isLoading;
    private StaggeredGridLayoutManager layoutManager;
    private List<FeedItem> feedItems;
    /**
     * Starts at 2 because initViews loads page 1 itself; every reload of page 1 resets it to 2.
     */
    private int nextPage = 2;
    /**
     * Group values read from the activity's intent extras; they stay null when the intent has no
     * extras.
     */
    private String link, groupId, status, description, memeId, displayPicture;
    /**
     * The last FeedItem built by either parser; each response overwrites it, and the blank-canvas
     * branches read it.
     */
    private FeedItem feedItem;
    private String searchText, groupName, memeType, username;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_READ_PHOTOS = 3333;
    private static final String WRITE_EXTERNAL_STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Return values of getPermissionState: granted, denied but still askable, or not granted with
     * no rationale to show.
     */
    public static final int GRANTED = 0;
    public static final int DENIED = 1;
    public static final int BLOCKED_OR_NEVER_ASKED = 2;
    /**
     * Filesystem path of the image picked from the gallery, set in onActivityResult and read by
     * openEditor.
     */
    private String selectedImagePath;
    private Uri imageUri;
    private MultiAutoCompleteTextView searchField;
    private ImageButton addButton;
    /**
     * memType and memeType both come from the "memeType" extra; memType goes into editor intents
     * as "memtyp", while memeType is copied onto page-loaded FeedItems.
     */
    private String groupType, proAnti, memType;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View v = inflater.inflate(R.layout.fragment_group_templates, container, false);
        initViews(v);
        return v;

    }

    private void initViews(View v) {

        // Sent as "uname" with every page and search request.
        username = ISharedPreferenceUtil.getInstance().getString("userID");
        feedItems = new ArrayList<>();
        // Reads the hosting activity's intent extras, not the fragment's own arguments.
        Bundle bundle = getActivity().getIntent().getExtras();

        // Any exception thrown while reading extras is caught and not rethrown, so the fields not
        // yet assigned stay null.
        try{
            if(bundle!=null) {
                memeId = bundle.getString("mId");
                groupId = bundle.getString("gId");
                status = bundle.getString("status");
                memeType = bundle.getString("memeType");
                description =bundle.getString("description");
                groupName = bundle.getString("name");
                link = bundle.getString("link");
                displayPicture = bundle.getString("dp");
                proAnti = bundle.getString("proanti");
                groupType = bundle.getString("gType");
                memType =  bundle.getString("memeType");
            }} catch (Exception e) {
            e.getCause();
        }

        // Keeps the soft keyboard hidden when the screen opens, even though a search field is
        // present.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclermemeComp);
        searchField  = v.findViewById(R.id.searchEditText);

        addButton = v.findViewById(R.id.imageButton);

        // The add button opens a two-level chooser: first blank canvas or gallery, then square or
        // rectangle canvas.
        addButton.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             final androidx.appcompat.app.AlertDialog.Builder takePhotoDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                                             // Item index 0 opens the canvas submenu and index 1
                                             // starts the gallery pick, matching the switch below.
                                             final String[] items = new String[]{"BLANK CANVAS", "UPLOAD FROM GALLERY"};
                                             takePhotoDialog.setItems(items, new DialogInterface.OnClickListener() {
                                                 public void onClick(DialogInterface dialog, int item) {
                                                     switch (item) {
                                                         case 0: {
                                                             final androidx.appcompat.app.AlertDialog.Builder takePhotoDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                                                             // Index 0 chooses the square asset and index 1 the
                                                             // rectangular one; the two cases differ only in the
                                                             // asset file name.
                                                             final String[] items = new String[]{"BLANK CANVAS - SQUARE", "BLANK CANVAS - RECTANGLE"};
                                                             takePhotoDialog.setItems(items, new DialogInterface.OnClickListener() {
                                                                 public void onClick(DialogInterface dialog, int item) {
                                                                     switch (item) {
                                                                         case 0:
                                                                             // When memeId is "1" the editor gets every group
                                                                             // extra under its short keys; otherwise it gets only
                                                                             // mid, tid and type set to "0" plus the image
                                                                             // extras.
                                                                             if (memeId.equals("1")){
                                                                                 Intent intent = new Intent(getActivity(), EditorActivity.class);
                                                                                 intent.putExtra("mid", memeId);
                                                                                 intent.putExtra("gid", groupId);
                                                                                 intent.putExtra("selectedImagePath","gajju");
                                                                                 intent.putExtra("selectedLink","file:///android_asset/images/"+"blank_canvas.jpg");
                                                                                 intent.putExtra("ada",status);
                                                                                 intent.putExtra("des",description);
                                                                                 intent.putExtra("dp",displayPicture);
                                                                                 intent.putExtra("nam",groupName);
                                                                                 intent.putExtra("link", link);
                                                                                 intent.putExtra("memtyp",memType);
                                                                                 intent.putExtra("proanti",proAnti);
                                                                                 intent.putExtra("gtype", groupType);
                                                                                 startActivity(intent);
                                                                             }
                                                                             else {
                                                                                 String image_url = feedItem != null ? Constant.IMAGE_BASE_URL + feedItem.getImagePath() : null;
                                                                                 Intent intent = new Intent(getActivity(), EditorActivity.class);
                                                                                 intent.putExtra("selectedImagePath","gajju");
                                                                                 intent.putExtra("selectedLink","file:///android_asset/images/"+"blank_canvas.jpg");
                                                                                 intent.putExtra("mid", "0");
                                                                                 intent.putExtra("tid", "0");
                                                                                 intent.putExtra("type", "0");
                                                                                 getActivity().startActivity(intent);
                                                                             }

                                                                             // Square Image
                                                                             break;

                                                                         case 1:
                                                                             // Same split as the square case, with the second
                                                                             // canvas asset.
                                                                             if (memeId.equals("1")){
                                                                                 Intent intent = new Intent(getActivity(), EditorActivity.class);
                                                                                 intent.putExtra("mid", memeId);
                                                                                 intent.putExtra("gid", groupId);
                                                                                 intent.putExtra("selectedImagePath","gajju");
                                                                                 intent.putExtra("selectedLink","file:///android_asset/images/"+"blank_canvas2.jpg");
                                                                                 intent.putExtra("ada",status);
                                                                                 intent.putExtra("des",description);
                                                                                 intent.putExtra("dp",displayPicture);
                                                                                 intent.putExtra("nam",groupName);
                                                                                 intent.putExtra("link", link);
                                                                                 intent.putExtra("proanti",proAnti);
                                                                                 intent.putExtra("gtype", groupType);
                                                                                 intent.putExtra("memtyp",memType);
                                                                                 startActivity(intent);
                                                                             }
                                                                             else {
                                                                                 String image_url = feedItem != null ? Constant.IMAGE_BASE_URL + feedItem.getImagePath() : null;
                                                                                 Intent intent = new Intent(getActivity(), EditorActivity.class);
                                                                                 intent.putExtra("selectedImagePath","gajju");
                                                                                 intent.putExtra("selectedLink","file:///android_asset/images/"+"blank_canvas2.jpg");
                                                                                 intent.putExtra("mid", "0");
                                                                                 intent.putExtra("tid", "0");
                                                                                 intent.putExtra("type", "0");
                                                                                 getActivity().startActivity(intent);
                                                                             }
                                                                             // Rectangle Image
                                                                             break;
                                                                     }
                                                                 }
                                                             });

                                                             // The submenu is built and shown from inside the
                                                             // first dialog's click handler, so it appears after
                                                             // the user picks the first option.
                                                             androidx.appcompat.app.AlertDialog alert = takePhotoDialog.create();
                                                             alert.show();
                                                             break;
                                                         }
                                                         case 1: {
                                                             // Starts the gallery if both storage permissions are
                                                             // held; otherwise asks for them and continues in
                                                             // onRequestPermissionsResult.
                                                             pickImage();
                                                             break;
                                                         }
                                                     }


                                                 }
                                             });
                                             androidx.appcompat.app.AlertDialog alert = takePhotoDialog.create();
                                             alert.show();
                                         }
                                     }


        );

        // The adapter is given feedItems itself, so every clear or add below is followed by
        // notifyDataSetChanged to redraw the grid.
        adapter = new TemplateListAdapter(getActivity(), feedItems);
        // Two vertical columns; findLastVisibleItemPositions in the scroll listener therefore
        // returns two positions, one per column.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        Toast.makeText(getActivity(), "Tap on the Meme to start editing!", Toast.LENGTH_SHORT).show();
        // The first page is fetched here rather than by scrolling; later pages come from the
        // scroll listener starting at nextPage.
        loadPage(1);

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; any other action returns false so
                // the view applies its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText = searchField.getText().toString();
                    // For example "cat  dog" splits into "cat", "" and "dog", which sends two
                    // searches, one for "cat" and one for "dog".
                    String[] tokens = searchText.split(" ");

                    for (String token : tokens) {
                        // Each non-empty space-separated token sends its own search; an empty one
                        // (empty field or repeated spaces) sends none.
                        if (!token.isEmpty()) {
                            feedItems.clear();
                            searchGroups(token);
                            feedItems.clear();
                            // The list is emptied both before and after each search call; items
                            // reach it only through handleSearchResponse.
                            adapter.notifyDataSetChanged();
                        }

                    }
                    // A blank query empties the list and reloads page 1; later scrolling asks for
                    // page 2 on.
                    if (searchText.trim().equals("")) {
                        feedItems.clear();
                        adapter.notifyDataSetChanged();
                        nextPage = 2;
                        loadPage(1);
                    }
                    // Returning true marks the search action as consumed.
                    return true;
                }
                return false;
            }
        });

        // Sets how the field splits its text into tokens for the autocomplete dropdown.
        searchField.setTokenizer(new SpaceTokenizer2());


        searchField.addTextChangedListener(new TextWatcher() {
            // Trace of an edit: onTextChanged sets this true, afterTextChanged sees true, sets it
            // false and copies the text into searchText, then the last line flips it back to true;
            // since onTextChanged sets it true again on each edit, searchText follows every
            // change.
            boolean afterEdit = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //nothing to do here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                afterEdit = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (afterEdit) {
                    afterEdit = false;
                    searchText = s.toString();
                }
                // When the field becomes empty, for example after the user deletes the query, the
                // full list is reloaded from page 1 with paging reset.
                if (searchText.equals("")) {
                    feedItems.clear();
                    adapter.notifyDataSetChanged();
                    nextPage = 2;
                    loadPage(1);
                }
                afterEdit = !afterEdit;
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Holds one last-visible position per column; findMax picks the furthest one down.
                int[] lastVisibleItems = layoutManager.findLastVisibleItemPositions(null);
                int totalItemCount = layoutManager.getItemCount();

                // Loads when the furthest visible item is within five of the end: with positions
                // 14 and 15 and 20 items, 15 + 5 = 20 >= 20 loads; with 21 items it does not.
                // totalItemCount > 0 keeps an emptied list from starting a load.
                boolean loadMore =
                        findMax(lastVisibleItems) + 5 >= totalItemCount;

                // isLoading is set only after the request is made and is cleared in
                // handlePageResponse when a response arrives, null or not.
                if (totalItemCount > 0 && loadMore && CheckInternet.isConnected((AppCompatActivity) getActivity()) && !isLoading) {
                    loadPage(nextPage);
                    // The page number advances when the request is sent; a page that fails to load
                    // sets it back in handlePageResponse, so the next scroll asks for it again.
                    ++nextPage;
                    isLoading = true;
                }

            }

            // Returns the largest value, seeding max from the first element so negative positions
            // are compared correctly; for [7, 9] it returns 9, and for an empty array it returns
            // 0.
            public int findMax(int[] lastVisibleItems) {
                int max = 0;
                for (int i = 0; i < lastVisibleItems.length; i++) {
                    if (i == 0) {
                        max = lastVisibleItems[i];
                    } else if (lastVisibleItems[i] > max) {
                        max = lastVisibleItems[i];
                    }
                }
                return max;
            }
        });

    }

    /**
     * Sends the same request as loadPage but with "search" in place of "page"; the observer is
     * tied to the host activity's lifecycle rather than the fragment's view.
     */
    private void searchGroups(String search) {

        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("type","2");
        params.put("search", search);
        params.put("uname", username);
        params.put("token",MemeKernel.getInstance().getToken());

        new ViewModelProvider(getActivity())
                .get(GroupViewModel.class)
                .fetchStickers(params)
                .observe(getActivity(), (this::handleSearchResponse));
    }

    /**
     * The lambda captures page so handlePageResponse knows which page a response, or a null
     * failure, belongs to.
     */
    private void loadPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("type","2");
        params.put("page",String.valueOf(page));
        params.put("uname", username);
        params.put("token",MemeKernel.getInstance().getToken());

        new ViewModelProvider(getActivity())
                .get(GroupViewModel.class)
                .fetchStickers(params)
                .observe(getActivity(), response -> handlePageResponse(response, page));
    }

    /**
     * A non-null response is parsed and appended to the list; a null one only shows a toast and
     * leaves the list as it is.
     */
    private void handleSearchResponse(JSONObject response) {
        if (response != null) {
            parseSearchItems(response);
        } else {
            Toast.makeText(getContext(), "Ehrm, coudn't find what you're looking for.. Try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * isLoading is cleared on any response, null or not, so a failed page does not block later
     * page loads. A failed later page (null) sets nextPage back to it, so it is asked for again.
     */
    private void handlePageResponse(JSONObject response, int page) {

        isLoading = false;
        if (response != null) {
            appendPageItems(response);
        } else if (page > 1) {
            nextPage = page;
        }
    }


    /**
     * Reads the array "a", takes each entry's stickers.row object and builds a FeedItem from its
     * tid, type, template, title and desc plus the group values from the intent. A missing key
     * throws JSONException, which ends the loop; items added before it stay in the list. A missing
     * or empty array adds nothing.
     */
    private void appendPageItems(JSONObject response) {

        try {

            // optJSONArray returns null rather than throwing when "a" is absent or not an array,
            // which the null check below handles.
            JSONArray templates = response.optJSONArray("a");
            String template, title, desc, tid, type;

            if (null != templates && templates.length() > 0) {

                for (int i = 0; i < templates.length(); i++) {
                    feedItem = new FeedItem();
                    JSONObject entry = templates.getJSONObject(i);
                    JSONObject stickers = entry.getJSONObject("stickers");
                    JSONObject row = stickers.getJSONObject("row");

                    tid = row.getString("tid");
                    type = row.getString("type");
                    template = row.getString("template");
                    title = row.getString("title");
                    desc = row.getString("desc");

                    feedItem.setTid(tid);
                    feedItem.setType(type);
                    feedItem.setTemplateDesc(desc);
                    // desc is stored both as the template description and as the item description.
                    feedItem.setDesc(desc);
                    feedItem.setTitle(title);
                    feedItem.setTemplate(template);
                    feedItem.setMemeId(memeId);
                    feedItem.setGroupId(groupId);
                    feedItem.setStatus(status);
                    feedItem.setGroupDescription(description);
                    feedItem.setGroupName(groupName);
                    feedItem.setLink(link);
                    // The template value is also stored as the template path.
                    feedItem.setTemplatePath(template);
                    feedItem.setProAnti(proAnti);
                    feedItem.setGroupType(groupType);
                    feedItem.setMemeType(memeType);

                    feedItems.add(feedItem);
                    // The adapter is notified after each added item, so the grid redraws once per
                    // entry.
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * Parses search results the same way as appendPageItems but sets only the template fields; the
     * group values from the intent are not copied onto these items.
     */
    private void parseSearchItems(JSONObject response) {

        try {

            JSONArray templates = response.optJSONArray("a");
            String template, title, desc, tid, type;

            if (null != templates && templates.length() > 0) {

                for (int i = 0; i < templates.length(); i++) {
                    feedItem = new FeedItem();
                    JSONObject entry = templates.getJSONObject(i);
                    JSONObject stickers = entry.getJSONObject("stickers");
                    JSONObject row = stickers.getJSONObject("row");

                    template  = row.getString("template");
                    title     = row.getString("title");
                    desc      = row.getString("desc");
                    tid       = row.getString("tid");
                    type      = row.getString( "type");

                    feedItem.setTid(tid);
                    feedItem.setType(type);
                    feedItem.setTemplateDesc(desc);
                    feedItem.setDesc(desc);
                    feedItem.setTitle(title);
                    feedItem.setTemplate(template);

                    feedItems.add(feedItem);
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * Handles only REQUEST_CODE_READ_PHOTOS. If both permissions are granted it opens the gallery
     * as pickImage does. Otherwise, if write permission is now blocked or was never asked, a
     * dialog offers the app's settings page. The two branches split on Android R but show the same
     * dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_READ_PHOTOS: {

                if (grantResults.length > 0) {
                    // Results follow the order in requestStoragePermissions: index 0 is write
                    // storage and index 1 is read storage.
                    boolean storagePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean Read_Storage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (storagePermission && Read_Storage) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 1);
                    } else {
                        // Right after a denial, a state of BLOCKED_OR_NEVER_ASKED means the system
                        // will not show the prompt again, so the user must grant it in settings.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && getPermissionState(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == BLOCKED_OR_NEVER_ASKED) {
                            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                            b.setMessage("You Need to enable Storage permission to upload a meme");
                            b.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                    // onActivityResult handles only request code 1, so coming back
                                    // from settings with code 1000 does nothing more; the user
                                    // must tap add again.
                                    startActivityForResult(intent, 1000);
                                }
                            });

                            // "Not Now" only closes the dialog.
                            b.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            b.show();
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && getPermissionState(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == BLOCKED_OR_NEVER_ASKED) {
                            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                            b.setMessage("You Need to enable Storage permission to upload a meme");
                            b.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                    startActivityForResult(intent, 1000);
                                }
                            });

                            b.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            b.show();
                        }
                    }
                }
            }
            break;
        }
    }

    // Picks an image from the gallery for the meme
    protected void pickImage() {
        // Both storage permissions must already be held; otherwise the request is made and the
        // gallery opens from onRequestPermissionsResult once both are granted.
        if (hasStoragePermissions()) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 1 is the one onActivityResult handles to read the picked image.
            startActivityForResult(intent, 1);
        } else {
            requestStoragePermissions();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick leaves everything unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    imageUri = data.getData();
                    // Converts the gallery content Uri into a filesystem path; StringUtils.isEmpty
                    // is true for both null and "", so either result shows the error toast and the
                    // editor is not opened.
                    selectedImagePath = FileUtilsV2.getFilePath(getContext(), imageUri, true);
                    if(StringUtils.isEmpty(selectedImagePath)) {
                        Toast.makeText(getContext(), "Some error occurred!", Toast.LENGTH_SHORT).show();
                    } else {
                        openEditor();
                        // Only asks the runtime to collect garbage; the editor has already been
                        // started.
                        System.gc();
                    }
                    break;
            }
        }
        // Calls super for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With memeId "1" the editor gets the picked path plus every group extra, with the group link
     * as selectedLink; otherwise it gets the path and mid, tid and type set to "0".
     */
    protected void openEditor() {
        if (memeId.equals("1")){
            Intent intent = new Intent(getActivity(), EditorActivity.class);
            intent.putExtra("mid", memeId);
            intent.putExtra("gid", groupId);
            intent.putExtra("selectedImagePath",selectedImagePath);
            intent.putExtra("selectedLink",link);
            intent.putExtra("ada",status);
            intent.putExtra("des",description);
            intent.putExtra("dp",displayPicture);
            intent.putExtra("nam",groupName);
            intent.putExtra("memtyp",memType);
            intent.putExtra("link",link);
            intent.putExtra("proanti",proAnti);
            intent.putExtra("gtype", groupType);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(getActivity(), EditorActivity.class);
            intent.putExtra("mid", "0");
            intent.putExtra("tid", "0");
            intent.putExtra("type", "0");
            intent.putExtra("selectedImagePath",selectedImagePath);
            startActivity(intent);
        }

    }

    public void requestStoragePermissions() {
        // The array order fixes the index order of grantResults in onRequestPermissionsResult, and
        // this fragment's requestPermissions sends the result back to this fragment.
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_PHOTOS);
    }

    /**
     * True only when both write and read storage are granted; either one missing starts a new
     * request in pickImage.
     */
    public boolean hasStoragePermissions() {
        int writeState = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        int readState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return (writeState == PackageManager.PERMISSION_GRANTED) && (readState == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns GRANTED if the permission is held, DENIED if it is not held but a rationale should
     * be shown, and BLOCKED_OR_NEVER_ASKED otherwise, which covers both "don't ask again" and a
     * permission never requested.
     */
    private int getPermissionState(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)) {
                return DENIED;

            } else {

                return BLOCKED_OR_NEVER_ASKED;

            }
        }
        return GRANTED;

    }


}
