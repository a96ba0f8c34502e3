/*
 * Robolectric tests that follow intents from the contents screen to the pages they open and check
 * the loaded asset URL. They also exercise favorites end to end: added from a page's menu, stored
 * by myApplication, listed by Favorites and read back by a fresh application object. The helpers
 * build on ListestTest's, and open turns each started intent into a running activity.
 */
package com.fensavo.TravelWalesAppFree;

import static com.fensavo.TravelWalesAppFree.ListestTest.clickMenu;
import static com.fensavo.TravelWalesAppFree.ListestTest.nextStarted;
import static com.fensavo.TravelWalesAppFree.ListestTest.toc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

/**
 * Guide pages, the A-Z index and search, and the favorites kept of pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	// Starts the screen that the intent names, as the system would.
	static Activity open(Intent intent) throws Exception {
		// Starts the class named in the intent's component; asSubclass fails for a class that is
		// not an activity.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	static String shownUrl(Activity page) {
		return page.getClass().getSimpleName() + " " + shadowOf(((TravelApp) page).webView).getLastLoadedUrl();
	}

	static void clickRow(ListestPortrait toc, int group, int child) {
		ExpandableListView list = toc.findViewById(android.R.id.list);
		// Children only get flat list positions once their group is expanded.
		list.expandGroup(group);
		// performItemClick returns true only if a click listener handled the row.
		assertTrue(list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0));
	}

	static Activity openRow(ListestPortrait toc, int group, int child) throws Exception {
		clickRow(toc, group, child);
		return open(nextStarted());
	}

	@Test
	public void rowOpensItsPage() throws Exception {
		assertEquals("TravelAppPortrait file:///android_asset/Wales_hist.htm", shownUrl(openRow(toc(), 1, 5)));
	}

	@Test
	public void azButtonOpensIndexPage() throws Exception {
		toc().findViewById(R.id.button2).performClick();
		assertEquals("IndexScreenPortrait file:///android_asset/iiIndexAZ.htm", shownUrl(open(nextStarted())));
	}

	@Test
	@Config(shadows = ShadowFindWebView.class)
	public void searchKeyOpensIndexWithFindOnPage() throws Exception {
		toc().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		TravelApp page = (TravelApp) open(nextStarted());
		assertEquals("TravelAppPortrait file:///android_asset/iiIndexAZ.htm", shownUrl(page));
		assertTrue(((ShadowFindWebView) Shadow.extract(page.webView)).findDialogShown);
	}

	@Test
	public void aboutAndHowToOpenTheirPages() throws Exception {
		ListestPortrait toc = toc();
		clickMenu(toc, R.id.about);
		assertEquals("TravelAppPortrait file:///android_asset/iiAboutApp.htm", shownUrl(open(nextStarted())));
		clickMenu(toc, R.id.howto);
		assertEquals("TravelAppPortrait file:///android_asset/iiTravelInstructionsApps.htm", shownUrl(open(nextStarted())));
	}

	@Test
	public void everyPageListestNamesIsInTheAssets() throws Exception {
		ListestPortrait toc = toc();
		// childrenURL is read from the contents screen by reflection; open throws for a missing
		// asset, which fails the test.
		for (String[] group : ReflectionHelpers.<String[][]>getField(toc, "childrenURL"))
			for (String url : group)
				if (!url.startsWith("[[["))
					toc.getAssets().open(url).close();
		// The A-Z index is opened by a button rather than a row, so it is checked on its own.
		toc.getAssets().open("iiIndexAZ.htm").close();
	}

	// Favorites: kept by myApplication, added from a page's menu, listed by Favorites.

	static ListView openFavorites(ListestPortrait toc) throws Exception {
		toc.findViewById(R.id.button5).performClick();
		return ((Favorites) open(nextStarted())).getListView();
	}

	// Adds the pages of two TOC rows, the first one twice, and opens Favorites.
	static ListView addTwoAndOpenFavorites() throws Exception {
		ListestPortrait toc = toc();
		// Rows (1,0) and (3,0) load Wales.htm and Cardiff.htm, as favoritesSurviveRestart shows.
		clickMenu(openRow(toc, 1, 0), R.id.add_favorite);
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		clickMenu(openRow(toc, 3, 0), R.id.add_favorite);
		// Adding Wales.htm again is ignored, so the list holds two names.
		clickMenu(openRow(toc, 1, 0), R.id.add_favorite);
		return openFavorites(toc);
	}

	// A new application object over the same files, as after a restart.
	static myApplication restartedApp() {
		myApplication app = new myApplication();
		// attachBaseContext is protected, so reflection gives the new object the test
		// application's files and preferences.
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		// onCreate reads favorites.txt again, as a real restart would.
		app.onCreate();
		return app;
	}

	@Test
	public void addedPagesShowInFavorites() throws Exception {
		ListView list = addTwoAndOpenFavorites();
		assertEquals(2, list.getCount());
		// Row 1 is the second page added, since rows keep adding order.
		assertEquals("Cardiff.htm", ((TextView) list.getAdapter().getView(1, null, list)).getText());
	}

	@Test
	public void tappingFavoriteOpensItsPage() throws Exception {
		// Row 1 is Cardiff.htm, and on a normal screen its page opens in the portrait viewer.
		addTwoAndOpenFavorites().performItemClick(null, 1, 1);
		assertEquals("TravelAppPortrait file:///android_asset/Cardiff.htm", shownUrl(open(nextStarted())));
	}

	@Test
	public void favoritesSurviveRestart() throws Exception {
		addTwoAndOpenFavorites();
		myApplication restarted = restartedApp();
		assertEquals(Arrays.asList("Wales.htm", "Cardiff.htm"), restarted.getFavorites());
		// 0 means the index asset was found and the file was read cleanly.
		assertEquals(0, restarted.getloadingErrorCode());
	}

	@Test
	public void noFavoritesShowsEmptyText() throws Exception {
		ListView list = openFavorites(toc());
		assertEquals(0, list.getCount());
		// With no rows the list shows its empty view.
		assertTrue(list.getEmptyView().isShown());
		assertEquals("No favorites yet", ((TextView) list.getEmptyView()).getText());
	}

	@Test
	public void unreadableFavoritesShowErrorDialog() {
		Application application = RuntimeEnvironment.getApplication();
		// A directory at the favorites path passes the exists check, so onCreate tries to read it,
		// fails and sets error code 2.
		assertTrue(application.getFileStreamPath(myApplication.FAVORITES_FILE).mkdir());
		// onCreate runs again on the same application so the new error code is in place before the
		// contents start.
		application.onCreate();
		toc();
		assertEquals("Your favorites could not be loaded.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
