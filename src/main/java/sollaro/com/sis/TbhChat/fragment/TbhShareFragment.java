/*
 * Shows the user's link, with buttons to copy it to the clipboard or to share to the Instagram
 * app. Sharing first checks a stored flag. The first time, TbhTutorialDialog is shown, and the
 * share starts only when its listener reports the tutorial finished, after the flag is saved;
 * later presses share at once. The share writes a bundled background image to a PNG in the cache
 * and sends it through a FileProvider URI.
 */
package sollaro.com.sis.TbhChat.fragment;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import sollaro.com.sis.R;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;

public class TbhShareFragment extends Fragment {
    MaterialButton shareButton;
    MaterialButton copyButton;
    TextView linkText;

    private void initViews(View view) {
        shareButton = view.findViewById(R.id.shareBTN);
        linkText = view.findViewById(R.id.tbhLink);
        copyButton = view.findViewById(R.id.copyLinkBTN);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever text the link view holds, so the value given to setLink is what
                // gets copied.
                ClipData clip = ClipData.newPlainText("Link", linkText.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "Copied!", Toast.LENGTH_SHORT).show();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isTutorialShown = ISharedPreferenceUtil.getInstance().getBoolean("isTbhTutorialShown");
                if (!isTutorialShown) {
                    TbhTutorialDialog tutorialDialog = TbhTutorialDialog.newInstance();
                    tutorialDialog.show(getChildFragmentManager(), tutorialDialog.getTag());
                    tutorialDialog.setFinishListener(new TbhTutorialDialog.TutorialFinishListener() {
                        @Override
                        public void onTutorialFinished() {
                            // The flag is stored before sharing, so the tutorial appears only once
                            // even if the share then fails.
                            ISharedPreferenceUtil.getInstance().putBoolean2("isTbhTutorialShown", true);
                            tutorialDialog.dismiss();
                            shareToInstagram();
                        }
                    });
                } else {
                    shareToInstagram();
                }

            }
        });
    }

    /**
     * Each call writes a new file, named by a random UUID, under the cache's shares folder. If
     * writing fails, the error is only printed and the intent is still sent for that file.
     */
    private void shareToInstagram() {
        Bitmap background;
        Intent shareIntent;
        try {
            File shareFolder = new File(getActivity().getCacheDir(), "shares");
            shareFolder.mkdirs();
            background = BitmapFactory.decodeResource(getResources(), R.drawable.tbh_share_background);

            File imageFile = new File(shareFolder, UUID.randomUUID().toString() + ".png");
            try {
                FileOutputStream out = new FileOutputStream(imageFile);
                background.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The authority is the package name plus ".inputcontent" and must match a FileProvider
            // declared for the app; otherwise getUriForFile throws, and the general error toast is
            // shown.
            Uri uriToImage = FileProvider.getUriForFile(getContext(), getActivity().getApplicationContext().getPackageName() + ".inputcontent", imageFile);
            shareIntent = new Intent(Intent.ACTION_SEND);
            // Grants the receiving app read access to the content URI, which it could not open
            // otherwise.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
            // Restricts the intent to the Instagram package. If that app is not installed,
            // startActivity throws ActivityNotFoundException, which is caught below.
            shareIntent.setPackage("com.instagram.android");

            getActivity().startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "Instagram app not found.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.getCause();
            Toast.makeText(getContext(), "Some error occurred", Toast.LENGTH_SHORT).show();
        }
    }

    public static TbhShareFragment newInstance() {
        TbhShareFragment tbhShareFragment = new TbhShareFragment();
        return tbhShareFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tbh_share, container, false);
        initViews(view);
        return view;
    }

    /**
     * Needs the view to be built first, since linkText is only assigned in initViews.
     */
    public void setLink(String link) {
        linkText.setText(link);
    }
}
