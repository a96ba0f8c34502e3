/*
 * Lists the application's saved page names and opens the tapped one in the page viewer chosen by
 * screen size, passing the name on as the "url" extra.
 */
package com.fensavo.TravelWalesAppFree;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The favorite pages, one row each; a row opens its page.
 */
public class Favorites extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);
		// One row per saved page name, in the order they were added.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				((myApplication) getApplication()).getFavorites()));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent myIntent;
		if (myApplication.isLargeScreen(getApplicationContext()))
			myIntent = new Intent(this, TravelApp.class);
		else
			myIntent = new Intent(this, TravelAppPortrait.class);
		myIntent.putExtra("url", (String) l.getItemAtPosition(position));
		startActivity(myIntent);
	}
}
