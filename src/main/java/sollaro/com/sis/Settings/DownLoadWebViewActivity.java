package sollaro.com.sis.Settings;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import sollaro.com.sis.R;

/**
 * Full-screen WebView for the page in the "mid" extra, with long-press saving of images to
 * Downloads.
 */
public class DownLoadWebViewActivity extends AppCompatActivity {

    // element declarations
    private WebView webView;

    // variables
    private String url;

    // setup webview and handle selections
    private void setupWebView(){

        // get extra here
        url = getIntent().getExtras().getString("mid");

        // bind webview to elements
        webView = findViewById(R.id.downloadingWebView);

        // webview functional code
        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode with wide viewport fits the page width to the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new LinkOpeningWebViewClient());

        // url loading
        webView.loadUrl(url);

        // enable the long-press context menu
        registerForContextMenu(webView);



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the window feature request fails.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_down_load_web_view);
        setupWebView();

    }

    // method to implement web link opening in default browser
    private class LinkOpeningWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String link) {

            Intent intent;

            // Links containing this domain stay in the WebView; all others open in an outside app.
            if (link.contains("appdomain.example")){
                // handle internal linked to the app itself here
                view.loadUrl(link);

            } else{
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no installed app can open this link
                }
            }

            // Returning true in both branches stops the WebView loading outside links itself.
            return true;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final WebView.HitTestResult webViewHitTestResult = webView.getHitTestResult();






        // Only images and linked images get the save item; other long-presses show no menu entry.
        if (webViewHitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                webViewHitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            // Menu option for an image or a hyperlinked image.
            //This is where you handle long press to save the image

            menu.add(0, 1, 0, "Save Image")
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            String DownloadImageURL = webViewHitTestResult.getExtra();


                            // Invalid URLs, such as inline data that is not a valid URL, are
                            // skipped with no message.
                            if(URLUtil.isValidUrl(DownloadImageURL))
                            {
                                //Download Image from URL into Download Folder

                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(DownloadImageURL));

                                // Lets the media scanner index the file once it has downloaded.
                                request.allowScanningByMediaScanner();
                                // Below Android 10 a public folder needs the storage permission;
                                // without it the file stays in the download cache.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(DownLoadWebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(DownloadImageURL, null, null));
                                }

                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                dm.enqueue(request);

                                // Shown right after queuing, before the download has actually
                                // finished.
                                Toast.makeText(DownLoadWebViewActivity.this, "Image saved in Downloads folder", Toast.LENGTH_SHORT).show();
                            }

                            return false;
                        }
                    });


        }




    }




}
