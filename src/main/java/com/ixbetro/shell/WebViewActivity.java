/*
 * Shows one page in a WebView, taken from the "url" extra or a default page. A progress bar is
 * visible while a page loads, and the close button appears once loading finishes or fails. Links
 * open inside the same view, and both the on-screen back button and the back key walk the history
 * before closing.
 */
package com.ixbetro.shell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.EldeZo.shell.R;

public class WebViewActivity extends Activity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        String webUrl = getIntent().getStringExtra("url");
        // A missing or empty extra both fall back to the default page.
        if (webUrl == null || "".equals(webUrl)) {
            webUrl = "http://community.example";
        }

        webView = (WebView) findViewById(R.id.webview);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        final ImageView close = (ImageView) findViewById(R.id.close);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(webUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                close.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // INVISIBLE hides the close button during loading but keeps its space in the
                // layout.
                close.setVisibility(View.INVISIBLE);

            }

            //error
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // On a load error the spinner is removed and close is offered, so the user is not
                // left on an endless loading state.
                Toast.makeText(WebViewActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                close.setVisibility(View.VISIBLE);
            }

            // Loads every clicked link in this view and returns true to tell the WebView the
            // navigation is handled.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps back through the page history, and closes the activity only when there is
                // no page left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    WebViewActivity.this.finish();
                }
            }

        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });

        TextView titleText = (TextView) findViewById(R.id.title_text);
        int labelRes = getApplicationInfo().labelRes;
        // A labelRes of 0 means the label is not a string resource, so the layout's own title text
        // is kept.
        if (labelRes != 0) {
            titleText.setText(getString(labelRes));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only goes back in history when possible; otherwise default handling closes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
