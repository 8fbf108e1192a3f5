/*
 * Displays one web page in a WebView: the address and an optional heading arrive as intent extras,
 * a connectivity check may offer the system settings, and the page then loads with JavaScript
 * enabled. Links with other schemes go to outside apps, the menu can open the page in an external
 * viewer or copy its address, and the back key walks the WebView history before closing the
 * screen. The link field set in onCreate is shared by startWebView and both menu actions.
 */
package sollaro.com.sis;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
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

import com.crowdfire.cfalertdialog.CFAlertDialog;

import org.apache.commons.lang3.StringUtils;

public class AppWebview extends AppCompatActivity {
    WebView webView;
    String link;
    String trendtitle;
    Bundle extras;
    Toolbar mToolbar;
    TextView trendText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        extras = getIntent().getExtras();
        trendText = (TextView) findViewById(R.id.trend);
        // The extras are read inside a try so that an intent without extras leaves link and
        // trendtitle null instead of ending onCreate; the heading changes only when the title is
        // neither null nor empty.
        try {

            link = extras.getString("link");
            trendtitle = extras.getString("title");
            if (!StringUtils.isEmpty(trendtitle)) {
                trendText.setText(trendtitle);
            }
        } catch (Exception e) {
        }
        webView = (WebView) findViewById(R.id.myWebView);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The dark-mode flag comes from the "sharedPrefsModes" file and defaults to false; both
        // branches below blank the action bar title, leaving the heading to trendText.
        SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefsModes", Context.MODE_PRIVATE);
        boolean isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        if (!(mToolbar == null)) {
            setSupportActionBar(mToolbar);
            if (isDarkModeOn) {
                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setTitle("");
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The result is not checked, so startWebView runs either way; the check only decides
        // whether the bottom-sheet dialog appears.
        isInternetOn();
        startWebView(link);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_web, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Both menu actions use the link from the intent extras, not the page currently shown
        // after navigating inside the WebView.
        if (id == R.id.action_settings) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(link)));
        }

        if (id == R.id.action_settings2) {
            //copy
            setClipboard(this, link);
            Toast.makeText(this, "Link copied!", Toast.LENGTH_LONG).show();
        }
        if (item.getItemId() == android.R.id.home)
            finish();
        // Returning true marks every selection as handled, including items none of the branches
        // match.
        return true;
    }

    // method to set clipboard data
    private void setClipboard(Context context, String text) {
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link goes to the system clipboard as a plain-text clip with a fixed label, replacing
        // the previous clip.
        ClipData myClip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(myClip);
    }

    /**
     * Checks mobile and Wi-Fi separately: connected or connecting on either returns true;
     * otherwise, if either reports DISCONNECTED, a bottom sheet offers the system settings and
     * false is returned. When both infos are null or in other states, false comes back with no
     * dialog.
     */
    public final boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        getBaseContext();
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


        // Check for network connections
        NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        if (mobileState == NetworkInfo.State.CONNECTED ||
                mobileState == NetworkInfo.State.CONNECTING ||
                wifiState == NetworkInfo.State.CONNECTING ||
                wifiState == NetworkInfo.State.CONNECTED) {
            return true;

        } else if (
                mobileState == NetworkInfo.State.DISCONNECTED ||
                        wifiState == NetworkInfo.State.DISCONNECTED) {
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Uh-oh..")
                    .setMessage("Looks like you aren't connected to the internet! Connect & try again!")

                    .addButton(
                            "OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                // open the system settings, then dismiss the dialog
                                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                                dialog.dismiss();
                            }
                    ).show();
            return false;
        }
        return false;
    }

    private void startWebView(String url) {

        webView.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;

            // Links that are not http(s) are handed to other apps
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only non-null URLs outside http and https are taken over, for example a mailto:
                // link becomes an ACTION_VIEW intent; returning true keeps the WebView from
                // loading it even when no app opens it and the exception is dropped. Returning
                // false lets the WebView load web addresses itself.
                if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;

                }

                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The dialog is built once, on the first resource load, and kept in the field
                // shared by this client's callbacks.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(AppWebview.this,
                            R.style.AppCompatAlertDialogStyle);
                    progressDialog.setMessage("Loading...");

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // A toast appears for each error the WebView reports.
                Toast.makeText(AppWebview.this, "Request timed out! Check your internet connection.", Toast.LENGTH_LONG).show();

            }


        });
        webView.getSettings().setJavaScriptEnabled(true);
        //Load url in webview
        webView.loadUrl(url);

    }


    // Open previous opened link from history
    @Override
    public void onBackPressed() {
        // Steps back through the WebView history while any exists, so only a back press on the
        // first page reaches the activity and closes it.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
