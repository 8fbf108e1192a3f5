/*
 * Picks an image for the meme editor. On creation it reads the mid and gid extras and opens the
 * gallery right away, and the two View-taking methods let buttons reopen the gallery or use the
 * camera instead. When MediaActivity reports a chosen or captured photo through onPhotoTaken,
 * EditorActivity starts with the image path, the group id and a mid flag of "1" or "0".
 */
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
        Bundle extras = intent.getExtras();
        // The launching intent must carry extras with a "mid" string. Otherwise getExtras or the
        // later mediaId.equals call throws.
        mediaId = extras.getString("mid");
        groupId = extras.getString("gid");

        Log.e("ch",""+mediaId);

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

        // Only an incoming mid of exactly "1" passes "1" on. Any other value, for example "2",
        // reaches the editor as "0".
        if(mediaId.equals("1")) {
            Intent editorIntent = new Intent(this, EditorActivity.class);
            editorIntent.putExtra("mid", "1");
            editorIntent.putExtra("gid", groupId);
            editorIntent.putExtra("selectedImagePath", selectedImagePath);
            startActivity(editorIntent);

        }
        else
        {
            Intent editorIntent = new Intent(this, EditorActivity.class);
            editorIntent.putExtra("mid", "0");
            editorIntent.putExtra("gid", groupId);
            editorIntent.putExtra("selectedImagePath", selectedImagePath);
            startActivity(editorIntent);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
