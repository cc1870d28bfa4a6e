/*
 * Shows the page named by the "fetchurl" extra in a WebView with JavaScript enabled, and closes
 * when the cancel button is tapped.
 */
package com.lantania.apps.tracker;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class LocationMapActivity extends Activity {

	private Button btncancel;
	public String strUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_location_map);
			strUrl = getIntent().getStringExtra("fetchurl");
			btncancel = (Button)findViewById(R.id.btn_add_we_cancel);
			WebView webview = (WebView) findViewById(R.id.webview1);
			Log.d("Debug", "strUrl:"+ strUrl);
			// With a WebViewClient set, links followed in the page load inside this WebView
			// instead of launching a browser.
			webview.setWebViewClient(new WebViewClient());
			webview.getSettings().setJavaScriptEnabled(true);
			webview.loadUrl(strUrl);
			btncancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		catch (Exception e)
		{
			Log.e(App.TAG, "Error(LocationMapActivity):"+e.toString());
		}
	}

}
