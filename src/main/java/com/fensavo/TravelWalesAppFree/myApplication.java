/*
 * Process-wide state that screens reach by casting getApplication(). onCreate records a loading
 * error code (0 none, 1 for a missing A-Z index asset, 2 for an unreadable favorites file, the
 * later check overwriting the earlier) and loads favorites from a private file, one page name per
 * line. addFavorite appends to both that file and the in-memory list, so later starts read the
 * same list. First launch is kept in the "settings" shared preferences, and killApp ends
 * everything.
 */
package com.fensavo.TravelWalesAppFree;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Application state shared by every screen: open activities, favorites, first launch and the
 * loading error found at start.
 */
public class myApplication extends Application {

	static ArrayList<Activity> instances = new ArrayList<Activity>();
	/**
	 * killApp finishes every activity held here.
	 */
	static ArrayList<Activity> allInstances = new ArrayList<Activity>();
	static final String FAVORITES_FILE = "favorites.txt";
	private GoogleAnalyticsTracker tracker;
	private int loadingErrorCode = 0;
	private ArrayList<String> favorites = new ArrayList<String>();
	String id, anchor, someVariable;
	boolean isInForeground;

	@Override
	public void onCreate() {
		super.onCreate();
		tracker = GoogleAnalyticsTracker.getInstance();
		try {
			// Opening and closing at once only checks that the asset exists.
			getAssets().open(getIndexAZFile()).close();
		} catch (IOException e) {
			loadingErrorCode = 1;
		}
		// No file yet means no favorites; a file that can't be read is error 2.
		if (getFileStreamPath(FAVORITES_FILE).exists()) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput(FAVORITES_FILE), "UTF-8"));
				for (String line; (line = reader.readLine()) != null;)
					favorites.add(line);
				reader.close();
			} catch (IOException e) {
				loadingErrorCode = 2;
			}
		}
	}

	public static boolean isLargeScreen(Context context) {
		// Masks out the size bits of screenLayout, so LARGE and XLARGE pass and SMALL and NORMAL
		// don't.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public boolean getFirstLaunch() {
		// Defaults to true until setFirstLaunch(false) is stored, so a fresh install counts as a
		// first launch.
		return getSharedPreferences("settings", MODE_PRIVATE).getBoolean("firstLaunch", true);
	}

	public void setFirstLaunch(boolean firstLaunch) {
		getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("firstLaunch", firstLaunch).commit();
	}

	public int getloadingErrorCode() {
		return loadingErrorCode;
	}

	public String getIndexAZFile() {
		return "iiIndexAZ.htm";
	}

	public ArrayList<String> getFavorites() {
		return favorites;
	}

	public void addFavorite(String url) throws IOException {
		// Duplicates are dropped, so adding "Wales.htm" twice stores one line.
		if (favorites.contains(url))
			return;
		// The file is written before the list changes, so a failed write throws with the list
		// untouched.
		OutputStreamWriter writer = new OutputStreamWriter(openFileOutput(FAVORITES_FILE, MODE_APPEND), "UTF-8");
		writer.write(url + "\n");
		writer.close();
		favorites.add(url);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public void setSomeVariable(String someVariable) {
		this.someVariable = someVariable;
	}

	public void setIsInForeground(boolean isInForeground) {
		this.isInForeground = isInForeground;
	}

	public GoogleAnalyticsTracker getTracker() {
		return tracker;
	}

	// The menu's Exit: finishes every activity, stops downloads, then ends the process.
	public void killApp() {
		for (Activity activity : allInstances)
			activity.finish();
		DownloadService.killNotif();
		stopService(new Intent(this, DownloadService.class));
		// Runs last, since nothing after killProcess runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
