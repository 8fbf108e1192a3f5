/*
 * Shows a two-column staggered grid of editable templates fetched page by page through
 * GroupViewModel.fetchStickers, and lets the user search them or start a new edit in
 * EditorActivity. initViews, called from onCreateView, reads group extras from the host activity's
 * intent, builds the adapter, loads page 1 and attaches a scroll listener that asks for the next
 * page near the end of the grid. appendPageItems adds page rows to both feedItems, the list handed
 * to the adapter, and allFeedItems, the browse backup. appendSearchItems adds search rows only to
 * feedItems, so emptying the search box can put the browsed list back. The create button offers a
 * blank canvas, a gallery pick behind storage permission request 3333 and result code 1, or a
 * full-screen Stonks dialog.
 */
package sollaro.com.sis.Templates.fragment;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.franmontiel.fullscreendialog.FullScreenDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AdsCheckListUtil;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.SpaceTokenizer2;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;
import sollaro.com.sis.MemeEditor.newEditor.help.FileUtilsV2;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Stonks.StonksFragment;
import sollaro.com.sis.Templates.adapters.TemplateListAdapter;

public class TabTemp extends Fragment {
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Static, so it is shared by every instance of this fragment. initViews replaces it each time
     * a view is created, and later insert and remove notifications go to whichever adapter was
     * built last.
     */
    private static TemplateListAdapter adapter;
    /**
     * Rows handed to the adapter: paged template rows, search rows, and a placeholder with view
     * type -1 when ads are enabled. Each change to this list is followed by a matching
     * notifyItemRange call.
     */
    private List<FeedItem> feedItems;
    /**
     * Holds every paged template row, so an emptied search box can restore the browsed list.
     * Search rows and the ad placeholder are never added here.
     */
    private List<FeedItem> allFeedItems;
    /**
     * Scratch reference reused by both append loops; each loop iteration points it at a new
     * FeedItem.
     */
    private FeedItem feedItem;
    private String searchText;
    private MultiAutoCompleteTextView searchInput;
    private ImageButton createButton;
    private Uri imageUri;
    private String selectedImagePath;
    /**
     * Group context copied from the activity's intent extras in initViews. Any of these stays null
     * when the extras or a key is missing. The append methods copy them onto page rows, and
     * openEditor forwards them when mid is "1".
     */
    private String mid, gid, ada, memberType, description, name, link, displayPicture;
    private FullScreenDialogFragment fullScreenDialog;
    /**
     * Tag under which fullScreenDialog is shown through the fragment manager.
     */
    private String fragmentTag = "dialog";
    private final boolean isApiAtLeast19 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    private String userName;
    /**
     * Set to true when the scroll listener requests a page, and false again when
     * handleLoadPageResult runs.
     */
    private boolean loading;
    // Next page to request; page 1 is loaded on start
    private int page = 2;

    /**
     * Public and static, so it needs no fragment state. Any exception, such as a null input method
     * service or a view with no window, is caught and printed instead of being thrown.
     */
    public static void hideKeyboard(Context ctx, View v) {
        try {
            InputMethodManager imm = (InputMethodManager) ctx
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns 0 when granted, 1 when denied but a rationale can be shown, 2 when denied without rationale
    private int checkStoragePermission(Activity activity, String permission) {
        // Called only from onRequestPermissionsResult for WRITE_EXTERNAL_STORAGE after a denial.
        // There, a result of 2 leads to the dialog that sends the user to the app settings screen.
        if (ContextCompat.checkSelfPermission(activity, permission) != PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    /**
     * The loading flag is cleared whenever a result arrives, so a failed request does not block
     * scroll-driven paging.
     */
    private void handleLoadPageResult(JSONObject json) {
        loading = false;
        // A null result leaves both lists, and the grid, unchanged.
        if (json != null) {
            // The ads flag is read each time a result arrives. It matters only when feedItems is
            // still empty, because only then is the placeholder row inserted.
            if (AdsCheckListUtil.adsEnabled) {
                appendPageItems(json, true);
            } else {
                appendPageItems(json, false);
            }
        }
    }

    /**
     * Unlike handleLoadPageResult, this never touches the loading flag, because search requests do
     * not set it.
     */
    private void handleSearchResult(JSONObject json) {
        if (json != null) {
            if (AdsCheckListUtil.adsEnabled) {
                appendSearchItems(json, true);
            } else {
                appendSearchItems(json, false);
            }
        }
    }

    /**
     * The request always carries a=1 and type=2, plus the page number, the stored user id and the
     * session token. The result comes back through the LiveData returned by fetchStickers and is
     * handled by handleLoadPageResult.
     */
    private void loadPage(int pageNumber) {
        Map<String, String> params = new HashMap<>();

        params.put("a", "1");
        params.put("type", "2");
        params.put("page", String.valueOf(pageNumber));
        params.put("uname", userName);
        params.put("token", MemeKernel.getInstance().getToken());
        // The ViewModel is scoped to the activity, so this fragment shares one GroupViewModel with
        // anything else in that activity. The observer is tied to the activity's lifecycle rather
        // than the fragment's view.
        GroupViewModel model = new ViewModelProvider(getActivity()).get(GroupViewModel.class);
        model.fetchStickers(params).observe(getActivity(), this::handleLoadPageResult);
    }

    /**
     * Builds the same request as loadPage but sends a "search" term instead of a page number. The
     * search box calls it once for each non-blank word.
     */
    private void searchTemplates(String group) {
        Map<String, String> params = new HashMap<>();

        params.put("a", "1");
        params.put("type", "2");
        params.put("search", group);
        params.put("uname", userName);
        params.put("token", MemeKernel.getInstance().getToken());
        GroupViewModel model = new ViewModelProvider(getActivity()).get(GroupViewModel.class);
        model.fetchStickers(params).observe(getActivity(), this::handleSearchResult);
    }

    /**
     * The first dialog's item index picks the path: 0 opens a second menu with two blank canvas
     * shapes, 1 picks from the gallery, and 2 opens the Stonks dialog.
     */
    private void setupCreateButton() {
        createButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                                (getActivity()));
                        builder.setItems(
                                new String[]{"BLANK CANVAS", "UPLOAD FROM GALLERY", "STONKS"},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                // A second dialog chooses the canvas shape. Square
                                                // loads blank_canvas.jpg and rectangle loads
                                                // blank_canvas2.jpg from the app's bundled assets.
                                                androidx.appcompat.app.AlertDialog.Builder builder2 = new androidx.appcompat.app.AlertDialog.Builder((getActivity()));
                                                builder2.setItems(
                                                        new String[]{
                                                                "BLANK CANVAS - SQUARE",
                                                                "BLANK CANVAS - RECTANGLE"
                                                        },
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                switch (which) {
                                                                    case 0:
                                                                        // A blank canvas opens the editor on a bundled asset
                                                                        // image, with mid, tid and type all "0", the same
                                                                        // ids openEditor sends outside a group.
                                                                        Intent intent = new Intent(getActivity(), EditorActivity.class);
                                                                        intent.putExtra("selectedImagePath", "gajju");
                                                                        intent.putExtra("selectedLink", Uri.parse("file:///android_asset/images/blank_canvas.jpg").toString());
                                                                        intent.putExtra("mid", "0");
                                                                        intent.putExtra("tid", "0");
                                                                        intent.putExtra("type", "0");

                                                                        getActivity().startActivity(intent);
                                                                        break;
                                                                    case 1:
                                                                        Intent intent2 = new Intent(getActivity(), EditorActivity.class);
                                                                        intent2.putExtra("selectedImagePath", "gajju");
                                                                        intent2.putExtra("selectedLink", Uri.parse("file:///android_asset/images/blank_canvas2.jpg").toString());
                                                                        intent2.putExtra("mid", "0");
                                                                        intent2.putExtra("tid", "0");
                                                                        intent2.putExtra("type", "0");

                                                                        getActivity().startActivity(intent2);
                                                                        break;
                                                                }
                                                            }
                                                        });
                                                builder2.create().show();
                                                break;
                                            case 1:
                                                // Without storage permission, this only requests it.
                                                // The picker then opens from
                                                // onRequestPermissionsResult once both permissions
                                                // are granted.
                                                pickImageFromGallery();
                                                break;
                                            case 2:
                                                Bundle bund = new Bundle();
                                                bund.putString("EXTRA_NAME", "asdasd");

                                                // StonksFragment is hosted inside a full-screen
                                                // dialog and gets bund as its arguments. The confirm
                                                // and discard listeners take no action.
                                                fullScreenDialog = new FullScreenDialogFragment.Builder(getActivity())
                                                        .setTitle("Stonks")
                                                        .setOnConfirmListener(new FullScreenDialogFragment.OnConfirmListener() {
                                                            @Override
                                                            public void onConfirm(Bundle result) {
                                                            }
                                                        }).setOnDiscardListener(new FullScreenDialogFragment.OnDiscardListener() {
                                                            @Override
                                                            public void onDiscard() {
                                                            }
                                                        })
                                                        .setContent(StonksFragment.class, bund)
                                                        .build();
                                                fullScreenDialog.show(getFragmentManager(), fragmentTag);
                                                break;
                                        }
                                    }
                                });
                        builder.create().show();
                    }
                });
    }

    /**
     * With both storage permissions, starts the image picker under request code 1, which
     * onActivityResult handles. Otherwise it requests both permissions under code 3333.
     */
    private void pickImageFromGallery() {
        if (hasStoragePermissions()) {
            final Intent galleryIntent =
                    new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // EXTRA_OUTPUT is set to the external images collection URI, the same URI the picker
            // browses.
            galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, 1);
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Each entry of the "a" array is read at a[i].stickers.row. The fields tid, type, template,
     * title and desc are all required, because getString throws JSONException when one is missing.
     * On that exception, rows added before the failing entry stay in the lists, but the insert
     * notification is skipped.
     */
    private void appendPageItems(JSONObject object, boolean isAdd) {
        try {
            int count = 0;
            // The start position is taken before the placeholder is added, so the inserted range
            // begins at the placeholder. For example, an empty list with ads on and ten rows gives
            // notifyItemRangeInserted(0, 11). With 21 rows already shown, ten more give (21, 10).
            int startPosition = feedItems.size();

            if (isAdd && feedItems.size() == 0) {
                // Adds the ad item first when ads are enabled and the list is still empty
                FeedItem item2 = new FeedItem();
                item2.setViewType(-1);
                feedItems.add(item2);
                count++;
            }

            // optJSONArray returns null when "a" is missing or not an array, and an empty array
            // adds no template rows.
            JSONArray jArray = object.optJSONArray("a");

            if (jArray != null) {
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        count++;
                        feedItem = new FeedItem();
                        JSONObject check =
                                jArray.getJSONObject(i).getJSONObject("stickers").getJSONObject("row");
                        String tid = check.getString("tid");
                        String type = check.getString("type");
                        String template = check.getString("template");
                        String title = check.getString("title");
                        String desc = check.getString("desc");

                        feedItem.setTid(tid);
                        feedItem.setType(type);
                        // desc fills both the caption and the description.
                        feedItem.setCaption(desc);
                        feedItem.setDescription(desc);
                        feedItem.setTitle(title);
                        feedItem.setTemplate(template);
                        // Page rows also carry the group context read from the intent extras.
                        // Search rows built in appendSearchItems do not.
                        feedItem.setMid(mid);
                        feedItem.setGid(gid);
                        feedItem.setAda(ada);
                        feedItem.setGroupDescription(description);
                        feedItem.setGroupName(name);
                        feedItem.setLink(link);
                        // The template string serves as both the template and the image URL.
                        feedItem.setImageUrl(template);
                        feedItem.setMemType(memberType);
                        // View type 1 marks a template row, as opposed to the -1 placeholder.
                        feedItem.setViewType(1);

                        feedItems.add(feedItem);
                        // Only page rows are mirrored here, and that is what the search box
                        // restores when it is cleared.
                        allFeedItems.add(feedItem);
                    }

                    adapter.notifyItemRangeInserted(startPosition, count);
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * Parses the same a[i].stickers.row shape as appendPageItems, with the same required fields
     * and the same exception handling. Rows carry only template fields, without group context, and
     * are not copied to allFeedItems. Each word of a multi-word search calls this once, so the
     * result sets are appended one after another in the order they arrive.
     */
    private void appendSearchItems(JSONObject object, boolean isAdd) {
        try {
            int count = 0;
            int startPosition = feedItems.size();

            if (isAdd && feedItems.size() == 0) {
                // Adds the ad item first when ads are enabled and the list is still empty
                FeedItem item2 = new FeedItem();
                item2.setViewType(-1);
                // As in appendPageItems, the ad row is counted here, so insertRange covers it
                // along with the search results that follow it.
                feedItems.add(item2);
                count++;
            }

            JSONArray jArray = object.optJSONArray("a");

            if (jArray != null) {
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        count++;
                        feedItem = new FeedItem();
                        JSONObject check =
                                jArray.getJSONObject(i).getJSONObject("stickers").getJSONObject("row");
                        String template = check.getString("template");
                        String title = check.getString("title");
                        String desc = check.getString("desc");
                        String tid = check.getString("tid");
                        String type = check.getString("type");

                        feedItem.setTid(tid);
                        feedItem.setType(type);
                        feedItem.setCaption(desc);
                        feedItem.setDescription(desc);
                        feedItem.setTitle(title);
                        feedItem.setTemplate(template);
                        feedItem.setViewType(1);

                        feedItems.add(feedItem);
                    }

                    adapter.notifyItemRangeInserted(startPosition, count);
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Returns the largest entry, starting from the first one. For example, the positions {7,
        // 9} give 9, and an empty array gives 0.
        public int findMax(int[] arr) {
            int max = 0;

            for (int i = 0; i < arr.length; i++) {
                if (i == 0)
                    max = arr[i];
                else {
                    if (arr[i] > max) {
                        max = arr[i];
                    }
                }
            }

            return max;
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // The layout manager reports the last visible position of each column, so this grid
            // gives two entries.
            int lastVisibleItemPositions[] =
                    layoutManager.findLastVisibleItemPositions(null);
            int totalItemCount = layoutManager.getItemCount();
            int lastVisibleItem = findMax(lastVisibleItemPositions);
            // Triggers when the last visible item is within five positions of the end. With 30
            // items, position 25 gives 30 >= 30, which is true, and position 24 gives 29, which is
            // false.
            boolean endHasBeenReached = lastVisibleItem + 5 >= totalItemCount;

            // The loading flag stops a second request for the same page while the first is still
            // outstanding; it is cleared in handleLoadPageResult when a result arrives, null or
            // not.
            if (totalItemCount > 0 && endHasBeenReached && CheckInternet.isConnected((AppCompatActivity) getActivity()) && !loading) {
                // page moves on as soon as the request is sent, so the next trigger asks for the
                // following page whether or not this one succeeds. Page 1 is loaded in initViews,
                // which is why the counter starts at 2.
                loadPage(page);
                page++;
                loading = true;
            }
        }
    };

    /**
     * Order matters here. Both lists must exist before the adapter is built, and the adapter must
     * be set before loadPage(1), because results call adapter notifications. The scroll listener
     * is attached last, once the layout manager it reads is in place.
     */
    private void initViews(View v) {
        // The stored user id is sent as "uname" with every page and search request.
        userName = ISharedPreferenceUtil.getInstance().getString("userID");
        feedItems = new ArrayList<>();
        allFeedItems = new ArrayList<>();
        searchInput = v.findViewById(R.id.searchInput);
        createButton = v.findViewById(R.id.buttoncreate);
        setupCreateButton();

        // Keeps the soft keyboard hidden when the window opens, even though the search box can
        // take focus.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // If getExtras returns null, the first getString throws, the empty catch swallows it, and
        // all the group fields stay null. A single missing key also reads as null.
        Bundle extras = getActivity().getIntent().getExtras();

        try {
            mid = extras.getString("mid");
            gid = extras.getString("gid");
            ada = extras.getString("ada");
            memberType = extras.getString("memtype");
            description = extras.getString("des");
            name = extras.getString("nam");
            link = extras.getString("link");
            displayPicture = extras.getString("dp");
        } catch (Exception e) {
        }

        recyclerView = v.findViewById(R.id.feedsRecyclerView);
        // With no item animator, the insert and remove notifications update the grid without
        // animation.
        recyclerView.setItemAnimator(null);
        adapter = new TemplateListAdapter(getActivity(), feedItems);
        // Two vertical columns; row heights can differ from column to column.
        layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        Toast.makeText(getActivity(), "Tap on the Meme to start editing!",
                Toast.LENGTH_SHORT).show();
        loadPage(1);
        // On the keyboard's search action, the text is split on single spaces and the grid is
        // cleared. One request is then sent per non-blank word. For example, "cat  dog" splits
        // into "cat", "" and "dog", so the empty piece is skipped and two requests go out.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(getContext(), searchInput);
                    searchText = searchInput.getText().toString();
                    if (!StringUtils.isBlank(searchText)) {
                        String[] array = searchText.split(" ");
                        if (array.length > 0) {
                            // The size is taken before clearing so the removal notification covers
                            // every old row.
                            int itemCount = feedItems.size();

                            feedItems.clear();
                            adapter.notifyItemRangeRemoved(0, itemCount);

                            for (String item : array) {
                                if (!StringUtils.isBlank(item)) {
                                    // Paging stops during a search so browse pages cannot mix into
                                    // the search results. The listener comes back when the box is
                                    // emptied.
                                    recyclerView.removeOnScrollListener(scrollListener);
                                    searchTemplates(item);
                                }
                            }
                        }
                    }
                    // The search action is reported as handled even when the text is blank. Other
                    // actions return false and get the default handling.
                    handled = true;
                }
                return handled;
            }
        });
        searchInput.setTokenizer(new SpaceTokenizer2());
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a fully emptied box restores the browsed list; partial edits leave the
                // search results in place. The restored list comes from allFeedItems, so the ad
                // placeholder is not brought back.
                if (editable.toString().equals("")) {
                    int itemCount = feedItems.size();

                    feedItems.clear();
                    adapter.notifyItemRangeRemoved(0, itemCount);
                    feedItems.addAll(allFeedItems);
                    adapter.notifyItemRangeInserted(0, feedItems.size());

                    //Restore the scroll listener
                    recyclerView.addOnScrollListener(scrollListener);
                }
            }
        });

        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful gallery pick, request code 1, is handled here. Other results, such as
        // the settings screen under 1000, go straight to super.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // The picked content URI is turned into a file path. A blank path shows an error
                // toast instead of opening the editor.
                imageUri = intent.getData();
                selectedImagePath =
                        FileUtilsV2.getFilePath(getContext(), imageUri,
                                true);

                if (!StringUtils.isBlank(selectedImagePath)) {
                    openEditor();
                    System.gc();
                } else {
                    Toast.makeText(getContext(), "Some error occurred",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot set to false, because the fragment's container
        // attaches the returned view itself.
        View v = inflater.inflate(R.layout.tab_temp_final, container, false);
        initViews(v);

        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // 3333 is used by requestStoragePermission and by showPermissionDialog. Both list the
            // write permission first and the read permission second, so grantResults[0] is for
            // write and grantResults[1] is for read.
            case 3333:
                if (grantResults.length > 0) {
                    boolean writeAccepted = grantResults[0] == PERMISSION_GRANTED;
                    boolean readAccepted = grantResults[1] == PERMISSION_GRANTED;

                    // When both are granted, this opens the same picker as pickImageFromGallery,
                    // under request code 1.
                    if (writeAccepted && readAccepted) {
                        final Intent galleryIntent =
                                new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(galleryIntent, 1);
                    } else {
                        // A result of 2 for the write permission sends the user to the app
                        // settings screen. The two branches show the same dialog, and their
                        // version checks together cover every SDK level. Any other outcome, such
                        // as write granted but read denied, asks again through
                        // showPermissionDialog(2).
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                                checkStoragePermission(getActivity(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getString(R.string.app_needs_read_write_permission));
                            builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue" +
                                    "</font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this package's app details screen in system settings.
                                    // onActivityResult ignores request code 1000, so the user has
                                    // to start the gallery pick again after returning.
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().
                                            getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 1000);
                                }
                            });
                            builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now" +
                                    "</font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining only shows a reminder toast and sends no new
                                    // request.
                                    Toast.makeText(getActivity(), getString(R.string.please_give_permission
                                    ), Toast.LENGTH_SHORT).show();
                                }
                            });
                            builder.show();
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
                                checkStoragePermission(getActivity(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getString(R.string.app_needs_read_write_permission));
                            builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue" +
                                    "</font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().
                                            getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 1000);
                                }
                            });
                            builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now" +
                                    "</font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(getActivity(), getString(R.string.please_give_permission)
                                            , Toast.LENGTH_SHORT).show();
                                }
                            });
                            builder.show();
                        } else {
                            showPermissionDialog(2);
                        }
                    }
                }

                break;
        }
    }

    /**
     * The order of the two permissions is what onRequestPermissionsResult relies on when it
     * indexes grantResults.
     */
    public void requestStoragePermission() {
        String[] permissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        requestPermissions(permissions, 3333);
    }

    /**
     * A mid of "1" forwards the group context and its link along with the picked image path. Any
     * other value, including null when the extras were missing, opens a standalone editor with
     * mid, tid and type set to "0".
     */
    protected void openEditor() {
        // The null check comes first because mid stays null when the activity's extras lack it.
        if (mid != null && mid.equals("1")) {
            Intent intent = new Intent(getActivity(), EditorActivity.class);
            intent.putExtra("mid", mid);
            intent.putExtra("gid", gid);
            intent.putExtra("selectedImagePath", selectedImagePath);
            intent.putExtra("selectedLink", link);
            intent.putExtra("ada", ada);
            intent.putExtra("des", description);
            intent.putExtra("dp", displayPicture);
            intent.putExtra("nam", name);
            intent.putExtra("link", link);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), EditorActivity.class);
            intent.putExtra("mid", "0");
            intent.putExtra("tid", "0");
            intent.putExtra("type", "0");
            intent.putExtra("selectedImagePath", selectedImagePath);

            startActivity(intent);
        }
    }

    /**
     * Reports true only when both the write and the read storage permissions are granted.
     */
    public boolean hasStoragePermissions() {
        int permissionWriteData = ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadData = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean allPermissionsGranted = permissionWriteData == PERMISSION_GRANTED &&
                permissionReadData == PERMISSION_GRANTED;

        return allPermissionsGranted;
    }

    /**
     * A requestCode of 1 asks only for the write permission, under code 4, which the switch in
     * onRequestPermissionsResult passes over. Any other value asks for both permissions again
     * under 3333. In this class it is only called with 2.
     */
    public void showPermissionDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(getString(R.string.app_needs_read_write_permission));
        builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (requestCode == 1) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                } else {
                    requestPermissions(new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 3333);
                }
            }
        });

        builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getActivity(), getString(R.string.please_give_permission), Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }
}
