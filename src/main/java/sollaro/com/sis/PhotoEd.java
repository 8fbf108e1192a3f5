/*
 * Activity that shows the new_feed layout and makes the toolbar found in that layout its action
 * bar. It does nothing else when created.
 */
package sollaro.com.sis;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ahmedadeltito.photoeditorsdk.PhotoEditorSDK;

public class PhotoEd extends AppCompatActivity {
    PhotoEditorSDK photoEditorSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_feed);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

    }
}
