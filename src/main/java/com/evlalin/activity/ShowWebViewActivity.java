/*
 * Displays one web page inside the app, titled from the intent, with a back button that closes the
 * screen.
 */
package com.evlalin.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.evlalin.R;

/**
 * Shows the page at the "url" extra under the "title" extra.
 */
public class ShowWebViewActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_webview);
		((TextView) findViewById(R.id.titleTextView)).setText(getIntent().getStringExtra("title"));
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.webView);
		// With a WebViewClient set, links the page follows load in this WebView instead of opening
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
