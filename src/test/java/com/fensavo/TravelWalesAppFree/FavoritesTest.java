package com.fensavo.TravelWalesAppFree;

import static com.fensavo.TravelWalesAppFree.ListestTest.clickMenu;
import static com.fensavo.TravelWalesAppFree.ListestTest.nextStarted;
import static com.fensavo.TravelWalesAppFree.ListestTest.toc;
import static com.fensavo.TravelWalesAppFree.PagesTest.open;
import static com.fensavo.TravelWalesAppFree.PagesTest.openRow;
import static com.fensavo.TravelWalesAppFree.PagesTest.shownUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	static ListView openFavorites(ListestPortrait toc) throws Exception {
		toc.findViewById(R.id.button5).performClick();
		return ((Favorites) open(nextStarted())).getListView();
	}

	// Adds the pages of two TOC rows, the first one twice, and opens Favorites.
	static ListView addTwoAndOpenFavorites() throws Exception {
		ListestPortrait toc = toc();
		clickMenu(openRow(toc, 1, 0), R.id.add_favorite);
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		clickMenu(openRow(toc, 3, 0), R.id.add_favorite);
		clickMenu(openRow(toc, 1, 0), R.id.add_favorite);
		return openFavorites(toc);
	}

	// A new application object over the same files, as after a restart.
	static myApplication restartedApp() {
		myApplication app = new myApplication();
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		app.onCreate();
		return app;
	}

	@Test
	public void addedPagesShowInFavorites() throws Exception {
		ListView list = addTwoAndOpenFavorites();
		assertEquals(2, list.getCount());
		assertEquals("Cardiff.htm", ((TextView) list.getAdapter().getView(1, null, list)).getText());
	}

	@Test
	public void tappingFavoriteOpensItsPage() throws Exception {
		addTwoAndOpenFavorites().performItemClick(null, 1, 1);
		assertEquals("TravelAppPortrait file:///android_asset/Cardiff.htm", shownUrl(open(nextStarted())));
	}

	@Test
	public void favoritesSurviveRestart() throws Exception {
		addTwoAndOpenFavorites();
		myApplication restarted = restartedApp();
		assertEquals(Arrays.asList("Wales.htm", "Cardiff.htm"), restarted.getFavorites());
		assertEquals(0, restarted.getloadingErrorCode());
	}

	@Test
	public void noFavoritesShowsEmptyText() throws Exception {
		ListView list = openFavorites(toc());
		assertEquals(0, list.getCount());
		assertTrue(list.getEmptyView().isShown());
		assertEquals("No favorites yet", ((TextView) list.getEmptyView()).getText());
	}

	@Test
	public void unreadableFavoritesShowErrorDialog() {
		Application application = RuntimeEnvironment.getApplication();
		assertTrue(application.getFileStreamPath(myApplication.FAVORITES_FILE).mkdir());
		application.onCreate();
		toc();
		assertEquals("Your favorites could not be loaded.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
