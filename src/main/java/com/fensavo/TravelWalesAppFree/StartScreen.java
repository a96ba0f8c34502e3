/*
 * Sends the launch on to Listest on large screens and ListestPortrait otherwise, then finishes so
 * that Back from the contents never returns here.
 */
package com.fensavo.TravelWalesAppFree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher: opens the table of contents for the screen size and finishes.
 */
public class StartScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (myApplication.isLargeScreen(getApplicationContext()))
			startActivity(new Intent(this, Listest.class));
		else
			startActivity(new Intent(this, ListestPortrait.class));
		finish();
	}
}
