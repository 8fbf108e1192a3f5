/*
 * Shows the privacy page from the app's base URL in a WebView with JavaScript on, keeping every
 * followed link inside the same WebView. When no network is reported at start, it shows a toast
 * and loads nothing, with no retry. Back presses step through the WebView's history before closing
 * the activity.
 */
package sollaro.com.sis;

import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class TermsAndConditionActivity extends AppCompatActivity {

    /**
     * Static, so the base URL is read once when the class is initialized; later changes to the
     * base URL do not affect this value.
     */
    private static final String WEBVIEW_URL = BaseUrlFetcher.getBaseUrl() + "privacy.html";
    private WebView webView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        webView = (WebView) findViewById(R.id.myWebView);

        if (isOnline()) {
            startWebView(WEBVIEW_URL);
        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    private void startWebView(String url) {

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing it to another app.
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (progressDialog == null) {

                    progressDialog = new ProgressDialog(TermsAndConditionActivity.this, R.style.AppCompatAlertDialogStyle);
                    progressDialog.setMessage("Loading...");

                }
            }

            public void onPageFinished(WebView view, String url) {
            }

            // Runs for any resource that fails to load, not only the page itself. It shows the
            // same timeout text whatever the error was.
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Toast.makeText(TermsAndConditionActivity.this, "Request timed out! Check your internet connection.", Toast.LENGTH_LONG).show();
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl(url);
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
