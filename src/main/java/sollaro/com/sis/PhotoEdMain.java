package sollaro.com.sis;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;

public class PhotoEdMain extends MediaActivity {

        String mediaId;
        String groupId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_ed_main);

        Intent intent = getIntent();
        // getExtras is null when the activity is started without extras, and the next line would
        // then throw.
        Bundle b = intent.getExtras();
        mediaId = b.getString("mid");
        groupId = b.getString("gid");

        Log.e("ch",""+mediaId);

        // Opens the gallery immediately, so the user picks an image before anything else on
        // screen.
        openGallery();

    }

    public void openUserGallery(View view) {
        openGallery();
    }

    public void openUserCamera(View view) {
        startCameraActivity();
    }

    @Override
    protected void onPhotoTaken() {

        // mediaId must be non-null here. The editor gets "1" only for "1"; any other value becomes
        // "0".
        if(mediaId.equals("1")) {
            Intent c = new Intent(this, EditorActivity.class);
            c.putExtra("mid", "1");
            c.putExtra("gid", groupId);
            c.putExtra("selectedImagePath", selectedImagePath);
            startActivity(c);

        }
        else
        {
            Intent c = new Intent(this, EditorActivity.class);
            c.putExtra("mid", "0");
            c.putExtra("gid", groupId);
            c.putExtra("selectedImagePath", selectedImagePath);
            startActivity(c);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
