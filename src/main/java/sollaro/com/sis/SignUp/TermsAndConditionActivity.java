/*
 * Shows a single web page loaded from BASE_URL.webViewUrl into the layout's WebView, once onCreate
 * has set the content view. The page loads only when CheckInternet reports a connection; otherwise
 * a toast appears and the WebView stays empty. Links open inside the same WebView, and the back
 * button walks its history before leaving the screen.
 */
package sollaro.com.sis.SignUp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.NetworkCall.BASE_URL;
import sollaro.com.sis.R;

public class TermsAndConditionActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressDialog progressDialog;

    private void initWebView() {
        webView = findViewById(R.id.webViewSignup);
        // webView is assigned before this check, so onBackPressed can use it even when the device
        // is offline.
        if (CheckInternet.isConnected(this))
            loadUrl(BASE_URL.webViewUrl);
        else
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_LONG).show();
    }

    private void loadUrl(String pBaseUrl) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing it to an external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The dialog is built only once, on the first resource load, and later loads reuse
                // it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(new ContextThemeWrapper(TermsAndConditionActivity.this, R.style.MyThemeOverlay_Loading_FullScreen));
                    progressDialog.setMessage("Loading...");
                }
            }

            @Override
            public void onReceivedError(final WebView view,
                                        final WebResourceRequest request, final WebResourceError error) {
                // This callback fires for each failed resource, including images or scripts within
                // a page, so one page can raise several toasts.
                Toast.makeText(TermsAndConditionActivity.this, "Request timed out! Check your internet connection.", Toast.LENGTH_LONG).show();
            }
        });
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on only on the path that actually loads a page.
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(pBaseUrl);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages visited inside the WebView and closes the activity only
        // when no history is left.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);
        initWebView();
    }
}
