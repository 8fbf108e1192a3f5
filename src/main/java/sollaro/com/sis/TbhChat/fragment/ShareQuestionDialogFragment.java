/*
 * Shows one question in a dialog sized to 90% by 80% of the display and shares a PNG snapshot of
 * that dialog through an ACTION_SEND intent aimed at one app package. The question travels in the
 * arguments under "question". onCreate reads it back, onCreateView inflates the layout, bindViews
 * fills in the text and wires the two buttons, and onStart sizes the window. The share button
 * hides both buttons, waits briefly, draws the root view to a bitmap, writes it to a new file in
 * the cache's shares folder and sends it as a FileProvider content URI.
 */
package sollaro.com.sis.TbhChat.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import sollaro.com.sis.AppUtils.ImageUtils;
import sollaro.com.sis.R;
import sollaro.com.sis.TbhChat.model.QuestionModel;

/**
 * Dialog that renders one question as a card and shares a PNG snapshot of it to Instagram. The
 * question is also kept in the arguments, so a dialog the system recreates shows the same question.
 */
public class ShareQuestionDialogFragment extends DialogFragment {
    /**
     * Set by the constructor and again in onCreate. bindViews reads its text, so it must be set
     * before onCreateView runs.
     */
    private QuestionModel question;
    private ImageView closeButton;
    private MaterialButton shareButton;

    /**
     * Used by the system to recreate the dialog; onCreate reads the question back from the
     * arguments.
     */
    public ShareQuestionDialogFragment() {
    }

    /**
     * Keeps the question in the field and also as a Serializable argument; onCreate relies on the
     * argument copy.
     */
    public ShareQuestionDialogFragment(QuestionModel question) {
        this.question = question;
        Bundle args = new Bundle();
        args.putSerializable("question", question);
        setArguments(args);
    }

    /**
     * Runs on the main thread. The buttons are hidden first so the snapshot leaves them out. The
     * capture is posted 20 ms later, which gives the view a chance to redraw without them before
     * it is drawn to the bitmap.
     */
    private void shareToInstagram() {
        File file = new File(getActivity().getCacheDir(), "shares");
        // Creates the shares folder under the cache directory if it is missing. FileProvider can
        // only build a URI for this file if its configured paths cover this folder.
        file.mkdirs();
        closeButton.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.GONE);
        // A random UUID name gives each share its own file, so earlier snapshots are not
        // overwritten.
        File imageFile = new File(file, UUID.randomUUID().toString() + ".png");
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable shareTask = new Runnable() {
            @Override
            public void run() {
                // Snapshot the dialog without its buttons and hand it to Instagram
                try {
                    // Requires the layout root to be a ConstraintLayout. Any other root type
                    // throws ClassCastException, which the generic catch turns into the error
                    // toast.
                    Bitmap bitmap = ImageUtils.getBitmapFromView((ConstraintLayout) getView());
                    FileOutputStream stream = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                    stream.close();
                    bitmap.recycle();
                    // Only the close button is shown again; the share button stays hidden from
                    // here on.
                    closeButton.setVisibility(View.VISIBLE);
                    // The authority is the application package name plus ".inputcontent" and must
                    // match a FileProvider declared in the manifest.
                    Uri uri = FileProvider.getUriForFile(getContext(),
                            getActivity().getApplicationContext().getPackageName() + ".inputcontent", imageFile);
                    Intent intent = new Intent("android.intent.action.SEND");
                    // Lets the receiving app read the content URI carried by this intent.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("image/png");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    // Naming one package means no chooser appears. If that package is not
                    // installed, startActivity throws ActivityNotFoundException, which is handled
                    // below.
                    intent.setPackage("com.instagram.android");
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "Instagram app not found.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.getCause();
                    Toast.makeText(getContext(), "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            }
        };
        handler.postDelayed(shareTask, 20);
    }

    private void bindViews(View view) {
        TextView questionText = view.findViewById(R.id.tv_share_tbh_question);
        closeButton = view.findViewById(R.id.close_button);
        shareButton = view.findViewById(R.id.btn_share_tbh_question);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    shareToInstagram();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareQuestionDialogFragment.this.dismiss();
            }
        });
        // Dereferences the question, so a null question argument fails here while the view is
        // being created.
        questionText.setText(question.getQuestion());
    }

    public static ShareQuestionDialogFragment newInstance(QuestionModel questionModel) {
        return new ShareQuestionDialogFragment(questionModel);
    }

    /**
     * Takes the question back from the arguments, also when the system recreated the dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        question = (QuestionModel) getArguments().getSerializable("question");
        // setStyle has to be called before the dialog is created, which is why it is done in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_tbh_modal, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            final Window window = getDialog().getWindow();
            final Point screenSize = new Point();
            window.getWindowManager().getDefaultDisplay().getSize(screenSize);
            // Example: on a 1080×2400 display the window becomes 972×1920 pixels, because 1080 ×
            // 0.9 = 972 and 2400 × 0.8 = 1920.
            window.setLayout((int) (screenSize.x * 0.9), (int) (screenSize.y * 0.8)); //set layout using display width and height
            window.setGravity(Gravity.CENTER);
        }
    }
}
