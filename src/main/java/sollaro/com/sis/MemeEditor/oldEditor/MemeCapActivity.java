/*
 * Lets the user caption an image whose path and size arrive as intent extras, pick a category, and
 * then post it to the server or save it for the keyboard. On creation, initViews reads stored
 * preferences and extras and starts three fetches: odds info (sets autoApprove and infoText),
 * categories (fills the tag list), and profile (locks or unlocks the link field). Posting depends
 * on storageMode. With "1", the file goes to a bucket first and a form task then sends the
 * generated key. With "0", a multipart task sends the JPEG bytes directly. The string flags
 * uploading, postingFlag and goHomeFlag are shared by all tasks and decide what a back press does.
 */
package sollaro.com.sis.MemeEditor.oldEditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.bumptech.glide.Glide;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

import sollaro.com.sis.AppUtils.AdsCheckListUtil;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.BucketUploader;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.DynamicFragment.DynamicViewModel;
import sollaro.com.sis.FeedSectionNSegregated.adapter.TagAdapter;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeEditor.oldEditor.adapters.ImagePagerAdapter;
import sollaro.com.sis.MemeEditor.oldEditor.viewModel.MemeEditorViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;

public class MemeCapActivity extends AppCompatActivity
        implements TagAdapter.OnTagSelectedListener {

    private final String logTag = MemeCapActivity.class.getSimpleName();
    /**
     * caption and link are refreshed from the inputs in each form task's onPreExecute; category
     * stays "Default" until onTagSelected replaces it.
     */
    private String caption, category = "Default", link;
    private int height, width;
    private String filePath, tid, userId;
    private String paidType;
    private EditText captionInput, linkInput;
    private Toolbar toolbar;
    private RoundedImageView memeImage;
    private String ipId;
    /**
     * uploading is "1" while a request is in flight and goes back to "0" when it ends or fails;
     * amount and bet are sent as the "amt" and "bet" fields, and every posting handler sets them
     * to "0".
     */
    private String uploading = "0", amount = "0", bet = "0";
    /**
     * responseUrl holds the message sliced from the last multipart reply and shown by the upload
     * tasks; it is "" initially and after a slicing failure. verification holds the profile's
     * "veri" value.
     */
    private String responseUrl = "", verification = "0";
    private String successMessage;
    private String resultMessage;
    /**
     * goHomeFlag "1" makes onBackPressed open the main screen instead of the default back
     * behaviour; the success dialogs set it.
     */
    private String goHomeFlag = "0";
    /**
     * While postingFlag is "1" (set by the multipart upload tasks), onBackPressed ignores the
     * press; the success dialog buttons reset it to "0".
     */
    private String postingFlag = "0";
    /**
     * Read from the "aws" preference: "1" selects bucket upload followed by a form post, "0"
     * selects a direct multipart upload, and any other value makes the post and save buttons only
     * dismiss their dialogs.
     */
    private String storageMode;
    private String memeBucket;
    private String dpBucket;
    /**
     * Set from the odds reply's "pc" field and sent as "auto"; "1" shows the three-choice posting
     * dialog and "0" the two-choice one.
     */
    private String autoApprove = "0";
    /**
     * Sent as "pwid"; initViews replaces a blank extra with "0".
     */
    private String pageWallId = "0";
    /**
     * Text from the odds reply's "npro" field, shown in the how-it-works sheets; it stays "" until
     * that reply arrives.
     */
    private String infoText = "";
    private boolean kernelFlag;
    private FeedItem currentCategory;
    private List<FeedItem> categories;
    private TagAdapter categoryAdapter;
    private FancyButton categoryButton, saveToKeyButton;
    /**
     * Written by a form task's doInBackground and read by its onPostExecute: first the raw reply,
     * then the reply's "msg" when it parses.
     */
    private String responseBody;
    /**
     * Created by uploadToBucketAndPost or uploadToBucketAndSaveKey and dismissed by the form task
     * that follows. A form task therefore must only start after one of those methods has created
     * it.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so that onDestroy can cancel the form tasks.
     */
    private PostMemeFormTask postTask;
    private SaveKeyFormTask saveKeyTask;
    /**
     * One generator shared by every key generation.
     */
    private static SecureRandom random = new SecureRandom();

    /**
     * Runs from the bucket upload's success callback; the task started here dismisses
     * progressDialog when it finishes.
     */
    private void startPostTask(String url, String assetName, String keyName) {
        postTask = new PostMemeFormTask();
        postTask.execute(url, assetName, keyName);
    }

    private void startSaveKeyTask(String url, String assetName, String keyName) {
        saveKeyTask = new SaveKeyFormTask();
        saveKeyTask.execute(url, assetName, keyName);
    }

    /**
     * Second step of the bucket flow: sends the caption and meme fields form-encoded, plus the
     * uploaded object key as "newfile". The endpoint is always the base URL plus post2.php,
     * whatever url argument is passed.
     */
    class PostMemeFormTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            String url = args[0], assetName = args[1], keyName = args[2];

            uploading = "1";

            List<NameValuePair> pairs = new ArrayList<>();

            // escapeJava turns control and non-ASCII characters into backslash escapes, so a
            // caption line break is sent as the two characters backslash and n.
            pairs.add(new BasicNameValuePair("caption", StringEscapeUtils.escapeJava(caption)));
            // Concatenating with "" sends the text "null" when tid is null; the same holds for
            // paidType and userId below.
            pairs.add(new BasicNameValuePair("tid", "" + tid));
            pairs.add(new BasicNameValuePair("height", "" + height));
            pairs.add(new BasicNameValuePair("width", "" + width));
            pairs.add(new BasicNameValuePair("paid", "" + paidType));
            pairs.add(new BasicNameValuePair("uname", "" + userId));
            pairs.add(new BasicNameValuePair("link", link));
            pairs.add(new BasicNameValuePair("bet", bet));
            pairs.add(new BasicNameValuePair("amt", amount));
            pairs.add(new BasicNameValuePair("category", category));
            pairs.add(new BasicNameValuePair("auto", autoApprove));
            pairs.add(new BasicNameValuePair("pwid", pageWallId));
            pairs.add(new BasicNameValuePair("token", MemeKernel.getInstance().getToken()));
            pairs.add(new BasicNameValuePair("new", "1"));
            pairs.add(new BasicNameValuePair("newfile", keyName));

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost postMeme = new HttpPost(BaseUrlFetcher.getBaseUrl() + "post2.php");
                postMeme.setEntity(new UrlEncodedFormEntity(pairs));
                HttpResponse httpResponse = httpClient.execute(postMeme);

                responseBody = EntityUtils.toString(httpResponse.getEntity());
                // The reply must be a JSON array whose first object has string fields "success"
                // and "msg". Both branches keep msg, so the dialog shows the server text on
                // failure too. On a JSONException responseBody keeps the raw reply text.
                JSONArray arr = new JSONArray(responseBody.toString());

                JSONObject json = new JSONObject();

                JSONObject reply = arr.getJSONObject(0);
                String msg = reply.getString("msg");

                if (reply.getString("success").equals("1")) {
                    responseBody = msg;
                } else {
                    responseBody = msg;
                }

            } catch (ClientProtocolException e) {
                return "error";
            } catch (IOException e) {
                return "error";
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reports "success" whenever the server replied, so onPostExecute shows the dialog
            // even when the reply could not be parsed.
            return "success";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the fields read there hold the
            // text as it was at the moment of posting. Double quotes become single quotes, so say
            // "hi" is sent as say 'hi'.
            caption = captionInput.getText().toString().replace("\"", "'");
            link = linkInput.getText().toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            uploading = "0";
            // Closes the dialog opened by uploadToBucketAndPost before either outcome is shown.
            progressDialog.dismiss();

            if (!"success".equals(result)) {
                Toast.makeText(MemeCapActivity.this, "Some error occurred! Please try again", Toast.LENGTH_SHORT).show();
                return;
            }

            // The upload event is logged only after a non-error result.
            AttributionService.logEvent("Meme_Upload", null);
            final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(MemeCapActivity.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .setTitle("Wohoo!")
                    .setTextGravity(1)
                    .setHeaderView(R.layout.win_face)
                    .setMessage(responseBody)
                    .setCancelable(false)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (
                            dialog, which) -> {
                                // Clearing postingFlag before setting goHomeFlag lets the
                                // onBackPressed call below open the main screen and finish this
                                // activity.
                                postingFlag = "0";
                                goHomeFlag = "1";
                                onBackPressed();
                            });

            // The dialog needs a live window, so it is skipped when the activity is already
            // finishing.
            if (!MemeCapActivity.this.isFinishing()) {
                builder.show();
            }
        }
    }

    /**
     * Save-to-keyboard counterpart of PostMemeFormTask: it sends only the size, user, token and
     * bucket key to savetokey.php. Its dialog lets the user stay on this screen or go home.
     */
    class SaveKeyFormTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            String url = args[0], assetName = args[1], keyName = args[2];

            uploading = "1";

            List<NameValuePair> pairs = new ArrayList<>();

            pairs.add(new BasicNameValuePair("height", "" + height));
            pairs.add(new BasicNameValuePair("width", "" + width));
            pairs.add(new BasicNameValuePair("uname", "" + userId));
            pairs.add(new BasicNameValuePair("token", MemeKernel.getInstance().getToken()));
            pairs.add(new BasicNameValuePair("new", "1"));
            pairs.add(new BasicNameValuePair("newfile", keyName));

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost postMeme = new HttpPost(BaseUrlFetcher.getBaseUrl() + "savetokey.php");
                postMeme.setEntity(new UrlEncodedFormEntity(pairs));
                HttpResponse httpResponse = httpClient.execute(postMeme);

                // The reply is parsed the same way as in PostMemeFormTask, and an unparsable reply
                // is likewise shown as raw text.
                responseBody = EntityUtils.toString(httpResponse.getEntity());

                HttpEntity resEntity = httpResponse.getEntity();

                JSONArray arr = new JSONArray(responseBody.toString());

                JSONObject json = new JSONObject();

                JSONObject reply = arr.getJSONObject(0);
                String msg = reply.getString("msg");

                if (reply.getString("success").equals("1")) {
                    responseBody = msg;
                } else {
                    responseBody = msg;
                }

            } catch (ClientProtocolException e) {
                return "error";
            } catch (IOException e) {
                return "error";
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "success";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            caption = captionInput.getText().toString().replace("\"", "'");
            link = linkInput.getText().toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            uploading = "0";
            progressDialog.dismiss();

            if (!"success".equals(result)) {
                Toast.makeText(MemeCapActivity.this, "Some error occurred! Please try again", Toast.LENGTH_SHORT).show();
                return;
            }

            final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(MemeCapActivity.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Wohoo!")
                    .setCancelable(false)
                    .setMessage(responseBody)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (
                            dialog, which) -> {
                        // OKAY only closes the dialog, but because goHomeFlag is now "1", a later
                        // back press goes to the main screen instead of the previous one.
                        postingFlag = "0";
                        goHomeFlag = "1";
                        dialog.dismiss();
                    })
                    .addButton("GO HOME", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (
                            dialog, which) -> {
                        postingFlag = "0";
                        goHomeFlag = "1";
                        onBackPressed();
                        dialog.dismiss();
                    });

            if (!MemeCapActivity.this.isFinishing()) {
                builder.show();
            }
        }
    }

    /**
     * Each result the LiveData emits goes to handleCategories. ViewModelProvider(this) returns the
     * same DynamicViewModel instance for the life of this activity.
     */
    private void loadDynamicData() {
        Map<String, String> pageData = new HashMap<>();
        pageData.put("a", "1");
        pageData.put("uname", userId);
        pageData.put("token", MemeKernel.getInstance().getToken());
        DynamicViewModel viewModel = new androidx.lifecycle.ViewModelProvider(this).get(DynamicViewModel.class);
        viewModel.loadCategories(pageData)
                .observe(this, json -> {
                    handleCategories(json);
                });
    }

    private void setupViews(View dummyView) {
        setupCategoryButton(dummyView);
        setupSaveButton();
    }

    /**
     * Walks every element of "a"; each needs an odds.row object with "pc" and "npro" strings.
     * Later elements overwrite earlier ones, so for rows with pc "0" and then "1" autoApprove ends
     * as "1". Any missing key throws, and the exception is swallowed; values already assigned are
     * kept.
     */
    private void parseOddsInfo(JSONObject json) {
        {
            try {
                JSONObject watchJsonObject = null;
                JSONArray arr = json.optJSONArray("a");

                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        watchJsonObject = arr.getJSONObject(i);
                        JSONObject oddsRow = watchJsonObject.getJSONObject("odds");
                        oddsRow = oddsRow.getJSONObject("row");

                        autoApprove = oddsRow.getString("pc");
                        infoText = oddsRow.getString("npro");
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Adds each category row whose "sel" is "0" as a type-1 FeedItem named by "name"; rows with
     * any other sel are skipped. The list is never cleared here, so every emission appends its
     * rows again. A JSONException stops the walk, and rows added before it stay in the list.
     */
    private void parseCategories(JSONObject json) {
        try {
            JSONObject watchJsonObject = null;
            JSONArray arr = json.optJSONArray("a");

            if (arr != null && arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {

                    if (i != arr.length()) {

                        currentCategory = new FeedItem();

                        watchJsonObject = arr.getJSONObject(i);
                        JSONObject reaction = watchJsonObject.getJSONObject("cat");
                        reaction = reaction.getJSONObject("row");

                        String name = reaction.getString("name");
                        String active = reaction.getString("active");
                        String sel = reaction.getString("sel");

                        if (sel.equals("0")) {
                            currentCategory.setName(name);
                            currentCategory.setType(1);
                            categories.add(currentCategory);
                        }

                        // The adapter shares the categories list, so notifying it after each row
                        // redraws the tags in the category dialog.
                        categoryAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {

        }
    }

    private void handleCategories(JSONObject json) {
        if (json != null) {
            parseCategories(json);
        }
    }

    /**
     * Uses the "veri" value of every element of "a", so the last element decides. With "0" or "2"
     * the link field is disabled and shows "feature locked"; any other value enables it. Errors
     * are only logged, which leaves the field in its layout state.
     */
    private void parseUserVerification(JSONObject json) {
        {
            try {
                JSONObject watchJsonObject = null;
                JSONArray arr = json.optJSONArray("a");

                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        watchJsonObject = arr.getJSONObject(i);
                        JSONObject userRow = watchJsonObject.getJSONObject("user");
                        userRow = userRow.getJSONObject("row");
                        verification = userRow.getString("veri");

                        if (verification.equals("0") || verification.equals("2")) {
                            Log.e("verif", verification);
                            linkInput.setHint("feature locked");
                            linkInput.setEnabled(false);

                        } else {
                            linkInput.setHint("type here..");
                            linkInput.setEnabled(true);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Error comments1", e + "");
            }

        }
    }

    private void handleUserProfile(JSONObject json) {
        if (json != null) {
            parseUserVerification(json);
        }
    }

    /**
     * Picks each character uniformly from the 62-character alphabet via nextInt(62). For example,
     * length 30 gives 62^30 possible strings, which are used as the prefix of bucket object keys.
     */
    private String generateRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < length; i++) {
            char ch = alphabet.charAt(random.nextInt(alphabet.length()));
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Direct upload used when storageMode is "0". The arguments are the endpoint, the multipart
     * field name for the image, and the file path. The result is discarded, and the dialog shows
     * responseUrl as set by uploadMemeMultipart.
     */
    class PostMemeUploadTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog p;

        @Override
        protected Boolean doInBackground(String... args) {


            String result = uploadMemeMultipart(args[0], args[1], args[2]);
            uploading = "1";
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            uploading = "0";
            // responseUrl is "" when the reply could not be sliced, in which case the dialog shows
            // an empty message.
            resultMessage = responseUrl;
            successMessage = "Your meme has been posted!";
            p.dismiss();
            // Posting through the caption view runs the dialog on the main thread 1500 ms after
            // the progress dialog closes.
            captionInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CFAlertDialog.Builder(MemeCapActivity.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Wohoo!")
                            .setTextGravity(1)
                            .setHeaderView(R.layout.win_face)
                            .setMessage(resultMessage)
                            .setCancelable(false)
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (
                                    dialog, which) -> {
                                        // postingFlag goes back to "0" here, which re-enables back
                                        // navigation; with goHomeFlag "1" that navigation leads to
                                        // the main screen.
                                        postingFlag = "0";
                                        goHomeFlag = "1";
                                        onBackPressed();

                                    })
                            .show();
                }
            }, 1500);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p = new ProgressDialog(new ContextThemeWrapper(MemeCapActivity.this, R.style.AlertDialogTheme));
            p.setMessage("Please wait..");
            // From here until a dialog button resets it, onBackPressed does nothing.
            postingFlag = "1";
            p.setCancelable(false);

            uploading = "1";
            p.show();
        }
    }

    /**
     * Direct save-to-keyboard upload for storageMode "0"; it mirrors PostMemeUploadTask but calls
     * uploadSaveKeyMultipart and offers OKAY and GO HOME.
     */
    class SaveKeyUploadTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog p;

        @Override
        protected Boolean doInBackground(String... args) {


            String result = uploadSaveKeyMultipart(args[0], args[1], args[2]);
            uploading = "1";
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            uploading = "0";
            resultMessage = responseUrl;
            successMessage = "Your meme has been posted!";
            p.dismiss();

            captionInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CFAlertDialog.Builder(MemeCapActivity.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Wohoo!")
                            .setCancelable(false)
                            .setMessage(resultMessage)
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (
                                    dialog, which) -> {
                                        postingFlag = "0";
                                        goHomeFlag = "1";
                                        dialog.dismiss();

                                    })
                            .addButton("GO HOME", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (
                                    dialog, which) -> {
                                        postingFlag = "0";
                                        goHomeFlag = "1";
                                        onBackPressed();
                                        dialog.dismiss();

                                    })
                            .show();
                }
            }, 1500);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p = new ProgressDialog(MemeCapActivity.this);
            p.setMessage("Please wait..");
            postingFlag = "1";
            p.setCancelable(false);

            uploading = "1";
            p.show();
        }
    }

    /**
     * SAVE chooses between the bucket flow and the direct multipart task from storageMode. Both
     * flows save the same file at filePath.
     */
    private void setupSaveButton() {
        saveToKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttributionService.logEvent("Save_To_Key", null);
                new CFAlertDialog.Builder(MemeCapActivity.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("SAVE TO KEYBOARD")
                        .setContentImageDrawable(R.drawable.save_to_key_meme_address)
                        .setMessage("This meme image will be saved in the 'Frequent' tab in your MemeChat Keyboard!")
                        .addButton("SAVE", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (
                                dialog, which) -> {
                            if (storageMode.equals("1")) {
                                uploadToBucketAndSaveKey();
                            } else if (storageMode.equals("0")) {
                                new SaveKeyUploadTask().execute(BaseUrlFetcher.getBaseUrl() + "savetokey.php", "file", filePath);
                            }
                            dialog.dismiss();
                        })
                        .show();

            }
        });
    }

    /**
     * Sends the image re-encoded as JPEG at quality 50, plus the height, width, user and token
     * text parts. It returns the raw reply, or null when the request failed. It runs on a
     * background thread from SaveKeyUploadTask.
     */
    public String uploadSaveKeyMultipart(String url, String assetName, String fileName) {
        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.setBoundary("AaB03x87yxdkjnxvi7");

        // For a null or empty path no parts are added, and the request is sent with an empty
        // multipart body.
        if (fileName != null && !fileName.equals("")) {
            File imageFile = new File(fileName);

            Bitmap bitmap = BitmapFactory.decodeFile(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            byte[] data = bos.toByteArray();

            Bundle extras = getIntent().getExtras();

            // The content type is everything after the first '.' in the whole path, for example
            // png for /sdcard/a.png, while the bytes are always JPEG.
            builder.addBinaryBody(assetName, data,
                    ContentType.create(fileName.substring(fileName.indexOf(".") + 1, fileName.length())), imageFile.getName());

            builder.addTextBody("height", height + "", ContentType.TEXT_PLAIN);
            builder.addTextBody("width", width + "", ContentType.TEXT_PLAIN);
            builder.addTextBody("uname", userId + "", ContentType.TEXT_PLAIN);
            builder.addTextBody("token", MemeKernel.getInstance().getToken());

        }

        HttpPost postRequest = new HttpPost(url);
        postRequest.setHeader("Authorization", "Basic " + "ZGV2OmRldg==");
        String responseText = null;
        try {
            HttpEntity entity = builder.build();
            postRequest.setEntity(entity);
            HttpResponse response = httpClient.execute(postRequest);

            // For a reply such as [{"msg":"Saved to key."}], the span runs from after the first
            // quote up to the first '.', which gives msg":"Saved to key. Dropping its 6 characters
            // leaves Saved to key, and the stored message is Saved to key!
            responseText = EntityUtils.toString(response.getEntity());
            // message between the first quote and the first '.', without its 6-character prefix
            responseUrl = responseText.substring(responseText.indexOf("\"") + 1, responseText.indexOf("."));
            // Drops the first 6 characters of the extracted span and appends '!'. A missing quote
            // or '.' makes substring throw an unchecked exception, which the last catch below
            // handles.
            responseUrl = responseUrl.substring(6) + "!";

        } catch (ParseException e) {
            // On a parse or I/O failure responseUrl keeps its previous value, because it is a
            // field and is not reset here.
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            responseUrl = "";
        }

        if (responseText != null) {
            responseText.contains("approval");
        }
        return responseText;
    }

    /**
     * Same request shape as uploadSaveKeyMultipart, but at JPEG quality 70 and with the caption,
     * tid, paid, bet, amt, link, category, auto and pwid parts. The caption and link are read
     * straight from the input fields. An ad may be shown first when AdsCheckListUtil.enabled is
     * set.
     */
    public String uploadMemeMultipart(String url, String assetName, String fileName) {
        if (AdsCheckListUtil.enabled) {
            AdsCheckListUtil.showAd(this, AdsCheckListUtil.AD_UNIT);
        }
        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.setBoundary("AaB03x87yxdkjnxvi7");

        if (fileName != null && !fileName.equals("")) {
            File imageFile = new File(fileName);
            Bitmap bitmap = BitmapFactory.decodeFile(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);

            byte[] data = bos.toByteArray();
            Bundle extras = getIntent().getExtras();
            // As in the form tasks, double quotes become single quotes before escapeJava runs on
            // the caption.
            String captionText = captionInput.getText().toString().replace("\"", "'");
            String linkText = linkInput.getText().toString();

            builder.addBinaryBody(assetName, data,
                    ContentType.create(fileName.substring(fileName.indexOf(".") + 1, fileName.length())), imageFile.getName());

            builder.addTextBody("caption", StringEscapeUtils.escapeJava(captionText), ContentType.TEXT_PLAIN);
            builder.addTextBody("height", height + "", ContentType.TEXT_PLAIN);
            builder.addTextBody("width", width + "", ContentType.TEXT_PLAIN);
            builder.addTextBody("tid", tid + "", ContentType.TEXT_PLAIN);
            builder.addTextBody("paid", paidType + "", ContentType.TEXT_PLAIN);
            builder.addTextBody("uname", userId + "", ContentType.TEXT_PLAIN);
            builder.addTextBody("bet", bet, ContentType.TEXT_PLAIN);
            builder.addTextBody("amt", amount, ContentType.TEXT_PLAIN);
            builder.addTextBody("token", MemeKernel.getInstance().getToken());
            builder.addTextBody("link", linkText);
            builder.addTextBody("category", category);
            builder.addTextBody("auto", autoApprove);
            builder.addTextBody("pwid", pageWallId);
        }

        HttpPost postRequest = new HttpPost(url);
        postRequest.setHeader("Authorization", "Basic " + "ZGV2OmRldg==");
        String responseText = null;
        try {
            HttpEntity entity = builder.build();
            postRequest.setEntity(entity);
            HttpResponse response = httpClient.execute(postRequest);

            // For a reply such as [{"msg":"Posted!"}], the span from after the first quote up to
            // the first '!' is msg":"Posted. Dropping 6 characters and appending '!' gives Posted!
            responseText = EntityUtils.toString(response.getEntity());
            // message between the first quote and the first '!', without its 6-character prefix
            responseUrl = responseText.substring(responseText.indexOf("\"") + 1, responseText.indexOf("!"));
            // A missing quote or '!', a '!' before the first quote, or a span shorter than 6
            // characters throws StringIndexOutOfBoundsException, which sets responseUrl to "".
            responseUrl = responseUrl.substring(6) + "!";

        } catch (ParseException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            responseUrl = "";
        }

        if (responseText != null) {
            responseText.contains("approval");
        }
        return responseText;
    }

    /**
     * The object key is 30 random characters, then userId, '.', and the path's extension. For
     * example, /x/meme.jpg with userId 42 gives a key of 30 random characters followed by 42.jpg.
     * The progress dialog opened here stays up until PostMemeFormTask finishes or the upload
     * fails.
     */
    public void uploadToBucketAndPost() {
        if (AdsCheckListUtil.enabled) {
            AdsCheckListUtil.showAd(this, AdsCheckListUtil.AD_UNIT);
        }
        final File upload = new File(filePath);
        String filename = MimeTypeMap.getFileExtensionFromUrl(upload.toString());
        final String key = generateRandomString(30) + userId + "." + filename;
        progressDialog = new ProgressDialog(new ContextThemeWrapper(MemeCapActivity.this, R.style.AlertDialogTheme));
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        uploading = "1";
        progressDialog.show();

        BucketUploader.upload(upload.getAbsolutePath(), memeBucket, key, new BucketUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                startPostTask("", "", key);
            }

            @Override
            public void onFailure() {
                uploading = "0";
                progressDialog.dismiss();
                Toast.makeText(MemeCapActivity.this, "Some error occurred! Please try again", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    /**
     * Same key scheme and dialog handling as uploadToBucketAndPost, also into memeBucket, but
     * without the ad, and continuing with SaveKeyFormTask.
     */
    public void uploadToBucketAndSaveKey() {
        final File upload = new File(filePath);
        String filename = MimeTypeMap.getFileExtensionFromUrl(upload.toString());
        final String key = generateRandomString(30) + userId + "." + filename;
        progressDialog = new ProgressDialog(new ContextThemeWrapper(MemeCapActivity.this, R.style.AlertDialogTheme));
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        uploading = "1";
        progressDialog.show();

        BucketUploader.upload(upload.getAbsolutePath(), memeBucket, key, new BucketUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                startSaveKeyTask("", "", key);
            }

            @Override
            public void onFailure() {
                uploading = "0";
                progressDialog.dismiss();
                Toast.makeText(MemeCapActivity.this, "Some error occurred! Please try again", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    /**
     * dummyView is the inflated category list from initViews, and every dialog reuses that same
     * view. SELECT only changes the button icon; the chosen category arrives through
     * onTagSelected.
     */
    private void setupCategoryButton(final View dummyView) {
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BottomDialog.Builder(MemeCapActivity.this)
                        .setContent("Select a category for your meme:")
                        .setIcon(R.drawable.ic_check)
                        .setCustomView(dummyView)
                        .setCancelable(true)
                        .setPositiveText("SELECT")
                        .onPositive(new BottomDialog.ButtonCallback() {
                            @Override
                            public void onClick(BottomDialog dialog) {
                                categoryButton.setIconResource("\uf058");
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Called by TagAdapter when a tag is tapped; the chosen name is sent as "category" by later
     * posts.
     */
    @Override
    public void onTagSelected(String tagName) {
        categoryButton.setText(tagName);
        category = tagName;
    }

    /**
     * The order matters: userId must come from preferences before the three fetches that send it.
     * categories and categoryAdapter must exist before loadDynamicData, because parseCategories
     * appends to the list and notifies the adapter.
     */
    private void initViews() {
        storageMode = ISharedPreferenceUtil.getInstance().getString("aws");
        memeBucket = ISharedPreferenceUtil.getInstance().getString("meme_bucket");
        dpBucket = ISharedPreferenceUtil.getInstance().getString("dp_bucket");
        ipId = ISharedPreferenceUtil.getInstance().getString("ipid");
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        kernelFlag = MemeKernel.getInstance().isEnabled();

        toolbar = findViewById(R.id.toolbar);
        linkInput = findViewById(R.id.link_input);
        memeImage = findViewById(R.id.meme_image);
        categoryButton = findViewById(R.id.category_button);
        saveToKeyButton = findViewById(R.id.save_to_key_button);
        captionInput = findViewById(R.id.caption_input);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            if (kernelFlag) {
                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setTitle("");
            }

        }

        // Starts the S3 transfer utility's service through the application context.
        getApplicationContext().startService(new Intent(getApplicationContext(), TransferService.class));

        loadEditorPage(1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();

        // getExtras() must be non-null here, and the extras supply the image path, wall id,
        // height, width, tid and paid type used in every request.
        filePath = extras.getString("file");
        pageWallId = extras.getString("pwid");
        height = extras.getInt("h");
        width = extras.getInt("w");
        tid = extras.getString("ti");
        paidType = extras.getString("ty");

        categories = new ArrayList<>();

        // Blank includes null, so "pwid" is always sent with a value.
        if (StringUtils.isBlank(pageWallId)) {
            pageWallId = "0";

        }

        LayoutInflater layoutInflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.dialog_post_category, null);
        RecyclerView tagRecyclerView = (RecyclerView) popupView.findViewById(R.id.list_tags);
        categoryAdapter = new TagAdapter(MemeCapActivity.this, categories);
        FlexboxLayoutManager categoriesLayoutManager = new FlexboxLayoutManager(MemeCapActivity.this);
        categoriesLayoutManager.setFlexDirection(0);
        categoriesLayoutManager.setJustifyContent(3);
        tagRecyclerView.setLayoutManager(categoriesLayoutManager);
        tagRecyclerView.setAdapter(categoryAdapter);
        tagRecyclerView.setClickable(true);
        tagRecyclerView.setFocusable(true);

        loadDynamicData();
        // Focuses the caption field and asks for the soft keyboard so that typing can start at
        // once.
        captionInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(captionInput, InputMethodManager.SHOW_IMPLICIT);

        // Failures while starting the preview image load are swallowed, so the screen stays usable
        // without the preview.
        try {
            File originalFile = new File(filePath);
            Glide.with(MemeCapActivity.this)
                    .load(originalFile)
                    .into(memeImage);

        } catch (Exception ex) {
        }
        loadUserProfile();
        setupViews(popupView);
    }

    /**
     * Shows a bottom sheet with the trimmed infoText above a three-page image pager with a
     * scrolling indicator.
     */
    private void showHowItWorksPaid(DialogInterface startPostApprovalDialog, int i) {
        BottomSheetDialog dialog = new BottomSheetDialog(MemeCapActivity.this);
        final LayoutInflater factory = LayoutInflater.from(MemeCapActivity.this);
        View sheetView = factory.inflate(R.layout.app_info_sheet, null);
        dialog.setContentView(sheetView);
        TextView infoTextView = (TextView) sheetView.findViewById(R.id.app_info_text);
        infoTextView.setText(infoText.trim());
        ViewPager viewPager = (ViewPager) sheetView.findViewById(R.id.image_viewpager);
        viewPager.setAdapter(new ImagePagerAdapter(MemeCapActivity.this,
                new int[]{
                        R.drawable.how_it_works_page1,
                        R.drawable.how_it_works_page2,
                        R.drawable.how_it_works_page3
                }));
        ScrollingPagerIndicator indicator = (ScrollingPagerIndicator) sheetView.findViewById(R.id.scrolling_indicator);
        indicator.attachToPager(viewPager);
        dialog.show();
    }

    /**
     * Same sheet as showHowItWorksPaid; it is reached from the two-choice dialog shown when
     * autoApprove is "0".
     */
    private void showHowItWorksFree(DialogInterface startPostApprovalDialog, int i) {
        BottomSheetDialog dialog = new BottomSheetDialog(MemeCapActivity.this);
        final LayoutInflater factory = LayoutInflater.from(MemeCapActivity.this);
        View sheetView = factory.inflate(R.layout.app_info_sheet, null);
        dialog.setContentView(sheetView);
        TextView infoTextView = (TextView) sheetView.findViewById(R.id.app_info_text);
        infoTextView.setText(infoText.trim());
        ViewPager viewPager = (ViewPager) sheetView.findViewById(R.id.image_viewpager);
        viewPager.setAdapter(new ImagePagerAdapter(MemeCapActivity.this,
                new int[]{
                        R.drawable.how_it_works_page1,
                        R.drawable.how_it_works_page2,
                        R.drawable.how_it_works_page3
                }));
        ScrollingPagerIndicator indicator = (ScrollingPagerIndicator) sheetView.findViewById(R.id.scrolling_indicator);
        indicator.attachToPager(viewPager);
        dialog.show();
    }

    /**
     * The upload starts before the fields are reset to "0"; any storageMode other than "1" or "0"
     * only closes the dialog.
     */
    private void onSendForApproval(DialogInterface startPostApprovalDialog, int v) {
        if (storageMode.equals("1")) {
            uploadToBucketAndPost();
            amount = "0";
            bet = "0";
            autoApprove = "0";
        } else if (storageMode.equals("0")) {
            new PostMemeUploadTask().execute(BaseUrlFetcher.getBaseUrl() + "post2.php", "file", filePath);
            amount = "0";
            bet = "0";
            autoApprove = "0";
        }
        startPostApprovalDialog.dismiss();
    }

    /**
     * In mode "0" the fields are assigned before the task starts, so the multipart request built
     * in the background already carries auto "1".
     */
    private void onInstantApprovalClicked(DialogInterface dialog, int v) {
        if (storageMode.equals("1")) {
            uploadToBucketAndPost();
            amount = "0";
            bet = "0";
            autoApprove = "1";
        } else if (storageMode.equals("0")) {
            amount = "0";
            bet = "0";
            autoApprove = "1";
            new PostMemeUploadTask().execute(BaseUrlFetcher.getBaseUrl() + "post2.php", "file", filePath);
        }
        dialog.dismiss();

    }

    /**
     * Handler for the awarded option in the three-choice dialog; it follows the same steps as
     * onSendForApproval, leaving auto at "0".
     */
    private void onSendForApprovalAwarded(DialogInterface dialog, int v) {
        if (storageMode.equals("1")) {
            uploadToBucketAndPost();
            amount = "0";
            bet = "0";
            autoApprove = "0";
        } else if (storageMode.equals("0")) {
            new PostMemeUploadTask().execute(BaseUrlFetcher.getBaseUrl() + "post2.php", "file", filePath);
            amount = "0";
            bet = "0";
            autoApprove = "0";
        }
        dialog.dismiss();
    }

    /**
     * The reply goes to parseOddsInfo, whose autoApprove and infoText decide the posting dialog
     * and the sheet text. Until that reply arrives, autoApprove stays "0" and the two-choice
     * dialog is offered.
     */
    public void loadEditorPage(int pageNo) {
        Map<String, String> pageData = new HashMap<>();
        pageData.put("a", "1");
        pageData.put("user", userId);
        pageData.put("uname", userId);
        pageData.put("page", String.valueOf(pageNo));
        pageData.put("token", MemeKernel.getInstance().getToken());
        MemeEditorViewModel viewModel = new androidx.lifecycle.ViewModelProvider(this).get(MemeEditorViewModel.class);
        viewModel.loadPage(pageData)
                .observe(this, json -> {
                    handleOddsInfo(json);
                });
    }

    /**
     * The reply goes to parseUserVerification, which decides whether the link field can be edited.
     */
    public void loadUserProfile() {
        Map<String, String> pageData = new HashMap<>();
        pageData.put("a", "1");
        pageData.put("uname", userId);
        pageData.put("user", userId);
        pageData.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel viewModel = new androidx.lifecycle.ViewModelProvider(this).get(UserProfileViewModel.class);
        viewModel.fetchProfile(pageData)
                .observe(this, json -> {
                    handleUserProfile(json);
                });
    }

    private void handleOddsInfo(JSONObject json) {
        if (json != null) {
            parseOddsInfo(json);
        }
    }

    /**
     * The flags give three outcomes. While postingFlag is "1" the press is ignored. Otherwise
     * goHomeFlag "1" opens the main screen and finishes this activity, and anything else falls
     * back to the default behaviour. Exceptions are swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (postingFlag.equals("0")) {
                if (goHomeFlag.equals("1")) {
                    Intent homeIntent = new Intent(MemeCapActivity.this, NewNavMainActivity.class);
                    startActivity(homeIntent);
                    finish();
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meme_cap);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_meme_cap, menu);
        return true;
    }

    /**
     * cancel(true) may interrupt a running form task, and a cancelled AsyncTask does not get
     * onPostExecute, so its dialog is never shown.
     */
    @Override
    protected void onDestroy() {
        if (postTask != null) {
            postTask.cancel(true);
        }

        if (saveKeyTask != null) {
            saveKeyTask.cancel(true);
        }

        super.onDestroy();
    }

    /**
     * The caption must be non-blank and at most 100 characters after trimming; for example, 101
     * characters shows the length toast. The dialog offered depends on autoApprove: three choices
     * for "1", two for "0", and nothing for other values. The home arrow calls finish directly,
     * without going through onBackPressed and its flags.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_post_meme) {
            if (!StringUtils.isBlank(captionInput.getText().toString().trim())) {
                if ((captionInput.getText().toString().trim().length()) <= 100) {
                    if (autoApprove.equals("1")) {
                        new CFAlertDialog.Builder(MemeCapActivity.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("Post")
                                .setTextGravity(1)
                                .setMessage("How would you like to post this meme?")
                                .addButton("SEND FOR APPROVAL (MC's awarded)", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (
                                        dialog, which) -> {
                                            onSendForApprovalAwarded(dialog, which);

                                        })
                                .addButton("INSTANT APPROVAL (MC's not awarded)", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (
                                        dialog, which) -> {
                                            onInstantApprovalClicked(dialog, which);

                                        })
                                .addButton("LEARN HOW IT WORKS", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (
                                        dialog, which) -> {
                                            showHowItWorksPaid(dialog, which);
                                        })
                                .show();
                    } else if (autoApprove.equals("0")) {
                        new CFAlertDialog.Builder(MemeCapActivity.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("Post")
                                .setTextGravity(1)
                                .setMessage("How would you like to post this meme?")
                                .addButton("SEND FOR APPROVAL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (
                                        dialog, which) -> {
                                            onSendForApproval(dialog, which);

                                        })
                                .addButton("LEARN HOW IT WORKS", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (
                                        dialog, which) -> {
                                            showHowItWorksFree(dialog, which);

                                        })
                                .show();
                    }
                } else {
                    Toast.makeText(MemeCapActivity.this, "Caption cannot be more than 100 characters!", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(MemeCapActivity.this, "Caption cannot be empty!", Toast.LENGTH_LONG).show();
            }
        } else if (id == android.R.id.home) {
            finish();
        }

        return true;
    }
}
