/*
 * Loads one HTML guide page from the app's assets into a full-screen WebView, built from the
 * intent's "url" extra plus an optional "#anchor"; a true "findOnPage" flag opens the WebView's
 * find bar at once. The options menu saves the page name to myApplication's favorites.
 */
package com.fensavo.TravelWalesAppFree;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.IOException;

/**
 * Shows one guide page from the assets: the "url" extra, at the "anchor" extra when one is given.
 */
public class TravelApp extends Activity {

	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		// Links inside a page open here too.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		Bundle extras = getIntent().getExtras();
		String url = "file:///android_asset/" + extras.getString("url");
		if (extras.getString("anchor") != null)
			url += "#" + extras.getString("anchor");
		webView.loadUrl(url);
		if (extras.getBoolean("findOnPage", false))
			webView.showFindDialog(null, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.page, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.add_favorite) {
			try {
				((myApplication) getApplication()).addFavorite(getIntent().getStringExtra("url"));
				Toast.makeText(this, R.string.favorite_added, Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
