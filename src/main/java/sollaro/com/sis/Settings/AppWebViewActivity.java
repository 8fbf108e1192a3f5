package sollaro.com.sis.Settings;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.apache.commons.lang3.StringUtils;

import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/**
 * Shows a page given by the "link" extra inside a WebView, with menu items to open it in a browser
 * or copy the link.
 */
public class AppWebViewActivity extends AppCompatActivity {

    // element declarations
    private WebView webView;
    private Toolbar toolbar;
    private TextView titleView;
    // Extras bundle
    private Bundle extras;
    // boolean for dark mode
    private boolean nightMode;

    // receiver extras
    private String link;
    private String title;

    // bind views and fetch extras
    private void setupViews(){

        // read the night mode state
        nightMode = MemeKernel.getInstance().isNightMode();

        // bind the title
        titleView = findViewById(R.id.webview_title_textView);

        // bind webview
        webView = findViewById(R.id.appWebView);

        // bind toolbar
        toolbar = findViewById(R.id.app_webView_toolbar);

        // get extras from previously running activity
        extras =  getIntent().getExtras();
        // Missing extras make getExtras() return null; the exception is caught, leaving link and
        // title null so the page load and menu actions get a null link.
        try {
            link = extras.getString("link");
            title = extras.getString("title");

            // The title text view is only set when a title was passed; otherwise it keeps its
            // layout text.
            if (!StringUtils.isEmpty(title)){
                titleView.setText(title);
            }

        }catch (Exception e){
            e.getCause();
        }




        // setup the toolbar
        if(toolbar != null){
            setSupportActionBar(toolbar);
            if (nightMode){
                getSupportActionBar().setTitle("");
            }else{
                getSupportActionBar().setTitle("");
            }
        }

        // enable back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // check internet connectivity
        if (CheckInternet.isConnected(AppWebViewActivity.this)){
            // The page is loaded only when connected; otherwise a sheet is shown and the WebView
            // stays empty.
            loadWebPage(link);
        }else {
            CustomDialogBox.showNoInternetSheet(this);
        }


    }

    // method to copy text to the clipboard
    private void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager =
                (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Copied Text", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    // method to load the webpage
    private void loadWebPage(String link) {


        // create webview client
        WebViewClient webViewClient = new WebViewClient() {
            // loading dialog, created on the first resource load
            ProgressDialog progressDialog = null;


            @Override
            public void onPageFinished(WebView view, String url) {

            }


            @Override
            public void onLoadResource(WebView view, String url) {
                if (progressDialog == null) {
                    // The dialog is created once, on the first resource load, and never shown or
                    // dismissed here.
                    progressDialog = new ProgressDialog(new ContextThemeWrapper(sollaro.com.sis.Settings.AppWebViewActivity.this, R.style.AppTheme_Purple_Dialog));
                    progressDialog.setMessage("Loading...");
                }
            }

            // handle error states here
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // print toast to notify user about the error

                Toast.makeText(sollaro.com.sis.Settings.AppWebViewActivity.this, "Request timed out! Check your internet connection.", Toast.LENGTH_LONG).show();

            }


            // keep navigation inside this webview
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps every followed link inside this
                // WebView rather than an outside browser.
                view.loadUrl(url);
                return true;
            }

        };



        // set the webviewclient and other parameters
        webView.setWebViewClient(webViewClient);
        // JavaScript is switched on before loadUrl so the first page runs its scripts.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(link);

    }

    @Override
    public void onBackPressed() {
        // for webView navigation support
        if(webView.canGoBack()) {
            // Back steps through the WebView history first and only leaves the screen once there
            // is nothing to go back to.
            webView.goBack();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_web_view);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // stop screen rotation
        setupViews();
    }

    // load menu resource
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_webview_menu, menu);
        return true;
    }


    // handle items here

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // open in default browser
        if (id == R.id.open_in_browser_item){
            // Uses the link from the extras, not the WebView's current page, so after in-page
            // navigation this opens the starting page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }

        // copy link to the clipboard
        if (id == R.id.copy_link_menu_item){
            copyToClipboard(this, link);
            Toast.makeText(this, "Link copied!", Toast.LENGTH_LONG).show();
        }

        // handle back navigation
        if (item.getItemId() == android.R.id.home){
            finish();
        }

        // Returning true marks every item, including unknown ones, as handled.
        return true;
    }
}
