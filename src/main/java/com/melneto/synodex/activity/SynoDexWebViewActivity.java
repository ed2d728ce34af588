/*
 * Shows the payment page whose address comes in the "url" intent extra, with JavaScript enabled. A
 * WebViewClient toggles a progress bar and a close button as pages start, finish or fail, and
 * handles every link itself. Links starting with "alipays:" or "alipay" go to an external app
 * through ACTION_VIEW, http links load in the same WebView, and all others are dropped. The back
 * image and the close button both finish the activity.
 */
package com.melneto.synodex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melneto.synodex.pay.R;
import com.melneto.synodex.util.SynoDexUtil;

public class SynoDexWebViewActivity extends Activity {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置layout
		setContentView(R.layout.synodex_webview);
		// 获取传入的url
		Intent intent = getIntent();
		// Null if the activity was started without the "url" extra.
		String url = intent.getStringExtra("url");

		// 控件赋值
		webView = (WebView) findViewById(R.id.webview);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
		final ImageView closeButton = (ImageView) findViewById(R.id.close);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.loadUrl(url);

		// WebViewClient
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 页面加载完成后，关闭progressBar
				progressBar.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 页面开始加载时，显示progressBar
				progressBar.setVisibility(View.VISIBLE);
				// The close button stays hidden while a page loads and comes back once it finishes
				// or fails.
				closeButton.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onReceivedError(WebView webView, int code, String description, String url) {
				Toast.makeText(SynoDexWebViewActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    // The "alipay" prefix also matches "alipays:", so the second test covers the
			    // first; if no app can open the link, the exception is swallowed and the current
			    // page stays.
			    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
			        try {
			            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			        } catch (Exception e) {
			            // 无法打开该链接时忽略
			        }
			    } else if (url.startsWith("http") || url.startsWith("https")) {
			        view.loadUrl(url);
			    }
			    // Returning true for every URL means the WebView never follows a link on its own;
			    // only the branches above act.
			    return true;
			}
		});

		// Handle back button
		ImageView imageView = (ImageView) findViewById(R.id.back);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// title 设置
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText(SynoDexUtil.getAppName(getApplicationInfo(), getPackageManager()));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This only delegates, so the hardware Back key keeps the default Activity handling rather
		// than stepping back through WebView history.
		return super.onKeyDown(keyCode, event);
	}
}
