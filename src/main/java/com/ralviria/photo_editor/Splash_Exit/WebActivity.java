/*
 * Shows the privacy policy page from AppConfig in a JavaScript-enabled WebView. Web links load in
 * place, while any other scheme is handed to an external app through ACTION_VIEW.
 */
package com.ralviria.photo_editor.Splash_Exit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralviria.photo_editor.R;
import com.ralviria.photo_editor.Splash_Exit.config.AppConfig;

public class WebActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    public void onBackPressed() {
        // Finishes straight away rather than stepping back through pages already visited in the
        // WebView.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors appear only as a toast with the WebView's description; the page is
                // not retried.
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-web links are handed to other apps; one that no app opens leaves the page as it is.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        WebActivity.this.startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(WebActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Returning false lets the WebView load http and https links itself instead of
                // opening a browser.
                return false;
            }
        });
        webView.loadUrl(AppConfig.privacyLink);
    }
}
