/*
 * Shows a finished image whose file path arrives in the launching intent, and offers back, share
 * and save actions for it. The path is read once in onCreate and kept in imagePath. The preview,
 * the save handler and the share callback all read that field. Saving and sharing both turn the
 * path into a content URI through FileProvider, using the package name plus ".inputcontent" as the
 * authority, so the file must lie where that provider can serve it. Sharing opens a
 * VideoActionFragment whose result bundle names the chosen action. The callback then sends the
 * image to one app, opens a chooser, or saves a copy.
 */
package sollaro.com.sis.DpMaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;

import java.io.File;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeEditor.newEditor.help.FileScanner;
import sollaro.com.sis.MemeEditor.newEditor.help.FileUtilsV2;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;
import sollaro.com.sis.R;
import sollaro.com.sis.Videos.OnBundleResultListener;
import sollaro.com.sis.Videos.fragment.VideoActionFragment;

public class DpSuccessActivity extends AppCompatActivity {
    private MaterialCardView backCard;
    private CardView shareCard;
    private CardView saveCard;
    private ImageView imageView;
    /**
     * Path taken from the "selectedImagePath" extra; the preview is loaded only when it is
     * non-null.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dp_success);

        Intent intent = getIntent();
        imagePath = intent.getStringExtra("selectedImagePath");
        initViews();
    }

    private void initViews() {
        backCard = findViewById(R.id.backCard);
        shareCard = findViewById(R.id.shareCard);
        saveCard = findViewById(R.id.saveCard);
        imageView = findViewById(R.id.imageView);

        // Show the selected image
        if(imagePath !=null) {
            // Glide is given the application context, so the load is not tied to this activity's
            // lifecycle.
            Glide.with(getApplicationContext()).load(imagePath).into(imageView);
        }

        backCard.setOnClickListener(view -> onBackClicked(view));
        shareCard.setOnClickListener(view -> onShareClicked(view));
        saveCard.setOnClickListener(view -> onSaveClicked(view));
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onShareClicked(View view) {
        showShareDialog();
    }

    private void onSaveClicked(View view) {
        // The copy reads through a FileProvider content URI rather than the raw path, using the
        // same authority as the share callback.
        Uri imageUri = FileProvider.getUriForFile(DpSuccessActivity.this, getApplicationContext().getPackageName() + ".inputcontent", new File(imagePath));
        String fileSavePath;
        // On API 30 and above the copy goes to a MemeChat folder inside the public Pictures
        // directory; on older versions it goes to a MemeChat folder at the root of external
        // storage. Both paths end with a slash so the file name can be appended directly.
        if (Build.VERSION.SDK_INT >= 30) {
            fileSavePath = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath() + "/MemeChat/";
        } else {
            fileSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MemeChat/";
        }
        File fileDir = new File(fileSavePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String fileName = TextHelper.randomId() + ".png";

        // Example: a random id of abc gives a file named MemeChat-abc.png inside that MemeChat
        // folder.
        String fileLocation = fileSavePath + "MemeChat-" + fileName;
        File file = new File(fileLocation);
        // Any exception from the copy or the FileScanner call is caught and reported with a
        // generic toast, and the activity stays open.
        try {
            FileUtilsV2.copyUriContent(DpSuccessActivity.this, imageUri, file);
            new FileScanner(DpSuccessActivity.this, file);
            Toast.makeText(DpSuccessActivity.this, "File saved at " + fileLocation, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(DpSuccessActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
        }
    }
    private void showShareDialog() {
        // The share text is read from preferences once, when the dialog is built, and the callback
        // below captures it.
        String shareMessage = ISharedPreferenceUtil.getInstance().getString("shareMessageFlagDp");
        VideoActionFragment videoActionFragment = new VideoActionFragment("dp_flag", new OnBundleResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".inputcontent", new File(imagePath));

                Intent intent = new Intent(Intent.ACTION_SEND);
                // The read grant lets the receiving app open the content URI; setFlags replaces
                // any existing flags rather than adding to them.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);

                // The fragment reports the user's choice under "action". A value that matches no
                // case falls through the switch, and nothing is started.
                String flag = bundle.getString("action");
                switch (flag) {
                    // Each direct-share case pins the same SEND intent to one fixed package, so
                    // startActivity reaches only that app.
                    case "share_whatsapp":
                        intent.setPackage("com.whatsapp");
                        startActivity(intent);
                        break;
                    case "share_instagram":
                        intent.setPackage("com.instagram.android");
                        startActivity(intent);
                        break;
                    case "share_twitter":
                        intent.setPackage("com.twitter.android");
                        startActivity(intent);
                        break;
                    case "share_instagram_stories":
                        // Stories use their own intent action with the URI set as both data and
                        // stream. It is started only when resolveActivity finds a handler, so
                        // nothing happens if no app accepts it.
                        Intent storyIntent = new Intent("com.instagram.share.ADD_TO_STORY");
                        storyIntent.setType("image/png");
                        storyIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        storyIntent.setPackage("com.instagram.android");
                        storyIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        storyIntent.setDataAndType(imageUri, "image/png");
                        if (getPackageManager().resolveActivity(storyIntent, 0) != null) {
                            startActivityForResult(storyIntent, 1);
                        }
                        break;
                    case "share_facebook":
                        intent.setPackage("com.facebook.katana");
                        startActivity(intent);
                        break;
                    case "share_discord":
                        intent.setPackage("com.discord");
                        startActivity(intent);
                        break;
                    case "share_slack":
                        intent.setPackage("com.Slack");
                        startActivity(intent);
                        break;
                    case "share_telegram":
                        intent.setPackage("org.telegram.messenger");
                        startActivity(intent);
                        break;
                    case "share_snapchat":
                        intent.setPackage("com.snapchat.android");
                        startActivity(intent);
                        break;
                    case "share_other":
                        // The chooser leaves the intent unpinned and lets the user pick any app
                        // that accepts a PNG image.
                        Intent chooser = Intent.createChooser(intent, "Share");
                        startActivity(chooser);
                        break;
                    // Same save steps as onSaveClicked, but run with the application context
                    // instead of the activity.
                    case "save":
                        String fileSavePath;
                        if (Build.VERSION.SDK_INT >= 30) {
                            fileSavePath = Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                    .getAbsolutePath() + "/MemeChat/";
                        } else {
                            fileSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MemeChat/";
                        }
                        File fileDir = new File(fileSavePath);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        String fileName = TextHelper.randomId() + ".png";

                        String fileLocation = fileSavePath + "MemeChat-" + fileName;
                        File file = new File(fileLocation);
                        try {
                            FileUtilsV2.copyUriContent(getApplicationContext(), imageUri, file);
                            new FileScanner(getApplicationContext(), file);
                            Toast.makeText(getApplicationContext(), "File saved at " + fileLocation, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Some error occurred", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
        videoActionFragment.show(getSupportFragmentManager(), "");
    }
}
